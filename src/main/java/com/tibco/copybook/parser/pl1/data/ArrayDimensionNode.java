package com.tibco.copybook.parser.pl1.data;

import com.tibco.copybook.parser.DataDefinitionBase;
import com.tibco.copybook.parser.pl1.constants.BaseConstant;

/**
 * Represents a dimension node in an array, which is sort of an artificial data
 * definition node, as it has no counterpart in the copybook.
 *
 */
public class ArrayDimensionNode extends Pl1DataDefinition {
	/**
	 * The level is fixed at -1 because the node stands for an array dimension rather than a
	 * declared item; it is always marked as part of an array.
	 */
	public ArrayDimensionNode(Pl1DataDefinition parent, String dimensionName, Dimension arrayDimList) {
		super(parent, -1, dimensionName, arrayDimList, null);
		partOfArray = true;
	}

	@Override
	public String getNativeType() {
		return null;
	}

	@Override
	protected boolean defaultAligned() {
		return false;
	}

	@Override
	public int getAlignBytes() {
		return 1;
	}

	@Override
	protected boolean validConstantType(BaseConstant cnst) {
		return true;
	}

	@Override
	public boolean isNode() {
		return true;
	}

	@Override
	public DataDefinitionBase.XsdSimpleType doGetBaseSmType() {
		return null;
	}

	@Override
	public int getTotalDigitsConstraint() {
		return -1;
	}

	@Override
	public int getDecimalDigits() {
		return -1;
	}
}
