/*
 * Routes parsed email-reader URLs from IPC events to the sash control that owns the native window,
 * or parks them per handle until they are collected. handleEvent parses type-15 event payloads
 * into NotesEmailBrowserURL objects and hands those with a non-zero handle to putURL. getURL
 * removes and returns a parked entry. Both static methods synchronize on the class, which guards
 * the shared table.
 */
package com.ibm.workplace.noteswc.browser;

import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.swt.AbstractNotesControl;
import com.ibm.workplace.noteswc.swt.NotesSashControl;
import com.ibm.workplace.noteswc.views.NotesView;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.logging.Level;

public class NotesEmailBrowserHandler implements IpcListener
{
	private static final Hashtable urlTable = new Hashtable();
	
	public static synchronized void putURL( NotesEmailBrowserURL url)
	{
		if(url == null)
			return;
		
		long hwnd = url.getWinHandle();
		if( hwnd != 0)
		{
			NotesSashControl control = getControl( hwnd);
			if( control != null)
			{
				control.handleUrl( url);
			}
			else
			{
				Long L = new Long(hwnd);
				
				// Later URLs for the same handle are merged into the one already parked, so the
				// table keeps one entry per handle.
				NotesEmailBrowserURL oldOne = (NotesEmailBrowserURL) urlTable.get(L);
				
				if(oldOne != null)
					oldOne.merge( url );
				else
					oldOne = url;
				
				urlTable.put( L, oldOne);
			}
		}
	}
	
	public static synchronized NotesEmailBrowserURL getURL( long hwnd)
	{
		Long L = new Long( hwnd);
		
		// Removal means each parked URL is handed out only once; null is returned when none is
		// parked.
		return (NotesEmailBrowserURL) urlTable.remove( L);
	}
	
	private static final NotesSashControl getControl(long hwnd)
	{
		AbstractNotesControl absControl = NotesView.getNotesControl(hwnd);
		if(absControl instanceof NotesSashControl)
			return (NotesSashControl)absControl;
		return null;
	}

	public void handleEvent(IpcEvent event)
	{
		Object eventData = event.data;
		int eventType = event.type;
		switch(eventType)
		{
			// Notes email reader event
			case 15:
				
				if(eventData instanceof byte[])
				{					
					byte[] xml = (byte[]) eventData;
					try
					{
						NotesEmailBrowserURL parsedURL = new NotesEmailBrowserURL(new ByteArrayInputStream(xml));
						parsedURL.Parse();
						if(parsedURL.getWinHandle() != 0)
							NotesEmailBrowserHandler.putURL( parsedURL);
					}
					catch (ParserException e)
					{
						// Unparsable payloads are logged at FINEST and dropped.
						if(NotesWcLogger.get().isLoggable(Level.FINEST))
							NotesWcLogger.get().finest("ParserException for XML of NOTES_EMAIL_READER" + e.getMessage());
						return;
					}
				}
				break;
		}
	}
}
