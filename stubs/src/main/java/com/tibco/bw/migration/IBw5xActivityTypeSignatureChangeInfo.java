// Stand-in for the migration tool's signature change info of one activity (the tool is not
// available): the changes of its input schema and of its output schema, either may be null.
package com.tibco.bw.migration;

public interface IBw5xActivityTypeSignatureChangeInfo {

	ISchemaChangeInfo getInputChangeInfo();

	ISchemaChangeInfo getOutputChangeInfo();
}
