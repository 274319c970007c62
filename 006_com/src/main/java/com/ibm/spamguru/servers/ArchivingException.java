/*
 * Checked exception that wraps an underlying cause passed to its constructor.
 */
package com.ibm.spamguru.servers;

public class ArchivingException extends Exception {
	public ArchivingException(Throwable e) {
		super(e);
	}
}
