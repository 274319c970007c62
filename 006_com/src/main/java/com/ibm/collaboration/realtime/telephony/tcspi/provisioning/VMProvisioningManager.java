/*
 * Caches, per community, the video meeting rooms returned by a provisioning exchange, plus a
 * preferred room ID per community host and a flag per community. startVMRoomProvisioning starts a
 * VMProvisioningRequest only when no room list is cached for the community. That request later
 * calls roomsArrived, which parses the JSON array into VMRoom objects and stores them.
 * isRoomAvailable and getDefaultRoomOnCommunity then answer from the cache. Writes to each of the
 * three maps synchronize on that map.
 */
package com.ibm.collaboration.realtime.telephony.tcspi.provisioning;

import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.lotus.sametime.core.comparch.STSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VMProvisioningManager {
	private static final Logger logger = Logger.getLogger(VMProvisioningManager.class.getPackage().getName());
	private static final String CNAME = VMProvisioningManager.class.getName();
	/**
	 * Created eagerly and the constructor is private, so getInstance is the only way callers reach
	 * these shared caches.
	 */
	private static VMProvisioningManager vmManager = new VMProvisioningManager();
	/**
	 * Keyed by community ID. Having a key, even with an empty list, counts as provisioned and
	 * stops startVMRoomProvisioning from sending another request for that community.
	 */
	private Map<String, List<VMRoom>> communityRoomsMap = null;
	/**
	 * Keyed by community host name. Values are never null: addPreferredVMRoom stores "" when no
	 * room ID is given.
	 */
	private Map<String, String> preferredCommunityRoomsMap = null;
	/**
	 * Only ever holds true, so a community is either present as true or absent.
	 */
	private Map<String, Boolean> vmgrCommunityMap = null;

	static public VMProvisioningManager getInstance() {
		return vmManager;
	}

	private VMProvisioningManager() {
		communityRoomsMap = new HashMap<String, List<VMRoom>>();
		preferredCommunityRoomsMap = new HashMap<String, String>();
		vmgrCommunityMap = new HashMap<String, Boolean>();
	}
	
	
	/**
	 * Called by the request once its reply is handled. A null JSON string stores nothing, so the
	 * community stays unprovisioned and the next startVMRoomProvisioning call sends a fresh
	 * request.
	 */
	void roomsArrived(String communityId, String roomsJson) {
		logger.fine(CNAME + " rooms arrived :: " + communityId+" list " + roomsJson);
		if (roomsJson != null) {
			List<VMRoom> vmRoomList = parseJSON(roomsJson);
			addUserToCommunityMap (communityId,vmRoomList);
		}
		
	}

	public void startVMRoomProvisioning(String communityId,
			String templateList, String userId) {
		logger.fine("Provisioning request recieved for communityId  "
				+ communityId + " templateList" + templateList + " userId"
				+ userId);

		// check for provisioned flag
		if (!isUserInCommunityMap(communityId)) {
			// The request opens its channel in its constructor and reports back through
			// roomsArrived, so the object needs no reference kept here.
			new VMProvisioningRequest(communityId, templateList, userId, this);
		}
	}

	public void startVMRoomProvisioning(String communityId,
			String templateList, String userId, STSession session) {
		logger.fine("Provisioning request recieved for communityId  "
				+ communityId + " templateList" + templateList + " userId"
				+ userId);

		// check for provisioned flag
		if (!isUserInCommunityMap(communityId)) {
			new VMProvisioningRequest(communityId, templateList, userId, this,session);
		}
	}
	
	/**
	 * Returns the stored list itself, or null when the community has no cached rooms yet.
	 */
	public List<VMRoom> getCachedVMRoom(String communityId){
		synchronized (communityRoomsMap) {
			return communityRoomsMap.get(communityId);
		}
	}
	
	public List<VMRoom> getVMRoom(String communityId){
		return null;
	}

	
	private void addUserToCommunityMap(String communityId,
			List<VMRoom> vmRoomList) {
		synchronized (communityRoomsMap) {
			communityRoomsMap.put(communityId, vmRoomList);
		}
	}

	private boolean isUserInCommunityMap(String communityId) {
		synchronized (communityRoomsMap) {
			return communityRoomsMap.containsKey(communityId);
		}
	}

	public void removeProvisionedUser (String userId) {
		synchronized (communityRoomsMap) {
			communityRoomsMap.remove(userId);
			if (logger.isLoggable (Level.FINE)) {
				logger.fine ("user removed from rooms");
			}
		}
	}

	/**
	 * A read-only view backed by the live map, so later roomsArrived updates show through it.
	 */
	public Map<String, List<VMRoom>> getAllCommunityRooms() {
		return Collections.unmodifiableMap(communityRoomsMap);
	}

	/**
	 * Each array element becomes one VMRoom built from ID, NAME, DESC, CHAIR_PASSCODE and
	 * PASSCODE, plus a DETAILS array of Name/Value objects collected into Properties. The result
	 * keeps the JSON order, which getDefaultRoomOnCommunity relies on.
	 */
	private List<VMRoom> parseJSON(String roomlistJson) {
		List<VMRoom> vmRoomList = new ArrayList<VMRoom>();
		try {
			JSONArray roomArray = JSONArray.parse(roomlistJson);
			Iterator<JSONObject> jsonIterator = roomArray.iterator();
			// Iterate through the array of rooms
			while (jsonIterator.hasNext()) {
				VMRoom vmRoom = new VMRoom();

				JSONObject roomDetails = jsonIterator.next();

				vmRoom.setId((String) roomDetails.get("ID"));
				vmRoom.setName((String) roomDetails.get("NAME"));
				vmRoom.setDescription((String) roomDetails.get("DESC"));
				vmRoom.setChairPersonPassCode((String) roomDetails
						.get("CHAIR_PASSCODE"));
				vmRoom.setParticipantPassCode((String) roomDetails
						.get("PASSCODE"));
				
				// Get the details object
				JSONArray roomArray2 = (JSONArray) roomDetails.get("DETAILS");
				Iterator<JSONObject> jsonIterator2 = roomArray2.iterator();
				Properties prop = new Properties();

				while (jsonIterator2.hasNext()) {
					JSONObject roomDetails2 = jsonIterator2.next();

					String key = (String) roomDetails2.get("Name");
					String value = (String) roomDetails2.get("Value");
					// Entries without a Name are skipped. A null Value is stored as "", so
					// {"Name":"x","Value":null} yields property x="".
					if (key != null)
						prop.setProperty(key, value == null ? "" : value);
				}
				vmRoom.setProperties (prop);
				vmRoomList.add(vmRoom);

			}
		} catch (IOException e) {
			// The array parse is the step that throws IOException, so on failure the method
			// returns an empty list, and the community is still cached as provisioned with no
			// rooms.
			e.printStackTrace();
		}
		return vmRoomList;
	}
	
	public String getPreferredVMRoom(String ctyId){
		String preferredRoomId;
		synchronized (preferredCommunityRoomsMap) {
			preferredRoomId = preferredCommunityRoomsMap.get (ctyId);
		}
		if (logger.isLoggable (Level.INFO)) {
			logger.info("communityHost :: "+ctyId+" getPreferredVMRoom :: "+preferredRoomId);
		}
		// Maps a missing host to "" so callers never get null.
		return (preferredRoomId !=null)? preferredRoomId:"";
	}
	
	
	public void addPreferredVMRoom (String commHostName,String roomId) {
		logger.info("addPreferredVMRoom :: communityHost :: "+commHostName+ " roomId :: "+roomId);
		// Null host names are ignored.
		if (commHostName != null) {
			synchronized (preferredCommunityRoomsMap) {
				preferredCommunityRoomsMap.put (commHostName, (roomId !=null) ? roomId : "");
			}
		}
	}
	
	public void removePreferredVMRoom (String commHostName) {
		logger.info("removePreferredVMRoom :: communityHost :: "+commHostName);
		synchronized (preferredCommunityRoomsMap) {
			preferredCommunityRoomsMap.remove(commHostName);
		}
	}
	


	/**
	 * Uses the given community's host, and falls back to the default community's host when the ID
	 * is null or the lookup yields no host. Any exception is logged and the current value
	 * returned, which may be null.
	 */
	public String getCommunityHostName(String commId){
		String hostName = null;
		try {
			if(commId != null){
				hostName = CommunityUtil.getCommunityMgr().getCommunityInternal(commId).getHost();
			}
			if(hostName == null ){
				hostName = CommunityUtil.getDefaultCommunity().getHost();
			}
			
		}catch (Exception e) {
			logger.warning("error in getting hostname getCommunityHostName :: "+e);
		}
		return hostName;
		
	}

	public boolean isRoomAvailable(String communityId, String requestedRoomId) {
		boolean aval = false;
		try {
			List<VMRoom> vmRoomlist = getCachedVMRoom (communityId);
			if( communityId != null && requestedRoomId != null && !requestedRoomId.equals("") && vmRoomlist!= null){
				// The match uses List.contains, so VMRoom.equals decides it against a probe that
				// carries only the requested ID.
				VMRoom vmr = new VMRoom();
				vmr.setId (requestedRoomId);
				// An empty or null room ID, or a community with no cached list, leaves the result
				// false.
				aval = (vmRoomlist.contains(vmr))? true : false;
			}
		} catch (Exception e) {
			logger.warning("error in isRoomAvailable()"+e);
		}
		return aval;
	}
	
	public String getDefaultRoomOnCommunity(String communityId) {
		String defaultRoomId = "";
		try {
			List<VMRoom> vmRoomlist = getCachedVMRoom (communityId);
			if( vmRoomlist != null && !vmRoomlist.isEmpty()){
				// The first room in the order the server listed them is the default. A missing
				// list, an empty list or a null ID gives "".
				VMRoom vmRoom = vmRoomlist.get(0);
				defaultRoomId = (vmRoom.getId() != null)? vmRoom.getId() : "" ;
			}
		} catch (Exception e) {
			logger.warning("error in getDefaultRoomOnCommunity() :: "+e);
		}
		return defaultRoomId;
	}
	

	public void addVMGRCommunity(String communityId){
		// Null and empty IDs are ignored here and in the other two flag methods.
		if(communityId != null && !communityId.equalsIgnoreCase("")){
			synchronized (vmgrCommunityMap) {
				vmgrCommunityMap.put(communityId, true);
			}
		}
	}

	public boolean isVMGRAvailableOnCommunity(String communityId) {
		boolean aval = false; 
		if(communityId != null && !communityId.equalsIgnoreCase("")){
			synchronized (vmgrCommunityMap) {
				Boolean available = vmgrCommunityMap.get(communityId);
				// An absent community reads as false.
				aval = available != null && available.booleanValue();
			}
		}
		return aval;
	}
	
	public void removeVMGRCommunity(String communityId){
		if(communityId != null && !communityId.equalsIgnoreCase("")){
			synchronized (vmgrCommunityMap) {
				vmgrCommunityMap.remove(communityId);
			}
		}
	}
}
