// Stand-in for the design studio's base class of activity signatures (not available): the studio asks
// a signature for the input, output and fault types of an activity from its configuration; the helpers
// here give the activity's EMF configuration object, a namespace for its types and a compiled copy of
// a schema built in memory.
package com.tibco.bw.design.api;

import com.tibco.bw.model.activityconfig.Configuration;
import com.tibco.bw.sharedresource.dataconversion.design.utils.SchemaUtils;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSchema;

public abstract class BWActivitySignature {

	public abstract XSDElementDeclaration getInputType(Configuration config);

	public abstract XSDElementDeclaration getOutputType(Configuration config);

	public abstract List<XSDElementDeclaration> getFaultTypes(Configuration config);

	public abstract String getOutputTypeRootName();

	public abstract boolean hasInput();

	public abstract boolean hasOutput();

	public abstract boolean hasDynamicInput();

	public abstract boolean hasDynamicOutput();

	public abstract boolean hasFault();

	/**
	 * The activity's own EMF configuration object (for this palette a ParseCopybookData or a
	 * RenderCopybookData).
	 */
	public EObject getDefaultEMFConfigObject(Configuration config) {
		return config == null ? null : config.getConfigObject();
	}

	/**
	 * The namespace of one activity's types: the base followed by the name of the process that
	 * holds the activity, so activities of different processes get different namespaces.
	 */
	public String createNamespace(String base, Configuration config) {
		EObject configObject = getDefaultEMFConfigObject(config);
		Resource resource = configObject == null ? null : EcoreUtil.getRootContainer(configObject).eResource();
		if (resource == null || resource.getURI() == null || resource.getURI().lastSegment() == null) {
			return base;
		}
		return base + "/" + resource.getURI().trimFileExtension().lastSegment();
	}

	/**
	 * Writes the schema built in memory and reads it back, so the copy returned has its
	 * components resolved; the plug-in's own SchemaUtils.compileSchema does this.
	 */
	public XSDSchema compileSchema(XSDSchema schema) {
		return SchemaUtils.compileSchema(schema);
	}
}
