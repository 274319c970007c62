/*
 * Reads one process stream line by line on its own thread until end of stream, and appends each
 * line to an optional list. ProgramLauncher starts one reader for stdout with its synchronized
 * list and one for stderr with null, so stderr lines are read and dropped. Draining both streams
 * keeps the child process from stalling on a full output pipe.
 */
package com.ibm.rcp.internal.esupport.client.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * This class is used to connect to the error and input streams of a process.
 * Each stream will be gobbled.
 * 
 *
 */
public class StreamProcessor extends Thread {
    private InputStream is;
    private String name;
	/**
	 * When null, lines are consumed but not kept.
	 */
	private List<String> output = null;
    private static final String  CLASS_NAME = StreamProcessor.class.getName();
    private static final String PKG_NAME = StreamProcessor.class.getPackage().getName();
    private static Logger LOGGER = Logger.getLogger(PKG_NAME);

    
    public StreamProcessor(InputStream is, String name, List<String> output)
    {
        this.is = is;
        this.name = name;
        this.output = output;
    }
        
    public void run()
    {
        LOGGER.entering(CLASS_NAME, "run", name);


        try {
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line=null;
            
            // The level is checked once, before the loop, so a change to the log level during the
            // read has no effect on this stream.
            if (LOGGER.isLoggable(Level.FINEST)) {
	            while ( (line = br.readLine()) != null) {                
	            	if (output != null) {
	            		output.add(line);
	                }
	            	String message = NLS.bind("Script Output[{0}] = {1}", this.name, line);
	                LOGGER.logp(Level.FINEST, CLASS_NAME, "run", message);
	            }
            }
            else {
            	 while ( (line = br.readLine()) != null) {                
                 	if (output != null) {
                 		output.add(line);
                     }
            	 }
            }
            
        } catch (IOException ioe) {
            // An IOException ends the read, and lines already added stay in the list.
            LOGGER.logp(Level.SEVERE, CLASS_NAME, "run", "Error reading the stream", ioe);
        }

        LOGGER.exiting(CLASS_NAME, "run", name);
    }  
}
