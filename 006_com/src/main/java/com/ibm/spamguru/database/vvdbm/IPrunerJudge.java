package com.ibm.spamguru.database.vvdbm;

public interface IPrunerJudge {
	/**
	 * Is called when the pages is quite full.
	 * The given object should make a decision if the key/value
	 * should be skiped or retained.
	 * @param aBlockArray the block array containing all entries
	 * @param aStartIdxNewValue start index for the new Value
	 * @param aStartIdxNewKey start index for the new Key (follows the value directly)
	 * @param aStartIdxOldValue start index for the old Value
	 * @param aPageStartIndex Use this if you need a unique key, stored with the pruner.
	 * @return start index of the value to keep [or (-1) if to be skipped]
	 */
	public int qPruneIt(byte[] aBlockArray,int aStartIdxNewValue,int aStartIdxNewKey,int aStartIdxOldValue,int aPageStartIndex);
}
