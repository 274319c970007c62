/*
 * Package-private callback that receives the text for a quick find.
 */
package com.ibm.rcp.swt.swidgets.table;

interface IQuickFindListener {
	void quickFind(String text);
}
