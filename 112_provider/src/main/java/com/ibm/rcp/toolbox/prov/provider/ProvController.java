/*
 * Provisions and deprovisions the features that toolbox widgets request, and reacts to
 * PalleteStore events. Each widget's requests are gathered into a map keyed by feature id and
 * checked against the requests of the other widgets in the store. The sorted array then goes to a
 * WidgetProvisoningJob that calls ProvisioningService, and the calling thread waits for the job
 * before reading the status it stored. All such jobs share one scheduling rule, so they run one
 * after another. Each processed request set is written as requirements XML in the plug-in state
 * location.
 */
package com.ibm.rcp.toolbox.prov.provider;

import com.ibm.rcp.provisioning.ProvisioningRequest;
import com.ibm.rcp.provisioning.ProvisioningService;
import com.ibm.rcp.provisioning.ProvisioningServiceFactory;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.admin.PolicyUtil;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Version;

/**
 * Receives affordances for provisioning from 
 * PalleteStore and makes changes accordingly.  
 *
 */
public class ProvController implements IPropertyChangeListener {
	
	/**
	 * Controls the debugging system output.
	 */
    public static final boolean DEBUG = Boolean.getBoolean("com.ibm.rcp.toolbox.prov.provider.DEBUG");
	
	/**
	 * Mode strings for process; only DEPROVISION is tested, so any other value means provisioning.
	 */
	private static final String DEPROVISION = "deprovision";
	private static final String PROVISION = "provision";
    
    /**
     * for the workspace scheduling rule
     */
    public static final ISchedulingRule SCHEDULING_RULE = new ISchedulingRule() {
		// The rule contains and conflicts only with itself, so jobs that use it never overlap one
		// another, while jobs with other rules are unaffected.
		public boolean contains(ISchedulingRule rule) {
			if (this == rule)
				return true;
			return false;
		}

		public boolean isConflicting(ISchedulingRule rule) {
			if (this == rule)
				return true;
			return false;
		}
    };
    
	/**
	 * Orders requests by feature id with nulls first, which fixes the processing and recording
	 * order; a non-null request must have a non-null id.
	 */
	private static final Comparator comparator = new Comparator() {
		public int compare(Object o1, Object o2) {
			if( o1 == null )
				return -1;
			if( o2 == null )
				return 1;
			return ( ( ProvisioningRequest )o1 ).getId().compareTo( ( ( ProvisioningRequest )o2 ).getId() );
		}
	};
    
   /**
    * Provisions what is passed in.
    * @param item
    * @return 0 on success, 1 if the widget stays in the toolbox despite a failure, -1 otherwise
    */
    public int provision( ProvisioningPalleteItem item ) {
    	// Requests are keyed by feature id with duplicates inside the item already resolved; the
    	// conflict report here only logs, because its resolve flag is false, so no request is
    	// dropped before provisioning.
    	Map provRequests = getRequestsFromItem( item );
    	reportPossibleConflicts( provRequests, false, item );
    	IStatus status = process( item, provRequests, PROVISION );
    	// A null status, which process returns when the item has no requests, is handled as a
    	// failure: cleanup runs and the result is 1 for a policy-pushed widget and -1 otherwise.
    	if (status==null || (status != null && !status.isOK()) ) {
    		// Cleanup runs before the result is chosen, so even a widget that returns 1 has
    		// already gone through deprovision.
    		deprovision( item ); //attempt a clean-up 
    		
    		if(status != null) {
				ProvLogger.get().log(Level.SEVERE, status.getMessage());
			}    		
    		if (status!=null && status.isMultiStatus()) {
				IStatus[] childs = status.getChildren();
				// The first child whose message contains either message id ends the loop with 1
				// and shows that message in the status bar; later children are not logged.
				for (int i = 0; i < childs.length; i++) {
					
					ProvLogger.get().log(Level.SEVERE, childs[i].getMessage());
					// On CWPPR0503I or CWPPR0033E the widget is not removed from the toolbox
					if ((childs[i].getMessage().indexOf("CWPPR0503I") != -1 )|| (childs[i].getMessage().indexOf("CWPPR0033E") != -1 )) {
						
						ProvUtils.setStatusBar(childs[i].getMessage());
						
						return 1;//still want it in the toolbox
					}
				}
				
				//A widget pushed from policy stays in the toolbox
				//even if the prov procedure fails
				if (PolicyUtil.isWidgetPushedFromPolicy(item.getCatalogUrl())) {					
					return 1;
				}

				return -1;
			}
    		else {
    			// For a single status the same two ids are checked in its own message, which is
    			// logged again here but not shown in the status bar.
    			if (status!=null && (status.getMessage().indexOf("CWPPR0503I") != -1
							|| status.getMessage().indexOf("CWPPR0033E") != -1)) {
    				
    				ProvLogger.get().log(Level.SEVERE, status.getMessage());
    				
    				
    				return 1;//still want it in the toolbox
				}
    			//A widget pushed from policy stays in the toolbox
				//even if the prov procedure fails
				if (PolicyUtil.isWidgetPushedFromPolicy(item.getCatalogUrl())) {									
					return 1;
				}
    			return -1;
    		}
    		
    	}
    	return 0;
    }
       
    /**
     * For each other widget in the PalleteStore, every feature id that the current item also
     * requests is logged as a possible conflict. With reporAndresolve true, ids whose requests
     * findConflict rejects are removed from mapRequests, and the caller sees this because the map
     * is changed in place.
     */
    private void reportPossibleConflicts( Map mapRequests, boolean reporAndresolve, Widget currentItem ) {
    	//go through all of the pallete items, generate ProvisioningRequests and log a warning if there may be conflicts.  
		//this code is not perfect but is reporting some possible conflicts.  
    	Widget[] items = PalleteStore.getInstance().getPalleteItems();
		List removeList = new ArrayList();
		for (int i = 0; i < items.length; i++) {
			Widget item = items[i];
			// The identity comparison skips the widget being checked, so it is not compared with
			// itself.
			if( currentItem == item )
				continue;
			Map m = getRequestsFromItem( item );
			Set k = m.keySet();
			Iterator it = k.iterator();
			while( it.hasNext() ) {
				String key = ( String )it.next();
				if( mapRequests.containsKey( key ) ) {
					ProvisioningRequest reqItem2 = (ProvisioningRequest) m.get(key);
					ProvisioningRequest reqCurrent = (ProvisioningRequest) mapRequests.get(key);
					String msg[] = new String[] {
						currentItem.getTitle(),
						currentItem.getID(),
						reqCurrent.toString(),
						item.getTitle(),
						item.getID(),
						reqItem2.toString()
					};
					ProvLogger.get().log(Level.WARNING, "warn.possible.conflict.found", msg);	

					if( reporAndresolve && findConflict( reqItem2, reqCurrent ) ) {
						removeList.add( key );
					}
				}
			}
			// removeList grows across widgets and is never cleared, but the containsKey test stops
			// an id from being reported or removed twice.
			for (int j = 0; j < removeList.size(); j++) {
				if (mapRequests.containsKey(removeList.get(j))) {
					final String msg[] = new String[] { currentItem.getTitle(),
							currentItem.getID(),
							mapRequests.get(removeList.get(j)).toString() };
					ProvLogger.get().log(Level.WARNING, "warn.conflict.found",
							msg);
					// Drop the conflicting request
					mapRequests.remove(removeList.get(j));
				}
			}
		}
    }
    
    /**
     * Decides from the pair of match rules whether two requests for the same feature id can both
     * be met. For example, perfect 1.2.0 with compatible 2.0.0 differ in major version and
     * conflict, and perfect 1.0.0 with greaterOrEqual 1.5.0 conflict because the minimum is above
     * the exact version. Two greaterOrEqual rules never conflict, and any pair not listed returns
     * false.
     */
    private boolean findConflict( ProvisioningRequest item1, ProvisioningRequest item2 ) {
    	String matchRule1 = item1.getMatch();
    	String matchRule2 = item2.getMatch();
    	// Both versions are parsed by the OSGi Version class before the rules are compared, so a
    	// version string it cannot parse throws here.
    	Version version1 = new Version( item1.getVersion() );
    	Version version2 = new Version( item2.getVersion() );
    	if( matchRule1.equals( matchRule2 ) ) {
    		if( matchRule1.equals( "perfect" ) ) {
    			// Two perfect rules conflict whenever the requests are not equal under
    			// ProvisioningRequest.equals, which compares the whole requests and not just the
    			// versions.
    			if( !item1.equals( item2  ) ) {
    				return true;
    			}
    		}
    		else if( matchRule1.equals( "greaterOrEqual" ) ) { 
    			return false;
    		}
    		else if( matchRule1.equals( "compatible" ) ) {
    			// compatible with compatible conflicts only when the major versions differ, so
    			// 1.4.0 and 1.9.2 agree.
    			if( version1.getMajor() != version2.getMajor() ) {
    				return true;
    			}
    		}
    		else if( matchRule1.equals( "equivalent" ) ) {
    			if( !areEquivalent( version1, version2 ) ) {
    				return true;
    			}
    		}
    	}
    	else if( ( matchRule1.equals( "perfect" ) && matchRule2.equals( "compatible" ) ) ||
    			 ( matchRule2.equals( "perfect" ) && matchRule1.equals( "compatible" ) ) ) {
    		if( version1.getMajor() != version2.getMajor() ) {
    			return true;
    		}
    	}
    	else if( ( matchRule1.equals( "perfect" ) && matchRule2.equals( "equivalent" ) ) ||
    			 ( matchRule2.equals( "perfect" ) && matchRule1.equals( "equivalent" ) ) ) {
    		if( !areEquivalent( version1, version2 ) ) {
    			return true;
    		}
    	}
    	else if( ( matchRule1.equals( "perfect" ) && matchRule2.equals( "greaterOrEqual" ) ) ) {
    		//conflict when item2's minimum version is above item1's exact version
    		if( version2.compareTo( version1 ) > 0 ) {
    			return true;
    		}
    	}
    	else if( ( matchRule2.equals( "perfect" ) && matchRule1.equals( "greaterOrEqual" ) ) ) {
    		//conflict when item1's minimum version is above item2's exact version
    		if( version1.compareTo( version2 ) > 0 ) {
    			return true;
    		}
    	}
    	else if( ( matchRule1.equals( "equivalent" ) && matchRule2.equals( "compatible" ) ) ||
    			 ( matchRule1.equals( "equivalent" ) && matchRule2.equals( "greaterOrEqual" ) ) ) {
    		// equivalent paired with compatible or greaterOrEqual is always reported as a
    		// conflict, whatever the versions.
    		return true;
    	}
    	else if( ( matchRule2.equals( "equivalent" ) && matchRule1.equals( "compatible" ) ) ||
   			 ( matchRule2.equals( "equivalent" ) && matchRule1.equals( "greaterOrEqual" ) ) ) {
    		return true;
    	}
    	else if( ( matchRule1.equals( "compatible" ) && matchRule2.equals( "greaterOrEqual" ) ) ) {
    		// compatible paired with greaterOrEqual is likewise always a conflict, in either
    		// order.
    		return true;
    	}
    	else if( ( matchRule2.equals( "compatible" ) && matchRule1.equals( "greaterOrEqual" ) ) ) {
    		return true;
    	}
    	return false;
    }
    
    /**
     * Only major and minor count, so 1.2.0 and 1.2.9 are equivalent while 1.3.0 is not; micro and
     * qualifier are ignored.
     */
    private boolean areEquivalent( Version version1, Version version2 ) {
    	if( version1.getMajor() != version2.getMajor() ) {
    		return false;
    	}
    	if( version1.getMinor() != version2.getMinor() ) {
    		return false;
    	}
    	return true;
    }
    
    
    /**
     * Deprovisions what is passed in, except features still required by other pallete items.
     * @param item
     */
    private void deprovision(ProvisioningPalleteItem item) {
    	//get a list of requests that must not be deProvisioned
    	List dontUninstallList = getRequestFeaturesIDsFromItems(PalleteStore.getInstance().getPalleteItems());
    	// Every feature id requested by any widget now in the PalleteStore is kept, so a feature
    	// that another widget still uses survives; only ids are matched, not versions.
    	Map mapRequests = getRequestsFromItem( item );
    	Iterator it = mapRequests.values().iterator();
    	Map uninstallMap = new HashMap();
    	while( it.hasNext() ) {
    		ProvisioningRequest reqObj = ( ProvisioningRequest )it.next();
    		String featureID = reqObj.getId();
   	    	if (dontUninstallList!=null && dontUninstallList.contains(featureID)) {
			    final String msg[] = new String[] {
	  					  item.getTitle(),
	  					  item.getID(),
	  					  reqObj.toString()
	  					};
		    ProvLogger.get().log(Level.WARNING, "warn.uninstall.conflict.found", msg);				    	
		    continue;
	    	}
   	    	// Each remaining request is turned into its uninstall form and keyed by id, so the
   	    	// recorded file lists the uninstall set.
   	    	ProvisioningRequest uninstallReq = ProvUtils.convertToUninstallRequest( reqObj );
	    	uninstallMap.put( uninstallReq.getId(), uninstallReq );
    	}
    	
    	process( item, uninstallMap, DEPROVISION ); 
    }
    
    /**
     * "itemsRemoved" carries the removed widgets as the old value, and only
     * ProvisioningPalleteItem entries are deprovisioned; "initLoadCompleted" runs the consistency
     * check over all widgets.
     */
    public void propertyChange(PropertyChangeEvent event) {
    	if (event.getProperty().equals("itemsRemoved")) {
			final Object removedObject = event.getOldValue();

			if (removedObject instanceof Widget[]) {
				final Widget[] removed = (Widget[]) removedObject;
				for( int i = 0; i < removed.length; i++ ) {
					if( removed[i] instanceof ProvisioningPalleteItem ) {
						deprovision( ( ProvisioningPalleteItem )removed[i] );
					}
				}
			}

		}
    	else if( event.getProperty().equals( "initLoadCompleted" ) ) {
    		performConsistencyCheck();
    	}
    }
    
    /**
     * Records the processed requests by default; the consistency check calls the four-argument
     * form so it can write one combined record instead.
     */
    private IStatus process( ProvisioningPalleteItem item, Map requestsMap, String deprovision ) {
    	return process( item, requestsMap, deprovision, true );
    }
    
    
    private IStatus process( ProvisioningPalleteItem item, Map requestsMap, String deprovision, boolean recordRequests ) {
    	IStatus stat = null;
    	
    	// Sorting by id fixes the order in which the service and the recorded file receive the
    	// requests.
    	ProvisioningRequest[] requests = ( ProvisioningRequest[] )requestsMap.values().toArray(new ProvisioningRequest[0]);
    	Arrays.sort( requests, comparator );
		// With no requests nothing runs and null is returned.
		if (requests.length > 0) {
        	printProvRequests( requests );    		
        	stat = process( item, requests, deprovision );
        	// The record is written after the job has ended, whether or not it succeeded.
        	if( recordRequests )
        		recordProvRequests(requests);
        } else {
			if (DEBUG) {
                System.out.println("ProvController - NO Provisioning Requests to process");
            }
		}   	
		return stat;
    }
    
    /**
     * Runs one job per call and blocks until it ends, then returns the status the job stored,
     * which is not the job's own result.
     */
    private IStatus process( ProvisioningPalleteItem item, ProvisioningRequest[] requests, String deprovision ) {
    	
    	WidgetProvisoningJob job = new WidgetProvisoningJob( item, requests );
    	boolean deprovisioing = deprovision.equals( DEPROVISION );

    	// Whether the widget update progress is shown to the user
    	boolean onLoad = false;
    	try {
    		job.setRunningDeprovisioning( deprovisioing );
    		// The job is a user job, whose progress the workbench shows, only when the
    		// showWidgetsUpdateProgress system property is "true", the run provisions, and the
    		// widget was not pushed from policy.
    		String val = System.getProperty("showWidgetsUpdateProgress", "false");
    		if (val != null) {
    			onLoad = Boolean.parseBoolean(val);
    		}
    		boolean isPolicyPushed = PolicyUtil.isWidgetPushedFromPolicy(item.getCatalogUrl());
            if( onLoad && !deprovisioing && !isPolicyPushed ) {
            	PlatformUI.getWorkbench().getProgressService();
	    		job.setUser(true);	    		
	    	}
	    	else
	    		job.setUser( false );
    		job.schedule();
	    	// join blocks the caller until the job ends. If the wait is interrupted, it goes on
	    	// until the job ends and the interrupt is then restored.
	    	job.join();
    	} catch( InterruptedException e ) {
    		e.printStackTrace();
    		// Waits until the job state is NONE and retries join after each further interrupt, so
    		// the status read below is the finished one; the interrupt flag is set again
    		// afterwards.
    		while( job.getState() != Job.NONE ) {
    			try {
    				job.join();
    			} catch( InterruptedException ie ) {
    				// keep waiting, the interrupt is restored below
    			}
    		}
    		Thread.currentThread().interrupt();
    	}
    	IStatus stat = job.getProvisioningStatus();
    	if (DEBUG && stat != null) {
            System.out.println("widget prov return code is :" + stat.getCode()+ " " + stat);
        }
    	// On an OK status, a code of -1 or 1 shows the success message in the status bar; any
    	// other code returns without a message.
    	if( stat != null && stat.isOK() ) {
    		int restartCode = stat.getCode();
    		if( restartCode == -1 || restartCode == 1 ) {
    			ProvUtils.setStatusBar( Activator.getResourceString( "prov.succesful" ) );
    		}
    		return stat;
    	}
    	// On failure the status bar is given the generic failure text and then the status's own
    	// message.
    	if (stat != null) {
			if (DEBUG) {
				System.err.println(stat.getMessage());
			}
    		ProvUtils.setStatusBar( Activator.getResourceString( "prov.failed" ) );
    		ProvUtils.setStatusBar(stat.getMessage());
    		if (stat.getException() != null) {
				stat.getException().printStackTrace();
			}
    	}
		return stat;
    }
    
    /**
     * Runs ProvisioningService.process inside a Job; run always returns OK_STATUS and keeps the
     * real result in provStatus, which is read through getProvisioningStatus after join.
     */
    class WidgetProvisoningJob extends Job {
    	private IStatus provStatus = null;
    	private ProvisioningPalleteItem item = null;
    	private ProvisioningRequest[] requests = null;
    	private boolean runningDeprovisioning;
    	
    	public WidgetProvisoningJob( ProvisioningPalleteItem item, ProvisioningRequest[] requests ) {
    		super( Activator.getResourceString( "prov.job.name" ) );
    		this.item = item;
    		this.requests = requests;
    		// Shares SCHEDULING_RULE so provisioning jobs run one at a time.
    		this.setRule( SCHEDULING_RULE );
    	}
    	
    	public void setRunningDeprovisioning( boolean val ) {
    		runningDeprovisioning = val;
    	}

		protected IStatus run( IProgressMonitor monitor ) {
			if (DEBUG) {
				System.out.println("starting WidgetProvisoningJob");
			}
			ProvisioningService provService = ProvisioningServiceFactory.getInstance();
			if( item != null ) {
			    boolean licensePrompt = requiresLicensePrompt(item);
			    // The install feature data is read as id, name and version at indexes 0 to 2; a
			    // null or empty entry falls back to the widget id, the widget title and "1.0.0".
			    String[] data = item.getInstallFeatureData(); 
			    if( data !=null ) {
	    			final String featureID = data[0];
	    			String ffID = ( featureID == null || featureID.length() == 0 ) ? item.getID() : featureID;
	    			String featureName = data[1];
	    			String lffName = ( featureName == null || featureName.length() == 0 ) ? item.getTitle() : featureName;
	    			String featureVersion = data[2]; 
	    			String lffVersion = ( featureVersion == null || featureVersion.length() == 0 ) ? "1.0.0" : featureVersion;
	    			// Deprovisioning reports to a NullProgressMonitor, so its progress is not
	    			// shown.
	    			if( runningDeprovisioning ) {
	    				monitor = new NullProgressMonitor();
	    			}
	    			provStatus = provService.process( requests, ffID, lffVersion, lffName, monitor, licensePrompt );
	        	}
			    else {
	    			// Without install feature data, the version passed is null.
	    			provStatus = provService.process( requests, item.getID(), null, item.getTitle(), monitor, licensePrompt );
			    }
			}
			else {
				// With no item, no id or version is passed and no license prompt is requested.
				provStatus = provService.process( requests, null, null, Activator.getResourceString( "prov.job.name" ), monitor, false );
			}
			
			if (DEBUG) {
				System.out.println("ending WidgetProvisoningJob");
			}
			return Status.OK_STATUS;
		}
		
		public IStatus getProvisioningStatus() {
			return provStatus;
		}
    	
    }
    
    /**
     * True only when the widget asks for a license prompt, was not pushed from policy, and the
     * showWidgetsUpdateProgress system property is "true"; a null widget gives false.
     */
    private boolean requiresLicensePrompt(ProvisioningPalleteItem widgetItem) {
        String val = System.getProperty("showWidgetsUpdateProgress", "false");
		boolean onLoad=false;
		if (val != null) {
			onLoad = Boolean.parseBoolean(val);
		}
		if(widgetItem != null){
    		if (widgetItem.requiresLicensePrompt() && !PolicyUtil.isWidgetPushedFromPolicy(widgetItem.getCatalogUrl())) {
    			if (onLoad) {
					return true;
				}
    		}
    	}
    	return false;	
    }
    
    private void printProvRequests( ProvisioningRequest[] requests ) {
		if ( DEBUG) { 
            System.out.println("Provisiong Requests:");
			for (int i = 0; i < requests.length; i++) {
				System.out.println( requests[i] );
			}
        }	
    }
    
    /**
     * Writes the requests to "<milliseconds>.toolbox.prov.xml" in the plug-in state location, in
     * the install, requirements and feature shape that InstallManifestParser reads; the same
     * milliseconds value is used as the install version attribute. An IOException is printed and
     * no record is kept.
     */
    private void recordProvRequests(ProvisioningRequest[] requests) {
       	
    	Date d = new Date();	  
    	    	
		IPath statePath = Activator.getDefault().getStateLocation();				
		IPath path = statePath.append(d.getTime() + ".toolbox.prov.xml");						
    	try {
			PrintWriter pw = new PrintWriter(new FileWriter(path.toString()));
			
			pw.println("<install version=\"" + d.getTime() + "\">");
			pw.println("<requirements>");
			
			for (int i = 0; i < requests.length; i++) {
				ProvisioningRequest r = requests[i];
				
				StringBuffer b = new StringBuffer();
				b.append("<feature id=\"").append(r.getId());	
				b.append("\" action=\"").append(r.getAction());
				b.append("\" match=\"").append(r.getMatch());	
				b.append("\" shared=\"").append(r.isShared());	
				b.append("\" url=\"").append(r.getUrl());	
				b.append("\"  version=\"").append(r.getVersion());	
				b.append("\" />");
				
				pw.println(b.toString());
			}
												
			pw.println("</requirements>");
			pw.println("</install>");
			
			pw.close();
    	
    	} catch (IOException e) {
			e.printStackTrace();
		}
    	   	   		       	   	
    }
    
    /**
     * Collects every feature id the given widgets request; an id that several widgets request
     * appears once for each of them.
     */
    private static List getRequestFeaturesIDsFromItems(Widget[] items) {
    	List retVal = new ArrayList();
    	for( int i = 0; i < items.length; i++ ) {
    		Map mapRequests = getRequestsFromItem( items[i] );
    		Iterator it = mapRequests.keySet().iterator();
    		while( it.hasNext() ) {
    			retVal.add( ( String )it.next() );
    		}
    	}
    	
    	return retVal;
    }
    
    /**
     * Builds the feature-id map for one widget; a widget that is not a ProvisioningPalleteItem, or
     * has no requests, gives an empty map. For a repeated id, an equal request or one whose
     * version compares greater replaces the stored one through the put below; otherwise the first
     * is kept and the status bar shows the conflict.
     */
    private static Map getRequestsFromItem( Widget item ) {
    	ProvisioningRequest[] requests;
    	Map mapRequests = new HashMap();
    	if( !( item instanceof ProvisioningPalleteItem ) ) {
    		return mapRequests;
    	}
    	else {
			requests = ( ( ProvisioningPalleteItem ) item ).getProvisioningRequests();
			if( requests != null ) {
				for( int i = 0; i < requests.length; i++ ) {
					String key = requests[i].getId();
					//if there is the same ID in the mapRequests
					if( mapRequests.containsKey( key ) ) {
						ProvisioningRequest existRequest = ( ProvisioningRequest )mapRequests.get( key );
						ProvisioningRequest newRequest = requests[i];
						if( !existRequest.equals( newRequest ) ) {
							// Versions are compared as plain strings here, so "1.10.0" counts as
							// lower than "1.9.0".
							if ( newRequest.getVersion().compareTo(
									existRequest.getVersion()) > 0) {
								mapRequests.remove(existRequest);
							}
							else{
								ProvUtils.setStatusBar( Activator.getResourceString("prov.featureConflict", new String[]{ key } ));
								continue;
							}
						}
					}
					mapRequests.put( requests[i].getId(),  requests[i] );
				}	
			}
			
			return mapRequests;
		}
    }
    
    /**
     * Provisions every ProvisioningPalleteItem again once the store has loaded. Each item first
     * loses any request that findConflict rejects against the other widgets, then runs in its own
     * job without its own record. One combined record is written at the end if any item had
     * requests.
     */
    private void performConsistencyCheck() {
    	Map mapRequests;
    	boolean requestProcessed = false;
    	Map allRequests = new HashMap();
    	Widget[] items = PalleteStore.getInstance().getPalleteItems();  	
    	if (items.length==0) { 
    		return;
    	}
    	for( int i = 0; i < items.length; i++ ) {
    		if( !( items[i] instanceof ProvisioningPalleteItem ) ) {
    			continue;
    		}
    		else {
    			ProvisioningPalleteItem item = ( ( ProvisioningPalleteItem )items[i] );
    			mapRequests = getRequestsFromItem( item );
    			reportPossibleConflicts( mapRequests, true, item );
    			// putAll lets a later widget's request replace an earlier one with the same id in
    			// the combined record.
    			allRequests.putAll( mapRequests );
    			if( mapRequests.size() > 0 ) {
	    			process( item, mapRequests, PROVISION, false );
	    			requestProcessed = true;
    			}
    		}
    	}
    	// An empty store returns early above, and a store whose widgets have no requests writes no
    	// record.
    	if( requestProcessed ) {
    		ProvisioningRequest[] requests = ( ProvisioningRequest[] )allRequests.values().toArray( new ProvisioningRequest[0] );
    		Arrays.sort( requests, comparator );
    		//write to file only if at least one item has been processed
    		recordProvRequests(requests);
    	}
    }
}
