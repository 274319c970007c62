package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPromptFactory extends nsISupports {

	static final int LAST_METHOD_ID = 3;
	public static final String NS_IPROMPTFACTORY_IID_STRING = "2532b748-75db-4732-9173-78d3bf34f694"; //$NON-NLS-1$
	public static final nsID NS_IPROMPTFACTORY_IID =
		new nsID(NS_IPROMPTFACTORY_IID_STRING);

	public nsIPromptFactory (int address) {
		super(address);
	}

	/**
	 * Returns a prompt implementation for the given window context.
	 *
	 * @param aWindow the context for this operation.
	 * @param iid the interface id of the requested prompt.
	 * @param result receives the prompt implementation.
	 */
}
