package com.ibm.collaboration.realtime.telephony;

import java.io.OutputStream;

/**
 * Options for recording a call: file or stream, audio only, compression, recording on the server.
 */
public interface CallRecordingOptions {

	String getFileName();

	OutputStream getOutputStream();

	boolean isAudioOnly();

	boolean isCompressed();

	boolean isOnServer();

	void setAudioOnly(boolean audioOnly);

	void setCompressed(boolean compressed);

	void setFileName(String filename);

	void setOnServer(boolean onServer);

	void setOutputStream(OutputStream outputStream);
}
