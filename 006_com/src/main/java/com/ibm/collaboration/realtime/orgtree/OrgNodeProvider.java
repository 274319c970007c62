package com.ibm.collaboration.realtime.orgtree;

import java.util.Comparator;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchResult;

/**
 * The interface <code>OrgNodeProvider</code> defines operations for a provider that 'knows' how to construct
 * the OrgNode objects based on the different search results (whether a search-result is a
 * person or an organizational-unit (group)).
 */
public interface OrgNodeProvider extends Validatable{
	
	/**
	 * Returns list of OrgNodes corresponding to the search results.
	 * @param dn - the DN of the parent entity
	 * @param searchResults - the search result of children entries
	 * @param errors - list of SearchResultErrors. If there is an error creating an OrgNode from the
	 *  SearchResult it is added to this list
	 * @return the list of OrgNodes corresponding to the search results
	 */
	public List<OrgNode> getOrgNodes(String dn, NamingEnumeration<SearchResult> searchResults, 
			List<SearchResultError> errors);

	/**
	 * Returns list of OrgNodes corresponding to the search results with specific attributes.
	 * @param dn - the dn of the parent entity
	 * @param searchResults - the search result of children entries
	 * @param attributes - list of specific LDAP attributes that need to be included in the generated
	 * LDAP attributes for the OrgNode. other attributes will not be attached to the OrgNode - typically used
	 * for reducing memory consumption/transferring with only required info.
	 * @param errors - list of SearchResultErrors. If there is an error creating an OrgNode from the
	 *  SearchResult it is added to this list
	 * @return the list of OrgNodes corresponding to the search results with specific attributes.
	 */
	public List<OrgNode> getOrgNodes(String dn, NamingEnumeration<SearchResult> searchResults, String[] attributes, 
			List<SearchResultError> errors);

	/**
	 * Determines if a search-result, related to an org-node , need to be excluded by the org tree
	 * provider.
	 * @param dn - Search-result DN in the org tree
	 * @param name - search-result name in the org tree
	 * @param parents - the DN of the parent entities
	 * @return true if the node is to be excluded
	 */
	public boolean exclude(String dn, String name, String parents[]);
	
	/**
	 * Returns a comparator for comparing between OrgTreeNodes
	 * @return a comparator for comparing between OrgTree nodes
	 */
	public Comparator<OrgNode> getOrgNodeComparator();

	/**
	 * Determines if the specific search result is a 'person'
	 * @param searchResult - the search result to be checked
	 * @return true, if the specific search result is a 'person'
	 */
	public boolean isPerson(SearchResult searchResult);

	/**
	 * Determines if the specific search result is a 'group'
	 * @param searchResult - the search result to be checked
	 * @return true, if the specific search result is a 'group'
	 */
	public boolean isGroup(SearchResult searchResult);

	/**
	 * Gets the OrgNode matching the search result - if the search result represents 'person' it returns
	 * the OrgTreeNode of a person, or group-organizational unit.
	 * @param searchResult - the current search result (containing all retreived attributes)
	 * @param errors - list of SearchResultErrors. If there is an error creating an OrgNode from the
	 *  SearchResult it is added to this list
	 * @return the OrgNode of the search result
	 */
	public OrgNode getOrgNode(SearchResult searchResult, List<SearchResultError> errors);

	/**
	 * Gets the person OrgNode corresponding to the search result.
	 * @param searchResult - the current search result (containing all retreived attributes)
	 * @param errors - list of SearchResultErrors. If there is an error creating an OrgNode from the
	 *  SearchResult it is added to this list
	 * @return the person OrgNode of the search result
	 */
	public OrgNode getOrgNodePerson(SearchResult searchResult, List<SearchResultError> errors);

	/**
	 * Gets the group OrgNode corresponding to the search result.
	 * @param searchResult - the current search result (containing all retreived attributes)
	 * @param errors - list of SearchResultErrors. If there is an error creating an OrgNode from the
	 *  SearchResult it is added to this list
	 * @return the group OrgNode of the search result
	 */
	public OrgNode getOrgNodeGroup(SearchResult searchResult, List<SearchResultError> errors);

	/**
	 * Gets the person OrgNode that matches the specified DN and attributes.
	 * @param parentDistinguishedName - the distinguished name of this person
	 * @param parentAttributes - the LDAP attributes that will be added to this person OrgNode
	 * @param errors - list of SearchResultErrors. If there is an error creating an OrgNode from the
	 *  SearchResult it is added to this list
	 * @return the person OrgNode that matches the specified DN and attributes
	 */
	public OrgNode getOrgNodePerson(String parentDistinguishedName, Attributes parentAttributes,
			List<SearchResultError> errors);

	/**
	 * Returns the contactId attribute value out of the list of specific LDAP attributes.
	 * @param attributes - the list of specific LDAP attributes (retrieved from the LDAP)
	 * @return the contactId attribute value.
	 */
	public String getContactId(Attributes attributes);

	/**
	 * Returns the parent distinguished name out of the list of specific LDAP attributes.
	 * @param attributes - the list of specific LDAP attributes (retrieved from the LDAP)
	 * @return the distinguish value of the parent
	 */
	public String getParentDistinguishedName(Attributes attributes);

	/**
	 * Returns a value to assume for the isParent attribute. 
	 * @param attributes - the list of specific LDAP attributes to be included into the OrgNode. 
	 * @return true if the isParent attribute value is <code>true</code>.
	 */
	public boolean isParent(Attributes attributes);
	
	/**
	 * Returns the name of the organizational unit. 
	 * @param orgNodeType - the type of the OrgNode whose name needs to retrieved.
	 * @param attributes - the list of specific LDAP attributes to be included into the OrgNode.
	 * @param lang - the language to fetch the name for. 
	 * @return the display name of the OrgNode.
	 */
	public String getDisplayName(int orgNodeType, Attributes attributes, String lang);
}
