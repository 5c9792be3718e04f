/*
 * Builds and registers the EMF metadata for the data conversion model. The model has a base class
 * with seven shared attributes and two subclasses that extend it: one for rendering copybook data
 * and one for parsing it. The static init method is the entry point. It gets or creates the
 * package instance, runs createPackageContents to allocate the classes and attribute slots, then
 * runs initializePackageContents to name, type and link them. Finally it freezes the package and
 * puts it in the global registry under its namespace URI. The feature getters read attributes by
 * list position, so they depend on the creation order in createPackageContents and only work after
 * it has run.
 */
package com.tibco.bw.palette.dataconversion.model.dataconversion.impl;

import com.tibco.bw.palette.dataconversion.model.dataconversion.ActivityBase;
import com.tibco.bw.palette.dataconversion.model.dataconversion.DataconversionFactory;
import com.tibco.bw.palette.dataconversion.model.dataconversion.DataconversionPackage;
import com.tibco.bw.palette.dataconversion.model.dataconversion.ParseCopybookData;
import com.tibco.bw.palette.dataconversion.model.dataconversion.RenderCopybookData;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * Three boolean guards make each setup step run once. isInited is static, and isCreated and
 * isInitialized are per instance.
 */
public class DataconversionPackageImpl extends EPackageImpl implements DataconversionPackage{

	
	
	/**
	 * These stay null until createPackageContents runs. The getters below dereference them, so
	 * calling a getter earlier throws NullPointerException.
	 */
	private EClass activityBaseEClass = null;
	private EClass renderCopybookDataEClass = null;
	private EClass parseCopybookDataEClass = null;
	/**
	 * Private, so callers get instances through init. The super call sets the namespace URI and
	 * the factory singleton that getDataconversionFactory returns later.
	 */
	private DataconversionPackageImpl(){
		super("http://ns.tibco.com/bw/palette/dataconversion", DataconversionFactory.eINSTANCE);
	}

	/**
	 * Static, so after the first successful init every later call skips the build and only looks
	 * the package up.
	 */
	private static boolean isInited = false;
	
	public static DataconversionPackage init()
	{
		// Later calls return whatever the registry holds for the URI. They never rebuild anything.
		if(isInited) return (DataconversionPackage)EPackage.Registry.INSTANCE.getEPackage("http://ns.tibco.com/bw/palette/dataconversion");
		
		// Reuses an instance of this class already registered under the URI, otherwise constructs
		// a new one. A registry entry of any other type is overwritten by the put further down.
		DataconversionPackageImpl theDataconversionPackage = (DataconversionPackageImpl)(EPackage.Registry.INSTANCE.get("http://ns.tibco.com/bw/palette/dataconversion") instanceof DataconversionPackageImpl ? EPackage.Registry.INSTANCE.get("http://ns.tibco.com/bw/palette/dataconversion") : new DataconversionPackageImpl());
		// Set before the build steps, so a repeated call takes the early return instead of
		// building a second copy.
		isInited = true;
		
		
		// Must come first, because initializePackageContents reads the EClass fields and feature
		// lists that this step fills in.
		theDataconversionPackage.createPackageContents();

		
		theDataconversionPackage.initializePackageContents();

		
		// Freezing happens only after both phases have finished, so the metadata is complete when
		// it is frozen.
		theDataconversionPackage.freeze();
		
	    // Registered last, so lookups by the URI from now on resolve to this fully built instance.
	    EPackage.Registry.INSTANCE.put("http://ns.tibco.com/bw/palette/dataconversion", theDataconversionPackage);

		return theDataconversionPackage;
	}
	@Override
	public EClass getActivityBase() {
		return activityBaseEClass;
	}	
	
	@Override
	public EAttribute getActivityBase_CopybookReference() {
		// Index 0 is the first attribute created for this class, copybookReference. Each getter's
		// index must match the order of the createEAttribute calls, or the getter returns the
		// wrong attribute.
		return (EAttribute)activityBaseEClass.getEStructuralFeatures().get(0);
	}
	
	@Override
	public EAttribute getActivityBase_Encoding() {
		return (EAttribute)activityBaseEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EAttribute getActivityBase_EncodingDisp1() {
		return (EAttribute)activityBaseEClass.getEStructuralFeatures().get(2);
	}

	@Override
	public EAttribute getActivityBase_Delimiter() {
		return (EAttribute)activityBaseEClass.getEStructuralFeatures().get(3);
	}

	@Override
	public EAttribute getActivityBase_BigEndian() {
		return (EAttribute)activityBaseEClass.getEStructuralFeatures().get(4);
	}

	@Override
	public EAttribute getActivityBase_MultipleRecords() {
		return (EAttribute)activityBaseEClass.getEStructuralFeatures().get(5);
	}

	@Override
	public EAttribute getActivityBase_ValidateXmlChars() {
		return (EAttribute)activityBaseEClass.getEStructuralFeatures().get(6);
	}

	@Override
	public EClass getRenderCopybookData() {
		return renderCopybookDataEClass;
	}
	
	@Override
	public EAttribute getRenderCopybookData_RenderMissingNum() {
		// getEStructuralFeatures lists only a class's own attributes, not inherited ones. So
		// subclass indexes restart at 0 even though their feature IDs start at 7, and index 0 here
		// is renderMissingNum with feature ID 7.
		return (EAttribute)renderCopybookDataEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EAttribute getRenderCopybookData_IbmiSignNibbles() {
		return (EAttribute)renderCopybookDataEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EAttribute getRenderCopybookData_RenderAs() {
		return (EAttribute)renderCopybookDataEClass.getEStructuralFeatures().get(2);
	}

	@Override
	public EAttribute getRenderCopybookData_Truncate() {
		return (EAttribute)renderCopybookDataEClass.getEStructuralFeatures().get(3);
	}

	@Override
	public EAttribute getRenderCopybookData_FillerChars() {
		return (EAttribute)renderCopybookDataEClass.getEStructuralFeatures().get(4);
	}

	@Override
	public EAttribute getRenderCopybookData_AsciiZoned() {
		return (EAttribute)renderCopybookDataEClass.getEStructuralFeatures().get(5);
	}

	@Override
	public EClass getParseCopybookData() {
		return parseCopybookDataEClass;
	}
	
	@Override
	public EAttribute getParseCopybookData_ReturnRemainingBytes() {
		return (EAttribute)parseCopybookDataEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EAttribute getParseCopybookData_TrimStrings() {
		return (EAttribute)parseCopybookDataEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EAttribute getParseCopybookData_InputType() {
		return (EAttribute)parseCopybookDataEClass.getEStructuralFeatures().get(2);
	}

	@Override
	public EAttribute getParseCopybookData_EmptyNodes() {
		return (EAttribute)parseCopybookDataEClass.getEStructuralFeatures().get(3);
	}

	@Override
	public EAttribute getParseCopybookData_AllowIncompleteRead() {
		return (EAttribute)parseCopybookDataEClass.getEStructuralFeatures().get(4);
	}

	@Override
	public EAttribute getParseCopybookData_AllowIncompleteText() {
		return (EAttribute)parseCopybookDataEClass.getEStructuralFeatures().get(5);
	}

	@Override
	public EAttribute getParseCopybookData_IgnoreInvalid() {
		return (EAttribute)parseCopybookDataEClass.getEStructuralFeatures().get(6);
	}
	
	
	@Override
	public DataconversionFactory getDataconversionFactory() {
		// The cast holds because the constructor passed DataconversionFactory.eINSTANCE as the
		// factory.
		return (DataconversionFactory)getEFactoryInstance();
	}
	
	/**
	 * Per-instance guard that turns repeat calls of createPackageContents into no-ops.
	 */
	private boolean isCreated = false;

	public void createPackageContents(){
		if (isCreated) return;
		isCreated = true;
		
		// Classifier IDs 0, 1 and 2 number the three classes in creation order. The second
		// argument of createEAttribute is the feature ID within the owning class.
		activityBaseEClass = createEClass(0);
		createEAttribute(activityBaseEClass, 0);
		createEAttribute(activityBaseEClass, 1);
		createEAttribute(activityBaseEClass, 2);
		createEAttribute(activityBaseEClass, 3);
		createEAttribute(activityBaseEClass, 4);
		createEAttribute(activityBaseEClass, 5);
		createEAttribute(activityBaseEClass, 6);
		
		// subclass feature ids continue after the seven inherited ActivityBase attributes
		renderCopybookDataEClass = createEClass(1);
		createEAttribute(renderCopybookDataEClass, 7);
		createEAttribute(renderCopybookDataEClass, 8);
		createEAttribute(renderCopybookDataEClass, 9);
		createEAttribute(renderCopybookDataEClass, 10);
		createEAttribute(renderCopybookDataEClass, 11);
		createEAttribute(renderCopybookDataEClass, 12);
		
		// Uses the same IDs, 7 upward, as the render class because IDs are per class.
		// ParseCopybookDataImpl switches on 7 through 13 in eGet, eSet, eUnset, eIsSet and its
		// notifications, so both places must list the attributes in the same order.
		parseCopybookDataEClass = createEClass(2);
		createEAttribute(parseCopybookDataEClass, 7);
		createEAttribute(parseCopybookDataEClass, 8);
		createEAttribute(parseCopybookDataEClass, 9);
		createEAttribute(parseCopybookDataEClass, 10);
		createEAttribute(parseCopybookDataEClass, 11);
		createEAttribute(parseCopybookDataEClass, 12);
		createEAttribute(parseCopybookDataEClass, 13);

	}
	
	/**
	 * Per-instance guard, so a second call cannot add the supertypes twice.
	 */
	private boolean isInitialized = false;

	public void initializePackageContents(){
		if (isInitialized)
			return;
		isInitialized = true;

		setName("dataconversion");
		setNsPrefix("dataconversion");
		setNsURI("http://ns.tibco.com/bw/palette/dataconversion");

		// Both subclasses inherit the seven base attributes through these supertypes, and the
		// inherited attributes take feature IDs 0 to 6 in each subclass.
		renderCopybookDataEClass.getESuperTypes().add(getActivityBase());
		parseCopybookDataEClass.getESuperTypes().add(getActivityBase());
		
		// Each initEAttribute call gives the attribute its name and Ecore data type. It also sets
		// the default literal (null means none), bounds of 0 to 1 for a single optional value, and
		// the Java interface that owns the attribute.
		initEClass(activityBaseEClass, ActivityBase.class, "ActivityBase", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getActivityBase_CopybookReference(), ecorePackage.getEString(), "copybookReference", null, 0, 1, ActivityBase.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getActivityBase_Encoding(), ecorePackage.getEString(), "encoding", null, 0, 1, ActivityBase.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getActivityBase_EncodingDisp1(), ecorePackage.getEString(), "encodingDisp1", null, 0, 1, ActivityBase.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Delimiter is the only base string attribute given a default, the text none.
		initEAttribute(getActivityBase_Delimiter(), ecorePackage.getEString(), "delimiter", "none", 0, 1, ActivityBase.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getActivityBase_BigEndian(), ecorePackage.getEBoolean(), "bigEndian", null, 0, 1, ActivityBase.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getActivityBase_MultipleRecords(), ecorePackage.getEBoolean(), "multipleRecords", null, 0, 1, ActivityBase.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// validateXmlChars is the only base boolean with a default literal, true. The other base
		// booleans pass null.
		initEAttribute(getActivityBase_ValidateXmlChars(), ecorePackage.getEBoolean(), "validateXmlChars", "true", 0, 1, ActivityBase.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		
		initEClass(renderCopybookDataEClass, RenderCopybookData.class, "RenderCopybookData", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getRenderCopybookData_RenderMissingNum(), ecorePackage.getEString(), "renderMissingNum", "typeDefaults", 0, 1, RenderCopybookData.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getRenderCopybookData_IbmiSignNibbles(), ecorePackage.getEBoolean(), "ibmiSignNibbles", null, 0, 1, RenderCopybookData.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getRenderCopybookData_RenderAs(), ecorePackage.getEString(), "renderAs", "bytes", 0, 1, RenderCopybookData.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getRenderCopybookData_Truncate(), ecorePackage.getEBoolean(), "truncate", null, 0, 1, RenderCopybookData.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getRenderCopybookData_FillerChars(), ecorePackage.getEString(), "fillerChars", "null", 0, 1, RenderCopybookData.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getRenderCopybookData_AsciiZoned(), ecorePackage.getEString(), "asciiZoned", "strict", 0, 1, RenderCopybookData.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		
		initEClass(parseCopybookDataEClass, ParseCopybookData.class, "ParseCopybookData", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getParseCopybookData_ReturnRemainingBytes(), ecorePackage.getEBoolean(), "returnRemainingBytes", null, 0, 1, ParseCopybookData.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getParseCopybookData_TrimStrings(), ecorePackage.getEBoolean(), "trimStrings", null, 0, 1, ParseCopybookData.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The default literal file equals INPUT_TYPE_EDEFAULT in ParseCopybookDataImpl. The two
		// are written separately, so a change to one does not reach the other.
		initEAttribute(getParseCopybookData_InputType(), ecorePackage.getEString(), "inputType", "file", 0, 1, ParseCopybookData.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getParseCopybookData_EmptyNodes(), ecorePackage.getEBoolean(), "emptyNodes", null, 0, 1, ParseCopybookData.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getParseCopybookData_AllowIncompleteRead(), ecorePackage.getEBoolean(), "allowIncompleteRead", null, 0, 1, ParseCopybookData.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getParseCopybookData_AllowIncompleteText(), ecorePackage.getEBoolean(), "allowIncompleteText", null, 0, 1, ParseCopybookData.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getParseCopybookData_IgnoreInvalid(), ecorePackage.getEBoolean(), "ignoreInvalid", null, 0, 1, ParseCopybookData.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
				
		// Runs last, once every class and attribute is initialized. It places the package in a
		// resource identified by its namespace URI.
		createResource("http://ns.tibco.com/bw/palette/dataconversion");		
	}

}
