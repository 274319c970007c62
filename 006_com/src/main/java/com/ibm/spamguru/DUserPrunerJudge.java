/*
 * Decides during a pruning pass whether one stored record is dropped or kept. qPruneIt reads a
 * 4-byte value at objoffset and measures how far it falls below threshhold. It then compares that
 * gap with a limit that shrinks as length grows. It returns -1 to drop the record, or otherwise
 * the offset where the kept record starts.
 */
package com.ibm.spamguru;

import com.ibm.spamguru.database.vvdbm.IPrunerJudge;

/**
 * pruner functor used to reduce the size of the DUser database
 *
 */
class DUserPrunerJudge implements IPrunerJudge {
	public int threshhold;

	public DUserPrunerJudge(int threshhold) {
		this.threshhold = threshhold;
	}

	public int qPruneIt(byte[] buf, int objoffset, int id, int offset, int length) {

		// Each signed byte is shifted into 0..255 and the four are packed high byte first.
		int qs = ((((int) buf[objoffset + 0] + 128) << 24)
				| (((int) buf[objoffset + 1] + 128) << 16)
				| (((int) buf[objoffset + 2] + 128) << 8)
				| (((int) buf[objoffset + 3] + 128) << 0));
		int qdiff = threshhold - qs;

		if (buf[id] == 'R') {
			/* an R doesn't have extra info */

			if (length > 128111222)
				return (qdiff > 2123) ? -1 : objoffset;
			// For example, length 5,000,000 first matches the 4111222 step, so the record is
			// dropped once qdiff exceeds 60123.
			if (length > 64111222)
				return (qdiff > 4123) ? -1 : objoffset;
			if (length > 32111222)
				return (qdiff > 8123) ? -1 : objoffset;
			if (length > 16111222)
				return (qdiff > 15123) ? -1 : objoffset;
			if (length > 8111222)
				return (qdiff > 30123) ? -1 : objoffset;
			if (length > 4111222)
				return (qdiff > 60123) ? -1 : objoffset;
			if (length > 2111222)
				return (qdiff > 130123) ? -1 : objoffset;
			return (qdiff > 150123) ? -1 : objoffset;

		} else if (buf[id] == 'H') {

			if (qdiff > 64123) {
				// attempt to get rid of extra info
				int iobjlen = ((buf[objoffset + 4] + 128) << 8)
						| ((buf[objoffset + 5] + 128) << 0);
				// Moves the 4-byte value forward and advances objoffset to it, so the kept record
				// skips the 2-byte length and extra bytes.
				if (objoffset + 4 + 2 + iobjlen != id) {
					//
					// we need to fix up this object
					//
					System.arraycopy(buf, objoffset, buf, objoffset + 4 + 2
							+ iobjlen - 4, 4);
					objoffset += 2 + iobjlen;
				}
			}

			if (length > 128111222)
				return (qdiff > 2123) ? -1 : objoffset;
			if (length > 64111222)
				return (qdiff > 4123) ? -1 : objoffset;
			if (length > 32111222)
				return (qdiff > 8123) ? -1 : objoffset;
			if (length > 16111222)
				return (qdiff > 15123) ? -1 : objoffset;
			if (length > 8111222)
				return (qdiff > 30123) ? -1 : objoffset;
			if (length > 4111222)
				return (qdiff > 60123) ? -1 : objoffset;
			if (length > 2111222)
				return (qdiff > 130123) ? -1 : objoffset;
			return (qdiff > 150123) ? -1 : objoffset;

		} else if (buf[id] == 'M') {

			// keep for old email trackers
			return objoffset;
		}

		// Types other than R and H are kept unchanged.
		return objoffset;

	}

}
