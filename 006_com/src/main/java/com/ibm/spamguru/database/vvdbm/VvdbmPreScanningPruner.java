package com.ibm.spamguru.database.vvdbm;

/**
 * Prescanner.
 * This implements prescanning for large volumes of data.
 */
public interface VvdbmPreScanningPruner {

        /* marker returned by startPreScan to keep all entries */
        public static Object KEEPALL = new Object();
        
        /**
         * called by Block.prune just before prescan starts
         * @param aNAllCount number of elements in the block
         * @param aPageStartIndex
         * @return prescanContext object or VvdbmPreScanningPruner.KEEPALL to skip prescan and qPruneIt2 tests
         */
        Object startPreScan(int aNAllCount, long aPageStartIndex);
        /**
         * called by Block.prune during the prescan loop
         * @param aBlockArray the block array containing all entries
         * @param aStartIdxNewValue start index for the new Value
         * @param aStartIdxNewKey start index for the new Key (follows the value directly)
         * @param aStartIdxOldValue start index for the old Value
         * @param aLPageStartIndex Use this if you need a unique key, stored with the pruner.
         * @param aPrescanContext an object created by startPreScan
         */
        void prescanElement(byte[] aBlockArray,int aStartIdxNewValue,int aStartIdxNewKey,int aStartIdxOldValue,int aLPageStartIndex,Object aPrescanContext);
        /**
         * indicates the end of prescan
         * @param aPrescanContext the object returned by startPreScan
         */
        void endPreScan(Object aPrescanContext);
        /**
         * Called by Block.prune when startPreScan returned an object other than KEEPALL.
         * The given object should make a decision if the key/value
         * should be skiped or retained.
         * @param aBlockArray the block array containing all entries
         * @param aStartIdxNewValue start index for the new Value
         * @param aStartIdxNewKey start index for the new Key (follows the value directly)
         * @param aStartIdxOldValue start index for the old Value
         * @param aLPageStartIndex Use this if you need a unique key, stored with the pruner.
         * @param aPrescanContext an object created by startPreScan
         * @return start index of the value to keep [or (-1) if to be skipped]
         */
        int qPruneIt2(byte[] aBlockArray,int aStartIdxNewValue,int aStartIdxNewKey,int aStartIdxOldValue,int aLPageStartIndex, Object aPrescanContext);
}
