package com.ibm.amw.touchpoint.tools;

import com.ibm.amw.touchpoint.cimom.TSLFactory;

import org.ralraria.wbem.cim.CIMException;
import org.ralraria.wbemcfg.GlobalConfig;

/** Utility class for parsing the MOF definitions.
 *  The main method creates the TSL, which parses the MOF files and stores
 *  the parsed files in the persistence directory.
 */
public class MofParser {

    public static void main(String[] args) throws CIMException {
        // Only the first argument is checked. -help prints usage and exits, -trace turns on trace
        // output, and anything else runs untraced.
        if(args.length != 0 && args[0].equals("-help")) {
            System.out.println("Usage:");
            System.out.println("      -trace to trace");
            System.out.println("      -help to show this help");
            return;
        }

        DefaultTSLTrace trace;

        if(args.length != 0 && args[0].equals("-trace")) {
            trace = new DefaultTSLTrace(true);
        } else {
            trace = new DefaultTSLTrace(false);
        }

        // Creating the TSL does the parsing. A CIMException here ends main before the summary
        // lines are printed.
        TSLFactory.createTSL("", "", trace);

        System.out.println("Parsed the mof files in the directory " +
                GlobalConfig.DIR_MOF);
        System.out.println("Parsed files stored into the " +
                GlobalConfig.persistenceDir + " directory");
    }
}
