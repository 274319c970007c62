/*
 * Runs the internal tree patch on the arguments and exits with its code.
 */
package com.ibm.rcp.diff;

public class TreeFilePatch {

	public static void main(String[] args) {
        int exitCode = com.ibm.rcp.diff.internal.TreeFilePatch.treePatch(args);
        System.exit(exitCode);
	}

}
