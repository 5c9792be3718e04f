/*
 * Gives the BW6 location of a copybook root: the direction element, then a prefixed copybook
 * element in the copybook namespace, then the root element. The prefix is chosen once from the BW6
 * process namespace map and then reused by both interface methods, so the XPath and the prefix map
 * always agree.
 */
package com.tibco.bw.tools.migrator.v6.palette.dataconversion.acitvity;

import com.tibco.bw.migration.IMigrationContext;
import com.tibco.bw.migration.IMigrationContextExtension;
import com.tibco.bw.migration.ISchemaComponentLocationXPathExpr;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.bpel.model.adapters.INamespaceMap;
import org.eclipse.bpel.model.util.BPELUtils;

/**
 * Take the bw5 XPath expression\namespace and change it in bw6.x to
 * that in bw6.x
 */
public class RootBw6Change implements ISchemaComponentLocationXPathExpr {

	/**
	 * Stays null until the first resolvePrefix call and is cached after that.
	 */
	private String prefix = null;
	private final String namespace;

	private final String copybookRoot;

	private final String direction;

	private final IMigrationContext context;

	RootBw6Change(String namespace, String copybookRoot, String direction,
			IMigrationContext context) {
		this.namespace = namespace;
		this.copybookRoot = copybookRoot;
		this.direction = direction;
		this.context = context;
	}

	@Override
	public String getXPathExpression() {
		resolvePrefix();
		// Bw6.x the copybook root always belongs to the copybook namespace
		String xpath;
		// Example: direction "Output", prefix "dcp" and root "Rec" give
		// "/Output/dcp:copybook/Rec".
		xpath = "/" + direction + "/" + this.prefix + ":" + "copybook";
		// A root named CopybookSchema stands for the copybook element itself, so no further step
		// is added.
		if (!copybookRoot.equals("CopybookSchema"))
			xpath += "/" + copybookRoot;
		return xpath;
	}

	@Override
	public Map<String, String> getPrefixToNamespaceMap() {
		resolvePrefix();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(this.prefix, this.namespace);
		return map;
	}

	private void resolvePrefix() {
		if (this.prefix != null) {
			return;
		}
		this.prefix = findFreePrefix(namespace, context);
	}

	private static String findFreePrefix(String namespace,
			IMigrationContext context) {
		// The context must also be an IMigrationContextExtension, otherwise this cast throws.
		INamespaceMap map = BPELUtils.getNamespaceMap(((IMigrationContextExtension)context).get6xProcess());
		String prefix = "dcp";
		// Candidates are tried in the order dcp, dcp1, dcp2 and so on. For example, if dcp is
		// bound to another namespace and dcp1 is unbound, the result is dcp1.
		int count = 1;
		String ns;
		// Take the first prefix that is unbound or already bound to this namespace
		while ((ns = (String) map.get(prefix)) != null && !ns.equals(namespace)) {
			prefix = "dcp" + count++;
		}
		return prefix;
	}

}
