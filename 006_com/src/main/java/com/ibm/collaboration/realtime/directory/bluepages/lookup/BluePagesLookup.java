package com.ibm.collaboration.realtime.directory.bluepages.lookup;

import com.ibm.collaboration.realtime.directory.bluepages.BluePagesPlugin;
import com.ibm.collaboration.realtime.directory.bluepages.BluePagesService;
import com.ibm.collaboration.realtime.directory.bluepages.SearchAssist;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.SizeLimitExceededException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * This class centralizes the BluePages lookups
 */
public class BluePagesLookup
{
    public static final int searchLimit = 100;
    private static final String CLASS_NAME = "ou=bluepages,o=ibm.com";
    private static final Logger logger = Logger.getLogger(BluePagesLookup.class.getPackage().getName());

    /**
     * Sets up the necessary properties for an LDAP query. Opens the LDAP
     * connection.
     * 
     * @return DirContext object, or null if the setup failed
     */
    private static DirContext ldapSetup()
    {
	try
	{
	    Properties props = BluePagesService.getLdapProperties();
	    return new InitialDirContext(props);
	}
	catch (Exception e)
	{
	    logger.log(Level.INFO, "Exception in ldap setup.", e);
	    return null;
	}
    }

    /**
     * Escapes the characters that have a special meaning in an LDAP search
     * filter value.
     */
    private static String escapeFilterValue(String value)
    {
	String text = String.valueOf(value);
	StringBuilder sb = new StringBuilder(text.length());
	for (int i = 0; i < text.length(); i++)
	{
	    char c = text.charAt(i);
	    switch (c)
	    {
		case '\\':
		    sb.append("\\5c");
		    break;
		case '*':
		    sb.append("\\2a");
		    break;
		case '(':
		    sb.append("\\28");
		    break;
		case ')':
		    sb.append("\\29");
		    break;
		case '\u0000':
		    sb.append("\\00");
		    break;
		default:
		    sb.append(c);
	    }
	}
	return sb.toString();
    }

    /**
     * do a short search
     * 
     * @param filter
     *            - the search filter
     * @param returnAttributes
     *            - the desired attributes to be returned by the search, if this
     *            argument is null, then all attributes will be returned
     * @return a vector of hashtables - each hashtable is one record of
     *         attributes with key value pairs
     * 
     */
    public static Vector<Object> doShortSearch(String filter, String[] returnAttributes)
    {
	Vector<Object> v = new Vector<Object>();
	DirContext ctx = null;
	try
	{
	    ctx = ldapSetup();
	    if (ctx == null)
		return null;
	    // Search for objects using the filter
	    SearchControls srchControls = new SearchControls();
	    srchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
	    srchControls.setTimeLimit(30000);
	    if (returnAttributes != null)
		srchControls.setReturningAttributes(returnAttributes);
	    srchControls.setCountLimit(searchLimit);

	    NamingEnumeration<SearchResult> answer = ctx.search(CLASS_NAME, filter, srchControls);
	    Hashtable<String, Object> ht = null;
	    SearchResult sr = null;
	    NamingEnumeration anm = null;
	    Vector<Object> emailVector = null;
	    try
	    {
		while (answer.hasMore())
		{
		    ht = new Hashtable<String, Object>();
		    sr = answer.next();
		    anm = sr.getAttributes().getAll();
		    String part1 = sr.getName();
		    String part2 = CLASS_NAME;
		    String dn = part1 + "," + part2;

		    ht.put("dn", dn);

		    while (anm.hasMore())
		    {
			Attribute attr = (Attribute) anm.next();
			ht.put(attr.getID().toLowerCase(), attr.get());

			if (attr.getID().toLowerCase().trim().equalsIgnoreCase("mail"))
			{
			    NamingEnumeration emailEnum = null;
			    emailEnum = attr.getAll();
			    emailVector = new Vector<Object>();
			    if (emailEnum != null)
			    {
				while (emailEnum.hasMore())
				{
				    emailVector.addElement(emailEnum.nextElement());
				}
			    }
			    ht.put("shortname", emailVector);
			}
			attr = null;
		    }
		    if (!ht.isEmpty())
			v.addElement(ht);
		    ht = null;
		    sr = null;
		    anm = null;
		}
	    }
	    catch (SizeLimitExceededException ex)
	    {
		logger.log(Level.WARNING, ex.getMessage(), ex);
		v.clear();
		answer = null;
		System.gc();
		System.gc();
		v = new Vector<Object>(1);
		v.add("Search results yielded more than " + searchLimit + " entries. Please narrow your search and try again.");
	    }
	    answer = null;
	    ht = null;
	    sr = null;
	    anm = null;
	    emailVector = null;
	    ctx.close();
	    ctx = null;
	    return v;
	}
	catch (NamingException ex)
	{
	    logger.log(Level.WARNING, ex.getMessage(), ex);
	    try
	    {
		if (ctx != null)
		    ctx.close();
	    }
	    catch (Exception e)
	    {
		// do nothing
	    }
	}
	return null;
    }

    /**
     * do a detailed lookup - this returns the records for a distinguished name
     * 
     * @param dn
     *            - the distinguished name to lookup
     * @return a record from one of the connected directories for a
     *         distinguished name
     * 
     * @see BluePagesRecord
     */
    public static Hashtable<String, Object> doDetailedLookup(String dn, boolean aggregateInfo)
    {
	DirContext ctx = null;
	try
	{
	    ctx = ldapSetup();
	    if (ctx == null)
		return null;

	    // get the specific attribute
	    SearchControls srchControls = new SearchControls();
	    srchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
	    srchControls.setTimeLimit(30000);
	    Attributes attributes = ctx.getAttributes(dn);
	    if (attributes != null)
	    {
		NamingEnumeration anm = attributes.getAll();

		Hashtable<String, Object> table = new Hashtable<String, Object>();
		table.put("dn", dn);

		while (anm.hasMore())
		{
		    Attribute attr = (Attribute) anm.next();
		    table.put(attr.getID().toLowerCase(), attr.get());
		    if (attr.getID().toLowerCase().compareTo("mail") == 0)
		    {
			NamingEnumeration emailEnum = null;
			emailEnum = attr.getAll();
			Vector<Object> emailVector = new Vector<Object>();
			if (emailEnum != null)
			{
			    while (emailEnum.hasMore())
			    {
				emailVector.addElement(emailEnum.nextElement());
			    }
			}
			table.put("shortname", emailVector);
		    }
		    else if (attr.getID().toLowerCase().compareTo("manager") == 0 && aggregateInfo)
		    {
			String mgrid = (String) attr.get();
			if (mgrid.length() > 0)
			{
			    try
			    {
				Hashtable<String, Object> mgrTable = doShortLookup(mgrid, new String[] { "callupname" });
				if (mgrTable != null)
				    table.put("managerinfo", mgrTable);
			    }
			    catch (Exception ex)
			    {
				// ignore
			    }
			}
		    }
		    else if (attr.getID().toLowerCase().compareTo("secretary") == 0 && aggregateInfo)
		    {
			String secid = (String) attr.get();
			if (secid.length() > 0)
			{
			    try
			    {
				Hashtable<String, Object> secTable = doShortLookup(secid, new String[] { "callupname" });
				if (secTable != null)
				    table.put("secretaryinfo", secTable);
			    }
			    catch (Exception ex)
			    {
				// ignore
			    }
			}
		    }
		    else if (attr.getID().toLowerCase().compareTo("backup") == 0 && aggregateInfo)
		    {
			String backupid = (String) attr.get();
			if (backupid.length() > 0)
			{
			    try
			    {
				Hashtable<String, Object> backTable = doShortLookup(backupid, new String[] { "callupname" });
				if (backTable != null)
				    table.put("backupinfo", backTable);
			    }
			    catch (Exception ex)
			    {
				// ignore
			    }
			}
		    }
		    else if (attr.getID().toLowerCase().compareTo("worklocation") == 0 && aggregateInfo)
		    {
			String workLocdn = (String) attr.get();
			if (workLocdn.length() > 0)
			{
			    try
			    {
				Hashtable<String, Object> workLocTable = doDetailedLookup(workLocdn, false);
				if (workLocTable != null)
				    table.put("worklocinfo", workLocTable);
			    }
			    catch (Exception ex)
			    {
				// ignore
			    }
			}
		    }
		    else if (attr.getID().toLowerCase().compareTo("divdept") == 0 && aggregateInfo)
		    {
			String ddDN = (String) attr.get();
			if (ddDN.length() > 0)
			{
			    try
			    {
				Hashtable<String, Object> table2 = doDetailedLookup(ddDN, false);
				if (table2 != null)
				    table.put("divdeptinfo", table2);
			    }
			    catch (Exception ex)
			    {
				// ignore
			    }
			}
		    }
		}
		ctx.close();
		anm = null;
		ctx = null;
		return table;
	    }
	    else
	    {
		ctx.close();
		ctx = null;
		return null;
	    }

	}
	catch (NamingException e)
	{
	    logger.log(Level.WARNING, e.getMessage(), e);
	    try
	    {
		if (ctx != null)
		    ctx.close();
	    }
	    catch (Exception ex)
	    {
		// do nothing
	    }
	    return null;
	}
    }

    /**
     * do a short lookup - this returns the requested attributes for a
     * distinguished name.
     * 
     * @param dn
     *            - the distinguished name to lookup
     * @return a subset of the record, being the requested attributes
     * 
     * @see BluePagesRecord
     */
    public static Hashtable<String, Object> doShortLookup(String dn, String[] returnAttributes)
    {
	DirContext ctx = null;
	try
	{
	    ctx = ldapSetup();
	    if (ctx == null)
		return null;

	    // get the specific attribute
	    SearchControls srchControls = new SearchControls();
	    srchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
	    srchControls.setTimeLimit(30000);
	    Attributes attributes = ctx.getAttributes(dn, returnAttributes);
	    if (attributes != null)
	    {
		NamingEnumeration anm = attributes.getAll();
		if (attributes.size() > searchLimit)
		    return null;

		Hashtable<String, Object> table = new Hashtable<String, Object>();
		table.put("dn", dn);
		while (anm.hasMore())
		{
		    Attribute attr = (Attribute) anm.next();
		    table.put(attr.getID().toLowerCase(), attr.get());
		}
		ctx.close();
		anm = null;
		ctx = null;
		return table;
	    }
	    else
	    {
		ctx.close();
		ctx = null;
		return null;
	    }

	}
	catch (NamingException e)
	{
	    logger.log(Level.WARNING, e.getMessage(), e);
	    try
	    {
		if (ctx != null)
		    ctx.close();
	    }
	    catch (Exception ex)
	    {
		// do nothing
	    }
	    return null;
	}
    }

    /**
     * gets one level up in the reportsTo chain
     * 
     * @param filterOrBaseDN
     *            - a filter or the dn to start with
     * @param returnAttributes
     *            - the attributes to return
     * @return a hashtable of the requested attributes
     * 
     */
    public static Hashtable<String, Object> getReportsToChain(String filterOrBaseDN, String[] returnAttributes)
    {
	DirContext ctx = null;
	try
	{
	    ctx = ldapSetup();
	    if (ctx == null)
		return null;

	    // get the specific attribute
	    SearchControls srchControls = new SearchControls();
	    srchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
	    srchControls.setTimeLimit(30000);
	    Attributes attributes = null;
	    if (filterOrBaseDN.charAt(0) == '(')
	    {
		// we're doing a search - just get the first one
		Vector<Object> results = BluePagesLookup.doShortSearch(filterOrBaseDN, returnAttributes);
		if (results != null && results.size() > 0 && results.elementAt(0) instanceof Hashtable)
		{
		    ctx.close();
		    ctx = null;

		    return (Hashtable<String, Object>) results.elementAt(0);
		}
		// nobody found
		ctx.close();
		ctx = null;
		return null;
	    }
	    // get the attributes for the given dn
	    attributes = ctx.getAttributes(filterOrBaseDN, returnAttributes);

	    if (attributes != null)
	    {
		NamingEnumeration anm = attributes.getAll();
		Hashtable<String, Object> table = new Hashtable<String, Object>();
		while (anm.hasMore())
		{
		    Attribute attr = (Attribute) anm.next();
		    table.put(attr.getID().toLowerCase(), attr.get());
		}
		ctx.close();
		anm = null;
		ctx = null;
		return table;
	    }
	    else
	    {
		ctx.close();
		ctx = null;
		return null;
	    }

	}
	catch (NamingException e)
	{
	    logger.log(Level.WARNING, e.getMessage(), e);
	    try
	    {
		if (ctx != null)
		    ctx.close();
	    }
	    catch (Exception ex)
	    {
		// do nothing
	    }
	    return null;
	}
    }

    public static final String[] REPORTS_TO_ATTRIBUTES = new String[] { "mail", "callupname", "givenname", "sn", "tieline", "telephonenumber", "jobresponsibilities", "uid", "manager", "ismanager", "managerserialnumber", "managercountrycode" };

    /**
     * Gets the people whose manager has the given serial number and country
     * code
     * 
     * @param snum
     *            - the serial number; when getCollegues is set, its last three
     *            characters are dropped
     * @param ccode
     *            - the manager country code
     * @return the matching records, empty if the search failed
     * 
     * @see BluePagesRecord
     */
    public static Vector<BluePagesRecord> getCollegues(String snum, String ccode, boolean getCollegues)
    {
	String trimSnum = "";
	if (getCollegues)
	    trimSnum = snum.substring(0, snum.length() - 3);
	else
	    trimSnum = snum;
	String filter = "(&(objectClass=ibmPerson)(managerserialnumber=" + escapeFilterValue(trimSnum) + ")(managercountrycode=" + escapeFilterValue(ccode) + "))";
	Vector<Object> collegues = BluePagesLookup.doShortSearch(filter, null);
	Vector<BluePagesRecord> results = new Vector<BluePagesRecord>();
	if (collegues != null)
	{
	    for (int i = 0; i < collegues.size(); i++)
	    {
		if (!(collegues.get(i) instanceof Hashtable))
		    continue;
		Hashtable<String, Object> table = (Hashtable<String, Object>) collegues.get(i);
		results.add(new BluePagesRecord(table));
	    }
	    return results;
	}
	return results;
    }

    /**
     * Get the complete reportsTo chain - potential for declaration or
     * inferrence of circular reporting is checked for
     * 
     * @param email
     *            - the root address of the reports to chain
     * @return a vector of the Bluepage records that define the reportsTo
     *         chain - the last element is the root record
     * 
     * @see BluePagesRecord
     */
    public static Vector<BluePagesRecord> getReportsTo(String email)
    {
	String searchFilter = "(&(objectClass=ibmPerson)(mail=" + escapeFilterValue(email) + "))";
	Vector<Object> results = BluePagesLookup.doShortSearch(searchFilter, null);
	if (results == null || results.size() == 0)
	    return new Vector<BluePagesRecord>();
	Hashtable<String, Object> table = (Hashtable<String, Object>) results.elementAt(0);
	BluePagesRecord emp = new BluePagesRecord(table);

	Vector<BluePagesRecord> reportsTo = new Vector<BluePagesRecord>();
	reportsTo.add(0, emp);

	String searchBase = "(&(objectClass=ibmPerson)";
	while (table != null)
	{
	    // the manager's uid is the serial number followed by the country code
	    searchFilter = searchBase + "(uid=" + escapeFilterValue(table.get("managerserialnumber") + "" + table.get("managercountrycode")) + "))";
	    results = BluePagesLookup.doShortSearch(searchFilter, null);
	    if (results != null && results.size() != 0)
	    {
		Hashtable<String, Object> manager = (Hashtable<String, Object>) results.elementAt(0);
		String tempID = (String) table.get("uid");
		String mgrID = (String) manager.get("uid");

		boolean loop = false;
		for (BluePagesRecord rp : reportsTo)
		{
		    if (rp.getUID().compareTo(mgrID) == 0)
		    {
			loop = true;
			table = null;
		    }
		}
		if (loop)
		    continue;

		if (tempID.compareTo(mgrID) == 0)
		{
		    // circular report detected - set stop bit
		    table = null;
		}
		else
		{
		    // add to top of vector and set manager for next cycle
		    reportsTo.add(0, new BluePagesRecord(manager));
		    table = manager;
		}
	    }
	    else
	    {
		// not found - set stop bit
		table = null;
	    }
	}
	return reportsTo;
    }

    /**
     * gets a search filter for a given criteria type and value
     * 
     * @param criteria
     *            - the criteria type
     * @param value
     *            - the criteria value to find in the directory
     * @return a properly formatted ldap search filter
     */
    public static String getFilter(String criteria, String value)
    {
	String filter = null;

	if (value.length() == 0)
	    return "";

	BluePagesPlugin.getDefault().saveSearch("", value);

	if (criteria.compareTo("Name") == 0)
	{
	    filter = SearchAssist.getNameFilter(value);
	}
	else if (criteria.compareTo("Internet Address") == 0)
	{
	    filter = "(mail=" + escapeFilterValue(value) + "*)";
	}
	else if (criteria.compareTo("Notes Mail") == 0)
	{
	    filter = "(notesemail=" + SearchAssist.getNotesString(value, false) + ")";
	}
	else if (criteria.compareTo("User ID") == 0)
	{
	    filter = "(uid=" + escapeFilterValue(value) + "*)";
	}
	else if (criteria.compareTo("Job Responsibility") == 0)
	{
	    filter = "(jobresponsibilities=" + escapeFilterValue(value) + "*)";
	}
	else if (criteria.compareTo("Tie Line") == 0)
	{
	    filter = "(tieline=" + escapeFilterValue(value) + "*)";
	}
	else if (criteria.compareTo("Serial Number") == 0)
	{
	    filter = "(uid=" + escapeFilterValue(value) + "*)";
	}
	else if (criteria.compareTo("External Phone") == 0)
	{
	    filter = "(telephonenumber=" + escapeFilterValue(value) + "*)";
	}
	return filter;
    }

}
