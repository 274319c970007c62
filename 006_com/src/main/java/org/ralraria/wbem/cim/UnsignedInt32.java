/*
 * Holds a 32-bit unsigned value in a long, so values up to 4294967295 stay positive.
 */
package org.ralraria.wbem.cim;

/**
 * Used to represent a 32 bit unsigned integer.
 */
public class UnsignedInt32 extends Number {
	public static final long MAX_VALUE = 4294967295L;
	public static final long MIN_VALUE = 0L;
	private long value;

	public UnsignedInt32(long inVal) {
		// Wraps instead of rejecting, so -1 becomes 4294967295 and 4294967296 becomes 0.
		value = inVal & 0xFFFFFFFFL;
	}

	public UnsignedInt32(String inStr) throws NumberFormatException {
		Long l = new Long(inStr);
		long val = l.longValue();

		if(val<0||val>MAX_VALUE) throw new NumberFormatException("Not an unsigned 32 bit integer");
		value=(val&0xFFFFFFFF);
	}

	public String toString() {
		return ""+value;
	}

	/**
	 * Drops the top bit to keep the hash non-negative, so 2147483649 and 1 share hash 1.
	 */
	public int hashCode() {
		return (int)(value&0x7FFFFFFF);
	}

	public boolean equals(Object o) {
		if(!(o instanceof UnsignedInt32)) return false;
		return ((UnsignedInt32)o).value == value;
	}

	/**
	 * Values above 2147483647 come back negative; for example, 4294967295 gives -1.
	 */
	public int intValue() {
		return (int)(value&0xFFFFFFFF);
	}

	public long longValue() {
		return (value&0xFFFFFFFFL);
	}

	public float floatValue() {
		return value;
	}

	public double doubleValue() {
		return (double)value;
	}

	public byte byteValue() {
		return (byte)(value&0xFF);
	}

	public short shortValue() {
		return (short)(value&0xFFFF);
	}
}
