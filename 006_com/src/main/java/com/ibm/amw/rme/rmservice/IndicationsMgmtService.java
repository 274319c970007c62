package com.ibm.amw.rme.rmservice;

/*
 * This interface defines the means by which an indication may be
 * defined and sent to the outside world.
 */

public interface IndicationsMgmtService {

	/**
	 * Defines an indication.
	 * @param name the name of the indication.
	 * @param rm_category the name of the resource manager category
	 * the indication belongs to.
	 * @param description a description of what the indication
	 * actually means.
	 */
	public void DefineIndication(String name, String rm_category,
															 String description);

	/**
	 * Sends an indication to the outside world.
	 * @param name the name of the indication.
	 * @param error the error code sent with the indication.
	 */
	public void SendIndication(String name, int error);
}
