package com.ibm.collaboration.realtime.orgtree;

import java.util.List;

import javax.naming.NamingException;

/**
 * Provides a handle allowing to walk on an orgTree tree. Using this interface you can walk - iterate on an 
 * organization structure using the OrgTreeWalkerHandler - event based type of iterator.
 */
public interface OrgTreeWalker {
	/**
	 * iterates on an organization tree, notifying the handler for each tree node and on completion
	 * of the walk.
	 * @param attributes - includes the contact id to start with the walk.
	 * @param recursiveConfig - the configuration for the recursive walk
	 * @param owc - the handler notified of the walk events
	 * @param errors - list of search errors occurred during the walk
	 */
	public void walkOrgTree(String attributes, String recursiveConfig, OrgTreeWalkerHandler owc, List<SearchResultError> errors) throws NamingException, OrgTreeException;
}
