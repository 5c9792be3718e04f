/*
 * Render activity validator; it runs only the inherited copybook reference check.
 */
package com.tibco.bw.palette.dataconversion.model.dataconversion;

public class RenderCopybookDataValidator extends ActivityBaseValidator {
	
}
