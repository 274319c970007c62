package com.ibm.amw.rme;

import java.util.ListResourceBundle;

/**
 * Spanish messages for the resource modeling engine.
 *
 * Message IDs have the form AREnnnnS, where nnnn is the message number
 * and S is the severity:
 *         I = informational
 *         W = warning
 *         E = error
 */
public class RMEMessages_es extends ListResourceBundle {

    /**
     * Because this is a static final String built only from literals, it is a compile-time
     * constant. Classes that reference it get the text copied into their own class files at
     * compile time, so editing it here has no effect on them until they are recompiled. The same
     * holds for CLASS_NAME and the message ID constants in this class. This constant is not one of
     * the rows in CONTENTS, so it cannot be obtained through getString or getObject on the bundle.
     */
    final static public String COPYRIGHT =
        "Acme Confidential " +
        "- OCO Source Materials " +
        "The source code for this program is not published or otherwise divested " +
        "of its trade secrets, irrespective of what has been deposited " +
        "with the U.S. Copyright Office. " +
        "Licensed Materials - Property of Acme " +
        "Product ID = 5724-C04 " +
        "Copyright Acme Ltd. 2003. " +
        "All Rights Reserved. " +
        "US Government Users Restricted Rights " +
        "- Use, duplication or disclosure restricted by " +
        "GSA ADP Schedule Contract with Acme Ltd.";


    /**
     * This holds the fully qualified name of this class as a literal string, so the compiler does
     * not check it against the real package and class name. Moving or renaming the class requires
     * changing this value by hand. The _es suffix is the locale part of the name that
     * ResourceBundle.getBundle uses to pick this class for Spanish locales. Dropping or changing
     * the suffix stops the class from being found for those locales. Each message ID constant
     * below holds a string equal to its own field name, and that string is the key stored in
     * CONTENTS. The last character of every ID is the severity letter described in the class
     * comment, and the four digits before it are the message number. Keeping the field name and
     * the value identical lets callers use either form without a mismatch.
     */
    final static public String CLASS_NAME = "com.ibm.amw.rme.RMEMessages_es";

    /**
     * MessageID for resource_modeling_engine start failure
     * <br> Success and failure start message
     */
    final static public String ARE1500E = "ARE1500E";

    /**
     * MessageID for resource_modeling_engine start success message
     * <br> Success and failure start message
     */
    final static public String ARE1501I = "ARE1501I";

    /**
     * MessageID for Successful install resource model type message
     * <br> Install RM type messages
     */
    final static public String ARE1502I = "ARE1502I";

    /**
     * MessageID for Failed install resource model type message
     * <br> Install RM type messages
     */
    final static public String ARE1503E = "ARE1503E";

    /**
     * MessageID for resource model type is already installed
     * <br> Install RM type messages
     */
    final static public String ARE1504W = "ARE1504W";

    /**
     * MessageID for resource model type not installed
     * <br> Install RM type messages
     */
    final static public String ARE1505E = "ARE1505E";

    /**
     * MessageID for Failed if resource model type install due to resource model type descriptor
     * <br> Install RM type messages
     */
    final static public String ARE1506E = "ARE1506E";

    /**
     * MessageID for Successful removal of resource model type
     * <br> resource model type removal message
     */
    final static public String ARE1507I = "ARE1507I";

    /**
     * MessageID for Failed to remove resource model type
     * <br> resource model type removal message
     */
    final static public String ARE1508W = "ARE1508W";

    /**
     * MessageID for Failed resource model type removal due to Input output error
     * <br> resource model type removal message
     */
    final static public String ARE1509E = "ARE1509E";

    /**
     * MessageID for Failed to remove resource model type due to  resource model type not found
     * <br> resource model type removal message
     */
    final static public String ARE1563W = "ARE1563W";

    /**
     * MessageID for Successful update resource model type message
     * <br> update resource model type message
     */
    final static public String ARE1510I = "ARE1510I";

    /**
     * MessageID for Failed to update resource model type
     * <br> update resource model type message
     */
    final static public String ARE1511W = "ARE1511W";

    /**
     * MessageID for resource model type not updated
     * <br> update resource model type message
     */
    final static public String ARE1512E = "ARE1512E";

    /**
     * MessageID for Failed if resource model type update due to invalid resource model package
     * <br> update RM type messages
     */
    final static public String ARE1513E = "ARE1513E";

    /**
     * MessageID for Failed if resource model type update due to resource model type descriptor
     * <br> update RM type messages
     */
    final static public String ARE1514E = "ARE1514E";

    /**
     * MessageID for Failed to create resource model as it already exists
     * <br> Create resource model messages.
     */
    final static public String ARE1515W = "ARE1515W";

    /**
     * MessageID for Failed to create resource model due to general resource model operation failure
     * <br> Create resource model messages.
     */
    final static public String ARE1516E = "ARE1516E";

    /**
     * MessageID for Failed to create resource model as context is not found
     * <br> Create resource model messages.
     */
    final static public String ARE1517E = "ARE1517E";

    /**
     * MessageID for Successful creation and association of resource model with a context
     * <br> Create resource model messages.
     */
    final static public String ARE1518I = "ARE1518I";

    /**
     * MessageID for Failed to delete resource model because resource model is not found
     * <br> Delete resource model messages.
     */
    final static public String ARE1519W = "ARE1519W";

    /**
     * MessageID for Successful deletion of resource model
     * <br> delete resource model messages.
     */
    final static public String ARE1520I = "ARE1520I";

    /**
     * MessageID for Failed to load resource model as resource model is not found
     * <br> load resource model messages.
     */
    final static public String ARE1521W = "ARE1521W";

    /**
     * MessageID for Failed to load resource model as resource model descriptor is not valid
     * <br> load resource model messages.
     */
    final static public String ARE1522E = "ARE1522E";

    /**
     * MessageID for resource model not loaded
     * <br> load resource model messages.
     */
    final static public String ARE1523E = "ARE1523E";

    /**
     * MessageID for Failed to load resource model
     * <br> load resource model messages.
     */
    final static public String ARE1524E = "ARE1524E";

    /**
     * MessageID for Successful load of resource model
     * <br> load resource model messages.
     */
    final static public String ARE1525I = "ARE1525I";

    /**
     * MessageID for Failed to unload resource model as resource model is not found
     * <br> unload resource model messages.
     */
    final static public String ARE1526W = "ARE1526W";

    /**
     * MessageID for Failed to unload resource model
     * <br> unload resource model messages.
     */
    final static public String ARE1527E = "ARE1527E";

    /**
     * MessageID for Successful unload of resource model
     * <br> unload resource model messages.
     */
    final static public String ARE1528I = "ARE1528I";

    /**
     * MessageID for Failed to start resource model as resource model is not found
     * <br> start resource model messages.
     */
    final static public String ARE1529W = "ARE1529W";

    /**
     * MessageID for resource model not started
     * <br> start resource model messages.
     */
    final static public String ARE1530E = "ARE1530E";

    /**
     * MessageID for Failed to start resource model
     * <br> start resource model messages.
     */
    final static public String ARE1531E = "ARE1531E";

    /**
     * MessageID for Successful start of resource model
     * <br> start resource model messages.
     */
    final static public String ARE1532I = "ARE1532I";

    /**
     * MessageID for Failed to stop resource model as resource model is not found
     * <br> stop resource model messages.
     */
    final static public String ARE1533W = "ARE1533W";

    /**
     * MessageID for resource model not stopped
     * <br> stop resource model messages.
     */
    final static public String ARE1534E = "ARE1534E";

    /**
     * MessageID for Failed to stop resource model as resource model state is STOPPED or STARTED
     * <br> stop resource model messages.
     */
    final static public String ARE1535E = "ARE1535E";

    /**
     * MessageID for Successful stop of resource model
     * <br> stop resource model messages.
     */
    final static public String ARE1536I = "ARE1536I";

    /**
     * MessageID for Failed to enable datalog functionality due JDBC Driver {0} specified in
     * RME configuration file is not created properly
     */
    final static public String ARE1537E = "ARE1537E";

    /**
     * MessageID for Successfully connected to URL {0} specified in RME configuration file
     */
    final static public String ARE1538I = "ARE1538I";

    /**
     * MessageID for Failed to enable datalog functionality due -Exception occurred while connecting to URL {0} specified in RME configuration file
     *
     */
    final static public String ARE1539E = "ARE1539E";

    /**
     * MessageID for Successfully created database at URL {0} specified in RME configuration file
     */
    final static public String ARE1540I = "ARE1540I";

    /**
     * MessageID for Failed to create database as Internal database error occurred-DataLog component is disabled.
     */
    final static public String ARE1541E = "ARE1541E";

    /**
     * MessageID for Successfully recovered connection to URL {0}
     */
    final static public String ARE1542I = "ARE1542I";

    /**
     * MessageID for Successfully closed connection to the URL {0}
     */
    final static public String ARE1543I = "ARE1543I";

    /**
     * MessageID for Generated the added indication {1} belonging to resource model {2} for instance {0}
     */
    final static public String ARE1544I = "ARE1544I";

    /**
     * MessageID for Sent the clearing event for instance {0} of indication {1} belonging to resource model {2}
     */
    final static public String ARE1545I = "ARE1545I";

    /**
     * MessageID for Database error occured while Fetching WAREHOUSE data
     */
    final static public String ARE1546E = "ARE1546E";

    /**
     * MessageID for Successfully fetched WAREHOUSE data.
     */
    final static public String ARE1547I = "ARE1547I";

    /**
     * MessageID for No WAREHOUSE data available.
     */
    final static public String ARE1548I = "ARE1548I";

    /**
     * MessageID for Database error occured while Fetching history data for RM {0}
     */
    final static public String ARE1549E = "ARE1549E";

    /**
     * MessageID for Successfully fetched history data for RM {0}
     */
    final static public String ARE1550I = "ARE1550I";

    /**
     * MessageID for No history data available for RM {0}
     */
    final static public String ARE1551I = "ARE1551I";

    /**
     * MessageID for Error occured while formatting history data for RM {0}
     */
    final static public String ARE1552E = "ARE1552E";

    /**
     * MessageID for Successfully formatted history data for RM {0}
     */
    final static public String ARE1553I = "ARE1553I";

    /**
     * MessageID for Database error occured while Fetching history instances for RM {0}
     */
    final static public String ARE1554E = "ARE1554E";

    /**
     * MessageID for Successfully fetched history instances for RM {0}
     */
    final static public String ARE1555I = "ARE1555I";

    /**
     * MessageID for No history instance data available for RM {0}
     */
    final static public String ARE1556I = "ARE1556I";

    /**
     * MessageID for Error occured while formatting history instances for RM {0}
     */
    final static public String ARE1557E = "ARE1557E";

    /**
     * MessageID for Successfully formatted history instances for RM {0}
     */
    final static public String ARE1558I = "ARE1558I";

    /**
     * MessageID for Database error occured while inserting data in DB for RM {0}
     */
    final static public String ARE1559E = "ARE1559E";

    /**
     * MessageID for Successfully inserted data in DB for RM {0}
     */
    final static public String ARE1560I = "ARE1560I";

    /**
     * MessageID for Successfully deleted data in DB for RM {0}
     */
    final static public String ARE1561I = "ARE1561I";

    /**
     * MessageID for Error in deleting data in DB for RM {0}
     */
    final static public String ARE1562E = "ARE1562E";

    /**
     * MessageID for Failed to store contexts after removing context {0}.
     * <br> Remove context messages.
     */
    final static public String ARE1601E = "ARE1601E";

    /**
     * MessageID for Context {0} not found
     * <br> Remove context messages.
     */
    final static public String ARE1602W = "ARE1602W";

    /**
     * MessageID for Context {0} already exists
     * <br> Add context messages.
     */
    final static public String ARE1603W = "ARE1603W";

    /**
     * MessageID for Resource model started
     * <br> resource model start messages.
     */
    final static public String ARE1604I = "ARE1604I";

    /**
     * MessageID for Resource model stopped
     * <br> resource model stop messages.
     */
    final static public String ARE1605I = "ARE1605I";

    /**
     * MessageID for Resource model deleted
     * <br> resource model delete messages.
     */
    final static public String ARE1606I = "ARE1606I";

    /**
     * MessageID for resource model data collection done
     * <br> resource model data collection messages.
     */
    final static public String ARE1607I = "ARE1607I";

    /**
     * MessageID for mode  {0} loaded
     * <br> mode loading messages.
     */
    final static public String ARE1608I = "ARE1608I";

    /**
     * MessageID for mode  {0} load failed
     * <br> mode load failed messages.
     */
    final static public String ARE1609E = "ARE1609E";

    /**
     * MessageID for resource model  {0} descriptor parsing error
     * <br> resource model descriptor parsing messages.
     */
    final static public String ARE1610E = "ARE1610E";

    /**
     * MessageID for resource model  {0} script return error code{1}
     * <br> resource model script error messages.
     */
    final static public String ARE1611W = "ARE1611W";

    /**
     * MessageID for resource model  {0} execution cancelled
     * <br> resource model execution cancelled messages.
     */
    final static public String ARE1612E = "ARE1612E";

    /**
     * List of Contents.
     */
    final static private Object[][] CONTENTS = {

        {ARE1500E, "No se ha podido iniciar el motor de modelo de recurso (reinicio = {0})."},

        {ARE1501I, "El motor de modelo de recurso se ha iniciado correctamente " +
                        "(reinicio = {0})."},

        {ARE1502I, "El tipo de modelo de recurso se ha instalado correctamente."},

        {ARE1503E, "El tipo de modelo de recurso no se ha instalado. El paquete " +
                        "de modelo de recurso es incorrecto."},

        {ARE1504W, "El tipo de modelo de recurso {0} ya est\u00e1 instalado."},

        {ARE1505E, "El tipo de modelo de recurso no se ha instalado."},

        {ARE1506E, "El tipo de modelo de recurso no se ha instalado. El descriptor " +
                        "del modelo de recurso {0} no es correcto."},

        {ARE1507I, "El tipo de modelo de recurso {0} se ha desinstalado correctamente."},

        {ARE1508W, "No se ha podido desinstalar el tipo de modelo de recurso {0}."},

        {ARE1509E, "El tipo de modelo de recurso {0} no se ha desinstalado. Se ha producido " +
                     "un error de E/S."},

        {ARE1563W, "No se ha podido desinstalar el tipo de modelo de recurso {0}. No se ha " +
                     "encontrado."},

        {ARE1510I, "El tipo de modelo de recurso se ha actualizado correctamente."},

        {ARE1511W, "No se ha podido actualizar el tipo de modelo de recurso."},

        {ARE1512E, "El tipo de modelo de recurso no se ha actualizado."},

        {ARE1513E, "El tipo de modelo de recurso no se ha actualizado. El paquete " +
                        "de modelo de recurso es defectuoso."},

        {ARE1514E, "El tipo de modelo de recurso no se ha actualizado. El descriptor " +
                        "del modelo de recurso {0} no es correcto."},

        {ARE1515W, "Ya se ha creado el modelo de recurso {0}."},

        {ARE1516E, "No se ha podido crear el modelo de recurso {0}. Se ha producido un error " +
                        "de operaci\u00f3n general del modelo de recurso."},

        {ARE1517E, "No se ha podido crear el modelo de recurso {0}. No se ha encontrado el " +
                        "contexto {1}."},
        {ARE1518I, "El modelo de recurso {0} se ha creado correctamente y se ha asociado " +
                                "al contexto {1}."},
        {ARE1519W, "No se ha podido suprimir el modelo de recurso {0}. No se ha encontrado."},
        {ARE1520I, "El modelo de recurso {0} se ha suprimido correctamente."},
        {ARE1521W, "No se puede cargar el modelo de recurso {0}. No se ha encontrado."},
        {ARE1522E, "No se ha cargado el modelo de recurso {0}. El descriptor del modelo " +
                                "de recurso {1} no es correcto."},
        {ARE1523E, "No se ha cargado el modelo de recurso {0}."},
        {ARE1524E, "No se ha podido cargar el modelo de recurso {0}."},
        {ARE1525I, "El modelo de recurso {0} se ha cargado correctamente."},
        {ARE1526W, "No se ha podido descargar el modelo de recurso {0}. No se ha encontrado."},
        {ARE1527E, "No se ha podido descargar el modelo de recurso {0}."},
        {ARE1528I, "El modelo de recurso {0} se ha descargado correctamente."},
        {ARE1529W, "No se ha podido iniciar el modelo de recurso {0}. No se ha encontrado."},
        {ARE1530E, "No se ha iniciado el modelo de recurso {0}."},
        {ARE1531E, "No se ha podido iniciar el modelo de recurso {0}."},
        {ARE1532I, "El modelo de recurso {0} se ha iniciado correctamente."},
        {ARE1533W, "No se ha podido detener el modelo de recurso {0}. No se ha encontrado."},
        {ARE1534E, "No se ha detenido el modelo de recurso {0}."},
        {ARE1535E, "No se ha podido detener el modelo de recurso {0}. Su estado es DETENIDO " +
                                "o INICIADO."},
        {ARE1536I, "El modelo de recurso {0} se ha detenido correctamente."},
        {ARE1537E,"No se ha podido habilitar la funcionalidad DataLog. " +
                                "El controlador JDBC {0} definido en el archivo de configuraci\u00f3n " +
                                "RME no se ha creado correctamente."},
        {ARE1538I,"Se ha conectado correctamente a la direcci\u00f3n URL {0} definida en el " +
                                "archivo de configuraci\u00f3n RME."},
        {ARE1539E,"No se ha podido habilitar la funcionalidad DataLog. Se ha producido " +
                                "un error al conectar a la direcci\u00f3n URL {0} definida en " +
                                "el archivo de configuraci\u00f3n RME. Es posible que no est\u00e9 " +
                                "formada correctamente."},
        {ARE1540I,"La base de datos se ha creado correctamente en la direcci\u00f3n " +
                                "URL {0} definida en el archivo de configuraci\u00f3n RME."},
        {ARE1541E,"Error al crear la base de datos. Se ha producido un error de base " +
                                "de datos interno. El componente DataLog est\u00e1 inhabilitado."},
        {ARE1542I, "Se ha recuperado la conexi\u00f3n a la direcci\u00f3n URL {0}."},
        {ARE1543I, "Se ha liberado la conexi\u00f3n a la direcci\u00f3n URL {0}."},
        {ARE1544I, "La indicaci\u00f3n agregada {1} que pertenece al modelo de recurso {2} " +
                                "se ha generado para la instancia {0}."},
        {ARE1545I, "Se ha enviado el evento de borrado para la instancia {0} de la indicaci\u00f3n " +
                                "{1} que pertenece al modelo de recurso {2}."},
        {ARE1546E, "Se ha producido un error de base de datos al recuperar datos del almac\u00e9n."},
        {ARE1547I, "Los datos del almac\u00e9n se han recuperado correctamente."},
        {ARE1548I, "No hay datos de almac\u00e9n disponibles."},
        {ARE1549E, "Se ha producido un error de base de datos al recuperar datos de historial " +
                                "para el modelo de recurso {0}."},
        {ARE1550I, "Los datos de historial se han recuperado correctamente para el modelo de recurso {0}."},
        {ARE1551I, "No hay datos de historial disponibles para el modelo de recurso {0}."},
        {ARE1552E, "Se ha producido un error al dar formato a los datos de historial para el modelo " +
                                "de recurso {0}."},
        {ARE1553I, "Se ha dado formato correctamente a los datos de historial para el modelo de " +
                                "recurso {0}."},
        {ARE1554E, "Se ha producido un error de base de datos al recuperar instancias de historial " +
                                "para el modelo de recurso {0}."},
        {ARE1555I, "Las instancias de historial se han recuperado correctamente para el modelo de " +
                                "recurso {0}."},
        {ARE1556I, "No hay instancias de historial disponibles para el modelo de recurso {0}."},
        {ARE1557E, "Se ha producido un error al dar formato a las instancias de historial para el " +
                                "modelo de recurso {0}."},
        {ARE1558I, "Se ha dado formato correctamente a las instancias de historial para el " +
                                "modelo de recurso {0}."},
        {ARE1559E, "Se ha producido un error de base de datos al insertar en la base de datos los " +
                                "datos de historial para el modelo de recurso {0}."},
        {ARE1560I, "Los datos de historial para el modelo de recurso {0} se han insertado " +
                                "correctamente en la base de datos."},
        {ARE1561I, "Los datos de historial para el modelo de recurso {0} se han suprimido " +
                                "correctamente de la base de datos."},
        {ARE1562E, "Se ha producido un error al suprimir los datos de historial para el modelo de " +
                                "recurso {0}."},
        {ARE1601E, "No se han podido almacenar los contextos despu\u00e9s de borrar " +
                                      "el contexto {0}."},
        {ARE1602W, "No se ha encontrado el contexto {0}."},
        {ARE1603W, "El contexto {0} ya existe."},
        {ARE1604I, "Se ha iniciado el modelo de recurso {0}."},
        {ARE1605I, "Se ha detenido el modelo de recurso {0}."},
        {ARE1606I, "Se ha suprimido el modelo de recurso {0}."},
        {ARE1607I, "Se han recopilado los datos para el modelo de recurso {0}."},
        {ARE1608I, "Se ha cargado el modo {0}."},
        {ARE1609E, "No se ha podido cargar el modo {0}."},
        {ARE1610E, "Error al analizar el descriptor para el modelo de recurso {0}."},
        {ARE1611W, "El script del modelo de recurso {0} ha devuelto el c\u00f3digo de retorno de error {1}."},
        {ARE1612E, "La ejecuci\u00f3n del modelo de recurso {0} se ha anulado."}
    };

    /**
     * Get the contents for this Resource Bundle.
     */
    public Object[][] getContents() {
        return CONTENTS;
    }

} // public class RMEMessages_es extends ListResourceBundle
