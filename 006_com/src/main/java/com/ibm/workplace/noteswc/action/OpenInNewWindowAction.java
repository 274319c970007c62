/*
 * Moves a Notes view's native control into a new window, or opens a previewed document's URL as a
 * separate view. runWithEvent resolves the part, lazily from a view reference if needed, and
 * captures the current selection. It then either moves the whole view or, for the context-menu
 * form, acts on the first selected element. Moving a view chains two jobs: a UI job relocates the
 * native control and closes the view or its window. Only if that job returns OK does a background
 * job ask Notes for a new window reference. Only if that job returns OK is the context flagged and
 * a new Notes view created.
 */
package com.ibm.workplace.noteswc.action;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;
import com.ibm.workplace.noteswc.NotesListener;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.NotesWcDefaultJob;
import com.ibm.workplace.noteswc.NotesWcDefaultUIJob;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.selection.NotesDocumentSummary;
import com.ibm.workplace.noteswc.selection.NotesOpenDocumentSummary;
import com.ibm.workplace.noteswc.swt.AbstractNotesControl;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;
import com.ibm.workplace.noteswc.views.NotesView;
import com.ibm.workplace.noteswc.views.NotesViewHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Opens a Notes view, or the previewed Notes document, in a new window.
 */


public class OpenInNewWindowAction extends Action 
{
	
	private static Logger _logger = NotesWcLogger.get();
	private IWorkbenchPart _viewPart;
	/**
	 * Native handle of the view's Notes control, set in openInNewWindowAction() and read later by
	 * both jobs.
	 */
	private long _hwnd = 0;
	private NotesViewContext _context;
	private IViewReference _viewReference;
	private boolean _isForContextMenu;
	private ISelection _selection;
		
	/**
	 * Matched by exact class name, so subclasses of StructuredSelection do not count as structured
	 * selections here.
	 */
	private static final String SRUCTUREDSELECTION_CLASS = StructuredSelection.class.getName();
	
	/**
	 * 
	 * @param view
	 * @param isForContextMenu this flag is used to tell that this action is for launching preview in new window which is a context menu 
	 */
	public OpenInNewWindowAction(IWorkbenchPart view, boolean isForContextMenu) {
		_viewPart = view;
		_isForContextMenu = isForContextMenu;
	}
	
	/**
	 * The part is resolved in runWithEvent through getPart(false), which gives no part for a view
	 * that is not yet restored, and then the action does nothing. _isForContextMenu stays false,
	 * so this form always moves the whole view.
	 */
	public OpenInNewWindowAction(IViewReference viewReference) {
		_viewReference = viewReference;
	}
	
	public void runWithEvent(Event event) {
		if (_logger.isLoggable(Level.FINEST))
			_logger.log(Level.FINEST, " Executing Open in new window action with event : " + event);
		
		if(_viewPart == null){
			if(_viewReference != null)
				_viewPart = _viewReference.getPart(false);
			else
				return;
		}
		if(_viewPart == null)
			return;
		
		// The selection is captured before the branch, so the whole-view path can also hand it to
		// the new view's context.
		if(_viewPart.getSite().getSelectionProvider() != null)
			_selection = _viewPart.getSite().getSelectionProvider().getSelection();
						
		if(!_isForContextMenu)
			openInNewWindowAction();
		else
			if(_selection != null && SRUCTUREDSELECTION_CLASS.equals(_selection.getClass().getName())){		
				Object obj = ((StructuredSelection)_selection).getFirstElement();
				if(obj instanceof NotesDocumentSummary) 
					openInNewWindowAction((NotesDocumentSummary)obj);						
			}
		}
	
	private void openInNewWindowAction(NotesDocumentSummary docSummary) {
		// A summary that is not an open document, or an open one in preview, is launched by URL; a
		// fully open document falls back to moving the whole view.
		if (!(docSummary instanceof NotesOpenDocumentSummary) || ((NotesOpenDocumentSummary)docSummary).isPreview()) {
            String url = docSummary.getUrl();
            // The oinw flag is appended with '?' or '&' depending on whether the URL already has a
            // query: "a/b" becomes "a/b?oinw" and "a/b?x" becomes "a/b?x&oinw".
            char ch = '?';
            if (url.indexOf(ch) != -1)
            	ch = '&';
            final String valUrl = url + ch + "oinw"; //$NON-NLS-1$
            
            NotesWcDefaultUIJob launchPreviewWindow = new NotesWcDefaultUIJob("Launch notes preview in new window") { //$NON-NLS-1$
				public IStatus runInUIThread(IProgressMonitor monitor){
					if(_logger.isLoggable(Level.FINE))
						_logger.log(Level.FINE, "launch notes preview  in new window, url = : " + valUrl);
					// The view is created from inside a UI job, so the creation runs on the UI
					// thread.
					NotesViewHelper.createNotesView(valUrl, 0, true);				
					return Status.OK_STATUS;
				}
			};
			
			launchPreviewWindow.schedule();
		}else
			openInNewWindowAction();
	}

	private void openInNewWindowAction() {
		if(_logger.isLoggable(Level.FINE))
			_logger.log(Level.FINE, "Opening this perspective in new window, view  = : " + _viewPart);
		
		// Only a NotesView with a context can be moved; anything else returns before any job is
		// scheduled.
		if(_viewPart == null
				|| !(_viewPart instanceof NotesView))
			return;
		final NotesView notesView = (NotesView)_viewPart;
		_context = notesView.getContext();

		if(_context == null)
			return;

		final AbstractNotesControl notesControl = ((NotesView)_viewPart).getNotesControl();
		_hwnd = notesControl.getHandleNative();

		// Runnable to hide notes control and close the view.
		final NotesWcDefaultUIJob hideNotesControl = new NotesWcDefaultUIJob("Hiding Notes control") { //$NLS-OpenInNewWindowAction-Hidingnotescontrol$
			public IStatus runInUIThread(IProgressMonitor monitor) {
				try {		
					notesControl.moveControl();
					notesControl.setupNewWindow(_hwnd);
					IWorkbenchWindow notesWindow = notesView.getSite().getWorkbenchWindow();
					IWorkbenchWindow primaryWindow = NoteswcPluginUtil.getPrimaryWindow();
					IWorkbenchPage page = notesWindow.getActivePage();
					// The secondary window is closed when this perspective is its only one;
					// otherwise only this view closes, so this code never closes the primary
					// window.
					if(notesWindow != primaryWindow
							&& page != null
							&& page.getOpenPerspectives().length == 1){
						notesWindow.close();
					}
					else{
						notesView.closeSelf();
					}
				}
				catch(Exception e) {
					if(_logger.isLoggable(Level.FINE))
						_logger.log(Level.FINE, " Exception during Open in new window action", e);
				}
				return Status.OK_STATUS;
			}
		};

		// Job to get the windowRef from notes
		final NotesWcDefaultJob getWindowRef = new NotesWcDefaultJob("Get window reference from Notes") { //$NLS-OpenInNewWindowAction-Getwindowreferencefromnotes$
			protected IStatus run(	IProgressMonitor monitor	) {
				String windowRefRequest = "<request><getnewwndrefid hwnd='" + _hwnd + "'/></request>";	//$NON-NLS$ 	 //$NON-NLS-1$
				// The dispatcher fills slot 0 with the response XML; slot 1 is not read here.
				byte[][] responseData = new byte[2][];
				int status = NotesDispatcherService.getInstance().sendMessage(windowRefRequest, responseData);
				// Status 0 counts as success even with no response or no refid, so the listener
				// still creates the view without a new reference; any other status cancels and no
				// view is created.
				if(status == 0){
					if(responseData[0] != null){
						InputStream bais = new ByteArrayInputStream(responseData[0]);
						// Invoke the SAX reader
						try{
							WindowReferenceReader st = new WindowReferenceReader(bais);
							st.Parse();			
							// set window reference Id to context
							if(st.getWindowRefId() != null)
								_context.setWindowReference(st.getWindowRefId());
						}catch(ParserException ex){
							if(_logger.isLoggable(Level.WARNING))
								_logger.log(Level.WARNING, " Invalid response in fetch window reference id :", ex);				
						}
					}
					return Status.OK_STATUS;
				}else{
					if(_logger.isLoggable(Level.FINEST))
						_logger.log(Level.FINEST, " Error while getting window reference id. Errorcode: " + status); //$NLS-OpenInNewWindowAction-Errorwhilegettingwindowreferenceid$
					return Status.CANCEL_STATUS;
				}
			}
		};
		getWindowRef.addJobChangeListener(new JobChangeAdapter() {
			public void done(IJobChangeEvent event) {
				if(event.getResult().isOK()){
					// The context is changed only after the reference job has succeeded, right
					// before the new view is built from it.
					_context.setOpenInNewWindow(true);
					if (_selection != null)
						_context.setSelection(_selection);
					NotesListener.createNotesView(_context);
				}
			}
		});

		// getWindowRef is scheduled from this listener, so the reference request goes out only
		// after the control has been moved.
		hideNotesControl.addJobChangeListener(new JobChangeAdapter() {
			public void done(IJobChangeEvent event) {
				if(event.getResult().isOK()){
					getWindowRef.schedule();
				}
			}
		});
		hideNotesControl.schedule();
	}

	/**
	 * Parses the reference response, keeping the refid attribute of a newwndrefid element; if
	 * there are several matches, the last one wins.
	 */
	private static class WindowReferenceReader extends SAXReader {

		private String windowRefId;

		public WindowReferenceReader(InputStream in) throws ParserException {
			super(in);
		}

		public void startElement( String uri, String localName, String qName, Attributes attr) throws SAXException {
			// The qualified name is used when the parser supplies one, and names are compared
			// case-insensitively.
			if(qName.length() > 0)
				localName = qName;
			//<newwndrefid refid='...'/>   
			if (localName.equalsIgnoreCase("newwndrefid")){
				for(int i = 0 ; i < attr.getLength() ; i++) {										
					if(attr.getQName( i ).equalsIgnoreCase("refid")) //$NON-NLS-1$
						windowRefId = attr.getValue( i );	
				}
			}
		}

		/**
		 * The result is read through getWindowRefId instead; it stays null when no matching
		 * element or attribute is found.
		 */
		public Object getResultObject() {return null;}

		public String getWindowRefId(){
			return windowRefId;
		}

	}
}
