/*
 * Models one path in a tree diff as flags, the new file's time, size and CRC-32, and the source
 * files it is built from, and moves lists of such entries to and from a compact binary list.
 * writeFileList emits a version word, a flags word, then one record per entry; getFileList finds
 * that list inside a zip by TreeFilePatch.LIST_NAME and rebuilds the entries in the same field
 * order, so both methods must change together.
 */
package com.ibm.rcp.diff.internal;

import com.ibm.rcp.diff.internal.ioutils.ByteArrayFileOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class TreeFileEntry implements Cloneable
{
	static final int F_NOCHANGE = 0x01;
	static final int F_NEWFILE = 0x02;
	static final int F_JBDIFF = 0x04;
	static final int F_ZIPDIFF = 0x08;
	static final int F_DIRECTORY = 0x10;
	static final int F_COPY_ON_CRC_ERR = 0x20;
	static final int F_COPY_ON_PATCH_ERR = 0x40;
	static final int F_DELETED = 0x80;
	static final int F_FILE_ERROR = 0x100;
	static final int F_FILE_ERROR_COPY = 0x200;

	int flags;
	String path;
	long newTime;			// Time of new file
	int newSize;			// Size of new file
	int newCrc;				// CRC-32 of new file
	
	ArrayList<SrcFileEntry> srcFiles = new ArrayList<>();	// Source files used to build the new file

	int errorCount;
	SrcFileEntry foundSrcFile;

	/**
	 * Object.clone is shallow, so a clone shares the same srcFiles list and foundSrcFile with its
	 * original.
	 */
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	protected SrcFileEntry newSrcFileEntry() {
		return new SrcFileEntry();
	}
	
	/**
	 * idx is the list position at insertion, so sources added in turn get 0, 1, 2 and so on.
	 */
	protected SrcFileEntry addSrcFile(int size, int crc, int flags, File file) {
		SrcFileEntry srcFile = newSrcFileEntry();
		srcFile.size = size;
		srcFile.crc = crc;
		srcFile.flags = flags;
		srcFile.idx = srcFiles.size();
		srcFile.file = file;
		srcFiles.add(srcFile);
		return srcFile;
	}
	
	protected static void writeFileList(ArrayList<TreeFileEntry> fileList, OutputStream os)
			throws IOException
	{
		Iterator<TreeFileEntry> fileIter = fileList.iterator();
		DataOutputStream dos = new DataOutputStream(os);
		
		dos.writeInt(0x101);	// Version
		dos.writeInt(0);		// Flags
		while(fileIter.hasNext())
		{
			TreeFileEntry fe = fileIter.next();
			// Each record is flags and path; only non-directory entries add more. A non-new file
			// with two sources adds a count byte, 2×10 source bytes and 16 bytes of time, size and
			// CRC.
			dos.writeByte(fe.flags);
	   		dos.writeUTF(fe.path);
			if(fe.flagSet(F_DIRECTORY))
			{
				continue;
			}
			if(!fe.flagSet(F_NEWFILE))
			{
				dos.writeByte(fe.srcFiles.size());
				for(SrcFileEntry srcEntry : fe.srcFiles)
				{
					dos.writeByte(srcEntry.idx);
					dos.writeByte(srcEntry.flags);
					dos.writeInt(srcEntry.size);
					dos.writeInt(srcEntry.crc);
				}
			}
			dos.writeLong(fe.newTime);
			dos.writeInt(fe.newSize);
			dos.writeInt(fe.newCrc);
		}
	}
	
	protected static ArrayList<TreeFileEntry> getFileList(ZipFile zipFile) throws IOException
	{
		ArrayList<TreeFileEntry> fileList;
		
		ZipEntry listEntry = zipFile.getEntry(TreeFilePatch.LIST_NAME);
		if(listEntry == null) {
			throw new IOException("Unable to find file list in diff zip file.");
		}
		try (DataInputStream dis = new DataInputStream(zipFile.getInputStream(listEntry)))
		{
		{
			int version = dis.readInt();
			// Any version up to 0x101 is accepted; only newer lists are rejected.
			if(version > 0x101)
			{
				throw new IOException("Invalid patch file version 0x"
						+ Integer.toHexString(version) + ", expected 0x"
						+ Integer.toHexString(0x101));
			}
			dis.readInt();		// Flags 
		}
		fileList = new ArrayList<TreeFileEntry>();
		try
		{
			// Reads until the stream ends; a record cut short by end of data is dropped rather
			// than added.
			for(;;)
			{
				TreeFileEntry fe = new TreeFileEntry();
				fe.flags = dis.readByte();
				fe.path = dis.readUTF();
				// Directory records carry only flags and path.
				if(!fe.flagSet(F_DIRECTORY))
				{
					if(!fe.flagSet(F_NEWFILE))
					{
						// Read back as a signed byte, so the count must match what writeFileList
						// wrote with writeByte.
						int nfiles = dis.readByte();
						while(nfiles > 0)
						{
							SrcFileEntry srcFileEntry = new SrcFileEntry();
							srcFileEntry.idx = dis.readByte();
							srcFileEntry.flags = dis.readByte();
							srcFileEntry.size = dis.readInt();
							srcFileEntry.crc = dis.readInt();
							fe.srcFiles.add(srcFileEntry);
							--nfiles;
						}
					}
					// File data
					fe.newTime = dis.readLong();
					fe.newSize = dis.readInt();
					fe.newCrc = dis.readInt();
				}
				fileList.add(fe);
			}
		}
		catch(EOFException ee) {}
		}
		return fileList;
	}

	@Override
	public int hashCode() {
		// Identity is the path alone, so two entries with the same path are equal whatever their
		// flags or sources.
		return path.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof TreeFileEntry)) {
			return false;
		}
		return path.equals(((TreeFileEntry)obj).path);
	}

	protected boolean flagSet(int flag) {
		// With a mask of several bits this is true only when every bit in the mask is set.
		if((flags & flag) == flag) {
			return true;
		}
		return false;
	}
	
	public static class SrcFileEntry
	{
		public int idx;
		public int flags;
		public int size;
		public int crc;

		File file;
		/**
		 * The file and data fields are not part of the serialised record.
		 */
		ByteArrayFileOutputStream data;
	}

}
