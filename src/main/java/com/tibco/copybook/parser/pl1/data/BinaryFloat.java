/*
 * Handles a PL/I BINARY FLOAT item. After FloatBase processes the attributes, the binary precision
 * selects a 4-, 8- or 16-byte storage size, and then processComplex runs. The XSD type is float or
 * double for 4 or 8 bytes, and base64Binary for 16 bytes or whenever hexadec is set.
 */
package com.tibco.copybook.parser.pl1.data;

import com.tibco.copybook.parser.DataDefinitionBase;
import com.tibco.copybook.parser.ParsingError;
import com.tibco.copybook.parser.pl1.attributes.Attribute;
import com.tibco.copybook.parser.pl1.syntax.SyntaxElement;
import com.tibco.copybook.parser.pl1.syntax.SyntaxReader;

import java.util.Hashtable;

/**
 * Handles binary floating point data definition.
 */
public class BinaryFloat extends FloatBase {
	public BinaryFloat(Pl1DataDefinition parent, int level, String name,
			Dimension arrayDimList,
			Hashtable<SyntaxElement, Attribute> attributes, String linePrefix) {
		super(parent, level, name, arrayDimList, attributes, linePrefix);
	}

	@Override
	public void processAttributes(SyntaxReader reader) throws ParsingError {
		super.processAttributes(reader);

		processStorageBytes();
	}

	private void processStorageBytes() {
        // For example, BIN FLOAT(21) gives 4 bytes (float), BIN FLOAT(53) gives 8 bytes (double),
        // and BIN FLOAT(54) gives 16 bytes, which is exposed as base64Binary.
        int precInt = precision.getP();

        if (precInt <= 21)
        	storageBytes = 4;
        else if (precInt <= 53)
        	storageBytes = 8;
        else
        	storageBytes = 16;

        processComplex();
	}

	@Override
	public DataDefinitionBase.XsdSimpleType getNumericSmType() {
		// With hexadec set, the bytes are exposed as binary whatever the storage size.
		if (hexadec) {
			return DataDefinitionBase.XsdSimpleType.BASE64_BINARY;
		} else {
			if (storageBytes == 4)
				return DataDefinitionBase.XsdSimpleType.FLOAT;
			else if (storageBytes == 8)
				return DataDefinitionBase.XsdSimpleType.DOUBLE;
			else
				return DataDefinitionBase.XsdSimpleType.BASE64_BINARY;
		}
	}

	@Override
	protected String getTypeString() {
		return DataDefinitionFactory.Type.BINARY_FLOAT.toString();
	}
}
