/*
 * A BigInteger parsed from a decimal string, with constants for the unsigned 64-bit bounds 0 and
 * 18446744073709551615.
 */
package org.ralraria.wbem.cim;

import java.math.BigInteger;

public class UnsignedInt64 extends BigInteger {
	public static final BigInteger MAX_VALUE = new BigInteger("18446744073709551615");
	public static final BigInteger MIN_VALUE = new BigInteger("0");

	public UnsignedInt64(String value) throws NumberFormatException {
		super(value);
	}
}
