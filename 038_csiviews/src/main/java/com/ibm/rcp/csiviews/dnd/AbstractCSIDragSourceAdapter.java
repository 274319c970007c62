package com.ibm.rcp.csiviews.dnd;

import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.DocumentForm;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.Folder;
import com.ibm.csi.types.FolderType;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.OutlineEntryType;
import com.ibm.notes.java.ui.events.CollectionOpenedEvent;
import com.ibm.notes.java.ui.listeners.CollectionOpenListener;
import com.ibm.notes.java.ui.views.NotesUIDocumentEntry;
import com.ibm.notes.java.ui.views.NotesUIViewEntryCollection;
import com.ibm.notes.runtimemap.types.INotesDocumentStore;
import com.ibm.notes.runtimemap.types.IRuntimeKey;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.javaui.NotesPimUIView;
import com.ibm.rcp.csiviews.providers.CSILabelProvider;
import com.ibm.rcp.csiviews.providers.ExternalDocumentSummary;
import com.ibm.rcp.csiviews.providers.ICSICollectionModel;
import com.ibm.rcp.csiviews.providers.ICSILabelProvider;
import com.ibm.rcp.csiviews.util.CSIFieldUtil;
import com.ibm.rcp.csiviews.util.CustomAttributes;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.NavigatorNode;
import com.ibm.rcp.csiviews.viewpart.CSINavViewPart;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;
import com.ibm.rcp.jface.util.HTMLUtil;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.livename.util.LiveNameUtil;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.swt.dnd.FileDescriptorTransfer;
import com.ibm.rcp.swt.dnd.URIDescriptor;
import com.ibm.rcp.swt.dnd.URLTransfer;
import com.ibm.rcp.swt.dnd.XMLTransfer;
import com.ibm.rcp.swt.swidgets.internal.SSashForm;
import com.ibm.rcp.ui.viewers.providers.ICalendarLabelProvider;
import com.ibm.workplace.ui.widgets.calendar.EntryResizeEvent;
import com.ibm.workplace.ui.widgets.dnd.AbstractDragSourceAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import lotus.domino.Database;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.RTFTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * 
 * Drag source support for CSI views. Commands and plumbing are
 * in the abstract superclass.
 * 
 * */

public abstract class AbstractCSIDragSourceAdapter extends AbstractDragSourceAdapter {

	public static final String HTML_A_END_TAG = "</a>"; //$NON-NLS-1$
	public static final String HTML_A_HREF_END = "\">"; //$NON-NLS-1$
	public static final String HTML_A_HREF_START = "<a href=\""; //$NON-NLS-1$
	public static final String RTF_PARAGRAPH_STRING = "\\par"; //$NON-NLS-1$
	public static final String RTF_END_STRING = "}"; //$NON-NLS-1$
	public static final String RTF_START_STRING = "{\\rtf1\\ansi\\"; //$NON-NLS-1$

	public static final String LINE_SEPARATOR = System
			.getProperty("line.separator"); //$NON-NLS-1$

	private static final int DRAG_OPERATIONS = 19;

	private static int DELAY_EML_DELETE_INTERVAL = 0;
	private static final String DELAY_EML_DELETE = "DELAY_EML_DELETE"; //$NON-NLS-1$
	private static final String EML_DIR = "tempEML"; //$NON-NLS-1$

	private static final Transfer[] TYPES = { DocumentSummaryTransfer
			.getInstance(), XMLTransfer.getInstance(),
			HTMLTransfer.getInstance(), RTFTransfer.getInstance(),
			FileTransfer.getInstance(), LiveNameUtil.NAME_LIST_TRANSFER,
			TextTransfer.getInstance(), URLTransfer.getInstance() };

	private static final Transfer[] TYPES_EXCLUDE_HTML_AND_RTF = {
		DocumentSummaryTransfer.getInstance(), XMLTransfer.getInstance(),
		URLTransfer.getInstance(), FileTransfer.getInstance(),FileDescriptorTransfer.getInstance(), 
		LiveNameUtil.NAME_LIST_TRANSFER, TextTransfer.getInstance() };


	/** JUnit Flag */
	public static boolean test = false;


	/** DocumentSummaryTransfer operation identifier */
	public static final int DND_OP_DOCUMENTSUMMARY_TRANSFER = 0;
	/** OutlineEntryTransfer operation identifier */
	public static final int DND_OP_OUTLINEENTRY_TRANSFER = 1;
	/** XMLTransfer operation identifier */
	public static final int DND_OP_XML_TRANSFER = 2;
	/** HTMLTransfer operation identifier */
	public static final int DND_OP_HTML_TRANSFER = 3;
	/** RTFTransfer operation identifier */
	public static final int DND_OP_RTF_TRANSFER = 4;
	/** FileTransfer operation identifier */
	public static final int DND_OP_FILE_TRANSFER = 5;
	/** TextTransfer operation identifier */
	public static final int DND_OP_TEXT_TRANSFER = 6;
	/** URLTransfer operation identifier */
	public static final int DND_OP_URL_TRANSFER = 7;
	/** Unsupported Operation */
	public static final int DND_NO_OP_TRANSFER = 8;

	/** Replacement characters for Filename */
	public static final char[] FILENAME_RESERVED_CHARS = { '\\', '/', '.', ',',
			':', '*', '<', '>', '|', '?', '"', '%', '\n', '\b','\t', '\r','\f', '"', '\'', '\\' };

	// Separates server and database name: "serverName!!databaseName"
	private static final String DBNAME_SEPARATOR = "!!"; //$NON-NLS-1$

	private static final int DND_FILE_NOTSETTING = -1;

	private static final int DND_FILE_URL = 0;

	private static final int DND_FILE_EML = 1;

	private static final String ENV_EML_OR_URL = "EML_OR_URL";//$NON-NLS-1$

	private static final String ENV_MAX_EML_FILE_NAME_LEN = "MaxEMLFileNameLen";//$NON-NLS-1$

	private static final String ENV_NOTESAPI_OR_SS = "NOTESAPI_OR_SS";//$NON-NLS-1$

	private static final String FORM_ITEM = "Form";

	private static final String KEEP_PRIVATE_ITEM = "$KeepPrivate";

	private static final String PRIVATE_YES_FLAG = "1";

	private boolean EMLCreated = false;

	private static final Logger LOGGER = Logger
	.getLogger(AbstractCSIViewerDropAdapter.class.getName(),
	"com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$

	private final ISelectionProvider selectionProvider;

	private ICSICollectionModel model = null;

	private IBaseLabelProvider labelProvider = null;

	private final Object semaphore = new Object();

	private IStructuredSelection initialSelection = null;


	String ownerName = null;
	
	Date instanceDate = null;
	/**
	 * A collection of IURLDescriptors which sould mimic the URLTransfer
	 * transientData.(name of url and the URI);
	 */
	private final List urlDescriptors = new ArrayList();

	/** Live name list transfer operation identifier */
	public static final int DND_OP_PG_TRANSFER = 9;


	private boolean isWindowsTest = false;
	private boolean isLinuxTest = false;

	/** Extension for Windows shortcut filenames */
	public static final String WINDOWS_SHORTCUT_EXTENSION = ".URL"; //$NON-NLS-1$
	/** Extension for Linux shortcut filenames */
	public static final String LINUX_SHORTCUT_EXTENSION = ".desktop"; //$NON-NLS-1$
	/** Extension for OSX shortcut filenames */
	public static final String OSX_SHORTCUT_EXTENSION = ".inetloc";
	// $NON-NLS-1$
	private static final String EML_SHORTCUT_EXTENSION = ".eml";
	// $NON-NLS-1$

	public static final int PROMPT_IN_X_SECONDS_FOR_MORE_TIME = 5;

	private static final String PROMPT_USER_FOR_MORE_TIME = "str.csiviewpart.getviewinfo.job";

	private IApplicationType appType = null;

	List filePaths = new ArrayList();

	List fileNames = new ArrayList(); // ensure unique names are generated

	private boolean isMACOSXTest;

	private int maxEMLFileNameLen = 255;

	/**
	 * Create drag support for a table/tree viewer with CSI data. DND
	 * augmentation is provided for a multiple-selection table.
	 */
	public AbstractCSIDragSourceAdapter(ISelectionProvider selectionProvider,
			ICSICollectionModel model, IBaseLabelProvider labelProvider,
			String ownerName) {
		this.selectionProvider = selectionProvider;

		this.model = model;
		this.appType = model.getApplicationType();
		this.labelProvider = labelProvider;
		this.ownerName = ownerName;
	}

	/**
	 * Create drag support for a custom viewer with CSI data
	 */
	public AbstractCSIDragSourceAdapter(StructuredViewer viewer) {
		this.selectionProvider = viewer;
	}

	/**
	 * Sets the event data in the format requested by the drop target.
	 * 
	 */
	public void dragSetData(DragSourceEvent event) {
		int type = DND_NO_OP_TRANSFER;
		// Set the data for the specific drag operation underway
		if (DocumentSummaryTransfer.getInstance().isSupportedType(
				event.dataType))
			type = DND_OP_DOCUMENTSUMMARY_TRANSFER;
		else if (OutlineEntryTransfer.getInstance().isSupportedType(
				event.dataType))
			type = DND_OP_OUTLINEENTRY_TRANSFER;
		else if (XMLTransfer.getInstance().isSupportedType(event.dataType))
			type = DND_OP_XML_TRANSFER;
		else if (RTFTransfer.getInstance().isSupportedType(event.dataType))
			type = DND_OP_RTF_TRANSFER;
		else if (FileTransfer.getInstance().isSupportedType(event.dataType))
			type = DND_OP_FILE_TRANSFER;
		else if (isWindows()
				&& FileDescriptorTransfer.getInstance().isSupportedType(
						event.dataType))
			type = DND_OP_FILE_TRANSFER;
		else if (HTMLTransfer.getInstance().isSupportedType(event.dataType))
			type = DND_OP_HTML_TRANSFER;
		else if (URLTransfer.getInstance().isSupportedType(event.dataType))
			type = DND_OP_URL_TRANSFER;
		else if (LiveNameUtil.NAME_LIST_TRANSFER
				.isSupportedType(event.dataType))
			type = DND_OP_PG_TRANSFER;
		else if (TextTransfer.getInstance().isSupportedType(event.dataType))
			type = DND_OP_TEXT_TRANSFER;

		event.data = dragSetData(type);
	}

	public Object dragSetData(int type) {
		Object dbData = null;

		switch (type) {
		case DND_OP_DOCUMENTSUMMARY_TRANSFER:
			dbData = getDocumentSummaryTransferData();
			break;
		case DND_OP_OUTLINEENTRY_TRANSFER:
			dbData = getOutlineEntiesTransferData();
			break;
		case DND_OP_XML_TRANSFER:
			dbData = getURLDescriptors();
			break;
		case DND_OP_HTML_TRANSFER:
			dbData = getURLsHTML();
			break;
		case DND_OP_RTF_TRANSFER:
			dbData = getURLsRTF();
			break;
		case DND_OP_FILE_TRANSFER:
			String[] filenames;
			filenames = get_DragSourceFilenames();
			if (this.isOSX() && filenames instanceof String[]) {

				if (filenames.length > 0) {
					dbData = filenames;
				}
				else {
					File tmpFile = new File("temp"); //$NON-NLS-1$
					String[] emptyNames = new String[1];
					emptyNames[0] = tmpFile.getAbsolutePath();
					dbData = emptyNames;
				}
			}
			else
				dbData = filenames;
			
			break;
		case DND_OP_TEXT_TRANSFER:
			dbData = getURLsFormattedString();
			break;
		case DND_OP_URL_TRANSFER:
			dbData = getURLDescriptor();
			break;
		case DND_OP_PG_TRANSFER:
			dbData = getDocumentLiveNames();
			break;
		}
		return dbData;
	}

	private void debugln(String msg) {
		LOGGER.finest(msg);
	}

	private boolean isdebug() {
		return LOGGER.isLoggable(Level.FINEST);
	}

	private DocumentSummaryTransferData getDocumentSummaryTransferData() {
		String uuid = getFolderKey().getUniqueId();
		String docStore = getDocumentStoreKey().getUniqueId();
		if (getDocumentStoreKey() instanceof INotesDocumentStore) {
			INotesDocumentStore docStoreKey = (INotesDocumentStore) getDocumentStoreKey();
			// "!D!"-separated list of the selected documents' URL tails
			String itemsString = ""; //$NON-NLS-1$
			// "!D!"-separated list of the selected documents' subjects
			String subjectsString = ""; //$NON-NLS-1$
			// this flag indicates whether or not a dbUrl is potentially available for any item in the selection
			boolean dbUrl = false;
			if (this.initialSelection instanceof IStructuredSelection) {
				List items = this.initialSelection.toList();
				AsyncStructuredViewer asyncViewer = null;
				if (selectionProvider instanceof AsyncStructuredViewer) {
					asyncViewer = (AsyncStructuredViewer) selectionProvider;
				}
				for (int i = 0; i < items.size(); i++) {
					Object item = items.get(i);
					if (item instanceof DocumentSummary) {
						String urlString = ((DocumentSummary) item).getUrl();
						if (urlString == null)
							urlString = ((DocumentSummary) item).getDBUrl();
						if (urlString != null) {
							urlString = urlString.substring(urlString
									.lastIndexOf("/") + 1);
							itemsString += urlString + "!D!";
						}
						if(asyncViewer!=null){
		 					IBaseLabelProvider provider = asyncViewer.getLabelProvider();
							if(provider instanceof ICalendarLabelProvider) {
								instanceDate = ((CSILabelProvider)provider).getStartDate((DocumentSummary)item);
							}
						}
						// once we know that a db url is possible, skip the
						// checks for the other items
						if (dbUrl == false) {
							// check if the item could possibly have a db url
							if ((item instanceof ExternalDocumentSummary)
									|| (((DocumentSummary) item).getDBUrl() != null)) {
								dbUrl = true;
							}
						}
						if (asyncViewer != null) {
							IBaseLabelProvider blp = asyncViewer
							.getLabelProvider();
							if (blp instanceof CSILabelProvider) {
								CSILabelProvider clp = (CSILabelProvider) blp;
								int index = clp
								.getColumnIndexWithAttribute(CustomAttributes.SUBJECT_COLUMN
										.getName());
								String subject = clp.getColumnText((DocumentSummary) item, index);
								subject = trimSnippet(subject);
								subjectsString += subject + "!D!";
							}
						}
					}
				}
			}
			return new DocumentSummaryTransferData(uuid, this.appType
					.getDBUrl(), docStoreKey.getReplicaId(), docStoreKey
					.getDatabaseName(), docStoreKey.getServerName(),
					itemsString, subjectsString, dbUrl, this.ownerName, this.instanceDate);
		}
		return new DocumentSummaryTransferData(uuid, docStore);
	}

	private String[] getDocumentLiveNames() {
		String[] names = null;
		DocumentForm docForm = CSIFieldUtil.getSelected(model);
		if (docForm != null) {
			names = CSIFieldUtil.getLiveNameValues(docForm.getFields());
		}
		return names;
	}

	private OutlineEntryTransferData getOutlineEntiesTransferData() {
		List outEntries = new LinkedList();
		if (this.initialSelection instanceof IStructuredSelection) {
			IStructuredSelection sselection = initialSelection;
			for (Iterator it = sselection.iterator(); it.hasNext();) {
				Object obj = it.next();
				if (obj instanceof NavigatorNode) {
					NavigatorNode node = (NavigatorNode) obj;
					outEntries.add(node.getItem());
				}
			}
		}
		String uuid = getDocumentStoreKey().getUniqueId();
		OutlineEntryTransferData oeTD = new OutlineEntryTransferData(uuid);
		oeTD.setOutlineEntries(outEntries);
		return oeTD;
	}

	private Object getURLDescriptor() {
		structuredSelections();
		if (urlDescriptors.size() > 0)
			return (URIDescriptor) urlDescriptors.get(0);
		else
			return null;
	}

	private List getURLDescriptors() {
		if (isNotesAPIOrSS()) {
			if (setupDescriptors() == false)
				return new ArrayList();
		} else
			structuredSelections();

		return new ArrayList(urlDescriptors);
	}

	private void structuredSelections() {
		if (this.initialSelection instanceof IStructuredSelection) {
			if (this.urlDescriptors.isEmpty()) {
				List items = this.initialSelection.toList();
				populateURLDescriptors(items);
			}
		}
	}

	/**
	 * @param items
	 */
	private void populateURLDescriptors(List items) {
		if (items == null || items.isEmpty())
			return;

		try {
			int columnIndex = -1;
			ICSILabelProvider dlp = null;

			if (labelProvider != null
					&& labelProvider instanceof ICSILabelProvider) {
				dlp = (ICSILabelProvider) labelProvider;
				columnIndex = dlp
						.getColumnIndexWithAttribute(CustomAttributes.DISPLAY_NAME
								.getName());
				if (columnIndex < 0 && dlp.getDesignElements() != null)
					columnIndex = dlp.getDesignElements()
					.getFirstColumnToBeDisplayed();
			}

			Iterator iter = items.iterator();
			while (iter.hasNext()) {
				Object obj = iter.next();
				if (obj instanceof DocumentSummary) {
					DocumentSummary docSummary = (DocumentSummary) obj;
					if (docSummary.isCategory())
						continue;
					URIDescriptor uriDescr = new URIDescriptor();
					uriDescr.uri = new URI(docSummary.getUrl(true));

					if (columnIndex > -1 && dlp != null) {
						uriDescr.label = dlp
						.getColumnText(docSummary, columnIndex, 0);
						uriDescr.label = trimSnippet(uriDescr.label);
					} else {
						uriDescr.label = docSummary.getDocumentKey()
						.getUniqueId();
					}

					// Strip out reserved characters for Filenames
					if (uriDescr.label != null) {
						for (int b = 0; b < FILENAME_RESERVED_CHARS.length; b++) {
							uriDescr.label = uriDescr.label.replace(
									FILENAME_RESERVED_CHARS[b], ' ');
						}
					}

					urlDescriptors.add(uriDescr);
					if (this.isdebug())
						debugln("Adding URLDescriptor with label: "
								+ uriDescr.label);
				} else if (obj instanceof NavigatorNode) {
					NavigatorNode node = (NavigatorNode) obj;
					if (node.getItem() != null
							&& node.getItem() instanceof OutlineEntry) {
						OutlineEntry entry = (OutlineEntry) node.getItem();
						if (entry.getType().equals(OutlineEntryType.FOLDER)
								&& entry.getSource() != null
								&& entry.getSource() instanceof Folder) {
							Folder folder = (Folder) entry.getSource();
							String selectedURL = folder.getUrl();
							String label = entry.getName();
							if (label == null || "".equals(label))
								label = folder.getName();
							URIDescriptor uriDescr = new URIDescriptor();
							uriDescr.uri = new URI(selectedURL);
							uriDescr.label = label;
							urlDescriptors.add(uriDescr);
						}
					}
				}
			}
		} catch (URISyntaxException e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LogRecord logRec = new LogRecord(Level.SEVERE,
				"err.csidragsourceadapter.urisyntax.exception"); //$NON-NLS-1$
				logRec.setLoggerName(LOGGER.getName());
				logRec.setResourceBundle(LOGGER.getResourceBundle());
				logRec.setResourceBundleName(LOGGER.getResourceBundleName());
				logRec.setParameters(new Object[] { items });
				logRec.setThrown(e);
				LOGGER.log(logRec);
			}
		} catch (RuntimeException e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LogRecord logRec = new LogRecord(Level.SEVERE,
				"err.csidragsourceadapter.runtime.exception"); //$NON-NLS-1$
				logRec.setLoggerName(LOGGER.getName());
				logRec.setResourceBundle(LOGGER.getResourceBundle());
				logRec.setResourceBundleName(LOGGER.getResourceBundleName());
				logRec.setParameters(new Object[] { items });
				logRec.setThrown(e);
				LOGGER.log(logRec);
			}
		}
	}

	private String getURLsFormattedString() {
		List documents = getURLDescriptors();
		StringBuffer labels = new StringBuffer(300);
		Iterator iter = documents.iterator();
		while (iter.hasNext()) {
			URIDescriptor desc = (URIDescriptor) iter.next();
			labels.append(desc.uri + LINE_SEPARATOR);
		}
		return labels.toString();
	}

	private String getURLsHTML() {
		List documents = getURLDescriptors();
		StringBuffer labels = new StringBuffer(300);
		Iterator iter = documents.iterator();
		while (iter.hasNext()) {
			URIDescriptor desc = (URIDescriptor) iter.next();
			// Make the label HTML safe (eg get rid of < and >)
			String validlbl = HTMLUtil.escapeHtml(desc.label);
			labels.append(HTML_A_HREF_START + desc.uri + HTML_A_HREF_END
					+ validlbl + HTML_A_END_TAG + LINE_SEPARATOR);
		}
		return labels.toString();
	}

	private Object getURLsRTF() {
		List documents = getURLDescriptors();
		StringBuffer labels = new StringBuffer(300);
		labels.append(RTF_START_STRING + LINE_SEPARATOR);
		Iterator iter = documents.iterator();
		while (iter.hasNext()) {
			URIDescriptor desc = (URIDescriptor) iter.next();
			labels.append(desc.uri + RTF_PARAGRAPH_STRING + LINE_SEPARATOR);
			labels.append(LINE_SEPARATOR);
		}
		labels.append(RTF_END_STRING);
		return labels.toString();
	}

	private boolean isNotesAPIOrSS(){

		boolean NotesAPIOrSS = true;

		try {
			NotesThread.sinitThread();
			Session session = NotesFactory.createSessionWithFullAccess();
			if (session != null) {
				String notesAPIOrSS = session.getEnvironmentString(ENV_NOTESAPI_OR_SS, true);
				if (notesAPIOrSS != null && notesAPIOrSS.length() != 0) {
					int size = Integer.parseInt(notesAPIOrSS);
					if (size == 0)
						NotesAPIOrSS = false;
				}
				session.recycle();
			}
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LogRecord logRec = new LogRecord(Level.SEVERE,
						"csidragsourceadapter.getEnvironmentNotesAPIOrSSsetting");
				logRec.setLoggerName(LOGGER.getName());
				logRec.setResourceBundle(LOGGER.getResourceBundle());
				logRec.setResourceBundleName(LOGGER.getResourceBundleName());
				logRec.setThrown(e);
				LOGGER.log(logRec);

			}
		} finally {
			NotesThread.stermThread();
		}
		return NotesAPIOrSS;
	}

	private int getEnvironmentEMLsetting() {
		int EMLsettingFlag = DND_FILE_NOTSETTING;
		int size = 0;
		int maxFileNameLen = 255;
		try {
			NotesThread.sinitThread();
			Session session = NotesFactory.createSessionWithFullAccess();
			if (session != null) {
				String userEnvString = session.getEnvironmentString(ENV_EML_OR_URL, true);
				if (userEnvString == null || userEnvString.length() == 0)
					EMLsettingFlag = DND_FILE_NOTSETTING;
				else {
					size = Integer.parseInt(userEnvString);
					if (size == DND_FILE_EML)
						EMLsettingFlag = DND_FILE_EML;
					else
						EMLsettingFlag = DND_FILE_URL;
				}

				String pathEnvString = session.getEnvironmentString(ENV_MAX_EML_FILE_NAME_LEN, true);
				if (pathEnvString == null || pathEnvString.length() == 0)
					maxFileNameLen = 255;
				else
					maxFileNameLen = Integer.parseInt(pathEnvString);

				if (maxFileNameLen <= 0) {
					maxFileNameLen = 255;

				}
				this.maxEMLFileNameLen = maxFileNameLen;
				session.recycle();

			}
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LogRecord logRec = new LogRecord(Level.SEVERE,
						"csidragsourceadapter.getEnvironmentEMLsetting"); //$NON-NLS-1$
				logRec.setLoggerName(LOGGER.getName());
				logRec.setResourceBundle(LOGGER.getResourceBundle());
				logRec.setResourceBundleName(LOGGER.getResourceBundleName());
				logRec.setThrown(e);
				LOGGER.log(logRec);
			}
		} finally {
			NotesThread.stermThread();
		}
		return EMLsettingFlag;
	}

	private String getDocItemValue(String serverName, String dbName,
			String unid, String itemName) {
		String itemValue = null;
		Session session = null;
		try {
			NotesThread.sinitThread();
			session = NotesFactory.createSessionWithFullAccess();
			if (session != null) {
				Database db = session.getDatabase(serverName, dbName);
				itemValue = db.getDocumentByID(unid).getItemValueString(
						itemName);
			}
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LogRecord logRec = new LogRecord(Level.SEVERE,
						"csidragsourceadapter.getDocFormName");
				//$NON-NLS-1$
				logRec.setLoggerName(LOGGER.getName());
				logRec.setResourceBundle(LOGGER.getResourceBundle());
				logRec.setResourceBundleName(LOGGER.getResourceBundleName());
				logRec.setParameters(new Object[] { serverName, dbName, unid, itemValue });
				logRec.setThrown(e);
				LOGGER.log(logRec);
			}

		} finally {
			try {
				if (session != null)
					session.recycle();
			} catch (Exception e) {
				LOGGER.finest("AbstractCSIDragSourceAdapter: Exception while recycling session: "
						+ e.getMessage());
			}
			NotesThread.stermThread();
		}
		return itemValue;
	}

	private NotesUIViewEntryCollection fetchNotesUIViewEntryCollection(boolean fillURLdescriptors) {
		NotesUIViewEntryCollection viewEntryCollection = null;
		if (urlDescriptors.isEmpty()) {
			// get the current part.  If it is a CSI part, use it to create a NotesPimUIView
			IWorkbenchWindow window = PlatformUI.getWorkbench() == null ? null : PlatformUI
					.getWorkbench().getActiveWorkbenchWindow();
			IWorkbenchPage page = window == null ? null : window.getActivePage();
			IWorkbenchPart part = page == null ? null : page.getActivePart();
			if (part instanceof CSIViewPart && this.model != null) {
				viewEntryCollection = setUrlDescriptors((CSIViewPart) part, fillURLdescriptors, viewEntryCollection);
			}
			else {
				Object view = null; 
				if(appType instanceof CSIViewPart){
					view = (CSIViewPart)appType;
					viewEntryCollection = setUrlDescriptors((CSIViewPart)view, fillURLdescriptors, viewEntryCollection);
				}
				else if (this.initialSelection instanceof IStructuredSelection) {
					if (this.urlDescriptors.isEmpty()) {
						List items = this.initialSelection.toList();
						populateURLDescriptors(items);
					}
				}  
			}
		}
		return viewEntryCollection;
	}

	/**
	 * @param part
	 * @param fillURLdescriptors 
	 * @param viewEntryCollection
	 * @return
	 */
	private NotesUIViewEntryCollection setUrlDescriptors(final CSIViewPart part, final boolean fillURLdescriptors,
			NotesUIViewEntryCollection viewEntryCollection) {
		IDocumentStoreKey docKey = this.model.getDocumentStoreKey();
		NotesPimUIView view = new NotesPimUIView(part, docKey);
		viewEntryCollection = view.getActionableEntries();
		/*
		 * the viewEntryCollection may not be initialized yet, so open it
		 * with a listener that fills the descriptors once it is available
		 */
		CollectionOpenListener listener = new CollectionOpenListener() {
			public void collectionOpened(CollectionOpenedEvent e) {
				if (fillURLdescriptors) {
					Iterator entryIter = e.getCollection().documentIterator();
					NotesUIDocumentEntry entry;
					while (entryIter != null && entryIter.hasNext()) {
						entry = (NotesUIDocumentEntry) entryIter.next();
						createURIDescriptor(entry, true);
					}
				}
			}
		};
		if(viewEntryCollection!= null) {
			Iterator iter = viewEntryCollection.documentIterator();
			if (iter == null) {
				viewEntryCollection.open(listener, false);
			} else if (fillURLdescriptors) {
				NotesUIDocumentEntry entry;
				while (iter != null && iter.hasNext()) {
					entry = (NotesUIDocumentEntry) iter.next();
					createURIDescriptor(entry, true);
				}
			}
		}
		return viewEntryCollection;
	}

	private boolean setupDescriptors() {
		// the descriptors may be filled asynchronously - wait for them
		// by using a short loop
		boolean drag = true;
		if (urlDescriptors.isEmpty() == false)
			return true;

		fetchNotesUIViewEntryCollection(true);
		if (urlDescriptors.isEmpty()) {
			int loopMax = 50;
			int docCount = 0;
			for (int loop = 0; loop <= loopMax && (urlDescriptors.isEmpty() || docCount != urlDescriptors.size()); loop++) {
				docCount = urlDescriptors.size();
				try {
					// wait, then check again
					Thread.sleep(100);
				} catch (InterruptedException e) {
					LOGGER.finest("AbstractCSIDragSourceAdapter: InterruptedException while waiting for UIDocumentEntry: "
							+ e.getMessage());
				}
				if (loop >= loopMax) {
					drag = this.promptUserForMoreTime();
					if (drag)
						// give user the chance to prompt repeatedly
						loop = 0;
				}
			}
			if (urlDescriptors.isEmpty())
				drag = false;
		}
		return drag;
	}

	// Column index for the attribute, or the first displayed column if there is none
	private int getColumnIndex(ICSILabelProvider labelProvider, String columnAttribute) {
		int columnIndex = -1;
		columnIndex = labelProvider.getColumnIndexWithAttribute(columnAttribute);
		if ((columnIndex < 0) && (labelProvider.getDesignElements() != null)) {
			columnIndex = labelProvider.getDesignElements()
			.getFirstColumnToBeDisplayed();
		}
		return columnIndex;
	}

	/**
	 * @param entry
	 * @return
	 */
	private URIDescriptor createURIDescriptor(NotesUIDocumentEntry entry, boolean addToURLDescriptors) {
		URIDescriptor uriDescr = new URIDescriptor();
		try {
			String openUrl = entry.getDocumentData().getOpenUrl();
			uriDescr.uri = new URI(openUrl);
			String authority = uriDescr.uri.getRawAuthority();
			if (authority != null) {
				int index = authority.indexOf("%2F");
				if (index != -1) {
					String newUrl = openUrl.replaceFirst(authority, authority
							.substring(0, index));
					uriDescr.uri = new URI(newUrl);
				}
			}
		} catch (URISyntaxException e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LogRecord logRec = new LogRecord(Level.SEVERE,
						"err.csidragsourceadapter.urisyntax.exception"); //$NON-NLS-1$
				logRec.setLoggerName(LOGGER.getName());
				logRec.setResourceBundle(LOGGER.getResourceBundle());
				logRec.setResourceBundleName(LOGGER.getResourceBundleName());
				logRec.setThrown(e);
				LOGGER.log(logRec);
			}
		}

		String UIDocEntryLabel = null;
		if (this.labelProvider != null
				&& this.labelProvider instanceof ICSILabelProvider) {
			ICSILabelProvider docLabelProvider = (ICSILabelProvider) this.labelProvider;
			int columnIndex = getColumnIndex(docLabelProvider,
					CustomAttributes.DISPLAY_NAME.getName());
			if (columnIndex != -1) {
				UIDocEntryLabel = docLabelProvider.getColumnText(entry,
						columnIndex, 0);
				UIDocEntryLabel = trimSnippet(UIDocEntryLabel);
			}
		}
		if (UIDocEntryLabel != null && UIDocEntryLabel.length() > 0) {
			uriDescr.label = UIDocEntryLabel;
		} else {
			uriDescr.label = entry.getDocumentData().getUnid();
		}
		if (uriDescr.label != null) {
			for (int b = 0; b < FILENAME_RESERVED_CHARS.length; b++) {
				uriDescr.label = uriDescr.label.replace(
						FILENAME_RESERVED_CHARS[b], ' ');
			}
		}
		// it is possible to get view entries before the fields
		// are resolved - so this should not cause the DND to fail
		if (addToURLDescriptors)
			this.urlDescriptors.add(uriDescr);
		if (this.isdebug())
			this.debugln("Adding URLDescriptor with label: " + uriDescr.label);
		return uriDescr;
	}

	// use title or subject of doc when possible, and trim rich format from title
	// when available
	private String trimSnippet(String source) {
		// only the grey color snippet marker (prefixed with U+0002) is handled
		if (source != null && source.contains("\u0002color:rgb(153,153,153);font-size:small;font-style:normal;font-weight:normal;")) {
			source = source.substring(0, source.indexOf("\u0002color:rgb(153,153,153);font-size:small;font-style:normal;font-weight:normal;")-1);
		}
		return source;
	}

	/**
	 * @return
	 */
	private String[] get_DragSourceFilenames() {

		if (this.filePaths.isEmpty()) {
			if (isNotesAPIOrSS() == false)
				return get_DragSourceFilenamesOrig();

			if (this.isdebug())
				debugln("Filename list is empty - creating and adding files");

			NotesUIViewEntryCollection vec = fetchNotesUIViewEntryCollection(false);

			if(vec == null){
				if(!urlDescriptors.isEmpty()) return getFileNames(this.urlDescriptors);
			}
			else{
				Iterator iter = vec.documentIterator();
				// the iter may not be available yet - wait for its update
				// by using a short loop
				int loopMax = 50;
				int docCount = 0;
				boolean drag = true;
				final CSIViewPart view = getViewPart();
				for (int loop = 0; loop <= loopMax && (iter == null || docCount != urlDescriptors.size()); loop++) {
					docCount = urlDescriptors.size();
					try {
						// wait, then check again
						Thread.sleep(100);
					} catch (InterruptedException e) {
						LOGGER.finest("AbstractCSIDragSourceAdapter: InterruptedException while waiting for UIDocumentEntry: "
								+ e.getMessage());
					}
					iter = vec.documentIterator();
					if (loop >= loopMax) {
						drag = this.promptUserForMoreTime();
						if (drag)
							// give user the chance to prompt repeatedly
							loop = 0;
					}
				}
				boolean isEMLFile = false;
				int EMLUnid = 0;
				String EMLFileName = null;
				String dbNameString = null;
				String runtimeId = null;
				String headlessDbId = null;
				int emlSetting = this.getEnvironmentEMLsetting();
				while (iter != null && iter.hasNext()) {
					NotesUIDocumentEntry entry = (NotesUIDocumentEntry) iter
							.next();
					URIDescriptor uriDescr = createURIDescriptor(entry, true);
					isEMLFile = false;
					if (emlSetting == DND_FILE_NOTSETTING
							|| emlSetting == DND_FILE_EML) {
						if (entry instanceof DocumentSummary) {
							String docKeyStr = ((DocumentSummary) entry)
							.getDocumentKey().getUniqueId();
							int multiUnidPos = docKeyStr.indexOf(':');
							if (multiUnidPos > 0) {
								EMLUnid = Integer.parseInt(docKeyStr.substring(
										0, multiUnidPos), 16);
								INotesDocumentStore docStoreKey = (INotesDocumentStore) getDocumentStoreKey();
								String dbName = docStoreKey.getDatabaseName();
								String serverName = docStoreKey.getServerName();
								if (IsEMLExportSupported(serverName, dbName,
										docKeyStr.substring(0, multiUnidPos))){
									if(serverName==null){
										dbNameString = dbName;
									}
									else dbNameString = docStoreKey.getServerName()+ DBNAME_SEPARATOR+ dbName;
									isEMLFile = true;
								}
							}
						}
					}
					String filePath;
					if (isEMLFile == false) {
						filePath = createURLFile(uriDescr);
					}
					else filePath = this.createEMLFile(uriDescr,dbNameString,EMLUnid, getRuntimeId(view), getHeadlessDbId(view));
					if (filePath != null) {
						filePaths.add(filePath);
						if (this.isdebug())
							debugln("Adding file to the list:" + filePath);
					}
				}
			}
		}
		return (String[]) filePaths.toArray(new String[filePaths.size()]);
	}

	private CSIViewPart getViewPart(){
		CSIViewPart view = null;
		// get the current part if it is a CSI part
		IWorkbenchWindow window = PlatformUI.getWorkbench() == null ? null : PlatformUI
				.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		IWorkbenchPart part = page == null ? null : page.getActivePart();
		if (part instanceof CSIViewPart && this.model != null) {
			view = (CSIViewPart) part;
		}
		else {
			Object vu = null; 
			if(appType instanceof CSIViewPart){
				vu = (CSIViewPart)appType;
				view = (CSIViewPart)vu;
			}
		}
		return view;
	}
	
	private CSINavViewPart getNavViewPart(){
		CSINavViewPart view = null;
		// get the current part. 
		IWorkbenchWindow window = PlatformUI.getWorkbench() == null ? null : PlatformUI
				.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		// search for nav view part
		IViewReference[] viewRefs = page == null ? null : page.getViewReferences();
		IWorkbenchPart part;
		if(viewRefs != null){
			for(int i =0; i < viewRefs.length; i++){
				part = viewRefs[i].getPart(false);
				if (part instanceof CSINavViewPart) {
					view = (CSINavViewPart) part;
					return view;
				}
			}
		}
		return view;
	}

	private String getRuntimeId(CSIViewPart view){
		String runtimeId = null;
		if (view != null) {
			IRuntimeFolder runtimeFolder = view.getRuntimeFolder();
			if(runtimeFolder instanceof IRuntimeKey)
				runtimeId = ((IRuntimeKey)runtimeFolder).getRuntimeId();
		}
		return runtimeId;
	}

	private String getHeadlessDbId(CSIViewPart view){
		if (view != null) {
			return view.getDocumentStoreKey().getUniqueId();
		}
		return null;

	}

	private String[] get_DragSourceFilenamesOrig() {

		String[] filenames = null;
		// Only creating the temp link files once per drag op
		if (this.filePaths.isEmpty()) {
			if (this.isdebug())
				debugln("Filename list is empty - creating and adding files");
			List descriptors = getURLDescriptors();
			filenames = getFileNames(descriptors);
		} else {
			if (this.isdebug())
				debugln("Filename list already has entries, NOT creating temp files again");
		}
		return filenames;
	}

	/**
	 * @param descriptors
	 * @return
	 */
	private String[] getFileNames(List descriptors) {
		String filePath;
		boolean isEMLFile = false;
		String runtimeId = null;
		String headlessDbId = null;		
		int EMLUnid = 0;
		String dbNameString = null;
		int index = 0;
		int emlSetting = this.getEnvironmentEMLsetting();
		CSIViewPart view = getViewPart(); 
		Iterator iter = descriptors.iterator();
		while (iter.hasNext()) {
			isEMLFile = false;
			URIDescriptor uriDescr = (URIDescriptor) iter.next();
			if (emlSetting == DND_FILE_NOTSETTING
					|| emlSetting == DND_FILE_EML) {
				if (this.getDocumentStoreKey() instanceof INotesDocumentStore) {
					INotesDocumentStore docStoreKey = (INotesDocumentStore) getDocumentStoreKey();
					String dbName = docStoreKey.getDatabaseName();
					if (this.initialSelection instanceof IStructuredSelection) {
						List items = this.initialSelection.toList();
						Object item = findSelectedItem(items, uriDescr);
						if (item instanceof DocumentSummary) {
							String docKeyStr = ((DocumentSummary) item)
									.getDocumentKey().getUniqueId();
							int multiUnidPos = docKeyStr.indexOf(':');
							if (multiUnidPos > 0) {
								EMLUnid = Integer.parseInt(docKeyStr.substring(
										0, multiUnidPos), 16);
								String serverName = docStoreKey
										.getServerName();
								if (IsEMLExportSupported(serverName, dbName,
										docKeyStr.substring(0, multiUnidPos))){
									if(serverName==null){
										dbNameString = dbName;
									}else{
										dbNameString = serverName
										+ DBNAME_SEPARATOR
										+dbName;
									}
									isEMLFile = true;
								}
							}
						}
					}
				}
			}

			if (isEMLFile == false){
				filePath = createURLFile(uriDescr);	
			}
			else {
				filePath = this.createEMLFile(uriDescr,dbNameString,EMLUnid, getRuntimeId(view), getHeadlessDbId(view));
			}
			if (filePath != null) {
				filePaths.add(filePath);
				if (this.isdebug())
					debugln("Adding file to the list:" + filePath);
			}
			index++;
		}
		return (String[]) filePaths.toArray(new String[filePaths.size()]);
	}

	// selected document whose URL matches the descriptor, or null
	private Object findSelectedItem(List items, URIDescriptor uriDescr) {
		for (int i = 0; i < items.size(); i++) {
			Object item = items.get(i);
			if (item instanceof DocumentSummary
					&& !((DocumentSummary) item).isCategory()
					&& uriDescr.uri != null
					&& uriDescr.uri.toString().equals(((DocumentSummary) item).getUrl(true)))
				return item;
		}
		return null;
	}

	// truncates UTF8 string into byte buffer to ensure that supplmental
	// characters are not separated
	public static int truncateUtf8(String input, byte outputBuf[]) {
		ByteBuffer bb = ByteBuffer.wrap(outputBuf);
		CharBuffer cb = CharBuffer.wrap(input.toCharArray());
		Charset charset = Charset.forName("UTF-8");
		CharsetEncoder e = charset.newEncoder();
		e.encode(cb, bb, true);

		return bb.position();
	}

	/**
	 * @param uriDescr
	 * @return unique file name without extension
	 */
	private String createFileNameFromMailSubject(URIDescriptor uriDescr, int extensionLength) {
		String fileName = null;
		// limit the label so that the full path stays within 255 characters
		IPath dirPath = CSIViewsPlugin.getDefault().getStateLocation();
		int appendLength = dirPath.toString().length() + 1; // 1 for label
		// separator
		int maxAllowableLabelSize = Math.min(maxEMLFileNameLen, 255
				- appendLength)
				- extensionLength;
		fileName = uriDescr.label == null ? "" : uriDescr.label;
		byte zeroWidthSpace[] = new byte[3];
		zeroWidthSpace[0] = (byte) 0xe2;
		zeroWidthSpace[1] = (byte) 0x80;
		zeroWidthSpace[2] = (byte) 0x8B;
		try {
			String zeroWidthString = new String(zeroWidthSpace, "UTF-8");
			if (fileName.contains(" "))
				fileName = fileName.replaceAll(zeroWidthString, "");
			else
				fileName = fileName.replaceAll(zeroWidthString, " ");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// truncate if too long
		if (fileName.length() > maxAllowableLabelSize) {
			fileName = fileName.substring(0, maxAllowableLabelSize);
		}
		// on Unix the limit applies to the UTF-8 bytes of the path, so the
		// full path is truncated on a character boundary and the name is
		// taken from its last segment
		if (isLinux() || isOSX()) {
			String tempDirPath = dirPath.append(fileName).toOSString();
			//eml filename length is limited to NTFS file name length (255)
			byte newByteArray[] = new byte [255 - extensionLength];
			for(int i = 0; i < newByteArray.length; i++){
				newByteArray[i] = 0;
			}
			int byteCount = truncateUtf8(tempDirPath, newByteArray);
			try {
				String UTF8String = new String(newByteArray, 0, byteCount,
				"UTF-8");
				fileName = UTF8String.substring(UTF8String.lastIndexOf('/') + 1);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (fileName == null || fileName.length() == 0) {
			fileName = "Untitled";
		}

		int uniqueFileID = 1;
		while (fileNames.contains(fileName.toLowerCase())) {
			String numeric = "(" + (uniqueFileID - 1) + ")";
			if (fileName.endsWith(numeric))
				fileName = fileName.substring(0, fileName.length()
						- numeric.length());
			fileName = fileName + "(" + uniqueFileID + ")";
			uniqueFileID++;
		}
		fileNames.add(fileName.toLowerCase());
		if (this.isdebug())
			debugln("Filename added:" + fileName);
		return fileName;
	}

	private static final class LotusNotes8DesktopFileFilter implements FileFilter {
		final Pattern pattern = Pattern.compile(".*Lotus Notes.*\\.desktop");

		public LotusNotes8DesktopFileFilter() {

		}

		@Override
		public boolean accept(File pathname) {
			return pattern.matcher(pathname.getAbsolutePath()).matches();
		}
	}

	private String createURLFile(URIDescriptor uriDescr) {

		String extension = ""; //$NON-NLS-1$
		if (isWindows())
			extension = AbstractCSIDragSourceAdapter.WINDOWS_SHORTCUT_EXTENSION;
		else if (isLinux())
			extension = AbstractCSIDragSourceAdapter.LINUX_SHORTCUT_EXTENSION;
		else if (isOSX())
			extension = AbstractCSIDragSourceAdapter.OSX_SHORTCUT_EXTENSION; 

		String fileName = createFileNameFromMailSubject(uriDescr, extension.length());
		String localFileName = null;
		String sepChar = System.getProperty("file.separator"); //$NON-NLS-1$
		File filePath = null;
		if (AbstractCSIDragSourceAdapter.test) {

			String tempDirPath = System.getProperty("java.io.tmpdir"); //$NON-NLS-1$
			localFileName = tempDirPath+sepChar +fileName +extension; //$NON-NLS-1$
			filePath = new File(localFileName);
		} else {
			// create tempfile
			IPath path = CSIViewsPlugin.getDefault().getStateLocation()
					.append(fileName + extension);
			filePath = new File(path.toOSString());
		}
		if (this.isdebug())
			debugln("Path for dragSource file: " + filePath.getAbsolutePath());

		FileWriter fw = null;
		try {
			filePath.createNewFile();

			fw = new FileWriter(filePath);

			if (isWindows()) {
				fw.write("[InternetShortcut]" + LINE_SEPARATOR + "URL=" + uriDescr.uri); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			} else if (isOSX()){

		        fw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+LINE_SEPARATOR); //$NON-NLS-1$
		        fw.write("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">"+LINE_SEPARATOR); //$NON-NLS-1$
		        fw.write("<plist version=\"1.0\">"+LINE_SEPARATOR); //$NON-NLS-1$
	            fw.write("<dict>"+LINE_SEPARATOR); //$NON-NLS-1$
	            fw.write("<key>URL</key>"+LINE_SEPARATOR); //$NON-NLS-1$
	            fw.write("<string>"+uriDescr.uri+"</string>"+LINE_SEPARATOR); //$NON-NLS-1$ //$NON-NLS-2$
	            fw.write("</dict>"+LINE_SEPARATOR); //$NON-NLS-1$
	            fw.write("</plist>"+LINE_SEPARATOR); //$NON-NLS-1$
			} else if (isLinux()) {
	            fw.write("[Desktop Entry]"+LINE_SEPARATOR);
	            fw.write("Version=1.0"+LINE_SEPARATOR);
	            fw.write("Encoding=UTF-8"+LINE_SEPARATOR);
	            fw.write("Name=" + fileName + LINE_SEPARATOR);
	            fw.write("Type=Link"+LINE_SEPARATOR);
	            fw.write("URL=" + uriDescr.uri + LINE_SEPARATOR);
	                      
	            // use the icon of an installed Lotus Notes desktop file, if any
	 
	            boolean foundNotes8Desktopfile=false;
	            String mypath = sepChar+"usr"+sepChar+"share"+sepChar+"applications";             
	     
	            File mydir = new File(mypath);
	            if(mydir.isDirectory()){
	            	File[] names = mydir.listFiles(new LotusNotes8DesktopFileFilter());
	            	if(names.length > 0) {
	                	File fileNotes8 = names[0]; 
	                	FileReader fread = new FileReader(fileNotes8); 	
	                	BufferedReader br = new BufferedReader(fread);
	                	while (br != null && br.ready()) {
	                		String line = br.readLine();
	                		if (line != null && line.startsWith("Icon")) {
	                			fw.write(line + LINE_SEPARATOR);
	                			foundNotes8Desktopfile=true;
	                			break;
	                		}
	                	}
	                	if (br!=null)
	                  	       br.close();
	            	}
	            }
	            if(!foundNotes8Desktopfile)
	                  fw.write("Icon=gnome-fs-bookmark" + LINE_SEPARATOR);
			}


		} catch (IOException e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LogRecord logRec = new LogRecord(Level.SEVERE,
						"err.csidragsourceadapter.io.exception"); //$NON-NLS-1$
				logRec.setLoggerName(LOGGER.getName());
				logRec.setResourceBundle(LOGGER.getResourceBundle());
				logRec.setResourceBundleName(LOGGER.getResourceBundleName());
				logRec.setParameters(new Object[] { filePath });
				logRec.setThrown(e);
				LOGGER.log(logRec);
			}
		} finally {
			try {
				if (fw != null)
					fw.close();
			} catch (IOException e) {
				if (LOGGER.isLoggable(Level.SEVERE)) {
					LogRecord logRec = new LogRecord(Level.SEVERE,
							"err.csidragsourceadapter.io.exception"); //$NON-NLS-1$
					logRec.setLoggerName(LOGGER.getName());
					logRec.setResourceBundle(LOGGER.getResourceBundle());
					logRec.setResourceBundleName(LOGGER.getResourceBundleName());
					logRec.setParameters(new Object[] { filePath });
					logRec.setThrown(e);
					LOGGER.log(logRec);
				}
			}
		}

		return filePath.getAbsolutePath();
	}

	private String createEMLFile(URIDescriptor uriDescr, String dbNameString,int EMLUnid, String runtimeId, String headlessDbId) {
		String fileName = createFileNameFromMailSubject(uriDescr,EML_SHORTCUT_EXTENSION.length());

		String localFileName = null;
		String sepChar = System.getProperty("file.separator"); //$NON-NLS-1$
		File emlFile = null;
		if (AbstractCSIDragSourceAdapter.test) {
		    String tempDirPath = System.getProperty("java.io.tmpdir"); //$NON-NLS-1$
			localFileName = tempDirPath+sepChar +fileName +EML_SHORTCUT_EXTENSION;
			emlFile = new File(localFileName);
		} else {
			IPath path = CSIViewsPlugin.getDefault().getStateLocation();

			// plugin state directory inside the workspace metadata
			File eclipseDir = path.toFile();

			String dir = null;
			if (eclipseDir != null && eclipseDir.getParentFile() != null
					&& eclipseDir.getParentFile().getParentFile() != null
					&& eclipseDir.getParentFile().getParentFile().getParent() != null) {
				// workspace directory
				dir = eclipseDir.getParentFile().getParentFile().getParent();

				String dirPath = dir + sepChar + EML_DIR;
				File emlDir = new File(dirPath);
				if (!emlDir.exists())
					emlDir.mkdir();

				localFileName = emlDir.getAbsolutePath() + sepChar + fileName
				+ EML_SHORTCUT_EXTENSION;
				// create tempfile
				emlFile = new File(localFileName);

				if (LOGGER.isLoggable(Level.FINEST)) {
					LOGGER
					.log(Level.FINEST,
							"workspace dir = " + dir); //$NON-NLS-1$
					LOGGER.log(Level.FINEST, "eml file path = "
							+ emlFile.getAbsolutePath());
				}
			}
		}

		if (emlFile != null) {
			if (this.isdebug())
				debugln("Path for dragSource file: " + emlFile.getAbsolutePath());
			int ret = 0;
			try{
				CSIViewsPlugin.getDefault().getEMLCommunicationService().saveAsEmlFile(dbNameString, EMLUnid,emlFile.getAbsolutePath(), AbstractCSIDragSourceAdapter.class, runtimeId, headlessDbId );
				if(ret!=0){
					LogRecord logRec = new LogRecord(
							Level.SEVERE,
							"createEMLFile.sendEMLCommand: return "+ret+emlFile.getAbsolutePath()); //$NON-NLS-1$
					logRec.setLoggerName(LOGGER.getName());
					logRec.setResourceBundle(LOGGER.getResourceBundle());
					logRec.setResourceBundleName(LOGGER.getResourceBundleName());
					logRec.setParameters(new Object[] { dbNameString, EMLUnid, emlFile.getAbsolutePath() , ret});
					LOGGER.log(logRec);
				}
				else if (EMLCreated==false) {
					EMLCreated=true;
				}
			}
			catch(Exception e){
				if (LOGGER.isLoggable(Level.SEVERE)) {
					LogRecord logRec = new LogRecord(Level.SEVERE,
							"err.csidragsourceadapter.io.exception: sendEMLCommand"); //$NON-NLS-1$
					logRec.setLoggerName(LOGGER.getName());
					logRec.setResourceBundle(LOGGER.getResourceBundle());
					logRec.setResourceBundleName(LOGGER.getResourceBundleName());
					logRec.setParameters(new Object[] { emlFile });
					logRec.setThrown(e);
					LOGGER.log(logRec);
				}
			}

			if(ret != 0){
				return null;
			}

			return emlFile.getAbsolutePath();
		}

		return null;

	}

	/**
	 * check for memo, reply, personal stationary, bookmark, and phone message
	 * form
	 * check for $keepprivate none
	 * @param serverName
	 * @param dbName
	 * @param unid
	 * @return true if supported
	 */
	private boolean IsEMLExportSupported(String serverName, String dbName,
			String unid) {
		String formName = getDocItemValue(serverName, dbName, unid, FORM_ITEM);
		boolean isSupported = false;
		if (formName != null
				&& (formName.equalsIgnoreCase("memo")
				|| formName.equalsIgnoreCase("reply")
				|| formName.equalsIgnoreCase("reply with history")
				|| formName.equalsIgnoreCase("personal stationery")
				|| formName.equalsIgnoreCase("Bookmark")
				|| formName.equalsIgnoreCase("Phone Message")))
			isSupported = true;

		if (isSupported) {
			String privateValue = getDocItemValue(serverName, dbName, unid,
					KEEP_PRIVATE_ITEM);
			if (this.isdebug()) {
				debugln("value of private flag is " + privateValue + "\n");
				debugln("length of private flag: " + (privateValue == null ? 0 : privateValue.length()));
			}
			if (privateValue != null
					&& privateValue.equalsIgnoreCase(PRIVATE_YES_FLAG)) {
				isSupported = false;
			}
		}
		return isSupported;
	}

	/**
	 * @see com.ibm.workplace.ui.widgets.dnd.AbstractDragSourceAdapter#dragStart(org.eclipse.swt.dnd.DragSourceEvent)
	 */
	@Override
	public void dragStart(DragSourceEvent event) {
		EMLCreated = false;
		super.dragStart(event);
		event.doit = this.dragStartDoIt();
	}

	public boolean dragStartDoIt() {
		boolean drag = false;
		if (this.isdebug())
			debugln("dragStart");
		urlDescriptors.clear();
		filePaths.clear();
		fileNames.clear();

		this.initialSelection = (IStructuredSelection) selectionProvider
		.getSelection();
		if (this.initialSelection instanceof IStructuredSelection) {
			if (this.initialSelection.isEmpty()) {
				drag = false;
			} else if (this.initialSelection.getFirstElement() instanceof NavigatorNode) {
				drag = validateOutlineEntryDrag(this.initialSelection);
			} else if (this.initialSelection.getFirstElement() instanceof DocumentSummary) {
				DocumentSummary ds =  (DocumentSummary)this.initialSelection.getFirstElement();
				drag = !ds.isCategory() ? true : false;
			} else
				drag = true;
		}
		return drag;
	}

	private boolean validateOutlineEntryDrag(
			IStructuredSelection initialSelection2) {
		boolean drag = false;
		// only folders and views can be dragged
		for (Iterator it = initialSelection2.iterator(); it.hasNext();) {
			Object navNode = it.next();
			if (navNode instanceof NavigatorNode) {
				Object item = ((NavigatorNode) navNode).getItem();
				if (item instanceof OutlineEntry) {
					OutlineEntry entry = (OutlineEntry) item;
					if (this.isdebug())
						debugln("Validating outlineEntry {outlineType:"
								+ entry.getType());
					if (entry.getType()
							.equals(OutlineEntryType.FOLDER)) {
						Folder entryFolder = (Folder) entry
						.getSource();
						if (this.isdebug())
							debugln("Validating folder {outlineType:"
									+ entry.getType() + ",name:"
									+ entryFolder.getPath() + ", type:"
									+ entryFolder.getFolderType().getName()
									+ ", key:"
									+ entryFolder.getFolderKey() + "}");
						if (entryFolder.getFolderType().equals(
								FolderType.FOLDER)
								|| entryFolder.getFolderType().equals(
										FolderType.VIEW)) {
							drag = true;
						}
					}
				}
			}
		}
		return drag;
	}

	@Override
	public void dragFinished(DragSourceEvent event) {
		if (this.isdebug())
			debugln("dragFinished event.doit:" + event.doit + "  event.detail:" + event.detail);

		// notify that drag is finished
		PlatformUI.getPreferenceStore().firePropertyChangeEvent("navDragFinished",null, null);
		super.dragFinished(event);

		if (EMLCreated
				&& -1 == this.getEnvironmentEMLsetting()
				&& (event.detail == 8
						|| (isLinux() && event.detail == 1) || (this
								.isOSX() && event.detail == 2))) {
			CSIViewsPlugin.getDefault().getEMLCommunicationService().popupEmlOrUrlDialog(AbstractCSIDragSourceAdapter.class);
		}

		if (DELAY_EML_DELETE_INTERVAL == 0) {
			IEclipsePreferences prefs = new ManagedSettingsScope()
			.getNode("com.ibm.notes.desktopsets");

			if (prefs != null) {
				DELAY_EML_DELETE_INTERVAL = prefs.getInt(DELAY_EML_DELETE,
						30000);
			} else {
				// default to delete in 30s
				DELAY_EML_DELETE_INTERVAL = 30000;
			}
		}
		urlDescriptors.clear();
		if (filePaths.size() > 0) {
			// delete the temporary files later, since drop targets may still
			// open them after the drag has finished
			final ArrayList removelist = new ArrayList(filePaths);
			Job job = new Job("Delete EML Cache") { //$NON-NLS-1$
				protected IStatus run(final IProgressMonitor monitor) {
					Iterator iFilePaths = removelist.iterator();
					while(iFilePaths.hasNext()){
						try {
							String filePath = (String) iFilePaths.next();
							File file = new File(filePath);
							if (file.exists()) {
								file.delete();
								if (AbstractCSIDragSourceAdapter.this
										.isdebug())
									AbstractCSIDragSourceAdapter.this
									.debugln(filePath
											+ " deleted after a delay"); //$NON-NLS-1$
							}
						} catch (Exception e) {
							LOGGER.finest("AbstractCSIDragSourceAdapter: Exception while deleting EML Cache: "
									+ e.getMessage());
						}
					}
					removelist.clear();
					return Status.OK_STATUS;
				}
			};
			job.schedule(DELAY_EML_DELETE_INTERVAL);
		}
		filePaths.clear();
		fileNames.clear();
		if (this.isdebug())
			debugln("dragFinished");	

		// generate a resize notification to redraw the view correctly
		Composite viewComposite = null;
		if(getNavViewPart()!=null){
			viewComposite = getNavViewPart().getPreview();

			if (viewComposite != null && !viewComposite.isDisposed())	{
				Composite parent = viewComposite.getParent();
				if(parent !=null && parent instanceof SSashForm){
					// if sash weight is zero , the drag adapter may be already disposed
					if(((SSashForm)parent).getWeights()[1] != 0 && viewComposite.getChildren()[0] instanceof SashForm){
						Composite canvas = (Composite) ((SashForm)viewComposite.getChildren()[0]).getChildren()[0];
						if (canvas!= null && !canvas.isDisposed())	{
							// bump size to force view refresh
							canvas.setBounds(canvas.getBounds().x, canvas.getBounds().y, canvas.getBounds().width+1, canvas.getBounds().height);
						}
					}
				}
			}
		}
		if(getViewPart()!= null){
			viewComposite = getViewPart().getPreview();

			if (viewComposite != null && !viewComposite.isDisposed())	{
				Composite parent = viewComposite.getParent();
				if(parent !=null && parent instanceof SSashForm){
					// an empty preview (the document view's when no previewer shows the document) has no first child
					if(((SSashForm)parent).isCollapsed() == false && viewComposite.getChildren().length > 0 && viewComposite.getChildren()[0] instanceof SashForm){
						Composite canvas = (Composite) ((SashForm)viewComposite.getChildren()[0]).getChildren()[0];
						if (canvas!= null && !canvas.isDisposed())	{
							// bump size to force view refresh
							canvas.setBounds(canvas.getBounds().x, canvas.getBounds().y, canvas.getBounds().width+1, canvas.getBounds().height);
						}
					}
				}
			}
		}
	}

	/**
	 * @see com.ibm.workplace.ui.widgets.dnd.AbstractDragSourceAdapter#getOperations()
	 */
	@Override
	public int getOperations() {
		return DRAG_OPERATIONS;
	}

	/**
	 * @see com.ibm.workplace.ui.widgets.dnd.AbstractDragSourceAdapter#getTypes()
	 */
	@Override
	public Transfer[] getTypes() {
		return (isWindows() && CSIViewsPlugin.isFileTransferDNDSupportEnabled()) ?
				TYPES_EXCLUDE_HTML_AND_RTF:
					TYPES;

	}

	public IFolderKey getFolderKey() {
		return this.model.getFolderKey();
	}

	public IDocumentStoreKey getDocumentStoreKey() {
		if (this.model != null) {
			return this.model.getDocumentStoreKey();
		}
		return null;
	}

	public List getUrlDescriptors() {
		return this.urlDescriptors;
	}

	public boolean isWindows() {
		// junit testing
		boolean isWindows = isWindowsTest;
		if (!test) {
			isWindows = Platform.getOS().equalsIgnoreCase("win32");//$NON-NLS-1$
		}
		return isWindows;
	}

	public boolean isOSX() {
		// junit testing
		boolean isOSX = isMACOSXTest;
		if (!test) {
			isOSX = Platform.getOS().equalsIgnoreCase("macosx");//$NON-NLS-1$
		}
		return isOSX;
	}
	public boolean isLinux() {
		// junit testing
		boolean isLinux = isLinuxTest;
		if (!test) {
			isLinux = Platform.getOS().equalsIgnoreCase("linux");//$NON-NLS-1$
		}
		return isLinux;
	}	

	
	public void setLinuxTest(boolean lx){
		isLinuxTest = lx;
	}
	
	public void setWindowsTest(boolean win){
		isWindowsTest = win;
	}

	public void entryResized(EntryResizeEvent arg0) {

	}

	public boolean isEntryResizable(Object item, int index) {
		return false;
	}

	boolean promptUserForMoreTime() {
		boolean drag = false;

		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		if(shell != null)
			drag = MessageDialog.openQuestion(shell, shell.getText(),
					CSIViewsPlugin.getResourceString(PROMPT_USER_FOR_MORE_TIME));

		return drag;
	}
	
	
	
	
}
