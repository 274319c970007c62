package com.ibm.rcp.jface.viewers;

/**
 * Encapsulates a PagedContent and a particular found position within 
 * that PageContent.
 * 
 *
 */
public class FindPagedContent {
	// This is return from a Find function in IPagedContentProvider
	// It represents the page and location in that page where the find
	// was was succesful.
	
	// The found object
	private Object _foundObject;
	
	// The offset of _foundObject
	private int _foundOffset;
	
	//The PageContent that contains the found object
	private PagedContent _page;

	// not used
	private FindPagedContent(){
		_foundObject = null;
		_foundOffset = 0;
		_page = null;
	}


	/**
	 * Ctor.
	 * 
	 * @param content  the PagedContent where the found object is.
	 * @param foundObject  the object found.
	 * @param foundOffset  the index relative to the 
	 * 			whole set of items in the table.
	 */
	public FindPagedContent(PagedContent content, Object foundObject, int foundOffset) {
		super();
		// The three values are stored as given. Nothing checks that foundObject is in the page's
		// objects or that foundOffset falls within the page.
		this._page = content;
		this._foundObject = foundObject;
		this._foundOffset = foundOffset;
	}

	public Object getFoundObject() {
		return _foundObject;
	}

	public void setFoundObject(Object foundObject) {
		this._foundObject = foundObject;
	}

	public PagedContent getPagedContent() {
		return _page;
	}

	public void setPagedContent(PagedContent content) {
		this._page = content;
	}


	public int getFoundOffset() {
		return _foundOffset;
	}


	public void setFoundOffset(int foundOffset) {
		this._foundOffset = foundOffset;
	}	

}
