package com.ibm.amw.rme.rmservice;

/**
 * This interface defines service utility functions.
 */

public interface UtilityService {

	/**
	 * Creates an empty map to store policy code data.
	 * @return the ID of the map.
	 */
	public int CreateMap();

	/**
	 * Sets a numeric map element.
	 * @param map_id the ID of the map.
	 * @param key the key to be added to the map.
	 * @param data the data value accompanying the key.
	 */
	public void SetMapNumElement (int map_id, String key, double data);

	/**
	 * Retrieves a numeric map element.
	 * @param map_id the ID of the map.
	 * @param key the key to be looked up.
	 * @return the data value accompanying the key.
	 */
	public double GetMapNumValue (int map_id, String key);

	/**
	 * Sets a string map element.
	 * @param map_id the ID of the map.
	 * @param key the key to be added to the map.
	 * @param data the data value accompanying the key.
	 */
	public void SetMapStrElement (int map_id, String key, String data);

	/**
	 * Retrieves a string map element.
	 * @param map_id the ID of the map.
	 * @param key the key to be looked up.
	 * @return the data value accompanying the key.
	 */
	public String GetMapStrValue (int map_id, String key);
	
	/**
	 * Removes a map element.
	 * @param map_id the ID of the map.
	 * @param key the key of the element to be removed.
	 */
	public void RemoveMapElement (int map_id, String key);
	
	/**
	 * Removes all map elements.
	 * @param map_id the ID of the map.
	 */
	public void RemoveMapAll (int map_id);
	
	/**
	 * Existence of map element?
	 * @param map_id the ID of the map.
	 * @param key the key of the element to be checked for existence.
	 * @return <i>true</i> if the key exists, <i>false</i> otherwise.
	 */
	public boolean ExistsMapElement (int map_id, String key);
	
	/**
	 * Destroys map.
	 * @param map_id the ID of the map.
	 */
	public void DestroyMap (int map_id);

	/**
	 * Used to generate trace message in the resource manager engine
	 * log.
	 * @param severity severity to be assigned to the trace message.
	 * @param message the trace message.
	 */
	public void Trace(int severity, String message);

	/**
	 * Executes shell command.
	 * @param command the shell command.
	 * @return shell return code.
	 */
	public int ShellCmd(String command);

	/**
	 * Provides the return code from the last shell command issued
	 * through the <code>ShellCmd</code> method.
	 * @return the return code.
	 */
	public int GetShellRetCode();

	/**
	 * Gets the contents from the standard output of the shell command.
	 * @return the contents from the standard output of the shell command.
	 */
	public String GetShellStdOut();

	/**
	 * Gets the contents from the standard error of the shell command.
	 * @return the contents from the standard error of the shell command.
	 */	
	public String GetShellStdErr();
}
