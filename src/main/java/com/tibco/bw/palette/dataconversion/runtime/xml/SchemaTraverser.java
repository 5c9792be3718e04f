/*
 * Walks a schema depth-first from an element declaration or a model group, and reports each
 * element, particle and model group to an ElementVisitor as paired start and end calls. The
 * visitor decides how many times each particle repeats and which branch of a choice to take. Any
 * false return, or an ABORT or -1 answer, stops the walk. aborted is called once, at the level
 * where the failure happened, and outer levels just return false.
 */
package com.tibco.bw.palette.dataconversion.runtime.xml;

import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.components.ModelGroup;
import org.genxdm.xs.components.ParticleTerm;
import org.genxdm.xs.components.SchemaParticle;
import org.genxdm.xs.constraints.ModelGroupUse;
import org.genxdm.xs.types.ComplexType;
import org.genxdm.xs.types.Type;

/*
 * A model-independent model traverser.
 * The purpose is to provide a simple way to traverse a schema and be notified
 * for all its elements.
 * See NodeBuilder and NodeReader for sample implementations of 
 * ElementVisitor.
 *
 */
public class SchemaTraverser<E extends Throwable>
{
	/**
	 * The top element has no enclosing model group, so it gets position 0 and loops 1.
	 */
	public static <E extends Throwable> boolean accept(ElementDefinition elementDecl, final ElementVisitor<E> visitor) throws E
	{
		return acceptElement(elementDecl, visitor, null, 0, 1);
	}

	public static <E extends Throwable> void accept(ModelGroup model, final ElementVisitor<E> visitor) throws E
	{
		acceptModelGroup(model, visitor, 0);
	}

    private static <E extends Throwable> boolean acceptElement(ElementDefinition element,
            final ElementVisitor<E> visitor, ModelGroup model,
            int position, int loops) throws E
    {
        // endElement is skipped on abort, so start and end calls are left unbalanced.
        if (!visitor.startElement(element, model, position, loops))
        {
            visitor.aborted(element);
            return false;
        }
        Type type = element.getType();
        if (type instanceof ComplexType)
        {
            ComplexType ct = (ComplexType)type;
            // The content model is null when the type has no element content. Only start and end
            // are reported then.
            ModelGroupUse mgu = ct.getContentType().getContentModel();
            if (mgu != null)
            {
                // The nested call has already notified aborted, so this level only propagates the
                // failure.
                if (!acceptModelGroup(mgu.getTerm(), visitor, position))
                    return false;
            }
        }
        if (!visitor.endElement(element, model, position, loops))
        {
            visitor.aborted(element);
            return false;
        }
        return true;
    }
	
	private static <E extends Throwable> boolean acceptModelGroup(ModelGroup model, final ElementVisitor<E> visitor, int position) throws E
	{
		if (model == null)
			return true;
		if (!visitor.startModel(model, position))
		{
		    visitor.aborted(model);
			return false;
		}
		// -1 means walk all particles. Only choice groups ask the visitor. VISIT_ALL_PARTICLES is
		// turned into -1, and any other negative value also falls through to walking all
		// particles.
		int chooser = -1;
		if (model.getCompositor() == ModelGroup.SmCompositor.Choice)
		{
			chooser = visitor.choose(model);
			switch(chooser)
			{
			case ElementVisitor.ABORT:
			    visitor.aborted(model);
			    return false;
			case ElementVisitor.VISIT_ALL_PARTICLES:
			    chooser = -1;
			}
		}
		if (chooser < 0)
		{
		    for (SchemaParticle particle : model.getParticles())
	        {
	            if (!acceptParticle(particle, visitor, model))
	                return false;
	        }
		}
		else
		{
		    // A non-negative choice indexes model.getParticles(), so it must be less than the
		    // number of particles.
		    SchemaParticle particle = model.getParticles().get(chooser);
			if (!acceptParticle(particle, visitor, model))
                return false;
		}
		if (!visitor.endModel(model, position))
		{
		    visitor.aborted(model);
			return false;
		}	
		return true;
	}
	
	private static <E extends Throwable> boolean acceptParticle(SchemaParticle particle, final ElementVisitor<E> visitor, ModelGroup model) throws E
	{
		if(!visitor.startParticle(particle, model))
		{
		    visitor.aborted(particle);
		    return false;
		}
		// -1 aborts the walk. 0 visits the term no times, but endParticle is still called.
		int occurrences = visitor.getOccurrences(particle);
		if (occurrences == -1)
		{
		    visitor.aborted(particle);
		    return false;
		}
		
		ParticleTerm term = particle.getTerm();
		if (term instanceof ElementDefinition)
		{
			ElementDefinition elementDecl = (ElementDefinition)term;
			// Repetitions are reported with a 0-based position, and loops is the total count. For
			// example, 3 occurrences give positions 0, 1 and 2, each with loops 3.
			for (int c = 0; c < occurrences; c++)
			    if (!acceptElement(elementDecl, visitor, model, c, occurrences))
			        return false;
		}
		else if (term instanceof ModelGroup)
		{
			ModelGroup groupDef = (ModelGroup)term;
			// For a repeated model group, the repetition index is passed as the group's position.
			for (int c = 0; c < occurrences; c++)
			    if (!acceptModelGroup(groupDef, visitor, c))
			        return false;
		}
		
		// The result of endParticle becomes the particle's result, and aborted is called first if
		// it is false.
		boolean ok = visitor.endParticle(particle, model);
        if (!ok)
            visitor.aborted(particle);
        return ok;
	}
}
