package com.tibco.copybook.parser.rpg;

import com.tibco.copybook.parser.CopybookParserBase;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The root element of this schema.
 * Defines a copybook for a rpg schema.
 */
public class ArtificialRoot extends RPGDataDefinition {

    /**
     * Named "copybook" while the full and original names below are empty, so it adds no prefix to
     * qualified names of its descendants.
     */
    public ArtificialRoot() {
        setName("copybook");
    }

    @Override
    public String getFullName() {
        return "";
    }

    @Override
    public String getOriginalName() {
        return "";
    }

    @Override
    public String getFullOriginalName() {
        return "";
    }

    /**
     * Does nothing, so offsets and lengths already set on the children are left as they are.
     */
    @Override
    public void completeDefinition(Vector<String> errors, Vector<String> warnings, CopybookParserBase.CancelListener cancelListener) {
        
    }

    /**
     * @return record length in bytes and byte offset of the first child.
     */
    @Override
    public Map<String,String> getSmTypeForeignAttributes() {
        RPGDataDefinition child2;
        // Assumes at least one child; with none, child2 is null and the next lines throw a
        // NullPointerException.
        child2 = (RPGDataDefinition) this.getFirstChild();
        Map<String, String> smTypeForeignAttributes = new LinkedHashMap<String, String>();
        smTypeForeignAttributes.put("byteLength", String.valueOf(child2.byteLength));
        smTypeForeignAttributes.put("byteOffset", String.valueOf(child2.byteOffset));
        return smTypeForeignAttributes;
    }
}
