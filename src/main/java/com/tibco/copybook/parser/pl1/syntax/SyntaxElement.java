/*
 * Enumerates the PL/I syntax elements, each loading its grammar from the SyntaxElements resource
 * bundle when the enum is created. Each constant builds its ordered parts, which are either part
 * readers or names of other elements. It also builds the groups of parts that are allowed
 * together, its occurrence bounds, an optional separator, a case rule and an optional error
 * message. A static block then replaces the element names with the constants themselves. The
 * static helpers read parse results shaped as one Object[] per occurrence, indexed by part, whose
 * entries are strings or nested result vectors.
 */
package com.tibco.copybook.parser.pl1.syntax;

import com.tibco.copybook.messages.Messages;

import java.lang.reflect.Constructor;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.regex.Pattern;

public enum SyntaxElement
{
	IDENTIFIER, IDENTIFIER_STAR,
	QUALIFIED_NAME,
	INITIAL, INITIAL_LITERAL,
	ONE_CONSTANT,
	CONSTANTS, CHARACTER_CONSTANT, HEXADECIMAL_CHAR_CONSTANT, HEX_WIDECHAR_CONSTANT, HEX_GRAPHIC_CONSTANT, BIT_CONSTANT, HEX_BIT_CONSTANT, OCTAL_BIT_CONSTANT, BINARY_FIXED_POINT_CONSTANT, XN_BINARY_FIXED_POINT_CONSTANT, XU_BINARY_FIXED_POINT_CONSTANT, DECIMAL_FIXED_POINT_CONSTANT, BINARY_FLOATING_POINT_CONSTANT, DECIMAL_FLOATING_POINT_CONSTANT,
	REAL,COMPLEX,
	NORMAL, ASSIGNABLE, AUTOMATIC, BASED, CONNECTED, CONTROLLED, DEFINED, INTERNAL, RESERVED, HEXADEC_VAL, IEEE_VAL, HEXADEC, STATIC,
	AREA, ENTRY, FILE, FORMAT, HANDLE, LABEL, OFFSET, ORDINAL, PRECISION, TASK,
	BINARY, DECIMAL, FIXED, FLOAT, BIT, CHARACTER, GRAPHIC, WIDECHAR, SIGNED_VAL, UNSIGNED_VAL, SIGNED,
	VAR_VALUE, VARZ_VALUE, NONVAR_VALUE, VARYING,
	ALIGNED_VAL, UNALIGNED_VAL, ALIGNED,
	BIGENDIAN_VAL, LITTLEENDIAN_VAL, ENDIAN,
	VALUE, LIKE,
	TYPE, POINTER, PICTURE,

	DIMENSION_REFER, DIMENSION_ELEMENT, DIMENSION, IDENTIFIER_STAR_DIM, STRING_LENGTH,
	DECLARE_LEVEL_NAME_SINGLE, DECLARE_LEVEL_NAME_MULTI, DECLARE, DECLARE_GROUP, UNION;

	/**
	 * Holds PartReaderBase instances and, for redirect parts, other SyntaxElement constants.
	 */
	private Vector<Object> parts;
	/**
	 * Each row marks which parts belong to one allowed group.
	 */
	private Vector<boolean[]> partsMatrix;
	private int occursLower, occursUpper;
	private String occursSeparator;
	private boolean caseSensitive;
	private String customError;

	private SyntaxElement()
	{
		// Each constant loads the bundle itself, and the bundle name is derived from this package.
		ResourceBundle _bundle =
			ResourceBundle.getBundle(new StringBuilder().append(SyntaxElement.class.getPackage().getName()).append(".SyntaxElements").toString(), Locale.getDefault(), SyntaxElement.class.getClassLoader());
		parts = createParts(_bundle, this);
		if (parts.size() == 0)
			throw new RuntimeException(new StringBuilder().append("No parts for token ").append(toString()).toString());
		partsMatrix = createPartMatrix(_bundle, toString(), parts.size());
		String occursLower = getOptionalString(_bundle, new StringBuilder().append(toString()).append(".occurs.lower").toString());
		// Missing bounds default to lower 0 and upper 1, and an upper of "any" means unbounded.
		this.occursLower = occursLower == null ? 0 : Integer.parseInt(occursLower);
		String occursUpper = getOptionalString(_bundle, new StringBuilder().append(toString()).append(".occurs.upper").toString());
		if ("any".equalsIgnoreCase(occursUpper)) this.occursUpper = Integer.MAX_VALUE;
		else this.occursUpper = occursUpper == null ? 1 : Integer.parseInt(occursUpper);
		occursSeparator = getOptionalString(_bundle, new StringBuilder().append(toString()).append(".occurs.separator").toString());
		// Bounds must satisfy 0 <= lower <= upper, or enum initialization fails.
		if (this.occursLower < 0 || this.occursUpper < 0 || this.occursLower > this.occursUpper)
			throw new RuntimeException(new StringBuilder().append(toString()).append(".occurs is invalid").toString());
		String caseSens = getOptionalString(_bundle, new StringBuilder().append(toString()).append(".case").toString());
		// Only the value "yes" in any letter case makes the element case sensitive.
		caseSensitive = "yes".equalsIgnoreCase(caseSens);
		String error = getOptionalString(_bundle, new StringBuilder().append(toString()).append(".error").toString());
		// The bundle value is a message key resolved through Messages, not the message text.
		customError = error == null ? null : Messages.getMessage(error);
	}

	private static String getOptionalString(ResourceBundle bundle, String key)
	{
		String value = getStringForKeySilent(bundle, key);
		// A missing key is reported on standard output only when the key ends in 0; all missing
		// keys return null.
		if (value == null && key.endsWith("0"))
		{
			System.out.println(new StringBuilder().append("Token definition not found for ").append(key).toString());
			value = null;
		}
		return value;
	}

	/**
	 * Turns a missing key into null so callers can treat attributes as optional.
	 */
	public static String getStringForKeySilent(ResourceBundle bundle, String key)
	{
		String value;
		try
		{
			value = bundle.getString(key);
		}
		catch (MissingResourceException e)
		{
			value = null;
		}
		return value;
	}

	public Vector<boolean[]> getPartsMatrix()
	{
		return partsMatrix;
	}

	public Object getPart(int i)
	{
		return parts.get(i);
	}

	public int getPartsCount()
	{
		return parts.size();
	}

	public Vector<Object> getParts()
	{
		return parts;
	}

	public int getOccursLower()
	{
		return occursLower;
	}

	public int getOccursUpper()
	{
		return occursUpper;
	}

	public boolean isCaseSensitive()
	{
		return caseSensitive;
	}

	public String getOccursSeparator()
	{
		return occursSeparator;
	}

	/**
	 * Reads parts in index order. A redirect entry takes precedence over a reader, and a named
	 * reader class is built through its (SyntaxElement, int, ResourceBundle) constructor. Without
	 * a name, a RegexPartReader is used. The loop ends at the first reader that reports itself
	 * empty.
	 */
	public static Vector<Object> createParts(ResourceBundle bundle, SyntaxElement element)
	{
		int i = 0;
		Vector<Object> parts = new Vector<Object>();
		String tokenKey = element.toString();
		while (true)
		{
			String key = new StringBuilder().append(tokenKey).append(".part.").append(i).append(".redirect").toString();
			String redirect = getStringForKeySilent(bundle, key);
			if (redirect != null)
			{
				// resolved to the target element once all elements exist
				parts.add(new TextHolder(redirect));
				i++;
				continue;
			}
			String readerClassName = getStringForKeySilent(bundle, new StringBuilder().append(tokenKey).append(".part.").append(i).append(".reader").toString());
			PartReaderBase reader;
			if (readerClassName == null) reader = new RegexPartReader(element,i,bundle);
			else
			{
				try
				{
					Class<?> readerClass = Class.forName(readerClassName);
					Constructor<?> constructor = readerClass.getConstructor(new Class[] {SyntaxElement.class, int.class, ResourceBundle.class});
					// Any failure to load or construct the reader is rethrown unchecked and aborts
					// enum initialization.
					reader = (PartReaderBase)constructor.newInstance(new Object[] {element, i, bundle});
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
			if (reader.isEmpty()) break;
			parts.add(reader);
			i++;
		}
		return parts;
	}

	private static boolean[] createBooleanFlags(int partsCount)
	{
		boolean[] flags = new boolean[partsCount];
		// A single part is always enabled by default; with more parts every flag starts false and
		// must be set by a group.
		if (partsCount == 1)
		{
			flags[0] = true;
			return flags;
		}
		for (int j =0 ;j<partsCount;j++)
			flags[j] = false;
		return flags;
	}
	
	/**
	 * Each semicolon-separated group lists part indices joined by plus signs, so "0+2;1" over
	 * three parts yields rows {true,false,true} and {false,true,false}. Blank indices are ignored,
	 * and a missing key yields one default row.
	 */
	public static Vector<boolean[]> createPartMatrix(ResourceBundle bundle, String tokenDefname, int partsCount)
	{
		Vector<boolean[]> matrix = new Vector<boolean[]>(1);
		String allowedGroups = getStringForKeySilent(bundle,new StringBuilder().append(tokenDefname).append(".allowedGroups").toString());
		if (allowedGroups == null)
		{
			matrix.add(createBooleanFlags(partsCount));
			return matrix;
		}
		try
		{
			for (String group : allowedGroups.toUpperCase().split(";"))
			{
				String[] indices = group.split("\\+");
				boolean[] flags = createBooleanFlags(partsCount);
				for (String indexText : indices)
				{
					indexText = indexText.trim();
					if (indexText == null || indexText.length() == 0) continue;
					flags[Integer.parseInt(indexText)] = true;
				}
				matrix.add(flags);
			}
			return matrix;
		}
		catch (NumberFormatException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * The area is upper-cased first, so the patterns must be written in upper case and must match
	 * the whole area.
	 */
	public static boolean matchesPattern(Vector<Pattern> patterns, String area)
	{
		area = area.toUpperCase();
		for (Pattern pattern : patterns)
			if (pattern.matcher(area).matches())
				return true;
		return false;
	}

	/**
	 * Runs after every constant exists, replacing each stored redirect name with the constant of
	 * that name.
	 */
	private static void resolveRedirects()
	{
		for (SyntaxElement element : SyntaxElement.values())
		{
			Vector<Object> parts = element.getParts();
			for (int i = 0; i < parts.size(); i++)
			{
				Object part = parts.get(i);
				if (part instanceof TextHolder)
					parts.set(i,SyntaxElement.valueOf(((TextHolder)part).value));
			}
		}
	}
	static
	{
		resolveRedirects();
	}

	/**
	 * Casts the entry at the given occurrence and part to a string, so it only suits parts that
	 * captured text.
	 */
	public static String getTokenGroup(Vector<Object[]> result,int occ, int part)
	{
		return (String)result.get(occ)[part];
	}
	
	public static String getTokenGroup(Vector<Object[]> result,int part)
	{
		return getTokenGroup(result, 0, part);
	}
	
	/**
	 * Suits redirect parts, whose entries are nested result vectors.
	 */
	@SuppressWarnings("unchecked")
	public static Vector<Object[]> getTokenRedirected(Vector<Object[]> result,int occ, int part)
	{
		return (Vector<Object[]>)result.get(occ)[part];
	}
	
	public static Vector<Object[]> getTokenRedirected(Vector<Object[]> result,int part)
	{
		return getTokenRedirected(result, 0, part);
	}
	
	public static String getString(Vector<Object[]> result,String path)
	{
		return (String)getElement(result, path);
	}

	@SuppressWarnings("unchecked")
	public static Vector<Object[]> getTokenRedirected(Vector<Object[]> result,String path)
	{
		return (Vector<Object[]>)getElement(result,path);
	}

	public static String getSimpleToken(Vector<Object[]> result)
	{
		return (String)result.get(0)[0];
	}
	/**
	 * Walks a path such as .occ.0.part.2.occ.1.part.0. It reads the occurrence and part numbers,
	 * and takes entry [2] of occurrence 0. It then recurses into that nested vector with the rest
	 * of the path, .occ.1.part.0. The occ. and .part. prefixes are assumed, not checked.
	 */
	public static Object getElement(Vector<Object[]> result, String path)
	{
		if (path.charAt(0) == '.') path = path.substring(1);
		String l0 = path.substring("occ.".length());
		int index = l0.indexOf('.');
		int occ = Integer.parseInt(l0.substring(0,index));
		l0 = l0.substring(index);
		String l1 = l0.substring(".part.".length());
		index = l1.indexOf('.');
		if (index == -1) index = l1.length();
		int part = Integer.parseInt(l1.substring(0, index));
		Object r = result.get(occ)[part];
		// A null entry ends the walk with null even if the path goes deeper.
		if (r == null) return null;
		// When the part number was the last segment, the entry itself is the result.
		if (index == l1.length()) return r;
		l1 = l1.substring(index);
		return getElement(SyntaxElement.getTokenRedirected(result, occ, part),l1);
	}

	public String getCustomError()
	{
		return customError;
	}
}
