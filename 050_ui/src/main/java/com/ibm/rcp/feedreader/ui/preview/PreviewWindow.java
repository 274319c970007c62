package com.ibm.rcp.feedreader.ui.preview;

import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.eclipse.ui.interfaces.IFeedItemLauncher;
import com.ibm.rcp.feedreader.eclipse.ui.interfaces.IFeedPreviewWindow;
import com.ibm.rcp.feedreader.eclipse.ui.views.HTMLTagFilter;
import com.ibm.rcp.feedreader.ui.UIMessages;
import com.ibm.rcp.jface.action.SToolBarManager;
import com.ibm.rcp.jface.window.Details;
import com.ibm.rcp.swt.swidgets.SComposite;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;

import java.net.URL;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.progress.UIJob;

/**
 * Window which allows the viewing of news item details. The window contains a browser and a button
 * which allows the opening of the item.
 */
public class PreviewWindow extends Details implements IFeedPreviewWindow {

	private SComposite _controlComposite = null;
	private Browser _previewWindowBrowser = null;
	private SToolBar _sToolBar = null;
	private SToolBarManager _sToolBarManager = null;
	private SComposite _sToolbarComposite = null;
	private SToolItem _openItem = null;
	private String _html = null;
	private String _feedTitle = null;
	private Image _favoriteIcon = null;
	private URL _linkURL = null;
	private boolean _allowLinkNavigation = true;
	private IFeedItemLauncher _launcher = null;
	
	private static final String CLASS_NAME = PreviewWindow.class.getName();
	private static LoggingHelper _loggingHelper = null;

	private LoggingHelper getLogger(){
		if( _loggingHelper == null )
			_loggingHelper = new LoggingHelper( PreviewWindow.class.getPackage().getName() );
		
		return _loggingHelper;
	}
	
	/**
	 * Constructor takes the html content for the browser to display.
	 * 
	 * @param html
	 *            HTML content to be set into the preview window's browser control
	 */
	public PreviewWindow(Image closeIcon, Image rssIcon,  String feedTitle, String html, URL linkURL, IFeedItemLauncher launcher) {
		super();
		_favoriteIcon = rssIcon;
		_html = html;
		_feedTitle = feedTitle;
		_linkURL = linkURL;
		_launcher = launcher;
		
		 // Set the close icon -- (it is displayed in the Details class)
		setCloseIcon( closeIcon );
		setCloseButtonToolTipText( UIMessages.tooltip_close_button );
	}

	/**
	 * Set up whether link navigation should be allowed in the browser
	 * @param allowNavigation boolean indicating whether navigation is allowed
	 */
	public void setAllowLinkNavigation( boolean allowNavigation ){
		_allowLinkNavigation = allowNavigation;
	}
	
	/**
	 * Private accessor which returns whether link navigation in the browser is allowed.
	 * 
	 * @return boolean indicating whether or not link navigation is allowed
	 */
	private boolean getAllowLinkNavigation(){
		return _allowLinkNavigation;
	}
	
	public void setDescription(String description) {
		_html = description;
	}

	public void setTitle(String title) {
		_feedTitle = title;
	}
	
	public void setTitleIcon(Image image) {
		_favoriteIcon = image;
	}

	public Shell getShell() {
		return super.getShell();
	}

	public void close(boolean setUserEdit) {		
		super.close( setUserEdit );
	}

	public void open(Shell shell, Point location) {
		super.open(shell, location);
		
		// Set the focus onto the browser
		_previewWindowBrowser.setFocus();
	}

	public void open(Shell shell, Point location, int width, int height) {
		// Set the preferred size
		setPreferredSize(width, height );		
		super.open(shell, location);
		
		// Set the focus onto the browser
		_previewWindowBrowser.setFocus();
	}

	protected Composite createDialogArea(Composite parent) {
		
		try{
			// Set layout parameters
			GridLayout layout = new GridLayout(1, true );
			layout.horizontalSpacing = 0;
			layout.verticalSpacing = 0;
			layout.marginWidth = 0;
			layout.marginHeight = 0;
			parent.setLayout( layout );

			
			// Create the window's controls -- (Header, Browser and 'Open' action Button)
			createControlsComposite( parent );
			createBrowserControl( parent );
			createBottomSeparator( parent );
			createOpenBrowserControl( parent );

		} catch(Exception e){
			getLogger().printStackTrace(CLASS_NAME, "createDialogArea", e );
		}

		return _controlComposite;
	}
	

	/**
	 * Override the supplied title method to provide the cross-feed item title for display in the Details title area sub-control.
	 */
	protected String getTitle(){
		// Filter out any HTML tags which may be present in the heading
		return HTMLTagFilter.filterHTML(_feedTitle);
	}

	/**
	 * Return the icon to set onto the Detail' title area sub-control.
	 */
	protected Image getTitleIcon(){
		return _favoriteIcon;
	}
	
	protected void createOpenBrowserControl(Composite parent){
		try{
			// Create layout for tool bar composite 
			FillLayout layout = new FillLayout();
			layout.marginWidth = 0;
			layout.marginHeight = 0;
			layout.spacing = 0;

			GridData data = new GridData( GridData.GRAB_HORIZONTAL | GridData.FILL_HORIZONTAL );

			_sToolbarComposite = new SComposite( parent, SWT.NONE );
			_sToolbarComposite.setLayoutData(data);
			_sToolbarComposite.setLayout(layout);			
			_sToolBar = new SToolBar( _sToolbarComposite, SWT.WRAP | SWT.FLAT );			
			_sToolBarManager = new SToolBarManager( _sToolBar );
			_openItem = new SToolItem( _sToolBar, SWT.PUSH );
			_openItem.setText( UIMessages.action_open_item_in_browser );

			if( _linkURL != null )
				_openItem.setToolTipText( _linkURL.toString() );
			
			_openItem.addSelectionListener( new SelectionListener(){

				public void widgetDefaultSelected(SelectionEvent e) {
				}

				public void widgetSelected(SelectionEvent e) {
					try {
						_launcher.launchFeedItem(_linkURL, parent );
						closePreviewJob.schedule();
					} catch (Exception ez) {
						getLogger().printStackTrace( CLASS_NAME, "widgetSelected", ez );
					}
				}	
			});

		}catch(Exception e){
			getLogger().printStackTrace(CLASS_NAME, "createLinkControl", e );
		}
	}

	/**
	 * Job which closes the detail/preview window
	 * 
	 */
	protected UIJob closePreviewJob = new UIJob("Close Preview"){
		public IStatus runInUIThread(IProgressMonitor monitor) {
			
			try { 
				// Set the priority of this thread
				setPriority( Job.INTERACTIVE );
				if( getShell()!=null && !getShell().isDisposed() )
					close(false);
				
			} catch (Exception e) {					
				getLogger().printStackTrace( CLASS_NAME, "runInUIThread", e );
			}										
			
			return Status.OK_STATUS;
		}
	};

	protected void createBottomSeparator(Composite parent) {
		try{
			Label label = new Label(_controlComposite, SWT.NONE);
			GridData data = new GridData( GridData.GRAB_HORIZONTAL | GridData.FILL_HORIZONTAL );
			data.heightHint = 1;
			
			label.setLayoutData( data );
		} catch(Exception e){
			getLogger().printStackTrace(CLASS_NAME, "createBottomSeparator", e );
		}

		
	}

	protected void createBrowserControl( final Composite parent ) {

		try{
			getLogger().logTraceEnter(CLASS_NAME,"createBrowserControl");

			// Create a grid layout for the composite
			GridLayout newGridLayout = new GridLayout( 1, true );
			newGridLayout.horizontalSpacing = 0;
			newGridLayout.verticalSpacing = 0;
			newGridLayout.marginWidth = 0;
			newGridLayout.marginHeight = 0;

			_previewWindowBrowser = new Browser(_controlComposite, SWT.WRAP);
			_previewWindowBrowser.setLayoutData( new GridData( GridData.GRAB_VERTICAL | GridData.FILL_VERTICAL | GridData.FILL_HORIZONTAL | GridData.GRAB_HORIZONTAL ) );	        

			_previewWindowBrowser.setVisible(true);

	        _previewWindowBrowser.setText( _html );


	        // Setting up the listener to detect when a link is selected
	        _previewWindowBrowser.addLocationListener(new LocationListener() {
	        	
				public void changed(LocationEvent event) {
				}
				
				public void changing(LocationEvent event) {
					try{
						// Get the href
						String href = event.location;

						if( getAllowLinkNavigation() ){
							_launcher.launchFeedItem( new URL( href ), parent );
						}
						
						// Cancel the browser's navigation
						event.doit = false;
					} catch(Exception e1){
						// setText itself loads "about:blank", which new URL cannot parse, so this is
						// traced only at the finest level.
						if (getLogger().isLoggable(Level.FINEST))
							getLogger().printStackTrace(CLASS_NAME, "changing", e1 );
					}
				}
	        	
	        });

		} catch(Exception e){
			getLogger().printStackTrace(CLASS_NAME, "createBrowserControl", e );
		}finally{
			getLogger().logTraceExit(CLASS_NAME, "createBrowserControl" );
		}

	}

	protected void createControlsComposite(Composite parent) {
		try{
			GridLayout newGridLayout = new GridLayout( 1, true );
			newGridLayout.horizontalSpacing = 0;
			newGridLayout.verticalSpacing = 0;
			newGridLayout.marginWidth = 0;
			newGridLayout.marginHeight = 0;

			// Create the composite itself which will hold the preview controls
			_controlComposite = new SComposite(parent, SWT.NO_FOCUS);
			_controlComposite.setLayoutData( new GridData( GridData.GRAB_VERTICAL | GridData.FILL_VERTICAL | GridData.FILL_HORIZONTAL | GridData.GRAB_HORIZONTAL ) );
			_controlComposite.setLayout( newGridLayout );
			_controlComposite.setBounds(parent.getClientArea());
			_controlComposite.setBackground( Display.getDefault().getSystemColor( SWT.COLOR_WHITE ) );

		} catch(Exception e){
			getLogger().printStackTrace(CLASS_NAME, "createControlsComposite", e );
		}
	}

	public void setBrowserUrl(URL url){
		// Set the user supplied link
			_previewWindowBrowser.setUrl( url.toString() );
	}
	
	public void setBrowserText(String text){
		_previewWindowBrowser.setText( text );
	}
	
	protected SToolBarManager getToolBarManager(){
		return _sToolBarManager;
	}
	
	public boolean isWindowOpenComplete() {
		return super.isWindowOpenComplete();
	}

	
}
