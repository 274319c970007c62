package com.ibm.collaboration.realtime.telephony;

import java.util.Properties;

/**
 * Options a call is started or connected with.
 */
public interface CallOptions {

	Properties getProperties();

	boolean isVideoCall();

	void setProperties(Properties properties);

	void setVideoCall(boolean isVideoCall);

	int getMaximumVideoBitRate();

	void setMaximumVideoBitRate(int bitRate);
}
