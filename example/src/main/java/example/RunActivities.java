// The process engine's part in running the Parse and Render activities (the engine and the studio
// are not available). It builds a Copybook shared resource from a copybook file in a project folder
// and its XSD through the project's parser and schema builder, the activity configuration through
// the model helpers (with the settings of the command line), the activity types through
// ParseSignature/RenderSignature, then runs ParseActivity on a data file (prints the output XML;
// with file input and noOfRecords it calls the activity again until EOF) or RenderActivity on the
// copybook records of an XML file (prints the output XML and the bytes as hex, and writes them).
//
// Usage: RunActivities <copybook file> <cobol|pl1|rpg> parse <data file> [name=value ...]
//        RunActivities <copybook file> <cobol|pl1|rpg> render <xml file> [name=value ...]
// A setting names an attribute of the Copybook resource (e.g. dataElement, fixedFormat, namespace)
// or of the activity configuration (e.g. inputType, multipleRecords, delimiter, renderAs), or of both
// (encoding), and sets it in each; noOfRecords=N and out=<file> are the Parse input's record limit
// and the Render output; debugCharset=<name> also shows the Render output's bytes as the studio
// debugger does, through JtOpenBase64Decoder in that charset (a name it does not list prints its list).
package example;

import com.tibco.amf.model.sharedresource.jndi.JndiFactory;
import com.tibco.amf.model.sharedresource.jndi.NamedResource;
import com.tibco.bw.design.api.BWActivitySignature;
import com.tibco.bw.model.activityconfig.Configuration;
import com.tibco.bw.palette.dataconversion.design.extensionpoints.JtOpenBase64Decoder;
import com.tibco.bw.palette.dataconversion.design.extensionpoints.ParseModelHelper;
import com.tibco.bw.palette.dataconversion.design.extensionpoints.ParseSignature;
import com.tibco.bw.palette.dataconversion.design.extensionpoints.RenderModelHelper;
import com.tibco.bw.palette.dataconversion.design.extensionpoints.RenderSignature;
import com.tibco.bw.palette.dataconversion.model.dataconversion.ActivityBase;
import com.tibco.bw.palette.dataconversion.model.dataconversion.ParseCopybookData;
import com.tibco.bw.palette.dataconversion.runtime.activities.ParseActivity;
import com.tibco.bw.palette.dataconversion.runtime.activities.RenderActivity;
import com.tibco.bw.runtime.ActivityFault;
import com.tibco.bw.runtime.SyncActivity;
import com.tibco.bw.sharedresource.copybook.model.copybook.Copybook;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookFactory;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookModelUtils;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookType;
import com.tibco.bw.sharedresource.dataconversion.design.builder.SchemaBuilder;
import com.tibco.copybook.parser.CopybookParserBase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.xsd.util.XSDResourceFactoryImpl;
import org.genxdm.xs.components.ElementDefinition;
import org.w3c.dom.Node;

import stubs.genxdm.XmlAtom;
import stubs.genxdm.XsdComponents;
import stubs.workspace.DiskWorkspace;

public class RunActivities {

	/**
	 * Exits with status 2 on fewer than four arguments, and with 1 when the copybook does not
	 * parse or the activity faults.
	 */
	public static void main(String[] args) throws Exception {
		if (args.length < 4) {
			System.err.println("Usage: RunActivities <copybook file> <cobol|pl1|rpg> <parse|render> <data or xml file> [name=value ...]");
			System.exit(2);
		}
		// Any mode word other than parse, in any letter case, runs Render.
		boolean parse = "parse".equalsIgnoreCase(args[2]);
		// Each setting is split at its first '=', so a value may itself contain '='. An argument
		// without '=' fails the substring call, and a repeated name keeps its last value.
		Map<String, String> settings = new HashMap<String, String>();
		for (int i = 4; i < args.length; i++)
			settings.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));

		// the project the studio would hold the shared resource, its schema and the process in
		Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("xsd", new XSDResourceFactoryImpl());
		// The "*" entry maps every other extension, such as .copybook and .bwp, to XMI.
		Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
		File workspace = Files.createTempDirectory("workspace").toFile();
		new File(workspace, "Project/Resources").mkdirs();
		new File(workspace, "Project/Processes").mkdirs();
		IProject project = DiskWorkspace.open(workspace).getProject("Project");

		Copybook copybook = CopybookFactory.eINSTANCE.createCopybook();
		copybook.setCopybookType(CopybookType.getByName(args[1].toLowerCase()));
		copybook.setCopybook(new String(Files.readAllBytes(new File(args[0]).toPath()), StandardCharsets.UTF_8));
		NamedResource resource = JndiFactory.eINSTANCE.createNamedResource();
		resource.setName("Copybook");
		resource.setConfiguration(copybook);
		// Parse and Render each get their own configuration model, so the casts below must match
		// the mode.
		ActivityBase config = (ActivityBase) (parse ? new ParseModelHelper() : new RenderModelHelper()).createInstance();
		config.setCopybookReference("Copybook");
		// The non-short-circuit '|' tries both objects, so a name both have, such as encoding, is
		// set in each. The three runner-only names are accepted even though neither object has
		// them.
		for (Map.Entry<String, String> s : settings.entrySet())
			if (!(set(copybook, s.getKey(), s.getValue()) | set(config, s.getKey(), s.getValue()))
					&& !s.getKey().equals("noOfRecords") && !s.getKey().equals("out") && !s.getKey().equals("debugCharset"))
				throw new IllegalArgumentException("Unknown setting " + s.getKey());
		// The configuration must sit in a saved process resource before the signatures run, since
		// the copybook schema location is taken relative to that resource.
		save(resource, "Project/Resources/Copybook.copybook");
		save(config, "Project/Processes/Process.bwp");

		// A null schema means the copybook failed. It is parsed again only to collect the errors
		// for the message.
		if (SchemaBuilder.createCopybookSchema(project.getFile("Resources/Copybook.copybook"), copybook, "Copybook") == null) {
			CopybookParserBase parser = CopybookModelUtils.createCopybookParser(copybook);
			parser.parse(copybook.getDataElement());
			System.err.println("The copybook does not parse: " + parser.getErrors());
			System.exit(1);
		}
		Configuration configuration = new Configuration(config);
		BWActivitySignature signature = parse ? new ParseSignature() : new RenderSignature();
		ElementDefinition inputType = XsdComponents.element(signature.getInputType(configuration));
		ElementDefinition outputType = XsdComponents.element(signature.getOutputType(configuration));

		ActivityEngine engine = new ActivityEngine();
		File data = new File(args[3]);
		try {
			if (parse) {
				String limit = settings.get("noOfRecords");
				// File input passes the path and the optional record limit. Every other input type
				// sends the whole file as base64 bytes.
				String input = "<Input>" + ("file".equals(((ParseCopybookData) config).getInputType())
						? "<fileName>" + data.getAbsolutePath() + "</fileName>"
								+ (limit == null ? "" : "<noOfRecords>" + limit + "</noOfRecords>")
						: "<bytes>" + Base64.getEncoder().encodeToString(Files.readAllBytes(data.toPath())) + "</bytes>")
						+ "</Input>";
				Node output;
				// The same input is sent on each call. The loop stops once EOF is anything but the
				// text "false", including when it is absent.
				do {
					output = run(engine, new ParseActivity<Node, XmlAtom>(), config, inputType, outputType, input);
					System.out.println(ActivityEngine.toXml(output));
				} while (limit != null && "false".equals(child(output, "EOF")));
			} else {
				// The XML file's text is the whole activity input, Input root included.
				String input = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
				Node output = run(engine, new RenderActivity<Node, XmlAtom>(), config, inputType, outputType, input);
				System.out.println(ActivityEngine.toXml(output));
				// Bytes appear only when renderAs selects them. A dataString output is printed but
				// not written.
				String bytes = child(output, "bytes");
				if (bytes != null) {
					byte[] b = Base64.getDecoder().decode(bytes);
					StringBuilder hex = new StringBuilder();
					// Sixteen bytes go on each line, e.g. 20 bytes print as a line of 16 and a
					// line of 4. The trim drops the last separator.
					for (int i = 0; i < b.length; i++)
						hex.append(String.format(i % 16 == 15 ? "%02X%n" : "%02X ", b[i]));
					System.out.println(hex.toString().trim());
					// Defaults to the data file's path plus ".bin", e.g. rec.xml becomes
					// rec.xml.bin.
					File out = new File(settings.containsKey("out") ? settings.get("out") : args[3] + ".bin");
					Files.write(out.toPath(), b);
					System.out.println("Written to " + out);
					JtOpenBase64Decoder decoder = new JtOpenBase64Decoder();
					String charset = settings.get("debugCharset");
					// The decoder receives the base64 text, not the decoded bytes.
					if (charset != null)
						System.out.println(Arrays.asList(decoder.getSupportedCharsets(false)).contains(charset)
								? new String(decoder.decode(bytes.getBytes(), charset))
								: "Charsets: " + String.join(", ", decoder.getSupportedCharsets(false)));
				}
			}
		} catch (ActivityFault fault) {
			System.out.println("Fault: " + fault.getMessage());
			System.out.println(ActivityEngine.toXml(engine.faultData(fault)));
			System.exit(1);
		} finally {
			engine.endProcess();
		}
	}

	private static Node run(ActivityEngine engine, SyncActivity<Node> activity, Object config, ElementDefinition inputType,
			ElementDefinition outputType, String inputXml) throws Exception {
		return engine.execute(activity, config, inputType, outputType, engine.input(inputXml, inputType));
	}

	/** Sets an attribute of the object from its text; false if the object has no such attribute. */
	private static boolean set(EObject object, String name, String value) {
		// Only single-valued attributes count. References and many-valued features report false.
		EStructuralFeature f = object.eClass().getEStructuralFeature(name);
		if (!(f instanceof EAttribute) || f.isMany())
			return false;
		object.eSet(f, EcoreUtil.createFromString(((EAttribute) f).getEAttributeType(), value));
		return true;
	}

	private static void save(EObject object, String path) throws Exception {
		// Each object gets its own resource set and a platform resource URI for its
		// project-relative path.
		Resource r = new ResourceSetImpl().createResource(URI.createPlatformResourceURI(path, true));
		r.getContents().add(object);
		r.save(null);
	}

	private static String child(Node output, String name) {
		// Only direct children are matched, by local name with the namespace ignored. The first
		// match wins, and null means none matched.
		for (Node c = output.getFirstChild(); c != null; c = c.getNextSibling())
			if (name.equals(c.getLocalName()))
				return c.getTextContent();
		return null;
	}
}
