/*
 * Builds an archive that patches one zip into another in two stages. Both zips are first rewritten
 * in memory with every entry stored, and bsdiff of those inflated images goes into core.diff. The
 * inflated new image is then re-deflated, keeping entries that were not deflated in the original
 * stored, and bsdiff from that result to the real new zip bytes goes into post.diff. Sizes and
 * CRCs of each stage, plus the stored entry names, are written to the list entry, followed by a
 * version entry. The File overload opens and closes everything, and the stream overload finishes
 * the zip stream.
 */
package com.ibm.rcp.diff.internal;

import com.ibm.rcp.diff.internal.ioutils.ByteArrayFile;
import com.ibm.rcp.diff.internal.ioutils.ByteArrayFileInputStream;
import com.ibm.rcp.diff.internal.ioutils.ByteArrayFileOutputStream;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * This class is intended to be an internal use class for the RCP tooling.
 */
public class ZipFileDiff {
	public static final String VERSION_NUM = "0.1.1";
	/**
	 * Entry names and the version string come from ZipFilePatch, so both sides use the same
	 * values.
	 */
	public static final String VERSION = ZipFilePatch.VERSION;
	public static final int VERSION_ID = 257;
	public static final String LIST_NAME = ZipFilePatch.LIST_NAME;
	public static final String VERSION_NAME = "version";
	public static final String CORE_DIFF_NAME = "core.diff";
	public static final String POST_DIFF_NAME = "post.diff";
	/**
	 * Both are supplied by the caller; main obtains an instance through
	 * DiffFactory.getZipFileDiff.
	 */
	protected DiffMessage msg;
	protected DiffFactory factory;

	protected ZipFileDiff(DiffMessage msg, DiffFactory factory) {
		this.msg = msg;
		this.factory = factory;
	}

	public void zipDiff(File srcZip, File dstZip, File diffZip)
			throws IOException {
		msg.msgln(2, 0, "Creating UncompressedZipFileDiff \""
				+ diffZip.getPath() + "\" from \"" + srcZip.getPath()
				+ "\" to \"" + dstZip.getPath() + "\"...");
		msg.addIndent(1);
		// The nested try/finally blocks close the output, then the new zip, then the old zip, even
		// when a later open or the diff throws.
		ZipFile oldZip = new ZipFile(srcZip);
		try {
			ZipFile newZip = new ZipFile(dstZip);
			try {
				BufferedOutputStream out = new BufferedOutputStream(
						new FileOutputStream(diffZip));
				try {
					zipDiff(oldZip, newZip, out);
				} finally {
					out.close();
				}
			} finally {
				newZip.close();
			}
		} finally {
			oldZip.close();
		}
		msg.addIndent(-1);
		msg.msgln(2, 0,
				"UncompressedZipFileDiff success!! diff file size="
						+ diffZip.length());
	}

	public void zipDiff(ZipFile zip1, ZipFile zip2, OutputStream out)
			throws IOException {
		// finish writes the central directory without closing out, so closing out stays with the
		// caller.
		ZipOutputStream zos = new ZipOutputStream(out);

		zipDiff(zip1, zip2, zos);

		zos.finish();
	}

	/**
	 * Returns false at once on a length mismatch; otherwise it compares byte by byte.
	 */
	boolean equals(byte[] a, byte[] b) throws IOException {
		if (a.length != b.length)
			return false;

		for (int i = 0; i < a.length; i++) {
			if (a[i] != b[i])
				return false;
		}
		return true;
	}

	public void zipDiff(ZipFile oldZip, ZipFile newZip, ZipOutputStream zos)
			throws IOException {
		HashSet<String> uncompressed = new HashSet<String>();
		JBDiff diff = factory.getJBDiff(msg);

		ZipFilePatch.CtrlData ctrlData = new ZipFilePatch.CtrlData();
		ctrlData.flags |= 1;

		// The old zip is read as raw bytes from its path because ZipFile exposes only entries; its
		// size and CRC go into ctrlData.
		byte[] oldBuf = Util.getFileBytes(new File(oldZip.getName()));

		CRC32 crc = new CRC32();
		crc.update(oldBuf);
		ctrlData.oldFileSize = oldBuf.length;
		ctrlData.oldFileCrc = (int) crc.getValue();
		msg.msgln(3, 0, "orig file length="
				+ ctrlData.oldFileSize + ", crc=" + ctrlData.oldFileCrc);

		ByteArrayFile oldOut = new ByteArrayFile();
		ByteArrayFileOutputStream oldBOut = new ByteArrayFileOutputStream(
				oldOut);
		ZipOutputStream oldZOut = new ZipOutputStream(oldBOut);
		// Passes null because only the new zip's stored entry names are needed later.
		Util.uncompressZip(oldZip, oldZOut, null);
		oldZOut.finish();
		oldZOut.close();
		// In this image every entry is STORED, so the diff compares raw contents rather than
		// deflated bytes.
		byte[] oldInflatedBuf = oldOut.getByteBuffer();
		ctrlData.inflatedOldFileSize = oldInflatedBuf.length;
		CRC32 oldCrc = new CRC32();
		oldCrc.update(oldInflatedBuf);
		ctrlData.inflatedOldFileCrc = (int) oldCrc.getValue();
		msg.msgln(3, 0, "inflated orig file length="
				+ ctrlData.inflatedOldFileSize + ", crc="
				+ ctrlData.inflatedOldFileCrc);

		ByteArrayFile newOut = new ByteArrayFile();
		ByteArrayFileOutputStream newBOut = new ByteArrayFileOutputStream(
				newOut);
		ZipOutputStream newZOut = new ZipOutputStream(newBOut);
		Util.uncompressZip(newZip, newZOut, uncompressed);
		newZOut.finish();
		newZOut.close();
		byte[] newInflatedBuf = newOut.getByteBuffer();
		ctrlData.inflatedNewFileSize = newInflatedBuf.length;
		CRC32 newCrc = new CRC32();
		newCrc.update(newInflatedBuf);
		ctrlData.inflatedNewFileCrc = (int) newCrc.getValue();
		msg.msgln(3, 0, "inflated target file length="
				+ ctrlData.inflatedNewFileSize + ", crc="
				+ ctrlData.inflatedNewFileCrc);

		// core.diff is written only when the inflated images differ; otherwise the core patch
		// fields keep their initial values.
		if (!equals(oldInflatedBuf, newInflatedBuf)) {
			ZipEntry zoFileDiff = new ZipEntry(CORE_DIFF_NAME);
			zos.putNextEntry(zoFileDiff);

			msg.addIndent(1);
			diff.bsdiff(oldInflatedBuf, newInflatedBuf, zos);
			msg.addIndent(-1);

			zos.closeEntry();

			// Drops these references before System.gc so memory can be reclaimed before the
			// recompression pass.
			oldOut = null;
			oldBuf = null;

			System.gc();

			// Read after closeEntry, because ZipOutputStream fills in size and CRC for a deflated
			// entry when the entry closes.
			ctrlData.corePatchSize = (int) zoFileDiff.getSize();
			ctrlData.corePatchCrc = (int) zoFileDiff.getCrc();
			msg.msgln(3, 0, "inflated file diff length="
					+ ctrlData.corePatchSize + ", crc=" + ctrlData.corePatchCrc);
		}

		// Rewinds newOut so the inflated new image can be read back as a zip.
		newOut.seek(0);
		ZipInputStream zis = new ZipInputStream(
				new ByteArrayFileInputStream(newOut));
		ByteArrayFile fileOut = new ByteArrayFile();
		ZipOutputStream zoFileOut = new ZipOutputStream(
				new ByteArrayFileOutputStream(fileOut));
		// Names recorded from the new zip stay STORED and the rest are deflated, which rebuilds
		// the original layout as closely as this code can.
		Util.compressZip(zis, zoFileOut, uncompressed);
		zoFileOut.finish();
		zoFileOut.close();
		zis = null;

		byte[] newRecompressedBuf = fileOut.getByteBuffer();
		CRC32 computeCrc = new CRC32();
		computeCrc.update(newRecompressedBuf);
		ctrlData.deflatedPostFileSize = newRecompressedBuf.length;
		ctrlData.deflatedPostFileCrc = (int) computeCrc.getValue();
		msg.msgln(3, 0,
				"re-deflated target file diff length="
						+ ctrlData.deflatedPostFileSize + ", crc="
						+ ctrlData.deflatedPostFileCrc);

		byte[] newBuf = Util.getFileBytes(new File(newZip.getName()));
		computeCrc = new CRC32();
		computeCrc.update(newBuf);
		ctrlData.newFileSize = newBuf.length;
		ctrlData.newFileCrc = (int) computeCrc.getValue();
		msg.msgln(3, 0, "target file diff length="
				+ ctrlData.newFileSize + ", crc=" + ctrlData.newFileCrc);

		// post.diff turns the re-deflated bytes into the exact new zip bytes, and is skipped when
		// they already match.
		if (!equals(newRecompressedBuf, newBuf)) {
			ZipEntry zoPostDiff = new ZipEntry(POST_DIFF_NAME);
			zos.putNextEntry(zoPostDiff);

			msg.addIndent(1);
			diff.bsdiff(newRecompressedBuf, newBuf, zos);
			msg.addIndent(-1);

			zos.closeEntry();

			ctrlData.postPatchSize = (int) zoPostDiff.getSize();
			ctrlData.postPatchCrc = (int) zoPostDiff.getCrc();
			msg.msgln(3, 0, "post file diff length="
					+ ctrlData.postPatchSize + ", crc=" + ctrlData.postPatchCrc);
		}

		zos.putNextEntry(new ZipEntry(LIST_NAME));
		DataOutputStream dos = new DataOutputStream(zos);
		// Passes the name count along with the control data so a reader knows how many writeUTF
		// names follow.
		ctrlData.saveCtrlData(dos, uncompressed.size());
		for (String name : uncompressed) {
			dos.writeUTF(name);
			msg.msgln(4, 1,
					"recorded uncompressed target file: " + name);
		}
		zos.closeEntry();

		zos.putNextEntry(new ZipEntry(VERSION_NAME));
		// Writes the US-ASCII bytes of the shared VERSION, not VERSION_NUM.
		zos.write(VERSION.getBytes("US-ASCII"));
		zos.closeEntry();
		msg.msgln(4, 1, "recorded version, " + VERSION);
	}

	public static void main(String[] argv) {
		// The usage text is labelled with TreeFileDiff's name; getArgs returns null after printing
		// usage when diff, src or dst is missing.
		DiffArgs da = Util.getArgs(argv, TreeFileDiff.class.getName(), null);
		if (da == null) {
			return;
		}
		ZipFileDiff zipFileDiff = DiffFactory.getDiffFactory().getZipFileDiff(
				new DiffMessage(da.out, da.err, da.verboseLevel, 0));

		try {
			// Only the first src argument is used as the old zip.
			zipFileDiff.zipDiff((File) da.src.get(0), da.dst, da.diffArchive);
		} catch (IOException ioe) {
			ioe.printStackTrace(da.err);
		}
	}
}
