// Stand-in for the migration tool's factory of target namespace changes (the tool is not available).
package com.tibco.bw.migration;

public class SchemaTargetNamespaceChangeFactory {

	public static final SchemaTargetNamespaceChangeFactory eINSTANCE = new SchemaTargetNamespaceChangeFactory();

	public ISchemaTargetNamespaceChange createSchemaTargetNamespaceChange(final String oldNamespace,
			final String newNamespace) {
		return new ISchemaTargetNamespaceChange() {
			public String getOldNamespace() {
				return oldNamespace;
			}

			public String getNewNamespace() {
				return newNamespace;
			}
		};
	}
}
