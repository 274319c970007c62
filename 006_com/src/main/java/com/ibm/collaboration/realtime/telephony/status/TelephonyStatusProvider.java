/*
 * Keeps a telephony status string for each person in that person's data under STATUS_DATA_KEY,
 * driven by message events, and turns it into a status icon. handleMessageEvent writes the value:
 * connection events hide or unhide it for a whole community, partner status updates clear it when
 * a person goes offline, and attribute events with key 400 set or remove it. getStatusImage reads
 * the stored string and maps it to an image key. personIdToAVAttrMap holds the last attribute
 * value per person so that refreshStatus runs only when that value changes or is removed.
 */
package com.ibm.collaboration.realtime.telephony.status;

import com.ibm.collaboration.realtime.imhub.ImHub;
import com.ibm.collaboration.realtime.imhub.ImHubTreeMgr;
import com.ibm.collaboration.realtime.imhub.TreeViewerManager;
import com.ibm.collaboration.realtime.imhub.model.PartnerNode;
import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventAdapter;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventConstants;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.status.ext.StatusProvider;
import com.ibm.rcp.realtime.livenames.LiveName;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Telephony status provider for people. 
 * 
 */
public class TelephonyStatusProvider extends MessageEventAdapter implements StatusProvider {
	
	/**
	 * Codes are kept as strings because they are compared with equals against the object stored in
	 * person data, so busy is the string "2", not the int.
	 */
	private static final String TELEPHONE_AVAILABLE = Integer.toString(1);
	public static final String TELEPHONE_BUSY = Integer.toString(2);
	private static final String TELEPHONE_UNKNOWN = Integer.toString(0);
	private static final String TELEPHONE_DND = Integer.toString(3);
	private static final String TELEPHONE_NOT_SUT_USER = Integer.toString(4);
	
	/**
	 * Marker written to every person of a community on disconnect; getStatusImage shows it as the
	 * blank image.
	 */
	private static final String TELEPHONE_HIDDEN = "99";
	
	public static final String SUTELEPHONE_BUSY = Integer.toString(5);
	
	/**
	 * Also read by the accessibility listener, so both sides must use this same key.
	 */
	public static final String STATUS_DATA_KEY = "com.ibm.collaboration.realtime.telephony.status/status";
	
	private static final Logger _logger = Logger.getLogger(TelephonyStatusProvider.class.getPackage().getName());
	
	/* map person id to attribute value, used to determine whether a person
	 * status refresh operation needs to be called on the contact.
	 */
	private Map<String, String> personIdToAVAttrMap = new HashMap<String, String>();
	
	/**
	 * Does nothing.
	 */
	public void registerEvents() {
		// NOP
	}
	
	/**
	 * Returns false on every path, including the early returns.
	 */
	public boolean handleMessageEvent(MessageEvent event) {
		
		if (MessageEventConstants.ImDisconnected.equals(event.getMessageEventCode())
				  || MessageEventConstants.ImConnected.equals(event.getMessageEventCode())) {
			// Runs on both connect and disconnect, but the static accessibleInit flag makes the
			// registration happen only once.
			addAccessibleListener();
			String connectionId = (String) event.getProperty("connectionUID");
			if (connectionId != null) {
				Person[] persons = PeopleUtil.getPersonsInCommunity(connectionId);
				if (persons != null) {
					if (MessageEventConstants.ImConnected.equals(event.getMessageEventCode())) {
						for (int i=0; i<persons.length; i++) {
							// Only persons still holding the hidden marker are changed; their data
							// is removed rather than restored, so the icon stays at the default
							// until a new attribute event arrives.
							if (TELEPHONE_HIDDEN.equals(((PersonInternal)persons[i]).getData(STATUS_DATA_KEY))) {
								((PersonInternal)persons[i]).removeData(STATUS_DATA_KEY);
								persons[i].refreshStatus();
							}
						}
					} else {
						// Disconnect overwrites whatever value each person had, so the earlier
						// telephony status is not kept across the disconnect.
						for (int i=0; i<persons.length; i++) {
							((PersonInternal)persons[i]).setData(STATUS_DATA_KEY, TELEPHONE_HIDDEN);
							persons[i].refreshStatus();
						}
					}
				}
			}
			return false;
		}
		String personId;
		
		// Only the offline status is acted on here; any other status update leaves the telephony
		// data untouched.
		if (MessageEventConstants.PartnerStatusUpdate.equals(event.getMessageEventCode())) {
			personId = (String)event.getProperty("partnerUID");
			PersonInternal userWithStatus = PeopleUtil.getPersonById(personId);
			if (userWithStatus == null) {
				return false;
			}
			int status = userWithStatus.getStatus();
			// 0 is the offline status
			if(status == 0){
				if (_logger.isLoggable(Level.FINE)) {
					_logger.fine(new StringBuilder()
					.append("Received offline status for the user ")
					.append(userWithStatus.getDisplayName())
					.append(" , removing the av status data")
					.toString());
				}
				if(personIdToAVAttrMap.containsKey(personId)){
					_logger.fine(new StringBuilder()
					.append("Received offline status for the user having active av call")	
					.append(userWithStatus.getDisplayName())
					.append(" , removing the av status data")
					.toString());
					personIdToAVAttrMap.remove(personId);
				}
				// Removing the data and refreshing makes getStatusImage fall back to the default
				// image for this person.
				userWithStatus.removeData(STATUS_DATA_KEY);
				userWithStatus.refreshStatus();
			}
        } else {
        	// Every other event code reaches this branch; it is handled only for a known person
        	// whose attributeKey is exactly 400.
        	personId = (String)event.getProperty("partnerUID");
			PersonInternal user = PeopleUtil.getPersonById(personId);
			Integer attributeKey = (Integer)event.getProperty("attributeKey");
			if(user != null && attributeKey != null && attributeKey == 400){
				boolean refreshStatus = false;
				// Example: the first value "2" for a person not yet in the map is stored and
				// refreshes; a second "2" is treated as a duplicate and does not refresh; a later
				// "1" replaces the entry and refreshes.
				if(MessageEventConstants.PersonAttributeChanged.equals(event.getMessageEventCode())){
					if(personIdToAVAttrMap.containsKey(personId)){
						if(event.getProperty("attributeValue") != null && 
								!event.getProperty("attributeValue").equals(personIdToAVAttrMap.get(personId))){
							personIdToAVAttrMap.put(personId, (String)event.getProperty("attributeValue"));
							refreshStatus = true;
						}
					}else{
						personIdToAVAttrMap.put(personId, (String)event.getProperty("attributeValue"));
						refreshStatus = true;
					}
					// The data is written on every change event, even when the refresh is skipped
					// as a duplicate.
					user.setData(STATUS_DATA_KEY, event.getProperty("attributeValue"));
					if (_logger.isLoggable(Level.FINE)) {
						_logger.fine(new StringBuilder()
							.append("Received telephony attribute ")
							.append(event.getProperty("attributeValue"))
							.append(" for user ")
							.append(user.getDisplayName())
							.toString());
					}
					
				}else if(MessageEventConstants.PersonAttributeRemoved.equals(event.getMessageEventCode())){
					// A refresh is requested only if a value had been recorded for this person;
					// the data is removed either way.
					if(personIdToAVAttrMap.containsKey(personId)){
						refreshStatus = true;
						personIdToAVAttrMap.remove(personId);
					}
					user.removeData(STATUS_DATA_KEY);
					if(_logger.isLoggable(Level.FINE)){
						_logger.fine(new StringBuilder()
							.append("Removed telephony attribute for user ")
							.append(user.getDisplayName())
							.toString());
					}
				}
				// Event codes other than changed or removed with key 400 leave refreshStatus false
				// and end up in the duplicate log message.
				if(refreshStatus){
					_logger.fine(new StringBuilder().append("refereshing status for:").append(user.getDisplayName()).toString());
					user.refreshStatus();
				}else{
					_logger.fine(new StringBuilder().append("ignoring duplicate referesh status request for:").append(user.getDisplayName()).toString());
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns the telephony status icon for the given livename.
	 * @param name may be a Person or a Group.
	 */
	public Image getStatusImage(LiveName name) {
		
		// The default image covers names that are not PersonInternal and persons with no stored
		// value.
		Image theImage = getImage("telephony.status.image.default");
		
		_logger.finer(new StringBuilder().append("refereshing image for:").append(name.getDisplayName()).toString());
		
		if (name instanceof PersonInternal) {
			PersonInternal person = (PersonInternal)name;
			String status = (String)person.getData(STATUS_DATA_KEY);
			// Any stored string not matched by the checks below falls through to the unknown
			// image.
			if (status != null) {
				if(status.equals(TELEPHONE_BUSY)){
					theImage = getImage("telephony.status.image.busy");
				}else if(status.equals(TELEPHONE_AVAILABLE)){
					theImage = getImage("telephony.status.image.available");
				}else if(status.equals(TELEPHONE_DND)){
					theImage = getImage("telephony.status.image.dnd");
				}else if(status.equals(TELEPHONE_UNKNOWN)){
					theImage = getImage("telephony.status.image.unknown");
				}else if(status.equals(TELEPHONE_HIDDEN)){
					theImage = getImage("telephony.status.image.blank");
				}else if(status.equals(TELEPHONE_NOT_SUT_USER)){
					theImage = getImage("telephony.status.image.not-sut-user");
				}else if(status.equals(SUTELEPHONE_BUSY)){
					theImage = getImage("sutelephony.status.image.busy");
				}else{
					theImage = getImage("telephony.status.image.unknown");
				}
			}
			// offline persons always get the default image
			if (person.getStatus() == 0) {
				theImage = getImage("telephony.status.image.default");
			}
			
		}
		
		return theImage;
		
	}
	
	/**
	 * Return one of the images from telephony provider.
	 * @param imageKey the image key
	 * @return the image for the key
	 */
	private Image getImage(String imageKey)	{
		// All image lookups go through TelephonyStatusImages by key.
		return TelephonyStatusImages.getImage(imageKey);
	}
	
	/**
	 * indicates if accessible listener has been added.
	 */
	private static boolean accessibleInit = false; 
	/**
	 * adds accessibility listener to the ImHubTreeViewer, this accessible listener is
	 * used to append the telephone busy status of the selected contact in the contact list
	 * to the accessible name which is used by screen readers. 
	 */
	private void addAccessibleListener(){
		
		if(accessibleInit){
			return;
		}
	
		final TreeViewer imhubTreeViewer = getImHubTreeViewer();
		if(imhubTreeViewer != null){
			Display display = imhubTreeViewer.getTree().getDisplay();
			// The listener is added inside asyncExec so the tree widget's accessible object is
			// used on the display thread, since handleMessageEvent may be called from another
			// thread.
			display.asyncExec(new Runnable(){
				public void run(){
					imhubTreeViewer.getTree().getAccessible().addAccessibleListener(new AccessibleAdapter() {
						public void getName(AccessibleEvent e){
							// Only a single selected contact is described; with none or several
							// selected, the accessible name is left unchanged.
							if(imhubTreeViewer.getTree().getSelectionCount() == 1){
								TreeItem treeItem = imhubTreeViewer.getTree().getSelection()[0];
								if(treeItem != null){
									if(treeItem.getData() instanceof PartnerNode){
										final PartnerNode node = (PartnerNode)treeItem.getData();
										if(e.result != null && node != null){
											String extLabel = null;
											if(node.getPerson() instanceof com.ibm.collaboration.realtime.people.PersonInternal){
												PersonInternal sutPerson = (PersonInternal) node.getPerson();
												// Only the plain busy code "2" adds the label;
												// SUTELEPHONE_BUSY does not.
												if(sutPerson.getData(STATUS_DATA_KEY) != null && 
														TELEPHONE_BUSY.equals((String)sutPerson.getData(STATUS_DATA_KEY))){
													extLabel =  ", telephone is busy";
												}
											}
											// The contains check stops the label from being
											// appended again when the result already holds it.
											if(extLabel != null && !e.result.contains(extLabel)){
												e.result = new StringBuilder(e.result)
															.append(extLabel)
															.toString();
											}
										}
									}
								}
							}
						}
					});
				}
			});
		}
		accessibleInit = true;
	}
	
	/**
	 * Returns null when the hub's tree manager is not a TreeViewerManager, in which case
	 * addAccessibleListener adds nothing.
	 */
	private TreeViewer getImHubTreeViewer(){
		
		TreeViewer imhubTreeViewer = null; 
		ImHubTreeMgr imhubTreeMgr = ImHub.getDefault().getTreeMgr();
		if(imhubTreeMgr instanceof TreeViewerManager){
			imhubTreeViewer = ((TreeViewerManager)imhubTreeMgr).getTreeViewer();
		}
		return imhubTreeViewer;
	}
	
}
