package com.ibm.collaboration.realtime.telephony.internal.provider;

/**
 * Call-in information of a conference: text telling how to dial in.
 */
public interface CallInInfo {

	String getText();

	void setText(String text);
}
