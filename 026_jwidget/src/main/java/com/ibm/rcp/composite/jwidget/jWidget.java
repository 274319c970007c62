package com.ibm.rcp.composite.jwidget;

import com.ibm.rcp.ca.utils.componentconfig.ISaveablePropertyManager;
import com.ibm.rcp.composite.container.core.AppContainer;
import com.ibm.rcp.composite.container.core.Landmark;
import com.ibm.rcp.composite.container.core.actions.Action;
import com.ibm.rcp.composite.container.core.actions.Publish;
import com.ibm.rcp.composite.container.core.actions.Receive;
import com.ibm.rcp.composite.container.core.events.LandmarkEvent;
import com.ibm.rcp.composite.container.core.internal.ContainerEvent;
import com.ibm.rcp.composite.container.core.lifecycle.LandmarkIdentifier;
import com.ibm.rcp.composite.jwidget.composites.jWidgetDefaultComposite;
import com.ibm.rcp.composite.jwidget.core.internal.JWidgetManager;
import com.ibm.rcp.composite.jwidget.core.internal.WiredPropertiesProcessor;
import com.ibm.rcp.composite.jwidget.core.internal.jWidgetPBListener;
import com.ibm.rcp.composite.jwidget.core.internal.jWidgetProperty;
import com.ibm.rcp.composite.jwidget.views.jWidgetViewPart;
import com.ibm.rcp.propertybroker.internal.property.PropertyImpl;
import com.ibm.rcp.propertybroker.property.Direction;
import com.ibm.rcp.propertybroker.property.Property;
import com.ibm.rcp.propertybroker.property.PropertyController;
import com.ibm.rcp.propertybroker.property.PropertyFactory;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.property.PropertyValueController;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;
import com.ibm.rcp.propertybroker.swt.SWTHelper;
import com.ibm.rcp.propertybroker.swt.internal.SwtPlugin;
import com.ibm.rcp.propertybroker.wire.Wire;
import com.ibm.rcp.propertybroker.wire.WireController;
import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;
import com.ibm.rcp.topologyhandler.internal.contribution.ContributionFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPart3;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PerspectiveAdapter;

/**
 * 
 * Wrapper class for jWidget based applications. This handles all 'view' level 
 * p2p framework interaction for view based jWidget applications, including 
 * dynamically created and removed events.
 *
 */
public class jWidget extends AppContainer implements IWorkbenchPart3 {
    
	/**
	 * Direction codes used in wired property entries and landmark actions.
	 */
	public static final String DIRECTION_IN = "i";
	public static final String DIRECTION_OUT = "o";
	public static final String DIRECTION_BOTH = "b";
		
	String pluginId;
	ContributionFactory cf = ContributionFactory.INSTANCE;
	String extId;
	String compDataId;
	String viewTitleToolTip = null;
	String viewTitle = null;
	Image viewTitleImage = null;
	String viewContentDescription = null;
	IWorkbenchPartSite viewSite = null;
	String viewPartName = null;
	
	jWidgetViewPart viewPart = null;
    
    
    boolean partPropertiesChanged = false;
	
	HashMap<String, jWidgetProperty> componentProperties= new HashMap<String, jWidgetProperty>();
	ArrayList<Property> vProperties = new ArrayList<Property>();
	
	private Map<String, String> partProperties = new HashMap<String, String>();
    private ListenerList partChangeListeners = new ListenerList();
	
	
	 private static final String CLASS_NAME = jWidget.class.getName();
	 private static final String LOGGER_NAME = jWidget.class.getPackage().getName();
     
     private static Logger _logger = Logger.getLogger(LOGGER_NAME);

	 private static final String $WIRED_PROPERTIES = "com.ibm.rcp.WiredProperties";
	 private static final String JWIDGET_EXTENSION = "com.ibm.rcp.composite.jWidget";
	 
	 private HashMap<String, String> modeMap = new HashMap<String, String>();
	 
     private Payload[] currentSelections = null;
	 
	 private String pageId;
	 
	 private PerspectiveAdapter pa = new PerspectiveAdapter(){
	  public void perspectiveClosed(IWorkbenchPage page, final IPerspectiveDescriptor  perspective){
	   // Only the perspective this component was created in triggers disposal. The listener then
	   // removes itself so it fires once.
	   if(perspective.getId().equals(pageId)){
	    dispose();
	    JWidgetManager._instance.remove(jWidget.this);
	    page.getWorkbenchWindow().removePerspectiveListener(this);
	   }
	  }
	 };

	
	/** Create the jWidget object. This will handle all p2p registrations 
	 * and extension registry/data processing for a jWidget component. 
	 * 
	 * @param viewPart the viewpart the composite is contained in 
	 */
	public jWidget(IViewPart viewPart)
	{
		super(viewPart);
		_logger.entering(CLASS_NAME, "<ctor>");
		
		this.viewPart = (jWidgetViewPart)viewPart;
		pluginId = viewPart.getViewSite().getPluginId();
		// Extension ids replace dots with underscores. For example, primary id "a.b.c" gives
		// "jwidget_component-a_b_c".
		extId = "jwidget_component-" + getPrimaryId().replace('.', '_'); //$NON-NLS-1$
		compDataId = "compdata_" + viewId.replace('.', '_'); //$NON-NLS-1$
	    
	    // process the 'extension definition' for this jWidget component.
	    // this contribute all events and modes to the application
		processComponentPropertyExtensions();
		
		// property broker listener for handling property broker actions
	    setPropertyBrokerListener(new jWidgetPBListener(this)); 
	    
		/** This takes all preferences and add them into the component's properties list 
		 * as an internal part property.
		 */
		setupPreferencesAsPartProperties();
		/** This takes all properties defined in the component extension registry and add them
		 * into the component's properties list as internal part properties.
		 */
		setupPropertiesAsPartProperties();
		
		IPerspectiveDescriptor pd = viewPart.getSite().getPage().getPerspective();
		// Without a perspective, pageId stays null. The perspective-close disposal then never
		// matches, and publishProperty never enables page wires.
		if(pd != null){
		 pageId = pd.getId();
		}
		
		viewPart.getSite().getPage().getWorkbenchWindow().addPerspectiveListener(pa);
		
		// Title, image, site and names are captured once here. The IWorkbenchPart getters below
		// return these copies.
		this.viewTitleToolTip = viewPart.getTitleToolTip();
		this.viewTitle = viewPart.getTitle();
		this.viewTitleImage = viewPart.getTitleImage();
		this.viewSite = viewPart.getSite();
		if (viewPart instanceof IWorkbenchPart3) {
			this.viewContentDescription = ((IWorkbenchPart3) viewPart)
					.getContentDescription();
			this.viewPartName = ((IWorkbenchPart3) viewPart).getPartName();
		}

		_logger.exiting(CLASS_NAME, "<ctor>");
	}
	
	/**
	 * The title is ignored. The identifier always builds "*", which is the landmark expression the
	 * rest of this class looks for.
	 */
	public LandmarkIdentifier createLandmarkIdentifier(String title) {
     //Build our landmark with a * expression, basically ignoring any passed in parameters

	 return new componentLandmarkIdentifier();
	}

	/**
	  * PropertyBrokerLandmark implementation
	  * @see PropertyBrokerLandmark
	  */
	 public synchronized Object getLandmarkIdentifier() {
	  return new componentLandmarkIdentifier();
	 }

	 /**
	  * PropertyBrokerLandmark
	  * @see PropertyBrokerLandmark
	  */
	 public void publish(String name, String type, LandmarkEvent event, Object data) {
	  
	 }

	 /**
	  * PropertyBrokerLandmark implementation.
	  * @see PropertyBrokerLandmark
	  */
	 public void setField(final String name, final String type,  final LandmarkEvent event, Object data) {
	  _logger.entering(CLASS_NAME, "setField", new Object[] { name, type });
	  final Display d = Display.getDefault();
	  final String p = event.getProperty();
	  if (d != null && !d.isDisposed() && p != null) {
	         // syncExec runs the update on the UI thread and blocks the caller until it finishes.
	         // Nothing is set when the display is gone or the event carries no property.
	         d.syncExec(new Runnable() {
	          public void run() {
	           // The LandmarkEvent is passed as the source so that
	           // ComponentViewPartPropertyChangeListener skips it and does not republish the
	           // value.
	           setPartPropertyInternal(event,p, name);
	          }
	         });
	  }
	  _logger.exiting(CLASS_NAME, "setField");
	 }

	  private class componentLandmarkIdentifier extends LandmarkIdentifier {

	    /**
	     * LandmarkIdentifier implementation.
	     * @see LandmarkIdentifier
	     */
	    protected String doBuildLandmark(Object event, Object displayClientObject) {
	     // "*" matches the landmark expression this class creates and searches for.
	     String id = "*";
	     return id;
	    }
	   }

	 
	/** A simple method to allow wiring from a jWidget project to a PFW project.  
	 */
	public void fireContentCompleteEvent(){

		_logger.entering(CLASS_NAME, "fireContentCompleteEvent");
		
		LandmarkEvent event = new LandmarkEvent(100);
		event.widget = null;
		event.display = Display.getDefault();
		event.data = null;

		fireEvent(event, true, null);
		
		_logger.exiting(CLASS_NAME, "fireContentCompleteEvent");
	}

	/** This will process the component extension 'event' tags and create component 
	 * events for each tag pair.
	 * 
	 */
	private void processComponentPropertyExtensions(){

		_logger.entering(CLASS_NAME, "processComponentPropertyExtensions");

		IExtensionRegistry reg = Platform.getExtensionRegistry();

		//get all the component property extensions contributed to this extension point.
		IExtensionPoint point = reg.getExtensionPoint(JWIDGET_EXTENSION);
		IExtension[] extensions = point.getExtensions();
		
		for(int i=0; i<extensions.length; i++) {

			_logger.logp(Level.FINE, CLASS_NAME, "processComponentPropertyExtensions",
					"Process Extensions -"+extensions[i].getNamespaceIdentifier());
			processExtension(extensions[i]);
		}

		/* determine if there is a landmark directly associated with the 
		 * component. if not, add one
		 */
		boolean containsLandmark = false;
		Landmark[] lms = getLandmarks();
		for(Landmark current: lms){
			if(current.getExpression().equals("*")){
				containsLandmark = true;
				break;
			}
		}
		
		// If a "*" landmark already exists, actions are added to it directly. Otherwise a "*"
		// landmark is contributed as generated plugin XML.
		if(containsLandmark){
			/* if the landmark does exist, then add each property with its 
			 * direction to the landmark's events.
			 */
			Property[] pNames = vProperties.toArray(new Property[vProperties.size()]);
			
			for(Property current: pNames){

				String dir = DIRECTION_BOTH;
				// The direction codes 41 and 42 map to "i" and "o". Anything else, including 43,
				// maps to "b".
				switch(current.getDirection()){

				case Property.IN:
					dir = DIRECTION_IN;
					break;
				case Property.OUT:
					dir = DIRECTION_OUT;
					break;
				default:
					break;
				}

				addActionToLandmark(current.getName(), (String)current.getOwnerId(), dir);
			}
		} else {
			// create the landmark tag with events for all known properties.
			StringBuffer buf = new StringBuffer();
			buf.append("<plugin>");
			
			buf.append("<extension id=\"" + extId +"\" point=\"com.ibm.rcp.composite.container.core.containmentConfiguration\">\n");

			buf.append("<view id=\"" + getPrimaryId() +"\" namespace=\""+namespace+"\"/>\n");
		
			buf.append("<landmark expression=\"*\">\n");
	
			// content complete event first
			buf.append("<event id=\"contentComplete\">\n");
			setEvents(vProperties, buf);
			buf.append("</event>");
			
			// then the data change event for all events this component 'knows' about.
			buf.append("<event id=\"dataChange\">\n");
			setEvents(vProperties, buf);
			buf.append("</event>");
			
			buf.append("</landmark>");
			
			buf.append("</extension>");
			buf.append("</plugin>");
			
			_logger.logp(Level.FINE, CLASS_NAME, "processComponentPropertyExtensions",
					buf.toString());

			cf.createExtensionFromBuffer(buf, extId, null);
		}

		_logger.exiting(CLASS_NAME, "processComponentPropertyExtensions");
	}


	private String createWiredPropertiesElement(String id, String name, String dir){

		_logger.entering(CLASS_NAME, "createWiredPropertiesElement");

		StringBuffer sb = new StringBuffer();
		// Builds one wired property entry. For example, id "sel", name "Selection" and dir "o"
		// give "[{id=sel}{dispname=Selection}{dir=o}{}]". Multiple entries are joined with "::".
		sb.append("[{id="+id+"}");
		sb.append("{dispname="+name+"}");
		sb.append("{dir="+dir+"}");
		sb.append("{}]");
		
		_logger.exiting(CLASS_NAME, "createWiredPropertiesElement");
		return sb.toString();
	}

	
    /** Process all miscellaneous component extensions. This will get two 'types'
     * of child elements - "Event" and "mode"
     * 
     * For event, a new component property will be created and added to the components
     * internal list.
     * 
     * For modes a list of the modes this component can 'switch' to will be created. 
     * 
     * @param xt the component definition extension to process.
     *  
     */
	private void processExtension(IExtension xt) {

		_logger.entering(CLASS_NAME, "processExtension");
		
		StringBuffer props = new StringBuffer();

		
		boolean activateTargetDefault = true;
		boolean recieveEventsInactive = true;
		
		if(getComponentData() != null){
			// Only the first preference value counts, and only an exact "true" enables the
			// setting. For example, "TRUE" gives false. The default is true when the preference is
			// absent or component data is null.
			if(getComponentData().getPreference("ActivateTargetPageDefault").length > 0){
				activateTargetDefault = 
					getComponentData().getPreference("ActivateTargetPageDefault")[0].equals("true");
			}
			if(getComponentData().getPreference("RecieveEventsWhileInActive").length > 0){
				recieveEventsInactive = 
					getComponentData().getPreference("RecieveEventsWhileInActive")[0].equals("true");
			}
		}

		// now get the component extensions from the data registry and process as appropriate 
		IConfigurationElement[] elems =  xt.getConfigurationElements();

		for(int i=0; i<elems.length; i++){

			if(!elems[i].getName().equals("jWidget")){
				continue;
			}
			
			// This is a substring match, so an element id "a.b" also applies to primary id
			// "a.b.c".
			if(!getPrimaryId().contains(elems[i].getAttribute("id"))){
				continue;
			} 

			IConfigurationElement[] events = elems[i].getChildren();
			for(IConfigurationElement event: events){

				// there are two known elements - event and mode

				if(event.getName().equals("Event")){
					
					if(props.length() > 0){
						props.append("::");
					}
					props.append(createWiredPropertiesElement(event.getAttribute("id"), event.getAttribute("name"),
							event.getAttribute("direction")));
					this.vProperties.add(
							createPBProperty(event.getAttribute("id"), event.getAttribute("name"), 
									event.getAttribute("direction"), 
									event.getAttribute("description"), 
									event.getAttribute("type")));

					// A later Event with the same id replaces the earlier one in
					// componentProperties, while vProperties keeps both entries.
					componentProperties.put(event.getAttribute("id"), new jWidgetProperty(event, activateTargetDefault, recieveEventsInactive));
				}

				if(event.getName().equals("mode")){
					modeMap.put(event.getAttribute("id"), event.getAttribute("name"));
				}
			}
		}

		/** Now write the property declaration to the WiredProperty preference
		 * for the component. Only add it if there are actually properties.
		 */
		if(props.length() > 0){
			setWiredProperties(props.toString());
		}
		
		_logger.exiting(CLASS_NAME, "processExtension");
	}
	
	/** This writes the wiredProperties data to the component's topology data,
	 * appended with any wired properties already present.
	 * 
	 * @param wiredProperties
	 */
	private void setWiredProperties(String wiredProperties) {
		HashMap<String, String> pref = new HashMap<String, String>();

		// The new entries come first, followed by the stored non-empty values. For example, "[A]"
		// with stored {"[B]", ""} gives "[A]::[B]".
		String wp = wiredProperties;
		for (String val : getComponentData().getPreference($WIRED_PROPERTIES)) {
			if (!val.equals("")) {
				wp = wp + "::" + val;
			}
		}
		pref.put($WIRED_PROPERTIES, wp);

		if (getComponentData() == null
				|| getComponentData().getViewId() == null) {
			// The view id is written only when the component data does not already carry one.
			pref.put("com.ibm.rcp.viewId", viewId);
		}

		SwtPlugin.getDefault().getTopologyService().modifyComponent(pref,
				compDataId);
		// The processor receives the whole componentProperties map, not only the entries passed
		// in.
		WiredPropertiesProcessor.getInstance().addWiredProperties(viewId,
				componentProperties);

	}


	private Property createPBProperty(String name, String title, String dir, 
			String desc, String type){
		PropertyController prop = PropertyFactory.createProperty();
		
		prop.setName(name);
		prop.setTitle(title);
		
		int direction;
		if(dir.equals(DIRECTION_IN)){
			direction = Property.IN;
		} else if(dir.equals(DIRECTION_OUT)){
			direction = Property.OUT;
		} else {
			direction = PropertyImpl.INOUT;
		}
		prop.setDirection(direction);
		prop.setDescription(desc);
		prop.setType(type);
		prop.setNamespace("http://www.w3.org/2001/XMLSchema");
		
		return prop;
	}

	/** Method to create a 'dynamic' event. This allows dynamically 'desinged' 
	 * applications to 'name' a wire as a specific id when 'soft' wiring 
	 * components in the PFW runtime. 
	 * 
	 * @param id the id value of the property
	 * @param name the name of the property
	 * @param owner the 'owner' component
	 * @param desc a description of the 'event'
	 * @param dir the direction of the event. 
	 */
	public void createDynamicEvent(String id, String name, 
			String owner, String desc, String dir){
		String newDirection = dir;

		// first check if this already exists.
		if (componentProperties.containsKey(id)) {
			// need to determine if 'direction' has been changed at all. If so, 
			// just remove the existing entry.

			jWidgetProperty eElem = componentProperties.get(id);
			// When the direction is the same, the call is a no-op: name, owner and description are
			// not updated.
			if (eElem.getDir().equals(dir)) {
				// just return, the event doesnt need to be updated
				return;
			} else {
				componentProperties.remove(id);
				WiredPropertiesProcessor.getInstance().removeWiredPropertyAction(
						viewId, id);

				removeActionFromEvents(id);

				// a changed direction becomes 'both'
				newDirection = "b";
			}

		}

		// build the wired property entry, written through the topology interface
		String props = createWiredPropertiesElement(id, name, newDirection);


		jWidgetProperty ev = new jWidgetProperty(id, name, newDirection, "string", desc);

		boolean activateTargetDefault = true;
		boolean recieveEventsInactive = true;

		if (getComponentData() != null) {
			if (getComponentData().getPreference("ActivateTargetPageDefault").length > 0) {
				activateTargetDefault = getComponentData()
						.getPreference("ActivateTargetPageDefault")[0].equals("true");
			}
			if (getComponentData().getPreference("RecieveEventsWhileInActive").length > 0) {
				recieveEventsInactive = getComponentData()
						.getPreference("RecieveEventsWhileInActive")[0].equals("true");
			}
		}

		ev.setActivateTargetPage(activateTargetDefault);
		ev.setReceivePropChangesWhileInactive(recieveEventsInactive);

		componentProperties.put(id, ev);

		// Only the new element is passed in. setWiredProperties appends the entries already stored
		// in the preference.
		setWiredProperties(props);

		// add the property as a part property as well
		if (!partProperties.containsKey(id)) {
			partProperties.put(id, "");
		}

		addActionToLandmark(id, owner, newDirection);

	}
	
	private void addActionToLandmark(String id, String owner, String newDirection){
		Landmark[] lmarks = getLandmarks();

		for(Landmark lm: lmarks){
			if(lm.getExpression().equals("*")){

				// add the action to each event
				ContainerEvent[] cEvents = lm.getEvents();
				for(ContainerEvent ce: cEvents){
					// "b" adds both a Receive and a Publish action. A direction other than "i",
					// "o" or "b" adds no action at all.
					if(newDirection.equals(DIRECTION_IN) ||
							newDirection.equals(DIRECTION_BOTH)){
						ce.addAction(new Receive(namespace, owner, "notApplicable", id));
					}

					if(newDirection.equals(DIRECTION_OUT) ||
							newDirection.equals(DIRECTION_BOTH)){
						ce.addAction(new Publish(namespace, owner, "notApplicable", id));
					}
				}
			}
		}
	}
	
	public void removeEvent(String id) {
		// Unknown ids are ignored. The part property and its value remain.
		if (componentProperties.containsKey(id)) {
			componentProperties.remove(id);
			WiredPropertiesProcessor.getInstance().removeWiredPropertyAction(
					viewId, id);
			removeActionFromEvents(id);
		}
	}
	
	public void removeDynamicEvent(String id) {
		if (componentProperties.containsKey(id)) {
			componentProperties.remove(id);
			WiredPropertiesProcessor.getInstance().removeWiredPropertyAction(
					viewId, id);
			removeActionFromEvents(id);
		}
	}

	private void removeActionFromEvents(String id) {
		Landmark[] lmarks = getLandmarks();

		for (Landmark lm : lmarks) {
			if (lm.getExpression().equals("*")) {
	
				// remove the matching actions from each event
				ContainerEvent[] cEvents = lm.getEvents();
	
				for (ContainerEvent ce : cEvents) {
					Action[] a = ce.getActions();
	
					for (Action newA : a) {
						// Removes every action for this property id, both Receive and Publish.
						if (newA.getProperty().equals(id)) {
							ce.removeAction(newA);
						}
					}
				}
			}
		}
	}

	private void setEvents(ArrayList<Property> allProps, StringBuffer buf){
		_logger.entering(CLASS_NAME, "setEvents");

		
		for(Property prop: allProps){
				
			if(prop.getDirection() != Property.IN &&
					prop.getDirection() != PropertyImpl.INOUT){
				if(prop.getDirection() != Property.OUT &&
						prop.getDirection() != PropertyImpl.INOUT){
					continue;
				}
				// output only properties are published
				buf.append("<publish field=\"notApplicable\" property=\""+prop.getName()+"\"/>\n");
				continue;
			}
			
			// anything that is input or both input/output is received
			buf.append("<receive field=\"notApplicable\" property=\""+prop.getName()+"\"/>\n");
			
			
		}
		
		_logger.exiting(CLASS_NAME, "setEvents");
	}
	
	public void publishProperty(String name, String type) {
		
		_logger.entering(CLASS_NAME, "publishProperty");

	 	PropertyValueController pValue = null;
        //Gets the type
        Property targetType = null;
        // The broker calls need a part. Both this return and the return after storing skip the
        // exit log.
        if (part == null) return;
        try {
         //Gets the type
         targetType = getBroker().getProperty("http://www.w3.org/2001/XMLSchema", name);
         if(targetType == null)
         {
             // A property the broker does not know is built here as an output string property. The
             // second setTitle wins, so the title is "set" + name.
             PropertyController newType = PropertyFactory.createProperty();
             newType.setDirection(Direction.OUT);
             newType.setName(name);
             newType.setNamespace("http://www.w3.org/2001/XMLSchema");
             newType.setOwnerId(this.getViewId());
             newType.setTitle(name);
             newType.setType("string");
             newType.setDescription("Sets the " + name + " property");
             newType.setTitle("set" + name);
             targetType = newType;
         }
         // The second argument is used as the property value. The part property listener passes
         // the new value here.
         pValue = PropertyFactory.createPropertyValue2(targetType, type);
         pValue.setNameSpace(getNamespace());

         	// if the property does not activate the target page, cross page 
         	// wires get disabled; 'in page' wires are enabled if 
         	// 'receive while inactive' is set.
        	boolean inactiveVisibility = true;
        	if(componentProperties.containsKey(name)){
        		jWidgetProperty event = componentProperties.get(name);
        		// Visibility is turned off only for a known component property whose
        		// activate-target-page setting is false. Unknown names keep it on.
        		if(!event.isActivateTargetPage()){
        			inactiveVisibility = false;
        		}
        	}

        	setUpCrossPageWires(inactiveVisibility);

        	String rie = getPartProperty("RecieveEventsWhileInActive");
        	// Page wires are enabled only when the part property is exactly "true" and the
        	// perspective id was known at construction.
        	if(pageId != null && rie != null && rie.equals("true")){
        		getBroker().enableWires(pageId);
        	}

        	// With no wire, the value is stored in the broker for later. With a wire, it is sent
        	// at once as a changed property.
        	if(!getBroker().isWired(targetType.getNamespace(), targetType.getName(), SWTHelper.getFullViewID(part))){
        		getBroker().storePropertyValue(getNamespace(),getViewId(), name, pValue);
        		return;
        	} else {
        		getBroker().changedProperties(new PropertyValue[] { pValue }, getViewId());
        	}
       } catch (PropertyBrokerException e) {
        _logger.logp(Level.WARNING, CLASS_NAME, "publishProperty",
        		"An exception occurred publishing property " + name, e);
       }     
      
	 _logger.exiting(CLASS_NAME, "publishProperty");
	}
	
	private void setUpCrossPageWires(boolean inactiveVisibility) throws PropertyBrokerException{

        _logger.entering(CLASS_NAME, "setCrossPageWirestoFalse");

		Wire[] allWires = getBroker().getWires();
		
		for(Wire w: allWires){
			
			// Only wires whose source is this view are touched.
			if(w.getSourceEntityId().equals(SWTHelper.getFullViewID(part))){
				// modify all cross page wires as appropriate.
				if(w.isCrossPage()){
					ComponentData cd = TopologyHandlerServiceFactory.getService().getComponentData(w.getTargetEntityId());
					// once a hidden target or source is found, the remaining
					// cross page wires are registered as not cross page as well
					String[] targetVisible = cd.getPreference("com.ibm.rcp.visible");
					if((targetVisible.length > 0 && "false".equals(targetVisible[0]))
							|| "false".equals(getPartProperty("com.ibm.rcp.visible"))){
						// The flag is a parameter, so once it turns false it stays false for every
						// later cross-page wire in this loop.
						inactiveVisibility = false;
					}
					
					// The replacement copies every field of the existing wire and changes only the
					// cross-page flag. It is then swapped in under the same owner id.
					WireController wire = getBroker().getWireFactory().createWire();
					wire.setId(w.getId().toString());
					wire.setIsCrossPage(inactiveVisibility);
					wire.setOrdinal(w.getOrdinal());
					wire.setOwnerId(w.getOwnerId());
					wire.setSourceEntityId(w.getSourceEntityId());
					wire.setSourceName(w.getSourceName());
					wire.setSourceParameters(w.getSourceParam());
					wire.setTargetEntityId(w.getTargetEntityId());
					wire.setTargetName(w.getTargetName());
					wire.setTargetParameters(w.getTargetParam());
					wire.setTitle(w.getTitle());
					wire.setType(w.getType());
					
					Wire[] newWire = new Wire[]{wire};
					Wire[] oldWire = new Wire[]{w};
					
					getBroker().unregisterWires(w.getOwnerId(), oldWire);
					getBroker().registerWires(w.getOwnerId(), newWire);
				}
				// Every wire sourced from this view is enabled, whether or not it is cross page.
				getBroker().enableWires(w.getOwnerId());
			}
		}
		
		_logger.exiting(CLASS_NAME, "setCrossPageWirestoFalse");
	}
	
	
	/** Overrides the base implementation to return the byproperties processed
	 * from the component extension data.
	 * 
	 * @return the component's properties list.
	 */
	@Override
	public String[] getProperties() {
		_logger.entering(CLASS_NAME, "getProperties");
		/** This returns the base properties followed by the
		 * properties defined for this component.
		 */
		List<String> byProperties = new ArrayList<String>();
		
		// Base properties come first, then component property keys in HashMap order. Duplicates
		// are not removed.
		for(String element: super.getProperties()){
			byProperties.add(element);
		}
	
		for(String key: componentProperties.keySet()){
			byProperties.add(key);
		}

    	_logger.exiting(CLASS_NAME, "getProperties");
		return byProperties.toArray(new String[0]);
	}

	public void dispose() {

		_logger.entering(CLASS_NAME, "dispose");

		// Teardown order: base dispose, broker listener, wired properties (reset to ""), every
		// action on "*" landmarks, contributed extensions, and then modes. componentProperties is
		// left as it is.
		super.dispose();
		
        removePropertyBrokerListener();

		// clear out the wired properties from the data plugin
		WiredPropertiesProcessor.getInstance().removeWiredPropertyActions(viewId);
		HashMap<String, String> pref = new HashMap<String, String>();	
		pref.put($WIRED_PROPERTIES, "");
		SwtPlugin.getDefault().getTopologyService().modifyComponent(pref, compDataId);
		
		// remove the actions of each landmark
		Landmark[] lmarks = getLandmarks();

		for(Landmark lm: lmarks){
			if(lm.getExpression().equals("*")){

				// remove the actions from each event
				ContainerEvent[] cEvents = lm.getEvents();
				for(ContainerEvent ce: cEvents){

					Action[] a = ce.getActions();

					// Every action on each event is removed, not only the ones added for this
					// component's properties.
					for(Action newA: a){
						// just remove them all.
						ce.removeAction(newA);
					}
				}
			}
		}
		
		
		// remove the contributed extensions
		ContributionFactory.removeExtension("com.ibm.rcp.topologyhandler", compDataId);		
		ContributionFactory.removeExtension(pluginId, extId);		

		modeMap.clear();    


		_logger.exiting(CLASS_NAME, "dispose");
	}

	public void partClosed(IWorkbenchPart arg0) {
	}

	private void setupPreferencesAsPartProperties() {
		_logger.entering(CLASS_NAME, "setupPreferencesAsPartProperties");		
		ComponentData data = getComponentData();
		
		String[] keys = data.getPreferenceKeys();
		String key, value = "";
		for(String aKey: keys){
			key = aKey;
			String[] inValues = data.getPreference(key);
			
			// if this property has more than one value, join them all with "::"
			if (inValues.length > 1) {
				for(String aValue: inValues){
					if(value != ""){
						value = value + "::";
					} 
					value = value + aValue;
				}
			} else if(inValues.length == 1){
				value = inValues[0];
			}

			setPartProperty(key, value);

			ISaveablePropertyManager manager = viewPart.getPropertyManager();
			if (manager != null) {
				manager.setProperty(key, value);
			}

			// Reset so that one key's value does not carry over to the next key.
			value = "";
		}

		_logger.exiting(CLASS_NAME, "setupPreferencesAsPartProperties");
	}
	
	private void setupPropertiesAsPartProperties(){
		_logger.entering(CLASS_NAME, "setupPropertiesAsPartProperties");
		
        try{
        	for(String key: getProperties()){
        		
				// Every property starts empty, replacing any value set from preferences for the
				// same key.
				setPartProperty(key, "");
				ISaveablePropertyManager manager = viewPart.getPropertyManager();
				if(manager != null){
					manager.setProperty(key, "");
				}
        	}
        } catch (Exception e){
			_logger.logp(Level.FINE, CLASS_NAME, "setupPropertiesAsPartProperties", 
					"An exception occurred getting properties", e);
        }
		
		// The listener is registered only after every initial part property is set, so startup
		// values from preferences and properties are never published.
		addPartPropertyListener(new ComponentViewPartPropertyChangeListener());
		_logger.exiting(CLASS_NAME, "setupPropertiesAsPartProperties");		
	}

    private class ComponentViewPartPropertyChangeListener implements IPropertyChangeListener {
		public void propertyChange(PropertyChangeEvent anEvent) {
			// Changes whose source is a LandmarkEvent came in through setField, so they are not
			// published back out; this keeps an incoming value from echoing to the broker.
			if(!(anEvent.getSource() instanceof LandmarkEvent)){
				publishProperty(anEvent.getProperty(), (String)anEvent.getNewValue());
			}
		}
	}

    public jWidgetEvent[] getEvents(){
		ArrayList<jWidgetEvent> shellTriggers = new ArrayList<jWidgetEvent>();

		// One event per component property, in HashMap order.
		for (jWidgetProperty wiredData : componentProperties.values()) {
			shellTriggers.add(wiredData.getEvent());
		}

		return shellTriggers.toArray(new jWidgetEvent[shellTriggers.size()]);
    }
    
	/**
	 * Creates the default composite for this component.
	 * @param parent
	 * @return the new default composite
	 */
	public Composite getComposite(Composite parent){
		return new jWidgetDefaultComposite(parent, this, 0);
	}
	
	public Composite getComposite(Composite parent, String mode){
		// Only the view mode (matched ignoring case) is supported. Any other mode returns null.
		if(mode.equalsIgnoreCase("com.ibm.rcp.composite.jWidget.viewMode")){
			return getComposite(parent);
		} else {
			// unsupported mode
			return null;
		}	
	}

	

	/**
	 * Fire the property changed streams 
	 * @param theSource
	 * @param theProperty
	 * @param theOldValue
	 * @param theNewValue
	 */
    private void firePartPropertyChanged(Object theSource, String theProperty,
            String theOldValue, String theNewValue) {
        // A null property name is ignored. Listeners are notified even when the old and new values
        // are equal.
        if (theProperty == null) {
            return;
        }
        PropertyChangeEvent event = new PropertyChangeEvent(theSource, theProperty, theOldValue,
                theNewValue);

        Object[] l = partChangeListeners.getListeners();
        for (Object element : l) {
            ((IPropertyChangeListener) element).propertyChange(event);
        }
    }

    /**
     * Adds a part property listener to this component. Listeners are
     * notified with a <code>PropertyChangeEvent</code>.
     * 
     * @param listener
     *            The listener to be added
     * @see #getPartProperties()
     * @see #getPartProperty(String)
     * @see #putPartProperty(String, String)
     * @see #removePartProperty(String)
     * @see #persistPartProperties()
     */
    public void addPartPropertyListener(IPropertyChangeListener listener) {
        partChangeListeners.add(listener);
    }

    /**
     * Returns immutable Map containing the live property values.
     * 
     * @return immutable Map containing the live property values.
     */
    public Map/* <String,String> */getPartProperties() {
        // This is a read-only view, so it reflects later changes to the map.
        return Collections.unmodifiableMap(partProperties);
    }

    /**
     * @return the part property or null if not found.
     * @see #getPartProperties()
     */
    public String getPartProperty(String key) {
        return partProperties.get(key);
    }
    
    /**
     * Store a property
     * @param key
     * @param value
     */
    public void putPartProperty(String key, String value) {
        ISaveablePropertyManager manager =  viewPart.getPropertyManager();
        if (manager != null) {
            manager.setProperty(key, value);
        }
        // No listener is notified here. The change is only marked for persistPartProperties.
        partProperties.put(key, value);
        partPropertiesChanged  = true;
        
    }
    
    /**
     * 
     * @param key
     */
    public void removePartProperty(String key) {
        ISaveablePropertyManager manager = viewPart.getPropertyManager();
        if (manager != null) {
            manager.deleteProperty(key);
        }
        partProperties.remove(key);
        partPropertiesChanged  = true;
        
    }
    
    public void persistPartProperties() {
        // The manager is saved only after a put or remove through this class.
        if (partPropertiesChanged) {
            ISaveablePropertyManager manager = viewPart.getPropertyManager();
            if (manager != null) {
                manager.save();
            }
        }
    }
    

    /**
     * Removes a part property listener from this component.
     * 
     * @param listener
     *            The listener to be removed
     * @see #getPartProperties()
     * @see #getPartProperty(String)
     * @see #putPartProperty(String, String)
     * @see #removePartProperty(String)
     * @see #persistPartProperties()
     */
    public void removePartPropertyListener(IPropertyChangeListener listener) {
        partChangeListeners.remove(listener);
    }
    
    /**
     * Set a KV from the outside.
     * @param key
     * @param value
     */
    public void setPartProperty(String key, String value){
        setPartPropertyInternal(this, key, value);
        jWidgetProperty prop = componentProperties.get(key);
        // For a component property, the value also replaces the current selection with a single
        // payload of that property's type.
        if(prop != null){
      	  Payload payLoad = new Payload(prop.getType(),value);
      	  setSelection(new Payload[] {payLoad});
        }
    }
    /**
     * Updates the property in the internal state and notifies the part property listeners.
     * @param theSource -- What sent it in the first place.
     * @param key - Property Key
     * @param value - Property value
     */
    private void setPartPropertyInternal(Object theSource, String key, String value) {
        String oldValue = partProperties.get(key);
        // A null value removes the key instead of storing null.
        if(value == null)
        {
         partProperties.remove(key);
        }
        else 
        {
         partProperties.put(key, value);
        }
        firePartPropertyChanged(theSource, key, oldValue, value);
    }

	
	/**
	 * Switches the composite mode for the composite. 
	 * @param mode the composite mode the composite should be rendered in.
	 */
	public void switchMode(String mode) {
		viewPart.switchMode(mode);
	}

	@Override
	public String getContentDescription() {
		return this.viewContentDescription;
	}

	@Override
	public String getPartName() {
		return this.viewPartName;
	}

	public void addPropertyListener(IPropertyListener listener) {
	}

	public void createPartControl(Composite parent) {
	}

	public IWorkbenchPartSite getSite() {
		return this.viewSite;
	}

	public String getTitle() {
		return this.viewTitle;
	}

	public Image getTitleImage() {
		return this.viewTitleImage;
	}

	public String getTitleToolTip() {
		return this.viewTitleToolTip;
	}

	public void removePropertyListener(IPropertyListener listener) {
	}

	public void setFocus() {
	}

	public Object getAdapter(Class adapter) {
		return null;
	}
    public void setSelection(Payload[] selection)
    {
     currentSelections = selection;
    }
    
    public Payload[] getSelections()
    {
     return currentSelections;
    }
	public void addMode(String id, String name) {
		modeMap.put(id, name);		
	}

	public void removeMode(String id) {
		modeMap.remove(id);
	}

	public boolean containsMode(String id) {
		return modeMap.containsKey(id);
	}
	
	public String getModeName(String id) {
		return modeMap.get(id);
	}
	
	public int getModeCount() {
		return modeMap.size();
	}
	
	public Set<String> getModes() {
		// This returns the live key set of the mode map, so it changes as modes are added or
		// removed.
		return modeMap.keySet();
	}
}
