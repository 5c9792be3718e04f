// Stand-in for the XML Schema component API of the process engine's XML data model (not available):
// a complex type definition.
package org.genxdm.xs.types;

public interface ComplexType extends Type {

	ContentType getContentType();
}
