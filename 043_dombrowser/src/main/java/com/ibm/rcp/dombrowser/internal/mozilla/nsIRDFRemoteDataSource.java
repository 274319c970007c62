/*
 * Wraps a native remote data source at slots 3 to 7. GetLoaded reads a flag into an out array,
 * Init and FlushTo pass a URI as a byte array, Refresh takes a sync value as an int, and Flush
 * takes no arguments.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/*
 * Interface definition for <code>nsIRDFRemoteDataSource</code>
 */
public class nsIRDFRemoteDataSource extends nsISupports {
   
    public static final String NS_IRDFREMOTEDATASOURCE_IID_STRING = "1D297320-27F7-11d3-BE01-000064657374";
    public static final nsID NS_IRDFREMOTEDATASOURCE_IID =
        new nsID(NS_IRDFREMOTEDATASOURCE_IID_STRING); 
    
    static final int LAST_METHOD_ID = 7;
    
    public nsIRDFRemoteDataSource(int address) {
        super(address);
    }
    
    public int GetLoaded(int /*long*/[] loaded) {
        return XPCOM.VtblCall(3, getAddress(), loaded);  
    }
    
    /**
     * The byte array is handed to the native call as is; this wrapper adds no terminator and does
     * no encoding.
     */
    public int Init(byte[] uri) {
        return XPCOM.VtblCall(4, getAddress(), uri);  
    }
    
    public int Refresh(int /* long */ sync) {
        return XPCOM.VtblCall(5, getAddress(), sync);  
    }
    
    public int Flush() {
        return XPCOM.VtblCall(6, getAddress());  
    }
    
    public int FlushTo(byte[] aURI) {
        return XPCOM.VtblCall(7, getAddress(), aURI);  
    }
}
