/*
 * Gives the old, unprefixed location of a copybook root as an XPath of the form
 * /root/copybookRoot. For example, root Input and copybook root Rec give /Input/Rec.
 */
package com.tibco.bw.tools.migrator.v6.palette.dataconversion.acitvity;

import com.tibco.bw.migration.ISchemaComponentLocationXPathExpr;

import java.util.Map;

final class RootBw5Change implements ISchemaComponentLocationXPathExpr {

    private final String copybookRoot;
    private String root;

    RootBw5Change(String copybookRoot, String root) {
        this.copybookRoot = copybookRoot;
        this.root = root;
    }
    
    @Override
    public String getXPathExpression() {
        StringBuilder sb = new StringBuilder();
        sb.append('/');
        sb.append(root);
        sb.append('/');
        sb.append(copybookRoot);
        return sb.toString();
    }

    @Override
    public Map<String, String> getPrefixToNamespaceMap() {
        // The path carries no prefixes, so no namespace map is supplied.
        return null;
    }
}
