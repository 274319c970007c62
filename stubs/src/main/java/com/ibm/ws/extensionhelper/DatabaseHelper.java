// Stand-in for the application server's extension helper SPI: the helper of one data source (the program calls none of its members).
package com.ibm.ws.extensionhelper;

public interface DatabaseHelper {
}
