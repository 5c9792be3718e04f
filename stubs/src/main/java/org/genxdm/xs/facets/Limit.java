// Stand-in for the XML Schema component API of the process engine's XML data model (not available):
// a min/max inclusive or exclusive facet.
package org.genxdm.xs.facets;

import org.genxdm.typed.types.AtomBridge;

public interface Limit extends Facet {

	<A> A getLimit(AtomBridge<A> bridge);
}
