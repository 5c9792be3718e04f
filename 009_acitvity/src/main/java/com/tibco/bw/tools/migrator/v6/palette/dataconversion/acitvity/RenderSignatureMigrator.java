/*
 * Builds the single schema-location change for this activity. The copybook root name read from the
 * activity's input type is placed under the Input element twice: once in the old unprefixed path
 * and once in the new namespaced path. The two paths are paired into one change.
 */
package com.tibco.bw.tools.migrator.v6.palette.dataconversion.acitvity;

import com.tibco.bw.migration.IMigrationContext;
import com.tibco.bw.migration.ISchemaComponentChange;
import com.tibco.bw.migration.SchemaComponentChangeFactory;
import com.tibco.pe.model.ActivityReport;
import com.tibco.xml.schema.SmParticleTerm;

public class RenderSignatureMigrator extends SignatureMigratorBase {

    private static final String INPUT = "Input";

    @Override
    protected ISchemaComponentChange[] createCopybookRootChange(String namespaceUri, ActivityReport activityReport, IMigrationContext context) {

        SmParticleTerm input = activityReport.getActivityInputType();
        // Without an input type or a copybook root name there is nothing to relocate, so null is
        // returned instead of an array.
        if (input == null) {
            return null;
        }

        String oldCopybookRootName = getBw5CopybookRoot(input);
        if (oldCopybookRootName == null) {
            return null;
        }

    	RootBw5Change renderChange = new RootBw5Change(oldCopybookRootName, INPUT);
        RootBw6Change transformRoot = new RootBw6Change(namespaceUri, oldCopybookRootName, INPUT, context);
        // The old/new pair fills the first slot, and the second slot of the two-element array is
        // left null.
        return new ISchemaComponentChange[] {
            SchemaComponentChangeFactory.eINSTANCE.createSchemaComponentChange(
                renderChange, transformRoot), null
        };
    }

}
