/*
 * Supplies Traditional Chinese (Taiwan) texts for the resource model engine's message keys as a
 * java.util.ListResourceBundle. getContents hands the static key/text table to the ResourceBundle
 * machinery, which reads it to answer getString and getObject lookups. The _zh_TW suffix on the
 * class name is what ResourceBundle.getBundle matches for a zh_TW locale. Every key is also
 * declared as a public String constant whose value equals its own name, with the Chinese text
 * repeated beside it. Texts use java.text.MessageFormat-style {n} slots for arguments.
 */
package com.ibm.amw.rme;

import java.util.ListResourceBundle;

/**
 * Declares no constructor, so the implicit public no-argument one exists, which
 * ResourceBundle.getBundle needs in order to create the bundle reflectively.
 */
public class RMEMessages_zh_TW extends ListResourceBundle {
    /**
     * Returns the same static array on every call. ListResourceBundle reads it into its own lookup
     * map, and a null key or value in any row would make that load fail with NullPointerException.
     */
    public Object[][] getContents() {
        return CONTENTS;
    }

    /**
     * Each row is a two-element {key, text} pair. Keys are matched as whole strings, so row order
     * has no effect on lookups. A key missing here falls back to a parent bundle, or ends in
     * MissingResourceException from getString.
     */
    private static final Object[][] CONTENTS = {
        {"ARE1500E", "無法啟動「資源模型引擎」(restart = {0})。"},
        {"ARE1501I", "已順利啟動「資源模型引擎」(restart = {0})。"},
        {"ARE1502I", "已順利安裝「資源模型」類型。"},
        {"ARE1503E", "未安裝「資源模型」類型。「資源模型」套件錯誤。"},
        {"ARE1504W", "已安裝「資源模型」類型 {0}。"},
        {"ARE1505E", "未安裝「資源模型」類型。"},
        {"ARE1506E", "未安裝「資源模型」類型。「資源模型」描述子 {0} 不正確。"},
        {"ARE1507I", "已順利解除安裝「資源模型」類型 {0}。"},
        {"ARE1508W", "無法解除安裝「資源模型」類型 {0}。"},
        {"ARE1509E", "未解除安裝「資源模型」類型 {0}。發生 IO 錯誤。"},
        {"ARE1563W", "無法解除安裝「資源模型」類型 {0}。找不到它。"},
        {"ARE1510I", "已順利升級「資源模型」類型。"},
        {"ARE1511W", "無法升級「資源模型」類型。"},
        {"ARE1512E", "未升級「資源模型」類型。"},
        {"ARE1513E", "未升級「資源模型」類型。「資源模型」套件格式不正確。"},
        {"ARE1514E", "未升級「資源模型」類型。「資源模型」描述子 {0} 不正確。"},
        {"ARE1515W", "已建立「資源模型」{0}。"},
        {"ARE1516E", "未建立「資源模型」{0}。發生一般「資源模型」作業失敗。"},
        {"ARE1517E", "未建立「資源模型」{0}。找不到環境定義 {1}。"},
        {"ARE1518I", "「資源模型」{0} 已順利建立，且與環境定義 {1} 產生關聯。"},
        {"ARE1519W", "無法刪除「資源模型」{0}。找不到它。"},
        {"ARE1520I", "已順利刪除「資源模型」{0}。"},
        {"ARE1521W", "無法載入「資源模型」{0}。找不到它。"},
        {"ARE1522E", "未載入「資源模型」{0}。「資源模型」描述子 {1} 不正確。"},
        {"ARE1523E", "未載入「資源模型」{0}。"},
        {"ARE1524E", "無法載入「資源模型」{0}。"},
        {"ARE1525I", "已順利載入「資源模型」{0}。"},
        {"ARE1526W", "無法卸載「資源模型」{0}。找不到它。"},
        {"ARE1527E", "無法卸載「資源模型」{0}。"},
        {"ARE1528I", "已順利卸載「資源模型」{0}。"},
        {"ARE1529W", "無法啟動「資源模型」{0}。找不到它。"},
        {"ARE1530E", "未啟動「資源模型」{0}。"},
        {"ARE1531E", "無法啟動「資源模型」{0}。"},
        {"ARE1532I", "已順利啟動「資源模型」{0}。"},
        {"ARE1533W", "無法停止「資源模型」{0}。找不到它。"},
        {"ARE1534E", "未停止「資源模型」{0}。"},
        {"ARE1535E", "無法停止「資源模型」{0}。它處於 DOWN 或處於 UP 狀態。"},
        {"ARE1536I", "已順利停止「資源模型」{0}。"},
        {"ARE1537E", "無法啟用 DataLog 功能。未正確建置 RME 配置檔中定義的 jdbc 驅動程式 {0}。"},
        {"ARE1538I", "已順利連接至 RME 配置檔中定義的 url {0}。"},
        {"ARE1539E", "無法啟用 DataLog 功能。連接至 RME 配置檔中定義的 url {0} 時，發生錯誤。可能未正確建置它。"},
        {"ARE1540I", "DB 已順利建立到 RME 配置檔中定義的 url {0}。"},
        {"ARE1541E", "建立 DB 失敗。發生內部資料庫錯誤。DataLog 元件已停用。"},
        {"ARE1542I", "已擷取與 URL {0} 的連線。"},
        {"ARE1543I", "已釋放與 URL {0} 的連線。"},
        {"ARE1544I", "已對實例 {1} 產生了屬於 RM {2} 的聚集指示 {0}。"},
        {"ARE1545I", "已傳送屬於 RM {2} 的指示 {1} 之實例 {0} 的清除事件。"},
        {"ARE1546E", "擷取倉儲資料時發生資料庫錯誤。"},
        {"ARE1547I", "已順利擷取倉儲資料。"},
        {"ARE1548I", "沒有可用的倉儲資料。"},
        {"ARE1549E", "擷取「資源模型」{0} 的歷程資料時發生資料庫錯誤。"},
        {"ARE1550I", "已順利擷取「資源模型」{0} 的歷程資料。"},
        {"ARE1551I", "「資源模型」{0} 沒有可用的歷程資料。"},
        {"ARE1552E", "將「資源模型」{0} 的歷程資料格式化時發生錯誤。"},
        {"ARE1553I", "「資源模型」{0} 的歷程資料已順利完成格式化。"},
        {"ARE1554E", "擷取「資源模型」{0} 的歷程實例時發生資料庫錯誤。"},
        {"ARE1555I", "已順利擷取「資源模型」{0} 的歷程實例。"},
        {"ARE1556I", "「資源模型」{0} 沒有可用的歷程實例。"},
        {"ARE1557E", "將「資源模型」{0} 的歷程實例格式化時發生錯誤。"},
        {"ARE1558I", "「資源模型」{0} 的歷程實例已順利完成格式化。"},
        {"ARE1559E", "將「資源模型」{0} 的歷程資料插入資料庫時發生資料庫錯誤。"},
        {"ARE1560I", "「資源模型」{0} 的歷程資料已順利插入資料庫。"},
        {"ARE1561I", "「資源模型」{0} 的歷程資料已順利從資料庫刪除。"},
        {"ARE1562E", "刪除「資源模型」{0} 的歷程資料時發生錯誤。"},
        {"ARE1601E", "在清除環境定義 {0} 之後，無法儲存環境定義。"},
        {"ARE1602W", "找不到環境定義 {0}。"},
        {"ARE1603W", "環境定義 {0} 已存在。"},
        {"ARE1604I", "已啟動資源模型 {0}。"},
        {"ARE1605I", "已停止資源模型 {0}。"},
        {"ARE1606I", "已刪除資源模型 {0}。"},
        {"ARE1607I", "已收集資源模型 {0} 的資料。"},
        {"ARE1608I", "已載入模式 {0}。"},
        {"ARE1609E", "無法載入 {0} 模式。"},
        {"ARE1610E", "剖析資源模型 {0} 的描述子時發生錯誤。"},
        {"ARE1611W", "資源模型 {0} script 傳回了錯誤 {1} 回覆碼。"},
        {"ARE1612E", "已中止資源模型 {0} 執行。"},
    };

    /**
     * Holds this class's fully qualified name as a plain string that the compiler does not check,
     * so it must be edited by hand if the class is renamed or moved to another package.
     */
    public static final String CLASS_NAME = "com.ibm.amw.rme.RMEMessages_zh_TW";

    /**
     * Each constant's value is the same string as its name and as a key in CONTENTS. Because they
     * are compile-time constants, they are copied into the class files of code that uses them, so
     * changing a value requires recompiling those callers. A value with no matching row yields no
     * text.
     */
    public static final String ARE1500E = "ARE1500E"; // 無法啟動「資源模型引擎」(restart = {0})。
    public static final String ARE1501I = "ARE1501I"; // 已順利啟動「資源模型引擎」(restart = {0})。
    public static final String ARE1502I = "ARE1502I"; // 已順利安裝「資源模型」類型。
    public static final String ARE1503E = "ARE1503E"; // 未安裝「資源模型」類型。「資源模型」套件錯誤。
    public static final String ARE1504W = "ARE1504W"; // 已安裝「資源模型」類型 {0}。
    public static final String ARE1505E = "ARE1505E"; // 未安裝「資源模型」類型。
    public static final String ARE1506E = "ARE1506E"; // 未安裝「資源模型」類型。「資源模型」描述子 {0} 不正確。
    public static final String ARE1507I = "ARE1507I"; // 已順利解除安裝「資源模型」類型 {0}。
    public static final String ARE1508W = "ARE1508W"; // 無法解除安裝「資源模型」類型 {0}。
    public static final String ARE1509E = "ARE1509E"; // 未解除安裝「資源模型」類型 {0}。發生 IO 錯誤。
    /**
     * ARE1563W is listed out of numeric order both here and in CONTENTS; only the string matters,
     * so it is looked up like any other key.
     */
    public static final String ARE1563W = "ARE1563W"; // 無法解除安裝「資源模型」類型 {0}。找不到它。
    public static final String ARE1510I = "ARE1510I"; // 已順利升級「資源模型」類型。
    public static final String ARE1511W = "ARE1511W"; // 無法升級「資源模型」類型。
    public static final String ARE1512E = "ARE1512E"; // 未升級「資源模型」類型。
    public static final String ARE1513E = "ARE1513E"; // 未升級「資源模型」類型。「資源模型」套件格式不正確。
    public static final String ARE1514E = "ARE1514E"; // 未升級「資源模型」類型。「資源模型」描述子 {0} 不正確。
    public static final String ARE1515W = "ARE1515W"; // 已建立「資源模型」{0}。
    public static final String ARE1516E = "ARE1516E"; // 未建立「資源模型」{0}。發生一般「資源模型」作業失敗。
    public static final String ARE1517E = "ARE1517E"; // 未建立「資源模型」{0}。找不到環境定義 {1}。
    public static final String ARE1518I = "ARE1518I"; // 「資源模型」{0} 已順利建立，且與環境定義 {1} 產生關聯。
    public static final String ARE1519W = "ARE1519W"; // 無法刪除「資源模型」{0}。找不到它。
    public static final String ARE1520I = "ARE1520I"; // 已順利刪除「資源模型」{0}。
    public static final String ARE1521W = "ARE1521W"; // 無法載入「資源模型」{0}。找不到它。
    /**
     * ARE1522E uses two slots, {0} and {1}, so its caller must supply two arguments where the
     * neighbouring load messages need one.
     */
    public static final String ARE1522E = "ARE1522E"; // 未載入「資源模型」{0}。「資源模型」描述子 {1} 不正確。
    public static final String ARE1523E = "ARE1523E"; // 未載入「資源模型」{0}。
    public static final String ARE1524E = "ARE1524E"; // 無法載入「資源模型」{0}。
    public static final String ARE1525I = "ARE1525I"; // 已順利載入「資源模型」{0}。
    public static final String ARE1526W = "ARE1526W"; // 無法卸載「資源模型」{0}。找不到它。
    public static final String ARE1527E = "ARE1527E"; // 無法卸載「資源模型」{0}。
    public static final String ARE1528I = "ARE1528I"; // 已順利卸載「資源模型」{0}。
    public static final String ARE1529W = "ARE1529W"; // 無法啟動「資源模型」{0}。找不到它。
    public static final String ARE1530E = "ARE1530E"; // 未啟動「資源模型」{0}。
    public static final String ARE1531E = "ARE1531E"; // 無法啟動「資源模型」{0}。
    public static final String ARE1532I = "ARE1532I"; // 已順利啟動「資源模型」{0}。
    public static final String ARE1533W = "ARE1533W"; // 無法停止「資源模型」{0}。找不到它。
    public static final String ARE1534E = "ARE1534E"; // 未停止「資源模型」{0}。
    public static final String ARE1535E = "ARE1535E"; // 無法停止「資源模型」{0}。它處於 DOWN 或處於 UP 狀態。
    public static final String ARE1536I = "ARE1536I"; // 已順利停止「資源模型」{0}。
    public static final String ARE1537E = "ARE1537E"; // 無法啟用 DataLog 功能。未正確建置 RME 配置檔中定義的 jdbc 驅動程式 {0}。
    public static final String ARE1538I = "ARE1538I"; // 已順利連接至 RME 配置檔中定義的 url {0}。
    public static final String ARE1539E = "ARE1539E"; // 無法啟用 DataLog 功能。連接至 RME 配置檔中定義的 url {0} 時，發生錯誤。可能未正確建置它。
    public static final String ARE1540I = "ARE1540I"; // DB 已順利建立到 RME 配置檔中定義的 url {0}。
    public static final String ARE1541E = "ARE1541E"; // 建立 DB 失敗。發生內部資料庫錯誤。DataLog 元件已停用。
    public static final String ARE1542I = "ARE1542I"; // 已擷取與 URL {0} 的連線。
    public static final String ARE1543I = "ARE1543I"; // 已釋放與 URL {0} 的連線。
    /**
     * Slots are numbered by argument position, not by where they appear in the text. This message
     * reads {1}, then {2}, then {0}, so with arguments (A, B, C) the sentence shows B first, C
     * second and A last.
     */
    public static final String ARE1544I = "ARE1544I"; // 已對實例 {1} 產生了屬於 RM {2} 的聚集指示 {0}。
    /**
     * Here the order is fully reversed, {2}, {1}, {0}: a caller passing three arguments for
     * ARE1545I sees the third one first in the text.
     */
    public static final String ARE1545I = "ARE1545I"; // 已傳送屬於 RM {2} 的指示 {1} 之實例 {0} 的清除事件。
    public static final String ARE1546E = "ARE1546E"; // 擷取倉儲資料時發生資料庫錯誤。
    public static final String ARE1547I = "ARE1547I"; // 已順利擷取倉儲資料。
    public static final String ARE1548I = "ARE1548I"; // 沒有可用的倉儲資料。
    public static final String ARE1549E = "ARE1549E"; // 擷取「資源模型」{0} 的歷程資料時發生資料庫錯誤。
    public static final String ARE1550I = "ARE1550I"; // 已順利擷取「資源模型」{0} 的歷程資料。
    public static final String ARE1551I = "ARE1551I"; // 「資源模型」{0} 沒有可用的歷程資料。
    public static final String ARE1552E = "ARE1552E"; // 將「資源模型」{0} 的歷程資料格式化時發生錯誤。
    public static final String ARE1553I = "ARE1553I"; // 「資源模型」{0} 的歷程資料已順利完成格式化。
    public static final String ARE1554E = "ARE1554E"; // 擷取「資源模型」{0} 的歷程實例時發生資料庫錯誤。
    public static final String ARE1555I = "ARE1555I"; // 已順利擷取「資源模型」{0} 的歷程實例。
    public static final String ARE1556I = "ARE1556I"; // 「資源模型」{0} 沒有可用的歷程實例。
    public static final String ARE1557E = "ARE1557E"; // 將「資源模型」{0} 的歷程實例格式化時發生錯誤。
    public static final String ARE1558I = "ARE1558I"; // 「資源模型」{0} 的歷程實例已順利完成格式化。
    public static final String ARE1559E = "ARE1559E"; // 將「資源模型」{0} 的歷程資料插入資料庫時發生資料庫錯誤。
    public static final String ARE1560I = "ARE1560I"; // 「資源模型」{0} 的歷程資料已順利插入資料庫。
    public static final String ARE1561I = "ARE1561I"; // 「資源模型」{0} 的歷程資料已順利從資料庫刪除。
    public static final String ARE1562E = "ARE1562E"; // 刪除「資源模型」{0} 的歷程資料時發生錯誤。
    /**
     * Keys from ARE1601E onward form a separate 16xx numeric range. The number plays no part in
     * lookup; only an exact string match with a CONTENTS key does.
     */
    public static final String ARE1601E = "ARE1601E"; // 在清除環境定義 {0} 之後，無法儲存環境定義。
    public static final String ARE1602W = "ARE1602W"; // 找不到環境定義 {0}。
    public static final String ARE1603W = "ARE1603W"; // 環境定義 {0} 已存在。
    public static final String ARE1604I = "ARE1604I"; // 已啟動資源模型 {0}。
    public static final String ARE1605I = "ARE1605I"; // 已停止資源模型 {0}。
    public static final String ARE1606I = "ARE1606I"; // 已刪除資源模型 {0}。
    public static final String ARE1607I = "ARE1607I"; // 已收集資源模型 {0} 的資料。
    public static final String ARE1608I = "ARE1608I"; // 已載入模式 {0}。
    public static final String ARE1609E = "ARE1609E"; // 無法載入 {0} 模式。
    public static final String ARE1610E = "ARE1610E"; // 剖析資源模型 {0} 的描述子時發生錯誤。
    /**
     * ARE1611W takes two arguments: {0} appears in the text as the resource model name and {1} as
     * the script's return code.
     */
    public static final String ARE1611W = "ARE1611W"; // 資源模型 {0} script 傳回了錯誤 {1} 回覆碼。
    public static final String ARE1612E = "ARE1612E"; // 已中止資源模型 {0} 執行。

    public static final String COPYRIGHT = Copyright.str;
}
