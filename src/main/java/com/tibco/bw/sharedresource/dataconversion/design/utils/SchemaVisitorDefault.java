/*
 * Implements every SchemaVisitor callback as an empty method, so a subclass overrides only the
 * events it handles and all others are ignored. Because the class is still generic in E, a
 * subclass chooses the exception type its overrides may throw, and the inherited no-op methods
 * never throw it.
 */
package com.tibco.bw.sharedresource.dataconversion.design.utils;

import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDModelGroupDefinition;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDWildcard;

public class SchemaVisitorDefault<E extends Throwable> implements SchemaVisitor<E>
{

    @Override
    public void startElement(XSDElementDeclaration element) throws E
    {
    }

    @Override
    public void endElement(XSDElementDeclaration element) throws E
    {
    }

    @Override
    public void startParticle(XSDParticle particle) throws E
    {
    }

    @Override
    public void endParticle(XSDParticle particle) throws E
    {
    }

    @Override
    public void startModel(XSDModelGroup model, XSDModelGroupDefinition groupDef) throws E
    {
    }

    @Override
    public void endModel(XSDModelGroup model, XSDModelGroupDefinition groupDef) throws E
    {
    }

    @Override
    public void attribute(XSDAttributeUse attributeUse) throws E
    {
    }

    @Override
    public void startSchema(XSDSchema schema) throws E
    {
    }

    @Override
    public void endSchema(XSDSchema schema) throws E
    {
    }

    @Override
    public void wildcard(XSDWildcard wildcard) throws E
    {
    }

}
