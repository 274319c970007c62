package com.ibm.rcp.internal.isa.util;

import java.io.PrintWriter;

/**
 * A section of the support (ISA) system summary: components contribute one through the
 * com.ibm.rcp.esupport.componentSummary extension point, and the collector writes each
 * under a banner with its title.
 */
public interface ISAComponentSummary {

	/**
	 * @return the title written in the banner above this section
	 */
	public String getTitle();

	/**
	 * Writes this section's content.
	 * 
	 * @param writer the summary file writer
	 */
	public void write(PrintWriter writer);
}
