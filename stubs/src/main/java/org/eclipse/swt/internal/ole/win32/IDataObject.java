// Stand-in for org.eclipse.swt.internal.ole.win32.IDataObject of the Windows SWT fragment (Windows
// host). No COM data object exists here, so GetData answers E_NOTIMPL.
package org.eclipse.swt.internal.ole.win32;

public class IDataObject {
	private int address;

	public IDataObject(int address) {
		this.address = address;
	}

	public int AddRef() {
		return 1;
	}

	public int Release() {
		return 0;
	}

	public int GetData(FORMATETC formatetc, STGMEDIUM medium) {
		return COM.E_NOTIMPL;
	}
}
