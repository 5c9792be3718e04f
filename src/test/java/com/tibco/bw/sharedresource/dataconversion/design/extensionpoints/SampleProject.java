package com.tibco.bw.sharedresource.dataconversion.design.extensionpoints;

import com.tibco.amf.model.sharedresource.jndi.JndiFactory;
import com.tibco.amf.model.sharedresource.jndi.NamedResource;
import com.tibco.amf.tools.composite.resources.CompositeResourcesActivator;
import com.tibco.bw.palette.dataconversion.model.dataconversion.DataconversionFactory;
import com.tibco.bw.palette.dataconversion.model.dataconversion.DataconversionPackage;
import com.tibco.bw.palette.dataconversion.model.dataconversion.ParseCopybookData;
import com.tibco.bw.sharedresource.copybook.model.copybook.Copybook;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookFactory;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookPackage;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookType;
import com.tibco.bw.sharedresource.dataconversion.design.builder.SchemaBuilder;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.xsd.util.XSDResourceFactoryImpl;

import stubs.process.ProcessModel;
import stubs.workspace.DiskWorkspace;

/**
 * Test data: a studio project folder (a fresh workspace each time) with Copybook resources in its
 * Resources folder and processes whose Parse activities reference them; what the studio registers
 * from plug-in extensions is registered here once.
 */
public class SampleProject {

	public static final String COBOL = "       01  REC.\n"
			+ "           05  REC-TYPE        PIC X.\n"
			+ "           05  AMOUNT          PIC S9(5)V99 COMP-3.\n";

	static {
		// Touching each package instance registers its namespace, so saved and reloaded Copybook
		// and Parse models resolve to these classes.
		CopybookPackage.eINSTANCE.getNsURI();
		DataconversionPackage.eINSTANCE.getNsURI();
		// Called only for the side effect of initializing the JNDI factory class.
		JndiFactory.eINSTANCE.getClass();
		ProcessModel.init();
		// Global registration, so every resource set opened by the tests reads "*.xsd" files as
		// XSD schemas.
		Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("xsd", new XSDResourceFactoryImpl());
		// Done once per JVM in the static block, so all workspaces opened later run the schema
		// builder.
		DiskWorkspace.registerBuilder(SchemaBuilder.ID, SchemaBuilder::new);
		// Also registered once, so references from processes to Copybook resources can be found.
		CompositeResourcesActivator.getDefault().getFindReferencesService().addProvider(new CopybookReferencesProvider());
	}

	/** A project of the name in a new workspace folder, with a Resources folder. */
	public static IProject create(String name) throws Exception {
		// A new temporary directory per call, so no project meets files from an earlier test.
		File dir = Files.createTempDirectory("ws").toFile();
		// The Resources folder must exist on disk before the workspace is opened on the directory.
		new File(dir, name + "/Resources").mkdirs();
		return DiskWorkspace.open(dir).getProject(name);
	}

	/** Resources/<path> holding a COBOL Copybook resource of the dotted name. */
	public static IFile copybook(IProject project, String path, String name, String namespace, String text) throws Exception {
		Copybook copybook = CopybookFactory.eINSTANCE.createCopybook();
		copybook.setCopybookType(CopybookType.COBOL);
		copybook.setFixedFormat(true);
		copybook.setEncoding("ASCII");
		copybook.setNamespace(namespace);
		copybook.setCopybook(text);
		copybook.setDataElement("REC");
		return copybook(project, path, name, copybook);
	}

	/** Resources/<path> holding the Copybook as a resource of the dotted name. */
	public static IFile copybook(IProject project, String path, String name, Copybook copybook) throws Exception {
		NamedResource resource = JndiFactory.eINSTANCE.createNamedResource();
		resource.setName(name);
		resource.setConfiguration(copybook);
		return save(project.getFile("Resources/" + path), resource);
	}

	/** A process with one Parse activity referencing the Copybook of the name. */
	public static IFile process(IProject project, String path, String activity, String copybookName) throws Exception {
		ParseCopybookData config = DataconversionFactory.eINSTANCE.createParseCopybookData();
		config.setCopybookReference(copybookName);
		// The process is named after the file: "Processes/Orders.bwp" gives "Orders".
		EObject process = ProcessModel.createProcess(new Path(path).removeFileExtension().lastSegment());
		ProcessModel.addActivity(process, activity, config);
		return save(project.getFile(path), process);
	}

	/**
	 * Writes the root as XMI at the file's location and returns the same file handle.
	 */
	private static IFile save(IFile file, EObject root) throws Exception {
		// The save writes to disk directly, so missing parent folders are created first.
		file.getLocation().toFile().getParentFile().mkdirs();
		Resource r = new XMIResourceImpl(URI.createPlatformResourceURI(file.getFullPath().toString(), true));
		// Each save gets its own resource set, so saved models never share one.
		new ResourceSetImpl().getResources().add(r);
		r.getContents().add(root);
		r.save(null);
		return file;
	}
}
