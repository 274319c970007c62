/*
 * Reports whether the Notes database behind a perspective or search action is full-text indexed,
 * resolving its URL through a lazily created static session that is dropped and recreated once
 * after a NotesException.
 */
package com.ibm.workplace.noteswc.search;

import com.ibm.rcp.csiviews.util.AppUtil;
import com.ibm.rcp.search.ui.IAdvancedSearchIndexingHandler;
import com.ibm.rcp.search.ui.actions.SearchQueryAction;

import lotus.domino.Database;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;

import org.eclipse.jface.action.IAction;

public class AdvancedSearchIndexingHandler implements IAdvancedSearchIndexingHandler {
	
	/**
	 * Shared by all instances; cleared after a NotesException so that getSessionObject builds a
	 * new one.
	 */
	public static Session session = null;

	public boolean isDBIndexed(boolean isPerspectiveView, String destmdId, IAction act) {

		// Find the database behind the perspective or the current search
		// action and report whether it is full-text indexed.

		String url = null;

		if (isPerspectiveView) {
			url = AppUtil.getDBUrlFromPerspectiveID(destmdId);
		} else {
			if (act != null) {
				if (act instanceof SearchQueryAction) {
					SearchQueryAction myaction = (SearchQueryAction) act;
					url = myaction.getCurrentURL();
				}
			}
		}

		// Drop the last path segment of the URL.

		if (url != null) {
			if (url.length() > 0)			{
				// Example: "a/b/c" becomes "a/b".
				url = url.substring(0, url.lastIndexOf('/'));
			}
		}

		// Notes calls need an initialised thread; the finally block terminates it on every path.
		NotesThread.sinitThread();

		Database db = null;
		try {
			session = getSessionObject();
			if (session != null && url != null) {
				db = (Database) session.resolve(url);
				if (db != null)
					return db.isFTIndexed();
			}
		} catch (NotesException ne) {
			// Discard the session, get a fresh one and retry once.
			System.out.println("Something wrong with the Notes Session object..");
			ne.printStackTrace();
			session = null;
			session = getSessionObject();
			try {
				if (session != null && url != null) {
					db = (Database) session.resolve(url);
					if (db != null)
						return db.isFTIndexed();
				}
			} catch (NotesException ne1) {
				ne1.printStackTrace();
			}
			
		} finally {
			NotesThread.stermThread();
		}

		// No URL, no session, no database, or a failed retry all count as indexed.
		return true;

	}
	
	/**
	 * Returns the cached session or creates one; if creation fails, the session stays null.
	 */
	public Session getSessionObject(){
		if( session != null)
			return session;
		else {
			try {
				session = NotesFactory.createSession();
			} catch( NotesException ne) {
				ne.printStackTrace();
			}
		}
		return session;
	}

}
