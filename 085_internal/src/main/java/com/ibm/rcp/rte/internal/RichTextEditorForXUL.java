/*
 * Hosts an HTML editor in an SWT composite: an optional tool palette sits above an embedded DOM
 * browser, whose document is put in design mode unless the editor is read-only. Every final page
 * load runs loadcompleted, which detaches listeners from the old document, takes the new window
 * and document, and reattaches key, mouse, drag and user listeners; most methods need the htmlDoc
 * and htmlWin it sets. Edits go through executeCommand or DOM insertion at the selection, set the
 * dirty flag and notify cursor-info listeners. Optional background spell checking wraps misspelled
 * words in marked spans, driven by key releases and a context menu; a nested dialog runs find and
 * replace.
 */
package com.ibm.rcp.rte.internal;

import com.ibm.rcp.dombrowser.browser.DOMBrowser;
import com.ibm.rcp.dombrowser.browser.DocumentCompleteEvent;
import com.ibm.rcp.dombrowser.browser.DocumentCompleteListener;
import com.ibm.rcp.dombrowser.browser.LocationEvent;
import com.ibm.rcp.dombrowser.browser.LocationListener;
import com.ibm.rcp.dombrowser.browser.OpenWindowListener;
import com.ibm.rcp.dombrowser.browser.ProgressEvent;
import com.ibm.rcp.dombrowser.browser.ProgressListener;
import com.ibm.rcp.dombrowser.browser.SecuritySettings;
import com.ibm.rcp.dombrowser.browser.WebBrowserFind;
import com.ibm.rcp.dombrowser.browser.WindowEvent;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.dom.JNode;
import com.ibm.rcp.dombrowser.dom.JText;
import com.ibm.rcp.dombrowser.dom.events.DOMDragEventListener;
import com.ibm.rcp.dombrowser.dom.events.JKeyEvent;
import com.ibm.rcp.dombrowser.dom.html.JHTMLBRElement;
import com.ibm.rcp.dombrowser.dom.html.JHTMLBodyElement;
import com.ibm.rcp.dombrowser.dom.html.JHTMLDocument;
import com.ibm.rcp.dombrowser.dom.html.JHTMLElement;
import com.ibm.rcp.dombrowser.dom.html.JHTMLParagraphElement;
import com.ibm.rcp.dombrowser.dom.html.JHTMLWindow;
import com.ibm.rcp.dombrowser.dom.html.JSelection;
import com.ibm.rcp.dombrowser.dom.range.JRange;
import com.ibm.rcp.rte.NavigationEvent;
import com.ibm.rcp.rte.NavigationEventListener;
import com.ibm.rcp.rte.RTEEvent;
import com.ibm.rcp.rte.RTEEventListener;
import com.ibm.rcp.rte.RTEException;
import com.ibm.rcp.rte.RichTextEditor;
import com.ibm.rcp.rte.internal.spellchecker.RTESpellCheckerForXUL;
import com.ibm.rcp.swt.swidgets.SToolItem;
import com.ibm.rcp.textanalyzer.TextAnalyzerException;
import com.ibm.rcp.textanalyzer.TextAnalyzerFactory;
import com.ibm.rcp.textanalyzer.spellchecker.MisspelledWord;
import com.ibm.rcp.textanalyzer.spellchecker.SpellChecker;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolItem;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableElement;
import org.w3c.dom.html.HTMLTableRowElement;

/**
 * RichTextEditor implementation.
 */
public class RichTextEditorForXUL extends Composite implements
		RichTextEditor, DisposeListener 
{
	public static final int IDM_ATOMICSELECTION = 2399;
	public static final int MSOCMDEXECOPT_DODEFAULT = 0;
	/**
	 * Upper bound on how many checker suggestions are stored in a misspelled span's SUGGESTIONS
	 * attribute, and so on how many its context menu offers.
	 */
	public static final int MAX_SUGGESTION_NUM = 5;

	/**
	 * Set once by createControls; every browser-level call, find operation and browser listener
	 * registration goes through it.
	 */
	private DOMBrowser webBrowser;
	/**
	 * Null when toolBarStyle has none of the bits createControls tests, which is why every use is
	 * guarded by a null check.
	 */
	private ToolPalette _toolPalette;
	/**
	 * htmlDoc and htmlWin are replaced by loadcompleted, and docElem by setupListeners, on each
	 * finished load; until the first load they are null and methods that dereference them fail.
	 */
	private JHTMLDocument htmlDoc;
	private JHTMLElement docElem;
	private JHTMLWindow htmlWin;
	/**
	 * isReadOnly comes from the lowest bit of editorStyle at construction and from setReadOnly
	 * afterwards; isPrintPreview flips on each printPreview call.
	 */
	private boolean isReadOnly = false, isPrintPreview = false;
	/**
	 * Holds the map last passed to setMetadata; getMetadata clears and refills this same object.
	 */
	private HashMap metadata;
	
	/**
	 * Set by edits, key presses, drops and cuts; nothing in this class sets it back to false.
	 */
	private boolean dirty = false;
	/**
	 * localeCode starts as the platform NL with underscores turned into hyphens; oldLocaleCode
	 * keeps the locale used when background checking was last enabled, so disabling can set it
	 * again.
	 */
	private String localeCode,oldLocaleCode;
	/**
	 * Listener lists are plain ArrayLists walked by index in the fire methods, so a listener added
	 * twice is called twice.
	 */
	private ArrayList dragStartListeners = new ArrayList();
	private ArrayList dragOverListeners = new ArrayList();
	private ArrayList dropListeners = new ArrayList();
	private ArrayList cutListeners = new ArrayList();
	private ArrayList pasteListeners = new ArrayList();
	/**
	 * User-registered DOM listeners by event type, each a list; they survive reloads because
	 * clearListeners detaches them from the old document and setupListeners reattaches them to the
	 * new one.
	 */
	private HashMap documentEventListeners = new HashMap();
	
	/**
	 * Internal listeners added by setupListeners and initEventTransfer; unlike
	 * documentEventListeners this map is emptied on every reload and rebuilt from scratch.
	 */
	private HashMap systemDocumentEventListeners = new HashMap();
	/**
	 * Read-only mode in force when print preview began, applied again when preview is left.
	 */
	private boolean preReadOnlyValue = false;
	private ArrayList cursorInfoChangedListeners = new ArrayList();
	private ArrayList navigationListeners = new ArrayList();
	/**
	 * Reused map returned by getTextAttributes; every cursor-info event carries this same
	 * instance, and each later call overwrites its values.
	 */
	private HashMap textAttribute = new HashMap();
	/**
	 * Maps each RTEEventListener passed to addCompletedListener to the ProgressListener wrapper
	 * registered on the browser, so removal and disposal can find the wrapper.
	 */
	private HashMap completedListener = new HashMap();
	/**
	 * Indexed in step with RTEEvent.TEXT_ATTRIBUTE_COMMANDS: true means that command is read with
	 * queryCommandState, false with queryCommandValue.
	 */
	private static final boolean[] textCommandsType;
	/**
	 * Created lazily by initRTESpellChecker for the dialog-based check; backgroundSpellChecker is
	 * separate and exists only while background checking is on.
	 */
	private RTESpellCheckerForXUL rteSpellChecker;
	private SpellChecker backgroundSpellChecker;
	/**
	 * Raised around setSourceContent so the location listeners do not report the resulting load as
	 * a navigation in read-only mode.
	 */
	private boolean duringSetSourceContent = false;
	private boolean enableBackgroundSpellchecking;
	/**
	 * One-shot flags: setUrl raises isUrlSetting and refresh raises isRefreshing, so the next
	 * location-changing callback skips navigation handling and clears the flag; isLoadCompleted is
	 * what setUrl polls.
	 */
	private boolean isUrlSetting = false;
    private boolean isLoadCompleted = false;
    private boolean isRefreshing = false;
	/**
	 * Modes for invokeBackgroundSpellchecking: UPDATE re-checks a span after typing, CLEAN unwraps
	 * or ignores a span, CLEAN_ALL unwraps every span, CORRECT swaps a span for a chosen word,
	 * CHECK marks misspellings under a node.
	 */
	private final int BACKGROUNDSPELLCHECKING_UPDATE = 1;
	private final int BACKGROUNDSPELLCHECKING_CLEAN = 2;
	private final int BACKGROUNDSPELLCHECKING_CLEAN_ALL = 3;
	private final int BACKGROUNDSPELLCHECKING_CORRECT = 4;
	private final int BACKGROUNDSPELLCHECKING_CHECK = 5;
    /**
     * Words chosen with Ignore All and misspelling-to-correction pairs chosen with AutoCorrect;
     * markedMispelledWord consults both for the rest of the editor's life.
     */
    private ArrayList BackgroundSpellchecking_Ignore_Words = new ArrayList();
    private Map BackgroundSpellchecking_Auto_Correct = new HashMap();
    /**
     * Appended to the page head while background checking is on; removeMisspellingStyle searches
     * for this exact text, so the same string must be used to add and remove it.
     */
    private final String MISSPELLING_STYLE_RULE = "<style>SPAN.misspelling {border-bottom-style: solid;border-bottom-width: thin;border-bottom-color: red }</style>";
    private final String MISSPELLING_NO_SUGGESTIONS =RTENLS.rteBgSpellChecker_NoSuggestions;
    /**
     * Attribute name whose presence marks a span as a misspelling; isMisspelledNode and the
     * context menu test for it.
     */
    private final String MISSPELLED_TAG = "MISSPELLED";
    /**
     * Registered for contextmenu while background checking is enabled and removed again when it is
     * disabled.
     */
    DefaultRTEEventListener misspellContextMenuListener = null;
    /**
     * Disposed before a new misspelling menu is built, so only one such menu exists at a time.
     */
    private Menu lastMisspellMenu = null;
    /**
     * Color currently applied to the tool palette, kept so it can be disposed when replaced or
     * when the editor is disposed.
     */
    private Color toolBarBackColor = null;
    
    /**
     * Kept so clearListeners can detach it from the old document element before a reload.
     */
    private DOMDragEventListener dragEventListener = null;
    /**
     * Created once and reused; addKeyListener ignores duplicates, so adding it again on every load
     * registers it only once.
     */
    private KeyListener dirtyKeyListener = null;
    
    
	/**
	 * Constructor.
	 */
	public RichTextEditorForXUL(Composite parent, int style, int toolBarStyle, int editorStyle) throws RTEException
   {
		super(parent, style);
		final String METHOD_NAME = "RichTextEditorForXUL";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
        // Read-only mode must be known before the first load, because loadcompleted uses it to
        // decide whether to switch on design mode.
        isReadOnly = ((editorStyle & 1) == 1);
		// Controls must exist before initEvent, which registers its listeners on webBrowser.
		createControls(style, toolBarStyle);
		initEvent();
		RTEExceptionHelper.setStatus((short) 2);
		// setUrl blocks until a load completes or its retry limit runs out, so htmlDoc is normally
		// set when the constructor returns.
		setUrl("about:blank");
		setUrl("about:blank");
		// For example an NL of en_US becomes en-US.
		localeCode = Platform.getNL();
		localeCode = localeCode.replace('_','-');
		// The editor listens to its own disposal to release the toolbar color and detach browser
		// listeners.
		addDisposeListener(this);
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
	}
	
	/**
	 * Registers the browser-level listeners once per editor; document-level ones are redone on
	 * every load in setupListeners.
	 */
	private void initEvent() {
		logger.logp(level,CLZ_Name,"initEvent",ENTRY);
		try
        {
			webBrowser.addDocumentCompleteListener(new DocumentCompleteListener() {
				public void changed(DocumentCompleteEvent event)
                {
						String METHOD_NAME = "DocumentCompleteListener::changed";
						logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
						// Only the final completion of a load triggers document setup;
						// intermediate completions are ignored.
						if (event.isFinalComplete())
                        {
							loadcompleted();
						}
						
						logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
					}
				});
			webBrowser.addOpenWindowListener(new OpenWindowListener() {
				public void open(WindowEvent event) {

					String METHOD_NAME = "OpenWindowListener::open";
					logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
					
					// A target browser for new windows is supplied only in read-only mode; in
					// editable mode the event is left without one.
					if (isReadOnly) {
						// The new browser is a child of webBrowser with the style value shown, and
						// its navigations are routed through the same navigation listeners as the
						// main browser.
						DOMBrowser browser = new DOMBrowser(webBrowser,
								33554432);
						event.browser = browser;
						browser.addLocationListener(new LocationListener() {
							public void changing(LocationEvent event) {
								if (isReadOnly) {
                                    // Loads caused by setSourceContent are not reported.
                                    if(duringSetSourceContent)
                                        return;
                                    
									Object reveal_content = null;
									String url = event.location;
									// Navigation listeners can veto by clearing doit, and the
									// value after the last listener is copied back to the browser
									// event; this listener sends type 2, the main browser's
									// listener type 1.
									NavigationEvent navigationEvent = new NavigationEvent();
									navigationEvent.type = 2;
									navigationEvent.url = url;
									fireNavigationEvent(navigationEvent);
									event.doit = navigationEvent.doit;
								}
							}
                            
                            public void changed(LocationEvent event) {}
						});

					}
					logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
				}

			});

			webBrowser.addLocationListener(new LocationListener() {
				public void changing(LocationEvent event) {
					final String METHOD_NAME = "LocationListener::changing";
					logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
					
                    // if setURL, isUrlSetting is true, so return
					if(isUrlSetting) {
                        isUrlSetting = false;
                        return;
                    }
                    
                    // refresh raises this so the reload is not reported; like isUrlSetting it is
                    // cleared after a single callback.
                    if(isRefreshing) {
                        isRefreshing = false;
                        return;
                    }
					// In editable mode navigation is never offered to listeners; in read-only mode
					// each navigation goes to them and they may cancel it.
					if (isReadOnly) {
                        if(duringSetSourceContent)
                            return;
                        
						NavigationEvent navigationEvent = new NavigationEvent();
						navigationEvent.type = 1;
						navigationEvent.url = event.location;
						fireNavigationEvent(navigationEvent);
						event.doit = navigationEvent.doit;
					}
					logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
				}
                
                public void changed(LocationEvent event) {}
            });
            
				
			// One-shot: on the first resize an editable browser takes focus, then the listener
			// removes itself.
			webBrowser.addListener(SWT.Resize, new Listener() {
				
				public void handleEvent(Event event) {
					
					if(!isReadOnly){
                        webBrowser.forceFocus();
	                }
					webBrowser.removeListener(SWT.Resize, this);
				}
				
			});

        }
        catch (NullPointerException e) {
			
			// A null pointer means one of the fields was unset; the branches report the first null
			// one among webBrowser, htmlDoc and htmlWin, and report nothing when all three are
			// set.
			String NLsMsgPrefix=RTENLS.Err_Msg21;

			if (webBrowser==null) {
				
				RTEExceptionHelper.handleRTEFault(NLsMsgPrefix+RTENLS.Err_Msg22, e);
			}
			else if (htmlDoc==null) {
				
				RTEExceptionHelper.handleRTEFault(NLsMsgPrefix+RTENLS.Err_Msg23, e);
			}
			else if (htmlWin==null) {

				RTEExceptionHelper.handleRTEFault(NLsMsgPrefix+RTENLS.Err_Msg24, e);
			}
		}
		catch (ClassCastException e) {

			RTEExceptionHelper.handleRTEFault(RTENLS.Err_Msg25, e);
		}
        catch (Exception e)
        {
			RTEExceptionHelper.handleRTEFault(e);
		}
	}
	
	/**
	 * @param style
	 * @param toolBarStyle
	 */
	private void createControls(int style, int toolBarStyle)
    {
		final String METHOD_NAME = "createControls";
		logger.logp(level, CLZ_Name, METHOD_NAME, ENTRY);
		// Zero margins and spacing so the palette and the browser sit flush in one column.
		GridLayout layout = new GridLayout();
		
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.numColumns = 1;
		layout.verticalSpacing = 0;
		this.setLayout(layout);
		
		// A palette is built only when toolBarStyle has any bit in the mask shown; otherwise
		// _toolPalette stays null.
		if ((toolBarStyle & 0x1fff) != 0) {
			
			// The extended palette is used when the named extension bundle is installed, the
			// common palette otherwise.
			if (Platform.getBundle("com.ibm.rcp.swtex") != null)
				_toolPalette = (new ToolPaletteEX(this, 16, toolBarStyle));
			else 
				_toolPalette = (new ToolPaletteCommon(this, 16, toolBarStyle));
			
			GridData gd = new GridData(GridData.FILL_HORIZONTAL
                    | GridData.VERTICAL_ALIGN_FILL);
			
			gd.horizontalIndent = 0;
			((Composite) _toolPalette).setLayoutData(gd);
			// Hands this editor to the palette so its buttons act on it.
			_toolPalette.setEditAPI(this);
        }
		
		try {
			
			webBrowser = new DOMBrowser(this, style);
            SecuritySettings settings = webBrowser.getSecuritySettings();
            
            // Scripts, pop-ups and plugins are switched off in the embedded browser before any
            // page is loaded.
            settings.setAllowScript(false);
            settings.setEnablePopups(false);
            settings.setAllowPlugins(false);
            enableLocalImageLoad();
		}
        catch (Exception e)
        {
			logger.logp(level,CLZ_Name,METHOD_NAME, THROW, e);
			RTEExceptionHelper.handleRTEFault(RTENLS.Err_Msg06, e);
		}
		
		// The browser takes all the space left below the palette.
		GridData gd = new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_FILL);
		gd.horizontalIndent = 0;
		webBrowser.setLayoutData(gd);
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
	}
    
	/**
	 * Written by the timer thread and read by the UI loop, hence volatile.
	 */
	private volatile boolean exitLoopTimer = false;
	
	/**
	 * Pumps SWT events on the calling UI thread for about milliSeconds: a helper thread sleeps,
	 * sets exitLoopTimer and wakes the display, which ends the loop; a disposed loopShell ends it
	 * too. Must run on a thread with a current Display.
	 */
	private void runLoopTimer(Shell loopShell, final int milliSeconds) 
	{
		exitLoopTimer = false;
		final Display display = Display.getCurrent();
		(new Thread() {
			public void run() {
				try {
					Thread.sleep(milliSeconds);
				} catch (Exception e2) {}
				exitLoopTimer = true;
				try {
					// wake makes a pending display.sleep return, so the loop sees the flag without
					// waiting for another event.
					display.wake();
				} catch (Exception e3) {}
			}
		}).start();

		while (!exitLoopTimer && !loopShell.isDisposed()) {
			try {
				// Sleeps only when no event was dispatched; errors thrown by dispatched events are
				// printed and the loop continues.
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Runs on each final document load. Listener removal must come before htmlDoc is reassigned,
	 * because the removal methods detach from whatever htmlDoc currently points to.
	 */
	private void loadcompleted() {
		
		// remove old listeners
		clearListeners();
		
		htmlWin = webBrowser.getHTMLWindow();
		htmlDoc = (JHTMLDocument) webBrowser.getDocument();
		setupListeners();
		// Design mode makes the document editable; read-only documents stay as loaded.
		if (!isReadOnly)
			htmlDoc.setDesignMode("on");
		
		if (_toolPalette != null)
			_toolPalette.setReadOnly(isReadOnly);
		
		if (_toolPalette != null)
			_toolPalette.startUpdateListener();

		// The misspelling style lives in the page head, so each new document needs it added again.
		if (enableBackgroundSpellchecking)
            addMisspellingStyle();
		// Releases the wait loop in setUrl.
		isLoadCompleted = true;
		
		
	}
    
	/**
	 * Detaches what this class put on the old document: system listeners are forgotten, user
	 * listeners are kept for reattachment, and the drag listener leaves the old document element.
	 * Any exception is logged and ends the method early.
	 */
	private void clearListeners() {
		
		final String METHOD_NAME = "clearListeners";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		
		try {
			// remove the document event listener to old document
			removeAllSystemDocumentEventListener();
			removeAllDocEventListenerFromCurrentDoc();	
			
			// remove the drag event listener to old document 
			// (drag event isn't belonged to document event)
			if (docElem != null && dragEventListener != null)
			    docElem.removeDragEventListener(dragEventListener);
		} catch (Exception e) {
			logger.logp(level,CLZ_Name,METHOD_NAME,THROW,e);
			return;
		}
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
	}

	/**
	 * Attaches per-document handlers after a load; reports through RTEExceptionHelper.throwX when
	 * there is no document or no body yet.
	 */
	private void setupListeners() throws RTEException {
		
		final String METHOD_NAME = "setupListeners";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		
		if (htmlDoc == null)
			RTEExceptionHelper.throwX((short) 1, RTENLS.Err_Msg27);
		
		try {
			if (htmlDoc.getBody() == null)
				RTEExceptionHelper.throwX((short) 1, RTENLS.Err_Msg27);
			// docElem is the root element, the target for the drag listener, which clearListeners
			// removes again.
			docElem = (JHTMLElement) htmlDoc.getDocumentElement();
		}
        catch (RTEException e)
        {
			logger.logp(level,CLZ_Name,METHOD_NAME, THROW, e);
			throw e;
		}
		catch (Exception e) {
			logger.logp(level,CLZ_Name,METHOD_NAME, THROW, e);
			RTEExceptionHelper.handleRTEFault(RTENLS.Err_Msg28, e);
		}
		
		try {
			// Any key press marks the document dirty; the listener goes into keylisteners through
			// the overridden addKeyListener, so it is driven by the DOM keydown handler rather
			// than by SWT.
			if (dirtyKeyListener == null) dirtyKeyListener = new KeyListener() {
				public void keyReleased(KeyEvent e) {
					e.doit = true;
				}
				public void keyPressed(KeyEvent e) {
					dirty = true;
					e.doit = true;
				}
			};
			addKeyListener(dirtyKeyListener);
			
			// A mouse release may move the caret, so cursor-info listeners get fresh text
			// attributes; nothing is computed when there are none or the editor is read-only.
			addSystemDocumentEventListener("mouseup", new EventListener() {
                public void handleEvent(org.w3c.dom.events.Event evt)
                {
                    if (!isReadOnly && cursorInfoChangedListeners != null && cursorInfoChangedListeners.size() > 0)
                    {
						fireCursorInfoChangedEvent();
					}
				}
            });
			
			// Drag enter, over and drop are forwarded to the matching RTE listener lists; a drop
			// also marks the document dirty.
			dragEventListener = new DOMDragEventListener() {
                public void dragEnter(org.w3c.dom.events.Event evt)
                {
					fireDragStart();
				}
	            public void dragOver(org.w3c.dom.events.Event evt)
                {
					fireDragOver();
				}
	            public void dragExit(org.w3c.dom.events.Event evt) {}
	            public void dragDrop(org.w3c.dom.events.Event evt)
                {
					fireDrop();
					
					dirty = true;
				}
                
	            public void dragGesture(org.w3c.dom.events.Event evt) {}
				public void handleEvent(org.w3c.dom.events.Event e) {}
			};
			
			docElem.addDragEventListener(dragEventListener);
			
			// Installs the key handlers first, then reattaches the user listeners kept from the
			// previous document.
			initEventTransfer();
			addAllDocEventListenerToCurrentDoc();
		}
		catch (Exception e) {

			logger.logp(level,CLZ_Name,METHOD_NAME, THROW, e);
			RTEExceptionHelper.handleRTEFault(RTENLS.Err_Msg33, e);
		}
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
	}
    
	public void addCursorInfoChangedListener(RTEEventListener listener)
    {
		String METHOD_NAME = "addCursorInfoChangedListener";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		cursorInfoChangedListeners.add(listener);
        // A new listener gets an immediate event with the current attributes, except in read-only
        // mode.
        if(!isReadOnly){
            fireCursorInfoChangedEvent();
        }
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
	}
	
	public void removeCursorInfoChangedListener(RTEEventListener listener) {
		final String METHOD_NAME = "removeCursorInfoChangedListener";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		cursorInfoChangedListeners.remove(listener);
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
	}
	
	/**
	 * Builds a fresh event per listener but recomputes the attributes each time, and all events
	 * share the textAttribute map. A listener that throws is skipped silently and the rest still
	 * run.
	 */
	private void fireCursorInfoChangedEvent() {
		final String METHOD_NAME = "fireCursorInfoChangedEvent";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		for (int i = 0; i < cursorInfoChangedListeners.size(); i++)
        {
			try {
				HashMap attributes = getTextAttributes();
				RTEEvent event = new RTEEvent();
				event.setTextAttributes(attributes);
				event.setType(9);
				
				((RTEEventListener) cursorInfoChangedListeners.get(i)).handleEvent(event);
			} catch (Exception e) {
				// ignore this time
				
			}
		}
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
	}
    
	/**
	 * Refreshes textAttribute for every command in RTEEvent.TEXT_ATTRIBUTE_COMMANDS and returns
	 * that shared map. ltr and rtl come from the body direction: with direction 1 ltr is TRUE and
	 * rtl FALSE, otherwise the reverse. Other commands are queried only when editable, so in
	 * read-only mode they keep values an earlier call stored. TEXT_ATTRIBUTE_COMMANDS must not be
	 * longer than textCommandsType's 16 entries.
	 */
	public HashMap getTextAttributes() {
		
		int direction = getDirection();
		for (int i = 0; i < RTEEvent.TEXT_ATTRIBUTE_COMMANDS.length; i++)
        {

			if (RTEEvent.TEXT_ATTRIBUTE_COMMANDS[i] == "ltr") {
				
				textAttribute.put(RTEEvent.TEXT_ATTRIBUTE_COMMANDS[i], direction == 1 ? "TRUE"
						: "FALSE");
			}
            else if (RTEEvent.TEXT_ATTRIBUTE_COMMANDS[i] == "rtl")
            {
				
				textAttribute.put(RTEEvent.TEXT_ATTRIBUTE_COMMANDS[i], direction == 1 ? "FALSE"
						: "TRUE");
			}
            else if (!isReadOnly)
            {
				
				textAttribute.put(RTEEvent.TEXT_ATTRIBUTE_COMMANDS[i],
						getCommandValue(RTEEvent.TEXT_ATTRIBUTE_COMMANDS[i], textCommandsType[i]));
			}
            
        }
		return textAttribute;
	}
	
	/**
	 * Returns the command's state as true or false when justState is set, otherwise its value,
	 * normalised for three commands; any JDOMException yields the empty string.
	 */
	private String getCommandValue(String cmd, boolean justState) {
		final String METHOD_NAME = "getCommandValue";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		String retval = null;
		try {
			if (justState) {
				if (getHtmlDocInstance().queryCommandState(cmd))
					retval = "true";
				else
					retval = "false";
			}
            else
            {
				retval = getHtmlDocInstance().queryCommandValue(cmd);
			}
		}
        catch (JDOMException e)
        {
			logger.logp(Level.FINE, CLZ_Name, METHOD_NAME, RTENLS.Err_Msg39, e);
			return "";
		}
		
		/*
		 * format block translate
		 */
		if (cmd.equals("formatblock")) {
			if (retval.equalsIgnoreCase("h1")) {
				
				retval = "Heading 1";
			}
			else if (retval.equalsIgnoreCase("h2")) {
				
				retval = "Heading 2";
			}
			else if (retval.equalsIgnoreCase("h3")) {
				
				retval = "Heading 3";
			}
			else if (retval.equalsIgnoreCase("h4")) {
				
				retval = "Heading 4";
			}
			else if (retval.equalsIgnoreCase("h5")) {
				
				retval = "Heading 5";
			}
			else if (retval.equalsIgnoreCase("h6")) {
				
				retval = "Heading 6";
			}
			else if (retval.equalsIgnoreCase("address")) {
				
				retval = "Address";
			}
			else if (retval.equalsIgnoreCase("pre")) {
				
				retval = "Preformatted";
			}
            else
            {
				retval = "Normal";
			}
		}
		// A #RRGGBB value becomes its decimal number, for example #00FF00 gives 65280; a value
		// equal to the command name, an empty value or one in another form is returned unchanged.
		if (retval != null && cmd.equals("backcolor")) {
			try {
	            if(!retval.equalsIgnoreCase("backcolor") && !retval.equals("")
	                    && retval.length() == 7
	                    && retval.charAt(0) == '#')
	                retval = Long.valueOf(retval.substring(1),16).toString();
			} catch (Exception e) {
				logger.logp(Level.INFO, CLZ_Name, METHOD_NAME, RTENLS.Err_Msg39, e);
			}
		}
		// Parses rgb(r, g, b) by position: each later component starts two characters after a
		// comma, so a space must follow each comma. For rgb(255, 128, 0) the parts are 255, 128
		// and 0, giving 255*65536 + 128*256 + 0 = 16744448. A #RRGGBB value is converted as for
		// backcolor; on a parse failure the text is logged and returned as it was.
		if (retval != null && cmd.equals("forecolor")) {
			try {
	            if(!retval.equalsIgnoreCase("forecolor") && !retval.equals("")){
					int r = 0, g = 0, b = 0;
					int r1 = retval.indexOf('(');
					int r2 = retval.indexOf(')');
					int g1 = retval.indexOf(',');
					int g2 = retval.lastIndexOf(',');
					if (r1 != -1 && r2 != -1 && g1 != -1 && g2 != -1) {
						r = Integer.parseInt(retval.substring(r1 + 1, g1));
						g = Integer.parseInt(retval.substring(g1 + 2, g2));
						b = Integer.parseInt(retval.substring(g2 + 2, r2));
						retval = new Long(r * 256 * 256 + g * 256 + b).toString();
	                } else if (retval.length() == 7 && retval.charAt(0) == '#')
	                    retval = Long.valueOf(retval.substring(1),16).toString();
				}
			} catch (Exception e) {
				logger.logp(Level.INFO, CLZ_Name, METHOD_NAME, RTENLS.Err_Msg39, e);
			}
		}
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
		return retval;
	}
    
	/**
	 * Gets the HTML document in this editor.
	 * 
	 * @return Returns the htmlDoc.
	 */
	public HTMLDocument getHtmlDocument() throws RTEException
    {
		if (htmlDoc == null)
			RTEExceptionHelper.throwX((short) 2, RTENLS.Err_Msg18);
		
		return htmlDoc;
	}
	
	/**
	 * Internal counterpart of getHtmlDocument with its own message; the query and command wrappers
	 * go through it.
	 */
	private JHTMLDocument getHtmlDocInstance() throws RTEException
    {
		if (htmlDoc == null)
			RTEExceptionHelper.throwX((short) 2, RTENLS.Err_Msg17);
		
		return htmlDoc;
	}
    
	/**
	 * Executes an editing command; clipboard, selection and find commands
	 * are executed by the browser, all others by the document.
	 */
	public boolean executeCommand(String commandName, boolean converterName, String parameter)
    {
		try
        {
			boolean isSuccess;
			
			// These commands are run by the browser object, all others by the document's
			// execCommand; names are matched ignoring case.
			if (commandName.equalsIgnoreCase("cut")
					|| commandName.equalsIgnoreCase("copy")
					|| commandName.equalsIgnoreCase("paste")
					|| commandName.equalsIgnoreCase("selectall")
					|| commandName.equalsIgnoreCase("unselect")
					|| commandName.equalsIgnoreCase("find")
					|| commandName.equalsIgnoreCase("findnext")) {
				isSuccess = webBrowser.execCommand(commandName, converterName,
						parameter);
			}
            else
            {
				isSuccess = getHtmlDocInstance().execCommand(commandName, converterName,
						parameter);
			}
			// After any command, successful or not, cursor-info listeners are refreshed when
			// editable.
			if (!isReadOnly && cursorInfoChangedListeners != null
					&& cursorInfoChangedListeners.size() > 0)
				fireCursorInfoChangedEvent();
			return isSuccess;
		}
        catch (JDOMException e)
        {
			// A failing command reports false instead of throwing.
			return false;
		}
	}
	
	/**
	 * Each formatting wrapper runs one command and marks the document dirty even when the command
	 * fails; copy, select, unselect, undo and redo leave the flag alone.
	 */
	public void setBackColor(String backColor)
    {
		executeCommand("hilitecolor", false, backColor);
		dirty = true;
	}
	
	public void bold()
    {
		executeCommand("bold", false, null);
		dirty = true;
	}
	
	public void copy()
    {
		executeCommand("copy", false, null);
	}

	public void createLink()
    {
		// The only wrapper that passes true for converterName.
		executeCommand("createlink", true, null);
		dirty = true;
	}
	
	public void cut()
    {
		// fireCut marks the document dirty and notifies cut listeners after the browser has cut.
		executeCommand("cut", false, null);
		fireCut();
	}
	
	public void delete()
    {
		executeCommand("delete", false, null);
		dirty = true;
	}
	
	public void setFontName(String fontName)
    {
		executeCommand("fontname", false, fontName);
		dirty = true;
	}

	  public void setFontSize(String fontSize)
      {
	    executeCommand("fontsize", false, fontSize );
		dirty = true;
	  }
	
	public void setForeColor(String foreColor)
    {
		executeCommand("forecolor", false, foreColor);
		dirty = true;
	}

	  public void formatBlock(String blockTag)
      {
		// Display names map to tags, for example Heading 2 to <h2>; Normal and Paragraph both map
		// to <p>, and any other text is passed on unchanged.
		String f = blockTag; //Normal
		if(blockTag.equalsIgnoreCase("Normal"))f  = "<p>";
		else if(blockTag.equalsIgnoreCase("Paragraph"))f = "<p>";
		else if(blockTag.equalsIgnoreCase("Heading 1"))f  = "<h1>";
		else if(blockTag.equalsIgnoreCase("Heading 2"))f  = "<h2>";
		else if(blockTag.equalsIgnoreCase("Heading 3"))f  = "<h3>";
		else if(blockTag.equalsIgnoreCase("Heading 4"))f  = "<h4>";
		else if(blockTag.equalsIgnoreCase("Heading 5"))f  = "<h5>";
		else if(blockTag.equalsIgnoreCase("Heading 6"))f  = "<h6>";
		else if(blockTag.equalsIgnoreCase("Address"))f  = "<address>";
		else if(blockTag.equalsIgnoreCase("Preformatted"))f  = "<pre>";
		executeCommand("formatblock", false, f );
		dirty = true;
	  }
    
	  public void heading(String level)
      {
        executeCommand("heading",false, level);
  	    dirty = true;
	  }
    
	public void indent()
    {
		executeCommand("indent", false, null);
		dirty = true;
	}
	
	public void insertHorizontalRule()
    {
		executeCommand("inserthorizontalrule", false, null);
		dirty = true;
	}
	
    public void insertOrderedList()
    {
        executeCommand("insertorderedlist", false, null);
        dirty = true;
  	}

	  public void insertBulletList()
      {
		executeCommand("insertunorderedlist", false, null);
		dirty = true;
	}
	
	public void italic()
    {
		executeCommand("italic", false, null);
		dirty = true;
	}
	  public void setJustifyStyle(int direction)
      {
		// Direction codes: 2 left, 3 right, 0 center, 1 full; any other value runs no command but
		// still marks the document dirty.
		switch(direction){
		case 2: executeCommand("justifyleft", false, null); break;
		case 3: executeCommand("justifyright", false, null); break;
		case 0: executeCommand("justifycenter", false, null); break;
		case 1: executeCommand("justifyfull", false, null); break;
		default:break;
		}
		dirty = true;
	}
	
	public void outdent()
    {
		executeCommand("outdent", false, null);
		dirty = true;
	}
	
	public void paste()
    {
		// Paste listeners can veto: each gets the same event, and once one clears doIt the paste
		// is abandoned before later listeners run. A listener that throws is reported and the loop
		// goes on.
		RTEEvent event = new RTEEvent();
		event.setType(7);
		for (int counter = 0; counter < pasteListeners.size(); counter++) {
			try {
				((RTEEventListener) pasteListeners.get(counter)).handleEvent(event);
				if (!event.doIt)
					return;
			} catch (Exception exp) {
				RTEExceptionHelper.handleRTEFault(RTENLS.Err_Msg05, exp);
			}

		}
		executeCommand("Paste", false, null);
		dirty = true;
		// A paste can bring in many words, so the whole body is checked rather than the node at
		// the caret.
		if (enableBackgroundSpellchecking) 
            invokeBackgroundSpellchecking(htmlDoc.getBody(),BACKGROUNDSPELLCHECKING_CHECK,null);
	}
	
	public void print()
    {
		webBrowser.print();
	}
	  public void printPreview()
      {
		// Entering preview forces read-only and remembers the prior mode in preReadOnlyValue;
		// leaving restores it. From an editable editor the first call sets read-only with
		// preReadOnlyValue false, and the next call makes it editable again.
		isPrintPreview = !isPrintPreview;
		webBrowser.printPreview();

		if(isPrintPreview && !isReadOnly){
			setReadOnly(true);
			preReadOnlyValue = false;
		}
		 else if(isPrintPreview && isReadOnly)
         {
			 preReadOnlyValue = true;
		 }
		if(!isPrintPreview)
			setReadOnly(preReadOnlyValue);
		
	}
	  public void pageSetup()
      {
		webBrowser.showPageSetupDialog();
	  }

	public void redo()
    {
		executeCommand("Redo", false, null);
	}
	  public void refresh()
      {
        // Marks the reload so the location listener skips it.
        isRefreshing = true;
		webBrowser.refresh();
	  }

	public void removeFormat()
    {
		executeCommand("removeformat", false, null);
		dirty = true;
	}
	
	public void selectAll()
    {
		executeCommand("selectall", false, null);
	}

	  public void strikeThrough()
      {
		executeCommand("strikethrough", false, null);
		dirty = true;
	}
	
	public void underline()
    {
		executeCommand("underline", false, null);
		dirty = true;
	}
	
	public void undo()
    {
		executeCommand("Undo", false, null);
	}
	
	public void unlink()
    {
		executeCommand("unlink", false, null);
		dirty = true;
		
	}
	
	public void unselect()
    {
		executeCommand("unselect", false, null);
	}

	/**
	 * Appends a new bordered, full-width table of row by col cells to appendChild, or places it at
	 * the selection when appendChild is null. col must be positive, since 100 is divided by it.
	 */
	public void insertTable(HTMLElement appendChild, int row, int col)
    {
		if (appendChild == null)
        {
			insertTable(row, col);
			return;
		}
		Element table = htmlDoc.createElement("table");
		table.setAttribute("border", "1");
		table.setAttribute("cellpadding", "0");
		table.setAttribute("cellspacing", "0");
		table.setAttribute("bordercolor", "#111111");
		table.setAttribute("width", "100%");

		Element tableBody = htmlDoc.createElement("tbody");

		// Widths are percentages summing to 100, the remainder going to the last column: for col
		// 3, 100/3 = 33 and 100%3 = 1, so the cells get 33%, 33% and 34%.
		int widthColumn = 100/col;
		int lastColumn=100/col + 100%col;
		String columnWidth= String.valueOf(widthColumn)+"%";
		String lastColumnWidth= String.valueOf(lastColumn)+"%";

		for (int i = 0; i < row; i++)
        {
			Element tableRow = htmlDoc.createElement("tr");
			for (int j = 0; j < col; j++) {
				JHTMLElement tableColumn = (JHTMLElement)htmlDoc.createElement("td");
				if (j != col-1)tableColumn.setAttribute("width",columnWidth);
				else tableColumn.setAttribute("width",lastColumnWidth);
				Element text1 = htmlDoc.createElement("br");

				tableColumn.appendChild(text1);
				tableRow.appendChild(tableColumn);
			}
			tableBody.appendChild(tableRow);
		}

		table.appendChild(tableBody);

		appendChild.appendChild(table);

		dirty = true;
	}

	
	/**
	 * Same table as the public overload, but it replaces the current selection through
	 * insertNodeAtSelection.
	 */
	private void insertTable(int row, int col)
    {
		Element table = htmlDoc.createElement("table");
		table.setAttribute("border", "1");
		table.setAttribute("cellpadding", "0");
		table.setAttribute("cellspacing", "0");
		table.setAttribute("bordercolor", "#111111");
		table.setAttribute("width", "100%");

		Element tableBody = htmlDoc.createElement("tbody");

		int widthColumn = 100/col;
		int lastColumn=100/col + 100%col;
		String columnWidth= String.valueOf(widthColumn)+"%";
		String lastColumnWidth= String.valueOf(lastColumn)+"%";

		for (int i = 0; i < row; i++)
        {
			Element tableRow = htmlDoc.createElement("tr");
			for (int j = 0; j < col; j++)
            {
				JHTMLElement tableColumn = (JHTMLElement)htmlDoc.createElement("td");
				if (j != col-1)tableColumn.setAttribute("width",columnWidth);
				else tableColumn.setAttribute("width",lastColumnWidth);

				Element text1 = htmlDoc.createElement("br");
				tableColumn.appendChild(text1);
				tableRow.appendChild(tableColumn);
			}
			tableBody.appendChild(tableRow);
		}
		table.appendChild(tableBody);
		insertNodeAtSelection(table);
		dirty = true;
	}

	/**
	 * With a null target the text replaces the current selection; otherwise it becomes the last
	 * child of appendChild.
	 */
	public void insertText(HTMLElement appendChild, String text)
    {
		Text insertText = htmlDoc.createTextNode(text);
		if (appendChild == null)
			insertNodeAtSelection(insertText);
		else
			appendChild.appendChild(insertText);

		dirty = true;
	}
	

	/**
	 * Search&Replace support
	 */
	private class SearchReplaceDialog extends Dialog 
	{
		private org.eclipse.swt.widgets.Text textFind;
		private org.eclipse.swt.widgets.Text textReplace;
		private Button chkMatchCase;
		private Button btReplaceAll;
		private Button btReplace;
		private Button btFind;
		private Button btCancel;
		
		/**
		 * strSearch and strReplace are read from the text fields at the start of each action.
		 */
		private String strSearch;
		private String strReplace;
		private boolean isMatchCase;
		/**
		 * Direction combo state: searching down leaves both false, up sets isBackwards, whole
		 * document sets isWrap.
		 */
		private boolean isWrap;
		private boolean isBackwards;

		private Shell shell;
		private Display display;
		/**
		 * currentRange is the selection when FindNext runs; firstRange marks where a wrapped
		 * search cycle ends; firstReplaceRange covers the first replacement made in wrap mode and
		 * is used to stop replacing when the search returns to it.
		 */
		private JRange currentRange, firstRange, firstReplaceRange;
		/**
		 * When true, the next wrapped search or replace starts a new cycle; showWarningDialog sets
		 * both back in wrap mode.
		 */
		private boolean isFirst, isFirstReplace;

		/**
		 * Values of the DOM Range START_TO_START and END_TO_END comparison types used with
		 * compareBoundaryPoints.
		 */
		private final short START_TO_START = 0;
		private final short END_TO_END = 2;
		
		/**
		 * Constructor.
		 * 
		 * @param parent
		 */
		public SearchReplaceDialog(Shell parent) 
		{
			super(parent);
			currentRange = null;
			firstRange = null;
			firstReplaceRange = null;
			isFirst = true;
			isFirstReplace = true;
			display = getParent().getDisplay();
			// The dialog's own shell is created here but only filled in open.
			shell = new Shell (getParent(),SWT.DIALOG_TRIM);
		}

		/**
		 * Each control re-evaluates the Replace buttons when it gains focus: they are enabled only
		 * while the document has a non-empty selection.
		 */
		private void setReplaceBtnStatus(Control control) 
		{
			control.addFocusListener(new FocusListener(){

				public void focusGained(FocusEvent e) 
                {
					if (htmlDoc.getSelection() == null
							|| htmlDoc.getSelection().length() < 1) 
                    {	
						btReplace.setEnabled(false);
						btReplaceAll.setEnabled(false);
					} 
                    else
                    {
						
						btReplace.setEnabled(true);
						btReplaceAll.setEnabled(true);
					}
				}
				
				public void focusLost(FocusEvent e)
                {	
				}

			});
		}

		/**
		 * The UI shell.
		 */
		public void open() 
		{			
			// Builds a three-column form, centers it and runs a modal event loop until the shell
			// is disposed, so open returns only after the dialog closes.
			shell.setText(RTENLS.rteFindReplace_FindReplaceDialog);
			GridLayout gridLayout = new GridLayout(3, true);
			gridLayout.marginTop = 10;
			gridLayout.marginLeft = 10;
			gridLayout.marginRight = 10;
			gridLayout.marginBottom = 5;
			gridLayout.verticalSpacing = 10;
			gridLayout.horizontalSpacing = 20;
			shell.setLayout(gridLayout); 

			// Search Text
			Label label = new Label(shell, SWT.NONE);
			label.setText(RTENLS.rteFindReplace_SearchForValue);
			textFind = new org.eclipse.swt.widgets.Text
				(shell, SWT.SINGLE|SWT.BORDER);
			GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
            gridData.horizontalSpan = 2;
			textFind.setLayoutData(gridData);
			textFind.setToolTipText(RTENLS.rteFindReplace_StrToSearch);
			textFind.setFocus();
			
			setReplaceBtnStatus(textFind);
			
			textFind.addModifyListener(new ModifyListener(){

				public void modifyText(ModifyEvent e)
                {
					// Find Next is enabled only while the search field is non-empty.
					if (textFind.getText().equals("")){
						btFind.setEnabled(false);
					}
                    else
                    {
						btFind.setEnabled(true);
					}
				}

			});
			
			textFind.addSelectionListener(new SelectionListener(){

				// Pressing Enter in the search field runs Find Next.
				public void widgetDefaultSelected(SelectionEvent e)
                {
					beginFind();
				}

				public void widgetSelected(SelectionEvent e)
                {
				}

			});

			// Replace with
			label = new Label(shell, SWT.NONE);
			label.setText(RTENLS.rteFindReplace_ReplaceForValue);
			textReplace = new org.eclipse.swt.widgets.Text
				(shell, SWT.SINGLE|SWT.BORDER);
			// Reuses the search field's gridData, so this field also spans two columns.
			textReplace.setLayoutData(gridData);
			textReplace.setToolTipText(RTENLS.rteFindReplace_StrToReplace);
			
			setReplaceBtnStatus(textReplace);

			// Match Case
			chkMatchCase = new Button(shell, 50);
			chkMatchCase.setText(RTENLS.rteFindReplace_Matchcase);
			
			setReplaceBtnStatus(chkMatchCase);

			Composite composite = new Composite(shell,SWT.NONE);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
            gridData.horizontalSpan = 2;
			composite.setLayoutData(gridData);
			GridLayout subGridLayout = new GridLayout(2,false);
			subGridLayout.horizontalSpacing = 15;
			subGridLayout.marginLeft = 0;
			subGridLayout.marginRight = 0;
			subGridLayout.marginWidth = 0;
			subGridLayout.marginHeight = 0;
			composite.setLayout(subGridLayout);

			// Direction
			label = new Label(composite, SWT.NONE);
			label.setText(RTENLS.rteFindReplace_Directions);
			final Combo cbDirection = new Combo(composite, 2074);
			cbDirection.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			cbDirection.setItems(new String[] {RTENLS.rteFindReplace_SearchDown, 
										RTENLS.rteFindReplace_SearchUp, 
										RTENLS.rteFindReplace_SearchAll});
			cbDirection.select(0);
			
			setReplaceBtnStatus(cbDirection);
			
			cbDirection.addSelectionListener( new SelectionListener(){

				// Index 0 searches down, 1 up, and 2 the whole document with wrapping.
				public void widgetSelected(SelectionEvent e)
                {
					if (cbDirection.getSelectionIndex() == 0)
                    {
						isBackwards = false;
						isWrap = false;
					}
                    else if (cbDirection.getSelectionIndex() == 1)
                    {
						isBackwards = true;
						isWrap = false;
					}
                    else if (cbDirection.getSelectionIndex() == 2)
                    {
						isWrap = true;
						isBackwards = false;
					}
				}

				public void widgetDefaultSelected(SelectionEvent e)
                {
				}

			});

			// Replace, Replace All, Find Next, Cancel
			Composite composite1 = new Composite(shell, SWT.NONE);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
            gridData.horizontalSpan = 3;
			composite1.setLayoutData(gridData);
			GridLayout subGridLayout1 = new GridLayout(4,true);
			subGridLayout1.marginTop = 8;
			subGridLayout1.marginLeft = 0;
			subGridLayout1.marginRight = 0;
			subGridLayout1.marginWidth = 0;
			subGridLayout1.marginHeight = 0;
			composite1.setLayout(subGridLayout1);
			
			// Replace
			btReplace = new Button(composite1, SWT.NONE);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			btReplace.setLayoutData(gridData);
			// The Replace buttons start disabled until a find succeeds or a focus check sees a
			// selection.
			btReplace.setEnabled(false);
			btReplace.setText(RTENLS.rteFindReplace_Replace);
			
			setReplaceBtnStatus(btReplace);
			
			btReplace.addSelectionListener(new SelectionListener(){

				public void widgetDefaultSelected(SelectionEvent e)
                {
				}

				public void widgetSelected(SelectionEvent e)
                {
					beginReplace();
				}

			});
			
			//Replace All
			btReplaceAll = new Button(composite1, SWT.NONE);
			btReplaceAll.setLayoutData(gridData);
			btReplaceAll.setEnabled(false);
			btReplaceAll.setText(RTENLS.rteFindReplace_ReplaceAll);
			
			setReplaceBtnStatus(btReplaceAll);
			
			btReplaceAll.addSelectionListener(new SelectionListener(){

				public void widgetDefaultSelected(SelectionEvent e)
                {
				}

				public void widgetSelected(SelectionEvent e)
                {
					replaceAll();
				}

			});
			
			//Find Next
			btFind = new Button(composite1, SWT.NONE);
			btFind.setLayoutData(gridData);
			btFind.setText(RTENLS.rteFindReplace_FindNext);
			btFind.setEnabled(false);
			
			btFind.addSelectionListener(new SelectionListener(){

				public void widgetDefaultSelected(SelectionEvent e)
                {
				}

				public void widgetSelected(SelectionEvent e)
                {
					beginFind();
				}

			});
			
			//Cancel
			btCancel = new Button(composite1, SWT.NONE);
			btCancel.setLayoutData(gridData);
			btCancel.setText(RTENLS.rteFindReplace_Cancel);
			
			btCancel.addSelectionListener(new SelectionListener(){

				public void widgetDefaultSelected(SelectionEvent e)
                {
				}

				public void widgetSelected(SelectionEvent e)
                {
					close();
				}

			});
			
			shell.pack();
			int width = shell.getSize().x;
			int height = shell.getSize().y;
			// Centered on the primary monitor rather than on the parent shell.
			shell.setLocation((Display.getDefault().getPrimaryMonitor().getBounds().width - width) / 2, 
					(Display.getDefault().getPrimaryMonitor().getBounds().height - height) / 2);
			shell.layout();
			shell.open();
            // Blocks the caller here while pumping events.
            while (!shell.isDisposed())
            {
                if (!display.readAndDispatch())
                {
                    display.sleep();
                }
			}
		}

		/**
		 * Disposing the shell ends the loop in open; one pending event is then dispatched, or the
		 * thread sleeps until one arrives.
		 */
		public void close() 
		{	
			shell.dispose();
            if (!display.readAndDispatch())
            {
                display.sleep();
            }
		}
		
		/**
		 * Handles the selection of the Find Next Button 
		 */
		public void beginFind() 
		{	
			// A hit enables Replace and Replace All; a miss shows the not-found warning. Focus
			// returns to the search field either way.
			if (!FindNext()) 
            {
				showWarningDialog(RTENLS.rteFindReplace_StrNotFound);
			}
            else
            {
				if (!btReplace.isEnabled())
					btReplace.setEnabled(true);
				if (!btReplaceAll.isEnabled())
					btReplaceAll.setEnabled(true);
			}
			textFind.setFocus();	
		}
		
		/**
		 * Besides showing the message, in wrap mode it ends the current cycle so the next search
		 * starts a new one.
		 */
		private void showWarningDialog(String warningText)
		{
			WarningDialog(warningText);
			if (isWrap()) 
            {
				isFirst = true;
				isFirstReplace = true;
			}
		}
		
		/**
		 * Tells whether the current match lies inside the first replacement of this cycle.
		 * iBackward is where the search text sits within the replacement, and the range is widened
		 * to where that replacement would span: searching cat with replacement bobcat gives
		 * iBackward 3, so the start moves back 3 and the end by 6 - 3 - 3 = 0, covering bobcat.
		 * Equal boundaries with firstReplaceRange mean the cycle has reached its own output.
		 */
		private boolean isReplaced(JRange sRange, int iBackward)
		{	
			boolean retValue = false;
			JRange range = (JRange)sRange.cloneRange();
			
			range.setStart(range.getStartContainer(), 
					range.getStartOffset() - iBackward);
			range.setEnd(range.getStartContainer(), 
					range.getEndOffset() + 
					strReplace.length() - strSearch.length() - iBackward);
			if (range.compareBoundaryPoints(START_TO_START, firstReplaceRange) == 0
					&& range.compareBoundaryPoints(END_TO_END, firstReplaceRange) == 0)
				retValue = true;
			return retValue;
		}
		
		/**
		 * Range over the whole inserted replacement node, from offset 0 to the replacement's
		 * length; cloning the live selection range supplies a range object to adjust.
		 */
		private JRange getFirstReplacedRange(Node node)
		{
			JRange retRange = (JRange)(htmlWin.getSelection().getRangeAt(0).cloneRange());
			retRange.setStart(node, 0);
			retRange.setEnd(node, strReplace.length());
			return retRange;
		}
		
		/**
		 * Raised when the Replace button is selected.
		 * Replaces the current selection with strReplace and finds the next match.
		 */
		public void beginReplace() 
		{
			strSearch = textFind.getText();
			strReplace = textReplace.getText();	
			int iBackward = strReplace.indexOf(strSearch);
			// When the replacement contains the search text, a wrapped search could keep finding
			// its own output; reaching the first replacement again ends the run with the not-found
			// message.
			if(isWrap() && iBackward!= -1 && !isFirstReplace
					&& isReplaced(htmlWin.getSelection().getRangeAt(0), iBackward)) {
				showWarningDialog(RTENLS.rteFindReplace_StrNotFound);
				return;
			}
			// The new text node replaces the selected match.
			Text text = htmlDoc.createTextNode(strReplace);		
			Node node = insertNodeAtSelection(text);
			dirty = true;

			if (isWrap && isFirstReplace) {
				isFirstReplace = false;
				firstReplaceRange = getFirstReplacedRange(node);
			}

			// For an upward search the caret moves before the inserted text, so the next search
			// looks before it rather than inside it.
			if(isBackwards)
				setCursorPosition(node, 0);
			
			if (!FindNext()) 
            {
				showWarningDialog(RTENLS.rteFindReplace_StrNotFound);
			}
			textFind.setFocus();
		}
		
		/**
		 * Replaces the current selection and then every further match FindNext reaches in the
		 * chosen direction; nothing happens without a selection. In wrap mode, when the
		 * replacement contains the search text, the loop ends once a match falls inside the first
		 * replacement.
		 */
		public void replaceAll()
		{
			strSearch = textFind.getText();
			strReplace = textReplace.getText();	
			int iBackward = strReplace.indexOf(strSearch);
			
			if (htmlDoc.getSelection() == null
					|| htmlDoc.getSelection().length() < 1) 
            {
				return;
			} 
            
			Text text = htmlDoc.createTextNode(strReplace);
			Node node = insertNodeAtSelection(text);
			dirty = true;

			// Unlike beginReplace, firstReplaceRange is recorded only when the replacement
			// contains the search text, the only case in which isReplaced is consulted.
			if (isWrap && isFirstReplace && iBackward !=-1) {
				isFirstReplace = false;
				firstReplaceRange = getFirstReplacedRange(node);
			}	

			if(isBackwards)
				setCursorPosition(node, 0);
            
			while (FindNext()) 
            {
				if(isWrap()&& iBackward!= -1 && !isFirstReplace
						&& isReplaced(htmlWin.getSelection().getRangeAt(0), iBackward)) {
					showWarningDialog(RTENLS.rteFindReplace_ReplaceAllFinished);
					return;
				}
				text = htmlDoc.createTextNode(strReplace);		
				node = insertNodeAtSelection(text);
				if(isBackwards)
					setCursorPosition(node, 0);
			}
			textFind.setFocus();
			showWarningDialog(RTENLS.rteFindReplace_ReplaceAllFinished);
		}

		/**
		 * Does not block: opens a small modal shell with a warning icon, the message and OK, then
		 * returns at once. OK disposes it and collapses the document selection to its end.
		 */
		private void WarningDialog(String strMessage) 
		{
			final Shell msgShell = new Shell(shell, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);

			msgShell.setText(RTENLS.rteFindReplace_AlertTitle);
			GridLayout gridLayout = new GridLayout(2, false);			
			gridLayout.marginTop = 10;
            gridLayout.marginBottom = 5;
			gridLayout.marginLeft = 10;
			gridLayout.marginRight = 10;
			gridLayout.horizontalSpacing = 20;
			gridLayout.verticalSpacing = 10;
			msgShell.setLayout(gridLayout);

			Image image = Display.getCurrent()
			  .getSystemImage(SWT.ICON_WARNING);
			Label label = new Label(msgShell, SWT.NONE);
			label.setAlignment(SWT.CENTER);
			image.setBackground(msgShell.getBackground());
			label.setImage(image);

			label = new Label(msgShell, SWT.NONE);
			label.setAlignment(SWT.CENTER);
			label.setText(strMessage);

			final Button btOK = new Button(msgShell, SWT.NONE);
			GridData gridData = new GridData(SWT.CENTER, SWT.CENTER, true,
                    false);
			gridData.horizontalSpan = 2;
			gridData.minimumWidth = 70;
			btOK.setLayoutData(gridData);
			btOK.setText(RTENLS.rteFindReplace_OK);
			btOK.setFocus();

			btOK.addSelectionListener(new SelectionListener(){

				public void widgetDefaultSelected(SelectionEvent e)
                {
					msgShell.dispose();
					htmlWin.getSelection().collapseToEnd();
				}

				public void widgetSelected(SelectionEvent e)
                {
					msgShell.dispose();
					htmlWin.getSelection().collapseToEnd();
				}

			});

			msgShell.pack();
			msgShell.layout();
			
			int width = msgShell.getSize().x;
			int height = msgShell.getSize().y;
			msgShell.setLocation((Display.getDefault().getPrimaryMonitor().getBounds().width - width) / 2, 
					(Display.getDefault().getPrimaryMonitor().getBounds().height - height) / 2);
			
			msgShell.open();
		}
		
		/**
		 * Returns string, which contains the Search value.
		 */
		public String getSearchValue() 
		{
			return strSearch;
		}

		/**
		 * Returns a boolean true if matchcase is checked, and false if matchcase is
		 * unchecked
		 */
		public boolean isMatchCase() 
		{
			return isMatchCase;
		}

		/**
		 * Returns true if the whole document is searched with wrapping
		 */
		public boolean isWrap() 
		{
			return isWrap;
		}

		/**
		 * Returns a boolean true if search direction is checked as "Up" and false
		 * otherwise
		 */
		public boolean isBackwards() 
		{
			return isBackwards;
		}

		/**
		 * Performs the Find Function used by the Find, Replace, and
		 * Replace All Buttons
		 */
		public boolean FindNext() 
		{	
			// The fields are read on every call, so edits take effect on the next search.
			strSearch = textFind.getText();
			isMatchCase = chkMatchCase.getSelection();
			
			WebBrowserFind findObject = webBrowser.getFindObject();

			// The find object takes a char array ending in NUL, hence the extra slot; for cat the
			// buffer holds c, a, t and NUL.
			char cBuffer[] = new char[strSearch.length() + 1];
			strSearch.getChars(0, strSearch.length(), cBuffer, 0);
			cBuffer[cBuffer.length-1] = '\0';
			findObject.SetSearchString(cBuffer);

			findObject.SetFindBackwards(isBackwards);
			findObject.SetMatchCase(isMatchCase);
			findObject.SetWrapFind(isWrap);

			int[] bFound = new int[1];
			// In wrap mode the first call works out where the cycle ends. It finds forward once,
			// and with no hit there is nothing to find. It then searches backward from that hit
			// without wrapping: the earlier hit becomes firstRange, or, if none exists, the search
			// restarts from the document end and the last hit becomes firstRange. Flags and the
			// saved caret are restored afterwards.
			if (isWrap) 
            {
				if (isFirst)
                {
					isFirst = false;
					JRange saveRange = htmlWin.getSelection().getRangeAt(0);
					findObject.FindNext(bFound);
					if(bFound[0] == 0)
                    {
						findObject.Release();
						return false;
					}
					findObject.SetWrapFind(false);
					findObject.SetFindBackwards(true);
					findObject.FindNext(bFound);
					if (bFound[0] != 0)
                    {
	                	firstRange = htmlWin.getSelection().getRangeAt(0);
					}
                    else
                    {
	                	selectAll();
	                    htmlWin.getSelection().collapseToEnd();
	                	findObject.FindNext(bFound);
	                    if (bFound[0] != 0) 
                        {
		                	firstRange = htmlWin.getSelection().getRangeAt(0);
	                    }
	                }
					findObject.SetWrapFind(true);
					findObject.SetFindBackwards(false);
					htmlWin.getSelection().addRange(saveRange);
					htmlWin.getSelection().collapseToEnd();
				}
				
				// Hits A, B and C with the caret between A and B: firstRange is A, calls then find
				// B, C and the wrapped A, and the next call sees the selection equal to A, returns
				// false and resets isFirst.
				currentRange = htmlWin.getSelection().getRangeAt(0);
                if ((firstRange != null)
						&& currentRange.compareBoundaryPoints(START_TO_START, firstRange) == 0
					    && currentRange.compareBoundaryPoints(END_TO_END, firstRange) == 0)
                {
					isFirst = true;
					findObject.Release();
					return false;
				}
				findObject.FindNext(bFound);
			}
            else
            {
				findObject.FindNext(bFound);
			}
			findObject.Release();
			
			// The find object is released on every path; a nonzero bFound[0] means a hit.
			return bFound[0] != 0;
		}
	}
	
	/**
	 * Opens the find and replace dialog; the call blocks until the dialog closes.
	 */
	public void replace()
    {
		SearchReplaceDialog srd = new SearchReplaceDialog(webBrowser.getShell());
		srd.open();
	}
	
	public void find()
    {
        executeCommand("find", false, null);
	}

	public void findNext(boolean readableOrder)
    {
        executeCommand("findnext", false, readableOrder ? null : "p");
	}
	  
    /**
     * Returns the inner HTML of the document root element. The misspelling style is taken out of
     * the head first and put back afterwards, so the returned markup does not contain it; the
     * misspelling spans themselves stay. If the fault handler returns after a failure, the result
     * is the text Error.
     */
    public String getSourceContent() throws RTEException
    {
        String retStr = " ";
        
        if (enableBackgroundSpellchecking)
            removeMisspellingStyle();
        
        try {
            retStr = ((JHTMLElement)getHtmlDocInstance().getDocumentElement()).getInnerHTML();
        }
        catch (Exception e)
        {
            RTEExceptionHelper.handleRTEFault(RTENLS.Err_Msg20, e);
            retStr = "Error";
        }
        
        if (enableBackgroundSpellchecking)
            addMisspellingStyle();
        
        return retStr;
    }
	  
    /**
     * Replaces the whole document through the browser; the flag is up only during setText, so
     * navigation callbacks raised within that call are not reported. Afterwards the document
     * counts as dirty, also after clear.
     */
    public void setSourceContent(String sourceStr) throws RTEException
    {
        try
        {
            duringSetSourceContent = true;
            
            webBrowser.setText(sourceStr);
            
            dirty = true;
            
            duringSetSourceContent = false;
        }
        catch (Exception e)
        {
            duringSetSourceContent = false;
            RTEExceptionHelper.handleRTEFault(RTENLS.Err_Msg35, e);
        }
    }

	public boolean isDirty()
    {
		return this.dirty;
	}
	 
   /* Now, both the MISPELLED WORD and NORMAL_TEXT is a kind of NODE*/
    private Node insertNodeAtSelection(Node node)
    {
        String METHOD_NAME = "insertNodeAtSelection";
        logger.logp(level, CLZ_Name, METHOD_NAME, ENTRY);
 		// Replaces the first selection range with node and leaves a collapsed caret after it. In a
 		// text container the text is split at the offset: hello at offset 2 becomes he, node, llo,
 		// with the caret at the start of llo. In an element container node goes before the child
 		// at the offset, before a br container, or at the end. Returns the inserted node, or null
 		// when no range can be made, which leaves no selection since the old ranges are already
 		// removed.
 		JSelection selection = htmlWin.getSelection();
 		JRange range = selection.getRangeAt(0);
 		selection.removeAllRanges();
 		range.deleteContents();
 		
 		Node startNode = range.getStartContainer();
 		int startOffset = range.getStartOffset();
 		JRange newRange = htmlDoc.createRange();
 		if(newRange == null){
            logger.logp(level, CLZ_Name, METHOD_NAME, RETURN);
        	return null;
        }
 		Node curNode = null;
 		if (startNode.getNodeType() == Node.TEXT_NODE)
        {
 			Node currentPageNode = startNode;
 			
 			Node parentNode = currentPageNode.getParentNode();			
 			String value = currentPageNode.getNodeValue();
 			
 			String beginStr = value.substring(0, startOffset);
 			String endStr = value.substring(startOffset);
 			
 			Text beginNode = htmlDoc.createTextNode(beginStr);
 			Text endTextNode = htmlDoc.createTextNode(endStr);
 			
 			parentNode.insertBefore(beginNode, currentPageNode);
 			parentNode.insertBefore(node, currentPageNode);
 			curNode = parentNode.insertBefore(endTextNode, currentPageNode);
 			// The original text node gives way to its two halves.
 			parentNode.removeChild(currentPageNode);
 		}
        else
        {
 			curNode = startNode.getChildNodes().item(startOffset);
 			if(curNode!=null) node = startNode.insertBefore(node, curNode);
 			else if (startNode instanceof JHTMLBRElement) node = startNode.getParentNode().insertBefore(node, startNode);
 			else node = startNode.appendChild(node);
 		}

 		if (curNode != null) newRange.setStart(curNode, 0);
 		else {
 			newRange.setEndAfter(node);
 			newRange.collapse(false);
 		}

 		selection.addRange(newRange);
        logger.logp(level, CLZ_Name, METHOD_NAME, RETURN);
 		return node;
 	}

	/**
	 * Gets the read only mode.
	 * 
	 * @return boolean value indicating whether the editor is in read only mode.
	 */
	public boolean isReadOnly()
    {
		return isReadOnly;
	}
	
	/**
	 * Sets the read only mode. If set to true, the document designMode is set
	 * to off.
	 */
	public void setReadOnly(boolean readonly) throws RTEException
    {
		try {
		    // An unchanged value does nothing. Editing is switched on with design mode before the
		    // readonly command, and off with the command before design mode; the command receives
		    // the inverse of readonly as text, and the palette is updated.
		    if (isReadOnly == readonly)
		        return;
		    isReadOnly = readonly;
		    if (!readonly) 
            {
		        htmlDoc.setDesignMode("on");
		        executeCommand("readonly",false,String.valueOf(!readonly));
		    }
            else
            {
		        executeCommand("readonly",false,String.valueOf(!readonly));
		        htmlDoc.setDesignMode("off");
		    }
		    
		    if (_toolPalette != null)
		    {
		         _toolPalette.setReadOnly(readonly);
		    }
		    
		} catch (Exception e) {
		    RTEExceptionHelper.handleRTEFault(RTENLS.Err_Msg36, e);
		}
	}
	
	/**
	 * Sets the background color of the editor area.
	 * 
	 * @param backColor -
	 *            Hex String for background color
	 */
	public void setEditorBackColor(String backColor)
    {
		// Ignored in read-only mode and before any document has loaded; the window takes focus
		// before the body color is set.
		if (isReadOnly())
			return;
		if (htmlWin == null || htmlDoc == null)
			return;
        
        htmlWin.focus();
        
		htmlDoc.setBgColor(backColor);
        
		dirty = true;
	}
	
	/**
	 * Gets the background color of the editor area.
	 * 
	 * @return String
	 */
	public String getEditorBackColor()
    {
		// Returns null before a document has loaded; otherwise also moves focus to the editor
		// window.
		if (htmlWin == null || htmlDoc == null)
			return null;
        
        htmlWin.focus();

		return htmlDoc.getBgColor();
	}
	
	public void setEditorFgColor(String foreColor)
    {
		// Same guards as setEditorBackColor, but focus is not moved.
		if (isReadOnly())
			return;
		if (htmlWin == null || htmlDoc == null)
			return;
		htmlDoc.setFgColor(foreColor);
		dirty = true;
	}
	
	public String getEditorFgColor()
    {
		if (htmlWin == null || htmlDoc == null)
			return null;
		return htmlDoc.getFgColor();
	}
	
	public void scrollTo(int x, int y)
    {
		if (htmlWin != null && htmlDoc != null) 
        {
			htmlWin.scrollTo(x, y);
		}
	}
	
	public void scrollToEnd()
    {
		if (htmlWin != null && htmlDoc != null) 
        {
			// The y value is far beyond any page height so the view lands at the bottom; x uses
			// the screen width.
			htmlWin.scrollTo(htmlWin.getScreen().getWidth(), 99999999);
		}
	}
	
	public void scrollToTop()
    {
		if (htmlWin != null && htmlDoc != null) 
        {
			htmlWin.scrollTo(0, 0);
		}
	}
	
	public void scrollElementIntoView(HTMLElement element, boolean abt_begin)
    {
		if (element != null) 
        {
			((JHTMLElement)element).scrollIntoView(abt_begin);
		}
	}
	
	/**
	 * Appends text to the end of the document body.
	 * 
	 * @param text The text String to be appended
	 */
	public void appendText(String text)
    {
		// Read-only editors ignore the call; the text goes after all body content and, unlike the
		// insert methods, does not set dirty.
		if (isReadOnly()) return;
		JHTMLDocument doc = (JHTMLDocument)getHtmlDocument();

		((JHTMLElement)doc.getBody()).appendChild(doc.createTextNode(text));
	}

	public void clear()
    {
		setSourceContent("");
	}

	/**
	 * Reads the user defined properties stored as "rte" prefixed attributes
	 * of the rtedocmeta meta element.
	 */
	public HashMap getMetadata()
    {
		// Rebuilds the shared metadata map from the element with id rtedocmeta: every attribute
		// whose name contains rte has its first three characters dropped, so rteauthor becomes key
		// author. The object returned is the one last given to setMetadata, cleared first.
		final String METHOD_NAME = "getMetadata";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		metadata.clear();
		Element metaElement = webBrowser.getDocument().getElementById("rtedocmeta");
		
		NamedNodeMap node_list = metaElement.getAttributes();
		
		for(int counter=0;counter < node_list.getLength();counter++)
        {
			Node clientAttribute = node_list.item(counter);
			String attr_str = clientAttribute.getNodeName();
			
			if (attr_str.indexOf("rte") != -1) 
            {
				
				String name     = clientAttribute.getNodeName().substring(3);
				String value    = clientAttribute.getNodeValue();
				
				metadata.put(name, value);
			}
		}
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
		return metadata;
	}
	
	/**
	 * Stores the given map and mirrors it onto the rtedocmeta element, creating that meta element
	 * in the first head if absent: old rte attributes are removed, then each entry is written as
	 * rte plus its key, for example author as rteauthor. Keys and values must be strings.
	 */
	public void setMetadata(HashMap metadata)
    {
		final String METHOD_NAME = "setMetadata";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		this.metadata = metadata;
		Element metaElement = webBrowser.getDocument().getElementById("rtedocmeta");
		
		if (metaElement == null)
        {
			Element meta = webBrowser.getDocument().createElement("meta");
			
			meta.setAttribute("id", "rtedocmeta");
			
			NodeList nodeList = webBrowser.getDocument().getElementsByTagName("head");
			if(nodeList == null)
            {
				logger.logp(level,CLZ_Name,METHOD_NAME, RETURN);
				return;
			}
			metaElement = (Element) nodeList.item(0).appendChild(meta);
		}
		
		NamedNodeMap node_list = metaElement.getAttributes();
		
		for(int counter=0;counter < node_list.getLength();counter++)
        {
			Node clientAttribute = node_list.item(counter);
			String attr_str = clientAttribute.getNodeName();
			
			if (attr_str.indexOf("rte") != -1) 
            {
				String name = clientAttribute.getNodeName();
				metaElement.removeAttribute(name);
				// The attribute map is live, so removing one attribute shifts the rest down;
				// stepping the counter back re-examines the same position.
				counter--;
			}
		}
		
		Set keys = this.metadata.keySet();
		for(Iterator k=keys.iterator(); k.hasNext();)
        {
			String key  = (String) k.next();
			String value= (String) this.metadata.get(key);
			metaElement.setAttribute("rte"+key, value);
		}
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
	}
	
	public void insertHTMLElementAtCursor(Element e)
    {
		try {
			// The element replaces the current selection; failures go to the fault handler instead
			// of being thrown.
			insertNodeAtSelection(e);
			dirty = true;
		} catch (Exception e2) {
			RTEExceptionHelper.handleRTEFault(RTENLS.Err_Msg37, e2);
		}
	}
	
	public void insertHTMLElement(Element e, Element toBeAppended) throws RTEException
    {
		try {
			e.appendChild(toBeAppended);
			dirty = true;
		} catch (Exception e2) {
			RTEExceptionHelper.handleRTEFault(RTENLS.Err_Msg38, e2);
		}
	}
	
	/**
	 * An unknown id does nothing and leaves the dirty flag as it was.
	 */
	public void removeHTMLElementByID(String id)
    {
		Element elem = htmlDoc.getElementById(id);
		if(elem == null)return;
		elem.getParentNode().removeChild(elem);
		dirty = true;
	}
	
	public void insertTableColumnLeft()
    {
		InsertColumn(true);
	}
	
	public void insertTableColumnRight()
    {

		InsertColumn(false);
	}
	
	/**
	 * Deletes the columns spanned by the selection in every row of the table holding the caret,
	 * then evens out widths. Cells shift left after each delete, so index cellindexstart is
	 * removed end - start + 1 times: with start 1, end 2 and four cells, the old cells 1 and 2 go
	 * and two remain. Rows with too few cells are skipped.
	 */
	public void deleteTableColumn()
    {
		
		HTMLTableElement table = getCurrentTableElement();
		int cellindexstart = getCurrentSelectionColIndex(true);
		int cellindexend = getCurrentSelectionColIndex(false);

		for (int i = 0; i < table.getRows().getLength(); i++)
        {
			HTMLTableRowElement row = (HTMLTableRowElement) table.getRows().item(i);
			for (int j = cellindexstart; j <= cellindexend; j++)
            {
				if (row.getCells().getLength() > cellindexstart)
                {
					row.deleteCell(cellindexstart);
					dirty = true;
				}
			}
		}

		resizeTable();
	}
	
	/**
	 * When the range starts in a tr, scans its cells for ones the selection contains: the first
	 * when isStart, otherwise the last, and -1 if none. Otherwise returns the index of the nearest
	 * enclosing table cell. Both variants read the first range.
	 */
	private int getCurrentSelectionColIndex(boolean isStart)
    {
		final String METHOD_NAME = "getCurrentSelectionColIndex";
		
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		JSelection selection = htmlWin.getSelection();
		Node rangeNode = selection.getRangeAt(0).getStartContainer();
		String rangeNodeName;
		int index = -1;

		rangeNodeName = rangeNode.getNodeName();

		if (rangeNodeName.equalsIgnoreCase("tr")) {
			HTMLTableRowElement currentTR = (HTMLTableRowElement) rangeNode;
			for (int i = 0; i < currentTR.getCells().getLength(); i++) {
				if (selection
						.containsNode(currentTR.getCells().item(i), true)) {
					index = i;
					if (isStart) {
						logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
						return index;
					}
				}
			}
			logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
			return index;
		} else {
			HTMLTableCellElement currentTD = null;
			while (rangeNode != null) {
				if (rangeNode instanceof HTMLTableCellElement) {
					currentTD = (HTMLTableCellElement) rangeNode;
					break;
				}
				rangeNode = rangeNode.getParentNode();
			}
			logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
			return currentTD.getCellIndex();
		}
		
	}
	
	/*
	 *  Returns the row and the cell index at the start of the selected
	 *  range, as used by InsertColumn.
	 */
	private ColumnInfo getCellIndex()
    {
		final String METHOD_NAME = "getCellIndex";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		JSelection selection = htmlWin.getSelection();
		JRange range = selection.getRangeAt(0);
		Node node = (JNode)range.getStartContainer();
		String name = node.getNodeName();
		int index = 0;
		HTMLTableRowElement row = null;
		HTMLTableCellElement cell = null;
		if (name.equalsIgnoreCase("tr")) {
			row = (HTMLTableRowElement)node;
			for(int i = 0; i < row.getCells().getLength(); i++){
				if(selection.containsNode(row.getCells().item(i), true)){
					index = i;				
					break;
				}
			}
		} else {
			// Climbs to the enclosing cell; that cell's parent is taken as the row.
			while (node != null && 
			      !(node instanceof HTMLTableCellElement))
				node = node.getParentNode();
			cell = (HTMLTableCellElement)node;
			index = cell.getCellIndex();
			row = (HTMLTableRowElement)node.getParentNode();
		}
		
		// Clears the selection; InsertColumn puts its saved range back afterwards.
		selection.removeAllRanges();
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
		return new ColumnInfo(row,index);
	}

	/**
	 * Pairs the row holding the caret with the cell index found in it.
	 */
	private class ColumnInfo
    {
		private Node currentRow;
		int currentCellIndex;
		public ColumnInfo(Node node, int index)
        {
			currentRow = node;
			currentCellIndex = index;
		}
		
		/**
		 * @return Returns the currentCellIndex.
		 */
		public int getCurrentCellIndex()
        {
			return currentCellIndex;
		}
		
		/**
		 * @return Returns the currentRow.
		 */
		public Node getCurrentRow()
        {
			return currentRow;
		}
	}
	
	/**
	 * Adds one cell per row next to column indexColumn, copying the attributes of that row's cell
	 * at the index: before it when direction is true, after it otherwise, appending when it is the
	 * last cell. Rows without a cell at that index are skipped. The table is taken as the row's
	 * grandparent, so rows must sit in a section element such as tbody. Finally the saved range is
	 * restored and collapsed, and widths recomputed.
	 */
	private void  InsertColumn(boolean direction)
    {
		
		final String METHOD_NAME = "InsertColumn";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		JSelection selection = htmlWin.getSelection();
		JRange range = selection.getRangeAt(0);
		ColumnInfo info = getCellIndex();
		
		int indexColumn = info.getCurrentCellIndex();
		
		HTMLTableElement table = (HTMLTableElement) info.getCurrentRow().getParentNode().getParentNode();
		
		for (int i = 0; i < table.getRows().getLength(); i++)
        {
			HTMLTableRowElement currentRow = (HTMLTableRowElement) table.getRows().item(i);
			
			if(currentRow.getCells().getLength() > indexColumn){
				HTMLTableCellElement currentColumn = (HTMLTableCellElement) currentRow.getCells().item(indexColumn) ;		
				Element addNewCell = createNewCell(currentColumn);
				if (direction){
					currentRow.insertBefore(addNewCell, currentColumn);

				}
                else
                {
					if(currentRow.getCells().getLength() == indexColumn + 1){
					currentRow.appendChild(addNewCell);
					}
                    else
                    {	
					HTMLTableCellElement nextSibling = (HTMLTableCellElement)currentRow.getCells().item(indexColumn + 1);
					currentRow.insertBefore(addNewCell, nextSibling);
					}
				}
				
				
				dirty = true;
		}
		}		
		selection.addRange(range);
		selection.collapseToEnd();
		resizeTable();
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
	}
	
	/**
	 * Recomputes percentage widths row by row for the table holding the caret, the last cell
	 * taking the remainder: four cells get 25% each, three get 33%, 33% and 34%. Processing stops
	 * at the first row without cells.
	 */
	private void resizeTable() {
		final String METHOD_NAME = "resizeTable";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		HTMLTableElement table = getCurrentTableElement();
		HTMLCollection rows = table.getRows();

		for (int i = 0; i < rows.getLength(); i++) {
			HTMLTableRowElement currentRow = (HTMLTableRowElement) rows.item(i);

			HTMLCollection columns = currentRow.getCells();

			int length = columns.getLength();

			if(length == 0)break;
			int widthColumn = 100 / length;
			int lastColumn = 100 / length + 100 % length;
			String columnWidth = String.valueOf(widthColumn) + "%";
			String lastColumnWidth = String.valueOf(lastColumn) + "%";

			for (int j = 0; j < length; j++) {
				JHTMLElement col = (JHTMLElement) columns.item(j);
				if (j != length - 1)
					col.setAttribute("width", columnWidth);
				else
					col.setAttribute("width", lastColumnWidth);
			}
		}
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
	}
	
	public void insertTableRowAbove()
    {
		final String METHOD_NAME = "insertTableRowAbove";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		// The new row copies the attributes of the caret's row and of each of its cells, and every
		// new cell holds one br.
		HTMLTableRowElement currentRow = getCurrentRow();
		
		Element addNewRow = createNewRow(currentRow);

		Node parentNodeRow = currentRow.getParentNode();

		parentNodeRow.insertBefore(addNewRow, currentRow);
		
		dirty = true;

		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
	}
	
	public void insertTableRowBelow()
    {
		final String METHOD_NAME = "insertTableRowBelow";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		HTMLTableRowElement currentRow = getCurrentRow();

		Element addNewRow = createNewRow(currentRow);

		Node parentNodeRow = currentRow.getParentNode();
		// Without a next sibling the new row is appended, placing it last in its section.
		Node nextNodeRow = currentRow.getNextSibling();
		if (nextNodeRow != null) {
			parentNodeRow.insertBefore(addNewRow, nextNodeRow);
		} else {
			parentNodeRow.appendChild(addNewRow);
		}
		
		dirty = true;

		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
	}
	
	public void deleteTableRow()
    {

		final String METHOD_NAME = "deleteTableRow";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		// Rows of the first and last ranges; deleting at the start index repeatedly removes them
		// all because later rows move up: with rows 2 to 4 selected, deleteRow(2) runs three
		// times.
		int rowindexStart = getCurrentSelectionRowIndex(true);
		int rowindexEnd = getCurrentSelectionRowIndex(false);

		HTMLTableElement currentTable = getCurrentTableElement();
		if (currentTable == null)
        {
			logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
			return;
		}

		for (int i = rowindexStart; i <= rowindexEnd; i++)
        {
			currentTable.deleteRow(rowindexStart);
		}
		
		dirty = true;

		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
	}
	
	/**
	 * Nearest table ancestor of the first range's start, or null when the caret is outside any
	 * table.
	 */
	private HTMLTableElement getCurrentTableElement()
    {

		final String METHOD_NAME = "getCurrentTableElement";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		JSelection selection = htmlWin.getSelection();
		JRange range = selection.getRangeAt(0);
		Node startNode = range.getStartContainer();
		while (startNode != null) {
			if (startNode instanceof HTMLTableElement) {
				logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
				return (HTMLTableElement) startNode;
			}
			startNode = startNode.getParentNode();
		}
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
		return null;
	}
	
	/**
	 * Row index, taken from the nearest enclosing tr, of the first range when isStartNode and of
	 * the last range otherwise.
	 */
	private int getCurrentSelectionRowIndex(boolean isStartNode)
    {
		final String METHOD_NAME = "getCurrentSelectionRowIndex";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		JSelection selection = htmlWin.getSelection();
		JRange range = null;
		try
        {
			if (isStartNode)
				range = selection.getRangeAt(0);
			else
				range = selection.getRangeAt(selection.getRangeCount() - 1);
		}
        catch (JDOMException e)
        {
			logger.logp(level, CLZ_Name, METHOD_NAME, THROW, e);
			RTEExceptionHelper.handleRTEFault(RTENLS.Err_Msg39, e);
		}
		Node nodeRow = range.getStartContainer();
		HTMLTableRowElement currentRow = null;
		while (nodeRow != null)
        {
			if (nodeRow instanceof HTMLTableRowElement)
            {
				currentRow = (HTMLTableRowElement) nodeRow;
				break;
			}
			nodeRow = nodeRow.getParentNode();
		}
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
		return currentRow.getRowIndex();

	}
	
	/**
	 * Climbs by node name to the first tr; the caret must be inside a table row.
	 */
	private HTMLTableRowElement getCurrentRow()
    {
		final String METHOD_NAME = "getCurrentRow";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		JSelection selection = htmlWin.getSelection();
		JRange range = selection.getRangeAt(0);

		Node nodeRow = range.getStartContainer();

		String rowName = nodeRow.getNodeName();
		while (!rowName.equalsIgnoreCase("tr")) {
			nodeRow = nodeRow.getParentNode();
			rowName = nodeRow.getNodeName();
		}
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
		return (HTMLTableRowElement) nodeRow;
	}
	
	private Element createNewRow(HTMLTableRowElement currentRow)
    {
		final String METHOD_NAME = "createNewRow";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		HTMLTableRowElement row = currentRow;
		int cellctt = row.getCells().getLength();

		Element addNewRow = htmlDoc.createElement("tr");
		for (int i = 0; i < row.getAttributes().getLength(); i++)
        {

			Attr attr = (Attr) row.getAttributes().item(i);
			addNewRow.setAttribute(attr.getName(), attr.getValue());
		}
		for (int i = 0; i < cellctt; i++)
        {
			addNewRow.appendChild(createNewCell((HTMLTableCellElement) row
					.getCells().item(i)));
		}
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
		return addNewRow;
	}
	
	/**
	 * @param row
	 */
	private Element createNewCell(HTMLTableCellElement row)
    {
		final String METHOD_NAME = "createNewCell";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		Element addNewCell = htmlDoc.createElement("td");
		Element text = htmlDoc.createElement("br");
		for (int i = 0; i < row.getAttributes().getLength(); i++)
        {
			Attr attr = (Attr) row.getAttributes().item(i);

			addNewCell.setAttribute(attr.getName(), attr.getValue());
		}
		addNewCell.appendChild(text);
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
		return addNewCell;
	}
	
	/**
	 * Flips the body direction: 1 becomes -1 and -1 becomes 1, which setDirection then applies.
	 */
	public void bidi()
    {
		int direction = getDirection();
		direction = -direction;
		setDirection(direction);
	}
	
	public void focus() throws RTEException
    {
		if (htmlWin != null && htmlDoc != null) 
        {
			htmlWin.focus();
		}
	}

	/**
	 * Node at the caret as used by the spell-check handlers: the parent of a text container, or
	 * the child at the offset of an element container, which is null when the offset is past the
	 * last child.
	 */
	private Node getCursorPositionNode() throws RTEException
    {
		String METHOD_NAME = "getCursorPositionNode";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		Node nodeNeedVerify = null;
			 
		JSelection selection = htmlWin.getSelection();
		JRange range = selection.getRangeAt(0);

		/* get the start parameter */
		Node startNode = range.getStartContainer();
		int    startOffset = range.getStartOffset();
		
		if(startNode.getNodeType() == Node.TEXT_NODE){
			nodeNeedVerify = startNode.getParentNode();
		}
		else{
			nodeNeedVerify = startNode.getChildNodes().item(startOffset);
		}

		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN,nodeNeedVerify);
		return nodeNeedVerify;

	}

	/**
	 * Collapses the selection to offset within node; failures go to the fault handler.
	 */
	private void setCursorPosition(Node node, int offset) throws RTEException
    {

		final String METHOD_NAME = "setCursorPosition";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		try {
			htmlWin.getSelection().collapse(node, offset);
		} catch (Exception e)
        {
			logger.logp(level,CLZ_Name,METHOD_NAME,THROW,e);
			RTEExceptionHelper.handleRTEFault(RTENLS.Err_Msg32, e);
		}
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
		
	}
	/**
	 * events listener support
	 */
	private void fireDragStart() 
	{
		final String METHOD_NAME = "fireDragStart";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		RTEEvent event = new RTEEvent();
		event.setType(3);
		// Every listener gets the same event; one that throws is reported and the rest still run.
		// The same holds for the drag-over, drop and cut loops.
		for (int counter = 0; counter < dragStartListeners.size(); counter++)
        {
			try {
				((RTEEventListener) dragStartListeners.get(counter)).handleEvent(event);
			} catch (Exception exp)
            {
				logger.logp(level,CLZ_Name,METHOD_NAME, THROW, exp);
				RTEExceptionHelper.handleRTEFault(RTENLS.Err_Msg11, exp);
			}
		}
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
	}
	
	private void fireDragOver() 
	{
		final String METHOD_NAME = "fireDragOver";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		RTEEvent event = new RTEEvent();
		event.setType(4);
		for (int counter = 0; counter < dragOverListeners.size(); counter++)
        {
			try {
				((RTEEventListener) dragOverListeners.get(counter)).handleEvent(event);
			} catch (Exception exp)
            {
				logger.logp(level,CLZ_Name,METHOD_NAME, THROW, exp);
				RTEExceptionHelper.handleRTEFault(RTENLS.Err_Msg10, exp);
			}
		}
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
	}
	
	private void fireDrop() 
	{
		final String METHOD_NAME = "fireDrop";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		RTEEvent event = new RTEEvent();
		event.setType(5);
		for (int counter = 0; counter < dropListeners.size(); counter++)
        {
			try {
				((RTEEventListener) dropListeners.get(counter)).handleEvent(event);
			} catch (Exception exp)
            {
				logger.logp(level,CLZ_Name,METHOD_NAME, THROW, exp);
				RTEExceptionHelper.handleRTEFault(RTENLS.Err_Msg12, exp);
			}
		}
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
	}
	
	private void fireCut() 
	{
		final String METHOD_NAME = "fireCut";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		// A cut always marks the document dirty, even with no listeners registered.
		dirty = true;
		RTEEvent event = new RTEEvent();
		event.setType(6);
		for (int counter = 0; counter < cutListeners.size(); counter++)
        {
			try {
				((RTEEventListener) cutListeners.get(counter)).handleEvent(event);
			} catch (Exception exp)
            {
				logger.logp(level,CLZ_Name,METHOD_NAME, THROW, exp);
				RTEExceptionHelper.handleRTEFault(RTENLS.Err_Msg09, exp);
			}
		}
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
	}
	
	/**
	 * Listeners are appended without a duplicate check, as in the other add methods of this group.
	 */
	public void addDragStartListener(RTEEventListener listener)
    {
		final String METHOD_NAME = "addDragStartListener";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY,listener);
		dragStartListeners.add(listener);
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
	}
	
	public void addDragOverListener(RTEEventListener listener)
    {
		final String METHOD_NAME = "addDragOverListener";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY,listener);
		dragOverListeners.add(listener);
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
	}
	
	public void addDropListener(RTEEventListener listener)
    {
		final String METHOD_NAME = "addDropListener";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY,listener);
		dropListeners.add(listener);
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
	}
	
	public void addCutListener(RTEEventListener listener)
    {
		final String METHOD_NAME = "addCutListener";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY,listener);
		cutListeners.add(listener);
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
	}
	
	public void addPasteListener(RTEEventListener listener)
    {
		final String METHOD_NAME = "addPasteListener";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY,listener);
		pasteListeners.add(listener);
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
	}
	
	/**
	 * Sets the Direction of the body of the Document to Left to Right or Right
	 * to Left
	 * 
	 * @param direction
	 *            +1 if text blocks in the body element are set to have
	 *            directionality from left to right; -1 if text blocks are set
	 *            to have directionality from right to left
	 */
	public void setDirection(int direction) 
	{	
		// Only 1 and -1 change the body dir, but any value still marks the document dirty and
		// notifies cursor-info listeners; with no body nothing happens.
		JHTMLElement body = (JHTMLElement)htmlDoc.getBody();
		
		if(body == null) return;
		if(direction==1){
			body.setDir("ltr");
		}
		if(direction==-1){
			body.setDir("rtl");
		}
		
		dirty = true;
		fireCursorInfoChangedEvent();
	}

	/**
	 * Gets the Direction of the body of the Document
	 * 
	 * @return int +1: if the contents of the body element have
	 *         directionality from left to right. -1:if the contents of the body
	 *         element have directionality from right to left
	 */
	public int getDirection()
    {
		// Without a body the widget's SWT direction style decides; with one, dir rtl gives -1 and
		// anything else, no dir included, gives 1.
		JHTMLElement body = (JHTMLElement)htmlDoc.getBody();
		
		if(body == null) 
        {
			if(SWT.LEFT_TO_RIGHT == (getStyle() & SWT.LEFT_TO_RIGHT))
            {
				return 1;
			}
            else if(SWT.RIGHT_TO_LEFT == (getStyle() & SWT.RIGHT_TO_LEFT))
            {
				return -1;
			}
		}
		
		String dir = body.getDir();
		
		if("ltr".equals(dir))
        {
			return 1;
		}
        else if("rtl".equals(dir))
        {
			return -1;
		}	
		return 1;
	}
	
	/**
	 * Marks which attribute commands are boolean states: indices 3 to 6 and 9 to 15 are, the rest
	 * are value queries.
	 */
	static 
	{
		boolean[] result = new boolean[16];
		result[3]  = true;
		result[4]  = true;
		result[5]  = true;
		result[6]  = true;
		result[9]  = true;
		result[10] = true;
		result[11] = true;
		result[12] = true;
		result[13] = true;
		result[14] = true;
		result[15] = true;
		textCommandsType = result;
	}
	
	/**
	 * A selection shorter than two characters, or none, is swapped for the whole document text:
	 * everything is selected, read and then unselected.
	 */
	public String getSelectedText() 
	{
		String text = htmlDoc.getSelection();
		
		if (text == null || text.length() < 2) 
        {
			selectAll();
			text = htmlDoc.getSelection();
			unselect();
		}
		return text;
	}
	/**
	 * Event support.
	 */
	private Vector keylisteners = new Vector ();  
	/**
	 * Overrides the SWT method: listeners go into keylisteners, which the DOM key handlers drive,
	 * and one already present is not added again. The null check covers a call before field
	 * initializers have run, which in Java happens only while the superclass constructor runs.
	 */
	public void addKeyListener(KeyListener listener)
    {
		String METHOD_NAME = "addKeyListener";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		if(keylisteners==null)
			keylisteners = new Vector ();
		if(!keylisteners.contains(listener))
			keylisteners.addElement(listener);
		
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
	}
	public void removeKeyListener(KeyListener listener)
    {
		String METHOD_NAME = "removeKeyListener";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		if(keylisteners!=null)
			if(keylisteners.contains(listener))
				keylisteners.removeElement(listener);
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
	}

	/**
	 * Turns DOM key events into SWT KeyEvents for keylisteners and adds editor shortcuts and
	 * background spell-check triggers. The three handlers are system listeners, so they are
	 * dropped and created anew with every document.
	 */
	private void initEventTransfer()
    {
		String METHOD_NAME = "initEventTransfer";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		try {
		addSystemDocumentEventListener("keydown", new EventListener() {
			public void handleEvent(org.w3c.dom.events.Event arg0)
            {
				String METHOD_NAME = "initEventTransfer::addSystemDocumentEventListener(keydown)::handleEvent";
				logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
				if(arg0.getType().equalsIgnoreCase("keydown"))
                {
					// Each listener gets its own SWT event built from the DOM one; when a listener
					// clears doit, the DOM event's default action and propagation are stopped, and
					// later listeners are still called.
					JKeyEvent gevent = (JKeyEvent)arg0;
					for(int i = 0 ;i<keylisteners.size();i++)
                    {
						KeyListener l = (KeyListener)keylisteners.elementAt(i);
						Event ev = new Event();
						ev.character = (char)gevent.getCharCode();
						ev.keyCode = gevent.getKeyCode();
						ev.stateMask = 0;
						if(gevent.getCtrlKey()) ev.stateMask |= SWT.CTRL ;
						if(gevent.getShiftKey()) ev.stateMask |= SWT.SHIFT ;
						if(gevent.getAltKey()) ev.stateMask |= SWT.ALT ;
						if(gevent.getMetaKey()) ev.stateMask |= SWT.COMMAND ;
						ev.widget =webBrowser;
						KeyEvent e = new KeyEvent(ev);
						l.keyPressed(e);
						if(!e.doit) {
							arg0.preventDefault();
							arg0.stopPropagation();	
						}
					}		
				}
				logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
			}

			
		});   
		addSystemDocumentEventListener("keypress", new EventListener() {
			public void handleEvent(org.w3c.dom.events.Event arg0) 
            {
				String METHOD_NAME = "initEventTransfer::addSystemDocumentEventListener(keypress)::handleEvent";
				logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
				if(arg0.getType().equalsIgnoreCase("keypress")) 
                {
					JKeyEvent gevent = (JKeyEvent)arg0;
					if(gevent.getCtrlKey()) 
                    {
                        if (!isMacOSX)
                        {
                            if ((char)gevent.getCharCode()=='v' || (char)gevent.getCharCode()=='V') 
                            {
                                paste();
                                arg0.preventDefault();
                            }
                            if ((char)gevent.getCharCode()=='x' || (char)gevent.getCharCode()=='X') 
                            {
                                fireCut();
                            }
                            
                            if ((char)gevent.getCharCode()=='b') 
                            {
                                bold();
                                logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
                                return;
                            }
                            
                            if ((char)gevent.getCharCode()=='u') 
                            { 
                                underline();
                                arg0.preventDefault();
                                logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
                                return;
                            }
                            
                            if ((char)gevent.getCharCode()=='i') 
                            {
                                italic();
                                logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
                                return;
                            }
                        }
                        
                        else 
                        {
                            // on Mac OS X only Ctrl+U is suppressed here
                            if ((char)gevent.getCharCode() == 'u' || (char)gevent.getKeyCode() == 'U')
                            {
                                arg0.preventDefault();
                                logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
                                return;
                            }
                        }
					}
				}
				logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
			}
		});

		addSystemDocumentEventListener("keyup", new EventListener() {
			public void handleEvent(org.w3c.dom.events.Event arg0) {
				final String METHOD_NAME = "initEventTransfer::addSystemDocumentEventListener(keyup)::handleEvent";
				logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
				
				if(arg0.getType().equals("keyup")){
					JKeyEvent gevent = (JKeyEvent)arg0;
                    
                    if (isMacOSX &&
                        gevent.getMetaKey() &&
                        !gevent.getCtrlKey() &&
                        !gevent.getShiftKey() &&
                        !gevent.getAltKey())
                    {
                        if ((char)gevent.getKeyCode()=='b' || (char)gevent.getKeyCode()=='B')
                        {
                            bold();
                            logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
                            return;
                        }
                        
                        if ((char)gevent.getKeyCode() == 'u' || (char)gevent.getKeyCode() == 'U')
                        {
                            underline();
                            arg0.preventDefault();
                            logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
                            return;
                        }
                        
                        if ((char)gevent.getKeyCode()=='i' || (char)gevent.getKeyCode()=='I')
                        {
                            italic();
                            logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
                            return;
                        }
                    }
                    
					for(int i = 0; i < keylisteners.size(); i++){
						KeyListener l = (KeyListener)keylisteners.elementAt(i);
						Event ev = new Event();
						// Key codes pass through as characters, except delete, which becomes
						// SWT.DEL, and backspace, which also becomes SWT.DEL on the Mac ports.
						// Unlike keydown, the Command key is not copied into stateMask.
						switch (gevent.getKeyCode()) {
                          case VK_BACK:
                              if (isMacOSX)
                              {
                                  ev.keyCode = SWT.DEL;
                              }
                              
                              else
                              {
                                  ev.character = (char) gevent.getKeyCode();
                                  ev.keyCode = gevent.getKeyCode();
                              }
                              break;
                              
                          case VK_DELETE:
                              ev.keyCode = SWT.DEL;
                              break;
                              
						  default:
							  ev.character = (char)gevent.getKeyCode();
							  ev.keyCode = gevent.getKeyCode();
                              break;
						}
						ev.stateMask = 0;
						if(gevent.getCtrlKey()) ev.stateMask |= SWT.CTRL;
						if(gevent.getShiftKey()) ev.stateMask |= SWT.SHIFT;
						if(gevent.getAltKey()) ev.stateMask |= SWT.ALT;
						ev.widget = webBrowser;
						KeyEvent e = new KeyEvent(ev);
						l.keyReleased(e);
					}
					
					// Keys that move the caret or delete text refresh cursor info.
					if(!isReadOnly && cursorInfoChangedListeners != null && cursorInfoChangedListeners.size() > 0)
                    {
						switch (gevent.getKeyCode())
                        {
                          case VK_BACK:
                          case VK_PRIOR:
                          case VK_NEXT:
                          case VK_END:
                          case VK_HOME:
                            case VK_LEFT:
                            case VK_UP:
                            case VK_RIGHT:
                            case VK_DOWN:
                          case VK_DELETE:
							fireCursorInfoChangedEvent();
							break;
						}
                    }
                    
					// Background checking on key release. Return falls through to the tab and
					// space case with noMoreInputText set, which first tidies spans split by the
					// new line before the cursor node is checked.
					if(!isReadOnly && enableBackgroundSpellchecking)
                    {
                        int key = gevent.getKeyCode();
                        int noMoreInputText = 0;
                        switch(key){
						  case VK_RETURN:
							  noMoreInputText = 1;
                          case VK_TAB:
                          case VK_SPACE:{
							int type = BACKGROUNDSPELLCHECKING_CHECK;
							Node Node = getCursorPositionNode();
							// After a return inside a misspelled span, the last misspelled child
							// of the preceding paragraph and the current span are both updated, as
							// the word may be split across them. The cursor node is then replaced
							// by its nearest ancestor with text, an enclosing span is unwrapped,
							// and the previous non-blank sibling is checked.
							if(noMoreInputText!=0 && Node.getParentNode()!=null){
								if(isMisspelledNode(Node)){
									Node preSelectedNode = getPreviousParagraphNode(Node);
									Node nodePre = getMisspeltChildNode(preSelectedNode);
									if(nodePre != null) {
										invokeBackgroundSpellchecking(nodePre,BACKGROUNDSPELLCHECKING_UPDATE,null);
										invokeBackgroundSpellchecking(Node,BACKGROUNDSPELLCHECKING_UPDATE,null);
									}
								}
		                        Node = getRightParentNode(Node);
		                        if(isMisspelledNode(Node)){
		                            arrangeNodes(Node);
		                        }
								Node nodePre = findPreviousNodeBeforeReturn(Node);
								if(nodePre != null){
									invokeBackgroundSpellchecking(nodePre,type,null);
								}		            
		                    }                            
							invokeBackgroundSpellchecking(Node,type,null);
							
							break;
						  }
						}
						// Punctuation keys check the node at the caret for new misspellings.
						switch(key){
						  case KEY_EQUAL:
						  case KEY_SEMICOLON:
						  case KEY_RULE:
						  case KEY_SLASH:						  
						  case KEY_PERIOD:
						  case KEY_BACKSLASH:
						  case KEY_COMMA:
						  case KEY_DOT:
						  case KEY_RIGHTBRACKET:
						  case KEY_LEFTBRACKET:
						  case KEY_SINGLEQUOTE:{
							int type = BACKGROUNDSPELLCHECKING_CHECK;
							Node Node = getCursorPositionNode();
							invokeBackgroundSpellchecking(Node,type,null);
						  	break;
						  }					
						}
						// Letters, space, delete and the punctuation keys update a misspelled span
						// at the caret, unwrapping it when its text now passes. Letters are tested
						// by key code, which for letter keys is the uppercase character code.
						char ch = (char)gevent.getKeyCode();

						if((ch  >= 'a' && ch <= 'z')||(ch  >= 'A' && ch <= 'Z')
							||(key==VK_DELETE)
							||(key==KEY_COMMA) 
							||(key==KEY_DOT)
							||(key==KEY_PERIOD)
							||(key==KEY_SLASH)
							||(key==KEY_SEMICOLON)
							||(key==KEY_BACKSLASH)
							||(key==KEY_SINGLEQUOTE)
							||(key==KEY_EQUAL)
							||(key==KEY_RULE)
							||(key==KEY_LEFTBRACKET)
							||(key==KEY_RIGHTBRACKET)
							||(key==VK_SPACE)){
							int type = BACKGROUNDSPELLCHECKING_UPDATE;						
							Node Node = getCursorPositionNode();
							invokeBackgroundSpellchecking(Node,type,null);
						}
						// Backspace unwraps the span at the caret, merged with a misspelled span
						// directly before it.
						if(key==VK_BACK) {
							int type1 = BACKGROUNDSPELLCHECKING_CLEAN;
							Node Node = getCursorPositionNode();
							invokeBackgroundSpellchecking(Node,type1,null);
						}						
					}
				}
				logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
			}
            
            // Moves every child of the span before it, always taking item 0 because the child list
            // shrinks as nodes move, then removes the span and re-checks the parent.
            private void arrangeNodes(Node Node){
                if(!isMisspelledNode(Node)||Node.getParentNode()==null) return;
                Node nodeParent = Node.getParentNode();
                NodeList nodes = Node.getChildNodes();
                int size = nodes.getLength();
                for(int i=0; i<size;i++){
                    nodeParent.insertBefore(nodes.item(0),Node);                
                }
                nodeParent.removeChild(Node);
                markedMispelledWord(nodeParent);
            }
			// The previous sibling of node if it has non-blank text, else null; the body yields
			// null.
			private Node findPreviousNodeBeforeReturn(Node node){
				if(node == null || node instanceof JHTMLBodyElement) return null;
				Node nodePre = node.getPreviousSibling();
				if(!getDocContent(nodePre).trim().equals(""))
					return nodePre;
				return null;
			}
		});
		} catch (Exception e) 
        {
			logger.logp(level,CLZ_Name,METHOD_NAME, THROW, e);
			RTEExceptionHelper.handleRTEFault(RTENLS.Err_Msg26, e);
		}
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
	}
	
	/**
	 * Last misspelled child of node, scanning from the end; null when node is null or has none.
	 */
	private Node getMisspeltChildNode(Node node) {
		if(node == null) return null;
		NodeList nodes = node.getChildNodes();
		int size = nodes.getLength();
		for(int i = size-1; i >= 0; i--) {
			Node Node = nodes.item(i);
			if(isMisspelledNode(Node)) {
				return Node;
			}
		}
		return null;
	}
	
	/**
	 * The sibling before the nearest enclosing paragraph, or null when the body is reached first.
	 */
	private Node getPreviousParagraphNode(Node node) {
		if(node == null) return null;
		Node nodePre = node;
		while(node.getParentNode() != null) {
			nodePre = nodePre.getParentNode();
			if(nodePre instanceof JHTMLParagraphElement) {
				return nodePre.getPreviousSibling();
			} else if(nodePre instanceof JHTMLBodyElement) {
				break;
			}
		}
		return null;
	} 
	
	/**
	 * The nearest ancestor whose text is not blank, or the body when climbing reaches it.
	 */
	private Node getRightParentNode(Node lastNode){
        Node currentNode = lastNode.getParentNode();
        while (currentNode != null && getDocContent(currentNode).trim().equalsIgnoreCase("")){
            currentNode = currentNode.getParentNode();
            if (currentNode instanceof JHTMLBodyElement){
                return currentNode;
            }
        }           
        return currentNode; 
    }
	
	/**
	 * Initialize RTESpellChecker
	 */
	private boolean initRTESpellChecker()
    {
		// Created once per editor with the platform locale; its initialisation runs on every call.
		if (rteSpellChecker == null) 
        {
			rteSpellChecker = new RTESpellCheckerForXUL(webBrowser.getShell(), Platform
					.getNL(), this);
		}
		return rteSpellChecker.initSpellChecker();
    }
	
	/**
	 * Invokes SpellCheckerDialog
	 */
	public void doCheckSpelling()
    {
		// The dialog check uses localeCode, which setSpellCheckerLocale may have changed since
		// creation.
		if (initRTESpellChecker()) 
        {
			rteSpellChecker.setDictionaryLocaleCode(localeCode);
			rteSpellChecker.invokeSpellChecker();
        }
	}
	
	/**
	 * @param localeCode
	 *            the localeCode to set
	 */
	public void setSpellCheckerLocale(String localeCode)
    {
		// Affects the next dialog check and the next enabling of background checking; a running
		// background checker keeps its locale.
		this.localeCode = localeCode;
	}
	
	/**
	 * Returns true is any selection exists in the RTE document
	 */
	public boolean doesSelectionExists()
    {
		// A selection exists when the range starts and ends in different native nodes, compared by
		// address, or covers a positive offset difference within one node. Any failure counts as
		// no selection.
		JRange range;
		try {
			range = htmlWin.getSelection().getRangeAt(0);
			JNode startNode = (JNode) range.getStartContainer();
			JNode endNode = (JNode) range.getEndContainer();
			if ((getAddress(startNode.getnsISupports()) != getAddress(endNode.getnsISupports())))
				return true;
            else if (range.getEndOffset() - range.getStartOffset() > 0)
            {
				return true;
			}
		}
        catch (Exception e)
        {
			logger.logp(Level.FINE, CLZ_Name, "doesSelectionExists", "DOMException", e);
		}
		return false;
	}
	
	/**
	 * Reads the native address by reflection from the wrapper object; the method may return an
	 * Integer or a Long, both widened to long. Failure gives 0, so two unreadable nodes compare
	 * equal and the offsets decide.
	 */
	private long getAddress(Object nsISupportsObject)
    {
		try {
			Class clazz = Class
					.forName("com.ibm.rcp.dombrowser.internal.mozilla.nsISupports");
			Method method = clazz.getDeclaredMethod("getAddress");
			Object result = method.invoke(nsISupportsObject);
			if (result instanceof Long) 
            {
				return ((Long) result).longValue();
			}
            else
            {
				return (((Integer) result).longValue());
			}
		}
        catch (Exception e)
        {
			logger.logp(Level.FINE, CLZ_Name, "getAddress", "Exception", e);
			return 0;
		}
	}
	
	/**
	 * setFocus
	 */
	public boolean forceFocus()
    {
        webBrowser.forceFocus();
        return true;
	}
	
    /**
    * @return Text content of the page
    */
    public String getDocumentContentInPlainText()
    {
        // Saves all selection ranges, selects everything to read it as plain text, clears the
        // selection, then adds the saved ranges back.
        String s = null;
        //get the selection ranges and store them, to be reselected later
        JSelection selection = htmlWin.getSelection();
        int ranges = selection.getRangeCount();
        JRange[] ranges_sel = new JRange[ranges];
        for (int i = 0; i < ranges; i++)
        {
            ranges_sel[i] = selection.getRangeAt(i);
        }

        //copy everything as plain text
        Object obj = null;
        selectAll();
        s = htmlDoc.getSelection();
        htmlWin.getSelection().removeAllRanges();
        unselect();

        for(int i = 0; i < ranges; i++)
        {
            selection.addRange(ranges_sel[i]);
        }
        return s;
    }

	public void disableDefaultDropHandler()
    {
 
	}
    
    /**
     * Concatenates the text under node depth-first: text nodes as they are, each br as a space,
     * each paragraph prefixed with a space. Two paragraphs holding a, br, b and then c give " a b
     * c". A null node gives the empty string.
     */
    private String getDocContent(Node node){
        final String METHOD_NAME = "getDocContent";
        logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY, node);
        String content = "";
        if(node!=null && node.getChildNodes()!=null){
	        for(int i=0; i<node.getChildNodes().getLength();i++){
	            if(node.getChildNodes().item(i)==null)continue;
	            if(node.getChildNodes().item(i).getNodeType()== Node.TEXT_NODE){
	                content += node.getChildNodes().item(i).getNodeValue();
	            }else if(node.getChildNodes().item(i) instanceof JHTMLBRElement){
	                content +=  " ";
	            }else if(node.getChildNodes().item(i) instanceof JHTMLParagraphElement){
	                content += " " + getDocContent(node.getChildNodes().item(i));
	            }else{
	                content += getDocContent(node.getChildNodes().item(i));
	            }            
	        }
        }
        logger.logp(level,CLZ_Name,METHOD_NAME,RETURN, content);
        return content;
    }
	
	/**
     * 
     * Cursor Reset
     */
    private void resetCursor(){
        // Moves the caret to the start of the body's first child, the starting point used by
        // makeSelection.
        final String METHOD_NAME = "getDocContent";
        logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
        setCursorPosition(webBrowser.getDocument().getBody().getFirstChild(),0);
        logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
        return; 
    }
    
    /*
	 * Context menu for misspelled words
	 */
	private class DefaultRTEEventListener implements EventListener{		
		/**
		 * On a context menu over a misspelled span, shows suggestions, Ignore, Ignore All and an
		 * AutoCorrect submenu instead of the browser menu; spans marked IGNORED get no menu, and
		 * other nodes are left to the browser.
		 */
		public void handleEvent(org.w3c.dom.events.Event arg0) {
			String METHOD_NAME = "DefaultRTEEventListener::handleEvent";
			logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
			Node contextMenuRequestedNode = getCursorPositionNode();
			if(((JHTMLElement)contextMenuRequestedNode).hasAttribute("IGNORED"))
			{
				logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
				return;
			}
			if(((JHTMLElement)contextMenuRequestedNode).hasAttribute(MISSPELLED_TAG))
            {
                if (lastMisspellMenu != null && !lastMisspellMenu.isDisposed())
                    lastMisspellMenu.dispose();
                final Menu menu = new Menu(webBrowser.getShell());
                lastMisspellMenu = menu;
                String suggestionString = null;
                String[] suggestions = null;
                suggestionString = ((JHTMLElement)contextMenuRequestedNode)
                    .getAttribute("SUGGESTIONS");

                // Stored suggestions are slash-separated, for example the/ten/tech/, which split
                // turns into three entries; with none, a single disabled placeholder is shown.
                if (suggestionString == null ||suggestionString.equals("")){
                	suggestions = new String[1];
                	suggestions[0] = MISSPELLING_NO_SUGGESTIONS;
                 }
                else{                	
	                    suggestions = split(suggestionString, "/");
                }
                for(int i=0;i<suggestions.length;i++){
                    final String suggestion = suggestions[i];
                    MenuItem menuItem = new MenuItem(menu, SWT.NONE);
                    menuItem.setText(suggestion);
                    if(suggestion.equalsIgnoreCase(MISSPELLING_NO_SUGGESTIONS))
                    	menuItem.setEnabled(false);
                    menuItem.addSelectionListener(new SelectionListener() {    
                    	
                        // Choosing a suggestion replaces only this span.
                        public void widgetSelected(SelectionEvent e) {
                            Node selectionNode = getCursorPositionNode();
                            invokeBackgroundSpellchecking(selectionNode, BACKGROUNDSPELLCHECKING_CORRECT, suggestion);
                        }
                        public void widgetDefaultSelected(SelectionEvent e) {
                        }
                    });
                }
                new MenuItem(menu, SWT.SEPARATOR);
                
                MenuItem menuItemIgnore = new MenuItem(menu, SWT.NONE);
                menuItemIgnore.setText(RTENLS.rteBgSpellChecker_Ignore);
                menuItemIgnore.addSelectionListener(new SelectionListener() {    
                     // Ignore keeps the span but marks it IGNORED and drops its class, so the
                     // SPAN.misspelling style no longer applies and no menu opens on it.
                     public void widgetSelected(SelectionEvent e) {
                            Node selectionNode = getCursorPositionNode();
                            invokeBackgroundSpellchecking(selectionNode, BACKGROUNDSPELLCHECKING_CLEAN, "Ignore");
                     }
                     public void widgetDefaultSelected(SelectionEvent e) {
                     }
                 });
                
                
                MenuItem menuItemIgnoreAll = new MenuItem(menu, SWT.NONE);
                menuItemIgnoreAll.setText(RTENLS.rteBgSpellChecker_IgnoreAll);
                menuItemIgnoreAll.addSelectionListener(new SelectionListener() {    
                   // Ignore All records the word so later checks skip it, unwraps this span and
                   // then every other span with the same text.
                   public void widgetSelected(SelectionEvent e) {
                	   Node selectionNode = getCursorPositionNode();
                	   String selectionNode_content = getDocContent(selectionNode);
                       BackgroundSpellchecking_Ignore_Words.add(selectionNode_content);
                       invokeBackgroundSpellchecking(selectionNode, BACKGROUNDSPELLCHECKING_CLEAN, null);
                       ignoreAll(selectionNode_content);
                   }
                   public void widgetDefaultSelected(SelectionEvent e) {
                   }
               });
                new MenuItem(menu, SWT.SEPARATOR);
                MenuItem mutiItemCorrect = new MenuItem(menu, SWT.CASCADE);
                mutiItemCorrect.setText(RTENLS.rteBgSpellChecker_AutoCorrect);
                final Menu menuCorrect = new Menu (webBrowser.getShell(), SWT.DROP_DOWN);
                for(int i=0;i<suggestions.length;i++){
                    final String suggestion = suggestions[i];
                    MenuItem menuItem = new MenuItem(menuCorrect, SWT.NONE);
                    menuItem.setText(suggestion);
                    if(suggestion.equalsIgnoreCase(MISSPELLING_NO_SUGGESTIONS))
                    	menuItem.setEnabled(false);
                    menuItem.addSelectionListener(new SelectionListener() {    
                       // AutoCorrect records the mapping so later checks replace the word
                       // directly, corrects this span and then replaces every other span with the
                       // same text.
                       public void widgetSelected(SelectionEvent e) {
                    	   Node selectionNode = getCursorPositionNode();
                    	   String selectionNode_content = getDocContent(selectionNode);
                           BackgroundSpellchecking_Auto_Correct.put(selectionNode_content, suggestion);
                           invokeBackgroundSpellchecking(selectionNode, BACKGROUNDSPELLCHECKING_CORRECT, suggestion);
                           autoCorrect(selectionNode_content, suggestion);
                       }
                       public void widgetDefaultSelected(SelectionEvent e) {
                       }
                   });
                    
                    
                }
                mutiItemCorrect.setMenu(menuCorrect);
                menu.setVisible(true);
                // Stopping the DOM event keeps the browser's own context menu from showing.
                arg0.stopPropagation();
                arg0.preventDefault();
            }
			logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
		}
	}
	
    /**
     * Returns true if background spell checking is enabled, false otherwise
     */
    public boolean isBackgroundSpellcheckingEnabled(){
		 return enableBackgroundSpellchecking;
    }
    
    /**
     * Enables/disables background spell checking status
     */
    public boolean enableBackgroundSpellchecking(boolean enable){
        // Returns true at once when the state is unchanged. Otherwise a checker instance is
        // obtained and the locale tested; an unsupported locale or a checker error shows a
        // message, leaves checking off and returns false. Enabling adds the style and context-menu
        // listener and marks the whole document; disabling disposes the checker and removes the
        // style, every span and the listener. The toolbar toggle follows the final state.
        String METHOD_NAME = "enableBackgroundSpellchecking";
        logger.logp(level, CLZ_Name, METHOD_NAME, ENTRY);

        if(enableBackgroundSpellchecking == enable) {
            logger.logp(level, CLZ_Name, METHOD_NAME, RETURN);
            return true;
        }
        enableBackgroundSpellchecking = enable; 
        backgroundSpellChecker = TextAnalyzerFactory.getSpellCheckerInstance();        
        try {
            if (!EditorUtil.isLocaleSupported(backgroundSpellChecker, localeCode)) {
                MessageDialog.openInformation(webBrowser.getShell(),
                        RTENLS.rteSpellChecker_SpellChecker,
                        RTENLS.rteSpellChecker_NoNLDirection);
                enableBackgroundSpellchecking = false;
                logger.logp(level, CLZ_Name, METHOD_NAME, RETURN);
                return false;
            }

            if (enable) {
                backgroundSpellChecker.setLocale(localeCode);
                oldLocaleCode = localeCode;
            } else {
                // Disabling first sets the checker back to the locale stored when checking was
                // enabled.
                backgroundSpellChecker.setLocale(oldLocaleCode);
            }
        } catch (TextAnalyzerException tae) {
            // Codes 6 and 4 each show their own message; any other code shows none.
            if (tae.errorCode == 6) {
                MessageDialog.openInformation(webBrowser.getShell(),
                        RTENLS.rteSpellChecker_SpellChecker,
                        RTENLS.rteSpellChecker_NoEngine);
            }
            if (tae.errorCode == 4) {
                MessageDialog.openInformation(webBrowser.getShell(),
                        RTENLS.rteSpellChecker_SpellChecker,
                        RTENLS.rteSpellChecker_NoNLDirection);
            }
            enableBackgroundSpellchecking = false;
            logger.logp(level, CLZ_Name, METHOD_NAME, RETURN);
            return false;
        }    
        if(enable){
            addMisspellingStyle();
			misspellContextMenuListener = new DefaultRTEEventListener();
			addDocumentEventListener("contextmenu",misspellContextMenuListener);
            markedMisspelledWordsInWholeDocument();
        }else{
            backgroundSpellChecker.dispose();
            backgroundSpellChecker = null;
            removeMisspellingStyle();
            removeMisspellInfo();
			if(misspellContextMenuListener!=null){
				removeDocumentEventListener("contextmenu",misspellContextMenuListener);
				misspellContextMenuListener = null;
			}     
        }
        
        if(_toolPalette != null){
            if(_toolPalette instanceof ToolPaletteEX){
            	SToolItem toolitem = ((ToolPaletteEX)_toolPalette).getToolitem("backgroundspellchecker");
                if(toolitem != null) {
                    toolitem.setSelection(enableBackgroundSpellchecking);
                }
            }
            else if(_toolPalette instanceof ToolPaletteCommon){
                ToolItem toolitem = ((ToolPaletteCommon)_toolPalette).getToolitem("backgroundspellchecker");
                if(toolitem != null) {
                    toolitem.setSelection(enableBackgroundSpellchecking);
                }
            } 
        }
        logger.logp(level, CLZ_Name, METHOD_NAME, RETURN);
        return true;
    }
    
    /*
     * To remove all misspelling information on the browser, 
     * Basically remove the span containing misspelled word and add the text back.   
     */
    public void removeMisspellInfo(){
        // Walks the live span list from the end, because each unwrap removes an element from it;
        // each marked span becomes one text node of its trimmed text.
        String METHOD_NAME = "removeMisspellInfo";
        logger.logp(level, CLZ_Name, METHOD_NAME, ENTRY);
        NodeList spanNodes = htmlDoc.getElementsByTagName("SPAN");
        for(int i=spanNodes.getLength() - 1;i>=0;i--) {
    		Node node = spanNodes.item(i);
    		
    		if(((JHTMLElement)node).hasAttribute(MISSPELLED_TAG)) {
    			// to add the word back as text node
    			Node parentNode = node.getParentNode();
    			String nodeContent = getDocContent(node).trim();
    			Text replacedWordNode = getHtmlDocInstance().createTextNode(nodeContent);    			
	    		parentNode.insertBefore(replacedWordNode, node);	    			
	    		parentNode.removeChild(node);	    			    		
    		}
        }
        logger.logp(level, CLZ_Name, METHOD_NAME, RETURN);
        return;
    }
    
    private boolean enableLocalImageLoad(){
    	return DOMBrowser.enableLocalImageLoad();
    }
    
    private void markedMisspelledWordsInWholeDocument(){
        Node node = htmlDoc.getBody();
        markedMispelledWord(node);
        return;
    }
    
    /**
	 * Splits a string at the given delimiter characters.
	 */
	private String[] split(String toBeSplitted,String div){
		// Null input gives an empty array; StringTokenizer skips empty tokens, so a trailing
		// delimiter adds nothing: a/b/ gives a and b.
		if ((toBeSplitted == null) || (div == null)) {
			return new String[0];
		} 

		StringTokenizer token = new StringTokenizer(toBeSplitted,div);
		int i = 0;
		Vector vec = new Vector();
		while (token.hasMoreTokens()) {
			vec.add(i, token.nextToken());
			i++;
		}
		String[] result = new String[i];
		for (int k=0;k<i;k++) {
			result[k] = (String) vec.get(k);
		}
		return result;
	}
    /*
     * Add CSS style (for misspelling)    
     */
    private void addMisspellingStyle(){
        // Rewrites the head's inner HTML with the rule appended; calling it twice adds the rule
        // twice.
        String METHOD_NAME = "addMisspellingStyle";
        logger.logp(level, CLZ_Name, METHOD_NAME, ENTRY);
        NodeList headList = htmlDoc.getElementsByTagName("head");
        JHTMLElement head = (JHTMLElement)headList.item(0);
        String content = head.getInnerHTML();
        head.setInnerHTML(content + MISSPELLING_STYLE_RULE);
        logger.logp(level, CLZ_Name, METHOD_NAME, RETURN);
        return;
    }
    
    /*
     * Remove the CSS info (for misspelling)  
     */
    private void removeMisspellingStyle(){
        // Cuts the first exact occurrence of the rule text out of the head's inner HTML and writes
        // the rest back; without a match the head is left alone.
        String METHOD_NAME = "removeMisspellingStyle";
        logger.logp(level, CLZ_Name, METHOD_NAME, ENTRY);
        NodeList headList = htmlDoc.getElementsByTagName("head");
        JHTMLElement head = (JHTMLElement)headList.item(0);
        String content = head.getInnerHTML();
        int spIndex = content.indexOf(MISSPELLING_STYLE_RULE);
        if(spIndex!= -1){
            String begin = content.substring(0,spIndex);
            String end = content.substring(spIndex + MISSPELLING_STYLE_RULE.length());
            head.setInnerHTML(begin + end);
        }
        logger.logp(level, CLZ_Name, METHOD_NAME, RETURN);
        return;
    }
    
    /*
     * Based on the type to invoke the checking 
     */
    private void invokeBackgroundSpellchecking(Node Node, int type, String replaceWord){
    	// Dispatches on type; a null node does nothing, and any exception goes to the fault
    	// handler.
    	String METHOD_NAME = "invokeBackgroundSpellchecking";
    	 logger.logp(level, CLZ_Name, METHOD_NAME, ENTRY);
    	if(Node == null) {
    		logger.logp(level, CLZ_Name, METHOD_NAME, RETURN);
    		return;
    	}
    	
    	try{
    		switch(type){
    		case BACKGROUNDSPELLCHECKING_UPDATE:
    			// UPDATE works only on a misspelled span: its text is joined with a misspelled
    			// span directly before it and re-checked. A previous hel and current lo give
    			// hello; with no misspelling found, both spans become one text node hello. A null
    			// result from the checker leaves everything as it is.
    			if(isMisspelledNode(Node)){
    				HTMLElement preNodeSelected = getPreviousMisspelledWordNode(Node);
	    			String preNodeSelected_content = getDocContent(preNodeSelected).trim();				
	    			String cursorPositionNode_content = getDocContent(Node);
	    			String preMerNodeSelected_content = preNodeSelected_content + cursorPositionNode_content;
	    			MisspelledWord[] mispells = getMisSpelledWords(preMerNodeSelected_content);
	    			if(mispells == null) {
	    				logger.logp(level, CLZ_Name, METHOD_NAME, RETURN);
	    				return;
	    			}
	    			Node parentNode = Node.getParentNode();
	    			Text replacedWordNode = getHtmlDocInstance().createTextNode(preMerNodeSelected_content);	    			
	    			if(mispells.length == 0) {	    				
	    				if(preNodeSelected!= null && isMisspelledNode(preNodeSelected)){ 
			    			parentNode.insertBefore(replacedWordNode, preNodeSelected);			    			
			    			parentNode.removeChild(preNodeSelected);
			    			parentNode.removeChild(Node);
	    				}else{
	    					parentNode.insertBefore(replacedWordNode, Node);
			    			parentNode.removeChild(Node);
	    				}
	    			}		
	    			else if (mispells.length == 1&&!mispells[0].getWord().equals(preMerNodeSelected_content)){
		    			parentNode.insertBefore(replacedWordNode, Node);			    			
		    			parentNode.removeChild(Node);
	    				markedMispelledWord(parentNode);
	    			}
				}
    			logger.logp(level, CLZ_Name, METHOD_NAME, RETURN);
    		return;
    		case BACKGROUNDSPELLCHECKING_CLEAN:
    			// CLEAN with Ignore keeps the span but marks it IGNORED; otherwise the span,
    			// joined with a misspelled span directly before it, is replaced by plain trimmed
    			// text.
    			if(isMisspelledNode(Node)){
    				if(replaceWord!=null&&replaceWord.equalsIgnoreCase("Ignore")){
    					JHTMLElement misspellNode = (JHTMLElement)Node;
    					misspellNode.setAttribute("IGNORED", "1");
    					misspellNode.removeAttribute("class");
    				}else{
	    				HTMLElement preNode = getPreviousMisspelledWordNode(Node);				
		    			if(preNode != null && preNode instanceof JHTMLElement){
			    			Node parentNode = Node.getParentNode();
			    			String curNode_content = getDocContent(Node).trim();
			    			String preNode_content = getDocContent(preNode).trim();
			    			String misspelledWord = preNode_content + curNode_content;				    		
							Text replacedWordNode = getHtmlDocInstance().createTextNode(misspelledWord);				    					    		
			    			parentNode.insertBefore(replacedWordNode, preNode);					    			
			    			parentNode.removeChild(Node);					    			
			    			parentNode.removeChild(preNode);			    			
			    		}else{
			    			Node parentNode = Node.getParentNode();				    			
			    			String curNode_content = getDocContent(Node).trim();				    			
							Text replacedWordNode = getHtmlDocInstance().createTextNode(curNode_content);				    					    				
			    			parentNode.insertBefore(replacedWordNode, Node);					    			
			    			parentNode.removeChild(Node);
			    		}
    				}
				}			
    			logger.logp(level, CLZ_Name, METHOD_NAME, RETURN);
    		return;
    		case BACKGROUNDSPELLCHECKING_CLEAN_ALL:
    			removeMisspellInfo();
    			logger.logp(level, CLZ_Name, METHOD_NAME, RETURN);
    		return;
    		case BACKGROUNDSPELLCHECKING_CORRECT:
    				// CORRECT replaces the node itself, span and all, with the chosen word.
    				Node parentNode = Node.getParentNode();    				
    				Text replacedWordNode = getHtmlDocInstance().createTextNode(replaceWord);    					    				    			    			
	    			parentNode.insertBefore(replacedWordNode, Node);					    			
	    			parentNode.removeChild(Node);
	    			dirty = true;
    			logger.logp(level, CLZ_Name, METHOD_NAME, RETURN);
    		return;
    		case BACKGROUNDSPELLCHECKING_CHECK:
    			markedMispelledWord(Node);
    			logger.logp(level, CLZ_Name, METHOD_NAME, RETURN);
    		return;
    		}
    	}catch(Exception e){
    		logger.logp(level,CLZ_Name,METHOD_NAME, THROW, e);
			RTEExceptionHelper.handleRTEFault(RTENLS.Err_Msg29, e);    		
    	}
    }
    
    /**
     * Only elements carrying the MISSPELLED attribute count; text nodes and null give false.
     */
    private boolean isMisspelledNode(Node Node){
    	if(Node instanceof JHTMLElement){
    		if(((JHTMLElement)Node).hasAttribute(MISSPELLED_TAG)){
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Removes empty text nodes directly before node, then returns the previous sibling if it is a
     * misspelled span, else null.
     */
    private HTMLElement getPreviousMisspelledWordNode(Node node){
    	String METHOD_NAME = "getPreviousMisspelledWordNode";
    	logger.logp(level, CLZ_Name, METHOD_NAME, ENTRY);
    	if(node.getPreviousSibling()!=null){
    		Object nodeNull = null;
    		Node nodePre= node.getPreviousSibling();
    		Node parentNode = nodePre.getParentNode();
    		while (nodePre instanceof JText && nodePre.getNodeValue().equals("")) {
    			parentNode.removeChild(nodePre);//remove useless structure
    			nodePre = node.getPreviousSibling();
    		}	    		
			if(isMisspelledNode(nodePre)) {
    			logger.logp(level, CLZ_Name, METHOD_NAME, RETURN);
    			return (JHTMLElement)nodePre; 
			}
		}
    	logger.logp(level, CLZ_Name, METHOD_NAME, RETURN);
    	return null;
    }
    
    /**
     * Finds every whole-word, case-sensitive occurrence of the text that lies inside a misspelled
     * span and unwraps it to plain text, then restores the caret. Each search restarts at the body
     * start, so the loop ends once no span with that word remains; a marked or empty body stops it
     * early.
     */
    private void ignoreAll(String selectionNode_content) {
    	final String METHOD_NAME = "ignoreAll";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		Node abortClientNode = htmlDoc.getBody();
		if(((JHTMLElement)abortClientNode).hasAttribute(MISSPELLED_TAG)) {
			logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
			return;
		}
		String selectedText = getDocContent(abortClientNode);
	    if(selectedText.equals("")) {
	    	logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
			return;
		}
	    JSelection selection = htmlWin.getSelection();
		JRange tempRange = selection.getRangeAt(0);
		setCursorPosition(abortClientNode,0);
	    String textContent = selectionNode_content;
		while (FindNextEntiredWord(textContent,abortClientNode,selectedText,"IgnoreAll")) {
			JRange range = htmlWin.getSelection().getRangeAt(0);
			if(((JHTMLElement)range.getStartContainer().getParentNode()).hasAttribute(MISSPELLED_TAG)) {
				Node nodeMisspelled = range.getStartContainer().getParentNode();
				Node parentNode = nodeMisspelled.getParentNode();
				parentNode.insertBefore(htmlDoc.createTextNode(textContent), nodeMisspelled);
				parentNode.removeChild(nodeMisspelled);
			}
		}	
		selection.addRange(tempRange);
		selection.collapseToEnd();
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
	}
    
    /**
     * Same search as ignoreAll, but each span found is replaced by replaceWord.
     */
    private void autoCorrect(String CNode_content, String replaceWord) {
    	final String METHOD_NAME = "autoCorrect";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		Node abortClientNode = htmlDoc.getBody();
		if(((JHTMLElement)abortClientNode).hasAttribute(MISSPELLED_TAG)) {
			logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
			return;
		}
		String selectedText = getDocContent(abortClientNode);
	    if(selectedText.equals("")) {
	    	logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
			return;
		}
	    JSelection selection = htmlWin.getSelection();
		JRange tempRange = selection.getRangeAt(0);
		setCursorPosition(abortClientNode,0);
	    String textContent = CNode_content;
	    
		while (FindNextEntiredWord(textContent,abortClientNode,selectedText,"AutoCorrect")) {
			JRange range = htmlWin.getSelection().getRangeAt(0);
			if(((JHTMLElement)range.getStartContainer().getParentNode()).hasAttribute(MISSPELLED_TAG)) {
				Node nodeMisspelled = range.getStartContainer().getParentNode();
				Node parentNode = nodeMisspelled.getParentNode();
				parentNode.insertBefore(htmlDoc.createTextNode(replaceWord), nodeMisspelled);
				parentNode.removeChild(nodeMisspelled);
			} else {
				insertMisspelledNodeAtSelection(htmlDoc.createTextNode(replaceWord));				
			}
		}	
		selection.addRange(tempRange);
		selection.collapseToEnd();
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
	}
    
    /**
     * Checks the text under node and wraps each misspelled occurrence in a marked span; node must
     * be an element, and a marked span or empty text returns at once. For each word the matching
     * browser hit is located; ignored words are skipped, auto-corrected ones get their correction,
     * and hits already inside a span are skipped. The original selection is restored and collapsed
     * at the end.
     */
    private void markedMispelledWord(Node node){
    	String METHOD_NAME = "markedMispelledWord";
    	logger.logp(level, CLZ_Name, METHOD_NAME, ENTRY,node);
    	int type = BACKGROUNDSPELLCHECKING_CHECK;
    	Node abortClientNode = node;
    	    	
    	if(((JHTMLElement)abortClientNode).hasAttribute(MISSPELLED_TAG)) {
			logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
			return;
		}
    	String selectedText = getDocContent(abortClientNode);
	    if(selectedText.equals("")) {
	    	logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
			return;
		}
	    JSelection selection = htmlWin.getSelection();
	    JRange tempRange = selection.getRangeAt(0);
	    MisspelledWord[] misSpelledWords = getMisSpelledWords(selectedText);
	    if(misSpelledWords == null || misSpelledWords.length == 0){
	        logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
	        return;
	    }
	    setCursorPosition(abortClientNode,0);
	    for(int i = 0; i < misSpelledWords.length; i++){
	    	MisspelledWord misspelledWord = misSpelledWords[i];
	    	String textContent = misspelledWord.getWord();
	    	if(FindNextEntiredWord(misspelledWord,abortClientNode,selectedText,null) && 
	    			!BackgroundSpellchecking_Ignore_Words.contains(textContent)){
	    		if(BackgroundSpellchecking_Auto_Correct.containsKey(textContent)){
	    			String replacedWord = (String)BackgroundSpellchecking_Auto_Correct.get(textContent);
	    			insertMisspelledNodeAtSelection(htmlDoc.createTextNode(replacedWord));  
	    		}
	    		else{
	    			JRange range = htmlWin.getSelection().getRangeAt(0);
	    			if (((JHTMLElement)range.getStartContainer().getParentNode()).hasAttribute(MISSPELLED_TAG)) continue;
		            String[] suggestions = misspelledWord.getSuggestions();
		            if(suggestions == null){
		            	logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
		            	return;
		            }
		            // At most MAX_SUGGESTION_NUM suggestions are kept, each followed by a slash:
		            // the, then and ten give the/then/ten/.
		            int suggestionIndex = 0;
	                if(suggestions.length < MAX_SUGGESTION_NUM){
	                	suggestionIndex = suggestions.length;
	                }
	                else{
	                	suggestionIndex = MAX_SUGGESTION_NUM;
	                }
	                String suggestionsString = "";
	                for(int j = 0 ; j < suggestionIndex; j ++){
	                	suggestionsString += suggestions[j] + "/";
	                }
	            	JHTMLElement span = (JHTMLElement)getHtmlDocInstance().createElement("span");
					// The class applies the underline style, MISSPELLED marks the span for the
					// handlers, and SUGGESTIONS feeds the context menu.
					span.setAttribute("CLASS", "misspelling");
					span.setAttribute(MISSPELLED_TAG, "1");
					span.setAttribute("SUGGESTIONS", suggestionsString);
					span.appendChild(getHtmlDocInstance().createTextNode(textContent));
					insertMisspelledNodeAtSelection(span);
	    		}
	    	}
	    }
	    selection.addRange(tempRange);
	    selection.collapseToEnd();
	    logger.logp(level, CLZ_Name, METHOD_NAME, RETURN);
	    return;
    }
    
    /**
     * get the misspelled word
     * @param selectedText String
     * @return MisspelledWord[]
     */
    
    private MisspelledWord[] getMisSpelledWords(String selectedText){
        return backgroundSpellChecker.checkSpelling(selectedText, 5, false);
    }
    /**
     * Finds out the next available entire text node based on 
     * the MispelledWord passed
     * @param misspelledWord word which needs to be found
     * @param tempAbortClientNode node from where the search should be started.
     * @return true if the word is found, false is not found
     */
    private boolean FindNextEntiredWord(MisspelledWord misspelledWord, Node tempAbortClientNode, String selectedText, String type){
    	// Selects the browser hit that corresponds to the checker's misspelled word and returns
    	// true, or false when no hit can be paired with it. The search starts at the start of
    	// tempAbortClientNode and runs forward, whole word and case-sensitive.
    	String METHOD_NAME = "FindNextEntiredWord";
    	logger.logp(level, CLZ_Name, METHOD_NAME, ENTRY);    		
    	String textContent = misspelledWord.getWord();    	    
    	if(type == null) type = "";
        
        int[] bFound = new int[1];
        boolean bEquals = false;
        setCursorPosition(tempAbortClientNode,0);
        WebBrowserFind findObject = webBrowser.getFindObject();
        //find the text between start and range start
        findObject.SetEntireWord(true);
        findObject.SetFindBackwards(false);
        findObject.SetMatchCase(true);       
        
        char cBuffer[] = new char[textContent.length()+1];
        textContent.getChars(0,textContent.length(),cBuffer,0);
        cBuffer[cBuffer.length-1] = '\0';
        findObject.SetSearchString(cBuffer);
        
        findObject.FindNext(bFound);
        if(bFound[0] != 0){
        	String tempSelectedText = selectedText;
        	int textLength = textContent.length();
            // Pairs occurrences in selectedText with browser find hits one-to-one, in order. The
            // k-th hit is taken to be the k-th whole-word indexOf occurrence, and the word matches when that
            // occurrence starts at the checker's begin index. selectedText must therefore come
            // from getDocContent of the same node the search starts at.
            int first_occurrence = tempSelectedText.indexOf(textContent);
            // Example: in teh cat teh with the word at begin index 8, occurrence 0 is not it, so
            // the browser advances to its second hit; occurrence 8 matches and that hit stays
            // selected. Occurrences inside a longer word are passed over without advancing the
            // browser.
            while(first_occurrence > -1){
                if(!isWholeWordAt(tempSelectedText, first_occurrence, textLength)) {
                    first_occurrence = tempSelectedText.indexOf(textContent, first_occurrence + textLength);
                    continue;
                }
                if(first_occurrence == misspelledWord.getBeginIndex()) {
                    bEquals = true;
                    break;
            	} else{
                    findObject.FindNext(bFound);
                	if(bFound[0] == 0) {
                		bEquals = false;
                		break;
                	}
                }
                first_occurrence = tempSelectedText.indexOf(textContent, first_occurrence + textLength);
            }
        }
        else{
        	bEquals = false;
        }
                
        findObject.Release();
        logger.logp(level, CLZ_Name, METHOD_NAME, RETURN);  
        return bEquals;
    }

    /**
     * True when neither neighbor is a letter or digit, text edges counting as boundaries: in a
     * cat, index 2 with length 3 is whole; in cats, index 0 with length 3 is not.
     */
    private boolean isWholeWordAt(String text, int index, int length) {
        int end = index + length;
        return (index == 0 || !Character.isLetterOrDigit(text.charAt(index - 1)))
                && (end >= text.length() || !Character.isLetterOrDigit(text.charAt(end)));
    }

    /**
     * Like the other overload but for a plain string; the boundary test here looks only at ASCII
     * letters on either side, so digits count as boundaries. Returns true with the accepted hit
     * selected.
     */
    private boolean FindNextEntiredWord(String selectionNode_content, Node tempAbortClientNode, String selectedText, String type) {
    	String METHOD_NAME = "FindNextEntiredWord2";
    	logger.logp(level, CLZ_Name, METHOD_NAME, ENTRY);    		
    	String textContent = selectionNode_content;    	    
    	if(type == null) type = "";
        
        int[] bFound = new int[1];
        boolean bEquals = false;
        setCursorPosition(tempAbortClientNode,0);
        WebBrowserFind findObject = webBrowser.getFindObject();
        //find the text between start and range start
        findObject.SetEntireWord(true);
        findObject.SetFindBackwards(false);
        findObject.SetMatchCase(true);       
        
        char cBuffer[] = new char[textContent.length()+1];
        textContent.getChars(0,textContent.length(),cBuffer,0);
        cBuffer[cBuffer.length-1] = '\0';
        findObject.SetSearchString(cBuffer);
        
        findObject.FindNext(bFound);
        if(bFound[0] != 0){
        	String tempSelectedText = selectedText;
        	int textLength = textContent.length();
            int first_occurrence = tempSelectedText.indexOf(textContent);
            while(first_occurrence > -1){
            	// the match counts only if it is not surrounded by letters
            	if(first_occurrence == 0){
            		if(tempSelectedText.equals(textContent)) { 
            			bEquals = true;
            		} else {
            			String around = tempSelectedText.substring(0,first_occurrence+textLength + 1);
            			char behind = around.charAt(around.length() - 1);
            			bEquals = (behind < 'a' || behind > 'z') && (behind < 'A' || behind > 'Z');
            		}
            	} else if (first_occurrence == tempSelectedText.length() - textLength) {
            		char front = tempSelectedText.substring(first_occurrence-1).charAt(0);
            		bEquals = (front < 'a' || front > 'z') && (front < 'A' || front > 'Z'); 
            	} else {
            		String around = tempSelectedText.substring(first_occurrence-1,first_occurrence+textLength + 1);
            		char front = around.charAt(0);
            		char behind = around.charAt(around.length() - 1);
            		bEquals = (front < 'a' || front > 'z') && (front < 'A' || front > 'Z')
            					&& (behind < 'a' || behind > 'z') && (behind < 'A' || behind > 'Z');
            	}           	
                	
            	// type "" accepts only hits outside misspelled spans. Any other type, such as
            	// "IgnoreAll" or "AutoCorrect", accepts only hits inside them. Hits rejected by type
            	// advance the browser search; a match inside a longer word is no browser hit.
            	if(bEquals){
            		JRange range = htmlWin.getSelection().getRangeAt(0);            		
            		if (((JHTMLElement)range.getStartContainer().getParentNode()).hasAttribute(MISSPELLED_TAG) ) {
            			if(type.equalsIgnoreCase("")){
            				findObject.FindNext(bFound);
        					bEquals = false;
            			} else {
            				break;
            			}
            		} else if(!type.equalsIgnoreCase("")){
        				findObject.FindNext(bFound);
    					bEquals = false;
        			} else {
        				break;
        			}
            	}
                first_occurrence = tempSelectedText.indexOf(textContent, first_occurrence + textLength);
            }
        }
        else{
        	bEquals = false;
        }
                
        findObject.Release();
        logger.logp(level, CLZ_Name, METHOD_NAME, RETURN);  
        return bEquals;
	}

	/**
	 * Like insertNodeAtSelection, but the new range only has its end set, after the trailing text
	 * or the inserted node, and is not collapsed.
	 */
	private Node insertMisspelledNodeAtSelection(Node node) {
        String METHOD_NAME = "insertMisspelledNodeAtSelection";
        logger.logp(level, CLZ_Name, METHOD_NAME, ENTRY);
 		JSelection selection = htmlWin.getSelection();
 		JRange range = selection.getRangeAt(0);
 		selection.removeAllRanges();
 		range.deleteContents();
 		
 		Node startNode = range.getStartContainer();
 		int startOffset = range.getStartOffset();
 		JRange newRange = htmlDoc.createRange();
 		if(newRange == null){
            logger.logp(level, CLZ_Name, METHOD_NAME, RETURN);
        	return null;
        }
 		Node curNode = null;
 		if (startNode.getNodeType() == Node.TEXT_NODE)
        {
 			Node currentPageNode = startNode;
 			
 			Node parentNode = currentPageNode.getParentNode();			
 			String value = currentPageNode.getNodeValue();
 			
 			String beginStr = value.substring(0, startOffset);
 			String endStr = value.substring(startOffset);
 			
 			Text beginNode = htmlDoc.createTextNode(beginStr);
 			Text endTextNode = htmlDoc.createTextNode(endStr);
 			
 			parentNode.insertBefore(beginNode, currentPageNode);
 			parentNode.insertBefore(node, currentPageNode);
 			curNode = parentNode.insertBefore(endTextNode, currentPageNode);
 			parentNode.removeChild(currentPageNode);
 		}
        else
        {
 			curNode = startNode.getChildNodes().item(startOffset);
 			if(curNode!=null) node = startNode.insertBefore(node, curNode);
 			else if (startNode instanceof JHTMLBRElement) node = startNode.getParentNode().insertBefore(node, startNode);
 			else node = startNode.appendChild(node);
 		}

 		if (curNode != null) newRange.setEndAfter(curNode);
 		else newRange.setEndAfter(node);

 		selection.addRange(newRange);
        logger.logp(level, CLZ_Name, METHOD_NAME, RETURN);
 		return node;
    }
    
    /**
     * Get all of the texts within the html document
     * @return The content of the html document as a single string
     */
    public String getAllTextString() {
        return getDocContent(htmlDoc.getBody());
    }
    
    
    /**
	 * @param toSearchText   
     * @param resetCursor 
	 * @return true or false.
	 */
	public boolean makeSelection(String toSearchText, boolean resetCursor) {
        
        // Optionally moves the caret to the document start, then selects the next whole-word,
        // case-insensitive match without wrapping; true when one is found.
        if(resetCursor) {
		    resetCursor();				
        }
		WebBrowserFind findObject = webBrowser.getFindObject();
		char[] searchString = toSearchText.toCharArray();
		// The extra slot stays zero, which terminates the buffer for the find object.
		char[] newSearchString = new char[searchString.length+1];
		System.arraycopy(searchString,0,newSearchString,0, searchString.length);
		findObject.SetSearchString(newSearchString);
		findObject.SetEntireWord(true);
		findObject.SetFindBackwards(false);
		findObject.SetMatchCase(false);
		findObject.SetWrapFind(false);
		
		int[] bFound = new int[1];				
		findObject.FindNext(bFound);
		
		findObject.Release();
		if (bFound[0] != 0) {
			return true;
		} else {
			return false;
		}
	}
    
	/**
	 * Replace the selected text with new text
	 */
	public void replace(String newText) {
		// Replaces the selection with plain text, then updates any misspelled span at the caret.
		insertNodeAtSelection(htmlDoc.createTextNode(newText));
		
		dirty = true;
		if (enableBackgroundSpellchecking){
			invokeBackgroundSpellchecking(getCursorPositionNode(),BACKGROUNDSPELLCHECKING_UPDATE,null);
		}
	}
	     
    /**
	 * Create a html element
	 */
	public Element createHTMLElement(String TagName) {
		return getHtmlDocInstance().createElement(TagName);
		
	}

	/**
	 * Query a html element by id
	 */
	public Element queryHTMLElementByID(String id) {
		return getHtmlDocInstance().getElementById(id);
		
	}
    
    /**
	 * Remove a html element from its parent
	 */
	public void removeHTMLElement(Element element) {
		// The element must have a parent.
		element.getParentNode().removeChild(element);
		dirty = true;
	}
	
	/**
	 * Loads url and blocks until loadcompleted runs or 1000 rounds of the 5 ms event loop pass,
	 * about five seconds or more. A null or blank url, an ftp URL, and text that is neither a URL
	 * nor an existing file all load about:blank; notes/page.html, having no protocol, is tried as
	 * a file path.
	 */
	public void setUrl(String url) {
		final String METHOD_NAME = "setUrl";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		if (url == null || url.trim().length() == 0)
			url = "about:blank";
		if (!url.equalsIgnoreCase("about:blank"))
        {
			try
            {
				URL u = new URL(url);
				String protocol = u.getProtocol();
				if (protocol.equalsIgnoreCase("ftp")) 
                {
					url = "about:blank";
				}
			}
            catch (Exception e)
            {
				try
                {
					File file = new File(url);
					if (!file.exists())
                    {
						url = "about:blank";
					}
				}
                catch (Exception e1)
                {
					url = "about:blank";
				}
			}
		}
        isLoadCompleted = false;
        // The next location-changing callback is then skipped, so this load is not offered to
        // navigation listeners.
        isUrlSetting = true;
        webBrowser.setUrl(url);
		int i = 0;
		while (!isLoadCompleted && i < 1000)
        {
			Shell loopShell;
			try {
				// getShell can throw, for example once the widget is disposed; the round still
				// counts toward the limit.
				loopShell = getShell();
			}
            catch (Exception e)
            {
				i++;
				continue;
			}
			runLoopTimer(loopShell, 5);
			i++;
		}
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
	}
	
	/**
	 * Wraps the RTE listener in a ProgressListener that sends it an RTEEvent whenever a page
	 * finishes loading; the wrapper is remembered for removal and for disposal.
	 */
	public void addCompletedListener(final RTEEventListener listener) {
		final String METHOD_NAME = "addCompletedListener";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		if(webBrowser == null || listener == null){
			logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
			return;
		}
		ProgressListener progressListener = new ProgressListener() {
            public void changed(ProgressEvent event)
            {
            }

            public void completed(ProgressEvent event)
            {
                final String METHOD_NAME = "addCompletedListener::ProgressListener::completed";
                logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
                try
                {
                    RTEEvent rteEvent = new RTEEvent();
                    rteEvent.setType(8);
                    listener.handleEvent(rteEvent);
                }
                catch (RTEException re)
                {
                    logger.logp(level, CLZ_Name, METHOD_NAME, THROW, re);
                    RTEExceptionHelper.handleRTEFault(RTENLS.Err_Msg01, re);
                }
                catch (Exception e)
                {
                    logger.logp(level, CLZ_Name, METHOD_NAME, THROW, e);
                    RTEExceptionHelper.handleRTEFault(RTENLS.Err_Msg31, e);
                }
                logger.logp(level, CLZ_Name, METHOD_NAME, RETURN);
            }
        };
        completedListener.put(listener, progressListener);
        webBrowser.addProgressListener(progressListener);
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
	}
	
	public void removeCompletedListener(RTEEventListener listener) {
		final String METHOD_NAME = "removeCompletedListener";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		if(webBrowser == null || listener == null){
			logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
			return;
		}
		// Listeners that were never added are ignored.
		ProgressListener progressListener = (ProgressListener)completedListener.remove(listener);
		if(progressListener != null) webBrowser.removeProgressListener(progressListener);
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
	}

	/**
	 * Registers on the element in the capture phase; removeListener also uses capture, which
	 * removal needs to match.
	 */
	public void addListener(Element node, String eventString, EventListener listener) {
		final String METHOD_NAME = "addListener";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		
		( (JHTMLElement)node ).addEventListener(eventString ,listener,true);
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
	}

	public void removeListener(Element node, String eventString, EventListener listener) {
		final String METHOD_NAME = "removeListener";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		( (JHTMLElement)node ).removeEventListener(eventString,listener,true);
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
	}
	
    /*
     * Document Event support
     */
    private void addSystemDocumentEventListener(String eventString, EventListener listener) throws RTEException{
        // Registers on the current document in the capture phase and records the listener under
        // its event type so clearListeners can detach it before the next load; with no document
        // nothing is registered or recorded.
        final String METHOD_NAME = "addSystemDocumentEventListener";
        logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
        if(htmlDoc==null) {
            logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
            return;
        }

        try {
        	htmlDoc.addEventListener(eventString, listener,true);
            ArrayList listeners= (ArrayList)systemDocumentEventListeners.remove(eventString);
            if(listeners==null){
                listeners= new ArrayList();
            }
            listeners.add(listener);
            systemDocumentEventListeners.put(eventString,listeners);
        }
        catch(Exception e){
            logger.logp(level,CLZ_Name,METHOD_NAME,THROW,e);
            RTEExceptionHelper.handleRTEFault(RTENLS.Err_Msg03, e);
        }
        logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
    }
	
    private void removeAllSystemDocumentEventListener() throws RTEException{
        // Detaches every recorded system listener from htmlDoc and forgets them; it must run
        // before htmlDoc is replaced.
        final String METHOD_NAME = "removeAllSystemDocumentEventListener";
        logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
    	final String methodName="removeAllSystemDocumentEventListener";
        if(htmlDoc==null){
            logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
            return;
        }
		try {
			Iterator iter= systemDocumentEventListeners.keySet().iterator();
			while(iter.hasNext()){
				String eventString= (String)iter.next();
				ArrayList listeners=(ArrayList)systemDocumentEventListeners.get(eventString);
				ListIterator listenerIter=listeners.listIterator();
				while(listenerIter.hasNext()){
					EventListener listener=(EventListener)listenerIter.next();
					htmlDoc.removeEventListener(eventString,listener,true);
				}				
			}
			systemDocumentEventListeners.clear();
		} catch (Exception e) {
            logger.logp(level,CLZ_Name,METHOD_NAME,THROW,e);
			RTEExceptionHelper.handleRTEFault(RTENLS.Err_Msg30, e);
		}
        logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
    }
    
    /*
     * Document Event support
     */
    public void addDocumentEventListener(String eventString, EventListener listener) throws RTEException{
        // Public variant: the listener is recorded in documentEventListeners and so moves to each
        // new document on reload. Called before any document exists, it is dropped without being
        // recorded.
        final String METHOD_NAME = "addDocumentEventListener";
        logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
        if(htmlDoc==null) {
            logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
            return;
        }

        try {
            htmlDoc.addEventListener(eventString, listener,true);
            ArrayList listeners= (ArrayList)documentEventListeners.remove(eventString);
            if(listeners==null){
                listeners= new ArrayList();
            }
            listeners.add(listener);
            documentEventListeners.put(eventString,listeners);
        }
        catch(Exception e){
            logger.logp(level,CLZ_Name,METHOD_NAME, THROW, e);
            RTEExceptionHelper.handleRTEFault(RTENLS.Err_Msg03, e);
        }
        logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
    }
    public void removeDocumentEventListener(String eventString, EventListener listener) throws RTEException{
        // The event type keeps its entry even when its list becomes empty.
        final String METHOD_NAME = "removeDocumentEventListener";
        logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
        if(htmlDoc==null) {
            logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
            return;
        }
        try {
            htmlDoc.removeEventListener(eventString,listener,true);
            ArrayList listeners= (ArrayList)documentEventListeners.remove(eventString);
            if(listeners==null){
                listeners= new ArrayList();
            }
            listeners.remove(listener);
            documentEventListeners.put(eventString,listeners);
        }
        catch(Exception e){
            logger.logp(level,CLZ_Name,METHOD_NAME, THROW, e);
            RTEExceptionHelper.handleRTEFault(RTENLS.Err_Msg30, e);
        }
        logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
    }
    
    public void removeAllDocumentEventListener() throws RTEException{
        // Detaches all user listeners and forgets them, so they are not reattached on the next
        // load.
        final String METHOD_NAME = "removeAllDocumentEventListener";
        logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
    	final String methodName="removeAllDocumentEventListener";
        if(htmlDoc==null) {
            logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
            return;
        }
		try {
			Iterator iter= documentEventListeners.keySet().iterator();
			while(iter.hasNext()){
				String eventString= (String)iter.next();
				ArrayList listeners=(ArrayList)documentEventListeners.get(eventString);
				ListIterator listenerIter=listeners.listIterator();
				while(listenerIter.hasNext()){
					EventListener listener=(EventListener)listenerIter.next();
					htmlDoc.removeEventListener(eventString,listener,true);
				}				
			}
			documentEventListeners.clear();
		} catch (Exception e) {
            logger.logp(level,CLZ_Name,METHOD_NAME, THROW, e);
			RTEExceptionHelper.handleRTEFault(RTENLS.Err_Msg30, e);
		}
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
    }
    
    private void removeAllDocEventListenerFromCurrentDoc() throws RTEException{
        // Detaches user listeners from the current document but keeps the map, ready for
        // addAllDocEventListenerToCurrentDoc after the reload.
        final String METHOD_NAME = "removeAllDocEventListenerFromCurrentDoc";
        logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
    	final String methodName="removeAllDocEventListenerFromCurrentDoc";
        if(htmlDoc==null) {
            logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
            return;
        }
		try {
			Iterator iter= documentEventListeners.keySet().iterator();
			while(iter.hasNext()){
				String eventString= (String)iter.next();
				ArrayList listeners=(ArrayList)documentEventListeners.get(eventString);
				ListIterator listenerIter=listeners.listIterator();
				while(listenerIter.hasNext()){
					EventListener listener=(EventListener)listenerIter.next();
					htmlDoc.removeEventListener(eventString,listener,true);
				}				
			}
		} catch (Exception e) {
            logger.logp(level,CLZ_Name,METHOD_NAME, THROW, e);
			RTEExceptionHelper.handleRTEFault(RTENLS.Err_Msg30, e);
		}
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
    }
    
    private void addAllDocEventListenerToCurrentDoc() throws RTEException{
        // Reattaches every recorded user listener to the newly loaded document, in the capture
        // phase.
        final String METHOD_NAME = "addAllDocEventListenerToCurrentDoc";
        logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
    	final String methodName="addAllDocEventListenerFromCurrentDoc";
        if(htmlDoc==null) {
            logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
            return;
        }
		try {
			Iterator iter= documentEventListeners.keySet().iterator();
			while(iter.hasNext()){
				String eventString= (String)iter.next();
				ArrayList listeners=(ArrayList)documentEventListeners.get(eventString);
				ListIterator listenerIter=listeners.listIterator();
				while(listenerIter.hasNext()){
					EventListener listener=(EventListener)listenerIter.next();
					htmlDoc.addEventListener(eventString,listener,true);
				}				
			}
		} catch (Exception e) {
            logger.logp(level,CLZ_Name,METHOD_NAME, THROW, e);
			RTEExceptionHelper.handleRTEFault(RTENLS.Err_Msg30, e);
		}
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
    }
    
	/**
	 * These query wrappers turn a JDOMException into null or false.
	 */
	public String queryCommandValue(String encoder1) {
		try {
			return getHtmlDocInstance().queryCommandValue(encoder1);
		}
		catch (JDOMException e) {
			return null;
		}
	}
	
	public boolean queryCommandSupported(String encoder1) {
		try {
			return getHtmlDocInstance().queryCommandSupported(encoder1);
		}
		catch (JDOMException e) {
			return false;
		}
	}
	
	public boolean queryCommandState(String encoder1) {
		try {
			return getHtmlDocInstance().queryCommandState(encoder1);
		}
		catch (JDOMException e) {
			return false;
		}
	}
	
	public boolean queryCommandIndeterm(String encoder1) {
		try {
			return getHtmlDocInstance().queryCommandIndeterm(encoder1);
		}
		catch (JDOMException e) {
			return false;
		}
	}
	
	public boolean queryCommandEnabled(String encoder1) {
		try {
			return getHtmlDocInstance().queryCommandEnabled(encoder1);
		}
		catch (JDOMException e) {
			return false;
		}
	}
    
    /**
     * Accepts only #RRGGBB: #336699 parses to 0x336699, giving RGB 51, 102, 153. Other lengths and
     * parse errors are ignored silently.
     */
    public void setToolBarBackColor(String bkColor){
        if (_toolPalette != null){
        	try {
				if (bkColor.length() == 7){
                    int color = Integer.parseInt(bkColor.substring(1,7),16);
				    RGB rgb = new RGB((color & 0xFF0000) >> 16, (color & 0x00FF00) >> 8, (color & 0x0000FF));
					
					Color color1 = new Color(Display.getCurrent(), rgb);
					_toolPalette.setBarBackGround(color1);
					((Composite)_toolPalette).setBackground(color1);
					// The old color is disposed only after the new one is applied, so the palette
					// never holds a disposed color.
					if (toolBarBackColor != null && !toolBarBackColor.isDisposed())
						toolBarBackColor.dispose();
					toolBarBackColor = color1;
					dirty = true;
				}
			} catch (Exception e) {
			}
        }
    }
    
    public void addNavigationListener(NavigationEventListener listener){
        final String METHOD_NAME = "addNavigationListener";
        logger.logp(level, CLZ_Name, METHOD_NAME, ENTRY);
        navigationListeners.add(listener);
        logger.logp(level, CLZ_Name, METHOD_NAME, RETURN);
    }
    
    public void removeNavigationListener(NavigationEventListener listener){
        final String METHOD_NAME = "removeNavigationListener";
        logger.logp(level, CLZ_Name, METHOD_NAME, ENTRY);
        navigationListeners.remove(listener);
        logger.logp(level, CLZ_Name, METHOD_NAME, RETURN);
    }
    
	/**
	 * All listeners share one event, so a later listener can override an earlier veto; exceptions
	 * from listeners are not caught here.
	 */
	private void fireNavigationEvent(NavigationEvent navigationEvent) {
		final String METHOD_NAME = "fireNavigationEvent";
		logger.logp(level,CLZ_Name,METHOD_NAME,ENTRY);
		for (int counter = 0; counter < navigationListeners.size(); counter++) {
			((NavigationEventListener) navigationListeners.get(counter)).navigate(navigationEvent);
		}
		logger.logp(level,CLZ_Name,METHOD_NAME,RETURN);
	}
    
    public boolean isToolBarLocked(){
        if (_toolPalette != null)
            return _toolPalette.getLocked();
        else
            return false;
    }
    
    public void lockToolBar(boolean lockToolBar){
        if (_toolPalette != null)
            _toolPalette.setLocked(lockToolBar);
    }

	/**
	 * Frees the toolbar color, detaches document listeners and removes the progress wrappers; only
	 * the color is handled when the browser was never created.
	 */
	public void widgetDisposed(DisposeEvent e) {
		if (toolBarBackColor != null && !toolBarBackColor.isDisposed())
			toolBarBackColor.dispose();
		if(webBrowser == null) return;		
		// remove old listeners
		clearListeners();
		Iterator iter = completedListener.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry entry = (Map.Entry)iter.next();
			ProgressListener listener = (ProgressListener)entry.getValue();
			webBrowser.removeProgressListener(listener);
		}
        completedListener.clear();
	}
	public DOMBrowser getWebBrowser()
	{
		return webBrowser;
	}

    /**
     * DOM key codes compared with getKeyCode in the keyup handler.
     */
    private static final int VK_BACK = 8;
    private static final int VK_PRIOR = 33; 
    private static final int VK_NEXT = 34;
    private static final int VK_END = 35; 
    private static final int VK_HOME = 36; 
    private static final int VK_LEFT = 37; 
    private static final int VK_UP = 38; 
    private static final int VK_RIGHT = 39; 
    private static final int VK_DOWN = 40; 
    private static final int VK_DELETE = 46; 
    private static final int VK_SPACE = 32; 
    private static final int VK_RETURN = 13; 
    private static final int VK_TAB = 9;
    private static final int VK_MAC_DELETE = 8;
    
    /**
     * Key codes of punctuation keys that trigger background checking on release.
     */
    private static final int KEY_COMMA = 188;
    private static final int KEY_DOT = 192; 
    private static final int KEY_PERIOD = 190; 
    private static final int KEY_SLASH = 191; 
    private static final int KEY_SEMICOLON = 59; 
    private static final int KEY_BACKSLASH = 220; 
    private static final int KEY_SINGLEQUOTE = 222; 
    private static final int KEY_EQUAL = 61;
    private static final int KEY_RULE = 109; 
    private static final int KEY_LEFTBRACKET = 219; 
    private static final int KEY_RIGHTBRACKET = 221; 
    
	/**
	 * True on SWT's carbon and cocoa ports, which switches the shortcut handling in the key
	 * handlers.
	 */
	private static boolean isMacOSX = ("carbon".equals(SWT.getPlatform())||"cocoa".equals(SWT.getPlatform()));
	
	private String PKG_Name = RichTextEditorForXUL.class.getPackage().getName();
	private String CLZ_Name = RichTextEditorForXUL.class.getName();
	private Logger logger = Logger.getLogger(PKG_Name);
	/**
	 * Entry, return and throw traces use this level, so they appear only with the finest logging;
	 * a few calls pass FINE or INFO instead.
	 */
	private final Level level = Level.FINEST;
	private final String ENTRY = "ENTRY" ;
	private final String RETURN = "RETURN" ;
	private final String THROW = "THROW";

}
