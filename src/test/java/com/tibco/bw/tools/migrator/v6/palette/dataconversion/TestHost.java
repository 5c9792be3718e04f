/*
 * Provides the migration context and logger for the migrator tests. It returns the values the
 * tests assign to its public fields. It parses configuration text into XiNode. warn and error both
 * record messages in warnings, and info drops them. The static block registers the xsd resource
 * factory globally once the class is loaded, so migrators that load schemas by extension find it.
 */
package com.tibco.bw.tools.migrator.v6.palette.dataconversion;

import com.tibco.bw.migration.ILogger;
import com.tibco.bw.migration.IMigrationContextExtension;
import com.tibco.xml.datamodel.XiNode;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.xsd.util.XSDResourceFactoryImpl;

/** The migration tool's part for the tests: a context whose logger keeps the warnings. */
public class TestHost implements IMigrationContextExtension, ILogger {

	/**
	 * Holds messages from warn and error in call order; tests count them or compare their text.
	 */
	public final List<String> warnings = new ArrayList<String>();
	/**
	 * sourceDir, targetDir and project stay null unless a test sets them.
	 */
	public String sourceDir;
	public String targetDir;
	public IProject project;
	/**
	 * The 6.x process is a bare EObject; SignatureMigratorTest attaches a namespace map to it
	 * through BPELUtils.
	 */
	public final EObject process = EcoreFactory.eINSTANCE.createEObject();
	/**
	 * Migrators add resources to this set, and tests look them up again by URI.
	 */
	public final ResourceSet resourceSet = new ResourceSetImpl();

	static {
		// the platform registers the schema resources' factory
		Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("xsd", new XSDResourceFactoryImpl());
	}

	/**
	 * Parses namespace-aware with the JDK DOM parser and wraps the document element, so the XiNode
	 * starts at the root element, e.g. <config>.
	 */
	public static XiNode xml(String text) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return new XiNode(f.newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)))
				.getDocumentElement());
	}

	/**
	 * Returns itself, so every message a migrator logs goes into warnings.
	 */
	public ILogger getLogger() { return this; }
	public String getSourceDir() { return sourceDir; }
	public String getTargetProjectDir() { return targetDir; }
	public ResourceSet getResourceSet() { return resourceSet; }
	public IProject getProject() { return project; }
	public EObject get6xProcess() { return process; }
	public void info(String message) { }
	public void warn(String message) { warnings.add(message); }
	public void error(String message) { warnings.add(message); }
}
