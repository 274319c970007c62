/*
 * Supplies the Brazilian Portuguese texts for the engine's numbered messages as a
 * java.util.ListResourceBundle. Each message has a public String constant whose value equals its
 * own name. The CONTENTS table pairs each of those keys with its translated text. ResourceBundle
 * calls getContents to get that table and builds its key lookup from it, so callers fetch a text
 * with getString or getObject using one of the constants. Texts that contain {0}, {1} or {2} are
 * patterns with numbered argument slots for the caller to fill, and the table is a static final
 * array built once when the class is initialized.
 */
package com.ibm.amw.rme;

import java.util.ListResourceBundle;

/**
 * The _pt_BR suffix follows the ResourceBundle naming rule for language pt and country BR, so
 * getBundle with base name com.ibm.amw.rme.RMEMessages and that locale would load this class,
 * falling back to parent bundles, where present, for keys missing here. The class must keep a
 * public no-argument constructor, here the implicit one, because ResourceBundle creates it by
 * reflection.
 */
public class RMEMessages_pt_BR extends ListResourceBundle
{
    public static final String COPYRIGHT = "IBM Confidencial - Materiais de Origem OCO O código fonte deste programa não é publicado ou, caso contrário, ficarão vulneráveis seus segredos comerciais, sem considerar o que tem sido depositado no Escritório de Direitos Autorais dos Estados Unidos. Materiais Licenciados - Propriedade da IBM ID do Produto = 5724-C04 Copyright IBM Corp. 2003. Todos os Direitos Reservados. Direitos Restritos ao Governo dos Estados Unidos - Uso, duplicação ou divulgação restritos pelo documento GSA ADP Schedule Contract com a IBM Corp.";

    /**
     * Holds this class's fully qualified name as a literal rather than reading it from getClass,
     * so moving or renaming the class leaves this value stale unless it is edited by hand.
     */
    public static final String CLASS_NAME = "com.ibm.amw.rme.RMEMessages_pt_BR";

    /**
     * Each ARE constant's value is the same as its identifier, and that string is the lookup key
     * in CONTENTS. CONTENTS refers to the constants rather than repeating the literals, so
     * changing a value moves the key in both places at once. These are compile-time constants, so
     * classes that use them get the value copied in when they are compiled. A changed value
     * therefore only reaches those classes after they are recompiled; until then they look up the
     * old key.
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
     * ARE1563W sits between ARE1509E and ARE1510I both here and in CONTENTS. Placement has no
     * effect, because lookup goes by key and not by position, so a new key may be added anywhere.
     * Each key must appear only once in CONTENTS, since ListResourceBundle keeps the later of two
     * rows with the same key without any warning.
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

    public static final String ARE1537E = "ARE1537E";

    public static final String ARE1538I = "ARE1538I";

    public static final String ARE1539E = "ARE1539E";

    public static final String ARE1540I = "ARE1540I";

    public static final String ARE1541E = "ARE1541E";

    public static final String ARE1542I = "ARE1542I";

    public static final String ARE1543I = "ARE1543I";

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
     * The numbering jumps from 1562 to 1601. The keys are plain strings with no numeric meaning to
     * the lookup, so gaps and ordering do not matter.
     */
    public static final String ARE1601E = "ARE1601E";

    public static final String ARE1602W = "ARE1602W";

    public static final String ARE1603W = "ARE1603W";

    public static final String ARE1604I = "ARE1604I";

    public static final String ARE1605I = "ARE1605I";

    public static final String ARE1606I = "ARE1606I";

    public static final String ARE1607I = "ARE1607I";

    public static final String ARE1608I = "ARE1608I";

    public static final String ARE1609E = "ARE1609E";

    public static final String ARE1610E = "ARE1610E";

    public static final String ARE1611W = "ARE1611W";

    /**
     * ARE1612E is the last key. A new message needs both a constant here and a row in CONTENTS. A
     * constant without a row makes getString throw MissingResourceException unless a parent bundle
     * supplies that key.
     */
    public static final String ARE1612E = "ARE1612E";

    /**
     * ListResourceBundle calls this the first time a key is looked up and copies the pairs into
     * its own hash map, so the array is read once per bundle instance. It returns the shared
     * static array itself rather than building a new one. Every row must be a two-element pair of
     * a String key and a non-null value: a null key or value raises NullPointerException and a
     * non-String key raises ClassCastException while the lookup is being built. getString returns
     * the stored text unchanged, with its {n} placeholders still in place.
     */
    public Object[][] getContents()
    {
        return CONTENTS;
    }

    /**
     * Rows are {key, text}. A {n} in a text is a java.text.MessageFormat-style slot where n is an
     * index into the argument array, not the order in which slots appear. ARE1544I uses {1}, {2}
     * and then {0}, so formatting it with arguments (i1, x1, m1) puts x1 as the indication, m1 as
     * the RM and i1 as the instance. ARE1518I with (m1, c1) names model m1 and context c1. If a
     * text is passed to MessageFormat, a single quote starts quoted text, so any apostrophe added
     * to a text here would have to be doubled to print.
     */
    private static final Object[][] CONTENTS = {{ARE1500E, "Falha na inicialização do Mecanismo de Modelo de Recurso (reinício = {0})."},
                                                {ARE1501I, "O Resource Model Engine foi iniciado com êxito (reinício = {0})."},
                                                {ARE1502I, "O tipo do Modelo de Recurso foi instalado com êxito."},
                                                {ARE1503E, "O tipo do Modelo de Recurso não foi instalado. O pacote do Modelo de Recurso está incorreto"},
                                                {ARE1504W, "O tipo do Modelo de Recurso {0} já foi instalado."},
                                                {ARE1505E, "O tipo do Modelo de Recurso não foi instalado."},
                                                {ARE1506E, "O tipo do Modelo de Recurso não foi instalado. O descritor do Modelo de Recurso x{0} não está correto."},
                                                {ARE1507I, "O tipo do Modelo de Recurso {0} foi desinstalado com êxito."},
                                                {ARE1508W, "Não foi possível desinstalar o tipo do Modelo de Recurso {0}."},
                                                {ARE1509E, "O tipo do Modelo de Recurso {0} não foi desinstalado. Ocorreu um erro de E/S"},
                                                {ARE1563W, "Não foi possível desinstalar o tipo do Modelo de Recurso {0}. Ele não foi localizado."},
                                                {ARE1510I, "O upgrade do tipo do Modelo de Recurso foi feito com êxito."},
                                                {ARE1511W, "Não foi possível fazer o upgrade do Modelo de Recurso."},
                                                {ARE1512E, "Não foi feito upgrade do tipo do Modelo de Recurso."},
                                                {ARE1513E, "Não foi feito upgrade do tipo do Modelo de Recurso. O pacote do Modelo de Recurso está incorretamente formado"},
                                                {ARE1514E, "Não foi feito upgrade do tipo do Modelo de Recurso. O descritor do Modelo de Recurso x{0} não está correto."},
                                                {ARE1515W, "O Modelo de Recurso {0} já foi criado."},
                                                {ARE1516E, "O Modelo de Recurso {0} não foi criado. Ocorreu uma falha geral na operação do Modelo de Recurso."},
                                                {ARE1517E, "O Modelo de Recurso {0} não foi criado. O Contexto {1} não foi localizado."},
                                                {ARE1518I, "O Modelo de Recurso {0} foi criado com êxito e associado ao contexto {1}."},
                                                {ARE1519W, "Não foi possível excluir o Modelo de Recurso {0}. Ele não foi localizado."},
                                                {ARE1520I, "O Modelo de Recurso {0} foi excluído com êxito."},
                                                {ARE1521W, "Impossível carregar o Modelo de Recurso {0}. Ele não foi localizado."},
                                                {ARE1522E, "O Modelo de Recurso {0} não foi carregado. O descritor do Modelo de Recurso {1} não está correto."},
                                                {ARE1523E, "O Modelo de Recurso {0} não foi carregado."},
                                                {ARE1524E, "Não foi possível carregar o Modelo de Recurso {0}."},
                                                {ARE1525I, "O Modelo de Recurso {0} foi carregado com êxito."},
                                                {ARE1526W, "Impossível descarregar o Modelo de Recurso {0}. Ele não foi localizado."},
                                                {ARE1527E, "Impossível descarregar o Modelo de Recurso {0}."},
                                                {ARE1528I, "O Modelo de Recurso {0} foi descarregado com êxito."},
                                                {ARE1529W, "Impossível iniciar o Modelo de Recurso {0}. Ele não foi localizado."},
                                                {ARE1530E, "O Modelo de Recurso {0} não foi iniciado."},
                                                {ARE1531E, "Impossível iniciar o Modelo de Recurso {0}."},
                                                {ARE1532I, "O Modelo de Recurso {0} foi iniciado com êxito."},
                                                {ARE1533W, "Impossível parar o Modelo de Recurso {0}. Ele não foi localizado."},
                                                {ARE1534E, "O Modelo de Recurso {0} não foi parado."},
                                                {ARE1535E, "Impossível parar o Modelo de Recurso {0}. Ele está no estado DESATIVADO ou ATIVADO."},
                                                {ARE1536I, "O Modelo de Recurso {0} foi parado com êxito."},
                                                {ARE1537E, "Impossível ativar a funcionalidade do DataLog. O driver jdbc {0} definido no arquivo de configuração do RME não foi construído corretamente."},
                                                {ARE1538I, "Conectado com êxito ao url {0} definido no arquivo de configuração RME."},
                                                {ARE1539E, "Não foi possível ativar a funcionalidade do DataLog. Ocorreu um erro enquanto o url {0} definido no arquivo de configuração do RME estava sendo conectado. Talvez ele não tenha sido construído corretamente."},
                                                {ARE1540I, "O BD foi criado com êxito para o url {0} definido no arquivo de configuração do RME."},
                                                {ARE1541E, "Falha na criação do BD. Ocorreu um erro interno no banco de dados. O componente DataLog está desativado."},
                                                {ARE1542I, "A conexão ao url {0} foi recuperada."},
                                                {ARE1543I, "A conexão ao url {0} passou por release."},
                                                {ARE1544I, "A indicação agregada {1} pertencente ao RM {2} foi gerada para a instância {0}."},
                                                {ARE1545I, "O evento de limpeza para a instância {0} da indicação {1} pertencente ao RM {2} foi enviado."},
                                                {ARE1546E, "Ocorreu um erro no banco de dados enquanto os dados do armazém estavam sendo recuperados."},
                                                {ARE1547I, "Os dados do armazém foram recuperados com êxito."},
                                                {ARE1548I, "Não há dados do armazém disponíveis."},
                                                {ARE1549E, "Ocorreu um erro no banco de dados enquanto os dados históricos estavam sendo recuperados para o Modelo de Recurso {0}."},
                                                {ARE1550I, "Dados históricos foram recuperados com êxito para o Modelo de Recurso {0}."},
                                                {ARE1551I, "Não há dados históricos disponíveis para o Modelo de Recurso {0}."},
                                                {ARE1552E, "Ocorreu um erro enquanto dados históricos estavam sendo formatados para o Modelo de Recurso {0}."},
                                                {ARE1553I, "Os dados históricos para o Modelo de Recurso {0} foram formatados com êxito."},
                                                {ARE1554E, "Ocorreu um erro no banco de dados enquanto as instâncias históricas para o Modelo de Recurso {0} estavam sendo recuperadas."},
                                                {ARE1555I, "Instâncias históricas foram recuperadas com êxito para o Modelo de Recurso {0}."},
                                                {ARE1556I, "Não existem instâncias históricas disponíveis para o Modelo de Recurso {0}."},
                                                {ARE1557E, "Ocorreu um erro enquanto instâncias históricas para o Modelo de Recurso {0} estavam sendo formatadas."},
                                                {ARE1558I, "As instâncias históricas para o Modelo de Recurso {0} foram formatadas com êxito."},
                                                {ARE1559E, "Ocorreu um erro no banco de dados enquanto os dados históricos para o Modelo de Recurso {0} estavam sendo inseridos no banco de dados."},
                                                {ARE1560I, "Os dados históricos para o Modelo de Recurso {0} foram inseridos com êxito no banco de dados."},
                                                {ARE1561I, "Os dados históricos para o Modelo de Recurso {0} foram excluídos com êxito do banco de dados."},
                                                {ARE1562E, "Ocorreu um erro enquanto dados históricos para o Modelo de Recurso {0} estavam sendo excluídos."},
                                                {ARE1601E, "Impossível armazenar os contextos depois de limpar o contexto {0}."},
                                                {ARE1602W, "O contexto {0} não foi localizado."},
                                                {ARE1603W, "O contexto {0} já existe."},
                                                {ARE1604I, "O modelo de recurso {0} foi iniciado."},
                                                {ARE1605I, "O modelo de recurso {0} foi parado."},
                                                {ARE1606I, "O modelo de recurso {0} foi excluído."},
                                                {ARE1607I, "Os dados para o modelo de recurso {0} foram coletados."},
                                                {ARE1608I, "O modo {0} foi carregado."},
                                                {ARE1609E, "Impossível carregar o modo {0}."},
                                                {ARE1610E, "Erro ao analisar o descritor para o modelo de recurso {0}."},
                                                {ARE1611W, "O script do modelo de recurso {0} retornou o código de retorno de erro {1}."},
                                                {ARE1612E, "A execução do modelo de recurso {0} foi interrompida."}};
}
