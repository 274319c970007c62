package com.ibm.rcp.diff.internal;

import com.ibm.rcp.diff.internal.ioutils.ByteArrayFile;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * This class is intended to be an internal use class for the RCP tooling.
 */
public class Util {

	/** Flag set once error messages are redirected to their own file. */
	private static final int F_errSet = 0x1000000;

	/**
	 * Compares two byte arrays. Similar to the C/C++ memcmp function.
	 */
	public final static int memcmp(byte[] a, int aoff, byte[] b, int boff) {
		// Compares only the overlapping bytes, so when one array is a prefix of the other the
		// result is 0 whatever their lengths. Bytes compare as signed Java values: 0x80 (-128)
		// sorts before 0x01.
		int len, r = 0;
		len = a.length - aoff;
		if (len > b.length - boff) {
			len = b.length - boff;
		}
		for (int i = 0; i < len; i++) {
			if (a[i + aoff] != b[i + boff]) {
				r = (a[i + aoff] < b[i + boff]) ? -1 : 1;
				break;
			}
		}
		return r;
	}

	/**
	 * Reads from a stream until the desired number of bytes has been read.
	 * 
	 * @param in
	 *            input stream
	 * @param buf
	 *            buffer
	 * @param off
	 *            offset to write data to in the buffer
	 * @param len
	 *            number of bytes to read
	 * @return true if the read was successful, false if the end of the stream
	 *         was reached before the desired number of bytes was read.
	 * @throws IOException
	 */
	public final static boolean readFromStream(InputStream in, byte[] buf,
			int off, int len) throws IOException {
		// A single read may return fewer bytes than asked, so this loops until len bytes are in
		// buf. With len 0 it returns true without touching the stream.
		int readLen = 0;
		while (readLen < len) {
			int r = in.read(buf, off + readLen, len - readLen);
			if (r < 0) {
				System.err.println("readFromStream(): returning prematurely. Read " + readLen + " bytes");
				// Bytes read so far stay in buf from off onward.
				return false;
			}
			readLen += r;
		}
		return true;
	}

	/** Copy an InputStream to an OutputStream. */
	static void copyStream(InputStream in, OutputStream out) throws IOException {
		// Neither stream is closed here. On a ZipInputStream read returns -1 at the end of the
		// current entry, so one call copies one entry.
		byte[] buf = new byte[16384];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
	}

	static byte[] getStreamBytes(InputStream in) throws IOException {
		return getStreamByteArrayFile(in).getByteBuffer();
	}

	static ByteArrayFile getStreamByteArrayFile(InputStream in)
			throws IOException {
		byte[] buf = new byte[16384];
		ByteArrayFile bout = new ByteArrayFile();
		int len;
		while ((len = in.read(buf)) != -1) {
			bout.write(buf, 0, len);
		}

		return bout;
	}

	/**
	 * Recompress the entries of a ZipInputStream into a ZipOutputStream,
	 * keeping the given entry names stored instead of deflated.
	 */
	static void compressZip(ZipInputStream in, ZipOutputStream out,
			HashSet<String> storedFiles) throws IOException {
		ZipEntry ze = null;

		while ((ze = in.getNextEntry()) != null) {
			// The copy keeps the name, time, size and CRC; a stored entry needs its size and CRC
			// known, or putNextEntry throws a ZipException.
			ZipEntry zo = new ZipEntry(ze);
			if (storedFiles.contains(zo.getName())) {
				zo.setMethod(ZipEntry.STORED);
			} else {
				zo.setMethod(ZipEntry.DEFLATED);
			}
			// The copied compressed size belongs to the source method. With -1, a deflated entry
			// gets its sizes after its data is written, and a stored entry takes its size as its
			// compressed size.
			zo.setCompressedSize(-1);
			out.putNextEntry(zo);
			copyStream(in, out);
			out.closeEntry();
		}
	}

	/**
	 * Recompress the entries of a ZipFile into a ZipOutputStream, keeping the
	 * given entry names stored instead of deflated.
	 */
	static void compressZip(ZipFile zipfile, ZipOutputStream out,
			HashSet<String> storedFiles) throws IOException {
		Enumeration<? extends ZipEntry> enumZip = zipfile.entries();
		while (enumZip.hasMoreElements()) {
			ZipEntry ze = enumZip.nextElement();
			ZipEntry zo = new ZipEntry(ze);

			if (storedFiles.contains(zo.getName())) {
				zo.setMethod(ZipEntry.STORED);
			} else {
				zo.setMethod(ZipEntry.DEFLATED);
			}
			zo.setCompressedSize(-1);
			out.putNextEntry(zo);
			InputStream zin = zipfile.getInputStream(ze);
			try {
				copyStream(zin, out);
			} finally {
				zin.close();
			}
			out.closeEntry();
		}
	}

	/**
	 * Copy the entries of a ZipInputStream uncompressed into a
	 * ZipOutputStream, recording the names of non-empty entries that were not
	 * deflated in the original.
	 * */
	static void uncompressZip(ZipInputStream in, ZipOutputStream out,
			HashSet<String> storedFiles) throws IOException {
		ZipEntry ze = null;
		out.setLevel(0);

		while ((ze = in.getNextEntry()) != null) {
			ZipEntry zo = new ZipEntry(ze);
			zo.setMethod(ZipEntry.STORED);
			zo.setCompressedSize(-1);

			// a stored entry needs a size and CRC; when unknown, read the data first to get them.
			// No closeEntry follows: the next putNextEntry, or finish on out, closes this entry.
			if (zo.getSize() == -1 || zo.getCrc() == -1) {
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				Util.copyStream(in, bout);
				byte[] data = bout.toByteArray();
				CRC32 crc = new CRC32();
				crc.update(data);
				zo.setSize(data.length);
				zo.setCrc(crc.getValue());
				out.putNextEntry(zo);
				out.write(data);
			} else {
				out.putNextEntry(zo);

				Util.copyStream(in, out);
			}
			// Checked after the data is read through, when ZipInputStream has filled in the size
			// of an entry whose header lacked it. Empty entries are not recorded, so compressZip
			// deflates them. A null set skips the recording.
			if (storedFiles != null && ze.getSize() > 0
					&& ze.getMethod() != ZipEntry.DEFLATED) {
				storedFiles.add(ze.getName());
			}
		}
	}

	/**
	 * Copy the entries of a ZipFile uncompressed into a ZipOutputStream,
	 * recording the names of non-empty entries that were not deflated in the
	 * original.
	 * */
	static void uncompressZip(ZipFile zipfile, ZipOutputStream out,
			HashSet<String> storedFiles) throws IOException {
		out.setLevel(0);
		Enumeration<? extends ZipEntry> enumZip = zipfile.entries();

		while (enumZip.hasMoreElements()) {
			ZipEntry ze = enumZip.nextElement();
			ZipEntry zo = new ZipEntry(ze);
			zo.setMethod(ZipEntry.STORED);
			zo.setCompressedSize(-1);
			out.putNextEntry(zo);
			InputStream zin = zipfile.getInputStream(ze);
			try {
				Util.copyStream(zin, out);
			} finally {
				zin.close();
			}
			// Sizes here come from the central directory; the recording rule matches the stream
			// version.
			if (storedFiles != null && ze.getSize() > 0
					&& ze.getMethod() != ZipEntry.DEFLATED) {
				storedFiles.add(ze.getName());
				
			}
			out.closeEntry();
		}
	}

	static byte[] getFileBytes(File file) throws IOException {
		// The buffer is sized once from file.length(), cast to int. Each read is capped at what is
		// left: a 40000-byte file reads 16384, 16384, then 7232. An empty file skips the loop and
		// yields an empty array.
		byte[] data = new byte[(int) file.length()];

		byte[] readBuf = new byte[16384];
		FileInputStream in = new FileInputStream(file);
		int totalRead = 0;
		int read = 0;
		while (totalRead < data.length) {
			read = readBuf.length;
			if (read > data.length - totalRead) {
				read = data.length - totalRead;
			}
			read = in.read(readBuf, 0, read);
			System.arraycopy(readBuf, 0, data, totalRead, read);
			totalRead += read;
		}
		in.close();
		return data;
	}

	private final static void parseArg(String arg, DiffArgs da) {
		if (arg.startsWith("root=")) {
			// Relative src, dst and diff paths resolve against root when they are parsed, so root=
			// must come earlier: root=/a src=b gives /a/b. Without root they stay relative to the
			// working directory.
			da.root = new File(arg.substring("root=".length()));
		} else if (arg.startsWith("src=")) {
			File file = new File(arg.substring("src=".length()));
			if (!file.isAbsolute())
				file = new File(da.root, arg.substring("src=".length()));

			da.src.add(file);
		} else if (arg.startsWith("dst=")) {
			File file = new File(arg.substring("dst=".length()));
			if (!file.isAbsolute())
				file = new File(da.root, arg.substring("dst=".length()));

			da.dst = file;
		} else if (arg.startsWith("diff=")) {
			File file = new File(arg.substring("diff=".length()));
			if (!file.isAbsolute())
				file = new File(da.root, arg.substring("diff=".length()));

			da.diffArchive = file;
		} else if (arg.startsWith("-")) {
			if (arg.equalsIgnoreCase("-continue_on_error")) {
				da.flags |= 0x1;
			} else if (arg.startsWith("-show=")) {
				StringTokenizer st = new StringTokenizer(arg
						.substring("-show=".length()), ",");
				while (st.hasMoreTokens()) {
					String str = st.nextToken();
					// modified sets both the patched and embedded bits (0x2000 | 0x4000 = 0x6000);
					// allfiles sets 0xf000, which adds 0x8000 that no single name sets. Unknown
					// names are ignored.
					if (str.equalsIgnoreCase("progress"))
						da.flags |= 0x40;
					else if (str.equalsIgnoreCase("modified"))
						da.flags |= 0x6000;
					else if (str.equalsIgnoreCase("copied"))
						da.flags |= 0x1000;
					else if (str.equalsIgnoreCase("patched"))
						da.flags |= 0x2000;
					else if (str.equalsIgnoreCase("embedded"))
						da.flags |= 0x4000;
					else if (str.equalsIgnoreCase("allfiles"))
						da.flags |= 0xf000;
				}
			} else if (arg.startsWith("-v")) {
				// Counts the v's after the dash, so -vvv adds 3; any other letter, as in -verbose,
				// adds nothing. Levels add up across arguments, and every option starting with -v
				// lands here.
				int verboseLevel = 0;
				for (int i = 1; i < arg.length(); i++) {
					if (arg.charAt(i) == 'v')
						verboseLevel++;
					else {
						System.err.println("Unknown option " + arg);
						verboseLevel = 0;
						break;
					}
				}
				da.verboseLevel += verboseLevel;
			} else if (arg.equalsIgnoreCase("-noversion")) {
				da.flags |= 0x10000;
			} else {
				try {
					// A numeric option such as -3 replaces the level rather than adding to it.
					da.verboseLevel = Integer.parseInt(arg.substring(1));
				} catch (NumberFormatException nfe) {
					System.err.println("Unknown option " + arg);
				}
			}
		} else if (arg.startsWith("out=")) {
			String fn = arg.substring("out=".length());
			try {
				da.out = new PrintStream(new FileOutputStream(fn));
				// err follows out unless err= came first; an err= after this replaces err anyway,
				// so err= wins in either order.
				if ((da.flags & F_errSet) != F_errSet) {
					da.err = da.out;
				}
			} catch (IOException e) {
				// The failure is reported on err as it stands and parsing goes on.
				da.err.println("Unable to open out file: " + fn);
				e.printStackTrace(da.err);
				da.err.println();
			}
		} else if (arg.startsWith("err=")) {
			String fn = arg.substring("err=".length());
			try {
				da.err = new PrintStream(new FileOutputStream(fn));
				da.flags |= F_errSet;
			} catch (IOException e) {
				da.err.println("Unable to open err file: " + fn);
				e.printStackTrace(da.err);
				da.err.println();
			}
		}
		// treediff crc file failure list
		else if (arg.startsWith("crcignore=")) {
			// Unlike src, dst and diff, the ignore and embed paths are trimmed and not resolved
			// against root.
			da.crcIgnoreList.add(new File(arg.substring("crcignore=".length())
					.trim()));
		}
		// treediff patch failure list
		else if (arg.startsWith("patchignore=")) {
			da.patchFailList.add(new File(arg.substring("patchignore=".length())
					.trim()));
		}
		// treediff exclude in diff archive generation
		else if (arg.startsWith("srcignore=")) {
			da.ignoreList.add(new File(arg.substring("srcignore=".length())
					.trim()));
		}
		// treediff include in diff archive generation
		else if (arg.startsWith("srcembed=")) {
			da.embedList.add(new File(arg.substring("srcembed=".length()).trim()));
		} else if (arg.startsWith("@")) {
			String fn = arg.substring("@".length());
			BufferedReader br = null;
			try {
				br = new BufferedReader(new FileReader(fn));
				String str;
				while ((str = br.readLine()) != null) {
					// Each non-blank line is one argument with inner spaces kept, and # lines are
					// comments. Nested @ files are parsed recursively.
					str = str.trim();
					if (str.length() > 0 && !str.startsWith("#")) {
						parseArg(str, da);
					}
				}
			} catch (IOException e) {
				da.err.println("Error reading from args file: " + fn);
				e.printStackTrace(da.err);
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
					}
				}
			}
		} else if (!arg.startsWith("#")) {
			// Arguments starting with # are dropped silently.
			da.err.println("Unknown option: " + arg);
		}
	}

	static DiffArgs getArgs(String argv[], String calledFrom, DiffArgs da) {
		// A caller may pass a preset DiffArgs, such as one with 0x10 or 0x20 set; those bits pick
		// which extra usage lines print.
		if (da == null) {
			da = new DiffArgs();
		}

		for (int i = 0; i < argv.length; i++) {
			parseArg(argv[i], da);
		} // end args loop

		// patching with a -show option does not need src and dst
		boolean showOnly = da.flagSet(0x10) && (da.flags & 0xf000) != 0;

		// diff= is always required; src and dst only outside show-only mode.
		if ((da.diffArchive == null)
				|| (
				!showOnly
					&& ((da.src == null) ||	(da.dst == null))
					)) {
			da.err.println(calledFrom + ":");
			da.err.println("\t\tsrc={oldDir}");
			da.err.println("\t\tdst={newDir}");
			da.err.println("\t\tdiff={diffArchive}");
			da.err.println("\t\t[-v{vvv}]");
			da.err
					.println("\t\t[out={msgFile}]      - write output messages to file.");
			da.err
					.println("\t\t[err={errFile}]      - write error messages to file.");
			if (da.flagSet(0x10)) {
				da.err
						.println("\t\t[crcignore={path}]   - path OK if CRC check fails for copied src.");
				da.err
						.println("\t\t[patchignore={path}] - path OK for if patch of src fails, copy src instead.");
				da.err
						.println("\t\t[-continue_on_error] - attempt to patch all files even if an error is encountered.");
				da.err
						.println("\t\t[-show={progress,modified,copied,patched,embedded,allfiles}]");
				da.err
						.println("\t\t                     - show patch info to stdout.");
			}
			if (da.flagSet(0x20)) {
				da.err
						.println("\t\t[crcignore={path}]   - path OK if CRC check fails for copied src.");
				da.err
						.println("\t\t[patchignore={path}] - path OK for if patch of src fails, copy src instead.");
				da.err
						.println("\t\t[srcignore={path}]   - src path to exclude on diff generation.");
				da.err
						.println("\t\t[srcembed={path}]    - src path to embed in diff generation as if a new file.");
			}
			da.err.println("\t\t[@argsfile]          - file name to read args from.");

			// Null means usage was printed and the caller must stop.
			return null;
		}
		return da;
	}
}
