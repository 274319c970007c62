package com.ibm.rcp.composite.jwidget.core.internal;

import com.ibm.rcp.composite.jwidget.jWidget;
import com.ibm.rcp.composite.jwidget.views.jWidgetViewPart;
import com.ibm.rcp.topologyhandler.internal.contribution.ContributionFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Bundle;

/**
 * The JWidgetRegistry is a singleton class that processes contributions to the com.ibm.rcp.composite.jWidget extension point.
 * For each jWidget contribution it registers an extension for com.ibm.rcp.composite.container.core.containmentConfiguration, com.ibm.rcp.aaf.paletteEntries,
 * com.ibm.rcp.ca.utils.properties and configures a new View for the jWidget.
 * 
 * This class will also verify whether the AAF Palette Entry already exists before adding extension to the platform.
 * 
 * This class is a registry change listener and will load the properties of the jWidget when added to the platform.
 */
public class JWidgetRegistry implements IRegistryChangeListener {
	
	private final static String PKG_NAME = JWidgetRegistry.class.getPackage().getName();
	private final static String CLASS_NAME = JWidgetRegistry.class.getName();
    private final static Logger _logger = Logger.getLogger (PKG_NAME);
    private final static String JWIDGET_VIEW_CLASS = "com.ibm.rcp.composite.jwidget.views.jWidgetViewPart";

    /**
     * The singleton instance.
     */
    public static final JWidgetRegistry _instance = new JWidgetRegistry ();

	/**
	 * Every generated extension goes through createExtensionFromBuffer. Each buffer holds a
	 * complete <plugin> document.
	 */
	private ContributionFactory cf = ContributionFactory.INSTANCE;

    /**
     * Private constructor.
     */
    private JWidgetRegistry () {
    }

    /**
     * Gets the ID of a jWidget configuration element extension.
     * @param extension The extension to parse
     * @return The id of the jWidget element or null if no jWidget element exists.
     */
    private String findJWidgetId(IExtension extension) {
        // Only the first element named jWidget is used; any later ones in the same extension are
        // ignored.
        IConfigurationElement[] configElements = extension.getConfigurationElements();
        for (int j = 0; j < configElements.length; j++){
            if (configElements[j].getName().equals("jWidget")) {
                return configElements[j].getAttribute("id");
            }
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.IRegistryChangeListener#registryChanged(org.eclipse.core.runtime.IRegistryChangeEvent)
     */
    public void registryChanged(IRegistryChangeEvent event) {

        // Only deltas for extension points in the namespace of com.ibm.rcp.composite.jWidget are considered.
        IExtensionDelta[] deltas = event.getExtensionDeltas("com.ibm.rcp.composite");

        String jWidgetId = null;

        //process any added jWidget
        for (int i = 0; i < deltas.length; i++) {
            // Removed contributions are ignored. The view, palette entry and properties created
            // for them stay registered.
            if (deltas[i].getKind() == IExtensionDelta.REMOVED) {
                continue;
            }

            if (deltas[i].getKind() == IExtensionDelta.ADDED) {
                jWidgetId = findJWidgetId (deltas[i].getExtension());
                if (jWidgetId != null){
                    processWidget (jWidgetId);
                }
            }
        }
    }
    
    /**
     * Used to check whether an extension has been registered.  If the palette entry has been registered
     * don't re-add it to the platform.
     * @param jWidgetId The id of the jWidget to check whether an AAF Palette Entry exists for.
     * @return Returns true if the AAF Palette Entry has already been registered.
     */
    private boolean isRegistered (String jWidgetId)
    {
    	// All palette entries are checked; the result is true if any id matches. jWidgetId must
    	// not be null.
    	boolean test = false;

    	IExtensionPoint exp = RegistryFactory.getRegistry().getExtensionPoint (
                "com.ibm.rcp.aaf.paletteEntries");

    	// If it is null just return
    	if (exp == null){
    		// If the palette extension point is absent, every widget is treated as unregistered.
    		return test;
    	}

    	// Loop through and check ids
        IConfigurationElement[] elements  = exp.getConfigurationElements ();
        for (IConfigurationElement element : elements)
        {
            String id = element.getAttribute("id");
            if (jWidgetId.equals(id)){
            	test = true;
            }
        }

        return test;
    }

    /**
     * Process a jWidget contribution to the com.ibm.rcp.composite.jWidget extension point.
     * @param jWidgetId the extension point id of the jWidget
     */
    private void processWidget(String jWidgetId) {

    	_logger.entering(CLASS_NAME, "processWidget", new Object[] {jWidgetId});

    	// createPaletteEntry uses the jWidget id as the palette entry id. This check therefore
    	// stops a widget from being processed twice.
    	if (isRegistered(jWidgetId)){
    		return;
    	}

        IConfigurationElement factoryConfig = null;
        IExtensionRegistry registry = RegistryFactory.getRegistry();
        
        IExtensionPoint point = registry.getExtensionPoint("com.ibm.rcp.composite.jWidget");
        // Requires the com.ibm.rcp.composite.jWidget extension point to be defined.
        IConfigurationElement[] elements = point.getConfigurationElements();

        for (int i = 0; i < elements.length; i++){
            // Matches on the id attribute whatever the element name is; the first match wins.
            if (jWidgetId.equals(elements[i].getAttribute("id"))) {
            	factoryConfig = elements[i];
                break;
            }
        }

        if(factoryConfig == null){
        	_logger.log(Level.FINEST, "Unable to find the JWidget element with id = " + jWidgetId);
        	return;
        }

        String name = factoryConfig.getAttribute("name");
        String description = factoryConfig.getAttribute("description");
        String className = factoryConfig.getAttribute("class");
        String category = factoryConfig.getAttribute("category");
        String icon = factoryConfig.getAttribute("icon");
        String type = factoryConfig.getAttribute("type");
        String defaultMode = factoryConfig.getAttribute("defaultModeId");
       
        String modelType;
        // Only the exact value "Container" gives a container. A null or any other value, such as
        // "container", gives a component.
        if (type != null){
            if (type.equals("Container")) {
                modelType = "jwidget container";
            } else {
                modelType = "jwidget component";
            }
        }
        else {
            modelType = "jwidget component";
        }

        String contributor = null;
        boolean receivesEvents = true;
        // Without an icon, the default icon from this plugin is used and the view is contributed
        // under this plugin, so the icon path resolves in its bundle. Otherwise the view is
        // contributed under the declaring bundle.
        if (icon == null){
            icon = "icons/sample.gif";
            contributor = Activator.PLUGIN_ID;
        }
        else {
            contributor = factoryConfig.getContributor().getName();
        }
        // parseBoolean is true only for "true" in any case; a missing attribute keeps the initial
        // true.
        if (factoryConfig.getAttribute("RecieveEventsWhileInActive") != null) {
            receivesEvents = Boolean.parseBoolean(factoryConfig.getAttribute("RecieveEventsWhileInActive"));
        }
        createView(jWidgetId, JWIDGET_VIEW_CLASS, category, icon, name, contributor);
        createPaletteEntry(factoryConfig, jWidgetId, name, category, description, modelType, defaultMode);
        createProperties(factoryConfig, jWidgetId, receivesEvents);

        _logger.exiting(CLASS_NAME, "processWidget");
    }

    /**
     * When the class is first loaded this method will be called.
     * It will get all of the current registered jWidgets 
     * and process each of them.
     */
    public void processWidgets() {
    	
    	_logger.entering(CLASS_NAME, "processWidgets");
    	
        IExtensionRegistry registry = RegistryFactory.getRegistry();

        IExtensionPoint point = registry.getExtensionPoint("com.ibm.rcp.composite.jWidget");    
        
        IConfigurationElement[] elements = point.getConfigurationElements();

        // Only elements named jWidget are processed. Ids that already have a palette entry are
        // skipped inside processWidget.
        for (int i = 0; i < elements.length; i++){
            if (elements[i].getName().equals("jWidget")) {
                processWidget(elements[i].getAttribute("id"));
            }            
        }
        
        _logger.exiting(CLASS_NAME, "processWidgets");
    }
    
    /**
     * Registers the default properties, the containment configuration and the
     * initial preferences of a jWidget.
     */
    private void createProperties (IConfigurationElement factoryConfig, String viewId, boolean receiveEvents){
    	
    	_logger.entering(CLASS_NAME, "createProperties", new Object[] {factoryConfig, viewId, receiveEvents});
    	
    	// Builds one plugin document. It holds two default properties, the containment
    	// configuration, and one properties extension per initPreference child.
    	StringBuffer buffer = new StringBuffer();
    	
    	String namespace = "default_namespace";
    	
    	buffer.append("<plugin>");
    	
    	buffer.append("<extension point=\"com.ibm.rcp.ca.utils.properties\">\n");
    	buffer.append("<properties \n");
    	buffer.append("   id=\"com.ibm.rcp.visible\"\n"); 
    	buffer.append("   name=\"Component Visible\"\n");
    	buffer.append("   group=\"Defaults\"\n");
    	buffer.append("   referenceId=\"" + viewId + "\"\n");
    	buffer.append("   typeId=\"boolean\"\n");
    	buffer.append("   value=\"false\">\n");	
    	buffer.append("</properties>\n");			
    	buffer.append("</extension>\n\n");
    	
    	buffer.append("<extension point=\"com.ibm.rcp.ca.utils.properties\">\n");
    	buffer.append("<properties \n");
    	buffer.append("   id=\"RecieveEventsWhileInActive\"\n"); 
    	buffer.append("   name=\"Run while Hidden\"\n");
    	buffer.append("   group=\"Defaults\"\n");
    	buffer.append("   referenceId=\"" + viewId + "\"\n");
    	buffer.append("   typeId=\"boolean\"\n");
    	buffer.append("   value=\"" + receiveEvents + "\">\n");	
    	buffer.append("</properties>\n");			
    	buffer.append("</extension>\n\n");
    	
    	// The extension id is derived from the viewId with dots replaced, for example "a.b.c"
    	// becomes "jwidget_component-a_b_c".
    	buffer.append(
        "<extension id=\"jwidget_component-" + viewId.replace ('.', '_') + "\" point=\"com.ibm.rcp.composite.container.core.containmentConfiguration\">\n");
        
        buffer.append ("<view id=\"" + viewId + "\" namespace=\"" + namespace + "\"/>\n");
        // Build landmarks
        buffer.append ("<landmark expression=\"*\">\n");
        // These landmark events match the "contentComplete::dataChange" value that
        // createPaletteEntry sets for com.ibm.rcp.container.Events.
        buffer.append ("<event id=\"contentComplete\">\n" +
                      "</event>");
        buffer.append ("<event id=\"dataChange\">\n" +
                      "</event>");
        
        buffer.append ("</landmark>");
        
        buffer.append ("</extension>");
    	
    	IConfigurationElement[] children = factoryConfig.getChildren();
    	
    	String equals = "=\"";
    	String endBrace = "\"";
    	String newline = "\n";
    	
    	for (IConfigurationElement child : children)
    	{
    		if (child.getName().equals("initPreference"))
    		{
    			buffer.append ("<extension point=\"com.ibm.rcp.ca.utils.properties\">\n");
    			buffer.append("<properties \n");
    			
    			buffer.append("id" + equals + child.getAttribute ("id") + endBrace);
    			buffer.append(newline + "name" + equals + child.getAttribute("name") + endBrace);
    			// The value attribute is required. A null value throws NullPointerException inside
    			// formatXMLEntities.
    			buffer.append(newline + "value" + equals +formatXMLEntities(child.getAttribute ("value"))+ endBrace);
    			buffer.append(newline + "typeId" + equals + child.getAttribute ("type") + endBrace);
    			buffer.append(newline + "referenceId" + equals + viewId + endBrace);
    			
    			// Optional attributes are written only when the contribution sets them.
    			if (child.getAttribute ("group") != null){
    				buffer.append(newline + "group" + equals  + child.getAttribute ("group") + endBrace);
    			}
    			
    			if (child.getAttribute ("restrictions") != null){
    				buffer.append(newline + "restrictions" + equals  + child.getAttribute ("restrictions") + endBrace);
    			}
    			if (child.getAttribute ("help_context") != null){
    				buffer.append(newline + "help_context" + equals  + child.getAttribute ("help_context") + endBrace);
    			}
    			
    			if (child.getAttribute ("help_tooltip") != null){
    				buffer.append(newline + "help_tooltip" + equals  + child.getAttribute ("help_tooltip") + endBrace);
    			}
    			
    			buffer.append(">\n");	
    			buffer.append("</properties>\n");			
    			buffer.append("</extension>\n\n");
    		}
    	}
    	
		buffer.append("</plugin>");
		_logger.log(Level.FINE, "Registering properties for component = " + viewId);
		cf.createExtensionFromBuffer(buffer, Activator.PLUGIN_ID, null);
		
    	_logger.exiting(CLASS_NAME, "createProperties");
    }

    /**
     * Create the paletteEntry for the com.ibm.rcp.aaf.paletteEntries extension point.
     * @param factoryConfig The jWidget configuration element
     * @param viewId The id of the jWidget
     * @param name The display name
     * @param category The palette category
     * @param description The description
     * @param modelType Either "jwidget container" or "jwidget component"
     * @param defaultMode The default mode id, or null
     */
    private void createPaletteEntry (IConfigurationElement factoryConfig, String viewId, String name, String category, String description,
            String modelType, String defaultMode) {
    	
    	_logger.entering(CLASS_NAME, "createPaletteEntry", new Object[] {factoryConfig, viewId, name, category, description});

        StringBuffer pe = new StringBuffer ();
        pe.append ("<plugin><extension point=\"com.ibm.rcp.aaf.paletteEntries\">");
        pe.append ("<component name=\"" + (name == null ? name : formatXMLEntities(name)) + "\" description=\""
                + (description == null ? description : formatXMLEntities(description)) + "\" category=\""
                + category + "\" id=\"" + viewId + "\">");
        pe.append ("<configData><configItem name=\"com.ibm.rcp.viewId\" value=\"" + viewId + "\"/>");
        // Event names are joined with "::" and correspond to the landmark events registered in
        // createProperties.
        pe.append ("<configItem name=\"com.ibm.rcp.container.Events\" value=\"contentComplete::dataChange\"/>");
        pe.append ("<configItem name=\"com.ibm.rcp.title.fixed\" value=\"false\"/>");
        // Only containers get the "generic app container" extension type.
        if (modelType.equals ("jwidget container"))
        {
            pe.append ("<configItem name=\"com.ibm.rcp.extensionType\" value=\""
                    + "generic app container" + "\"/>");
        }
        pe.append ("<configItem name=\"com.ibm.rcp.modelType\" value=\"" + "com.ibm.rcp.jwidget" + "\"/>");
        if(defaultMode != null){
        	pe.append("<configItem name=\"defaultModeId\" value=\""+ defaultMode +"\"/>");
        }
        
        pe.append("<configItem name=\"com.ibm.rcp.aaf.wiring.hideProps\" value=\"LandmarkChanged::lm: *\"/>");
        
        
        pe.append ("</configData>");
        pe.append ("</component></extension></plugin>");
        
        _logger.log(Level.FINE, "Registering pallette entry for component = " + viewId);
        cf.createExtensionFromBuffer (pe, Activator.PLUGIN_ID, null);
		
        _logger.exiting(CLASS_NAME, "createPaletteEntry");
    }

    /**
     * Create a new view extension on the org.eclipse.ui.views extension point. Add a new category to
     * the extension.
     */
    private void createView (String viewId, String viewClass, String category, String icon, String name, String contributor) {
    	
    	_logger.entering(CLASS_NAME, "createView", new Object[] {viewId, viewClass, category, icon, name});

        StringBuffer v = new StringBuffer ();
        v.append ("<plugin><extension point=\"org.eclipse.ui.views\">");
        // The category's id and name are both the category attribute. Each view contributes its
        // own category element under that id.
        v.append ("<category name=\"" + category + "\" id=\"" + category + "\">");
        v.append ("</category>");
        // Every jWidget view uses the same view class and is told apart only by its id.
        // allowMultiple lets several instances of one id be open.
        v.append ("<view allowMultiple=\"true\" category=\"" + category + "\" class=\"" + viewClass
                + "\" icon=\"" + icon + "\" id=\"" + viewId + "\" name=\"" + (name == null ? name : formatXMLEntities(name))
                + "\">");
        v.append ("</view></extension></plugin>");
        
        _logger.log(Level.FINE, "Registering view id = " + viewId);
        // Contributed under the given contributor so that the icon path resolves in that bundle.
        cf.createExtensionFromBuffer(v, contributor, null);
        
        _logger.exiting(CLASS_NAME, "createView");
    }

    /**
     * Constructs a new jWidget of the first contribution whose id is contained in the given id,
     * using its constructor that takes a jWidgetViewPart.
     * @param id The id to match against the contributed jWidget ids
     * @param view The jWidgetView associated with the jWidget.
     * @return Returns a new instance of the jWidget that was contributed, or null
     */
    public jWidget createJWidget(final String id, final jWidgetViewPart view) {
    	
    	_logger.entering(CLASS_NAME, "createJWidget", new Object[] {id, view});
    	
        jWidget instance = null;

        IExtensionPoint point = RegistryFactory.getRegistry().getExtensionPoint("com.ibm.rcp.composite.jWidget");
        IConfigurationElement[] elements = point.getConfigurationElements();

        for (int i = 0; i < elements.length; i++){
            if (!elements[i].getName().equals("jWidget"))
                continue;

            // Substring match: the given id only has to contain a contributed id. For example
            // "a.b.widget2" also matches a contribution with id "a.b.widget". Registry order
            // decides which element matches first.
            if (id.contains(elements[i].getAttribute("id"))){

                try {
            		String contrib = elements[i].getDeclaringExtension().getContributor().getName();
            		Bundle bundle = Platform.getBundle(contrib);
            		// The declaring bundle is started unless it is already active or starting.
            		if ((bundle.getState() != Bundle.ACTIVE) && (bundle.getState() != Bundle.STARTING)){
            			bundle.start();
            		}

            		Class<?> clazz  = bundle.loadClass(elements[i].getAttribute("class"));
                	// getConstructor finds only public constructors. The class must therefore
                	// declare a public constructor taking a jWidgetViewPart.
                	Constructor<?> con = clazz.getConstructor(new Class[] { jWidgetViewPart.class });
                    instance = (jWidget)con.newInstance(new Object[] { view });
                    break;                

                } catch (Exception e) {
                    Throwable realException = null;

                    // Unwraps the exception so the log shows what the jWidget constructor itself
                    // threw.
                    if(e instanceof InvocationTargetException)
                    {
                      realException = ((InvocationTargetException)e).getCause();
                    }
                	_logger.logp(Level.SEVERE, CLASS_NAME, "createJWidget", NLS.bind(Messages.unable_to_create_jwidget, view.getTitle()), realException != null ? realException : e);
                    // The search stops at the first matching element even when creation fails, and
                    // null is returned.
                    break;
                }
            }
        }

        _logger.exiting(CLASS_NAME, "createJWidget");

        return instance;
    }
    
    /**
     * Constructs a new object (that must be of type jWidget) using its
     * constructor that takes a jWidgetViewPart.
     * @param className The name of the class
     * @param plugin The plugin to load the jWidget class from
     * @param view The jWidgetView associated with the jWidget.
     * @return Returns a new instance of the jWidget, or null
     */
    public jWidget createJWidget(final String className, String plugin, final jWidgetViewPart view) {
    	
    	_logger.entering(CLASS_NAME, "createJWidget", new Object[] {className, view});

        jWidget instance = null;
        
        try {

    		// Platform.getBundle returns null for an unknown plugin. The resulting
    		// NullPointerException is caught below, logged, and null is returned.
    		Bundle bundle = Platform.getBundle(plugin);
    		if ((bundle.getState() != Bundle.ACTIVE) && (bundle.getState() != Bundle.STARTING))
    			bundle.start();

    		Class<?> clazz  = bundle.loadClass(className);
        	Constructor<?> con = clazz.getConstructor(new Class[] { jWidgetViewPart.class });
            instance = (jWidget)con.newInstance(new Object[] { view });                

        } catch (Exception e) {
            Throwable realException = null;

            if(e instanceof InvocationTargetException)
            {
              realException = ((InvocationTargetException)e).getCause();
            }
        	_logger.logp(Level.SEVERE, CLASS_NAME, "createJWidget", NLS.bind(Messages.unable_to_create_jwidget, view.getTitle()), realException != null ? realException : e);
        }

        _logger.exiting(CLASS_NAME, "createJWidget");

        return instance;
    }
    
	/**
	 * Escapes the XML special characters of a string.
	 * @param in
	 *            The String to format
	 * @return The formatted string
	 */
	private static String formatXMLEntities(String in)
	{
		StringBuffer b = new StringBuffer(in);
		String amp = "&amp;";
		String gt = "&gt;";
		String lt = "&lt;";
		String apos = "&apos;";
		String quot = "&quot;";

		// The index skips over each inserted entity so its '&' is not escaped again. For example,
		// in "a&b" the '&' at index 1 becomes "&amp;", i moves to 5, and the next character
		// examined is 'b' at index 6.
		for (int i = 0; i < b.length(); i++)
		{
			char c = b.charAt(i);
			switch (c)
			{
				case '&':
					b.replace(i, i + 1, amp);
					i += amp.length() - 1;
					break;
				case '>':
					b.replace(i, i + 1, gt);
					i += gt.length() - 1;
					break;
				case '<':
					b.replace(i, i + 1, lt);
					i += lt.length() - 1;
					break;
				case '\'':
					b.replace(i, i + 1, apos);
					i += apos.length() - 1;
					break;
				case '"':
					b.replace(i, i + 1, quot);
					i += quot.length() - 1;
					break;
			}
		}

		return b.toString();
	}
    
}
