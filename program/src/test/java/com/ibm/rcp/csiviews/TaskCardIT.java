package com.ibm.rcp.csiviews;

import static com.ibm.rcp.csiviews.DocumentViewsIT.documents;
import static com.ibm.rcp.csiviews.DocumentViewsIT.folders;
import static com.ibm.rcp.csiviews.DocumentViewsIT.openFolder;
import static com.ibm.rcp.csiviews.DocumentViewsIT.waitFor;
import static com.ibm.rcp.personality.framework.internal.Probes.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.junit.Test;

import com.ibm.csi.notes.NotesDelegateFactory;
import com.ibm.csi.types.SpecialFolder;
import com.ibm.rcp.csiviews.card.data.CSIViewCardData;
import com.ibm.rcp.csiviews.card.data.CardConfig;
import com.ibm.rcp.csiviews.card.data.CardStatus;
import com.ibm.rcp.csiviews.card.ui.CSIViewCardComposite;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.viewers.CSICalendarViewer;
import com.ibm.rcp.personality.framework.internal.ProgramRun;
import com.ibm.workplace.ui.widgets.calendar.SCalendar;
import com.ibm.workplace.ui.widgets.calendar.SCalendarEntry;

/**
 * The task card of the document views in the running program: the composite application's
 * document view over the mail client's store, with task management on, shows a task's card.
 */
public class TaskCardIT {

	/**
	 * The mail client's desktop settings turn task management on (the test's instance
	 * preferences); the user's to-do folder, a calendar, holds a task that its assigner gave to
	 * the user, and one that the user gave to another, today.
	 */
	public static class TaskManagement implements Runnable {
		public void run() {
			String todos = SpecialFolder.ALL_TODOS.getName();
			NotesDelegateFactory store = (NotesDelegateFactory) CSIDelegateUtil.getServiceFactory("notes:///probe/documents.nsf");
			store.addFolder(todos, "To Do");
			store.calendar(todos, "Start", "Duration", "Timed", "Card", "Task", "Subject");
			store.columnAttributes(todos, 3, "ShowDataCardImage=true");
			store.columnAttributes(todos, 4, "MultiValueColumn=true,DataCard=true");
			store.columnAttributes(todos, 5, "SUBJECT$=true");
			store.addDocument(todos, new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "T10:00:00", "60", "0", "",
					"$TodoCurrentState$:I;$Assigned$:Carol;$Assigner$:Alice;$currentuser$:Carol;$Completed$:", "Plan the budget");
			store.addDocument(todos, new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "T14:00:00", "60", "0", "",
					"$TodoCurrentState$:I;$Assigned$:Bob;$Assigner$:Carol;$currentuser$:Carol;$Completed$:", "Review the plan");
		}
	}

	/**
	 * The to-do folder opened from the navigator shows its task in the calendar with the task
	 * card's image (the user is asked to accept the task); a hover over the image opens the task's
	 * card.
	 */
	public static class TaskCard implements Runnable {
		public void run() {
			waitFor(() -> "Inbox;Sent;By Topic;Thread;To Do;".equals(folders()));
			// the calendar's first load runs all its steps: its end tells of the loaded components
			List<Object> loaded = Collections.synchronizedList(new ArrayList<Object>());
			IPropertyChangeListener listener = event -> {
				if ("LoadComponents".equals(event.getProperty())) {
					loaded.add(event.getNewValue());
				}
			};
			PlatformUI.getPreferenceStore().addPropertyChangeListener(listener);
			openFolder(4);
			// the task's entry with its card image, laid out in the folder's columns (applied by a
			// job of their own); a busy machine takes its time over the viewer's first opening
			BooleanSupplier laidOut = () -> ui(() -> documents.getActiveViewer() instanceof CSICalendarViewer
					&& calendar().getItems().length > 0 && calendar().getItems()[0].getImage(3) != null
					&& Arrays.stream(Job.getJobManager().find(null)).noneMatch(job -> job.getName().equals("calendarcolumns")));
			for (int i = 0; i < 6 && !laidOut.getAsBoolean(); i++) {
				waitFor(laidOut);
			}
			assertTrue(laidOut.getAsBoolean());
			PlatformUI.getPreferenceStore().removePropertyChangeListener(listener);
			assertEquals(1, loaded.size());
			// the calendar finds a hovered entry where it last drew it, and the columns' job lays the
			// entry out anew: the hover waits for a drawing after the job (update() draws nothing
			// at once on GTK 3)
			int[] paints = new int[1];
			ui(() -> {
				calendar().addListener(SWT.Paint, event -> paints[0]++);
				calendar().redraw();
				return null;
			});
			waitFor(() -> ui(() -> paints[0] > 0));
			ui(() -> {
				SCalendar calendar = calendar();
				SCalendarEntry task = calendar.getItems()[0];
				Rectangle image = task.getImageBounds(task.getImage(3), 3);
				Event hover = new Event();
				// the card's image has an icon's size, for the mouse to rest on
				assertTrue(image.toString(), image.width >= 16 && image.height >= 16);
				hover.x = image.x + image.width / 2;
				hover.y = image.y + image.height / 2;
				calendar.notifyListeners(SWT.MouseHover, hover);
				return null;
			});
			waitFor(() -> ui(() -> card() != null));
			assertTrue(ui(() -> card() != null));
			// the card's summary of the task's responses, read from the user's to-do folder
			waitFor(() -> Arrays.stream(Job.getJobManager().find(null))
					.noneMatch(job -> job.getName().equals("summarizeResponsesJob") || job.getName().equals("responseJob")));
			// a card made for the task's data that already holds a response's status is built
			// with that status
			ui(() -> {
				CSIViewCardData data = null;
				for (Control c : card().getChildren()) {
					data = c instanceof CSIViewCardComposite ? ((CSIViewCardComposite) c).getCardData() : data;
				}
				CardStatus status = new CardStatus();
				status.setName("Carol");
				status.setStatus("Accepted");
				data.setStatus(new CardStatus[] { status });
				CardConfig config = new CardConfig(330);
				config.setCardType(1);
				Shell shell = new Shell(documents.getSite().getShell());
				try {
					new CSIViewCardComposite(shell, config, data);
				} finally {
					shell.dispose();
				}
				return null;
			});
		}
	}

	/**
	 * The card of a task that the user assigned to another is the assigner's: its first action
	 * contacts the assignee, and the user is not asked to accept the task.
	 */
	public static class AssignedTaskCard implements Runnable {
		public void run() {
			ui(() -> {
				SCalendarEntry task = calendar().getItems()[1];
				Rectangle image = task.getImageBounds(task.getImage(3), 3);
				Event hover = new Event();
				hover.x = image.x + image.width / 2;
				hover.y = image.y + image.height / 2;
				calendar().notifyListeners(SWT.MouseHover, hover);
				return null;
			});
			waitFor(() -> ui(() -> card("Review the plan") != null && !links(card("Review the plan")).isEmpty()));
			List<String> links = ui(() -> links(card("Review the plan")));
			assertTrue(links.toString(), links.contains("Contact Assignee") && !links.contains("Accept"));
		}
	}

	/** The texts of the links (the card's actions) in the composite. */
	static List<String> links(Composite parent) {
		List<String> texts = new ArrayList<String>();
		for (Control c : parent.getChildren()) {
			if (c instanceof ImageHyperlink && c.isVisible()) {
				texts.add(((ImageHyperlink) c).getText());
			} else if (c instanceof Composite) {
				texts.addAll(links((Composite) c));
			}
		}
		return texts;
	}

	static SCalendar calendar() {
		return (SCalendar) documents.getActiveViewer().getControl();
	}

	/** The shell of the task's card: one that shows the task's subject. */
	static Shell card() {
		return card("Plan the budget");
	}

	static Shell card(String subject) {
		for (Shell shell : documents.getSite().getShell().getShells()) {
			if (shows(shell, subject)) {
				return shell;
			}
		}
		return null;
	}

	static boolean shows(Composite parent, String text) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Label && text.equals(((Label) c).getText()) || c instanceof Composite && shows((Composite) c, text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void taskCard() throws Exception {
		ProgramRun run = new ProgramRun().probes(TaskManagement.class, DocumentViewsIT.DocumentView.class, TaskCard.class, AssignedTaskCard.class);
		try {
			run.run(Collections.singletonMap("com.ibm.notes.desktopsets", "TASK_MANAGEMENT=1\n"));
		} finally {
			run.shutdown();
		}
	}
}
