// Stand-in for the XML data-model API the process engine hands to activities (not available):
// builds a document from start/end events.
package org.genxdm.io;

import java.net.URI;
import java.util.List;

public interface FragmentBuilder<N> {

	void startDocument(URI documentURI, String docTypeDecl);

	void startElement(String namespaceURI, String localName, String prefix);

	void endElement();

	void endDocument();

	/** The nodes built so far, the document first. */
	List<N> getNodes();
}
