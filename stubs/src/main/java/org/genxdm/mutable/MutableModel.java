// Stand-in for the XML data-model API the process engine hands to activities (not available):
// changes to a tree of nodes.
package org.genxdm.mutable;

import org.genxdm.Model;

public interface MutableModel<N> extends Model<N> {

	N appendChild(N parent, N child);

	void insertNamespace(N element, String prefix, String namespaceURI);

	N delete(N node);

	NodeFactory<N> getFactory(N node);
}
