// Stand-in for the migration tool's activity signature migrator interface (the tool is not
// available): the schema changes the tool applies to the mappings of a migrated activity.
package com.tibco.bw.migration;

import com.tibco.bw.plugin.config.ConfigProps;
import com.tibco.pe.model.ActivityReport;

public interface IBw5xActivityTypeDynamicSignatureMigrator {

	void migrateActivitySignature(IMigrationContext context, ConfigProps configProps, ActivityReport report,
			IBw6ActivityTypeSignature newSignature);

	IBw5xActivityTypeSignatureChangeInfo getActivityTypeSignatureChangeInfo(ActivityReport report,
			IBw6ActivityTypeSignature newSignature);

	IBw5xActivityTypeSignatureChangeInfo getActivityTypeSignatureChangeInfo(IMigrationContext context,
			ActivityReport report, IBw6ActivityTypeSignature newSignature);
}
