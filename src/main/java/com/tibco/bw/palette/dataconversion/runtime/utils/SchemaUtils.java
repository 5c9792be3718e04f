/*
 * Schema query helpers. They find descendant elements by local name or dotted path through
 * SchemaTraverser and a ChildLocalNameFinder, and classify simple types as string, base64Binary or
 * signed. They also read foreign attributes in a given namespace as strings, ints or booleans, and
 * read digit facets with defaults when a facet is absent or unsupported.
 */
package com.tibco.bw.palette.dataconversion.runtime.utils;

import com.tibco.bw.palette.dataconversion.runtime.xml.ChildLocalNameFinder;
import com.tibco.bw.palette.dataconversion.runtime.xml.SchemaTraverser;

import java.math.BigDecimal;

import javax.xml.namespace.QName;

import org.genxdm.typed.types.AtomBridge;
import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.components.SchemaComponent;
import org.genxdm.xs.facets.Facet;
import org.genxdm.xs.facets.FacetKind;
import org.genxdm.xs.facets.FractionDigits;
import org.genxdm.xs.facets.Limit;
import org.genxdm.xs.facets.TotalDigits;
import org.genxdm.xs.types.ComplexType;
import org.genxdm.xs.types.NativeType;
import org.genxdm.xs.types.SimpleType;
import org.genxdm.xs.types.Type;

public class SchemaUtils {	
	
	/**
	 * Any exception from the traversal is rethrown unchecked; the result is whatever the finder
	 * recorded.
	 */
	public static ElementDefinition findChild(ElementDefinition elem, String localName) {
		ChildLocalNameFinder cf = new ChildLocalNameFinder(localName);
		try {
			SchemaTraverser.accept(elem, cf);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		} 
		return cf.getFound();
	}
	
	/**
	 * Splits name on dots and searches each segment under the previous match, so "a.b.c" finds a,
	 * then b under a, then c under b. One finder is reused via init, and the first segment without
	 * a match returns null. A trailing dot adds no segment.
	 */
	public static ElementDefinition findChildByFullName(ElementDefinition elem, String name) {
		int start = 0;
		int length = name.length();
		ChildLocalNameFinder cf = new ChildLocalNameFinder();
		while (start < length) {
			int end = name.indexOf('.', start);
			if (end < 0) end = length;
			String segment = name.substring(start, end);
			// Steps past the dot so the next search starts at the following segment.
			start = end+1;
			
			cf.init(segment);
			SchemaTraverser.accept(elem, cf);
			elem = cf.getFound();
			if (elem == null) return null;
		}
		return cf.getFound();
	}	
	
	/**
	 * The cast requires a SimpleType; any other type throws ClassCastException.
	 */
	public static boolean isStringType(Type type) {
		SimpleType sType = (SimpleType) type;
		if (sType.getNativeType().isString()) {
			return true;
		}
		return false;
	}
	
	public static boolean isBase64BinaryType(Type type) {
		SimpleType sType = (SimpleType) type;
		if (NativeType.BASE64_BINARY == sType.getNativeType()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Complex types and native types whose name contains UNSIGNED count as unsigned. Otherwise
	 * only a minInclusive facet of exactly zero makes the type unsigned. A missing facet, a null
	 * limit, any other limit (even 1) or an unsupported lookup counts as signed.
	 */
	public static <A> boolean isSignedType(Type type, AtomBridge<A> ba) {
		if (type instanceof ComplexType)
			return false;
		
		SimpleType sType = (SimpleType) type;
		String typeName = sType.getNativeType().name().toUpperCase();
		if (typeName.contains("UNSIGNED")) {
			return false;
		}
		
		try {
			Facet f = sType.getFacetOfKind(FacetKind.MinInclusive);
			if (f ==null) { // if minInclusive facet is absent, the type is signed
				return true;
			}
			Limit limit = (Limit) f;
			A fValue = limit.getLimit(ba);
			// compareTo ignores scale, so a limit of 0.00 still counts as zero.
			if (fValue == null || ba.getDecimal(fValue).compareTo(BigDecimal.ZERO) != 0) {
				return true;
			}
		} catch (UnsupportedOperationException e) {
			return true;
		}
		return false;
	}
	
	public static boolean isOfComplexType(ElementDefinition elem) {
		return (elem.getType() instanceof ComplexType);
	}
	
	/**
	 * Looks the attribute up by a QName built from primaryNamespace and localName.
	 */
	public static String getForeignAttribute(SchemaComponent component, String localName, String primaryNamespace) {
		return component.getForeignAttributeValue(new QName(primaryNamespace, localName));
	}
	
	/**
	 * Same lookup as getForeignAttribute.
	 */
	public static String getForeignAttrNonEmptyStr(SchemaComponent component, String localName, String primaryNamespace) {
		return component.getForeignAttributeValue(new QName(primaryNamespace, localName));
	}
	
	/**
	 * -1 marks an absent or empty attribute; a present value is returned as parsed, without a
	 * range check.
	 */
	public static final int getForeignAttrPositiveInt(SchemaComponent component, String localName,
			String primaryNamespace) {
		return getForeignAttrInt(component, localName, primaryNamespace, -1);
	}
	
	public static final int getForeignAttrInt(SchemaComponent component, String localName,
			String primaryNamespace, int defaultValue) {
		String occ = getForeignAttribute(component, localName, primaryNamespace);
		if (occ == null || occ.length() == 0)
			return defaultValue;
		// Non-numeric text, including surrounding spaces, throws NumberFormatException.
		return Integer.parseInt(occ);
	}
	
	public static final boolean getForeignAttrBool(SchemaComponent component, String localName,
			String primaryNamespace) {
		String occ = getForeignAttribute(component, localName, primaryNamespace);
		if (occ == null)
			return false;
		// Gives true only for "true" in any case; any other present value gives false.
		return Boolean.parseBoolean(occ);
	}
	
	/**
	 * Gives 0 when the facet is absent or lookup is unsupported; a non-simple type still throws
	 * ClassCastException, since only UnsupportedOperationException is caught.
	 */
	public static int getFractionDigits(ElementDefinition elem) {
		try {
			SimpleType type = (SimpleType) elem.getType();
			Facet f = type.getFacetOfKind(FacetKind.FractionDigits);
			if (f == null) {
				return 0;
			}
			FractionDigits fractionDigits = (FractionDigits) f;
			return fractionDigits.getFractionDigits();
		} catch (UnsupportedOperationException e) {
			// facet lookup not supported for this type
			return 0;
		}
	}
	
	/**
	 * Gives -1, not 0, when no totalDigits facet applies, so callers can tell "no limit" from a
	 * real digit count.
	 */
	public static int getTotalDigits(ElementDefinition elem) {
		try {
			SimpleType type = (SimpleType) elem.getType();
			Facet f = type.getFacetOfKind(FacetKind.TotalDigits);
			if (f == null) {
				return -1;
			}
			TotalDigits totalDigits = (TotalDigits) f;
			return totalDigits.getTotalDigits();
		} catch (UnsupportedOperationException e) {
			// facet lookup not supported for this type
			return -1;
		}
	}
	
}
