package com.ibm.workplace.util.lightpersist;

import java.sql.Connection;

/**
 * DBConnectionFactory manages JDBC Driver and connections: connections come from the data
 * sources of the application server when it offers them (JNDI), else from the JDBC driver that
 * the global properties name.
 */
public class DBConnectionFactory {

    private static DBConnectionFactory _instance = null;

    private final DBConnectionFactoryImpl _impl;

    private DBConnectionFactory(DBConnectionFactoryImpl impl) {
        _impl = impl;
    }

    public static synchronized DBConnectionFactory getInstance() throws PersistenceException {
        if (_instance == null) {
            DBConnectionFactoryImpl impl = new DBConnectionFactoryDataSourceImpl();
            try {
                impl.init();
            } catch (PersistenceException e) {
                impl = new DBConnectionFactoryDriverManagerImpl();
                impl.init();
            }
            _instance = new DBConnectionFactory(impl);
        }
        return _instance;
    }

    public Connection getConnection(String dataSourceName) throws PersistenceException {
        return _impl.getConnection(dataSourceName);
    }
}
