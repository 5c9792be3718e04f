// Stand-in for the XML Schema component API of the process engine's XML data model (not available):
// a constraining facet of a simple type.
package org.genxdm.xs.facets;

public interface Facet {
}
