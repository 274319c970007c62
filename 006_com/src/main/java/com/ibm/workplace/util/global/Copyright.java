package com.ibm.workplace.util.global;

/**
 * This class simply records some information.
 */

public final class Copyright
{
    // private constructor, no instances
    private Copyright() 
    {

    }
  
  
    public static final String SHORT 
        = "Licensed Materials - Property of IBM, xxx-xx, (C) Copyright IBM Corp. 2001, 2003 - All Rights reserved."; 

    public static final String LONG 
        = "Licensed Materials - Property of IBM, xxx-xx, (C) Copyright IBM Corp. 2001, 2003 - All Rights reserved.";

    /**
     * Keeps the years apart so they can be shown on their own.
     */
    public static final String YEARS = "2001, 2003";
    
    /**
     * Each element is one line of the notice, for callers that print line by line.
     */
    public static final String DISPLAY[] =
        { "Licensed Materials - Property of IBM", 
          "(C) Copyright IBM Corp. 2001, 2003 All Rights Reserved." };

    public static final String COPYRIGHT_1 
        = "(C) Copyright IBM Corp. 2003, 2004 \n";

    public static final String COPYRIGHT_2 
        = "The source code for this program is not published or otherwise\n";

    public static final String COPYRIGHT_3 
        = "divested of its trade secrets, irrespective of what has\n";

    public static final String COPYRIGHT_4 
        = "been deposited with the U.S. Copyright Office.\n";

    public static final String COPYRIGHT_5 
        = "All rights reserved\n";

    /**
     * Each piece ends in a newline, so the joined constant prints as five lines.
     */
    public static final String COPYRIGHT = COPYRIGHT_1
                                         + COPYRIGHT_2
                                         + COPYRIGHT_3
                                         + COPYRIGHT_4
                                         + COPYRIGHT_5;

}
