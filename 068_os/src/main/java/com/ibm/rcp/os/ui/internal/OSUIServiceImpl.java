/*
 * Serves as the single shared UI-level OS service: it finds executable icons, lists and wraps
 * native windows, and passes native window events on to registered listeners. Most plain queries
 * go straight to the OSServiceImpl singleton. Native events come in through
 * processNativeWindowEvent, which puts them on a static Vector. One dispatch thread takes them off
 * that queue and hands each one to a snapshot of the listener set. The first
 * addNativeWindowListener call starts a registration thread, and on non-Windows it then blocks
 * until a (0,0) ready signal or a registration failure sets _nativeReady.
 */
package com.ibm.rcp.os.ui.internal;

import com.ibm.rcp.os.internal.OSServiceImpl;
import com.ibm.rcp.os.internal.StringConverter;
import com.ibm.rcp.services.os.LaunchContext;
import com.ibm.rcp.services.ui.os.NativeWindow;
import com.ibm.rcp.services.ui.os.NativeWindowEvent;
import com.ibm.rcp.services.ui.os.NativeWindowListener;
import com.ibm.rcp.services.ui.os.OSUIService;

import java.io.File;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

public class OSUIServiceImpl implements OSUIService {
    private static final String CLASS_NAME = OSUIServiceImpl.class.getName();

    private static final Logger logger = Logger.getLogger(OSUIServiceImpl.class.getPackage()
            .getName());

    /**
     * Besides holding the instance, its monitor guards the _nativeReady handshake between the
     * registration or callback thread and the caller waiting in addNativeWindowListener.
     */
    private static OSUIServiceImpl _singleton;

    /**
     * Listeners are added and removed under this set's own lock, and the dispatcher copies them
     * under that same lock.
     */
    private static Set _windowListeners = new HashSet();

    /**
     * Goes true once and never goes back, so native registration is attempted at most once per
     * class load.
     */
    private static boolean _listenerStarted = false;

    /**
     * Set under _singleton's lock when the native side reports ready or when Linux registration
     * fails.
     */
    private static boolean _nativeReady = false;

    /**
     * First-in first-out queue of pending NativeWindowEvent objects; getNextEvent waits on its
     * monitor until an item arrives.
     */
    private static Vector _eventQueue = new Vector();

    private static Thread _dispatchThread;

    // Flag for the underlying OS
    boolean _isWindows = Platform.getOS().equalsIgnoreCase("win32");

    boolean _is2000 = System.getProperty("os.name").equalsIgnoreCase("Windows 2000");

    private OSUIServiceImpl() {

    }

    /**
     * Being synchronized, concurrent first calls still produce exactly one instance.
     */
    public synchronized static OSUIServiceImpl getOSUIServiceImpl() {
        if (_singleton == null) {
            _singleton = new OSUIServiceImpl();
        }
        return _singleton;
    }

    // for 'exe' files on Linux
    private static Image getExeImageLinux(File file) {
        Image image = null;
        DesktopEntry desktopEntry = DesktopEntry.getDesktopEntry(file.getAbsolutePath());
        if (desktopEntry != null) {
            image = desktopEntry.getIconImage();
        }
        return image;
    }

    private static Image getExeImageWin32(String absolutePath) {
        return (Image) OSServiceImpl.getOSServiceImpl().getExeImageWin32(absolutePath);
    }

    private static void registerWindowListenerWin32(long handle) {
        OSServiceImpl.getOSServiceImpl().registerWindowListenerWin32(handle);
    }

    private static void registerWindowListenerLinux(long handle, byte[] fileIO) {
        OSServiceImpl.getOSServiceImpl().registerWindowListenerLinux(handle, fileIO);
    }

    private static long getShellHandle() {
        // The one-element array lets the anonymous Runnable pass the handle back, since the local
        // it captures must be final.
        final long result[] = new long[1];
        // SWT widgets may only be touched on the display thread, so other threads use syncExec,
        // which blocks until run has finished.
        if (Thread.currentThread() == PlatformUI.getWorkbench().getDisplay().getThread()) {
            result[0] = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().handle;
        } else {
            PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
                public void run() {
                    result[0] = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().handle;
                }
            });
        }
        return result[0];
    }

    private static int[] getWindowHandles() {
        return OSServiceImpl.getOSServiceImpl().getWindowHandles();
    }

    // Callback for native window events
    private static void processNativeWindowEvent(int event, int hwnd) {
        // (0,0) signals that the native listener initialization is ready
        if (event == 0 && hwnd == 0) {
            // The flag is set under the same lock the waiter checks it under, so the notify cannot
            // fall between its check and its wait.
            synchronized (_singleton) {
                _nativeReady = true;
                _singleton.notify();
            }
        } else {
            NativeWindow window = new NativeWindowImpl(hwnd);
            // Every non-(0,0) event is queued and delivered later on the dispatch thread, not on
            // the callback's thread.
            addToEventQueue(new NativeWindowEvent(window, event));
        }
    }

    private static void addToEventQueue(Object object) {
        synchronized (_eventQueue) {
            _eventQueue.add(object);
            _eventQueue.notify();
        }
    }

    private static Object getNextEvent() {
        Object object = null;
        synchronized (_eventQueue) {
            // The while loop re-checks after each wakeup, and interrupts are swallowed, so the
            // method returns only with an item in hand.
            while (_eventQueue.size() == 0) {
                try {
                    _eventQueue.wait();
                } catch (InterruptedException innored) {

                }
            }
            if (_eventQueue.size() > 0) {
                // Taking index 0 delivers events in arrival order.
                object = _eventQueue.get(0);
                _eventQueue.removeElementAt(0);
            }
            return object;
        }
    }

    private static void initDispatchThread() {
        // A new dispatcher is created only if none exists or the previous one has died; its loop
        // never exits on its own.
        if (_dispatchThread == null || !_dispatchThread.isAlive()) {
            _dispatchThread = new Thread() {
                public void run() {
                    Object item;
                    while (true) {
                        item = getNextEvent();
                        if (item == null) {
                            continue;
                        }
                        if (item instanceof NativeWindowEvent) {
                            NativeWindowEvent event = (NativeWindowEvent) item;
                            NativeWindowListener nwListeners[] = new NativeWindowListener[0];
                            NativeWindowListener[] listeners;
                            synchronized (_windowListeners) {
                                // The listeners are copied under the lock so that they can add or
                                // remove themselves during delivery, and the lock is not held
                                // while they run.
                                listeners = (NativeWindowListener[]) _windowListeners.toArray(nwListeners);
                            }

                            for (int i = 0; i < listeners.length; i++) {
                                // An Exception from one listener is logged and does not stop
                                // delivery to the rest or end the thread.
                                try {
                                    listeners[i].nativeWindowChanged(event);
                                } catch (Exception e) {
                                    logger.logp(Level.WARNING, getClass().getName(), "run",
                                            Messages.OSUIServiceImpl_windowEventError, e);
                                }
                            }
                        }
                    }
                }
            };
            _dispatchThread.start();
        }
    }

    public Job launch(LaunchContext launchContext, boolean waitForAppToFinish) {
        return NativeAppLauncher.launch(launchContext, waitForAppToFinish);
    }

    public Map getEnvironmentVariables(Comparator sorter) {
        return OSServiceImpl.getOSServiceImpl().getEnvironmentVariables(sorter);
    }

    public File findFileInPath(String command) {
        return OSServiceImpl.getOSServiceImpl().findFileInPath(command);
    }

    public Image getExecutableIconImage(String command) {
        // The command is tried first as a literal path, such as "/usr/bin/gedit". If that fails, a
        // bare name like "gedit" is looked up on PATH, and a null result from that lookup is
        // handled by the File overload.
        Image image = getExecutableIconImage(new File(command));
        if (image == null) {
            image = getExecutableIconImage(findFileInPath(command));
        }
        return image;
    }

    public Image getExecutableIconImage(File executable) {
        Image image = null;
        // Returns null for a null argument, a missing path or a directory.
        if (executable != null && executable.exists() && executable.isFile()) {
            String absolutePath = executable.getAbsolutePath();
            if (_isWindows) {
                image = getExeImageWin32(absolutePath);
            } else {
                image = getExeImageLinux(executable);
            }
        }
        return image;
    }

    /**
     * Wraps the number as given, without checking that a window with that handle exists.
     */
    public NativeWindow getNativeWindow(int hwnd) {
        return new NativeWindowImpl(hwnd);
    }

    public NativeWindow[] getNativeWindows() {
        int[] handles = getWindowHandles();
        NativeWindow[] windows = new NativeWindow[handles.length];
        for (int i = 0; i < handles.length; i++) {
            windows[i] = new NativeWindowImpl(handles[i]);
        }
        return windows;
    }

    public void addNativeWindowListener(NativeWindowListener listener) {
        // A null listener is not stored, but it still triggers the one-time native startup below.
        if (listener != null) {
            synchronized (_windowListeners) {
                _windowListeners.add(listener);
            }
        }
        if (!_listenerStarted) {
            // The shell handle is read before the start flag is claimed, so each caller that sees
            // false at the unsynchronized check may perform this lookup.
            final long handle = getShellHandle();
            // Only one caller starts the listener; a later caller returns without waiting.
            synchronized (OSUIServiceImpl.class) {
                if (_listenerStarted)
                    return;
                _listenerStarted = true;
            }
            Thread regThread = new Thread() {
                public void run() {
                    initDispatchThread();
                    if (_isWindows) {
                        registerWindowListenerWin32(handle);
                    } else {
                        try {
                            // Resolves the xevents entry of the com.ibm.rcp.os.linux bundle to a
                            // file-system URL, so its path can be given to native code as bytes.
                            String fileString = FileLocator.toFileURL(
                                    Platform.getBundle("com.ibm.rcp.os.linux").getEntry("/os/linux/x86/xevents")).getFile(); //$NON-NLS-1$ //$NON-NLS-2$
                            byte[] fileIO = StringConverter.jniStringToByteArray(fileString);
                            registerWindowListenerLinux(handle, fileIO);
                        } catch (Exception e) {
                            logger.logp(Level.WARNING, getClass().getName(), "run",
                                    Messages.OSUIServiceImpl_xeventsError, e);

                            // The ready signal is still sent on failure, so the caller blocked
                            // below wakes up instead of waiting forever.
                            synchronized (_singleton) {
                                _nativeReady = true;
                                _singleton.notify();
                            }
                        }
                    }
                }
            };
            regThread.start();
            // Only non-Windows callers wait for readiness; on Windows the method returns while
            // registration goes on in the background.
            if (!_isWindows) {
                synchronized (_singleton) {
                    try {
                        while (!_nativeReady) {
                            _singleton.wait();
                        }
                    } catch (InterruptedException e) {
                        logger.logp(Level.WARNING, CLASS_NAME, "addNativeWindowListener",
                                Messages.OSUIServiceImpl_xeventsInterrupt, e);
                    }
                }
            }
        }
    }

    /**
     * Removing an unregistered or null listener does nothing, and the native listener and
     * dispatcher keep running.
     */
    public void removeNativeWindowListener(NativeWindowListener listener) {
        if (listener != null) {
            synchronized (_windowListeners) {
                _windowListeners.remove(listener);
            }
        }
    }

}
