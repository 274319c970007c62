/*
 * Holds only two private string constants, a licence notice and a revision marker, and defines no
 * methods, so running it does nothing and it takes no part in the test runs driven from
 * TransformerTester.
 */
package com.syrerio.m12tools.mappingstring.testcases;

/**
 * Unlike the other testers it does not extend ATester and has no runTests, so it cannot be added
 * to TransformerTester's list.
 */
public class IterationTester
{   //>------------------------------------------------------------------------
    private static final String COPYRIGHT =
        " Licensed Materials - Property of IBM\n" +
        "\tProduct ID = 5724-C04\n"+
        " (C) Copyright IBM Corp. 2001, 2002. All Rights Reserved\n" +
        " US Government Users Restricted Rights - Use, duplication or\n" +
        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n " +
        "\n";

    /** CVS Class revision string */
    private static final String sClassRevision = "$Revision: 1.4 " +
                "src/com/syrerio/m12tools/mappingstring/testcases/IterationTester.java, " +
                "wmf_tools, wmf_tools_dev";    
    //<------------------------------------------------------------------------
    
}
