package com.tibco.bw.tools.migrator.v6.palette.dataconversion.sharedResource;

import java.util.Hashtable;

/**
 * Structure used in the open redefines table (in shared resource configuration methods)
 * to hold information about a redefine op. This is used to keep track during tree walking
 * of details to be recorded when copybook model is created at the end of the opening of
 * the shared resource.
 *
 */
public class RedefineData {
	/**
	 * Fields stay null until set during the config read.
	 */
	public String			redefinedField	= null;
	public String			defaultField	= null;
	public String			controlField	= null;
	/**
	 * Maps each redefining element to the control value that selects it. Hashtable accepts no null
	 * keys or values.
	 */
	public Hashtable<String,String>	controlValues=new Hashtable<String,String>();

	@Override
	public String toString() {
		return "redefField="+redefinedField+" defaultField="+defaultField+" controlField="+controlField+
				" controlValues=" + controlValues + "\n";
	}
	
}
