/*
 * Parses, validates and converts directory names between a slash-delimited Notes notation and a
 * comma-delimited LDAP notation, and answers questions about their parts. setDn first expands an
 * untyped abbreviated name such as Pat/acme/us into CN=, OU=, O= and C= pairs. A
 * character-by-character state machine then canonicalizes the name, and a second pass translates
 * it into the other notation; setLdapDn runs the same steps from the LDAP side. Each setter clears
 * all state first and must fill the Notes string before the component list is built, because that
 * list is cut from it one component and one type=value pair at a time. The accessors read that
 * list, and the abbreviation and its eligibility are computed on first use and cached until the
 * next setter call.
 */
package com.ibm.directoryservices.domino;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class represents a Domino/Notes name. It implements the constructs
 * and methods needed to be able to construct, utilize, and translate names
 * between LDAP and Domino location independent abbreviated name forms.
 * <p>
 * Each single- or multiple-valued component name consists of a COMPONENT-TYPE
 * (abbreviation or OID string), a COMPONENT-TYPE-DELIMITER (an equals sign),
 * and a COMPONENT-VALUE. In multi-valued components, a component has more
 * than one COMPONENT-TYPE/COMPONENT-TYPE-DELIM/COMPONENT-VALUE set within the
 * component, joined by a plus sign.
 * <p>Each (possibly multi-valued) component of the hierarchy is separated by a
 * COMPONENT-DELIMITER. This is a slash ('/') character for Domino-Notation
 * names.
 * <p>Domino-Notation names may also appear in the abbreviated location
 * independent name format, with the types of the components implied by their
 * position in a single slash-separated string following a possible common
 * name. The following are some test examples of this format:
 * <br>/us
 * <br>/ibm/us
 * <br>/ou1/ibm/us
 * <br>/ou1/ou2/ibm/us
 * <br>/ou1/ou2/ou3/ibm/us
 * <br>/ou1/ou2/ou3/ou4/ibm/us
 * <br>/ibm
 * <br>/ou1/ibm
 * <br>/ou1/ou2/ibm
 * <br>/ou1/ou2/ou3/ibm
 * <br>/ou1/ou2/ou3/ou4/ibm
 * <br>quoted slash"/"in middle
 * <br>"/"quoted slash at beginning
 * <br>quoted slash at end"/"
 * <br>quoted equals"="in middle
 * <br>"="quoted equals at beginning
 * <br>quoted equals at end"="
 */
public class Name {

// Class Constants

private static final String version = "1.0";                // version of class

// attribute types used in Notes and LDAP names

private static final String ATTRTYPE_ADMD = "A";
/**
 * Type abbreviations as they appear after parsing. The parsers uppercase every alphabetic type, so
 * the exact-case comparisons against these constants in isAbbreviatable and setLegacyNotesDn still
 * match input typed in lowercase.
 */
private static final String ATTRTYPE_COMMON = "CN";
private static final String ATTRTYPE_COUNTRY = "C";
private static final String ATTRTYPE_GENERATION = "Q";
private static final String ATTRTYPE_GIVEN = "G";
private static final String ATTRTYPE_INITIALS = "I";
private static final String ATTRTYPE_ORGANIZATION = "O";
private static final String ATTRTYPE_ORGUNIT = "OU";
private static final String ATTRTYPE_ORGUNIT1 = "OU1";
private static final String ATTRTYPE_ORGUNIT2 = "OU2";
private static final String ATTRTYPE_ORGUNIT3 = "OU3";
private static final String ATTRTYPE_ORGUNIT4 = "OU4";
private static final String ATTRTYPE_PRMD = "P";
private static final String ATTRTYPE_SURNAME = "S";

// attribute types abbreviatable used in Notes abbreviated names

private static final String[] ABBREVIATABLE_ATTRTYPES = {
    ATTRTYPE_COMMON,
    ATTRTYPE_ORGUNIT,
    ATTRTYPE_ORGANIZATION,
    ATTRTYPE_COUNTRY
};
/**
 * Positions of CN, OU, O and C in ABBREVIATABLE_ATTRTYPES. expandAbbreviateName steps an index
 * downward through these values, so they must stay in step with that array's order.
 */
private static final int AAT_COMMON_INDEX = 0;
private static final int AAT_ORGUNIT_INDEX = 1;
private static final int AAT_ORGANIZATION_INDEX = 2;
private static final int AAT_COUNTRY_INDEX = 3;

/**
 * Upper limit of OU components for an abbreviatable name. expandAbbreviateName types any number of
 * middle segments as OU, so a name with five OUs still expands and parses, but isAbbreviatable
 * then reports false and getAbbreviated returns null.
 */
private static final int MAX_ABBREVIATABLE_ORGUNITS = 4;

// allowable delimiter character & strings for Notes and LDAP inter and intra
// component and type/value pairs

private static final char DELIMCHAR_NOTES_INTER_COMP = '/';
/**
 * Delimiters shared by both parsers and the predicate helpers at the end of the class. ','
 * separates LDAP components while '/' does so in Notes notation, and '+' joins type=value pairs
 * inside one component in both notations.
 */
private static final char DELIMCHAR_LDAP_INTER_COMP = ',';
private static final char DELIMCHAR_INTRA_COMP = '+';
private static final char DELIMCHAR_TYPE = '=';
private static final char DELIMCHAR_QUOTE = '"';
private static final char DELIMCHAR_ESCAPE = '\\';

/**
 * One-character string forms, needed because indexOf on String and StringBuffer is called with a
 * String here, as in the parser shortcuts and in the type/value split of getType and getValue.
 */
private static final String DELIMSTR_NOTES_INTER_COMP = new String(new Character(DELIMCHAR_NOTES_INTER_COMP).toString());
private static final String DELIMSTR_LDAP_INTER_COMP = new String(new Character(DELIMCHAR_LDAP_INTER_COMP).toString());
private static final String DELIMSTR_INTRA_COMP = new String(new Character(DELIMCHAR_INTRA_COMP).toString());
private static final String DELIMSTR_TYPE = new String(new Character(DELIMCHAR_TYPE).toString());
private static final String DELIMSTR_QUOTE = new String(new Character(DELIMCHAR_QUOTE).toString());
private static final String DELIMSTR_ESCAPE = new String(new Character(DELIMCHAR_ESCAPE).toString());

// states used by parser engines

private static final short STATE_B4TYPE = 0;
/**
 * Parser states, in value order: before a type, inside an alphabetic type, after the type and
 * before '=', before the value, inside a plain value, inside a double-quoted value, after a quoted
 * or hex value and before the next delimiter, after '#' and before the first hex pair, inside a
 * hex string, and inside a numeric OID type.
 */
private static final short STATE_INTYPE = 1;
private static final short STATE_B4TYPEDELIM = 2;
private static final short STATE_B4VALUE = 3;
private static final short STATE_INVALUE = 4;
private static final short STATE_INQUOTEDVALUE = 5;
private static final short STATE_B4COMPDELIM = 6;
private static final short STATE_B4HEXSTRINGVALUE = 7;
private static final short STATE_INHEXSTRINGVALUE = 8;
private static final short STATE_INOIDTYPE = 9;

// parsing actions and options (can be summed for combined action requests)

private static final int ACTION_VALIDATE_SYNTAX = 0x00;
/**
 * Bit flags OR-ed into the parsers' action argument. ACTION_VALIDATE_SYNTAX is zero, so an action
 * of zero only checks syntax and writes nothing. ACTION_XLATE_SYNTAX writes the other notation,
 * ACTION_CANONICALIZE keeps the input notation, and the two ACTION_NEXT_* flags make one call
 * consume a single component or a single pair from the front of src.
 */
private static final int ACTION_XLATE_SYNTAX = 0x01;
private static final int ACTION_CANONICALIZE = 0x02;
/**
 * ACTION_RDN_ATTRVALUE starts the scan in the value state, so the input is a lone value with no
 * type, and any delimiter that leads back to a type raises an error. In parseLdapDn,
 * ACTION_RDN_UNESCAPE drops backslashes before escaped characters instead of keeping or quoting
 * them.
 */
private static final int ACTION_RDN_ATTRVALUE = 0x04;
private static final int ACTION_RDN_UNESCAPE = 0x08;
private static final int ACTION_NEXT_NAMECOMP = 0x10;
private static final int ACTION_NEXT_ATTRPAIR = 0x20;
/**
 * With ACTION_NOTESDN_STRICT, parseNotesDn rejects a Notes-special character in a plain value
 * unless it is written inside double quotes.
 */
private static final int ACTION_NOTESDN_STRICT = 0x40;

// Instance Variables

private String notesDn;            // Domino-notation string of name
/**
 * After a setter succeeds, notesDn and ldapDn hold the same name in the two notations. One is the
 * canonicalized input and the other is produced from it by validateLdapDn or validateNotesDn.
 * equals and hashCode look only at ldapDn.
 */
private String ldapDn;             // LDAP-notation string of name

/**
 * Number of components separated by '/' or ','. Pairs joined by '+' count once, and
 * setNameComponentList relies on this count to know how many components to cut from notesDn.
 */
private int numNameComponents;     // number of name components in name
/**
 * One entry per component, in name order. Each entry is an ArrayList of Strings of the form
 * TYPE=value, in Notes notation with any quoting kept. The list is built once per setter call and
 * read by getAttributeValue, getAbbreviated and isAbbreviatable.
 */
private ArrayList nameComponentList; // list of each name component (ArrayList)

/**
 * Cache for isAbbreviatable. null means the check has not run since the last clear.
 */
private Boolean abbreviatable;     // true if name may be abbreviated

/**
 * Cache for getAbbreviated. null means the abbreviation has not been computed yet, and an empty
 * string records that no abbreviation exists, which getAbbreviated reports as null.
 */
private String abbreviatedName;    // Notes abbreviated form of the name

/**
 * Set only for a name made of one CN component holding a single pair. When it is set, getCanonical
 * and toString return this bare value instead of notesDn, so CN=Pat gives Pat.
 */
private String legacyNotesDn;      // flat value of a single-component CN name

// Static Methods

/**
 * Return the version, if any, of this class.
 *
 * @return the version string of this class.
 */
public static String getSpecificationVersion() {
    return version;
}

/**
 * Exercise the parser and print the results to standard output.
 *
 * @param argv
 */
public static void main (String[] argv) {

    // Sample driver. Each block feeds names through setLdapDn or setDn and prints every getter via
    // displayTheName. A NameSyntaxException inside a block is printed and ends that block, so
    // later names in the same try are not run.
    Name n = null;

    System.out.println("*** Test names with LDAP DN syntax ***");

    try {
        // An empty Name is created first so that the LDAP tests can reuse one instance through
        // setLdapDn.
        n = new Name("");
        n.setLdapDn("cn=Jane Q Public,ou=Westford,o=ibm");
        displayTheName(n);
    } catch(NameSyntaxException e) {
        System.out.println(e);
    }

    try {
        // Types outside the Notes set, such as STREET, still parse because any alphabetic type is
        // accepted. The '+' makes town and state one multi-valued component, which makes the name
        // not abbreviatable.
        n.setLdapDn("cn=John R Sample,street=1 Sample Road,town=Anytown+state=MA,zip=00000");
        displayTheName(n);
        n.setLdapDn("cn=Jane Q Public,ou=ou1,ou=ou2,ou=ou3,ou=ou4,o=ibm,c=us");
        displayTheName(n);
        // Components out of the usual order still parse. getAbbreviated then emits their values as
        // CN, all OUs in name order, O, C.
        n.setLdapDn("ou=ou1,ou=ou2,cn=Jane Q Public,ou=ou3,o=ibm,c=us,ou=ou4");
        displayTheName(n);
        n.setLdapDn("ou=ou1,ou=ou2,o=ibm,c=us");
        displayTheName(n);
        n.setLdapDn("ou=ou1,ou=ou2,o=ibm");
        displayTheName(n);
        n.setLdapDn("o=ibm");
        displayTheName(n);
        n.setLdapDn("c=gb");
        displayTheName(n);
        n.setLdapDn("cn=Jane Q Public");
        displayTheName(n);
        n.setLdapDn("cn=\\#Number Sign,o=Acme");
        displayTheName(n);
        n.setLdapDn("cn=two \\< three,o=Acme");
        displayTheName(n);
        n.setLdapDn("cn=three \\> two,o=Acme");
        displayTheName(n);
    } catch(NameSyntaxException e) {
        System.out.println(e);
    }

    System.out.println("*** Test names with Notes DN syntax ***");

    Name n1 = null;
    try {
        n1 = new Name("cn=Jane Q Public/ou=Westford/o=ibm");
        displayTheName(n1);
    } catch(NameSyntaxException e) {
        System.out.println(e);
    }

    try {
        // The '+' here stays inside the CN value because no '=' follows it before the next '/', as
        // decided by isNotesRDNDelimiter.
        n1.setDn("cn=two+orminus/ou=Westford/o=IBM");
        displayTheName(n1);
        n1.setDn("cn=John R Sample/street=1 Sample Road/town=Anytown+state=MA/zip=00000");
        displayTheName(n1);
        n1.setDn("cn=Jane Q Public/ou=ou1/ou=ou2/ou=ou3/ou=ou4/o=ibm/c=us");
        displayTheName(n1);
        n1.setDn("ou=ou1/ou=ou2/cn=Jane Q Public/ou=ou3/o=ibm/c=us/ou=ou4");
        displayTheName(n1);
        n1.setDn("ou=ou1/ou=ou2/o=ibm/c=us");
        displayTheName(n1);
        n1.setDn("ou=ou1/ou=ou2/o=ibm");
        displayTheName(n1);
        n1.setDn("o=ibm");
        displayTheName(n1);
        n1.setDn("c=gb");
        displayTheName(n1);
        n1.setDn("cn=Jane Q Public");
        displayTheName(n1);
        n.setDn("cn=\"#\"Number Sign/o=Acme");
        displayTheName(n);
        n.setDn("cn=two \"<\" three/o=Acme");
        displayTheName(n);
        n.setDn("cn=three \">\" two/o=Acme");
        displayTheName(n);

        System.out.println("*** Test names with Notes Abbreviated syntax ***");

        // Untyped names from here on are expanded by expandAbbreviateName before parsing.
        n1.setDn("Jane Q Public");
        displayTheName(n1);
        n1.setDn("Jane Q Public/ibm");
        displayTheName(n1);
        n1.setDn("Jane Q Public/Westford/ibm");
        displayTheName(n1);
        n1.setDn("Jane Q Public/ou1/Westford/ibm");
        displayTheName(n1);
        n1.setDn("Jane Q Public/ou1/ou2/Westford/ibm");
        displayTheName(n1);
        n1.setDn("Jane Q Public/ou1/ou2/ou3/Westford/ibm");
        displayTheName(n1);
        n1.setDn("Jane Q Public/ou1/ou2/ou3/ou4/Westford/ibm");
        displayTheName(n1);
        // A two-character last segment is typed as country, so us becomes C=us, while a longer
        // last segment, as in the line above, becomes the organization.
        n1.setDn("Jane Q Public/us");
        displayTheName(n1);
        n1.setDn("Jane Q Public/ibm/us");
        displayTheName(n1);
        n1.setDn("Jane Q Public/Westford/ibm/us");
        displayTheName(n1);
        n1.setDn("Jane Q Public/ou1/Westford/ibm/us");
        displayTheName(n1);
        n1.setDn("Jane Q Public/ou1/ou2/Westford/ibm/us");
        displayTheName(n1);
        n1.setDn("Jane Q Public/ou1/ou2/ou3/Westford/ibm/us");
        displayTheName(n1);
        n1.setDn("Jane Q Public/ou1/ou2/ou3/ou4/Westford/ibm/us");
        displayTheName(n1);
        // A leading slash means there is no common name. Expansion types the segments as OU, O and
        // C and adds no CN pair.
        n1.setDn("/us");
        displayTheName(n1);
        n1.setDn("/ibm/us");
        displayTheName(n1);
        n1.setDn("/ou1/ibm/us");
        displayTheName(n1);
        n1.setDn("/ou1/ou2/ibm/us");
        displayTheName(n1);
        n1.setDn("/ou1/ou2/ou3/ibm/us");
        displayTheName(n1);
        n1.setDn("/ou1/ou2/ou3/ou4/ibm/us");
        displayTheName(n1);
        n1.setDn("/ibm");
        displayTheName(n1);
        n1.setDn("/ou1/ibm");
        displayTheName(n1);
        n1.setDn("/ou1/ou2/ibm");
        displayTheName(n1);
        n1.setDn("/ou1/ou2/ou3/ibm");
        displayTheName(n1);
        n1.setDn("/ou1/ou2/ou3/ou4/ibm");
        displayTheName(n1);
        // A slash or '=' between double quotes is value text rather than a delimiter, so each of
        // these names expands to a single CN component.
        n1.setDn("quoted slash\"/\"in middle");
        displayTheName(n1);
        n1.setDn("\"/\"quoted slash at beginning");
        displayTheName(n1);
        n1.setDn("quoted slash at end\"/\"");
        displayTheName(n1);
        n1.setDn("quoted equals\"=\"in middle");
        displayTheName(n1);
        n1.setDn("\"=\"quoted equals at beginning");
        displayTheName(n1);
        n1.setDn("quoted equals at end\"=\"");
        displayTheName(n1);
        n1.setDn("name@domain.example \"FirstName LastName\"");
        displayTheName(n1);

        System.out.println("");
        System.out.println("*** Test names with INVALID Notes Abbreviated syntax ***");

        // Each invalid name gets its own try, so every error message is printed and the remaining
        // cases still run.
        try {
            // An untyped name ending in '/' is passed through unexpanded. The parser then reads
            // "bad" as a type and rejects the letter after the space, because only '=' may follow
            // a type.
            n1.setDn("bad name/");
        } catch(NameSyntaxException e) {
            System.out.println(e);
            System.out.println("");
        }

        try {
            n1.setDn("bad/very bad/");
        } catch(NameSyntaxException e) {
            System.out.println(e);
            System.out.println("");
        }

        try {
            // A leading '=' also skips expansion, and the parser rejects it where a type must
            // start.
            n1.setDn("=bad name");
        } catch(NameSyntaxException e) {
            System.out.println(e);
            System.out.println("");
        }

        try {
            // A trailing '=' skips expansion, and the second word then fails where '=' is expected
            // after the type "bad".
            n1.setDn("bad bad=");
        } catch(NameSyntaxException e) {
            System.out.println(e);
            System.out.println("");
        }

    } catch(NameSyntaxException e) {
        System.out.println(e);
    }
}

/**
 * Format and display the getter results.
 * @param n - Name class instance
 */
private static void displayTheName(Name n) {
    System.out.println("canonical Notes name: " + n.getCanonical());
    System.out.println("canonical Ldap name:  " + n.getLdapCanonical());
    System.out.println("numNameComponents: " + n.getNumNameComponents());
    System.out.println("isAbbreviatable?:  " + n.isAbbreviatable());
    System.out.println("abbreviated name:  " + n.getAbbreviated());
    System.out.println("Common:            " + n.getCommon());
    System.out.println("OrgUnit1:          " + n.getOrgUnit1());
    System.out.println("OrgUnit2:          " + n.getOrgUnit2());
    System.out.println("OrgUnit3:          " + n.getOrgUnit3());
    System.out.println("OrgUnit4:          " + n.getOrgUnit4());
    System.out.println("Organization:      " + n.getOrganization());
    System.out.println("Country:           " + n.getCountry());
    // getAttributeValue matches types without regard to case, so STREET finds the street= pair of
    // the LDAP samples.
    System.out.println("STREET attrValue:  " + n.getAttributeValue("STREET"));
    System.out.println("TOWN attrValue:    " + n.getAttributeValue("TOWN"));
    System.out.println("STATE attrValue:   " + n.getAttributeValue("STATE"));
    System.out.println("ZIP attrValue:     " + n.getAttributeValue("ZIP"));
    System.out.println("");
}

// Constructors

/**
 * Constructs an (empty) Name instance using no name argument. Note,
 * this does not construct a Notes root reference, "/".
 *
 * @throws NameSyntaxException
 */
public Name() throws NameSyntaxException {
    // Leaves both notation strings empty, the component list empty and the count at zero.
    setDn("");
}

/**
 * Constructs a Name instance using a Notes-notation String parameter or
 * pathname argument. Accepts full hierarchical name as well as
 * non-hierarchical name, and Domino location independent name forms.
 *
 * @param dn - String
 * @throws NameSyntaxException
 */
public Name(String dn) throws NameSyntaxException {
    setDn(dn);
}

/**
 * Copy constructor.
 *
 * @param n - Name
 * @throws NameSyntaxException
 */
public Name(Name n) throws NameSyntaxException {
    // Builds the new instance by reparsing the source's Notes-notation string through setDn rather
    // than by copying its fields.
    setDn(n.notesDn);
}

/**
 * Replaces the whole name from typed or abbreviated Notes input and returns the component count.
 * The steps run in a fixed order: clear, expansion and parsing into notesDn, derivation of ldapDn,
 * then the component list and the legacy form. dn must be non-null, because its length is read
 * first.
 */
public int setDn(String dn) throws NameSyntaxException {

    // Resets every field and cache so that nothing from the previous name survives. It also leaves
    // ldapDn null, which is how validateLdapDn knows it must derive it.
    clear();

    try {

        // An empty string is a valid name with no components and skips parsing.
        if (dn.length() == 0) {
            this.notesDn = new String("");
        } else {
            // Untyped names receive CN, OU, O and C types here. Names that already contain an
            // unquoted '=' come back unchanged.
            String tmpnotesdn = expandAbbreviateName(dn);
            StringBuffer ldapdnsb = new StringBuffer(tmpnotesdn.length());

            // Canonicalizing keeps Notes notation. Types are uppercased, spaces before and after a
            // type and around a value are dropped, and the buffer receives canonical Notes text.
            this.numNameComponents = parseNotesDn(tmpnotesdn,
                                                  ldapdnsb,
                                                  ACTION_CANONICALIZE);

            this.notesDn = ldapdnsb.toString();
        }

        // Must follow the parse. It translates the freshly set notesDn into ldapDn and, while
        // doing so, sets numNameComponents again from its own scan.
        validateLdapDn();
        // Needs notesDn and numNameComponents already set, because it splits notesDn into exactly
        // that many components.
        setNameComponentList();
        // Runs last because it reads notesDn and numNameComponents as left by the steps above.
        setLegacyNotesDn();

    } catch(IllegalArgumentException e) {
       /*
        * Unexpected - parsing code violated a caller argument assertion.
        */
       e.printStackTrace();
    } catch(NameSyntaxException e) {
       /*
        * Invalidly formed Notes name
        */
       throw e;
    }

    return numNameComponents;
}

/**
 * Mirror of setDn for LDAP input. There is no abbreviation step, the canonical LDAP text goes to
 * ldapDn, and validateNotesDn then derives notesDn, which setNameComponentList needs.
 */
public int setLdapDn(String dn) throws NameSyntaxException {

    clear();

    try {

        if (dn.length() == 0) {
            this.ldapDn = new String("");
        } else {
            // Canonical LDAP output has uppercased types, ';' rewritten as ',' and trailing value
            // spaces dropped. Hex-pair escapes are decoded into characters, and a backslash is
            // kept only before an LDAP special character.
            StringBuffer notesdnsb = new StringBuffer(dn.length());

            this.numNameComponents = parseLdapDn(dn,
                                                 notesdnsb,
                                                 ACTION_CANONICALIZE);

            this.ldapDn = notesdnsb.toString();
        }

        // Translates the canonical LDAP text into notesDn. This must happen before the component
        // list is built, because that list is always cut from notesDn.
        validateNotesDn();
        setNameComponentList();
        setLegacyNotesDn();

    } catch(IllegalArgumentException e) {
       /*
        * Unexpected - parsing code violated a caller argument assertion.
        */
       e.printStackTrace();
    } catch(NameSyntaxException e) {
       /*
        * Invalidly formed LDAP name
        */
       throw e;
    }

    return numNameComponents;

}

/**
 * Returns null when the name is not abbreviatable and for the empty name. OUs are emitted in name
 * order wherever they sit, so ou=ou1/o=ibm/c=us gives ou1/ibm/us.
 */
public String getAbbreviated() {
/*
 * Builds the abbreviated name from the values of the name components in
 * CN/OU.../O/C order.
 */

    if (this.abbreviatedName == null) {
        // A name that fails the rules of isAbbreviatable caches an empty string, which the return
        // statement turns into null.
        if (isAbbreviatable() == false) {
            this.abbreviatedName = new String("");
        } else {

            StringBuffer sb = new StringBuffer("");

            // The outer loop fixes the output order to CN, OU, O, C. The inner loop scans all
            // components for each type, so components given out of order are still emitted in that
            // order.
            for (int i = 0; i < ABBREVIATABLE_ATTRTYPES.length; i++) {

                String nameComp = null;
                String compType = null;

                for (Iterator nameCompIterator = this.nameComponentList.listIterator();
                     nameCompIterator.hasNext();
                     ) {

                    // Only the first pair is read. isAbbreviatable has already refused any
                    // multi-valued component, so there is no other pair.
                    nameComp = (String)((ArrayList)nameCompIterator.next()).get(0);
                    compType = getType(nameComp);

                    if (compType.equalsIgnoreCase(ABBREVIATABLE_ATTRTYPES[i])) {

                        // A slash goes only between values, so a name without a CN starts directly
                        // with its first OU or O value and has no leading slash.
                        if (sb.length() > 0) {
                            sb.append(DELIMCHAR_NOTES_INTER_COMP);
                        }

                        // getValue returns the text after the first '=', so Notes quoting such as
                        // "/" inside a value stays in the abbreviated result.
                        sb.append(getValue(nameComp));

                        // OU values are all collected in name order. CN, O and C take only their
                        // first match, because the break below ends the scan for that type.
                        if (compType.equalsIgnoreCase(ATTRTYPE_ORGUNIT)) {
                            continue; // collect every ou comp present
                        }

                        break;
                    }
                }
            }

            this.abbreviatedName = sb.toString();
        }
    }

    return (this.abbreviatedName.length() == 0 ? null : this.abbreviatedName);
}

public String getADMD() {
    return getAttributeValue(ATTRTYPE_ADMD);
}

public String getCanonical() {
    // legacyNotesDn is set only for a single-pair CN name, so hierarchical names return the full
    // typed Notes form.
    return (this.legacyNotesDn != null ? this.legacyNotesDn : this.notesDn);
}

public String getCommon() {
    return getAttributeValue(ATTRTYPE_COMMON);
}

public String getCountry() {
    return getAttributeValue(ATTRTYPE_COUNTRY);
}

public String getGeneration() {
    return getAttributeValue(ATTRTYPE_GENERATION);
}

public String getGiven() {
    return getAttributeValue(ATTRTYPE_GIVEN);
}

public String getInitials() {
    return getAttributeValue(ATTRTYPE_INITIALS);
}

public String getKeyword() {
    return "Not Implemented Yet";
}

public String getOrganization() {
    return getAttributeValue("O");
}

public String getOrgUnit1() {
    // OU1 to OU4 are not stored types. getAttributeValue maps them to the first to fourth OU pair
    // in name order.
    return getAttributeValue(ATTRTYPE_ORGUNIT1);
}

public String getOrgUnit2() {
    return getAttributeValue(ATTRTYPE_ORGUNIT2);
}

public String getOrgUnit3() {
    return getAttributeValue(ATTRTYPE_ORGUNIT3);
}

public String getOrgUnit4() {
    return getAttributeValue(ATTRTYPE_ORGUNIT4);
}

public String getPRMD() {
    return getAttributeValue(ATTRTYPE_PRMD);
}

public String getSurname() {
    return getAttributeValue(ATTRTYPE_SURNAME);
}

public boolean isHierarchical() {
    // A name whose pairs are joined only by '+' is one component and so is not hierarchical.
    return (this.numNameComponents > 1);
}


// Stubbed API

public String getAddr821() { return null; }
public String getAddr822LocalPart() { return null; }
public String getAddr822Phrase() { return null; }
public String getAddr822Comment1() { return null; }
public String getAddr822Comment2() { return null; }
public String getAddr822Comment3() { return null; }
public String getLanguage() { return null; }

/**
 * Equality ignores case and compares the canonical LDAP strings, so a name set through setDn and
 * one set through setLdapDn can be equal when their LDAP forms match.
 */
public boolean equals(Object n) {
    if (!(n instanceof Name)) {
        return false;
    }
    if (this.ldapDn.equalsIgnoreCase(((Name)n).ldapDn)) {
        return true;
    } else {
        return false;
    }
}

public String getLdapCanonical() {
    return this.ldapDn;
}

public String getLdapRdnUnescaped() {
    return "Not Implemented";
}

public String getLdapRdnValue() {
    return "Not Implemented";
}

public String getNameComponent(int level) {
    return "Not Implemented";
}

/**
 * Returns the value of the first pair whose type matches attrType, ignoring case, or null when
 * none matches. For OU1 to OU4 it returns the Nth OU pair instead. For example, OU3 on
 * ou=a/ou=b/ou=c/o=x skips a and b, whose counts of 1 and 2 are below 3, and returns c.
 */
public String getAttributeValue(String attrType) {
    String ret = null;

    int orgUnitIndex = 0;   // attrTypes can be abbreviated OrgUnit1..4

    if (attrType.equalsIgnoreCase(ATTRTYPE_ORGUNIT1)) {
        // Each lookup type yields a fixed index from 1 to 4. An index of zero means a plain
        // lookup, where the first match wins.
        orgUnitIndex = Integer.valueOf("1").intValue();
    } else if (attrType.equalsIgnoreCase(ATTRTYPE_ORGUNIT2)) {
        orgUnitIndex = Integer.valueOf("2").intValue();
    } else if (attrType.equalsIgnoreCase(ATTRTYPE_ORGUNIT3)) {
        orgUnitIndex = Integer.valueOf("3").intValue();
    } else if (attrType.equalsIgnoreCase(ATTRTYPE_ORGUNIT4)) {
        orgUnitIndex = Integer.valueOf("4").intValue();
    }

    if (orgUnitIndex > 0) { // normalize to full orgUnit attrType
        attrType = ATTRTYPE_ORGUNIT;
    }

    ArrayList nameComp = null;
    String keyValuePair = null;
    int orgUnitCount = 0;

    nameCompLoop:
    for (Iterator nameCompIterator = this.nameComponentList.listIterator();
         nameCompIterator.hasNext();
         ) {

        nameComp = (ArrayList)nameCompIterator.next();

        for (Iterator valuePairIterator = nameComp.listIterator();
             valuePairIterator.hasNext();
             ) {

            keyValuePair = (String)valuePairIterator.next();

            String compType = getType(keyValuePair);
            // The count is taken before the type test, so when the Nth OU pair is reached its own
            // count already equals the wanted index.
            if (compType.equalsIgnoreCase(ATTRTYPE_ORGUNIT)) { // count OrgUnit pairs seen so far
                orgUnitCount++;
            }

            if (compType.equalsIgnoreCase(attrType)) {
                if (orgUnitCount < orgUnitIndex) {
                    // An OU pair below the wanted index skips the rest of its component, so
                    // further OU pairs in the same multi-valued component are not counted.
                    continue nameCompLoop;    // skip to the next component
                } else {
                    ret = getValue(keyValuePair);
                    break nameCompLoop;
                }
            }
        }
    }

    return ret;
}

public int getNumNameComponents() {
    return numNameComponents;
}

public String getRdnValue() {
    return getNameComponent(0);
}

/**
 * Returns the text before the first '='. The pair must contain '=', since indexOf would return -1
 * and substring(0, -1) would throw StringIndexOutOfBoundsException. Pairs from
 * setNameComponentList contain one, because the parser requires '=' after every type.
 */
public static String getType(String keyValuePair) {
    return keyValuePair.substring(0, keyValuePair.indexOf(DELIMSTR_TYPE));
}

/**
 * Returns the text after the first '=', so an '=' inside a quoted value, as in CN="="x, stays in
 * the value. For a string with no '=', indexOf gives -1 and the whole string is returned.
 */
public static String getValue(String keyValuePair) {
    return keyValuePair.substring(keyValuePair.indexOf(DELIMSTR_TYPE) + 1);
}

public static final String getVersion() {
    return new String(version);
}

/**
 * Each character is folded through toUpperCase and then toLowerCase before the usual
 * multiply-by-31 step. Strings that equalsIgnoreCase treats as equal therefore hash alike, which
 * keeps hashCode consistent with equals.
 */
public int hashCode() {
    int h = 0;
    for (int i = 0; i < this.ldapDn.length(); i++) {
        h = 31 * h + Character.toLowerCase(Character.toUpperCase(this.ldapDn.charAt(i)));
    }
    return h;
}

public boolean isAbbreviatable() {
/*
 * A name is abbreviatable if every component is single-valued and of type
 * CN, OU, O or C, there are at most four OU components, any OU comes with
 * an O, and every C value has two characters.
 */
    int compIndex, abvAttrTypeIndex;
    int ouCount = 0, oCount = 0;
    ArrayList nameComp = null;
    String keyValuePair = null, compType = null;

    // The result is cached until the next setter clears it. Every rejecting branch below stores
    // false before it returns, so later calls skip the scan.
    if (this.abbreviatable != null) {
        return this.abbreviatable.booleanValue();
    }

    for (compIndex = 0;
         compIndex < this.nameComponentList.size();
         compIndex++) {

        nameComp = (ArrayList)this.nameComponentList.get(compIndex);
        // A multi-valued component such as town=Anytown+state=MA cannot be abbreviated.
        if (nameComp.size() > 1) {
            return (this.abbreviatable = new Boolean(false)).booleanValue();
        }

        keyValuePair = (String)nameComp.get(0);
        compType = getType(keyValuePair);

        for (abvAttrTypeIndex = 0;
             abvAttrTypeIndex < ABBREVIATABLE_ATTRTYPES.length;
             abvAttrTypeIndex++) {

            if (compType.equalsIgnoreCase(ABBREVIATABLE_ATTRTYPES[abvAttrTypeIndex])) {
                break;
            }
        }

        // abvAttrTypeIndex reaches the array length only when no abbreviatable type matched, which
        // rejects types such as STREET.
        if (abvAttrTypeIndex >= ABBREVIATABLE_ATTRTYPES.length) {
            return (this.abbreviatable = new Boolean(false)).booleanValue();
        }

        // ouCount is checked as it grows, so the fifth OU rejects at once. oCount is only needed
        // for the check after the loop.
        if (compType.equals(ATTRTYPE_ORGUNIT)) {
            if (++ouCount > MAX_ABBREVIATABLE_ORGUNITS) {
                return (this.abbreviatable = new Boolean(false)).booleanValue();
            }
        } else if (compType.equals(ATTRTYPE_ORGANIZATION)) {
            oCount++;
        } else if (compType.equals(ATTRTYPE_COUNTRY)) {
            if (getValue(keyValuePair).length() != 2) {
                return (this.abbreviatable = new Boolean(false)).booleanValue();
            }
        }
    }

    // OUs without an organization are rejected, as in ou=a/c=us. A name made only of a CN, or only
    // of a two-letter C, passes.
    if ((ouCount > 0) && (oCount == 0)) {
        return (this.abbreviatable = new Boolean(false)).booleanValue();
    }

    // An empty name has no components, so it reaches this point and counts as abbreviatable,
    // although getAbbreviated still yields null for it.
    return (this.abbreviatable = new Boolean(true)).booleanValue();
}

public String toString() {
    return getCanonical();
}

// Private Methods

private void clear() {
    // Resets both caches so that the getters recompute from the next parse. notesDn and ldapDn
    // become null, which tells the validate methods which side still has to be derived.
    this.notesDn = null;
    this.legacyNotesDn = null;
    this.ldapDn = null;

    this.numNameComponents = 0;
    this.nameComponentList = null;

    this.abbreviatedName = null;
    this.abbreviatable = null;
}

private void validateNotesDn() throws NameSyntaxException {

    // Does nothing when notesDn is already set. That is the case whenever setNameComponentList
    // calls it from either setter.
    if (this.notesDn == null) {

        if (this.ldapDn == null) {
            // Reached only when neither notation string has been filled.
            throw new NameSyntaxException("No LDAP or Notes name specified");
        }
        if (this.ldapDn.length() == 0) {
            this.notesDn = new String("");
        } else {

            try {

                StringBuffer notesdnsb = new StringBuffer(this.ldapDn.length());

                // The translation pass recounts components into numNameComponents and writes Notes
                // text: ',' and ';' become '/', and characters special to Notes are quoted.
                this.numNameComponents = parseLdapDn(this.ldapDn,
                                                     notesdnsb,
                                                     ACTION_XLATE_SYNTAX);

                this.notesDn = notesdnsb.toString();

            } catch(IllegalArgumentException e) {
               /*
                * Unexpected - parsing code violated a caller argument assertion.
                */
               e.printStackTrace();
            } catch(NameSyntaxException e) {
               /*
                * Invalidly formed LDAP name
                */
               throw e;
            }
        }
    }
}

private void validateLdapDn() throws NameSyntaxException {

    // Does nothing when ldapDn already exists, as it does after setLdapDn.
    if (this.ldapDn == null) {

        if (this.notesDn == null) {
            throw new NameSyntaxException("No LDAP or Notes name specified");
        }
        if (this.notesDn.length() == 0) {
            this.ldapDn = new String("");
        } else {

            try {

                StringBuffer notesdnsb = new StringBuffer(this.notesDn.length());

                // Translation turns '/' into ',', quoted single characters into backslash escapes,
                // and escapes LDAP-special characters in values. For example, CN=two "<"
                // three/O=Acme becomes CN=two \< three,O=Acme.
                this.numNameComponents = parseNotesDn(this.notesDn,
                                                      notesdnsb,
                                                      ACTION_XLATE_SYNTAX);

                this.ldapDn = notesdnsb.toString();

            } catch(IllegalArgumentException e) {
               /*
                * Unexpected - parsing code violated a caller argument assertion.
                */
               e.printStackTrace();
            } catch(NameSyntaxException e) {
               /*
                * Invalidly formed Notes name
                */
               throw e;
            }
        }
    }
}

private void setLegacyNotesDn() throws NameSyntaxException {
/*
 * A name made of a single CN component with a single attribute pair is
 * kept in its flat legacy form, the bare common name value.
 */

    if ((this.notesDn != null)
    && (this.notesDn.length() > 0)
    && (this.numNameComponents <= 1)) { // fully hierarchical already?

        try {

            StringBuffer sb = new StringBuffer();
            // With ACTION_NEXT_NAMECOMP the parser returns the number of pairs in the first
            // component. It works on a new StringBuffer copy, so notesDn itself is not consumed.
            int abbrType = parseNotesDn(new StringBuffer(this.notesDn),
                                        sb,
                                        ACTION_NEXT_NAMECOMP);

            // More than one pair means a multi-valued component, which keeps the typed form.
            if (abbrType != 1) { // multi-valued component
                return;
            } else if (getType(this.notesDn).equals(ATTRTYPE_COMMON)) {
                this.legacyNotesDn = getValue(this.notesDn);
            }

        } catch(IllegalArgumentException e) {
           /*
            * Unexpected - parsing code violated a caller argument assertion.
            */
           e.printStackTrace();
        } catch(NameSyntaxException e) {
           /*
            * Invalidly formed Notes name
            */
           throw e;
        }
    }
}

private void setNameComponentList() throws NameSyntaxException {

    // Builds the list only once per setter call. clear sets it back to null.
    if (this.nameComponentList != null) {
        return;
    }

    // Makes sure notesDn exists before it is copied and split.
    validateNotesDn();

    ArrayList nameComponent = null;
    this.nameComponentList = new ArrayList();

    // Works on a copy, because each ACTION_NEXT_NAMECOMP call deletes the parsed component and its
    // '/' from the front of srcNotesDn.
    StringBuffer srcNotesDn = new StringBuffer(this.notesDn);
    StringBuffer srcNameComp = new StringBuffer(this.notesDn.length());

    // The loop trusts numNameComponents to match the components in notesDn. A larger count would
    // parse an already empty buffer.
    for (int i = 0; i < this.numNameComponents; i++) {

        nameComponent = new ArrayList();
        int j = 0, numAttrValPairs = 0;
        // Returns the pair count of the cut component and leaves its text, with its '+'
        // separators, in srcNameComp.
        numAttrValPairs = parseNotesDn(srcNotesDn,
                                       srcNameComp,
                                       ACTION_NEXT_NAMECOMP);

        StringBuffer keyValuePair = new StringBuffer(srcNameComp.length());

        for (j = 0; j < numAttrValPairs; j++) {
            // Each ACTION_NEXT_ATTRPAIR call clears keyValuePair, moves the next TYPE=value pair
            // into it, and deletes that pair and its '+' from srcNameComp. The last pair is taken
            // whole by the parser's shortcut.
            parseNotesDn(srcNameComp,
                         keyValuePair,
                         ACTION_NEXT_ATTRPAIR);
            nameComponent.add(keyValuePair.toString());
        }

        this.nameComponentList.add(nameComponent);
    }
}

/**
 * Entry point for whole-name passes. It refuses the ACTION_NEXT_* flags and wraps the text in a
 * new StringBuffer, so nothing the caller holds is consumed.
 */
private static int parseLdapDn(String srcLdapDn,
                               StringBuffer m2lDn,
                               int    optionFlag) throws NameSyntaxException {

    if ((optionFlag & (ACTION_NEXT_NAMECOMP | ACTION_NEXT_ATTRPAIR)) != 0) {
        throw new IllegalArgumentException("Cannot specify values of ACTION_NEXT_ATTRPAIR " +
                                           "or ACTION_NEXT_NAMECOMP for Actions in this " +
                                           "version of ParseLdapDn()");
    }

    return parseLdapDn(new StringBuffer(srcLdapDn), m2lDn, optionFlag);
}

private static int parseLdapDn(StringBuffer src,
                               StringBuffer dest,
                               int    action) throws NameSyntaxException {
/*
 * Validate and optionally translate (to Notes notation) or canonicalize the
 * LDAP-notation input.  Attribute types are uppercased, trailing value spaces
 * are dropped, and in translate mode characters special to Notes are quoted.
 *
 * Returns the number of name components.  With ACTION_NEXT_NAMECOMP or
 * ACTION_NEXT_ATTRPAIR only the next component or attribute pair is copied
 * to dest and removed from src.
 */

    int componentCount = 0;

    int  srcLength = 0;

    int  index = 0;

    char currentSrcChar;

    // ACTION_RDN_ATTRVALUE starts at the value state, so the input is read as a lone value without
    // a type.
    short    state = ((action & ACTION_RDN_ATTRVALUE) != 0 ? STATE_B4VALUE : STATE_B4TYPE);

    boolean  prevCharIsEscapeChar = false;
    boolean  lastCompIsIntraComp = false;

    if (src == null) {
        throw new IllegalArgumentException("Expected non-null src parameter");
    }

    // ACTION_VALIDATE_SYNTAX is zero and adds nothing to this mask. Only the flags that produce
    // output make dest required.
    if (((action & (ACTION_VALIDATE_SYNTAX | ACTION_XLATE_SYNTAX | ACTION_CANONICALIZE | ACTION_NEXT_NAMECOMP | ACTION_NEXT_ATTRPAIR)) != 0) && (dest == null)) {
        throw new IllegalArgumentException("Expected non-null dest parameter");
    }

    // Whole-name passes and single-piece extraction exclude each other, and the two extraction
    // flags also exclude each other.
    if (((action & (ACTION_VALIDATE_SYNTAX | ACTION_XLATE_SYNTAX | ACTION_CANONICALIZE)) != 0)
    && ((action & (ACTION_NEXT_NAMECOMP | ACTION_NEXT_ATTRPAIR)) != 0)) {
        throw new IllegalArgumentException("ACTION_XLATE_SYNTAX or ACTION_CANONICALIZE is not" +
                                           " compatible with ACTION_NEXT_NAMECOMP nor ACTION_NEXT_ATTRPAIR");
    }

    if (((action & ACTION_NEXT_NAMECOMP) != 0) && ((action & ACTION_NEXT_ATTRPAIR) != 0)) {
        throw new IllegalArgumentException("ACTION_NEXT_NAMECOMP is not compatible with ACTION_NEXT_ATTRPAIR");
    }
    /*
     * Reset the results buffer.
     */
    if (dest != null) {
        // dest is cleared first, so it holds only this call's output.
        dest.setLength(0);
        dest.ensureCapacity(src.length());
    }
    /*
     * Definitely only one component, so no need for parsing: pass the whole
     * source through to dest and leave src empty.
     */
    if (((((action & ACTION_NEXT_NAMECOMP) != 0)
    && (src.indexOf(DELIMSTR_LDAP_INTER_COMP) < 0))
    || (((action & ACTION_NEXT_ATTRPAIR) != 0)
    && (src.indexOf(DELIMSTR_INTRA_COMP) < 0)))) {

        // Shortcut: with no ',' left, src is the last component, and with no '+' left it is the
        // last pair. It is moved whole without validation and counted as 1.
        dest.append(src);
        src.setLength(0);
        return 1;

    }

    scan:
    for (index = 0, srcLength = src.length(); index < srcLength; index++) {

        currentSrcChar = src.charAt(index);

    switch (state) {

    case STATE_B4TYPE :

        if ((action & ACTION_RDN_ATTRVALUE) != 0) {
            throw new NameSyntaxException("Unexpected delimiter encountered in RDN attrValue",
                                          componentCount);
        }

        // Leading spaces before a type are skipped and not copied.
        if (SPACE(currentSrcChar)) {
            break;
        } else if (DIGITCHAR(currentSrcChar)) {
            state = STATE_INOIDTYPE;
            ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);
            break;
        } else if ((index + 4 < srcLength)
               && ((currentSrcChar == 'o') && (src.charAt(index + 1) == 'i') && (src.charAt(index + 2) == 'd')
                || ((currentSrcChar == 'O') && (src.charAt(index + 1) == 'I') && (src.charAt(index + 2) == 'D')))
               && (src.charAt(index + 3) == '.')
               && DIGITCHAR(src.charAt(index + 4))) {

            // For oid. or OID. followed by a digit, the prefix is dropped from the output. index
            // lands on the dot and the loop increment moves to the first digit, which the OID
            // state copies. A mixed-case prefix such as Oid. takes the alphabetic path and fails
            // at the dot.
            state = STATE_INOIDTYPE;
            index += 3; // skip the "oid." prefix
            break;

        } else if (ALPHACHAR(currentSrcChar)) {
            // Types are uppercased as they are copied.
            state = STATE_INTYPE;
            ASSIGN_AND_ADVANCE(action, dest, Character.toUpperCase(currentSrcChar), 1);
            break;
        }

        // Reached when the character is none of a space, a digit, an oid prefix or a letter.
        throw new NameSyntaxException("Invalid attrType",
                                      componentCount);

    case STATE_INTYPE :
        if (TYPE_DELIM(currentSrcChar)) {               // =
            state = STATE_B4VALUE;
            ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);
        } else if (SPACE(currentSrcChar)) {
            // A space ends the type, and after it only spaces or '=' may follow.
            state = STATE_B4TYPEDELIM;
        } else {

            // Only letters and '-' are allowed, so a digit inside an alphabetic type, as in ou1=,
            // is rejected.
            if (ATTRTYPECHAR(currentSrcChar) == false) {
                throw new NameSyntaxException("Invalid character in attrType",
                                              componentCount);
            }

            ASSIGN_AND_ADVANCE(action, dest, Character.toUpperCase(currentSrcChar), 1);
        }
        break;

    case STATE_INOIDTYPE :
        if (TYPE_DELIM(currentSrcChar)) {               // =
            state = STATE_B4VALUE;
            ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);
        } else if (SPACE(currentSrcChar)) {
            state = STATE_B4TYPEDELIM;
        } else {

            // OID types may contain only digits and '.'.
            if (OIDCHAR(currentSrcChar) == false) {
                throw new NameSyntaxException("Invalid oid specified as attrType",
                                              componentCount);
            }

            ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);
        }
        break;

    case STATE_B4TYPEDELIM :
        if (SPACE(currentSrcChar)) {
            break;
        } else if (TYPE_DELIM(currentSrcChar)) {     // =
            state = STATE_B4VALUE;
            ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);
            break;
        }
        throw new NameSyntaxException("Expected attrType delimiter",
                                                                         componentCount);

    case STATE_B4VALUE :

        if (QUOTE(currentSrcChar)) {
            state = STATE_INQUOTEDVALUE;
            ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);
            // Each value start bumps componentCount through incrementCount. That helper skips
            // pairs that follow '+', so a multi-valued component counts once.
            componentCount = incrementCount(action, componentCount, lastCompIsIntraComp);
        }
        else if (LDAP_HEXSTRING_SUFFIX(currentSrcChar)) {
            // '#' starts a hex-string value, which must continue with pairs of hex digits.
            state = STATE_B4HEXSTRINGVALUE;
            ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);
            componentCount = incrementCount(action, componentCount, lastCompIsIntraComp);
        }
        else if (LDAP_ANY_COMP_DELIM(currentSrcChar)
             || (ESCAPE(currentSrcChar) == false) && LDAP_REQUIRES_ESCAPE(currentSrcChar)) {
            // A value may not begin with a delimiter or with an unescaped LDAP special character.
            // A backslash falls through to the plain-value branch and escapes the next character.
            throw new NameSyntaxException("Invalid attrValue",
                                          componentCount);
        }
        else if (SPACE(currentSrcChar) == false) {
            state = STATE_INVALUE;

            ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);
            componentCount = incrementCount(action, componentCount, lastCompIsIntraComp);
        }
        break;

    case STATE_INVALUE :

        // prevCharIsEscapeChar is true when the previous character was an unescaped backslash,
        // which has already been copied to dest.
        if (prevCharIsEscapeChar == false) {

           /*
            * A comma, semicolon or plus sign ends the value; emit the
            * matching delimiter, or stop here for ACTION_NEXT_* requests.
            */
           if (LDAP_ANY_COMP_DELIM(currentSrcChar)) {

               /*
                * Strip comp val trailing spaces.
                */
               while ((dest.length() != 0 )
               && (SPACE(dest.charAt(dest.length() - 1)) == true)) {
                   // Trailing spaces of the finished value are removed from dest one at a time.
                   ASSIGN_AND_ADVANCE(action, dest, (char)0x00, -1);
               }

               // '+' continues the component. ',' or ';' ends it and is written as '/' in
               // translate mode or as ',' otherwise, so ';' never reaches the output. The
               // ACTION_NEXT_* exits stop before the delimiter is written and leave index on it
               // for the final delete.
               if (INTRA_COMP_DELIM(currentSrcChar) == true) {
                  lastCompIsIntraComp = true;
                  if ((action & ACTION_NEXT_ATTRPAIR) != 0) { break scan; }
                  ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);
               } else {
                  lastCompIsIntraComp = false;
                  if ((action & ACTION_NEXT_NAMECOMP) != 0) { break scan; }
                  ASSIGN_AND_ADVANCE(action, dest,
                                     (((action & ACTION_XLATE_SYNTAX) != 0) ? DELIMCHAR_NOTES_INTER_COMP : DELIMCHAR_LDAP_INTER_COMP),
                                     1);
               }

               state = STATE_B4TYPE;
               break;

            } else if (NOTES_INTER_COMP_DELIM(currentSrcChar) || DOMAIN_DELIM(currentSrcChar)) {

                // '/' and '@' are plain in LDAP but special in Notes, so translation wraps them in
                // double quotes: a/b becomes a"/"b.
                if ((action & ACTION_XLATE_SYNTAX) != 0) {
                    ASSIGN_AND_ADVANCE(action, dest, DELIMCHAR_QUOTE, 1);
                }

                ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);

                if ((action & ACTION_XLATE_SYNTAX) != 0) {
                    ASSIGN_AND_ADVANCE(action, dest, DELIMCHAR_QUOTE, 1);
                }
            } else if ((ESCAPE(currentSrcChar) == false) && LDAP_REQUIRES_ESCAPE(currentSrcChar)) {
                // Any other LDAP-special character must be backslash-escaped in the input.
                throw new NameSyntaxException("Special character in attrValue needs escaping",
                                              componentCount);
            } else {
                // A backslash itself lands here and is copied. The flag update after the switch
                // then marks the next character as escaped.
                ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);
            }
        } else {

            if (LDAP_REQUIRES_ESCAPE(currentSrcChar)) {
                // If the escaped character is also special in Notes and unescaping is off,
                // translation replaces the copied backslash with double quotes, so \< becomes "<".
                // Canonical mode keeps \<.
                if (NOTES_REQUIRES_QUOTE(currentSrcChar) && ((action & ACTION_RDN_UNESCAPE) == 0)) {

                    if ((action & ACTION_XLATE_SYNTAX) != 0) {
                        // Truncating by one removes the backslash copied on the previous step.
                        ASSIGN_AND_ADVANCE(action, dest, (char)0x00, -1);
                        ASSIGN_AND_ADVANCE(action, dest, DELIMCHAR_QUOTE, 1);
                    }
                    ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);
                    if ((action & ACTION_XLATE_SYNTAX) != 0) {
                        ASSIGN_AND_ADVANCE(action, dest, DELIMCHAR_QUOTE, 1);
                    }
                } else if ((action & ACTION_XLATE_SYNTAX) != 0 || (action & ACTION_RDN_UNESCAPE) != 0) {
                    ASSIGN_AND_ADVANCE(action, dest, (char)0x00, -1);
                    ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);
                } else {
                    ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);
                }

            } else if (HEXCHAR(currentSrcChar) && (index + 1 < srcLength) && HEXCHAR(src.charAt(index + 1))) {

                // A backslash followed by two hex digits is read base 16 as one character, and
                // index moves past the second digit.
                String incomingNumericValue = String.valueOf(currentSrcChar) + src.charAt(++index);
                long c = Long.parseLong(incomingNumericValue, 16);

                if ((action & ACTION_XLATE_SYNTAX) != 0) {

                    // Translation replaces the backslash with the decoded character, wrapped in
                    // quotes when Notes treats it as special.
                    ASSIGN_AND_ADVANCE(action, dest, (char)0x00, -1);

                    /*
                     * Quote the translated character if need be
                     */
                    if (NOTES_REQUIRES_QUOTE((char)c)) {
                        ASSIGN_AND_ADVANCE(action, dest, DELIMCHAR_QUOTE, 1);
                    }
                    ASSIGN_AND_ADVANCE(action, dest, (char)c, 1);
                    if (NOTES_REQUIRES_QUOTE((char)c)) {
                        ASSIGN_AND_ADVANCE(action, dest, DELIMCHAR_QUOTE, 1);
                    }

                } else if ((LDAP_REQUIRES_ESCAPE((char)c) == false) || ((action & ACTION_RDN_UNESCAPE) != 0)) {

                    // Canonical mode swaps the escape for the raw character unless that character
                    // is LDAP-special, in which case the backslash stays in front of it.
                    ASSIGN_AND_ADVANCE(action, dest, (char)0x00, -1);
                    ASSIGN_AND_ADVANCE(action, dest, (char)c, 1);

                } else {
                    ASSIGN_AND_ADVANCE(action, dest, (char)c, 1);
                }

            } else {
                // Any other character after a backslash, including a space, is rejected.
                throw new NameSyntaxException("Invalid character after backslash escape char in attrValue",
                                              componentCount);
            }
        }
        break;

    case STATE_INQUOTEDVALUE :

        // A quote preceded by a backslash does not close the quoted value.
        if ((prevCharIsEscapeChar == false) && QUOTE(currentSrcChar)) {

            /*
             * Unescaped closing quote ends the quoted value.
             */
            state = STATE_B4COMPDELIM;

            // The closing quote is kept, so quoted values pass through with their quotes in every
            // mode.
            ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);

        } else {
            ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);
        }
        break;

    case STATE_B4COMPDELIM :

        // After a quoted or hex value, only spaces or a delimiter may follow.
        if (LDAP_ANY_COMP_DELIM(currentSrcChar)) {
            if (INTRA_COMP_DELIM(currentSrcChar)) {
               lastCompIsIntraComp = true;
               if ((action & ACTION_NEXT_ATTRPAIR) != 0) {
                   break scan;
               }
               ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);
            } else {
               lastCompIsIntraComp = false;
               if ((action & ACTION_NEXT_NAMECOMP) != 0) {
                   break scan;
               }
               ASSIGN_AND_ADVANCE(action,
                                  dest,
                                  (((action & ACTION_XLATE_SYNTAX) != 0) ? DELIMCHAR_NOTES_INTER_COMP : DELIMCHAR_LDAP_INTER_COMP),
                                  1);
            }

            state = STATE_B4TYPE;
            break;
        }

        if (SPACE(currentSrcChar) == false) {
            throw new NameSyntaxException("Expected component delimiter",
                                          componentCount);
        }
        break;

    case STATE_B4HEXSTRINGVALUE :

        // Hex strings are read two digits at a time, so an odd number of digits fails here or in
        // the next state.
        if (HEXCHAR(currentSrcChar) && ((index + 1) < srcLength) && HEXCHAR(src.charAt(index + 1))) {

           state = STATE_INHEXSTRINGVALUE;
           ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);

           ASSIGN_AND_ADVANCE(action, dest, src.charAt(++index), 1);

        } else {
            throw new NameSyntaxException("Invalid hexstring in attrValue",
                                          componentCount);
        }
        break;

    case STATE_INHEXSTRINGVALUE :

        if (LDAP_ANY_COMP_DELIM(currentSrcChar)) {

            if (INTRA_COMP_DELIM(currentSrcChar) == true) {
               lastCompIsIntraComp = true;
               if ((action & ACTION_NEXT_ATTRPAIR) != 0) { break scan; }
               ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);
            } else {
               lastCompIsIntraComp = false;
               if ((action & ACTION_NEXT_NAMECOMP) != 0) { break scan; }
                ASSIGN_AND_ADVANCE(action, dest,
                                    (((action & ACTION_XLATE_SYNTAX) != 0) ? DELIMCHAR_NOTES_INTER_COMP : DELIMCHAR_LDAP_INTER_COMP),
                                    1);
            }

            state = STATE_B4TYPE;
            break;
        }

        if (SPACE(currentSrcChar)) {                                                // ....' '
            // A space ends the hex string, after which only spaces or a delimiter may follow.
            state = STATE_B4COMPDELIM;
        }

        else if (HEXCHAR(currentSrcChar) && ((index + 1) < srcLength) && HEXCHAR(src.charAt(index + 1))) {
           ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);
           ASSIGN_AND_ADVANCE(action, dest, src.charAt(++index), 1);
        } else {
            throw new NameSyntaxException("Invalid hexstring specified in attrValue",
                                          componentCount);
        }

        break;

    } // switch (state)

       /*
        * Saw an escape and current char not escaped? Then set prev is escape
        * char flag for next-char processing cycle. Otherwise clear it for next
        * cycle.
        */
        if ((ESCAPE(currentSrcChar) == true) && (prevCharIsEscapeChar == false)) {
            // A backslash that is itself escaped clears the flag. Two backslashes in a row
            // therefore escape each other, and the next character is read normally.
            prevCharIsEscapeChar = true;
        } else {
            prevCharIsEscapeChar = false;
        }
    } // for (index = 0..., end-of-string)

   /*
    * Strip trailing spaces of the last value.
    */
    while ((dest != null) && (dest.length() != 0) && (SPACE(dest.charAt(dest.length() - 1)) == true)) {
        // Trims spaces at the end of the last value, which no delimiter triggered.
        ASSIGN_AND_ADVANCE(action, dest, (char)0x00, -1);
    }
   /*
    * Only these final states end a DN validly.
    */
    if ((state == STATE_B4TYPE) || (state == STATE_INVALUE) || (state == STATE_B4COMPDELIM)
    || (state == STATE_INHEXSTRINGVALUE)) {
        if ((action & (ACTION_NEXT_NAMECOMP | ACTION_NEXT_ATTRPAIR)) != 0) {
            // In extraction mode, the consumed piece and its delimiter are deleted from src. After
            // a full scan, index equals the length and StringBuffer.delete caps the end, so src
            // becomes empty.
            src.delete(0, index + 1);
        }
    } else {
       // Reached when the input ends inside a type, right after '=', inside quotes, or after a
       // lone '#'.
       throw new NameSyntaxException("Invalid termination of DN",
                                                                       componentCount);
    }

    // Components are counted normally, but under ACTION_NEXT_NAMECOMP every pair counts, giving
    // the pair count of the extracted component.
    return componentCount;
}

private static int parseNotesDn(String srcNotesDn,
                                StringBuffer dest,
                                int    action) throws IllegalArgumentException, NameSyntaxException {

    if ((action & (ACTION_NEXT_NAMECOMP | ACTION_NEXT_ATTRPAIR)) != 0) {
        throw new IllegalArgumentException("Cannot specify values of ACTION_NEXT_ATTRPAIR " +
                                           "or ACTION_NEXT_NAMECOMP for Actions in this " +
                                           "version of ParseNotesDn()");
    }

    // Same guard as the LDAP wrapper: whole-name passes only, run on a fresh StringBuffer so the
    // caller's text is untouched.
    return parseNotesDn(new StringBuffer(srcNotesDn), dest, action);
}

private static int parseNotesDn(StringBuffer src,
                                StringBuffer dest,
                                int    action) throws NameSyntaxException {
/*
 * Validate and optionally translate (to LDAP notation) or canonicalize the
 * Notes-notation input.  A single special character enclosed in quotes is a
 * quote-escaped character.
 *
 * Returns the number of name components; with ACTION_NEXT_NAMECOMP, the
 * number of attribute pairs of the next component.  With ACTION_NEXT_NAMECOMP
 * or ACTION_NEXT_ATTRPAIR only the next component or attribute pair is copied
 * to dest and removed from src.
 */
    int componentCount = 0;

    int  srcLength = 0;

    int  index = 0;

    char currentSrcChar;

    int  state = ((action & ACTION_RDN_ATTRVALUE) != 0 ? STATE_B4VALUE : STATE_B4TYPE);

    boolean lastCompIsIntraComp = false;

    if (src == null) {
       throw new IllegalArgumentException("Expected non-null src parameter");
    }

    if (((action & (ACTION_VALIDATE_SYNTAX | ACTION_XLATE_SYNTAX | ACTION_CANONICALIZE | ACTION_NEXT_NAMECOMP | ACTION_NEXT_ATTRPAIR)) != 0) && (dest == null)) {
       throw new IllegalArgumentException("Expected non-null dest parameter");
    }

    if (((action & (ACTION_VALIDATE_SYNTAX | ACTION_XLATE_SYNTAX | ACTION_CANONICALIZE)) != 0)
    && ((action & (ACTION_NEXT_NAMECOMP | ACTION_NEXT_ATTRPAIR)) != 0)) {
        throw new IllegalArgumentException("ACTION_XLATE_SYNTAX or ACTION_CANONICALIZE is not" +
                                           " compatible with ACTION_NEXT_NAMECOMP nor ACTION_NEXT_ATTRPAIR");
    }

    if (((action & ACTION_NEXT_NAMECOMP) != 0) && ((action & ACTION_NEXT_ATTRPAIR) != 0)) {
        throw new IllegalArgumentException("ACTION_NEXT_NAMECOMP is not compatible with ACTION_NEXT_ATTRPAIR");
    }
    /*
     * Reset the results buffer.
     */
    if (dest != null) {
        dest.setLength(0);
        dest.ensureCapacity(src.length());
    }
    /*
     * Definitely only one component, so no need for parsing: pass the whole
     * source through to dest and leave src empty.
     */
    if (((((action & ACTION_NEXT_NAMECOMP) != 0)
    && (src.indexOf(DELIMSTR_NOTES_INTER_COMP) < 0)
    && (src.indexOf(DELIMSTR_INTRA_COMP) < 0))
    || (((action & ACTION_NEXT_ATTRPAIR) != 0)
    && (src.indexOf(DELIMSTR_INTRA_COMP) < 0)))) {

        // Unlike the LDAP shortcut, taking a component also requires that no '+' be present. Here
        // a '+' may be either a pair separator or value text, and only the scan can tell which.
        dest.append(src);
        src.setLength(0);

        return 1;
    }

    scan:
    for (index = 0, srcLength = src.length(); index < srcLength; index++) {

        currentSrcChar = src.charAt(index);

    switch (state) {

    case STATE_B4TYPE :

        if ((action & ACTION_RDN_ATTRVALUE) != 0) {
            throw new NameSyntaxException("Unexpected delimiter encountered in RDN attrValue",
                                          componentCount);
        }

        // Type handling matches parseLdapDn: spaces are skipped, a digit or an oid. prefix starts
        // an OID type, and letters are uppercased.
        if (SPACE(currentSrcChar)) {
            break;
        } else if (DIGITCHAR(currentSrcChar)) {
            state = STATE_INOIDTYPE;
            ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);
            break;
        } else if ((index + 4 < srcLength)
               && ((currentSrcChar == 'o') && (src.charAt(index + 1) == 'i') && (src.charAt(index + 2) == 'd')
                || ((currentSrcChar == 'O') && (src.charAt(index + 1) == 'I') && (src.charAt(index + 2) == 'D')))
               && (src.charAt(index + 3) == '.')
               && DIGITCHAR(src.charAt(index + 4))) {

            state = STATE_INOIDTYPE;
            index += 3; // skip the "oid." prefix
            break;

        } else if (ALPHACHAR(currentSrcChar)) {
            state = STATE_INTYPE;
            ASSIGN_AND_ADVANCE(action, dest, Character.toUpperCase(currentSrcChar), 1);
            break;
        }

        throw new NameSyntaxException("Invalid attrType",
                                      componentCount);

    case STATE_INTYPE :
        if (TYPE_DELIM(currentSrcChar)) {
            state = STATE_B4VALUE;
            ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);
        } else if (SPACE(currentSrcChar)) {
            state = STATE_B4TYPEDELIM;
        } else if (ATTRTYPECHAR(currentSrcChar) == false) {
            throw new NameSyntaxException("Invalid character in attrType",
                                          componentCount);
        } else {
            ASSIGN_AND_ADVANCE(action, dest, Character.toUpperCase(currentSrcChar), 1);
        }
        break;

    case STATE_INOIDTYPE :
        if (TYPE_DELIM(currentSrcChar)) {               // =
            state = STATE_B4VALUE;
            ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);
        } else if (SPACE(currentSrcChar)) {
            state = STATE_B4TYPEDELIM;
        } else {

            if (OIDCHAR(currentSrcChar) == false) {
                throw new NameSyntaxException("Invalid oid specified as attrType",
                                              componentCount);
            }

            ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);
        }
        break;

    case STATE_B4TYPEDELIM :
        if (SPACE(currentSrcChar)) {
            break;
        }
        if (TYPE_DELIM(currentSrcChar)) {
            state = STATE_B4VALUE;
            ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);
            break;
        }
        throw new NameSyntaxException("Expected attrType delimiter",
                                      componentCount);

    case STATE_B4VALUE :

        if (QUOTE(currentSrcChar)) {
           // Either a single quoted special character ("x") or the start
           // of a quoted value.
            if ((index + 1 < srcLength) && (NOTES_REQUIRES_QUOTE(src.charAt(index + 1)) == true)
            && (index + 2 < srcLength) && (QUOTE(src.charAt(index + 2)) == true)) {
                // A quote, one Notes-special character and a quote form a quoted single character.
                // Translation writes the character, backslash-escaped if LDAP needs it, so "#"
                // becomes \# and "/" becomes /. Other modes copy all three characters.
                state = STATE_INVALUE;
                if ((action & ACTION_XLATE_SYNTAX) != 0) {
                    if (LDAP_REQUIRES_ESCAPE(src.charAt(index + 1))) {
                        ASSIGN_AND_ADVANCE(action, dest, DELIMCHAR_ESCAPE, 1);
                    }

                    ASSIGN_AND_ADVANCE(action, dest, src.charAt(index + 1), 1);
                    // index lands on the closing quote, and the loop increment moves past it.
                    index += 2;
                }
                else {
                  /*
                   * Export as raw source
                   */
                    ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);

                    ASSIGN_AND_ADVANCE(action, dest, src.charAt(++index), 1);
                    ASSIGN_AND_ADVANCE(action, dest, src.charAt(++index), 1);
                }
                componentCount = incrementCount(action, componentCount, lastCompIsIntraComp);
           }

           else {
              // copy the quote and the next character, then look for the closing quote
                state = STATE_INQUOTEDVALUE;

                ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);

                if (index + 1 < srcLength) {
                    ASSIGN_AND_ADVANCE(action, dest, src.charAt(++index), 1);
                }
                componentCount = incrementCount(action, componentCount, lastCompIsIntraComp);
            }
        }
        else if (LDAP_HEXSTRING_SUFFIX(currentSrcChar)) {
            state = STATE_B4HEXSTRINGVALUE;
            ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);
            componentCount = incrementCount(action, componentCount, lastCompIsIntraComp);
        }
        else if (LDAP_REQUIRES_ESCAPE(currentSrcChar)) {
            // An LDAP-special character at the value start, such as ',' or '=', is accepted as
            // value text and gets a backslash when translating.
            state = STATE_INVALUE;
            if ((action & ACTION_XLATE_SYNTAX) != 0) {
                ASSIGN_AND_ADVANCE(action, dest, DELIMCHAR_ESCAPE, 1);
            }
            ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);
            componentCount = incrementCount(action, componentCount, lastCompIsIntraComp);
        }

        else if (SPACE(currentSrcChar) == false) {
            // Spaces before the value are skipped, and any other character starts a plain value.
            state = STATE_INVALUE;

            ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);
            componentCount = incrementCount(action, componentCount, lastCompIsIntraComp);
        }
        break;
    case STATE_INVALUE :

       /*
        * A slash, or a plus sign that starts another attribute pair, ends
        * the value; emit the matching delimiter, or stop here for
        * ACTION_NEXT_* requests.
        */
        if (NOTES_INTER_COMP_DELIM(currentSrcChar)
        || (INTRA_COMP_DELIM(currentSrcChar) && isNotesRDNDelimiter(src.substring(index)))) {

            /*
             * Strip comp val trailing spaces.
             */
            while ((dest.length() != 0)
            && (SPACE(dest.charAt(dest.length() - 1)) == true)) {
                // Trailing spaces of the value are trimmed before the delimiter is handled.
                ASSIGN_AND_ADVANCE(action, dest, (char)0x00, -1);
            }

            // A '+' reaches this block only when isNotesRDNDelimiter finds an '=' before the next
            // '/'. Otherwise the '+' is value text and is handled further down.
            if (INTRA_COMP_DELIM(currentSrcChar) == true) {
               lastCompIsIntraComp = true;
               if ((action & ACTION_NEXT_ATTRPAIR) != 0) { break scan; }
               ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);
            } else {
               lastCompIsIntraComp = false;
               if ((action & ACTION_NEXT_NAMECOMP) != 0) { break scan; }

                // Translation writes '/' as ','. Canonical and extraction modes keep '/'.
                ASSIGN_AND_ADVANCE(action, dest,
                                    (((action & ACTION_XLATE_SYNTAX) != 0) ? DELIMCHAR_LDAP_INTER_COMP : DELIMCHAR_NOTES_INTER_COMP),
                                    1);
            }

            state = STATE_B4TYPE;
            break;

        } else if (QUOTE(currentSrcChar)
               && (index + 1 < srcLength) && NOTES_REQUIRES_QUOTE(src.charAt(index + 1))
               && (index + 2 < srcLength) && QUOTE(src.charAt(index + 2))) {
            // single quoted special character inside the value
            if ((action & ACTION_XLATE_SYNTAX) != 0) {
                if (LDAP_REQUIRES_ESCAPE(src.charAt(index + 1))) {
                    ASSIGN_AND_ADVANCE(action, dest, DELIMCHAR_ESCAPE, 1);
                }
                ASSIGN_AND_ADVANCE(action, dest, src.charAt(index + 1), 1);
                index += 2;
            } else {
                ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);
                ASSIGN_AND_ADVANCE(action, dest, src.charAt(++index), 1);
                ASSIGN_AND_ADVANCE(action, dest, src.charAt(++index), 1);
            }
        } else if (((action & ACTION_NOTESDN_STRICT) != 0) && NOTES_REQUIRES_QUOTE(currentSrcChar)) {
            // Only strict mode rejects a bare Notes-special character. Without it, '@', '<', '#'
            // and the like are accepted unquoted.
            throw new NameSyntaxException("Notes special character needs to be double quote escaped",
                                          componentCount);
        } else if (LDAP_REQUIRES_ESCAPE(currentSrcChar)) {
            // LDAP-special characters in a Notes value, such as ',' or a lone '"', are
            // backslash-escaped when translating, so a,b becomes a\,b.
            if ((action & ACTION_XLATE_SYNTAX) != 0) {
                ASSIGN_AND_ADVANCE(action, dest, DELIMCHAR_ESCAPE, 1);
            }
            ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);
        } else {
            ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);
        }
        break;

    case STATE_INQUOTEDVALUE :

        // Any quote closes a quoted Notes value, since this notation has no backslash escape.
        if (QUOTE(currentSrcChar)) {
            /*
             * Closing quote ends the quoted value.
             */
            state = STATE_B4COMPDELIM;

            ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);
        } else {
            ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);
        }
        break;

    case STATE_B4COMPDELIM :

        // After a quoted or hex value, '/' or a '+' that starts a new pair ends the component.
        // Spaces are skipped, and anything else is an error.
        if (NOTES_INTER_COMP_DELIM(currentSrcChar)
        || (INTRA_COMP_DELIM(currentSrcChar) && isNotesRDNDelimiter(src.substring(index)))) {

            if (INTRA_COMP_DELIM(currentSrcChar)) {
               lastCompIsIntraComp = true;
               if ((action & ACTION_NEXT_ATTRPAIR) != 0) {
                   break scan;
               }
               ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);
            } else {
               lastCompIsIntraComp = false;
               if ((action & ACTION_NEXT_NAMECOMP) != 0) {
                   break scan;
               }

               ASSIGN_AND_ADVANCE(action, dest,
                                   (((action & ACTION_XLATE_SYNTAX) != 0) ? DELIMCHAR_LDAP_INTER_COMP : DELIMCHAR_NOTES_INTER_COMP),
                                   1);
            }

            state = STATE_B4TYPE;
            break;
        }

        if (SPACE(currentSrcChar) == false) {
            throw new NameSyntaxException("Expected component delimiter",
                                          componentCount);
        }
        break;

    case STATE_B4HEXSTRINGVALUE :

        // Hex strings are read in pairs here as well, and an odd digit count is rejected.
        if (HEXCHAR(currentSrcChar) && ((index + 1) < srcLength) && HEXCHAR(src.charAt(index + 1))) {
           state = STATE_INHEXSTRINGVALUE;
           ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);

           ASSIGN_AND_ADVANCE(action, dest, src.charAt(++index), 1);
        } else {
            throw new NameSyntaxException("Invalid hexstring in attrValue",
                                          componentCount);
        }
        break;

    case STATE_INHEXSTRINGVALUE :

        // A hex string ends at '/' or at a '+' that starts a new pair, with the same delimiter
        // output as a plain value.
        if (NOTES_INTER_COMP_DELIM(currentSrcChar)
        || (INTRA_COMP_DELIM(currentSrcChar) && isNotesRDNDelimiter(src.substring(index)))) {

            if (INTRA_COMP_DELIM(currentSrcChar) == true) {
               lastCompIsIntraComp = true;
               if ((action & ACTION_NEXT_ATTRPAIR) != 0) { break scan; }
               ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);
            } else {
               lastCompIsIntraComp = false;
               if ((action & ACTION_NEXT_NAMECOMP) != 0) { break scan; }

                ASSIGN_AND_ADVANCE(action, dest,
                                    (((action & ACTION_XLATE_SYNTAX) != 0) ? DELIMCHAR_LDAP_INTER_COMP : DELIMCHAR_NOTES_INTER_COMP),
                                    1);
            }

            state = STATE_B4TYPE;
            break;
        }

        if (SPACE(currentSrcChar)) {                                                // ....' '
            state = STATE_B4COMPDELIM;
        }

        else if (HEXCHAR(currentSrcChar) && ((index + 1) < srcLength) && HEXCHAR(src.charAt(index + 1))) {
           ASSIGN_AND_ADVANCE(action, dest, currentSrcChar, 1);

           ASSIGN_AND_ADVANCE(action, dest, src.charAt(++index), 1);
        } else {
            throw new NameSyntaxException("Invalid hexstring specified in attrValue",
                                          componentCount);
        }

        break;
    } // switch (state)
   } // for
   /*
    * Strip trailing spaces of the last value.
    */
    while ((dest != null) && (dest.length() != 0) && (SPACE(dest.charAt(dest.length() - 1)) == true)) {
        // Trims spaces at the end of the last value.
        ASSIGN_AND_ADVANCE(action, dest, (char)0x00, -1);
    }
   /*
    * Only these final states end a DN validly.
    */
    if ((state == STATE_B4TYPE) || (state == STATE_INVALUE) || (state == STATE_B4COMPDELIM)
    || (state == STATE_INHEXSTRINGVALUE)) {
        if ((action & (ACTION_NEXT_NAMECOMP | ACTION_NEXT_ATTRPAIR)) != 0) {
            // Removes the extracted piece and its delimiter from src. After a full scan, the
            // capped end empties src.
            src.delete(0, index + 1);
        }
    } else {
       throw new NameSyntaxException("Invalid termination of DN",
                                                                       componentCount);
    }

    // Counts components, or pairs of the first component under ACTION_NEXT_NAMECOMP.
    return componentCount;
}

private static String expandAbbreviateName(String srcNotesDn) {

    // unqualifiedentryindex starts at the country slot and steps toward OU as segments are typed
    // from the right.
    int       qualifiednameoffset  =  0,
          unqualifiedcomp      =  0,
          unqualifiedentryindex =  ABBREVIATABLE_ATTRTYPES.length - 1;
    // The expanded result is built from the trimmed text, but the unchanged cases return the
    // original, untrimmed argument.
    String    trimmedqualifiedname = srcNotesDn.trim();
    int       qualifiednamelength  = trimmedqualifiedname.length();
    StringBuffer qualifiednamebuf   = new StringBuffer(qualifiednamelength);
    StringBuffer unqualifiednamebuf = new StringBuffer();
/*
 * Names that contain an unquoted '=' are already typed and are returned
 * unchanged, as are names that begin with '=' or end with '/'.
 */
    if (qualifiednamelength == 0) {
        return srcNotesDn;
    }
    if (TYPE_DELIM(trimmedqualifiedname.charAt(0))) {
        return srcNotesDn;
    }
    // The search starts at index 1 because a leading '=' was handled above. An '=' with a quote on
    // at least one side counts as quoted and is skipped. Any other '=' means the name is already
    // typed, and it is returned as is.
    while ((qualifiednameoffset = trimmedqualifiedname.indexOf(DELIMCHAR_TYPE, qualifiednameoffset + 1)) != -1) {

        // A trailing '=' is handled first, because the quote check below reads the character after
        // the '='.
        if ((qualifiednameoffset + 1) == qualifiednamelength) {
           return srcNotesDn;
        }
        if (QUOTE(trimmedqualifiedname.charAt(qualifiednameoffset - 1)) == false) {
            if (QUOTE(trimmedqualifiedname.charAt(qualifiednameoffset + 1)) == false) {
                return srcNotesDn;
            }
        }
    }

    if (NOTES_INTER_COMP_DELIM(trimmedqualifiedname.charAt(qualifiednamelength - 1))) {
        return srcNotesDn;
    }

    // Both offsets start on the last character. unqualifiedcompoffset marks the inclusive end of
    // the segment being typed.
    int unqualifiedcompoffset = qualifiednameoffset = qualifiednamelength - 1;

    /*
     * Walk the unquoted slashes from the right, typing each component as C,
     * O or OU.  Each typed component keeps its trailing slash, which becomes
     * the delimiter in the expanded name.
     */
    while ((qualifiednameoffset = trimmedqualifiedname.lastIndexOf(DELIMCHAR_NOTES_INTER_COMP, qualifiednameoffset)) != -1) {

       // A slash at position 0 has no left neighbour, so it is never treated as quoted.
       if (qualifiednameoffset != 0) {

          // A slash next to a quote is value text. The search moves left while the current segment
          // keeps growing.
          if ((QUOTE(trimmedqualifiedname.charAt(qualifiednameoffset - 1)) == true)
          || (QUOTE(trimmedqualifiedname.charAt(qualifiednameoffset + 1)) == true)) {
             qualifiednameoffset--;
             continue;
          }
       }
       /*
        * A rightmost component longer than two characters is an
        * organization rather than a country.
        */
       if ((unqualifiedentryindex == AAT_COUNTRY_INDEX)
       && (unqualifiedcompoffset - qualifiednameoffset > 2)) {
           unqualifiedentryindex--;
       }

       qualifiednamebuf.setLength(0);

       // For Pat/acme/us this builds C=us, then O=acme/, and the common-name step then adds
       // CN=Pat/, giving CN=Pat/O=acme/C=us.
       qualifiednamebuf.append(ABBREVIATABLE_ATTRTYPES[unqualifiedentryindex] + DELIMCHAR_TYPE +
                               trimmedqualifiedname.substring(qualifiednameoffset + 1,
                                                              unqualifiedcompoffset + 1));

       // Inserting at the front restores left-to-right order while scanning right to left.
       unqualifiednamebuf.insert(0, qualifiednamebuf);

       // A slash at position 0 means the name starts with '/' and has no common name. Breaking
       // here leaves the offset at 0, so the CN step is skipped and /acme gives just O=acme.
       if (qualifiednameoffset == 0) {
          break;
       }

       unqualifiedcompoffset = qualifiednameoffset;
       /*
        * Step from C to O to OU; all remaining components are OUs.
        */
       if (unqualifiedentryindex > AAT_ORGUNIT_INDEX) {
          // The index stops at OU, so every segment left of the organization is typed OU, however
          // many there are.
          unqualifiedentryindex--;
       }

       // Steps past this slash so that lastIndexOf finds the next slash to its left.
       qualifiednameoffset--;
    }
/*
 * Text before the first slash is the common name.
 */
    if (qualifiednameoffset == -1) {
       // Reached when no slash remains on the left. The text from the start through
       // unqualifiedcompoffset becomes the CN, including the slash that follows it, if any. A name
       // with no slash at all becomes a single CN pair.
       qualifiednamebuf.setLength(0);

       qualifiednamebuf.append(ATTRTYPE_COMMON +
                               DELIMCHAR_TYPE +
                               trimmedqualifiedname.substring(0, unqualifiedcompoffset + 1));

       unqualifiednamebuf.insert(0, qualifiednamebuf);
    }

    return new String(unqualifiednamebuf);
}

private static final boolean isNotesRDNDelimiter(String value) {
/*
 * Given that we are *inside* a component name/value, when encountering a '+'
 * is the '+' the RDN delimiter?
 */

    int p1 = 0;

    // Finds the first '=' after the '+' that is not written as "="; a quoted '=' has a quote on
    // both sides.
    while (((p1 = value.indexOf(DELIMCHAR_TYPE, p1)) != -1)
        && (p1 != 0)
        && (p1 != (value.length() -1))
        && (QUOTE(value.charAt(p1 - 1)) == true)
        && (QUOTE(value.charAt(p1 + 1)) == true)) {

        p1++;
    }

    // With no '=' in the rest of the text there is no further pair, so the '+' is value text.
    if (p1 == -1) {
        return false;
    }

    int p2 = 0;

    // Finds the first '/' after the '+' that is not written as "/".
    while (((p2 = value.indexOf(DELIMCHAR_NOTES_INTER_COMP, p2)) != -1)
        && (p2 != 0)
        && (p2 != (value.length() -1))
        && (QUOTE(value.charAt(p2 - 1)) == true)
        && (QUOTE(value.charAt(p2 + 1)) == true)) {

        p2++;
    }

    if (p2 == -1) {
        // With no later '/', the '=' lies in this component, so the '+' starts a new pair.
        return true;
    }

    // An '=' before the next '/' also starts a new pair. +state=MA/zip=0 has '=' at 6 and '/' at
    // 9, giving true. +orminus/ou=x has '/' at 8 before '=' at 11, giving false.
    if (p2 > p1) {
        return true;
    }

    return false;
}

private static final boolean LDAP_INTER_COMP_DELIM(char test) {
    // Both ',' and ';' separate LDAP components, but the parsers write back only ',' or '/'.
    return ((test == ',') || (test == ';')) ? true : false;
}

private static final boolean INTRA_COMP_DELIM(char test) {
    return ((test == '+')) ? true : false;
}

private static final boolean LDAP_ANY_COMP_DELIM(char test) {
    return ((LDAP_INTER_COMP_DELIM(test)
        || (INTRA_COMP_DELIM(test) == true))) ? true : false;
}

private static final boolean NOTES_INTER_COMP_DELIM(char test) {
    return ((test == DELIMCHAR_NOTES_INTER_COMP)) ? true : false;
}

private static final boolean TYPE_DELIM(char test) {
    return ((test == DELIMCHAR_TYPE)) ? true : false;
}

private static final boolean QUOTE(char test) {
    return ((test == DELIMCHAR_QUOTE)) ? true : false;
}

private static final boolean ESCAPE(char test) {
    return ((test == DELIMCHAR_ESCAPE)) ? true : false;
}

/**
 * '@' is treated like '/' in LDAP values: translation to Notes wraps it in quotes.
 */
private static final boolean DOMAIN_DELIM(char test) {
    return ((test == '@')) ? true : false;
}

private static final boolean LDAP_HEXSTRING_SUFFIX(char test) {
    return ((test == '#')) ? true : false;
}

private static final boolean SPACE(char test) {
    // Only space and carriage return count as blanks, so a tab is an ordinary character in types
    // and values.
    return (((test == ' ') || (test == '\r'))) ? true : false;
}

private static final boolean LDAP_REQUIRES_ESCAPE(char test) {
    return ((test == DELIMCHAR_ESCAPE)       // \
         || (test == DELIMCHAR_QUOTE)        // "
         || (test == DELIMCHAR_LDAP_INTER_COMP) // ,
         || (test == DELIMCHAR_INTRA_COMP)      // +
         || (test == '#') || (test == '=') || (test == '<') || (test == '>') || (test == ';')) ? true : false;
}

/**
 * Compared with LDAP_REQUIRES_ESCAPE, this set has '/' and '@' but not ',' or ';'. Characters
 * found in only one set are the ones translation must escape or quote differently.
 */
private static final boolean NOTES_REQUIRES_QUOTE(char test) {
    return ((test == DELIMCHAR_ESCAPE)       // \
         || (test == DELIMCHAR_QUOTE)        // "
         || (test == DELIMCHAR_NOTES_INTER_COMP) // /
         || (test == DELIMCHAR_INTRA_COMP)      // +
         || (test == '#') || (test == '=') || (test == '<') || (test == '>') || (test == '@')) ? true : false;
}

private static final boolean HEXCHAR(char test) {
    return (((('0' <= test) && (test <= '9'))
          || (('A' <= test) && (test <= 'F'))
          || (('a' <= test) && (test <= 'f')))) ? true : false;
}

private static final boolean DIGITCHAR(char test) {
    return (('0' <= test) && (test <= '9')) ? true : false;
}

private static final boolean ALPHACHAR(char test) {
    return ((('A' <= test) && (test <= 'Z')) || (('a' <= test) && (test <= 'z'))) ? true : false;
}

private static final boolean ATTRTYPECHAR(char test) {
    // No digits are allowed, so alphabetic types cannot contain them, while OID types go through
    // OIDCHAR.
    return ((ALPHACHAR(test)
        || (test == '-'))) ? true : false;
}

private static final boolean OIDCHAR(char test) {
    return ((DIGITCHAR(test)
        || (test == '.'))) ? true : false;
}

/**
 * Writes only when the action produces output, so with a validate-only action every call is a
 * no-op. A modifier of 1 appends the character. A negative modifier shortens dest by that many
 * characters and ignores the character argument, which is why callers pass 0x00. For example, -1
 * turns ab\ into ab.
 */
private static final void ASSIGN_AND_ADVANCE(int action, StringBuffer dest, char test, int modifier) {
/*
 * Modifier is either one (append) or negative (truncate)
 */
    if (((action & ACTION_XLATE_SYNTAX) != 0)
    || ((action & ACTION_CANONICALIZE) != 0)
    || ((action & ACTION_RDN_UNESCAPE) != 0)
    || ((action & ACTION_NEXT_NAMECOMP) != 0)
    || ((action & ACTION_NEXT_ATTRPAIR) != 0)) {

        if (modifier == 1) {
            dest.append(test);
        } else if (modifier < 0) {
            dest.setLength(dest.length() + modifier);
        }
    }
}

/**
 * Counts a value start unless it follows '+', so CN=a+SN=b/O=x gives 2. Under ACTION_NEXT_NAMECOMP
 * every pair counts, which turns the result into the pair count of the extracted component: 2 for
 * CN=a+SN=b.
 */
private static final int incrementCount(int action, int compCount, boolean isIntraComp) {

    if ((isIntraComp == false)
    || ((isIntraComp == true)
    && ((action & ACTION_NEXT_NAMECOMP) != 0))) {

        compCount++;
    }

    return compCount;
}

} // class Name
