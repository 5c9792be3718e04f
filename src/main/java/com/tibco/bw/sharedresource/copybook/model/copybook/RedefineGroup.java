/*
 * Declares a model object naming a redefined field, a default element and a control element,
 * together with its list of RedefElementValue entries.
 */
package com.tibco.bw.sharedresource.copybook.model.copybook;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface RedefineGroup extends EObject {
    String getRedefinedField();

    void setRedefinedField(String v);

    String getDefaultElement();

    void setDefaultElement(String v);

    String getControlElement();

    void setControlElement(String v);

    EList<RedefElementValue> getRedefElementValues();

} // RedefineGroup
