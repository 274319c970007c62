package com.ibm.amw.rme.impl.dbms;

import java.util.Hashtable;

/**
 *  This class defines public constants and query statement values
 */
public class QueryProvider {

  /**
   * Shared across all instances; nothing in this class adds entries.
   */
  private static Hashtable queries = new Hashtable();

  /**
   *  Public constant GET_RM_INDEX_KEY
   */
  public final static String GET_RM_INDEX_KEY = "GetRMIndex";
  /**
   *  Public constant GET_RESOURCECONTEXT_INDEX_KEY
   */
  public final static String GET_RESOURCECONTEXT_INDEX_KEY = "GetResourceContextIndex";

  public final static String GET_INSTANCE_INDEX_KEY = "GetInstanceIndex";

  public final static String GET_METRIC_INDEX_KEY = "GetMetricIndex";

  public final static String GET_CATEGORY_INDEX_KEY = "GetCategoryIndex";

  
  /**
   * Returns null for an id with no entry; a null id throws NullPointerException.
   */
  public String getQuery(String stmId) {
    return (String) queries.get(stmId);
  }

}
