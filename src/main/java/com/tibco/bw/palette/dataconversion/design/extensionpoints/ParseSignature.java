/*
 * Derives the parse activity's input, output and fault schemas from its settings and the copybook
 * it references. Each type method returns null when no copybook is configured, otherwise builds a
 * fresh schema under its own namespace, adds elements in a fixed order, compiles it and returns
 * the root element by name. Only the output links to the copybook's own record structure, through
 * the ref element that ActivityBaseSignature wires up after compilation.
 */
package com.tibco.bw.palette.dataconversion.design.extensionpoints;

import com.tibco.bw.model.activityconfig.Configuration;
import com.tibco.bw.palette.dataconversion.model.dataconversion.ParseCopybookData;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.EnumMember;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics.InputType;
import com.tibco.bw.sharedresource.copybook.model.copybook.Copybook;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookType;
import com.tibco.bw.sharedresource.copybook.model.copybook.XsdTypeNames;
import com.tibco.bw.sharedresource.dataconversion.design.utils.SchemaUtils;

import java.util.List;

import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDSchema;

/**
 * Signature definition for Parse dataConversion activity 
 *
 */
public class ParseSignature extends ActivityBaseSignature {

	@Override
	public XSDElementDeclaration getInputType(Configuration elementSchemaDefinition) {
		final ParseCopybookData activity = (ParseCopybookData) getDefaultEMFConfigObject(elementSchemaDefinition);
		
		Copybook copybook = checkCopybook(activity);
		if( copybook == null) return null;
		
		final String namespace = createNamespace("http://xmlns.tibco.com/dataconversion/ParseInput", elementSchemaDefinition);
		final SchemaUtils.TypeDescriptor type = SchemaUtils.initSchema(namespace, getInputTypeRootName());
		
		final XSDSchema schema = type.schema;
		final XSDModelGroup mg = type.model;
		
		final CopybookType ctype = copybook.getCopybookType();
		// Copybook kinds are compared by their numeric values; only COBOL copybooks get the extra
		// forceCharacterSetDisp1 override.
		boolean COBOLType = (CopybookType.COBOL.getValue() == ctype.getValue());
		final EnumMember inputType =  InputType.instance.find(activity.getInputType());
		// Any input type other than BYTES is treated as file input.
		boolean hasInputStream = (inputType == InputType.BYTES);

		// Example: with the default BYTES setting the input holds bytes, forceCharacterSet and
		// recordDelimiter, plus forceCharacterSetDisp1 for COBOL; file input swaps bytes for
		// fileName and noOfRecords.
		if(hasInputStream){
			SchemaUtils.createSimpleTypedElement(schema, mg, XsdTypeNames.BASE64_BINARY_TYPE, "bytes", true);
		} else {
			SchemaUtils.createSimpleTypedElement(schema, mg, XsdTypeNames.STRING_TYPE, "fileName", true);
			SchemaUtils.createSimpleTypedElement(schema, mg, XsdTypeNames.INT_TYPE, "noOfRecords", false);
		}
		
		SchemaUtils.createSimpleTypedElement(schema, mg, XsdTypeNames.STRING_TYPE, "forceCharacterSet", false);
		
		if(COBOLType){
			SchemaUtils.createSimpleTypedElement(schema, mg, XsdTypeNames.STRING_TYPE, "forceCharacterSetDisp1", false);
    	}
		
		SchemaUtils.createSimpleTypedElement(schema, mg, XsdTypeNames.BASE64_BINARY_TYPE, "recordDelimiter", false);		
		
		XSDSchema compiledSchema = compileSchema(schema);
		return compiledSchema.resolveElementDeclaration(getInputTypeRootName());
	}

	@Override
	public XSDElementDeclaration getOutputType(Configuration elementSchemaDefinition) {
		final ParseCopybookData activity = (ParseCopybookData) getDefaultEMFConfigObject(elementSchemaDefinition);
		
		Copybook copybook = checkCopybook(activity);
		if( copybook == null) return null;

		final String namespace = createNamespace("http://xmlns.tibco.com/dataconversion/ParseOutput", elementSchemaDefinition);
		final SchemaUtils.TypeDescriptor type = SchemaUtils.initSchema(namespace, getOutputTypeRootName());
		
		final XSDSchema schema = type.schema;
		final XSDModelGroup mg = type.model;		
		
		final EnumMember inputType =  InputType.instance.find(activity.getInputType());
				
		SchemaUtils.createSimpleTypedElement(schema, mg, XsdTypeNames.INT_TYPE, "noOfRecords", true);
		SchemaUtils.createSimpleTypedElement(schema, mg, XsdTypeNames.BOOLEAN_TYPE, "EOF", true);
		
		// remainingBytes appears only when input is BYTES and returnRemainingBytes is set; for
		// file input that flag has no effect on the schema.
		boolean hasInputStream = (inputType == InputType.BYTES);
		
		if(hasInputStream && activity.isReturnRemainingBytes()){
			SchemaUtils.createSimpleTypedElement(schema, mg, XsdTypeNames.BASE64_BINARY_TYPE, "remainingBytes", true);
		}
		
		// The ref placeholder must exist before compiling, and addCopybookElement must run on the
		// compiled schema before the root is resolved so the returned output includes the copybook
		// structure; its boolean result is not checked here.
		createRefElement(schema);
		XSDSchema compiledSchema = compileSchema(schema);
		
		addCopybookElement(elementSchemaDefinition, copybook, compiledSchema);
				
		return compiledSchema.resolveElementDeclaration(getOutputTypeRootName());
	}
	
	@Override
	public List<XSDElementDeclaration> getFaultTypes(
			Configuration elementSchemaDefinition) {
		// Faults are the same for every configuration: the parse exception element from
		// ExceptionSchema.
		return ExceptionSchema.INSTANCE.getParseExceptions();
	}
	
}
