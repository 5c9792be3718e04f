// Stand-in implementation for the process engine's XML data model (not available): the processing
// context over org.w3c.dom nodes, with one model (plain, mutable and typed) and atom bridge, and a
// fragment builder that builds a new DOM document.
package stubs.genxdm;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.genxdm.ProcessingContext;
import org.genxdm.io.FragmentBuilder;
import org.genxdm.mutable.MutableContext;
import org.genxdm.mutable.NodeFactory;
import org.genxdm.typed.TypedContext;
import org.genxdm.typed.types.AtomBridge;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class DomProcessingContext implements ProcessingContext<Node>, MutableContext<Node>, TypedContext<Node, XmlAtom> {

	private final DomAtomBridge bridge = new DomAtomBridge();
	private final DomModel model = new DomModel(bridge);

	@Override
	public MutableContext<Node> getMutableContext() {
		return this;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <A> TypedContext<Node, A> getTypedContext(Object schemaCache) {
		// This stub ignores the schema cache argument, so every call returns this same context and
		// its one model. The library instead builds the typed context over the cache it is given.
		return (TypedContext<Node, A>) (TypedContext<Node, ?>) this;
	}

	@Override
	public DomModel getModel() {
		return model;
	}

	@Override
	public NodeFactory<Node> getNodeFactory() {
		return model;
	}

	@Override
	public AtomBridge<XmlAtom> getAtomBridge() {
		return bridge;
	}

	@Override
	public FragmentBuilder<Node> newFragmentBuilder() {
		return new FragmentBuilder<Node>() {
			private final List<Node> nodes = new ArrayList<Node>();
			private Node current;

			@Override
			public void startDocument(URI documentURI, String docTypeDecl) {
				Document doc = DomModel.newDocument();
				if (documentURI != null)
					doc.setDocumentURI(documentURI.toString());
				nodes.add(doc);
				current = doc;
			}

			@Override
			public void startElement(String namespaceURI, String localName, String prefix) {
				Node e = model.createElement(namespaceURI, localName, prefix);
				if (current == null)
					nodes.add(e);
				else
					e = model.appendChild(current, e);
				current = e;
			}

			@Override
			public void endElement() {
				current = current.getParentNode();
			}

			@Override
			public void endDocument() {
				current = null;
			}

			@Override
			public List<Node> getNodes() {
				return nodes;
			}
		};
	}
}
