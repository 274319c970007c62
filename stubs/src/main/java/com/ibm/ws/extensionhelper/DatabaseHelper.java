// Stand-in for the application server's extension helper SPI: gives connections of one data source.
package com.ibm.ws.extensionhelper;

import java.sql.Connection;
import java.sql.SQLException;

public interface DatabaseHelper {
	Connection getConnection() throws SQLException;
}
