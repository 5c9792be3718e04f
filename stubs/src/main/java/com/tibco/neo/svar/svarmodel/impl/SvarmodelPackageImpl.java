// Stand-in for the host platform's substitution-variable model package (not available).
package com.tibco.neo.svar.svarmodel.impl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

import com.tibco.neo.svar.svarmodel.SubstitutableObject;
import com.tibco.neo.svar.svarmodel.SvarmodelPackage;

public class SvarmodelPackageImpl extends EPackageImpl implements SvarmodelPackage {

	private EClass substitutableObjectEClass;

	private SvarmodelPackageImpl() {
		super(eNS_URI, null);
	}

	public static SvarmodelPackage init() {
		Object registered = EPackage.Registry.INSTANCE.get(eNS_URI);
		if (registered instanceof SvarmodelPackage) return (SvarmodelPackage)registered;
		SvarmodelPackageImpl thePackage = new SvarmodelPackageImpl();
		thePackage.setName("svarmodel");
		thePackage.setNsPrefix("svarmodel");
		thePackage.substitutableObjectEClass = thePackage.createEClass(0);
		thePackage.createEAttribute(thePackage.substitutableObjectEClass, SUBSTITUTABLE_OBJECT__SUBSTITUTION_BINDINGS);
		thePackage.initEClass(thePackage.substitutableObjectEClass, SubstitutableObject.class, "SubstitutableObject", IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		thePackage.initEAttribute(thePackage.getSubstitutableObject_SubstitutionBindings(), thePackage.ecorePackage.getEString(), "substitutionBindings", null, 0, -1, SubstitutableObject.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		thePackage.freeze();
		EPackage.Registry.INSTANCE.put(eNS_URI, thePackage);
		return thePackage;
	}

	public EClass getSubstitutableObject() {
		return substitutableObjectEClass;
	}

	public EAttribute getSubstitutableObject_SubstitutionBindings() {
		return (EAttribute)substitutableObjectEClass.getEStructuralFeatures().get(0);
	}
}
