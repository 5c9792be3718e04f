// The process engine's part in running the Parse and Render activities (the engine is not
// available): it injects the activity's @Property configuration, supplies the activity and process
// contexts over the stand-in XML data model, builds the typed input from XML text, calls execute
// and, for a fault, builds the fault data. Used by RunActivities.
package example;

import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.ActivityFault;
import com.tibco.bw.runtime.ActivityLogger;
import com.tibco.bw.runtime.ActivityResource;
import com.tibco.bw.runtime.ActivityResourceFault;
import com.tibco.bw.runtime.ProcessContext;
import com.tibco.bw.runtime.SyncActivity;
import com.tibco.bw.runtime.annotation.Property;
import com.tibco.neo.localized.BundleMessage;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.genxdm.ProcessingContext;
import org.genxdm.xs.components.ElementDefinition;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import stubs.genxdm.DomProcessingContext;

/**
 * Serves as the process context for each activity it runs, so resources an activity registers stay
 * in this object until endProcess.
 */
public class ActivityEngine implements ProcessContext<Node> {

	private final DomProcessingContext pcx = new DomProcessingContext();
	private final Map<String, ActivityResource> processResources = new LinkedHashMap<String, ActivityResource>();

	/** Runs one activity with its configuration and its input and output types. */
	public Node execute(SyncActivity<Node> activity, Object config, final ElementDefinition inputType,
			final ElementDefinition outputType, Node input) throws ActivityFault {
		try {
			// Only public fields are scanned. Every public @Property field whose type accepts the
			// config object receives that same object. A config of any other type leaves the
			// fields unset.
			for (Field field : activity.getClass().getFields())
				if (field.isAnnotationPresent(Property.class) && field.getType().isInstance(config))
					field.set(activity, config);
		} catch (IllegalAccessException e) {
			// getFields yields only public fields, so this is not expected. It is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
		activity.setActivityContext(new ActivityContext<Node>() {
			@Override
			public ProcessingContext<Node> getXMLProcessingContext() {
				return pcx;
			}

			@Override
			public ElementDefinition getActivityInputType() {
				return inputType;
			}

			@Override
			public ElementDefinition getActivityOutputType() {
				return outputType;
			}

			@Override
			public ActivityLogger getActivityLogger(final Class<?> activityClass) {
				return new ActivityLogger() {
					@Override
					public void warn(BundleMessage message, Object... args) {
						System.err.println("WARN " + activityClass.getSimpleName() + ": " + message.format(args));
					}
				};
			}
		});
		return activity.execute(input, this);
	}

	/** The input element read from XML text and typed by the activity's input type. */
	public Node input(String xml, ElementDefinition inputType) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		f.setIgnoringComments(true);
		Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		// Whitespace goes before the annotation, so the input type is applied to the pruned tree.
		removeWhitespace(doc.getDocumentElement());
		pcx.getModel().annotate(doc.getDocumentElement(), inputType);
		return doc.getDocumentElement();
	}

	/** An engine's input tree holds no whitespace between elements. */
	private static void removeWhitespace(Node node) {
		// Whitespace-only text is dropped only under elements that have element children. In <a>
		// <b> </b> </a> the two spaces around <b> go, but the " " inside <b> is kept as its value.
		boolean hasElements = false;
		for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling())
			hasElements |= c.getNodeType() == Node.ELEMENT_NODE;
		for (Node c = node.getFirstChild(); c != null;) {
			// The next sibling is taken first because removeChild detaches c and clears its
			// sibling link.
			Node next = c.getNextSibling();
			if (hasElements && c.getNodeType() == Node.TEXT_NODE && c.getTextContent().trim().isEmpty())
				node.removeChild(c);
			else if (c.getNodeType() == Node.ELEMENT_NODE)
				removeWhitespace(c);
			c = next;
		}
	}

	/** The fault data element of a fault, as the engine builds it. */
	public Node faultData(ActivityFault fault) {
		// buildFault must run before getData, which is then read as a DOM node.
		fault.buildFault(pcx);
		return (Node) fault.getData();
	}

	/** The end of the process: resources still registered are released. */
	public void endProcess() throws ActivityResourceFault {
		// Resources are released in the order they were registered. A release that throws ends the
		// loop before the map is cleared.
		for (ActivityResource r : processResources.values())
			r.release(false);
		processResources.clear();
	}

	@Override
	public ActivityResource getProcessResource(String key) {
		return processResources.get(key);
	}

	@Override
	public void setProcessResource(String key, ActivityResource resource) {
		// A second resource under the same key replaces the first, and endProcess then no longer
		// sees the first.
		processResources.put(key, resource);
	}

	@Override
	public ActivityResource removeProcessResource(String key) {
		return processResources.remove(key);
	}

	public static String toXml(Node node) throws Exception {
		javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		// The indent width is an output property of the platform's built-in transformer. The trim
		// below drops the trailing newline that indenting adds.
		t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		StringWriter w = new StringWriter();
		t.transform(new DOMSource(node), new StreamResult(w));
		return w.toString().trim();
	}
}
