/*
 * Prints the int that Java's cast yields for negative infinity, Integer.MIN_VALUE.
 */
package com.ibm.jscript.types;

import com.ibm.jscript.util.TDiag;

public class ConvTest {
public static void main(String args[]) {
	double x=Double.NEGATIVE_INFINITY;
	int i=(int)x;
	TDiag.getOutputStream().print("i="+i);
}
}
