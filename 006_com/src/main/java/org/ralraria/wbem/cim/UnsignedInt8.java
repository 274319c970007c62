/*
 * Holds an 8-bit unsigned value from 0 to 255 in a short.
 */
package org.ralraria.wbem.cim;

public class UnsignedInt8 extends Number {
	public static final long MAX_VALUE = 255L;
	public static final long MIN_VALUE = 0L;
	private short value;

	public UnsignedInt8(short inVal) {
		// Keeps only the low byte, so 300 becomes 44 and -1 becomes 255.
		value = (short)(inVal & 0xFF);
	}

	public UnsignedInt8(String inStr) throws NumberFormatException {
		// Short parsing accepts -32768..32767, so "300" parses and is then rejected by the range
		// check below.
		Short l = new Short(inStr);
		short val = l.shortValue();

		if(val<0||val>MAX_VALUE) throw new NumberFormatException("Not an unsigned 8 bit integer");
		value=(short)(val&0xFF);
	}

	public String toString() {
		return ""+value;
	}

	public int hashCode() {
		return value&0xFF;
	}

	public boolean equals(Object o) {
		if(!(o instanceof UnsignedInt8)) return false;
		return ((UnsignedInt8)o).value == value;
	}

	public int intValue() {
		return value&0xFF;
	}

	public long longValue() {
		return value&0xFF;
	}

	public float floatValue() {
		return value;
	}

	public double doubleValue() {
		return value;
	}

	/**
	 * Values above 127 come back negative; for example, 200 gives -56.
	 */
	public byte byteValue() {
		return (byte)(value&0xFF);
	}

	public short shortValue() {
		return value;
	}
}
