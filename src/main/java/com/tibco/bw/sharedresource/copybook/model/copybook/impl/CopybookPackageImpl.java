/*
 * Defines and registers the copybook metamodel as a single EMF package: three classes
 * (RedefElementValue, RedefineGroup, Copybook) and four enums, keyed by one namespace URI. The
 * init method builds it in a fixed order: it creates the package object, forces the svarmodel
 * package to load, creates the classifiers and their features, fills in names, types and
 * multiplicities, freezes the result and puts it in the global registry. The feature getters
 * locate features by their position in each class's feature list. That position is the order in
 * which createPackageContents created them, so the two methods must stay aligned.
 */
package com.tibco.bw.sharedresource.copybook.model.copybook.impl;

import com.tibco.bw.sharedresource.copybook.model.copybook.Copybook;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookFactory;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookPackage;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookType;
import com.tibco.bw.sharedresource.copybook.model.copybook.DateFormat;
import com.tibco.bw.sharedresource.copybook.model.copybook.DayMonth;
import com.tibco.bw.sharedresource.copybook.model.copybook.FloatingPoint;
import com.tibco.bw.sharedresource.copybook.model.copybook.RedefElementValue;
import com.tibco.bw.sharedresource.copybook.model.copybook.RedefineGroup;
import com.tibco.neo.svar.svarmodel.SvarmodelPackage;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * An implementation of the model <b>Package</b>.
 */
public class CopybookPackageImpl extends EPackageImpl implements CopybookPackage {
	/**
	 * Each classifier field stays null until createPackageContents runs, so its getter returns
	 * null before then.
	 */
	private EClass redefElementValueEClass = null;

	private EClass redefineGroupEClass = null;

	private EClass copybookEClass = null;

	/**
	 * The enum fields are created after the classes, with classifier IDs 3 to 6.
	 */
	private EEnum copybookTypeEEnum = null;

	private EEnum floatingPointEEnum = null;

	private EEnum dayMonthEEnum = null;

	private EEnum dateFormatEEnum = null;

	/**
	 * Creates an instance of the model <b>Package</b>.
	 * <p>Note: the correct way to create the package is via the static
	 * factory method {@link #init init()}, which also performs
	 * initialization of the package, or returns the registered package,
	 * if one already exists.
	 * @see #init()
	 */
	private CopybookPackageImpl() {
		// This namespace URI is repeated in init, initializePackageContents and createResource,
		// and all of these copies must match for registry lookups to find this package.
		super("http://ns.tibco.com/bw/sharedresource/copybook", CopybookFactory.eINSTANCE);
	}

	/**
	 * The flag is static, so it is shared by the whole class rather than kept per instance.
	 */
	private static boolean isInited = false;

	/**
	 * Creates, registers, and initializes the <b>Package</b> for this model.
	 * @see #createPackageContents()
	 * @see #initializePackageContents()
	 */
	public static CopybookPackage init() {
		// After the first call, init skips building and returns whatever the registry holds under
		// the URI.
		if (isInited) return (CopybookPackage)EPackage.Registry.INSTANCE.getEPackage("http://ns.tibco.com/bw/sharedresource/copybook");

		// Obtain or create and register package
		CopybookPackageImpl theCopybookPackage = (CopybookPackageImpl)(EPackage.Registry.INSTANCE.get("http://ns.tibco.com/bw/sharedresource/copybook") instanceof CopybookPackageImpl ? EPackage.Registry.INSTANCE.get("http://ns.tibco.com/bw/sharedresource/copybook") : new CopybookPackageImpl());

		// The flag is set before the build steps run, so any later call takes the early return
		// above rather than building the package again.
		isInited = true;

		// Initialize simple dependencies
		SvarmodelPackage.eINSTANCE.eClass();

		// Create package meta-data objects
		theCopybookPackage.createPackageContents();

		// Initialize created meta-data
		theCopybookPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theCopybookPackage.freeze();

  
		// Update the registry and return the package
		EPackage.Registry.INSTANCE.put("http://ns.tibco.com/bw/sharedresource/copybook", theCopybookPackage);
		// By this point the package is frozen, so callers receive metadata that can no longer be
		// changed.
		return theCopybookPackage;
	}


	public EClass getRedefElementValue() {
		return redefElementValueEClass;
	}

	/**
	 * Only positions 0 and 1 exist in RedefElementValue, matching the two createEAttribute calls.
	 */
	public EAttribute getRedefElementValue_RedefElement() {
		return (EAttribute)redefElementValueEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getRedefElementValue_ControlElementValue() {
		return (EAttribute)redefElementValueEClass.getEStructuralFeatures().get(1);
	}

	public EClass getRedefineGroup() {
		return redefineGroupEClass;
	}

	public EAttribute getRedefineGroup_RedefinedField() {
		return (EAttribute)redefineGroupEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getRedefineGroup_DefaultElement() {
		return (EAttribute)redefineGroupEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getRedefineGroup_ControlElement() {
		return (EAttribute)redefineGroupEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Position 3 was created by createEReference, which is why this getter casts to EReference
	 * rather than EAttribute.
	 */
	public EReference getRedefineGroup_RedefElementValues() {
		return (EReference)redefineGroupEClass.getEStructuralFeatures().get(3);
	}

	public EClass getCopybook() {
		return copybookEClass;
	}

	/**
	 * The Copybook getters read positions 0 to 14, while createPackageContents passes IDs 1 to 15,
	 * so each position equals its ID minus one. For example, getCopybook_RedefineGroups reads
	 * position 10, which is the reference created with ID 11.
	 */
	public EAttribute getCopybook_CopybookType() {
		return (EAttribute)copybookEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getCopybook_FixedFormat() {
		return (EAttribute)copybookEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getCopybook_DataElement() {
		return (EAttribute)copybookEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getCopybook_Encoding() {
		return (EAttribute)copybookEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getCopybook_Float() {
		return (EAttribute)copybookEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getCopybook_DayMonth() {
		return (EAttribute)copybookEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getCopybook_DateFormat() {
		return (EAttribute)copybookEClass.getEStructuralFeatures().get(6);
	}

	public EAttribute getCopybook_TruncBin() {
		return (EAttribute)copybookEClass.getEStructuralFeatures().get(7);
	}

	public EAttribute getCopybook_Copybook() {
		return (EAttribute)copybookEClass.getEStructuralFeatures().get(8);
	}

	public EAttribute getCopybook_OrigCopybook() {
		return (EAttribute)copybookEClass.getEStructuralFeatures().get(9);
	}

	/**
	 * This is the only Copybook feature cast to EReference, because createEReference is called for
	 * ID 11.
	 */
	public EReference getCopybook_RedefineGroups() {
		return (EReference)copybookEClass.getEStructuralFeatures().get(10);
	}

	public EAttribute getCopybook_BinaryOverrides() {
		return (EAttribute)copybookEClass.getEStructuralFeatures().get(11);
	}

	public EAttribute getCopybook_NumericOverrides() {
		return (EAttribute)copybookEClass.getEStructuralFeatures().get(12);
	}

	public EAttribute getCopybook_LegacyAlign() {
		return (EAttribute)copybookEClass.getEStructuralFeatures().get(13);
	}

	public EAttribute getCopybook_Namespace() {
		return (EAttribute)copybookEClass.getEStructuralFeatures().get(14);
	}

	/**
	 * These enum getters return the cached fields directly and do no lookup.
	 */
	public EEnum getCopybookType() {
		return copybookTypeEEnum;
	}

	public EEnum getFloatingPoint() {
		return floatingPointEEnum;
	}

	public EEnum getDayMonth() {
		return dayMonthEEnum;
	}

	public EEnum getDateFormat() {
		return dateFormatEEnum;
	}

	/**
	 * This returns the factory passed to the superclass constructor, cast to its model-specific
	 * interface.
	 */
	public CopybookFactory getCopybookFactory() {
		return (CopybookFactory)getEFactoryInstance();
	}

	/**
	 * This guard is per instance, separate from the static isInited.
	 */
	private boolean isCreated = false;

	/**
	 * Creates the meta-model objects for the package.  This method is
	 * guarded to have no affect on any invocation but its first.
	 */
	public void createPackageContents() {
		// A repeat call returns here, so a second call cannot append duplicate features to the
		// classes.
		if (isCreated) return;
		isCreated = true;

		// Create classes and their features
		redefElementValueEClass = createEClass(0);
		// Each call appends to the class's feature list, so the call order fixes the positions the
		// getters later read.
		createEAttribute(redefElementValueEClass, 0);
		createEAttribute(redefElementValueEClass, 1);

		// Classifier IDs run 0 to 2 for the classes; the enums continue from 3.
		redefineGroupEClass = createEClass(1);
		createEAttribute(redefineGroupEClass, 0);
		createEAttribute(redefineGroupEClass, 1);
		createEAttribute(redefineGroupEClass, 2);
		// This is the only reference in RedefineGroup, at position 3 after the three attributes.
		createEReference(redefineGroupEClass, 3);

		copybookEClass = createEClass(2);
		// Copybook's feature IDs start at 1 rather than 0, yet they still fill list positions 0
		// onward in call order.
		createEAttribute(copybookEClass, 1);
		createEAttribute(copybookEClass, 2);
		createEAttribute(copybookEClass, 3);
		createEAttribute(copybookEClass, 4);
		createEAttribute(copybookEClass, 5);
		createEAttribute(copybookEClass, 6);
		createEAttribute(copybookEClass, 7);
		createEAttribute(copybookEClass, 8);
		createEAttribute(copybookEClass, 9);
		createEAttribute(copybookEClass, 10);
		// ID 11 is created as a reference, in the middle of the attribute run, and it lands at
		// list position 10.
		createEReference(copybookEClass, 11);
		createEAttribute(copybookEClass, 12);
		createEAttribute(copybookEClass, 13);
		createEAttribute(copybookEClass, 14);
		createEAttribute(copybookEClass, 15);

		// Create enums
		copybookTypeEEnum = createEEnum(3);
		// The enums are created empty here; initEEnum and addEEnumLiteral fill in their literals
		// later.
		floatingPointEEnum = createEEnum(4);
		dayMonthEEnum = createEEnum(5);
		dateFormatEEnum = createEEnum(6);
	}

	/**
	 * This guard is per instance and makes the setup below run at most once.
	 */
	private boolean isInitialized = false;

	/**
	 * Complete the initialization of the package and its meta-model.  This
	 * method is guarded to have no affect on any invocation but its first.
	 */
	public void initializePackageContents() {
		// The method relies on createPackageContents having run first, because every getter used
		// below reads lists that method filled.
		if (isInitialized) return;
		isInitialized = true;

		// Initialize package
		setName("copybook");
		// The name and prefix are both copybook, and the URI repeats the one given in the
		// constructor.
		setNsPrefix("copybook");
		setNsURI("http://ns.tibco.com/bw/sharedresource/copybook");

		// Obtain other dependent packages
		SvarmodelPackage theSvarmodelPackage = (SvarmodelPackage)EPackage.Registry.INSTANCE.getEPackage("http://xsd.tns.tibco.com/neo/svar/svarmodel");

		// Add supertypes to classes
		copybookEClass.getESuperTypes().add(theSvarmodelPackage.getSubstitutableObject());

		// Initialize classes and features; add operations and parameters
		initEClass(redefElementValueEClass, RedefElementValue.class, "RedefElementValue", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// These bounds (lower 1, upper 1) make redefElement a required single string with no
		// default value.
		initEAttribute(getRedefElementValue_RedefElement(), ecorePackage.getEString(), "redefElement", null, 1, 1, RedefElementValue.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getRedefElementValue_ControlElementValue(), ecorePackage.getEString(), "controlElementValue", null, 1, 1, RedefElementValue.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(redefineGroupEClass, RedefineGroup.class, "RedefineGroup", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// The redefinedField and defaultElement features are required (lower 1), while
		// controlElement below is optional (lower 0).
		initEAttribute(getRedefineGroup_RedefinedField(), ecorePackage.getEString(), "redefinedField", null, 1, 1, RedefineGroup.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getRedefineGroup_DefaultElement(), ecorePackage.getEString(), "defaultElement", null, 1, 1, RedefineGroup.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getRedefineGroup_ControlElement(), ecorePackage.getEString(), "controlElement", null, 0, 1, RedefineGroup.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// This is a containment with an unbounded upper limit (-1) that does not resolve proxies,
		// so each RedefElementValue is owned by one group.
		initEReference(getRedefineGroup_RedefElementValues(), this.getRedefElementValue(), null, "redefElementValues", null, 0, -1, RedefineGroup.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(copybookEClass, Copybook.class, "Copybook", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// The type is the CopybookType enum created above, and its default is given as a literal
		// string.
		initEAttribute(getCopybook_CopybookType(), this.getCopybookType(), "copybookType", "", 0, 1, Copybook.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCopybook_FixedFormat(), ecorePackage.getEBoolean(), "fixedFormat", null, 0, 1, Copybook.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCopybook_DataElement(), ecorePackage.getEString(), "dataElement", null, 0, 1, Copybook.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCopybook_Encoding(), ecorePackage.getEString(), "encoding", null, 0, 1, Copybook.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The float, dayMonth and dateFormat features are typed by the other three enums, each
		// with an optional single value.
		initEAttribute(getCopybook_Float(), this.getFloatingPoint(), "float", null, 0, 1, Copybook.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCopybook_DayMonth(), this.getDayMonth(), "dayMonth", null, 0, 1, Copybook.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCopybook_DateFormat(), this.getDateFormat(), "dateFormat", null, 0, 1, Copybook.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCopybook_TruncBin(), ecorePackage.getEBoolean(), "truncBin", null, 0, 1, Copybook.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCopybook_Copybook(), ecorePackage.getEString(), "copybook", null, 0, 1, Copybook.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCopybook_OrigCopybook(), ecorePackage.getEString(), "origCopybook", null, 0, 1, Copybook.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// RedefineGroup objects are contained by the Copybook in an ordered, unbounded list.
		initEReference(getCopybook_RedefineGroups(), this.getRedefineGroup(), null, "redefineGroups", null, 0, -1, Copybook.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The binaryOverrides and numericOverrides features are the only many-valued attributes:
		// unbounded lists of strings, declared unique and ordered.
		initEAttribute(getCopybook_BinaryOverrides(), ecorePackage.getEString(), "binaryOverrides", null, 0, -1, Copybook.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCopybook_NumericOverrides(), ecorePackage.getEString(), "numericOverrides", null, 0, -1, Copybook.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The legacyAlign feature is the only attribute here given a non-null default literal,
		// true, which is interpreted as an EBoolean.
		initEAttribute(getCopybook_LegacyAlign(), ecorePackage.getEBoolean(), "legacyAlign", "true", 0, 1, Copybook.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCopybook_Namespace(), ecorePackage.getEString(), "namespace", null, 0, 1, Copybook.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Literals are added in this order, which sets their order in each EEnum's literal list.
		initEEnum(copybookTypeEEnum, CopybookType.class, "CopybookType");
		addEEnumLiteral(copybookTypeEEnum, CopybookType.COBOL);
		addEEnumLiteral(copybookTypeEEnum, CopybookType.PL1);
		addEEnumLiteral(copybookTypeEEnum, CopybookType.RPG);

		initEEnum(floatingPointEEnum, FloatingPoint.class, "FloatingPoint");
		addEEnumLiteral(floatingPointEEnum, FloatingPoint.HEXADEC);
		addEEnumLiteral(floatingPointEEnum, FloatingPoint.IEEE);

		initEEnum(dayMonthEEnum, DayMonth.class, "DayMonth");
		addEEnumLiteral(dayMonthEEnum, DayMonth.DAY_MONTH);
		addEEnumLiteral(dayMonthEEnum, DayMonth.MONTH_DAY);

		initEEnum(dateFormatEEnum, DateFormat.class, "DateFormat");
		// The DateFormat enum gets four literals, in the order shown.
		addEEnumLiteral(dateFormatEEnum, DateFormat.YYYY_XXXX);
		addEEnumLiteral(dateFormatEEnum, DateFormat.YYYY_XXX);
		addEEnumLiteral(dateFormatEEnum, DateFormat.XXXX_YYYY);
		addEEnumLiteral(dateFormatEEnum, DateFormat.XXX_YYYY);

		// Create resource
		createResource("http://ns.tibco.com/bw/sharedresource/copybook");

		// Create annotations
		createConfigurationAnnotations();
	}

	/**
	 * Initializes the configuration annotations.
	 */
	protected void createConfigurationAnnotations() {
		// This is the annotation source URI under which the configuration annotation is recorded.
		String source = "http://tns.tibco.com/bw/annotations/configuration";		
		// The Copybook class gets an annotation under this source with an empty details array, so
		// it carries no key/value entries.
		addAnnotation
		  (copybookEClass, 
		   source, 
		   new String[] {
		   });
	}

} //CopybookPackageImpl
