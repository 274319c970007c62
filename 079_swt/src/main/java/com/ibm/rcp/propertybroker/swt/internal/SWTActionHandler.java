/*
 * Delivers broker property-change events to the action they target. handleEvent accepts only
 * PropertyChangeEventImpl and warns when the wire is neither enabled nor cross-page. It then calls
 * runJob directly if it is already on the job's UI thread; otherwise it schedules a UIJob, or a
 * plain Job when there is no display, and waits for it. runJob may map the action name through a
 * per-WSDL table built by loadDefinitions from "map" elements and cached in wsdlData. It then runs
 * the runnable as an IAction or IHandler, or failing that looks up a workbench command by name.
 * trace logs the call and notifies broker listeners when tracing is on.
 */
package com.ibm.rcp.propertybroker.swt.internal;

import com.ibm.rcp.propertybroker.event.PropertyBrokerEventController;
import com.ibm.rcp.propertybroker.event.PropertyChangeEvent;
import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.service.ActionHandler;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;
import com.ibm.rcp.propertybroker.swt.internal.event.PropertyChangeEventImpl;

import java.net.URL;
import java.util.HashMap;
import java.util.logging.Level;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.progress.UIJob;

public class SWTActionHandler implements ActionHandler {
	

	private static final String CLASSNAME = SWTActionHandler.class.getName();
	private final static java.util.logging.Logger logger =
		java.util.logging.Logger.getLogger("com.ibm.rcp.propertybroker.swt"); //$NON-NLS-1$


	private static final String SWT = "SWT_ACTION"; //$NON-NLS-1$
	/**
	 * Maps a WSDL URL to a HashMap of wsdlActionName to actionId, guarded by synchronized(this).
	 * Only non-empty maps are stored, so a URL with no "map" elements is scanned again on every
	 * event that brings definitions.
	 */
	private HashMap wsdlData = new HashMap();
	private static final String MAP = "map"; //$NON-NLS-1$
	
	
	public SWTActionHandler() {
		super();
	}

	public Class getDerivedActionRunnable() {
		return IAction.class;
	}

	
	/**
	 * Handles a property event received from the property broker
	 * @param evt The property event
	 */
	public void handleEvent(PropertyChangeEvent evt) {
		// Without definitions, runJob can only use maps already cached.
		handleEvent(evt, null);
	}

	
	
	/**
	 * Returns OK_STATUS whenever it returns; command exceptions are logged at WARNING rather than
	 * passed on, and unchecked ones propagate to the caller.
	 */
	IStatus runJob(PropertyChangeEvent evt, IConfigurationElement definitionData[]){
		try{
			PropertyChangeEventImpl event = (PropertyChangeEventImpl)evt;	
		
			URL wsdl = event.getActionDefinition().getWsdlURL();
			String wsdlName = event.getActionDefinition().getName();
			if(wsdl != null){
				String wsdlName1 = null;
				HashMap wsdlMap = null;
				synchronized(this){
					wsdlMap = (HashMap) wsdlData.get(wsdl);
				}
				// The lookup and the load are not done under one lock, so two threads may both
				// load and the later put replaces the earlier map.
				if(wsdlMap == null && definitionData != null){
					wsdlMap = loadDefinitions(wsdl,definitionData);
				}
				
				if(wsdlMap != null){
					// For example, an action named "getQuote" with a map element of
					// wsdlActionName="getQuote" and actionId="my.quote.cmd" is looked up as
					// command "my.quote.cmd"; unmapped names stay as they are.
					wsdlName1 = (String)wsdlMap.get(wsdlName);
					if(wsdlName1 != null){
						wsdlName = wsdlName1;
					}
				}			
			}

			//# Get the object for the given SWTActionHandler.
			Object runnable = event.getActionDefinition().getRunnable();
		
			// The mapped name only matters in the command branch; IAction and IHandler runnables
			// are called without it.
			if(runnable instanceof IAction){
				//# IAction runnables are simple, each object handles its own.
	
				//**** TRACING
				trace(evt, event, runnable);
				
				((IAction)runnable).runWithEvent(event);
			} else if(runnable instanceof IHandler){
				//# IHandler runnables are also simple.
	
				//**** TRACING
				trace(evt, event, runnable);
				
				((IHandler)runnable).execute(getNewExecutionEvent(null, evt));
			} else {
				ICommandService cmdService = SwtPlugin.getCmdService();

				if (cmdService != null) {
					Command cmd = cmdService.getCommand(wsdlName);
					if (cmd != null && cmd.isDefined()) {
						logger.finer("Found action in workbench command service"); //$NON-NLS-1$
						
						//**** TRACING
						trace(evt, event, cmd);
						
						Object object = event.getActionDefinition().getRunnable();
						//# It may also not have a runnable
						//# in which case it should be an existing active command
						if (object != null && object instanceof IHandler) {
							cmd.setHandler((IHandler) object);
						}
							// executeWithChecks throws when the command is undefined, disabled or
							// unhandled; each case is caught and logged below.
							cmd.executeWithChecks(getNewExecutionEvent(cmd, evt));
					} else {
						if (cmd != null) {
							// The command service returns a handle even for unknown ids; an
							// undefined handle is undefined again before logging.
							cmd.undefine();
						}
						
						logger.finer("Action not enabled or registered with the workbench ( " + wsdlName + " )."); //$NON-NLS-1$
					}
				} else {
					logger.finer("No workbench command service is enabled"); //$NON-NLS-1$
				}
			}		
		} catch (ExecutionException e) {
			logger.log(Level.WARNING, Messages.SWTActionHandler_0, e);
		} catch (NotDefinedException e) {
			logger.log(Level.WARNING, Messages.SWTActionHandler_0, e);
		} catch (NotEnabledException e) {
			logger.log(Level.WARNING, Messages.SWTActionHandler_0, e);
		} catch (NotHandledException e) {
			logger.log(Level.WARNING, Messages.SWTActionHandler_0, e);
		} finally {
			// Pairs with the entering call in handleEvent, but runs on whichever thread ran
			// runJob.
			logger.exiting(CLASSNAME, "handleEvent()"); //$NON-NLS-1$
		}
		return Status.OK_STATUS;		
	
	}
	
	/**
	 * Runs runJob on a worker thread; used only when no UI display is available.
	 */
	class runNormalJob extends Job{

		PropertyChangeEvent event;
		IConfigurationElement definitionData[] = null;
		
		public runNormalJob(String name, PropertyChangeEvent theEvent, IConfigurationElement defData[]) {
			super(name);
			event = theEvent;
			definitionData = defData;
		}
		
		
		protected IStatus run(IProgressMonitor monitor) {
			return runJob(event, definitionData);
		}

	}
	
	/**
	 * Runs runJob on the UI thread through the workbench job framework.
	 */
	class runOnUI extends UIJob{
		PropertyChangeEvent event;
		IConfigurationElement definitionData[] = null;		
		
		public runOnUI(String name, PropertyChangeEvent theEvent, IConfigurationElement defData[]) {
			super(name);
			event = theEvent;
			definitionData = defData;
		}

		public IStatus runInUIThread(IProgressMonitor monitor){
			return runJob(event, definitionData);
		}
		
	}

	public void handleEvent(PropertyChangeEvent event, IConfigurationElement definitionData[]) {
		
		// Events that are not PropertyChangeEventImpl are ignored after this entry log.
		logger.entering(CLASSNAME, "handleEvent()"); //$NON-NLS-1$

		//# Warn when the wire is neither enabled nor a cross page wire.
		if(event instanceof PropertyChangeEventImpl){
			// Only a warning; the event is still dispatched.
			if (!event.getWireDefinition().isEnabled() && !event.getWireDefinition().isCrossPage()){
				String debugMsg = NLS.bind(Messages.SWTActionHandler_1, event.getPropertyValue().getProperty().getName());
				logger.log(Level.WARNING, debugMsg);
			}
			
			runOnUI newJob = new runOnUI("SWT Prop Change", event, definitionData); //$NON-NLS-1$
			// A system job, so it stays out of the progress UI.
			newJob.setSystem(true);
			newJob.setUser(false);
			// A null display means there is no UI thread to use, so a plain Job is scheduled
			// instead.
			Display d = newJob.getDisplay();
			// Already on the UI thread: run the work here, since joining a UI job would block.
			if(d != null && Display.getCurrent() == d){
				runJob(event, definitionData);
				return;
			}
			
			Job theJob = newJob;
			if(d == null){
				theJob =  new runNormalJob("SWT Prop Change", event, definitionData); //$NON-NLS-1$				
			}
			theJob.schedule();
			try {
				// join makes dispatch synchronous for the caller; on interrupt it logs and returns
				// while the job may still be running.
				theJob.join();
			} catch (InterruptedException e) {
				logger.log(Level.WARNING, Messages.SWTActionHandler_0, e);
			}
		}
	}
	


	/**
	 * Handlers read the action, wire, value, output properties and event from this map; the
	 * trigger is the event and the application context is null. The IHandler path passes a null
	 * cmd and uses the constructor without a command.
	 */
	private ExecutionEvent getNewExecutionEvent(Command cmd, PropertyChangeEvent evt) {
		HashMap parms = new HashMap();
		parms.put("ACTION", evt.getActionDefinition()); //$NON-NLS-1$
		parms.put("WIRE", evt.getWireDefinition()); //$NON-NLS-1$
		parms.put("VALUE", evt.getPropertyValue()); //$NON-NLS-1$
		parms.put("OUTPUT", evt.getOutputProperties()); //$NON-NLS-1$
		parms.put("EVENT", evt); //$NON-NLS-1$
		
		if(cmd == null){
			return new ExecutionEvent(parms, evt, null);
		} else {
			return new ExecutionEvent(cmd, parms, evt, null);
		}
	}

	/**
	 * Keeps only elements named "map"; a repeated wsdlActionName keeps the last actionId. It
	 * caches and returns the map only if at least one entry was found, and otherwise returns null.
	 */
	private HashMap loadDefinitions(URL wsdl, IConfigurationElement definitionData[]) {
		
		HashMap dataMap = new HashMap();
		
		for(int i=0; i<definitionData.length; i++){
			IConfigurationElement current = definitionData[i];
			if(current.getName().equals(SWTActionHandler.MAP)){
				String ident = current.getAttribute("actionId"); //$NON-NLS-1$
				String wsdlAction = current.getAttribute("wsdlActionName"); //$NON-NLS-1$
				dataMap.put(wsdlAction, ident);
			}			
		
		}
		synchronized(this){
			if(dataMap.size() > 0){
				wsdlData.put(wsdl, dataMap);
				return dataMap;
			}
		}
		return null;
	}


	private void trace(PropertyChangeEvent inEvent, PropertyChangeEventImpl event, Object action) {
		if(logger.isLoggable(Level.FINEST)){
			logger.finest("Calling Action: " + action.getClass().getName()); //$NON-NLS-1$
		}
		
		// Broker-wide tracing and tracing for this property name must both be on before the trace
		// line is logged and listeners are notified.
		PropertyBroker pb = PropertyBrokerFactory.getBroker();
		if(pb.isTracing() && pb.isTracing(inEvent.getPropertyValue().getProperty().getName())){													
			logger.log(Level.WARNING, "PBTRACE(" + inEvent.getPropertyValue().getProperty().getName() + //$NON-NLS-1$
							") Calling action object (" + action.getClass().getName() + //$NON-NLS-1$
							") for Action (" + inEvent.getActionDefinition().getName() +")"); //$NON-NLS-1$

			pb.notifyListeners(new PropertyBrokerEventController(inEvent.getPropertyValue(), inEvent.getActionDefinition(), 
					inEvent.getWireDefinition(), "Calling action object (" + action.getClass().getName() + //$NON-NLS-1$
							") for Action (" + inEvent.getActionDefinition().getName() +")", //$NON-NLS-1$ //$NON-NLS-2$
							13));

		}		
	}

	/**
	 * Builds the event type that handleEvent dispatches; other event classes are ignored there.
	 */
	public PropertyChangeEvent getNewEvent(PropertyValue value, Action myAction) {
		return new PropertyChangeEventImpl(value, myAction);
	}

	/**
	 * The handler type key, "SWT_ACTION".
	 */
	public String getType(){
		return SWT;
	}	
}
