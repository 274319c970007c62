/*
 * Message body carrying a Vector of LogContextEntry records; duplicate produces a new message
 * whose Vector holds a copy of each entry, made by LogContextEntry.duplicate, in the same order.
 */
package com.ibm.amw.rme.impl.common;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.messages.MessageInfo;

import java.util.Vector;

public class LoggerMessage implements MessageInfo{
    Vector logContextEntryVector = null;
    
    public LoggerMessage(Vector logCtxEntryVector) {
        logContextEntryVector = logCtxEntryVector;
    }     
       
    /**
     * The held Vector must be non-null, and every element must be a LogContextEntry or the cast
     * throws ClassCastException.
     */
    public MessageInfo duplicate() {
    	Vector newlogContextEntryVector = new Vector();
        int size = logContextEntryVector.size();
        
        for (int i = 0; i < size; i++) {
        	LogContextEntry logCtxEntry = (LogContextEntry) logContextEntryVector.elementAt(i);
        	newlogContextEntryVector.addElement(logCtxEntry.duplicate());
        }
    	return new LoggerMessage(newlogContextEntryVector);
    }
    
    /**
     * Returns the held Vector itself, so changes made through it affect this message but not any
     * duplicate of it.
     */
    public Vector getLoggingInfoVector() {
	    return logContextEntryVector;
    }
    
    private static final String COPYRIGHT = 
        Copyright.str;

}
