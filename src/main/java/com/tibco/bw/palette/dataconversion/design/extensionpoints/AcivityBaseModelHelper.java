/*
 * Supplies the design-time model defaults shared by the parse and render copybook activities, and
 * declares that schema changes never require updating an activity. Subclasses create their
 * concrete activity object, pass it through initBaseFieldsInstance for the common fields, and then
 * set their own options.
 */
package com.tibco.bw.palette.dataconversion.design.extensionpoints;

import com.tibco.bw.design.api.BWAbstractModelHelper;
import com.tibco.bw.palette.dataconversion.model.dataconversion.ActivityBase;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics.Delimiter;
import com.tibco.copybook.util.Encoding;

import javax.xml.namespace.QName;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroupDefinition;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;

public abstract class AcivityBaseModelHelper extends BWAbstractModelHelper {
	
	/**
	 * init fields of Copybook dataConversion activity instance
	 */
	public EObject initBaseFieldsInstance(ActivityBase value) {
		
		// Both the main encoding and the Disp1 encoding start as the cp037 charset name, with
		// big-endian byte order, a single record and no delimiter.
		String defCharset = Encoding.cp037.getName();
		value.setBigEndian(true);		
		value.setEncoding(defCharset);
		value.setEncodingDisp1(defCharset);
		
		value.setMultipleRecords(false);
		value.setDelimiter(Delimiter.NONE.defaultValue);
		
		return value;
	}
	
	@Override
	public boolean needToUpdateActivity(Object context, XSDSchema srcSchema,
		        String srcNamespace, String targetNamespace) {
		return false;
	}
	
	@Override
	public boolean needToUpdateActivity(Object context, XSDElementDeclaration srcEl,
			QName activityType, QName activityName) {
		return false;
	}
	
	@Override
	public boolean needToUpdateActivity(Object context, XSDTypeDefinition srcTypeDef, 
			QName activityType, QName activityName) {
		return false;
	}
	
	@Override
	public boolean needToUpdateActivity(Object context, XSDModelGroupDefinition modeldef,
			QName activityType, QName activityName) {
		return false;
	}
	
	@Override
	public void updateActivity(Object context, XSDSchema arg1, String arg2,
			String arg3) {
	}
	
	@Override
	public void updateActivity(Object context, XSDElementDeclaration arg1,
			QName arg2, QName arg3) {
	}
	
	@Override
	public void updateActivity(Object context, XSDTypeDefinition arg1, QName arg2,
			QName arg3) {
	}
	
	@Override
	public void updateActivity(Object context, XSDModelGroupDefinition arg1,
			QName arg2, QName arg3) {
	}
	
}
