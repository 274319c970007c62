/*
 * Holds a keyword map and a case flag for searching table text, together with a flag saying
 * whether the search must run again. ColorRange marks a colored span by start and length, and
 * SearchResult keeps these spans ordered by start.
 */
package com.ibm.rcp.swt.swidgets.table;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.swt.graphics.Color;

class SearchObject {
  HashMap _keyWords;
  boolean _ignoreCase;
  boolean _needResearch = true;

  /**
   * SearchObject
   * @param keyWords
   * @param ignoreCase
   */
  SearchObject(HashMap keyWords, boolean ignoreCase) {
    this._keyWords = keyWords;
    this._ignoreCase = ignoreCase;
  }
  
  

  void setKeywords(HashMap newkW) {
    // A new search is flagged only when the set of keys changes; changing only the values leaves
    // the flag false.
    _needResearch = !newkW.keySet().equals(_keyWords.keySet());
    _keyWords = newkW;
    return;
  }
  

  static class ColorRange {
    public int start;
    public int length;
    public Color foreground;
    
    public Color getForeground() {
      return foreground;
    }

    public void setForeground(Color newForeground) {
      foreground = newForeground;
    }

    public int getLength() {
      return length;
    }

    public void setLength(int newLength) {
      length = newLength;
    }

    public int getStart() {
      return start;
    }

    public void setStart(int newStart) {
      start = newStart;
    }
  }
  
  static class SearchResult{
  	Vector colorRange;
  	
  	SearchResult() {
  		colorRange = new Vector();
  	}
  	
    //insert the color range from left to right
  	void addColorRange(Object colorRange) {
  		int start = ((ColorRange)colorRange).getStart();
  		int i = 0;
  		
  		ColorRange range = null;
  		for(Iterator iter = this.colorRange.iterator();iter.hasNext();) {
  			// The insert index counts the leading ranges whose start is at or before the new
  			// start, so an equal start goes after existing ones: starts 0, 5, 9 plus a new 5 give
  			// index 2.
  			if(start >= (range = (ColorRange)iter.next()).getStart()) {
  				i++;
  			}else {
  				break;
  			}
  		}
  		
  		this.colorRange.add(i, colorRange);
  	}
  }
  
  
}
