/*
 * Declares a model object holding two strings: a redefine element and a control element value.
 */
package com.tibco.bw.sharedresource.copybook.model.copybook;

import org.eclipse.emf.ecore.EObject;

public interface RedefElementValue extends EObject {
    String getRedefElement();

    void setRedefElement(String v);

    String getControlElementValue();

    void setControlElementValue(String v);

} // RedefElementValue
