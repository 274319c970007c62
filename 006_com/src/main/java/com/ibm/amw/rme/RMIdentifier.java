package com.ibm.amw.rme;

/**
 * equals(RMIdentifier) overloads Object.equals rather than overriding it, so hash-based
 * collections never call it.
 */
public interface RMIdentifier {

    /**
     * 回覆這個 RM 的唯一鍵值。
     *
     * @return 唯一鍵值
     */
    String getKey();

    /**
     * 比較此 RM IDentifier 與參數 id 代表的 RM IDentifier 是否相同。
     * @param id 另一個 RM IDentifier
     * @return 比較結果，如果兩個 RMIDentifier 相同，回覆 true，否則回覆 false
     */
    boolean equals(RMIdentifier id);
}
