package com.ibm.rcp.personality.framework.internal;

import com.ibm.rcp.platform.api.IPersistablePersonality;
import com.ibm.rcp.platform.api.Personality;
import com.ibm.rcp.security.auth.SecurePlatform;
import com.ibm.rcp.security.auth.service.ILoginContextService;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * Keeps the window state of each personality as an XML file named "<personalityId>.config.xml" in
 * a "personalityWindowState" folder under the plugin state location. All members are static.
 */
public class PersonalityWindowStateStore {

	private static final String CLAZZ_NAME = PersonalityWindowStateStore.class
			.getName();

	/**
	 * PKG resolves to this class's own package, because RCPWorkbenchAdvisor is referenced here
	 * without an import.
	 */
	private static final String PKG = RCPWorkbenchAdvisor.class.getPackage()
			.getName();

	private static Logger logger = Logger.getLogger(PKG);

	public static final String STATE_ROOT_ELEMENT = "State"; //$NON-NLS-1$

	public static final String STATE_WINDOW_ELEMENT = "WindowState"; //$NON-NLS-1$

	public static final String STATE_PERSONALITY_ELEMENT = "PersonalityState"; //$NON-NLS-1$

	private static File stateLocation = null;

	private static final String PERSPECTIVES_TO_ACTIVATE = "PerspectivesToActivate"; //$NON-NLS-1$

	private static final String USERID = "UserId"; //$NON-NLS-1$

	private static final String STR_NOTES_PRINCIPAL = "com.ibm.workplace.notes.security.NotesPrincipal"; //$NON-NLS-1$

	/**
	 * Get the current user ID
	 * 
	 * @return the userId or null
	 */
	private static String getNotesUser() {
		// Stays null when the secure platform is off, there is no login service or subject, no
		// principal matches, or a LoginException is thrown.
		String userID = null;

		if (SecurePlatform.isEnabled()) {
			try {
				ILoginContextService svc = SecurePlatform.getLoginContext();

				if (svc != null) {
					Subject subject = svc.getSubject();

					if (subject != null) { // authenticated?
						// Check if the user is logged in and find the Notes username
						Iterator iter = subject.getPrincipals().iterator();
						while (iter.hasNext()) {
							Object obj = iter.next();

							if (obj instanceof Principal) {
								Principal p = (Principal) obj;
								// The match is on the exact runtime class name, so that class need
								// not be loadable here and subclasses do not match. The first
								// match wins.
								if (p.getClass().getName().equals(
										STR_NOTES_PRINCIPAL)) {
									userID = p.getName();
									break;
								}
							}
						}
					}
				}
			} catch (LoginException le) {
				// nothing
			}
		}

		return userID;
	}

	/**
	 * Get the state location for RCP platform
	 */
	private static synchronized File getStateLocation() {
		// The location is computed once and cached for the life of the class. The directory is not
		// created here; saveState creates it.
		if (stateLocation == null) {
			IPath path = RCPPlatformPlugin.getDefault().getStateLocation();
			StringBuffer sb = new StringBuffer();
			sb.append(File.separator);
			sb.append("personalityWindowState"); //$NON-NLS-1$
			sb.append(File.separator);
			// Example: a state location of /ws/.metadata/plugin gives
			// /ws/.metadata/plugin/personalityWindowState.
			stateLocation = path.append(sb.toString()).toFile();

			if (logger.isLoggable(Level.FINE)) {
				logger.fine("State Location = " + stateLocation);
			}
		}

		return stateLocation;
	}

	// Ensure specified directory exists
	private static void ensureDirectoryExists(File dir) {
		// The result of mkdirs is ignored. If the directory cannot be made, opening the temp file
		// in saveState fails with FileNotFoundException.
		dir.mkdirs();
	}

	/**
	 * Save the state of the workbench window associated with this personality
	 * to a file on disk named after the id of the personality.
	 * 
	 * @param window
	 * @param personality
	 */
	public static void saveState(WorkbenchWindow window, Personality personality) {
		// The file is written to "<id>.config.xml.new" first. Then the current file is moved to
		// "<id>.config.xml.bak", and the new file is renamed into its place.
		logger.entering(CLAZZ_NAME, "saveState"); //$NON-NLS-1$

		File stateLocation = getStateLocation();

		ensureDirectoryExists(stateLocation);

		// Example: id "mail" gives "mail.config.xml". String.valueOf turns a null id into
		// "null.config.xml".
		String filename = new StringBuilder(String.valueOf(personality.getPersonalityId()))
				.append(".config.xml").toString(); //$NON-NLS-1$

		File tempFile = new File(new StringBuilder(stateLocation.toString())
				.append(File.separator).append(filename).append(".new") //$NON-NLS-1$
				.toString());

		OutputStreamWriter writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(tempFile),
					"UTF-8"); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e) {
			if (logger.isLoggable(Level.FINE)) {
				logger.logp(Level.FINE, CLAZZ_NAME, "saveState", //$NON-NLS-1$
						"Unsupported encoding", e); //$NON-NLS-1$
			}
		} catch (FileNotFoundException e) {
			logger.logp(Level.WARNING, CLAZZ_NAME, "saveState", //$NON-NLS-1$
					Messages.err_unabletosavestatefile, e);
		}

		if (writer == null) {
			logger.exiting(CLAZZ_NAME, "saveState"); //$NON-NLS-1$
			return;
		}

		XMLMemento root = XMLMemento.createWriteRoot(STATE_ROOT_ELEMENT);

		IMemento windowState = root.createChild(STATE_WINDOW_ELEMENT);

		// The user is recorded so that restoreState can refuse state saved under a different Notes
		// user.
		String userId = getNotesUser();
		if (userId != null) {
			windowState.putString(USERID, userId);
		}

		// This element is written only for IPersistablePersonality, and restoreState reads it back
		// only under the same condition.
		if (personality instanceof IPersistablePersonality) {
			IMemento personalityState = root
					.createChild(STATE_PERSONALITY_ELEMENT);
			((IPersistablePersonality) personality)
					.saveState(personalityState);
		}

		// A failure in the advisor is logged, and the rest of the file is still written.
		try {
			IMemento windowAdvisorState = windowState
					.createChild("workbenchWindowAdvisor"); //$NON-NLS-1$
			getWindowAdvisor(window).saveState(windowAdvisorState);
		} catch (Exception e) {
			logger.logp(Level.SEVERE, CLAZZ_NAME, "saveState", //$NON-NLS-1$
					Messages.err_stacktrace, e);
		}

		try {
			root.save(writer);
			writer.close();
		} catch (IOException e) {
			logger.logp(Level.SEVERE, CLAZZ_NAME, "saveState", //$NON-NLS-1$
					NLS.bind(Messages.err_unabletosavestatefile,
							tempFile.toString()));
			logger.exiting(CLAZZ_NAME, "saveState"); //$NON-NLS-1$
			return;
		} finally {
			try {
				writer.close();
			} catch (IOException e) {
				// ignore
			}
		}

		File oldFile = new File(new StringBuilder(stateLocation.toString())
				.append(File.separator).append(filename).toString());

		// Any old backup is deleted first, because File.renameTo can fail on some platforms when
		// the target exists. Neither rename result is checked.
		if (oldFile.exists()) {
			File backupFile = new File(new StringBuilder(oldFile.toString())
					.append(".bak").toString()); //$NON-NLS-1$
			backupFile.delete();
			oldFile.renameTo(backupFile);
		}

		tempFile.renameTo(oldFile);

		logger.exiting(CLAZZ_NAME, "saveState"); //$NON-NLS-1$
	}

	/**
	 * Checks if state file corresponding to personality exists
	 * 
	 * @param personality
	 *            the personality to check for a state file
	 * @return true if a state file for the personaliy exists, false otherwise
	 */
	public static boolean stateExists(Personality personality) {
		// Only checks that the final file exists. The ".new" and ".bak" files and the file's
		// contents are not considered.
		File stateLocation = getStateLocation();

		String filename = new StringBuilder(String.valueOf(personality.getPersonalityId()))
				.append(".config.xml").toString(); //$NON-NLS-1$

		File savedStateFile = new File(new StringBuilder(stateLocation
				.toString()).append(File.separator).append(filename)
				.toString());

		return savedStateFile.exists();
	}

	// Return a memento corresponding to the named configuration
	private static IMemento getMemento(String name) {
		// Returns null when the file is missing. Read and parse errors are logged and also give
		// null.
		File stateLocation = getStateLocation();
		String filename = new StringBuilder(String.valueOf(name)).append(".config.xml") //$NON-NLS-1$
				.toString();

		File savedStateFile = new File(new StringBuilder(stateLocation
				.toString()).append(File.separator).append(filename)
				.toString());

		if (!savedStateFile.exists()) {
			if (logger.isLoggable(Level.FINER)) {
				logger
						.logp(Level.FINER, CLAZZ_NAME, "getMemento", //$NON-NLS-1$
								"No statefile exists, aborting restore"); //$NON-NLS-1$
				logger.exiting(CLAZZ_NAME, "getMemento"); //$NON-NLS-1$
			}
			return null;
		}

		XMLMemento memento = null;
		InputStreamReader reader = null;
		try {
			reader = new InputStreamReader(
					new FileInputStream(savedStateFile), "UTF-8"); //$NON-NLS-1$
			memento = XMLMemento.createReadRoot(reader);
		} catch (WorkbenchException e) {
			logger.logp(Level.SEVERE, CLAZZ_NAME, "getMemento", //$NON-NLS-1$
					NLS.bind(Messages.err_unabletoloadstatefile, filename
							.toString()));
		} catch (FileNotFoundException e) {
			logger.logp(Level.SEVERE, CLAZZ_NAME, "getMemento", //$NON-NLS-1$
					NLS.bind(Messages.err_unabletoloadstatefile, filename
							.toString()));
		} catch (UnsupportedEncodingException e) {
			// do nothing
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}

		return memento;
	}

	/**
	 * Restore the window geometry for the workbench window associated with this
	 * personality. If a state file does not exist, then nothing will happen
	 * 
	 * @param window
	 * @param personality
	 */
	public static void restoreWindowState(IWorkbenchWindow window,
			Personality personality) {
		// Applies only the window geometry. Unlike restoreState, it does no user-id check and does
		// not restore personality state.
		IMemento memento = getMemento(personality.getPersonalityId());
		if (memento == null) {
			logger.exiting(CLAZZ_NAME, "restoreWindowState"); //$NON-NLS-1$
			return;
		}

		IMemento windowState = memento.getChild(STATE_WINDOW_ELEMENT);
		restoreWindowState(window, windowState);
	}

	/**
	 * Get the perspective Ids currently set in the file associated with the
	 * given personality.
	 * 
	 * @param window
	 * @param personality
	 */
	public static String[] getPerspectiveIds(WorkbenchWindow window,
			Personality personality) {
		// Returns an empty array when there is no state file. Only the first "page" element is
		// read.
		IMemento memento = getMemento(personality.getPersonalityId());
		if (memento == null) {
			logger.exiting(CLAZZ_NAME, "getPerspectiveIds"); //$NON-NLS-1$
			return new String[0];
		}
		List ids = new ArrayList();

		try {
			IMemento windowState = memento.getChild(STATE_WINDOW_ELEMENT);
			if (windowState == null) {
				// These Throwables only end parsing early. The catch logs at FINE and returns the
				// ids gathered so far, which is none at this point.
				throw new Throwable();
			}
			IMemento page = windowState.getChild("page"); //$NON-NLS-1$
			if (page == null) {
				throw new Throwable();
			}
			IMemento perspectives = page
					.getChild("perspectives"); //$NON-NLS-1$
			if (perspectives == null) {
				throw new Throwable();
			}
			IMemento[] perspectiveMementos = perspectives
					.getChildren("perspective"); //$NON-NLS-1$
			for (int i = 0; i < perspectiveMementos.length; i++) {
				IMemento perspectiveMemento = perspectiveMementos[i];

				IMemento descriptor = perspectiveMemento
						.getChild("descriptor"); //$NON-NLS-1$
				if (descriptor != null) {
					String id_ = descriptor
							.getString("id"); //$NON-NLS-1$
					ids.add(id_);
				}
			}
		} catch (Throwable t) {
			logger
					.logp(Level.FINE, CLAZZ_NAME, "getPerspectiveIds", //$NON-NLS-1$
							"There was an error parsing the personality window state perspectives"); //$NON-NLS-1$
		}

		return (String[]) ids.toArray(new String[0]);
	}

	/**
	 * Restore the state of the workbench window associated with this
	 * personality. If a state file does not exist, then nothing will happen
	 * 
	 * @param window
	 * @param personality
	 * @param restoreMode
	 *            mode to restore the geometry in
	 */
	public static void restoreState(WorkbenchWindow window,
			Personality personality, int restoreMode) {
		logger.entering(CLAZZ_NAME, "restoreState"); //$NON-NLS-1$

		// restoreMode 0 restores no window state, 1 restores geometry only, and any other value
		// restores through the window advisor. Personality state is restored in every mode.
		IMemento memento = getMemento(personality.getPersonalityId());
		if (memento == null) {
			logger.exiting(CLAZZ_NAME, "restoreState"); //$NON-NLS-1$
			return;
		}

		IMemento windowState = memento.getChild(STATE_WINDOW_ELEMENT);

		String saveUserId = windowState.getString(USERID);
		String loginUser = getNotesUser();

		// Don't restore the state only if the logged in user and the user id in
		// the saved state both are non-null and do not match
		if ((loginUser != null) && (saveUserId != null)
				&& !loginUser.equals(saveUserId)) {
			logger.exiting(CLAZZ_NAME, "restoreState"); //$NON-NLS-1$
			return;
		}

		Shell shell = window.getShell();

		// for maximized shell the memento has incorrect values
		// so just restore to 0
		if ((shell != null) && !shell.isDisposed()) {
			// Zeroing width and height makes width * height == 0 in restoreWindowState, so
			// setBounds is skipped. Only the in-memory memento changes, not the file.
			if (shell.getMaximized()) {
				windowState.putInteger("x", 0); //$NON-NLS-1$
				windowState.putInteger("y", 0); //$NON-NLS-1$
				windowState.putInteger("width", 0); //$NON-NLS-1$
				windowState.putInteger("height", 0); //$NON-NLS-1$
			}
		}

		// Make sure one page in the window state has focus
		boolean foundFocus = false;
		boolean useFindFocus = true;
		IMemento focusMemento = null;
		IMemento[] pages = windowState.getChildren("page"); //$NON-NLS-1$
		// The last page with a "focus" attribute decides, so a later "false" overrides an earlier
		// "true". If no page ends up focused, the first page is marked focused.
		for (int index = 0; index < pages.length; index++) {
			IMemento page = pages[index];
			String workbenchPageFocus = page.getString("focus"); //$NON-NLS-1$
			if (workbenchPageFocus != null) {
				foundFocus = Boolean.valueOf(workbenchPageFocus).booleanValue();
				focusMemento = page;
			}
		}
		if (!foundFocus) {
			// With no pages there is nothing to focus, so perspective activation is skipped.
			if (pages.length == 0) {
				useFindFocus = false;
			} else {
				pages[0].putString("focus", "true"); //$NON-NLS-1$ //$NON-NLS-2$
				focusMemento = pages[0];
			}
		}

		// Set the activePerspective
		if ((focusMemento != null) && useFindFocus) {
			// The value is a ';'-separated list of perspective ids in priority order. Example: "a;
			// b" tries a, then b. An empty value gives no tokens and leaves the memento unchanged.
			String perspectivesToActivateString = RCPPlatformPlugin.getDefault()
					.getPluginPreferences().getString(PERSPECTIVES_TO_ACTIVATE);

			if (perspectivesToActivateString != null) {
				IMemento perspectivesMemento = focusMemento
						.getChild("perspectives"); //$NON-NLS-1$
				IMemento[] perspectives = perspectivesMemento
						.getChildren("perspective"); //$NON-NLS-1$

				// Setup topologies so we can check later which perspectives have
				// topologies
				TopologyHandler th = TopologyHandlerServiceFactory.getService();
				for (int i = 0; i < perspectives.length; i++) {
					String id = perspectives[i].getChild("descriptor").getString("id"); //$NON-NLS-1$ //$NON-NLS-2$

					// Setup topologies so we can check later which perspectives have
					// topologies
					Navigation nav = th.getNavigation(id);
					if (logger.isLoggable(Level.FINE)) {
						if (nav != null)
							logger
									.logp(
											Level.FINE,
											CLAZZ_NAME,
											"restoreState", "Successfully loaded topology for restored page " + id); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}

				String activePerspective = null;

				StringTokenizer stringTokenizer = new StringTokenizer(
						perspectivesToActivateString, ";", false); //$NON-NLS-1$

				/*
				 * Go through the perspectives to activate - we check that the
				 * restored workbench page has a perspective with the id that matches
				 * one of the perspectives listed. If no perspectives specified are
				 * in the restored page, we do nothing. Otherwise, we simply set the
				 * container active perspective to the first perspective found.
				 */
				perspectiveloop: while (stringTokenizer.hasMoreTokens()) {
					String perspectiveToActivate = stringTokenizer.nextToken()
							.trim();

					for (int i = 0; i < perspectives.length; i++) {
						IMemento descriptor = perspectives[i]
								.getChild("descriptor"); //$NON-NLS-1$
						if (descriptor == null) {
							continue;
						}
						String id = descriptor.getString("id").toString(); //$NON-NLS-1$

						if (id.equalsIgnoreCase(perspectiveToActivate)) {
							activePerspective = id;
							break perspectiveloop;
						}
					}
				}

				if (activePerspective != null) {
					perspectivesMemento = focusMemento
							.getChild("perspectives"); //$NON-NLS-1$
					perspectivesMemento.putString("activePerspective", //$NON-NLS-1$
							activePerspective);
					// The saved active part belonged to the previously active perspective, so it
					// is cleared.
					perspectivesMemento.putString("activePart", ""); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}

		// Failures in geometry or advisor restore are logged. They do not stop the personality
		// state from being restored below.
		try {
			switch (restoreMode) {
			case 0: { // restore nothing
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, CLAZZ_NAME, "restoreState", //$NON-NLS-1$
							"No window restore will occur"); //$NON-NLS-1$
				}
				break;
			}
			case 1: { // restore geometry only
				if (logger.isLoggable(Level.FINER)) {
					logger
							.logp(Level.FINER, CLAZZ_NAME, "restoreState", //$NON-NLS-1$
									"Window size restore to be performed"); //$NON-NLS-1$
				}

				restoreWindowState(window, windowState);
				break;
			}
			default: { // any other mode does the full restore
				if (logger.isLoggable(Level.FINER)) {
					logger
							.logp(Level.FINER, CLAZZ_NAME, "restoreState", //$NON-NLS-1$
									"Full restore to be performed"); //$NON-NLS-1$
				}
				IMemento welcomeMemento = windowState
						.getChild("workbenchWindowAdvisor"); //$NON-NLS-1$
				if (null != welcomeMemento) {
					getWindowAdvisor(window).restoreState(welcomeMemento);
				}
			}
			}
		} catch (Throwable t) {
			logger.logp(Level.SEVERE, CLAZZ_NAME, "restoreState", //$NON-NLS-1$
					Messages.err_workbenchwindow_unabletorestorestate, t);
		}

		// Runs for every restoreMode, including 0.
		if (personality instanceof IPersistablePersonality) {
			IMemento personalityState = memento
					.getChild(STATE_PERSONALITY_ELEMENT);
			if (personalityState != null) {
				((IPersistablePersonality) personality)
						.restoreState(personalityState);
			}
		}

		logger.exiting(CLAZZ_NAME, "restoreState"); //$NON-NLS-1$
	}

	// Convert the Integer input to an int where null input is coverted to zero
	private static int integerToInt(Integer integer) {
		// A missing attribute reads as 0.
		return integer != null ? integer.intValue() : 0;
	}

	// Restore the window size and maximized state
	private static void restoreWindowState(IWorkbenchWindow window,
			IMemento memento) {
		logger.entering(CLAZZ_NAME, "restoreWindowState"); //$NON-NLS-1$

		int x = integerToInt(memento.getInteger("x")); //$NON-NLS-1$
		int y = integerToInt(memento.getInteger("y")); //$NON-NLS-1$
		int height = integerToInt(memento.getInteger("height")); //$NON-NLS-1$
		int width = integerToInt(memento.getInteger("width")); //$NON-NLS-1$

		Rectangle rectangle = new Rectangle(x, y, width, height);
		Rectangle bounds = window.getShell().getDisplay().getBounds();

		// A rectangle lying wholly off the display is moved to the display origin and keeps its
		// size. Example: x=3000 with display bounds (0,0,1920,1080) becomes x=0, y=0.
		if (!rectangle.intersects(bounds)) {
			rectangle.x = bounds.x;
			rectangle.y = bounds.y;
		}

		// A zero width or height leaves the current bounds, e.g. a missing attribute or the
		// maximized-shell reset. Example: 800 x 0 is skipped.
		if (width * height != 0) {
			window.getShell().setBounds(rectangle);
		}

		// Only the exact string "true" maximizes. A non-maximized saved state never un-maximizes
		// the shell.
		boolean maximized = "true".equals(memento.getString("maximized")); //$NON-NLS-1$ //$NON-NLS-2$
		if (maximized) {
			window.getShell().setMaximized(maximized);
		}

		logger.exiting(CLAZZ_NAME, "restoreWindowState"); //$NON-NLS-1$
	}


	/**
	 * The window's advisor; the workbench keeps its accessor package private.
	 */
	private static WorkbenchWindowAdvisor getWindowAdvisor(WorkbenchWindow window) throws Exception {
		java.lang.reflect.Method method = WorkbenchWindow.class.getDeclaredMethod("getWindowAdvisor"); //$NON-NLS-1$
		method.setAccessible(true);
		return (WorkbenchWindowAdvisor) method.invoke(window);
	}
}
