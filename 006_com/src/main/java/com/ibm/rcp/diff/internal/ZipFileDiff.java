/*
 * Builds a patch archive that turns an original zip file into a target zip file. Both zips are
 * first rewritten into in-memory zip images via Util.uncompressZip. If those images differ, a
 * bsdiff of them is stored as the core.diff entry. The target image is then re-compressed with
 * Util.compressZip and, if that result differs from the real target bytes, a second bsdiff is
 * stored as post.diff. One CtrlData instance collects the sizes and CRC32 values from every stage,
 * and is written to the list entry with the names in uncompressedEntries, followed by the version
 * entry.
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
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipFileDiff {

    public static final String VERSION_NUM = "0.1.1";

    public static final String VERSION = ZipFilePatch.VERSION;

    /**
     * Evaluates to 257: the high byte and the low byte are both 1.
     */
    public static final int VERSION_ID = (1 << 8) | 1;

    public static final String LIST_NAME = ZipFilePatch.LIST_NAME;

    public static final String VERSION_NAME = "version";

    public static final String CORE_DIFF_NAME = "core.diff";

    public static final String POST_DIFF_NAME = "post.diff";

    protected DiffMessage msg;

    protected DiffFactory factory;



    /**
     * Protected, so instances are made through DiffFactory.getZipFileDiff, as main does; msg takes
     * the progress output and f supplies the JBDiff engine.
     */
    protected ZipFileDiff(DiffMessage m, DiffFactory f) {
        msg = m;
        factory = f;
    }

    /**
     * Opens both zips and the diff file, closing them in reverse order through nested finally
     * blocks. The indent added for the nested messages is removed only after everything has closed
     * without error.
     */
    public void zipDiff(File orig, File zip, File diff) throws IOException {
        msg.msgln(2, 0, "Creating UncompressedZipFileDiff \"" + diff.getPath() + "\" from \""
                + orig.getPath() + "\" to \"" + zip.getPath() + "\"...");
        msg.addIndent(1);
        ZipFile origZip = new ZipFile(orig);
        try {
            ZipFile targetZip = new ZipFile(zip);
            try {
                BufferedOutputStream diffOut = new BufferedOutputStream(new FileOutputStream(diff));
                try {
                    zipDiff(origZip, targetZip, diffOut);
                } finally {
                    diffOut.close();
                }
            } finally {
                targetZip.close();
            }
        } finally {
            origZip.close();
        }
        msg.addIndent(-1);
        msg.msgln(2, 0, "UncompressedZipFileDiff success!! diff file size=" + diff.length());
    }

    /**
     * Calls finish rather than close, so the caller's stream stays open; the file overload closes
     * it itself.
     */
    public void zipDiff(ZipFile orig, ZipFile target, OutputStream o) throws IOException {
        ZipOutputStream zipOut;
        // The ZipOutputStream constructor that takes a Charset exists only from Java 7, so on 1.6
        // runtimes the default one is used. Elsewhere entry names are encoded as US-ASCII.
        if (System.getProperty("java.version").startsWith("1.6")) {
            zipOut = new ZipOutputStream(o);
        } else {
            zipOut = new ZipOutputStream(o, Charset.forName("US-ASCII"));
        }
        zipDiff(orig, target, zipOut);
        zipOut.finish();
    }

    /**
     * Compares lengths first, then byte by byte; it returns true only for identical contents,
     * including two empty arrays.
     */
    boolean equals(byte[] b1, byte[] b2) throws IOException {
        if (b1.length != b2.length) {
            return false;
        }
        for (int i = 0; i < b1.length; i++) {
            if (b1[i] != b2[i]) {
                return false;
            }
        }
        return true;
    }

    public void zipDiff(ZipFile orig, ZipFile target, ZipOutputStream out) throws IOException {
        HashSet<String> uncompressedEntries = new HashSet<String>();

        JBDiff jbdiff = factory.getJBDiff(msg);

        // The CtrlData fields are filled stage by stage below; a diff that is skipped leaves its
        // size and CRC fields unset by this method.
        ZipFilePatch.CtrlData ctrl = new ZipFilePatch.CtrlData();
        ctrl.flags |= 1;

        // The CRC of the raw original file lets a patcher check it has the right input before
        // applying anything.
        byte[] origZipBytes = Util.getFileBytes(new File(orig.getName()));
        CRC32 crc = new CRC32();
        crc.update(origZipBytes);
        ctrl.oldFileSize = origZipBytes.length;
        ctrl.oldFileCrc = (int) crc.getValue();
        msg.msgln(3, 0, "orig file zip file name=" + orig.getName() + ", orig file length="
                + ctrl.oldFileSize + ", crc=" + ctrl.oldFileCrc);
        
        ByteArrayFile oldUncompressedFile = new ByteArrayFile();
        ZipOutputStream uzo;
        ByteArrayFileOutputStream tmpout = new ByteArrayFileOutputStream(oldUncompressedFile);
        if (System.getProperty("java.version").startsWith("1.6")) {
            uzo = new ZipOutputStream(tmpout);

        } else {
            uzo = new ZipOutputStream(tmpout, Charset.forName("US-ASCII"));
        }
        // The null third argument means no entry names are collected for the original; only the
        // target's pass fills uncompressedEntries.
        Util.uncompressZip(orig, uzo, null);
        uzo.finish();
        uzo.close();
        byte[] oldUncompressedFileBytes = oldUncompressedFile.getByteBuffer();
        ctrl.inflatedOldFileSize = oldUncompressedFileBytes.length;
        crc = new CRC32();
        crc.update(oldUncompressedFileBytes);
        ctrl.inflatedOldFileCrc = (int) crc.getValue();
        msg.msgln(3, 0, "inflated orig file length=" + ctrl.inflatedOldFileSize + ", crc="
                + ctrl.inflatedOldFileCrc);
        
        ByteArrayFile targetUncompressedFile = new ByteArrayFile();
        ZipOutputStream uzo2;
        tmpout = new ByteArrayFileOutputStream(targetUncompressedFile);
        if (System.getProperty("java.version").startsWith("1.6")) {
            uzo2 = new ZipOutputStream(tmpout);

        } else {
            uzo2 = new ZipOutputStream(tmpout, Charset.forName("US-ASCII"));
        }
        Util.uncompressZip(target, uzo2, uncompressedEntries);
        uzo2.finish();
        uzo2.close();
        byte[] targetUncompressedFileBytes = targetUncompressedFile.getByteBuffer();
        ctrl.inflatedNewFileSize = targetUncompressedFileBytes.length;
        crc = new CRC32();
        crc.update(targetUncompressedFileBytes);
        ctrl.inflatedNewFileCrc = (int) crc.getValue();
        msg.msgln(3, 0, "inflated target file length=" + ctrl.inflatedNewFileSize + ", crc="
                + ctrl.inflatedNewFileCrc);

        // When the two uncompressed images match byte for byte, no core.diff entry is written.
        if (!equals(oldUncompressedFileBytes, targetUncompressedFileBytes)) {
            ZipEntry entry = new ZipEntry(CORE_DIFF_NAME);
            out.putNextEntry(entry);
            msg.addIndent(1);
            jbdiff.bsdiff(oldUncompressedFileBytes, targetUncompressedFileBytes, out);
            msg.addIndent(-1);
            out.closeEntry();
            // Drops these references before System.gc so the large buffers can be reclaimed before
            // the second diff. targetUncompressedFile is kept because it is read again below.
            oldUncompressedFile = null;
            oldUncompressedFileBytes = null;
            targetUncompressedFileBytes = null;
            System.gc();
            // After closeEntry the ZipOutputStream has set the entry's size and CRC, so these hold
            // the length and CRC32 of the bsdiff output. The int cast truncates sizes over 2 GB.
            ctrl.corePatchSize = (int) entry.getSize();
            ctrl.corePatchCrc = (int) entry.getCrc();
            msg.msgln(3, 0, "inflated file diff length=" + ctrl.corePatchSize + ", crc="
                    + ctrl.corePatchCrc);
        }

        // Rewinds the buffer that was just written, so the ZipInputStream below reads the
        // uncompressed target image from the start.
        targetUncompressedFile.seek(0);
        
        ZipInputStream tin;
        if (System.getProperty("java.version").startsWith("1.6")) {
            tin = new ZipInputStream(new ByteArrayFileInputStream(targetUncompressedFile));
        } else {
            tin = new ZipInputStream(new ByteArrayFileInputStream(targetUncompressedFile),
                    Charset.forName("US-ASCII"));
        }
        ByteArrayFile postCompressedFile = new ByteArrayFile();
        ZipOutputStream pzo;
        if (System.getProperty("java.version").startsWith("1.6")) {
            pzo = new ZipOutputStream(new ByteArrayFileOutputStream(postCompressedFile));

        } else {
            pzo = new ZipOutputStream(new ByteArrayFileOutputStream(postCompressedFile),
                    Charset.forName("US-ASCII"));
        }
        // Re-compresses the uncompressed target image, passing the names recorded from the target.
        // A patcher can do the same to get close to the real target bytes.
        Util.compressZip(tin, pzo, uncompressedEntries);

        pzo.finish();
        pzo.close();
        targetUncompressedFile = null;

        byte[] postCompressedFileBytes = postCompressedFile.getByteBuffer();
        crc = new CRC32();
        crc.update(postCompressedFileBytes);
        ctrl.deflatedPostFileSize = postCompressedFileBytes.length;
        ctrl.deflatedPostFileCrc = (int) crc.getValue();
        msg.msgln(3, 0, "re-deflated target file diff length=" + ctrl.deflatedPostFileSize
                + ", crc=" + ctrl.deflatedPostFileCrc);

        byte[] targetZipBytes = Util.getFileBytes(new File(target.getName()));
        crc = new CRC32();
        crc.update(targetZipBytes);

        ctrl.newFileSize = targetZipBytes.length;
        ctrl.newFileCrc = (int) crc.getValue();

        msg.msgln(3, 0, "target file diff length=" + ctrl.newFileSize + ", crc="
                + ctrl.newFileCrc);

        // If re-compression reproduces the target file exactly, post.diff is omitted and only the
        // control data is needed.
        if (!equals(postCompressedFileBytes, targetZipBytes)) {

            ZipEntry entry = new ZipEntry(POST_DIFF_NAME);
            out.putNextEntry(entry);
            msg.addIndent(1);
            jbdiff.bsdiff(postCompressedFileBytes, targetZipBytes, out);
            msg.addIndent(-1);
            out.closeEntry();
            ctrl.postPatchSize = (int) entry.getSize();
            ctrl.postPatchCrc = (int) entry.getCrc();
            msg.msgln(3, 0, "post file diff length=" + ctrl.postPatchSize + ", crc="
                    + ctrl.postPatchCrc);
        }

        out.putNextEntry(new ZipEntry(LIST_NAME));
        // dout is left unclosed, because closing it would close the ZipOutputStream it wraps.
        DataOutputStream dout = new DataOutputStream(out);
        // The entry count is given to saveCtrlData before the names are written. A reader must
        // read the control data, then exactly that many writeUTF strings.
        ctrl.saveCtrlData(dout, uncompressedEntries.size());
        for (String s : uncompressedEntries) {
            dout.writeUTF(s);
            msg.msgln(4, 1, "recorded uncompressed target file: " + s);
        }
        out.closeEntry();

        out.putNextEntry(new ZipEntry(VERSION_NAME));
        // Writes the VERSION string as raw ASCII bytes, with no length prefix.
        out.write(VERSION.getBytes("US-ASCII"));
        out.closeEntry();
        msg.msgln(4, 1, "recorded version, " + VERSION);
    }

    /**
     * Expects a single original (the first element of args.src), a destination zip and an output
     * archive path. I/O failures are printed to the configured error stream instead of being
     * rethrown.
     */
    public static void main(String[] argv) {
        DiffArgs args = Util.getArgs(argv, TreeFileDiff.class.getName(), null);
        // A null result from Util.getArgs ends the program without doing any work.
        if (args == null) {
            return;
        }

        DiffFactory factory = DiffFactory.getDiffFactory();
        ZipFileDiff diff = factory.getZipFileDiff(new DiffMessage(args.out, args.err,
                args.verboseLevel, 0));
        try {
            diff.zipDiff(args.src.get(0), args.dst, args.diffArchive);
        } catch (IOException e) {
            e.printStackTrace(args.err);
        }
    }

}
