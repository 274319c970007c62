/*
 * Holds the recording settings for a call: whether to record audio only, compress, or record on
 * the server, plus a target file name or output stream.
 */
package com.ibm.collaboration.realtime.telephony.impl;

import com.ibm.collaboration.realtime.telephony.CallRecordingOptions;

import java.io.OutputStream;

public class CallRecordingOptionsImpl implements CallRecordingOptions {

	private boolean _audioOnly;
	private boolean _compressed;
	private boolean _onServer;

	private String _filename;
	/**
	 * Nothing here checks that only one of the file name and the stream is set, and both are kept
	 * as given.
	 */
	private OutputStream _outputStream;

	private static final long serialVersionUID = 1L;

	/**
	 * Package-private; every flag starts false and both targets start null.
	 */
	CallRecordingOptionsImpl() {
		_audioOnly = false;
		_compressed = false;
		_filename = null;
		_onServer = false;
		_outputStream = null;
	}

	public String getFileName() {
		return _filename;
	}

	public OutputStream getOutputStream() {
		return _outputStream;
	}

	public boolean isAudioOnly() {
		return _audioOnly;
	}

	public boolean isCompressed() {
		return _compressed;
	}

	public boolean isOnServer() {
		return _onServer;
	}

	public void setAudioOnly(final boolean audioOnly) {
		_audioOnly = audioOnly;
	}

	public void setCompressed(final boolean compressed) {
		_compressed = compressed;
	}

	public void setFileName(final String filename) {
		_filename = filename;
	}

	public void setOnServer(final boolean onServer) {
		_onServer = onServer;
	}

	public void setOutputStream(final OutputStream outputStream) {
		_outputStream = outputStream;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[audioOnly=").append(_audioOnly);
		buffer.append(", compressed=").append(_compressed);
		buffer.append(", onServer=").append(_onServer);
		// Appends the stream object's own toString, not anything read from it.
		buffer.append(", outputStream=").append(_outputStream);
		buffer.append(", filename=").append(_filename).append("]");
		return buffer.toString();
	}

}
