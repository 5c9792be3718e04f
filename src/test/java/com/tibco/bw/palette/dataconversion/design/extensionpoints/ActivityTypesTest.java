/*
 * Builds a workspace project holding Copybook shared resources, puts a Parse or Render activity
 * configuration into a process resource of that project, and asks ParseSignature and
 * RenderSignature for the input, output and fault element types. Each type is flattened by
 * children() into a list of strings giving name, XSD type and min..max occurrences in order, so
 * every assertion compares the whole list at once. openProject runs before each test, so every
 * test starts from a new project with an empty Schemas folder. Only COBOL copybooks get a
 * generated schema. The other copybook types only have their stored type changed.
 */
package com.tibco.bw.palette.dataconversion.design.extensionpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tibco.amf.model.sharedresource.jndi.NamedResource;
import com.tibco.bw.model.activityconfig.Configuration;
import com.tibco.bw.palette.dataconversion.model.dataconversion.ActivityBase;
import com.tibco.bw.palette.dataconversion.model.dataconversion.ParseCopybookData;
import com.tibco.bw.palette.dataconversion.model.dataconversion.RenderCopybookData;
import com.tibco.bw.sharedresource.copybook.model.copybook.Copybook;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookType;
import com.tibco.bw.sharedresource.dataconversion.design.builder.SchemaBuilder;
import com.tibco.bw.sharedresource.dataconversion.design.extensionpoints.SampleProject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.junit.Before;
import org.junit.Test;

import stubs.process.ProcessModel;

/**
 * A project folder with Copybook resources, and Parse and Render activities of a process in it, their
 * configurations made by the model helpers, their types asked of the signatures as the studio asks.
 */
public class ActivityTypesTest {

	/**
	 * Recreated before each test under the name p, the same project segment the process URI in
	 * activity() uses.
	 */
	private IProject project;

	@Before
	public void openProject() throws Exception {
		// The name p must match the platform resource URI built in activity(), or the process
		// would not sit in this project.
		project = SampleProject.create("p");
		// a studio project has its Schemas folder from the start
		project.getFolder("Schemas").create(true, true, null);
	}

	/**
	 * A Copybook shared resource Resources/<name>.copybook; for COBOL with the XSD the schema
	 * builder makes of it.
	 */
	private void copybook(String name, CopybookType type) throws Exception {
		// The file is always written with COBOL source under the namespace urn:copybook:<name>,
		// which the reference assertions expect.
		IFile file = SampleProject.copybook(project, name + ".copybook", name, "urn:copybook:" + name, SampleProject.COBOL);
		if (type == CopybookType.COBOL) {
			// A non-null result shows the XSD was generated, so the parse output reference can
			// resolve to Payment.xsd.
			assertNotNull(SchemaBuilder.createCopybookSchema(file, null));
		} else {
			// For other types no schema is built. The stored resource is loaded, its first content
			// is taken as a NamedResource whose configuration is a Copybook, and only the copybook
			// type is changed.
			Resource resource = new XMIResourceImpl(URI.createPlatformResourceURI(file.getFullPath().toString(), true));
			new ResourceSetImpl().getResources().add(resource);
			resource.load(null);
			((Copybook) ((NamedResource) resource.getContents().get(0)).getConfiguration()).setCopybookType(type);
			// Saving is what makes the changed type visible to the signatures, which read the
			// resource from the workspace.
			resource.save(null);
		}
	}

	/** The activity in the process Processes/Main.bwp, referencing the copybook by its name. */
	private Configuration activity(ActivityBase config, String copybookReference) {
		// The reference is the copybook's name, for example Payment, not a file path. An unknown
		// name such as Missing gives null types.
		config.setCopybookReference(copybookReference);
		EObject process = ProcessModel.createProcess("Main");
		ProcessModel.addActivity(process, "Activity", config);
		// The unsaved resource gives the activity's model a URI inside project p. The asserted
		// namespaces end in /Main after the process name.
		Resource resource = new XMIResourceImpl(URI.createPlatformResourceURI("p/Processes/Main.bwp", true));
		new ResourceSetImpl().getResources().add(resource);
		resource.getContents().add(process);
		// The Configuration wraps the same config object, so later setter calls on config change
		// what the signatures see.
		return new Configuration(config);
	}

	private static ParseCopybookData parse() {
		// Returns an instance filled with the defaults checked in modelHelpersGiveTheDefaults.
		return (ParseCopybookData) new ParseModelHelper().createInstance();
	}

	private static RenderCopybookData render() {
		return (RenderCopybookData) new RenderModelHelper().createInstance();
	}

	/** The children of a type: name, type and occurrences, or the referenced element. */
	private static List<String> children(XSDElementDeclaration el) {
		// Assumes a complex type whose content particle holds a model group, and that every child
		// particle holds an element declaration; any other shape fails with a ClassCastException.
		XSDModelGroup group = (XSDModelGroup) ((XSDParticle) ((XSDComplexTypeDefinition) el.getTypeDefinition()).getContent()).getContent();
		List<String> result = new ArrayList<String>();
		for (XSDParticle p : group.getContents()) {
			XSDElementDeclaration child = (XSDElementDeclaration) p.getContent();
			// An unbounded maximum is -1 in the XSD model, so a repeating copybook reference
			// prints as 0..-1.
			String occurs = p.getMinOccurs() + ".." + p.getMaxOccurs();
			// A reference is printed with its target namespace and name, for example ref
			// {urn:copybook:Payment}copybook.
			if (child.isElementDeclarationReference()) {
				XSDElementDeclaration target = child.getResolvedElementDeclaration();
				result.add("ref {" + target.getTargetNamespace() + "}" + target.getName() + " " + occurs);
			} else {
				XSDSimpleTypeDefinition type = (XSDSimpleTypeDefinition) child.getTypeDefinition();
				// An anonymous simple type prints as enum followed by its enumeration values, for
				// example enum[strict, modified].
				String typeName = type.getName() != null ? type.getName() : "enum" + type.getEffectiveEnumerationFacet().getValue();
				result.add(child.getName() + ":" + typeName + " " + occurs);
			}
		}
		return result;
	}

	@Test
	public void modelHelpersGiveTheDefaults() {
		ParseCopybookData parse = parse();
		assertTrue(parse.isBigEndian());
		assertEquals("cp037", parse.getEncoding());
		assertEquals("cp037", parse.getEncodingDisp1());
		assertFalse(parse.isMultipleRecords());
		assertEquals("none", parse.getDelimiter());
		assertTrue(parse.isTrimStrings());
		assertFalse(parse.isEmptyNodes());
		assertEquals("bytes", parse.getInputType());
		assertFalse(parse.isReturnRemainingBytes());
		assertFalse(parse.isAllowIncompleteRead());
		assertFalse(parse.isAllowIncompleteText());
		assertFalse(parse.isIgnoreInvalid());

		RenderCopybookData render = render();
		assertTrue(render.isBigEndian());
		assertEquals("cp037", render.getEncoding());
		assertEquals("cp037", render.getEncodingDisp1());
		assertEquals("none", render.getDelimiter());
		assertTrue(render.isTruncate());
		assertEquals("null", render.getFillerChars());
		assertEquals("typeDefaults", render.getRenderMissingNum());
		assertEquals("strict", render.getAsciiZoned());
		assertEquals("bytes", render.getRenderAs());
	}

	@Test
	public void parseInputForBytesAndForFile() throws Exception {
		copybook("Payment", CopybookType.COBOL);
		ParseCopybookData config = parse();
		Configuration activity = activity(config, "Payment");
		XSDElementDeclaration input = new ParseSignature().getInputType(activity);
		assertEquals("Input", input.getName());
		assertEquals("http://xmlns.tibco.com/dataconversion/ParseInput/Main", input.getTargetNamespace());
		assertEquals("[bytes:base64Binary 1..1, forceCharacterSet:string 0..1, forceCharacterSetDisp1:string 0..1,"
				+ " recordDelimiter:base64Binary 0..1]", children(input).toString());

		// Changing the input type on the shared config is enough. The file variant drops bytes for
		// fileName and adds noOfRecords.
		config.setInputType("file");
		assertEquals("[fileName:string 1..1, noOfRecords:int 0..1, forceCharacterSet:string 0..1,"
				+ " forceCharacterSetDisp1:string 0..1, recordDelimiter:base64Binary 0..1]",
				children(new ParseSignature().getInputType(activity)).toString());
	}

	@Test
	public void parseOutputReferencesTheCopybookElementOfItsSchema() throws Exception {
		copybook("Payment", CopybookType.COBOL);
		ParseCopybookData config = parse();
		// With remaining bytes requested, the bytes output gains remainingBytes between EOF and
		// the copybook reference.
		config.setReturnRemainingBytes(true);
		XSDElementDeclaration output = new ParseSignature().getOutputType(activity(config, "Payment"));
		assertEquals("http://xmlns.tibco.com/dataconversion/ParseOutput/Main", output.getTargetNamespace());
		assertEquals("[noOfRecords:int 1..1, EOF:boolean 1..1, remainingBytes:base64Binary 1..1,"
				+ " ref {urn:copybook:Payment}copybook 0..-1]", children(output).toString());

		// the referenced element is the one of the generated XSD, with the foreign attributes the run time reads
		XSDElementDeclaration copybook = referenced(output);
		// The reference resolves into the generated schema resource, not into a copy inside the
		// signature schema.
		assertEquals("Payment.xsd", copybook.getSchema().eResource().getURI().lastSegment());
		// The copybookType foreign attribute sits on the DOM element of the type in the copybook
		// namespace.
		assertEquals("cobol", copybook.getTypeDefinition().getElement()
				.getAttributeNS("urn:copybook:Payment", "copybookType"));
		// The output schema declares the prefix dcp for the copybook namespace it references.
		assertEquals("urn:copybook:Payment", output.getSchema().getQNamePrefixToNamespaceMap().get("dcp"));

		// file input: no remaining bytes
		config.setInputType("file");
		// The config is already inside the process, so wrapping it again is enough. File input
		// leaves out remainingBytes even though it is still requested.
		assertEquals("[noOfRecords:int 1..1, EOF:boolean 1..1, ref {urn:copybook:Payment}copybook 0..-1]",
				children(new ParseSignature().getOutputType(new Configuration(config))).toString());
	}

	private static XSDElementDeclaration referenced(XSDElementDeclaration type) {
		XSDModelGroup group = (XSDModelGroup) ((XSDParticle) ((XSDComplexTypeDefinition) type.getTypeDefinition()).getContent()).getContent();
		// The copybook reference is taken to be the last child, as the asserted lists show.
		XSDParticle last = group.getContents().get(group.getContents().size() - 1);
		return ((XSDElementDeclaration) last.getContent()).getResolvedElementDeclaration();
	}

	@Test
	public void renderInputAndOutput() throws Exception {
		copybook("Payment", CopybookType.COBOL);
		RenderCopybookData config = render();
		Configuration activity = activity(config, "Payment");
		XSDElementDeclaration input = new RenderSignature().getInputType(activity);
		assertEquals("http://xmlns.tibco.com/dataconversion/RenderInput/Main", input.getTargetNamespace());
		assertEquals("[forceCharacterSet:string 0..1, forceCharacterSetDisp1:string 0..1, recordDelimiter:base64Binary 0..1,"
				+ " asciiZonedFormat:enum[strict, modified] 0..1, ref {urn:copybook:Payment}copybook 0..-1]",
				children(input).toString());
		assertEquals("copybook", referenced(input).getName());

		assertEquals("[noOfRecords:int 1..1, bytes:base64Binary 1..1]",
				children(new RenderSignature().getOutputType(activity)).toString());
		// Rendering as a string replaces the bytes output with dataString.
		config.setRenderAs("string");
		assertEquals("[noOfRecords:int 1..1, dataString:string 1..1]",
				children(new RenderSignature().getOutputType(activity)).toString());
	}

	@Test
	public void pl1CopybookHasNoDisplay1Charset() throws Exception {
		copybook("Pl1Book", CopybookType.PL1);
		// A PL/I copybook gives no forceCharacterSetDisp1 input.
		assertEquals("[bytes:base64Binary 1..1, forceCharacterSet:string 0..1, recordDelimiter:base64Binary 0..1]",
				children(new ParseSignature().getInputType(activity(parse(), "Pl1Book"))).toString());
		// no schema was built for it: the reference goes to an empty copybook element in its namespace
		XSDElementDeclaration input = new RenderSignature().getInputType(activity(render(), "Pl1Book"));
		assertEquals("[forceCharacterSet:string 0..1, recordDelimiter:base64Binary 0..1,"
				+ " asciiZonedFormat:enum[strict, modified] 0..1, ref {urn:copybook:Pl1Book}copybook 0..-1]",
				children(input).toString());
		// children() passing here shows the empty element still has a complex type with a model
		// group, only with no particles.
		assertEquals(0, children(referenced(input)).size());
	}

	@Test
	public void noCopybookResourceGivesNoTypes() throws Exception {
		copybook("Payment", CopybookType.COBOL);
		// Missing names no resource in the project, so all four types are null even though Payment
		// exists.
		Configuration parse = activity(parse(), "Missing");
		assertNull(new ParseSignature().getInputType(parse));
		assertNull(new ParseSignature().getOutputType(parse));
		Configuration render = activity(render(), "Missing");
		assertNull(new RenderSignature().getInputType(render));
		assertNull(new RenderSignature().getOutputType(render));
	}

	@Test
	public void faultTypesHoldWhatTheRunTimeFaultsFillIn() {
		// Fields shared by both fault types. Only the parse fault adds the optional faultBytes.
		String located = "msg:string 1..1, msgCode:string 1..1, element:string 1..1, record:int 1..1, offset:int 1..1";
		assertFaults("ParseCopybookDataException", "[" + located + ", faultBytes:base64Binary 0..1]",
				new ParseSignature().getFaultTypes(null));
		assertFaults("RenderCopybookDataException", "[" + located + "]", new RenderSignature().getFaultTypes(null));
	}

	private static void assertFaults(String name, String children, List<XSDElementDeclaration> faults) {
		assertEquals(1, faults.size());
		XSDElementDeclaration fault = faults.get(0);
		// A container shows the fault element belongs to a schema rather than standing alone.
		assertNotNull(fault.getContainer());
		assertEquals("{http://xmlns.tibco.com/dataconversion/exception}" + name,
				"{" + fault.getTargetNamespace() + "}" + fault.getName());
		assertEquals(children, children(fault).toString());
	}
}
