/*
 * Keeps one action's enabled state in step with network connectivity. The constructor calls init,
 * which registers the adapter with a new offline service helper and records whether the client is
 * online. disconnected and reconnected, also reached through goOffline and goOnline, update that
 * flag and push it to the action. setAction applies the current flag at once.
 */
package com.ibm.rcp.portal.app.ui.internal.utils;

import com.ibm.rcp.offline.api.service.INetworkAware;
import com.ibm.rcp.offline.api.service.IOfflineServiceHelper;
import com.ibm.rcp.offline.api.service.IOfflineServiceHelperFactory;
import com.ibm.rcp.offline.api.service.NetworkAwareBase;

import org.eclipse.jface.action.IAction;

public class NetworkAwareActionAdapter extends NetworkAwareBase {
	private IOfflineServiceHelper offlineHelper;

	private boolean bConnected;

	private IAction myAction;

	private boolean bInit = false;

	public NetworkAwareActionAdapter() {
		
		// Because the helper is created here, bInit is already true by the time setAction can be
		// called.
		init();

	}

	public void setAction(IAction action) {
		
		this.myAction = action;
		if (bInit) {
			// For example, if the client was offline at construction, an action handed over later
			// starts disabled.
			myAction.setEnabled(bConnected);
		}

	}

	public INetworkAware init() {

		offlineHelper = IOfflineServiceHelperFactory.INSTANCE.create(this);

		bConnected = offlineHelper.isOnline();

		bInit = true;

		return this;

	}

	@Override
	public void disconnected() {

		bConnected = false;

		if (myAction != null) {
			myAction.setEnabled(bConnected);
		}

	}

	@Override
	public void reconnected() {

		bConnected = true;

		if (myAction != null) {

			if (bConnected) {
				myAction.setEnabled(true);
			} else {
				myAction.setEnabled(false);
			}

		}

	}

	@Override
	public IOfflineServiceHelper getOfflineServiceHelper() {
		
		return offlineHelper;
		
	}

	@Override
	public void goOffline() {
		
		disconnected();
		
	}

	@Override
	public void goOnline() {
		
		reconnected();
		
	}

	@Override
	public boolean offlineRequested() {
		
		// Both request hooks answer true, so every switch to offline or online is accepted.
		return true;
		
	}

	@Override
	public boolean onlineRequested() {
		
		return true;
		
	}
}
