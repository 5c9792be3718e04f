package com.tibco.bw.tools.migrator.v6.palette.dataconversion.acitvity;

import com.tibco.bw.core.design.registry.model.BWActivityModelRegistry;
import com.tibco.bw.core.model.registry.activitymodel.BWActivityModelExtension;
import com.tibco.bw.design.api.BWActivityModelHelper;
import com.tibco.bw.migration.exceptions.UnSupportedMigrationException;
import com.tibco.bw.palette.dataconversion.model.dataconversion.ActivityBase;
import com.tibco.bw.palette.dataconversion.model.dataconversion.DataconversionFactory;
import com.tibco.bw.palette.dataconversion.model.dataconversion.DataconversionPackage;
import com.tibco.bw.palette.dataconversion.model.dataconversion.RenderCopybookData;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics.AsciiZoned;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics.FillerChar;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics.RenderAs;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics.RenderMissingNum;
import com.tibco.bw.tools.migrator.v6.palette.dataconversion.resources.Messages;
import com.tibco.bw.tools.migrator.v6.palette.dataconversion.sharedResource.XiNodeUtils;
import com.tibco.pe.model.ActivityReport;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;

/**
 * Migrates BW5 render-copybook activities into RenderCopybookData models. process presets
 * renderMissingNum to TYPE_DEFAULTS and asciiZoned to STRICT, then runs the base pass so that
 * config values override them. processNode handles render-only names only after the base class
 * declines a child. Each enumerated setting maps exact, case-sensitive labels and falls back to a
 * fixed value with a warning. createActivity chooses between the registered model helper and the
 * EMF factory, in the same way as the parse migrator.
 */
public class RenderMigrator extends ActivityBaseMigrator {

	/**
	 * These element names serve both as switch labels and as the property name in fallback
	 * warnings.
	 */
	private static final String FILLER_CHARS = "fillerChars"; //$NON-NLS-1$
	private static final String RENDER_MISSING_NUM = "renderMissingNum"; //$NON-NLS-1$
	private static final String RENDER_AS = "renderAs"; //$NON-NLS-1$
	private static final String ASCII_ZONED_FORMAT = "asciiZonedFormat"; //$NON-NLS-1$

	@Override
	protected void process(XiNode config, ActivityBase activityBase, ActivityReport report) throws UnSupportedMigrationException {
		RenderCopybookData renderActivityBase = (RenderCopybookData)activityBase;
		// Only these two properties are preset. Truncate, ibmiSignNibbles, fillerChars and
		// renderAs keep the model's initial values when the config omits them.
		renderActivityBase.setRenderMissingNum(RenderMissingNum.TYPE_DEFAULTS.defaultValue);
		renderActivityBase.setAsciiZoned(AsciiZoned.STRICT.defaultValue);
		super.process(config, activityBase, report);
	}

	@Override
	protected boolean processNode(ActivityBase activityBase, XiNode child) {
		// The base handles shared and nameless nodes first, which guarantees childName is non-null
		// below.
		if (super.processNode(activityBase, child)) return true; 
		final RenderCopybookData renderActivityBase = ((RenderCopybookData)activityBase);
		final ExpandedName childName = child.getName();
		final String localName = childName.getLocalName();
		final String value = child.getStringValue();
		switch (localName) {
			case "truncate": {
				renderActivityBase.setTruncate(XiNodeUtils.getBoolean(localName, value, logger));
				return true;
			}
			case "ibmiSignNibbles": {
				renderActivityBase.setIbmiSignNibbles(XiNodeUtils.getBoolean(localName, value, logger));
				return true;
			}
			case FILLER_CHARS:{
				// Only "NULL" and "Space" are recognised. For example, "space" falls back to NULL
				// with a warning.
				switch (value) {
					case "NULL":
						renderActivityBase.setFillerChars(FillerChar.NULL.defaultValue);
						break;
					case "Space":
						renderActivityBase.setFillerChars(FillerChar.SPACE.defaultValue);
						break;
					default: {
						renderActivityBase.setFillerChars(FillerChar.NULL.defaultValue);
						logger.warn(Messages.getLocalMessage("unexpectedReplacedWith", value, FILLER_CHARS, renderActivityBase.getFillerChars()));
						break;
					}
				}
				return true;
			}
			case RENDER_MISSING_NUM: {
				// Any label other than the two known ones falls back to TYPE_DEFAULTS, which is
				// the same value process preset.
				switch (value) {
					case "typeDefaults":
						renderActivityBase.setRenderMissingNum(RenderMissingNum.TYPE_DEFAULTS.defaultValue);
						break;
					case "lowValues":
						renderActivityBase.setRenderMissingNum(RenderMissingNum.LOW_VALUES.defaultValue);
						break;
					default: {
						renderActivityBase.setRenderMissingNum(RenderMissingNum.TYPE_DEFAULTS.defaultValue);
						logger.warn(Messages.getLocalMessage("unexpectedReplacedWith", value, RENDER_MISSING_NUM, renderActivityBase.getRenderMissingNum()));
						break;
					}
				}
				return true;
			}
			case RENDER_AS: {
				// Lowercase labels only: "Bytes" would fall back to BYTES and log a warning.
				switch (value) {
					case "bytes":
						renderActivityBase.setRenderAs(RenderAs.BYTES.defaultValue);
						break;
					case "string":
						renderActivityBase.setRenderAs(RenderAs.STRING.defaultValue);
						break;
					default: {
						renderActivityBase.setRenderAs(RenderAs.BYTES.defaultValue);
						logger.warn(Messages.getLocalMessage("unexpectedReplacedWith", value, RENDER_AS, renderActivityBase.getRenderAs()));
						break;
					}
				}
				return true;
			}
			case ASCII_ZONED_FORMAT: {
				// Unknown labels fall back to STRICT, which matches the preset in process.
				switch (value) {
					case "strict":
						renderActivityBase.setAsciiZoned(AsciiZoned.STRICT.defaultValue);
						break;
					case "modified":
						renderActivityBase.setAsciiZoned(AsciiZoned.MODIFIED.defaultValue);
						break;
					default: {
						renderActivityBase.setAsciiZoned(AsciiZoned.STRICT.defaultValue);
						logger.warn(Messages.getLocalMessage("unexpectedReplacedWith", value, ASCII_ZONED_FORMAT, renderActivityBase.getAsciiZoned()));
						break;
					}
				}
				return true;
			}
		default:
			// False reports that the child was not consumed. The base process loop ignores this,
			// so the child is dropped.
			return false;
		}
	}

	@Override
	protected RenderCopybookData createActivity() {
		logger.info(Messages.creatingRenderActivity);
		// The registry lookup is keyed by the EMF class of RenderCopybookData.
		BWActivityModelExtension extension = BWActivityModelRegistry.INSTANCE.getExtension(
				DataconversionPackage.eINSTANCE.getRenderCopybookData());
		BWActivityModelHelper modelHelper = null;
		if(extension!=null){
			modelHelper = extension.getModelHelper();
		}
		ActivityBase activityBase=null;
		if(modelHelper!=null){
			activityBase=(ActivityBase)modelHelper.createInstance();
		}else{
			// This fallback is used when no extension or model helper is registered.
			activityBase = DataconversionFactory.eINSTANCE.createRenderCopybookData();
		}
		// The cast requires the helper's instance to be a RenderCopybookData.
		return (RenderCopybookData)activityBase;
	}

}
