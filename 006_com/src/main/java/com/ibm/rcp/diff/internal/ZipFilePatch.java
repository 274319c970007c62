/*
 * Rebuilds a new zip file from an old zip and a patch archive, checking a size and a CRC32 at
 * every stage against a control header stored in the archive. The patch archive is read as a zip
 * stream whose entries are a control list, an optional core binary diff and an optional post diff.
 * The old zip is rewritten into an in-memory zip by Util.uncompressZip and the core diff is
 * applied to that with bspatch. The result is recompressed using the listed names, and the post
 * diff, if present, is applied to those bytes to give the output. Entries read ahead of need are
 * kept in instance fields, so calls on one instance share that state.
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
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipFilePatch {

	public static final String VERSION_NUM = "0.1.1";
	public static final int VERSION_ID = 0x0101;

	private static final String CLASS_NAME = ZipFilePatch.class.getSimpleName();
	/**
	 * Strips the trailing "Patch" from the simple class name and appends "Diff", giving
	 * "ZipFileDiff". VERSION then becomes "ZipFileDiff_0.1.1" and LIST_NAME "ZipFileDiff.dat", so
	 * renaming this class changes the entry name looked for in patch archives.
	 */
	private static final String NAME_BASE = CLASS_NAME.substring(0,
			CLASS_NAME.length() - "Patch".length()) + "Diff";
	public static final String VERSION = NAME_BASE + "_" + VERSION_NUM;

	public static final String LIST_NAME = NAME_BASE + ".dat";
	public static final String VERSION_NAME = "version";
	public static final String CORE_DIFF_NAME = "core.diff";
	public static final String POST_DIFF_NAME = "post.diff";

	protected DiffMessage msg;
	protected DiffFactory factory;

	private byte[] versionBytesCache;
	private byte[] fileListBytesCache;
	private byte[] coreFileBytesCache;
	private byte[] postFileBytesCache;

	protected ZipFilePatch(DiffMessage msg, DiffFactory factory) {
		this.msg = msg;
		this.factory = factory;
	}

	// Known entries read ahead of the requested one are cached for later calls.
	private byte[] getDiffContents(String name, ZipInputStream dataIn)
			throws IOException {
		// Each cache is handed out once and then cleared, so a second request for the same name
		// reads on from the stream.
		if (versionBytesCache != null && name.equals(VERSION_NAME)) {
			byte[] bytes = versionBytesCache;
			versionBytesCache = null;
			return bytes;
		}
		if (fileListBytesCache != null && name.equals(LIST_NAME)) {
			byte[] bytes = fileListBytesCache;
			fileListBytesCache = null;
			return bytes;
		}
		if (coreFileBytesCache != null && name.equals(CORE_DIFF_NAME)) {
			byte[] bytes = coreFileBytesCache;
			coreFileBytesCache = null;
			return bytes;
		}
		if (postFileBytesCache != null && name.equals(POST_DIFF_NAME)) {
			byte[] bytes = postFileBytesCache;
			postFileBytesCache = null;
			return bytes;
		}
		try {
			ZipEntry entry;
			// Reads forward one entry at a time, loading each entry fully into memory. An entry
			// with one of the four known names that is not the requested one is cached. Any other
			// entry is dropped. Reaching the end of the stream without a match returns null.
			while ((entry = dataIn.getNextEntry()) != null) {
				byte[] bytes = Util.getStreamBytes(dataIn);
				if (entry.getName().equals(name)) {
					return bytes;
				}
				if (entry.getName().equals(VERSION_NAME)) {
					versionBytesCache = bytes;
				} else if (entry.getName().equals(LIST_NAME)) {
					fileListBytesCache = bytes;
				} else if (entry.getName().equals(CORE_DIFF_NAME)) {
					coreFileBytesCache = bytes;
				} else if (entry.getName().equals(POST_DIFF_NAME)) {
					postFileBytesCache = bytes;
				}
			}
			return null;
		} catch (IOException e) {
			throw new IOException("Error reading diff file contents.", e);
		}
	}

	protected CtrlData getCtrlData(ZipInputStream dataIn) throws IOException {
		CtrlData ctrlData = new CtrlData();
		ctrlData.fileList = new HashSet<String>();

		// A missing list entry yields a CtrlData with an empty file list and every size and CRC
		// left at zero.
		byte[] bytes = this.getDiffContents(LIST_NAME, dataIn);
		if (bytes == null) {
			return ctrlData;
		}

		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(
				bytes));
		// The fixed header comes first; the file names follow it as modified-UTF-8 strings.
		ctrlData.getCtrlData(dis);
		try {
			String fileName;
			// readUTF returns a string or throws, so this loop ends only when EOFException is
			// thrown at the end of the bytes.
			while ((fileName = dis.readUTF()) != null) {
				ctrlData.fileList.add(fileName);
			}
		} catch (EOFException e) {}

		return ctrlData;
	}

	public void zipPatch(File src, File dst, File diffArchive)
			throws IOException {
		msg.msgln(2, 0, "Patching zip file "
				+ "diff file \"" + diffArchive.getPath() + "\" " + "from \""
				+ src.getPath() + "\" to \"" + dst.getPath() + "\"...");
		msg.addIndent(1);
		ZipFile srcZipFile = new ZipFile(src);
		ZipInputStream diffZipInput;
		// ZipInputStream and ZipOutputStream constructors that take a Charset first exist in Java
		// 7. On 1.6 the single-argument form is used; later runtimes decode entry names as
		// US-ASCII.
		if (System.getProperty("java.version").startsWith("1.6")) {
			diffZipInput = new ZipInputStream(new FileInputStream(diffArchive));
		} else {
			diffZipInput = new ZipInputStream(new FileInputStream(diffArchive),
					Charset.forName("US-ASCII"));
		}
		// The streams are closed whether or not patching succeeds.
		OutputStream dstOutput = new FileOutputStream(dst);
		try {
			zipPatch(srcZipFile, dstOutput, diffZipInput);
		} finally {
			// The nested finally blocks make each close run even if an earlier close throws.
			try {
				dstOutput.close();
			} finally {
				try {
					diffZipInput.close();
				} finally {
					srcZipFile.close();
				}
			}
		}
		msg.addIndent(-1);
		msg.msgln(2, 0,
				"zip file patch success!! target file size=" + dst.length());
	}

	public void zipPatch(ZipFile src, OutputStream dst, InputStream diffArchive)
			throws IOException {
		ZipInputStream diffZipInput;
		if (System.getProperty("java.version").startsWith("1.6")) {
			diffZipInput = new ZipInputStream(diffArchive);
		} else {
			diffZipInput = new ZipInputStream(diffArchive,
					Charset.forName("US-ASCII"));
		}
		zipPatch(src, dst, diffZipInput);
	}

	public void zipPatch(ZipFile src, OutputStream dst,
			ZipInputStream diffZipInput) throws IOException {
		CtrlData ctrlData = getCtrlData(diffZipInput);
		JBPatch jbPatch = factory.getJBPatch(msg);

		// ZipFile.getName gives the path the zip was opened from, so the raw file bytes are read
		// again to check them against the stored size and CRC.
		byte[] srcBytes = Util.getFileBytes(new File(src.getName()));
		CRC32 crc1 = new CRC32();
		// CRC32.getValue is an unsigned 32-bit value held in a long; the int cast keeps the low 32
		// bits to match the stored ints, so 0xFFFFFFFF compares as -1.
		crc1.update(srcBytes);
		msg.msgln(3, 0, "orig file name="
				+ src.getName() + ", orig file length=" + srcBytes.length
				+ ", crc=" + (int) crc1.getValue());

		if (srcBytes.length != ctrlData.oldFileSize) {
			throw new IOException("Invalid old zip file size: "
					+ srcBytes.length + ", expected " + ctrlData.oldFileSize);
		}
		if ((int) crc1.getValue() != ctrlData.oldFileCrc) {
			throw new IOException("Invalid old zip file CRC: "
					+ (int) crc1.getValue() + ", expected "
					+ ctrlData.oldFileCrc);
		}
		ByteArrayFile tmpFile = new ByteArrayFile();
		ByteArrayFileOutputStream tmpOS = new ByteArrayFileOutputStream(tmpFile);
		ZipOutputStream tmpZos;
		if (System.getProperty("java.version").startsWith("1.6")) {
			tmpZos = new ZipOutputStream(tmpOS);
		} else {
			tmpZos = new ZipOutputStream(tmpOS, Charset.forName("US-ASCII"));
		}
		// Rewrites every entry of the old zip into an in-memory zip. The core diff is applied to
		// this form, so its size and CRC are checked first.
		Util.uncompressZip(src, tmpZos, null);
		tmpZos.finish();
		tmpZos.close();
		// Rewinds the in-memory buffer so the stream reading it next starts at its first byte.
		tmpFile.seek(0);

		CRC32 crc2 = new CRC32();
		crc2.update(tmpFile.getByteBuffer());
		msg.msgln(3, 0,
				"inflated orig file length=" + tmpFile.length() + ", crc="
						+ (int) crc2.getValue());

		if (tmpFile.length() != ctrlData.inflatedOldFileSize) {
			throw new IOException(
					"Invalid old zip file size after inflation: " + tmpFile.length()
							+ ", expected " + ctrlData.inflatedOldFileSize);
		}
		if ((int) crc2.getValue() != ctrlData.inflatedOldFileCrc) {
			throw new IOException(
					"Invalid old zip file CRC after inflation: "
							+ (int) crc2.getValue() + ", expected "
							+ ctrlData.inflatedOldFileCrc);
		}

		ByteArrayFile tmpFile2 = null;
		// A core patch size of zero means no core diff entry is read, and the rewritten old zip is
		// passed on unchanged as the patched form.
		if (ctrlData.corePatchSize != 0) {
			byte[] coreDiff = getDiffContents(CORE_DIFF_NAME, diffZipInput);
			if (coreDiff == null) {
				throw new IOException("Unable to find core patch data.");
			}
			CRC32 crc3 = new CRC32();
			crc3.update(coreDiff);
			msg.msgln(3, 0, "inflated file diff length="
					+ coreDiff.length + ", crc=" + (int) crc3.getValue());
			if (coreDiff.length != ctrlData.corePatchSize) {
				throw new IOException("Invalid core patch file size: "
						+ coreDiff.length + ", expected "
						+ ctrlData.corePatchSize);
			}
			if ((int) crc3.getValue() != ctrlData.corePatchCrc) {
				throw new IOException("Invalid core patch file CRC: "
						+ (int) crc3.getValue() + ", expected "
						+ ctrlData.corePatchCrc);
			}

			tmpFile2 = new ByteArrayFile();
			jbPatch.bspatch(new ByteArrayFileInputStream(tmpFile),
					new ByteArrayFileOutputStream(tmpFile2),
					new ByteArrayInputStream(coreDiff));
			// The old inflated buffer and, below, the core diff are dropped before the gc call.
			// This lets their memory be reclaimed before the next large buffer is allocated.
			tmpFile = null;
			CRC32 crc4 = new CRC32();
			crc4.update(tmpFile2.getByteBuffer());
			msg.msgln(3, 0,
					"inflated target file length=" + tmpFile2.length()
							+ ", crc=" + (int) crc4.getValue());
			if (tmpFile2.length() != ctrlData.inflatedNewFileSize) {
				throw new IOException(
						"Invalid inflated file size after applying core patch: "
								+ tmpFile2.length() + ", expected "
								+ ctrlData.inflatedNewFileSize);
			}
			if ((int) crc4.getValue() != ctrlData.inflatedNewFileCrc) {
				throw new IOException(
						"Invalid inflated patch file CRC after applying core patch: "
								+ (int) crc4.getValue() + ", expected "
								+ ctrlData.inflatedNewFileCrc);
			}
			coreDiff = null;
			System.gc();
			tmpFile2.seek(0);
		} else {
			tmpFile2 = tmpFile;
		}

		CRC32 crc5 = new CRC32(); //store and confirm the crc
		// Every byte sent to dst passes through the checked stream, so crc5 and dataOutput.size()
		// cover exactly the output. That holds whether it is written by bspatch or by a
		// ZipOutputStream.
		DataOutputStream dataOutput = new DataOutputStream(
				new CheckedOutputStream(dst, crc5));
		ZipInputStream patchedZin;
		if (System.getProperty("java.version").startsWith("1.6")) {
			patchedZin = new ZipInputStream(
					new ByteArrayFileInputStream(tmpFile2));
		} else {
			patchedZin = new ZipInputStream(
					new ByteArrayFileInputStream(tmpFile2),
					Charset.forName("US-ASCII"));
		}

		// With a post diff, the patched entries are recompressed into memory first, because the
		// post diff is a binary diff against those recompressed bytes and not against dst.
		if (ctrlData.postPatchSize != 0) {
			tmpFile = null;
			byte[] postDiff = getDiffContents(POST_DIFF_NAME, diffZipInput);
			if (postDiff == null) {
				throw new IOException("Unable to find post patch data.");
			}
			CRC32 crc6 = new CRC32();
			crc6.update(postDiff);
			msg.msgln(3, 0,
					"post file diff length=" + postDiff.length + ", crc="
							+ (int) crc6.getValue());
			if (postDiff.length != ctrlData.postPatchSize) {
				throw new IOException("Invalid post patch file size: "
						+ postDiff.length + ", expected "
						+ ctrlData.postPatchSize);
			}
			if ((int) crc6.getValue() != ctrlData.postPatchCrc) {
				throw new IOException("Invalid post patch file CRC: "
						+ (int) crc6.getValue() + ", expected "
						+ ctrlData.postPatchCrc);
			}

			//re-deflate the tmp file
			tmpFile = new ByteArrayFile();
			ZipOutputStream dstZos;
			if (System.getProperty("java.version").startsWith("1.6")) {
				dstZos = new ZipOutputStream(new ByteArrayFileOutputStream(
						tmpFile));
			} else {
				dstZos = new ZipOutputStream(new ByteArrayFileOutputStream(
						tmpFile), Charset.forName("US-ASCII"));
			}
			// ctrlData.fileList, taken from the control list entry, is handed to compressZip along
			// with the patched entries.
			Util.compressZip(patchedZin, dstZos, ctrlData.fileList);
			// finish completes the zip data without closing the buffer stream, which is read back
			// at once.
			dstZos.finish();
			tmpFile.seek(0);
			tmpFile2 = null;

			CRC32 crc7 = new CRC32(); //store and confirm the crc
			crc7.update(tmpFile.getByteBuffer());
			msg.msgln(3, 0,
					"re-deflated target file diff length=" + tmpFile.length()
							+ ", crc=" + (int) crc7.getValue());
			if (tmpFile.length() != ctrlData.deflatedPostFileSize) {
				throw new IOException(
						"Invalid post patch file size after deflation, "
								+ src.getName() + ", " + tmpFile.length()
								+ ", expected "
								+ ctrlData.deflatedPostFileSize);
			}
			if ((int) crc7.getValue() != ctrlData.deflatedPostFileCrc) {
				throw new IOException(
						"Invalid post patch file CRC after deflation: "
								+ (int) crc7.getValue() + ", expected "
								+ ctrlData.deflatedPostFileCrc);
			}

			jbPatch.bspatch(new ByteArrayFileInputStream(tmpFile),
					dataOutput, new ByteArrayInputStream(postDiff));
			tmpFile = null;
		} else {
			ZipOutputStream dstZos;
			if (System.getProperty("java.version").startsWith("1.6")) {
				dstZos = new ZipOutputStream(dataOutput);
			} else {
				dstZos = new ZipOutputStream(dataOutput,
						Charset.forName("US-ASCII"));
			}
			Util.compressZip(patchedZin, dstZos, ctrlData.fileList);
			// finish rather than close, so dst stays open; the File overload of zipPatch closes
			// it.
			dstZos.finish();
		}
		msg.msgln(3, 0,
				"target file diff length=" + dataOutput.size() + ", crc="
						+ (int) crc5.getValue());
		// The final size and CRC cover the whole output in both branches, which is the last check
		// before returning.
		if (dataOutput.size() != ctrlData.newFileSize) {
			throw new IOException("Invalid new file size: " + dataOutput.size()
					+ ", expected " + ctrlData.newFileSize);
		}
		if ((int) crc5.getValue() != ctrlData.newFileCrc) {
			throw new IOException("Invalid core patch file CRC: "
					+ (int) crc5.getValue() + ", expected "
					+ ctrlData.newFileCrc);
		}
	}

	public static void main(String argv[]) {
		// A null result makes main return without patching.
		DiffArgs diffArgs = Util.getArgs(argv, TreeFileDiff.class.getName(),
				null);
		if (diffArgs == null) {
			return;
		}
		DiffFactory factory = DiffFactory.getDiffFactory();
		ZipFilePatch patch = factory.getZipFilePatch(new DiffMessage(
				diffArgs.out, diffArgs.err, diffArgs.verboseLevel,
				0));

		try {
			// Only the first source path is patched. An IOException is printed to the error stream
			// instead of being rethrown.
			patch.zipPatch(diffArgs.src.get(0), diffArgs.dst,
					diffArgs.diffArchive);
		} catch (IOException e) {
			e.printStackTrace(diffArgs.err);
		}
	}

	/**
	 * Holds the control header read from the list entry. The header is a byte count, a version id
	 * and then sixteen int fields. The writer and the reader must keep the same field order,
	 * including corePatchCrc coming before corePatchSize.
	 */
	protected static class CtrlData {
		static final int VERSION_ID = ZipFilePatch.VERSION_ID;
		//flags
		static final int F_UncompressedZipFileDiff = 0x0001;

		HashSet<String> fileList;

		int flags;
		int fileListCount;
		int oldFileSize;
		int oldFileCrc;
		int newFileSize;
		int newFileCrc;
		int inflatedOldFileSize;
		int inflatedOldFileCrc;
		int inflatedNewFileSize;
		int inflatedNewFileCrc;
		int corePatchCrc;
		int corePatchSize;
		int deflatedPostFileSize;
		int deflatedPostFileCrc;
		int postPatchSize;
		int postPatchCrc;

		/**
		 * Writes 64 as the byte count of the sixteen fields after the count and version. The
		 * version is written from VERSION_ID, and fileListCount is written from the parameter, not
		 * from the field.
		 */
		void saveCtrlData(DataOutputStream output, int fileListCount)
				throws IOException {
			output.writeInt(16 * 4);
			output.writeInt(VERSION_ID);
			output.writeInt(flags);
			output.writeInt(fileListCount);
			output.writeInt(oldFileSize);
			output.writeInt(oldFileCrc);
			output.writeInt(newFileSize);
			output.writeInt(newFileCrc);
			output.writeInt(inflatedOldFileSize);
			output.writeInt(inflatedOldFileCrc);
			output.writeInt(inflatedNewFileSize);
			output.writeInt(inflatedNewFileCrc);
			output.writeInt(corePatchCrc);
			output.writeInt(corePatchSize);
			output.writeInt(deflatedPostFileSize);
			output.writeInt(deflatedPostFileCrc);
			output.writeInt(postPatchSize);
			output.writeInt(postPatchCrc);
		}

		void getCtrlData(DataInputStream input) throws IOException {
			int size = input.readInt();
			// The count must be at least 64 and a multiple of 4, because the trailing loop skips
			// whole ints.
			if (size < (16 * 4) || size % 4 != 0) {
				throw new IOException("Invalid CtrlData size: " + size);
			}
			int version = input.readInt();
			if (version != VERSION_ID) {
				throw new IOException("Invalid CtrlData version id: 0x"
						+ Integer.toHexString(version));
			}

			flags = input.readInt();
			fileListCount = input.readInt();
			oldFileSize = input.readInt();
			oldFileCrc = input.readInt();
			newFileSize = input.readInt();
			newFileCrc = input.readInt();
			inflatedOldFileSize = input.readInt();
			inflatedOldFileCrc = input.readInt();
			inflatedNewFileSize = input.readInt();
			inflatedNewFileCrc = input.readInt();
			corePatchCrc = input.readInt();
			corePatchSize = input.readInt();
			deflatedPostFileSize = input.readInt();
			deflatedPostFileCrc = input.readInt();
			postPatchSize = input.readInt();
			postPatchCrc = input.readInt();
			// Skips extra ints when the count exceeds 64; a count of 72, for example, skips two
			// ints so the file names that follow are read from the right offset.
			for (int i = 16 * 4; i < size; i += 4) { //if any
				input.readInt();
			}
		}
	}

}
