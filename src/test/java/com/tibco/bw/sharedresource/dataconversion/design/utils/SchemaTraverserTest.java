/*
 * Checks the order in which SchemaTraverser reports a schema's components to a visitor. The schema
 * is parsed from text in memory, and every visitor callback records a short token. The expected
 * string fixes the whole nesting: attributes before content, every particle wrapping its term, and
 * a named group reported under its definition's name.
 */
package com.tibco.bw.sharedresource.dataconversion.design.utils;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDModelGroupDefinition;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.util.XSDResourceFactoryImpl;
import org.junit.Test;

public class SchemaTraverserTest {

	/**
	 * Binds prefix t to the target namespace, so references such as 't:g' resolve within the same
	 * schema.
	 */
	private static final String HEAD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' xmlns:t='urn:t' targetNamespace='urn:t'>";

	/**
	 * Uses its own resource set with the xsd factory registered locally instead of the global
	 * registry. The URI only supplies the extension used for factory lookup, since the content
	 * comes from the stream.
	 */
	static XSDSchema load(String text) throws Exception {
		ResourceSetImpl rs = new ResourceSetImpl();
		rs.getResourceFactoryRegistry().getExtensionToFactoryMap().put("xsd", new XSDResourceFactoryImpl());
		Resource r = rs.createResource(URI.createURI("mem:/t.xsd"));
		r.load(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), null);
		return (XSDSchema) r.getContents().get(0);
	}

	/** Events in order; the walk must nest them strictly and give the content particle its own events. */
	@Test
	public void walksDepthFirstWithNestedEvents() throws Exception {
		XSDSchema schema = load(HEAD
				+ "<xs:group name='g'><xs:sequence><xs:element name='c' type='xs:int'/></xs:sequence></xs:group>"
				+ "<xs:element name='root'><xs:complexType><xs:sequence>"
				+ "<xs:element name='a' type='xs:string' maxOccurs='3'/><xs:group ref='t:g'/><xs:any/>"
				+ "</xs:sequence><xs:attribute name='id' type='xs:string'/></xs:complexType></xs:element></xs:schema>");
		final List<String> events = new ArrayList<String>();
		new SchemaTraverser().visitElements(schema, new SchemaVisitorDefault<NoException>() {
			public void startElement(XSDElementDeclaration e) { events.add("<" + e.getName()); }
			public void endElement(XSDElementDeclaration e) { events.add(e.getName() + ">"); }
			// The particle token carries maxOccurs, so "(3" marks the particle of element a.
			public void startParticle(XSDParticle p) { events.add("(" + p.getMaxOccurs()); }
			public void endParticle(XSDParticle p) { events.add(")"); }
			// A group that comes from a named definition is shown by that name, and an anonymous
			// one by its compositor, such as "sequence".
			public void startModel(XSDModelGroup m, XSDModelGroupDefinition d) { events.add("[" + (d == null ? m.getCompositor().getName() : d.getName())); }
			public void endModel(XSDModelGroup m, XSDModelGroupDefinition d) { events.add("]"); }
			public void attribute(org.eclipse.xsd.XSDAttributeUse u) { events.add("@" + u.getAttributeDeclaration().getName()); }
			public void wildcard(org.eclipse.xsd.XSDWildcard w) { events.add("*"); }
		});
		// The outer brackets come from List.toString. Root's "@id" comes before its content
		// particle "(1". The group reference appears as a particle "(1" whose model is "[g". The
		// wildcard "*" gets its own particle. Every open is closed in reverse order.
		assertEquals("[<root, @id, (1, [sequence, (3, <a, a>, ), (1, [g, (1, <c, c>, ), ], ), (1, *, ), ], ), root>]",
				events.toString());
	}
}
