/*
 * Supplies the Simplified Chinese message texts for a resource-model engine, as a
 * ListResourceBundle. Each public key constant holds its own name as its value. CONTENTS pairs
 * each key with a template, and getContents hands that table to the base class, which answers
 * lookups such as getString(ARE1504W). Most templates carry numbered placeholders like {0} and
 * {1}, which callers fill with MessageFormat-style formatting after the lookup.
 */
package com.ibm.amw.rme;

import java.util.ListResourceBundle;

/**
 * Extending ListResourceBundle means only getContents has to be written. The base class builds its
 * lookup from the returned pairs and serves getString, getObject and getKeys. A key missing here
 * goes to the parent bundle, if one is set.
 */
public class RMEMessages_zh_CN extends ListResourceBundle
{
    /**
     * This constant sits outside CONTENTS, so it is never a bundle key and lookups cannot return
     * it.
     */
    public final static String COPYRIGHT = "Examplesoft Confidential - OCO Source Materials The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office. Licensed Materials - Property of Examplesoft Product ID = 5724-C04 Copyright Examplesoft 2003. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

    /**
     * The _zh_CN suffix is what lets ResourceBundle.getBundle choose this class when it is asked
     * for that locale under the same base name without the suffix. This string repeats the class's
     * own fully qualified name.
     */
    public final static String CLASS_NAME = "com.ibm.amw.rme.RMEMessages_zh_CN";

    /**
     * Each key constant holds its own name. A caller can therefore pass the constant, or the same
     * literal, to getString and get the same entry. The CONTENTS row uses the same constant, so
     * the key and the row cannot drift apart.
     */
    public static final String ARE1500E = "ARE1500E";
    public static final String ARE1501I = "ARE1501I";
    
    public static final String ARE1502I = "ARE1502I";
    public static final String ARE1503E = "ARE1503E";
    public static final String ARE1504W = "ARE1504W";
    public static final String ARE1505E = "ARE1505E";
    public static final String ARE1506E = "ARE1506E";
    public static final String ARE1507I = "ARE1507I";
    public static final String ARE1508W = "ARE1508W";
    public static final String ARE1509E = "ARE1509E";

    /**
     * This key is declared out of numeric order, between 1509 and 1510, and sits in the same place
     * in CONTENTS. Order does not matter for lookup, because the base class loads the pairs into a
     * map.
     */
    public static final String ARE1563W = "ARE1563W";

    public static final String ARE1510I = "ARE1510I";
    public static final String ARE1511W = "ARE1511W";
    public static final String ARE1512E = "ARE1512E";
    public static final String ARE1513E = "ARE1513E";
    public static final String ARE1514E = "ARE1514E";
    public static final String ARE1515W = "ARE1515W";
    public static final String ARE1516E = "ARE1516E";
    public static final String ARE1517E = "ARE1517E";
    public static final String ARE1518I = "ARE1518I";
    public static final String ARE1519W = "ARE1519W";
    public static final String ARE1520I = "ARE1520I";
    public static final String ARE1521W = "ARE1521W";
    public static final String ARE1522E = "ARE1522E";
    public static final String ARE1523E = "ARE1523E";
    public static final String ARE1524E = "ARE1524E";
    public static final String ARE1525I = "ARE1525I";
    public static final String ARE1526W = "ARE1526W";
    public static final String ARE1527E = "ARE1527E";
    /**
     * Placeholders are matched by index, not by where they sit in the text. In this template the
     * Chinese wording reads {0}, then {2}, then {1}. Formatting with ("i1", "ind", "rm1")
     * therefore puts rm1 before ind in the output.
     */
    public static final String ARE1528I = "ARE1528I";
    /**
     * The wording here puts the placeholders in the order {2}, {1}, {0}. The arguments must still
     * be passed as (instance, indication, model) by index.
     */
    public static final String ARE1529W = "ARE1529W";
    public static final String ARE1530E = "ARE1530E";
    public static final String ARE1531E = "ARE1531E";
    public static final String ARE1532I = "ARE1532I";
    public static final String ARE1533W = "ARE1533W";
    public static final String ARE1534E = "ARE1534E";
    public static final String ARE1535E = "ARE1535E";
    public static final String ARE1536I = "ARE1536I";
    public static final String ARE1537E = "ARE1537E";
    public static final String ARE1538I = "ARE1538I";
    public static final String ARE1539E = "ARE1539E";
    public static final String ARE1540I = "ARE1540I";
    public static final String ARE1541E = "ARE1541E";
    public static final String ARE1542I = "ARE1542I";
    public static final String ARE1543I = "ARE1543I";
    public static final String ARE1544I = "ARE1544I";
    public static final String ARE1545I = "ARE1545I";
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
     * The numbering jumps from 1562 to 1601. Keys are plain strings, so lookup does not need them
     * to be contiguous.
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
    public static final String ARE1611W = "ARE1611W";
    /**
     * ARE1612E is the last key. A new key needs both a constant here and a matching row at the end
     * of CONTENTS; a constant without a row throws MissingResourceException when looked up.
     */
    public static final String ARE1612E = "ARE1612E";

    /**
     * The base class calls getContents when it first needs the table, not on every lookup.
     * Returning the static array directly means every instance shares one table.
     */
    public Object[][] getContents()
    {
        return CONTENTS;
    }

    /**
     * Each row must hold exactly two elements: the String key first, then a non-null template. A
     * null key or value makes the base class throw NullPointerException when it loads the table.
     * If two rows share a key, the later row wins, since rows are put into a map in order. A
     * template that is passed through MessageFormat must double any literal single quote, or the
     * text after the quote is not formatted. For example, ARE1518I formatted with ("m1", "c1")
     * fills the model name into {0} and the context into {1}.
     */
    private static final Object[][] CONTENTS =
    {
        { ARE1500E,
          "Resource Model Engine 未能启动（restart = {0}）。" },

        { ARE1501I,
          "Resource Model Engine 已成功启动（restart = {0}）。" },

        { ARE1502I,
          "已成功安装该资源模型类型。" },

        { ARE1503E,
          "该资源模型类型尚未安装。资源模型软件包错误" },

        { ARE1504W,
          "资源模型类型 {0} 已经安装。" },

        { ARE1505E,
          "该资源模型类型尚未安装。" },

        { ARE1506E,
          "该资源模型类型尚未安装。资源模型描述符 {0} 不正确。" },

        { ARE1507I,
          "资源模型类型 {0} 已成功卸载。" },

        { ARE1508W,
          "无法卸载资源模型类型 {0}。" },

        { ARE1509E,
          "资源模型类型 {0} 没有卸载。出现 IO 错误" },
            
        { ARE1563W,
            "无法卸载资源模型类型 {0}。 找不到它。" },

        { ARE1510I,
          "该资源模型类型已成功升级。" },

        { ARE1511W,
          "无法升级资源模型类型。" },

        { ARE1512E,
          "该资源模型类型没有升级。" },

        { ARE1513E,
          "该资源模型类型没有升级。资源模型软件包格式错误" },

        { ARE1514E,
          "该资源模型类型没有升级。资源模型描述符 {0} 不正确。" },

        { ARE1515W,
          "资源模型 {0} 已经创建。" },

        { ARE1516E,
          "资源模型 {0} 没有创建。已发生一般性的资源模型操作故障。" },

        { ARE1517E,
          "资源模型 {0} 没有创建。尚未找到上下文 {1}。" },

        { ARE1518I,
          "资源模型 {0} 已成功创建并关联到上下文 {1}。" },

        { ARE1519W,
          "无法删除资源模型 {0}。 找不到它。" },

        { ARE1520I,
          "资源模型 {0} 已成功删除。" },

        { ARE1521W,
          "无法装入资源模型 {0}。找不到它。" },

        { ARE1522E,
          "资源模型 {0} 没有装入。资源模型描述符 {1} 不正确。" },

        { ARE1523E,
          "资源模型 {0} 没有装入。" },

        { ARE1524E,
          "无法装入资源模型 {0}。" },

        { ARE1525I,
          "已成功装入资源模型 {0}。" },

        { ARE1526W,
          "资源模型 {0} 无法卸装。找不到它。" },

        { ARE1527E,
          "资源模型 {0} 无法卸装。" },

        { ARE1528I,
          "已成功卸装资源模型 {0}。" },

        { ARE1529W,
          "无法启动资源模型 {0}。找不到它。" },

        { ARE1530E,
          "资源模型 {0} 没有启动。" },

        { ARE1531E,
          "资源模型 {0} 无法启动。" },

        { ARE1532I,
          "已成功启动资源模型 {0}。" },

        { ARE1533W,
          "无法停止资源模型 {0}。找不到它。" },

        { ARE1534E,
          "资源模型 {0} 没有停止。" },

        { ARE1535E,
          "无法停止资源模型 {0}。它处于 DOWN 或 UP 状态。" },

        { ARE1536I,
          "已成功停止资源模型 {0}。" },

        { ARE1537E,
          "无法启用 DataLog 功能。在 RME 配置文件中定义的 jdbc 驱动程序 {0} 未正确构建。" },

        { ARE1538I,
          "已成功连接到在 RME 配置文件中定义的 url {0}." },

        { ARE1539E,
          "无法启用 DataLog 功能。当连接定义在 RME 配置文件中的 url {0} 时出现错误。它可能构建不正确。" },

        { ARE1540I,
          "DB 已成功创建至定义在 RME 配置文件中的 url {0}。" },

        { ARE1541E,
          "DB 创建失败。已发生内部数据库错误。DataLog 组件已禁用。" },

        { ARE1542I,
          "已检索与 url {0} 的连接。" },

        { ARE1543I,
          "已释放与 url {0} 的连接。" },

        { ARE1544I,
          "已为实例 {0} 生成了属于 RM {2} 的聚集指示 {1}。" },

        { ARE1545I,
          "已发送属于 RM {2} 的指示 {1} 的实例 {0} 的清除事件。" },

        { ARE1546E,
          "检索仓库数据时出现数据库错误。" },

        { ARE1547I,
          "已成功检索仓库数据。" },

        { ARE1548I,
          "没有可用的仓库数据。" },

        { ARE1549E,
          "检索资源模型 {0} 的历史数据时出现数据库错误。" },

        { ARE1550I,
          "已成功检索资源模型 {0} 的历史数据。" },

        { ARE1551I,
          "资源模型 {0} 没有任何可用的历史数据。" },

        { ARE1552E,
          "格式化资源模型 {0} 的历史数据时出现错误。" },

        { ARE1553I,
          "已成功格式化资源模型 {0} 的历史数据。" },

        { ARE1554E,
          "检索资源模型 {0} 的历史实例时出现数据库错误。" },

        { ARE1555I,
          "已为资源模型 {0} 成功检索历史实例。" },

        { ARE1556I,
          "资源模型 {0} 没有任何可用的历史实例。" },

        { ARE1557E,
          "格式化资源模型 {0} 的历史实例时出现错误。" },

        { ARE1558I,
          "已成功格式化资源模型 {0} 的历史实例。" },

        { ARE1559E,
          "在数据库中插入资源模型 {0} 的历史数据时出现数据库错误。" },

        { ARE1560I,
          "资源模型 {0} 的历史数据已成功插入数据库。" },

        { ARE1561I,
          "已从数据库成功删除资源模型 {0} 的历史数据。" },

        { ARE1562E,
          "删除资源模型 {0} 的历史数据时出现错误。" },
            
        { ARE1601E,
          "在清除上下文 {0} 后无法存储上下文。" },

        { ARE1602W,
          "无法找到上下文 {0}。" },

        { ARE1603W,
          "上下文 {0} 已存在。" },

        { ARE1604I,
          "已启动资源模型 {0}。" },

        { ARE1605I,
          "已停止资源模型 {0}。" },

        { ARE1606I,
          "已删除资源模型 {0}。" },

        { ARE1607I,
          "已收集资源模型 {0} 的数据。" },

        { ARE1608I,
          "已装入方式 {0}。" },

        { ARE1609E,
          "无法装入 {0} 方式。" },

        { ARE1610E,
          "分析资源模型 {0} 的描述符时出错。" },
          
        { ARE1611W,
            "资源模型 {0} 脚本返回了错误 {1} 返回码。" },
            
            { ARE1612E,
                "资源模型 {0} 执行已异常终止。" },
  };
}
