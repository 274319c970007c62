package com.ibm.workplace.util.lightpersist;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A connection to a database resource with the statement prepared on it.
 */
public class DataConnector {

    private String _resourceName;
    private Connection _connection;
    private PreparedStatement _statement;

    public void setResourceName(String resourceName) {
        _resourceName = resourceName;
    }

    public void setConnection(Connection connection) {
        _connection = connection;
    }

    /**
     * Prepares the statement; a statement prepared before is closed.
     */
    public void prepareStatement(String sql) throws SQLException {
        if (_statement != null)
            _statement.close();
        _statement = _connection.prepareStatement(sql);
    }

    public void setString(int index, String value) throws SQLException {
        _statement.setString(index, value);
    }

    public ResultSet executeQuery() throws SQLException {
        return _statement.executeQuery();
    }
}
