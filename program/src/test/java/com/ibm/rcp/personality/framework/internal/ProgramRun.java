package com.ibm.rcp.personality.framework.internal;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.logging.LogManager;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.SynchronousBundleListener;

/**
 * Starts the program as run.sh does (the laid out runtime of target/runtime, its config.ini),
 * inside the test's JVM, runs the application, and once the first window is open runs the given
 * probes (Runnable classes of the test classes, loaded through a bundle that sees the program as
 * its own bundles do, with its own copy of JUnit), then closes the window as its Exit
 * action does. A failure in a probe, or an unhandled event loop exception while the probes ran,
 * is thrown again by {@link #run}, as is a start with probes whose window never opened.
 */
public class ProgramRun {

	/** Bundles stopped while the application ran, in order. */
	public final List<String> stopped = Collections.synchronizedList(new ArrayList<String>());
	/** The personality id of the first workbench window. */
	public String windowPersonality;
	/** The class of the object stored on the display under the StyleService class name. */
	public String styleService;
	public Object exitCode;
	public BundleContext context;
	/** The data folder (rcp.data, the instance area): a new one unless set before the run. */
	public Path instance;
	private Throwable probeFailure;
	private volatile boolean windowOpened;
	private String[] probes = new String[0];

	/** Probe classes (Runnable, no-argument constructor) run in the program while it is open. */
	public ProgramRun probes(Class<?>... classes) {
		probes = new String[classes.length];
		for (int i = 0; i < classes.length; i++) {
			probes[i] = classes[i].getName();
		}
		return this;
	}

	/**
	 * @param instancePreferences preferences (bundle id → "key=value" lines) written to the
	 *            instance area before the start
	 */
	public ProgramRun run(Map<String, String> instancePreferences, String... args) throws Exception {
		Path runtime = Paths.get("target/runtime").toAbsolutePath();
		Path config = Files.createTempDirectory("rcp-config");
		Files.copy(runtime.resolve("configuration/config.ini"), config.resolve("config.ini"));
		instance = instance != null ? instance : Files.createTempDirectory("rcp-instance");
		Path settings = instance.resolve(".metadata/.plugins/org.eclipse.core.runtime/.settings");
		Files.createDirectories(settings);
		for (Map.Entry<String, String> e : instancePreferences.entrySet()) {
			Files.write(settings.resolve(e.getKey() + ".prefs"), e.getValue().getBytes("ISO-8859-1"));
		}
		// as run.sh sets them: the install folder and the data folder
		System.setProperty("rcp.home", runtime.toString());
		System.setProperty("rcp.data", instance.toString());
		// as run.sh names it: the program's logging configuration (its log folder is fixed at the first run)
		System.setProperty("java.util.logging.config.class", "com.ibm.rcp.core.internal.logger.boot.LoggerConfig");
		LogManager.getLogManager().readConfiguration();
		Map<String, String> props = new HashMap<String, String>();
		props.put("osgi.configuration.area", config.toUri().toString());
		props.put("osgi.instance.area", instance.toUri().toString());
		props.put("osgi.install.area", runtime.toUri().toString());
		props.put("eclipse.consoleLog", "true");
		EclipseStarter.setInitialProperties(props);
		List<String> all = new ArrayList<String>();
		all.add("-clean");
		Collections.addAll(all, args);
		// as run.sh names it after the arguments: the program's product, whatever -feature names
		Collections.addAll(all, "-product", "com.ibm.rcp.personality.framework.RCPProduct:com.ibm.rcp.platform.personality.product");
		// as the Equinox launcher of run.sh sets it: the command line, an argument a line
		System.setProperty("eclipse.commands", String.join("\n", all) + "\n");
		context = EclipseStarter.startup(all.toArray(new String[0]), null);
		context.addBundleListener((SynchronousBundleListener) event -> {
			if (event.getType() == BundleEvent.STOPPED) {
				stopped.add(event.getBundle().getSymbolicName());
			}
		});
		// the probes' bundle is there before the workbench starts, so its views are registered
		Bundle probeBundle = probes.length > 0 ? installProbeBundle() : null;
		Thread closer = new Thread(() -> inspectProbeAndClose(probeBundle), "closer");
		closer.setDaemon(true);
		closer.start();
		exitCode = EclipseStarter.run(null);
		closer.join(10000);
		if (probes.length > 0 && !windowOpened) {
			probeFailure = new AssertionError("no workbench window opened: the probes did not run");
		}
		if (probeFailure instanceof Exception) {
			throw (Exception) probeFailure;
		} else if (probeFailure != null) {
			throw (Error) probeFailure;
		}
		return this;
	}

	public void shutdown() throws Exception {
		EclipseStarter.shutdown();
	}

	/**
	 * Starts the program again on this run's data folder with the given probes, in a JVM of its
	 * own (SWT makes one display a process), as a later launch does.
	 *
	 * @return its exit code: 0 when a window opened and the probes passed (-1: still running
	 *         after five minutes, ended)
	 */
	public int restart(Class<?>... probeClasses) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + "/bin/java");
		command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
		Collections.addAll(command, "-cp", System.getProperty("java.class.path"), ProgramRun.class.getName(), instance.toString());
		for (Class<?> c : probeClasses) {
			command.add(c.getName());
		}
		Process program = new ProcessBuilder(command).inheritIO().start();
		if (!program.waitFor(5, TimeUnit.MINUTES)) {
			program.destroyForcibly();
			return -1;
		}
		return program.exitValue();
	}

	/** The program of {@link #restart}: the data folder, then the probe classes. */
	public static void main(String[] args) {
		int code = 0;
		try {
			ProgramRun run = new ProgramRun();
			run.instance = Paths.get(args[0]);
			run.probes = Arrays.copyOfRange(args, 1, args.length);
			try {
				run.run(Collections.<String, String>emptyMap());
			} finally {
				run.shutdown();
			}
			code = run.windowPersonality == null ? 2 : 0;
		} catch (Throwable t) {
			t.printStackTrace();
			code = 1;
		}
		System.exit(code);
	}

	public Bundle bundle(String id) {
		for (Bundle b : context.getBundles()) {
			if (id.equals(b.getSymbolicName())) {
				return b;
			}
		}
		return null;
	}

	/** A bundle of the test classes that requires what the program's code bundle requires. */
	private Bundle installProbeBundle() throws Exception {
		Bundle code = bundle("com.ibm.rcp.client.program");
		Manifest manifest = new Manifest();
		Attributes a = manifest.getMainAttributes();
		a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		a.putValue("Bundle-ManifestVersion", "2");
		a.putValue("Bundle-SymbolicName", "com.ibm.rcp.client.probes;singleton:=true");
		a.putValue("Bundle-Version", "1.0.0");
		a.putValue("Require-Bundle", code.getHeaders("").get("Require-Bundle") + ",com.ibm.rcp.client.program");
		a.putValue("DynamicImport-Package", "*");
		a.putValue("Bundle-ClassPath", ".,junit.jar,hamcrest.jar");
		File jar = File.createTempFile("probes", ".jar");
		jar.deleteOnExit();
		Path classes = Paths.get("target/test-classes");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
			for (Path p : (Iterable<Path>) Files.walk(classes).filter(Files::isRegularFile)::iterator) {
				out.putNextEntry(new JarEntry(classes.relativize(p).toString().replace(File.separatorChar, '/')));
				Files.copy(p, out);
				out.closeEntry();
			}
			// the probes' own copy of JUnit; an AssertionError is the JDK's and reaches the test
			for (String[] lib : new String[][] { { "junit.jar", "org.junit.Assert" }, { "hamcrest.jar", "org.hamcrest.Matcher" } }) {
				out.putNextEntry(new JarEntry(lib[0]));
				Files.copy(Paths.get(Class.forName(lib[1]).getProtectionDomain().getCodeSource().getLocation().toURI()), out);
				out.closeEntry();
			}
		}
		Bundle probes = context.installBundle(jar.toURI().toString());
		probes.start();
		return probes;
	}

	private void inspectProbeAndClose(Bundle bundle) {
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
			windowOpened = true;
			Thread.sleep(2000);
			final Object win = window;
			final Object bench = workbench;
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
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			if (bundle != null) {
				Class<?> watch = bundle.loadClass(Probes.class.getName());
				watch.getMethod("watchEventLoop").invoke(null);
				for (String probe : probes) {
					try {
						((Runnable) bundle.loadClass(probe).getConstructor().newInstance()).run();
					} catch (Throwable t) {
						probeFailure = t;
						break;
					}
				}
				Throwable unhandled = (Throwable) watch.getMethod("stopWatching").invoke(null);
				if (probeFailure == null && unhandled != null) {
					probeFailure = new AssertionError("the program's event loop threw while the probes ran", unhandled);
				}
			}
			syncExec.invoke(display, (Runnable) () -> {
				try {
					// as the user closes each window: the others first, the first window's shell last
					Object[] windows = (Object[]) call(bench, "getWorkbenchWindows");
					for (int i = windows.length - 1; i >= 0; i--) {
						call(call(windows[i], "getShell"), "close");
					}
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
