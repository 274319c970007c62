package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Binding for a searchable native input stream.
 */
public class nsISearchableInputStream extends nsISupports {
	
	static final int LAST_METHOD_ID = 3;
	
	public static final String NS_ISEARCHABLEINPUTSTREAM_IID_STRING = "8C39EF62-F7C9-11d4-98F5-001083010E9B"; //$NON-NLS-1$
	public static final nsID NS_ISEARCHABLEINPUTSTREAM_IID = 	new nsID(NS_ISEARCHABLEINPUTSTREAM_IID_STRING);

	public nsISearchableInputStream(int /*long*/ address) {
		super(address);
	}
	
	/* boolean search (in string aString, in boolean aCaseInsensitive, out PRUint32  aFoundOffset, out PRUint32 aNumChunksScanned); */
	public int Search (byte[] aString, int aCaseInsensitive, int /*long*/[] aFoundOffset, int /*long*/[] aNumChunksScanned)
	{
		// aString must end with a zero byte. aCaseInsensitive is 0 for false and nonzero for true.
		// The offset and the chunk count are written into element 0 of their arrays.
		return XPCOM.VtblCall(3, getAddress(), aString, aCaseInsensitive, aFoundOffset, aNumChunksScanned); 
	}	

}
