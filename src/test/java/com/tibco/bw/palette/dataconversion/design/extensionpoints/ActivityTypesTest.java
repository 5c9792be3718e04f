package com.tibco.bw.palette.dataconversion.design.extensionpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tibco.bw.palette.dataconversion.model.dataconversion.ParseCopybookData;
import com.tibco.bw.palette.dataconversion.model.dataconversion.RenderCopybookData;

import org.junit.Test;

/**
 * Parse and Render activities: their configurations made by the model helpers.
 */
public class ActivityTypesTest {

	private static ParseCopybookData parse() {
		return (ParseCopybookData) new ParseModelHelper().createInstance();
	}

	private static RenderCopybookData render() {
		return (RenderCopybookData) new RenderModelHelper().createInstance();
	}

	@Test
	public void modelHelpersGiveTheDefaults() {
		ParseCopybookData parse = parse();
		assertTrue(parse.isBigEndian());
		assertEquals("cp037", parse.getEncoding());
		assertEquals("cp037", parse.getEncodingDisp1());
		assertFalse(parse.isMultipleRecords());
		assertEquals("none", parse.getDelimiter());
		assertTrue(parse.isTrimStrings());
		assertFalse(parse.isEmptyNodes());
		assertEquals("bytes", parse.getInputType());
		assertFalse(parse.isReturnRemainingBytes());
		assertFalse(parse.isAllowIncompleteRead());
		assertFalse(parse.isAllowIncompleteText());
		assertFalse(parse.isIgnoreInvalid());

		RenderCopybookData render = render();
		assertTrue(render.isBigEndian());
		assertEquals("cp037", render.getEncoding());
		assertEquals("cp037", render.getEncodingDisp1());
		assertEquals("none", render.getDelimiter());
		assertTrue(render.isTruncate());
		assertEquals("null", render.getFillerChars());
		assertEquals("typeDefaults", render.getRenderMissingNum());
		assertEquals("strict", render.getAsciiZoned());
		assertEquals("bytes", render.getRenderAs());
	}
}
