/*
 * Maps every body byte through the generic table inherited from StandardCompressor and removes
 * none of them, so the output is as long as the input. Only getBodyText is overridden, so the
 * inherited getRenderedBody wraps this text. With the fallback table, "Hi 1" becomes "Hl l".
 */
package com.ibm.spamguru.mime.rendering;

import com.ibm.spamguru.mime.MIMEMessageBody;
import com.ibm.spamguru.util.ByteArraySegment;
import com.ibm.spamguru.util.ByteArraySegmentInvalidException;

import java.util.logging.Logger;

/**
 * The StandardNormalizer maps every byte of the body through the
 * generic character map without removing any.
 */
public class StandardNormalizer extends StandardCompressor implements RendererInterface {
  static Logger log= Logger.getLogger("com.ibm.spamguru.mime.MIMEMessagePart");
  public final static String className = "com.ibm.spamguru.mime.StandardCompressor";

  public StandardNormalizer(MIMEMessageBody body) {
      super(body);
  }

  public ByteArraySegment getBodyText()
  {
    if (!isTextParsed) {
      byte[] b=new byte[body.getBodyText().length()];

      int k=0;
      try {
        byte[] btmp= body.getBodyText().getBytes();
        for(int i=0; i<btmp.length; ++i) {
           byte c = btmp[i];
           assert(c<=255);
           b[k]= genericMap[(c&0xff)];
           k+=1;
        }
        // btmp.length equals k here because no byte is ever skipped.
        text= new ByteArraySegment(b,0,btmp.length);
      } catch (ByteArraySegmentInvalidException e) {
        text=null;
      }
    }
    // A failure caches null, just as in the superclass.
    isTextParsed= true;
    return text;
  }
}
