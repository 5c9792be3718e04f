package com.tibco.bw.palette.dataconversion.runtime.xml;

import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.components.ModelGroup;
import org.genxdm.xs.components.SchemaParticle;

public interface ElementVisitor<E extends Throwable>
{
    /**
     * Returned by choose to stop the traversal; the traverser then calls aborted.
     */
    static int ABORT = -1;

    /**
     * Returned by choose to visit every particle of a choice as if it were a sequence.
     */
    static int VISIT_ALL_PARTICLES = -2;

    boolean startElement(ElementDefinition element, ModelGroup model,
            int position, int loops) throws E;

    boolean endElement(ElementDefinition element, ModelGroup model,
            int position, int loops) throws E;

    /**
     * Returning -1 aborts the traversal; 0 skips the particle without calling startElement.
     */
    int getOccurrences(SchemaParticle particle) throws E;

    boolean startParticle(SchemaParticle particle, ModelGroup model) throws E;

    boolean endParticle(SchemaParticle particle, ModelGroup model) throws E;

    /**
     * Returning false from any start or end callback stops the whole traversal, not just the
     * current branch.
     */
    boolean endModel(ModelGroup model, int position) throws E;

    boolean startModel(ModelGroup model, int position) throws E;

    // return VISIT_ALL a value >= 0 or ABORT
    int choose(ModelGroup model) throws E;

    /*
     * Called if the visitor aborted because the visitee caused a start or
     * end{Element, Model, Particle}(...) to return false and no exception was
     * thrown. This info can be used e.g. to clean up a tree in the case of
     * trial and error.
     */
    void aborted(Object tidyUpNode);
}
