/*
 * Serves a Java byte array to the engine as a native nsIInputStream. index marks the next unread
 * byte; Read and ReadSegments advance it, and Available reports what is left. Close empties the
 * buffer, so later reads return nothing. A single vtable answers both interfaces, and its
 * reference count disposes it at zero.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;
import com.ibm.rcp.dombrowser.internal.mozilla.nsID;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIInputStream;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;

/**
 * nsIInputStream over a byte array, for content, post data and headers handed to the engine.
 */
class InputStream {

	XPCOMObject inputStream;
	int refCount = 0;

	/**
	 * A null buffer reads as empty in Available, Read and ReadSegments.
	 */
	byte[] buffer;
	int index = 0;

	InputStream(byte[] buffer) {
		this.buffer = buffer;
		createCOMInterfaces();
	}

	int AddRef() {
		refCount++;
		return refCount;
	}

	int Release() {
		refCount--;
		if (refCount == 0) disposeCOMInterfaces();
		return refCount;
	}

	void createCOMInterfaces() {
		// Argument counts per slot: Close takes none, Read 3 and ReadSegments 4.
		inputStream = new XPCOMObject(new int[] {2, 0, 0, 0, 1, 3, 4, 1}) {
			public long method0(long[] args) {return QueryInterface(args[0], args[1]);}
			public long method1(long[] args) {return AddRef();}
			public long method2(long[] args) {return Release();}
			public long method3(long[] args) {return Close();}
			public long method4(long[] args) {return Available(args[0]);}
			public long method5(long[] args) {return Read(args[0], (int) args[1], args[2]);}
			public long method6(long[] args) {return ReadSegments(args[0], args[1], (int) args[2], args[3]);}
			public long method7(long[] args) {return IsNonBlocking(args[0]);}
		};
	}

	void disposeCOMInterfaces() {
		if (inputStream != null) {
			inputStream.dispose();
			inputStream = null;
		}
	}

	long getAddress() {
		return inputStream.getAddress();
	}

	int QueryInterface(long riid, long ppvObject) {
		if (riid == 0 || ppvObject == 0) return XPCOM.NS_ERROR_NO_INTERFACE;
		nsID guid = new nsID();
		XPCOM.memmove(guid, riid, nsID.sizeof);
		// nsISupports and nsIInputStream are answered by the same vtable.
		if (guid.Equals(nsISupports.NS_ISUPPORTS_IID) || guid.Equals(nsIInputStream.NS_IINPUTSTREAM_IID)) {
			XPCOM.memmove(ppvObject, new long[] {inputStream.getAddress()}, XPCOM.PTR_SIZEOF);
			AddRef();
			return XPCOM.NS_OK;
		}
		XPCOM.memmove(ppvObject, new long[1], XPCOM.PTR_SIZEOF);
		return XPCOM.NS_ERROR_NO_INTERFACE;
	}

	int Close() {
		buffer = new byte[0];
		index = 0;
		return XPCOM.NS_OK;
	}

	int Available(long _retval) {
		long available = buffer == null ? 0 : buffer.length - index;
		// The count is a 64-bit value, hence 8 bytes.
		XPCOM.memmove(_retval, new long[] {available}, 8);
		return XPCOM.NS_OK;
	}

	int Read(long aBuf, int aCount, long _retval) {
		// E.g. 10 bytes with index 6 and aCount 100 give max 4; at the end max is 0, nothing is
		// copied and 0 is reported, which ends the stream.
		int max = Math.min(aCount, buffer == null ? 0 : buffer.length - index);
		if (max > 0) {
			byte[] src = new byte[max];
			System.arraycopy(buffer, index, src, 0, max);
			XPCOM.memmove(aBuf, src, max);
			index += max;
		}
		XPCOM.memmove(_retval, new int[] {max}, 4);
		return XPCOM.NS_OK;
	}

	/**
	 * Hands the remaining bytes to the writer function, which tells how many it took.
	 */
	int ReadSegments(long aWriter, long aClosure, int aCount, long _retval) {
		int max = Math.min(aCount, buffer == null ? 0 : buffer.length - index);
		int cnt = max;
		// Each round copies the whole buffer to native memory and passes the writer a pointer at
		// index, the offset index and cnt bytes left; aWriteCount says how many it took. With 10
		// bytes and a writer taking 4 then 6, the result is 10; a writer error stops the loop, and
		// only what was taken so far is reported.
		while (cnt > 0) {
			int[] aWriteCount = new int[1];
			long pBuf = XPCOM.malloc(buffer.length);
			XPCOM.memmove(pBuf, buffer, buffer.length);
			int rc = XPCOM.Call(aWriter, getAddress(), aClosure, pBuf + index, index, cnt, aWriteCount);
			XPCOM.free(pBuf);
			if (rc != XPCOM.NS_OK) break;
			index += aWriteCount[0];
			cnt -= aWriteCount[0];
		}
		XPCOM.memmove(_retval, new int[] {max - cnt}, 4);
		return XPCOM.NS_OK;
	}

	int IsNonBlocking(long _retval) {
		// 0 marks the stream as blocking.
		XPCOM.memmove(_retval, new int[] {0}, 4);
		return XPCOM.NS_OK;
	}
}
