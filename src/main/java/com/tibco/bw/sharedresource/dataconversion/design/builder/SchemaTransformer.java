/*
 * Builds an XML Schema from a parsed copybook. The constructor prepares a schema with the "dcp"
 * prefix bound to the target namespace, a documentation annotation and the root attribute map.
 * createElement then walks the DataDefinitionBase tree recursively through createParticle, turning
 * entries with children into complex types and leaf entries into restricted simple types. When it
 * reaches the entry with no parent, makeRootElement promotes its type to a named top-level type,
 * replaces the schema field with a compiled copy and stamps "dcp" foreign attributes on the root
 * type and on the elements the traverser visits. An optional CancelListener is polled as elements
 * are built, and cancellation surfaces as CancelException.
 */
package com.tibco.bw.sharedresource.dataconversion.design.builder;

import com.tibco.bw.design.field.utils.XSDSchemaCacheHelper;
import com.tibco.bw.design.util.ModelHelper;
import com.tibco.bw.sharedresource.copybook.model.copybook.Copybook;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookType;
import com.tibco.bw.sharedresource.copybook.model.copybook.DayMonth;
import com.tibco.bw.sharedresource.dataconversion.design.resources.Messages;
import com.tibco.bw.sharedresource.dataconversion.design.utils.CircularSchemaElementException;
import com.tibco.bw.sharedresource.dataconversion.design.utils.SchemaTraverser;
import com.tibco.bw.sharedresource.dataconversion.design.utils.SchemaUtils;
import com.tibco.bw.sharedresource.dataconversion.design.utils.SchemaVisitorDefault;
import com.tibco.bw.sharedresource.dataconversion.design.utils.UiUtils;
import com.tibco.copybook.parser.CancelException;
import com.tibco.copybook.parser.DataDefinitionBase;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.eclipse.xsd.XSDAnnotation;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDConstrainingFacet;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDFractionDigitsFacet;
import org.eclipse.xsd.XSDMaxInclusiveFacet;
import org.eclipse.xsd.XSDMinInclusiveFacet;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDNamedComponent;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTotalDigitsFacet;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.impl.XSDMaxLengthFacetImpl;
import org.eclipse.xsd.util.XSDConstants;
import org.w3c.dom.Element;

/**
 * Transforms {@link Copybook} object into XSD.
 */
public class SchemaTransformer {
	/**
	 * Name given to the promoted root type by makeRootElement and looked up again by
	 * applyRootAttributes, so both steps always agree.
	 */
	private static final String complexTypeName;

static {
	// Name of the root complex type: "CopybookType"
	char firstLetter = "copybook".charAt(0);
	complexTypeName = new StringBuilder(String.valueOf(Character.toUpperCase(firstLetter))).append("copybook".substring(1)).append("Type").toString();
}
	/**
	 * Not final: makeRootElement replaces it with the compiled schema, so callers should read
	 * getSchema after the root element has been built.
	 */
	private XSDSchema schema;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss" ); 
    /**
     * Workspace path of the copybook, embedded in the schema documentation text.
     */
    private final String resourcePath;
    /**
     * Attributes stamped with the "dcp" prefix on the root complex type; filled once by
     * initAttributes.
     */
    private Map<String, String> rootAttributes;
    
	
	/**
	 * Derives the resource path from the workspace resource behind the copybook's EMF resource, as
	 * a portable "/"-separated string.
	 */
	public SchemaTransformer(Copybook import_, String namespace) {
		this(import_, namespace, ModelHelper.INSTANCE.getIResourceFromEResource(import_.eResource()).getFullPath().toPortableString() );
	}
    public SchemaTransformer(Copybook import_, String namespace, String resourcePath) {
       
        this.schema = SchemaUtils.initSchema(namespace);
        // Must be assigned before addSchemaDocumentation below, which embeds it in the annotation
        // text; moving it later would embed null.
        this.resourcePath = resourcePath;
        Map<String, String> namespacePrefixMap = this.schema.getQNamePrefixToNamespaceMap();
        // Binds the schema-for-schema prefix to the 2001 XML Schema namespace and "dcp" to the
        // target namespace; every foreign attribute added later uses the "dcp" prefix.
        namespacePrefixMap.put(this.schema.getSchemaForSchemaQNamePrefix(), XSDConstants.SCHEMA_FOR_SCHEMA_URI_2001);
        namespacePrefixMap.put("dcp", namespace);
        this.schema.updateElement(); // to reindex the prefixes and nsmap
        addSchemaDocumentation();
        initAttributes(import_);
    }
    public String getResourcePath() {
		return this.resourcePath;
	}
    public void setCancelListener( CancelListener listener ) {
      this.cancelListener = listener;
    }
    public XSDSchema getSchema() {
    	return this.schema;
    }
    private void initAttributes(Copybook import_) {
    	// schemaVersion is always "1"; dayFirst is added only for COBOL copybooks with DAY_MONTH
    	// order, so other copybooks carry just copybookType and schemaVersion.
    	rootAttributes = new HashMap<String, String>();
        CopybookType copybookType = import_.getCopybookType();
        rootAttributes.put("copybookType", copybookType.getName());
        rootAttributes.put("schemaVersion", "1");
        if (CopybookType.COBOL.equals(copybookType) && DayMonth.DAY_MONTH.equals(import_.getDayMonth())) {
        	rootAttributes.put("dayFirst", Boolean.TRUE.toString());
        }
	}
	
    protected void checkCancel() throws CancelException {
        // With no listener nothing is ever cancelled; otherwise each call asks the listener, and a
        // true answer aborts the whole build by exception.
        if( this.cancelListener != null && cancelListener.checkCancel()) {
        	throw new CancelException();
        }
    }
    
    private void addSchemaDocumentation() {
        String timeCreated = dateFormat.format(new Date());
        String docText = Messages.getLocalMessage("copybookSchemaDoc", timeCreated, this.resourcePath);
        
        XSDAnnotation xsdDocAnno = XSDFactory.eINSTANCE.createXSDAnnotation();
        // Inserted at index 0 so the documentation stays ahead of every top-level component
        // appended later.
        this.schema.getContents().add(0, xsdDocAnno);
        // Builds a documentation element with no source URI, which is then attached to the
        // annotation's DOM and filled with the text by hand.
        Element userInfo = xsdDocAnno.createUserInformation(null);
        xsdDocAnno.getElement().appendChild(userInfo);
        userInfo.appendChild(userInfo.getOwnerDocument().createTextNode(docText));
    }
    /**
     * Creates XSDElementDeclaration particle
     * @param dataDef - Data Definition base
     * @return ({@link XSDParticle})
     * @throws CancelException 
     */
    private XSDParticle createParticle(DataDefinitionBase dataDef) throws CancelException{
    	// minOccurs is fixed at 0, so every generated child element is optional, while maxOccurs
    	// comes from the entry; recursion alternates createElement and createParticle once per
    	// tree level.
    	checkCancel();
        // create a new particle.
        XSDParticle elementParticle = SchemaUtils.createParticle(0, dataDef.getMaxOccurs());
        // set the particle's content.
        elementParticle.setContent(createElement(dataDef));
        return elementParticle; //return the element particle.
    }
    /**
     * Turns the root element's inline type into a named top-level type: the type is detached from
     * the element, named CopybookType, and the element, named "copybook", refers to it. Type then
     * element are added to the schema, the schema is compiled and replaced, root attributes are
     * applied and the schema is flagged as generated in the design-time cache. The same element is
     * changed in place and returned.
     */
    private XSDElementDeclaration makeRootElement(XSDElementDeclaration rootElement, final DataDefinitionBase newDD)
    		throws CancelException {
        checkCancel();
		XSDTypeDefinition elementReference = rootElement.getType();
    	rootElement.setAnonymousTypeDefinition(null);
		rootElement.setTypeDefinition(elementReference);
        
        rootElement.setName("copybook"); //$NON-NLS-1$
        elementReference.setName(complexTypeName);
        schema.getContents().add(elementReference);
        schema.getContents().add(rootElement);
        // reset the value of the schema
        schema = SchemaUtils.compileSchema(this.schema);
        schema.getElement().getOwnerDocument().setStrictErrorChecking(false);
        if (newDD != null) {
        	applyRootAttributes(newDD);
        }
		 XSDSchemaCacheHelper.INSTANCE.setGenerated(schema, true);
        return rootElement;
    }
    
    /**
     * Same as createElement but swallows cancellation, returning null instead, so callers must
     * check for null.
     */
    public XSDElementDeclaration createElementSilent(DataDefinitionBase dataDefinition) {
    	try {
			return createElement(dataDefinition);
		} catch (CancelException e) {
			return null;
		}
    }
    /**
     * Creates XSD element declaration object from {@link DataDefinitionBase}
     * @param importBase - initial data definition
     * @return ({@link XSDElementDeclaration})<code>XSDElementDeclaration</code>
     * @throws CancelException 
     */
    public XSDElementDeclaration createElement(DataDefinitionBase importBase) throws CancelException{
        // Entries with children get a complex type built here; leaves go through createSimpleType.
        // The element is then created and, only for the parentless entry, promoted to the schema
        // root.
        checkCancel();
    	XSDElementDeclaration rootElement; //element declaration.
    	XSDTypeDefinition elementReference;
        //Add the sub elements and their children.
        if (importBase.hasChildren()) {//parent element
            //complex type 
            XSDParticle modelRootParticle; // the root particle of the model.
            XSDModelGroup modelRootModelGroup; // the root model group of the model.
            XSDModelGroup redefinesGroup;
        	//create new complex type
            XSDComplexTypeDefinition complexTypeDef = SchemaUtils.createComplexType(this.schema.getTargetNamespace());
            // create the sequence for the complex type.
            boolean isRedefineActive = false;
            modelRootModelGroup = SchemaUtils.createSequence();
            redefinesGroup = null;
            // now add the sub elements to the complextype.
            for( DataDefinitionBase dataDef : (Collection<DataDefinitionBase>) (Collection) importBase.getChildrenList().values() ) {
                // Each child's particle is built first, then placed either straight into the
                // sequence or into a choice group that collects a redefined entry with the entries
                // redefining it.
                XSDParticle subElementParticle = createParticle(dataDef);
            	if (dataDef.isRedefined()) {
            		if (!isRedefineActive) {
            			// Becomes true here only when an earlier choice group already exists, so a
            			// second redefined group keeps the outer sequence.
            			isRedefineActive = redefinesGroup != null;
            		}
            		XSDParticle redefinedSubElementParticle = SchemaUtils.createSimpleParticle();
            		redefinesGroup = SchemaUtils.createChoice();
            		redefinedSubElementParticle.setContent(redefinesGroup);
            		modelRootModelGroup.getContents().add(redefinedSubElementParticle);
            		redefinesGroup.getContents().add(subElementParticle);
            	} else if (dataDef.doesRedefine()) {
            		// Joins the choice most recently opened by a redefined entry.
            		redefinesGroup.getContents().add(subElementParticle);
            	} else {
	            	// A plain child means the outer sequence must be kept.
	            	isRedefineActive = true;
	                modelRootModelGroup.getContents().add(subElementParticle);
            	}
            }
            // Worked case: children A (redefined) and B (redefines A) give one choice and no plain
            // child, so the flag stays false and the content becomes choice(A, B). Adding a plain
            // C keeps sequence(choice(A, B), C).
            if (!isRedefineActive && redefinesGroup != null) { // the top node is just such a redefined group
            	modelRootModelGroup = redefinesGroup;
            }
            modelRootParticle = SchemaUtils.createSimpleParticle();
            // set the content to the new sequence.
            modelRootParticle.setContent(modelRootModelGroup);
            // set the complex type definition's content to the type particle.
            complexTypeDef.setContent(modelRootParticle);
        	elementReference = complexTypeDef;
        } else { //simple type
        	elementReference = createSimpleType(importBase);
        }
        // The boolean is true when the type's target namespace matches the schema's, as for the
        // complex type created with that namespace above, and false otherwise.
        rootElement = SchemaUtils.createTypedElement(elementReference,
        		elementReference.getTargetNamespace().equals(schema.getTargetNamespace()), importBase.getName());
        // set any default values.
        if( elementReference instanceof XSDSimpleTypeDefinition ) {
            // Defaults apply only to simple types; a null default leaves the element without one.
            String defaultValue = importBase.getXsdDefault();
            if( defaultValue != null )
                rootElement.setLexicalValue(defaultValue);
        }
        // makeRootElement changes rootElement in place, so its return value is not needed here.
        if (importBase.getParent() == null) {
        	makeRootElement(rootElement, importBase);
        }
        return rootElement;
    }
	/**
	 * Turns off incremental updates so the many foreign attributes added below do not each trigger
	 * schema re-analysis; the single update() at the end brings the model in line. Root attributes
	 * go on the CopybookType type, then a traversal stamps visited elements with their entries'
	 * own attributes.
	 */
	private void applyRootAttributes(final DataDefinitionBase rootBase) throws CancelException {
        checkCancel();
		schema.setIncrementalUpdate(false);
        XSDComplexTypeDefinition root = schema.resolveComplexTypeDefinition( complexTypeName );
    	for (Map.Entry<String, String> specAttrEntry : rootAttributes.entrySet()) {
        	SchemaUtils.addForeignAttribute(root, "dcp", specAttrEntry.getKey(), specAttrEntry.getValue());
        }
        addForeignAttributes(root, rootAttributes);
        SchemaTraverser st = new SchemaTraverser();
        try {
			st.visitElements(schema, new SchemaVisitorDefault<CancelException>() {
	        	// Mirrors the element walk in the copybook tree: the first element maps to
	        	// rootBase, each nested start descends by element name with findChild, and each
	        	// end climbs back with getParent, keeping both in step while element names match
	        	// child names.
	        	DataDefinitionBase currentElement = null;
				@Override
				public void startElement(XSDElementDeclaration elementDecl) throws CancelException {
					if (currentElement == null) {
						currentElement = rootBase;
					} else {
						currentElement = currentElement.findChild(elementDecl.getName());
					}
					// Checked once per visited element; cancellation propagates out of
					// visitElements.
					SchemaTransformer.this.checkCancel();
					addForeignAttributes(elementDecl, currentElement);
				}
				@Override
				public void endElement(XSDElementDeclaration elementDecl) {
					if (currentElement != null) {
						currentElement = currentElement.getParent();
					}
				}
			});
		} catch (CircularSchemaElementException e) {
			// A circular element reference only stops the attribute walk and is logged; the method
			// still reaches update() and returns normally.
			UiUtils.logError(e);
		}
        schema.update();
	}
	/**
	 * Creates empty copybook root element
	 * @return {@link XSDElementDeclaration}
	 */
	public XSDElementDeclaration createEmptyRootElement() {
		//create new complex type
        XSDComplexTypeDefinition complexTypeDef = SchemaUtils.createComplexType(this.schema.getTargetNamespace());
        // create the sequence for the complex type.
        XSDModelGroup modelRootModelGroup = SchemaUtils.createSequence();
        // Builds a "copybook" element whose type is an empty sequence; unlike makeRootElement it
        // does not name the type CopybookType, compile the schema or add root attributes.
        XSDParticle modelRootParticle = SchemaUtils.createSimpleParticle(); // the root particle of the model.
        // set the content to the new sequence.
        modelRootParticle.setContent(modelRootModelGroup);
        // set the complex type definition's content to the type particle.
        complexTypeDef.setContent(modelRootParticle);
        XSDElementDeclaration rootElement = SchemaUtils.createTypedElement(complexTypeDef, false, "copybook");
        schema.getContents().add(complexTypeDef);
        schema.getContents().add(rootElement);
        return rootElement;
	}
	/**
	 * Creates XSDSimpleTypeDefinition object
	 * @param dataDef - data definition from copybook object
	 * @return {@link XSDSimpleTypeDefinition}
	 */
	private XSDSimpleTypeDefinition createSimpleType(DataDefinitionBase dataDef) {
		// type is simple.
        //DD baseSmType
		final DataDefinitionBase.XsdSimpleType smType = dataDef.getBaseSmType();
		// Derives a restriction of the base type named by the entry's XsdSimpleType, adding only
		// facets that type allows and the entry supplies; when none apply, the base type itself is
		// returned and the new restriction is discarded.
		XSDSimpleTypeDefinition baseType = SchemaUtils.getSimpleType(schema, smType.name);
		XSDSimpleTypeDefinition simpleType = SchemaUtils.createSimpleType(schema.getTargetNamespace());
		simpleType.setBaseTypeDefinition(baseType);
        Vector<XSDConstrainingFacet> facets = new Vector<XSDConstrainingFacet>();
        if (smType.isTotalDigitsApplicable()) {
        	int totalDigits = dataDef.getTotalDigitsConstraint();
	        // Only positive counts produce a totalDigits facet.
	        if( totalDigits > 0 ) {
	            XSDTotalDigitsFacet totalDigitsFacet = XSDFactory.eINSTANCE.createXSDTotalDigitsFacet();
	            totalDigitsFacet.setLexicalValue(String.valueOf(totalDigits));
	            facets.add(totalDigitsFacet);
	        }
        } 
        if (smType.isDecimalDigitsApplicable()) {
        	int fractionDigits = dataDef.getDecimalDigits();
	        // Zero is kept: 0 fraction digits yields a facet of "0", restricting values to whole
	        // numbers; only negative values are skipped.
	        if( fractionDigits >= 0 ) {
	            XSDFractionDigitsFacet fractionDigitsFacet = XSDFactory.eINSTANCE.createXSDFractionDigitsFacet();
	            fractionDigitsFacet.setLexicalValue(String.valueOf(fractionDigits));
	            facets.add(fractionDigitsFacet);
	        }
        } 
        if (smType.isMaxStringLengthApplicable()) {
        	int maleLength = dataDef.getStringLength();
        	// Only positive lengths produce a maxLength facet.
        	if( maleLength > 0 ) { // add maxLength facet to type string
        		XSDMaxLengthFacetImpl maxLengthFacet = (XSDMaxLengthFacetImpl)XSDFactory.eINSTANCE.createXSDMaxLengthFacet();
        		maxLengthFacet.setLexicalValue(String.valueOf(maleLength));
        		facets.add(maxLengthFacet);
        	}
        }
        if (smType.isMinMaxApplicable()) {
        	java.math.BigDecimal maxValue = dataDef.getMaxInclusive();
            if( maxValue != null ) {
                XSDMaxInclusiveFacet maxInc = XSDFactory.eINSTANCE.createXSDMaxInclusiveFacet();
                // Zero is written as "0" whatever its scale, since toPlainString keeps the scale
                // (0.00 gives "0.00"); other values use toPlainString to avoid exponent form, so
                // 1E+3 becomes "1000".
                maxInc.setLexicalValue( ( maxValue.signum() == 0? "0" : maxValue.toPlainString()) );
                facets.add(maxInc);
            }
            java.math.BigDecimal minValue = dataDef.getMinInclusive();
            if( minValue != null ) {
                XSDMinInclusiveFacet minInclusiveFacet = XSDFactory.eINSTANCE.createXSDMinInclusiveFacet();
                minInclusiveFacet.setLexicalValue( ( minValue.signum() == 0? "0" : minValue.toPlainString()) );
                facets.add(minInclusiveFacet);
            }
        }
        if (facets.isEmpty()) {
			return baseType;
		}
		for( XSDConstrainingFacet facet : facets ) {
			SchemaUtils.addFacet(simpleType, facet);
        }
		return simpleType;
	}
    /**
     * Stamps the entry's own type-specific foreign attributes.
     */
    private static void addForeignAttributes(XSDNamedComponent component, DataDefinitionBase dd) {
    	addForeignAttributes(component, dd.getSmTypeForeignAttributes());
	}
    /**
     * Adds each map entry as a "dcp"-prefixed attribute; an empty map adds nothing.
     */
    private static void addForeignAttributes(XSDNamedComponent component, Map<String, String> attr) {
        for (Map.Entry<String, String> specAttrEntry : attr.entrySet()) {
        	SchemaUtils.addForeignAttribute(component, "dcp", specAttrEntry.getKey(), specAttrEntry.getValue());
        }
	}
	/**
	 * Null by default, so checkCancel never aborts; set through setCancelListener before starting
	 * a build.
	 */
	protected CancelListener cancelListener = null;
   
	/**
     * Cancel operation listener
     */
	public interface CancelListener {
        /**
         * Check cancelation
         * @return <code>true</code> if operation should be canceled
         */
        boolean checkCancel();
	}
}
