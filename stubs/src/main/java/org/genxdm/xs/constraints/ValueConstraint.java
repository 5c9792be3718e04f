// Stand-in for the XML Schema component API of the process engine's XML data model (not available):
// the default or fixed value of an element, read as atoms of the element's type.
package org.genxdm.xs.constraints;

import org.genxdm.typed.types.AtomBridge;

public interface ValueConstraint {

	<A> Iterable<A> getValue(AtomBridge<A> bridge);
}
