/*
 * Renders a message body into compact canonical text by mapping each byte through a shared
 * 256-entry translation table and then dropping any translated byte marked for removal. The static
 * initializer fills both tables from the resources generics.dta and removals.dta, found next to
 * MIMEMessageBody, and falls back to small built-in sets when a table could not be read.
 * getBodyText computes the text once and caches it in fields that subclasses reuse, while
 * getRenderedBody wraps that text in a new parentless MIMEMessageBody and caches that too.
 */
package com.ibm.spamguru.mime.rendering;

import com.ibm.spamguru.mime.MIMEMessageBody;
import com.ibm.spamguru.mime.MIMEMessageException;
import com.ibm.spamguru.util.ByteArraySegment;
import com.ibm.spamguru.util.ByteArraySegmentInvalidException;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

public class StandardCompressor implements RendererInterface {
  static private Logger log= Logger.getLogger("com.ibm.spamguru.mime.MIMEMessagePart");
  public final static String className = "com.ibm.spamguru.mime.StandardCompressor";
  protected final static String RESOURCE_REMOVALS_DTA = "removals.dta";
  protected final static String RESOURCE_GENERICS_DTA = "generics.dta";

  /**
   * Starts as the identity map; package-visible so StandardNormalizer can share it.
   */
  static byte[] genericMap = new byte[256];
  /**
   * Indexed by the already translated byte, not the original one.
   */
  private static boolean[] removals = new boolean[256];

  static {
    boolean generics= false;
    boolean removal_state= false;

    // Read the translation values.
    try {
      for(int i=0; i<256; ++i) {
        genericMap[i]= (byte)(i&0xff);
      }
      InputStream stream=
        MIMEMessageBody.class.getResourceAsStream(RESOURCE_GENERICS_DTA);
      if (stream!=null) {
        byte newChar= 0;
        // Within a line, the first non-blank byte is the target and every later byte on that line
        // maps to it. For example, the line "l1iI" maps '1', 'i' and 'I' to 'l', and a line break
        // resets the target.
        for(int i=stream.read(); i>=0; i= stream.read()) {

          // each line is one entry.
          if (i == '\r' || i=='\n') {
            newChar= 0;
            continue;
          }
          // skip blank
          if (i== ' ') continue;
          // newChar is the translation for everything read until the end of the line.
          if (newChar == 0)
            newChar= (byte)(i&0xff);
          else
            genericMap[i]= newChar;
        }
        stream.close();
        generics= true;
      }
    } catch (IOException e) {
      log.warning("Warning: failed reading "+RESOURCE_GENERICS_DTA+": "+e.getMessage());
    }
    try {
      // By default every byte from 128 to 255 is removed and ASCII is kept; the file can only add
      // to the removed set.
      for(int i=0; i<128; ++i) removals[i]= false;
      for(int i=128; i<256; ++i) removals[i]= true;
      InputStream stream=
        MIMEMessageBody.class.getResourceAsStream(RESOURCE_REMOVALS_DTA);
      if (stream!=null) {
        for(int i= stream.read(); i>=0; i= stream.read()) {
          if (i=='\r' || i=='\n' || i==' ') continue;
          removals[i]= true;
        }
        // Once the file is read, whitespace is always removed, whatever the file lists.
        removals['\r']= true;
        removals['\n']= true;
        removals['\t']= true;
        removals[' ']= true;
        removal_state= true;
        stream.close();
      }
    } catch (IOException e) {
      log.warning("failed reading " +RESOURCE_REMOVALS_DTA+": " + e.getMessage());
    }

    // If we couldn't open either the full map
    // of generics, then use the imperfect
    // statistically safe ones.
    if (!generics) {
      genericMap[(int)'L']= (byte)'l';
      genericMap[(int)'|']= (byte)'l';
      genericMap[(int)'i']= (byte)'l';
      genericMap[(int)'I']= (byte)'l';
      genericMap[(int)'1']= (byte)'l';
      genericMap[(int)'0']= (byte)'o';
      genericMap[(int)'Q']= (byte)'o';
      genericMap[(int)'O']= (byte)'o';
    }
    // The fallback still keeps the 128 to 255 removals set above.
    if (!removal_state){
      // Without the removals file, fall back
      // to a simple removal scheme.
      removals['/'] = true;
      removals['\\'] = true;
      removals['\r'] = true; /* Blank */
      removals['\n'] = true; /* Blank */
      removals['\t'] = true; /* Blank */
      removals[' '] = true; /* Blank */
    }
  }

  protected boolean isTextParsed=false;

  protected ByteArraySegment text;
  protected MIMEMessageBody body;
  protected MIMEMessageBody processedBody;

  public StandardCompressor(MIMEMessageBody body) {
	this.body=body;
  }

  public MIMEMessageBody getRenderedBody() {
    if (processedBody == null) {

      // Failures are not cached here, so a later call tries to build the body again.
      getBodyText();
      if (text==null)
    	  return null;
      try {
        processedBody= new MIMEMessageBody(null,text,true);
      } catch (MIMEMessageException e) {
        return null;
      }
    }
    return processedBody;
  }

/**
 * Example with the fallback tables: "Hi 1" maps to 'H','l',' ','l', then the space is removed,
 * which gives "Hll".
 */
public ByteArraySegment getBodyText()
  {
	if (!isTextParsed) {
		// The output can only be as long as the input or shorter, so k never passes the buffer
		// length.
		byte[] b=new byte[body.getBodyText().length()];
		int k=0;
		try {
			byte[] btmp=body.getBodyText().getBytes();
			for (int i=0; i<btmp.length; ++i) {
				byte c = btmp[i];
				assert(c<=255);
				// Masking turns the signed byte into an index, so 0xE9 (-23) reads entry 233.
				c=genericMap[c&0xff];
				if (!removals[c&0xff])	// We check for removals
					b[k++]= c;		// after generic translation.
			}
			text= new ByteArraySegment(b,0,k);
		} catch (ByteArraySegmentInvalidException e) {
			text=null;
		}
	}
	// Set even after a failure, so later calls return the cached null without retrying.
	isTextParsed= true;
	return text;
  }
}
