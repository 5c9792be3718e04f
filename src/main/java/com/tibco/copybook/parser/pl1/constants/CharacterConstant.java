/*
 * Holds a quoted character constant as plain text. prepareXmlValue unquotes it, and underscores
 * are kept because breaks are disabled. A repetition factor repeats the unquoted text, and
 * calculateXmlValue passes it through unchanged.
 */
package com.tibco.copybook.parser.pl1.constants;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.ParserUtils;
import com.tibco.copybook.parser.pl1.syntax.SyntaxReader;

public class CharacterConstant extends StringConstant {

	/**
	 * @param value
	 * @param reader
	 */
	public CharacterConstant(String value, SyntaxReader reader) {
		super(value, reader);
		setEnableRepetitionFactor(true);
		setEnableBreak(false);
	}

	public CharacterConstant(BaseConstant c) {
		super(c);
	}

	public BaseConstant createCopy() {
		return new CharacterConstant(this);
	}

	@Override
	protected String prepareXmlValue(String stringOriginal) {
		return ParserUtils.unquote(stringOriginal);
	}

	@Override
	protected String calculateXmlValue(String value) {
		return value;
	}

	public String getConstantName() {
		return Messages.getMessage("pl1.copybook.constant.char");
	}

}
