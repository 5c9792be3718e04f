/*
 * EMF model interface holding the settings both copybook activities share: the copybook reference,
 * two encoding strings, a delimiter, and flags for big-endian byte order, multiple records and XML
 * character validation.
 */
package com.tibco.bw.palette.dataconversion.model.dataconversion;

import org.eclipse.emf.ecore.EObject;

public interface ActivityBase extends EObject {

	String getCopybookReference();
	
	void setCopybookReference(String value);
	
	String getEncoding();
	
	void setEncoding(String value);
	
	String getEncodingDisp1();
	
	void setEncodingDisp1(String value);

	String getDelimiter();
	
	void setDelimiter(String value);

	boolean isBigEndian();
	
	void setBigEndian(boolean value);
	
	boolean isMultipleRecords();
	
	void setMultipleRecords(boolean value);
	
	boolean isValidateXmlChars();
	
	void setValidateXmlChars(boolean value);

}
