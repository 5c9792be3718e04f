// Stand-in for the XML Schema component API of the process engine's XML data model (not available):
// a simple type definition with its built-in base and facets.
package org.genxdm.xs.types;

import org.genxdm.xs.facets.Facet;
import org.genxdm.xs.facets.FacetKind;

public interface SimpleType extends Type {

	NativeType getNativeType();

	/** The facet of that kind, or null when the type has none. */
	Facet getFacetOfKind(FacetKind kind);
}
