// Stand-in for the BPEL model's utilities (org.eclipse.bpel.model is not served): the namespace
// map adapter of a process element.
package org.eclipse.bpel.model.util;

import java.util.LinkedHashMap;

import org.eclipse.bpel.model.adapters.INamespaceMap;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;

public class BPELUtils {

	/** The object's namespace map; an empty one is attached when the object has none yet. */
	public static INamespaceMap getNamespaceMap(EObject eObject) {
		for (Adapter adapter : eObject.eAdapters()) {
			if (adapter instanceof INamespaceMap) {
				return (INamespaceMap) adapter;
			}
		}
		NamespaceMap map = new NamespaceMap();
		eObject.eAdapters().add(map);
		return map;
	}

	private static class NamespaceMap extends LinkedHashMap<String, String> implements INamespaceMap {
		private static final long serialVersionUID = 1L;

		private Notifier target;

		public void notifyChanged(Notification notification) {
		}

		public Notifier getTarget() {
			return target;
		}

		public void setTarget(Notifier newTarget) {
			target = newTarget;
		}

		public boolean isAdapterForType(Object type) {
			return type == INamespaceMap.class;
		}
	}
}
