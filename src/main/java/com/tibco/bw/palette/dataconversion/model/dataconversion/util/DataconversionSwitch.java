/*
 * Dispatches an EObject to a type-specific case method and returns the first non-null result,
 * trying the most specific type first, then ActivityBase, and finally defaultCase. Every case
 * method here returns null, so callers subclass the switch and override the cases they handle.
 * Classes outside this package are mapped onto it by walking their first supertype until a class
 * of this package is reached.
 */
package com.tibco.bw.palette.dataconversion.model.dataconversion.util;

import com.tibco.bw.palette.dataconversion.model.dataconversion.ActivityBase;
import com.tibco.bw.palette.dataconversion.model.dataconversion.DataconversionPackage;
import com.tibco.bw.palette.dataconversion.model.dataconversion.ParseCopybookData;
import com.tibco.bw.palette.dataconversion.model.dataconversion.RenderCopybookData;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class DataconversionSwitch<T> {
    protected static DataconversionPackage modelPackage;

    public DataconversionSwitch() {
        // The static package reference is shared by all instances and is set lazily on the first
        // construction.
        if (modelPackage == null) {
            modelPackage = DataconversionPackage.eINSTANCE;
        }
    }

    public T doSwitch(EObject theEObject) {
        // This public entry point starts dispatch from the object's own class.
        return doSwitch(theEObject.eClass(), theEObject);
    }

    protected T doSwitch(EClass theEClass, EObject theEObject) {
        // Only classes contained directly in this package are switched on by ID. Otherwise only
        // the first supertype is followed, so a foreign class whose first supertype is
        // RenderCopybookData dispatches as case 1. A class with no supertypes goes straight to
        // defaultCase.
        if (theEClass.eContainer() == modelPackage) {
            return doSwitch(theEClass.getClassifierID(), theEObject);
        }
        else {
            List<EClass> eSuperTypes = theEClass.getESuperTypes();
            return
                eSuperTypes.isEmpty() ?
                    defaultCase(theEObject) :
                    doSwitch(eSuperTypes.get(0), theEObject);
        }
    }

    // Classifier IDs: 0 ActivityBase, 1 RenderCopybookData, 2 ParseCopybookData.
    protected T doSwitch(int classifierID, EObject theEObject) {
        // For a RenderCopybookData whose caseRenderCopybookData override returns null,
        // caseActivityBase runs next, and defaultCase runs only if that also returns null.
        switch (classifierID) {
            case 0: {
                ActivityBase activityBase = (ActivityBase)theEObject;
                T result = caseActivityBase(activityBase);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 1: {
                RenderCopybookData renderCopybookData = (RenderCopybookData)theEObject;
                T result = caseRenderCopybookData(renderCopybookData);
                if (result == null) result = caseActivityBase(renderCopybookData);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 2: {
                ParseCopybookData parseCopybookData = (ParseCopybookData)theEObject;
                T result = caseParseCopybookData(parseCopybookData);
                if (result == null) result = caseActivityBase(parseCopybookData);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            // An ID outside 0 to 2 skips every type case and goes straight to defaultCase.
            default: return defaultCase(theEObject);
        }
    }

    public T caseActivityBase(ActivityBase object) {
        // A null return means the case is not handled, which makes the dispatch try the next more
        // general case.
        return null;
    }

    public T caseRenderCopybookData(RenderCopybookData object) {
        return null;
    }

    public T caseParseCopybookData(ParseCopybookData object) {
        return null;
    }

    public T defaultCase(EObject object) {
        // This is the last fallback; if it is not overridden, doSwitch returns null for any case
        // left unhandled.
        return null;
    }

}
