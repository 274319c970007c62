package com.ibm.rcp.personality.framework.internal;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;

/**
 * Starts the program as run.sh does (the laid out runtime of target/runtime, its config.ini),
 * inside the test's JVM, runs the application and closes its workbench once the first window is
 * open. Classes of the program are reached by name through the bundles.
 */
class ProgramRun {

	/** Bundles stopped while the application ran, in order. */
	final List<String> stopped = Collections.synchronizedList(new ArrayList<String>());
	/** The personality id of the first workbench window. */
	String windowPersonality;
	/** The class of the object stored on the display under the StyleService class name. */
	String styleService;
	Object exitCode;
	BundleContext context;

	/**
	 * @param instancePreferences preferences (bundle id → "key=value" lines) written to the
	 *            instance area before the start
	 */
	ProgramRun run(Map<String, String> instancePreferences, String... args) throws Exception {
		Path runtime = Paths.get("target/runtime").toAbsolutePath();
		Path config = Files.createTempDirectory("rcp-config");
		Files.copy(runtime.resolve("configuration/config.ini"), config.resolve("config.ini"));
		Path instance = Files.createTempDirectory("rcp-instance");
		Path settings = instance.resolve(".metadata/.plugins/org.eclipse.core.runtime/.settings");
		Files.createDirectories(settings);
		for (Map.Entry<String, String> e : instancePreferences.entrySet()) {
			Files.write(settings.resolve(e.getKey() + ".prefs"), e.getValue().getBytes("ISO-8859-1"));
		}
		Map<String, String> props = new HashMap<String, String>();
		props.put("osgi.configuration.area", config.toUri().toString());
		props.put("osgi.instance.area", instance.toUri().toString());
		props.put("osgi.install.area", runtime.toUri().toString());
		props.put("eclipse.consoleLog", "true");
		EclipseStarter.setInitialProperties(props);
		List<String> all = new ArrayList<String>();
		all.add("-clean");
		Collections.addAll(all, args);
		context = EclipseStarter.startup(all.toArray(new String[0]), null);
		context.addBundleListener(event -> {
			if (event.getType() == BundleEvent.STOPPED) {
				stopped.add(event.getBundle().getSymbolicName());
			}
		});
		Thread closer = new Thread(this::inspectAndClose, "closer");
		closer.setDaemon(true);
		closer.start();
		exitCode = EclipseStarter.run(null);
		closer.join(10000);
		return this;
	}

	void shutdown() throws Exception {
		EclipseStarter.shutdown();
	}

	Bundle bundle(String id) {
		for (Bundle b : context.getBundles()) {
			if (id.equals(b.getSymbolicName())) {
				return b;
			}
		}
		return null;
	}

	private void inspectAndClose() {
		try {
			Class<?> platformUI = bundle("org.eclipse.ui.workbench").loadClass("org.eclipse.ui.PlatformUI");
			Object workbench = null;
			Object window = null;
			for (int i = 0; i < 1200 && window == null; i++) {
				Thread.sleep(100);
				if ((Boolean) platformUI.getMethod("isWorkbenchRunning").invoke(null)) {
					workbench = platformUI.getMethod("getWorkbench").invoke(null);
					Object[] windows = (Object[]) call(workbench, "getWorkbenchWindows");
					window = windows.length > 0 && call(windows[0], "getShell") != null ? windows[0] : null;
				}
			}
			if (window == null) {
				return;
			}
			Thread.sleep(2000);
			final Object win = window;
			Object display = call(workbench, "getDisplay");
			Method syncExec = display.getClass().getMethod("syncExec", Runnable.class);
			syncExec.invoke(display, (Runnable) () -> {
				try {
					Method configurer = win.getClass().getDeclaredMethod("getWindowConfigurer");
					configurer.setAccessible(true);
					Object c = configurer.invoke(win);
					windowPersonality = (String) c.getClass().getMethod("getData", String.class).invoke(c,
							"com.ibm.rcp.platform.PersonalityId");
					Object style = display.getClass().getMethod("getData", String.class).invoke(display,
							"com.ibm.rcp.swt.swidgets.StyleService");
					styleService = style == null ? null : style.getClass().getName();
					// as the window's Exit action does: its shell closes, and with it the program
					call(call(win, "getShell"), "close");
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Object call(Object target, String method) throws Exception {
		Method m = target.getClass().getMethod(method);
		m.setAccessible(true);
		return m.invoke(target);
	}
}
