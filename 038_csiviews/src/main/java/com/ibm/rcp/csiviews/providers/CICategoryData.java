/*
 * Holds the state of one category: a two-slot range, a name, sequence and key numbers, start and
 * end collection positions, hint positions and an expanded flag. Both counts are derived from the
 * root values of the start and end positions, with a missing side counted as 0; the total count
 * ignores the expanded flag, and the UI total does not.
 */
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.types.CollectionPosition;

public class CICategoryData {

	Object objs[] = null;
	
	String name = null;

	int catSeq = 0;

	int catKey = 0;

	CollectionPosition startPos = null;

	CollectionPosition endPos = null;

	boolean isExpanded = false;
	
	CollectionPosition hintStartPos = null;

	CollectionPosition hintEndPos = null;
	
	/**
	 * Constructor 
	 * @param objs
	 */
	CICategoryData(Object[] objs){
		if(objs != null){
			// Only the first two entries are copied, so a non-null argument must hold at least two
			// elements; the range setters then change this copy, not the caller's array.
			this.objs = new Object[2];
			this.objs[0] = objs[0];
			this.objs[1] = objs[1];			
		  
			hintStartPos = null;
			hintEndPos = null;
	}
	}
	public void setRangeStart(Object start){
		objs[0] = start;
	}
	public void setRangeEnd(Object end){
		objs[1] = end;
	}
	public Object getRangeStart(){
    return objs[0];
	}
	public Object getRangeEnd(){
	    return objs[1];
	}
	public Object[] getRange(){
		// This returns the stored array itself, so writes into it change this range.
		return objs;
	}

	/*
	 * Setter methods for Category Data
	 */
	 
	public void setName(String name) {
	    this.name = name;
	}

	public void setCatSeq(int catSeq) {
	    this.catSeq = catSeq;
	} 

	public void setCatKey(int catKey) {
	    this.catKey = catKey;
	} 
	
	public void setStartPos (CollectionPosition startPos) {
	    this.startPos = startPos;
	} 

	public void setEndPos (CollectionPosition endPos) {
	    this.endPos = endPos;
	}
	 
	public void setIsExpanded(boolean isExpanded) {
	    this.isExpanded = isExpanded;
	}

	public void setHintStartPos (CollectionPosition startPos) {
	    this.hintStartPos = startPos;
	} 

	public void setHintEndPos (CollectionPosition endPos) {
	    this.hintEndPos = endPos;
	}

	/*
	 * Getter methods for Category Data
	 */

	public String getName() {
	    return name;
	}
	public int getCatSeq() {
	    return catSeq;
	} 
	
	public int getCatKey() {
	    return catKey;
	} 
	
	/**
	 * The result is 0 when collapsed or when both positions are null; otherwise it is the
	 * inclusive span, as in getTotalCount.
	 */
	public int getUITotal() {
	    int uiTotal = 0;
	    int startPosRootValue = 0 ;
	    int endPosRootValue = 0 ;
	    int addValue = 0 ;
		if(getStartPos() == null && getEndPos() == null){
			return  uiTotal;
		}
		if(isExpanded()){
		    if(getStartPos() != null ){
			    startPosRootValue = getStartPos().getRootValue() ;
			}
		    if(getEndPos() != null ){
			    endPosRootValue = getEndPos().getRootValue() ;
			}

		    uiTotal = endPosRootValue - startPosRootValue;
		    addValue = 1;
		    uiTotal = uiTotal + addValue;
		}

	    return uiTotal;
	}
	
	/**
	 * The span is inclusive: start root 3 and end root 7 give 7 - 3 + 1 = 5. With only an end of
	 * root 4 set, the start counts as 0, giving 5.
	 */
	public int getTotalCount() {
		int totalCount = 0;
	    int startPosRootValue = 0 ;
	    int endPosRootValue = 0 ;
	    int addValue = 0 ;
		if(getStartPos() == null && getEndPos() == null){
			return  totalCount;
		}
		
	    if(getStartPos() != null ){
		    startPosRootValue = getStartPos().getRootValue() ;
		}
	    if(getEndPos() != null ){
		    endPosRootValue = getEndPos().getRootValue() ;
		}

	    totalCount = endPosRootValue - startPosRootValue;
	    addValue = 1;
	    totalCount = totalCount + addValue;
	    return totalCount;
	}
	
	public CollectionPosition getStartPos () {
	    return startPos;
	}
	
	public CollectionPosition getEndPos () {
	    return endPos;
	}	
	public boolean isExpanded() {
	    return isExpanded;
	}
	
	public CollectionPosition getHintStartPos () {
	    return hintStartPos;
	}
	
	public CollectionPosition getHintEndPos () {
	    return hintEndPos;
	}	
}
