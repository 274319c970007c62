/*
 * Runs a single @PROPERTY_VALUE mapping string through MappingStringTransformer.process against a
 * WinParamEvaluator built from ATester's object id, property name, property value and parameter
 * set. The static block loads testlist_; runTests builds the evaluator once, then for each listed
 * string prints the input, transforms it and prints the result. The value printed after the
 * literal prefix comes from ATester.propVal_ as passed to ILTPropertyData. A
 * VariableSubstitutionException ends the loop and only its message is printed, and main exits with
 * 0 either way.
 */
package com.syrerio.m12tools.mappingstring.testcases;

import com.syrerio.m12tools.mappingstring.MappingStringTransformer;
import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.evaluator.WinParamEvaluator;
import com.syrerio.m12tools.mappingstring.parser.MSParser;
import com.syrerio.m12tools.mappingstring.utils.ILTPropertyData;

import java.util.Vector;

public class PropValTester extends ATester
{   //>------------------------------------------------------------------------
    private static final String COPYRIGHT =
        " Licensed Materials - Property of IBM\n" +
        "\tProduct ID = 5724-C04\n"+
        " (C) Copyright IBM Corp. 2001, 2002. All Rights Reserved\n" +
        " US Government Users Restricted Rights - Use, duplication or\n" +
        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n " +
        "\n";

     /** CVS Class revision string */
    private static final String sClassRevision = "$Revision: 1.5 " +
                "src/com/syrerio/m12tools/mappingstring/testcases/PropValTester.java, " +
                "wmf_tools, wmf_tools_dev";    
	//<------------------------------------------------------------------------

  private static MSParser parser_ = null;
	/**
	 * Static list filled once at class load and read by every instance.
	 */
	private static Vector testlist_ = new Vector();

	// TEST STRINGS
	private static final String TESTSTR1 = "%EVAL \"x= \" @PROPERTY_VALUE";

	static
	{	// Populate testlist
		// The single entry, so runTests(false) and runTests(true) run the same test.
		testlist_.add(TESTSTR1);
	}
	
	// Run all tests on the list, or just run the first test strings
	public void runTests(boolean runalltests)
	{
		// Four-argument form; the property value given here is the data that @PROPERTY_VALUE draws
		// on.
		ILTPropertyData iltpropdata = new ILTPropertyData(
			ATester.objid_,
			ATester.propName_,
			ATester.propVal_,
			ATester.paramSet_);
		WinParamEvaluator wineval = new WinParamEvaluator( iltpropdata);

		System.out.println(" ");
		System.out.println("<Running PropValTester tests>");
        try
		{
			String testmapstr = null;
			Object[] alltests = testlist_.toArray();
			for( int i=0; i <alltests.length; i++)		
			{	// Run each test
				testmapstr = (String) alltests[i];
		        System.out.println("Original MappingString:");
		        System.out.println("  "+testmapstr);
			
				// Throws VariableSubstitutionException when a token cannot be substituted, which
				// skips the result lines and ends the loop.
				String result = MappingStringTransformer.process(testmapstr, wineval);
				System.out.println("New Mapping Str:");
				System.out.println("  "+result);
				
                // With false, processing stops after index 0.
                if( !runalltests)
                    break;
			}
		}
		catch(VariableSubstitutionException ve )
		{
			// Caught rather than rethrown, so a combined run through TransformerTester continues
			// to the next tester.
			System.out.println(ve.getMessage());
		}
	}
		
	public static void main(String[] args)
	{
		PropValTester test = new PropValTester();
		test.runTests(false);
		System.exit(0);
	}
}
