/*
 * Derives the render activity's input, output and fault schemas from its settings and referenced
 * copybook. The input links to the copybook's record structure through the ref element, along with
 * character-set overrides, a record delimiter and an enumerated ascii zoned format; the output
 * reports the record count and the rendered data. Both methods return null when no copybook is
 * configured and otherwise build, compile and resolve a fresh schema under their own namespace.
 */
package com.tibco.bw.palette.dataconversion.design.extensionpoints;

import com.tibco.bw.model.activityconfig.Configuration;
import com.tibco.bw.palette.dataconversion.model.dataconversion.RenderCopybookData;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.EnumMember;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics.AsciiZoned;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics.RenderAs;
import com.tibco.bw.sharedresource.copybook.model.copybook.Copybook;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookType;
import com.tibco.bw.sharedresource.copybook.model.copybook.XsdTypeNames;
import com.tibco.bw.sharedresource.dataconversion.design.utils.SchemaUtils;

import java.util.List;

import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSimpleTypeDefinition;

/**
 * Signature definition for Render activity 
 *
 */
public class RenderSignature extends ActivityBaseSignature { 
	
	@Override
	public XSDElementDeclaration getInputType(Configuration elementSchemaDefinition) {
		final RenderCopybookData activity = (RenderCopybookData) getDefaultEMFConfigObject(elementSchemaDefinition);
		
		Copybook copybook = checkCopybook(activity);
		if( copybook == null) return null;

		final String namespace = createNamespace("http://xmlns.tibco.com/dataconversion/RenderInput", elementSchemaDefinition);
		final SchemaUtils.TypeDescriptor type = SchemaUtils.initSchema(namespace, getInputTypeRootName());
		
		final XSDSchema schema = type.schema;
		final XSDModelGroup mg = type.model;
		
		final CopybookType ctype = copybook.getCopybookType();
		// Only a COBOL copybook, matched by numeric type value, adds the forceCharacterSetDisp1
		// override.
		boolean COBOLType = ( CopybookType.COBOL.getValue() == ctype.getValue() );

		SchemaUtils.createSimpleTypedElement(schema, mg, XsdTypeNames.STRING_TYPE, "forceCharacterSet", false);
		
		if(COBOLType){
			SchemaUtils.createSimpleTypedElement(schema, mg, XsdTypeNames.STRING_TYPE, "forceCharacterSetDisp1", false);
		}
		
		SchemaUtils.createSimpleTypedElement(schema, mg, XsdTypeNames.BASE64_BINARY_TYPE, "recordDelimiter", false);
		
		
		// asciiZonedFormat is typed by a new simple type in the schema's target namespace that
		// restricts the string type to enumeration facets taken from AsciiZoned's default values.
		XSDSimpleTypeDefinition simpleType = SchemaUtils.getSimpleType(schema, XsdTypeNames.STRING_TYPE);
		XSDSimpleTypeDefinition restrict = SchemaUtils.createSimpleType(schema.getTargetNamespace());
		restrict.setBaseTypeDefinition(simpleType);
		SchemaUtils.addEnumFacets(restrict, AsciiZoned.instance.getDefaultValues());
		SchemaUtils.createTypedElement(schema, mg, restrict, "asciiZonedFormat", true, false);
		
		
		// As in the parse output, the ref placeholder is added before compiling and resolved
		// against the copybook afterwards, so the returned input includes the copybook structure.
		createRefElement(schema);
		XSDSchema compiledSchema = compileSchema(schema);
		
		addCopybookElement(elementSchemaDefinition, copybook, compiledSchema);
		
		return compiledSchema.resolveElementDeclaration(getInputTypeRootName());
	}

	@Override
	public XSDElementDeclaration getOutputType(Configuration elementSchemaDefinition) {
		final RenderCopybookData activity = (RenderCopybookData) getDefaultEMFConfigObject(elementSchemaDefinition);
		
		Copybook copybook = checkCopybook(activity);
		if( copybook == null) return null;

		final String namespace = createNamespace("http://xmlns.tibco.com/dataconversion/RenderOutput", elementSchemaDefinition);
		final SchemaUtils.TypeDescriptor type = SchemaUtils.initSchema(namespace, getOutputTypeRootName());
		
		final XSDSchema schema = type.schema;
		final XSDModelGroup mg = type.model;
		
		SchemaUtils.createSimpleTypedElement(schema, mg, XsdTypeNames.INT_TYPE, "noOfRecords", true);

		final EnumMember renderAs =  RenderAs.instance.find(activity.getRenderAs());
		
		// Any renderAs value other than BYTES produces a dataString string element in place of
		// Base64 bytes; example: the default BYTES setting yields noOfRecords and bytes.
		boolean hasByteStream = (renderAs == RenderAs.BYTES);
		
		if(hasByteStream){
			SchemaUtils.createSimpleTypedElement(schema, mg, XsdTypeNames.BASE64_BINARY_TYPE, "bytes", true);
		} else {
			SchemaUtils.createSimpleTypedElement(schema, mg, XsdTypeNames.STRING_TYPE, "dataString", true);
		}

		// Unlike the input, the output has no ref element, so it never includes copybook
		// structure.
		final XSDSchema compiledSchema = compileSchema(schema);

		final XSDElementDeclaration outEl = compiledSchema.resolveElementDeclaration(getOutputTypeRootName());
		
		elementDiag(outEl);
		
		return outEl;
	}

	@Override
	public List<XSDElementDeclaration> getFaultTypes(
			Configuration elementSchemaDefinition) {
		// Faults do not depend on the configuration: the render exception element from
		// ExceptionSchema.
		return ExceptionSchema.INSTANCE.getRenderExceptions();
	}


}
