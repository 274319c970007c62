package com.ibm.rcp.installhandler.util;

import com.ibm.rcp.installhandler.InstallHandlerMessages;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * The stream processor reads an input stream and logs its contents if FINEST logging is
 * enabled; otherwise it just discards them. It is important to drain these streams so the input
 * and error streams of child processes don't fill up and block the process. Typically there is
 * one stream processor per stream.
 */
public class StreamProcessor extends Thread {

    /** The input stream being processed **/
    private InputStream is;

    /** Name used to identify the stream in the output **/
    private String name;

    /** The class name used when logging. */
    private static final String CLASS_NAME = StreamProcessor.class.getName();

    private static final String PKG_NAME = StreamProcessor.class.getPackage().getName();

    /** The logger object */
    private static Logger LOGGER = Logger.getLogger(PKG_NAME);

    /**
     * Create a new stream processor
     * 
     * @param is the InputStream to process
     */
    public StreamProcessor(InputStream is) {
        // "unknown" labels the logged lines when no name is given.
        this(is, "unknown"); //$NON-NLS-1$
    }

    /**
     * Create a new stream processor
     * 
     * @param is the InputStream to process
     * @param name the name used used to identify this stream if we log its contents
     */
    public StreamProcessor(InputStream is, String name) {
        this.is = is;
        this.name = name;
    }

    /**
     * Process the output from the child process read from the input stream. Log the output on if we
     * have FINEST enabled. If we don't have FINEST enabled read all of the input and toss it
     * forgetting it immediately.
     */
    @Override
    public void run() {
        try {
            // Decodes with the platform default charset. BufferedReader splits lines at \n, \r or
            // \r\n.
            InputStreamReader isr = new InputStreamReader(is);

            BufferedReader br = new BufferedReader(isr);

            // The level is checked once, so changing it while the child runs does not switch
            // between logging and discarding.
            if (LOGGER.isLoggable(Level.FINEST)) {

                String line = null;

                while ((line = br.readLine()) != null) {

                    String message = NLS.bind("Script Output[{0}] = {1}", new Object[] { name, line });  //$NON-NLS-1$

                    LOGGER.logp(Level.FINEST, CLASS_NAME, "run", message);  //$NON-NLS-1$
                }
            } else {
                // not logging, read everything and discard it
                while (br.readLine() != null) {
                    // The body is empty on purpose: reading to end of stream is what keeps the
                    // child's pipe from filling.
                    ;
                }
            }
        } catch (IOException ex) {

            // A read failure ends the thread after one SEVERE log entry. Nothing is rethrown, so
            // the owner only sees the thread finish.
            LOGGER.logp(Level.SEVERE, CLASS_NAME, "run", InstallHandlerMessages.StreamProcessor_ErrorReadingStream, ex);  //$NON-NLS-1$
        }

    }

}
