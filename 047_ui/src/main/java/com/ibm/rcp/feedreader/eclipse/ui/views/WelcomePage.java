package com.ibm.rcp.feedreader.eclipse.ui.views;

import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.eclipse.ui.dnd.WelcomePageDropListener;
import com.ibm.rcp.feedreader.eclipse.ui.interfaces.IFeedItemLauncher;
import com.ibm.rcp.feedreader.eclipse.ui.interfaces.IFeedView;
import com.ibm.rcp.feedreader.eclipse.ui.interfaces.IWelcomePage;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IUIResources;

import java.net.URL;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;

/**
 * The welcome page for the Atom Feed Reader.
 * Implements the welcome page interface {@link IWelcomePage}.
 * 
 */
public class WelcomePage implements IWelcomePage {

    /**
     * The {@link GridData} for the welcome page
     */
    private GridData _welcomePageGridData = null;

    /**
     * The {@link GridData} for the welcome page composite
     */
    private GridData _welcomePageCompositeGridData = null;

    /**
     * The {@link Link} for the welcome page
     */    
    private Link _link = null;

    /**
     * The {@link StyledText} for the welcome page
     */
    private StyledText _welcomePageText = null;

    /**
     * The {@link StyleRange} for the styling of welcome page's header 1 
     */
    private StyleRange _welcomePageH1StyleRange = null;

    /**
     * The {@link StyleRange} for the styling of welcome page's header 1 paragraph
     */
    private StyleRange _welcomePageParagraphStyleRange1 = null;

    /**
     * The {@link StyleRange} for the styling of welcome page's header 2
     */
    private StyleRange _welcomePageH2StyleRange = null;
    
    /**
     * The {@link StyleRange} for the styling of welcome page's header 2 paragraph
     */
    private StyleRange _welcomePageParagraphStyleRange2 = null;

    /**
     * The {@link Composite} for the welcome page
     */
    private Composite _welcomePageComposite = null;

    /**
     * The parent {@link Composite} for the welcome page composite
     */
    private Composite _parent = null;
    
    /**
     * The {@link IFeedView} for the welcome page's parent
     */
    private IFeedView _feedView = null;

    /**
     * The {@link IFeedItemLauncher} to use to launch the link
     */
    private IFeedItemLauncher _launcher = null;

    /**
     * A listener for selection events in the link
     */
    private Listener _selectionListener = null;
    
    /**
     * A listener for drop events in the welcome page 
     */
    private WelcomePageDropListener _dropListener = null;
    
    /**
     * The drop target {@link DropTarget} for the welcome page.
     */
    private DropTarget _dropTarget = null;

    /**
     * A listener to catch changes in the colors used in the display
     */
    private Listener _settingsListener;    

    // Model adapter
    private IModelAdapter _ma = null;
    
    /**
     * Our class name for logging purposes
     */
    private static final String CLASS_NAME = WelcomePage.class.getName();

    /**
     * Tracing logger for this class
     */
    private static LoggingHelper _loggingHelper = null;
    
    /**
     * @return This class's logger utility.
     */
    private LoggingHelper getLogger()
    {
        // The logger is static, so the first instance creates it and every later instance reuses
        // it.
        if (_loggingHelper == null)
        {
            _loggingHelper = new LoggingHelper(WelcomePage.class.getPackage().getName());
        }
        return _loggingHelper;
    }   
    
    /**
     * Create a welcome page.
     * 
     */
    public WelcomePage(Composite parent, IModelAdapter ma, IFeedView feedView, IFeedItemLauncher launcher) {
        // All widgets are built here. A failure part way is logged, not thrown, so later fields
        // can stay null; the other methods test for null or disposal before use.
        super();
        _parent = parent;
        _ma = ma;
        _feedView = feedView;
        _launcher = launcher;        
        createWelcomePageControl();
    }   
    
    private IUIResources getUIResources(){
    	return getModelAdapter().getUIResources();
    }
    
    protected IModelAdapter getModelAdapter(){
    	return _ma;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showControl(boolean show)
    {
        // A page whose build failed or whose widgets are already disposed ignores the call.
        if (_welcomePageComposite!=null && !_welcomePageComposite.isDisposed())
        {
            _welcomePageComposite.setVisible(show);
            // With exclude set, the grid layout gives a hidden page no space at all. Without it
            // the hidden page would leave an empty gap.
            _welcomePageCompositeGridData.exclude = !show;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getVisible()
    {
        if (_welcomePageComposite!=null && !_welcomePageComposite.isDisposed())
        {
            return _welcomePageComposite.getVisible();
        }
        // Reports false, not an exception, when the page was never built or is disposed.
        return false;
    }
    
    /**
     * Create the welcome page control in the Feed Reader
     */
    private void createWelcomePageControl() {
        final String METHOD_NAME = "createWelcomePageControl"; //$NON-NLS-1$
        try
        {
            getLogger().logTraceEnter(CLASS_NAME, METHOD_NAME);
            
            // Set the background color of the welcome page composite
            _welcomePageComposite = new Composite(_parent,SWT.NONE);
    		_welcomePageComposite.setBackground(_parent.getDisplay().getSystemColor(
    			SWT.COLOR_WHITE));
            _welcomePageComposite.setForeground(getUIResources().getWelcomePageColor());
            
            // Set a listener to catch changes in the display settings
            _settingsListener = new Listener() {
            	public void handleEvent(Event e) {
    				// This listener is registered on the Display, which outlives the composite, so
    				// it must check for disposal before touching the widget. Hidden pages take
    				// the new color but are not redrawn.
    				if (!_welcomePageComposite.isDisposed()) {
                        _welcomePageComposite.setForeground(getUIResources().getWelcomePageColor());
                        if (_welcomePageComposite.isVisible()) {
                            _welcomePageComposite.redraw();
                        }
    				}
    			}
    		};
            // Display.getCurrent() is null off the UI thread, so this method must run on the UI
            // thread. Otherwise the add fails and the error is only logged.
            Display.getCurrent().addListener(SWT.Settings, _settingsListener);
            
            // Set the style of the grid data for the welcome page
            _welcomePageCompositeGridData = new GridData();
            _welcomePageCompositeGridData.grabExcessHorizontalSpace = true;
            _welcomePageCompositeGridData.grabExcessVerticalSpace = true;
            _welcomePageCompositeGridData.horizontalAlignment = GridData.FILL;
            _welcomePageCompositeGridData.verticalAlignment = GridData.FILL;
            _welcomePageCompositeGridData.horizontalIndent = 0;
            _welcomePageCompositeGridData.verticalIndent = 0;
            _welcomePageComposite.setLayoutData(_welcomePageCompositeGridData);
            GridLayout gridLayout = new GridLayout(1, false);
            gridLayout.marginHeight = 0;
            gridLayout.marginWidth = 0;
            gridLayout.marginBottom = 0;
            gridLayout.marginTop = 0;
            gridLayout.verticalSpacing = 0;
            gridLayout.horizontalSpacing = 0;
            _welcomePageComposite.setLayout(gridLayout);
            
            // Set the style of the grid data for the text for the welcome page composite
            _welcomePageGridData = new GridData();
            _welcomePageGridData.grabExcessHorizontalSpace = true;
            _welcomePageGridData.grabExcessVerticalSpace = true;
            _welcomePageGridData.horizontalAlignment = GridData.FILL;
            _welcomePageGridData.verticalAlignment = GridData.FILL;
            _welcomePageGridData.horizontalIndent = 5;
            _welcomePageGridData.verticalIndent = 5;
            
            // Style the welcome page header 1
            _welcomePageH1StyleRange = new StyleRange();
            _welcomePageH1StyleRange.start = 0;
            // The header 1 range covers the header plus its trailing newline. The offsets below
            // follow the text order set just after: H1, NL, P1, NL, NL, H2, NL, P2, NL.
            _welcomePageH1StyleRange.length = WelcomePageMessages.msg_welcome_page_header1.length()+WelcomePageMessages.msg_welcome_page_newline.length();
            _welcomePageH1StyleRange.font = getUIResources().getWelcomePageHeader1Font();  
            
            // Set the style of the message within the styled text
            _welcomePageText = new StyledText(_welcomePageComposite,SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.H_SCROLL);
            // Any change to this order or to the newline count must be matched in the four style
            // range offsets. Otherwise fonts land on the wrong characters, or a range runs past
            // the text end and setStyleRange throws.
            _welcomePageText.setText(new StringBuilder().append(WelcomePageMessages.msg_welcome_page_header1).append(WelcomePageMessages.msg_welcome_page_newline).append(WelcomePageMessages.msg_welcome_page_paragraph_1).append(WelcomePageMessages.msg_welcome_page_newline).append(WelcomePageMessages.msg_welcome_page_newline).append(WelcomePageMessages.msg_welcome_page_header2).append(WelcomePageMessages.msg_welcome_page_newline).append(WelcomePageMessages.msg_welcome_page_paragraph_2).append(WelcomePageMessages.msg_welcome_page_newline).toString());
            _welcomePageText.setLayoutData(_welcomePageGridData);	
	        _welcomePageText.setStyleRange(_welcomePageH1StyleRange);
	        _welcomePageText.setEditable(false);
            
            // Style the welcome page paragraph 1
            _welcomePageParagraphStyleRange1 = new StyleRange();
	        // For example, with header1 7 chars, paragraph 1 20, header2 5, paragraph 2 30 and a
	        // 1-char newline: paragraph 1 starts at 8 and spans 22.
	        _welcomePageParagraphStyleRange1.start =WelcomePageMessages.msg_welcome_page_header1.length()+WelcomePageMessages.msg_welcome_page_newline.length();
	        // Two newlines: the one ending the paragraph and the blank line before header 2.
	        _welcomePageParagraphStyleRange1.length = WelcomePageMessages.msg_welcome_page_paragraph_1.length()+2*WelcomePageMessages.msg_welcome_page_newline.length();
	        _welcomePageParagraphStyleRange1.font = getUIResources().getWelcomePageParagraph1Font();    
	        _welcomePageText.setStyleRange(_welcomePageParagraphStyleRange1);
	        	        
            // Style the welcome page header 2
            _welcomePageH2StyleRange = new StyleRange();
            // In the example, header 2 starts at 7+20+3 = 30 and spans 6.
            _welcomePageH2StyleRange.start = WelcomePageMessages.msg_welcome_page_header1.length()+WelcomePageMessages.msg_welcome_page_paragraph_1.length()+3*WelcomePageMessages.msg_welcome_page_newline.length();
            _welcomePageH2StyleRange.length = WelcomePageMessages.msg_welcome_page_header2.length()+WelcomePageMessages.msg_welcome_page_newline.length();
            _welcomePageH2StyleRange.font = getUIResources().getWelcomePageHeader1Font(); 
            _welcomePageText.setStyleRange(_welcomePageH2StyleRange);
	
            // Style the welcome page paragraph 2
            _welcomePageParagraphStyleRange2 = new StyleRange();
	        // In the example, paragraph 2 starts at 7+20+5+4 = 36 and spans 31. It ends at 67, the
	        // full text length: 7+20+5+30 plus five newlines.
	        _welcomePageParagraphStyleRange2.start = WelcomePageMessages.msg_welcome_page_header1.length()+WelcomePageMessages.msg_welcome_page_paragraph_1.length()+WelcomePageMessages.msg_welcome_page_header2.length()+4*WelcomePageMessages.msg_welcome_page_newline.length();
	        _welcomePageParagraphStyleRange2.length = WelcomePageMessages.msg_welcome_page_paragraph_2.length()+WelcomePageMessages.msg_welcome_page_newline.length();
	        _welcomePageParagraphStyleRange2.font = getUIResources().getWelcomePageParagraph1Font();    
	        _welcomePageText.setStyleRange(_welcomePageParagraphStyleRange2);
	        
	        // Separator label beneath the welcome page text    
            GridData separatorGridData = new GridData();
            separatorGridData.grabExcessHorizontalSpace = true;
            separatorGridData.horizontalAlignment = GridData.FILL;
            separatorGridData.heightHint = 4;
            Label label = new Label(_welcomePageComposite,259);
            label.setLayoutData(separatorGridData);
            
            // Set the style of the grid data for the link in the welcome page composite
            GridData _linkGridData = new GridData();
            _linkGridData.grabExcessHorizontalSpace = true;
            _linkGridData.horizontalAlignment = GridData.FILL;
            _linkGridData.verticalIndent = 5;
            _linkGridData.horizontalIndent = 5;
            
            // Set the link in the welcome page
	        _link = new Link(_welcomePageComposite,SWT.WRAP);  
			// The anchor start and end messages wrap the link text so that Link shows it as a
			// selectable link.
			_link.setText(new StringBuilder().append(WelcomePageMessages.msg_welcome_page_link_anchor_start).append(WelcomePageMessages.msg_welcome_page_link).append(WelcomePageMessages.msg_welcome_page_link_anchor_end).toString());
			// The tooltip shows the same message the selection listener opens.
			_link.setToolTipText(WelcomePageMessages.msg_welcome_page_link_url); 
            _link.setLayoutData(_linkGridData);
            _link.setForeground(_parent.getDisplay().getSystemColor(SWT.COLOR_BLUE));
            
            // Create a independent listener for selection events on the link
			_selectionListener = new Listener() {
    			public void handleEvent(Event event) {
                    try {
                        // The URL is parsed on each click. A malformed message value or a launch
                        // failure is logged and the click does nothing.
                        _launcher.launchFeedItem(new URL(WelcomePageMessages.msg_welcome_page_link_url), _parent);
                    } catch (Exception ex) {
                		getLogger().printStackTrace(CLASS_NAME, "widgetSelected", ex); //$NON-NLS-1$
                    }
                }
			};    			
            // The listener is kept in a field so dispose can remove the same instance.
            _link.addListener(SWT.Selection, _selectionListener);
            
            // Don't show the welcome page initially
            this.showControl(false);
            
        } catch (Exception e) {
            // Build errors are swallowed here, so the constructor always returns, even with a
            // partly built page.
            getLogger().printStackTrace(CLASS_NAME, METHOD_NAME, e);        
        } finally {
            getLogger().logTraceExit(CLASS_NAME, METHOD_NAME);
        }
    }

    /**
     * {@inheritDoc}	
     */
    @Override
    public void addDropToWelcomePage(int operations,Transfer[] transferTypes) {
        final String METHOD_NAME = "addDropToWelcomePage"; //$NON-NLS-1$
        try
        {
            getLogger().logTraceEnter(CLASS_NAME, METHOD_NAME);
            
            // Call this once, after construction. SWT allows only one DropTarget per control, so a
            // repeat call throws and is only logged.
            _dropListener = new WelcomePageDropListener(this._feedView);
            // The drop target is attached to the whole composite, so drops anywhere on the page
            // reach the listener.
            _dropTarget = new DropTarget(_welcomePageComposite, operations);
	        _dropTarget.setTransfer(transferTypes);
	        _dropTarget.addDropListener(_dropListener);
            
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, METHOD_NAME, e);        
        } finally {
            getLogger().logTraceExit(CLASS_NAME, METHOD_NAME);
        }
    	
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dispose()
    {
        final String METHOD_NAME = "dispose"; //$NON-NLS-1$
        try
        {
            getLogger().logTraceEnter(CLASS_NAME, METHOD_NAME);
            
            // Remove the listeners registered by the welcome page
            if (_dropListener!=null && _dropTarget!=null && _welcomePageComposite!=null && !_welcomePageComposite.isDisposed()) {
            	_dropTarget.removeDropListener(_dropListener);
            }
            if (_selectionListener!=null && _link!=null && _link!=null && !_link.isDisposed()) {
                _link.removeListener(SWT.Selection, _selectionListener);
            }
            // This removal is required because the Display outlives the page. Left registered, the
            // listener would keep this page reachable and keep firing.
            if (_settingsListener != null)
            {
                // Must run on the UI thread, because Display.getCurrent() is null elsewhere.
                Display.getCurrent().removeListener(SWT.Settings, _settingsListener);
            }
            
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, METHOD_NAME, e);        
        } finally {
            getLogger().logTraceExit(CLASS_NAME, METHOD_NAME);
        }
    }

}
