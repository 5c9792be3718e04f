// Stand-in implementation for the process engine's XML data model (not available): creates atoms
// of the XML Schema built-in types from values or lexical forms and reads them back, with the
// canonical lexical forms of XML Schema 1.1.
package stubs.genxdm;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Base64;
import java.util.Iterator;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.genxdm.exceptions.AtomCastException;
import org.genxdm.typed.types.AtomBridge;
import org.genxdm.xs.types.NativeType;

public class DomAtomBridge implements AtomBridge<XmlAtom> {

	private static final DatatypeFactory DATATYPES;
	static {
		try {
			DATATYPES = DatatypeFactory.newInstance();
		} catch (DatatypeConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public XmlAtom unwrapAtom(Iterable<? extends XmlAtom> atoms) throws AtomCastException {
		if (atoms == null)
			return null;
		Iterator<? extends XmlAtom> it = atoms.iterator();
		return it.hasNext() ? it.next() : null;
	}

	@Override
	public XmlAtom compile(String lexical, NativeType type) throws AtomCastException {
		String s = type == NativeType.STRING ? lexical : lexical.trim();
		try {
			switch (type) {
			case STRING:
				return new XmlAtom(type, s);
			case BOOLEAN:
				if (s.equals("true") || s.equals("1"))
					return new XmlAtom(type, Boolean.TRUE);
				if (s.equals("false") || s.equals("0"))
					return new XmlAtom(type, Boolean.FALSE);
				throw new IllegalArgumentException(s);
			case BASE64_BINARY:
				return new XmlAtom(type, Base64.getMimeDecoder().decode(s));
			case DECIMAL:
				if (s.indexOf('e') >= 0 || s.indexOf('E') >= 0)
					throw new NumberFormatException(s);
				return new XmlAtom(type, new BigDecimal(s));
			case FLOAT:
				return new XmlAtom(type, (float) parseDouble(s));
			case DOUBLE:
				return new XmlAtom(type, parseDouble(s));
			case DATE:
			case TIME:
			case DATE_TIME:
				XMLGregorianCalendar cal = DATATYPES.newXMLGregorianCalendar(s);
				if (!cal.getXMLSchemaType().getLocalPart().equalsIgnoreCase(type.name().replace("_", "")))
					throw new IllegalArgumentException(s);
				return new XmlAtom(type, cal);
			default:
				return integer(type, new BigInteger(s));
			}
		} catch (IllegalArgumentException | IllegalStateException e) {
			throw new AtomCastException(lexical, type.name(), e);
		}
	}

	private static double parseDouble(String s) {
		if (s.equals("INF") || s.equals("+INF"))
			return Double.POSITIVE_INFINITY;
		if (s.equals("-INF"))
			return Double.NEGATIVE_INFINITY;
		if (s.equals("NaN"))
			return Double.NaN;
		if (!s.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?"))
			throw new NumberFormatException(s);
		return Double.parseDouble(s);
	}

	/** An integer atom of that type; a value outside the type's range is refused. */
	private static XmlAtom integer(NativeType type, BigInteger v) {
		long min, max;
		switch (type) {
		case LONG: min = Long.MIN_VALUE; max = Long.MAX_VALUE; break;
		case INT: min = Integer.MIN_VALUE; max = Integer.MAX_VALUE; break;
		case SHORT: min = Short.MIN_VALUE; max = Short.MAX_VALUE; break;
		case BYTE: min = Byte.MIN_VALUE; max = Byte.MAX_VALUE; break;
		case UNSIGNED_INT: min = 0; max = 0xFFFFFFFFL; break;
		case UNSIGNED_SHORT: min = 0; max = 0xFFFF; break;
		case UNSIGNED_BYTE: min = 0; max = 0xFF; break;
		case INTEGER: return new XmlAtom(type, v);
		case NON_NEGATIVE_INTEGER:
		case UNSIGNED_LONG:
			if (v.signum() < 0 || (type == NativeType.UNSIGNED_LONG && v.bitLength() > 64))
				throw new IllegalArgumentException(v.toString());
			return new XmlAtom(type, v);
		default: throw new IllegalArgumentException("Not an atomic built-in type: " + type);
		}
		if (v.compareTo(BigInteger.valueOf(min)) < 0 || v.compareTo(BigInteger.valueOf(max)) > 0)
			throw new IllegalArgumentException(v.toString());
		return new XmlAtom(type, v);
	}

	@Override
	public NativeType getNativeType(XmlAtom atom) {
		return atom.type;
	}

	@Override
	public String getC14NForm(XmlAtom atom) {
		return canonical(atom);
	}

	static String canonical(XmlAtom atom) {
		Object v = atom.value;
		switch (atom.type) {
		case BASE64_BINARY:
			return Base64.getEncoder().encodeToString((byte[]) v);
		case DECIMAL:
			BigDecimal d = ((BigDecimal) v).stripTrailingZeros();
			return d.signum() == 0 ? "0" : d.toPlainString();
		case FLOAT:
			return floating(((Float) v).doubleValue(), Float.toString((Float) v));
		case DOUBLE:
			return floating((Double) v, Double.toString((Double) v));
		case DATE:
		case TIME:
		case DATE_TIME:
			return ((XMLGregorianCalendar) v).toXMLFormat();
		default:
			return v.toString();
		}
	}

	/** Mantissa with one digit before the point, then the exponent: 1.5E0, -1.25E2, 0.0E0. */
	private static String floating(double d, String shortest) {
		if (Double.isNaN(d))
			return "NaN";
		if (Double.isInfinite(d))
			return d > 0 ? "INF" : "-INF";
		if (d == 0)
			return (1 / d < 0) ? "-0.0E0" : "0.0E0";
		BigDecimal bd = new BigDecimal(shortest).stripTrailingZeros();
		int exponent = bd.precision() - bd.scale() - 1;
		String mantissa = bd.movePointLeft(exponent).toPlainString();
		if (mantissa.indexOf('.') < 0)
			mantissa += ".0";
		return mantissa + "E" + exponent;
	}

	@Override
	public String getString(XmlAtom atom) {
		return atom.type == NativeType.STRING ? (String) atom.value : canonical(atom);
	}

	@Override
	public byte[] getBase64Binary(XmlAtom atom) {
		if (atom.value instanceof byte[])
			return (byte[]) atom.value;
		return Base64.getMimeDecoder().decode(getString(atom).trim());
	}

	@Override
	public int getInt(XmlAtom atom) {
		return getDecimal(atom).intValueExact();
	}

	@Override
	public float getFloat(XmlAtom atom) {
		if (atom.value instanceof Number)
			return ((Number) atom.value).floatValue();
		return (float) parseDouble(getString(atom).trim());
	}

	@Override
	public double getDouble(XmlAtom atom) {
		if (atom.value instanceof Number)
			return ((Number) atom.value).doubleValue();
		return parseDouble(getString(atom).trim());
	}

	@Override
	public BigDecimal getDecimal(XmlAtom atom) {
		Object v = atom.value;
		if (v instanceof BigDecimal)
			return (BigDecimal) v;
		if (v instanceof BigInteger)
			return new BigDecimal((BigInteger) v);
		if (v instanceof Float || v instanceof Double)
			return new BigDecimal(v.toString());
		return new BigDecimal(getString(atom).trim());
	}

	@Override
	public BigInteger getInteger(XmlAtom atom) {
		return getDecimal(atom).toBigIntegerExact();
	}

	@Override
	public XmlAtom createString(String value) {
		return new XmlAtom(NativeType.STRING, value);
	}

	@Override
	public XmlAtom createFloat(float value) {
		return new XmlAtom(NativeType.FLOAT, value);
	}

	@Override
	public XmlAtom createDouble(double value) {
		return new XmlAtom(NativeType.DOUBLE, value);
	}

	@Override
	public XmlAtom createBase64Binary(byte[] value) {
		return new XmlAtom(NativeType.BASE64_BINARY, value);
	}

	@Override
	public XmlAtom createInteger(BigInteger value) {
		return new XmlAtom(NativeType.INTEGER, value);
	}

	@Override
	public XmlAtom createDecimal(BigDecimal value) {
		return new XmlAtom(NativeType.DECIMAL, value);
	}

	private static int tz(int timezone) {
		return timezone == Integer.MIN_VALUE ? DatatypeConstants.FIELD_UNDEFINED : timezone;
	}

	@Override
	public XmlAtom createDate(int year, int month, int dayOfMonth, int timezone) {
		return new XmlAtom(NativeType.DATE, DATATYPES.newXMLGregorianCalendarDate(year, month, dayOfMonth, tz(timezone)));
	}

	@Override
	public XmlAtom createTime(int hour, int minute, int second, int millis, BigDecimal fractionalSecond, int timezone) {
		XMLGregorianCalendar cal = DATATYPES.newXMLGregorianCalendarTime(hour, minute, second, tz(timezone));
		setFraction(cal, millis, fractionalSecond);
		return new XmlAtom(NativeType.TIME, cal);
	}

	@Override
	public XmlAtom createDateTime(int year, int month, int dayOfMonth, int hour, int minute, int second, int millis,
			BigDecimal fractionalSecond, int timezone) {
		XMLGregorianCalendar cal = DATATYPES.newXMLGregorianCalendar(year, month, dayOfMonth, hour, minute, second,
				DatatypeConstants.FIELD_UNDEFINED, tz(timezone));
		setFraction(cal, millis, fractionalSecond);
		return new XmlAtom(NativeType.DATE_TIME, cal);
	}

	/** The fraction, if given, else the milliseconds if not zero. */
	private static void setFraction(XMLGregorianCalendar cal, int millis, BigDecimal fractionalSecond) {
		if (fractionalSecond != null)
			cal.setFractionalSecond(fractionalSecond);
		else if (millis > 0)
			cal.setMillisecond(millis);
	}
}
