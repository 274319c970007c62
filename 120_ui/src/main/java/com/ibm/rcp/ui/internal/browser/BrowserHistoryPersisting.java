/*
 * Keeps the browser's visited-URL history in memory and in an XML file under the data location,
 * and feeds it to each browser's address combo. All history state is static, so every instance
 * shares one DOM document, one list of day groups and one URL list, while each instance registers
 * its own listener that updates its own combo and configuration. Visits arrive through
 * fireHistoryChangedEvent and are queued in deltaHistory. initHistory loads or creates the file
 * and merges that queue, and saveHistoryDirectly, run by a repeating UI timer once history is
 * enabled, trims old days and writes the document. Listeners hear single adds and deletes,
 * full-list updates and enabled-status changes.
 */
package com.ibm.rcp.ui.internal.browser;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * INTERNAL
 * History Persisting
 *
 */
public class BrowserHistoryPersisting { 

	/**
	 * Read on each history event to see whether the address entry is shown and to record whether
	 * history is enabled.
	 */
	private BrowserConfig config;
	/**
	 * Combo this instance keeps in step with the shared URL list; its items are replaced, added to
	 * or removed as events arrive.
	 */
	private AddressCombo combo;

	/**
	 * Package and class names passed to Logging when loading the history file fails.
	 */
	private String _packageName = BrowserHistoryPersisting.class.getPackage().getName();
	private String _clazzName = BrowserHistoryPersisting.class.getName();

	/**
	 * Constructor of BrowserHistoryPersisting
	 * @param config browser configuration
	 * @param combo user input
	 */
	public BrowserHistoryPersisting(BrowserConfig config, AddressCombo combo){
		this.config = config;
		this.combo = combo;
	}

	/**
	 * History
	 *
	 */
	class History{
		/** date for a set of history */
		String date;
		/** a set of history */
		List histories; //a list of HistoryData
		/** node information of a set of history */
		Node dayHistoryNode;
		/** the number set for the history for a specific date */
		int count;
	}

	/**
	 * HistoryData
	 * history data
	 *
	 */
	class HistoryData {
		/** history url*/
		String historyUrl;
		/** node information of a history */
		Node historyNode;
	}

	/**
	 * Distinct URLs across all loaded days, with each new one inserted at index 0 so the newest
	 * comes first; it is the item list handed to every combo.
	 */
	private static ArrayList allHistories = new ArrayList();
	/**
	 * URLs visited since the last write, in visit order; it fills even before the file is loaded
	 * so initHistory can merge it, and a save with nothing here writes nothing.
	 */
	private static ArrayList deltaHistory = new ArrayList();

	/**
	 * One History per day in document order, which is also the order new days are appended, so
	 * index 0 is the oldest day; null until the file is loaded.
	 */
	private static List items = null;
	/**
	 * Running total of entries across all day groups, raised and lowered with each add and removal
	 * and reset to zero by ClearHistoryData.
	 */
	private static int historiesCount = 0;
	private static Document doc = null;
	/**
	 * Set only once the file has been read or created; methods that append to or remove from the
	 * document return early while it is false.
	 */
	private static boolean historyInitialized = false;
	/**
	 * Delay in milliseconds between timed saves; -1 means no timer runs, and setting it back to -1
	 * makes the next timed run stop without rescheduling.
	 */
	private static int timeDelayOfSaveHistoryData = -1;
	/**
	 * The single BrowserHistory element, set by initRootNode; new day elements are appended to it.
	 */
	private static Node historyRootNode = null;
	private static final String historyFileName = "history.xml";
	private static final String browserHistoryTag = "BrowserHistory";
	private static final String historyTag = "history";
	private static final String historyItemTag = "url";
	private static final String dateTag = "date";
	/**
	 * Event types for one URL added, one URL removed, and a whole-list replacement.
	 */
	private static final int EVENT_TYPE_HISTORY_ADD = 1 ;
	private static final int EVENT_TYPE_HISTORY_DELETE = 2 ;
	private static final int EVENT_TYPE_HISTORY_UPDATE = 3 ;
	/**
	 * Values of historyEnabledStatus; the default 0 marks an event that carries a type instead of
	 * a status.
	 */
	private static final int EVENT_HISTORYSTATUS_ENABLED = 1 ;
	private static final int EVENT_HISTORYSTATUS_DISABLED = 2 ;
	private HistoryChangedListener historyListener = new HistoryChangedListenerImpl();
	/**
	 * Number of day groups to keep; it stays 0 until set, and while 0 saveHistoryDirectly writes
	 * nothing.
	 */
	private int persistingHistoryDays;

	/**
	 * Listeners sit in the static historyListeners list, so every event reaches the listeners of
	 * every instance.
	 */
	interface HistoryChangedListener {
		public void changed(HistoryChangedEvent event);
	}

	/**
	 * class HistoryChangedEvent 
	 * Events
	 *
	 */
	class HistoryChangedEvent {
		/** history url */
		public String historyData;
		/** data */
		public Object data;
		
		public int type;
		
		/**
		 * A non-zero value takes precedence over type in HistoryChangedListenerImpl.
		 */
		public int historyEnabledStatus;
		
		public boolean doIt = true;
	}

	/**
	 * @fn deleteHistory()
	 * removes all History, dispatches History Changed Event
	 */
	public void deleteHistory(){
		// Clearing first means each listener then gets an update with null data, which its combo
		// turns into an empty item list.
		ClearHistoryData();
		
		for(int i = 0; i < historyListeners.size(); i++) {
			HistoryChangedEvent evt = new HistoryChangedEvent();
			evt.type = EVENT_TYPE_HISTORY_UPDATE;
			evt.data = null;
			((HistoryChangedListener)(historyListeners.get(i))).changed(evt);
		}
	}
	
	/**
	 * @fn ClearHistoryData()
	 * static
	 * clears the data from all the history
	 */
	public static void ClearHistoryData(){
		// Deleting the file and resetting historyInitialized makes the next initHistory create a
		// new empty document; the state is static, so every instance's history is cleared.
		File fHistoryFile = new File(BrowserUtil.getDataLocationPath() + historyFileName);
		if(fHistoryFile.exists())
		{
			fHistoryFile.delete();
		}
		
		if (allHistories!=null && allHistories.size()!=0){
			allHistories.clear();
		}
		if (items!=null){
			items.clear();
		}	
		historiesCount = 0;
		doc = null;
		historyInitialized = false;
		if (deltaHistory!=null && deltaHistory.size()!=0){
			deltaHistory.clear();
		}
	}
	
	/**
	 * @fn enableHistory()
	 * enables the history, dispatches History Changed Event
	 */
	public void enableHistory(){
		// The text already typed is put back after the items are replaced.
		String[] strUrls = (String[])allHistories.toArray(new String[allHistories.size()]);
		boolean showURLEntry = config.showURLEntry();
		if (showURLEntry){
			String strOldText = combo.getText();
			combo.setItems(strUrls);
			if (strOldText!=null && strOldText.length()>0){
				combo.setText(strOldText);		
			}			
		}
		addHistoryChangedListener(historyListener);
		
		// -1 means no timer runs yet; with a 300000 ms (five minute) delay, saveHistoryWithTimer
		// saves at once and then every five minutes.
		if(-1 == timeDelayOfSaveHistoryData)
		{
			timeDelayOfSaveHistoryData = 300000;
			saveHistoryWithTimer();
		}
		// Each listener receives an enabled status, which sets the enable-history flag in its own
		// configuration.
		for(int i = 0; i < historyListeners.size(); i++) {
			HistoryChangedEvent evt = new HistoryChangedEvent();
			evt.historyEnabledStatus = EVENT_HISTORYSTATUS_ENABLED;
			((HistoryChangedListener)(historyListeners.get(i))).changed(evt);
		}
	}

	/**
	 * @fn disableHistory()
	 * disables the history, dispatches History Changed Event
	 */
	public void disableHistory(){
		//clear history page
		for(int i = 0; i < historyListeners.size(); i++) {
			// A null-data update empties every combo before the disabled status goes out.
			HistoryChangedEvent evt = new HistoryChangedEvent();
			evt.type = EVENT_TYPE_HISTORY_UPDATE;
			evt.data = null;
			((HistoryChangedListener)(historyListeners.get(i))).changed(evt);
		}	
		
		//clear history data
		for(int i = 0; i < historyListeners.size(); i++) {
			HistoryChangedEvent evt = new HistoryChangedEvent();
			evt.historyEnabledStatus = EVENT_HISTORYSTATUS_DISABLED;
			((HistoryChangedListener)(historyListeners.get(i))).changed(evt);
		}
		// All listeners are dropped, not only this instance's, so later visits are ignored by
		// fireHistoryChangedEvent until a listener is added again.
		if(historyListeners != null && historyListeners.size() > 0){
			historyListeners.clear();
		}
		// -1 stops the repeating save: this call returns at once, and an already scheduled run
		// returns without saving or rescheduling.
		timeDelayOfSaveHistoryData = -1;
		saveHistoryWithTimer();
	}
	/**
	 * Shared by all instances; an empty list makes fireHistoryChangedEvent and removeUnusedHistory
	 * do nothing.
	 */
	private static ArrayList historyListeners = new ArrayList();

	/**
	 * @fn addHistoryChangedListener(HistoryChangedListener listener)
	 * set history changed listeners
	 * @param listener listeners during history
	 */
	private void addHistoryChangedListener(HistoryChangedListener listener) {
		historyListeners.add(listener);
	}

	/**
	 * @fn removeHistoryChangedListener(HistoryChangedListener listener)
	 * remove history changed listeners
	 * @param listener listeners during history
	 */
	private void removeHistoryChangedListener(HistoryChangedListener listener) {
		historyListeners.remove(listener);
	}
	
	/**
	 * @fn removeHistoryChangedListener()
	 * remove this instance's history changed listener
	 */
	void removeHistoryChangedListener() {
		historyListeners.remove(historyListener);
	}
	
	/**
	 * A status event only sets the enable flag; any other event is dropped while the address entry
	 * is hidden.
	 */
	class HistoryChangedListenerImpl implements HistoryChangedListener{
		public void changed(HistoryChangedEvent event){
			if (event.historyEnabledStatus==EVENT_HISTORYSTATUS_ENABLED){
				config.setEnableHistory(true);
			}else if (event.historyEnabledStatus==EVENT_HISTORYSTATUS_DISABLED){
				config.setEnableHistory(false);
			}else{
				boolean showURLEntry = config.showURLEntry(); 
				if (!showURLEntry){
					return;			
				}
				if (event.type == EVENT_TYPE_HISTORY_UPDATE) {
					String strOldText = combo.getText();
					Object objData = event.data;
					String strUrls[];
					// A null payload, as sent by deleteHistory and disableHistory, empties the
					// list.
					if(null == objData)
					{
						strUrls = new String[0];
					}else{
						strUrls = (String[])objData;
					}
					combo.setItems(strUrls);
					combo.setText(strOldText);
				} else {
					String item = event.historyData;
					if (item != null && item.trim().length() > 0) {
						if (event.type == EVENT_TYPE_HISTORY_ADD) {
							// New URLs go to index 0, matching their place at the front of
							// allHistories.
							combo.add(item, 0);
						} else if (event.type == EVENT_TYPE_HISTORY_DELETE) {
							combo.remove(item);
						}
					}
				}				
			}
		}		
	}
	
	/**
	 * Ignores the call with no listener registered, for about:blank or blank text, or when today's
	 * group already holds the URL ignoring case. Otherwise it queues the URL and, once the file is
	 * loaded, appends a url element under today's date element, creating that element on the first
	 * visit of the day. Listeners hear an add only when the URL is new to allHistories.
	 */
	void fireHistoryChangedEvent(String url){
		if(null == historyListeners || historyListeners.size() == 0){
			return;
		}
		if (url.equalsIgnoreCase("about:blank") || url.trim().length()==0){
			return;
		}
		String currentDate = getCurrentDate();
		History exactParentHistory = findExactParentHistory(currentDate);
		HistoryData history = findExactHistoryData(url, exactParentHistory);
		if (history!=null){
			return;
		}
		// Queued before the initialized check so a visit made before loading is merged by
		// initHistory and written by a later save.
		deltaHistory.add(url);		
		if (!historyInitialized){
			return;
		}
		history = new HistoryData();
		history.historyUrl = url;
		
		Node nodeData = doc.createElement(historyItemTag);
		// saveConvert is applied when writing and loadConvert when reading, so the two must stay
		// paired.
		Node nodeText = doc.createTextNode(BrowserUtil.saveConvert(url,false));
		nodeData.appendChild(nodeText);
		history.historyNode = nodeData;
		
		Node dayNode = null;
		if (exactParentHistory!=null){
			dayNode = exactParentHistory.dayHistoryNode;
			dayNode.appendChild(nodeData);
			exactParentHistory.histories.add(history);
			exactParentHistory.count ++;
			historiesCount ++;
		}else{
			// First visit of today: a new element with today's date becomes the last entry in
			// items and under the root, keeping items ordered oldest day first.
			dayNode = doc.createElement(historyTag);
			((Element)dayNode).setAttribute(dateTag, currentDate);
			dayNode.appendChild(nodeData);
			History his = new History();
			his.date = currentDate;
			his.dayHistoryNode = dayNode;
			his.histories = new LinkedList();
			his.histories.add(history);			
			his.count ++;
			historiesCount ++;
			items.add(his);
			historyRootNode.appendChild(dayNode);
		}
		boolean contains = allHistories.contains(url);
		if(!contains) {
			allHistories.add(0, url);
			for(int i = 0; i < historyListeners.size(); i++) {
				HistoryChangedEvent evt = new HistoryChangedEvent();
				evt.type = EVENT_TYPE_HISTORY_ADD;
				evt.historyData = url;
				((HistoryChangedListener)(historyListeners.get(i))).changed(evt);
			}
		}
	}

	/**
	 * If loading fails, historyInitialized stays false and nothing else happens, so a later call
	 * tries again.
	 */
	void initHistory(){
		if (!historyInitialized){
			initializeHistoryFromDoc();
			if (!historyInitialized){
				return;
			}
			initRootNode();
			// Must follow initRootNode, because a new day element is appended to historyRootNode.
			mergeHistory(deltaHistory);
			String[] data = contributeComboList();
			for(int i = 0; i < historyListeners.size(); i++) {
				HistoryChangedEvent evt = new HistoryChangedEvent();
				evt.type = EVENT_TYPE_HISTORY_UPDATE;
				evt.data = data;
				((HistoryChangedListener)(historyListeners.get(i))).changed(evt);
			}
		}
	}
	
	/**
	 * @fn mergeHistory(List newHistory)
	 * Merge of the new history
	 * @param newHistory new history from history list
	 */
	private void mergeHistory(List newHistory){
		
		// Same steps as fireHistoryChangedEvent for each queued URL but without per-URL events;
		// initHistory sends one update afterwards. A URL queued twice is added once, since the
		// second lookup finds it in today's group.
		String currentDate = getCurrentDate();
		History exactParentHistory = findExactParentHistory(currentDate);
		for (int i=0; i<newHistory.size(); i++){
			String url = (String)newHistory.get(i);
			HistoryData history = findExactHistoryData(url, exactParentHistory);
			if (history==null){
				history = new HistoryData();
				history.historyUrl = url;
				Node nodeData = doc.createElement(historyItemTag);
				Node nodeText = doc.createTextNode(BrowserUtil.saveConvert(url,false));
				nodeData.appendChild(nodeText);
				history.historyNode = nodeData;
				Node dayNode = null;
				if (exactParentHistory!=null){
					dayNode = exactParentHistory.dayHistoryNode;
					dayNode.appendChild(nodeData);
					exactParentHistory.histories.add(history);
					exactParentHistory.count ++;
					historiesCount ++;
				}else{
					dayNode = doc.createElement(historyTag);
					((Element)dayNode).setAttribute(dateTag, currentDate);
					dayNode.appendChild(nodeData);
					History his = new History();
					his.date = currentDate;
					his.dayHistoryNode = dayNode;
					his.histories = new LinkedList();
					his.histories.add(history);			
					his.count ++;
					historiesCount ++;
					items.add(his);
					historyRootNode.appendChild(dayNode);
					// Later URLs in the queue join the day group just created instead of making
					// another.
					exactParentHistory = his;
				}
				boolean contains = allHistories.contains(url);
				if(!contains) {
					allHistories.add(0, url);
				}				
			}		
		}
		

	}
	
	private String[] contributeComboList(){
		return (String[])allHistories.toArray(new String[allHistories.size()]);
	}
	
	/**
	 * @fn saveHistoryWithTimer()
	 * saves the history with the timer
	 */
	private void saveHistoryWithTimer(){
		// Runs once at once, then reschedules itself on the current display; Display.getCurrent
		// returns the calling thread's display, so this is called from the SWT user-interface
		// thread.
		Runnable runnable = new Runnable(){
			public void run(){
				if (timeDelayOfSaveHistoryData==-1){
					//unschedule the runnable
					return;
				}
				saveHistoryDirectly();
				Display.getCurrent().timerExec(timeDelayOfSaveHistoryData, this);
			}			
		};	
		
		runnable.run();
	}
	
	/**
	 * @fn saveHistoryDirectly()
	 * save history directly
	 */
	void saveHistoryDirectly(){
		// Returns without writing when no days are kept or nothing is queued; the queue then stays
		// as it is.
		if (persistingHistoryDays==0){ 
			return;
		}
		if (deltaHistory.isEmpty()){			
			return;
		}
		if (!historyInitialized){
			initHistory();
			if (!historyInitialized){
				return;
			}
		}		
		// Trims the oldest days first, so the written file holds at most persistingHistoryDays day
		// groups.
		if (items.size()>persistingHistoryDays){
			removeOldDataHistories();
		}
		// deltaHistory is cleared after this write; its URLs already sit in doc, added by
		// fireHistoryChangedEvent or mergeHistory.
		BrowserUtil.writeDocument(doc, historyFileName);

		//clean up delta history
		deltaHistory.clear();
	}
	
	/**
	 * @fn initializeHistoryFromDoc()
	 * Initialize history from Doc
	 */
	private void initializeHistoryFromDoc() {
		// Any exception from parsing, file creation or writing is logged at SEVERE and leaves
		// historyInitialized false, which callers check.
		String methodName = "initializeHistoryFromDoc";
		try{
			String locationPath = BrowserUtil.getDataLocationPath();
			File fHistoryFile = new File(locationPath+historyFileName);
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			// the history file never carries a DOCTYPE; refuse one so no external entities are resolved
			documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			documentBuilderFactory.setExpandEntityReferences(false);
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			// A missing file is created with an empty BrowserHistory root and written at once, so
			// later starts take the parse branch.
			if (!fHistoryFile.exists()){
				fHistoryFile.createNewFile();
				doc = documentBuilder.newDocument();
				Node rootNode = doc.createElement(browserHistoryTag);
				doc.appendChild(rootNode);
				items = new LinkedList();
				//first time write objects
				BrowserUtil.writeDocument(doc, historyFileName);
				historyInitialized = true;
			}else{
				doc = documentBuilder.parse(fHistoryFile);
				items = getDataFromDocument(doc);
				historyInitialized = true;
			}
		}catch(Exception exception){
			Logging.logp(Level.SEVERE, _packageName, _clazzName, methodName,
					BrowserNLS.browserControl_ErrorInitialHistoryData, exception);
		}
	}
	/**
	 * @fn initRootNode()
	 * Initialize rootnode
	 */
	private void initRootNode(){
		// historyRootNode keeps its old value when the document holds zero or several
		// BrowserHistory elements.
		NodeList listrootNode = doc.getElementsByTagName(browserHistoryTag);
		if (listrootNode!=null && listrootNode.getLength()==1){
			Node node = listrootNode.item(0);
			historyRootNode = node;			
		}
	}
	
	/**
	 * @fn getDataFromDocument(Document doc)
	 * returns history nodes
	 * @param doc Document
	 * @return History list
	 */
	private List getDataFromDocument(Document doc){
		// Every child node counts as an entry, including non-url nodes such as whitespace text,
		// which get a null URL that findExactHistoryData skips; historiesCount is added to, not
		// reset.
		List ret = new LinkedList();
		
		NodeList list = doc.getElementsByTagName(historyTag);
		for (int i = 0; i < list.getLength(); i++){
			Node node = list.item(i);
			String date = getAttributeValue(node, dateTag);
			History historyData = new History();
			historyData.dayHistoryNode = node;
			historyData.date = date;
			historyData.histories = new LinkedList();
			NodeList listChildren = node.getChildNodes();
			for(int j = 0; j<listChildren.getLength(); j++){
				Node nodeChild = listChildren.item(j);
				historyData.histories.add(getHistoryItem(nodeChild));
				historyData.count ++;
			}			
			ret.add(historyData);
			historiesCount = historiesCount+historyData.count;			
		}
		return ret;
	}	
	/**
	 * @fn getAttributeValue(Node node, String attrName)
	 * returns the attribute value
	 * @param node node from History
	 * @param attrName of name
	 * @return value of attribute
	 */
	private String getAttributeValue(Node node, String attrName){
		NamedNodeMap attrs = node.getAttributes();
		for(int i = 0; i<attrs.getLength(); i++){
			Node attr = attrs.item(i);
			if (attr.getNodeName().trim().equalsIgnoreCase(attrName)){
				return BrowserUtil.loadConvert(attr.getNodeValue().trim());
			} 
		}
		
		return null;
	}
	/**
	 * @fn getCurrentDate()
	 * returns the current date
	 * @return date header
	 */
	private String getCurrentDate(){
		// Month is Calendar's zero-based MONTH plus one, and neither month nor day is zero-padded;
		// day groups are matched by this exact text, so stored dates must use the same form.
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_MONTH);
		int month = c.get(Calendar.MONTH)+1;
		int year = c.get(Calendar.YEAR);
		StringBuffer dataBuf = new StringBuffer();
		dataBuf.append(year).append("-").append(month).append("-").append(day);
		
		return dataBuf.toString();
		
	}
	
	/**
	 * @fn getHistoryItem(Node subNode)
	 * returns the History node
	 * @param subNode contains sub nodes of History
	 * @return HistoryData 
	 */
	private HistoryData getHistoryItem(Node subNode){
		// URLs go to the front of allHistories as read, so the last one in the file ends up first.
		HistoryData item = new HistoryData();
		if (subNode.getNodeName().equalsIgnoreCase(historyItemTag)){
			if (subNode.getFirstChild()!=null){
				String sValue = subNode.getFirstChild().getNodeValue().trim();
				if (sValue!=null){
					item.historyUrl = BrowserUtil.loadConvert(sValue);
					boolean contains = allHistories.contains(item.historyUrl);
					if(!contains) {
						allHistories.add(0, item.historyUrl);
					}					
				}else{
					item.historyUrl = null;				
				}				
			}else{
				item.historyUrl = null;
			}
		}
		
		item.historyNode = subNode;
		
		return item;
	}
	
	/**
	 * @fn findExactParentHistory(String date)
	 * returns the History node, find from date
	 * @param date date as String 
	 * @return History
	 */
	private History findExactParentHistory(String date){
		if (items==null || date ==null || date.length() <=0){
			return null;
		}
		// Searches from the newest day, since days are appended in order.
		for(int i = items.size()-1; i >= 0; i--) {
			History history = (History)items.get(i);
			if (history.date.equalsIgnoreCase(date)){
				return history;
			}
		}
		return null;
	}
	
	/**
	 * @fn findExactHistoryData(String url, History exactParentHistory)
	 * returns the History, find from url and parent History
	 * @param url url of History
	 * @param exactParentHistory Parent History
	 * @return HistoryData
	 */
	private HistoryData findExactHistoryData(String url, History exactParentHistory){
		if (exactParentHistory==null|| url==null || url.length()<=0){
			return null;
		}
		List histories = exactParentHistory.histories;
		for(int i = histories.size()-1; i >= 0; i--) {
			HistoryData historyData = (HistoryData)histories.get(i);
			if (historyData.historyUrl!=null && historyData.historyUrl.equalsIgnoreCase(url)){
				return historyData;
			}
		}
		return null;
	}
	
	/**
	 * @fn removeOldDataHistories()
	 * removes the old data set for History
	 */
	private void removeOldDataHistories(){
		boolean bRemoved = false;
		// Drops groups from index 0, the oldest, until at most persistingHistoryDays remain; with
		// 9 groups and a limit of 7, the first two leave items and the document.
		while (items.size()>persistingHistoryDays){
			History old = (History)items.get(0);
			int count = old.count;
			items.remove(old);
			historyRootNode.removeChild(old.dayHistoryNode);
			historiesCount = historiesCount - count;
			bRemoved = true;
		}	
		if (!bRemoved){
			return;
		}

		//update combo list
		allHistories.clear();
		for(int i = 0; i < items.size(); i++) {
			History history = (History)items.get(i);
			if (history!= null && history.histories!= null && history.histories.size()>0) {
				for(int j = 0; j < history.histories.size(); j++) {
					HistoryData data = (HistoryData)history.histories.get(j);
					boolean contains = allHistories.contains(data.historyUrl);
					if(!contains) {
						allHistories.add(0, data.historyUrl);
					}
				}				
			}
		}	
		for(int i = 0; i < historyListeners.size(); i++) {
			HistoryChangedEvent evt = new HistoryChangedEvent();
			evt.type = EVENT_TYPE_HISTORY_UPDATE;
			evt.data = (String[])allHistories.toArray(new String[allHistories.size()]);
			((HistoryChangedListener)(historyListeners.get(i))).changed(evt);
		}			
	}
	
	/**
	 * @fn removeUnusedHistory(String url)
	 * removes the unused history
	 * @param url url for History
	 */
	void removeUnusedHistory(String url){
		// Works only on today's group: the URL leaves the queue, and once the file is loaded also
		// the document and counts, then allHistories with a delete event to every listener.
		// Nothing happens with no listener registered or when today's group lacks the URL.
		if(null == historyListeners || historyListeners.size() == 0){
			return;
		}
		String currentDate = getCurrentDate();
		History exactParentHistory = findExactParentHistory(currentDate);
		HistoryData history = findExactHistoryData(url, exactParentHistory);
		if (history == null){
			return;
		}
		deltaHistory.remove(url);
		if (!historyInitialized){
			return;
		}		
		Node dayNode = null;
		if (exactParentHistory!=null){
			dayNode = exactParentHistory.dayHistoryNode;
			
			dayNode.removeChild(history.historyNode);
			exactParentHistory.histories.remove(history);
			exactParentHistory.count --;
			historiesCount --;
		}
		boolean contains = allHistories.contains(url);
		if(contains) {
			allHistories.remove(url);
			for(int i = 0; i < historyListeners.size(); i++) {
				HistoryChangedEvent evt = new HistoryChangedEvent();
				evt.type = EVENT_TYPE_HISTORY_DELETE;
				evt.historyData = url;
				((HistoryChangedListener)(historyListeners.get(i))).changed(evt);
			}
		}
	}
	
	/**
	 * @fn setPersistingHistoryDays(int persistingHistoryDays)
	 * set persisting history days 
	 * @param persistingHistoryDays
	 */
	void setPersistingHistoryDays(int persistingHistoryDays){
		this.persistingHistoryDays = persistingHistoryDays;
	}
	
	//not synchronized
	static boolean isHistoryInitialized(){
		return historyInitialized;
	}
}
