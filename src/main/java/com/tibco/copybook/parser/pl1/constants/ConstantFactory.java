/*
 * Maps the constant kind chosen by the syntax tree to the matching BaseConstant subclass.
 * readConstant takes the choice of a ChoiceAttribute and its raw text from occ.0.part.0 of the
 * choice value. It then compares the choice by identity against SyntaxElement constants. The
 * object it returns is unprocessed, so callers must still call process to compute its xml value.
 */
package com.tibco.copybook.parser.pl1.constants;

import com.tibco.copybook.parser.ParsingError;
import com.tibco.copybook.parser.pl1.attributes.ChoiceAttribute;
import com.tibco.copybook.parser.pl1.syntax.SyntaxElement;
import com.tibco.copybook.parser.pl1.syntax.SyntaxReader;

import java.util.Vector;

public class ConstantFactory {

    public static BaseConstant readConstant(SyntaxReader reader, ChoiceAttribute attribute)
            throws ParsingError {
	SyntaxElement choice = attribute.getChoice();
	// The choice value is cast to a Vector, and the text found at occ.0.part.0 is passed unchanged
	// to each constructor.
	String val = SyntaxElement.getString((Vector) attribute.getChoiceValue(), "occ.0.part.0");

	// XN and XU binary constants both map to HexBinaryFixedPointConstant, so they are handled
	// alike from here on.
	if (choice == SyntaxElement.XN_BINARY_FIXED_POINT_CONSTANT) {
	    return new HexBinaryFixedPointConstant(val, reader);

	} else if (choice == SyntaxElement.XU_BINARY_FIXED_POINT_CONSTANT) {
	    return new HexBinaryFixedPointConstant(val, reader);

	} else if (choice == SyntaxElement.HEXADECIMAL_CHAR_CONSTANT) {
	    return new HexadecimalCharConstant(val, reader);

	} else if (choice == SyntaxElement.HEX_GRAPHIC_CONSTANT) {
	    return new GraphicsConstant(val, reader);

	} else if (choice == SyntaxElement.HEX_WIDECHAR_CONSTANT) {
	    return new WidecharHexConstant(val, reader);

	} else if (choice == SyntaxElement.HEX_BIT_CONSTANT) {
	    return new HexBitConstant(val, reader);

	} else if (choice == SyntaxElement.OCTAL_BIT_CONSTANT) {
	    return new OctalBitConstant(val, reader);

	} else if (choice == SyntaxElement.BIT_CONSTANT) {
	    return new BitConstant(val, reader);

	} else if (choice == SyntaxElement.BINARY_FIXED_POINT_CONSTANT) {
	    // Plain binary fixed-point text uses the subclass that drops the suffix and rejects a
	    // decimal point.
	    return new BinaryFixedPointConstant(val, reader);

	} else if (choice == SyntaxElement.DECIMAL_FIXED_POINT_CONSTANT) {
	    return new DecimalFixedPointConstant(val, reader);

	} else if (choice == SyntaxElement.BINARY_FLOATING_POINT_CONSTANT) {
	    // This constant is created unsupported, so process leaves its xml value null.
	    return new BinaryFloatingPointConstant(val, reader);

	} else if (choice == SyntaxElement.DECIMAL_FLOATING_POINT_CONSTANT) {
	    return new DecimalFloatingPointConstant(val, reader);

	} else if (choice == SyntaxElement.CHARACTER_CONSTANT) {
	    return new CharacterConstant(val, reader);
	}
	// Any other choice yields null, so callers must check the result before use.
	return null;
    }
}
