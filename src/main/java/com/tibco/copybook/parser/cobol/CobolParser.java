/*
 * Parses COBOL copybook text into a tree of CobolDataDefinition items, one per data entry. doParse
 * pulls tokens from the CopybookReader; each level number opens an entry, findParentForLevel
 * attaches it under the right ancestor, and parseClause hands each following keyword to a helper
 * that reads its own operand tokens from the same reader. Top-level items go into
 * availableDataDefs, and children go under their parent with sibling-unique names. A failure
 * inside an entry is recorded as a message and the reader skips to the entry's full stop, so the
 * next entry still parses. Group-level validation runs only after a pass with no errors.
 */
package com.tibco.copybook.parser.cobol;

import com.tibco.copybook.parser.CancelException;
import com.tibco.copybook.parser.CopybookParserBase;
import com.tibco.copybook.parser.DataDefinitionBase;

import java.util.Collection;
import java.util.Map;

public class CobolParser extends CopybookParserBase {
	/**
	 * Shared token source for every parse method; each helper advances it, so clause order in the
	 * text drives the order of calls.
	 */
	private CopybookReader reader;
	/**
	 * Always false here, so data names are stored upper-cased.
	 */
	private boolean keepCase = false;
	/**
	 * Passed to item validation and date pattern checks.
	 */
	private boolean privatenew;
	/**
	 * When set, BINARY, COMP and COMP-4 get the same usage code as COMP-5.
	 */
	protected boolean truncBin = false;
	/**
	 * Next group number for a redefined base item; reset at the start of each doParse so numbers
	 * start at 0 per parse.
	 */
	private int redefGroupCounter = 0;
	/**
	 * Selects legacy alignment on every created item, and when set, children do not inherit
	 * SYNCHRONIZED from their parent.
	 */
	private boolean newObject;
	

	public CobolParser(String copybookStr, boolean hasFixedFormat, 
			boolean privatenew, boolean truncBin, boolean newObject) {
		// A null copybook is read as empty text, so doParse finds no tokens and returns true.
		reader = new CopybookReader(copybookStr == null? "" : copybookStr);
		reader.setHasFixedFormat(hasFixedFormat);
		this.privatenew = privatenew;
		this.truncBin = truncBin;
		this.newObject = newObject;
	}

	/**
	 * Walks up from the last item created until it finds the owner for a new item of the given
	 * level. For example, with an 05 under an 01 as current: a new 10 returns the 05; a new 05
	 * returns the 01; a new 03 climbs past the 05 and stops at the 01, since 1 < 3; a new 01
	 * returns the 01's parent, null, so it becomes top-level.
	 */
	private CobolDataDefinition findParentForLevel(CobolDataDefinition parent, int level) {
		if (parent == null)
			return null;
		if (parent.getLevel() == level)
			return (CobolDataDefinition) parent.getParent();
		if (parent.getLevel() < level)
			return parent;

		return findParentForLevel((CobolDataDefinition) parent.getParent(), level);
	}

	/**
	 * Returns true when the token is a known clause keyword and its operands were consumed, and
	 * false for blank or unknown tokens so the caller can try it as a data name. Noise words such
	 * as IS or USAGE are accepted without effect.
	 */
	private boolean parseClause(CobolDataDefinition current, String token) {
		if (token == null || token.trim().length() == 0)
			return false;

		// Only the keyword match uses the upper-cased copy; the helpers read their operands raw
		// from the reader.
		String tokenUC = token.toUpperCase();

		if (CobolToken.matchToken(CobolToken.IS, tokenUC)) {
			return true;
			
		} else if (CobolToken.matchToken(CobolToken.EXTERNAL, tokenUC)) {
			return true;
			
		} else if (CobolToken.matchToken(CobolToken.GLOBAL, tokenUC)) {
			return true;
			
		} else if (CobolToken.matchToken(CobolToken.NATIVE, tokenUC)) {
			return true;
			
		} else if (CobolToken.matchToken(CobolToken.USAGE, tokenUC)) {
			return true;
			
		} else if (CobolToken.matchToken(CobolToken.BLANK, tokenUC)) {
			parseBlankWhenZero(current);

		} else if (CobolToken.matchToken(CobolToken.BINARY, tokenUC)
				|| CobolToken.matchToken(CobolToken.COMP, tokenUC)
				|| CobolToken.matchToken(CobolToken.COMP_4, tokenUC)) {
			// truncBin chooses which usage code the binary keywords receive.
			if (truncBin) 
				current.setUsage((byte) 15);
			else {
				current.setUsage((byte) 0);
			}
			
		} else if (CobolToken.matchToken(CobolToken.COMP_1, tokenUC)) {
			current.setUsage((byte) 5);
			
		} else if (CobolToken.matchToken(CobolToken.COMP_2, tokenUC)) {
			current.setUsage((byte) 10);
			
		} else if (CobolToken.matchToken(CobolToken.COMP_3, tokenUC)
				|| CobolToken.matchToken(CobolToken.PACKED, tokenUC)
				|| CobolToken.matchToken(CobolToken.COMP_6, tokenUC)) {
			current.setUsage((byte) 45);
			
		} else if (CobolToken.matchToken(CobolToken.COMP_5, tokenUC)) {
			current.setUsage((byte) 15);
			
		} else if (CobolToken.matchToken(CobolToken.DATE, tokenUC)) {
			parseDate(current);
			
		} else if (CobolToken.matchToken(CobolToken.DISPLAY, tokenUC)) {
			current.setUsage((byte) 20);
			
		} else if (CobolToken.matchToken(CobolToken.DISPLAY_1, tokenUC)) {
			current.setUsage((byte) 25);
			
		} else if (CobolToken.matchToken(CobolToken.FUNC_POINTER, tokenUC)) {
			current.setUsage((byte) 30);
			
		} else if (CobolToken.matchToken(CobolToken.GROUP_USAGE, tokenUC)) {
			parseGroupUsage(current);
			
		} else if (CobolToken.matchToken(CobolToken.INDEX, tokenUC)) {
			current.setUsage((byte) 35);
			
		} else if (CobolToken.matchToken(CobolToken.JUSTIFIED, tokenUC)) {
			parseJustified(current);
			
		} else if (CobolToken.matchToken(CobolToken.LEADING, tokenUC)) {
			parseSignLeading(current);
			
		} else if (CobolToken.matchToken(CobolToken.NATIONAL, tokenUC)) {
			current.setUsage((byte) 40);
			
		} else if (CobolToken.matchToken(CobolToken.OBJECT, tokenUC)) {
			// Object references are rejected; the Error is caught in doParse and becomes an error
			// message for the entry.
			throw new Error(getErrorString("usage.unsupportedObjRef"));
			
		} else if (CobolToken.matchToken(CobolToken.OCCURS, tokenUC)) {
			parseOccurs(current);
			
		} else if (CobolToken.matchToken(CobolToken.PIC, tokenUC)) {
			parsePicture(current);
			
		} else if (CobolToken.matchToken(CobolToken.POINTER, tokenUC)) {
			current.setUsage((byte) 50);
			
		} else if (CobolToken.matchToken(CobolToken.PROC_POINTER, tokenUC)) {
			current.setUsage((byte) 55);
			
		} else if (CobolToken.matchToken(CobolToken.REDEFINES, tokenUC)) {
			parseRedefines(current);
			
		} else if (CobolToken.matchToken(CobolToken.SIGN, tokenUC)) {
			parseSign(current);
			
		} else if (CobolToken.matchToken(CobolToken.SYNC, tokenUC)) {
			parseSynchronized(current);
			
		} else if (CobolToken.matchToken(CobolToken.TRAILING, tokenUC)) {
			parseSignTrailing(current);
			
		} else if (CobolToken.matchToken(CobolToken.VALUE, tokenUC)) {
			parseValue(current);
			
		} else {
			return false;
		}
		
		return true;
	}

	/**
	 * Used to stop reserved keywords from being taken as data names or OCCURS index names. The
	 * check is against the token as given; doParse passes the raw token.
	 */
	public static boolean isReservedWord(String token) {
		return CobolToken.matchToken(CobolToken.ALL, token)
				|| CobolToken.matchToken(CobolToken.ARE, token)
				|| CobolToken.matchToken(CobolToken.ASCENDING, token)
				|| CobolToken.matchToken(CobolToken.BINARY, token)
				|| CobolToken.matchToken(CobolToken.BLANK, token)
				|| CobolToken.matchToken(CobolToken.BY, token)
				|| CobolToken.matchToken(CobolToken.CHARACTER, token)
				|| CobolToken.matchToken(CobolToken.COMP, token)
				|| CobolToken.matchToken(CobolToken.COMP_1, token)
				|| CobolToken.matchToken(CobolToken.COMP_2, token)
				|| CobolToken.matchToken(CobolToken.COMP_3, token)
				|| CobolToken.matchToken(CobolToken.COMP_4, token)
				|| CobolToken.matchToken(CobolToken.COMP_5, token)
				|| CobolToken.matchToken(CobolToken.DATE, token)
				|| CobolToken.matchToken(CobolToken.DESCENDING, token)
				|| CobolToken.matchToken(CobolToken.DISPLAY, token)
				|| CobolToken.matchToken(CobolToken.DISPLAY_1, token)
				|| CobolToken.matchToken(CobolToken.EXTERNAL, token)
				|| CobolToken.matchToken(CobolToken.FORMAT, token)
				|| CobolToken.matchToken(CobolToken.FUNC_POINTER, token)
				|| CobolToken.matchToken(CobolToken.GLOBAL, token)
				|| CobolToken.matchToken(CobolToken.INDEX, token)
				|| CobolToken.matchToken(CobolToken.INDEXED, token)
				|| CobolToken.matchToken(CobolToken.IS, token)
				|| CobolToken.matchToken(CobolToken.JUSTIFIED, token)
				|| CobolToken.matchToken(CobolToken.KEY, token)
				|| CobolToken.matchToken(CobolToken.LEADING, token)
				|| CobolToken.matchToken(CobolToken.LEFT, token)
				|| CobolToken.matchToken(CobolToken.LIKE, token)
				|| CobolToken.matchToken(CobolToken.LITERAL_HIGH_VALUE, token)
				|| CobolToken.matchToken(CobolToken.LITERAL_LOW_VALUE, token)
				|| CobolToken.matchToken(CobolToken.LITERAL_NULL, token)
				|| CobolToken.matchToken(CobolToken.LITERAL_QUOTE, token)
				|| CobolToken.matchToken(CobolToken.LITERAL_SPACE, token)
				|| CobolToken.matchToken(CobolToken.LITERAL_ZERO, token)
				|| CobolToken.matchToken(CobolToken.LOCALE, token)
				|| CobolToken.matchToken(CobolToken.NATIONAL, token)
				|| CobolToken.matchToken(CobolToken.OBJECT, token)
				|| CobolToken.matchToken(CobolToken.OCCURS, token)
				|| CobolToken.matchToken(CobolToken.OF, token)
				|| CobolToken.matchToken(CobolToken.ON, token)
				|| CobolToken.matchToken(CobolToken.PACKED, token)
				|| CobolToken.matchToken(CobolToken.PIC, token)
				|| CobolToken.matchToken(CobolToken.POINTER, token)
				|| CobolToken.matchToken(CobolToken.PROC_POINTER, token)
				|| CobolToken.matchToken(CobolToken.REDEFINES, token)
				|| CobolToken.matchToken(CobolToken.REFERENCE, token)
				|| CobolToken.matchToken(CobolToken.RIGHT, token)
				|| CobolToken.matchToken(CobolToken.SEPARATE, token)
				|| CobolToken.matchToken(CobolToken.SIGN, token)
				|| CobolToken.matchToken(CobolToken.SIZE, token)
				|| CobolToken.matchToken(CobolToken.SPACES, token)
				|| CobolToken.matchToken(CobolToken.SYNC, token)
				|| CobolToken.matchToken(CobolToken.THRU, token)
				|| CobolToken.matchToken(CobolToken.TIME, token)
				|| CobolToken.matchToken(CobolToken.TIMES, token)
				|| CobolToken.matchToken(CobolToken.TIMESTAMP, token)
				|| CobolToken.matchToken(CobolToken.TO, token)
				|| CobolToken.matchToken(CobolToken.TRAILING, token)
				|| CobolToken.matchToken(CobolToken.TYPE, token)
				|| CobolToken.matchToken(CobolToken.TYPEDEF, token)
				|| CobolToken.matchToken(CobolToken.LOCALE, token)
				|| CobolToken.matchToken(CobolToken.USAGE, token)
				|| CobolToken.matchToken(CobolToken.VALUE, token)
				|| CobolToken.matchToken(CobolToken.VALUES, token)
				|| CobolToken.matchToken(CobolToken.WHEN, token);
	}

	@Override
	public boolean doParse() throws CancelException {

		CobolDataDefinition parent = null, current = null;
		String token = null;

		int dataItemCounter = 0;
		redefGroupCounter = 0;
		// One pass of this loop handles one entry, from its level number through its full stop.
		// Any Throwable from a helper is caught per entry, so a bad entry does not stop later
		// ones.
		while ((token = reader.getNextToken()) != null) {
			checkCancel();
			String entryName = null;
			try {
				if (CobolToken.matchToken(CobolToken.LEVEL, token)) {
					// Level 66 and 88 entries create no item; their tokens up to the full stop are
					// discarded.
					if (CobolToken.matchToken(CobolToken.LEVEL_66, token)
							|| CobolToken.matchToken(CobolToken.LEVEL_88, token)) {
						skipRestOfEntry();
						continue;
					}
					
					int level = Integer.parseInt(token);
					// Parent is computed from the previous entry, not the previous parent, so a
					// shallower level climbs back up the tree.
					parent = findParentForLevel(current, level);
					current = new CobolDataDefinition(parent, level, null);
					// The sequence number counts level entries in source order across the whole
					// copybook, including entries that later fail.
					current.setSeqNumber(dataItemCounter++);
					current.setLegacyAlign(newObject);
					// Inheritance is applied at creation, before this entry's own clauses, so a
					// child's SYNC clause still goes through setSynchronizedWithCheck.
					if (!newObject && parent != null && parent.isSynchronized())
						//set the current data item as synchronized if its parent is
						current.setSynchronized();
					current.setMarkupElement(CobolDataDefinition.SyntaxMarkup.LEVEL_START_COL, 
							reader.getTokenStartColumn());
					current.setMarkupElement(CobolDataDefinition.SyntaxMarkup.LEVEL_END_COL, 
							reader.getTokenEndColumn());
					// Stored one less than the reader's line number, while DEF_END_LINE below
					// stores the reader's value unchanged.
					current.setMarkupElement(CobolDataDefinition.SyntaxMarkup.DEF_START_LINE, 
							reader.getTokenLineNumber() - 1);
					String thisName = null;
					try {
					// Reads clauses until the full stop or end of input; a token that is neither a
					// clause nor a usable name raises token.unhandled.
					while ((token = reader.getNextToken()) != null
							&& !CobolToken.matchToken(CobolToken.FULL_STOP, token)) {
						if (!parseClause(current, token)) {
							if (CobolToken.matchToken(CobolToken.DATA_NAME, token)
									&& !isReservedWord(token)) {
								current.setNameWithCheck((keepCase 
										? token : token.toUpperCase()));
								// Remembered so messages raised later in this entry can name the
								// item.
								entryName = current.getName();
								current.setMarkupElement(CobolDataDefinition.SyntaxMarkup.NAME_START_COL, 
										reader.getTokenStartColumn());
							} else {
								throw new Error(getErrorString("token.unhandled", token));
							}
						}
					}
					current.setMarkupElement(CobolDataDefinition.SyntaxMarkup.DEF_END_LINE, 
							reader.getTokenLineNumber());
					} finally 
					{
						// Runs even when a clause threw, so a partly parsed item still joins the
						// tree and later, deeper entries can still find it as their parent. The
						// name is made unique among its siblings, or among the top-level items
						// when it has no parent.
						if (parent != null) {
							thisName = generateUniqueName(current.getName(),
									parent.getChildrenList());
							current.setName(thisName);
							parent.addChild(current);
						} else {
							thisName = generateUniqueName(current.getName(), availableDataDefs);
							current.updateName(thisName);
							availableDataDefs.put(current.getName(), current);
						}
					}
					//Do interim validation
					ValidationResult vResult = current.validate(privatenew);
					//Add errors to parser base
					if (vResult.status != ValidationResult.ValidationStatus.OK)
						addMessage(vResult.status == ValidationResult.ValidationStatus.ERROR, 
								entryName, 
								vResult.message, -1);
				} else {
					// Reached when an entry starts with something other than a level number;
					// addMessage then skips tokens to the next full stop.
					addMessage(true, entryName, 
							getErrorString("general.noLevel", token));
				}
			} catch (Throwable ex) {
				addMessage(ex, true, entryName);
			}
		}
		
		//Validate groups only if no error has been found so far
		if (errors.size() > 0) {
			// varOccurs is static on CobolDataDefinition, so it is reset on both return paths so
			// that a later parse does not see it.
			CobolDataDefinition.varOccurs = false;
			return false;
		}
		// Group validation starts from each top-level item with a null argument; ERROR results
		// become errors and all other statuses become warnings.
		for (DataDefinitionBase dB : availableDataDefs.values()) {
			for (ValidationResult aE : ((CobolDataDefinition) dB).validateGroups(null)) {
				if (aE.status == ValidationResult.ValidationStatus.ERROR) {
					errors.add(aE.message);
				} else
					warnings.add(aE.message);
			}
		}
		
		//Clear cached information
		CobolDataDefinition.varOccurs = false;
		// A copybook with no data items counts as a successful parse.
		if (availableDataDefs.isEmpty())
			//Copybook with no data items
			return true;
		if (errors.size() == 0) 
			return true;
		else
			return false;
	}

	/**
	 * Returns the name unchanged when it is null, empty, or not yet a key of the map, and
	 * otherwise appends a dash and the first free counter. For example, if FIELD and FIELD-0 are
	 * taken, the result is FIELD-1.
	 */
	public static <T extends DataDefinitionBase> String generateUniqueName(String name, Map<String, T> defMap) {
		if (name == null || name.length() == 0)
			return name;

		String newName = name;

		if (defMap == null)
			return newName;
		
		int counter = 0;
		
		if (defMap.containsKey(newName)) {
			do {
				newName = name+'-'+counter++;
			} while (defMap.containsKey(newName));
		}
		return newName;
	}
	
	/**
	 * The exception's message becomes the message text, with the column of the current token.
	 */
	private void addMessage(Throwable ex, boolean error, String data) {
		addMessage(error, data, ex.getMessage());
	}

	private void addMessage(boolean error, String data, String msg) {
		// Adds one to the reader's column before it reaches the four-argument form; callers pass
		// -1 there to leave the column out.
		addMessage(error, data, msg, reader.getTokenStartColumn() + 1);
	}
	
	/**
	 * Picks one of four message keys: with or without an item name, and with or without a column
	 * (col >= 0). Errors and warnings share these keys, each under its own prefix. The line number
	 * always comes from the reader's current token.
	 */
	private void addMessage(boolean error, String data, String msg, int col) {
		StringBuffer optMessage = new StringBuffer();
		if (error) {
			String formattedMsg;
			if (data != null && data.length() != 0) {
				if (col >= 0)
					formattedMsg = getErrorString("general.generic.item", 
							reader.getTokenLineNumber(), col, data, msg);
				else
					formattedMsg = getErrorString("general.generic.itemNoColumn", 
							reader.getTokenLineNumber(), data, msg);
			} else {
				if (col >= 0)
					formattedMsg = getErrorString("general.generic", 
							reader.getTokenLineNumber(), col, msg);
				else
					formattedMsg = getErrorString("general.genericNoColumn", 
							reader.getTokenLineNumber(), msg);
			}
			
			optMessage.append(formattedMsg);
			super.errors.add(optMessage.toString());
		} else {
			String formattedMsg;
			if (data != null && data.length() != 0) {
				if (col >= 0)
					formattedMsg = getWarningString("general.generic.item", 
							reader.getTokenLineNumber(), col, data, msg);
				else
					formattedMsg = getWarningString("general.generic.itemNoColumn", 
							reader.getTokenLineNumber(), data, msg);
			} else {
				if (col >= 0)
					formattedMsg = getWarningString("general.generic",
							reader.getTokenLineNumber(), col, msg);
				else
					formattedMsg = getWarningString("general.genericNoColumn",
						reader.getTokenLineNumber(), msg);
			}
			
			optMessage.append(formattedMsg);
			super.warnings.add(optMessage.toString());
		}
		
		// Every message, warning included, also moves the reader past the rest of the current
		// entry.
		skipRestOfEntry();
	}

	private void parseBlankWhenZero(CobolDataDefinition current) {
		// Accepts BLANK [WHEN] ZERO; the word after BLANK, or after WHEN, must match a zero
		// literal.
		String token = reader.getNextToken();
		if (CobolToken.matchToken(CobolToken.WHEN, token))
			token = reader.getNextToken();

		if (CobolToken.matchToken(CobolToken.LITERAL_ZERO, token)) {
			current.setBlankWhenZero(true);
		} else {
			// Rewinds the reader to the start of the token just read, so it can be read again,
			// before raising blank.noZero.
			reader.resetEndColumnPosition(reader.getTokenStartColumn());
			throw new Error(getErrorString("blank.noZero"));
		}
	}

	private void parseDate(CobolDataDefinition current) {
		String token=null;

		token = reader.getNextToken();
		// Requires DATE FORMAT [IS] pattern; the pattern check is given privatenew, and an
		// IllegalArgumentException from it becomes date.invalidPattern.
		if (CobolToken.matchToken(CobolToken.FORMAT, token)) {
			token = reader.getNextToken();
			current.setDateFormat();
			if (CobolToken.matchToken(CobolToken.IS, token))
				token = reader.getNextToken();
			try {
				current.setDatePatternWithCheck(token, privatenew);
			} catch (IllegalArgumentException e) {
				throw new Error(getErrorString("date.invalidPattern"));
			}
		} else {
			throw new Error(getErrorString("date.noFormat"));
		}
	}

	private void parseGroupUsage(CobolDataDefinition current) {
		String token=null;

		token = reader.getNextToken();
		if (CobolToken.matchToken(CobolToken.IS, token))
			token = reader.getNextToken();
		// GROUP-USAGE accepts only NATIONAL, with an optional IS first.
		if (CobolToken.matchToken(CobolToken.NATIONAL, token)) {
			current.setGroupNational(true);
		} else {
			throw new Error(getErrorString("groupusage.noNational"));
		}
	}

	private void parseJustified(CobolDataDefinition current) {
		current.setJustified(true);
		String token=null;
		token = reader.getNextToken();
		// When the next token is not RIGHT it is rewound, so the clause loop in doParse reads it
		// as the next clause or name.
		if (CobolToken.matchToken(CobolToken.RIGHT, token)) {
			// The optional RIGHT keyword is consumed
		} else {
			reader.resetEndColumnPosition(
					reader.getTokenStartColumn());
		}
	}

	/**
	 * Handles LEADING [SEPARATE [CHARACTER]]. Every lookahead token that is not part of the clause
	 * is rewound for the caller.
	 */
	private void parseSignLeading(CobolDataDefinition current) {
		current.setSignLeading();
		String token=null;

		token = reader.getNextToken();
		if (CobolToken.matchToken(CobolToken.SEPARATE, token)) {
			current.setIsSignSeperate(true);
			token = reader.getNextToken();
			if (!CobolToken.matchToken(CobolToken.CHARACTER, token)) {
				reader.resetEndColumnPosition(reader.getTokenStartColumn());
			}
		} else {
			reader.resetEndColumnPosition(reader.getTokenStartColumn());
		}
	}

	/**
	 * Parses OCCURS n [TO m] [TIMES] [DEPENDING [ON] name [OF name...]], then ascending or
	 * descending key phrases and INDEXED [BY] names. min and max start at -1, meaning not given.
	 */
	private void parseOccurs(CobolDataDefinition current) {
		current.setMultiOccuring(true);
		int min = -1;
		int max = -1;
		String token = null;

		token = reader.getNextToken();
		if (CobolToken.matchToken(CobolToken.INTEGER, token)) {
			min = Integer.parseInt(token);
			token = reader.getNextToken();
			if (CobolToken.matchToken(CobolToken.TO, token)) {
				token = reader.getNextToken();
				if (CobolToken.matchToken(CobolToken.INTEGER, token)) {
					max = Integer.parseInt(token);
					token = reader.getNextToken();
				} else {
					throw new Error(getErrorString("occurs.noToInt"));
				}
			}
			if (CobolToken.matchToken(CobolToken.TIMES, token)) {
				token = reader.getNextToken();
			}
			if (CobolToken.matchToken(CobolToken.DEPENDING, token)) {
				// A fixed count with DEPENDING becomes a range from 1. For example, OCCURS 5
				// DEPENDING ON N gives min 1 and max 5.
				if (max == -1){
					max = min;
					min = 1;
				}
				token = reader.getNextToken();
				if (CobolToken.matchToken(CobolToken.ON, token)) {
					token = reader.getNextToken();
				}
				if (CobolToken.matchToken(CobolToken.DATA_NAME, token)) {
					StringBuilder sb = new StringBuilder();
					sb.append(token);
					StringBuilder tokenList = sb;
					// Qualifiers are put in front, joined by dots: N OF GRP OF TOP becomes GRP.N
					// and then TOP.GRP.N. The loop ends holding the first token that is not OF.
					while (CobolToken.matchToken(CobolToken.OF, 
							(token = reader.getNextToken()))) {
						token = reader.getNextToken();
						if (CobolToken.matchToken(CobolToken.DATA_NAME, token)) {
							tokenList.insert(0, token+".");
						} else {
							throw new Error(getErrorString("token.unhandled", token));
						}
					}
					current.setOccursDepending(tokenList.toString());
				} else {
					throw new Error(getErrorString("token.unhandled", token));
				}
			} else if (max > -1){
				throw new Error(getErrorString("occurs.noDepending"));
			}
			if (CobolToken.matchToken(CobolToken.ASCENDING, token) ||
					CobolToken.matchToken(CobolToken.DESCENDING, token)) {
				// Key phrases are only read past and not stored; each KEY and IS is optional, and
				// any run of data names after them is skipped.
				while (CobolToken.matchToken(CobolToken.ASCENDING, token) ||
						CobolToken.matchToken(CobolToken.DESCENDING, token)) {
					//Ignorable token
					token = reader.getNextToken();
					if (CobolToken.matchToken(CobolToken.KEY, token)) {
						token = reader.getNextToken();
					}
					if (CobolToken.matchToken(CobolToken.IS, token)) {
						token = reader.getNextToken();
					}
					if (CobolToken.matchToken(CobolToken.DATA_NAME, token)) {
						while (CobolToken.matchToken(CobolToken.DATA_NAME, token)) {
							token = reader.getNextToken();
						}
					}
				}
			}
			if (CobolToken.matchToken(CobolToken.INDEXED, token)) {
				if (CobolToken.matchToken(CobolToken.BY, 
					(token = reader.getNextToken()))) {
					token = reader.getNextToken();
				}
				int elementCount = 0;
				// A trailing comma is removed before the check, so INDEXED BY I1, I2 counts two
				// index names. At least one name is required.
				String indexName = (token.endsWith(","))?
						token.substring(0, token.length() - 1): token;
				while (CobolToken.matchToken(CobolToken.DATA_NAME, indexName) 
						&& !isReservedWord(indexName)) {
					//Ignorable token
					elementCount++;
					token = reader.getNextToken();
					indexName = (token.endsWith(","))?
							token.substring(0, token.length() - 1): token;
				}
				if ((elementCount <= 0)) {
					throw new Error(getErrorString("occurs.noIndexedElement"));
				}
			}
			// Without TO, min and max are equal; for OCCURS 3 both are 3.
			current.setOccurrenceWithCheck(min, (max == -1) ? min : max);
			// The token that ended the OCCURS clause is rewound so the clause loop handles it.
			reader.resetEndColumnPosition(reader.getTokenStartColumn());
		} else {
			throw new Error(getErrorString("occurs.noInt"));
		}
	}

	private void parsePicture(CobolDataDefinition current) {
		String token = null;

		token = reader.getNextToken();
		if (CobolToken.matchToken(CobolToken.IS, token)) {
			token = reader.getNextToken();
		}
		// The picture string is stored as the next token after the optional IS, with no check
		// here.
		current.setPicture(token);
	}

	/**
	 * With no parent, it compares full names of the top-level items; otherwise it asks the parent
	 * for a child by name. It returns null when nothing matches.
	 */
	private DataDefinitionBase findDefinition(DataDefinitionBase current, 
			String redefName) {
		if (current == null) {
			for (DataDefinitionBase def : availableDataDefs.values()) {
				if (def.getFullName().equals(redefName)){
					return def;
				}
			}
		} else {
			return current.findChild(redefName);
		}
		return null;
	}

	private void parseRedefines(CobolDataDefinition current) {
		String token = reader.getNextToken();
		if (token == null) {
			throw new Error(getErrorString("redefines.noRedefElement", 
					token, current.getFullName()));
		}
		// The target name is upper-cased to match stored names, which are upper-cased because
		// keepCase is false.
		token = token.toUpperCase();
		DataDefinitionBase parent = current.getParent();
		DataDefinitionBase redef = findDefinition(parent, token);
		if (redef == null) {
			throw new Error(getErrorString("redefines.notImmediatelyPreceding", 
					token, current.getFullOriginalName()));
		}
		// Redefining an item that itself redefines another is resolved to the first base in the
		// chain, so all redefiners share one base.
		while (redef.doesRedefine()) {
			redef = redef.getRedefines();
		}
		Collection<? extends DataDefinitionBase> children = null;
		if (parent == null) {
			children = availableDataDefs.values();
		} else {
			children = parent.getChildrenList().values();
		}

		boolean dataEntryFound = false;
		DataDefinitionBase baseDef = redef;
		boolean ok = true;
		// Every sibling after the base must already be a redefiner of that same base. For example,
		// A, B REDEFINES A, then C REDEFINES A is accepted, but a plain item between A and C
		// raises redefines.notImmediatelyPreceding.
		for (DataDefinitionBase child : children) {
			if (child == baseDef) {
				dataEntryFound = true;
			} else if (dataEntryFound) {
				if (child.isInRedefineGroup()
						&& (child.getRedefGroupTop() == baseDef)) {
					continue;
				} else {
					ok = false;
					break;
				}
			}
		}
		if (!ok)
			throw new Error(getErrorString("redefines.notImmediatelyPreceding", 
					baseDef.getFullOriginalName(), current.getFullOriginalName()));
		current.setRedefinesWithCheck(baseDef);
		//assign every redefines group a unique group number
		if (baseDef.getRedefGroupNum()==-1){			
			baseDef.setRedefGroupNum(redefGroupCounter++);
		}
	}
	
	/**
	 * SIGN [IS] must be followed by LEADING or TRAILING, which then parses its own optional
	 * SEPARATE phrase.
	 */
	private void parseSign(CobolDataDefinition current) {
		String token = null;

		token = reader.getNextToken();
		if (CobolToken.matchToken(CobolToken.IS, token)) {
			token = reader.getNextToken();
		}
		if (CobolToken.matchToken(CobolToken.LEADING, token)) {
			parseSignLeading(current);
		} else if (CobolToken.matchToken(CobolToken.TRAILING, token)) {
			parseSignTrailing(current);
		} else {
			throw new Error(getErrorString("sign.noLeadingOrTrailing"));
		}
	}

	private void parseSynchronized(CobolDataDefinition current) {
		// Marks the item synchronized; a following LEFT or RIGHT is consumed and any other token
		// is rewound.
		current.setSynchronizedWithCheck();

		String token = reader.getNextToken();
		if (CobolToken.matchToken(CobolToken.LEFT, token)
				|| CobolToken.matchToken(CobolToken.RIGHT, token)) {
			// The optional LEFT or RIGHT keyword is consumed
		} else {
			reader.resetEndColumnPosition(reader.getTokenStartColumn());
		}
	}

	/**
	 * Same token handling as parseSignLeading, but sets trailing sign position.
	 */
	private void parseSignTrailing(CobolDataDefinition current) {
		current.setSignTrailing();
		String token=null;

		token = reader.getNextToken();
		if (CobolToken.matchToken(CobolToken.SEPARATE, token)) {
			current.setIsSignSeperate(true);
			token = reader.getNextToken();
			if (!CobolToken.matchToken(CobolToken.CHARACTER, token)) {
				reader.resetEndColumnPosition(reader.getTokenStartColumn());
			}
		} else {
			reader.resetEndColumnPosition(reader.getTokenStartColumn());
		}
	}

	/**
	 * Tried in this order by parseValue; the first literal kind that matches the token sets its
	 * type on the item.
	 */
	private static CobolToken[] literalTokens =
		new CobolToken[] {
		CobolToken.LITERAL_HIGH_VALUE, 
		CobolToken.LITERAL_LOW_VALUE, 
		CobolToken.LITERAL_NULL,
		CobolToken.LITERAL_QUOTE, 
		CobolToken.LITERAL_SPACE, 
		CobolToken.LITERAL_ZERO,
		CobolToken.LITERAL_ALPHANUMERIC, 
		CobolToken.LITERAL_DBCS, 
		CobolToken.LITERAL_DECIMAL,
		CobolToken.LITERAL_FLOATINGPOINT, 
		CobolToken.LITERAL_HEXADECIMAL, 
		CobolToken.LITERAL_NATIONAL,
		CobolToken.LITERAL_NATIONALHEX, 
		CobolToken.LITERAL_NULLTERMINATED };

	/**
	 * VALUE [IS] takes exactly one literal token; a token matching none of the listed literal
	 * kinds raises value.invalidLiteral.
	 */
	private void parseValue(CobolDataDefinition current) {
		String token = null;
		
		token = reader.getNextToken();
		if (CobolToken.matchToken(CobolToken.IS, token)) {
			token = reader.getNextToken();
		}

		for (CobolToken tokenType : literalTokens) {
			if (CobolToken.matchToken(tokenType, token)) {
				current.setCopybookDefaultValueWithCheck(token, tokenType);
				return;
			}
		}
		throw new Error(getErrorString("value.invalidLiteral"));
	}

	/**
	 * Rewinds to the current token first, so a full stop that was just read still ends the skip
	 * instead of the next entry's.
	 */
	private void skipRestOfEntry() {
		String token;
		reader.resetEndColumnPosition(reader.getTokenStartColumn());
		while ((token = reader.getNextToken())!=null && 
				!CobolToken.matchToken(CobolToken.FULL_STOP, token));
	}
	
	/**
	 * Adds the warning key prefix and formats with the given arguments through the shared message
	 * catalog.
	 */
	public static String getWarningString(String msgKey,  Object...args) {
		return com.tibco.copybook.messages.Messages.getMessage("cobol.copybook.warning." + msgKey,args);
	}

	/**
	 * Adds the error key prefix; every Error raised in this class uses a key built here.
	 */
	public static String getErrorString(String msgKey,  Object...args) {
		return com.tibco.copybook.messages.Messages.getMessage("cobol.copybook.error." + msgKey,args);
	}

	/**
	 * The date value comes before the pattern in the message arguments.
	 */
	public static String getInvalidDateMessage(String pattern, String valueString) {
		return getErrorString("value.invalidDate", valueString, pattern);
	}

	@Override
	public boolean isSingleRootParser() {
		return false;
	}

	@Override
	protected DataDefinitionBase createArtificialRoot() {
		ArtificialRoot root = new ArtificialRoot();
		root.setLegacyAlign(newObject);
		return root;
	}

}
