package com.ibm.rcp.internal.esupport.client.utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * This class runs a process and collects its standard output.
 * 
 *
 */
public class ProgramLauncher {
    private static final String CLASS = ProgramLauncher.class.getName();
    private static final String PKG_NAME = ProgramLauncher.class.getPackage().getName();
    
    public static Logger LOGGER = Logger.getLogger(PKG_NAME);
    
    protected List<String> output = Collections.synchronizedList(new ArrayList<String>());
    
    protected Process process = null;
    
    protected Thread thread = null;
    
    protected StreamProcessor errorGobbler;

    protected StreamProcessor inputGobbler;
    
    protected long timeout = 0;
    
    /**
     * Run command from specified directory.  Command is invoked via Runtime.exec()
     * @param command
     * @param workingDir
     * @param timeout seconds that getOutput waits for the process before destroying it
     */
    public void runCommand(final String command, final String workingDir, final long timeout) throws InterruptedException {
        LOGGER.entering(CLASS, "runCommand");
        
        this.timeout = timeout;
        
        // The launch runs on its own thread, so this method returns before the process exists.
        // process and the readers stay null until that thread sets them.
        thread = new Thread() {
            public void run() {
                try {
                    // Runtime.exec with a single string splits the command on whitespace, so an
                    // argument containing spaces is not kept together.
                    process = Runtime.getRuntime().exec(command, null, new File(workingDir));
                    
                    // Both streams are drained on separate threads so the child does not stall on
                    // a full pipe. Stderr lines are only logged, not kept.
                    errorGobbler = new StreamProcessor(process.getErrorStream(), "stderr", null);
                    
                    inputGobbler = new StreamProcessor(process.getInputStream(), "stdout", output);

                    errorGobbler.start();
                    inputGobbler.start();
                } catch (IOException e) {
                    // On failure process stays null, so cancel does nothing, getOutput returns at
                    // once and the output list stays empty.
                    LOGGER.logp(Level.WARNING, CLASS, "runCommand",
                            NLS.bind(Messages.CWPSA2023E_ExecStandloneProcess, workingDir, command), e);
                }
               
            }
        };

        thread.start();
        
        LOGGER.exiting(CLASS, "runCommand");
    }
    
    /**
     * Return true if the thread that launches the process is no longer running.
     * @return true if the launching thread has finished
     */
    public boolean isDone() {

        LOGGER.entering(CLASS, "isDone");

        // Reports only whether the launch thread has ended, which happens right after the readers
        // start, not whether the process has exited. It is true before runCommand is called.
        boolean ret = true;

        if (thread != null) {
        	ret = !thread.isAlive();
        }
       
        LOGGER.exiting(CLASS, "isDone", ret);

        return ret;
    }
    
    public void cancel() {
        LOGGER.entering(CLASS, "cancel");
        LOGGER.logp(Level.FINEST, CLASS, "cancel", "in Cancel");

        // Cancel by destroying the running process
        if (process != null) {
            // Has no effect if called before the launch thread has created the process.
            process.destroy();
        }
        
        LOGGER.exiting(CLASS, "cancel");
    }

    
    /**
     * Return output from running command
     * 
     * @return list of lines of command output
     */
    public List<String> getOutput() {
        LOGGER.entering(CLASS, "getOutput");

        // Blocks until the process exits, or destroys it once the timeout has passed, then gives
        // each reader up to 5 s to finish. The list returned is a snapshot of the lines the stdout
        // reader has appended so far.
        finishStreamProcessors();
        
        LOGGER.exiting(CLASS, "getOutput");

        synchronized (output) {
            return new ArrayList<String>(output);
        }
    }
    
    protected void finishStreamProcessors() {
        LOGGER.entering(CLASS, "finishStreamProcessors");
        
        try {
            if (process != null) {
                // Waiting for exit first lets the readers reach end of stream. A process still
                // running after the timeout is destroyed. An interrupt here is only logged, and
                // the joins below still run.
                if (process.waitFor(timeout, TimeUnit.SECONDS)) {
                    LOGGER.logp(Level.FINEST, CLASS, "finishStreamProcessors", "Process exit value = " + process.exitValue());
                } else {
                    process.destroy();
                }
            }
        } catch (InterruptedException e) {
            LOGGER.logp(Level.FINEST, CLASS, "finishStreamProcessors", "There may have been an issue waiting for standalone process to end", e);
        } 
        
        try {
            if (errorGobbler != null) {
                // Each join is capped at 5000 ms, so after exit this can wait about 10 s in all.
                // Anything thrown is ignored.
                errorGobbler.join(5000);
            }
        }
        catch (Throwable t) {
            if (t instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        
        try {
            if (inputGobbler != null) {
                inputGobbler.join(5000);
            }
        }
        catch (Throwable t) {
            if (t instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        LOGGER.exiting(CLASS, "finishStreamProcessors");
    }

}
