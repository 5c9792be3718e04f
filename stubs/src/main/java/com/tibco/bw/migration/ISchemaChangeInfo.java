// Stand-in for the migration tool's schema change info (the tool is not available): one namespace
// change and the component changes under it.
package com.tibco.bw.migration;

import java.util.List;

public interface ISchemaChangeInfo {

	ISchemaTargetNamespaceChange getTargetNamespaceChange();

	/** The component changes; the list can be added to. */
	List<ISchemaComponentChange> getSchemaChangeInfo();
}
