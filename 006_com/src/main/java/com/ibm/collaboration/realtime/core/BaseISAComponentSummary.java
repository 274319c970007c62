package com.ibm.collaboration.realtime.core;

import com.ibm.rcp.internal.isa.util.ISAComponentSummary;

import java.io.PrintWriter;

/**
 * Base of the summaries a component writes into the support data of the client: a title and the
 * component's own data.
 */
public abstract class BaseISAComponentSummary implements ISAComponentSummary {
	/**
	 * @return the title of the summary.
	 */
	public abstract String getTitle();

	/**
	 * Writes the data of the component.
	 */
	public abstract void doWrite(PrintWriter writer);

	/**
	 * Writes the data; the collector writes the title and handles a failure.
	 */
	public void write(PrintWriter writer) {
		doWrite(writer);
	}
}
