package com.ibm.rcp.textanalyzer.internal;

import java.util.List;
import java.util.Map;

/**
 * The Data structure for Duplicate Word Information.
 * <p>
 * Mainly for storing duplicate word data.
 * 
 */
public class DuplicateWordTableInfo
{
    /**
     * All fields are public with no defaults, so each may be null.
     */
    public String locale;

    public String dictionaryName;

    public Map duplicateWordMap;
    
    public List compareWords; 

}
