package com.ibm.spamguru.database.vvdbm;

public class HashFunct {
	
	/**
	 * Calculates a hash code for a string using String.hashCode().
	 * @param aString the string to calculate a hash code for
	 * @return a hash code for the string
	 */
	public static final int hash3(String aString) {
		// Throws NullPointerException for null.
		return aString.hashCode();
	}

	/**
	 * Calculates a hash code for a byte array.
	 * @param aBytes
	 * @return a hash
	 */
	final static int hashFunc(byte[] aBytes) {
		return hashFunc(aBytes,0,aBytes.length);
	}

	/**
	 * @param abKey
	 * @param idxKey1
	 * @param idxKey2
	 * @return a hash
	 * @see HashFunct#hashFunc(byte[])
	 */
	final static int hashFunc(byte[] abKey, int idxKey1, int idxKey2) {
		/* index1 inclusive index2 exclusive */
		int num = 0;
		// Uses != so idxKey1 must not exceed idxKey2; an empty range gives 0. Bytes count as
		// signed and int overflow wraps, e.g. {1,2} gives 1*66083+2 = 66085.
		for (int idxKey = idxKey1; idxKey != idxKey2; idxKey++) {
			num = ((num * 66083) + (abKey[idxKey]));
		}
		return num;
	}
	
	public final static int hashFunc1(byte[] abKey, int idxKey1, int idxKey2) {
		int num = 0;
		// Gives the same result as hashFunc1(abKey) over the whole array.
		for (int idxKey = idxKey1; idxKey < idxKey2; idxKey++) {
			num = abKey[idxKey] + (65587 * num);
		}
		return num;
	}
	
	public final static int hashFunc1(byte[] abKey) {		
		int num = 0;
		for (byte b : abKey) {
			num = b + (65587 * num);
		}
		return num;
	}
	
	/**
	 * hashFunc for tests
	 * @param abKey
	 * @param idxKey1
	 * @param idxKey2
	 * @param aHashBase131OrWhatever a hash base
	 * @return a hash
	 */
	final static int hashFuncTestable(byte[] abKey, 
			int idxKey1, int idxKey2,
			int aHashBase131OrWhatever) {
		/* index1 inclusive index2 exclusive */
		int num = 0;
		// Walks from the end back to the start, so {1,2} with base 66083 gives 2*66083+1 = 132167,
		// not what hashFunc gives.
		for (int idxKey = idxKey2; idxKey != idxKey1; ) {
			idxKey--; 
			num = ((num * aHashBase131OrWhatever) + (abKey[idxKey]));
		}
		return num;
	}

}
