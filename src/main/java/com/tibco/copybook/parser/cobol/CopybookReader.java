package com.tibco.copybook.parser.cobol;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * CopybookReader provides low level functionality for reading COBOL source files.
 * 
 */
public class CopybookReader {
	
	/** Whether the source is in fixed format (the default). */
	private boolean fixedFormat;
	
	private BufferedReader reader;
	private String currentLine;
	private int position;
	private int tokenStart;
	private int lineNumber;
	
	/** Number of columns in the sequence number area from the beginning of a source line. */
	public static final short SEQ_NBR_COLUMNS = 6;
	
	/** The maximum number of columns of the area B from the beginning of a source line. */
	public static final short AREA_B_END_COLUMN = 72;
		
	/** Constant strings used to recognize compiler directive lines. */
	private static final String[] CONTROL_PREFIXES = { "SKIP1", "SKIP2", "SKIP3", "EJECT", "TITLE", "*CBL", "*CONTROL" };
	
	/** Constant strings used to match COBOL literal prefixes. */
	private static final String[] LITERAL_PREFIXES = { "G", "X", "N", "NX", "Z" };

	/**
	 * Constructor
	 * @param text A textual representation of COBOL source.
	 * In fixed format (COBOL) the first <code>SEQ_NBR_COLUMNS</code>(6) columns are reserved for
	 * sequence numbers. 
	 * In free format the line length is not fixed, and source
	 * can be indented by any number of white spaces.
	 */
	public CopybookReader(String text) {
		try {
			byte[] b = text.getBytes("UTF-8");
			ByteArrayInputStream bais = new ByteArrayInputStream(b);
			reader = new BufferedReader(new InputStreamReader(bais, "UTF-8"));
		} catch (UnsupportedEncodingException uee) {
			throw new RuntimeException(uee);
		}
		fixedFormat = true;
	}

	/**
	 * Closes the reader.
	 */
	public void close() {
		try {
			reader.close();
		} catch (Throwable t) {}
	}

	/**
	 * @return The current normalized code line, reading the next code line
	 * when the current one is exhausted, or null at the end of the input.
	 */
	private String loadLine() {
		// The next line is read only when the current one is used up, so repeated calls keep
		// reading the same line.
		if (currentLine == null || (position >= currentLine.length())) {		
			currentLine = null;
			try {			
				// Blank, comment and directive lines are skipped, but lineNumber still counts them
				// so it stays a physical source line number.
				do {
					currentLine = normalizeLine(reader.readLine());
					lineNumber++;
					position = 0;
					tokenStart = 0;	
				} while (currentLine != null && !isCodeLine(currentLine));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return currentLine;
	}

	/**
	 * @return The next token found using getTokenEndColumn().
	 */
	public String getNextToken() {
		return getNextToken(getTokenEndColumn());
	}

	/**
	 * @return The next token found starting at the given end column.
	 */
	public String getNextToken(int endColumn) {
		// Callers pass source columns; in fixed format the 6 sequence columns are stripped from
		// each line, so column 18 maps to offset 12 in the line.
		position = (fixedFormat ? (endColumn - SEQ_NBR_COLUMNS) : endColumn);
		String currentLine = loadLine();
		if (currentLine == null)
			return null;
		while (position < currentLine.length() && currentLine.charAt(position) == ' ')
			position += 1;
		tokenStart = position;
		StringBuilder builder = new StringBuilder();
		boolean inQuotedltl = false;
		char quoteChar = ' ';

		// Special case to handle prefixed quoted literal strings
		String upperLine = currentLine.toUpperCase();
		// Only the first matching prefix is taken, so "N" is taken before "NX" and "NX'..'" is
		// read as N followed by unquoted text.
		nextPrefix: for (int i = 0; i < LITERAL_PREFIXES.length; i++) {
			if (upperLine.startsWith(LITERAL_PREFIXES[i], position)) {
				builder.append(currentLine.substring(position, position + LITERAL_PREFIXES[i].length()));
				position += LITERAL_PREFIXES[i].length();
				break nextPrefix;
			}
		}
		// The prefix check runs before the quote check, so G"..", X'..' and N'..' end up as one
		// token with their prefix.
		if (currentLine.startsWith("\"", position) || currentLine.startsWith("\'", position)) {
			quoteChar = currentLine.charAt(position);
			inQuotedltl = true;
			builder.append(quoteChar);
			position++;
		}
		nextCharacter: while (position < currentLine.length()) {
			char nextChar = currentLine.charAt(position);
			if (!inQuotedltl && nextChar == ' ')
				break nextCharacter;
			if (inQuotedltl) {
				// Two quote characters in a row inside a literal stand for one embedded quote and
				// do not end the literal.
				if (nextChar == quoteChar && position < currentLine.length() - 1 && currentLine.charAt(position + 1) == nextChar) {
					// doubled-up quote chars are kept as they are and do not end the literal
					builder.append(quoteChar);
					builder.append(quoteChar);
					position += 2;
					continue nextCharacter;
				}
				if (nextChar == quoteChar) {
					builder.append(quoteChar);
					position++;
					break nextCharacter;
				}
			}
			builder.append(nextChar);
			position++;
			continue nextCharacter;
		}
		// A lone "." is not trimmed, so that the separate full-stop token can still be returned on
		// the next call.
		if (builder.length() > 1 && builder.charAt(builder.length() - 1) == '.') {
			// a trailing period is left in place to be read as a separate token.
			builder.deleteCharAt(builder.length() - 1);
			// Steps back so the next call starts at the period.
			position -= 1;
		}
		return builder.toString();
	}

	/**
	 * If the file is set to be fixed format (the default), then this method
	 * returns position + SEQ_NBR_COLUMNS, otherwise position.
	 */
	public int getTokenEndColumn() {
		// With the offset 12 from the earlier example, this gives back column 18, the inverse of
		// the mapping in getNextToken.
		return fixedFormat ? (SEQ_NBR_COLUMNS + position) : position;
	}
	
	/**
	 * @return The line number within the parsed COBOL source being parsed.
	 * Domain: [1..#]
	 */
	public int getTokenLineNumber() {
		return lineNumber;
	}

	/**
	 * If the file is set to be fixed format (the default), then this method
	 * returns tokenStart + SEQ_NBR_COLUMNS, otherwise tokenStart.
	 */
	public int getTokenStartColumn() {
		return fixedFormat ? (SEQ_NBR_COLUMNS + tokenStart) : tokenStart;
	}

	/**
	 * @param line
	 *            A line from the COBOL source.
	 * @return true if the line is a code line, i.e. is not empty and does not start with
	 *         COBOL-specific comment character or other compile time directive (such as SKIP, EJECT, 
	 *         etc.).
	 */
	private boolean isCodeLine(String line) {
		// The check works on the trimmed line, so in free format an indented '*' or '/' still
		// marks a comment.
		String trim = line.trim().toUpperCase();
		if (trim.length() == 0)
			return false;
		if (trim.charAt(0) == '*' || trim.charAt(0) == '/')
			return false; // in AREA_B, '*' or '/' marks a comment at line level
		for (String prefix : CONTROL_PREFIXES)
			if (trim.startsWith(prefix))
				return false; // control (compile time directives) are to be totally ignored
		return true;
	}
	
	/**
	 * Resets the position within the current line.
	 */
	public void resetEndColumnPosition(int endColumn) {
		this.position = (fixedFormat ? (endColumn - SEQ_NBR_COLUMNS) : endColumn);
	}
	
	/**
	 * Sets whether the source is in fixed format.
	 */
	public void setHasFixedFormat(boolean fixedFormat) {
		this.fixedFormat = fixedFormat;
	}

	/**
	 * Returns the part of the passed in line which corresponds to AREA_B
	 * in fixed format, or the whole line otherwise.
	 * @param line
	 *            A line of COBOL source code, of any length.
	 * @return The line with tabs replaced by spaces and trailing spaces removed,
	 *         an empty string for a fixed format line shorter than
	 *         SEQ_NBR_COLUMNS, or null if line is null.
	 */
	private String normalizeLine(String line) {
		if (line == null)
			return null;
		if (fixedFormat) {
			// In fixed format, a line shorter than the sequence area becomes empty and is then
			// skipped as a non-code line.
			if (line.length() < SEQ_NBR_COLUMNS)
				return "";
			// Columns past 72 are dropped; an 80-column line keeps columns 7 through 72.
			if (line.length() > (AREA_B_END_COLUMN))
				line = line.substring(SEQ_NBR_COLUMNS, AREA_B_END_COLUMN);
			else
				line = line.substring(SEQ_NBR_COLUMNS);
		}
		line = line.replace('\t', ' ');
		int i = line.length() - 1;
		// The loop stops at index 1, so a line of only spaces keeps one space; isCodeLine still
		// rejects it because it trims first.
		while (i > 0 && line.charAt(i) == ' ')
			i -= 1;
		return line.substring(0, i + 1);
	}
}
