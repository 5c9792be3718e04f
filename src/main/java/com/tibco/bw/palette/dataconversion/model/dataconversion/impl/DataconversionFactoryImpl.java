/*
 * Creates the dataconversion model objects. init prefers the factory already registered for the
 * package's namespace URI and builds a new one only when none is registered or the lookup fails.
 * create maps a class's classifier ID to the matching constructor, and the typed create methods
 * return fresh instances.
 */
package com.tibco.bw.palette.dataconversion.model.dataconversion.impl;

import com.tibco.bw.palette.dataconversion.model.dataconversion.ActivityBase;
import com.tibco.bw.palette.dataconversion.model.dataconversion.DataconversionFactory;
import com.tibco.bw.palette.dataconversion.model.dataconversion.DataconversionPackage;
import com.tibco.bw.palette.dataconversion.model.dataconversion.ParseCopybookData;
import com.tibco.bw.palette.dataconversion.model.dataconversion.RenderCopybookData;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

public class DataconversionFactoryImpl extends EFactoryImpl implements DataconversionFactory
{
    public static DataconversionFactory init()
    {
        try
        {
            // The registry returns whatever factory was registered under this URI. If it is not a
            // DataconversionFactory, the cast throws and control reaches the catch block.
            DataconversionFactory theDataconversionFactory = (DataconversionFactory)EPackage.Registry.INSTANCE.getEFactory("http://ns.tibco.com/bw/palette/dataconversion");
            if (theDataconversionFactory != null)
            {
                return theDataconversionFactory;
            }
        }
        catch (Exception exception)
        {
            // Failures are logged, not rethrown, so the caller still gets a usable new factory.
            EcorePlugin.INSTANCE.log(exception);
        }
        return new DataconversionFactoryImpl();
    }

    public DataconversionFactoryImpl()
    {
        super();
    }

    @Override
    public EObject create(EClass eClass)
    {
        // Classifier IDs 0, 1 and 2 map to ActivityBase, RenderCopybookData and ParseCopybookData.
        // Any other ID throws IllegalArgumentException naming the class.
        switch (eClass.getClassifierID())
        {
            case 0: return createActivityBase();
            case 1: return createRenderCopybookData();
            case 2: return createParseCopybookData();
            default:
                throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
        }
    }

    @Override
    public ActivityBase createActivityBase()
    {
        ActivityBaseImpl activityBase = new ActivityBaseImpl();
        return activityBase;
    }

    @Override
    public RenderCopybookData createRenderCopybookData()
    {
        RenderCopybookDataImpl renderCopybookData = new RenderCopybookDataImpl();
        return renderCopybookData;
    }

    @Override
    public ParseCopybookData createParseCopybookData()
    {
        ParseCopybookDataImpl parseCopybookData = new ParseCopybookDataImpl();
        return parseCopybookData;
    }

    @Override
    public DataconversionPackage getDataconversionPackage()
    {
        return (DataconversionPackage)getEPackage();
    }

    @Deprecated
    public static DataconversionPackage getPackage()
    {
        // Reads the package singleton directly instead of going through a factory instance.
        return DataconversionPackage.eINSTANCE;
    }

}
