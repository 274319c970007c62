package com.ibm.amw.rme.rmservice;

/*
 * This interface defines inquiry interface service specific to the
 * resource manager engine.
 */

public interface InquiryService {

	/**
	 * Returns the run-time architecture the resource manager is running in.
	 * @return the run-time architecture of the resource manager.
	 */
	public String GetSysArchitecture();

	/**
	 * Returns the cycle time the resource manager engine runs
	 * its evaluation cycles with.
	 * @return the evaluation cycle time.
	 */
	public long GetCycleTime();
}
