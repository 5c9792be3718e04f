package com.tibco.copybook.parser.cobol;

import com.tibco.copybook.parser.CancelException;
import com.tibco.copybook.parser.CopybookParserBase;
import com.tibco.copybook.parser.DataDefinitionBase;
import com.tibco.copybook.parser.ParserUtils;
import com.tibco.copybook.parser.cobol.picture.Picture;
import com.tibco.copybook.parser.cobol.picture.PictureAlpha;
import com.tibco.copybook.parser.cobol.picture.PictureAlphaNumeric;
import com.tibco.copybook.parser.cobol.picture.PictureAlphaNumericEdited;
import com.tibco.copybook.parser.cobol.picture.PictureBoolean;
import com.tibco.copybook.parser.cobol.picture.PictureDBCS;
import com.tibco.copybook.parser.cobol.picture.PictureDBCSEdited;
import com.tibco.copybook.parser.cobol.picture.PictureExternalFloat;
import com.tibco.copybook.parser.cobol.picture.PictureFactory;
import com.tibco.copybook.parser.cobol.picture.PictureNational;
import com.tibco.copybook.parser.cobol.picture.PictureNumeric;
import com.tibco.copybook.parser.cobol.picture.PictureNumericBase;
import com.tibco.copybook.parser.cobol.picture.PictureNumericEdited;
import com.tibco.copybook.parser.cobol.picture.PictureNumericEditedInfo;
import com.tibco.copybook.parser.cobol.usage.Usage;
import com.tibco.copybook.parser.cobol.usage.UsageComp1;
import com.tibco.copybook.parser.cobol.usage.UsageComp2;
import com.tibco.copybook.parser.cobol.usage.UsageComp5;
import com.tibco.copybook.parser.cobol.usage.UsageDisplay1;
import com.tibco.copybook.parser.cobol.usage.UsageFactory;
import com.tibco.copybook.parser.cobol.usage.UsageFunctionPointer;
import com.tibco.copybook.parser.cobol.usage.UsageNational;
import com.tibco.copybook.parser.cobol.usage.UsagePointer;
import com.tibco.copybook.parser.cobol.usage.UsageProcedurePointer;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Record definition models a data definition item in a copybook
 * 
 */
public class CobolDataDefinition extends DataDefinitionBase {

	public static final String SIGN = "sign";

	public static final String SIGN_VAL_LEADING = "leading";
	public static final String SIGN_VAL_TRAILING = "trailing";

	public static final String IS_SIGN_SEPARATE = "isSignSeparate";

	public static final String OCCURS_DEPENDING = "occursDepending";

	public static final String DEFAULT_VALUE_INT = "defaultValue";

	public static final String PICTURE = "picture";

	public static final String USAGE = "usage";
	public static final String OCCURS_MAX = "occursMax";

	// Type=Date
	public static final String DATE_PATTERN = "datePattern";
	public static final String DAY_FIRST = "dayFirst";

	public static final String DEEDIT = "deedit";

	/**
	 * Floating insert characters (-,+ ,$) used for this numEdited picture
	 */
	public static final String FLOATING_INS_CHAR = "floatingInsChar";

	public static final String ZERO_SUPP_CHAR = "zeroSuppChar";

	public static final String ZERO_IS_SPACES = "zeroIsSpaces";

	public static final String SLACK_BYTE_BEFORE = "slackBytesBefore";

	public static final String SLACK_BYTE_AFTER = "slackBytesAfter";

	/**
	 * Implied scale of a numeric monetary
	 */
	public static final String SCALE = "scale";

	public static final String LEVEL1 = "level1";

	public static final String UNSCALED_DIGITS = "unscaledDigits";

	public static final String BW_DEFAULT_DATE = "0001-01-01";

	public enum SyntaxMarkup {

		LEVEL_START_COL, LEVEL_END_COL, NAME_START_COL, DEF_START_LINE, DEF_END_LINE

	}

	private int minOccurs = 1;
	private int maxOccurs = 1;

	/**
	 * Set if any of the top level items contains an OCCURS DEPENDING.
	 * 
	 * In this case, OFF-SET information will be wrong at code level, and should be
	 * indicated as unknown.
	 */
	public static boolean varOccurs = false;

	/**
	 * This flag indicate whether this item or any parent has a OCCURS DEPENDING
	 * clause.
	 * 
	 * As the size the element is variable, any element following this element will
	 * have a variable address.
	 */
	private boolean varLength = false;

	private boolean occursSet = false;

	private int byteLength = -1;

	/**
	 * Length computed from the cobol definition.
	 * 
	 * Same as {@link #byteLength} but (contrary to it) will not be set to
	 * <code>-1</code> if object is variable.
	 */
	private int computedByteLength = -1;

	/**
	 * Bytes wasted for sync before this element
	 */
	private int slackBytesBefore = 0;

	/**
	 * Bytes wasted for sync after this element (sliding SYNC)
	 * 
	 */
	private int slackBytesAfter = 0;

	private String occursDependingName;
	private CobolDataDefinition occursDependingDefinition;
	private boolean usedAsDependingObj = false;

	private boolean signSeparate = false;
	private boolean blankWhenZero = false;
	private boolean synchronizedClause = false;
	private boolean multiOccurring = false;
	private boolean groupNational = false;

	/**
	 * When sign is separate, leading or trailing. This can be specified at group
	 * level. When sign is separate but location not specified, compiler decides
	 * location
	 */
	private String signPosition = null;

	/**
	 * This is a level 1 item (top level item excluding root item)
	 * 
	 */
	private boolean level1 = false;

	/**
	 * Set once a SYNCHRONIZED clause has been parsed for this item, to detect
	 * duplicates.
	 * 
	 */
	private boolean synchronizedDefined = false;

	private boolean dateFormat = false;

	private String datePattern;

	private Usage usage;

	private Boolean usageDefault = true;

	private boolean legacyAlign;

	/**
	 * 0 based representation of offset from the beginning of the record.
	 */
	private int byteOffset = 0;

	private int startOffset = 0;

	private String copybookDefaultValue = null;
	private CobolToken defaultValueToken = null;

	/*
	 * default value in xsd format; this may be null if it cannot be represented in
	 * xsd. This also does not include any " or ' indicators, instead it will use
	 * HEX.
	 */
	private String defaultValue = null;

	/**
	 * if true <code>defaultValue</code> in above contains the hex representation of
	 * the data.
	 */
	private boolean defaultValueHex = false;

	private boolean defaultValueNullTerminated = false;

	private boolean justified = false;

	private boolean nameSet = false;

	/**
	 * Instantiates a new instance of {@link CobolDataDefinition}
	 * 
	 * @param parent The parent object
	 * @param level  The level in the Cobol copybook
	 * @param key    The name of the object
	 */
	public CobolDataDefinition(CobolDataDefinition parent, int level, String key) {
		// An unnamed item, such as a FILLER, is given the name NO-NAME.
		super(parent, level, key == null ? "NO-NAME" : key);

		// Children of a GROUP-USAGE NATIONAL group inherit the flag and national usage by default;
		// others default to display usage. The parent's flag must therefore be set before its
		// children are created.
		if (parent != null && parent.groupNational) {
			this.setGroupNational(true);
			// national usage
			this.usage = UsageFactory.getImpl((byte) 40);
		} else {
			// display usage
			this.usage = UsageFactory.getImpl((byte) 20);
		}
		// The length must follow the usage, since the usage fixes how many bytes the item takes.
		this.updateByteLength();
	}

	@Override
	public XsdSimpleType doGetBaseSmType() {
		return toXsdSimpleType(this.getJavaClass());
	}

	private XsdSimpleType toXsdSimpleType(Class<?> javaType) {

		if (javaType == null) {
			return null;
		}

		// A date-formatted item maps to DATE whatever its Java class is.
		if (dateFormat) {
			return XsdSimpleType.DATE;
		}

		if ((javaType == float.class) || (javaType == Float.class)) {
			return XsdSimpleType.FLOAT;
		} else if (javaType == BigDecimal.class) {
			return XsdSimpleType.DECIMAL;
		}

		// Signedness decides between a signed and an unsigned XSD type for integral classes only.
		boolean isSigned = this.isSigned();

		if ((javaType == double.class) || (javaType == Double.class)) {
			return XsdSimpleType.DOUBLE;
		} else if ((javaType == byte.class) || (javaType == Byte.class)) {
			return isSigned ? XsdSimpleType.BYTE : XsdSimpleType.UNSIGNED_BYTE;
		} else if ((javaType == short.class) || (javaType == Short.class)) {
			return isSigned ? XsdSimpleType.SHORT : XsdSimpleType.UNSIGNED_SHORT;
		} else if ((javaType == int.class) || (javaType == Integer.class)) {
			return isSigned ? XsdSimpleType.INT : XsdSimpleType.UNSIGNED_INT;
		} else if ((javaType == long.class) || (javaType == Long.class)) {
			return isSigned ? XsdSimpleType.LONG : XsdSimpleType.UNSIGNED_LONG;
		} else if (javaType == BigInteger.class) {
			return isSigned ? XsdSimpleType.INTEGER : XsdSimpleType.NON_NEGATIVE_INTEGER;
		}

		return XsdSimpleType.STRING;
	}

	@Override
	public XsdSimpleType getAlternativeSmType() {
		Picture picture = getPicture();
		Class<?> javaType = picture == null ? null : picture.getAlternativeJavaClass();
		if (null == javaType) {
			return null;
		} else {
			return toXsdSimpleType(javaType);
		}
	}

	/**
	 * Marks specified element with legacy alignment
	 * 
	 * @param legacyAlign If true, sets this flag as legacy
	 */
	public void setLegacyAlign(boolean legacyAlign) {
		this.legacyAlign = legacyAlign;
	}

	public void setOccurence(int min, int max) {
		occursSet = true;
		this.minOccurs = min;
		this.maxOccurs = max;
	}

	/**
	 * OCCURS may be set once, and min must not exceed max; breaking either rule raises an Error.
	 */
	public void setOccurrenceWithCheck(int min, int max) {
		if (occursSet) {
			throw new Error(CobolParser.getErrorString("occurrence.duplicate"));
		} else if (min > max) {
			throw new Error(CobolParser.getErrorString("occurrence.minGreaterThanMax"));
		}
		setOccurence(min, max);
	}

	/**
	 * Checks if sign is separated from rest of the number.
	 * 
	 * @return true if sign is separated, else false
	 */
	public boolean isSignSeparate() {
		return signSeparate;
	}

	/**
	 * Changing sign separation changes the byte length, so it is recomputed.
	 */
	public void setIsSignSeperate(boolean signSeparate) {
		this.signSeparate = signSeparate;
		this.updateByteLength();
	}

	@Override
	public int getMaxOccurs() {
		return maxOccurs;
	}

	/**
	 * The picture is held by the usage, so the usage's length changes and byteLength is
	 * recomputed.
	 */
	public void setPicture(String picture) {
		usage.setPicture(PictureFactory.getImpl(picture));
		this.updateByteLength();
	}

	/**
	 * Returns current picture for record definition
	 * 
	 * @return Current picture for this RecordDefinition instance
	 */
	public Picture getPicture() {
		return usage.getPicture();
	}

	/**
	 * Returns usage for the given instance of {@link CobolDataDefinition}
	 * 
	 * @return Returns usage for the given instance of {@link CobolDataDefinition}
	 */
	public Usage getUsage() {
		return usage;
	}

	/**
	 * Checks if usage for records definition is default
	 * 
	 * @return true if usage of records definition set to default, else false
	 */
	public boolean isUsageDefault() {
		return usageDefault;
	}

	/**
	 * Sets usage for current record definition
	 * 
	 * @param usageType UsageType to set
	 */
	public void setUsage(byte usageType) {
		// The new usage takes over the existing picture so USAGE and PICTURE clauses may appear in
		// either order.
		Usage newUsage = UsageFactory.getImpl(usageType);
		newUsage.setPicture(usage.getPicture());
		usage = newUsage;
		usageDefault = false;
		this.updateByteLength();
	}

	private void updateByteLength() {
		byteLength = usage.getByteLength();
		// A separate sign adds a byte in display usage and two in national usage; other usages add
		// nothing.
		if (signSeparate) {
			// display usage takes one sign byte, national usage two
			if (usage.getUsageType() == 20) {
				byteLength += 1;
			} else if (usage.getUsageType() == 40) {
				byteLength += 2;
			}
		}
	}

	/**
	 * Checks if date format specified in records definition
	 * 
	 * @return true if date format specified, else false
	 */
	public boolean isDateFormat() {
		return dateFormat;
	}

	public void setDateFormat() {
		dateFormat = true;
	}

	public String getDatePattern() {
		return datePattern;
	}

	/**
	 * Only patterns that translateDateFormat knows are accepted; any other pattern raises an Error
	 * and leaves the old pattern in place.
	 */
	protected void setDatePattern(String patternString, boolean fullPattern) throws Error, IllegalArgumentException {
		if (translateDateFormat(patternString, fullPattern) == null) {
			throw new Error(CobolParser.getErrorString("date.invalidPattern"));
		}
		datePattern = patternString;
	}

	public void setDatePatternWithCheck(String patternString, boolean fullPattern) throws Error, IllegalArgumentException {
		if (datePattern != null) {
			throw new Error(CobolParser.getErrorString("datePattern.duplicate"));
		}
		setDatePattern(patternString, fullPattern);
	}

	/**
	 * Checks if BLANK WHEN ZERO clause specified on the records definition
	 * 
	 * @return <b>true</b>, if BLANK WHEN ZERO clause specified
	 */
	public boolean isBlankWhenZero() {
		return blankWhenZero;
	}

	public void setBlankWhenZero(boolean blankWhenZero) {
		this.blankWhenZero = blankWhenZero;
	}

	public CobolDataDefinition getOccursDepending() {
		return occursDependingDefinition;
	}

	/**
	 * Recording the name alone marks this item and all ancestors as variable length; the target
	 * item is looked up later.
	 */
	public void setOccursDepending(String occursDepending) {
		this.occursDependingName = occursDepending;
		// this instance is with variable length.
		this.setVarLength();
	}

	public boolean isUsedAsDependingObj() {
		return usedAsDependingObj;
	}

	void setUsedAsDependingObj(boolean usedAsDependingObj) {
		this.usedAsDependingObj = usedAsDependingObj;
	}

	/**
	 * Converts specified .-seperated Qualified name to COBOL 'IN' qualified name
	 * 
	 * @param dotedName Qualified name with dots "." to be converted. Does not modify
	 *                  the original name
	 * 
	 * @return Converted name .-seperated records name to COBOL 'IN' qualified name
	 */
	private String toInQualifiedName(String dotedName) {
		// Reverses a dot-qualified name into COBOL form. For example, A.B.C becomes C IN B IN A.
		String[] parts = dotedName.split("\\.");
		StringBuilder s = new StringBuilder();

		for (int j = parts.length - 1; j >= 0; j--) {
			s.append(parts[j]);
			if (j > 0) {
				s.append(" IN ");
			}
		}
		return s.toString();
	}

	/**
	 * Resolves occurs depending reference and populates occurs depending
	 * definition. If the copybook contains invalid occurs depending reference, then
	 * error returned
	 * 
	 * @return the error message, or null if resolved
	 */
	public String resolveOccursDepending() {
		// Items without OCCURS DEPENDING have nothing to resolve.
		if (occursDependingName == null) {
			return null;
		}

		String inQName = toInQualifiedName(this.occursDependingName);

		DataDefinitionBase.ResolveResult r = getRoot().resloveQualifiedName(occursDependingName, getSeqNumber(), false);

		if (r.error == DataDefinitionBase.NameResolutionError.OK) {
			occursDependingDefinition = (CobolDataDefinition) r.definition;
			// The target is marked before the group check so binary override validation applies to
			// it.
			occursDependingDefinition.setUsedAsDependingObj(true);
			// An OCCURS DEPENDING target must be an elementary item; a group is reported as an
			// error.
			if (occursDependingDefinition.hasChildren())
				// Data-item is GROUP and reffered by occurs-depending-on
				return CobolParser.getErrorString("occurs.dependingGroup", getFullOriginalName(), inQName);
			else
				// Use occurs depending
				return null;
		} else if (r.error == DataDefinitionBase.NameResolutionError.NOT_FOUND) {
			// Unknown OCCURS dependency definition
			return CobolParser.getErrorString("occurs.noDependingElement", getFullOriginalName(), inQName);
		} else {
			return com.tibco.copybook.messages.Messages.getMessage("copybook.error.reference.ambiguous", getFullOriginalName(), inQName);
		}

	}

	/**
	 * Returns true if data item is SYNCHRONIZED else false
	 * 
	 * @return Returns true if data item is SYNCHRONIZED else false
	 */
	public boolean isSynchronized() {
		return synchronizedClause;
	}

	public void setSynchronized() {
		this.synchronizedClause = true;
	}

	public void setSynchronizedWithCheck() {
		if (this.synchronizedDefined) {
			throw new Error(CobolParser.getErrorString("sync.duplicate"));
		}
		setSynchronized();
		synchronizedDefined = true;
	}

	public void setSignLeading() {
		signPosition = SIGN_VAL_LEADING;
	}

	public void setSignTrailing() {
		signPosition = SIGN_VAL_TRAILING;
	}

	/**
	 * 0 based representation of offset from the beginning of the record.
	 * 
	 * @return The offset
	 */
	public int getByteOffset() {
		return byteOffset;
	}

	/**
	 * Sets bytes offset from beginning of the record.
	 * 
	 * @param offset 0 based representation of offset from the beginning of record
	 */
	public void setByteOffset(int offset) {
		this.byteOffset = offset;
	}

	/**
	 * Byte length of the data item
	 * 
	 * @return The byte length
	 */
	public int getByteLength() {
		return byteLength;
	}

	/**
	 * Returns bytes wasted for sync before this element
	 * 
	 * @return bytes wasted before the element
	 */
	public int getSlackBytesBefore() {
		return this.slackBytesBefore;
	}

	/**
	 * Returns bytes wasted for sync after this element
	 * 
	 * @return bytes wasted after the element
	 */
	public int getSlackBytesAfter() {
		return this.slackBytesAfter;
	}

	private void setSlackBytesBefore(int bytesBefore) {
		this.slackBytesBefore = bytesBefore;
	}

	private void setSlackBytesAfter(int bytesAfter) {
		this.slackBytesAfter = bytesAfter;
	}

	public boolean isMultiOccuring() {
		return this.multiOccurring;
	}

	/**
	 * Sets if specified element have multiple occurrences
	 * 
	 * @param multiOccur Flag to indicate if element is multi-occuring
	 */
	public void setMultiOccuring(boolean multiOccur) {
		this.multiOccurring = multiOccur;
	}

	public boolean isGroupNational() {
		return groupNational;
	}

	/**
	 * This is set to true if we have GROUP-USAGE IS NATIONAL. It must be set before
	 * any leaf item usage is set, default usage will be set to USAGE_NATIONAL.
	 * 
	 * @param nationalFlag if true<br>
	 *                     this will be a group national item.
	 * 
	 *                     if false<br>
	 *                     the default usage will be set to usage display.
	 */
	public void setGroupNational(boolean nationalFlag) {
		this.groupNational = nationalFlag;
	}

	public String getUsageName() {
		return this.usage.getUsageString();
	}

	public Class getJavaClass() {
		return this.usage.getJavaClass();
	}

	public boolean isSigned() {
		return this.usage.isSigned();
	}

	@Override
	public int getTotalDigitsConstraint() {
		return usage.getTotalDigitsConstraint();
	}

	@Override
	public BigDecimal getMinInclusive() {
		return usage.getMinInclusive();
	}

	@Override
	public BigDecimal getMaxInclusive() {
		return usage.getMaxInclusive();
	}

	@Override
	public int getDecimalDigits() {
		return usage.getDecimalDigits();
	}

	@Override
	public int getStringLength() {
		return usage.getStringLength();
	}

	/**
	 * Creates a filler definition holding slack bytes
	 * 
	 * @return the slack bytes definition
	 */
	private CobolDataDefinition createSlackBytesDefinition(int level, int slackBytes, int startBytes,
			Map<String, CobolDataDefinition> children) {
		// The filler is created under this item with a name not yet used in the given map and a
		// PIC X of the padding size.
		CobolDataDefinition filler = new CobolDataDefinition(this, level,
				CobolParser.generateUniqueName("SLACK-BYTES", children));
		filler.setPicture("X(" + slackBytes + ")");
		filler.setByteOffset(startBytes);
		return filler;
	}

	/**
	 * Completes a definition in legacy mode
	 * 
	 * 
	 * @param errors Contains list of Cobol parse errors in copybook
	 */
	public void completeDefinitionLegacy(Vector<String> errors) {

		CobolDataDefinition rcd = null;

		// Resolves qualified name to occurs depending object and the
		// redefined object if they are defined in copybook
		resolveAndCheck(errors);

		if (!this.hasChildren()) {
			return;
		}

		int aliTotal = 0;
		int aliRemain = 0;
		int aliStart;
		int byteOffsetWithinGroup = 0;
		int padding;
		int longestRedefine = 0;
		CobolDataDefinition rDef = null;
		CobolDataDefinition slackDef;
		CobolDataDefinition lastRDef = null;

		// Insertion-ordered map
		Map<String, CobolDataDefinition> newChildren = new LinkedHashMap<String, CobolDataDefinition>();

		// Legacy layout starts children at this group's own offset and rebuilds its length from
		// zero.
		byteOffsetWithinGroup = this.getByteOffset();

		this.byteLength = 0;

		for (DataDefinitionBase drb : this.children.values()) {

			rcd = rDef = (CobolDataDefinition) drb;
			rcd.resolveAndCheck(errors);

			// Legacy layout: a REDEFINES run ends at the first non-redefining child, and offset
			// and length then grow by the longest alternative.
			if (longestRedefine > 0 && !(rDef.doesRedefine())) {

				byteOffsetWithinGroup += longestRedefine;
				this.byteLength += longestRedefine;
				longestRedefine = 0;
				lastRDef.balanceRedefines();
				lastRDef = null;
			}

			if (rDef.isRedefined()) {
				lastRDef = rDef;
			}

			// Only simple leaf items can have byte addresses from record beginning
			// besides element following OCCURS DEPENDING element
			if (varOccurs) {
				rcd.setByteOffset(-1);
			} else {
				// A redefining item starts at the same offset as the item it redefines.
				rcd.setByteOffset(rcd.getRedefines() != null ? ((CobolDataDefinition) rcd.getRedefines()).getByteOffset()
						: byteOffsetWithinGroup);
			}

			// Setup sync alignment
			if (rcd.hasChildren()) {
				rcd.completeDefinitionLegacy(errors);
			} else {
				if (rcd.isSynchronized() && rcd.getUsage() instanceof Synchronizable) {
					byte boundry = ((Synchronizable) rcd.getUsage()).getAlignmentBoundryBytes();

					if (boundry > aliTotal) {
						aliTotal = boundry;
					}

					// Insert alignment
					aliStart = byteOffsetWithinGroup % boundry;
					if (aliStart > 0) {
						padding = boundry - aliStart;
						// The filler module has sync. Otherwise, the element
						// following this will either have a byte address of 0 or B
						// (instead of A, when A is an alignment picture X of 1, 2
						// or 3)
						slackDef = createSlackBytesDefinition(rcd.getLevel(), padding, byteOffsetWithinGroup,
								newChildren);
						newChildren.put(slackDef.getName(), slackDef);
						byteOffsetWithinGroup += padding;
						this.byteLength += padding;
						if (!varOccurs) {
							rcd.setByteOffset(byteOffsetWithinGroup);
						}
					}
				}
			}

			// Exclude modules preceding OCCURS DEPENDING element
			if (!varOccurs && rcd.occursDependingDefinition != null) {
				// Current module has OCCURS DEPENDING element
				// Exclude children of current module and those following it
				varOccurs = true;
			}

			if (!rDef.isRedefined() && !rDef.doesRedefine()) {
				byteOffsetWithinGroup += rDef.getByteLength() * rDef.getMaxOccurs();
				this.byteLength += rDef.getByteLength() * rDef.getMaxOccurs();
			} else {
				int redefineLength = rDef.getByteLength() * rDef.getMaxOccurs();
				if (redefineLength > longestRedefine) {
					longestRedefine = redefineLength;
				}
			}
			newChildren.put(rDef.getName(), rDef);

		}

		// Resolves redefines
		if (longestRedefine > 0) {
			byteOffsetWithinGroup += longestRedefine;
			this.byteLength += longestRedefine;
			longestRedefine = 0;
			lastRDef.balanceRedefines();
		}

		// Adds a slack bytes to the end of MULTIOCCURING item when grup is
		// occured multiple times
		if (this.isMultiOccuring() && aliTotal > 0) {
			aliRemain = (byteOffsetWithinGroup - this.getByteOffset()) % aliTotal;
			if (aliRemain > 0) {
				padding = aliTotal - aliRemain;
				slackDef = createSlackBytesDefinition(rcd.getLevel(), padding, byteOffsetWithinGroup, newChildren);
				newChildren.put(slackDef.getName(), slackDef);
				byteOffsetWithinGroup += padding;
				this.byteLength += padding;
			}
		}

		// Children are rebuilt from the insertion-ordered map so that fillers sit in layout order
		// between the original items.
		this.children.clear();
		// Adds new children back
		for (CobolDataDefinition newRcd : newChildren.values()) {
			this.addChild(newRcd);
		}
	}

	/**
	 * Resolves QualifiedName and validates
	 * 
	 * @param errors errors Contains list of Cobol parse errors in copybook
	 */
	public void resolveAndCheck(Vector<String> errors) {
		String error;
		error = this.resolveOccursDepending();
		if (error != null) {
			errors.add(error);
		}
		error = this.validateBinaryOverride();
		if (error != null) {
			errors.add(error);
		}

	}

	/**
	 * Completes a definition
	 * 
	 * 
	 * @param errors Contains list of Cobol parse errors in copybook
	 * @throws CancelException
	 */
	@Override
	public void completeDefinition(Vector<String> errors, Vector<String> warnings,
			CopybookParserBase.CancelListener cancelHandler) throws CancelException {

		CobolDataDefinition childCobolObj;
		boolean inVarOccurs;

		checkCancel(cancelHandler);

		if (legacyAlign) {
			this.completeDefinitionLegacy(errors);
			return;
		}

		// resolve and check errors
		resolveAndCheck(errors);

		// The computed length starts from the item's own elementary length, never below zero, and
		// is then grown by each child's size, slack bytes and redefine maximum; byteLength itself
		// is only replaced at the end.
		this.computedByteLength = Math.max(this.byteLength, 0);

		int redefMax = 0;
		int aliTotal = 0;

		// Children are laid out from the offset the parent assigned to this item, so offsets are
		// absolute from the record start, not relative to the group.
		int byteOffsetWithinGroup = startOffset;

		CobolDataDefinition lastRDef = null;

		boolean afterVarOccurs = false;

		inVarOccurs = false;

		// Check if this is a top level item, make sure varOccures is set
		// false.
		if ((parent != null) && (parent instanceof ArtificialRoot)) {
			varOccurs = false;
			level1 = true;
		} else {
			// Context is defined by ancestors for a first-level item
			inVarOccurs = varOccurs;

			// find if multiple occurring in this item or a parent
			if (!inVarOccurs) {
				// Walks from this item up to the root; any multi-occurring ancestor means this
				// item's offset differs per occurrence.
				DataDefinitionBase p = this;
				while (p != null) {
					if (((CobolDataDefinition) p).multiOccurring) {
						inVarOccurs = true;
						break;
					}
					p = p.getParent();
				}
			}
		}
		// At this point inVarOccurs indicates that any occurrence is multiple
		// (having an OCCURS DEPENDING ON, this or any parent. We should only
		// ignore the byteLength for dependsObjs if any level occurs differently
		// than 1 to 1)

		for (DataDefinitionBase drb : this.children.values()) {

			childCobolObj = (CobolDataDefinition) drb;

			// The first child that does not redefine ends a REDEFINES run; the offset then moves
			// past the largest alternative. For example, 4- and 10-byte alternatives advance it by
			// 10.
			if (!childCobolObj.doesRedefine() && redefMax > 0) {
				// Need abort redefines at offset which is a max of all possible
				// redefine definitions including padding.
				byteOffsetWithinGroup += redefMax;
				computedByteLength += redefMax;
				redefMax = 0;
				lastRDef.balanceRedefines();
			}

			// Under the artificial root each non-redefining record is moved to the next multiple
			// of 8. For example, offset 13 gives 13 % 8 = 5, so 3 slack bytes are added and the
			// record starts at 16.
			if (this instanceof ArtificialRoot) {
				// Top-level items are aligned to an 8-byte boundary
				if (childCobolObj.doesRedefine()) {
					// All redefine objects start at the same point
					byteOffsetWithinGroup = ((CobolDataDefinition) childCobolObj.getRedefines()).startOffset;
				} else {
					// Need to compute slack byte BEFORE processing the subtree,
					// so that slack byes can be adjusted, if first element is
					// considered for sync
					int skipped = byteOffsetWithinGroup % 8;
					if (skipped > 0) {
						skipped = 8 - skipped;
						byteOffsetWithinGroup += skipped;
						// Count the slack bytes
						computedByteLength += skipped;
					}
				}
			}

			childCobolObj.resolveAndCheck(errors);

			if (!varOccurs) {
				if (childCobolObj.occursDependingDefinition != null) {
					varOccurs = true;
				}
			}

			// The child receives its start before its own layout, and may move it forward when it
			// takes its first child's slack bytes.
			childCobolObj.startOffset = byteOffsetWithinGroup;
			childCobolObj.completeDefinition(errors, warnings, cancelHandler);
			// Once any child has OCCURS DEPENDING or an undefined length, this group's length is
			// undefined to its parent, except at level 1.
			afterVarOccurs = afterVarOccurs || childCobolObj.occursDependingDefinition != null
					|| childCobolObj.byteLength == -1;

			// Takes over any forward move of the child's start so the running offset and length
			// count those slack bytes too; redefining children do not move the offset.
			if (!childCobolObj.doesRedefine()) {
				computedByteLength += (childCobolObj.startOffset - byteOffsetWithinGroup);
				byteOffsetWithinGroup = childCobolObj.startOffset;
			}

			if (!childCobolObj.hasChildren()) {

				// A redefining leaf starts where the redefined item starts, so it reports the same
				// slack bytes before it.
				if (childCobolObj.doesRedefine()) {
					// A redefining leaf takes over the slack bytes of the redefined item
					childCobolObj.setSlackBytesBefore(
							((CobolDataDefinition) childCobolObj.getRedefines()).getSlackBytesBefore());
				}

				if (childCobolObj.isSynchronized() && childCobolObj.getUsage() instanceof Synchronizable) {

					// SYNC alignment after an OCCURS DEPENDING is still computed but cannot hold
					// at run time, so it only raises a warning.
					if (varOccurs) {
						warnings.add(CobolParser.getWarningString("sync.varOccurring", childCobolObj.getFullName()));
					}
					int boundry = ((Synchronizable) childCobolObj.getUsage()).getAlignmentBoundryBytes();

					if (boundry > aliTotal) {
						aliTotal = boundry;
					}

					// Insert alignment
					int skipped = byteOffsetWithinGroup % boundry;

					if (skipped > 0) {
						if (childCobolObj.inRedefineContext()) {
							warnings.add(CobolParser.getWarningString("sync.syncRedefine",
									childCobolObj.getFullOriginalName()));
						}
						skipped = boundry - skipped;
						byteOffsetWithinGroup += skipped;
						// Also shift the data-item displacement
						childCobolObj.byteOffset += skipped;
						computedByteLength += skipped;
						childCobolObj.setSlackBytesBefore(skipped);
					}
				}
			}

			if (childCobolObj.isRedefined()) {
				lastRDef = childCobolObj;
			}

			// Ordinary children advance the offset by length plus trailing slack times OCCURS max.
			// For example, 6 bytes plus 2 slack occurring 3 times advance it by 24.
			if (!childCobolObj.isRedefined() && !childCobolObj.doesRedefine()) {
				byteOffsetWithinGroup += (childCobolObj.computedByteLength + childCobolObj.slackBytesAfter)
						* childCobolObj.getMaxOccurs();
				computedByteLength += (childCobolObj.computedByteLength + childCobolObj.slackBytesAfter)
						* childCobolObj.getMaxOccurs();
			} else {
				// Items in a REDEFINES run share one start, so only the longest alternative is
				// kept and added when the run ends.
				int blength = (childCobolObj.computedByteLength + childCobolObj.slackBytesAfter)
						* childCobolObj.getMaxOccurs();
				if (blength > redefMax) {
					redefMax = blength;
				}
			}
		}

		// Resolves redefines
		if (redefMax > 0) {
			byteOffsetWithinGroup += redefMax;
			computedByteLength += redefMax;
			lastRDef.balanceRedefines();
		}

		// Move all slack bytes from first child to this group (supposing it is
		// is synchronised)
		if (this.hasChildren()) {
			CobolDataDefinition child = (CobolDataDefinition) this.getFirstChild();
			int slackBytes = child.getSlackBytesBefore();
			this.slackBytesBefore += slackBytes;
			computedByteLength -= slackBytes;
			startOffset += slackBytes;
			child.setSlackBytesBefore(0);
			// Items redefining the first child share its start, so their slack bytes are cleared
			// as well.
			for (DataDefinitionBase dr : child.getRedefinedBy()) {
				((CobolDataDefinition) dr).setSlackBytesBefore(0);
			}
		}

		// A repeated group is padded after its last child to a multiple of its widest SYNC
		// boundary so every occurrence stays aligned. For example, length 10 with boundary 4 gets
		// 2 bytes, giving 12.
		if (this.isMultiOccuring() && aliTotal > 0) {

			int skipped = computedByteLength % aliTotal;
			if (skipped > 0) {
				skipped = aliTotal - skipped;
				((CobolDataDefinition) this.getLastChild()).setSlackBytesAfter(skipped);
				computedByteLength += skipped;
			}
		}

		// Byte length of the object will be undefined in parent contexts when:
		// this object has an occurs depending clause, a variable length child
		// is used as dependending object element or
		// any precedent sibling has variable or undefined length.
		if (!level1 && afterVarOccurs) {
			byteLength = -1;
		} else {
			byteLength = computedByteLength;
		}

		// Items that occur more than once, or follow an OCCURS DEPENDING, have no single fixed
		// address, so -1 is stored.
		if (inVarOccurs) {
			// Byte offset is computed at runtime for elements considered
			// multiple
			byteOffset = -1;
		} else {
			byteOffset = startOffset;
		}
	}

	/**
	 * Assume it is redefined, so balance all total size.
	 */
	private void balanceRedefines() {
		if (!isRedefined()) {
			return;
		}

		// A variable-length item in a REDEFINES set has no fixed size to balance against, so it
		// stops the layout with an exception.
		if (occursDependingDefinition != null) {
			throw new RuntimeException("Variable-length redefined element" + getFullName());
		}

		// Pads every alternative of a REDEFINES set to the largest one. For example, sizes 4, 10
		// and 6 get padding 6, 0 and 4.
		int maxSize = totalByteLength();
		for (DataDefinitionBase defBase : redefinedBy) {
			CobolDataDefinition next = (CobolDataDefinition) defBase;
			if (next.occursDependingDefinition != null) {
				throw new RuntimeException("Variable-length redefined element" + getFullName());
			}

			maxSize = Math.max(maxSize, next.totalByteLength());
		}

		this.redefPadding = maxSize - totalByteLength();

		for (DataDefinitionBase defBase : redefinedBy) {
			CobolDataDefinition next = (CobolDataDefinition) defBase;
			next.redefPadding = maxSize - next.totalByteLength();
		}

	}

	/**
	 * The byte length of an object to all possible occurrences.
	 * 
	 * @return bytes count of all occurrences.
	 */
	private int totalByteLength() {
		// Counts trailing slack bytes in each occurrence; with byteLength -1 the result is not a
		// real size.
		return (byteLength + slackBytesAfter) * maxOccurs;
	}

	/**
	 * Checks if this is a level 1 item.
	 * 
	 * @return true if it is.
	 */
	public boolean isLevel1() {
		return level1;
	}

	/**
	 * Returns string representation for Sign position
	 * 
	 * @return Returns string representation for Sign position
	 */
	public String getSignPosition() {
		return signPosition;
	}

	private boolean validateUsageWithParent() {

		CobolDataDefinition parentObj = (CobolDataDefinition) getParent();

		// A top-level item, or one whose parent has default usage, always passes.
		if (parentObj == null)
			return true;

		Usage parentUsage = parentObj.getUsage();

		if (parentObj.isUsageDefault())
			return true;

		// An explicit usage that differs from the parent's explicit usage is a mismatch; otherwise
		// the parent's usage is copied down.
		if (!this.isUsageDefault() && this.usage.getUsageType() != parentUsage.getUsageType()) {
			return false;
		}

		this.setUsage(parentUsage.getUsageType());
		return true;
	}

	/**
	 * Validates group usage
	 * 
	 * @param errors Contains collection of parse exception errors
	 */
	public Vector<ValidationResult> validateGroups(Vector<ValidationResult> errors) {
		Vector<ValidationResult> r = errors == null ? new Vector<ValidationResult>() : errors;

		if (this.hasChildren()) {

			if (getPicture() != null) {
				r.add(ValidationResult.createError("picture.notAllowedForGroup", this.getFullName()));
			}

			// SYNCHRONIZED on a group is accepted only on an item without a parent.
			if (this.synchronizedDefined) {
				if (parent != null)
					r.add(ValidationResult.createError("sync.mustBeTopLevelGroup", this.getFullName()));
			}

			for (Iterator<DataDefinitionBase> i = getChildren(); i.hasNext();) {
				((CobolDataDefinition) i.next()).validateGroups(r);
			}
		} else {
			// Makes sure a picture exists
			if (!usage.isPictureNeeded() && usage.getPicture() != null) {
				r.add(ValidationResult.createError("picture.notAllowed", usage.getUsageString(), this.getFullName()));
			}

			if (usage.isPictureNeeded() && usage.getPicture() == null) {
				r.add(ValidationResult.createError("picture.required", usage.getUsageString(), this.getFullName()));
			}

			// Checks a specific usage type uses a valid picture
			if (usage.getPicture() != null && !usage.isPictureTypeValid()) {
				r.add(ValidationResult.createError("usage.pictureInvalid", usage.getUsageString(), this.getFullName()));
			}

		}

		ValidationResult result = this.validateDefaultValue();
		if (result != null && result.status != ValidationResult.ValidationStatus.OK) {
			r.add(result);
		}

		return r;
	}

	/**
	 * Validates this definition.
	 * 
	 */
	public ValidationResult validate(boolean defaultValueXmlMode) {
		if (!this.validateUsageWithParent()) {
			return ValidationResult.createError("usage.groupMismatch");
		}

		// An item cannot redefine, or be redefined by, a variable-length item.
		if (redefines != null && (this.varLength || ((CobolDataDefinition) redefines).isVarLength())) {
			return ValidationResult.createError(this.varLength ? "redefines.variableSubject" : "redefines.variableObject");
		}

		ValidationResult defaultValidateResult = parseDefaultValue(defaultValueXmlMode);
		if (defaultValidateResult.status != ValidationResult.ValidationStatus.OK) {
			return defaultValidateResult;
		}

		Picture picture = getPicture();
		if (picture != null) {
			String error = picture.validate();
			if (error != null) {
				return ValidationResult.create(ValidationResult.ValidationStatus.ERROR, error);
			}
		}

		ValidationResult result;
		result = usage.validate();
		if (result != null) {
			return result;
		}

		return ValidationResult.createOK();
	}

	/**
	 * Sets defaultValue and copyBookDefaultvalue to null on this object
	 */
	private void clearDefaultValue() {
		defaultValue = null;
		copybookDefaultValue = null;
	}

	/**
	 * Translates package level date format to Java SimpleDateFormat
	 * 
	 * @param dateFormat Date format to translate
	 * @return Java SimpleDateFormat representation of the date
	 */
	static public String translateDateFormat(String dateFormat, boolean dayFirst) {

		if ("YY".equals(dateFormat)) {
			return "yy";
		} else if ("YYXX".equals(dateFormat))
			return "yyMM";
		else if ("YYXXX".equals(dateFormat))
			return "yyDDD";
		else if ("YYXXXX".equals(dateFormat)) {
			// With dayFirst the day comes before the month; DDD is day of year and is never
			// swapped.
			return dayFirst ? "yyddMM" : "yyMMdd";
		} else if ("XX".equals(dateFormat)) {
			return dayFirst ? "dd" : "MM";
		} else if ("XXX".equals(dateFormat)) {
			return "DDD";
		} else if ("XXXX".equals(dateFormat)) {
			return dayFirst ? "ddMM" : "MMdd";
		} else if ("XXYY".equals(dateFormat)) {
			return "MMyy";
		} else if ("XXXYY".equals(dateFormat)) {
			return "DDDyy";
		} else if ("XXXXYY".equals(dateFormat)) {
			return dayFirst ? "ddMMyy" : "MMddyy";
		} else if ("YYYY".equals(dateFormat)) {
			return "yyyy";
		} else if ("YYYYXX".equals(dateFormat)) {
			return "yyyyMM";
		} else if ("YYYYXXX".equals(dateFormat)) {
			return "yyyyDDD";
		} else if ("YYYYXXXX".equals(dateFormat)) {
			return dayFirst ? "yyyyddMM" : "yyyyMMdd";
		} else if ("XXYYYY".equals(dateFormat)) {
			return "MMyyyy";
		} else if ("XXXYYYY".equals(dateFormat)) {
			return "DDDyyyy";
		} else if ("XXXXYYYY".equals(dateFormat)) {
			return dayFirst ? "ddMMyyyy" : "MMddyyyy";
		}

		return null;
	}

	private ValidationResult parseDefaultValue(boolean defaultValueXmlMode) {
		if (copybookDefaultValue == null)
			return ValidationResult.createOK();

		if (defaultValueToken == CobolToken.LITERAL_ALPHANUMERIC) {
			defaultValue = ParserUtils.unquote(copybookDefaultValue);
		} else if (defaultValueToken == CobolToken.LITERAL_NULLTERMINATED) {
			// The leading character of a null-terminated literal is dropped before unquoting.
			defaultValue = ParserUtils.unquote(copybookDefaultValue.substring(1));
			defaultValueNullTerminated = true;
		} else if (defaultValueToken == CobolToken.LITERAL_QUOTE) {
			// QUOTE and SPACE figurative constants fill the whole item length with that character.
			defaultValue = ParserUtils.fillString("", '\"', usage.getStringLength());
		} else if (defaultValueToken == CobolToken.LITERAL_SPACE) {
			defaultValue = ParserUtils.fillString("", ' ', usage.getStringLength());
		} else if (defaultValueToken == CobolToken.LITERAL_ZERO) {
			// ZERO is a single 0 for numeric items but a string of zeros of the item length for
			// others.
			if (usage.isNumeric()) {
				defaultValue = "0";
			} else {
				defaultValue = ParserUtils.fillString("", '0', usage.getStringLength());
			}
		} else if (defaultValueToken == CobolToken.LITERAL_DECIMAL || defaultValueToken == CobolToken.INTEGER) {
			if (dateFormat) {
				// Numeric literals on date items are re-parsed with the item's pattern and stored
				// in yyyy-MM-dd form.
				String pattern = translateDateFormat(datePattern, defaultValueXmlMode);
				try {
					defaultValue = ParserUtils.reformatDateTime(copybookDefaultValue, pattern, "yyyy-MM-dd");
				} catch (ParseException e) {
					return ValidationResult.createError("value.invalidDate", pattern, copybookDefaultValue);
				}
			} else {
				defaultValue = ParserUtils.normalizeNumeric(copybookDefaultValue, false);
			}
		} else if (defaultValueToken == CobolToken.LITERAL_FLOATINGPOINT) {
			int index = copybookDefaultValue.toUpperCase().indexOf("E");
			// A floating-point literal may have at most 16 mantissa digits before the exponent.
			if (ParserUtils.countDigits(copybookDefaultValue.substring(0, index)) > 16)
				return ValidationResult.createError("value.floatMatissaTooLong");
			defaultValue = ParserUtils.normalizeNumeric(copybookDefaultValue, true);
		} else if (defaultValueToken == CobolToken.LITERAL_BOOLEAN) {
			// Keeps only the characters between the two-character prefix and the closing quote.
			defaultValue = copybookDefaultValue.substring(2, copybookDefaultValue.length() - 1);
		} else if (defaultValueToken == CobolToken.LITERAL_HEXADECIMAL) {
			defaultValueHex = true;
			defaultValue = copybookDefaultValue.substring(2, this.copybookDefaultValue.length() - 1);
			// Hex literals must have an even number of digits, two per byte.
			if (defaultValue.length() % 2 != 0)
				return ValidationResult.createError("value.hexOdd");
		} else if (defaultValueToken == CobolToken.LITERAL_NULL) {
			// NULL is represented as 0
			defaultValue = "0";
		} else if (defaultValueToken == CobolToken.LITERAL_HIGH_VALUE || defaultValueToken == CobolToken.LITERAL_LOW_VALUE) {
			defaultValueHex = true;
			// HIGH-VALUE and LOW-VALUE become hex strings of the item length, two hex digits per
			// byte.
			defaultValue = ParserUtils.fillString("", defaultValueToken == CobolToken.LITERAL_LOW_VALUE ? '0' : 'F',
					usage.getStringLength() * 2);
		}

		return ValidationResult.createOK();

	}

	/**
	 * Validate default value against COBOL copybook semantic.
	 * 
	 */
	public ValidationResult validateDefaultValue() {
		// Date items are checked while parsing the default value, so they are skipped here.
		if (copybookDefaultValue == null || dateFormat) {
			return ValidationResult.createOK();
		}

		if (hasChildren() && copybookDefaultValue != null) {
			clearDefaultValue();
			return ValidationResult.createWarning("value.groupIgnored", getFullName());
		}

		if (defaultValueToken == CobolToken.LITERAL_NATIONAL || defaultValueToken == CobolToken.LITERAL_NATIONAL
				|| defaultValueToken == CobolToken.LITERAL_NATIONALHEX || defaultValueToken == CobolToken.LITERAL_DBCS) {

			clearDefaultValue();
			return ValidationResult.createWarning("value.nationalDbscLiteralIgnored", getFullName());
		}

		// We don't support default values for redefines. START
		CobolDataDefinition o = this;
		// A default value is rejected if this item or any ancestor redefines another item.
		while (o != null) {
			if (o.getRedefines() != null) {
				return ValidationResult.createError("value.notAllowedWithRedefine", getFullName());
			}

			o = (CobolDataDefinition) o.getParent();
		}
		// We don't support default values for redefines. END

		if (usage instanceof UsagePointer || usage instanceof UsageProcedurePointer
				|| usage instanceof UsageFunctionPointer) {
			if (defaultValueToken == CobolToken.LITERAL_NULL) {
				return ValidationResult.createOK();

			} else {
				return ValidationResult.createError("value.notCorrespondToPicDefinition", getFullName());
			}
		}

		if (usage instanceof UsageComp5 && ((UsageComp5) usage).isScalingRemoved()) {
			// COMP-5 items with scaling will have warnings and default value == null
			// Not clearing default value to have a comment and a value in gen code.
			defaultValue = null;
			return ValidationResult.createWarning("value.comp5WithScaling", getFullName());
		}

		if (usage instanceof UsageComp1 || usage instanceof UsageComp2) {
			if (defaultValueToken == CobolToken.LITERAL_FLOATINGPOINT || defaultValueToken == CobolToken.LITERAL_ZERO) {

				return ValidationResult.createOK();
			} else {
				return ValidationResult.createError("value.notCorrespondToPicDefinition", getFullName());
			}
		}
		if (usage instanceof UsageDisplay1 || usage instanceof UsageNational) {
			clearDefaultValue();
			return ValidationResult.createWarning("value.dbcsNationalIgnored", getFullName());
		}

		Picture picture = getPicture();

		if (picture instanceof PictureAlpha || picture instanceof PictureAlphaNumeric
				|| picture instanceof PictureAlphaNumericEdited || picture instanceof PictureNumericEdited) {
			String validationResult;

			validationResult = PictureAlphaNumeric.validateDefaultValueTokenType(defaultValueToken);
			if (validationResult != null) {
				return ValidationResult.createError(validationResult, getFullName());
			}

			ValidationResult result = null;

			// Values longer than the picture are cut; a non-null result is the shortened value and
			// gives a warning.
			validationResult = PictureAlphaNumeric.truncateDefaultValue(defaultValue, defaultValueToken,
					defaultValueHex, defaultValueNullTerminated, picture.getStringLength());

			if (validationResult != null) {
				// A truncated null-terminated literal no longer ends with its terminator, so it is
				// treated as a plain alphanumeric literal.
				if (defaultValueToken == CobolToken.LITERAL_NULLTERMINATED) {
					defaultValueToken = CobolToken.LITERAL_ALPHANUMERIC;
					defaultValueNullTerminated = false;
				}
				int defaultValueLength = validationResult.length();
				result = ValidationResult.createWarning("value.truncation", getFullName(),
						defaultValueHex ? (defaultValueLength / 2) : defaultValueLength);
				this.defaultValue = validationResult;
			}

			if (picture instanceof PictureNumericEdited) {
				if (!PictureNumericEdited.canValidateDefaultValue(defaultValueToken)) {
					return ValidationResult.createWarning("value.cannotValidateNumEdited", getFullName());
				}

				validationResult = ((PictureNumericEdited) picture).validateDefaultValue(defaultValueToken, defaultValue);

				if (validationResult != null) {
					// value conversion from Cobol to XML is not
					// possible here, so clear the value as it cannot
					// be used
					defaultValue = null;
					return ValidationResult.createWarning("value.numEditedError", getFullName(), validationResult);
				}
			}
			return result == null ? ValidationResult.createOK() : result;

		} else if (picture instanceof PictureExternalFloat) {
			return ValidationResult.createError("value.notAllowedWithExternalFloat", getFullName());
		}

		if (picture instanceof PictureDBCS || picture instanceof PictureNational
				|| picture instanceof PictureDBCSEdited) {
			clearDefaultValue();
			return ValidationResult.createWarning("value.dbcsNationalIgnored", getFullName());
		}

		if (picture instanceof PictureBoolean) {
			if (defaultValueToken == CobolToken.LITERAL_BOOLEAN) {
				return ValidationResult.createOK();
			} else {
				return ValidationResult.createError("value.notCorrespondToPicDefinition", getFullName());
			}
		}

		if (picture instanceof PictureNumeric) {
			if (!(defaultValueToken == CobolToken.LITERAL_ZERO || defaultValueToken == CobolToken.LITERAL_DECIMAL
					|| defaultValueToken == CobolToken.INTEGER)) {
				return ValidationResult.createError("value.notCorrespondToPicDefinition", getFullName());
			}

			String errStr;
			if (usage instanceof UsageComp5) {
				errStr = ((UsageComp5) usage).validateDefaultValue(defaultValue);
			} else {
				errStr = ((PictureNumeric) picture).validateNumericValue(defaultValue, true);
			}
			if (errStr != null) {
				return ValidationResult.createError(errStr, getFullName());
			}
			return ValidationResult.createOK();

		}

		// Items whose picture matches none of the checks return null, which callers treat as no
		// result.
		return null;

	}

	/**
	 * NULL if no default value
	 * 
	 * The original cobol default value, before cleaning semantic in it nor does
	 * translation. Only if syntax was valid.
	 * 
	 * @return The default value
	 */
	public String getCopybookDefaultValue() {
		return this.copybookDefaultValue;
	}

	public void setCopybookDefaultValue(String value, CobolToken token) {
		copybookDefaultValue = value;
		defaultValueToken = token;
	}

	public void setCopybookDefaultValueWithCheck(String value, CobolToken token) {
		if (copybookDefaultValue != null) {
			throw new Error(CobolParser.getErrorString("value.duplicate"));
		}
		setCopybookDefaultValue(value, token);
	}

	/**
	 * Checks if the JUSTIFIED clause is specified for this item
	 * 
	 * @return true if justified
	 */
	public boolean isJustified() {
		return justified;
	}

	public void setJustified(boolean justified) {
		this.justified = justified;
	}

	/**
	 * If true, the default value of this element is a hexadecimal string.
	 */
	public boolean isDefaultValueHex() {
		return defaultValueHex;
	}

	/**
	 * If the default value field will contain actual value (cobol-stored)
	 * 
	 * @return false on cases where the value set is not the matching value
	 */
	public boolean isDefaultValueInternal() {
		Picture p = this.getPicture();
		if (p == null || !(p instanceof PictureNumericEdited)) {
			return false;
		}

		return true;
	}

	@Override
	public String doGetXsdDefault() {
		// Edited numeric defaults hold the stored form rather than the XSD value, so no XSD
		// default is given; hex and null-terminated values likewise.
		if (getBaseSmType() != XsdSimpleType.STRING && isDefaultValueInternal()) {
			// PIC-Edited data
			return null;
		} else if (defaultValueHex || defaultValueNullTerminated) {
			return null;
		}
		return defaultValue;
	}

	/**
	 * If this element has a null terminator appended before the picture string
	 */
	public boolean isDefaultValueNullTerminated() {
		return defaultValueNullTerminated;
	}

	/**
	 * Replaces each ':' with '-' in the given name.
	 */
	@Override
	protected String mangle(String string) {
		return string != null ? string.replace(':', '-') : null;
	}

	/**
	 * This flag indicate whether this item or any parent has a OCCURS DEPENDING
	 * clause.
	 * 
	 * As the size the element is variable, any element following this element will
	 * have a variable address.
	 * 
	 * @return true if the length of this element is variable due to dependend
	 *         object or if occurs notation is used.
	 */
	public boolean isVarLength() {
		return varLength;
	}

	/**
	 * This flag indicate whether this item or any parent has a OCCURS DEPENDING
	 * clause.
	 * 
	 * As the size the element is variable, any element following this element will
	 * have a variable address.
	 * 
	 */
	public void setVarLength() {
		// Stops at the first ancestor already marked, so each chain is walked only once.
		if (varLength)
			return;
		varLength = true;
		if (parent != null)
			((CobolDataDefinition) parent).setVarLength();
	}

	@Override
	public boolean isNumericOverrideable() {
		Picture p = this.getPicture();
		if (p != null && (p instanceof PictureNumericEdited || p instanceof PictureExternalFloat)) {
			return true;
		}
		return false;
	}

	public void setNameWithCheck(String name) {
		if (nameSet) {
			throw new Error(CobolParser.getErrorString("token.unhandled", name));
		}
		nameSet = true;
		setName(name);

	}

	public void setRedefinesWithCheck(DataDefinitionBase obj) {
		if (redefines != null) {
			throw new Error(CobolParser.getErrorString("redefines.duplicate"));
		}
		setRedefines(obj);
	}

	public int getMarkupElement(SyntaxMarkup position) {
		// Returns -1 for any position not recorded.
		Integer value = markupElements.get(position);
		if (value == null)
			return -1;
		return value.intValue();
	}

	public void setMarkupElement(SyntaxMarkup key, int value) {
		markupElements.put(key, value);
	}

	/**
	 * Positions of the syntax elements of the data item in the source.
	 */
	private HashMap<SyntaxMarkup, Integer> markupElements = new HashMap<>();

	@Override
	public Map<String, String> getSmTypeForeignAttributes() {
		Map<String, String> forignAttributes = super.getSmTypeForeignAttributes();

		/*
		 * Default value attributes are only written for non-binary leaf items.
		 */
		DataDefinitionBase.XsdSimpleType baseType = getBaseSmType();
		// Default value attributes are written only for leaves that are not base64 binary and have
		// a parsed value.
		if (!hasChildren() && baseType != DataDefinitionBase.XsdSimpleType.BASE64_BINARY && defaultValue != null) {

			if (baseType != DataDefinitionBase.XsdSimpleType.STRING && isDefaultValueInternal()) {
				forignAttributes.put(DEFAULT_VALUE_INT, defaultValue);
			} else if (isDefaultValueHex()) {
				forignAttributes.put("defaultValueHex", defaultValue);
			} else if (isDefaultValueNullTerminated()) {
				forignAttributes.put("defaultValueNullTerminated", defaultValue);
			}
		}

		if (isSignSeparate()) {
			forignAttributes.put(IS_SIGN_SEPARATE, String.valueOf(signSeparate));
		}
		Picture picture = getPicture();
		if (picture != null && !picture.getPictureString().trim().equals("")) {
			forignAttributes.put(PICTURE, picture.getPictureString());

			if (picture instanceof PictureNumericEdited) {
				PictureNumericEditedInfo info = ((PictureNumericEdited) picture).getInfo();
				if (info.floatingInsChar != null)
					forignAttributes.put(FLOATING_INS_CHAR, info.floatingInsChar);
				if (info.zeroSuppChar != null)
					forignAttributes.put(ZERO_SUPP_CHAR, info.zeroSuppChar);

				if (info.zeroIsSpace) {
					forignAttributes.put(ZERO_IS_SPACES, Boolean.TRUE.toString());
				}

			}

			if (picture instanceof PictureNumericBase) {
				int scaleValue = ((PictureNumericBase) picture).getScale();
				if (scaleValue != 0) {
					forignAttributes.put(SCALE, String.valueOf(scaleValue));
				}
			}

		}
		/*
		 * set the float format for floating-point usages
		 */
		if (usage != null && (usage.getUsageType() == 5 || usage.getUsageType() == 10)) {
			forignAttributes.put("floatFormat", floatMode);

		}

		if (signPosition != null) {
			forignAttributes.put(SIGN, signPosition);
		}

		// Always provide the usage type name
		forignAttributes.put(USAGE, usage.getUsageString());

		if (numericOverriden) {
			forignAttributes.put(DEEDIT, Boolean.TRUE.toString());
		}

		forignAttributes.put("byteLength", String.valueOf(byteLength));
		forignAttributes.put("byteOffset", String.valueOf(byteOffset));

		if (minOccurs != maxOccurs) {
			forignAttributes.put("occursMin", String.valueOf(minOccurs));
		}

		if (this.occursDependingDefinition != null) {
			forignAttributes.put(OCCURS_DEPENDING, occursDependingDefinition.getFullName());
		}

		if (dateFormat) {
			forignAttributes.put(DATE_PATTERN, datePattern);
		}

		// Slack bytes and the level 1 flag are computed only by the non-legacy layout, so legacy
		// items omit them.
		if (!this.legacyAlign) {

			if (level1) {
				forignAttributes.put(LEVEL1, Boolean.TRUE.toString());
			}

			if (slackBytesBefore > 0) {
				forignAttributes.put(SLACK_BYTE_BEFORE, String.valueOf(slackBytesBefore));
			}

			if (slackBytesAfter > 0) {
				forignAttributes.put(SLACK_BYTE_AFTER, String.valueOf(slackBytesAfter));
			}

		}

		int unscaledDigits = usage.getUnscaledDigits();
		if (unscaledDigits > 0) {
			forignAttributes.put(UNSCALED_DIGITS, String.valueOf(unscaledDigits));
		}

		return forignAttributes;
	}

	/**
	 * Returns native type representation of Copybook native COBOL binary type
	 * 
	 * @return Returns the native type
	 */
	@Override
	public String getNativeType() {
		Picture picture = this.getPicture();
		return this.usage.getUsageString() + (picture != null ? (" PIC " + picture.getPictureString()) : "");
	}

	/**
	 * 
	 * @param signStr<br>
	 *            how sign feature is represented on CBL. current values are
	 *            <ul>
	 *            <li>leading</li>
	 *            </ul>
	 * @return True if sign is leading
	 */
	public static boolean isSignLeading(String signStr) {
		return SIGN_VAL_LEADING.equals(signStr);
	}

	/**
	 * Makes sure a leaf item used as depending object is not binary overridden.
	 * 
	 * @return String, an error message, will return null in case of no error.
	 */
	@Override
	public String validateBinaryOverride() {
		// Only leaves used as an OCCURS DEPENDING target may not be binary overridden.
		if (this.getChildrenList().size() > 0)
			return null;

		if (!binaryOverriden || !usedAsDependingObj)
			return null;

		return com.tibco.copybook.messages.Messages.getMessage("cobol.copybook.error.cannotBeBinaryOverriden");

	}

}
