package com.ibm.rcp.composite.container.core;

import com.ibm.rcp.composite.container.core.actions.Action;
import com.ibm.rcp.composite.container.core.events.ContentEventHandler;
import com.ibm.rcp.composite.container.core.events.Event;
import com.ibm.rcp.composite.container.core.events.EventHandler;
import com.ibm.rcp.composite.container.core.events.InteractionEventHandler;
import com.ibm.rcp.composite.container.core.events.LandmarkEvent;
import com.ibm.rcp.composite.container.core.events.LifecycleEventHandler;
import com.ibm.rcp.composite.container.core.internal.Activator;
import com.ibm.rcp.composite.container.core.internal.ContainerEvent;
import com.ibm.rcp.composite.container.core.internal.CustomEvent;
import com.ibm.rcp.composite.container.core.internal.GetLandmarkAction;
import com.ibm.rcp.composite.container.core.internal.Messages;
import com.ibm.rcp.composite.container.core.internal.PBListener;
import com.ibm.rcp.composite.container.core.internal.registry.ContainerRegistry;
import com.ibm.rcp.composite.container.core.lifecycle.ApplicationLifecycle;
import com.ibm.rcp.composite.container.core.lifecycle.ContentLifecycle;
import com.ibm.rcp.composite.container.core.lifecycle.InteractionEvents;
import com.ibm.rcp.composite.container.core.lifecycle.LandmarkIdentifier;
import com.ibm.rcp.composite.container.core.lifecycle.Lifecycle;
import com.ibm.rcp.propertybroker.property.ActionController;
import com.ibm.rcp.propertybroker.property.Direction;
import com.ibm.rcp.propertybroker.property.Parameter;
import com.ibm.rcp.propertybroker.property.Property;
import com.ibm.rcp.propertybroker.property.PropertyController;
import com.ibm.rcp.propertybroker.property.PropertyFactory;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.property.PropertyValueController;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;
import com.ibm.rcp.propertybroker.service.PropertyBrokerListener;
import com.ibm.rcp.propertybroker.swt.SWTHelper;
import com.ibm.rcp.propertybroker.swt.internal.listeners.WiredPropertiesProcessor;
import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.TopologyHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.codec.binary.Base64;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * The AppContainer class is the base class for all application containers,
 * which provide all of the behavior specific to a particular technology type.
 * Containers are associated with a specific {@link IViewPart} instance and
 * provide bindings between landmarks on the view and the underlying technology
 * specific datasources.  This class is abstract and extenders of the class must
 * provide technology specific implementations of all the abstract and 
 * stubbed methods.
 * <P>
 * Note that containers are a composite-level feature.
 */
public abstract class AppContainer implements IPartListener {
	
	/** Signifies a landmark reference */
	public static final String ACTION_REF = "actionref";//$NON-NLS-1$
	
	/** Identifies a "publish" action */
	public static final String PUBLISH = "publish";//$NON-NLS-1$
	/** Identifies a "receive" action */
	public static final String RECEIVE = "receive";//$NON-NLS-1$
	
	/** Identifies a "showView" action */
	public static final String SHOW_VIEW = "showView";//$NON-NLS-1$
	/** Identifies a "setField" action */
	public static final String SET_FIELD = "setField";//$NON-NLS-1$
	
	/** Identifies a "setProperty" action */
	public static final String SET_PROPERTY = "setProperty";//$NON-NLS-1$
	/** Identifies a "clearProperty" action */
	public static final String CLEAR_PROPERTY = "clearProperty";//$NON-NLS-1$
	
	/** Identifies a "contentComplete" event */
	public static final String CONTENT_COMPLETE_EVENT = "contentComplete";//$NON-NLS-1$
	/** Identifies a "viewInit" event */
	public static final String VIEW_INIT_EVENT = "viewInit";//$NON-NLS-1$
	/** Identifies a "viewClose" event */
	public static final String VIEW_CLOSE_EVENT = "viewClose";//$NON-NLS-1$
	
	/** Identifies a "applicationInit" event */
	public static final String APPLICATION_INIT_EVENT = "applicationInit";//$NON-NLS-1$
	/** Identifies a "applicationClose" event */
	public static final String APPLICATION_CLOSE_EVENT = "applicationClose";//$NON-NLS-1$

	/** Identifies the "dataChange" event */
	public static final String DATA_CHANGE_EVENT = "dataChange";//$NON-NLS-1$
	
	/** Identifies a "custom" event */
	public static final String CUSTOM_EVENT = "custom";//$NON-NLS-1$
	
	/** A dummy event */
	public static final String UNSUPPORTED_EVENT = "unsupported";//$NON-NLS-1$
	
	/** The id of the view this container is associated with */
	protected String viewId;
	/** The runtime namespace of this container */
	protected String namespace;
	
	/** The view part reference */
	protected IViewPart part;
	/** The component data for the component being connected to by this container */
	protected ComponentData compData;
	
	/** The alc instance associated with this container (may be <code>null</code> */
	protected ApplicationLifecycle alc;
	/** The clc instance associated with this container (may be <code>null</code> */
	protected ContentLifecycle clc;
	/** The iev instance associated with this container (may be <code>null</code> */
	protected InteractionEvents iev;
	/** The vlc instance associated with this container (may be <code>null</code> */
	protected Lifecycle vlc;
	/** The landmark identifier */
	protected Object lmi;
	/** The target builder */
	protected Object tgb;
	
	/** The containers landmark contexts */
	protected List landmarkContexts = new ArrayList();
	
	/** The reference to the container registry */
	private ContainerRegistry reg;
	/** The property broker listener associated with this container */
	private PropertyBrokerListener listener;
	
	/** The container value delimiter */
	private String valueDelim;
	/** The container line delimiter */
	private String lineDelim;
	
	/** The queue of data change events that have not yet been reported */
	Map queuedDataChangeEvents = new HashMap();
	
	/** The properties previously published to the broker (used to skip republishing unchanged values) */
	Map publishedProperties = new HashMap();
	
	/** The map of enabled custom events */
	Map enabledCustomEvents = new HashMap();
	
	private static final String CLASS_NAME = AppContainer.class.getName();
	private final static Logger logger = Logger.getLogger(CLASS_NAME);
	
	/**
	 * Constructs a new AppContainer.
	 * 
	 * @param fullViewId The id of the associated component.
	 * @throws IllegalArgumentException if the view cannot be located.
	 */
	public AppContainer(String fullViewId) {
		
			//find corresponding component data
		TopologyHandler th = Activator.getDefault().getTHService();
		if (th!=null) {
			final ComponentData c = th.getComponentData(fullViewId);
			if (c!=null) {
				final String pid = c.getViewId(); 
				final String s = c.getId();
				
				//Make sure get the part in the UI thread
		        UIJob job = new UIJob("CONTAINER_PART_JOB") {
		            public IStatus runInUIThread(IProgressMonitor monitor) {
		                IViewReference ref = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findViewReference(pid,s);
		                if (ref!=null)
		                  part = ref.getView(false);
		                
		                return Status.OK_STATUS;
		            }
		        };
		        job.setSystem(true);
		        //schedule the job and then wait for it to complete
		        job.schedule();
		        try {
		        	job.join();
		        } catch (InterruptedException ignore) {
		        	logger.logp(Level.FINE, CLASS_NAME, "<constructor>", ignore.getMessage(), ignore);
		        }
		        
	        	if (part!=null) {
					String id = pid+":"+s; //$NON-NLS-1$
					initialize(id, c);
				}
			}
		}
		
		if (part==null)
			throw new IllegalArgumentException(com.ibm.rcp.composite.container.core.internal.Messages.key_invalidComponentId);
	}

	/**
	 * Constructs a new AppContainer
	 * @param part
	 */
	public AppContainer(IViewPart part)  {
		this.part = part;
		String id = SWTHelper.getFullViewID(part);
			
		ComponentData c = null;
		TopologyHandler th = Activator.getDefault().getTHService(); 
		if (th!=null) c = th.getComponentData(id);
	
		initialize(id,c);
	}
	
	/**
	 * Misspelled alias of {@link #initialize(String, ComponentData)}.
	 * @param viewId
	 * @param compData
	 */
	protected void intialize(String viewId, ComponentData compData)	{
		initialize(viewId, compData);
	}
	
	/**
	 * Initializes this container
	 * 
	 * @param viewId
	 * @param compData
	 */
	protected void initialize(String viewId, ComponentData compData) {
		//get registry
		this.reg = ContainerRegistry._instance;
		
		this.viewId = viewId;
		this.compData = compData;
				
		reg.addContainer(part, this);
			
		// add a part listener to the container
		part.getSite().getPage().addPartListener(this);
		
		setNamespace();
		
		modifyComponentData();
				
		//Register as a property broker listener	
		setPropertyBrokerListener(new PBListener(this));
		
		//register landmark properties with broker
		registerLandmarkOutputProperties();
				
		reg.registerContributedCustomAction(getPrimaryId(), getClass());
	}
	
	//Checks all the event's in a landmark to see if the indicated event is specified there
	private boolean checkForEventInLandmarks(Landmark[] lm, CustomEvent event) {
		for (int i=0;i<lm.length;++i){
			ContainerEvent[] events = lm[i].getEvents();
			for (int j=0;j<events.length;++j) {
				ContainerEvent cev = events[j];
				if (cev.getId().equals(event.getId())) return true;
			}
		}
		return false;
	}
	
	//Checks to see if the event has already been enabled.
	private boolean eventEnabled(String id) {
		List l = (List)enabledCustomEvents.get(getPrimaryId());
		
		if (l==null||l.size()==0)
			return false;
		
		Iterator it = l.iterator();
		while (it.hasNext()){
			String s = (String)it.next();
			if (s.equals(id)) return true;
		}
		return false;
	}
	
	//enables any custom events that are specified in the configuration
	private void enableEvents(){
		Class clazz = this.getClass();
		Map events = reg.getCustomEvents();
		if (events == null)
			return;
			  
		while (!clazz.getName().equals(AppContainer.class.getSuperclass().getName())) {
			List l = (List)events.get(clazz.getName());
			if (l!=null){
				for (int i=0; i<l.size();++i){
					CustomEvent custom = (CustomEvent)l.get(i);
					Event cevent = custom.getEvent();
					if (cevent!=null && checkForEventInLandmarks(reg.getLandmarks(getNamespace(), getPrimaryId()),custom) && !eventEnabled(custom.getId())){
					   cevent.enable(this, custom.getId(), null);
					   List list = (List)enabledCustomEvents.get(getPrimaryId());
					   if (list==null) list = new ArrayList();
					   list.add(custom.getId());
					   enabledCustomEvents.put(getPrimaryId(), list);
					   
					}
				}
			}
			clazz=clazz.getSuperclass();
		}
	}
	
	/**
	 * Sets the current property broker listener for this container
	 * @param listener
	 */
	protected void setPropertyBrokerListener(PropertyBrokerListener listener) {
		removePropertyBrokerListener();
		this.listener = listener;
		getBroker().addPropertyBrokerListener(this.listener);
	}
	
	/**
	 * Removes the current property broker listener for this container
	 */
	protected void removePropertyBrokerListener() {
		if (listener!=null) {
			getBroker().removePropertyBrokerListener(listener);
			listener = null;
		}
	}
	
	/**
	 * Copies this container for a new view.
	 * @param part
	 * @return
	 */
	public AppContainer copy(IViewPart part) {
		return null;
	}
	
	private void setNamespace() {
//		 if we don't have component data try to find it
		if (compData==null) {
			TopologyHandler th = Activator.getDefault().getTHService();
			if (th==null || th.getComponentData(viewId)==null)  {
				namespace = "default_namespace";//$NON-NLS-1$
				return;
			}
			compData = th.getComponentData(viewId);
		}
	
		String[] values = compData.getPreference("com.ibm.rcp.composite.container.namespace"); //$NON-NLS-1$
		if (values.length>0)
			namespace = values[0];
		else {    
		  values = compData.getPreference("com.ibm.rcp.container.applicationDefinition");//$NON-NLS-1$
		  try {
			  if (values.length>0) {
				  Base64 enc = new Base64();
				  byte[] b = enc.decode(values[0].getBytes());
				  String v = new String(b, "UTF-8");//$NON-NLS-1$
				  String namespacestr = "namespace"; //$NON-NLS-1$
				  int ns = v.indexOf(namespacestr);
				  if (ns!=-1) {
					  // skip past namespace=" to the start of the value
					  v = v.substring(ns+"namespace=".length() + 1); //$NON-NLS-1$
					  int s = v.indexOf("\""); //$NON-NLS-1$
					  if (s!=-1) {
						  namespace = v.substring(0,s);
						  return;
					  }  
				  }
			  }
		  } catch (Exception e) {
			  logger.logp(Level.SEVERE, CLASS_NAME, "setNamespace", e.getLocalizedMessage()); //$NON-NLS-1$
		  }
		  
		  namespace = "default_namespace";//$NON-NLS-1$
		}
	}

	/**
	 * Registers the container's landmark properties with the broker.
	 */
	private void registerLandmarkOutputProperties() {
		
     WiredPropertiesProcessor.getInstance().addWiredProperties(viewId);
     
     //if landmark output action already exists just return
   	 if (getLandmarkAction()!=null)
   		 return;	
        
		//register the action
		PropertyBrokerFactory.loadWSDL(Activator.getDefault().getBundle().getEntry("wsdl/lm.wsdl"), new GetLandmarkAction(this), "SWT_ACTION", viewId); //$NON-NLS-1$ //$NON-NLS-2$
		
		//add filter property
		PropertyController pc = getLandmarkProperty();
		pc.addData("$pbda-s", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		
		ActionController ac = getLandmarkAction();
		if (ac==null)
			return;
		
    	Parameter[] p = ac.getParameters();
    	
    	List params = new ArrayList();
    	params.addAll(Arrays.asList(p));
    	
		Landmark[] lm = getLandmarks();
		
		for (int i=0; i<lm.length; ++i){
			
		    pc = PropertyFactory.createProperty();
			pc.setName("lm: "+lm[i].getExpression());//$NON-NLS-1$
			pc.setTitle("lm: "+lm[i].getExpression());//$NON-NLS-1$
			pc.setDirection(Direction.OUT);
			pc.setNamespace("http://www.w3.org/2001/XMLSchema");			 //$NON-NLS-1$
			pc.setType("string"); //$NON-NLS-1$
			pc.addData("$pbda-s", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			
		    Parameter param = PropertyFactory.createParameter(pc, ac);    
		     
		    params.add(param);
			
		}
		
		ac.setParameters((Parameter[])params.toArray(new Parameter[0]));
	}
		
	/**
	 * Returns the landmark action registered with the broker
	 * 
	 * @return
	 */
	private ActionController getLandmarkAction() {
		ActionController ac = null;
		try {
			ac = (ActionController)getBroker().getAction(viewId,"$pbda-sLandmarkChanged"); //$NON-NLS-1$
		} catch (PropertyBrokerException e) {
			
		}
		return ac;
	}
	
	/**
	 * Returns the landmark property registered with the broker
	 * 
	 * @return
	 */
	private PropertyController getLandmarkProperty() {
		PropertyController pc = null;
		try {
			pc = (PropertyController)getBroker().getProperty(viewId,"http://www.w3.org/2001/XMLSchema","LandmarkChanged");//$NON-NLS-1$ //$NON-NLS-2$
		} catch (PropertyBrokerException e) {
			
		}
		return pc;
	}
	
	public void partActivated(IWorkbenchPart part) {
		if (part == this.part) {
			if (queuedDataChangeEvents.size()==0) return;
			
			part.getSite().getShell().getDisplay().syncExec(new Runnable() {
				public void run() {
					synchronized(queuedDataChangeEvents) {
						for (Iterator it = queuedDataChangeEvents.values().iterator(); it.hasNext();) {
							LandmarkEvent event = (LandmarkEvent) it.next();
							List data = (List)event.data;
							if (data==null || data.size()==0) {
							  fireEvent(event, false, null);
							} else {
								for (Iterator it2 = data.iterator(); it2.hasNext();)
								  fireEvent(event, false, it2.next());
							}
						}
						queuedDataChangeEvents.clear();
					}
				}
			});
	}
	}

	public void partBroughtToTop(IWorkbenchPart part) {
		
	}

	public void partClosed(IWorkbenchPart part) {
		if (part==this.part) {
			WiredPropertiesProcessor.getInstance().removeWiredPropertyActions(getViewId());
			reg.removeContainer(this.part);
			synchronized(landmarkContexts) {
			  landmarkContexts.clear();
			}
		}
	}

	public void partDeactivated(IWorkbenchPart part) {
		
	}

	public void partOpened(IWorkbenchPart part) {
		enableEvents();
	}
	
	/**
	 * Returns the part for this container
	 * @return
	 */
	public IViewPart getContainerPart() {
		return part;
	}
	
	/**
	 * Sets the part reference for this container
	 * @param part
	 */
	public void setViewPart(IViewPart part) {
		this.part = part;
		this.viewId = SWTHelper.getFullViewID(part);
	}
	
    /**
     * Sets the component data for this container
     * 
     * @param c
     */
    public void setComponentData(ComponentData c) {
    	compData = c;
    }
	
	/**
	 * Returns the component data for this container
	 * @return
	 */
	public ComponentData getComponentData() {
		return compData;
	}

	/**
	 * Returns the unique view id for the component associated with this container 
	 * @return
	 */
	public String getViewId() {
		return viewId;
	}
    
    /**
     * Returns the primary id for the component associated with this container
     * 
     * @return The Primary ID
     */
    public String getPrimaryId() {
    	int s = viewId.indexOf(":"); //$NON-NLS-1$
    	if (s!=-1)
    		return viewId.substring(0,s);
    	return viewId;
    }
    
    /**
	 * Returns the namespace for the component associated with this container.  
	 * This default implementation uses the
	 * "com.ibm.rcp.composite.container.namespace" preference, or else searches
	 * for the key "namespace" in the "com.ibm.rcp.container.applicationDefinition" 
	 * preference.  Overriding methods should ensure this method never returns
	 * <code>null</code>.
	 * 
	 * @return The namespace or "default_namespace" if none is defined.
	 */	
	public synchronized String getNamespace() {
		if (namespace==null) 
			setNamespace();
		return namespace;
	}
		
	/**
	 * Returns the lifecycle information associated with this container
	 * @return
	 */
	public synchronized Lifecycle getViewLifecycle() {
		
		if (vlc==null)
			vlc = reg.getViewLifecycle(getPrimaryId(), getNamespace());
		
		if (vlc==null)
			vlc = reg.getViewLifecycle(getPrimaryId(), "default_namespace");//$NON-NLS-1$
			
		return vlc;
	}
	
	/**
	 * Returns the lifecycle information associated with this container
	 * @return
	 */
	public synchronized ApplicationLifecycle getApplicationLifecycle() {
		
		if (alc==null)
			alc = reg.getApplicationLifecycle(getPrimaryId(), getNamespace());
			
		if (alc==null)
		   alc = reg.getApplicationLifecycle(getPrimaryId(), "default_namespace");//$NON-NLS-1$
			
		return alc;
	}
	
	private Lifecycle getLifecycleEventHandler(ContainerEvent ev) {
		
		 String hc = ev.getHandlerClass();
		 if (hc!=null) return null;
		 
		 if (ev.getId().equals(VIEW_INIT_EVENT) || ev.getId().equals(VIEW_CLOSE_EVENT))
			return getViewLifecycle();
		 
		 return null;
	}

	/**
	 * Returns the registered {@link EventHandler} for the specified {@link Landmark} and event id.
	 * 
	 * @param landmark
	 * @param eventId
	 * @return
	 */
	public synchronized EventHandler getEventHandler(Landmark landmark, String eventId) {
		
		ContainerEvent[] ev = landmark.getEvents();
		
		for (int i=0; i<ev.length; ++i){
			if (ev[i].getId().equals(eventId)) {
				Lifecycle lc = getLifecycleEventHandler(ev[i]);
				if (lc!=null) { //if this is a Viewlifecycle 
					((EventHandler)lc).setContainer(this);
					return (EventHandler)lc;
				}
				if (ev[i].getHandlerClass()==null)
					return null;
				EventHandler eh = reg.getEventHandler(getNamespace(), getPrimaryId(), ev[i].getHandlerClass());
				if (eh==null)
					eh = reg.getEventHandler("default_namespace", getPrimaryId(), ev[i].getHandlerClass());//$NON-NLS-1$
				if (eh!=null)
					eh.setContainer(this);
				return eh;
			}
		}
		return null;
	}
	
	/**
	 * Returns the Content lifecycle event handler for this container
	 * 
	 * @return
	 */
	public synchronized ContentLifecycle getContentLifecycle(Landmark landmark, String eventId) {
		
		EventHandler eh = getEventHandler(landmark, eventId);
		if (eh==null) return null;
		return  (ContentLifecycle)eh;
	}
	
	/**
	 * Returns the InteractionEvents for this container
	 * 
	 * @return
	 */
	public synchronized InteractionEvents getInteractionEvents(Landmark landmark, String eventId) {
		
		EventHandler eh = getEventHandler(landmark, eventId);
		if (eh==null) return null;
		return  (InteractionEvents)eh;	
	}
	
	/**
	 * Creates the landmark identifier specified by name
	 * @param name
	 * @return
	 */
	public abstract LandmarkIdentifier createLandmarkIdentifier(String name);
	
	/**
	 * Returns the {@link LandmarkIdentifier} associated with this container.
	 * </p><p>
	 * Overriding methods should not return <code>null</code> since a default
	 * identifier will typically be returned by this method if one cannot 
	 * otherwise be found.
	 * 
	 * @return The landmark identifier.
	 */
	public synchronized Object getLandmarkIdentifier() {
		
		if (lmi==null)
			lmi = reg.getLandmarkIdentifier(getNamespace(), getPrimaryId());
			
		if (lmi==null)
			lmi = reg.getLandmarkIdentifier("default_namespace", getPrimaryId());//$NON-NLS-1$

		if (lmi instanceof String)
			lmi = ContainerRegistry.doStringSubstitution((String)lmi);

		return lmi;
	}
	
	/**
	 * Returns the target builder for this container
	 * @return
	 */
	public synchronized Object getTargetBuilder() {
		
		if (tgb==null)
			tgb = reg.getTargetBuilder(getNamespace(), getPrimaryId());
			
		if (tgb==null)
			tgb = reg.getTargetBuilder("default_namespace", getPrimaryId());//$NON-NLS-1$
		
		if (tgb instanceof String)
			tgb = ContainerRegistry.doStringSubstitution((String)tgb);

		return tgb;
	}

	/**
	 * Returns an array containing the target properties specified
	 * in the composite source for this container.
	 * 
	 * @return
	 */
	public String[] getProperties() {
		String[] props = reg.getProperties(getNamespace(),getPrimaryId());
		if (props.length==0)
			props=reg.getProperties("default_namespace", getPrimaryId()); //$NON-NLS-1$
		return props;
	}
	
	/**
	 * Returns the property broker for this container
	 * @return
	 */
	protected PropertyBroker getBroker() {
		return PropertyBrokerFactory.getBroker();
	}
	
	/**
	 * Handles all <amb>receive</amb> actions that have been specified
	 * for the current landmark.
	 * 
	 * @param prop The name of the property to receive (may be <code>null</code>)
	 * @param method The method to invoke on the field
	 * @param event The triggering event
	 * @param context The landmark context (ie. record, object, etc.) 
	 */
	public void receive(String prop, String method, LandmarkEvent event, Object context) {
		Object propVal = null;
		// check if there is a value in the event
		String value = event.getPropertyValue(); 
		if (value==null) {
			//if not find the specified property
			value = (String)this.getPropertyValue(prop);
			if (value==null) 
				return;
		}
		//set field
		setField(value, method, event, context);
	}
	
	/**
	 * Handles all <amb>send</amb> actions that have been specified
	 * for the current landmark and event
	 * 
	 * @param type The property type (ie. path, text, radiobuttonChecked, etc.)
	 * @param name The name of the property to send to
	 * @param event The triggering event
	 * @param context The landmark context (ie. record, object, etc.)
	 */
	public abstract void publish(String type, String name, LandmarkEvent event, Object context);
	
	/**
	 * Handles all <amb>setField</amb> actions that have been specified
	 * for the current landmark and event.  If the name is specified
	 * a property of this name should be looked up to find the value
	 * to set.  
	 * 
	 * @param type The method to invoke on the field (ie. setText, setSelection, etc.)
	 * @param name The name of the property to send to (may be <code>null</code>)
	 * @param event The triggering event
	 * @param context The landmark context (ie. record, object, etc.)
	 */
	public abstract void setField(String type, String name, LandmarkEvent event, Object context);
	
	/**
	 * Handles a <amb>getField</amb> action that has been specified
	 * for the current landmark and event.
	 * 
	 * @param type The method to invoke on the field (ie. text, selection, etc.)
	 * @param event The triggering event
	 * @param context The landmark context (ie. record, object, etc.)
	 */
	public String getField(String type, LandmarkEvent event, Object context) {
		return null;
	}

	/**
	 * Clears the specified property from the broker
	 * @param key
	 * @param force
	 */
	public void clearProperty(String key, boolean force) {
		getBroker().clearPropertyValue(getNamespace(), getViewId(), key, force);
		publishedProperties.remove(key);
	}


	/**
	 * Publish a property value to the {@link PropertyBroker}. This method looks
	 * up the <code>name</code> property in the property broker to determine type
	 * information about the property (i.e. namespace and type). If no such
	 * property exists it will be created with a string property type.
	 * 
	 * @param name The name of the property that should be created or updated
	 * @param value The value of the property to be set
	 * @param force If <code>true</code> will force a publish of the property event
	 *        even if the value has not changed
	 */
	public void publishProperty(String name, String value, boolean force) {
		if (part ==null) return;

			Property pc=null;
			try {
				//check if the property already exists
				pc  = getBroker().getProperty("http://www.w3.org/2001/XMLSchema", name); //$NON-NLS-1$
				if (pc == null) {
				    PropertyController pcp = PropertyFactory.createProperty();
				    pcp.setDirection(Direction.OUT);
				    pcp.setName(name);
				    pcp.setNamespace("http://www.w3.org/2001/XMLSchema"); //$NON-NLS-1$
				    pcp.setOwnerId(getViewId());
				    pcp.setTitle(name);
				    pcp.setType("string"); //$NON-NLS-1$
				    pcp.setDescription("Sets the "+name+" property"); //$NON-NLS-1$ //$NON-NLS-2$
				    pcp.setTitle("set"+name); //$NON-NLS-1$
				    pc = pcp;
				}
			
			PropertyValueController pv = PropertyFactory.createPropertyValue2(pc, value);
			pv.setNameSpace(this.getNamespace());
			
				if (!getBroker().isWired(pc.getNamespace(),pc.getName(),SWTHelper.getFullViewID(part))) {
					this.getBroker().storePropertyValue(this.getNamespace(), getViewId(), name, pv);
					return;
				}
			
				if (force) {
					publishedProperties.put(pc.getName(), value);
					getBroker().changedProperties(new PropertyValue[] {pv},
							getViewId());
				} else {
					String previousValue  = (String)publishedProperties.get(pc.getName());
					if (!(previousValue!=null && previousValue.equals(value))) {
						publishedProperties.put(pc.getName(), value);
					  getBroker().changedProperties(new PropertyValue[] {pv},
							getViewId());
					}
				} 
			} catch (PropertyBrokerException e) {
				logger.logp(Level.WARNING, CLASS_NAME, "publishProperty", e.getMessage(), e); //$NON-NLS-1$
			}
			
	}

	/**
	 * Publish a property value ONLY if its value has changed since the last
	 * invocation of this method.
	 * 
	 * @param name The name of the property that should be created or updated 
	 * @param value The value of the property to be set
	 */
	public void publishProperty(String name, String value) {
		publishProperty(name, value,false);
	}
	

	
	/**
	 * Checks if the supplied <em>landmark</em> matches the <code>match</code>
	 * expression in the specified <em>lm</em>. 
	 * 
	 * @param lm The landmark to match against.
	 * @param landmark The supplied landmark to check. Note that this parameter 
	 *        will not be used if the landmark contains a landmark identifier
	 *        object. 
	 * @param context The current landmark context
	 * 
	 * @return <code>true</code> if it matches, otherwise <code>false</code>
	 */
	protected boolean checkLandmark(Landmark lm, String landmark, Object context) {
		
		String match = ContainerRegistry.doStringSubstitution(lm.getExpression());
		
		if (match.equals("*")) return true; //$NON-NLS-1$
		
		Object res = lm.getLandmarkIdentifier();
		if (res != null) {
			if (res instanceof LandmarkIdentifier)
				landmark = ((LandmarkIdentifier)res).buildLandmark(this, context);
			else {
				landmark = (String)res;
				LandmarkIdentifier id = createLandmarkIdentifier((String)res);
				if (id!=null)
					landmark = id.buildLandmark(this, context);
			}
		}
		
		if (landmark==null) return false;
		
		landmark = ContainerRegistry.doStringSubstitution(landmark);
		
		if (match.startsWith("regex:")) { //$NON-NLS-1$
			try {
				Pattern p = Pattern.compile(match.substring("regex:".length()),Pattern.CASE_INSENSITIVE); //$NON-NLS-1$
				if (p!=null && p.matcher(landmark ).matches())
					return true;
			} catch (PatternSyntaxException e) {
				logger.logp(Level.WARNING, CLASS_NAME, "checkLandmark", e.getMessage(), e); //$NON-NLS-1$
			}
		} else if (match.indexOf("*")!=-1){ //$NON-NLS-1$
			if (match.startsWith("*")) { //$NON-NLS-1$
				if (match.endsWith("*")) { //$NON-NLS-1$
					if (landmark.indexOf(match.substring(1,match.length()-1))!=-1)
						return true;
				} else  {
					if (landmark.endsWith(match.substring(1)))
						return true;
				}
			} else if (match.endsWith("*")) { //$NON-NLS-1$
				if (landmark.startsWith(match.substring(0,match.length()-1))) {
					return true;
				}
			}
		}
		return (match.equals(landmark));
	}
	
	/**
	 * Returns the value of the landmark identifier involving this component.
	 * This method should never return <code>null</code> -- overriding methods
	 * should ensure a valid landmark can be constructed from the supplied
	 * arguments and current state of the wired data.
	 * 
	 * @return The current landmark value for this component.
	 */
	public String getLandmark(Object context) {
		
		Object lm = getLandmarkIdentifier();
		
		if (lm instanceof LandmarkIdentifier)
			 return ((LandmarkIdentifier)lm).buildLandmark(this, context);
				
		return (String)lm;
	}
	
	/**
	 * Gets the {@link PropertyValue} with the property <em>name</em> from 
	 * the property broker.  If no such property can be found <code>null</code>
	 * is returned.
	 * 
	 * @param name The property name.
	 * 
	 * @return The corresponding property value or null.
	 */
	public Object getPropertyValue(String name) {
		Object v = getBroker().getPropertyValue(getNamespace(), getViewId(), name);
		if (v==null) 
			v = getBroker().getPropertyValue("default_namespace", getViewId(), name); //$NON-NLS-1$
		return v;
	}
	
	/**
	 * Gets all {@link Landmark}s configured for this container
	 * 
	 * @return
	 */
	public Landmark[] getLandmarks() {
		Landmark[] lms = reg.getLandmarks(getNamespace(), getPrimaryId());
		if (lms.length==0)
			lms = reg.getLandmarks("default_namespace", getPrimaryId());//$NON-NLS-1$
			
		return lms;
	}
	
	public void fireEventForAllContexts(LandmarkEvent event, boolean bundle) {
		Object[] contexts = getLandmarkContexts();
		List list = Arrays.asList(contexts);
		if (list.size()!=0) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				fireEvent(event,false,it.next());
			}
		} else {
			fireEvent(event,false,null);
		}
	}
	
	/**
	 * Fires the event associated with this container.  The event contents are
	 * runtime specific (ie. an SWT <code>Event</code>, etc.).
	 * 
	 * @param event The landmark event.
	 * @param force If <code>true</code> the current and matching landmarks
	 *        are published to the broker.
	 * @param context 
	 */
	public void fireEvent(LandmarkEvent event, boolean force, Object context) {
		
		String landmark = getLandmark(context);
		
		if (force && landmark!=null)
			publishCurrentLandmark(landmark);
		
		//lookup the landmark event in the registry
		Landmark[] lms = getLandmarks();
		
		for (int i =0; i < lms.length; ++i) 
			if (checkLandmark(lms[i],landmark, context)) {
				
				if (force && landmark!=null)
					publishLandmark(lms[i].getExpression(), landmark);
				
				ContainerEvent ev = lms[i].getEvent(event.getId());
				if (ev!=null) {
					
					//get the landmark event registered for this event type
					EventHandler lc = getEventHandler(lms[i], event.getId());
					
					event.data=ev;
					
					// translate the event
					switch (event.getType()) {
					case 100: {
						
						if (lc == null)
							lc = new ContentEventHandler(this);
						((ContentEventHandler)lc).contentComplete(event, context);
						break;
						
					}						
					case 110: {
						
						if (lc == null)
							lc = new InteractionEventHandler(this);
						((InteractionEventHandler)lc).dataChange(event, context);
						break;
						
					}
					case 120: {
						
						if (lc == null)
							lc = new EventHandler(this);
						
						lc.handleEvent(ev, event, context);
						break;
						
					}
					case 140: {
	            		if (lc == null)
	            			lc = new LifecycleEventHandler(this);
	            		((LifecycleEventHandler)lc).init(event,context);
						break;
					}
					case 150: {	
	            		if (lc == null)
	            			lc = new LifecycleEventHandler(this);
	            		((LifecycleEventHandler)lc).close(event, context);
	            		break;
					}
					default: {
						
						lc = new EventHandler(this);
						lc.handleEvent(ev, event, context);
						
					}
                	}
				}
			}	
	}

	public void publishCurrentLandmark(String l) {
		if (part ==null) return;
		
		PropertyController pc = PropertyFactory.createProperty();
		pc.setName("LandmarkChanged"); //$NON-NLS-1$
		pc.setTitle("LandmarkChanged"); //$NON-NLS-1$
		
		pc.setDirection(Direction.OUT);
		pc.setNamespace("http://www.w3.org/2001/XMLSchema");		 //$NON-NLS-1$
		pc.setType("string"); //$NON-NLS-1$
		
		try {
			PropertyBroker broker = PropertyBrokerFactory.getBroker();
			if (!broker.isWired(pc.getNamespace(),pc.getName(),SWTHelper.getFullViewID(part)))
				return;
				
				
			PropertyValue value = PropertyFactory.createPropertyValue(pc, l);		
		    broker.changedProperties(new PropertyValue[] {value}, SWTHelper.getFullViewID(part));
		} catch (PropertyBrokerException e) {
			logger.logp(Level.WARNING, CLASS_NAME, "publishCurrentLandmark", e.getMessage(), e); //$NON-NLS-1$
		}
	}
	
	/**
	 * Publishes the <em>landmark</em> in the event that a specialized implementation
	 * has dynamically generated a landmark at runtime (e.g. based on wired data from
	 * the Property Tab).
	 * 
	 * @param expression The actual expression from the container Configuration
	 * @param l The landmark value.
	 */
	public void publishLandmark(String expression, String l) {
		expression = ContainerRegistry.doStringSubstitution(expression);
		PropertyController pc = PropertyFactory.createProperty();
		pc.setName("lm: "+expression); //$NON-NLS-1$
		pc.setTitle("lm: "+expression); //$NON-NLS-1$
		
		pc.setDirection(Direction.OUT);
		pc.setNamespace("http://www.w3.org/2001/XMLSchema");		 //$NON-NLS-1$
		pc.setType("string"); //$NON-NLS-1$
		
		try {
			PropertyBroker broker = PropertyBrokerFactory.getBroker();
			if (!broker.isWired(pc.getNamespace(),pc.getName(),SWTHelper.getFullViewID(part)))
				return;
				
				
			PropertyValue value = PropertyFactory.createPropertyValue(pc, l);		
		    broker.changedProperties(new PropertyValue[] {value}, SWTHelper.getFullViewID(part));
		} catch (PropertyBrokerException e) {
			logger.logp(Level.WARNING, CLASS_NAME, "publishLandmark", e.getMessage(), e); //$NON-NLS-1$
		}
	}
	
	/**
	 * Registers a new container <em>action</em> with the specified name
	 * local to this node.  This registration is in addition to ones
	 * specified by a given configuration.
	 *  
	 * @param name The name of the action.
	 * @param action The action to add.
	 */
	public void registerAction(String name, Action action) {
		reg.registerAction(getPrimaryId(), name, action);
	}
	
	/**
	 * Returns a Map containing available {@link LandmarkIdentifier} ids and names.
	 * @return A Map of ids and names for LandmarkIdentifiers.
	 */
	public Map getAvailableLandmarkIdentifiers() {
		return new HashMap();
	}
	
	/**
	 * Returns a Map containing available event ids and names.
	 * @return A Map of ids and names for events.
	 */
	public Map getAvailableEvents() {
		Map map = new HashMap();
		
		//Retrieve the CustomEvents registered for this container
		List custevents = reg.getCustomEventsForType(this.getClass().getName());
		for (int i=0; i<custevents.size();++i){
			CustomEvent ce = (CustomEvent)custevents.get(i);
			map.put(ce.getId(), ce.getName());
		}
		
		map.put(CONTENT_COMPLETE_EVENT, Messages.contentcomplete_event);
		map.put(DATA_CHANGE_EVENT, Messages.datachange_event);
		map.put(VIEW_INIT_EVENT,Messages.viewinit_event);
		map.put(VIEW_CLOSE_EVENT,Messages.viewclose_event);	
		
		return map;
	}
		
	/**
	 * Returns a List containing suggested landmark values based on the component type.
	 * @param type 
	 * @return A list of suggested landmark values
	 */
	public List getSuggestedLandmarks(String type){
		return new ArrayList();
	}
	
	
	/**
	 * Returns a List containing suggested field values based on the component type.
	 * @param type 
	 * @param landmark
	 * @return A list of suggested fields
	 */
	public List getSuggestedFields(String type, String landmark){
		return new ArrayList();
	}
	
	/**
	 * Returns a Map containing available actions.
	 * @return A Map of actions and their ids.
	 */
	public Map getSuggestedActions() {
		//get the set of contributed actions
		Map map = reg.getContributedActions(getPrimaryId());
		//add the runtime actions defined above
	    map.put(RECEIVE, Messages.receive_action);
		map.put(PUBLISH, Messages.publish_action);
		return map;
	}
	
	/**
	 * Queues a data change event to be processed by the container.
	 * @param event the data change event
	 */
	public void queueDataChangeEvent(final org.eclipse.swt.widgets.Event event) {
		synchronized(queuedDataChangeEvents) {
			queuedDataChangeEvents.put(event.text,event);
		}
		
	}
	
	/**
	 * Disposes this container -- i.e. removes listeners, etc.
	 */
	public void dispose() {
	getBroker().removePropertyBrokerListener(listener);
		
		Display d = Display.getCurrent();
		if (d==null) d = Display.getDefault();
		if (d==null) return;
		d.syncExec(new Runnable() {
			public void run() {
				try {
					IViewPart v = getContainerPart();
					if (v!=null)
					  v.getSite().getPage().removePartListener(AppContainer.this);
					} catch (Exception ignore) {	
				}
			}
		});
		
		reg.removeContainer(part);

	}

	/**
	 * Returns all the landmark contexts that were added to this container
	 * @return
	 */
	public Object[] getLandmarkContexts() {
		List list = new ArrayList();
		synchronized(landmarkContexts){
		  Iterator it = landmarkContexts.iterator();
		  while (it.hasNext()) {
		      list.add(it.next());
		  }
		}
		return list.toArray();
	}

	//private method used to properly set the namespace for a container
	private void modifyComponentData() {
		
		TopologyHandler th = Activator.getDefault().getTHService();
		if (th==null)
			return;
		ComponentData c = th.getComponentData(getViewId());
		if (c==null)
			return;
		
		String ns = null;
		String[] values = c.getPreference("com.ibm.rcp.composite.container.namespace"); //$NON-NLS-1$
		if (values.length>0)
			ns = values[0];
		
		Map map = c.toMap();
		if (ns==null||ns!=null&&(!ns.equals(namespace))) {
			map.put("com.ibm.rcp.composite.container.namespace", namespace);//$NON-NLS-1$
		    th.modifyComponent(map, getViewId());
		}
	}

	public String getValueDelimiter() {
		if (valueDelim != null)
			return valueDelim;
		
		ComponentData cd = compData;
		
		if (cd==null) {
			TopologyHandler handler = Activator.getDefault().getTHService();
			if (handler != null) {
				cd=handler.getComponentData(viewId);
			}
		}
			
		if (cd != null) {
			String[] vals = cd.getPreference("com.ibm.rcp.delimiter.value"); //$NON-NLS-1$
			
			if (vals != null && vals.length > 0) {
				valueDelim = escape(vals[0]);
				return valueDelim;
			}
		}
		return "\u0000"; //$NON-NLS-1$
	}
	
	public String getLineDelimiter() {
		if (lineDelim != null)
			return lineDelim;
		
		ComponentData cd = compData;
		
		if (cd==null) {
			TopologyHandler handler = Activator.getDefault().getTHService();
			if (handler != null) {
				cd=handler.getComponentData(viewId);
			}
		}
			
		if (cd != null) {
			String[] vals = cd.getPreference("com.ibm.rcp.delimiter.line"); //$NON-NLS-1$
			
			if (vals != null && vals.length > 0) {
				lineDelim = escape(vals[0]);
				return lineDelim;
			}
		}
		return "\u0000\u0000"; //$NON-NLS-1$
	}
	
	// Resolves Java-style backslash escapes (including unicode and octal) in the supplied string
	private String escape(String s) {
		char[] cs = s.toCharArray();
		int j = 0;
		int l = cs.length;
		for (int i = 0; i < l; i++) {
			char c = cs[i];
			if (c == '\\') {
				c=cs[++i];
				switch (c) {
					case 'b' : c='\b'; break;
					case 'f' : c='\f'; break;
					case 'n' : c='\n'; break;
					case 'r' : c='\r'; break;
					case 't' : c='\t'; break;
					case '"': break;
					case '\'': break;
					case '\\': break;
					case 'u': {
						c = (char) (Character.digit(cs[++i], 16) << 12);
						c |= (char) (Character.digit(cs[++i], 16) << 8);
						c |= (char) (Character.digit(cs[++i], 16) << 4);
						c |= Character.digit(cs[++i], 16);
						break;
					}
					case '0': case '1': case '2': case '3': case '4': case '5': case '6': case '7': {
						c = '\0';
						int k = 0;
						do {
							c = (char) ((char) (c << 3) | cs[i] - '0');
							k++;
							i++;
						} while (i<l && k < 3 && cs[i] >= '0' && cs[i] <= '7');
						i--;
						break;
					}
					default:
						throw new IllegalArgumentException();
				}
			}
			cs[j++] = c;
		}
		return j == l ? s : new String(cs, 0, j);
		
	}
	
	/**
	 * Performs environment string substitution on the supplied value.
	 * 
	 * @param value The string to process
	 * @return the string with substitutions applied
	 */
	static public String processEnvironmentString(String value) {
		return ContainerRegistry.doStringSubstitution(value);
	}
}
