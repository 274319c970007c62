package com.ibm.collaboration.realtime.orgtree;

import java.util.List;
import java.util.Map;

import javax.naming.directory.Attributes;

/**
 * An interface allowing a general manipulation and management of an OrgNode. An org-node represents a single
 * organizational unit in an organizational structure (organization chart) and can represent entity within this
 * structure; can represent and 'Organizational-Unit' (group, Organizational-Role, department, ...) or can represent
 * a 'Person' (leaf-node in the organizational structure). Each of the OrgNodes is uniquely identified by one of its attributes.
 * An OrgNodes can include a list OrgNodes (children).
 */
public interface OrgNode {
	// node type
	/**
	 * Defines a constant for a 'group' type organizational unit. Organizational unit can represent a department
	 * a group, a way leading to a person...collection of other units...
	 */
	public static final int TYPE_GROUP = 1;
	/**
	 * Defines a constant for a 'person' type organizational unit. Person type unit represents a leaf entity in the
	 * organizational tree.
	 */
	public static final int TYPE_PERSON = 2;
	
	// default group types
	/**
	 * Defines a constant for an organizational unit of container type.
	 */
	public static final String GROUP_TYPE_CONTAINER = "container";
	/**
	 * Defines a constant for an organizational unit of displayContainer type.
	 */
	public static final String GROUP_TYPE_DISPLAY_CONTAINER = "displayContainer";
	
	//OrgTree node attributes
	/**
	 * Defines a constant for a 'id' organizational unit attribute. The 'id' attribute value is the unique identifier for
	 * the specific organizational unit.
	 */
	public static final String ATTR_ID = "id";
	/**
	 * Defines a constant for a 'cid' organizational unit attribute. The 'cid' attribute value is the contact id
	 * used by collaboration protocols for the specific organizational unit.
	 */
	public static final String ATTR_CONTACT_ID = "cid";
	/**
	 * Defines a constant for a 'name' organizational unit attribute. The 'name' attribute value is the name of
	 * the specific organizational unit.
	 */
	public static final String ATTR_NAME = "name";
	/**
	 * Defines a constant for a 'type' organizational unit attribute. The 'type' attribute value is the type of
	 * the specific organizational unit.
	 */
	public static final String ATTR_TYPE = "type";
	/**
	 * Defines a constant for a 'isParent' organizational unit attribute. The 'isParent' attribute value defines if
	 * the specific organizational unit has a child units.
	 */
	public static final String ATTR_IS_PARENT = "isParent";
	/**
	 * Defines a constant for a 'groupType' organizational unit attribute. The 'groupType' attribute value defines
	 * the group type of the specific organizational unit.
	 */
	public static final String ATTR_GROUP_TYPE = "groupType";
	/**
	 * Defines a constant for a 'retChildren' organizational unit attribute for retrieving children. The 'retChildren' attribute value defines
	 * whether to retrieve the children of the specific organizational unit.
	 */
	public static final String ATTR_RETRIEVED_CHILDREN = "retChildren";
	

	/**
	 * Returns the unique ID of the OrgNode.
	 * @return the unique ID of the OrgNode. Non-null
	 */
	public String getId();
	/**
	 * Returns the type of the OrgNode.
	 * @return the type of the OrgNode (TYPE_GROUP or TYPE_PERSON)
	 */
	public int getType();

	/**
	 * Gets the contactId of the OrgTreeNode. The contactId of the person within this OrgNode (if exists) 
	 * @return the contactId of the OrgTreeNode.
	 */
	public String getContactId();
	/**
	 * Sets the contactId of the OrgTreeNode.
	 * @param contactId - the contactId to be set to OrgTreeNode
	 */
	public void setContactId(String contactId);

	/**
	 * returns the name of the OrgNode in the user's locale or the default locale if it doesn't exists in the user's locale
	 * @return the OrgNode name.
	 */
	public String getName();
	/**
	 * Sets the name of the OrgNode.
	 * @param name - the name to be set to OrgNode
	 */
	public void setName(String name);

	/**
	 * returns the list of children OrgNodes that are direct descendants of this OrgNode
	 * @return the list of children OrgNodes
	 */
	public OrgNode[] getChildren();

	/**
	 * Returns a copy of the children OrgNodes (each OrgNode is a new object, but with the same
	 * attributes - without the actual attributes). 
	 * @return a copy of the children OrgNodes
	 */
	public OrgNode[] getChildrenShallowCopy();

	/**
	 * Determines if this OrgNode has OrgNode children.
	 * @return true, if this OrgNode has OrgNode children
	 */
	public boolean hasChildren();

	/**
	 * Determines if this OrgNode contains the specific OrgNode.
	 * @param child - the OrgNode to be checked
	 * @return true, if OrgNode node is contained this OrgNode.
	 */
	public boolean containsChild(OrgNode child);

	/**
	 * Adds the specified OrgNodes as a child OrgNode.
	 * @param child - the OrgNode to be added
	 */
	public void addChild(OrgNode child);

	/**
	 * Adds the list OrgNodes as a children OrgNode.
	 * @param children - the list OrgNodes to be added
	 */
	public void addChildren(List<OrgNode> children);

	/**
	 * Removes an existing child OrgNode
	 * @param id - the ID of the OrgNode to be removed
	 * @return true, if the OrgNode exists and was removed.
	 */
	public boolean removeChild(String id);

	/**
	 * Removes all the children OrgNodes of this OrgNode.
	 */
	public void removeChildren();

	/**
	 * Returns an shallow copy of the OrgNode (keeps only the OrgNodeId, contactId and name information)
	 * @return a copy of the OrgNode. 
	 */
	public OrgNode getShallowCopy();

	/**
	 * returns the parent of this OrgNode
	 * @return the parent OrgNode
	 */
	public OrgNode getParent();

	/**
	 * Sets the parent OrgNode of this OrgNode
	 * @param parent - the parent OrgNode to be set.
	 */
	public void setParent(OrgNode parent);

	/**
	 * Returns the path of the OrgNode (from the root node)
	 * @return the path of the OrgNode
	 */
	public String getPath();

	// additional attributes
	/**
	 * Returns a map of all the additional attributes (and their value) stored in this node.
	 * @return a map of all the additional attributes (and their value).
	 */
	public Map<String, Object> getAttributes();

	/**
	 * Returns the value of the specific OrgNodes attribute.
	 * @param attr - the attribute name
	 * @return the value of the attribute
	 */
	public Object getAttribute(String attr);

	/**
	 * Sets the value for the specific OrgNodes attribute.
	 * @param attr - the attribute name to be set
	 * @param val - the value to be set for the attribute
	 */
	public void setAttribute(String attr, Object val);

	/**
	 * Sets the list of LDAP attributes to be used by the OrgNode - typically the attributes are retrieved from
	 * the LDAP server and these are attributes per specific orgTree person
	 * @param attrs - the list of LDAP attributes to be set
	 */
	public void setAttributes(Attributes attrs);
}
