/*
 * Runs at JVM shutdown to clear the workspace's launch marker, write a short stop record and, when
 * asked to, start the platform again. run() first deletes the marker: the .pipe file on win32, and
 * otherwise the sid through SidStore. It then execs the stored command line if the rcp.restart
 * property is true. Every message goes through log(), which opens workspace/logs/shutdown.log on
 * first use; run() closes that writer in its finally block.
 */
package com.ibm.rcp.core.internal.launcher;

import com.ibm.rcp.core.internal.sid.LaunchInfo;
import com.ibm.rcp.core.internal.sid.SidStore;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShutDownHook extends Thread {

    /**
     * Read once when the class loads; when false, only forced or untimestamped messages reach the
     * log file.
     */
    private static final boolean debug = Main.getDebug();

    private static final String RCP_DIR = "rcp";

    private static final String MAC_RESTARTCOMMAND_HEAD = "macrestart.sh";

    private static final String OPEN_COMMAND = "open";

    private static final String OPEN_COMMAND_APP_OPTION = "-a";

    private static final String OPEN_COMMAND_ARG_OPTION = "--args";

    private static final String PID_ENVNAME = "PID";

    LaunchInfo info = null;

    /**
     * Workspace directory; it holds both the .pipe marker and the logs folder used by log().
     */
    File ws = null;

    PrintWriter logWriter = null;

    /**
     * The full restart command line, where element 0 is the program; it is handed to exec as a
     * String array.
     */
    List args;

    String os;

    public ShutDownHook(String name, LaunchInfo info, List args, String os)
    {
        super(name);
        this.info = info;
        // info must not be null, since it is dereferenced here.
        ws = info.getWorkspace();
        this.args = args;
        this.os = os;
    }

    /**
     * run the Thread
     */
    public void run()
    {
        log(new Date() + " : running ShutDownHook ...");
        try {

            // get the sid file and delete
            try {
                // A null os throws here; the catch below swallows it, so cleanup is skipped but
                // restart is still tried.
                if (os.equals("win32")) {
                    new File(ws, ".pipe").delete();
                    log(new Date() + " : ShutDownHook : deleted .pipe file.");
                } else {

                    SidStore store = SidStore.createStore(info);

                    store.deleteSid();
                    log(new Date() + " : ShutDownHook : deleted sid file.");
                }
                // Logged whether or not debug is set, because noTimestamp forces output; it is
                // reached only if the deletion did not throw.
                log("Stopped cleanly " + new Date(), false, true);
            }
            catch (Exception e) {
                // failures while cleaning up are ignored
            }

            String restart = System.getProperty("rcp.restart");

            try {
                // The property is compared case-insensitively, so "TRUE" triggers a restart and
                // "yes" does not; an empty args list never does.
                if (restart != null && restart.equalsIgnoreCase("true")
                                && args.size() > 0) {
                    log(new Date() + " : ShutDownHook : "
                                    + "exec()'ing restart of platform...");
                    // exec does not wait for the child, so the new process starts while this JVM
                    // is still exiting.
                    Runtime.getRuntime().exec((String[]) args.toArray(new String[0]));
                }
            }
            catch (IOException ioe) {
                // Forced, so a failed restart is recorded even without debug.
                log(new Date() + " : ShutDownHook : "
                                + "exception while attempting platform "
                                + "restart: " + ioe, true);
            }
        }
        finally {
            if (logWriter != null) {
                logWriter.close();
            }
        }
    }

    private void log(String msg) {
        log(msg, false);
    }

    private void log(String msg, boolean force) {
        log(msg, force, false);
    }

    private void log(String msg, boolean force, boolean noTimestamp) {
        // noTimestamp works as a third force flag here.
        if (debug || force || noTimestamp) {
            if (logWriter == null) {
                try {
                    File sysDir = new File(ws, "logs");
                    File logFile = new File(sysDir, "shutdown.log");
                    // Opened in append mode with autoflush, so each message is flushed as it is
                    // written. If logs/ does not exist the open fails, the error goes to stderr
                    // and the message is lost, and logWriter stays null so the next call tries
                    // again.
                    logWriter = new PrintWriter(new FileWriter(
                                    logFile.getCanonicalPath(), true), true);
                }
                catch (IOException e) {
                    System.err.println(getClass().getName()
                                    + ".log():exception while creating log stream: "
                                    + e);
                }
            }
            if (logWriter != null) {
                logWriter.println(msg);
            }
        }
    }

    private String[] getMac106RestartCommand() throws IOException {
        List restartCommnads = new ArrayList();

        String rcpHome = InternalUtils.getRCPHome().getCanonicalPath();
        rcpHome = rcpHome.concat(File.separator);

        restartCommnads
                        .add(rcpHome + RCP_DIR + File.separator + MAC_RESTARTCOMMAND_HEAD);
        restartCommnads.add(OPEN_COMMAND);
        restartCommnads.add(OPEN_COMMAND_APP_OPTION);
        restartCommnads.add(InternalUtils.getMacApp());

        if (args.size() > 1) {
            restartCommnads.add(OPEN_COMMAND_ARG_OPTION);
            for (int i = 1; i < args.size(); i++) {
                String arg = (String) args.get(i);

                if (arg.indexOf(" ") != -1) {
                    arg = "\"" + arg + "\"";
                }
                restartCommnads.add(arg);
            }
        }
        log(new Date()
                        + "ShutDownHook : restart platform in mac 10.6 by command:"
                        + restartCommnads, false, true);
        return (String[]) restartCommnads.toArray(new String[0]);
    }
}
