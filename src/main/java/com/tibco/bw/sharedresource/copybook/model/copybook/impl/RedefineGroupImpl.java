/*
 * Implements the RedefineGroup model object: three string attributes plus an owned list of
 * RedefElementValue objects. Each setter stores the new value and sends an EMF SET notification to
 * listeners, tagged with the feature's ID. The reflective methods eGet, eSet, eUnset and eIsSet
 * map feature IDs 0 to 3 to those members, in the same order CopybookPackageImpl creates the
 * features. The list is created only when first requested, and eIsSet relies on that lazy
 * creation.
 */
package com.tibco.bw.sharedresource.copybook.model.copybook.impl;

import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookPackage;
import com.tibco.bw.sharedresource.copybook.model.copybook.RedefElementValue;
import com.tibco.bw.sharedresource.copybook.model.copybook.RedefineGroup;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * An implementation of the model object '<em><b>Redefine Group</b></em>'.
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.tibco.bw.sharedresource.copybook.model.copybook.impl.RedefineGroupImpl#getRedefinedField <em>Redefined Field</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.copybook.model.copybook.impl.RedefineGroupImpl#getDefaultElement <em>Default Element</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.copybook.model.copybook.impl.RedefineGroupImpl#getControlElement <em>Control Element</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.copybook.model.copybook.impl.RedefineGroupImpl#getRedefElementValues <em>Redef Element Values</em>}</li>
 * </ul>
 */
public class RedefineGroupImpl extends EObjectImpl implements RedefineGroup {
	/**
	 * The default value of the '{@link #getRedefinedField() <em>Redefined Field</em>}' attribute.
	 * @see #getRedefinedField()
	 */
	protected static final String REDEFINED_FIELD_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getRedefinedField() <em>Redefined Field</em>}' attribute.
	 * @see #getRedefinedField()
	 */
	protected String redefinedField = REDEFINED_FIELD_EDEFAULT;

	/**
	 * The default value of the '{@link #getDefaultElement() <em>Default Element</em>}' attribute.
	 * @see #getDefaultElement()
	 */
	protected static final String DEFAULT_ELEMENT_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getDefaultElement() <em>Default Element</em>}' attribute.
	 * @see #getDefaultElement()
	 */
	protected String defaultElement = DEFAULT_ELEMENT_EDEFAULT;

	/**
	 * The default value of the '{@link #getControlElement() <em>Control Element</em>}' attribute.
	 * @see #getControlElement()
	 */
	protected static final String CONTROL_ELEMENT_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getControlElement() <em>Control Element</em>}' attribute.
	 * @see #getControlElement()
	 */
	protected String controlElement = CONTROL_ELEMENT_EDEFAULT;

	/**
	 * The cached value of the '{@link #getRedefElementValues() <em>Redef Element Values</em>}' containment reference list.
	 * @see #getRedefElementValues()
	 */
	protected EList<RedefElementValue> redefElementValues;

	/**
	 * A new group starts with all three strings at their null defaults and no list allocated.
	 */
	protected RedefineGroupImpl() {
		super();
	}

	/**
	 * The metaclass returned here defines the feature IDs 0 to 3 that the switches below dispatch
	 * on.
	 */
	@Override
	protected EClass eStaticClass() {
		return CopybookPackage.Literals.REDEFINE_GROUP;
	}

	public String getRedefinedField() {
		return redefinedField;
	}

	/**
	 * The old value is captured before assignment so the notification can carry both the old and
	 * the new value. Listeners are notified only when eNotificationRequired reports that someone
	 * is listening.
	 */
	public void setRedefinedField(String newRedefinedField) {
		String oldRedefinedField = redefinedField;
		redefinedField = newRedefinedField;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldRedefinedField, redefinedField));
	}

	public String getDefaultElement() {
		return defaultElement;
	}

	/**
	 * This follows the same pattern as setRedefinedField, using feature ID 1.
	 */
	public void setDefaultElement(String newDefaultElement) {
		String oldDefaultElement = defaultElement;
		defaultElement = newDefaultElement;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldDefaultElement, defaultElement));
	}

	public String getControlElement() {
		return controlElement;
	}

	/**
	 * This follows the same pattern, using feature ID 2; this is the attribute the package marks
	 * optional.
	 */
	public void setControlElement(String newControlElement) {
		String oldControlElement = controlElement;
		controlElement = newControlElement;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldControlElement, controlElement));
	}

	/**
	 * The list is built lazily and bound to this object as a containment list with feature ID 3.
	 * Adding an element makes this group its container.
	 */
	public EList<RedefElementValue> getRedefElementValues() {
		if (redefElementValues == null) {
			redefElementValues = new EObjectContainmentEList<RedefElementValue>(RedefElementValue.class, this, 3);
		}
		return redefElementValues;
	}

	/**
	 * The containment list's owner (this group, feature ID 3) is called here to detach a contained
	 * value when it is moved out. basicRemove drops it from the list and returns the notification
	 * chain it was given, possibly extended.
	 */
	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 3:
				return ((InternalEList<?>)getRedefElementValues()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * The resolve and coreType flags are not used for these four features. Case 3 returns the live
	 * list and creates it if it is missing.
	 */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getRedefinedField();
			case 1:
				return getDefaultElement();
			case 2:
				return getControlElement();
			case 3:
				return getRedefElementValues();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Case 3 replaces the list's contents, first clearing and then adding every element. Passing a
	 * non-collection value fails at the cast.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setRedefinedField((String)newValue);
				return;
			case 1:
				setDefaultElement((String)newValue);
				return;
			case 2:
				setControlElement((String)newValue);
				return;
			case 3:
				getRedefElementValues().clear();
				getRedefElementValues().addAll((Collection<? extends RedefElementValue>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Unsetting the list empties it but leaves the list object in place.
	 */
	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setRedefinedField(REDEFINED_FIELD_EDEFAULT);
				return;
			case 1:
				setDefaultElement(DEFAULT_ELEMENT_EDEFAULT);
				return;
			case 2:
				setControlElement(CONTROL_ELEMENT_EDEFAULT);
				return;
			case 3:
				getRedefElementValues().clear();
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * Because every default is null, a string feature counts as set whenever it is non-null. The
	 * list counts as set only if it exists and has at least one element, so an empty list reports
	 * false.
	 */
	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return REDEFINED_FIELD_EDEFAULT == null ? redefinedField != null : !REDEFINED_FIELD_EDEFAULT.equals(redefinedField);
			case 1:
				return DEFAULT_ELEMENT_EDEFAULT == null ? defaultElement != null : !DEFAULT_ELEMENT_EDEFAULT.equals(defaultElement);
			case 2:
				return CONTROL_ELEMENT_EDEFAULT == null ? controlElement != null : !CONTROL_ELEMENT_EDEFAULT.equals(controlElement);
			case 3:
				return redefElementValues != null && !redefElementValues.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * Proxies fall back to the inherited form. Otherwise the three strings are appended, with null
	 * printed as null, and the list is left out.
	 */
	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (redefinedField: ");
		result.append(redefinedField);
		result.append(", defaultElement: ");
		result.append(defaultElement);
		result.append(", controlElement: ");
		result.append(controlElement);
		result.append(')');
		return result.toString();
	}

} //RedefineGroupImpl
