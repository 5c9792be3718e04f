// Stand-in for the platform's shared resource model (not available): the factory of named
// resources, over a small EMF package built at run time (registered under its namespace so the
// resources save and load as XMI).
package com.tibco.amf.model.sharedresource.jndi;

import javax.xml.namespace.QName;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

public class JndiFactory {

	public static final String NS_URI = "urn:stand-in:sharedresource:jndi";

	public static final JndiFactory eINSTANCE = new JndiFactory();

	private final EClass namedResourceClass;
	private final EAttribute name;
	private final EAttribute description;
	private final EAttribute type;
	private final EReference configuration;
	private final EClass documentClass;
	private final EReference namedResource;

	private JndiFactory() {
		EcoreFactory f = EcoreFactory.eINSTANCE;
		EPackage pkg = f.createEPackage();
		pkg.setName("jndi");
		pkg.setNsPrefix("jndi");
		pkg.setNsURI(NS_URI);
		namedResourceClass = f.createEClass();
		namedResourceClass.setName("NamedResource");
		name = attribute(namedResourceClass, "name", EcorePackage.Literals.ESTRING);
		description = attribute(namedResourceClass, "description", EcorePackage.Literals.ESTRING);
		type = attribute(namedResourceClass, "type", EcorePackage.Literals.ESTRING);
		configuration = reference(namedResourceClass, "configuration", EcorePackage.Literals.EOBJECT);
		documentClass = f.createEClass();
		documentClass.setName("NamedResourceDocument");
		namedResource = reference(documentClass, "namedResource", namedResourceClass);
		pkg.getEClassifiers().add(namedResourceClass);
		pkg.getEClassifiers().add(documentClass);
		pkg.setEFactoryInstance(new org.eclipse.emf.ecore.impl.EFactoryImpl() {
			@Override
			public EObject create(EClass eClass) {
				return eClass == documentClass ? new NamedResourceDocumentImpl() : new NamedResourceImpl();
			}
		});
		EPackage.Registry.INSTANCE.put(NS_URI, pkg);
	}

	private static EAttribute attribute(EClass owner, String featureName, org.eclipse.emf.ecore.EDataType dataType) {
		EAttribute a = EcoreFactory.eINSTANCE.createEAttribute();
		a.setName(featureName);
		a.setEType(dataType);
		owner.getEStructuralFeatures().add(a);
		return a;
	}

	private static EReference reference(EClass owner, String featureName, EClass referenced) {
		EReference r = EcoreFactory.eINSTANCE.createEReference();
		r.setName(featureName);
		r.setEType(referenced);
		r.setContainment(true);
		owner.getEStructuralFeatures().add(r);
		return r;
	}

	public NamedResource createNamedResource() {
		return new NamedResourceImpl();
	}

	public NamedResourceDocument createNamedResourceDocument() {
		return new NamedResourceDocumentImpl();
	}

	private class NamedResourceImpl extends DynamicEObjectImpl implements NamedResource {
		NamedResourceImpl() {
			super(namedResourceClass);
		}

		public String getName() {
			return (String) eGet(name);
		}

		public void setName(String value) {
			eSet(name, value);
		}

		public void setDescription(String value) {
			eSet(description, value);
		}

		public QName getType() {
			String value = (String) eGet(type);
			return value == null ? null : QName.valueOf(value);
		}

		public void setType(QName value) {
			// kept in the "{namespace}local" form of QName.toString()
			eSet(type, value == null ? null : value.toString());
		}

		public EObject getConfiguration() {
			return (EObject) eGet(configuration);
		}

		public void setConfiguration(EObject value) {
			eSet(configuration, value);
		}
	}

	private class NamedResourceDocumentImpl extends DynamicEObjectImpl implements NamedResourceDocument {
		NamedResourceDocumentImpl() {
			super(documentClass);
		}

		public void setNamedResource(NamedResource value) {
			eSet(namedResource, value);
		}
	}
}
