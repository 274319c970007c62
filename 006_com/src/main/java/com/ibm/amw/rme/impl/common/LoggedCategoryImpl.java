/*
 * Holds one logged category reading: a name, a log time and a string value fixed at construction,
 * read through the LoggedCategory getters, with toString giving a brace-delimited summary.
 */
package com.ibm.amw.rme.impl.common;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.rmdata.LoggedCategory;

public class LoggedCategoryImpl implements LoggedCategory {
    private String name = null;
    private long time = 0;
    private String value = null;
    
    /**
     * The name-only form sets time to 0 and leaves value null.
     */
    public LoggedCategoryImpl(String name) {
        this.name = name;
        time = 0;
    }

    public LoggedCategoryImpl(String name, long time, String value) {
            this.name = name;
            this.time = time;
            this.value = value;
    }
    
    public String getName() { return name; }
    public long getLogTime() { return time; } 
    public String getValue() {
        return value;
    }
       
    /**
     * For example, name "state", time 5 and value "up" give "{name=state, time=5, value=up}"; a
     * null value prints as "null".
     */
    public String toString() {
    	StringBuffer result = new StringBuffer();

    	result.append("{name=" + getName() + ", ");
    	result.append("time=" + getLogTime() + ", ");
    	result.append("value=" + getValue() + "}");

    	return result.toString();
    }
    
    private static final String COPYRIGHT = 
        Copyright.str;
}
