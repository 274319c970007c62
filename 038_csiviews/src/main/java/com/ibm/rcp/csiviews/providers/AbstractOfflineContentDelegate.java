package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.types.BaseDocumentListingProfile;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.offline.IOfflineContentDelegate;

import java.util.Calendar;
import java.util.Date;

import lotus.domino.Database;
import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.International;
import lotus.domino.Item;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;

/**
 * This is a utility class that may be extended to provide basic facilities
 * for creating offline content delegates.
 *
 */
public abstract class AbstractOfflineContentDelegate implements IOfflineContentDelegate {
	
	private Session _session = null;
	private Database _db = null;	
	private BaseDocumentListingProfile _profile = null;
	private IExternalRuntimeDocumentStore _source = null;
	private String _serverName = null;
	private String _databaseName = null;
	
	/**
	 * The implementation for your offline content delegate may invoke 
	 * this method to hold on to any contextual information that might 
	 * be useful while implementing this class.  
	 * 
	 * @param session - A user session connected to domino (must not be null)
	 * @param serverName - The name of the server that the database in question 
	 * resides on (may be null or blank if the database is local)
	 * @param databaseName - The name of the database in question (must not be
	 * null)
	 * @param profile - The profile for the document listing (must not be null)
	 * @param source - A reference to the IExternalRuntimeDocumentStore being provided
	 * for the document listing.  This is for cases where the implementor
	 * would like to hook up with another provider
	 */
	protected void setParam(Object session,
							String serverName, 
							String databaseName, 
							BaseDocumentListingProfile profile,
							IExternalRuntimeDocumentStore source){
		
		// Each value is stored as given, with no checks; the session must be a
		// lotus.domino.Session or null, as setSession casts it.
		setSession(session);
		setServerName(serverName);
		setDatabaseName(databaseName);
		setProfile(profile);
		setDataSource(source);
	}
	
	/*
	 *  Utility methods ***********************************************************************
	 */
	
	protected String createTimezone(){
		
		// Builds Z=<Notes zone>$DO=<1 or 0>$ZN=<Java zone ID>. For example, Notes zone 5, daylight
		// saving on and America/New_York give "Z=5$DO=1$ZN=America/New_York". If getInternational
		// fails, the result is "". An exception after the first append leaves a partial string.
		StringBuffer timezone = new StringBuffer("");
		try {
			 International intl = getSession().getInternational();
			 /* isDST is called once before the time zone values are read */
			 intl.isDST();  
			 // The zone ID comes from the JVM default, not from the Notes session, so the ZN part
			 // and the Z part can name different zones.
			 String javatimezone = Calendar.getInstance().getTimeZone().getID();
			 timezone.append("Z=").append(intl.getTimeZone())
			  	     .append("$DO=").append(intl.isDST() ? "1": "0")
			  	     .append("$ZN=").append(javatimezone);
		}catch (NotesException e) {
			CSIViewErrorhandler.handleException(e);
		}
		return timezone.toString();		
	}

	/**
	 * This is a utility method for creating a notes date only.
	 */
	protected DateTime createDateOnly(Date date){
		DateTime newdate = null; 	
		/*
		 * The date part of the full date time is used to build a new date only value.
		 */
		try {
			// The full value is made first, then its date text is parsed back, so the result has
			// no time part. Any NotesException gives null.
			newdate = getSession().createDateTime(date);
			newdate = getSession().createDateTime(newdate.getDateOnly());
		} catch (NotesException e) {
			CSIViewErrorhandler.handleException(e);
			return null;
		}
		return newdate;
	}
	
	protected DateTime createDateOnly(String date){
		DateTime newdate = null; 	
		/*
		 * The date part of the full date time is used to build a new date only value.
		 */
		try {
			// The text must parse as a Notes date/time. Otherwise the NotesException is handled
			// and null is returned.
			newdate = getSession().createDateTime(date);
			newdate = getSession().createDateTime(newdate.getDateOnly());
		} catch (NotesException e) {
			CSIViewErrorhandler.handleException(e);
			return null;
		}
		return newdate;
	}
	
	/**
	 * This is a utility method for creating a notes time only.
	 */	
	protected DateTime createTimeOnly(Date date){
		DateTime newdate = null; 	
		/*
		 * The time part of the full date time is used to build a new time only value.
		 */
		try {
			// Same two-step conversion as createDateOnly, keeping only the time text.
			newdate = getSession().createDateTime(date);
			newdate = getSession().createDateTime(newdate.getTimeOnly());			
		} catch (NotesException e) {
			CSIViewErrorhandler.handleException(e);
			return null;
		}
		return newdate;
	}
	
	protected DateTime createTimeOnly(String date){
		DateTime newdate = null; 	
		/*
		 * The time part of the full date time is used to build a new time only value.
		 */
		try {
			newdate = getSession().createDateTime(date);
			newdate = getSession().createDateTime(newdate.getTimeOnly());
		} catch (NotesException e) {
			CSIViewErrorhandler.handleException(e);
			return null;
		}
		return newdate;
	}
	
	/**
	 * This is a utility method for creating a notes datetime.
	 */
	protected DateTime createDateTime(Date date){
		DateTime newdate = null; 	
		// On failure newdate stays null, so the caller gets null once the error has been handled.
		try {
			newdate = getSession().createDateTime(date);
		} catch (NotesException e) {
			CSIViewErrorhandler.handleException(e);
		}		
		return newdate;
	}
	
	protected DateTime createDateTime(String date){
		DateTime newdate = null; 	
		try {
			newdate = getSession().createDateTime(date);
		} catch (NotesException e) {
			CSIViewErrorhandler.handleException(e);
		}		
		return newdate;
	}		
	/**
	 * This is a utility method for getting a date time value 
	 * from a notes document.
	 */	
	protected DateTime getDateTime(Document doc, String item){
		
		DateTime retvalue = null;
		try {
			 // A null document, a null item name or an absent item all give null rather than an
			 // exception.
			 if ((doc == null) || (item == null)) return retvalue;
			 
			 if (!doc.hasItem(item)) return retvalue;
			 
			 // Only the first item with this name is read if the document holds several.
			 Item temp = doc.getFirstItem(item);
			 if (temp != null){
				 retvalue = temp.getDateTimeValue();
			 }
		} catch (NotesException e) {
			CSIViewErrorhandler.handleException(e);
		}
		
		return retvalue;
	}
	
	/**
	 * This is a utility for setting the session for the offline content delegate. 
	 * @param session
	 */	
	protected void setSession(Object session){
		// Any object that is not a Session throws ClassCastException here. Null is accepted and
		// makes getSession create a new session.
		_session = (Session)session;
	}
			
	/**
	 * This is a utility for setting the database name for the offline content delegate. 
	 * @param databaseName
	 */	
	protected void setDatabaseName(String databaseName){
		_databaseName = databaseName;
	}
	
	protected void setServerName(String serverName){
		_serverName = serverName;
	}	
	
	/**
	 * This is a utility for setting the profile for this offline content delegate
	 * @param profile used to establish the document listing
	 */	
	protected void setProfile(BaseDocumentListingProfile profile){
		_profile = profile;	
	}
	
	protected BaseDocumentListingProfile getProfile(){
		return _profile;
	}
	
	protected void setDataSource(IExternalRuntimeDocumentStore source){
		_source = source;
	}
	
	protected String getDatabaseName(){
		return _databaseName;
	}
	
	protected String getServerName(){
		return _serverName; 
	}
	
	
	
	/*
	 * Open the database based upon database name and server name.
	 */
    protected boolean openDatabase(){
    	boolean retStat = false;
		// Returns false only on NotesException, and _db then keeps its previous value.
		try {
			 _db = getSession().getDatabase(getServerName(), getDatabaseName()); 
		} catch (NotesException e) {
			CSIViewErrorhandler.handleException(e);			
			return retStat;
		}
		retStat = true;
		return retStat;
    }

    protected Database getDatabase(){
    	return _db;
    }
    
	/*
	 * Internal method to get session object
	 * @return session
	 */
	protected Session getSession(){
				// Check if the session is valid
				if (_session == null || !_session.isValid()) {
					try 
					{
		   				
		   				// The current thread is initialised for Notes before a session is created
		   				// on it.
		   				NotesThread.sinitThread();
		   				_session = NotesFactory.createSessionWithFullAccess(); 
					} 
					catch (Exception e) 
					{
						CSIViewErrorhandler.handleException(e);
					}
		  	 	 }
		return _session;
	} 
		  	 	 
	protected IExternalRuntimeDocumentStore getDataSource(){
		return _source;
	}		
}
