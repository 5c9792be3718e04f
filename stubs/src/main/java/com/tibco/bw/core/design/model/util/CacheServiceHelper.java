// Stand-in for the design studio's schema cache (not available): reads the schemas of the workspace
// from their files when asked.
package com.tibco.bw.core.design.model.util;

import com.tibco.bw.cache.design.CacheException;
import com.tibco.bw.design.util.ModelHelper;
import com.tibco.bw.model.activityconfig.Configuration;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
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

	/** The schemas of each project read at its last reload, by target namespace. */
	private final Map<IProject, Map<String, List<XSDSchema>>> schemas = new HashMap<IProject, Map<String, List<XSDSchema>>>();

	/** Reads the project's .xsd files again. */
	public synchronized void reload(IProject project) throws CacheException {
		final Map<String, List<XSDSchema>> byNamespace = new HashMap<String, List<XSDSchema>>();
		try {
			project.accept(resource -> {
				if (resource.getType() == IResource.FILE && "xsd".equals(resource.getFileExtension())) {
					XSDResourceImpl r = new XSDResourceImpl(URI.createPlatformResourceURI(resource.getFullPath().toString(), true));
					new ResourceSetImpl().getResources().add(r);
					try (InputStream in = ((IFile) resource).getContents()) {
						r.load(in, null);
					} catch (IOException e) {
						return false;
					}
					if (!r.getContents().isEmpty()) {
						XSDSchema schema = (XSDSchema) r.getContents().get(0);
						String ns = schema.getTargetNamespace() == null ? "" : schema.getTargetNamespace();
						byNamespace.computeIfAbsent(ns, k -> new ArrayList<XSDSchema>()).add(schema);
					}
				}
				return true;
			});
		} catch (CoreException e) {
			throw new CacheException(project.getName(), e);
		}
		schemas.put(project, byNamespace);
	}

	/** The schemas of the namespace in the project of the model (read at the first call). */
	public synchronized List<XSDSchema> getSchemas(Resource context, String namespace, boolean includeReferenced) {
		IResource r = ModelHelper.INSTANCE.getIResourceFromEResource(context);
		if (r == null) {
			return Collections.emptyList();
		}
		IProject project = r.getProject();
		if (!schemas.containsKey(project)) {
			try {
				reload(project);
			} catch (CacheException e) {
				return Collections.emptyList();
			}
		}
		List<XSDSchema> list = schemas.get(project).get(namespace == null ? "" : namespace);
		return list == null ? Collections.<XSDSchema>emptyList() : new ArrayList<XSDSchema>(list);
	}

	/** The schema of the namespace (at the location, when one is given); null if there is none. */
	public XSDSchema resolveSchema(Resource context, String namespace, String location) throws CacheException {
		for (XSDSchema schema : getSchemas(context, namespace, false)) {
			if (location == null || location.isEmpty()
					|| (schema.getSchemaLocation() != null && schema.getSchemaLocation().endsWith(location))) {
				return schema;
			}
		}
		return null;
	}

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
