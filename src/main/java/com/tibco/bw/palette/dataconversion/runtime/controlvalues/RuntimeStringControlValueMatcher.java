/*
 * Matches a typed atom against a control value given as text, by compiling that text into an atom
 * of the same native type as the values being checked. The compiled atom is cached in the
 * instance, so after its first match call a matcher is tied to a single native type.
 */
package com.tibco.bw.palette.dataconversion.runtime.controlvalues;

import com.tibco.copybook.controlvalues.ControlValueMatcherException;
import com.tibco.copybook.controlvalues.IControlValueMatcher;

import org.genxdm.exceptions.AtomCastException;
import org.genxdm.typed.TypedContext;
import org.genxdm.typed.types.AtomBridge;
import org.genxdm.xs.types.NativeType;

public class RuntimeStringControlValueMatcher<N, A> implements IControlValueMatcher<A> {

    private final String controlValue;
    private final AtomBridge<A> atomBridge;

    private final boolean trim;

    /**
     * Null until the first match call, which fills it and reuses it for every later call.
     */
    private A compiled = null;

    public RuntimeStringControlValueMatcher(String value, boolean trim, TypedContext<N, A> context)
            throws ControlValueMatcherException {
        this.atomBridge = context.getAtomBridge();
        this.controlValue = value;
        this.trim = trim;
    }

    public String getSourceString() {
        return null;
    }

    @Override
    public boolean needsValidValue() {
        return true;
    }

    @Override
    public boolean match(A value, byte[] rawBytes) throws ControlValueMatcherException {

        NativeType type;
        // the control value is compiled once, using the native type of the first value matched
        if (compiled == null) {
            type = atomBridge.getNativeType(value);
            try {
                String val = controlValue;
                // Trimming applies only when the native type is STRING; for other native types the
                // raw text is passed to compile as given.
                if (type.equals(NativeType.STRING) && trim) {
                    val = controlValue.trim();
                }
                // A cast failure, such as text that does not convert to the value's native type,
                // surfaces as ControlValueMatcherException.
                compiled = atomBridge.compile(val, type);
            } catch (AtomCastException e) {
                throw new ControlValueMatcherException(e);
            }
        }

        // A later value whose native type differs from the first one fails here with an unchecked
        // exception instead of returning false.
        if (atomBridge.getNativeType(compiled) != atomBridge.getNativeType(value)) {
            throw new RuntimeException("Control value class mismatch!");
        }

        // The result depends on the atom class's own equals, so both sides must be atoms of the
        // same native type.
        return compiled.equals(value);
    }
}
