/*
 * Runs every tester in the package one after another, each with runTests(true), so all strings in
 * every tester's list are processed and printed in the order listed here. Each tester builds its
 * own evaluator, so no data passes between them.
 */
package com.syrerio.m12tools.mappingstring.testcases;

/***********************************************************************
  Runs all test cases
***********************************************************************/
public class TransformerTester
{   //>------------------------------------------------------------------------
    private static final String COPYRIGHT =
        " Licensed Materials - Property of IBM\n" +
        "\tProduct ID = 5724-C04\n"+
        " (C) Copyright IBM Corp. 2001, 2002. All Rights Reserved\n" +
        " US Government Users Restricted Rights - Use, duplication or\n" +
        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n " +
        "\n";

     /** CVS Class revision string */
    private static final String sClassRevision = "$Revision: 1.17 " +
                "src/com/syrerio/m12tools/mappingstring/testcases/TransformerTester.java, " +
                "wmf_tools, wmf_tools_dev";    
	//<------------------------------------------------------------------------
	

	/////////////// MAIN ////////////////////////////////	
	  public static void main(String[] args)
	  {
	  	// Typed as ATester, so every class listed below must extend ATester and provide
	  	// runTests(boolean).
	  	ATester t = null;
	
	  	// Twelve testers run in a fixed order; the testers in this package catch
	  	// VariableSubstitutionException inside runTests, so a substitution failure in one still
	  	// lets the next one start.
	  	t = new ClassNameTester(); 	t.runTests(true); 
	  	t = new FormatTester(); 		t.runTests(true);
	  	t = new IdentityTester(); 	t.runTests(true);
	  	t = new InitTester(); 			t.runTests(true);
	  	t = new MethodNameTester(); t.runTests(true);
	  	t = new ObjRefTester(); 		t.runTests(true);
	  	t = new ParamValTester(); 	t.runTests(true);
	  	t = new PropNameTester(); 	t.runTests(true);
	  	t = new PropSetIterateTester(); t.runTests(true);
	  	t = new PropValTester(); 		t.runTests(true);
	  	t = new UserDataIterateTester(); t.runTests(true);
	  	// Runs last here even though it appears earlier in the package; output order follows this
	  	// call sequence.
	  	t = new PropLookupTester(); 	t.runTests(true);

	  	// Reached only if no tester throws an uncaught exception; the status is 0 even when some
	  	// substitutions failed.
	  	System.exit(0);
	  }
}
