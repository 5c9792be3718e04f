package com.tibco.copybook.parser.pl1.data;

import com.tibco.copybook.parser.DataDefinitionBase;
import com.tibco.copybook.parser.pl1.attributes.Attribute;
import com.tibco.copybook.parser.pl1.constants.BaseConstant;
import com.tibco.copybook.parser.pl1.constants.GraphicsConstant;
import com.tibco.copybook.parser.pl1.syntax.SyntaxElement;

import java.util.Hashtable;

/**
 * Graphic string of two-byte characters, exposed as binary rather than text.
 */
public class GraphicString extends StringBase {
    /**
     * @param parent parent
     * @param level level of this data
     * @param name declared name in program
     * @param attributes list of attributes applied to this data item
     * @param dimension array boundary information
     */
    public GraphicString(final Pl1DataDefinition parent,
                                    final int level,
                                    final String name,
                                    final Dimension dimension,
                                    final Hashtable<SyntaxElement, Attribute> attributes) {
        super(parent, level, name, dimension, attributes);
        // Marks this string as GRAPHIC for the shared string handling.
        syntaxElement = SyntaxElement.GRAPHIC;
    }

    @Override
    public DataDefinitionBase.XsdSimpleType doGetBaseSmType() {
        return DataDefinitionBase.XsdSimpleType.BASE64_BINARY;
    }

    protected boolean validConstantType(final BaseConstant constant) {
        return constant instanceof GraphicsConstant;
    }

    protected int getCharSize() {
        // Each graphic character takes two bytes, e.g. a length of 5 gives 10 bytes.
        return 2;
    }

    @Override
    public int getStringLength() {
        // -1 reports no character length, since the value is handled as binary.
        return -1;
    }

    @Override
    protected String getTypeString() {
        return DataDefinitionFactory.Type.GRAPHIC.toString();
    }
}
