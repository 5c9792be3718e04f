// Stand-in for the platform's shared resource model (not available): the factory of the resources
// that hold named resources, saved as XMI.
package com.tibco.amf.model.sharedresource.jndi.util;

import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

public class JndiResourceFactoryImpl extends XMIResourceFactoryImpl {
}
