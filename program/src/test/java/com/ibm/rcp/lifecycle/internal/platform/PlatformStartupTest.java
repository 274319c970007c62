/*
 * Tests how PlatformStartup builds its start-level map. getStartLevelInfo returns a map keyed by
 * level, where a bundle marked ":nostart" goes under the negated level; sorted() copies that map
 * with each list sorted, so the comparisons do not depend on the order of bundles within a level.
 * The file property points at temp files written by levels(). Bundle-resource lookup is tested by
 * putting proxy BundleContext and Bundle objects into the private thisContext field by reflection.
 * clearProperties removes every property under the lifecycle prefix after each test, so settings
 * cannot leak from one test into the next.
 */
package com.ibm.rcp.lifecycle.internal.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The start-level rules of the platform lifecycle: the levels file format (level, ":nostart",
 * bad entries), the order the files are looked for in, and the include / exclude / replace
 * system properties.
 */
public class PlatformStartupTest {

	/**
	 * System property holding the path of the levels file.
	 */
	private static final String FILE_PROPERTY = "com.ibm.rcp.lifecycle.platform.defaultStartLevels";
	/**
	 * Per-level properties are this prefix, then the level number, then include, exclude or
	 * replace.
	 */
	private static final String PREFIX = "com.ibm.rcp.lifecycle.platform.startLevel.";

	@After
	public void clearProperties() {
		// The keys are copied to an array first, so clearing properties does not change the set
		// being walked.
		for (Object key : System.getProperties().keySet().toArray()) {
			if (((String) key).startsWith("com.ibm.rcp.lifecycle.platform.")) {
				System.clearProperty((String) key);
			}
		}
	}

	private static File levels(String text) throws Exception {
		File file = File.createTempFile("levels", ".properties");
		file.deleteOnExit();
		// The file is written as ISO-8859-1, the standard encoding of .properties files.
		Files.write(file.toPath(), text.getBytes("ISO-8859-1"));
		return file;
	}

	/**
	 * The input map is untyped, so every key must really be an Integer and every value a List of
	 * strings.
	 */
	private static Map<Integer, List<String>> sorted(TreeMap<?, ?> map) {
		TreeMap<Integer, List<String>> result = new TreeMap<>();
		for (Map.Entry<?, ?> e : map.entrySet()) {
			@SuppressWarnings("unchecked")
			List<String> list = new java.util.ArrayList<>((List<String>) e.getValue());
			Collections.sort(list);
			result.put((Integer) e.getKey(), list);
		}
		return result;
	}

	@Test
	public void levelsFileKeepsLevelsAndNostartAndSkipsBadEntries() throws Exception {
		// "d=x" has no number and "e=3:later" has an unknown suffix, so both are dropped; c goes
		// under -2 and a, b share 4, which leaves exactly two keys.
		System.setProperty(FILE_PROPERTY, levels("a=4\nb=4\nc=2:nostart\nd=x\ne=3:later\n").getPath());

		Map<Integer, List<String>> info = sorted(new PlatformStartup().getStartLevelInfo());

		assertEquals(Arrays.asList("c"), info.get(-2));
		assertEquals(Arrays.asList("a", "b"), info.get(4));
		assertEquals(2, info.size());
	}

	@Test
	public void systemPropertiesIncludeExcludeAndReplace() throws Exception {
		System.setProperty(FILE_PROPERTY, levels("a=4\nb=4\nc=5\nd=6\n").getPath());
		System.setProperty(PREFIX + "4.include", "x,b:nostart");
		System.setProperty(PREFIX + "5.exclude", "c");
		System.setProperty(PREFIX + "6.replace", "y:nostart");
		System.setProperty(PREFIX + "3.include", "z:other");

		Map<Integer, List<String>> info = sorted(new PlatformStartup().getStartLevelInfo());

		// x joins level 4 while b moves to -4 as nostart; the exclude leaves level 5 present but
		// empty; the replace drops d from 6 and puts y under -6; the unknown "other" suffix makes
		// all of 3.include ignored.
		assertEquals(Arrays.asList("a", "x"), info.get(4));
		assertEquals(Arrays.asList("b"), info.get(-4));
		assertEquals(Collections.emptyList(), info.get(5));
		assertNull(info.get(6));
		assertEquals(Arrays.asList("y"), info.get(-6));
		assertNull("a corrupt token drops the whole property", info.get(3));
	}

	@Test
	public void bundleFilesAreUsedWhenThePropertyFileCannotBeRead() throws Exception {
		// The file property names a missing file, so lookup falls back to the resources of the
		// context's bundle.
		System.setProperty(FILE_PROPERTY, new File("does-not-exist.properties").getAbsolutePath());
		final URL defaults = levels("fromDefault=4\n").toURI().toURL();
		final URL custom = levels("fromCustom=3\n").toURI().toURL();

		PlatformStartup startup = new PlatformStartup();
		// Only the default resource exists here, so its entry at level 4 is used.
		setContext(startup, contextWith(Collections.singletonMap("defaultStartLevels.properties", defaults)));
		assertEquals(Collections.singletonList("fromDefault"), startup.getStartLevelInfo().get(4));

		Map<String, URL> both = new java.util.HashMap<>();
		both.put("defaultStartLevels.properties", defaults);
		both.put("customStartLevels.properties", custom);
		// With both resources present, the custom file is read instead of the default one, not
		// merged with it.
		setContext(startup, contextWith(both));
		Map<Integer, List<String>> info = sorted(startup.getStartLevelInfo());
		assertEquals(Collections.singletonList("fromCustom"), info.get(3));
		assertNull("the custom file replaces the default one", info.get(4));
	}

	private static void setContext(PlatformStartup startup, BundleContext context) throws Exception {
		// The name must match PlatformStartup's private field; after a rename this throws
		// NoSuchFieldException.
		Field field = PlatformStartup.class.getDeclaredField("thisContext");
		field.setAccessible(true);
		field.set(startup, context);
	}

	private static BundleContext contextWith(final Map<String, URL> resources) {
		// The Bundle proxy answers getResource from the map and every other method with null, and
		// the context proxy answers only getBundle; a method with a primitive return type on
		// either proxy would throw, because null cannot be unboxed.
		final Bundle bundle = (Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(),
				new Class<?>[] { Bundle.class },
				(proxy, method, args) -> "getResource".equals(method.getName()) ? resources.get(args[0]) : null);
		return (BundleContext) Proxy.newProxyInstance(BundleContext.class.getClassLoader(),
				new Class<?>[] { BundleContext.class },
				(proxy, method, args) -> "getBundle".equals(method.getName()) ? bundle : null);
	}
}
