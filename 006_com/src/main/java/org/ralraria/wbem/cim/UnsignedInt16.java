/*
 * Holds a 16-bit unsigned value from 0 to 65535 in an int and exposes it through the Number
 * conversions.
 */
package org.ralraria.wbem.cim;

public class UnsignedInt16 extends Number {
	public static final long MAX_VALUE = 65535L;
	public static final long MIN_VALUE = 0L;
	private int value;

	public UnsignedInt16(int inVal) {
		// Keeps only the low 16 bits instead of rejecting out-of-range input, so 70000 becomes
		// 4464 and -1 becomes 65535.
		value = inVal & 0xFFFF;
	}

	public UnsignedInt16(String inStr) throws NumberFormatException {
		Integer l = new Integer(inStr);
		long val = l.longValue();

		// Unlike the int constructor, the string path rejects values outside 0..65535 rather than
		// wrapping them.
		if(val<0||val>MAX_VALUE) throw new NumberFormatException("Not an unsigned 16 bit integer");
		value=(int)(val&0xFFFF);
	}

	public String toString() {
		return ""+value;
	}

	public int hashCode() {
		return value&0xFFFF;
	}

	public boolean equals(Object o) {
		if(!(o instanceof UnsignedInt16)) return false;
		return ((UnsignedInt16)o).value == value;
	}

	public int intValue() {
		return value&0xFFFFFFFF;
	}

	public long longValue() {
		return value&0xFFFF;
	}

	public float floatValue() {
		return value;
	}

	public double doubleValue() {
		return value;
	}

	public byte byteValue() {
		return (byte)(value&0xFF);
	}

	public short shortValue() {
		return (short)(value&0xFFFF);
	}
}
