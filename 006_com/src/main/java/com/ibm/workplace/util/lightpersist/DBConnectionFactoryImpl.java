package com.ibm.workplace.util.lightpersist;

import java.sql.Connection;

/**
 * DBConnectionFactory manages JDBC Driver and connections.
 */

public interface DBConnectionFactoryImpl {

   /**
    * Get a JDBC connection for given data source.
    *
    * @param dataSource - what datasource to connect to
    * 
    */
   public Connection getConnection(String dataSource)
      throws PersistenceException;

   /**
    * Initialize the factory.
    *
    * @throws PersistenceException
    */
   public void init() throws PersistenceException;


   /**
    * Initialize the driver with the given information.
    *
    * @param driver  JDBC driver
    * @param dbUrl   JDBC URL
    * @param user    the database owner
    * @param password  the database owner password
    * @throws PersistenceException
    */
   public void init(String driver, String dbUrl, String user,
        String password) throws PersistenceException;
}
