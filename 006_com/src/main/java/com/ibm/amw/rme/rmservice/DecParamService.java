package com.ibm.amw.rme.rmservice;

/**
 * This interface defines the access interface to policy decision parameters:
 * thresholds, numeric parameters and string parameters.
 */

public interface DecParamService {

	/**
	 * Defines a threshold.
	 * @param thresh_id the ID of the threshold to be referenced.
	 * @param thresh_value the value of the threshold to be referenced.
	 */
	public void DefineThreshold(String thresh_id, double thresh_value);
	
	/**
	 * Returns a defined threshold.
	 * @param thresh_id the ID of the threshold to be returned.
	 * @return the requested threshold value.
	 */
	public double GetThreshold(String thresh_id);

	/**
	 * Defines a numeric parameter.
	 * @param param_id the ID of the numeric parameter.
	 * @param param_descr the description of the numeric parameter.
	 */
	public void DefineNumParameter(String param_id, String param_descr);

	/**
	 * Adds a value to the defined numeric parameter.
	 * @param param_id the ID of the numeric parameter.
	 * @param param_value the numeric value to be added.
	 */
	public void AddNumParameter(String param_id, double param_value);

	/**
	 * Replaces the value of a numeric parameter.
	 * @param param_id the ID of the numeric parameter.
	 * @param i index of the parameter value to be replaced.
	 * @param param_value the value to replace the existent one.
	 */
	public void ReplaceNumParameter(String param_id, int i, double param_value);

	/**
	 * Removes the value of a numeric parameter.
	 * @param param_id the ID of the numeric parameter.
	 * @param i index of the parameter value to be removed.
	 */
	public void RemoveNumParameter(String param_id, int i);

	/**
	 * Retrieves a numeric value of the defined parameter.
	 * @param param_id the ID of the numeric parameter.
	 * @param i the index of the numeric value to be returned.
	 * @return the parameter value.
	 */
	public double GetNumParameter(String param_id, int i);

	/**
	 * Retrieves the number of numeric values for the defined parameter.
	 * @param param_id the ID of the numeric parameter.
	 * @return the number of numeric values for the parameter.
	 */
	public int GetNumParameterCount(String param_id);

	/**
	 * Defines a string parameter.
	 * @param param_id the ID of the string parameter.
	 * @param param_descr the description of the string parameter.
	 */
	public void DefineStrParameter(String param_id, String param_descr);

	/**
	 * Adds a value to the defined string parameter.
	 * @param param_id the ID of the string parameter.
	 * @param param_value the string value to be added.
	 */
	public void AddStrParameter(String param_id, String param_value);

	/**
	 * Replaces the value of a string parameter.
	 * @param param_id the ID of the string parameter.
	 * @param i index of the parameter value to be replaced.
	 * @param param_value the value to replace the existent one.
	 */
	public void ReplaceStrParameter(String param_id, int i, String param_value);

	/**
	 * Removes the value of a string parameter.
	 * @param param_id the ID of the string parameter.
	 * @param i index of the parameter value to be removed.
	 */
	public void RemoveStrParameter(String param_id, int i);

	/**
	 * Retrieves a string value of the defined parameter.
	 * @param param_id the ID of the string parameter.
	 * @param i the index of the string value to be returned.
	 * @return the parameter value.
	 */
	public String GetStrParameter(String param_id, int i);

	/**
	 * Retrieves the number of string values for the defined parameter.
	 * @param param_id the ID of the string parameter.
	 * @return the number of string values for the parameter.
	 */
	public int GetStrParameterCount(String param_id);
}
