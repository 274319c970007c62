/*
 * Declares a single handler method that builds a subject query from text.
 */
package com.ibm.rcp.search.ui;

public interface IAdvanceSeachQueryHandler {
	public String getSubjectQuery(String text);
}
