/*
 * Supplies Simplified Chinese texts for the same resource model deployment message IDs, chosen by
 * ResourceBundle.getBundle for a zh_CN locale through the class-name suffix. The comment above
 * each ID constant repeats its text, but lookups read only the contents table, so an edit to a
 * message must change the table row; changing the comment alone has no effect.
 */
package com.ibm.amw.util.rmdeploy;

import java.util.ListResourceBundle;

public class RmDeployMessages_zh_CN extends ListResourceBundle
{
  static public final String COPYRIGHT = "********************************************************************* * Licensed Materials - Property of IBM * 5724-C04 * (C) Copyright IBM Corp 2003 * All rights reserved * * US Government Users Restricted Rights - Use, duplication, or * disclosure restricted by GSA ADP Schedule Contract with IBM Corp. *********************************************************************";
  /**
   * A literal copy of the class's own name; it does not follow a rename.
   */
  static public final String CLASS_NAME = "com.ibm.amw.util.rmdeploy.RmDeployMessages_zh_CN";

  // 已成功安装了资源模型类型 {0}。
  static public final String ARE1200I = "ARE1200I";

  // 资源模型类型 {0} 尚未安装。
  static public final String ARE1201E = "ARE1201E";

  // 资源模型类型 {0} 已经安装。
  static public final String ARE1202W = "ARE1202W";

  // 资源模型类型 {0} 尚未安装。
  static public final String ARE1203E = "ARE1203E";

  // 资源模型类型 {0} 尚未安装。
  static public final String ARE1204E = "ARE1204E";

  // 资源模型类型 {0} 尚未安装。
  static public final String ARE1205E = "ARE1205E";

  // 资源模型类型 {0} 已成功卸载。
  static public final String ARE1206I = "ARE1206I";

  // 资源模型类型 {0} 没有卸载。
  static public final String ARE1207E = "ARE1207E";

  // 资源模型类型 {0} 没有卸载。
  static public final String ARE1208E = "ARE1208E";

  // 资源模型类型 {0} 的本地语言支持文件尚未安装。
  static public final String ARE1209W = "ARE1209W";

  // 资源模型类型 {0} 的本地语言支持文件已经成功安装。
  static public final String ARE1212I = "ARE1212I";

  // 无法更新资源模型类型 {0} 的资源模型文件。
  static public final String ARE1210W = "ARE1210W";

  // 无法更新资源模型类型 {0} 的资源模型文件。
  static public final String ARE1211E = "ARE1211E";

  // 无法安装资源模型文件 {0}。
  static public final String ARE1212E = "ARE1212E";

  /**
   * Returns the shared static table itself, not a copy; ListResourceBundle reads it once into a
   * key map on first use.
   */
  public Object[][] getContents ()
  {
    return contents;
  }

  /**
   * Every row pairs a key with a text carrying one {0} placeholder; the trailing comma after the
   * last row is legal Java.
   */
  static private final Object[][] contents =
  {
    { ARE1200I, "已成功安装了资源模型类型 {0}。" },
    { ARE1201E, "资源模型类型 {0} 尚未安装。" },
    { ARE1202W, "资源模型类型 {0} 已经安装。" }, 
    { ARE1203E, "资源模型类型 {0} 尚未安装。" },
    { ARE1204E, "资源模型类型 {0} 尚未安装。" },
    { ARE1205E, "资源模型类型 {0} 尚未安装。" },
    { ARE1206I, "资源模型类型 {0} 已成功卸载。" },
    { ARE1207E, "资源模型类型 {0} 没有卸载。" },
    { ARE1208E, "资源模型类型 {0} 没有卸载。" },
    { ARE1209W, "资源模型类型 {0} 的本地语言支持文件尚未安装。" },
    { ARE1212I, "资源模型类型 {0} 的本地语言支持文件已经成功安装。" },
    { ARE1210W, "无法更新资源模型类型 {0} 的资源模型文件。" },
    { ARE1211E, "无法更新资源模型类型 {0} 的资源模型文件。" },
    { ARE1212E, "无法安装资源模型文件 {0}。" },
  };

}
