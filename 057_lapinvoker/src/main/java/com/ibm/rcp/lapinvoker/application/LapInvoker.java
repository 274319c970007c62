/*
 * Runs a license program in a child JVM and returns that program's exit status. The child is
 * started from two temporary sh scripts, and the status is read back from a third temporary file.
 * The invoker script runs the java command line, then writes its exit status to the result file.
 * The wrapper script either runs the invoker directly or opens it in a terminal window, then polls
 * with ps until the invoker's shell has gone. invoke waits for the wrapper, reads the first line
 * of the result file and parses it as an integer. RC_INVOKE_ERROR or RC_RESULT_ERROR is returned
 * when no usable number is obtained.
 */
package com.ibm.rcp.lapinvoker.application;

import com.ibm.rcp.lapinvoker.internal.messages.Messages;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Invoke LAP jar in a process with a terminal window
 */
public class LapInvoker
{

    /**
     * First line of both generated scripts, so they run under /bin/sh when executed directly after
     * chmod.
     */
    public final static String  SCRIPT_HEADER               = "#!/bin/sh";

    /**
     * Only checked for existence; if a GNOME path and the KDE path both exist, the GNOME terminal
     * wins because invoke tests it first.
     */
    public final static String  GNOME_TERMINAL_PATH         = "/usr/bin/gnome-terminal";
    public final static String  GNOME_TERMINAL_PATH2        = "/opt/gnome/bin/gnome-terminal";
    public final static String  KDE_TERMINAL_PATH           = "/usr/bin/konsole";

    public final static String  COMMAND_TERMINAL            = "uxterm";
    public final static String  COMMAND_TERMINAL_GNOME      = "gnome-terminal";
    public final static String  COMMAND_TERMINAL_KDE        = "konsole";
    public final static String  COMMAND_MAKE_EXECUTABLE     = "chmod +x";

    /**
     * Executable name tried under the JRE bin directory when bin/java is absent; a command path
     * ending with it also triggers the extra JVM arguments in invoke.
     */
    public final static String  JAVA_EXECUTABLE             = "j9";

    /**
     * Relative to the configuration data directory that the application passes as the status
     * directory.
     */
    public final static String  STATUS_FILE_PATH            = "license/status.dat";
    public final static String  LAP_JAR                     = "LAPApp.jar";
    public final static String  LAP_CLASS                   = "com.ibm.lex.lapapp.LAP";
    /**
     * Arguments for the LAP class; FLAG_SILENT with SILENT_VALUE is appended only when invoke is
     * asked to accept the license.
     */
    public final static String  OPTION_TEXT_ONLY            = "-text_only";
    public final static String  FLAG_LICENSE_DIR            = "-l";
    public final static String  FLAG_STATUS_DIR             = "-s";
    public final static String  FLAG_SILENT                 = "-t";
    public final static String  SILENT_VALUE                = "5";

    /**
     * Passed to File.createTempFile, which adds no dot to a suffix without one, so names look like
     * "_lap12345wrapper".
     */
    public final static String  PREFIX                      = "_lap";
    public final static String  SUFFIX_WRAPPER              = "wrapper";
    public final static String  SUFFIX_INVOKER              = "invoker";
    public final static String  SUFFIX_RESULT               = "result";
    public final static String  PID_ERR                     = "pid.err";
    public final static String  PID_OUT                     = "pid.out";

    /**
     * A shell exit status is 0 to 255, so these two codes can never be confused with a status read
     * from the result file.
     */
    public final static int     RC_INVOKE_ERROR             = 1000;
    public final static int     RC_RESULT_ERROR             = 1001;

    /**
     * Exit statuses of the LAP process as read from the result file; the application here only
     * tests for LAP_RESULT_ACCEPTED.
     */
    public final static int     LAP_RESULT_NO_STATUS        = 1;
    public final static int     LAP_RESULT_DECLINED         = 3;
    public final static int     LAP_RESULT_ACCEPTED         = 9;
    public final static int     LAP_RESULT_EXC_LA_FILES     = 11;
    public final static int     LAP_RESULT_EXC_LI_FILES     = 13;
    public final static int     LAP_RESULT_EXC_RECORDING_FILES = 15;
    public final static int     LAP_RESULT_EXC_MISSING_ARGUMENTS = 17;
    public final static int     LAP_RESULT_EXC_INVALID_ARGUMENTS = 18;
    public final static int     LAP_RESULT_PATH_TO_LICENSE_FILES = 19;
    public final static int     LAP_RESULT_PATH_TO_READ_STATUS = 20;
    public final static int     LAP_RESULT_PATH_TO_WRITE_STATUS = 21;

    private static String       CLAZZ_NAME                  = LapInvoker.class.getName();
    private static final String PKG_NAME                    = LapInvoker.class.getPackage().getName();
    private static Logger       logger                      = Logger.getLogger(PKG_NAME);

    /**
     * Appended directly to the bundle directory path, which ends with "/" because the bundle entry
     * "/" is resolved.
     */
    private static String       lapJarFileName              = LAP_JAR;

    /**
     * Replaced by its backquote-escaped form on each invoke call.
     */
    private String              licenseDir;
    private String              statusDir;

    public LapInvoker(String licenseDirectory, String statusDirectory)
    {
        licenseDir = licenseDirectory;
        statusDir = statusDirectory;
    }

    /**
     * With acceptLicense true, the invoker runs in the wrapper's own process with no terminal, and
     * -t 5 is added to the LAP arguments. Otherwise the invoker is shown in a terminal window. The
     * method blocks until the wrapper script ends.
     */
    public int invoke(boolean acceptLicense)
    {
        // Passed on to the child JVM as user.language and user.country, so LAP sees the same
        // locale as this process.
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();

        File gnomeTerminal = new File(GNOME_TERMINAL_PATH);
        File gnomeTerminal2 = new File(GNOME_TERMINAL_PATH2);
        File kdeTerminal = new File(KDE_TERMINAL_PATH);

        boolean isGNOMEShell = false;
        boolean isKDEShell = false;

        // Stays as is unless a number is parsed from the result file: no java executable, an
        // exception, a non-zero wrapper status or an empty result line all return it.
        int returnValue = RC_INVOKE_ERROR;

        if (gnomeTerminal.exists() || gnomeTerminal2.exists())
        {
            // gnome-terminal exists
            isGNOMEShell = true;
        }

        if (kdeTerminal.exists())
        {
            isKDEShell = true;
        }

        Process process = null;

        // Locate the plug-in directory containing the LAP jar file

        String commandLapFileURL = null;

        try
        {
            Bundle lapBundle = Platform.getBundle("com.ibm.rcp.lapinvoker");
            // FileLocator.toFileURL gives a URL for the bundle root on the local file system; the
            // scheme is stripped below to get a plain path.
            URL lapURL = FileLocator.toFileURL(lapBundle.getEntry("/"));

            commandLapFileURL = lapURL.toExternalForm();

            // Example: "file:/opt/app/plugins/lap/" becomes "/opt/app/plugins/lap/", to which the
            // jar name is later appended.
            if (commandLapFileURL.startsWith("file:"))
            {
                commandLapFileURL = commandLapFileURL.replaceFirst("file:", "");
            }
            else if (commandLapFileURL.startsWith("jar:"))
            {
                commandLapFileURL = commandLapFileURL.replaceFirst("jar:", "");
                commandLapFileURL = commandLapFileURL.replaceFirst("!/", "");
            }
        }
        catch (IOException e)
        {
            logger.logp(
                    Level.SEVERE,
                    CLAZZ_NAME,
                    "invoke", //$NON-NLS-1$
                    Messages.bundleNotFoundError, "com.ibm.rcp.lapinvoker"); //$NON-NLS-1$
            return RC_INVOKE_ERROR;
        }

        // Determine path to JRE
        String jreHome = System.getProperty("java.home"); //$NON-NLS-1$
        // Both library files are only tested for existence; j9Lib decides whether -jcl:max and
        // -Xtrace:none are added.
        String javaExe = jreHome + "/bin/java"; //$NON-NLS-1$
        String j9LibFile = jreHome + "/bin/libj9vm23.so"; //$NON-NLS-1$
        String j9LibFile2 = jreHome + "/bin/libj9vm24.so"; //$NON-NLS-1$

        File j9Lib = new File(j9LibFile);
        File j9Lib2 = new File(j9LibFile2);

        File javaFile = new File(javaExe);
        // Falls back to JAVA_EXECUTABLE; if that file is missing too, the whole launch is skipped
        // and RC_INVOKE_ERROR is returned.
        if (!javaFile.exists())
        {
            javaExe = jreHome + "/bin/" + JAVA_EXECUTABLE; //$NON-NLS-1$
            javaFile = new File(javaExe);
        }

        // Escape backquote characters in the paths
        String jreHomeMod = jreHome.replaceAll("`", "\\\\`"); //$NON-NLS-1$ //$NON-NLS-2$
        // These paths end up inside double quotes in a sh script, where a backquote starts command
        // substitution. The regex replacement "\\\\`" yields a backslash before each backquote,
        // e.g. "/opt/a`b" becomes "/opt/a\`b".
        String javaExeMod = javaExe.replaceAll("`", "\\\\`"); //$NON-NLS-1$ //$NON-NLS-2$
        String lapFileMod = commandLapFileURL.replaceAll("`", "\\\\`"); //$NON-NLS-1$ //$NON-NLS-2$
        licenseDir = licenseDir.replaceAll("`", "\\\\`"); //$NON-NLS-1$ //$NON-NLS-2$

        if (javaFile.exists())
        {

            // Add commands
            String[] command = null;
            ArrayList<String> commands = new ArrayList<String>();
            ArrayList<String> arguments = new ArrayList<String>();

            // Paths are wrapped in double quotes here because the list is later joined with plain
            // spaces, and a path containing spaces would otherwise split into several words.
            arguments.add("\"" + javaExeMod + "\""); //$NON-NLS-1$ //$NON-NLS-2$

            // Pass in language and country
            if (language != null && language.trim().length() > 0)
            {
                arguments.add("-Duser.language=" + language); //$NON-NLS-1$
            }
            if (country != null && country.trim().length() > 0)
            {
                arguments.add("-Duser.country=" + country); //$NON-NLS-1$
            }

            // Specific J9 commands
            if (javaExeMod.endsWith(JAVA_EXECUTABLE))
            {
                arguments.add("-Djava.home=" + "\"" + jreHomeMod + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                if (j9Lib.exists())
                {
                    arguments.add("-jcl:max"); //$NON-NLS-1$
                    arguments.add("-Xtrace:none"); //$NON-NLS-1$
                }
                arguments.add("-Xint"); //$NON-NLS-1$
            }

            arguments.add("-cp"); //$NON-NLS-1$

            // Classpath is the bundle directory plus jar name, e.g.
            // "/opt/app/plugins/lap/LAPApp.jar" in quotes.
            arguments.add("\"" + lapFileMod + lapJarFileName + "\""); //$NON-NLS-1$ //$NON-NLS-2$

            arguments.add(LAP_CLASS);

            arguments.add(OPTION_TEXT_ONLY);

            arguments.add(FLAG_LICENSE_DIR);
            arguments.add("\"" + licenseDir + "\""); //$NON-NLS-1$ //$NON-NLS-2$

            arguments.add(FLAG_STATUS_DIR);
            arguments.add("\"" + statusDir + "\""); //$NON-NLS-1$ //$NON-NLS-2$

            if (acceptLicense)
            {
                arguments.add(FLAG_SILENT);
                arguments.add(SILENT_VALUE);
            }

            String[] arrayArgs = new String[arguments.size()];
            arguments.toArray(arrayArgs);

            // The whole argument list becomes one shell line, the single element of command, which
            // is written verbatim into the invoker script.
            commands.add(stringArrayToString(arrayArgs));

            command = new String[commands.size()];
            commands.toArray(command);

            // Create LAP wrapper and invoker files
            try
            {
                // Five empty files in the default temp directory. The pid files only catch the
                // output of the ps polling, keeping it off the wrapper's own output.
                File wrapperFile = File.createTempFile(PREFIX, SUFFIX_WRAPPER);
                File invokerFile = File.createTempFile(PREFIX, SUFFIX_INVOKER);
                File resultFile = File.createTempFile(PREFIX, SUFFIX_RESULT);
                File pidErrorFile = File.createTempFile(PREFIX, PID_ERR);
                File pidOutFile = File.createTempFile(PREFIX, PID_OUT);

                String terminal = null;
                String terminalArgs = null;
                // Each variant runs the invoker by absolute path; the uxterm variant wraps it with
                // an echo so an empty line precedes the output, and sets an empty title with -T.
                if (isGNOMEShell)
                {
                    terminal = COMMAND_TERMINAL_GNOME;
                    terminalArgs = "-t \"\" -e " + invokerFile.getAbsolutePath(); //$NON-NLS-1$
                }
                else if (isKDEShell)
                {
                    terminal = COMMAND_TERMINAL_KDE;
                    terminalArgs = "-e " + invokerFile.getAbsolutePath(); //$NON-NLS-1$
                }
                else
                {
                    terminal = COMMAND_TERMINAL;
                    // Print an empty line before running the invoker
                    terminalArgs = "-T \"\" -e \"echo;" + invokerFile.getAbsolutePath() + "\""; //$NON-NLS-1$ //$NON-NLS-2$
                }

                logger.logp(
                        Level.FINE,
                        CLAZZ_NAME,
                        "invoke", //$NON-NLS-1$
                        Messages.createWrapper,
                        wrapperFile);

                // Wrapper script: start the invoker and wait until its shell has ended
                BufferedWriter scriptWriter = new BufferedWriter(new FileWriter(
                        wrapperFile));
                scriptWriter.write(SCRIPT_HEADER);
                scriptWriter.newLine();
                scriptWriter.write("export LANG=en_US.UTF-8"); //$NON-NLS-1$

                scriptWriter.newLine();
                // Run directly, the invoker finishes before the next line of the wrapper. Either
                // way, the polling below waits on the invoker's own shell process rather than on
                // the terminal command.
                if (acceptLicense)
                {
                    scriptWriter.write(invokerFile.getAbsolutePath());
                }
                else
                {
                    scriptWriter.write(terminal + " " + terminalArgs); //$NON-NLS-1$
                }
                scriptWriter.newLine();
                scriptWriter.write("sleep 1");
                scriptWriter.newLine();
                // After a one-second pause for the invoker to start, takes the second ps -ef
                // column, the PID, of lines that contain both the invoker path and /bin/sh.
                scriptWriter.write("pid=`ps -ef | egrep " +
                        invokerFile.getAbsolutePath() +
                        " | grep /bin/sh | awk '{print $2}'`");
                scriptWriter.newLine();
                scriptWriter.write("sleep 1");
                scriptWriter.newLine();
                scriptWriter.write("rc=0");
                scriptWriter.newLine();
                // ps -p exits 0 while the PID exists, so the loop checks once a second and ends
                // when the invoker shell has exited.
                scriptWriter.write("while [ $rc -eq 0 ]");
                scriptWriter.newLine();
                scriptWriter.write("do");
                scriptWriter.newLine();
                scriptWriter.write(" sleep 1");
                scriptWriter.newLine();
                scriptWriter.write(" ps -p $pid >" + pidOutFile.getAbsolutePath() +
                        " 2>" + pidErrorFile.getAbsolutePath());
                scriptWriter.newLine();
                scriptWriter.write(" rc=$?");
                scriptWriter.newLine();
                scriptWriter.write("done");
                scriptWriter.newLine();

                scriptWriter.flush();
                scriptWriter.close();

                // Write script to execute the command and store its exit code
                logger.logp(
                        Level.FINE,
                        CLAZZ_NAME,
                        "invoke", //$NON-NLS-1$
                        Messages.createInvoker,
                        invokerFile);

                scriptWriter = new BufferedWriter(new FileWriter(invokerFile));

                scriptWriter.write(SCRIPT_HEADER);
                scriptWriter.newLine();
                scriptWriter.write(stringArrayToString(command));
                scriptWriter.newLine();
                // $? must be captured on the line right after the java command, before echo
                // overwrites it; the value goes both to the result file and to standard output.
                scriptWriter.write("RETURN_VALUE=$?");
                scriptWriter.newLine();
                scriptWriter.write("echo $RETURN_VALUE > " + resultFile.getAbsolutePath());
                scriptWriter.newLine();
                scriptWriter.write("echo $RETURN_VALUE");
                scriptWriter.newLine();
                scriptWriter.flush();
                scriptWriter.close();

                // Make scripts executable
                logger.logp(
                        Level.FINE,
                        CLAZZ_NAME,
                        "invoke", //$NON-NLS-1$
                        Messages.makeExecutable);

                // waitFor makes sure each chmod has finished before the wrapper is executed, since
                // exec relies on the executable bit and the #! header.
                Process chmod1 = Runtime.getRuntime().exec(COMMAND_MAKE_EXECUTABLE +
                        " " +
                        wrapperFile.getAbsolutePath()); //$NON-NLS-1$
                chmod1.waitFor();

                Process chmod2 = Runtime.getRuntime().exec(COMMAND_MAKE_EXECUTABLE +
                        " " +
                        invokerFile.getAbsolutePath()); //$NON-NLS-1$
                chmod2.waitFor();

                // Execute script
                logger.logp(
                        Level.INFO,
                        CLAZZ_NAME,
                        "invoke", //$NON-NLS-1$
                        Messages.startWrapper);

                process =
                        Runtime.getRuntime().exec(
                                wrapperFile.getAbsolutePath());

                try
                {
                    Thread.sleep(2000);
                }
                catch (InterruptedException e)
                {
                    // ignore
                }

                // Wait until wrapper process ends
                process.waitFor();

                // This is the wrapper's own status; the loop's last command is the rc assignment,
                // so it is normally 0. LAP's status comes only from the result file.
                int retCode = process.exitValue();

                logger.logp(
                        Level.INFO,
                        CLAZZ_NAME,
                        "invoke", //$NON-NLS-1$
                        Messages.endWrapper);
                System.out.println(wrapperFile.getAbsolutePath() + " $?=" +
                        retCode);

                logger.logp(
                        Level.FINE,
                        CLAZZ_NAME,
                        "invoke", //$NON-NLS-1$
                        Messages.waitForRead,
                        resultFile);

                // Wait before reading the result
                try
                {
                    Thread.sleep(2000);
                }
                catch (InterruptedException e)
                {
                    // ignore
                }

                // Read the result from the result script
                if (retCode == 0)
                {
                    logger.logp(
                            Level.INFO,
                            CLAZZ_NAME,
                            "invoke", //$NON-NLS-1$
                            Messages.readResult,
                            resultFile);

                    BufferedReader reader = new BufferedReader(new FileReader(
                            resultFile));
                    // Only the first line counts. "9" parses to LAP_RESULT_ACCEPTED; a file still
                    // empty from createTempFile gives null, leaving RC_INVOKE_ERROR.
                    String resultLine = reader.readLine();

                    logger.logp(
                            Level.FINE,
                            CLAZZ_NAME,
                            "invoke", //$NON-NLS-1$
                            Messages.resultValue,
                            resultLine);

                    reader.close();

                    if (resultLine != null && resultLine.trim().length() > 0)
                    {
                        try
                        {
                            returnValue = Integer.parseInt(resultLine.trim());
                            logger.logp(
                                    Level.FINE,
                                    CLAZZ_NAME,
                                    "invoke", //$NON-NLS-1$
                                    Messages.deleteInvokerFiles);

                            // The temporary files are removed only after a number has been parsed;
                            // on every other path they stay in the temp directory.
                            pidErrorFile.delete();
                            pidOutFile.delete();
                            wrapperFile.delete();
                            invokerFile.delete();
                            resultFile.delete();
                        }
                        catch (NumberFormatException e)
                        {
                            // A line such as "abc" cannot be parsed and maps to RC_RESULT_ERROR.
                            returnValue = RC_RESULT_ERROR;
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Every exception, including ones from the script writers or the process calls,
                // ends here and leaves returnValue as it was.
                logger.logp(
                        Level.SEVERE,
                        CLAZZ_NAME,
                        "invoke", Messages.invokeError, //$NON-NLS-1$
                        e.toString() + " -- " + e.getLocalizedMessage()); //$NON-NLS-1$
            }
        }

        logger.logp(
                Level.INFO,
                CLAZZ_NAME,
                "invoke", Messages.resultValue, //$NON-NLS-1$
                String.valueOf(returnValue));

        return returnValue;
    }

    /**
     * Joins with single spaces and adds no quoting, so callers must quote values first; {"a", "b
     * c"} gives "a b c", and an empty array gives "".
     */
    private String stringArrayToString(String[] array)
    {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < array.length; i++)
        {
            if (i > 0)
            {
                result.append(' ');
            }
            result.append(array[i]);
        }
        return result.toString();
    }
}
