/*
 * Builds the Ecore metadata for the dataconversion model and registers it: one base class with
 * seven attributes, and two subclasses for rendering and parsing copybook data that inherit them.
 * init() is the entry point. It fetches or creates the package instance, calls
 * createPackageContents to make bare classes and attributes, and calls initializePackageContents
 * to give them names, types, defaults and supertypes. It then freezes the package and stores it in
 * the global EPackage registry under the namespace URI. The typed getters read fields and feature
 * lists filled during creation, so they give usable results only after that step.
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
 * An implementation of the model <b>Package</b>.
 */
public class DataconversionPackageImpl extends EPackageImpl implements DataconversionPackage {
	/**
	 * These EClass handles are filled by createPackageContents and stay null until then, so any
	 * attribute getter below called earlier would throw NullPointerException.
	 */
	private EClass activityBaseEClass = null;
	private EClass renderCopybookDataEClass = null;
	private EClass parseCopybookDataEClass = null;

	/**
	 * The constructor is private so instances come only through init(), and it passes the
	 * namespace URI and the generated factory singleton that getDataconversionFactory later
	 * returns.
	 */
	private DataconversionPackageImpl() {
		super("http://ns.tibco.com/bw/palette/dataconversion", DataconversionFactory.eINSTANCE);  //$NON-NLS-1$
	}

	/**
	 * The flag is static, so after the first init() every later call returns whatever the registry
	 * holds for the namespace URI.
	 */
	private static boolean isInited = false;

	/**
	 * The steps run in this order because metadata must exist before initialization can set names
	 * and supertypes on it, and freezing comes last because it marks the finished metadata as
	 * unchangeable.
	 */
	public static DataconversionPackage init() {
		if (isInited) return (DataconversionPackage)EPackage.Registry.INSTANCE.getEPackage("http://ns.tibco.com/bw/palette/dataconversion"); //$NON-NLS-1$

		// Obtain or create and register package
		DataconversionPackageImpl theDataconversionPackage = (DataconversionPackageImpl)(EPackage.Registry.INSTANCE.get("http://ns.tibco.com/bw/palette/dataconversion") instanceof DataconversionPackageImpl ? EPackage.Registry.INSTANCE.get("http://ns.tibco.com/bw/palette/dataconversion") : new DataconversionPackageImpl()); //$NON-NLS-1$ //$NON-NLS-2$

		// The flag is set before the contents are built, so any init() call made while building
		// takes the early return above instead of constructing again.
		isInited = true;

		// Create package meta-data objects
		theDataconversionPackage.createPackageContents();

		// Initialize created meta-data
		theDataconversionPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theDataconversionPackage.freeze();

		// Update the registry and return the package
		EPackage.Registry.INSTANCE.put("http://ns.tibco.com/bw/palette/dataconversion", theDataconversionPackage); //$NON-NLS-1$
		// The registry now maps the URI to this frozen instance, which is what the early return at
		// the top looks up on later calls.
		return theDataconversionPackage;
	}

	@Override
	public EClass getActivityBase() {
		return activityBaseEClass;
	}

	@Override
	public EAttribute getActivityBase_CopybookReference() {
		// The getter indexes into the class's own feature list, which holds attributes in the
		// order createPackageContents added them; reordering those calls without updating these
		// indexes makes each getter return the wrong attribute.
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
		// The index is 0 even though this attribute was created with feature id 7, because
		// getEStructuralFeatures lists only the attributes declared on this class and not the
		// seven inherited from ActivityBase.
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
		// This uses the same local numbering as the render subclass: seven own attributes sit at
		// positions 0 to 6, while their feature ids run from 7 to 13.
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
		// Casts the factory instance given to the constructor back to its generated interface.
		return (DataconversionFactory)getEFactoryInstance();
	}

	/**
	 * This guard stops a second call from creating duplicate classes and attributes.
	 */
	private boolean isCreated = false;

	/**
	 * Creates bare EClass and EAttribute objects with classifier ids 0 to 2 and their feature ids;
	 * names, types and defaults are set later in initializePackageContents.
	 */
	public void createPackageContents() {
		if (isCreated) return;
		isCreated = true;

		// Create classes and their features; subclass feature ids continue after the 7 inherited ones
		activityBaseEClass = createEClass(0);
		createEAttribute(activityBaseEClass, 0);
		createEAttribute(activityBaseEClass, 1);
		createEAttribute(activityBaseEClass, 2);
		createEAttribute(activityBaseEClass, 3);
		createEAttribute(activityBaseEClass, 4);
		createEAttribute(activityBaseEClass, 5);
		createEAttribute(activityBaseEClass, 6);

		renderCopybookDataEClass = createEClass(1);
		createEAttribute(renderCopybookDataEClass, 7);
		createEAttribute(renderCopybookDataEClass, 8);
		createEAttribute(renderCopybookDataEClass, 9);
		createEAttribute(renderCopybookDataEClass, 10);
		createEAttribute(renderCopybookDataEClass, 11);
		createEAttribute(renderCopybookDataEClass, 12);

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
	 * This guard is separate from isCreated, so each phase runs at most once on its own.
	 */
	private boolean isInitialized = false;

	/**
	 * This must run after createPackageContents, because every getter used here reads the fields
	 * and feature lists created there.
	 */
	public void initializePackageContents() {
		if (isInitialized) return;
		isInitialized = true;

		// Initialize package
		setName("dataconversion"); //$NON-NLS-1$
		setNsPrefix("dataconversion"); //$NON-NLS-1$
		setNsURI("http://ns.tibco.com/bw/palette/dataconversion"); //$NON-NLS-1$

		// Add supertypes to classes
		renderCopybookDataEClass.getESuperTypes().add(this.getActivityBase());
		parseCopybookDataEClass.getESuperTypes().add(this.getActivityBase());

		// Initialize classes, features, and operations; add parameters
		initEClass(activityBaseEClass, ActivityBase.class, "ActivityBase", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS); //$NON-NLS-1$
		initEAttribute(getActivityBase_CopybookReference(), ecorePackage.getEString(), "copybookReference", null, 0, 1, ActivityBase.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED); //$NON-NLS-1$
		initEAttribute(getActivityBase_Encoding(), ecorePackage.getEString(), "encoding", null, 0, 1, ActivityBase.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED); //$NON-NLS-1$
		initEAttribute(getActivityBase_EncodingDisp1(), ecorePackage.getEString(), "encodingDisp1", null, 0, 1, ActivityBase.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED); //$NON-NLS-1$
		// Delimiter is the only base string attribute with a default literal, "none". Of the base
		// booleans, only validateXmlChars has a literal default, "true".
		initEAttribute(getActivityBase_Delimiter(), ecorePackage.getEString(), "delimiter", "none", 0, 1, ActivityBase.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED); //$NON-NLS-1$ //$NON-NLS-2$
		initEAttribute(getActivityBase_BigEndian(), ecorePackage.getEBoolean(), "bigEndian", null, 0, 1, ActivityBase.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED); //$NON-NLS-1$
		initEAttribute(getActivityBase_MultipleRecords(), ecorePackage.getEBoolean(), "multipleRecords", null, 0, 1, ActivityBase.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED); //$NON-NLS-1$
		initEAttribute(getActivityBase_ValidateXmlChars(), ecorePackage.getEBoolean(), "validateXmlChars", "true", 0, 1, ActivityBase.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED); //$NON-NLS-1$ //$NON-NLS-2$

		initEClass(renderCopybookDataEClass, RenderCopybookData.class, "RenderCopybookData", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS); //$NON-NLS-1$
		// Three of the render string options have the defaults "typeDefaults", "bytes" and
		// "strict", while the booleans ibmiSignNibbles and truncate have no literal default.
		initEAttribute(getRenderCopybookData_RenderMissingNum(), ecorePackage.getEString(), "renderMissingNum", "typeDefaults", 0, 1, RenderCopybookData.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED); //$NON-NLS-1$ //$NON-NLS-2$
		initEAttribute(getRenderCopybookData_IbmiSignNibbles(), ecorePackage.getEBoolean(), "ibmiSignNibbles", null, 0, 1, RenderCopybookData.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED); //$NON-NLS-1$
		initEAttribute(getRenderCopybookData_RenderAs(), ecorePackage.getEString(), "renderAs", "bytes", 0, 1, RenderCopybookData.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED); //$NON-NLS-1$ //$NON-NLS-2$
		initEAttribute(getRenderCopybookData_Truncate(), ecorePackage.getEBoolean(), "truncate", null, 0, 1, RenderCopybookData.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED); //$NON-NLS-1$
		initEAttribute(getRenderCopybookData_FillerChars(), ecorePackage.getEString(), "fillerChars", "null", 0, 1, RenderCopybookData.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED); //$NON-NLS-1$ //$NON-NLS-2$
		initEAttribute(getRenderCopybookData_AsciiZoned(), ecorePackage.getEString(), "asciiZoned", "strict", 0, 1, RenderCopybookData.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED); //$NON-NLS-1$ //$NON-NLS-2$

		initEClass(parseCopybookDataEClass, ParseCopybookData.class, "ParseCopybookData", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS); //$NON-NLS-1$
		initEAttribute(getParseCopybookData_ReturnRemainingBytes(), ecorePackage.getEBoolean(), "returnRemainingBytes", null, 0, 1, ParseCopybookData.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED); //$NON-NLS-1$
		initEAttribute(getParseCopybookData_TrimStrings(), ecorePackage.getEBoolean(), "trimStrings", null, 0, 1, ParseCopybookData.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED); //$NON-NLS-1$
		// inputType is the only parse attribute with a literal default, "file"; the six others are
		// booleans with none.
		initEAttribute(getParseCopybookData_InputType(), ecorePackage.getEString(), "inputType", "file", 0, 1, ParseCopybookData.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED); //$NON-NLS-1$ //$NON-NLS-2$
		initEAttribute(getParseCopybookData_EmptyNodes(), ecorePackage.getEBoolean(), "emptyNodes", null, 0, 1, ParseCopybookData.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED); //$NON-NLS-1$
		initEAttribute(getParseCopybookData_AllowIncompleteRead(), ecorePackage.getEBoolean(), "allowIncompleteRead", null, 0, 1, ParseCopybookData.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED); //$NON-NLS-1$
		initEAttribute(getParseCopybookData_AllowIncompleteText(), ecorePackage.getEBoolean(), "allowIncompleteText", null, 0, 1, ParseCopybookData.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED); //$NON-NLS-1$
		initEAttribute(getParseCopybookData_IgnoreInvalid(), ecorePackage.getEBoolean(), "ignoreInvalid", null, 0, 1, ParseCopybookData.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED); //$NON-NLS-1$

		// Create resource
		createResource("http://ns.tibco.com/bw/palette/dataconversion"); //$NON-NLS-1$
	}

} //DataconversionPackageImpl
