package com.ibm.rcp.search.engines.data;

/**
 * 
 * SearchLocation is a POJO that describes a location (scope) a search engine can search in.
 * 
 */
public class SearchLocation {

	/**
	 * A location that stands for a separator between groups of locations.
	 */
	public static final SearchLocation SEPARATOR = new SearchLocation(null, null);

	private String id;
	private String label;

	/**
	 * Constructor.
	 * 
	 * @param id location id, given to the query as its location id
	 * @param label user visible label localized in the user language
	 */
	public SearchLocation(String id, String label)
	{
		this.id = id;
		this.label = label;
	}

	/**
	 * Gets the location id
	 * 
	 * @return the location id
	 */
	public String getId()
	{
		return this.id;
	}

	/**
	 * Gets user visible label for this location.
	 * 
	 * @return the user visible label
	 */
	public String getLabel()
	{
		return this.label;
	}

}
