/*
 * Declares the EMF model object for a copybook: type, fixed-format, encoding, float, day/month and
 * date-format options, the copybook text and its original, redefine groups, and binary and numeric
 * override lists.
 */
package com.tibco.bw.sharedresource.copybook.model.copybook;

import com.tibco.neo.svar.svarmodel.SubstitutableObject;

import org.eclipse.emf.common.util.EList;

/**
 * The inherited substitution bindings take feature index 0, so this type's own features are
 * numbered from 1.
 */
public interface Copybook extends SubstitutableObject {
    CopybookType getCopybookType();

    void setCopybookType(CopybookType v);

    boolean isFixedFormat();

    void setFixedFormat(boolean v);

    String getDataElement();

    void setDataElement(String v);

    String getEncoding();

    void setEncoding(String v);

    FloatingPoint getFloat();

    void setFloat(FloatingPoint v);

    DayMonth getDayMonth();

    void setDayMonth(DayMonth v);

    DateFormat getDateFormat();

    void setDateFormat(DateFormat v);

    boolean isTruncBin();

    void setTruncBin(boolean v);

    String getCopybook();

    void setCopybook(String v);

    String getOrigCopybook();

    void setOrigCopybook(String v);

    /**
     * List features have no setters; callers edit the returned list itself.
     */
    EList<RedefineGroup> getRedefineGroups();

    EList<String> getBinaryOverrides();

    EList<String> getNumericOverrides();

    boolean isLegacyAlign();

    void setLegacyAlign(boolean v);

    String getNamespace();

    void setNamespace(String v);

} // Copybook
