// Stand-in for the migration tool's extended context interface (the tool is not available): the
// target project and the process being migrated.
package com.tibco.bw.migration;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EObject;

public interface IMigrationContextExtension extends IMigrationContext {

	IProject getProject();

	/** The current-version process that the activity being migrated goes into. */
	EObject get6xProcess();
}
