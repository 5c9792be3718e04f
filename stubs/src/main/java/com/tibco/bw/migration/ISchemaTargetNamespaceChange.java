// Stand-in for the migration tool's target namespace change (the tool is not available).
package com.tibco.bw.migration;

public interface ISchemaTargetNamespaceChange {

	String getOldNamespace();

	String getNewNamespace();
}
