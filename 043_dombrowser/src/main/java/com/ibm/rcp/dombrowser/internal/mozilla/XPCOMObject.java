/*
 * Lets Java objects act as XPCOM interfaces by giving each instance a native vtable of shared
 * callback stubs. For each slot, the constructor picks a stub keyed by slot number and argument
 * count, creating it once and reusing it across instances. It writes the stub addresses into a
 * malloc'd table and stores the table pointer in a second malloc'd word, whose address identifies
 * the object. A native call through a slot enters callbackN, which looks the object up in
 * ObjectMap by that address and dispatches to methodN. dispose frees both blocks and removes the
 * map entry; until then the static map keeps the instance reachable.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

import java.util.Hashtable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.C;
import org.eclipse.swt.internal.Callback;

/**
 * An XPCOM interface implemented in Java: a native vtable whose slot n calls methodN of this
 * object with the slot's arguments. The counts given to the constructor hold the argument count
 * of each slot. Subclasses override methodN(long[]) or, in the 32-bit form, methodN(int[]) (slots
 * 0 to 13); the long form hands its arguments on to the int form unless overridden.
 */
public class XPCOMObject {

	/**
	 * Bounds of the stub cache: slot numbers run 0 to 23, matching callback0 to callback23, and
	 * argument counts must stay below 12, or the constructor's array lookup throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static final int MAX_SLOTS = 24;
	static final int MAX_ARGS = 12;
	/**
	 * Callbacks[slot][argCount] holds a native stub address and stays 0 until first needed; it is
	 * shared by every instance and guarded by synchronizing on itself in the constructor.
	 */
	static final long[][] Callbacks = new long[MAX_SLOTS][MAX_ARGS];
	/**
	 * Maps each object's ppVtable address, boxed as a Long, to the Java object, so the static
	 * callbacks can find their target.
	 */
	static final Hashtable ObjectMap = new Hashtable();

	/**
	 * Address of a word that points to the vtable; this is the interface pointer handed to native
	 * code, and it is 0 after dispose.
	 */
	long ppVtable;

	public XPCOMObject(int[] argCounts) {
		long[] callbackAddresses = new long[argCounts.length];
		synchronized (Callbacks) {
			for (int i = 0; i < argCounts.length; i++) {
				// Creates the stub on first use. It targets static method callback<i> and takes
				// argCounts[i] + 1 native arguments, the extra one being the interface pointer;
				// for example, slot 3 with 2 arguments gets a 3-argument stub for callback3. The
				// true flag selects SWT's array-based form, matching the long[] signatures, and
				// NS_ERROR_FAILURE is the result returned when the callback cannot run.
				if (Callbacks[i][argCounts[i]] == 0) {
					Callback callback = new Callback(XPCOMObject.class, "callback" + i, argCounts[i] + 1, true, XPCOM.NS_ERROR_FAILURE);
					Callbacks[i][argCounts[i]] = callback.getAddress();
					// A zero address means SWT could not supply another callback stub, reported as
					// an SWT error.
					if (Callbacks[i][argCounts[i]] == 0) SWT.error(SWT.ERROR_NO_MORE_CALLBACKS);
				}
				callbackAddresses[i] = Callbacks[i][argCounts[i]];
			}
		}
		// One pointer-sized entry per slot in slot order, so vtable entry i is the stub for slot
		// i.
		long pVtable = C.malloc(C.PTR_SIZEOF * argCounts.length);
		C.memmove(pVtable, callbackAddresses, C.PTR_SIZEOF * argCounts.length);
		// The object is a single word holding the vtable address, the layout native callers expect
		// of an interface pointer.
		ppVtable = C.malloc(C.PTR_SIZEOF);
		C.memmove(ppVtable, new long[] {pVtable}, C.PTR_SIZEOF);
		// Registered last, so an instance enters the map only once both blocks are built.
		ObjectMap.put(Long.valueOf(ppVtable), this);
	}

	public long getAddress() {
		return ppVtable;
	}

	public void dispose() {
		// A second dispose does nothing, since ppVtable is zeroed at the end.
		if (ppVtable == 0) return;
		long[] pVtable = new long[1];
		// Reads the vtable address back out of the object word, because the table and the word are
		// separate allocations and both must be freed.
		C.memmove(pVtable, ppVtable, C.PTR_SIZEOF);
		C.free(pVtable[0]);
		C.free(ppVtable);
		// Uses the address before it is zeroed; once removed, the map no longer keeps this
		// instance reachable.
		ObjectMap.remove(Long.valueOf(ppVtable));
		ppVtable = 0;
	}

	/** The native arguments: callArgs[0] is the interface pointer the call came through. */
	static long callback(int slot, long[] callArgs) {
		// Looks the object up by the interface pointer; a pointer with no entry, such as one
		// already disposed, gets NS_ERROR_FAILURE.
		XPCOMObject object = (XPCOMObject) ObjectMap.get(Long.valueOf(callArgs[0]));
		if (object == null) return XPCOM.NS_ERROR_FAILURE;
		// Strips the interface pointer so that methodN sees only the call's own arguments; for
		// example, native arguments {p, a, b} become {a, b}.
		long[] args = new long[callArgs.length - 1];
		System.arraycopy(callArgs, 1, args, 0, args.length);
		switch (slot) {
		case 0: return object.method0(args);
		case 1: return object.method1(args);
		case 2: return object.method2(args);
		case 3: return object.method3(args);
		case 4: return object.method4(args);
		case 5: return object.method5(args);
		case 6: return object.method6(args);
		case 7: return object.method7(args);
		case 8: return object.method8(args);
		case 9: return object.method9(args);
		case 10: return object.method10(args);
		case 11: return object.method11(args);
		case 12: return object.method12(args);
		case 13: return object.method13(args);
		case 14: return object.method14(args);
		case 15: return object.method15(args);
		case 16: return object.method16(args);
		case 17: return object.method17(args);
		case 18: return object.method18(args);
		case 19: return object.method19(args);
		case 20: return object.method20(args);
		case 21: return object.method21(args);
		case 22: return object.method22(args);
		case 23: return object.method23(args);
		}
		// Reached only for a slot number above 23, which the callback stubs never pass.
		return XPCOM.NS_ERROR_NOT_IMPLEMENTED;
	}

	/**
	 * Narrows each argument to int for the 32-bit methods; on a 64-bit value the upper half is
	 * dropped.
	 */
	static int[] toInt(long[] args) {
		int[] result = new int[args.length];
		for (int i = 0; i < args.length; i++) result[i] = (int) args[i];
		return result;
	}

	static long callback0(long[] callArgs) {return callback(0, callArgs);}
	static long callback1(long[] callArgs) {return callback(1, callArgs);}
	static long callback2(long[] callArgs) {return callback(2, callArgs);}
	static long callback3(long[] callArgs) {return callback(3, callArgs);}
	static long callback4(long[] callArgs) {return callback(4, callArgs);}
	static long callback5(long[] callArgs) {return callback(5, callArgs);}
	static long callback6(long[] callArgs) {return callback(6, callArgs);}
	static long callback7(long[] callArgs) {return callback(7, callArgs);}
	static long callback8(long[] callArgs) {return callback(8, callArgs);}
	static long callback9(long[] callArgs) {return callback(9, callArgs);}
	static long callback10(long[] callArgs) {return callback(10, callArgs);}
	static long callback11(long[] callArgs) {return callback(11, callArgs);}
	static long callback12(long[] callArgs) {return callback(12, callArgs);}
	static long callback13(long[] callArgs) {return callback(13, callArgs);}
	static long callback14(long[] callArgs) {return callback(14, callArgs);}
	static long callback15(long[] callArgs) {return callback(15, callArgs);}
	static long callback16(long[] callArgs) {return callback(16, callArgs);}
	static long callback17(long[] callArgs) {return callback(17, callArgs);}
	static long callback18(long[] callArgs) {return callback(18, callArgs);}
	static long callback19(long[] callArgs) {return callback(19, callArgs);}
	static long callback20(long[] callArgs) {return callback(20, callArgs);}
	static long callback21(long[] callArgs) {return callback(21, callArgs);}
	static long callback22(long[] callArgs) {return callback(22, callArgs);}
	static long callback23(long[] callArgs) {return callback(23, callArgs);}

	/**
	 * The long forms for slots 0 to 13 forward to the int forms, so a subclass may override either
	 * one; overriding the long form bypasses the int form.
	 */
	public long method0(long[] args) {return method0(toInt(args));}
	public long method1(long[] args) {return method1(toInt(args));}
	public long method2(long[] args) {return method2(toInt(args));}
	public long method3(long[] args) {return method3(toInt(args));}
	public long method4(long[] args) {return method4(toInt(args));}
	public long method5(long[] args) {return method5(toInt(args));}
	public long method6(long[] args) {return method6(toInt(args));}
	public long method7(long[] args) {return method7(toInt(args));}
	public long method8(long[] args) {return method8(toInt(args));}
	public long method9(long[] args) {return method9(toInt(args));}
	public long method10(long[] args) {return method10(toInt(args));}
	public long method11(long[] args) {return method11(toInt(args));}
	public long method12(long[] args) {return method12(toInt(args));}
	public long method13(long[] args) {return method13(toInt(args));}
	/**
	 * Slots 14 to 23 have no int form and answer NS_ERROR_NOT_IMPLEMENTED unless overridden.
	 */
	public long method14(long[] args) {return XPCOM.NS_ERROR_NOT_IMPLEMENTED;}
	public long method15(long[] args) {return XPCOM.NS_ERROR_NOT_IMPLEMENTED;}
	public long method16(long[] args) {return XPCOM.NS_ERROR_NOT_IMPLEMENTED;}
	public long method17(long[] args) {return XPCOM.NS_ERROR_NOT_IMPLEMENTED;}
	public long method18(long[] args) {return XPCOM.NS_ERROR_NOT_IMPLEMENTED;}
	public long method19(long[] args) {return XPCOM.NS_ERROR_NOT_IMPLEMENTED;}
	public long method20(long[] args) {return XPCOM.NS_ERROR_NOT_IMPLEMENTED;}
	public long method21(long[] args) {return XPCOM.NS_ERROR_NOT_IMPLEMENTED;}
	public long method22(long[] args) {return XPCOM.NS_ERROR_NOT_IMPLEMENTED;}
	public long method23(long[] args) {return XPCOM.NS_ERROR_NOT_IMPLEMENTED;}

	/**
	 * The int forms default to NS_ERROR_NOT_IMPLEMENTED, so a slot overridden in neither form
	 * returns that code to its native caller.
	 */
	public int method0(int[] args) {return XPCOM.NS_ERROR_NOT_IMPLEMENTED;}
	public int method1(int[] args) {return XPCOM.NS_ERROR_NOT_IMPLEMENTED;}
	public int method2(int[] args) {return XPCOM.NS_ERROR_NOT_IMPLEMENTED;}
	public int method3(int[] args) {return XPCOM.NS_ERROR_NOT_IMPLEMENTED;}
	public int method4(int[] args) {return XPCOM.NS_ERROR_NOT_IMPLEMENTED;}
	public int method5(int[] args) {return XPCOM.NS_ERROR_NOT_IMPLEMENTED;}
	public int method6(int[] args) {return XPCOM.NS_ERROR_NOT_IMPLEMENTED;}
	public int method7(int[] args) {return XPCOM.NS_ERROR_NOT_IMPLEMENTED;}
	public int method8(int[] args) {return XPCOM.NS_ERROR_NOT_IMPLEMENTED;}
	public int method9(int[] args) {return XPCOM.NS_ERROR_NOT_IMPLEMENTED;}
	public int method10(int[] args) {return XPCOM.NS_ERROR_NOT_IMPLEMENTED;}
	public int method11(int[] args) {return XPCOM.NS_ERROR_NOT_IMPLEMENTED;}
	public int method12(int[] args) {return XPCOM.NS_ERROR_NOT_IMPLEMENTED;}
	public int method13(int[] args) {return XPCOM.NS_ERROR_NOT_IMPLEMENTED;}

}
