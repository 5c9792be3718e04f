// Stand-in implementation for the process engine's XML data model (not available): the plain,
// mutable and typed models over org.w3c.dom nodes, and their node factory. The typed value of an
// element is its text read as the built-in type it was annotated with (see annotate); text of an
// element without annotation is read as a string.
package stubs.genxdm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.genxdm.exceptions.AtomCastException;
import org.genxdm.mutable.MutableModel;
import org.genxdm.mutable.NodeFactory;
import org.genxdm.typed.TypedModel;
import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.components.ModelGroup;
import org.genxdm.xs.components.SchemaParticle;
import org.genxdm.xs.constraints.ModelGroupUse;
import org.genxdm.xs.types.ComplexType;
import org.genxdm.xs.types.NativeType;
import org.genxdm.xs.types.SimpleType;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DomModel implements MutableModel<Node>, NodeFactory<Node>, TypedModel<Node, XmlAtom> {

	private static final String TYPE_KEY = "stubs.genxdm.type";

	private final DomAtomBridge bridge;
	private final Document document;

	public DomModel(DomAtomBridge bridge) {
		this.bridge = bridge;
		this.document = newDocument();
	}

	static Document newDocument() {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			return f.newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Annotates an element and its descendants with the simple types of the schema's element
	 * declarations, as the engine's validation of an input does; a value not valid for its type
	 * is refused.
	 */
	public void annotate(Node element, ElementDefinition decl) throws AtomCastException {
		if (decl.getType() instanceof SimpleType) {
			NativeType type = ((SimpleType) decl.getType()).getNativeType();
			bridge.compile(element.getTextContent(), type);
			element.setUserData(TYPE_KEY, type, null);
			return;
		}
		ModelGroupUse content = ((ComplexType) decl.getType()).getContentType().getContentModel();
		if (content == null)
			return;
		for (Node child : getChildElements(element)) {
			ElementDefinition childDecl = find(content.getTerm(), getNamespaceURI(child), getLocalName(child));
			if (childDecl != null)
				annotate(child, childDecl);
		}
	}

	private static ElementDefinition find(ModelGroup group, String ns, String localName) {
		for (SchemaParticle particle : group.getParticles()) {
			if (particle.getTerm() instanceof ElementDefinition) {
				ElementDefinition e = (ElementDefinition) particle.getTerm();
				if (e.getLocalName().equals(localName) && e.getTargetNamespace().equals(ns))
					return e;
			} else if (particle.getTerm() instanceof ModelGroup) {
				ElementDefinition e = find((ModelGroup) particle.getTerm(), ns, localName);
				if (e != null)
					return e;
			}
		}
		return null;
	}

	@Override
	public Iterable<? extends XmlAtom> getValue(Node node) throws AtomCastException {
		NativeType type = (NativeType) node.getUserData(TYPE_KEY);
		// In this stub, an element that was never annotated reads as a single xs:string atom. In
		// the XQuery data model the library follows, such an element's typed value is
		// xs:untypedAtomic.
		return Collections.singletonList(bridge.compile(node.getTextContent(), type == null ? NativeType.STRING : type));
	}

	@Override
	public String getNamespaceURI(Node node) {
		String ns = node.getNamespaceURI();
		return ns == null ? "" : ns;
	}

	@Override
	public String getLocalName(Node node) {
		String name = node.getLocalName();
		return name == null && node.getNodeType() == Node.ELEMENT_NODE ? node.getNodeName() : name;
	}

	@Override
	public Node getFirstChild(Node node) {
		return node.getFirstChild();
	}

	@Override
	public Node getFirstChildElement(Node node) {
		Node c = node.getFirstChild();
		return c == null || c.getNodeType() == Node.ELEMENT_NODE ? c : getNextSiblingElement(c);
	}

	@Override
	public Node getNextSiblingElement(Node node) {
		Node c = node.getNextSibling();
		while (c != null && c.getNodeType() != Node.ELEMENT_NODE)
			c = c.getNextSibling();
		return c;
	}

	@Override
	public Node getParent(Node node) {
		return node.getParentNode();
	}

	@Override
	public Iterable<Node> getChildElements(Node node) {
		return getChildElementsByName(node, null, null);
	}

	@Override
	public Iterable<Node> getChildElementsByName(Node node, String namespaceURI, String localName) {
		List<Node> result = new ArrayList<Node>();
		for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c.getNodeType() == Node.ELEMENT_NODE && (localName == null || localName.equals(getLocalName(c)))
					&& (namespaceURI == null || namespaceURI.equals(getNamespaceURI(c))))
				result.add(c);
		}
		return result;
	}

	@Override
	public Node getFirstChildElementByName(Node node, String namespaceURI, String localName) {
		for (Node c : getChildElementsByName(node, namespaceURI, localName))
			return c;
		return null;
	}

	@Override
	public String getStringValue(Node node) {
		return node.getTextContent();
	}

	@Override
	public Node appendChild(Node parent, Node child) {
		Document owner = parent.getNodeType() == Node.DOCUMENT_NODE ? (Document) parent : parent.getOwnerDocument();
		if (child.getOwnerDocument() != owner)
			child = owner.adoptNode(child);
		return parent.appendChild(child);
	}

	@Override
	public void insertNamespace(Node element, String prefix, String namespaceURI) {
		((Element) element).setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:" + prefix, namespaceURI);
	}

	@Override
	public Node delete(Node node) {
		return node.getParentNode() == null ? node : node.getParentNode().removeChild(node);
	}

	@Override
	public NodeFactory<Node> getFactory(Node node) {
		return this;
	}

	@Override
	public Node createElement(String namespaceURI, String localName, String prefix) {
		String ns = namespaceURI == null || namespaceURI.isEmpty() ? null : namespaceURI;
		return document.createElementNS(ns, prefix == null || prefix.isEmpty() ? localName : prefix + ":" + localName);
	}

	@Override
	public Node createText(String value) {
		return document.createTextNode(value);
	}
}
