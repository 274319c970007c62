package com.ibm.xsp.model.xml;

import com.ibm.commons.Platform;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.commons.xml.XMLException;
import com.ibm.xsp.FacesExceptionEx;
import com.ibm.xsp.designer.ResourceHandler;
import com.ibm.xsp.util.StreamUtil;

import java.io.IOException;
import java.io.InputStream;

import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

import org.w3c.dom.Document;

/**
 * Loads a resource from the system global resources.
 */
public class GlobalResourceLoader extends AbstractDocumentLoader {
    
    private boolean _useLocal;
    /**
     * Tells an explicit setUseLocal value apart from the default, so that even an explicit false
     * overrides the "useLocal" binding.
     */
    private boolean _useLocal_set;

    public GlobalResourceLoader() {
    }

    public boolean isUseLocal() {
        // The explicit value wins. Otherwise the binding is evaluated on every call, and a null
        // result or missing binding means false.
        if(_useLocal_set) {
            return _useLocal;
        }
        ValueBinding vb = getValueBinding("useLocal");
        if(vb!=null) {
            Object v = vb.getValue(getFacesContext());
            if(v!=null) {
                return (Boolean)v;
            }
        }
        return false;
    }
    public void setUseLocal(boolean value) {
        _useLocal = value;
        _useLocal_set = true;
    }

    /**
     * This method returns a unique identifier.
     */
    public String getUniqueId() {
        return "com.ibm.xsp.GLOBAL_RESOURCE";
    }

    public boolean isReadonly(FacesContext context, String objectPath) {
        return true;
    }
    
    /**
     * Loads the document located at the given path.
     */
    public Document load(FacesContext context, String objectPath) throws FacesExceptionEx {

        // Method: 
        //   - get the document from a local ref (if enabled)
        //   - otherwise get the global resource from the Platform
        
        // Try to open the local document
        InputStream is = null;
        // An IOException from the local lookup is ignored on purpose, so the load falls back to
        // the global resource.
        if(isUseLocal()) {
            try {
                is = StreamUtil.getInputStream(context, objectPath);
            }catch(IOException ex) {
            }
        } 
        // Also covers a local lookup that returned no stream without throwing.
        if(is==null) {
            // Try to get the global document
            Platform platform = Platform.getInstance();
            is = platform.getGlobalResource(objectPath);
        }
        if(is!=null) {
            try {
                // Read the document
                return DOMUtil.createDocument(is);
            } catch (XMLException ex) {
                // XML parse failures are wrapped. The finally block closes the stream on success
                // and on failure.
                throw new FacesExceptionEx(ex);
            } finally {
                // Close the stream when possible
                com.ibm.commons.util.io.StreamUtil.close(is);
            }
        }
        // Neither the local path nor the global resources supplied the document.
        return null;
    }

    /**
     * Saving is not supported, this always throws an exception.
     */
    public void save(FacesContext context, String objectPath, Document document) throws FacesExceptionEx {
        // Global resources are never saved
        // <message>Saving global resources is not supported</message>
        throw new FacesExceptionEx( ResourceHandler.getString("GlobalResourceLoader.Savingglobalresourcesisnotsupport")); //$NON-NLS-1$
    }
    
    // ===================================================================================
	// State Holder Interface
    // ===================================================================================
        
    public Object saveState(FacesContext context) {
        // Layout: [0] superclass state, [1] useLocal, [2] useLocal_set. restoreState reads the
        // same indices.
        Object[] state = new Object[3];
        state[0] = super.saveState(context);
        state[1] = _useLocal ? Boolean.TRUE:Boolean.FALSE;
        state[2] = _useLocal_set ? Boolean.TRUE:Boolean.FALSE;
        return state;
    }
    public void restoreState(FacesContext context, Object _state) {
        Object[] state = (Object[])_state;
        super.restoreState(context, state[0]);
        _useLocal = (Boolean)state[1];
        _useLocal_set = (Boolean)state[2];
    }
}
