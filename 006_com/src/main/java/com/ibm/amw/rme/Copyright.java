package com.ibm.amw.rme;

/**
 * The copyright notice that the Resource Model Engine classes keep in their COPYRIGHT constant.
 */
public final class Copyright {

	public static final String str = "Licensed Materials - Property of IBM 5724-C04 (C) Copyright IBM Corp. 2003. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	private Copyright() {
	}
}
