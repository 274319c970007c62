package com.ibm.amw.rme;

/**
 * RMIdentifierPattern 定義 RMIdentifier 的模式。
 * (注意：沒有 toKey() 方法，所以也不可能取得這個模式的鍵值表示式。)
 */
public interface RMIdentifierPattern {

    /**
     * 判別這個 RMIdentifier 是否與它的 RMIdentifierPattern 相配。
     * @param rmId 要相配的 RMIdentifier
     * @return 如果相配，回覆 true，否則回覆 false
     */
    boolean isMatched(RMIdentifier rmId);
}
