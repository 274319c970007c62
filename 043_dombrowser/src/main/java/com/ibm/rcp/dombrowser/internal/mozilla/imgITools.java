/*
 * Proxy for a native image utility whose slots 3 to 10 link the other image interfaces. Decoding
 * turns an input stream and a MIME type into an imgIContainer, encoding turns a container back
 * into an input stream, and the per-document lookups return a loader or a cache. Every method
 * forwards its raw int arguments through XPCOM.VtblCall and delivers its product in the trailing
 * int array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class imgITools extends nsISupports {
	
	static final int LAST_METHOD_ID = 10;

	public final static String IMGITOOLS_IID_STRING = "4c2383a4-931c-484d-8c4a-973590f66e3f"; //$NON-NLS-1$
	public final static nsID IMGITOOLS_IID = new nsID(IMGITOOLS_IID_STRING);
	
	public imgITools(int /*long*/ address) {
		super(address);
	}
	
	/**
	 * mimeType is the address of a native string, not a Java String.
	 */
	public int DecodeImage(int /*nsIInputStream**/ inStr, int /*char**/ mimeType, int[] /*imgIContainer**/ outImage) {
		return XPCOM.VtblCall(3, getAddress(), inStr, mimeType, outImage);
	}
	
	public int DecodeImageData(int /*nsIInputStream**/ inStr, int /*char**/ mimeType, int[] /*imgIContainer**/ outImage) {
		return XPCOM.VtblCall(4, getAddress(), inStr, mimeType, outImage);
	}
	
	public int EncodeImage(int /*imgIContainer**/ image, int /*char**/ mimeType, int /*char**/ outputOptions, int[] /*nsIInputStream**/ outStream) {
		return XPCOM.VtblCall(5, getAddress(), image, mimeType, outputOptions, outStream);
	}
	
	/**
	 * Takes the same arguments as EncodeImage plus a target width and height placed before
	 * outputOptions.
	 */
	public int EncodeScaledImage(int /*imgIContainer**/ image, int /*char**/ mimeType, int /*int32_t*/ outputWidth, int /*int32_t*/ outputHeight, int /*char**/ outputOptions, int[] /*nsIInputStream**/ outStream) {
		return XPCOM.VtblCall(6, getAddress(), image, mimeType, outputWidth, outputHeight, outputOptions, outStream);
	}
	
	/**
	 * The loader address written into outLoader can be wrapped in an imgILoader.
	 */
	public int GetImgLoaderForDocument(int /*dom::Document* */ document, int[] /*imgILoader* */ outLoader) {
		return XPCOM.VtblCall(7, getAddress(), document, outLoader);
	}
	
	public int GetImgCacheForDocument(int /*dom::Document* */ aDoc, int[] outCache) {
		return XPCOM.VtblCall(8, getAddress(), aDoc, outCache);
	}
	
	/**
	 * Adds an x and y offset and an output size to the EncodeImage arguments, in that order,
	 * before outputOptions.
	 */
	public int EncodeCroppedImage(int /*imgIContainer**/ image, int /*char**/ mimeType, int /*int32_t*/ offsetX, int /*int32_t*/ offsetY, int /*int32_t*/ outputWidth, int /*int32_t*/ outputHeight, int /*char**/ outputOptions, int[] /*nsIInputStream**/ outStream) {
		return XPCOM.VtblCall(9, getAddress(), image, mimeType, offsetX, offsetY, outputWidth, outputHeight, outputOptions, outStream);
	}
	
	/**
	 * aInObserver is the address of an imgIScriptedNotificationObserver; the resulting observer
	 * address goes into aOutObserver.
	 */
	public int CreateScriptedObserver(int /*imgIScriptedNotificationObserver * */ aInObserver, int[] aOutObserver) {
		return XPCOM.VtblCall(10, getAddress(), aInObserver, aOutObserver);
	}
}
