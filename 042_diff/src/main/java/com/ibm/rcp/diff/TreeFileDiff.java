/*
 * Runs the internal tree diff on the arguments and exits with its code.
 */
package com.ibm.rcp.diff;

public class TreeFileDiff {

	public static void main(String[] args) {
		int exitCode = com.ibm.rcp.diff.internal.TreeFileDiff.treeDiff(args);
		System.exit(exitCode);
	}

}
