package com.tibco.copybook.parser.pl1.data;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.ParsingError;
import com.tibco.copybook.parser.pl1.attributes.Attribute;
import com.tibco.copybook.parser.pl1.attributes.AttributeWithPrecision;
import com.tibco.copybook.parser.pl1.syntax.SyntaxElement;
import com.tibco.copybook.parser.pl1.syntax.SyntaxReader;

import java.util.Hashtable;

public class DataDefinitionFactory {
	/*
	 * Defines the different types of definitions that we may come across.
	 */
	public static enum Type {
		BIT, CHARACTER, WIDECHAR, GRAPHIC,
		DECIMAL_FIXED, DECIMAL_FLOAT, BINARY_FIXED, BINARY_FLOAT,
		POINTER;

		private String idString = null;
		private String friendlyString = null;

		public String toString() {
			return friendlyString;
		}

		/**
		 * Both strings come from the constant name. For example, BINARY_FIXED gives the display
		 * text "BINARY FIXED" and the id "BinaryFixed".
		 */
		private Type() {
			String[] pieces = name().split("_");

			StringBuilder parsedFriendlyString = new StringBuilder();
			StringBuilder parsedTypeString = new StringBuilder();

			for (int i = 0; i < pieces.length; ++i) {
				String piece = pieces[i];
				parsedFriendlyString.append(piece.toUpperCase());
				parsedFriendlyString.append(i < pieces.length - 1 ? " " : "");

				parsedTypeString.append(Character.toUpperCase(piece.charAt(0)));
				parsedTypeString.append(piece.toLowerCase().substring(1));
			}

			friendlyString = parsedFriendlyString.toString();
			idString = parsedTypeString.toString();
		}

        public String getIdString() {
        	return idString;
        }

        /**
         * Searches for an instance using the ID string. Throws RuntimeException
         * if the string was not found (something is seriously wrong).
         * @param idStr
         *            ID string of the instance.
         * @return found instance.
         */
        public static Type find(String idStr) {
        	for (Type i : values())
        		if (i.idString.equals(idStr))
        			return i;

        	throw new RuntimeException(idStr + " is an unexpected type id!");
        }
	}

	/**
	 * Constructs a data definition out of the information that is gathered
	 * about it.
	 * @param parent
	 *            parent definition (null for root level).
	 * @param level
	 *            level of the definition.
	 * @param name
	 *            name of the definition.
	 * @param arrayDimList
	 *            dimensions of the array of the definition.
	 * @param attributes
	 *            list of attributes.
	 * @param linePrefix
	 *            preceding the first part of the definition in a multiple
	 *            line definition.
	 * @param reader
	 *            source reader to raise warnings with.
	 * @param copybookLine
	 *            source line to raise warnings for.
	 * @return constructed data definition.
	 */
	public static Pl1DataDefinition createDataDefinition(Pl1DataDefinition parent
			, int level, String name,
			Dimension arrayDimList,
			Hashtable<SyntaxElement, Attribute> attributes,
			String linePrefix, SyntaxReader reader, int copybookLine)
					throws ParsingError {
		// UNION is checked first, so it wins over any data attributes on the same declaration.
		if (attributes.containsKey(SyntaxElement.UNION))
			return new Union(parent, level, name, arrayDimList, attributes);
		
		/*
		 * If we have the "DECIMAL" or "BINARY" element but have no "FIXED"
		 * or "FLOAT", we set "FIXED" as the default, e.g., BINARY equals to
		 * BINARY FIXED.
		 */
		ensureFixed(attributes, SyntaxElement.BINARY);
		ensureFixed(attributes, SyntaxElement.DECIMAL);
		
		/*
		 * For each data type possibility...
		 */
		Type requiredType = null;
		
		// requiredElements is a Hashtable, so the order of this loop is not defined. The required
		// sets must not overlap in a way that lets one attribute set match two types, or the
		// chosen type would depend on that order.
		nextRequiredType: for (Type i : requiredElements.keySet()) {
			Hashtable<SyntaxElement, Attribute> currentDeclaration = new Hashtable<SyntaxElement, Attribute>();
			
			/*
			 * Check to see if all the required elements for the data type is
			 * in the gathered list of attributes.
			 */
			for (SyntaxElement j : requiredElements.get(i)) {
				if (!attributes.containsKey(j))
					continue nextRequiredType;
				
				currentDeclaration.put(j, attributes.get(j));
			}
			
			/*
			 * The type is accepted; warn about each left over attribute that
			 * is not allowed for this type.
			 */
			SyntaxElement[] allowedVals = allowedElements.get(i);
			
			// Attributes outside the required, allowed and no-warn sets only produce a warning.
			// They stay in the table passed to the constructor.
			for (SyntaxElement j : attributes.keySet()) {
				if (currentDeclaration.containsKey(j))
					continue;
				
				boolean isAllowed = false;
				for (SyntaxElement k : noWarnElements) {
					if (k == j) {
						isAllowed = true;
						break;
					}
				}

				for (SyntaxElement k : allowedVals) {
					if (k == j) {
						isAllowed = true;
						break;
					}
				}
				
				if (!isAllowed) {
					reader.warning(Messages.getMessage("pl1.copybook.error.unsuppTypeAttr",
							name, attributes.get(j), i), copybookLine);
				}
			}
			
			requiredType = i;
			break;
		}

		/*
		 * No data type matched: treat it as a structure.
		 */
		if (requiredType == null) {
			return new Structure(parent, level, name, arrayDimList, attributes);
		}

		/*
		 * For each required data type we have implementation of, call their
		 * appropriate constructor.
		 */
		Pl1DataDefinition toReturn = null;
		
		switch (requiredType) {
		case BIT:
			toReturn = new BitString(parent, level, name, arrayDimList,
					attributes);
			break;
		case CHARACTER:
			toReturn = new CharacterString(parent, level, name, arrayDimList,
					attributes);
			break;
		case WIDECHAR:
			toReturn = new WidecharString(parent, level, name, arrayDimList,
					attributes);
			break;
		case GRAPHIC:
			toReturn = new GraphicString(parent, level, name, arrayDimList,
					attributes);
			break;
		case DECIMAL_FIXED:
			toReturn = new DecimalFixed(parent, level, name, arrayDimList,
					attributes);
			break;
		case DECIMAL_FLOAT:
			toReturn = new DecimalFloat(parent, level, name, arrayDimList,
					attributes, linePrefix);
			break;
		case BINARY_FIXED:
			toReturn = new BinaryFixed(parent, level, name, arrayDimList,
					attributes);
			break;
		case BINARY_FLOAT:
			toReturn = new BinaryFloat(parent, level, name, arrayDimList,
					attributes, linePrefix);
			break;
		case POINTER:
			toReturn = new Pointer(parent, level, name, arrayDimList,
					attributes);
			break;
		default:
			throw new RuntimeException("Unexpected type!");
		}

		// The type is set here, after construction, so constructors cannot rely on it being set
		// yet.
		toReturn.setType(requiredType);
		
		return toReturn;
	}

	private static void ensureFixed(
			Hashtable<SyntaxElement, Attribute> attributes,
			SyntaxElement id) {
		// Nothing is added unless BINARY or DECIMAL is present, and an explicit FIXED or FLOAT is
		// left as it is.
		if (attributes.get(id) == null)
			return;

		if (attributes.get(SyntaxElement.FLOAT) == null && attributes.get(SyntaxElement.FIXED) == null) {
			// FIXED is added with no explicit precision, so the defaults apply later.
			attributes.put(SyntaxElement.FIXED, new AttributeWithPrecision(SyntaxElement.FIXED));
		}
	}

	private static Hashtable<Type, SyntaxElement[]> requiredElements = new Hashtable<Type, SyntaxElement[]>();

	private static Hashtable<Type, SyntaxElement[]> allowedElements = new Hashtable<Type, SyntaxElement[]>();
	
	/**
	 * These attributes never cause a warning for any type.
	 */
	private static final SyntaxElement[] noWarnElements = new SyntaxElement[] {
		SyntaxElement.ENDIAN, SyntaxElement.HEXADEC, SyntaxElement.ALIGNED, SyntaxElement.INITIAL
	};

	static {
		requiredElements.put(Type.BIT,
				new SyntaxElement[] { SyntaxElement.BIT });
		requiredElements.put(Type.CHARACTER,
				new SyntaxElement[] { SyntaxElement.CHARACTER });
		requiredElements.put(Type.WIDECHAR,
				new SyntaxElement[] { SyntaxElement.WIDECHAR } );
		requiredElements.put(Type.GRAPHIC,
				new SyntaxElement[] { SyntaxElement.GRAPHIC } );
		requiredElements.put(Type.DECIMAL_FIXED,
				new SyntaxElement[] { SyntaxElement.DECIMAL, SyntaxElement.FIXED } );
		requiredElements.put(Type.DECIMAL_FLOAT,
				new SyntaxElement[] { SyntaxElement.DECIMAL, SyntaxElement.FLOAT } );
		requiredElements.put(Type.BINARY_FIXED,
				new SyntaxElement[] { SyntaxElement.BINARY, SyntaxElement.FIXED } );
		requiredElements.put(Type.BINARY_FLOAT,
				new SyntaxElement[] { SyntaxElement.BINARY, SyntaxElement.FLOAT } );
		requiredElements.put(Type.POINTER,
				new SyntaxElement[] { SyntaxElement.POINTER } );

		allowedElements.put(Type.BIT,
				new SyntaxElement[] { SyntaxElement.VARYING });
		allowedElements.put(Type.CHARACTER,
				new SyntaxElement[] { SyntaxElement.VARYING });
		allowedElements.put(Type.WIDECHAR,
				new SyntaxElement[] { SyntaxElement.VARYING });
		allowedElements.put(Type.GRAPHIC,
				new SyntaxElement[] { SyntaxElement.VARYING });
		allowedElements.put(Type.DECIMAL_FIXED,
				new SyntaxElement[] { SyntaxElement.PRECISION, SyntaxElement.REAL, SyntaxElement.COMPLEX });
		allowedElements.put(Type.DECIMAL_FLOAT,
				new SyntaxElement[] { SyntaxElement.PRECISION, SyntaxElement.REAL, SyntaxElement.COMPLEX });
		allowedElements.put(Type.BINARY_FIXED,
				new SyntaxElement[] { SyntaxElement.SIGNED, SyntaxElement.PRECISION, SyntaxElement.REAL,
						SyntaxElement.COMPLEX });
		allowedElements.put(Type.BINARY_FLOAT,
				new SyntaxElement[] { SyntaxElement.PRECISION, SyntaxElement.REAL, SyntaxElement.COMPLEX });
		// POINTER allows no extra attributes beyond the no-warn set.
		allowedElements.put(Type.POINTER, new SyntaxElement[] {});
	}
}
