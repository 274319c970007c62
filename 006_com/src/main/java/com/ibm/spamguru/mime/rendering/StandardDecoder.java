/*
 * Produces the transfer-decoded bytes of a body. For a multipart body with sub-parts, each
 * sub-part is decoded in order by a nested decoder into one shared buffer. Otherwise the body text
 * is decoded as quoted-printable or base64, following the parent part's encoding, or is copied
 * unchanged. getBodyText caches the result, while getRenderedBody builds a new body under the same
 * parent part on every call.
 */
package com.ibm.spamguru.mime.rendering;

import com.ibm.spamguru.mime.MIMEMessageBody;
import com.ibm.spamguru.mime.MIMEMessageException;
import com.ibm.spamguru.mime.MIMEMessagePart;
import com.ibm.spamguru.util.ByteArraySegment;
import com.ibm.spamguru.util.ByteArraySegmentInvalidException;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StandardDecoder implements RendererInterface {
	static private Logger log = Logger
			.getLogger("com.ibm.spamguru.mime.MIMEMessagePart");
	public final static String className = "com.ibm.spamguru.mime.StandardDecoder";

	private MIMEMessageBody body;
	/**
	 * Null until a decode succeeds; failed decodes are logged and tried again on the next call.
	 */
	private ByteArraySegment text = null;

	public StandardDecoder(MIMEMessageBody body) {
		this.body = body;
	}

	public MIMEMessageBody getRenderedBody() {
		getBodyText();
		if (text == null)
			return null;
		try {
			return new MIMEMessageBody(body.getParentPart(), text, false);
		} catch (MIMEMessageException e) {
			return null;
		}
	}

	public ByteArraySegment getBodyText() {
		if (text != null) {
			return text;
		}
		// The buffer is sized to the encoded body length, and every decoder writes from offset k.
		byte[] b = new byte[body.getBodyText().length()];
		int k = 0;
		try {
			k = getDecodedBody(b, k);
		} catch (MIMEMessageException e) {
			log.log(Level.SEVERE, "", e);
			return null;
		} catch (ByteArraySegmentInvalidException e) {
			log.log(Level.SEVERE, "", e);
			return null;
		}
		text = new ByteArraySegment(b, 0, k);
		return text;
	}

	/**
	 * k is the write offset going in and the new end coming out. For example, sub-parts that
	 * decode to 10 and 5 bytes move k from 0 to 10 to 15.
	 */
	private int getDecodedBody(byte[] b, int k)
			throws MIMEMessageException, ByteArraySegmentInvalidException {
		log.entering(
				"com.ibm.spamguru.mime.StandardDecoder",
				"getDecodedText");
		// A multipart body with no sub-parts falls through to the plain encoding branch.
		if (body.getParentPart().getContentPrimaryType().equals("multipart")
				&& body.getSubParts() != null) {
			for (MIMEMessagePart mpart : (List<MIMEMessagePart>) body.getSubParts())
				k = new StandardDecoder(mpart.getMessageBody())
						.getDecodedBody(b, k);
		} else {
			// The comparisons are case-sensitive, so any other spelling of the encoding is copied
			// as is.
			if (getEncodingType().equals("quoted-printable"))
				k = body.getBodyText().decodeQuotedPrintable(b, k);
			else if (getEncodingType().equals("base64"))
				k = body.getBodyText().decodeBase64(b, k);
			else
				k = body.getBodyText().copyTo(b, k);
		}
		log.exiting(
				"com.ibm.spamguru.mime.StandardDecoder",
				"getDecodedText");
		return k;
	}

	private String getEncodingType() {
		return body.getParentPart().getEncodingType();
	}
}
