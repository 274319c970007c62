package com.ibm.amw.rme.rmdata;

/*
 * This interface defines a top level container class to hold indications data.
 * It is returned by {@link RealtimeData#getIndicationsData()}.
 */

public interface IndicationsData {

	/**
	 * @return an array of strings holding the names of all the defined indications
	 */
	public String[] getIndicationNames();

	/**
	 * @param indicationName the name of the indication
	 * @return the worst health of the indication
	 * @throws IllegalArgumentException indication name not found
	 */
	public WorstHealth getWorstHealth(String indicationName) throws IllegalArgumentException;

	/**
	 * @param indicationName the name of the indication
	 * @return an array of strings holding the names of all the instance keys
	 * @throws IllegalArgumentException indication name not found
	 */
	public String[] getIndicationInstanceKeys(String indicationName) throws IllegalArgumentException;

	/**
	 * @param indicationName the name of the indication
	 * @param instanceKey the indication instance key
	 * @return the current health data for the indication instance
	 * @throws IllegalArgumentException indication name not found
	 */
	public Health getHealth(String indicationName, String instanceKey) throws IllegalArgumentException;

	/**
	 * @param indicationName the name of the indication
	 * @return an array of strings holding the names of all numeric attributes
	 * defined for this indication
	 * @throws IllegalArgumentException indication name not found
 	 */
	public String[] getNumAttributesNames(String indicationName) throws IllegalArgumentException;

	/**
	 * @param indicationName the name of the indication
	 * @return an array of strings holding the names of all string attributes
	 * defined for this indication
	 * @throws IllegalArgumentException indication name not found
 	 */
	public String[] getStrAttributesNames(String indicationName) throws IllegalArgumentException;

	/**
	 * @param indicationName the name of the indication
	 * @param instanceKey the indication instance key
	 * @param attributeName the attribute name
	 * @return numeric attribute
	 * @throws IllegalArgumentException indication, instance key or attribute name not found
	 */
	public double getNumAttribute(String indicationName, String instanceKey, String attributeName)
			throws IllegalArgumentException;

	/**
	 * @param indicationName the name of the indication
	 * @param instanceKey the indication instance key
	 * @param attributeName the attribute name
	 * @return string attribute
	 * @throws IllegalArgumentException indication, instance key or attribute name not found
	 */
	public String getStrAttribute(String indicationName, String instanceKey, String attributeName)
			throws IllegalArgumentException;
}
