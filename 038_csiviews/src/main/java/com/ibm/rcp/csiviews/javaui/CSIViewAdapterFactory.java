package com.ibm.rcp.csiviews.javaui;

import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.notes.java.ui.views.NotesUIView;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;

import java.util.HashMap;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Adapts a CSIViewPart to NotesUIView, handing out one cached NotesPimUIView per runtime folder.
 */
@SuppressWarnings("unchecked")
public class CSIViewAdapterFactory implements IAdapterFactory {

	/**
	 * Keyed by lower-cased bookmark URL plus folder unique id; read and written only while holding
	 * MUTEX.
	 */
	private HashMap<String, NotesPimUIView> map = new HashMap<String, NotesPimUIView>();
	private Object MUTEX = new Object();

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.runtime.IAdapterFactory#getAdapter(java.lang.Object,
	 * java.lang.Class)
	 */
	public Object getAdapter(Object adaptableObject, Class adapterType) {

		NotesPimUIView peUiew = null;

		if (adapterType.equals(NotesUIView.class)) {

			synchronized (this.MUTEX) {
				
				// Any adaptable that is not a CSIViewPart throws ClassCastException here.
				CSIViewPart part = (CSIViewPart) adaptableObject;

				IDocumentStoreKey key = getDocumentStoreKey(part);
				
				if(key == null) {
					// this view part does not contain a Notes document store
					return null;
				}
				
				// there may be more than one view part open with the same notes view
				// choose this hashkey so that we will only get the same adapter
				
				String folderKey = part.getRuntimeFolder().getBookmarkUrl()
						.toLowerCase()
						+ part.getRuntimeFolder().getUniqueId();
				
				peUiew = map.get(folderKey);

				if (peUiew == null) {
					
					peUiew = new NotesPimUIView(part, key);
					map.put(folderKey, peUiew);

					// The listener is attached only when an adapter is first created, so a folder
					// change evicts it and the next request builds a fresh one.
					final String finKey = folderKey;
					part.addFolderChangeListener(new Listener() {

						// we need to make sure we don't get in a dead lock
						// so access to the map must be in the same synchro
						// block of the adapter actor
						public void handleEvent(Event event) {
							
							synchronized(MUTEX) {
								map.remove(finKey);
							}
						}
					});
				}

			}

		}

		// Stays null for any adapter type other than NotesUIView.
		return peUiew;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapterList()
	 */
	public Class[] getAdapterList() {
		return new Class[] { NotesUIView.class };
	}

	// /////////////////////////////////////////////////////////////////////////
	// Private methods
	// /////////////////////////////////////////////////////////////////////////

	private IDocumentStoreKey getDocumentStoreKey(CSIViewPart part) {

		// Null unless the doc store URL starts with "notes:" ignoring case, the key's class name
		// contains "notes", and its unique id is non-empty.
		String url = part.getDocStoreUrl();
		if (url == null ) {
			return null;
		}
		url = url.toLowerCase();
		if (url.startsWith("notes:") == false) {
			return null;
		}

		IDocumentStoreKey key = part.getDocumentStoreKey();
		
		if (key == null) {
			return null;
		}
		
		String className = key.getClass().getName().toLowerCase();
		if(className.indexOf("notes") < 0) {
			return null;
		}
		
		String uniqueID = key.getUniqueId();
		if (uniqueID == null || uniqueID.length() == 0) {
			return null;
		}

		return key;
	}

}
