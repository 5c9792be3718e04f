/*
 * EMF model interface for the render activity's configuration. To the base it adds the
 * render-missing-num, render-as, filler-chars and ascii-zoned strings, plus the IBM i sign nibble
 * and truncate flags.
 */
package com.tibco.bw.palette.dataconversion.model.dataconversion;

public interface RenderCopybookData extends ActivityBase {

	String getRenderMissingNum();
	
	void setRenderMissingNum(String value);

    boolean isIbmiSignNibbles() ;
	
	void setIbmiSignNibbles(boolean value);

	String getRenderAs();
	
	void setRenderAs(String value);
	
	boolean isTruncate();
	
	void setTruncate(boolean value);
	
	String getFillerChars();
	
	void setFillerChars(String value);
	
	String getAsciiZoned();
	
	void setAsciiZoned(String value);
	
}
