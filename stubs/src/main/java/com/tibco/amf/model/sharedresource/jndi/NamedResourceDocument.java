// Stand-in for the platform's shared resource model (not available): the document root that holds
// one named resource.
package com.tibco.amf.model.sharedresource.jndi;

import org.eclipse.emf.ecore.EObject;

public interface NamedResourceDocument extends EObject {

	void setNamedResource(NamedResource namedResource);
}
