package com.ibm.rcp.platform.personality.internal.window;

import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.platform.PersonalityPlatform;
import com.ibm.rcp.ui.launcher.SwitcherGroupInfo;
import com.ibm.rcp.ui.launcher.SwitcherParam;
import com.ibm.rcp.ui.launcher.SwitcherResult;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.e4.compatibility.ModeledPageLayout;

/**
 * Opens views in dynamic perspectives and keeps track of the windows it opens.
 */
@SuppressWarnings("restriction")
public class SwitcherWindowHelper {
    /**
     * Created lazily by getInstance. Creating it also replaces the static partContextTable, so any
     * contexts stored before that are dropped.
     */
    private static SwitcherWindowHelper instance;
    /**
     * Maps a view key to the input passed to show. The key is the view id, or "viewId:secondaryId"
     * when a secondary id is given.
     */
    private static Map partContextTable;
    private static final String DEFAULT_EDITOR_PERSONALITY = "com.ibm.rcp.platform.internal.defaultDocumentPersonality"; //$NON-NLS-1$
    private static final String DEFAULT_NEW_WINDOW_PERSONALITY = "com.ibm.rcp.platform.internal.launchInNewWindowpersonality"; //$NON-NLS-1$
    private static final String ID_SEP = ":"; //$NON-NLS-1$
    private static final String PERSPECTIVE_GROUP_SEP = "/"; //$NON-NLS-1$
    /**
     * Secondary windows opened by show, in opening order. The main window is never added.
     */
    private static ArrayList windowList = new ArrayList(3);
    private static String windowNavigation;
    private static IWindowListener windowListener;
    /**
     * Maps a perspective id to its SwitcherGroupInfo. Hashtable rejects null values, so
     * addPerspective skips a null groupInfo.
     */
    private Map groupPerspectiveTable;

    private static final String PERSONALITY_ID = "com.ibm.rcp.platform.PersonalityId"; //$NON-NLS-1$
    private static final String PERSONALITY_EXTENSION_ID = "com.ibm.rcp.platform.personality"; //$NON-NLS-1$

    private SwitcherWindowHelper() {
        partContextTable = new Hashtable();
        groupPerspectiveTable = new Hashtable();

    }

    /**
     * @return the singleton instance
     */
    public static SwitcherWindowHelper getInstance() {
        if (instance == null)
            instance = new SwitcherWindowHelper();
        return instance;
    }

    /**
     * @param params the parameters used to open the new perspective or a new
     *            view in an existing perspective.
     * @return a SwitcherResult holding the window, perspective and view reference that were used
     * @throws PartInitException if the view cannot be initialized
     */
    public SwitcherResult show(SwitcherParam params) throws PartInitException {
        SwitcherResult result = new SwitcherResult();
        if (params == null) {
            throw new IllegalArgumentException("SwitcherParam must not be null"); //$NON-NLS-1$
        }

        IWorkbenchWindow window = params.getWindow();
        int mode = params.getMode();

        // mode 0 follows the window navigation preference
        if (mode == 0) {
            // Mode 3 is a new window, 1 a new tab and 2 a grouped tab. Any other stored value
            // leaves mode at 0, which is then handled like a tab in the given window.
            if (windowNavigation.equals("NEW_WINDOW")) { //$NON-NLS-1$
                mode = 3;
            } else if (windowNavigation.equals("NEW_TAB")) { //$NON-NLS-1$
                mode = 1;
            } else if (windowNavigation.equals("GROUPED_TAB")) { //$NON-NLS-1$
                mode = 2;
            }
        }

        // A bare window, with no view in it, opens only when neither a perspective nor a view is
        // given and the mode resolves to 3. The result then holds just the window.
        if ((((params.getPerspectiveId() == null) && (params.getViewId() == null)) && (mode == 3))) {

            String personalityId = params.getPersonalityId();
            if (personalityId == null) {
                personalityId = DEFAULT_NEW_WINDOW_PERSONALITY;
            }
            window = PersonalityPlatform.openWorkbenchWindow(personalityId, null);
            if (window != null) {
                registerWindow(window);
            }
            result.setWindow(window);
        } else {
            // ------- Create Perspective to contain the view in secondaryId --------
            // generate the key now, because we need it for the context map
            String id = params.getViewId();
            // Every other path needs a view id, even when a perspective id is given.
            if (id == null) {
                throw new IllegalArgumentException("primary id must not be null"); //$NON-NLS-1$
            }
            if (params.getSecondaryId() != null) {
                // For example, "view.a" with secondary id "b" becomes "view.a:b". This must match
                // getKey, or getInput will not find the context.
                id = id + ID_SEP + params.getSecondaryId();
            }

            String title = params.getTitle();

            // handle context
            if (params.getInput() != null) {
                // The input is stored before the perspective opens. The part listener below
                // removes it when the view closes.
                putContext(id, params.getInput());
                if (title == null) {
                    title = params.getInput().toString();
                }
            }

            if (title == null) {
                title = "..."; //$NON-NLS-1$
            }

            final String key = id;
            IWorkbenchPage page = null;
            IPerspectiveDescriptor perspective = null;

            if (window != null) {
                page = window.getActivePage();
            }

            if (page != null) {
                perspective = page.getPerspective();
            }

            // For example, a grouped tab in group "persp.x" for key "view.a:b" gets the
            // description "persp.x/view.a:b".
            StringBuffer desc = new StringBuffer(id);

            String pid = params.getPerspectiveId();
            boolean perspectiveExists = false;
            if (pid != null && pid.length() > 0) {
                perspectiveExists = true;
            }

            // grouped tab: prefix the description with the group's perspective id
            if (mode == 2) {
                String groupId = null;
                // An explicit perspective id takes precedence. Otherwise the perspective of the
                // window's active page names the group.
                if (perspectiveExists)
                    groupId = pid;
                else
                    groupId = (perspective != null) ? perspective.getId() : null;
                if (groupId != null && groupId.length() > 0)
                    desc.insert(0, groupId + PERSPECTIVE_GROUP_SEP);
            }

            DynamicPerspective dynamicPerspective = new DynamicPerspective(title, desc.toString(), params, new ILayoutBuilder() {

                public void buildLayout(IPageLayout layout) {
                    layout.addStandaloneView(key, true, IPageLayout.BOTTOM, 0.05f, "org.eclipse.ui.editorss"); //$NON-NLS-1$

                    // check if this view needs a title bar
                    if (params.getShowTitleBar()) {
                        // The view's stack is looked up as the key plus "MStack", e.g.
                        // "view.a:bMStack". The cast requires the e4 compatibility page layout.
                        EModelService ems = PlatformUI.getWorkbench().getService(EModelService.class);
                        MUIElement element = ems.find(key + "MStack", //$NON-NLS-1$
                            ((ModeledPageLayout) layout).getModel());
                        if (element != null) {
                            element.getTags().add("Standalone_WithTitle"); //$NON-NLS-1$
                        }
                    }

                    layout.setEditorAreaVisible(false);

                }
            });

            // If a perspective id is passed as a param, set it in the dynamic perspective
            if (perspectiveExists) {
                dynamicPerspective.setPerspectiveId(pid);
            }

            // open a new window if one is requested or none was given
            if (mode == 3 || window == null) {
                String personalityId = params.getPersonalityId();
                if (personalityId == null) {
                    personalityId = DEFAULT_EDITOR_PERSONALITY;
                }
                window = PersonalityPlatform.openWorkbenchWindow(personalityId, null);
                if (window != null) {
                    registerWindow(window);
                    // The page is taken from the new window, because any page found earlier
                    // belongs to a different window.
                    page = window.getActivePage();
                }
            }

            result.setPerspective(dynamicPerspective.open(window, params.getGroupInfo()));
            result.setWindow(window);
            // This is reached when the given window had no active page at the time of the first
            // lookup.
            if (page == null) {
                page = window.getActivePage();
            }

            // The lookup uses the raw view id and secondary id, not the combined key.
            IViewReference viewReference = page.findViewReference(params.getViewId(), params.getSecondaryId());

            if (viewReference != null) {
                final IViewPart viewPart = (IViewPart) viewReference.getPart(true);

                final IWorkbenchPage pageToUse = page;

                // Each view opened here gets its own listener. It drops the view's context once
                // the view closes, then unregisters itself.
                pageToUse.addPartListener(new IPartListener() {
                    public void partClosed(IWorkbenchPart part) {
                        if (part == viewPart) {
                            removeContext(key);
                            pageToUse.removePartListener(this);
                        }
                    }

                    public void partActivated(IWorkbenchPart part) {
                    }

                    public void partBroughtToTop(IWorkbenchPart part) {
                    }

                    public void partDeactivated(IWorkbenchPart part) {
                    }

                    public void partOpened(IWorkbenchPart part) {
                    }

                });
                result.setViewReference(viewReference);
            }

        }

        return result;
    }

    // ---------------------------------- Manage Context for views ---------------------
    private void putContext(String id, Object context) {
        partContextTable.put(id, context);
    }

    private void removeContext(String id) {
        partContextTable.remove(id);
    }

    private Object getContext(String id) {
        return partContextTable.get(id);
    }

    /** 
     * @param part the view whose input is wanted
     * @return the input stored for the view, or <code>null</code>
     */
    public Object getInput(IViewPart part) {
        return getContext(getKey(part.getViewSite().getId(), part.getViewSite().getSecondaryId()));
    }

    /**
     * This must build the same "id:secondaryId" form as show, or getInput returns null.
     */
    private String getKey(String id, String secondaryId) {
        String newKey;

        if (secondaryId != null) {
            newKey = id + ID_SEP + secondaryId;
        } else {
            newKey = id;
        }
        return newKey;
    }

    // ---------------- look at window creation and destroyal -------------------
    //
    // Keeps all windows opened in windowList, except the main window.
    // Removes a window when it is closed (if it's in the list), unless we
    // (SwitcherWindowHelper) are closing them all
    //

    private void registerWindow(IWorkbenchWindow window) {
        // If no main window is found, getMainWindow returns null, equals is false, and the window
        // is tracked.
        if (window.equals(getMainWindow())) {
            // the main window is not tracked
            return;
        }
        // One listener is shared by all tracked windows. It is registered on the workbench of the
        // first window tracked.
        if (windowListener == null) { // add a windowListener for the first (new) window
            windowListener = new IWindowListener() {
                public void windowActivated(IWorkbenchWindow window) {
                }

                public void windowClosed(IWorkbenchWindow window) {
                    if (windowList.contains(window)) {
                        // While closeAllWindows runs, its iterator removes the entries. Removing
                        // them here as well would break that iteration.
                        if (!inCloseAll) { // closeAllWindows removes them itself
                            windowList.remove(window);
                        }
                    }
                }

                public void windowDeactivated(IWorkbenchWindow window) {
                }

                public void windowOpened(IWorkbenchWindow window) {
                }
            };
            window.getWorkbench().addWindowListener(windowListener);
        }
        if (!windowList.contains(window)) {
            windowList.add(window);
        }
    }

    /**
     * This is read by the window listener. That listener is bound to the helper instance that
     * created it.
     */
    boolean inCloseAll = false; // set when we are closing up shop

    static {
        // Runs once, at class load. A missing or unknown stored value falls back to NEW_TAB. If
        // the node is null, windowNavigation stays unset.
        IEclipsePreferences node = new ManagedSettingsScope().getNode("com.ibm.rcp.ui");
        if (node != null) {
            windowNavigation = node.get("CURRENT_WINDOW_NAVIGATION_PREFERENCE", "NEW_TAB");
            if (!(windowNavigation.equals("NEW_WINDOW") || windowNavigation.equals("NEW_TAB") || windowNavigation.equals("GROUPED_TAB")))
                windowNavigation = "NEW_TAB";

            node.addPreferenceChangeListener(new IEclipsePreferences.IPreferenceChangeListener() {
                public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event) {
                    if (event.getKey().compareTo("CURRENT_WINDOW_NAVIGATION_PREFERENCE") == 0) {
                        String oldValue = (String) event.getOldValue();
                        String newValue = (String) event.getNewValue();
                        // A removed or reset preference falls back to the same default as at load.
                        if (newValue == null)
                            newValue = "NEW_TAB";
                        // The value is replaced only when it differs ignoring case, or when there
                        // was no old value.
                        if (oldValue == null || oldValue.compareToIgnoreCase(newValue) != 0)
                            windowNavigation = newValue;
                    }
                }
            });
        }
    }

    /**
     * Closes all opened secondary windows; the main window stays open.
     */
    public void closeAllWindows() {
        // The flag covers the whole loop. A window whose close is vetoed stays in windowList.
        inCloseAll = true;
        if (windowList.size() > 0) {
            Iterator iter = windowList.iterator();
            while (iter.hasNext()) {
                if (((IWorkbenchWindow) iter.next()).close()) { // if not vetoed
                    iter.remove();
                }
            }
        }
        inCloseAll = false;
    }

    /**
     * @param perspective the perspective to look up
     * @return the group info registered for the perspective, or <code>null</code>
     */
    public SwitcherGroupInfo getGroupInfo(IPerspectiveDescriptor perspective) {
        return (SwitcherGroupInfo) groupPerspectiveTable.get(perspective.getId());
    }

    /**
     * @param newPerspective the perspective to register
     * @param groupInfo its group info; nothing is registered if <code>null</code>
     */
    public void addPerspective(IPerspectiveDescriptor newPerspective, SwitcherGroupInfo groupInfo) {
        if (groupInfo != null) {
            groupPerspectiveTable.put(newPerspective.getId(), groupInfo);
        }
    }

    /**
     * @param oldDesc the perspective to unregister
     */
    public void removePerspective(IPerspectiveDescriptor oldDesc) {
        groupPerspectiveTable.remove(oldDesc.getId());
    }

    /** 
     * @return the SwitcherWindowHelper main window, assumed to be the personality built application instance
     */
    public IWorkbenchWindow getMainWindow() {
        IWorkbenchWindow win = null;
        IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();

        for (int i = 0; i < windows.length; i++) {
            Shell shell = windows[i].getShell();

            // The main window is the first live shell whose PERSONALITY_ID data equals the
            // personality extension id. Returns null if none matches.
            if (shell != null && !shell.isDisposed() && PERSONALITY_EXTENSION_ID.equals((String) shell.getData(PERSONALITY_ID))) {
                win = windows[i];
                break;
            }
        }

        return win;
    }

}
