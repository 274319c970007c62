package com.ibm.rcp.feedreader.ui;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedContentViewItem;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.eclipse.ui.interfaces.IFeedItemLauncher;
import com.ibm.rcp.feedreader.eclipse.ui.interfaces.IPreviewStartLocation;
import com.ibm.rcp.feedreader.eclipse.ui.views.FeedContentTable;
import com.ibm.rcp.feedreader.eclipse.ui.views.FeedView;
import com.ibm.rcp.feedreader.eclipse.ui.views.HTMLTagFilter;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IPreviewItem;
import com.ibm.rcp.feedreader.ui.launcher.FeedsContentLauncher;
import com.ibm.rcp.feedreader.ui.launcher.FeedsLauncherManager;
import com.ibm.rcp.feedreader.ui.preview.PreviewWindow;
import com.ibm.rcp.jface.action.SToolBarManager;
import com.ibm.rcp.jface.window.SimpleDetailsEffect;
import com.ibm.rcp.swt.swidgets.SComposite;
import com.ibm.rcp.swt.swidgets.SToolBar;

import java.net.URL;
import java.text.MessageFormat;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * This is an extension of the <code>com.ibm.rcp.feedreader.eclipse.ui.views.FeedView</code> that
 * adds a toolbar to the view part. This allows us to provide additional UI functionality for the
 * Eclipse RCP.
 */
public abstract class FeedReaderViewPart extends FeedView {

	/**
	 * The name of this class.
	 */
	private static final String CLASS_NAME = FeedReaderViewPart.class.getName();
	/**
	 * The Logging helper.
	 */
	private static LoggingHelper _loggingHelper = null;

	
	/**
	 * The SToolBarManager.
	 */
	private SToolBarManager _toolBarManager = null;
	/**
	 * The SToolBar.
	 */
	private SToolBar _toolbar = null;
	/**
	 * The SComposite for the toolbar.
	 */
	private SComposite _toolbarComposite = null;
	/**
	 * The GridData for the composite.
	 */
	private GridData _toolbarCompositeGridData = null;
	/**
	 * The GridData for the toolbar.
	 */
	private GridData _toolbarGridData = null;
	

	/**
	 * Override this method to provide the Plug-in id for the implementing application.
	 * @return The implemnting application's Plug-in id.
	 */
	protected String getPluginID(){
		return null;
	}
	
	/**
	 * Get the provider file path.
	 * @return The provider file path.
	 */
	protected String getProviderConfigFilePath() {
		return null;
	}
	
	/**
	 * Get the logging helper.
	 * 
	 * @return - the logging helper
	 */
	private LoggingHelper getLogger() {
		if (_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(FeedReaderViewPart.class.getPackage().getName());
		}
		return _loggingHelper;
	}

	
	/**
	 * Create the toolbar and build the view's controls inside the toolbar composite.
	 * @param parent - the parent composite
	 */
	@Override
	public void createPartControl(Composite parent) {
		try { 
			getLogger().logTraceEnter(CLASS_NAME, "createPartControl");
			createToolBar(parent);
			super.createPartControl(_toolbarComposite); /*-- notice here instead of using the parent composite
			                                               give the new CLAB Toolbar composite --*/
		} catch (Throwable t) {
			getLogger().printStackTrace(CLASS_NAME, "createPartControl", t);
		}
		finally {
			getLogger().logTraceExit(CLASS_NAME, "createPartControl");
		}
	}
	

	/**
	 * Create and add this toolbar to the view of the parent child.
	 * 
	 * @param parent - the parent composite
	 */	
	protected void createToolBar(Composite parent) {
		try {
			getLogger().logTraceEnter(CLASS_NAME, "createToolBar");

			_toolbarComposite = new SComposite(parent, SWT.NONE);
				GridLayout gl = new GridLayout(1, true);
				gl.marginHeight = 0;
				gl.marginWidth = 0;
				gl.marginBottom = 0;
				gl.marginTop = 0; /*- moves toolbar up --*/
				gl.horizontalSpacing = 0;
				gl.verticalSpacing = 0;
				_toolbarComposite.setLayout(gl);
				_toolbarCompositeGridData = new GridData();
				_toolbarCompositeGridData.grabExcessHorizontalSpace = true;
				_toolbarCompositeGridData.grabExcessVerticalSpace = true;
				_toolbarComposite.setLayoutData(_toolbarCompositeGridData);
			
	
			_toolbar = new SToolBar(_toolbarComposite, 8404996);
			_toolbarGridData= new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);			
			_toolBarManager = new SToolBarManager(_toolbar);
			_toolbar.setLayoutData(_toolbarGridData);
	
		} catch (Throwable t) {
			getLogger().printStackTrace(CLASS_NAME, "createToolBar", t);
		}
		finally {
			getLogger().logTraceExit(CLASS_NAME, "createToolBar");
		}
	}
	
	/**
	 * sub-class needs to override this providing the proper pref page id
	 */
	protected String getPrefPageID() {
		return null;
	}
	
	/**
	 * @return the tool bar manager
	 */
	protected IToolBarManager getActionBarToolBarManager() {
		return _toolBarManager;
	}
	
	/**
	 * Get the feed item launcher.
	 * 
	 * @return the feed item launcher
	 */
	protected IFeedItemLauncher getLauncher() {
		if (_launcher == null) {
			_launcher = FeedsLauncherManager.getLauncher();
			if (_launcher == null) {
				_launcher = new FeedsContentLauncher();
			}
		}
		return _launcher;
	}	
	
	/**
	 * Launch the feed item URL.
	 * 
	 * @param url - the URL
	 */
	protected void launchFeedItem(URL url) {
		
		try {
			if (url != null) {
				getLauncher().launchFeedItem(url, _toolbarComposite);
			}
		} catch (Exception exc) {
			getLogger().printStackTrace(CLASS_NAME, "launchFeedItem", exc);
		}
	}	
	
	/**
	 * Open the preview details popup window.
	 * 
	 * @param detailsItem - the IFeedContentViewItem previewed
	 * @param startLocation - the target location to be used by the effect
	 * @param doAnimation - if true, play a slidingwindow effect.  If false, show the window immediately.
	 */
	protected synchronized void openPreviewPopupWindow(IPreviewItem detailsItem, IPreviewStartLocation startLocation, boolean doAnimation) {
		String feedName = null;		
		String feedDetail = null;
		String feedTitle = null;
		IFeedContentViewItem detailItem = null;
		Image favoritesIcon = null;
		int effectStyle = 0;
		if (doAnimation)
			effectStyle = 0;
		else 
			effectStyle = 2;

		
		try {
			
			detailItem = detailsItem.getContentItem();
			
			// Verify the description
			if (detailItem.getFeedItem().getDescripton() != null && detailItem.getFeedItem().getDescripton().length() > 0) {
				feedDetail =  detailItem.getFeedItem().getDescripton();
				String stylized_detail = applyStyleSheet(feedDetail);
				if (stylized_detail != null) {
					feedDetail = stylized_detail;
				}
			} else {
				feedDetail = UIMessages.msg_no_description_provided;
			}
			

			// Verify the title
			if (detailItem.getFeedItem().getTitle() != null && detailItem.getFeedItem().getTitle().length() > 0) {
				feedName = detailItem.getFeedItem().getTitle();
			} else {
				feedName = UIMessages.msg_no_title_provided;
			}
	
			favoritesIcon = getUIResources().getFeedSubscriptionFavoriteIcon(detailItem.getSubscriptionKey());

			feedTitle = HTMLTagFilter.filterHTML(feedName);
			final PreviewWindow fpv = new PreviewWindow(getUIResources().getImage("KEY_ICON_CLOSE_PREVIEW"), favoritesIcon, feedTitle, feedDetail, detailItem.getFeedItem().getLinkURL(), getLauncher());
			
			fpv.setAllowLinkNavigation(getModelAdapter().getAllowPreviewLinkNavigation());
			
			if (startLocation.isOpenRight())
				fpv.setEffect(new SimpleDetailsEffect(effectStyle, 2));
			else
				fpv.setEffect(new SimpleDetailsEffect(effectStyle, 3));
				
			fpv.setPreferredSize(getPreviewWindowSize().getWidth(), getPreviewWindowSize().getHeight());
			fpv.setWrapTitle(true);
			_fpv = fpv;
			_previewWindowJob.setStartLocation(startLocation.getStartLocation());
			_previewWindowJob.setShell(this.getControlComposite().getShell());
			_previewWindowJob.schedule(Display.getCurrent().getDoubleClickTime());
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "openPreviewWindow", e);
		}
	}
	
	/**
	 * Apply the defined style sheet to the content.
	 * 
	 * @param content - the content.
	 * @return stylized content.
	 */
	private String applyStyleSheet(String content) {
		String stylized_content = null;
		String styletag = null;
		
		try {
			styletag = buildStyleSheetTag();
			if (styletag != null) {
				stylized_content = styletag.concat(content);
			} else {
				stylized_content = content;
			}
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "applyHTMLStyle", e);
		}
		return stylized_content;
	}
	
	/**
	 * Build a HTML style tag that references the defined stylesheet.
	 * 
	 * @return the HTML style tag
	 */
	private String buildStyleSheetTag() {
		String styletag = null;
		String html = "<link rel=\"stylesheet\" type=\"text/css\" href=\"{0}\"/>";
		MessageFormat htmlMsg = null;
		Object[] args = new Object[1];
		URL stylesheet = null;
		
		try {
			stylesheet = getStyleSheetURL();
			
			args[0] = stylesheet.toString(); 
			htmlMsg = new MessageFormat(html);
			styletag = HTMLTagFilter.escapeJava(htmlMsg.format(args));
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "buildStyleSheetTag", e);
		}
		return styletag;
	}
	
	/**
	 * Return the URL to the style sheet to use in presenting the preview window
	 * @return URL - URL to the stylesheet
	 */	
	private URL getStyleSheetURL() {
		final String resource = "stylesheets/previewstyles.css"; //$NON-NLS-1$
		URL stylesheet = null;
		
		try {
			stylesheet = getModelAdapter().getPreviewWindowStyleSheetURL();
			if (stylesheet == null) {
				stylesheet = FileLocator.toFileURL(Platform.getBundle("com.ibm.rcp.feedreader.ui").getEntry(resource));
			}
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "getStyleSheetURL", e);
		}
		return stylesheet;
	}	
	
	/**
	 * Show the view toolbar.
	 * 
	 * @param show - if true show the toolbar else hide the toolbar
	 */
	protected void showToolBar(boolean show) {
		
		if (_toolbarComposite != null) {
			_toolbarComposite.setVisible(show);		
			_toolbarCompositeGridData.exclude = !show;		
		}
	}	
	

	/**
	 * This will create the content list table. Do not call it, toolbar sub-class needs to instantiate its
	 * feeds content table so that it may add a listener to it
	 * 
	 * @param parent - the parent composite
	 */
	protected void createContentListTable(Composite parent) {
		_feedContentTable = new FeedContentTable(parent, getModelAdapter());	
	}
}
