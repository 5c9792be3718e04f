// Stand-in for the migration tool's shared resource migrator interface (the tool is not available).
package com.tibco.bw.migration;

import com.tibco.bw.migration.exceptions.UnSupportedMigrationException;
import com.tibco.bw.plugin.config.ConfigProps;
import com.tibco.xml.datamodel.XiNode;

public interface IBw5xSharedResourceTypeMigrator {

	void migrateAndWriteResource(IMigrationContext context, String bw6ResourceName, String namespaceUri,
			String localName, String bw6ResourceLabel, ConfigProps configProperties, XiNode xmlNode)
			throws UnSupportedMigrationException;
}
