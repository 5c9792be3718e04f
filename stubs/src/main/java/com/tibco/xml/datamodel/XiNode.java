// Stand-in for the maker's XML library's node (not available), over an org.w3c.dom node: elements
// have a name, text and other nodes have none.
package com.tibco.xml.datamodel;

import com.tibco.xml.data.primitive.ExpandedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;

public class XiNode {

	private final Node node;

	public XiNode(Node node) {
		this.node = node;
	}

	/** The element's name; null for a node that is not an element. */
	public ExpandedName getName() {
		if (node.getNodeType() != Node.ELEMENT_NODE) {
			return null;
		}
		String localName = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
		return new ExpandedName(node.getNamespaceURI(), localName);
	}

	/** The text of the node and all its descendants. */
	public String getStringValue() {
		return node.getTextContent();
	}

	/** All child nodes in document order, text nodes included. */
	public Iterator<XiNode> getChildren() {
		List<XiNode> children = new ArrayList<XiNode>();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			children.add(new XiNode(child));
		}
		return children.iterator();
	}
}
