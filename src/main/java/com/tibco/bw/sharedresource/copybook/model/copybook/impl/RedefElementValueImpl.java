package com.tibco.bw.sharedresource.copybook.model.copybook.impl;

import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookPackage;
import com.tibco.bw.sharedresource.copybook.model.copybook.RedefElementValue;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * An implementation of the model object '<em><b>Redef Element Value</b></em>'.
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.tibco.bw.sharedresource.copybook.model.copybook.impl.RedefElementValueImpl#getRedefElement <em>Redef Element</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.copybook.model.copybook.impl.RedefElementValueImpl#getControlElementValue <em>Control Element Value</em>}</li>
 * </ul>
 */
public class RedefElementValueImpl extends EObjectImpl implements RedefElementValue {
	/**
	 * The default value of the '{@link #getRedefElement() <em>Redef Element</em>}' attribute.
	 * @see #getRedefElement()
	 */
	protected static final String REDEF_ELEMENT_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getRedefElement() <em>Redef Element</em>}' attribute.
	 * @see #getRedefElement()
	 */
	protected String redefElement = REDEF_ELEMENT_EDEFAULT;

	/**
	 * The default value of the '{@link #getControlElementValue() <em>Control Element Value</em>}' attribute.
	 * @see #getControlElementValue()
	 */
	protected static final String CONTROL_ELEMENT_VALUE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getControlElementValue() <em>Control Element Value</em>}' attribute.
	 * @see #getControlElementValue()
	 */
	protected String controlElementValue = CONTROL_ELEMENT_VALUE_EDEFAULT;

	/**
	 * Instances are meant to come from CopybookFactory, since this constructor is protected.
	 */
	protected RedefElementValueImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// This links the instance to the REDEF_ELEMENT_VALUE EClass that CopybookPackageImpl
		// builds.
		return CopybookPackage.Literals.REDEF_ELEMENT_VALUE;
	}

	public String getRedefElement() {
		return redefElement;
	}

	public void setRedefElement(String newRedefElement) {
		String oldRedefElement = redefElement;
		redefElement = newRedefElement;
		// A notification is built only when adapters are listening. The event carries feature ID 0
		// with the old and new values, even when they are equal.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldRedefElement, redefElement));
	}

	public String getControlElementValue() {
		return controlElementValue;
	}

	public void setControlElementValue(String newControlElementValue) {
		String oldControlElementValue = controlElementValue;
		controlElementValue = newControlElementValue;
		// This reports feature ID 1, matching the position of controlElementValue in the package.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldControlElementValue, controlElementValue));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		// The case numbers are the feature IDs from createPackageContents: 0 is redefElement and 1
		// is controlElementValue. Any other ID goes to the superclass.
		switch (featureID) {
			case 0:
				return getRedefElement();
			case 1:
				return getControlElementValue();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				// A non-String value throws ClassCastException here.
				setRedefElement((String)newValue);
				return;
			case 1:
				setControlElementValue((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				// Unsetting stores the null default through the setter, so listeners are still
				// notified.
				setRedefElement(REDEF_ELEMENT_EDEFAULT);
				return;
			case 1:
				setControlElementValue(CONTROL_ELEMENT_VALUE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				// Because both defaults are null, this reduces to a non-null check. An empty
				// string still counts as set.
				return REDEF_ELEMENT_EDEFAULT == null ? redefElement != null : !REDEF_ELEMENT_EDEFAULT.equals(redefElement);
			case 1:
				return CONTROL_ELEMENT_VALUE_EDEFAULT == null ? controlElementValue != null : !CONTROL_ELEMENT_VALUE_EDEFAULT.equals(controlElementValue);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy prints only its superclass form, without the attribute values.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (redefElement: ");
		result.append(redefElement);
		result.append(", controlElementValue: ");
		result.append(controlElementValue);
		result.append(')');
		return result.toString();
	}

} //RedefElementValueImpl
