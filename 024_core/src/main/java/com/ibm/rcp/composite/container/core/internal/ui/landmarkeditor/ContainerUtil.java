package com.ibm.rcp.composite.container.core.internal.ui.landmarkeditor;

import com.ibm.rcp.ca.utils.componentconfig.IPropertyManager;
import com.ibm.rcp.ca.utils.componentconfig.WiredProperty;
import com.ibm.rcp.composite.container.core.AppContainer;
import com.ibm.rcp.composite.container.core.internal.registry.ContainerRegistry;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.codec.binary.Base64;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.XMLMemento;
import org.w3c.dom.Element;

/**
 * Utility methods for parsing the application definition XML stored in the
 * property manager and generating it from data in Landmark Editor structures.
 */
public class ContainerUtil
{
	
    private static final Logger logger = Logger.getLogger(ContainerUtil.class.getPackage().getName());
    private static final String CLAZZ = ContainerUtil.class.getName();
    
    private AppContainer appContainer = null;
    /**
     * When non-null, it is written as the namespace of the view element each time the containment
     * extension is stored.
     */
    private String pageId;
    
    // The *_PREF names represent the keys for settings stored in the persistent PropertyManager
    // i.e. Those that exist across sessions
	public static final String PREF_APPLICATIONDEF = "com.ibm.rcp.container.applicationDefinition"; //$NON-NLS-1$
    
    private static final String TAG_EXTENSION 		= "extension"; //$NON-NLS-1$
    private static final String TAG_VIEW 			= "view"; //$NON-NLS-1$
    private static final String TAG_PLUGIN 			= "plugin"; //$NON-NLS-1$
    private static final String TAG_LANDMARK 		= "landmark"; //$NON-NLS-1$
    private static final String TAG_LANDMARKIDENTIFIER 	= "landmarkIdentifier"; //$NON-NLS-1$
    private static final String TAG_RECEIVE 		= "receive"; //$NON-NLS-1$
    private static final String TAG_PUBLISH 		= "publish"; //$NON-NLS-1$
    private static final String TAG_EVENT 			= "event"; //$NON-NLS-1$
    private static final String TAG_TARGETBUILDER 	= "targetBuilder"; //$NON-NLS-1$
    private static final String TAG_PROPERTIES		= "properties"; //$NON-NLS-1$
    private static final String TAG_PROPERTY		= "property"; //$NON-NLS-1$
    private static final String TAG_ACTIONS			= "actions"; //$NON-NLS-1$
    private static final String TAG_ACTIONREF		= "actionref"; //$NON-NLS-1$
    private static final String TAG_CONTENT			= "content"; //$NON-NLS-1$
    private static final String TAG_ACTION			= "action"; //$NON-NLS-1$
    // Tags for action related data.
    private static final String TAG_DATA = "data";
    
    private static final String ATTR_POINT 			= "point"; //$NON-NLS-1$
	private static final String ATTR_CLASS 			= "class"; //$NON-NLS-1$
	private static final String ATTR_ALLOWMULTIPLE 	= "allowMultiple"; //$NON-NLS-1$
	private static final String ATTR_NAME 			= "name"; //$NON-NLS-1$
	private static final String ATTR_ID 			= "id"; //$NON-NLS-1$
	private static final String ATTR_EXPRESSION 	= "expression";	 //$NON-NLS-1$
	private static final String ATTR_FIELD 			= "field";	 //$NON-NLS-1$
	private static final String ATTR_PROPERTY 		= "property";	 //$NON-NLS-1$
	private static final String ATTR_NAMESPACE 		= "namespace";	 //$NON-NLS-1$
	private static final String ATTR_DISPLAYNAME 	= "displayname"; //$NON-NLS-1$
	private static final String ATTR_TYPE 			= "type"; //$NON-NLS-1$
    private static final String ATTR_VALUE = "value";
	
    private static final String TRUE = "true"; //$NON-NLS-1$
    
    private static final String EXTPOINT_VIEW 		  = "org.eclipse.ui.views"; //$NON-NLS-1$
    public static final String EXTPOINT_CONTAINMENT = "com.ibm.rcp.composite.container.core.containmentConfiguration"; //$NON-NLS-1$
    // Extension point for custom actions
	public static final String EXTPOINT_CUSTOMACTION = "com.ibm.rcp.composite.container.core.actionConfiguration";
    
	/**
	 * Header stripping in exportLandmarks and setAppDefXML depends on an exact textual match with
	 * this string.
	 */
	private final static String XMLHEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"; //$NON-NLS-1$

	// This is the key for the wired properties string stored within the PropertyManager 
	// which represents the list of wired properties and their display name and type arguments
	public static final String WIREDPROPERTIES = "com.ibm.rcp.WiredProperties"; //$NON-NLS-1$

	/**
	 * Must be set with setPropertyManager before any method that reads or writes the definition or
	 * the wired properties is called.
	 */
	private IPropertyManager propMgr;

    public ContainerUtil() {
    }
    
   
    /**
     * Creates a utility bound to the application container of the given view part.
     * 
     * @param part
     * @param pageId
     */
    public ContainerUtil(IViewPart part, String pageId) {
    	logger.entering(CLAZZ, "<init>", new Object [] { part, pageId });
        this.pageId = pageId;
        if (part != null){
        	// A null part leaves appContainer null, and the container queries below then return
        	// empty results.
        	this.appContainer = ContainerRegistry._instance.getContainer(part);
        }
        logger.exiting(CLAZZ, "<init>");
    }
    
    /**
     * This method sets the current property manager.
     * 
     * @param manager
     */
    public void setPropertyManager(IPropertyManager manager) {
    	propMgr = manager;
    }
    
    /**
     * Returns the appContainer.
     * @return The appContainer.
     */
    public AppContainer getAppContainer() {
        return appContainer;
    }
    
    /**
     * Sets the appContainer.
     * @param appContainer The appContainer to set.
     */
    public void setAppContainer(AppContainer appContainer) {
        this.appContainer = appContainer;
    }
    
	/** Encode a given string as Base64 of its UTF-8 bytes
	 * 
	 * @param decodedString
	 * @return the encoded string
	 **/
	public static String encodeB64(String decodedString)
	{
		String encodedValue = null;
		
		try {
			// use UTF-8 so accented and other Unicode characters are preserved
			encodedValue = new String(org.apache.commons.codec.binary.Base64.encodeBase64(decodedString.getBytes("UTF-8")));  //$NON-NLS-1$
		} 
		catch (UnsupportedEncodingException e) {
			logger.logp(Level.SEVERE, CLAZZ, "encodeB64", e.getLocalizedMessage());  //$NON-NLS-1$
		}
				
		if (logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, CLAZZ, "encodeB64", "return: " + encodedValue, decodedString); //$NON-NLS-1$  //$NON-NLS-2$
		}
		
		return encodedValue; 
 	}
	
	/** decode a given Base64 string as UTF-8 text
	 * 
	 * @param encodedString
	 * @return the decoded string
	 **/
	public static String decodeB64(String encodedString)
	{
		String decodedValue = null;
	
		try {
			// Base64 text consists only of ASCII characters, so the platform default charset gives
			// the same bytes on any ASCII-compatible default.
			decodedValue = new String(org.apache.commons.codec.binary.Base64.decodeBase64(encodedString.getBytes()), "UTF-8"); //$NON-NLS-1$
		} 
		catch (UnsupportedEncodingException e) {
			logger.logp(Level.SEVERE, CLAZZ, "decodeB64", e.getLocalizedMessage());  //$NON-NLS-1$
		}
	
		if (logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, CLAZZ, "decodeB64", "return: " + decodedValue, encodedString); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		return decodedValue;
 	}
	
	/**
	 * Generate the persistable landmark definition
	 * 
	 * @return the landmark definition XML without its header
	 */
	public String exportLandmarks(){
		logger.entering(CLAZZ, "exportLandmarks");
		
		// Only the containment extension is exported. The view extension stays out of the exported
		// text.
		XMLMemento pluginXML = XMLMemento.createWriteRoot(TAG_PLUGIN);
		IMemento containmentXML = getExtensionXML(EXTPOINT_CONTAINMENT); 
		if (containmentXML != null) {
			pluginXML.copyChild((XMLMemento) containmentXML);
		}
		
		StringWriter writer = new StringWriter();
		try {
			pluginXML.save(writer);
		} catch (IOException e) {
			logger.logp(Level.FINE, CLAZZ, "exportLandmarks", "Error exporting landmark definition");  //$NON-NLS-1$  //$NON-NLS-2$
		}
		
		String landmarkdef = writer.getBuffer().toString();

		//strip the XML header
		if (landmarkdef.startsWith(XMLHEADER)){
			landmarkdef = landmarkdef.substring(XMLHEADER.length());
		}
		
		// The saved text carries line breaks as the character reference "&#x0A;". Each one becomes
		// the platform line separator so the exported text has real line breaks. The pattern and
		// both separators hold no regex or replacement metacharacters, so replaceAll matches and
		// inserts them literally.
		landmarkdef = landmarkdef.replaceAll("&#x0A;", System.getProperty("line.separator")).trim();
		
		logger.exiting(CLAZZ, "exportLandmarks", landmarkdef);
		
		return landmarkdef;
	}
	
	/**
	 * Stores the specified landmark definition within the propertymanager.
	 * Note: if any wiredproperties are defined within the file but are not 
	 * available according to the propertymanager, they will be added.
	 * 
	 * @param fileLocation
	 * @throws FileNotFoundException 
	 * @throws IOException 
	 * @throws WorkbenchException 
	 */
	public void importLandmarks(String fileLocation) throws FileNotFoundException, IOException, WorkbenchException {
		logger.entering(CLAZZ,"importLandmarks", fileLocation);
		IMemento containmentXML = getExtensionXML(EXTPOINT_CONTAINMENT);
		if (containmentXML == null){
			String viewId = propMgr.getProperty("com.ibm.rcp.viewId");
			logger.logp(Level.FINE, CLAZZ, "importLandmarks", NLS.bind("Containment extension not found. Landmarks not saved. ViewId = {0}", viewId)); //$NON-NLS-1$
			return;
		}

		//extract the containment extension element from the xml
		FileInputStream fis = new FileInputStream(fileLocation);
		// The file is always read as UTF-8, whatever encoding its XML declaration names.
		InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
		XMLMemento root;
		try {
			root =XMLMemento.createReadRoot(isr);
		} finally {
			isr.close();
		}
		
		// Only the first extension child of the root is taken. exportLandmarks writes a plugin
		// root with the containment extension as its child, so its output can be read back here.
		XMLMemento importedContainmentXML = (XMLMemento) root.getChild(TAG_EXTENSION);
		//was this a valid extension?
		if (importedContainmentXML == null) {
			throw new WorkbenchException("<plugin> element has no <extension> child");
		}
		
		//remember the view info from the element before we write over it
		keepOriginalXML(containmentXML, importedContainmentXML);
		//persist everything
		setContainmentExt(importedContainmentXML);
		
		createMissingWiredProperties(importedContainmentXML);	
		
		logger.exiting(CLAZZ, "importLandmarks");
	}
	
	/**
	 * Stores the landmark definition given as an extension element within the
	 * propertymanager, adding any wiredproperties that are not yet available.
	 * 
	 * @param element
	 */
	public void importLandmarks(Element element) {
		logger.entering(CLAZZ,"importLandmarks", element);
		IMemento containmentXML = getExtensionXML(EXTPOINT_CONTAINMENT);
		if (containmentXML == null){
			String viewId = propMgr.getProperty("com.ibm.rcp.viewId");
			logger.logp(Level.FINE, CLAZZ, "importLandmarks", NLS.bind("Containment extension not found. Landmarks not saved. ViewId = {0}", viewId)); //$NON-NLS-1$
			return;
		}

		XMLMemento newContainmentXML = new XMLMemento(element.getOwnerDocument(), element);
		//remember the view info from the element before we write over it
		keepOriginalXML(containmentXML, newContainmentXML);
		//persist everything
		setContainmentExt(newContainmentXML);
		
		createMissingWiredProperties(newContainmentXML);	
		
		logger.exiting(CLAZZ, "importLandmarks");
	}

	/**
	 * helper method to add any wired properties to the property manager definition
	 * if they are not already available 
	 * 
	 * @param appDefXML
	 */
	private void createMissingWiredProperties(XMLMemento appDefXML){
		logger.entering(CLAZZ, "createMissingWiredProperties", appDefXML);
		
		List availableProps = getAvailableProperties();
		//get all the wired props defined in the property manager
		String propManagerProps = propMgr.getProperty(WIREDPROPERTIES);

		IMemento propertiesElt = appDefXML.getChild(TAG_PROPERTIES);
		if (propertiesElt != null){
			//get all the wired props defined in the definition
			IMemento[] allprops = propertiesElt.getChildren(TAG_PROPERTY);
			if (allprops != null){
				// for each property defined in the containment extension
				for (int i=0; i<allprops.length; i++){
					IMemento property = allprops[i];
					String id = property.getString(ATTR_ID);
					String dname = property.getString(ATTR_DISPLAYNAME);
		            
					//convert the content into a List
					List contentTypes = null;
					IMemento[] contents = property.getChildren(TAG_CONTENT);
					if (contents != null){
						contentTypes = new ArrayList();
						for (int j=0; j<contents.length; j++){
							IMemento content = contents[j];
							String typeval = content.getString(ATTR_TYPE);
							String property1 = content.getString(ATTR_PROPERTY);
							
			                // Content elements without a type are skipped, even when they name a
			                // sub property.
			                if (typeval != null){
			                	if(property1 != null && property1.trim().length()>0){ // take the sub property if any
			                		// A content type with a sub property is stored in one string
			                		// as "type/property", e.g. "text" and "url" give "text/url".
			                		// getPropertiesXML splits it again at the first slash.
			                		typeval += "/" + property1;
			                	}
			                	contentTypes.add(typeval);
			                }	                    
						}
					}
					
					// Properties without an id are ignored and never added to the property
					// manager.
					if (id != null){
						WiredProperty wired = new WiredProperty(id, dname, contentTypes);

						//if it isn't already defined in the property manager, add it.
						if (!availableProps.contains(wired)){
							// A new pref string is appended with ";" so that
							// getAvailableProperties can split the list again. An empty or missing
							// list starts with the bare entry.
							if (propManagerProps != null && !propManagerProps.equals("")) {
								propManagerProps += ";" + wired.toPrefString();
							}
							else {
								propManagerProps = wired.toPrefString();
							}
							
							//when adding it, initialise the property itself with an empty value
							propMgr.setProperty(id, "");
						}
					}

				}
			}	
		}

		// The list is written back whenever it is non-blank, even if no property was added in this
		// call.
		if (propManagerProps != null && propManagerProps.trim().length() > 0){
			if (logger.isLoggable(Level.FINE)){ //$NON-NLS-1$
				logger.logp(Level.FINE, CLAZZ, "createMissingWiredProperties","Setting wiredproperties to " + propManagerProps);  //$NON-NLS-1$//$NON-NLS-2$
			}
			propMgr.setProperty(WIREDPROPERTIES, propManagerProps);
		}


		logger.exiting(CLAZZ, "createMissingWiredProperties");
	}

	/**
	 * Method to get the list of wired properties that are defined in the property manager. This method
	 * effectively reverses the toPrefString method of the WiredProperty class. 
	 * 
	 * @return the sorted list of available wired properties
	 */
	public List getAvailableProperties(){
		logger.entering(CLAZZ, "getAvailableProperties");

		List availableProps = new ArrayList();
		
		String wiredProps = propMgr.getProperty(WIREDPROPERTIES);

		if (wiredProps != null && wiredProps.trim().length() > 0){
			// The stored value is a ";"-separated list of WiredProperty pref strings, as built in
			// createMissingWiredProperties. Entries that are the literal "null" or do not start
			// with "[" are skipped.
			String[] wired = wiredProps.split(";");
			for (int i = 0; i < wired.length; i++) {
				if (!wired[i].equals("null") && wired[i].startsWith("[")) {
					availableProps.add(WiredProperty.fromPrefString(wired[i]));	
				}
			}
		}
		
		// Collections.sort requires WiredProperty to be Comparable, so a stored list in any order
		// gives the same sorted result.
		Collections.sort(availableProps);

		logger.exiting(CLAZZ, "getAvailableProperties", availableProps);
		return availableProps;
	}
	
	/**
	 * Reads the landmarks of the containment extension; the landmark identifier
	 * expression is written into the given buffer.
	 * 
	 * @param landmarkExpression
	 */
	public Landmark[] getLandmarks(StringBuffer landmarkExpression){
        logger.entering(CLAZZ, "getLandmarks", landmarkExpression);
		List landmarks = new ArrayList();

		
	    IMemento containmentXML = getExtensionXML(EXTPOINT_CONTAINMENT);
	    if (containmentXML != null){
	    	//Get the landmark identifier from the definition.
            IMemento landmarkIDElt = containmentXML.getChild(TAG_LANDMARKIDENTIFIER);
            // The buffer is cleared only when a containment extension exists. Without one it keeps
            // whatever the caller put in it.
            landmarkExpression.setLength(0);
            if (landmarkIDElt != null){
            	String lidnt = landmarkIDElt.getString(ATTR_EXPRESSION);
	            if (lidnt != null){
	            	landmarkExpression.append(lidnt);          

	            } else {
                    logger.logp(Level.FINER, CLAZZ, "getLandmarks", "No landmark identifier expression defined."); //$NON-NLS-1$ //$NON-NLS-2$
	            }
            } else {
                logger.logp(Level.FINER, CLAZZ, "getLandmarks", "No landmark identifier tag found"); //$NON-NLS-1$ //$NON-NLS-2$
	        }
	            
            //Iterate over all the landmark elements.
            IMemento[] landmarkElts = containmentXML.getChildren(TAG_LANDMARK);
            for (int i = 0; i < landmarkElts.length; i++){
	            IMemento landmarkXML = landmarkElts[i];
	            String expr = landmarkXML.getString(ATTR_EXPRESSION);
	            
	            //Iterate over all the landmark's events.
	            List events = new ArrayList();
	            IMemento[] eventElts = landmarkXML.getChildren(TAG_EVENT);
	            if (eventElts != null && eventElts.length > 0){
	                for (int j=0; j<eventElts.length; j++){
	                    IMemento event = eventElts[j];
	                    String id = event.getString(ATTR_ID);
	                    
	                    //Get all the operations for this event.
	                    List operations = new ArrayList();
	                    // getOperationsForEvent returns all receive operations, then all publish
	                    // operations, then all actionrefs, whatever their order in the XML.
	                    // Writing the event back groups them the same way.
	                    operations.addAll(getOperationsForEvent(event));
	                    
	                    Operation[] ops_arr = (Operation[])operations.toArray(new Operation[operations.size()]);
	                    events.add(LandmarkFactory.createEvent(id, ops_arr));
	                }
	            }
	            
	            Event[] event_arr = (Event[])events.toArray(new Event[events.size()]);
	            landmarks.add(LandmarkFactory.createLandmark(expr, event_arr));
	    	}
	    } else {
            logger.logp(Level.FINE, CLAZZ, "getLandmarks", "No containment extension found."); //$NON-NLS-1$ //$NON-NLS-2$
    	}
	    
		Landmark[] lm_arr = (Landmark[])landmarks.toArray(new Landmark[landmarks.size()]);

        logger.exiting(CLAZZ, "getLandmarks", lm_arr); //$NON-NLS-1$
		return lm_arr;
	}
    
    /**
     * Reads the receive, publish and actionref operations of an event element.
     * 
     * @param memento
     * @return the list of operations
     */
    private List getOperationsForEvent(IMemento memento) {
    	logger.entering(CLAZZ, "getOperations", memento);

        List operations = new ArrayList();

        IMemento[] receiveops = memento.getChildren(TAG_RECEIVE);
        for (int i=0; i<receiveops.length; i++){
            IMemento operation =receiveops[i];
           	
            operations.add(LandmarkFactory.createOperation(TAG_RECEIVE, operation.getString(ATTR_PROPERTY), operation.getString(ATTR_FIELD)));
        }

        IMemento[] publishops = memento.getChildren(TAG_PUBLISH);
        for (int i=0; i<publishops.length; i++){
            IMemento operation =publishops[i];
                       
            operations.add(LandmarkFactory.createOperation(TAG_PUBLISH, operation.getString(ATTR_PROPERTY), operation.getString(ATTR_FIELD)));
        }
        
        IMemento[] actionrefops = memento.getChildren(TAG_ACTIONREF);
        for (int i = 0; i < actionrefops.length; i++) {
            IMemento operation = actionrefops[i];
            // create a new operation.
            Operation op = LandmarkFactory.createOperation(
                    operation.getString(ATTR_ID), operation
                            .getString(ATTR_PROPERTY), operation
                            .getString(ATTR_FIELD));
            // Read data tags, set data, and operation.
            IMemento[] datatags = operation.getChildren(TAG_DATA);
            for (int j = 0; j < datatags.length; j++) {
                op.setData(datatags[j].getString(ATTR_NAME), datatags[j]
                        .getString(ATTR_VALUE));
            }
            // add the operation.
            operations.add(op);
        }
        
        logger.exiting(CLAZZ, "getOperations", operations);
        return operations;
    }

	
    /**
     * Writes the given landmarks into the containment extension.
     * 
     * @param landmarks
     * @param validatedXPath
     * @param targetBuilder
     */
    public void setLandmarks(Landmark[] landmarks, String validatedXPath, String targetBuilder)
    {
        logger.entering(CLAZZ, "setLandmarks", new Object[]{landmarks, validatedXPath, targetBuilder});
        
        IMemento oldContainmentExt = getExtensionXML(EXTPOINT_CONTAINMENT);
        if (oldContainmentExt == null){
        	String viewId = propMgr.getProperty("com.ibm.rcp.viewId");
            logger.logp(Level.FINE, CLAZZ, "setLandmarks", NLS.bind("Containment extension not found. Landmarks not saved. ViewId = {0}", viewId)); //$NON-NLS-1$
            return;
        }
        
        // keepOriginalXML runs before the new children are added. The copied view, targetBuilder
        // and actions elements therefore come first, followed by a targetBuilder given here when
        // none was copied, the landmark identifier, the landmarks and the properties. A given
        // targetBuilder replaces the expression of a copied one.
        XMLMemento containmentExt = XMLMemento.createWriteRoot(TAG_EXTENSION);
        keepOriginalXML(oldContainmentExt, containmentExt);
        
        // A null targetBuilder adds no element of its own, but one copied from the old extension
        // is still kept.
        if (targetBuilder != null) {
	        IMemento targetBuilderXML = containmentExt.getChild(TAG_TARGETBUILDER);
	        if (targetBuilderXML == null) {
	        	targetBuilderXML = containmentExt.createChild(TAG_TARGETBUILDER);
	        }
	        targetBuilderXML.putString(ATTR_EXPRESSION, targetBuilder);
        }
        
        IMemento landmarkExpressionXML = containmentExt.createChild(TAG_LANDMARKIDENTIFIER);
        landmarkExpressionXML.putString(ATTR_EXPRESSION, validatedXPath);
                
        for (int i=0; i<landmarks.length; i++){
            Landmark landmark = landmarks[i];

            IMemento landmarkXML = containmentExt.createChild(TAG_LANDMARK);
            landmarkXML.putString(ATTR_EXPRESSION, landmark.getExpression());
            Event[] events = landmark.getEvents();
            for (int j=0; j<events.length; j++){
                Event event = events[j];
                IMemento eventXML = landmarkXML.createChild(TAG_EVENT);
                eventXML.putString(ATTR_ID, event.getId());
                
                Operation[] operations = event.getOperations();
                writeOperationsToEventXML(operations, eventXML);
            }                   
        }

        // The properties element is regenerated only from properties that operations reference. A
        // property no longer used by any landmark leaves the definition, though its entry under
        // WIREDPROPERTIES stays.
        IMemento propertiesXML = getPropertiesXML(landmarks);
        containmentExt.copyChild(propertiesXML);
        
        
        setContainmentExt(containmentExt);

        logger.exiting(CLAZZ, "setLandmarks");
    }
   
    /**
     * Writes the given landmarks into the containment extension without a target builder.
     * 
     * @param landmarks
     * @param validatedXPath
     */
    public void setLandmarks(Landmark[] landmarks, String validatedXPath)
    {
    	logger.entering(CLAZZ, "setLandmarks", new Object[]{landmarks, validatedXPath});
    	// The cast selects the three-argument overload with a null target builder.
    	setLandmarks(landmarks, validatedXPath, (String)null);
    	logger.exiting(CLAZZ, "setLandmarks");
    }
    
    
    /**
     * This method can be used to ensure that the oldXML will not get overwritten
     * during the execution of the calling method. It does this by storing
     * such information as its view and plugin id's into the newXML provided.
     * 
     * @param oldXML
     * @param newXML
     */
    private void keepOriginalXML(IMemento oldXML, XMLMemento newXML) {
    	// Only the point, the extension id, the view id, the page namespace, and the old
    	// targetBuilder and actions elements are carried over. Landmarks and properties in newXML
    	// are kept as they are.
    	newXML.putString(ATTR_POINT, EXTPOINT_CONTAINMENT);
        
        String oldid = oldXML.getString(ATTR_ID);
        //copy the ID from the current xml
        newXML.putString( ATTR_ID, oldid); 
        
    	//copy the view xml
    	IMemento oldViewXML = oldXML.getChild(TAG_VIEW);
    	IMemento newViewXML = newXML.getChild(TAG_VIEW);        	
    	if (newViewXML == null){
    		//add a view element if it didn't already exist in the new xml
    		newXML.copyChild(oldViewXML);
    	} else {
            // set the existing view id to that of the old.
            newXML.getChild(TAG_VIEW).putString(ATTR_ID, oldViewXML.getString(ATTR_ID));
    	}
    	if (pageId != null){
    		newXML.getChild(TAG_VIEW).putString(ATTR_NAMESPACE, pageId);        		
    	}
    	
    	IMemento oldTargetBuilderXML = oldXML.getChild(TAG_TARGETBUILDER);
    	if (oldTargetBuilderXML != null){
    		newXML.copyChild(oldTargetBuilderXML);       	    
    	}
    	
    	IMemento oldActionsXML = oldXML.getChild(TAG_ACTIONS);
        if (oldActionsXML != null) {
            newXML.copyChild(oldActionsXML);
        }
    }
    
    /**
     * extract the properties from the currently defined landmarks and add to
     * the containment extension
     * 
     * @param landmarks
     */
    private IMemento getPropertiesXML(Landmark[] landmarks){
    	logger.entering(CLAZZ, "getPropertiesXML", landmarks);
    	
    	List availableProps = getAvailableProperties();
    	List processed = new ArrayList();

        //iterate over each landmark event operation to merge all the properties that the user
        // selected
        for (int i=0; i<landmarks.length; i++){
            Landmark landmark = landmarks[i];
        	
            // Construct property list
            Event[] events = landmark.getEvents();
            for (int j=0; j<events.length; j++){
                Event event = events[j];
                Operation[] operations = event.getOperations();
                for (int k=0; k<operations.length; k++){
                    Operation operation = operations[k];
                    String prop = operation.getProperty();

                    WiredProperty wired = new WiredProperty(prop,prop,null);

                    // The probe carries the id as both id and display name and has no content
                    // types. When it matches an entry from the property manager, that stored entry
                    // with its real display name and content types is written instead. Otherwise
                    // the property is written with its id as display name and no content elements.
                    int idx = availableProps.indexOf(wired);
                    if (idx != -1){
                    	//if it's on both the event and the properties definition,
                    	//ensure that we reference the properties definition (that is with its display name)
                    	wired = (WiredProperty) availableProps.get(idx);
                    }
                    //if it isn't already added then add it.
                    if (!processed.contains(wired)){
                    	processed.add(wired);
                    }
                }                   
            }
        }

        //generate the xml from each
        XMLMemento properties = XMLMemento.createWriteRoot(TAG_PROPERTIES);
        Iterator walk = processed.iterator();
        while (walk.hasNext()) {
			WiredProperty wp = (WiredProperty) walk.next();
			IMemento prop = properties.createChild(TAG_PROPERTY);
			prop.putString(ATTR_ID, wp.getId());
			
			String displayName = wp.getDisplayName();
			List contentTypes = wp.getContentTypes();
			
            prop.putString(ATTR_DISPLAYNAME, displayName);

			if (contentTypes != null){
				Iterator x = contentTypes.iterator();
				while (x.hasNext()) {
					String typeval = (String) x.next();
					IMemento content = prop.createChild(TAG_CONTENT);

					// This reverses the "type/property" joining in createMissingWiredProperties by
					// splitting at the first slash: "text/url" is written back as type "text" and
					// property "url". A type that itself holds a slash, such as "a/b" with no sub
					// property, comes back as type "a" and property "b".
					int idx = typeval.indexOf("/");
					if (typeval != null && idx != -1) {
						content.putString(ATTR_PROPERTY, typeval.substring(typeval.indexOf("/")+1));
						typeval = typeval.substring(0, typeval.indexOf("/"));
					}
					content.putString(ATTR_TYPE, typeval);
				}
			}
		}

        logger.exiting(CLAZZ, "getPropertiesXML", properties);
		return properties;
    }
    
    /**
     * @param operations
     * @param parent
     */
    private void writeOperationsToEventXML(Operation[] operations, IMemento parent){
    	logger.entering(CLAZZ, "writeOperationsToEventXML", new Object[]{operations, parent});
        for (int i=0; i<operations.length; i++){
            Operation operation = operations[i];
            
            // We allow custom action to be defined, so a type
            // different to that we use
            String type = operation.getType();
            String tag;
            // The type string decides the tag, mirroring getOperationsForEvent: "publish" and
            // "receive" map to their own tags, and any other type is written as an actionref whose
            // id is that type. An action whose id is "publish" or "receive" is therefore written
            // back as that plain operation, without its data tags.
            if (type.equals("publish")) {
                tag = TAG_PUBLISH;
            } else if (type.equals("receive")) {
                tag = TAG_RECEIVE;
            } else {
                tag = TAG_ACTIONREF;
            }
            
            if (tag.trim().length() > 0) {
                IMemento operationXML = parent.createChild(tag);
                // If we have a custom action then set its id.
                if (TAG_ACTIONREF.equals(tag)) {
                    // For an actionref the operation type is stored as the id.
                    // getOperationsForEvent reads that id back as the type.
                    operationXML.putString(ATTR_ID, operation.getType());
                }
                operationXML.putString(ATTR_PROPERTY, operation.getProperty());
                operationXML.putString(ATTR_FIELD, operation.getField());
                
                // If we have an action then save also the data
                // tags.
                if (TAG_ACTIONREF.equals(tag)) {
                    List keys = new ArrayList(operation.getDataField()
                            .keySet());
                    // Sort keys so the generated xml is the same every time.
                    Collections.sort(keys);

                    Iterator iter = keys.iterator();
                    while (iter.hasNext()) {
                        String key = (String) iter.next();
                        IMemento dataXML = operationXML.createChild(TAG_DATA);
                        dataXML.putString(ATTR_NAME, key);
                        dataXML.putString(ATTR_VALUE, operation.getData(key));
                    }
                }
            }
        }  
        logger.exiting(CLAZZ, "writeOperationsToEventXML");
    }
    
    
    /**
     * Reads and decodes the application definition stored in the property manager.
     * 
     * @return the application definition, or null if absent or unparsable
     */
    private IMemento getAppDefXML(){
    	logger.entering(CLAZZ, "getAppDefXML");
    	
    	String appdef = propMgr.getProperty(PREF_APPLICATIONDEF);
        if (appdef != null && appdef.length() > 0){
            String appDefString = decodeB64(appdef);

            StringReader reader = new StringReader(appDefString);
			try {
				XMLMemento appdefXML = XMLMemento.createReadRoot(reader);
		    	
		    	logger.exiting(CLAZZ, "getAppDefXML", appdefXML);
				return appdefXML;
			} catch (WorkbenchException e) {
	            // A definition that fails to parse is treated like a missing one, so callers
	            // behave as if no containment extension exists.
	            logger.logp(Level.FINE, CLAZZ, "getAppDefXML", "Error parsing application definition XML");
			}
        }
    	logger.exiting(CLAZZ, "getAppDefXML", null);
    	return null;
    }

    /**
     * Encodes the application definition and stores it in the property manager.
     * 
     * @param appdefXML
     */
    private void setAppDefXML(XMLMemento appdefXML){
    	logger.entering(CLAZZ, "setAppDefXML", appdefXML);

        StringWriter writer = new StringWriter();
		try {
			appdefXML.save(writer);
		} catch (IOException e) {
            logger.logp(Level.FINE, CLAZZ, "setAppDefXML", "Error encoding application definition");  //$NON-NLS-1$  //$NON-NLS-2$
		}
        
        String appdef = writer.getBuffer().toString();
        
        //strip off the header
        if (appdef.startsWith(XMLHEADER)){
        	appdef = appdef.substring(XMLHEADER.length());
        }
               
        // The stored form is Base64 of the UTF-8 bytes of the trimmed XML without its header.
        // getAppDefXML reverses this with decodeB64 before parsing.
        appdef = encodeB64(appdef.trim());
        propMgr.setProperty(PREF_APPLICATIONDEF, appdef);

        logger.exiting(CLAZZ, "setAppDefXML");
    }
    
    private IMemento getExtensionXML(String extensionPoint){
    	logger.entering(CLAZZ, "getExtenstionXML", extensionPoint);
    	
    	// The definition is decoded and parsed again on every call. The memento returned is a new
    	// object each time, so edits to it change nothing stored until it is passed to
    	// setContainmentExt or setViewExtension.
    	IMemento appdefXML = getAppDefXML();
    	if (appdefXML != null) {
        	IMemento[] plugins = appdefXML.getChildren(TAG_EXTENSION);
        	for (int i=0; i<plugins.length; i++){
        		IMemento plugin = plugins[i];
        		// The first extension whose point attribute matches is returned, and any later
        		// ones are ignored.
        		if (plugin.getString(ATTR_POINT).equals(extensionPoint)){

    		    	logger.exiting(CLAZZ, "getExtenstionXML", plugin);
        			return plugin;
        		}
        	}
        }	
    	
    	logger.exiting(CLAZZ, "getExtenstionXML", null);
    	return null;
    }
        
    /**
     * Creates a view extension for a child view using the class of the container view.
     * 
     * @param containerId
     * @param childViewId
     * @param name
     */
    public void createViewExtension(String containerId, String childViewId, String name){
    	logger.entering(CLAZZ, "createViewExtension", new Object[]{containerId, childViewId});
    	
    	IConfigurationElement viewElt = getViewConfigurationElement(containerId);
    	String clazz = viewElt.getAttribute(ATTR_CLASS);

    	XMLMemento viewExt = XMLMemento.createWriteRoot(TAG_EXTENSION);
    	viewExt.putString(ATTR_POINT, EXTPOINT_VIEW);
    	IMemento viewXML = viewExt.createChild(TAG_VIEW);
    	viewXML.putString(ATTR_CLASS, clazz);
    	viewXML.putString(ATTR_ID, childViewId);
    	// The child view uses the container view's class. allowMultiple set to true lets several
    	// instances of the view be open at once.
    	viewXML.putString(ATTR_ALLOWMULTIPLE, TRUE);
    	viewXML.putString(ATTR_NAME, name);
    	setViewExtension(viewExt);

    	logger.exiting(CLAZZ, "createViewExtension");	    		    	
    }

    /**
     * Creates and stores a new containment extension.
     * 
     * @param appID
     * @param viewID
     * @param targetBuilder
     */
    public void createContainmentExtension(String appID, String viewID, String targetBuilder){
    	logger.entering(CLAZZ, "createContainmentExtension", new Object[]{appID, viewID, targetBuilder});

    	XMLMemento containmentExt = XMLMemento.createWriteRoot(TAG_EXTENSION);
    	containmentExt.putString(ATTR_POINT, EXTPOINT_CONTAINMENT);
    	containmentExt.putString(ATTR_ID, appID);
 
    	IMemento viewXML = containmentExt.createChild(TAG_VIEW);
    	viewXML.putString(ATTR_ID, viewID);
    	
    	// Without a target builder the extension holds only its view element until landmarks are
    	// set.
    	if (targetBuilder != null) {
	    	IMemento targetBuilderXML = containmentExt.createChild(TAG_TARGETBUILDER);
	    	targetBuilderXML.putString(ATTR_EXPRESSION, targetBuilder);
    	}
    	
    	setContainmentExt(containmentExt);

    	logger.exiting(CLAZZ, "createContainmentExtension");	    		    	
    }
    
    /**
     * Stores the view extension, keeping the existing containment extension.
     * 
     * @param viewExt
     */
    private void setViewExtension(IMemento viewExt){
    	logger.entering(CLAZZ, "setViewExtension", viewExt);
    	
        // The new view extension replaces the old one, and the existing containment extension is
        // carried over after it. As in setContainmentExt, no other extension survives.
        XMLMemento appdef = XMLMemento.createWriteRoot(TAG_PLUGIN);
    	appdef.copyChild(viewExt);

    	IMemento oldContainmentExt = getExtensionXML(EXTPOINT_CONTAINMENT); 
    	if (oldContainmentExt != null){
    		appdef.copyChild(oldContainmentExt);
    	}
    	
    	setAppDefXML(appdef);
    	
    	logger.exiting(CLAZZ, "setViewExtension");
    }    
    
    /**
     * Stores the containment extension, keeping the existing view extension.
     * 
     * @param containmentExt
     */
    private void setContainmentExt(IMemento containmentExt){
    	logger.entering(CLAZZ, "setContainmentExt", containmentExt);
    	
        // The stored definition is rebuilt from only the view extension and this containment
        // extension, in that order. Any other extension in the old definition is dropped.
        XMLMemento appdef = XMLMemento.createWriteRoot(TAG_PLUGIN);

    	IMemento oldViewExt = getExtensionXML(EXTPOINT_VIEW); 
    	if (oldViewExt != null){
    		appdef.copyChild(oldViewExt);
    	}

    	appdef.copyChild(containmentExt);
    	
    	setAppDefXML(appdef);
    	
    	logger.exiting(CLAZZ, "setContainmentExt");
    }    
    
    /**
     * Finds the registered view configuration element with the given id.
     * 
     * @param id
     * @return the view element, or null if not found
     */
    private IConfigurationElement getViewConfigurationElement(String id){
    	logger.entering(CLAZZ, "getViewConfigurationElement", id);
    	
	    IExtensionRegistry registry = null;
		
		registry = Platform.getExtensionRegistry();

		if (registry != null){
			IExtensionPoint extpt = registry.getExtensionPoint(EXTPOINT_VIEW);
			if (extpt != null){
				IExtension[] extensions = extpt.getExtensions();
				for (int i=0; i<extensions.length; i++){
					
					IConfigurationElement[] elements = extensions[i].getConfigurationElements();
					for (int j=0; j<elements.length; j++){
						IConfigurationElement element = elements[j];
						
						// Only elements named "view" are compared, and the first one whose id
						// matches is returned.
						if (element.getName().equals(TAG_VIEW) && element.getAttribute(ATTR_ID).equals(id)){

					    	logger.exiting(CLAZZ, "getViewConfigurationElement", element);
							return element;
						}
					}
				}
			}
		}
     	
  	    logger.exiting(CLAZZ, "getViewConfigurationElement", null);
		return null;
    }
    
    public Map getAvailableLandmarkIdentifiers(){
    	logger.entering(CLAZZ, "getAvailableLandmarkIdentifiers");
    	
    	// Request available landmark identifiers from the container
        Map availableLandmarkIdentifiers = new HashMap();
    	// With no container, or if the call throws any exception, an empty map is returned. The
    	// exception is logged at FINE and not passed on.
    	if (null != appContainer) {
            try {
            	availableLandmarkIdentifiers = appContainer.getAvailableLandmarkIdentifiers();
            } catch (Exception e)    {
            	logger.logp(Level.FINE, CLAZZ, "getAvailableLandmarkIdentifiers", NLS.bind("An error occurred while calling application container method {0}", "getAvailableLandmarkIdentifiers"), e);
            }
        }
    	
    	logger.exiting(CLAZZ, "getAvailableLandmarkIdentifiers", availableLandmarkIdentifiers);
        return(availableLandmarkIdentifiers);
    }

    public Map getAvailableEvents(){
    	logger.entering(CLAZZ, "getAvailableEvents");
    	
    	// Request available events from the container
        Map availableEvents = new HashMap();
    	// With no container, or if the call throws any exception, an empty map is returned. The
    	// exception is logged at FINE and not passed on.
    	if (null != appContainer) {
            try {
            	availableEvents = appContainer.getAvailableEvents();
            } catch (Exception e)    {
            	logger.logp(Level.FINE, CLAZZ, "getAvailableEvents", NLS.bind("An error occurred while calling application container method {0}", "getAvailableEvents"), e);
            }
        }
    	
    	logger.exiting(CLAZZ, "getAvailableEvents", availableEvents);
        return(availableEvents);
    }
    
    /**
     * @param availableEvent
     */
    public List getSuggestedLandmarks(String availableEvent){
    	logger.entering(CLAZZ, "getSuggestedLandmarks", availableEvent);
    	
    	// Request suggested landmark argument for an event provided by the user
        List suggestedLandmarks = new ArrayList();
    	// With no container, or if the call throws any exception, an empty list is returned. The
    	// exception is logged at FINE and not passed on.
    	if (null != appContainer) {
            try {
            	suggestedLandmarks = appContainer.getSuggestedLandmarks(availableEvent);
            } catch (Exception e)    {
            	logger.logp(Level.FINE, CLAZZ, "getSuggestedLandmarks", NLS.bind("An error occurred while calling application container method {0}", "getSuggestedLandmarks"), e);
            }
        }
    	
    	logger.exiting(CLAZZ, "getSuggestedLandmarks", suggestedLandmarks);
        return(suggestedLandmarks);
    }

    /**
     * @param landmark
     * @param event
     */
    public List getSuggestedFields(String landmark, String event){
    	logger.entering(CLAZZ, "getSuggestedFields", new Object[]{landmark, event});

    	// Request suggested field arguments for an event and landmark provided by the user
        List suggestedFields = new ArrayList();
    	// With no container, or if the call throws any exception, an empty list is returned. The
    	// exception is logged at FINE and not passed on.
    	if (null != appContainer) {
            try {
            	suggestedFields = appContainer.getSuggestedFields(landmark, event);
            } catch (Exception e)    {
            	logger.logp(Level.FINE, CLAZZ, "getSuggestedFields", NLS.bind("An error occurred while calling application container method {0}", "getSuggestedFields"), e);
            }
        }
    	
    	logger.exiting(CLAZZ, "getSuggestedFields", suggestedFields);
        return(suggestedFields);
    }
    
    
    public Map getSuggestedActions(){
    	logger.entering(CLAZZ, "getSuggestedActions");

    	// Request suggested actions from the container
        Map sugActions = new HashMap();
    	// With no container, or if the call throws any exception, an empty map is returned. The
    	// exception is logged at FINE and not passed on.
    	if (null != appContainer) {
            try {
            	sugActions = appContainer.getSuggestedActions();
            } catch (Exception e)    {
            	logger.logp(Level.FINE, CLAZZ, "getSuggestedActions", NLS.bind("An error occurred while calling application container method {0}", "getSuggestedActions"), e);
            }
        }
    	
    	logger.exiting(CLAZZ, "getSuggestedActions", sugActions);
        return(sugActions);
    }
    
    public Map getCustomActions() {
        // Always a new empty map. No custom actions are looked up here.
        return new HashMap();
    }
}
