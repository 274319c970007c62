package com.ibm.rcp.csiviews.util;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class uses pure java to parse both directory syntaxes
 */
public class Name {
	private String		notesDn;					// stores the notes canonical name
	private String 		ldapDn;						// stores the ldap canonical name
	private int 		numNameComponents;			// > 1 = hierarchical, 1 = flat, 0 = empty name
	private ArrayList	nameComponentList;			// stores the list of attributeType/value pairs for each set of name components 
	private Boolean		abbreviatable;				// stores result of abbreviatability test
	private String		abbreviatedName;			// stores name in abbreviated Notes name syntax
	private String 		legacyNotesDn;				// stores the common name value of a single-component notes name
		
	private final static String		version = "1.0";
	
	// attributeType names
	private final static String		ATTRTYPE_ADMD = "A";
	private final static String		ATTRTYPE_COMMON = "CN";
	private final static String		ATTRTYPE_COUNTRY = "C";
	private final static String		ATTRTYPE_GENERATION = "Q";
	private final static String		ATTRTYPE_GIVEN = "G";
	private final static String		ATTRTYPE_INITIALS = "I";
	private final static String		ATTRTYPE_ORGANIZATION = "O";
	private final static String		ATTRTYPE_ORGUNIT = "OU";
	private final static String		ATTRTYPE_ORGUNIT1 = "OU1";
	private final static String		ATTRTYPE_ORGUNIT2 = "OU2";
	private final static String		ATTRTYPE_ORGUNIT3 = "OU3";
	private final static String		ATTRTYPE_ORGUNIT4 = "OU4";
	private final static String		ATTRTYPE_PRMD = "P";
	private final static String		ATTRTYPE_SURNAME = "S";
	/**
	 * Order matters: getAbbreviated emits values in this order, and the AAT_* indices below must
	 * match these positions.
	 */
	private final static String[] 	ABBREVIATABLE_ATTRTYPES = {
		ATTRTYPE_COMMON, ATTRTYPE_ORGUNIT,
		ATTRTYPE_ORGANIZATION, ATTRTYPE_COUNTRY
	};
	// indices for abbreviatable attributeType array
	private final static int AAT_COMMON = 0;
	private final static int AAT_ORGUNIT = 1;
	private final static int AAT_ORGANIZATION = 2;
	private final static int AAT_COUNTRY = 3;	
	/**
	 * Four matches the OU1 to OU4 lookups offered by getAttributeValue.
	 */
	private final static int MAX_ABBREVIATABLE_ORGUNITS = 4;

	// attrType=attrValue delimiter chars
 	private final static char 		DELIMCHAR_NOTES_INTER_COMP = '/';
	private final static char 		DELIMCHAR_LDAP_INTER_COMP = ',';
	private final static char 		DELIMCHAR_INTRA_COMP = '+';
	private final static char 	   	DELIMCHAR_TYPE = '=';
	private final static char 	   	DELIMCHAR_QUOTE = '"';
	private final static char 	   	DELIMCHAR_ESCAPE = '\\';
	
	// attrType=attrValue delimiter strings
	private final static String 	DELIMSTR_NOTES_INTER_COMP = new String(new Character('/').toString());
	private final static String 	DELIMSTR_LDAP_INTER_COMP = new String(new Character(',').toString());
	private final static String 	DELIMSTR_INTRA_COMP = new String(new Character('+').toString());
	private final static String 	DELIMSTR_TYPE = new String(new Character('=').toString());
	private final static String 	DELIMSTR_QUOTE = new String(new Character('"').toString());
	private final static String 	DELIMSTR_ESCAPE = new String(new Character('\\').toString());

	// states constants
	private final static short STATE_B4TYPE = 0;			// at beginning of type
	private final static short STATE_INTYPE = 1;			// in middle of type
	private final static short STATE_B4TYPEDELIM = 2;		// before type delim char
	private final static short STATE_B4VALUE = 3;			// before value
	private final static short STATE_INVALUE = 4;			// in middle of value
	private final static short STATE_INQUOTEDVALUE = 5;		// in middle of quoted value
	private final static short STATE_B4COMPDELIM = 6;		// before component delim char
	private final static short STATE_B4HEXSTRINGVALUE = 7;	// before value
	private final static short STATE_INHEXSTRINGVALUE = 8;	// in middle of value
	private final static short STATE_INOIDTYPE = 9;			// in middle of oid type
		
	// parsing control actions	
	private final static int ACTION_VALIDATE_SYNTAX = 0;
	private final static int ACTION_XLATE_SYNTAX = 1;
	private final static int ACTION_CANONICALIZE = 2;
	private final static int ACTION_RDN_ATTRVALUE = 4;
	private final static int ACTION_RDN_UNESCAPE = 8;
	private final static int ACTION_NEXT_NAMECOMP = 16;
	private final static int ACTION_NEXT_ATTRPAIR = 32;
    private final static int ACTION_NOTESDN_STRICT = 64;

	/**
	 * Prints every getter to stdout. The STREET, TOWN, STATE and ZIP lookups return null unless
	 * the name carries such types.
	 */
	@SuppressWarnings("unchecked")
	private static void displayTheName(Name name) {

        System.out.println("canonical Notes name: " + name.getCanonical());
        System.out.println("canonical Ldap name:  " + name.getLdapCanonical());
        System.out.println("numNameComponents: " + name.getNumNameComponents());
        System.out.println("isAbbreviatable?:  " + name.isAbbreviatable());
        System.out.println("abbreviated name:  " + name.getAbbreviated());
        System.out.println("Common:            " + name.getCommon());
        System.out.println("OrgUnit1:          " + name.getOrgUnit1());
        System.out.println("OrgUnit2:          " + name.getOrgUnit2());
        System.out.println("OrgUnit3:          " + name.getOrgUnit3());
        System.out.println("OrgUnit4:          " + name.getOrgUnit4());
        System.out.println("Organization:      " + name.getOrganization());
        System.out.println("Country:           " + name.getCountry());
        System.out.println("STREET attrValue:  " + name.getAttributeValue("STREET"));
        System.out.println("TOWN attrValue:    " + name.getAttributeValue("TOWN"));
        System.out.println("STATE attrValue:   " + name.getAttributeValue("STATE"));
        System.out.println("ZIP attrValue:     " + name.getAttributeValue("ZIP"));
        System.out.println("");
    }
	
	// methods

	/**
	 * Creates an empty name object.
	 * @throws NameSyntaxException
	 */
	public Name() throws NameSyntaxException {		
		setDn("");
	}
	
	/**
	 * Creates a name object from a notes canonical string.
	 * @param name
	 * @throws NameSyntaxException
	 */
	public Name(String name) throws NameSyntaxException {		
		setDn(name);		
	}

	/**
	 * Creates a name object from an existing name object
	 * @param name
	 * @throws NameSyntaxException
	 */
	public Name(Name name) throws NameSyntaxException {
		// Copies by parsing the other name's full Notes form again, so every derived field is
		// rebuilt.
		setDn(name.notesDn);
	}

	/**
	 * Sets the value of this name object to the given notes name.  
	 * Returns the number of hierarchical components in the given name.
	 * The name can be in fully canonical or typed username form.
	 * @see getCanonical
	 * @param name
	 * @return
	 * @throws NameSyntaxException
	 */
	public int setDn(String name) throws NameSyntaxException {		
		
	    // reset instance attributes
	    this.clear();
	    
	    try {
	    	
	        // name must be non-null; an empty name gives empty Notes and LDAP forms and 0
	        // components.
	        if (name.length() == 0) {    	
	        	notesDn = "";        	
	        }
	        else {    		
	        	// first try to expand abbreviations, if needed and any
	        	String expName = expandAbbreviateName(name);    	        	
	        	// The abbreviated form is expanded before parsing. Canonicalizing sets notesDn and
	        	// the component count, and validateLdapDn then derives ldapDn from notesDn.
	        	// setDn("user/org/US") stores "CN=user/O=org/C=US" and "CN=user,O=org,C=US" and
	        	// returns 3.
	        	StringBuffer destBuffer = new StringBuffer(expName.length());
	        	numNameComponents = parseNotesDn(expName, destBuffer, ACTION_CANONICALIZE);
	        	notesDn = destBuffer.toString();
	        }

	    	validateLdapDn();
	        
	        // create and store the namecomponent array list
	        setNameComponentList();
	        	        
	        // create and store the legacyNotesDn
	        setLegacyNotesDn();        
	        
	    } // end try
	    catch (IllegalArgumentException e) {
			//log and move on.
			e.printStackTrace();
		}
		catch (NameSyntaxException e) {        			
			throw(e);			
		}
	    	    
	    return(numNameComponents);
	       
	} // end setDn(String)
	
	/**
	 * Sets the value of this name object to the given LDAP name. 
	 * Returns the number of hierarchical components in the given name.
	 * The name must be in fully canonical LDAP form (ie, RFC 2253).
	 * @see getLdapCanonical
	 * @param name
	 * @return
	 * @throws NameSyntaxException
	 */
	public int setLdapDn(String name) throws NameSyntaxException {		
		
	    // reset instance attributes
	    this.clear();
	    
	    try {
	    	
	        if (name.length() == 0) {    	
	        	ldapDn = "";        	
	        }
	        else {    		
	        	StringBuffer destBuffer = new StringBuffer(name.length());
	        	// For example, setLdapDn("CN=user,O=org") stores that string and derives notesDn
	        	// "CN=user/O=org".
	        	numNameComponents = parseLdapDn(name, destBuffer, ACTION_CANONICALIZE);
	        	ldapDn = destBuffer.toString();
	        }

	    	validateNotesDn();
	        
	        // create and store the namecomponent array list
	        setNameComponentList();
	        	        
	        // create and store the legacyNotesDn
	        setLegacyNotesDn();        
	        
	    } // end try
	    catch (IllegalArgumentException e) {
			//log and move on.
			e.printStackTrace();
		}
		catch (NameSyntaxException e) {        			
			throw(e);			
		}
	    	    
	    return(numNameComponents);
	       
	} // end setLdapDn(String)	
	
	/**
	 * Returns abbreviated name representation in canonical notes syntax.
	 * Returns null if there are no applicable components.
	 * Cannot be abbreviated if isAbbreviatable returns false.
	 * @see getCanonical
	 * @see isAbbreviatable
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public String getAbbreviated() {

		if (abbreviatedName == null) {
			
			if (isAbbreviatable()) {
				
				StringBuffer abbrevName = new StringBuffer("");
				
				// Output order follows ABBREVIATABLE_ATTRTYPES, not component order. All OUs are
				// taken left to right, but only the first CN, O or C. "CN=a/OU=b/OU=c/O=d/C=US"
				// gives "a/b/c/d/US". isAbbreviatable has already ruled out multi-pair components,
				// so the first entry of each is the whole component.
				for (int i = 0; i < ABBREVIATABLE_ATTRTYPES.length; i++) {
					
					Iterator iter;
					
					// go for the abbreviated attributes
					for (iter = nameComponentList.iterator(); iter.hasNext();) {
						
						// get the attribute type and value from the attribute-type-and-value set
						ArrayList atv = (ArrayList)iter.next();
						String attr = (String)atv.get(0);
						String type = getType(attr);
						
						if (type.equalsIgnoreCase(ABBREVIATABLE_ATTRTYPES[i])) {
							
							// add it to the name buffer
							if (abbrevName.length() > 0) {
								abbrevName.append(DELIMCHAR_NOTES_INTER_COMP);
							}
							abbrevName.append(getValue(attr));
							
							// if it's not an OU, only go through the loop once
							if (!type.equalsIgnoreCase(ATTRTYPE_ORGUNIT)) {
								break;
							}
							
						} // end if			
					
					} // end for

				} // end for
				abbreviatedName = abbrevName.toString();
			}
			else {
				abbreviatedName = "";
			}
		}
		
		// An empty cached result stands for "not abbreviatable" or an empty name. It is reported
		// as null, and the checks are not repeated.
		if (abbreviatedName.length() == 0) {
			return(null);
		}
		else {
			return(abbreviatedName);
		}
	
	} // end getAbbreviated()
	
	/**
	 * Returns ADMD attribute value from this Name.
	 * ADMD is only applicable to X.400 or X.500 addresses.
	 * Returns null if there is not ADMD attribute.
	 * @see getAttributeValue
	 * @return
	 */
	public String getADMD() {				
		return(getAttributeValue(ATTRTYPE_ADMD));
	}	

	/**
	 * Returns canonical representation of this Name in notes syntax.
	 * Returns entire notesDn if not a legacy Notes DN, else legacy Notes name portion. 
	 * A legacy Notes dn is a single-component, non-hierarchical Notes name.
	 * @return
	 */
	public String getCanonical() {

		return(legacyNotesDn == null ? notesDn : legacyNotesDn);

	}
	
	/**
	 * Returns Common (CN) attribute value from this Name.
	 * Returns null if there is no Common attribute.
	 * @see getAttributeValue
	 * @return
	 */
	public String getCommon() {
		return(getAttributeValue(ATTRTYPE_COMMON));
	}
	
	/**
	 * Returns Country (C) attribute value from this Name.
	 * Returns null if there is not Country attribute.
	 * @see getAttributeValue
	 * @return
	 */
	public String getCountry() {
		return(getAttributeValue(ATTRTYPE_COUNTRY));
	}
	
	/**
	 * Returns Generation (Q) attribute value from this Name.
	 * Returns null if there is not Generation attribute.
	 * @see getAttributeValue
	 * @return
	 */
	public String getGeneration() {
		return(getAttributeValue(ATTRTYPE_GENERATION));
	}
	
	/**
	 * Returns Given (G) attribute value from this Name.
	 * Returns null if there is not Given attribute.
	 * @see getAttributeValue
	 * @return
	 */
	public String getGiven() {		
		return(getAttributeValue(ATTRTYPE_GIVEN));
	}
	
	/**
	 * Returns Initials (I) attribute value from this Name.
	 * Returns null if there is not Initials attribute.
	 * @see getAttributeValue
	 * @return
	 */
	public String getInitials() {
		return(getAttributeValue(ATTRTYPE_INITIALS));
	}

	/**
	 * Keyword attribute lookup is not implemented yet; 
	 * returns a fixed placeholder string.
	 * @return
	 */
	public String getKeyword() {
		return("Not Implemented Yet");
	}
	
	/**
	 * Returns Organization (O) attribute value from this Name.
	 * Returns null if there is not Organization attribute.
	 * @see getAttributeValue
	 * @return
	 */
	public String getOrganization() {
		return(getAttributeValue(ATTRTYPE_ORGANIZATION));
	}	
	
	/**
	 * Returns OU1 attribute value from this Name.
	 * OU1 attribute is the most significant Organizational Unit.
	 * Returns null if there is no OU1 attribute.
	 * @see getAttributeValue
	 * @return
	 */
	public String getOrgUnit1() {
		
		return(getAttributeValue(ATTRTYPE_ORGUNIT1));
	
	}
	
	/**
	 * Returns OU2 attribute value from this Name.
	 * OU2 attribute is the next most significant Organizational Unit.
	 * Returns null if there is not OU2 attribute.
	 * @see getAttributeValue
	 * @return
	 */
	public String getOrgUnit2() {
		
		return(getAttributeValue(ATTRTYPE_ORGUNIT2));
	
	}
	
	/**
	 * Returns OU3 attribute value from this Name.
	 * OU3 attribute is the next most significant Organizational Unit.
	 * Returns null if there is not OU3 attribute.
	 * @see getAttributeValue
	 * @return
	 */
	public String getOrgUnit3() {
		
		return(getAttributeValue(ATTRTYPE_ORGUNIT3));
	
	}
	
	/**
	 * Returns OU4 attribute value from this Name.
	 * OU4 attribute is the next most significant Organizational Unit.
	 * Returns null if there is not OU4 attribute.
	 * @see getAttributeValue
	 * @return
	 */
	public String getOrgUnit4() {
		
		return(getAttributeValue(ATTRTYPE_ORGUNIT4));
	
	}
	
	/**
	 * Returns PRMD attribute value from this Name.
	 * PRMD is only applicable to X.400 or X.500 addresses.
	 * Returns null if there is not PRMD attribute.
	 * @see getAttributeValue
	 * @return
	 */
	public String getPRMD() {				
		return(getAttributeValue(ATTRTYPE_PRMD));				
	}
	
	/**
	 * Returns Surname (S) attribute value from this Name.
	 * Returns null if there is not Surname attribute.
	 * @see getAttributeValue
	 * @return
	 */
	public String getSurname() {
		return(getAttributeValue(ATTRTYPE_SURNAME));
	}
	
	/**
	 * Returns true if this Name is hierarchical (ie, contains more than one name component).
	 * Returns false if this Name is flat (ie, contains only one name component).
	 * @return
	 */
	public boolean isHierarchical() {
		
		if (numNameComponents > 1) {
			return(true);
		}
		else {
			return(false);
		}
	}

	// addr821, addr822*, language yet not implemented

	public String getAddr821() {
		return(null);
	}

	public String getAddr822LocalPart() {
		return(null);
	}

	public String getAddr822Phrase() {
		return(null);
	}

	public String getAddr822Comment1() {
		return(null);
	}

	public String getAddr822Comment2() {
		return(null);
	}

	public String getAddr822Comment3() {
		return(null);
	}

	public String getLanguage() {
		return(null);
	}

	/**
	 * Compares this name object to the argument object to determine equality.
	 * Names are equal if their ldap canonical names are equal, ignoring case.
	 * Returns true if they are equal; else false.
	 * @see getLdapCanonical()
	 * @param compareTo
	 * @return
	 */
	@Override
	public boolean equals(Object compareTo) {
		return(ldapDn.equalsIgnoreCase(((Name)compareTo).ldapDn));		
	}

	/**
	 * Returns canonical representation of this name in ldap dn syntax.	 
	 * @see getCanonical
	 * @return
	 */
	public String getLdapCanonical() {
		
		return (ldapDn);

	} // end getLdapCanonical()

	/**
	 * Not implemented yet; intended to return a RDN string in LDAP RFC 2253 format without 
	 * trailing LDAP RDN delimiter, with any LDAP escape characters unescaped.
	 * @see getLdapRdnValue
	 * @return
	 */
	public String getLdapRdnUnescaped() {
		
		return("Not Implemented");
		
	} // end getLdapRdnUnescaped()

	/**
	 * Not implemented yet; intended to return string representation of RDN in LDAP RFC 2253 
	 * format without trailing LDAP RDN delimiter.
	 * @see getLdapRdnUnescaped
	 * @return
	 */
	public String getLdapRdnValue() {

		return("Not Implemented");

	} // end getLdapRdnValue()

	/**
	 * Not implemented yet; intended to return the name component at specified name component index.
	 * Name component index 0 specifies RDN or leaf component; name component index
	 * n-1 specifies root name component.
	 * @see getRdnValue
	 * @see getNumNameComponents
	 * @param i
	 * @return
	 */
	public String getNameComponent(int i) {

		return("Not Implemented");
		
	} // end getNameComponent(int)

	/**
	 * Returns given attributeType value from this Name.
	 * Returns null if there is not an attribute of the specified type.
	 * @param attrType
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public String getAttributeValue(String attrType) {
		
		String attrVal = null;
		byte orgUnitOrdinal = 0;
		
		// Types match ignoring case. OU1 to OU4 are looked up as OU plus an ordinal.
		if (attrType.equalsIgnoreCase(ATTRTYPE_ORGUNIT1)) {
			attrType = ATTRTYPE_ORGUNIT;
			orgUnitOrdinal = 1;
		}
		else if (attrType.equalsIgnoreCase(ATTRTYPE_ORGUNIT2)) {
			attrType = ATTRTYPE_ORGUNIT;
			orgUnitOrdinal = 2;
		}
		else if (attrType.equalsIgnoreCase(ATTRTYPE_ORGUNIT3)) {
			attrType = ATTRTYPE_ORGUNIT;
			orgUnitOrdinal = 3;
		}
		else if (attrType.equalsIgnoreCase(ATTRTYPE_ORGUNIT4)) {
			attrType = ATTRTYPE_ORGUNIT;
			orgUnitOrdinal = 4;
		}
		
		// OUs are numbered as they are met from the left: in "CN=a/OU=x/OU=y/O=z", OU1 is "x" and
		// OU2 is "y". Any type not present yields null.
		int orgUnitCount = 0;
		
		// loop through the ATV set to find first matching occurrence of specified attribute type		
		Iterator iter1;
		outer:
		for (iter1 = nameComponentList.iterator(); iter1.hasNext();) {
			
			// get the attributeType and -Value from the attr-type-and-value set
			Iterator iter2;
			ArrayList atv = (ArrayList)iter1.next();
			for (iter2 = atv.iterator(); iter2.hasNext();) {
				
				String attr = (String)iter2.next();
				String type = getType(attr);
				
				// keep count of org unit attributes encountered
				if (type.equalsIgnoreCase(ATTRTYPE_ORGUNIT)) {
					orgUnitCount++;
				}
				if (type.equalsIgnoreCase(attrType)) {					
					// For non-OU types the ordinal is 0, so the first match wins. On an OU that is
					// not yet the requested one, the rest of this component is skipped, so a
					// second OU joined by '+' in the same component is never counted.
					if (orgUnitCount >= orgUnitOrdinal) {
						attrVal = getValue(attr);
						break outer;
					}
					// not the requested org unit yet; go on with the next component
					break;
				}				
			} // end inner for
			
		} // end outer for
		
		return(attrVal);	
	
	} // end getAttributeValue(String)
	
	/**
	 * Returns number of name components that comprise this Name.
	 * If numComponents is 1, then Name is flat; else, hierarchical.
	 * @see isHierarchical
	 * @return
	 */
	public int getNumNameComponents() {
		
		return(numNameComponents);
	
	} // end getNumNameComponents()
	
	/**
	 * Returns string representation of RDN (ie, first namecomponent) in Notes syntax.
	 * @return
	 */
	public String getRdnValue() {
		
		// this is equivalent to getNameComponent(0);
		return(getNameComponent(0));
		
	} // end getRdnValue()
	
	/**
	 * Extracts type string from 'attributeType=attributeValue' string.
	 * @param attr
	 * @return
	 */
	public static String getType(String attr) {
		
		// attr must contain '='; otherwise substring(0, -1) throws.
		return(attr.substring(0, attr.indexOf(DELIMSTR_TYPE)));
		
	} // end getType(String)

	/**
	 * Extracts value string from 'attributeType=attributeValue' string.
	 * @param attr
	 * @return
	 */
	public static String getValue(String attr) {
		
		// Splits at the first '=', so any later '=' stays in the value. With no '=', the whole
		// string is returned.
		return(attr.substring(attr.indexOf(DELIMSTR_TYPE) + 1));
		
	} // end getValue(String)

	/**
	 * Returns Name version.
	 * @return
	 */
	public static final String getVersion() {
		return(version);
	}
	
	/**
	 * Returns a hash code of the ldap canonical name that ignores letter case, as equals does.
	 */
	@Override
	public int hashCode() {
		int h = 0;
		for (int i = 0; i < ldapDn.length(); i++) {
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(ldapDn.charAt(i)));
		}
		return(h);		
	}
	
	/**
	 * Returns true if Name is abbreviatable into Directory abbreviated typed-username form;
	 * otherwise, returns false.
	 * Names with an Organization (O) component as well as Organizational Unit (OU) 
	 * components are considered abbreviatable if all O/OU components precede the Country 
	 * (C) component.
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public boolean isAbbreviatable() {

		// The result is cached until clear() runs, so the rules below are evaluated once per name.
		if (abbreviatable != null) {
			return(abbreviatable.booleanValue());
		}

		// Rules: every component must be a single pair of type CN, OU, O or C, with at most four
		// OUs. C must be exactly 2 chars, and scanning stops at the first C, so later components
		// are not checked. OUs also need an O before that point. "CN=a/OU=b/O=c/C=US" passes;
		// "CN=a/OU=b" and "CN=a/C=USA" fail. An empty name passes.
		int orgUnitCount = 0, organizationCount = 0;
		for (Iterator iter = nameComponentList.iterator(); iter.hasNext();) {
			
			// get the attributeType and -Value from the attr-type-and-value set
			ArrayList atv = (ArrayList)iter.next();

			// if more than one attribute in a name component, return false 
			if (atv.size() > 1) {
				return(abbreviatable = new Boolean(false));
			}
			
			String attr = (String)atv.get(0);
			String type = getType(attr);
			int i;
			for (i = 0; i < ABBREVIATABLE_ATTRTYPES.length; i++) {
				if (type.equalsIgnoreCase(ABBREVIATABLE_ATTRTYPES[i])) {
					break;
				}
			}
			if (i < ABBREVIATABLE_ATTRTYPES.length) {				
				// try some more pattern matching for abbreviated attributeTypes
				if (type.equals(ATTRTYPE_ORGUNIT)) {
					// Case-sensitive equals is enough here because both parsers store types
					// uppercased.
					if (++orgUnitCount > MAX_ABBREVIATABLE_ORGUNITS) {
						return(abbreviatable = new Boolean(false));
					}
				}
				else if (type.equals(ATTRTYPE_ORGANIZATION)) {
					organizationCount++;
				}
				else if (type.equals(ATTRTYPE_COUNTRY)) {
					// if not 2 chars in country abbreviation...						
					if (getValue(attr).length() != 2) {
						return(abbreviatable = new Boolean(false));
					}
					// break out of loop, after checking country code
					else {
						break;
					}
				}
			}
			// else not abbreviatable
			else {
				return(abbreviatable = new Boolean(false));
			}
		}
		
		if (orgUnitCount > 0 && organizationCount == 0) {
			return(abbreviatable = new Boolean(false));
		}
		else {
			return(abbreviatable = new Boolean(true));
		}
		
	} // end boolean isAbbreviatable()
	

	/**
	 * Returns string representation of this Name object.
	 * @see getCanonical
	 * @return
	 */
	@Override
	public String toString() {
		return(getCanonical());
	}

	/**
	 * Initializes Name instance variables
	 *
	 */	
	private void clear() {		
		// Both setters start here, so the cached abbreviation, the legacy form and the component
		// list of a previous name never survive.
		notesDn = null;
		legacyNotesDn = null;
		ldapDn = null;
		numNameComponents = 0;
		nameComponentList = null;
		abbreviatedName = null;
		abbreviatable = null;
	}
	
	/**
	 * If instance variable notesDn is null, attempts to obtain canonical notesDn from ldapDn.
	 * Stores the converted name in the notesDn instance variable.
	 * If ldapDn is also null, throws exception.
	 * @throws NameSyntaxException
	 */
	private void validateNotesDn() throws NameSyntaxException {

		if (notesDn == null) {
			
			// if both null, then throw exception
			if (ldapDn == null) {				
				throw(new NameSyntaxException("No LDAP or Notes name specified"));
			}
			else {				
				if (ldapDn.length() == 0) {				
					notesDn = "";						
				}
				else {
					try {
				    	StringBuffer destBuffer = new StringBuffer(ldapDn.length());
				    	// This translation also overwrites numNameComponents. Both parsers count
				    	// components the same way, so the value does not change.
				    	numNameComponents = parseLdapDn(ldapDn, destBuffer, ACTION_XLATE_SYNTAX);
				    	notesDn = destBuffer.toString();					
					}
					catch (IllegalArgumentException e) {
						//log and move on.
						e.printStackTrace();
					}
					catch (NameSyntaxException e) {        			
						throw(e);			
					}
				}
			}
		}
	}

	/**
	 * If instance variable ldapDn is null, attempts to obtain canonical ldapDn from notesDn.
	 * Stores the converted name in the ldapDn instance variable.
	 * If notesDn is also null, throws exception.
	 * @throws NameSyntaxException
	 */
	private void validateLdapDn() throws NameSyntaxException {

		if (ldapDn == null) {
			
			// if both null, then throw exception
			if (notesDn == null) {
				
				throw(new NameSyntaxException("No LDAP or Notes name specified"));
				
			}
			else {				
				if (notesDn.length() == 0) {				
						
					ldapDn = "";
					
				}
				else {
					try {
				    	StringBuffer destBuffer = new StringBuffer(notesDn.length());
				    	// Here too numNameComponents is set again from the translating parse.
				    	numNameComponents = parseNotesDn(notesDn, destBuffer, ACTION_XLATE_SYNTAX);
				    	ldapDn = destBuffer.toString();					
					}
					catch (IllegalArgumentException e) {
						//log and move on.
						e.printStackTrace();
					}
					catch (NameSyntaxException e) {        			
						throw(e);			
					}
				}
			}
		}
	}

	/**
	 * Sets the instance variable legacyNotesDn if notesDn is a Legacy Notes Dn.
	 * A Legacy Notes Dn is a flat name consisting of a single component with a single
	 * attribute of type CommonName; legacyNotesDn is set to its value.
	 * @throws NameSyntaxException
	 */
	private void setLegacyNotesDn() throws NameSyntaxException {

		// Only a non-empty, single-component name can have a legacy form.
		if (notesDn == null || notesDn.length() == 0 || numNameComponents > 1) {
			return;	
		}
		else {
			StringBuffer tempBuffer = new StringBuffer();
			StringBuffer tempName = new StringBuffer(notesDn);
			
			int numTypeValuePairs = parseNotesDn(tempName, tempBuffer, 
					ACTION_NEXT_NAMECOMP);
			
			if (numTypeValuePairs == 1) {
		
				if (getType(notesDn).equals(ATTRTYPE_COMMON)) {
					try {
						// getCanonical and toString then return just the value: "CN=user" is shown
						// as "user".
						legacyNotesDn = getValue(notesDn);
					}					
					catch (IllegalArgumentException e) {
						//log and move on.
						e.printStackTrace();
					}
				}							
			}
		}
	}
	
	/**
	 * Sets the instance variable nameComponentList to an array of array lists of attribute-type and
	 * attribute-value pairs that correspond to the components of the fully canonical notes dn.
	 * If notesDn is null, it will first be 'validated' (which sets notesDn to a value).
	 * @throws NameSyntaxException
	 */	
	private void setNameComponentList() throws NameSyntaxException { 
				
		// Built once per name; clear() resets it.
		if (nameComponentList != null) {
			return;
		}
		
		validateNotesDn();
		
		nameComponentList = new ArrayList();
		
		// instantiate the src and dest buffers for ParseNotesDn()
		StringBuffer srcBuffer = new StringBuffer(notesDn);
		StringBuffer destBuffer = new StringBuffer(notesDn.length());

		// One list per component and one "type=value" string per pair. "CN=a+UID=b/O=c" yields
		// [[CN=a, UID=b], [O=c]]. The loop count relies on numNameComponents matching the number
		// of '/' components.
		for (int componentIndex = 0; componentIndex < numNameComponents; componentIndex++) {
			
			ArrayList nameComponent = new ArrayList();
			int numPairs = 0;
			
			// srcBuffer loses each component and its '/' as it is read. destBuffer is then
			// consumed pair by pair. Every parse call clears its dest first, so the buffers can be
			// reused.
			numPairs = parseNotesDn(srcBuffer, destBuffer, ACTION_NEXT_NAMECOMP);	

			StringBuffer pairBuffer = new StringBuffer(destBuffer.length());
			
			for (int pairIndex = 0; pairIndex < numPairs; pairIndex++) {

				parseNotesDn(destBuffer, pairBuffer, ACTION_NEXT_ATTRPAIR);
				nameComponent.add(pairBuffer.toString());
			
			} // end inner for

			// save the set of attr type and value pairs
			nameComponentList.add(nameComponent);
		
		} // end outer for
	
	} // end setNameComponentList()
	
	/**
	 * Parses Ldap RFC 2253 name syntax in a StringBuffer starting at first occurrence of either an
	 * ATTRTYPE or DIGIT char.
	 * For this routine, multiple name component parsing is not allowed (ie, actions ACTION_NEXT_ATTRPAIR
	 * or ACTION_NEXT_NAMECOMP are not allowed and will raise exception.)
	 * This version of Parse LDAP name syntax is used only for verifying that
	 * the string argument conforms to LDAP name syntax (per RFC 2253) or to translate it
	 * to internal notes syntax.  It should never be called directly--see the following.
	 * @see parseLdapDn(StringBuffer, StringBuffer, int)
	 * @param input
	 * @param dest
	 * @param actions
	 * @return
	 * @throws IllegalArgumentException
	 * @throws NameSyntaxException
	 */
	private static int parseLdapDn(String input, StringBuffer dest, int actions) throws NameSyntaxException {

		// Same as the Notes overload: extraction would consume a private copy whose remainder is
		// lost.
		if ((actions & ACTION_NEXT_NAMECOMP) != 0 || 
				(actions & ACTION_NEXT_ATTRPAIR) != 0) {
			throw(new IllegalArgumentException(
				"Cannot specify values of ACTION_NEXT_ATTRPAIR or ACTION_NEXT_NAMECOMP for Actions " +
				"in this version of ParseLdapDn()")
			);
		}
		
		StringBuffer src = new StringBuffer(input);
		return(parseLdapDn(src, dest, actions));

	} // end parseLdapDn(String, StringBuffer, int)

	
	/**
	 * Parses Ldap RFC 2253 name syntax in a StringBuffer starting at first occurrence of either an
	 * ATTRTYPE or DIGIT char.
	 * This version of Parse LDAP name syntax is used for general purpose parsing of names in LDAP
	 * syntax.
	 * Stops parsing at end-of-string by default; stops at the end of the first component if 
	 * action ACTION_NEXT_NAMECOMP is present; or, stops at the end of the first attribbute-value
	 * pair if action ACTION_NEXT_ATTRPAIR is present. 
	 * Returns the number of name component name/value pairs that were parsed.
	 * If a syntax error exists, throws a NameSyntaxException.
	 * Unless extracting components of src, this routine can be called with actions ACTION_XLATE_SYNTAX or
	 * ACTION_VALIDATE_SYNTAX.
	 * Returns src string translated from LDAP syntax to notes syntax in dest or as specified
	 * by actions.
	 * When action ACTION_RDN_ATTRVALUE specified, starts parsing at first occurrence of QUOTE 
	 * or HEXCHAR instead.  
	 * When action ACTION_RDN_UNESCAPE specified, unescapes backslash chars.
	 * @param src
	 * @param dest
	 * @param actions
	 * @return
	 * @throws NameSyntaxException
	 */
	private static int parseLdapDn(StringBuffer src, StringBuffer dest, 
			int actions) throws NameSyntaxException {
		
		// state constants
		final short STATE_B4ATTRTYPE = 0;			// at beginning 
		final short STATE_INATTRTYPE = 1;			// in middle of attrType 
		final short STATE_B4TYPEDELIM = 2;			// before type delim char 
		final short STATE_B4ATTRVALUE = 3;			// before attrValue 
		final short STATE_INATTRVALUE = 4;			// in middle of attrValue 
		final short STATE_INQUOTEDATTRVALUE = 5;	// in middle of quoted attrValue
		final short STATE_B4COMPDELIM = 6;			// before comp delim char 
		final short STATE_B4HEXSTRINGATTRVALUE = 7; // before hexstring attrValue
		final short STATE_INHEXSTRINGATTRVALUE = 8; // in middle of hexstring attrValue
		final short STATE_INOIDATTRTYPE = 9;		// in middle of oid attrType
		
		// local variables
		short state = (byte)(((actions & ACTION_RDN_ATTRVALUE) != 0) ? 
				STATE_B4ATTRVALUE : STATE_B4ATTRTYPE);
		boolean escaped = false;
		int numPairs = 0;
		boolean endOfNameComponent = false;
		int i;
		char ch;
		
		if (src == null) {
			throw(new IllegalArgumentException("Expected non-null src parameter"));
		}
		
		// need dest parameter except when just validating syntax
		if ((actions & (ACTION_VALIDATE_SYNTAX | ACTION_XLATE_SYNTAX |
				ACTION_CANONICALIZE | ACTION_NEXT_NAMECOMP | 
				ACTION_NEXT_ATTRPAIR)) != 0 && dest == null) {
			throw(new IllegalArgumentException("Expected non-null dest parameter"));
		}
		// vaildate exclusivity of actions
		// these actions are mutually exclusive
		if ((actions & (ACTION_VALIDATE_SYNTAX | ACTION_XLATE_SYNTAX | ACTION_CANONICALIZE)) !=0 &&
				(actions & (ACTION_NEXT_NAMECOMP | ACTION_NEXT_ATTRPAIR)) != 0) {
			throw(new IllegalArgumentException(
				"ACTION_XLATE_SYNTAX or ACTION_CANONICALIZE is not compatible with " +
				"ACTION_NEXT_NAMECOMP nor ACTION_NEXT_ATTRPAIR")
			);
		}
		if ((actions & ACTION_NEXT_NAMECOMP) != 0 && (actions & ACTION_NEXT_ATTRPAIR) != 0) {
			throw(new IllegalArgumentException(
				"ACTION_NEXT_NAMECOMP is not compatible with ACTION_NEXT_ATTRPAIR")
			);
		}
		
		// this speeds things up for long names that are flat
		if (dest != null) {
			dest.setLength(0);
			dest.ensureCapacity(src.length());
		}
		// Same extraction shortcut as the Notes parser, keyed on ',' and '+'; only ',' is looked
		// for here, not ';'.
		if ((actions & ACTION_NEXT_NAMECOMP) != 0 && 
				src.indexOf(DELIMSTR_LDAP_INTER_COMP) < 0 || 
				(actions & ACTION_NEXT_ATTRPAIR) != 0 && 
				src.indexOf(DELIMSTR_INTRA_COMP) < 0) {
			
			dest.append(src);
			src.setLength(0);
			numPairs = 1;
			return(numPairs);
			
		}

		char delimChar = DELIMCHAR_NOTES_INTER_COMP;

		parseLoop:
		for (i = 0; i < src.length(); i++) { 
			ch = src.charAt(i);			
	
			// use a case (s)witch to implement basic state machine
			switch (state) {
				
				// start by skipping any leading spaces and non-alphabetic chars
				
				// at beginning; should see ATTRTYPECHAR, DIGITCHAR, etc
				case STATE_B4ATTRTYPE:
				
					// unexpected delimiter check
					if ((actions & ACTION_RDN_ATTRVALUE) !=0) {
						throw(new NameSyntaxException(
								"Unexpected delimiter encountered in RDN attrValue", numPairs)
						);
					}
					if (SPACE(ch)) {
					}					
					// numeric oid attributeType or 'oid.' prefix
					else if (DIGITCHAR(ch)) {
						state = STATE_INOIDATTRTYPE;
						ASSIGN_AND_ADVANCE(actions, dest, ch, 1);
					}
					else if (i+4 < src.length() && ((ch == 'o' && src.charAt(i+1) == 'i' 
							&& src.charAt(i+2) == 'd') || (ch == 'O' && src.charAt(i+1) == 'I'
							&& src.charAt(i+2) == 'D')) && src.charAt(i+3) == '.' &&
							DIGITCHAR(src.charAt(i+4))) {					
						state = STATE_INOIDATTRTYPE;
						i+=3;
					}
					else if (ALPHACHAR(ch)) {
						state = STATE_INATTRTYPE;
						ASSIGN_AND_ADVANCE(actions, dest, Character.toUpperCase(ch), 1);
					}
					else {
						throw(new NameSyntaxException("Invalid attrType", numPairs));
					}
					
					break;

				// in middle of attribute type; should only see ATTRTYPECHAR's or STATE_B4TYPEDELIM
				case STATE_INATTRTYPE:
				
					if (TYPE_DELIM(ch)) {
						state = STATE_B4ATTRVALUE;
						ASSIGN_AND_ADVANCE(actions, dest, ch, 1);
					}
					else if (SPACE(ch)) {
						state = STATE_B4TYPEDELIM;
					}
					else if (!ATTRTYPECHAR(ch)) {
						throw(new NameSyntaxException("Invalid character in attrType", numPairs));
					}
					else {
						ASSIGN_AND_ADVANCE(actions, dest, Character.toUpperCase(ch), 1);
					}
					
					break;
				
				// waiting for the RFC 2253 attribute-value delimiter char	
				case STATE_B4TYPEDELIM:
				
					if (TYPE_DELIM(ch)) {
						state = STATE_B4ATTRVALUE;
						ASSIGN_AND_ADVANCE(actions, dest, ch, 1);					
					}
					else if (!SPACE(ch)) {							
						throw(new NameSyntaxException("Expected attrType delimiter", numPairs));
					}
					
					break;
				
				// before the attribute value; 
				case STATE_B4ATTRVALUE:
				
					// see HEXSTRING | QUOTE | other UTF-8 encoded chars | attrValue
					if (QUOTE(ch)) {
						state = STATE_INQUOTEDATTRVALUE;
						ASSIGN_AND_ADVANCE(actions, dest, ch, 1);
						numPairs = incrementCount(actions, numPairs, endOfNameComponent);
					}
					// leading octothorpe is an LDAP HexString indicator
					else if (LDAP_HEXSTRING_SUFFIX(ch)) {
						state = STATE_B4HEXSTRINGATTRVALUE;
						ASSIGN_AND_ADVANCE(actions, dest, ch, 1);
						numPairs = incrementCount(actions, numPairs, endOfNameComponent);
					}
					else if (LDAP_ANY_COMP_DELIM(ch) || // terminators for empty attrvalues
							(!ESCAPE(ch) && LDAP_REQUIRES_ESCAPE(ch))) {								
						// Right after '=', a delimiter would mean an empty value, and an unescaped
						// LDAP special char is not allowed. A leading backslash does not throw: it
						// falls to the last branch and starts an ordinary value, with the next
						// char read as escaped.
						throw(new NameSyntaxException("Invalid attrValue", numPairs));
					}
					else if (SPACE(ch)) {							
						// ignore leading space in ldap attrvalue
					}
					else {
						state = STATE_INATTRVALUE;
						ASSIGN_AND_ADVANCE(actions, dest, ch, 1);
						numPairs = incrementCount(actions, numPairs, endOfNameComponent);						
					}
					
					break;
				
				// buildup the ordinary attrvalue, which may begin with spaces, but cannot have trailing spaces
				case STATE_INATTRVALUE:
				
					// check for escape, because escaping affects content classification
					if (!escaped) {
						// Trailing spaces are trimmed before the delimiter is written: "CN=a
						// ,O=b" canonicalizes to "CN=a,O=b". Leading spaces were already skipped
						// in STATE_B4ATTRVALUE.
						if (LDAP_ANY_COMP_DELIM(ch)) {
	
							// trailing spaces are not treated as part of an LDAP RFC 2253 attrvalue
							while (dest.length() != 0 && SPACE(dest.charAt(dest.length() - 1))) {											
								ASSIGN_AND_ADVANCE(actions, dest, '\0', -1);
							}
							// if intracomponent delim (ie, DELIMS_INTRA_COMP), I need to reset state machine
							if (INTRA_COMP_DELIM(ch)) {
								endOfNameComponent = true;
								// we should stop parsing when we hit this delimiter
								if ((actions & ACTION_NEXT_ATTRPAIR) != 0) {
									break parseLoop;
								}
								delimChar = DELIMCHAR_INTRA_COMP;						
								ASSIGN_AND_ADVANCE(actions, dest, delimChar, 1);
							}
							else {
								endOfNameComponent = false;							
								// we should stop parsing when we hit this delimiter
								if ((actions & ACTION_NEXT_NAMECOMP) != 0) {
									break parseLoop;
								}
								// ',' between components, or '/' when translating to notes syntax
								delimChar = ((actions & ACTION_XLATE_SYNTAX) == 0) ? 
										DELIMCHAR_LDAP_INTER_COMP : DELIMCHAR_NOTES_INTER_COMP;
								// delimChar is written instead of ch, so a ';' separator comes out
								// as ',' (or '/' when translating): "CN=a;O=b" canonicalizes to
								// "CN=a,O=b".
								ASSIGN_AND_ADVANCE(actions, dest, delimChar, 1);
							}
							state = STATE_B4ATTRTYPE;
							
						} // end if ','
						else if (NOTES_INTER_COMP_DELIM(ch) || DOMAIN_DELIM(ch)) {
							
							// when translating to notes syntax, quote chars that are special in notes names 
							if ((actions & ACTION_XLATE_SYNTAX) != 0) {
								ASSIGN_AND_ADVANCE(actions, dest, DELIMCHAR_QUOTE, 1);								
							}
							// For example, "CN=a/b,O=c" translated to Notes gives CN=a"/"b/O=c.
							ASSIGN_AND_ADVANCE(actions, dest, ch, 1);
							if ((actions & ACTION_XLATE_SYNTAX) != 0) {
								ASSIGN_AND_ADVANCE(actions, dest, DELIMCHAR_QUOTE, 1);								
							}
						}
						else if (!ESCAPE(ch) && LDAP_REQUIRES_ESCAPE(ch)) {								
							throw(new NameSyntaxException(
									"Special character in attrValue needs escaping", numPairs)
							);
						}
						else {			
							// don't check for legality of this char 	
							ASSIGN_AND_ADVANCE(actions, dest, ch, 1);
						}
						
					} // end if !escaped
					
					else { // if escaped
						
						// The backslash for this char is already in dest. When translating or
						// unescaping it is dropped, so "a\,b" becomes "a,b" in Notes. When
						// translating, a char that Notes must quote is wrapped in quotes instead:
						// "\+" becomes "+" in quotes. With ACTION_CANONICALIZE alone the escape
						// stays.
						if (LDAP_REQUIRES_ESCAPE(ch)) {
							
							if (NOTES_REQUIRES_QUOTE(ch) && (actions & ACTION_RDN_UNESCAPE) == 0) {
								if ((actions & ACTION_XLATE_SYNTAX) != 0) {
									ASSIGN_AND_ADVANCE(actions, dest, '\0', -1);
									ASSIGN_AND_ADVANCE(actions, dest, DELIMCHAR_QUOTE, 1);								
								}
								ASSIGN_AND_ADVANCE(actions, dest, ch, 1);
								if ((actions & ACTION_XLATE_SYNTAX) != 0) {
									ASSIGN_AND_ADVANCE(actions, dest, DELIMCHAR_QUOTE, 1);								
								}
							}
							else {
								if ((actions & ACTION_XLATE_SYNTAX) != 0 ||
										(actions & ACTION_RDN_UNESCAPE) != 0) {
									ASSIGN_AND_ADVANCE(actions, dest, '\0', -1);											
								}
								ASSIGN_AND_ADVANCE(actions, dest, ch, 1);
							}
						}
						// legal hexstring chars? if so, fall thru to byte-conversions, else, check local chars
						else if (HEXCHAR(ch) && i+1 < src.length() &&
								HEXCHAR(src.charAt(i+1))) {
							StringBuffer hexBuffer = new StringBuffer();
							hexBuffer.append(ch).append(src.charAt(i+1));
							String hexString = hexBuffer.toString();
							// Both hex digits are consumed: this increment plus the loop increment
							// move past the second digit.
							i++; 
							long hexValue = Long.parseLong(hexString, 16);
							// we don't know whether the hex value requires LDAP escape
							if ((actions & ACTION_XLATE_SYNTAX) != 0) { 
								ASSIGN_AND_ADVANCE(actions, dest, '\0', -1);																
								if (NOTES_REQUIRES_QUOTE((char)hexValue)) {
									ASSIGN_AND_ADVANCE(actions, dest, DELIMCHAR_QUOTE, 1);
								}
								ASSIGN_AND_ADVANCE(actions, dest, (char)hexValue, 1);
								if (!NOTES_REQUIRES_QUOTE((char)hexValue)) {
									;
								}
								ASSIGN_AND_ADVANCE(actions, dest, DELIMCHAR_QUOTE, 1);
							}
							else {							
								// Outside translation, a backslash and two hex digits collapse to
								// the decoded char. The backslash is kept only if that char still
								// needs LDAP escaping and unescaping was not requested, so "\41"
								// becomes "A".
								if (!LDAP_REQUIRES_ESCAPE((char)hexValue) || 
										(actions & ACTION_RDN_UNESCAPE) != 0) {
									ASSIGN_AND_ADVANCE(actions, dest, '\0', -1);										
								}
								// this is long to char conversion; could be error
								ASSIGN_AND_ADVANCE(actions, dest, (char)hexValue, 1);
							}
						}
						else {	
							throw(new NameSyntaxException( 
								"Invalid character after backslash escape char in attrValue", numPairs)
							);
						}

					} // end else is here	
					
					break;
				
				// buildup the quoted (ie, unstructured) attrvalue, so embedded equals and commas allowed
				case STATE_INQUOTEDATTRVALUE:
					// An escaped quote does not end the quoted value. The quotes themselves are
					// copied to dest.
					if (escaped || !QUOTE(ch)) { 			
						ASSIGN_AND_ADVANCE(actions, dest, ch, 1);						
					}
					else {
						// trailing double quote; next should be a comp delim, spaces or end of string
						state = STATE_B4COMPDELIM;
						// we may not need this char
						ASSIGN_AND_ADVANCE(actions, dest, ch, 1);
					}	
					
					break;
				
				// we were in a quoted value; since we hit the trailing quote, now we expect 
				// either a comp delim char, spaces, or end of string
				case STATE_B4COMPDELIM:
					if (LDAP_ANY_COMP_DELIM(ch)) {
						// if intracomponent delim (ie, DELIMS_INTRA_COMP), I need to reset state machine
						if (INTRA_COMP_DELIM(ch)) {
							endOfNameComponent = true;
							// we should stop parsing when we hit this delimiter
							if ((actions & ACTION_NEXT_ATTRPAIR) != 0) {
								break parseLoop;
							}
							delimChar = DELIMCHAR_INTRA_COMP;						
							ASSIGN_AND_ADVANCE(actions, dest, ch, 1);							
						}
						else {
							endOfNameComponent = false;							
							// we should stop parsing when we hit this delimiter
							if ((actions & ACTION_NEXT_NAMECOMP) != 0) {
								break parseLoop;
							}
							// ',' between components, or '/' when translating to notes syntax
							delimChar = ((actions & ACTION_XLATE_SYNTAX) == 0) ? 
									DELIMCHAR_LDAP_INTER_COMP : DELIMCHAR_NOTES_INTER_COMP;
							ASSIGN_AND_ADVANCE(actions, dest, delimChar, 1);
						}
						state = STATE_B4ATTRTYPE;
					}
					else if (!SPACE(ch)) {							
						// ignore trailing space in quoted attrvalue
						throw(new NameSyntaxException("Expected component delimiter", numPairs));
					}
					
					break;

				// after the octothorpe, the value must start with a pair of hex chars
				case STATE_B4HEXSTRINGATTRVALUE:

					// legal hexstring chars?
					if (HEXCHAR(ch) && i+1 < src.length() &&
							HEXCHAR(src.charAt(i+1))) {							
						state = STATE_INHEXSTRINGATTRVALUE;
						// output the equivalent Notes DN hexstring format characters
						ASSIGN_AND_ADVANCE(actions, dest, ch, 1);						
						i++;							
						ASSIGN_AND_ADVANCE(actions, dest, src.charAt(i), 1);							
					}
					else {
						throw(new NameSyntaxException("Invalid hexstring in attrValue", numPairs));						
					}	
					
					break;
					
				// buildup the hexstring attrvalue
				case STATE_INHEXSTRINGATTRVALUE:
				
					if (LDAP_ANY_COMP_DELIM(ch)) {
						// if intracomponent delim (ie, DELIMS_INTRA_COMP), I need to reset state machine
						if (INTRA_COMP_DELIM(ch)) {
							endOfNameComponent = true;
							// we should stop parsing when we hit this delimiter
							if ((actions & ACTION_NEXT_ATTRPAIR) != 0) {
								break parseLoop;
							}
							delimChar = DELIMCHAR_INTRA_COMP;						
							ASSIGN_AND_ADVANCE(actions, dest, ch, 1);							
						}
						else {
							endOfNameComponent = false;							
							// we should stop parsing when we hit this delimiter
							if ((actions & ACTION_NEXT_NAMECOMP) != 0) {
								break parseLoop;
							}
							// ',' between components, or '/' when translating to notes syntax
							delimChar = ((actions & ACTION_XLATE_SYNTAX) == 0) ? 
									DELIMCHAR_LDAP_INTER_COMP : DELIMCHAR_NOTES_INTER_COMP;
							ASSIGN_AND_ADVANCE(actions, dest, delimChar, 1);
						}
						state = STATE_B4ATTRTYPE;
					}
					else if (SPACE(ch)) {							
						// ignore trailing space and go back to waiting for LDAP attrvalue delim char 
						state = STATE_B4COMPDELIM;
					}
					else { 
						// legal hexstring chars?
						if (HEXCHAR(ch) && i+1 < src.length() &&
								HEXCHAR(src.charAt(i+1))) {							
							// stay in same state
							// output equivalent Notes DN hexstring format characters
							ASSIGN_AND_ADVANCE(actions, dest, ch, 1);						
							i++;							
							ASSIGN_AND_ADVANCE(actions, dest, src.charAt(i), 1);
	
						}
						else {
							throw(new NameSyntaxException(
									"Invalid hexstring specified in attrValue", numPairs)
							);							
						}
					}	
					
					break;
					
				// in middle of a numeric oid attrType
				case STATE_INOIDATTRTYPE:
					if (TYPE_DELIM(ch)) {
						state = STATE_B4ATTRVALUE;
						ASSIGN_AND_ADVANCE(actions, dest, ch, 1);
					}
					else if (SPACE(ch)) {
						state = STATE_B4TYPEDELIM;
					}
					else if (!OIDCHAR(ch)) {
						throw(new NameSyntaxException("Invalid oid specified as attrType", numPairs));
					}
					else {
						ASSIGN_AND_ADVANCE(actions, dest, ch, 1);
					}

					break;
				
			} // end switch(state)
			
			// escaped holds for the next char only. A second backslash clears it, so a doubled
			// backslash stands for one literal backslash and does not escape what follows.
			if (ESCAPE(ch) && !escaped) {
				escaped = true;
			}
			else {
				escaped = false;
			}
		
		} // end for i < src.length() loop
		
		// trailing spaces are not treated as part of attrvalue for 2253
		if (dest != null) {
			while (dest.length() != 0 && SPACE(dest.charAt(dest.length() - 1))) {											
				ASSIGN_AND_ADVANCE(actions, dest, '\0', -1);
			}
		}
		
		// Same end-state rule as the Notes parser: an input ending mid-type, right after '=',
		// after a lone '#' or inside an open quote throws.
		if (state != STATE_B4ATTRTYPE && state != STATE_INATTRVALUE &&
				state != STATE_B4COMPDELIM && state != STATE_INHEXSTRINGATTRVALUE) {
			throw(new NameSyntaxException("Invalid termination of DN", numPairs));
		}

		// As in parseNotesDn, extraction consumes the parsed text and its delimiter from src.
		if ((actions & (ACTION_NEXT_NAMECOMP | ACTION_NEXT_ATTRPAIR)) != 0) {
			src.delete(0, i + 1);			
		}
		
		return(numPairs);

	} // end parseLdapDn(StringBuffer, StringBuffer, int)


	/**
	 * Parses Notes X.500 name syntax in a StringBuffer starting at first occurrence of either an
	 * ATTRTYPE or DIGIT char.
	 * For this routine, multiple name component parsing is not allowed (ie, actions ACTION_NEXT_ATTRPAIR
	 * or ACTION_NEXT_NAMECOMP are not allowed and will raise exception.)
	 * This version of Parse Notes Dn is used only for verifying that
	 * the string argument conforms to Notes name syntax or to translate it to internal 
	 * LDAP RFC 2253 syntax.  It should never be called directly--see the following.
	 * @see parseNotesDn(StringBuffer, StringBuffer, int)
	 * @param input
	 * @param dest
	 * @param actions
	 * @return
	 * @throws IllegalArgumentException
	 * @throws NameSyntaxException
	 */
	private static int parseNotesDn(String input, StringBuffer dest, int actions) 
			throws IllegalArgumentException, NameSyntaxException {
		
		// Extraction flags are refused here because they consume src. This overload parses a
		// private copy whose leftover text would be lost.
		if ((actions & ACTION_NEXT_NAMECOMP) != 0 || 
				(actions & ACTION_NEXT_ATTRPAIR) != 0) {
			throw(new IllegalArgumentException(
				"Cannot specify values of ACTION_NEXT_ATTRPAIR or ACTION_NEXT_NAMECOMP for Actions " +
				"in this version of ParseNotesDn()")
			);
		}
		
		StringBuffer src = new StringBuffer(input);		
		return(parseNotesDn(src, dest, actions));
		
	} // end parseNotesDn(String, StringBuffer, int)

	
	/**
	 * Parses Notes X.500 name syntax in a StringBuffer starting at first occurrence of either an
	 * ATTRTYPE or DIGIT char.
	 * This version of Parse Notes Dn is used for general purpose parsing of names in notes
	 * X.400 style syntax.
	 * Stops parsing at end-of-string by default; stops at the end of the first component if 
	 * action ACTION_NEXT_NAMECOMP is present; or, stops at the end of the first attribbute-value
	 * pair if action ACTION_NEXT_ATTRPAIR is present. 
	 * Returns the number of name component name/value pairs that were parsed.
	 * If a syntax error exists, throws a NameSyntaxException.
	 * Unless extracting components of src, this routine can be called with actions ACTION_XLATE_SYNTAX or
	 * ACTION_VALIDATE_SYNTAX.
	 * Returns src string translated from Notes X.400 style syntax to Ldap RFC 2253 syntax in 
	 * dest or as specified by actions.  Assumes the src is in non-sortname Notes syntax.
	 * When action ACTION_RDN_ATTRVALUE specified, starts parsing at first occurrence of QUOTE 
	 * or HEXCHAR instead.  
	 * When action ACTION_NOTESDN_STRICT is specified, triggers exception if a character that
	 * requires double quotes in a Notes DN is not surrounded by them.
	 * @param src
	 * @param dest
	 * @param actions
	 * @return
	 * @throws NameSyntaxException
	 */
	private static int parseNotesDn(StringBuffer src, StringBuffer dest, int actions) 
			throws NameSyntaxException {

		// state constants
		final short STATE_B4ATTRTYPE = 0;			// at beginning 
		final short STATE_INATTRTYPE = 1;			// in middle of attrType 
		final short STATE_B4TYPEDELIM = 2;			// before type delim char 
		final short STATE_B4ATTRVALUE = 3;			// before attrValue 
		final short STATE_INATTRVALUE = 4;			// in middle of attrValue 
		final short STATE_INQUOTEDATTRVALUE = 5;	// in middle of quoted attrValue
		final short STATE_B4COMPDELIM = 6;			// before comp delim char 
		final short STATE_B4HEXSTRINGATTRVALUE = 7; // before hexstring attrValue
		final short STATE_INHEXSTRINGATTRVALUE = 8; // in middle of hexstring attrValue
		final short STATE_INOIDATTRTYPE = 9;		// in middle of oid attrType
		
		// local variables
		short state = (byte)(((actions & ACTION_RDN_ATTRVALUE) != 0) ? 
				STATE_B4ATTRVALUE : STATE_B4ATTRTYPE);
		int numPairs = 0;
		boolean endOfNameComponent = false;
		int i;
		char ch;
	
		if (src == null) {
			throw(new IllegalArgumentException("Expected non-null src parameter"));
		}
	
		// need dest parameter except when just validating syntax
		if ((actions & (ACTION_VALIDATE_SYNTAX | ACTION_XLATE_SYNTAX |
				ACTION_CANONICALIZE | ACTION_NEXT_NAMECOMP | 
				ACTION_NEXT_ATTRPAIR)) != 0 && dest == null) {
			throw(new IllegalArgumentException("Expected non-null dest parameter"));
		}
		// vaildate exclusivity of actions
		// these actions are mutually exclusive
		if ((actions & (ACTION_VALIDATE_SYNTAX | ACTION_XLATE_SYNTAX | ACTION_CANONICALIZE)) !=0 &&
				(actions & (ACTION_NEXT_NAMECOMP | ACTION_NEXT_ATTRPAIR)) != 0) {
			throw(new IllegalArgumentException(
				"ACTION_XLATE_SYNTAX or ACTION_CANONICALIZE is not compatible with " +
				"ACTION_NEXT_NAMECOMP nor ACTION_NEXT_ATTRPAIR")
			);
		}
		if ((actions & ACTION_NEXT_NAMECOMP) != 0 && (actions & ACTION_NEXT_ATTRPAIR) != 0) {
			throw(new IllegalArgumentException(
				"ACTION_NEXT_NAMECOMP is not compatible with ACTION_NEXT_ATTRPAIR")
			);
		}
	
		// this speeds things up for long names that are flat
		if (dest != null) {
			dest.setLength(0);
			dest.ensureCapacity(src.length());
		}
		// && binds tighter than ||, so this shortcut fires under ACTION_NEXT_NAMECOMP when src has
		// no '/' and no '+', or under ACTION_NEXT_ATTRPAIR when src has no '+'. The whole remainder then
		// moves to dest, src is emptied and 1 is returned without scanning. This is how a last
		// single-pair component or the last pair of a component is taken.
		if ((actions & ACTION_NEXT_NAMECOMP) != 0 && 
				src.indexOf(DELIMSTR_NOTES_INTER_COMP) < 0 && 
				src.indexOf(DELIMSTR_INTRA_COMP) < 0 || 
				(actions & ACTION_NEXT_ATTRPAIR) != 0 && 
				src.indexOf(DELIMSTR_INTRA_COMP) < 0) {
			
			dest.append(src);
			src.setLength(0);
			numPairs = 1;
			return(numPairs);
			
		}
	
		char delimChar = DELIMCHAR_LDAP_INTER_COMP;
		
		parseLoop:
		for (i = 0; i < src.length(); i++) { 
			ch = src.charAt(i);			
	
			// use a case (s)witch to implement basic state machine
			switch (state) {
				
				// start by skipping any leading spaces and non-alphabetic chars
				
				// at beginning; should see ATTRTYPECHAR, DIGITCHAR, etc
				case STATE_B4ATTRTYPE:
				
					// unexpected delimiter check
					if ((actions & ACTION_RDN_ATTRVALUE) !=0) {
						// Under ACTION_RDN_ATTRVALUE parsing starts in STATE_B4ATTRVALUE. Coming
						// back to this state means a delimiter followed the value, so only a
						// single attrValue is accepted.
						throw(new NameSyntaxException(
								"Unexpected delimiter encountered in RDN attrValue", numPairs)
						);
					}
					if (SPACE(ch)) {
					}					
					// numeric oid attributeType or 'oid.' prefix
					else if (DIGITCHAR(ch)) {
						state = STATE_INOIDATTRTYPE;
						ASSIGN_AND_ADVANCE(actions, dest, ch, 1);
					}
					else if (i+4 < src.length() && ((ch == 'o' && src.charAt(i+1) == 'i' 
							&& src.charAt(i+2) == 'd') || (ch == 'O' && src.charAt(i+1) == 'I'
							&& src.charAt(i+2) == 'D')) && src.charAt(i+3) == '.' &&
							DIGITCHAR(src.charAt(i+4))) {					
						// Accepts "oid." or "OID." (not mixed case) when a digit follows. i jumps
						// to the '.', and the loop increment skips it, so only the numeric oid
						// reaches dest: "oid.1.2=x" becomes "1.2=x". A mixed-case prefix is read
						// as an alphabetic type and then fails at the '.'.
						state = STATE_INOIDATTRTYPE;
						i+=3;
					}
					else if (ALPHACHAR(ch)) {
						state = STATE_INATTRTYPE;
						// Types are uppercased in dest while values keep their case. This is why
						// results of getType are compared against the upper-case ATTRTYPE_*
						// constants.
						ASSIGN_AND_ADVANCE(actions, dest, Character.toUpperCase(ch), 1);
					}
					else {
						throw(new NameSyntaxException("Invalid attrType", numPairs));
					}
				
					break;
	
				// in middle of attribute type; should only see ATTRTYPECHAR's or STATE_B4TYPEDELIM
				case STATE_INATTRTYPE:
				
					if (TYPE_DELIM(ch)) {
						state = STATE_B4ATTRVALUE;
						ASSIGN_AND_ADVANCE(actions, dest, ch, 1);
					}
					else if (SPACE(ch)) {
						state = STATE_B4TYPEDELIM;
					}
					else if (!ATTRTYPECHAR(ch)) {
						throw(new NameSyntaxException("Invalid character in attrType", numPairs));
					}
					else {
						ASSIGN_AND_ADVANCE(actions, dest, Character.toUpperCase(ch), 1);
					}
				
					break;
				
				// waiting for the attribute-value delimiter char	
				case STATE_B4TYPEDELIM:
				
					if (TYPE_DELIM(ch)) {
						state = STATE_B4ATTRVALUE;
						ASSIGN_AND_ADVANCE(actions, dest, ch, 1);					
					}
					else if (!SPACE(ch)) {							
						throw(new NameSyntaxException("Expected attrType delimiter", numPairs));
					}
					
					break;
				
				// before the attribute value;
				case STATE_B4ATTRVALUE:
	
					// see HEXSTRING | QUOTE | structured-notes-string-in | other UTF-8 encoded chars
					
					// there is the simple case of '"c"'
					if (QUOTE(ch) && i+1 < src.length() 
							&& NOTES_REQUIRES_QUOTE(src.charAt(i+1)) 
							&& i+2 < src.length() 
							&& QUOTE(src.charAt(i+2))){
						// This branch takes the short form of one Notes special char in quotes.
						// When translating, the quotes are dropped and the char gets a backslash
						// only if LDAP needs one: "/" in quotes becomes a bare '/', "+" in quotes
						// becomes "\+". Other actions copy all three chars. In both paths i ends
						// on the closing quote, so the loop increment moves past it.
						state = STATE_INATTRVALUE;
						if ((actions & ACTION_XLATE_SYNTAX) != 0) {
							if (LDAP_REQUIRES_ESCAPE(src.charAt(i+1))) {
								ASSIGN_AND_ADVANCE(actions, dest, DELIMCHAR_ESCAPE, 1);
							}
							ASSIGN_AND_ADVANCE(actions, dest, src.charAt(i+1), 1);												
							i = i+2;
						}
						else {
							ASSIGN_AND_ADVANCE(actions, dest, ch, 1);
							i++;							
							ASSIGN_AND_ADVANCE(actions, dest, src.charAt(i), 1);
							i++;							
							ASSIGN_AND_ADVANCE(actions, dest, src.charAt(i), 1);							
						}
						numPairs = incrementCount(actions, numPairs, endOfNameComponent);						
					}		
					// or the complicated case of "abc"ghj"def"klm, also known as 'mixed notes string'
					else if (QUOTE(ch)) {
						
						state = STATE_INQUOTEDATTRVALUE;
						ASSIGN_AND_ADVANCE(actions, dest, ch, 1);
						if (i+1 < src.length()) {
							i++;
							ASSIGN_AND_ADVANCE(actions, dest, src.charAt(i), 1);												
						}
						numPairs = incrementCount(actions, numPairs, endOfNameComponent);						
					}	
					// leading octothorpe is a hexstring indicator
					else if (LDAP_HEXSTRING_SUFFIX(ch)) {
						state = STATE_B4HEXSTRINGATTRVALUE;
						ASSIGN_AND_ADVANCE(actions, dest, ch, 1);
						numPairs = incrementCount(actions, numPairs, endOfNameComponent);						
					}
	
					// all others are regular NOTES_ATTRVALUE chars unless escape chars have to be added
					else if (LDAP_REQUIRES_ESCAPE(ch)) {
						state = STATE_INATTRVALUE;
						if ((actions & ACTION_XLATE_SYNTAX) != 0) {
							ASSIGN_AND_ADVANCE(actions, dest, DELIMCHAR_ESCAPE, 1);
						}
						ASSIGN_AND_ADVANCE(actions, dest, ch, 1);
						numPairs = incrementCount(actions, numPairs, endOfNameComponent);						
					}
					else if (SPACE(ch)) {							
						// ignore leading space in attrvalue
					}
					else {
						state = STATE_INATTRVALUE;
						ASSIGN_AND_ADVANCE(actions, dest, ch, 1);
						numPairs = incrementCount(actions, numPairs, endOfNameComponent);						
					}
					
					break;
				
				// buildup the ordinary attrvalue, which may begin with spaces, but cannot have trailing spaces
				case STATE_INATTRVALUE:
					
					// '/' always ends a pair, but '+' ends one only when isNotesRDNDelimiter sees
					// another type before the next '/'. "CN=a+UID=b/O=c" splits at '+', while in
					// "CN=a+b/O=c" the '+' stays in the value because '/' comes before any '='.
					if (NOTES_INTER_COMP_DELIM(ch) || (INTRA_COMP_DELIM(ch) && 
					        isNotesRDNDelimiter(src.substring(i)))) {								
							// trailing spaces are not treated as part of the attrvalue
							while (dest.length() != 0 && SPACE(dest.charAt(dest.length() - 1))) {											
								ASSIGN_AND_ADVANCE(actions, dest, '\0', -1);
							}
							// if intracomponent delim, I need to reset component state machine
							if (INTRA_COMP_DELIM(ch)) {
								endOfNameComponent = true;
								// we should stop parsing when we hit this delimiter
								if ((actions & ACTION_NEXT_ATTRPAIR) != 0) {
									// Stopping here leaves state in STATE_INATTRVALUE, one of the
									// accepted end states, so the partial parse passes the
									// termination check below; trailing spaces are still trimmed.
									break parseLoop;
								}
								delimChar = DELIMCHAR_INTRA_COMP;						
								ASSIGN_AND_ADVANCE(actions, dest, delimChar, 1);
							}
							else {
								endOfNameComponent = false;							
								// we should stop parsing when we hit this delimiter
								if ((actions & ACTION_NEXT_NAMECOMP) != 0) {
									break parseLoop;
								}
								// '/' between components, or ',' when translating to ldap syntax
								delimChar = ((actions & ACTION_XLATE_SYNTAX) == 0) ? 
										DELIMCHAR_NOTES_INTER_COMP : DELIMCHAR_LDAP_INTER_COMP;
								ASSIGN_AND_ADVANCE(actions, dest, delimChar, 1);
							}
							state = STATE_B4ATTRTYPE;
						}
						// need to handle any left over quotes 
						else if (QUOTE(ch) && i+1 < src.length() 
								&& NOTES_REQUIRES_QUOTE(src.charAt(i+1)) 
								&& i+2 < src.length() 
								&& QUOTE(src.charAt(i+2))) {
							
							if ((actions & ACTION_XLATE_SYNTAX) != 0) {
								if (LDAP_REQUIRES_ESCAPE(src.charAt(i+1))) {
									ASSIGN_AND_ADVANCE(actions, dest, DELIMCHAR_ESCAPE, 1);									
								}
								ASSIGN_AND_ADVANCE(actions, dest, src.charAt(i+1), 1);								
								i = i+2;
							}
							else {
								ASSIGN_AND_ADVANCE(actions, dest, ch, 1);
								i++;
								ASSIGN_AND_ADVANCE(actions, dest, src.charAt(i), 1);
								i++;
								ASSIGN_AND_ADVANCE(actions, dest, src.charAt(i), 1);							
							}
						}
						// Notes DN strict mode does not allow unquoted usage
						else if ((actions & ACTION_NOTESDN_STRICT) != 0 && NOTES_REQUIRES_QUOTE(ch)) {
							// Only chars not taken by the quoted short form above reach this test.
							// Under ACTION_NOTESDN_STRICT a bare '@' or '#' inside a value throws,
							// while the same char in quotes passes.
							throw(new NameSyntaxException("Notes special character needs to be double quote escaped", numPairs)
							);
						}
						else { 
							// When translating, chars special in LDAP get a backslash:
							// "CN=a,b/O=c" becomes "CN=a\,b,O=c".
							if (LDAP_REQUIRES_ESCAPE(ch)) {
								if ((actions & ACTION_XLATE_SYNTAX) != 0) {
									ASSIGN_AND_ADVANCE(actions, dest, DELIMCHAR_ESCAPE, 1);	
								}
								ASSIGN_AND_ADVANCE(actions, dest, ch, 1);
							}
							else {
								// don't check for legality of this char 	
								ASSIGN_AND_ADVANCE(actions, dest, ch, 1);
							}
						}
					
					break;
				
				// buildup the quoted (ie, unstructured) attrvalue, so embedded equals and commas allowed
				case STATE_INQUOTEDATTRVALUE:
					if (QUOTE(ch)) { 			
						state = STATE_B4COMPDELIM;
						// we may not need this char
						ASSIGN_AND_ADVANCE(actions, dest, ch, 1);
					}
					else {
						ASSIGN_AND_ADVANCE(actions, dest, ch, 1);						
					}	
					
					break;
				
				// we were in a quoted value; since we hit the trailing quote, now we expect 
				// either a comp delim char, spaces, or end of string
				case STATE_B4COMPDELIM:
					if (NOTES_INTER_COMP_DELIM(ch) || (INTRA_COMP_DELIM(ch) && 
					        isNotesRDNDelimiter(src.substring(i)))) {
							// if intracomponent delim, I need to reset component state machine
						if (INTRA_COMP_DELIM(ch)) {
							endOfNameComponent = true;
							// we should stop parsing when we hit this delimiter
							if ((actions & ACTION_NEXT_ATTRPAIR) != 0) {
								break parseLoop;
							}
							delimChar = DELIMCHAR_INTRA_COMP;							
							ASSIGN_AND_ADVANCE(actions, dest, ch, 1);							
						}
						else {
							endOfNameComponent = false;							
							// we should stop parsing when we hit this delimiter
							if ((actions & ACTION_NEXT_NAMECOMP) != 0) {
								break parseLoop;
							}
							// '/' between components, or ',' when translating to ldap syntax
							delimChar = ((actions & ACTION_XLATE_SYNTAX) == 0) ? 
									DELIMCHAR_NOTES_INTER_COMP : DELIMCHAR_LDAP_INTER_COMP;
							ASSIGN_AND_ADVANCE(actions, dest, delimChar, 1);
						}
						state = STATE_B4ATTRTYPE;
					}
					else if (!SPACE(ch)) {							
						// ignore trailing space in quoted attrvalue
						throw(new NameSyntaxException("Expected component delimiter", numPairs));
					}
					
					break;
	
				// after the octothorpe, the value must start with a pair of hex chars
				case STATE_B4HEXSTRINGATTRVALUE:
	
					// legal hexstring chars?
					if (HEXCHAR(ch) && i+1 < src.length() &&
							HEXCHAR(src.charAt(i+1))) {							
						state = STATE_INHEXSTRINGATTRVALUE;
						// output the hexstring characters
						ASSIGN_AND_ADVANCE(actions, dest, ch, 1);						
						i++;							
						ASSIGN_AND_ADVANCE(actions, dest, src.charAt(i), 1);							
					}
					else {
						// A '#' must be followed by whole pairs of hex digits: "CN=#4" throws
						// here, and a dangling single digit later throws in
						// STATE_INHEXSTRINGATTRVALUE.
						throw(new NameSyntaxException("Invalid hexstring in attrValue", numPairs));						
					}	
					
					break;
					
				// buildup the hexstring attrvalue
				case STATE_INHEXSTRINGATTRVALUE:
				
					if (NOTES_INTER_COMP_DELIM(ch) || (INTRA_COMP_DELIM(ch) && 
					        isNotesRDNDelimiter(src.substring(i)))) {
							// if intracomponent delim, I need to reset component state machine
							if (INTRA_COMP_DELIM(ch)) {
								endOfNameComponent = true;
								// we should stop parsing when we hit this delimiter
								if ((actions & ACTION_NEXT_ATTRPAIR) != 0) {
									break parseLoop;
								}
								delimChar = DELIMCHAR_INTRA_COMP;						
								ASSIGN_AND_ADVANCE(actions, dest, ch, 1);							
							}
							else {
								endOfNameComponent = false;							
								// we should stop parsing when we hit this delimiter
								if ((actions & ACTION_NEXT_NAMECOMP) != 0) {
									break parseLoop;
								}
								// '/' between components, or ',' when translating to ldap syntax
								delimChar = ((actions & ACTION_XLATE_SYNTAX) == 0) ? 
										DELIMCHAR_NOTES_INTER_COMP : DELIMCHAR_LDAP_INTER_COMP;
								ASSIGN_AND_ADVANCE(actions, dest, delimChar, 1);
							}
							state = STATE_B4ATTRTYPE;
					}
					else if (SPACE(ch)) {							
						// ignore trailing space and go back to waiting for attrvalue delim char 
						state = STATE_B4COMPDELIM;
					}
					else { 
						// legal hexstring chars?
						if (HEXCHAR(ch) && i+1 < src.length() &&
								HEXCHAR(src.charAt(i+1))) {							
							// stay in same state
							ASSIGN_AND_ADVANCE(actions, dest, ch, 1);						
							i++;							
							ASSIGN_AND_ADVANCE(actions, dest, src.charAt(i), 1);
		
						}
						else {
							throw(new NameSyntaxException(
									"Invalid hexstring specified in attrValue", numPairs)
							);							
						}
					}	
	
					break;
					
				// in middle of a numeric oid attrType
				case STATE_INOIDATTRTYPE:
					if (TYPE_DELIM(ch)) {
						state = STATE_B4ATTRVALUE;
						ASSIGN_AND_ADVANCE(actions, dest, ch, 1);
					}
					else if (SPACE(ch)) {
						state = STATE_B4TYPEDELIM;
					}
					else if (!OIDCHAR(ch)) {
						throw(new NameSyntaxException("Invalid oid specified as attrType", numPairs));
					}
					else {
						ASSIGN_AND_ADVANCE(actions, dest, ch, 1);
					}
					
					break;
				
			} // end switch(state)
			
		
		} // end for i < src.length() loop
		
		// trailing spaces are not treated as part of attrvalue
		while (dest != null && dest.length() != 0 && SPACE(dest.charAt(dest.length() - 1))) {											
			ASSIGN_AND_ADVANCE(actions, dest, '\0', -1);
		}
		// Input that ends inside a type ("CN"), right after '=' ("CN="), after a lone '#', or
		// inside an unclosed quoted value throws here. An empty src stays in STATE_B4ATTRTYPE and
		// returns 0.
		if (state != STATE_B4ATTRTYPE && state != STATE_INATTRVALUE &&
				state != STATE_B4COMPDELIM && state != STATE_INHEXSTRINGATTRVALUE) {
			throw(new NameSyntaxException("Invalid termination of DN", numPairs));
		}
	
		// In extraction modes the parsed part and the delimiter at i are removed from src, so the
		// next call starts at the following pair or component. When the loop ran to the end, i
		// equals src.length(), and StringBuffer.delete clamps the end index, so src is simply
		// emptied.
		if ((actions & (ACTION_NEXT_NAMECOMP | ACTION_NEXT_ATTRPAIR)) != 0) {
			src.delete(0, i + 1);			
		}
		
		return(numPairs);
	
	} // end parseNotesDn(StringBuffer, StringBuffer, int)

	
	/**
	 * Expands the given dn if it is in abbreviated notation (ie, contains no unquoted '=')
	 * and returns the expanded dn.
	 * Returns the argument unchanged if it is already typed or cannot be expanded.
	 * @param dirName
	 * @return
	 */
	private static String expandAbbreviateName(String dirName) {

		// Expands a slash-separated abbreviated name from right to left. "user" becomes "CN=user",
		// "user/dept/org" becomes "CN=user/OU=dept/O=org", and "user/org/US" becomes
		// "CN=user/O=org/C=US". Early exits return dirName untrimmed; the expanded form is built
		// from the trimmed copy.
		int end = 0;
		int pos = 0;
		int i = ABBREVIATABLE_ATTRTYPES.length - 1;
		String name = dirName.trim();
		int length = name.length();
		StringBuffer expandedName = new StringBuffer(length);
		StringBuffer tempBuf = new StringBuffer();
		
		if (length == 0) {
			return(dirName);
		}
		// a leading type delimiter is not expanded
		if (TYPE_DELIM(name.charAt(0))) {
			return(dirName);
		}
		
		// Each search starts at index 1, because an '=' at index 0 was returned above. An '=' with
		// a quote on either side does not make the name typed, so the search goes on. When no
		// unquoted '=' remains, the name is treated as abbreviated.
		do {
			// look for the next '=' character
			if ((pos = name.indexOf(DELIMCHAR_TYPE, pos + 1)) == -1) { 

				// no unquoted '=': the name is abbreviated, so expand it
				if (NOTES_INTER_COMP_DELIM(name.charAt(length - 1))) {
					// A trailing '/' leaves the name unexpanded.
					return(dirName);
				}
				// walk the components from right to left: C (or O), O, then OUs, and finally CN
				for (pos = end = length - 1; (pos = name.lastIndexOf(DELIMCHAR_NOTES_INTER_COMP, pos)) != -1; pos--) {
			
					// skip a slash that begins or ends a quoted string
					if (pos == 0 || (!QUOTE(name.charAt(pos - 1)) && !QUOTE(name.charAt(pos + 1)))) {
			
						// a last component longer than a country code is an organization
						if (i == AAT_COUNTRY && end - pos > 2) {
							// i starts at AAT_COUNTRY. The rightmost part becomes C only when it
							// has at most 2 chars; otherwise it is taken as O. If C was used, the
							// next part becomes O.
							i--;
						}
						
						tempBuf.setLength(0);
						// Each slice runs up to and including the slash that follows it (end sits
						// on that slash after the first part). The separators therefore come back
						// without being appended: "dept/" gives "OU=dept/".
						tempBuf.append(ABBREVIATABLE_ATTRTYPES[i]).append(DELIMCHAR_TYPE)
							.append(name.substring(pos + 1, end + 1));
						expandedName.insert(0, tempBuf);
			
						if (pos == 0) {
							break;
						}
			
						// prepare for next token
						end = pos;
						// i never drops below AAT_ORGUNIT, so every further part becomes OU; the
						// number of OUs is not limited here.
						if (i > AAT_ORGUNIT) {
							i--;
						}
					}
				}
			
				if (pos == -1) {
					// The part left of the last split point becomes CN. After a split at index 0
					// the walk breaks with pos at 0, and no CN is added.
					tempBuf.setLength(0);
					tempBuf.append(ATTRTYPE_COMMON).append(DELIMCHAR_TYPE)
						.append(name.substring(0, end + 1));
					expandedName.insert(0, tempBuf);
				}
				return(new String(expandedName));
			}
			// a trailing '=' is not expanded
			if (pos + 1 == length) {
				return(dirName);
			}
		}
		// an '=' enclosed in quotes does not make the name typed
		while (QUOTE(name.charAt(pos - 1)) || QUOTE(name.charAt(pos + 1)));
	
		// an unquoted '=' means the name is already typed
		return(dirName);

	} // end expandAbbreviateName(String)

	
	/**
	 * Checks whether the remainder of an attribute-value pair could be the delimiter for a new
	 * Notes RDN component.
	 * Returns true if so; returns false otherwise.
	 * @param name
	 * @return
	 */
	private static final boolean isNotesRDNDelimiter(String name) {

		// Finds the first '=' and the first '/' in the rest of the name, skipping any that have
		// quotes on both sides. '+' counts as a pair delimiter when no '/' follows or the '='
		// comes first. For "+UID=b/O=c", '=' is at 4 and '/' at 6, so the result is true. With no
		// '=' at all the result is false.
		int eqpos = 0, slashpos = 0;
		eqpos = slashpos = 0;
		
		// find first unquoted equal sign
		while ((eqpos = name.indexOf(DELIMCHAR_TYPE, eqpos)) != -1) {
			// A match at index 0 or at the last index is taken without the quote test, since one
			// neighbour would be out of range.
			if (eqpos == 0 || eqpos == name.length() - 1) {
				// this should break out of loop
				break;
			}
			if (QUOTE(name.charAt(eqpos-1)) &&
					QUOTE(name.charAt(eqpos+1))) {
				// common degenerate case
				eqpos++;
			}
			else {
				// we found the pattern match
				break;
			}
		}
		if (eqpos == -1) {
			return(false);
		}

		// find first unquoted slash
		while ((slashpos = name.indexOf(DELIMCHAR_NOTES_INTER_COMP, slashpos)) != -1) {
			if (slashpos == 0 || slashpos == name.length() - 1) {
				// this should break out of loop
				break;
			}
			if (QUOTE(name.charAt(slashpos-1)) &&
					QUOTE(name.charAt(slashpos+1))) {
				// common degenerate case
				slashpos++;
			}
			else {
				// we found the pattern match
				break;
			}
		}
		if (slashpos == -1) {
			return(true);
		}

		if (slashpos > eqpos) {
			return(true);
		}
		else {
			return(false);
		}
	
	} // end isNotesRDNDelimiter(String)
	

	private static final boolean LDAP_INTER_COMP_DELIM(char ch) {
		if (ch != DELIMCHAR_LDAP_INTER_COMP && ch != ';') {
			return(false);
		}
		else {
			return(true);
		}
	}

	private static final boolean INTRA_COMP_DELIM(char ch) {
		if (ch == DELIMCHAR_INTRA_COMP) {
			return(true);
		}
		else {
			return(false);
		}
	}

	private static final boolean LDAP_ANY_COMP_DELIM(char ch) {
		if (ch != DELIMCHAR_LDAP_INTER_COMP && ch != ';' && ch != DELIMCHAR_INTRA_COMP) {
			return(false);
		}
		else {
			return(true);
		}
	}

	private static final boolean NOTES_INTER_COMP_DELIM(char ch) {
		if (ch == DELIMCHAR_NOTES_INTER_COMP) {
			return(true);
		}
		else {
			return(false);
		}
	}
	
	private static final boolean TYPE_DELIM(char ch) {
		if (ch == DELIMCHAR_TYPE) {
			return(true);
		}
		else {
			return(false);
		}
	}

	private static final boolean QUOTE(char ch) {
		if (ch == DELIMCHAR_QUOTE) {
			return(true);
		}
		else {
			return(false);
		}
	}	
	
	private static final boolean ESCAPE(char ch) {
		if (ch == DELIMCHAR_ESCAPE) {
			return(true);
		}
		else {
			return(false);
		}
	}	
	
	private static final boolean DOMAIN_DELIM(char ch) {
		if (ch == '@') {
			return(true);
		}
		else {
			return(false);
		}
	}

	private static final boolean LDAP_HEXSTRING_SUFFIX(char ch) {
		if (ch == '#') {
			return(true);
		}
		else {
			return(false);
		}
	}

	/**
	 * A carriage return counts as a space; a tab does not.
	 */
	private static final boolean SPACE(char ch) {
		if (ch == ' ' || ch == '\r') {
			return(true);
		}
		else {
			return(false);
		}
	}

	private static final boolean LDAP_REQUIRES_ESCAPE(char ch) {
		if (ch == '\\' || ch == '"' || ch == ',' || ch == '+' || ch == '#' ||
				ch == '=' || ch == '<' || ch == '>' || ch == ';') {
			return(true);
		}
		else {
			return(false);
		}
	}

	/**
	 * Compared with LDAP_REQUIRES_ESCAPE, '/' and '@' are special only in Notes, ',' and ';' only
	 * in LDAP; the other chars are special in both.
	 */
	private static final boolean NOTES_REQUIRES_QUOTE(char ch) {
		if (ch == DELIMCHAR_ESCAPE || ch == DELIMCHAR_QUOTE ||
				ch == '/' || ch == '+' || ch == '#' ||
				ch == '=' || ch == '<' || ch == '>' || ch == '@') {
			return(true);
		}
		else {
			return(false);
		}
	}

	private static final boolean HEXCHAR(char ch) {
		if (('0' <= ch && ch <= '9') || ('A' <= ch && ch <= 'F') ||
				('a' <= ch && ch <= 'f')) {
			return(true);
		}
		else {
			return(false);
		}		
	}
	
	private static final boolean DIGITCHAR(char ch) {
		if ('0' <= ch && ch <= '9') {
			return(true);
		}
		else {
			return(false);
		}
	}
	
	private static final boolean ALPHACHAR(char ch) {
		if (('A' <= ch && ch <= 'Z') || ('a' <= ch && ch <= 'z')) {
			return(true);
		}
		else
			return(false);
	}
	
	private static final boolean ATTRTYPECHAR(char ch) {
		if ((ALPHACHAR(ch) || (ch == '-'))) {
			return(true);
		}
		else {
			return(false);
		}
	}
	
	private static final boolean OIDCHAR(char ch) {
		if (DIGITCHAR(ch) || (ch == '.')) {
			return(true);
		}
		else {
			return(false);
		}
	}
	
	/**
	 * Writes only when actions holds one of the output flags tested here; ACTION_RDN_ATTRVALUE or
	 * ACTION_NOTESDN_STRICT alone produce nothing. A delta of 1 appends ch. A negative delta drops
	 * that many chars and ignores ch, which is how a written backslash or trailing space is taken
	 * back.
	 */
	private static final void ASSIGN_AND_ADVANCE(int actions, StringBuffer dest, char ch, int delta) {
		if ((actions & ACTION_VALIDATE_SYNTAX) != 0 ||
				(actions & ACTION_XLATE_SYNTAX) != 0 ||
				(actions & ACTION_CANONICALIZE) != 0 ||
		 		(actions & ACTION_RDN_UNESCAPE) != 0 ||
				(actions & ACTION_NEXT_NAMECOMP) != 0 ||
				(actions & ACTION_NEXT_ATTRPAIR) != 0) {
			if (delta== 1) {
				dest.append(ch);
			}
			else if (delta < 0) {
				dest.setLength(dest.length() + delta);
			}
		}
	}
	
	/**
	 * Counts a new value only when it starts a name component, or for every value under
	 * ACTION_NEXT_NAMECOMP. A whole-name parse therefore returns the number of components, not
	 * pairs. "CN=a+UID=b+G=c/O=d" gives 2 when canonicalized, but extracting its first component
	 * with ACTION_NEXT_NAMECOMP gives 3 pairs.
	 */
	private static final int incrementCount(int actions, int numPairs, boolean endOfNameComponent) {
		
	    if (!endOfNameComponent || (endOfNameComponent && 
					(actions & ACTION_NEXT_NAMECOMP) != 0)) {
	    	numPairs++;
	    }
		return(numPairs);
	}
}
