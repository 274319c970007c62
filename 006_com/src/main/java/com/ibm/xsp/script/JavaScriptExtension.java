package com.ibm.xsp.script;

import com.ibm.designer.runtime.extensions.JavaScriptProvider;
import com.ibm.jscript.JSContext;
import com.ibm.jscript.types.FBSType;
import com.ibm.xsp.controller.DesignerFacesControllerFactory;
import com.ibm.xsp.library.LibraryServiceLoader;

/**
 * Extension that will register all the wrappers and the design time class loaders.
 */
public class JavaScriptExtension implements JavaScriptProvider {
    
    public JavaScriptExtension() {
    }
    
    /**
     * Implements JavaScriptProvider#registerWrappers.
     */
    public void registerWrappers(JSContext ctx) {
        // Add the core wrappers
        WrapperXSP.register(ctx);

        // Core design time classes
        ClassLoader parentCL = DesignerFacesControllerFactory.class.getClassLoader();
        // The core design-time loader is added before any library loader, so it comes first among
        // the loaders this method registers.
        ctx.addDesignTimeClassLoader(new FBSType.SimpleDesignTimeClassLoader(parentCL));
        
        // Add the core library class loaders
        String[] ids = LibraryServiceLoader.getOrderedLibraryIds();
        // Library loaders are added in the order getOrderedLibraryIds returns them; with no ids,
        // only the core loader is registered.
        for(String id: ids) {
            // Each listed id must resolve to a library, or this line throws a
            // NullPointerException.
            ClassLoader cl = LibraryServiceLoader.getLibrary(id).getClassLoader();
            ctx.addDesignTimeClassLoader(new FBSType.SimpleDesignTimeClassLoader(cl));
        }
    }
}
