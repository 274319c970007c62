/*
 * Shows a web chat client in one embedded browser shell and drives it from the desktop. The first
 * launch builds the shell and browser and navigates to the URL. Later launches keep the loaded
 * page and inject JavaScript that posts the conversation request into it. Static fields hold the
 * shell, its browser, an opened flag and the last community, and widget work runs on the SWT
 * display thread through asyncExec or syncExec. Closing the shell only hides it; logout and
 * shutdown inject fetch calls that end the web session, and the shell is destroyed once the page
 * reaches a login URL or logout's delayed dispose runs. Links that open new windows are sent to
 * the system default browser.
 */
package com.ibm.collaboration.realtime.ui.webchatrouting;

import com.ibm.collaboration.realtime.ui.util.ImageCache;
import com.ibm.collaboration.realtime.util.OSUtils;
import com.ibm.rcp.browser.service.LocationEvent;
import com.ibm.rcp.browser.service.LocationListener;
import com.ibm.rcp.browser.service.OpenWindowListener;
import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.browser.service.WindowEvent;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class IntegratedWebchatLaunch
{

	static final Logger logger = Logger.getLogger(IntegratedWebchatLaunch.class.getName());

	/**
	 * Browser inside the current shell; focus requests go to it, and the Dispose listener clears
	 * it together with the shell.
	 */
	private static WebBrowser browserInstance = null;
	/**
	 * The single shared chat shell, null until the first launch and again after that shell is
	 * disposed.
	 */
	public static Shell browserShell = null;
	public static Composite overlay;
	/**
	 * Decides whether a launch builds a new shell or reuses the open one; logout resets it so the
	 * next launch builds a fresh shell.
	 */
	private static boolean isOpened = false;

	/**
	 * Last browser built by initEmbeddedBrowserWindow, read by logout and shutdown; the Dispose
	 * listener does not clear it, so readers test isDisposed before use.
	 */
	private static WebBrowser browser = null;

	/**
	 * Community of the latest launch; while it is null, logout and shutdown skip all their work.
	 */
	private static String community = null;

	/**
	 * @return the community
	 */
	public static String getCommunity() {
		return community;
	}

	/**
	 * @param community the community to set
	 */
	public static void setCommunity(String community) {
		IntegratedWebchatLaunch.community = community;
	}

	/**
	 * @return the browser
	 */
	public static WebBrowser getBrowser() {
		return browser;
	}

	/**
	 * @param browser the browser to set
	 */
	public static void setBrowser(WebBrowser browser) {
		IntegratedWebchatLaunch.browser = browser;
	}

	/**
	 * Opens the embedded browser shell on the given URL, or focuses the conversation
	 * in the already opened shell.
	 */
	public static  void launchEmbeddedBrowserShell(String url, WebChatInfoMessage message){
		// The body below runs later on the display thread, so this method returns at once and can
		// be called from any thread.
		logger.log(Level.INFO, "launchEmbeddedBrowserShell called with URL: {0}", url);
		
		/**
		* Launch embedded Browser
		*/
		Display.getDefault().asyncExec(()->
		{

			// The first call, or the first after a logout or a disposal, builds the shell; any
			// later call keeps the loaded page and injects a focus script instead of reloading.
			if (!isOpened )
			{
				logger.log(Level.INFO, "Creating new browser shell");

				browserShell = new Shell(Display.getDefault());
				browserShell.setLayout(new FillLayout());

				// The browser is created and starts navigating before the shell is sized, titled
				// and opened.
				browserInstance = initEmbeddedBrowserWindow(browserShell, url, message);

				browserShell.setSize(1024, 768);
				Image image = ImageCache.getImage("images/status/ST_Logo_16x16.png");
				if (image != null && !image.isDisposed()) {
					browserShell.setImage(image);
					logger.log(Level.INFO, "Browser shell icon set successfully");
				} else {
					logger.log(Level.WARNING, "Failed to load browser shell icon");
				}
				browserShell.setText("HCL Sametime Connect");
				browserShell.open();

				isOpened = true;
				logger.log(Level.INFO, "Browser shell opened successfully");

				// if the close button is pressed do not close the underlying browser instance
				// just hide the shell
				browserShell.addListener(SWT.Close, event ->
				{
					logger.log(Level.INFO, "Browser shell close event intercepted - hiding instead of disposing");
					// Vetoing the close keeps the shell and its browser alive, so the next launch
					// can reuse the loaded page through a script.
					event.doit = false;
					((Shell) event.widget).setVisible(false);
				});

				browserShell.addListener(SWT.Dispose, event ->
				{
					logger.log(Level.INFO, "Browser shell disposed");
					// A shell from an earlier launch can be disposed after a newer one has
					// replaced it, as logout does with its captured shell; the identity check
					// keeps that late event from wiping the newer state.
					if (event.widget == browserShell)
					{
						isOpened = false;
						browserInstance = null;
						browserShell = null;
					}
				});

			}
			else
			{
				logger.log(Level.INFO, "Browser shell already opened, focusing existing conversation");
				if (browserInstance != null && !browserInstance.isDisposed()) {
					focusChatConvoInBrowser(browserInstance, url, message);
				} else {
					logger.log(Level.WARNING, "Browser instance is null or disposed");
				}
			}
			// Stored on every launch so that logout and shutdown know which community's web
			// session to end.
			setCommunity(message.getCommunity());
			// focus the shell
			if (browserShell != null && !browserShell.isDisposed())
			{
				// Runs for both new and reused shells, undoing a minimize or the hide done by the
				// Close listener.
				browserShell.setMinimized(false);
				browserShell.setVisible(true);
				browserShell.moveAbove(browserShell);
				browserShell.setFocus();
				browserShell.setActive();
			}
		});

	}

	private static WebBrowser initEmbeddedBrowserWindow(Composite browserShell, String url, WebChatInfoMessage message) {
		// Mac gets a WebKit engine and every other system an Edge engine.
		if (OSUtils.isMac()) {
			logger.log(Level.INFO, "Creating WebKit browser for Mac");
			browser = new WebBrowser(browserShell, SWT.WEBKIT, "webkit");
		} else {
			logger.log(Level.INFO, "Creating Edge browser for Windows");
			browser = new WebBrowser(browserShell, SWT.EDGE, "edge");
		}
		// A failure here is only logged; the browser is still stored and returned, so the launch
		// goes on with a browser that may not have loaded the URL.
		try {
			manageLinkCick(browser);
			browser.enableContextMenu(true);
			logger.log(Level.INFO, "Browser context menu enabled");
			browseURL(url, browser, message);
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error initializing embedded browser window", e);
			e.printStackTrace();
		}

		setBrowser(browser);
		return browser;
	}

    private static void browseURL(String url, WebBrowser browser, WebChatInfoMessage message ) {
    	logger.log(Level.INFO, "Navigating browser to URL: {0}", url);
		browser.setUrl(url);
    	
    }

	private static void focusChatConvoInBrowser(WebBrowser browser, String url, WebChatInfoMessage message) {
		logger.log(Level.INFO, "Focusing chat conversation in browser");
		try{
			String action = message.getAction();
			String ticketId =  message.getTicketId() ;
			String source =  message.getSource();
			String currentUserId = message.getCurrentUserId();
			String targetUserIds = "";
			
			// A null action is treated as P2P, so the single-target branch below is taken.
			if (action == null) {
				action = "P2P";
				logger.log(Level.WARNING, "Action is null, defaulting to P2P");
			}

			logger.log(Level.INFO, "Chat action: {0}, currentUserId: {1}, ticketId: {2}", 
				new Object[]{action, currentUserId, ticketId});

			if (action.equals("P2P") || action.equals("FileTransfer") ) {
				targetUserIds =  (String)message.getTargetUserId();
				// A null target, or one matching this fixed pattern, is replaced by an empty
				// string, so the script posts an empty targetUserId.
				if( targetUserIds==null ||  targetUserIds.matches("^[0-9a-f]{8} 0[0-9a-f]{8}[0-9a-zA-Z]{10}$"))
				{
					targetUserIds = "";

					logger.log(Level.WARNING, "P2P/FileTransfer action - targetUserId is NULL or matches restricted pattern, Setting empty targetUserId: {0}", targetUserIds);
				
				}
				else{
					logger.log(Level.INFO, "P2P/FileTransfer action - targetUserId from JSON: {0}", targetUserIds);
				}

			} else {
				// Other actions expect a list and render it as a JSON array, so ids u1 and u2 give
				// ["u1","u2"]; a target that is not an ArrayList throws ClassCastException, which
				// the outer catch turns into plain navigation.
				targetUserIds = ((ArrayList<String>) message.getTargetUserId()).stream()
						.map(id -> "\"" + escapeJsString(id) + "\"")
						.collect(Collectors.joining(",", "[", "]"));
				
				logger.log(Level.INFO, "Group action - targetUserIds: {0}", targetUserIds);
			}
			
			// Escape values so that they stay inside the JavaScript string literals
			String escapedTargetUserIds = escapeJsString(targetUserIds);
			String escapedCurrentUserId = escapeJsString(currentUserId);
			String escapedUrl = escapeJsString(url);
			String escapedAction = escapeJsString(action);
			String escapedTicketId = escapeJsString(ticketId);
			String escapedSource = escapeJsString(source);
			
			// A failed postMessage sets the sw_failed flag and navigates to the launch URL, and
			// while that flag is set every later injection returns at once. Group actions also
			// post ticketId, while P2P and FileTransfer do not.
			String jsCode = String.format("(function focusConversation() {\n" +
					"    const targetId = '%s';\n" +
					"    const currentUserId = '%s';\n" +
					"    const action = '%s';\n" +
					"    const fallbackUrl = '%s';\n" +
					"    const ticketId = '%s';\n" +
					"    const source = '%s';\n\n" +

					"    //Early exit: prevent infinite loop if previous execution failed\n"+
					"    if (sessionStorage.getItem('sw_failed') === 'true') {\n"+
					"        console.warn('Previous window.postMessage failure detected. Skipping execution!');\n"+
					"        return;\n"+ 
					"    }\n\n"+



					"    function parseTargetUserId(targetId) {\n"+
					"        try {\n"+
					"            if (targetId.trim().startsWith('[') && targetId.trim().endsWith(']')) {\n"+
					"                const parsed = JSON.parse(targetId);\n"+
					"                if (Array.isArray(parsed)) return parsed;\n"+
					"            }\n"+
					"            return targetId;\n"+
					"        } catch (error) {\n"+
					"            console.error('Error parsing targetUserId:', error);\n"+
					"            return targetId;\n"+
					"        }\n"+
					"    }\n\n"+

					"    function executeWindowPostMessage() {\n"+
					"        try {\n"+
					"            const parsedTargetId = parseTargetUserId(targetId);\n"+

					"            if (action === 'P2P' || action === 'FileTransfer') {\n"+
					"                window.postMessage({\n"+
					"                    action: action,\n"+
					"                    currentUserId: currentUserId,\n"+
					"                    targetUserId: parsedTargetId,\n"+
					"                    type: 'Action',\n"+
					"                    source: source\n"+
					"                });\n"+
					"                console.log('Executed window.postMessage for 1-1 action');\n"+
					"            } else {\n"+
					"                window.postMessage({\n"+
					"                    action: action,\n"+
					"                    currentUserId: currentUserId,\n"+
					"                    targetUserId: parsedTargetId,\n"+
					"                    type: 'Action',\n"+
					"                    ticketId: ticketId,\n"+
					"                    source: source\n"+
					"                });\n"+
					"                console.log('Executed window.postMessage for group action');\n"+
					"            }\n\n"+

					"            console.log('WindowPostMessage executed successfully!');\n"+
					"        } catch (err) {\n"+
					"            console.error('window.postMessage execution failed:', err);\n"+
					"            sessionStorage.setItem('sw_failed', 'true');\n"+
					"            window.location.href = fallbackUrl;\n"+
					"            return;\n"+
					"        }\n"+
					"    }\n\n"+
					"    executeWindowPostMessage();\n"+
					"})();", escapedTargetUserIds, escapedCurrentUserId, escapedAction, escapedUrl, escapedTicketId, escapedSource);
			
			// Only exceptions raised on the Java side, such as the cast above or a failing execute
			// call, reach the catch, which then reloads the launch URL.
			browser.execute(jsCode);
			logger.log(Level.INFO, "JavaScript executed successfully to focus conversation");

		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error executing JavaScript to focus conversation", e);
			e.printStackTrace();
			// Fallback to normal navigation if JavaScript fails
			browseURL(url, browser, message);
		}
	}

	private static String escapeJsString(String value) {
		if (value == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			if (c == '\\') {
				sb.append("\\\\");
			} else if (c == '"') {
				sb.append("\\\"");
			} else if (c < 0x20 || c == 0x7f || c == '\'' || c == '<' || c == '>' || c == '&'
					|| c == (char) 0x2028 || c == (char) 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Handle the case if the user clicks on a link. The link is opened in the system default
	 * browser. Implement Open Window listener to handle this use case
	 *
	 * @param browser
	 */
	public static void manageLinkCick(WebBrowser browser)
	{
		logger.log(Level.INFO, "Setting up link click management");
		// Every window the page tries to open gets a shell that is never opened, holding a
		// throwaway browser whose only job is to hand its first URL to the system browser.
		browser.addOpenWindowListener(new OpenWindowListener()
		{

			public void open(WindowEvent event)
			{
				logger.log(Level.INFO, "handling external link click");
				final Shell shell = new Shell(23);
				WebBrowser externalBrowser;
				String browserName = "edge";
				if (OSUtils.isMac())
				{
					browserName = "webkit";
				}
				externalBrowser = new WebBrowser(shell, SWT.NONE, browserName);
				event.setBrowser(externalBrowser);
				externalBrowser.addLocationListener(new LocationListener()
				{
					@Override
					public void changing(LocationEvent evt)
					{
						// Removing the listener first means only the first navigation of the new
						// window is handled.
						externalBrowser.removeLocationListener(this);
						final String location = evt.getLocation();
						logger.log(Level.INFO, "Launching URL in system default browser!!!");
						String lower = location == null ? "" : location.toLowerCase();
						// Only http and https URLs are passed to the system; other schemes and a
						// null location are dropped, but the navigation is still cancelled.
						if (lower.startsWith("http://") || lower.startsWith("https://"))
						{
							Program.launch(location);
						}
						evt.setDoit(false);
						// Closing is deferred until this listener has returned, so the browser
						// raising the event is not disposed while its listener still runs.
						Display.getDefault().asyncExec(new Runnable()
						{
							@Override
							public void run()
							{
								shell.close();
							}
						});
					}

					@Override
					public void changed(LocationEvent evt)
					{
					}
				});
			}
		});
	}

	/* when main app is logged out we must clean up and close the sws webchat connection */
	public static void handleUserLogout() 
	{
		String comm = getCommunity();
		if (comm != null) 
		{
			logger.log(Level.INFO, "Performing logout scripts for community: {0}", comm);
			// The current shell is captured now, so the delayed dispose below acts on this shell
			// even if a later launch has replaced browserShell by then.
			final Shell logoutShell = browserShell;
			// The scripts touch the browser and so run on the display thread; resetting isOpened
			// makes the next launch build a new shell instead of focusing the one being logged
			// out.
			Display.getDefault().asyncExec(()->{
					performJsLogoutScripts(comm);
					isOpened = false;
			});
			
			// Close the shell after a 5 second delay
			ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
			scheduler.schedule(
				() -> {
					Display.getDefault().asyncExec(() -> {
						if(logoutShell != null && !logoutShell.isDisposed())
						{
							// The Close listener vetoes this and only hides the shell. dispose
							// then destroys it, and the Dispose listener resets the static state
							// if it is still the current shell.
							logoutShell.close();
							logoutShell.dispose();
							logger.log(Level.INFO, "Browser shell closed and disposed successfully");
						}
					});
						scheduler.shutdown();
				}, 5, TimeUnit.SECONDS);
		}
		else {
				logger.log(Level.WARNING, "Cannot handle logout - community is null");
		}
	}
	/**
	 * Runs the logout scripts, then after a 3 second delay registers the location
	 * listener on a visible browser and clears the ticket parameters.
	 */

	public static void handleShutdown()
	{
		String comm = getCommunity();
		if (comm != null)
		{
			logger.log(Level.INFO, "Performing shutdown for community: {0}", comm);
			// Unlike logout, the scripts run on the calling thread right away.
			performJsLogoutScripts(comm);

			// join blocks the caller for about 3 seconds. If the check throws, join rethrows it as
			// a CompletionException, and the clearParam below is skipped.
			ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
			// Carries the outcome of the display-thread check back to this thread.
			CompletableFuture<Void> futureTask = new CompletableFuture<>();
			CompletableFuture<Void> delay = new CompletableFuture<>();
			scheduler.schedule(() -> { delay.complete(null); }, 3, TimeUnit.SECONDS);
			try {
				delay.join();
			} finally {
				scheduler.shutdown();
			}
			// The check touches widgets, so it runs on the display thread.
			Display.getDefault().syncExec(	() ->{
					try {
						// A disposed browser or a missing or hidden shell means no page is left to
						// watch, so no listener is added, but the ticket parameters are still
						// cleared below.
						if(browser.isDisposed() || browserShell==null || !browserShell.isVisible())
						{
							futureTask.complete(null);
							return;
						}
						if (!browser.isDisposed())
						{
							browserLocatonChangeListener(browser);
							logger.log(Level.INFO, "Browser location listener added successfully");
						}	
						futureTask.complete(null);
					} catch (Exception e) {
						logger.log(Level.WARNING, "Error in delayed shutdown action", e);
						futureTask.completeExceptionally(e);
					}

				});
			// Wait for the delayed action to finish
			futureTask.join();

			// The cleared ID is the one TicketManager holds, not the stored community.
			String communityId =  TicketManager.getDefault().getCommunityId();
			TicketManager.getDefault().clearParam(communityId);
		}
		else {
				logger.log(Level.WARNING, "Cannot handle shutdown - community is null");
		}
	}

	private static void performJsLogoutScripts(String community)
	{
		WebBrowser browser = IntegratedWebchatLaunch.getBrowser();
		// Nothing is sent without a community and a live browser.
		if (community == null || browser == null || browser.isDisposed()) {
	       return;
		}
		Map<String, String> clientProperties = TicketManager.getDefault().fetchRequiredParametersFromConnectCall();
		String sessionId = clientProperties.get("sessionid");
		String nonce = clientProperties.get("rtc4webNonce");
		String hostURL = TicketManager.getDefault().getSametimeBaseUrl(community);
		
		logger.log(Level.INFO, "JSlogout-Retrieved session parameters - sessionId: {0}, hostURL: {1}", 
			new Object[]{sessionId, hostURL});

		// hostURL is joined with no separator, so it must end with a slash: a hostURL of H/ and
		// session s1 give H/stwebapi/RTCServlet/s1/endUpdate. All whitespace is stripped before
		// escaping.
		String endUpdateUrl = hostURL +  "stwebapi/RTCServlet/" + sessionId + "/endUpdate";
		String connectUrl = hostURL + "stwebapi/user/connect";
		// Both scripts send a fetch with the nonce header and only log the outcome to the page
		// console; the Java side does not wait for or see the responses.
		String endUpdateJs = String.format("(function() {\n" +
				"  window.fetch('%s', {\n" +
				"    method: 'PUT',\n" +
				"    headers: {\n" +
				"      'Content-Type': 'application/json',\n" +
				"      'Rtc4web-Nonce': '%s'\n" +
				"    }\n" +
				"  })\n" +
				"  .then(response => {\n" +
				"    console.log('EndUpdate Status:', response.status);\n" +
				"    return response.text();\n" +
				"  })\n" +
				"  .then(body => console.log('EndUpdate Body:', body))\n" +
				"  .catch(error => console.error('EndUpdate Error:', error));\n" +
				"})();", escapeJsString(endUpdateUrl.replaceAll("\\s+", "")), escapeJsString(nonce));

		String deleteConnectJs = String.format("(function() {\n" +
				"  window.fetch('%s', {\n" +
				"    method: 'DELETE',\n" +
				"    headers: {\n" +
				"      'Content-Type': 'application/json',\n" +
				"      'Rtc4web-Nonce': '%s'\n" +
				"    }\n" +
				"  })\n" +
				"  .then(response => {\n" +
				"    console.log('DeleteCall Status:', response.status);\n" +
				"    return response.text();\n" +
				"  })\n" +
				"  .then(body => console.log('DeleteCall Body:', body))\n" +
				"  .catch(error => console.error('DeleteCall Error:', error));\n" +
				"})();", escapeJsString(connectUrl.replaceAll("\\s+", "")), escapeJsString(nonce));

		// The PUT to endUpdate is issued before the DELETE on the connect URL.
		browser.execute(endUpdateJs);

		browser.execute(deleteConnectJs);

		// The listener disposes the browser and its shell once the page lands on a login URL.
		browserLocatonChangeListener(browser);
		logger.log(Level.INFO, "Logout scripts executed successfully");
	}

	/****
	 * Method to register a location change event so that post logout of SWS
	 * appropriate action can be taken like disposing browser instance and shell
	 *
	 * @param browser
	 */
	private static void browserLocatonChangeListener(final WebBrowser browser) {
		browser.addLocationListener(new LocationListener() {
			@Override
			public void changing(LocationEvent event) {
				// Do nothing
			}

			@Override
			public void changed(LocationEvent event) {
				String location = event.getLocation();
				logger.log(Level.INFO, "Browser navigated to: {0}", location);

				// A case-insensitive substring test, so a path such as /auth/LOGIN?next=x also
				// matches.
				if (location.toLowerCase().contains("/login")) {
					logger.log(Level.INFO, "Login page detected. Closing browser and shell...");

					// Removing the listener before disposing keeps it from firing again for this
					// browser.
					browser.removeLocationListener(this);
					// This browser's own shell, not a newer one built by a later launch
					final Shell shell = browser.getShell();

					// Dispose browser
					if (!browser.isDisposed()) {
						// The browser is disposed before its shell.
						browser.dispose();
					}

					// Dispose shell
					if (shell != null && !shell.isDisposed()) {
						// close is vetoed and only hides the shell; dispose then destroys it and
						// resets the static state if it is still the current shell.
						shell.close();
						shell.dispose();
					}
				}
			}
		});
	}
}
