// Stand-in for the XML data-model API the process engine hands to activities (not available):
// the entry to the mutable, typed and plain models of one node type N and to document building.
package org.genxdm;

import org.genxdm.io.FragmentBuilder;
import org.genxdm.mutable.MutableContext;
import org.genxdm.typed.TypedContext;

public interface ProcessingContext<N> {

	MutableContext<N> getMutableContext();

	/** The typed view over the same nodes; the argument selects a schema cache (null: the default). */
	<A> TypedContext<N, A> getTypedContext(Object schemaCache);

	Model<N> getModel();

	FragmentBuilder<N> newFragmentBuilder();
}
