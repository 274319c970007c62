package com.ibm.amw.util.rmdeploy;

import java.util.ListResourceBundle;

/**
 * Japanese bundle, which getBundle chooses by the _ja suffix. A key missing here is looked up in
 * the parent bundle instead.
 */
public class RmDeployMessages_ja extends ListResourceBundle
{
  static public final String COPYRIGHT = "********************************************************************* * Licensed Materials - Property of IBM * 5724-C04 * (C) Copyright IBM Corp 2003 * All rights reserved * * US Government Users Restricted Rights - Use, duplication, or * disclosure restricted by GSA ADP Schedule Contract with IBM Corp. *********************************************************************";
  /**
   * Must stay equal to this class's fully qualified name.
   */
  static public final String CLASS_NAME = "com.ibm.amw.util.rmdeploy.RmDeployMessages_ja";

  // Resource Model タイプ {0} が正常にインストールされました。
  static public final String ARE1200I = "ARE1200I";

  // Resource Model タイプ {0} がインストールされていません。
  static public final String ARE1201E = "ARE1201E";

  // Resource Model タイプ {0} はすでにインストールされています。
  static public final String ARE1202W = "ARE1202W";

  // Resource Model タイプ {0} がインストールされていません。
  static public final String ARE1203E = "ARE1203E";

  // Resource Model タイプ {0} がインストールされていません。
  static public final String ARE1204E = "ARE1204E";

  // Resource Model タイプ {0} がインストールされていません。
  static public final String ARE1205E = "ARE1205E";

  // Resource Model タイプ {0} が正常にアンインストールされました。
  static public final String ARE1206I = "ARE1206I";

  // Resource Model タイプ {0} がアンインストールされていません。
  static public final String ARE1207E = "ARE1207E";

  // Resource Model タイプ {0} がアンインストールされていません。
  static public final String ARE1208E = "ARE1208E";

  // Resource Model タイプ {0} のための各国語サポート・ファイルがインストールされていません。
  static public final String ARE1209W = "ARE1209W";

  // Resource Model タイプ {0} のための各国語サポート・ファイルが正常にインストールされました。
  static public final String ARE1212I = "ARE1212I";

  // Resource Model タイプ {0} のための Resource Model ファイルを更新することができません。
  static public final String ARE1210W = "ARE1210W";

  // Resource Model タイプ {0} のための Resource Model ファイルを更新することができません。
  static public final String ARE1211E = "ARE1211E";

  // Resource Model ファイル {0} をインストールすることができません。
  static public final String ARE1212E = "ARE1212E";

  /**
   * Returns the shared static table, not a copy. ListResourceBundle reads it once, when it first
   * builds its key lookup.
   */
  public Object[][] getContents ()
  {
    return contents;
  }

  /**
   * Each row is {key, message}. A null key or message makes that first lookup fail with a
   * NullPointerException. Every message uses only argument index 0. The comma after the last row
   * is legal Java and adds no entry.
   */
  static private final Object[][] contents =
  {
    { ARE1200I, "Resource Model タイプ {0} が正常にインストールされました。" },
    { ARE1201E, "Resource Model タイプ {0} がインストールされていません。" },
    { ARE1202W, "Resource Model タイプ {0} はすでにインストールされています。" }, 
    { ARE1203E, "Resource Model タイプ {0} がインストールされていません。" },
    { ARE1204E, "Resource Model タイプ {0} がインストールされていません。" },
    { ARE1205E, "Resource Model タイプ {0} がインストールされていません。" },
    { ARE1206I, "Resource Model タイプ {0} が正常にアンインストールされました。" },
    { ARE1207E, "Resource Model タイプ {0} がアンインストールされていません。" },
    { ARE1208E, "Resource Model タイプ {0} がアンインストールされていません。" },
    { ARE1209W, "Resource Model タイプ {0} のための各国語サポート・ファイルがインストールされていません。" },
    { ARE1212I, "Resource Model タイプ {0} のための各国語サポート・ファイルが正常にインストールされました。" },
    { ARE1210W, "Resource Model タイプ {0} のための Resource Model ファイルを更新することができません。" },
    { ARE1211E, "Resource Model タイプ {0} のための Resource Model ファイルを更新することができません。" },
    { ARE1212E, "Resource Model ファイル {0} をインストールすることができません。" },
  };

}
