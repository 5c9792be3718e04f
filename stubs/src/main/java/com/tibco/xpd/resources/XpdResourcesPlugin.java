// Stand-in for the design studio's resources plug-in (com.tibco.xpd.resources.XpdResourcesPlugin): one
// editing domain for the studio, and one working copy per workspace file (a BWProcessWorkingCopy for a
// process file), loaded into the domain's resource set under its platform:/resource URI (the project's
// folder on disk is mapped for EMF).
package com.tibco.xpd.resources;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.plugin.EcorePlugin;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.ui.PlatformUI;

import com.tibco.bw.core.design.resource.wc.BWProcessWorkingCopy;

import stubs.process.ProcessModel;

public class XpdResourcesPlugin {

	private static final XpdResourcesPlugin DEFAULT = new XpdResourcesPlugin();

	private final TransactionalEditingDomain domain;
	private final Map<String, WorkingCopy> workingCopies = new HashMap<String, WorkingCopy>();

	private XpdResourcesPlugin() {
		ResourceSet rset = new ResourceSetImpl();
		rset.getResourceFactoryRegistry().getExtensionToFactoryMap().put(Resource.Factory.Registry.DEFAULT_EXTENSION, new XMIResourceFactoryImpl());
		domain = TransactionalEditingDomain.Factory.INSTANCE.createEditingDomain(rset);
	}

	public static XpdResourcesPlugin getDefault() {
		return DEFAULT;
	}

	/** Headless unless a workbench runs (this stand-in never starts one). */
	public static boolean isInHeadlessMode() {
		return !PlatformUI.isWorkbenchRunning();
	}

	public TransactionalEditingDomain getEditingDomain() {
		return domain;
	}

	public synchronized WorkingCopy getWorkingCopy(IResource resource) {
		if (resource == null || resource.getType() != IResource.FILE) {
			return null;
		}
		WorkingCopy wc = workingCopies.get(resource.getFullPath().toString());
		if (wc == null) {
			wc = new ResourceWorkingCopy(resource);
			if (ProcessModel.EXTENSION.equals(resource.getFileExtension())) {
				wc = new BWProcessWorkingCopy(wc);
			}
			workingCopies.put(resource.getFullPath().toString(), wc);
		}
		return wc;
	}

	/** The working copies handed out so far. */
	public synchronized List<WorkingCopy> getWorkingCopies() {
		return new java.util.ArrayList<WorkingCopy>(workingCopies.values());
	}

	/** A working copy over the EMF resource of one file. */
	private class ResourceWorkingCopy implements WorkingCopy {
		private final IResource file;
		private Resource resource;

		ResourceWorkingCopy(IResource file) {
			this.file = file;
		}

		private Resource getResource() {
			if (resource == null) {
				String project = file.getProject().getName();
				EcorePlugin.getPlatformResourceMap().put(project, URI.createFileURI(file.getProject().getLocation().toFile().getAbsolutePath() + "/"));
				URI uri = URI.createPlatformResourceURI(file.getFullPath().toString(), true);
				ResourceSet rset = domain.getResourceSet();
				resource = rset.getResource(uri, false);
				if (resource == null) {
					resource = file.getLocation().toFile().exists() ? rset.getResource(uri, true) : rset.createResource(uri);
				}
				resource.setTrackingModification(true);
			}
			return resource;
		}

		public EObject getRootElement() {
			List<EObject> contents = getResource().getContents();
			return contents.isEmpty() ? null : contents.get(0);
		}

		public boolean isReadOnly() {
			java.io.File f = file.getLocation().toFile();
			return f.exists() && !f.canWrite();
		}

		public boolean isWorkingCopyDirty() {
			return resource != null && resource.isModified();
		}

		public void save() throws IOException {
			getResource().save(Collections.emptyMap());
			resource.setModified(false);
		}

		public List<IResource> getEclipseResources() {
			return Collections.singletonList(file);
		}
	}
}
