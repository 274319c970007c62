/*
 * Exercises the property-set constructs: @PROPERTYSET_ITERATE with @FIRST, @ITERATE and @LAST
 * blocks, @PROPERTYSET_NAMES with zero, one and three arguments, @PROPERTYSET_VALUE and
 * @PROPERTYSET_VALUES. The static block adds ten strings in order; runTests builds one
 * WinParamEvaluator over ATester's object id and property set, then passes each string to
 * MappingStringTransformer.process and prints input and result. Because a
 * VariableSubstitutionException ends the loop, a failure in one string hides the results of every
 * later one. main passes true, so all ten run.
 */
package com.syrerio.m12tools.mappingstring.testcases;

import com.syrerio.m12tools.mappingstring.MappingStringTransformer;
import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.evaluator.WinParamEvaluator;
import com.syrerio.m12tools.mappingstring.parser.MSParser;
import com.syrerio.m12tools.mappingstring.utils.ILTPropertyData;

import java.util.Vector;

public class PropSetIterateTester extends ATester
{   //>------------------------------------------------------------------------
    private static final String COPYRIGHT =
        " Licensed Materials - Property of IBM\n" +
        "\tProduct ID = 5724-C04\n"+
        " (C) Copyright IBM Corp. 2001, 2002. All Rights Reserved\n" +
        " US Government Users Restricted Rights - Use, duplication or\n" +
        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n " +
        "\n";

     /** CVS Class revision string */
    private static final String sClassRevision = "$Revision: 1.7 " +
                "src/com/syrerio/m12tools/mappingstring/testcases/PropSetIterateTester.java, " +
                "wmf_tools, wmf_tools_dev";    
	//<------------------------------------------------------------------------

  private static MSParser parser_ = null;
	/**
	 * Shared static list; its order is the run order and decides which strings are skipped after a
	 * failure.
	 */
	private static Vector testlist_ = new Vector();

	// TEST STRINGS
	private static final String TESTSTR1 = 
        "%EVAL @PROPERTYSET_ITERATE{@ITERATE{'set '@NAME'=\"'@VALUE'\"; '}}";

	private static final String TESTSTR2 = 
        "%EVAL @PROPERTYSET_ITERATE{@FIRST {@NAME} @ITERATE{':'@NAME}}";

	/**
	 * Same first-then-rest pattern as TESTSTR2, but each name=value pair is wrapped in double
	 * quotes and the later ones are preceded by a comma.
	 */
	private static final String TESTSTR3 = 
        "%EVAL @PROPERTYSET_ITERATE{@FIRST{'\"'@NAME'='@VALUE'\"'}@ITERATE{',\"'@NAME'='@VALUE'\"'}}";

	private static final String TESTSTR4 = 
        "%EVAL @PROPERTYSET_NAMES('\",\"', '\"', '\"')";

	/**
	 * One-argument form, passing only a colon.
	 */
	private static final String TESTSTR5 = 
        "%EVAL @PROPERTYSET_NAMES(':')";

	/**
	 * No-argument form, leaving every option to the transformer's defaults.
	 */
	private static final String TESTSTR6 = 
        "%EVAL @PROPERTYSET_NAMES";

	/**
	 * Asks for the value of a single named member, propSet3, of the property set.
	 */
	private static final String TESTSTR7 = 
        "%EVAL @PROPERTYSET_VALUE(propSet3)";

	/**
	 * Values counterpart of TESTSTR4, with the same three quoted arguments.
	 */
	private static final String TESTSTR8 = 
        "%EVAL @PROPERTYSET_VALUES('\",\"', '\"', '\"')";

	private static final String TESTSTR9 = 
        "%EVAL @PROPERTYSET_ITERATE{@FIRST{@NAME' xxx '}@ITERATE{'middle part '@NAME'='@VALUE' endmiddle '} @LAST{'at last '@NAME'->'@VALUE}}";

	private static final String TESTSTR10 = 
        "%EVAL @PROPERTYSET_ITERATE{@FIRST{@NAME' xxx '}@ITERATE{'middle part '@NAME'='@VALUE' endmiddle '}}";

    // Not added to the test list
    private static final String TESTSTR11 =
        "%EVAL @PROPERTYSET_ITERATE{@ITERATE{',\"'@NAME'='@VALUE'\"'}@FIRST{'\"'@NAME'='@VALUE'\"'}}";

	/**
	 * Ten adds in numeric order: with runTests(false) only TESTSTR1 runs, and if, say, TESTSTR4
	 * fails, TESTSTR5 to TESTSTR10 are never tried.
	 */
	static
	{	// Populate testlist
		testlist_.add(TESTSTR1);
    testlist_.add(TESTSTR2);
    testlist_.add(TESTSTR3);
    testlist_.add(TESTSTR4);
    testlist_.add(TESTSTR5);
    testlist_.add(TESTSTR6);
    testlist_.add(TESTSTR7);
    testlist_.add(TESTSTR8);
    testlist_.add(TESTSTR9);
    testlist_.add(TESTSTR10);
	}
	
	// Run all tests on the list, or just run the first test strings
	public void runTests(boolean runalltests)
	{
		// Two-argument form carrying only the object id and ATester's property set, which every
		// construct above iterates over or looks up in.
		ILTPropertyData iltpropdata = new ILTPropertyData(
			ATester.objid_,
			ATester.propertySet_);
		WinParamEvaluator wineval = new WinParamEvaluator( iltpropdata);
		
		System.out.println(" ");
		System.out.println("<Running PropSetIterateTester tests>");
        try
		{
			String testmapstr = null;
			Object[] alltests = testlist_.toArray();
			for( int i=0; i <alltests.length; i++)		
			{	// Run each test
				testmapstr = (String) alltests[i];
		        System.out.println("Original MappingString:");
		        System.out.println("  "+testmapstr);
			
				String result = MappingStringTransformer.process(testmapstr, wineval);
				System.out.println("New Mapping Str:");
				System.out.println("  "+result);

                // False ends the loop after the first string, TESTSTR1.
                if( !runalltests)
                    break;
			}
		}
		catch(VariableSubstitutionException ve )
		{
			// The message is printed and the method returns, so the strings after the failing one
			// produce no output.
			System.out.println(ve.getMessage());
		}
	}
	
	public static void main(String[] args)
	{
		PropSetIterateTester test = new PropSetIterateTester();
		test.runTests(true);
		System.exit(0);
	}
}
