/*
 * Wraps a native composite RDF data source on top of the nsIRDFDataSource wrapper. Its slots are
 * numbered relative to nsIRDFDataSource.LAST_METHOD_ID, so the seven methods here take slots 25 to
 * 31 while the parent ends at 24. Changing the parent's count would shift every call here to a
 * different native method.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIRDFCompositeDataSource extends nsIRDFDataSource {
    
    public static final String NS_IRDFCOMPOSITEDATASOURCE_IID_STRING = "96343820-307C-11D2-BC15-00805F912FE7";
    public static final nsID NS_IRDFCOMPOSITEDATASOURCE_IID =
        new nsID(NS_IRDFCOMPOSITEDATASOURCE_IID_STRING);
    
    /**
     * 24 + 7 = 31, the slot of GetDataSources; a subclass would continue numbering from here.
     */
    static final int LAST_METHOD_ID = nsIRDFDataSource.LAST_METHOD_ID + 7; 
    
    public nsIRDFCompositeDataSource(int address) {
        super(address);
    }
    
    public int GetAllowNegativeAssertions(int /*long*/ aAllow[]) {
        return XPCOM.VtblCall(nsIRDFDataSource.LAST_METHOD_ID + 1, getAddress(), aAllow); 
    }
    
    /**
     * The flag is passed by value as an int, while its getter at the previous slot reads it back
     * into an array.
     */
    public int SetAllowNegativeAssertions(int /*long*/ aAllow) {
        return XPCOM.VtblCall(nsIRDFDataSource.LAST_METHOD_ID + 2, getAddress(), aAllow); 
    }
    
    public int GetCoalesceDuplicateArcs(int /*long*/ aCoalesce[]) {
        return XPCOM.VtblCall(nsIRDFDataSource.LAST_METHOD_ID + 3, getAddress(), aCoalesce); 
    }
    
    public int SetCoalesceDuplicateArcs(int /*long*/ aCoalesce) {
        return XPCOM.VtblCall(nsIRDFDataSource.LAST_METHOD_ID + 4, getAddress(), aCoalesce); 
    }
    
    public int AddDataSource(int /*long*/ source) {
        return XPCOM.VtblCall(nsIRDFDataSource.LAST_METHOD_ID + 5, getAddress(), source); 
    }
    
    public int RemoveDataSource(int /*long*/ source) {
        return XPCOM.VtblCall(nsIRDFDataSource.LAST_METHOD_ID + 6, getAddress(), source); 
    }
    
    public int GetDataSources(int /*long*/ sources[]) {
        return XPCOM.VtblCall(nsIRDFDataSource.LAST_METHOD_ID + 7, getAddress(), sources); 
    }
}
