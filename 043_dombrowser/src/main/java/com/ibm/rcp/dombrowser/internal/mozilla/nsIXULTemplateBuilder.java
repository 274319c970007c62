package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXULTemplateBuilder extends nsISupports {

	/**
	 * Twenty methods after the base. RemoveListener takes the last slot through this constant, so
	 * inserting a method means shifting every later offset and raising this count.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 20;

	public static final String NS_IXULTEMPLATEBUILDER_IID_STRING = "A583B676-5B02-4F9C-A0C9-CB850CB99818";
	public static final nsID NS_IXULTEMPLATEBUILDER_IID =
		new nsID(NS_IXULTEMPLATEBUILDER_IID_STRING);

	public nsIXULTemplateBuilder(int /*long*/ address) {
		super(address);
	}

	/* readonly attribute nsIContent root; */
	public int /*long*/ GetRoot(int /*long*/[] aRoot) {
		// Object getters return an interface pointer in the array's first element. The returned
		// int is only the call's status.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+1, getAddress(), aRoot);
	}

	/* readonly attribute nsIRDFDataSource datasource; */
	public int /*long*/ GetDatasource(int /*long*/[] aDatasource) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+2, getAddress(), aDatasource);
	}

	/* void setDatasource (in nsIRDFDataSource aDatasource); */
	public int /*long*/ SetDatasource(int /*long*/ aDatasource) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+3, getAddress(), aDatasource);
	}

	/* readonly attribute nsIRDFCompositeDataSource database; */
	public int /*long*/ GetDatabase(int /*long*/[] aDatabase) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+4, getAddress(), aDatabase);
	}

	/* readonly attribute nsIContent rootResult; */
	public int /*long*/ GetRootResult(int /*long*/[] aRootResult) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+5, getAddress(), aRootResult);
	}

	/* readonly attribute nsISupports queryProcessor; */
	public int /*long*/ GetQueryProcessor(int /*long*/[] aQueryProcessor) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+6, getAddress(), aQueryProcessor);
	}

	/* void rebuild (); */
	public int /*long*/ Rebuild() {
		// Rebuild and Refresh take no arguments beyond the object itself.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+7, getAddress());
	}

	/* void refresh (); */
	public int /*long*/ Refresh() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+8, getAddress());
	}

	/* void addResult (in nsIXULTemplateResult aResult, in nsIContent aRefContent); */
	public int /*long*/ AddResult(int /*long*/ aResult, int /*long*/ aRefContent) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+9, getAddress(), aResult, aRefContent);
	}

	/* void removeResult (in nsIXULTemplateResult aResult); */
	public int /*long*/ RemoveResult(int /*long*/ aResult) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+10, getAddress(), aResult);
	}

	/* void replaceResult (in nsIXULTemplateResult aOldResult, in nsIXULTemplateResult aNewResult, aRefContent); */
	public int /*long*/ ReplaceResult(int /*long*/ aOldResult, int /*long*/ aNewResult, int /*long*/ aRefContent) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+11, getAddress(), aOldResult, aNewResult, aRefContent);
	}

	/* void resultBindingChanged (in nsIXULTemplateResult aResult); */
	public int /*long*/ ResultBindingChanged(int /*long*/ aResult) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+12, getAddress(), aResult);
	}

	/* nsIContent getResultForId (in AString aId); */
	public int /*long*/ GetResultForId(int /*long*/ aId, int /*long*/[] _retval) {
		// aId is the address of a native string, not a Java string. The found content comes back
		// in _retval[0].
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+13, getAddress(), aId, _retval);
	}

	/* nsIXULTemplateResult getResultForContent (in nsIContent aContent); */
	public int /*long*/ GetResultForContent(int /*long*/ aContent, int /*long*/[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+14, getAddress(), aContent, _retval);
	}

	/* boolean hasGeneratedContent (in nsIRDFResource aResource, in AString aTag); */
	public int /*long*/ HasGeneratedContent(int /*long*/ aResource, int /*long*/ aTag, int /*long*/[] _retval) {
		// The boolean answer comes back in _retval[0].
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+15, getAddress(), aResource, aTag, _retval);
	}

	/* void addRuleFilter (in nsIXULTemplateRuleFilter aFilter); */
	public int /*long*/ AddRuleFilter(int /*long*/ aFilter, int /*long*/ _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+16, getAddress(), aFilter, _retval);
	}

	/* void init (in nsIContent aElement); */
	public int /*long*/ Init(int /*long*/ aElement) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+17, getAddress(), aElement);
	}

	/* void createContents (in nsIContent aElement); */
	public int /*long*/ CreateContents(int /*long*/ aElement, int /*long*/ _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+18, getAddress(), aElement, _retval);
	}

	/* void addListener (in nsIXULBuilderListener aListener); */
	public int /*long*/ AddListener(int /*long*/ aListener) {
		// AddListener and RemoveListener take the last two slots. Both receive a native listener
		// address.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+19, getAddress(), aListener);
	}

	/* void removeListener (in nsIXULBuilderListener aListener); */
	public int /*long*/ RemoveListener(int /*long*/ aListener) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), aListener);
	}
}
