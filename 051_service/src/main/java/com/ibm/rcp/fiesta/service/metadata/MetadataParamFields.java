package com.ibm.rcp.fiesta.service.metadata;

import com.google.common.base.Objects;

import java.util.HashSet;
import java.util.Set;

/**
 * This is a utilities class that simplifies parameters for the Metadata request.
 * The default fields are:
 * <ul>
 * <li>modulePrefs.height
 * <li>modulePrefs.width
 * <li>modulePrefs.title
 * <li>modulePrefs.description
 * <li>error
 * <li>expireTimeMs
 * <li>iframeUrls
 * <li>needsTokenRefresh
 * <li>responseTimeMs
 * </ul>
 *
 */
public class MetadataParamFields{

	/**
	 * This joins a parent name to a child field, for example "modulePrefs" + "." + "height" gives
	 * "modulePrefs.height".
	 */
	public static final String DELIMETER = "."; //$NON-NLS-1$
	
	//These are constants for the most commonly used metadata field parameter patterns.
	//The ALL_FIELDS case ALL fields includes the contents of the ALL_VIEWS, ALL_USER_PREFS and ALL_MODULE_PREFS
	public static final String ALL_FIELDS = "*"; //$NON-NLS-1$
	/**
	 * This expands to "views.*". The same pattern gives "userPrefs.*" and "modulePrefs.*".
	 */
	public static final String ALL_VIEWS = "views" + DELIMETER + ALL_FIELDS; //$NON-NLS-1$
	public static final String ALL_USER_PREFS = "userPrefs" + DELIMETER + ALL_FIELDS; //$NON-NLS-1$
	public static final String ALL_MODULE_PREFS = "modulePrefs" + DELIMETER + ALL_FIELDS; //$NON-NLS-1$
	
	/**
	 * Fields are kept in a set, so duplicates are dropped and no order is kept.
	 */
	private Set<String> fieldsList;
	
	/**
	 * Default Constructor.
	 */
	public MetadataParamFields(){
		fieldsList = new HashSet<String>();
	}
	
	/**
	 * Convenience constructor that adds fields to the <code>MetadataParam</code>
	 * object without calling addFields.
	 * @param fields the metadata fields
	 */
	public MetadataParamFields(String[] fields){
		this();
		addFields(fields);
	}
	
	/**
	 * Factory method to create a new fields list which contains ALL fields.
	 * @return fields list containing all fields
	 */
	public static MetadataParamFields createForAllFields(){
		return new MetadataParamFields(new String[]{ALL_FIELDS});
	}
	
	/**
	 * Factory method to create a new fields list which contains views.* fields.
	 * @return fields list containing all views
	 */
	public static MetadataParamFields createForViews(){
		return new MetadataParamFields(new String[]{ALL_VIEWS});
	}
	
	/**
	 * Factory method to create a new fields list which contains modulePrefs.* fields.
	 * @return fields list containing all modulePrefs
	 */
	public static MetadataParamFields createForModulePrefs(){
		return new MetadataParamFields(new String[]{ALL_MODULE_PREFS});
	}
	
	/**
	 * Factory method to create a new fields list which contains userPrefs.* fields.
	 * @return fields list containing all userPrefs
	 */
	public static MetadataParamFields createForUserPrefs(){
		return new MetadataParamFields(new String[]{ALL_USER_PREFS});
	}	
	
	/**
	 * Generates a fields list containing default fields.
	 * The default fields are:
	 * <ul>
	 * <li>modulePrefs.height
	 * <li>modulePrefs.width
	 * <li>modulePrefs.title
	 * <li>modulePrefs.description
	 * <li>error
	 * <li>expireTimeMs
	 * <li>iframeUrls
	 * <li>needsTokenRefresh
	 * <li>responseTimeMs
	 * </ul>
	 * @return fields list containing default fields.
	 */
	public static MetadataParamFields createDefault(){
		// This builds the nine default fields listed in the class comment. Callers can add to or
		// remove from the result before use.
		MetadataParamFields fieldsList = new MetadataParamFields();
		fieldsList.addField("expireTimeMs"); //$NON-NLS-1$
		fieldsList.addField("error"); //$NON-NLS-1$
		fieldsList.addField("iframeUrls"); //$NON-NLS-1$
		fieldsList.addField("needsTokenRefresh"); //$NON-NLS-1$
		fieldsList.addField("responseTimeMs"); //$NON-NLS-1$
		fieldsList.addField("modulePrefs" + DELIMETER + "height"); //$NON-NLS-1$ //$NON-NLS-2$
		fieldsList.addField("modulePrefs" + DELIMETER + "width"); //$NON-NLS-1$ //$NON-NLS-2$
		fieldsList.addField("modulePrefs" + DELIMETER +"description"); //$NON-NLS-1$ //$NON-NLS-2$
		fieldsList.addField("modulePrefs" + DELIMETER + "title"); //$NON-NLS-1$ //$NON-NLS-2$

		return fieldsList;
	}
	
	/**
	 * Adds all fields from fieldsList to this object.
	 * These are added as raw values and do not have
	 * to be URL or XML URI encoded.
	 * @param fieldsList The fieldsList to add
	 * @return <code>true</code> if at least one new field was added
	 *         <code>false</code> otherwise
	 */
	public boolean addFields(MetadataParamFields fieldsList){
		if(fieldsList != null){
			// This returns true if at least one incoming field was new. A null argument adds
			// nothing and returns false.
			return this.fieldsList.addAll(fieldsList.fieldsList);
		}
		
		return false;
	}
	
	/**
	 * Adds all fields in the fieldNames array to the fieldsList array.
	 * these are added as raw values and do not have to be URL or XML URI encoded.
	 * 
	 * @param fieldNames the metadata fieldsList to add.
	 * @return <code>true</code> all fields were newly added
	 *         <code>false</code> otherwise
	 */
	public boolean addFields(String[] fieldNames){
		if (fieldNames != null){
			// The result starts true and is ANDed. One duplicate or null entry makes it false, but
			// the other fields are still added. An empty array returns true.
			boolean retVal = true;
			for(String fieldName : fieldNames){
				retVal &= addField(fieldName);
			}
			return retVal;
		}
		return false;
	}
	
	/**
	 * Adds a field to the fieldsList array.
	 * The fields list cannot contain any duplicates. If the
	 * field is already present in the array it is not added.
	 * 
	 * This field is added as a raw value and does not have to be URL or XML URI encoded.
	 * @param fieldName the metadata field to add.
	 * @return <code>true</code> a new fields was added
	 *         <code>false</code> field wasn't added or was already in the list of fields.
	 */
	public boolean addField(String fieldName){
		if(fieldName != null){
			// null is never stored, so toArray never yields a null entry.
			return fieldsList.add(fieldName);
		}
		return false;
	}
	
	/**
	 * Removes one field from the fieldsList array.
	 * The fieldName must be exact. Even if equivalent fields are present
	 * they will not be removed unless they match exactly.
	 * @param fieldName the field to remove
	 * @return <code>true</code> if the field was found and removed
	 *         <code>false</code> otherwise
	 */
	public boolean removeField(String fieldName){
		if (fieldName == null){
			return false;
		}
		
		return fieldsList.remove(fieldName);
	}
	
	/**
	 * Removes multiple fieldsList from the fieldsList array.
	 * @param fields Array of fieldsList to remove
	 * @return <code>true</code> if at least one field was removed
	 *         <code>false</code> otherwise
	 */
	public boolean removeFields(String[] fields){
		if (fields == null){
			return false;
		}
		
		// The non-short-circuit |= makes every entry get removed even after one succeeds. An empty
		// array returns false.
		boolean retVal = false;
		for(String field : fields){
			retVal |= removeField(field);
		}
		
		return retVal;
	}
	
	/**
	 * @return a string array representing the fields to be returned by the service.
	 */
	public String[] toArray(){
		// The array order follows HashSet iteration and is unspecified. Callers must not rely on
		// it.
		String[] arr = new String[fieldsList.size()];
		arr = fieldsList.toArray(arr);
		return arr;
	}

	public String toString(){
		return fieldsList.toString();
	}
	
	@Override
	public boolean equals(Object o){
		if(o == null){
			return false;
		}
		if(o == this){
			return true;
		}
		if(o instanceof MetadataParamFields){
			MetadataParamFields other = (MetadataParamFields)o;
		
			// Equality is by set contents, so the order fields were added in does not matter.
			return this.fieldsList.equals(other.fieldsList);
		}
		
		return false;
	}
	
	@Override
	public int hashCode(){
		return Objects.hashCode(fieldsList);
	}
}
