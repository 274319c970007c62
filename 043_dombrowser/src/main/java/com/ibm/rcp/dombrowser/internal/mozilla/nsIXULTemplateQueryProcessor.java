package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXULTemplateQueryProcessor extends nsISupports {

	/**
	 * Eight methods after the base. CompareResults reaches the last slot through this constant.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 8;

	public static final String NS_IXULTEMPLATEQUERYPROCESSOR_IID_STRING = "C257573F-444F-468A-BA27-DE979DC55FE4";
	public static final nsID NS_IXULTEMPLATEQUERYPROCESSOR_IID =
		new nsID(NS_IXULTEMPLATEQUERYPROCESSOR_IID_STRING);

	public nsIXULTemplateQueryProcessor(int /*long*/ address) {
		super(address);
	}

	/* nsIRDFDatasource getDatasource (in nsIDOMNode aSource, in nsIContent aTemplate, in nsIContent aQuery, in nsIDirectoryServiceProvider aDirectoryServiceProvider, out AString aRef, out boolean aNeedsRebuild); */
	public int /*long*/ GetDatasource(int /*long*/ aSource, int /*long*/ aTemplate, int /*long*/ aQuery, int /*long*/ aDirectoryServiceProvider, int /*long*/[] aRef, int /*long*/[] aNeedsRebuild) {
		// aRef[0] and aNeedsRebuild[0] receive the out values. The six arguments must stay in the
		// native declaration order.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+1, getAddress(), aSource, aTemplate, aQuery, aDirectoryServiceProvider, aRef, aNeedsRebuild);
	}

	/* void initializeForBuilding (in nsIXULTemplateBuilder aBuilder, in nsIRDFDataSource aDatasource, in nsIContent aQueryNode); */
	public int /*long*/ InitializeForBuilding(int /*long*/ aBuilder, int /*long*/ aDatasource, int /*long*/ aQueryNode) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+2, getAddress(), aBuilder, aDatasource, aQueryNode);
	}

	/* void done (); */
	public int /*long*/ Done() {
		// Takes no arguments beyond the object itself.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+3, getAddress());
	}

	/* nsISupports compileQuery (in nsIXULTemplateBuilder aBuilder, in nsIContent aQueryNode, in nsIAtom aRefVariable, in nsIAtom aMemberVariable, out boolean aALl); */
	public int /*long*/ CompileQuery(int /*long*/ aBuilder, int /*long*/ aQueryNode, int /*long*/ aRefVariable, int /*long*/ aMemberVariable, int /*long*/[] aALl) {
		// aALl[0] receives the out boolean.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+4, getAddress(), aBuilder, aQueryNode, aRefVariable, aMemberVariable, aALl);
	}

	/* nsISimpleEnumerator generateResults (in nsIRDFDatasource aDatabase, in nsIRDFResource aRef, in nsISupports aQuery); */
	public int /*long*/ GenerateResults(int /*long*/ aDatabase, int /*long*/ aRef, int /*long*/ aQuery, int /*long*/[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+5, getAddress(), aDatabase, aRef, aQuery, _retval);
	}

	/* void addBinding (aRuleNode, aVar, aSource, aProperty); */
	public int /*long*/ AddBinding(int /*long*/ aRuleNode, int /*long*/ aVar, int /*long*/ aSource, int /*long*/ aProperty) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+6, getAddress(), aRuleNode, aVar, aSource, aProperty);
	}

	/* nsIRDFResource translateRef (in nsIRDFDatasource aDatasource, in AString aRefString); */
	public int /*long*/ TranslateRef(int /*long*/ aDatasource, int /*long*/ aRefString, int /*long*/[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+7, getAddress(), aDatasource, aRefString, _retval);
	}

	/* short compareResults (in nsIXULTemplateResult aLeft, in nsIXULTemplateResult aRight, in nsIAtom aVar, in unsigned long aSortHints); */
	public int /*long*/ CompareResults(int /*long*/ aLeft, int /*long*/ aRight, int /*long*/ aVar, int /*long*/ aSortHints, int /*long*/[] _retval) {
		// The comparison result comes back in _retval[0]. The returned int is the call's status.
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), aLeft, aRight, aVar, aSortHints, _retval);
	}
}
