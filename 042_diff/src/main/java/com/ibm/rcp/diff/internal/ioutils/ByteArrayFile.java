package com.ibm.rcp.diff.internal.ioutils;

import java.util.ArrayList;

/**
 * This class is an in memory array file implementation.
 * Like a file it uses a file pointer, which permits seek and read or write access.
 * The size of the file (length) grows on demand if a write and file pointer is increased beyond the actual file size.   
 * <p>
 * The data is held in a set of block buffers; each new block is a multiple of incrementSize,
 * the multiplier being limited by maxIncrementMultiplier unless a larger block is required.
 */
public class ByteArrayFile{
	protected int maxIncrementMultiplier;
	protected int incrementSize;
	private ArrayList<byte[]> list;
	/**
	 * posBlock caches the offset last located by setBlockPos; posBlockIdx is the block holding it
	 * and posBlockSize the total length of all blocks before that one.
	 */
	private int posBlock=0;
	private int posBlockIdx=0;
	private int posBlockSize=0;

	/**
	 * File pointer, index of the next byte to read or write
	 */
	protected int pos=0;

	/**
	 * Length of the file array
	 */
	protected int count=0;

	/**
	 * buffered size
	 */
	private int bufSize=0;
	
	/**
	 * Construct an empty ByteArrayFile
	 */   
	public ByteArrayFile() {
		this(0);
	}

	/**
	 * Construct an empty ByteArrayFile using incrementSize.
	 * @param incrementSize number of bytes to grow the ByteArrayFile by on ensureCapacity grow.
	 * If 0 use 4K.
	 */   
	public ByteArrayFile(int incrementSize) {
		maxIncrementMultiplier=16;
		if(incrementSize<0){
			throw new IllegalArgumentException("Illegal Capacity: "+incrementSize);			
		}else if(incrementSize==0){
			this.incrementSize=4*1024;
		}else{
			this.incrementSize=incrementSize;
		}
		list=new ArrayList<byte[]>(4); 
		// The first block is exactly incrementSize bytes, since no blocks exist yet.
		grow();
	}

	
/**
 * This constructor shares the buffers of copyArrayFile with the new ByteArrayFile.
 * @param copyArrayFile ByteArrayFile originator.
 */
public ByteArrayFile(ByteArrayFile copyArrayFile){
	incrementSize=copyArrayFile.incrementSize;
	// Blocks are shared, not copied: bytes written through either file land in the same arrays,
	// while count, bufSize and pos are copied once.
	list=copyArrayFile.list;
	maxIncrementMultiplier=copyArrayFile.maxIncrementMultiplier;
	count=copyArrayFile.count;
	bufSize=copyArrayFile.bufSize;
	pos=copyArrayFile.pos;
	// -1 never equals a real offset, so the first lookup walks the blocks from block 0.
	posBlock=-1;
}

	/**
	 * Get the file pointer position.
	 * @return int file pointer
	 */   
	public int getFilePointer(){
		return pos;
	}


	/**
	 * Get the length.
	 * @return int length
	 */   
	public int length(){
		return count;
	}


	/**
	 * Skip past bytes. 
	 */   
	int skipBytes(int n){
		if (n <= 0) {
			return 0;
		}
		int temp = pos;
		if (n >= count - pos) {
			pos=count;
		} else {
			pos+=n;
		}
		return pos - temp;
	}

	/** seek to pos.
	 * @param pos offset into byte array
	 */
	public void seek(int pos){
		// No bounds check: a pointer past the length makes read return -1 and write extend the
		// file.
		this.pos=pos;		
	}


	/**
	 * Ensures that the buffers hold at least minCapacity bytes.
	 *
	 * @param	minCapacity	the minimum number of bytes that we require
	 */
	private void ensureCapacity(int minCapacity) {
		if (minCapacity>bufSize) {
			grow(minCapacity - bufSize);
		}
	}

	/**
	 * Grow the array.
	 */
	private void grow() {
		grow(0);
	}

	/**
	 * Grow the array.
	 * @param size minimum number of bytes size to grow by.
	 */
	private void grow(int size) {
		// Each new block is incrementSize times the current block count, capped at
		// maxIncrementMultiplier and raised to fit size. With incrementSize 4096 blocks run 4096,
		// 4096, 8192, 12288 and on up to 65536; a need of 10000 bytes with one block gives
		// 10000/4096+1=3, so 12288.
		int matIdx = list.size();
		if(matIdx>maxIncrementMultiplier) matIdx=maxIncrementMultiplier; // Limit
		// The +1 keeps the block strictly larger than size, even for an exact multiple.
		int idxReq = (size/incrementSize)+1;
		if(idxReq>matIdx) matIdx=idxReq;
		size = incrementSize*matIdx;
		list.add(new byte[size]);
		bufSize+=size;		

	}

	/**
	 * Explicitly set the buffers length.
	 * @param count new count
	 */
	public void setLength(int count){	
		ensureCapacity(count);
		this.count=count;
		if(pos>count) pos=count;
	}


	/**
	 * Set pos block buffer and offset.
	 * @param offset max buffered position
	 */
	private void setBlockPos(int offset){
		if (offset==posBlock) {
			return;
		}
		// The scan only moves forward, so a backward jump restarts it at block 0.
		if(offset<posBlock){ // Start from beginning
			posBlock=0;
			posBlockIdx=0;
			posBlockSize=0;
		}else if(offset>count){
			offset=count;
		}
		int idxSize=posBlockSize;
		// An offset exactly at the end of the buffers leaves posBlockIdx equal to list.size(),
		// hence the list.size() checks in the copy loops.
		while(offset>=idxSize && list.size()>posBlockIdx){ 
			idxSize+=list.get(posBlockIdx).length;
			if(offset<idxSize) break;
			posBlockIdx++;
			posBlockSize=idxSize; 
		}
		posBlock=offset;
	}


	/*
	 * Ensure count
	 * @param count the count
	 */
	private void ensureCount(int count) {
		if (count > this.count) {
			ensureCapacity(count);
			this.count=count;
		}
	}


	/**
	 * Read a buffer.
	 * @param buf the buffer
	 * @param off offset
	 * @param len length
	 */
	public int read(byte[] buf,int off,int len) {
		// Returns -1 only at or past the length; otherwise up to len bytes, fewer when the end
		// comes first.
		if (pos >= count) {
			return -1; // EOF
		}
		setBlockPos(pos);
		int idxSrcBgn=posBlockIdx;
		int srcPosBgn=pos-posBlockSize; 
		int amountRead=0;
		setBlockPos(pos+len);
		// posBlock is now min(pos+len, count), so the pointer stops at the length.
		pos=posBlock;
		int idxSrcEnd=posBlockIdx;
		int srcPosEnd=pos-posBlockSize;
		int cpyEnd;
		for(int idxSrc=idxSrcBgn;(idxSrc<=idxSrcEnd) && list.size()>idxSrc; idxSrc++){
			byte[] srcBuffer=list.get(idxSrc);
			if(idxSrc==idxSrcEnd){
				cpyEnd=srcPosEnd;
			}else{
				cpyEnd=srcBuffer.length;
			}
			int cpyLength=cpyEnd-srcPosBgn;
			System.arraycopy(srcBuffer,srcPosBgn,buf,off,cpyLength);
			srcPosBgn=0;
			off+=cpyLength;
			amountRead+=cpyLength;
		}				
		return amountRead;
	}

	
	/**
	 * Write a buffer at the current file position.
	 * @param buf the buffer
	 * @param off offset
	 * @param len length
	 */
	public void write(byte[] buf,int off,int len) {
		if (len<=0){
			return;
		}
		// Must run before setBlockPos, which clamps to count; otherwise the end of the write would
		// be cut off. Bytes between the old length and pos are not cleared.
		ensureCount(pos+len);
		setBlockPos(pos);
		int idxBuf=posBlockIdx;
		int posBuf=pos-posBlockSize;
		int writeEnd;
		pos+=len;
		setBlockPos(pos);
		int idxBufEnd=posBlockIdx;
		int posBufEnd=pos-posBlockSize;
		for(int idxSrc=idxBuf;(idxSrc<=idxBufEnd) && list.size()>idxSrc; idxSrc++){
			byte[] buffer=list.get(idxSrc);
			if(idxSrc==idxBufEnd){
				writeEnd=posBufEnd;
			}else{
				writeEnd=buffer.length;
			}
			int writeLen=writeEnd-posBuf;
			System.arraycopy(buf, off, buffer, posBuf, writeLen);
			posBuf=0;
			off+=writeLen;
		}				
	}
	

	/**
	 * Convert to byte array (of count size)
	 * @return the byte array
	 **/
	public byte[] getByteBuffer(){
		if (count==0) {
			return new byte[0]; // empty byte array
		}
		// The single full block is returned as is, not copied, so changing it changes the file.
		if (count==bufSize && list.size()==1) {
			return list.get(0); // first buffer is full
		}
		byte[] buf = new byte[count];
		int savePos=pos;
		pos=0;
		read(buf,0,count);
		pos=savePos;
		// The merged array becomes the only block of a new list, leaving any file that shares the
		// old list intact, and the lookup cache is reset to match it.
		list=new ArrayList<byte[]>(4);
		list.add(buf);
		setBlockPos(0);
		bufSize=count;
		return buf; // merge buffers together.
	}

	/**
	 * Trim internal buffers to their used size by merging them into a single buffer of count size.
	 **/
	public void trimToSize(){
		getByteBuffer();
    }



}
