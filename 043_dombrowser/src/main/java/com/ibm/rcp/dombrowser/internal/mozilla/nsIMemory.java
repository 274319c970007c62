package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIMemory extends nsISupports {
	public static final String NS_IMEMORY_IID_STRING = "1e004834-6d8f-425a-bc9c-a2812ed43bb7";
	public static final nsID NS_IMEMORY_IID = new nsID(NS_IMEMORY_IID_STRING);
	/**
	 * Three counted slots belong to HeapMinimize, IsLowMemory and IsLowMemoryPlatform.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 3;
	
	public nsIMemory(int/*long*/ address) {
		super(address);
	}
	
	// void *Alloc(in size_t size);
	public int/*long*/ Alloc(int/*long*/ size) {
		// Alloc and Realloc go through dedicated natives rather than VtblCall. They take no slot
		// here, so HeapMinimize is the first counted one, and the result is a native pointer.
		return XPCOM.nsIMemory_Alloc(getAddress(), size);
	}
	
	// void *Realloc(in voidPtr ptr, in size_t newSize);
	public int/*long*/ Realloc(int/*long*/ ptr, int/*long*/ newSize) {
		return XPCOM.nsIMemory_Realloc(getAddress(), ptr, newSize);
	}
	
	// void HeapMinimize(in boolean immediate);
	public int HeapMinimize(int/*long*/ immediate) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), immediate);
	}
	
	// [noscript] boolean IsLowMemory();
	public int IsLowMemory(int/*long*/[] lowMemory) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), lowMemory);
	}
	
	// [noscript] boolean IsLowMemoryPlatform();
	public int IsLowMemoryPlatform(int/*long*/[] lowMemory) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), lowMemory);
	}
}
