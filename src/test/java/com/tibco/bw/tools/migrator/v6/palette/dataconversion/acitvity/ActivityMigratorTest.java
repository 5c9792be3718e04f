/*
 * Checks that the parse and render activity migrators map 5.x configuration values to their new
 * model values. migrate wraps the configuration XML in an ActivityReport named "Act" with no input
 * or output element and passes the shared TestHost. The tests then read the returned model object
 * and the warnings the migrator logged.
 */
package com.tibco.bw.tools.migrator.v6.palette.dataconversion.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tibco.bw.migration.exceptions.UnSupportedMigrationException;
import com.tibco.bw.palette.dataconversion.model.dataconversion.ParseCopybookData;
import com.tibco.bw.palette.dataconversion.model.dataconversion.RenderCopybookData;
import com.tibco.bw.tools.migrator.v6.palette.dataconversion.TestHost;
import com.tibco.pe.model.Activity;
import com.tibco.pe.model.ActivityReport;

import org.junit.Test;

public class ActivityMigratorTest {

	/**
	 * JUnit creates a new instance for each test method, so warnings start empty in every test.
	 */
	private final TestHost host = new TestHost();

	private Object migrate(ActivityBaseMigrator migrator, String config) throws Exception {
		return migrator.migrateActivity(host, null,
				new ActivityReport("Act", new Activity(TestHost.xml(config)), null, null));
	}

	@Test
	public void parseConfigurationMigratesToMappedValues() throws Exception {
		ParseCopybookData p = (ParseCopybookData) migrate(new ParseMigrator(), "<config>"
				+ "<ae.palette.cobolpalette.sharedProperties.copybook>/Shared/Rec.ntv</ae.palette.cobolpalette.sharedProperties.copybook>"
				+ "<encoding>ASCII</encoding><bigEndian>true</bigEndian><multipleRecords>false</multipleRecords>"
				+ "<delimiter>New Line</delimiter><inputTypes>File</inputTypes><trimStrings>false</trimStrings></config>");
		// The path "/Shared/Rec.ntv" becomes "Shared.Rec": the leading slash and the extension are
		// gone, and the separator is a dot.
		assertEquals("Shared.Rec", p.getCopybookReference());
		assertEquals("ASCII", p.getEncodingDisp1());
		assertTrue(p.isBigEndian());
		// The display labels "New Line" and "File" become the stored values "nl" and "file".
		assertEquals("nl", p.getDelimiter());
		assertEquals("file", p.getInputType());
		assertFalse(p.isTrimStrings());
		assertTrue(host.warnings.isEmpty());
	}

	@Test
	public void renderConfigurationMigratesAndUnknownDelimiterIsWarnedAndDefaulted() throws Exception {
		RenderCopybookData r = (RenderCopybookData) migrate(new RenderMigrator(), "<config><encoding>cp037</encoding>"
				+ "<encodingDisp1>cp500</encodingDisp1><delimiter>Tab</delimiter><fillerChars>Space</fillerChars>"
				+ "<renderAs>string</renderAs><asciiZonedFormat>modified</asciiZonedFormat><truncate>yes</truncate></config>");
		assertEquals("cp500", r.getEncodingDisp1());
		// "Tab" is not an accepted delimiter, so it falls back to "none" and logs the warning
		// checked below.
		assertEquals("none", r.getDelimiter());
		assertEquals("space", r.getFillerChars());
		assertEquals("str", r.getRenderAs());
		assertEquals("modified", r.getAsciiZoned());
		// renderMissingNum is not in the configuration, so it gets the default "typeDefaults".
		assertEquals("typeDefaults", r.getRenderMissingNum());
		assertFalse(r.isTruncate());
		// A second warning is also expected; only the first one's text is checked.
		assertEquals(2, host.warnings.size());
		assertEquals("Unexpected value \"Tab\" for \"delimiter\", replaced with \"none\"", host.warnings.get(0));
	}

	@Test
	public void configurationWithoutConfigElementIsNotMigrated() throws Exception {
		try {
			// The root element is <activity>, not <config>, so the migrator refuses it after
			// logging one warning.
			migrate(new ParseMigrator(), "<activity><encoding>ASCII</encoding></activity>");
			fail();
		} catch (UnSupportedMigrationException e) {
			assertEquals(1, host.warnings.size());
		}
	}
}
