/*
 * XML navigation helpers for XiNode trees, used while reading copybook configuration. Lookups
 * match child names by local name and return the first match in child order, or null, an empty
 * array or an empty list when nothing matches. getChildAtPath chains single-level lookups, and
 * getBoolean turns strings into flags with logged fallbacks.
 */
package com.tibco.bw.tools.migrator.v6.palette.dataconversion.sharedResource;

import com.tibco.bw.migration.ILogger;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

///-------------------------------------------------------------
/// Util Methods
///-------------------------------------------------------------

public class XiNodeUtils {

    /**
     * Checks the starting node itself by its full name, then its children by local name; with
     * recurse set, each non-matching child's subtree is searched depth-first before moving to the
     * next sibling.
     */
    public static XiNode getChildNode(XiNode xnArg, String childName, boolean recurse) {
        XiNode cn = null;
        if (xnArg.getName() != null && childName.equals(xnArg.getName().toString())) {
            cn = xnArg;
        } else {
            for (Iterator<XiNode> iter = xnArg.getChildren(); iter.hasNext();) {
                XiNode xnNextChild = (XiNode) iter.next();
                if (xnNextChild.getName() != null && childName.equals(xnNextChild.getName().localName)) {
                    cn = xnNextChild;
                    break;
                }
                if (recurse) {
                    cn = getChildNode(xnNextChild, childName, recurse);
                    if (cn != null) {
                        break;
                    }
                }
            }
        }
        return cn;

    }

    /**
     * Non-recursive form: only the node itself and its direct children are examined.
     */
    public static XiNode getChildNode(XiNode xnArg, String childName) {
        return getChildNode(xnArg, childName, false);
    }

    public static String getChildNodeValue(XiNode xnArg, String childName) {
        XiNode cn = getChildNode(xnArg, childName);
        String v = null;
        if (cn != null) {
            v = cn.getStringValue();
            // An empty text value is reported as null, so callers see "missing" and "empty" alike.
            if (v != null && v.isEmpty()) {
                v = null;
            }
        }
        return v;
    }

    /**
     * Only direct children are scanned, and every match is kept in document order.
     */
    public static List<XiNode> getChildNodeList(XiNode xnArg, String childName) {
        List<XiNode> l = new ArrayList<XiNode>();
        for (Iterator<XiNode> iter = xnArg.getChildren(); iter.hasNext();) {
            XiNode xnNextChild = (XiNode) iter.next();
            ExpandedName childNameNext = xnNextChild.getName();
            if (childNameNext != null && childName.equals(childNameNext.localName)) {
                l.add(xnNextChild);
            }
        }
        return l;
    }

    public static XiNode[] getChildNodes(XiNode xnArg, String childName) {
        List<XiNode> l = getChildNodeList(xnArg, childName);
        XiNode[] xa = new XiNode[l.size()];
        l.toArray(xa);
        return xa;
    }

    public static String[] getChildNodeValues(XiNode xnArg, String childName) {
        List<XiNode> l = getChildNodeList(xnArg, childName);

        String[] a = new String[l.size()];
        for (int i = 0; i < l.size(); i++) {
            XiNode xi = (XiNode) l.get(i);
            a[i] = xi.getStringValue();
        }
        return a;
    }

    public static XiNode getChildAtPath(XiNode xnASt, String xpath) {
        XiNode xn = xnASt;
        // A dotted path such as "config.encoding" is followed one level per segment; the first
        // missing segment stops the walk and null is returned.
        for (String s : xpath.split("\\.")) {
            xn = XiNodeUtils.getChildNode(xn, s);
            if (xn == null) {
                break;
            }
        }
        return xn;
    }

    /**
     * Only the exact lowercase strings "true" and "false" are accepted; null, "TRUE" or anything
     * else logs a warning and yields false, so the result is never null.
     */
    public static Boolean getBoolean(String att, String val, ILogger logger) {
        Boolean bln = null;
        switch (val == null ? "" : val) {
        case "true":
            bln = true;
            break;
        case "false":
            bln = false;
            break;
        default:
            String message = "\"" + att + "\": value \"" + val + "\" is invalid, replaced with \"false\"";
            bln = false;
            logger.warn(message);
        }
        return bln;
    }
}
