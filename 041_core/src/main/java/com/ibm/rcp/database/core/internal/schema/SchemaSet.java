/*
 * Holds every SchemaInstance that shares one schema name, kept in ascending version order by a
 * TreeSet whose comparator compares instances only by version. Because that comparator is the only
 * identity test, adding an instance whose version equals one already present leaves the set
 * unchanged. getSchemas iterates from oldest to newest version.
 */
package com.ibm.rcp.database.core.internal.schema;

import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

public class SchemaSet {
	private TreeSet set;

	private String name;

	static class SchemaComparator implements Comparator {

		public int compare(Object arg0, Object arg1) {
			// Null or non-SchemaInstance arguments are rejected with IllegalArgumentException
			// rather than compared.
			if (null == arg0 || null == arg1 || !(arg0 instanceof SchemaInstance) || !(arg1 instanceof SchemaInstance)) {
				throw new IllegalArgumentException("Object is not of type SchemaInstance"); //$NON-NLS-1$
			}
			return ((SchemaInstance) arg0).getVersion().compareTo(((SchemaInstance) arg1).getVersion());
		}
	}

	public SchemaSet(String name) {
		this.name = name;
		this.set = new TreeSet(new SchemaSet.SchemaComparator());
	}

	public Iterator getSchemas() {
		return this.set.iterator();
	}

	public void add(SchemaInstance schema) {
		this.set.add(schema);
	}

	public String getName() {
		return name;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer(300);
		sb.append("[SchemaSet: ") //$NON-NLS-1$
				.append("name=").append(this.name) //$NON-NLS-1$
				.append(" versions=").append(this.set) //$NON-NLS-1$
				.append(']');
		return sb.toString();
	}
}
