package com.ibm.rcp.csiviews.viewpart;

import com.ibm.csi.IDesignDelegate;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.csi.types.DocumentStoreProperties;
import com.ibm.csi.types.ServiceException;
import com.ibm.directoryservices.domino.Name;
import com.ibm.directoryservices.domino.NameSyntaxException;
import com.ibm.rcp.csiactions.providers.CSIActionProvider;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.dnd.CSIDatepickerDropAdapter;
import com.ibm.rcp.csiviews.providers.CSINavigatorModel;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.security.auth.SecurePlatform;
import com.ibm.rcp.swt.swidgets.SViewForm;
import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.progress.UIJob;

public class CSINavViewPart
    extends AbstractViewPartWithPreview implements IApplicationType, IPropertyChangeListener,
            IPropertyChangeProvider, IPartListener, IRegistryChangeListener, IDocumentStoreListener, IHandler,
            ITransactionStatusListener, IActionProvider {

    private String _showSwitch = null;

    /**
     * The logger of this view part
     */
    private static final Logger _logger = Logger.getLogger(CSINavViewPart.class.getName(),
        "com.ibm.rcp.csiviews.csiviews");

    /**
     * Database title
     */
    private String _dbTitle;

    private IMemento _memento;

    /**
     * Read once when the part is created; later changes to the setting do not affect this part.
     */
    private boolean useDbNameAsTitle = CSIViewsPlugin.isUseDbNameAsTabTitle();

    CSIDatepickerDropAdapter _target = null;

    private ListenerList _propertyChangeListeners = new ListenerList();

    private MyLocationLabel _titleLabel;

    /**
     * The display name of DB location
     */
    private String location = "";

    private boolean _isDisposed = false;

    /*
     * Saves the view state when this part is closed.
     */
    @Override
    public void partClosed(IWorkbenchPart part) {
        if (part == this) {
            // The memento is created lazily on the first close and reused afterwards. Each later
            // close writes into the same root.
            if (_memento == null) {
                _memento = XMLMemento.createWriteRoot("CSINAVVIEWPART");
            }
            saveState(_memento);
        }
    }

    /**
     * Logs the message, prefixed with the class name, at FINEST level.
     */
    private void debugln(String str) {
        String url = this.getClass().getName();
        // The runtime class name is joined to the message with no separator, so messages should
        // start with a space.
        _logger.finest(url + str);
    }

    /**
     * Tells whether FINEST messages are logged.
     */
    private boolean isdebug() {
        return _logger.isLoggable(Level.FINEST);
    }

    /**
     * Logs the message at the given level, if that level is logged.
     */
    private void debugln(String str, Level level) {
        // A null level or message is silently dropped.
        if (level != null && str != null && _logger.isLoggable(level)) {
            _logger.log(level, str);
        }
    }

    public void addPropertyChangeListener(IPropertyChangeListener listener) {
        _propertyChangeListeners.add(listener);
    }

    public void removePropertyChangeListener(IPropertyChangeListener listener) {
        _propertyChangeListeners.remove(listener);
    }

    private void firePropertyChangeEvent(String property, Object oldValue, Object newValue) {

        // The listeners are read as one array up front, so a listener added or removed during
        // dispatch does not change this round. With no listeners, no event object is built.
        Object[] array = _propertyChangeListeners.getListeners();
        if (array.length == 0) {
            return;
        }
        PropertyChangeEvent event = new PropertyChangeEvent(this, property, oldValue, newValue);

        for (int i = 0; i < array.length; i++) {
            IPropertyChangeListener listener;
            listener = (IPropertyChangeListener) array[i];
            listener.propertyChange(event);
        }
    }

    /**
     * Utility to fill in the location.
     *
     */
    private void retrieveLocationName(final CLabel label) {
        Job job = new Job(CSIViewsPlugin.getResourceString("str.csinavviewpart.retrieve.display.name")) {

            protected IStatus run(IProgressMonitor arg0) {
                // Background jobs can run after the part is gone. Each job checks the flag first
                // and cancels rather than touching the disposed view.
                if (_isDisposed) {
                    return Status.CANCEL_STATUS;
                }

                IRuntimeDelegate rdelegate = CSIDelegateUtil.getRuntimeDelegate(getDBUrl());

                IRuntimeDocumentStore dbkeyRuntime = (IRuntimeDocumentStore) CSIDelegateUtil.getDocumentStoreKey(getDBUrl());

                DocumentStoreProperties dsProp = CSIDelegateUtil.getDocumentStoreProperties(getDBUrl(), dbkeyRuntime);
                if (dsProp != null) {
                    // Set the database title.
                    _dbTitle = dsProp.getTitle();
                }

                String serverName = null;

                if (rdelegate != null && dbkeyRuntime != null) {
                    try {
                        serverName = rdelegate.getServerName(dbkeyRuntime);
                    } catch (ServiceException ex) {
                        if (_logger.isLoggable(Level.SEVERE)) {
                            LogRecord rec = new LogRecord(Level.SEVERE,
                                "err.csinavviewpart.retrievelocationname.Service.expetion");
                            rec.setLoggerName(_logger.getName());
                            rec.setResourceBundle(_logger.getResourceBundle());
                            rec.setResourceBundleName(_logger.getResourceBundleName());
                            rec.setThrown(ex);
                            _logger.log(rec);
                        }
                    }
                }

                Name name = null;

                try {
                    if (serverName != null) {
                        name = new Name(serverName);
                    }
                } catch (NameSyntaxException e) {
                    if (_logger.isLoggable(Level.SEVERE)) {
                        LogRecord rec = new LogRecord(Level.SEVERE,
                            "err.csinavviewpart.retrievelocationname.NameSyntaxException.expetion");
                        rec.setLoggerName(_logger.getName());
                        rec.setResourceBundle(_logger.getResourceBundle());
                        rec.setResourceBundleName(_logger.getResourceBundleName());
                        rec.setThrown(e);
                        _logger.log(rec);
                    }
                }

                String locName = null;
                if (name != null) {
                    locName = name.getCommon();
                }

                // This runs off the UI thread, so the label update is passed to a UIJob. A null
                // name, from a failed server lookup or a bad name, shows the local replica text.
                setLocationName(_titleLabel, locName);

                return Status.OK_STATUS;
            }
        };

        // System jobs are kept out of the progress UI.
        job.setSystem(true);

        // Retrieve the display name after a short delay.
        job.schedule(100);
    }

    private void setLocationName(final CLabel label, final String str) {

        new UIJob(CSIViewsPlugin.getResourceString("str.csinavviewpart.update.display.name")) {


            public IStatus runInUIThread(IProgressMonitor arg0) {

                if (_isDisposed) {
                    return Status.CANCEL_STATUS;
                }

                final String emptyBuff = " ";

                if (CSIViewsPlugin.isShowNoIcons()) {
                    label.setLeftMargin(13);
                }

                // A null or empty location falls back to the localized "local replica" text.
                if (str == null || str.equals("")) {
                    location = CSIViewsPlugin.getResourceString("str.csinavviewpart.replica.local");
                } else {
                    location = str;
                }


                // The label may be null or already disposed by the time this UI job runs. Text and
                // tooltip are only set on a live label.
                if (label!=null && !label.isDisposed()){
                    // The leading space pads the label text. The tooltip gets the bare location.
                    label.setText(emptyBuff + location);
                    label.setToolTipText(location);




                    if (_logger.isLoggable(Level.INFO)) {
                        debugln("info.csinavviewpart.cannotsetlocation", Level.INFO);
                    }
                }

                return Status.OK_STATUS;
            }
        }.schedule();
    }

    private CSIActionProvider _actionProvider = null;
    private Composite _originalParent;

    /*
     * Creates the navigator switcher actions for the action bars.
     */
    protected void fillActionBars(IActionBars bars) {

        // The provider is created before the URL check. A null URL therefore leaves a provider
        // with its fallback manager set but no URL or switcher actions.
        _actionProvider =
                new CSIActionProvider(bars, this.getSite().getWorkbenchWindow(), 2);

        _actionProvider.setFallbackManager(2);

        if (getDBUrl() == null) {
            if (isdebug()) {
                debugln(" Navigator Switcher actions could not be added due to Null DB url.");
            }
            return;
        }

        _actionProvider.setDBUrl(getDBUrl());

        // The switcher is shown unless the switch is exactly "false"; null means show.
        if (_showSwitch == null ? true : !_showSwitch.equals("false")) {
            Job job = new Job(CSIViewsPlugin.getResourceString("str.csinavviewpart.init.switcher.actions")) {

                @Override
                protected IStatus run(IProgressMonitor arg0) {
                    if (_isDisposed) {
                        return Status.CANCEL_STATUS;
                    }

                    // Keys, delegates and the outline are gathered off the UI thread. Only
                    // populating the actions is handed to a UIJob below.
                    IDocumentStoreKey dbKey = CSIDelegateUtil.getDocumentStoreKey(getDBUrl());

                    IDesignDelegate designDelegate = CSIDelegateUtil.getDesignDelegate(getDBUrl());

                    IRuntimeDelegate runTimeDelegate = CSIDelegateUtil.getRuntimeDelegate(getDBUrl());

                    IRuntimeOutline runtimeoutline =
                            (IRuntimeOutline) ((CSINavigatorModel) getDefCSIModel()).getCsiRuntimeOutline();

                    // Without a runtime outline the provider cannot be filled, so the job cancels.
                    // Disposal is checked again because the lookups above may have taken a while.
                    if (runtimeoutline == null || _isDisposed) {

                        if (_logger.isLoggable(Level.INFO)) {
                            debugln("info.csinavviewpart.abortswitcheractioncreation", Level.INFO);
                        }
                        return Status.CANCEL_STATUS;
                    }

                    _actionProvider.setDocStoreKey(dbKey);
                    _actionProvider.setDesignDelegate(designDelegate);
                    _actionProvider.setRunTimeDelegate(runTimeDelegate);
                    _actionProvider.setRuntimeOutline(runtimeoutline);

                    UIJob job =
                            new UIJob(CSIViewsPlugin.getResourceString("str.csinavviewpart.populate.switcher.actions")) {

                                @Override
                                public IStatus runInUIThread(IProgressMonitor arg0) {
                                    // The part may have been disposed between the two jobs, so
                                    // disposal is checked once more before populating.
                                    if (_isDisposed) {
                                        return Status.CANCEL_STATUS;
                                    }

                                    _actionProvider.populate();
                                    _actionProvider.update();

                                    if (_logger.isLoggable(Level.INFO)) {
                                        debugln("info.csinavviewpart.switcheractioncreationdone", Level.INFO);
                                    }
                                    return Status.OK_STATUS;
                                }
                            };

                    job.schedule(10);

                    return Status.OK_STATUS;
                }
            };

            job.setSystem(true);
            job.schedule(10);
        }
    }

    private void setDisplayNameTitle() {
        Job job = new Job(CSIViewsPlugin.getResourceString("str.csinavviewpart.retrieve.display.name")) {

            @Override
            protected IStatus run(IProgressMonitor arg0) {
                boolean isDecoded = true;
                // Stays true unless an exception reaches the catch below; only then is the
                // anonymous part name set. Without the secure platform or a database URL nothing
                // is scheduled and the title is left alone.
                try {
                    if (SecurePlatform.isEnabled() && getDBUrl() != null) {
                        IRuntimeDelegate rdelegate = CSIDelegateUtil.getRuntimeDelegate(getDBUrl());
                        IRuntimeDocumentStore dbkeyRuntime =
                                (IRuntimeDocumentStore) CSIDelegateUtil.getDocumentStoreKey(getDBUrl());
                        Name name = null;
                        if (rdelegate != null && dbkeyRuntime != null) {
                            DocumentStoreProperties prop =
                                    CSIDelegateUtil.getDocumentStoreProperties(getDBUrl(), dbkeyRuntime);

                        String owner;
                        // The alternate owner name is preferred only when alternate names are
                        // enabled and the name is non-empty. In every other case the plain owner
                        // name is shown.
                        if (prop.isAltNameEnabled()) {
                            if (prop.getAltOwnerName() != null && prop.getAltOwnerName().length() > 0) {
                                owner = prop.getAltOwnerName();
                                if (_logger.isLoggable(Level.FINEST)) {
                                    _logger.logp(Level.FINEST, "CSINavViewPart", "setDisplayNameJob", "Alternate Name displayed: " + owner); //$NON-NLS-1$//$NON-NLS-2$
                                }
                            } else {
                                owner = prop.getOwnerName();
                                if (_logger.isLoggable(Level.FINEST)) {
                                    _logger.logp(Level.FINEST, "CSINavViewPart", "setDisplayNameJob", "Owner Name displayed: " + owner); //$NON-NLS-1$ //$NON-NLS-2$
                                }
                            }
                        } else {
                            owner = prop.getOwnerName();
                            if (_logger.isLoggable(Level.FINEST)) {
                                _logger.logp(Level.FINEST, "CSINavViewPart", "setDisplayNameJob", "Owner Name displayed: " + owner); //$NON-NLS-1$ //$NON-NLS-2$
                            }
                        }
                        setOwnerName(owner);

                        if (_target != null) {
                            _target.setDatabaseOwnerName(owner);
                        }

                        // The archive flag and the tab name are written here and read later by the
                        // UI job that sets the title.
                        isArchive = prop.isArchive();

                            // Keeps a title already found by the location lookup and only fills it
                            // when blank.
                            if (_dbTitle == null || _dbTitle.trim().length() == 0) {
                                _dbTitle = prop.getTitle();
                            }

                            boolean isNameInvalid = false;
                            if (owner != null) {
                                try {
                                    name = new Name(owner);
                                } catch (NameSyntaxException e) {
                                    isNameInvalid = true;
                                }
                            }

                            // A parsable owner yields its common name. An owner that fails to
                            // parse is shown as given. A null owner leaves the location empty.
                            String locName = "";
                            if (name != null) {

                                if (name.getCommon() != null) {
                                    locName = name.getCommon();
                                }
                            } else {
                                if (isNameInvalid) {
                                    if (owner == null) {
                                        locName = "";
                                    } else {
                                        locName = owner;
                                    }
                                } else {
                                    locName = "";
                                }
                            }

                            String arch = null;
                            if (isArchive) {
                                arch = prop.getDatabase();
                                // Keeps only the file's base name: the extension after the last
                                // dot is cut, then any directory before the last "/" or, failing
                                // that, the last "\". For example "dir/arc.nsf" gives "arc".
                                arch = arch.substring(0, arch.lastIndexOf('.'));
                                if (arch.contains("/")) {
                                    arch = arch.substring(arch.lastIndexOf("/") + 1);

                                } else if (arch.contains("\\")) {
                                    arch = arch.substring(arch.lastIndexOf("\\") + 1);
                                }

                            }
                            tabName = isArchive
                                ? CSIViewsPlugin.getResourceString("str.csinavviewpart.arch.name") + " " + arch
                                : locName;
                        }

                        UIJob job = new UIJob("setTitle") {

                            @Override
                            public IStatus runInUIThread(IProgressMonitor arg0) {
                                if (_isDisposed) {
                                    return Status.CANCEL_STATUS;
                                }
                                String perspectiveText = "";
                                // A blank tab name falls back to the database title for the part
                                // name.
                                if (tabName != null && tabName.trim().length() != 0) {
                                    setPartName(tabName);
                                } else {
                                    setPartName(_dbTitle);
                                }
                                // The window switcher text is only changed while this part is
                                // visible on its page.
                                if (tabName != null && getViewSite() != null && getViewSite().getPage() != null
                                    && getViewSite().getPart() != null
                                    && getViewSite().getPage().isPartVisible(getViewSite().getPart())) {
                                    perspectiveText = tabName.length() > 0 ? tabName + " - " : "";

                                    String buf = "";

                                    // The perspective text form is used when the database-name
                                    // option is off and a tab name exists, or when there is no
                                    // database title. Otherwise the database title replaces the
                                    // tab name, for example "Title - Perspective".
                                    if ((!useDbNameAsTitle && perspectiveText != "")
                                        || (_dbTitle == null || _dbTitle.length() == 0)) {
                                        buf = perspectiveText +
                                            getViewSite().getPage().getPerspective().getLabel();
                                    } else {
                                        buf = _dbTitle + " - " +
                                            getViewSite().getPage().getPerspective().getLabel();
                                    }

                                    CSIViewsPlugin.getSwitcherService().setText(getViewSite().getWorkbenchWindow(),
                                        getViewSite().getPage().getPerspective(), buf);
                                }
                                if (isArchive) {
                                    Image img =
                                            CSIViewsPlugin.getDefault().getImageRegistry().get("com.ibm.rcp.csiviews.Archiveicon");
                                    CSIViewsPlugin.getSwitcherService().setIcon(getViewSite().getWorkbenchWindow(),
                                        getViewSite().getPage().getPerspective(), img);
                                    // The view form that carries the archive icon and style class
                                    // is looked up four ancestors above the original parent. If
                                    // any of those ancestors is missing, the archive restyling is
                                    // skipped.
                                    if (_originalParent.getParent() != null &&
                                        _originalParent.getParent().getParent() != null &&
                                        _originalParent.getParent().getParent().getParent() != null &&
                                        _originalParent.getParent().getParent().getParent().getParent() != null) {

                                        Control[] controls =
                                                _originalParent.getParent().getParent().getParent().getParent().getChildren();
                                        for (int i = 0; i < controls.length; i++) {
                                            if (controls[i] instanceof SViewForm) {
                                                ((SViewForm) controls[i]).setIcon(CSIViewsPlugin.getDefault()
                                                        .getImageRegistry().get("com.ibm.rcp.csiviews.Archiveicon"));
                                                StyleService ss = (StyleService) controls[i].getDisplay()
                                                        .getData(StyleService.class.getName());
                                                ((SViewForm) controls[i]).setData("class", "navarchive");
                                                if (_titleLabel != null) {
                                                    ss.style(_titleLabel);
                                                    ss.style(_titleLabel.getParent());
                                                }
                                                ((SViewForm) controls[i]).layout();

                                            }
                                        }
                                    }
                                }
                                return Status.OK_STATUS;

                            }

                        };
                            job.setSystem(true);
                            job.schedule();
                    }
                } catch (Exception ex) {
                    isDecoded = false;
                    if (_logger.isLoggable(Level.SEVERE)) {
                        LogRecord record =
                                new LogRecord(Level.SEVERE, "err.csinavviewpart.retrievelocationname.expetion");
                        record.setLoggerName(_logger.getName());
                        record.setResourceBundle(_logger.getResourceBundle());
                        record.setResourceBundleName(_logger.getResourceBundleName());
                        record.setThrown(ex);
                        _logger.log(record);
                    }
                }

                // Any exception while reading the properties replaces the part name with the
                // localized anonymous name.
                if (!isDecoded) {


                    UIJob job = new UIJob("setTitle2") {

                        @Override
                        public IStatus runInUIThread(IProgressMonitor arg0) {
                            if (_isDisposed) {
                                return Status.CANCEL_STATUS;
                            }

                            setPartName(CSIViewsPlugin.getResourceString("str.csinavviewpart.anon.name"));

                            return Status.OK_STATUS;

                        }
                    };
                    job.setSystem(true);
                    job.schedule();
                }

                return Status.OK_STATUS;
            }
        };

        job.setSystem(true);
        job.schedule();

    }

    private String tabName;

    public String getPersonalisedString(String name) {

        // Returns the text between the first "CN=" and the first "/O", for example "CN=A B/O=X"
        // gives "A B". The name must contain both markers with "CN=" first, otherwise substring
        // throws.
        return name.substring(name.indexOf("CN=") + 3, name.indexOf("/O"));
    }

    private boolean isArchive = false;

    KeyListener kl = null;

    private boolean _F6PressedTwice;

    public boolean isF6PressedTwice() {
        return _F6PressedTwice;
    }

    public void setF6PressedTwice(boolean f6PressedTwice) {
        _F6PressedTwice = f6PressedTwice;
    }

}
