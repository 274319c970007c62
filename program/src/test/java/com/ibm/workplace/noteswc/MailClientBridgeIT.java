package com.ibm.workplace.noteswc;

import static com.ibm.rcp.personality.framework.internal.Probes.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.telephony.impl.number.TelephoneNumberServiceImpl;
import com.ibm.collaboration.realtime.telephony.number.AbstractTelephoneNumberService;
import com.ibm.iopes.annotation.internal.BridgeAnnotator;
import com.ibm.notes.java.api.data.NotesDatabaseData;
import com.ibm.rcp.annotation.internal.AnnotatorDescriptor;
import com.ibm.rcp.annotation.internal.AnnotatorRegistry;
import com.ibm.notes.java.api.data.NotesViewData;
import com.ibm.notes.java.ui.documents.NotesUIDocument;
import com.ibm.notes.java.ui.views.NotesUIView;
import com.ibm.rcp.personality.framework.internal.ProgramRun;
import com.ibm.rcp.swt.swidgets.SToolItem;
import com.ibm.rcp.ui.controlset.ControlSetHelper;
import com.ibm.rcp.ui.internal.StatusLineManager2;
import com.ibm.workplace.noteswc.browser.NotesEmailBrowserHandler;
import com.ibm.workplace.noteswc.preferences.NotesDocumentPreferencePage;
import com.ibm.workplace.noteswc.preferences.NotesPreferencePage;
import com.ibm.workplace.noteswc.preferences.formbased.LocationPreferences;
import com.ibm.workplace.noteswc.statusbar.NotesStatusBarManager;
import com.ibm.workplace.noteswc.swt.NotesSashControl;
import com.ibm.workplace.noteswc.views.NotesView;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.statusbar.StatusBarHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.expressions.EvaluationResult;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.expressions.TestExpression;
import org.eclipse.core.runtime.ContributorFactoryOSGi;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;
import org.osgi.framework.FrameworkUtil;
import org.osgi.service.prefs.Preferences;

/**
 * The mail-client bridge (bundle com.ibm.notes.client) in the running program. The mail client
 * itself (its connector library) is not on these machines; where the program waits for it, the
 * probes send what the client sends: its status reports and the URL of a mail to show.
 */
public class MailClientBridgeIT {

	static void await(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (condition.call()) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out: " + what);
	}

	static Object field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	static final String[] DOCUMENT_PAGES = { "AccessDelegationMailCal", "AccessDelegationOtherMail", "AccessDelegationSchedule",
			"CalendarAlarms", "CalendarAutoProcessing", "CalendarColors", "CalendarDisplay", "CalendarRoomsAndResources",
			"CalendarScheduling", "MailFollowup", "MailLetterhead", "MailRecipientIcons", "MailSenderColors", "MailSignature",
			"MailSwiftFile" };

	/**
	 * Each preference page of the client opens in the preference dialog with the client's document
	 * in its control, after telling the client which part of its preferences to show; with no
	 * client window there is no document to save, so OK lets the dialog close. The
	 * Locations page shows the client's own pane.
	 */
	public static class PreferencePagesOpenTheClientDocuments implements Runnable {
		public void run() {
			try {
				// the bridge started with the window, and its start job ended without a client
				await("the bridge's start job", () -> NoteswcPlugin.get_initJobStatus() != null);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			ui(() -> {
				// the client's preferences scope, which the client makes when it runs
				Preferences desktop = Platform.getPreferencesService().getRootNode().node("NotesPreferences")
						.node("com.ibm.notes.desktopsets");
				Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
				for (String name : DOCUMENT_PAGES) {
					String id = "com.ibm.workplace.noteswc.preferences.formbased." + name;
					desktop.remove("$File_Pref");
					PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(shell, id, new String[] { id }, null);
					dialog.setBlockOnOpen(false);
					dialog.open();
					NotesDocumentPreferencePage page = (NotesDocumentPreferencePage) dialog.getSelectedPage();
					assertEquals(id, page.getClass().getName());
					assertNotNull(name, page.getControl());
					assertEquals(name, "1", desktop.get("$File_Pref", null));
					if (name.equals("MailSignature")) {
						assertEquals("Signature", desktop.get("$Mail_Pref", null));
					}
					assertTrue(name, page.performOk());
					assertTrue(page.performCancel());
					dialog.close();
				}
				// the Locations page shows the client's own pane: without a client it is empty, and OK lets it close
				NotesPreferencePage locations = new LocationPreferences();
				locations.init(PlatformUI.getWorkbench());
				Shell pageShell = new Shell(shell);
				locations.createControl(pageShell);
				assertNotNull(locations.getControl());
				assertTrue(locations.performOk());
				pageShell.dispose();
				locations.dispose();
			});
		}
	}

	/**
	 * Once the client has started, its status items stand in the window's status line: the
	 * network item shows while the client reports traffic and hides soon after; the access item
	 * shows the access level that the client reports for the database of the client window in
	 * front, the signature and encryption item whether its document is signed and encrypted.
	 */
	public static class StatusItemsShowTheClientStatus implements Runnable {
		public void run() {
			try {
				IWorkbenchWindow window = ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow());
				NotesListener.createNotesView(new NotesViewContext(4712L, "Probe database"));
				await("the view of the client window", () -> NotesView.getNotesView(4712L) != null);
				NotesStatusBarManager.setupListeners();
				IStatusLineManager line = ui(() -> ControlSetHelper.getStatusLineManager(window));
				await("the status items", () -> ui(() -> line.find("Security_Status") != null));
				CLabel network = (CLabel) field(ui(() -> line.find("Communication_Status")), "m_label");
				assertFalse(ui(() -> network.getVisible()));
				NotesStatusBarManager.updateNotesStatusControls(1, 1, null);
				await("network activity shown", () -> ui(() -> network.getVisible()));
				await("network activity hidden", () -> ui(() -> !network.getVisible()));
				NotesStatusBarManager.updateNotesStatusControls(64, 4, null, 4712L);
				Object editor = ui(() -> NoteswcPlugin.getDefault().getImageRegistry().get("status_acl_editor.png"));
				await("the access level shown", () -> ui(() -> {
					SToolItem access = (SToolItem) field(line.find("Security_Status"), "m_item");
					return access.getParent().getVisible() && access.getImage() == editor;
				}));
				// a signed and encrypted document in front: the signature and encryption item shows both
				NotesStatusBarManager.updateNotesStatusControls(512, 1, "Probe Signer", 4712L);
				Object both = ui(() -> NoteswcPlugin.getDefault().getImageRegistry().get("status_se_both.png"));
				SToolItem sigEncrypt = (SToolItem) field(ui(() -> line.find("Sig_Encrypt_Status")), "m_item");
				assertSame(both, ui(() -> sigEncrypt.getImage()));
				ui(() -> NotesView.getNotesView(4712L).closeSelf());
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * The window's status line takes the bridge's status bar handler, which keeps the messages
	 * shown in the status line in its history, leaving out a message that repeats the last one.
	 */
	public static class StatusMessagesGoIntoTheHistory implements Runnable {
		public void run() {
			try {
				IWorkbenchWindow window = ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow());
				StatusLineManager2 status = (StatusLineManager2) ui(() -> ControlSetHelper.getStatusLineManager(window));
				Object handler = field(status, "handler");
				assertTrue(handler instanceof StatusBarHandler);
				List<?> history = (List<?>) field(handler, "history");
				List<String> last = ui(() -> {
					status.setMessage("Probe first");
					status.setMessage("Probe message");
					status.setMessage("Probe message");
					List<String> texts = new ArrayList<String>();
					for (Object item : history.subList(history.size() - 2, history.size())) {
						texts.add(((StatusBarHandler.HistoryItem) item).getText());
					}
					return texts;
				});
				assertEquals(Arrays.asList("Probe first", "Probe message"), last);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The e-mail browser takes the mail whose URL the client reports for a window shown in a view. */
	public static class EmailBrowserOpensTheMail implements Runnable {
		public void run() {
			try {
				File mail = File.createTempFile("mail", ".html");
				mail.deleteOnExit();
				Files.write(mail.toPath(), "<html><body>Probe mail</body></html>".getBytes(StandardCharsets.UTF_8));
				NotesListener.createNotesView(new NotesViewContext(4711L, "Probe inbox"));
				await("the view of the client window", () -> NotesView.getNotesView(4711L) != null);
				NotesSashControl control = (NotesSashControl) NotesView.getNotesControl(4711L);
				new NotesEmailBrowserHandler().handleEvent(new IpcEvent(15, ("<request><emailbrowser hWnd=\"4711\" url=\""
						+ mail.toURI() + "\"/></request>").getBytes(StandardCharsets.UTF_8)));
				await("the e-mail browser", () -> ui(() -> control.getBrowser() != null));
				assertEquals(mail.toURI().toString(), ui(() -> control.getBrowser().getUrl()));
				assertSame(control, ui(() -> control.getBrowser().getParent()));
				ui(() -> NotesView.getNotesView(4711L).closeSelf());
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * A plug-in's enablement expression tests a property of a client element through the
	 * property testers that com.ibm.notes.java.ui registers, and the client's UI elements adapt to
	 * each other through its adapter factory.
	 */
	public static class ClientElementPropertiesAreTested implements Runnable {
		public void run() {
			try {
				NotesViewData view = new NotesViewData(new NotesDatabaseData("", "mail/probe.nsf"), "All Documents", null);
				IEvaluationContext context = new EvaluationContext(null, view);
				assertEquals(EvaluationResult.TRUE,
						new TestExpression("com.ibm.notes.java.ui.viewdata", "name", null, "All*", false).evaluate(context));
				assertEquals(EvaluationResult.FALSE,
						new TestExpression("com.ibm.notes.java.ui.viewdata", "name", null, "Inbox", false).evaluate(context));
				assertTrue(Arrays.asList(Platform.getAdapterManager().computeAdapterTypes(NotesUIView.class))
						.contains(NotesUIDocument.class.getName()));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * The live text annotators include the annotation bridge, which finds the text annotation
	 * engine that the engine's bundle contributes to the point com.ibm.iopes.annotation.engine.
	 */
	public static class AnnotationEngineIsContributed implements Runnable {
		public void run() {
			try {
				Object bridge = null;
				for (AnnotatorDescriptor annotator : AnnotatorRegistry.getInstance().getEnabledDescriptors()) {
					bridge = "com.ibm.iopes.annotation".equals(annotator.getId()) ? annotator.getAnnotator() : bridge;
				}
				assertTrue(bridge instanceof BridgeAnnotator);
				List<?> engines = (List<?>) field(bridge, "engines");
				assertEquals(1, engines.size());
				assertTrue(engines.get(0) instanceof com.ibm.iopes.annotation.systemt.Engine);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A telephone number service contributed for a community is the one the telephony uses for it. */
	public static class TelephoneNumberServiceIsContributed implements Runnable {
		public void run() {
			Platform.getExtensionRegistry().addContribution(new ByteArrayInputStream(("<plugin><extension point=\""
					+ "com.ibm.collaboration.realtime.telephony.core.telephoneNumberService\"><service class=\""
					+ ProbeNumbers.class.getName() + "\" communityHost=\"probe.example\"/></extension></plugin>").getBytes()),
					ContributorFactoryOSGi.createContributor(FrameworkUtil.getBundle(getClass())), false, null, null, null);
			TelephoneNumberServiceImpl numbers = new TelephoneNumberServiceImpl();
			assertTrue(numbers.getService("probe.example") instanceof ProbeNumbers);
			assertSame(numbers, numbers.getService("other.example"));
		}
	}

	public static class ProbeNumbers extends AbstractTelephoneNumberService {
	}

	@Test
	public void bridgeJoinsTheProgram() throws Exception {
		ProgramRun run = new ProgramRun().probes(PreferencePagesOpenTheClientDocuments.class, StatusItemsShowTheClientStatus.class,
				StatusMessagesGoIntoTheHistory.class,
				EmailBrowserOpensTheMail.class, ClientElementPropertiesAreTested.class, AnnotationEngineIsContributed.class,
				TelephoneNumberServiceIsContributed.class);
		try {
			run.run(Collections.<String, String>emptyMap());
		} finally {
			run.shutdown();
		}
	}
}
