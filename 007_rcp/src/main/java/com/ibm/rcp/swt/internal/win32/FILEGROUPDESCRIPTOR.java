/*
 * Holds a file count and a list of file descriptors, which the constructor creates empty.
 */
package com.ibm.rcp.swt.internal.win32;

import java.util.ArrayList;

public class FILEGROUPDESCRIPTOR {

	public int cItems;
	public ArrayList fileDescriptors;
	
	public FILEGROUPDESCRIPTOR() {
		// call super()
		super();
		// create array list
		fileDescriptors = new ArrayList();
	}
}
