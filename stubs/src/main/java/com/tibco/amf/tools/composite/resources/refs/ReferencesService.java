// Stand-in for the design studio's find-references service (not available): asks each registered
// references provider (the studio registers them from plug-in extensions) for the references in
// every working copy, and keeps those whose target is the given object.
package com.tibco.amf.tools.composite.resources.refs;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.emf.ecore.EObject;

import com.tibco.xpd.resources.WorkingCopy;
import com.tibco.xpd.resources.XpdResourcesPlugin;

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
}
