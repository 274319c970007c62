/*
 * Hosts a rich text editor inside an EmailBrowser and forwards its DOM and navigation events to
 * Notes. The constructor creates the editor, wires the listeners per OS and opens a
 * NotesEmailRegistry. A dispose listener unhooks those listeners and closes the registry. Hovering
 * reports the nearest link to Notes through CopyURL messages and the status line. Navigation is
 * cancelled unless it is a mailto link, which the editor handles; other targets are reloaded in
 * the editor or sent to Notes as an address command.
 */
package com.ibm.workplace.noteswc.browser;

import com.ibm.rcp.rte.NavigationEvent;
import com.ibm.rcp.rte.NavigationEventListener;
import com.ibm.rcp.rte.RichTextEditor;
import com.ibm.rcp.rte.RichTextEditorFactory;
import com.ibm.workplace.notes.ipc.common.requests.ExecuteCommandRequest;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.swt.AbstractNotesControl;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.MouseEvent;
import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLBodyElement;
import org.w3c.dom.html.HTMLDivElement;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableElement;

public class NotesEmailBrowser extends EmailBrowser
{

	private RichTextEditor editor;

	private NotesEmailRegistry registry;

	public NotesEmailBrowser(Composite parent, AbstractNotesControl control, boolean isPreview, boolean showToolbar)
	{
		super(parent, control, isPreview, showToolbar);

		// The editor becomes a child of this composite, so the fill layout sizes it to the whole
		// browser area.
		this.setLayout(new FillLayout());

		editor = RichTextEditorFactory.createRichTextEditorInstance(this, 33554432, 0, 1);

		// Layout data is cleared so that sizing is left to the FillLayout.
		if (editor instanceof Control)
			((Control) editor).setLayoutData(null);

		addListeners();

		this.addDisposeListener(new DisposeListener()
		{
			public void widgetDisposed(DisposeEvent e)
			{
				removeListeners();
				// The registry is assigned after this listener is added, but the listener only
				// runs on dispose, after the constructor has finished.
				registry.close();
			}
		});

		registry = new NotesEmailRegistry(this);
		registry.open();
	}

	private EventListener lMouseOver = new EventListener()
	{
		public void handleEvent(Event evt)
		{
			if (!(evt instanceof MouseEvent))
			{
				return;
			}

			MouseEvent e = (MouseEvent) evt;

			EventTarget target = e.getTarget();

			String href = null;

			if (target != null && target instanceof Node)
			{
				Node node = (Node) target;

				// Events target the innermost tags, so walk up the parent chain until an anchor tag.
				// Stop at a div, table cell, table or body tag.

				while (node != null && node instanceof HTMLElement)
				{
					if (node instanceof HTMLAnchorElement)
					{
						HTMLAnchorElement anchor = (HTMLAnchorElement) node;
						href = anchor.getHref();
						break;
					}
					if (node instanceof HTMLDivElement)
					{
						break;
					}
					if (node instanceof HTMLTableCellElement)
					{
						break;
					}
					if (node instanceof HTMLTableElement)
					{
						break;
					}
					if (node instanceof HTMLBodyElement)
					{
						break;
					}
					node = node.getParentNode();
				}
			}

			// No link, or a file: link, clears the copyable URL with "CopyURL:0:" and leaves the
			// status text alone; otherwise the href is shown and posted as "CopyURL:1:" followed
			// by the href.
			if (href == null || href.toLowerCase().startsWith("file:/"))
			{
				NotesDispatcherService.getInstance().postMessage("CopyURL:0:");
			}
			else
			{
				setStatusText(href);
				NotesDispatcherService.getInstance().postMessage("CopyURL:1:" + href);
			}
		}
	};

	private EventListener lMouseOut = new EventListener()
	{
		public void handleEvent(Event evt){ setStatusText(null); }
	};
	
	private NavigationEventListener lNavigation = new NavigationEventListener()
	{
		public void navigate(NavigationEvent e)
		{

			// Navigations without a URL are ignored and keep their doit value.
			if (e.url == null)
			{
				return;
			}

			// mailto links are the only navigation the editor is allowed to perform itself.
			if (e.url.toLowerCase().startsWith("mailto:"))
			{
				e.doit = true;
				return;
			}

			String currentFile = editor.getHtmlDocument().getURL();

			// When isSameFile matches, the editor loads the URL itself; the original navigation is
			// still cancelled below.
			if (isSameFile(currentFile, e.url))
			{
				editor.setUrl(e.url);
			}
			else
			{
				String file = e.url;

				// A UNC path such as "\\host\share\x.htm" becomes "file:\\host\share\x.htm", but a
				// non-null result from getRelativeLink replaces it.
				if (file != null && file.startsWith("\\\\"))
					file = "file:" + file;

				String relFile = getRelativeLink(currentFile, e.url);

				if (relFile != null)
					file = relFile;

				// The target goes to Notes as command 0 with an address parameter.
				ExecuteCommandRequest request = new ExecuteCommandRequest(0);
				request.addParameter("address", file);

				NotesDispatcherService.getInstance().postMessage(request.toXmlString());
			}

			e.doit = false;
		}
	};
	
	private void addListeners()
	{
		if (editor == null)
			return;
		
		editor.addDocumentEventListener("contextmenu", lContextMenu);
		
		// Per OS: XULRunner on Windows sends the status and starts the 200 ms timer runnable;
		// other Windows builds use focusin, focusout and selectionchange; macOS uses focus and
		// blur; other systems use installFocusEventListener. All non-Windows systems also start
		// the timer.
		if (Platform.getOS().equalsIgnoreCase("win32"))
		{
			if (_isXULRunnerBasedRTEOnWindows)
			{
				sendStatus();
				getDisplay().timerExec(200, macAndLinuxRunnable);
			}
			else
			{
				editor.addDocumentEventListener("focusin", lFocusIn);
				editor.addDocumentEventListener("focusout", lFocusOut);
				editor.addDocumentEventListener("selectionchange", lSelection);
			}
		}
		else
		{
			if (Platform.getOS().equalsIgnoreCase("macosx"))
			{
				editor.addDocumentEventListener("focus", lFocusIn);
				editor.addDocumentEventListener("blur", lFocusOut);
			}
			else
			{
				installFocusEventListener();
			}
			getDisplay().timerExec(200, macAndLinuxRunnable);
		}
		editor.addDocumentEventListener("dblclick", lDblClick);
		editor.addDocumentEventListener("mouseover", lMouseOver);
		editor.addDocumentEventListener("mouseout", lMouseOut);

		editor.addNavigationListener(lNavigation);
		editor.addKeyListener(lKeys);

		this.hasStatusText(false);
	}
	
	/**
	 * Mirrors addListeners; the XULRunner Windows branch has no DOM listeners of its own to
	 * remove.
	 */
	private void removeListeners()
	{
		if (editor == null)
			return;
				
		editor.removeDocumentEventListener("contextmenu", lContextMenu);
		
		if (Platform.getOS().equalsIgnoreCase("win32"))
		{
			if (!_isXULRunnerBasedRTEOnWindows)
			{
				editor.removeDocumentEventListener("focusin", lFocusIn);
				editor.removeDocumentEventListener("focusout", lFocusOut);
				editor.removeDocumentEventListener("selectionchange", lSelection);
			}
		}
		else
		{
			if (Platform.getOS().equalsIgnoreCase("macosx"))
			{
				editor.removeDocumentEventListener("focus", lFocusIn);
				editor.removeDocumentEventListener("blur", lFocusOut);
			}
			else
			{
				removeFocusEventListener();
			}
		}
		editor.removeDocumentEventListener("dblclick", lDblClick);
		editor.removeDocumentEventListener("mouseover", lMouseOver);
		editor.removeDocumentEventListener("mouseout", lMouseOut);

		editor.removeNavigationListener(lNavigation);
		editor.removeKeyListener(lKeys);

		this.hasStatusText(false);
	}
	
	public String getSelectedText(){
		
		// An empty string, not null, is returned when there is no editor, the widget is disposed
		// or nothing is selected.
		if (editor != null
				&& ! isDisposed()
				&& editor.doesSelectionExists())
			return editor.getSelectedText();
		
		return "";
	}
		
	public RichTextEditor getEditor(){return editor;}
	
	protected void executeDeselect(){editor.unselect();}
	protected void executeFind(){editor.find();}
	protected void executePrint(){editor.print();}
	protected void executePrintPreview(){editor.printPreview();}
	protected void executeRefresh(){editor.refresh();}
	protected void executeSelectAll(){editor.selectAll();}
    protected boolean executeCommand(String command, boolean showUI, String value){ return editor.executeCommand(command,showUI,value);}

	protected void copy() { editor.copy();}
	protected boolean doesSelectionExists() {return editor.doesSelectionExists();}

	/**
	 * MIME content is ignored by this browser.
	 */
	protected void setBrowserMimeContent(String mimeContent) { }

	/**
	 * Without an editor (the factory gives none when its engine is missing, as addListeners
	 * expects) the URL is only kept by EmailBrowser.setUrl.
	 */
	protected void setBrowserUrl(String url) { if (editor != null) editor.setUrl(url); }
	
	/**
	 * Returns null when the editor is not itself a Composite.
	 */
	public Composite getComposite()
	{
		if(editor instanceof Composite)
			return (Composite)editor; 
		return null; 			
	}
}
