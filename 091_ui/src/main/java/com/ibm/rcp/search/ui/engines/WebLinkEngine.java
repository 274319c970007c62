/*
 * A search engine delegate that turns a query into a web link and opens it in the default browser.
 * setData stores a link template, which is matched case-insensitively for a search-terms
 * placeholder. If the placeholder is absent, it is appended to the end. getLink URL-encodes the
 * query text and replaces every placeholder with it. search schedules a UI job to launch the
 * resulting URL, and it returns no result page either way. The inner listener classes keep a
 * view-switcher service in step with an embedded browser's new windows, locations and titles.
 */
package com.ibm.rcp.search.ui.engines;

import com.ibm.rcp.search.engines.SearchEngineDelegate;
import com.ibm.rcp.search.engines.data.SearchLocation;
import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.engines.data.SearchSortOption;
import com.ibm.rcp.search.engines.results.SearchResultPage;
import com.ibm.rcp.search.ui.internal.SearchPlugin;
import com.ibm.rcp.ui.browser.BrowserFactory;
import com.ibm.rcp.ui.browser.EmbeddedBrowserLocationEvent;
import com.ibm.rcp.ui.browser.EmbeddedBrowserLocationListener;
import com.ibm.rcp.ui.browser.EmbeddedBrowserOpenWindowEvent;
import com.ibm.rcp.ui.browser.EmbeddedBrowserOpenWindowListener;
import com.ibm.rcp.ui.browser.EmbeddedBrowserTitleEvent;
import com.ibm.rcp.ui.browser.EmbeddedBrowserTitleListener;
import com.ibm.rcp.ui.browser.EmbeddedBrowserWindowEvent;
import com.ibm.rcp.ui.browser.launcher.BrowserLauncher;
import com.ibm.rcp.ui.launcher.SwitcherParam;
import com.ibm.rcp.ui.launcher.SwitcherService;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class WebLinkEngine implements SearchEngineDelegate {
    
    private final static String ID = "com.ibm.rcp.search.ui.actions.WebLinkEngine"; //$NON-NLS-1$
    private static final String WEB_BROWSER_PLUGIN_ID = "com.ibm.rcp.ui.browser.launcher";
	private static int count = 0;

	
    
    public WebLinkEngine() {
        
    }
    

	/* (non-Javadoc)
     * @see com.ibm.rcp.search.engines.SearchEngineDelegate#search(com.ibm.rcp.search.engines.data.SearchQuery)
     */
    public SearchResultPage search(SearchQuery query) {
        // Note the URL in getLink will already have the query escaped
    	final String url = getLink(query.getText()).trim();
    	String engineId = query.getProperty("SCOPE_ENGINEID");
		String scope_name = query.getProperty("SCOPE_NAME");
    	String title_template = SearchPlugin.getResourceString("WebLinkEngine.perspective_title");
		String browser_title = new MessageFormat(
			title_template).format(
					new String[] {
						scope_name,
						query.getText()
					});
    	// An empty URL happens when no template was set or the query text was null. In that case
    	// nothing is launched.
    	if (url == null || url.length() == 0) {	
    		return null;
    	} else {
			// Launching the browser must happen on the UI thread, so it is deferred to a UI job.
			// Making it a system job keeps it out of the progress views.
			UIJob job = new UIJob(SearchPlugin.getResourceString("WebLinkEngine.job_title")) {
				public IStatus runInUIThread(IProgressMonitor monitor) {
					BrowserLauncher.getLauncher().launchURLasDefault(url);
					return Status.OK_STATUS;
				}
			};
			job.setSystem(true);
			job.schedule();
			return null;
		}
		
	}  



	private class SearchEmbeddedBrowserOpenWindowListener implements EmbeddedBrowserOpenWindowListener {

		@Override
		public void onAfterOpenWindow(EmbeddedBrowserWindowEvent event) {
	}

		@Override
		public void onBeforeOpenWindow(EmbeddedBrowserOpenWindowEvent event) {
			// A new window is handled only when the event names a browser view. That view is shown
			// under this id as its secondary id.
			if (event.getBrowserViewID() != null) {
				final String browserViewID = event.getBrowserViewID();
		
		
				IWorkbenchWindow window = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow();
				SwitcherService switcher = SearchPlugin.getDefault()
						.getSwitcherService();
				if (switcher != null) {
						SwitcherParam param = new SwitcherParam(window);
						param.setViewId("com.ibm.rcp.ui.browser.BrowserView");
						param.setSecondaryId(browserViewID);
						param.setMode(0);
					try { 					
						switcher.show(param);
						// The same three listener types are attached to the newly shown browser,
						// so windows it opens are tracked in the same way.
						BrowserFactory.getBrowser(browserViewID).addOpenWindowListener(new SearchEmbeddedBrowserOpenWindowListener());
						BrowserFactory.getBrowser(browserViewID).addLocationListener(new SearchEmbeddedBrowserLocationListener());
						BrowserFactory.getBrowser(browserViewID).addTitleListener(new SearchEmbeddedBrowserTitleListener());
					
					} catch (PartInitException e) {
						e.printStackTrace();
					}
				}
				// The event is marked initialized even when no switcher service is available and
				// nothing was shown.
				event.setInitialized(true);
			}
		}

	}

	private class SearchEmbeddedBrowserLocationListener implements
			EmbeddedBrowserLocationListener {

		@Override
		public void changed(EmbeddedBrowserLocationEvent event) {
			
			IWorkbenchWindow window = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow();

			SwitcherService switcher = SearchPlugin.getDefault()
					.getSwitcherService();

			if (switcher != null) {
				try {
					// The new location is passed to the switcher for the active perspective. A
					// location that does not parse as a URI is ignored.
					URI locationURI = new URI(event.getLocation());
					switcher.setURI(window, window.getActivePage().getPerspective()
							.getId(), locationURI);
				} catch (URISyntaxException e) {

				}
			}
		}
	
		@Override
		public void changing(EmbeddedBrowserLocationEvent event) {
		}
	}

	private class SearchEmbeddedBrowserTitleListener implements
			EmbeddedBrowserTitleListener {

		@Override
		public void changed(EmbeddedBrowserTitleEvent event) {
			try {
				String title = event.getTitle();
				IWorkbenchWindow window = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow();
				SwitcherService switcher = SearchPlugin.getDefault()
						.getSwitcherService();
		

				if (switcher != null) {
					// Every exception raised while updating the title is caught and ignored. This
					// includes a missing window or page.
					switcher.setText(window, window.getActivePage()
							.getPerspective(), title);
				}
			} catch (Exception e) {

			}
		}

	}
    
    
    public static boolean getWhichBrowser() {
		// This reads the launcher plug-in's USE_EMBEDDED_BROWSER flag. Instance scope is checked
		// first, then default scope, and the result is true if neither defines it.
		return Platform.getPreferencesService().getBoolean(WEB_BROWSER_PLUGIN_ID, "USE_EMBEDDED_BROWSER", true, //$NON-NLS-1$
				new IScopeContext[] { new InstanceScope(), new DefaultScope() });
	}


	private static final String SEARCH_TERMS = "{searchTerms}"; //$NON-NLS-1$
    private static final Pattern pattern = Pattern.compile("\\{searchTerms\\}", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$

	private Matcher matcher;
    
    /**
     * Sets the link format.
     * Optionally, the link format can contain the string "{searchTerms}",
     * which tells the engine where to drop in the search terms. If it is not present,
     * terms are appended to the end of the link.
     */
    public void setData(String dataString) {
        if (dataString == null) {
            matcher = null;
        } else {
            matcher = pattern.matcher(dataString);
            // A template without the placeholder gets one appended. For example, "base?q=" becomes
            // "base?q={searchTerms}", so the terms go at the end.
            if (!matcher.find()) matcher = pattern.matcher(dataString + SEARCH_TERMS);
        }
    }
    
    /**
     * Returns a hyperlink for the passed query text.
     * 
     * @param query	The query text; it is URL-encoded before it is inserted
     * @return
     */
    public String getLink(String query) {
    	// Both a null query and a missing template give an empty string, never null.
    	if (query == null) return "";
    	
        if (matcher == null) return "";
        
        // Encode as UTF-8
        String convert = query;
        
        try {
        	// URLEncoder turns a space into "+" and escapes "$" and "\". For example, "a b"
        	// becomes "a+b", which is then inserted as "base?q=a+b".
        	convert = java.net.URLEncoder.encode(convert, "UTF-8"); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e) {
		}
        
        // replaceAll resets the stored matcher before it scans. This lets the same matcher be
        // reused on every call.
        return matcher.replaceAll(convert);
    }



	/* (non-Javadoc)
	 * @see com.ibm.rcp.search.engines.SearchEngineDelegate#getLocations()
	 */
	public SearchLocation[] getLocations() {
		// This engine offers no locations. It also offers no sort options.
		return null;
	}



	/* (non-Javadoc)
	 * @see com.ibm.rcp.search.engines.SearchEngineDelegate#getSortOptions()
	 */
	public SearchSortOption[] getSortOptions() {
		return null;
	}

}
