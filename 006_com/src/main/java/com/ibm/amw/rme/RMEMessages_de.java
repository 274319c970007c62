package com.ibm.amw.rme;

import java.util.ListResourceBundle;

//--------------------------------------------------------------------------------------
/**
 * This class holds the German messages for the RME components
 */
public class RMEMessages_de extends ListResourceBundle
{
	/**
	 * The literals are concatenated into one compile-time constant. The trailing markers only flag
	 * each literal as not for translation and do not become part of the value.
	 */
	public static final String COPYRIGHT = "IBM Confidential - OCO Source Materials " + //$NON-NLS-1$
																"The source code for this program is not published " +	 //$NON-NLS-1$
																"or otherwise divested of its trade secrets, irrespective " +	 //$NON-NLS-1$
																"of what has been deposited with the U.S. Copyright Office. " + //$NON-NLS-1$
																"Licensed Materials - Property of IBM " +	 //$NON-NLS-1$
																"Product ID = 5724-C04 " +	 //$NON-NLS-1$
																"Copyright IBM Corp. 2003. All Rights Reserved. " +  //$NON-NLS-1$
																"US Government Users Restricted Rights - Use, duplication or disclosure " + //$NON-NLS-1$
																"restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	/**
	 * Fully qualified name of this class, held as a plain literal. It does not follow a rename or
	 * a package move, so it has to be changed by hand along with the class.
	 */
	public static final String CLASS_NAME = "com.ibm.amw.rme.RMEMessages_de"; //$NON-NLS-1$

// Registration
	public static final String ARE1500E = "ARE1500E";	// RME cannot start (Restart = {0}).
	/**
	 * Each key constant holds its own name as its value. getString matches the value, not the
	 * constant name, so changing a value breaks every lookup that still passes the old string. The
	 * trailing comment on each key gives the message in English.
	 */
	public static final String ARE1501I = "ARE1501I";	// RME started successfully (Restart = {0}).
	public static final String ARE1502I = "ARE1502I";	// RMT install successful.
	public static final String ARE1503E = "ARE1503E";	// RMT install failed. Invalid RMP.
	public static final String ARE1504W = "ARE1504W";	// RMT {0} is already installed.
	public static final String ARE1505E = "ARE1505E";	// RMT install failed.
	public static final String ARE1506E = "ARE1506E";	// RMT install failed. The RMD {0} is invalid.
	public static final String ARE1507I = "ARE1507I";	// RMT {0} successfully uninstalled.
	public static final String ARE1508W = "ARE1508W";	// RMT {0} could not be uninstalled.
	public static final String ARE1509E = "ARE1509E";	// RMT {0} uninstallation failed. IOException occurred. 
	/**
	 * Listed among the uninstall messages, out of numeric order. Lookups go by the key string, so
	 * its position here and in CONTENTS has no effect.
	 */
	public static final String ARE1563W = "ARE1563W";	// RMT {0} could not be uninstalled. It cannot be found.
	/**
	 * Of the update messages, only ARE1514E takes an argument: the descriptor in {0}.
	 */
	public static final String ARE1510I = "ARE1510I";	// RMT update is successful.
	public static final String ARE1511W = "ARE1511W";	// RMT update failed. 
	public static final String ARE1512E = "ARE1512E";	// RMT update failed.
	public static final String ARE1513E = "ARE1513E";	// RMT update failed. Invalid RMP.
	public static final String ARE1514E = "ARE1514E";	// RMT update failed. RMD {0} is invalid.

// RM (resource model) Scripts ARE1515-1562
	public static final String ARE1515W = "ARE1515W";	// RM {0} already exists.
	/**
	 * From ARE1516E to ARE1536I the resource model is always {0}. Only ARE1517E and ARE1518I (the
	 * context) and ARE1522E (the descriptor) also use a second argument, {1}.
	 */
	public static final String ARE1516E = "ARE1516E";	// RM {0} creation failed. RM general processing failed occurred.
	public static final String ARE1517E = "ARE1517E";	// RM {0} creation failed. Context {1} was not found.
	public static final String ARE1518I = "ARE1518I";	// RM {0} created and joined context {1}.
	public static final String ARE1519W = "ARE1519W";	// RM {0} delete failed. RM cannot be found.
	public static final String ARE1520I = "ARE1520I";	// RM {0} delete successful.
	public static final String ARE1521W = "ARE1521W";	// RM {0} load failed. RM cannot be found.
	public static final String ARE1522E = "ARE1522E";	// RM {0} load failed. RM descriptor {1} is invalid.
	public static final String ARE1523E = "ARE1523E";	// RM {0} load failed.
	public static final String ARE1524E = "ARE1524E";	// RM {0} load failed.
	public static final String ARE1525I = "ARE1525I";	// RM {0} load successful.
	public static final String ARE1526W = "ARE1526W";	// RM {0} unload failed. RM cannot be found.
	public static final String ARE1527E = "ARE1527E";	// RM {0} unload failed.
	public static final String ARE1528I = "ARE1528I";	// RM {0} unload successful.
	public static final String ARE1529W = "ARE1529W";	// RM {0} start failed. RM cannot be found.
	public static final String ARE1530E = "ARE1530E";	// RM {0} start failed.
	public static final String ARE1531E = "ARE1531E";	// RM {0} start failed.
	public static final String ARE1532I = "ARE1532I";	// RM {0} start successful.
	public static final String ARE1533W = "ARE1533W";	// RM {0} stop failed. RM cannot be found.
	public static final String ARE1534E = "ARE1534E";	// RM {0} stop failed.
	public static final String ARE1535E = "ARE1535E";	// RM {0} stop failed. RM is UP or IDLE.
	public static final String ARE1536I = "ARE1536I";	// RM {0} stop successful.
	/**
	 * From here to ARE1543I, {0} is the JDBC driver or the URL from the RME configuration file.
	 * ARE1541E takes no argument.
	 */
	public static final String ARE1537E = "ARE1537E";	// DataLog cannot be started. JDBC driver {0} defined in RME configuration file is not created correctly.
	public static final String ARE1538I = "ARE1538I";	// DataLog successfully connects to url: {0} defined in RME configuration file.
	public static final String ARE1539E = "ARE1539E";	// Error occurs connect to url: {0} defined in RME configuration file. It maybe not created correctly. DataLog cannot be started.
	public static final String ARE1540I = "ARE1540I";	// DataLog successfully creates database for url: {0} defined in RME configuration file.
	public static final String ARE1541E = "ARE1541E";	// Error occurs during creating database. An error occurs in database. DataLog is disabled.
	public static final String ARE1542I = "ARE1542I";	// obtain url: {0} 
	public static final String ARE1543I = "ARE1543I";	// disconnect url: {0}
	/**
	 * The indices follow argument positions, not word order. {0} is the instance, {1} the
	 * indication and {2} the resource model, while the German text names them in the order {1},
	 * {2}, {0}. ARE1545I uses the same three indices in the same roles.
	 */
	public static final String ARE1544I = "ARE1544I";	// summary Indication {1} of RM {2} generated for instance {0}.
	public static final String ARE1545I = "ARE1545I";	// deletion event for instance {0} of Indication {1} of RM {2} sent.
	public static final String ARE1546E = "ARE1546E";	// Database error occurred during retrieving warehouse data. 
	public static final String ARE1547I = "ARE1547I";	// Warehouse data has been retrieved successfully.
	public static final String ARE1548I = "ARE1548I";	// No warehouse data exists.
	public static final String ARE1549E = "ARE1549E";	// Database error occurred during retrieving logged data for RM {0}. 
	public static final String ARE1550I = "ARE1550I";	// Logged data for RM {0} has been retrieved successfully.
	public static final String ARE1551I = "ARE1551I";	// No logged data exists for RM {0}.
	public static final String ARE1552E = "ARE1552E";	// Error occurred during formatting logged data for RM {0}.
	public static final String ARE1553I = "ARE1553I";	// Formatting logged data for RM {0} has been done successfully.
	public static final String ARE1554E = "ARE1554E";	// Database error occurred during retrieving logged instances for RM {0}.
	public static final String ARE1555I = "ARE1555I";	// Logged instances for RM {0} has been retrieved successfully.
	public static final String ARE1556I = "ARE1556I";	// No logged instances exists for RM {0}.
	public static final String ARE1557E = "ARE1557E";	// Error occurred during formatting logged instances for RM {0}. 
	public static final String ARE1558I = "ARE1558I";	// Formatting logged instances for RM {0} has been done successfully.
	public static final String ARE1559E = "ARE1559E";	// Database error occurred during writing logged data for RM {0} into database.
	public static final String ARE1560I = "ARE1560I";	// Logged data for RM {0} has been written to database successfully.
	public static final String ARE1561I = "ARE1561I";	// Logged data for RM {0} has been deleted from database successfully.
	public static final String ARE1562E = "ARE1562E";	// Error occurred during deleting logged data for RM {0}.
	
//RME Context changes and things
	public static final String ARE1601E = "ARE1601E";	// Contexts could not be persisted following deletion of the contents of context {0} 	
	public static final String ARE1602W = "ARE1602W";	// Context {0} not found.
	public static final String ARE1603W = "ARE1603W";	// Context {0} already exists.

//Logger
	public static final String ARE1604I = "ARE1604I"; // Resource model {0} has been started.
	public static final String ARE1605I = "ARE1605I"; // Resource model {0} has been stopped.
	public static final String ARE1606I = "ARE1606I"; // Resource model {0} has been deleted.
	public static final String ARE1607I = "ARE1607I"; // Data has been gathered for resource model {0}.
	public static final String ARE1608I = "ARE1608I"; // Mode {0} has been loaded.
	public static final String ARE1609E = "ARE1609E"; // Mode {0} can not be loaded.
	public static final String ARE1610E = "ARE1610E"; // Parse error with descriptor for resource model {0}.
	/**
	 * {0} is the resource model and {1} the return code of its script. All other logger messages
	 * take a single argument, {0}.
	 */
	public static final String ARE1611W = "ARE1611W"; // Script from resource model {0} returned with error code {1}.
	public static final String ARE1612E = "ARE1612E"; // Execution of resource model {0} was aborted.


	private static final Object[][] CONTENTS =
		{
// Registration
			{ARE1500E, "Die Steuerkomponente des Ressourcenmodells konnte nicht gestartet werden (restart = {0})."}, //$NON-NLS-1$ // RME cannot start (Restart = {0}).
			{ARE1501I, "Die Steuerkomponente des Ressourcenmodells wurde erfolgreich gestartet (restart = {0})."}, //$NON-NLS-1$ // RME started successfully (Restart = {0}).
			{ARE1502I, "Der Ressourcenmodelltyp wurde erfolgreich installiert."}, //$NON-NLS-1$ // RMT install successful.
			{ARE1503E, "Der Ressourcenmodelltyp wurde nicht installiert. Das Ressourcenmodellpaket ist fehlerhaft."}, //$NON-NLS-1$ // RMT install failed. Invalid RMP.
			{ARE1504W, "Der Ressourcenmodelltyp {0} wurde bereits installiert."}, //$NON-NLS-1$ // RMT {0} is already installed.
			{ARE1505E, "Der Ressourcenmodelltyp wurde nicht installiert."}, //$NON-NLS-1$ // RMT install failed.
			{ARE1506E, "Der Ressourcenmodelltyp wurde nicht installiert. Der Ressourcenmodelldeskriptor {0} ist ung\u00fcltig."}, //$NON-NLS-1$ // RMT install failed. The RMD {0} is invalid.
			{ARE1507I, "Der Ressourcenmodelltyp {0} wurde erfolgreich deinstalliert."}, //$NON-NLS-1$ // RMT {0} successfully uninstalled.
			{ARE1508W, "Der Ressourcenmodelltyp {0} konnte nicht deinstalliert werden."}, //$NON-NLS-1$ // RMT {0} could not be uninstalled.
			{ARE1509E, "Der Ressourcenmodelltyp {0} wurde nicht deinstalliert. Ein E/A-Fehler ist aufgetreten."}, //$NON-NLS-1$ // RMT {0} uninstallation failed. IOException occurred.
			{ARE1563W, "Der Ressourcenmodelltyp {0} konnte nicht deinstalliert werden. Er konnte nicht gefunden werden."}, //$NON-NLS-1$ // RMT {0} could not be uninstalled. It cannot be found.
			{ARE1510I, "Der Ressourcenmodelltyp wurde erfolgreich aktualisiert."}, //$NON-NLS-1$ // RMT update is successful.
			{ARE1511W, "Der Ressourcenmodelltyp konnte nicht aktualisiert werden."}, //$NON-NLS-1$ // RMT update failed.
			{ARE1512E, "Der Ressourcenmodelltyp wurde nicht aktualisiert."}, //$NON-NLS-1$ // RMT update failed.
			{ARE1513E, "Der Ressourcenmodelltyp wurde nicht aktualisiert. Das Ressourcenmodellpaket hat ein ung\u00fcltiges Format."}, //$NON-NLS-1$ // RMT update failed. Invalid RMP.
			{ARE1514E, "Der Ressourcenmodelltyp wurde nicht aktualisiert. Der Ressourcenmodelldeskriptor {0} ist ung\u00fcltig."}, //$NON-NLS-1$ // RMT update failed. RMD {0} is invalid.

// RM Scripts
			{ARE1515W, "Das Ressourcenmodell {0} wurde bereits erstellt."}, //$NON-NLS-1$ // RM {0} already exists.
			{ARE1516E, "Das Ressourcenmodell {0} wurde nicht erstellt. Ein allgemeiner Fehler bei der Verarbeitung von Ressourcenmodellen ist aufgetreten."}, //$NON-NLS-1$ // RM {0} creation failed. RM general processing failed occurred.
			{ARE1517E, "Das Ressourcenmodell {0} wurde nicht erstellt. Der Kontext {1} konnte nicht gefunden werden."}, //$NON-NLS-1$ // RM {0} creation failed. Context {1} was not found.
			{ARE1518I, "Das Ressourcenmodell {0} wurde erfolgreich erstellt und dem Kontext {1} zugeordnet."}, //$NON-NLS-1$ // RM {0} created and joined context {1}.
			{ARE1519W, "Das Ressourcenmodell {0} konnte nicht gel\u00f6scht werden. Es konnte nicht gefunden werden."}, //$NON-NLS-1$ // RM {0} delete failed. RM cannot be found.
			{ARE1520I, "Das Ressourcenmodell {0} wurde erfolgreich gel\u00f6scht."}, //$NON-NLS-1$ // RM {0} delete successful.
			{ARE1521W, "Das Ressourcenmodell {0} kann nicht geladen werden. Es konnte nicht gefunden werden."}, //$NON-NLS-1$ // RM {0} load failed. RM cannot be found.
			{ARE1522E, "Das Ressourcenmodell {0} wurde nicht geladen. Der Ressourcenmodelldeskriptor {1} ist ung\u00fcltig."}, //$NON-NLS-1$ // RM {0} load failed. RM descriptor {1} is invalid.
			{ARE1523E, "Das Ressourcenmodell {0} wurde nicht geladen."}, //$NON-NLS-1$ // RM {0} load failed.
			{ARE1524E, "Das Ressourcenmodell {0} konnte nicht geladen werden."}, //$NON-NLS-1$ // RM {0} load failed.
			{ARE1525I, "Das Ressourcenmodell {0} wurde erfolgreich geladen."}, //$NON-NLS-1$ // RM {0} load successful.
			{ARE1526W, "Das Ressourcenmodell {0} kann nicht entladen werden. Es konnte nicht gefunden werden."}, //$NON-NLS-1$ // RM {0} unload failed. RM cannot be found.
			{ARE1527E, "Das Ressourcenmodell {0} kann nicht entladen werden."}, //$NON-NLS-1$ // RM {0} unload failed.
			{ARE1528I, "Das Ressourcenmodell {0} wurde erfolgreich entladen."}, //$NON-NLS-1$ // RM {0} unload successful.
			{ARE1529W, "Das Ressourcenmodell {0} kann nicht gestartet werden. Es konnte nicht gefunden werden."}, //$NON-NLS-1$ // RM {0} start failed. RM cannot be found.
			{ARE1530E, "Das Ressourcenmodell {0} wurde nicht gestartet."}, //$NON-NLS-1$ // RM {0} start failed.
			{ARE1531E, "Das Ressourcenmodell {0} kann nicht gestartet werden."}, //$NON-NLS-1$ // RM {0} start failed.
			{ARE1532I, "Das Ressourcenmodell {0} wurde erfolgreich gestartet."}, //$NON-NLS-1$ // RM {0} start successful.
			{ARE1533W, "Das Ressourcenmodell {0} kann nicht gestoppt werden. Es konnte nicht gefunden werden."}, //$NON-NLS-1$ // RM {0} stop failed. RM cannot be found.
			{ARE1534E, "Das Ressourcenmodell {0} wurde nicht gestoppt."}, //$NON-NLS-1$ // RM {0} stop failed.
			{ARE1535E, "Das Ressourcenmodell {0} kann nicht gestoppt werden. Es hat den Status INAKTIV oder UP."}, //$NON-NLS-1$ // RM {0} stop failed. RM is UP or IDLE.
			{ARE1536I, "Das Ressourcenmodell {0} wurde erfolgreich gestoppt."}, //$NON-NLS-1$ // RM {0} stop successful.
			{ARE1537E, "Die Funktionalit\u00e4t 'DataLog' kann nicht aktiviert werden. Der in der RME-Konfigurationsdatei definierte JDBC-Treiber {0} wurde nicht korrekt erstellt."}, //$NON-NLS-1$ // DataLog cannot be started. JDBC driver {0} defined in RME configuration file is not created correctly.
			{ARE1538I, "Die Verbindung zu der in der RME-Konfigurationsdatei definierten URL {0} wurde erfolgreich hergestellt."}, //$NON-NLS-1$ // DataLog successfully connects to url: {0} defined in RME configuration file.
			{ARE1539E, "Die Funktionalit\u00e4t 'DataLog' konnte nicht aktiviert werden. Beim Herstellen der Verbindung zu der in der RME-Konfigurationsdatei definierten URL {0} ist ein Fehler aufgetreten. Sie wird unter Umst\u00e4nden nicht korrekt erstellt."}, //$NON-NLS-1$ // Error occurs connect to url: {0} defined in RME configuration file. It maybe not created correctly. DataLog cannot be started.
			{ARE1540I, "Die Datenbank wurde f\u00fcr die in der RME-Konfigurationsdatei definierte URL {0} erfolgreich erstellt."}, //$NON-NLS-1$ // DataLog successfully creates database for url: {0} defined in RME configuration file.
			{ARE1541E, "Das Erstellen der Datenbank ist fehlgeschlagen. Ein interner Datenbankfehler ist aufgetreten. Die Komponente 'DataLog' ist inaktiviert."}, //$NON-NLS-1$ // Error occurs during creating database. An error occurs in database, DataLog is disabled.
			{ARE1542I, "Die Verbindung zur URL {0} wurde abgerufen."}, //$NON-NLS-1$ // obtain url: {0}
			{ARE1543I, "Die Verbindung zur URL {0} wurde getrennt."}, //$NON-NLS-1$ // disconnect url: {0}
			{ARE1544I, "Die zusammenfassende Indikation {1}, die zum Ressourcenmodell {2} geh\u00f6rt, wurde f\u00fcr die Instanz {0} generiert."}, //$NON-NLS-1$ // summary Indication {1} of RM {2} generated for instance {0}.
			{ARE1545I, "Das L\u00f6schereignis f\u00fcr die Instanz {0} der Indikation {1}, die zum Ressourcenmodell {2} geh\u00f6rt, wurde gesendet."}, //$NON-NLS-1$ // deletion event for instance {0} of Indication {1} of RM {2} sent.
			{ARE1546E, "Beim Abrufen der Warehouse-Daten ist ein Datenbankfehler aufgetreten."}, //$NON-NLS-1$ // database error occurred during retrieving warehouse data.
			{ARE1547I, "Die Warehouse-Daten wurden erfolgreich abgerufen."}, //$NON-NLS-1$ // Warehouse data has been retrieved successfully.
			{ARE1548I, "Es sind keine Warehouse-Daten verf\u00fcgbar."}, //$NON-NLS-1$ // No warehouse data exists.
			{ARE1549E, "Beim Abrufen der protokollierten Daten f\u00fcr das Ressourcenmodell {0} ist ein Datenbankfehler aufgetreten."}, //$NON-NLS-1$ // Database error occurred during retrieving logged data for RM {0}.
			{ARE1550I, "Die protokollierten Daten f\u00fcr das Ressourcenmodell {0} wurden erfolgreich abgerufen."}, //$NON-NLS-1$ // Logged data for RM {0} has been retrieved successfully.
			{ARE1551I, "F\u00fcr das Ressourcenmodell {0} sind keine protokollierten Daten verf\u00fcgbar."}, //$NON-NLS-1$ // No logged data exists for RM {0}.
			{ARE1552E, "Beim Formatieren der protokollierten Daten f\u00fcr das Ressourcenmodell {0} ist ein Fehler aufgetreten."}, //$NON-NLS-1$ // Error occurred during formatting logged data for RM {0}.
			{ARE1553I, "Die protokollierten Daten f\u00fcr das Ressourcenmodell {0} wurden erfolgreich formatiert."}, //$NON-NLS-1$ // Formatting logged data for RM {0} has been done successfully.
			{ARE1554E, "Beim Abrufen der protokollierten Instanzen f\u00fcr das Ressourcenmodell {0} ist ein Datenbankfehler aufgetreten."}, //$NON-NLS-1$ // Database error occurred during retrieving logged instances for RM {0}.
			{ARE1555I, "Die protokollierten Instanzen f\u00fcr das Ressourcenmodell {0} wurden erfolgreich abgerufen."}, //$NON-NLS-1$ // Logged instances for RM {0} has been retrieved successfully.
			{ARE1556I, "F\u00fcr das Ressourcenmodell {0} sind keine protokollierten Instanzen verf\u00fcgbar."}, //$NON-NLS-1$ // No logged instances exists for RM {0}.
			{ARE1557E, "Beim Formatieren der protokollierten Instanzen f\u00fcr das Ressourcenmodell {0} ist ein Fehler aufgetreten."}, //$NON-NLS-1$ // Error occurred during formatting logged instances for RM {0}.
			{ARE1558I, "Die protokollierten Instanzen f\u00fcr das Ressourcenmodell {0} wurden erfolgreich formatiert."}, //$NON-NLS-1$ // Formatting logged instances for RM {0} has been done successfully.
			{ARE1559E, "Beim Einf\u00fcgen der protokollierten Daten f\u00fcr das Ressourcenmodell {0} in die Datenbank ist ein Datenbankfehler aufgetreten."}, //$NON-NLS-1$ // Database error occurred during writing logged data for RM {0} into database.
			{ARE1560I, "Die protokollierten Daten f\u00fcr das Ressourcenmodell {0} wurden erfolgreich in die Datenbank eingef\u00fcgt."}, //$NON-NLS-1$ // Logged data for RM {0} has been written to database successfully.
			{ARE1561I, "Die protokollierten Daten f\u00fcr das Ressourcenmodell {0} wurden erfolgreich aus der Datenbank gel\u00f6scht."}, //$NON-NLS-1$ // Logged data for RM {0} has been deleted from database successfully.
			{ARE1562E, "Beim L\u00f6schen der protokollierten Daten f\u00fcr das Ressourcenmodell {0} ist ein Fehler aufgetreten."}, //$NON-NLS-1$ // Error occurred during deleting logged data for RM {0}.
			
// RME Context changes and things 
			{ARE1601E, "Die Kontexte k\u00f6nnen nicht gespeichert werden, nachdem der Inhalt des Kontexts {0} gel\u00f6scht wurde."}, //$NON-NLS-1$ // Contexts could not be persisted following deletion of the contents of context {0}.	
			{ARE1602W, "Der Kontext {0} kann nicht gefunden werden."}, //$NON-NLS-1$ // Context {0} not found.
			{ARE1603W, "Der Kontext {0} ist bereits vorhanden."}, //$NON-NLS-1$ // Context {0} already exists.	

//Logger
			{ARE1604I, "Das Ressourcenmodell {0} wurde gestartet."}, //$NON-NLS-1$ // Resource model {0} has been started.
			{ARE1605I, "Das Ressourcenmodell {0} wurde gestoppt."}, //$NON-NLS-1$ // Resource model {0} has been stopped.
			{ARE1606I, "Das Ressourcenmodell {0} wurde gel\u00f6scht."}, //$NON-NLS-1$ // Resource model {0} has been deleted.
			{ARE1607I, "Die Daten f\u00fcr das Ressourcenmodell {0} wurden erfasst."}, //$NON-NLS-1$ // Data has been gathered for resource model {0}.
			{ARE1608I, "Der Modus {0} wurde geladen."}, //$NON-NLS-1$ // Mode {0} has been loaded.
			{ARE1609E, "Der Modus {0} konnte nicht geladen werden."}, //$NON-NLS-1$ // Mode {0} can not be loaded.
			{ARE1610E, "Fehler bei der Syntaxanalyse des Deskriptors f\u00fcr das Ressourcenmodell {0}."}, //$NON-NLS-1$ // Parse error with descriptor for resource model {0}.
			{ARE1611W, "Das Script des Ressourcenmodells {0} hat einen Fehler mit dem R\u00fcckkehrcode {1} zur\u00fcckgegeben."}, //$NON-NLS-1$ // Script for resource model {0} returned with error code {1}.
			{ARE1612E, "Die Ausf\u00fchrung des Ressourcenmodells {0} wurde abgebrochen."}, //$NON-NLS-1$ // Execution of resource model {0} was aborted.
		};

	//--------------------------------------------------------------------------------------
	/**
	 * Returns the set of message key/descriptions pairs
	 *
	 * @return the set of message key/descriptions pairs
	 */
	public Object[][] getContents()
	{
		// Returns the shared static array itself, not a copy, on every call. ListResourceBundle
		// reads it only once per bundle instance, so later changes to the array are not seen by
		// lookups on that instance.
		return CONTENTS;
	}
	//--------------------------------------------------------------------------------------
}
