// Stand-in for the design studio's find-references service (not available): asks each registered
// references provider (the studio registers them from plug-in extensions) for the references in
// every working copy, and keeps those whose target is the given object. As the studio's index covers
// the whole workspace, the working copies of the process files of the workspace's projects are opened
// first (the studio's references to shared resources come from processes).
package com.tibco.amf.tools.composite.resources.refs;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.ecore.EObject;

import com.tibco.xpd.resources.WorkingCopy;
import com.tibco.xpd.resources.XpdResourcesPlugin;

import stubs.process.ProcessModel;
import stubs.workspace.DiskWorkspace;

public class ReferencesService {

	private final List<ReferencesProvider> providers = new CopyOnWriteArrayList<ReferencesProvider>();

	/** What the studio does for each references-provider extension. */
	public void addProvider(ReferencesProvider provider) {
		providers.add(provider);
	}

	public Set<ElementReference> findReferences(EObject target) {
		Set<ElementReference> result = new LinkedHashSet<ElementReference>();
		for (ReferencesProvider provider : providers) {
			String targetId = provider.getTargetIdentifier(target);
			if (targetId == null) {
				continue;
			}
			openProcesses();
			for (WorkingCopy wc : XpdResourcesPlugin.getDefault().getWorkingCopies()) {
				if (wc.getRootElement() == null) {
					continue;
				}
				for (ElementReference reference : provider.getReferences(wc)) {
					if (targetId.equals(reference.getTargetIdentifier())) {
						result.add(reference);
					}
				}
			}
		}
		return result;
	}

	private static void openProcesses() {
		IWorkspaceRoot root = DiskWorkspace.getRoot();
		if (root == null) {
			return;
		}
		try {
			root.accept(resource -> {
				if (resource.getType() == IResource.FILE && ProcessModel.EXTENSION.equals(resource.getFileExtension())) {
					XpdResourcesPlugin.getDefault().getWorkingCopy(resource);
				}
				return true;
			});
		} catch (CoreException e) {
			throw new IllegalStateException(e);
		}
	}
}
