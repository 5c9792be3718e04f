// Stand-in for the host platform's substitution-variable model (not available): the EMF base class of
// an object with substitution bindings (feature id 0).
package com.tibco.neo.svar.svarmodel.impl;

import java.util.Collection;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;

import com.tibco.neo.svar.svarmodel.SubstitutableObject;
import com.tibco.neo.svar.svarmodel.SvarmodelPackage;

public abstract class SubstitutableObjectImpl extends MinimalEObjectImpl.Container implements SubstitutableObject {

	protected EList<String> substitutionBindings;

	protected SubstitutableObjectImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return SvarmodelPackage.eINSTANCE.getSubstitutableObject();
	}

	public EList<String> getSubstitutionBindings() {
		if (substitutionBindings == null) {
			substitutionBindings = new EDataTypeUniqueEList<String>(String.class, this, SvarmodelPackage.SUBSTITUTABLE_OBJECT__SUBSTITUTION_BINDINGS);
		}
		return substitutionBindings;
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		if (featureID == SvarmodelPackage.SUBSTITUTABLE_OBJECT__SUBSTITUTION_BINDINGS) return getSubstitutionBindings();
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		if (featureID == SvarmodelPackage.SUBSTITUTABLE_OBJECT__SUBSTITUTION_BINDINGS) {
			getSubstitutionBindings().clear();
			getSubstitutionBindings().addAll((Collection<? extends String>)newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		if (featureID == SvarmodelPackage.SUBSTITUTABLE_OBJECT__SUBSTITUTION_BINDINGS) {
			getSubstitutionBindings().clear();
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		if (featureID == SvarmodelPackage.SUBSTITUTABLE_OBJECT__SUBSTITUTION_BINDINGS) return substitutionBindings != null && !substitutionBindings.isEmpty();
		return super.eIsSet(featureID);
	}
}
