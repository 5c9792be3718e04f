package com.tibco.copybook.parser;

import com.tibco.bw.sharedresource.copybook.model.copybook.XsdTypeNames;
import com.tibco.copybook.controlvalues.ControlValueMatcherException;
import com.tibco.copybook.controlvalues.ControlValueMatcherFactory;
import com.tibco.copybook.controlvalues.IControlValueMatcher;
import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.util.ErrorContainer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public abstract class DataDefinitionBase {
	public static final String ROOT_NAME = "copybook";
	public static final String BYTE_LENGTH = "byteLength";
	public static final String BYTE_OFFSET = "byteOffset";
	public static final String DEFAULT_VALUE_HEX = "defaultValueHex";
	public static final String DEFAULT_VALUE_NULL_TERM = "defaultValueNullTerminated";
	public static final String OCCURS_MIN = "occursMin";
	public static final String FULL_NAME = "fullName";
	public static final String CONTROL_FIELD_VALUE = "controlFieldValue";
	public static final String CONTROL_FIELD = "controlField";
	public static final String IS_DEFAULT = "isDefault";
	public static final String FLOAT_FORMAT = "floatFormat";
	public static final String REDEF_PADDING = "redefPadding";
	public static final String ORIGINAL_NAME = "originalName";

	public static final String FLOAT_HEXADEC = "hexadec";
	public static final String FLOAT_IEEE = "ieee";

	
	public enum XsdSimpleType {
		DATE(XsdTypeNames.DATE_TYPE),
		FLOAT(XsdTypeNames.FLOAT_TYPE),
		DECIMAL(XsdTypeNames.DECIMAL_TYPE),
		DOUBLE(XsdTypeNames.DOUBLE_TYPE),
		BYTE(XsdTypeNames.BYTE_TYPE),
		UNSIGNED_BYTE(XsdTypeNames.UNSIGNED_BYTE_TYPE),
		SHORT(XsdTypeNames.SHORT_TYPE),
		UNSIGNED_SHORT(XsdTypeNames.UNSIGNED_SHORT_TYPE),
		UNSIGNED_INT(XsdTypeNames.UNSIGNED_INT_TYPE),
		INT(XsdTypeNames.INT_TYPE),
		INTEGER(XsdTypeNames.INTEGER_TYPE),
		NON_NEGATIVE_INTEGER(XsdTypeNames.NON_NEGATIVE_INTEGER_TYPE),
		LONG(XsdTypeNames.LONG_TYPE),
		UNSIGNED_LONG(XsdTypeNames.UNSIGNED_LONG_TYPE),
		STRING(XsdTypeNames.STRING_TYPE),
		BASE64_BINARY(XsdTypeNames.BASE64_BINARY_TYPE),
		BOOLEAN(XsdTypeNames.BOOLEAN_TYPE),
		TIME(XsdTypeNames.TIME_TYPE),
		DATETIME(XsdTypeNames.DATETIME_TYPE);
		public final String name;
		
		private XsdSimpleType (String name) {
			this.name = name;
		}
		
		private boolean isNumericType() {
			 switch (this) {
				 case DECIMAL:
				 case BYTE:
				 case UNSIGNED_BYTE:
				 case SHORT:
				 case UNSIGNED_SHORT:
				 case UNSIGNED_INT:
				 case INT:
				 case INTEGER:
				 case NON_NEGATIVE_INTEGER:
				 case LONG:
				 case UNSIGNED_LONG:
					 return true;
				 default:
					 return false;
			}
		}
		
		/*
		 * Identify whether a schema component of this simple type
		 * accepts the total digits facet.
		 */
		public boolean isTotalDigitsApplicable() {
			return this.isNumericType();
		}
		
		/*
		 * Identify whether a schema component of this simple type
		 * accepts the max|minExclusive|Inclusive facet(s).
		 */
		public boolean isMinMaxApplicable() {
			// Same set as total digits: all numeric types except float and double.
			return this.isTotalDigitsApplicable();
		}
		
		/*
		 * Identify whether a schema component of this simple type
		 * accepts the fraction digits facet.
		 */
		public boolean isDecimalDigitsApplicable() {
			return this.equals(DECIMAL);
		}
		
		/*
		 * Identify whether a schema component of this simple type
		 * accepts the max length facet.
		 */
		public boolean isMaxStringLengthApplicable() {
			return this.equals(STRING);
		}
	}
	
	/* matcher factory used to process controlFieldValues into matchers
	 */
	private final ControlValueMatcherFactory<String> matcherFactory;
	{ 
		matcherFactory = new ControlValueMatcherFactory<String>();
	}
	
	/**
	 * name of the item
	 */
	protected String name = "";
	
	protected String originalName = null;
	
	/*
	 * fully qualified name of the original source (parseable) name 
	 */
	protected String fullOriginalName;
	
	/**
	 * fully qualified name of the item
	 */
	protected String fullName = "";
	
	/**
	 * parent of the item
	 */
	protected DataDefinitionBase parent;
	
	/**
	 * level number of the item
	 */
	protected int level = -1;

	/**
	 * children of the item
	 */
	protected LinkedHashMap<String, DataDefinitionBase> children = new LinkedHashMap<String, DataDefinitionBase>();
	

	protected DataDefinitionBase firstChild = null;
	protected DataDefinitionBase lastChild = null;
	
	/**
	 * element redefined by this element
	 */
	protected DataDefinitionBase redefines = null;
	
	/**
	 * number of the redefine group this element belongs to; -1 if none
	 */
	private int redefGroupNum = -1;

	/**
	 * if size > 0 this element is redefined by some other element
	 */
	protected Vector<DataDefinitionBase> redefinedBy = new Vector<DataDefinitionBase>();
	
	/*
	 * optional amount of redefine padding; reported as a foreign
	 * attribute when positive
	 */
	protected int redefPadding = 0;
	
	/*
	 * seqNumber for the purpose of order in which elements were parsed
	 */
	private int seqNumber;
	
	/**
	 * true if this element uses its alternative type
	 */
	protected boolean numericOverriden = false;
	
	/*
	 * Float mode, either ieee or hexadec
	 */
	protected String floatMode = null;
	
	/**
	 * true if binary overriden (as base64Binary)
	 */
	protected boolean binaryOverriden = false;

	/**
	 * true if this is the default member of its redefine group
	 */
	protected boolean defaultRedefine = false;

	/**
	 * optional control field name, used with redefining elements
	 */
	protected String controlField = null;
	
	/**
	 * optional control field values
	 * used with redefines elements, matched against controlField values
	 */
	protected String controlFieldValues = null;
	
	/**
	 * arbitrary object associated with this data definition
	 */
	private Object tag = null;
	
	protected DataDefinitionBase() {
		super();
	}

	
	/**
	 * DataDefinitionBase constructor
	 * @param parent parent DataDefinitionBase object
	 * @param level level number of the item
	 * @param originalName name of the item, may be null
	 */
	protected DataDefinitionBase(DataDefinitionBase parent, int level, String originalName) {
		this.parent = parent;
		this.level = level;
		if (originalName != null) {
			setName(originalName);
		}
	}

	/**
	 * optional associating of an arbitrary user object 
	 * with this data definition
	 * @param tag the object to associate
	 */
	public void setTag(Object tag) {
		this.tag = tag;
	}
	
	/**
	 * optionally get tag associated with this data definition
	 */
	public Object getTag() {
		return tag;
	}

	
	/**
	 * check for cancellation
	 * @throw CancelException - the exception is thrown if the cancel method returns true
	 */
	static protected void checkCancel(CopybookParserBase.CancelListener listener)
			throws CancelException {
		// A null listener means the operation cannot be cancelled.
		if (listener != null) {
			if (listener.checkCancel()) {
				throw new CancelException();
			}
		}
	}

	
	/** 
	 * getBaseSmType() - determines base SmType from consideration of alternative
	 * 	types and default object type for this DataDefinition
	 * @return as described
	 */
	public XsdSimpleType getBaseSmType() {
		// A binary override takes precedence over a numeric override.
		if (binaryOverriden) {
			return XsdSimpleType.BASE64_BINARY;
		} else if (numericOverriden) {
			return getAlternativeSmType();
		} else {
			return doGetBaseSmType();
		}
	}
	
	/**
	 * getAlternativeSmType() returns the type used when numeric override is set
	 * @return the alternative type, null by default
	 */
	public XsdSimpleType getAlternativeSmType() {		
		// Subclasses that support numeric override must return a type here, or getBaseSmType
		// yields null.
		return null;
	}
	
	/**
	 * @return the built in XSD type corresponding to this data definition
	 * to be overriden by specific classes 
	 */
	public abstract XsdSimpleType doGetBaseSmType();
	

	/**
	 * @return the default as a string to be put into the type representation
	 * can be null
	 */
	protected abstract String doGetXsdDefault();
	
	/**
	 * @return the default as a string to be put into the type representation
	 */
	public String getXsdDefault() {
		// A binary-overridden element gets no default value.
		if (binaryOverriden) {
			return null;
		}
		return doGetXsdDefault();
	}

	/**
	 * returns the name of the item
	 * 
	 * @return the name of the item
	 */
	public String getName() {
		return name;
	}

	public String getOriginalName() {
		return originalName;
	}
	
	/**
	 * returns all the children of the item
	 * 
	 * @return an iterator of the children of the item
	 */
	public Iterator<DataDefinitionBase> getChildren() {
		return children.values().iterator();
	}


	public Map<String, DataDefinitionBase> getChildrenList() {
		return children;
	}

	
	public DataDefinitionBase getFirstChild() {
		return firstChild;
	}

	public DataDefinitionBase getLastChild() {
		return lastChild;
	}

	public DataDefinitionBase findChild(String mangledChildName) {
		
		if (mangledChildName == null) {
			return null;
		}
		// A dotted path is resolved one mangled segment per level, e.g. "A.B" looks up A here and
		// then B inside A.
		int dotpos = mangledChildName.indexOf('.');
		if (dotpos == -1) {
			dotpos = mangledChildName.length();
		}
		String prefix = mangledChildName.substring(0, dotpos);
		DataDefinitionBase dc = children.get(prefix);
		if (dc == null) {
			return null;
		}
		if (dotpos >= mangledChildName.length()) {
			return dc;
		}
		return dc.findChild(mangledChildName.substring(dotpos + 1));
	}	

	/**
	 * returns parent of this item
	 * 
	 * @return the parent of this item
	 */
	public DataDefinitionBase getParent() {
		return parent;
	}

	/**
	 * returns level number of the item
	 * 
	 * @return the level number of the item
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * adds a a child to this item
	 * 
	 * @param child the child to add
	 */
	public void addChild(DataDefinitionBase child) {
		// Children are keyed by mangled name, so a child with a duplicate name replaces the
		// earlier entry in the map while still becoming lastChild.
		if (children.size() == 0) {
			firstChild = child;
		}
		lastChild = child;
		String n = child.getName();
		children.put(n, child);
		// recompute the full names of the child and its subtree
		child.updateName(child.getOriginalName() != null ? child.getOriginalName() : n);
	}
	
	/*
	 * inserts child element at atPosition, keeping the order of the
	 * existing children and renumbering their sequential numbers
	 * (children from atPosition on move right)
	 */
	public void addChild(int atPosition, DataDefinitionBase child) {
		// The map is rebuilt because LinkedHashMap cannot insert in the middle. Given three
		// children and atPosition 1, the result is kid0, child, kid1, kid2 with sequence numbers
		// 0, 2, 3.
		LinkedHashMap<String, DataDefinitionBase> newChildren = new LinkedHashMap<String, DataDefinitionBase>();
		// atPosition is not boundary-checked
		int seqN = 0;
		for (DataDefinitionBase kid : children.values()) {
			// If atPosition exceeds the child count, the new child is never added.
			if (seqN == atPosition) {
				newChildren.put(child.getName(), child);
				seqN ++;
			}
			newChildren.put(kid.getName(), kid);
			kid.setSeqNumber(seqN);
			seqN ++;
			
			// firstChild is not updated here even when atPosition is 0, and the inserted child
			// never gets a sequence number.
			lastChild = kid;
		}
		if (seqN == atPosition) {
			newChildren.put(child.getName(), child);
			lastChild = child;
		}
		children = newChildren;
		
	}
	
	/**
	 * Check if item has any sub-elements
	 * @return true if item has sub elements, false otherwise
	 */
	public boolean hasChildren() {
		if (children.size() > 0) {
			return true;
		}
		return false;
	}

	public String getFullOriginalName() {
		return fullOriginalName;
	}
	
	/**
	 * returns the fully qualified name of the item
	 * 
	 * @return the fully qualified name of the item
	 */
	public String getFullName() {
		return fullName;
	}

	public DataDefinitionBase getRoot() {
		DataDefinitionBase result = getParent();
		if (result != null) {
			return result.getRoot();
		}
		return this;
	}

	/**
	 * sets the name of the item
	 * 
	 * @param originalName name of the item
	 */
	public void setName(String originalName) {
		
		this.originalName = originalName;
		
		// The mangled name is the key used in the parent's children map and in fullName.
		this.name = mangle(this.originalName);
		
		if (parent == null) {
			this.fullOriginalName = this.originalName;
			this.fullName =  this.name;
		} else {
			// An empty parent full name, as for a nameless root, yields just this name with no
			// leading dot.
			if (parent.getFullName().isEmpty()) {
				fullName = name;
			} else {
				this.fullName = parent.getFullName() + "." + this.name;
			}
			// A missing or empty parent full original name, as for a nameless root, yields just
			// this original name.
			if (parent.getFullOriginalName() == null || parent.getFullOriginalName().isEmpty()) {
				this.fullOriginalName = this.originalName;
			} else {
				this.fullOriginalName = parent.getFullOriginalName()
					+ "." + this.originalName;
			}
		}
		
	}
	
	public void updateName(String n) {
		// Full names are derived from the parent's, so the subtree must be renamed top-down after
		// a move.
		setName(n);
		// update fullnames of all children
		Iterator<DataDefinitionBase> i = getChildren();
		while (i.hasNext()) {
			DataDefinitionBase dc = i.next();
			dc.updateName(dc.getOriginalName() != null ? dc.getOriginalName() : dc.getName());
		}
	}
	
	/**
	 * sets the parent of this item
	 * 
	 * @param parent the parent of this item
	 */
	public void setParent(DataDefinitionBase parent) {
		this.parent = parent;
	}

	/**
	 * mangles the given name
	 * 
	 * @param initialName the initial name to be mangled
	 * @return mangled name
	 */
	protected abstract String mangle(String initialName);

	/**
	 * post processing of the completed tree, done
	 * by classes that implement this method
	 * 
	 * @param errors list of error messages
	 * @param warnings list of warnings
	 */
	public abstract void completeDefinition(Vector<String> errors,
			Vector<String> warnings, CopybookParserBase.CancelListener listener) throws CancelException;

	/**
	 * @return redefines statement
	 */
	public DataDefinitionBase getRedefines() {
		return redefines;
	}

	/**
	 * set redefines statement
	 * 
	 * @param reDef the redefined element
	 */
	public void setRedefines(DataDefinitionBase reDef) {
		this.redefines = reDef;
		// Registers back on the redefined element so both sides of the group see the relation.
		this.redefines.addRedefinedBy(this);
		// discard cached control value results; they are
		// recalculated lazily
		controlValueErrors = null;
	}

	/*
	 * SetRedefPadding() and GetRedefPadding() - manipulate redefPadding
	 * field
	 */
	public void setRedefPadding(int size) {
		redefPadding = size;
	}
	
	public int getRedefPadding() {
		return redefPadding;
	}
	
	/**
	 * @return redefine group number; -1 if there is none
	 */
	public int getRedefGroupNum() {
		return redefGroupNum;
	}
	
	/**
	 * @param num redefine group number (-1 if there is none)
	 */
	public void setRedefGroupNum(int num) {
		this.redefGroupNum = num;
	}
	
	/**
	 * add the redefined-by set with a DataDefinitionBase
	 * 
	 * @param reDef the item that redefines this item
	 */
	private void addRedefinedBy(DataDefinitionBase reDef) {
		redefinedBy.add(reDef);
		controlValueErrors = null;
	}
	
	/**
	 * Check if item is redefined
	 * 
	 * @return true if the item is redefined
	 */
	public boolean isRedefined() {
		if (redefinedBy.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * @return the elements redefining this item
	 */
	public Vector<DataDefinitionBase> getRedefinedBy() {
		return redefinedBy;
	}

	/**
	 * @return true when item does the redefines
	 */
	public boolean doesRedefine() {
		if (redefines != null) {
			return true;
		}
		return false;
	}

	/*
	 * true if this element or any of its ancestors redefines another element
	 */
	public boolean inRedefineContext() {
		for (DataDefinitionBase ddb = this; ddb != null; ddb = ddb.getParent()) {
			if (ddb.doesRedefine()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * @return true when item is in redefines chain (either redefines or redefined)
	 */
	public boolean isInRedefineGroup() {
		if (isRedefined() || doesRedefine()) {
			return true;
		}
		return false;
	}
	
	public ArrayList<DataDefinitionBase> getRedefineGroup() {
		DataDefinitionBase redefTop = getRedefGroupTop();
		if (redefTop == null) {
			return null;
		}
		ArrayList<DataDefinitionBase> result =
				new ArrayList<DataDefinitionBase>();
		result.add(redefTop);
		// The group holds the top first, then its redefiners in the order they were added.
		result.addAll(redefTop.getRedefinedBy());
		return result;
	}

	/*
	 * return top of redefines group chain
	 */
	public DataDefinitionBase getRedefGroupTop() {
		// A redefined element is its own top. A redefining one returns its direct target, so the
		// group is one level deep.
		if (isRedefined()) {
			return this;
		}
		if (redefines != null) {
			return redefines;
		}
		return null;
	}

	public static DataDefinitionBase findDataDefinition(
			String dataElementOriginalName,
			Vector<DataDefinitionBase> dataElements) {
		DataDefinitionBase result = null;
		for (int i = 0; i < dataElements.size(); i++) {
			DataDefinitionBase check = dataElements.get(i);
			// An element with no original name, as an unnamed RPG data structure, never matches.
			if (check.getOriginalName() != null && check.getOriginalName().equals(dataElementOriginalName)) {
				result = check;
				break;
			}
		}

		// A null name can never match, but the loop still calls equals on each element's original
		// name.
		if ((dataElementOriginalName == null) || (result == null)) {
			result = null;
		}
		return result;
	}
	
	public static String getDataElementError(String name) {
		String message;

		if ((name != null) && (name.length() != 0)) {
			message = Messages.getMessage(
					"cobol.copybook.error.parse.dataElementDoesNotExist", name);
		} else {
			message = Messages
					.getMessage("cobol.copybook.error.parse.dataElementNotSpecified");
		}

		return message;
	}

	
	/**
	 * setSeqNumber()/getSeqNumber() - give/retrieve the sequence number
	 */
	public void setSeqNumber(int num) {
		seqNumber = num;
	}

	public int getSeqNumber() {
		return seqNumber;
	}
	
	/*
	 * collectByOriginalName
	 * creates and fills a vector of data definitions in this subtree with a 
	 * given OriginalName, including this one if onThis is set;
	 * collects only from elements with seq Number smaller than specified
	 */
	private Vector<DataDefinitionBase> collectByOriginalName(
			String OriginalName, boolean onThis, int seqLimit) {
		Vector<DataDefinitionBase> v = new Vector<DataDefinitionBase>();
		// Elements parsed at or after seqLimit are not visible, so a name can only resolve to
		// something declared earlier.
		if (seqNumber >= seqLimit) {
			return v;
		}
		// This element is compared case-sensitively, while children below are compared ignoring
		// case.
		if (onThis && this.getOriginalName().equals(OriginalName)) {
			v.add(this);
		}
		Iterator<DataDefinitionBase> i = getChildren();
		while (i.hasNext()) {
			DataDefinitionBase D = i.next();
			// This stops at the first child past the limit, not just skipping it, because children
			// are expected in ascending sequence order.
			if (D.seqNumber >= seqLimit) {
				return v;
			}
			if (D.getOriginalName()
					.equalsIgnoreCase(OriginalName)) {
				v.add(D);
			}
			Vector<DataDefinitionBase> dv = D.collectByOriginalName(
					OriginalName, false, seqLimit);
			v.addAll(dv);
		}
		return v;
	}
	
	
	/*
	 * class ResolveResult 
	 * used by resolveQualifiedName to relate the result of a search for a
	 * name among 0 or more candidates returning the candidate or
	 * an error
	 */
	protected enum NameResolutionError {
		NOT_FOUND,
		AMBIGUOUS,
		OK,
	};
	
	protected class ResolveResult {
		public DataDefinitionBase definition = null;
		public NameResolutionError error = NameResolutionError.OK;
		
		ResolveResult(NameResolutionError er) {
			error = er;
			definition = null;
		}
		
		ResolveResult(DataDefinitionBase dd) {
			error = NameResolutionError.OK;
			definition = dd;
		}
	};

	/*
	 * resloveQualifiedName(String qname, int seqLimit, boolean qualify)
	 * returns a ResolveResult (see above) holding the single element matching
	 * qname, or NOT_FOUND if there is none or AMBIGUOUS if there are many;
	 * considers only elements with seq number less than seqLimit;
	 * if qualify is true, a match on the full original name is returned first
	 */
	public ResolveResult resloveQualifiedName(String qname, int seqLimit, boolean qualify) {
		// The name is split on dots; the first component is searched in this whole subtree,
		// including this element itself.
		String[] comp = qname.split("\\.");
		
		Vector<DataDefinitionBase> v = this.collectByOriginalName(
				comp[0], true, seqLimit);

		// Elements in v before nullCount are spent candidates set to null, so each pass only
		// extends the survivors of the previous component. For "A.B", the matches of A are
		// replaced by the B found beneath them.
		int nullCount = 0;
		for (int i = 1; i < comp.length; i++) {
			int vsz = v.size();
			// vsz is taken before the loop, so matches added in this pass are not searched again
			// until the next component.
			for (int j = nullCount; j < vsz; j++) {
				Vector<DataDefinitionBase> w = v.get(j).collectByOriginalName(
						comp[i], false, seqLimit);
				v.addAll(w);
				v.set(j, null);
				nullCount++;
			}
		}
		if (qualify) {
			for (int j = nullCount; j < v.size(); j++) {
				DataDefinitionBase dd = v.get(j);
				// With qualify set, an exact full original name match wins even when several
				// candidates remain, so a fully qualified duplicate name is not reported as
				// ambiguous.
				if (dd.getFullOriginalName().equalsIgnoreCase(qname)) { // qualify to resolve duplicated names
					return new ResolveResult(dd);
				}
			}
		}
		
		// Only entries from nullCount on are live; the nulled slots in front are not counted.
		if (v.size() - nullCount > 1) {
			return new ResolveResult(NameResolutionError.AMBIGUOUS);
		} else if (v.size() - nullCount == 1 ){
			return new ResolveResult(v.get(nullCount));
		} else {
			return new ResolveResult(NameResolutionError.NOT_FOUND);
		}
		
	}
	
	public DataDefinitionBase getFirstRedefined() {
		DataDefinitionBase result = this;
		while (result.doesRedefine()) {
			result = result.getRedefines();
		}
		return result;
	}

	public String toString() {
		return name;
	}
	
	public abstract int getTotalDigitsConstraint();

	public abstract int getDecimalDigits();

	public abstract int getStringLength();

	public abstract BigDecimal getMinInclusive();

	public abstract BigDecimal getMaxInclusive();
	
	public abstract int getMaxOccurs();
	
	public void setNumericOverriden(boolean numericOverriden) {
		this.numericOverriden = numericOverriden;
	}
	
	public void setFloatMode(String mode) {
		floatMode = mode;
	}

	
	public void setBinaryOverriden(boolean binaryOverriden) {
		this.binaryOverriden = binaryOverriden;
	}
	
	public void setDefaultRedefine(boolean value) {
		defaultRedefine = value;
	}
	
	/**
	 * @param controlField optional at this level; null also clears the control values
	 */
	public void setControlField(String controlField) {
		this.controlField = controlField;
		if (controlField == null) {
			controlFieldValues = null;
			controlValueErrors = null;
		}
	}

	/**
	 * @param v
	 * check is delegated to control value processor
	 */
	public void setControlFieldValues(String v) {
		controlFieldValues = v;
		// since the result of analysis of any part of redefines
		// group may impact other part, need to erase all
		ArrayList<DataDefinitionBase> rdefsGroup = getRedefineGroup();
		if (rdefsGroup == null) {
			return;
		}
		for (DataDefinitionBase dd : rdefsGroup) {
			dd.controlValueErrors = null;
		}
	}
	
	public boolean isDefaultRedefine() {
		return defaultRedefine;
	}
	
	public String getControlField() {
		return controlField;
	}
	
	public String getControlFieldValues() {
		return controlFieldValues;
	}
	
	public boolean isNumericOverriden() {
		return numericOverriden;
	}
	
	public boolean isBinaryOverriden() {
		return binaryOverriden;
	}
	
	public abstract String getNativeType();
	
	/*
	 * getSmTypeForeignAttributes() -- provides additional attributes
	 * for this definition's sm node in addition to types
	 */
	public Map<String, String> getSmTypeForeignAttributes() {
		Map<String, String> result = new LinkedHashMap<String, String>();
		// Only leaf elements carry the full name attribute.
		if (! hasChildren()) {
			result.put(FULL_NAME, fullName);
		}
		if (defaultRedefine) {
			result.put(IS_DEFAULT, String.valueOf(true));
		}
		if (controlField != null) {
			result.put(CONTROL_FIELD, controlField);
		}
		if (controlFieldValues != null) {
			result.put(CONTROL_FIELD_VALUE, controlFieldValues);
		}
		if (redefPadding > 0) {
			result.put(REDEF_PADDING, String.valueOf(redefPadding));
		}
		// The original name is emitted only when it differs from the mangled name.
		if (ParserUtils.nullEmpty(originalName) != null) {
			if (! originalName.equals(name)) {
				result.put(ORIGINAL_NAME, originalName);
			}
		}
		
		return result;
		
	}
	
	/*
	 * isNumericOverrideable() - returns true ONLY if the def can have
	 * a numeric override at all
	 */
	public boolean isNumericOverrideable() {
		return false;
	}
	
	/*
	 * validateBinaryOverride()
	 * @return null if validation succeeds, otherwise a string explanation
	 */
	
	public abstract String validateBinaryOverride();
	
	/*
	 * Visitor - an interface to visit all data definition nodes in a tree
	 * to be implemented by a visitor class
	 */
	public interface Visitor {
		public void start(DataDefinitionBase node);
		public void end(DataDefinitionBase node);
	}
	
	/**
	 * Pre-order start and post-order end, children in insertion order.
	 */
	public void accept(Visitor v) {
		v.start(this);
		for (DataDefinitionBase c: getChildrenList().values()) {
			c.accept(v);
		}
		v.end(this);
	}
	
	/*
	 * Control Value Processing
	 */
	private ErrorContainer controlValueErrors = null;
	


	/*
	 * add control value message to container
	 */
	private void addControlValueMessage(String message, boolean isError) {
		if (controlValueErrors == null) {
			controlValueErrors = new ErrorContainer();
		}
		if (isError) {
			controlValueErrors.addError(message);
		} else {
			controlValueErrors.addWarning(message);
		}
	}

	/*
	 * validateControlValues() parses the control values of all members of
	 * the redefine group and reports values matched by more than one member;
	 * the result is cached until invalidated
	 */
	public ErrorContainer validateControlValues() {
		
		// this data definition has already been verified
		if (controlValueErrors != null) {
			return controlValueErrors;
		}
		
		// Set before scanning so that messages added for this element during the loop go into the
		// container that is returned.
		controlValueErrors = new ErrorContainer();
		
		ArrayList<DataDefinitionBase> rg = getRedefineGroup();
		
		if (rg == null) {
			return controlValueErrors;
		}
		
		// pick up and validate all matchers
		HashMap<IControlValueMatcher, DataDefinitionBase> testedMatchers
			= new HashMap<IControlValueMatcher, DataDefinitionBase>();
		for (DataDefinitionBase dd : rg) {
			List<IControlValueMatcher<String>> ms = null;
			try {
				// A parse failure is stored as an error on that member, and the member adds no
				// matchers to the duplicate check.
				ms = matcherFactory.parse(dd.getControlFieldValues());
			} catch (ControlValueMatcherException cvme) {
				dd.addControlValueMessage(cvme.getMessage(), true);
			} catch (IllegalArgumentException iae) {
				dd.addControlValueMessage(iae.getMessage(), true);
			}
			if (ms == null) {
				continue;
			}
			for (IControlValueMatcher m : ms) {
				// Lookup relies on the matchers' equals and hashCode, so two members with equal
				// values collide here.
				DataDefinitionBase m1dd = testedMatchers.get(m);
				if (m1dd == null) {
					// no match on value previously tested, mark it tested
					testedMatchers.put(m, dd);
				} else {
					// mark this entry in both the previous entry that 
					// already tested positive and the one we
					// are currently evaluating
					for (IControlValueMatcher m2 : testedMatchers.keySet()) {
						if (m2.equals(m)){
							m1dd.addControlValueMessage(
									Messages.getMessage("controlvalue.duplicate",m2.getSourceString()), false);
						}
					}
					dd.addControlValueMessage(
							Messages.getMessage("controlvalue.duplicate",m.getSourceString()), false);
				}
			}
		}
		return controlValueErrors;
	}
	
}
