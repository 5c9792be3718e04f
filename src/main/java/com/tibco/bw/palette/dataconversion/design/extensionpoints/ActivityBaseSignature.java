/*
 * Holds the signature behaviour that parse and render share: the Input/Output root names, flags
 * declaring input, output, dynamic schemas and faults, and the steps that tie a generated schema
 * to the copybook's root element. A subclass builds a schema, calls createRefElement, compiles it,
 * then passes the compiled schema to addCopybookElement, which finds the placeholder by name and
 * turns it into a reference. Both helpers assume the first element declaration has a complex type
 * whose particle holds a model group.
 */
package com.tibco.bw.palette.dataconversion.design.extensionpoints;

import com.tibco.bw.core.design.model.util.CacheServiceHelper;
import com.tibco.bw.design.api.BWActivitySignature;
import com.tibco.bw.design.util.ModelHelper;
import com.tibco.bw.model.activityconfig.Configuration;
import com.tibco.bw.palette.dataconversion.model.dataconversion.ActivityBase;
import com.tibco.bw.sharedresource.copybook.model.copybook.Copybook;
import com.tibco.bw.sharedresource.dataconversion.design.builder.SchemaBuilder;
import com.tibco.bw.sharedresource.dataconversion.design.builder.SchemaTransformer;
import com.tibco.bw.sharedresource.dataconversion.design.utils.SchemaUtils;
import com.tibco.bw.sharedresource.dataconversion.design.utils.UiUtils;

import javax.xml.namespace.QName;

import org.eclipse.core.resources.IFile;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;

public abstract class ActivityBaseSignature extends BWActivitySignature {

	private final static String REF_ELEMENT_NAME = "ref";
	
	/**
	 * Looks up the copybook shared resource configured on the activity; a null result tells
	 * callers to produce no schema.
	 */
	protected static Copybook checkCopybook(ActivityBase copybookActivity){
		Copybook copybook = UiUtils.getCopybookResource(copybookActivity);
		if(copybook == null){
			return null;
		}
		return copybook;
	}
	
	public String getInputTypeRootName() {
		return "Input";
	}

	@Override
	public String getOutputTypeRootName() {
		return "Output";
	}
	
	@Override
	public boolean hasInput() {
		return true;
	}
	
	@Override
	public boolean hasOutput() {
		return true;
	}
	
	@Override
	public boolean hasDynamicInput() {
		return true;
	}
	
	@Override
	public boolean hasDynamicOutput() {
		return true;
	}
	
	@Override
	public boolean hasFault() {
		return true;
	}
	
	protected static void elementDiag(XSDElementDeclaration rootEl)
	{
	}
	
	/**
	 * Appends a placeholder element named "ref" to the root model group through a particle built
	 * with bounds 0 and -1, the value the EMF XSD model uses for unbounded maxOccurs; it must
	 * exist before compiling so findRefElement can locate it.
	 */
	protected void createRefElement(XSDSchema refSchema) {
		XSDElementDeclaration rootEl = refSchema.getElementDeclarations().get(0);
		XSDComplexTypeDefinition complexType = (XSDComplexTypeDefinition) rootEl.getTypeDefinition();
		XSDParticle rootParticle = (XSDParticle) complexType.getContent();
		XSDModelGroup rootMG = (XSDModelGroup) rootParticle.getContent();

		XSDElementDeclaration ref = XSDFactory.eINSTANCE.createXSDElementDeclaration();
		
		ref.setName(REF_ELEMENT_NAME);
		
		XSDParticle part = SchemaUtils.createParticle(0, -1);
		part.setContent(ref);
		
	
		rootMG.getContents().add(part);
	}
	
	protected boolean addCopybookElement(final Configuration config, final Copybook copybook, 
				XSDSchema refSchema) {
		final String copybookNS = SchemaBuilder.resolveSchemaNs(copybook);
		
		// Returns false after logging when the placeholder is missing, as happens when
		// createRefElement was skipped before compiling.
		XSDElementDeclaration refEl = findRefElement(refSchema);
		if (refEl == null) {
			UiUtils.logError("ref not found !");
			return false;
		}
		
		IFile schema = SchemaBuilder.resolveSchemaLocation(copybook, null);
		String schemaLocation = UiUtils.getRelativeLocation(ModelHelper.INSTANCE.getProcess(getDefaultEMFConfigObject(config)).eResource(), schema);
		
		QName q1EntryQName = new QName(copybookNS,"copybook");
		
		XSDElementDeclaration copybookMainEl = CacheServiceHelper.INSTANCE
				.resolveXSDElement(config, q1EntryQName,
						schemaLocation);
		
		// When the cache cannot resolve the copybook's "copybook" root element at that relative
		// location, an empty root built by SchemaTransformer is used instead, so the reference
		// still has a target.
		if (copybookMainEl == null) {
			copybookMainEl = new SchemaTransformer(copybook,copybookNS).createEmptyRootElement();
		}
		

		SchemaUtils.createImport(refSchema, copybookNS, schemaLocation);
		
		refSchema.getQNamePrefixToNamespaceMap().put("dcp", copybookNS);
		refSchema.updateElement();
		
		
		// Clearing the name before setting the resolved declaration turns the local placeholder
		// into a reference to the copybook element.
		refEl.setName(null);
		refEl.setResolvedElementDeclaration(copybookMainEl);
		
		return true;
	}
	
	private static XSDElementDeclaration findRefElement(XSDSchema refSchema) {
		XSDElementDeclaration rootEl = refSchema.getElementDeclarations().get(0);
		XSDComplexTypeDefinition complexType = (XSDComplexTypeDefinition) rootEl.getTypeDefinition();
		XSDParticle rootParticle = (XSDParticle) complexType.getContent();
		XSDModelGroup rootMG = (XSDModelGroup) rootParticle.getContent();
		
		
		return SchemaUtils.findElement(rootMG, REF_ELEMENT_NAME);
	}
	
	
}
