package com.ibm.rcp.rte;

import java.util.HashMap;

import org.eclipse.swt.events.KeyListener;
import org.w3c.dom.Element;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;

/**
 * A Rich Text Editor specialization of an WebBrowser.  The RTE Widget specific
 * to the operation and manipulation functions (commands) that can be performed.
 */
public interface RichTextEditor
{
    /**
     * The justify styles run from 0 to 3 and are not bit flags. Pass exactly one of them per
     * setJustifyStyle call.
     */
    public static final int JUSTIFY_STYLE_CENTER = 0;
    public static final int JUSTIFY_STYLE_FULL = 1;
    public static final int JUSTIFY_STYLE_LEFT = 2;
    public static final int JUSTIFY_STYLE_RIGHT = 3;
    
    /**
     * The direction values have opposite signs rather than separate bits, so they cannot be
     * combined. They also do not line up with the RTEEvent LTR and RTL attribute keys.
     */
    public static final int LEFT_TO_RIGHT = 1;
    public static final int RIGHT_TO_LEFT = -1;
    
    /**
     * Style constant indicating the zero Toolbar style.
     */
    public static final int TOOLBAR_STYLE_NONE = 0;
    
    /**
     * Style constant used to create a file bar toolbar.
     */
    public static final int TOOLBAR_STYLE_FILE = (1 << 0);
    
    /**
     * Style constant used to create an editing bar toolbar.
     */
    public static final int TOOLBAR_STYLE_EDIT = (1 << 1);
    
    /**
     * Style constant used to create an undo/redo bar toolbar.
     */
    public static final int TOOLBAR_STYLE_UNREDO = (1 << 2);
    
    /**
     * Style constant used to create a color bar toolbar.
     */
    public static final int TOOLBAR_STYLE_COLOR = (1 << 3);
    
    /**
     * Style constant used to create an insert bar toolbar.
     */
    public static final int TOOLBAR_STYLE_INSERT = (1 << 4);
    
    /**
     * Style constant used to create a text direction bar toolbar.
     */
    public static final int TOOLBAR_STYLE_DIRECTION = (1 << 5);
    
    /**
     * Style constant used to create a spell checker bar toolbar.
     */
    public static final int TOOLBAR_STYLE_SPELLCHECKER = (1 << 6);
    
    /**
     * Style constant used to create a function bar toolbar.
     */
    public static final int TOOLBAR_STYLE_FUNCTIONBAR = Integer.MAX_VALUE >> 24;
    
    /**
     * Style constant used to create a format bar toolbar.
     */
    public static final int TOOLBAR_STYLE_FORMAT  = (1 << 7);
    
    /**
     * Style constant used to create a font bar toolbar.
     */
    public static final int TOOLBAR_STYLE_FONT  = (1 << 8);
    
    /**
     * Style constant used to create a text style bar toolbar.
     */
    public static final int TOOLBAR_STYLE_TEXTSTYLE  = (1 << 9);
    
    /**
     * Style constant used to create a justification bar toolbar.
     */
    public static final int TOOLBAR_STYLE_ALIGN  = (1 << 10);
    
    /**
     * Style constant used to create a list type bar toolbar.
     */
    public static final int TOOLBAR_STYLE_LIST  = (1 << 11);
    
    /**
     * Style constant used to create a indentation bar toolbar.
     */
    public static final int TOOLBAR_STYLE_INDENTATION  = (1 << 12);
    
    /**
     * Style constant used to create a style toolbar that contains
     * all style bar toolbars.
     */
    public static final int TOOLBAR_STYLE_STYLEBAR = TOOLBAR_STYLE_FORMAT | TOOLBAR_STYLE_FONT | TOOLBAR_STYLE_TEXTSTYLE
            | TOOLBAR_STYLE_ALIGN | TOOLBAR_STYLE_LIST | TOOLBAR_STYLE_INDENTATION;
    
    /**
     * Style constant used to create a toolbar that contains
     * all function and style bar toolbars.
     */
    public static final int TOOLBAR_STYLE_ALL = TOOLBAR_STYLE_FUNCTIONBAR | TOOLBAR_STYLE_STYLEBAR;
    
    
    /**
     * Style constant used to designate the use of a default rich text editor
     */
    public static final int RTE_STYLE_DEFAULT = 0;
    
    
    /**
     * Style constant used to designate a read-only rich text editor.  This may be used in conjuction
     * with other RTE style constants
     */
    public static final int RTE_STYLE_READONLY = (1 << 0);    
    
    /**
     * Style constant used to designate the use of an XULRunner engine powered
     * rich text editor.
     */
    public static final int RTE_STYLE_XULRUNNER = (1 << 1);
    
    /**
     * Style constant used to designate the use of an Internet Explorer engine powered
     * rich text editor.  This style is the default style
     */
    public static final int RTE_STYLE_IE = (1 << 2);
    
    /**
     * Preference node used by the RTE factory to determine the preference of the RTE
     * Set this value to "xulrunner" in order to prefer to build a XULRunner powered RTE
     * Anything else will build an IE powered RTE instance
     */
    public static final String RTE_STYLE_PREFERENCE = "RTEBasedBrowser";
    /**
     * The Meta data of the document will be associated with this element
     * In case the metadata of the document is not represented with this element
     * it will be created.
     */
    public static final String DOCUMENT_META_ID = "rtedocmeta";
    
    /**
     * Adds a listener for cursor info changed events. Use this to provide status information about cursor position or other events in the document.
     * 
     * @see RTEEventListener
     * @see RTEEvent
     * @param listener
     */
    public void addCursorInfoChangedListener(RTEEventListener listener);
    
    /**
     * Removes the listener for cursor info changed events
     * 
     * @see RTEEventListener
     * @see RTEEvent
     * @param listener - the listener instance
     */
    public void removeCursorInfoChangedListener(RTEEventListener listener);
    
    /**
     * Gets the DOM document object for easy manipulation through DOM APIs. Use this
     * if you intend to do low level manipulation of the HTML content.  Normally operation
     * specific Rich Text Editor APIs should be used if possible for best performance.
     *
     * @see org.w3c.dom.html.HTMLDocument
     * @see org.w3c.dom.Document
     * @return A handle to the DOM document of trhis Rich Text Editor.
     *
     * @exception RTEException thrown if no document could be found available
     */
    public HTMLDocument getHtmlDocument() throws RTEException;

    /**
     * Sets the document background color of the Rich Text Editor document. You
     * can use symbolic color names such as "red" "green" or specific RGB values
     * as in "rgb(0, 255, 0)", "#00FF00"
     *
     * @param color - Newly desired document background color.
     */
    public void setBackColor(String color);
    
    /**
     * Toggles the bold state of the selected text.
     */
    public void bold();
    
    /**
     * Copies the selected text to the OS clipboard.
     */
    public void copy();
    
    /**
     * Creates a link around the selected text or inserts the text anchored at the current
     * insertion point.
     */
    public void createLink();
    
    /**
     * Copies the selected text to the OS clipboard and deletes from the text from the
     * current document.
     */
    public void cut();
    
    /**
     * Deletes of the selected text from the current document.
     */
    public void delete();
    
    /**
     * Sets the font name of the selected text.
     * 
     * @param fontname - The newly desired font name.
     */
    public void setFontName(String fontname);
    
    /**
     * Sets the font size of the selected text.
     * 
     * @param fontsize - The newly desired font size.
     */
    public void setFontSize(String fontsize);
    
    /**
     * Sets the font color of the selected text.
     * 
     * @param color - The newly desired font color.
     */
    public void setForeColor(String color);
    
    /**
     * Executes the "formatBlock" commands for the Rich Text Editor.  The exact effects depend on
     * the underlying RTE document engine
     * 
     * @param context - parameter to pass to the "formatBlock" command
     */
    public void formatBlock(String context);
    
    /**
     * Applies a heading style to the currently selected text. Supported values are:
     * h1, h2, ... h6
     * 
     * @param context - parameter to pass to the "formatBlock" command
     */
    void heading(String context);
    
    /**
     * Perform an "indent" operation on the current range of selected text.  Normally
     * this will convert the text into a reformatted ordered or unordered list
     */
    public void indent();

    
    /**
     * Inserts a horizontal line the current document.
     */
    public void insertHorizontalRule();
    
    /**
     * Inserts an ordered list at the current insertion point.
     */
    public void insertOrderedList();
    
    /**
     * Inserts a unordered list at the current insertion point.
     */
    public void insertBulletList();
    
    /**
     * Toggles the italic state of the selected text.
     */
    public void italic();
    
    /**
     * Sets the justify style (alignment) of the selected text.
     * 
     * @param style - The newly desired justify style. One of:
     *              <ul>
     *              <li><context>JUSTIFY_STYLE_CENTER</context></li>  
     *              <li><context>JUSTIFY_STYLE_FULL</context></li>    
     *              <li><context>JUSTIFY_STYLE_LEFT</context></li>    
     *              <li><context>JUSTIFY_STYLE_RIGHT</context></li>   
     *              </ul>
     */
    public void setJustifyStyle(int style);
    
    /**
     * Perform an "outdent" operation on the current range of selected text.  Normally
     * this will convert the text into plain text.
     */
    public void outdent();
    
    /**
     * Copies the contents of the OS clipboard to the current selection
     * or insertion point.
     */
    public void paste();
    
    /**
     * Perform a "print" operation of the contents of the current document.
     */
    public void print();

    /**
     * Perform a "print preview" operation for the contents of the current document.
     */
    public void printPreview();
    /**
     * Executes the "pageSetup" command of the Rich Text Editor.  The exact effects depend on
     * the underlying RTE document engine
     */
	public void pageSetup();
    
    /** 
     * Perform a "redo" operation, undoing a previous "undo" operation.
     */
    public void redo();

    /**
     * Reload the contents of the current document.
     */
    public void refresh();
    
    /**
     * Removes any formatting from the current selection.  Normally this
     * operation returns the content to plain text.
     */
    public void removeFormat();
    
    /**
     * Selects all the contents of the current document.
     */
    public void selectAll();

    /**
     * Toggles the strikethrough state of the selected text.
     */
    public void strikeThrough();

    /**
     * Toggles the underline state of the selected text.
     */
    public void underline();
    
    /**
     * Perform a "undo" operation, undoing a something the current user performed
     * earlier (if anything).
     */
    public void undo();
    
    /**
     * Removes the link from the selected text.
     */
    public void unlink();
    
    /**
     * De-selects any selected text.  The insertion cursor will be set to the current
     * insertion point as indicated by the mouse cursor or keyboard navigation position.
     */
    public void unselect();
    
    /**
     * Inserts a table at the current insertion point.
     *
     * @param parent - Handle to the element that the table is to be appended to.
     * @param rows - Desired number of rows in the table
     * @param cols - Desired number of columns in the table
     */
    public void insertTable(HTMLElement parent, int rows, int cols);
    
    /**
     * Sets the text value of the current selected element.
     * 
     * @param element - the element whose value is to be changed
     * @param text - the new text to set
     */
    public void insertText(HTMLElement element, String text);
    
    /**
     * Perform a find operation in the current Rich Text Editor.  The SWT Widget equvilent
     * is: Find/Replace
     *
     * Caveats: Currently there is a limitation on certain documents and the time the find
     * operation may take. This limitation if exposed maybe enhanced if the find operation
     * made to take place at parser level. The find/replace as available in SWT is limited 
     * to this factor as all the find/replace information is passed on to the underlying 
     * browser widget and needs to have all the information in the content for find/replace 
     * to work on it.
     */
    public void find();
    
    /**
     * Perform a find/replace operation in the current RTE.  The SWT Widget equvilent
     * is: Find/Replace
     */
    public void replace();
    
    /**
     * Gets the Source Content currently in the document.
     * @return The source content for the document.
     */
    public String getSourceContent() throws RTEException;

    /**
     * Replaces the Source Content currently in the document with the specified value.
     * @param htmlText - text to set as the source content
     */
    public void setSourceContent(String htmlText) throws RTEException;

    /**
     * Inquires if the Rich Text Editor is currently in "read-only" mode
     *
     * @return true if the Rich Text Editor is currently in read-only mode.
     *
     * @see #setReadOnly
     * 
     */
    public boolean isReadOnly();
    
    /**
     * Sets the Rich Text Editor to be in "read-only" mode
     */
    public void setReadOnly(boolean enabled) throws RTEException;

    /** 
     * Sets the background color for the Rich Text Editor.  Title says it all.
     * @param color - Newly desired background color
     * @see org.w3c.dom.html.HTMLElement
     * @see org.w3c.dom.html.HTMLDocument
     */
    public void setEditorBackColor(String color);
    
    /**
     * Gets the background color for the Rich Text Editor.  Title says it all.
     * @return Background color of this  Rich Text Editor
     *
     * @see org.w3c.dom.html.HTMLElement
     * @see org.w3c.dom.html.HTMLDocument
     */
    public String getEditorBackColor();
    /** 
     * Sets the foreground color for the Rich Text Editor.  Title says it all.
     * @param color - Newly desired foreground color
     */
    public void setEditorFgColor(String color);
    
    /**
     * Gets the foreground color for the Rich Text Editor.  Title says it all.
     * @return Foreground color of this Rich Text Editor
     */
    public String getEditorFgColor();
    /**
     * Scrolls the content of the doument to the specified location
     * @param x - The X location to scroll to in pixels
     * @param y - The Y location to scroll to in pixels
     */
    public void scrollTo(int x, int y);

    /**
     * Scrolls the document contents to the end of the document
     *
     */
    public void scrollToEnd();
    
    /**
     * Scrolls the document contents so the top of the document is visible
     *
     */
    public void scrollToTop();

    /**
     * Scrolls the document contents to show the specified element
     * @param elem - A reference to the HTMLElement to scroll into view
     * @param top - Align to top of the element if true. Otherwise to bottom
     *
     */
    public void scrollElementIntoView(HTMLElement elem, boolean top);


    /**
     * Appends the input content to the end of document and moves the cursor at the end as well
     * @param content Content that needs to be appended to the document
     */

    public void appendText(String content);
    
	   /**
     * Convert the document back to the default empty document.
     */	
	public void clear();
	
	/**
	 * Get all of the metadata associated with the document. This metadata 
	 * is stored inside the head element of the document in a div with the ID of 
	 * DOCUMENT_META_ID. If the div element does not exist, one may be created when adding
	 * metadata to the document using setMetadata
	 * 
	 *  @return The metadata associated with the document
	 */
	public HashMap getMetadata() throws RTEException;
	
	/**
	 * Sets metadata associated with an element in the document. This information will
	 * be stored as an array inside the head element. If supplied ID for metadata already exists
	 * the corresponding old metadata will be replaced by the new metadata
	 * 
	 * @param metadata An array of metadata to insert into the document
	 */
	public void setMetadata(HashMap metadata);

    /**
     * Inserts a user defined HTMLElement into the editor at the location of the cursor. It is the
     * user's responsibility to create/locate/populate the HTMLElement of his/her choice. The 
     * user also needs to unselect any text that may be selected in the editor.
     * 
     * @param elm : The HTMLElement that needs to be inserted into the RTE document.
     * 
     */
    public void insertHTMLElementAtCursor(Element elm);
    
    /**
     * Inserts a user defined HTMLElement into the parent node specifed by it's ID. It is the user's
     * responsibility to create/locate/populate the HTMLElement of his/her choice.
     * 
     * @param parentId : The element id of the parent node under which the HTMLElement needs to be inserted
     * @param elm : The HTMLElement that needs to be inserted into the RTE document.
     * 
     */
    public void insertHTMLElement(Element parentId, Element elm) throws RTEException;

    
    /**
     * Removes the HTMLElement with the specified ID
     * 
     * @param id : The element id of the HTMLElement that needs to be removed from the RTE document.
     * 
     */
    public void removeHTMLElementByID(String id);   

    /**
     * Inserts a column to the left of the current column
     *
     */
    public void insertTableColumnLeft();
    /**
     * Inserts a column to the right of the current column
     *
     */
    public void insertTableColumnRight();
    /**
     * Deletes the current column
     *
     */
    public void deleteTableColumn();
    /**
     * Inserts a row above the current row
     *
     */
    public void insertTableRowAbove();
    /**
     * Inserts a row below the current row
     *
     */
    public void insertTableRowBelow();
    /**
     * Deletes the current row
     *
     */
    public void deleteTableRow();
    
	/**
	 *Toggles the direction of the selected text 
	 * This can be LTR or RTL. If the direction is not set then LOCALE 
	 * based direction is assumed.
	 *Direction is applied only to text. It is not applied to non-text elements.
	 * such as image and tables.
	 */
	public void bidi();

    /**
     * Sets the focus to this RichTextEditor instance.
     */
	public void focus() throws RTEException;

    /**
     * Indicates whether this instance of RichTextEditor is 'dirty', that is, whether it is yet to be saved.
     * @return true if the content is yet to be saved
     */
	public boolean isDirty();
	
	/**
	 * Adds a listener for drag start events. Makes sense only when RichTextEditor is a drag source
	 * @param l Listener to be added
	 */
	public void addDragStartListener(RTEEventListener l);

	/**
	 * Adds a listener for drag over events. Makes sense only when RichTextEditor is a drop target
	 * @param l Listener to be added
	 */
	public void addDragOverListener(RTEEventListener l);

	/**
	 * Adds a listener for drop events. Makes sense only when RichTextEditor is a drop target
	 * @param l Listener to be added
	 */
	public void addDropListener(RTEEventListener l);

	/**
	 * Adds a listener for cut events. 
	 * @param l Listener to be added
	 */
	public void addCutListener(RTEEventListener l);

	/**
	 * Adds a listener for paste events. 
	 * @param l Listener to be added
	 */
	public void addPasteListener(RTEEventListener l);

	/**
	 * Get the selected text without tags
	 * @return The selected text
	 */
    public String getSelectedText();
    
    /**
     * Returns document content in plain text with no HTML markup
     */
	public String getDocumentContentInPlainText();
	
    /**
     * Sets the default direction of the document.  The default direction determines what screen layout is 
     * based on. It can be LTR or RTL.
     */
	public void setDirection(int direction);

    /**
     * Gets the default direction of the document.  The default direction determines what screen layout is 
     * based on. It can be LTR or RTL.
     */
	public int getDirection();
	
    /**
     * Manually spell checks the content of entire document
     */
	public void doCheckSpelling();
	
	/**
     * Enables or disables background spell checking. Note that the underlying implementation does not
     * support spell checking with IE browser. Background spellchecking, if enabled,
     * will show underlines under the misspellings in a marching red line style. This method also returns 
     * the setting to the caller. This setting is also saved persistently.
     * 
     * @return boolean current setting of spell checker
     */
	public boolean enableBackgroundSpellchecking(boolean flag);
	
	/**
	 * Removes any spelling information (i.e. misspelled words or off) from document without doing anything else.
	 *
	 */
	public void removeMisspellInfo();

    /**
     * Sets the spell checker ISO locale for checking a language.  Some backends may not
     * support this option.
     * 
     * E.g., "en_US" for English or "fr_CA" for French, "de" for German.
     * 
     * @param language - Language ISO locale to begin looking up dictionaries for.
     */
    public void setSpellCheckerLocale(String language);
	/**
	 * Adds a key listener. SWT KeyListener implementation is supported.
	 * Note that this method does not support attaching listeners to specific
	 * DOM elements. You should use the addListener(Element target, String type, EventListener listener)
	 * API for that.
	 * 
	 * @see org.eclipse.swt.events.KeyListener
	 * @param l
	 */
	public void addKeyListener(KeyListener l);
	/**
	 * Removes a listener
	 * @see org.eclipse.swt.events.KeyListener
	 * @param l
	 */
	public void removeKeyListener(KeyListener l);
	/**
	 * Queries whether current selection exists or not
	 * @return boolean true if selection exists
	 */
	public boolean doesSelectionExists();
	
	/**
	 * This API disables the use of the default drop target handler added by
	 * RTE. When this API is called external clients need to provide drop target
	 * support on the control.
	 *
	 */
	public void disableDefaultDropHandler();
	
	/**
	 * Creates a HTML element in the document. It is the responsibility of the caller 
	 * to insert this element in the document after it has been populated
	 * 
	 * @param type Type of HTML element to create
	 * @return Element inserted in the document
	 */
	public Element createHTMLElement(String type);
	
	/**
	 * Returns the HTML element with the specified ID in the current document.
	 * 
	 * @param id ID of the element to insert/
	 */
	public Element queryHTMLElementByID(String id);
	
	/**
	 * Removes the HTML element from the document.
	 * 
	 * @param elem HTML element to remove from the document
	 */
	public void removeHTMLElement(Element elem);
	
	/**
	 * Sets the URL of the document to be displayed in the RTE
	 * 
	 * @param url Sets the document to the specified URL
	 */
	public void setUrl(String url);

    /**
     * Adds a listener for onComplete events. Use this to provide status information about completed loading of content for a page.
     * 
     * @see RTEEventListener
     * @see RTEEvent
     * @param listener
     */
	public void addCompletedListener(RTEEventListener listener);
	
	/**
     * Removes the listener for onComplete events
     * 
     * @see RTEEventListener
     * @see RTEEvent
     * @param listener - the listener instance
     */	
	public void removeCompletedListener(RTEEventListener listener);
	
	/***
	 * Add an EventListener to a DOM element in the RichTextEditor
	 * 
	 * @param target DOM element to attach the listener to
	 * @param type Type of the event to listen to
	 * @param listener EventListener to receive the event
	 */
	public void addListener(org.w3c.dom.Element target, String type, EventListener listener);
	/***
	 * Remove an EventListener from a DOM element in the RichTextEditor
	 * 
     * @param target target DOM element to remove the listener from
     * @param type  Type of the event, e.g., "dblclick".
     * @param listener EventListener to remove
	 */
	public void removeListener(org.w3c.dom.Element target, String type, EventListener listener);	
	
	/**
	 * This method is like the JavaScript function execCommand(). It needs to be invoked with the DOM document that this RTE is rendering. It enables you to query
	 * what commands the RTE is capable of via the queryCommandSupported() method and then invoking the command such as bold, italic etc
	 * 
	 * @param commandName  String - Name of command to invoke. 
	 * @param showDefaultUI  boolean - Display a user interface if the command supports one
	 * @param value String - The new value of the command, if any
	 * @return boolean true: The command was executed successfully. false: The command failed to execute successfully.
	 * 
	 */
    public boolean executeCommand(String commandName, boolean showDefaultUI, String value);
    
    /**
     * Returns the current value of the current selection or at the insertion point. Note that a null string can be
     * returned depending on the underlying RTE
     * 
     * @param commandName A string containing the name of the command to check. 
     * @return String Returns the current command value.
     */
    public String queryCommandValue(String commandName);

    /**
     * Determines whether the specified command is supported on the current range.
     */
    public boolean queryCommandSupported(String commandName);

    /**
     * Determines if the command has been applied to the current range. For example, boldface has been applied to the selected text.
     */
    public boolean queryCommandState(String commandName);
    
    /**
     * Queries if the current RTE's current selection (or insertion point) have any inconsistent values for the specified command
     */
    public boolean queryCommandIndeterm(String commandName);
    
    /**
     * Determines if the command is enabled for the current range
     */
    public boolean queryCommandEnabled(String commandName);
    
    /**
     * Sets the color of the toolbar background color
     * 
     * @param color  The toolbar background color
     */
    public void setToolBarBackColor(String color);  
    
    /**
     * Similar to an addEventListener to listen to an event representing a new location being requested by the user. Once this
     * event has been captured the user can navigate to a different URL in the RichTextEditor
     * @param listener  The listener object
     */
    public void addNavigationListener(NavigationEventListener listener);
    
    /**
     *  Removes a listener previously attached to the browser
     * 
     * @param listener The listener to remove
     */
    public void removeNavigationListener(NavigationEventListener listener);

    /**
     * Similar to an addEventListener to listen to an event that occurs in the RichTextEditor
     * @param type  Type of the DOM event, e.g., "dblclick".
     * @param listener EventListener to receive the callback
     */
    public void addDocumentEventListener(String type, EventListener listener);
    
    /**
     * Removes an event listener from the RichTextEditor
     * @param type  Type of the DOM event, e.g., "dblclick".
     * @param listener EventListener to remove
     */    
    public void removeDocumentEventListener(String type, EventListener listener);


    /**
     * Returns true if this RichTextEditor instance has background spellchecking enabled
     */
	public boolean isBackgroundSpellcheckingEnabled();

	/**
	 * The toolbar becomes locked and does not respond to any user clicks.
	 *
	 * @param bFlag whether to lock the toolbar
	 */
    public void lockToolBar(boolean bFlag);

    /**
     *
     * @return boolean true if toolbar (if it exists) is locked, false otherwise
     */
    public boolean isToolBarLocked();
}
