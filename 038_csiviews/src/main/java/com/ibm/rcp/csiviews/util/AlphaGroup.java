/*
 * Keeps an optionally named, ordered list of Alpha entries. The first and last entries serve as
 * the group's start and end, and both are null when the list is empty. Single additions skip null
 * values and entries already present by Alpha.equals. Bulk additions skip neither.
 */
package com.ibm.rcp.csiviews.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AlphaGroup {
	private String name;
	private List alphaList = new ArrayList();

	public AlphaGroup(String name){
		this.name = name;
	}

	public AlphaGroup(){}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Alpha getStartAlpha(){
		Alpha start = null;
		if(alphaList != null && alphaList.size() > 0){
			start = (Alpha)alphaList.get(0);
		}
		return start;
	}

	public Alpha getEndAlpha(){
		Alpha end = null;
		if(alphaList != null && alphaList.size() > 0){
			end = (Alpha)alphaList.get(alphaList.size() - 1);
		}
		return end;
	}

	public List getAlphaList() {	
		return alphaList;
	}

	public void addAlpha(Alpha alpha){
		if(alpha != null && alphaList != null && alphaList.contains(alpha) == false){
			alphaList.add(alpha);
		}
	}

	public void addAlphaList(List value){
		if(value != null && value.size() > 0 && alphaList != null){
			// Unlike addAlpha, this adds everything given, including nulls and duplicates.
			alphaList.addAll(value);
		}
	}
	
	public void addAlpha(int index, Alpha alpha){
		if(alpha != null && alphaList != null && alphaList.contains(alpha) == false){
			// An out-of-range index is clamped rather than rejected. For example, in a list of 3,
			// index 9 becomes 3 (appended) and index -2 becomes 0.
			if(index < 0){
				index = 0;
			}
			else if(index > alphaList.size()){
				index = alphaList.size();
			}
			alphaList.add(index, alpha);
		}
	}

	public void removeAlpha(Alpha alpha){
		if(alpha != null){
			alphaList.remove(alpha);
		}
	}

	public boolean contain(Alpha alpha){
		boolean contain = false;
		if(alpha !=  null && alphaList != null && alphaList.size() > 0){
			contain = alphaList.contains(alpha);
			if(contain == false){
				// Repeats the test with each element's equals on the left, so an element whose own
				// equals accepts the argument also counts.
				Iterator it = alphaList.iterator();
				Alpha ap = null;
				while(it.hasNext()){
					ap = (Alpha)it.next();
					if(ap != null && ap.equals(alpha)){
						contain = true;
						break;
					}
				}
			}
		}
		return contain;		
	}
}
