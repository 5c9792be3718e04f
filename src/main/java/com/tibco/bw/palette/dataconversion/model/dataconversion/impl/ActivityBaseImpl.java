/*
 * Stores seven configuration values as an EMF object: a copybook reference, two encodings, a
 * record delimiter and three flags. Each typed setter replaces its field and, when listeners are
 * attached, sends a SET notification with the old and new values under a numeric feature ID. The
 * reflective eGet, eSet, eUnset and eIsSet route the same IDs 0 to 6 to those accessors and to
 * each field's default. The ID in each setter's notification must therefore match its switch
 * cases.
 */
package com.tibco.bw.palette.dataconversion.model.dataconversion.impl;

import com.tibco.bw.palette.dataconversion.model.dataconversion.ActivityBase;
import com.tibco.bw.palette.dataconversion.model.dataconversion.DataconversionPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class ActivityBaseImpl extends EObjectImpl implements ActivityBase
{
    /**
     * Each EDEFAULT constant is its field's starting value, the value eUnset restores and the
     * value eIsSet compares against. The three string settings before the delimiter start as null.
     */
    protected static final String COPYBOOK_REFERENCE_EDEFAULT = null;
    protected String copybookReference = COPYBOOK_REFERENCE_EDEFAULT;
    protected static final String ENCODING_EDEFAULT = null;
    protected String encoding = ENCODING_EDEFAULT;
    protected static final String ENCODING_DISP1_EDEFAULT = null;
    protected String encodingDisp1 = ENCODING_DISP1_EDEFAULT;
    /**
     * Equals the stored value of the delimiter option set's none member, so a fresh object holds
     * "none" and eIsSet reports it as unset.
     */
    protected static final String DELIMITER_EDEFAULT = "none";
    protected String delimiter = DELIMITER_EDEFAULT;
    protected static final boolean BIG_ENDIAN_EDEFAULT = false;
    protected boolean bigEndian = BIG_ENDIAN_EDEFAULT;
    protected static final boolean MULTIPLE_RECORDS_EDEFAULT = false;
    protected boolean multipleRecords = MULTIPLE_RECORDS_EDEFAULT;
    /**
     * The only flag that starts true; setting it to false makes eIsSet report it as set.
     */
    protected static final boolean VALIDATE_XML_CHARS_EDEFAULT = true;
    protected boolean validateXmlChars = VALIDATE_XML_CHARS_EDEFAULT;
    /**
     * Protected, so instances come from the factory's createActivityBase or from subclasses.
     */
    protected ActivityBaseImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return DataconversionPackage.Literals.ACTIVITY_BASE;
    }

    @Override
    public String getCopybookReference()
    {
        return copybookReference;
    }

    @Override
    public void setCopybookReference(String newCopybookReference)
    {
        // The old value is captured before the overwrite so the notification can report both. The
        // notification fires even when the new value equals the old one.
        String oldCopybookReference = copybookReference;
        copybookReference = newCopybookReference;
        // False when no listeners are attached or delivery is off, which skips building the
        // notification object.
        if (eNotificationRequired()) {
            // Feature ID 0 here must match the copybook-reference case in eGet, eSet, eUnset and
            // eIsSet.
            eNotify(new ENotificationImpl(this, Notification.SET, 0, oldCopybookReference, copybookReference));
        }
    }

    @Override
    public String getEncoding() {
        return encoding;
    }

    @Override
    public void setEncoding(String newEncoding) {
        String oldEncoding = encoding;
        encoding = newEncoding;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, 1, oldEncoding, encoding));
        }
    }

    @Override
    public String getEncodingDisp1() {
        return encodingDisp1;
    }

    @Override
    public void setEncodingDisp1(String newEncodingDisp1) {
        String oldEncodingDisp1 = encodingDisp1;
        encodingDisp1 = newEncodingDisp1;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, 2, oldEncodingDisp1, encodingDisp1));
        }
    }

    @Override
    public String getDelimiter() {
        return delimiter;
    }

    @Override
    public void setDelimiter(String newDelimiter) {
        String oldDelimiter = delimiter;
        // Any text is stored as given; nothing here checks it against the delimiter option set.
        delimiter = newDelimiter;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, 3, oldDelimiter, delimiter));
        }
    }

    @Override
    public boolean isBigEndian() {
        return bigEndian;
    }

    @Override
    public void setBigEndian(boolean newBigEndian)
    {
        boolean oldBigEndian = bigEndian;
        bigEndian = newBigEndian;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, 4, oldBigEndian, bigEndian));
        }
    }

    @Override
    public boolean isMultipleRecords() {
        return multipleRecords;
    }

    @Override
    public void setMultipleRecords(boolean newMultipleRecords)
    {
        boolean oldMultipleRecords = multipleRecords;
        multipleRecords = newMultipleRecords;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, 5, oldMultipleRecords, multipleRecords));
        }
    }

    @Override
    public boolean isValidateXmlChars() {
        return validateXmlChars;
    }

    @Override
    public void setValidateXmlChars(boolean newValidateXmlChars) {
        boolean oldValidateXmlChars = validateXmlChars;
        validateXmlChars = newValidateXmlChars;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, 6, oldValidateXmlChars, validateXmlChars));
        }
    }

    /**
     * Boolean fields come back boxed as Boolean, and unknown IDs fall through to the superclass.
     */
    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType)
    {
        switch (featureID) {
            case 0:
                return getCopybookReference();
            case 1:
                return getEncoding();
            case 2:
                return getEncodingDisp1();
            case 3:
                return getDelimiter();
            case 4:
                return isBigEndian();
            case 5:
                return isMultipleRecords();
            case 6:
                return isValidateXmlChars();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    /**
     * Values are cast to the field's type, so a wrong type throws ClassCastException. Null for IDs
     * 4 to 6 throws NullPointerException on unboxing.
     */
    @Override
    public void eSet(int featureID, Object newValue)
    {
        switch (featureID) {
            case 0:
                setCopybookReference((String)newValue);
                return;
            case 1:
                setEncoding((String)newValue);
                return;
            case 2:
                setEncodingDisp1((String)newValue);
                return;
            case 3:
                setDelimiter((String)newValue);
                return;
            case 4:
                setBigEndian((Boolean)newValue);
                return;
            case 5:
                setMultipleRecords((Boolean)newValue);
                return;
            case 6:
                setValidateXmlChars((Boolean)newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    /**
     * Restores each default through the setter rather than the field, so listeners also see the
     * reset.
     */
    @Override
    public void eUnset(int featureID)
    {
        switch (featureID) {
            case 0:
                setCopybookReference(COPYBOOK_REFERENCE_EDEFAULT);
                return;
            case 1:
                setEncoding(ENCODING_EDEFAULT);
                return;
            case 2:
                setEncodingDisp1(ENCODING_DISP1_EDEFAULT);
                return;
            case 3:
                setDelimiter(DELIMITER_EDEFAULT);
                return;
            case 4:
                setBigEndian(BIG_ENDIAN_EDEFAULT);
                return;
            case 5:
                setMultipleRecords(MULTIPLE_RECORDS_EDEFAULT);
                return;
            case 6:
                setValidateXmlChars(VALIDATE_XML_CHARS_EDEFAULT);
                return;
        }
        super.eUnset(featureID);
    }

    /**
     * "Set" here means "differs from the default", not "was ever assigned". A delimiter explicitly
     * set to "none" still reports false, while "crlf" reports true.
     */
    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
            case 0:
                // With a null default this reduces to a non-null check; a non-null default, as for
                // the delimiter, is compared with equals.
                return COPYBOOK_REFERENCE_EDEFAULT == null ? copybookReference != null : !COPYBOOK_REFERENCE_EDEFAULT.equals(copybookReference);
            case 1:
                return ENCODING_EDEFAULT == null ? encoding != null : !ENCODING_EDEFAULT.equals(encoding);
            case 2:
                return ENCODING_DISP1_EDEFAULT == null ? encodingDisp1 != null : !ENCODING_DISP1_EDEFAULT.equals(encodingDisp1);
            case 3:
                return DELIMITER_EDEFAULT == null ? delimiter != null : !DELIMITER_EDEFAULT.equals(delimiter);
            case 4:
                return bigEndian != BIG_ENDIAN_EDEFAULT;
            case 5:
                return multipleRecords != MULTIPLE_RECORDS_EDEFAULT;
            case 6:
                return validateXmlChars != VALIDATE_XML_CHARS_EDEFAULT;
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        // An unresolved proxy prints only the base form, without field values.
        if (eIsProxy()) return super.toString();

        // Appends every field after the base text, giving for a fresh object "(copybookReference:
        // null, ... , validateXmlChars: true)".
        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (copybookReference: ");
        result.append(copybookReference);
        result.append(", encoding: ");
        result.append(encoding);
        result.append(", encodingDisp1: ");
        result.append(encodingDisp1);
        result.append(", delimiter: ");
        result.append(delimiter);
        result.append(", bigEndian: ");
        result.append(bigEndian);
        result.append(", multipleRecords: ");
        result.append(multipleRecords);
        result.append(", validateXmlChars: ");
        result.append(validateXmlChars);
        result.append(')');
        return result.toString();
    }

}
