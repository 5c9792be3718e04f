/*
 * Runtime helpers for the conversion code. The getPl1Var methods size arrays and strings whose
 * bounds or lengths may come from refer objects: named values looked up in a caller-supplied cache
 * and read as decimals through the AtomBridge, with failures raised as MarshallingException keyed
 * by Messages fields. extractDate parses text strictly by checking that it formats back to the
 * same string. elementDiag prints an element tree, and getFixedParticleOccurrence works out, and
 * caches, a fixed repeat count for a particle.
 */
package com.tibco.bw.palette.dataconversion.runtime.utils;

import com.tibco.bw.palette.dataconversion.runtime.exceptions.internal.BinaryContentException;
import com.tibco.bw.palette.dataconversion.runtime.exceptions.internal.MarshallingException;
import com.tibco.bw.palette.dataconversion.runtime.resources.Messages;
import com.tibco.bw.palette.dataconversion.runtime.xml.DefaultVisitor;
import com.tibco.bw.palette.dataconversion.runtime.xml.SchemaTraverser;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;

import org.genxdm.typed.types.AtomBridge;
import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.components.ModelGroup;
import org.genxdm.xs.components.SchemaParticle;

public class RuntimeUtils {
	
	public static byte[] DELIMITER_LF = "\n".getBytes();
	
	public static byte[] DELIMITER_CR = "\r".getBytes();
	
	public static byte[] DELIMITER_CR_LF = "\r\n".getBytes();
	
	public static final byte[] EMPTY_BYTES = new byte[0];
	
	public static final byte[] BYTE_ZERO = new byte[1];
	
	public static final byte[] DBCS_SPACE = new byte[]{0x40, 0x40};
	
	/**
	 * Sentinel from getFixedParticleOccurrence when no fixed count exists; it is negative, so it
	 * cannot clash with a maxOccurs value.
	 */
	public static final int FIXED_OCC_UNAVAILABLE = -10;
	
	/**
	 * Reads both refer names and both literal bounds from foreign attributes; an absent literal
	 * bound becomes -1. Note that the overload takes the upper values before the lower ones.
	 */
	public static <A> int getPl1VarDimension(ElementDefinition elem, Map<String, A> refcache, AtomBridge<A> ba,
			String primaryNamespace) throws MarshallingException {
		String lowerBoundRefer = SchemaUtils.getForeignAttribute(elem, "lowerBoundRefer", primaryNamespace);
		String upperBoundRefer = SchemaUtils.getForeignAttribute(elem, "upperBoundRefer", primaryNamespace);
		int lowerbound = SchemaUtils.getForeignAttrPositiveInt(elem, "lowerBound", primaryNamespace);
		int upperbound = SchemaUtils.getForeignAttrPositiveInt(elem, "upperBound", primaryNamespace);
		return getPl1VarDimension(elem, upperBoundRefer, lowerBoundRefer, upperbound, lowerbound, refcache, ba);
	}
	
	/**
	 * A refer value, when named, overrides the literal bound, and the result is the element count
	 * upper - lower + 1. For example, lower 1 and upper 10 give 10, equal bounds give 1, and two
	 * absent bounds (-1, -1) give 1 without error.
	 */
	public static <A> int getPl1VarDimension(ElementDefinition elem, String upperReferString,
			String lowerReferString, int upperbound, int lowerbound, Map<String, A> refcache, AtomBridge<A> ba)
	throws MarshallingException{
		if (lowerReferString != null) {
			A referObj = refcache.get(lowerReferString);
			if (referObj == null)
				throw new MarshallingException(
						Messages.REFER_ERROR_NOT_FOUND, 
						lowerReferString);
			BigDecimal referVal = ba.getDecimal(referObj);
			try {
				// The plain string must parse as an int, so a fractional value, even 3.0, or one
				// beyond int range becomes REFER_VAL_NON_INT.
				lowerbound = Integer.valueOf(referVal.toPlainString());
			} catch (NumberFormatException e) {
				throw new MarshallingException(
						Messages.REFER_VAL_NON_INT,
						lowerReferString);
			}
		}
		if (upperReferString != null) {
			A referObj = refcache.get(upperReferString);
			if (referObj == null)
				throw new MarshallingException(
						Messages.REFER_ERROR_NOT_FOUND,
						upperReferString);
			BigDecimal referVal = ba.getDecimal(referObj);
			try {
				upperbound = Integer.valueOf(referVal.toPlainString());
			} catch (NumberFormatException e) {
				throw new MarshallingException(
						Messages.REFER_VAL_NON_INT,
						upperReferString);
			}
		}		
		// Only upper < lower fails. The message depends on which bounds came from refers; the last
		// case also covers two literal bounds, with a null refer name.
		if (upperbound < lowerbound) {
			if (upperReferString != null && lowerReferString != null) {
				throw new MarshallingException(
						Messages.REFER_ERROR_UPPER_AND_LOWER,
						lowerbound, lowerReferString, upperbound, upperReferString);
			}
			if (upperReferString != null) {
				throw new MarshallingException(
						Messages.REFER_ERROR_UPPER,
						upperbound, upperReferString, lowerbound);
			}
			throw new MarshallingException(
					Messages.REFER_ERROR_LOWER,
					lowerbound, lowerReferString, upperbound);
		}
		return upperbound - lowerbound + 1;
	}
	
	/**
	 * Returns -1 when no referObject attribute exists, so callers can tell "no refer" from a valid
	 * length of 0.
	 */
	public static <A> int getPl1VarStrLength(ElementDefinition elem, Map<String, A> refcache, AtomBridge<A> ba,
			String primaryNamespace) throws MarshallingException {
		String referObjectString = SchemaUtils.getForeignAttribute(elem, "referObject", primaryNamespace);
		if (referObjectString == null)
			return -1;
		A referObj = refcache.get(referObjectString);
		if (referObj == null)
			throw new MarshallingException(
					Messages.REFER_ERROR_NOT_FOUND, referObjectString);
		BigDecimal referVal = ba.getDecimal(referObj);
		int returnLength;
		try {
			returnLength = Integer.valueOf(referVal.toPlainString());
		} catch (NumberFormatException e) {
			throw new MarshallingException(
					Messages.REFER_VAL_NON_INT, referObjectString);
		}
		if (returnLength < 0) {
			throw new MarshallingException(
					Messages.REFER_ERROR_NEGATIVE, referObjectString, returnLength);
		}
		return returnLength;
	}
	
	/**
	 * date must not be null. Parsing uses the US locale and the default time zone, and the result
	 * must format back to exactly the trimmed input. That rejects trailing text, which parse
	 * ignores, an out-of-range day that the lenient parser rolls into the next month, and a
	 * different padding: "1/5" against "MM/dd" formats as "01/05" and fails.
	 */
	public static <A> GregorianCalendar extractDate(String date, String format, AtomBridge<A> ba) throws BinaryContentException {
		String input = date.trim();
		SimpleDateFormat dateformat = new SimpleDateFormat(format, Locale.US);
		Date parsed = null;
		try {
			parsed = dateformat.parse(input);
		} catch (ParseException e) {
			throw new BinaryContentException(Messages.INVALID_DATE, input);
		}
		// format validation		
		if (!input.equals(dateformat.format(parsed))) {
			parsed = null;			
		}
		// parse throws rather than returning null, so this is reached only through a failed round
		// trip; both failures report the same message.
		if (parsed == null) {
			throw new BinaryContentException(Messages.INVALID_DATE, input);
		}
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(parsed);
		return cal;
	}
	
	/**
	 * Prints to System.out, three spaces per depth level. Depth rises after a start line is
	 * printed and falls before an end line, so matching lines line up. Any exception from the
	 * traversal is rethrown unchecked.
	 */
	public static void elementDiag(ElementDefinition elem) {
		try {
			SchemaTraverser.accept(elem, new DefaultVisitor() {
				int depth = 0;
				
				private void printIndent (int depth) {
					for (int i=0; i<depth; i++) {
						System.out.print ("   "); //$NON-NLS-1$
					}
				}
				
				@Override
				public boolean startElement(ElementDefinition element, ModelGroup particleParent,
						int childIndex, int occurrenceLimit) {
					printIndent(depth++);					
					System.out.println("+++>" + element.getName()); //$NON-NLS-1$
					return true;
				}
				
				@Override
				public boolean endElement(ElementDefinition element, ModelGroup particleParent,
						int childIndex, int occurrenceLimit) {
					printIndent(--depth);					
					System.out.println("<+++" + element.getName()); //$NON-NLS-1$
					return true;
				}
			});
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Cached counts return at once. A particle counts as fixed only when its occursMin foreign
	 * attribute, or maxOccurs if that attribute is absent, equals maxOccurs. With maxOccurs 5, no
	 * occursMin gives 5 and is cached, while occursMin 1 gives FIXED_OCC_UNAVAILABLE. Sentinel
	 * results are never cached, so they are worked out again on each call.
	 */
	public static int getFixedParticleOccurrence(SchemaParticle particle, Map<SchemaParticle, Integer> particleOccurrenceCache,
			String primaryNamespace) {
		int referConstOccurrence = 0;
		Integer cachedOcc = particleOccurrenceCache.get(particle);
		if (cachedOcc != null) {
			return cachedOcc;
		}
		
		if (particle.isMaxOccursUnbounded()) {
			return FIXED_OCC_UNAVAILABLE;
		}
		
		referConstOccurrence = particle.getMaxOccurs();
		
		// The term must be an ElementDefinition or this cast throws; a non-numeric occursMin
		// throws NumberFormatException.
		int occursMin = SchemaUtils.getForeignAttrPositiveInt((ElementDefinition) particle.getTerm(), "occursMin", primaryNamespace);
		if(occursMin == -1) {
			occursMin = referConstOccurrence;
		} 
		
		if (occursMin == referConstOccurrence) {
			particleOccurrenceCache.put(particle, referConstOccurrence);
			return referConstOccurrence;
		}		
		return FIXED_OCC_UNAVAILABLE;
	}

}
