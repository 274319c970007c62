package com.ibm.collaboration.realtime.orgtree;

import java.util.List;

import javax.naming.NamingException;

/**
 * Provides an interface with an organization tree. Allows to get a rootNode of the tree, get a list 
 * of children from the parent and get a path to an orgNode representing a certain person.
 */
public interface OrgTreeProvider extends OrgTreeWalker {
	
	/**
	 * Returns the root node of a hierarchical tree of an organization structure.
	 * @param configuration - the configuration used to retrieve the root node of the tree
	 * @return the root node of a hierarchical tree of an organization structure.
	 * @throws NamingException
	 * @throws OrgTreeException
	 */
	public OrgNode getRootNode(String configuration) throws NamingException, OrgTreeException;

	/**
	 * Returns the children of an Organization element (for example group name).
	 * 
	 * @param id - the identifier of the entity whose children are retrieved
	 * @param attributes - the attributes to return with the children
	 * @return the children of an Organization element (for example group name).
	 * @throws NamingException
	 * @throws OrgTreeException
	 */
	public List<OrgNode> getChildren(String id, String attributes) throws NamingException, OrgTreeException;

	/**
	 * Returns a path to the contact denoted by the contactId.
	 * @param id - the identifier of the entity
	 * @param attributes - includes the contact id that is searched in the ldap for providing the path
	 * @return a path to the contact denoted by the contactId
	 * @throws NamingException
	 * @throws OrgTreeException
	 */
	public OrgNode getPathToContact(String id, String attributes) throws NamingException, OrgTreeException;
}
