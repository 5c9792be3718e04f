/*
 * Migrates one legacy copybook shared resource into a copybook model, writes it as a
 * named-resource file and generates its schema in the target project. migrateAndWriteResource
 * reads the source either from a raw .cpy file (legacy form, when no XML node is given) or from
 * the XML "config" element. Both paths finish in applyConfigData, which turns the redefine and
 * override data gathered by CopybookConfigData into model entries. The logger field is set at the
 * start of migrateAndWriteResource and is used by the read and helper methods, so they must run
 * after it within that call.
 */
package com.tibco.bw.tools.migrator.v6.palette.dataconversion.sharedResource;

import com.tibco.amf.model.sharedresource.jndi.JndiFactory;
import com.tibco.amf.model.sharedresource.jndi.NamedResource;
import com.tibco.amf.model.sharedresource.jndi.NamedResourceDocument;
import com.tibco.amf.model.sharedresource.jndi.util.JndiResourceFactoryImpl;
import com.tibco.bw.migration.IBw5xSharedResourceTypeMigrator;
import com.tibco.bw.migration.ILogger;
import com.tibco.bw.migration.IMigrationContext;
import com.tibco.bw.migration.IMigrationContextExtension;
import com.tibco.bw.migration.exceptions.UnSupportedMigrationException;
import com.tibco.bw.migration.util.MigrationUtils;
import com.tibco.bw.plugin.config.ConfigProps;
import com.tibco.bw.sharedresource.copybook.model.copybook.Copybook;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookFactory;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookModelUtils;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookType;
import com.tibco.bw.sharedresource.copybook.model.copybook.DateFormat;
import com.tibco.bw.sharedresource.copybook.model.copybook.DayMonth;
import com.tibco.bw.sharedresource.copybook.model.copybook.FloatingPoint;
import com.tibco.bw.sharedresource.copybook.model.copybook.RedefElementValue;
import com.tibco.bw.sharedresource.copybook.model.copybook.RedefineGroup;
import com.tibco.bw.sharedresource.dataconversion.design.builder.SchemaBuilder;
import com.tibco.bw.sharedresource.dataconversion.design.extensionpoints.CopybookModelHelper;
import com.tibco.bw.sharedresource.dataconversion.design.utils.UiUtils;
import com.tibco.bw.tools.migrator.v6.palette.dataconversion.resources.Messages;
import com.tibco.copybook.parser.CopybookParserBase;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

public class CopybookMigrator implements IBw5xSharedResourceTypeMigrator {

	private ILogger logger;

	@Override
	public void migrateAndWriteResource(IMigrationContext context, String bw6ResourceName, String namespaceUri,
			String localName, String bw6ResourceLabel, ConfigProps configProperties, XiNode xmlNode)
			throws UnSupportedMigrationException {

		// The logger is stored before any reading because readXMLResource, sanitize and the config
		// data all log through this field.
		this.logger = context.getLogger();
		String cpyFile = context.getSourceDir() + "/" + localName + ".cpy";
		logger.info(Messages.getLocalMessage("migratingCopybook", cpyFile));

		Copybook copybook = CopybookFactory.eINSTANCE.createCopybook();
		// The namespace is generated from the freshly created model before any properties are read
		// into it.
		copybook.setNamespace(CopybookModelHelper.generateNS(copybook));

		if (xmlNode == null) {
			// Legacy shared resource.
			readLegacyResource(copybook, cpyFile);
		} else {
			// The resource name is passed in the slot labelled as the copybook file, so
			// parse-failure warnings report the resource name.
			readXMLResource(copybook, xmlNode, bw6ResourceName);
		}

		IProject project = ((IMigrationContextExtension) context).getProject();
		// Prepares the project for schema generation; it runs before buildSchema, which creates
		// the schema file in it.
		SchemaBuilder.addToProject(project);

		// Keeps the folder of bw6ResourceName (everything before its last slash) and places
		// localName.copybook there, e.g. "/ws/proj/Resources/X.res" with localName "Cb1" gives
		// "/ws/proj/Resources/Cb1.copybook".
		String l = bw6ResourceName.substring(0, bw6ResourceName.lastIndexOf("/"));
		l = l + "/" + localName + "." + "copybook";
		NamedResource namedResource = JndiFactory.eINSTANCE.createNamedResource();
		if (xmlNode != null) {
			// Only the XML form carries a description to copy; the legacy .cpy path leaves the
			// named resource without one.
			MigrationUtils.migrateSharedResourceDescription(namedResource, xmlNode);
		}
		writeResource(namedResource, context, copybook, l, bw6ResourceLabel);
		buildSchema(copybook, project, l, localName);
	}

	/**
	 * Turns the absolute resource path into a project-relative one by cutting off the project
	 * location, so resourceName must begin with that location.
	 */
	public void buildSchema(Copybook copybook, IProject project, String resourceName, String localName) {

		String schemaFilePath = resourceName;

		String projectPrefix = project.getLocation().toPortableString();
		// The project location may lack the leading slash that the resource path has
		if (schemaFilePath.startsWith("/") && (!projectPrefix.startsWith("/"))) {
			projectPrefix = "/" + projectPrefix;
		}
		// E.g. resource "/ws/proj/Resources/Cb1.copybook" and location "ws/proj" (made "/ws/proj",
		// 8 chars) leave "/Resources/Cb1.copybook".
		schemaFilePath = schemaFilePath.substring(projectPrefix.length());
		IFile schemaFile = project.getFile(schemaFilePath);
		SchemaBuilder.createCopybookSchema(schemaFile, copybook, localName);

	}

	public void readLegacyResource(Copybook copybook, String cpyFile) {
		// No parsed root definition exists for a legacy file, so the config data is built with
		// null and filled from the source text instead.
		CopybookConfigData config = new CopybookConfigData(null,logger);
		byte[] cpybytes = null;
		try {
			cpybytes = UiUtils.readBytesFromFile(new File(cpyFile));
		} catch (IOException e) {
			// A read failure is rethrown unchecked, aborting the migration rather than producing
			// an empty copybook.
			throw new RuntimeException(e);
		}
		// Decodes with the platform default charset.
		String copybookString = new String(cpybytes);
		config.readFromLegacy(copybookString, cpyFile);
		// merge must follow readFromLegacy so that the format flag and source code read below
		// reflect the merged settings.
		config.merge();

		copybook.setFixedFormat(config.isFixedFormat());
		copybook.setCopybook(config.getSourceCode());
		applyConfigData(copybook, config);
	}


	public void readXMLResource(Copybook copybook, XiNode xmlNode, String cpyFile)
			throws UnSupportedMigrationException {
		XiNode configNode = XiNodeUtils.getChildNode(xmlNode, "config", true);
		if (configNode == null) {
			logger.error(Messages.noConfigElementFound);
			throw new UnSupportedMigrationException(Messages.noConfigElementFound);
		}
		boolean floatSet = false;
		String floatValue = null;
		// Defaults set before the loop survive when the config has no dateFormat or legacyAlign
		// element, and are the values named in the "replaced with" warnings.
		copybook.setDateFormat(DateFormat.YYYY_XXXX);
		copybook.setLegacyAlign(true);

		for (Iterator iter = configNode.getChildren(); iter.hasNext();) {
			XiNode attrVal = (XiNode) iter.next();
			ExpandedName attName = attrVal.getName();
			if (attName == null) {
				continue;
			}
			String att = attName.toString();
			String val = attrVal.getStringValue();
			switch (att) {
			case "version":
			case "metadataVersion":
				// Ignored.
				break;
			case "copybook":
				copybook.setCopybook(sanitize(val));
				break;
			case "dataElement":
				copybook.setDataElement(val);
				break;
			case "origCopybook":
				copybook.setOrigCopybook(sanitize(val));
				break;
			case "copybookType":
				// Any value other than exactly "PL/1" or "RPG" yields COBOL, with no warning.
				CopybookType type = CopybookType.COBOL;
				switch (val) {
				case "PL/1":
					type = CopybookType.PL1;
					break;
				case "RPG":
					type = CopybookType.RPG;
					break;
				}
				copybook.setCopybookType(type);
				break;
			case "dayMonth":
				switch (val) {
				case "Day/month":
					copybook.setDayMonth(DayMonth.DAY_MONTH);
					break;
				case "Month/day":
					copybook.setDayMonth(DayMonth.MONTH_DAY);
					break;
				default:
					logger.warn(Messages.getLocalMessage("unexpectedReplacedWith", val, att, copybook.getDayMonth()));
				}
				break;
			case "dateFormat":
				switch (val) {
				case "YYYYXXXX":
					copybook.setDateFormat(DateFormat.YYYY_XXXX);
					break;
				case "XXXXYYYY":
					copybook.setDateFormat(DateFormat.XXXX_YYYY);
					break;
				case "YYYYXXX":
					copybook.setDateFormat(DateFormat.YYYY_XXX);
					break;
				case "XXXYYYY":
					copybook.setDateFormat(DateFormat.XXX_YYYY);
					break;
				default:
					logger.warn(Messages.getLocalMessage("unexpectedReplacedWith", val, att, copybook.getDateFormat()));
				}
				break;
			case "legacyAlign":
				copybook.setLegacyAlign(XiNodeUtils.getBoolean(att,val,logger));
				break;
			case "fixedFormat":
				copybook.setFixedFormat(XiNodeUtils.getBoolean(att,val,logger));
				break;
			case "float":
				// Only recorded here; the floating-point choice depends on the copybook type,
				// which may appear later in the config, so it is applied after the loop.
				floatValue = val;
				break;
			case "floatSet":
				floatSet = XiNodeUtils.getBoolean(att,val,logger);
				break;
			case "truncBin":
				copybook.setTruncBin(XiNodeUtils.getBoolean(att,val,logger));
				break;
			case "encoding":
				copybook.setEncoding(val);
				break;
			case "binaryOverrides":
			case "numericOverrides":
				// Read through the config data below.
				break;
			case "redefineGroups":
			case "modified":
				// Ignored.
				break;
			default:
				logger.warn(Messages.getLocalMessage("unexpectedProperty", att));
			}
		}
		// Runs after every element is read, when copybookType and both float values are final.
		applyFloatingPoint(copybook, floatSet, floatValue);

		// Parse the copybook to construct the data definition
		CopybookParserBase copybookParser = CopybookModelUtils.createCopybookParser(copybook);
		// Parsing needs copybook, dataElement and type already set; on failure the method returns
		// early, so no redefine groups or overrides are added.
		if (!copybookParser.parse(copybook.getDataElement())) {
			String message = Messages.getLocalMessage("copybookInvalid", cpyFile);
			logger.warn(message);
			return;
		}
		CopybookConfigData config = new CopybookConfigData(copybookParser.getRootDef(),logger);
		// Reads the redefine and override data against the parsed root definition, which is why
		// the config data is only built after a successful parse.
		config.read(configNode);
		config.merge();
		applyConfigData(copybook, config);
	}
	

	/**
	 * Appends to the model's existing lists without clearing them; redefine groups follow the
	 * iteration order of the table returned by the config data.
	 */
	private void applyConfigData(Copybook copybook, CopybookConfigData config) {
		CopybookFactory cf = CopybookFactory.eINSTANCE;
		EList<RedefineGroup> redefineGroups = copybook.getRedefineGroups();
		Map<String, RedefineData> redefinesTable = config.getRedefinesTable();
		for (RedefineData rd : redefinesTable.values()) {
			RedefineGroup redefineGroup = cf.createRedefineGroup();
			redefineGroup.setRedefinedField(rd.redefinedField);
			redefineGroup.setControlElement(rd.controlField);
			redefineGroup.setDefaultElement(rd.defaultField);

			// Control values are copied only when a control field is named; a group without one
			// keeps just its redefined and default fields.
			if (rd.controlField != null) {
				EList<RedefElementValue> redefElementValues = redefineGroup.getRedefElementValues();
				for (Map.Entry<String, String> entry : rd.controlValues.entrySet()) {
					RedefElementValue redefElementValue = cf.createRedefElementValue();
					redefElementValue.setRedefElement(entry.getKey());
					redefElementValue.setControlElementValue(entry.getValue());
					redefElementValues.add(redefElementValue);
				}
			}
			redefineGroups.add(redefineGroup);
		}
		
		HashSet<String> binaryOverrides = config.getBinaryOverrides();
		// A null override set adds nothing; otherwise every entry is appended.
		if (binaryOverrides != null) {
			EList<String> binOv = copybook.getBinaryOverrides();
			for (String b : binaryOverrides) {
				binOv.add(b);
			}
		}

		HashSet<String> numericOverrides = config.getNumericOverrides();
		if (numericOverrides != null) {
			EList<String> numOv = copybook.getNumericOverrides();
			for (String b : numericOverrides) {
				numOv.add(b);
			}
		}
	}

	private String sanitize(String val) {
		String sval = CopybookModelUtils.stripNonXMLChars(val);
		// A shorter result means characters were removed, which is the only case that warns; the
		// stripped text is used either way.
		if (sval.length() != val.length()) {
			logger.warn(Messages.copybookInvalidXmlChars);
		}
		return sval;
	}

	/**
	 * Chooses the float representation from the copybook type: COBOL uses IEEE unless floatSet is
	 * true, in which case the stored float value decides; PL1 always uses the float value; RPG is
	 * always IEEE; any other type keeps HEXADEC.
	 */
	private void applyFloatingPoint(Copybook copybook, boolean floatSet, String floatValue) {
		FloatingPoint floatPoint = FloatingPoint.HEXADEC;
		switch (copybook.getCopybookType()) {
		case COBOL:
			// For COBOL, IEEE unless a float value was explicitly set
			if (floatSet) {
				floatPoint = parseFloatingPoint(floatValue);
			} else {
				floatPoint = FloatingPoint.IEEE;
			}

			break;
		case PL1:
			floatPoint = parseFloatingPoint(floatValue);
			break;
		case RPG:
			floatPoint = FloatingPoint.IEEE;
			break;
		}
		copybook.setFloat(floatPoint);
	}

	private static FloatingPoint parseFloatingPoint(String sfloat) {
		// Only the exact string "ieee" maps to IEEE; null, "IEEE" or any other text gives HEXADEC.
		return "ieee".equals(sfloat) ? FloatingPoint.IEEE : FloatingPoint.HEXADEC;
	}

	private void writeResource(NamedResource namedResource, IMigrationContext context, Copybook copybook,
			String fileLocation, String serviceName) {
		namedResource.setConfiguration(copybook);
		namedResource.setType(CopybookModelUtils.COPYBOOK_QNAME);
		namedResource.setName(serviceName);

		JndiFactory factory = JndiFactory.eINSTANCE;
		NamedResourceDocument namedResourceDoc = factory.createNamedResourceDocument();
		namedResourceDoc.setNamedResource(namedResource);

		ResourceSet resourceSet = context.getResourceSet();
		// The factory is registered for the "copybook" extension before createResource so that the
		// .copybook path built earlier is handled by the JNDI resource factory.
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("copybook",new JndiResourceFactoryImpl());
		Resource resource = resourceSet.createResource(URI.createFileURI(fileLocation));
		resource.getContents().add(namedResource);
		// The resource is written right away, so the named resource must be fully configured
		// before this point.
		MigrationUtils.write(resource);
	}

}
