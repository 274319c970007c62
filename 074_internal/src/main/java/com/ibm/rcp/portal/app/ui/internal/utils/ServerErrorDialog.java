package com.ibm.rcp.portal.app.ui.internal.utils;

import com.ibm.rcp.portal.app.internal.exceptions.ClientIsOfflineException;
import com.ibm.rcp.portal.app.internal.exceptions.ConnectionException;
import com.ibm.rcp.portal.app.internal.exceptions.HttpServerErrorException;
import com.ibm.rcp.portal.app.internal.exceptions.NoHomePortalAccountException;
import com.ibm.rcp.portal.app.internal.exceptions.NotAvailableResourceException;
import com.ibm.rcp.portal.app.internal.exceptions.NotFoundException;
import com.ibm.rcp.portal.app.internal.exceptions.ProvisioningException;
import com.ibm.rcp.portal.app.internal.exceptions.UnauthorizedException;
import com.ibm.rcp.portal.app.internal.remoteAPIs.CompositeApplicationRemoteException;
import com.ibm.rcp.portal.app.internal.util.Util;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

/**
 * Class which creates and dispays user dialogs presenting server error messages. The messages are
 * localized whenever possible. <br>
 * Constructor takes additional flag which describes how many dialogs can be opened simultaneously.
 * Restricting number of simultaneously
 * opened can prevent user from being bombarded with error messages in case more the one request
 * results in occurrence of error.
 *
 */
public class ServerErrorDialog {

    /**
     * This may be the inner exception rather than the one passed in; see setCause.
     */
    private Throwable cause;

    private String message;

    private String title;

    /**
     * Only SHOW_ONE and SHOW_ADDITIONAL_TYPES restrict opening. Any other value behaves like
     * SHOW_ALL.
     */
    private int flag;

    private URL url;

    /**
     * The URL authority, or "" when there is no URL or no authority. A later setUrl(null) keeps
     * the previous value.
     */
    private String server;

    /** flag value which indicates that only one error dialog can be opened simultaneously */
    public static final int SHOW_ONE = 0;

    /** flag value which indicates that all error dialogs can be opened simultaneously */
    public static final int SHOW_ALL = 1;

    /**
     * flag value which indicates that error dialog can be opened simultaneously with the other error
     * dialogs if
     * there are no other dialogs opened or if other opened dialogs were created from errors with
     * different cause
     */
    public static final int SHOW_ADDITIONAL_TYPES = 2;

    /**
     * Shared by all instances. A dialog is added before it is queued for the UI thread and removed
     * after the user closes it.
     */
    private static Collection activeDialogs = new LinkedList();

    /**
     * Basic constructor
     *
     * @param error Throwable which is source of the error.
     * @param title dialog title.
     * @param message error message, used unless a message can be derived from the cause.
     * @param url The url of the server
     * @param flag Flag which indicates maximum number of error messages which can be opened
     *        simultaneously. These are
     *        possible values:
     *        <ul>
     *        <li>SHOW_ONE - only one active error dialog</li>
     *        <li>SHOW_ALL - multiple error dialogs</li>
     *        <li>SHOW_ADDITIONAL_TYPES - error is shown if other opened dialogs were not created
     *        from the same error.</li>
     *        </ul>
     */

    public ServerErrorDialog(Throwable error, String title, String message, URL url, int flag) {
        // Order matters. setTitle and setMessage read this.cause, and the derived messages are
        // bound with url and server, so cause and URL must be set first.
        setCause(error);
        setUrl(url);
        setTitle(title);
        setMessage(message, error);
        setFlag(flag);
    }

    /**
     * Returns error cause
     *
     * @return error cause
     */
    public Throwable getCause() {
        return cause;
    }

    /**
     * Sets new error cause. If cause is CompositeApplicationException which is wrapper of another
     * exception, the cause is set to inner
     * exception. This is done to prevent problem which occurs cause there is no appropriate
     * resource bundle from which messages for
     * localized messages can be loaded. In this case default CompositeApplicationException message
     * is displayed instead of presenting
     * the inner exception message.
     *
     * @param cause
     */
    public void setCause(Throwable cause) {
        this.cause = cause;
        if (cause instanceof CompositeApplicationException) {
            // Unwraps one level only. A CompositeApplicationException with no inner cause is kept
            // as is.
            Throwable mCause = cause.getCause();
            if (mCause != null) this.cause = mCause;
        }
    }

    /**
     * Returns constraints for opening additional error dialogs (server error dialog are
     * simultaneously opened).
     *
     * @return Constraint for opening additional dialog
     * @see #ServerErrorDialog(Throwable, String, String, URL, int) ServerErrorDialog
     */
    public int getFlag() {
        return flag;
    }

    /**
     * Sets new constraint for opening additional error dialogs (server error dialog are
     * simultaneously opened).
     *
     * @param flag Constraint for opening additional dialog
     * @see #ServerErrorDialog(Throwable, String, String, URL, int) ServerErrorDialog
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Returns error message which is displayed in dialog. The message can be
     * localized message according to cause of the error.
     *
     * @return localized error message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Returns message suitable for logging to the Eclipse log with an Original URL in it,
     * as opposed to a translated URL.
     */
    public String getLoggingMessage() {
        String loggingMessage = message;
        if (url != null && message != null && server != null
                && !server.trim().equals("")) { // $NON-NLS-1$
            loggingMessage = message.replaceAll(server, url.toExternalForm());
        }

        return loggingMessage;
    }

    /**
     * Sets the error message to the specified value; if a message can be derived from the cause,
     * that message is used instead
     *
     * @param message error message which should be displayed
     * @param cause cause of the error
     */
    public void setMessage(String message, Throwable cause) {
        this.message = message;
        // A non-blank message derived from the cause replaces the caller's message. Blank derived
        // text leaves the caller's message in place.
        if (this.cause != null) {
            String descr = getErrorMessageFromCause(cause);
            if (descr != null && descr.trim().length() > 0) {
                this.message = descr;
            }
        }
        // If we were not able to create message form cause, we use default format:
        if (this.message == null) {
            // Last resort, e.g. "java.net.SocketException: Connection reset".
            this.message = cause.getClass().getName() + ": " + cause.getMessage();
        }
    }

    /**
     * Uses error cause to get adequate error message
     *
     * @param cause error cause
     * @return adequate error message
     */
    private String getErrorMessageFromCause(Throwable cause) {
        // The type tests use this.cause, after unwrapping. UnknownHostException,
        // MalformedURLException, SocketException and FileNotFoundException all extend IOException,
        // so they must stay ahead of the generic IOException branch.
        String mMessage = null;
        // Depending on error cause we return some of localized messages
        if (this.cause instanceof ProvisioningException) {
            mMessage = this.cause.getMessage();
        } else if (this.cause instanceof ClientIsOfflineException){
            mMessage = this.cause.getMessage();     
            
        } else if (this.cause instanceof CompositeApplicationRemoteException){
            // we already give the correct message - so just use it
            mMessage = message; 
            
        } else if (this.cause instanceof NoHomePortalAccountException){
             mMessage = this.cause.getMessage();    
             
        } else if (this.cause instanceof NotFoundException) {
            mMessage = this.cause.getMessage();
            // if message starts with "40", it means that it refers to an error code
            // which is not necessary message which should be presented to an user
            if ((mMessage == null) || (mMessage.trim().length() == 0)
                    || (mMessage.startsWith("40"))) { // $NON-NLS-1$
                String appName = Util.computeApplicationName(url, null);
                if ((appName == null) || (appName.length() == 0)) // if we cannot retrive
                    // composite application name,
                    appName = url != null ? url.toExternalForm() : server; // we at least report base URL
                mMessage = NLS.bind(Messages.err_not_found, appName);
            }
        } else if (this.cause instanceof NotAvailableResourceException) {
            mMessage = this.cause.getMessage();
            // if message starts with "400", it means that it refers to an error code
            // which is not necessary message which should be presented to an user
            if ((mMessage == null) || (mMessage.trim().length() == 0)
                    || (mMessage.startsWith("400"))) { // $NON-NLS-1$
                mMessage = NLS.bind(Messages.err_connection_error, url != null ? url.toExternalForm() : server);
            }
        } else if (this.cause instanceof ConnectionException) {
            mMessage = this.cause.getMessage();
            // if message starts with "401" or "500", it means that it refers to an error code
            // which is not necessary message which should be presented to an user
            if ((mMessage == null) || (mMessage.trim().length() == 0)
                    || (mMessage.startsWith("401") || (mMessage.startsWith("500")))) //$NON-NLS-1$    //$NON-NLS-2$
            {
                mMessage = NLS.bind(Messages.err_connection_error, url != null ? url.toExternalForm() : server);
            }
        } else if (this.cause instanceof UnknownHostException) {
            // When no URL was given, server is "", so {0} is filled with an empty string.
            mMessage = NLS.bind(Messages.err_host_exception, server);
        } else if (this.cause instanceof OperationCanceledException) {
            mMessage = Messages.CompositeApplicationUIServiceImpl_operation_cancelled;
        } else if (this.cause instanceof MalformedURLException) {
            mMessage = NLS.bind(Messages.CompositeApplicationUIServiceImpl_malformed_url, server);
        } else if (this.cause instanceof SocketException) {
            mMessage = NLS.bind(Messages.err_socket_exception, server);
        } else if (this.cause instanceof UnauthorizedException) {
            mMessage = NLS.bind(Messages.err_unauthorized_exception, server);
        } else if (this.cause instanceof HttpServerErrorException) {
            mMessage = NLS.bind(Messages.err_server_connection, server);
        } else if (this.cause instanceof FileNotFoundException) {
            mMessage = this.cause.getMessage();
        } else if (this.cause instanceof IOException) {
            String messageFromCause = this.cause.getMessage();
            // The "401" may appear anywhere in the message, e.g. "Server returned HTTP response
            // code: 401 for URL: ...". Any other IOException is reported as a socket error.
            if ((messageFromCause != null) && (messageFromCause.indexOf("401") >= 0)) {
                mMessage = NLS.bind(Messages.err_unauthorized_exception, server);
            } else {
                mMessage = NLS.bind(Messages.err_socket_exception, server);
            }
        } else if (cause instanceof CompositeApplicationException) {
            // Tests the parameter, not this.cause. It applies when an unwrapped inner exception
            // matched no branch above, and then the wrapper's own message is used.
            mMessage = cause.getMessage();
        }
        return mMessage;
    }

    /**
     * Error dialog title.
     *
     * @return error title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Checks if cause of this error is CompositeApplicationException or IOException. If it is not,
     * then these exception do not contain
     * information that we know and which we can translate.
     *
     * @return true if this is known exception which is translated, false otherwise
     */
    private boolean isKnownException() {
        // Only IOException and CompositeApplicationException and their subclasses count as known.
        if (!(this.cause instanceof IOException)
                && !(this.cause instanceof CompositeApplicationException)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Set new title for this dialog.
     *
     * @param title newly set title
     */
    public void setTitle(String title) {
        this.title = title;
        if (this.title == null) {
            if (this.cause != null) {
                // Known exceptions produce a title like "class java.net.SocketException". Others
                // use the text before the first colon, e.g. "java.lang.IllegalStateException" from
                // "java.lang.IllegalStateException: bad state". With no colon, or a colon at index
                // 0, the whole string is used.
                if (isKnownException()) this.title = this.cause.getClass().toString();
                else {
                    String causeMessage = this.cause.toString();
                    int index = causeMessage.indexOf(":"); // $NON-NLS-1$
                    if (index > 0) this.title = causeMessage.substring(0, index);
                    else
                        this.title = causeMessage;
                }
            } else {
                this.title = Messages.CompositeApplicationUIServiceImpl_server_error_title;
            }
        }
    }

    /**
     * Returns url which caused error
     *
     * @return url.
     */
    public URL getUrl() {
        return url;
    }

    /**
     * Sets url which caused the error.
     *
     * @param url url which caused the error
     */
    public void setUrl(URL url) {
        this.url = url;
        if (url != null) {
            this.server = url.getAuthority();
        }
        if (this.server == null)
            this.server = ""; // $NON-NLS-1$
    }

    /**
     * Checks error dialogs stack and decides whether additional error dialog should be open or
     * not, based on value of the flag
     * which can be declared as SHOW_ONE (only one error dialog can be opened), SHOW_ALL (multiple
     * error dialogs can be opened simultaneously) or
     * SHOW_ADDITIONAL_TYPES (the error dialog can be opened if there is no active dialog which has
     * the same error cause)
     *
     * @return true if error dialog can be open, false otherwise
     * @see #ServerErrorDialog(Throwable, String, String, URL, int) ServerErrorDialog
     */
    private boolean checkErrorDialogsStack() {
        boolean shouldShow = true;
        // contains relies on equals, which this class does not override, so only the same instance
        // displayed twice is blocked here.
        if (activeDialogs.contains(this)) shouldShow = false;
        else if (this.flag == ServerErrorDialog.SHOW_ONE && !(activeDialogs.isEmpty())) shouldShow = false;
        else if (this.flag == ServerErrorDialog.SHOW_ADDITIONAL_TYPES) {
            // iterate through active dialogs, and if there is a dialog with the same error cause
            // return false
            Iterator it = activeDialogs.iterator();
            while (it.hasNext() && shouldShow) {
                ServerErrorDialog dialog = (ServerErrorDialog) it.next();
                if (cause != null) {
                    // Causes match by class name, ignoring case. A dialog without a cause never
                    // matches one with a cause. Without a cause, messages are compared ignoring
                    // case.
                    if (dialog.cause != null
                            && cause.getClass().getName().equalsIgnoreCase(
                                    dialog.cause.getClass().getName())) shouldShow = false;
                } else
                    if ((message != null && dialog.message != null && message
                            .equalsIgnoreCase(dialog.message))) shouldShow = false;
            }
        }
        return shouldShow;
    }

    /**
     * Adds this instance of an error dialog to active error dialogs.
     */
    private synchronized void addDialog() {
        // Added on the caller's thread before the UI runnable is queued, so a display() call that
        // follows immediately already sees this dialog.
        activeDialogs.add(this);
    }

    /**
     * Removes this instance of an error dialog from active error dialogs.
     */
    private synchronized void removeDialog() {
        synchronized (activeDialogs) {
            activeDialogs.remove(this);
        }
    }

    /**
     * Display error dialog in a workspace thread. This is done for displaying dialogs in longRun
     * operations which are executed in a different
     * thread. In case when dialog is opened in such a thread, dialog can be presented only after
     * the operation thread is stopped. This means that information which
     * occured during operation is not provided to the user on time. Opening dialog in workspace
     * thread enables us to show information at the moment
     * when it is actually gathered at the server side.
     */
    public void display() {
        // if the active dialogs do not allow this one,
        // we will not open this dialog
        synchronized (activeDialogs) {
            if (checkErrorDialogsStack()) {
                // we add this instance of the error dialog to active dialogs
                addDialog();
                // asyncExec returns at once. openError blocks the UI runnable until the user closes
                // the dialog, so removeDialog runs only after that.
                Display.getDefault().asyncExec(new Runnable() {
                    public void run() {
                        // Open an error dialog.
                        MessageDialog.openError(Display.getDefault().getActiveShell(), title, message);
                        // The dialog has been closed, so it is no longer active.
                        removeDialog();
                    }
                });
            }
        }
    }
}
