/*
 * Checks the lookup rules shared by the enum collections. find matches a value or a label in any
 * letter case, and maps an empty string to the collection's default. findOrThrow also maps null to
 * that default. For an unknown name, find gives null, while findOrThrow throws with a message that
 * names the input, the collection's title and the valid choices.
 */
package com.tibco.bw.palette.dataconversion.model.dataconversion.enums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics.Delimiter;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics.FillerChar;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics.InputType;

public class EnumCollectionTest {

	@Test
	public void findMatchesValuesAndLabelsInAnyCaseAndEmptyGivesTheDefault() throws Exception {
		// "CR" in capitals matches the value "cr", which shows that matching ignores case.
		assertSame(Delimiter.CARRIAGE_RETURN, Delimiter.instance.find("CR"));
		assertSame(Delimiter.NEW_LINE, Delimiter.instance.find("new line"));
		assertSame(Delimiter.NONE, Delimiter.instance.find(""));
		// null goes to the default just as the empty string does with find.
		assertSame(Delimiter.NONE, Delimiter.instance.findOrThrow(null));
		assertSame(InputType.FILE, InputType.instance.findOrThrow(InputType.FILE.label.toUpperCase()));
		// A name unknown to the collection gives null rather than a default.
		assertNull(FillerChar.instance.find("tab"));
	}

	@Test
	public void findOrThrowListsTheValidValues() {
		try {
			Delimiter.instance.findOrThrow("semicolon");
			fail();
		} catch (EnumMemberNotFoundException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("semicolon"));
			assertTrue(e.getMessage(), e.getMessage().contains("Record Delimiter"));
			// The choices appear quoted and comma-separated, value before label for each member,
			// in the collection's order.
			assertTrue(e.getMessage(), e.getMessage().contains("\"nl\", \"New Line\", \"cret\", \"cr\""));
		}
	}
}
