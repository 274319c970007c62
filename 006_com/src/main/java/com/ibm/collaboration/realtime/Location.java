package com.ibm.collaboration.realtime;

import java.util.HashMap;

/**
 * The Location class includes information about a user's location like their
 * country, state, city, postal code, time-zone and phone number.
 */
public class Location
{

	protected String _countryName;
	protected String _state;
	protected String _city;
	protected String _postalCode;
	protected String _phoneNumber;
	protected boolean _callMe;
	protected String _userDefinedLocationName;
	protected String _timeZoneId;
	protected String _actualTimeZoneId;
	
	/**
	 * Hold all the user defined location attribute name and value
	 */
	protected HashMap<String, String> customLocAttr;

	public static final String CUSTOM_LOC_ATTRIBUTE = "CustomLocation";

	/**
	 * Constructs a location object with default values.
	 */
	public Location()
	{

		// All text fields start as empty strings rather than null. equals calls equals on each of
		// obj's getters, so these fields are expected to stay non-null.
		_countryName = "";
		_state = "";
		_city = "";
		_postalCode = "";
		_phoneNumber = "";
		_callMe = false;
		_userDefinedLocationName = "";
		_timeZoneId = "";
		_actualTimeZoneId = "";
		customLocAttr = new HashMap<String, String>();
	}

	/**
	 * Gets the country name of the user from the Location object.
	 * 
	 * @return The country name of the user.
	 */
	public String getCountryName()
	{
		return this._countryName;
	}

	/**
	 * Gets the state of the user from the Location object.
	 * 
	 * @return The state of the user.
	 */
	public String getState()
	{
		return this._state;
	}

	/**
	 * Gets the city of the user from the Location object.
	 * 
	 * @return The city of the user.
	 */
	public String getCity()
	{
		return this._city;
	}

	/**
	 * Gets the postal code of the user from the Location object.
	 * 
	 * @return The postal code of the user.
	 */
	public String getPostalCode()
	{
		return this._postalCode;
	}

	/**
	 * Gets the phone number of the user from the Location object.
	 * 
	 * @return The phone number of the user.
	 */
	public String getPhoneNumber()
	{
		return this._phoneNumber;
	}

	/**
	 * Gets the time zone of the user from the Location object.
	 * 
	 * @return The time zone of the user.
	 */
	public String getTimeZoneId()
	{
		return this._timeZoneId;
	}

	/**
	 * Gets the actual time zone of the user from the Location object.
	 * 
	 * @return The actual time zone id of the user.
	 */
	public String getActualTimeZoneId()
	{
		return this._actualTimeZoneId;
	}

	/**
	 * Gets the user defined location name of the user.
	 * 
	 * @return The user defined location name of the user.
	 */
	public String getUserDefinedLocationName()
	{
		return this._userDefinedLocationName;
	}

	/**
	 * Compares an object with the Location object. For a match, the objects
	 * should be of the type Location and all Location fields should match.
	 * 
	 * @param obj
	 *            The object to be compared with the Location object.
	 * @return True if all the fields, including the custom attributes when the
	 *         <i>obj</i> has any, match. False otherwise.
	 */
	public boolean equals(Object obj)
	{
		boolean result = false;

		if (obj instanceof Location)
		{
			Location loc = (Location) obj;
			// Fields are read from obj through its getters and compared with this object's fields.
			// A null custom-attribute map on obj matches any map here. callMe is compared by
			// value.
			result = loc.getCountryName().equals(_countryName) && loc.getState().equals(_state)
					&& loc.getCity().equals(_city) && loc.getPostalCode().equals(_postalCode)
					&& loc.getPhoneNumber().equals(_phoneNumber)
					&& loc.getUserDefinedLocationName().equals(_userDefinedLocationName)
					&& loc.getTimeZoneId().equals(_timeZoneId) && loc.getActualTimeZoneId().equals(_actualTimeZoneId)
					&& (loc.getCallMe() == _callMe) && ((loc.getCustomAttributes() == null) || (loc.getCustomAttributes().equals(customLocAttr)));
		}
		return result;
	}

	
	
	/**
	 * Sums the hash codes of the text fields only. callMe and the custom attributes are left out,
	 * so Location objects that are equal still get equal hash codes. A null field adds nothing.
	 * The int sum wraps silently on overflow.
	 */
	public int hashCode()
	{
		// Addition ignores field order: city "a" with state "b" hashes the same as city "b" with
		// state "a".
		int result = 0;
		if(null != _countryName)
		{
			result += _countryName.hashCode();
		}
		if(null != _state)
		{
			result += _state.hashCode();
		}
		if(null != _city)
		{
			result += _city.hashCode();
		}
		if(null != _postalCode)
		{
			result += _postalCode.hashCode();
		}
		if(null != _phoneNumber)
		{
			result += _phoneNumber.hashCode();
		}
		if(null != _userDefinedLocationName)
		{
			result += _userDefinedLocationName.hashCode();
		}
		if(null != _timeZoneId)
		{
			result += _timeZoneId.hashCode();
		}
		if(null != _actualTimeZoneId)
		{
			result += _actualTimeZoneId.hashCode();
		}
		return result;
	}
	
	/**
	 * Gets the <i>callMe</i> flag from the location. This specifies whether the
	 * user can be called on the phone number associated with the location.
	 * 
	 * @return True if the user can be called. False otherwise.
	 */
	public boolean getCallMe()
	{
		return this._callMe;
	}

	/**
	 * Sets the <i>callMe</i> flag in the Location object.
	 * 
	 * @param callMe
	 *            True if the user can be called. False otherwise.
	 */
	public void setCallMe(boolean callMe)
	{
		this._callMe = callMe;
	}

	/**
	 * Sets the city in the Location object.
	 * 
	 * @param city
	 *            The city to be set.
	 */
	public void setCity(String city)
	{
		this._city = city;
	}

	/**
	 * Sets the country in the Location object.
	 * 
	 * @param countryName
	 *            The country to be set.
	 */
	public void setCountryName(String countryName)
	{
		this._countryName = countryName;
	}

	/**
	 * Sets the phone number in the Location object.
	 * 
	 * @param phoneNumber
	 *            The phone number to be set.
	 */
	public void setPhoneNumber(String phoneNumber)
	{
		this._phoneNumber = phoneNumber;
	}

	/**
	 * Sets the postal code in the Location object.
	 * 
	 * @param postalCode
	 *            The postal code to be set.
	 */
	public void setPostalCode(String postalCode)
	{
		this._postalCode = postalCode;
	}

	/**
	 * Sets the state in the Location object.
	 * 
	 * @param state
	 *            The state to be set.
	 */
	public void setState(String state)
	{
		this._state = state;
	}

	/**
	 * Sets the time zone in the Location object.
	 * 
	 * @param timeZone
	 *            The time zone to be set.
	 */
	public void setTimeZoneId(String timeZone)
	{
		this._timeZoneId = timeZone;
	}

	/**
	 * Sets the actual time zone id in the Location object.
	 * 
	 * @param actualTimeZone
	 *            The time zone to be set.
	 */
	public void setActualTimeZoneId(String actualTimeZone)
	{
		this._actualTimeZoneId = actualTimeZone;
	}

	/**
	 * Sets the user defined location name in the Location object.
	 * 
	 * @param userDefinedLocationName
	 *            The user defined location name to be set.
	 */
	public void setUserDefinedLocationName(String userDefinedLocationName)
	{
		this._userDefinedLocationName = userDefinedLocationName;
	}

	
	/**
	 * Set a custom user location attribute.
	 * @param name - The custom attribute name.
	 * @param attributeValue - The value.
	 */
	public void setCustomLocationAttribute(String name, String attributeValue)
	{
		// Writes into the current map, which may be a map the caller handed to
		// setCustomAttributes. If that map is null, this throws NullPointerException.
		customLocAttr.put(name, attributeValue);
	}
	
	/**
	 * Sets a hash map of custom user location attributes.
	 * @param attributes
	 */
	public void setCustomAttributes(HashMap<String, String> attributes)
	{
		// Keeps the given map itself without copying it, so later changes by the caller show up in
		// this Location. A null map makes the attribute getters and setters throw.
		customLocAttr = attributes;
	}
	
	/**
	 * Gets the custom attribute for the specified name. 
	 * @param name the name of the location attribute to be retrieved.
	 * @return The value for the custom attribute. If no attribute of the specified the name exists, then null is returned.
	 */
	public String getCustomAttribute(String name)
	{
		// Returns null both for an absent name and for a name mapped to null.
		if (customLocAttr.containsKey(name))
			return customLocAttr.get(name);
		return null;
	}
	
	/**
	 * Gets all custom location attributes
	 * @return The custom attributes
	 */
	public HashMap<String, String> getCustomAttributes()
	{
		// Returns the live map, not a copy.
		return customLocAttr;
	}
}
