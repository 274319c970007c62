package com.ibm.amw.rme.rmdata;

/*
 * This interface represents worst health data for indications.
 * It holds the worst health and the number of occurrences of
 * that worst health for each indication key.
 */

public interface WorstHealth  {

	/**
	 * Retrieves the worst health for a particular indication.
	 * @param indicationKey the key of the indication for which the worst
	 * health is being requested and returned.
	 * @return the indication health
	 * @throws IllegalArgumentException indication key not found
	 */
	public int getHealth(String indicationKey) throws IllegalArgumentException;

	/**
	 * Retrieves the number of occurrences for the worst health
	 * of an indication.
	 * @param indicationKey the key of the indication for which the
	 * number of occurrences is to be returned.
	 * @return the worst health occurrences for an indication
	 * @throws IllegalArgumentException indication key not found
	 */
	public int getNumOfOccurrences(String indicationKey) throws IllegalArgumentException;
}
