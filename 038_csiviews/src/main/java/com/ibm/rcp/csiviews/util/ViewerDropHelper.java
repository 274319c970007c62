/*
 * Builds a registry of drop handlers from the extension point's configuration elements when the
 * class loads, and dispatches viewer drops to them. Each element becomes one DropHandler, filed
 * under its appType attribute and under its transferType attribute in two static maps.
 * performViewerDrop turns a source name into an app type by substring match and hands the event to
 * every handler of that type. A handler only acts once getTransferType has built its Transfer and
 * that Transfer supports the event's current data type; it then creates the element's "class"
 * extension and delegates the drop to it.
 */
package com.ibm.rcp.csiviews.util;

import com.ibm.rcp.csiviews.providers.IViewerDropHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;

public class ViewerDropHelper {

    private final static String clazz_name = ViewerDropHelper.class.getName();

    private static final Logger _logger = Logger.getLogger(ViewerDropHelper.clazz_name, "com.ibm.rcp.csiviews.csiviews");
    
    private static final String EXTENSION_POINT_ID = "com.ibm.rcp.csiviews.ViewerDropProvider";
    
    private static final String EXTENSION_TRANSFERTYPE_ATTRIB = "transferType";
    
    private static final String EXTENSION_APPTYPE_ATTRIB = "appType";
    
    private static final String  MAIL_FS = "MailFS";
    
    private static final String  CALENDAR_FS = "CalendarFS";
    
    public static final String  TODO_FS = "ToDoFS";

    private static final String  CONTACTS = "Contacts";
    
    /**
     * Keys are raw attribute values, so an element without the attribute is filed under a null
     * key; values are Lists of DropHandler, and each handler sits in both maps.
     */
    private static HashMap appDropHandlerMap;
    
    private static HashMap transferTypeDropHandlerMap;
    
    static {
        
        // Runs once per class load, so extensions added to the registry later are not picked up.
        getConfigElements();
    
    }
    
    private static void getConfigElements() {
        
        appDropHandlerMap = new HashMap();
        transferTypeDropHandlerMap = new HashMap();
        
        final IExtensionRegistry reg = Platform.getExtensionRegistry();
        IConfigurationElement[] reps = reg.getConfigurationElementsFor( EXTENSION_POINT_ID );
        for(int i=0; i<reps.length; i++){
            IConfigurationElement currRepConfig = reps[i];
            String appType = currRepConfig.getAttribute(EXTENSION_APPTYPE_ATTRIB);
            String transferType = currRepConfig.getAttribute(EXTENSION_TRANSFERTYPE_ATTRIB);
            // One DropHandler per element, shared by both maps, so a Transfer cached on it through
            // one lookup is seen through the other.
            DropHandler handler = new DropHandler( currRepConfig );
            
            if( !appDropHandlerMap.containsKey(appType)){
                appDropHandlerMap.put( appType, new ArrayList() );
            }
            
            List dropHandlers = (List)appDropHandlerMap.get(appType);
            dropHandlers.add( handler );
                    
            if( !transferTypeDropHandlerMap.containsKey(transferType)){
                transferTypeDropHandlerMap.put( transferType, new ArrayList() );
            }
            
            dropHandlers = (List)transferTypeDropHandlerMap.get(transferType);
            dropHandlers.add( handler );
        }
    }
    
    public static class DropHandler{
        
        private String appType;
        private String transferType;
        private String className;
        private Transfer transferTypeObj;
        private IConfigurationElement config;

        
        private DropHandler( IConfigurationElement config ){
            this.config = config;
            appType = config.getAttribute(EXTENSION_APPTYPE_ATTRIB);
            transferType = config.getAttribute(EXTENSION_TRANSFERTYPE_ATTRIB);
        }
        
        /**
         * Returns false while transferTypeObj is still null, so getTransferType must be called
         * first. A new IViewerDropHandler is created on every drop, and a CoreException from
         * creating it is logged and gives false.
         */
        private boolean drop( DropTargetEvent event ){
            
            boolean retVal = false;
            if( transferTypeObj != null && transferTypeObj.isSupportedType(event.currentDataType) ){
                try {
                    IViewerDropHandler instance;
                    instance = (IViewerDropHandler)config.createExecutableExtension("class");
                    retVal |= instance.performdrop(event);
                } catch (CoreException e) {
                    _logger.logp(Level.SEVERE, clazz_name, "drop", "err.viewerdrophelper.drop.createexecutableextension", e);
                }
            }
            
            return retVal;
        }        
        
        /**
         * Builds a new Transfer on each call and overwrites the cached one; if creation fails the
         * cache becomes null and drop stops matching.
         */
        public Transfer getTransferType(){
            transferTypeObj = createObject(this.transferType);
            return transferTypeObj;
        }
        
        /*
         * Creates the transfer through its static getInstance() method and
         * falls back to a constructor if there is no such method.
         */
        private Transfer createObject (String clazz){
            Class typeClass = null;
            Transfer xferObj = null;
            try {
                typeClass = Class.forName(clazz);
                Method meMethod = typeClass.getMethod("getInstance"); //$NON-NLS-1$
                Class<?>[] parametertypes = meMethod.getParameterTypes();
                // For a static getInstance the receiver argument is ignored, and the empty
                // parameter-type array is passed as the empty argument list.
                xferObj = (Transfer)meMethod.invoke("", parametertypes); //$NON-NLS-1$
                                    
            }
            catch(NoSuchMethodException methodExc)
            {
                try {
                // Fallback for transfer classes with no getInstance method: the public no-argument
                // constructor, again given the empty array as its arguments.
                Constructor sConstructor = typeClass.getConstructor();
                Class[] parametertypes = sConstructor.getParameterTypes();
                xferObj = (Transfer)sConstructor.newInstance(parametertypes);
            } catch(Exception methodExecExc) {
                _logger.logp(Level.SEVERE, clazz_name, "createObject", "err.viewerdrophelper.createtransfertypeobject.exception", methodExecExc);    
            }
            }
            catch (Exception exc){
                _logger.logp(Level.SEVERE, clazz_name, "createObject", "err.viewerdrophelper.createtransfertypeobject.exception", exc);
            }
            return xferObj;
        }
        
    }
    
    public static boolean performViewerDrop( DropTargetEvent event, String sourceName ){
        
        boolean retVal = false;       
        
        // sourceName must not be null, since getAppType calls contains on it; a name matching no
        // known type yields null, which finds only handlers registered without an appType.
        String applicationType = getAppType(sourceName);

        if( appDropHandlerMap.containsKey(applicationType) ){
            List dropHandlers = (List)appDropHandlerMap.get(applicationType);
            Iterator iter = dropHandlers.iterator();
            while( iter.hasNext() ){
                DropHandler currDropHandler = (DropHandler)iter.next();
                // The non-short-circuit |= makes every handler run even after one succeeds; the
                // result is true if any of them accepted the drop.
                retVal |= currDropHandler.drop(event);
            }
        }
        return retVal;
    }

    /**
     * @param sourceName
     *            name of the source
     * @return the application type found in the source name or null
     */
    private static String getAppType(String sourceName) {
        String applicationType = null;
        
        if(sourceName.contains(MAIL_FS))
            applicationType=MAIL_FS;
        
        if(sourceName.contains(CALENDAR_FS))
            applicationType=CALENDAR_FS;
        
        if(sourceName.contains(TODO_FS))
            applicationType=TODO_FS;
        
        if(sourceName.contains(CONTACTS))
            applicationType=CONTACTS;
        
        return applicationType;
    	
    }
    
    /**
     * Returns null rather than an empty array when no handler is registered, and otherwise a new
     * array copied from the list.
     */
    public static DropHandler[] getDropHandlersFor( String sourceName ){
	   String appName = getAppType(sourceName);
        if(appDropHandlerMap != null && appDropHandlerMap.containsKey(appName) ){
            List dropHandlers = (List)appDropHandlerMap.get(appName);
            return (DropHandler[]) dropHandlers.toArray( new DropHandler[0] );
        }else{
            return null;
        }
    }
    
    public static DropHandler[] getDropHandlersFor( Transfer type ){
        // Looks up by the Transfer's fully qualified class name, which must equal the registered
        // transferType attribute exactly; a null type matches handlers registered without that
        // attribute.
        String typeName = (type == null) ? null : type.getClass().getName();
        if( transferTypeDropHandlerMap != null && transferTypeDropHandlerMap.containsKey(typeName) ){
            List dropHandlers = (List)transferTypeDropHandlerMap.get(typeName);
            return (DropHandler[]) dropHandlers.toArray( new DropHandler[0] );
        }else{
            return null;
        }
    }
}
