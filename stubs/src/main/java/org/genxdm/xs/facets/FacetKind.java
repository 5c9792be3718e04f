// Stand-in for the XML Schema component API of the process engine's XML data model (not available):
// the kinds of constraining facets the code asks for.
package org.genxdm.xs.facets;

public enum FacetKind {
	MinInclusive, TotalDigits, FractionDigits
}
