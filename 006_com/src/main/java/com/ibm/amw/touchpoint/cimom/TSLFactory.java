/*
 * Builds the TSL for the touchpoint. It installs the supplied TSLTrace in both trace holders,
 * loads the global configuration, and creates a CimomTSL on the local root namespace. It then
 * compiles each .mof file found in the configured MOF directory into that TSL, with deletion
 * enabled.
 */
package com.ibm.amw.touchpoint.cimom;

import com.ibm.amw.touchpoint.cimom.ifc.CimomTSL;
import com.ibm.amw.touchpoint.ilt.TSL;
import com.syrerio.javautils.Trace;

import java.io.File;
import java.io.FilenameFilter;

import org.ralraria.wbem.cim.CIMException;
import org.ralraria.wbem.cim.CIMNameSpace;
import org.ralraria.wbemcfg.GlobalConfig;

public class TSLFactory  
{


	private final static String COPYRIGHT = "Licensed Materials - Property of IBM\n" +
	"Product ID = 5724-C04\n" +
	"(C) Copyright IBM Corp. 2003. All Rights Reserved.\n" +
	"US Government Users Restricted Rights - Use, duplication or\n" +
	"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";


	private TSLFactory()
	{
	}

	public static TSL createTSL(String id, String resModelCategory, TSLTrace trace) throws CIMException
	{
		TSLTraceImpl.init(trace);
		ITM511TraceImpl.init(trace);
		// Must follow ITM511TraceImpl.init, since getInstance returns null before it.
		Trace.init(ITM511TraceImpl.getInstance());
		
	    // Runs before CimomTSL is constructed here and before loadMofs reads GlobalConfig.DIR_MOF.
	    GlobalConfig.load();
	    
	    CIMNameSpace clientNameSpace = new CIMNameSpace("localhost", "root");
		TSL tsl =  new CimomTSL(clientNameSpace, id, resModelCategory, trace);
		loadMofs(tsl);
		return tsl;
	}

	/**
	 * Loads every MOF file found in the configured MOF directory, deleting each one once parsed.
	 */
	private static void loadMofs(TSL tsl) throws CIMException
	{
		TSLTrace tsltrace = TSLTraceImpl.getInstance();
		tsltrace.entry(TSLTrace.DEBUG_MAX, TSLFactory.class.getName(), "loadMofs", tsl);
		File mofdir = new File(GlobalConfig.DIR_MOF);
		tsltrace.traceMsg(TSLTrace.DEBUG_MAX, TSLFactory.class.getName(), "loadMofs", "Parsing the directory {0}", mofdir);
		FilenameFilter filter = new FilenameFilter()
		{
			public boolean accept(File dir, String name)
			{
				// The suffix test is case-sensitive: "a.mof" passes, while "a.MOF" and "a.mof.bak"
				// do not; a directory named "x.mof" is skipped.
				return (name.endsWith(".mof")) && !(new File(dir, name).isDirectory());
			}
		};
		try
		{
			File[] list = mofdir.listFiles(filter);
			// listFiles returns null when the path is missing, is not a directory or cannot be
			// read; that case is only traced, not treated as an error.
			if(list != null)
			{
				for (int i = 0; i < list.length; i++)
				{
					// A CIMException from any file ends the loop and propagates, leaving later
					// files unparsed and the exit trace unwritten.
					tsl.loadMof(list[i].getPath(), true);
				}
			}
			else
			{
				tsltrace.traceMsg(TSLTrace.DEBUG_MAX, TSLFactory.class.getName(), "loadMofs", "the directory {0} does not exist", GlobalConfig.DIR_MOF);
			}
		}
		catch (SecurityException se)
		{
			tsltrace.traceException(TSLFactory.class.getName(), "loadMofs", "Unable to access the " + GlobalConfig.DIR_MOF + " directory", se);
			throw new CIMException(se.getMessage());
		}
		tsltrace.exit(TSLTrace.DEBUG_MAX, TSLFactory.class.getName(), "loadMofs");
	}

}
