/*
 * Adds a thuish command to the OSGi console that prints perspective, launcher-item and activity
 * state from the workbench and can delete a perspective. The constructor registers the instance as
 * a CommandProvider service. The console then calls _thuish, which stores the interpreter, reads a
 * sub-command and at most one argument, and uses reflection to find the public sh_ method of that
 * name. Each sh_ method writes its output through print, which goes to the stored interpreter, or
 * to standard output if no command has run yet.
 */
package com.ibm.rcp.topologyhandler.ui.internal.console;

import com.ibm.rcp.topology.ui.TopologyHandlerUIServiceFactory;
import com.ibm.rcp.topology.ui.TopologyUI;
import com.ibm.rcp.ui.launcher.LauncherManager;
import com.ibm.rcp.ui.launcher.PerspectiveLauncherContributionItem;

import java.lang.reflect.Method;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.osgi.framework.console.CommandInterpreter;
import org.eclipse.osgi.framework.console.CommandProvider;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IActivity;
import org.eclipse.ui.activities.IActivityManager;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.eclipse.ui.internal.registry.PerspectiveDescriptor;
import org.osgi.framework.BundleContext;

/**
 * Topology UI Commands for osgi console.
 * 
 */
public class TopologyHandlerUICommands implements CommandProvider {
	
	/** System specific line separator. */
    public static final String NEW_LINE = System.getProperty("line.separator", "\n");

    /**
     * Interpreter of the latest command, replaced on every _thuish call and read by print; null
     * until the first command arrives.
     */
    private CommandInterpreter ci;

	public TopologyHandlerUICommands(BundleContext context) {
		Dictionary props = new Hashtable();
		// A ranking this close to Integer.MAX_VALUE places this provider ahead of lower-ranked
		// CommandProvider services when the framework orders them by ranking.
		props.put("service.ranking", new Integer(Integer.MAX_VALUE - 200));
		context.registerService(CommandProvider.class.getName(), this, props);
	}	
	
	/**
	 * Text returned for the console's help listing; each entry is tab-indented and followed by the
	 * platform line separator.
	 */
	public String getHelp() {
	    StringBuffer buffer = new StringBuffer(512);
        buffer.append(NEW_LINE);
        buffer.append("---");
        buffer.append("Topology Handler UI Commands");
        buffer.append("---");
        buffer.append(NEW_LINE);
        buffer.append("	thuish desc - " +
				"Show all Perspective Descriptors");
		buffer.append(NEW_LINE);
		buffer.append(	"	thuish del <perspective id> - " +
				"Delete a Perspective Descriptor");
		buffer.append(NEW_LINE);
		buffer.append(	"	thuish lp " +
				"Show all Launcher Item IDs");
		buffer.append(NEW_LINE);
		buffer.append(	"	thuish cd " +
				"Show Current Perspective Descriptor");
		buffer.append(NEW_LINE);
		buffer.append(	"	thuish ea " +
				"Show Current Enabled Activities");
		buffer.append(NEW_LINE);
		buffer.append(	"	thuish a <activity id> " +
				"Show Activity State");
		buffer.append(NEW_LINE);
		return buffer.toString();
	}

	public void close() {		
	}
	
	/**
	 * Package-private so the dispatch below goes through one place; a null result stops _thuish
	 * before any sub-command is looked up.
	 */
	TopologyUI getTopologyUIService() {
		return TopologyHandlerUIServiceFactory.getService();
	}

	public void _thuish(CommandInterpreter ci) throws Exception {
		
		// Stored before anything is printed so that every later print call, including error
		// messages, goes to this console.
		this.ci = ci;

		String subCommand = ci.nextArgument();

		TopologyUI topologyUIService = getTopologyUIService();
		if (topologyUIService == null) {			
			// Checked before the sub-command is resolved, so even an unknown sub-command only
			// reports that the service is missing.
			print("TopologyHandler UI service is not available.");
			return;
		}
		Method method = null;
		Object [] arguments;
		try {
			String arg = ci.nextArgument();
			// The argument count picks the signature: "thuish del x" resolves to
			// sh_del(TopologyUI, String), and "thuish desc" resolves to sh_desc(TopologyUI).
			// "thuish desc extra" looks for sh_desc(TopologyUI, String), finds none and is
			// reported as unknown. Words after the second one are never read.
			if (arg == null) {
				method = getClass().getMethod("sh_" + subCommand,
						new Class[] { TopologyUI.class });
				arguments = 
					new Object [] { topologyUIService };
			} else {
				method = getClass().getMethod("sh_" + subCommand,
																			new Class[] { TopologyUI.class, String.class });
				arguments = new Object [] { topologyUIService, arg };
			}
			// Only NoSuchMethodException is caught, so an exception thrown inside an sh_ method
			// leaves _thuish wrapped by reflection.
			method.invoke(this, arguments);
		} catch (NoSuchMethodException e) {
			// A bare "thuish" reads a null sub-command, looks up "sh_null", and lands here.
			print("TopologyUI Commands:  ERROR - unknown command \"" + subCommand + "\"");
		}
  	}
	
	public void sh_del(TopologyUI topologyUIService, String perspectiveId) {
		//Get registry from the workbench.
		IPerspectiveRegistry registry = PlatformUI.getWorkbench()
		.getPerspectiveRegistry();
		//Lookup the perspective descriptor using ID.
		IPerspectiveDescriptor descriptor = registry.findPerspectiveWithId(perspectiveId);
		// An id with no registered descriptor prints nothing.
		if (descriptor != null) {
			String perspectiveName = descriptor.getId();
			//Delete the perspective.
			registry.deletePerspective(descriptor);
			
			this.print("------------------------------------------------");
			this.print("   Topology UI Deleted Perspective Descriptors");
			this.print("------------------------------------------------");
			this.print("");
			this.print("\tDeleted " + perspectiveName);
			// Lists the remaining descriptors so the console shows the registry after the
			// deletion.
			sh_desc(topologyUIService);
		} 
	}
	
	public void sh_lp(TopologyUI topologyUIService) {
		this.print("------------------------------------------------");
		this.print("   Topology UI Launcher Perspectives");
		this.print("------------------------------------------------");
		this.print("");
		// The contribution manager is cast to LauncherManager so that its items can be read and
		// listed.
		LauncherManager m = (LauncherManager) topologyUIService.getContributionManager();        
       
        for (int i = 0; i < m.getItems().length; i++) {
        	// The separator is printed before the cast, so an item that is not a
        	// PerspectiveLauncherContributionItem still gets a separator but no line of its own.
        	if(i>0)
        		this.print("	----------------------------");
        	
        	IContributionItem item = m.getItems()[i];
        	try {
        		PerspectiveLauncherContributionItem perspectiveItem = (PerspectiveLauncherContributionItem) item;
        		this.print("	PERSPECTIVE = " + item.getId()+ "; NAME = "+perspectiveItem.getLabel());
        	} catch (ClassCastException e) {
        		// nothing to do
        	}
        }
	}
	
	public void sh_desc(TopologyUI topologyUIService) {
		this.print("------------------------------------------------");
		this.print("   Topology UI Perspective Descriptors");
		this.print("------------------------------------------------");
		this.print("");
		IPerspectiveDescriptor[] p = PlatformUI.getWorkbench()
		.getPerspectiveRegistry().getPerspectives();
		for (int i = 0; i < p.length; i++) {
			if(i>0)
				this.print("	----------------------------");
			this.print("	PERSPECTIVE DESCRIPTOR = " + p[i].getId());
			this.print("	NAME = " + p[i].getLabel());
			// The cast to the workbench's internal descriptor class gives access to isPredefined
			// and hasCustomDefinition.
			this.print("	PRE-DEFINED = " + (((PerspectiveDescriptor) p[i]).isPredefined() ? "YES" : "NO"));
			if (((PerspectiveDescriptor) p[i]).hasCustomDefinition()) {
				this.print("	Has Custom Definition = yes");
			} else {
				this.print("	Has Custom Definition = no");
			}
		}
	}
	
	public void sh_a(TopologyUI topologyUIService, String activityId) {
		this.print("------------------------------------------------");
		this.print("   Topology UI Activity");
		this.print("------------------------------------------------");
		this.print("");
		//Get activity support instance from the workbench.
		IWorkbenchActivitySupport was = PlatformUI.getWorkbench()
				.getActivitySupport();
		//Get instance of the activity manager using activity support.
		IActivityManager manager = was.getActivityManager();
		IActivity activity = manager.getActivity(activityId);
		// Prints the id and enabled state when the activity manager returns an activity for this
		// id, and a not-found message otherwise.
		if(activity == null) {
			
			this.print("	No activity with id = " + activityId
					+ " could be found");
		} else {
			this.print("	Activity Id = " + activity.getId());	
			this.print("	Activity enabled = "
					+ (activity.isEnabled() ? "true" : "false"));
			this.print("");
		}
	}
	
	public void sh_ea(TopologyUI topologyUIService ) {
		this.print("------------------------------------------------");
		this.print("   Topology UI Current Enabled Activities");
		this.print("------------------------------------------------");
		this.print("");
		//Get activity support instance from the workbench.
		IWorkbenchActivitySupport was = PlatformUI.getWorkbench()
				.getActivitySupport();
		//Get instance of the activity manager using activity support.
		IActivityManager manager = was.getActivityManager();
		
		//Get a list of all enabled activities.
		Set set = manager.getEnabledActivityIds();
		
		Iterator iter = set.iterator();
		while (iter.hasNext()) {
			// A separator is printed before every id, the first one included. An empty set prints
			// only the header.
			this.print("	----------------------------");			
			this.print("	Activity Id = " + iter.next());
		}
	}
	
	public void sh_cd(TopologyUI topologyUIService) {
		this.print("------------------------------------------------");
		this.print("   Topology UI Current Perspective Descriptor");
		this.print("------------------------------------------------");
		this.print("");
		//Get a list of all workbench windows.
		IWorkbenchWindow[] windows = PlatformUI.getWorkbench()
				.getWorkbenchWindows();
		for (int i = 0; i < windows.length; i++) {
			//Get descriptor for the active perspecitve within the workbench window.
			if (windows[i].getActivePage() == null)
				continue;
			IPerspectiveDescriptor descriptor = windows[i].getActivePage()
					.getPerspective();
			// The index counts every window, skipped ones included. If window 0 has no page, the
			// next window's entry still starts with a separator.
			if(i>0)
				this.print("	----------------------------");
			this.print("	PERSPECTIVE DESCRIPTOR = " + descriptor.getId());
			this.print("	NAME = " + descriptor.getLabel());
		}

	}

    public void print(String msg) {
        print(msg, true);
    }
    
    public void print(String msg, boolean newLine) {
        // The newLine flag chooses println or print; the target is the stored interpreter, or
        // System.out while none is set.
        if (ci == null) {
            // default to System.out if ci is not set.
            if (newLine) {
                System.out.println(msg);
            } else {
                System.out.print(msg);
            }
        } else {
            if (newLine) {
                ci.println(msg);
            } else {
                ci.print(msg);
            }
        }
    }

}
