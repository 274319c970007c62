package com.ibm.amw.rme;

import java.util.ListResourceBundle;

/**
 * Resource bundle holding the Resource Model Engine (RME) messages.
 */
public class RMEMessages extends ListResourceBundle {

    /**
     * {@inheritDoc}
     */
    public Object[][] getContents() {
        // Returns the shared static table itself, not a copy; ListResourceBundle reads it to build
        // its key lookup, so each key must appear once and each row must be a {String key,
        // pattern} pair. Asking the bundle for a key missing from the table throws
        // MissingResourceException unless a parent bundle has it.
        return CONTENTS;
    }

	/**
	 * Holds the legal notice text only; nothing in this class reads it, and it is not an entry of
	 * the bundle.
	 */
	public static final  String COPYRIGHT= "IBM Confidential - OCO Source Materials The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office. Licensed Materials - Property of IBM Product ID = 5724-C04 Copyright IBM Corp. 2003. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    /**
     * Equals this class's fully qualified name, which is the base name ResourceBundle.getBundle
     * takes to load this bundle; keep it in step if the class is renamed or moved.
     */
    public static final  String CLASS_NAME= "com.ibm.amw.rme.RMEMessages"; //$NON-NLS-1$

   //Constants defining message keys.
    
    public static final String ARE1500E = "ARE1500E"; //$NON-NLS-2$
    /**
     * Each key constant's value is its own name, so a lookup by the constant or by the literal
     * string finds the same row. ARE1500E and ARE1501I both take the restart flag as {0}.
     */
    public static final String ARE1501I = "ARE1501I"; //$NON-NLS-2$
    /**
     * Install messages: ARE1504W takes the Resource Model type as {0} and ARE1506E the descriptor
     * as {0}; the other install keys take no arguments.
     */
    public static final String ARE1502I = "ARE1502I"; //$NON-NLS-2$
    public static final String ARE1503E = "ARE1503E"; //$NON-NLS-2$
    public static final String ARE1504W = "ARE1504W"; //$NON-NLS-2$
    public static final String ARE1505E = "ARE1505E"; //$NON-NLS-2$
    public static final String ARE1506E = "ARE1506E"; //$NON-NLS-2$
    /**
     * Uninstall messages take the Resource Model type as {0}; ARE1563W reports an uninstall of a
     * type that was not found, so it sits here both among the constants and in the table, out of
     * numeric order.
     */
    public static final String ARE1507I = "ARE1507I"; //$NON-NLS-2$
    public static final String ARE1508W = "ARE1508W"; //$NON-NLS-2$
    public static final String ARE1509E = "ARE1509E"; //$NON-NLS-2$
    public static final String ARE1563W = "ARE1563W"; //$NON-NLS-2$
    /**
     * Upgrade messages; only ARE1514E takes an argument, the descriptor as {0}.
     */
    public static final String ARE1510I = "ARE1510I"; //$NON-NLS-2$
    public static final String ARE1511W = "ARE1511W"; //$NON-NLS-2$
    public static final String ARE1512E = "ARE1512E"; //$NON-NLS-2$
    public static final String ARE1513E = "ARE1513E"; //$NON-NLS-2$
    public static final String ARE1514E = "ARE1514E"; //$NON-NLS-2$
    /**
     * Resource Model creation: {0} is the Resource Model in all four messages, and ARE1517E and
     * ARE1518I also take the context name as {1}. For example, formatting ARE1518I with RM1 and
     * ctxA gives a sentence ending in associated to the context ctxA.
     */
    public static final String ARE1515W = "ARE1515W"; //$NON-NLS-2$
    public static final String ARE1516E = "ARE1516E"; //$NON-NLS-2$
    public static final String ARE1517E = "ARE1517E"; //$NON-NLS-2$
    public static final String ARE1518I = "ARE1518I"; //$NON-NLS-2$
    /**
     * Delete, load and unload messages take the Resource Model as {0}; ARE1522E also takes the
     * descriptor as {1}.
     */
    public static final String ARE1519W = "ARE1519W"; //$NON-NLS-2$
    public static final String ARE1520I = "ARE1520I"; //$NON-NLS-2$
    public static final String ARE1521W = "ARE1521W"; //$NON-NLS-2$
    public static final String ARE1522E = "ARE1522E"; //$NON-NLS-2$
    public static final String ARE1523E = "ARE1523E"; //$NON-NLS-2$
    public static final String ARE1524E = "ARE1524E"; //$NON-NLS-2$
    public static final String ARE1525I = "ARE1525I"; //$NON-NLS-2$
    public static final String ARE1526W = "ARE1526W"; //$NON-NLS-2$
    public static final String ARE1527E = "ARE1527E"; //$NON-NLS-2$
    public static final String ARE1528I = "ARE1528I"; //$NON-NLS-2$
    /**
     * Start and stop messages take the Resource Model as {0}; ARE1535E reports a stop refused
     * because of the model's current state rather than because the model is missing.
     */
    public static final String ARE1529W = "ARE1529W"; //$NON-NLS-2$
    public static final String ARE1530E = "ARE1530E"; //$NON-NLS-2$
    public static final String ARE1531E = "ARE1531E"; //$NON-NLS-2$
    public static final String ARE1532I = "ARE1532I"; //$NON-NLS-2$
    public static final String ARE1533W = "ARE1533W"; //$NON-NLS-2$
    public static final String ARE1534E = "ARE1534E"; //$NON-NLS-2$
    public static final String ARE1535E = "ARE1535E"; //$NON-NLS-2$
    public static final String ARE1536I = "ARE1536I"; //$NON-NLS-2$
    /**
     * DataLog database messages: {0} is the JDBC driver for ARE1537E and the connection URL for
     * ARE1538I, ARE1539E, ARE1540I, ARE1542I and ARE1543I; ARE1541E takes no argument.
     */
    public static final String ARE1537E = "ARE1537E"; //$NON-NLS-2$
    public static final String ARE1538I = "ARE1538I"; //$NON-NLS-2$
    public static final String ARE1539E = "ARE1539E"; //$NON-NLS-2$
    public static final String ARE1540I = "ARE1540I"; //$NON-NLS-2$
    public static final String ARE1541E = "ARE1541E"; //$NON-NLS-2$
    public static final String ARE1542I = "ARE1542I"; //$NON-NLS-2$
    public static final String ARE1543I = "ARE1543I"; //$NON-NLS-2$
    /**
     * ARE1544I and ARE1545I take three arguments in an order that differs from where they appear
     * in the text: {0} is the instance, {1} the indication and {2} the Resource Model, so callers
     * must pass them in that order.
     */
    public static final String ARE1544I = "ARE1544I"; //$NON-NLS-2$
    public static final String ARE1545I = "ARE1545I"; //$NON-NLS-2$
    /**
     * Warehouse retrieval messages, ARE1546E to ARE1548I, take no arguments, unlike the historical
     * data messages that follow.
     */
    public static final String ARE1546E = "ARE1546E"; //$NON-NLS-2$
    public static final String ARE1547I = "ARE1547I"; //$NON-NLS-2$
    public static final String ARE1548I = "ARE1548I"; //$NON-NLS-2$
    /**
     * Historical data and historical instance messages, ARE1549E to ARE1562E, all take the
     * Resource Model as {0} and cover retrieval, formatting, insertion and deletion.
     */
    public static final String ARE1549E = "ARE1549E"; //$NON-NLS-2$
    public static final String ARE1550I = "ARE1550I"; //$NON-NLS-2$
    public static final String ARE1551I = "ARE1551I"; //$NON-NLS-2$
    public static final String ARE1552E = "ARE1552E"; //$NON-NLS-2$
    public static final String ARE1553I = "ARE1553I"; //$NON-NLS-2$
    public static final String ARE1554E = "ARE1554E"; //$NON-NLS-2$
    public static final String ARE1555I = "ARE1555I"; //$NON-NLS-2$
    public static final String ARE1556I = "ARE1556I"; //$NON-NLS-2$
    public static final String ARE1557E = "ARE1557E"; //$NON-NLS-2$
    public static final String ARE1558I = "ARE1558I"; //$NON-NLS-2$
    public static final String ARE1559E = "ARE1559E"; //$NON-NLS-2$
    public static final String ARE1560I = "ARE1560I"; //$NON-NLS-2$
    public static final String ARE1561I = "ARE1561I"; //$NON-NLS-2$
    public static final String ARE1562E = "ARE1562E"; //$NON-NLS-2$
    
    /**
     * Context support and execution messages: {0} is the context for ARE1601E to ARE1603W, the
     * Resource Model for ARE1604I to ARE1607I, ARE1610E and ARE1612E, and the mode for ARE1608I
     * and ARE1609E.
     */
    public static final String ARE1601E = "ARE1601E"; //$NON-NLS-2$
    public static final String ARE1602W = "ARE1602W"; //$NON-NLS-2$
    public static final String ARE1603W = "ARE1603W"; //$NON-NLS-2$
    public static final String ARE1604I = "ARE1604I"; //$NON-NLS-2$
    public static final String ARE1605I = "ARE1605I"; //$NON-NLS-2$
    public static final String ARE1606I = "ARE1606I"; //$NON-NLS-2$
    public static final String ARE1607I = "ARE1607I"; //$NON-NLS-2$
    public static final String ARE1608I = "ARE1608I"; //$NON-NLS-2$
    public static final String ARE1609E = "ARE1609E"; //$NON-NLS-2$
    public static final String ARE1610E = "ARE1610E"; //$NON-NLS-2$
    /**
     * ARE1611W is the only key in this group with two arguments: {0} is the Resource Model and {1}
     * the return code from its script. A new message needs both a constant here and a matching row
     * in the table.
     */
    public static final String ARE1611W = "ARE1611W"; //$NON-NLS-2$
    public static final String ARE1612E = "ARE1612E"; //$NON-NLS-2$

    /**
     * NLS support: This array associates a key with a NLS message corresponding to that key
     */
    private static final Object[][] CONTENTS= {
                    
	   {ARE1500E,"The Resource Model Engine failed to start (restart = {0})."},  //$NON-NLS-2$
       {ARE1501I,"The Resource Model Engine successfully started (restart = {0})."},  //$NON-NLS-2$

       {ARE1502I,"The Resource Model type has been successfully installed."},  //$NON-NLS-2$
       {ARE1503E,"The Resource Model type has not been installed. The Resource Model package is wrong"},  //$NON-NLS-2$
       {ARE1504W,"The Resource Model type {0} has already been installed."},  //$NON-NLS-2$
       {ARE1505E,"The Resource Model type has not been installed."},  //$NON-NLS-2$
       {ARE1506E,"The Resource Model type has not been installed. The Resource Model descriptor {0} is not correct."},  //$NON-NLS-2$

       {ARE1507I,"The Resource Model type {0} has been successfully uninstalled."},  //$NON-NLS-2$
       {ARE1508W,"The Resource Model type {0} could not be uninstalled."},  //$NON-NLS-2$
       {ARE1509E,"The Resource Model type {0} has not been uninstalled. An I/O error has occurred"},  //$NON-NLS-2$
       {ARE1563W,"The Resource Model type {0} could not be uninstalled. It has not been found."},  //$NON-NLS-2$
     
       {ARE1510I,"The Resource Model type has been successfully upgraded."},  //$NON-NLS-2$
       {ARE1511W,"The Resource Model type could not be upgraded."},  //$NON-NLS-2$
       {ARE1512E,"The Resource Model type has not been upgraded."},  //$NON-NLS-2$
       {ARE1513E,"The Resource Model type has not been upgraded. The Resource Model package is malformed"},  //$NON-NLS-2$
       {ARE1514E,"The Resource Model type has not been upgraded. The Resource Model descriptor {0} is not correct."},  //$NON-NLS-2$

       {ARE1515W,"The Resource Model {0} has already been created."},  //$NON-NLS-2$
       {ARE1516E,"The Resource Model {0} has not been created. A general Resource Model operation failure has occurred."},  //$NON-NLS-2$
       {ARE1517E,"The Resource Model {0} has not been created. The Context {1} has not been found."},  //$NON-NLS-2$
       {ARE1518I,"The Resource Model {0} has been successfully created and associated to the context {1}."},  //$NON-NLS-2$

       {ARE1519W,"The Resource Model {0} could not be deleted. It has not been found."},  //$NON-NLS-2$
       {ARE1520I,"The Resource Model {0} has been successfully deleted."},  //$NON-NLS-2$

       {ARE1521W,"The Resource Model {0} cannot be loaded. It has not been found."},  //$NON-NLS-2$
       {ARE1522E,"The Resource Model {0} has not been loaded. The Resource Model descriptor {1} is not correct."},  //$NON-NLS-2$
       {ARE1523E,"The Resource Model {0} has not been loaded."},  //$NON-NLS-2$
       {ARE1524E,"The Resource Model {0} could not be loaded."},  //$NON-NLS-2$
       {ARE1525I,"The Resource Model {0} has been loaded successfully."},  //$NON-NLS-2$

       {ARE1526W,"The Resource Model {0} cannot be unloaded. It has not been found."},  //$NON-NLS-2$
       {ARE1527E,"The Resource Model {0} cannot be unloaded."},  //$NON-NLS-2$
       {ARE1528I,"The Resource Model {0} has been unloaded successfully."},  //$NON-NLS-2$

       {ARE1529W,"The Resource Model {0} cannot be started. It has not been found."},  //$NON-NLS-2$
       {ARE1530E,"The Resource Model {0} has not been started."},  //$NON-NLS-2$
       {ARE1531E,"The Resource Model {0} cannot be started."},  //$NON-NLS-2$
       {ARE1532I,"The Resource Model {0} has been started successfully."},  //$NON-NLS-2$

       {ARE1533W,"The Resource Model {0} can not be stopped. It has not been found."},  //$NON-NLS-2$
       {ARE1534E,"The Resource Model {0} has not been stopped."},  //$NON-NLS-2$
       {ARE1535E,"The Resource Model {0} cannot be stopped. It is in the DOWN or in the UP state."},  //$NON-NLS-2$
       {ARE1536I,"The Resource Model {0} has been stopped successfully."},  //$NON-NLS-2$

       {ARE1537E,"The DataLog functionality cannot be enabled. The jdbc driver {0} defined in the Resource Model Engine configuration file was not built correctly."},  //$NON-NLS-2$
       {ARE1538I,"Successfully connected to the URL {0} defined in the Resource Model Engine configuration file."},  //$NON-NLS-2$
       {ARE1539E,"The DataLog functionality could not be enabled. An error occurred while the URL {0} defined in the Resource Model Engine configuration file was being connected. It may not be built correctly."},  //$NON-NLS-2$
       {ARE1540I,"The database has been created successfully at the URL {0} defined in the Resource Model Engine configuration file."},  //$NON-NLS-2$
       {ARE1541E,"The database creation failed. An internal database error has occurred. The DataLog component is disabled."},  //$NON-NLS-2$
       {ARE1542I,"The connection to the URL {0} has been retrieved."},  //$NON-NLS-2$
       {ARE1543I,"The connection to the URL {0} has been released."},  //$NON-NLS-2$

	   {ARE1544I,"The aggregated indication {1} belonging to the Resource Model {2} has been generated for the instance {0}."},  //$NON-NLS-2$
       {ARE1545I,"The clearing event for the instance {0} of the indication {1} belonging to the Resource Model {2} has been sent."},  //$NON-NLS-2$
       {ARE1546E,"A database error occurred while warehouse data was being retrieved."},  //$NON-NLS-2$
   	   {ARE1547I,"Warehouse data has been retrieved successfully."},  //$NON-NLS-2$
       {ARE1548I,"There is no warehouse data available."},  //$NON-NLS-2$
	   {ARE1549E,"A database error occurred while historical data was being retrieved for the Resource Model {0}."},  //$NON-NLS-2$
   	   {ARE1550I,"Historical data has been retrieved successfully for the Resource Model {0}."},  //$NON-NLS-2$
       {ARE1551I,"There is no historical data available for the Resource Model {0}."},  //$NON-NLS-2$
	   {ARE1552E,"An error occurred while historical data was being formatted for the Resource Model {0}."},  //$NON-NLS-2$
   	   {ARE1553I,"Historical data for the Resource Model {0} has been formatted successfully."},  //$NON-NLS-2$
       {ARE1554E,"A database error occurred while historical instances for the Resource Model {0} were being retrieved."},  //$NON-NLS-2$
   	   {ARE1555I,"Historical instances have been successfully retrieved for the Resource Model {0}."},  //$NON-NLS-2$
	   {ARE1556I,"There are no historical instances available for the Resource Model {0}."},  //$NON-NLS-2$
       {ARE1557E,"An error occurred while historical instances for the Resource Model {0} were being formatted."},  //$NON-NLS-2$
   	   {ARE1558I,"Historical instances for the Resource Model {0} have been formatted successfully."},  //$NON-NLS-2$
       {ARE1559E,"A database error occurred while the historical data for the Resource Model {0} was being inserted in the database."},  //$NON-NLS-2$
   	   {ARE1560I,"Historical data for the Resource Model {0} has been successfully inserted in the database."},  //$NON-NLS-2$
   	   {ARE1561I,"Historical data for the Resource Model {0} has been deleted from the database successfully."},  //$NON-NLS-2$
	   {ARE1562E,"An error occurred while historical data for the Resource Model {0} was being deleted."},  //$NON-NLS-2$
       
       //  CONTEXTS SUPPORT
       {ARE1601E, "Cannot store the contexts after clearing the context {0}."}, //$NON-NLS-2$
       {ARE1602W,"Context {0} not found."}, //$NON-NLS-2$
       {ARE1603W, "The context {0} already exists."}, //$NON-NLS-2$
       {ARE1604I, "The Resource Model {0} has been started."}, //$NON-NLS-2$
       {ARE1605I, "The Resource Model {0} has been stopped."}, //$NON-NLS-2$
       {ARE1606I, "The Resource Model {0} has been deleted."}, //$NON-NLS-2$
       {ARE1607I, "The data for the Resource Model {0} has been collected."}, //$NON-NLS-2$
       {ARE1608I, "The mode {0} has been loaded."}, //$NON-NLS-2$
       {ARE1609E, "Unable to load the {0} mode."}, //$NON-NLS-2$
       {ARE1610E,"Error parsing the descriptor for the Resource Model {0}."}, //$NON-NLS-2$
       {ARE1611W,"The Resource Model {0} script returned the error {1} return code."}, //$NON-NLS-2$
       {ARE1612E,"The Resource Model {0} execution has been aborted."}, //$NON-NLS-2$
    };
    
};
