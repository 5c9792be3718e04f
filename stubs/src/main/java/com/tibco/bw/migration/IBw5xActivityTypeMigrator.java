// Stand-in for the migration tool's activity configuration migrator interface (the tool is not
// available).
package com.tibco.bw.migration;

import com.tibco.bw.migration.exceptions.UnSupportedMigrationException;
import com.tibco.bw.plugin.config.ConfigProps;
import com.tibco.pe.model.ActivityReport;

import org.eclipse.emf.ecore.EObject;

public interface IBw5xActivityTypeMigrator {

	EObject migrateActivity(IMigrationContext context, ConfigProps configProps, ActivityReport report)
			throws UnSupportedMigrationException;
}
