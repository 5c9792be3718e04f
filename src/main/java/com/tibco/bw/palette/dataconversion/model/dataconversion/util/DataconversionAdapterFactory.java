/*
 * Produces adapters for the objects of this package by routing each target through a
 * DataconversionSwitch, whose case methods call a matching create method. Every create method here
 * returns null, so a subclass must override the ones it needs in order to supply actual adapters.
 * isFactoryForType limits the factory to the package object itself and to objects whose class
 * belongs to that package.
 */
package com.tibco.bw.palette.dataconversion.model.dataconversion.util;

import com.tibco.bw.palette.dataconversion.model.dataconversion.ActivityBase;
import com.tibco.bw.palette.dataconversion.model.dataconversion.DataconversionPackage;
import com.tibco.bw.palette.dataconversion.model.dataconversion.ParseCopybookData;
import com.tibco.bw.palette.dataconversion.model.dataconversion.RenderCopybookData;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

public class DataconversionAdapterFactory extends AdapterFactoryImpl {
    protected static DataconversionPackage modelPackage;

    public DataconversionAdapterFactory() {
        // The static package reference is shared by all instances and is filled in lazily by the
        // first constructor call.
        if (modelPackage == null) {
            modelPackage = DataconversionPackage.eINSTANCE;
        }
    }

    @Override
    public boolean isFactoryForType(Object object) {
        // Returns true for the package itself or for any EObject whose class is in this package;
        // any other object, including null, gives false.
        if (object == modelPackage) {
            return true;
        }
        if (object instanceof EObject) {
            return ((EObject)object).eClass().getEPackage() == modelPackage;
        }
        return false;
    }

    /**
     * Because the switch falls back from specific to general cases, a null from
     * createRenderCopybookDataAdapter leads to createActivityBaseAdapter being tried next, and
     * then createEObjectAdapter.
     */
    protected DataconversionSwitch<Adapter> modelSwitch =
        new DataconversionSwitch<Adapter>() {
            @Override
            public Adapter caseActivityBase(ActivityBase object) {
                return createActivityBaseAdapter();
            }
            @Override
            public Adapter caseRenderCopybookData(RenderCopybookData object) {
                return createRenderCopybookDataAdapter();
            }
            @Override
            public Adapter caseParseCopybookData(ParseCopybookData object) {
                return createParseCopybookDataAdapter();
            }
            @Override
            public Adapter defaultCase(EObject object) {
                return createEObjectAdapter();
            }
        };

    @Override
    public Adapter createAdapter(Notifier target) {
        // The target is cast to EObject, so a Notifier that is not an EObject causes a
        // ClassCastException.
        return modelSwitch.doSwitch((EObject)target);
    }


    public Adapter createActivityBaseAdapter() {
        // Returning null tells the switch that this case is not handled; a subclass overrides this
        // method to return an adapter.
        return null;
    }

    public Adapter createRenderCopybookDataAdapter() {
        return null;
    }

    public Adapter createParseCopybookDataAdapter() {
        return null;
    }

    public Adapter createEObjectAdapter() {
        return null;
    }

}
