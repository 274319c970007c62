/*
 * Maps message keys to message patterns through the standard ListResourceBundle mechanism. Each
 * public key constant holds a string equal to its own name. The private CONTENTS table pairs each
 * key with one pattern, and getContents hands that table to the superclass, which builds a lookup
 * map from it the first time a key is requested. Code can therefore name a message by constant
 * instead of by literal. The strings it gets back are still unformatted, with numbered
 * placeholders such as {0} left in place for the caller to fill.
 */
package com.ibm.amw.rme;

import java.util.ListResourceBundle;

/**
 * The _ja suffix follows the ResourceBundle naming rule, so ResourceBundle.getBundle selects this
 * class when the base name before the suffix matches and the requested locale's language is ja.
 * When loaded that way, a key not found here is looked up in the parent bundle, if one exists, and
 * only a miss along the whole chain raises MissingResourceException. Instances hold no state of
 * their own. After the first lookup, every getString reads from the map the superclass built, not
 * from getContents again.
 */
public class RMEMessages_ja extends ListResourceBundle {

  /**
   * This string is not one of the keys in CONTENTS, so no getString or getObject call on this
   * bundle returns it; it is reachable only as a static field.
   */
  public static final String COPYRIGHT = "Acme Confidential - OCO \u30bd\u30fc\u30b9\u8cc7\u6599 \u3053\u306e\u30d7\u30ed\u30b0\u30e9\u30e0\u306e\u30bd\u30fc\u30b9\u30fb\u30b3\u30fc\u30c9\u306f\u3001\u55b6\u696d\u6a5f\u5bc6\u4fdd\u8b77\u306e\u305f\u3081\u3001\u30a2\u30e1\u30ea\u30ab \u5408\u8846\u56fd\u306e\u8457\u4f5c\u6a29\u4e8b\u52d9\u6240\u306b\u5c4a\u3051\u51fa\u6e08\u307f\u306e\u3082\u306e\u306b\u304b\u304b\u308f\u308a\u306a\u304f\u3001\u516c\u8868\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002 \u305b\u3093\u3002 \u30e9\u30a4\u30bb\u30f3\u30b9\u8cc7\u6599 - Acme \u306b\u6240\u6709\u6a29\u304c\u5e30\u5c5e \u88fd\u54c1 ID = 5724-C04 Copyright Acme Ltd. 2003. All Rights Reserved.";

  /**
   * Spells out this class's own fully qualified name as a literal, so nothing keeps it in step
   * with the class: renaming or moving the class means changing this value by hand.
   */
  public static final String CLASS_NAME = "com.ibm.amw.rme.RMEMessages_ja";

  /**
   * Every key constant is a compile-time constant, so code using it has the literal inlined when
   * it is compiled. A changed value therefore reaches callers only after they are recompiled. The
   * value must also stay identical to the key in its CONTENTS row, or lookups through the constant
   * miss. The patterns for this key and the next each take one argument, written after "restart
   * =".
   */
  public static final String ARE1500E = "ARE1500E";
  public static final String ARE1501I = "ARE1501I";
  public static final String ARE1502I = "ARE1502I";
  public static final String ARE1503E = "ARE1503E";
  /**
   * Worked example: getString(ARE1504W) returns the pattern with a single {0} where a type name
   * belongs, not a finished message; substituting the value is the caller's job, and a caller that
   * prints the result directly shows the literal {0}.
   */
  public static final String ARE1504W = "ARE1504W";
  public static final String ARE1505E = "ARE1505E";
  public static final String ARE1506E = "ARE1506E";
  public static final String ARE1507I = "ARE1507I";
  public static final String ARE1508W = "ARE1508W";
  public static final String ARE1509E = "ARE1509E";
  /**
   * Declared between ARE1509E and ARE1510I rather than in numeric order, and its row sits in the
   * same place in CONTENTS; position has no effect on lookup, because ListResourceBundle finds
   * rows by key string and not by index.
   */
  public static final String ARE1563W = "ARE1563W";
  public static final String ARE1510I = "ARE1510I";
  public static final String ARE1511W = "ARE1511W";
  public static final String ARE1512E = "ARE1512E";
  public static final String ARE1513E = "ARE1513E";
  public static final String ARE1514E = "ARE1514E";
  public static final String ARE1515W = "ARE1515W";
  public static final String ARE1516E = "ARE1516E";
  /**
   * This pattern and the next take two arguments, {0} and {1}, so a caller must supply both; the
   * other create messages around them, ARE1515W and ARE1516E, use only {0}.
   */
  public static final String ARE1517E = "ARE1517E";
  public static final String ARE1518I = "ARE1518I";
  public static final String ARE1519W = "ARE1519W";
  public static final String ARE1520I = "ARE1520I";
  public static final String ARE1521W = "ARE1521W";
  /**
   * Unlike its neighbours from ARE1521W to ARE1525I, which use only {0}, this pattern also places
   * a second argument {1}, so callers formatting the load messages cannot treat them all alike.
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
   * Here {0} follows the word JDBC, while in ARE1538I, ARE1539E, ARE1540I, ARE1542I and ARE1543I
   * it follows URL; ARE1541E has no placeholder at all, so it needs no argument.
   */
  public static final String ARE1537E = "ARE1537E";
  public static final String ARE1538I = "ARE1538I";
  public static final String ARE1539E = "ARE1539E";
  public static final String ARE1540I = "ARE1540I";
  public static final String ARE1541E = "ARE1541E";
  public static final String ARE1542I = "ARE1542I";
  /**
   * Placeholders are positional, not ordered by where they appear. This pattern shows {0}, then
   * {2}, then {1}, so a caller passing the arguments a, b, c sees them in the text as a, c, b. The
   * argument order is fixed by the key, not by the wording, and a reworded pattern may move
   * placeholders freely as long as their numbers keep the same meaning.
   */
  public static final String ARE1543I = "ARE1543I";
  /**
   * This pattern also takes three arguments but places them in the order {2}, {1}, {0}. With
   * arguments a, b, c, the text shows c first and a last, again by position number rather than by
   * sequence.
   */
  public static final String ARE1544I = "ARE1544I";
  public static final String ARE1545I = "ARE1545I";
  /**
   * This key and the next two have patterns without placeholders, so they are complete as returned
   * and need no arguments.
   */
  public static final String ARE1546E = "ARE1546E";
  public static final String ARE1547I = "ARE1547I";
  public static final String ARE1548I = "ARE1548I";
  public static final String ARE1549E = "ARE1549E";
  /**
   * From here through ARE1562E each pattern takes exactly one argument, {0}, written after
   * "Resource Model".
   */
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
   * A second block of keys numbered from 1601 instead of continuing after 1563; the gap means
   * nothing to the lookup, which matches whole key strings only.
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
   * This pattern places two arguments, {0} and {1}, while every other key in this block from
   * ARE1601E to ARE1612E uses only {0}.
   */
  public static final String ARE1611W = "ARE1611W";
  public static final String ARE1612E = "ARE1612E";

  /*---------------------------------------------------------------
   * Message list
   *-------------------------------------------------------------*/

  public Object[][] getContents() { return CONTENTS; }

  /**
   * Each row is a two-element pair of key then pattern, the shape ListResourceBundle requires. A
   * row with a null key or value makes the first lookup throw NullPointerException. Rows are put
   * into a map in array order, so if a key appeared twice, the later row would silently replace
   * the earlier one. Each key constant above appears in exactly one row. The table is built during
   * class initialization, before any instance can exist, so getContents, declared before this
   * field, never sees it unset. Rows reference the constants rather than literals, so a mistyped
   * key name fails to compile instead of producing a lookup miss.
   */
  private static final Object[][] CONTENTS = {

      {ARE1500E, "Resource Model Engine \u306e\u958b\u59cb\u304c\u5931\u6557\u3057\u307e\u3057\u305f (restart = {0})\u3002"},
      {ARE1501I, "Resource Model Engine \u304c\u6b63\u5e38\u306b\u958b\u59cb\u3055\u308c\u307e\u3057\u305f (restart = {0})\u3002"},
      {ARE1502I, "Resource Model \u30bf\u30a4\u30d7\u304c\u6b63\u5e38\u306b\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u3055\u308c\u307e\u3057\u305f\u3002"},
      {ARE1503E, "Resource Model \u30bf\u30a4\u30d7\u304c\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002 Resource Model \u30d1\u30c3\u30b1\u30fc\u30b8\u304c\u6b63\u3057\u304f\u3042\u308a\u307e\u305b\u3093\u3002"},
      {ARE1504W, "Resource Model \u30bf\u30a4\u30d7 {0} \u306f\u3059\u3067\u306b\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u3055\u308c\u3066\u3044\u307e\u3059\u3002"},
      {ARE1505E, "Resource Model \u30bf\u30a4\u30d7\u304c\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002"},
      {ARE1506E, "Resource Model \u30bf\u30a4\u30d7\u304c\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002 Resource Model \u8a18\u8ff0\u5b50 {0} \u304c\u6b63\u3057\u304f\u3042\u308a\u307e\u305b\u3093\u3002"},
      {ARE1507I, "Resource Model \u30bf\u30a4\u30d7 {0} \u304c\u6b63\u5e38\u306b\u30a2\u30f3\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u3055\u308c\u307e\u3057\u305f\u3002"},
      {ARE1508W, "Resource Model \u30bf\u30a4\u30d7 {0} \u3092\u30a2\u30f3\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002"},
      {ARE1509E, "Resource Model \u30bf\u30a4\u30d7 {0} \u304c\u30a2\u30f3\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002\u5165\u51fa\u529b\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002"},
      {ARE1563W, "Resource Model \u30bf\u30a4\u30d7 {0} \u3092\u30a2\u30f3\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002 \u3053\u306e Resource Model \u30bf\u30a4\u30d7\u306f\u898b\u4ed8\u304b\u308a\u307e\u305b\u3093\u3067\u3057\u305f\u3002"},
      {ARE1510I, "Resource Model \u30bf\u30a4\u30d7\u304c\u6b63\u5e38\u306b\u30a2\u30c3\u30d7\u30b0\u30ec\u30fc\u30c9\u3055\u308c\u307e\u3057\u305f\u3002"},
      {ARE1511W, "Resource Model \u30bf\u30a4\u30d7\u3092\u30a2\u30c3\u30d7\u30b0\u30ec\u30fc\u30c9\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002"},
      {ARE1512E, "Resource Model \u30bf\u30a4\u30d7\u304c\u30a2\u30c3\u30d7\u30b0\u30ec\u30fc\u30c9\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002"},
      {ARE1513E, "Resource Model \u30bf\u30a4\u30d7\u304c\u30a2\u30c3\u30d7\u30b0\u30ec\u30fc\u30c9\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002 Resource Model \u30d1\u30c3\u30b1\u30fc\u30b8\u306e\u5f62\u5f0f\u304c\u6b63\u3057\u304f\u3042\u308a\u307e\u305b\u3093\u3002"},
      {ARE1514E, "Resource Model \u30bf\u30a4\u30d7\u304c\u30a2\u30c3\u30d7\u30b0\u30ec\u30fc\u30c9\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002 Resource Model \u8a18\u8ff0\u5b50 {0} \u304c\u6b63\u3057\u304f\u3042\u308a\u307e\u305b\u3093\u3002"},
      {ARE1515W, "Resource Model {0} \u306f\u3059\u3067\u306b\u4f5c\u6210\u3055\u308c\u3066\u3044\u307e\u3059\u3002"},
      {ARE1516E, "Resource Model {0} \u306f\u4f5c\u6210\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002 \u4e00\u822c\u7684\u306a Resource Model \u30aa\u30da\u30ec\u30fc\u30b7\u30e7\u30f3\u969c\u5bb3\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002"},
      {ARE1517E, "Resource Model {0} \u306f\u4f5c\u6210\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002 Context {1} \u304c\u898b\u4ed8\u304b\u308a\u307e\u305b\u3093\u3002"},
      {ARE1518I, "Resource Model {0} \u304c\u6b63\u5e38\u306b\u4f5c\u6210\u3055\u308c\u3001 \u30b3\u30f3\u30c6\u30ad\u30b9\u30c8 {1} \u306b\u95a2\u9023\u4ed8\u3051\u3089\u308c\u307e\u3057\u305f\u3002"},
      {ARE1519W, "Resource Model {0} \u3092\u524a\u9664\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002 \u3053\u306e Resource Model \u30bf\u30a4\u30d7\u306f\u898b\u4ed8\u304b\u308a\u307e\u305b\u3093\u3067\u3057\u305f\u3002"},
      {ARE1520I, "Resource Model {0} \u306f\u6b63\u5e38\u306b\u524a\u9664\u3055\u308c\u307e\u3057\u305f\u3002"},
      {ARE1521W, "Resource Model {0} \u3092\u30ed\u30fc\u30c9\u3067\u304d\u307e\u305b\u3093\u3002 \u3053\u306e Resource Model \u306f\u898b\u4ed8\u304b\u308a\u307e\u305b\u3093\u3067\u3057\u305f\u3002"},
      {ARE1522E, "Resource Model {0} \u306f\u30ed\u30fc\u30c9\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002 Resource Model \u8a18\u8ff0\u5b50 {1} \u304c\u6b63\u3057\u304f\u3042\u308a\u307e\u305b\u3093\u3002"},
      {ARE1523E, "Resource Model {0} \u306f\u30ed\u30fc\u30c9\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002"},
      {ARE1524E, "Resource Model {0} \u3092\u30ed\u30fc\u30c9\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002"},
      {ARE1525I, "Resource Model {0} \u306f\u6b63\u5e38\u306b\u30ed\u30fc\u30c9\u3055\u308c\u307e\u3057\u305f\u3002"},
      {ARE1526W, "Resource Model {0} \u3092\u30a2\u30f3\u30ed\u30fc\u30c9\u3067\u304d\u307e\u305b\u3093\u3002 \u3053\u306e Resource Model \u306f\u898b\u4ed8\u304b\u308a\u307e\u305b\u3093\u3067\u3057\u305f\u3002"},
      {ARE1527E, "Resource Model {0} \u3092\u30a2\u30f3\u30ed\u30fc\u30c9\u3067\u304d\u307e\u305b\u3093\u3002"},
      {ARE1528I, "Resource Model {0} \u306f\u6b63\u5e38\u306b\u30a2\u30f3\u30ed\u30fc\u30c9\u3055\u308c\u307e\u3057\u305f\u3002"},
      {ARE1529W, "Resource Model {0} \u3092\u958b\u59cb\u3067\u304d\u307e\u305b\u3093\u3002 \u3053\u306e Resource Model \u306f\u898b\u4ed8\u304b\u308a\u307e\u305b\u3093\u3067\u3057\u305f\u3002"},
      {ARE1530E, "Resource Model {0} \u306f\u958b\u59cb\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002"},
      {ARE1531E, "Resource Model {0} \u3092\u958b\u59cb\u3067\u304d\u307e\u305b\u3093\u3002"},
      {ARE1532I, "Resource Model {0} \u306f\u6b63\u5e38\u306b\u958b\u59cb\u3055\u308c\u307e\u3057\u305f\u3002"},
      {ARE1533W, "Resource Model {0} \u3092\u505c\u6b62\u3067\u304d\u307e\u305b\u3093\u3002 \u3053\u306e Resource Model \u306f\u898b\u4ed8\u304b\u308a\u307e\u305b\u3093\u3067\u3057\u305f\u3002"},
      {ARE1534E, "Resource Model {0} \u306f\u505c\u6b62\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002"},
      {ARE1535E, "Resource Model {0} \u3092\u505c\u6b62\u3067\u304d\u307e\u305b\u3093\u3002 \u3053\u306e Resource Model \u306f DOWN \u72b6\u614b\u307e\u305f\u306f UP \u72b6\u614b\u306b\u306a\u3063\u3066\u3044\u307e\u3059\u3002"},
      {ARE1536I, "Resource Model {0} \u306f\u6b63\u5e38\u306b\u505c\u6b62\u3055\u308c\u307e\u3057\u305f\u3002"},
      {ARE1537E, "DataLog \u6a5f\u80fd\u3092\u4f7f\u7528\u53ef\u80fd\u306b\u3067\u304d\u307e\u305b\u3093\u3002 RME \u69cb\u6210\u30d5\u30a1\u30a4\u30eb\u3067\u5b9a\u7fa9\u3055\u308c\u305f JDBC \u30c9\u30e9\u30a4\u30d0\u30fc {0} \u304c\u6b63\u3057\u304f\u4f5c\u6210\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002"},
      {ARE1538I, "RME \u69cb\u6210\u30d5\u30a1\u30a4\u30eb\u3067\u5b9a\u7fa9\u3055\u308c\u305f URL {0} \u306b\u6b63\u5e38\u306b\u63a5\u7d9a\u3055\u308c\u307e\u3057\u305f\u3002"},
      {ARE1539E, "DataLog \u6a5f\u80fd\u3092\u4f7f\u7528\u53ef\u80fd\u306b\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002 RME \u69cb\u6210\u30d5\u30a1\u30a4\u30eb\u3067\u5b9a\u7fa9\u3055\u308c\u305f URL {0} \u306e\u63a5\u7d9a\u4e2d\u306b\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002 \u3053\u306e URL \u306f\u6b63\u3057\u304f\u4f5c\u6210\u3055\u308c\u3066\u3044\u306a\u3044\u53ef\u80fd\u6027\u304c\u3042\u308a\u307e\u3059\u3002"},
      {ARE1540I, "RME \u69cb\u6210\u30d5\u30a1\u30a4\u30eb\u3067\u5b9a\u7fa9\u3055\u308c\u305f URL {0} \u306b DB \u304c\u6b63\u5e38\u306b\u4f5c\u6210\u3055\u308c\u307e\u3057\u305f\u3002"},
      {ARE1541E, "DB \u4f5c\u6210\u306f\u5931\u6557\u3057\u307e\u3057\u305f\u3002 \u5185\u90e8\u30c7\u30fc\u30bf\u30d9\u30fc\u30b9\u30fb\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002 DataLog \u30b3\u30f3\u30dd\u30fc\u30cd\u30f3\u30c8\u304c\u4f7f\u7528\u4e0d\u53ef\u306b\u306a\u3063\u3066\u3044\u307e\u3059\u3002"},
      {ARE1542I, "URL {0} \u3078\u306e\u63a5\u7d9a\u304c\u691c\u7d22\u3055\u308c\u307e\u3057\u305f\u3002"},
      {ARE1543I, "URL {0} \u3078\u306e\u63a5\u7d9a\u304c\u89e3\u9664\u3055\u308c\u307e\u3057\u305f\u3002"},
      {ARE1544I, "\u30a4\u30f3\u30b9\u30bf\u30f3\u30b9 {0} \u7528\u306b RM {2} \u306b\u5c5e\u3059\u308b\u96c6\u7d04\u554f\u984c {1} \u304c\u751f\u6210\u3055\u308c\u307e\u3057\u305f\u3002"},
      {ARE1545I, "RM {2} \u306b\u5c5e\u3059\u308b\u554f\u984c {1} \u306e\u30a4\u30f3\u30b9\u30bf\u30f3\u30b9 {0} \u306e\u6d88\u53bb\u30a4\u30d9\u30f3\u30c8\u304c\u9001\u4fe1\u3055\u308c\u307e\u3057\u305f\u3002"},
      {ARE1546E, "\u30a6\u30a7\u30a2\u30cf\u30a6\u30b9\u30fb\u30c7\u30fc\u30bf\u306e\u691c\u7d22\u4e2d\u306b\u30c7\u30fc\u30bf\u30d9\u30fc\u30b9\u30fb\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002"},
      {ARE1547I, "\u30a6\u30a7\u30a2\u30cf\u30a6\u30b9\u30fb\u30c7\u30fc\u30bf\u304c\u6b63\u5e38\u306b\u691c\u7d22\u3055\u308c\u307e\u3057\u305f\u3002"},
      {ARE1548I, "\u4f7f\u7528\u53ef\u80fd\u306a\u30a6\u30a7\u30a2\u30cf\u30a6\u30b9\u30fb\u30c7\u30fc\u30bf\u304c\u3042\u308a\u307e\u305b\u3093\u3002"},
      {ARE1549E, "Resource Model {0} \u306e\u5c65\u6b74\u30c7\u30fc\u30bf\u306e\u691c\u7d22\u4e2d\u306b\u30c7\u30fc\u30bf\u30d9\u30fc\u30b9\u30fb\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002"},
      {ARE1550I, "Resource Model {0} \u306e\u5c65\u6b74\u30c7\u30fc\u30bf\u304c\u6b63\u5e38\u306b\u691c\u7d22\u3055\u308c\u307e\u3057\u305f\u3002"},
      {ARE1551I, "Resource Model {0} \u306b\u95a2\u3057\u3066\u4f7f\u7528\u53ef\u80fd\u306a\u5c65\u6b74\u30c7\u30fc\u30bf\u304c\u3042\u308a\u307e\u305b\u3093\u3002"},
      {ARE1552E, "Resource Model {0} \u306e\u5c65\u6b74\u30c7\u30fc\u30bf\u306e\u30d5\u30a9\u30fc\u30de\u30c3\u30c8\u4e2d\u306b\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002"},
      {ARE1553I, "Resource Model {0} \u306e\u5c65\u6b74\u30c7\u30fc\u30bf\u304c\u6b63\u5e38\u306b\u30d5\u30a9\u30fc\u30de\u30c3\u30c8\u3055\u308c\u307e\u3057\u305f\u3002"},
      {ARE1554E, "Resource Model {0} \u306e\u5c65\u6b74\u30a4\u30f3\u30b9\u30bf\u30f3\u30b9\u306e\u691c\u7d22\u4e2d\u306b\u30c7\u30fc\u30bf\u30d9\u30fc\u30b9\u30fb\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002"},
      {ARE1555I, "Resource Model {0} \u306e\u5c65\u6b74\u30a4\u30f3\u30b9\u30bf\u30f3\u30b9\u304c\u6b63\u5e38\u306b\u691c\u7d22\u3055\u308c\u307e\u3057\u305f\u3002"},
      {ARE1556I, "Resource Model {0} \u306b\u95a2\u3057\u3066\u4f7f\u7528\u53ef\u80fd\u306a\u5c65\u6b74\u30a4\u30f3\u30b9\u30bf\u30f3\u30b9\u304c\u3042\u308a\u307e\u305b\u3093\u3002"},
      {ARE1557E, "Resource Model {0} \u306e\u5c65\u6b74\u30a4\u30f3\u30b9\u30bf\u30f3\u30b9\u306e\u30d5\u30a9\u30fc\u30de\u30c3\u30c8\u4e2d\u306b\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002"},
      {ARE1558I, "Resource Model {0} \u306e\u5c65\u6b74\u30a4\u30f3\u30b9\u30bf\u30f3\u30b9\u304c\u6b63\u5e38\u306b\u30d5\u30a9\u30fc\u30de\u30c3\u30c8\u3055\u308c\u307e\u3057\u305f\u3002"},
      {ARE1559E, "Resource Model {0} \u306e\u5c65\u6b74\u30c7\u30fc\u30bf\u3092\u30c7\u30fc\u30bf\u30d9\u30fc\u30b9\u306b\u633f\u5165\u3057\u3066\u3044\u308b\u3068\u304d\u306b\u30c7\u30fc\u30bf\u30d9\u30fc\u30b9\u30fb\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002"},
      {ARE1560I, "Resource Model {0} \u306e\u5c65\u6b74\u30c7\u30fc\u30bf\u304c\u30c7\u30fc\u30bf\u30d9\u30fc\u30b9\u306b\u6b63\u5e38\u306b\u633f\u5165\u3055\u308c\u307e\u3057\u305f\u3002"},
      {ARE1561I, "Resource Model {0} \u306e\u5c65\u6b74\u30c7\u30fc\u30bf\u304c\u30c7\u30fc\u30bf\u30d9\u30fc\u30b9\u304b\u3089\u6b63\u5e38\u306b\u524a\u9664\u3055\u308c\u307e\u3057\u305f\u3002"},
      {ARE1562E, "Resource Model {0} \u306e\u5c65\u6b74\u30c7\u30fc\u30bf\u306e\u524a\u9664\u4e2d\u306b\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002"},
      {ARE1601E, "\u30b3\u30f3\u30c6\u30ad\u30b9\u30c8 {0} \u306e\u6d88\u53bb\u5f8c\u306b\u30b3\u30f3\u30c6\u30ad\u30b9\u30c8\u3092\u4fdd\u7ba1\u3067\u304d\u307e\u305b\u3093\u3002"},
      {ARE1602W, "\u30b3\u30f3\u30c6\u30ad\u30b9\u30c8 {0} \u304c\u898b\u4ed8\u304b\u308a\u307e\u305b\u3093\u3002"},
      {ARE1603W, "\u30b3\u30f3\u30c6\u30ad\u30b9\u30c8 {0} \u306f\u3059\u3067\u306b\u5b58\u5728\u3057\u3066\u3044\u307e\u3059\u3002"},
      {ARE1604I, "\u30ea\u30bd\u30fc\u30b9\u30fb\u30e2\u30c7\u30eb {0} \u306f\u958b\u59cb\u3055\u308c\u307e\u3057\u305f\u3002"},
      {ARE1605I, "\u30ea\u30bd\u30fc\u30b9\u30fb\u30e2\u30c7\u30eb {0} \u306f\u505c\u6b62\u3055\u308c\u307e\u3057\u305f\u3002"},
      {ARE1606I, "\u30ea\u30bd\u30fc\u30b9\u30fb\u30e2\u30c7\u30eb {0} \u306f\u524a\u9664\u3055\u308c\u307e\u3057\u305f\u3002"},
      {ARE1607I, "\u30ea\u30bd\u30fc\u30b9\u30fb\u30e2\u30c7\u30eb {0} \u306b\u95a2\u3059\u308b\u30c7\u30fc\u30bf\u304c\u53ce\u96c6\u3055\u308c\u307e\u3057\u305f\u3002"},
      {ARE1608I, "\u30e2\u30fc\u30c9 {0} \u306f\u30ed\u30fc\u30c9\u3055\u308c\u307e\u3057\u305f\u3002"},
      {ARE1609E, "\u30e2\u30fc\u30c9 {0} \u3092\u30ed\u30fc\u30c9\u3067\u304d\u307e\u305b\u3093\u3002"},
      {ARE1610E, "\u30ea\u30bd\u30fc\u30b9\u30fb\u30e2\u30c7\u30eb {0} \u306e\u8a18\u8ff0\u5b50\u306e\u69cb\u6587\u89e3\u6790\u4e2d\u306b\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002"},
      {ARE1611W, "\u30ea\u30bd\u30fc\u30b9\u30fb\u30e2\u30c7\u30eb {0} \u306e\u30b9\u30af\u30ea\u30d7\u30c8\u304c\u30a8\u30e9\u30fc {1} \u623b\u308a\u30b3\u30fc\u30c9\u3092\u623b\u3057\u307e\u3057\u305f\u3002"},
      {ARE1612E, "\u30ea\u30bd\u30fc\u30b9\u30fb\u30e2\u30c7\u30eb {0} \u306e\u5b9f\u884c\u304c\u6253\u3061\u5207\u3089\u308c\u307e\u3057\u305f\u3002"},
  };
}
