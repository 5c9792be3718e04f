/*
 * A no-op ElementVisitor that continues after every callback and declares the unchecked None as
 * its exception type. Subclasses override only the events they care about.
 */
package com.tibco.bw.palette.dataconversion.runtime.xml;

import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.components.ModelGroup;
import org.genxdm.xs.components.SchemaParticle;

public class DefaultVisitor implements ElementVisitor<None>
{
    @Override
    public int getOccurrences(SchemaParticle particle)
    {
        // Each particle is walked exactly once, whatever its occurrence bounds are. Returning -1
        // here would make the traverser abort.
        return 1;

    }

    @Override
    public int choose(ModelGroup model)
    {
        // For a choice group, every alternative is walked in turn instead of just one picked
        // branch.
        return ElementVisitor.VISIT_ALL_PARTICLES;
    }

    @Override
    public boolean startElement(ElementDefinition element, ModelGroup model,
            int position, int loops)
    {
        // Returning true keeps the walk going. Returning false would make the traverser call
        // aborted and unwind.
        return true;
    }

    @Override
    public boolean endElement(ElementDefinition element, ModelGroup model,
            int position, int loops)
    {
        return true;
    }

    @Override
    public boolean startParticle(SchemaParticle particle, ModelGroup model)
    {
        return true;
    }

    @Override
    public boolean endParticle(SchemaParticle particle, ModelGroup model)
    {
        return true;
    }

    @Override
    public boolean startModel(ModelGroup model, int position) throws None
    {
        return true;
    }

    @Override
    public boolean endModel(ModelGroup model, int position) throws None
    {
        return true;
    }

    @Override
    public void aborted(Object tidyUpNode)
    {
        // by default there's nothing to do
    }

}
