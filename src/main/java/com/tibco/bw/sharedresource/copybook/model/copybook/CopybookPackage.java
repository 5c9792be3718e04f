/*
 * Describes the copybook metamodel to EMF: fixed integer IDs for its three classes (0 to 2) and
 * four enums (3 to 6), feature indices and counts for each class, accessors returning the matching
 * metaobjects, and a Literals holder that caches them. Callers reach everything through eINSTANCE,
 * which the implementation's init() builds. The Literals fields read from that same instance, so
 * touching Literals first also triggers setup. Feature indices are positions inside one class, so
 * the same number, such as 1, means different features in different classes.
 */
package com.tibco.bw.sharedresource.copybook.model.copybook;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

public interface CopybookPackage extends EPackage {
    String eNAME = "copybook";

    /**
     * Namespace URI that identifies this package among EMF packages and in saved XML.
     */
    String eNS_URI = "http://ns.tibco.com/bw/sharedresource/copybook";

    String eNS_PREFIX = "copybook";

    /**
     * Shared package instance built once by the implementation's init(); the factory is reached
     * from it through getCopybookFactory().
     */
    CopybookPackage eINSTANCE = com.tibco.bw.sharedresource.copybook.model.copybook.impl.CopybookPackageImpl.init();

    /**
     * Class ID 0; IDs 0 to 6 cover the three classes and then the four enums, in declaration
     * order.
     */
    int REDEF_ELEMENT_VALUE = 0;

    /**
     * Feature indices restart at 0 for each class and run without gaps; each FEATURE_COUNT is the
     * last index plus one, so here it is 1 + 1 = 2.
     */
    int REDEF_ELEMENT_VALUE__REDEF_ELEMENT = 0;

    int REDEF_ELEMENT_VALUE__CONTROL_ELEMENT_VALUE = 1;

    int REDEF_ELEMENT_VALUE_FEATURE_COUNT = 2;

    int REDEFINE_GROUP = 1;

    int REDEFINE_GROUP__REDEFINED_FIELD = 0;

    int REDEFINE_GROUP__DEFAULT_ELEMENT = 1;

    int REDEFINE_GROUP__CONTROL_ELEMENT = 2;

    /**
     * Index 3 is the only reference in this class; the other three features are string attributes,
     * as the accessors below show.
     */
    int REDEFINE_GROUP__REDEF_ELEMENT_VALUES = 3;

    int REDEFINE_GROUP_FEATURE_COUNT = 4;

    int COPYBOOK = 2;

    /**
     * Index 0 belongs to the substitution bindings inherited from SubstitutableObject, which is
     * why the copybook's own features begin at 1.
     */
    int COPYBOOK__SUBSTITUTION_BINDINGS = 0;

    int COPYBOOK__COPYBOOK_TYPE = 1;

    int COPYBOOK__FIXED_FORMAT = 2;

    int COPYBOOK__DATA_ELEMENT = 3;

    int COPYBOOK__ENCODING = 4;

    int COPYBOOK__FLOAT = 5;

    int COPYBOOK__DAY_MONTH = 6;

    int COPYBOOK__DATE_FORMAT = 7;

    int COPYBOOK__TRUNC_BIN = 8;

    int COPYBOOK__COPYBOOK = 9;

    int COPYBOOK__ORIG_COPYBOOK = 10;

    /**
     * Redefine groups are a reference to RedefineGroup objects, while the two override lists that
     * follow are multi-valued string attributes.
     */
    int COPYBOOK__REDEFINE_GROUPS = 11;

    int COPYBOOK__BINARY_OVERRIDES = 12;

    int COPYBOOK__NUMERIC_OVERRIDES = 13;

    int COPYBOOK__LEGACY_ALIGN = 14;

    int COPYBOOK__NAMESPACE = 15;

    /**
     * Sixteen features: one inherited plus fifteen declared, so NAMESPACE at 15 is the last valid
     * index.
     */
    int COPYBOOK_FEATURE_COUNT = 16;

    /**
     * Enum IDs continue the class numbering after COPYBOOK at 2.
     */
    int COPYBOOK_TYPE = 3;

    int FLOATING_POINT = 4;

    int DAY_MONTH = 5;

    int DATE_FORMAT = 6;

    /**
     * Each accessor returns the metaobject for the matching ID constant above; the Literals fields
     * hold these same results.
     */
    EClass getRedefElementValue();

    EAttribute getRedefElementValue_RedefElement();

    EAttribute getRedefElementValue_ControlElementValue();

    EClass getRedefineGroup();

    EAttribute getRedefineGroup_RedefinedField();

    EAttribute getRedefineGroup_DefaultElement();

    EAttribute getRedefineGroup_ControlElement();

    EReference getRedefineGroup_RedefElementValues();

    EClass getCopybook();

    EAttribute getCopybook_CopybookType();

    EAttribute getCopybook_FixedFormat();

    EAttribute getCopybook_DataElement();

    EAttribute getCopybook_Encoding();

    EAttribute getCopybook_Float();

    EAttribute getCopybook_DayMonth();

    EAttribute getCopybook_DateFormat();

    EAttribute getCopybook_TruncBin();

    EAttribute getCopybook_Copybook();

    EAttribute getCopybook_OrigCopybook();

    EReference getCopybook_RedefineGroups();

    EAttribute getCopybook_BinaryOverrides();

    EAttribute getCopybook_NumericOverrides();

    EAttribute getCopybook_LegacyAlign();

    EAttribute getCopybook_Namespace();

    EEnum getCopybookType();

    EEnum getFloatingPoint();

    EEnum getDayMonth();

    EEnum getDateFormat();

    /**
     * Returns the factory that creates instances of the three classes described here.
     */
    CopybookFactory getCopybookFactory();

    /**
     * Constant-style access to the metaobjects. Each field is filled from the implementation's
     * eINSTANCE when Literals is first initialised, so the package is already set up by then.
     */
    interface Literals {
        EClass REDEF_ELEMENT_VALUE = com.tibco.bw.sharedresource.copybook.model.copybook.impl.CopybookPackageImpl.eINSTANCE.getRedefElementValue();

        EAttribute REDEF_ELEMENT_VALUE__REDEF_ELEMENT = com.tibco.bw.sharedresource.copybook.model.copybook.impl.CopybookPackageImpl.eINSTANCE.getRedefElementValue_RedefElement();

        EAttribute REDEF_ELEMENT_VALUE__CONTROL_ELEMENT_VALUE = com.tibco.bw.sharedresource.copybook.model.copybook.impl.CopybookPackageImpl.eINSTANCE.getRedefElementValue_ControlElementValue();

        EClass REDEFINE_GROUP = com.tibco.bw.sharedresource.copybook.model.copybook.impl.CopybookPackageImpl.eINSTANCE.getRedefineGroup();

        EAttribute REDEFINE_GROUP__REDEFINED_FIELD = com.tibco.bw.sharedresource.copybook.model.copybook.impl.CopybookPackageImpl.eINSTANCE.getRedefineGroup_RedefinedField();

        EAttribute REDEFINE_GROUP__DEFAULT_ELEMENT = com.tibco.bw.sharedresource.copybook.model.copybook.impl.CopybookPackageImpl.eINSTANCE.getRedefineGroup_DefaultElement();

        EAttribute REDEFINE_GROUP__CONTROL_ELEMENT = com.tibco.bw.sharedresource.copybook.model.copybook.impl.CopybookPackageImpl.eINSTANCE.getRedefineGroup_ControlElement();

        /**
         * Reference feature, unlike the three string attributes before it.
         */
        EReference REDEFINE_GROUP__REDEF_ELEMENT_VALUES = com.tibco.bw.sharedresource.copybook.model.copybook.impl.CopybookPackageImpl.eINSTANCE.getRedefineGroup_RedefElementValues();

        EClass COPYBOOK = com.tibco.bw.sharedresource.copybook.model.copybook.impl.CopybookPackageImpl.eINSTANCE.getCopybook();

        EAttribute COPYBOOK__COPYBOOK_TYPE = com.tibco.bw.sharedresource.copybook.model.copybook.impl.CopybookPackageImpl.eINSTANCE.getCopybook_CopybookType();

        EAttribute COPYBOOK__FIXED_FORMAT = com.tibco.bw.sharedresource.copybook.model.copybook.impl.CopybookPackageImpl.eINSTANCE.getCopybook_FixedFormat();

        EAttribute COPYBOOK__DATA_ELEMENT = com.tibco.bw.sharedresource.copybook.model.copybook.impl.CopybookPackageImpl.eINSTANCE.getCopybook_DataElement();

        EAttribute COPYBOOK__ENCODING = com.tibco.bw.sharedresource.copybook.model.copybook.impl.CopybookPackageImpl.eINSTANCE.getCopybook_Encoding();

        EAttribute COPYBOOK__FLOAT = com.tibco.bw.sharedresource.copybook.model.copybook.impl.CopybookPackageImpl.eINSTANCE.getCopybook_Float();

        EAttribute COPYBOOK__DAY_MONTH = com.tibco.bw.sharedresource.copybook.model.copybook.impl.CopybookPackageImpl.eINSTANCE.getCopybook_DayMonth();

        EAttribute COPYBOOK__DATE_FORMAT = com.tibco.bw.sharedresource.copybook.model.copybook.impl.CopybookPackageImpl.eINSTANCE.getCopybook_DateFormat();

        EAttribute COPYBOOK__TRUNC_BIN = com.tibco.bw.sharedresource.copybook.model.copybook.impl.CopybookPackageImpl.eINSTANCE.getCopybook_TruncBin();

        EAttribute COPYBOOK__COPYBOOK = com.tibco.bw.sharedresource.copybook.model.copybook.impl.CopybookPackageImpl.eINSTANCE.getCopybook_Copybook();

        EAttribute COPYBOOK__ORIG_COPYBOOK = com.tibco.bw.sharedresource.copybook.model.copybook.impl.CopybookPackageImpl.eINSTANCE.getCopybook_OrigCopybook();

        EReference COPYBOOK__REDEFINE_GROUPS = com.tibco.bw.sharedresource.copybook.model.copybook.impl.CopybookPackageImpl.eINSTANCE.getCopybook_RedefineGroups();

        /**
         * Typed as an EAttribute although its values form a list, matching the EList<String>
         * getter on Copybook.
         */
        EAttribute COPYBOOK__BINARY_OVERRIDES = com.tibco.bw.sharedresource.copybook.model.copybook.impl.CopybookPackageImpl.eINSTANCE.getCopybook_BinaryOverrides();

        EAttribute COPYBOOK__NUMERIC_OVERRIDES = com.tibco.bw.sharedresource.copybook.model.copybook.impl.CopybookPackageImpl.eINSTANCE.getCopybook_NumericOverrides();

        EAttribute COPYBOOK__LEGACY_ALIGN = com.tibco.bw.sharedresource.copybook.model.copybook.impl.CopybookPackageImpl.eINSTANCE.getCopybook_LegacyAlign();

        EAttribute COPYBOOK__NAMESPACE = com.tibco.bw.sharedresource.copybook.model.copybook.impl.CopybookPackageImpl.eINSTANCE.getCopybook_Namespace();

        EEnum COPYBOOK_TYPE = com.tibco.bw.sharedresource.copybook.model.copybook.impl.CopybookPackageImpl.eINSTANCE.getCopybookType();

        EEnum FLOATING_POINT = com.tibco.bw.sharedresource.copybook.model.copybook.impl.CopybookPackageImpl.eINSTANCE.getFloatingPoint();

        EEnum DAY_MONTH = com.tibco.bw.sharedresource.copybook.model.copybook.impl.CopybookPackageImpl.eINSTANCE.getDayMonth();

        EEnum DATE_FORMAT = com.tibco.bw.sharedresource.copybook.model.copybook.impl.CopybookPackageImpl.eINSTANCE.getDateFormat();

    }

} //CopybookPackage
