/*
 * Provides the Composite Application commands for the OSGi console (cash, cau, cal) and registers
 * itself as a CommandProvider when it is constructed. The Equinox console runs each public "_name"
 * method taking a CommandInterpreter as the command "name". The "cash" command then uses
 * reflection to pick a "cash_" sub-command by its letter. Every command fetches the CAI service,
 * the adapter service or the CA XML loader afresh, so the class holds no state between calls.
 * Output goes through the two printApplication overloads, and "cash r" goes on to printViews and
 * printFeatures, which walk the application's topology navigation tree.
 */
package com.ibm.rcp.portal.app.internal.console;

import com.ibm.rcp.portal.app.internal.activator.CaiPlugin;
import com.ibm.rcp.portal.app.internal.adapter.FeatureAction;
import com.ibm.rcp.portal.app.internal.adapter.impl.CompositeApplicationAdapterServiceImpl;
import com.ibm.rcp.portal.app.internal.exceptions.PendingRestartException;
import com.ibm.rcp.portal.app.internal.exceptions.SystemRestartException;
import com.ibm.rcp.portal.app.internal.loader.CaXmlLoader;
import com.ibm.rcp.portal.app.internal.loader.internal.CaXml;
import com.ibm.rcp.portal.app.internal.loader.internal.CaXmlManager;
import com.ibm.rcp.portal.app.internal.util.CompositeApplicationFeatureManager;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;
import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.cai.CompositeApplicationService;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.framework.console.CommandInterpreter;
import org.eclipse.osgi.framework.console.CommandProvider;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.IFeatureReference;
import org.eclipse.update.core.IPluginEntry;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

/**
 * Composite Application console commands
 */
public class CA_Commands implements CommandProvider {

	// The constant NEW_LINE
	public final static String NEW_LINE = System.getProperty("line.separator", "\n");
	
	/**
	 * Each instance registers itself once, as soon as it is constructed.
	 */
	public CA_Commands(BundleContext context){
		
		Dictionary props = new Hashtable();
		
        // OSGi gives a higher-ranked service first place in lookups, so MAX_VALUE - 100 puts this
        // provider ahead of providers with the default ranking of 0.
        props.put( Constants.SERVICE_RANKING, Integer.valueOf(Integer.MAX_VALUE - 100) );

		// The returned ServiceRegistration is discarded, so the provider stays registered until
		// the bundle context that registered it stops.
		context.registerService(CommandProvider.class.getName(), this, props);
		
	}
	
	/**
	 * Close does nothing
	 */
	public void close(){		
	}
	
	/**
	 * Gets the help
	 * @return The formatted help for these console commands
	 */
	public String getHelp() {
	    // 512 characters is only the initial capacity; the buffer grows if the help text is
	    // longer.
	    final StringBuffer result = new StringBuffer(512);
        
        result.append(NEW_LINE);
        result.append("---");
	    result.append("Composite Application Commands");
	    result.append("---");
	    result.append(NEW_LINE);
	    
	    // Each help line must match a real entry point: "cash a/p/r" maps to cash_a, cash_p and
	    // cash_r, and "cal" and "cau" map to _cal and _cau.
	    result.append("\tcash a - Show all Applications with their GUID");
        result.append(NEW_LINE);
        result.append("\tcash p - Show pending Applications with their GUID");
	    result.append(NEW_LINE);
        result.append("\tcash r <app guid> - Show report for an application");
        result.append(NEW_LINE);
	    result.append("\tcal <url> - Forces the (re)loading of CA XML, may kick off provisioning");
        result.append(NEW_LINE);
        result.append("\tcau <app guid> - Uninstall a composite application by GUID");
        result.append(NEW_LINE);
        
	    return (result.toString());
	}
	

	/**
	 * "cash" command
	 * @param ci CommandInterpreter
	 * @throws Exception if the sub command fails
	 */
	public void _cash( CommandInterpreter ci ) throws Exception {
		// The first argument is the sub-command letter and the second is an optional GUID; either
		// one is null when it is not supplied.
		String cmd = ci.nextArgument();
		String arg1 = ci.nextArgument();
		
		try{
			// The method is chosen by both its name and how many arguments were given. For
			// example, "cash a" calls cash_a(ci) and "cash r 1234" calls cash_r(ci, "1234"), while
			// "cash a x" looks for cash_a(ci, String), which does not exist. A missing letter
			// builds the name "cash_null". Exceptions thrown inside the invoked method arrive
			// wrapped in InvocationTargetException and propagate out of this method.
			if(arg1==null)
				getClass().getMethod("cash_"+cmd, 	new Class[]{CommandInterpreter.class} ).invoke(this, new Object[]{ci} );
			else
				getClass().getMethod("cash_"+cmd, 	new Class[]{CommandInterpreter.class, String.class} ).invoke(this, new Object[]{ci, arg1} );
		} catch( NoSuchMethodException nsme ) {
			// Only a sub-command that cannot be found, including one called with the wrong number
			// of arguments, is reported here.
			ci.println("Composite Applications Commands:  ERROR - unknown command \"" + cmd + "\"" );
		}
	}
	
	/**
     * "cau" command
     * @param ci CommandInterpreter
     * @throws Exception if the uninstall fails
     */
    public void _cau( CommandInterpreter ci ) throws Exception {
        String guidstr = ci.nextArgument();
        
        // See if the application is installed
        CompositeApplicationService cais = CaiPlugin.getDefault().getCAIService();                
        // The cast throws ClassCastException if the registered adapter service is some other
        // implementation.
        CompositeApplicationAdapterServiceImpl as = (CompositeApplicationAdapterServiceImpl)
                CaiPlugin.getDefault().getAdapterService();
         
        // Looking up the application first means an unknown GUID ends the command before any
        // features are touched.
        CompositeApplication app = cais.getApplication( new GUID( guidstr ) );
        if( app == null ) {
            ci.println("That application is not found in the CAI registry");
            return;
        }
        
        // Now actually call the removal service of features, if any
        ci.println("Uninstalling Eclipse features for " + app.getName());
        
        // Features are uninstalled first and the registry entry is removed after. A restart
        // exception or a CompositeApplicationException is only reported, so cache cleanup still
        // runs; any other exception propagates and skips the cleanup.
        try{
        	CompositeApplicationFeatureManager.processFeatureAction( FeatureAction.UNINSTALL, 
        		new CompositeApplicationEntry[] { app }, new ConsoleProgressMonitor( ci ) );
        } catch( SystemRestartException sre ) {
            // The system is now going to restart, just wait
            ci.println("The system is now prompting to restart");
        } catch( CompositeApplicationException pe ) {
        	// Problem communicating with provisioning?
        	ci.printStackTrace( pe );
        }
        
        // And clean up our registry
        ci.println("Removing application from CAI cache");
        // The features were already handled above, so this call passes FeatureAction.IGNORE and
        // builds a fresh GUID from the same string.
        as.uninstallApplications( new GUID[] { new GUID( guidstr ) }, FeatureAction.IGNORE );
    }
    
	
	/**
	 * cash a, Show all Applications with their GUID
	 * @throws Exception if the applications cannot be listed
	 */
	public void cash_a(CommandInterpreter ci) throws Exception {
		CompositeApplicationService cais = CaiPlugin.getDefault().getCAIService();
		
		List apps = new ArrayList();
		// The applications are copied into a local list, so the count check and the loop below
		// both work on that copy.
		apps.addAll(cais.getApplications());
		
		Iterator ii = apps.iterator();
		
		ci.println("Composite Applications Installed");
		ci.println("---");
		
		// The header is printed before the empty check, so an empty registry still shows the
		// header followed by the message.
		if( apps.size() == 0 ) {
		    ci.println("There are no applications installed");
		    return;
		}
		
		while (ii.hasNext()) {
			// Because the static type is CompositeApplication, the overload that looks up the
			// topology name is chosen.
			final CompositeApplication ca = (CompositeApplication) ii.next();
			printApplication(ci, ca);
			ci.println("---");
		}
		
	}
	
	/**
	 * cash p, Show pending Application entries
	 * @throws Exception if the pending entries cannot be listed
	 */
	public void cash_p( CommandInterpreter ci ) throws Exception {
        // These entries are typed CompositeApplicationEntry, so the overload chosen at compile
        // time prints the entry's own name and skips the topology lookup.
        final CompositeApplicationEntry[] entries = CaXmlLoader.getInstance().getPendedEntries();
        
        ci.println("Composite Applications Pending Installation");
        ci.println("---");
        
        if( entries.length == 0 ) {
            ci.println("There are no applications pending");
            return;
        }        
        
        for (int i = 0; i < entries.length; i++) {        			
        	printApplication(ci, entries[i]);
        	ci.println("---");
        }
    }
    
    /**
     * cash r, show extensive report on an installed application
     * @throws Exception if the report cannot be produced
     */
    public void cash_r( CommandInterpreter ci, String guidstr ) throws Exception {
        // This is reached only through "cash r <guid>", because the dispatcher passes a String
        // only when a second argument exists.
        CompositeApplicationService cais = CaiPlugin.getDefault().getCAIService();
        
        CompositeApplication app = cais.getApplication( new GUID( guidstr ) );        
                    
        if (app != null) {
            ci.println("-------------------------------------------------");
            ci.println("Report for application " + app.getName());
            printApplication(ci, app);
            printApplicationReport(ci, app);
            ci.println("-------------------------------------------------");
        } else {
            ci.println("No Composite Application found with GUI(" + guidstr + ")");
        }
    }
	
	/**
	 * cal - Load application from the given URL
	 * @throws Exception if the application cannot be loaded
	 */
	public void _cal(CommandInterpreter ci) throws Exception {		
		// A missing or malformed argument makes the URL constructor throw MalformedURLException,
		// which propagates before any loading starts.
		String peerUrl = ci.nextArgument();
		URL url = new URL(peerUrl);
		
		try{
			// The console monitor prints the loader's task and subtask names as loading runs.
			CaiPlugin.getAppLoader().loadCA( url, true, true, new ConsoleProgressMonitor( ci ) );
		}
		catch (SystemRestartException e) {
		    // The system is now going to restart, just wait
		    ci.println("The system is now prompting to restart");
		} catch( PendingRestartException pre ) {
		    // The application has been pended until next restart, so let them know
		    ci.println("Provisioning has pended this application until the next restart");
		    // A pended application is not loaded yet, so the method returns without looking it up.
		    // After a restart exception, control falls through to the printout instead.
		    return;
		}
        
        CompositeApplicationService cais = CaiPlugin.getDefault().getCAIService();
        
        ci.println("Application XML loaded:");
        // The freshly loaded application is found by its source URL rather than by GUID.
        printApplication(ci, cais.getApplication( url ));
        
	}
	
	/**
	 * Prints out an application's properties
	 * @param ci CommandInterpreter
	 * @param ca CompositeApplication
	 */
	private void printApplication(CommandInterpreter ci, CompositeApplication ca) {

	    TopologyHandler tps = TopologyHandlerServiceFactory.getService();

	    // When no topology service is available, the Name line is left out of the output entirely.
	    if (tps != null) {
	        final Navigation navigation = tps.getApplicationNavigationTree(ca.getId().toString());
	        
	        ci.println("Name          = " + "\t" + (navigation == null ? "<null>" : navigation.getName()) );
	    }
	    
		ci.println("GUID          = " + "\t" + (ca.getId()!=null ? ca.getId().toString() : "no id" ));
		
		final Date lastModified = ca.getLastModified();
		ci.println("Last modified = " + "\t" + (lastModified != null ? lastModified.toString() : "not set") );
		
		
		// The CaXml record for the application's URL supplies the load timestamps. Its
		// last-modified time is shown only when the application has none of its own.
		CaXml caXml = CaXmlManager.getInstance().getCaXml( ca.getURL() );
		
		if (lastModified == null) {
		    long lastModifiedUTCDate = caXml.getCurrentLastModTime();
		    // Timestamps are epoch milliseconds, and zero or negative values print "not set". For
		    // example, 0 gives "not set" and 1000 gives a date one second after the epoch.
		    ci.println("caXml lastMod = " + "\t" + (lastModifiedUTCDate > 0 ? new Date(lastModifiedUTCDate).toString() : "not set") );
		}
		
		long lastSuccessTime = caXml.getLastSuccessTime();
        ci.println("Last success  = " + "\t" + (lastSuccessTime > 0 ? new Date(lastSuccessTime).toString() : "not set") );
        
        long lastAttemptTime = caXml.getLastAttemptTime();
        ci.println("Last attempt  = " + "\t" + (lastAttemptTime > 0 ? new Date(lastAttemptTime).toString() : "not set") );
		
		ci.println("Owner ID      = " + "\t" + ca.getOwnerId()  );
		ci.println("URL           = " + "\t" + ca.getUrlAsString() );
		
		Map attr = ca.getAttributes(); 
		// A null or empty attribute map ends the printout without an "--Attributes--" header.
		if( attr == null || attr.isEmpty()) return;
		
		Set se = attr.keySet();
		Iterator ii = se.iterator();
		
		ci.println("--Attributes--");
		if(se.size()==0) ci.println("\tNo attributes");
		while(ii.hasNext()){
			Object a = ii.next();
			Object b = attr.get(a);
			
			ci.println("\t" + a.toString() + " = " + b.toString() );
		}
		
	}
	
	/**
	 * Print the properties of a CompositeApplicationEntry object or subclass
	 * @param ci
	 * @param cae
	 */
	private void printApplication( CommandInterpreter ci, CompositeApplicationEntry cae ) {
		
		// Unlike the CompositeApplication overload, this one takes the name straight from the
		// entry.
		ci.println("Name          = " + "\t" + cae.getName() );
		ci.println("GUID          = " + "\t" + (cae.getId()!=null ? cae.getId().toString() : "no id" ));
		
		final Date lastModified = cae.getLastModified();
		ci.println("Last modified = " + "\t" + (lastModified != null ? lastModified.toString() : "not set") );
		
		
		// The timestamp logic below is the same as in the CompositeApplication overload.
		CaXml caXml = CaXmlManager.getInstance().getCaXml( cae.getURL() );
		
		if (lastModified == null) {
		    long lastModifiedUTCDate = caXml.getCurrentLastModTime();
		    ci.println("caXml lastMod = " + "\t" + (lastModifiedUTCDate > 0 ? new Date(lastModifiedUTCDate).toString() : "not set") );
		}
		
		long lastSuccessTime = caXml.getLastSuccessTime();
        ci.println("Last success  = " + "\t" + (lastSuccessTime > 0 ? new Date(lastSuccessTime).toString() : "not set") );
        
        long lastAttemptTime = caXml.getLastAttemptTime();
        ci.println("Last attempt  = " + "\t" + (lastAttemptTime > 0 ? new Date(lastAttemptTime).toString() : "not set") );
        
		ci.println("Owner ID      = " + "\t" + cae.getOwnerId()  );
		ci.println("URL           = " + "\t" + cae.getUrlAsString() );
		
		final Map attr = cae.getAttributes();
		if( attr == null || attr.isEmpty()) return;
		
		Set se = attr.keySet();
		Iterator ii = se.iterator();
		
		ci.println("--Attributes--");
		if(se.size()==0) ci.println("\tNo attributes");
		while(ii.hasNext()){
			Object a = ii.next();
			Object b = attr.get(a);
			
			ci.println("\t" + a.toString() + " = " + b.toString() );
		}
		
	}
	
    // Display all the information we have on an application, including views and features used
    // and the current state of the views
    private void printApplicationReport( CommandInterpreter ci, CompositeApplication app ) {
        TopologyHandler tps = TopologyHandlerServiceFactory.getService();
        // Both parts of the report read the navigation tree, so without the topology service the
        // report stops after one message.
        if (tps == null) {
            ci.println( "Unable to report on application, Topology Handler service not available" );
            return;
        }
      
        // First display all the views we know about for this application
        printViews( ci, app, tps );
        
        // Now display all the features used by this application
        printFeatures( ci, app, tps );                
    }
    
    // for each app feature in the given application, determine if it is
    // currently installed on this machine, and if so find its status (and
    // other properties:
    private void printFeatures( CommandInterpreter ci, CompositeApplication app, 
            TopologyHandler tps ) {
        
        // If the navigation tree is null, getFeatureIDs adds nothing and the "no features" message
        // is printed.
        final Navigation navigation = tps.getApplicationNavigationTree( app.getId().toString() );
        
        // The map is used as a set, with each key mapped to itself, so duplicates collapse. For
        // example, ["f1","f2","f1"] gives two entries.
        HashMap idMap = new HashMap();
        getFeatureIDs( navigation, idMap );
        
        ci.println(" ");
        ci.println("Features referenced in this application:");
        if( idMap.size() == 0 ) {
            ci.println("\t<There are no features referenced in this application>");
            return;
        }
        
        Iterator iter = idMap.keySet().iterator();
        
        while( iter.hasNext() ) {
            String fID = (String)iter.next();
            
            // See if we can find the feature by id
            final IFeatureReference fr = CompositeApplicationFeatureManager.getFeature( fID );
            // A CoreException for one feature is printed and the loop moves on to the next
            // feature.
            try {
                if( fr == null ) {
                    ci.println("\tFeature (" + fID + ") is not installed on this system." );
                } else {
                    printFeature( ci, fr );
                }
            } catch( final CoreException ce ) {
            	ci.printStackTrace( ce );
            }
        }        
    }
    
    // Print out a particular feature's properties
    private void printFeature( CommandInterpreter ci, IFeatureReference ref ) throws CoreException {        
        // Resolving the full feature can print progress lines through the console monitor.
        final IFeature feature = ref.getFeature( new ConsoleProgressMonitor( ci ) );
        
        final String fId = ref.getVersionedIdentifier().getIdentifier();
        
        ci.println("\tFeature: " + fId + ", " + ref.getName() );
        ci.println("\t\tVersion = " + ref.getVersionedIdentifier().getVersion() );        
        ci.println("\t\tURL = " + feature.getSite().getURL().toExternalForm() );
        ci.println("\t\tOS = " + feature.getOS() );
        ci.println("\t\tIs Patch = " + (feature.isPatch() ? "true" : "false" ) );
        
        ci.println("\t\tPlugins:");
        
        IPluginEntry ppReqs[] = feature.getPluginEntries();
        for( int i=0; i<ppReqs.length; i++ ) {
            ci.println("\t\t\tPlugin: " + ppReqs[i].getVersionedIdentifier().getIdentifier() );
            ci.println("\t\t\tVersion: " + ppReqs[i].getVersionedIdentifier().getVersion() );
            
            // The bundle is looked up by the plugin entry's identifier only, so an installed
            // bundle with a different version is still reported with that bundle's status.
            Bundle b = Platform.getBundle( ppReqs[i].getVersionedIdentifier().getIdentifier() );
            if( b != null ) {
                ci.println("\t\t\tStatus = " + getStateString( b.getState() ) );
                ci.println("\t\t\tLast modified = " + new Date( b.getLastModified() ).toString() );
            } else {
                ci.println("WARNING - this bundle is not installed or located on the system");
            }
            
            ci.println("\t\t\t--------");
        }
    }
    
    // Return our list to the features we know about in the application
    private void getFeatureIDs( Navigation n, HashMap m ) {
        if( n == null ) return;
    	// Feature IDs come only from the application of the top-level navigation node; child
    	// navigations are not walked here.
    	final String f[] = CompositeApplicationFeatureManager.getFeatures( n.getApplication() );
        
        for( int i=0; i<f.length; i++ ) {
            // Later duplicate IDs overwrite earlier ones with the same value, which leaves one
            // entry per feature.
            m.put( f[ i ], f[ i ] );
        }
    }
    
    // for each navigation in the application (by ID), determine if all the pieces of these
    // views are currently installed on this machine, and if so find their status (and
    // other properties)
    @SuppressWarnings("unchecked")
    private void printViews( CommandInterpreter ci, 
            CompositeApplication app, 
            TopologyHandler tps )
    {
        final Navigation navigation = tps.getApplicationNavigationTree( app.getId().toString() );
        
        HashMap map = new HashMap();
        getViewIDs( navigation, map );        
        
        Set se = map.keySet();
        
        ci.println(" ");
        ci.println("Views referenced in this application:");
        
        Iterator ii = se.iterator();
        if( se.size() == 0 ) {
            ci.println("\tNo views referenced");
            return;
        }
        
        // The view IDs gathered from pages are checked against the contributions to the
        // org.eclipse.ui "views" extension point.
        IExtensionRegistry reg = Platform.getExtensionRegistry();
        
        while( ii.hasNext() ) {            
            String lookup = ii.next().toString();
            ci.println("\tView ID = " + lookup );
            
            IExtensionPoint ep = reg.getExtensionPoint("org.eclipse.ui", "views");        
            
            boolean bFound = false;        
                        
            IExtension extensions[] = ep.getExtensions();        
            for( int i=0; i<extensions.length; i++ ) {
                IConfigurationElement s[] = extensions[ i ].getConfigurationElements();
                for( int j=0; j<s.length; j++ ) {                
                    // A view matches only when its "id" attribute equals the lookup string
                    // exactly.
                    if( s[ j ].getAttribute( "id" ).compareTo( lookup ) == 0 ) {              
                        bFound = true;     
                        
                        // give more information on the state of this bundle:
                        ci.println("\t\tParent contributor: " + extensions[ i ].getContributor().getName() );
                        // The contributor name is used as the bundle's symbolic name to look up
                        // its state.
                        Bundle b = Platform.getBundle( extensions[ i ].getContributor().getName() );
                        ci.println("\t\tBundle status = " + getStateString( b.getState() ) );
                        ci.println("\t\tBundle last modified = " + new Date( b.getLastModified() ).toString() );
                    }
                    
                    // Setting the index to the array length ends the inner loop after the first
                    // match.
                    if( bFound ) j = s.length;                
                }
                
                // Together with the inner break, this means only the first extension that
                // contributes the view is reported.
                if( bFound ) i = extensions.length;           
            }
            
            if( !bFound )
                ci.println("\t\t***WARNING*** - the bundle for this view is not installed or located on the system");
        }
    }
    
    // Return a string representation of the bundle state
    private String getStateString( int state ) {
        // This maps OSGi bundle state constants to names; any other state, such as STOPPING, gives
        // an empty string.
        if( Bundle.ACTIVE == state ) return "ACTIVE";
        else if( Bundle.INSTALLED == state ) return "INSTALLED";
        else if( Bundle.RESOLVED == state ) return "RESOLVED";
        else if( Bundle.STARTING == state ) return "STARTING";
        else if( Bundle.UNINSTALLED == state ) return "UNINSTALLED";
        else return "";
    }
    
    // Retrieve a unique list of view IDs for the given navigation.  This means drilling down through all the
    // sub navigations as well
    private void getViewIDs( Navigation n, HashMap m ) {            
        TopologyHandler handler = TopologyHandlerServiceFactory.getService();
        // The handler is needed to resolve component data, so without it nothing is collected.
        if (handler == null || n == null) {
            return;
        }
        // Only Page nodes carry components. Each component's view ID is resolved through the
        // handler, and null view IDs are skipped.
        if( n instanceof Page ) {
            final Page page = (Page)n;
            final String pageComponents[] = page.getComponents();
            for( int i=0; i<pageComponents.length; i++ ) {
                
                String viewId = handler.getComponentData(pageComponents[i]).getViewId();
                if (viewId != null) {
                    m.put( viewId, viewId );
                }
            }
        }
        
        // The method recurses depth-first into child navigations, and the shared map removes
        // duplicates. For example, a page with views v1 and v2 whose child page has v2 yields {v1,
        // v2}.
        final Navigation nav[] = n.getNavigation();
        for( int i=0; i<nav.length; i++ )
            getViewIDs( nav[ i ], m );
    }
    
    
}
