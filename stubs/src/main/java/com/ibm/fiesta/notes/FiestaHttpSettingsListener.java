// Stand-in for the embedded gadget server ("Fiesta", com.ibm.fiesta.*), another product's bundle that no registry serves: only the members the program calls.
package com.ibm.fiesta.notes;

import com.ibm.pvc.webcontainer.listeners.HttpSettingListener;

import java.util.Dictionary;

/**
 * Hands the host and port of the embedded web container's HTTP listener ("http.address",
 * "http.port") to setHost and setPort; a removed listener resets them to null and -1.
 */
public abstract class FiestaHttpSettingsListener implements HttpSettingListener {
	private static final String HTTP_PORT = "http.port"; //$NON-NLS-1$
	private static final String HTTP_ADDRESS = "http.address"; //$NON-NLS-1$

	protected abstract void setHost(String host);

	protected abstract void setPort(int port);

	public void settingsAdded(String symbolicName, Dictionary settings) {
		settingsModified(symbolicName, settings);
	}

	public void settingsModified(String symbolicName, Dictionary settings) {
		Object port = settings.get(HTTP_PORT);
		if (port != null) {
			setPort(port instanceof Number ? ((Number) port).intValue() : Integer.parseInt(port.toString().trim()));
		}
		Object host = settings.get(HTTP_ADDRESS);
		if (host != null) {
			String address = host.toString().trim();
			// a listener bound to every address is reached through the loop-back host
			setHost(address.length() == 0 || "0.0.0.0".equals(address) || "*".equals(address) ? "localhost" : address); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	public void settingsRemoved(String symbolicName) {
		setHost(null);
		setPort(-1);
	}
}
