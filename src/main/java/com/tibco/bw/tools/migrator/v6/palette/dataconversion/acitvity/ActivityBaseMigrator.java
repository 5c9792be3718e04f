/*
 * Turns the BW5 configuration of a data-conversion activity into a new BW6 activity model.
 * migrateActivity finds the "config" child of the activity parameters and asks the subclass for an
 * empty model through createActivity. process then hands each config child to processNode.
 * processNode sets the properties that all these activities share and returns false for names it
 * does not know, so subclass overrides can handle them. The encodingDisp1Set flag is instance
 * state that is shared by process and processNode, and process resets it at the start of each
 * pass.
 */
package com.tibco.bw.tools.migrator.v6.palette.dataconversion.acitvity;

import com.tibco.bw.migration.IBw5xActivityTypeMigrator;
import com.tibco.bw.migration.ILogger;
import com.tibco.bw.migration.IMigrationContext;
import com.tibco.bw.migration.exceptions.UnSupportedMigrationException;
import com.tibco.bw.migration.util.NCNameUtils;
import com.tibco.bw.palette.dataconversion.model.dataconversion.ActivityBase;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics.Delimiter;
import com.tibco.bw.plugin.config.ConfigProps;
import com.tibco.bw.tools.migrator.v6.palette.dataconversion.resources.Messages;
import com.tibco.bw.tools.migrator.v6.palette.dataconversion.sharedResource.XiNodeUtils;
import com.tibco.pe.model.ActivityReport;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;

import java.util.Iterator;

import org.eclipse.emf.ecore.EObject;

public abstract class ActivityBaseMigrator implements
		IBw5xActivityTypeMigrator {

	/**
	 * Assigned at the start of migrateActivity and read later by createActivity and processNode in
	 * subclasses, so it is null until a migration starts.
	 */
	protected ILogger logger;

	private static final String DELIMITER = "delimiter"; //$NON-NLS-1$

	protected static final String BW5_COPYBOOK_REFERENCE = "ae.palette.cobolpalette.sharedProperties.copybook"; //$NON-NLS-1$

	/**
	 * Records whether the current config pass met an encodingDisp1 child, which decides whether
	 * process must supply a default afterwards.
	 */
	private boolean encodingDisp1Set;

	public EObject migrateActivity(IMigrationContext context, ConfigProps stub, ActivityReport report) throws UnSupportedMigrationException {
		logger = context.getLogger();
		logger.info(Messages.getLocalMessage("migratingActivity", report.getName()));
		XiNode config = XiNodeUtils.getChildNode(report.getActivity().getConfigParms(), "config");
		if  ( config == null ) {
			logger.warn(Messages.getLocalMessage("noConfigElementFound", report.getName()));
			// Without a config element no model is created and the whole activity migration is
			// abandoned.
			throw new UnSupportedMigrationException(Messages.getLocalMessage("noConfigElementFound", report.getName()));
		}

		ActivityBase activityBase = createActivity();
		
		process(config, activityBase, report);
		
		return activityBase;
	}

	protected void process(XiNode config, ActivityBase activityBase, ActivityReport report) throws UnSupportedMigrationException {
		// Reset on every pass, so that a flag left over from an earlier activity cannot suppress
		// the default.
		encodingDisp1Set = false;
		for( Iterator it = config.getChildren(); it.hasNext(); ) {
			final XiNode child = (XiNode)it.next();
			processNode(activityBase, child);
		}
		/* If the configuration carries no encodingDisp1 property,
		 * the display encoding is set to the encoding in use.
		 */
		if ( !encodingDisp1Set ) {
			// This runs after the loop, so it copies whichever encoding value was set last,
			// whatever the order of the children. For example, a config with only encoding=Cp037
			// ends with encodingDisp1=Cp037.
			activityBase.setEncodingDisp1(activityBase.getEncoding());
		}
	}
	
	/**
	 * Returns true when the child is consumed. Nameless nodes are consumed and skipped. process
	 * ignores the result, so an unrecognised child is simply dropped.
	 */
	protected boolean processNode(ActivityBase activityBase, XiNode child) {
		final ExpandedName childName = child.getName();
		if (childName == null) {
			return true;
		}
		final String localName = childName.getLocalName();
		final String value = child.getStringValue();
		switch (localName) {
		case "encoding": {
			activityBase.setEncoding(value);
			return true;
		}
		case "encodingDisp1": {
			encodingDisp1Set = true;
			activityBase.setEncodingDisp1(value);
			return true;
		}
		case BW5_COPYBOOK_REFERENCE: {
			// Copybook references become the dotted mapping form here, because migrateToMapping is
			// true.
			String copybookReference = migrateCopybookReference(value, true);			
			activityBase.setCopybookReference(copybookReference);
			return true;
		}
		case "bigEndian": {
			activityBase.setBigEndian(XiNodeUtils.getBoolean(localName, value, logger));
			return true;
		}
		case "multipleRecords": {
			activityBase.setMultipleRecords(XiNodeUtils.getBoolean(localName, value, logger));
			return true;
		}
		// Only the four exact labels are recognised. Any other text, for example "Tab", becomes
		// NONE and produces a warning.
		case DELIMITER : {		
			switch ( value ) {
			case "None" : 
				activityBase.setDelimiter(Delimiter.NONE.defaultValue); break;
			case "Carriage Return/Line Feed" : 
				activityBase.setDelimiter(Delimiter.CARRIAGE_RETURN_LINE_FEED.defaultValue); break;
			case "New Line" : 
				activityBase.setDelimiter(Delimiter.NEW_LINE.defaultValue); break;
			case "Carriage Return" : 
				activityBase.setDelimiter(Delimiter.CARRIAGE_RETURN.defaultValue); break;
			default: {
				activityBase.setDelimiter(Delimiter.NONE.defaultValue);
				logger.warn(Messages.getLocalMessage("unexpectedReplacedWith", value, DELIMITER, activityBase.getDelimiter()));
			}
			}
			/* Always 'Consume' the delimiter property */
			return true;
		}
		default: {
			return false;
		}
		}
	}
		
	protected abstract ActivityBase createActivity();

	/*
	 * Given a copybook reference use this to compute the FQR value
	 */
	public static String migrateCopybookReference(final String value, boolean migrateToMapping) {
		/* Drop the four-character file extension */
		final String safeName = NCNameUtils.makeFilePathNCNameCompliant(value);
		// The last four characters are removed without checking them, so the value is assumed to
		// end in a four-character extension such as ".ntv".
		final String bw5Ref = safeName.substring(0, safeName.length() - ".ntv".length());
		/* For a mapping the FQR is the '.' separated path, otherwise the path gets a '.copybook' suffix */
		final String migratedRef;
		// Only one leading slash is removed.
		if (bw5Ref.startsWith("/")) {
			migratedRef = bw5Ref.substring(1);
		} else {
			migratedRef = bw5Ref;
		}
		final String bw6Ref;
		// Example: "/Shared/Payroll.ntv" (assumed to be left unchanged by the NCName step) becomes
		// "Shared/Payroll". With mapping it then becomes "Shared.Payroll", and without mapping it
		// becomes "Shared/Payroll.copybook".
		if ( migrateToMapping ) {
			bw6Ref = migratedRef.replace("/", ".").replace("\\",".");
		} else {	
			bw6Ref = migratedRef + "." + "copybook";
		}
		return bw6Ref;
	}

}
