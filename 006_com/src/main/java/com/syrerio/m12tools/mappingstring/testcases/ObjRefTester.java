/*
 * Checks that an @OBJECT_REFERENCE mapping string is transformed when the evaluator is built from
 * enumerated-instance data rather than property data. The static block fills testlist_; runTests
 * wraps ATester's class name, parameter set and object id together with the local objRef_ string
 * in an ILTEnumInstData, builds one WinParamEvaluator from it and passes each listed string to
 * MappingStringTransformer.process. Each input and result is printed; a
 * VariableSubstitutionException stops the loop and only its message is shown.
 */
package com.syrerio.m12tools.mappingstring.testcases;

import com.syrerio.m12tools.mappingstring.MappingStringTransformer;
import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.evaluator.WinParamEvaluator;
import com.syrerio.m12tools.mappingstring.parser.MSParser;
import com.syrerio.m12tools.mappingstring.utils.ILTEnumInstData;

import java.util.Vector;

public class ObjRefTester extends ATester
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
                "src/com/syrerio/m12tools/mappingstring/testcases/ObjRefTester.java, " +
                "wmf_tools, wmf_tools_dev";    
	//<------------------------------------------------------------------------

  private static MSParser parser_ = null;
	/**
	 * Shared by all instances and filled once at class load; entries run in the order they were
	 * added.
	 */
	private static Vector testlist_ = new Vector();
	/**
	 * Fixed value handed to ILTEnumInstData as its fourth argument; any change here changes what
	 * the evaluator is given for this test.
	 */
	private static String objRef_ = "anObjectReferenceString";

	// TEST STRINGS
	private static final String TESTSTR1 = 
    "%eval \"ls \" @OBJECT_REFERENCE";

	static
	{	// Populate testlist
		testlist_.add(TESTSTR1);
	}
	
	// Run all tests on the list, or just run the first test strings
	public void runTests(boolean runalltests)
	{
		// Argument order is class name, parameter set, null, object reference, object id; the
		// third slot is passed as null here.
		ILTEnumInstData enumdata = new ILTEnumInstData(
                        ATester.cimClassName_,
                        ATester.paramSet_, 
                        null,
                        objRef_,
                        ATester.objid_);
		// One evaluator serves every string in the loop, so all tests see the same
		// enumerated-instance data.
		WinParamEvaluator wineval = new WinParamEvaluator(enumdata);
		
		System.out.println(" ");
		System.out.println("<Running ObjRefTester tests>");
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

                // Stops after the first string when runalltests is false; with one entry in the
                // list, both settings run the same single test.
                if( !runalltests)
                    break;
			}
		}
		catch(VariableSubstitutionException ve )
		{
			// Printing only the message keeps runTests from throwing, so the next tester in a
			// combined run still starts.
			System.out.println(ve.getMessage());
		}
	}
	
	public static void main(String[] args)
	{
		ObjRefTester test = new ObjRefTester();
		// Passes false, which here still runs everything because testlist_ holds a single string.
		test.runTests(false);
		
		System.exit(0);
	}
}
