// Stand-in for the XML data-model API the process engine hands to activities (not available):
// the typed value of a node: its text read as atoms of the node's schema type.
package org.genxdm.typed;

import org.genxdm.exceptions.AtomCastException;

public interface TypedModel<N, A> {

	Iterable<? extends A> getValue(N node) throws AtomCastException;
}
