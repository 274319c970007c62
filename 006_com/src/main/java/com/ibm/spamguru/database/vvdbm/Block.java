package com.ibm.spamguru.database.vvdbm;

/**
 * Fixed 1024-byte page of variable-length key/value entries; equals and compareTo look only at
 * blknum, never at contents.
 */
class Block implements Comparable {
	/**
	 * Block size in bytes.
	 */
	static final int BLKSIZ = 1024;

	/**
	 * Current block Number
	 */
	int blknum = (-1);

	/**
	 * contents of the block.<br>
	 * ba[0..1]: number of entries.<br>
	 * ba[2..]: 4 bytes per entry: start index of the key (2 bytes) and start
	 * index of the value (2 bytes).<br>
	 * keys and values are stored from the end of the block downwards, each
	 * value directly followed by its key.
	 */
	byte[] ba = null; 

	/**
	 * set by put: counts the stored entry and the entries removed by pruning
	 * during that call.
	 */
	int lastdelta;
	/**
	 * marks the block as modified.
	 */
	boolean dirty = false;

	/**
	 * next older entry
	 */
	Block nextolderread = null;

	/**
	 * next newer entry
	 */
	Block nextnewerread = null;

	/**
	 * 
	 * @param aInstance
	 *            the instance to copy from
	 * @param deepcopy
	 *            if true, copy ba, else share ba with parameter
	 * @return instance
	 */
	final static Block copyConstructor(Block aInstance, boolean deepcopy) {
		// dirty and the read links are not copied; with deepcopy false both blocks share one ba,
		// so a change through either shows in both.
		Block block = new Block();
		if (deepcopy) {
			block.ba = new byte[BLKSIZ];
			System.arraycopy(aInstance.ba, 0, block.ba, 0, BLKSIZ);
		} else {
			block.ba = aInstance.ba;
		}
		block.blknum = aInstance.blknum;
		return block;
	}

	public byte[] get(byte[] abKey) {
		// Entry count is stored big-endian in ba[0..1]; idxMax is the first byte past the
		// directory, e.g. 3 entries give 4*3+2 = 14.
		final int idxMax = 4 * (((ba[1]) & 0xFF) + ba[0] * 256) + 2;
		final int idxKey2 = abKey.length;
		int idxOld = 1024;
		for (int idxEntry = 2; idxEntry < idxMax; idxEntry += 4) {
			int idxKey = ((ba[idxEntry + 1]) & 0xFF) + ba[idxEntry] * 256;
			int idxVal = ((ba[idxEntry + 3]) & 0xFF) + ba[idxEntry + 2] * 256;
			// A key runs from idxKey up to idxOld, the start of the previous entry's value (1024
			// for the first), so lengths are compared before bytes.
			if ((idxOld - idxKey) == idxKey2) {
				int idxCmp, idxArg;
				for (idxCmp = idxKey, idxArg = 0; (idxCmp < idxOld) && (ba[idxCmp] == abKey[idxArg]); idxCmp++, idxArg++)
					;
				if (idxCmp == idxOld) {
					// The value runs from idxVal up to idxKey; a copy is returned, and null when
					// no key matches.
					byte[] retval = new byte[idxKey -  idxVal];
					System.arraycopy(ba, idxVal, retval, 0, retval.length);
					return retval;
				}
			}
			idxOld = idxVal;
		}
		return null;
	}

	public boolean put(byte[] abKey, byte[] abValue, IPrunerJudge aPruneJudge,
			int nPageNum) {
		return put(abKey, 0, abKey.length, abValue, 0, abValue.length,
				aPruneJudge, nPageNum);
	}


	/**
	 * Key is abKey[idxKey3..idxKey2), value abValue[idxValue2..idxValue3). Returns false when
	 * there is no room even after pruning; an existing entry of another value length has already
	 * been removed by then.
	 */
	public boolean put(byte[] abKey, int idxKey3, int idxKey2, byte[] abValue,
			int idxValue2, int idxValue3, IPrunerJudge aPruneJudge,
			int nPageNum) {
		int idxMax = 4 * (((ba[1]) & 0xFF) + ba[0] * 256) + 2;
		/* idxMax points to empty place */
		int idxOld = 1024;
		int idxKeyRun2 = idxKey2 - idxKey3;
		int idxValRun2 = idxValue3 - idxValue2;
		int idxEntry = 2;
		lastdelta = 0;

		for (; idxEntry < idxMax; idxEntry += 4) {
			int idxKey = ((ba[idxEntry + 1]) & 0xFF) + ba[idxEntry] * 256;
			int idxVal = ((ba[idxEntry + 3]) & 0xFF) + ba[idxEntry + 2] * 256;

			if ((idxOld - idxKey) == idxKeyRun2) { /* same idxKeyDelta, */
				int idxCmp, idxArg;
				for (idxCmp = idxKey, idxArg = idxKey3; (idxCmp < idxOld) && (ba[idxCmp] == abKey[idxArg]); idxCmp++, idxArg++)
					;
				if (idxCmp == idxOld) { /* we already have that idxKey */
					int idx1 = (idxValue3 - idxValue2);
					int idx2 = (idxKey - idxVal);
					// Same value length: overwrite in place, count unchanged, lastdelta stays 0.
					if (idx1 == idx2) {
						System
								.arraycopy(abValue, idxValue2, ba, idxVal,
										idxValRun2);
						return true;
					}
					/* is not of same length: remove the old entry */
					int idxVal_last = ((ba[idxMax - 1]) & 0xFF)
							+ ba[idxMax - 2] * 256;
					// Bytes of later entries, idxVal_last..idxVal, move up by the removed entry's
					// size; e.g. removing 990..1000 with last value at 950 moves 40 bytes from 950
					// to 960.
					int idxVal_idxVal = idxVal - idxVal_last;
					int idxVal_diff = idxOld - idxVal;

					if (idxVal_idxVal != 0) {
						System
								.arraycopy(ba, idxVal_last, ba,
										idxVal_last + idxVal_diff,
										idxVal_idxVal);
					}
					/* the following entries move up by idxVal_diff */
					idxEntry += 4;
					for (; idxEntry < idxMax; idxEntry += 4) {
						int a2_1 = ((ba[idxEntry + 1]) & 0xFF)
								+ ba[idxEntry] * 256;
						int a2_3 = ((ba[idxEntry + 3]) & 0xFF)
								+ ba[idxEntry + 2] * 256;
						a2_1 += idxVal_diff;
						a2_3 += idxVal_diff;
						// Each later slot moves down 4 bytes into the freed slot, its offsets
						// raised by the removed size.
						ba[idxEntry - 3] = (byte) a2_1;
						ba[idxEntry - 4] = (byte) (a2_1 / 256);
						ba[idxEntry - 1] = (byte) a2_3;
						ba[idxEntry - 2] = (byte) (a2_3 / 256);
					}// for
					/* rest is vacant */
					idxOld = idxVal_last + idxVal_diff;
					idxMax -= 4;
					ba[1]--;
					// Low count byte wrapped from 0 to -1 (0xFF): borrow from the high byte.
					if (ba[1] == -1) {
						ba[0]--;
					}
					break;
				}// if1
			}// if2
			idxOld = idxVal;
		}

		/* idxOld now is the lowest used index */

		int idxVac = idxOld - idxMax;
		// Needs room for key, value and a 4-byte slot, e.g. 5+20+4 = 29 bytes.
		int idxmin = idxKeyRun2 + idxValRun2 + 4;
		if (idxmin > idxVac) {
			int idxMax_old = idxMax;
			prune(aPruneJudge, nPageNum);
			idxMax = 4 * (((ba[1]) & 0xFF) + ba[0] * 256) + 2;
			// After pruning, the lowest used byte is the value start in the last slot,
			// or the block end when no entry is left.
			idxOld = (idxMax == 2) ? 1024 : ((ba[idxMax - 1]) & 0xFF) + ba[idxMax - 2] * 256;
			idxVac = idxOld - idxMax;
			// Negative here: the number of entries pruning removed.
			lastdelta += ((idxMax - idxMax_old) / 4);
		}
		if (idxmin > idxVac) {
			return false;
		}
		/* all right ! */

		int idxKey = idxOld - idxKeyRun2;
		/* idxKey now points to 1st byte for key */
		System.arraycopy(abKey, idxKey3, ba, idxKey, idxKeyRun2);

		int idxVal = idxKey - idxValRun2;
		/* idxVal now points to 1st byte for value */
		System.arraycopy(abValue, idxValue2, ba, idxVal, idxValRun2);

		// Offsets are stored big-endian, high byte first; every index is below 1024, so two bytes
		// hold it.
		ba[idxMax + 1] = (byte) idxKey;
		ba[idxMax] = (byte) (idxKey / 256);

		ba[idxMax + 3] = (byte) idxVal;
		ba[idxMax + 2] = (byte) (idxVal / 256);

		ba[1]++;
		// Low count byte wrapped to 0: carry into the high byte.
		if (ba[1] == 0) {
			ba[0]++;
		}
		lastdelta++;
		return true;
	}

	/**
	 * Returns true if the key was found and removed; lastdelta is not touched.
	 */
	public boolean remove(byte[] abKey) {
		int idxMax = 4 * (((ba[1]) & 0xFF) + ba[0] * 256) + 2;
		final int idxKey2 = abKey.length;
		int idxOld = 1024;
		for (int idxEntry = 2; idxEntry < idxMax; idxEntry += 4) {
			int idxKey = ((ba[idxEntry + 1]) & 0xFF) + ba[idxEntry] * 256;
			int idxVal = ((ba[idxEntry + 3]) & 0xFF) + ba[idxEntry + 2] * 256;
			if ((idxOld - idxKey) == idxKey2) {
				int idxCmp, idxArg;
				for (idxCmp = idxKey, idxArg = 0; (idxCmp < idxOld) && (ba[idxCmp] == abKey[idxArg]); idxCmp++, idxArg++)
					;
				if (idxCmp == idxOld) { /* is that one */
					int idxVal_last = ((ba[idxMax - 1]) & 0xFF)
							+ ba[idxMax - 2] * 256;
					int idxVal_idxVal = idxVal - idxVal_last;
					int idxVal_diff = idxOld - idxVal;
					if (idxVal_idxVal != 0) {
						System
								.arraycopy(ba, idxVal_last, ba, idxVal_last
										+ idxVal_diff, idxVal_idxVal);
					}
					/* the following entries move up by idxVal_diff */
					idxEntry += 4;
					for (; idxEntry < idxMax; idxEntry += 4) {
						int a2_1 = ((ba[idxEntry + 1]) & 0xFF)
								+ ba[idxEntry] * 256;
						int a2_3 = ((ba[idxEntry + 3]) & 0xFF)
								+ ba[idxEntry + 2] * 256;
						a2_1 += idxVal_diff;
						a2_3 += idxVal_diff;
						ba[idxEntry - 3] = (byte) a2_1;
						ba[idxEntry - 4] = (byte) (a2_1 / 256);
						ba[idxEntry - 1] = (byte) a2_3;
						ba[idxEntry - 2] = (byte) (a2_3 / 256);
					}// for
					/* rest is vacant */
					int idxNewLast = idxVal_last + idxVal_diff;
					idxMax -= 4;
					ba[1]--;
					if (ba[1] == -1) {
						ba[0]--;
					}
					return true;
				}// if
			}// if2
			idxOld = idxVal;
		}
		return false;
	}

	public void prune(IPrunerJudge aPruneJudge,
			int nPageNum) {
		if (aPruneJudge == null) {
			return; /* there is no prune judge available */
		}
		VvdbmPreScanningPruner prescan = null;
		Object oPrescanObj = null;
        if (aPruneJudge instanceof VvdbmPreScanningPruner) {
            prescan = (VvdbmPreScanningPruner) aPruneJudge;
			int nCount = ((ba[1]) & 0xFF) + ba[0] * 256;
			int idxMax = 4 * nCount + 2;
			// The page start index passed to the pruner is nPageNum * 1024.
			oPrescanObj = prescan.startPreScan(nCount, nPageNum * 1024);
			// KEEPALL leaves the block unchanged.
			if (oPrescanObj == VvdbmPreScanningPruner.KEEPALL) {
				return; /* nothing to do */
			}
			/* 1st, prescan all: */
			int idxOld = 1024;
			// The prescan sees every entry before any keep/drop decision is asked for.
			for (int idxEntry = 2; idxEntry < idxMax; idxEntry += 4) {
				int idxKey = ((ba[idxEntry + 1]) & 0xFF) + ba[idxEntry] * 256;
				int idxVal = ((ba[idxEntry + 3]) & 0xFF) + ba[idxEntry + 2] * 256;
				prescan.prescanElement(ba, idxVal, idxKey, idxOld, nPageNum * 1024, oPrescanObj);
				idxOld = idxVal;
			}
			prescan.endPreScan(oPrescanObj);
		}

		/* idxVac: lowest used byte of the kept entries, idxVac2: next free
		 * directory slot */
		int idxVac = 1024;
		int idxVac2 = 2;
		int idxMax = 4 * (((ba[1]) & 0xFF) + ba[0] * 256) + 2;
		int idxOld = 1024;
		for (int idxEntry = 2; idxEntry < idxMax; idxEntry += 4) {
			int idxKey = ((ba[idxEntry + 1]) & 0xFF) + ba[idxEntry] * 256;
			int idxVal = ((ba[idxEntry + 3]) & 0xFF) + ba[idxEntry + 2] * 256;
			/* idxVal and idxKey and idxOld point to used entry to be
			 * checked */
			int qPruneMark;
			if (prescan != null) {
				qPruneMark = prescan.qPruneIt2(ba, idxVal, idxKey, idxOld, nPageNum * 1024, oPrescanObj);
			} else {
				qPruneMark = aPruneJudge.qPruneIt(ba, idxVal, idxKey, idxOld, nPageNum * 1024);
			}
			// -1 drops the entry; otherwise bytes qPruneMark..idxOld are kept, i.e. the key and
			// the value from qPruneMark on.
			if (qPruneMark != -1) { 
				/* keep it, starting at qPruneMark */
				int idxKey_idxVac = idxVac - idxOld;
				// Entries are visited from the top down, so data only moves up and slot idxVac2
				// never passes the slot being read; arraycopy handles the overlap.
				int idxVal_idxOld = idxOld - qPruneMark;
				int idxNewVal = qPruneMark + idxKey_idxVac;
				int idxNewKey = idxKey + idxKey_idxVac;
				/* areas might overlap, so use arraycopy */
				System.arraycopy(ba, qPruneMark, ba, idxNewVal, idxVal_idxOld);
				ba[idxVac2 + 1] = (byte) idxNewKey;
				ba[idxVac2] = (byte) (idxNewKey / 256);
				ba[idxVac2 + 3] = (byte) idxNewVal;
				ba[idxVac2 + 2] = (byte) (idxNewVal / 256);
				idxVac2 += 4;
				idxVac = idxNewVal;
			}// if
			/* now check next */
			idxOld = idxVal;
		}// for
		// The count is written last, since the loop reads the old count through idxMax.
		int n = ((idxVac2 - 2) / 4);
		ba[1] = (byte) n;
		ba[0] = (byte) (n / 256);
	}

	/**
	 * Entries whose key hash has a bit of nPageBit set move to the new block; the rest are
	 * compacted in place, keeping their order. The new block's number is blknum + nPageBit.
	 */
	public Block split(int nPageBit) {
		/* distribute entries by hash bit */
		int idxVacOld = 1024; /* old block */
		int idxVacNew = 1024; /* new block */
		int idxVal2 = 2; /* old block */
		int idxVal3 = 2; /* new block */
		byte[] abNew = new byte[BLKSIZ];

		int idxMax = 4 * (((ba[1]) & 0xFF) + ba[0] * 256) + 2;
		int idxOld = 1024;
		for (int idxEntry = 2; idxEntry < idxMax; idxEntry += 4) {
			/* idxNew and idxVal and idxOld point to entry read */
			int idxNew = ((ba[idxEntry + 1]) & 0xFF) + ba[idxEntry] * 256;
			int idxVal = ((ba[idxEntry + 3]) & 0xFF) + ba[idxEntry + 2] * 256;
			// The hash covers only the key bytes, idxNew..idxOld.
			int qPruneMark = (HashFunct
					.hashFunc(ba, idxNew, idxOld) & nPageBit);

			if (qPruneMark != 0) {
				/* move entry to new block */
				int idxNew_idxOld = idxVacNew - idxOld;
				int idxVal_idxNew = idxOld - idxVal;
				int idxNewVal = idxVal + idxNew_idxOld;
				int idxNewNew = idxNew + idxNew_idxOld;
				System.arraycopy(ba, idxVal, abNew, idxNewVal, idxVal_idxNew);
				abNew[idxVal3 + 1] = (byte) idxNewNew;
				abNew[idxVal3] = (byte) (idxNewNew / 256);
				abNew[idxVal3 + 3] = (byte) idxNewVal;
				abNew[idxVal3 + 2] = (byte) (idxNewVal / 256);
				idxVal3 += 4;
				idxVacNew = idxNewVal;
			} else { /* keep entry in this block */
				int idxNew_idxOld = idxVacOld - idxOld;
				int idxVal_idxNew = idxOld - idxVal;
				int idxNewVal = idxVal + idxNew_idxOld;
				int idxNewNew = idxNew + idxNew_idxOld;
				/* areas might overlap, so use arraycopy */
				System.arraycopy(ba, idxVal, ba, idxNewVal, idxVal_idxNew);
				ba[idxVal2 + 1] = (byte) idxNewNew;
				ba[idxVal2] = (byte) (idxNewNew / 256);
				ba[idxVal2 + 3] = (byte) idxNewVal;
				ba[idxVal2 + 2] = (byte) (idxNewVal / 256);
				idxVal2 += 4;
				idxVacOld = idxNewVal;
			} // else
			idxOld = idxVal;
		} // for
		int nOld = (idxVal2 - 2) / 4;
		ba[1] = (byte) nOld;
		ba[0] = (byte) (nOld / 256);
		int nNew = (idxVal3 - 2) / 4;
		abNew[1] = (byte) nNew;
		abNew[0] = (byte) (nNew / 256);

		Block block = new Block();
		block.ba = abNew;
		block.blknum = blknum + nPageBit;
		return block;
	} // split

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		// A non-Block argument throws ClassCastException, null throws NullPointerException.
		Block other = (Block) o; /*
		 * should be of instance Block , will
		 * throw exception otherwise
		 */
		return (this.blknum == other.blknum);
	}

	/**
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		/* the following ranges are allowed: 0, any positive, any negative */
		if (o == this) {
			return 0;
		}
		Block other = (Block) o; /*
		 * should be of instance Block , will
		 * throw exception otherwise
		 */
		if (this.blknum == other.blknum) {
			return 0;
		} else {
			// Agrees with equals: 0 exactly when blknum matches.
			return (this.blknum < other.blknum) ? (-1) : (1);
		}

	}

	/**
	 * a method for development purpose only.
	 */
	boolean consistant() {
		int idxMax = 4 * (((ba[1]) & 0xFF) + ba[0] * 256) + 2;
		// Prints the first failing check and returns false; true means all checks passed.
		if ((idxMax < 2) || (idxMax > 550)) {
			System.out.println("idxMax possibly badly sized:" + idxMax);
			return false;
		}
		int idxOld = 1024;
		for (int idxEntry = 2; idxEntry < idxMax; idxEntry += 4) {
			int idxKey = ((ba[idxEntry + 1]) & 0xFF) + ba[idxEntry] * 256;
			int idxVal = ((ba[idxEntry + 3]) & 0xFF) + ba[idxEntry + 2] * 256;
			if (idxKey > idxOld) {
				System.out.println("idxKey>idxOld (" + idxKey + " " + idxOld
						+ ")");
				return false;
			}
			if (idxVal > idxKey) {
				System.out.println("idxVal>idxKey (" + idxVal + " " + idxKey
						+ ")");
				return false;
			}
			if (idxVal < 200) {
				System.out.println("idxVal too small:" + idxVal);
				return false;
			}
			if (idxVal < idxOld - 10) {
				System.out.println("idxVal too small:" + idxVal + " idxOld"
						+ idxOld);
				return false;
			}
			idxOld = idxVal;
		}
		System.out.println("ww 0x" + hex(idxMax) + " 0x" + hex(idxOld));
		return true;
	}/* consistancy */

	String hex(int i) {
		return (Integer.toHexString(i));
	}

} /* class */
