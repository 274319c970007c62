package com.ibm.rcp.search.ui.realtime;

import com.ibm.rcp.realtime.livenames.ExtendedStatusProvider;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameSelection;
import com.ibm.siapi.search.Result;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.swt.graphics.Image;

/**
 * An adapter factory that is able to generate @see LiveName
 * and @see LiveNameSelection objects from SIAPI Result objects.
 * 
 * 
 */
public class LiveNameFactory implements IAdapterFactory {

	/**
	 * "Live name" search using an author of a SIAPI search result.
	 * 
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapter(java.lang.Object, java.lang.Class)
	 */
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		// A null result, a missing author or an author that is blank after trimming yields no
		// adapter for either requested type.
		final Result result = (Result) adaptableObject;
		if (result == null)
			return null;
    String author = result.getAuthor();
    if (author == null)
      return null;
    // Trimming makes a whitespace-only author count as absent, e.g. "  " becomes "" and returns
    // null.
    author = author.trim();
    if (author.length() == 0)
      return null;
		// One LiveName backs both adapter types; the selection below only wraps it.
		final LiveName liveName = new SearchLiveName(author);
		if (adapterType == LiveName.class)
			return liveName;
		if (adapterType == LiveNameSelection.class)
			return new LiveNameSelection() {
				public LiveName getLiveName() {
					return liveName;
				}

				// The wrapping selection adapts to LiveName only; every other type gets null.
				public Object getAdapter(Class adapterType) {
					if (adapterType == LiveName.class)
						return liveName;
					return null;
				}
			};
		// Types other than LiveName and LiveNameSelection get no adapter.
		return null;
	}

	/**
	 * Real-time "live name" search.
	 *  
	 */
	public class SearchLiveName implements LiveName {

		/**
		 * The author string serves as id, contact id, name and display name. There is no
		 * community, status text or image, the status is always 0, and an extended status provider
		 * is never kept.
		 */
		String author;

		/**
		 * Constructs a new "live name" including the author.
		 *  
		 */
		public SearchLiveName(String author) {
			this.author = author;
		}

		/**
		 * @see com.ibm.rcp.realtime.livenames.LiveName#getContactId()
		 */
		public String getContactId() {
			return author;
		}

		/**
		 * @see com.ibm.rcp.realtime.livenames.LiveName#getId()
		 */
		public String getId() {
			return author;
		}

		/**
		 * @see com.ibm.rcp.realtime.livenames.LiveName#getDisplayName()
		 */
		public String getDisplayName() {
			return author;
		}

		/**
		 * @see com.ibm.rcp.realtime.livenames.LiveName#getName()
		 */
		public String getName() {
			return author;
		}

		/**
		 * @see com.ibm.rcp.realtime.livenames.LiveName#getCommunityId()
		 */
		public String getCommunityId() {
			return null;
		}

		/**
		 * @see com.ibm.rcp.realtime.livenames.LiveName#getStatusImage()
		 */
    public Image getStatusImage() {
			return null;
		}

		/**
		 * @see com.ibm.rcp.realtime.livenames.LiveName#getStatus()
		 */
		public int getStatus() {
			return 0;
		}

		/**
		 * @see com.ibm.rcp.realtime.livenames.LiveName#getExtendedStatusProvider()
		 */
		public ExtendedStatusProvider getExtendedStatusProvider() {
			return null;
		}

		/**
		 * @see com.ibm.rcp.realtime.livenames.LiveName#setExtendedStatusProvider(com.ibm.rcp.realtime.livenames.ExtendedStatusProvider)
		 */
		public void setExtendedStatusProvider(
			ExtendedStatusProvider extendedStatusProvider) {
		}

		/**
		 * @see com.ibm.rcp.realtime.livenames.LiveName#getStatusMessage()
		 */
		public String getStatusMessage() {
			return null;
		}

		/**
		 * @see com.ibm.rcp.realtime.livenames.LiveName#getStatusText()
		 */
		public String getStatusText() {
			return null;
		}
	}

	/**
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapterList()
	 */
	public Class[] getAdapterList() {
		// This list must name the same types getAdapter answers for.
		return new Class[]{LiveNameSelection.class, LiveName.class};
	}

}
