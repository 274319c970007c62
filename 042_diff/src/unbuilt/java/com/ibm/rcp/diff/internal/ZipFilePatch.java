/*
 * Rebuilds a new zip file from an old zip and a diff archive, checking sizes and CRCs at every
 * stage. The control entry of the diff archive is parsed into CtrlData, and its recorded sizes and
 * CRCs gate each step. The old zip is expanded into an in-memory uncompressed zip, the core diff
 * is applied to that, and the result is compressed again using the stored file list. An optional
 * post diff then patches those compressed bytes to produce the final output. Entries of the diff
 * archive are read in one forward pass, and the known entries met early are cached until they are
 * asked for.
 */
package com.ibm.rcp.diff.internal;

import com.ibm.rcp.diff.internal.ioutils.ByteArrayFile;
import com.ibm.rcp.diff.internal.ioutils.ByteArrayFileInputStream;
import com.ibm.rcp.diff.internal.ioutils.ByteArrayFileOutputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipFilePatch {
	// diff file version string
	public static final String		VERSION_NUM			= "0.1.1";
	public static final int			VERSION_ID			= 0x00000101;
	private static final String		CLASS_NAME			= ZipFilePatch.class
																.getSimpleName();
	/**
	 * ZipFilePatch.class is fixed, so subclasses do not change this: "ZipFilePatch" minus "Patch"
	 * gives "ZipFile", so NAME_BASE is "ZipFileDiff", VERSION is "ZipFileDiff_0.1.1" and LIST_NAME
	 * is "ZipFileDiff.dat".
	 */
	private static final String		NAME_BASE			= CLASS_NAME.substring(0,
																CLASS_NAME.length()
																		- "Patch".length())
																+ "Diff";
	public static final String		VERSION				= NAME_BASE
																+ "_" + VERSION_NUM;
	public static final String		LIST_NAME			= NAME_BASE
																+ ".dat";
	public static final String		VERSION_NAME		= "version";
	public static final String		CORE_DIFF_NAME		= "core.diff";
	public static final String		POST_DIFF_NAME		= "post.diff";
	
	protected DiffMessage			msg;
	protected DiffFactory			factory;
	
	/**
	 * Hold the bytes of known entries that were passed while scanning for a different one. Each
	 * cached entry is handed out at most once and then cleared.
	 */
	private byte[]					versionBytesCache;
	private byte[]					fileListBytesCache;
	private byte[]					coreFileBytesCache;
	private byte[]					postFileBytesCache;
	
	protected ZipFilePatch(DiffMessage msg, DiffFactory factory) {
		this.msg = msg;
		this.factory = factory;
	}
	
	/**
	 * A ZipInputStream only moves forward, so an entry skipped while looking for another would be
	 * lost without the caches. For example, with archive order version, core.diff,
	 * ZipFileDiff.dat, a request for the list caches version and core.diff and returns the list. A
	 * later request for core.diff is then served from the cache without reading the stream.
	 * Returns null when the stream ends without the name, and unknown entries are read and
	 * dropped.
	 */
	private byte[] getDiffContents(String fileName, ZipInputStream diffIn)
			throws IOException {
		if (versionBytesCache != null
				&& fileName.equals(ZipFilePatch.VERSION_NAME)) {
			byte[] b = versionBytesCache;
			versionBytesCache = null;
			return b;
		} else if (fileListBytesCache != null
				&& fileName.equals(LIST_NAME)) {
			byte[] b = fileListBytesCache;
			fileListBytesCache = null;
			return b;
		} else if (coreFileBytesCache != null
				&& fileName.equals(CORE_DIFF_NAME)) {
			byte[] b = coreFileBytesCache;
			coreFileBytesCache = null;
			return b;
		} else if (postFileBytesCache != null
				&& fileName.equals(POST_DIFF_NAME)) {
			byte[] b = postFileBytesCache;
			postFileBytesCache = null;
			return b;
		} else
			try {
				for (ZipEntry entry; (entry = diffIn.getNextEntry()) != null;) {
					// The entry is read fully before its name is compared, so the stream is always
					// positioned at the next entry.
					byte[] content = Util.getStreamBytes(diffIn);
					if (entry.getName().equals(fileName)) { // we have found
															// file
						return content;
					} else if (entry.getName().equals(ZipFilePatch.VERSION_NAME)) {
						this.versionBytesCache = content;
					} else if (entry.getName().equals(LIST_NAME)) {
						this.fileListBytesCache = content;
					} else if (entry.getName().equals(CORE_DIFF_NAME)) {
						this.coreFileBytesCache = content;
					} else if (entry.getName().equals(POST_DIFF_NAME)) {
						this.postFileBytesCache = content;
					}
				}
				return null;
			} catch (IOException e) {
				throw new IOException("Error reading diff file contents.", e);
			}
	}
	
	/**
	 * If the archive has no list entry, the result has an empty file list and every numeric field
	 * left at zero.
	 */
	protected CtrlData getCtrlData(ZipInputStream diffIn) throws IOException {
		CtrlData ctrlData = new CtrlData();
		ctrlData.fileList = new HashSet<String>();
		DataInputStream in = null;
		byte[] content = getDiffContents(ZipFilePatch.LIST_NAME, diffIn);
		if (content == null)
			return ctrlData;
		in = new DataInputStream(new ByteArrayInputStream(content));
		
		// The fixed header comes first. The rest of the entry is a run of writeUTF names read
		// until EOF, and duplicate names collapse in the HashSet.
		ctrlData.getCtrlData(in);
		
		try {
			while (true) {
				String name = in.readUTF();
				ctrlData.fileList.add(name);
			}
		} catch (EOFException e) {
			// End of file
		}
		return ctrlData;
	}
	
	/**
	 * Opens the old zip, the diff stream and the output file, then closes them in reverse order
	 * through nested finally blocks, even when patching throws.
	 */
	public void zipPatch(File oldFile, File newFile, File diffFile)
			throws IOException {
		msg.msgln(2, 0, "Patching zip file diff file \""
				+ diffFile.getPath() + "\" from \"" + oldFile.getPath()
				+ "\" to \"" + newFile.getPath() + "\"...");
		msg.addIndent(1);
		ZipFile oldZip = new ZipFile(oldFile);
		try {
			ZipInputStream diffIn = new ZipInputStream(new FileInputStream(diffFile));
			try {
				OutputStream out = new FileOutputStream(newFile);
				try {
					zipPatch(oldZip, out, diffIn);
				} finally {
					out.close();
				}
			} finally {
				diffIn.close();
			}
		} finally {
			oldZip.close();
		}
		msg.addIndent(-1);
		msg.msgln(2, 0, "zip file patch success!! target file size="
				+ newFile.length());
	}
	
	/**
	 * Wraps a raw stream so that diff entries can be read one by one.
	 */
	public void zipPatch(ZipFile oldZip, OutputStream out, InputStream in)
			throws IOException {
		ZipInputStream diffIn = new ZipInputStream(in);
		zipPatch(oldZip, out, diffIn);
	}
	
	public void zipPatch(ZipFile oldZip, OutputStream out, ZipInputStream diffIn)
			throws IOException {
		CtrlData ctrlData;
		ctrlData = getCtrlData(diffIn);
		
		JBPatch jbPatch = factory.getJBPatch(msg);
		
		byte[] origFileBytes;
		// The whole old file is read back from disk by the zip's path, so its raw size and CRC can
		// be checked against the control data before any work is done.
		origFileBytes = Util.getFileBytes(new File(oldZip.getName()));
		CRC32 origFileCrc = new CRC32();
		origFileCrc.update(origFileBytes);
		msg.msgln(3, 0, "orig file length=" + origFileBytes.length
				+ ", crc=" + (int) origFileCrc.getValue());
		if (origFileBytes.length != ctrlData.oldFileSize)
			throw new IOException("Invalid old zip file size: "
					+ origFileBytes.length + ", expected " + ctrlData.oldFileSize);
		// CRC32 yields a long, but the control data stores an int written by writeInt. The (int)
		// cast keeps the low 32 bits on both sides of the comparison.
		if ((int) origFileCrc.getValue() != ctrlData.oldFileCrc)
			throw new IOException("Invalid old zip file CRC: "
					+ (int) origFileCrc.getValue() + ", expected "
					+ ctrlData.oldFileCrc);
		
		// Uncompress the old zip
		ByteArrayFile origInflatedFile = new ByteArrayFile();
		ByteArrayFileOutputStream origTmpFileOut = new ByteArrayFileOutputStream(
				origInflatedFile);
		ZipOutputStream origTmpDeflOut = new ZipOutputStream(origTmpFileOut);
		// Writes the old zip's entries into the in-memory zip, and the size and CRC of that
		// expanded form are checked below.
		Util.uncompressZip(oldZip, origTmpDeflOut, null);
		origTmpDeflOut.finish();
		origTmpDeflOut.close();
		// Rewinds the in-memory file so that later readers start at byte zero.
		origInflatedFile.seek(0);
		
		CRC32 origInflatedCrc = new CRC32();
		origInflatedCrc.update(origInflatedFile.getByteBuffer());
		
		msg.msgln(3, 0, "inflated orig file length="
				+ origInflatedFile.length() + ", crc="
				+ (int) origInflatedCrc.getValue());
		if (origInflatedFile.length() != ctrlData.inflatedOldFileSize)
			throw new IOException(
					"Invalid old zip file size after inflation: "
							+ origInflatedFile.length() + ", expected "
							+ ctrlData.inflatedOldFileSize);
		if ((int) origInflatedCrc.getValue() != ctrlData.inflatedOldFileCrc)
			throw new IOException("Invalid old zip file CRC after inflation: "
					+ (int) origInflatedCrc.getValue() + ", expected "
					+ ctrlData.inflatedOldFileCrc);
		
		ByteArrayFile newInflatedFile = new ByteArrayFile();
		byte[] diffBytes;
		// A core patch size of zero means there is no core diff, and the expanded old zip is used
		// unchanged as the expanded new zip.
		if (ctrlData.corePatchSize != 0) {
			diffBytes = getDiffContents(ZipFilePatch.CORE_DIFF_NAME, diffIn);
			if (diffBytes == null)
				throw new IOException("Unable to find core patch data.");
			CRC32 diffCrc = new CRC32();
			diffCrc.update(diffBytes);
			msg.msgln(3, 0, "inflated file diff length="
					+ diffBytes.length + ", crc=" + (int) diffCrc.getValue());
			if (diffBytes.length != ctrlData.corePatchSize)
				throw new IOException("Invalid core patch file size: "
						+ diffBytes.length + ", expected "
						+ ctrlData.corePatchSize);
			if ((int) diffCrc.getValue() != ctrlData.corePatchCrc)
				throw new IOException("Invalid core patch file CRC: "
						+ (int) diffCrc.getValue() + ", expected "
						+ ctrlData.corePatchCrc);
			
			// Turns the expanded old zip into the expanded new zip, and the result is then checked
			// against inflatedNewFileSize and inflatedNewFileCrc.
			jbPatch.bspatch(new ByteArrayFileInputStream(origInflatedFile),
					new ByteArrayFileOutputStream(newInflatedFile),
					new ByteArrayInputStream(diffBytes));
			CRC32 newInflatedCrc = new CRC32();
			newInflatedCrc.update(newInflatedFile.getByteBuffer());
			
			msg.msgln(3, 0, "inflated target file length="
					+ newInflatedFile.length() + ", crc="
					+ (int) newInflatedCrc.getValue());
			if (newInflatedFile.length() != ctrlData.inflatedNewFileSize)
				throw new IOException(
						"Invalid inflated file size after applying core patch: "
								+ newInflatedFile.length() + ", expected "
								+ ctrlData.inflatedNewFileSize);
			if ((int) newInflatedCrc.getValue() != ctrlData.inflatedNewFileCrc)
				throw new IOException(
						"Invalid inflated patch file CRC after applying core patch: "
								+ (int) newInflatedCrc.getValue()
								+ ", expected " + ctrlData.inflatedNewFileCrc);
			
			// Drops the diff buffer before the next stage, which can allocate another whole copy
			// of the zip in memory.
			diffBytes = null;
			System.gc();
			newInflatedFile.seek(0);
		} else {
			newInflatedFile = origInflatedFile;
		}
		
		CRC32 finalNewCrc = new CRC32();
		// The CheckedOutputStream updates finalNewCrc with every byte sent to out, and
		// DataOutputStream.size() counts those bytes for the final checks.
		DataOutputStream finalNewOut = new DataOutputStream(
				new CheckedOutputStream(out, finalNewCrc));
		// Use ZipInputStream to read parts from the new inflated file
		ZipInputStream inNew = new ZipInputStream(new ByteArrayFileInputStream(
				newInflatedFile));
		
		// With a post diff, the new zip is first compressed into memory using the file list. Its
		// size and CRC must match deflatedPostFileSize and deflatedPostFileCrc. Only then is the
		// post diff applied, writing the final bytes to out.
		if (ctrlData.postPatchSize != 0) {
			diffBytes = getDiffContents(ZipFilePatch.POST_DIFF_NAME, diffIn);
			if (diffBytes == null)
				throw new IOException("Unable to find post patch data.");
			CRC32 diffCrc = new CRC32();
			diffCrc.update(diffBytes);
			msg.msgln(3, 0, "post file diff length=" + diffBytes.length
					+ ", crc=" + (int) diffCrc.getValue());
			if (diffBytes.length != ctrlData.postPatchSize)
				throw new IOException("Invalid post patch file size: "
						+ diffBytes.length + ", expected "
						+ ctrlData.postPatchSize);
			if ((int) diffCrc.getValue() != ctrlData.postPatchCrc)
				throw new IOException("Invalid post patch file CRC: "
						+ (int) diffCrc.getValue() + ", expected "
						+ ctrlData.postPatchCrc);
			
			// First re-deflate the inflated file
			ByteArrayFile reDeflatedNewFile = new ByteArrayFile();
			ByteArrayFileOutputStream reDeflatedFileOut = new ByteArrayFileOutputStream(
					reDeflatedNewFile);
			ZipOutputStream outZip = new ZipOutputStream(reDeflatedFileOut);
			// The stored file list is passed to the compression step so that the output is rebuilt
			// from those entries.
			Util.compressZip(inNew, outZip, ctrlData.fileList);
			outZip.finish();
			reDeflatedNewFile.seek(0);
			CRC32 deflatedNewCrc = new CRC32();
			deflatedNewCrc.update(reDeflatedNewFile.getByteBuffer());
			msg.msgln(3, 0,
					"re-deflated target file diff length="
							+ reDeflatedNewFile.length() + ", crc="
							+ (int) deflatedNewCrc.getValue());
			if (reDeflatedNewFile.length() != ctrlData.deflatedPostFileSize)
				throw new IOException("Invalid post patch file size after deflation, "
						+ oldZip.getName() + ", " + reDeflatedNewFile.length()
						+ ", expected " + ctrlData.deflatedPostFileSize);
			if ((int) deflatedNewCrc.getValue() != ctrlData.deflatedPostFileCrc)
				throw new IOException("Invalid post patch file CRC after deflation: "
						+ (int) deflatedNewCrc.getValue() + ", expected "
						+ ctrlData.deflatedPostFileCrc);
			
			// Apply the other patch
			ByteArrayFileInputStream postTmpFileIn = new ByteArrayFileInputStream(
					reDeflatedNewFile);
			jbPatch.bspatch(postTmpFileIn, finalNewOut, new ByteArrayInputStream(
					diffBytes));
			diffBytes = null;
		} else {
			// Without a post diff, the compressed zip is written straight to the output.
			ZipOutputStream outZip = new ZipOutputStream(finalNewOut);
			Util.compressZip(inNew, outZip, ctrlData.fileList);
			outZip.finish();
		}
		msg.msgln(3, 0, "target file diff length=" + finalNewOut.size()
				+ ", crc=" + (int) finalNewCrc.getValue());
		// These checks run after the bytes are already written to out, so a mismatch throws with
		// the output stream already filled.
		if (finalNewOut.size() != ctrlData.newFileSize)
			throw new IOException("Invalid new file size: " + finalNewOut.size()
					+ ", expected " + ctrlData.newFileSize);
		if ((int) finalNewCrc.getValue() != ctrlData.newFileCrc)
			throw new IOException("Invalid core patch file CRC: "
					+ (int) finalNewCrc.getValue() + ", expected "
					+ ctrlData.newFileCrc);
	}
	
	/**
	 * Parses the arguments and patches the first source file, as the old zip, into dst using
	 * diffArchive. If parsing returns null, it returns at once, and an IOException is printed to
	 * the error stream.
	 */
	public static void main(String argv[]) {
		DiffArgs dArgs = Util.getArgs(argv, TreeFileDiff.class.getName(), null);
		if (dArgs == null)
			return;
		ZipFilePatch zipPatch;
		DiffMessage msg = new DiffMessage(dArgs.out, dArgs.err,
				dArgs.verboseLevel, 0);
		zipPatch = DiffFactory.getDiffFactory().getZipFilePatch(msg);
		try {
			zipPatch.zipPatch(dArgs.src.get(0), dArgs.dst, dArgs.diffArchive);
		} catch (IOException e) {
			e.printStackTrace(dArgs.err);
		}
	}
	
	/**
	 * Holds the fixed control header of the diff archive: a size word, a version word, then
	 * sixteen int fields in the order used by saveCtrlData and getCtrlData.
	 */
	protected static class CtrlData {
		final static int	VERSION_ID	= 0x00000101;
		static final int	F_UncompressedZipFileDiff = 0x0001;
		
		HashSet<String>		fileList;
		int					flags;
		int					fileListCount;
		int					oldFileSize;
		int					oldFileCrc;
		int					newFileSize;
		int					newFileCrc;
		int					inflatedOldFileSize;
		int					inflatedOldFileCrc;
		int					inflatedNewFileSize;
		int					inflatedNewFileCrc;
		int					corePatchCrc;
		int					corePatchSize;
		int					deflatedPostFileSize;
		int					deflatedPostFileCrc;
		int					postPatchSize;
		int					postPatchCrc;
		
		/**
		 * The field order here must match getCtrlData exactly, including corePatchCrc coming
		 * before corePatchSize. The count written comes from the parameter, not from the
		 * fileListCount field.
		 */
		void saveCtrlData(DataOutputStream out, int fileListCount)
				throws IOException {
			// The size counts the bytes of the sixteen fields that follow the version word.
			out.writeInt(16 * 4); // control data size
			out.writeInt(VERSION_ID);
			out.writeInt(flags);
			out.writeInt(fileListCount);
			out.writeInt(oldFileSize);
			out.writeInt(oldFileCrc);
			out.writeInt(newFileSize);
			out.writeInt(newFileCrc);
			out.writeInt(inflatedOldFileSize);
			out.writeInt(inflatedOldFileCrc);
			out.writeInt(inflatedNewFileSize);
			out.writeInt(inflatedNewFileCrc);
			out.writeInt(corePatchCrc);
			out.writeInt(corePatchSize);
			out.writeInt(deflatedPostFileSize);
			out.writeInt(deflatedPostFileCrc);
			out.writeInt(postPatchSize);
			out.writeInt(postPatchCrc);
		}
		
		void getCtrlData(DataInputStream in) throws IOException {
			int size = in.readInt();
			// The size must cover at least the sixteen known fields and be whole ints. For
			// example, a size of 72 passes, and its two extra ints are skipped at the end.
			if (size < 16 * 4 || size % 4 != 0)
				throw new IOException("Invalid CtrlData size: " + size);
			int version = in.readInt();
			if (version != VERSION_ID)
				throw new IOException("Invalid CtrlData version id: 0x"
						+ Integer.toHexString(version));
			flags = in.readInt();
			fileListCount = in.readInt();
			oldFileSize = in.readInt();
			oldFileCrc = in.readInt();
			newFileSize = in.readInt();
			newFileCrc = in.readInt();
			inflatedOldFileSize = in.readInt();
			inflatedOldFileCrc = in.readInt();
			inflatedNewFileSize = in.readInt();
			inflatedNewFileCrc = in.readInt();
			corePatchCrc = in.readInt();
			corePatchSize = in.readInt();
			deflatedPostFileSize = in.readInt();
			deflatedPostFileCrc = in.readInt();
			postPatchSize = in.readInt();
			postPatchCrc = in.readInt();
			
			// skip any extra fields beyond the known ones
			size -= 16 * 4;
			// Skips fields beyond the known sixteen, so that the file names which follow are read
			// from the right position.
			while (size > 0) {
				in.readInt();
				size -= 4;
			}
		}
	}
}
