/*
 * Export outcome flags; ExportConfigAction reads result to detect failure.
 */
package com.ibm.rcp.toolbox.internal.management;

public class ExportResult {

	public boolean result;
	public boolean containsComponents;
	public boolean containsRecognizers;
	public boolean containsContentTypes;
}
