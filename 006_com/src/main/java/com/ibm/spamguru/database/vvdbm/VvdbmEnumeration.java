package com.ibm.spamguru.database.vvdbm;

/**
 * based on java.util.Enumeration, adds access to key and Value
 */
public interface VvdbmEnumeration {

	/**
	 * Value is ba[idxVal..idxKey) and key is ba[idxKey..idxEnd), so their lengths are
	 * idxKey-idxVal and idxEnd-idxKey; ba holds the whole block, not only this entry.
	 */
	public static class EnumEntry {
		public byte[] ba; /* byte array containing everything */
		public int idxVal; /* start address for value */
		public int idxKey; /* start index key and end of value */
		public int idxEnd; /* start index next entry and end of key */
		public int iBlockAtOff; /*
		 * an offset: the Block this Entry is /
		 * was located at
		 */
	}

	/**
	 * Tests if this enumeration contains more elements.
	 * @return <code>true</code> if this enumeration contains more elements;
	 *         <code>false</code> otherwise.
	 * @see #nextElement()
	 */
	public boolean hasMoreElements();

	/**
	 * Returns the next element of this enumeration if this enumeration object
	 * has at least one more element to provide.
	 * 
	 * @return the next element of this enumeration.
	 * @see #hasMoreElements()
	 */
	public Object nextElement();

	/**
	 * Returns the next element of this enumeration as an EnumEntry if this
	 * enumeration object has at least one more element to provide.
	 * 
	 * @return the next element of this enumeration.
	 * @see #hasMoreElements()
	 */
	public EnumEntry nextElementEE();
}
