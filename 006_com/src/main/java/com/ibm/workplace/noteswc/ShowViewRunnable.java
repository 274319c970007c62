package com.ibm.workplace.noteswc;

import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.ui.launcher.IPlaceholderProvider;
import com.ibm.rcp.ui.launcher.SwitcherGroupInfo;
import com.ibm.rcp.ui.launcher.SwitcherParam;
import com.ibm.rcp.ui.launcher.SwitcherResult;
import com.ibm.rcp.ui.launcher.SwitcherService;
import com.ibm.workplace.noteswc.editors.EditorContextHelper;
import com.ibm.workplace.noteswc.util.GroupingInfoUtil;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;
import com.ibm.workplace.noteswc.views.NotesGroupingInfo;
import com.ibm.workplace.noteswc.views.NotesView;
import com.ibm.workplace.noteswc.views.NotesViewHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

/**
 * This class is a runnable that opens an editor and a view.
 */
public class ShowViewRunnable implements Runnable {

    // Logger
    private static Logger s_logger = NotesWcLogger.get();

    private NotesViewContext _context;

    private String _firstLevelID;

    private String _secondLevelID;

    private String _thirdLevelID;

    private IPerspectiveDescriptor _pDesc;

    private IWorkbenchWindow _window;

    private GroupingInfoUtil _groupingInfoUtil = GroupingInfoUtil.getInstance();

    private SwitcherService _switcher;

    private SwitcherParam _param;

    private SwitcherGroupInfo _groupInfo;

    private String _notesUrl;

    private boolean _openInNewWindow;

    private String _lazyItemPerspectiveId = null;

    private String _openedPerspId = null;

    private String _clientType = null;

    /**
     * Creates a new <code>ShowViewRunnable</code>.
     * 
     * @param context
     *            the context with which to open this view
     */
    public ShowViewRunnable(NotesViewContext context) {
        _context = context;
    }

    private void initialize() {

        _notesUrl = _context.getUrl();
        _firstLevelID = _context.getFirstLevelID();
        _secondLevelID = _context.getSecondLevelID();
        _thirdLevelID = _context.getDesignAlias();
        _window = _groupingInfoUtil.getReferenceWindow(_context);
        _switcher = NoteswcPlugin.getDefault().getSwitcherService();
        _param = new SwitcherParam(_window);
        _param.setInput(_context);
        _param.setTitle(_context.getTitle());
        _param.setViewId("com.ibm.workplace.noteswc.views.NotesView");

        int relevantMode = _groupingInfoUtil.getRelevantMode(_context.getPrimaryLocation(), _context.isOpenInNewWindow());

        _param.setMode(relevantMode);

        // The launch-in-new-window personality is used only when the context asks for a new window
        // and the relevant mode is 3.
        if (_context.isOpenInNewWindow() && relevantMode == 3) {
            _param.setPersonalityId("com.ibm.rcp.platform.internal.launchInNewWindowpersonality");
            _openInNewWindow = true;
        }

        _groupInfo = _groupingInfoUtil.getRelevantGroupInfo(_context.getPrimaryLocation());
        _param.setGroupInfo(_groupInfo);
        _clientType = _context.getClientType();

    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    public void run() {
        // The fields are reloaded from the context on every run, so the runnable reflects the
        // context as it is when it runs.
        initialize();
        // A native handle that is already registered means this window is already shown, so
        // nothing is opened.
        if (NotesView.hasNotesViewHandle(_context.getHandleNotesNative())) {
            if (s_logger.isLoggable(Level.FINE)) {
                s_logger.log(Level.FINE, "The hwnd:" + _context.getHandleNotesNative() + " already exists in our hashtable: " + NotesView.winHandleTable);
            }
            return;
        }
        try {
            IWorkbench workbench = PlatformUI.getWorkbench();
            IWorkbenchWindow rcpWindow = NoteswcPluginUtil.getPrimaryWindow();
            IWorkbenchPage page;

            /*
             * 1. If the client type is Notes Designer. 2. If we do not have URL
             * then there is nothing to do. This case is valid only for taking
             * handle of the Designer. 3. Open the editor in the active window
             * and update our secondary Id map with the correct values.
             */
            if ("DESIGNER".equalsIgnoreCase(_clientType)) {
                // Designer window handle and RCP window handle are
                // different,
                // hence get the Designer handle from the RCP platform.
                IWorkbenchWindow designerWindow = NoteswcPluginUtil.getDesignerWindow();
                // We should not try to use designerWindow when it is null.
                if (designerWindow != null) {
                    page = designerWindow.getActivePage();
                    String tempURL = null;
                    String secondaryID = null;
                    try {
                        // A URL with a path is preferred, and the plain URL is the fallback when
                        // it is empty.
                        if (_context.getUrl() != null && !_context.getUrl().trim().equals("")) {
                            tempURL = _context.getUrlWithPath();
                            if (tempURL == null || tempURL.length() == 0) {
                                tempURL = _context.getUrl();
                            }
                            if (tempURL != null) {
                                // The secondary ID is the launch time in milliseconds. It is
                                // stored under the URL plus "?OpenDesign", so later Designer
                                // lookups must use that same key form.
                                secondaryID = String.valueOf(System.currentTimeMillis());
                                if (EditorContextHelper.getInstance().showEditor(page, "com.ibm.workplace.noteswc.editors.NotesEditorPart", secondaryID, _context, true) != null)
                                    // For the designer case, we should ensure
                                    // that the map has URL as key.
                                    // So attach "OpenDesign" to the URL
                                    NotesView.getSecondaryIdMap().put(tempURL + "?OpenDesign", secondaryID);
                                else
                                    return;
                            } else
                                return;
                        } else {
                            // With no URL, the native handle in decimal is the secondary ID, and
                            // nothing is added to the secondary ID map.
                            EditorContextHelper.getInstance().showEditor(page, "com.ibm.workplace.noteswc.editors.NotesEditorPart", "" + _context.getHandleNotesNative(), _context, true);
                        }
                    } catch (PartInitException e) {
                        if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
                            NotesWcLogger.get().finest("NotesListener::ShowViewRunnable:Exception in showing NotesView part: " + e.getMessage());
                        }
                    }
                }
                // The Designer client always returns here, whether or not a Designer window was
                // found, and never goes through the switcher service.
                return;
            }
            /**
             * If the mode in which the job is to be opened is present in the
             * launcher then it is PERSPECTIVE. This will be true always and
             * there wont be any other modes. Invoke your own Perspective
             * switcher service to show the welcome/homepage with the page
             * highlighted.
             */
            boolean isHomeAutostart = false;
            boolean isFirstview = false;
            if (_context.hasLocation(4)) {

                /**
                 * If getting started / homepages are already opened then dont
                 * care about the autostart stuff and just open the perspective.
                 * If this is not done then we will find that nested perspecitve
                 * pills appear as Abnormal pid returns.
                 */

                IPerspectiveDescriptor[] descriptors = null;
                boolean homePageOpen = false;
                boolean gettingStartedOpen = false;
                page = rcpWindow.getActivePage();
                if (page != null) {
                    descriptors = page.getOpenPerspectives();
                    // The scan stops early once both perspectives are found. With no active page,
                    // both flags stay false.
                    for (int count = 0; count < descriptors.length; count++) {
                        if (descriptors[count] != null) {
                            if ("com.ibm.rcp.gettingstarted.GettingstartPerspective".equals(descriptors[count].getId())) {
                                gettingStartedOpen = true;
                            } else if ("com.ibm.workplace.noteswc.homepage.perspective".equals(descriptors[count].getId())) {
                                homePageOpen = true;
                            }
                        }
                        if (gettingStartedOpen && homePageOpen)
                            break;
                    }
                }

                // The context is tagged before it is registered with NotesViewHelper and before
                // the home page perspective is shown.
                _context.setNotesInternal(65515);
                NotesViewHelper.setPartContext(_context, this);
                LauncherItemProvider.updateHomePreference("com.ibm.workplace.noteswc.homepage.perspective");
                try {
                    /**
                     * In case of autostart then the first view that the job has
                     * to see is the homepage. This ensures that focus is never
                     * lost to the RCP main and the homepage is indeed
                     * highlighted.
                     */

                    workbench.showPerspective("com.ibm.workplace.noteswc.homepage.perspective", rcpWindow);
                    // This replaces tray item with pill.
                    replaceRestoreTab();
                } catch (WorkbenchException e) {
                    if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
                        NotesWcLogger.get().log(Level.FINEST, "NotesListener::ShowViewRunnable:Exception in showing Noteshomepage: ", e);
                    }
                }
                // The autostart flag is read after the home page is shown and reset right away, so
                // only the first run after an autostart sees it as true.
                isHomeAutostart = LauncherItemProvider.isHomeAutoStarted();
                if (isHomeAutostart) {
                    /**
                     * The preferred home page need not be opened for
                     * autostart cases. It is dealt with specifically where the
                     * item is clicked on explicitly.
                     */
                    homePageOpen = false;
                    LauncherItemProvider.setIsHomeAutoStarted(false);
                    /**
                     * If the getting started perspective is in the foreground
                     * and this is an autostart of NotesWC then the getting
                     * started perspective should also be brought to the
                     * foreground once the autostart is completed. However in
                     * case of an actual showing of the NotesWC perspective the
                     * NSF should open in the foreground.
                     */
                    if (LauncherItemProvider.isDiscoverForeground()) {
                        if (gettingStartedOpen) {
                            isFirstview = true;
                        }
                    }

                    final String firstNFPerspective = NoteswcPluginUtil.getFirstNotesPerspectiveOpened();
                    if (firstNFPerspective != null && !firstNFPerspective.equals("com.ibm.workplace.noteswc.homepage.perspective")) {
                        // The job reads the first opened perspective again when it runs, because
                        // the value may change before the UI thread gets to it. It always clears
                        // the value afterwards, even if showing it failed.
                        NotesWcDefaultUIJob showNFJob = new NotesWcDefaultUIJob("HomePageFirstLaunch") {
                            @Override
                            public IStatus runInUIThread(IProgressMonitor monitor) {
                                try {
                                    String persp = null;
                                    if (null != (persp = NoteswcPluginUtil.getFirstNotesPerspectiveOpened())) {
                                        PlatformUI.getWorkbench().showPerspective(persp, NoteswcPluginUtil.getPrimaryWindow());
                                    } else {
                                        if (s_logger.isLoggable(Level.FINE)) {
                                            s_logger.log(Level.FINE, "Showing of a null perspective is avoided!");
                                        }
                                    }
                                } catch (WorkbenchException e) {
                                    if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
                                        NotesWcLogger.get().log(Level.FINEST, "NotesListener::ShowViewRunnable:Exception in showing this perspective : "
                                                + NoteswcPluginUtil.getFirstNotesPerspectiveOpened(), e);
                                    }
                                }
                                NoteswcPluginUtil.setFirstNotesPerspectiveOpened(null);
                                return Status.OK_STATUS;
                            }
                        };
                        showNFJob.schedule();

                    }
                }

                // Unless the home page perspective was already open before this call, and this is
                // not an autostart, the job ends here once the home page is shown. Autostart
                // always ends here, because homePageOpen is cleared above.
                if (!homePageOpen) {
                    return;
                }
            }

            /*
             * Try to find and clone a page corresponding to the launched
             * design. If so, open it and exit. If not, fall through to openning
             * the database.
             */
            if (_context.getDesignAlias() != null) {
                try {
                    /**
                     * The clone page helper both finds and clones the page.
                     */
                    ClonePageHelper cloneUtil = new ClonePageHelper();
                    String clonedPage = cloneUtil.findAndClonePage(_context);
                    if (clonedPage != null) {
                        PlatformUI.getWorkbench().showPerspective(clonedPage, PlatformUI.getWorkbench().getActiveWorkbenchWindow());
                        return;
                    }
                } catch (Exception e) {
                    NotesWcLogger.get().info("Error occurred while trying to clone and load Page : " + e);
                }
            }

            /*
             * If you have no URL then you have no secondaryID. This means that
             * there is no problem in passing in the hwnd to the secondaryID
             * since if a same URL opens twice in different windows then you
             * could disambiguate them by their hwnd. REMEMBER already we know
             * that the hwnd is not one that has been registered! and hence its
             * not a re-open from the RCP.
             */
            if (_notesUrl == null || (_notesUrl.trim().length() == 0)) {
                /*
                 * If there were no URL then set the secondaryID to be the hwnd
                 * since you will not need to cache the secondary IDs in the map
                 * anymore.
                 */
                _param.setSecondaryId("" + _context.getHandleNotesNative());
            } else {
                if (_notesUrl != null) {
                    replaceRestoreTab();
                    String secondaryId = String.valueOf(System.currentTimeMillis());
                    _param.setSecondaryId(secondaryId);
                }
            }
            /**
             * There are four modes of lazyloading ie., 1. From pimary to
             * primary. 2. From primary to different primary 3. from secondary
             * to secondary 4. From secondary to primary.
             * 
             * So only if we are in the secondary view, any opening that
             * involves primary world should involve pregrouping. In other
             * cases the normal alternative should work.
             */
            // Pre grouping work code.
            if (_groupingInfoUtil.getOpenMode() == 2) {
                // Pre-grouping is skipped when replaceRestoreTab found a lazy placeholder, so that
                // check has to run first. It is also skipped for new-window opens and when there
                // is no first-level ID, which resolvePerspectives needs as its last lookup key.
                if (_lazyItemPerspectiveId == null && !_openInNewWindow && _firstLevelID != null) {
                    _param = performPreGroupingWork(_param);
                }
            }
            // The switcher runs later on the UI thread and reads _param and the other fields at
            // that point, not when the job is scheduled.
            NotesWcDefaultUIJob switcherjob = new NotesWcDefaultUIJob("LazyLoad Switcher show") {
                /**
                 * Shows the view through the switcher service.
                 */
                public IStatus runInUIThread(IProgressMonitor monitor) {
                    try {
                        SwitcherResult showResult = _switcher.show(_param);
                        _pDesc = showResult != null ? showResult.getPerspective() : null;
                        if (showResult != null && showResult.getViewReference() != null && _notesUrl != null && !_notesUrl.trim().equals("")) {
                            // The URL is mapped to its secondary ID only when the switcher
                            // returned a view reference and the URL is not blank.
                            NotesView.getSecondaryIdMap().put(_notesUrl, _param.getSecondaryId());
                        }

                        if (_pDesc != null) {
                            // A placeholder is recycled only when replaceRestoreTab found a lazy
                            // perspective for this URL and the switcher can supply placeholders.
                            if (_lazyItemPerspectiveId != null && _switcher instanceof IPlaceholderProvider) {
                                /**
                                 * Check whether the lazy loaded perspective was
                                 * reused or not. When the lazyloaded perspective
                                 * is reused, do the following:
                                 * 
                                 * 1. Remove the entry for lazy load perspective
                                 * in NotesWcPlugin.
                                 * 
                                 * 2. Recycle the placeholder, so that it can be
                                 * used either as a place holder again or be
                                 * thrown away from the system when the count
                                 * surpasses the limit. Next placeholder shown
                                 * will be a different instance.
                                 */

                                boolean recyled = ((IPlaceholderProvider) _switcher).recyclePlaceHolder(_lazyItemPerspectiveId, _pDesc.getId());
                                String externalURL = _context.getExternalUrl();
                                NoteswcPlugin.removeLazyPerspectiveEntry(externalURL != null && externalURL.indexOf("notes:") != -1 && externalURL.indexOf("dbid=") == -1 ? externalURL : _notesUrl);
                                if (s_logger.isLoggable(Level.FINE)) {
                                    s_logger.log(Level.FINE, "Recycling of lazyPersp: " + _lazyItemPerspectiveId + " with new perspectiveId: " + _pDesc.getId() + " returned: "
                                            + recyled);
                                }
                            }
                        }
                        // Bring the window to focus.
                        if (_context.isFocusWindow() && showResult != null) {
                            Shell shell = showResult.getWindow().getShell();
                            if (shell.getMinimized()) {
                                shell.setMinimized(false);
                            }
                            shell.setActive();
                            shell.forceFocus();
                        }

                        // For a new window, _window is switched to the new one and the
                        // second-level ID is cleared. storeGroupingTabInfo below then records the
                        // perspective under the first-level ID against that window.
                        if (_openInNewWindow && showResult != null) {
                            _window = showResult.getWindow();
                            _window.getShell().setData("clientType", _context.getClientType());
                            _window.getShell().setData("winref", _context.getWindowReference());
                            _groupingInfoUtil.setReferenceWindow(_context.getWindowReference(), _window);
                            _secondLevelID = null;

                            if (s_logger.isLoggable(Level.FINE)) {
                                s_logger.log(Level.FINE, "Opened the perspective in new workbench window " + _window);
                            }
                        }
                        storeGroupingTabInfo();
                    } catch (Exception e) {
                        // Failures are only printed, and the job still reports OK.
                        e.printStackTrace();
                    }
                    return Status.OK_STATUS;
                }
            };
            // Bring the window to the foreground.
            switcherjob.schedule();
            // It is necessary for us to ensure that if NotesWC was auto-started
            // and
            // the Getting started bookmark 'Discover' was in the background and
            // then the Getting started perspective was to be in the foreground
            // again.
            // Therefore, bring this perspective to the foreground.
            if (isFirstview) {
                try {
                    workbench.showPerspective("com.ibm.rcp.gettingstarted.GettingstartPerspective", rcpWindow);
                } catch (WorkbenchException e) {
                    if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
                        NotesWcLogger.get().log(Level.FINEST, "NotesListener::ShowViewRunnable:Exception in showing Noteshomepage: ", e);
                    }
                }
            }

        } catch (Exception e) {
            if (s_logger.isLoggable(Level.FINEST)) {
                s_logger.finest("NotesListener::ShowViewRunnable:Exception in showing NotesView part: " + e.getMessage());
            }
        }
    }

    /**
     * This method ensures that the tray item is replace with pill, natively.
     * This corresponding java change to ensure that the pill does get focus.
     */

    private void replaceRestoreTab() {

        String externalURL = _context.getExternalUrl();
        // A "notes:" external URL without "dbid=" is used as the lookup key. Any other external
        // URL falls back to the internal URL.
        if (externalURL != null && externalURL.indexOf("notes:") != -1 && externalURL.indexOf("dbid=") == -1) {
            _lazyItemPerspectiveId = NoteswcPlugin.getLazyLoadPerspective(externalURL, false);
        } else {
            _lazyItemPerspectiveId = NoteswcPlugin.getLazyLoadPerspective(_notesUrl, false);
        }
        // Looks like this item is not to be encountered in lazy tabs. may be a
        // restored tab.
        if (_lazyItemPerspectiveId == null) {
            if (!NoteswcPlugin._prevSessionTabs.isEmpty()) {
                IPerspectiveDescriptor openPerspDesc = null;

                if (externalURL != null && externalURL.indexOf("notes:") != -1 && externalURL.indexOf("dbid=") == -1) {
                    // Restored-tab keys are looked up in lower case using the English locale.
                    // Lazy-load keys above are looked up exactly as given.
                    _openedPerspId = NoteswcPlugin.getRestoredPerspective(externalURL.toLowerCase(Locale.ENGLISH));
                } else {
                    _openedPerspId = _notesUrl != null ? NoteswcPlugin.getRestoredPerspective(_notesUrl.toLowerCase(Locale.ENGLISH)) : null;
                }
                // if the saved perspective is open then replace with layout
                if (_openedPerspId != null) {
                    if ((null != _window.getActivePage())) {
                        IPerspectiveDescriptor[] openedPerspectives = _window.getActivePage().getOpenPerspectives();
                        IPerspectiveDescriptor activePerspectiveDesc = _window.getActivePage().getPerspective();
                        for (int i = 0; i < openedPerspectives.length; i++) {
                            if (_openedPerspId.equalsIgnoreCase(openedPerspectives[i].getId())) {
                                // only use the perspective for
                                // replacing, when not in switch
                                // mode
                                if (!openedPerspectives[i].equals(activePerspectiveDesc)) {
                                    _window.getActivePage().closePerspective(openedPerspectives[i], false, true);
                                    openPerspDesc = openedPerspectives[i];
                                }
                                // stop searching
                                break;
                            }
                        }
                        // The entry is dropped when nothing could be reused, so later opens of
                        // this URL skip the search.
                        if (openPerspDesc == null) {
                            // we cannot use this perspective to replace with a
                            // pill
                            // So
                            // remove from hashmap so that next time we find
                            // another
                            // perspective
                            // where this url is opened the code need not go
                            // into
                            // the
                            // loop.
                            NoteswcPlugin._prevSessionTabs.remove(_openedPerspId);
                        }
                    }
                }
            }
        }
        // Put the currently used perspective, so that the pill can be used
        // instead of a placeholder (b/c placeholder could be any).
        if (_lazyItemPerspectiveId != null) {
            // When a lazy placeholder exists, the switcher reuses it instead of showing a new
            // perspective. The mode becomes 1 unless it is already 2.
            _param.setShowPerspective(false);
            // Force always the new layout for the perspective if the current
            // mode is not customPerspective
            if (_param.getMode() != 2) {
                _param.setMode(1);
            }
        }
    }

    /**
     * Grouping info is stored under the second-level ID when there is one, and otherwise under the
     * first-level ID. Nothing is stored when the switcher returned no perspective.
     */
    private void storeGroupingTabInfo() {
        if (_pDesc != null) {
            if (_secondLevelID != null) {
                _groupingInfoUtil.storeGroupingInfo(_secondLevelID, _pDesc, _window);
            }
            // store our own primary theme into the cache
            else if (_firstLevelID != null && _secondLevelID == null) {
                _groupingInfoUtil.storeGroupingInfo(_firstLevelID, _pDesc, _window);
            }
        }

    }

    /**
     * This assumes the window has an active page. IDs are compared ignoring case.
     */
    private IPerspectiveDescriptor findOpenPerspectiveById(final String perspectiveId) {
        IPerspectiveDescriptor[] openedPerspectives = _window.getActivePage().getOpenPerspectives();
        for (int i = 0; i < openedPerspectives.length; i++) {
            if (perspectiveId.equalsIgnoreCase(openedPerspectives[i].getId())) {
                return openedPerspectives[i];
            }
        }
        return null;
    }

    // This is to group themes by switching perspectives rather
    // than by using tabs
    // Determine whether or not there is another perspective that contains the
    // same designs to be opened.
    // If so, switch to that perspective instead of opening a new one.
    private SwitcherParam performPreGroupingWork(SwitcherParam param) {
        SwitcherGroupInfo info = param.getGroupInfo();
        int mode = 0;
        IPerspectiveDescriptor matchedDesc = null;

        matchedDesc = resolvePerspectives();

        if (matchedDesc != null) {
            // Use the "simple" perspective id (without the count)
            // Note, simple id shouldn't contain '#'
            String switchToId = matchedDesc.getId();
            // Any suffix from the first '#' on is dropped, so "abc#3" becomes "abc". A '#' at
            // index 0 is kept.
            int hashIx = switchToId.indexOf("#");
            if (hashIx > 0)
                switchToId = switchToId.substring(0, hashIx);
            param.setPerspectiveId(switchToId);
        } else {
            // No match so force it into a new perspective with the regular
            // grouping info
            info.setGroupStyle(2);
            // With no match, the group style is 2, the mode is 1 and the title comes from
            // getTitle(2). With a match, the mode is 0 and the group info is left unchanged.
            mode = 1;
            param.setTitle(_context.getTitle(2));
        }

        param.setGroupInfo(info);
        param.setMode(mode);

        return param;
    }

    /**
     * The lookups run from most to least specific, and the first one to return a perspective wins.
     */
    private IPerspectiveDescriptor resolvePerspectives() {

        IPerspectiveDescriptor matchedDesc = null;
        Object desc = null;

        // Pattern to match:
        // (1) Look for a perspective containing the same design, DB, and server
        if (_thirdLevelID != null && _secondLevelID != null) {
            matchedDesc = findMatchingPerspective(_thirdLevelID, _secondLevelID);
        }

        // (2) Look for a perspective containing same design and DB
        if (matchedDesc == null && _thirdLevelID != null) {
            // Passing null as the second-level key means only perspectives whose ID prefix matches
            // the context hash ID are checked.
            matchedDesc = findMatchingPerspective(_thirdLevelID, null);
        }

        // (3) Look for a perspective containing the same DB and server
        if (matchedDesc == null && _secondLevelID != null) {
            desc = _groupingInfoUtil.getGroupingInfo(_secondLevelID, _window);
            if (desc == null) {
                // we couldn't find the perspective in our grouping map, so try
                // to find it by id.
                // Might have been added by somebody else, and hence the
                // grouping map doesn't know about it
                matchedDesc = this.findOpenPerspectiveById(_secondLevelID);
            } else {
                matchedDesc = ((NotesGroupingInfo) desc).getPerspectiveDescriptor();
            }
        }

        // (4) look for a perspective containing the same primary theme (Notes
        // now has only one primary theme)
        if (matchedDesc == null) {
            // This lookup always runs when nothing else matched. The caller guarantees the
            // first-level ID is not null.
            desc = _groupingInfoUtil.getGroupingInfo(_firstLevelID, _window);
            if (desc != null) {
                matchedDesc = ((NotesGroupingInfo) desc).getPerspectiveDescriptor();
            }
        }

        if (null != matchedDesc) {
            if (s_logger.isLoggable(Level.FINE)) {
                s_logger.log(Level.FINE, "Grouping theme enabled . Found perspective with id = " + matchedDesc.getId());
            }
        }
        return matchedDesc;
    }

    /**
     * Given the location design alias and the designAlias (3rd and 2nd level
     * grouping info keys); return the perspective descriptor if one of the open
     * perspectives contain the same design alias as the one that is to be
     * opened
     */
    private IPerspectiveDescriptor findMatchingPerspective(String locDesignAlias, String designAlias) {
        // A perspective whose ID equals designAlias becomes the only candidate and ends the scan.
        // Otherwise a perspective is a candidate when its ID up to the first "_" equals the
        // context hash ID, so "1a2b_x" gives "1a2b".
        ArrayList list = new ArrayList();
        IPerspectiveDescriptor matchedDesc = null;
        IWorkbenchPage page = _window.getActivePage();
        if (page == null)
            return null;
        IPerspectiveDescriptor[] openedPerspectives = page.getOpenPerspectives();
        for (int i = 0; i < openedPerspectives.length; i++) {
            String perspectiveId = openedPerspectives[i].getId();
            if (0 == perspectiveId.length()) {
                continue;
            }
            if (perspectiveId.equals(designAlias)) {
                // we've found it.
                list.add(openedPerspectives[i]);
                break;
            } else {
                String hashID = null;
                // check if it is the same database that we want to open. Then
                // we will add that to a list so that we may check for this list
                // peculiar attributes lateron like whether it contains the
                // design alias or not.
                // What has to be taken care of here is that the id of the
                // perspective is now hashId of the dbid followed by the
                // design alias.
                int index = perspectiveId.indexOf("_");

                if (index != -1)
                    hashID = perspectiveId.substring(0, perspectiveId.indexOf("_"));

                if (hashID != null && hashID.equals(_context.getHashId())) {
                    list.add(openedPerspectives[i]);
                }

            }

        }
        // now check the listed perspectives for the design alias.
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            IPerspectiveDescriptor pDesc = (IPerspectiveDescriptor) iter.next();
            if (pDesc != null) {
                Navigation topology = NoteswcPlugin.getDefault().getTopologyHandler().getNavigation(pDesc.getId());
                String[] designArray;
                boolean matchFound = false;
                if (topology == null) {
                    continue;
                }
                // Primary location 1 checks the perspective's views preference, and any other
                // location checks its forms preference.
                if (_context.getPrimaryLocation() == 1) {
                    designArray = topology.getPreference("com.ibm.rcp.views");

                } else {
                    designArray = topology.getPreference("com.ibm.rcp.forms");
                }

                // With no design alias, no candidate can match and the result is always null.
                if (locDesignAlias != null) {
                    // The alias is compared ignoring case, using the default locale.
                    String lDesignAlias = locDesignAlias.toLowerCase();
                    for (int i = 0; i < designArray.length; i++) {
                        String dAlias = designArray[i];
                        String lowerDesignAlias = dAlias.toLowerCase();

                        if (lowerDesignAlias.equals(lDesignAlias)) {
                            matchedDesc = pDesc;
                            matchFound = true;
                            break;
                        }
                    }
                }
                if (matchFound)
                    break;
            }
        }

        // The result is the first candidate, in open-perspective order, whose design list holds
        // the alias.
        return matchedDesc;
    }

}
