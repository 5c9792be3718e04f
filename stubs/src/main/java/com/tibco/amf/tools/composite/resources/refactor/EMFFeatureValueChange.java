// Stand-in for the design studio's model refactoring change (not available): sets one feature of
// an object to a new value; its undo sets the old value back.
package com.tibco.amf.tools.composite.resources.refactor;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

public class EMFFeatureValueChange extends Change {

	protected EObject eObject;

	private final String featureName;

	private Object newValue;

	private String name;

	public EMFFeatureValueChange(EObject eObject, String featureName) {
		this.eObject = eObject;
		this.featureName = featureName;
		this.name = featureName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNewValue(Object newValue) {
		this.newValue = newValue;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void initializeValidationData(IProgressMonitor pm) {
	}

	@Override
	public RefactoringStatus isValid(IProgressMonitor pm) throws CoreException {
		if (eObject.eClass().getEStructuralFeature(featureName) == null) {
			return RefactoringStatus.createFatalErrorStatus(featureName);
		}
		return new RefactoringStatus();
	}

	@Override
	public Object getModifiedElement() {
		return eObject;
	}

	@Override
	public final Change perform(IProgressMonitor pm) throws CoreException {
		return doPerform(pm);
	}

	/** Sets the value and returns the change that sets the previous value back. */
	public Change doPerform(IProgressMonitor monitor) throws CoreException {
		EStructuralFeature feature = eObject.eClass().getEStructuralFeature(featureName);
		Object oldValue = eObject.eGet(feature);
		eObject.eSet(feature, newValue);
		EMFFeatureValueChange undo = new EMFFeatureValueChange(eObject, featureName);
		undo.setName(name);
		undo.setNewValue(oldValue);
		return undo;
	}
}
