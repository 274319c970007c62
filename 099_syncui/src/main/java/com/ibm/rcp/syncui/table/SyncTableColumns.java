package com.ibm.rcp.syncui.table;

/**
 * This interface contains the constant ids for the columns of the
 * Sync table.
 */
public interface SyncTableColumns
{

	/**
	 * COUNT must equal the number of COLUMN_ numbers. They run 0 to 9 with no gaps, so a new
	 * column takes the old COUNT as its number and COUNT goes up by one. Each COLUMN_ number and
	 * the COLUMN_ID_ string of the same name refer to the same column, so add or remove them in
	 * pairs.
	 */
	public final static int COUNT = 10; // number of columns

	/**
	 * Column number for the column that contains the collapse/expand icons.
	 */
	public final static int COLUMN_EXPAND = 0;

	/**
	 * Column number for the column that contains the on/off checkboxes.
	 */
	public final static int COLUMN_ENABLED = 1;

	/**
	 * Column number for the column that contains the priority checkboxes.
	 */
	public final static int COLUMN_PRIORITY = 2;

	/**
	 * Column number for the application name column.
	 */
	public final static int COLUMN_APPLICATION = 3;

	/**
	 * Column number for the last run column.
	 */
	public final static int COLUMN_LASTRUN = 4;

	/**
	 * Column number for the scope column.
	 */
	public final static int COLUMN_SCOPE = 5;

	/**
	 * Column number for the summary column.
	 */
	public final static int COLUMN_SUMMARY = 6;

	/**
	 * Column number for the server name column.
	 */
	public final static int COLUMN_SERVER = 7;
	
	/**
	 * Column number for the completion percent column.
	 */
	public final static int COLUMN_PERCENT = 8;

	/**
	 * Column number for the status text column.
	 */
	public final static int COLUMN_STATUS = 9;

	/**
	 * Column id for the column that contains the collapse/expand icons.
	 */
	public final static String COLUMN_ID_EXPAND = "COLUMN_ID_EXPAND";

	/**
	 * Column id for the column that contains the on/off checkboxes.
	 */
	public final static String COLUMN_ID_ENABLED = "COLUMN_ID_ENABLED";

	/**
	 * Column id for the column that contains the priority checkboxes.
	 */
	public final static String COLUMN_ID_PRIORITY = "COLUMN_ID_PRIORITY";

	/**
	 * Column id for the application name column.
	 */
	public final static String COLUMN_ID_APPLICATION = "COLUMN_ID_APPLICATION";

	/**
	 * Column id for the last run column.
	 */
	public final static String COLUMN_ID_LASTRUN = "COLUMN_ID_LASTRUN";

	/**
	 * Column id for the scope column.
	 */
	public final static String COLUMN_ID_SCOPE = "COLUMN_ID_SCOPE";

	/**
	 * Column id for the summary column.
	 */
	public final static String COLUMN_ID_SUMMARY = "COLUMN_ID_SUMMARY";

	/**
	 * Column id for the server name column.
	 */
	public final static String COLUMN_ID_SERVER = "COLUMN_ID_SERVER";
	
	/**
	 * Column id for the completion percent column.
	 */
	public final static String COLUMN_ID_PERCENT = "COLUMN_ID_PERCENT";

	/**
	 * Column id for the status text column.
	 */
	public final static String COLUMN_ID_STATUS = "COLUMN_ID_STATUS";
}
