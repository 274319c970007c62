package com.ibm.rcp.net.faults;

/**
 * 
 * Description Fault triggered when more than a given amount of TransientFault(s) were detected.
 */
public class MultipleTransientThresholdFault extends NetworkFault {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries neither a cause nor a context; the other constructor adds only a context.
	 */
	public MultipleTransientThresholdFault() {
		super();
	}

	public MultipleTransientThresholdFault(Object context) {
		super(context);
	}

}
