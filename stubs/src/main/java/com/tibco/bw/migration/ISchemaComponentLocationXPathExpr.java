// Stand-in for the migration tool's schema location interface (the tool is not available): an
// XPath to a schema component with the prefixes it uses.
package com.tibco.bw.migration;

import java.util.Map;

public interface ISchemaComponentLocationXPathExpr {

	String getXPathExpression();

	/** Null when the expression uses no prefixes. */
	Map<String, String> getPrefixToNamespaceMap();
}
