package com.tibco.bw.palette.dataconversion.model.dataconversion.impl;

import com.tibco.bw.palette.dataconversion.model.dataconversion.DataconversionPackage;
import com.tibco.bw.palette.dataconversion.model.dataconversion.ParseCopybookData;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * An implementation of the model object '<em><b>Parse Copybook Data</b></em>'.
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 * <li>{@link com.tibco.bw.palette.dataconversion.model.dataconversion.impl.ParseCopybookDataImpl#isReturnRemainingBytes
 * <em>Return Remaining Bytes</em>}</li>
 * <li>{@link com.tibco.bw.palette.dataconversion.model.dataconversion.impl.ParseCopybookDataImpl#isTrimStrings
 * <em>Trim Strings</em>}</li>
 * <li>{@link com.tibco.bw.palette.dataconversion.model.dataconversion.impl.ParseCopybookDataImpl#getInputType
 * <em>Input Type</em>}</li>
 * <li>{@link com.tibco.bw.palette.dataconversion.model.dataconversion.impl.ParseCopybookDataImpl#isEmptyNodes
 * <em>Empty Nodes</em>}</li>
 * <li>{@link com.tibco.bw.palette.dataconversion.model.dataconversion.impl.ParseCopybookDataImpl#isAllowIncompleteRead
 * <em>Allow Incomplete Read</em>}</li>
 * <li>{@link com.tibco.bw.palette.dataconversion.model.dataconversion.impl.ParseCopybookDataImpl#isAllowIncompleteText
 * <em>Allow Incomplete Text</em>}</li>
 * <li>{@link com.tibco.bw.palette.dataconversion.model.dataconversion.impl.ParseCopybookDataImpl#isIgnoreInvalid
 * <em>Ignore Invalid</em>}</li>
 * </ul>
 */
public class ParseCopybookDataImpl extends ActivityBaseImpl implements ParseCopybookData {
	/**
	 * The default value of the '{@link #isReturnRemainingBytes() <em>Return Remaining Bytes</em>}' attribute.
	 * 
	 * @see #isReturnRemainingBytes()
	 */
	protected static final boolean RETURN_REMAINING_BYTES_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #isReturnRemainingBytes() <em>Return Remaining Bytes</em>}' attribute.
	 * 
	 * @see #isReturnRemainingBytes()
	 */
	protected boolean returnRemainingBytes = RETURN_REMAINING_BYTES_EDEFAULT;

	/**
	 * The default value of the '{@link #isTrimStrings() <em>Trim Strings</em>}' attribute.
	 * 
	 * @see #isTrimStrings()
	 */
	protected static final boolean TRIM_STRINGS_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #isTrimStrings() <em>Trim Strings</em>}' attribute.
	 * 
	 * @see #isTrimStrings()
	 */
	protected boolean trimStrings = TRIM_STRINGS_EDEFAULT;

	/**
	 * The default value of the '{@link #getInputType() <em>Input Type</em>}' attribute.
	 * 
	 * @see #getInputType()
	 */
	protected static final String INPUT_TYPE_EDEFAULT = "file";

	/**
	 * The cached value of the '{@link #getInputType() <em>Input Type</em>}' attribute.
	 * 
	 * @see #getInputType()
	 */
	protected String inputType = INPUT_TYPE_EDEFAULT;

	/**
	 * The default value of the '{@link #isEmptyNodes() <em>Empty Nodes</em>}' attribute.
	 * 
	 * @see #isEmptyNodes()
	 */
	protected static final boolean EMPTY_NODES_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #isEmptyNodes() <em>Empty Nodes</em>}' attribute.
	 * 
	 * @see #isEmptyNodes()
	 */
	protected boolean emptyNodes = EMPTY_NODES_EDEFAULT;

	/**
	 * The default value of the '{@link #isAllowIncompleteRead() <em>Allow Incomplete Read</em>}' attribute.
	 * 
	 * @see #isAllowIncompleteRead()
	 */
	protected static final boolean ALLOW_INCOMPLETE_READ_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #isAllowIncompleteRead() <em>Allow Incomplete Read</em>}' attribute.
	 * 
	 * @see #isAllowIncompleteRead()
	 */
	protected boolean allowIncompleteRead = ALLOW_INCOMPLETE_READ_EDEFAULT;

	/**
	 * The default value of the '{@link #isAllowIncompleteText() <em>Allow Incomplete Text</em>}' attribute.
	 * 
	 * @see #isAllowIncompleteText()
	 */
	protected static final boolean ALLOW_INCOMPLETE_TEXT_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #isAllowIncompleteText() <em>Allow Incomplete Text</em>}' attribute.
	 * 
	 * @see #isAllowIncompleteText()
	 */
	protected boolean allowIncompleteText = ALLOW_INCOMPLETE_TEXT_EDEFAULT;

	/**
	 * The default value of the '{@link #isIgnoreInvalid() <em>Ignore Invalid</em>}' attribute.
	 * 
	 * @see #isIgnoreInvalid()
	 */
	protected static final boolean IGNORE_INVALID_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #isIgnoreInvalid() <em>Ignore Invalid</em>}' attribute.
	 * 
	 * @see #isIgnoreInvalid()
	 */
	protected boolean ignoreInvalid = IGNORE_INVALID_EDEFAULT;

	/**
	 * Instances are expected to come from DataconversionFactory rather than direct construction.
	 */
	protected ParseCopybookDataImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// The feature IDs 7..13 used throughout this class are relative to this EClass.
		return DataconversionPackage.Literals.PARSE_COPYBOOK_DATA;
	}

	@Override
	public boolean isReturnRemainingBytes() {
		return returnRemainingBytes;
	}

	// feature ids 7..13 follow the seven inherited ActivityBase attributes
	@Override
	public void setReturnRemainingBytes(boolean newReturnRemainingBytes) {
		// The old value is kept so that the notification carries both the old and the new value. A
		// notification is sent even when the two are equal.
		boolean oldReturnRemainingBytes = returnRemainingBytes;
		returnRemainingBytes = newReturnRemainingBytes;
		if (eNotificationRequired()) {
			// The ID 7 passed here must match the ID the package assigns to returnRemainingBytes.
			// A mismatch would report changes against the wrong feature.
			eNotify(new ENotificationImpl(this, Notification.SET,
					7, oldReturnRemainingBytes,
					returnRemainingBytes));
		}
	}

	@Override
	public boolean isTrimStrings() {
		return trimStrings;
	}

	@Override
	public void setTrimStrings(boolean newTrimStrings) {
		boolean oldTrimStrings = trimStrings;
		trimStrings = newTrimStrings;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET, 8,
					oldTrimStrings, trimStrings));
		}
	}

	@Override
	public String getInputType() {
		return inputType;
	}

	@Override
	public void setInputType(String newInputType) {
		String oldInputType = inputType;
		// A null value is accepted and stored as is. eIsSet then reports it as set, because it
		// differs from the default "file".
		inputType = newInputType;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET, 9,
					oldInputType, inputType));
		}
	}

	@Override
	public boolean isEmptyNodes() {
		return emptyNodes;
	}

	@Override
	public void setEmptyNodes(boolean newEmptyNodes) {
		boolean oldEmptyNodes = emptyNodes;
		emptyNodes = newEmptyNodes;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET, 10,
					oldEmptyNodes, emptyNodes));
		}
	}

	@Override
	public boolean isAllowIncompleteRead() {
		return allowIncompleteRead;
	}

	@Override
	public void setAllowIncompleteRead(boolean newAllowIncompleteRead) {
		boolean oldAllowIncompleteRead = allowIncompleteRead;
		allowIncompleteRead = newAllowIncompleteRead;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET,
					11, oldAllowIncompleteRead,
					allowIncompleteRead));
		}
	}

	@Override
	public boolean isAllowIncompleteText() {
		return allowIncompleteText;
	}

	@Override
	public void setAllowIncompleteText(boolean newAllowIncompleteText) {
		boolean oldAllowIncompleteText = allowIncompleteText;
		allowIncompleteText = newAllowIncompleteText;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET,
					12, oldAllowIncompleteText,
					allowIncompleteText));
		}
	}

	@Override
	public boolean isIgnoreInvalid() {
		return ignoreInvalid;
	}

	@Override
	public void setIgnoreInvalid(boolean newIgnoreInvalid) {
		boolean oldIgnoreInvalid = ignoreInvalid;
		ignoreInvalid = newIgnoreInvalid;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET,
					13, oldIgnoreInvalid, ignoreInvalid));
		}
	}

	/**
	 * Reflective read for IDs 7..13. Any other ID is delegated to ActivityBaseImpl, which owns the
	 * inherited features 0..6. Boolean fields are returned autoboxed.
	 */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case 7:
			return isReturnRemainingBytes();
		case 8:
			return isTrimStrings();
		case 9:
			return getInputType();
		case 10:
			return isEmptyNodes();
		case 11:
			return isAllowIncompleteRead();
		case 12:
			return isAllowIncompleteText();
		case 13:
			return isIgnoreInvalid();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case 7:
			setReturnRemainingBytes((Boolean) newValue);
			return;
		case 8:
			setTrimStrings((Boolean) newValue);
			return;
		case 9:
			setInputType((String) newValue);
			return;
		case 10:
			setEmptyNodes((Boolean) newValue);
			return;
		case 11:
			setAllowIncompleteRead((Boolean) newValue);
			return;
		case 12:
			setAllowIncompleteText((Boolean) newValue);
			return;
		case 13:
			setIgnoreInvalid((Boolean) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Unsetting restores the default through the normal setter, so listeners receive a SET
	 * notification instead of an UNSET one.
	 */
	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case 7:
			setReturnRemainingBytes(RETURN_REMAINING_BYTES_EDEFAULT);
			return;
		case 8:
			setTrimStrings(TRIM_STRINGS_EDEFAULT);
			return;
		case 9:
			setInputType(INPUT_TYPE_EDEFAULT);
			return;
		case 10:
			setEmptyNodes(EMPTY_NODES_EDEFAULT);
			return;
		case 11:
			setAllowIncompleteRead(ALLOW_INCOMPLETE_READ_EDEFAULT);
			return;
		case 12:
			setAllowIncompleteText(ALLOW_INCOMPLETE_TEXT_EDEFAULT);
			return;
		case 13:
			setIgnoreInvalid(IGNORE_INVALID_EDEFAULT);
			return;
		}
		super.eUnset(featureID);
	}

	/**
	 * Here "set" means "differs from the default". A value explicitly set to its default reports
	 * false, so it may be omitted when the object is serialized.
	 */
	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case 7:
			return returnRemainingBytes != RETURN_REMAINING_BYTES_EDEFAULT;
		case 8:
			return trimStrings != TRIM_STRINGS_EDEFAULT;
		case 9:
			// This uses a null-safe comparison. With the default "file", a null inputType counts
			// as set.
			return INPUT_TYPE_EDEFAULT == null ? inputType != null : !INPUT_TYPE_EDEFAULT.equals(inputType);
		case 10:
			return emptyNodes != EMPTY_NODES_EDEFAULT;
		case 11:
			return allowIncompleteRead != ALLOW_INCOMPLETE_READ_EDEFAULT;
		case 12:
			return allowIncompleteText != ALLOW_INCOMPLETE_TEXT_EDEFAULT;
		case 13:
			return ignoreInvalid != IGNORE_INVALID_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// For an unresolved proxy, only the base description is printed. The field values have not
		// been loaded.
		if (eIsProxy()) {
			return super.toString();
		}

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (returnRemainingBytes: ");
		result.append(returnRemainingBytes);
		result.append(", trimStrings: ");
		result.append(trimStrings);
		result.append(", inputType: ");
		result.append(inputType);
		result.append(", emptyNodes: ");
		result.append(emptyNodes);
		result.append(", allowIncompleteRead: ");
		result.append(allowIncompleteRead);
		result.append(", allowIncompleteText: ");
		result.append(allowIncompleteText);
		result.append(", ignoreInvalid: ");
		result.append(ignoreInvalid);
		result.append(')');
		return result.toString();
	}

}
