package com.ibm.rcp.jface.action;

import org.eclipse.swt.SWT;

/**
 * Size hints for a child of the rich status line; RichStatusLine's layouts pass them to
 * computeSize. SWT.DEFAULT means the child's preferred size.
 */
public class RichStatusLineLayoutData {

	public int widthHint = SWT.DEFAULT;

	public int heightHint = SWT.DEFAULT;

	public RichStatusLineLayoutData() {
	}
}
