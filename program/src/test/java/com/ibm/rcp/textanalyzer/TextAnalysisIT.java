package com.ibm.rcp.textanalyzer;

import static com.ibm.rcp.personality.framework.internal.Probes.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.naming.CompositeName;
import javax.sql.DataSource;

import org.eclipse.core.runtime.ContributorFactoryOSGi;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.Test;
import org.osgi.framework.FrameworkUtil;

import com.ibm.rcp.annotation.AnnotationInterface;
import com.ibm.rcp.annotation.AnnotationSettings;
import com.ibm.rcp.annotation.Annotator;
import com.ibm.rcp.annotation.IAnnotationSettingsListener;
import com.ibm.rcp.annotation.IDocumentAnnotation;
import com.ibm.rcp.annotation.regex.RegexRegistry;
import com.ibm.rcp.annotation.ui.preferences.AnnotationPreferences;
import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.content.IContentType;
import com.ibm.rcp.content.IDocumentContent;
import com.ibm.rcp.database.core.DatabaseProvider;
import com.ibm.rcp.database.core.internal.DatabaseRegistry;
import com.ibm.rcp.database.core.internal.ManagedDSObjectFactory;
import com.ibm.rcp.json.spellchecker.Configuration;
import com.ibm.rcp.json.spellchecker.SpellCheck;
import com.ibm.rcp.personality.framework.internal.ProgramRun;
import com.ibm.rcp.spellcheck.internal.services.SpellCheckService;
import com.ibm.rcp.spellcheck.internal.services.VersionBean;
import com.sun.jersey.api.core.DefaultResourceConfig;
import com.sun.jersey.api.core.ResourceConfig;
import com.sun.jersey.spi.container.servlet.ServletContainer;
import com.ibm.rcp.textanalyzer.spellchecker.SpellChecker;
import com.ibm.rcp.textanalyzer.uima.IUIMAComponent;
import com.ibm.rcp.textanalyzer.uima.UIMAComponentManager;
import com.ibm.rcp.textanalyzer.uima.pear.PearPackageManager;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionary;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionaryManager;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserWord;

/**
 * Live text, spell checking and the other text analysis parts in the running program: recognizers
 * added the way the live text settings add them find their matches through the annotator
 * framework, the spell checker reaches the Hunspell engine up to its native library, user
 * dictionaries are kept in the instance area.
 */
public class TextAnalysisIT {

	static final String PHONE_TYPE = "probe.phone";

	static void contribute(String xml) {
		Platform.getExtensionRegistry().addContribution(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
				ContributorFactoryOSGi.createContributor(FrameworkUtil.getBundle(TextAnalysisIT.class)), false, null, null, null);
	}

	static List<Control> controls(Composite parent, Class<?> type) {
		List<Control> found = new ArrayList<Control>();
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c)) {
				found.add(c);
			}
			if (c instanceof Composite) {
				found.addAll(controls((Composite) c, type));
			}
		}
		return found;
	}

	/** The settings each settingsListener contribution was told of. */
	public static final List<AnnotationSettings> SETTINGS = Collections.synchronizedList(new ArrayList<AnnotationSettings>());

	/** A contribution to com.ibm.rcp.annotation.settingsListener (the test's plugin.xml). */
	public static class SettingsProbe implements IAnnotationSettingsListener {
		public void settingsChanged(AnnotationSettings settings) {
			SETTINGS.add(settings);
		}

		public void enablementChanged(IContentType[] enabled, IContentType[] disabled) {
		}
	}

	/**
	 * A content type and a recognizer added as the live text settings add them (extensions of the
	 * registry) come back from RegexRegistry, and the annotator framework finds the recognizer's
	 * matches in a text with their offsets and group properties.
	 */
	public static class Recognizer implements Runnable {
		public void run() {
			contribute("<plugin><extension point=\"com.ibm.rcp.content.contentTypes\" id=\"probe.phone.type\"><contents>"
					+ "<type id=\"" + PHONE_TYPE + "\" name=\"Phone number\"><property id=\"area\" description=\"Area code\"/></type>"
					+ "</contents></extension></plugin>");
			contribute("<plugin><extension point=\"com.ibm.rcp.annotation.regex.regexTypes\" id=\"probe.phone.recognizer\">"
					+ "<regexTypes id=\"probe.phone.recognizer\" name=\"Phone numbers\" match=\"\\((\\d{3})\\) \\d{3}-\\d{4}\" contentTypeId=\""
					+ PHONE_TYPE + "\"><group number=\"1\" contentTypePropertyId=\"area\"/></regexTypes></extension></plugin>");
			// the registries hear of added extensions in the registry's own event thread
			waitFor(() -> ContentTypeRegistry.getDefault().getContentType(PHONE_TYPE) != null
					&& RegexRegistry.getInstance().getDescriptors(PHONE_TYPE).length == 1);
			assertNotNull(ContentTypeRegistry.getDefault().getContentType(PHONE_TYPE));
			assertEquals(1, RegexRegistry.getInstance().getDescriptors(PHONE_TYPE).length);

			String text = "Call (555) 123-4567 or (777) 765-4321 today.";
			IDocumentAnnotation[] found = Annotator.annotate(this, text);
			assertEquals(2, found.length);
			Arrays.sort(found, (a, b) -> a.getOffset() - b.getOffset());
			assertEquals(5, found[0].getOffset());
			assertEquals("(555) 123-4567", found[0].getContent().getText());
			assertEquals(PHONE_TYPE, found[0].getContent().getContentType().getId());
			assertEquals("555", found[0].getContent().getProperties().getProperty("area"));
			assertEquals("777", found[1].getContent().getProperties().getProperty("area"));

			IDocumentContent[] recognized = Annotator.recognize("(123) 456-7890");
			assertEquals(1, recognized.length);
			assertEquals("123", recognized[0].getProperties().getProperty("area"));
		}
	}

	/**
	 * The live text preference page starts from the initializer's defaults (blue, thin); choosing
	 * green reaches the settings and the settingsListener contributions, and a content type
	 * unchecked there is no longer recognized.
	 */
	public static class Preferences implements Runnable {
		public void run() {
			assertEquals(1, AnnotationInterface.getSettings().getHeight());
			PreferenceDialog dialog = ui(() -> {
				PreferenceDialog d = PreferencesUtil.createPreferenceDialogOn(null, "com.ibm.rcp.annotation.ui.prefs", null, null);
				d.setBlockOnOpen(false);
				d.open();
				return d;
			});
			ui(() -> {
				Composite page = (Composite) ((org.eclipse.jface.preference.IPreferencePage) dialog.getSelectedPage()).getControl();
				List<Control> combos = controls(page, Combo.class);
				assertEquals("Thin", ((Combo) combos.get(0)).getText());
				Combo color = (Combo) combos.get(1);
				assertEquals("Blue", color.getText());
				color.select(1);
				Table types = (Table) controls(page, Table.class).get(0);
				for (TableItem item : types.getItems()) {
					if (PHONE_TYPE.equals(((IContentType) item.getData()).getId())) {
						assertTrue(item.getChecked());
						item.setChecked(false);
					}
				}
				for (Control b : controls(dialog.getShell(), Button.class)) {
					if (Integer.valueOf(IDialogConstants.OK_ID).equals(b.getData())) {
						b.notifyListeners(org.eclipse.swt.SWT.Selection, new Event());
					}
				}
			});
			assertEquals(255, AnnotationInterface.getSettings().getGreen());
			assertFalse(ContentTypeRegistry.getDefault().getContentType(PHONE_TYPE).isEnabled());
			assertEquals(0, Annotator.annotate(this, "Call (555) 123-4567").length);
			waitFor(() -> !SETTINGS.isEmpty());
			assertEquals(255, SETTINGS.get(SETTINGS.size() - 1).getGreen());
		}
	}

	/**
	 * The "recognize all content" item that live text adds to the My Widgets menu toggles its
	 * preference; with it on, the unchecked content type is recognized again.
	 */
	public static class RecognizeAllContent implements Runnable {
		public void run() {
			assertFalse(AnnotationPreferences.getInstance().getRecognizeAllContent());
			IContributionItem item = ui(() -> {
				IViewPart view = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage()
						.showView("com.ibm.rcp.toolbox.internal.sidebarpanel.WebFragmentPallete");
				return view.getViewSite().getActionBars().getMenuManager().find("com.ibm.rcp.annotation.actions.RecognizeAllContentAction");
			});
			assertNotNull(item);
			ui(() -> ((ActionContributionItem) item).getAction().run());
			assertTrue(AnnotationPreferences.getInstance().getRecognizeAllContent());
			assertEquals(1, Annotator.annotate(this, "Call (555) 123-4567").length);
		}
	}

	/**
	 * With a dictionary contributed for the Hunspell engine, the spell checker offers its locale
	 * and opens a session on the engine (no more "no engine"); the engine finds the dictionary's
	 * files and goes as far as loading its native library, which is the host part missing here.
	 */
	public static class Spelling implements Runnable {
		public void run() {
			SpellChecker checker = TextAnalyzerFactory.getSpellCheckerInstance();
			assertTrue(Arrays.asList(checker.getSupportedLocales()).contains("en-US"));
			List<LogRecord> records = new ArrayList<LogRecord>();
			Handler handler = new Handler() {
				public void publish(LogRecord record) {
					records.add(record);
				}

				public void flush() {
				}

				public void close() {
				}
			};
			Logger engineLog = Logger.getLogger("com.ibm.rcp.hunspell.engine");
			engineLog.addHandler(handler);
			try {
				assertTrue(call(() -> checker.setLocale("en-US")));
			} finally {
				engineLog.removeHandler(handler);
			}
			assertEquals(1, records.size());
			assertTrue(records.get(0).getThrown() instanceof UnsatisfiedLinkError);
			assertTrue(records.get(0).getThrown().getMessage().contains("hunspell"));
			assertEquals(0, checker.checkSpelling("Thiss is a tset", 3, false).length);
			// a range is given by its begin and end index (SpellCheckerEngine's offsetEnd)
			assertEquals(0, checker.checkSpelling("Thiss is a tset", 6, 15, 3, false).length);
			checker.dispose();
		}
	}

	/** A locale that has no engine leaves the checker usable for the next locale. */
	public static class SpellingAfterALocaleWithoutEngine implements Runnable {
		public void run() {
			SpellChecker checker = TextAnalyzerFactory.getSpellCheckerInstance();
			assertTrue(call(() -> checker.setLocale("en-US")));
			try {
				checker.setLocale("mul-XX", null, null);
				fail("mul-XX has no engine");
			} catch (TextAnalyzerException e) {
			}
			assertTrue(call(() -> checker.setLocale("en-US")));
			assertTrue(checker.dispose());
		}
	}

	/** A user dictionary made through the manager keeps its words in the instance area. */
	public static class UserDictionaries implements Runnable {
		public void run() {
			UserDictionaryManager manager = TextAnalyzerFactory.getUserDictionaryManager();
			UserDictionary dictionary = call(() -> manager.createUserDictionary("en-US", "probe.dic"));
			assertTrue(call(() -> dictionary.addUserWord("Frobnicate")));
			call(() -> {
				manager.syncFiles();
				return null;
			});
			UserDictionary again = manager.getUserDictionary("en-US", "probe.dic");
			assertEquals("Frobnicate", call(() -> again.getUserWord("Frobnicate")).getUserWord());
			String xml = call(() -> new String(Files.readAllBytes(Paths.get(Platform.getInstanceLocation().getURL().toURI())
					.resolve("UDM/UserDictionary.xml")), StandardCharsets.UTF_8));
			assertTrue(xml, xml.contains("Frobnicate"));
		}
	}

	/** Removing one of two words that differ only in case keeps the other in the saved file. */
	public static class UserWordRemovalKeepsTheOther implements Runnable {
		public void run() {
			UserDictionaryManager manager = TextAnalyzerFactory.getUserDictionaryManager();
			UserDictionary dictionary = call(() -> manager.createUserDictionary("en-US", "case.dic"));
			assertTrue(call(() -> dictionary.addUserWord("Colour")));
			assertTrue(call(() -> dictionary.addUserWord("colour")));
			assertTrue(call(() -> dictionary.removeUserWord("colour")));
			UserWord[] kept = call(() -> dictionary.getUserWords());
			assertEquals(1, kept.length);
			String xml = call(() -> new String(Files.readAllBytes(Paths.get(Platform.getInstanceLocation().getURL().toURI())
					.resolve("UDM/UserDictionary.xml")), StandardCharsets.UTF_8));
			assertTrue(xml, xml.contains(">" + kept[0].getUserWord() + "</userword>"));
		}
	}

	/**
	 * An example database provider, as a provider bundle hands it in: H2 databases in files at
	 * the data source's location.
	 */
	public static class H2Provider implements DatabaseProvider {
		public DataSource getDataSource(Properties props) {
			JdbcDataSource ds = new JdbcDataSource();
			ds.setURL("jdbc:h2:" + props.getProperty("databaseURL"));
			return ds;
		}

		public boolean createDatabase(String url, Properties props) {
			try (Connection c = DriverManager.getConnection("jdbc:h2:" + url)) {
				return true;
			} catch (SQLException e) {
				return false;
			}
		}

		public boolean shutdown(String url) {
			try (Connection c = DriverManager.getConnection("jdbc:h2:" + url); Statement s = c.createStatement()) {
				s.execute("SHUTDOWN");
				return true;
			} catch (SQLException e) {
				return false;
			}
		}

		public boolean exists(String url, Properties props) {
			return new File(url + ".mv.db").exists();
		}
	}

	/** The tasks reported to the data source's listener contributions. */
	public static final List<String> TASKS = Collections.synchronizedList(new ArrayList<String>());

	/** A contribution to com.ibm.rcp.database.core.listener (the test's plugin.xml). */
	public static class LoadListener extends NullProgressMonitor {
		public void beginTask(String name, int totalWork) {
			TASKS.add(name);
		}
	}

	/**
	 * The managed data source of the test's plugin.xml, looked up as JNDI looks it up: the
	 * contributed provider creates its database, the contributed schema is applied and recorded
	 * in the catalog, and its listener is told; the connections come through the registry.
	 */
	public static class ManagedDataSource implements Runnable {
		public void run() {
			DataSource ds = (DataSource) call(() -> new ManagedDSObjectFactory().getObjectInstance(null, new CompositeName("jdbc/probe"), null, null));
			call(() -> {
				try (Connection c = ds.getConnection(); PreparedStatement s = c.prepareStatement("SELECT TEXT FROM NOTES WHERE ID = ?")) {
					s.setInt(1, 1);
					ResultSet notes = s.executeQuery();
					assertTrue(notes.next());
					assertEquals("first note", notes.getString(1));
				}
				try (Connection c = DatabaseRegistry.getInstance().getConnection("probe");
						PreparedStatement s = c.prepareStatement("SELECT VERSION FROM IBM_XPD_SCHEMAS WHERE NAME = ?")) {
					s.setString(1, "probe.notes");
					ResultSet catalog = s.executeQuery();
					assertTrue(catalog.next());
					assertEquals("1.0.0", catalog.getString(1));
				}
				return null;
			});
			assertEquals(Arrays.asList("Applying the schema probe.notes version 1.0.0 to the data source jdbc/probe"), TASKS);
		}
	}

	/**
	 * A UIMA component packed as a PEAR in a plug-in (the probes' bundle, the PEAR made by the
	 * test) is installed by the PEAR package manager and comes back from the component manager;
	 * the analysis engine its descriptor makes runs the PEAR's annotator on a text.
	 */
	public static class UimaComponent implements Runnable {
		public void run() {
			// UIMA takes the thread's context class loader as the parent of a PEAR's classes: the
			// program's bundles', not the test JVM's (which holds a second copy of UIMA)
			Thread.currentThread().setContextClassLoader(PearPackageManager.class.getClassLoader());
			call(() -> {
				PearPackageManager.getInstance().open(FrameworkUtil.getBundle(TextAnalysisIT.class));
				return null;
			});
			UIMAComponentManager manager = UIMAComponentManager.getInstance();
			IUIMAComponent component = manager.getUIMAComponentByID("probe.sentences");
			assertEquals("Probe sentences", component.getUIMAComponentSpec().getComponentName());
			// UIMA is embedded in the program's code bundle, whose exports do not reach the probes:
			// the engine and its CAS are driven by name
			call(() -> {
				Object engine = component.createAnalysisEngine();
				assertEquals("Probe sentences", invoke(invoke(engine, "getAnalysisEngineMetaData"), "getName"));
				Object cas = invoke(engine, "newCAS");
				invoke(cas, "setDocumentText", "One. Two.");
				invoke(engine, "process", cas);
				Object sentence = invoke(invoke(cas, "getTypeSystem"), "getType", "probe.Sentence");
				Object sentences = invoke(cas, "getAnnotationIndex", sentence);
				assertEquals(2, invoke(sentences, "size"));
				assertEquals("One.", invoke(invoke(invoke(sentences, "iterator"), "next"), "getCoveredText"));
				invoke(engine, "destroy");
				return null;
			});
		}
	}

	/**
	 * A PEAR whose installed folder is gone when the package manager opens again (its lists kept)
	 * is installed again, and its component's descriptor is there.
	 */
	public static class UimaComponentWhoseFolderIsGone implements Runnable {
		public void run() {
			Thread.currentThread().setContextClassLoader(PearPackageManager.class.getClassLoader());
			File pear = Platform.getStateLocation(FrameworkUtil.getBundle(TextAnalysisIT.class)).append("pear").toFile();
			call(() -> {
				PearPackageManager.getInstance().close();
				for (File installed : pear.listFiles(File::isDirectory)) {
					try (java.util.stream.Stream<java.nio.file.Path> tree = Files.walk(installed.toPath())) {
						tree.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
					}
				}
				PearPackageManager.getInstance().open(FrameworkUtil.getBundle(TextAnalysisIT.class));
				return null;
			});
			IUIMAComponent component = UIMAComponentManager.getInstance().getUIMAComponentByID("probe.sentences");
			assertTrue(new File(call(() -> component.getUIMAComponentSpec().getDescriptorPath().toURI())).isFile());
		}
	}

	/**
	 * The spell check web application, hosted as an application server hosts it: the example
	 * below is the host's part (a servlet container with a JAX-RS runtime on a local port, and the
	 * application's configuration); requests to its REST resource come back from the spell
	 * checker through the spell check service, and a bad request gets the service's error.
	 */
	public static class SpellCheckWebApp implements Runnable {
		public void run() {
			Thread.currentThread().setContextClassLoader(SpellCheckService.class.getClassLoader());
			Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
			ServletContextHandler context = new ServletContextHandler(server, "/spellcheck");
			DefaultResourceConfig application = new DefaultResourceConfig(SpellCheckService.class);
			application.getFeatures().put(ResourceConfig.FEATURE_DISABLE_WADL, Boolean.TRUE);
			context.addServlet(new ServletHolder(new ServletContainer(application)), "/rest/*");
			SpellCheck.setConfiguration(new Configuration());
			call(() -> {
				server.start();
				try {
					String base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/spellcheck/rest/spell";
					assertEquals("200 {\"items\":[{\"locale\":\"en-US\"}],\"label\":\"locale\",\"identifier\":\"locale\"}", get(base));
					assertEquals("200 {\"items\":[],\"label\":\"word\",\"identifier\":\"word\"}",
							get(base + "/en-US?text=Thiss%20is%20a%20tset&suggestions=3"));
					assertEquals("500 Server error: Unsupported format: html", get(base + "/en-US?text=a&format=html"));
					assertEquals("200 {\"items\":[],\"label\":\"word\",\"identifier\":\"word\"}", post(base + "/en-US", "text=Thiss%20is"));
				} finally {
					server.stop();
				}
				return null;
			});
		}
	}

	/**
	 * The version page's data: the spell check bundle (started on first use) lists the program's
	 * bundles with their versions and states.
	 */
	public static class SpellCheckVersions implements Runnable {
		public void run() {
			String versions = new VersionBean().getPluginVersionsString();
			assertTrue(versions, versions.contains("com.ibm.rcp.spellcheck.remote Version:1.0.0,State:32,<br>"));
			assertTrue(versions, versions.contains("com.ibm.rcp.hunspell.engine Version:1.0.0,"));
		}
	}

	/** "status body" of a form POST. */
	static String post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			return c.getResponseCode() + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** "status body" of a GET. */
	static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		try {
			return c.getResponseCode() + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	interface Call<T> {
		T call() throws Exception;
	}

	static <T> T call(Call<T> call) {
		try {
			return call.call();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Calls the public method of that name whose parameters take the arguments. */
	static Object invoke(Object target, String name, Object... args) throws Exception {
		for (java.lang.reflect.Method m : target.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				try {
					m.setAccessible(true);
					return m.invoke(target, args);
				} catch (IllegalArgumentException e) {
					// another overload
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	static void waitFor(java.util.function.BooleanSupplier condition) {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			sleep(100);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Packs the UIMA component of the test's resources as a PEAR, which the probes' bundle will hold. */
	static void packPear() throws Exception {
		java.nio.file.Path classes = Paths.get("target/test-classes");
		Files.createDirectories(classes.resolve("pear"));
		try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(Files.newOutputStream(classes.resolve("pear/probe.pear")))) {
			zip.putNextEntry(new java.util.zip.ZipEntry("metadata/install.xml"));
			zip.write(("<COMPONENT_INSTALLATION_DESCRIPTOR><SUBMITTED_COMPONENT><ID>probe.sentences</ID><NAME>Probe sentences</NAME>"
					+ "<DESC>$main_root/desc/probe.xml</DESC><DEPLOYMENT>standard</DEPLOYMENT></SUBMITTED_COMPONENT>"
					+ "<INSTALLATION><PROCESS><ACTION>set_env_variable</ACTION><PARAMETERS><VAR_NAME>classpath</VAR_NAME>"
					+ "<VAR_VALUE>$main_root/bin</VAR_VALUE><COMMENTS/></PARAMETERS></PROCESS></INSTALLATION>"
					+ "</COMPONENT_INSTALLATION_DESCRIPTOR>").getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new java.util.zip.ZipEntry("desc/probe.xml"));
			zip.write(Files.readAllBytes(classes.resolve("uima/probe.xml")));
			String annotator = SentenceAnnotator.class.getName().replace('.', '/') + ".class";
			zip.putNextEntry(new java.util.zip.ZipEntry("bin/" + annotator));
			zip.write(Files.readAllBytes(classes.resolve(annotator)));
		}
	}

	@Test
	public void textAnalysisJobs() throws Exception {
		packPear();
		ProgramRun run = new ProgramRun().probes(Recognizer.class, Preferences.class, RecognizeAllContent.class, Spelling.class, SpellingAfterALocaleWithoutEngine.class, UserDictionaries.class, UserWordRemovalKeepsTheOther.class,
				ManagedDataSource.class, UimaComponent.class, UimaComponentWhoseFolderIsGone.class, SpellCheckWebApp.class,
				SpellCheckVersions.class);
		try {
			run.run(Collections.<String, String>emptyMap());
		} finally {
			run.shutdown();
		}
	}
}
