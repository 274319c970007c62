package com.ibm.rcp.propertybroker.internal;

import com.ibm.rcp.propertybroker.event.PropertyBrokerEventController;
import com.ibm.rcp.propertybroker.event.PropertyChangeEvent;
import com.ibm.rcp.propertybroker.internal.property.ActionImpl;
import com.ibm.rcp.propertybroker.internal.proxy.ProxyAction;
import com.ibm.rcp.propertybroker.internal.proxy.ProxyActionJob;
import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.ActionController;
import com.ibm.rcp.propertybroker.property.Parameter;
import com.ibm.rcp.propertybroker.property.Property;
import com.ibm.rcp.propertybroker.property.PropertyFactory;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.service.ActionHandler;
import com.ibm.rcp.propertybroker.service.PageSwitcher;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;
import com.ibm.rcp.propertybroker.wire.Wire;
import com.ibm.rcp.propertybroker.wire.WireType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;

/**
 * Dispatch the properties and Actions to be given to the Handlers
 */
public class PropertyBrokerDispatcher extends Job {

	private static final String CLASSNAME = PropertyBrokerDispatcher.class
			.getName();

	private static final Logger logger = Logger
			.getLogger("com.ibm.rcp.propertybroker"); //$NON-NLS-1$

	private static final Logger pLogger = Logger
			.getLogger("com.ibm.rcp.propertybroker.profile"); //$NON-NLS-1$

	private List queue;

	private Object qLock = new Object();

	private PropertyBrokerImpl broker;

	private Object lock = new Object();

	private boolean shouldQuit = false;

	/**
	 * Initialize the dispatcher.
	 * 
	 * @param name
	 *            Job name
	 * @param broker
	 * 			the property broker
	 */
	public PropertyBrokerDispatcher(String name, PropertyBrokerImpl broker) {
		super(name);
		this.broker = broker;
	}

	/**
	 * Stop the dispatcher as soon as it can settle down.
	 */
	public void quitJob() {
		// The flag is set before ourNotify so the woken loop sees shouldQuit as true and leaves.
		// lock is held throughout, and ourNotify re-enters it, which Java monitors allow.
		synchronized (lock) {
			ProxyActionJob.quitJob();
			shouldQuit = true;
			ourNotify();
			cancel();
		}
	}

	private PropertyChangeEvent qCallAction(queueEntry qE) {
		pLogger.entering(CLASSNAME, "qCallAction"); //$NON-NLS-1$
		try {
			if (qE.targetAction != null) {
				// A runnable still held as an IConfigurationElement is loaded here. Its "class"
				// attribute is instantiated and replaces the element on the controller, so later
				// dispatches reuse that object. If creation fails, a warning is logged and
				// dispatch goes on with the element still set.
				if (qE.targetAction.getRunnable() instanceof IConfigurationElement
						&& qE.targetAction instanceof ActionController) {
					ActionController ac = (ActionController) qE.targetAction;
					IConfigurationElement runnableTemp = (IConfigurationElement) qE.targetAction
							.getRunnable();
					try {
						ac.setRunnable(runnableTemp
								.createExecutableExtension("class")); //$NON-NLS-1$
					} catch (CoreException e) {
						String message = NLS.bind(Messages.str_pbplugin_load_action_error, "com.ibm.rcp.propertybroker"); //$NON-NLS-1$
						logger.log(Level.WARNING, message, e);

					}
				}

				// With no handler the entry is dropped. Returning null tells run() there are no
				// outputs to process.
				ActionHandler handler = broker.getActionHandler(qE.targetAction);
				if (handler == null) {
					if (qE.targetAction.getRunnable() == null) {
						logger.fine("There is no Handler installed for Action type: " //$NON-NLS-1$
								+ qE.targetAction.getHandlerType());
		
					} else {
						logger.fine("There is no Handler installed for Action type: " //$NON-NLS-1$
								+ qE.targetAction.getRunnable().getClass().getName());
					}
					return null;
				}
		
				PropertyChangeEvent propertyChange = handler.getNewEvent(qE.sourceValue,
								qE.targetAction);
				propertyChange.setWireDefinition(qE.wire);
				
				if (logger.isLoggable(Level.FINEST))
					logger.finest("Calling Action through handler: " //$NON-NLS-1$
							+ handler.toString());
				
				if (broker.isTracing() && broker.isTracing(propertyChange
						.getPropertyValue().getProperty().getName())) 
					logger.log(Level.WARNING, "PBTRACE(" + propertyChange //$NON-NLS-1$
							.getPropertyValue().getProperty().getName()
							+ ") calling handler (" //$NON-NLS-1$
							+ handler.getClass().getName() + ") for Action (" //$NON-NLS-1$ //$NON-NLS-2$
							+ propertyChange.getActionDefinition().getName()
							+ ")"); //$NON-NLS-1$		
						
				// Page switchers run before the enabled check, so a cross-page wire switches pages
				// even when it is disabled.
				if (qE.wire.isCrossPage()) {
					PageSwitcher[] pageSwitchers = Activator.getDefault().getPageSwitchers();
					for (int i=0; i<pageSwitchers.length; i++) {
						pageSwitchers[i].switchToTarget(qE.wire);
					}
				}
				
				// A disabled wire stops delivery only when it is not cross-page. A disabled
				// cross-page wire still reaches the handler.
				if (qE.wire.isEnabled() == false) {
					if (qE.wire.isCrossPage() == false) {
						if (broker.hasListeners()) {
							// notify the listeners that the wire has been disabled
							PropertyBrokerEventController pbEvent = new PropertyBrokerEventController(
									qE.sourceValue, qE.targetAction, qE.wire,
									"The wire is no longer enabled, property change not delivered", 12);
							broker.notifyListeners(pbEvent);
						}
						return null;
					}
				}
				
				IConfigurationElement[] configElements = Activator.getDefault()
						.getDefinitionData((ActionImpl) qE.targetAction);
				
				// Listeners hear about the delivery once before handleEvent and once after it. No
				// event is sent after the call if handleEvent throws, because run() catches the
				// Throwable.
				if (broker.hasListeners()) {
					PropertyBrokerEventController pbevent = new PropertyBrokerEventController(
							qE.sourceValue, qE.targetAction, qE.wire,
							qE.targetAction, 2);
					broker.notifyListeners(pbevent);
				}
			
				handler.handleEvent(propertyChange, configElements);
		
				if (broker.hasListeners()) {
					PropertyBrokerEventController pbevent = new PropertyBrokerEventController(
							qE.sourceValue, qE.targetAction, qE.wire,
									qE.targetAction, 3);
					broker.notifyListeners(pbevent);
				}
				
				// The returned event carries the handler's output properties, which run() feeds
				// back into dispatch.
				return propertyChange;
		
			} else {
				if (qE.sourceValue != null) {
					if (broker.isTracing()) {
						if (broker.isTracing(qE.sourceValue.getProperty().getName())) {
							_trace("Target action is null or runnable is not set, no action fired.",  //$NON-NLS-1$
									qE.targetAction, qE.sourceValue.getProperty(),
									qE.sourceValue, qE.wire);
						}
					}
				}
			}
			
		} finally {
			pLogger.exiting(CLASSNAME, "qCallAction"); //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * One pending delivery. sourceAction stays null for entries built from a property.
	 */
	class queueEntry {
		public PropertyValue sourceValue;
		public PropertyValue targetValue;
		public Action sourceAction;
		public Action targetAction;
		public Wire wire;

		public queueEntry(PropertyValue source, Action target, Wire w) {
			sourceValue = source;
			targetAction = target;
			wire = w;
			sourceAction = null; // default for property
								// events
		}

		public queueEntry(PropertyValue source, Action sAction, Action target,
				Wire w) {
			sourceValue = source;
			sourceAction = sAction;
			targetAction = target;
			wire = w;
		}
	}

	// get the items from the Queue and remove them.
	// this will minimize the time the lock is out, having to sync.
	private queueEntry[] getQueue() 
	{
		// The queue is copied and cleared under qLock so handlers run without holding the lock.
		// Entries added while a batch is running wait for the next pass. An empty queue yields a
		// zero-length array, never null.
		synchronized (qLock) {
			checkForQ();
			if (queue.size() > 0) {
				List tmp = new ArrayList();
				tmp.addAll(queue);
				queue.clear();
				return (queueEntry[]) tmp
						.toArray(new queueEntry[] {});
			}
			return new queueEntry[] {};
		}
	}

	private int getQueueSize() 
	{
		int qSize = 0;
		synchronized (qLock) {
			checkForQ();
			qSize = queue.size();
		}
		return qSize;
	}

	// check if the Q was created
	private void checkForQ() {
		if (queue == null)
			queue = new ArrayList();
	}

	/**
	 * Add a PropertyValue to the dispatcher along with the intended Action and
	 * Wire to get queued.
	 * 
	 * @param propertyValue
	 *            the property to be queued
	 * @param action
	 *            the target action of the property
	 * @param wire
	 *            the wire that is carrying the property
	 */
	public synchronized void addPropertyToAction(PropertyValue propertyValue,
			Action action, Wire wire) {
		pLogger.entering(CLASSNAME, "addPropertyToAction"); //$NON-NLS-1$
		synchronized (qLock) {
			checkForQ();
			if (broker.isTracing() && broker.isTracing(propertyValue
					.getProperty().getName())) 
				_trace("Adding property to Q (count = " + queue.size() + ")", //$NON-NLS-1$ //$NON-NLS-2$
					action, propertyValue.getProperty(), propertyValue, wire);

			queue.add(new queueEntry(propertyValue, // we set this to be the source
											// property
					action, wire));

			if (broker.isTracing() && broker.isTracing(propertyValue.getProperty().getName()))			
				_trace("Added property to Q (count = " + queue.size() + ")", //$NON-NLS-1$ //$NON-NLS-2$
					action, propertyValue.getProperty(), propertyValue, wire);
		}
		pLogger.exiting(CLASSNAME, "addPropertyToAction"); //$NON-NLS-1$
	}

	/**
	 * Dispatch the PropertyValues along the given wire. Uses the wire's
	 * sourceEntityId as the source entity Id.
	 * 
	 * @param propertyValues
	 */
	public void changedProperties(PropertyValue[] propertyValues, Wire wire) {
		// The value is stored under the broker context and the wire's source entity id, then
		// routed through this one wire only. No isWired check or listener event happens here.
		pLogger.entering(CLASSNAME, "changedProperties"); //$NON-NLS-1$
		Wire[] wires = new Wire[] { wire };
			
		for (int i = 0; i < propertyValues.length; i++) {
			PropertyValue propertyValue = propertyValues[i];
			Property property = propertyValue.getProperty();
			
			broker.storePropertyValue(broker.getContext(), wire.getSourceEntityId(), property.getName(), propertyValue);
			
			changeProp(wire.getSourceEntityId(), wires, propertyValue, property);
		}
		
		pLogger.exiting(CLASSNAME, "changedProperties"); //$NON-NLS-1$
	}
	
	public void changedProperties(PropertyValue[] propertyValues,
			String sourceViewId) {
		pLogger.entering(CLASSNAME, "changedProperties"); //$NON-NLS-1$

		Wire[] wires = broker.getWires();
		// Wires are sorted by ordinal, so they are dispatched in ordinal order.
		Arrays.sort(wires, new mCompare()); // make sure wires are dispatched in
		// correct order

		for (int i = 0; i < propertyValues.length; i++) {

			String sourceId = sourceViewId;
			PropertyValue propertyValue = propertyValues[i];
			Property property = propertyValue.getProperty();

			if (broker.hasListeners()) {
				PropertyBrokerEventController pbevent = new PropertyBrokerEventController(
						propertyValue, sourceViewId, 1);
				broker.notifyListeners(pbevent);
			}

			if (broker.isTracing())
				if (broker.isTracing(property.getName()))
					logger.log(Level.WARNING, "PBTRACE("+property.getName()+") changedProperties was called.");

			// If property is a synthetic(namespace) property, use the namespace
			// as "context".
			if (propertyValue.getNameSpace() == null) {
				broker.storePropertyValue(broker.getContext(),sourceId, property.getName(), propertyValue);
			} else {
				broker.storePropertyValue(propertyValue.getNameSpace(),sourceId, property.getName(), propertyValue);
			}

			// When isWired is false the value has already been stored above. Only its delivery is
			// skipped.
			try {

				if (broker.isWired(property, sourceId) == false) {
					if (broker.hasListeners()) {
						String msg = "There are no wires enabled for this property("
								+ property.getName()
								+ ") and source("
								+ sourceId + ")";
						PropertyBrokerEventController pbevent = new PropertyBrokerEventController(
								propertyValue, null, null, msg, 12);
						broker.notifyListeners(pbevent);
					}

					continue;

				}
			} catch (PropertyBrokerException e) {

				// Without listeners or tracing for this property the failure is logged at FINE.
				// Otherwise it is logged at WARNING and traced. In both cases the property is
				// skipped.
				if (broker.hasListeners() == false) {
					if (broker.isTracing() == false
							|| broker.isTracing(property.getName()) == false) {
						logger.log(Level.FINE,
								"isWired() failed on property", e); //$NON-NLS-1$
						continue;
					}
				}
				logger.log(Level.WARNING,
						"isWired() failed on property", e); //$NON-NLS-1$
				_trace(
						"isWired() failed on property", null, property, propertyValue, null); //$NON-NLS-1$
				continue;

			}

			changeProp(sourceViewId, wires, propertyValue, property);
		}

		pLogger.exiting(CLASSNAME, "changedProperties"); //$NON-NLS-1$

	}

	/**
	 * A Throwable from one wire is caught so the remaining wires are still tried. wireCnt counts
	 * the wires that accepted the value, and zero is reported to listeners.
	 */
	private void changeProp(String sourceViewId, Wire[] wires, PropertyValue propertyValue, Property property) 
	{
	
		int wireCnt = 0;
	
		if (wires.length == 0)
			_trace("No wires are enabled", null, property, propertyValue, null); //$NON-NLS-1$
		
		for (int curWire = 0; curWire < wires.length; curWire++) 
		{
			Wire currentWire = wires[curWire];
			if (broker.isTracing())
				if (broker.isTracing(property.getName()))
					_trace("Testing Property with Wire (" + currentWire.getId() + ")",  //$NON-NLS-1$ //$NON-NLS-2$
							null, property, propertyValue, currentWire);

			try {
				// A wire's type equals at most one of these constants, so it is routed at most
				// once.
				if (WireType.PROPERTY_TO_ACTION_WIRE.equals(currentWire.getType())) 
				{
					if (doPropertyToAction(propertyValue, property,
							currentWire, sourceViewId))
					{
						wireCnt++;
					}
				}
				
				if (WireType.ACTION_TO_ACTION_WIRE.equals(currentWire.getType())) 
				{
					if (doActionToAction(propertyValue, property, 
							currentWire,sourceViewId))
					{
						wireCnt++;
					}
				}
			} catch (Throwable e) {
				if (broker.isTracing()) {
					_trace("error finding a wire:"+e.toString(), null, property,
							propertyValue, null); //$NON-NLS-1$
					logger.logp(Level.WARNING,"PropertyBrokerDispatcher","changedProperties()", 
							"PBTRACE("+property.getName()+") error finding a wire:\n +", e);
					
				} else {
					logger.log(Level.WARNING, "error finding a wire", e); //$NON-NLS-1$
				}
			}
		}
		
		
		if (wireCnt == 0) {
			if (broker.hasListeners()) {
				PropertyBrokerEventController pbevent = new PropertyBrokerEventController(
						propertyValue, null, null,
						"No properties were queued: no compatible wires are currently enabled.",
						13);
				broker.notifyListeners(pbevent);
			}
		}
	}

	/**
	 * Dispatch the PropertyValues to any enabled wire that has those wires as
	 * source, without a source view id.
	 * 
	 * @param propertyValues
	 */
	public void changedProperties(PropertyValue[] propertyValues) {
		changedProperties(propertyValues, (String)null);
	}




	/**
	 * This always logs at WARNING, so callers check isTracing first when they want tracing-only
	 * output. Listeners are told only if there are any.
	 */
	private void _trace(String msg, Action action,
			Property property, PropertyValue pValue, Wire wire) {

		logger.log(Level.WARNING, "PBTRACE("+property.getName()+") " + msg);

		if (broker.hasListeners()) {

			PropertyBrokerEventController pbevent = new PropertyBrokerEventController(
					pValue, action, wire, msg, 13);
			broker.notifyListeners(pbevent);
		}

	}

	/**
	 * When the level is not loggable this returns before any listener event. An event is sent only
	 * when the level is enabled and the property is traced.
	 */
	private void _log(Level level, String msg, Action action, PropertyValue pValue, Wire wire) {

		if (logger.isLoggable(level)) {
			logger.log(level, msg);
		} else { // Don't bother with the rest
			return;
		}

		if (broker.isTracing())
			if (broker.isTracing(pValue.getProperty().getName())) {
				PropertyBrokerEventController pbevent 
					= new PropertyBrokerEventController(pValue, action, wire, msg, 13);
				broker.notifyListeners(pbevent);
			}

	}

	private boolean doPropertyToAction(PropertyValue propertyValue,
			Property property, Wire currentWire, String sourceViewId) {
		pLogger.entering(CLASSNAME, "doPropertyToAction"); //$NON-NLS-1$
		try {
			// A traced property raises the check messages to WARNING so each pass and fail shows
			// up in the log.
			Level logLevel = Level.FINEST;
			if (broker.isTracing())
				if (broker.isTracing(property.getName())) {
					logLevel = Level.WARNING;
				}
	
			/*
			 * Verify this is the proper Wire for the property to Action...
			 * Determine what kind of property it is...
			 */
			// check that this is a property wire, and therefore the source type
			// should be property
			if (currentWire.getSourceType().equals(WireType.PROPERTY_TYPE) == false) {
				_log(logLevel, "Failed: Wire specified Property to Action but Source type is not Property: "
								+ currentWire.getId().toString(), null, propertyValue, currentWire);
	
				return false;
	
			} else {
				_log(logLevel, "Passed: Wire passed Property source check",
						null, propertyValue, currentWire);
	
			}
	
			// check that the source name and the property name match
			if (property.getName().equals(currentWire.getSourceName()) == false) {
				_log(logLevel, "Failed: Wire source name("
								+ currentWire.getSourceName()
								+ ") and property name(" + property.getName()
								+ ")  do not match: " + currentWire.getId().toString(),
								null, propertyValue, currentWire);
	
				return false;
			}
	
			_log(logLevel, "Passed: Wire passed Source name check",
					null, propertyValue, currentWire);
			
			
			// if the source entity id from the wire ends with an asterisk then use
			// regex
			// to try to match it to the source id of the property
			if (currentWire.getSourceEntityId().endsWith("*") && sourceViewId != null) //$NON-NLS-1$
			{
				// compile with tag removed
				Pattern patt = Pattern.compile(currentWire.getSourceEntityId()
						.substring(0, currentWire.getSourceEntityId().length() - 1)
						+ ".*"); // //$NON-NLS-1$
				java.util.regex.Matcher matcher = patt.matcher(sourceViewId);
				if (!(matcher.matches())) {
					_log(logLevel, "Failed: The SourceViewID does not match the Source EntityID \nWire ID = " //$NON-NLS-1$
									+ currentWire.getId().toString(), null, propertyValue, currentWire);
					_log(logLevel, "SourceViewID = " + sourceViewId + ", Wire source ID = " //$NON-NLS-1$ //$NON-NLS-2$
									+ currentWire.getSourceEntityId(), null, propertyValue, currentWire);
					return false;
				}
				
			} else if (sourceViewId != null &&
					sourceViewId.equals(currentWire.getSourceEntityId()) == false) {
				
					_log(logLevel, "Failed: The SourceViewID does not match the Source EntityID \nWire ID = " //$NON-NLS-1$
							+ currentWire.getId().toString(), null, propertyValue, currentWire);
					_log(logLevel, "SourceViewID = " + sourceViewId + ", Wire source ID = " //$NON-NLS-1$ //$NON-NLS-2$
							+ currentWire.getSourceEntityId(), null, propertyValue, currentWire);
	
				return false;
			}
					
			_log(logLevel, "Passed: Source ID matches Wire Source ID",
					null, propertyValue, currentWire);
			
			
			// Also need to check for null sourceViewId but wire.getSourceId is not null or "" 
			if (sourceViewId == null && currentWire.getSourceEntityId().length() > 0) 
			{
				_log(logLevel, "Failed: The SourceViewID (is null) does not match the Source EntityID (" //$NON-NLS-1$
								+ currentWire.getSourceEntityId() + ") " //$NON-NLS-1$
								+ currentWire.getId().toString(), null, propertyValue, currentWire);
				return false;
			}
			
			_log(logLevel, "Passed: Source View id matches Wire Source Entity ID", null, propertyValue, currentWire);
			
				
			// check that the TargetType is an Action
			if (currentWire.getTargetType().equals(WireType.ACTION_TYPE) == false) {
				_log(logLevel,
								"Failed: Wire specified Property to Action but Target type is not Action: " //$NON-NLS-1$
								+ currentWire.getId().toString(), null, propertyValue, currentWire);
	
				return false;
			}
	
			_log(logLevel, "Passed: Target type matches Action", null,
					propertyValue, currentWire);
	
			if (broker.isTracing() && broker.isTracing(property.getName())) {
				_log(logLevel, property.getName() + " is being added to the queue.",//$NON-NLS-1$
						null, propertyValue, currentWire);
			}
	
	
			completeAdd(propertyValue, property, currentWire);

		} finally {
			pLogger.exiting(CLASSNAME, "doPropertyToAction"); //$NON-NLS-1$
		}
		return true;
	}

	private boolean doActionToAction(PropertyValue propertyValue,
			Property property, Wire currentWire, String sourceViewId) {
		Level logLevel = Level.FINEST;
		pLogger.entering(CLASSNAME, "doActionToAction"); //$NON-NLS-1$
		try {

			if (broker.isTracing())
				if (broker.isTracing(property.getName())) {
					logLevel = Level.WARNING;
				}
	
			if (property.getDirection() != Property.OUT) {
				if (logger.isLoggable(logLevel)) {
					logger.log(logLevel,
									"For Action to Action wires the Property must have a direction of OUT: " //$NON-NLS-1$
							+ property.getName()
							+ ", " + currentWire.getId());
				}
	
				return false;
			}
	
			// check that the SourceType is an Action
			if (currentWire.getSourceType()
					.equals(WireType.ACTION_TYPE) == false) {
				if (logger.isLoggable(logLevel)) {
					logger.log(logLevel,
									"Wire specified Action to Action but Source type is not Action"); //$NON-NLS-1$
				}
				return false;
			}
	
			// check that the TargetType is an Action
			if (currentWire.getTargetType().equals(WireType.ACTION_TYPE) == false) {
				if (logger.isLoggable(logLevel)) {
					logger.log(logLevel,
									"Wire specified Action to Action but Target type is not Action"); //$NON-NLS-1$
				}
				return false;
			}
	
			if (propertyValue.getSourceAction() == null) {
				if (logger.isLoggable(logLevel)) {
					logger.log(logLevel,
							"Source action is null" + property.getName() + ", " + currentWire.getId());
				}
				return false;
			}
	
			String actionId = propertyValue.getSourceAction().getName();
	
			String wireSourceId = currentWire.getSourceName();
			// the source action's name must match the wire's source name
			if ((propertyValue.getSourceAction() == null) || actionId.equals(wireSourceId) == false) {
				if (logger.isLoggable(logLevel))
					logger.log(logLevel,
									"Wire specified Action to Action but Target type is not Action"); //$NON-NLS-1$
	
				return false;
			}
	
			if (broker.isTracing())
				if (broker.isTracing(property.getName())) {
					logger.log(Level.WARNING, "PBTRACE("
							+ property.getName() + ") is being added to the queue.");
				}
	
			completeAdd(propertyValue, property, currentWire);

		} finally {
			pLogger.exiting(CLASSNAME, "doActionToAction"); //$NON-NLS-1$
		}
		return true;
	}

	private List getActionsFromWireEntityId(String wireEntityId, String wireActionName) 
	{
		List actionList = new ArrayList();
		String wireEntId = wireEntityId;
		if (wireEntId.endsWith("*")) { //$NON-NLS-1$
			// compile with tag removed
			Pattern patt = Pattern.compile(wireEntId.substring(0, wireEntId.length() - 1) + ".*"); //$NON-NLS-1$
			Action[] matches = broker.getActions(patt);
			for (int i = 0; i < matches.length; i++) {
				if (matches[i].getName().equals(wireActionName))
					actionList.add(matches[i]);
			}
		} else {
			// A PropertyBrokerException leaves the list empty, which completeAdd treats as no
			// action found.
			try {
				Action tempAction = broker.getAction(wireEntId, wireActionName);
				if (tempAction != null) {
					actionList.add(tempAction);
				}
			} catch (PropertyBrokerException e) {
				// Nothing to do... Just bail along
			}
		}
		return actionList;

	}

	/*
	 * 
	 * Helper function for putting the wire and property onto the queue.
	 * Falls back to a temporary proxy action when no enabled target action
	 * is found.
	 * 
	 */
	private void completeAdd(PropertyValue propertyValue, Property property,
			Wire currentWire) {
		boolean proxyAction = false;
		boolean proxyPosted = false;

		List actionList = getActionsFromWireEntityId(
				currentWire.getTargetEntityId(),
				currentWire.getTargetName());

		if (actionList.size() > 0) {
			for (int i = 0; i < actionList.size(); i++) {

				Action action = (Action) actionList.get(i);

				// test to see if the action is enabled. If it isn't, treat it as
				// disabled
				if (broker.isActionActive(action.getOwnerId(),
						action.getName()) == false) {
					if (broker.isTracing()) {
						if (broker.isTracing(property.getName())) {
							_trace(
									"Action (" + action.getName() + ") is not enabled.", action, property,   //$NON-NLS-1$ //$NON-NLS-2$
									propertyValue, currentWire);
							_trace(
									"Action not enabled " + action.getName() + ") creating temporary proxy action.", action, //$NON-NLS-1$ //$NON-NLS-2$
									property, propertyValue, currentWire);
						}
					}

					// One proxy per wire; the other matching actions still get the value.
					if (!proxyPosted)
						ProxyActionJob.postProxyAction(new ProxyAction(currentWire
								.getTargetName(), propertyValue, currentWire), broker);
					proxyPosted = true;
					continue;
				}

				Parameter[] paramsArr = action.getParameters();
				boolean found = false;
				for (int j = 0; j < paramsArr.length; j++) {
					Parameter param = paramsArr[j];
					Property prop = param.getProperty();

					// check if the wire has a targetParam. if none then ok
					if (currentWire.getTargetParam() == null 
							|| (currentWire.getTargetParam() != null && currentWire
									.getTargetParam().length() == 0)
							|| currentWire.getTargetParam().compareTo(
									prop.getName()) == 0) {
						addPropertyToAction(propertyValue, action, currentWire);
						found = true;
						break;
					}
				}

				if (found == false && action != null && property != null) {
					if (logger.isLoggable(Level.WARNING)) {
						// The parameter names are joined for the warning, e.g. parameters a and b
						// give "{a,b}".
						String names = "{"; //$NON-NLS-1$
						for (int n = 0; n < paramsArr.length; n++) {
							Parameter param = paramsArr[n];
							Property prop = param.getProperty();
							names += prop.getName();
							if (n != (paramsArr.length - 1)) {
								names += ","; //$NON-NLS-1$
							}
						}
						names += "}"; //$NON-NLS-1$

						String warning = Messages.bind(Messages.PropertyBrokerDispatcher_3, new Object[] { action.getName(), property.getName() });
						
						_log(Level.WARNING, warning, action, propertyValue, currentWire);
						
						warning = Messages.bind(Messages.PropertyBrokerDispatcher_4, currentWire.getTargetParam());
						_log(Level.WARNING, warning, action, propertyValue, currentWire);
						
						warning = Messages.bind(Messages.PropertyBrokerDispatcher_5, names);
						_log(Level.WARNING, warning,  action, propertyValue, currentWire);
						
					}
				} else
					ourNotify();

			}
		} else {
			proxyAction = true;
		}

		if (proxyAction == true) {
			if (broker.isTracing())
				if (broker.isTracing(property.getName()))
					_trace(
							"Action not found (" + currentWire.getTargetName() + ") creating temporary proxy action.", null, property, //$NON-NLS-1$ //$NON-NLS-2$
							propertyValue, currentWire);

			ProxyActionJob.postProxyAction(new ProxyAction(currentWire
					.getTargetName(), propertyValue, currentWire), broker);

			return;
		}
		return;

	}

	// private class used for sorting wires.
	private class mCompare implements Comparator {

		public int compare(Object o1, Object o2) {
			Wire w1 = (Wire) o1;
			Wire w2 = (Wire) o2;

			// getOrdinal() must be non-null for every wire, or the sort throws.
			return w1.getOrdinal().compareTo(w2.getOrdinal());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	protected IStatus run(IProgressMonitor arg0) {
		try {
			logger.fine("Starting PropertyBrokerDispatcher thread"); //$NON-NLS-1$
			while (shouldQuit == false) {
				// get the Q and process until empty
				queueEntry[] allEntries = getQueue();

				if (broker.isTracing())
					logger.log(Level.WARNING, "PBTRACE(<all>) Processing Q (count = "
							+ allEntries.length + ")");

				if (allEntries.length > 0)
					logger.finer("Evaluating " //$NON-NLS-1$
									+ allEntries.length + " changed Properties."); //$NON-NLS-1$

				// We are going to call the Action and anything
				// that is thrown won't be let out. This is due
				// to the actions being throw in from 3'rd party sources.
				for (int c = 0; c < allEntries.length; c++)
					try {

						PropertyChangeEvent event = null;

						// Call the Action
						if (WireType.PROPERTY_TO_ACTION_WIRE.equals(allEntries[c].wire.getType())
								|| WireType.ACTION_TO_ACTION_WIRE.equals(allEntries[c].wire.getType())) {
							event = qCallAction(allEntries[c]);
						}

						// If it's not null
						if (event != null) {

							// If this is greater than 0 then let's process our event
							if (event.getOutputProperties().size() > 0
									&& event.getOutputProperties()
											.values() != null) {

								Iterator iter = event.getOutputProperties()
										.entrySet().iterator();

								List pv = new ArrayList();

								// Process our outputs
								while (iter.hasNext()) {
									Map.Entry entry = (Map.Entry) iter.next();

									Parameter[] paramsArr = event
											.getActionDefinition()
											.getParameters();

									// An output is kept only when its key equals the name of one
									// of the action's OUT parameters. Output keys with no matching
									// parameter are dropped.
									for (int i = 0; i < paramsArr.length; i++) {
										Parameter param = paramsArr[i];
										Property prop = param.getProperty();

										if (prop != null
												&& prop.getDirection() == Property.OUT) {
											if (prop.getName().equals(
													entry.getKey())) {
												pv
														.add(PropertyFactory
																.createPropertyValue(
																		prop,
																		entry
																				.getValue(),
																		event
																				.getActionDefinition()));
												if (broker.isTracing())
													if (broker.isTracing(prop.getName())) {
														String warning = "was an output property from Action (" //$NON-NLS-1$
																+ event.getActionDefinition()
																		.getName()
																+ ")"; //$NON-NLS-1$
														_log(Level.WARNING, warning,
																event.getActionDefinition(),
																event.getPropertyValue(),
																event.getWireDefinition());
													}
											}

										}
									}
								}

								// If our output properties are greater than 0 then tell changedProperties
								//  as they may have a new action to call
								if (pv != null && pv.size() > 0) {
									logger.log(Level.FINE, "Recalling changedProperties() for " //$NON-NLS-1$
													+ pv.size() + " properties"); //$NON-NLS-1$

									// We are going to put this into the job model
									//  so that the CPU priority is smaller.
									//  This allow for actions to actually be called
									processOutputProps myJob = new processOutputProps(
											"Process Output Proper", (PropertyValue[]) pv //$NON-NLS-1$
													.toArray(new PropertyValue[] {}), 
											event.getWireDefinition().getTargetEntityId());
									myJob.setUser(false);
									myJob.setSystem(true);
									myJob.schedule(10);
								}
							}
						}
					} catch (Throwable e) {
						logger.log(Level.WARNING,
								CLASSNAME + "run()", e);//$NON-NLS-1$
					}

				// If our Q is 0 then wait();
				synchronized (lock) {
					if (getQueueSize() == 0 && shouldQuit == false) {
						lock.wait();
					}
				}
			}
		} catch (InterruptedException e) {
			// nothing
		}
		return Status.OK_STATUS;
	}

	/**
	 * notify is enough because lock is private and only run() waits on it.
	 */
	public void ourNotify() {
		synchronized (lock) {
			lock.notify();
		}
	}

	/**
	 * This re-runs changedProperties for an action's outputs, using the given entity id as the
	 * source view id.
	 */
	class processOutputProps extends Job {
		PropertyValue[] props;

		String source = null;

		public processOutputProps(String name, PropertyValue[] props, String s) {
			super(name);
			source = s;
			this.props = props;

		}

		protected IStatus run(IProgressMonitor arg0) {
			changedProperties(props, source);
			return Status.OK_STATUS;
		}
	}

}
