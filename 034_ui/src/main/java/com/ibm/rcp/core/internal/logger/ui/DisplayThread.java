/*
 * Shows the runtime's log or trace file in a browser window when run, choosing between them by the
 * command id given to the constructor. The file paths come from the system.log.file and
 * system.trace.file properties. An XML file is first copied to a hidden temporary file in the log
 * directory, the copy is closed with a footer tag, and that copy is displayed; any other file is
 * displayed in place. All instances share one static BrowserViewer created on first use, and the
 * static shutdown closes its window and deletes both temporary files. Failures and empty files are
 * reported through the static dialog helpers, which also write to the package logger.
 */
package com.ibm.rcp.core.internal.logger.ui;

import com.ibm.rcp.internal.shared.browser.BrowserViewer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class DisplayThread implements Runnable {
    /**
     * Command id chosen at construction; run compares it against the log command id.
     */
    String _id;

    public DisplayThread() {

    }
    
    public DisplayThread(String id) {
        this._id = id;
    }
    
    @Override
    public void run() {
        // The match ignores case, and any id other than the log command id falls through to the
        // trace viewer, not only the trace id.
        try {
            /* 
             * The handler passes in the command id, which selects either the log viewer or the trace viewer
             */
            if(this._id.compareToIgnoreCase("com.ibm.rcp.core.internal.logger.ui.log") == 0) {
                _logger.logp(Level.FINE, CLASS, "run", "calling displayLog()");
                displayLog();
            }
            else {
                _logger.logp(Level.FINE, CLASS, "run", "calling displayTrace()");
                displayTrace();
            }
    
        } catch(Exception e) {
            // Any exception from either viewer path, runtime ones included, ends here and is shown
            // with the generic error text.
            DisplayThread.displayError(Messages.CWPLR0002E, e);
        }

    }

    /**
     * Validates the log path, then shows either a closed XML copy or the file itself; each failure
     * becomes a dialog instead of an exception reaching run.
     */
    public void displayLog() {
        _logger.entering(CLASS, "displayLog");
        // Create a browserViewer if there isn't already one that was created
        if(browserViewer == null) {
            browserViewer = new BrowserViewer();
        }
        
        // Flushing both console streams pushes any buffered output out before the file is read.
        System.err.flush();
        System.out.flush();
        if (isValidFile(SYSTEM_LOG_FILE)) {
            _logger.logp(Level.FINE, CLASS, "displayLog", "System log file {0} is valid", SYSTEM_LOG_FILE);
            // check if the file is in xml format
            if(SYSTEM_LOG_FILE.endsWith("xml")) {
                // The XML test is a plain suffix match on the path, so system.xml qualifies and
                // any other suffix is shown unconverted.
                _logger.logp(Level.FINE, CLASS, "disaplyLog", "System log file is XML");
                //copy the log to an xml file to view
                try {
                    // The copy goes to LOG_URL, a hidden file beside the log, so the live log file
                    // itself is never written to.
                    File targetFile = new File(LOG_URL); 
                    copyFile(new File(SYSTEM_LOG_FILE), targetFile);
                    // Don't create the viewer if the log file is empty
                    if(targetFile.length() > 0) {
                        // The footer is appended only after the copy is complete, so the viewer
                        // gets a closed root element.
                        appendCBEClosingTag(targetFile);
                        _logger.logp(Level.FINE, CLASS, "displayLog", "Calling browser with URL: {0}", LOG_URL);
                        browserViewer.displayContents(Messages.browserTitle, LOG_URL);
                    }
                    else {
                        // An empty copy means an empty log, so an information dialog replaces the
                        // viewer.
                        DisplayThread.displayInfo(Messages.CWPLR0006I);
                    }
                    
                } catch (IOException e) {
                    // There was an exception while attempting to copy
                    DisplayThread.displayError(NLS.bind(Messages.CWPLR0004E, SYSTEM_LOG_FILE), e);
                }
            }
            else {
                // The current log file is not XML, just display with the Browser
                browserViewer.displayContents(Messages.browserTitle, SYSTEM_LOG_FILE);
            }
        }
        else {
            // Reached when the log directory is unknown or the log path is unset, empty or
            // missing; with no exception attached, a plain message dialog is used.
            DisplayThread.displayError(NLS.bind(Messages.CWPLR0004E, SYSTEM_LOG_FILE), null);
        }
        _logger.exiting(CLASS, "displayLog");
    }

    /**
     * Same flow as displayLog, but with the trace file, its temporary copy TRACE_URL and the
     * trace-specific messages.
     */
    public void displayTrace() {
        _logger.entering(CLASS, "displayTrace");
        // Create a browserViewer if there isn't already one that was created
        if(browserViewer == null) {
            browserViewer = new BrowserViewer();
        }
        
        System.err.flush();
        System.out.flush();
        if (isValidFile(SYSTEM_TRACE_FILE)) {
            _logger.logp(Level.FINE, CLASS, "displayTrace", "System trace file {0} is valid", SYSTEM_TRACE_FILE);
            // check if the file is in xml format
            if(SYSTEM_TRACE_FILE.endsWith("xml")) {
                _logger.logp(Level.FINE, CLASS, "displayTrace", "System trace file is XML");
                //copy the log to an xml file to view
                try {
                    File targetFile = new File(TRACE_URL); 
                    copyFile(new File(SYSTEM_TRACE_FILE), targetFile);
                    // An empty trace copy shows CWPLR0007I instead of opening the viewer.
                    if(targetFile.length() > 0) {
                        appendCBEClosingTag(targetFile);
                        _logger.logp(Level.FINE, CLASS, "displayTrace", "Calling browser with URL: {0}", TRACE_URL);
                        browserViewer.displayContents(Messages.browserTitle, TRACE_URL);
                    }
                    else {
                        DisplayThread.displayInfo(Messages.CWPLR0007I);
                    }
                    
                } catch (IOException e) {
                    // There was an exception while attempting to copy
                    DisplayThread.displayError(NLS.bind(Messages.CWPLR0005E, SYSTEM_TRACE_FILE), e);
                }
            }
            else {
                // The current log file is not XML, just display with the Browser
                browserViewer.displayContents(Messages.browserTitle, SYSTEM_TRACE_FILE);
            }
        }
        else {
            DisplayThread.displayError(NLS.bind(Messages.CWPLR0005E, SYSTEM_TRACE_FILE), null);
        }
        _logger.exiting(CLASS, "displayTrace");
    }

    /**
     * Returns false whenever LOG_DIR is null, because the temporary copy paths are built from it.
     * Otherwise the name must be non-empty and name a path that exists.
     */
    private boolean isValidFile(String filename) {
        if (LOG_DIR == null)
            return false;
        else if (filename == null || filename.length() <= 0 || !new File(filename).exists())
            return false;
        else
            return true;
    }

    /**
     * Append mode keeps the copied content and adds CBE_FOOTER after it; FileWriter uses the
     * platform default encoding.
     */
    private void appendCBEClosingTag(File xmlLogFile) throws IOException {
        FileWriter fw = new FileWriter(xmlLogFile, true);
        fw.write(CBE_FOOTER);
        fw.close();
    }

    /**
     * Derives the temporary-file directory from the log path, or from the trace path only when the
     * log property is unset or empty. With / as separator, /opt/app/logs/system.xml gives
     * /opt/app/logs. If the chosen path has no separator, or only a leading one as in /system.xml
     * where the index is 0, it returns null without trying the other property.
     */
    private static String getLogDir() {
        String logDir;
        if (SYSTEM_LOG_FILE != null && SYSTEM_LOG_FILE.length() > 0) {
            logDir = SYSTEM_LOG_FILE;
            int index = logDir.lastIndexOf(File.separator);
            if (index > 0){
                _logger.logp(Level.FINE, CLASS, "getLogDir", "Returning string {0}", logDir.substring(0, index));
                return logDir.substring(0, index);
            }
        } else if (SYSTEM_TRACE_FILE != null && SYSTEM_TRACE_FILE.length() > 0) {
            logDir = SYSTEM_TRACE_FILE;
            int index = logDir.lastIndexOf(File.separator);
            if (index > 0){
                _logger.logp(Level.FINE, CLASS, "getLogDir", "Returning string {0}", logDir.substring(0, index));
                return logDir.substring(0, index);
            }
        }
        _logger.logp(Level.FINE, CLASS, "getLogDir", "Returning null");
        return null;
    }

    /**
     * Closes the viewer's shell if the browser still exists, then deletes whichever temporary
     * copies exist; browserViewer itself is not cleared.
     */
    public static void shutdown() {
        _logger.entering(CLASS, "shutdown");
        // Close out the log viewer if it was opened
        Browser _browser = browserViewer != null ? browserViewer.getBrowser() : null;
        if (_browser == null || _browser.isDisposed() == true) {
            _logger.logp(Level.FINE, CLASS, "shutdown", "browser is null or disposed");
        }
        else {
            Shell shell = _browser.getShell();
            if (shell != null && shell.isDisposed() == false) {
                _logger.logp(Level.FINE, CLASS, "shutdown", "Closing browser shell");
                shell.close();
            }
        }
        /*
         * Remove the viewers' temporary files if they were created
         */
        File tempLogFile = new File(LOG_URL);
        // Any file found at LOG_URL or TRACE_URL is deleted, whether or not this session created
        // it.
        if (tempLogFile.exists()) {
            _logger.logp(Level.FINE, CLASS, "shutdown", "log viewer tempfile exists, deleting {0}", tempLogFile.getAbsolutePath());
            tempLogFile.delete();
        }
        File tempTraceFile = new File(TRACE_URL);
        if (tempTraceFile.exists()) {
            _logger.logp(Level.FINE, CLASS, "shutdown", "trace viewer tempfile exists, deleting {0}", tempTraceFile.getAbsolutePath());
            tempTraceFile.delete();
        }
        _logger.exiting(CLASS, "shutdown");
    }

    /**
     * Copies sourceFile byte for byte into targetFile, replacing earlier content; opening the
     * FileOutputStream creates or truncates the target whichever branch above ran.
     */
    private void copyFile(File sourceFile, File targetFile) throws IOException {
        _logger.entering(CLASS, "copyFile");
        // Delete target file if it exists
        if (targetFile.exists()) {
            _logger.logp(Level.FINE, CLASS, "copyFile", "destination file exists, deleting {0}", targetFile);
            targetFile.delete();
        }
        else {
            _logger.logp(Level.FINE, CLASS, "copyFile", "destination does not exist, creating {0}", targetFile);
            targetFile.createNewFile();
        }
        InputStream in = null;
        OutputStream out = null;
        try { 
            in = new FileInputStream(sourceFile);
            out = new FileOutputStream(targetFile);
            byte[] buf = new byte[1024];
            // Copy out to tempfile for viewer
            int len;
            // read returns -1 at end of file, which stops the loop; len tells how many bytes of
            // buf are valid for the write.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.flush();
        } finally {
            // The streams are closed here even when the copy throws, and the IOException still
            // reaches the caller.
            if (in != null)
                in.close();
            if (out != null)
                out.close();
        }
        _logger.exiting(CLASS, "copyFile");
    }
    
    
    /**
     * Shows message in an error dialog and logs it at SEVERE; synchronized on the class, so calls
     * to this and displayInfo run one at a time.
     */
    public synchronized static void displayError(String message, Exception ex) {
        _logger.entering(CLASS, "displayError");
        // A null message falls back to the generic error text.
        if(message == null) {
            _logger.logp(Level.FINE, CLASS, "displayError", "No message provided, setting to: {0}", Messages.CWPLR0002E);
            message = Messages.CWPLR0002E;
        }
        IWorkbench wb = PlatformUI.getWorkbench();
        IWorkbenchWindow iww = wb.getActiveWorkbenchWindow();
        // Without an active workbench window, a temporary Shell is created as the dialog parent
        // and disposed after the dialog returns.
        Shell shell = (iww != null ? iww.getShell() : new Shell());
        if (ex != null) {
            _logger.logp(Level.FINE, CLASS, "displayError", "Exception provided, ex.getMessage = {0}", ex.getMessage());
            // The MultiStatus carries the exception text. A child ERROR status naming the
            // exception class is added only when that text is non-empty; for example, an
            // IOException with the message denied yields a child built from CWPLR0003E and
            // java.io.IOException.
            MultiStatus status = new MultiStatus(PLUGIN_ID, IStatus.OK, ex.getMessage(), ex);
            if(ex.getMessage() != null && ex.getMessage().length() != 0) {
                String exceptionMessage = NLS.bind(Messages.CWPLR0003E, ex.getClass().getName());
                status.add(new Status(IStatus.ERROR, PLUGIN_ID, IStatus.OK, exceptionMessage, ex));
            }
            ErrorDialog.openError(shell, Messages.error_dialog_title, message, status);
        }
        else {
            _logger.logp(Level.FINE, CLASS, "displayError", "No exception provided, creating MessageDialog");
            MessageDialog.openError(shell, Messages.error_dialog_title, message);
        }
        if (iww == null)
            shell.dispose();
        /*
         * Also record the error in the log
         */
        if ( ex != null )
            _logger.logp(Level.SEVERE, CLASS, "displayError", message, ex);
        else
            _logger.logp(Level.SEVERE, CLASS, "displayError", message);
        _logger.exiting(CLASS, "displayError");
    }
    
    /**
     * Shows msg in an information dialog on the active window or on a temporary shell, then logs
     * it at INFO.
     */
    public synchronized static void displayInfo(String msg) {
        _logger.entering(CLASS, "displayInfo");
        IWorkbench wb = PlatformUI.getWorkbench();
        IWorkbenchWindow iww = wb.getActiveWorkbenchWindow();
        Shell shell = (iww != null ? iww.getShell() : new Shell());
        _logger.logp(Level.FINE, CLASS, "displayError", "No exception provided, creating MessageDialog");
        MessageDialog.openInformation(shell, Messages.info_dialog_title, msg);
        if (iww == null)
            shell.dispose();
        _logger.logp(Level.INFO, CLASS, "displayInfo", msg);
        _logger.exiting(CLASS, "displayInfo");
    }

    private static final String PKG = DisplayThread.class.getPackage().getName();
    private static final String CLASS = DisplayThread.class.getName();
    private static Logger _logger = Logger.getLogger(PKG);
    private static final String SYSTEM_LOG_FILE = System.getProperty("system.log.file");
    private static final String SYSTEM_TRACE_FILE = System.getProperty("system.trace.file");
    private static final String LOG_VIEWER_FILE_NAME = ".log_tmp.xml";
    private static final String TRACE_VIEWER_FILE_NAME = ".trace_tmp.xml";
    /**
     * getLogDir runs during class initialization and reads SYSTEM_LOG_FILE, SYSTEM_TRACE_FILE,
     * _logger and CLASS, so those fields must stay declared above this one.
     */
    private static final String LOG_DIR = getLogDir();
    /**
     * Built once at class load; when LOG_DIR is null these strings begin with the text null, which
     * is why isValidFile rejects that case first.
     */
    private static final String LOG_URL = LOG_DIR + File.separator + LOG_VIEWER_FILE_NAME;
    private static final String TRACE_URL = LOG_DIR + File.separator + TRACE_VIEWER_FILE_NAME;
    /**
     * Plug-in id placed in the status objects of the error dialog.
     */
    private static final String PLUGIN_ID = "com.ibm.rcp.core.logger.ui"; //$NON-NLS-1$
    // Private class globals
    private static BrowserViewer browserViewer;
    /**
     * Closing tag of the CommonBaseEvents root element, appended to each XML copy.
     */
    private static final String CBE_FOOTER = "</CommonBaseEvents>";
}
