/*
 * Provides an OSGi console command, `collectisa`, that runs a data collection and prints where its
 * output file was written. `getHelp` returns the usage text. `_collectisa` reads all console
 * arguments and picks a collection by how many there are. With none it builds the default
 * `ISARunner`; with two it builds one for the given taxonomy and collector. It then blocks on
 * `run()` and reports the file path or an error. The constructor keeps nothing from the
 * `BundleContext`.
 */
package com.ibm.rcp.internal.esupport.client.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.framework.console.CommandInterpreter;
import org.eclipse.osgi.framework.console.CommandProvider;
import org.osgi.framework.BundleContext;

/**
 * The CommandProvider for ISARunner. It allows launching ISA runner from within osgi.
 * See help message for more details.
 * 
 */
public class ISACommandProvider implements CommandProvider {
    private static final String PKG = ISACommandProvider.class.getPackage().getName();
    private static final String CLASS = ISACommandProvider.class.getName();
    private static Logger _logger = Logger.getLogger(PKG);

    public ISACommandProvider(BundleContext context) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.osgi.framework.console.CommandProvider#getHelp()
     */
    public String getHelp() {
        // The 500 is only an initial capacity; the buffer grows if the text is longer.
        StringBuffer sb = new StringBuffer(500);
        sb.append("\n---Collect ISA Product Data---\n");
        sb.append("\tcollectisa - runs the default product collector and system collector\n");
        sb.append("\tcollectisa <product plugin taxonomy code> <collector> - runs the specified product collector \n");
        sb.append("\t ex. collectisa SSKTXQ!8!0 Sametime_Connect_General_Collector\n");

        return sb.toString();
    }

    /**
     * Runs collectisa - Executes Data Collection using default product collector and system collector
     * Runs collectisa <taxonomy> <collectorName> - Executes Data Collection using the
     * specified product collector and system collector.
     * 
     * @param ci the CommandInterpreter
     */
    public void _collectisa(CommandInterpreter ci) throws Exception {

        // All arguments are collected first so that their count can choose the branch below.
        List<String> args = new ArrayList<String>();
        String fileName = null;
        Throwable aThrowable = null;
        StringBuffer sb = new StringBuffer();

        _logger.entering(CLASS, "_collectisa");

        // Keep stuffing the arguments into an array until there are no more
        String arg = null;
        // `nextArgument` returns null once the input is used up; `sb` gathers the arguments, each
        // preceded by a space, only for the log line.
        while ((arg = ci.nextArgument()) != null) {
            args.add(arg);
            sb.append(" " + arg);
        }
        _logger.logp(Level.FINE, CLASS, "_collectisa", "Args passed" + sb.toString());

        // With two arguments, the first is the taxonomy code and the second is the collector name,
        // in that order.
        if (args.size() == 2) {
            _logger.logp(Level.FINE, CLASS, "_collectisa", "2 args passed, going to make custom call");
            String taxonomy = args.get(0);
            String plugin = args.get(1);
            try {
                ISARunner runner = new ISARunner(taxonomy, plugin);
                // `run` blocks until the collection ends. It returns null on failure or
                // cancellation, and it throws `IllegalStateException` on a thread named "main",
                // which the catch below absorbs.
                fileName = runner.run();
            } catch (Exception e) {
                _logger.logp(Level.FINE, CLASS, "_collectisa", "Exception occurred running the isarunner", e);
            }
        } else if (args.size() == 0) {
            _logger.logp(Level.FINE, CLASS, "_collectisa", "0 args passed, going to make default call");
            try {
                ISARunner runner = new ISARunner();
                fileName = runner.run();
            } catch (Exception e) {
                _logger.logp(Level.FINE, CLASS, "_collectisa", "Exception occurred running the isarunner", e);
            }
        } else {
            // Any count other than 0 or 2 gets this message with no collection; `exiting` is
            // logged before the early return so it pairs with `entering`.
            ci.println("collectisa requires either 0 or 2 parameters.");
            _logger.exiting(CLASS, "_collectisa");
            return;
        }

        // A null here covers both a caught exception and a run that returned null.
        if (fileName != null) {
            ci.println("The ISA Collection is complete. The output is located at " + fileName);
        } else {
            ci.println("An error occurred during the isa collection.");
        }

        _logger.exiting(CLASS, "_collectisa");
        return;
    }
}
