package com.ibm.spamguru.database.vvdbm;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.SortedSet;
import java.util.TreeSet;

/*
 * Vvdbm file layout:
 * 
 * offset CNTFOFF:  int signature, int version, long entry count,
 *                  int index offset, int index length
 * offset IDXFOFF:  index bitmap (IDXFLEN0 bytes), one bit per block telling
 *                  whether that block has been split
 * offset blkfoff:  1024 byte blocks
 * 
 * block format:
 * offset:0   len:2 #entries in block
 * then per entry 2 bytes key offset, 2 bytes value offset
 */

public class Vvdbm {
	static final boolean debug = true;

	public static final String FNEXT=".vvdbm";
	static final int FILEFORMATSIGNATURE = 591772666;
	static final int FILEFORMATVERNUM = 0x0100;

	public static final int CNTFOFF=0;
	public static final int IDXFOFF=8192;
	public static final int IDXFLEN0=4096*16*4;
	final int idxflen = 4096*16*4;
	final int blkfoff = IDXFOFF+idxflen;
	final int idxflenb = idxflen*8;
	
	static final int IDXSTARTBITCNT = 6;
	static final int IDXSTARTSIZE = (1<<IDXSTARTBITCNT);
	static final int IDXSTARTMASK = (((1<<IDXSTARTBITCNT)-1)); 
	byte[] index = null;
	boolean boolIndexModified = false;
	

	Block[] blkcache = new Block[64];	//read/write cache		
	TreeSet blkcachedirtyset = new TreeSet();	//dirty blocks	
		int readcachelen = 100;	// read queue holds at most half this many blocks
	public boolean setReadCacheLen(int readcachelen) {
		if (readcachelen>this.readcachelen) {
			this.readcachelen = readcachelen;
			return true;
		} else {
			return false;
		}
	}
	void _expandblkcache(int lenmax) {
		// Grows past lenmax, so lenmax 64 gives 81 slots. Existing blocks keep their numbers.
		Block[] blka = new Block[(lenmax+1)*5/4];

		System.arraycopy(blkcache,0,blka,0,blkcache.length);
		blkcache=blka;
	}
	Block _fetchtoblkcache(int num) throws IOException {
		Block b = new Block();
		//if read, look from file
		fiRA.seek(blkfoff+num*1024);
		b.ba = new byte[1024];
		fiRA.read(b.ba, 0, b.ba.length);
		// An entry count of 0, including a block read past the end of the file where the array
		// stays zeroed, is cached as the shared blkEmpty.
		if (b.ba[0]==0 && b.ba[1]==0) {
			b=blkEmpty;
		} else {
			//initialize
			b.blknum = num;
		}
		blkcache[num]=b;
		return b;
	}
	
	//Read cache mangement
	public static final int FLUSH_ONALLOPS=0;
	public static final int FLUSH_OCCASSIONALLY=1;
	public static final int FLUSH_ONCLOSE=2;
	public static final int FLUSH_ONLYEXPLICITLY=3;
	public static final int FLUSH_IGNOREFLUSHMETHOD=4;
	public static final int FLUSH_DELAYSPLITFLUSH=8;
	int flgsFlushing = 0;					/* FLUSH{ALLOPS,OCCASSIONALLY,ONCLOSE} | {DELAYSPLITFLUSH} */ 
	boolean boolFlushOnSplit = true;
	
	IPrunerJudge judge = null;
	public void setPrunerJudge(IPrunerJudge judge) {
		this.judge = judge;
	}
	
	boolean boolWritable;
	String fnBase;
	RandomAccessFile fiRA;
	long entrycount=-1;				// -1 until read from the file
	int modcount=0;					// unconditionally incremented at every update
	
	static final Block blkEmpty = new Block();

	Block oldest = null;
	Block newest = null;					// oldest & newest blocks in read cache
	int readqueuelen = 0;					// queue length in blocks (init 0) 
	
	byte bbcnt[] = new byte[8];
	int lastflushmodcount = 0;
	int flushcount = 0;
	Block blkSpareFlushS = new Block();			//comparator for tailSet on dirtyset
	Block blkSpareFlushE = new Block();

	public Vvdbm(String dbName, boolean writable, int flushFlags, int thrSplitS)
			throws IOException, FileNotFoundException, VvdbmException {
		// With a 262144-byte bitmap, blocks start at 270336 and minlen is 335872.
		int minlen = blkfoff+IDXSTARTSIZE*1024;	// header, index and the first IDXSTARTSIZE blocks
		this.index = new byte[this.idxflen];
		this.fnBase = dbName+FNEXT;
		this.boolWritable = writable;
		this.flgsFlushing = flushFlags;
		// The policy is off only for FLUSH_ONLYEXPLICITLY combined with FLUSH_IGNOREFLUSHMETHOD.
		// The file is then opened read-only and a short file is not initialised.
		boolean boolFlushPolicy = (flgsFlushing & 3) != FLUSH_ONLYEXPLICITLY || (flgsFlushing & FLUSH_IGNOREFLUSHMETHOD) == 0;
		boolFlushOnSplit = boolFlushPolicy;
		if ((flgsFlushing & FLUSH_DELAYSPLITFLUSH) != 0) boolFlushOnSplit = false;
		try {
			fiRA = new RandomAccessFile(fnBase, boolWritable && boolFlushPolicy ? "rw": "r");
		} catch (FileNotFoundException e) { throw e; }
		// if file not of large enough length, try init
		boolean boolNewEmptyFile=false;
		if (boolFlushPolicy && fiRA.length()<minlen) {
			if (!boolWritable) {fiRA.close(); throw new VvdbmException(1, "Invalid File Format", null); }
			fiRA.writeInt(FILEFORMATSIGNATURE);
			fiRA.writeInt(FILEFORMATVERNUM);
			entrycount = 0;
			fiRA.writeLong(entrycount);
			fiRA.writeInt(IDXFOFF);
			fiRA.writeInt(idxflen);
			fiRA.seek(minlen-1);
			fiRA.writeByte(0);
			fiRA.getFD().sync();
			boolNewEmptyFile=true;	//index & etc already zeroed
		}
		// entrycount is still -1 only when the file was not just initialised, so the header is
		// read from offset 0.
		if (entrycount==-1) {
			int sig, vernum;
			sig = fiRA.readInt();
			vernum = fiRA.readInt();
			entrycount = fiRA.readLong();
			if (sig!=FILEFORMATSIGNATURE) { fiRA.close(); throw new VvdbmException(1, "Invalid File Format", null); }
			if (vernum!=FILEFORMATVERNUM) { fiRA.close(); throw new VvdbmException(2, "Invalid File Version", null); }
		}
		if (!boolNewEmptyFile) {
			fiRA.seek(IDXFOFF);
			fiRA.read(this.index,0,idxflen);
		}	// else index is auto empty
	}	// <init>

	// moves a clean block to the newest end of the read queue, evicting the oldest one if the queue is full
	void setlastread(Block blk) {
		if (blk.dirty) return;
		if (blk.blknum < readcachelen/2) return;		// low blocks always stay cached
		// An unlinked block that is not the sole queued one (whose links are both null) is new to
		// the queue. Any other block is unlinked from its place before being appended.
		if (blk.nextolderread==null && blk.nextnewerread==null && blk!=oldest) {
			readqueuelen++;
		} else if (oldest==blk) {
			if (newest==blk) {
				oldest = null;
				newest = null;
			} else {
				oldest = blk.nextnewerread;
				oldest.nextolderread = null;
			}
		} else if (newest==blk) {
			newest = blk.nextolderread;
			newest.nextnewerread = null;
		} else {
			blk.nextolderread.nextnewerread = blk.nextnewerread;
			blk.nextnewerread.nextolderread = blk.nextolderread;
		}
		if (newest==null) {
			newest = blk;
			oldest = blk;
			blk.nextolderread = null;
			blk.nextnewerread = null;
		} else {
			blk.nextolderread = newest;
			blk.nextnewerread = null;
			newest.nextnewerread = blk;
			newest = blk;
		}
		// readcachelen is at least 100 and only grows, so the queue holds more than one block here
		// and oldest.nextnewerread is set.
		if (readqueuelen > readcachelen/2) {
			readqueuelen--;
			Block bb = oldest;
			oldest = oldest.nextnewerread;
			oldest.nextolderread = null;
			if (blkcache[bb.blknum]!=bb) {
				System.err.println("err5: bb.blknum apparently wrong bb.blknum="+bb.blknum+"  blkcache[n].hc="+(blkcache[bb.blknum]==null?"null":""+blkcache[bb.blknum].hashCode())+"  bb.hc="+bb.hashCode());
				throw new RuntimeException("err5");
			}
			if (!bb.dirty) {
				if (blkcache[bb.blknum]!=bb) {
					System.err.println("err3: about to remove element from cache that really wasn't in read queue: blknum="+bb.blknum);
					throw new RuntimeException("err3");
				}
				// A clean block dropped from blkcache is reread from the file on next access.
				blkcache[bb.blknum] = null;
				bb.nextolderread = null;
				bb.nextnewerread = null;
			} else {
				// A dirty evicted block stays in blkcache, since the dirty set still has to write
				// it.
				bb.nextolderread = null;
				bb.nextnewerread = null;
			}
		}
	}

	/**
	* Look for the specified key in the database and retrieve the corresponding
	* data
	* 
	* @param	key	The key value
	* @return	byte[] corresponding to the key requested, or null 
	* 			If key was not found
	*/
	public byte[] get(byte[] key) throws IOException {
		if (key == null) return null;
		Block blk;	
		int n;
		int hashval = HashFunct.hashFunc(key);
		// The index is a heap-numbered bit tree. The 64 start blocks are nodes 63..126, node i has
		// children 2i+1 and 2i+2, and a set bit means that node's block was split. Each level down
		// uses one more hash bit: low bits 5 give node 68, and if bit 68 is set, hash bit 6 picks
		// node 137 or 138.
		int idx = IDXSTARTMASK;
		int iBitCount = IDXSTARTBITCNT;
		//drop down bit field in traversing to the right position in index to see if leaf node
		for (idx+=(hashval&IDXSTARTMASK);!(idx>=idxflenb||(1&(index[idx/8]>>(idx%8)))==0);idx = idx*2+1+(1&(hashval>>(iBitCount++)))) {
		}
		// iBitCount now counts the hash bits used, so one split below node 68 gives n =
		// hashval&127, which is 5 or 69. Nodes at or past idxflenb count as unsplit leaves.
		n = (hashval & ((1<<iBitCount)-1));
		if (n>=blkcache.length) _expandblkcache(n);
		blk = blkcache[n];
		if (blk==null) { blk = _fetchtoblkcache(n); }
		if (blk==blkEmpty) return null;		
		setlastread(blk);
		return blk.get(key);
	}
	
	// remove
	public void remove(byte[] ba) throws IOException {
		if (!boolWritable) throw new UnsupportedOperationException();
		if (ba==null) return;
		Block blk;	
		int n,hashval;
		int idx = IDXSTARTMASK;
		int iBitCount = IDXSTARTBITCNT;
		hashval = HashFunct.hashFunc(ba);
		//drop down bit field in traversing to the right position in index to see if leaf node
		for (idx+=(hashval&IDXSTARTMASK);!(idx>=idxflenb||(1&(index[idx/8]>>(idx%8)))==0);idx = idx*2+1+(1&(hashval>>(iBitCount++)))) {
		}
		n = (hashval & ((1<<iBitCount)-1));
		if (n>=blkcache.length) _expandblkcache(n);
		blk = blkcache[n];
		if (blk==null) { blk = _fetchtoblkcache(n); }
		if (blk==blkEmpty) return; 
		if (blk.remove(ba)) {
			modcount++;
			entrycount--;
			blkcachedirtyset.add(blk);
			blk.dirty=true;
			{int _t=flgsFlushing&3; if (_t==Vvdbm.FLUSH_ONALLOPS) _flush(); else if (_t==Vvdbm.FLUSH_OCCASSIONALLY) _optflush();}
		}
	}

	/**
	 * To store a key and data into the database
	 * If the specified key already existed in the database, the previous 
	 * value will be overwritten with this new value-pair
	 * 
	 * @param	key	The key parameter for the pair
	 * @param	data	The data parameter for the pair
	 */
	public void put(byte[] key, byte[] data) throws IOException, VvdbmException {
		put(key,0,key.length,data,0,data.length);
	}
	public void put(byte[] key, int keyoff, int keylen, byte[] data, int datooff, int datolen) throws IOException, VvdbmException {
		if (!boolWritable) throw new UnsupportedOperationException();
		if (key==null || data==null) throw new NullPointerException();
		Block blk;	
		int idx, iBitCount;
		int n,hashval;
		hashval = HashFunct.hashFunc(key, keyoff, keylen);
		idx = IDXSTARTMASK;
		iBitCount = IDXSTARTBITCNT;
		//drop down bit field in traversing to the right position in index to see if leaf node
		for (idx+=(hashval&IDXSTARTMASK);!(idx>=idxflenb||(1&(index[idx/8]>>(idx%8)))==0);idx = idx*2+1+(1&(hashval>>(iBitCount++)))) {
		}
		// isplit is the distance from a block to the block split off it at the next level: 64 for
		// a start block, then 128, and so on.
		int isplit = (1<<iBitCount);
		n = (hashval & (isplit-1));	// block number to be written to
		if (n>=blkcache.length) _expandblkcache(n);
		blk = blkcache[n];
		if (blk==null) { blk = _fetchtoblkcache(n); }

		// An empty block is the shared blkEmpty, so a fresh block replaces it in the cache and the
		// shared instance is never written to.
		if (blk==blkEmpty) { blk = new Block(); blk.blknum=n; blk.ba = new byte[1024]; blkcache[n]=blk; }
		boolean boolDBFull = false;
		int blknum = n;			// block the key originally hashed to
		int i;
		// The low bound starts above any index byte number, so with no split high stays below low
		// and no index bytes are written.
		int iHighIdxByteMod=-1;		// range of modified index bytes
		int iLowIdxByteMod=  536870911;
		for (; !blk.put(key, keyoff, keylen, data, datooff, datolen, judge, n+isplit); isplit <<= 1) {
			// failed put which means block shall be split
			if (idx>=idxflenb) { // no more room for splitting
				boolDBFull = true;
				break;
			}
			// split block
			blk.dirty = true;
			entrycount+= blk.lastdelta;
			// The new block becomes number n+isplit, so block 5 split at isplit 64 gives block 69.
			// The bit at idx must be set so that lookups reach it.
			Block newblk = blk.split(isplit);
			newblk.dirty = true;
			if (n+isplit>=blkcache.length) _expandblkcache(n+isplit);
			blkcache[n+isplit] = newblk;
			{
				i = idx/8;
				index[idx/8] |= 1<<(idx%8);
				if (i>iHighIdxByteMod) iHighIdxByteMod=i;
				if (i<iLowIdxByteMod) iLowIdxByteMod=i;
			}
			// The hash bit at isplit picks the half the key belongs to, matching the child choice
			// in the lookup loop.
			if ((hashval&isplit)!=0) {	// need to traverse to right side to continue search
				//the old block is finished, flush it unless it is the one the key started in
				if (boolFlushOnSplit && n!=blknum) {
					fiRA.seek(blkfoff+n*1024);
					fiRA.write(blk.ba);
					blkcachedirtyset.remove(blk);
					blk.dirty = false;
					// The dirty flag is cleared first because setlastread ignores dirty blocks.
					setlastread(blk);
				} else {
					blkcachedirtyset.add(blk);
					blk.dirty = true;
				}
				n+=isplit; idx = idx*2+2; blk = newblk;
			} else {					//need to set up for left side traversal
				//the new block is finished, flush it
				if (boolFlushOnSplit) {
					fiRA.seek(blkfoff+(n+isplit)*1024);
					fiRA.write(newblk.ba);
					blkcachedirtyset.remove(newblk);
					newblk.dirty = false;
					setlastread(newblk);
				} else {
					blkcachedirtyset.add(newblk);
					newblk.dirty = true;
				}
				idx = idx*2+1;
			}
		}	// while split needed
		blkcachedirtyset.add(blk);
		blk.dirty = true;
		if (boolFlushOnSplit && n!=blknum) {
			fiRA.seek(blkfoff+n*1024);
			fiRA.write(blk.ba);
			blkcachedirtyset.remove(blk);
			blk.dirty = false;
			setlastread(blk);
		}
		entrycount+= blk.lastdelta;
		if (iHighIdxByteMod >= iLowIdxByteMod) {
			if (boolFlushOnSplit) {
				_flushindex(iLowIdxByteMod, iHighIdxByteMod+1);		//flush to disk.. just indexent
			} else {
				boolIndexModified = true;
			}
		}
		modcount++;
		{int _t=flgsFlushing&3; if (_t==Vvdbm.FLUSH_ONALLOPS) _flush(); else if (_t==Vvdbm.FLUSH_OCCASSIONALLY) _optflush();}
		// Thrown last, so the splits already made are recorded in the index and flushed before the
		// caller sees the failure.
		if (boolDBFull) throw new VvdbmException(3, "DB too full for this update", null);
	}	// put
	
	void _flushindex(int a, int b) throws IOException {
		if (b==-1) { a = 0; b = idxflen; }
		fiRA.seek(IDXFOFF+a);
		fiRA.write(index, a, b-a);
	}

	void _flush(SortedSet set, int clearcnt) throws IOException {
		{ 
			// The entry count is the long after signature and version, written big-endian.
			fiRA.seek(CNTFOFF+8);
			bbcnt[0] = (byte)(255&(int)(entrycount>>56));
			bbcnt[1] = (byte)(255&(int)(entrycount>>48));
			bbcnt[2] = (byte)(255&(int)(entrycount>>40));
			bbcnt[3] = (byte)(255&(int)(entrycount>>32));
			bbcnt[4] = (byte)(255&(int)(entrycount>>24));
			bbcnt[5] = (byte)(255&(int)(entrycount>>16));
			bbcnt[6] = (byte)(255&(int)(entrycount>> 8));
			bbcnt[7] = (byte)(255&(int)(entrycount    ));
			fiRA.write(bbcnt); }
		if (boolIndexModified) { _flushindex(-1,-1); boolIndexModified = false; }
		boolean boolClearAll = false;
		// set may be a tailSet view, so removing from it or clearing it also changes
		// blkcachedirtyset. A count covering the whole set clears it once at the end.
		if (clearcnt>=set.size()) {
			boolClearAll = true;
		}
		Iterator iter = set.iterator();
		while (clearcnt-->0 && iter.hasNext()) {
			Block blk = (Block)iter.next();
			int n = blk.blknum;
			fiRA.seek(blkfoff+n*1024);
			fiRA.write(blk.ba);
			if (blk!=blkcache[blk.blknum]) { 
				System.err.println("err4: dirty cache doesn't match blkcache  blknum="+blk.blknum+" blk.hc="+blk.hashCode());
				throw new RuntimeException("err4");
			}
			// Clearing dirty before setlastread lets the written block join the read queue and be
			// evicted later.
			blk.dirty = false;
			setlastread(blk);
			if (!boolClearAll) iter.remove();
		}
		if (boolClearAll) set.clear();
	}

    void _flush() throws IOException {
		_flush(blkcachedirtyset, 8111222);
    }
    
    //Spreads out cost of flushing over multiple consecutive instances
    void _optflush() throws IOException {
		// Flushes at most once per 31 modifications, writing up to 25 blocks, or 30 when more than
		// 400 are dirty.
		boolean okflush = modcount > lastflushmodcount+30;
		if (okflush) {
			// Flushing starts at a block number that rotates in steps of 25. A cache length of 64
			// gives 3 bins and starts 0, 25, 50, 0 and so on. If nothing dirty lies at or above
			// the start, the whole set is used.
			int bin = (blkcache.length-1)/25+1;
			int sidx = 25*(flushcount++%bin);
			// Only blknum is set on this probe block before it bounds the tailSet.
			blkSpareFlushS.blknum = sidx;
			int csize = blkcachedirtyset.size();
			SortedSet set = blkcachedirtyset.tailSet(blkSpareFlushS);
			if (set.size()==0) set = blkcachedirtyset;
			
			_flush(set, csize>400?30:25);
			lastflushmodcount = modcount;
		}
    }
    
    public void flush() throws IOException {
    	if ((flgsFlushing&FLUSH_IGNOREFLUSHMETHOD)==0) _flush();
    }
    
    public void close() throws IOException {
		int _t=flgsFlushing&3;
		if (_t==FLUSH_ONALLOPS || _t==FLUSH_OCCASSIONALLY || _t==FLUSH_ONCLOSE) {
			// With plain FLUSH_ONALLOPS every update already flushed, so a leftover dirty block
			// means some update skipped its flush.
			if (flgsFlushing==0 && blkcachedirtyset.size()>0) {
				System.err.println("err6: Vvdbm must be forgetting to flush on all ops(303)");
				throw new RuntimeException("err6"); }
    		if (boolWritable) _flush();
		}
    	fiRA.close();
    }

	static String hex(int x) {
		return Integer.toHexString(x);
	}
	
	public Enumeration keys() throws IOException {
		return new VvdbmKeyValueEnumeration(true);
	}

	public VvdbmEnumeration keysV() throws IOException {
		return new VvdbmKeyValueEnumeration(true);
	}

	public static void duplicateDB(String srcDB, String dstDB, IPrunerJudge judge, int flgsFlushing) throws IOException, VvdbmException {
		{
			File fi = new File(dstDB+FNEXT);
			if (fi.exists()) fi.delete();
		}			// ensure dst does not exist
		Vvdbm src = new Vvdbm(srcDB,false,0,0);
		try {
		// Flags 10 are FLUSH_ONCLOSE with FLUSH_DELAYSPLITFLUSH, so the copy is written mostly by
		// close.
		Vvdbm dst = new Vvdbm(dstDB,true, 10, flgsFlushing);
		try {
		VvdbmKeyValueEnumeration enumV = (VvdbmKeyValueEnumeration)src.keysV();
		int r;
		while (enumV.hasMoreElements()) {
			VvdbmEnumeration.EnumEntry ee = enumV.nextElementEE();
			try { 
				// The judge returns -1 to drop an entry. Any other result must equal the value
				// offset.
				r = judge.qPruneIt(ee.ba, ee.idxVal, ee.idxKey, ee.idxEnd, ee.iBlockAtOff);
				if (r == -1) continue;		// pruned
				if (r!=ee.idxVal) {
					throw new RuntimeException("judge passed to duplicateDB is not allowed to shrink");
				}
				// put hands its third and sixth arguments on to Block.put as end offsets.
				dst.put(ee.ba, ee.idxKey, ee.idxEnd, ee.ba, ee.idxVal, ee.idxKey);
			} catch (RuntimeException e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}
		}
		} finally { dst.close(); }
		} finally { src.close(); }
	}	
	
	//streams the header, the nonzero parts of the index and the used parts of the nonempty blocks
	public void duplicateDB(VvdbmRandomAccessOutputStreamer vvns) throws IOException {
		byte[] ba = new byte[4096];
		long ofsrc;
		fiRA.seek(0);
		for (ofsrc = 0; ofsrc < IDXFOFF; ) {
			int l = fiRA.read(ba);
			vvns.write(ba, 0, l, ofsrc);
			ofsrc += l;
		}
		// Only the span from the first to the last nonzero byte of each 4096-byte chunk is
		// written.
		while (ofsrc < blkfoff) {			//write out the index
			int l = fiRA.read(ba);
			int b;

			for (b=0;b<l && ba[b]==0;b++) {}
			if (b<l) {
				int bz = l-1;
				for (;bz>=0;bz--) { if (ba[bz]!=0) { break; } };
				vvns.write(ba, b, bz-b+1, ofsrc+b);
			}
			ofsrc += l;
		}
		VvdbmBlockEnumeration be = new VvdbmBlockEnumeration(false);
		while (be.hasMoreElements()) {
			Block bb = be.nextBlock(); 
			ofsrc = (blkfoff+bb.blknum*1024);
			// qq is the end of the entry directory, so 3 entries give 14. Its last two bytes hold
			// the last entry's value offset, the lowest used data byte.
			int qq = 4*((bb.ba[1]&255)+((bb.ba[0]*256)))+2;
			// If more than 20 free bytes separate directory and data, the two parts are written
			// separately and the gap is skipped. Blocks with no entries are not written.
			if (qq>2 && 
				(((bb.ba[qq-4+3]&255) + ((bb.ba[qq-4+2]*256)))-qq)>20) {			//say expanse > 20
								vvns.write(bb.ba, 0,      qq,                                                ofsrc);
								vvns.write(bb.ba, (bb.ba[qq-4+3]&255) + ((bb.ba[qq-4+2]*256)), 1024-((bb.ba[qq-4+3]&255) + ((bb.ba[qq-4+2]*256))),  ofsrc+((bb.ba[qq-4+3]&255) + ((bb.ba[qq-4+2]*256))));
			} else if (qq>2)
								vvns.write(bb.ba, 0,      1024,                                              ofsrc); 
		}
	}
	
	class VvdbmBlockEnumeration implements Enumeration {
		int starttick;
		int maxblock;
		boolean returnblanks;
		int nextblocknum;
		VvdbmBlockEnumeration(boolean boolReturnBlanks) throws IOException {
			this.returnblanks = boolReturnBlanks;
			starttick = modcount;
			// The cache may be longer than the file, since split blocks can exist only in the
			// cache, so maxblock covers the cache too.
			maxblock = (int)((fiRA.length()-blkfoff)/1024);
			if (blkcache.length>=maxblock) maxblock = blkcache.length;
				else _expandblkcache(maxblock);
			nextblocknum = 0;
		}
		public boolean hasMoreElements() {
			// Any put or remove that changes the database bumps modcount and invalidates this
			// enumeration. Flushing does not.
			if (starttick!= modcount) throw new java.util.ConcurrentModificationException();
			if (returnblanks) return nextblocknum<maxblock;
			for (;nextblocknum<maxblock;nextblocknum++) {
				Block b = blkcache[nextblocknum];
				// IOException is wrapped because Enumeration methods cannot throw checked
				// exceptions.
				if (b==null) { try { b = _fetchtoblkcache(nextblocknum); } catch (IOException e) { throw new RuntimeException("IOException encapsulated("+e.getMessage()+")"); } }
				if (b==blkEmpty) continue;
				if (b.ba[0]==0&&b.ba[1]==0) if (b.dirty) { continue; } else continue;
				setlastread(b);
				return true;
			}
			return false;
		}
		public Object nextElement() {
			if (starttick!= modcount) throw new java.util.ConcurrentModificationException();
			Block b;
			for (;nextblocknum<maxblock;) {
				
				b = blkcache[nextblocknum];
				if (b==null) { try { b = _fetchtoblkcache(nextblocknum); } catch (IOException e) { throw new RuntimeException("IOException encapsulated("+e.getMessage()+")"); } }
				if (b==blkEmpty) { nextblocknum++; if (returnblanks) return b; else continue; }
				if (b.ba[0]==0&&b.ba[1]==0) { nextblocknum++; if (returnblanks) return b; else continue; }
				setlastread(b);
				nextblocknum++;
				return b;
			}
			throw new NoSuchElementException();
		}
		public Block nextBlock() {
			if (starttick!= modcount) throw new java.util.ConcurrentModificationException();
			Block b;
			for (;nextblocknum<maxblock;) {
				
				b = blkcache[nextblocknum];
				if (b==null) { try { b = _fetchtoblkcache(nextblocknum); } catch (IOException e) { throw new RuntimeException("IOException encapsulated("+e.getMessage()+")"); } }
				if (b==blkEmpty) { nextblocknum++; if (returnblanks) return b; else continue; }
				if (b.ba[0]==0&&b.ba[1]==0) { nextblocknum++; if (returnblanks) return b; else continue; }
				setlastread(b);
				nextblocknum++;
				return b;
			}
			throw new NoSuchElementException();
		}
	}
	class VvdbmKeyValueEnumeration implements Enumeration, VvdbmEnumeration {
		int starttick;
		VvdbmBlockEnumeration be;
		Block blk = null;
		byte[] ba;
		int idxNext, idxMax, idxOld;
		boolean boolReturnKeys;
		EnumEntry ee = new EnumEntry();
		VvdbmKeyValueEnumeration(boolean boolKeys) throws IOException {
			boolReturnKeys = boolKeys;
			be = new VvdbmBlockEnumeration(false);
			starttick = modcount;
		}
		public boolean hasMoreElements() {
			if (starttick!= modcount) throw new java.util.ConcurrentModificationException();
			if (blk!=null) {
				if (idxNext!=idxMax) return true;
				else blk = null;
			}
			return be.hasMoreElements();
		}
		public Object nextElement() {
			if (starttick!= modcount) throw new java.util.ConcurrentModificationException();
			if (blk==null || idxNext==idxMax) {
				blk = be.nextBlock();
				if (blk==null) return null;
				ba = blk.ba;
				idxNext = 2;
				idxMax = (4*((ba[1]&255)+((ba[0]*256)))+2);
				idxOld = 1024;							//end of block
			}
			// Offsets are big-endian 16-bit, and entries are packed down from the block end. A key
			// runs from keyof to the previous entry's value offset (1024 for the first entry), and
			// its value runs from dataof to keyof. For example, keyof 1000 and dataof 980 give a
			// 24-byte key and a 20-byte value, and the next key ends at 980.
			int keyof = (ba[idxNext+1]&255)+(ba[idxNext+0]*256);
			int dataof = (ba[idxNext+3]&255)+(ba[idxNext+2]*256);
			byte[] ba;
			if (boolReturnKeys) { ba = new byte[idxOld-keyof]; System.arraycopy(this.ba, keyof, ba, 0, ba.length); }
			else { ba = new byte[keyof-dataof]; System.arraycopy(this.ba, dataof, ba, 0, ba.length); }
			idxNext+=4;
			idxOld=dataof;
			return ba;
		}
		public EnumEntry nextElementEE() {
			if (starttick!= modcount) throw new java.util.ConcurrentModificationException();
			if (blk==null || idxNext==idxMax) {
				blk = be.nextBlock();
				if (blk==null) return null;
				ba = blk.ba;
				idxNext = 2;
				idxMax = (4*((ba[1]&255)+((ba[0]*256)))+2);
				idxOld = 1024;							//end of block
			}
			int keyof = (ba[idxNext+1]&255)+(ba[idxNext+0]*256);
			int dataof = (ba[idxNext+3]&255)+(ba[idxNext+2]*256);
			
			// The same EnumEntry is reused and ba is the block's live array, so callers must copy
			// what they need before the next call.
			ee.ba = ba;
			ee.idxVal = dataof;
			ee.idxKey = keyof;
			ee.idxEnd = idxOld;
			ee.iBlockAtOff = (blk.blknum*1024);
			idxNext+=4;
			idxOld=dataof;
			return ee;
		}	// ee.ba is the block's byte array; all other elements of EnumEntry class are offsets into it
	}	// class VvdbmKeyValueEnumeration
	
}	// class Vvdbm
