/*
 * Holds six rendering settings for a copybook-rendering activity on top of the fields inherited
 * from ActivityBaseImpl, each starting at a fixed default. Each setter stores the new value and,
 * when listeners are attached, sends a SET notification carrying the old and new values under a
 * fixed feature ID. The reflective methods eGet, eSet, eUnset and eIsSet map feature IDs 7 to 12
 * onto those same getters, setters and defaults, and pass every other ID to the superclass. That
 * way, generic EMF code and direct calls see and change the same state.
 */
package com.tibco.bw.palette.dataconversion.model.dataconversion.impl;

import com.tibco.bw.palette.dataconversion.model.dataconversion.DataconversionPackage;
import com.tibco.bw.palette.dataconversion.model.dataconversion.RenderCopybookData;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class RenderCopybookDataImpl extends ActivityBaseImpl implements RenderCopybookData {
    /**
     * Each default constant serves three roles: it initialises its field, it is the value eUnset
     * restores, and it is the value eIsSet compares against, so changing one constant changes all
     * three behaviours together.
     */
    protected static final String RENDER_MISSING_NUM_EDEFAULT = "typeDefaults";

    protected String renderMissingNum = RENDER_MISSING_NUM_EDEFAULT;

    protected static final boolean IBMI_SIGN_NIBBLES_EDEFAULT = false;

    protected boolean ibmiSignNibbles = IBMI_SIGN_NIBBLES_EDEFAULT;

    protected static final String RENDER_AS_EDEFAULT = "bytes";

    protected String renderAs = RENDER_AS_EDEFAULT;

    protected static final boolean TRUNCATE_EDEFAULT = false;

    protected boolean truncate = TRUNCATE_EDEFAULT;

    protected static final String FILLER_CHARS_EDEFAULT = "null";

    protected String fillerChars = FILLER_CHARS_EDEFAULT;

    protected static final String ASCII_ZONED_EDEFAULT = "strict";

    protected String asciiZoned = ASCII_ZONED_EDEFAULT;

    /**
     * Protected, so only subclasses and classes in this package can call the constructor directly.
     */
    protected RenderCopybookDataImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        // Returns the static EClass describing this type, which EMF uses for reflection when no
        // other class has been set on the instance.
        return DataconversionPackage.Literals.RENDER_COPYBOOK_DATA;
    }

    // Feature IDs: 7 renderMissingNum, 8 ibmiSignNibbles, 9 renderAs,
    // 10 truncate, 11 fillerChars, 12 asciiZoned.

    public String getRenderMissingNum() {
        return renderMissingNum;
    }

    public void setRenderMissingNum(String newRenderMissingNum) {
        // The old value is captured before the overwrite so that the notification can report both
        // the old and the new value.
        String oldRenderMissingNum = renderMissingNum;
        renderMissingNum = newRenderMissingNum;
        // The notification object is only built when eNotificationRequired reports listeners, so
        // an unobserved object pays no allocation cost; the ID 7 must match the case 7 entries in
        // the reflective methods below.
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 7, oldRenderMissingNum, renderMissingNum));
    }

    public boolean isIbmiSignNibbles() {
        return ibmiSignNibbles;
    }

    public void setIbmiSignNibbles(boolean newIbmiSignNibbles) {
        boolean oldIbmiSignNibbles = ibmiSignNibbles;
        ibmiSignNibbles = newIbmiSignNibbles;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 8, oldIbmiSignNibbles, ibmiSignNibbles));
    }

    public String getRenderAs() {
        return renderAs;
    }

    public void setRenderAs(String newRenderAs) {
        String oldRenderAs = renderAs;
        renderAs = newRenderAs;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 9, oldRenderAs, renderAs));
    }

    public boolean isTruncate() {
        return truncate;
    }

    public void setTruncate(boolean newTruncate) {
        boolean oldTruncate = truncate;
        truncate = newTruncate;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 10, oldTruncate, truncate));
    }

    public String getFillerChars() {
        return fillerChars;
    }

    public void setFillerChars(String newFillerChars) {
        String oldFillerChars = fillerChars;
        fillerChars = newFillerChars;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 11, oldFillerChars, fillerChars));
    }

    public String getAsciiZoned() {
        return asciiZoned;
    }

    public void setAsciiZoned(String newAsciiZoned) {
        String oldAsciiZoned = asciiZoned;
        asciiZoned = newAsciiZoned;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 12, oldAsciiZoned, asciiZoned));
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        // The resolve and coreType flags are ignored for these six plain attributes, and the
        // boolean features are returned autoboxed as Boolean.
        switch (featureID) {
            case 7:
                return getRenderMissingNum();
            case 8:
                return isIbmiSignNibbles();
            case 9:
                return getRenderAs();
            case 10:
                return isTruncate();
            case 11:
                return getFillerChars();
            case 12:
                return getAsciiZoned();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
    public void eSet(int featureID, Object newValue) {
        // The values are cast to the declared types, so a value of the wrong type throws
        // ClassCastException, and a null passed for IDs 8 or 10 throws NullPointerException when
        // it is unboxed to boolean.
        switch (featureID) {
            case 7:
                setRenderMissingNum((String) newValue);
                return;
            case 8:
                setIbmiSignNibbles((Boolean) newValue);
                return;
            case 9:
                setRenderAs((String) newValue);
                return;
            case 10:
                setTruncate((Boolean) newValue);
                return;
            case 11:
                setFillerChars((String) newValue);
                return;
            case 12:
                setAsciiZoned((String) newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        // Unsetting goes through the normal setters, so listeners are notified of the reset, and
        // eIsSet returns false for that feature afterwards.
        switch (featureID) {
            case 7:
                setRenderMissingNum(RENDER_MISSING_NUM_EDEFAULT);
                return;
            case 8:
                setIbmiSignNibbles(IBMI_SIGN_NIBBLES_EDEFAULT);
                return;
            case 9:
                setRenderAs(RENDER_AS_EDEFAULT);
                return;
            case 10:
                setTruncate(TRUNCATE_EDEFAULT);
                return;
            case 11:
                setFillerChars(FILLER_CHARS_EDEFAULT);
                return;
            case 12:
                setAsciiZoned(ASCII_ZONED_EDEFAULT);
                return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
            case 7:
                // All four string defaults are non-null constants, so the equals branch is the one
                // that runs; for example, renderAs "bytes" counts as not set, while "text" or a
                // null reference counts as set. For fillerChars the default is the four-letter
                // string "null", not a null reference.
                return RENDER_MISSING_NUM_EDEFAULT == null ? renderMissingNum != null : !RENDER_MISSING_NUM_EDEFAULT.equals(renderMissingNum);
            case 8:
                // Boolean features count as set only when they differ from their false default.
                return ibmiSignNibbles != IBMI_SIGN_NIBBLES_EDEFAULT;
            case 9:
                return RENDER_AS_EDEFAULT == null ? renderAs != null : !RENDER_AS_EDEFAULT.equals(renderAs);
            case 10:
                return truncate != TRUNCATE_EDEFAULT;
            case 11:
                return FILLER_CHARS_EDEFAULT == null ? fillerChars != null : !FILLER_CHARS_EDEFAULT.equals(fillerChars);
            case 12:
                return ASCII_ZONED_EDEFAULT == null ? asciiZoned != null : !ASCII_ZONED_EDEFAULT.equals(asciiZoned);
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        // A proxy gets only the base representation, because its attribute fields have not been
        // loaded from the referenced object.
        if (eIsProxy()) return super.toString();
        // The result is the base string followed by a parenthesised list, for example "
        // (renderMissingNum: typeDefaults, ibmiSignNibbles: false, renderAs: bytes, truncate:
        // false, fillerChars: null, asciiZoned: strict)" for a fresh instance.
        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (renderMissingNum: ");
        result.append(renderMissingNum);
        result.append(", ibmiSignNibbles: ");
        result.append(ibmiSignNibbles);
        result.append(", renderAs: ");
        result.append(renderAs);
        result.append(", truncate: ");
        result.append(truncate);
        result.append(", fillerChars: ");
        result.append(fillerChars);
        result.append(", asciiZoned: ");
        result.append(asciiZoned);
        result.append(')');
        return result.toString();
    }
}
