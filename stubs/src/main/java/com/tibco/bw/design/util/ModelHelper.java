// Stand-in for the design studio's model helper (not available): finds a shared resource of a project
// by its dotted name, the process that holds an activity, and the workspace file of a resource.
package com.tibco.bw.design.util;

import com.tibco.amf.design.sr.core.wc.SharedResourceNameIndexer;
import com.tibco.xpd.resources.WorkingCopy;
import com.tibco.xpd.resources.XpdResourcesPlugin;

import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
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
		IFile file = SharedResourceNameIndexer.resolve(name, project);
		try {
			return file == null ? null : load(file);
		} catch (Exception e) {
			return null;
		}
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

	/** True for the root object of a process file (.bwp). */
	public boolean isProcess(EObject eObject) {
		return eObject != null && eObject.eContainer() == null && eObject.eResource() != null
				&& "bwp".equals(eObject.eResource().getURI().fileExtension());
	}

	/** The name of the nearest named object that holds the activity's configuration. */
	public String getActivityName(EObject eObject) {
		for (EObject e = eObject == null ? null : eObject.eContainer(); e != null && e.eContainer() != null; e = e.eContainer()) {
			String name = nameOf(e);
			if (name != null) {
				return name;
			}
		}
		return null;
	}

	/** The process's name, else its file name without the extension. */
	public String getProcessName(EObject eObject) {
		EObject process = getProcess(eObject);
		String name = nameOf(process);
		if (name == null && process != null && process.eResource() != null) {
			name = process.eResource().getURI().trimFileExtension().lastSegment();
		}
		return name;
	}

	/**
	 * The studio recomputes the activity's input and output report here; in this stand-in the
	 * report is derived from the activity signature whenever it is asked for, so none is kept.
	 */
	public void updateActivityReport(EObject activity) {
	}

	/**
	 * Moves the references to the old schema namespace in the open working copies to the new one,
	 * and saves those it changed.
	 */
	public void updateSchemaNamespace(IFile oldSchema, IFile newSchema, String oldNs, String newNs) {
		if (oldNs == null || oldNs.equals(newNs)) {
			return;
		}
		for (WorkingCopy wc : XpdResourcesPlugin.getDefault().getWorkingCopies()) {
			EObject root = wc.getRootElement();
			if (root == null) {
				continue;
			}
			boolean changed = false;
			for (TreeIterator<EObject> it = root.eAllContents(); it.hasNext();) {
				EObject e = it.next();
				for (EAttribute a : e.eClass().getEAllAttributes()) {
					if (!a.isMany() && a.isChangeable() && oldNs.equals(e.eGet(a))) {
						e.eSet(a, newNs);
						changed = true;
					}
				}
			}
			if (changed) {
				try {
					wc.save();
				} catch (java.io.IOException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	private static String nameOf(EObject eObject) {
		EStructuralFeature f = eObject == null ? null : eObject.eClass().getEStructuralFeature("name");
		Object name = f == null ? null : eObject.eGet(f);
		return name instanceof String ? (String) name : null;
	}
}
