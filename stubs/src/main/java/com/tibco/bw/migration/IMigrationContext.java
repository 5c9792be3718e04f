// Stand-in for the migration tool's context interface (the tool is not available): what the tool
// hands each migrator about the project being migrated.
package com.tibco.bw.migration;

import org.eclipse.emf.ecore.resource.ResourceSet;

public interface IMigrationContext {

	ILogger getLogger();

	/** The folder of the previous-version project. */
	String getSourceDir();

	/** The folder of the current-version project being written. */
	String getTargetProjectDir();

	/** The resource set that holds the resources written during the migration. */
	ResourceSet getResourceSet();
}
