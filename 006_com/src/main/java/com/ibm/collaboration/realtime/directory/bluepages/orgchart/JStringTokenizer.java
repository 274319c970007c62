/*
 * Splits a string on a whole multi-character delimiter, where StringTokenizer splits on any single
 * delimiter character. Empty tokens are kept, so "xAByAB" split on "AB" yields "x", "y" and then
 * "" before hasMoreTokens turns false.
 */
package com.ibm.collaboration.realtime.directory.bluepages.orgchart;

public class JStringTokenizer {
	
	final private String delim;
	private String leftover = null;

	public JStringTokenizer(final String str, final String delim) {
		this.leftover = str;
		this.delim = delim;
		
	}
	
	public boolean hasMoreTokens(){
		if (leftover != null) return true;
		return false;
	}
	
	public String nextToken(){
		int idx = leftover.indexOf(delim);
		if (idx>-1){
			String s= leftover.substring(0, idx);
			leftover = leftover.substring(idx+delim.length());
			return s;
		} else {
			String s = leftover;
			leftover = null;
			return s;
			
		}
	}
	

}
