package com.tibco.copybook.parser.pl1.data;

import com.tibco.copybook.parser.DataDefinitionBase;
import com.tibco.copybook.parser.pl1.attributes.Attribute;
import com.tibco.copybook.parser.pl1.constants.BaseConstant;
import com.tibco.copybook.parser.pl1.constants.CharacterConstant;
import com.tibco.copybook.parser.pl1.constants.HexadecimalCharConstant;
import com.tibco.copybook.parser.pl1.syntax.SyntaxElement;

import java.util.Hashtable;

/**
 * Handles character string data definitions.
 */
public class CharacterString extends StringBase {
	/**
	 * Creates a new data definition object for a character string data item.
	 * @param parent
	 *            parent definition (null for root items).
	 * @param level
	 *            level of the definition.
	 * @param dimName
	 *            name of the definition.
	 * @param arrayDimList
	 *            array dimension list associated with the data definition.
	 * @param attributes
	 *            list of attributes (includes declaration element)
	 */
	public CharacterString(Pl1DataDefinition parent, int level, String dimName,
			Dimension arrayDimList,
			Hashtable<SyntaxElement, Attribute> attributes) {
		super(parent, level, dimName, arrayDimList, attributes);
		// syntaxElement tells the shared StringBase code which attribute holds the length.
		syntaxElement = SyntaxElement.CHARACTER;
	}

	@Override
	public DataDefinitionBase.XsdSimpleType doGetBaseSmType() {
		return DataDefinitionBase.XsdSimpleType.STRING;
	}

	@Override
	protected boolean validConstantType(BaseConstant cnst) {
		return cnst instanceof CharacterConstant ||
				cnst instanceof HexadecimalCharConstant;
	}

	@Override
	protected String getTypeString() {
		return DataDefinitionFactory.Type.CHARACTER.toString();
	}
}
