/*
 * Runs RunActivities.main end to end on the sample copybook. It renders the sample XML into a
 * temporary file and checks that file against the sample data byte for byte. It then parses that
 * file back with noOfRecords=1 and checks each record's field values in the printed XML.
 */
package example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * The sample COBOL copybook through the whole chain: parser, schema builder, model helpers,
 * ParseSignature/RenderSignature and the activities.
 */
public class RunActivitiesTest {

	/**
	 * Swaps System.out for a UTF-8 stream to capture what main prints; the finally block puts the
	 * real stream back even when main throws.
	 */
	private static String run(String... args) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured, true, "UTF-8"));
		try {
			RunActivities.main(args);
		} finally {
			System.setOut(out);
		}
		return captured.toString("UTF-8");
	}

	@Test
	public void sampleRecordsRenderToTheSampleDataAndParseBackOneRecordPerCall() throws Exception {
		File data = File.createTempFile("customer", ".dat");
		data.deleteOnExit();
		String rendered = run("example/data/customer.cpy", "cobol", "render", "example/data/customer.xml", "fixedFormat=true",
				"multipleRecords=true", "delimiter=nl", "fillerChars=space", "out=" + data);
		assertTrue(rendered, rendered.contains("<noOfRecords>2</noOfRecords>"));
		assertArrayEquals(Files.readAllBytes(Paths.get("example/data/customer.dat")), Files.readAllBytes(data.toPath()));
		// Removing whitespace between tags lets the contains checks below match adjacent tags
		// whatever indentation the output uses.
		String parsed = run("example/data/customer.cpy", "cobol", "parse", data.getPath(), "fixedFormat=true",
				"inputType=file", "multipleRecords=true", "delimiter=nl", "noOfRecords=1").replaceAll(">\\s+<", "><");
		// A split yields one more piece than there are markers, so subtracting one counts the
		// one-record results: one for each of the two sample records.
		assertEquals(2, parsed.split("<noOfRecords>1</noOfRecords>").length - 1);
		// At least one result reports that more data follows and at least one reports the end of
		// the file.
		assertTrue(parsed, parsed.contains("<EOF>false</EOF>") && parsed.contains("<EOF>true</EOF>"));
		assertTrue(parsed, parsed.contains("<NAME>JONES</NAME><BALANCE>-1234.56</BALANCE><VISITS>42</VISITS><SCORE>-7</SCORE>"
				+ "<CNT>2</CNT><ITEMS>ABC</ITEMS><ITEMS>XYZ</ITEMS>"));
		assertTrue(parsed, parsed.contains("<NAME>SMITH</NAME><BALANCE>10</BALANCE><VISITS>3</VISITS><SCORE>120</SCORE><CNT>0</CNT>"));
	}
}
