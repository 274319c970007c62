package com.ibm.amw.rme;

/**
 * The copyright notice that the Resource Model Engine classes keep in their COPYRIGHT constant.
 */
public final class Copyright {

	public static final String str = "Licensed Materials. (C) Copyright 2003. All Rights Reserved."; //$NON-NLS-1$

	private Copyright() {
	}
}
