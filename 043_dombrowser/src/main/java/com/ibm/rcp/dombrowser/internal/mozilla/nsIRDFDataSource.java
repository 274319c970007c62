package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * The composite and infer data source wrappers number their own methods from LAST_METHOD_ID here.
 */
public class nsIRDFDataSource extends nsISupports {

	public static final String NS_IRDFDATASOURCE_IID_STRING = "0F78DA58-8321-11d2-8EAC-00805F29F370"; //$NON-NLS-1$
	public static final nsID NS_IRDFDATASOURCE_IID = new nsID(NS_IRDFDATASOURCE_IID_STRING);
	
	/**
	 * 24 is the slot of EndUpdateBatch. Changing this value or the slot order below shifts every
	 * subclass call.
	 */
	static final int LAST_METHOD_ID = 24;
	
	public nsIRDFDataSource(int address) {
		super(address);
	}

	/* getURI */
	public int GetURI(int /*long*/[] aURI) {
		return XPCOM.VtblCall(3, getAddress(), aURI);	
	}

	/* getSource */
	public int GetSource(int /*long*/ aProperty, int /*long*/ aTarget, int /*es_boolean*/ aTruthValue, int /*long*/[] aSource) {
		// aTruthValue is a boolean carried in an int. The matching source arrives in aSource.
		return XPCOM.VtblCall(4, getAddress(), aProperty, aTarget, aTruthValue, aSource);	
	}

	/* getSources */
	public int GetSources(int /*long*/ aProperty, int /*long*/ aTarget, int /*es_boolean*/ aTruthValue, int /*long*/[] aSources) {
		return XPCOM.VtblCall(5, getAddress(), aProperty, aTarget, aTruthValue, aSources);	
	}

	/* getTarget */
	public int GetTarget(int /*long*/ aSource, int /*long*/ aProperty, int /*es_boolean*/ aTruthValue, int /*long*/[] aTarget) {
		return XPCOM.VtblCall(6, getAddress(), aSource, aProperty, aTruthValue, aTarget);	
	}

	/* getTargets */
	public int GetTargets(int /*long*/ aSource, int /*long*/ aProperty, int /*es_boolean*/ aTruthValue, int /*long*/[] aTargets) {
		return XPCOM.VtblCall(7, getAddress(), aSource, aProperty, aTruthValue, aTargets);	
	}

	/* assert */
	public int Assert(int /*long*/ aSource, int /*long*/ aProperty, int /*long*/ aTarget, int /*es_boolean*/ aTruthValue) {
		return XPCOM.VtblCall(8, getAddress(), aSource, aProperty, aTarget, aTruthValue);	
	}

	/* unassert */
	public int Unassert(int /*long*/ aSource, int /*long*/ aProperty, int /*long*/ aTarget) {
		// Unlike Assert, Unassert takes no truth value, so it has one argument fewer.
		return XPCOM.VtblCall(9, getAddress(), aSource, aProperty, aTarget);	
	}

	/* change */
	public int Change(int /*long*/ aSource, int /*long*/ aProperty, int /*long*/ aOldTarget, int /*long*/ aNewTarget) {
		return XPCOM.VtblCall(10, getAddress(), aSource, aProperty, aOldTarget, aNewTarget);	
	}

	/* move */
	public int Move(int /*long*/ aOldSource, int /*long*/ aNewSource, int /*long*/ aProperty, int /*long*/ aTarget) {
		return XPCOM.VtblCall(11, getAddress(), aOldSource, aNewSource, aProperty, aTarget);	
	}

	/* hasAssertion */
	public int HasAssertion(int /*long*/ aSource, int /*long*/ aProperty, int /*long*/ aTarget, int /*es_boolean*/ aTruthValue, int /*long*/[] aHasAssertion) {
		// The answer arrives in aHasAssertion. The returned int only reports whether the native
		// call succeeded.
		return XPCOM.VtblCall(12, getAddress(), aSource, aProperty, aTarget, aTruthValue, aHasAssertion);	
	}

	/* addObserver */
	public int AddObserver(int /*long */ aObserver) {
		return XPCOM.VtblCall(13, getAddress(), aObserver);	
	}
	
	/* removeObserver */
	public int RemoveObserver(int /*long */ aObserver) {
		return XPCOM.VtblCall(14, getAddress(), aObserver);	
	}
		
	/* arcLabelsIn */
	public int ArcLabelsIn(int /*long */ aNode, int /*long*/[] aLabels) {
		return XPCOM.VtblCall(15, getAddress(), aNode, aLabels);	
	}
	
	/* arcLabelsOut */
	public int ArcLabelsOut(int /*long */ aSource, int /*long*/[] aLabels) {
		return XPCOM.VtblCall(16, getAddress(), aSource, aLabels);	
	}
	
	/* getAllResources */
	public int GetAllResources(int /*long*/[] aResources) {
		return XPCOM.VtblCall(17, getAddress(), aResources);	
	}

	/* isCommandEnabled */
	public int IsCommandEnabled(int /*long*/ sources, int /*long*/ command, int /*long*/ arguments, int /*es_boolean*/[] enabled) {
		// enabled is a boolean result, but it is typed int[] like the other out arrays.
		return XPCOM.VtblCall(18, getAddress(), sources, command, arguments, enabled);	
	}

	/* doCommand */
	public int DoCommand(int /*long*/ sources, int /*long*/ command, int /*long*/ arguments) {
		return XPCOM.VtblCall(19, getAddress(), sources, command, arguments);	
	}

	/* getAllCmds */
	public int GetAllCmds(int /*long */ source, int /*long*/[] commands) {
		return XPCOM.VtblCall(20, getAddress(), source, commands);
	}
	
	/* hasArcIn */
	public int HasArcIn(int /*long */ node, int /*long */ arc, int /*long*/[] result) {
		return XPCOM.VtblCall(21, getAddress(), node, arc, result);	
	}
	
	/* hasArcOut */
	public int HasArcOut(int /*long */ source, int /*long */ arc, int /*long*/[] result) {
		return XPCOM.VtblCall(22, getAddress(), source, arc, result);	
	}
	
	/* beginUpdateBatch */
	public int BeginUpdateBatch() {
		return XPCOM.VtblCall(23, getAddress());
	}

	/* endUpdateBatch */
	public int EndUpdateBatch() {
		return XPCOM.VtblCall(24, getAddress());
	}
}
