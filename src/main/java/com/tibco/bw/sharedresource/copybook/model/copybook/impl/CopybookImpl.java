/*
 * Holds one copybook's settings as EMF features on top of a substitutable object: scalar
 * attributes, the copybook text, two lists of override strings and a contained list of redefine
 * groups. Each setter stores the value and, only when listeners are attached, sends a SET
 * notification carrying the old and new values under the feature's numeric ID. The reflective
 * eGet, eSet, eUnset and eIsSet methods route IDs 1 to 15 to these accessors and pass any other ID
 * to the superclass. Each ID must therefore stay in step across the setters, the list
 * constructors, the switches and eInverseRemove.
 */
package com.tibco.bw.sharedresource.copybook.model.copybook.impl;

import com.tibco.bw.sharedresource.copybook.model.copybook.Copybook;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookPackage;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookType;
import com.tibco.bw.sharedresource.copybook.model.copybook.DateFormat;
import com.tibco.bw.sharedresource.copybook.model.copybook.DayMonth;
import com.tibco.bw.sharedresource.copybook.model.copybook.FloatingPoint;
import com.tibco.bw.sharedresource.copybook.model.copybook.RedefineGroup;
import com.tibco.neo.svar.svarmodel.impl.SubstitutableObjectImpl;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * Enum attributes fall back to their defaults when given null, while String attributes keep null,
 * which is also their default. The three list features are created lazily on first access.
 */
public class CopybookImpl extends SubstitutableObjectImpl implements Copybook {
    /**
     * The default value of the '{@link #getCopybookType() <em>Copybook Type</em>}' attribute.
     * @see #getCopybookType()
     */
    protected static final CopybookType COPYBOOK_TYPE_EDEFAULT = CopybookType.COBOL;

    /**
     * The cached value of the '{@link #getCopybookType() <em>Copybook Type</em>}' attribute.
     * @see #getCopybookType()
     */
    protected CopybookType copybookType = COPYBOOK_TYPE_EDEFAULT;

    /**
     * The default value of the '{@link #isFixedFormat() <em>Fixed Format</em>}' attribute.
     * @see #isFixedFormat()
     */
    protected static final boolean FIXED_FORMAT_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isFixedFormat() <em>Fixed Format</em>}' attribute.
     * @see #isFixedFormat()
     */
    protected boolean fixedFormat = FIXED_FORMAT_EDEFAULT;

    /**
     * The default value of the '{@link #getDataElement() <em>Data Element</em>}' attribute.
     * @see #getDataElement()
     */
    protected static final String DATA_ELEMENT_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getDataElement() <em>Data Element</em>}' attribute.
     * @see #getDataElement()
     */
    protected String dataElement = DATA_ELEMENT_EDEFAULT;

    /**
     * The default value of the '{@link #getEncoding() <em>Encoding</em>}' attribute.
     * @see #getEncoding()
     */
    protected static final String ENCODING_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getEncoding() <em>Encoding</em>}' attribute.
     * @see #getEncoding()
     */
    protected String encoding = ENCODING_EDEFAULT;

    /**
     * The default value of the '{@link #getFloat() <em>Float</em>}' attribute.
     * @see #getFloat()
     */
    protected static final FloatingPoint FLOAT_EDEFAULT = FloatingPoint.HEXADEC;

    /**
     * The cached value of the '{@link #getFloat() <em>Float</em>}' attribute.
     * @see #getFloat()
     */
    protected FloatingPoint float_ = FLOAT_EDEFAULT;

    /**
     * The default value of the '{@link #getDayMonth() <em>Day Month</em>}' attribute.
     * @see #getDayMonth()
     */
    protected static final DayMonth DAY_MONTH_EDEFAULT = DayMonth.DAY_MONTH;

    /**
     * The cached value of the '{@link #getDayMonth() <em>Day Month</em>}' attribute.
     * @see #getDayMonth()
     */
    protected DayMonth dayMonth = DAY_MONTH_EDEFAULT;

    /**
     * The default value of the '{@link #getDateFormat() <em>Date Format</em>}' attribute.
     * @see #getDateFormat()
     */
    protected static final DateFormat DATE_FORMAT_EDEFAULT = DateFormat.YYYY_XXXX;

    /**
     * The cached value of the '{@link #getDateFormat() <em>Date Format</em>}' attribute.
     * @see #getDateFormat()
     */
    protected DateFormat dateFormat = DATE_FORMAT_EDEFAULT;

    /**
     * The default value of the '{@link #isTruncBin() <em>Trunc Bin</em>}' attribute.
     * @see #isTruncBin()
     */
    protected static final boolean TRUNC_BIN_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isTruncBin() <em>Trunc Bin</em>}' attribute.
     * @see #isTruncBin()
     */
    protected boolean truncBin = TRUNC_BIN_EDEFAULT;

    /**
     * The default value of the '{@link #getCopybook() <em>Copybook</em>}' attribute.
     * @see #getCopybook()
     */
    protected static final String COPYBOOK_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getCopybook() <em>Copybook</em>}' attribute.
     * @see #getCopybook()
     */
    protected String copybook = COPYBOOK_EDEFAULT;

    /**
     * The default value of the '{@link #getOrigCopybook() <em>Orig Copybook</em>}' attribute.
     * @see #getOrigCopybook()
     */
    protected static final String ORIG_COPYBOOK_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getOrigCopybook() <em>Orig Copybook</em>}' attribute.
     * @see #getOrigCopybook()
     */
    protected String origCopybook = ORIG_COPYBOOK_EDEFAULT;

    /**
     * The cached value of the '{@link #getRedefineGroups() <em>Redefine Groups</em>}' containment reference list.
     * @see #getRedefineGroups()
     */
    protected EList<RedefineGroup> redefineGroups;

    /**
     * The cached value of the '{@link #getBinaryOverrides() <em>Binary Overrides</em>}' attribute list.
     * @see #getBinaryOverrides()
     */
    protected EList<String> binaryOverrides;

    /**
     * The cached value of the '{@link #getNumericOverrides() <em>Numeric Overrides</em>}' attribute list.
     * @see #getNumericOverrides()
     */
    protected EList<String> numericOverrides;

    /**
     * The default value of the '{@link #isLegacyAlign() <em>Legacy Align</em>}' attribute.
     * @see #isLegacyAlign()
     */
    protected static final boolean LEGACY_ALIGN_EDEFAULT = true;

    /**
     * The cached value of the '{@link #isLegacyAlign() <em>Legacy Align</em>}' attribute.
     * @see #isLegacyAlign()
     */
    protected boolean legacyAlign = LEGACY_ALIGN_EDEFAULT;

    /**
     * The default value of the '{@link #getNamespace() <em>Namespace</em>}' attribute.
     * @see #getNamespace()
     */
    protected static final String NAMESPACE_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getNamespace() <em>Namespace</em>}' attribute.
     * @see #getNamespace()
     */
    protected String namespace = NAMESPACE_EDEFAULT;

    /**
     * Protected, so instances come from CopybookFactoryImpl.createCopybook. Every field starts at
     * its EDEFAULT value, so a new copybook reports no feature as set.
     */
    protected CopybookImpl() {
        super();
    }

    /**
     * Names the EClass used to resolve the reflective feature IDs in the methods below.
     */
    @Override
    protected EClass eStaticClass() {
        return CopybookPackage.Literals.COPYBOOK;
    }

    public CopybookType getCopybookType() {
        return copybookType;
    }

    /**
     * A null argument is replaced by COBOL, so getCopybookType never returns null, and the
     * notification reports the stored value, not the argument. Because eIsSet compares against the
     * default by identity, setting COBOL explicitly still leaves feature 1 reported as unset.
     */
    public void setCopybookType(CopybookType newCopybookType) {
        CopybookType oldCopybookType = copybookType;
        copybookType = newCopybookType == null ? COPYBOOK_TYPE_EDEFAULT : newCopybookType;
        // eNotificationRequired avoids building a notification object when no adapter is
        // listening.
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 1, oldCopybookType, copybookType));
    }

    public boolean isFixedFormat() {
        return fixedFormat;
    }

    /**
     * There is no equality check, so setting false over false still emits a SET notification when
     * adapters are attached.
     */
    public void setFixedFormat(boolean newFixedFormat) {
        boolean oldFixedFormat = fixedFormat;
        fixedFormat = newFixedFormat;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 2, oldFixedFormat, fixedFormat));
    }

    public String getDataElement() {
        return dataElement;
    }

    /**
     * Stored as given, including null; null equals the default, so eIsSet(3) then returns false.
     */
    public void setDataElement(String newDataElement) {
        String oldDataElement = dataElement;
        dataElement = newDataElement;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 3, oldDataElement, dataElement));
    }

    public String getEncoding() {
        return encoding;
    }

    /**
     * Any string or null is accepted and stored unchanged.
     */
    public void setEncoding(String newEncoding) {
        String oldEncoding = encoding;
        encoding = newEncoding;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 4, oldEncoding, encoding));
    }

    public FloatingPoint getFloat() {
        return float_;
    }

    public void setFloat(FloatingPoint newFloat) {
        FloatingPoint oldFloat = float_;
        // For example, setFloat(null) stores HEXADEC, and eIsSet(5) then returns false.
        float_ = newFloat == null ? FLOAT_EDEFAULT : newFloat;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 5, oldFloat, float_));
    }

    public DayMonth getDayMonth() {
        return dayMonth;
    }

    public void setDayMonth(DayMonth newDayMonth) {
        DayMonth oldDayMonth = dayMonth;
        // Null becomes DAY_MONTH, keeping the field non-null.
        dayMonth = newDayMonth == null ? DAY_MONTH_EDEFAULT : newDayMonth;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 6, oldDayMonth, dayMonth));
    }

    public DateFormat getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(DateFormat newDateFormat) {
        DateFormat oldDateFormat = dateFormat;
        // Null becomes YYYY_XXXX, keeping the field non-null.
        dateFormat = newDateFormat == null ? DATE_FORMAT_EDEFAULT : newDateFormat;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 7, oldDateFormat, dateFormat));
    }

    public boolean isTruncBin() {
        return truncBin;
    }

    /**
     * Like fixedFormat, its default is false, so eIsSet(8) is true only while it holds true.
     */
    public void setTruncBin(boolean newTruncBin) {
        boolean oldTruncBin = truncBin;
        truncBin = newTruncBin;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 8, oldTruncBin, truncBin));
    }

    public String getCopybook() {
        return copybook;
    }

    /**
     * copybook and origCopybook are independent fields; setting one leaves the other unchanged.
     */
    public void setCopybook(String newCopybook) {
        String oldCopybook = copybook;
        copybook = newCopybook;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 9, oldCopybook, copybook));
    }

    public String getOrigCopybook() {
        return origCopybook;
    }

    /**
     * Null is accepted and counts as unset in eIsSet(10).
     */
    public void setOrigCopybook(String newOrigCopybook) {
        String oldOrigCopybook = origCopybook;
        origCopybook = newOrigCopybook;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 10, oldOrigCopybook, origCopybook));
    }

    /**
     * Created on first call rather than in the constructor, so eIsSet and toString read the field
     * and allow for null instead of calling this getter. The containment list makes this object
     * the container of each added RedefineGroup and takes it from any previous container. ID 11
     * links those inverse updates to eInverseRemove.
     */
    public EList<RedefineGroup> getRedefineGroups() {
        if (redefineGroups == null) {
            redefineGroups = new EObjectContainmentEList<RedefineGroup>(RedefineGroup.class, this, 11);
        }
        return redefineGroups;
    }

    /**
     * EDataTypeUniqueEList ignores a string that is already present, so adding "A" twice leaves
     * one entry. The binary and numeric lists are separate and may hold the same value.
     */
    public EList<String> getBinaryOverrides() {
        if (binaryOverrides == null) {
            binaryOverrides = new EDataTypeUniqueEList<String>(String.class, this, 12);
        }
        return binaryOverrides;
    }

    public EList<String> getNumericOverrides() {
        if (numericOverrides == null) {
            numericOverrides = new EDataTypeUniqueEList<String>(String.class, this, 13);
        }
        return numericOverrides;
    }

    public boolean isLegacyAlign() {
        return legacyAlign;
    }

    /**
     * Unlike the other flags, the default here is true, so eIsSet(14) is true only after this is
     * set to false.
     */
    public void setLegacyAlign(boolean newLegacyAlign) {
        boolean oldLegacyAlign = legacyAlign;
        legacyAlign = newLegacyAlign;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 14, oldLegacyAlign, legacyAlign));
    }

    public String getNamespace() {
        return namespace;
    }

    /**
     * Null is accepted and equals the default, so eIsSet(15) then returns false.
     */
    public void setNamespace(String newNamespace) {
        String oldNamespace = namespace;
        namespace = newNamespace;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 15, oldNamespace, namespace));
    }

    /**
     * Called when a contained RedefineGroup is detached or moved to another container. basicRemove
     * drops it from the list without triggering the inverse update again; any other feature ID
     * goes to the superclass.
     */
    @Override
    public NotificationChain eInverseRemove(InternalEObject otherEnd,
            int featureID, NotificationChain msgs) {
        switch (featureID) {
            case 11:
                return ((InternalEList<?>) getRedefineGroups())
                    .basicRemove(otherEnd, msgs);
        }
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

    // Feature IDs: 1 copybookType, 2 fixedFormat, 3 dataElement, 4 encoding, 5 float,
    // 6 dayMonth, 7 dateFormat, 8 truncBin, 9 copybook, 10 origCopybook, 11 redefineGroups,
    // 12 binaryOverrides, 13 numericOverrides, 14 legacyAlign, 15 namespace
    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        // Boolean features come back autoboxed. List features return the live list, creating it if
        // needed, so changes to the returned list change this object.
        switch (featureID) {
            case 1:
                return getCopybookType();
            case 2:
                return isFixedFormat();
            case 3:
                return getDataElement();
            case 4:
                return getEncoding();
            case 5:
                return getFloat();
            case 6:
                return getDayMonth();
            case 7:
                return getDateFormat();
            case 8:
                return isTruncBin();
            case 9:
                return getCopybook();
            case 10:
                return getOrigCopybook();
            case 11:
                return getRedefineGroups();
            case 12:
                return getBinaryOverrides();
            case 13:
                return getNumericOverrides();
            case 14:
                return isLegacyAlign();
            case 15:
                return getNamespace();
        }
        // Any other ID, including 0, is resolved by the superclass.
        return super.eGet(featureID, resolve, coreType);
    }

    /**
     * For IDs 2, 8 and 14, newValue must be a non-null Boolean, because the cast is unboxed into a
     * boolean parameter. List features are replaced by clear then addAll, so the old elements are
     * removed before the new ones are added.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
            case 1:
                setCopybookType((CopybookType)newValue);
                return;
            case 2:
                setFixedFormat((Boolean)newValue);
                return;
            case 3:
                setDataElement((String)newValue);
                return;
            case 4:
                setEncoding((String)newValue);
                return;
            case 5:
                setFloat((FloatingPoint)newValue);
                return;
            case 6:
                setDayMonth((DayMonth)newValue);
                return;
            case 7:
                setDateFormat((DateFormat)newValue);
                return;
            case 8:
                setTruncBin((Boolean)newValue);
                return;
            case 9:
                setCopybook((String)newValue);
                return;
            case 10:
                setOrigCopybook((String)newValue);
                return;
            case 11:
                // Clearing first detaches every current RedefineGroup; groups in newValue are then
                // re-parented to this copybook one by one.
                getRedefineGroups().clear();
                getRedefineGroups().addAll((Collection<? extends RedefineGroup>)newValue);
                return;
            case 12:
                getBinaryOverrides().clear();
                // Duplicates within newValue collapse because the list is unique, so two equal
                // strings leave a single entry.
                getBinaryOverrides().addAll((Collection<? extends String>)newValue);
                return;
            case 13:
                getNumericOverrides().clear();
                getNumericOverrides().addAll((Collection<? extends String>)newValue);
                return;
            case 14:
                setLegacyAlign((Boolean)newValue);
                return;
            case 15:
                setNamespace((String)newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        // Resets each feature through its normal setter, so listeners are notified as for any
        // other change. List features are emptied, which calls the getter and may create an empty
        // list.
        switch (featureID) {
            case 1:
                setCopybookType(COPYBOOK_TYPE_EDEFAULT);
                return;
            case 2:
                setFixedFormat(FIXED_FORMAT_EDEFAULT);
                return;
            case 3:
                setDataElement(DATA_ELEMENT_EDEFAULT);
                return;
            case 4:
                setEncoding(ENCODING_EDEFAULT);
                return;
            case 5:
                setFloat(FLOAT_EDEFAULT);
                return;
            case 6:
                setDayMonth(DAY_MONTH_EDEFAULT);
                return;
            case 7:
                setDateFormat(DATE_FORMAT_EDEFAULT);
                return;
            case 8:
                setTruncBin(TRUNC_BIN_EDEFAULT);
                return;
            case 9:
                setCopybook(COPYBOOK_EDEFAULT);
                return;
            case 10:
                setOrigCopybook(ORIG_COPYBOOK_EDEFAULT);
                return;
            case 11:
                getRedefineGroups().clear();
                return;
            case 12:
                getBinaryOverrides().clear();
                return;
            case 13:
                getNumericOverrides().clear();
                return;
            case 14:
                setLegacyAlign(LEGACY_ALIGN_EDEFAULT);
                return;
            case 15:
                setNamespace(NAMESPACE_EDEFAULT);
                return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        // Reports whether a feature differs from its default. Enums and booleans are compared with
        // ==, strings with a null-safe equals, and lists must exist and be non-empty.
        switch (featureID) {
            case 1:
                return copybookType != COPYBOOK_TYPE_EDEFAULT;
            case 2:
                return fixedFormat != FIXED_FORMAT_EDEFAULT;
            case 3:
                // With a null default this reduces to dataElement != null, so any non-null string
                // counts as set.
                return DATA_ELEMENT_EDEFAULT == null ? dataElement != null : !DATA_ELEMENT_EDEFAULT.equals(dataElement);
            case 4:
                return ENCODING_EDEFAULT == null ? encoding != null : !ENCODING_EDEFAULT.equals(encoding);
            case 5:
                return float_ != FLOAT_EDEFAULT;
            case 6:
                return dayMonth != DAY_MONTH_EDEFAULT;
            case 7:
                return dateFormat != DATE_FORMAT_EDEFAULT;
            case 8:
                return truncBin != TRUNC_BIN_EDEFAULT;
            case 9:
                return COPYBOOK_EDEFAULT == null ? copybook != null : !COPYBOOK_EDEFAULT.equals(copybook);
            case 10:
                return ORIG_COPYBOOK_EDEFAULT == null ? origCopybook != null : !ORIG_COPYBOOK_EDEFAULT.equals(origCopybook);
            case 11:
                // An empty list and a list never created both count as unset, so eUnset(11) makes
                // this false.
                return redefineGroups != null && !redefineGroups.isEmpty();
            case 12:
                return binaryOverrides != null && !binaryOverrides.isEmpty();
            case 13:
                return numericOverrides != null && !numericOverrides.isEmpty();
            case 14:
                return legacyAlign != LEGACY_ALIGN_EDEFAULT;
            case 15:
                return NAMESPACE_EDEFAULT == null ? namespace != null : !NAMESPACE_EDEFAULT.equals(namespace);
        }
        return super.eIsSet(featureID);
    }

    /**
     * A proxy prints only the superclass form. Otherwise every attribute is appended, but
     * redefineGroups is left out, and an override list not yet created prints as null because the
     * field is read directly.
     */
    @Override
    public String toString() {
        if (eIsProxy()) return super.toString();

        // StringBuffer starts from the superclass text, so inherited details come before the
        // attribute list in parentheses.
        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (copybookType: ");
        result.append(copybookType);
        result.append(", fixedFormat: ");
        result.append(fixedFormat);
        result.append(", dataElement: ");
        result.append(dataElement);
        result.append(", encoding: ");
        result.append(encoding);
        result.append(", float: ");
        result.append(float_);
        result.append(", dayMonth: ");
        result.append(dayMonth);
        result.append(", dateFormat: ");
        result.append(dateFormat);
        result.append(", truncBin: ");
        result.append(truncBin);
        result.append(", copybook: ");
        result.append(copybook);
        result.append(", origCopybook: ");
        result.append(origCopybook);
        result.append(", binaryOverrides: ");
        result.append(binaryOverrides);
        result.append(", numericOverrides: ");
        result.append(numericOverrides);
        result.append(", legacyAlign: ");
        result.append(legacyAlign);
        result.append(", namespace: ");
        result.append(namespace);
        result.append(')');
        return result.toString();
    }

}
