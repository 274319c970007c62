/*
 * Writes resource-model monitoring data to a relational database and deletes it again. Every
 * statement is a named prepared statement from a query manager, and commit and rollback go through
 * a connection borrowed from a connection manager. A single shared writer looks up the chain of
 * numeric keys for a resource model, resource-context, instance, metric and category, and inserts
 * any key that is missing. Found keys are cached per resource model under a string built from
 * their lookup columns. New keys come from an in-memory counter that is written back to a last-key
 * table. Value rows are collected into lists and inserted in batches of 100, 10 or 1 inside one
 * transaction per public call.
 */
package com.ibm.amw.rme.impl.dbms;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;
import com.ibm.amw.rme.rmdata.LoggedCategory;
import com.ibm.amw.rme.rmdata.LoggedMetric;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Shares the static key counter and the static index cache across all callers, so every call
 * through the singleton sees the keys earlier calls found.
 */
public class DBWriter {

    /**
     * Singleton DBMS database writer.
     */
    static DBWriter getInstance() {
      // Created lazily on the first call. If the constructor throws, singleton stays null and the
      // next call tries again.
      if (singleton == null)
        singleton = new DBWriter();
      return singleton;
    }

    /**
     * Clean database from data of the given resource model older than the timestamp specified.
     */
    public boolean CleanDbFromRMValues(String rmKey, long refTimeFilter) {

        // Declared outside the try so the catch block can roll back through the same connection.
        Connection con = null;

        String methodName = "CleanDbFromRMValues";
        // Boxed so the entry trace can print both arguments.
        Object[] parameters = { rmKey, new Long(refTimeFilter) };
        svc.entry(2, this, methodName, parameters);

        try {
            // Commit and rollback below act on this connection, which the finally block hands back
            // to the manager.
            con = conMgr.getConnection();

            // A result of 0 means the model has no ResourceModels row or the lookup failed. Only a
            // positive ID leads to deletes. The lookup also leaves an index map for rmKey in the
            // shared cache.
            int rmid = GetRMIndex(rmKey);
            if (rmid > 0 ) {

                PreparedStatement pstmt = null;

                //SQL statement for deleting the metrics values of the RM
                pstmt = queMgr.getPreparedStatement("deleteMetricsData");
                pstmt.clearParameters();
                // The time bound is placeholder 1 and the model ID is placeholder 2, so the named
                // statement must declare them in that order.
                pstmt.setLong(1, refTimeFilter);
                pstmt.setInt(2, rmid);
                int nrows = pstmt.executeUpdate();
                // This array is reused for the second trace: index 2 is overwritten with the
                // category row count further down.
                Object[] msgParams = { rmKey,
                                       new Long(refTimeFilter),
                                       new Integer(nrows) };

                svc.traceMsg(2, this, methodName,
                        "resource model: {0} reftime: {1} " +
                        "deleted rows from MetricsData: {2}", msgParams);

                //SQL statement for deleting the category values of the RM
                pstmt = null;
                // Uses the same two bound values, time first and model ID second, as the metrics
                // delete above.
                pstmt = queMgr.getPreparedStatement("deleteCategoriesData");
                pstmt.clearParameters();
                pstmt.setLong(1, refTimeFilter);
                pstmt.setInt(2, rmid);
                nrows = pstmt.executeUpdate();
                msgParams[2] = new Integer(nrows);

                svc.traceMsg(2, this, methodName,
                        "resource model: {0} reftime: {1} " +
                        "deleted rows from CategoriesData: {2} ", msgParams);

                // One commit covers both deletes. If the category delete throws, the rollback in
                // the catch block also undoes the metric delete.
                con.commit();
            }
            else {
                // An unknown model deletes nothing, yet the method still returns true.
                svc.traceMsg(2, this, methodName,
                             "There are no data to delete for the resource model: {0}.",
                             rmKey);
            }

        }
        catch(SQLException ex) {

            // Reached from a failure in either delete, in the commit, or in taking the connection.
            svc.traceException(this, methodName, "Unexpected exception :", ex);

            try{
                svc.traceMsg(2, this, methodName, "Executing rollback");
                // Undoes whatever ran on this connection since the last commit. A failure here is
                // only traced and the method still returns false.
                con.rollback();
                svc.traceMsg(2, this, methodName, "Rollback successfully executed");
            }
            catch (SQLException rbex) {
                svc.traceException(this, methodName, "Unexpected exception :", rbex);
                svc.traceMsg(2, this, methodName, "An error occurred executing rollback.");
            }

            // The finally block still runs after this return and releases the connection.
            svc.exit(2, this, methodName, new Boolean(false));
            return false;

        }
        finally {
            conMgr.releaseConnection();
        }

        // Reached after a commit or after the unknown-model branch.
        svc.exit(2, this, methodName, new Boolean(true));
        return true;
    }

    /**
     * Removes every row of one resource model in a single transaction. Value rows are deleted by
     * the numeric model ID, and the structural rows by the model key string. Returns false only on
     * an SQL failure.
     */
    public boolean DeleteRmData(String rmKey) {
      Connection con = null;
      String methodName = "DeleteRmData";

      // Stays 0 for an unknown model, which selects the trace-only branch below.
      int rmid = 0;
      int rows = 0;

      svc.entry(2, this, methodName, rmKey);

      try {
          con = conMgr.getConnection();

          // Looked up before the cache entry is dropped, so a cached ID is still used here.
          rmid = GetRMIndex(rmKey);

          // remove the rm key from the cache
          fullIndexesCache.remove(rmKey);

          // The model's index map was removed just above, even when rmid is 0. Later lookups for
          // this model start from the database again.
          if (rmid > 0 ) {

              svc.traceMsg(2, this, methodName,
                      "Cleaning db from RM: {0}",  rmKey);

              PreparedStatement pstmt = null;

              //SQL statement for deleting all categories values of a RM
              svc.traceMsg(2, this, methodName,
                      "Cleaning categories values of the RM: {0}", rmKey);
              // Value rows hold CID, IID and model ID but no model key string, so these two
              // deletes bind rmid. The later statements bind the key string.
              pstmt = queMgr.getPreparedStatement("deleteCategoriesDataRM");
              pstmt.clearParameters();
              pstmt.setInt(1, rmid);
              // rows is reused for each statement's count and only feeds the trace.
              rows = pstmt.executeUpdate();
              svc.traceMsg(2, this, methodName,
                           "It has been successfully deleted {0} categoriesData records.",
                           new Integer(rows));

              //SQL statement for deleting all metrics values of a RM
              svc.traceMsg(2, this, methodName,
                           "Cleaning metrics values of the RM: {0}", rmKey);
              pstmt = queMgr.getPreparedStatement("deleteMetricsDataRM");
              pstmt.clearParameters();
              pstmt.setInt(1, rmid);
              rows = pstmt.executeUpdate();
              svc.traceMsg(2, this, methodName,
                           "It has been successfully deleted {0} metricsData records.",
                           new Integer(rows));

              //SQL statement for deleting all instances of a RM
              svc.traceMsg(2, this, methodName, "Cleaning DB from instances, RM: {0}", rmKey);
              // The order runs from rows that hold keys of other rows, such as value rows and
              // instances, toward the rows those keys point to: resources, then the model row
              // last.
              pstmt = queMgr.getPreparedStatement("deleteInstances");
              pstmt.clearParameters();
              pstmt.setString(1, rmKey);
              rows = pstmt.executeUpdate();
              svc.traceMsg(2, this, methodName,
                           "It has been successfully deleted {0} instances records.",
                           new Integer(rows));

              //SQL statement for deleting all metrics belonging to a RM
              svc.traceMsg(2, this, methodName, "Cleaning DB from metrics, RM: {0}", rmKey);
              pstmt = queMgr.getPreparedStatement("deleteMetrics");
              pstmt.clearParameters();
              pstmt.setString(1, rmKey);
              rows = pstmt.executeUpdate();
              svc.traceMsg(2, this, methodName,
                           "It has been successfully deleted {0} metrics records.",
                           new Integer(rows));

              //SQL statement for deleting all categories belonging to a RM
              svc.traceMsg(2, this, methodName, "Cleaning DB from categories, RM: {0}", rmKey);
              // Deletes category definitions, as opposed to the CategoriesData value rows removed
              // first.
              pstmt = queMgr.getPreparedStatement("deleteCategories");
              pstmt.clearParameters();
              pstmt.setString(1, rmKey);
              rows = pstmt.executeUpdate();
              svc.traceMsg(2, this, methodName,
                           "It has been successfully deleted {0} categories records.",
                           new Integer(rows));

              //SQL statement for deleting all contexts and resources belonging to a RM
              svc.traceMsg(2, this, methodName, "Cleaning DB from resources-context, RM: {0}", rmKey);
              pstmt = queMgr.getPreparedStatement("deleteResources");
              pstmt.clearParameters();
              pstmt.setString(1, rmKey);
              rows = pstmt.executeUpdate();
              svc.traceMsg(2, this, methodName,
                           "It has been successfully deleted {0} resources-context records.",
                           new Integer(rows));

              //SQL statement for deleting the resource model itself
              svc.traceMsg(2, this, methodName, "Cleaning DB from resource-models, RM: {0}", rmKey);
              // Deleting the model row last means the lookups above can still resolve rmKey until
              // this point.
              pstmt = queMgr.getPreparedStatement("deleteResModels");
              pstmt.clearParameters();
              pstmt.setString(1, rmKey);
              rows = pstmt.executeUpdate();
              svc.traceMsg(2, this, methodName,
                           "It has been successfully deleted {0} resource-models records.",
                           new Integer(rows));


              // A single commit for all seven deletes. A failure in any of them rolls all of them
              // back.
              con.commit();
          }
          else
              svc.traceMsg(2, this, methodName, "There are no data to clean of the RM: {0}",
                           rmKey);
      }
      catch(SQLException ex) {
          // Any failing delete or the commit lands here, and the method returns false after the
          // rollback attempt.
          svc.traceException(this, methodName, "Unexpected exception :", ex);

          try{
              svc.traceMsg(2, this, methodName, "Executing rollback");
              con.rollback();
              svc.traceMsg(2, this, methodName, "Rollback successfully executed");
          }
          catch (SQLException rbex) {
              svc.traceException(this, methodName, "Unexpected exception :", rbex);
              svc.traceMsg(2, this, methodName, "An error occurred executing rollback.");
          }

          svc.exit(2, this, methodName, new Boolean(false));
          return false;

      }
      finally {
          conMgr.releaseConnection();
      }

      svc.exit(2, this, methodName, new Boolean(true));
      return true;

  }


    /**
     * Clean database from data older than the timestamp specified.
     */
    public boolean CleanDbOldData(long refTimeFilter) {

        // Deletes value rows older than a time for all resource models at once. Structural rows
        // are left in place.
        Connection con = null;

        String methodName = "CleanDbOldData";
        // Boxed once and reused as the first trace parameter.
        Long timeParameter = new Long(refTimeFilter);
        svc.entry(2, this, methodName, timeParameter);

        try {
            con = conMgr.getConnection();

            PreparedStatement ps = null;

            //SQL statement for deleting old metrics values
            ps = queMgr.getPreparedStatement("deleteOldMetricsData");
            ps.clearParameters();
            // Only the time bound is set. Unlike CleanDbFromRMValues, neither statement is limited
            // to one resource model.
            ps.setLong(1, refTimeFilter);
            int md_nrows = ps.executeUpdate();
            // Reused for the second trace, where index 1 becomes the category row count.
            Object[] msgParams = { new Long(refTimeFilter),
                                   new Integer(md_nrows)};

            svc.traceMsg(2, this, methodName,
                    " reftime: {0} " +
                    "deleted rows from MetricsData: {1}", msgParams);

            // Runs on the same connection, so the commit below applies to both deletes together.
            ps = queMgr.getPreparedStatement("deleteOldCategoriesData");
            ps.clearParameters();
            ps.setLong(1, refTimeFilter);
            int cd_nrows = ps.executeUpdate();
            msgParams[1] = new Integer(cd_nrows);

            svc.traceMsg(2, this, methodName,
                    "reftime: {0} " +
                    "deleted rows from CategoriesData: {1} ", msgParams);

            // If the second delete throws, this commit is skipped and the rollback undoes the
            // first delete as well.
            con.commit();

        }
        catch(SQLException ex) {

            // Both deletes, the commit and taking the connection report failures through this
            // path.
            svc.traceException(this, methodName, "Unexpected exception :", ex);

            try{
                svc.traceMsg(2, this, methodName, "Executing rollback");
                con.rollback();
                svc.traceMsg(2, this, methodName, "Rollback successfully executed");
            }
            catch (SQLException rbex) {
                svc.traceException(this, methodName, "Unexpected exception :", rbex);
                svc.traceMsg(2, this, methodName, "An error occurred executing rollback.");
            }

            svc.exit(2, this, methodName, new Boolean(false));
            return false;

        }
        finally {
            conMgr.releaseConnection();
        }

        svc.exit(2, this, methodName, new Boolean(true));
        return true;
    }

    /**
     * Return the CID index of 'category' from the Categories table.
     * Return 0 if not found.
     */
    private int GetCategoryIndex(String resModelKey, int RCID, String category, int whflag) {

        // Returns the cached CID when one exists, and otherwise queries Categories. Returns 0 when
        // no row matches or the query fails. A zero is never cached, so a missing category is
        // queried again on each call until LogCategory inserts it and a later lookup finds and
        // caches it.
        int CID = 0;

        String methodName = "GetCategoryIndex";
        // The trace below takes indexes 1 to 3 of this array: RCID, category and whflag.
        Object[] parameters = { resModelKey, new Integer(RCID), category, new Integer(whflag) };
        svc.entry(2, this, methodName, parameters);

        // instance the indexes map for a given resource model
        HashMap indexesCache = (HashMap)fullIndexesCache.get(resModelKey);

        // The first lookup for a model creates its map. DeleteRmData removes the whole map for
        // that model.
        if (indexesCache == null) {
            indexesCache = new HashMap();
            fullIndexesCache.put(resModelKey, indexesCache);
        }

        // where clause
        String whereClause = new StringBuffer("(Categories.Name='")
          .append(category)
          .append("') AND (Categories.RCID=")
          .append(RCID)
          .append(") AND (Categories.Warehouse=")
          .append(whflag)
          .append(")")
          .toString();

        // get value from the indexes cache
        Integer index =  (Integer)indexesCache.get(whereClause);

        // The string built above serves only as a map key; the query binds its values as
        // parameters. For category "Status", RCID 42 and whflag 0 the key is
        // (Categories.Name='Status') AND (Categories.RCID=42) AND (Categories.Warehouse=0).
        if (index == null) {

          try {
              svc.traceMsg(2, this, methodName, "called GetCategoryIndex");
              PreparedStatement pstmt = null;
              // Placeholders are name, RCID and warehouse flag, in that order.
              pstmt = queMgr.getPreparedStatement("getCategoryIndexQuery");
              pstmt.clearParameters();
              pstmt.setString(1, category);
              pstmt.setInt(2, RCID);
              pstmt.setInt(3, whflag);
              svc.traceMsg(2, this, methodName, "getting CID for RCID: {1} , Category: {2}, whflag: {3}", parameters);

              // execute returns true when the statement produced a result set, so the else branch
              // only traces.
              if (pstmt.execute()) {
                  ResultSet rs = pstmt.getResultSet();
                  svc.traceMsg(2, this, methodName, "resultset  available");

                  // If several rows match, the CID of the last row read is kept.
                  while(rs.next()){
                      CID = rs.getInt(1);
                  }

                  rs.close();
                  rs = null;
              }
              else {
                  svc.traceMsg(1, this, methodName, "result set not available");
              }
              // Only a found key is cached. A zero would otherwise hide a category inserted later.
              if (CID != 0) {
                  indexesCache.put(whereClause, new Integer(CID));
              }
          }
          catch(SQLException ex) {
              // An SQL failure is traced and 0 is returned, which callers handle the same as "not
              // found" and which leads them to insert a new category.
              svc.traceException(this, methodName, "Unexpected exception :", ex);
          }
        }
        else{
          CID = index.intValue();
        }

        svc.exit(2, this, methodName, new Integer(CID));
        return CID;
    }


    /**
     * Log 'category' for specified 'instance' of 'resource' in 'context'.
     */
    public boolean LogInstanceData(
                      String resModelKey,
                      String theCategory,
                      String resource,
                      String context,
                      String instanceKey,
                      DataToLog data) {

        // Declared outside the try so the catch block can roll back. It stays null if the method
        // returns before taking a connection.
        Connection con = null;
        // Becomes true only when the chosen logging path succeeds. It decides between commit and
        // rollback below.
        boolean result = false;

        String methodName = "LogInstanceData";
        Object[] parameters =
          { resModelKey, theCategory, resource, context, instanceKey, data };
        // Logs one DataToLog sample for an instance. The method resolves or creates the key chain,
        // writes the value rows through one of three paths, and then commits or rolls back
        // everything together.
        svc.entry(2, this, methodName, parameters);

        Object[] fullMsgParams =
          { resModelKey, theCategory, resource, context, instanceKey };

        // Four entries: model key, resource, context, instance key. The messages below address
        // them as {0} to {3}.
        Object[] msgParams = { resModelKey, resource, context, instanceKey };
        svc.traceMsg
          (2, this, methodName,
          "LogInstanceData for resModelKey={0} theCategory={1} resource={2} " +
          "context={3} instanceKey={4} warehouse={5}",
          fullMsgParams);
        int ID = 0;    // reference to resModel, categories and metrics
        int RCID = 0;  // reference to resource context
        int IID = 0;   // reference to instance key
        int MID = 0;   // reference to metric
        int CID = 0;   // reference to category

        // Checked before any connection is taken, so a rejected key never touches the database.
        // length() counts characters.
        if (instanceKey.length() > 2096) {
            svc.traceMsg(0, this, methodName,
                    "Error: Instance Key too long > 2096 bytes ({3})",
                    msgParams);
            return false;
        }

        try {

            con = conMgr.getConnection();

            // Filled by logDataPath with ID, RCID and IID at positions 0, 1 and 2. It is left
            // empty when logDataPath returns false.
            Vector resIndexes = new Vector();

            if (logDataPath
                 (resModelKey, theCategory, resource, context, instanceKey,
                  resIndexes)) {

              // The casts rely on logDataPath adding three Integers in exactly this order.
              ID = ((Integer)resIndexes.elementAt(0)).intValue();
              RCID = ((Integer)resIndexes.elementAt(1)).intValue();
              IID = ((Integer)resIndexes.elementAt(2)).intValue();

              // Raw is tested first, so data flagged both raw and warehouse takes the raw path.
              // Anything neither raw nor warehouse is logged as aggregated.
              if (data.isRaw()){
                  svc.traceMsg(2, this, methodName,
                    "Logging Raw data: resource model: {0} resource: {1} " +
                    "context: {2} instance key: {3}",
                    msgParams);

                  // Metric and category definitions created inside logRawData belong to the same
                  // uncommitted transaction as the value rows.
                  if (logRawData(resModelKey, ID, RCID, IID, data)) {
                      svc.traceMsg(2, this, methodName,
                        "Raw data successfully logged for: resource model: {0} " +
                        "resource: {1} context: {2} instance key: {3}",
                        msgParams);
                      result = true;
                  }
                  else {
                      svc.traceMsg(2, this, methodName,
                        "An error occurred logging Raw data for: resource model: {0} " +
                        "resource: {1} context: {2} instance key: {3}",
                        msgParams);
                  }
              }
              else if (data.isWarehouse()){
                  svc.traceMsg(2, this, methodName,
                    "Logging Warehouse data: resource model: {0} resource: {1} " +
                    "context: {2} instance key: {3}",
                    msgParams);

                  // Uses warehouse flag 1, unlike the raw and aggregated paths, which use 0.
                  if (logWarehouseData(resModelKey, ID, RCID, IID, data)) {
                      svc.traceMsg(2, this, methodName,
                        "Warehouse data successfully logged for: resource model: {0} " +
                        "resource: {1} context: {2} instance key: {3}",
                        msgParams);
                      result = true;
                  }
                  else {
                      svc.traceMsg(2, this, methodName,
                        "An error occurred logging Warehouse data for: resource model: {0} " +
                        "resource: {1} context: {2} instance key: {3}",
                        msgParams);
                  }
              }
              else{
                  svc.traceMsg(2, this, methodName,
                    "Logging Aggregated data: resource model: {0} resource: {1} " +
                    "context: {2} instance key: {3}",
                    msgParams);

                  // Only the statistics that the aggregated entry marks as present are written.
                  if (logAggregatedData(resModelKey, ID, RCID, IID, data)) {
                      svc.traceMsg(2, this, methodName,
                        "Aggregated data successfully logged for: resource model: {0} " +
                        "resource: {1} context: {2} instance key: {3}",
                        msgParams);
                      result = true;
                  }
                  else {
                      svc.traceMsg(2, this, methodName,
                        "An error occurred logging Aggregated data for: resource model: {0} " +
                        "resource: {1} context: {2} instance key: {3}",
                        msgParams);
                  }
              }
            }
            else
              svc.traceMsg(2, this, methodName,
                           "A problem occurred logging the data path.");

            // The commit covers both the ID rows created in logDataPath and the value rows. When
            // result is false those rows are rolled back here.
            if(result)
              con.commit();
            else
              con.rollback();
        }
        catch (Exception e) {

            // Catching Exception rather than SQLException means failures such as a bad cast of a
            // map value also roll back, with result left false.
            svc.traceMsg(0, this, methodName, e.getMessage());
            svc.traceException(this, methodName, "Unexpected exception :", e);

            try {
                svc.traceMsg(2, this, methodName, "Executing rollback");
                // Undoes the ID rows and value rows written before the failure.
                con.rollback();
                svc.traceMsg(2, this, methodName, "Rollback successfully executed");
            }
            catch (SQLException rbex) {
                svc.traceException(this, methodName, "Unexpected exception :", rbex);
                svc.traceMsg(2, this, methodName, "An error occurred executing rollback.");
            }
        }
        finally {
            // Runs on every path that took a connection, including after a rollback.
            conMgr.releaseConnection();
        }

        // Traced whether or not result is true. Only the return value tells the caller whether the
        // data was stored.
        svc.traceMsg(2, this, methodName,
                     "LogInstanceData successfully completed at date={0}",
                     new Long(new Date().getTime()));

        svc.exit(2, this, methodName, new Boolean(result));
        return result;
    }


  /**
   * Resolves the model ID, resource-context RCID and instance IID in that order, inserting any
   * that are missing. Each lookup needs the key found before it. Returns false as soon as one key
   * can be neither found nor created, in which case nothing is added to resIndexes. Rows inserted
   * here are not committed; the caller commits or rolls them back with the value rows.
   */
  private boolean logDataPath(
                    String resModelKey,
                    String theCategory,
                    String resource,
                    String context,
                    String instanceKey,
                    Vector resIndexes) {

    String methodName = "logDataPath";
    Object[] parameters = { resModelKey,
                            theCategory,
                            resource,
                            context,
                            instanceKey };

    Object[] msgParams = {  resModelKey,
                            resource,
                            context,
                            instanceKey };

    int ID = 0;    // reference to resModel, categories and metrics
    int RCID = 0;  // reference to resource context
    int IID = 0;   // reference to instance key

    svc.entry(2, this, methodName, parameters);

    try {
      /*
       * Abandon this subroutine when anything goes wrong.
       */
      ID = GetRMIndex(resModelKey);
      // 0 means no ResourceModels row was found or the lookup failed. LogRM then inserts the model
      // together with theCategory.
      if (ID == 0){
          svc.traceMsg(2, this, methodName,
                       "Adding the resource model id to the RESOURCEMODEL table");
          // A zero from LogRM means the insert affected no row or threw.
          if ((ID=LogRM(resModelKey, theCategory)) == 0) {
              svc.traceMsg(2, this, methodName,
                           "Unable to log the new resource model: {0} resource: {1} context: {2} instance key: {3}",
                           msgParams);
              svc.exit(2, this, methodName, new Boolean(false));
              return false;
          }
      }

      // Scoped by the model ID just resolved, so the same resource and context under another model
      // get a separate RCID.
      RCID = GetResourceContextIndex(resModelKey, ID, resource, context);
      if (RCID == 0){
          svc.traceMsg(2, this, methodName,
                       "Adding the resource-context to the RESOURCE table");
          // New keys are not cached here. The next GetResourceContextIndex call finds the row and
          // caches it.
          if ((RCID=LogResourceContext(ID, resource, context)) == 0){
              svc.traceMsg(2, this, methodName,
                           "Unable to log the new resource-context: resource model: {0} resource: {1} context: {2} instance key: {3}",
                           msgParams);
              svc.exit(2, this, methodName, new Boolean(false));
              return false;
          }
      }

      // Keyed by RCID and the instance key string, so one instance key under two resource-contexts
      // yields two IIDs.
      IID = GetInstanceIndex(resModelKey, RCID, instanceKey);
      if (IID == 0){
          svc.traceMsg(2, this, methodName,
                       "Adding the instance to the INSTANCE table");
          // LogInstance stores the key as UTF-8 bytes, the same form GetInstanceIndex binds when
          // it looks the key up.
          if ((IID=LogInstance(RCID, instanceKey)) == 0){
              svc.traceMsg(0, this, methodName,
                           "Unable to log the new instance: resource model: {0} resource: {1} context: {2} instance key: {3}",
                           msgParams);
              svc.exit(2, this, methodName, new Boolean(false));
              return false;
          }
      }
    }
    catch(Exception e){
      svc.traceMsg(0, this, methodName, e.getMessage());
      svc.traceException(this, methodName, "Unexpected exception :", e);
      svc.exit(2, this, methodName, new Boolean(false));
      return false;
    }
    // Reached only when all three keys are nonzero. The caller reads them back by position.
    resIndexes.add(new Integer(ID));
    resIndexes.add(new Integer(RCID));
    resIndexes.add(new Integer(IID));

    svc.exit(2, this, methodName, new Boolean(true));
    return true;
  }

  /**
   * Writes raw samples with warehouse flag 0 and statistic "RAW". It first resolves or creates
   * each metric's MID and inserts all metric values, then does the same for categories. Returns
   * false at the first definition that cannot be created or the first batch that fails; rows
   * written until then remain for the caller to roll back.
   */
  private boolean logRawData(String resModelKey,
                             int ID, int RCID, int IID, DataToLog data) {

    String methodName = "logRawData";
    Object[] parameters = { resModelKey,
                            new Integer(ID),
                            new Integer(RCID),
                            new Integer(IID),
                            data };

    int MID = 0;
    int CID = 0;
    // Part of every metric and category lookup key, so raw definitions never collide with
    // warehouse definitions (flag 1) of the same name.
    int whflag = 0;  // this is raw data

    // Collects MetricData rows for one batched insert. It is then cleared and reused for
    // CategoryData rows.
    Vector dbEntries = new Vector();

    svc.entry(2, this, methodName, parameters);

    // Each entry maps a metric name to an ArrayList of LoggedMetric samples, each carrying its own
    // log time.
    Iterator iter=data.getMetrics().entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry eTmpMap=(Map.Entry)iter.next();
      String metric = (String)eTmpMap.getKey();
      // Looked up per metric name. Several samples of one metric share the resulting MID.
      MID = GetMetricIndex(resModelKey, RCID, metric, "RAW", whflag);
          if (MID == 0){
              // On success MID is the new key, so the append below always receives a nonzero MID.
              if ((MID=LogMetric(RCID, metric, "RAW", whflag)) == 0){
                  svc.traceMsg(1, this, methodName,
                               "Unable to log the new metric: {0}", metric);
                  svc.exit(2, this, methodName, new Boolean(false));
                  return false;
              }
          }
          ArrayList al = (ArrayList)eTmpMap.getValue();
          // Adds one row per sample in list order. A metric with an empty list gets a definition
          // but no value rows.
          appendRawMetricValues(dbEntries, MID, IID, al, ID, whflag);
    }
    // log all metrics values
    if (!LogMetricsValues(dbEntries, 0)){
        svc.traceMsg(1, this, methodName,
                     "Unable to log the new metric's values.");
        svc.exit(2, this, methodName, new Boolean(false));
        return false;
    }

    // Emptied so the category pass starts with no rows. LogCategoriesValues casts every element to
    // CategoryData, so leftover MetricData would fail the cast.
    dbEntries.clear();


    // categories
    iter=data.getCategories().entrySet().iterator();
    while (iter.hasNext()){
      Map.Entry eMap=(Map.Entry)iter.next();
      String category = (String) eMap.getKey();

            // Uses the same whflag 0 as the metrics, so raw and aggregated categories share
            // definitions.
            CID = GetCategoryIndex(resModelKey, RCID, category, whflag);
            if(CID == 0){
                if ((CID=LogCategory(RCID, category, whflag)) == 0){
                    svc.traceMsg(1, this, methodName,
                                 "Unable to log the new category: {0}", category);
                    svc.exit(2, this, methodName, new Boolean(false));
                    return false;

                }
            }
            ArrayList al = (ArrayList)eMap.getValue();
            appendRawCategoryValues(dbEntries, CID, IID, al, ID, whflag);
    }

    // An empty category map leaves dbEntries empty, and LogCategoriesValues then inserts nothing
    // and returns true.
    if (!LogCategoriesValues(dbEntries, 0)){
        svc.traceMsg(1, this, methodName,
                     "Unable to log the new categories's values.");
        svc.exit(2, this, methodName, new Boolean(false));
        return false;
    }

    svc.exit(2, this, methodName, new Boolean(true));
    return true;
  }

  /**
   * Writes one aggregated sample per metric with warehouse flag 0. Each statistic marked present
   * in the entry (MIN, MAX, AVG) becomes its own metric definition and one value row, all stamped
   * with one shared time. For example, metric "cpu" with min and avg set yields two rows, under
   * the MIDs for ("cpu","MIN",0) and ("cpu","AVG",0). Categories follow with one value each.
   */
  private boolean logAggregatedData(String resModelKey,
                                    int ID, int RCID, int IID, DataToLog data){

    String methodName = "logAggregatedData";
    Object[] parameters = { resModelKey,
                            new Integer(ID),
                            new Integer(RCID),
                            new Integer(IID),
                            data };

    int MID = 0;
    int CID = 0;
    // Same flag as raw data, so the statistic string is what separates these definitions from raw
    // ones.
    int whflag = 0;   // this is aggregated data
    StringBuffer values = new StringBuffer(2048);

    Vector dbEntries = new Vector();

    svc.entry(2, this, methodName, parameters);

    // Taken once, so every metric and category row of this call carries the same second.
    long time = getTime();

    Iterator iter=data.getMetrics().entrySet().iterator();
    while (iter.hasNext()){
      Map.Entry eTmpMap=(Map.Entry)iter.next();
      String metric = (String)eTmpMap.getKey();
    // Aggregated metric values are AggDataEntry objects rather than lists of samples, so one call
    // writes at most three rows per metric.
    AggDataEntry ade = (AggDataEntry)eTmpMap.getValue();

    // A statistic that is not set produces neither a lookup nor a row.
    if (ade.isMin()){
      double value = ade.getMin();
      MID = GetMetricIndex(resModelKey, RCID, metric, "MIN", whflag);
      if(MID == 0){
        if ((MID=LogMetric(RCID, metric, "MIN", whflag)) == 0){
          svc.traceMsg(2, this, methodName,
                       "Unable to log the new metric: {0}", metric);
          svc.exit(2, this, methodName, new Boolean(false));
          return false;

        }
      }

      // The literal 0 in the last argument equals whflag on this path.
      appendMetricValue(dbEntries, MID, IID, value, time, ID, 0);
    }
    if (ade.isMax()){
      double value = ade.getMax();
      MID = GetMetricIndex(resModelKey, RCID, metric, "MAX", whflag);
      if(MID == 0){
        if ((MID=LogMetric(RCID, metric, "MAX", whflag)) == 0){
          svc.traceMsg(1, this, methodName,
                       "Unable to log the new metric: {0}", metric);
          svc.exit(2, this, methodName, new Boolean(false));
          return false;
        }
      }

      appendMetricValue(dbEntries, MID, IID, value, time, ID, 0);
    }
    if (ade.isAvg()){
      double value = ade.getAvg();
      MID = GetMetricIndex(resModelKey, RCID, metric, "AVG", whflag);
      if(MID == 0){
        if ((MID=LogMetric(RCID, metric, "AVG", whflag)) == 0){
          svc.traceMsg(1, this, methodName,
                       "Unable to log the new metric: {0}", metric);
          svc.exit(2, this, methodName, new Boolean(false));
          return false;
        }
      }

      appendMetricValue(dbEntries, MID, IID, value, time, ID, 0);
    }

    }
    // All statistic rows of all metrics go out in one batched call.
    if (!LogMetricsValues(dbEntries, 0)){
        svc.traceMsg(1, this, methodName,
                     "Unable to log the new metric's values");
        svc.exit(2, this, methodName, new Boolean(false));
        return false;
    }

    // clear the vector
    values.setLength(0);
    // Emptied before category rows are added, for the cast reason given in logRawData.
    dbEntries.clear();

    iter=data.getCategories().entrySet().iterator();
    while (iter.hasNext()){
      Map.Entry eMap=(Map.Entry)iter.next();
      String category = (String) eMap.getKey();
      // Here each category maps to a single LoggedCategory. Its own log time is not used; the
      // shared time above is used instead.
      LoggedCategory loggedCategory  = (LoggedCategory)eMap.getValue();
      String catvalue =  loggedCategory.getValue();
      svc.traceMsg(2, this, methodName,
                   "Logging warehouse category: {0} value: {1}",
                   category, catvalue);
      // log category info
      CID = GetCategoryIndex(resModelKey, RCID, category, whflag);
      if(CID == 0){
          if ((CID=LogCategory(RCID, category, whflag)) == 0){
              svc.traceMsg(1, this, methodName,
                           "Unable to log the new category: {0}", category);
              svc.exit(2, this, methodName, new Boolean(false));
              return false;
          }
      }

      // log category values
      appendCategoryValue(dbEntries, CID, IID, catvalue, time, ID, whflag);
    }
    if (!LogCategoriesValues(dbEntries, 0)){
        svc.traceMsg(1, this, methodName,
                     "Unable to log the new category's values");
        svc.exit(2, this, methodName, new Boolean(false));
        return false;
    }

    svc.exit(2, this, methodName, new Boolean(true));
    return true;
  }

  /**
   * Writes warehouse data with flag 1. MIN, MAX, AVG and TOT are written for every metric, so each
   * metric yields four definitions and four value rows. All rows share one time, and categories
   * follow with one value each. Returns false at the first definition that cannot be created or
   * batch that fails.
   */
  private boolean logWarehouseData(String resModelKey,
                                   int ID, int RCID, int IID, DataToLog data){

        String methodName = "logWarehouseData";
        Object[] parameters = { resModelKey,
                                new Integer(ID),
                                new Integer(RCID),
                                new Integer(IID),
                                data };

        int MID = 0;
        int CID = 0;
        // Because the flag is part of every lookup key, warehouse definitions are separate from
        // raw and aggregated ones with the same name and statistic.
        int whflag = 1;   // this is warehouse data
        Vector dbEntries = new Vector();

        svc.entry(2, this, methodName, parameters);

        // Seconds since the epoch, shared by all rows of this call.
        long time = getTime();

        Iterator iter=data.getMetrics().entrySet().iterator();
        while (iter.hasNext()){
          Map.Entry eTmpMap=(Map.Entry)iter.next();
          String metric = (String)eTmpMap.getKey();

            // Unlike AggDataEntry, no presence flags are checked; all four values are read
            // unconditionally.
            WhDataEntry wde = (WhDataEntry)eTmpMap.getValue();
            double valueMin = wde.getMin();
            svc.traceMsg(2, this, methodName,
                         "Logging minimum value for warehouse: {0}",
                         new Double(valueMin));
            // For "cpu" the four lookups are ("cpu","MIN",1), ("cpu","MAX",1), ("cpu","AVG",1) and
            // ("cpu","TOT",1), each getting its own MID.
            MID = GetMetricIndex(resModelKey, RCID, metric, "MIN", whflag);
            if (MID == 0){
                if ((MID=LogMetric(RCID, metric, "MIN", whflag)) == 0){
                    svc.traceMsg(1, this, methodName,
                                 "Unable to log the new metric: {0}", metric);

                    svc.exit(2, this, methodName, new Boolean(false));
                    return false;
                }
            }
            appendMetricValue(dbEntries, MID, IID, valueMin, time, ID, whflag);

            double valueMax = wde.getMax();
            svc.traceMsg(2, this, methodName,
                         "Logging max for warehouse value: {0}",
                         new Double(valueMax));
            MID = GetMetricIndex(resModelKey, RCID, metric, "MAX", whflag);
            if (MID == 0){
                if ((MID=LogMetric(RCID, metric, "MAX", whflag)) == 0){
                    svc.traceMsg(1, this, methodName,
                                 "Unable to log the new metric: {0}", metric);
                    svc.exit(2, this, methodName, new Boolean(false));
                    return false;
                }
            }

            appendMetricValue(dbEntries, MID, IID, valueMax, time, ID, whflag);

            double valueAvg = wde.getAvg();
            svc.traceMsg(2, this, methodName,
                         "logging average value for warehouse: {0}",
                         new Double(valueAvg));
            MID = GetMetricIndex(resModelKey, RCID, metric, "AVG", whflag);
            if (MID == 0){
                if ((MID=LogMetric(RCID, metric, "AVG", whflag)) == 0){
                    svc.traceMsg(1, this, methodName,
                                 "unable to log the new metric: {0}", metric);
                    svc.exit(2, this, methodName, new Boolean(false));
                    return false;
                }
            }

            appendMetricValue(dbEntries, MID, IID, valueAvg, time, ID, whflag);

            double valueTot = wde.getTot();
            svc.traceMsg(2, this, methodName,
                         "logging total value for warehouse: {0}",
                         new Double(valueTot));
            // TOT is written only on this path; the aggregated path has no total.
            MID = GetMetricIndex(resModelKey, RCID, metric, "TOT", whflag);
            if (MID == 0){
                if ((MID=LogMetric(RCID, metric, "TOT", whflag)) == 0){
                    svc.traceMsg(1, this, methodName,
                                 "unable to log the new metric: {0}", metric);
                    svc.exit(2, this, methodName, new Boolean(false));
                    return false;
                }
            }

            appendMetricValue(dbEntries, MID, IID, valueTot, time, ID, whflag);

        }
        // With 30 metrics this batch holds 120 rows, sent as one 100-row insert followed by two
        // 10-row inserts.
        if (!LogMetricsValues(dbEntries, 0)){
            svc.traceMsg(1, this, methodName,
                         "Unable to log the new metric's values");
            svc.exit(2, this, methodName, new Boolean(false));
            return false;
        }

        // clear the vector
        dbEntries.clear();

        iter=data.getCategories().entrySet().iterator();
        while (iter.hasNext()){
          Map.Entry eMap=(Map.Entry)iter.next();
          String category = (String) eMap.getKey();

            // Each category carries a single value; its own log time is not used, the shared time
            // is.
            LoggedCategory loggedCategory  = (LoggedCategory)eMap.getValue();
            String catvalue =  loggedCategory.getValue();
            svc.traceMsg(2, this, methodName,
                         "Logging warehouse category: {0} value: {1}",
                         category, catvalue);
          // log category info
            CID = GetCategoryIndex(resModelKey, RCID, category, whflag);
            if(CID == 0){
                if ((CID=LogCategory(RCID, category, whflag)) == 0){
                    svc.traceMsg(1, this, methodName,
                                 "Unable to log the new category: {0}", category);
                    svc.exit(2, this, methodName, new Boolean(false));
                    return false;
                }
            }

          // log category values
            appendCategoryValue(dbEntries, CID, IID, catvalue, time, ID, whflag);
        }

        // An empty category map gives an empty list, which counts as success.
        if (!LogCategoriesValues(dbEntries, 0)){
            svc.traceMsg(1, this, methodName,
                         "Unable to log the new category's values");
            svc.exit(2, this, methodName, new Boolean(false));
            return false;
        }

        svc.exit(2, this, methodName, new Boolean(true));
        return true;

  }


    /**
     * Return the ID index of 'resModelKey' from the ResourceModels table.
     * Return 0 if not found.
     */
    private int GetRMIndex(String resModelKey) {
        // Stays 0 unless a row is found or a cached key exists. Callers read 0 as "not found".
        int ID = 0;

        // Returns the model's ID from the cache or from ResourceModels. Also creates the model's
        // index map when it is missing, so callers such as DeleteRmData can rely on later lookups
        // starting with an existing map.
        String methodName = "GetRMIndex";
        svc.entry(2, this, methodName, resModelKey);

        // instance the indexes map for a given resource model
        HashMap indexesCache = (HashMap)fullIndexesCache.get(resModelKey);

        // The cache is two levels: model key to a map, and that map from a lookup string to the
        // key.
        if (indexesCache == null) {
            indexesCache = new HashMap();
            fullIndexesCache.put(resModelKey, indexesCache);
        }

        // where clause
        String whereClause = new StringBuffer("(ResourceModels.Identifier='").append(resModelKey).append("')").toString();

        // get value from the indexes cache
        Integer index =  (Integer)indexesCache.get(whereClause);

        // The cache key built above is a lookup string only. For model "abc" it is
        // (ResourceModels.Identifier='abc'), and the query itself binds resModelKey as a
        // parameter.
        if (index == null) {

          try {

              PreparedStatement pstmt = null;

              // sql statement to retrieve the RM index
              pstmt = queMgr.getPreparedStatement("getRMIndexQuery");
              pstmt.clearParameters();
              pstmt.setString(1, resModelKey);

              if (pstmt.execute()) {
                  ResultSet rs = pstmt.getResultSet();
                  svc.traceMsg(2, this, methodName, "resultset  available");

                  // The last matching row wins if there are several.
                  while(rs.next()){
                      // retrieve the RM index
                      ID = rs.getInt(1);
                  }

                  rs.close();
                  rs = null;
              }
              else {
                  svc.traceMsg(1, this, methodName, "result set not available");
              }

              // if it is non null then cache it
              if (ID != 0) {
                  // A zero is not cached, so an unknown model is queried again next time. After
                  // LogRM inserts it, the next lookup finds and caches it.
                  indexesCache.put(whereClause, new Integer(ID));
              }

          }
          catch(SQLException ex) {
              // A failed query returns 0, which logDataPath treats as a missing model and answers
              // by inserting one.
              svc.traceException(this, methodName, "Unexpected exception :", ex);
          }
        }
        else{
          ID = index.intValue();
        }

        svc.exit(2, this, methodName, new Integer(ID));
        return ID;
    }


    /**
     * Return the RCID index of 'RCID-ID-resource-context' from the table Resources.
     * Return 0 if not found.
     */
    private int GetResourceContextIndex(String resModelKey, int ID, String resource, String context) {

        // Returns the RCID for a resource and context under model ID from the cache or the
        // Resources table, or 0 when none is found or the query fails.
        int RCID = 0;

        String methodName = "GetResourceContextIndex";
        Object[] parameters = { resModelKey, new Integer(ID), resource, context };
        svc.entry(2, this, methodName, parameters);

        // instance the indexes map for a given resource model
        HashMap indexesCache = (HashMap)fullIndexesCache.get(resModelKey);

        // Keyed by the model string while the query uses the numeric ID, so both must describe the
        // same model.
        if (indexesCache == null) {
            indexesCache = new HashMap();
            fullIndexesCache.put(resModelKey, indexesCache);
        }

        // where clause
        String whereClause = new StringBuffer("(Resources.ID=")
          .append(ID)
          .append(") AND (Resources.Resource='")
          .append(resource)
          .append("') AND (Resources.Context='")
          .append(context)
          .append("')")
          .toString();

        // get value from the indexes cache
        Integer index =  (Integer)indexesCache.get(whereClause);

        // if the value is cached then return it, otherwise use the SQL to retrieve it
        if (index == null) {

          try {

              PreparedStatement pstmt = null;

              pstmt = queMgr.getPreparedStatement("getResourceContextIndexQuery");
              pstmt.clearParameters();
              // Binds model ID, resource and context as placeholders 1, 2 and 3.
              pstmt.setInt(1, ID);
              pstmt.setString(2, resource);
              pstmt.setString(3, context);

              if (pstmt.execute()) {
                  ResultSet rs = pstmt.getResultSet();
                  svc.traceMsg(2, this, methodName, "resultset  available");

                  while(rs.next()){
                      // retrieve the resource-context index
                      RCID = rs.getInt(1);
                  }

                  rs.close();
                  rs = null;
              }
              else {
                  svc.traceMsg(1, this, methodName, "result set not available");
              }

              // if it is non null then cache it
              if (RCID != 0) {
                  // Only a found key is cached, so later inserts become visible on the next
                  // lookup.
                  indexesCache.put(whereClause, new Integer(RCID));
              }

          }
          catch(SQLException ex) {
              // On failure 0 is returned, and logDataPath then tries LogResourceContext.
              svc.traceException(this, methodName, "Unexpected exception :", ex);
          }
        }
        else{
          RCID = index.intValue();
        }

        svc.exit(2, this, methodName, new Integer(RCID));
        return RCID;
    }


    /**
     * Return the IID index of 'instKey' from the table Instances.
     * Return 0 if not found.
     */
    private int GetInstanceIndex(String resModelKey, int RCID, String instKey) {

        // Returns the IID of an instance key under a resource-context from the cache or the
        // Instances table, or 0 when none is found or an error occurs.
        int IID = 0;

        String methodName = "GetInstanceIndex";
        Object[] parameters = { resModelKey, new Integer(RCID), instKey };
        svc.entry(2, this, methodName, parameters);

        // instance the indexes map for a given resource model
        HashMap indexesCache = (HashMap)fullIndexesCache.get(resModelKey);

        // Instances are cached under the model's map even though the query itself uses only RCID.
        if (indexesCache == null) {
            indexesCache = new HashMap();
            fullIndexesCache.put(resModelKey, indexesCache);
        }

        // where clause
        String whereClause = new StringBuffer("(Instances.RCID=")
          .append(RCID)
          .append(") AND (Instances.InstanceKey='")
          .append(instKey)
          .append("')")
          .toString();

        // get value from the indexes cache
        Integer index =  (Integer)indexesCache.get(whereClause);

        // if the value is cached then return it, otherwise use the SQL to retrieve it
        if (index == null) {

          try {

              PreparedStatement pstmt = null;

              pstmt = queMgr.getPreparedStatement("getInstanceIndexQuery");
              pstmt.clearParameters();
              pstmt.setInt(1, RCID);

              // convert the instkey using the UTF8 encoding
              byte[] tmpinstKey = instKey.getBytes("UTF8");
              // Bound as bytes in the same encoding LogInstance uses for the insert, so the
              // comparison is against what was stored.
              pstmt.setBytes(2, tmpinstKey);

              // executeQuery always returns a result set, so there is no "not available" branch
              // here, unlike the other lookups.
              ResultSet rs = pstmt.executeQuery();
              svc.traceMsg(2, this, methodName, "resultset  available");

              while(rs.next()){
                  // retrieve the instance IID
                  IID = rs.getInt(1);
              }

              rs.close();
              rs = null;

              // if it is non null then cache it
              if (IID != 0) {
                  // Cached only when found, as in the other lookups.
                  indexesCache.put(whereClause, new Integer(IID));
              }

          }
          catch(SQLException ex) {
              svc.traceException(this, methodName, "Unexpected exception :", ex);
          }
          catch(UnsupportedEncodingException ex) {
              // Encoding and SQL failures both leave IID at 0, which makes logDataPath attempt an
              // insert.
              svc.traceException(this, methodName, "UTF8 encoding not supported", ex);
          }

        }
        else {
            IID = index.intValue();
        }

        svc.exit(2, this, methodName, new Integer(IID));
        return IID;
    }

    /**
     * Return the MID index of 'metric' from the Metrics table.
     * Return 0 if not found.
     */
    private int GetMetricIndex(String resModelKey, int RCID, String metric, String stat, int whflag) {

        // Returns the MID for a metric name, statistic and warehouse flag under one
        // resource-context, or 0 when none is found or the query fails.
        int MID = 0;

        String methodName = "GetMetricIndex";
        Object[] parameters = { resModelKey, new Integer(RCID), metric, stat, new Integer(whflag) };
        svc.entry(2, this, methodName, parameters);

        // instance the indexes map for a given resource model
        HashMap indexesCache = (HashMap)fullIndexesCache.get(resModelKey);

        // Per-model map as in the other lookups, and dropped with the model by DeleteRmData.
        if (indexesCache == null) {
            indexesCache = new HashMap();
            fullIndexesCache.put(resModelKey, indexesCache);
        }

        // where clause
        String whereClause = new StringBuffer("(Metrics.Name='")
          .append(metric)
          .append("') AND (Metrics.RCID=")
          .append(RCID)
          .append(") AND (Metrics.Stat='")
          .append(stat)
          .append("') AND (Metrics.Warehouse=")
          .append(whflag)
          .append(")")
          .toString();

        // get value from the indexes cache
        Integer index =  (Integer)indexesCache.get(whereClause);

        // if the value is cached then return it, otherwise use the SQL to retrieve it
        if (index == null) {

          try {

              PreparedStatement pstmt = null;

              // Binds name, RCID, stat and flag as placeholders 1 to 4.
              pstmt = queMgr.getPreparedStatement("getMetricIndexQuery");
              pstmt.clearParameters();
              pstmt.setString(1, metric);
              pstmt.setInt(2, RCID);
              pstmt.setString(3, stat);
              pstmt.setInt(4, whflag);

              if (pstmt.execute()) {
                  ResultSet rs = pstmt.getResultSet();
                  svc.traceMsg(2, this, methodName, "resultset  available");

                  while(rs.next()){
                      // get the metric index
                      MID = rs.getInt(1);
                  }

                  rs.close();
                  rs = null;
              }
              else {
                  svc.traceMsg(2, this, methodName, "result set not available");
              }

              // if it is non null then cache it
              if (MID != 0) {
                  // A found MID is cached. A zero is never stored, so the next call queries again.
                  indexesCache.put(whereClause, new Integer(MID));
              }

          }
          catch(SQLException ex) {
              // On failure 0 is returned, which leads callers to insert a new metric definition.
              svc.traceException(this, methodName, "Unexpected exception :", ex);
          }

        }
        else {
            MID = index.intValue();
        }

        svc.exit(2, this, methodName, new Integer(MID));
        return MID;
    }

    /**
     * Returns the next row key and stores it in LastKey. If an SQLException occurs it is traced
     * and 0 is returned.
     */
    private int getLKey() {

        // Hands out keys for every inserted definition row: models, resource-contexts, instances,
        // metrics and categories all draw from this one counter. The stored value is read only on
        // the first call; later calls increment the static counter in memory and write it back.
        String methodName = "getLKey";
        svc.entry(2, this, methodName);

        try {
            // executes a query to retrieve the LKey from the LastKey table
            // executes an update the update it with the new last key
            PreparedStatement pstmt = null;
            // -1 means the counter has not yet been loaded. For example, if the table holds 500,
            // the first call reads 500, returns 501 and stores 501; the next call returns 502
            // without reading.
            if (sLastKey == -1) {

                pstmt = queMgr.getPreparedStatement("getLastKeyQuery");

                // If the query yields no row, sLastKey stays -1 and the increment below makes the
                // key 0.
                if (pstmt.execute()) {
                    ResultSet rs = pstmt.getResultSet();
                    svc.traceMsg(2, this, methodName, "resultset  available");

                    while(rs.next()){
                        sLastKey = rs.getInt(1);
                    }

                    rs.close();
                    rs = null;
                }
                else {
                    svc.traceMsg(1, this, methodName, "result set not available");
                }
            }

            // Incremented before the update, so if the update throws, the counter in memory has
            // already moved past this number.
            ++sLastKey;

            pstmt = queMgr.getPreparedStatement("updateLastKey");
            pstmt.clearParameters();
            pstmt.setInt(1, sLastKey);
            // Runs on the caller's connection, so the stored counter is committed or rolled back
            // with the rows that use the key.
            pstmt.executeUpdate();

        }
        catch(SQLException ex) {
            svc.traceException(this, methodName, "Unexpected exception :", ex);
            svc.exit(2, this, methodName, new Integer(0));
            // Callers treat 0 from their own insert methods as failure.
            return 0;
        }

        svc.exit(2, this, methodName, new Integer(sLastKey));
        return sLastKey;
    }


  /**
   * Log resource model with 'category'.
   */
  private int LogRM(String rmKey, String category){

    // Inserts a ResourceModels row keyed by a fresh number from getLKey and returns that number.
    // Returns 0 when no row was inserted or an SQL failure occurred.
    String methodName = "LogRM";

    try {
        svc.entry(2, this, methodName, rmKey, category);

        PreparedStatement pstmt = null;
        int lastKey = getLKey();

        svc.traceMsg(2, this, methodName, "last key inserted: {0}", new Integer(lastKey));

        pstmt = queMgr.getPreparedStatement("insertRM");
        pstmt.clearParameters();
        pstmt.setInt(1, lastKey);
        pstmt.setString(2, rmKey);
        // The category passed by LogInstanceData is stored with the model row.
        pstmt.setString(3, category);
        svc.traceMsg(2, this, methodName, "inserting resmodel-category: resmodel: {0} category: {1}", rmKey, category);

        // A zero update count counts as failure, as does an exception.
        if(pstmt.executeUpdate() == 0)
            return 0;

        svc.exit(2, this, methodName, new Integer(lastKey));
        return lastKey;
    }
    catch(SQLException ex) {
        svc.traceException(this, methodName, "Unexpected exception :", ex);
    }

    return 0;
  }

  /**
   * Log 'resource' in 'context'.
   */
  private int LogResourceContext(int ID, String resource, String context){

    // Inserts a Resources row linking a fresh RCID to model ID, resource and context, and returns
    // the RCID, or 0 on failure.
    String methodName = "LogResourceContext";
    Object[] parameters = { new Integer(ID), resource, context };
    PreparedStatement pstmt = null;

    try {

        svc.entry(2, this, methodName, parameters);
        int lastKey = getLKey();

        pstmt = queMgr.getPreparedStatement("insertResource");
        pstmt.clearParameters();
        // Placeholders are new key, model ID, resource and context, in that order.
        pstmt.setInt(1, lastKey);
        pstmt.setInt(2, ID);
        pstmt.setString(3, resource);
        pstmt.setString(4, context);
        Object[] msgParams = { new Integer(lastKey),
                               new Integer(ID),
                               resource,
                               context };
        svc.traceMsg(2, this, methodName,
                     "inserting RCID-ID-resource-context: " +
                     "RCID: {0} ID: {1} resource: {2} context: {3}",
                     msgParams);

        // Returns 0 without the exit trace when nothing was inserted.
        if(pstmt.executeUpdate() == 0){
            return 0;
        }
        svc.exit(2, this, methodName, new Integer(lastKey));
        return lastKey;
    }
    catch(SQLException ex) {
        svc.traceException(this, methodName, "Unexpected exception :", ex);
    }

    return 0;

  }

  /**
   * Log instance 'instKey' for the resource context 'RCID'.
   */
  private int LogInstance(int RCID, String instKey){

    // Inserts an Instances row with a fresh IID under RCID and returns the IID, or 0 on failure.
    String methodName = "LogInstance";

    PreparedStatement pstmt = null;

    try {
        svc.entry(2, this, methodName, new Integer(RCID), instKey);
        int lastKey = getLKey();

        // convert the instance key using the UTF8 encoding
        byte[] tmpinstKey = instKey.getBytes("UTF8");

        pstmt = queMgr.getPreparedStatement("insertInstance");
        pstmt.clearParameters();
        pstmt.setInt(1, lastKey);
        pstmt.setInt(2, RCID);
        pstmt.setBytes(3, tmpinstKey);
        // The trace shows the key as a string, not as the bytes sent to the database.
        Object[] msgParams = { new Integer(lastKey), new Integer(RCID), instKey };
        svc.traceMsg(2, this, methodName,
                     "inserting IID-RCID-instance key: IID: {0} RCID: {1} instKey: {2}",
                     msgParams);

        if(pstmt.executeUpdate() == 0){
            return 0;
        }
        svc.exit(2, this, methodName, new Integer(lastKey));
        return lastKey;

    }
    catch(Exception ex) {
        svc.traceException(this, methodName, "Unexpected exception :", ex);
    }

    return 0;
  }

  /**
   * Log metric for resource and context with statistic and warehouse flag.
   */
  private int LogMetric(int RCID, String metric, String stat, int whflag){

    // Inserts a Metrics row with a fresh MID for metric, statistic and warehouse flag under RCID,
    // and returns the MID, or 0 on failure.
    Object[] parameters = { new Integer(RCID), metric, stat, new Integer(whflag) };
    String methodName = "LogMetric";

    try {
        svc.entry(2, this, methodName, parameters);

        PreparedStatement pstmt = null;
        int lastKey = getLKey();

        pstmt = queMgr.getPreparedStatement("insertMetric");
        pstmt.clearParameters();
        // Placeholders are key, RCID, name, statistic and flag, in that order. The lookup query
        // orders them differently.
        pstmt.setInt(1, lastKey);
        pstmt.setInt(2, RCID);
        pstmt.setString(3, metric);
        pstmt.setString(4, stat);
        pstmt.setInt(5, whflag);

        Object[] msgParams = { new Integer(lastKey), new Integer(RCID), metric, stat, new Integer(whflag) };
        svc.traceMsg(2, this, methodName,
                     "inserting MID-RCID-metric-statistic-warehouse flag: MID: {0} RCID: {1} metric: {2} statistic: {3} warehouse flag: {4}",
                     msgParams);

        // Zero affected rows is reported as 0, just like an SQL exception.
        if(pstmt.executeUpdate() == 0){
            return 0;
        }
        svc.exit(2, this, methodName, new Integer(lastKey));
        return lastKey;

    }
    catch(SQLException ex) {
        svc.traceException(this, methodName, "Unexpected exception :", ex);
    }

    return 0;
  }

  /**
   * Log 'category' for 'resource' in 'context' and with warehouse flag.
   */
  private int LogCategory(int RCID, String category, int whflag){

    // Inserts a Categories row with a fresh CID for a category and warehouse flag under RCID, and
    // returns the CID, or 0 on failure.
    String methodName = "LogCategory";
    Object[] parameters = { new Integer(RCID), category, new Integer(whflag) };

    try {

        svc.entry(2, this, methodName, parameters);
        PreparedStatement pstmt = null;
        int lastKey = getLKey();

        // The statement name starts with a capital letter, unlike the other insert names, and must
        // match the query manager's entry exactly.
        pstmt = queMgr.getPreparedStatement("InsertCategory");
        pstmt.clearParameters();
        // Placeholders are key, RCID, name and flag.
        pstmt.setInt(1, lastKey);
        pstmt.setInt(2, RCID);
        pstmt.setString(3, category);
        pstmt.setInt(4, whflag);
        Object[] msgParams = {  new Integer(lastKey),
                                new Integer(RCID),
                                category,
                                new Integer(whflag)};

        svc.traceMsg(2, this, methodName,
                     "inserting CID-RCID-category: " +
                     "CID: {0} RCID: {1} category: {2} warehouse: {3}",
                     msgParams);

        if(pstmt.executeUpdate() == 0){
            return 0;
        }
        svc.exit(2, this, methodName, new Integer(lastKey));
        return lastKey;

    }
    catch(SQLException ex) {
        svc.traceException(this, methodName, "Unexpected exception :", ex);
    }

    return 0;

  }


  /**
   * Log the category values held in 'values' (a Vector of CategoryData),
   * starting at position 'index', in batches of 100, 10 or 1 rows.
   */
  private boolean LogCategoriesValues(Vector values, int index){

    // Inserts the rows from index on, taking 100-row statements while at least 100 remain, then
    // 10-row statements, then single rows, recursing after each multi-row batch. For 235 rows: 100
    // at 0, 100 at 100, 10 each at 200, 210 and 220, then rows 230 to 234 one by one.
    String methodName = "LogCategoryValues";

    svc.entry(2, this, methodName);

    int size = values.size();
    // An empty vector, or an index at the end, gives 0 and falls through to return true with
    // nothing inserted.
    int rowsToInsert = size - index;
    PreparedStatement ps = null;

    // log 100 rows at a time
    if (rowsToInsert >= 100) {
        int numRows = 100;
        ps = queMgr.getPreparedStatement("insert100CategoriesData");
        try {
            // Parameters are cleared once per batch. Every placeholder of the batch is then set
            // below.
            ps.clearParameters();
        }
        catch(SQLException sqle) {
            svc.traceMsg(1, this, methodName, "unable to clear parameters");
            return false;
        }

        for (int i = 0; i < numRows; i++) {
            CategoryData cd = (CategoryData)values.get(index + i);
            try {
                // Row i fills placeholders 6i+1 to 6i+6. Row 2 uses 13 to 18, and the last row of
                // the batch, row 99, uses 595 to 600.
                ps.setInt(i * 6 + 1, cd.getCid());
                ps.setInt(i * 6 + 2, cd.getIid());
                ps.setString(i * 6 + 3, cd.getCategoryValue());
                ps.setLong(i * 6 + 4, cd.getTime());
                ps.setInt(i * 6 + 5, cd.getRmid());
                ps.setInt(i * 6 + 6, cd.getWhFlag());
            }
            catch(SQLException sqle) {
                svc.traceMsg(1, this, methodName,
                              "unable to log the category values: {0}",
                              cd.getCategoryValue());
                return false;
            }
        }
        try {
            // One statement inserts all 100 rows. Its failure returns false, leaving the earlier
            // batches for the caller's rollback.
            ps.executeUpdate();
        }
        catch(SQLException sqle) {
            svc.traceException(this, methodName, "unable to log the category value exception :", sqle);
            return false;
        }
        ps = null;

        // Recursion depth grows by one per multi-row batch. After the 100-row batches fewer than
        // 100 remain, so at most nine 10-row batches follow.
        return(LogCategoriesValues(values, index + numRows));
    }
    // log 10 rows at a time
    else if (rowsToInsert >= 10) {
          int numRows = 10;
          ps = queMgr.getPreparedStatement("insert10CategoriesData");
          try {
              ps.clearParameters();
          }
          catch(SQLException sqle) {
              svc.traceMsg(1, this, methodName, "unable to clear parameters");
              return false;
          }

          for (int i = 0; i < numRows; i++) {
              CategoryData cd = (CategoryData)values.get(index + i);
              try {
                  // Same six-column layout as the 100-row batch, over placeholders 1 to 60.
                  ps.setInt(i * 6 + 1, cd.getCid());
                  ps.setInt(i * 6 + 2, cd.getIid());
                  ps.setString(i * 6 + 3, cd.getCategoryValue());
                  ps.setLong(i * 6 + 4, cd.getTime());
                  ps.setInt(i * 6 + 5, cd.getRmid());
                  ps.setInt(i * 6 + 6, cd.getWhFlag());
              }
              catch(SQLException sqle) {
                  svc.traceMsg(1, this, methodName,
                                "unable to log the category values: {0}",
                                cd.getCategoryValue());
                  return false;
              }
          }
          try {
              ps.executeUpdate();
          }
          catch(SQLException sqle) {
              svc.traceException(this, methodName, "unable to log the category value exception :", sqle);
              return false;
          }

          return(LogCategoriesValues(values, index + numRows));

    }
    // log 1 row at a time
    else if (rowsToInsert > 0) {
        // Reached with 1 to 9 rows. Each row is a separate execution of the same statement.
        ps = queMgr.getPreparedStatement("insert1CategoriesData");
        for (int i = 0; i < rowsToInsert; i++) {
            CategoryData cd = (CategoryData)values.get(index + i);
            try {
                // Cleared per row because each execution reuses placeholders 1 to 6.
                ps.clearParameters();
                ps.setInt(1, cd.getCid());
                ps.setInt(2, cd.getIid());
                ps.setString(3, cd.getCategoryValue());
                ps.setLong(4, cd.getTime());
                ps.setInt(5, cd.getRmid());
                ps.setInt(6, cd.getWhFlag());
                ps.executeUpdate();
            }
            catch(SQLException sqle) {
                svc.traceMsg(1, this, methodName,
                              "unable to log the category values: {0}",
                              cd.getCategoryValue());
                svc.traceException(this, methodName, "unable to log the category value exception :", sqle);
                return false;
            }
        }
    }

    // The exit trace and true come from the deepest call, and each outer call returns that value
    // unchanged.
    svc.exit(2, this, methodName, new Boolean(true));
    return true;

  }


    /**
    * Appends a row of MetricValues data as a MetricData object.
    */
    private Vector appendMetricValue(Vector values,
                                     int MID,
                                     int IID,
                                     double metricValue,
                                     long timeKey,
                                     int rmid,
                                     int whflag){
        // Wraps one metric value as MetricData and adds it to values. The constructor takes MID,
        // IID, model ID, value, time and flag in that order, which differs from this method's
        // parameter order. Returns the same vector.
        String methodName = "appendMetricValue";
        Object[] parameters = { "MID=" + MID, "IID=" + IID, "RMID="+rmid, "whflag="+whflag };
        svc.entry(2, this, methodName, parameters);
        // The model ID is passed third here although it comes later in this method's parameters.
        MetricData md = new MetricData(MID, IID, rmid, metricValue, timeKey, whflag);
        values.add(md);
        svc.exit(2, this, methodName);

        return values;
    }

  /**
   * Log metric values. The 'values' argument is
   * a Vector of MetricData structures. 'index' is the position for
   * the first row to log.
   */
  private boolean LogMetricsValues(Vector values, int index){

    // Inserts the MetricData rows from index on with the same 100, 10 or 1 row batching and
    // recursion as LogCategoriesValues. Values are bound as doubles, and each row fills six
    // consecutive placeholders.
    String methodName = "LogMetricsValues";

    svc.entry(2, this, methodName);

    int size = values.size();
    // Zero or negative means nothing remains. The method then returns true without any insert.
    int rowsToInsert = size - index;
    PreparedStatement ps = null;

    // log 100 rows at a time
    if (rowsToInsert >= 100) {
        int numRows = 100;
        ps = queMgr.getPreparedStatement("insert100MetricsData");
        try {
            ps.clearParameters();
        }
        catch(SQLException sqle) {
            svc.traceMsg(1, this, methodName, "unable to clear parameters");
            return false;
        }

        for (int i = 0; i < numRows; i++) {
            MetricData md = (MetricData)values.get(index + i);

            try {
                // Row i fills placeholders 6i+1 to 6i+6; for example, row 5 uses 31 to 36.
                ps.setInt(i * 6 + 1, md.getMid());
                ps.setInt(i * 6 + 2, md.getIid());
                ps.setDouble(i * 6 + 3, md.getMetricValue());
                ps.setLong(i * 6 + 4, md.getTime());
                ps.setInt(i * 6 + 5, md.getRmid());
                ps.setInt(i * 6 + 6,  md.getWhFlag());
            }
            catch(SQLException sqle) {
                svc.traceMsg(1, this, methodName,
                              "unable to log the metric values: {0}",
                              new Double(md.getMetricValue()));
                return false;
            }
        }
        try {
            // A failed batch returns false without trying the remaining rows.
            ps.executeUpdate();
        }
        catch(SQLException sqle) {
            svc.traceException(this, methodName, "unable to log the metric value exception :", sqle);
            return false;
        }

        ps = null;

        // Continues with the rows after this batch, possibly switching to 10-row or single-row
        // inserts.
        return(LogMetricsValues(values, index + numRows));
    }
    // log 10 rows at a time
    else if (rowsToInsert >= 10) {
          int numRows = 10;
          ps = queMgr.getPreparedStatement("insert10MetricsData");
          try {
              ps.clearParameters();
          }
          catch(SQLException sqle) {
              svc.traceMsg(1, this, methodName, "unable to clear parameters");
              return false;
          }

          for (int i = 0; i < numRows; i++) {
              MetricData md = (MetricData)values.get(index + i);

              try {
                  ps.setInt(i * 6 + 1, md.getMid());
                  ps.setInt(i * 6 + 2, md.getIid());
                  // The value goes to the third placeholder of each row, as in the 100-row branch.
                  ps.setDouble(i * 6 + 3, md.getMetricValue());
                  ps.setLong(i * 6 + 4, md.getTime());
                  ps.setInt(i * 6 + 5, md.getRmid());
                  ps.setInt(i * 6 + 6,  md.getWhFlag());
              }
              catch(SQLException sqle) {
                  svc.traceMsg(1, this, methodName,
                                "unable to log the metric values: {0}",
                                new Double(md.getMetricValue()));
                  return false;
              }

          }
          try {
              ps.executeUpdate();
          }
          catch(SQLException sqle) {
              svc.traceException(this, methodName, "unable to log the metric value exception :", sqle);
              return false;
          }

          return(LogMetricsValues(values, index + numRows));

    }
    // log 1 row at a time
    else if (rowsToInsert > 0) {
          // Handles the last 1 to 9 rows one execution at a time.
          ps = queMgr.getPreparedStatement("insert1MetricsData");
          for (int i = 0; i < rowsToInsert; i++) {
              MetricData md = (MetricData)values.get(index + i);

              try {
                  ps.clearParameters();
                  ps.setInt(1, md.getMid());
                  ps.setInt(2, md.getIid());
                  ps.setDouble(3, md.getMetricValue());
                  ps.setLong(4, md.getTime());
                  ps.setInt(5, md.getRmid());
                  ps.setInt(6,  md.getWhFlag());
                  // Each row is its own insert. A failure stops at that row, and rows already
                  // inserted remain for the caller's rollback.
                  ps.executeUpdate();
              }
              catch(SQLException sqle) {
                  svc.traceMsg(1, this, methodName,
                                "unable to log the metric values: {0}",
                                new Double(md.getMetricValue()));
                  svc.traceException(this, methodName, "unable to log the metric value exception :", sqle);
                  return false;
              }

          }

    }
    // Traced and returned by the deepest call, then passed up unchanged.
    svc.exit(2, this, methodName, new Boolean(true));
    return true;

  }

    /**
    * Appends arraylist of metricval data to vector of MetricData.
    * The MetricData object is scoped to be used within this class
    * and protocol.
    */
  private Vector appendRawMetricValues(Vector values,
                                       int MID,
                                       int IID,
                                       ArrayList al,
                                       int rmid,
                                       int whflag){

      // Adds one MetricData per LoggedMetric in list order. Each row keeps the sample's own log
      // time rather than a shared time. An empty list adds nothing. Returns the same vector.
      String methodName = "appendRawMetricValues";
      Object[] parameters = { "MID=" + MID, "IID=" + IID, "RMID="+rmid, "whflag="+whflag };
      svc.entry(2, this, methodName, parameters);

      int size = al.size();
      MetricData md;
      LoggedMetric logMetric;
      long time;
      double value;

      // Appends at the end of values, so rows from several metrics follow one another in iteration
      // order.
      for (int i = 0; i < size; i++) {
          logMetric = (LoggedMetric)al.get(i);
          time = logMetric.getLogTime();
          value = logMetric.getValue();
          // The argument order is MID, IID, model ID, value, time, flag.
          md = new MetricData(MID, IID, rmid, value, time, whflag);
          values.add(md);
      }
      svc.exit(2, this, methodName);
      return values;
  }


  /**
   * Appends and arraylist of logged category values to vector of CategoryData objects.
   */
  
	private Vector appendRawCategoryValues(Vector values,
                                           int CID,
                                           int IID,
                                           ArrayList al,
                                           int rmid,
                                           int whflag){

      // Adds one CategoryData per LoggedCategory in list order, keeping each sample's own log time
      // and value. An empty list adds nothing. Returns the same vector.
      String methodName = "appendRawCategoryValues";
      Object[] parameters = { "CID=" + CID, "IID=" + IID, "RMID="+rmid, "whflag="+whflag };
      svc.entry(2, this, methodName, parameters);

      int size = al.size();
      CategoryData cd;
      LoggedCategory logCategory;
      long time;
      String catvalue;

      for (int i = 0; i < size; i++) {
          logCategory = (LoggedCategory)al.get(i);
          time = logCategory.getLogTime();
          catvalue = logCategory.getValue();
          // The argument order is CID, IID, model ID, value, time, flag, the same order the batch
          // inserts read back through the getters.
          cd = new CategoryData(CID, IID, rmid, catvalue, time, whflag);

          values.add(cd);
      }

      svc.exit(2, this, methodName);
      return values;
  }

    /**
     * Appends a row of CategoryValues data as a CategoryData object.
     */
    private Vector appendCategoryValue(Vector values,
                                       int CID,
                                       int IID,
                                       String categoryValue,
                                       long timeKey,
                                       int rmid,
                                       int whflag){

        // Wraps one category value as CategoryData and adds it to values, using the caller's
        // shared time. Returns the same vector.
        String methodName = "appendCategoryValue";
        Object[] parameters = { "CID=" + CID, "IID=" + IID, "RMID="+rmid, "whflag="+whflag };
        svc.entry(2, this, methodName, parameters);

        // The model ID moves to third position, matching the CategoryData constructor.
        CategoryData cd = new CategoryData(CID, IID, rmid, categoryValue, timeKey, whflag);
        values.add(cd);
        svc.exit(2, this, methodName);

        return values;
    }

  /**
   * Returns whole seconds since the epoch. Integer division drops the milliseconds, so 123456 ms
   * gives 123 s.
   */
  private long getTime(){
      Date d = new Date();
      // Every row of one aggregated or warehouse call gets this one value.
      long sec = d.getTime()/1000;
      d=null;

    return sec;
  }

    /**
     * If RMEException is thrown, construction fails with an unchecked exception and no instance
     * is kept, so the next getInstance call tries again.
     */
    private DBWriter() {

      // Tracing and the query manager are set up before the connection manager. A failure in
      // either ends construction before conMgr is fetched.
      try{
        svc = Config.getInstance().getServiceabilityUtility();
        queMgr = QueryMgr.getInstance();
      }
      catch (RMEException ex) {
        // The RMEException message becomes the message of the unchecked exception thrown from
        // getInstance.
        throw new IllegalStateException(ex.getMessage());
      }
        // Fetched after the try, so it is reached only when both lookups above succeeded.
        conMgr = ConnectionManager.getInstance();
    }


    /**
     * Target of every entry, exit and trace call in this class.
     */
    private Serviceability svc;
    /**
     * Supplies the connection for each public method. Each method releases it in a finally block.
     */
    private ConnectionManager conMgr;

    // static variables
    protected static DBWriter singleton = null;

    /**
     * -1 until getLKey first reads the stored key. After that it holds the last number handed out,
     * shared by all callers.
     */
    private static int sLastKey = -1;

    // full indexes cache
    private static HashMap fullIndexesCache = new HashMap();

    private static final String trcComp = "DBWriter";
    private static final String COPYRIGHT = Copyright.str;

    /**
     * Source of every named prepared statement, from lookups and inserts to deletes and the
     * last-key queries.
     */
    private QueryMgr queMgr;

}
