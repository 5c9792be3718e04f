/*
 * Models a PL/I BINARY FIXED item. Attribute processing first reads the SIGNED/UNSIGNED choice,
 * then lets Numeric handle the remaining attributes, then derives the storage width from the
 * precision, and finally rejects any nonzero scale factor. The signed flag feeds the storage
 * width, the precision limit, the range adjustment of constants, the XSD type and the native type
 * text. Accepted constants are decimal fixed constants without fractional digits and hex binary
 * fixed constants, each fitted to the storage width.
 */
package com.tibco.copybook.parser.pl1.data;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.DataDefinitionBase;
import com.tibco.copybook.parser.ParsingError;
import com.tibco.copybook.parser.pl1.attributes.Attribute;
import com.tibco.copybook.parser.pl1.attributes.ChoiceAttribute;
import com.tibco.copybook.parser.pl1.constants.BaseConstant;
import com.tibco.copybook.parser.pl1.constants.DecimalFixedPointConstant;
import com.tibco.copybook.parser.pl1.constants.HexBinaryFixedPointConstant;
import com.tibco.copybook.parser.pl1.syntax.SyntaxElement;
import com.tibco.copybook.parser.pl1.syntax.SyntaxReader;

import java.util.Hashtable;

/**
 * Represents a binary fixed data definition.
 */
public class BinaryFixed extends Numeric {
	/**
	 * Creates a new data definition object for a binary fixed point data item.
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
	public BinaryFixed(Pl1DataDefinition parent, int level, String name,
			Dimension arrayDimList, Hashtable<SyntaxElement, Attribute> attributes) {
		super(parent, level, name, arrayDimList, attributes);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void processAttributes(SyntaxReader reader) throws ParsingError {
		// Signedness is settled before anything else, so that the storage sizing below sees the
		// final value of signed.
		processSignedness();
		super.processAttributes(reader);

		processStorageBytes();

		// An explicit scale of 0 is accepted; only a set, nonzero q is reported as an error.
		if (precision.isQSet() && precision.getQ() != 0)
			reader.error(Messages.getMessage("pl1.copybook.error.fixedBinScaling"), sourceLine);
	}

	private void processSignedness() {
		Attribute attr = attributes.get(SyntaxElement.SIGNED);
		if (attr != null &&
				((ChoiceAttribute) attr).getChoice() == SyntaxElement.UNSIGNED_VAL)
			signed = false;
	}

	private void processStorageBytes() {
        // One bit is added for the sign. For example, signed BIN(15) gives 16 and so 2 bytes,
        // unsigned BIN(16) also gives 2 bytes, and signed BIN(31) gives 32 and so 4 bytes.
        int precInt = precision.getP() + (signed ? 1 : 0);

        if (precInt <= 8)
        	storageBytes = 1;
        else if (precInt <= 16)
        	storageBytes = 2;
        else if (precInt <= 32)
        	storageBytes = 4;
        else
        	storageBytes = 8;

        processComplex();
	}

	@Override
	protected boolean defaultAligned() {
		return true;
	}

	@Override
	protected boolean validConstantType(BaseConstant cnst) {
		return cnst instanceof DecimalFixedPointConstant ||
				cnst instanceof HexBinaryFixedPointConstant;
	}

	@Override
	protected void validateConstant(BaseConstant cnst, SyntaxReader reader)
			throws ParsingError {
		super.validateConstant(cnst, reader);

		String msg;

		if (cnst instanceof DecimalFixedPointConstant) {
			DecimalFixedPointConstant decCnst = (DecimalFixedPointConstant) cnst;

			// A decimal constant with fractional digits is flagged as unsupported, with a message,
			// and returns early without being adjusted or raising a parse error.
			if (decCnst.getQ() != 0) {
				decCnst.setSupported(false);
				decCnst.setUnsupportedMsg(Messages.getMessage("pl1.copybook.error.fixedBinDecDigits",
						decCnst.getConstantName().toLowerCase()));
				return;
			}

			// A non-null message from adjustBinary or adjust means the constant does not fit the
			// storage width. It is reported below as an error prefixed with the item's name.
			msg = decCnst.adjustBinary(storageBytes, signed);
		} else {
			msg = ((HexBinaryFixedPointConstant) cnst).adjust(storageBytes);
		}

		if (msg != null)
			reader.error(getReportableName() + ": " + msg, sourceLine);
	}

	@Override
	protected int maxPrecision() {
		// The sign bit plus the precision never exceeds 64 bits, so processStorageBytes tops out
		// at 8 bytes.
		return signed ? 63 : 64;
	}

	@Override
	public int getAlignBytes() {
		// An item is aligned on its own size, so a 4-byte binary integer aligns on a 4-byte
		// boundary.
		return storageBytes;
	}

	@Override
	public boolean canBeUsedAsRefer() {
		return true;
	}

	@Override
	public DataDefinitionBase.XsdSimpleType getNumericSmType() {
        // Sizes 1, 2, 4 and 8 map to byte, short, int and long, or their unsigned forms when
        // signed is false; any other size throws.
        switch (storageBytes) {
        case 1:
        	return signed ? DataDefinitionBase.XsdSimpleType.BYTE : DataDefinitionBase.XsdSimpleType.UNSIGNED_BYTE;
        case 2:
        	return signed ? DataDefinitionBase.XsdSimpleType.SHORT : DataDefinitionBase.XsdSimpleType.UNSIGNED_SHORT;
        case 4:
        	return signed ? DataDefinitionBase.XsdSimpleType.INT : DataDefinitionBase.XsdSimpleType.UNSIGNED_INT;
        case 8:
        	return signed ? DataDefinitionBase.XsdSimpleType.LONG : DataDefinitionBase.XsdSimpleType.UNSIGNED_LONG;
        default:
        	throw new RuntimeException("Unexpected storage size: " + storageBytes);
        }
	}

	@Override
	protected String getTypeString() {
		return DataDefinitionFactory.Type.BINARY_FIXED.toString();
	}

	@Override
	public String getNativeType() {
		String res = super.getNativeType();
		if (!signed)
			res += " UNSIGNED";
		return res;
	}

	/**
	 * Defaults to true; only an explicit UNSIGNED choice clears it.
	 */
	protected boolean signed = true;
}
