/*
 * Numeric picture made of 9, S, P and V: doCalcLengths derives digits, decimals, scale and sign
 * from the expanded picture once, and the public methods call calcLengths before reading those
 * fields. getByteContribLength sizes the field from them, and validateNumericValue checks a
 * serialized value against them.
 */
package com.tibco.copybook.parser.cobol.picture;

import com.tibco.copybook.parser.DescaleException;
import com.tibco.copybook.parser.ParserUtils;

public class PictureNumeric extends PictureNumericBase
{
	public PictureNumeric(String aPictureString)
	{
		super(aPictureString);
	}

	/**
	 * P positions hold no stored digit, so they are subtracted: "S99PPP" gives 5 - 3 = 2.
	 */
	public int getByteContribLength()
	{
		calcLengths();
		return digits - Math.abs(scale);
	}

	public Class<?> getJavaClass()
	{
		calcLengths();
		return javaClass;
	}

	@Override
	protected void doCalcLengths()
	{
		// decimals is non-negative after any completed run, so later calls return at once.
		if (decimals >= 0)
			return; // already calculated

		scale = 0;
		stringLen = 0;
		decimals = 0;
		digits = 0;
		signed = false;

		boolean afterDecPoint = false;

		for (int i = 0; i < mExpandedPicString.length(); i++)
		{
			char c = mExpandedPicString.charAt(i);

			switch (c)
			{
			case '9':
				if (afterDecPoint)
					decimals++;
				digits++;
				break;
			case 'S':
				signed = true;
				break;
			case 'P':
				// A P before any digit switches to fraction mode, so leading P's add decimals and
				// lower scale, later P's raise scale: "S99PPP" gives digits 5, scale 3; "PP99"
				// gives digits 4, decimals 4, scale -2.
				if (digits == 0)
					afterDecPoint = true;
				digits++;
				if (afterDecPoint)
				{
					decimals++;
					scale--;
				}
				else
				{
					scale++;
				}
				break;
			case 'V':
				afterDecPoint = true;
				break;
			default:
				// Any character but 9, S, P or V throws a RuntimeException.
				throw new RuntimeException("Invalid character " + c
						+ " in numeric picture!");
			}
		}

		unscaledDigits = digits - Math.abs(scale);
	}

	/**
	 * Returns null when the value fits, otherwise a message key or the DescaleException's message.
	 * After stripping sign, leading zeros, trailing fraction zeros and a trailing point, an empty
	 * string means zero and fits.
	 */
	public String validateNumericValue(String aValueOutputFromSerializer,
			boolean totalDigitsCheck)
	{
		// Make sure everything has been calculated on the picture string.
		calcLengths();

		boolean containsSign = aValueOutputFromSerializer.charAt(0) == '+'
				|| aValueOutputFromSerializer.charAt(0) == '-';
		boolean negative = containsSign ? aValueOutputFromSerializer.charAt(0) == '-'
				: false;
		String work = containsSign ? aValueOutputFromSerializer.substring(1)
				: aValueOutputFromSerializer;

		// strip leading zeros
		int numLeading0s = ParserUtils.calcLeading('0', work);
		if (numLeading0s > 0)
		{
			work = work.substring(numLeading0s);
		}

		// strip trailing zeros if it is not an integer
		if (work.indexOf('.') != -1)
		{
			int numTrailing0s = ParserUtils.calcTrailing('0', work);
			if (numTrailing0s > 0)
			{
				work = work.substring(0, work.length() - numTrailing0s);
			}
		}

		// drop a trailing decimal point
		if (work.length() > 0 && work.charAt(work.length() - 1) == '.')
		{
			work = work.substring(0, work.length() - 1);
		}

		if (work.length() == 0)
			return null;

		int decimalPointPos = work.indexOf('.');
		int decimalPartLen = (decimalPointPos < 0) ? 0 : work.length()
				- decimalPointPos - 1;

		if (!signed && negative)
			return "value.negativeUnsigned";

		// Check for scaling protruding into decimals or truncated into
		// integral.
		try
		{
			// Uses the original signed string, not the stripped copy, with the stored digit count
			// as precision.
			ParserUtils
					.descale(aValueOutputFromSerializer, scale, digits
							- Math.abs(scale), true);
		}
		catch (DescaleException e)
		{
			return e.getMessage();
		}

		// Compare the digit counts of the value with the picture.
		if (!totalDigitsCheck
				|| work.length()
						- ((decimalPointPos < 0) ? 0 : 1)
						- decimalPartLen <= digits
						- decimals)
		{
			// Once the descale check passes, for 99V9 "123.4" fails as tooManyTotalDigits and
			// "12.34" fails here as tooManyDigitsAfterDec; with totalDigitsCheck false only the
			// fraction is compared.
			if (decimalPartLen <= decimals)
			{
				return null;
			}
			else
			{
				return "value.tooManyDigitsAfterDec";
			}
		}
		else
		{
			return "value.tooManyTotalDigits";
		}
	}

	public boolean isNumeric()
	{
		return true;
	}
}
