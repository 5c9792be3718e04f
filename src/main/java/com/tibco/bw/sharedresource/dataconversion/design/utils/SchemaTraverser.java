package com.tibco.bw.sharedresource.dataconversion.design.utils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDModelGroupDefinition;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDParticleContent;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.XSDWildcard;

/**
 * Walks a schema depth-first and reports each component to a {@link SchemaVisitor}, with every
 * start strictly nested in its end: the schema, then each global element; for an element its
 * attribute uses (while the element is current), then its content particle; for a particle its
 * element, model group (inline, or through a group definition) or wildcard. The content particle
 * of a complex type is reported like any other particle. An element that is reached again while
 * it, or its complex type, is still open throws {@link CircularSchemaElementException}.
 */
public class SchemaTraverser
{
    /**
     * Element declarations and complex types currently open, outermost first.
     */
    private final List<Object> open = new ArrayList<Object>();

    public <E extends Throwable> void visitElements(XSDSchema schema, SchemaVisitor<E> visitor)
            throws E, CircularSchemaElementException
    {
        // Clearing here stops entries left by a walk that ended in an exception from being
        // reported as cycles in the next walk.
        open.clear();
        visitor.startSchema(schema);
        // The loop runs over a copy, so a visitor that changes the schema's element list does not
        // disturb it.
        for (XSDElementDeclaration element : new ArrayList<XSDElementDeclaration>(schema.getElementDeclarations()))
        {
            visitElement(element, visitor);
        }
        visitor.endSchema(schema);
    }

    private <E extends Throwable> void visitElement(XSDElementDeclaration element, SchemaVisitor<E> visitor)
            throws E, CircularSchemaElementException
    {
        // A reference resolves to its global declaration, so a ref and the element it names count
        // as the same open entry.
        XSDElementDeclaration resolved = element.getResolvedElementDeclaration();
        XSDTypeDefinition type = resolved.getTypeDefinition();
        XSDComplexTypeDefinition complexType =
                type instanceof XSDComplexTypeDefinition ? (XSDComplexTypeDefinition)type : null;
        // The check runs before startElement, so no start is reported for the repeated element. An
        // element that appears in two sibling positions is allowed, because the first one is
        // closed before the second opens.
        if (open.contains(resolved) || (complexType != null && open.contains(complexType)))
        {
            throw new CircularSchemaElementException(resolved.getName());
        }
        open.add(resolved);
        if (complexType != null)
        {
            // The type is tracked as well, so two different declarations of the same complex type
            // that nest one inside the other count as a cycle.
            open.add(complexType);
        }

        visitor.startElement(resolved);
        if (complexType != null)
        {
            for (XSDAttributeUse attributeUse : complexType.getAttributeUses())
            {
                visitor.attribute(attributeUse);
            }
            // A type with simple or empty content has no particle, so only its attributes are
            // reported.
            if (complexType.getContentType() instanceof XSDParticle)
            {
                visitParticle((XSDParticle)complexType.getContentType(), visitor);
            }
        }
        visitor.endElement(resolved);

        if (complexType != null)
        {
            // Entries are removed in the reverse order they were added. If a visitor throws, they
            // stay until the next visitElements clears them.
            open.remove(open.size() - 1);
        }
        open.remove(open.size() - 1);
    }

    private <E extends Throwable> void visitParticle(XSDParticle particle, SchemaVisitor<E> visitor)
            throws E, CircularSchemaElementException
    {
        visitor.startParticle(particle);
        XSDParticleContent content = particle.getContent();
        if (content instanceof XSDElementDeclaration)
        {
            visitElement((XSDElementDeclaration)content, visitor);
        }
        else if (content instanceof XSDModelGroupDefinition)
        {
            XSDModelGroupDefinition groupDef =
                    ((XSDModelGroupDefinition)content).getResolvedModelGroupDefinition();
            // A group reference is resolved and passed along with its definition, so the visitor
            // can tell which group the model came from.
            visitModel(groupDef.getModelGroup(), groupDef, visitor);
        }
        else if (content instanceof XSDModelGroup)
        {
            visitModel((XSDModelGroup)content, null, visitor);
        }
        else if (content instanceof XSDWildcard)
        {
            visitor.wildcard((XSDWildcard)content);
        }
        visitor.endParticle(particle);
    }

    private <E extends Throwable> void visitModel(XSDModelGroup model, XSDModelGroupDefinition groupDef,
            SchemaVisitor<E> visitor) throws E, CircularSchemaElementException
    {
        // With a null model, neither startModel nor endModel is reported, though the enclosing
        // particle's start and end still are.
        if (model == null)
        {
            return;
        }
        visitor.startModel(model, groupDef);
        for (XSDParticle child : model.getContents())
        {
            visitParticle(child, visitor);
        }
        visitor.endModel(model, groupDef);
    }
}
