/*
 * Single-method interface whose run takes no arguments and returns nothing.
 */
package com.ibm.rcp.csiviews.util;

public interface IRunner {
	void run();

}
