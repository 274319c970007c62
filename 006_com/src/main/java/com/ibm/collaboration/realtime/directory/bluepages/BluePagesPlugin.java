/*
 * Runs the BluePages directory plugin as a singleton and keeps its user settings in small XML
 * files under the plugin state location. start reads preference overrides and schedules a
 * background job that loads column widths, result columns, saved filters, past searches and detail
 * fields into plugin properties and fields. stop writes filters, searches and column widths back
 * before clearing the singleton. Between those calls the class holds the UI's shared state: a
 * back/forward history of viewed records (detailList, currentIndex, savedRecords), the set of past
 * searches, and the display-name to attribute-name mapping for result columns.
 */
package com.ibm.collaboration.realtime.directory.bluepages;

import com.ibm.collaboration.realtime.directory.bluepages.lookup.BluePagesRecord;
import com.ibm.collaboration.realtime.ui.RtcUIPlugin;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.text.Collator;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Level;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.osgi.framework.BundleContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The main plugin class of BluePages
 * <p>
 */
public class BluePagesPlugin extends RtcUIPlugin {
    /**
     * Singleton reference. The constructor sets it and stop clears it, so getDefault and
     * getBundleEntry work only while the bundle is running.
     */
    private static BluePagesPlugin plugin;
    
    // CONSTRUCTOR
    /**
	 * The constructor
	 */
    public BluePagesPlugin() {
        // Storing the instance here is what lets the static getDefault and the anonymous startup
        // job reach this plugin.
        plugin = this;
    }

    /**
     * Display names of the result columns used by default. Each one is also an entry of
     * COLUMN_DISPLAY_NAMES.
     */
    public final String[] DEFAULT_COLUMNS = new String[] { "Status",
            "Callup Name", "Tieline", "Job Responsibility" };
    /**
     * Attribute names matched by index with COLUMN_DISPLAY_NAMES in createColumnNamesToDisplay, so
     * both arrays must keep the same length and order (12 entries each).
     */
    public String[] AVAILABLE_COLUMNS = new String[] { "awareness",
            "callupname", "cn", "mail", "notesemail", "jobresponsibilities",
            "tieline", "telephonenumber", "mobile", "co", "ismanager",
            "alternatetelephonenumber" };
    /**
     * Labels for AVAILABLE_COLUMNS at the same index, for example index 3 pairs "Internet Address"
     * with "mail".
     */
    public String[] COLUMN_DISPLAY_NAMES = new String[] { "Status",
            "Callup Name", "Name", "Internet Address", "Notes ID",
            "Job Responsibility", "Tieline", "External Phone", "Mobile Phone",
            "Country", "Is Manager", "Alternate Phone" };

    /**
     * Labels for the detail pane. DEFAULT_DETAILS is its first four entries.
     */
    public String[] DETAIL_PANE_FIELD_NAMES = new String[] { "Phone",
            "Tieline", "Email", "Notes mail", "Mail Drop", "Business Fax",
            "Alternate Phone", "Mobile Phone", "Pager Info", "Div/Dept",
            "Department Name", "Manager", "Assistant", "Backup", "Is Manager",
            "Shift", "Directory", "Work Location" };

    /**
     * Detail fields shown by default, taken in order from the start of DETAIL_PANE_FIELD_NAMES.
     */
    public final String[] DEFAULT_DETAILS = new String[] { "Phone", "Tieline",
            "Email", "Notes mail" };

    /**
     * The first 13 entries of ALL_ATTRIBUTES, in the same order.
     */
    public final String[] SHORT_ATTRIBUTES = new String[] { "mail", "cn",
            "notesemail", "callupname", "givenname", "sn", "tieline",
            "telephonenumber", "jobresponsibilities", "uid", "ismanager",
            "mobile", "co" };

    /**
     * Full attribute list. It starts with every entry of SHORT_ATTRIBUTES and then adds location,
     * organisation, pager and delegate attributes.
     */
    public final String[] ALL_ATTRIBUTES = new String[] { "mail", "cn",
            "notesemail", "callupname", "givenname", "sn", "tieline",
            "telephonenumber", "jobresponsibilities", "uid", "ismanager",
            "mobile", "co", "worklocation", "divdept", "buildingname", "floor",
            "physicaldeliveryofficename", "employeetype", "emailaddress",
            "FascimileTelephoneNumber", "alternatetelephonenumber",
            "alternatetieline", "pager", "pagerid", "pagertype",
            "pagerserviceprovider", "div", "dept", "manager", "secretary",
            "backup", "shift", "directoryalias" };

    /**
     * Built by setColumnHashtable in the startup job, so it is null until that job has run.
     */
    public Hashtable<String, Integer> DEFAULT_COLUMN_WIDTH_HASH;
    /**
     * Column widths keyed by display name. loadColumnSize fills it, setColumnSize updates it and
     * saveColumnSize writes it at stop.
     */
    public Hashtable<String, Integer> LAST_KNOWN_COLUMN_WIDTH_HASH;
    /**
     * File name under the state location for column widths. getXMLFilePath turns it into a full
     * path.
     */
    public String COLUMN_SIZE_FILE_NAME = "column_size.xml";
    private static final String XML_FILE_NAME = "columns.xml";
    private static final String FILTER_FILE_NAME = "filters.xml";
    private static final String SEARCH_FILE_NAME = "search.xml";
    private static final String DETAILS_FILE_NAME = "details.xml";

    /**
     * Past search strings in lowercase, sorted, created in start. It mirrors the colon-joined
     * "previousSearches" property.
     */
    private Set<String> previousSearches = null;
    /**
     * Viewing history of record UIDs, in the order they were shown. currentIndex points into it.
     */
    private Vector<String> detailList = null;
    /**
     * Records keyed by UID. Only the first record saved for a UID is kept.
     */
    private Hashtable<String, BluePagesRecord> savedRecords = null;
    /**
     * Position of the displayed record in detailList. setCurrentIndex moves it.
     */
    private int currentIndex = 0;

    // Constants
    private static final String PROP_BLUEPAGE_USE_LDAP_FOR_USERS = "useldapforusers";
    /**
     * Each preference key below overrides the matching field default only when the key is present,
     * as checked in start.
     */
    private static final String PROP_BLUEPAGE_USE_LDAP_FOR_GROUPS = "useldapforgroups";
    private static final String PROP_BLUEPAGE_USE_LDAP_FOR_INFO = "useldapfordirinfo";
    private static final String PROP_BLUEPAGE_GROUP_SIZE_LIMITATION = "groupsizelimitation";
    private static final String PROP_BLUEPAGE_GROUP_QUERY_RETRIES = "groupqueryretries";

    /**
     * Defaults used when no preference override exists.
     */
    private boolean useLDAPForUsers = true;
    private boolean useLDAPForGroup = true;
    private boolean useLDAPForInfo = true;
    
    /**
     * Default limit of 120 and default of 20 retries, both replaceable from preferences in start.
     */
    private int groupSizeLimitation = 120;
    private int groupQueryRetries = 20;

    /**
     * Builds the collections and reads preferences on the calling thread, then defers all file
     * loading to a background job. Code that reads the loaded settings right after start can
     * therefore still see nulls or defaults.
     */
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // Resets the colon-joined search string before loadSearches runs. Starting from "", the
        // first saveSearch("abc") stores "abc".
        BluePagesPlugin.getDefault().setProperty("previousSearches", "");
        // The set is sorted with US collation order and wrapped for synchronized access, because
        // the startup job adds to it while UI code may read it.
        previousSearches = Collections.synchronizedSortedSet(new TreeSet<String>(
                Collator.getInstance(Locale.US)));
        detailList = new Vector<String>();
        savedRecords = new Hashtable<String, BluePagesRecord>();
        
        // contains guards each read so that a missing key keeps the field default instead of
        // whatever value getBoolean or getInt gives for an absent key.
        if (getPluginPreferences().contains(PROP_BLUEPAGE_USE_LDAP_FOR_USERS)) {
            useLDAPForUsers = getPluginPreferences().getBoolean(PROP_BLUEPAGE_USE_LDAP_FOR_USERS);
        }
        if (getPluginPreferences().contains(PROP_BLUEPAGE_USE_LDAP_FOR_GROUPS)) {
            useLDAPForGroup = getPluginPreferences().getBoolean(PROP_BLUEPAGE_USE_LDAP_FOR_GROUPS);
        }
        if (getPluginPreferences().contains(PROP_BLUEPAGE_USE_LDAP_FOR_INFO)) {
            useLDAPForInfo = getPluginPreferences().getBoolean(PROP_BLUEPAGE_USE_LDAP_FOR_INFO);
        }
        if (getPluginPreferences().contains(PROP_BLUEPAGE_GROUP_SIZE_LIMITATION)) {
            groupSizeLimitation = getPluginPreferences().getInt(PROP_BLUEPAGE_GROUP_SIZE_LIMITATION);
        }
        if (getPluginPreferences().contains(PROP_BLUEPAGE_GROUP_QUERY_RETRIES)) {
            groupQueryRetries = getPluginPreferences().getInt(PROP_BLUEPAGE_GROUP_QUERY_RETRIES);
        }
        
        // The order matters: setColumnHashtable must run before loadColumnSize, which falls back
        // to DEFAULT_COLUMN_WIDTH_HASH, and createColumnNamesToDisplay must run before
        // getAttributeNameFromDisplay is used.
        Job job = new Job("BluePagesStartupJob") {
            protected IStatus run(IProgressMonitor monitor) {
                createColumnNamesToDisplay();
                setColumnHashtable();
                loadColumnSize();
                loadColumnList();
                loadFilters();
                loadSearches();
                loadDetailList();
                return Status.OK_STATUS;
            }
        };
        
        // mark the job as a system job so it doesn't come up in the Progress view
        job.setSystem(true);
        // The job runs asynchronously, so start returns before any XML file has been read.
        job.schedule();
    }
    
    public boolean useLDAPforNames() {
        return useLDAPForUsers;
    }
    
    public boolean useLDAPForGroups() {
        return useLDAPForGroup;
    }
    
    public boolean useLDAPForInfo() {
        return useLDAPForInfo;
    }
    
    public int getGroupSizeLimitation() {
        return groupSizeLimitation;
    }
    
    public int getGroupQueryRetries() {
        return groupQueryRetries;
    }

    /**
     * The saves run after super.stop but before plugin is cleared, because saveColumnSize and the
     * property calls go through getDefault().
     */
    public void stop(BundleContext context) throws Exception {
        super.stop(context);
        saveFilters();
        saveSearches();
        saveColumnSize();
        // After this, getDefault returns null until a new instance is constructed.
        plugin = null;
    }

    /**
     * Returns the running instance, or null before construction or after stop.
     */
    public static BluePagesPlugin getDefault() {
        return plugin;
    }

    /**
     * Resolves a path inside this bundle. FileLocator.find returns null when no such entry exists.
     */
    static URL getBundleEntry(String name) {
        IPath entry = new Path(name);
        return FileLocator.find(plugin.getBundle(), entry, null);
    }

    // Saved Resources
    public Vector<String> getDetailList() {
        return detailList;
    }

    /**
     * Ignores records with a null UID. A later record with the same UID does not replace the
     * stored one.
     */
    public void saveRecord(BluePagesRecord record) {
        String uid = record.getUID();
        if (uid != null && savedRecords.get(uid) == null) {
            savedRecords.put(uid, record);
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Puts uid into the browsing history and updates the navigation buttons. A new uid drops every
     * entry after the current one and is appended. Example: history [a,b,c] with current index 0
     * and new uid d gives [a,d] with index 1, so Back is enabled and Next is disabled. A uid
     * already in the history keeps the list unchanged and only moves the index.
     */
    public void setCurrentIndex(String uid) {
        if (!detailList.contains(uid)) {
            // drop the forward history past the current entry
            while (detailList.size() > getCurrentIndex() + 1) {
                detailList.remove(detailList.size() - 1);
            }
            detailList.add(uid);
        }
        // indexOf finds the first occurrence. Because a uid is added only when absent, each uid
        // appears once.
        currentIndex = detailList.indexOf(uid);
        // Back is only ever enabled here, never disabled.
        if (currentIndex > 0) {
            BluePages.bpGUI.toolItemBack.setEnabled(true);
        }
        // Next is enabled only when entries follow the current one, for example index 1 of a
        // three-entry history.
        if (currentIndex < detailList.size() - 1) {
            BluePages.bpGUI.toolItemNext.setEnabled(true);
        } else {
            BluePages.bpGUI.toolItemNext.setEnabled(false);
        }
    }

    /**
     * Looks up the UID at that history position. This returns null if the record was never passed
     * to saveRecord, and Vector.elementAt throws for an index outside the list.
     */
    public BluePagesRecord getSavedRecord(int index) {
        String uid = detailList.elementAt(index);
        return savedRecords.get(uid);
    }

    /**
     * Records the UID in the history first, then shows the record. The assistant button is enabled
     * only when the record has a "secretary" attribute.
     */
    public void setDetailAndShow(BluePagesRecord record) {
        setCurrentIndex(record.getUID());

        String secretary = (String) record.getAttribute("secretary");
        BluePages.bpGUI.toolItemOpenAssistant.setEnabled(secretary != null);
        BluePages.bpGUI.showDetail(record);
    }

    // Helper Functions

    public String getXMLFilePath(String file) {
        // Joins the state location, the platform separator and the file name, for example
        // <state>/filters.xml.
        StringBuffer buf = new StringBuffer();
        buf.append(getStateLocation());
        buf.append(File.separator);
        buf.append(file);
        return buf.toString();
    }

    // escapes text for use inside a double-quoted XML attribute
    private static String escapeXml(String text) {
        // A null value is written as the literal text null in the attribute.
        if (text == null) {
            return "null";
        }
        // The ampersand is replaced first so the entities added afterwards are not escaped again.
        // Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
        return text.replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Closes the writer and ignores any IOException. A second close after a normal close has no
     * further effect.
     */
    private static void closeQuietly(BufferedWriter writer) {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
            }
        }
    }

    // SAVED SEARCH
    public void saveSearch(String name, String filter) {
        // Deduplicates in lowercase with Locale.US, so "Smith" and "smith" count as one search.
        // Only a new search is added to the set and appended to the property. The name argument is
        // not read.
        if (!previousSearches.contains(filter.toLowerCase(Locale.US))) {
            previousSearches.add(filter.toLowerCase(Locale.US));
            saveSearch(filter.toLowerCase(Locale.US));
        }
    }

    /**
     * Appends filter to the colon-joined "previousSearches" property, or starts the list when the
     * property is null or empty. Example: "abc" then "def" gives "abc:def".
     */
    protected void saveSearch(String filter) {
        String searches = BluePagesPlugin.getDefault().getProperty(
                "previousSearches");
        if (searches != null && searches.length() > 0) {
            setProperty(
                    "previousSearches",
                    new StringBuilder(String.valueOf(searches)).append(":")
                            .append(filter).toString());
        } else {
            setProperty("previousSearches",
                    filter);
        }
    }

    /**
     * Fills the combo from a snapshot of past searches taken at call time, then shows selectedname
     * with all of its text selected.
     */
    public void loadSavedSearches(final String selectedname,
            final Combo comboFilter) {
        // Copied on the calling thread, so searches added after this call do not appear in this
        // update.
        final String[] searches = getPreviousSearches();
        final Combo fCombo = comboFilter;

        // SWT widgets may only be touched on their display thread, so the update is queued with
        // asyncExec and runs later.
        Runnable updateSaved = new Runnable() {
            public void run() {
                fCombo.removeAll();
                if (searches != null) {
                    for (String item : searches) {
                        fCombo.add(item);
                    }

                }
                fCombo.setText(selectedname);
                // A selection from 0 to the text length highlights all of the text.
                fCombo.setSelection(new Point(0, fCombo.getText().length()));
            }
        };
        fCombo.getDisplay().asyncExec(updateSaved);
    }

    /**
     * Returns a copy of the set in collation order. Later changes to the set do not affect the
     * array.
     */
    public String[] getPreviousSearches() {
        return previousSearches.toArray(new String[0]);
    }

    /**
     * Writes filter0..filterN-1 and filterdesc0..filterdescN-1 back out as filter elements.
     * Together with loadFilters this round-trips the property numbering.
     */
    private void saveFilters() {

        BufferedWriter writer = null;
        try {
            // The count comes from loadFilters. If it was never set, parseInt throws and the catch
            // below leaves filters.xml as it was.
            int filterCount = Integer.parseInt((String) getDefault()
                    .getProperty("numfilters"));
            File file = new File(getXMLFilePath(FILTER_FILE_NAME));
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opening the writer empties the file. If anything below throws, the file is left
            // incomplete.
            writer = new BufferedWriter(new FileWriter(file));
            writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            writer.write("<savedFilters>\n");
            // Each pair is read back from the properties that loadFilters or other code set under
            // the same index.
            for (int i = 0; i < filterCount; i++) {
                writer.write("<filter name=\""
                        + escapeXml((String) getDefault().getProperty("filter" + i))
                        + "\" desc=\""
                        + escapeXml((String) getDefault().getProperty("filterdesc" + i))
                        + "\" />\n");
            }
            writer.write("</savedFilters>\n");
            // The explicit close flushes the XML. The closeQuietly call in finally covers the case
            // where an exception skips this line.
            writer.close();
        } catch (Exception e) {
        } finally {
            closeQuietly(writer);
        }
    }

    /**
     * Reads filters.xml into properties: numfilters holds the count and filterI/filterdescI hold
     * each name and description. Any parse error leaves whatever properties were already set.
     */
    private void loadFilters() {
        File file = new File(getXMLFilePath(FILTER_FILE_NAME));

        // Empty files are skipped, because parsing an empty file fails.
        if (file.exists() && file.length() > 0) {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory
                        .newInstance();
                // With this Xerces feature, the parser rejects any document that contains a
                // DOCTYPE declaration.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc;
                doc = builder.parse(file);
                NodeList nl = doc.getElementsByTagName("filter");
                int filterCount = nl.getLength();
                // Set before the loop so that saveFilters at stop writes back exactly this many
                // entries.
                getDefault().setProperty("numfilters",
                        Integer.toString(filterCount));

                for (int i = 0; i < filterCount; i++) {
                    Element filter = (Element) nl.item(i);
                    getDefault().setProperty("filter" + i,
                            filter.getAttribute("name"));
                    getDefault().setProperty("filterdesc" + i,
                            filter.getAttribute("desc"));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes the colon-joined "previousSearches" property as search elements. The file is written
     * only when the property exists, which start ensures by setting it to "".
     */
    private void saveSearches() {
        try {
            String prevSearch = BluePagesPlugin.getDefault().getProperty(
                    "previousSearches");

            // A null property leaves search.xml unchanged.
            if (prevSearch != null) {
                File file = new File(getXMLFilePath(SEARCH_FILE_NAME));
                if (!file.exists()) {
                    file.createNewFile();
                }
                BufferedWriter writer = new BufferedWriter(
                        new FileWriter(file));
                writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
                writer.write("<savedSearches>\n");
                // The colon is the separator, so the string is split at every colon it contains.
                // An empty property splits into one empty entry.
                String[] searches = prevSearch.split(":");
                for (int i = 0; i < searches.length; i++) {
                    writer.write("<search filter=\"" + escapeXml(searches[i]) + "\" />\n");
                }

                writer.write("</savedSearches>\n");
                writer.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Rebuilds the "previousSearches" property from search.xml and then fills the previousSearches
     * set from that property. When the file is missing, both keep the empty state set in start.
     */
    private void loadSearches() {
        File file = new File(getXMLFilePath(SEARCH_FILE_NAME));

        // With no file there is nothing to merge, so the method returns early.
        if (file.exists()) {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory
                        .newInstance();
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc;
                doc = builder.parse(file);
                NodeList nl = doc.getElementsByTagName("search");
                int searchCount = nl.getLength();
                String searchString = new String();
                // Joins the filter attributes with colons, with no trailing separator. Three
                // entries a, b, c give "a:b:c".
                for (int i = 0; i < searchCount; i++) {
                    Element saves = (Element) nl.item(i);
                    searchString += saves.getAttribute("filter");
                    if (i < searchCount - 1) {
                        searchString += ":";
                    }
                }
                BluePagesPlugin.getDefault().setProperty("previousSearches",
                        searchString);
            } catch (Exception e) {
            }
        } else {
            return;
        }
        // This runs even when parsing failed, in which case the property still holds the "" that
        // start set.
        if (BluePagesPlugin.getDefault().getProperty("previousSearches") != null) {
            Pattern p = Pattern.compile(":");
            String searches = BluePagesPlugin.getDefault().getProperty(
                    "previousSearches");
            String[] split = p.split(searches);
            for (int i = 0; i < split.length; i++) {
                previousSearches.add(split[i]);
            }
        }
    }

    /**
     * Joins the name attributes of detail elements with colons into the "detailFields" property.
     * It does not touch the detailList history vector.
     */
    private void loadDetailList() {
        File file = new File(getXMLFilePath(DETAILS_FILE_NAME));
        if (file.exists()) {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory
                        .newInstance();
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc;
                doc = builder.parse(file);
                NodeList nl = doc.getElementsByTagName("detail");
                int saveCount = nl.getLength();
                String saveNames = "";
                for (int i = 0; i < saveCount; i++) {
                    Element saves = (Element) nl.item(i);
                    saveNames += saves.getAttribute("name");
                    if (i < saveCount - 1) {
                        saveNames += ":";
                    }
                }
                // Example: detail entries Phone and Email produce "Phone:Email". Parse errors
                // leave the property unchanged.
                BluePagesPlugin.getDefault().setProperty("detailFields",
                        saveNames);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Overwrites details.xml with one detail element per entry. loadDetailList reads that format
     * back at the next start.
     */
    public void saveDetailList(String[] details) {
        try {
            File file = new File(getXMLFilePath(DETAILS_FILE_NAME));
            if (!file.exists()) {
                file.createNewFile();
            }
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            writer.write("<detailFields>\n");
            for (int i = 0; i < details.length; i++) {
                writer.write("<detail name=\"" + escapeXml(details[i]) + "\" />\n");
            }
            writer.write("</detailFields>\n");
            writer.close();
        } catch (IOException e) {
        }
    }

    /**
     * Joins the column names from columns.xml with colons into the "resultColumns" property, in
     * file order.
     */
    private void loadColumnList() {
        File file = new File(getXMLFilePath(XML_FILE_NAME));

        if (file.exists()) {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory
                        .newInstance();
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc;
                doc = builder.parse(file);
                NodeList nl = doc.getElementsByTagName("column");
                int columnCount = nl.getLength();
                String columnNames = "";
                for (int i = 0; i < columnCount; i++) {
                    Element columns = (Element) nl.item(i);
                    columnNames += columns.getAttribute("name");
                    if (i < columnCount - 1) {
                        columnNames += ":";
                    }
                }
                // Example: columns Status and Tieline give "Status:Tieline".
                BluePagesPlugin.getDefault().setProperty("resultColumns",
                        columnNames);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Overwrites columns.xml with one column element per entry, in array order, in the format
     * loadColumnList reads.
     */
    public void saveColumnList(String[] columns) {
        try {
            File file = new File(getXMLFilePath(XML_FILE_NAME));
            if (!file.exists()) {
                file.createNewFile();
            }
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            writer.write("<displayColumns>\n");
            for (int i = 0; i < columns.length; i++) {
                writer.write("<column name=\"" + escapeXml(columns[i]) + "\" />\n");
            }
            writer.write("</displayColumns>\n");
            writer.close();
        } catch (IOException e) {
        }
    }

    /**
     * Rebuilds the result table columns only when the BluePages view reports itself open. The
     * columns argument is not read here.
     */
    public void setResultColumns(String[] columns) {
        if (BluePages.getIsOpen()) {
            BluePages.bpGUI.bpResultTable.setColumns();
        }
    }

    // Maps the column names shown in the UI (COLUMN_DISPLAY_NAMES) to their
    // attribute names (AVAILABLE_COLUMNS).
    private Hashtable<String, String> columnDisplayToNames = null;

    /**
     * Pairs each display name with the attribute at the same index. Duplicate display names would
     * keep the later pair.
     */
    public void createColumnNamesToDisplay() {
        columnDisplayToNames = new Hashtable<String, String>();
        for (int i = 0; i < AVAILABLE_COLUMNS.length; i++) {
            columnDisplayToNames.put(
                    COLUMN_DISPLAY_NAMES[i],
                    AVAILABLE_COLUMNS[i]);
        }
    }

    /**
     * Maps a display label to its attribute, for example "Internet Address" to "mail". Unknown
     * labels such as "Phone" come back unchanged. createColumnNamesToDisplay must have run first,
     * or the table is still null.
     */
    public String getAttributeNameFromDisplay(String displayString) {
        String attributeName = columnDisplayToNames.get(displayString);
        if (attributeName != null) {
            return attributeName;
        } else {
            return displayString;
        }
    }

    /**
     * Builds the fallback widths keyed by the twelve display names in COLUMN_DISPLAY_NAMES.
     * loadColumnSize uses these when no saved sizes exist.
     */
    private void setColumnHashtable() {
        DEFAULT_COLUMN_WIDTH_HASH = new Hashtable<String, Integer>();
        final int columnWidth0 = 67;
        final int columnWidth1 = 110;
        final int columnWidth_1 = 100;
        final int columnWidth_2 = 100;
        final int columnWidth_3 = 100;
        final int columnWidth_4 = 100;
        final int columnWidth_5 = 60;
        final int columnWidth_6 = 90;
        final int columnWidth_7 = 90;
        final int columnWidth_8 = 60;
        final int columnWidth_9 = 69;
        final int columnWidth_10 = 90;

        DEFAULT_COLUMN_WIDTH_HASH.put("Status", columnWidth0);
        DEFAULT_COLUMN_WIDTH_HASH.put("Callup Name", columnWidth1);
        DEFAULT_COLUMN_WIDTH_HASH.put("Name", columnWidth_1);
        DEFAULT_COLUMN_WIDTH_HASH.put("Internet Address", columnWidth_2);
        DEFAULT_COLUMN_WIDTH_HASH.put("Notes ID", columnWidth_3);
        DEFAULT_COLUMN_WIDTH_HASH.put("Job Responsibility", columnWidth_4);
        DEFAULT_COLUMN_WIDTH_HASH.put("Tieline", columnWidth_5);
        DEFAULT_COLUMN_WIDTH_HASH.put("External Phone", columnWidth_6);
        DEFAULT_COLUMN_WIDTH_HASH.put("Mobile Phone", columnWidth_7);
        DEFAULT_COLUMN_WIDTH_HASH.put("Country", columnWidth_8);
        DEFAULT_COLUMN_WIDTH_HASH.put("Is Manager", columnWidth_9);
        DEFAULT_COLUMN_WIDTH_HASH.put("Alternate Phone", columnWidth_10);
    }

    /**
     * Loads saved widths from column_size.xml. When the file is missing or lists no columns, the
     * default table is used instead.
     */
    private void loadColumnSize() {
        LAST_KNOWN_COLUMN_WIDTH_HASH = new Hashtable<String, Integer>();
        File file = new File(getXMLFilePath(COLUMN_SIZE_FILE_NAME));

        if (file.exists()) {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory
                        .newInstance();
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.parse(file);
                NodeList nl = doc.getElementsByTagName("column");
                int columnWidthArrCount = nl.getLength();
                // A file with zero column elements counts as having no saved sizes.
                if (columnWidthArrCount > 0) {
                    for (int i = 0; i < columnWidthArrCount; i++) {
                        Element columns = (Element) nl.item(i);
                        String colName = columns.getAttribute("name");
                        String value = columns.getAttribute("size");
                        LAST_KNOWN_COLUMN_WIDTH_HASH.put(colName, Integer
                                .parseInt(value));
                    }
                } else {
                    // This assigns the same table object rather than a copy, so later
                    // setColumnSize calls also change DEFAULT_COLUMN_WIDTH_HASH.
                    LAST_KNOWN_COLUMN_WIDTH_HASH = DEFAULT_COLUMN_WIDTH_HASH;
                }
            } catch (Exception e) {
                // A missing or non-numeric size makes parseInt throw and ends up here. Entries
                // read before the failure stay in the table.
                logger.log(Level.WARNING, e.getMessage(), e);
            }
        } else {
            LAST_KNOWN_COLUMN_WIDTH_HASH = DEFAULT_COLUMN_WIDTH_HASH;
        }
    }

    /**
     * Writes every known width as a column element. Hashtable key order is unspecified, so the
     * element order can differ between runs. Nothing is written when loadColumnSize never ran.
     */
    private void saveColumnSize() {
        if (LAST_KNOWN_COLUMN_WIDTH_HASH == null) {
            return;
        }
        BufferedWriter writer = null;
        try {
            File file = new File(BluePagesPlugin.getDefault().getXMLFilePath(
                    BluePagesPlugin.getDefault().COLUMN_SIZE_FILE_NAME));
            if (!file.exists()) {
                file.createNewFile();
            }
            writer = new BufferedWriter(new FileWriter(file));
            writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            writer.write("<columnSizes>\n");
            // A raw Enumeration over the keys. Each key is cast back to String below.
            Enumeration col_enum = LAST_KNOWN_COLUMN_WIDTH_HASH.keys();
            while (col_enum.hasMoreElements()) {
                String columnName = (String) col_enum.nextElement();
                if (LAST_KNOWN_COLUMN_WIDTH_HASH.get(columnName) != null) {
                    writer.write("<column name=\"" + escapeXml(columnName) + "\" size=\""
                            + LAST_KNOWN_COLUMN_WIDTH_HASH.get(columnName)
                            + "\" />\n");
                }
            }

            writer.write("</columnSizes>\n");
            writer.close();
        } catch (Exception e) {
        } finally {
            closeQuietly(writer);
        }
    }

    /**
     * Records a width under the display name. This requires loadColumnSize to have created the
     * table, and the new value is persisted only by saveColumnSize at stop.
     */
    public void setColumnSize(String fieldname, int width) {
        LAST_KNOWN_COLUMN_WIDTH_HASH.put(fieldname, width);
    }
}
