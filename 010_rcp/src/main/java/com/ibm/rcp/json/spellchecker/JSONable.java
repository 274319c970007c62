/*
 * Contract for objects that render themselves as a JSON string.
 */
package com.ibm.rcp.json.spellchecker;

public interface JSONable {

    public String toJSONString();

}
