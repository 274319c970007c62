/*
 * Keeps a component palette in step with toolbox view widgets by listening for item-change events
 * and scheduling a background job. For added widgets the job builds ComponentData and adds it
 * under the toolbox category; for removed widgets it deletes their entries; for migrated widgets
 * it removes and then re-adds them. A widget's ComponentData comes from the platform adapter
 * manager when one is registered; otherwise only widgets with a supported view id are converted
 * from their title, URL, preferences and serialized view state. Each change opens a fresh
 * PaletteModel on the current palette name, and each job ends by scheduling a UI-thread job that
 * reloads the current palette file.
 */
package com.ibm.rcp.toolbox.ca.adapter.pallete;

import com.ibm.rcp.aaf.adaptor.ServerType;
import com.ibm.rcp.aaf.palette.PaletteContents;
import com.ibm.rcp.aaf.palette.PaletteModel;
import com.ibm.rcp.aaf.provider.ComponentData;
import com.ibm.rcp.toolbox.ViewWidget;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetPreference;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.codec.binary.Base64;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.progress.UIJob;

public class PalleteConnector implements IPropertyChangeListener {

    private static final Logger _logger = Logger.getLogger(PalleteConnector.class
            .getPackage().getName());
    /**
     * Passed as the source class in every logp call.
     */
    private static final String CLASSNAME = PalleteConnector.class.getName();

    /**
     * Config-map key holding the widget id; removeComponent matches on it to find copies of a
     * widget stored under other component ids.
     */
    private static final String CF_NAME_RCP_WIDGETID = "com.ibm.rcp.widgetId";

    private static final String CF_NAME_RCP_VIEWID = "com.ibm.rcp.viewId";

    private static final String CF_NAME_RCP_AAF_PROVIDER_ID = "com.ibm.rcp.aaf.provider.id";

    private static final String CF_NAME_RCP_EXTENSIONTYPE = "com.ibm.rcp.extensionType";

    private static final String CF_NAME_RCP_PALETTENODELETE = "com.ibm.rcp.aaf.paletteNoDelete";

    public static final String CF_NAME_RCP_HIDDEN_PREF = "com.ibm.rcp.aaf.hiddenPreference"; //$NON-NLS-N$

    private static final String CF_VALUE_RCP_AAF_PROVIDER_ID = "com.ibm.rcp.aaf.localprovider.LocalProvider";

    private static final String CF_VALUE_RCP_EXTENSIONTYPE = "simple view";

    private static final String CF_VALUE_RCP_PALETTENODELETE = "true";

    public static final String CF_NAMESPACE_RCP = "com.ibm.rcp"; //$NON-NLS-N$

    /**
     * Category used for every add and remove; it is read from the localized bundle when this class
     * loads, so it follows the locale in effect at that moment.
     */
    private static final String PALETTE_CATEGORY = Messages.PaletteConnector_toolbox;

    /**
     * Replacement view ids returned by mapViewID.
     */
    private static final String GADGETS_VIEW2 = "com.ibm.rcp.toolbox.ca.adapter.views.GadgetContainerView2";

    private static final String WEB_PAGE_VIEW2 = "com.ibm.rcp.toolbox.ca.adapter.views.WebPageView2";

    private static final String FEEDS_VIEW2 = "com.ibm.rcp.toolbox.ca.adapter.views.ExtendableFeedsViewPart2";

    /**
     * Ids accepted by supportedViewID, along with the literal ids tested there.
     */
    private static final String NotesView2_ID = "com.ibm.notes.toolbox.provider.NotesView2";

    private static final String XspView2_ID = "com.ibm.notes.toolbox.provider.XspViewPart2";

    private static final String OpenSocialContainerView_ID = "com.ibm.rcp.toolbox.opensocial.provider.OpenSocialContainerView";

    private static final String OpenSocialContainerSidebarView="com.ibm.rcp.toolbox.opensocial.provider.OpenSocialContainerSidebarView";
    
    private static final String OpenSocialContainerWindowView ="com.ibm.rcp.toolbox.opensocial.provider.OpenSocialContainerWindowView";

    /**
     * Family object matched by identity in the refresh job's belongsTo, so the Eclipse job manager
     * can find, wait for or cancel pending palette reloads.
     */
    public static final Object UPDATE_PALLETE_FAMILY = new Object();

    /**
     * Contains and conflicts only with itself, so two refresh jobs never run at once; it does not
     * conflict with the add/remove rule.
     */
    public static final ISchedulingRule UPDATE_PALLETE_SCHEDULING_RULE = new ISchedulingRule() {
        public boolean contains(ISchedulingRule rule) {
            if (UPDATE_PALLETE_SCHEDULING_RULE == rule) {
                return true;
            } else {
                return false;
            }
        }

        public boolean isConflicting(ISchedulingRule rule) {
            if (UPDATE_PALLETE_SCHEDULING_RULE == rule) {
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Family object matched by identity in the belongsTo of the add/remove job built in
     * propertyChange.
     */
    public static final Object ADD_REMOVE_WIDGET_PALLETE_FAMILY = new Object();

    /**
     * Self-only rule that serializes add/remove jobs with each other but not with refresh jobs.
     */
    public static final ISchedulingRule ADD_REMOVE_WIDGET_PALLETE_SCHEDULING_RULE = new ISchedulingRule() {
        public boolean contains(ISchedulingRule rule) {
            if (ADD_REMOVE_WIDGET_PALLETE_SCHEDULING_RULE == rule) {
                return true;
            } else {
                return false;
            }
        }

        public boolean isConflicting(ISchedulingRule rule) {
            if (ADD_REMOVE_WIDGET_PALLETE_SCHEDULING_RULE == rule) {
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * An adapter-supplied ComponentData is used whatever the view id. The view id must be
     * supported only when no adapter is registered, and the widget is then converted through its
     * memento. An empty array does nothing.
     */
    public void addPalleteItems(ViewWidget[] widgets) {
        for (int i = 0; i < widgets.length; i++) {
            ViewWidget widget = widgets[i];
            ComponentData data = Platform.getAdapterManager()
                    .getAdapter(widget, ComponentData.class);
            if (data != null) {
                addToAAFPalette(widget, data);
            } else {
                if (supportedViewID(widget.getViewId())) {
                    addToAAFPalette(widget);
                }
            }
        }
    }

    /**
     * Removal filters by view id alone, with no adapter lookup, and deletes entries keyed by the
     * widget's id.
     */
    public void removePalleteItems(ViewWidget[] widgets) {
        for (int i = 0; i < widgets.length; i++) {
            ViewWidget widget = widgets[i];
            if (supportedViewID(widget.getViewId())) {
                removeFromAAFPalette(widget);
            }
        }

    }

    private void removeFromAAFPalette(Widget widget) {
        removeComponent(PALETTE_CATEGORY, widget.getID());
    }

    /**
     * convertMementoToComponentData always returns a new object, so the null branch of the
     * two-argument overload is not reached from here.
     */
    private void addToAAFPalette(ViewWidget widget) {
        ComponentData data = convertMementoToComponentData(widget);

        addToAAFPalette(widget, data);

    }

    /**
     * A null ComponentData only produces a FINEST log entry; nothing is added to the palette.
     */
    private void addToAAFPalette(ViewWidget widget, ComponentData data) {
        if (data != null)
            addComponent(data, PALETTE_CATEGORY);
        else {
            if (_logger.isLoggable(Level.FINEST)) {

                _logger
                        .logp(Level.FINEST, CLASSNAME, "addToAAFPalette",
                                "Error creating componentData for PaletteItem"
                                        + widget.getTitle() + "id="
                                        + widget.getID());
            }
        }
    }

    public void refreshAAFPallete() {
        refreshPalette();
    }

    /**
     * Only itemsAdded, itemsRemoved and itemsMigrated are handled, and all palette work runs in a
     * job rather than on the caller's thread. The event is copied into a final local so the
     * anonymous job can read it.
     */
    public void propertyChange(PropertyChangeEvent event) {
        final PropertyChangeEvent propertyChangeEvent = event;
        String property = propertyChangeEvent.getProperty();
        if (property.equals("itemsAdded") || property.equals("itemsRemoved")
                || property.equals("itemsMigrated")) {
            Job job = new Job("AAFPalleteConenctorJob") {
                protected IStatus run(IProgressMonitor monitor) {
                    if (propertyChangeEvent.getProperty()
                            .equals("itemsAdded")) {
                        // Added widgets arrive as the event's new value; entries that are not
                        // ViewWidgets are dropped before conversion.
                        Widget[] widgets = (Widget[]) propertyChangeEvent
                                .getNewValue();
                        ArrayList list = new ArrayList();
                        for (int i = 0; i < widgets.length; i++) {
                            if (widgets[i] instanceof ViewWidget) {
                                list.add(widgets[i]);
                            }
                        }
                        ViewWidget[] widgts = (ViewWidget[]) list
                                .toArray(new ViewWidget[0]);
                        addPalleteItems(widgts);
                    } else if (propertyChangeEvent.getProperty().equals(
                            "itemsRemoved")) {
                        // Removed widgets arrive as the event's old value.
                        Widget[] widgets = (Widget[]) propertyChangeEvent
                                .getOldValue();
                        ArrayList list = new ArrayList();
                        for (int i = 0; i < widgets.length; i++) {
                            if (widgets[i] instanceof ViewWidget) {
                                list.add(widgets[i]);
                            }
                        }
                        ViewWidget[] widgts = (ViewWidget[]) list
                                .toArray(new ViewWidget[0]);
                        removePalleteItems(widgts);
                    } else if (propertyChangeEvent.getProperty().equals(
                            "itemsMigrated")) {
                        // Migration reads the old value and removes each entry before re-adding
                        // it, so the entry is rebuilt from the widget's current state instead of
                        // being added twice.
                        Widget[] widgets = (Widget[]) propertyChangeEvent
                                .getOldValue();
                        ArrayList list = new ArrayList();
                        for (int i = 0; i < widgets.length; i++) {
                            if (widgets[i] instanceof ViewWidget) {
                                list.add(widgets[i]);
                            }
                        }
                        ViewWidget[] widgts = (ViewWidget[]) list
                                .toArray(new ViewWidget[0]);
                        removePalleteItems(widgts);
                        addPalleteItems(widgts);
                    }
                    // The reload runs after any of the three branches, as a separate UI job.
                    refreshAAFPallete();
                    return Status.OK_STATUS;
                }

                public boolean belongsTo(Object family) {
                    if (ADD_REMOVE_WIDGET_PALLETE_FAMILY == family) {
                        return true;
                    } else {
                        return false;
                    }
                }
            };
            // A system job is hidden from the progress UI; the rule keeps one add/remove job from
            // overlapping another.
            job.setSystem(true);
            job.setRule(ADD_REMOVE_WIDGET_PALLETE_SCHEDULING_RULE);
            job.schedule();
        }

    }

    /**
     * Returns true for the listed legacy feed, web, gadget and open-social ids and for the two
     * provider view ids. For example, the IE web page view id returns true, while any unlisted id
     * returns false.
     */
    private boolean supportedViewID(String viewId) {
        if ("com.ibm.rcp.toolbox.feeds.ToolboxFeedsView".equals(viewId)) {
            return true;
        }
        if ("com.ibm.rcp.toolbox.web.provider.WebPageView".equals(viewId)
                || "com.ibm.rcp.toolbox.web.provider.XulRunnerWebPageView"
                        .equals(viewId)
                || "com.ibm.rcp.toolbox.web.provider.IEWebPageView"
                        .equals(viewId)) {
            return true;
        }
        if ("com.ibm.rcp.toolbox.google.provider.GadgetContainerView"
                .equals(viewId)) {
            return true;
        }
        if (NotesView2_ID.equals(viewId)) {
            return true;
        }
        if (XspView2_ID.equals(viewId)) {
            return true;
        }
        if (OpenSocialContainerView_ID.equals(viewId)
                || OpenSocialContainerSidebarView.equals(viewId)
                || OpenSocialContainerWindowView.equals(viewId)
                ) {
                    return true;
                }
        return false;
    }

    /**
     * Maps legacy view ids to the adapter view ids that replace them.
     */
    private static String mapViewID(String viewId) {
        // Only three ids are rewritten. Any other id comes back unchanged; for example, the
        // XulRunner web page view id is returned as is.
        if ("com.ibm.rcp.toolbox.feeds.ToolboxFeedsView".equals(viewId)) {
            return FEEDS_VIEW2;
        }
        if ("com.ibm.rcp.toolbox.google.provider.GadgetContainerView"
                .equals(viewId)) {
            return GADGETS_VIEW2;
        }

        else if ("com.ibm.rcp.toolbox.web.provider.WebPageView".equals(viewId)) {
            return WEB_PAGE_VIEW2;
        } else
            return viewId;
    }

    /**
     * The component id is the widget id. The URL and trimmed title are each stored under the
     * current Platform NL locale, so a null title throws. The config map carries the preferences
     * and fixed palette settings, and the result is always marked as a LOCAL server type.
     */
    public static ComponentData convertMementoToComponentData(ViewWidget widget) {
        String url = widget.getUrl();
        String id = widget.getID();

        Map descriptions = new HashMap();
        Map urls = new HashMap();
        HashMap configMap = new HashMap();

        urls.put(Platform.getNL(), url);

        addPrefsToConfigMap(widget, configMap);
        String title = widget.getTitle();
        title = title.trim();
        descriptions.put(Platform.getNL(), title);

        ComponentData converted = new ComponentData(id, descriptions, urls,
                configMap);
        converted.setServerType(ServerType.LOCAL);
        return converted;
    }

    private static void addPrefsToConfigMap(ViewWidget widget, Map configMap) {
        // The memento captures the widget's view state together with its current preferences.
        IMemento memento = widget.toViewStateMemento(null, widget
                .getPreferences());
        String viewID = widget.getViewId();

        try {
            // Requires toViewStateMemento to return an XMLMemento; any other IMemento type would
            // cause a ClassCastException, which the IOException handler does not catch.
            XMLMemento xm = (XMLMemento) memento;

            StringWriter writer=new StringWriter();
            xm.save(writer);
            String mstr=writer.toString();
           
            // The saved XML is encoded as UTF-8 and then Base64 so it fits in one string value;
            // for example, the text "abc" becomes "YWJj".
            byte[] bstr = mstr.getBytes("UTF-8");
            String str = new String(Base64.encodeBase64(bstr), "UTF-8");
            configMap.put("com.ibm.rcp.toolbox.ca.adapter.xmlmemento", str);
        } catch (IOException ioe) {
            _logger.logp(Level.FINE, CLASSNAME, "addPrefsToConfigMap",
                    "An unexpected exception occurred", ioe);
        }

        WidgetPreference[] preferences = widget.getPreferences();
        StringBuffer sb = new StringBuffer();
        // Each preference also becomes its own config key, and a null value is stored as an empty
        // string. Names are joined with a trailing "||", so preferences a and b give "a||b||".
        // With a duplicate name the later value wins in the map, but the name appears twice in the
        // list.
        for (int i = 0; i < preferences.length; i++) {
            String name = preferences[i].getName();
            String value = preferences[i].getValue();
            if (value == null) {
                value = "";
            }
            configMap.put(name, value);
            // Keep track of prefs
            sb.append(name);
            sb.append("||");
        }
        // save prefs array as single value
        configMap.put(
                "com.ibm.rcp.toolbox.ca.adapter.preferences", sb.toString()); //$NON-NLS-N$
        // Legacy view ids are replaced by their adapter equivalents, so the palette opens the
        // newer views.
        configMap.put(CF_NAME_RCP_VIEWID, mapViewID(viewID));
        configMap.put(CF_NAME_RCP_AAF_PROVIDER_ID,
                CF_VALUE_RCP_AAF_PROVIDER_ID);
        configMap.put(CF_NAME_RCP_EXTENSIONTYPE, CF_VALUE_RCP_EXTENSIONTYPE);
        // The widget id stored below is what removeComponent later searches for.
        configMap.put("hideOptions", "true");
        configMap.put(CF_NAME_RCP_HIDDEN_PREF, CF_NAMESPACE_RCP);
        configMap.put(CF_NAME_RCP_PALETTENODELETE, CF_VALUE_RCP_PALETTENODELETE);
        configMap.put(CF_NAME_RCP_WIDGETID, widget.getID());

    }

    /**
     * Adds a hidden recognizer entry to the same category as the widgets.
     */
    public void addRecognizeComponents() {
        // add hidden item used as recognizer
        ComponentData recognizerData = createHiddenComponentDataForView(
                "com.ibm.rcp.toolbox.ca.adapter.recognizer.RecognizerHiddenComponent",
                Messages.PaletteConnector_recognizer,
                Messages.PaletteConnector_recognizerdescription);
        addComponent(recognizerData, PALETTE_CATEGORY);
    }

    /**
     * Title and description are keyed by the current locale, and the view id equals the component
     * id. No URL or widget-id key is set, so removeComponent's widget-id sweep never matches this
     * entry.
     */
    private ComponentData createHiddenComponentDataForView(String id,
            String title, String description) {
        Map titles = new HashMap();
        Map descriptions = new HashMap();
        Map configMap = new HashMap();

        titles.put(Platform.getNL(), title);
        descriptions.put(Platform.getNL(), description);
        configMap.put(CF_NAME_RCP_VIEWID, id);
        configMap.put(CF_NAME_RCP_AAF_PROVIDER_ID,
                CF_VALUE_RCP_AAF_PROVIDER_ID);
        configMap.put(CF_NAME_RCP_EXTENSIONTYPE, CF_VALUE_RCP_EXTENSIONTYPE);

        ComponentData componentData = new ComponentData(id, titles,
                descriptions, configMap);
        componentData.setServerType(ServerType.LOCAL);
        return componentData;
    }

    /**
     * Each call opens a new PaletteModel on the current CAE palette name, and the model's boolean
     * result is returned.
     */
    private boolean addComponent(ComponentData componentData, String category) {
        String paletteName = PaletteContents.getCAEPaletteName();
        PaletteModel model = new PaletteModel(paletteName);
        return model.addComponent(componentData, category);

    }

    @SuppressWarnings("unchecked")
    private void removeComponent(String category, String id) {
        String paletteName = PaletteContents.getCAEPaletteName();
        PaletteModel model = new PaletteModel(paletteName);
        // now remove all imported components that has RCP_WIDGETID key equal to
        // id.
        model.removeComponent(category, id);
        List componentDataList = model.getComponentDataList();
        for (int j = 0; j < componentDataList.size(); j++) {
            ComponentData cd = (ComponentData) componentDataList.get(j);
            String value = cd.getPrefValue(CF_NAME_RCP_WIDGETID);
            if (value != null && id.equals(value)) {
                model.removeComponent(category, cd.getId());
            }
        }
    }

    /**
     * Runs in the UI thread and reloads the current palette file only when its name is non-empty.
     * Any exception is logged at FINEST, and the job still returns OK.
     */
    private void refreshPalette() {
        UIJob job = new UIJob(Messages.PaletteConnector_updateJob) {
            public IStatus runInUIThread(IProgressMonitor monitor) {
                try {
                    String filename = PaletteContents.getCurrentPalette();

                    if (filename != null && filename.length() > 0)
                        PaletteContents.loadPalette(filename);

                } catch (Exception e) {
                    if (_logger.isLoggable(Level.FINEST)) {
                        _logger.logp(Level.FINEST, CLASSNAME, "refreshPalettte",
                                "An unexpected exception occurred", e);
                    }
                }

                return Status.OK_STATUS;
            }

            public boolean belongsTo(Object family) {
                if (UPDATE_PALLETE_FAMILY == family) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        // The self-only rule ensures a second reload waits until the running one finishes.
        job.setRule(UPDATE_PALLETE_SCHEDULING_RULE);
        job.schedule();
    }

}
