package com.ibm.rcp.search.engines.results;

import com.ibm.siapi.common.NameValuePair;
import com.ibm.siapi.search.Result;
import com.ibm.siapi.search.ResultCategory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * This is a primary class that represents a result for the search engines.
 * <p>
 * It defines the constants for the various concept 
 * type strings used in setDocumentType.
 * 
 */
public class SearchResult implements Result, Cloneable
{
	private static final long serialVersionUID = 8967068194422487375L;

	/**
   * Property type that represents web base concept
   */
  public static final String TYPE_WEB =             "concept.web"; //$NON-NLS-1$

  /**
   * Property type that represents mail base concept
   */
  public static final String TYPE_MAIL =             "concept.mail"; //$NON-NLS-1$

  /**
   * Property type that represents chat message base concept
   */
  public static final String TYPE_CHAT =             "concept.chat"; //$NON-NLS-1$

  /**
   * Property type that represents contact base concept
   */
  public static final String TYPE_CONTACT =             "concept.contact"; //$NON-NLS-1$
  
  /**
   * Property type that represents calendar base concept
   */
  public static final String TYPE_CALENDAR =             "concept.calendar"; //$NON-NLS-1$
  
  /**
   * Property type that represents task base concept
   */
  public static final String TYPE_TASK =                "concept.task"; //$NON-NLS-1$
  
  /**
   * Property type that represents notes base concept
   */
  public static final String TYPE_NOTES =                "concept.notes"; //$NON-NLS-1$
  
  /**
   * Property type that represents journal base concept
   */
  public static final String TYPE_JOURNAL =               "concept.journal"; //$NON-NLS-1$
  
  /**
   * Property type that represents the history concept.
   */
  public static final String TYPE_HISTORY = "concept.history"; //$NON-NLS-1$
  
  /**
   * Property type that represents the item as a File in a generic sense
   */
  public static final String TYPE_FILE_STARTSWITH ="file."; //$NON-NLS-1$
  
  /**
   * Property type that represents the item as a File in a generic sense
   */
  public static final String TYPE_FILE_GENERIC =                "file.generic"; //$NON-NLS-1$
  
  /**
   * Property type that represents the item as a folder
   */
  public static final String TYPE_FILE_FOLDER =                 "file.folder"; //$NON-NLS-1$
  
  /**
   * Property type that represents the item as an application
   */
  public static final String TYPE_FILE_APPLICATION =            "file.application"; //$NON-NLS-1$
  
  /**
   * Property type that represents the item as a word processing document
   */
  public static final String TYPE_FILE_WORDPROCESSOR =          "file.wordprocessor"; //$NON-NLS-1$
  
  /**
   * Property type that represents the item as a spreadsheet document
   */
  public static final String TYPE_FILE_SPREADSHEET =            "file.spreadsheet"; //$NON-NLS-1$
  
  /**
   * Property type that represents the item as a presentation document
   */
  public static final String TYPE_FILE_PRESENTATION =           "file.presentation"; //$NON-NLS-1$
  
  /**
   * Property type that represents the item as an Microsoft Word document
   */
  public static final String TYPE_FILE_WORD =                   "file.word"; //$NON-NLS-1$
  
  /**
   * Property type that represents the item as an HTML document
   */
  public static final String TYPE_FILE_HTML =                   "file.html"; //$NON-NLS-1$

  /**
   * Property type that represents the item as a Adobe PDF document
   */
  public static final String TYPE_FILE_PDF =                    "file.pdf"; //$NON-NLS-1$
  
  /**
   * Property type that represents the item as a Microsoft PPT document
   */
  public static final String TYPE_FILE_PPT =                    "file.ppt"; //$NON-NLS-1$
  
  /**
   * Property type that represents the item as a Text document
   */
  public static final String TYPE_FILE_TXT =                    "file.txt"; //$NON-NLS-1$
  
  /**
   * Property type that represents the item as a Microsoft Excel document
   */
  public static final String TYPE_FILE_EXCEL =                  "file.xls"; //$NON-NLS-1$

  /**
   * Property name that represents the URL of the cached database entry
   */
  public static final String CACHE_URL =                        "CACHE_URL"; //$NON-NLS-1$
  
  /**
   * Property name that stores the Query object from which the result was calculated.
   */
  public static final String QUERY_OBJECT =                     "QUERY_OBJECT"; //$NON-NLS-1$
  
  /**
   * Property name that stores the text property from which the result was calculated.
   */
  public static final String QUERY_TEXT =                       "QUERY_TEXT"; //$NON-NLS-1$
  
  /**
   * 
   * Constructor.
   * 
   * @param result
   * 											
   */
  public SearchResult(Result result)
  {
  	// Copies only the type, title, description, URI, author and date. Score, id, source, language,
  	// fields, properties and flags keep their defaults. Strings are duplicated and the date is
  	// cloned, so later changes to the source's Date do not reach this result.
  	String tmp = result.getDocumentType();
  	if (tmp != null)
  		_type = new String(tmp);
  	tmp = result.getTitle();
  	if (tmp != null)
  		_title = new String(tmp);
  	tmp = result.getDescription();
  	if (tmp != null)
  		_description = new String(tmp);
  	tmp = result.getDocumentURI();
  	if (tmp != null)
  		_uri = new String(tmp);
  	tmp = result.getAuthor();
  	if (tmp != null)
  		_author = new String(tmp);
  	Date tmpDate = result.getDate();
  	if (tmpDate != null)
  		_lastMod = (Date)tmpDate.clone();
  	
  }
  /**
   * 
   * Constructor.
   * 
   * @param type
   *            type of concept
   * @param title
   *            title string
   * @param description
   *            description of the object
   * @param uri
   *            location of the object
   * @param date
   *            when the object was last modified
   * @param author
   *            String containing the author or creator of the object
   */
  public SearchResult(String type, String title, String description,
          String uri, Date date, String author)
  {
    // Stores the arguments as given; the Date object stays shared with the caller.
    _title = title;
    _description = description;
    _uri = uri;
    _lastMod = date;
    _type = type;
    _author = author;
  }
  
  public Object clone() throws CloneNotSupportedException
  {
  	// Object.clone copies every field by reference, since this class is Cloneable. Only the date
  	// is then replaced with a fresh Date, so changing the time on one result does not change the
  	// other.
  	SearchResult obj = (SearchResult)super.clone();
  	if (obj.getDate() != null)
  		obj.setDate(new Date(obj.getDate().getTime()));
		
		return obj;
  }
  
  /**
   * Set the title string
   */
  public void setTitle(String title)
  {
    _title = title;
  }
  
  /**
   * Get the title string.
   */
  public String getTitle()
  {
    return _title;
  }
  
  /**
   * Set the document uri
   */
  public void setDocumentURI(String uri)
  {
    _uri = uri;
  }
  
  /**
   * Get the document uri
   */
  public String getDocumentURI()
  {
    return _uri;
  }
  
  /**
   * Set the concept type
   */
  public void setDocumentType(String type)
  {
    _type = type;
  }
  
  /**
   * Get the concept type
   */
  public String getDocumentType()
  {
    return _type;
  }
  
  /**
   * Set the document date
   */
  public void setDate(Date date)
  {
    // Stores the caller's Date without copying it.
    _lastMod = date;
  }
  
  /**
   * Get the document date
   */
  public Date getDate()
  {
    return _lastMod;
  }
  
  /**
   * Set the document description
   */
  public void setDescription(String description)
  {
    _description = description;
  }
  
  /**
   * Get document description
   */
  public String getDescription()
  {
    return _description;
  }
  
  /**
   * Set the document's author or creator
   */
  public void setAuthor(String author)
  {
    _author = author;
  }
  
  /**
   * Get the document's author
   */
  public String getAuthor()
  {
    return _author;
  }
  
  /**
   * return the value of the property.
   * 
   * @param name
   *            name of the property
   */
  public String getProperty(String name)
  {
    // Properties.getProperty returns null both for a missing name and for a value that is not a
    // String.
    return _prop.getProperty(name);
  }
  
  /**
   * return all the properties
   */
  public Properties getProperties()
  {
    // Returns the live property set. It is created with the result and never reassigned, so it is
    // never null.
    return _prop;
  }
  
  /**
   * Set a property with to a value
   * 
   * @param name
   *            name of the property
   * @param value
   */
  public void setProperty(String name, String value)
  {
    _prop.setProperty(name, value);
  }
  
  /**
   * Indicates whether or not this is a helper result.
   * 
   * @return <code>true</code> if it is a helper result
   * <code>false</code> otherwise
   */
  public boolean isHelperResult() {
  	return _helperResult;
  }
  
  /**
   * Sets a helper result indicator.
   * @param helperResult
   */
  public void setHelperResult(boolean helperResult) {
  	this._helperResult = helperResult;
  }
  
  /**
   * Set document source string, used for identifying the original indexed source
   */
  public void setDocumentSource(String source)
  {
    _source = source;
  }
  
  /**
   * Set the matching score
   */
  public void setScore(double score)
  {
    _score = score;
  }
  
  /**
   * Set the language the document is entered in
   */
  public void setLanguage(String language)
  {
    _lang = language;
  }
  
  /**
   * Set the unique identifier for this document
   */
  public void setDocumentId(String id)
  {
    _id = id;
  }
  
  /**
   * Add new fields to the document
   */
  public void addField(String name, String[] values)
  {
  	// Appends to any values already stored under the name: adding {"a"} and then {"b", "c"} gives
  	// a, b, c. A null array changes nothing. An empty array adds nothing for a new name, so no
  	// collection stored in _fields is ever empty.
  	Collection coll = null;
    if (values != null) {
      coll = (Collection) _fields.get(name);
      for (int i = 0; i < values.length; i++) {
        if (coll == null) coll = new ArrayList();
        coll.add(values[i]);
      }
    }
    if (coll != null)
    	_fields.put(name, coll);    
  }
  
  /**
   * get the unique identifier for this document
   */
  public String getDocumentID()
  {
    return _id;
  }
  
  /**
   * Get the value of the field given the field name
   */
  public String[] getFields(String fieldName)
  {
  	// Returns a new array each call, or null when the name has no values.
  	String[] tmp = null;
    if (_fields != null) {
      Collection coll = (Collection) _fields.get(fieldName);
      if (coll != null)
      	tmp = (String[]) coll.toArray(new String[coll.size()]);
    }
    return tmp;
  }

  /**
   * get the all additional fields from the document
   */
  public NameValuePair[] getFields()
  {
    // Flattens all fields into one pair per value: a name holding {"x", "y"} yields two pairs.
    // Pair order follows HashMap iteration, so it is not guaranteed. With no values at all it
    // returns null rather than an empty array.
    NameValuePair[] tmp = null;
    ArrayList returnNVPArray = new ArrayList();

    if (_fields != null) {
			String[] fields;
      for (Iterator it = _fields.keySet().iterator(); it.hasNext();) {
        String key = (String) it.next();
        fields = getFields(key);
        // fields is non-null here, because addField only stores collections that hold at least one
        // value.
        for (int i=0; i< fields.length; i++)
        returnNVPArray.add(new MyNameValuePair(key, fields[i]));
      }
      if (returnNVPArray.size() > 0)
        tmp = (NameValuePair[]) returnNVPArray.toArray(
        		new NameValuePair[returnNVPArray.size()]);
        
      return tmp;
    }
    return tmp;
  }
  
  /**
   * Inner, not static, so each pair keeps a reference to its enclosing SearchResult.
   */
  class MyNameValuePair implements NameValuePair {
  	
		private static final long serialVersionUID = 1976583595075266661L;
		private String _name = null;
  	private String _value = null;

  	protected MyNameValuePair(String name , String value)
  	{
  		_name = name;
  		_value = value;
  	}
  	
		/**
		 * Get the name string.
		 */
		public String getName() {
			return _name;
		}

		/**
		 * Get the value string.
		 */
		public String getValue() {
			return _value;
		}
  	
  }
  
  /**
   * get the matching score
   */
  public double getScore()
  {
    return _score;
  }
  
  /**
   *  get the taxonomy category of the document
   */
  public ResultCategory[] getCategories() {
  	return null;
  }
  
  /**
   * Get the document source string, used for identifying the original indexed source
   */
  public String getDocumentSource()
  {
    return _source;
  }
  
  /**
   * Get the language the document is entered in
   */
  public String getLanguage()
  {
    return _lang;
  }
  
  /**
   * Return true if it is the first result of one site.
   * This is a use case based on the use of the collapsing mechanism.
   * @return true, if it is the first result of one site, false otherwise.
   */
  public boolean isFirstOfASite() {
  	return _first;
  }
  
  /**
   * Mark this result to be the first of a unique site.
   * This is a use case based on the use of the collapsing mechanism.
   * @param first true if this is the first result of its site.
   */
  public void setFirstOfASite(boolean first) {
  	_first = first;
  }
  
  /**
   * Gets the collection id where the result comes from. 
   * It can be null in the case the result does not come from any collections.
   * @return the collection id where the result comes from.
   */
	public String getCollectionID() {
		return _collection;
	}

	/**
	 * @param collection The collection id to set.
	 */
	public void setCollectionID(String collection) {
		_collection = collection;
	}
  
  private String    _title = null;
  private Date      _lastMod = null;
  private String    _description = null;
  private String    _author = null;
  private String    _source = null;
  private String    _uri = null;
  private String    _id = null;
  private String    _type = null;
  private double    _score = 0.0;
  private String    _lang = null;
  /**
   * Maps each field name to a Collection of its String values. Like _prop, it is created with the
   * object and never reassigned.
   */
  private Map       _fields = new HashMap();
  private Properties _prop = new Properties();
  /**
   * Set by callers that collapse results by site; nothing in this class reads it.
   */
  private boolean _first = false;
  private String _collection = null;
  private boolean _helperResult = false;
  
  /**
   *  Returns the document type based on the document's file path
   */
  public static String getTypeFromPath(String uri)
  {
    String type = null;
    // uri must not be null. Matching ignores case, because the path is lowercased first.
    String tmp = uri.toLowerCase();
    
    if (tmp.startsWith("notes://")) //$NON-NLS-1$
    {
    	type = TYPE_NOTES; 
    }
    else if (tmp.endsWith(".nsf")) //$NON-NLS-1$
    {
    	type = TYPE_NOTES; 
    }
    else if (tmp.startsWith("http://")) //$NON-NLS-1$
    {
    	type =  TYPE_WEB; 
    }
    else if (tmp.startsWith("https://")) //$NON-NLS-1$
    {
    	type =  TYPE_WEB; 
    }
    else if (tmp.startsWith("www.")) //$NON-NLS-1$
    {
    	type =  TYPE_WEB; 
    }
    else if (tmp.endsWith(".html")) //$NON-NLS-1$
    {
    	type =  TYPE_WEB; 
    }
    else if (tmp.endsWith(".htm")) //$NON-NLS-1$
    {
    	type =  TYPE_WEB; 
    }
    else if (tmp.endsWith(".doc") || tmp.endsWith(".rtf")) //$NON-NLS-1$ //$NON-NLS-2$
    {
    	type =  TYPE_FILE_WORDPROCESSOR; 
    }
    else if (tmp.endsWith(".ppt"))//$NON-NLS-1$
    { 
    	type =  TYPE_FILE_PRESENTATION; 
    }
    else if (tmp.endsWith(".xls"))//$NON-NLS-1$
    { 
    	type =  TYPE_FILE_SPREADSHEET; 
    }
 
    // Null for any path not matched above, including .pdf, .txt and folder paths.
    return type;
  }
}
