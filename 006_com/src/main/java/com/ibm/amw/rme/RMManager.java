package com.ibm.amw.rme;

import java.util.Map;

/**
 * RMManager takes care of the lifecycle of RMs: creating/deleting,
 * loading/unloading and starting/stopping them.
 */
public interface RMManager {

    /**
     * 建立名稱指定的 RM。
     *
     * @param id 這個 RM 的識別碼
     * @param environmentName 環境定義的名稱
     */
    void create(RMIdentifier id, String environmentName) throws RMAlreadyPresentException, RMOperationFailureException, ContextNotFoundException;

    /**
     * 刪除名稱指定的 RM。
     *
     * @param id 這個 RM 的識別碼
     */
    void delete(RMIdentifier id) throws RMNotFoundException;

    /**
     * 為名稱指定的 RM 設定 descriptor，並將它載入。
     *
     * @param id 這個 RM 的識別碼
     * @param descriptorURL 這個 RM 的描述子
     */
    void load(RMIdentifier id, String descriptorURL) throws RMNotFoundException, InvalidRMDescriptorException, DecInitFailureException, RMOperationFailureException, IllegalStateException;

    /**
     * 卸載名稱指定的 RM。
     *
     * @param id 這個 RM 的識別碼
     */
    void unload(RMIdentifier id) throws RMNotFoundException, IllegalStateException;

    /**
     * 啟動 RM。
     *
     * @param id 這個 RM 的識別碼
     */
    void start(RMIdentifier id) throws RMNotFoundException, RMOperationFailureException, IllegalStateException;

    /**
     * 停止 RM。
     *
     * @param id 這個 RM 的識別碼
     */
    void stop(RMIdentifier id) throws RMNotFoundException, RMOperationFailureException, IllegalStateException;

    /**
     * 回覆這個 RM 所要配置的關聯環境定義名稱。
     *
     * @param id 這個 RM 的識別碼
     * @return 傳回這個 RM 需要的關聯環境定義名稱
     */
    String getRelatedContextName(RMIdentifier id) throws RMNotFoundException;

    /**
     * 回覆這個 RM 的描述子。
     *
     * @param id 這個 RM 的識別碼
     * @return 傳回這個 RM 的描述子
     */
    String getDescriptor(RMIdentifier id) throws RMNotFoundException;

    /**
     * 回覆與參數模式相配的 RM 識別碼。
     *
     * @param pattern RM 識別碼模式
     * @return 與參數模式相配之 RM 識別碼的陣列。如果找不到，傳回空陣列。
     */
    RMIdentifier[] getIdentifiers(RMIdentifierPattern pattern);

    /**
     * 回覆與參數環境定義名稱相關的 RM 識別碼。
     *
     * @param contextName 環境定義的名稱
     * @return 與參數環境定義名稱相關之 RM 識別碼的陣列。如果找不到 RM，則傳回空陣列。
     */
    RMIdentifier[] getIdentifiers(String contextName);

    /**
     * 收集與此 RMM 相關聯之 RM 的即時資料。
     *
     * @param pattern RM 識別碼模式。
     * @return 以 RM 識別碼為鍵值、以與參數模式相配之 RM 的即時資料為值的 map。如果沒有與參數模式相配的 RM，則傳回空 map。
     */
    Map getRealtimeData(RMIdentifierPattern pattern);
}
