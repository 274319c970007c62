package com.ibm.rcp.portal.app.ui.internal.membership.views;

import com.ibm.rcp.portal.app.ui.internal.PortalCaiUIPlugin;
import com.ibm.wps.app.cai.Community;
import com.ibm.wps.app.cai.CommunityMember;
import com.ibm.wps.app.cai.CommunityRole;
import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.cai.CompositeApplicationService;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.cai.impl.DisplayLocalizedDescriptor;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Loads and caches the community members of one application, keyed by localized role title.
 */
public class MembershipInputProvider {

	private GUID appGuid  = null;
	private Community community = null;
	private HashMap membersByRole = null;
	private HashMap roleHelper = new HashMap();
	
	public MembershipInputProvider(GUID appGuid){
		this.appGuid = appGuid;
	}
	
	/**
	 * Get the members of the application's community, grouped by role.
	 * @return Map of localized role title to the list of member display names,
	 *         or null if the community is not available
	 */
	public HashMap getMembersByRole(){
		// After a successful load the map is reused. While no community is available it stays
		// null, and each call tries again.
		if(membersByRole == null){
			loadMemebers();
		}
		return membersByRole;
	}
	
	/**
	 * Load members to the intern HashMap of MembersByRole
	 */
	private void loadMemebers(){
		community = getAppCommunity();
		if(community != null){
			membersByRole = new HashMap();
			
			Collection members = community.getMembers();
			
			//Store and initialize Roles at the HashMap
			Collection roles = community.getRoles();
			for(java.util.Iterator iterator = roles.iterator(); iterator.hasNext();)
			{
				CommunityRole role = (CommunityRole) iterator.next();
				String localizedRole = DisplayLocalizedDescriptor.getLocalizedTitle(role, Locale.getDefault());
				// Keys are localized titles, so roles with the same title share one key. The later
				// put replaces the earlier empty list.
				membersByRole.put(localizedRole, new LinkedList());
				
				//Needed in generating the HashMap
				roleHelper.put(role.getName(), localizedRole);
			}
			
			for(java.util.Iterator iterator = members.iterator(); iterator.hasNext();)
			{
				CommunityMember member = (CommunityMember) iterator.next();
				// Every member's role id must equal the name of one of the roles loaded above.
				String role = member.getRoleId(); 
				String localizedRole = (String)roleHelper.get(role);
				((LinkedList)membersByRole.get(localizedRole)).add(member.getDisplayName());
			}
			
		}
	}
	
	/**
	 * Get the Community for the App.
	 * @return The community, or null if it cannot be obtained
	 */
	private Community getAppCommunity(){
		// The community is fetched once and then reused. With no GUID, no service or no
		// application, it stays null.
		if(community == null && appGuid != null){
			CompositeApplicationService caiService = PortalCaiUIPlugin.getDefault().getCaiService();
			if(caiService != null){
				CompositeApplication application = caiService.getApplication(appGuid);
				if(application != null)
					community = application.getCommunity();
			}
		}
		return community;
	}
}
