/*
 * Gives the BW5 location of a copybook root as an XPath with no namespace: the direction element
 * followed by the root name.
 */
package com.tibco.bw.tools.migrator.v6.palette.dataconversion.acitvity;

import com.tibco.bw.migration.ISchemaComponentLocationXPathExpr;

import java.util.Map;

final class RootBw5Change implements ISchemaComponentLocationXPathExpr {

	private final String copybookRoot;

	private String direction;

	RootBw5Change(String copybookRoot, String direction) {
		this.copybookRoot = copybookRoot;
		this.direction = direction;
	}

	@Override
	public String getXPathExpression() {
		// Note the copybook root does NOT belong to any namespace in Bw5.x
		return "/" + this.direction + "/" + this.copybookRoot;
	}

	@Override
	public Map<String, String> getPrefixToNamespaceMap() {
		// No namespace map is returned because the path uses no prefixes.
		return null;
	}

}
