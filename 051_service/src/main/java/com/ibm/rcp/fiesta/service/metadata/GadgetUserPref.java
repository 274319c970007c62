/*
 * Wraps one user-preference JSON object from gadget metadata as a Shindig UserPref. The
 * constructor hands the JSON to the superclass and stores the given name, then parseGadgetUserPref
 * copies each known property into a field. Absent properties leave their field at its Java
 * default: null, or false for required. The data type string is matched against the Shindig enum
 * without regard to case. The enum-value array becomes an ordered list of nested EnumValuePair
 * objects. equals and hashCode work by value over the six interface getters, so instances compare
 * against any UserPref implementation.
 */
package com.ibm.rcp.fiesta.service.metadata;

import com.google.common.base.Objects;
import com.ibm.rcp.fiesta.service.FiestaServiceJsonObject;
import com.ibm.rcp.fiesta.service.internal.FiestaServicePlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.shindig.gadgets.servlet.GadgetsHandlerApi;

/**
 * This class implements the <code>UserPref</code> interface specified in
 * the GadgetsHandlerApi interface in Apache Shindig.
 * 
 */
public class GadgetUserPref extends FiestaServiceJsonObject implements GadgetsHandlerApi.UserPref {

	//Constants for the JSON property names
	public static final String DEFAULT_VALUE = "defaultValue"; //$NON-NLS-1$
	public static final String ORDERED_ENUM_VALUES = "orderedEnumValues"; //$NON-NLS-1$
	public static final String DATA_TYPE = "dataType"; //$NON-NLS-1$
	public static final String NAME = "name"; //$NON-NLS-1$
	public static final String DISPLAY_NAME = "displayName"; //$NON-NLS-1$
	public static final String REQUIRED = "required"; //$NON-NLS-1$
	
	//Constants for the JSON property metadata values
	public static final String DATA_TYPE_STRING = "STRING"; //$NON-NLS-1$
	public static final String DATA_TYPE_HIDDEN = "HIDDEN"; //$NON-NLS-1$
	public static final String DATA_TYPE_ENUM = "ENUM"; //$NON-NLS-1$

	/**
	 * Shared with the nested EnumValuePair class, which logs its own missing properties through
	 * it.
	 */
	private static Logger logger = FiestaServicePlugin.getLogger();
	
	private String name;
	
	private String defaultValue;
	private String displayName;
	/**
	 * Stays false when the JSON has no "required" property.
	 */
	private boolean required;
	/**
	 * Null when the property is absent or its string matches no UserPrefDataType constant.
	 */
	private GadgetsHandlerApi.UserPrefDataType dataType;
	/**
	 * Null, not an empty list, when the JSON has no orderedEnumValues array.
	 */
	private List<GadgetsHandlerApi.EnumValuePair> orderedEnumValues;

	
	
	/**
	 * Creates a GadgetUserPref object out of a gadget URL's UserPref  JSON object.
	 * @param name The name of the GadgetUserPref property
	 * @param gadgetUserPrefJson JSON object that this initializes the GadgetUserPref with
	 * @throws JSONException The JSONObject did not have the proper format
	 */
	public GadgetUserPref(String name, JSONObject gadgetUserPrefJson) throws JSONException{
		// Must run before parsing, because parseGadgetUserPref reads the object back through
		// getJson().
		super(gadgetUserPrefJson);
		
		// Only a fallback: if the JSON carries its own "name" property, parsing replaces this
		// value.
		this.name = name;
		
		//Initialize the fields
		parseGadgetUserPref();
	}
	
	public GadgetsHandlerApi.UserPrefDataType getDataType() {
		return dataType;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getName() {
		return name;
	}

	public List<GadgetsHandlerApi.EnumValuePair> getOrderedEnumValues() {
		return orderedEnumValues;
	}

	public boolean getRequired() {
		return required;
	}

	@Override
	public boolean equals(Object o){
		// Any UserPref implementation can be equal to this one, not only another GadgetUserPref;
		// other objects are left to the superclass.
		if(o instanceof GadgetsHandlerApi.UserPref){
			boolean retVal = true;
			GadgetsHandlerApi.UserPref other = (GadgetsHandlerApi.UserPref)o;

			// Null-safe comparison: a null value here matches only a null value on the other side.
			retVal &= (getDefaultValue() != null) ? (getDefaultValue().equals(other.getDefaultValue())) : (getDefaultValue() == other.getDefaultValue()) ;
			retVal &= (getDisplayName() != null) ? (getDisplayName().equals(other.getDisplayName())) : (getDisplayName() == other.getDisplayName()) ;

			retVal &= (getName() != null) ? (getName().equals(other.getName())) : (getName() == other.getName()) ;

			// List equality depends on element order and on EnumValuePair.equals, so the same
			// pairs in a different order are not equal.
			retVal &= (getOrderedEnumValues() != null) ? (getOrderedEnumValues().equals(other.getOrderedEnumValues())) : (getOrderedEnumValues() == other.getOrderedEnumValues()) ;

			retVal &= (getDataType() != null) ? (getDataType().equals(other.getDataType())) : (getDataType() == other.getDataType());
			
			retVal &= (getRequired() == other.getRequired());
			
			return retVal;
		}
		
		return super.equals(o);
	}
	
	@Override
	public int hashCode(){
		// Hashes exactly the six values that equals compares, so two GadgetUserPrefs that are
		// equal get equal hashes.
		return Objects.hashCode(getDefaultValue(), getDisplayName(), getName(), getOrderedEnumValues(), getDataType(), getRequired());
	}
	
	private void parseGadgetUserPref() throws JSONException{
		JSONObject json = getJson();
		
		// Every property is optional, and a missing one is only logged at FINEST; a JSONException
		// raised by a getter propagates out of the constructor.
		if(json.has(DEFAULT_VALUE)){
			defaultValue = json.getString(DEFAULT_VALUE);
		} else if (logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST,"The " + DEFAULT_VALUE + " property does not exist"); //$NON-NLS-1$
		}
		if(json.has(DISPLAY_NAME)){
			displayName = json.getString(DISPLAY_NAME);
		} else if (logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST,"The " + DISPLAY_NAME + " property does not exist"); //$NON-NLS-1$
		}
		if(json.has(REQUIRED)){
			required = json.getBoolean(REQUIRED);
		} else if (logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST,"The " + REQUIRED + " property does not exist"); //$NON-NLS-1$
		}
		if(json.has(NAME)){
			name = json.getString(NAME);
		} else if (logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST,"The " + NAME + " property does not exist"); //$NON-NLS-1$
		}
		if(json.has(DATA_TYPE)){
			// A value such as "enum" resolves to the constant whose toString() is ENUM, matching
			// case-insensitively.
			dataType = parseUserPrefDataType(json.getString(DATA_TYPE));
		} else if (logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST,"The " + DATA_TYPE + " property does not exist"); //$NON-NLS-1$
		}
		if(json.has(ORDERED_ENUM_VALUES)){
			parseEnumValues(json.getJSONArray(ORDERED_ENUM_VALUES));
		} else if (logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST,"The " + ORDERED_ENUM_VALUES + " property does not exist"); //$NON-NLS-1$
		}

	}
	
	/**
	 * Scans every constant in declaration order and returns the first one whose toString() equals
	 * the argument, ignoring case. If none matches, it logs a localized warning and returns null.
	 */
	private GadgetsHandlerApi.UserPrefDataType parseUserPrefDataType(String type){
		
		GadgetsHandlerApi.UserPrefDataType[] allTypes = GadgetsHandlerApi.UserPrefDataType.values();
		for(GadgetsHandlerApi.UserPrefDataType loopType : allTypes){
			if(type.equalsIgnoreCase(loopType.toString())){
				return loopType;
			}
		}
		if(logger.isLoggable(Level.WARNING)){
			logger.log(Level.WARNING, FiestaServicePlugin.getDefault().getResourceString("fiesta.service.userpref.type", new Object[]{type})); //$NON-NLS-1$
		}
		
		//The UserPrefDataType was not a known one. Default to null.
		return null;
	}
	
	private void parseEnumValues(JSONArray list) throws JSONException{
		
		// Presized to the array length. Each element must be a JSON object, and array order is
		// kept.
		List<GadgetsHandlerApi.EnumValuePair> enumList = new ArrayList<GadgetsHandlerApi.EnumValuePair>(list.length());
		for(int i = 0; i < list.length(); i++){
			enumList.add(new EnumValuePair(list.getJSONObject(i)));
		}
		
		// Assigned only after every element has parsed, so a failure partway through leaves the
		// field null.
		orderedEnumValues = enumList;
	}

	/**
	 * This class extends FiestaServiceJsonObject and implements the <code>EnumValuePair</code>
	 * interface specified in the GadgetsHandlerApi interface in Apache Shindig.
	 */
	public static final class EnumValuePair extends FiestaServiceJsonObject implements GadgetsHandlerApi.EnumValuePair  {

		//JSON ENUMVALUEPAIR constants
		public static final String VALUE = "value"; //$NON-NLS-1$
		public static final String DISPLAY_VALUE = "displayValue"; //$NON-NLS-1$

		private String displayValue;;
		private String value;
		
		/**
		 * Parses one pair object from the orderedEnumValues array; a missing value or displayValue
		 * key leaves that field null.
		 */
		public EnumValuePair(JSONObject json) throws JSONException {
			// Runs before parseEnumValuePair, which reads the JSON back through getJson().
			super(json);
			
			parseEnumValuePair();
		}
		
		private void parseEnumValuePair() throws JSONException{
			JSONObject json = getJson();
			
			if(json.has(DISPLAY_VALUE)){
				displayValue = json.getString(DISPLAY_VALUE);
			} else if (logger.isLoggable(Level.FINEST)) {
				logger.log(Level.FINEST,"The " + DISPLAY_VALUE + " property does not exist"); //$NON-NLS-1$
			}
			if(json.has(VALUE)){
				value = json.getString(VALUE);
			} else if (logger.isLoggable(Level.FINEST)) {
				logger.log(Level.FINEST,"The " + VALUE + " property does not eixst"); //$NON-NLS-1$
			}
		}
		
		public String getDisplayValue() {
			return displayValue;
		}

		public String getValue() {
			return value;
		}
		
		@Override
		public boolean equals(Object o){
			// Compares with any EnumValuePair implementation on displayValue and value, treating
			// nulls as equal only to nulls.
			if(o instanceof GadgetsHandlerApi.EnumValuePair){
				boolean retVal = true;
				GadgetsHandlerApi.EnumValuePair other = (GadgetsHandlerApi.EnumValuePair)o;

				retVal &= (getDisplayValue() != null) ? (getDisplayValue().equals(other.getDisplayValue())) : (getDisplayValue() == other.getDisplayValue()) ;
				retVal &= (getValue() != null) ? (getValue().equals(other.getValue())) : (getValue() == other.getValue()) ;
				
				return retVal;
			}
			
			return super.equals(o);
		}
		
		@Override
		public int hashCode(){
			// Hashes the same two values that equals compares.
			return Objects.hashCode(getDisplayValue(), getValue());
		}
	}
}
