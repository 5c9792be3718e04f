// Stand-in for the design studio's activity model helper interface (the studio is not available):
// creates the configuration object of an activity type.
package com.tibco.bw.design.api;

import org.eclipse.emf.ecore.EObject;

public interface BWActivityModelHelper {

	EObject createInstance();
}
