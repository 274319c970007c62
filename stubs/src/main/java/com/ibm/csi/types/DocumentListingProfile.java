// Stand-in for com.ibm.csi.types.DocumentListingProfile of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

import java.util.HashMap;
import java.util.Map;

import com.ibm.csi.keys.IDocumentKey;

/**
 * Asks for a number of entries from a start position, with chosen categories expanded or
 * collapsed; navigator 0 walks the entries in display order.
 */
public class DocumentListingProfile extends BaseDocumentListingProfile {

	private int _maxEntries;

	private CollectionPosition _start;

	private int _navigator;

	private final Map _expandCategories = new HashMap();

	public int getMaxEntries() {
		return _maxEntries;
	}

	public CollectionPosition getStart() {
		return _start;
	}

	public void setMaxEntries(int maxEntries) {
		_maxEntries = maxEntries;
	}

	public void setStart(CollectionPosition start) {
		_start = start;
	}

	public void setNavigator(int navigator) {
		_navigator = navigator;
	}

	public void setExpandCategory(IDocumentKey category, boolean expand) {
		_expandCategories.put(category, Boolean.valueOf(expand));
	}

	/**
	 * @return the categories to expand (true) or collapse (false), by key
	 */
	public Map getExpandCategories() {
		return _expandCategories;
	}
}
