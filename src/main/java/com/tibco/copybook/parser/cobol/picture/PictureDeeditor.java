/*
 * Converts between COBOL numeric-edited display strings and plain numeric strings, driven by the
 * picture string. parsePicture checks a picture's editing rules and derives digit counts, scale,
 * floating symbol, fill character and sign presence into a PictureNumericEditedInfo, or returns an
 * info carrying an error message. deedit walks the picture left to right, matching each edited
 * character and collecting digits, sign and point, then rescales. edit walks the picture right to
 * left, placing the digits of a normalized value, and reverses the result. All three split the
 * picture into the same tokens, treating CR, DB and CURRENCY_SIGN as single tokens.
 */
package com.tibco.copybook.parser.cobol.picture;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.DescaleException;
import com.tibco.copybook.parser.ParserUtils;

public class PictureDeeditor {

	/**
	 * Public and mutable, and read by the tokenizers of parsePicture, deedit and edit, so changing
	 * it changes how all three split pictures; lengths are taken from it, so a multi-character
	 * symbol is consumed as one token.
	 */
	public static String CURRENCY_SIGN = "$";

	private static String message(String aMessageKey, Object... anArgs)
	{
		return Messages.getMessage(
			"cobol.copybook.error.deedit." + aMessageKey, anArgs);
	}
	
	/**
	 * Throws unconditionally, so code after a fail call runs only when its check passed.
	 */
	private static void fail(String aMessageKey, Object... anArgs)
	throws IllegalArgumentException
	{
		throw new IllegalArgumentException(message(aMessageKey, anArgs));
	}

	/**
	 * Error result of parsePicture: the resolved message plus the getCharLen width, so even a
	 * rejected picture reports its field width.
	 */
	private static PictureNumericEditedInfo invalid(String aMessageKey, String picture, Object... anArgs)
	{
		return new PictureNumericEditedInfo(message(aMessageKey, anArgs), getCharLen(picture));
	}

	/**
	 * Test a string to see if it contains a specific substring mulitple times.
	 *
	 * @param aStr The string to search.
	 * @param aSubStr The substring to test for within aStr.
	 * @return true if aSubStr is in aStr multiple places, else false.
	 */
	private static boolean containsTwice(String aStr, String aSubStr)
	{
		// A match at the last index cannot have a second one, so the second search starts one past
		// the first; "--99" gives true, "99-" false.
		int foundIndex = aStr.indexOf(aSubStr);

		if (foundIndex == -1)
		{
			return false;
		}
		else if (foundIndex < aStr.length() - 1 &&
			aStr.indexOf(aSubStr, foundIndex + 1) > -1)
		{
			return true;
		}

		return false;
	}

	/**
	 * The first broken rule returns an invalid info at once instead of throwing; otherwise a token
	 * pass counts digit positions before and after the first '.' or V, and a second pass over the
	 * picture without its edge symbols measures the P run.
	 */
	public static PictureNumericEditedInfo parsePicture(String picture)
	{
		int len = picture.length();

		String leadingSign = null;
		
		int decPointPos = -1;

		// Set for an accepted '+', '-', CR or DB; a floating currency string leaves it false, so
		// CR or DB may still follow "$$99".
		boolean signFound = false;
		String fillChar = null;

		// A repeated sign or currency symbol marks floating insertion
		if (containsTwice(picture,"-"))
		{
			leadingSign = "-";
			signFound = true;
		}
		else if (containsTwice(picture,"+"))
		{
			leadingSign = "+";
			signFound = true;
		}
		else if (containsTwice(picture,CURRENCY_SIGN))
		{
			leadingSign = CURRENCY_SIGN;
		}
		
		// Set when a floating symbol appears after the decimal point; after that, any digit
		// character behind the point is rejected.
		String mixedLeadingSymbol = null;

		int intDigits = 0;
		int fracDigits = 0;
		// Last digit-position character seen (9, P and the like); once set, no floating symbol may
		// follow, since floating symbols must come first.
		String prevc = null;
		String c;

		// i advances by the token length, so CR is never reread as C and R.
		for (int i = 0; i < len; i += c.length())
		{
			boolean digitFound = false;
			if (ParserUtils.substrAtPos(picture, "CR", i))
			{
				c = "CR";
			}
			else if (ParserUtils.substrAtPos(picture, "DB", i))
			{
				c = "DB";
			}
			else if (ParserUtils.substrAtPos(picture, CURRENCY_SIGN, i))
			{
				c = CURRENCY_SIGN;
			}
			else
			{
				c = picture.substring(i, i + 1);
			}

			if ((c.equals("B")) || (c.equals("0")) || (c.equals("/"))
				|| (c.equals(",")))
			{
				// simple insertion characters
			}
			else if ((c.equals(".") || c.equals("V")))
			{
				// Only one '.' or V is allowed; once it is set, every later digit position counts
				// as a fraction digit.
				if (decPointPos != -1)
				{
					return invalid("duplicateDecPoint", picture);
				}

				decPointPos = i;
			}
			else if ((c.equals(CURRENCY_SIGN)) || (c.equals("+"))
				|| (c.equals("-")))
			{
				// A floating string may only repeat its own symbol and cannot be combined with Z
				// or *, so "++$9" fails with illegalCharMix.
				if (leadingSign != null)
				{
					if ((!c.equals(leadingSign)) || (fillChar != null))
					{
						return invalid(
							"illegalCharMix", picture, leadingSign, c);
					}
					if (prevc != null)
					{
						return invalid("floatInsertionMustPrecede", picture, c, prevc);
					}
					if (decPointPos != -1 && i > decPointPos)
						mixedLeadingSymbol = c;

					// The first floating symbol holds only the symbol; each later one is a digit
					// position. "--9.99" gives intDigits 2 (second '-' and 9) and fracDigits 2.
					digitFound = picture.indexOf(leadingSign) != i;
				}
				else
				{
					// A non-floating sign or currency symbol must be the first or last character,
					// and only one sign is allowed, so "+999-" fails at the trailing '-'.
					if (i != 0 && i != len - 1)
					{
						return invalid("mustBeFirstOrLast", picture, c);
					}
					else if (signFound)
					{
						return invalid("multipleEditingSigns", picture);
					}

					signFound =
						((c.equals("+")) || (c.equals("-")));
				}
			}
			else if ((c.equals("Z")) || (c.equals("*")))
			{
				digitFound = true;
				// Z and * cannot be mixed with floating insertion or with each other; the first
				// one seen becomes fillChar.
				if (leadingSign != null)
				{
					return invalid("floatInsertionWithZeroSuppresion", picture, c, leadingSign);
				}
				if (fillChar != null)
				{
					if (!fillChar.equals(c))
					{
						return invalid(
							"illegalCharMix", picture, "*", "Z");
					}
				}
				else
					fillChar = c;

			}
			else if (c.equals("CR") || (c.equals("DB")))
			{
				// CR and DB must be the last two characters and count as the sign, so "-99CR"
				// fails with multipleEditingSigns.
				if (i + 2 != len)
				{
					return invalid("mustBeAtEnd", picture, c);
				}
				else if (signFound)
				{
					return invalid("multipleEditingSigns", picture);
				}
				signFound = true;
			}
			else
			{
				// P is never counted as a digit here; its effect is added from scaleFactor after
				// the loop.
				if (c.equals("P"))
					digitFound = false;
				else
					digitFound = true;

				prevc = c;

				// For "++.+9" the 9 fails, because a floating '+' already sits after the point.
				if (decPointPos > -1
					&& i > decPointPos 
					&& mixedLeadingSymbol != null
					&& !c.equals(mixedLeadingSymbol))
				{
					return invalid("illegalCharMixDec", picture, mixedLeadingSymbol, c);
				}
			}

			if (digitFound)
			{
				if (decPointPos == -1)
				{
					intDigits++;
				}
				else
				{
					fracDigits++;
				}
			}
		}
		// count number of PPPPPPPPPP to the left and right of the decpoint

		int start = 0;

		// The scaling scan stops before a trailing CR, DB, '+' or '-'; for "999PP-" e excludes the
		// '-'.
		int e = picture.length();
		if (picture.endsWith("CR") || picture.endsWith("DB"))
		{
			e -= 2;
		}
		else if (picture.endsWith("+") || picture.endsWith("-"))
		{
			e--;
		}

		// With a floating string start stays 0, so the leading-P loop stops at the first symbol.
		if (leadingSign == null)
		{
			if (picture.startsWith("+")
				|| picture.startsWith("-"))
				start++;
			else if (picture.startsWith(CURRENCY_SIGN))
				start += CURRENCY_SIGN.length();
		}

		int scaleFactor = 0;

		// leading P's count negative, the scan below continues after them
		int i = start;
		for (; i < e; i++)
		{
			char curchar = picture.charAt(i);

			if (curchar != 'P')
			{
				break;
			}
			else
			{
				scaleFactor -= 1;
			}
		}

		// The first P found and the P's directly after it each add one; any non-P left before e
		// rejects the picture, so "9P9" fails with scalingFollowedByIllegal.
		for (; i < e; i++)
		{
			char curchar = picture.charAt(i);

			if (curchar == 'P')
			{
				for (; i < e; i++)
				{
					curchar = picture.charAt(i);

					if ('P' != curchar)
					{
						break;
					}
					scaleFactor++;
				}

				if (i < e)
				{
					return invalid("scalingFollowedByIllegal", picture, curchar);
				}
				break;
			}
		}

		// Scaling and a point, including V, exclude each other: "99V9PP" is rejected.
		if (decPointPos >= 0 && scaleFactor != 0)
		{
			return invalid(
				"scalingAndDecPoint", picture);
		}

		// "999PP" gives scaleFactor 2, intDigits 3+2=5, fracDigits 0; "PP99" gives scaleFactor -2,
		// fracDigits 2+2=4, intDigits 0.
		if (scaleFactor < 0)
		{
			fracDigits = intDigits - scaleFactor;
			intDigits = 0;
		}
		else if (scaleFactor > 0)
		{
			intDigits += scaleFactor;
			fracDigits = 0;
		}


		// zeroIsSpaces looks at the whole picture, so a single '9' anywhere makes it false.
		PictureNumericEditedInfo res =
			new PictureNumericEditedInfo (
					getCharLen(picture),
					intDigits + fracDigits,
					fracDigits,
					scaleFactor,
					zeroIsSpaces(picture),
					leadingSign,
					fillChar,
					signFound);

		return res;
	}

	/**
	 * Tells how many characters are needed to contain the picture (P and V
	 * chars don't count).
	 * 
	 * @param aPictureString
	 *                   a picture string
	 * @return the length of the picture
	 */

	public static int getCharLen(String aPictureString)
	{
		// Every other character counts once, including '.' and both letters of CR or DB:
		// "$ZZ9.99CR" gives 9, "99V99" gives 4.
		int charLen = 0;
		int len = aPictureString.length();

		for (int i = 0; i < len; i++)
		{
			if (aPictureString.charAt(i) != 'P' && aPictureString.charAt(i) != 'V')
			{
				charLen++;
			}
		}

		return charLen;
	}

	/**
	 * Returns true if filling an unsuppressed field with zeros should have the
	 * effect of assigning a space to the field.
	 */
	public static boolean zeroIsSpaces(String aPicStr)
	{
		// Decided only by the absence of '9': "ZZZ.ZZ" gives true, "ZZ9.99" false.
		if (aPicStr.indexOf('9') == -1)
		{
			return true;
		}

		return false;
	}

	/**
	 * Deediting a numeric field by using a sending picture string.
	 * 
	 * @param pictureStr
	 *                   the picture string.
	 * @param endLeadingSignChar
	 *                   the floating insertion character (usually + or -)
	 * @param fillChar
	 *                   the character used in Z* etc.
	 * @param blankWhenZeroFlag
	 *                   true for a BLANK WHEN ZERO clause.
	 * @param descaleBy
	 *                   for example 3 for picture 999PPP
	 * @param precision
	 *                   the precision used when scaling
	 * @param editedString
	 *                   the actual string to deedit.
	 * @return the numerical content of the edited string
	 * @exception IllegalArgumentException
	 *                       if deediting failed
	 */
	public static String deedit(String pictureStr, String endLeadingSignChar,
		String fillChar, boolean blankWhenZeroFlag, int descaleBy,
		int precision, String editedString)
		throws IllegalArgumentException
	{
		// pos walks the picture while posInEditedString tracks the matching edited character; V
		// and P advance only pos. Mismatches throw IllegalArgumentException with a 1-based
		// position. For picture "-9.99", "-1.25" yields "-1.25" and " 1.25" yields "1.25".
		StringBuilder sb = new StringBuilder();
		int pos = 0;
		int posInEditedString = 0;
		char signValue = ' ';
		boolean foundNumericSymbol = false;
		boolean canBeSpaceLeft = false;
		boolean afterDecPt = false;
		int endLeadingSignCharPos = -1;

		// Up to this last index of the floating symbol, or else the fill character, blanked
		// insertion characters are allowed; with neither it stays -1.
		if (endLeadingSignChar != null)
			endLeadingSignCharPos =
				pictureStr.lastIndexOf(endLeadingSignChar);
		else if (fillChar != null)
			endLeadingSignCharPos = pictureStr.lastIndexOf(fillChar);

		// Under BLANK WHEN ZERO an all-blank field is zero and skips all matching.
		if (blankWhenZeroFlag && editedString.trim().length() == 0)
			return "0";

		while (pos < pictureStr.length())
		{
			String c;
			// 1-based position reported in messages
			int displayPos = posInEditedString + 1;

			if (ParserUtils.substrAtPos(pictureStr, "CR", pos))
			{
				c = "CR";
			}
			else if (ParserUtils.substrAtPos(pictureStr, "DB", pos))
			{
				c = "DB";
			}
			else if (ParserUtils.substrAtPos(pictureStr, CURRENCY_SIGN, pos))
			{
				c = CURRENCY_SIGN;
			}
			else
			{
				c = pictureStr.substring(pos, pos + 1);
			}

			// Past the floating or fill zone, ',' and '/' must appear literally again.
			if (pos > endLeadingSignCharPos)
				canBeSpaceLeft = false;

			if (c.equals(endLeadingSignChar))
			{
				char editedCharAtPos;
				canBeSpaceLeft = true;
				editedCharAtPos = charAtOrFail(editedString, posInEditedString);
				// A floating '+' string needs its sign read before the point; signValue is still a
				// blank only if no sign position was consumed.
				if (afterDecPt && endLeadingSignChar.equals("+") && signValue == ' ')
				{
					fail("read.invalidChar.noSignBeforeDecPoint", editedString, displayPos);
				}
				// Leading blanks in the floating string are skipped; the first non-blank normally
				// falls through to the sign or currency branch below. Under a floating '-', a
				// positive value shows no symbol, so a digit is taken here, and at the first
				// position only '-' or a blank is allowed.
				if (!foundNumericSymbol && !afterDecPt)
				{
					if (editedCharAtPos == ' ')
					{
						posInEditedString++;
						pos += c.length();
						continue;
					}
					else
					{
						foundNumericSymbol = true;
						if (endLeadingSignChar.equals("-") && editedCharAtPos != '-')
						{
							if (posInEditedString == 0)
								fail("read.invalidChar.chars", editedString, editedCharAtPos, displayPos, message("minusOrSpace"));
							else if (!Character.isDigit(editedCharAtPos))
								fail("read.invalidChar.digit", editedString, editedCharAtPos, displayPos);
							sb.append(editedCharAtPos);
							posInEditedString++;
							pos += c.length();
							continue;
						}
					}
				}
				else if (!Character.isDigit(editedCharAtPos))
					fail("read.invalidChar.digit", editedString, editedCharAtPos, displayPos);
				else
				{
					// Once digits have started or the point is passed, each floating position must
					// hold a digit.
					sb.append(editedCharAtPos);
					posInEditedString++;
					pos += c.length();
					continue;
				}

			}

			if ((c.equals("B")) || (c.equals("0")) || (c.equals("/"))
				|| (c.equals(",")))
			{
				if (c.equals("B"))
					c = " ";

				// Before any digit in the zone, an insertion position reads as a blank, or as '*'
				// under '*' fill; for "**,**9" with fill "*", "*****5" gives "00005".
				if (canBeSpaceLeft && !foundNumericSymbol)
				{
					if (endLeadingSignChar != null)
						c = " ";
					else if (fillChar != null)
						c = fillChar.equals("Z") ? " " : fillChar;
				}
				if (!ParserUtils.substrAtPos(editedString, c, posInEditedString))
					fail("read.expectedNotFound", editedString, c, displayPos);
				posInEditedString++;

			}
			else if ((c.equals(".") || c.equals("V")))
			{
				// V adds the point without consuming an edited character, because it has no
				// printed position.
				sb.append(".");
				if (c.equals("."))
				{
					if (!ParserUtils.substrAtPos(editedString, ".", posInEditedString))
						fail("read.expectedNotFound", editedString, ".", displayPos);
					posInEditedString++;
				}
				afterDecPt = true;

			}
			else if ((c.equals(CURRENCY_SIGN)))
			{
				if (!ParserUtils.substrAtPos(editedString, CURRENCY_SIGN, posInEditedString))
					fail("read.expectedNotFound", editedString, CURRENCY_SIGN, displayPos);
				posInEditedString += CURRENCY_SIGN.length();
			}
			else if ((c.equals("Z")) || (c.equals("*")))
			{
				// A blank under Z or '*' under * is a suppressed zero, appended as '0' to keep
				// digit positions aligned; after the point only a digit is allowed.
				char cc = c.charAt(0);
				char editedCharAtPos = charAtOrFail(editedString, posInEditedString);
				posInEditedString++;

				if (!Character.isDigit(editedCharAtPos))
				{
					if (afterDecPt)
						fail("read.invalidChar.digit", editedString, editedCharAtPos, displayPos);
					else if (cc == 'Z' && editedCharAtPos == ' ')
						sb.append("0");
					else if (cc == '*' && editedCharAtPos == '*')
						sb.append("0");
					else
						fail("read.invalidChar.digitOr", editedString, editedCharAtPos, displayPos, (cc == 'Z' ? Messages.getMessage("space")
								: "\"*\""));
				}
				else
				{
					foundNumericSymbol = true;
					sb.append(editedCharAtPos);
				}

				canBeSpaceLeft = true;

			}
			else if ((c.equals("-") || c.equals("+")))
			{
				// A '-' position accepts a blank or '-', a '+' position '+' or '-'; only '-' makes
				// the result negative.
				signValue = charAtOrFail(editedString, posInEditedString);
				if (c.equals("-"))
				{
					if (signValue == ' ' || signValue == '-')
					{
						// OK
					}
					else
						fail("read.invalidChar.chars", editedString, signValue, displayPos, message("minusOrSpace"));
				}
				else
				{
					if (signValue == '+' || signValue == '-')
					{
						// OK
					}
					else
						fail("read.invalidChar.chars", editedString, signValue, displayPos, message("minusOrPlus"));

				}

				posInEditedString++;
			}
			else if (c.equals("CR") || (c.equals("DB")))
			{
				// The letters themselves mean negative, two blanks mean positive, anything else
				// fails.
				String s = editedString.substring(posInEditedString, posInEditedString + c.length());
				if (s.equals(c))
					signValue = '-';
				else
				{
					if (!s.equals("  "))
						fail("read.invalidChar.charsOr2Spaces", editedString, s, displayPos, c);
				}
				posInEditedString += c.length();

			}
			else if (!c.equals("P"))
			{
				char editedCharAtPos =
					charAtOrFail(editedString, posInEditedString);

				if (!Character.isDigit(editedCharAtPos))
				{
					fail("read.invalidChar.digit", editedString, editedCharAtPos, displayPos);
				}
				else
				{
					foundNumericSymbol = true;
					sb.append(editedCharAtPos);
				}

				posInEditedString++;
			}

			pos += c.length();
		}

		// A floating string read entirely as blanks leaves nothing collected, so "0" is used
		// before the sign is prefixed.
		if (sb.length() == 0)
			sb.append("0");
		if (signValue == '-')
		{
			sb.insert(0, signValue);
		}

		String valStr = sb.toString();

		if (descaleBy != 0)
		{
			valStr =
				ParserUtils.scale(valStr, descaleBy,
					precision);
		}

		return valStr;
	}

	private static char charAtOrFail(String aString, int aPosInString)
	throws IllegalArgumentException
	{
		// Reports a short edited string as a premature end instead of letting charAt throw.
		if (aPosInString >= aString.length())
		{
			fail("read.prematureEnd", aString);
		}
		return aString.charAt(aPosInString);
	}

	public static String edit(
		String pictureString, String associatedSignChar, String fillSymbol,
		int picStrLen, int digitsBeforeDec, int digitsAfterDec,
		boolean zeroIsBlank, int descaleBy, int descalePrec, String value)
		throws DescaleException
	{
		// Normalizes and optionally descales the value, strips its sign, fits the fraction to
		// digitsAfterDec, then fills the picture from the right so the lowest digit meets the
		// rightmost digit position.
		String valueToBeEdited = ParserUtils.normalizeNumeric(value);
		if (descaleBy != 0)
		{
			valueToBeEdited =
				ParserUtils.descale(valueToBeEdited, descaleBy,
					descalePrec, false);
			// After descaling the value has no fraction, and the scaled positions leave
			// digitsBeforeDec.
			digitsBeforeDec -= Math.abs(descaleBy);
			digitsAfterDec = 0;
		}

		// A missing sign is stored as a blank, which the sign, CR and DB branches treat like '+'.
		char sign = valueToBeEdited.charAt(0);
		if (sign == '-' || sign == '+')
			valueToBeEdited = valueToBeEdited.substring(1);
		else
			sign = ' ';	// Default to no sign

	
		if (zeroIsBlank && valueToBeEdited.equals("0"))
			return ParserUtils.fillString("", ' ', picStrLen);
		
		int decPointPos = valueToBeEdited.indexOf(".");
		int numLen = valueToBeEdited.length();
		if (decPointPos >= 0)
			numLen--;
		// numLen counts digits without the point, decLen those after it: "12.345" gives 5 and 3.
		int decLen = decPointPos == -1 ? 0 : numLen - decPointPos;
		int intLen = digitsBeforeDec - digitsAfterDec;
		// With digitsBeforeDec 5 and digitsAfterDec 2, intLen is 3, and "1234.5" fails because 5 >
		// 3 + 1.
		if (digitsBeforeDec > 0 && digitsAfterDec > 0 && numLen > intLen + decLen)
		{
			fail("read.value.intTruncation", valueToBeEdited, intLen);
		}
		StringBuilder numStrBuf = new StringBuilder(valueToBeEdited);

		if (digitsAfterDec > 0 && decPointPos == -1)
		{
			numStrBuf.append('.');

		}
		// Pads the fraction with zeros: "7" with 2 becomes "7.00".
		for (int i = 0; i < digitsAfterDec - decLen; i++)
		{
			numStrBuf.append('0');
		}
		// Extra fraction digits are cut without rounding, and the point too when none are wanted:
		// "1.2345" with 2 gives "1.23", "1.5" with 0 gives "1".
		if (decLen > digitsAfterDec)
		{
			numStrBuf.setLength(numStrBuf.length() - (decLen - digitsAfterDec)
				- (digitsAfterDec == 0 ? 1 : 0));
		}
		String numStr = numStrBuf.toString();

		StringBuilder editedStr = new StringBuilder();

		int curPicturePos = pictureString.length() - 1;
		int curValuePos = numStr.length() - 1;

		int associatedSignCharPos = -1;

		if (associatedSignChar != null)
		{
			associatedSignCharPos = pictureString.indexOf(associatedSignChar);
		}
		else if (fillSymbol != null)
		{
			associatedSignCharPos = pictureString.indexOf(fillSymbol);
		}

		boolean parseNumeric = false;
		boolean justForcedOutput = false;
		String c;
		while (curPicturePos >= 0)
		{
			boolean blankFlag = false;
			if (ParserUtils.substrAtPosReverse(pictureString, "CR", curPicturePos))
			{
				c = "CR";
			}
			else if (ParserUtils.substrAtPosReverse(pictureString, "DB", curPicturePos))
			{
				c = "DB";
			}
			else if (ParserUtils.substrAtPosReverse(pictureString, CURRENCY_SIGN, curPicturePos))
			{
				c = CURRENCY_SIGN;
			}
			else
			{
				c = pictureString.substring(curPicturePos, curPicturePos + 1);
			}

			// parseNumeric marks that the floating or suppression zone has been reached from the
			// right; only then are exhausted insertion characters blanked or starred.
			if (curPicturePos < associatedSignCharPos)
				parseNumeric = false;

			// A floating position prints a digit while any remain; the first position past them
			// falls through and prints the symbol through its own branch, later ones print blanks.
			// For "--9" and -5 the result is " -5".
			if (c.equals(associatedSignChar))
			{
				parseNumeric = true;

				if (curValuePos >= 0)
				{
					editedStr.append(numStr.charAt(curValuePos));
					curValuePos--;
					curPicturePos -= c.length();
					continue;
				}
				else if (curValuePos < 0)
				{
					if (justForcedOutput)
					{
						editedStr.append(" ");
						curPicturePos -= c.length();
						continue;
					}
					else
					{
						justForcedOutput = true;
					}

				}
			}

			if ((c.equals("B")) || (c.equals("0")) || (c.equals("/"))
				|| (c.equals(",")))
			{
				String cc = c.equals("B") ? " " : c;
				// In the zone with no digits left, insertion characters become '*' under '*' fill
				// and blanks otherwise, hiding leading commas.
				if (parseNumeric && curValuePos < 0)
				{
					if (fillSymbol != null)
						cc =
							"*".equals(fillSymbol) ? "*" : " ";
					else
						cc = " ";
				}
				editedStr.append(cc);

			}
			else if ((c.equals(".") || c.equals("V")))
			{
				if (c.equals("."))
				{
					editedStr.append(".");
				}

				// The point in numStr is skipped for both '.' and V, keeping value and picture
				// aligned.
				curValuePos--;
			}
			else if ((c.equals(CURRENCY_SIGN)))
			{
				editedStr.append(c);

			}
			else if ((c.equals("Z")) || (c.equals("*")))
			{
				// A '0' whose higher-order characters are all '0' prints as '*' or blank: "ZZ9"
				// gives "  5" for 5 but "105" for 105.
				char cc = curValuePos < 0 ? '0' : numStr.charAt(curValuePos);
				editedStr.append(cc == '0' && numStr.substring(0, Math.max(0, curValuePos + 1)).replace("0", "").length() == 0
						? (c.equals("*") ? "*" : " ") : cc);
				parseNumeric = true;
				curValuePos--;

			}
			else if ((c.equals("-") || c.equals("+")))
			{
				// A '-' position shows a blank for positive or unsigned values; a '+' position
				// shows '+' when no sign was given.
				if (c.equals("-") && (sign == ' ' || sign == '+'))
				{
					editedStr.append(" ");
				}
				else
				{
					editedStr.append(sign == '-' ? "-" : "+");
				}

			}
			else if (c.equals("CR") || (c.equals("DB")))
			{
				// Appended reversed because the whole buffer is reversed at the end; non-negative
				// values get two blanks.
				String sign2 = c.equals("CR") ? "RC" : "BD";
				editedStr.append((sign == ' ' || sign == '+') ? "  " : sign2);

			}
			else if (!c.equals("P"))
			{
				// Prints the digit, or '0' once the value is exhausted; P prints nothing and
				// consumes no digit.
				char cc = curValuePos < 0 ? '0' : numStr.charAt(curValuePos);
				editedStr.append(cc);
				curValuePos--;

			}

			if (blankFlag)
				break;

			curPicturePos -= c.length();
		}

		editedStr.reverse();

		// A width mismatch throws a plain RuntimeException, not IllegalArgumentException.
		if (editedStr.length() != picStrLen)
		{
			throw new RuntimeException(
				"The length of the edited value is incorrect!");
		}

		return editedStr.toString();
	}
	
	/**
	 * Returns true if picture is a signed one
	 * @param aPic  a picture
	 * @return flag if it contains a + - DB CR sign
	 */
	public static boolean isSigned(String aPic) {
		// Any single '+' or '-', or CR or DB anywhere in the string, counts.
		if (aPic.indexOf('-')>-1 || aPic.indexOf('+')>-1 || aPic.indexOf("CR")>-1 || aPic.indexOf("DB")>-1)
			return true;

		return false;
	}

}
