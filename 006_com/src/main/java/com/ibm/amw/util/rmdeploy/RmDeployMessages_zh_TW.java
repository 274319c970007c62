/*
 * Supplies the Traditional Chinese (zh_TW) texts of the rmdeploy messages as a ListResourceBundle.
 * The public string constants name each message ID, and getContents hands the bundle the CONTENTS
 * table, which pairs each ID with a pattern whose {0} placeholder is filled in when the message is
 * formatted.
 */
package com.ibm.amw.util.rmdeploy;

import java.util.ListResourceBundle;

public class RmDeployMessages_zh_TW extends ListResourceBundle {

	public static final String COPYRIGHT = ""
	+ "********************************************************************* "
    + "* Licensed Materials - Property of Acme Labs "
	+ "* 5724-C04 "
	+ "* (C) Copyright Acme Labs 2003 "
	+ "* All rights reserved "
	+ "* "
	+ "* US Government Users Restricted Rights - Use, duplication, or "
    + "* disclosure restricted by GSA ADP Schedule Contract with Acme Labs. "
    + "*********************************************************************";

	/**
	 * Holds the fully qualified name of this bundle class, matching its own package and class
	 * name.
	 */
	public static final String CLASS_NAME = "com.ibm.amw.util.rmdeploy.RmDeployMessages_zh_TW";
	public static final String ARE1200I = "ARE1200I";
	public static final String ARE1201E = "ARE1201E";
	public static final String ARE1202W = "ARE1202W";
	public static final String ARE1203E = "ARE1203E";
	public static final String ARE1204E = "ARE1204E";
	public static final String ARE1205E = "ARE1205E";
	public static final String ARE1206I = "ARE1206I";
	public static final String ARE1207E = "ARE1207E";
	public static final String ARE1208E = "ARE1208E";
	public static final String ARE1209W = "ARE1209W";
	public static final String ARE1212I = "ARE1212I";
	public static final String ARE1210W = "ARE1210W";
    public static final String ARE1211E = "ARE1211E";
    /**
     * ARE1212I and ARE1212E differ only in their last letter, so they are separate keys and
     * neither entry in CONTENTS replaces the other.
     */
    public static final String ARE1212E = "ARE1212E";


    /**
     * The getContents() method returns the contents instance set
     * into the RmDeployMessages_zh_TW class. Each unit of
     * translatable message has its own unique message ID. 
     */
    public Object[][] getContents()
    {
        // Returns the shared static array itself; no copy is made.
        return CONTENTS;
    }

	/**
	 * Several IDs map to identical text (for example ARE1201E, ARE1203E, ARE1204E and ARE1205E),
	 * so the ID, not the text, tells which case produced the message.
	 */
	private static final Object[][] CONTENTS = new Object[][]{
    	{ARE1200I, "已順利安裝「資源模型」類型 {0}。"},
    	{ARE1201E, "未安裝「資源模型」類型 {0}。"},
    	{ARE1202W, "已安裝「資源模型」類型 {0}。"},
    	{ARE1203E, "未安裝「資源模型」類型 {0}。"},
    	{ARE1204E, "未安裝「資源模型」類型 {0}。"},
    	{ARE1205E, "未安裝「資源模型」類型 {0}。"},
    	{ARE1206I, "已順利解除安裝「資源模型」類型 {0}。"},
    	{ARE1207E, "未解除安裝「資源模型」類型 {0}。"},
    	{ARE1208E, "未解除安裝「資源模型」類型 {0}。"},
    	{ARE1209W, "未安裝「資源模型」類型 {0} 的國家語言支援檔。"},
    	{ARE1212I, "已順利安裝「資源模型」類型 {0} 的國家語言支援檔。"},
    	{ARE1210W, "無法更新「資源模型」類型 {0} 的「資源模型」檔案。"},
    	{ARE1211E, "無法更新「資源模型」類型 {0} 的「資源模型」檔案。"},
    	{ARE1212E, "無法安裝「資源模型」檔案 {0}。"}
	};
}
