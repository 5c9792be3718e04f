package com.tibco.copybook.parser.pl1.data;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.DataDefinitionBase;
import com.tibco.copybook.parser.ParsingError;
import com.tibco.copybook.parser.pl1.attributes.Attribute;
import com.tibco.copybook.parser.pl1.constants.BaseConstant;
import com.tibco.copybook.parser.pl1.constants.BitConstant;
import com.tibco.copybook.parser.pl1.constants.HexBitConstant;
import com.tibco.copybook.parser.pl1.constants.OctalBitConstant;
import com.tibco.copybook.parser.pl1.syntax.SyntaxElement;
import com.tibco.copybook.parser.pl1.syntax.SyntaxReader;

import java.util.Hashtable;

/**
 * Represents a bit string data definition.
 */
public class BitString extends StringBase {
	/**
	 * Creates a new data definition object for a bit string data item.
	 * @param parent
	 *            parent definition (null for root items).
	 * @param level
	 *            level of the definition.
	 * @param name
	 *            name of the definition.
	 * @param arrayDimList
	 *            array dimension list associated with the data definition.
	 * @param attributes
	 *            list of attributes (includes declaration element)
	 */
	public BitString(Pl1DataDefinition parent, int level, String name,
			Dimension arrayDimList,
			Hashtable<SyntaxElement, Attribute> attributes) {
		super(parent, level, name, arrayDimList, attributes);
		syntaxElement = SyntaxElement.BIT;
	}

	@Override
	public DataDefinitionBase.XsdSimpleType doGetBaseSmType() {
		return DataDefinitionBase.XsdSimpleType.BASE64_BINARY;
	}

	@Override
	public void processAttributes(SyntaxReader reader) throws ParsingError {
		super.processAttributes(reader);

		// Zero-terminated varying is only an error for bit strings; it is checked after the
		// superclass has read the attributes.
		if (zeroTerminated)
			reader.error(Messages.getMessage("pl1.copybook.error.varzBit",
					getReportableName()), sourceLine);
	}

	/**
	 * A negative size is passed through unchanged, because it does not stand for a real bit count.
	 */
	@Override
	protected int modifyLength(int size, SyntaxReader reader) throws ParsingError {
		if (size < 0)
			return size;

		// Storage is counted in whole bytes, so a length that is not a multiple of 8 is reported.
		// The division below then drops the leftover bits, for example 12 bits gives 1 byte.
		if (size % 8 != 0)
			reader.error(Messages.getMessage("pl1.copybook.error.bitNotDiv8",
					getReportableName()), sourceLine);

		return size / 8;
	}

	@Override
	protected boolean validConstantType(BaseConstant cnst) {
		return cnst instanceof BitConstant ||
				cnst instanceof OctalBitConstant ||
				cnst instanceof HexBitConstant;
	}

	@Override
	protected String getTypeString() {
		return DataDefinitionFactory.Type.BIT.toString();
	}
}
