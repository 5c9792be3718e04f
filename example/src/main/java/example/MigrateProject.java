// The migration tool's part, and no more (the tool is not available): a logger printing to the
// console, the migration context over a previous-version project folder and a target project
// folder, and the activity report over a previous-version activity configuration and its signature
// schema. It runs the project's Copybook migrator, then its activity and signature migrators,
// writes the .copybook resource (with its schema) and prints the activity configuration and the
// schema changes.
package example;

import com.tibco.bw.core.design.registry.model.BWActivityModelRegistry;
import com.tibco.bw.core.model.registry.activitymodel.BWActivityModelExtension;
import com.tibco.bw.migration.IBw5xActivityTypeSignatureChangeInfo;
import com.tibco.bw.migration.IBw6ActivityTypeSignature;
import com.tibco.bw.migration.ILogger;
import com.tibco.bw.migration.IMigrationContextExtension;
import com.tibco.bw.migration.ISchemaChangeInfo;
import com.tibco.bw.migration.ISchemaComponentChange;
import com.tibco.bw.model.activityconfig.Configuration;
import com.tibco.bw.palette.dataconversion.design.extensionpoints.ParseModelHelper;
import com.tibco.bw.palette.dataconversion.design.extensionpoints.ParseSignature;
import com.tibco.bw.palette.dataconversion.design.extensionpoints.RenderModelHelper;
import com.tibco.bw.palette.dataconversion.design.extensionpoints.RenderSignature;
import com.tibco.bw.palette.dataconversion.model.dataconversion.DataconversionPackage;
import com.tibco.bw.plugin.config.ConfigProps;
import com.tibco.bw.tools.migrator.v6.palette.dataconversion.acitvity.ActivityBaseMigrator;
import com.tibco.bw.tools.migrator.v6.palette.dataconversion.acitvity.ParseMigrator;
import com.tibco.bw.tools.migrator.v6.palette.dataconversion.acitvity.ParseSignatureMigrator;
import com.tibco.bw.tools.migrator.v6.palette.dataconversion.acitvity.RenderMigrator;
import com.tibco.bw.tools.migrator.v6.palette.dataconversion.acitvity.RenderSignatureMigrator;
import com.tibco.bw.tools.migrator.v6.palette.dataconversion.acitvity.SignatureMigratorBase;
import com.tibco.bw.tools.migrator.v6.palette.dataconversion.sharedResource.CopybookMigrator;
import com.tibco.pe.model.Activity;
import com.tibco.pe.model.ActivityReport;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.impl.DefaultElement;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.util.XSDResourceFactoryImpl;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import stubs.workspace.DiskWorkspace;

/**
 * Migrates one previous-version project's Copybook shared resource and one Parse or Render
 * activity into a target project folder, printing the results to the console. An instance serves
 * as both the migration context and the logger that every migrator receives, and it holds the two
 * folders, the project, its own EMF resource set and the migrated process object. main checks the
 * arguments and registers the two activity model extensions. It then runs the Copybook migrator
 * and builds an activity report from the activity XML and its signature schema. It runs the
 * activity migrator and saves the result into a .bwp resource. Finally it asks the signature
 * migrator for schema changes; process must be set before that last step.
 */
public class MigrateProject implements IMigrationContextExtension, ILogger {

	private final String sourceDir;
	private final String targetDir;
	private final IProject project;
	/**
	 * Migrators get this set through getResourceSet, and main also uses it to load the signature
	 * schema and to create the process resource.
	 */
	private final ResourceSet resourceSet = new ResourceSetImpl();
	/**
	 * Stays null until main assigns the migrated activity to it.
	 */
	private EObject process;

	MigrateProject(String sourceDir, String targetDir, IProject project) {
		this.sourceDir = sourceDir;
		this.targetDir = targetDir;
		this.project = project;
		// Files ending in .xsd load as XSD schemas, and any other extension, .bwp included, falls
		// back to the "*" XMI factory, because EMF checks a specific extension before "*".
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("xsd", new XSDResourceFactoryImpl());
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
	}

	public static void main(String[] args) throws Exception {
		// Exactly six arguments are needed and the fourth must be parse or render; anything else
		// prints the usage and exits with status 2.
		if (args.length != 6 || !(args[3].equals("parse") || args[3].equals("render"))) {
			System.err.println("usage: MigrateProject <previous project folder> <target project folder>"
					+ " <shared resource in it, e.g. Shared/Rec.ntv> <parse|render> <activity XML> <activity signature XSD>");
			System.exit(2);
		}
		File source = new File(args[0]).getAbsoluteFile();
		File target = new File(args[1]).getAbsoluteFile();
		// The target folder is created first; its parent then becomes the workspace folder and its
		// name the project, so /w/proj opens workspace /w with project proj.
		target.mkdirs();
		IProject project = DiskWorkspace.open(target.getParentFile()).getProject(target.getName());
		MigrateProject tool = new MigrateProject(source.getPath(), target.getPath(), project);
		boolean parse = args[3].equals("parse");
		// What the studio registers for the two activity types, and the schema resources' factory.
		BWActivityModelRegistry.INSTANCE.register(DataconversionPackage.eINSTANCE.getParseCopybookData(),
				new BWActivityModelExtension(new ParseModelHelper()));
		BWActivityModelRegistry.INSTANCE.register(DataconversionPackage.eINSTANCE.getRenderCopybookData(),
				new BWActivityModelExtension(new RenderModelHelper()));
		// Covers resources loaded outside the tool's own resource set, which has its own xsd
		// mapping.
		Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("xsd", new XSDResourceFactoryImpl());

		// 1. The shared resource: an XML configuration, or a legacy .cpy file that the migrator
		// reads from the source folder itself.
		String resourcePath = args[2];
		String fileName = new File(resourcePath).getName();
		// Drops the last extension, e.g. Shared/Rec.ntv gives Rec; the file name must contain a
		// dot.
		String localName = fileName.substring(0, fileName.lastIndexOf('.'));
		// A non-.cpy resource path is resolved against the source folder and parsed there.
		XiNode resourceXml = fileName.endsWith(".cpy") ? null : new XiNode(read(new File(source, resourcePath)));
		// The migrated resource is written at the same relative path under the target folder, and
		// the local name is passed for both name parameters.
		new CopybookMigrator().migrateAndWriteResource(tool, target.getPath() + "/" + resourcePath, null, localName,
				localName, new ConfigProps(), resourceXml);

		// 2. The activity: its configuration element and the types of its signature.
		Element activityXml = read(new File(args[4]));
		// The root element stands as the configuration unless a direct child named config exists;
		// with several such children, the last one wins.
		Node config = activityXml;
		for (Node child = activityXml.getFirstChild(); child != null; child = child.getNextSibling()) {
			// Text nodes have a null local name, so this comparison skips them.
			if ("config".equals(child.getLocalName())) {
				config = child;
			}
		}
		// The signature schema is the first content object of the resource loaded through the
		// tool's set, where .xsd maps to the XSD factory.
		XSDSchema signature = (XSDSchema) tool.resourceSet
				.getResource(URI.createFileURI(new File(args[5]).getAbsolutePath()), true).getContents().get(0);
		// A missing name attribute yields an empty string under DOM rules; a signature without an
		// Input or Output declaration gives null for that type.
		ActivityReport report = new ActivityReport(activityXml.getAttribute("name"), new Activity(new XiNode(config)),
				element(signature, "Input"), element(signature, "Output"));
		ActivityBaseMigrator activityMigrator = parse ? new ParseMigrator() : new RenderMigrator();
		EObject activity = activityMigrator.migrateActivity(tool, new ConfigProps(), report);

		// The migrated activity goes into the process of the same name in the target project.
		String processName = report.getName().replaceAll("[^A-Za-z0-9_]", "_");
		Resource processResource = tool.resourceSet.createResource(
				URI.createPlatformResourceURI(project.getName() + "/Processes/" + processName + ".bwp", true));
		// Set before the signature step so migrators calling get6xProcess see the migrated
		// activity.
		tool.process = activity;
		processResource.getContents().add(activity);
		System.out.println("Activity configuration:");
		// The process resource is only written to the console as XMI, never saved to disk here.
		processResource.save(System.out, null);
		System.out.println();

		// 3. The schema changes of the activity's mappings, against the current activity's signature.
		final Configuration configuration = new Configuration(activity);
		// Only the input declaration is supplied; it is computed again from the migrated
		// configuration on each call.
		IBw6ActivityTypeSignature newSignature = new IBw6ActivityTypeSignature() {
			public XSDElementDeclaration getActivityInputElementDecl() {
				return parse ? new ParseSignature().getInputType(configuration)
						: new RenderSignature().getInputType(configuration);
			}
		};
		SignatureMigratorBase signatureMigrator = parse ? new ParseSignatureMigrator() : new RenderSignatureMigrator();
		IBw5xActivityTypeSignatureChangeInfo changes = signatureMigrator.getActivityTypeSignatureChangeInfo(tool, report,
				newSignature);
		System.out.println("Schema changes:");
		// A null result from the signature migrator means no schema changes to report.
		if (changes == null) {
			System.out.println("  none");
		} else {
			print("input", changes.getInputChangeInfo());
			print("output", changes.getOutputChangeInfo());
		}
	}

	private static Element read(File file) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(file).getDocumentElement();
	}

	/**
	 * Returns the first top-level declaration with the given name, wrapped, or null when none
	 * matches.
	 */
	private static DefaultElement element(XSDSchema schema, String name) {
		for (XSDElementDeclaration declaration : schema.getElementDeclarations()) {
			if (name.equals(declaration.getName())) {
				return new DefaultElement(declaration);
			}
		}
		return null;
	}

	/**
	 * Prints the namespace change, then each changed component as its old XPath, its new XPath and
	 * the new prefix map; null info prints nothing.
	 */
	private static void print(String side, ISchemaChangeInfo info) {
		if (info == null) {
			return;
		}
		System.out.println("  " + side + ": namespace " + info.getTargetNamespaceChange().getOldNamespace() + " -> "
				+ info.getTargetNamespaceChange().getNewNamespace());
		for (ISchemaComponentChange change : info.getSchemaChangeInfo()) {
			System.out.println("    " + change.getBw5Location().getXPathExpression() + " -> "
					+ change.getBw6Location().getXPathExpression() + " " + change.getBw6Location().getPrefixToNamespaceMap());
		}
	}

	/**
	 * The tool is its own logger, so migrator messages reach the console through info, warn and
	 * error.
	 */
	public ILogger getLogger() {
		return this;
	}

	public String getSourceDir() {
		return sourceDir;
	}

	public String getTargetProjectDir() {
		return targetDir;
	}

	public ResourceSet getResourceSet() {
		return resourceSet;
	}

	public IProject getProject() {
		return project;
	}

	public EObject get6xProcess() {
		return process;
	}

	public void info(String message) {
		System.out.println("[info] " + message);
	}

	public void warn(String message) {
		System.out.println("[warn] " + message);
	}

	/**
	 * Errors go to standard output like the other levels, only with a different prefix.
	 */
	public void error(String message) {
		System.out.println("[error] " + message);
	}
}
