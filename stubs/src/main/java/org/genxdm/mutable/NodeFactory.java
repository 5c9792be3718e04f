// Stand-in for the XML data-model API the process engine hands to activities (not available):
// creates detached nodes.
package org.genxdm.mutable;

public interface NodeFactory<N> {

	/** An empty namespace means no namespace. */
	N createElement(String namespaceURI, String localName, String prefix);

	N createText(String value);
}
