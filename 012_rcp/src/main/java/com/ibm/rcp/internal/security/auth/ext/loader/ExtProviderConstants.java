package com.ibm.rcp.internal.security.auth.ext.loader;

import com.ibm.rcp.internal.security.auth.AuthConstants;

/**
 * Constant definitions for extension points.
 */
interface ExtProviderConstants extends AuthConstants {

    // ////////////////////
    // コンフィグレーション
    // ////////////////////
    
    /** コンフィグレーション extension point 名 */
    public String POINT_CONFIG = "com.ibm.rcp.security.auth.loginConfiguration";
    
    /** コンフィグレーション extension point 属性 点名 */
    public String ATTR_CONFIG_POINTNAME = "name";

    /** コンフィグレーション extension point 属性 ID */
    public String ATTR_CONFIG_ID = "id";

    /** コンフィグレーション エレメント */
    public String ELEM_CONFIG = "appConfiguration";
    /** コンフィグレーション エレメント 属性 名 */
    public String ATTR_CONFIG_NAME = "name";
    /** コンフィグレーション エレメント 属性 LoginContext 名 */
    public String ATTR_CONFIG_CONFIGNAME = "configName";

    /** <code>LoginModule</code> エントリー */
    public String ELEM_ENTRY = "appConfigurationEntry";
    /** <code>LoginModule</code> エントリー 属性 型 */
    public String ATTR_ENTRY_TYPE = "type";
    /** SSO分のフラグ */
    public String ATTR_ENTRY_TARGET = "target";
    /** <code>LoginModule</code> エントリー 属性　制御フラグ */
    public String ATTR_ENTRY_CONTROLFLAG = "controlFlag";
    /** <code>LoginModule</code> エントリー 属性　インデックス */
    public String ATTR_ENTRY_INDEX = "index";
    /** <code>LoginModule</code> コンフィグオプション エレメント */
    public String ELEM_ENTRY_OPTION = "option";
    /** <code>LoginModule</code> コンフィグオプション エレメント 属性 名 */
    public String ATTR_OPTION_NAME = "name";
    /** <code>LoginModule</code> コンフィグオプション エレメント 属性 値（ターゲットモジュールのextension id） */
    public String ATTR_OPTION_VALUE = "value";
    
    /** <code>LoginModule</code> 型　：　クラス */
    public String TYPE_CLASS = "class";
    /** <code>LoginModule</code> 型　：　コンフィグレーションでのextension point */
    public String TYPE_EXTENSION = "extension";


    // ////////////////
    // LoginModule
    // ////////////////
    
    /** LoginModule extension point 名 */
    public String POINT_MODULE = "com.ibm.rcp.security.auth.loginModule";
    
    /** LoginModule extension point 属性 点名 */
    public String ATTR_MODULE_NAME = "name";

    /** LoginModule extension point 属性 ID */
    public String ATTR_MODULE_ID= "id";

    /** LoginModule エレメント */
    public String ELEM_MODULE = "loginModule";
    /** LoginModule エレメント 属性 LoginModule クラス */
    public String ATTR_MODULE_CLASS = "class";
    /** LoginModule エレメント 属性 説明 */
    public String ATTR_MODULE_DESC = "description";


    // //////////////////
    // カリバック　ハンドラ
    // //////////////////
    
    /** CallbackHandler extension point 名 */
    public String POINT_HANDLER = "com.ibm.rcp.security.auth.callbackHandler";
    
    /** CallbackHandler extension point 属性 点名 */
    public String ATTR_HANDLER_POINTNAME = "name";

    /** CallbackHandler extension point 属性 ID */
    public String ATTR_HANDLER_ID= "id";

    /** CallbackHandler エレメント */
    public String ELEM_HANDLER = "callbackHandler";
    /** CallbackHandler エレメント 属性 LoginContext name */
    public String ATTR_HANDLER_CONFIGNAME = "configName";
    /** CallbackHandler エレメント 属性 CallbackHandler クラス */
    public String ATTR_HANDLER_CLASS = "class";


    // ///////////////////////////
    // カリバック　ハンドラ　マッピング
    // ///////////////////////////
    
    /** CallbackHandler mapping extension point 名 */
    public String POINT_MAPPING = "com.ibm.rcp.security.auth.callbackHandlerMapping";
    
    /** CallbackHandler mapping extension point 属性 点名 */
    public String ATTR_MAPPING_POINTNAME = "name";

    /** CallbackHandler mapping extension point 属性 ID */
    public String ATTR_MAPPING_ID = "id";

    /** CallbackHandler mapping エレメント */
    public String ELEM_MAPPING = "callbackHandlerMapping";
    /** CallbackHandler mapping エレメント 属性 LoginContext name */
    public String ATTR_MAPPING_CONFIGNAME = "configName";
    /** CallbackHandler mapping エレメント 属性 mapped CallbackHandler id */
    public String ATTR_MAPPING_CALLBACKID = "callbackHandlerId";
}
