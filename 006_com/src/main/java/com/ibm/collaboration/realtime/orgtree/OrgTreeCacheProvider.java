package com.ibm.collaboration.realtime.orgtree;

import java.util.List;

import javax.naming.NamingException;

/**
 * An interface defining methods for cache manipulation for an OrgTree provider. The OrgTree provider will use theses methods to store
 * the org-tree related information into the provided cache.
 */
public interface OrgTreeCacheProvider extends OrgTreeProvider {
	/**
	 * These string keys are interface fields, so they are implicitly static and final and shared
	 * by every implementing provider. Renaming a value changes the key for all of them.
	 */
	public static final String CACHE_TIME = "cacheTime";
	public static final String EXPANDED = "expanded";

	/**
	 * @param searchtext - the text used to look up the root node
	 * @param expand - if expand == true than return all the children of the root node
	 * @return the root node
	 * @throws NamingException
	 */
	public OrgNode getRootNode(String searchtext, boolean expand) throws NamingException;

	/**
	 * @param node - the node to be cached
	 * @param expand - if true, include the children.
	 */
	public void cacheRootNode(OrgNode node, boolean expand);

	/**
	 * @param node - the parent node
	 * @param children - a copy of the children that need to be cached with the parent
	 * @param expand - TRUE if to expand the children
	 */
	public void cacheChildren(String node, List<OrgNode> children, boolean expand);

	/**
	 * @param node - the node to be cached
	 * @param expand - if true, cache all the nodes on the way up.
	 */
	public void cachePathToContact(OrgNode node, boolean expand);
	
	/**
	 * saves the cached information
	 */
	public void saveCache();	
	
	/**
	 * resets the cache
	 */
	public void resetCache();
	
	/**
	 * @param parentId - remove the children from the cache for the specified parent
	 */
	public void removeChildrenFromCache(String parentId);
}
