package com.ibm.rcp.database.core;

import java.sql.Connection;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The <code>DatabaseTask</code> interface will be implemented by those classes
 * wishing to perform complicated SQL transactions during schema processing.
 * 
 * <p>Once defined, the Database task is declared as a 'task' action in the 
 * 'datasource.xml' file.  When a data source containing such a schema is 
 * created, the database task will be executed in the following context, allow 
 * the implementor a controlled environment for executing SQL statements
 * safely.
 * <ul>
 * <li>The connection passed into the <code>run</code> method is configured with <code>autoCommit</code> 
 * 	   disabled.</li>
 * <li>The connection passed into the <code>run</code> method is obtained from the managed data source 
 * 	   used to access the database.</li> 
 * <li>Any SQLExceptions thrown by <code>Run</code> will be caught and logged by the Database manager, 
 *     but will not stop schema processing.</li>
 * <li>When <code>run</code> returns <code>true</code> the connection will be <code>committed</code>, 
 *     otherwise it will be <code>rolled back</code>.</li>
 * </ul>
 */
public interface DatabaseTask {
	
	/**
	 * Allows the execution of a DatabaseTask.
	 * <p>
	 * The <code>DatabaseTask</code>'s run method should perform that work required
	 * by the DatabaseTask.  The basic premise being that since the connection is  
	 * provided in a transaction safe manner, one could execute arbitrary SQL 
	 * statements against it to bootstrap the database.
	 * 
	 * @param connection connected to the database.
	 * @param progressMonitor progress monitor supporting task cancellation.
	 * @param element the source element specifying <code>action-task</code>.
	 * @return success or failure of the operation.
	 * @throws DatabaseTaskException 
	 */
	public boolean run(Connection connection, IProgressMonitor progressMonitor, IConfigurationElement element) throws DatabaseTaskException;
	
}
