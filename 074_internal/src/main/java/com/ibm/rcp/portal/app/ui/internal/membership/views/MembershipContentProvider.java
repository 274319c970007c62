package com.ibm.rcp.portal.app.ui.internal.membership.views;

import com.ibm.rcp.portal.app.ui.internal.utils.Messages;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Tree content for membership: the role titles form the top level, and member display names sit
 * beneath their role.
 */
public class MembershipContentProvider implements ITreeContentProvider {

	private MembershipInputProvider input;

	/**
	 * Datastruct:
	 * Definition of the HashMap:
	 * [key - Role] -> [values - Members in role]
	 * HashMap<String,LinkedList<String>>=membersInRoles
	 */
	HashMap membersInRoles;
	
	/**
	 * C'tor
	 * @param provider
	 */
	public MembershipContentProvider(MembershipInputProvider provider){
		this.input = provider;
		// The map is taken once, here. It is null when the provider cannot get a community.
		this.membersInRoles = provider.getMembersByRole();
	}
	
	public void dispose() { }
	public void inputChanged(Viewer arg0, Object arg1, Object arg2) {}

	
	/**
	 * Tree datastruct:
	 * First level is the roles.
	 * Second level the users on this role.
	 * @param parentElement - The unique key in the array (Role or table with Members)
	 * @return Array with children to parentElement
	 */
	public Object[] getChildren(Object parentElement) {
	
		LinkedList l = (LinkedList)membersInRoles.get(parentElement);
		String[] elements = null;
		
		// Provide elements only for top level
		if(l != null){
			// An empty role gets one placeholder child, so expanding it shows that it has no
			// members.
			if(l.isEmpty()){
				elements = new String[1];
				elements[0] = Messages.getString("MembershipView.empty");
			}else{
				elements = (String[])l.toArray(new String[l.size()]);
			}
		}
		return elements;
	}

	public Object getParent(Object element) {
		// There is no parent
		return null;
	}

	/**
	 * True for every role, even an empty one, to match the placeholder child from getChildren.
	 */
	public boolean hasChildren(Object element) {
		if(((LinkedList)membersInRoles.get(element)) != null)
			return true;
		else
			return false;
	}

	/*
	 * The roles (keys of the HashMap) form the top level of the tree
	 */
	public Object[] getElements(Object inputElement) {
		// Role order follows HashMap iteration order, which is unspecified.
		if(membersInRoles == null)
			return new String[0];
		Set keys = membersInRoles.keySet();
		String[] elements = new String[keys.size()];
		
		Iterator it = keys.iterator();
		for(int i=0;i<elements.length;i++){
			elements[i] = (String)it.next();
		}
		return elements;
	}	
}
