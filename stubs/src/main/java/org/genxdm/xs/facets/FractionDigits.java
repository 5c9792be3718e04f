// Stand-in for the XML Schema component API of the process engine's XML data model (not available):
// the fractionDigits facet.
package org.genxdm.xs.facets;

public interface FractionDigits extends Facet {

	int getFractionDigits();
}
