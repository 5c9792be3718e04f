/*
 * Migrates BW5 parse-copybook activities into ParseCopybookData models. process first writes the
 * parse defaults: incomplete reads, incomplete text, empty nodes and ignore-invalid are off, and
 * trimStrings is on. It then runs the base pass, so any matching config child overrides those
 * defaults. processNode lets the base class handle shared properties first and looks at parse-only
 * names only when the base declines. createActivity builds the model through the registered model
 * helper when there is one, and through the EMF factory otherwise.
 */
package com.tibco.bw.tools.migrator.v6.palette.dataconversion.acitvity;

import com.tibco.bw.core.design.registry.model.BWActivityModelRegistry;
import com.tibco.bw.core.model.registry.activitymodel.BWActivityModelExtension;
import com.tibco.bw.design.api.BWActivityModelHelper;
import com.tibco.bw.migration.exceptions.UnSupportedMigrationException;
import com.tibco.bw.palette.dataconversion.model.dataconversion.ActivityBase;
import com.tibco.bw.palette.dataconversion.model.dataconversion.DataconversionFactory;
import com.tibco.bw.palette.dataconversion.model.dataconversion.DataconversionPackage;
import com.tibco.bw.palette.dataconversion.model.dataconversion.ParseCopybookData;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics.InputType;
import com.tibco.bw.tools.migrator.v6.palette.dataconversion.resources.Messages;
import com.tibco.bw.tools.migrator.v6.palette.dataconversion.sharedResource.XiNodeUtils;
import com.tibco.pe.model.ActivityReport;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;

public class ParseMigrator extends ActivityBaseMigrator {

	private static final String INPUT_TYPES= "inputTypes"; //$NON-NLS-1$
	
	/* This activity's defaults differ from the generic activity, so set before proceeding */
	@Override
	protected void process(XiNode config, ActivityBase activityBase, ActivityReport report) throws UnSupportedMigrationException {
		ParseCopybookData copybookData = (ParseCopybookData)activityBase;
		// These defaults must be written before super.process. Writing them afterwards would
		// overwrite values read from the config.
		copybookData.setAllowIncompleteRead(false);
		copybookData.setAllowIncompleteText(false);
		copybookData.setEmptyNodes(false);
		copybookData.setIgnoreInvalid(false);
		copybookData.setTrimStrings(true);
		
		super.process(config, copybookData, report);
		
	}

	@Override
	protected boolean processNode(ActivityBase activityBase, XiNode child) {
		// The base consumes nameless nodes and returns true for them, so childName is non-null
		// from here on.
		if (super.processNode(activityBase, child)) return true;
		final ParseCopybookData copybookData = (ParseCopybookData)activityBase;
		
		final ExpandedName childName = child.getName();

		final String localName = childName.getLocalName();
		final String value = child.getStringValue();
		switch (localName) {
		case "allowIncompleteText": {
			copybookData.setAllowIncompleteText(XiNodeUtils.getBoolean(localName, value, logger));
			return true;
		}
		case "allowIncompleteRead": {
			copybookData.setAllowIncompleteRead(XiNodeUtils.getBoolean(localName, value, logger));
			return true;
		}
		case "trimStrings": {
			copybookData.setTrimStrings(XiNodeUtils.getBoolean(localName, value, logger));
			return true;
		}
		case "emptyNodes": {
			copybookData.setEmptyNodes(XiNodeUtils.getBoolean(localName, value, logger));
			return true;
		}
		case "ignoreInvalid": {
			copybookData.setIgnoreInvalid(XiNodeUtils.getBoolean(localName, value, logger));
			return true;
		}
		// Input type is not preset in process, so when no inputTypes child exists it keeps
		// whatever value createActivity produced.
		case INPUT_TYPES: {
			// Matching is exact and case-sensitive. For example, "file" is not recognised, becomes
			// BYTES and logs a warning.
			switch (value) {
			case "File":
				copybookData.setInputType(InputType.FILE.defaultValue);
				break;
			case "Bytes":
				copybookData.setInputType(InputType.BYTES.defaultValue);
				break;
			default: {
				copybookData.setInputType(InputType.BYTES.defaultValue);
				logger.warn(Messages.getLocalMessage("unexpectedReplacedWith", value, INPUT_TYPES, copybookData.getInputType()));
				break;
			}
			}
			return true;
		}
		default: {
			// Unknown names return false, so subclasses or callers can tell that the child was not
			// consumed.
			return false;
		}
		}
	
	}
	
	@Override
	protected ParseCopybookData createActivity() {
		logger.info(Messages.creatingParseActivity);
		
		// The registry lookup is keyed by the EMF class of ParseCopybookData.
		BWActivityModelExtension extension = BWActivityModelRegistry.INSTANCE.getExtension(
				DataconversionPackage.eINSTANCE.getParseCopybookData());
		BWActivityModelHelper modelHelper = null;
		if(extension!=null){
			modelHelper = extension.getModelHelper();
		}
		ActivityBase activityBase=null;
		if(modelHelper!=null){
			activityBase=(ActivityBase)modelHelper.createInstance();
		}else{
			// This fallback is taken when no extension is registered or the extension has no model
			// helper.
			activityBase = DataconversionFactory.eINSTANCE.createParseCopybookData();
		}
		// The cast requires the helper's instance to be a ParseCopybookData.
		return (ParseCopybookData) activityBase;
	}

}
