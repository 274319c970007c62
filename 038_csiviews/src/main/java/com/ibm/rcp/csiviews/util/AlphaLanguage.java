/*
 * Describes a language identified by its id. It holds a name, the locale codes parsed from a
 * comma-separated string, two display flags, and one list that can hold both Alpha and AlphaGroup
 * objects. Equality and hashing use the id alone.
 */
package com.ibm.rcp.csiviews.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AlphaLanguage {
	private String id = null;
	private String name = null;
	private List localeList = null;
	private boolean isShow = false;	
	private boolean isLocale = false;
	private List alphaList = new ArrayList();
	private final static String LOCALE_SPLIT = ",";

	public AlphaLanguage(String id, String name, String localeList){
		this.id = id;
		this.name = name;
		this.localeList = new ArrayList();
		if(localeList != null){
			// Each piece is trimmed, and empty pieces are dropped. For example, "en, fr,,de "
			// gives en, fr and de.
			String[] localeArray = localeList.split(LOCALE_SPLIT);
			if(localeArray != null && localeArray.length > 0){
				String str = null;
				for(String localeStr : localeArray){
					str = localeStr;
					if(str != null && !str.trim().equals("")){
						this.localeList.add(str.trim());
					}
				}
			}
		}
	}

	public void addAlpha(Alpha alpha){
		// Only an Alpha whose language equals this one by id is accepted, and duplicates are
		// skipped.
		if(alpha != null && equals(alpha.getLanguage()) && alphaList != null && alphaList.contains(alpha) == false){
			alphaList.add(alpha);
		}
	}
	
	public void removeAlpha(Alpha alpha){
		if(alpha != null && alphaList != null){
			alphaList.remove(alpha);
		}
	}
	
	public void addAlphaGroup(AlphaGroup value){
		if(value != null && alphaList != null && alphaList.contains(value) == false){
			// Groups share alphaList with single Alpha entries, so the list can hold both types.
			alphaList.add(value);
		}
	}

	public void removeAlphaGroup(AlphaGroup value){
		if(value != null && alphaList != null){
			alphaList.remove(value);
		}
	}
	
	public List getAlphaList(){
		return alphaList;
	}
	
	public String getID(){
		return id;
	}

	public String getName(){
		return name;
	}
	
	public List getLocaleList(){
		return localeList;
	}

	public boolean isAvailable4Locale(String locale){
		boolean isContain = false;
		if(locale != null){
			Iterator it = localeList.iterator();
			String localeStr = null;
			Object o = null;
			while(it.hasNext()){
				o = it.next();
				if(o != null && o instanceof String){
					localeStr = (String)o;
					// Matching is exact apart from case, so "EN" matches "en". A null locale gives
					// false.
					if(localeStr.equalsIgnoreCase(locale)){
						isContain = true;
						break;
					}
				}
			}
		}
		return isContain;
	}

	public boolean getIsShow(){
		// Counts as shown when it is flagged either shown or locale.
		return isShow | isLocale; 
	}
	
	public boolean getIsLocale(){
		return isLocale;
	}
	
	public void setIsShow(boolean show){
		isShow = show;
	}
	
	public void setIsLocale(boolean islocale){
		isLocale = islocale;
	}
	
	public boolean equals(Object o){
		boolean success = false;
		if(this == o){
			success = true;
		}
		else if(o instanceof AlphaLanguage){
			AlphaLanguage alp = (AlphaLanguage)o;
			// A null id never equals another instance, only itself. That keeps equals consistent
			// with hashCode, which also uses only the id.
			if(id != null && id.equals(alp.getID())){
				success = true;
			}
		}
		return success;
	}
	
	public int hashCode(){
		int result = 7;
		result = 31 * result + (id==null?0:id.hashCode());
		return result;
	}
}
