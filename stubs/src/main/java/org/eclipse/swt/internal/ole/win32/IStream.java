// Stand-in for org.eclipse.swt.internal.ole.win32.IStream of the Windows SWT fragment (Windows
// host). No COM stream exists here, so Read answers E_NOTIMPL and reads nothing.
package org.eclipse.swt.internal.ole.win32;

public class IStream {
	private int address;

	public IStream(int address) {
		this.address = address;
	}

	public int AddRef() {
		return 1;
	}

	public int Release() {
		return 0;
	}

	public int Read(int pv, int cb, int[] pcbRead) {
		pcbRead[0] = 0;
		return COM.E_NOTIMPL;
	}
}
