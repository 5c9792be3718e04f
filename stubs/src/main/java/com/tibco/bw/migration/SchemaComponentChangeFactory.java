// Stand-in for the migration tool's factory of schema component changes (the tool is not available).
package com.tibco.bw.migration;

public class SchemaComponentChangeFactory {

	public static final SchemaComponentChangeFactory eINSTANCE = new SchemaComponentChangeFactory();

	public ISchemaComponentChange createSchemaComponentChange(final ISchemaComponentLocationXPathExpr bw5,
			final ISchemaComponentLocationXPathExpr bw6) {
		return new ISchemaComponentChange() {
			public ISchemaComponentLocationXPathExpr getBw5Location() {
				return bw5;
			}

			public ISchemaComponentLocationXPathExpr getBw6Location() {
				return bw6;
			}
		};
	}
}
