// Stand-in for the platform's shared resource model (not available): a named shared resource of a
// given type that holds its configuration object as a contained child.
package com.tibco.amf.model.sharedresource.jndi;

import javax.xml.namespace.QName;

import org.eclipse.emf.ecore.EObject;

public interface NamedResource extends EObject {

	String getName();

	void setName(String name);

	void setDescription(String description);

	QName getType();

	void setType(QName type);

	/** The configuration; it is contained, so its eContainer() is this resource. */
	EObject getConfiguration();

	void setConfiguration(EObject configuration);
}
