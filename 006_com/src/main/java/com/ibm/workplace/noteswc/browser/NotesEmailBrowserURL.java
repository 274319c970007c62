package com.ibm.workplace.noteswc.browser;

import com.ibm.commons.util.io.json.JsonException;
import com.ibm.commons.util.io.json.JsonJavaFactory;
import com.ibm.commons.util.io.json.JsonJavaObject;
import com.ibm.commons.util.io.json.JsonParser;
import com.ibm.commons.util.io.json.parser.TokenMgrError;
import com.ibm.rcp.offline.api.manager.IOfflineManager;
import com.ibm.rcp.offline.api.manager.IOfflineManagerFactory;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.ee.EEDataModelParser;
import com.ibm.workplace.noteswc.ee.EEEnablement;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * parse and keep NotesEmailBrowser URL data.
 */
public class NotesEmailBrowserURL extends SAXReader {
	public static final String ACTION_HEADERHEIGHT = "height"; //$NON-NLS-1$
	public static final String EMBED = "embed"; //$NON-NLS-1$
	private static final String HNOTE = "hnote"; //$NON-NLS-1$
	private static final String UNID = "unid"; //$NON-NLS-1$
	private static final String DELAYED_IMAGES = "delayedimages"; //$NON-NLS-1$
	private static final String XML_EXTENSION = ".xml"; //$NON-NLS-1$
	private static final String JSON_EXTENSION = ".json"; //$NON-NLS-1$
	private static final String APPLICATION_EMBED_XML = "application/embed+xml"; //$NON-NLS-1$
	private static final String APPLICATION_EMBED_JSON = "application/embed+json"; //$NON-NLS-1$
	private static final String GADGET = "gadget"; //$NON-NLS-1$
	private static final String URL = "url"; //$NON-NLS-1$
	private static final String STR_EMAILBROWSER_EE_JSON = "str.emailbrowser.ee.json"; //$NON-NLS-1$
	private static final String STR_EMAILBROWSER_EE_XML = "str.emailbrowser.ee.xml"; //$NON-NLS-1$
	private static final String STR_EMAILBROWSER_EE_READFROMFILE = "str.emailbrowser.ee.readFromFile"; //$NON-NLS-1$

	private static Logger logger = NotesWcLogger.get();
	
	String url;
	long hWnd = 0;
	String action;
	boolean focus = false;
	boolean tabmove = false;
	boolean textsel = false;
	boolean rDblClk = false;
	/**
	 * -1 means no frame element was seen; a frame element with a missing or bad value sets 0
	 * instead.
	 */
	int border = -1;
	int height = -1;
	/**
	 * Integer.MAX_VALUE stands for no width limit and is also restored when extwindowwidth is not
	 * a number.
	 */
	int maxWinWidth = Integer.MAX_VALUE;
	Color bkColor = null;
	private String eeDataModel;
	private String eeDataModelFilePath;
	private int delayedImages = -1;
	private int hNote = 0;
	private String unid;
	
	/**
	 * constructor
	 * @param inStream
	 * @throws ParserException
	 */
	public NotesEmailBrowserURL (InputStream inStream) throws ParserException {
		super(inStream);
	}
	
	private IOfflineManager offlineManager = IOfflineManagerFactory.INSTANCE.create();

	public String getURL() {
		return url;
	}
	
	public void setURL (String url) {
		this.url = url;
	}
	
	public long getWinHandle() {
		return hWnd;
	}

	public void setWinHandle(long hWnd) {
		this.hWnd = hWnd;
	}

	public String getAction() {
		return action;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
	
	public int getMaxWinWidth() {
		return maxWinWidth;
	}

	public void setMaxWinWidth(int maxWinWidth) {
		this.maxWinWidth = maxWinWidth;
	}
	
	public Color getBackgroundColor() {
		return bkColor;
	}

	public void setBackgroundColor(Color bkColor) {
		// A null argument is ignored and keeps the previous color. A non-null one is copied into a
		// new Color on the current display, so this must run on the UI thread.
		if (bkColor != null){
			this.bkColor = new Color(Display.getCurrent(),bkColor.getRGB());
		}
	}
	
	public int getBorder() {
		return border;
	}
	
	/**
	 * Only returns whether focus="true" was given; nothing is changed here.
	 */
	public boolean setFocus() {
		return focus;
	}
	
	public boolean isTabMove() {
		return tabmove;
	}
	
	public boolean isRightDoubleClickEnabled() {
		return rDblClk;
	}
	
	public boolean isTextSelection() {
		return textsel;
	}
	
	/**
	 * Gets the embedded experiences data model.
	 * @return data model containing the embedded experiences.
	 */
	public String getEEDataModel() {
		return eeDataModel;
	}

	/**
	 * Sets the embedded experiences data model.
	 * @param eeDataModel data model containing the embedded experiences.
	 */
	public void setEEDataModel(String eeDataModel) {
		this.eeDataModel = eeDataModel;
	}

	/**
	 * Gets the path of EE data model temporary file storage.
	 * @return the path of EE data model temporary file storage.
	 */
	public String getEEDataModelFilePath() {
		return eeDataModelFilePath;
	}

	/**
	 * Sets the path of EE data model temporary file storage.
	 * @param eeDataModelFilePath the path of EE data model temporary 
	 * file storage.
	 */
	public void setEEDataModelFilePath(String eeDataModelFilePath) {
		this.eeDataModelFilePath = eeDataModelFilePath;
	}

	/**
	 * Returns the number of delayed images.
	 * @return int
	 */
	public int getDelayedImages() {
		return delayedImages;
	}
	/**
	 * get HNOTE int, 0 if none was given
	 * @return int
	 */
	public int getNoteHandle() {
		return hNote;
	}
	/**
	 * get the UNID, could be null. 
	 * 
	 * @return String
	 */
	public String getUNID() {
		return unid;
	}

	/**
	 * Values from op2 override only when present: a non-null URL, or a height or border above 0,
	 * so op2's 0 or -1 never replaces ours. Action is cleared whenever the merged URL is non-null;
	 * otherwise op2's action is taken, even if null.
	 */
	public void merge(NotesEmailBrowserURL op2) {
		if (op2.getURL() != null)
			this.url = op2.getURL();
		if (op2.getHeight() > 0)
			this.height = op2.getHeight();
		if (op2.getBorder() > 0)
			this.border = op2.getBorder();
		if (url != null)
			action = null;
		else 
			action = op2.getAction();
	}

	/**
	 * @see com.ibm.workplace.notes.ipc.xml.parser.SAXReader#getResultObject()
	 */
	public Object getResultObject() {
		return null;
	}

	/**
	 * @see com.ibm.workplace.notes.ipc.xml.parser.SAXReader#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		String elementName;
		// qName is empty when the parser does not report prefixed names, so localName is the
		// fallback. Names are matched ignoring case.
		if (qName.length() > 0)
			elementName = qName;
		else
			elementName = localName;
		
		if (elementName.compareToIgnoreCase("emailbrowser") == 0) { //$NON-NLS-1$
			// default action
			action = attributes.getValue("action"); //$NON-NLS-1$
			
			url = attributes.getValue("url"); //$NON-NLS-1$

			try {
				// A missing or non-numeric hWnd gives 0.
				hWnd = Long.parseLong(attributes.getValue("hWnd")); //$NON-NLS-1$
			} catch (NumberFormatException e) {
				hWnd = 0;
			} catch (NullPointerException e) {
				hWnd = 0;
			}

			// These flags are only ever set to true, so a later element saying "false" does not
			// clear them.
			String f = attributes.getValue("focus"); //$NON-NLS-1$
			if ((f != null) && (f.equalsIgnoreCase("true"))) { //$NON-NLS-1$
				focus = true;
			}
			
			String ft = attributes.getValue("tabcmd"); //$NON-NLS-1$
			if ((ft != null) && (ft.equalsIgnoreCase("move"))) { //$NON-NLS-1$
				tabmove = true;
			}
			
			String ft2 = attributes.getValue("textsel"); //$NON-NLS-1$
			if ((ft2 != null) && (ft2.equalsIgnoreCase("true"))) { //$NON-NLS-1$
				textsel = true;
			}
			
			String ft3 = attributes.getValue("rightdoubleclick"); //$NON-NLS-1$
			if ((ft3 != null) && (ft3.equalsIgnoreCase("true"))) { //$NON-NLS-1$
				rDblClk = true;
			}
			
			// maximum window width
			String mwWidth = attributes.getValue("extwindowwidth"); //$NON-NLS-1$
			if (mwWidth != null) {
				try {
					maxWinWidth = Integer.parseInt(mwWidth);
				} catch (NumberFormatException e) {
					maxWinWidth = Integer.MAX_VALUE;
				}
			}
			
			// backgroundColor
			String bColor = attributes.getValue("backgroundcolor"); //$NON-NLS-1$
			if (bColor != null){
				try {
					// Expects "r,g,b", for example "255,255,240". Any other count of parts is
					// ignored, and a part that is not a number, such as " 0" with a space, keeps
					// the previous color.
					String values[] = bColor.split(",");
					if (values.length == 3){
						int r = Integer.parseInt(values[0]);
						int g = Integer.parseInt(values[1]);
						int b = Integer.parseInt(values[2]);
						bkColor = new Color(Display.getCurrent(),r,g,b);
					}
				} catch (NumberFormatException e) {
					// keep the previous color
				} 
			}
			
			String s = attributes.getValue(HNOTE);
			if (s!=null){
				try { 
					// On a bad value hNote keeps its previous value, 0 if none was parsed before.
					hNote = Integer.parseInt(s);
				} catch (NumberFormatException e) {
					logger.logp(Level.FINE, NotesEmailBrowserURL.class.getName(), "startElement", "Could not parse hNote int from String: {0}", new Object[] {s}); //$NON-NLS-1$ //$NON-NLS-2$ 
				}
			}
			
			String unidS = attributes.getValue(UNID);
			if (unidS != null) {
				unid = unidS;
			}
			
			// Embedded experience attributes, delayedimages included, are read only while the
			// feature is enabled.
			if (EEEnablement.isEEDisabled() == false ) {
				String embedValue = attributes.getValue(EMBED);
				if (embedValue != null) {
					// The embed attribute is a path to a temporary file holding the data model;
					// its extension decides how the model is parsed.
					String eeDataModel = readEEDataModelFromFile(embedValue);
					if (eeDataModel != null) {
						String mimeType = getMimeType(embedValue);
							
						if (logger.isLoggable(Level.FINEST)) {
							logger.log(Level.FINEST, "The temp file containing the embedded experiences data model: " + embedValue); //$NON-NLS-1$
							logger.log(Level.FINEST, "The embedded experiences data model\n" + eeDataModel); //$NON-NLS-1$
							logger.log(Level.FINEST, "The mime type for the data model: " + mimeType); //$NON-NLS-1$
						}
							
						// Model and path are set together and only when the experience can be
						// rendered; shouldRenderEE needs both.
						if (canRenderEmbeddedExperience(mimeType, eeDataModel)) {
							this.eeDataModel = eeDataModel;
							this.eeDataModelFilePath = embedValue;
						} else {
							if (logger.isLoggable(Level.FINEST)) {
								logger.log(Level.FINEST, "Did not set the data model and file path because we have determined we cannot render the embedded experience."); //$NON-NLS-1$
							}
						}
					}
				}
				String delayedImagesString = attributes.getValue(DELAYED_IMAGES);
				if (delayedImagesString != null) {
					try {
						delayedImages = Integer.parseInt(delayedImagesString);
					} catch (NumberFormatException e) {
						logger.logp(Level.FINE, NotesEmailBrowserURL.class.getName(), "startElement", "Could not parse delayed images int from String: {0}", new Object[] {delayedImagesString}); //$NON-NLS-1$ //$NON-NLS-2$
					}
					// Also logged after a failed parse, showing the previous value, -1 if none.
					logger.logp(Level.FINEST, NotesEmailBrowserURL.class.getName(), "startElement", "Notes core said there were {0} delayed images.", new Object[] {delayedImages}); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		
		if (elementName.compareToIgnoreCase("frame") == 0) { //$NON-NLS-1$
			// <frame border="1" height="0" visible="true"></frame>
			
			String b = attributes.getValue("border"); //$NON-NLS-1$
			try {
				border = Integer.parseInt(b);
			} catch (NumberFormatException e) {
				border = 0;
			} catch (NullPointerException e) {
				border = 0;
			}

			String h = attributes.getValue("height"); //$NON-NLS-1$
			try {
				height = Integer.parseInt(h);
			} catch (NumberFormatException e) {
				height = 0;
			} catch (NullPointerException e) {
				height = 0;
			}
		}
	}
	
	public String getEEMimeType() {
		return getMimeType(eeDataModelFilePath);
	}
		
	private String getMimeType(String temporaryFilePath) {
		String mimeType = null;
		if ( temporaryFilePath != null) {
			// Trimmed and lower-cased first, so " Model.JSON " maps to application/embed+json. Any
			// other extension, or a null path, gives null.
			temporaryFilePath = temporaryFilePath.trim().toLowerCase();
			if (temporaryFilePath.endsWith(XML_EXTENSION)) {
				mimeType = APPLICATION_EMBED_XML;
			} else if (temporaryFilePath.endsWith(JSON_EXTENSION)) {
				mimeType = APPLICATION_EMBED_JSON;
			} 
		}
			
		return mimeType;
	}
	
	/**
	 * Can Siramba render the embedded experience?
	 * @param mimeType
	 * @param eeDataModel
	 * @return <code>true</code> if the mime type and data model do not
	 * provide information about an experience that cannot be rendered
	 * by Siramba.
	 */
	private boolean canRenderEmbeddedExperience(String mimeType, String eeDataModel) {
		boolean canRenderEE = false;
			
		if (null != mimeType) {
			// A null or unknown mime type leaves the result false.
			if (mimeType.equalsIgnoreCase(APPLICATION_EMBED_JSON)) {
				canRenderEE = canAccessEEFromJson(eeDataModel);
			} else if (mimeType.equalsIgnoreCase(APPLICATION_EMBED_XML)) {
				canRenderEE = canAccessEEFromXML(eeDataModel);
			}
		}
			
		return canRenderEE;
	}
	
	/**
	 * Parse the embedded experiences data model and find some key snippets of information
	 * about the embedded experience.
	 * @param eeDataModel
	 */
	private boolean canAccessEEFromJson(String eeDataModel) {
		boolean canRenderEE = false;
		
		try {
			Object jsonObject = JsonParser.fromJson(JsonJavaFactory.instanceEx, eeDataModel);
			// Only a top-level JSON object is inspected; an array or a plain value yields false.
			if(jsonObject instanceof JsonJavaObject) {
				JsonJavaObject jsonMap = (JsonJavaObject)jsonObject;
				String gadgetUrl = jsonMap.getString(GADGET);
				String url = jsonMap.getString(URL);
				
				canRenderEE = checkEEEnablement(url, gadgetUrl);
			} 
		} catch (JsonException je) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING,NoteswcPlugin.getResourceString(STR_EMAILBROWSER_EE_JSON), je);
			}
		} catch(TokenMgrError t) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING,NoteswcPlugin.getResourceString(STR_EMAILBROWSER_EE_JSON), t);
			}
		}
		
		return canRenderEE;
	}
	
	/**
	 * @param url the "notesEmbeddedExperienceURL" 
	 * @param gadget 
	 * @return whether or not we can render this embedded experience.
	 */
	private boolean checkEEEnablement(String url, String gadget) {
		// Check to see if either the notesEmbeddedExperienceURL or gadget referenced are enabled.
		
		return (EEEnablement.isEnabled(url) || EEEnablement.isEnabled(gadget));
	}
	
	/**
	 * Parse the XML data model and find some key snippets of information
	 * about the embedded experience.
	 * @param eeDataModel
	 */
	private boolean canAccessEEFromXML(String eeDataModel) {
		boolean canRenderEE = false;
		
		try {
				// getBytes uses the platform default charset. Only IOException is caught here.
				ByteArrayInputStream dataModelInStream = new ByteArrayInputStream(eeDataModel.getBytes());
				EEDataModelParser parser = new EEDataModelParser(dataModelInStream);	
				parser.Parse();
					
				String gadgetUrl = parser.getGadgetUrl();
				String url = parser.getUrl();
				
				canRenderEE = checkEEEnablement(url, gadgetUrl);
				
		} catch (IOException e) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING, NoteswcPlugin.getResourceString(STR_EMAILBROWSER_EE_XML), e);
			}
		}
		
		return canRenderEE;
	}
	
	/**
	 * This method reads a temporary file into a String.
	 * @param temporaryFilePath
	 * @return file content String. <code>null</code> if failed to read.
	 */
	private String readEEDataModelFromFile(String temporaryFilePath) {
		// we will do our data model work here
		String eeDataModel = null;
		
		FileInputStream in = null;
		DataInputStream dis = null;
		BufferedReader br = null;
		
		try {
			in = new FileInputStream(temporaryFilePath);
			dis = new DataInputStream(in);
			br = new BufferedReader(new InputStreamReader(dis));

			String eeDataModelTmp;
			StringBuffer sb = new StringBuffer();
			
			// get the text from the temp file
			while ((eeDataModelTmp = br.readLine()) != null) {
				sb.append(eeDataModelTmp);
			}
			
			// At this point we should have a good data model...
			eeDataModel = sb.toString();
			
			// close our I/O streams.
			dis.close();
			in.close();
			br.close();
		} catch (IOException ioe) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING,NoteswcPlugin.getResourceString(STR_EMAILBROWSER_EE_READFROMFILE), ioe);
			}
		} finally {
			// Runs on every path, so streams left open by an exception are closed here too.
			try {
				if (in != null) {
					in.close();	
				}
				
				if (dis != null) {
					dis.close();
				}

				if (br != null) {
					br.close();
				}
			} catch (IOException ioe) {
				if (logger.isLoggable(Level.WARNING)) {
					logger.log(Level.WARNING,NoteswcPlugin.getResourceString(STR_EMAILBROWSER_EE_READFROMFILE), ioe);
				}
			}
		}
		
		return eeDataModel;
	}
	
	/**
	 * This method checks whether the embedded experience should be rendered.
	 * @return <code>true</code> if a data model is set and the client is online
	 */
	public boolean shouldRenderEE() {
		// Rendering needs both a data model and its file path, and the client must be online.
		boolean online = offlineManager.isOnline();
		
		if (logger.isLoggable(Level.INFO)) {
			logger.logp(Level.INFO, NotesEmailBrowserURL.class.getName(),
					"shouldRenderEE", "Is the client online: {0}", new Object[] {Boolean.valueOf(online)}); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// We only claim we can display the embedded experience as long as the Eclipse client
		// is also online.
		if( (eeDataModelFilePath != null) && (eeDataModel != null) &&
				online) {
			return true;
		} else {
			return false;
		}
	}
	
}
