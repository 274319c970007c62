package com.ibm.collaboration.realtime.core;

import com.ibm.rcp.internal.isa.util.ISAComponentSummary;

import java.io.PrintWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base of the summaries a component writes into the support data of the client: a title and the
 * component's own data.
 */
public abstract class BaseISAComponentSummary implements ISAComponentSummary {
	private static final Logger logger = Logger.getLogger(BaseISAComponentSummary.class.getName());

	/**
	 * @return the title of the summary.
	 */
	public abstract String getTitle();

	/**
	 * Writes the data of the component.
	 */
	public abstract void doWrite(PrintWriter writer);

	/**
	 * Writes the title and the data; a failure of the component is written in place of its data.
	 */
	public void write(PrintWriter writer) {
		writer.println("==== " + getTitle() + " ===="); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			doWrite(writer);
		} catch (RuntimeException e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			writer.println(e);
		}
		writer.flush();
	}
}
