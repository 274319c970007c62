/*
 * Bridges native SWT plugin instances hosted in the browser to Java SWT controls.
 * createSWTPluginControl builds a Control by reflection inside a parent composite made from the
 * native handle, optionally calls its initialize(HTMLElement), and then registers a PluginListener
 * under that handle in a static map. Each listener exposes two XPCOM vtables whose slots route to
 * queryInterface, AddRef and Release, and to onWindowSized and onDestroy, so native code can
 * resize or tear down the embedded control. The getControl lookups read the same map, and every
 * access to it is synchronized on the map itself.
 */
package com.ibm.rcp.dombrowser;

import com.ibm.rcp.dombrowser.dom.html.JHTMLElement;
import com.ibm.rcp.dombrowser.internal.NativeLoaderProxy;
import com.ibm.rcp.dombrowser.internal.WeakReferenceManager;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;
import com.ibm.rcp.dombrowser.internal.mozilla.nsID;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMNode;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISWTPluginInstance;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISWTPluginListener;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ShellMozilla;
import org.w3c.dom.html.HTMLElement;

/**
 * Internal implementation class that provides the bridge to enable SWT controls to be embedded within the browser.
 */
public final class PluginListener {

    static {
        try {
            // Native code is loaded in the static initializer so every later XPCOM call has its
            // JNI bindings ready; any failure is reported as SWT.ERROR_NO_HANDLES.
            NativeLoaderProxy.loadJNI();
        }
        catch ( Exception e ) {
            SWT.error( SWT.ERROR_NO_HANDLES, e );
        }
    }

    /**
     * Keys are native handles boxed as Integer. There is at most one listener per handle, because
     * both creation paths dispose the previous listener before registering a new one.
     */
    private static HashMap/* <Integer,PluginListener> */listeners = new HashMap();

    private XPCOMObject supports;

    private XPCOMObject pluginListener;

    /**
     * Counts references handed out through queryInterface and AddRef. It starts at zero, and when
     * Release brings it back to zero the vtables are freed.
     */
    private int refCount;

    private int handle;

    private Control control;

    /**
     * While this field is non-null it holds its own AddRef on the native instance, which dispose
     * balances with a Release.
     */
    private nsISWTPluginInstance pluginInstance;

    /**
     * Constructor.
     * 
     * @param handle The shell handle of the control
     * @param control The control that is embedded into the DOM window
     * @param pluginInstance The plugin instance that embeds the control into the DOM window
     */
    private PluginListener( int handle, Control control, nsISWTPluginInstance pluginInstance ) {
        // The vtables must exist first, because pluginListener's address is passed to SetListener
        // below.
        createCOMInterfaces();
        this.handle = handle;
        this.control = control;
        this.pluginInstance = pluginInstance;
        if ( this.pluginInstance != null ) {
            this.pluginInstance.AddRef();
            this.pluginInstance.SetListener( pluginListener.getAddress() );
        }
        // Disposing a listener still registered under this handle drops its map entry and its
        // control before this instance takes the slot.
        removeListener( this.handle );
        synchronized ( listeners ) {
            listeners.put( new Integer( this.handle ), this );
        }
    }

    private Control getControl() {
        return control;
    }

    /**
     * Disposing the parent composite, which is the shell built in createSWTPluginControl, also
     * disposes the control. The native side is detached with SetListener(0) before its reference
     * is released. The XPCOM vtables and refCount are left to Release.
     */
    private void dispose() {
        if ( control != null ) {
            final Composite parent = control.getParent();
            if ( parent != null ) {
                parent.dispose();
            }
            else {
                control.dispose();
            }
            control = null;
        }
        if ( pluginInstance != null ) {
            pluginInstance.SetListener( 0 );
            pluginInstance.Release();
            pluginInstance = null;
        }
        synchronized ( listeners ) {
            // only drop the entry if it still belongs to this listener
            if ( listeners.get( new Integer( handle ) ) == this ) {
                listeners.remove( new Integer( handle ) );
            }
        }
    }

    final int AddRef() {
        refCount++;
        return refCount;
    }

    /**
     * Copies the 16-byte IID from native memory and compares it with the two supported interfaces.
     * On a match it writes that vtable's address as a 4-byte int into ppvObject and adds a
     * reference. Any other IID gets a null pointer and NS_ERROR_NO_INTERFACE, and null arguments
     * return the error without writing anything.
     */
    final int queryInterface( int riid, int ppvObject ) {

        if ( riid == 0 || ppvObject == 0 ) {
            return XPCOM.NS_ERROR_NO_INTERFACE;
        }

        nsID guid = new nsID();
        XPCOM.memmove( guid, riid, 16 );
        if ( guid.Equals( nsISupports.NS_ISUPPORTS_IID ) ) {
            XPCOM.memmove( ppvObject, new int[] { (int) supports.getAddress() }, 4 );
            AddRef();
            return 0;
        }
        else if ( guid.Equals( nsISWTPluginListener.NS_ISWTPLUGINLISTENER_IID ) ) {
            XPCOM.memmove( ppvObject, new int[] { (int) pluginListener.getAddress() }, 4 );
            AddRef();
            return 0;
        }

        XPCOM.memmove( ppvObject, new int[ 1 ], 4 );
        return XPCOM.NS_ERROR_NO_INTERFACE;
    }

    /**
     * Reaching zero frees the vtables only; the map entry and control stay until dispose runs.
     */
    final int Release() {
        refCount--;
        if ( refCount == 0 ) {
            disposeCOMInterfaces();
        }
        return refCount;
    }

    private void disposeCOMInterfaces() {
        if ( supports != null ) {
            supports.dispose();
            supports = null;
        }
        if ( pluginListener != null ) {
            pluginListener.dispose();
            pluginListener = null;
        }
    }

    private void createCOMInterfaces() {
        // nsISupports
        int[] args = new int[] { 2, 0, 0 };
        supports = new XPCOMObject( args ) {
            public int method0( int[] args ) {
                return queryInterface( args[ 0 ], args[ 1 ] );
            }

            public int method1( int[] args ) {
                return AddRef();
            }

            public int method2( int[] args ) {
                return Release();
            }
        };

        // nsISWTPluginListener
        args = new int[] { 2, 0, 0, 2, 0 };
        pluginListener = new XPCOMObject( args ) {
            public int method0( int[] args ) {
                return queryInterface( args[ 0 ], args[ 1 ] );
            }

            public int method1( int[] args ) {
                return AddRef();
            }

            public int method2( int[] args ) {
                return Release();
            }

            public int method3( int[] args ) {
                return onWindowSized( args[ 0 ], args[ 1 ] );
            }

            public int method4( int[] args ) {
                return onDestroy();
            }
        };
    }

    /**
     * Sizes the parent composite to the native window, anchored at the origin. For example, 300
     * and 200 give bounds (0,0,300,200), and the FillLayout then stretches the control to fill it.
     * It always returns 0 to the native caller.
     */
    final int onWindowSized( int width, int height ) {
        if ( control != null ) {
            final Composite parent = control.getParent();
            if ( parent != null ) {
                Rectangle rc = new Rectangle( 0, 0, width, height );
                parent.setBounds( rc );
                parent.layout();
            }
        }
        return 0;
    }

    final int onDestroy() {
        dispose();
        return 0;
    }

    private static PluginListener getListener( int handle ) {
        PluginListener listener;
        synchronized ( listeners ) {
            listener = (PluginListener)listeners.get( new Integer( handle ) );
        }
        return listener;
    }

    /**
     * Finds the plugin instance whose DOM element has the given address by a linear scan of all
     * listeners. The matching instance is returned with an extra reference that the caller must
     * Release.
     */
    private static nsISWTPluginInstance getPluginInterface( int element ) {
        synchronized ( listeners ) {
            for ( Iterator it = listeners.values().iterator(); it.hasNext(); ) {
                PluginListener l = (PluginListener)it.next();
                if ( l.pluginInstance != null ) {
                    int[] retval = new int[ 1 ];
                    int rc = l.pluginInstance.GetDOMElement( retval );
                    if ( rc == 0 && retval[ 0 ] != 0 ) {
                        nsISupports sup = new nsISupports( retval[ 0 ] );
                        // GetDOMElement hands back a counted reference. Only the raw address is
                        // compared afterwards, so the reference is released straight away.
                        sup.Release();
                        if ( retval[ 0 ] == element ) {
                            l.pluginInstance.AddRef();
                            return l.pluginInstance;
                        }
                    }
                }
            }
            return null;
        }
    }

    private static void removeListener( int handle ) {
        PluginListener listener = getListener( handle );
        if ( listener != null ) {
            listener.dispose();
        }
    }

    /**
     * Returns null when no listener is registered for the handle.
     */
    public static Control getControl( int handle ) {
        PluginListener listener = getListener( handle );
        if ( listener != null ) {
            return listener.getControl();
        }
        return null;
    }

    /**
     * Resolves node to plugin instance, then to window handle, then to control. Each failure shows
     * an error dialog and returns null.
     */
    public static Control getControl( nsIDOMNode node ) {
        if ( node == null ) {
            return null;
        }
        nsISWTPluginInstance instance = PluginListener.getPluginInterface( (int) node.getAddress() );
        if ( instance == null ) {
            showError( "SWT Plugin Error",
                        "Unable to access SWT plugin.", //$NON-NLS-1$ //$NON-NLS-2$                    
                        SWT.ICON_ERROR );
            return null;
        }
        int[] result = new int[ 1 ];
        int rc = instance.GetWndHandle( result );
        // Balances the AddRef taken in getPluginInterface.
        instance.Release();
        if ( rc == 0 && result[ 0 ] != 0 ) {
            return getControl( result[ 0 ] );
        }
        showError( "SWT Plugin Error",
                    "Unable to access SWT plugin.", //$NON-NLS-1$ //$NON-NLS-2$                    
                    SWT.ICON_ERROR );
        return null;
    }

    /**
     * Builds the control for a native plugin instance and then registers a listener for it. Every
     * failure after the composite exists disposes that composite before rethrowing.
     */
    static public void createSWTPluginControl( int handle, int pluginInstanceAddr, int width, int height, int style, Class clazz )
            throws Throwable {

        removeListener( handle );

        Class c = Control.class;
        if ( !c.isAssignableFrom( clazz ) ) {
            throw new IllegalAccessException( "Class " + clazz.getName() + " does not derive from SWT Control class." ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        Constructor constructor = null;
        // Picks the first public constructor of the form (parent, style). Its first parameter must
        // accept a Composite and its second must be exactly int.
        final Constructor[] array = clazz.getConstructors();
        for ( int i = 0; i < array.length; i++ ) {
            final Constructor candidate = array[ i ];
            Class[] parms = candidate.getParameterTypes();
            if ( parms != null && parms.length == 2 ) {
                final Class paramType = parms[ 0 ];
                Class c2 = Composite.class;
                if ( paramType.isAssignableFrom( c2 ) && parms[ 1 ].isAssignableFrom( int.class ) ) {
                    constructor = candidate;
                    break;
                }
            }
        }
        if ( constructor == null ) {
            throw new NoSuchMethodException( "Constructor that accepts a Shell and int not found." ); //$NON-NLS-1$
        }
        // The parent composite wraps the native handle, so the control is drawn inside the
        // plugin's window.
        final Composite composite = ShellMozilla.newShell( null, handle );
        if ( composite == null ) {
            throw new InstantiationException( "Unable to create composite parent for " + clazz.getName() ); //$NON-NLS-1$
        }
        composite.setVisible( true );
        composite.setLayout( new FillLayout() );
        composite.setBounds( new Rectangle( 0, 0, width, height ) );
        final nsISWTPluginInstance pluginInstance = new nsISWTPluginInstance( pluginInstanceAddr );
        Control control = null;
        try {
            // The style is boxed as Integer; reflection unboxes it for the int parameter.
            Object pluginObject = control = (Control)constructor.newInstance( new Object[] {
                    composite,
                    new Integer( style ) } );
            // Only the first public instance method named initialize that takes exactly one
            // HTMLElement is invoked. It is skipped silently if the DOM element cannot be obtained
            // or wrapped.
            final Method[] methods = pluginObject.getClass().getMethods();
            for ( int i = 0; i < methods.length; i++ ) {
                if ( "initialize".equals( methods[ i ].getName() ) ) {
                    final int mod = methods[ i ].getModifiers();
                    if ( Modifier.isPublic( mod ) && !Modifier.isStatic( mod ) ) {
                        Class[] parms = methods[ i ].getParameterTypes();
                        if ( parms != null && parms.length == 1 ) {
                            final Class paramType = parms[ 0 ];
                            Class c2 = HTMLElement.class;
                            if ( paramType.equals( c2 ) ) {
                                final int[] retval = new int[ 1 ];
                                final int rc = pluginInstance.GetDOMElement( retval );
                                if ( rc == 0 && retval[ 0 ] != 0 ) {
                                    final nsIDOMElement domElem = new nsIDOMElement( retval[ 0 ] );
                                    final HTMLElement elem = JHTMLElement.createHTMLElement( new WeakReferenceManager(), domElem );
                                    // The native reference from GetDOMElement is released once the
                                    // Java wrapper has been built.
                                    domElem.Release();
                                    if ( elem != null ) {
                                        methods[ i ].invoke( pluginObject, new Object[] { elem } );
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }

            control.setVisible( true );
            composite.layout();
        }
        catch ( InvocationTargetException e ) {
            composite.dispose();
            // The exception thrown inside the constructor or initialize is unwrapped so callers
            // see it directly; the wrapper is rethrown only if it carries no cause.
            Throwable exception = e.getTargetException();
            if ( exception == null ) exception = e;
            throw exception;
        }
        catch ( Exception e ) {
            composite.dispose();
            throw e;
        }
        if ( control == null ) {
            composite.dispose();
            throw new InstantiationException( "Unable to create object " + clazz.getName() ); //$NON-NLS-1$
        }
        // The constructor registers the new instance in the map, so the result needs no local
        // reference.
        new PluginListener( handle, control, pluginInstance );
    }

    /**
     * Uses the current display, or the default display if there is none. The dialog appears only
     * when an active shell exists, and otherwise nothing is shown.
     */
    private static void showError( String title, String msg, int type ) {
        Display display = Display.getCurrent();
        if ( display == null ) {
            display = Display.getDefault();
        }

        Shell shell = null;
        if ( display != null ) {
            shell = display.getActiveShell();
        }

        if ( shell != null ) {
            MessageDialog.openError( shell, title, msg );
        }
    }
}
