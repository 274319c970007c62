/*
 * Plain holder of four public boolean flags describing an export outcome.
 */
package com.ibm.rcp.toolbox.management;

public class ExportResult {

	public boolean result;
	
	public boolean containsComponents;
	
	public boolean containsRecognizers;
	
	public boolean containsContentTypes;
	
}
