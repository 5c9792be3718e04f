/*
 * Builds the copybook model's objects and converts its four enumerated data types to and from
 * their string literals. init prefers the factory already registered under the package namespace
 * URI and falls back to a new instance, so callers normally share one factory. create,
 * createFromString and convertToString each dispatch on the classifier ID to the typed methods
 * below. The IDs must match those the copybook package assigns, or the wrong object or enumerator
 * is built.
 */
package com.tibco.bw.sharedresource.copybook.model.copybook.impl;

import com.tibco.bw.sharedresource.copybook.model.copybook.Copybook;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookFactory;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookPackage;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookType;
import com.tibco.bw.sharedresource.copybook.model.copybook.DateFormat;
import com.tibco.bw.sharedresource.copybook.model.copybook.DayMonth;
import com.tibco.bw.sharedresource.copybook.model.copybook.FloatingPoint;
import com.tibco.bw.sharedresource.copybook.model.copybook.RedefElementValue;
import com.tibco.bw.sharedresource.copybook.model.copybook.RedefineGroup;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * The three switch methods are the reflective entry points; the typed create and convert methods
 * hold the actual work and can also be called directly.
 */
public class CopybookFactoryImpl extends EFactoryImpl implements CopybookFactory {
    /**
     * Creates the default factory implementation.
     */
    public static CopybookFactory init() {
        try {
            // The cast throws ClassCastException if a factory of another type is registered under
            // this URI. That exception, like any other from the lookup, is logged, and the method
            // falls through to a new instance.
            CopybookFactory theCopybookFactory = (CopybookFactory)EPackage.Registry.INSTANCE.getEFactory("http://ns.tibco.com/bw/sharedresource/copybook"); 
            if (theCopybookFactory != null) {
                return theCopybookFactory;
            }
        }
        catch (Exception exception) {
            EcorePlugin.INSTANCE.log(exception);
        }
        // Reached when nothing is registered or the lookup failed; this instance is returned
        // without being added to the registry.
        return new CopybookFactoryImpl();
    }

    /**
     * Creates an instance of the factory.
     */
    public CopybookFactoryImpl() {
        super();
    }

    /**
     * An unknown classifier ID throws IllegalArgumentException instead of returning null, so an
     * EClass from another package fails at once.
     */
    public EObject create(EClass eClass) {
        // Classifier IDs: 0 = RedefElementValue, 1 = RedefineGroup, 2 = Copybook
        switch (eClass.getClassifierID()) {
            case 0: return createRedefElementValue();
            case 1: return createRedefineGroup();
            case 2: return createCopybook();
            default:
                throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
        }
    }

    /**
     * Each typed method matches initialValue through the enum's get method. An unmatched literal,
     * for example a misspelled value, surfaces as IllegalArgumentException naming both the value
     * and the data type.
     */
    public Object createFromString(EDataType eDataType, String initialValue) {
        // Classifier IDs: 3 = CopybookType, 4 = FloatingPoint, 5 = DayMonth, 6 = DateFormat
        switch (eDataType.getClassifierID()) {
            case 3:
                return createCopybookTypeFromString(eDataType, initialValue);
            case 4:
                return createFloatingPointFromString(eDataType, initialValue);
            case 5:
                return createDayMonthFromString(eDataType, initialValue);
            case 6:
                return createDateFormatFromString(eDataType, initialValue);
            default:
                throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
        }
    }

    /**
     * The reverse of createFromString: a non-null enumerator is written with toString, and a null
     * value yields null instead of throwing.
     */
    public String convertToString(EDataType eDataType, Object instanceValue) {
        switch (eDataType.getClassifierID()) {
            case 3:
                return convertCopybookTypeToString(eDataType, instanceValue);
            case 4:
                return convertFloatingPointToString(eDataType, instanceValue);
            case 5:
                return convertDayMonthToString(eDataType, instanceValue);
            case 6:
                return convertDateFormatToString(eDataType, instanceValue);
            default:
                throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
        }
    }

    /**
     * Each create method returns a new object that the factory attaches to nothing; it has no
     * container until it is added to one, such as Copybook's redefine groups.
     */
    public RedefElementValue createRedefElementValue() {
        RedefElementValueImpl redefElementValue = new RedefElementValueImpl();
        return redefElementValue;
    }

    public RedefineGroup createRedefineGroup() {
        RedefineGroupImpl redefineGroup = new RedefineGroupImpl();
        return redefineGroup;
    }

    public Copybook createCopybook() {
        CopybookImpl copybook = new CopybookImpl();
        return copybook;
    }

    /**
     * A null result from get means no enumerator matched the literal, and it is turned into an
     * exception rather than stored as null. The other three FromString methods follow the same
     * pattern.
     */
    public CopybookType createCopybookTypeFromString(EDataType eDataType, String initialValue) {
        CopybookType result = CopybookType.get(initialValue);
        if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
        return result;
    }

    public String convertCopybookTypeToString(EDataType eDataType, Object instanceValue) {
        return instanceValue == null ? null : instanceValue.toString();
    }

    public FloatingPoint createFloatingPointFromString(EDataType eDataType, String initialValue) {
        FloatingPoint result = FloatingPoint.get(initialValue);
        if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
        return result;
    }

    public String convertFloatingPointToString(EDataType eDataType, Object instanceValue) {
        return instanceValue == null ? null : instanceValue.toString();
    }

    public DayMonth createDayMonthFromString(EDataType eDataType, String initialValue) {
        DayMonth result = DayMonth.get(initialValue);
        if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
        return result;
    }

    public String convertDayMonthToString(EDataType eDataType, Object instanceValue) {
        return instanceValue == null ? null : instanceValue.toString();
    }

    public DateFormat createDateFormatFromString(EDataType eDataType, String initialValue) {
        DateFormat result = DateFormat.get(initialValue);
        if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
        return result;
    }

    public String convertDateFormatToString(EDataType eDataType, Object instanceValue) {
        return instanceValue == null ? null : instanceValue.toString();
    }

    /**
     * Casts the package this factory is bound to, so it assumes the factory belongs to the
     * copybook package.
     */
    public CopybookPackage getCopybookPackage() {
        return (CopybookPackage)getEPackage();
    }

    /**
     * Static route to the package singleton, usable without a factory instance.
     */
    @Deprecated
    public static CopybookPackage getPackage() {
        return CopybookPackage.eINSTANCE;
    }

}
