package com.tibco.copybook.parser.rpg;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.CancelException;
import com.tibco.copybook.parser.CopybookParserBase;
import com.tibco.copybook.parser.DataDefinitionBase;
import com.tibco.copybook.parser.ParserUtils;
import com.tibco.copybook.parser.ParsingError;
import com.tibco.copybook.parser.ParsingException;
import com.tibco.copybook.parser.StringLineReader;

import java.awt.Point;
import java.util.Collection;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Parses fixed-format RPG IV source into data definitions.
 * 
 * Definition (D), control (H) and input (I) specifications are evaluated.
 * File specifications only produce a warning, calculation specifications
 * are reported and skipped, and free-form blocks are ignored.
 */
public class RPGLEProgramParser extends CopybookParserBase implements RPGConstants {

	/**
	 * Compared case-insensitively with the trimmed definition type in columns 23-25 of a D spec.
	 */
	public static final String DEFINITION_TYPE_CONSTANT = "C";
	public static final String DEFINITION_TYPE_DATA_STRUCTURE = "DS";
	public static final String DEFINITION_TYPE_STANDALONE_FIELD = "S";
	public static final String DEFINITION_TYPE_PROTOTYPE = "PR";
	public static final String DEFINITION_TYPE_PROCEDURE_INTERFACE = "PI";

	/**
	 * Marks a line whose name or keyword text goes on in the next line; appendContinuation strips
	 * it.
	 */
	public static final String CONTINUEDNAME_STRING = "...";

	/**
	 * All directives are matched as prefixes of the line text from index 6 on, after trimming and
	 * upper-casing.
	 */
	public static final String COPY_DIRECTIVE = "/COPY";
	public static final String EJECT_DIRECTIVE = "/EJECT";
	public static final String ENDEXEC_DIRECTIVE = "/END_EXEC";
	public static final String EXECSQL_DIRECTIVE = "/EXEC SQL";
	public static final String INCLUDE_DIRECTIVE = "/INCLUDE";	
	public static final String SPACE_DIRECTIVE = "/SPACE";	
	public static final String TITLE_DIRECTIVE = "/TITLE";

	public static final String DEFINE_DIRECTIVE = "/DEFINE";
	public static final String ELSE_DIRECTIVE = "/ELSE";
	public static final String ELSEIF_DIRECTIVE = "/ELSEIF";
	public static final String ENDIF_DIRECTIVE = "/ENDIF";
	public static final String ENDFREE_DIRECTIVE = "/END-FREE";
	public static final String EOF_DIRECTIVE = "/EOF";
	public static final String FREE_DIRECTIVE = "/FREE";
	public static final String IF_DIRECTIVE = "/IF";
	public static final String UNDEFINE_DIRECTIVE = "/UNDEFINE";
	/*
	 * keywords
	 */
	public static final String LIKE = "LIKE";
	/**
	 * Keywords are found by substring search in keywordBuffer, which is upper-cased as it is
	 * filled, so they need no case folding.
	 */
	public static final String LIKEDS = "LIKEDS";
	public static final String EXTFLD = "EXTFLD";
	public static final String PREFIX = "PREFIX";
	public static final String QUALIFIED = "QUALIFIED";
	public static final String OCCURS = "OCCURS";
	public static final String VARYING = "VARYING";
	public static final String TIMFMT = "TIMFMT";
	public static final String DATFMT = "DATFMT";
	public static final String CCSID ="CCSID";
	public static final String DIM = "DIM";
	public static final String OVERLAY = "OVERLAY";
	
	public static final String PACKEVEN = "PACKEVEN";
	/**
	 * date separator
	 */
		public static final String DATE_SEPARATORS = "/-.,& ";
		/**
		 * Separators allowed after *HMS; for example *HMS. gives the pattern HH.mm.ss.
		 */
		public static final String TIME_SEPARATORS = ":.,& ";
/**
 * date/time formats
 */
	public static final String DATE_FORMAT_YMD = "*YMD";
	public static final String DATE_FORMAT_MDY = "*MDY";
	public static final String DATE_FORMAT_DMY = "*DMY";
	public static final String DATE_FORMAT_JUL = "*JUL";
	public static final String DATE_FORMAT_ISO = "*ISO";
	public static final String DATE_FORMAT_EUR = "*EUR";
	public static final String DATE_FORMAT_USA = "*USA";
	public static final String DATE_FORMAT_JIS = "*JIS";

	public static final String TIME_FORMAT_EUR = "*EUR";
	public static final String TIME_FORMAT_ISO = "*ISO";
	public static final String TIME_FORMAT_JIS = "*JIS";
	public static final String TIME_FORMAT_USA = "*USA";
	public static final String TIME_FORMAT_HMS = "*HMS";

/**
 *  default specifications
 */
	private String defaultDateFormat = DATE_FORMAT_ISO;
	/**
	 * The date and time defaults start as *ISO and can be replaced by an H spec; they hold keyword
	 * text, not patterns.
	 */
	private String defaultTimeFormat = TIME_FORMAT_ISO;
	private String defaultGraphCcsid = "";
	/**
	 * Default CCSID given to C fields until an H spec sets CCSID(*UCS2:...); the graphic default
	 * starts empty.
	 */
	private String defaultUcs2Ccsid = "13488";

		private StringLineReader reader;
		/**
		 * Column reported with errors raised without an explicit column; substringCurrent and
		 * charAtCurrent set it to the last index read from currentLine.
		 */
		private int errorColumn = 0;
		
/**
 * Current line information 	
 */
		/** The current source specification type being parsed */
		private char specificationType = ' ';
	
		/**
		 * Line number at which the current statement began; for a D spec continued over several
		 * lines this is its first line.
		 */
		private int statementLineNo = 0;
		
		/**
		 * The line being parsed; parseDSpecification can move it forward while collecting a
		 * continued name.
		 */
		private String currentLine;

		/**
		 * Columns 0 to 41 of the D spec line holding the name, used to read the from, to, type and
		 * decimals fields.
		 */
		private String statementPrefix;
		
		/** Reused builder to buffer a name */
		private StringBuilder nameBuilder;
		/** Reused builder to buffer a keyword */
		private StringBuilder keywordBuffer;

		private RPGDataDefinition returnObject;
		/**
		 * Structure that new subfields are attached to; null outside a data structure or record.
		 */
		private RPGDataDefinition currentStructure;
		/**
		 * Field that applyDataKeywords refines after it has been built.
		 */
		private RPGDataDefinition currentField;
		/*
		 *  list of currently reserved ranges 
		 *  Point(x-fromPos, y-toPos)
		 *  only used for data structures
		 */
		private Vector<Point> occupiedRanges;
		
		/**
		 * True between /FREE and /END-FREE; every line in between is skipped.
		 */
		private boolean freeFormActive = false;

		/**
		 * Set after OVERLAY, C, PR or PI definitions so that following subfields without a
		 * structure give warnings instead of an error.
		 */
		private boolean skipDefinitions = false;
		
		/** Line already read ahead while collecting keywords, processed next */
		private String pendingLine = null;
		
		public RPGLEProgramParser(String textAsString) {
			// A null source is read as empty text, so doParse finds no lines and succeeds with no
			// definitions.
			reader = new StringLineReader(textAsString == null ? "" : textAsString); //$NON-NLS-1$
			resetState();
		}

		private void resetState() {
			// Fresh builders and a cleared structure context; H spec defaults, pendingLine,
			// freeFormActive and currentField are left as they are.
			this.nameBuilder = new StringBuilder();
			this.keywordBuffer = new StringBuilder();
			this.currentLine = null;
			this.returnObject = null;
			this.currentStructure = null;
			this.occupiedRanges = null;
			this.skipDefinitions = false;
		}

		@Override
		public boolean doParse() throws CancelException{
			// parseInternal returns false only when no line is left, so this loop reads the whole
			// source.
			try {
				while(parseInternal());
					
			}  catch (ParsingError e) { //ignore, parsing error has already been created
			}  catch (Exception e) {
				// Any other exception is recorded as an error, using its message as the message
				// key.
				createParsingError(e);
			}

			// Definitions are only completed when parsing produced no error; warnings do not block
			// this or the result.
			if (errors.size() == 0) {
				try {
					postProcess(cancelListener);
				} catch (ParsingError e) { //ignore, parsing error has already been created
				}
			}
			
			//determine the result, any errors means total failure
			if (errors.size() == 0) {
				return true;
			} else {
				return false;
			}
		}
		
		/**
		 * The method finds a specific definition by name.
		 * 
		 * @param name is the name.
		 * @return the data definition.
		 */
		private DataDefinitionBase findDefinition(String name) {
			// Null or blank names give null; otherwise the lookup is case-insensitive because
			// register stores upper-case keys.
			if (name == null || name.trim().length() == 0)
				return null;
			
			return availableDataDefs.get(name.toUpperCase());
		}
		
		/**
		 * The method allows the definitions to complete their definitions once the
		 * source has been completely parsed.
		 * 
		 * @throws ParsingError if any error occurs 
		 */
		protected void postProcess(CancelListener cancelListener)throws ParsingError, CancelException {
			Collection<DataDefinitionBase> definitions = availableDataDefs.values();
			
			for (DataDefinitionBase dataDefinitionBase: definitions) {
				dataDefinitionBase.completeDefinition(errors,warnings, cancelListener);
			}
		}

		public boolean parseInternal() throws ParsingError, CancelException {

			// Checked once per line, so a cancel request stops parsing at the next line.
			checkCancel();
			
			// A line read ahead by parseDSpecification must be handled before a new one is read,
			// or it would be lost.
			if (pendingLine != null) {
				currentLine = pendingLine;
				pendingLine = null;
			} else {
				if (!reader.readNextLine()) {
					return false;
				}	
				currentLine = reader.line();
			}
			// Taken after the line is obtained, so errors point at the line being processed.
			statementLineNo = lineNumber();
			
			// Lines starting with ** are dropped before the free-form check, so they never end a
			// free-form block.
			if (isComment(currentLine)) {
				return true;
			}
			
			if (freeFormActive) {
				if (isFreeEnd(currentLine)) {
					freeFormActive = false;	
				}
				
				return true;
			}
			
			// The /FREE line itself is consumed; nothing on it is parsed.
			if (isFreeStart(currentLine)) {
				specificationTypeChanged(' ');
				freeFormActive = true;
				
				return true;
			}
				
			// Blank lines, lines with '*' or '+' at index 6, compiler directives and /COPY or
			// /INCLUDE lines are passed over without a warning.
			if (isSkippable() || isDirective() || hasPlusMarker() || isCopyDirective(currentLine)) {
				
				return true;
			}

			// Index 5 holds the specification letter; a line shorter than 6 characters reads as
			// blank and ends up in processSpecification's error branch.
			char currentSpecificationType = charAtCurrent(5);

			if (specificationType != ' ' && currentSpecificationType != specificationType) {
				specificationTypeChanged(currentSpecificationType);
			}
			
			/*
			 * skip calculation specifications
			 */
			if (isCalcSpec(currentLine)) {
				// Calculation specifications only add a warning; their content is not parsed.
				createParsingWarning("rpg.warning.calculationSpecification"); //$NON-NLS-1$
				
			} else {
				processSpecification(currentSpecificationType, currentLine);
			}
			
			return true;
		}
		
		/**
		 * Used where a continuation marker promises another line, so end of input there is an
		 * error.
		 */
		private String readRequiredLine() throws ParsingError {
			if (!reader.readNextLine()) {
				throw createParsingError("rpg.error.nextLineNotFound"); //$NON-NLS-1$
			}						
			return reader.line();
		}
		
		/**
		 * Used where more lines are only possible; null signals end of input.
		 */
		private String readOptionalLine() {
			if (!reader.readNextLine()) {
				return null;
			}
			
			return reader.line();
		}
		
		public int lineNumber() {
			return reader.getLineNum();
		}
		
		/** Registers a definition under its upper-case name */
		private void register(RPGDataDefinition dataDef) {			
			// Keys are upper-cased so findDefinition matches names in any case; a second
			// definition with the same name replaces the first.
			availableDataDefs.put(dataDef.getName().toUpperCase(),dataDef);
		}

		protected ParsingError createParsingError(int line, int column, String messageKey, Object... args){
			// The message is stored in errors here and returned so callers can write throw
			// createParsingError(...); doParse ignores the thrown error because it is already
			// recorded.
			String message =  ParserUtils.getParserMessage(Messages.getMessage(messageKey, args), line, column);
			this.errors.add(message);
			
		    return new ParsingError(message);
		}
	
		protected ParsingError createParsingError(String messageKey, Object... args){
			return createParsingError( statementLineNo, errorColumn, messageKey, args);	
		}

		protected ParsingError createParsingError(Exception e){
			return createParsingError( e.getMessage());	
		}

		/**
		 * Stores the message in warnings; callers normally discard the returned object and go on
		 * parsing.
		 */
		protected ParsingError createParsingWarning(int line, int column, String messageKey, Object... args){
			String message =  ParserUtils.getParserMessage(Messages.getMessage(messageKey, args), line, column);
			this.warnings.add(message);
			
		    return new ParsingError(message);
		}
	
		protected ParsingError createParsingWarning(String messageKey, Object... args){
			return createParsingWarning( statementLineNo, errorColumn, messageKey, args);	
		}

		/**
		 * The method builds the definition of a data structure.
		 *  
		 * @param name is the name of the structure.
		 * @param fixedFormatLine is the current fixed-format D-spec line.
		 * @return the definition, or null if the structure is externally described.
		 * @throws ParsingError if anything goes wrong
		 */
		private RPGDataDefinition buildDefinition(String name, String fixedFormatLine) throws ParsingError {
			
			/*
			 *  no external data structures supported
			 */
			if ( isExternallyDescribed(fixedFormatLine) ) {
				// Externally described structures are reported and not built.
				createParsingWarning("rpg.warning.externallyDescribed"); //$NON-NLS-1$

				return null;								
			} 

			// LIKEDS copies the named structure under the new name, with no parent; an unknown
			// name is an error.
			String namePrototype = keywordArgument(LIKEDS, 0);
			
			if (namePrototype != null) {
				RPGDataDefinition prototypeDef = (RPGDataDefinition)findDefinition(namePrototype);
				if (prototypeDef != null) {
					return prototypeDef.clone(null, name);
				}
				throw createParsingError("rpg.error.LIKEDSPrototypeNotFound", namePrototype); //$NON-NLS-1$
			}
			
			RPGDataDefinition def = new RPGDataDefinition(null,name);
			def.setType('X');
			// A structure's length comes from the length column 32-39; blank gives 0.
			def.setLength(shortField(fixedFormatLine, statementLineNo, 32, 39));

			return def;
		}					

		
		/**
		 * The method builds the definition of a data structure subfield.
		 * EXTFLD is not supported.
		 *  
		 * @param parent is the enclosing data structure.
		 * @param name is the name of the field.
		 * @param fixedFormatLine is the current fixed-format D-spec line.
		 * @throws ParsingError if anything goes wrong
		 */
		private RPGDataDefinition buildField(RPGDataDefinition parent, String name, String fixedFormatLine) throws ParsingError {
			
			// Any EXTFLD(...) argument makes the subfield an error instead of a renamed copy.
			String namePrototype = keywordArgument(EXTFLD, 0);
			
			if (namePrototype != null) {
				throw createParsingError("rpg.error.EXTFLD"); //$NON-NLS-1$
			}
			
			return buildFieldDefinition(parent, name, fixedFormatLine);
		}					

		/**
		 * The method builds the definition of a field, either from a LIKE/LIKEDS
		 * prototype or from the from/to, type and decimals columns.
		 *  
		 * @param parent is the enclosing data structure, or null.
		 * @param name is the name of the field.
		 * @param fixedFormatLine is the current fixed-format D-spec line.
		 * @return the definition, or null if neither length nor type is given.
		 * @throws ParsingError if anything goes wrong
		 */
		private RPGDataDefinition buildFieldDefinition(RPGDataDefinition parent, String name, String fixedFormatLine) throws ParsingError {
			// --- LIKE(...)
			String namePrototype = keywordArgument(LIKE, 0);
			// LIKE is checked before LIKEDS; searching for LIKE( does not match inside LIKEDS(
			// because the parenthesis is part of the pattern.
			if (namePrototype != null) {
				RPGDataDefinition prototypeDef = (RPGDataDefinition)findDefinition(namePrototype);
				if (prototypeDef != null) {
					return prototypeDef.clone(parent, name);
				}
				throw createParsingError("rpg.error.LIKEPrototypeNotFound", namePrototype); //$NON-NLS-1$
			}
			
			namePrototype = keywordArgument(LIKEDS, 0);
			if (namePrototype != null) {
				RPGDataDefinition prototypeDef = (RPGDataDefinition)findDefinition(namePrototype);
				if (prototypeDef != null) {
					return prototypeDef.clone(parent, name);
				}
				throw createParsingError("rpg.error.LIKEDSPrototypeNotFound", namePrototype); //$NON-NLS-1$
			}
		
			// -- from/to
			String toStr = safeSubstring(fixedFormatLine, 32, 39).trim();
			
			// -- type
			char rpgType = charOrBlank(fixedFormatLine, 39);

			// Neither length nor type given: the caller turns the null into a cannotDefineVariable
			// error.
			if (toStr.equals("") && rpgType == ' ') {
				return null;
			}
			
			// Decimal positions from columns 40-41; blank gives 0 and non-numeric text is an error
			// at column 40.
			short decimals = shortField(fixedFormatLine, statementLineNo, 40, 42);

			String fromStr = safeSubstring(fixedFormatLine, 25, 32).trim();

			// Only when both from and to are filled is the range checked against earlier subfields
			// of the same structure.
			if (!reserveRange(fromStr, toStr)) {
				throw createParsingError(statementLineNo, 25, "rpg.error.overlappingFromTo", name); //$NON-NLS-1$
			}
			
			short length;
			// Without a from position the to column is the length itself; blank dates take the
			// length of their date format, blank times 8, blank indicators 1.
			if (fromStr.equals("")) { //$NON-NLS-1$
				if (toStr.equals("") && Character.toUpperCase(rpgType) == 'D') { //$NON-NLS-1$
					length = getDateFormatLength(fieldDateFormat());
				} else if (toStr.equals("") && Character.toUpperCase(rpgType) == 'T') { //$NON-NLS-1$
					length = 8;
				} else {
					length = (toStr.equals("") && rpgType == 'N') ? (short)1 : safeParseShort(toStr, statementLineNo, 32); //$NON-NLS-1$
				}
			} else {
				// With from and to given, the byte range is converted to a length that depends on
				// the type.
				length = lengthFromRange(rpgType, fromStr, toStr);
			}
			
			String fieldType = safeSubstring(fixedFormatLine, 23, 25).trim();
			
			char dataType;
			try {
				// A definition type of S marks a standalone field, so a blank type with decimals
				// becomes packed there and zoned in a subfield.
				dataType = toDataType(rpgType, length, decimals, fieldType.toUpperCase().equals("S")); //$NON-NLS-1$
				
			} catch (ParsingException e) {
				// Column 39 is the data type column, reported for pointer, object and unknown
				// types.
				errorColumn = 39;
				throw createParsingError("rpg.error.parsingError", e.getMessage()); //$NON-NLS-1$
			}
		
			RPGDataDefinition dataDef = new RPGDataDefinition(parent, name);
			dataDef.setType(dataType);
			dataDef.setLength(length);
			dataDef.setDecimals(decimals);
			// Dates and times get the default keyword text here; applyDataKeywords later replaces
			// it with a pattern.
			dataDef.setFormat(defaultFormatFor(rpgType));
			dataDef.setElementCCSID(defaultCcsidFor(rpgType));

			return dataDef;
		}					

		private boolean reserveRange(String fromStr, String toStr) {
			// A missing bound skips the check and reserves nothing.
			if (fromStr.equals("") || toStr.equals("")) { //$NON-NLS-1$
				return true;
			}
			int from = Integer.parseInt(fromStr);
			int to = Integer.parseInt(toStr);
			for (Point p:occupiedRanges) {
				// Rejects a range whose start falls in [x, y) or whose end falls in (x, y] of a
				// stored range. Example: with 1-10 stored, 5-12 is rejected and 11-20 is accepted.
				if (from >= p.x && from < p.y || to > p.x && to <= p.y) {
					return false;
				}
			}

			occupiedRanges.add(new Point(from,to));
			
			return true;
		}
		


		/**
		 * After parsing a datatype using the from/to logic we now await
		 * keywords refining the field: DIM, CCSID, DATFMT, TIMFMT and VARYING.
		 * @throws ParsingError
		 */
		private void applyDataKeywords() throws ParsingError {
			
			// DIM argument: blank or a built-in function starting with % is reported as missing,
			// anything else must parse as a positive short.
			String textOccurs = keywordArgument(DIM, 0);
			if (textOccurs != null) {
				if (textOccurs.trim().length() == 0) {
				throw createParsingError("rpg.error.DIMMissing", currentField.getType()); //$NON-NLS-1$
				}
				if (textOccurs.startsWith("%")) { //$NON-NLS-1$
					// built-in functions as dimension are not supported
					throw createParsingError("rpg.error.DIMMissing",currentField.getType()); //$NON-NLS-1$
				}
				
				short occurs = 0;
				try {
					// Non-numeric or out-of-range text leaves occurs at 0, so the check below
					// reports it as invalid.
					occurs = Short.valueOf(textOccurs);
				} catch (NumberFormatException e) {
				}
				
				if (occurs <= 0) {
					throw createParsingError("rpg.error.DIMInvalid",currentField.getType()); //$NON-NLS-1$
				} 

				currentField.setOccurences(occurs);					
			}

			/**
			 * update CCSID
			 */
			String ccsid = keywordArgument(CCSID, 0);
			// Only C and G fields take a CCSID, stored as their format; *DFT keeps the default,
			// other types ignore the keyword.
			if (ccsid != null) {
				if ((currentField.getType() == 'G' || currentField.getType() == 'C') 
						&& !ccsid.toUpperCase().equals("*DFT")) {
					currentField.setFormat(ccsid);					
				}
			}

			/**
			 * update date format
			 */	
			if (currentField.getType() == 'D') {
				String textFormat = null;

				// DATFMT without a parenthesised argument is an error; without the keyword the
				// default date format applies.
				if (hasKeyword(DATFMT, 0)) {
					textFormat = keywordArgument(DATFMT, 0);
					if (textFormat == null) {
						throw createParsingError("rpg.error.DATFMTParameterMissing", currentField.getType()); //$NON-NLS-1$
					}
				} else {
					textFormat = getDefaultDateFormat();
				}
				
				// The declared length must equal the length of the format. Example: a 10-byte date
				// with DATFMT(*JUL) fails because *JUL needs 6.
				short length = getDateFormatLength(textFormat);
				currentField.setFormat(dateFormatPattern(textFormat));
				
				if (currentField.getLength() != length) {
					throw createParsingError("rpg.error.elementLengthInvalid", currentField.getType(),length); //$NON-NLS-1$
				}

				currentField.setLength(length);
			} else {
				if (hasKeyword(DATFMT, 0)) {
					throw createParsingError("rpg.error.DATFMTParameter", currentField.getType()); //$NON-NLS-1$
				}
			}

			/**
			 * update time format
			 */	
			if (currentField.getType() == 'T') {
				String textFormat = null;

				// Same rule as for dates, but every time format must give length 8.
				if (hasKeyword(TIMFMT, 0)) {
					textFormat = keywordArgument(TIMFMT, 0);
					if (textFormat == null) {
						throw createParsingError("rpg.error.TIMFMTParameterMissing", currentField.getType()); //$NON-NLS-1$
					}
				} else {
					textFormat = getDefaultTimeFormat();
				}

				currentField.setFormat(timeFormatPattern(textFormat));
				int length = 8;
				
				if (currentField.getLength() != length) {
					throw createParsingError("rpg.error.elementLengthInvalid", currentField.getType(),length); //$NON-NLS-1$
				}
			} else {
				if (hasKeyword(TIMFMT, 0)) {
					throw createParsingError("rpg.error.TIMFMTParameter", currentField.getType()); //$NON-NLS-1$
				}
			}

			// hasKeyword is a plain substring search, so VARYING matches anywhere in the collected
			// keyword text.
			if (hasKeyword(VARYING, 0)) {
				switch (currentField.getType()) {
				case 'A':
				case 'C':
				case 'G':
					// VARYING overwrites the format, including a CCSID stored above for C and G
					// fields.
					currentField.setFormat(VARYING);
					break;

				default:
					throw createParsingError("rpg.error.VARYINGParameter", currentField.getType()); //$NON-NLS-1$
				}
			}
		}
		
		/**
		 * The method determines the default format for dates, times and timestamps.
		 * 
		 * @param rpgType type identifier as specified in the D-Spec
		 * @return the default format as a string. 
		 */
		private String defaultFormatFor(char rpgType) {
			// Timestamps always get the fixed pattern; other types get an empty format.
			switch(Character.toUpperCase(rpgType)) {
			case 'D':
				return getDefaultDateFormat();
			case 'T':
				return getDefaultTimeFormat();
			case 'Z':
				return "yyyy-MM-dd-HH.mm.ss.SSS"; //$NON-NLS-1$
			default:
				return ""; //$NON-NLS-1$
			}
		}
		
		/**
		 * The method determines the default CCSIDs for C and G types.
		 * 
		 * @param rpgType type identifier as specified in the D-Spec
		 * @return the default CCSID as a string. 
		 */
		private String defaultCcsidFor(char rpgType) {
			// C and G fields carry the current H spec defaults, so an H spec affects only fields
			// defined after it.
			switch(Character.toUpperCase(rpgType)) {
			case 'C':
				return getDefaultUCS2CCSID();
			case 'G':
				return getDefaultGraphCCSID();
			default:
				return ""; //$NON-NLS-1$
			}
		}
		
		private boolean hasKeyword(String keyword, int fromIndex) {
			// Finds the keyword text anywhere at or after fromIndex, with or without arguments.
			if (keywordBuffer.indexOf(keyword, fromIndex) > -1) {
				return true;
			}
			return false;
		}
		
		/*
		 * extract keyword argument
		 */
		private String keywordArgument(String keyword, int fromIndex) {
			// Returns the trimmed, upper-cased text between KEYWORD( and the first ')' after it,
			// or null when either is absent. Example: DIM(%ELEM(X)) gives %ELEM(X.
			int keywordStart = keywordBuffer.indexOf(keyword + "(",fromIndex); //$NON-NLS-1$

			if (keywordStart > -1) {
				int start = keywordStart + keyword.length() + 1;
				int end = keywordBuffer.indexOf(")",start); //$NON-NLS-1$
				
				if (end > -1) {
					return keywordBuffer.substring(start, end).trim().toUpperCase();
				}				
			} 
			
			return null;
		}

		private void warnFileSpecification() throws ParsingError {
			 createParsingWarning("rpg.warning.fileSpecification"); //$NON-NLS-1$
		}

		private boolean isContinued(String line) {
		
			// A keyword segment ending in ..., + or - goes on in the next line.
			if (line.endsWith("..." ) || line.endsWith("+") || line.endsWith("-")) {
				return true;
			} else {
				return false;
			}
					
		}
		private void appendContinuation(String buffer, boolean first) {
			// Empty segments add nothing, not even a separator.
			if (buffer.length() == 0) {
				return;
			}
			// A space is put before the segment only when first is false; callers pass whether the
			// segment ends in a continuation marker.
			if (!first) {
				keywordBuffer.append(" ");
			}
			int lengthToDelete = 0;
			if (buffer.endsWith(CONTINUEDNAME_STRING)) {
				lengthToDelete = CONTINUEDNAME_STRING.length();
			} else if (buffer.endsWith("+") || buffer.endsWith("-")){
				lengthToDelete = 1;
			}
			
			// Drops the marker: three characters for ..., one for + or -. Example: DIM(10) CCSID(+
			// becomes DIM(10) CCSID(.
			keywordBuffer.append(safeSubstring(buffer, 0, buffer.length() - lengthToDelete).toUpperCase());
		}

		private void parseDSpecification() throws ParsingError {
			statementLineNo = lineNumber();
			
			// New builders per D spec keep keywords of the previous definition from leaking into
			// this one.
			nameBuilder = new StringBuilder();
			keywordBuffer = new StringBuilder();
			
			// A long name may be continued over several lines ending in "..."
			String buffer = substringCurrent(6, 80).trim(); //$NON-NLS-1$
            // A name is treated as continued only if the name area 6-20 is filled and the text
            // from index 6 has no space and ends in ...; keyword continuations fail the space
            // test.
            if (buffer.endsWith(CONTINUEDNAME_STRING) &&
            		substringCurrent(6, 21).trim().length() > 0 &&
            		buffer.indexOf(' ') == -1) {
                do {
                    // Blank and comment lines inside a continued name contribute nothing but are
                    // still read past.
                    if ( !isSkippable() ) {
                        nameBuilder.append(safeSubstring(buffer, 0, buffer.length() - CONTINUEDNAME_STRING.length()));
                    }
                    currentLine = readRequiredLine();

                    buffer = substringCurrent(6, 80).trim(); //$NON-NLS-1$
                }
                while (buffer.endsWith(CONTINUEDNAME_STRING));
            }

            if ( substringCurrent(0, 43) == null ) {
            	return;
            }
            // Columns 0 to 41 are kept before the keyword loop can move to another line.
            statementPrefix = substringCurrent(0, 42);
            // The final line's name area completes a continued name. Example: CUSTOMER_ADDR...
            // then LINE gives CUSTOMER_ADDRLINE.
            nameBuilder.append(substringCurrent(6, 21).trim());

			String name = nameBuilder.toString();
			String type = substringCurrent(23, 25).trim();

			boolean externallyDescribed = isExternallyDescribed(currentLine);

			//pick up the keywords
			String keywordString = substringCurrent(43, 80).trim();
			boolean isContinued = isContinued(keywordString);
			
			boolean readMore = true;
			// The loop works on pendingLine and starts with the definition line itself so its
			// keywords are collected first.
			pendingLine = currentLine;
			
			while (readMore) {
				if (!isBlankOrComment(pendingLine)) {
            		appendContinuation(keywordString, isContinued);
				}

				// A line ending in a continuation marker must be followed by another, so end of
				// input then is an error.
				pendingLine = isContinued ? readRequiredLine() : readOptionalLine();
				if (pendingLine == null) {
					keywordString = null;
					isContinued = false;
					readMore = false;
				} else {
					keywordString = safeSubstring(pendingLine, 43, 80).trim();
					isContinued = isContinued(keywordString);
					// Only a D line with blank columns 6-41 holds further keywords for this
					// definition; any other line stays in pendingLine for parseInternal to process
					// next.
					readMore = safeSubstring(pendingLine, 6, 42).trim().length() == 0 && charOrBlank(pendingLine,5) == 'D' ? true : false;
				}
			}
			
			if (readMore && !isBlankOrComment(pendingLine)) {
        		appendContinuation(keywordString, isContinued);
			}

			if (readMore) {
				currentLine = pendingLine;
				pendingLine = null;
			}
			/**
			 * skip externally described definitions
			 */
			
			if (externallyDescribed)	{
				 // Externally described definitions are reported and skipped; no structure context
				 // changes.
				 createParsingWarning("rpg.warning.externallyDescribed"); //$NON-NLS-1$
			} else if (hasKeyword(OVERLAY, 0)){ //skip overlays
				// The OVERLAY field is skipped, and later subfields without a current structure
				// only produce warnings.
				skipDefinitions = true;
				createParsingWarning(statementLineNo,6,"rpg.warning.OVERLAY",name); //$NON-NLS-1$
			} else if (type.toUpperCase().equals(DEFINITION_TYPE_DATA_STRUCTURE)) { // create new structure from D-spec
				
				currentStructure = buildDefinition(name,statementPrefix);
				// Each new structure starts with no reserved ranges.
				occupiedRanges = new Vector<Point>();
				
				/**
				 * update Occurs
				 */	
				String textOccurs = keywordArgument(OCCURS, 0);
				if (textOccurs != null) {
					short occurs = 0;
					try {
						// Non-numeric or out-of-range OCCURS text leaves 0 and is reported as
						// invalid.
						occurs = Short.valueOf(textOccurs);
					} catch (NumberFormatException e) {
					}
					
					if (occurs <= 0) {
						throw createParsingError("rpg.error.OCCURSInvalid",currentStructure.getType()); //$NON-NLS-1$
					} 

					currentStructure.setOccurences(occurs);					
				}

				// Registered before the PREFIX check, so a structure with PREFIX is still in the
				// map when the error is raised.
				register(currentStructure);
				if (keywordArgument(PREFIX, 0) != null) {
					throw createParsingError("rpg.error.PREFIX"); //$NON-NLS-1$
				}
				if (hasKeyword(QUALIFIED, 0)) {
					currentStructure.setQualified(true);
				}

			} else if (type.equals("")) {
				// A subfield needs an enclosing structure; it is only tolerated after definitions
				// that set skipDefinitions.
				if (currentStructure == null) {
					if (skipDefinitions) {
						createParsingWarning(statementLineNo, 6, "rpg.warning.dataStructureNotSupported", name); //$NON-NLS-1$
					} else {
						throw createParsingError(statementLineNo, 6, "rpg.error.dataStructureNotFound", name); //$NON-NLS-1$
					}
				} else {
					// Subfields are not registered here, unlike standalone fields.
					currentField = buildField(currentStructure, name, statementPrefix);
					
					if (currentField != null) {
						applyDataKeywords();
					} else {						
						throw createParsingError(statementLineNo, 6, "rpg.error.cannotDefineVariable", name); //$NON-NLS-1$
					}
				}				
			} else if(type.toUpperCase().equals(DEFINITION_TYPE_STANDALONE_FIELD)) { 
				// A standalone field ends any open structure, so later blank-type lines need a new
				// DS.
				currentStructure = null;
				occupiedRanges = null;
				skipDefinitions = false;
				
				currentField = buildFieldDefinition(null, name, statementPrefix);
				if (currentField != null) {
					// Registered before its keywords are applied, so a keyword error leaves it in
					// the map.
					register(currentField);
					applyDataKeywords();
				} else {
					throw createParsingError(statementLineNo, 6, "rpg.error.cannotDefineVariable", name); //$NON-NLS-1$
				}
			} else if(type.toUpperCase().equals(DEFINITION_TYPE_CONSTANT)
					|| type.toUpperCase().equals(DEFINITION_TYPE_PROTOTYPE)
					|| type.toUpperCase().equals(DEFINITION_TYPE_PROCEDURE_INTERFACE)) {
				// Constants, prototypes and procedure interfaces are reported, and lines following
				// them without a structure are tolerated.
				skipDefinitions = true;
				createParsingWarning(statementLineNo,23, "rpg.warning.definitionTypeNotSupported", type); //$NON-NLS-1$
			} else {
				//unknown type
				throw createParsingError(statementLineNo, 23, "rpg.error.definitionTypeInvalid", type); //$NON-NLS-1$
			}
		}
		
		/**
		 * Reads the control specification keywords CCSID, DATFMT and TIMFMT from the current line.
		 */
		void parseHSpecification() {
			// Everything from index 6 is keyword text on an H spec; it is upper-cased so the
			// searches below match.
			keywordBuffer.append(substringCurrent(6, 80).trim().toUpperCase());

			String ccsid = null;
			int fromIndex = 0;
			
			// Each CCSID(...) argument is split on spaces and colons; only pairs like *GRAPH:300
			// or *UCS2:1200 are used.
			while ((ccsid = keywordArgument(CCSID, fromIndex)) != null) {
				StringTokenizer st = new StringTokenizer(ccsid, " :");
				if (st.countTokens() == 2) {
					String param = st.nextToken();
					if (param.equals("*GRAPH")) {
						String ccsidValue = st.nextToken(); 
						if (!ccsidValue.equals("*IGNORE") &&
						    !ccsidValue.equals("*SRC")) {
							// *IGNORE and *SRC leave the graphic default unchanged.
							setDefaultGraphCCSID(ccsidValue);
						}
					}
					if (param.equals("*UCS2")) {
						setDefaultUCS2CCSID(st.nextToken());
					}
				}
				// fromIndex grows by the argument length, and by 1 for an empty one, so each
				// search starts further on and the loop ends. Example: CCSID(*GRAPH:300)
				// CCSID(*UCS2:1200) finds the first at 0, then the second searching from 10, then
				// nothing from 20.
				fromIndex +=  ccsid.equals("") ? 1 :  ccsid.length();
			}
			String dateFormat;
			// DATFMT and TIMFMT are searched from the offset reached by the CCSID loop; their
			// argument text becomes the new default unvalidated.
			if ((dateFormat = keywordArgument(DATFMT, fromIndex)) != null) {
				setDefaultDateFormat(dateFormat);
			}
			String timeFormat;			
			if ((timeFormat = keywordArgument(TIMFMT, fromIndex)) != null) {
				setDefaultTimeFormat(timeFormat);
			}
			// Cleared so the next H spec starts with empty keyword text.
			keywordBuffer = new StringBuilder();
		}

		
		/**
		 * Parses an input specification: either a record identification that
		 * starts a new structure, or a program-described field of that structure.
		 */
		void parseISpecification() throws ParsingError{

			// A filled record identifying indicator in columns 16-17 marks a record line, a blank
			// one a field line.
			String idxId = substringCurrent(16, 18).trim();

			if (!idxId.equals("")) {
				String structureName = substringCurrent(6, 16).trim();

				if (!structureName.equals("")) {
					// A blank file name keeps the base of the previous record line.
					returnObject = (RPGDataDefinition)findDefinition(structureName);
				}
				
				if (returnObject == null) {
					throw createParsingError(statementLineNo, 6, "rpg.error.dataStructureNotFound", structureName);				}
				
				// Record structures are named base_indicator. Example: base CUSTREC and indicator
				// 01 give CUSTREC_01, a child of CUSTREC with its length.
				String name = returnObject.getName() + "_" + idxId;
		  
				currentStructure = new RPGDataDefinition(returnObject, name);
				occupiedRanges = new Vector<Point>();
				currentStructure.setType('X');
				currentStructure.setLength(returnObject.getLength());

				register(currentStructure);
			} else {
				// -- externally described files
				if (substringCurrent(6, 30).trim().length() > 0) {
					// Field lines with text in columns 6-29 belong to externally described files
					// and are only reported.
					createParsingWarning("rpg.warning.externallyDescribedFiles"); //$NON-NLS-1$

					return;
				} 
				
				// From and to positions are parsed with no blank check; a NumberFormatException
				// reaches the generic handler in doParse.
				short fromIndex = Short.valueOf(substringCurrent(36, 41).trim());
				short toIndex = Short.valueOf(substringCurrent(41, 46).trim());

				// The byte range is converted by type as for D-specs. Example: packed positions 5
				// to 12 give 8 bytes, that is 15 digits.
				short length = lengthFromRange(charOrBlank(currentLine.toUpperCase(), 35), substringCurrent(36, 41).trim(), substringCurrent(41, 46).trim());
				// Decimals from columns 46-47; blank gives 0.
				short decimals = shortField(currentLine, lineNumber(), 46, 48);
				
				char dataType;
				try {
					// Program-described fields are never treated as standalone, so a blank type
					// with decimals becomes zoned.
					dataType = toDataType(charOrBlank(currentLine.toUpperCase(), 35), length, decimals, false);
					
				} catch (ParsingException e) {
					throw createParsingError("rpg.error.parsingError", e.getMessage()); //$NON-NLS-1$
				}
					
				String name = substringCurrent(48, 62).trim();
				
				// Fields are attached to the last record structure and registered under their own
				// name.
				RPGDataDefinition dataDef = new RPGDataDefinition(currentStructure, name);
				dataDef.setType(dataType);
				dataDef.setLength(length);
				dataDef.setDecimals(decimals);
				
				register(dataDef);
			}
		}					

		protected void specificationTypeChanged(char newSpecificationType) {
			// Records the new type and clears the structure context, keyword buffers and range
			// list.
			specificationType = newSpecificationType;
			resetState();
		}
		
		/**
		 * Process and parse specifications in a sequential manner.
		 * @throws ParsingError if anything goes wrong
		 */
		protected void processSpecification(char specType, String line) throws ParsingError {

			// Output and procedure specifications are accepted silently; calculation
			// specifications never get here.
			switch(Character.toUpperCase(specType)) {
			case 'D':
				parseDSpecification();
				break;
			case 'F':
				warnFileSpecification();
				break;
			case 'H':
				parseHSpecification();
				break;
			case 'I':
				parseISpecification();
				break;
			case 'O':
				break;
			case 'P':
				break;
			default:
				throw createParsingError("rpg.error.unknownSpecificationType", specType); //$NON-NLS-1$
			}
		}

		/** Converts an RPG data type to the appropriate internal type */
		private static char toDataType(char rpgType, short length, short decimals, boolean signed) throws ParsingException {
			switch (Character.toUpperCase(rpgType)) {
			case 'B':			
				// Lengths here are digit counts: up to 4 digits gives code 2, more gives code 4.
				if (length <= 4)
					return '2';
				else
					return '4';
			case 'U':
				// Digit counts 3, 5, 10 and 20 select a size; any other count falls back to the
				// 10-digit code.
				switch (length) {
				case 3:
					return '1';
				case 5:
					return '3';
				case 10:
					return '5';
				case 20:
					return '9';
				default:
					return '5';
				}

			case 'I':
				switch (length) {
				case 3:
					return '0';
				case 5:
					return '2';
				case 10:
					return '4';
				case 20:
					return '8';
				default:
					return '4';
				}
			case 'F':
				// A float of length 4 gives F; every other length gives d.
				if (length == 4)
					return 'F';
				else
					return 'd';
			case '*':
				throw new ParsingException(Messages.getMessage( "rpg.error.pointerNotSupported")); //$NON-NLS-1$

			case 'D' :
				return 'D';

			case 'T' :
				return 'T';

			case 'Z' :
				return 'Z';

			case 'O' :
				throw new ParsingException(Messages.getMessage( "rpg.error.objectNotSupported")); //$NON-NLS-1$

			case 'A' :
				return 'A';
				
			case 'N' :
				return 'N';
			case 'C' :
				return 'C';
			case 'G' :
				return 'G';
			case 'P' :
				return 'P';
	            case 'S' :
	                    return 'S';
			case ' ' :
				// No type: zero decimals means character; otherwise packed for standalone fields
				// and zoned for others.
				if (decimals == 0) {
					return 'A';
				} else {
					if (signed) {
						return 'P';
					} else {
						return 'S';
					}
				}
			default:
				throw new ParsingException(Messages.getMessage( "rpg.error.typeNotSupported", rpgType)); //$NON-NLS-1$
			}
		}
		private short lengthFromRange(char rpgType, String fromStr, String toStr) throws ParsingError {

			short fromIndex, toIndex, length;
			
			try {
				fromIndex = Short.valueOf(fromStr);
				toIndex = Short.valueOf(toStr);
				// Byte count of an inclusive range. Example: positions 1 to 4 give 4 bytes;
				// non-numeric bounds give an elementLengthFromTo error.
				length = (short)(toIndex - fromIndex + 1);
			} catch (NumberFormatException e) {
				throw createParsingError("rpg.error.elementLengthFromTo", fromStr, toStr); //$NON-NLS-1$
			}
			
			
			switch (Character.toUpperCase(rpgType)) {
			case 'B':
				// Binary bytes map to digits: 2 bytes give 4 digits, 4 bytes give 9, other sizes
				// default to 4.
				switch(length) {
				case 2:
				    return 4;
				case 4:
				    return 9;
				}
				return 4;
			case 'F':
				switch(length) {
				case 4:
				    return 4;
				case 8:
				    return 8;
				}
				return 8;

			case 'U':
				// Integer bytes 1, 2, 4 and 8 map to 3, 5, 10 and 20 digits; any other size gives
				// 10.
				switch (length) {
				case 1:
					return 3;
				case 2:
					return 5;
				case 4:
					return 10;
				case 8:
					return 20;
				default:
					return 10;
				}
				
			case 'I':
				switch (length) {
				case 1:
					return 3;
				case 2:
					return 5;
				case 4:
					return 10;
				case 8:
					return 20;
				default:
					return 10;
				}
			case 'P':
				if (hasKeyword(PACKEVEN, 0)) {
					// Packed bytes hold two digits each minus a sign nibble. Example: 3 bytes give
					// 5 digits, or 4 with PACKEVEN.
					return (short)(2 * (length - 1));					
				} else {
					return (short)(2 * length - 1);
				}
			// Date length is taken from the range, as for times; applyDataKeywords checks it
			// against the length of the field's date format. Example: *ISO needs 10, *JUL 6.
			case 'D':
				return length;
			default:						
				return length;
			}
		}
		
		private String fieldDateFormat() {
			// The field's own DATFMT wins over the H spec default.
			String format = keywordArgument(DATFMT, 0);
			return format != null ? format : getDefaultDateFormat();
		}

		public String getDefaultDateFormat() {
			return defaultDateFormat;
		}

		public void setDefaultDateFormat(String defaultDateFormat) {
			this.defaultDateFormat = defaultDateFormat;
		}

		public String getDefaultTimeFormat() {
			return defaultTimeFormat;
		}

		public void setDefaultTimeFormat(String defaultTimeFormat) {
			this.defaultTimeFormat = defaultTimeFormat;
		}

		public String getDefaultGraphCCSID() {
			return defaultGraphCcsid;
		}

		public void setDefaultGraphCCSID(String ccsid) {
			defaultGraphCcsid = ccsid;
		}

		public String getDefaultUCS2CCSID() {
			return defaultUcs2Ccsid;
		}

		public void setDefaultUCS2CCSID(String ccsid) {
			defaultUcs2Ccsid = ccsid;
		}
		private boolean isSkippable() {
			return isBlankOrComment(currentLine);
		}

		private boolean isBlankOrComment(String line) {
			// A null line counts as blank, which lets the D spec keyword loop pass pendingLine at
			// end of input.
			return line == null || isBlank(line) || isBlankFromColumn6(line) || isCommentLine(line);
		}
		
		private boolean isDirective() {
			// Text before index 6 is ignored, so directives are found whatever the sequence-number
			// area holds.
			String line = trimFromColumn6(currentLine).toUpperCase();
			
			if (line.startsWith(EJECT_DIRECTIVE) 
					|| line.startsWith(ENDEXEC_DIRECTIVE)
					|| line.startsWith(EXECSQL_DIRECTIVE)
					|| line.startsWith(SPACE_DIRECTIVE)
					|| line.startsWith(TITLE_DIRECTIVE)
					|| line.startsWith(DEFINE_DIRECTIVE)
					|| line.startsWith(ELSE_DIRECTIVE)
					|| line.startsWith(ELSEIF_DIRECTIVE)
					|| line.startsWith(ENDIF_DIRECTIVE)
					|| line.startsWith(EOF_DIRECTIVE)
					|| line.startsWith(IF_DIRECTIVE)
					|| line.startsWith(UNDEFINE_DIRECTIVE)) {
				
				return true;
			} else {
				return false;
			}
		}

		private boolean isFreeStart(String line) {
			return trimFromColumn6(line).toUpperCase().startsWith(FREE_DIRECTIVE);
		}

		private boolean isFreeEnd(String line) {
			return trimFromColumn6(line).toUpperCase().startsWith(ENDFREE_DIRECTIVE);
		}

		private boolean isBlankFromColumn6(String line) {
			return isBlank(trimFromColumn6(line));
		}
		
		private boolean isCalcSpec(String line) {
			if (Character.toUpperCase(charOrBlank(line,5)) == 'C') {
				return true;
			} else {
				return false;
			}
		}
		
		private boolean isBlank(String line) {
			if (line.trim().length() == 0) {
				return true;
			} else {
				return false;
			}
		}
		private boolean isComment(String line) {
			return line.startsWith("**"); //$NON-NLS-1$
		}
		
		private boolean isExternallyDescribed(String line) {
			if (Character.toUpperCase(charOrBlank(line,21)) == 'E') {
				return true;
			} else {
				return false;
			}
		}

		private boolean isCopyDirective(String line) {
			String tempLine = trimFromColumn6(line).toUpperCase();
			if (tempLine.startsWith(COPY_DIRECTIVE) || tempLine.startsWith(INCLUDE_DIRECTIVE)) {
				return true;
			} else {
				return false;
			}
		}
		
		private boolean isCommentLine(String line) {
			// A '*' at index 6 marks a comment line in fixed format.
			if (charOrBlank(line,6) == '*') {
				return true;
			} else {
				return false;
			}
		}
		
		/** Lines with '+' at index 6 are skipped */
		private boolean hasPlusMarker() {
			if (charAtCurrent(6) == '+') {
				return true;
			} else {
				return false;
			}
		}
		
		private String trimFromColumn6(String line) {
			return substringFrom(line,6).trim();
		}
		
		private String substringCurrent(int fromIndex, int toIndex) {
			// Records the start column as a side effect, so later errors without a column point at
			// the last field read.
			errorColumn = fromIndex;
			return safeSubstring(currentLine, fromIndex, toIndex);
		}

		private String substringFrom(String line, int fromIndex) {
			return safeSubstring(line, fromIndex, line.length());
		}
		
		private String safeSubstring(String line, int fromIndex, int toIndex) {
			int length = line.length();
			// A start past the end gives an empty string and the end is clamped, so short lines
			// read as blank fields.
			if (length < fromIndex) {
				return ""; //$NON-NLS-1$
			}
			
			return line.substring(fromIndex,Math.min(toIndex,length));
		}

		private char charAtCurrent(int index) {
			errorColumn = index;
			return charOrBlank(currentLine, index);
		}
		private static char charOrBlank(String line, int index) {
			// Positions past the end read as a blank instead of throwing.
			if (index < line.length()) {
				return line.charAt(index);
			} else {
				return ' ';
			}
		}
		
		private short shortField(String line, int statementLineno, int fromIndex, int toIndex) throws ParsingError {
			return safeParseShort(safeSubstring(line, fromIndex, toIndex), statementLineno, fromIndex);
		}
		public short safeParseShort(String line, int statementLineno, int column) throws ParsingError {
			// Blank text gives 0; non-numeric or out-of-range text is an error at the given
			// column.
			if (line.trim().length() == 0) {
				return 0;
			} else {
				try {
					return Short.parseShort(line.trim());
				} catch (NumberFormatException e) {
					throw createParsingError(statementLineno, column, "rpg.error.elementLength", line); //$NON-NLS-1$
				}					
			}				
		}

		public boolean endsWith(StringBuilder line, String match) {
			// True when the last occurrence of match ends exactly at the end of the builder.
			if (line.lastIndexOf(match) == line.length() - match.length()) {
				return true;
			}
			return false;
		}
		/**
		 * The method retrieves the appropriate date pattern according to the specified delimiter.	
		 * @return A string containing the date pattern.
		 */
			private String dateFormatPattern(String input) throws ParsingError {
				char dateSeparator;

				String datePattern = null;
				
				// The first matching prefix decides. Fixed formats keep their pattern and only
				// validate an added separator; *DMY, *JUL, *MDY and *YMD use it, so *DMY. gives
				// dd.MM.yy and plain *YMD gives yy/MM/dd.
				if (input.startsWith(DATE_FORMAT_EUR)) {
					dateSeparator = formatSeparator(DATE_FORMAT_EUR, ".", '\0', input);
					datePattern = "dd.MM.yyyy";
				} else if (input.startsWith(DATE_FORMAT_ISO)) {
					dateSeparator = formatSeparator(DATE_FORMAT_ISO, "-", '\0', input);
					datePattern = "yyyy-MM-dd";
				} else if(input.startsWith(DATE_FORMAT_JIS)) {
					dateSeparator = formatSeparator(DATE_FORMAT_JIS, "-", '\0', input);
					datePattern = "yyyy-MM-dd";
				} else 	if(input.startsWith(DATE_FORMAT_USA)) {
					dateSeparator = formatSeparator(DATE_FORMAT_USA, "/", '\0', input);
					datePattern = "MM/dd/yyyy";
				} else if (input.startsWith(DATE_FORMAT_DMY)) {
					dateSeparator = formatSeparator(DATE_FORMAT_DMY, DATE_SEPARATORS, '/', input);
					datePattern = "dd" + dateSeparator + "MM" + dateSeparator + "yy";
				} else if (input.startsWith(DATE_FORMAT_JUL)) {
					dateSeparator = formatSeparator(DATE_FORMAT_JUL, DATE_SEPARATORS, '/', input);
					datePattern = "yy" + dateSeparator + "DDD";
				} else if (input.startsWith(DATE_FORMAT_MDY)) {
					dateSeparator = formatSeparator(DATE_FORMAT_MDY, DATE_SEPARATORS, '/', input);
					datePattern = "MM" + dateSeparator + "dd" +  dateSeparator + "yy";
				} else if (input.startsWith(DATE_FORMAT_YMD)) { 
					dateSeparator = formatSeparator(DATE_FORMAT_YMD, DATE_SEPARATORS, '/', input);
					datePattern = "yy" + dateSeparator + "MM" + dateSeparator + "dd";
				} else {
					throw createParsingError("rpg.error.dateFormatInvalid");
				}

				return datePattern;			
			}

			private String timeFormatPattern(String input) throws ParsingError {
				char timeSeparator;
				String timePattern;
				
				// *EUR and *ISO give HH.mm.ss, *JIS HH:mm:ss, *USA hh:mm a; only *HMS builds its
				// pattern from the separator.
				if(input.startsWith(TIME_FORMAT_EUR)) {
					timeSeparator = formatSeparator(TIME_FORMAT_EUR, ".", '\0', input);
					timePattern = "HH.mm.ss";
				} else if (input.startsWith(TIME_FORMAT_ISO)) { 
					timeSeparator = formatSeparator(TIME_FORMAT_ISO, ".", '\0', input);
					timePattern = "HH.mm.ss";
				} else if (input.startsWith(TIME_FORMAT_JIS)) {
					timeSeparator = formatSeparator(TIME_FORMAT_JIS, ":", '\0', input);
					timePattern = "HH:mm:ss";
				} else if (input.startsWith(TIME_FORMAT_USA)) {
					timeSeparator = formatSeparator(TIME_FORMAT_USA, ":", '\0', input);
					timePattern = "hh:mm a";
				} else if (input.startsWith(TIME_FORMAT_HMS)) {
					timeSeparator = formatSeparator(TIME_FORMAT_HMS, TIME_SEPARATORS, ':', input);
					timePattern = "HH" + timeSeparator + "mm" + timeSeparator + "ss";
				} else {
					throw createParsingError("rpg.error.timeFormatInvalid");
				}

				return timePattern;
			}

			/*
			 * Extracts the actual separator (for keywords with explicit separator who may accept all separators)
			 *  @param normal is the basic keyword without separator
			 *  @param validSeparators contains all allowed separators
			 *  @param defaultSeparator separator if none is specified
			 * 
			 * returns the separator
			 */

			private char formatSeparator(String normal, String validSeparators, char defaultSeparator,
					String actual) throws ParsingError {
				// The bare keyword, compared ignoring case, gives the default separator; otherwise
				// the last character must be one of the valid separators. Example: *ISO/ is
				// rejected because only - is allowed.
				if (normal.equalsIgnoreCase(actual)) {
					return defaultSeparator;
				}
				
				char separator = actual.charAt(actual.length() - 1);
				
				if (validSeparators.indexOf(separator) < 0) {
					throw createParsingError("rpg.error.timeFormatInvalid", separator , normal);
				}
				
				return separator;				
			}

			public static short getDateFormatLength(String dateFormat) {
				short length = 0;
				// Prefix matching lets forms with a separator such as *YMD- count; an unknown
				// format gives 0.
				if (dateFormat.startsWith(RPGLEProgramParser.DATE_FORMAT_JUL)) {
					length = 6;
				} else if (dateFormat.startsWith(RPGLEProgramParser.DATE_FORMAT_DMY) 
						|| dateFormat.startsWith(RPGLEProgramParser.DATE_FORMAT_MDY) 
						|| dateFormat.startsWith(RPGLEProgramParser.DATE_FORMAT_YMD)) {
					length = 8;
				} else if (dateFormat.startsWith(RPGLEProgramParser.DATE_FORMAT_EUR) 
						|| dateFormat.startsWith(RPGLEProgramParser.DATE_FORMAT_ISO) 
						|| dateFormat.startsWith(RPGLEProgramParser.DATE_FORMAT_JIS) 
						|| dateFormat.startsWith(RPGLEProgramParser.DATE_FORMAT_USA)) {
					length = 10;
				}

				return length;
			}
		@Override
		protected DataDefinitionBase createArtificialRoot() {
			// Returns a new ArtificialRoot on each call.
			return new ArtificialRoot();
		}

		@Override
		public boolean isSingleRootParser() {
			return true;
		}
}
