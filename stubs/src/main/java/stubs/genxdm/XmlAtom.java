// Stand-in implementation for the process engine's XML data model (not available): an atom, the
// typed value of one XML Schema built-in type. Atoms compare by type and value.
package stubs.genxdm;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Objects;

import org.genxdm.xs.types.NativeType;

public final class XmlAtom {

	final NativeType type;
	/** String, Boolean, BigDecimal, BigInteger, Float, Double, byte[] or XMLGregorianCalendar. */
	final Object value;

	XmlAtom(NativeType type, Object value) {
		this.type = type;
		this.value = value;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof XmlAtom))
			return false;
		XmlAtom other = (XmlAtom) o;
		if (type != other.type)
			return false;
		if (value instanceof byte[] && other.value instanceof byte[])
			return Arrays.equals((byte[]) value, (byte[]) other.value);
		if (value instanceof BigDecimal && other.value instanceof BigDecimal)
			return ((BigDecimal) value).compareTo((BigDecimal) other.value) == 0;
		return Objects.equals(value, other.value);
	}

	@Override
	public int hashCode() {
		if (value instanceof byte[])
			return Arrays.hashCode((byte[]) value);
		if (value instanceof BigDecimal)
			return ((BigDecimal) value).stripTrailingZeros().hashCode();
		return Objects.hashCode(value);
	}

	@Override
	public String toString() {
		return DomAtomBridge.canonical(this);
	}
}
