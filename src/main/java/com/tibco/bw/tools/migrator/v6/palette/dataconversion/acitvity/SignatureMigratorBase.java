/*
 * Builds the change info that moves an activity's input and output schemas from the cobol2schema
 * namespace to the target namespace of the new signature's input element. It reads the copybook
 * reference from the activity's configuration and migrates it, then takes the copybook from the
 * migration context's resource set and resolves a namespace from it. A subclass supplies the root
 * element changes for that namespace. Each non-null input or output change is wrapped with the
 * same target-namespace change. A static helper finds the copybook root name in an old schema
 * element.
 */
package com.tibco.bw.tools.migrator.v6.palette.dataconversion.acitvity;

import com.tibco.amf.model.sharedresource.jndi.NamedResource;
import com.tibco.bw.migration.Bw5ActivityTypeSignatureChangeInfoFactory;
import com.tibco.bw.migration.IBw5xActivityTypeDynamicSignatureMigrator;
import com.tibco.bw.migration.IBw5xActivityTypeSignatureChangeInfo;
import com.tibco.bw.migration.IBw6ActivityTypeSignature;
import com.tibco.bw.migration.IMigrationContext;
import com.tibco.bw.migration.ISchemaChangeInfo;
import com.tibco.bw.migration.ISchemaComponentChange;
import com.tibco.bw.migration.ISchemaTargetNamespaceChange;
import com.tibco.bw.migration.SchemaChangeInfoFactory;
import com.tibco.bw.migration.SchemaTargetNamespaceChangeFactory;
import com.tibco.bw.plugin.config.ConfigProps;
import com.tibco.bw.sharedresource.copybook.model.copybook.Copybook;
import com.tibco.bw.sharedresource.dataconversion.design.builder.SchemaBuilder;
import com.tibco.bw.tools.migrator.v6.palette.dataconversion.sharedResource.XiNodeUtils;
import com.tibco.pe.model.ActivityReport;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.build.MutableMetaForeignAttribute;
import com.tibco.xml.schema.impl.DefaultElement;

import java.util.Iterator;

import org.eclipse.emf.common.util.URI;
import org.eclipse.xsd.XSDElementDeclaration;

public abstract class SignatureMigratorBase implements
		IBw5xActivityTypeDynamicSignatureMigrator {

	/**
	 * Left empty, so no signature changes are made through this method.
	 */
	public void migrateActivitySignature(IMigrationContext migrationContext,
			ConfigProps configProps, ActivityReport activityReport,
			IBw6ActivityTypeSignature newSignature) {
		 
	}

	public IBw5xActivityTypeSignatureChangeInfo getActivityTypeSignatureChangeInfo(
			ActivityReport activityReport, IBw6ActivityTypeSignature newSignature) {
		// This overload, which has no migration context, always reports no change.
		return null;
	}

	public IBw5xActivityTypeSignatureChangeInfo getActivityTypeSignatureChangeInfo(
			IMigrationContext migrationContext, ActivityReport activityReport,
			IBw6ActivityTypeSignature newSignature) {
		XSDElementDeclaration rootElm = newSignature
				.getActivityInputElementDecl();
		// One namespace-change object, from the fixed cobol2schema namespace to the new input
		// element's namespace, is shared by both change infos built below.
		ISchemaTargetNamespaceChange tnsChange = SchemaTargetNamespaceChangeFactory.eINSTANCE
				.createSchemaTargetNamespaceChange(
						"http://xmlns.tibco.com/cobol2schema", //$NON-NLS-1$
						rootElm.getTargetNamespace());

		XiNode configParms = activityReport.getActivity().getConfigParms();
		XiNode copybookNode = XiNodeUtils
				.getChildNode(configParms,
						"ae.palette.cobolpalette.sharedProperties.copybook"); //$NON-NLS-1$
		String copybookRef = null;
		Copybook copybook = null;
		// A missing copybook property leaves copybookRef and copybook null, so resolveSchemaNs
		// below receives null.
		if (copybookNode != null)
			copybookRef = copybookNode.getStringValue();
		if (copybookRef != null) {
			// The reference is rewritten before it is resolved against the target project
			// directory in getCopybook.
			copybookRef = ActivityBaseMigrator.migrateCopybookReference(copybookRef, false);
			copybook = getCopybook(migrationContext, copybookRef);
		}
		String namespace = SchemaBuilder.resolveSchemaNs(copybook);
		// Subclasses return null when nothing changes, else an array of at least two entries: index 0
		// for input, index 1 for output, either possibly null.
		ISchemaComponentChange[] rootChanges = createCopybookRootChange(
				namespace, activityReport, migrationContext);
		if (rootChanges == null)
			return null;
		ISchemaChangeInfo[] changeInfo = new ISchemaChangeInfo[2];

		if (rootChanges[0] != null) {
			changeInfo[0] = SchemaChangeInfoFactory.eINSTANCE
					.createSchemaChangeInfo(tnsChange);
			changeInfo[0].getSchemaChangeInfo().add(rootChanges[0]);
		}
		if (rootChanges[1] != null) {
			changeInfo[1] = SchemaChangeInfoFactory.eINSTANCE
					.createSchemaChangeInfo(tnsChange);
			changeInfo[1].getSchemaChangeInfo().add(rootChanges[1]);
		}
		// Example: rootChanges {x, null} yields an input-only change info, while {null, y} passes
		// a null input info together with the output info to the two-argument factory.
		if (changeInfo[0] == null && changeInfo[1] == null)
			// no significant changes
			return null;
		else if (changeInfo[1] == null)
			// output is unchanged
			return Bw5ActivityTypeSignatureChangeInfoFactory.eINSTANCE
					.createBw5ActivityTypeSignatureChangeInfo(changeInfo[0]);
		// else both input and output changed
		return Bw5ActivityTypeSignatureChangeInfoFactory.eINSTANCE
				.createBw5ActivityTypeSignatureChangeInfo(changeInfo[0],
						changeInfo[1]);
	}

	protected abstract ISchemaComponentChange[] createCopybookRootChange(
			String namespace, ActivityReport activityReport,
			IMigrationContext migrationContext);

	/**
	 * Returns the name of the first matching particle term in the element type's content model
	 * that has a foreign meta attribute in the cobol2schema namespace. It returns null for a
	 * non-DefaultElement, a type without a content model, or when no term matches.
	 */
	protected static String getBw5CopybookRoot(SmParticleTerm element) {
		if (!(element instanceof DefaultElement))
			return null;
		SmModelGroup model = ((DefaultElement) element).getType().getContentModel();
		if (model == null)
			return null;
		Iterator<SmParticle> i = model.getParticles();
		while (i.hasNext()) {
			SmParticleTerm term = i.next().getTerm();
			// copybook root is first child element with special meta-info
			if (term.getComponentType() == 1) {
				for (Iterator<?> j = term.getMetaForeignAttributes(); j
						.hasNext();) {
					// Each meta foreign attribute is cast to MutableMetaForeignAttribute, and the
					// first one whose namespace matches ends the whole search.
					if ("http://xmlns.tibco.com/cobol2schema"
							.equals(((MutableMetaForeignAttribute) j.next())
									.getNamespace()))
						return term.getName();
				}
			}
		}
		return null;
	}

	private Copybook getCopybook(IMigrationContext migrationContext,
			String value) {

		String targetProjectDir = migrationContext.getTargetProjectDir();
		// Joins the directory and reference with '/', e.g. "/ws/proj" and "Resources/a.copybook"
		// give a file URI for "/ws/proj/Resources/a.copybook".
		URI copybookURI = URI.createFileURI(targetProjectDir + '/' + value);
		// With loadOnDemand false, getResource only finds a resource already in the set. The first
		// content object is treated as the NamedResource whose configuration is the Copybook.
		NamedResource nr = (NamedResource) migrationContext
				.getResourceSet().getResource(copybookURI, false).getContents()
				.get(0);

		return (Copybook) nr.getConfiguration();
	}
}
