/*
 * EMF model interface for the parse activity's configuration. To the shared base attributes it
 * adds an input type string and flags for remaining bytes, trimming strings, empty nodes,
 * incomplete reads, incomplete text and ignoring invalid data.
 */
package com.tibco.bw.palette.dataconversion.model.dataconversion;

public interface ParseCopybookData extends ActivityBase {

	boolean isReturnRemainingBytes();
	
	void setReturnRemainingBytes(boolean value);

    boolean isTrimStrings();
	
	void setTrimStrings(boolean value);
	
	String getInputType();
	
	void setInputType(String value);
	
	boolean isEmptyNodes();
	
	void setEmptyNodes(boolean value);

	boolean isAllowIncompleteRead();
	
	void setAllowIncompleteRead(boolean value);
	
	boolean isAllowIncompleteText();
	
	void setAllowIncompleteText(boolean value);
	
	boolean isIgnoreInvalid();
	
	void setIgnoreInvalid(boolean value);
	
}
