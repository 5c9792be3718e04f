// Stand-in for the design studio's schema cache (not available): reads the schemas of the workspace
// from their files when asked.
package com.tibco.bw.core.design.model.util;

import com.tibco.bw.model.activityconfig.Configuration;

import javax.xml.namespace.QName;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.util.XSDResourceImpl;

public class CacheServiceHelper {

	public static final CacheServiceHelper INSTANCE = new CacheServiceHelper();

	/**
	 * The global element of the schema at the location (relative to the process that holds the
	 * activity); null if the schema cannot be read or has no such element.
	 */
	public XSDElementDeclaration resolveXSDElement(Configuration config, QName name, String schemaLocation) {
		EObject configObject = config == null ? null : config.getConfigObject();
		Resource process = configObject == null ? null : EcoreUtil.getRootContainer(configObject).eResource();
		if (process == null || schemaLocation == null) {
			return null;
		}
		XSDSchema schema = readSchema(URI.createURI(schemaLocation).resolve(process.getURI()));
		if (schema == null) {
			return null;
		}
		for (XSDElementDeclaration element : schema.getElementDeclarations()) {
			if (name.getLocalPart().equals(element.getName())
					&& name.getNamespaceURI().equals(element.getTargetNamespace() == null ? "" : element.getTargetNamespace())) {
				return element;
			}
		}
		return null;
	}

	private static XSDSchema readSchema(URI uri) {
		try {
			XSDResourceImpl resource = new XSDResourceImpl(uri);
			new ResourceSetImpl().getResources().add(resource);
			resource.load(null);
			return resource.getContents().isEmpty() ? null : (XSDSchema) resource.getContents().get(0);
		} catch (Exception e) {
			return null;
		}
	}
}
