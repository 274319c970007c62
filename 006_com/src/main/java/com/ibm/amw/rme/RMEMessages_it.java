/*
 * Supplies the Italian texts for the resource model engine's numbered messages as a
 * ListResourceBundle. Each key constant below names one row of the CONTENTS table, and getContents
 * hands that table to the ResourceBundle machinery, which builds its key-to-text map the first
 * time any key is looked up. Callers pass a key constant and get back a pattern whose {0}, {1} and
 * {2} slots they fill with their own arguments. The _it suffix follows the ResourceBundle naming
 * rule, so a getBundle lookup on the base name, without the suffix, for an Italian locale can
 * resolve to this class.
 */
package com.ibm.amw.rme;

import java.util.ListResourceBundle;

/**
 * The class holds only static data and relies on the implicit public no-argument constructor,
 * which ResourceBundle.getBundle needs in order to create the bundle by reflection.
 */
public class RMEMessages_it extends ListResourceBundle {

    /**
     * Kept as a plain static field and not as a CONTENTS row, so getString and getObject can never
     * return it. The literals are joined with + at compile time, so the field is a single constant
     * string.
     */
    final static public String COPYRIGHT = "Riservato Acme - Materiali sorgente OCO Il codice sorgente per questo programma non è pubblico e i segreti commerciali non sono stati resi noti, senza riguardo a cosa è stato depositato all'Ufficio Copyright degli Stati Uniti d'America. "+ 
                                           "Materiali su licenza - Proprietà di Acme ID prodotto = 5724-C04 " +
                                           "Copyright Acme 2003. Tutti i diritti riservati. "+
                                           "Limitazione per gli utenti appartenenti al governo degli Stati Uniti d'America - L'utilizzo, "+
                                           "la duplicazione o la divulgazione sono limitati dal Supplemento GSA ASD al contratto con la Acme";
    /**
     * Holds this class's own fully qualified name as a literal. Nothing derives it from the class,
     * so it must be edited by hand if the class is renamed or moved to another package.
     */
    final static public String CLASS_NAME = "com.ibm.amw.rme.RMEMessages_it";
                                                                                
    /**
     * Each key constant's value is exactly its own name, and that same value must appear as the
     * first element of one CONTENTS row, or the lookup fails with MissingResourceException. These
     * are compile-time constants, so callers inline the value; a changed value only reaches
     * callers once they are recompiled.
     */
    final static public String ARE1500E = "ARE1500E"; //RMERuntimeStartFail
    final static public String ARE1501I = "ARE1501I";
    final static public String ARE1502I = "ARE1502I";
    final static public String ARE1503E = "ARE1503E"; //PkgInstallFailedInvalidPkg
    final static public String ARE1504W = "ARE1504W"; //TemplateTypeAlreadyInstalled
    final static public String ARE1505E = "ARE1505E"; //TemplateTypeInstallFailed
    final static public String ARE1506E = "ARE1506E"; //PkgInstallFailedInvalidDescriptorFile
    final static public String ARE1507I = "ARE1507I";
    final static public String ARE1508W = "ARE1508W";
    final static public String ARE1509E = "ARE1509E";
    /**
     * Declared between ARE1509E and ARE1510I and listed in the same place in CONTENTS, because its
     * text belongs with the uninstall messages. Lookup is by key only, so neither declaration
     * order nor row order affects which text is returned.
     */
    final static public String ARE1563W = "ARE1563W"; //RMEUninstallFailed
    final static public String ARE1510I = "ARE1510I";
    /**
     * ARE1510I to ARE1514E report upgrades of a resource model type, mirroring the install group
     * ARE1502I to ARE1506E. Two of the texts name the descriptor in slot {0}.
     */
    final static public String ARE1511W = "ARE1511W"; //PkgUpgradeNotCompleted
    final static public String ARE1512E = "ARE1512E";
    final static public String ARE1513E = "ARE1513E"; //PkgUpgradeFailedInvalidPkg
    final static public String ARE1514E = "ARE1514E"; //PkgUpgradeFailedInvalidDescriptorFile
    /**
     * ARE1515W to ARE1536I cover creating, deleting, loading, unloading, starting and stopping one
     * resource model. In these texts slot {0} is always the model's name and slot {1}, where
     * present, is a context or descriptor.
     */
    final static public String ARE1515W = "ARE1515W"; //TemplateAlreadyCreated
    final static public String ARE1516E = "ARE1516E"; //TemplateCreationFailed
    final static public String ARE1517E = "ARE1517E"; //TemplateCreationFailedPrimaryContextNotFound
    final static public String ARE1518I = "ARE1518I";
    final static public String ARE1519W = "ARE1519W"; //TemplateDeleteNotRecognized
    final static public String ARE1520I = "ARE1520I";
    final static public String ARE1521W = "ARE1521W";
    final static public String ARE1522E = "ARE1522E";
    final static public String ARE1523E = "ARE1523E";
    final static public String ARE1524E = "ARE1524E";
    final static public String ARE1525I = "ARE1525I";
    final static public String ARE1526W = "ARE1526W";
    final static public String ARE1527E = "ARE1527E";
    final static public String ARE1528I = "ARE1528I";
    final static public String ARE1529W = "ARE1529W"; //TemplateActivateFailNotFound
    final static public String ARE1530E = "ARE1530E"; //TemplateActivateException
    final static public String ARE1531E = "ARE1531E"; //TemplateActivateFailed
    final static public String ARE1532I = "ARE1532I"; //TemplateActivateComplete
    final static public String ARE1533W = "ARE1533W"; //TemplateDeActivateFailNotFound
    final static public String ARE1534E = "ARE1534E"; //TemplateDeActivateException
    final static public String ARE1535E = "ARE1535E"; //TemplateDeActivateFailed
    final static public String ARE1536I = "ARE1536I"; //TemplateDeActivateComplete
    /**
     * ARE1537E to ARE1543I report the DataLog database connection read from the RME configuration
     * file. Slot {0} carries the JDBC driver name or the URL, and ARE1541E takes no arguments.
     */
    final static public String ARE1537E = "ARE1537E";
    final static public String ARE1538I = "ARE1538I";
    final static public String ARE1539E = "ARE1539E";
    final static public String ARE1540I = "ARE1540I";
    final static public String ARE1541E = "ARE1541E";
    final static public String ARE1542I = "ARE1542I";
    /**
     * ARE1544I uses its slots out of order: the instance is {0}, the indication {1} and the model
     * {2}. For example, the arguments "I1", "S1", "M1" yield "L'indicazione aggregata S1
     * appartenente al modello di risorse M1 è stata creata per l'istanza I1."
     */
    final static public String ARE1543I = "ARE1543I";
    final static public String ARE1544I = "ARE1544I";
    final static public String ARE1545I = "ARE1545I";
    /**
     * ARE1546E to ARE1562E report reading, formatting, inserting and deleting warehouse and
     * history data. ARE1546E to ARE1548I take no arguments; the rest put the resource model's name
     * in {0}.
     */
    final static public String ARE1546E = "ARE1546E";
    final static public String ARE1547I = "ARE1547I";
    final static public String ARE1548I = "ARE1548I";
    final static public String ARE1549E = "ARE1549E";
    final static public String ARE1550I = "ARE1550I";
    final static public String ARE1551I = "ARE1551I";
    final static public String ARE1552E= "ARE1552E";
    final static public String ARE1553I= "ARE1553I";
    final static public String ARE1554E= "ARE1554E";
    final static public String ARE1555I= "ARE1555I";
    final static public String ARE1556I= "ARE1556I";
    final static public String ARE1557E= "ARE1557E";
    final static public String ARE1558I= "ARE1558I";
    final static public String ARE1559E= "ARE1559E";
    final static public String ARE1560I= "ARE1560I";
    final static public String ARE1561I= "ARE1561I";
    final static public String ARE1562E= "ARE1562E";
    /**
     * Numbering jumps from the 15xx range to 16xx here. ARE1601E to ARE1603W concern contexts, and
     * ARE1604I to ARE1612E concern model state changes, modes, descriptor parsing and script
     * errors.
     */
    final static public String ARE1601E = "ARE1601E"; //ContextSaveFailed
    final static public String ARE1602W = "ARE1602W";
    final static public String ARE1603W = "ARE1603W"; //ContextObjectExists
    final static public String ARE1604I = "ARE1604I";
    final static public String ARE1605I = "ARE1605I";
    final static public String ARE1606I = "ARE1606I";
    final static public String ARE1607I = "ARE1607I";
    final static public String ARE1608I = "ARE1608I";
    final static public String ARE1609E = "ARE1609E";
    final static public String ARE1610E = "ARE1610E";
    /**
     * ARE1611W is the only 16xx message with two slots: the model in {0} and the error the script
     * returned in {1}.
     */
    final static public String ARE1611W = "ARE1611W";
    final static public String ARE1612E = "ARE1612E";

    /**
     * Each row must hold exactly two elements, a String key and a non-null value.
     * ListResourceBundle throws NullPointerException while building its lookup table if either one
     * is null. If two rows share a key, the later row's text wins. Slots are argument indices, not
     * positions in the sentence. For example, ARE1518I with the arguments "T1" and "C1" gives "Il
     * modello di risorse T1 è stato correttamente creato e associato al contesto C1." A row that
     * adds a new slot needs every caller of that key to pass one more argument.
     */
    final static private Object[][] CONTENTS = {
       
        {ARE1500E, "Non è stato possibile avviare il Motore del modello di risorse (riavvio = {0})."},
        {ARE1501I, "Il Motore del modello di risorse è stato correttamente avviato (riavvio = {0})."},
        {ARE1502I, "Il tipo di modello di risorse è stato correttamente installato."},
        {ARE1503E, "Il tipo di modello di risorse non è stato installato. Il pacchetto del modello di risorse non è valido."},  
        {ARE1504W, "Il tipo di modello di risorse {0} è già stato installato."},
        {ARE1505E, "Il tipo di modello di risorse non è stato installato."},
        {ARE1506E, "Il tipo di modello di risorse non è stato installato. Il descrittore del modello di risorse {0} non è corretto."},
        {ARE1507I, "Il tipo di modello di risorse {0} è stato disinstallato correttamente."},
        {ARE1508W, "Il tipo di modello di risorse {0} non è stato disinstallato."},
        {ARE1509E, "Il tipo di modello di risorse {0} non è stato disinstallato. Si è verificato un errore I/O."},
        {ARE1563W, "Il tipo di modello di risorse {0} non può essere disinstallato. Non è stato rilevato."},
        {ARE1510I, "Il tipo di modello di risorse è stato correttamente aggiornato."},
        {ARE1511W, "Il tipo di modello di risorse non è stato aggiornato."},
        {ARE1512E, "Il tipo di modello di risorse non è stato aggiornato."},
        {ARE1513E, "Il tipo di modello di risorse non è stato aggiornato. Il pacchetto del modello di risorse non è valido."},
        {ARE1514E, "Il tipo di modello di risorse non è stato aggiornato. Il descrittore del modello di risorse {0} non è corretto."},
        {ARE1515W, "Il modello di risorse {0} è già stato creato."},
        {ARE1516E, "Il modello di risorse {0} non è stato creato. Si è verificato un errore di operazioni generale del modello di risorse."},
        {ARE1517E, "Il modello di risorse {0} non è stato creato. Il contesto {1} non è stato rilevato."},
        {ARE1518I, "Il modello di risorse {0} è stato correttamente creato e associato al contesto {1}."},
        {ARE1519W, "Il modello di risorse {0} non può essere eliminato. Non è stato rilevato."},
        {ARE1520I, "Il modello di risorse {0} è stato correttamente eliminato."},
        {ARE1521W, "Il modello di risorse {0} non può essere caricato. Non è stato rilevato."},
        {ARE1522E, "Il modello di risorse {0} non è stato caricato. Il descrittore del modello di risorse {1} non è corretto."},
        {ARE1523E, "Il modello di risorse {0} non è stato caricato."},
        {ARE1524E, "Il modello di risorse {0} non può essere caricato."},
        {ARE1525I, "Il modello di risorse {0} è stato caricato correttamente."},
        {ARE1526W, "Non è possibile annullare il caricamento del modello di risorse {0}. Non è stato rilevato."},
        {ARE1527E, "Non è possibile annullare il caricamento del modello di risorse {0}."},
        {ARE1528I, "Il modello di risorse {0} è stato scaricato correttamente."},
        {ARE1529W, "Il modello di risorse {0} non può essere avviato. Non è stato rilevato."},
        {ARE1530E, "Il modello di risorse {0} non è stato avviato."},
        {ARE1531E, "Il modello di risorse {0} non può essere avviato."},
        {ARE1532I, "Il modello di risorse {0} è stato avviato correttamente."},
        {ARE1533W, "Il modello di risorse {0} non può essere arrestato. Non è stato rilevato."},
        {ARE1534E, "Il modello di risorse {0} non è stato arrestato."},
        {ARE1535E, "Il modello di risorse {0} non può essere arrestato. Si trova in uno stato INATTIVO o IN FUNZIONE."},
        {ARE1536I, "Il modello di risorse {0} è stato arrestato correttamente."},
        {ARE1537E, "Impossibile avviare la funzione DataLog. Il driver jdbc {0} definito nel file di configurazione RME non è valido."},
        {ARE1538I, "Collegamento all'URL {0} definito nel file di configurazione del motore del modello di risorse riuscito correttamente."},
        {ARE1539E, "Impossibile abilitare la funzione DataLog. Si è verificato un errore durante la connessione all'URL {0} definito nel file di configurazione RME. L'URL potrebbe non essere corretto."},
        {ARE1540I, "Il DB è stato creato correttamente sull'URL {0} definito nel file di configurazione RME."},
        {ARE1541E, "Creazione DB non riuscita. Si è verificato un errore interno del database. Il componente DataLog è stato disabilitato."},
        {ARE1542I, "La connessione all'url {0} è stata richiamata."},
        {ARE1543I, "La connessione all'url {0} è stata rilasciata."},
        {ARE1544I, "L'indicazione aggregata {1} appartenente al modello di risorse {2} è stata creata per l'istanza {0}."},
        {ARE1545I, "L'evento di cancellazione per l'istanza {0} dell'indicazione {1} appartenente al modello di risorse {2} è stato inviato."},
        {ARE1546E, "Si è verificato un errore durante il richiamo dei dati del magazzino."},
        {ARE1547I, "I dati del magazzino sono stati correttamente richiamati."},
        {ARE1548I, "Non sono presenti dati disponibili nel magazzino."},
        {ARE1549E, "Si è verificato un errore del database durante il richiamo dei dati della cronologia per il modello di risorse {0}."},
        {ARE1550I, "I dati della cronologia sono stati correttamente richiamati per il modello di risorse {0}."},
        {ARE1551I, "Non sono disponibili dati della cronologia per il modello di risorse {0}."},
        {ARE1552E, "Si è verificato un errore del database durante la formattazione dei dati della cronologia per il modello di risorse {0}."},
        {ARE1553I, "I dati della cronologia per il modello di risorse {0} sono stati correttamente formattati."},
        {ARE1554E, "Si è verificato un errore del database durante il richiamo delle istanze della cronologia per il modello di risorse {0}."},
        {ARE1555I, "Le istanze della cronologia sono state correttamente richiamate per il modello di risorse {0}."},
        {ARE1556I, "Non sono disponibili istanze della cronologia per il modello di risorse {0}."},
        {ARE1557E, "Si è verificato un errore del database durante la formattazione delle istanze della cronologia per il modello di risorse {0}."},
        {ARE1558I, "I dati della cronologia per il modello di risorse {0} sono stati correttamente formattati."},
        {ARE1559E, "Si è verificato un errore del database durante l'inserimento dei dati della cronologia per il modello di risorse {0}."},
        {ARE1560I, "I dati della cronologia per il modello di risorse {0} sono stati correttamente inseriti nel database."},
        {ARE1561I, "I dati della cronologia per il modello di risorse {0} sono stati correttamente eliminati dal database."},
        {ARE1562E, "Si è verificato un errore del database durante l'eliminazione dei dati della cronologia per il modello di risorse {0}."},
        {ARE1601E, "Impossibile memorizzare i contesti in seguito alla cancellazione del contesto {0}."},
        {ARE1602W, "Il contesto {0} non è stato rilevato."},
        {ARE1603W, "Il contesto {0} esiste già."},
        {ARE1604I, "Il modello di risorse {0} è stato avviato."},
        {ARE1605I, "Il modello di risorse {0} è stato arrestato."},
        {ARE1606I, "Il modello di risorse {0} è stato eliminato."},
        {ARE1607I, "I dati per il modello di risorse {0} sono stati raccolti."},
        {ARE1608I, "La modalità {0} è stata caricata."},
        {ARE1609E, "Impossibile caricare la modalità {0}."},
        {ARE1610E, "Si è verificato un errore durante l'analisi del descrittore per il modello di risorse {0}."},
        {ARE1611W, "Lo script del modello di risorse {0} ha restituito l'errore {1}."},
        {ARE1612E, "L'esecuzione del modello di risorse {0} è stata arrestata."}
   
    };
 
    /**
     * ListResourceBundle calls this once per bundle instance, when it first needs its lookup
     * table, and then serves every key from that table. Rows changed in the array after that point
     * are not seen by the bundle.
     */
    @Override
    public Object[][] getContents() {
        // Hands back the static array itself, not a copy, so every instance of this bundle reads
        // the same rows.
        return CONTENTS;
    }
}
