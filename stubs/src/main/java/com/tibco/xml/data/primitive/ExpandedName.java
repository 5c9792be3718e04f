// Stand-in for the maker's XML library's qualified name (not available): a namespace and a local
// name; a name without a namespace prints as its bare local name.
package com.tibco.xml.data.primitive;

public class ExpandedName {

	public final String namespaceURI;

	public final String localName;

	public ExpandedName(String namespaceURI, String localName) {
		this.namespaceURI = namespaceURI == null || namespaceURI.isEmpty() ? null : namespaceURI;
		this.localName = localName;
	}

	public String getLocalName() {
		return localName;
	}

	@Override
	public String toString() {
		return namespaceURI == null ? localName : "{" + namespaceURI + "}" + localName;
	}
}
