/*
 * Adds a "thsh" command to the OSGi console that prints the state of the topology handler. The
 * constructor registers the instance as a CommandProvider with a high service ranking. The console
 * then calls _thsh, which stores the interpreter and uses reflection to dispatch to a public
 * sh_<name> method taking the TopologyHandler, plus a String when an argument was given. The tree
 * listings n, p, l and dp share processNavigationTree, which walks each application's navigation
 * tree depth-first and prints the nodes the chosen mode selects. All output goes through print,
 * which writes to the stored interpreter, or to standard out when none is set.
 */
package com.ibm.rcp.topologyhandler.internal.console;

import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;
import com.ibm.rcp.topologyhandler.internal.Util;
import com.ibm.rcp.topologyhandler.internal.navigation.AbstractNavigationImpl;
import com.ibm.rcp.topologyhandler.internal.navigation.Context;
import com.ibm.rcp.topologyhandler.internal.store.Cache;

import java.io.File;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.osgi.framework.console.CommandInterpreter;
import org.eclipse.osgi.framework.console.CommandProvider;
import org.osgi.framework.BundleContext;

/**
 * The command provider for the topology handler bundle. This contains
 * the topology handler specific commands added to the OSGi console.
 */
public class TopologyHandlerCommands implements CommandProvider 
{
	/**
	 * Platform line separator, or "\n" when the property is unset.
	 */
	public static final String NEW_LINE = System.getProperty("line.separator", "\n");
	
	/**
	 * Filter modes for processNavigationTree. Any other value prints nothing, but the tree is
	 * still walked.
	 */
	private static final int PERSPECTIVE = 0;
	private static final int LABEL 		 = 1;
	private static final int ALL         = 3;
	private static final int DIRTY_PERSPECTIVE = 4;
	
	/**
	 * Interpreter from the latest _thsh call; print falls back to System.out while this is null.
	 */
	protected CommandInterpreter ci;
	protected BundleContext context;

	public TopologyHandlerCommands(BundleContext context)
	{
		this.context = context;
		
		Dictionary props = new Hashtable();
		// A ranking near Integer.MAX_VALUE puts this provider ahead of lower-ranked
		// CommandProvider services when OSGi orders services by ranking.
		props.put("service.ranking", new Integer(Integer.MAX_VALUE -200));
		context.registerService(CommandProvider.class.getName(), this, props);
	}
	
	public void close()
	{	
	}

	/**
	 * Help lines are not tied to dispatch. _thsh finds sh_ methods by name, so a new sh_ method
	 * works without a help line, and a help line alone adds no command.
	 */
	public String getHelp() 
	{
		StringBuffer help = new StringBuffer(512);
		help.append(NEW_LINE);
		help.append("---"); //$NON-NLS-1$
		help.append("Topology Handler Commands"); //$NON-NLS-1$
		help.append("---"); //$NON-NLS-1$
		
		help.append(NEW_LINE);  
		help.append("\tthsh n - Show all navigation elements"); //$NON-NLS-1$
		help.append(NEW_LINE);
		
		help.append("\tthsh p - Show all Pages"); //$NON-NLS-1$
		help.append(NEW_LINE);
		
		help.append("\tthsh l - Show all Labels"); //$NON-NLS-1$
		help.append(NEW_LINE);
		
		help.append("\tthsh f - Show all topology files"); //$NON-NLS-1$
		help.append(NEW_LINE);
		
		help.append("\tthsh apps - Show all application GUIDs"); //$NON-NLS-1$
		help.append(NEW_LINE);
		
		help.append("\tthsh e <namespace> - Show all registered extensions under the given namespace"); //$NON-NLS-1$
		help.append(NEW_LINE);
		
		help.append("\tthsh dp - Show all dirty pages"); //$NON-NLS-1$
		help.append(NEW_LINE);
		
		help.append("\tthsh nattr <navigation id> - Show all navigation preferences"); //$NON-NLS-1$
		help.append(NEW_LINE);
		
		help.append("\tthsh nctx <navigation id> - Show navigation context"); //$NON-NLS-1$
		help.append(NEW_LINE);
		
		help.append("\tthsh sc <page id> - Show components for a page"); //$NON-NLS-1$
		help.append(NEW_LINE);
		return help.toString();
	}

	/**
	 * Runs "thsh &lt;command&gt; [argument]" by invoking the matching
	 * sh_&lt;command&gt; method through reflection.
	 */
	public void _thsh (CommandInterpreter ci) throws Exception 
	{
		this.ci = ci;
		// The first argument names the command. For example, "thsh nattr foo" gives cmd "nattr"
		// and commandArg "foo", and invokes sh_nattr(th, "foo").
		String cmd = ci.nextArgument();

		TopologyHandler th = TopologyHandlerServiceFactory.getService();
		
		try
		{
			// is there a command argument?
			String commandArg = ci.nextArgument();
			
			// Only one argument is read and any further ones are ignored. With no argument, the
			// method must take only a TopologyHandler, so "thsh e" without a namespace finds no
			// match and is reported as an unknown command.
			if (commandArg == null)
			{
				// no command argument, use reflection to find the command method with no args
				getClass().getMethod("sh_" + cmd, new Class[]{TopologyHandler.class}).invoke(this, new Object[] {th});
			}
			else
			{
				// command argument, use reflection to find the command method with the command argument
				getClass().getMethod("sh_" + cmd, new Class[]{TopologyHandler.class, String.class}).invoke(this, new Object[] {th, commandArg});
			}
		}
		catch (NoSuchMethodException nsme)
		{
			// the reflection method does not exist
			print("TopologyHandler Commands:  ERROR - unknown command \"" + cmd + "\""); ////$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	/**
	 * For each component on the page, prints the component id followed by each preference key with
	 * its first value.
	 */
	public void sh_sc (TopologyHandler th, String pageID )
	{		
		// The cast assumes the id names a page; a null result is reported just below.
		Page page = (Page) th.getNavigation(pageID);
		
		if (page == null)
		{
			print( "\tThere is no page with id = " + pageID ); // $NON-NLS-1$
			return;
		}
		String[] plids = page.getComponents();
		
		for (int i=0; i < plids.length; i++)
		{
			ComponentData data = th.getComponentData(plids[i]);
			print( "Component data for component id = " + data.getId() ); // $NON-NLS-1$
			print( "----------------------------------------------------"); // $NON-NLS-1$
			
			String[] keys = data.getPreferenceKeys();
			for (int j=0; j < keys.length; j++)
			{
				String[] value = data.getPreference(keys[j]);
				// Only the first value is shown when a preference holds several.
				print( "\t" + keys[j] + " = " + value[0] ); // $NON-NLS-1$
			}
			print( NEW_LINE );
		}
		
	}
	
	/**
	 * Lists extensions registered under a namespace with their validity. A null or empty namespace
	 * falls back to the topology handler namespace, which only a direct call can trigger, because
	 * the console path always passes a non-null argument.
	 */
	public void sh_e (TopologyHandler th, String namespace )
	{
	    if (namespace == null || namespace.length() == 0)
	    {
	        namespace = "com.ibm.rcp.topologyhandler";
	    }
	    
	    IExtensionRegistry reg = RegistryFactory.getRegistry();
	    IExtension[] exts = reg.getExtensions(namespace);
	    
        print( "------------------------------------------------"); // $NON-NLS-1$
        print( "   Registered Extensions By Namespace"); // $NON-NLS-1$
        print( "   NAMESPACE: " + namespace); // $NON-NLS-1$
        print( "------------------------------------------------"); // $NON-NLS-1$
        
        if (exts.length == 0)
        {
            print( "\tThere are no extensions in the registry from " + namespace); // $NON-NLS-1$
        }
	    
        for (int i=0; i < exts.length; i++)
        {
            String id = exts[i].getUniqueIdentifier();
            print( "\tExtension = " + id + (exts[i].isValid() ? " Valid" : " Invalid"));
        }
	}
	/**
	 * Same layout as sh_p, but only pages whose isDirty is true are printed. The "no dirty page
	 * elements" message appears only when there are no trees at all; a tree without dirty pages
	 * prints just its application header.
	 */
	public void sh_dp(TopologyHandler th) 
	{
		Navigation [] navs = th.getNavigationTree();
		
		print( "------------------------------------------------"); // $NON-NLS-1$
		print( "   Topology Handler All Dirty Page Elements"); // $NON-NLS-1$
		print( "------------------------------------------------"); // $NON-NLS-1$
		
		if (navs.length == 0)
        {
            print( "\tThere are no dirty page elements."); // $NON-NLS-1$
        }
		
		for (int i=0; i < navs.length; i++)
		{
		    String appId = navs[i].getApplication();
		    print( "\tApplication GUID: " + appId); ////$NON-NLS-1$
		    print( "\t--------------------------------"); ////$NON-NLS-1$
		    
		    processNavigationTree(navs[i], DIRTY_PERSPECTIVE);
		    
		    print( "" );
		}
	}
	
		
	public void sh_p(TopologyHandler th) 
	{
		Navigation [] navs = th.getNavigationTree();
		
		print( "------------------------------------------------"); // $NON-NLS-1$
		print( "   Topology Handler All Page Elements"); // $NON-NLS-1$
		print( "------------------------------------------------"); // $NON-NLS-1$
		
		if (navs.length == 0)
        {
            print( "\tThere are no page elements."); // $NON-NLS-1$
        }
		
		for (int i=0; i < navs.length; i++)
		{
		    String appId = navs[i].getApplication();
		    print( "\tApplication GUID: " + appId); ////$NON-NLS-1$
		    print( "\t--------------------------------"); ////$NON-NLS-1$
		    
		    processNavigationTree(navs[i], PERSPECTIVE);
		    
		    print( "" );
		}
	}

	/**
	 * Prints each application GUID the handler reports, one per line.
	 */
	public void sh_apps( TopologyHandler th )
	{
		String [] apps = th.getApplicationGUIDs();
		
		print( "------------------------------------------------"); // $NON-NLS-1$
		print( "   Topology Handler Applications"); // $NON-NLS-1$
		print( "------------------------------------------------"); // $NON-NLS-1$
		
		if (apps.length == 0)
        {
            print( "\tThere are no applications."); // $NON-NLS-1$
        }
		
		for (int i=0; i < apps.length; i++)
		{
			String guid = apps[i];
			print( "\tApplication guid = " + guid); ////$NON-NLS-1$
		}
	}
	
	/**
	 * Lists every cached topology file with the application id the cache maps it to, using
	 * absolute paths.
	 */
	public void sh_f( TopologyHandler th )
	{
		File [] files = Cache.INSTANCE.getTopologyFiles();
		
		print( "------------------------------------------------"); // $NON-NLS-1$
		print( "   Topology Handler Files"); // $NON-NLS-1$
		print( "------------------------------------------------"); // $NON-NLS-1$
		
		if (files.length == 0)
        {
            print( "\tThere are no files in the cache."); // $NON-NLS-1$
        }
		
		for (int i=0; i < files.length; i++)
		{
			String appId = Cache.INSTANCE.getApplicationId(files[i]);
			print( "\tFile for application " +  appId + " = " + files[i].getAbsolutePath()); ////$NON-NLS-1$
		}
	}
	
	
	
	public void sh_l(TopologyHandler th) 
	{	
		Navigation [] navs = th.getNavigationTree();
		
		print( "------------------------------------------------"); // $NON-NLS-1$
		print( "   Topology Handler All Label Elements"); // $NON-NLS-1$
		print( "------------------------------------------------"); // $NON-NLS-1$
		
		if (navs.length == 0)
        {
            print( "\tThere are no Label elements."); // $NON-NLS-1$
        }
		
		for (int i=0; i < navs.length; i++)
		{
		    String appId = navs[i].getApplication();
		    print( "\tApplication GUID: " + appId); ////$NON-NLS-1$
		    print( "\t--------------------------------"); ////$NON-NLS-1$
		    
		    processNavigationTree(navs[i], LABEL);
		    
		    print( "" );
		}
	}
	
	/**
	 * For each attribute name declared on the extension "com.ibm.rcp.topologyhandler.<id>", prints
	 * the navigation's current preference under that name. Multiple values are joined by
	 * Util.getListAsString, and an empty result prints "no value".
	 */
	public void sh_nattr(TopologyHandler th, String id) 
	{	
	    Navigation nav = th.getNavigation(id);
	    
		print( "------------------------------------------------"); // $NON-NLS-1$
		print( "   Topology Handler Navigation Element Attributes"); // $NON-NLS-1$
		print( "------------------------------------------------"); // $NON-NLS-1$
		

        if (nav == null)
        {
            print( "\tNo navigation element found for id = " + id); //$NON-NLS-1$
            return;
        }
        
        //get the extension
        IExtension ext =RegistryFactory.getRegistry().getExtension("com.ibm.rcp.topologyhandler." + id); //$NON-NLS-1$
 
        //get all configuration elements
        IConfigurationElement[] elements = ext.getConfigurationElements();
        
        for (int i=0; i < elements.length; i++)
        {
            //get the attribute names
            String [] atts = elements[i].getAttributeNames();
            
            for (int j=0; j < atts.length; j++)
            {
                String [] value = nav.getPreference(atts[j]);
                print( "\t" + atts[j] + " = " + ( (value.length > 0) ? Util.getListAsString(value) : "no value") );  //$NON-NLS-1$  //$NON-NLS-2$
            }
        }
        
        
	}
	
	/**
	 * Prints the key-value pairs of the navigation's context. The cast requires the handler to
	 * hand out AbstractNavigationImpl instances.
	 */
	public void sh_nctx(TopologyHandler th, String id) 
	{
	    Navigation nav = th.getNavigation(id);
	    
		print( "------------------------------------------------"); // $NON-NLS-1$
		print( "   Topology Handler Navigation Element Context"); // $NON-NLS-1$
		print( "------------------------------------------------"); // $NON-NLS-1$
		

        if (nav == null)
        {
            print( "\tNo navigation element found for id = " + id); //$NON-NLS-1$
            return;
        }
        
        Context context = ((AbstractNavigationImpl) nav).getContext();
        
        if (context == null)
        {
            print( "\tNo context found for navigation element id = " + id); //$NON-NLS-1$
            return;
        }
        
        Map data = context.getData();
        
        if (data.size() == 0)
        {
            print( "\tContext object found for id = " + id + " but contains no values"); //$NON-NLS-1$
            return;
        }
        
        print( "\tContext values for navigation " + id); //$NON-NLS-1$
        for (Iterator iter = data.entrySet().iterator(); iter.hasNext();)
        {
            Map.Entry entry = (Map.Entry)iter.next();
            print( "\t\t" + entry.getKey() + " = " + entry.getValue()); //$NON-NLS-1$
        }
	}
	
	/**
	 * Unfiltered listing: every node of every application tree is printed through the ALL mode.
	 */
	public void sh_n(TopologyHandler th) 
	{
		Navigation [] navs = th.getNavigationTree();
		print( "------------------------------------------------"); // $NON-NLS-1$
		print( "   Topology Handler All Navigation Elements"); // $NON-NLS-1$
		print( "------------------------------------------------"); // $NON-NLS-1$
		
		if (navs.length == 0)
        {
			print( "\tThere are no navigation elements."); // $NON-NLS-1$
        }
		
		for (int i=0; i < navs.length; i++)
		{
		    String appId = navs[i].getApplication();
		    print( "\tApplication GUID: " + appId); ////$NON-NLS-1$
		    print( "\t--------------------------------"); ////$NON-NLS-1$
		    
		    processNavigationTree(navs[i], ALL);
		    
		    print( "" );
		}
	}
	
    /**
     * Pre-order walk: a node is printed before its children. Children are visited whether or not
     * the parent matched, so a label under a perspective still shows in the LABEL listing.
     */
    private void processNavigationTree(Navigation nav, int mode)
    {
        String appId = nav.getApplication();
        String name = nav.getName();
        String id = nav.getId();
        String type = nav.getType();
        boolean doIt = false;
        
        switch (mode)
        {
            case PERSPECTIVE:
                doIt = type.equals("TYPE_PERSPECTIVE");
                break;
                
            case LABEL:
                doIt = type.equals("TYPE_LABEL");
                break;                                 
                
            case ALL:
                doIt = true;
                break;
                
            // Nodes of type TYPE_PERSPECTIVE are cast to Page, and only those are tested for
            // dirtiness; every other type stays unprinted.
            case DIRTY_PERSPECTIVE:
            	if (type.equals("TYPE_PERSPECTIVE") )
            	{
            		Page page = (Page) nav;
            		doIt = page.isDirty();
            	}
            	break;
                            
            default:
                break;
        }
        
        if (doIt)
        {
	        print( "\t" + type + "; NAME = " + name + "; ID = " + id + "; Application GUID = " + appId); ////$NON-NLS-1$ ////$NON-NLS-2$ ////$NON-NLS-3$ ////$NON-NLS-4$
        }
        
        // Recursion ends at nodes whose getNavigation returns an empty array; each level adds one
        // stack frame.
        Navigation [] children = nav.getNavigation();
        for (int i=0; i < children.length; i++)
        {
            processNavigationTree(children[i], mode);
        }
    }

	
	/**
	 * Always ends the message with a line break.
	 */
	public void print( String message )
	{
		print( message, true );
	}
	
	public void print( String message, boolean newLine )
	{
		// Before any _thsh call, or when an sh_ method is called directly on a fresh instance, no
		// interpreter is set, so output goes to standard out.
		if ( ci == null )
		{
			if ( newLine )
			{
				System.out.println( message );
			}
			else
			{
				System.out.print( message );
			}
		}
		else
		{
			if ( newLine )
			{
				ci.println( message );
			}
			else
			{
				ci.print( message );
			}
		}
	}
}
