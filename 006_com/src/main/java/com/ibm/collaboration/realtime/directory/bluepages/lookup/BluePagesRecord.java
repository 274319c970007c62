/*
 * Wraps one directory entry, held as a table of lowercase attribute names to values such as the
 * ones the lookup class builds, and turns those values into display text. Readers go through the
 * two getAttribute helpers, which accept String or byte[] values and fall back to an empty string
 * or null, so the formatters can test for missing data. Name, address, Notes ID and job text are
 * rebuilt from raw attribute strings by tokenizing them.
 */
package com.ibm.collaboration.realtime.directory.bluepages.lookup;

import java.text.Collator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

public class BluePagesRecord
{
    /**
     * Maps a single-letter employee type code to its display label; read only by getEmployeeType.
     */
    private static final Hashtable<String, String> employeeTypes = new Hashtable<String, String>(13);
    private static final String NONE_AVAILABLE = "No information available";

    /**
     * The constructor stores the given table itself, so setCountryCode and setUID change the
     * caller's table as well.
     */
    public final Hashtable<String, Object> attributes;

    static
    {
	employeeTypes.put("A", "Alt Work Arrangement");
	employeeTypes.put("I", "Assignee In");
	employeeTypes.put("O", "Assignee Out (non-USA only)");
	employeeTypes.put("B", "Non-IBMer Business Partner");

	employeeTypes.put("C", "Non-IBMer Contractor");
	employeeTypes.put("Z", "Non-IBMer Student (non-USA only)");
	employeeTypes.put("T", "Non-IBMer Temporary (non-USA only)");
	employeeTypes.put("V", "Non-IBMer Vendor");

	employeeTypes.put("N", "Non-IBM");
	employeeTypes.put("H", "Part-time");
	employeeTypes.put("P", "Regular");
	employeeTypes.put("S", "Service Entry (EMEA only)");

	employeeTypes.put("X", "Supplemental");
    }

    public String getCountryCode()
    {
	return getAttribute(attributes, "employeecountrycode");
    }

    public void setCountryCode(String code)
    {
	attributes.put("employeecountrycode", code);
    }

    public void setUID(String uid)
    {
	attributes.put("uid", uid);
    }

    public BluePagesRecord(Hashtable<String, Object> ht)
    {
	attributes = ht;
    }

    /**
     * formats the directory record for display
     */
    public String toString()
    {
	StringBuilder sb = new StringBuilder();
	// Keys are ordered by a default-locale Collator, so output order follows the user's locale
	// rather than plain char order.
	TreeSet<String> sortedAttrs = new TreeSet<String>(Collator.getInstance(Locale.getDefault()));

	sortedAttrs.addAll(attributes.keySet());
	Iterator<String> itr = sortedAttrs.iterator();
	String key = null;
	while (itr.hasNext())
	{
	    key = itr.next();

	    Object val = attributes.get(key);
	    if (val instanceof String)
	    {
		sb.append(key).append("=").append((String) val);
	    }
	    else if (val instanceof byte[])
	    {
		sb.append(key + "=" + new String((byte[]) val));
	    }
	    else if (val instanceof Vector)
	    {
		// Each element is cast to String, so one line per value is written, for example one per
		// mail address in the shortname vector.
		Vector<Object> v = (Vector<Object>) val;
		for (int i = 0; i < v.size(); i++)
		{
		    sb.append(key).append("=").append((String) v.elementAt(i));
		    if (i < v.size() - 1)
			sb.append("\r\n");
		}
	    }
	    else if (val instanceof Hashtable)
	    {
		sb.append(key).append("=").append(val.toString());
	    }
	    // Values of any other type still get this line break and produce a blank line; the final
	    // trim drops the trailing break.
	    sb.append("\r\n");
	}
	return sb.toString().trim();
    }

    /**
     * checks currentID and UID for equality
     * 
     * @param obj
     *            either a BluePagesRecord or a String
     * @return true if the object is a BluePagesRecord and the UID and currentID
     *         are equal, or the object is the String defining the DN for this
     *         user
     */
    public boolean equals(Object obj)
    {
	if (obj instanceof BluePagesRecord)
	{
	    if (this.getUID().compareTo(((BluePagesRecord) obj).getUID()) == 0)
		return true;
	}
	else if (obj instanceof String)
	{
	    String dn = (String) obj;
	    // A String only matches when it looks like a DN starting with uid= and equals the stored
	    // dn exactly.
	    if (dn.startsWith("uid="))
	    {
		if (this.getDN().compareTo(dn) == 0)
		{
		    return true;
		}
	    }
	}
	return false;
    }

    public static String fixCase(String value)
    {
	// Delimiters come back as tokens, so spaces and hyphens are kept: "NEW YORK-CITY" becomes "New
	// York-City". Tokens are never empty, so substring(0, 1) is always valid.
	StringTokenizer tokenizer = new StringTokenizer(value, " -", true);
	String output = "";
	String temp = null;

	while (tokenizer.hasMoreTokens())
	{
	    temp = tokenizer.nextToken();
	    if (temp.compareTo(" ") == 0)
		output += temp;
	    else if (temp.compareTo("-") == 0)
		output += temp;
	    else
	    {
		output += temp.substring(0, 1);
		output += temp.substring(1, temp.length()).toLowerCase();
	    }
	}
	return output;
    }

    public String getUID()
    {
	if (attributes.get("uid") == null)
	{
	    // need to extract just the UID from the
	    // currentID for this user

	    if (attributes.get("dn") != null)
	    {
		String currID = (String) attributes.get("dn"); // this should be the currentID
		try
		{
		    // If uid= is found but no comma follows, end is -1 and substring throws, so the whole
		    // dn is returned.
		    int start = currID.indexOf("uid=");
		    int end = currID.indexOf(",", start + 1);

		    String uid = currID.substring(start + "uid=".length(), end);
		    // A quoted value such as uid="123",... is returned without its quotes.
		    if (uid.startsWith("\"") && uid.endsWith("\""))
		    {
			uid = uid.substring(1, uid.length() - 1);
		    }
		    return (uid);
		}
		catch (IndexOutOfBoundsException ex)
		{
		    return (currID);
		}
	    }
	    else
	    {
		return "";
	    }
	}
	else
	{
	    return (String) attributes.get("uid");
	}
    }

    public String getDN()
    {
	return (String) attributes.get("dn");
    }

    /**
     * The address parts come from the passed table, but the country comes from this record's own
     * co attribute. Example: address1 "1 MAIN ST", l "SPRINGFIELD", st "XX", postalcode "12345"
     * gives "1 Main St\nSpringfield, XX 12345".
     */
    public String getBusinessAddress(Hashtable<String, ?> table)
    {
	if (table != null)
	{
	    String address1 = fixCase(getAttribute(table, "address1"));
	    String address2 = fixCase(getAttribute(table, "address2"));
	    String city = fixCase(getAttribute(table, "l"));
	    String state = getAttribute(table, "st");
	    String zipcode = getBusinessZIP(table);

	    String output = address1 + "\n";
	    if (address2.length() > 0)
		output += address2 + "\n";
	    if (city.length() > 0)
	    {
		output += city;
		if (state.length() > 0)
		    output += ", " + state + " " + zipcode;
		else
		    output += " " + zipcode;
	    }
	    else
	    {
		output += state + " " + zipcode;
	    }

	    String country = (String) getAttribute("co");
	    
	    if (country != null && country.length() > 0)
		output += "\n" + country;
	    return output;
	}
	String country = (String) getAttribute("co");
	if (country != null)
	    return country;
	return "No address information available";
    }

    public static String getBusinessZIP(Hashtable<String, ?> table)
    {
	if (table != null)
	{
	    String zip = (String) table.get("postalcode");
	    if (zip != null)
		return zip;
	}
	return "";
    }

    public String getEmail()
    {
	return (String) getAttribute("mail");
    }

    public String getEmployeeType()
    {
	String type = (String) getAttribute("employeetype");

	if (type == null)
	{
	    return NONE_AVAILABLE;
	}

	// The code is trimmed before lookup; an unknown code is returned as stored, untrimmed.
	if (employeeTypes.get(type.trim()) != null)
	{
	    return employeeTypes.get(type.trim());
	}
	return type;
    }

    public String getName()
    {
	String callupname = (String) getAttribute("callupname");
	if (callupname == null)
	{
	    callupname = NONE_AVAILABLE;
	}

	// need to organize the components of the name
	String token = "";
	// Commas and spaces come back as tokens; spaces trim to empty and are skipped. "Smith, John"
	// gives firstpart "Smith" and secpart " John", so the result is "John Smith"; "Smith, John
	// *Jack" gives "John Smith *Jack".
	StringTokenizer st = new StringTokenizer(callupname, ", ", true);
	String firstpart = st.nextToken().trim();
	String secpart = "";
	boolean sec = false;
	while (st.hasMoreTokens())
	{
	    token = st.nextToken().trim();
	    if (token.compareTo(",") == 0)
		sec = true;
	    else
	    {
		if (token.length() > 0)
		{
		    if (token.charAt(0) == '*')
		    { // preferred name stays with the part before the comma
			firstpart += " " + token;
		    }
		    else if (sec)
		    {
			// tokens after the comma
			secpart += " " + token;
		    }
		    else
		    {
			firstpart += " " + token;
		    }
		}
	    }
	    token = null;
	}

	st = null;

	// put the part after the comma first
	String nameString = secpart + " " + firstpart;
	nameString = nameString.trim();
	return nameString;
    }

    public String getNotesID(boolean includeDomain)
    {
	String notesemail = (String) getAttribute("notesemail");
	if (notesemail == null)
	{
	    return NONE_AVAILABLE;
	}

	if (includeDomain == false)
	{
	    try
	    {
		// Without an @, indexOf returns -1 and substring throws, which is caught so the value
		// stays whole.
		notesemail = notesemail.substring(0, notesemail.indexOf("@"));
	    }
	    catch (Exception ex)
	    {
		// no @ in the address - keep it whole
	    }
	}

	StringTokenizer tk = new StringTokenizer(notesemail, "/");
	String idString = "";
	while (tk.hasMoreTokens())
	{
	    String part = tk.nextToken();
	    // Each slash-separated part loses everything up to its first =, so "CN=A B/OU=X/O=Y@Z"
	    // without the domain becomes "A B/X/Y".
	    idString += part.substring(part.indexOf("=") + 1) + "/";
	}
	if (idString.endsWith("/"))
	    idString = idString.substring(0, idString.length() - 1);
	return idString;
    }

    public String getJobTitle()
    {
	String title = (String) getAttribute("title");
	String jobResp = (String) getAttribute("jobresponsibilities");
	if (title != null)
	{
	    // A newline is added only to a non-blank title; if jobresponsibilities is missing the
	    // title is dropped and the placeholder is returned.
	    if (title.trim().length() != 0)
		title += "\n";
	}
	String info = null;

	if (jobResp != null)
	{
	    if (title != null)
		info = title + jobResp;
	    else
		info = jobResp;
	}
	else
	{
	    info = NONE_AVAILABLE;
	}
	return info;
    }

    /**
     * Returns an empty string for missing or non-text values, so callers can concatenate and test
     * length without null checks. The key is lowercased to match the lowercase keys the lookups
     * store.
     */
    public static String getAttribute(Hashtable<String, ?> table, String key)
    {
	Object obj = table.get(key.toLowerCase());
	if (obj == null)
	{
	    return "";
	}
	if (obj instanceof String)
	{
	    return (String) obj;
	}
	else if (obj instanceof byte[])
	{
	    return new String((byte[]) obj);
	}
	else
	{
	    return "";
	}
    }

    /**
     * Unlike the static form, returns null for missing or non-text values, which callers use to
     * pick placeholder text.
     */
    public Object getAttribute(String key)
    {
	Object obj = attributes.get(key.toLowerCase());
	if (obj == null)
	{
	    return null;
	}
	if (obj instanceof String)
	{
	    return (String) obj;
	}
	else if (obj instanceof byte[])
	{
	    return new String((byte[]) obj);
	}
	else
	{
	    return null;
	}
    }

    public boolean isManager()
    {
	String val = (String) getAttribute("ismanager");
	// Only the exact value "Y" counts; any other value or a missing attribute gives false.
	if (val != null && val.compareTo("Y") == 0)
	    return true;
	return false;
    }

}
