// Stands in for com.ibm.wps.app.cai.Lockable of the portal composite-application client API,
// which no registry serves: an application that can be locked while it is in use.
package com.ibm.wps.app.cai;

public interface Lockable {

	public boolean isLocked();

	public void addUnlockListener(CompositeApplicationLockListener listener);

	public void removeUnlockListener(CompositeApplicationLockListener listener);
}
