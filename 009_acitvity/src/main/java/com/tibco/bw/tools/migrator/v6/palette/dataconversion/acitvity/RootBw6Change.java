/*
 * Gives the new location of a copybook root as a prefixed XPath, along with the
 * prefix-to-namespace binding that the path relies on. The prefix is picked lazily from the
 * namespace map of the process held by the migration context. Both public methods call
 * ensurePrefix first, so the path and the map always use the same prefix.
 */
package com.tibco.bw.tools.migrator.v6.palette.dataconversion.acitvity;

import com.tibco.bw.migration.IMigrationContext;
import com.tibco.bw.migration.IMigrationContextExtension;
import com.tibco.bw.migration.ISchemaComponentLocationXPathExpr;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.bpel.model.adapters.INamespaceMap;
import org.eclipse.bpel.model.util.BPELUtils;

public class RootBw6Change implements ISchemaComponentLocationXPathExpr {

    /**
     * Null until first needed, then cached so that later calls reuse one prefix.
     */
    private String prefix = null;

    private final String namespaceUri;
    private final String copybookRoot;
    private final String rootName;

    private final IMigrationContext context;

    RootBw6Change(String namespaceUri, String copybookRoot, String rootName, IMigrationContext context) {
        this.namespaceUri = namespaceUri;
        this.copybookRoot = copybookRoot;
        this.rootName = rootName;
        this.context = context;
    }
    
    public String getXPathExpression() {
        ensurePrefix();
        String s = new StringBuilder()
            .append('/')
            .append(rootName)
            .append('/')
            .append(prefix).append(':').append("copybook")
            .toString();
        // A root named CopybookSchema maps to the copybook element itself, and any other name
        // becomes its child. For example, Input, Rec and prefix dcp give /Input/dcp:copybook/Rec.
        if (!copybookRoot.equals("CopybookSchema")) {
            s += "/" + copybookRoot;
        }
        return s;
    }

    public Map<String, String> getPrefixToNamespaceMap() {
        ensurePrefix();
        Map<String, String> map = new HashMap<String, String>();
        map.put(prefix, namespaceUri);
        return map;
    }

    private void ensurePrefix() {
        if (prefix == null) {
            prefix = findFreePrefix(namespaceUri, context);
        }
    }

    // Returns "dcp", "dcp1", "dcp2", ... : the first prefix that is unbound in the process or already bound to the namespace.
    private static String findFreePrefix(String namespace, IMigrationContext context) {
        // The context must be an IMigrationContextExtension, or the cast throws
        // ClassCastException.
        INamespaceMap nsMap = BPELUtils.getNamespaceMap(((IMigrationContextExtension) context).get6xProcess());
        String candidate = "dcp";
        int i = 1;
        while (true) {
            String existing = (String) nsMap.get(candidate);
            // Reusing a prefix already bound to the same namespace avoids adding a second,
            // conflicting binding.
            if (existing == null || existing.equals(namespace)) {
                return candidate;
            }
            candidate = "dcp" + i++;
        }
    }

}
