package com.ibm.dltj;

import java.io.File;

/**
 * Adds no state; both constructors only forward to Dictionary.
 */
public class WritableDictionary extends Dictionary {

    static String getCopyright() { return "\n\n(C) Copyright Example Software 2003, 2010.\n\n"; }
    
    /**
     * Construct a Dictionary object based on a compiled file.
     *  
     * @param filIn The compiled dictionary input file.
     * @throws DLTException if errors occur reading the file.
     */
    public WritableDictionary( File filIn ) throws DLTException {

        super( filIn, false );  // not a user dictionary
        
    }
    
    /**
     * Construct a dictionary for the given file.
     * 
     * @param filDictOut The dictionary file.
     * @param istart 
     * @param iend 
     * @throws DLTException if errors occur.
     */
    
    public WritableDictionary(File filDictOut, int istart, int iend) throws DLTException {
        // Both bounds are passed to Dictionary unchanged.
        super(filDictOut, istart, iend);
    }
}
