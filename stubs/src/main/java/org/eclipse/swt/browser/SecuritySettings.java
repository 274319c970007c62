// Stand-in for org.eclipse.swt.browser.SecuritySettings, the security settings of the Internet
// Explorer browser of a patched Windows SWT (the members the program calls). The settings are kept
// here; there is no Internet Explorer to apply them to.
package org.eclipse.swt.browser;

import java.util.HashMap;
import java.util.Map;

/**
 * The browser's policy per URL action (an Internet Explorer URLACTION_* code), and whether pop-ups
 * are enabled; for the script, plug-in and pop-up settings 1 allows and 0 disallows.
 */
public class SecuritySettings {

	/** URLACTION_SCRIPT_RUN */
	private static final int SCRIPT_RUN = 0x1400;

	/** URLACTION_ACTIVEX_RUN */
	private static final int PLUGINS_RUN = 0x1200;

	private final Map<Integer, Integer> policies = new HashMap<Integer, Integer>();

	private boolean showScriptErrors = true;

	private int enablePopups = 1;

	public SecuritySettings() {
		policies.put(SCRIPT_RUN, 1);
		policies.put(PLUGINS_RUN, 1);
	}

	/** Sets the policy of a URL action. */
	public void set(int urlAction, int policy) {
		policies.put(urlAction, policy);
	}

	/** The policy of a URL action, or -1 when none is set. */
	public int get(int urlAction) {
		Integer policy = policies.get(urlAction);
		return policy == null ? -1 : policy.intValue();
	}

	public int getAllowScript() {
		return get(SCRIPT_RUN);
	}

	public void setAllowScript(int allow) {
		set(SCRIPT_RUN, allow);
	}

	public int getAllowPlugins() {
		return get(PLUGINS_RUN);
	}

	public void setAllowPlugins(int allow) {
		set(PLUGINS_RUN, allow);
	}

	public int getEnablePopups() {
		return enablePopups;
	}

	public void setEnablePopups(int enable) {
		enablePopups = enable;
	}

	public boolean getShowScriptErrors() {
		return showScriptErrors;
	}

	public void setShowScriptErrors(boolean show) {
		showScriptErrors = show;
	}
}
