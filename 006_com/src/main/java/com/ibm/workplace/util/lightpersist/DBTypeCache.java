package com.ibm.workplace.util.lightpersist;

import java.util.HashMap;

/**
 * Use a static singleton best effort to minimize the number of DatabaseHelper/Connection lookups by storing the
 * database type (e.g., SQL Server, Oracle, DB2).
 * 
 */
public class DBTypeCache
{

    /**
     * Static, so types stored through any instance are seen by all instances.
     */
    private static HashMap _dbTypes = new HashMap();

    /** get the cached type value for the given name */
    public DBTypeVal getDatabaseType(String dbType)
    {
        // Null when nothing was stored under that name.
        synchronized (_dbTypes)
        {
            return (DBTypeVal) (_dbTypes.get(dbType));
        }
    }

    /** store the database type under the given name */
    synchronized public void putDatabaseType(String jndiDBString, int dbtype,
            boolean isOracleThin)
    {
        // A new value replaces any earlier one for the same name.
        DBTypeVal dbt = new DBTypeVal(dbtype, isOracleThin);
        synchronized (_dbTypes)
        {
            _dbTypes.put(jndiDBString, dbt);
        }
    }

    /**
     * Database type and whether the Oracle thin driver is used.
     */
    public class DBTypeVal
    {

        /**
         * Defaults to type 0 and not Oracle thin.
         */
        public DBTypeVal()
        {
        }

        public DBTypeVal(int dType, boolean oraThin)
        {
            _dbType = dType;
            _isOracleThin = oraThin;
        }

        private int _dbType = 0;

        public int getDbType()
        {
            return _dbType;
        }

        public boolean getIsOracleThin()
        {
            return _isOracleThin;
        }

        /**
         * The object is the one held in the cache, so setters change what later lookups see.
         */
        public void setDbType(int dtype)
        {
            _dbType = dtype;
        }

        public void setIsOracleThin(boolean b)
        {
            _isOracleThin = b;
        }

        private boolean _isOracleThin = false;
    }
}
