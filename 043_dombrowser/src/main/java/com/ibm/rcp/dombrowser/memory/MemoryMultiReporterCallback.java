/*
 * Turns native memory-report callbacks into MemoryReporter entries. The constructor builds two
 * XPCOM vtable objects, and getAddress hands out the callback vtable's address for native code to
 * call. Each Callback reads the process, path and description C strings, maps the unit and kind
 * codes to MemoryReporter enums, and files the result in the service's process-to-path map,
 * merging with any entry already at that process and path. Both vtables share one reference count:
 * queryInterface and AddRef raise it, and the Release that brings it to zero disposes both.
 */
package com.ibm.rcp.dombrowser.memory;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;
import com.ibm.rcp.dombrowser.internal.mozilla.nsID;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIMemoryReporterCallback;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;

import java.util.HashMap;

import org.eclipse.swt.SWT;

/**
 * The memory multi-reporter callback.
 * 
 * see nsIMemoryMultiReportCallback.h 
 */
public class MemoryMultiReporterCallback {
	/**
	 * Both objects expose native vtables. The number arrays give each method's argument count:
	 * QueryInterface takes 2, AddRef and Release none, and Callback 8, as its 64-bit amount fills two slots.
	 */
	XPCOMObject supports;
	XPCOMObject reporterCallbak;
	/**
	 * Starts at zero; neither the constructor nor getAddress adds a reference, so the first AddRef
	 * gives 1.
	 */
	int refCount = 0;
	
	/**
	 * Creates the callback.
	 */
	public MemoryMultiReporterCallback() {
		createCOMInterfaces();
	}
	
	int AddRef() {
		refCount++;
		return refCount;
	}

	int getAddress() {
		// Pointers are carried as int throughout this class, so the address is narrowed to match.
		return (int) reporterCallbak.getAddress();
	}

	void createCOMInterfaces() {
		// nsISupports
		supports = new XPCOMObject(new int[] {2, 0, 0}) {
			@Override
			public int method0(int[] args) {return queryInterface(args[0], args[1]);}
			@Override
			public int method1(int[] args) {return AddRef();}
			@Override
			public int method2(int[] args) {return Release();}
		};
		
		// nsIMemoryReporterCallback
		reporterCallbak = new XPCOMObject(new int[] {2, 0, 0, 8}) {
			@Override
			public int method0(int[] args) {return queryInterface(args[0], args[1]);}
			@Override
			public int method1(int[] args) {return AddRef();}
			@Override
			public int method2(int[] args) {return Release();}
			// The 64-bit amount arrives in two slots: args[4] is the low word, masked so its sign
			// does not spread, and args[5] the high word; with args[4] = -1 and args[5] = 0 the
			// amount is 4294967295, not -1.
			@Override
			public int method3(int[] args) {return Callback(args[0], args[1], args[2], args[3], ((long) args[5] << 32) | (args[4] & 0xFFFFFFFFL), args[6], args[7]);}

		};		
	}
	
	int Release() {
		refCount--;
		// Only the Release that lands exactly on zero frees the vtables.
		if (refCount == 0) {
			disposeCOMInterfaces();
		}
		return refCount;
	}

	void disposeCOMInterfaces() {
		if (supports != null) {
			supports.dispose();
			supports = null;
		}
		if (reporterCallbak != null) {
			reporterCallbak.dispose();
			reporterCallbak = null;
		}
	}

	// nsISupports
	int queryInterface(int riid, int ppvObject) {
		// Null pointers are rejected before anything is written to the out pointer.
		if (riid == 0 || ppvObject == 0) return XPCOM.NS_NOINTERFACE;

		nsID guid = new nsID();
		// Copies the interface ID out of native memory so it can be compared.
		XPCOM.memmove(guid, riid, nsID.sizeof);
		if (guid.Equals(nsISupports.NS_ISUPPORTS_IID)) {
			// Writes the 4-byte address of the matching vtable and counts a reference for the
			// caller.
			XPCOM.memmove(ppvObject, new int[] {(int) supports.getAddress()}, 4);
			AddRef();
			return XPCOM.NS_OK;
		}

		
		if (guid.Equals(nsIMemoryReporterCallback.NS_IMEMORYREPORTERCALLBACK_IID)) {
			XPCOM.memmove(ppvObject, new int[] {(int) reporterCallbak.getAddress()}, 4);
			AddRef();
			return XPCOM.NS_OK;
		}

		// An unknown interface leaves a null pointer in the out slot.
		XPCOM.memmove (ppvObject, new int[] { 0 }, 4);
		return XPCOM.NS_NOINTERFACE;
	}

	
	private String getString(int cString){
		// A null string pointer gives an empty string, which Callback turns into "Main" for the
		// process.
		if(cString == 0) return "";
		else{
			int cLength = XPCOM.nsEmbedCString_Length(cString);
			int pThis = XPCOM.nsEmbedCString_get(cString);
			byte[] buffer = new byte[cLength];
			XPCOM.memmove(buffer, pThis, cLength);
			// Bytes are decoded with the platform default charset.
			return new String(buffer);
		}
	}
	
	// nsIMemoryMultiReporterCallback
	int Callback(int process, int path, int kind, int units, long amount, int description, int cumulative) {
		String sProcess = getString(process);
		if (sProcess.equalsIgnoreCase("")) sProcess = "Main"; /* If the process is "", then give it the displayed name of "Main" */
		String sPath = getString(path);
		String sDescription = getString(description);
		MemoryReporter.MemoryAmountUnit unit = null;
		// Only codes 0 to 3 are accepted; any other raises an SWTError, so no entry is stored.
		switch (units){
		case(0):
			unit = MemoryReporter.MemoryAmountUnit.UNITS_BYTES;
			break;
		case(1):
			unit = MemoryReporter.MemoryAmountUnit.UNITS_COUNT;	
			break;	
		case(2):
			unit = MemoryReporter.MemoryAmountUnit.UNITS_COUNT_CUMULATIVE;	
			break;
		case(3):
			unit = MemoryReporter.MemoryAmountUnit.UNITS_PERCENTAGE;	
			break;
		default:
			SWT.error(XPCOM.NS_ERROR_INVALID_ARG);
		}
		
		MemoryReporter.MemoryKind sKind = null;
		// Kind codes are those of nsIMemoryReporter: 0 non-heap, 1 heap, 2 other.
		switch (kind){
		case(0):
			sKind = MemoryReporter.MemoryKind.KIND_NONHEAP;
			break;
		case(1):
			sKind = MemoryReporter.MemoryKind.KIND_HEAP;
			break;
		case(2):
			sKind = MemoryReporter.MemoryKind.KIND_OTHER;
			break;
		default:
			SWT.error(XPCOM.NS_ERROR_INVALID_ARG);
		}
		
		MemoryReporter mReporter = new MemoryReporter(sProcess, sDescription, sPath, sKind, unit, amount);
		HashMap<String, HashMap<String, MemoryReporter>> sReportersByProcess = MemoryReporterService.getService().getReporterContainer();
		// Reports sharing a process and path are combined by merge, so amounts of 100 then 50
		// leave one entry of 150.
		if ((sReportersByProcess != null) && (sReportersByProcess.containsKey(sProcess))) {
			HashMap<String, MemoryReporter> sReportersByPath = sReportersByProcess.get(sProcess);
			if (sReportersByPath.containsKey(sPath)){
				MemoryReporter mMemoryReporter = sReportersByPath.get(sPath);
				mMemoryReporter.merge(mReporter);
				sReportersByPath.put(sPath, mMemoryReporter);
			}else {
				sReportersByPath.put(sPath, mReporter);
			}
		}else{
			HashMap<String, MemoryReporter> sReportersByPath = new HashMap<String, MemoryReporter>();
			sReportersByPath.put(sPath, mReporter);
			sReportersByProcess.put(sProcess, sReportersByPath);
		}
		return XPCOM.NS_OK;
	}
}
