package com.ibm.spamguru.mime.rendering;

import com.ibm.spamguru.mime.MIMEMessageBody;
import com.ibm.spamguru.util.ByteArraySegment;

/**
 * The implementations in this package return null from both methods when decoding or building the
 * body fails.
 */
public interface RendererInterface {

	/**
	 * getRenderedBody() is the standard interface to renderer,
	 * @return MIMEMessageBody which has been in some way processed, based on the processing technique used.
	 */
	public MIMEMessageBody getRenderedBody();
	/**
	 * getBodyText(), used in some classes for only getting the bodyText of a message.
	 * @return ByteArraySegment which has been processed.
	 */
	public ByteArraySegment getBodyText();
}
