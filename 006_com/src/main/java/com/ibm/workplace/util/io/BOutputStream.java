package com.ibm.workplace.util.io;

import java.io.OutputStream;

/**
 * An output stream filter for outputting data in base64 format with
 * no line wrapping or terminator at the end of data.
 */
public final class BOutputStream extends Base64OutputStream {

  /**
   * Creates a new base64 output stream with no line break management
   * used for MIME-B format.
   *
   * @param out output stream to send data to
   */
  public BOutputStream(OutputStream out) {
    super(out, Integer.MAX_VALUE);
  }

  /**
   * Every 3 input bytes, and any 1 or 2 left over, become 4 output characters, so 4 bytes give (4
   * + 2) / 3 * 4 = 8.
   */
  public static int encodedLength(byte[] data) {
    return ((data.length + 2) / 3) * 4;
  }

}
