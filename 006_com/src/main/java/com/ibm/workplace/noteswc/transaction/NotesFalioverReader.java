/*
 * Collects the fields of a failover, failback, reload or page-id update request from an XML stream
 * as the SAX parse reports each element start. A request element must be seen first: it sets
 * _parsedRoot and may carry headlessdbid, and until then every other element is ignored. Each
 * recognised element copies its attributes into the public fields, and every one except failover
 * also sets a flag naming the request kind. Element and attribute names match ignoring case, and
 * unknown ones are skipped. Results are read from the public fields, since getResultObject returns
 * null.
 */
package com.ibm.workplace.noteswc.transaction;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;

import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class NotesFalioverReader extends SAXReader {

	public String _serverName;
	public long _hwnd;
	public String _transactionID;
	public String _pageID;
	public String _desktopEntry;
	public String _newHashId;
	public String _newNrpcUrl;
	public String _replicaId;
	/**
	 * Stays 1 unless a failover element supplies a showdialog attribute.
	 */
	public int _showDialog = 1;
	public boolean _isFailBack;
	public boolean _isReload;
	public boolean _isUpdatePageID;
	/**
	 * -1 means no hold attribute was parsed; for example, hold="0" stores 0.
	 */
	public int _holdFailback = -1;
	public String _frameSet;
	/**
	 * Empty unless request or failback carries headlessdbid; when both do, the one parsed later
	 * wins.
	 */
	public String _headlessDbId = "";
	/**
	 * Set by the first request element and never cleared, so any later recognised element in the
	 * stream is honoured, nested or not.
	 */
	private boolean _parsedRoot;
	
	private static final String REQUEST = "request";
	private static final String HEADLESSDBID = "headlessdbid";
	private static final String PAGEID = "pageid";
	private static final String OLD_PAGEID = "oldpageid";
	private static final String NEW_HASHID = "newhashid";
	private static final String NEW_NRPC_URL = "newurl";
	private static final String REPLICAID = "replicaid";
	
	private static final String FAILOVER = "failover";
	private static final String FAILBACK = "failback";
	private static final String HWND = "hwnd";
	private static final String SERVER = "server";
	private static final String TRANSACTIONID = "transactionid";
	private static final String FRAMESET = "frameset";
	
	private static final String UPDATEPAGEID = "updatepageid";
	
	private static final String DESKTOP_ENTRY = "de";
	private static final String RELOAD = "reload";
	private static final String HOLD_FAILBACK = "hold";
	private static final String SHOW_DIALOG = "showdialog";
	
	public NotesFalioverReader(InputStream notesfailover) throws ParserException
	{
		super(notesfailover);
	}
	
	public Object getResultObject()
	{
		return null;
	}
	
	public void startElement(String uri, String localName, String qName,
     		Attributes attributes) throws SAXException
	{
		String elementName = null;
		// Uses the qualified name when the parser reports one and falls back to the local name
		// otherwise.
		if ( qName.length() > 0 )
			elementName = qName;
		else
			elementName = localName;

		if ( elementName.equalsIgnoreCase(REQUEST) )
		{
			_parsedRoot = true;
			
			// the headless database id attribute of the request is optional
			for ( int i = 0; i < attributes.getLength(); i++)
			{
				if ( attributes.getQName(i).equalsIgnoreCase(HEADLESSDBID) )
				{
					_headlessDbId = attributes.getValue(i);
				}
			}
		}
		else if ( elementName.equalsIgnoreCase(FAILOVER) && _parsedRoot )
		{
			for ( int i = 0; i < attributes.getLength(); i++)
			{
				String attrName = attributes.getQName(i);
				if ( attrName.equalsIgnoreCase(HWND) ) 
				{
					String sHwnd = attributes.getValue(i);
					// The value is parsed as it stands. Non-numeric text makes parseLong throw
					// NumberFormatException out of startElement, and the same holds for showdialog
					// and hold below.
					if ( sHwnd != null ) 
						_hwnd = Long.parseLong(sHwnd);
				}
				else if ( attrName.equalsIgnoreCase(SERVER) )
				{
					// failover and failback both write _serverName and _transactionID, so
					// whichever element comes last supplies them.
					_serverName = attributes.getValue(i);
				}
				else if (attrName.equalsIgnoreCase(TRANSACTIONID))
				{
					_transactionID = attributes.getValue(i);
				} 
				else if (attrName.equalsIgnoreCase(SHOW_DIALOG)) 
				{
					String dialog = attributes.getValue(i);
					if ( dialog != null )
						_showDialog = Integer.parseInt(dialog);
				}
			} // for
		}
		else if ( elementName.equalsIgnoreCase(FAILBACK) && _parsedRoot  )
		{
			// The flag is set even if the element has no attributes, and stays true if the element
			// repeats.
			_isFailBack = true;
			for ( int i = 0; i < attributes.getLength(); i++)
			{
				String attrName = attributes.getQName(i);
				if ( attrName.equalsIgnoreCase(SERVER) )
				{
					_serverName = attributes.getValue(i);
				}
				else if (attrName.equalsIgnoreCase(TRANSACTIONID))
				{
					_transactionID = attributes.getValue(i);
				} 
				else if ( attrName.equalsIgnoreCase(HEADLESSDBID) )
				{
					_headlessDbId = attributes.getValue(i);
				}
				else if (attrName.equalsIgnoreCase(HOLD_FAILBACK)) 
				{
					String hold = attributes.getValue(i);
					if ( hold != null )
						_holdFailback = Integer.parseInt(hold);
				}
			} // for
		}
		else if ( elementName.equalsIgnoreCase(RELOAD) && _parsedRoot  )
		{
			_isReload = true;
			for ( int i = 0; i < attributes.getLength(); i++)
			{
				String attrName = attributes.getQName(i);
				if ( attrName.equalsIgnoreCase(PAGEID) )
				{
					_pageID = attributes.getValue(i);
				}
				else if ( attrName.equalsIgnoreCase(DESKTOP_ENTRY) ) 
				{
					_desktopEntry = attributes.getValue(i);
				}
			} // for
		}
		else if ( elementName.equalsIgnoreCase(UPDATEPAGEID) && _parsedRoot  )
		{
			_isUpdatePageID = true;
			for ( int i = 0; i < attributes.getLength(); i++)
			{
				String attrName = attributes.getQName(i);
				if ( attrName.equalsIgnoreCase(OLD_PAGEID) )
				{
					// _pageID is shared: updatepageid fills it from oldpageid and reload fills it
					// from pageid, so the later element overwrites the earlier.
					_pageID = attributes.getValue(i);
				}
				else if ( attrName.equalsIgnoreCase(DESKTOP_ENTRY) ) 
				{
					_desktopEntry = attributes.getValue(i);
				}
				else if ( attrName.equalsIgnoreCase(NEW_HASHID) ) 
				{
					_newHashId = attributes.getValue(i);
				}
				else if ( attrName.equalsIgnoreCase(NEW_NRPC_URL) )
				{
					_newNrpcUrl = attributes.getValue(i);
				}
				else if ( attrName.equalsIgnoreCase(REPLICAID) )
				{
					_replicaId = attributes.getValue(i);
				}
				else if ( attrName.equalsIgnoreCase(FRAMESET) )
				{
					_frameSet = attributes.getValue(i);
				}
			} // for
		}
		
	}

}
