package com.ibm.collaboration.realtime;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The CapabilitiesList class contains the list of capabilities and their
 * values.
 */
public class CapabilitiesList
{
	/**
	 * These strings are the keys callers use with put, exists and getCapabilityByKey. Keys are
	 * case-sensitive, so "Custom" and "custom" are different capabilities.
	 */
	public static final String CAMERA = "camera";
	public static final String FILE_TRANSFER = "fileTransfer";
	public static final String MICROPHONE = "microphone";
	public static final String SPEAKER = "speaker";
	public static final String AUDIO_VIDEO = "audioVideo";
	public static final String RICH_TEXT = "richText";
	public static final String NWAY_RICH_TEXT = "nwayrichText";
	public static final String VOIP = "voip";
	public static final String VOICE_CHAT = "voiceChat";
	public static final String TELEPHONY = "telephony";
	public static final String P2P_FILE_TRANSFER = "p2pFileTransfer";
	public static final String ICT_CAPABILITIES = "ICT";	
	public static final String OFFLINE_MESSAGE = "offlineMessage";	
	public static final String NWAY_FILE_TRANSFER = "nwayFileTransfer";
	public static final String MULTI_FILE_TRANSFER = "multiFileTransfer";
	public static final String CUSTOM = "Custom";
	public static final String CHAT_FROM_MRC = "ChatFromMRC";
	
	/**
	 * A value added through put is never null, because put rejects null values. A null key is
	 * still accepted by the HashMap.
	 */
	protected HashMap<String, String> _capabilities;

	/**
	 * Creates a CapabilitiesList object with no capabilities in it.
	 */
	public CapabilitiesList()
	{
		_capabilities = new HashMap<String, String>();

	}

	/**
	 * Clones an existing CapabilitiesList object.
	 * 
	 * @param capabilities
	 *            The CapabilitiesList object to be cloned.
	 */
	public CapabilitiesList(CapabilitiesList capabilities)
	{
		// Copies the map, so later put or remove calls on either list leave the other unchanged. A
		// null argument throws NullPointerException.
		_capabilities = new HashMap<String, String>(capabilities._capabilities);
	}

	/**
	 * Checks if a capability exists in the CapabilitiesList object.
	 * 
	 * @param capability
	 *            The capability to be searched.
	 * @return True if capability exists. False otherwise.
	 */
	public boolean exists(String capability)
	{
		return _capabilities.containsKey(capability);
	}

	/**
	 * Gets the value of a capability from the CapabilitiesList object.
	 * 
	 * @param key
	 *            The capability to be retrieved.
	 * @return The value of the capability.
	 */
	public String getCapabilityByKey(String key)
	{
		return _capabilities.get(key);
	}

	/**
	 * Gets all the capabilities from the CapabilitiesList object.
	 * 
	 * @return A collection of capabilities and their values.
	 */
	public Map<String,String> getCapabilities()
	{
		// Returns the backing map itself. Changes made through it change this list and skip the
		// null-value check in put.
		return _capabilities;
	}

	/**
	 * Gets the set of all the capability names in the CapabilitiesList.
	 * 
	 * @return The set of all the capability names.
	 */
	public Set<String> getKeys()
	{
		// The key set is a live view: removing a name from it removes that capability here.
		return _capabilities.keySet();
	}

	/**
	 * Puts a capability in the Capabilities object.
	 * 
	 * @param key
	 *            The key of the capability to be inserted.
	 * @param value
	 *            The value of the capability to be inserted.
	 * @return value The value of the capability inserted.
	 * @throws NullValueException
	 *             if the <i>value</i> of the capability to be inserted is null.
	 */
	public String put(String key, String value) throws NullValueException
	{
		if (value == null)
		{
			throw new NullValueException();
		}

		_capabilities.put(key, value);

		// Reads the value back, so the result is the value just stored.
		return _capabilities.get(key);
	}

	/**
	 * Removes a capability from the Capabilities object.
	 * 
	 * @param key
	 *            The capability to be removed.
	 * @return value The value of the capability removed.
	 */
	synchronized public String remove(String key)
	{
		// Read before removing, so the result is null when the key was absent.
		String value = _capabilities.get(key);
		_capabilities.remove(key);
		return value;
	}
}
