/*
 * Defines callbacks for a walk over an XSD schema. Paired start and end calls bracket a schema, an
 * element, a particle and a model group, while attribute uses and wildcards each get a single
 * call. The type parameter E lets an implementation declare the checked exception its callbacks
 * may throw; a visitor that throws none can use RuntimeException.
 */
package com.tibco.bw.sharedresource.dataconversion.design.utils;

import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDModelGroupDefinition;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDWildcard;

public interface SchemaVisitor<E extends Throwable>
{
    public void startSchema(XSDSchema schema) throws E;
    public void endSchema(XSDSchema schema) throws E;

    public void startElement(XSDElementDeclaration element) throws E;
    public void endElement(XSDElementDeclaration element) throws E;

    public void startParticle(XSDParticle particle)  throws E;
    public void endParticle(XSDParticle particle)  throws E;
    public void startModel(XSDModelGroup model,XSDModelGroupDefinition groupDef)  throws E;
    public void endModel(XSDModelGroup model,XSDModelGroupDefinition groupDef) throws E;
    public void attribute(XSDAttributeUse attributeUse) throws E;
    public void wildcard(XSDWildcard wildcard) throws E;
}
