/*
 * Supplies French text for a set of message keys through the standard ResourceBundle lookup that
 * ListResourceBundle provides. Each public String constant holds a key whose value is the same as
 * the constant's own name. The CONTENTS table pairs every one of those keys with one French
 * message. The base class calls getContents to build its key-to-text lookup, and callers then
 * fetch a message by key. Many messages carry positional placeholders such as {0} and {1}, which
 * the caller fills in.
 */
package com.ibm.amw.rme;

import java.util.ListResourceBundle;

/**
 * The _fr suffix is the part ResourceBundle.getBundle matches when the requested locale is French.
 * If a key is not found here, the lookup goes on to any parent bundle that getBundle has linked
 * in. Only getContents is overridden, so key lookup, enumeration and parent fallback all come from
 * ListResourceBundle.
 */
public class RMEMessages_fr extends ListResourceBundle {

	/**
	 * Holds a legal notice as a plain constant. It is not an entry in CONTENTS, so getString can
	 * never return it.
	 */
	public static final String COPYRIGHT = "Confidentiel Exemplar - Eléments source OCO Le code source de ce "
			+ "logiciel n'est ni publié ni privé, en aucune manière, de son secret commercial "
			+ "et cela indépendamment de ce qui a été déposé au bureau du Copyright "
			+ "des États-Unis. Eléments sous licence - Propriété d'Exemplar ID produit = 5724-C04 " + "Copyright Exemplar Corp. 2003. All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Exemplar Corp.";	
	
	/**
	 * Spells out this class's fully qualified name as a literal. It is not derived from the class,
	 * so renaming or moving the class leaves this value unchanged unless it is edited by hand.
	 */
	public static final String CLASS_NAME = "com.ibm.amw.rme.RMEMessages_fr";

	/**
	 * Each key constant holds its own name as its value, so passing ARE1500E or the literal
	 * "ARE1500E" to a lookup gives the same message. The constants are compile-time constants and
	 * their values are copied into any class that uses them. Changing a value therefore also needs
	 * those callers recompiled.
	 */
	public static final String ARE1500E = "ARE1500E";
	public static final String ARE1501I = "ARE1501I";
	public static final String ARE1502I = "ARE1502I";
	public static final String ARE1503E = "ARE1503E";
	public static final String ARE1504W = "ARE1504W";
	public static final String ARE1505E = "ARE1505E";
	public static final String ARE1506E = "ARE1506E";
	public static final String ARE1507I = "ARE1507I";
	public static final String ARE1508W = "ARE1508W";
	public static final String ARE1509E = "ARE1509E";
	/**
	 * ARE1563W is declared between ARE1509E and ARE1510I rather than in numeric order.
	 * ListResourceBundle looks keys up by string, so the place where a constant or table row sits
	 * has no effect on lookup.
	 */
	public static final String ARE1563W = "ARE1563W";
	public static final String ARE1510I = "ARE1510I";
	public static final String ARE1511W = "ARE1511W";
	public static final String ARE1512E = "ARE1512E";
	public static final String ARE1513E = "ARE1513E";
	public static final String ARE1514E = "ARE1514E";
	public static final String ARE1515W = "ARE1515W";
	public static final String ARE1516E = "ARE1516E";
	public static final String ARE1517E = "ARE1517E";
	public static final String ARE1518I = "ARE1518I";
	public static final String ARE1519W = "ARE1519W";
	public static final String ARE1520I = "ARE1520I";
	public static final String ARE1521W = "ARE1521W";
	public static final String ARE1522E = "ARE1522E";
	public static final String ARE1523E = "ARE1523E";
	public static final String ARE1524E = "ARE1524E";
	public static final String ARE1525I = "ARE1525I";

	public static final String ARE1526W = "ARE1526W";
	public static final String ARE1527E = "ARE1527E";
	public static final String ARE1528I = "ARE1528I";

	public static final String ARE1529W = "ARE1529W";
	public static final String ARE1530E = "ARE1530E";
	public static final String ARE1531E = "ARE1531E";
	public static final String ARE1532I = "ARE1532I";

	public static final String ARE1533W = "ARE1533W";
	public static final String ARE1534E = "ARE1534E";
	public static final String ARE1535E = "ARE1535E";
	public static final String ARE1536I = "ARE1536I";
	
	/**
	 * From here to ARE1543I, the placeholder {0} is filled with a JDBC driver name or a connection
	 * URL rather than a resource model name. Callers must pass arguments to match the text.
	 */
	public static final String ARE1537E = "ARE1537E";
	public static final String ARE1538I = "ARE1538I";
	public static final String ARE1539E = "ARE1539E";
	public static final String ARE1540I = "ARE1540I";
	public static final String ARE1541E = "ARE1541E";
	public static final String ARE1542I = "ARE1542I";
	public static final String ARE1543I = "ARE1543I";
	
	/**
	 * ARE1544I and ARE1545I use three placeholders, and the text names them in the order {1}, {2},
	 * {0}. The arguments are matched by index, not by where they appear in the sentence. For
	 * example, arguments ("i1", "ind", "rm") make {1}=ind, {2}=rm and {0}=i1.
	 */
	public static final String ARE1544I = "ARE1544I";
	public static final String ARE1545I = "ARE1545I";

	public static final String ARE1546E = "ARE1546E";
	public static final String ARE1547I = "ARE1547I";
	public static final String ARE1548I = "ARE1548I";
	public static final String ARE1549E = "ARE1549E";
	public static final String ARE1550I = "ARE1550I";
	public static final String ARE1551I = "ARE1551I";
	public static final String ARE1552E = "ARE1552E";
	public static final String ARE1553I = "ARE1553I";
	public static final String ARE1554E = "ARE1554E";
	public static final String ARE1555I = "ARE1555I";
	public static final String ARE1556I = "ARE1556I";
	public static final String ARE1557E = "ARE1557E";
	public static final String ARE1558I = "ARE1558I";
	public static final String ARE1559E = "ARE1559E";
	public static final String ARE1560I = "ARE1560I";
	public static final String ARE1561I = "ARE1561I";
	public static final String ARE1562E = "ARE1562E";
	

	/**
	 * The second key range starts at 1601, after the gap that follows 1563. Both ranges are stored
	 * in the same single table.
	 */
	public static final String ARE1601E = "ARE1601E";
	public static final String ARE1602W = "ARE1602W";
	public static final String ARE1603W = "ARE1603W";
	/**
	 * ARE1604I, ARE1605I and ARE1606I have the same French text as ARE1532I, ARE1536I and
	 * ARE1520I. They are still separate keys, so changing one text does not change its twin.
	 */
	public static final String ARE1604I = "ARE1604I";
	public static final String ARE1605I = "ARE1605I";
	public static final String ARE1606I = "ARE1606I";
	public static final String ARE1607I = "ARE1607I";
	public static final String ARE1608I = "ARE1608I";
	public static final String ARE1609E = "ARE1609E";
	public static final String ARE1610E = "ARE1610E";
	public static final String ARE1611W = "ARE1611W";
	public static final String ARE1612E = "ARE1612E";

	/**
	 * Returns the same static array on every call; no new array is built. The base class reads it
	 * when it fills its lookup. Each row must be a two-element array whose first element is a
	 * String key and whose second element is the value. A null key or value would make that load
	 * fail, and if two rows shared a key, the row read later would win. Every key declared above
	 * appears exactly once in the table.
	 */
	public Object[][] getContents() {
		return CONTENTS;
	}

	/**
	 * Each row pairs one key constant with its French text. Rows with no placeholder, such as
	 * ARE1502I, are returned exactly as written. Rows with {0} or {1} hold slots that the caller
	 * fills by position. For example, ARE1518I filled with ("m1", "c1") reads "Le modèle de
	 * ressource m1 a été créé et associé au contexte c1." The table is static and final, so it is
	 * built once when the class is initialised. ARE1611W has no space between "ressource" and {0},
	 * so the filled text joins the argument straight onto that word.
	 */
	private static final Object[][] CONTENTS = { { ARE1500E, "Echec du démarrage du moteur de modèle de ressource (redémarrage : {0})." },
			{ ARE1501I, "Le moteur de modèle de ressource est démarré (redémarrage ={0})." },

			{ ARE1502I, "Le type de modèle de ressource a été installé." }, { ARE1503E, "Le type de modèle de ressource n'a pas été installé. Le package de modèles de ressource est incorrect." },

			{ ARE1504W, "Le type de modèle de ressource {0} a déjà été installé." }, { ARE1505E, "Le type de modèle de ressource n'a pas été installé." },

			{ ARE1506E, "Le type de modèle de ressource n'a pas été installé. Le descripteur de modèle de ressource {0} n'est pas correct." },

			{ ARE1507I, "Le type de modèle de ressource {0} a été désinstallé." },

			{ ARE1508W, "Le type de modèle de ressource {0} n'a pas pu être désinstallé." },

			{ ARE1509E, "Le type de modèle de ressource {0} n'a pas été désinstallé. Une erreur d'E-S s'est produite." },
			{ARE1563W, "Le type de modèle de ressource {0} n'a pas pu être désinstallé. Il est introuvable."},

			{ ARE1510I, "Le type de modèle de ressource a été mis à niveau." }, { ARE1511W, "Le type de modèle de ressource n'a pas pu être mis à niveau." },

			{ ARE1512E, "Le type de modèle de ressource n'a pas été mis à niveau." },

			{ ARE1513E, "Le type de modèle de ressource n'a pas été mis à niveau. Le package de modèles de ressource est syntaxiquement incorrect." },

			{ ARE1514E, "Le type de modèle de ressource n'a pas été mis à niveau. Le descripteur de modèle de ressource {0} n'est pas correct." }, { ARE1515W, "Le modèle de ressource {0} a déjà été créé." },

			{ ARE1516E, "Le modèle de ressource {0} n'a pas été créé. Un incident général s'est produit lors d'une opération sur le modèle de ressource." },

			{ ARE1517E, "Le modèle de ressource {0} n'a pas été créé. Le contexte {1} est introuvable." },

			{ ARE1518I, "Le modèle de ressource {0} a été créé et associé au contexte {1}." }, { ARE1519W, "Le modèle de ressource {0} n'a pas pu être supprimé. Il est introuvable." },

			{ ARE1520I, "Le modèle de ressource {0} a été supprimé." },

			{ ARE1521W, "Le modèle de ressource {0} ne peut pas être chargé. Il est introuvable." }, { ARE1522E, "Le modèle de ressource {0} n'a pas été chargé. Le descripteur de modèle de ressource {1} n'est pas correct." },

			{ ARE1523E, "Le modèle de ressource {0} n'a pas été chargé." },

			{ ARE1524E, "Le modèle de ressource {0} n'a pas pu être chargé." }, { ARE1525I, "Le modèle de ressource {0} a été chargé." },

			{ ARE1526W, "Le modèle de ressource {0} ne peut pas être déchargé. Il est introuvable." }, { ARE1527E, "Le modèle de ressource {0} ne peut pas être déchargé." },

			{ ARE1528I, "Le modèle de ressource {0} a été déchargé." }, 

			{ ARE1529W, "Le modèle de ressource {0} ne peut pas être démarré. Il est introuvable." }, { ARE1530E, "Le modèle de ressource {0} n'a pas été démarré." },

			{ ARE1531E, "Le modèle de ressource {0} ne peut pas être démarré." }, { ARE1532I, "Le modèle de ressource {0} a été démarré." },

			{ ARE1533W, "Le modèle de ressource {0} ne peut pas être arrêté. Il est introuvable." }, { ARE1534E, "Le modèle de ressource {0} n'a pas été arrêté." },

			{ ARE1535E, "Le modèle de ressource {0} ne peut pas être arrêté. Il est à l'état DOWN ou UP." }, { ARE1536I, "Le modèle de ressource {0} a été arrêté." },
			
			{ARE1537E, "La fonctionnalité DataLog ne peut pas être activée. Le pilote jdbc {0} défini dans le fichier de configuration RME n'a pas été généré correctement."},
			{ARE1538I, "La connexion à l'URL {0} définie dans le fichier de configuration RME a abouti."},
			{ARE1539E, "La fonctionnalité DataLog n'a pas pu être activée. Une erreur s'est produite lors de la connexion à l'URL {0} définie dans le fichier de configuration RME. Il se peut qu'elle ne soit pas générée correctement."},

			{ARE1540I, "La base de données a été créée pour l'URL {0} définie dans le fichier de configuration RME."},
			{ARE1541E, "La création de base de données a échoué. Une erreur de base de données interne s'est produite. Le composant DataLog est désactivé."},
			{ARE1542I, "La connexion à l'URL {0} a été extraite."},
			{ARE1543I, "La connexion à l'URL {0} a été libérée."},

			{ARE1544I, "L'indication consolidée {1} appartenant au modèle de ressource {2} a été générée pour l'instance {0}."},
			{ARE1545I, "L'événement d'effacement de l'instance {0} de l'indication {1} appartenant au modèle de ressource {2} a été envoyé."},
			{ARE1546E, "Une erreur de base de données s'est produite lors de l'extraction des données d'entrepôt."},
			{ARE1547I, "L'extraction des données d'entrepôt a abouti."},
			{ARE1548I, "Aucune donnée d'entrepôt n'est disponible."},
			{ARE1549E, "Une erreur de base de données s'est produite lors de l'extraction des données historisées pour le modèle de ressource {0}."},
			{ARE1550I, "L'extraction des données historisées a abouti pour le modèle de ressource {0}."},
			{ARE1551I, "Aucune donnée historisée n'est disponible pour le modèle de ressource {0}."},
			{ARE1552E, "Une erreur s'est produite lors de la mise en forme des données historisées pour le modèle de ressource {0}."},
			{ARE1553I, "La mise en forme des données historisées pour le modèle de ressource {0} a abouti."},
			{ARE1554E, "Une erreur de base de données s'est produite lors de l'extraction des instances historisées pour le modèle de ressource {0}."},
			{ARE1555I, "L'extraction des instances historisées a abouti pour le modèle de ressource {0}."},
			{ARE1556I, "Aucune instance historisée n'est disponible pour le modèle de ressource {0}."},
			{ARE1557E, "Une erreur s'est produite lors de la mise en forme des instances historisées pour le modèle de ressource {0}."},
			{ARE1558I, "La mise en forme des instances historisées pour le modèle de ressource {0} a abouti."},
			{ARE1559E, "Une erreur de base de données s'est produite lors de l'insertion des données historisées pour le modèle de ressource {0} dans la base de données."},
			{ARE1560I, "L'insertion des données historisées dans la base de données pour le modèle de ressource {0} a abouti."},
			{ARE1561I, "La suppression des données historisées de la base de données pour le modèle de ressource {0} a abouti."},
			{ARE1562E, "Une erreur s'est produite lors de la suppression des données historisées pour le modèle de ressource {0}."},
			

			{ ARE1601E, "Impossible de stocker les contextes après l'effacement du contexte {0}." },

			{ ARE1602W, "Contexte {0} introuvable." },

			{ ARE1603W, "Le contexte {0} existe déjà." },

			{ ARE1604I, "Le modèle de ressource {0} a été démarré." },

			{ ARE1605I, "Le modèle de ressource {0} a été arrêté." },

			{ ARE1606I, "Le modèle de ressource {0} a été supprimé." },

			{ ARE1607I, "Les données du modèle de ressource {0} ont été collectées." },

			{ ARE1608I, "Le mode {0} a été chargé." }, { ARE1609E, "Impossible de charger le mode {0}." },

			{ ARE1610E, "Erreur lors de l'analyse syntaxique du descripteur du modèle de ressource {0}." },

			{ ARE1611W, "Le script du modèle de ressource{0} a renvoyé le code retour d'erreur {1}." },

			{ ARE1612E, "L'exécution du modèle de ressource {0} a été annulée." } };

}
