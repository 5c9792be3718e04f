// Stand-in for the XML Schema component API of the process engine's XML data model (not available):
// the totalDigits facet.
package org.genxdm.xs.facets;

public interface TotalDigits extends Facet {

	int getTotalDigits();
}
