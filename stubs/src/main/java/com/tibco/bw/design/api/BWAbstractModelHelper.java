// Stand-in for the design studio's base class of model helpers (not available): creates a new
// configuration with its defaults, and answers whether a schema change must update an activity
// (by default it never must, and an update changes nothing).
package com.tibco.bw.design.api;

import javax.xml.namespace.QName;

import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroupDefinition;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;

public abstract class BWAbstractModelHelper implements BWActivityModelHelper {

	public boolean needToUpdateActivity(Object context, XSDSchema srcSchema, String srcNamespace, String targetNamespace) {
		return false;
	}

	public boolean needToUpdateActivity(Object context, XSDElementDeclaration srcEl, QName activityType, QName activityName) {
		return false;
	}

	public boolean needToUpdateActivity(Object context, XSDTypeDefinition srcTypeDef, QName activityType, QName activityName) {
		return false;
	}

	public boolean needToUpdateActivity(Object context, XSDModelGroupDefinition modeldef, QName activityType, QName activityName) {
		return false;
	}

	public void updateActivity(Object context, XSDSchema schema, String srcNamespace, String targetNamespace) {
	}

	public void updateActivity(Object context, XSDElementDeclaration srcEl, QName activityType, QName activityName) {
	}

	public void updateActivity(Object context, XSDTypeDefinition srcTypeDef, QName activityType, QName activityName) {
	}

	public void updateActivity(Object context, XSDModelGroupDefinition modeldef, QName activityType, QName activityName) {
	}
}
