/*
 * Reads Windows registry instructions from install-handler properties, groups them by their
 * trailing number, validates each group into a RegistryAction and then applies the valid ones
 * through RegistryUtils. execute selects keys with the "registry." prefix and undo selects keys
 * with the "u.registry." prefix, and both return at once when not running on Windows.
 * processCommands sorts the selected keys, collects runs of keys that share a number and passes
 * each run to validateCommand, which checks the key format and builds the action;
 * validateRegistryAction then checks that the fields the action needs are present. Invalid groups
 * and failing registry calls are logged as warnings and skipped rather than thrown.
 */
package com.ibm.rcp.installhandler.commands;

import com.ibm.rcp.installhandler.InstallHandlerMessages;
import com.ibm.rcp.installhandler.util.InstallHandlerUtils;
import com.ibm.rcp.installhandler.util.RegistryAction;
import com.ibm.rcp.installhandler.util.RegistryUtils;
import com.ibm.tivoli.agentext.win32.registry.RegOpenKeyExException;
import com.ibm.tivoli.agentext.win32.registry.RegistryException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.osgi.util.NLS;

/**
 * This command class processes the install handler
 * <code>registry.&lt;action&gt;.&lt;parameter&gt;.&lt;number&gt;=&lt;value&gt;</code>
 * and install handler 
 * <code>u.registry.&lt;action&gt;.&lt;parameter&gt;.&lt;number&gt;=&lt;value&gt;</code>
 * properties. This command class handles creating and undoing Windows registry
 * keys and values.
 */
public class RegistryCommand extends AbstractCommand {
	private static final String KEY = "registry."; //$NON-NLS-1$
	private static final String U_KEY = "u.registry."; //$NON-NLS-1$
	private static final String CLASS_NAME = RegistryCommand.class.getName();
	/**
	 * Set from the "feature.name" property at the start of each processCommands call and read only
	 * when building warning messages.
	 */
	private String featureName;
	private static Logger LOGGER = Logger.getLogger(PKG_NAME);
		
	/**
	 * {@inheritDoc}
	 */
	public void execute(Properties props) throws CoreException {		
		LOGGER.entering(CLASS_NAME, "execute", KEY); //$NON-NLS-1$
		if (!InstallHandlerUtils.runningOnWindows()) {
			//running on non-windows os, do nothing	
			return;
		}
		List keys = getValidPropertiesStartsWith(props, KEY);
		processCommands(props, keys, KEY);	
        LOGGER.exiting(CLASS_NAME, "execute", props); //$NON-NLS-1$
	}

	/**
	 * {@inheritDoc}
	 */
	public void undo(Properties props) throws CoreException {	
        LOGGER.entering(CLASS_NAME, "undo", U_KEY); //$NON-NLS-1$
        if (!InstallHandlerUtils.runningOnWindows()) {
			//running on non-windows os, do nothing	
			return;
		}
		List keys = getValidPropertiesStartsWith(props, U_KEY);		
		processCommands(props, keys, U_KEY);	
        LOGGER.exiting(CLASS_NAME, "execute", props); //$NON-NLS-1$
	}

	/**
	 * Processes all the commmands.
	 * @param props
	 * @param commands
	 * @param prefix
	 * @throws CoreException
	 */
	private void processCommands(Properties props, List commands, String prefix) throws CoreException {
		featureName = props.getProperty("feature.name"); //$NON-NLS-1$
		List leaseCommands = new ArrayList();
		Integer seqNum = null; 
		List registries = new ArrayList();		
		// Sorting with SortIntegerComparator is what brings keys with equal trailing numbers
		// together; the loop below closes a group whenever a key's number differs from the
		// previous one, so unsorted keys would split one number into several groups.
		Collections.sort(commands, new InstallHandlerUtils.SortIntegerComparator());
		for (int i = 0; i < commands.size(); i++) {
			String key = (String) commands.get(i);
			//unnumbered commands are not allowed, skip them
			if (!InstallHandlerUtils.isCommandNumbered(key)) {						
				String msg = NLS.bind(InstallHandlerMessages.RegistryCommand_UnnumberedCommand, 
						new Object[] { key, featureName } );
				LOGGER.logp(Level.WARNING, CLASS_NAME, "processCommands", msg); //$NON-NLS-1$
				continue;
			}
			//First case
			if (seqNum == null) {
				// The number is the text after the last dot, so "registry.set_value.type.3" gives
				// 3.
				seqNum = new Integer (key.substring(key.lastIndexOf(".")+1)); //$NON-NLS-1$
				leaseCommands.add(key);
			} else {
				Integer keyNum = new Integer((key.substring(key.lastIndexOf(".")+1))); //$NON-NLS-1$
				// Integer.equals compares numeric values, so consecutive keys with the same number
				// join the current group.
				if (seqNum.equals(keyNum)) {
					leaseCommands.add(key);
				} else {
					// A new number closes the current group: it is validated and kept if valid,
					// then the list is cleared and reused for the group that starts with this key.
					RegistryAction registry = validateCommand(props, leaseCommands, prefix);
					if (registry != null) {
						registries.add(registry);							
					}
					leaseCommands.clear();						
					seqNum = keyNum;
					leaseCommands.add(key);						
				}									
			}				
		}
		//After processing all commands, last entry	
		RegistryAction registry = validateCommand(props, leaseCommands, prefix);
		if (registry != null) {
			registries.add(registry);							
		}			
		// Registry changes start only after every group has been validated; invalid groups were
		// dropped above and do not stop the valid ones.
		executeRegistryActions(registries);
		
	}

	/**
	 * Turns one group of keys sharing a number into a RegistryAction, or returns null after
	 * logging a warning. The first key fixes the expected action and number; every key must split
	 * after the prefix into exactly three tokens with that same action and number, while the
	 * middle parameter token is not checked here. The parameter values themselves are read from
	 * props by the RegistryAction constructor.
	 */
	private RegistryAction validateCommand(Properties props, List leaseCommands, String prefix) 
	    throws CoreException {
		LOGGER.entering(CLASS_NAME, "validateCommand"); //$NON-NLS-1$
		if (leaseCommands.size() == 0) {
			return null;
		}			
		String paramAction = (String) leaseCommands.get(0);
		//check the key format. If invalid put error into log.		
		if (paramAction != null && paramAction.startsWith(prefix)) {				
			StringTokenizer st = new StringTokenizer(
					paramAction.substring(prefix.length()), "."); //$NON-NLS-1$
			// Exactly three tokens are required: "registry.set_value.value.name.1" gives four and
			// fails, and since StringTokenizer skips empty tokens, "registry.create_key..1" gives
			// only two and fails too.
			if (st.countTokens() != 3) {
				String msg = NLS.bind(
						InstallHandlerMessages.RegistryCommand_InvalidFormat,
						new Object[] {paramAction, featureName});
				LOGGER.logp(Level.WARNING, CLASS_NAME, "validateCommand", msg); //$NON-NLS-1$
				return null;
			}
			String registryAction = st.nextToken();
			st.nextToken();
			String registryIndex = st.nextToken();
			if (registryAction == null || registryIndex == null) {
				String msg = NLS.bind(
						InstallHandlerMessages.RegistryCommand_InvalidAction,
						new Object[] {paramAction, featureName});
				LOGGER.logp(Level.WARNING, CLASS_NAME, "validateCommand", msg); //$NON-NLS-1$
				return null;
			}
			// These four strings are the whole set of actions; executeRegistryActions and
			// validateRegistryAction branch on the same strings, so a new action has to be added
			// in all three places.
			if (!(registryAction.equals("create_key") ||  //$NON-NLS-1$
			      registryAction.equals("delete_key") || //$NON-NLS-1$
			      registryAction.equals("delete_value") || //$NON-NLS-1$
			      registryAction.equals("set_value"))) { //$NON-NLS-1$
				String msg = NLS.bind(
						InstallHandlerMessages.RegistryCommand_InvalidAction,
						new Object[] {paramAction, featureName});
				LOGGER.logp(Level.WARNING, CLASS_NAME, "validateCommand", msg); //$NON-NLS-1$
				return null;
			}			
			// Starts at 1 because the first key already defined the action and number the rest
			// must match.
			for (int i = 1; i < leaseCommands.size(); i++) {
				String paramAction1 = (String) leaseCommands.get(i);
				if (paramAction1 != null && paramAction1.startsWith(prefix)) {				
					st = new StringTokenizer(
							paramAction1.substring(prefix.length()), "."); //$NON-NLS-1$
					if (st.countTokens() != 3) {
						String msg = NLS.bind(
								InstallHandlerMessages.RegistryCommand_InvalidFormat,
								new Object[] {paramAction1, featureName});
						LOGGER.logp(Level.WARNING, CLASS_NAME, "validateCommand", msg); //$NON-NLS-1$
						return null;
					}
					String reg = st.nextToken();
					st.nextToken();
					String index = st.nextToken();
					// One key with a different action, such as "registry.set_value.type.4" beside
					// "registry.create_key.key.4", rejects the whole group, not just that key.
					if (!registryAction.equals(reg) || 
							!registryIndex.equals(index)) {
						String msg = NLS.bind(
								InstallHandlerMessages.RegistryCommand_MixedCommands,
								new Object[] {prefix + registryAction + "." + registryIndex, //$NON-NLS-1$
								              prefix + reg + "." + index, //$NON-NLS-1$
								              featureName});
						LOGGER.logp(Level.WARNING, CLASS_NAME, "validateCommand", msg); //$NON-NLS-1$
						return null;
					}
				} else { //invalid
					String msg = NLS.bind(
							InstallHandlerMessages.RegistryCommand_InvalidFormat,
							new Object[] {paramAction1, featureName});
					LOGGER.logp(Level.WARNING, CLASS_NAME, "validateCommand", msg); //$NON-NLS-1$
					return null;
				}
			}		
			// The action reads its parameters for this action and number from props;
			// validateRegistryAction then decides whether they are complete.
			RegistryAction registry = new RegistryAction(props, prefix, registryAction, registryIndex);			
			if (registry == null || !validateRegistryAction(registry)) {
				String msg = NLS.bind(
						InstallHandlerMessages.RegistryCommand_ValidationFailed,
						new Object[] {prefix + registryAction + "." + registryIndex, //$NON-NLS-1$
						              featureName});
				LOGGER.logp(Level.WARNING, CLASS_NAME, "validateCommand", msg); //$NON-NLS-1$
				return null;				
			} else {
				return registry;
			}
		} else {
			String msg = NLS.bind(
					InstallHandlerMessages.RegistryCommand_InvalidFormat,
					new Object[] {paramAction, featureName});
			LOGGER.logp(Level.WARNING, CLASS_NAME, "validateCommand", msg); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * Applies each action in list order. A NullPointerException or registry exception is logged
	 * with the key and number, and the loop moves on, so one failure does not stop later actions
	 * and earlier changes are not rolled back.
	 */
	private void executeRegistryActions(List registries) throws CoreException {
		for (Iterator iter = registries.listIterator(); iter.hasNext();) {
			RegistryAction registry = (RegistryAction) iter.next();
			String registryAction = registry.getRegistryAction();
			try {
				LOGGER.logp(Level.FINEST, CLASS_NAME, "executeRegistryActions", //$NON-NLS-1$
						"Attempting to execute registry action " + //$NON-NLS-1$
				registry.getRegistryPropKey() + registry.getRegistryNumber());
				// The key actions pass the sub key, while the value actions pass the value name,
				// matching the fields validateRegistryAction requires for each.
				if ("create_key".equals(registryAction)) {  //$NON-NLS-1$
					RegistryUtils.createKey(registry.getRegistryScope(), 
							registry.getRegistryKey(), registry.getRegistrySubKey());
				} else if ("delete_key".equals(registryAction)) {  //$NON-NLS-1$
					RegistryUtils.deleteKey(registry.getRegistryScope(), 
							registry.getRegistryKey(), registry.getRegistrySubKey());
				} else if ("delete_value".equals(registryAction)) {  //$NON-NLS-1$
					RegistryUtils.deleteValue(registry.getRegistryScope(), 
							registry.getRegistryKey(), registry.getRegistryValueName());
				} else if ("set_value".equals(registryAction)) {  //$NON-NLS-1$
					RegistryUtils.setValue(registry.getRegistryScope(), 
							registry.getRegistryKey(), registry.getRegistryValueName(), 
							registry.getRegistryValue(), registry.getRegistryType(), 
							registry.getRegistryOverwrite());
				}				
			} catch (NullPointerException npe) {
				String msg = NLS.bind(InstallHandlerMessages.RegistryCommand_Exception, 
						new Object[] {registry.getRegistryPropKey() + registry.getRegistryNumber(), 
						              featureName });
				LOGGER.logp(Level.WARNING, CLASS_NAME, "executeRegistryActions", msg, npe);								 //$NON-NLS-1$
			} catch (RegistryException re) {
				String msg = NLS.bind(InstallHandlerMessages.RegistryCommand_Exception, 
						new Object[] {registry.getRegistryPropKey() + registry.getRegistryNumber(), 	
						              featureName });
				LOGGER.logp(Level.WARNING, CLASS_NAME, "executeRegistryActions", msg, re);								 //$NON-NLS-1$
			} catch (RegOpenKeyExException roe) {
				String msg = NLS.bind(InstallHandlerMessages.RegistryCommand_Exception, 
						new Object[] {registry.getRegistryPropKey() + registry.getRegistryNumber(), 	
						              featureName });
				LOGGER.logp(Level.WARNING, CLASS_NAME, "executeRegistryActions", msg, roe);								 //$NON-NLS-1$
			}
		}
	}

	/**
	 * Returns true only when each field the action needs is non-null and non-empty: scope and key
	 * always, the sub key for create_key and delete_key, the value name for delete_value and
	 * set_value, and for set_value also a value and a type of bytes, int or string, compared
	 * ignoring case. The first missing or bad field is logged and ends the check.
	 */
	private boolean validateRegistryAction(RegistryAction registry) {
		// make sure we have the common attributes
		if (registry.getRegistryScope() == null || registry.getRegistryScope().length() == 0) {
			String msg = NLS.bind(InstallHandlerMessages.RegistryCommand_MissingParameter, 
					new Object[] {registry.getRegistryPropKey() + registry.getRegistryNumber(), 
					"scope" }); //$NON-NLS-1$
			LOGGER.logp(Level.WARNING, CLASS_NAME, "validateRegistryAction", msg); //$NON-NLS-1$
			return false;
		}
		if (registry.getRegistryKey() == null || registry.getRegistryKey().length() == 0) {
			String msg = NLS.bind(InstallHandlerMessages.RegistryCommand_MissingParameter, 
					new Object[] {registry.getRegistryPropKey() + registry.getRegistryNumber(), 
					"key" }); //$NON-NLS-1$
			LOGGER.logp(Level.WARNING, CLASS_NAME, "validateRegistryAction", msg); //$NON-NLS-1$
			return false;
		}
		// check for additional parameters based upon the action (create_key, delete_key, set_value, or delete_value)
		String action = registry.getRegistryAction();
		if (("create_key".equals(action) || "delete_key".equals(action))  //$NON-NLS-1$ //$NON-NLS-2$
				&& (registry.getRegistrySubKey() == null || registry.getRegistrySubKey().length() == 0)) {
			String msg = NLS.bind(InstallHandlerMessages.RegistryCommand_MissingParameter, 
					new Object[] {registry.getRegistryPropKey() + registry.getRegistryNumber(), 
					"subkey" }); //$NON-NLS-1$
			LOGGER.logp(Level.WARNING, CLASS_NAME, "validateRegistryAction", msg); //$NON-NLS-1$
			return false;
		}
		if (("delete_value".equals(action) || "set_value".equals(action))  //$NON-NLS-1$ //$NON-NLS-2$
				&& (registry.getRegistryValueName() == null || registry.getRegistryValueName().length() == 0)) {
			String msg = NLS.bind(InstallHandlerMessages.RegistryCommand_MissingParameter, 
					new Object[] {registry.getRegistryPropKey() + registry.getRegistryNumber(), 
					"valuename" }); //$NON-NLS-1$
			LOGGER.logp(Level.WARNING, CLASS_NAME, "validateRegistryAction", msg); //$NON-NLS-1$
			return false;
		}		
		if ("set_value".equals(action)) { //$NON-NLS-1$
			if (registry.getRegistryValue() == null || registry.getRegistryValue().length() == 0) {
				String msg = NLS.bind(InstallHandlerMessages.RegistryCommand_MissingParameter, 
						new Object[] {registry.getRegistryPropKey() + registry.getRegistryNumber(), 
						"value" }); //$NON-NLS-1$
				LOGGER.logp(Level.WARNING, CLASS_NAME, "validateRegistryAction", msg); //$NON-NLS-1$
				return false;
			}
			String type = registry.getRegistryType();
			if (type == null || type.length() == 0) {
				String msg = NLS.bind(InstallHandlerMessages.RegistryCommand_MissingParameter, 
						new Object[] {registry.getRegistryPropKey() + registry.getRegistryNumber(), 
						"type" }); //$NON-NLS-1$
				LOGGER.logp(Level.WARNING, CLASS_NAME, "validateRegistryAction", msg); //$NON-NLS-1$
				return false;						
			} else if (!(type.equalsIgnoreCase("bytes") ||  //$NON-NLS-1$
					type.equalsIgnoreCase("int") ||  //$NON-NLS-1$
					type.equalsIgnoreCase("string")) ) { //$NON-NLS-1$
				String msg = NLS.bind(InstallHandlerMessages.RegistryCommand_InvalidType, 
						new Object[] {registry.getRegistryPropKey() + registry.getRegistryNumber(), 
						type});
				LOGGER.logp(Level.WARNING, CLASS_NAME, "validateRegistryAction", msg); //$NON-NLS-1$
				return false;																			
			} else if (type.equalsIgnoreCase("int")) { //$NON-NLS-1$
				String value = registry.getRegistryValue();
				try {
					new Integer(value);
				} catch (NumberFormatException nfe) {
					String msg = NLS.bind(InstallHandlerMessages.RegistryCommand_CannotFormatType, 
							new Object[] {registry.getRegistryPropKey() + registry.getRegistryNumber(), 
							value, 
							type});
					LOGGER.logp(Level.WARNING, CLASS_NAME, "validateRegistryAction", msg); //$NON-NLS-1$
					return false;
				}										
			} else if (type.equalsIgnoreCase("bytes")) { //$NON-NLS-1$
				String value = registry.getRegistryValue();
				// This failure returns false without a warning from this method; the caller still
				// logs ValidationFailed for the group.
				if (!RegistryUtils.isValidHexadecimalString(value)) {	
					return false;
				}
			}    				
		}
		return true;
	}
}
