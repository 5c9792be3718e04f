// Stand-in for the design studio's working-copy lookup (not available).
package com.tibco.xpd.resources.util;

import org.eclipse.emf.ecore.EObject;

import com.tibco.xpd.resources.WorkingCopy;
import com.tibco.xpd.resources.XpdResourcesPlugin;

public class WorkingCopyUtil {

	/** The working copy whose model holds the object, or null. */
	public static WorkingCopy getWorkingCopyFor(EObject eObject) {
		if (eObject == null || eObject.eResource() == null) {
			return null;
		}
		for (WorkingCopy wc : XpdResourcesPlugin.getDefault().getWorkingCopies()) {
			EObject root = wc.getRootElement();
			if (root != null && root.eResource() == eObject.eResource()) {
				return wc;
			}
		}
		return null;
	}
}
