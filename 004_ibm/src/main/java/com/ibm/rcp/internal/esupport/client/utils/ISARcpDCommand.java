package com.ibm.rcp.internal.esupport.client.utils;

import com.ibm.rcp.core.daemon.RcpDCommand;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * An implementation of an rcpdaemon command to provide an internal entrypoint into ISA Data Collection.
 * 
 */
public class ISARcpDCommand implements RcpDCommand {
    private static final String PKG = ISARcpDCommand.class.getPackage().getName();
    private static final String CLASS = ISARcpDCommand.class.getName();
    private static Logger _logger = Logger.getLogger(PKG);

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.core.daemon.RcpDCommand#execute(java.lang.String[], int, org.eclipse.core.runtime.IConfigurationElement)
     */
    public void execute(String[] params, int index, IConfigurationElement configElem) {
        _logger.entering(CLASS, "execute", (params == null) ? "null" : ((params.length > index) ? params[index] : "")
                + ":: params.length = " + params.length);
        // A null params array ends the command without running a collection.
        if (params == null) {
            _logger.exiting(CLASS, "execute");
            return;
        }
        // A "custom" argument followed by a taxonomy code and a collector selects a specific collection,
        // anything else runs the default collection
        if (params.length >= index + 1) {
            ISARunner runner = null;
            // After index, params[index + 1] is the mode. With "custom", params[index + 2] is the
            // taxonomy code and params[index + 3] the collector, which needs at least index + 4
            // elements. Anything else runs the preference-backed default.
            if (params.length >= index + 4 && params[index + 1].equalsIgnoreCase("custom")) {
                _logger.logp(Level.FINE, CLASS, "execute", "Specific collection Requested with these params: plugin=" + params[index + 2]
                        + " collector=" + params[index + 3]);
                runner = new ISARunner(params[index + 2], params[index + 3]);
            } else {
                _logger.logp(Level.FINE, CLASS, "execute", "Default collection Requested");
                runner = new ISARunner();
            }
            // run blocks until the collection ends and throws IllegalStateException on a thread
            // named "main". A null result after failure or cancel is logged as is.
            String fileName = runner.run();
            _logger.logp(Level.INFO, CLASS, "execute", Messages.CWPSA2012I, fileName);
        }
        _logger.exiting(CLASS, "execute");
    }
}
