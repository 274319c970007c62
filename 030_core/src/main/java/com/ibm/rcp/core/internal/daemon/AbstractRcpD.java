package com.ibm.rcp.core.internal.daemon;

import com.ibm.rcp.core.daemon.RcpDCommand;
import com.ibm.rcp.core.internal.sid.LaunchInfo;
import com.ibm.rcp.core.internal.utils.Utilities;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * An AbstractRcpD runs itself as a Runnable in a background thread and dispatches
 * command line arguments to registered daemon command handlers.
 */
@SuppressWarnings("unchecked")	
public abstract class AbstractRcpD implements Runnable {
	
	static ArrayList<String> argslist;
	static ExecutorService exec =null;
	boolean bShutdown;
	Thread current_run_thread = null;
	
	// Source class name for log records
	private static final String CLAZZ_NAME = AbstractRcpD.class.getName();

	/**
	 * The <code>CommandInfo</code> class is a helper class wrapping a configuration
	 * element of the <code>com.ibm.rcp.core.daemon.command</code> extension point.
	 * <p>
	 * The following attributes are read:
	 * </p>
	 * 	<list style="bullet">
	 *	<item>
	 *		<b>id</b> - the identifier used to build the command name.
	 *	</item>
	 *	<item>
	 *		<b>class</b> - the <code>RcpDCommand</code> that will handle the 
	 *		command.
	 *	</item>
	 *	<item>
	 *		<b>matchAll</b> - if "true", this extension sees ALL commands that are
	 *		passed in to the daemon.  If absent, it is assumed to be false.
	 *	</item>
	 *	<item>
	 *		<b>processStartup</b> - if "true", the command is also handled at startup.
	 *	</item> 
	 * </list>
	 */
	static final class CommandInfo {
		IConfigurationElement config = null;
		String id = null;
		String name = null;
		String clss = null;
		RcpDCommand cmd = null;

		public CommandInfo(IConfigurationElement config) {
			this.config = config;
		}

		/**
		 * Return the id of this listener.
		 */
		public String getId() {
			if (id == null) {
				id = config.getAttribute("id"); //$NON-NLS-1$
			}
			return id;
		}
		
		/**
		 * Return the name of this listener.
		 */
		public String getName() {
			if (name == null) {
				String bundleName = config.getDeclaringExtension().getContributor().getName();
				String simpleName = config.getDeclaringExtension().getSimpleIdentifier();
				String namespace = simpleName != null ? simpleName + "." : ""; //$NON-NLS-1$
				name = "-" + bundleName + "#" + namespace + getId(); //$NON-NLS-1$
			}
			return name;
		}
		
		/**
		 * Implementations of <code>RcpDCommand</code> must have a null 
		 * constructor.
		 * @return the class that handles this command
		 */
		public String getClassName() {
			if (clss == null) {
				clss = config.getAttribute("class");
			}
			return clss;
		}
		
		/**
		 * Implementations of <code>RcpDCommand</code> must have a null 
		 * constructor.
		 * @return the command handler
		 * @throws CoreException was something was missing
		 */
		public RcpDCommand getCommand() throws CoreException {
			if (cmd == null) {
				cmd = (RcpDCommand) config.createExecutableExtension("class");
			}
			return cmd;
		}
				
		/**
		 * Get the configuration element
		 * @return the config object for this extension listener
		 */
		public IConfigurationElement getConfig() {
			return config;
		}
		
		/**
		 * Prints information about this command
		 */
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("CommandInfo(id=").append(getId()).append(";");
			sb.append("name=").append(getName()).append(";");
			sb.append("class=").append(getClassName()).append(";");
			sb.append(")");
			return sb.toString();
		}
	};

	private Map<String, CommandInfo> commandTable = null;
	private List<CommandInfo> promiscuousListeners = null;

	private static final String COMMAND_EXTENSION_ID = "com.ibm.rcp.core.daemon.command"; //$NON-NLS-1$
	private static final String MATCH_ALL_ATTRIBUTE = "matchAll"; //$NON-NLS-1$
	private static Logger _logger;

	/**
	 * Creates the daemon using the given logger and captures the command line
	 * arguments given to the Eclipse application.
	 * 
	 * @param logger the logger used by this daemon
	 */
	AbstractRcpD(Logger logger) {
		_logger = logger;
		argslist = getCommandLineArgs();
	}

	void startDaemon() throws Exception {
		try {
			bShutdown = false;
			if (_logger.isLoggable(Level.FINE)) {
			_logger.logp(Level.FINE, CLAZZ_NAME, "startDaemon", "TID=" + Thread.currentThread() + " " +
					"startDaemon() com.ibm.rcp.core.daemon.processed is " +
					System.getProperty("com.ibm.rcp.core.daemon.processed"));
			}
			exec = Executors.newSingleThreadScheduledExecutor();
			exec.execute(this);
		} catch (Exception e) {
			_logger.logp(Level.SEVERE, CLAZZ_NAME, "startDaemon", Messages.err_daemon_startup_failed, e);
			throw e;
		}
	}
	
	void stopDaemon() {
		bShutdown = true;
		exec.shutdown();
		boolean empty = stopDaemonNow();
		if (_logger.isLoggable(Level.FINE)) {
			_logger.logp(Level.FINE, CLAZZ_NAME, "stopDaemon", "TID=" + Thread.currentThread() + " " +
				"stopDaemon empty task list is " + empty);
		}
	}
	
	boolean stopDaemonNow() {
		bShutdown = true;
		if (current_run_thread!=null) {
			current_run_thread.interrupt();
		}
		try {
			exec.awaitTermination(4, TimeUnit.SECONDS);
		} catch (InterruptedException e) {}
		return exec.shutdownNow().isEmpty();
	}
	
	/**
	 * Returns an instance of LaunchInfo that has installation details
	 * @return LaunchInfo object with install details
	 */
	static final LaunchInfo getLaunchInfo() {	
		LaunchInfo launchInfo = null;
		launchInfo = new LaunchInfo();
		
		// Set the install id (defaulting to "0") and the workspace
        String installString = System.getProperty("com.ibm.rcp.install.id"); //$NON-NLS-1$
        if (installString == null) {
        	installString = "0";
        }
        launchInfo.setRCPInstallId(installString);
        launchInfo.setWorkspace(Utilities.getWorkspace());
        
        return launchInfo;
	}
	
	final void intitialize_run() {
		getCommandTable();
		getGreedyListeners();
		String prop_cur=System.getProperty("com.ibm.rcp.core.daemon.processed");
		if (_logger.isLoggable(Level.FINE)) {
		_logger.logp(Level.FINE, CLAZZ_NAME, "intitialize_run", "TID=" + Thread.currentThread() + " " +
				"intitialize_run() com.ibm.rcp.core.daemon.processed is " + prop_cur);
		}
		if ( (prop_cur==null) || (prop_cur.equals("false")) ) {
			processAllListeners(argslist, true);
			System.setProperty("com.ibm.rcp.core.daemon.processed", "true");
		}
	}

	/**
	 * Returns the command line data given to the application.
	 * @return an ArrayList of all args from a command line
	 */
	private ArrayList<String> getCommandLineArgs() {
		String[] allargs = Platform.getCommandLineArgs();
		ArrayList<String> alist = new ArrayList<String>(allargs.length);
		for (int i = 0; i < allargs.length; i++) {
			alist.add(allargs[i]);
		}
		return alist;
	}
	
	/**
	 * Calls all listeners found in the
	 * <code>"com.ibm.rcp.core.daemon.command"</code> extension point.  This will
	 * call <code>execute(...)</code> for all greedy listeners and for those listeners
	 * whose name matches any argument given in the command line array.
	 * 
	 * @param cmd The command line array
	 * @param startup set to true if this is called from {@link #intitialize_run()}
	 */
	final void processAllListeners(ArrayList<String> cmd, boolean startup) {
		
		if (_logger.isLoggable(Level.FINEST))
		{
			_logger.logp(Level.FINEST, CLAZZ_NAME, "processAllListeners", "TID=" + Thread.currentThread() + "\t" + "Looking for receiver of dcommand: " + cmd);
			_logger.logp(Level.FINEST, CLAZZ_NAME, "processAllListeners", "TID=" + Thread.currentThread() + "\t"+ "Called from startup? " + startup);
		}
		
		// Process the handlers that match ALL possible elements in the command line first
		Iterator greedyIterator = getGreedyListeners().iterator();
		
		while (greedyIterator.hasNext()) {
			String name = null;
			
			try {
				CommandInfo info = (CommandInfo) greedyIterator.next();
				name = info.getName();
			
				if (shouldProcessStartup(info, startup)) {
					if (_logger.isLoggable(Level.FINE)) {
						_logger.logp(Level.FINE, CLAZZ_NAME, "processAllListeners", "TID=" + Thread.currentThread() + "\t" + "executing dcommand for greedy listener: \"" + info.getName() + "\"");
					}
					
					// Greedy listeners receive the whole command line, so no index is given
					info.getCommand().execute(cmd.toArray(new String[0]), -1, info.getConfig());
				}
				
			} catch (CoreException e) {
				_logger.logp(Level.SEVERE, CLAZZ_NAME, "processAllListeners", MessageFormat.format(Messages.err_daemon_command_execution_greedy, name), e);
			} catch (Throwable e) {
				_logger.logp(Level.SEVERE, CLAZZ_NAME, "processAllListeners", MessageFormat.format(Messages.err_daemon_command_execution_greedy, name), e);
			}
		}
		
		// Then dispatch each command line argument that matches a registered command
		int index = 0;

		for (String key : cmd) {
			if (getCommandTable().containsKey(key)) {
				CommandInfo info = getCommandTable().get(key);
				
				try {
					if (shouldProcessStartup(info, startup)) {
						if (_logger.isLoggable(Level.FINE)) {
							_logger.logp(Level.FINE, CLAZZ_NAME, "processAllListeners", "TID=" + Thread.currentThread() + "\t" + "executing dcommand for listener: \"" + key + "\"");
						}
							info.getCommand().execute(cmd.toArray(new String[0]), index, info.getConfig());
					}
				} catch (CoreException e) {
					_logger.logp(Level.SEVERE, CLAZZ_NAME, "processAllListeners", MessageFormat.format(Messages.err_daemon_command_execution, key), e);
				} catch (Throwable e) {
					_logger.logp(Level.SEVERE, CLAZZ_NAME, "processAllListeners", MessageFormat.format(Messages.err_daemon_command_execution, key), e);
				}
			}
			++index;
		}
	}

	/**
	 * Command queries are only performed at startup if the "processStartup" attribute is true
	 * @param info
	 * @param startup
	 * @return if the the command should be handled at startup
	 */
	final boolean shouldProcessStartup(CommandInfo info, boolean startup) {
		if (startup == false) {
			return true;
		} else
			return ("true".equals(info.getConfig().getAttribute("processStartup")));
	}
	
	/**
	 * Creates a mapping to handlers for each command name
	 * @return a mapping to handlers for each command name
	 */
	final Map<String, CommandInfo> getCommandTable() {
		if (commandTable == null) {
			commandTable = new HashMap<String, CommandInfo>();
			IExtensionRegistry reg = Platform.getExtensionRegistry();
			IExtensionPoint cmds = reg.getExtensionPoint(COMMAND_EXTENSION_ID);
			IConfigurationElement[] elements = cmds.getConfigurationElements();
			if (elements != null) {
				for (int i = 0; i < elements.length; i++) {
					// Check to see if this is a greedy listener that wants to see all commands
					if ("true".equals(elements[i].getAttribute(MATCH_ALL_ATTRIBUTE))) {
						continue;
					}

					CommandInfo info = new CommandInfo(elements[i]);
					commandTable.put(info.getName(), info);
				}
			}
		}
		return commandTable;
	}

	final List<CommandInfo> getGreedyListeners() {
		if (promiscuousListeners == null) {
			promiscuousListeners = new LinkedList<CommandInfo>();
			IExtensionRegistry reg = Platform.getExtensionRegistry();
			IExtensionPoint cmds = reg.getExtensionPoint(COMMAND_EXTENSION_ID);
			IConfigurationElement[] elements = cmds.getConfigurationElements();
			if (elements != null) {
				for (int i = 0; i < elements.length; i++) {
					// Check to see if this is a greedy listener that wants to see all commands
					if ("true".equals(elements[i].getAttribute(MATCH_ALL_ATTRIBUTE))) {
						if (_logger.isLoggable(Level.FINEST)) {
							_logger.logp(Level.FINEST, CLAZZ_NAME, "getGreedyListeners", "Adding greedy listener with id " + elements[i].getAttribute("id"));
						}
						
						CommandInfo info = new CommandInfo(elements[i]);
						promiscuousListeners.add(info);
					}
				}
			}
		}
		
		return promiscuousListeners;
	}
};
