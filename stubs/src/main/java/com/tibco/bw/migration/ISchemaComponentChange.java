// Stand-in for the migration tool's schema component change (the tool is not available): where a
// component was in the previous version's schema and where it is now.
package com.tibco.bw.migration;

public interface ISchemaComponentChange {

	ISchemaComponentLocationXPathExpr getBw5Location();

	ISchemaComponentLocationXPathExpr getBw6Location();
}
