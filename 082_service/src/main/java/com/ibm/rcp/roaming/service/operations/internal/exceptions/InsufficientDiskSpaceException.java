package com.ibm.rcp.roaming.service.operations.internal.exceptions;

import java.io.IOException;

/**
 * 
 * Exception thrown when there is no enough disk space to copy part of a file or a file
 * 
 */
public class InsufficientDiskSpaceException extends IOException {

	static final long serialVersionUID = 123456789L;

	private String filePath = null;

	private long missingCount = 0;

	public InsufficientDiskSpaceException(String path, long missingBytes) {
		super();
		filePath = path;
		missingCount = missingBytes;
	}

	@Override
	public String getMessage() {
		// For example, path "/data/a.bin" and 512 bytes give "Insufficient disk space for file
		// /data/a.bin, need 512 more bytes".
		StringBuilder str = new StringBuilder();
		str.append("Insufficient disk space for file ");
		str.append(filePath);
		str.append(", need ");
		str.append(missingCount);
		str.append(" more bytes");
		return str.toString();
	}
}
