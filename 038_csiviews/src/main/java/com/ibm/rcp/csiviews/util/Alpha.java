/*
 * Pairs a name with an AlphaLanguage. Two instances are equal when their names are non-null and
 * equal and their languages are both null or equal, and hashCode combines the same two fields so
 * equal instances hash alike.
 */
package com.ibm.rcp.csiviews.util;

public class Alpha {
	private String name = null;
	private AlphaLanguage language = null;
	
	public Alpha(String name, AlphaLanguage language){
		this.name = name;
		this.language = language;
	}
	
	public String getName(){
		return name;
	}
	
	public AlphaLanguage getLanguage(){
		return language;
	}
	
	public boolean equals(Object alpha){
		boolean success = false;
		if(this == alpha){
			success = true;
		}
		else if(alpha != null && (alpha instanceof Alpha)){
			Alpha alp = (Alpha)alpha;
			// Two instances with null names are equal only when they are the same object.
			if(name != null && name.equals(alp.name)){
				if(language == alp.getLanguage() || (language != null && language.equals(alp.getLanguage()))){
					success = true;
				}
			}
		}
		return success;
	}
	
	public int hashCode(){
		int result = 7;
		result = 31 * result + (name==null?0:name.hashCode());
		result = 31 * result + (language==null?0:language.hashCode());
		return result;
	}
}
