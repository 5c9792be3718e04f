/*
 * Builds the schema change for a render activity's input tree. The BW5 path /Input/<root> is
 * paired with its BW6 location under the copybook element. It returns null when there is no input
 * type or no BW5 copybook root is found.
 */
package com.tibco.bw.tools.migrator.v6.palette.dataconversion.acitvity;

import com.tibco.bw.migration.IMigrationContext;
import com.tibco.bw.migration.ISchemaComponentChange;
import com.tibco.bw.migration.SchemaComponentChangeFactory;
import com.tibco.pe.model.ActivityReport;
import com.tibco.xml.schema.SmParticleTerm;

public class RenderSignatureMigrator extends SignatureMigratorBase {

	private static final String INPUT = "Input"; //$NON-NLS-1$

	@Override
	protected ISchemaComponentChange[] createCopybookRootChange(
			String copybookNamespace, ActivityReport activityReport, IMigrationContext context) {
		final SmParticleTerm rootNode = activityReport.getActivityInputType();
		if (rootNode == null) {
			return null;
		}
		final String copybookRoot = getBw5CopybookRoot(rootNode);
		if (copybookRoot == null) {
			return null;
		}
		// The change goes in the first slot and the second slot stays null, which is the mirror of
		// the parse migrator's output change.
		return new ISchemaComponentChange[] { 
			SchemaComponentChangeFactory.eINSTANCE.createSchemaComponentChange(
					new RootBw5Change(copybookRoot, INPUT), 
					new RootBw6Change(copybookNamespace, copybookRoot, INPUT, context)),
					null };
	}

}
