/*
 * Opens a browser page for managing membership of the composite application behind the active
 * perspective. run finds the application through the topology navigation and the application
 * service, and stores its id, URL and title in fields that later steps share. If a membership URL
 * exists, it is opened at once. Otherwise a master account is created, and accontReady repeats the
 * open on the UI thread once this listener is told the account is ready. openInBrowser shows the
 * membership perspective, logs in to collect single sign-on cookies, passes them to an embedded
 * browser and closes the perspective when the browser window closes; failures go to displayError.
 */
package com.ibm.rcp.portal.app.ui.internal.membership.actions;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.portal.app.internal.adapter.PortalCaiURL;
import com.ibm.rcp.portal.app.internal.util.CreateMasterAccount;
import com.ibm.rcp.portal.app.internal.util.CreateMasterAccountListener;
import com.ibm.rcp.portal.app.internal.util.Util;
import com.ibm.rcp.portal.app.ui.internal.PortalCaiUIPlugin;
import com.ibm.rcp.portal.app.ui.internal.utils.ErrorHandler;
import com.ibm.rcp.portal.app.ui.internal.utils.Messages;
import com.ibm.rcp.portal.app.ui.internal.utils.NetworkAwareActionAdapter;
import com.ibm.rcp.security.auth.HttpCookie;
import com.ibm.rcp.security.auth.SingleSignonToken2;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.ui.browser.BrowserFactory;
import com.ibm.rcp.ui.browser.EmbeddedBrowser;
import com.ibm.rcp.ui.browser.EmbeddedBrowserCloseWindowListener;
import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.cai.impl.DisplayLocalizedDescriptor;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.RefreshFailedException;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.progress.WorkbenchJob;

/**
 * An action class that opens a perspective to manage the membership of an
 * application.
 */
public class ManageMembershipAction implements IWorkbenchWindowActionDelegate, CreateMasterAccountListener {

    private final static String CLASSNAME = ManageMembershipAction.class.getName();

    private final static Logger logger = Logger.getLogger("com.ibm.rcp.portal.app.ui");

    /** The current active workbench window. */
    private IWorkbenchWindow window;

    /**
     * Filled by getLoginCredentials and read by openInBrowser straight after, to set cookies on
     * the embedded browser for that server.
     */
    private String _serverURL;
    private HttpCookie[] _cookies;
    /**
     * Shared by run, accontReady and displayError, so the asynchronous account callback and error
     * messages see the application of the latest run.
     */
    private String appId = null;
    private URL appURL = null;
    private String appTitle = null;
    /**
     * Tracks network availability and controls whether the action is enabled.
     */
    private NetworkAwareActionAdapter networkAware = null;

    public ManageMembershipAction() {
        super();
        networkAware = new NetworkAwareActionAdapter();
    }

    /**
     * Open a perspective in the active workbench window that allows managing
     * the membership of the application of the active perspective.
     */
    public void run(IAction action) {

        logger.entering(CLASSNAME, "run");

        // window stays null until init is called, and run then does nothing.
        if (window != null) {
            String perspectiveId = window.getActivePage().getPerspective().getId();
            TopologyHandler handler = PortalCaiUIPlugin.getDefault().getTopologyHandler();
            if (handler != null) {
                Navigation navigation = handler.getNavigation(perspectiveId);
                if (navigation != null) {
                    appId = navigation.getApplication();

                    logger.logp(Level.FINER, CLASSNAME, "run", "Opening membership for application {0}", appId);

                    try {
                        CompositeApplication application = null;
                        // Cleared before the lookup so a failed lookup cannot reuse the URL or
                        // title of an earlier run in the error text.
                        appURL = null;
                        appTitle = null;
                        application = PortalCaiUIPlugin.getDefault().getCaiService()
                                .getApplication(new GUID(appId));

                        if (application != null) {
                            appURL = application.getURL();
                            appTitle = DisplayLocalizedDescriptor.getLocalizedTitle(application, Locale.getDefault());
                        }

                        // When the application or its URL cannot be found, nothing is opened and
                        // no error is shown.
                        if (appURL != null) {
                            URL membershipURL = PortalCaiURL.getApplicationMembershipURL(appURL, appId);
                            if (membershipURL != null) {
                                openInBrowser(membershipURL, appId);
                            } else {
                                // No membership URL yet: create the master account first
                                createMasterAccount(appURL);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure from lookup, login or browser launch is turned into a user
                        // message here.
                        displayError(e);
                    }

                } else {
                    logger.logp(Level.FINER, CLASSNAME, "run",
                            "attempt to open ManageMembershipAction for no composite app");
                }
            }
        }
        logger.exiting(CLASSNAME, "run");
    }

    /**
     * Set the constraints and enable state of the action when the selection
     * changes.
     */
    public void selectionChanged(IAction action, ISelection selection) {

        // set the action into the network aware adapter, so that it
        // can register with the service, and control the enable state
        // if network service appears/disappears
        networkAware.setAction(action);
    }

    /**
     * Allows for cleaning up any resources. This method should de-register any
     * listeners added in the init(IWorkbenchWindow) method. No other methods
     * will be called after this method is called. It is the responsibility of
     * the creator of this action to actually dispose of this action.
     *
     * @see IWorkbenchWindowActionDelegate#dispose()
     */
    public void dispose() {

        // The null check makes a second dispose a no-op after the offline service has been closed
        // once.
        if (networkAware != null) {
            networkAware.getOfflineServiceHelper().closeOfflineService();
            networkAware = null;
        }

    }

    /**
     * Stores the workbench window the action belongs to.
     */
    public void init(IWorkbenchWindow workbenchWindow) {

        window = workbenchWindow;

    }

    /**
     * Logs in with the first account registered for the membership URL's server and keeps that
     * account's server property and the HTTP cookies of its single sign-on tokens in the fields.
     */
    private void getLoginCredentials(URL membershipURL) throws LoginException {

        // get the accounts for the server
        List<Account> accountList = AccountsManagerFactory.getAccountsManager().getAccountsByServer(membershipURL.toExternalForm());

        // With no account the method returns without login, so _cookies and _serverURL keep
        // whatever an earlier call stored.
        if (accountList.isEmpty()) {
            // no account found
            return;
        }

        final Account account = accountList.get(0);

        if (account != null) {
            _serverURL = account.getProperty("server");
        } else {
            logger.logp(Level.SEVERE, CLASSNAME, "getLoginCredentials", "Error retrieving credentials");
        }

        // A one-element array lets the job's inner class pass the login exception back, because
        // captured locals must be effectively final.
        final LoginException[] loginFailure = new LoginException[1];
        // Log in from a job and wait for it to finish
        Job getPasswordJob = new Job("login") {

            @Override
            public IStatus run(IProgressMonitor arg0) {
                try {
                    account.getLoginContext().login();
                } catch (LoginException e) {
                    loginFailure[0] = e;
                    logger.logp(Level.SEVERE, this.getClass().getName(), "run", "Error when retrieving password.", e);
                }
                // The job always reports OK; a login failure travels only through loginFailure.
                return Status.OK_STATUS;
            }
        };
        getPasswordJob.schedule();

        try {
            // join blocks the caller until the login job ends; if interrupted, the wait ends early
            // and the method goes on with whatever the job has stored.
            getPasswordJob.join();
        } catch (InterruptedException e1) {
            logger.logp(Level.SEVERE, CLASSNAME, "getLoginCredentials", "Error happens in retrieving password job.", e1);
        }

        if (loginFailure[0] != null) {
            throw loginFailure[0];
        }

        // get the cookies
        Subject subject = account.getLoginContext().getSubject();
        SingleSignonToken2 sso = null;

        Iterator<SingleSignonToken2> iter = null;
        Set<SingleSignonToken2> ssoSet = subject.getPrivateCredentials(SingleSignonToken2.class);

        if (ssoSet != null) {

            iter = ssoSet.iterator();

            while (iter.hasNext()) {
                sso = iter.next();
                // Expired tokens are refreshed first; a token whose refresh fails is skipped and
                // leaves _cookies unchanged.
                if (!sso.isCurrent()) {
                    try {
                        sso.refresh();
                    } catch (RefreshFailedException e) {
                        continue;
                    }
                }

                // Each usable token overwrites _cookies, so the last current or refreshed token in
                // iteration order wins.
                _cookies = sso.getTokenObject(HttpCookie[].class);
            }

        } else {
            throw new LoginException();
        }
    }

    /**
     * Opens the membership page in an embedded browser inside the membership perspective; a
     * LoginException from getLoginCredentials stops it before any browser is launched.
     */
    private void openInBrowser(final URL membershipURL, final String appId) throws LoginException, WorkbenchException {
        if (logger.isLoggable(Level.FINER))
            logger.entering(CLASSNAME, "openInBrowser", new Object[] { membershipURL.toExternalForm() });

        // The perspective is shown before login, so it is already open if login then fails.
        final IWorkbenchPage memBrowserPage = PlatformUI.getWorkbench().showPerspective(
                "com.ibm.rcp.portal.app.ui.ManageMembership", window);
        final IPerspectiveDescriptor membPerspective = memBrowserPage.getPerspective();

        getLoginCredentials(membershipURL);

        Map<String, String> options = new HashMap<String, String>();
        options.put("showToolbar", "false");
        options.put("showURLEntry", "false");
        options.put("useBrowserTitle", "false");
        options.put("title", Util.computeApplicationName(null, new GUID(appId)));

        // The browser id includes the application id, giving each application its own browser key.
        EmbeddedBrowser browser = BrowserFactory.launch(memBrowserPage, options, "browser." + appId);

        // Each cookie is sent as a name=value header for _serverURL, with a Path attribute only
        // when a path is set; for example name a, value b and path /x give "a=b; Path=/x".
        for (int i = 0; _cookies != null && i < _cookies.length; i++) {

            String path = _cookies[i].getPath();
            if (path == null || path.length() == 0) {
                browser.setCookie2(_cookies[i].getName() + "=" + _cookies[i].getValue(), _serverURL);
            } else {
                browser.setCookie2(_cookies[i].getName() + "=" + _cookies[i].getValue() + "; " + "Path=" + path,
                        _serverURL);
            }
        }

        // The URL is set after the cookies so the first page request can carry the session.
        browser.setUrl(membershipURL.toString());

        browser.addCloseWindowListener(new EmbeddedBrowserCloseWindowListener() {

            @Override
            public void close() {
                // when user closes the membership page, we close the membership
                // perspective.

                if (membPerspective != null)
                    memBrowserPage.closePerspective(membPerspective, true, true);
            }
        });
    }

    /**
     * Starts creating a master account from the first account known for the application URL; the
     * result comes back through accontReady or errorCreatingAccount.
     */
    private void createMasterAccount(URL appURL) throws CompositeApplicationException {
        @SuppressWarnings("unchecked")
        Collection<Account> accounts = PortalCaiURL.getAccounts(appURL.toString());
        if (!accounts.isEmpty()) {
            Account account = accounts.iterator().next();
            if (account != null) {
                CreateMasterAccount creator = new CreateMasterAccount(appURL, account);
                creator.init();
                creator.addListener(this);
            }
        } else {
            // No account exists for this app (e.g. the user removed it), so report an error
            String errorMsg = NLS.bind(Messages.error_openingMembershipRemovedAccount, new String[] { appTitle,
                    appURL.getHost() });
            // The message names the application title and host, and displayError shows it
            // unchanged.
            throw new CompositeApplicationException(errorMsg);
        }
    }

    /**
     * Called once the master account exists; a WorkbenchJob is used because openInBrowser works
     * with the workbench page and must run on the UI thread.
     */
    @Override
    public void accontReady() {
        Job job = new WorkbenchJob("Open Membership") {

            @Override
            public IStatus runInUIThread(IProgressMonitor monitor) {
                try {
                    URL membershipURL = PortalCaiURL.getApplicationMembershipURL(appURL, appId);
                    // If the membership URL is still missing, the job ends quietly with no page
                    // and no error.
                    if (membershipURL != null) {
                        openInBrowser(membershipURL, appId);
                    }
                } catch (Exception e) {
                    displayError(e);
                }
                return Status.OK_STATUS;
            }
        };
        job.schedule();
    }

    @Override
    public void errorCreatingAccount(Throwable error) {
        displayError(error);
    }

    /**
     * Picks the message from the exception type: login failures and other errors are bound with
     * the host, while application exceptions already carry a finished message.
     */
    private void displayError(Throwable e) {
        String errorMsg = null;
        String title = Messages.str_openMembership;
        // Uses an empty host when the application URL was never found.
        String host = appURL != null ? appURL.getHost() : "";

        if (e instanceof LoginException) {
            errorMsg = NLS.bind(Messages.error_createmasteraccount, host);
        } else if (e instanceof CompositeApplicationException) {
            errorMsg = e.getMessage();
        } else {
            errorMsg = NLS.bind(Messages.error_openingMembership, new String[] { host, appTitle });
        }

        ErrorHandler.showError(title, errorMsg);
        logger.logp(Level.SEVERE, CLASSNAME, "displayError", errorMsg, e);
    }
}
