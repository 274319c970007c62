package com.ibm.iopes.annotation.systemt;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Utility class for obfuscating String data (like the AOG plan) via a Vigenere cipher.
 * 
 */
public class Obfuscater {

	/** String for scrambling the AOG file */
	private static final String KEY = "SYSTEMT";

	private static final int ENCODE = 1;

	private static final int DECODE = 2;

	/**
	 * Copy all characters from the reader to the writer, then close both.
	 * 
	 * @throws IOException
	 */
	private static void copy(Reader inFile, Writer outFile) throws IOException {
		int readIx = 0;

		while (true) {
			int val = inFile.read();
			if (val < 0) {
				break;
			}

			outFile.write(val);
		}

		// Closing the writer also flushes it; neither stream can be used after copy returns.
		inFile.close();
		outFile.close();
	}

	/**
	 * @param charVal original Unicode value of character to encode
	 * @param mode {@link #ENCODE} or {@link #DECODE}
	 * @param it current position in the character stream
	 * @return the shifted character value, or the character value itself if the character is not in the range
	 *         a--z or A--Z
	 */
	private static int applyShift(int charVal, int mode, int it) {

		// figure out offset for this character based on its position in the
		// stream
		int offset = KEY.charAt(it % KEY.length()) - 'A';

		// now figure out the final value of the character
		int newV = (mode == ENCODE) ? (charVal + offset) : (charVal - offset);

		// The offset is the key letter minus 'A'. Only ASCII letters shift, wrapping within their
		// case. For an offset of 3, ENCODE turns 'Y' (89) into 92, which wraps to 66 ('B'). DECODE
		// turns 66 into 63, which wraps to 89.
		if (charVal >= 'A' && charVal <= 'Z') {
			// uppercase; see if you've shifted past "Z" or before "A"
			if (mode == ENCODE) {
				return (newV > 'Z') ? (newV - 26) : newV;
			}
			else {
				return (newV < 'A') ? (newV + 26) : newV;
			}
		} // ELSE
		else if (charVal >= 'a' && charVal <= 'z') {
			// lowercase; see if you've shifted past "z" or before "a"
			if (mode == ENCODE) {
				return (newV > 'z') ? (newV - 26) : newV;
			}
			else {
				return (newV < 'a') ? (newV + 26) : newV;
			}
		} // ELSE
		else {
			// some other character, just encode with identity
			return charVal;
		}

	}

	/**
	 * Reader wrapper class for decoding an input stream.
	 */
	public static class DecodingReader extends Reader {

		private Reader inStream;

		/**
		 * curr counts every character, not just letters, so the key position also advances on
		 * digits and punctuation. Decoding only matches when it starts at the same stream position
		 * as encoding.
		 */
		private int curr;

		public DecodingReader(Reader stream) {
			inStream = stream;
			curr = 0;
		}

		@Override
		public void close() throws IOException {
			inStream.close();
		}

		@Override
		public int read(char[] cbuf, int off, int len) throws IOException {
			int nRead = inStream.read(cbuf, off, len);

			if (nRead != -1) {
				// unscramble the data we read from the stream
				for (int i = 0; i < nRead; i++) {
					// The position advances once per character, so chunk sizes do not affect the
					// result.
					cbuf[off + i] = (char) applyShift(cbuf[off + i], DECODE, curr++);
				}
			}

			return nRead;
		}

	}

	/**
	 * Writer wrapper class for encoding an output stream.
	 */
	public static class EncodingWriter extends Writer {

		private Writer outStream;

		private int curr;

		public EncodingWriter(Writer outStream) {
			this.outStream = outStream;
			curr = 0;
		}

		@Override
		public void close() throws IOException {
			outStream.close();
		}

		@Override
		public void flush() throws IOException {
			outStream.flush();
		}

		@Override
		public void write(char[] cbuf, int off, int len) throws IOException {
			// encode the data to be written to the stream
			for (int i = 0; i < len; i++) {
				// The caller's buffer is changed in place before it is written.
				cbuf[off + i] = (char) applyShift(cbuf[off + i], ENCODE, curr++);
			}

			outStream.write(cbuf, off, len);
		}

	}

	/**
	 * Trivial driver method that encodes the file on the command line into a ".enc" file and decodes that back
	 * into a ".copy" file.
	 * 
	 */
	public static void main(String[] args) throws IOException {
		// Needs args[0]. It writes args[0] + ".enc" and then args[0] + ".copy", and the .copy file
		// should match the input.
		Obfuscater.copy(new InputStreamReader(new FileInputStream(args[0]), "UTF-16"), new EncodingWriter(new OutputStreamWriter(
				new FileOutputStream(args[0] + ".enc"), "UTF-16")));
		Obfuscater.copy(new DecodingReader(new InputStreamReader(new FileInputStream(args[0] + ".enc"), "UTF-16")),
				new OutputStreamWriter(new FileOutputStream(args[0] + ".copy"), "UTF-16"));
	}

}
