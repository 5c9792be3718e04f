/*
 * EMF factory that creates the three configuration model objects; its shared eINSTANCE comes from
 * the implementation's init method, and the factory links back to its package.
 */
package com.tibco.bw.palette.dataconversion.model.dataconversion;

import com.tibco.bw.palette.dataconversion.model.dataconversion.impl.DataconversionFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

public interface DataconversionFactory extends EFactory {
	
	DataconversionFactory eINSTANCE = DataconversionFactoryImpl.init();

	ActivityBase createActivityBase();
	
	RenderCopybookData createRenderCopybookData();
	
	ParseCopybookData createParseCopybookData();
	
	DataconversionPackage getDataconversionPackage();

}
