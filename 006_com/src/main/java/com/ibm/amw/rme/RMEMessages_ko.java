/*
 * Supplies Korean-locale message templates for the rme package as a java.util.ListResourceBundle,
 * so that ResourceBundle.getBundle can pick this class for the locale code ko under the usual
 * base-name plus _ko naming rule. Each public key constant is a string equal to its own name, and
 * m_contents pairs each key with one template written as Unicode escapes. The bundle machinery
 * calls getContents to build its key lookup, then answers a request for a key with the matching
 * template. Templates carry numbered argument slots such as {0}, which a message formatter fills
 * in.
 */
package com.ibm.amw.rme;

import java.util.ListResourceBundle;

/**
 * Must stay public with its implicit public no-argument constructor, because
 * ResourceBundle.getBundle creates the bundle class by reflection. A key missing from m_contents
 * is not an error here: the lookup moves on to the parent bundle that getBundle links in, and
 * throws MissingResourceException only if no bundle in the chain has the key.
 */
public class RMEMessages_ko extends ListResourceBundle {

   /**
    * Method getContents.
    * @return Object[][]
    */
   public Object[][] getContents() {
      // Returns the static m_contents array itself, not a copy, so every call hands out the same
      // object. ListResourceBundle reads the rows as pairs of String key and Object value when it
      // builds its lookup table. A row with a null key or a null value makes that load fail with a
      // NullPointerException. If a key appeared in two rows, only one of the texts could be
      // reached.
      return m_contents;
   }

   /**
    * A compile-time constant carried in the class. It is not a key in m_contents, so this bundle
    * never supplies it through getString or getObject.
    */
   public static final String COPYRIGHT =
      "IBM Confidential - OCO Source Materials The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office. Licensed Materials - Property of IBM Product ID = 5724-C04 Copyright IBM Corp. 2003. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
   /**
    * Holds this class's fully qualified name as a literal. It is not derived from the class, so it
    * must be edited by hand if the class is renamed or moved to another package.
    */
   public static final String CLASS_NAME = "com.ibm.amw.rme.RMEMessages_ko";

   /**
    * The key constants are compile-time constants, so other classes that use them get the literal
    * compiled into their own code. Changing a value therefore means recompiling those callers.
    * Since each value equals its field name, ARE1500E and the literal "ARE1500E" look up the same
    * row. Each of the 76 key constants appears as a key in exactly one row of m_contents, and the
    * last letter of each is I, W or E.
    */
   public static final String ARE1500E = "ARE1500E";
   /**
    * ARE1500E and ARE1501I both end in the ASCII text restart = {0}, so a caller passes one
    * argument that is printed after the equals sign. For example, MessageFormat given Boolean.TRUE
    * produces restart = true.
    */
   public static final String ARE1501I = "ARE1501I";
   /**
    * The ARE1502I, ARE1503E and ARE1505E templates contain no argument slot. MessageFormat ignores
    * any arguments passed for them. For a template that does have slots, a slot with no matching
    * argument is printed as the literal text {0}.
    */
   public static final String ARE1502I = "ARE1502I";
   public static final String ARE1503E = "ARE1503E";
   /**
    * ARE1504W, like most of the keys that follow, has exactly one slot, {0}, which sits at the
    * start of the template text.
    */
   public static final String ARE1504W = "ARE1504W";
   public static final String ARE1505E = "ARE1505E";
   public static final String ARE1506E = "ARE1506E";
   public static final String ARE1507I = "ARE1507I";
   public static final String ARE1508W = "ARE1508W";
   public static final String ARE1509E = "ARE1509E";
   /**
    * ARE1563W is declared out of numeric order, both here and in m_contents. Lookup goes by key
    * and not by position, so the order of fields and rows has no effect on which text is returned.
    */
   public static final String ARE1563W = "ARE1563W";
   /**
    * The ARE1510I to ARE1513E templates have no argument slots. ARE1514E, by contrast, carries {0}
    * in its second sentence, so only that key in this run needs an argument.
    */
   public static final String ARE1510I = "ARE1510I";
   public static final String ARE1511W = "ARE1511W";
   public static final String ARE1512E = "ARE1512E";
   public static final String ARE1513E = "ARE1513E";
   public static final String ARE1514E = "ARE1514E";
   public static final String ARE1515W = "ARE1515W";
   public static final String ARE1516E = "ARE1516E";
   /**
    * ARE1517E uses two slots, {0} and {1}, so callers must pass at least two arguments. With only
    * one, MessageFormat leaves the text {1} unreplaced in the output.
    */
   public static final String ARE1517E = "ARE1517E";
   /**
    * ARE1518I also takes two arguments, filled in as {0} and then {1}.
    */
   public static final String ARE1518I = "ARE1518I";
   public static final String ARE1519W = "ARE1519W";
   public static final String ARE1520I = "ARE1520I";
   public static final String ARE1521W = "ARE1521W";
   /**
    * ARE1522E takes two arguments. {0} appears in the first sentence and {1} in the second, so
    * passing them in the wrong order swaps which value is reported where.
    */
   public static final String ARE1522E = "ARE1522E";
   public static final String ARE1523E = "ARE1523E";
   public static final String ARE1524E = "ARE1524E";
   public static final String ARE1525I = "ARE1525I";
   public static final String ARE1526W = "ARE1526W";
   public static final String ARE1527E = "ARE1527E";
   public static final String ARE1528I = "ARE1528I";
   public static final String ARE1529W = "ARE1529W";
   public static final String ARE1530E = "ARE1530E";
   public static final String ARE1531E = "ARE1531E";
   public static final String ARE1532I = "ARE1532I";
   public static final String ARE1533W = "ARE1533W";
   public static final String ARE1534E = "ARE1534E";
   public static final String ARE1535E = "ARE1535E";
   public static final String ARE1536I = "ARE1536I";
   /**
    * From ARE1537E to ARE1541E, the templates keep the words DataLog, RME, JDBC, URL and DB2 as
    * plain ASCII among the escapes. Searching the source for these words finds these rows.
    * ARE1541E has no argument slot, while ARE1537E to ARE1540I take one.
    */
   public static final String ARE1537E = "ARE1537E";
   public static final String ARE1538I = "ARE1538I";
   public static final String ARE1539E = "ARE1539E";
   public static final String ARE1540I = "ARE1540I";
   public static final String ARE1541E = "ARE1541E";
   /**
    * ARE1542I and ARE1543I each take a single {0}.
    */
   public static final String ARE1542I = "ARE1542I";
   public static final String ARE1543I = "ARE1543I";
   /**
    * ARE1544I takes three arguments, but the slots appear in the text as {2}, then {1}, then {0}.
    * The index, not the position, picks the value. For example, arguments "x", "y", "z" print "z"
    * first, then "y", then "x".
    */
   public static final String ARE1544I = "ARE1544I";
   /**
    * ARE1545I uses the same three-slot order as ARE1544I, {2} before {1} before {0}, so callers
    * can pass the two keys the same argument array.
    */
   public static final String ARE1545I = "ARE1545I";
   /**
    * ARE1546E, ARE1547I and ARE1548I have no argument slots. From ARE1549E to ARE1562E, each
    * template takes one {0} at its start.
    */
   public static final String ARE1546E = "ARE1546E";
   public static final String ARE1547I = "ARE1547I";
   public static final String ARE1548I = "ARE1548I";
   public static final String ARE1549E = "ARE1549E";
   public static final String ARE1550I = "ARE1550I";
   public static final String ARE1551I = "ARE1551I";
   public static final String ARE1552E = "ARE1552E";
   public static final String ARE1553I = "ARE1553I";
   public static final String ARE1554E = "ARE1554E";
   public static final String ARE1555I = "ARE1555I";
   public static final String ARE1556I = "ARE1556I";
   public static final String ARE1557E = "ARE1557E";
   public static final String ARE1558I = "ARE1558I";
   public static final String ARE1559E = "ARE1559E";
   public static final String ARE1560I = "ARE1560I";
   public static final String ARE1561I = "ARE1561I";
   public static final String ARE1562E = "ARE1562E";
   /**
    * The keys from ARE1601E onward form a second numbered run starting at 1601, apart from the
    * 1500 run above. Each of them takes one {0} except ARE1611W.
    */
   public static final String ARE1601E = "ARE1601E";
   public static final String ARE1602W = "ARE1602W";
   public static final String ARE1603W = "ARE1603W";
   public static final String ARE1604I = "ARE1604I";
   public static final String ARE1605I = "ARE1605I";
   public static final String ARE1606I = "ARE1606I";
   public static final String ARE1607I = "ARE1607I";
   public static final String ARE1608I = "ARE1608I";
   public static final String ARE1609E = "ARE1609E";  
   public static final String ARE1610E = "ARE1610E";
   /**
    * ARE1611W takes two arguments, {0} and {1}, both placed in the template before its final verb.
    */
   public static final String ARE1611W = "ARE1611W";
   /**
    * This is the last key constant. A new message needs both a constant here and a row in
    * m_contents, or a lookup of its key falls through to the parent bundle. If the texts are
    * formatted with MessageFormat, a single quote added to any template must be written twice to
    * appear literally.
    */
   public static final String ARE1612E = "ARE1612E";
   

   /** Message keys are ARE<nnn><type>, a 4-digit number followed by the type:
    *    I for Information
    *    W for Warning
    *    E for Error
    */
   static private final Object[][] m_contents =
      {
         { ARE1500E, "\uC790\uC6D0 \uBAA8\uB378 \uC5D4\uC9C4\uC744 \uC2DC\uC791\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4(restart = {0})." },
         { ARE1501I, "\uC790\uC6D0 \uBAA8\uB378 \uC5D4\uC9C4\uC774 \uC815\uC0C1\uC801\uC73C\uB85C \uC2DC\uC791\uB418\uC5C8\uC2B5\uB2C8\uB2E4(restart = {0})." },
         { ARE1502I, "\uC790\uC6D0 \uBAA8\uB378 \uC720\uD615\uC774 \uC815\uC0C1\uC801\uC73C\uB85C \uC124\uCE58\uB418\uC5C8\uC2B5\uB2C8\uB2E4." },
         { ARE1503E, "\uC790\uC6D0 \uBAA8\uB378 \uC720\uD615\uC774 \uC124\uCE58\uB418\uC9C0 \uC54A\uC558\uC2B5\uB2C8\uB2E4. \uC790\uC6D0 \uBAA8\uB378 \uD328\uD0A4\uC9C0\uAC00 \uD2C0\uB9BD\uB2C8\uB2E4." },
         { ARE1504W, "{0} \uC790\uC6D0 \uBAA8\uB378 \uC720\uD615\uC774 \uC774\uBBF8 \uC124\uCE58\uB418\uC5B4 \uC788\uC2B5\uB2C8\uB2E4." },
         { ARE1505E, "\uC790\uC6D0 \uBAA8\uB378 \uC720\uD615\uC774 \uC124\uCE58\uB418\uC9C0 \uC54A\uC558\uC2B5\uB2C8\uB2E4." },
         { ARE1506E, "\uC790\uC6D0 \uBAA8\uB378 \uC720\uD615\uC774 \uC124\uCE58\uB418\uC9C0 \uC54A\uC558\uC2B5\uB2C8\uB2E4. {0} \uC790\uC6D0 \uBAA8\uB378 \uB514\uC2A4\uD06C\uB9BD\uD130\uAC00 \uC62C\uBC14\uB974\uC9C0 \uC54A\uC2B5\uB2C8\uB2E4." },               
         { ARE1507I, "{0} \uC790\uC6D0 \uBAA8\uB378 \uC720\uD615\uC774 \uC815\uC0C1\uC801\uC73C\uB85C \uC124\uCE58 \uC81C\uAC70\uB418\uC5C8\uC2B5\uB2C8\uB2E4." },               
         { ARE1508W, "{0} \uC790\uC6D0 \uBAA8\uB378 \uC720\uD615\uC744 \uC124\uCE58 \uC81C\uAC70\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4." },               
         { ARE1509E, "{0} \uC790\uC6D0 \uBAA8\uB378 \uC720\uD615\uC774 \uC124\uCE58 \uC81C\uAC70\uB418\uC9C0 \uC54A\uC558\uC2B5\uB2C8\uB2E4. \uC785\uCD9C\uB825 \uC624\uB958\uAC00 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4." },               
         { ARE1563W, "{0} \uC790\uC6D0 \uBAA8\uB378 \uC720\uD615\uC744 \uC124\uCE58 \uC81C\uAC70\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4. \uCC3E\uC744 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4." },               
         { ARE1510I, "\uC790\uC6D0 \uBAA8\uB378 \uC720\uD615\uC774 \uC815\uC0C1\uC801\uC73C\uB85C \uC5C5\uADF8\uB808\uC774\uB4DC\uB418\uC5C8\uC2B5\uB2C8\uB2E4."               }, 
         { ARE1511W, "\uC790\uC6D0 \uBAA8\uB378 \uC720\uD615\uC744 \uC5C5\uADF8\uB808\uB4DC\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4." },               
         { ARE1512E, "\uC790\uC6D0 \uBAA8\uB378 \uC720\uD615\uC774 \uC5C5\uADF8\uB808\uC774\uB4DC\uB418\uC9C0 \uC54A\uC558\uC2B5\uB2C8\uB2E4." },               
         { ARE1513E, "\uC790\uC6D0 \uBAA8\uB378 \uC720\uD615\uC774 \uC5C5\uADF8\uB808\uC774\uB4DC\uB418\uC9C0 \uC54A\uC558\uC2B5\uB2C8\uB2E4. \uC790\uC6D0 \uBAA8\uB378 \uD328\uD0A4\uC9C0\uC758 \uD615\uC2DD\uC774 \uC62C\uBC14\uB974\uC9C0 \uC54A\uC2B5\uB2C8\uB2E4." },               
         { ARE1514E, "\uC790\uC6D0 \uBAA8\uB378 \uC720\uD615\uC774 \uC5C5\uADF8\uB808\uC774\uB4DC\uB418\uC9C0 \uC54A\uC558\uC2B5\uB2C8\uB2E4. {0} \uC790\uC6D0 \uBAA8\uB378 \uB514\uC2A4\uD06C\uB9BD\uD130\uAC00 \uC62C\uBC14\uB974\uC9C0 \uC54A\uC2B5\uB2C8\uB2E4." },               
         { ARE1515W, "{0} \uC790\uC6D0 \uBAA8\uB378\uC774 \uC774\uBBF8 \uC791\uC131\uB418\uC5B4 \uC788\uC2B5\uB2C8\uB2E4." },               
         { ARE1516E, "{0} \uC790\uC6D0 \uBAA8\uB378\uC774 \uC791\uC131\uB418\uC9C0 \uC54A\uC558\uC2B5\uB2C8\uB2E4. \uC77C\uBC18 \uC790\uC6D0 \uBAA8\uB378 \uC870\uC791 \uC2E4\uD328\uAC00 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4." },
         { ARE1517E, "{0} \uC790\uC6D0 \uBAA8\uB378\uC774 \uC791\uC131\uB418\uC9C0 \uC54A\uC558\uC2B5\uB2C8\uB2E4. {1} \uCEE8\uD14D\uC2A4\uD2B8\uB97C \uCC3E\uC744 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4." },
         { ARE1518I, "{0} \uC790\uC6D0 \uBAA8\uB378\uC774 \uC815\uC0C1\uC801\uC73C\uB85C \uC791\uC131\uB418\uC5B4 {1} \uCEE8\uD14D\uC2A4\uD2B8\uC640 \uC5F0\uAD00\uB418\uC5C8\uC2B5\uB2C8\uB2E4." },
         { ARE1519W, "{0} \uC790\uC6D0 \uBAA8\uB378\uC744 \uC0AD\uC81C\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4. \uCC3E\uC744 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4." },
         { ARE1520I, "{0} \uC790\uC6D0 \uBAA8\uB378\uC774 \uC815\uC0C1\uC801\uC73C\uB85C \uC0AD\uC81C\uB418\uC5C8\uC2B5\uB2C8\uB2E4." },
         { ARE1521W, "{0} \uC790\uC6D0 \uBAA8\uB378\uC744 \uB85C\uB4DC\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4. \uCC3E\uC744 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4." },
         { ARE1522E, "{0} \uC790\uC6D0 \uBAA8\uB378\uC774 \uB85C\uB4DC\uB418\uC9C0 \uC54A\uC558\uC2B5\uB2C8\uB2E4. {1} \uC790\uC6D0 \uBAA8\uB378 \uB514\uC2A4\uD06C\uB9BD\uD130\uAC00 \uC62C\uBC14\uB974\uC9C0 \uC54A\uC2B5\uB2C8\uB2E4." },
         { ARE1523E, "{0} \uC790\uC6D0 \uBAA8\uB378\uC774 \uB85C\uB4DC\uB418\uC9C0 \uC54A\uC558\uC2B5\uB2C8\uB2E4." },  
         { ARE1524E, "{0} \uC790\uC6D0 \uBAA8\uB378\uC744 \uB85C\uB4DC\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4." },  
         { ARE1525I, "{0} \uC790\uC6D0 \uBAA8\uB378\uC774 \uC815\uC0C1\uC801\uC73C\uB85C \uB85C\uB4DC\uB418\uC5C8\uC2B5\uB2C8\uB2E4." },
         { ARE1526W, "{0} \uC790\uC6D0 \uBAA8\uB378\uC744 \uC5B8\uB85C\uB4DC\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4. \uCC3E\uC744 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4." },
         { ARE1527E, "{0} \uC790\uC6D0 \uBAA8\uB378\uC744 \uC5B8\uB85C\uB4DC\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."},
         { ARE1528I, "{0} \uC790\uC6D0 \uBAA8\uB378\uC774 \uC815\uC0C1\uC801\uC73C\uB85C \uC5B8\uB85C\uB4DC\uB418\uC5C8\uC2B5\uB2C8\uB2E4." },
         { ARE1529W, "{0} \uC790\uC6D0 \uBAA8\uB378\uC744 \uC2DC\uC791\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4. \uCC3E\uC744 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4." },
         { ARE1530E, "{0} \uC790\uC6D0 \uBAA8\uB378\uC774 \uC2DC\uC791\uB418\uC9C0 \uC54A\uC558\uC2B5\uB2C8\uB2E4." },
         { ARE1531E, "{0} \uC790\uC6D0 \uBAA8\uB378\uC744 \uC2DC\uC791\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4." },
         { ARE1532I, "{0} \uC790\uC6D0 \uBAA8\uB378\uC774 \uC815\uC0C1\uC801\uC73C\uB85C \uC2DC\uC791\uB418\uC5C8\uC2B5\uB2C8\uB2E4." },
         { ARE1533W, "{0} \uC790\uC6D0 \uBAA8\uB378\uC744 \uC911\uC9C0\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4. \uCC3E\uC744 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4." },
         { ARE1534E, "{0} \uC790\uC6D0 \uBAA8\uB378\uC744 \uC911\uC9C0\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4." },  
         { ARE1535E, "{0} \uC790\uC6D0 \uBAA8\uB378\uC744 \uC911\uC9C0\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4. \uC791\uB3D9 \uC911\uC9C0 \uB610\uB294 \uC791\uB3D9 \uC0C1\uD0DC\uC5D0 \uC788\uC2B5\uB2C8\uB2E4." },  
         { ARE1536I, "{0} \uC790\uC6D0 \uBAA8\uB378\uC774 \uC815\uC0C1\uC801\uC73C\uB85C \uC911\uC9C0\uB418\uC5C8\uC2B5\uB2C8\uB2E4." },	
         { ARE1537E, "DataLog \uAE30\uB2A5\uC744 \uC0AC\uC6A9\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4. RME \uAD6C\uC131 \uD30C\uC77C\uC5D0 \uC815\uC758\uB41C {0} JDBC \uB4DC\uB77C\uC774\uBC84\uAC00 \uC62C\uBC14\uB974\uAC8C \uBE4C\uB4DC\uB418\uC9C0 \uC54A\uC558\uC2B5\uB2C8\uB2E4." },
         { ARE1538I, "RME \uAD6C\uC131 \uD30C\uC77C\uC5D0 \uC815\uC758\uB41C {0} URL\uC5D0 \uC815\uC0C1\uC801\uC73C\uB85C \uC5F0\uACB0\uB418\uC5C8\uC2B5\uB2C8\uB2E4." },	
         { ARE1539E, "DataLog \uAE30\uB2A5\uC744 \uC0AC\uC6A9\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4. RME \uAD6C\uC131 \uD30C\uC77C\uC5D0 \uC815\uC758\uB41C {0} URL\uC5D0 \uC5F0\uACB0\uD558\uB294 \uC911 \uC624\uB958\uAC00 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4. \uC62C\uBC14\uB85C \uBE4C\uB4DC\uB418\uC9C0 \uC54A\uC558\uC744 \uC218 \uC788\uC2B5\uB2C8\uB2E4." },
         { ARE1540I, "DB2\uAC00 RME \uAD6C\uC131 \uD30C\uC77C\uC5D0 \uC815\uC758\uB41C {0} URL\uC5D0 \uC815\uC0C1\uC801\uC73C\uB85C \uC5F0\uACB0\uB418\uC5C8\uC2B5\uB2C8\uB2E4." },	
         { ARE1541E, "DB \uC791\uC131\uC5D0 \uC2E4\uD328\uD588\uC2B5\uB2C8\uB2E4. \uB0B4\uBD80 \uB370\uC774\uD130\uBCA0\uC774\uC2A4 \uC624\uB958\uAC00 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4. DataLog \uAD6C\uC131\uC694\uC18C\uB97C \uC0AC\uC6A9\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4." },   
         { ARE1542I, "{0} URL\uB85C \uC5F0\uACB0\uB418\uC5C8\uC2B5\uB2C8\uB2E4." },      
         { ARE1543I, "{0} URL\uB85C\uC758 \uC5F0\uACB0\uC774 \uD574\uC81C\uB418\uC5C8\uC2B5\uB2C8\uB2E4." },              
         { ARE1544I, "{2} RM\uC5D0 \uC18D\uD558\uB294 {1} \uC9D1\uD569 \uD45C\uC2DC\uAC00 {0} \uC778\uC2A4\uD134\uC2A4\uC5D0 \uB300\uD574 \uC0DD\uC131\uB418\uC5C8\uC2B5\uB2C8\uB2E4." },      
         { ARE1545I, "{2} RM\uC5D0 \uC18D\uD558\uB294 {1} \uD45C\uC2DC\uC758 {0} \uC778\uC2A4\uD134\uC2A4\uC5D0 \uB300\uD574 \uC9C0\uC6B0\uAE30 \uC774\uBCA4\uD2B8\uAC00 \uC804\uC1A1\uB418\uC5C8\uC2B5\uB2C8\uB2E4." },      
         { ARE1546E, "\uC6E8\uC5B4\uD558\uC6B0\uC2A4 \uB370\uC774\uD130\uB97C \uAC80\uC0C9\uD558\uB294 \uC911 \uB370\uC774\uD130\uBCA0\uC774\uC2A4 \uC624\uB958\uAC00 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4." },      
         { ARE1547I, "\uC6E8\uC5B4\uD558\uC6B0\uC2A4 \uB370\uC774\uD130\uAC00 \uC815\uC0C1\uC801\uC73C\uB85C \uAC80\uC0C9\uB418\uC5C8\uC2B5\uB2C8\uB2E4." },
         { ARE1548I, "\uC0AC\uC6A9 \uAC00\uB2A5\uD55C \uC6E8\uC5B4\uD558\uC6B0\uC2A4 \uB370\uC774\uD130\uAC00 \uC5C6\uC2B5\uB2C8\uB2E4." },
         { ARE1549E, "{0} \uC790\uC6D0 \uBAA8\uB378\uC5D0 \uB300\uD55C \uD788\uC2A4\uD1A0\uB9AC \uB370\uC774\uD130\uB97C \uAC80\uC0C9\uD558\uB294 \uC911\uC5D0 \uB370\uC774\uD130\uBCA0\uC774\uC2A4 \uC624\uB958\uAC00 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4." },
         { ARE1550I, "{0} \uC790\uC6D0 \uBAA8\uB378\uC5D0 \uB300\uD55C \uD788\uC2A4\uD1A0\uB9AC \uB370\uC774\uD130\uAC00 \uC815\uC0C1\uC801\uC73C\uB85C \uAC80\uC0C9\uB418\uC5C8\uC2B5\uB2C8\uB2E4." },
         { ARE1551I, "{0} \uC790\uC6D0 \uBAA8\uB378\uC5D0 \uB300\uD574 \uC0AC\uC6A9 \uAC00\uB2A5\uD55C \uD788\uC2A4\uD1A0\uB9AC \uB370\uC774\uD130\uAC00 \uC5C6\uC2B5\uB2C8\uB2E4." },
         { ARE1552E, "{0} \uC790\uC6D0 \uBAA8\uB378\uC5D0 \uB300\uD55C \uD788\uC2A4\uD1A0\uB9AC \uB370\uC774\uD130\uB97C \uD615\uC2DD\uD654\uD558\uB294 \uC911\uC5D0 \uC624\uB958\uAC00 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4." },
         { ARE1553I, "{0} \uC790\uC6D0 \uBAA8\uB378\uC5D0 \uB300\uD55C \uD788\uC2A4\uD1A0\uB9AC \uB370\uC774\uD130\uAC00 \uC815\uC0C1\uC801\uC73C\uB85C \uD615\uC2DD\uD654\uB418\uC5C8\uC2B5\uB2C8\uB2E4." },
         { ARE1554E, "{0} \uC790\uC6D0 \uBAA8\uB378\uC5D0 \uB300\uD55C \uD788\uC2A4\uD1A0\uB9AC \uC778\uC2A4\uD134\uC2A4\uB97C \uAC80\uC0C9\uD558\uB294 \uC911\uC5D0 \uB370\uC774\uD130\uBCA0\uC774\uC2A4 \uC624\uB958\uAC00 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4." },
         { ARE1555I, "{0} \uC790\uC6D0 \uBAA8\uB378\uC5D0 \uB300\uD55C \uD788\uC2A4\uD1A0\uB9AC \uC778\uC2A4\uD134\uC2A4\uAC00 \uC815\uC0C1\uC801\uC73C\uB85C \uAC80\uC0C9\uB418\uC5C8\uC2B5\uB2C8\uB2E4." },
         { ARE1556I, "{0} \uC790\uC6D0 \uBAA8\uB378\uC5D0 \uB300\uD574 \uC0AC\uC6A9 \uAC00\uB2A5\uD55C \uD788\uC2A4\uD1A0\uB9AC \uC778\uC2A4\uD134\uC2A4\uAC00 \uC5C6\uC2B5\uB2C8\uB2E4." },
         { ARE1557E, "{0} \uC790\uC6D0 \uBAA8\uB378\uC5D0 \uB300\uD55C \uD788\uC2A4\uD1A0\uB9AC \uC778\uC2A4\uD134\uC2A4\uB97C \uD615\uC2DD\uD654\uD558\uB294 \uC911\uC5D0 \uC624\uB958\uAC00 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4." },
         { ARE1558I, "{0} \uC790\uC6D0 \uBAA8\uB378\uC5D0 \uB300\uD55C \uD788\uC2A4\uD1A0\uB9AC \uC778\uC2A4\uD134\uC2A4\uAC00 \uC815\uC0C1\uC801\uC73C\uB85C \uD615\uC2DD\uD654\uB418\uC5C8\uC2B5\uB2C8\uB2E4." },
         { ARE1559E, "{0} \uC790\uC6D0 \uBAA8\uB378\uC5D0 \uB300\uD55C \uD788\uC2A4\uD1A0\uB9AC \uB370\uC774\uD130\uB97C \uB370\uC774\uD130\uBCA0\uC774\uC2A4\uC5D0 \uC0BD\uC785\uD558\uB294 \uB3D9\uC548 \uB370\uC774\uD130\uBCA0\uC774\uC2A4 \uC624\uB958\uAC00 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4." },
         { ARE1560I, "{0} \uC790\uC6D0 \uBAA8\uB378\uC5D0 \uB300\uD55C \uD788\uC2A4\uD1A0\uB9AC \uB370\uC774\uD130\uAC00 \uC815\uC0C1\uC801\uC73C\uB85C \uB370\uC774\uD130\uBCA0\uC774\uC2A4\uC5D0 \uC0BD\uC785\uB418\uC5C8\uC2B5\uB2C8\uB2E4." },
         { ARE1561I, "{0} \uC790\uC6D0 \uBAA8\uB378\uC5D0 \uB300\uD55C \uD788\uC2A4\uD1A0\uB9AC \uB370\uC774\uD130\uAC00 \uC815\uC0C1\uC801\uC73C\uB85C \uC0AD\uC81C\uB418\uC5C8\uC2B5\uB2C8\uB2E4." },
         { ARE1562E, "{0} \uC790\uC6D0 \uBAA8\uB378\uC5D0 \uB300\uD55C \uD788\uC2A4\uD1A0\uB9AC \uB370\uC774\uD130\uB97C \uC0AD\uC81C\uD558\uB294 \uC911\uC5D0 \uC624\uB958\uAC00 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4." },     
         { ARE1601E, "{0} \uCEE8\uD14D\uC2A4\uD2B8\uB97C \uC9C0\uC6B4 \uB2E4\uC74C \uCEE8\uD14D\uC2A4\uD2B8\uB97C \uC800\uC7A5\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4." },          
         { ARE1602W, "{0} \uCEE8\uD14D\uC2A4\uD2B8\uB97C \uCC3E\uC744 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4." },          
         { ARE1603W, "{0} \uCEE8\uD14D\uC2A4\uD2B8\uAC00 \uC774\uBBF8 \uC874\uC7AC\uD569\uB2C8\uB2E4." },          
         { ARE1604I, "{0} \uC790\uC6D0 \uBAA8\uB378\uC774 \uC2DC\uC791\uB418\uC5C8\uC2B5\uB2C8\uB2E4." },          
         { ARE1605I, "{0} \uC790\uC6D0 \uBAA8\uB378\uC774 \uC911\uC9C0\uB418\uC5C8\uC2B5\uB2C8\uB2E4." },          
         { ARE1606I, "{0} \uC790\uC6D0 \uBAA8\uB378\uC774 \uC0AD\uC81C\uB418\uC5C8\uC2B5\uB2C8\uB2E4." },          
         { ARE1607I, "{0} \uC790\uC6D0 \uBAA8\uB378\uC5D0 \uB300\uD55C \uB370\uC774\uD130\uAC00 \uC218\uC9D1\uB418\uC5C8\uC2B5\uB2C8\uB2E4." },          
         { ARE1608I, "{0} \uBAA8\uB4DC\uAC00 \uB85C\uB4DC\uB418\uC5C8\uC2B5\uB2C8\uB2E4." },  
         { ARE1609E, "{0} \uBAA8\uB4DC\uB97C \uB85C\uB4DC\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4." },
         { ARE1610E, "{0} \uC790\uC6D0 \uBAA8\uB378\uC5D0 \uB300\uD55C \uB514\uC2A4\uD06C\uB9BD\uD130\uB97C \uAD6C\uBB38\uBD84\uC11D\uD558\uB294 \uC911\uC5D0 \uC624\uB958\uAC00 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4." },          
         { ARE1611W, "{0} \uC790\uC6D0 \uBAA8\uB378 \uC2A4\uD06C\uB9BD\uD2B8\uAC00 {1} \uC624\uB958 \uB9AC\uD134 \uCF54\uB4DC\uB97C \uB9AC\uD134\uD588\uC2B5\uB2C8\uB2E4." },          
         { ARE1612E, "{0} \uC790\uC6D0 \uBAA8\uB378 \uC2E4\uD589\uC774 \uC911\uB2E8\uB418\uC5C8\uC2B5\uB2C8\uB2E4." },

      };
}
