package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class represents a simple non-informative gloss object. This class can be used to create
 * empty glosses used by dictionary construction tools.
 */
public class SimpleGloss extends Gloss {

    /**
     * This method is not meant to be used or implemented.
     */  
    public int getType() { return 0; }

    /**
     * This method is not meant to be used or implemented.
     */  
    public void read(DataInputStream is, int vSize) throws IOException, DLTException {
        // Nothing to read for a simple gloss.
    }

    /**
     * This method is not meant to be used or implemented.
     */  
    public void write(DataOutputStream os, GlossMapper mapper) throws IOException, DLTException {
        // Nothing to write. Because this is a simple gloss, nothing to write out.
    }

    /**
     * This object ignores the contents of all glosses and returns false in any case.
     */   
    public boolean equals(Object other) { return false; }

    /**
     * This method returns a constant hash code.
     * @return Hash code of the simple gloss.
     */ 
    public int hashCode() { return 0; }

    /**
     * This method returns a simple string representation of SimpleGloss objects.
     * @return String representation of a simple non-informative gloss.
     */  
    public String toString() { return "SimpleGloss"; } //$NON-NLS-1$
    
}
