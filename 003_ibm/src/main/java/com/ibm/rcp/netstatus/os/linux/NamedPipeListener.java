package com.ibm.rcp.netstatus.os.linux;

/**
 * processLine is called on the pipe's reader thread, once per output line.
 */
public interface NamedPipeListener
{
	/**
	 * Send each Named Pipe line out to the listener
	 * 
	 * @param line
	 */
	public void processLine(String line);

}
