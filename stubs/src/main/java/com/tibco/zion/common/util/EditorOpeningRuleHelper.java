// Stand-in for the design studio's editor rule helper (not available): marks working copies whose
// changes open editors should ignore while code updates and saves them.
package com.tibco.zion.common.util;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import com.tibco.xpd.resources.WorkingCopy;

public class EditorOpeningRuleHelper {

	private static final Set<WorkingCopy> IGNORING = Collections.synchronizedSet(
			Collections.newSetFromMap(new IdentityHashMap<WorkingCopy, Boolean>()));

	/** Starts ignoring changes of the working copy; returns whether that was already the case. */
	public static boolean startIgnoreChangesIfNotSet(WorkingCopy wc) {
		return !IGNORING.add(wc);
	}

	public static void stopIgnoreChangesIfNotSet(WorkingCopy wc) {
		IGNORING.remove(wc);
	}
}
