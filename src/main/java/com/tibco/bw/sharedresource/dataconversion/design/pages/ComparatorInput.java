/*
 * Wraps a string so the Eclipse compare framework can show it as plain text and, when editable,
 * change it. A null text becomes an empty string, so getContents always has something to encode.
 * Edits from the compare viewer arrive through setContent and are read back with getContent.
 */
package com.tibco.bw.sharedresource.dataconversion.design.pages;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.compare.IEditableContent;
import org.eclipse.compare.IStreamContentAccessor;
import org.eclipse.compare.ITypedElement;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.graphics.Image;

/**
 * Used in compare view
 */
class ComparatorInput implements IEditableContent, ITypedElement, IStreamContentAccessor {

	private final boolean editable;

	private String content;

	public ComparatorInput(String text, boolean editable) {
		if (text == null) {
			text = "";
		}
		this.content = text;
		this.editable = editable;
	}

	public String getName() {
		return "name";
	}

	public Image getImage() {
		return null;
	}

	public String getType() {
		return "txt";
	}

	public InputStream getContents() throws CoreException {
		return new ByteArrayInputStream(content.getBytes());
	}

	public boolean isEditable() {
		return editable;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Decodes with the platform default charset, the same one getContents uses to encode.
	 */
	public void setContent(byte[] newContent) {
		this.content = new String(newContent);
	}

	public ITypedElement replace(ITypedElement destination, ITypedElement source) {
		return null;
	}
}
