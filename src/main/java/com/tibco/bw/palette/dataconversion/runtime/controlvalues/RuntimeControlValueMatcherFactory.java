/*
 * Supplies the copybook control-value framework with string matchers that compare against typed
 * atoms from the genxdm context. It passes along the trim flag chosen when the factory is built.
 */
package com.tibco.bw.palette.dataconversion.runtime.controlvalues;

import com.tibco.copybook.controlvalues.ControlValueMatcherException;
import com.tibco.copybook.controlvalues.ControlValueMatcherFactory;
import com.tibco.copybook.controlvalues.IControlValueMatcher;

import org.genxdm.typed.TypedContext;
import org.genxdm.xs.types.NativeType;

public class RuntimeControlValueMatcherFactory<N, A> extends ControlValueMatcherFactory<A> {

    private final TypedContext<N, A> context;
    private final boolean trim;

    public RuntimeControlValueMatcherFactory(NativeType nativeType, TypedContext<N, A> context, boolean trim) {
        this.context = context;
        this.trim = trim;
    }

    /**
     * Each call builds a fresh matcher, so every control value keeps its own lazily compiled atom.
     */
    protected IControlValueMatcher<A> createStringMatcher(String value) throws ControlValueMatcherException {
        return new RuntimeStringControlValueMatcher<N, A>(value, trim, context);
    }
}
