/*
 * Proxy for a native image encoder that is also an asynchronous input stream. Its own methods
 * start at slot 10, after the inherited stream slots, and each forwards through XPCOM.VtblCall.
 * Pixel data is passed either in one InitFromData call or through StartImageEncode, AddImageFrame
 * and EndImageEncode, which take the same size, stride and format arguments. The encoded bytes are
 * then available as a stream or through GetImageBuffer.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class imgIEncoder extends nsIAsyncInputStream {
	
	static final int LAST_METHOD_ID = 15;

	public final static String IMGIENCODER_IID_STRING = "4baa2d6e-fee7-42df-ae3f-5fbebc0c267c";
	public final static nsID IMGIENCODER_IID = new nsID(IMGIENCODER_IID_STRING);
	
	/**
	 * Pixel layouts for the inputFormat arguments; they are distinct codes, not bits.
	 */
	public final static int INPUT_FORMAT_RGB = 0;
	public final static int INPUT_FORMAT_RGBA = 1;
	public final static int INPUT_FORMAT_HOSTARGB = 2;
	
	public imgIEncoder(int /*long*/ address) {
		super(address);
	}

	/**
	 * aData is a native buffer address, and aLength and aStride are in bytes; for example, 100
	 * RGBA pixels per row with no padding give a stride of 400.
	 */
	public int InitFromData(int/*[]*/ aData, int /*uint32_t*/ aLength, int/*int*/ aWidth, int /*int*/ aHeight, int /*int*/ aStride, int/*uint32_t*/ aInputFormat, int aOptions) {
		return XPCOM.VtblCall(10, getAddress(), aData, aLength, aWidth, aHeight, aStride, aInputFormat, aOptions);
	}
	
	public int StartImageEncode(int /*uint32_t*/ width, int /*uint32_t*/ height, int /*uint32_t*/ inputFormat, int outputOptions) {
		return XPCOM.VtblCall(11, getAddress(), width, height, inputFormat, outputOptions);
	}
	
	public int AddImageFrame(int /*uint8_t**/ data, int length, int width, int height, int stride, int /*uint32_t*/ inputFormat, int frameOptions) {
		return XPCOM.VtblCall(12, getAddress(), data, length, width, height, stride, inputFormat, frameOptions);
	}
	
	public int EndImageEncode() {
		return XPCOM.VtblCall(13, getAddress());
	}
	
	/**
	 * The count of encoded bytes goes into the array; GetImageBuffer then passes out the address
	 * of those bytes.
	 */
	public int GetImageBufferUsed(int[] /*uint32_t * */ aImageBufferUsed) {
		return XPCOM.VtblCall(14, getAddress(), aImageBufferUsed);
	}
	
	public int GetImageBuffer(int[] /*char**/ aImageBuffer) {
		return XPCOM.VtblCall(15, getAddress(), aImageBuffer);
	}

}
