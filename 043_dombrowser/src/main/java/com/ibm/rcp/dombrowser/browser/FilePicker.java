/*
 * Implements the engine's nsIFilePicker as native vtables whose calls land on this object's
 * methods, then shows an SWT file or directory dialog. Init, AppendFilter, SetDefaultString and
 * SetDisplayDirectory only store the title, mode, filters and starting directory in fields. Show
 * reads those fields to build the dialog and keeps the chosen path in file. GetFile later turns
 * that path into a native nsIFile. Both vtables share one reference count, and the last Release
 * disposes them.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;
import com.ibm.rcp.dombrowser.internal.mozilla.nsEmbedString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsID;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIFile;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIFilePicker;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * nsIFilePicker shown with the SWT file and directory dialogs, for pages that ask for a file
 * (upload fields, save dialogs). One picker serves one Show.
 */
class FilePicker {

	/**
	 * supports answers only nsISupports and filePicker the full nsIFilePicker; QueryInterface
	 * hands out one or the other.
	 */
	XPCOMObject supports;
	XPCOMObject filePicker;
	/**
	 * Shared by both vtables; at zero both are disposed, so getAddress must not be called after
	 * the last Release.
	 */
	int refCount = 0;

	short mode;
	String title;
	String defaultFilename;
	String directory;
	String file;
	/**
	 * Parallel lists filled by AppendFilter: index i of filters is the pattern whose label is
	 * index i of filterNames.
	 */
	List filters = new ArrayList();
	List filterNames = new ArrayList();

	FilePicker() {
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
		supports = new XPCOMObject(new int[] {2, 0, 0}) {
			public long method0(long[] args) {return QueryInterface(args[0], args[1]);}
			public long method1(long[] args) {return AddRef();}
			public long method2(long[] args) {return Release();}
		};
		// Each entry is the argument count of the method at that vtable slot, e.g. 3 at slot 3 for
		// Init's three arguments; slots 4, 9 and 11 accept the call and do nothing.
		filePicker = new XPCOMObject(new int[] {2, 0, 0, 3, 1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1}) {
			public long method0(long[] args) {return QueryInterface(args[0], args[1]);}
			public long method1(long[] args) {return AddRef();}
			public long method2(long[] args) {return Release();}
			public long method3(long[] args) {return Init(args[0], args[1], (short) args[2]);}
			public long method4(long[] args) {return XPCOM.NS_OK;}
			public long method5(long[] args) {return AppendFilter(args[0], args[1]);}
			public long method7(long[] args) {return SetDefaultString(args[0]);}
			public long method9(long[] args) {return XPCOM.NS_OK;}
			public long method10(long[] args) {return GetFilterIndex(args[0]);}
			public long method11(long[] args) {return XPCOM.NS_OK;}
			public long method13(long[] args) {return SetDisplayDirectory(args[0]);}
			public long method14(long[] args) {return GetFile(args[0]);}
			public long method21(long[] args) {return Show(args[0]);}
			public long method23(long[] args) {return GetMode(args[0]);}
		};
	}

	void disposeCOMInterfaces() {
		if (supports != null) {
			supports.dispose();
			supports = null;
		}
		if (filePicker != null) {
			filePicker.dispose();
			filePicker = null;
		}
	}

	long getAddress() {
		return filePicker.getAddress();
	}

	int QueryInterface(long riid, long ppvObject) {
		// Writes nothing when either pointer is 0.
		if (riid == 0 || ppvObject == 0) return XPCOM.NS_ERROR_NO_INTERFACE;
		nsID guid = new nsID();
		XPCOM.memmove(guid, riid, nsID.sizeof);
		if (guid.Equals(nsISupports.NS_ISUPPORTS_IID)) {
			XPCOM.memmove(ppvObject, new long[] {supports.getAddress()}, XPCOM.PTR_SIZEOF);
			// The caller receives a counted reference and must Release it.
			AddRef();
			return XPCOM.NS_OK;
		}
		if (guid.Equals(nsIFilePicker.NS_IFILEPICKER_IID)) {
			XPCOM.memmove(ppvObject, new long[] {filePicker.getAddress()}, XPCOM.PTR_SIZEOF);
			AddRef();
			return XPCOM.NS_OK;
		}
		// On an unknown IID the out pointer is set to null before the error is returned.
		XPCOM.memmove(ppvObject, new long[1], XPCOM.PTR_SIZEOF);
		return XPCOM.NS_ERROR_NO_INTERFACE;
	}

	/** Reads a native nsAString. */
	static String toString(long aString) {
		// Address 0 gives null, which Show then skips when building the dialog.
		if (aString == 0) return null;
		int length = XPCOM.nsEmbedString_Length(aString);
		char[] chars = new char[length];
		// The native string holds 16-bit units, so length characters take length * 2 bytes; e.g. 5
		// characters copy 10 bytes.
		XPCOM.memmove(chars, XPCOM.nsEmbedString_get(aString), length * 2);
		return new String(chars);
	}

	/**
	 * parent is ignored; Show picks its own parent shell.
	 */
	int Init(long parent, long title, short mode) {
		this.title = toString(title);
		this.mode = mode;
		return XPCOM.NS_OK;
	}

	int AppendFilter(long title, long filter) {
		filterNames.add(toString(title));
		filters.add(toString(filter));
		return XPCOM.NS_OK;
	}

	int SetDefaultString(long aDefaultString) {
		defaultFilename = toString(aDefaultString);
		return XPCOM.NS_OK;
	}

	int GetFilterIndex(long aFilterIndex) {
		// Always reports filter index 0.
		XPCOM.memmove(aFilterIndex, new int[1], 4);
		return XPCOM.NS_OK;
	}

	int SetDisplayDirectory(long aDisplayDirectory) {
		// A null directory leaves any earlier directory in place and succeeds.
		if (aDisplayDirectory == 0) return XPCOM.NS_OK;
		nsEmbedString path = new nsEmbedString();
		int rc = new nsIFile((int) aDisplayDirectory).GetPath(path.getAddress());
		// directory is set only when the path could be read; the engine's result code is returned
		// either way.
		if (rc == XPCOM.NS_OK) directory = path.toString();
		path.dispose();
		return rc;
	}

	int GetFile(long aFile) {
		// No selection, as after a cancelled dialog, yields a null nsIFile and success.
		if (file == null) {
			XPCOM.memmove(aFile, new long[1], XPCOM.PTR_SIZEOF);
			return XPCOM.NS_OK;
		}
		nsEmbedString path = new nsEmbedString(file);
		long[] result = new long[1];
		// The caller owns the new local file's reference; on failure the error code is returned
		// and aFile is left unwritten.
		int rc = XPCOM.NS_NewLocalFile(path.getAddress(), true, result);
		path.dispose();
		if (rc != XPCOM.NS_OK) return rc;
		XPCOM.memmove(aFile, result, XPCOM.PTR_SIZEOF);
		return XPCOM.NS_OK;
	}

	int GetMode(long aMode) {
		// mode is a 16-bit value, so two bytes are written.
		XPCOM.memmove(aMode, new short[] {mode}, 2);
		return XPCOM.NS_OK;
	}

	int Show(long _retval) {
		Display display = Display.getCurrent();
		Shell active = display.getActiveShell();
		// Without an active shell a temporary one parents the dialog and is disposed at the end.
		Shell parent = active != null ? active : new Shell(display);
		// Folder mode uses a DirectoryDialog, which gets no file name or filters; modeSave picks a
		// SAVE FileDialog and every other mode an OPEN one.
		if (mode == nsIFilePicker.modeGetFolder) {
			DirectoryDialog dialog = new DirectoryDialog(parent, SWT.NONE);
			if (title != null) dialog.setText(title);
			if (directory != null) dialog.setFilterPath(directory);
			file = dialog.open();
		} else {
			FileDialog dialog = new FileDialog(parent, mode == nsIFilePicker.modeSave ? SWT.SAVE : SWT.OPEN);
			if (title != null) dialog.setText(title);
			if (directory != null) dialog.setFilterPath(directory);
			if (defaultFilename != null) dialog.setFileName(defaultFilename);
			// Filters are set only when at least one was appended.
			if (!filters.isEmpty()) {
				dialog.setFilterExtensions((String[]) filters.toArray(new String[filters.size()]));
				dialog.setFilterNames((String[]) filterNames.toArray(new String[filterNames.size()]));
			}
			file = dialog.open();
		}
		if (parent != active) parent.dispose();
		// dialog.open returns null on cancel, so a null file means returnCancel; the call itself
		// still reports NS_OK.
		short result = file == null ? nsIFilePicker.returnCancel : nsIFilePicker.returnOK;
		XPCOM.memmove(_retval, new short[] {result}, 2);
		return XPCOM.NS_OK;
	}
}
