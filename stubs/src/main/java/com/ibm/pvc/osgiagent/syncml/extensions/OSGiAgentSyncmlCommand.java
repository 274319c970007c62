// Stand-in for the device-management agent's command interface (com.ibm.pvc.osgiagent.syncml.extensions.OSGiAgentSyncmlCommand), which no registry serves: only the members the program calls.
package com.ibm.pvc.osgiagent.syncml.extensions;

import java.util.Map;

/**
 * A command the SyncML agent runs on request of the management server. The result map holds
 * "exitValue", and "stdout" / "stderr" where there is output.
 */
public interface OSGiAgentSyncmlCommand {
	Map commandCalled(String[] args);
}
