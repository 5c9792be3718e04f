/*
 * Builds the schema change for a parse activity's output tree. The BW5 path /Output/<root> is
 * paired with the BW6 path under the copybook element of the given namespace. It returns null when
 * the activity has no output type or no BW5 copybook root is found.
 */
package com.tibco.bw.tools.migrator.v6.palette.dataconversion.acitvity;

import com.tibco.bw.migration.IMigrationContext;
import com.tibco.bw.migration.ISchemaComponentChange;
import com.tibco.bw.migration.SchemaComponentChangeFactory;
import com.tibco.pe.model.ActivityReport;
import com.tibco.xml.schema.SmParticleTerm;

public class ParseSignatureMigrator extends SignatureMigratorBase {

	private static final String OUTPUT = "Output"; //$NON-NLS-1$

	@Override
	protected ISchemaComponentChange[] createCopybookRootChange(
			String copybookNamespace, ActivityReport activityReport, IMigrationContext context) {
		final SmParticleTerm rootNode = activityReport.getActivityOutputType();
		if (rootNode == null) {
			return null;
		}
		final String copybookRoot = getBw5CopybookRoot(rootNode);
		if (copybookRoot == null) {
			return null;
		}
		// The change goes in the second slot and the first slot stays null. The render migrator
		// fills the opposite slot for its input tree.
		return new ISchemaComponentChange[] {
				null,
				SchemaComponentChangeFactory.eINSTANCE.createSchemaComponentChange(
						new RootBw5Change(copybookRoot, OUTPUT), 
						new RootBw6Change(copybookNamespace, copybookRoot, OUTPUT, context))
			};
	}

}
