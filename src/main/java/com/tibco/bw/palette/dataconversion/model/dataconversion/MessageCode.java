/*
 * Holds the message code string attached to the missing copybook reference error.
 */
package com.tibco.bw.palette.dataconversion.model.dataconversion;

public interface MessageCode {

	public static final String COPYBOOK_REF_NOT_SPECIFIED = "BW-DATACONVERSION-100001"; // $NON-NLS-1$
	
}
