// Stand-in for the XML data-model API the process engine hands to activities (not available):
// read access to a tree of nodes.
package org.genxdm;

public interface Model<N> {

	String getNamespaceURI(N node);

	String getLocalName(N node);

	N getFirstChild(N node);

	N getFirstChildElement(N node);

	N getNextSiblingElement(N node);

	N getParent(N node);

	Iterable<N> getChildElements(N node);

	/** A null namespace matches any namespace. */
	Iterable<N> getChildElementsByName(N node, String namespaceURI, String localName);

	/** A null namespace matches any namespace. */
	N getFirstChildElementByName(N node, String namespaceURI, String localName);

	String getStringValue(N node);
}
