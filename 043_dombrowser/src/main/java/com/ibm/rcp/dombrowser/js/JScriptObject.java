/*
 * Holds an int handle to native script code and passes Java event objects to it through a native
 * call. The thread that constructs the object is recorded, and every handleEvent call must come
 * from that thread. handleEvent and free are synchronized on the instance. free zeroes the handle,
 * so later events are skipped and the native release runs at most once, whether it is called
 * directly or through finalize.
 */
package com.ibm.rcp.dombrowser.js;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

public class JScriptObject {
    
    private Thread thread = Thread.currentThread();
    
    private int handle;
    
    private String url;
    
    private Object eclipsemanager;
    
    public JScriptObject(final int handle) {
        this.handle = handle;
    }
    
    protected void finalize() throws Throwable {
        try {
            free();
        } finally {
            super.finalize();
        }
    }
    
    public synchronized void handleEvent(final Object evt) {
        checkThreadAccess();
        try {
            // A zero handle means the object was freed or built with zero, so the native dispatch
            // is skipped silently.
            if (handle != 0) {
                handleEvent(url, eclipsemanager, handle, evt);
            }
        }
        catch (final RuntimeException e) {
            // rethrow later on the UI thread so the native callback is not interrupted
            Display.getCurrent().asyncExec(new Runnable() {
                public void run() {
                    throw e;
                }
            });
        }
    }
    
    public synchronized void free() {
        if (handle != 0) {
            // Releasing before zeroing, under the lock, stops a concurrent or repeated free from
            // passing the same handle to the native release twice.
            free(handle);
            handle = 0;
        }
        url = null;
        eclipsemanager = null;
    }
    
    public void checkThreadAccess() {
        if (thread != Thread.currentThread())
            SWT.error(SWT.ERROR_THREAD_INVALID_ACCESS);
    }
    
    public static Object cast(final Class clazz, final Object obj) {
        // Returns obj unchanged. A null class or object raises IllegalArgumentException, and an
        // object that is not an instance of the class raises ClassCastException.
        if (clazz==null || obj==null) throw new IllegalArgumentException("Invalid argument.");
        if (!clazz.isInstance(obj)) throw new ClassCastException("Object cannot be cast to this class.");
        return obj;
    }
    
    private final static native void handleEvent(String url, Object eclipsemanager, int handle, Object evt);
    
    private final static native void free(int handle);
    
    public final static native void setClassLoader(ClassLoader loader);
    
}
