package com.ibm.rcp.search.engines.data;

/**
 * 
 * SearchSortOption is a POJO that describes a sort option for a search engine.
 * 
 */
public class SearchSortOption {
	
	public static final String SORT_KEY_DATE ="date"; 
	public static final String SORT_KEY_RELEVANCE ="relevance";
	public static final String SORT_KEY_NONE ="none";
	
  /**
   * The sort order is a sign: -1 for descending and 1 for ascending.
   */
  public static final int SORT_ORDER_DESCENDING = -1;
	public static final int SORT_ORDER_ASCENDING = 1;
	
	private int sortOrder;
	private String label;
	private String id;
	private boolean def;
	/**
	 * An opaque value kept for the caller; this class only stores and returns it.
	 */
	private Object data;
	
	/**
	 * Constructor.
	 * 
	 * @param id sort option key id
	 * @param label user visible label localized in the user language
	 * @param def true if it is the default.
	 */
	public SearchSortOption( String id , String label, boolean def)
	{
		this.label = label;
		this.def = def;
		this.id = id;	
		// A new option sorts descending until setSortOrder is called.
		sortOrder = SORT_ORDER_DESCENDING;
	}

	/**
	 * Gets the default sort order when the sort option is chosen for this option.
	 * return the default sort order, SORT_ORDER_ASCENDING or SORT_ORDER_DESCENDING.
	 */
	public int getSortOrder() {
		return sortOrder;
	}

	/**
	 * Sets the default sort order when the sort option is chosen for this option. 
	 * @param sortOrder the default sort order, SORT_ORDER_ASCENDING or SORT_ORDER_DESCENDING.
	 */
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	/**
	 * Gets the data associated with this object
	 * 
	 * @return data object associated witht this sort option.
	 */
	public Object getData() {
		return data;
	}

	/**
	 * Sets the data associated with this object
	 * 
	 * @param data object
	 */
	public void setData(Object data) {
		this.data = data;
	}
	
	/**
	 * Answers if this option is the default or not.
	 * 
	 * @return true if it is the default, false otherwise.
	 */
	public boolean isDefault()
	{
		return def;
	}
	
	/**
	 * Gets user visible label for this option.
	 * 
	 * @return the user visible label
	 */
	public String getLabel()
	{
		return this.label;
	}
	
	/**
	 * Gets the option id
	 * 
	 * @return the option id
	 */
	public String getId()
	{
		return this.id;
	}

}
