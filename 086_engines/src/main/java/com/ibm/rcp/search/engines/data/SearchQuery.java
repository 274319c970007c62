package com.ibm.rcp.search.engines.data;

import com.ibm.siapi.search.Query;
import com.ibm.siapi.search.SearchState;

import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

/**
 * Query implementation that holds the search text, the requested result range and the engine
 * options. Only some of the fields take part in equals.
 */
public class SearchQuery implements Query {

	private static final long serialVersionUID = -7706330977645051259L;
	public static final String SCOPE_NAME = "SCOPE_NAME"; //$NON-NLS-1$
	public static final String SCOPE_ENGINEID = "SCOPE_ENGINEID"; //$NON-NLS-1$
	
	protected String text;
	protected String location;
	protected int num;
	protected int first;
	protected String id;
	protected Properties properties;
	protected String language;
	protected String acl;
	protected int linguistic;
	protected int catleveldetail;
	protected String sortkey;
	protected Locale locale;
	protected int sortorder;
	protected int sortpool;
	protected SearchState state;
	protected String[] fields;
	protected int expansion;
	protected boolean attribute;
	protected boolean predefined;
	protected boolean collapse;
	protected boolean spell;
	private Set<Integer> returnedAttributes = new HashSet<Integer>();
	

/**
 * Text and result count come from any Query. The other settings are copied only when the source is
 * a SearchQuery; otherwise they keep the two-argument constructor's defaults.
 */
public SearchQuery(Query query) {
		
		this(query.getText(), query.getNumRequestedResults());
		if (query instanceof SearchQuery)
			copy(this,(SearchQuery)query);
}

public SearchQuery(String text) {
  
	// Asks for 30 results by default.
	this(text, 30);
}

/**
 * Every option starts unset: null strings, zero modes and false flags. The property set starts
 * empty rather than null, and copy also always leaves one in place, so the property accessors need
 * no null check.
 */
public SearchQuery(String text, int num) {

	this.text = text;
	this.location = null;
  this.num = num;
  this.first = 0;
  this.language = null;
	this.id = null;
  this.properties = new Properties();
  this.acl = null;
  this.catleveldetail = 0;
  this.linguistic = 0;
  this.sortkey = null;
  this.sortorder = 0;
  this.sortpool = 0;
  this.state = null;
  this.fields = null;
  this.expansion = 0;
  this.attribute = false;
  this.predefined = false;
  this.collapse = false;
  this.spell = false;
}

public String getText() {

  return this.text;
}

/**
 * Changes the query search text.
 * 
 * @param text
 *          query text
 */
public void setText(String text) {

  this.text = text;
}


/**
 * Returns the value of the location identifier for the query location, or
 * <code>null</code> if there is none.
 * 
 * @return Returns the location identifier, or <code>null</code> if the caller
 *         has not set it.
 */
public String getLocationId() {

	// Alias of getLocationID; both read the same field.
	return getLocationID();
}

/**
 * Returns the value of the location identifier for the query location, or
 * <code>null</code> if there is none.
 * 
 * @return Returns the location identifier, or <code>null</code> if the caller
 *         has not set it.
 */
public String getLocationID() {

	return this.location;
}


/**
 * Changes the query search location identifier.
 * 
 * @param locationID
 *          location identifier
 */
public void setLocationId(String locationID) {

	// Alias of setLocationID; both write the same field.
	setLocationID(locationID);
}

/**
 * Changes the query search location identifier.
 * 
 * @param locationID
 *          location identifier
 */
public void setLocationID(String locationID) {

	this.location = locationID;
}

/**
 * Returns the number of requested results.
 * 
 * @return Returns the number of requested results.
 */
public int getNumRequestedResults() {

  return this.num;
}

/**
 * Returns the requested result range start.
 * 
 * @return Returns the requested result range start.
 */
public int getFirstRequestedResult() {

  return this.first;
}

/**
 * Arguments are the start index, then the count. For example (30, 30) asks for results 30 through
 * 59, counting from 0.
 */
public void setRequestedResultRange(int first, int num)
{
	this.num = num;
  this.first = first;

}

/**
 * Returns query properties. The query properties are defined by callers.
 * 
 * @return The query properties. If not defined by the caller,
 *         an empty Properties is returned.
 */
public Properties getProperties() {

  // Returns the live property set, so changes made through it change this query.
  return properties;
}

/**
 * Returns a property value.
 * 
 * @param name property name
 * @return property value, or <code>null</code> if the property has not been set.
 */
public String getProperty(String name) {
	
	return properties.getProperty(name);
}

/**
 * Set a query property. 
 * @param name property name
 * @param value property value
 */
public void setProperty(String name, String value) {
	
	properties.setProperty(name, value);
}

/**
 * Returns the value of the sort key (upon which to sort the results), or
 * <code>null</code> if there is none.
 * 
 * @return Returns the sort key, or <code>null</code> if there is none.
 */
public String getSortKey() {

  return this.sortkey;
}

/**
 * Changes the query sort key.
 * 
 * @param sortkey
 *          sort key
 */
public void setSortKey(String sortkey) {

  this.sortkey = sortkey;
}

/**
 * Returns the value of the sort order on the sort key.
 * 
 * @return Returns the sort option.
 */
public int getSortOrder() {

  return this.sortorder;
}

/**
 * Changes the sort order on the sort key.
 * 
 * @param order sort order
 */
public void setSortOrder(int order) {

  this.sortorder = order;
}


/**
 * Getting query text.
 * 
 * @return search query text for the search engines
 */
public String toString() {

	return getText();
}

/**
 * Changes query language for this search query.
 * 
 * @param language
 *          language of the query
 */
public void setQueryLanguage(String language) {

  this.language = language;
}

/**
 * returns query language for this search query
 */
public String getQueryLanguage() {

  return this.language;
}

/**
 * Gets the identifier associated with this query.
 */
public String getQueryID() {

	return this.id;
}

/**
 * Changes the query identifier.
 * 
 * @param id
 *          query id
 */
public void setQueryID(String id) {

	this.id = id;
}

/**
 * Gets the ACL constraints of the query.
 */
public String getACLConstraints() {

	return this.acl;
}

/**
 * Set an ACL constraints specification to a query.
 */
public void setACLConstraints(String constraints) {

	this.acl = constraints;
}

/**
 * Gets the linguistic mode of a query.
 */
public int getLinguisticMode() {

  return linguistic;
}

public void setLinguisticMode(int mode) {

	linguistic = mode;
}

/**
 * Gets the taxonomy category detail level of the query.
 */
public int getResultCategoriesDetailLevel() {

	return catleveldetail;
}

/**
 * Set the taxonomy category detail level.
 * 
 * @param catleveldetail
 */
public void setResultCategoriesDetailLevel(int catleveldetail) {

	this.catleveldetail = catleveldetail;
}
  
/**
 * Sets the key and the locale together. The one-argument setSortKey leaves the locale as it was.
 */
public void setSortKey(String sortkey, Locale locale) {

  this.sortkey = sortkey;
  this.locale = locale;
}

public Locale getSortLocale() {

  return this.locale;
}

public int getSortPoolSize() {
	
	return this.sortpool;
}

public void setSortPoolSize(int sortpool) {
	
	this.sortpool = sortpool;
}

public SearchState getSearchState() {

	return this.state;
}

public void setSearchState(SearchState state) {

	this.state = state;
}

public String[] getReturnedFields() {

	return this.fields;
}

public void resetReturnedFields() {

	this.fields = null;
}
/**
 * Stores the caller's array itself, so later changes to its elements are seen by this query.
 */
public void setReturnedFields(String[] fields) {

  this.fields = fields;
}


public int getSynonymExpansionMode() {
	
	return this.expansion;
}

public void setSynonymExpansionMode(int expansion) {

	this.expansion = expansion;
}

public boolean isAttributeReturned(int attr) {

  return this.returnedAttributes != null && this.returnedAttributes.contains(Integer.valueOf(attr));
}

public void setReturnedAttribute(int attr, boolean value) {

	if (this.returnedAttributes == null)
		this.returnedAttributes = new HashSet<Integer>();
	if (value)
		this.returnedAttributes.add(Integer.valueOf(attr));
	else
		this.returnedAttributes.remove(Integer.valueOf(attr));
	this.attribute = value;
}


public boolean isPredefinedResultsEnabled() {

	return this.predefined;
}
  
public void setPredefinedResultsEnabled(boolean predefined) {

	this.predefined = predefined;
}

public boolean isSiteCollapsingEnabled() {

	return collapse;
}

public boolean isSpellCorrectionEnabled() {

	return spell;
}

public void setSiteCollapsingEnabled(boolean enable ){

	collapse = enable;
}

public void setSpellCorrectionEnabled(boolean enable ){

	spell = enable;
}

/**
 * Overwrites query's fields with source's values. Strings, the property set, the locale and the
 * field array are duplicated. Later edits to one query's properties or field array do not reach
 * the other.
 */
protected static void copy(SearchQuery query, SearchQuery source)
{
	if (source.text != null)
		query.text = new String(source.text);
	else 
		query.text = null;
	if (source.location != null)
		query.location = new String(source.location);
	else 
		query.location = null;
  query.num = source.num;
  query.first = source.first;
  query.id = source.id;
  // A missing source property set becomes an empty one, so properties stays non-null.
  if (source.properties != null)
  	query.properties = (Properties)source.properties.clone();
  else
  	query.properties = new Properties();
  if (source.language != null)
  	query.language = new String(source.language);
  else
  	query.language = null;
  if (source.acl != null)
  	query.acl = new String(source.acl);
  else
  	query.acl = null;
  query.linguistic = source.linguistic;
  query.catleveldetail = source.catleveldetail;
  if (source.sortkey != null)
  	query.sortkey = new String(source.sortkey);
  if (source.locale != null)
  	query.locale = (Locale)source.locale.clone();
  query.sortorder = source.sortorder;
  query.sortpool = source.sortpool;
  // The search state object is shared, not duplicated, so both queries refer to the same state.
  query.state = source.state;
  if (source.fields != null)
  	query.fields = source.fields.clone();
  else
  	query.fields = null;
  query.expansion = source.expansion;
  query.attribute = source.attribute;
  if (source.returnedAttributes != null)
  	query.returnedAttributes = new HashSet<Integer>(source.returnedAttributes);
  else
  	query.returnedAttributes = null;
  query.predefined = source.predefined;
  query.collapse = source.collapse;
  query.spell = source.spell;
}

public Object clone()
{
	// Builds a fresh query and then lets copy overwrite every field from this one.
	SearchQuery query = new SearchQuery(this.text, this.num);
	copy(query, this);
	return query;
}

/**
 * Checks that 2 queries are equivalent.
 * The ACL constraints, linguistic mode, location, query id, query language,
 * category detail level, sort key, sort order, sort pool size and synonym
 * expansion mode must be the same. Text properties are considered as the same
 * when they are equal after all leading and trailing spaces are removed.
 */
public boolean equals(Object obj) {

	Boolean bRet = true;
	if (obj instanceof SearchQuery)
	{
		SearchQuery query = (SearchQuery)obj;
		
		
    // Each nullable string pair matches only when both are null or both are equal.
    if (this.getACLConstraints() == null && query.getACLConstraints() != null ||
        this.getACLConstraints() != null && query.getACLConstraints() == null ||
        this.getACLConstraints() != null && query.getACLConstraints() != null && 
        ! this.getACLConstraints().equals(query.getACLConstraints()))
      return false;
    
    if ( this.getLinguisticMode() != query.getLinguisticMode())
    	return false;
    
    if (this.getLocationID() == null && query.getLocationID() != null ||
    		this.getLocationID() != null && query.getLocationID() == null ||
    		this.getLocationID() != null && query.getLocationID() != null && 
    		!this.getLocationID().equals(query.getLocationID()))
    	return false;
      
    
    if (this.getQueryID() == null && query.getQueryID() != null ||
    		this.getQueryID() != null && query.getQueryID() == null ||
    		this.getQueryID() != null && query.getQueryID() != null &&   		
    		!this.getQueryID().equals(query.getQueryID()))
    	return false;
    
    if (this.getQueryLanguage() == null && query.getQueryLanguage() != null ||
    		this.getQueryLanguage() != null && query.getQueryLanguage() == null ||
    		this.getQueryLanguage() != null && query.getQueryLanguage() != null &&
    		!this.getQueryLanguage().equals(query.getQueryLanguage()))
    	return false;
    
    if (this.getResultCategoriesDetailLevel() != query.getResultCategoriesDetailLevel())
    	return false;
    
    if (this.getSortKey() == null && query.getSortKey() != null || 
				this.getSortKey() != null && query.getSortKey() == null ||
				this.getSortKey() != null && query.getSortKey() != null &&
				!this.getSortKey().equals(query.getSortKey()))
			return false;
    if(this.getSortOrder() != query.getSortOrder())
    	return false;
    if(this.getSortPoolSize() != query.getSortPoolSize())
    	return false;
    if(this.getSynonymExpansionMode() != query.getSynonymExpansionMode())
    	return false;
    // Text is compared after trimming, so "  mail " equals "mail"; case still matters. Properties,
    // returned fields, the boolean flags, the search state, the sort locale and the result range
    // are never compared.
    if(this.getText() == null && query.getText() != null ||
    		this.getText() != null && query.getText() == null ||
    		this.getText() != null && query.getText() != null &&
    		!this.getText().trim().equals(query.getText().trim()))
    	return false;
    
	}
	else{
		// SearchQuery extends Object directly, so any other argument gets identity comparison.
		bRet =  super.equals(obj); 
	}
	return bRet;
}

/**
 * Uses only the values that equals compares, with the text trimmed.
 */
public int hashCode() {

	int h = 17;
	h = 31 * h + hashOf(getACLConstraints());
	h = 31 * h + getLinguisticMode();
	h = 31 * h + hashOf(getLocationID());
	h = 31 * h + hashOf(getQueryID());
	h = 31 * h + hashOf(getQueryLanguage());
	h = 31 * h + getResultCategoriesDetailLevel();
	h = 31 * h + hashOf(getSortKey());
	h = 31 * h + getSortOrder();
	h = 31 * h + getSortPoolSize();
	h = 31 * h + getSynonymExpansionMode();
	h = 31 * h + (getText() == null ? 0 : getText().trim().hashCode());
	return h;
}

private static int hashOf(Object value) {

	return value == null ? 0 : value.hashCode();
}

}
