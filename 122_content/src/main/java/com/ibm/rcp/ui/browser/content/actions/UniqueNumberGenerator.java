package com.ibm.rcp.ui.browser.content.actions;

public class UniqueNumberGenerator{
	
	private static int number = 0;

	/**
	 * generates an unique integer each time
	 * 
	 * @return
	 * 		Returns the unique integer.
	 * 
	 */
	public static int generate(){
		// The first value returned is 1, and the count starts again whenever the class is loaded.
		return ++number;
	}

}
