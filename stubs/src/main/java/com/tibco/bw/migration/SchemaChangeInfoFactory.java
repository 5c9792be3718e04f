// Stand-in for the migration tool's factory of schema change infos (the tool is not available).
package com.tibco.bw.migration;

import java.util.ArrayList;
import java.util.List;

public class SchemaChangeInfoFactory {

	public static final SchemaChangeInfoFactory eINSTANCE = new SchemaChangeInfoFactory();

	public ISchemaChangeInfo createSchemaChangeInfo(final ISchemaTargetNamespaceChange namespaceChange) {
		final List<ISchemaComponentChange> changes = new ArrayList<ISchemaComponentChange>();
		return new ISchemaChangeInfo() {
			public ISchemaTargetNamespaceChange getTargetNamespaceChange() {
				return namespaceChange;
			}

			public List<ISchemaComponentChange> getSchemaChangeInfo() {
				return changes;
			}
		};
	}
}
