/*
 * Holds one word's white and spam counts and an age, decoded from and encoded to a byte record.
 * The first three bytes of the record are kept for a tick stamp, and the rest store each count
 * byte shifted down by 128.
 */
package com.ibm.watson.mailguru.jclassifier;

public class DBMWordRecord {
	private int spamCount =0;
	private int whiteCount=0;
	private int age = 0;
	private byte[] origbytes;

	public DBMWordRecord( byte[] bytes,int iAge) {
		origbytes = bytes;
		if (bytes == null) return; 
		load(bytes, 0,bytes.length,iAge);
	}

	/**
	 * A 5-byte record holds one byte per count. Longer records hold white and spam bytes in turn,
	 * high byte first. From bytes 3 to 6 of -128, -127, -126, -84, white = 0*256+2 = 2 and spam =
	 * 1*256+44 = 300.
	 */
	public void load(byte[] raw,int off,int lim,int iAge) {
		if (raw == null) return; 
		this.age = iAge;
		if (lim-off == 5) {
			whiteCount = raw[off+3+0]+128;			
			spamCount = raw[off+3+1]+128;	
			return;
		}
		whiteCount = 0;
		spamCount = 0;
		int i=3+off;
		while (i<lim) {
			int whiteCount_b = raw[i++]+128;
			whiteCount = whiteCount*256 + whiteCount_b;
			int spamCount_b = raw[i++]+128;
			spamCount = spamCount*256 + spamCount_b;
		}
	}
	public int getSpamCount() {
		return spamCount;
	}
	public int getWhiteCount() {
		return whiteCount;
	}
	public int getAge() {
		return this.age;
	}
	public void incWhiteCount() {
		whiteCount++;
		origbytes = null; // invalidate
	}
	public void incSpamCount() {
		spamCount++;
		origbytes = null; // invalidate
	}
	/**
	 * At zero the count stays unchanged and origbytes is kept.
	 */
	public void decWhiteCount() {
		if (whiteCount == 0) {
			System.err.println("wcan't decrement word");
			if (JClassifier.iLogLevel>0) System.out.println("wcan't decrement word");
		} else {
			whiteCount--;
			origbytes = null; // invalidate
		}
	}
	public void decSpamCount() {
		if (spamCount == 0) {
			System.err.println("scan't decrement word");
			if (JClassifier.iLogLevel>0) System.out.println("scan't decrement word");
		} else {
			spamCount--;
			origbytes = null; // invalidate
		}
	}
	/**
	 * Halves both counts when their sum exceeds max_count, so 30 and 10 at a max_count of 32
	 * become 15 and 5.
	 */
	public void pruneAt(int max_count) {
		int sum = whiteCount + spamCount;
		if (sum>max_count) {
			whiteCount /=2;
			spamCount /= 2;
			origbytes = null; // invalidate
		}
	}
	/**
	 * Uses 1, 2 or 4 bytes per count, the smallest size that fits both counts, and leaves bytes 0
	 * to 2 zero. Counts whose sum exceeds 888111000 are halved first.
	 */
	static public byte[] toBytes(int iSpamCount,int iWhiteCount) {
		int sum = iWhiteCount + iSpamCount;
		if (sum>888111000) {
			iWhiteCount /=2;
			iSpamCount /= 2;
			if (iWhiteCount<500) {
				System.err.println("ratio out of whack");
			}
		}
		byte bytes[];
		if (iWhiteCount<=255 && iSpamCount<=255) {
			bytes = new byte[5];
			bytes[3]=(byte) (iWhiteCount-128);
			bytes[4]=(byte) (iSpamCount-128);
		} else if (iWhiteCount<=65535 && iSpamCount<=65535)  {
			bytes = new byte[7];
			bytes[3]=(byte) ((iWhiteCount>>8)-128);
			bytes[4]=(byte) ((iSpamCount>>8)-128);
			bytes[5]=(byte) (((iWhiteCount>>0)&0xFF)-128);
			bytes[6]=(byte) (((iSpamCount>>0)&0xFF)-128);
		} else {
			bytes = new byte[11];
			bytes[3]=(byte) ((iWhiteCount>>24)-128);
			bytes[4]=(byte) ((iSpamCount>>24)-128);
			bytes[5]=(byte) (((iWhiteCount>>16)&0xFF)-128);
			bytes[6]=(byte) (((iSpamCount>>16)&0xFF)-128);
			bytes[7]=(byte) (((iWhiteCount>>8)&0xFF)-128);
			bytes[8]=(byte) (((iSpamCount>>8)&0xFF)-128);
			bytes[9]=(byte) (((iWhiteCount>>0)&0xFF)-128);
			bytes[10]=(byte) (((iSpamCount>>0)&0xFF)-128);
		}
		return bytes;
	}
	/**
	 * Returns the bytes given to the constructor, tick prefix included, until a count change
	 * clears them.
	 */
	public byte[] toBytes() {
		if (origbytes != null) return origbytes;
		return toBytes(spamCount,whiteCount);
	}
}
