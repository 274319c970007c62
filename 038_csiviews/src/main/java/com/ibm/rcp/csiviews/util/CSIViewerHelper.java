package com.ibm.rcp.csiviews.util;

import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.FolderStyle;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.providers.CSILabelProvider;
import com.ibm.rcp.csiviews.providers.CSIPagedContentProvider;
import com.ibm.rcp.csiviews.viewers.CSITableViewer;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.jface.viewers.CollectionContentProvider;
import com.ibm.rcp.jface.viewers.ICollectionInput;
import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.rcp.swt.swidgets.table.STableItem;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;

/**
 * CSIViewerHelper
 */
public class CSIViewerHelper
{
    /** Eclipse Plugin registry id for ViewPart definitions **/
    private static final String EXTENSION_POINT_ID = "com.ibm.rcp.csiviews.CSIViewPart"; //$NON-NLS-1$
    /** attribute name for tag id  in registry **/
    private static final String EXTENSION_TAG_ID_ATTRIB = "id"; //$NON-NLS-1$
    /** attribute name for style attrib in registry **/
    private static final String EXTENSION_TAG_STYLENAME_ATTRIB = "stylename"; //$NON-NLS-1$
    /** attribute name for classname in contributed attributes in registry **/
    private static final String EXTENSION_TAG_VIEWERCLASSNAME_ATTRIB = "viewerClass"; //$NON-NLS-1$
    /** logger **/
    private static final Logger _logger = Logger.getLogger(CSIViewerHelper.class.getName(), "com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$
    /**
     * contributed configuration elements by id, initialized in the static block
     */
    private static HashMap _configMap  = null;

    /**
     * The field is still null from its initializer, so the cache is always built the first time
     * this class is initialized. Every static method below then finds the registry already read.
     */
    static
    {
        /** initalized once, statement executed only once for a classloader **/
        if(_configMap == null)
            createExtensionPointCache();
    }
    
    /**
     * Creates an AsyncStructuredViewer based on the ViewPart ID 
     * @param applicationType IApplicationType corrsponding to the viewpart
     * @param parent parent SWT Composite which will contain the viewer
     * @param typeID string ID corresponding to ViewPart contributed vie viewpart tag
     * @param viewerModel application type
     * @return AsyncStructured viewer
     */
    public static AsyncStructuredViewer createViewer (IApplicationType applicationType, Composite parent, String typeID, ICollectionInput viewerModel)
    {
        // Delegates with no folder design, so the label provider receives a null design.
        return createViewer(applicationType, parent, typeID, viewerModel, null);
    }

    /**
     * Creates an AsyncStructuredViewer based on the ViewPart ID 
     * @param applicationType IApplicationType corrsponding to the viewpart
     * @param parent parent SWT Composite which will contain the viewer
     * @param typeID string ID corresponding to ViewPart contributed vie viewpart tag
     * @param viewerModel application type
     * @param design FolderDesign passed to the label provider
     * @return AsyncStructured viewer
     */
    public static AsyncStructuredViewer createViewer (IApplicationType applicationType, Composite parent, String typeID, ICollectionInput viewerModel, FolderDesign design)
    {
        AsyncStructuredViewer result=null;     
        if (_logger.isLoggable(Level.FINE))
            _logger.log(Level.FINE, "createViewer, applicationType=" + applicationType.getDBUrl() + " typeID=" + typeID + " folderdesign " + (design == null ? " is NULL" : " is NOT null")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        // The style bits are read from the contribution registered under typeID before the parent
        // is checked. They come from the "stylename" attribute of that element's children.
        int styles = getStyleBits(typeID);
        if (_logger.isLoggable(Level.FINE))
            _logger.log(Level.FINE, "contributed style=" + styles); //$NON-NLS-1$
        // With a null or disposed parent no viewer is built; only a warning is logged and null is
        // returned.
        if ( parent!=null && !parent.isDisposed()) {
            // create the viewer instance from contribution
                Object[] args = new Object[] {parent, new Integer(styles)};
                if (_logger.isLoggable(Level.FINE))
                    _logger.log(Level.FINE, "createViewerFromContribution" ); //$NON-NLS-1$
                // Returns null when the class cannot be loaded, constructed or matched to a
                // constructor. hookViewerProviders does nothing for a null viewer, so the caller
                // may still receive null.
                result = createViewerFromContribution (getViewerClassName(typeID), args);
                if (_logger.isLoggable(Level.FINE))
                    _logger.log(Level.FINE, "hookViewerProviders" ); //$NON-NLS-1$
                hookViewerProviders (applicationType, result, viewerModel, design);
        }else {
			/* no usable parent, only log a warning */
			_logger.log(Level.WARNING, "warn.csiviewerhelper.createviewer.parent"); //$NON-NLS-1$
        }
       
        return result;
    }
    
    /**
     * Creates an AsyncStructuredViewer based on the ViewPart ID
     * @param applicationType one instance per application type
     * @param displayer TableItem in which the viewer will be rendered
     * @param currentView STR name of ViewPart (not used)
     * @param viewerModel
     * @param design FolderDesign to create viewer from
     * @return AsyncStructured viewer
     */
    public static AsyncStructuredViewer createViewer (IApplicationType applicationType, Widget displayer, String currentView, ICollectionInput viewerModel, FolderDesign design)
    {
        AsyncStructuredViewer result = null;
        if (_logger.isLoggable(Level.FINE))
            _logger.log(Level.FINE, "createViewer for thread, applicationType=" + applicationType.getDBUrl()); //$NON-NLS-1$
        // The displayer must be an STableItem; any other widget fails this cast with a
        // ClassCastException. The style value here differs from the one createEmptyViewer passes.
        STable stable = new STable((STableItem)displayer, 33574);   

        result = new CSITableViewer( stable);
        if(result != null){
            if (_logger.isLoggable(Level.FINE))
                _logger.log(Level.FINE, "hookViewerProviders" ); //$NON-NLS-1$
            hookViewerProviders (applicationType, result, viewerModel, design);
        }
        
        return result;
    }
    
    /**
     * Creates an AsyncStructuredViewer based on the ViewPart ID 
     * @param applicationType
     * @param displayer Either a Composite amd/or TableItem in which the viewer will be rendered
     * @param viewerModel
     * @param design FolderDesign to create viewer from
     * @return AsyncStructured viewer, or null for any other displayer
     */
    public static AsyncStructuredViewer createEmptyViewer(IApplicationType applicationType, Object displayer, ICollectionInput viewerModel, FolderDesign design)
    {
        AsyncStructuredViewer result = null;
        if (_logger.isLoggable(Level.FINE))
            _logger.log(Level.FINE, "createViewer for thread, applicationType=" + applicationType.getDBUrl()); //$NON-NLS-1$
        STable stable = null;
        
        // Only a Composite or an STableItem can host the table. Any other displayer, including
        // null, returns null before any widget is created.
        if(displayer instanceof Composite) {
            stable = new STable((Composite)displayer, 33318);
        }else if (displayer instanceof STableItem) {
            stable = new STable((STableItem)displayer, 33318);
        }else {
            return null;
        }
        
        result = new CSITableViewer( stable);
        
        if(result != null){
            if (_logger.isLoggable(Level.FINE))
                _logger.log(Level.FINE, "hookViewerProviders"); //$NON-NLS-1$
            hookViewerProviders (applicationType, result, viewerModel, design);
        }
        
        return result;
    }
    
    /**
     * Hooks up content and label providers to the viewer
     *
     * @param applicationType
     * @param viewer
     * @param viewerModel
     * @param design FolderDesign
     */
    private static void hookViewerProviders(
            IApplicationType applicationType,
            AsyncStructuredViewer viewer,
            ICollectionInput viewerModel,
            FolderDesign design){
        if (viewer != null){

            if (_logger.isLoggable(Level.FINE))
                _logger.log(Level.FINE, "creating CollectionContentProvider for application type" + applicationType.getDBUrl()); //$NON-NLS-1$
            // The paged provider is wrapped in CollectionContentProvider, and both receive the
            // same application type and model.
            viewer.setContentProvider(new CollectionContentProvider( new CSIPagedContentProvider(applicationType, viewerModel)));

            if (_logger.isLoggable(Level.FINE))
                _logger.log(Level.FINE, "creating Label Provider" ); //$NON-NLS-1$
            // The label provider receives the model and the design before it is attached to the
            // viewer.
            CSILabelProvider lp = new CSILabelProvider(applicationType);
            if (_logger.isLoggable(Level.FINE))
                _logger.log(Level.FINE, "passing collection model to Label Provider" ); //$NON-NLS-1$
            lp.init(viewerModel);

            if (_logger.isLoggable(Level.FINE))
                _logger.log(Level.FINE, "passing Folder design to Label Provider" ); //$NON-NLS-1$
            lp.setFolderDesign(design);

            viewer.setLabelProvider(lp);
            
            // Merged columns are switched on only for a CSIViewPart that is a side shelf and whose
            // active viewer is the table viewer id. For other application types the label provider
            // keeps its own setting.
            if(applicationType instanceof CSIViewPart) {
                lp.setContainsMergedColumns(((CSIViewPart)applicationType).isSideShelf() && "com.ibm.rcp.ui.views.CSITableViewer".equals(((CSIViewPart)applicationType).getActiveViewerID())); //$NON-NLS-1$
            }
            if (_logger.isLoggable(Level.FINE))
                _logger.log(Level.FINE, "done hookViewerProviders" ); //$NON-NLS-1$
        }
    }
    
    /**
     * Saves the extention point configuration elements in a map using id as key
     *
     */
    private static void createExtensionPointCache()
    {
        if (_logger.isLoggable(Level.FINE))
            _logger.log(Level.FINE, "createExtensionPointCache"); //$NON-NLS-1$
        _configMap = new HashMap();    
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        IConfigurationElement[] elements = null;
        // The registry lookup uses this plug-in's extension point id; contributions to any other
        // point are never cached.
        IExtensionPoint point = registry.getExtensionPoint(EXTENSION_POINT_ID);
        
        IExtension[] extensions = point.getExtensions();
        if (_logger.isLoggable(Level.FINE))
            _logger.log(Level.FINE, "number of contributions: " + extensions.length); //$NON-NLS-1$
        int len=extensions.length;
        
        for (int i=0;i<len;i++) {                
            elements = extensions[i].getConfigurationElements();
            // each contributed ViewPart should have a CSIViewPart ID defined
            
            if (elements != null) {
                for (int j = 0, m = elements.length; j < m; j++) {
                    // The id attribute becomes the key that getStyleBits and getViewerClassName
                    // look up with typeID.
                    String id = elements[j].getAttribute(EXTENSION_TAG_ID_ATTRIB);
                    if (_logger.isLoggable(Level.FINE))
                        _logger.log(Level.FINE, "extention config. saved for id:" + id ); //$NON-NLS-1$
                    // A repeated id overwrites the earlier entry, so the configuration element
                    // read last wins.
                    _configMap.put(id, elements[j]);
                }                               
            } else {
                if (_logger.isLoggable(Level.WARNING))
                    _logger.log(Level.WARNING, "no config. element found" ); //$NON-NLS-1$
                _configMap = null;
            }            
        }
    }
    
    /**
     * Returns class name used to create an instance of a CSIViewer
     * @param viewPartID
     * @return _viewerClassName
     */
    private static String getViewerClassName(String viewPartID) {
        // Stays null when there is no cache.
        String _viewerClassName = null;
        
        if(_configMap != null) {
            if (_logger.isLoggable(Level.FINE))
                _logger.log(Level.FINE, "extractExtensionPointContributions for typeID: " + viewPartID ); //$NON-NLS-1$

            IConfigurationElement element = (IConfigurationElement)_configMap.get(viewPartID);		
                if(element != null) _viewerClassName = element.getAttribute(EXTENSION_TAG_VIEWERCLASSNAME_ATTRIB);
                if (_logger.isLoggable(Level.FINE))
                    _logger.log(Level.FINE, "_viewerClassName=" + _viewerClassName );                 //$NON-NLS-1$
        }
        return _viewerClassName;
    }
    
    /**
     * Reads VIEWPART element and gets child ConfigurationElements using getChildren(). For 
     * each ConfigurationElement that represents the style attribute the static style is 
     * extracted by calling getStyleBit(String styleName).
     * 
     * @param viewPartID
     * @return
     */
    private static int getStyleBits(String viewPartID) {
        // Yields 0 when there is no cache or no style children. Example: children with stylename
        // "BORDER" and "v_scroll" give SWT.BORDER | SWT.V_SCROLL.
        int _style = 0;
        
        if(_configMap != null) {
            if (_logger.isLoggable(Level.FINE))
                _logger.log(Level.FINE, "extractExtensionPointContributions for typeID: " + viewPartID ); //$NON-NLS-1$

            IConfigurationElement element = (IConfigurationElement)_configMap.get(viewPartID);		
            IConfigurationElement[] children = null;
            if(element != null) children = element.getChildren();
            if(children != null && children.length != 0) {
                // loop over all style tags and make bit or of styles
                for (int i = 0, m = children.length; i < m; ++i) {                
                        String styleName = children[i].getAttribute(EXTENSION_TAG_STYLENAME_ATTRIB);
                        // A missing or unknown stylename contributes 0, so bad style entries are
                        // ignored rather than rejected.
                        _style |= getStyleBit(styleName);
                }
                if (_logger.isLoggable(Level.FINE))
                    _logger.log(Level.FINE, "returnStyle=" + _style );                 //$NON-NLS-1$
            }else {
                if (_logger.isLoggable(Level.FINE))
                    _logger.log(Level.FINE, "no ConfigurationElement for style, use SWT.NONE" ); //$NON-NLS-1$
            }            
        }
        return _style;                
    }
    
    /**
     * Returns the type ID for the given folder style
     * @param applicationType
     * @param folderStyle
     * @return type ID, or null if no folder style is given
     */
    public static String getTypeID(IApplicationType applicationType, com.ibm.csi.types.FolderStyle folderStyle ){
        String result=null;
        // A null style returns null here, whereas getTypeFormStyle would throw on it.
        if(folderStyle != null){
            if(_logger.isLoggable(Level.FINE))
                 _logger.log(Level.FINE, "get type ID from Folder Design"); //$NON-NLS-1$
            result= getTypeFormStyle(folderStyle);  
        }
        return result;
    }
    
    /**
     * Converts a String styleName e.g. "CENTER" into an
     * SWT style constant
     * @param styleName
     * @return 
     */
    private static int getStyleBit(String styleName) {
        // Matching ignores case, and a null or unknown name returns 0. Several SWT constants share
        // a value, such as LEFT and LEAD, so different names can set the same bit.
        int result = 0;
        
        if("APPLICATION_MODAL".equalsIgnoreCase(styleName)) {
            result = SWT.APPLICATION_MODAL;
        }else if("BAR".equalsIgnoreCase(styleName)) {
            result = SWT.BAR;
        }else if("BEGINNING".equalsIgnoreCase(styleName)) {
            result = SWT.BEGINNING;
        }else if("BORDER".equalsIgnoreCase(styleName)) {
            result = SWT.BORDER;
        }else if("BOTTOM".equalsIgnoreCase(styleName)) {
            result = SWT.BOTTOM;
        }else if("CASCADE".equalsIgnoreCase(styleName)) {
            result = SWT.CASCADE;
        }else if("CENTER".equalsIgnoreCase(styleName)) {
            result = SWT.CENTER;
        }else if("CLIP_CHILDREN".equalsIgnoreCase(styleName)) {
            result = SWT.CLIP_CHILDREN;
        }else if("CLIP_SIBLINGS".equalsIgnoreCase(styleName)) {
            result = SWT.CLIP_SIBLINGS;
        }else if("CLOSE".equalsIgnoreCase(styleName)) {
            result = SWT.CLOSE;
        }else if("DBCS".equalsIgnoreCase(styleName)) {
            result = SWT.DBCS;
        }else if("DOUBLE_BUFFERED".equalsIgnoreCase(styleName)) {
            result = SWT.DOUBLE_BUFFERED;
        }else if("DOWN".equalsIgnoreCase(styleName)) {
            result = SWT.DOWN;
        }else if("DROP_DOWN".equalsIgnoreCase(styleName)) {
            result = SWT.DROP_DOWN;
        }else if("EMBEDDED".equalsIgnoreCase(styleName)) {
            result = SWT.EMBEDDED;
        }else if("FILL".equalsIgnoreCase(styleName)) {
            result = SWT.FILL;
        }else if("FLAT".equalsIgnoreCase(styleName)) {
            result = SWT.FLAT;
        }else if("FULL_SELECTION".equalsIgnoreCase(styleName)) {
            result = SWT.FULL_SELECTION;
        }else if("H_SCROLL".equalsIgnoreCase(styleName)) {
            result = SWT.H_SCROLL;
        }else if("HIDE_SELECTION".equalsIgnoreCase(styleName)) {
            result = SWT.HIDE_SELECTION;
        }else if("HORIZONTAL".equalsIgnoreCase(styleName)) {
            result = SWT.HORIZONTAL;
        }else if("INDETERMINATE".equalsIgnoreCase(styleName)) {
            result = SWT.INDETERMINATE;
        }else if("LEAD".equalsIgnoreCase(styleName)) {
            result = SWT.LEAD;
        }else if("LEFT".equalsIgnoreCase(styleName)) {
            result = SWT.LEFT;
        }else if("LEFT_TO_RIGHT".equalsIgnoreCase(styleName)) {
            result = SWT.LEFT_TO_RIGHT;
        }else if("MAX".equalsIgnoreCase(styleName)) {
            result = SWT.MAX;
        }else if("MENU".equalsIgnoreCase(styleName)) {
            result = SWT.MENU;
        }else if("MIN".equalsIgnoreCase(styleName)) {
            result = SWT.MIN;
        }else if("MIRRORED".equalsIgnoreCase(styleName)) {
            result = SWT.MIRRORED;
        }else if("MODELESS".equalsIgnoreCase(styleName)) {
            result = SWT.MODELESS;
        }else if("MULTI".equalsIgnoreCase(styleName)) {
            result = SWT.MULTI;
        }else if("NATIVE".equalsIgnoreCase(styleName)) {
            result = SWT.NATIVE;
        }else if("NO_BACKGROUND".equalsIgnoreCase(styleName)) {
            result = SWT.NO_BACKGROUND;
        }else if("NO_FOCUS".equalsIgnoreCase(styleName)) {
            result = SWT.NO_FOCUS;
        }else if("NO_MERGE_PAINTS".equalsIgnoreCase(styleName)) {
            result = SWT.NO_MERGE_PAINTS;
        }else if("NO_RADIO_GROUP".equalsIgnoreCase(styleName)) {
            result = SWT.NO_RADIO_GROUP;
        }else if("NO_REDRAW_RESIZE".equalsIgnoreCase(styleName)) {
            result = SWT.NO_REDRAW_RESIZE;
        }else if("NO_TRIM".equalsIgnoreCase(styleName)) {
            result = SWT.NO_TRIM;
        }else if("NORMAL".equalsIgnoreCase(styleName)) {
            result = SWT.NORMAL;
        }else if("ON_TOP".equalsIgnoreCase(styleName)) {
            result = SWT.ON_TOP;
        }else if("PASSWORD".equalsIgnoreCase(styleName)) {
            result = SWT.PASSWORD;
        }else if("POP_UP".equalsIgnoreCase(styleName)) {
            result = SWT.POP_UP;
        }else if("PRIMARY_MODAL".equalsIgnoreCase(styleName)) {
            result = SWT.PRIMARY_MODAL;
        }else if("PUSH".equalsIgnoreCase(styleName)) {
            result = SWT.PUSH;
        }else if("READ_ONLY".equalsIgnoreCase(styleName)) {
            result = SWT.READ_ONLY;
        }else if("RESIZE".equalsIgnoreCase(styleName)) {
            result = SWT.RESIZE;
        }else if("RIGHT".equalsIgnoreCase(styleName)) {
            result = SWT.RIGHT;
        }else if("RIGHT_TO_LEFT".equalsIgnoreCase(styleName)) {
            result = SWT.RIGHT_TO_LEFT;
        } else if ("SHADOW_ETCHED_IN".equalsIgnoreCase(styleName)) { //$NON-NLS-1$
            result = SWT.SHADOW_ETCHED_IN;
        } else if ("SHADOW_ETCHED_OUT".equalsIgnoreCase(styleName)) { //$NON-NLS-1$
            result = SWT.SHADOW_ETCHED_OUT;
        } else if ("SHADOW_IN".equalsIgnoreCase(styleName)) { //$NON-NLS-1$
            result = SWT.SHADOW_IN;
        } else if ("SHADOW_NONE".equalsIgnoreCase(styleName)) { //$NON-NLS-1$
            result = SWT.SHADOW_NONE;
        } else if ("SHADOW_OUT".equalsIgnoreCase(styleName)) { //$NON-NLS-1$
            result = SWT.SHADOW_OUT;
        }else if("SIMPLE".equalsIgnoreCase(styleName)) {
            result = SWT.SIMPLE;
        } else if ("SINGLE".equalsIgnoreCase(styleName)) { //$NON-NLS-1$
            result = SWT.SINGLE;
        } else if ("SMOOTH".equalsIgnoreCase(styleName)) { //$NON-NLS-1$
            result = SWT.SMOOTH;
        }else if("SYSTEM_MODAL".equalsIgnoreCase(styleName)) {
            result = SWT.SYSTEM_MODAL;
        }else if("TITLE".equalsIgnoreCase(styleName)) {
            result = SWT.TITLE;
        }else if("TOGGLE".equalsIgnoreCase(styleName)) {
            result = SWT.TOGGLE;
        }else if("TOOL".equalsIgnoreCase(styleName)) {
            result = SWT.TOOL;
        }else if("TOP".equalsIgnoreCase(styleName)) {
            result = SWT.TOP;
        }else if("TRAIL".equalsIgnoreCase(styleName)) {
            result = SWT.TRAIL;
        }else if("UP".equalsIgnoreCase(styleName)) {
            result = SWT.UP;
        } else if ("V_SCROLL".equalsIgnoreCase(styleName)) { //$NON-NLS-1$
            result = SWT.V_SCROLL;
        }else if("VERTICAL".equalsIgnoreCase(styleName)) {
            result = SWT.VERTICAL;
        }else if("VIRTUAL".equalsIgnoreCase(styleName)) {
            result = SWT.VIRTUAL;
        }else if("WRAP".equalsIgnoreCase(styleName)) {
            result = SWT.WRAP;
        }
        
        return result;
    }

 
    /**
     * Creates the viewer instance via reflection, using a matching constructor
     * instead of Class.newInstance().
     * @param viewerClassName
     * @param args
     * @return
     */
    private static AsyncStructuredViewer createViewerFromContribution(String viewerClassName, Object[] args) {
        AsyncStructuredViewer result = null;
        if (_logger.isLoggable(Level.FINE))
            _logger.log(Level.FINE, "createViewerFromContribution, classname=" + viewerClassName ); //$NON-NLS-1$
        if (viewerClassName == null) return result;
        try
        {                    
            // Class.forName resolves the name through this class's own loader, so the contributed
            // viewer class must be visible from this plug-in.
            Class _clazz = Class.forName(viewerClassName);                   
            Constructor _constructor = null;                   
            // getConstructor only sees public constructors here. With the two arguments built in
            // createViewer, it takes the first constructor whose two parameters accept them.
            _constructor = getConstructor(_clazz.getConstructors(), args);
            if(_constructor != null) {
                // The contributed class must be a subtype of AsyncStructuredViewer, or this cast
                // throws ClassCastException.
                result = (AsyncStructuredViewer)_constructor.newInstance(args);
            }

        } catch (ClassNotFoundException e)
        {
            // Each caught failure is logged at SEVERE only and leaves result null, so callers must
            // handle a null viewer.
            if (_logger.isLoggable(Level.SEVERE))
            {
                // A LogRecord is built by hand because no Logger convenience method carries both
                // message parameters and a Throwable. log(LogRecord) uses the record as given, so
                // the bundle is set explicitly for the key to be localized, with the class name as
                // {0}.
                final LogRecord lr = new LogRecord(Level.SEVERE, "err.csiviewerhelper.createviewerfromcontribution.class.not.found"); //$NON-NLS-1$
                lr.setLoggerName(_logger.getName());
                lr.setResourceBundle(_logger.getResourceBundle());
                lr.setResourceBundleName(_logger.getResourceBundleName());
                lr.setParameters(new Object[]
                { viewerClassName } );
                lr.setThrown(e);
                _logger.log(lr);
            }
        } catch (InvocationTargetException e)
        {
            if (_logger.isLoggable(Level.SEVERE))
            {
                final LogRecord lr = new LogRecord(Level.SEVERE, "err.csiviewerhelper.createviewerfromcontribution.invocation.target.exception"); //$NON-NLS-1$
                lr.setLoggerName(_logger.getName());
                lr.setResourceBundle(_logger.getResourceBundle());
                lr.setResourceBundleName(_logger.getResourceBundleName());
                lr.setParameters(new Object[]
                { viewerClassName } );
                lr.setThrown(e);
                _logger.log(lr);
            }
        } catch (IllegalAccessException e)
        {
            if (_logger.isLoggable(Level.SEVERE))
            {
                final LogRecord lr = new LogRecord(Level.SEVERE, "err.csiviewerhelper.createviewerfromcontribution.access.exception"); //$NON-NLS-1$
                lr.setLoggerName(_logger.getName());
                lr.setResourceBundle(_logger.getResourceBundle());
                lr.setResourceBundleName(_logger.getResourceBundleName());
                lr.setParameters(new Object[]
                { viewerClassName } );
                lr.setThrown(e);
                _logger.log(lr);
            }
        } catch (InstantiationException e)
        {
            if (_logger.isLoggable(Level.SEVERE))
            {
                final LogRecord lr = new LogRecord(Level.SEVERE, "err.csiviewerhelper.createviewerfromcontribution.instantiation.exception"); //$NON-NLS-1$
                lr.setLoggerName(_logger.getName());
                lr.setResourceBundle(_logger.getResourceBundle());
                lr.setResourceBundleName(_logger.getResourceBundleName());
                lr.setParameters(new Object[]
                { viewerClassName } );
                lr.setThrown(e);
                _logger.log(lr);
            }
       }
        return result;
    }

    /**
     * Returns the first constructor whose argument count and types match the given values
     * @param constructors
     * @param classInitValues
     * @return
     */
    private static Constructor getConstructor (Constructor[] constructors,Object[] classInitValues) 
    {  
        // Returns the first public constructor whose parameter count and types fit the
        // arguments, or null if there is none or the array is null. When several constructors
        // match, the order of getConstructors decides, and that order is not specified.
        Constructor _constructor=null;
        Class[] classes = null;
        if (_logger.isLoggable(Level.FINE))
            _logger.log(Level.FINE, "getConstructor" ); //$NON-NLS-1$
        if (constructors!=null){
            int cl = constructors.length;
            loop:
                for(int i=0; i<cl; i++)
                {
                    classes = constructors[i].getParameterTypes();
                    if(classes != null)
                    {
                        if(classes.length==classInitValues.length) //Found Constructor with argument count
                        {
                            int cl2=classes.length;
                            boolean check=true;
                            _constructor = constructors[i];// found a constructor with the same count of args
                            for(int j=0;j<cl2;j++)
                            {                                
                                String classInitValueClassname = classInitValues[j].getClass().getName();
                                if (_logger.isLoggable(Level.FINE))
                                    _logger.log(Level.FINE,"classInitValueClassname=" + classInitValueClassname ); //$NON-NLS-1$
                                if("java.lang.Integer".equalsIgnoreCase(classInitValueClassname)) classInitValueClassname = "int";
                                if(classes[j].isPrimitive() ? !classInitValueClassname.equals(classes[j].getName()) : !classes[j].isInstance(classInitValues[j]))
                                    check = false;
                            }
                            if(check)
                                break loop;
                            _constructor = null;
                        }//endif classes.length==classInitValues.length
                    
                    } //endif classes
                }//endfor
        } else return _constructor;
        if (_constructor != null && _logger.isLoggable(Level.FINE))
            _logger.log(Level.FINE, "found matching constructor" ); //$NON-NLS-1$
        return _constructor;
    }//endCheckfor Constructor
    
    /**
     * Returns string ID corresponding to ViewPart contributed via viewpart tag for the
     * given Folder Style. The typeIDs are defined in plugin.xml for ViewPart contributions.
     * 
     * @see CSIViewPart
     * @param style
     * @return
     */
    public static String getTypeFormStyle(FolderStyle style){
        // A style other than these three returns the empty string, and a null style throws
        // NullPointerException. These ids must equal the ids registered under the extension point,
        // because getStyleBits and getViewerClassName look them up.
        String id="";
        if (style.equals(FolderStyle.LIST)) {
            id="com.ibm.rcp.ui.views.CSITableViewer"; //$NON-NLS-1$
        }else if (style.equals(FolderStyle.CALENDAR)) {
            id="CalendarViewer"; //$NON-NLS-1$
        }else if (style.equals(FolderStyle.TILED)) {
            id="com.ibm.rcp.ui.views.CSITileViewer"; //$NON-NLS-1$
        }
        
        _logger.log(Level.FINE,"id="+id); //$NON-NLS-1$
        return id;
    }
    
    /**
     * Returns FolderStyle name corresponding to viewPartIDs
     * @param style
     * @return
     */
    public static String getNameFormStyle(FolderStyle style){
        // A style other than the three returns the empty string. TILED is shown with the business
        // card resource string.
        String name="";
        if (style.equals(FolderStyle.LIST)) {
            name=CSIViewsPlugin.getResourceString("str.csiviewpart.folderstyle.list"); //$NON-NLS-1$
        }else if (style.equals(FolderStyle.CALENDAR)) {
            name=CSIViewsPlugin.getResourceString("str.csiviewpart.folderstyle.calendar"); //$NON-NLS-1$
        }else if (style.equals(FolderStyle.TILED)) {
            name=CSIViewsPlugin.getResourceString("str.csiviewpart.folderstyle.businesscard"); //$NON-NLS-1$
        }
      
        
        _logger.log(Level.FINE,"name="+name); //$NON-NLS-1$
        return name;
    }
    
    /**
     * Returns CSI Folder Style corresponding to viewPartIDs used in item type.
     * 
     * @param viewPartID
     * @return
     */
    public static FolderStyle getStyleFromType(String viewPartID){
        // A null or unknown id falls back to LIST. The planner id also maps to CALENDAR, so
        // getTypeFormStyle(getStyleFromType(planner id)) yields "CalendarViewer", not the planner
        // id.
        FolderStyle style = FolderStyle.LIST; // Default is List
        
        if ("com.ibm.rcp.ui.views.CSITableViewer".equals(viewPartID)){ //$NON-NLS-1$
            style = FolderStyle.LIST;
        }else if ("CalendarViewer".equals(viewPartID)){ //$NON-NLS-1$
            style = FolderStyle.CALENDAR;
        }else if ("com.ibm.rcp.ui.views.CSITileViewer".equals(viewPartID)){ //$NON-NLS-1$
            style = FolderStyle.TILED;
        }else if ("com.ibm.rcp.ui.views.CSIPlannerViewer".equals(viewPartID)){ //$NON-NLS-1$
            style = FolderStyle.CALENDAR;
        }
        _logger.log(Level.FINEST,"style="+style); //$NON-NLS-1$
        return style;
    }
    
    /**
     * Converts a CSI FolderStyle by name.
     * Supports "LIST", "CALENDAR", "TILED"
     * @param name
     * @return
     */
    public static FolderStyle getStyleByName(String name){
        FolderStyle result = null;
        // Input is upper-cased before it is compared with each getName(). A null name matches
        // nothing and returns null.
        if(name != null)name = name.toUpperCase(Locale.ENGLISH);
        
        if(FolderStyle.LIST.getName().equals(name)){
            result = FolderStyle.LIST;
        }else if (FolderStyle.CALENDAR.getName().equals(name)){
            result = FolderStyle.CALENDAR;
        }else if (FolderStyle.TILED.getName().equals(name)){
            result = FolderStyle.TILED;
        }
        _logger.log(Level.FINEST,"style="+result); //$NON-NLS-1$
        return result;
    }

    /** Preference id for the theme */
    private static final String WED_THEME_PREFERENCE 			= "WED_THEME_PREFERENCE"; //$NON-NLS-1$
    private static final String RCP_UI_NODE 					= "com.ibm.rcp.ui"; //$NON-NLS-1$


    /**
     * check whether Type is lowvision 
     * @return
     */
    public static boolean isLowVision ()
    {
        boolean result = false;
        // The preference is read from the "com.ibm.rcp.ui" node and defaults to the empty string,
        // so a missing preference gives false. Only an exact match with the theme id turns low
        // vision on.
        String preference = Platform.getPreferencesService().getString(RCP_UI_NODE, WED_THEME_PREFERENCE, "", null); //$NON-NLS-1$
        if ( "com.ibm.notes.branding.theme.lowvis".equals(preference)) { //$NON-NLS-1$
            result = true;
        }
        return result;
    }
}
