/*
 * Builds the SQL text for a resource-model store once, then prepares it on a caller's connection
 * so callers can fetch statements by key. The tables are ResourceModels, Resources, Instances,
 * Metrics, Categories, their MetricsData and CategoriesData tables, and keyGen. The private
 * constructor fills the string fields through prepareQueries. setPreparedStatement turns each
 * string into a PreparedStatement on the given Connection and stores it in a map under a public
 * key constant. getPreparedStatement then reads from that map. setPreparedStatement must run
 * before any lookup, because the map is only created there.
 */
package com.ibm.amw.rme.impl.dbms;

import com.ibm.amw.rme.Copyright;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Map;

/**
 * Holds one shared set of query strings and one map of statements built from them, so every caller
 * fetching by the same key gets the same PreparedStatement object.
 */
public class QueryMgr
{

	/**
	 * Returns a singleton object of QueryMgr
	 * @return a singleton object of QueryMgr
	 */
	public static QueryMgr getInstance() {
		// The first call creates the instance, which runs prepareQueries; every later call returns
		// that same object without rebuilding the strings.
		if (singleton == null) {
			singleton = new QueryMgr();
		}
		return singleton;
	}

	/**
	 * Returns the prepared statement registered under the given key.
	 * @param queryName The key of the query for which a prepared statement object is required.
	 * @return The prepared statement object registered under the key given in parameter.
	 */
	public PreparedStatement getPreparedStatement(String queryName)
	{
		// Returns null for a key that was never registered. Keys are case-sensitive string values,
		// not constant names: INSERT_CATEGORY is "InsertCategory", so callers should pass the
		// constants rather than literals.
		return (PreparedStatement) preparedStatements.get(queryName);
	}

	/**
	 * Sets the prepared statements values
	 * @param con The connection for prepared statements
	 * @throws SQLException on prepared statement errors
	 */
	public void setPreparedStatement(Connection con)
		throws SQLException
	{
		// A fresh map replaces the old one on every call, so statements from an earlier connection
		// can no longer be looked up. The map is assigned before any prepareStatement call, so if
		// one of them throws, the map keeps only the statements prepared before the failure.
		preparedStatements = new Hashtable();
		//getters
		preparedStatements.put(GET_RM_INDEX, con.prepareStatement(getRMIndex));
		preparedStatements.put(
			GET_INSTANCE_INDEX,
			con.prepareStatement(getInstanceIndex));
		preparedStatements.put(
			GET_RES_CONTEXT_INDEX,
			con.prepareStatement(getResourceContextIndex));
		// GET_LAST_KEY and UPDATE_LAST_KEY work on the keyGen table: the first reads MAX(value),
		// the second writes one value back to the row named 'LASTKEY'.
		preparedStatements.put(GET_LAST_KEY, con.prepareStatement(getLastKey));
		preparedStatements.put(
			GET_METRIC_INDEX,
			con.prepareStatement(getMetricIndex));
		preparedStatements.put(
			GET_CATEGORY_INDEX,
			con.prepareStatement(getCategoryIndex));
		//INSERT
		preparedStatements.put(INSERT_RM, con.prepareStatement(insertRM));
		preparedStatements.put(
			INSERT_RESOURCE,
			con.prepareStatement(insertResource));
		preparedStatements.put(
			INSERT_INSTANCE,
			con.prepareStatement(insertInstance));
		preparedStatements.put(
			UPDATE_LAST_KEY,
			con.prepareStatement(updateLastKey));
		preparedStatements.put(
			INSERT_METRIC,
			con.prepareStatement(insertMetric));
		preparedStatements.put(
			INSERT_CATEGORY,
			con.prepareStatement(insertCategory));
		//DATA INSERTS
		preparedStatements.put(
			INSERT_100METRICDATA_PS_KEY,
			con.prepareStatement(insert100MetricDataValuesQuery));
		// The 100-, 10- and 1-row variants let a caller cover any row count with few executions.
		// For example, 123 rows fit one 100-row, two 10-row and three 1-row executions.
		preparedStatements.put(
			INSERT_10METRICDATA_PS_KEY,
			con.prepareStatement(insert10MetricDataValuesQuery));
		preparedStatements.put(
			INSERT_1METRICDATA_PS_KEY,
			con.prepareStatement(insert1MetricDataValueQuery));
		preparedStatements.put(
			INSERT_100CATEGORYDATA_PS_KEY,
			con.prepareStatement(insert100CategoryDataValuesQuery));
		preparedStatements.put(
			INSERT_10CATEGORYDATA_PS_KEY,
			con.prepareStatement(insert10CategoryDataValuesQuery));
		preparedStatements.put(
			INSERT_1CATEGORYDATA_PS_KEY,
			con.prepareStatement(insert1CategoryDataValueQuery));
		//DELETE
		preparedStatements.put(
			DELETE_METRICS_DATA,
			con.prepareStatement(deleteMetricsData));
		preparedStatements.put(
			DELETE_CATEGORIES_DATA,
			con.prepareStatement(deleteCategoriesData));
		preparedStatements.put(
			DELETE_OLD_METRICS_DATA,
			con.prepareStatement(deleteOldMetricsData));
		preparedStatements.put(
			DELETE_OLD_CATEGORIES_DATA,
			con.prepareStatement(deleteOldCategoriesData));
		preparedStatements.put(
			DELETE_CATEGORIES_DATA_RM,
			con.prepareStatement(deleteCategoriesDataRM));
		preparedStatements.put(
			DELETE_METRICS_DATA_RM,
			con.prepareStatement(deleteMetricsDataRM));
		// The Instances, Metrics and Categories deletes find their rows through Resources and
		// ResourceModels by identifier. They must run before DELETE_RESOURCES and
		// DELETE_RES_MODELS; otherwise their subqueries match nothing and those rows stay behind.
		preparedStatements.put(
			DELETE_INSTANCES,
			con.prepareStatement(deleteInstances));
		preparedStatements.put(
			DELETE_METRICS,
			con.prepareStatement(deleteMetrics));
		preparedStatements.put(
			DELETE_CATEGORIES,
			con.prepareStatement(deleteCategories));
		preparedStatements.put(
			DELETE_RESOURCES,
			con.prepareStatement(deleteResources));
		preparedStatements.put(
			DELETE_RES_MODELS,
			con.prepareStatement(deleteResourceModels));
		// These queries form a drill-down chain: model ID by identifier, then RCIDs by model ID,
		// then IIDs and metric/category IDs by RCID, then values by IID and time.
		preparedStatements.put(
		    GET_RM4HD_QUERY, 
		    con.prepareStatement(getRM4HD));
		preparedStatements.put(
		    GET_RESOURCES4HD_QUERY, 
		    con.prepareStatement(getResources4HD));
		preparedStatements.put(
		    GET_RESOURCES4HD1_QUERY, 
		    con.prepareStatement(getResources4HD1));
		preparedStatements.put(
		    GET_RESOURCES4HD2_QUERY, 
		    con.prepareStatement(getResources4HD2));
		preparedStatements.put(
		    GET_INSTANCES4HD_QUERY, 
		    con.prepareStatement(getInstances4HD));
				preparedStatements.put(
		    GET_INSTANCES4HD1_QUERY, 
		    con.prepareStatement(getInstances4HD1));
				preparedStatements.put(
		    GET_MC4HD_QUERY, 
		    con.prepareStatement(getMetricsAndCategs4HD));
				preparedStatements.put(
		    GET_MC4HD1_QUERY, 
		    con.prepareStatement(getMetricsAndCategs4HD1));
	preparedStatements.put(
		    GET_MCVALUES_QUERY, 
		    con.prepareStatement(getMCValues));
		// The warehouse query takes four parameters, bound in SQL order: metric warehouse flag,
		// metric time cutoff, category warehouse flag, category time cutoff.
		preparedStatements.put(
	    WAREHOUSE_DATA_QUERY, 
	    con.prepareStatement(warehouseDataQuery));
	}

	/**
	 * Instantiate query strings
	 */
	private QueryMgr()
	{
		// Only strings are built here, so no connection is needed to obtain the instance. The
		// statements exist only after setPreparedStatement.
		prepareQueries();
	}

	/**
	 * Builds the SQL text of every query.
	 */
	private void prepareQueries()
	{
		getRM4HD = "SELECT DISTINCT ID FROM ResourceModels" 
		+ " WHERE (ResourceModels.Identifier = ?)";
		// Takes the model ID and returns every resource/context pair for it, sorted by resource
		// name.
		getResources4HD = "SELECT DISTINCT RCID, Resource, Context" 
		+ " FROM Resources WHERE ID = ? ORDER BY Resource";
		getResources4HD1 = "SELECT DISTINCT RCID, Resource, Context" 
		+ " FROM Resources WHERE (ID = ? AND Resource = ?)"
		+ " ORDER BY RESOURCE";
		getResources4HD2 = "SELECT DISTINCT RCID, Resource, Context" 
		+ " FROM Resources WHERE (ID = ? AND Resource = ?"
		+ " AND Context = ?) ORDER BY RESOURCE";
		getInstances4HD = "SELECT DISTINCT IID, InstanceKey"
		+ " FROM Instances WHERE RCID = ?";
		getInstances4HD1 = "SELECT DISTINCT IID, InstanceKey"
		+ " FROM Instances WHERE (RCID = ? and InstanceKey = ?)";
		// UNION gives metric and category rows the same five columns, filled with '' and -1. A
		// metric row has CID -1 and a category row has MID -1, which is how a reader tells them
		// apart. RCID binds twice (parameters 1 and 2), and metrics whose Stat is 'RCY' are left
		// out.
		getMetricsAndCategs4HD =
		    "SELECT DISTINCT Name as Metric, Stat as Stat, ''"
		    + "as Category, MID as MID, -1 as CID "
		    + "FROM Metrics WHERE (RCID = ? AND Stat <> 'RCY') " 
		    + "UNION "
		    + "SELECT DISTINCT '' as Metric, '' as Stat, Name "
		    + "as Category, -1 as MID, CID as CID "
		    + "FROM Categories WHERE (RCID = ?) "
		    +"ORDER BY Metric, Stat, Category"; 
		// Parameters are RCID, metric Name, RCID. The name filter applies only to the metric half,
		// so every category of the RCID is still returned.
		getMetricsAndCategs4HD1 = "SELECT DISTINCT Name as Metric,"
		    + " Stat as Stat, ''"
		    + "as Category, MID as MID, -1 as CID "
		    + "FROM Metrics WHERE (RCID = ? AND Stat <> 'RCY'"
		    + " AND Name = ?) "
		    + "UNION "
		    + "SELECT DISTINCT '' as Metric, '' as Stat, Name"
		    + " as Category, -1 as MID, CID as CID "
		    + "FROM Categories WHERE (RCID = ?) "
		    + "ORDER BY Metric, Stat, Category ";
		// Parameters are IID, TimeKey, IID, TimeKey. Metric rows carry CID -1 and CategoryData '';
		// category rows carry MID -1 and MetricData 0. TimeKey> is strict, so a row logged exactly
		// at the cutoff is excluded. Results are ordered by IID, then LogTime.
		getMCValues = "SELECT DISTINCT MID as MID , IID as IID, -1 as CID,"
		    + " TimeKey as LogTime, METRICVALUE as MetricData,"
		    + " '' as CategoryData" 
		    + " FROM MetricsData WHERE (IID=? AND TimeKey>?)"
		    + " UNION " 
		    + "SELECT DISTINCT -1 as MID, IID as IID, CID as CID,"
		    + " TimeKey as LogTime, 0 as MetricData,"
		    + " CATEGORYVALUE as CategoryData" 
		    + " FROM CategoriesData WHERE (IID=? AND TimeKey>?)"
		    + " ORDER BY IID, LogTime";
		// Each half joins a data table up through Instances and Resources to ResourceModels, so
		// each row has the model identifier, resource, context and instance key. In the category
		// half, Double.MIN_VALUE is concatenated as a literal (its text is 4.9E-324), which keeps
		// MetricData numeric in both halves. The ORDER BY groups rows by model, resource, context
		// and instance, then by time.
		warehouseDataQuery = new String(
			"SELECT DISTINCT "
				+ "ResourceModels.Identifier, "
				+ "ResourceModels.Category as RMCategory, "
				+ "Resources.Resource, "
				+ "Resources.Context, "
				+ "Instances.InstanceKey, "
				+ "Metrics.Name as Metric, "
				+ "MetricsData.MetricValue as MetricData, "
				+ "Metrics.Stat as Stat,"
				+ "'' as Category, "
				+ "'' as CategoryData, "
				+ "MetricsData.TimeKey as LogTime FROM "
				+ "MetricsData, Metrics, Instances, Resources, ResourceModels "
				+ "WHERE ("
				+ " (Resources.ID = ResourceModels.ID) AND "
				+ "(Instances.RCID = Resources.RCID) AND "
				+ "(Metrics.RCID = Resources.RCID) AND "
				+ "(MetricsData.IID = Instances.IID) AND "
				+ "(MetricsData.MID = Metrics.MID) AND "
				+ "((Metrics.Warehouse)=?) AND "
				+ "((MetricsData.TimeKey)>?) "
				+ ") UNION "
				+ "SELECT DISTINCT "
				+ "ResourceModels.Identifier, "
				+ "ResourceModels.Category as RMCategory, "
				+ "Resources.Resource, "
				+ "Resources.Context, "
				+ "Instances.InstanceKey, "
				+ "'' as Metric, "
				+ Double.MIN_VALUE
				+ " as MetricData, "
				+ "'' as Stat, "
				+ "Categories.Name as Category, "
				+ "CategoriesData.CategoryValue as CategoryData, "
				+ "CategoriesData.TimeKey as LogTime "
				+ "FROM CategoriesData, Categories, Instances, Resources, "
				+ "ResourceModels "
				+ "WHERE "
				+ "( "
				+ "(Resources.ID = ResourceModels.ID) AND "
				+ "(Instances.RCID = Resources.RCID) AND "
				+ "(Categories.RCID = Resources.RCID) AND "
				+ "(CategoriesData.IID = Instances.IID) AND "
				+ "(CategoriesData.CID = Categories.CID) AND "
				+ "((Categories.Warehouse)=?) AND "
				+ "((CategoriesData.TimeKey)>?) "
				+ ") "
				+ "ORDER BY "
				+ "ResourceModels.Identifier, "
				+ "Resources.Resource, "
				+ "Resources.Context, "
				+ "Instances.InstanceKey, "
				+ "LogTime, "
				+ "Metric, "
				+ "Category");
		// Each index query returns the generated key for a natural key. For resource contexts,
		// parameters bind as ID, Resource, Context.
		getRMIndex = new String("SELECT ResourceModels.ID" + 
			" FROM ResourceModels " + 
			"WHERE (ResourceModels.Identifier=?)");
		getResourceContextIndex =
			new String(
				"SELECT Resources.RCID"
					+ " FROM Resources"
					+ " WHERE Resources.ID=? AND Resources.Resource=? AND Resources.Context=?");
		getInstanceIndex =
			new String(
				"SELECT Instances.IID"
					+ " FROM Instances"
					+ " WHERE (Instances.RCID=?) AND (Instances.InstanceKey=?)");
		// Reads the largest value across the whole keyGen table; it takes no parameters.
		getLastKey = new String("SELECT MAX(value) FROM keyGen");
		// Parameter order is Name, RCID, Stat, Warehouse; the category lookup below is Name, RCID,
		// Warehouse.
		getMetricIndex =
			new String(
				"SELECT Metrics.MID "
					+ "FROM Metrics "
					+ "WHERE ((Metrics.Name=?) AND (Metrics.RCID=?) AND (Metrics.Stat=?) AND (Metrics.Warehouse=?))");
		getCategoryIndex =
			new String(
				"SELECT Categories.CID "
					+ "FROM Categories "
					+ "WHERE (Categories.Name=?) AND (Categories.RCID=?) AND (Categories.Warehouse=?)");
		insertRM = new String("INSERT INTO ResourceModels" + 
			" VALUES (?, ?, ?)");
		insertResource = new String("INSERT INTO Resources VALUES (?,?,?,?)");
		insertInstance = new String("INSERT INTO Instances VALUES (?,?, ?)");
		updateLastKey =
			new String(
				"UPDATE keyGen SET value = ? WHERE name = 'LASTKEY'");
		insertMetric = new String("INSERT INTO Metrics VALUES (?,?,?,?,?)");
		insertCategory = new String("INSERT INTO Categories VALUES (?,?,?,?)");
		StringBuffer sb;

		// 99 comma-terminated groups plus one final group give 100 rows of 6 placeholders, 600 in
		// total. Row r (from 0), column c (from 1) binds at index 6r+c; for example, row 3, column
		// 2 is index 20.
		String queryBegin = "INSERT INTO MetricsData VALUES ";
		sb = new StringBuffer(queryBegin);
		for (int i = 0; i < 99; i++) {
			sb.append("(?, ?, ?, ?, ?, ?),");
		}
		sb.append("(?, ?, ?, ?, ?, ?)");
		insert100MetricDataValuesQuery = new String(sb.toString());

		// A new buffer is started from queryBegin, so the 10-row text does not carry the 100-row
		// groups; it has 60 placeholders.
		sb = new StringBuffer(queryBegin);
		for (int i = 0; i < 9; i++) {
			sb.append("(?, ?, ?, ?, ?, ?),");
		}
		sb.append("(?, ?, ?, ?, ?, ?)");
		insert10MetricDataValuesQuery = new String(sb.toString());

		insert1MetricDataValueQuery =
			new String(queryBegin + "(?, ?, ?, ?, ?, ?)");

		// queryBegin is reassigned, so the same loops build the CategoriesData variants with the
		// same six-placeholder row shape.
		queryBegin = "INSERT INTO CategoriesData VALUES ";
		sb = new StringBuffer(queryBegin);
		for (int i = 0; i < 99; i++) {
			sb.append("(?, ?, ?, ?, ?, ?),");
		}
		sb.append("(?, ?, ?, ?, ?, ?)");
		insert100CategoryDataValuesQuery = new String(sb.toString());

		sb = new StringBuffer(queryBegin);
		for (int i = 0; i < 9; i++) {
			sb.append("(?, ?, ?, ?, ?, ?),");
		}
		sb.append("(?, ?, ?, ?, ?, ?)");
		insert10CategoryDataValuesQuery = new String(sb.toString());

		insert1CategoryDataValueQuery =
			new String(queryBegin + "(?, ?, ?, ?, ?, ?)");

		// Parameters are a time cutoff, then RMID. TimeKey< is strict, so rows exactly at the
		// cutoff are kept.
		deleteMetricsData = 
			new String("DELETE FROM MetricsData " 
			+ "WHERE ((MetricsData.TimeKey < ?) AND (MetricsData.RMID = ?)) ");
		deleteCategoriesData = 
			new String("DELETE FROM CategoriesData " 
			+ "WHERE ((CategoriesData.TimeKey < ?) AND (CategoriesData.RMID = ?)) "); 
		// Unlike the two deletes above, these apply the cutoff across every RMID.
		deleteOldMetricsData =
			new String("DELETE FROM MetricsData WHERE MetricsData.TimeKey < ?");
		deleteOldCategoriesData =
			new String("DELETE FROM CategoriesData WHERE CategoriesData.TimeKey < ?");
		// Removes all of one RMID's data regardless of time.
		deleteCategoriesDataRM = 
			new String("DELETE FROM CategoriesData WHERE (CategoriesData.RMID = ?) ");
		deleteMetricsDataRM =
			new String("DELETE FROM MetricsData WHERE (MetricsData.RMID = ?) ");
		// The nested subqueries resolve identifier to ResourceModels.ID to Resources.RCID. They
		// depend on those parent rows still existing when the statement runs.
		deleteInstances =
			new String("DELETE FROM Instances "
				+ "WHERE (Instances.RCID IN "
				+ "(SELECT Resources.RCID "
				+ "FROM Resources "
				+ "WHERE (Resources.ID IN "
				+ "(SELECT ResourceModels.ID "
				+ "FROM ResourceModels "
				+ "WHERE (ResourceModels.Identifier=?)))))");
		deleteMetrics =
			new String("DELETE FROM Metrics "
				+ "WHERE (Metrics.RCID IN "
				+ "(SELECT Resources.RCID "
				+ "FROM Resources "
				+ "WHERE (Resources.ID IN "
				+ "(SELECT ResourceModels.ID "
				+ "FROM ResourceModels "
				+ "WHERE (ResourceModels.Identifier=?)))))");
		deleteCategories =
			new String("DELETE FROM Categories "
				+ "WHERE (Categories.RCID IN "
				+ "(SELECT Resources.RCID "
				+ "FROM Resources "
				+ "WHERE (Resources.ID IN "
				+ "(SELECT ResourceModels.ID "
				+ "FROM ResourceModels "
				+ "WHERE (ResourceModels.Identifier=?)))))");
		// Must run before deleteResourceModels, because its subquery finds the model ID through
		// the identifier row that statement removes.
		deleteResources =
			new String("DELETE FROM Resources "
				+ "WHERE (Resources.ID IN "
				+ "(SELECT ResourceModels.ID "
				+ "FROM ResourceModels "
				+ "WHERE (ResourceModels.Identifier=?)))");
		deleteResourceModels =
			new String("DELETE FROM ResourceModels "
				+ "WHERE (ResourceModels.Identifier=?)");

	}
	// Singleton instance
	protected static QueryMgr singleton = null;
	// Map containing prepared statements by key
	private Map preparedStatements = null;

	/**
	 * Each SQL string is set once by prepareQueries from the constructor, so none is still null
	 * when setPreparedStatement reads it.
	 */
	private String warehouseDataQuery = null;
	private String getRM4HD = null;
	private String getResources4HD = null;
	private String getResources4HD1 = null;
	private String getResources4HD2 = null;
	private String getInstances4HD = null;
	private String getInstances4HD1 = null;
	private String getMetricsAndCategs4HD = null;
	private String getMetricsAndCategs4HD1 = null;
	private String getMCValues = null;
	private String getRMIndex = null;
	private String getResourceContextIndex = null;
	private String getInstanceIndex = null;
	private String getLastKey = null;
	private String getMetricIndex = null;
	private String getCategoryIndex = null;
	private String insertRM = null;
	private String insertResource = null;
	private String insertInstance = null;
	private String updateLastKey = null;
	private String insertMetric = null;
	private String insertCategory = null;
	private String insert100MetricDataValuesQuery = null;
	private String insert10MetricDataValuesQuery = null;
	private String insert1MetricDataValueQuery = null;
	private String insert100CategoryDataValuesQuery = null;
	private String insert10CategoryDataValuesQuery = null;
	private String insert1CategoryDataValueQuery = null;
	private String deleteMetricsData = null;
	private String deleteCategoriesData = null;
	private String deleteOldMetricsData = null;
	private String deleteOldCategoriesData = null;
	private String deleteCategoriesDataRM = null;
	private String deleteMetricsDataRM = null;
	private String deleteInstances = null;
	private String deleteMetrics = null;
	private String deleteCategories = null;
	private String deleteResources = null;
	private String deleteResourceModels = null;

	//Getters
	public static final String GET_RM_INDEX = "getRMIndexQuery";
	/**
	 * These constants are the map keys. Their values often differ from their names, so only the
	 * constant's value matters when looking a statement up.
	 */
	public static final String GET_RES_CONTEXT_INDEX =
		"getResourceContextIndexQuery";
	public static final String GET_INSTANCE_INDEX = "getInstanceIndexQuery";
	public static final String GET_LAST_KEY = "getLastKeyQuery";
	public static final String GET_METRIC_INDEX = "getMetricIndexQuery";
	public static final String GET_CATEGORY_INDEX = "getCategoryIndexQuery";
	public static final String WAREHOUSE_DATA_QUERY = "getWarehouseDataQuery";
	//INSERTS
	public static final String INSERT_RM = "insertRM";
	public static final String INSERT_RESOURCE = "insertResource";
	public static final String INSERT_INSTANCE = "insertInstance";
	public static final String INSERT_METRIC = "insertMetric";
	public static final String INSERT_CATEGORY = "InsertCategory";
	public static final String INSERT_100METRICDATA_PS_KEY =
		"insert100MetricsData";
	public static final String INSERT_10METRICDATA_PS_KEY =
		"insert10MetricsData";
	public static final String INSERT_1METRICDATA_PS_KEY = "insert1MetricsData";
	public static final String INSERT_100CATEGORYDATA_PS_KEY =
		"insert100CategoriesData";
	public static final String INSERT_10CATEGORYDATA_PS_KEY =
		"insert10CategoriesData";
	public static final String INSERT_1CATEGORYDATA_PS_KEY =
		"insert1CategoriesData";
	public static final String UPDATE_LAST_KEY = "updateLastKey";
	//DELETES
	public static final String DELETE_METRICS_DATA = "deleteMetricsData";
	public static final String DELETE_CATEGORIES_DATA = "deleteCategoriesData";
	public static final String DELETE_OLD_METRICS_DATA =
		"deleteOldMetricsData";
	public static final String DELETE_OLD_CATEGORIES_DATA =
		"deleteOldCategoriesData";
	public static final String DELETE_CATEGORIES_DATA_RM =
		"deleteCategoriesDataRM";
	public static final String DELETE_METRICS_DATA_RM = "deleteMetricsDataRM";
	public static final String DELETE_INSTANCES = "deleteInstances";
	public static final String DELETE_METRICS = "deleteMetrics";
	public static final String DELETE_CATEGORIES = "deleteCategories";
	public static final String DELETE_RESOURCES = "deleteResources";
	public static final String DELETE_RES_MODELS = "deleteResModels";
	/**
	 * The drill-down keys use the constant's own name as its value.
	 */
	public static final String GET_RM4HD_QUERY = "GET_RM4HD_QUERY";
	public static final String GET_RESOURCES4HD_QUERY = "GET_RESOURCES4HD_QUERY";
	public static final String GET_RESOURCES4HD1_QUERY = "GET_RESOURCES4HD1_QUERY";
	public static final String GET_RESOURCES4HD2_QUERY = "GET_RESOURCES4HD2_QUERY";
	public static final String GET_INSTANCES4HD_QUERY = "GET_INSTANCES4HD_QUERY";
	public static final String GET_INSTANCES4HD1_QUERY = "GET_INSTANCES4HD1_QUERY";
	public static final String GET_MC4HD_QUERY = "GET_MC4HD_QUERY";
	public static final String GET_MC4HD1_QUERY = "GET_MC4HD1_QUERY";
	public static final String GET_MCVALUES_QUERY = "GET_MCVALUES_QUERY";
	
	private static final String COPYRIGHT = Copyright.str;
}
