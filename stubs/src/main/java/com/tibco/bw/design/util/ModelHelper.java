// Stand-in for the design studio's model helper (not available): finds a shared resource of a project
// by its dotted name, the process that holds an activity, and the workspace file of a resource.
package com.tibco.bw.design.util;

import com.tibco.xpd.resources.projectconfig.SpecialFolder;
import com.tibco.zion.common.internal.ZionUtil;

import java.util.Iterator;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

public class ModelHelper {

	public static final ModelHelper INSTANCE = new ModelHelper();

	/**
	 * The process (the root object) that holds the object.
	 */
	public EObject getProcess(EObject eObject) {
		return eObject == null ? null : EcoreUtil.getRootContainer(eObject);
	}

	public IResource getIResourceFromEResource(Resource resource) {
		return BWResourceUtil.getIFile(resource);
	}

	/**
	 * The shared resource named a.b.Name: a file Name.<ext> in the folder a/b of the project's
	 * resources folder (the project itself when it has none), read fresh from disk; the result is
	 * the NamedResource in it, null if there is no such file.
	 */
	public EObject getNamedResource(IProject project, String name) {
		if (project == null || name == null || name.isEmpty()) {
			return null;
		}
		SpecialFolder resources = ZionUtil.getSpecialFolder(project, "com.tibco.amx.zion.resource");
		IContainer folder = resources == null ? project : project.getFolder(resources.getLocation());
		String[] segments = name.split("\\.");
		for (int i = 0; i < segments.length - 1; i++) {
			folder = folder.getFolder(new org.eclipse.core.runtime.Path(segments[i]));
		}
		String localName = segments[segments.length - 1];
		try {
			if (!folder.exists()) {
				return null;
			}
			for (IResource member : folder.members()) {
				if (member instanceof IFile && member.getName().startsWith(localName + ".")
						&& member.getName().indexOf('.', localName.length() + 1) < 0) {
					EObject found = load((IFile) member);
					if (found != null) {
						return found;
					}
				}
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	private static EObject load(IFile file) throws java.io.IOException {
		URI uri = URI.createPlatformResourceURI(file.getFullPath().toString(), true);
		Resource.Factory factory = Resource.Factory.Registry.INSTANCE.getFactory(uri);
		if (factory == null) {
			factory = new XMIResourceFactoryImpl();
		}
		Resource resource = factory.createResource(uri);
		new ResourceSetImpl().getResources().add(resource);
		resource.load(null);
		for (Iterator<EObject> it = resource.getAllContents(); it.hasNext();) {
			EObject object = it.next();
			if ("NamedResource".equals(object.eClass().getName())) {
				return object;
			}
		}
		return null;
	}
}
