// Stand-in for the XML data-model API the process engine hands to activities (not available):
// the typed model and the atom bridge of one atom type A.
package org.genxdm.typed;

import org.genxdm.typed.types.AtomBridge;

public interface TypedContext<N, A> {

	AtomBridge<A> getAtomBridge();

	TypedModel<N, A> getModel();
}
