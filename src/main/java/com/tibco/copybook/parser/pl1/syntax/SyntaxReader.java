package com.tibco.copybook.parser.pl1.syntax;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.ParserUtils;
import com.tibco.copybook.parser.ParsingError;

import java.util.Vector;

/**
 * SyntaxReader knows how it should read items together from PL/1. It will
 * deliver each element that has been identified. It delivers token (a String)
 * by token (a String). Delivering means that <code>readToken()</code> will
 * deliver a token if it can otherwise it will return null. When the end of
 * file has been reached then isEnd will return true so that the calling party
 * knows not to bother asking for more tokens.
 */
public class SyntaxReader {

	private static final String COMMENT_START = "/*";
	private static final String COMMENT_END = "*/";
	/**
	 * Candidates are compared by prefix against the rest of the line and the longest one wins, so
	 * "**" beats "*" and "<=" beats "<". The entry " " makes a blank end a plain token; "+"
	 * appears twice, which changes nothing.
	 */
	private static final String[] symbols = new String[] { ",", ".", ";", "+",
			":", "(", ")", "->", "=>", "%", "+", "-", "*", "/", "**", "=",
			"\u00ac=", "<", "\u00ac<", ">", "\u00ac>", "<=", ">=", "\u00ac",
			"&", "||", "|", " " };
	private int pos = 0;
	private String line;
	private String upperLine;
	private boolean end = false;
	private boolean lineEnd = false;
	private Vector<String> errors;
	private Vector<String> warnings;
	/**
	 * Remainder of the line from the current position, set by matchSymbol and before each part
	 * read; part readers see it through getRegion.
	 */
	private String region = null;
	public final static boolean traceSyntax = false;
	public final static boolean traceDataDefs = false;
	public final static boolean traceOffsets = false;

	public ColumnLimitLineReader physicalLineReader;

	public SyntaxReader(String text) {
		this.physicalLineReader = new ColumnLimitLineReader(text);
	}

	public void setErrorStore(Vector<String> errors) {
		this.errors = errors;
	}

	public void setWarningStore(Vector<String> warnings) {
		this.warnings = warnings;
	}

	public void error(String message, int lineNum) throws ParsingError {
		message = storeError(message, lineNum);
		throw new ParsingError(message);
	}

	public String storeError(String message, int lineNum) {
		message = ParserUtils.getParserMessage(message,
				lineNum, -1);
		this.errors.add(message);
		return message;
	}

	public String storeError(String message) {

		message = ParserUtils.getParserMessage(message,
				getPhysicalLineNum(), -1);
		this.errors.add(message);
		return message;
	}

	public void error(String message) throws ParsingError {
		error(message, getPhysicalLineNum());
	}

	public void warning(String message, int lineNum) {
		message = ParserUtils.getParserMessage(message,
				lineNum, -1);
		this.warnings.add(message);
	}

	public void warning(String message) {
		warning(message, getPhysicalLineNum());
	}

	public void setFixedFormat(boolean fixedFormat) {
		physicalLineReader.setTruncate(fixedFormat);
	}

	public int getPhysicalLineNum() {
		return physicalLineReader.getLineNum();
	}

	/**
	 * Keeps the current line while pos is still inside it, otherwise advances past empty physical
	 * lines and resets pos to 0. Returns false and sets end once no line is left. upperLine is
	 * only refreshed when a new line is taken.
	 */
	private boolean fillLine() {
		this.line = physicalLineReader.line();
		if (this.line != null && this.pos < this.line.length())
			return true; // line is ok
		for (;;) {
			// go to the next line
			this.end = !physicalLineReader.readNextLine();
			if (this.end) {
				this.line = null;
				this.upperLine = null;
				return false;
			}
			this.line = physicalLineReader.line();
			if (this.line.length() != 0)
				break;
		}
		this.pos = 0;
		this.upperLine = this.line.toUpperCase();
		return true;
	}

	private void skipWhitespace() {
		while (fillLine()) {
			char x = this.line.charAt(this.pos);
			if (x != ' ' && x != '\t')
				break;
			this.pos++;
		}
	}

	private boolean matchComment(boolean start) {
		String comment = start ? COMMENT_START : COMMENT_END;
		String line = physicalLineReader.line();
		int len = comment.length();
		if ((this.pos + len > line.length())
				|| !line.substring(this.pos, this.pos + len).equals(comment))
			return false;
		this.pos += len;
		return true;
	}

	/**
	 * Skipping whitespace can move onto a new line, so the comment check is repeated until neither
	 * whitespace nor a comment start is at pos.
	 */
	private void skipComments() throws ParsingError {
		while (!this.end) {
			skipWhitespace(); // May enter a new line that needs to be checked
								// for comment
			if (this.end || !matchComment(true))
				break;
			skipBlockComment();
		}
	}

	private void skipBlockComment() throws ParsingError {
		boolean ok = false;
		while (fillLine()) {
			if (matchComment(false)) {
				ok = true;
				break;
			}
			this.pos++; // Skip one character
		}
		if (!ok)
			error(Messages.getMessage("pl1.copybook.error.untermComments"));
	}

	/**
	 * A ';' is not returned as a token: lineEnd is set and null returned, and pos stays on the ';'
	 * until nextLine is called. A symbol comes back as its own token; otherwise characters are
	 * gathered up to the next symbol or the end of the line.
	 */
	public String readToken() throws ParsingError {
		skipComments();
		this.lineEnd = false;
		fillLine();
		if (this.end)
			return null;
		// Detect end of line
		if (this.line.charAt(this.pos) == ';') {
			this.lineEnd = true;
			return null;
		}
		// Check for strange symbol tokens
		String s = matchSymbol();
		if (s != null) {
			this.pos += s.length();
			return s;
		}

		// Any other tokens will be a sequence of characters up to an end of
		// line, symbol or comment
		// First character is one we know we can handle
		StringBuilder sb = new StringBuilder();
		while (true) {
			if (this.pos >= this.line.length())
				break;
			// If any symbol or comment start is at this point then terminate
			// this
			// token.
			if (matchSymbol() != null)
				break;
			char c = this.line.charAt(this.pos);
			sb.append(c);
			this.pos++;
		}

		// Null when nothing was gathered, which happens only at the end of the line.
		return (sb.length() != 0 ? sb.toString() : null);
	}

	/**
	 * Steps over the ';' left by readToken; calling it when no statement end was seen is a
	 * programming error, hence the unchecked exception.
	 */
	public void nextLine() {
		if (this.end)
			return;
		if (!this.lineEnd)
			throw new RuntimeException("End of line has not been reached");
		this.lineEnd = false;
		this.pos++;
	}

	/**
	 * Reads the given token do not move past the current line
	 *
	 * @param token
	 *            The token to look for
	 */
	public boolean readToken(String token, boolean caseSensitive)
			throws ParsingError {
		skipComments();
		this.lineEnd = false;
		// Make sure we have the line we are on
		if (!fillLine())
			return false;
		// If on end then immediate false
		if (this.line.charAt(this.pos) == ';') {
			this.lineEnd = true;
			return false;
		}

		// See if we have the token
		if ((this.pos + token.length()) > this.line.length())
			return false;
		String ss = this.line.substring(this.pos, this.pos + token.length());
		boolean ok = (caseSensitive ? ss.equals(token)
				: ss.equalsIgnoreCase(token));
		if (ok)
			this.pos += token.length();
		return ok;
	}

	public boolean readToken(String token) throws ParsingError {
		return readToken(token, false);
	}

	/**
	 * Returns null at a statement or source end, so callers that loop on this stop there too.
	 */
	private String matchSymbol() {
		if (isLineOrCopybookEnd()) // Nothing to match
			return null;

		if (!fillLine()) {
			return null;
		}

		this.region = this.line.substring(this.pos);
		String match = null;
		for (String symbol : symbols) {
			if (symbol.length() <= this.region.length()
					&& this.region.substring(0, symbol.length()).equals(symbol)) {
				if (match == null
						|| (match != null && match.length() < symbol.length()))
					match = symbol;
			}
		}
		return match;
	}

	/**
	 * Reads a syntax element
	 */
	public Vector<Object[]> readSyntaxElement(SyntaxElement element)
			throws ParsingError {
		Vector<Object[]> elementParts = new Vector<Object[]>();

		SyntaxReader.traceSyntax("Attempting to read "
				+ element.toString()
				+ " line "
				+ this.physicalLineReader.getLineNum()
				+ ", column " + this.pos);
		int index;
		for (index = 0; index < element.getOccursUpper(); index++) {
			// If there is an occurs separator on this element then we must see
			// it before we see any more elements
			if (index > 0
					&& element.getOccursSeparator() != null
					&& !readToken(element.getOccursSeparator()))
				// if we can not find the occurs separator then this element
				// is over
				break;
			Object[] partsMatch = readParts(element);
			SyntaxReader.traceSyntax(partsMatch != null ? "Token "
					+ element.toString() + " was read ok" : "Token "
					+ element.toString() + " not read");
			if (partsMatch == null) {
				if (index > 0)
					signalUnexpectedToken(element, null);
				break;
			} else {
				elementParts.add(partsMatch);
			}
		}
		// Were we within occurs limits
		if (elementParts.size() > 0 && elementParts.size() < element.getOccursLower()) {
			signalUnexpectedToken(element, null);
		}

		return (elementParts.size() == 0) ? null : elementParts;
	}

	/**
	 * Each matrix row is an allowed pattern of present parts. A part is offered only while some
	 * surviving row includes it, and after each offer the rows that disagree with what has been
	 * read so far are dropped. Example: rows {T,F} and {T,T} and part 0 read: both survive; if
	 * part 1 then fails, only {T,F} remains and it matches, so reading stops.
	 */
	private Object[] readParts(SyntaxElement element) throws ParsingError {
		fillLine();
		skipComments();
		if (this.end || this.lineEnd) // Nothing to read we are at an end
			return null;

		int numberOfParts = element.getPartsCount();
		Object[] parts = new Object[numberOfParts];
		for (int z = 0; z < numberOfParts; z++) {
			// Mark this part as not read yet;
			parts[z] = null;
		}

		// We are 'always' prepared to read another part
		// We will offer as many parts as there as in the matrix
		// During each iteration however we will subtract those parts that have
		// been offered out of the matrix.
		@SuppressWarnings("unchecked")
		Vector<boolean[]> partsMatrix = (Vector<boolean[]>) element
				.getPartsMatrix().clone();

		boolean anythingRead = false;
		// Offer to read all parts that are in the matrix
		for (int partIndex = 0; partIndex < numberOfParts; partIndex++) {
			// We can only offer to read a part if it is in the matrix
			boolean includeInMatrix = false;
			for (boolean[] row : partsMatrix) {
				if (row[partIndex]) {
					includeInMatrix = true;
					break;
				}
			}
			if (!includeInMatrix)
				continue; // This is not play this time

			skipComments();
			if (isLineOrCopybookEnd())
				// We are at the end - so no more matches.
				return null;
			// No matches yet
			this.lineEnd = false;

			// Read the part
			Object part = element.getParts().get(partIndex);
			if (part instanceof SyntaxElement) {
				// Check for sub-element
				parts[partIndex] = readSyntaxElement((SyntaxElement) part);
				if (parts[partIndex] != null)
					anythingRead = true;
			} else {
				// Check for token
				this.region = element.isCaseSensitive() ? this.line
						: this.upperLine;
				this.region = this.region.substring(this.pos);
				String partMatch = ((PartReaderBase) part).read(this);
				if (partMatch != null) {
					anythingRead = true;
					parts[partIndex] = this.line.substring(this.pos, this.pos
							+ partMatch.length());
					this.pos += partMatch.length();
					SyntaxReader.traceSyntax("Part " + partIndex + " of "
							+ element.toString() + " was read ok, value = "
							+ parts[partIndex]);
				}
			}

			// update the matrix
			partsMatrix = filterParts(partsMatrix, parts, partIndex + 1);
			// If the matrix is now empty we know we have no valid match
			if (partsMatrix.size() == 0) {
				// Having no row left after something was read means a partial match, which is
				// reported as an error, not as a plain "no match".
				if (anythingRead)
					signalUnexpectedToken(element, null);
				else
					return null;
			}

			// If there is only one matrix row left, and it matches the parts we
			// have read
			// then we have finished
			if (partsMatrix.size() == 1 && matchesAny(partsMatrix, parts))
				break;
		}

		if (anythingRead)
			return parts;
		return null;
	}

	/**
	 * Filters out matrix rows based upon current parts all rows must match each
	 * of the read parts for the read parts indexes 0 to uptoPart
	 */
	private static Vector<boolean[]> filterParts(Vector<boolean[]> partsMatrix,
			Object[] parts, int uptoPart) {
		Vector<boolean[]> finalPartsMatrix = new Vector<boolean[]>();
		for (boolean[] row : partsMatrix) {
			boolean match = true;
			for (int cell = 0; cell < uptoPart; cell++) {
				if ((row[cell] && parts[cell] == null)
						|| (!row[cell] && parts[cell] != null)) {
					// This row can be eliminated
					match = false;
					break;
				}
			}
			if (match)
				finalPartsMatrix.add(row);
		}
		return finalPartsMatrix;
	}

	/**
	 * Returns true if the given part profile matches any of the rows
	 */
	private static boolean matchesAny(Vector<boolean[]> partsMatrix,
			Object[] parts) {
		for (boolean[] row : partsMatrix) {
			boolean match = true;
			for (int cell = 0; cell < parts.length; cell++) {
				if ((row[cell] && parts[cell] == null)
						|| (!row[cell] && parts[cell] != null)) {
					// This row can be eliminated
					match = false;
					break;
				}
			}
			if (match)
				return true;
		}
		return false;
	}

	/**
	 * readSimpleToken read a part of the syntax element where both the element
	 * and the part are simple tokens i.e. no sub-elements.
	 */
	public String readSimpleToken(SyntaxElement element) throws ParsingError {
		Vector<Object[]> parts = readSyntaxElement(element);
		return (parts == null) ? null : (String) parts.get(0)[0];
	}

	/**
	 * Skips generic tokens to the given token
	 */
	public boolean skipGenericTokens(boolean includeParenthesis, String endToken,
			boolean required, boolean caseSensitive, String errorMessage)
			throws ParsingError {
		// When includeParenthesis is set, balanced parenthesis are skipped
		// as a whole and the end token is only accepted outside of them.

		boolean found = false;

		int startLineNum = getPhysicalLineNum();

		int paranCt = 0;
		try {
			for (;;) {
				if (isLineOrCopybookEnd())
					break;
				if (readSyntaxElement(SyntaxElement.CHARACTER_CONSTANT) != null)
					// Ignore anything in quotes
					continue;

				if (includeParenthesis) {
					// Keep track of parenthesis nesting
					if (readToken("(")) {
						++paranCt;
						continue;
					} else if (paranCt > 0 && readToken(")")) {
						--paranCt;
						continue;
					}
				}

				// If we have no parenthesis lefts then see if we have the end
				// token
				if (paranCt == 0 && endToken != null
						&& readToken(endToken, caseSensitive)) {
					found = true;
					break;
				}

				// Take next token
				readToken();
			}
		} catch (ParsingError e) {
			// A parsing error while skipping means the skip failed
			return false;
		}

		SyntaxReader.traceSyntax("Skipped to position " + this.pos
				+ " in line: \"" + this.line + "\"");

		if (includeParenthesis && paranCt > 0) {
			error(Messages.getMessage("pl1.copybook.error.untermParenthesis"),
					startLineNum);
			return false;
		}

		// If we have not found the end that we were looking for then this is an
		// error
		if (endToken != null && required && !found) {
			error(errorMessage != null ? errorMessage : Messages.getMessage("pl1.copybook.error.expectedNotFound"), startLineNum);
			return false;
		}

		return true;
	}

	/**
	 * With lineEndStops it skips to the end of the statement without tracking parentheses;
	 * otherwise it stops after a "," found outside parentheses.
	 */
	public void skipGenericTokens(boolean lineEndStops) throws ParsingError {
		skipGenericTokens(!lineEndStops, lineEndStops ? null : ",", false,
				false, null);
	}

	/**
	 * Signal an unexpected token
	 */
	public void signalUnexpectedToken(SyntaxElement element, String ofWhat)
			throws ParsingError {
		if (element != null) {
			// See if the element has a custom error message
			String errorMessage = element.getCustomError();
			if (errorMessage != null)
				error(errorMessage);
		}

		String token = readToken();
		if (token != null)
			if (ofWhat != null)
				error(Messages.getMessage("pl1.copybook.error.untexpectedIn", token, ofWhat));
			else
				error(Messages.getMessage("pl1.copybook.error.untexpected", token));
		else
			error(Messages.getMessage(this.lineEnd ? "pl1.copybook.error.unexpectedStatementEnd" : "pl1.copybook.error.unexpectedSourceEnd"));
	}

	/**
	 * End of source reached flag
	 */
	public boolean isEnd() {
		return this.end;
	}

	/**
	 * Static function used to implement tracing
	 */
	public static void trace(String message) {
		System.out.println("*** " + message);
	}

	/**
	 * Empty on purpose, so trace calls throughout the class cost only the building of their
	 * message.
	 */
	public static void traceSyntax(String message) {
	}

	/**
	 * Checks whether any errors have been stored
	 */
	public boolean hasErrors() {
		return this.errors.size() > 0;
	}

	public boolean isLineEnd() {
		return lineEnd;
	}

	public boolean isLineOrCopybookEnd() {
		return this.end || this.lineEnd;
	}

	public String getRegion() {
		return region;
	}
}
