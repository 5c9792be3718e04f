// Stand-in for the design studio's compound-control contract (com.tibco.bw.design.field.ICompoundControl): a
// field that must know the model object and feature it is bound to.
package com.tibco.bw.design.field;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

public interface ICompoundControl {

	void setInput(EObject input);

	void setEFeature(EStructuralFeature feature);
}
