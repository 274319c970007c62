// Stands in for com.ibm.wps.app.cai.CompositeApplicationLockListener of the portal
// composite-application client API, which no registry serves: told when a locked application is
// unlocked.
package com.ibm.wps.app.cai;

public interface CompositeApplicationLockListener {

	public void applicationUnlocked(CompositeApplication app);
}
