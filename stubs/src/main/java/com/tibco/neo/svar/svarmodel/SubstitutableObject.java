// Stand-in for the host platform's substitution-variable model (not available): an object that can
// carry substitution bindings. Only what the Copybook model uses.
package com.tibco.neo.svar.svarmodel;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface SubstitutableObject extends EObject {

	EList<String> getSubstitutionBindings();
}
