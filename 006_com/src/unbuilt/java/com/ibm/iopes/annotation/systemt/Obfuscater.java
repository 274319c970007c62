package com.ibm.iopes.annotation.systemt;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * This class obfuscates and de-obfuscates SystemT .aog files.
 * We use this as a sort of "copy protection".
 * 
 * To use:
 * <ol>
 * <li>
 * Compile the SystemT graph into a file called (say) <tt>SCODE.aog</tt>.
 * <li>
 * Compile this class.
 * <li>
 * Run this class with the command <tt>java Obfuscater SCODE.aog</tt>.  This will create a file called <tt>SCODE.aog.enc</tt>.
 * <li>
 * Copy <tt>SCODE.aog.enc</tt> into your plugin project directory.
 * <li>
 * Delete <tt>SCODE.aog</tt>.
 * </ol>
 */
public class Obfuscater {

	/**
	 * Input and output encoding names.
	 */
	public static final String INPUT_ENCODING_NAME = "UTF-8";

	public static final String OUTPUT_ENCODING_NAME = "UTF-8";

	/**
	 * String used to transform the contents of AOG files into seemingly-random
	 * characters.
	 */
	private static final String KEY = "SYSTEMT";

	private static final int ENCODE = 1;

	private static final int DECODE = 2;

	/** Message to print if the command-line arguments are empty or invalid */
	public static final String USAGE = "Usage: java %s <infile>\n";

	/**
	 * Writer that transforms an input stream of character into an encoded stream.
	 */
	public static class EncodingWriter extends Writer {

		private Writer writer;

		/**
		 * Counts characters written so far and selects the key position, so each character's
		 * encoding depends on its absolute position in the stream.
		 */
		private int cursor;

		public EncodingWriter(Writer writer) {
			super();
			this.writer = writer;
			this.cursor = 0;
		}

		@Override
		public void close() throws IOException {
			writer.close();

		}

		@Override
		public void flush() throws IOException {
			writer.flush();

		}

		@Override
		public void write(char[] cbuf, int off, int len) throws IOException {
			// Overwrites the caller's cbuf in place before forwarding it to the underlying writer.
			for (int i = 0; i < len; i++)
				cbuf[off + i] = (char) applyShift(cbuf[off + i], ENCODE,
						cursor++);

			writer.write(cbuf, off, len);
		}
	}

	/**
	 * Reader that transform an input stream of previously encoded content into a stream of decoded
	 * characters.
	 */
	public static class DecodingReader extends Reader {

		private Reader reader;

		/**
		 * Must advance exactly as the writer's cursor did, so decoding is only correct when
		 * reading starts at the first encoded character.
		 */
		private int cursor;

		public DecodingReader(Reader reader) {
			super();
			this.reader = reader;
			this.cursor = 0;
		}

		@Override
		public void close() throws IOException {
			reader.close();
		}

		@Override
		public int read(char[] cbuf, int off, int len) throws IOException {
			int numChars = reader.read(cbuf, off, len);
			// At end of stream, -1 is passed through and the cursor is left unchanged.
			if (-1 == numChars) {
				return numChars;
			}
			for (int i = 0; i < numChars; i++)
				cbuf[off + i] = (char) applyShift(cbuf[off + i], DECODE,
						cursor++);

			return numChars;
		}
	}

	/**
	 * Apply a shift-based substitution network to a single character. The shift is determined by the
	 * character at a specified cursor in the key. If the character to be transformed is not a Latin
	 * alphabet character, it is returned unchanged.
	 */
	private static int applyShift(int codepoint, int mode, int cursor) {
		// Determine the offset to apply, based on where we are
		// in the keyword
		int idx = cursor % KEY.length();
		// Shift amount is the key character's distance from 'A'.
		int keyChar = KEY.charAt(idx) - 'A';

		// Every key character must be an uppercase letter so that keyChar stays within 0..25. A
		// single wrap of 26 then keeps the result inside the alphabet.
		int offset = 0;
		if (mode == ENCODE) {
			offset = codepoint + keyChar;
		} else {
			offset = codepoint - keyChar;
		}

		// Make sure we still have an ASCII character
		// Base offset for uppercase characters
		if (codepoint >= 'A' && codepoint <= 'Z') {
			// Example with a shift of 3: 'y' (121) encodes to 124, which is past 'z', so it
			// becomes 98 ('b'). Decoding 'b' gives 95, which is below 'a', so it becomes 121
			// ('y').
			if (mode == ENCODE) {
				// Past 'Z': wrap around to the start of the alphabet
				return offset > 'Z' ? offset - 26 : offset;
			} else {
				// Before 'A': wrap around to the end of the alphabet
				return offset < 'A' ? offset + 26 : offset;
			}

		}
		// base offset for lowercase characters
		else if (codepoint >= 'a' && codepoint <= 'z') {
			if (mode == ENCODE) {
				return offset > 'z' ? offset - 26 : offset;
			} else {
				return offset < 'a' ? offset + 26 : offset;
			}
		}
		// For characters that are not [Aa,Zz], we don't change them
		else {
			// Characters outside A-Z and a-z pass through unchanged but still advance the cursor.
			return codepoint;
		}
	}

	/**
	 * Main method.
	 */
	public static void main(String[] args) throws IOException {
		// Writes args[0] + ".enc", then decodes it into args[0] + ".copy" so the round trip can be
		// compared against the input.
		if (1 != args.length) {
			System.err.printf(USAGE, Obfuscater.class.getName());
			return;
		}

		// Encrypt the source file
		copy(new InputStreamReader(new FileInputStream(args[0]),
				INPUT_ENCODING_NAME), new EncodingWriter(new OutputStreamWriter(
				new FileOutputStream(args[0] + ".enc"), OUTPUT_ENCODING_NAME)));

		// Test the decoder.
		copy(new DecodingReader(new InputStreamReader(new FileInputStream(
				args[0] + ".enc"), OUTPUT_ENCODING_NAME)),
				new OutputStreamWriter(new FileOutputStream(args[0] + ".copy"),
						OUTPUT_ENCODING_NAME));
	}

	/**
	 * Copy from an input reader stream to an output writer stream.
	 */
	private static void copy(Reader r, Writer w) throws IOException {

		int c;

		while (true) {
			// We read/write one character at a time in this implementation. A possible optimization
			// would be to read/write chunks of characters at a time
			c = r.read();

			// read() returns -1 at end of stream.
			if (c < 0) {
				// No more characters left to read
				break;
			}

			w.write(c);
		}

		// Closing w flushes the OutputStreamWriter's buffered bytes; without it the output file
		// could be incomplete.
		r.close();
		w.close();
	}

}
