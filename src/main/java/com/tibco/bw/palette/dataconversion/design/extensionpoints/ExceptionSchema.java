/*
 * Loads the bundled exceptions schema from the classpath and hands out the fault element
 * declarations for the parse and render activities, each as a one-element list, through a shared
 * singleton instance.
 */
package com.tibco.bw.palette.dataconversion.design.extensionpoints;

import com.tibco.bw.design.api.BWExtensionActivitySchema;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSchema;

public class ExceptionSchema extends BWExtensionActivitySchema {

	public static final ExceptionSchema INSTANCE = new ExceptionSchema();
	
	private ArrayList<XSDElementDeclaration> resolveExceptions(String excName){
		// Loads the compiled schema on every call and resolves the single requested element by
		// name.
		XSDSchema compiledSchema = super.loadSchema();
		ArrayList<XSDElementDeclaration> result = new ArrayList<XSDElementDeclaration>();
		result.add(compiledSchema.resolveElementDeclaration(excName));
		return result;
	}
	
	
	public List<XSDElementDeclaration> getParseExceptions(){
		return resolveExceptions("ParseCopybookDataException");
	}
	
	public List<XSDElementDeclaration> getRenderExceptions(){
		return resolveExceptions("RenderCopybookDataException");
	}
	
	@Override
	protected InputStream getSchemaAsInputStream() {
		return getClass().getResourceAsStream("/schema/exceptions.xsd");
	}

}
