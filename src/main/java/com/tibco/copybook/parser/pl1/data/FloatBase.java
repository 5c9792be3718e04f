/*
 * Shared base for floating-point items. It fixes the float format as hexadecimal or IEEE at
 * construction, disallows a scale factor and initial values, and caps alignment at 8 bytes. The
 * chosen format is reported as the floatFormat foreign attribute, next to the attributes Numeric
 * adds.
 */
package com.tibco.copybook.parser.pl1.data;

import com.tibco.copybook.parser.pl1.attributes.Attribute;
import com.tibco.copybook.parser.pl1.attributes.ChoiceAttribute;
import com.tibco.copybook.parser.pl1.syntax.SyntaxElement;

import java.util.Hashtable;
import java.util.Map;

public abstract class FloatBase extends Numeric {
    protected boolean hexadec;


    /**
     * Constructor.
     *
     * @param parent parent data
     * @param level level of this data
     * @param name declared name in program
     * @param attributes list of attributes applied to this data item
     * @param dimension array boundary information
     */
    public FloatBase(final Pl1DataDefinition parent,
                                  final int level,
                                  final String name,
                                  final Dimension dimension,
                                  final Hashtable<SyntaxElement, Attribute> attributes, final String hexadec) {
        super(parent, level, name, dimension, attributes);
        initHexadec(hexadec);
    }

    private void initHexadec(final String defaultHexadec) {
        final Attribute hexadecAttribute = attributes.get(SyntaxElement.HEXADEC);
        // An explicit HEXADEC attribute wins; otherwise the caller's default applies, and only the
        // exact string "hexadec" selects hexadecimal.
        if (hexadecAttribute == null) {
            hexadec = defaultHexadec.equals("hexadec");
        } else {
            // The attribute's chosen value decides, so any explicit choice other than HEXADEC_VAL
            // means IEEE.
            hexadec = ((ChoiceAttribute)hexadecAttribute).getChoice() == SyntaxElement.HEXADEC_VAL;
        }
    }

    @Override
    protected boolean defaultAligned() {
        return true;
    }

    @Override
    protected boolean isQValid() {
        return false;
    }

    @Override
    public int getAlignBytes() {
        // E.g. a 16-byte item, or an 8-byte complex one doubled to 16, still aligns on 8 bytes,
        // while a 4-byte item aligns on 4.
        return Math.min(storageBytes, 8);
    }

    @Override
    protected void initEndian() {
    }

    @Override
    protected boolean initialSupported() {
        return false;
    }

    public Map<String, String> getSmTypeForeignAttributes() {
        final Map<String,String> result = super.getSmTypeForeignAttributes();
        result.put("floatFormat", hexadec ? "hexadec" : "ieee");
        return result;
    }

}
