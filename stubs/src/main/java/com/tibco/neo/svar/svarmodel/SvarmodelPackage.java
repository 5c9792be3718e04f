// Stand-in for the host platform's substitution-variable model package (not available): one class,
// SubstitutableObject, with one feature (id 0), registered under its namespace URI.
package com.tibco.neo.svar.svarmodel;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

import com.tibco.neo.svar.svarmodel.impl.SvarmodelPackageImpl;

public interface SvarmodelPackage extends EPackage {

	String eNS_URI = "http://xsd.tns.tibco.com/neo/svar/svarmodel";

	SvarmodelPackage eINSTANCE = SvarmodelPackageImpl.init();

	int SUBSTITUTABLE_OBJECT__SUBSTITUTION_BINDINGS = 0;

	EClass getSubstitutableObject();

	EAttribute getSubstitutableObject_SubstitutionBindings();
}
