/*
 * Feeds hand-built historical elements through a started LoggedDataFormatterStateMachine and reads
 * back the nested tables it fills. The caller's hashtable maps resource to context to instance key
 * to an InstanceLoggedData. That object's metric and category tables map a name to a Vector of
 * logged values. Every row is built under resource "res" and context "ctx", so the rows differ
 * only by instance key, time and the value attached.
 */
package com.ibm.amw.rme.impl.dbms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

import com.ibm.amw.rme.impl.common.InstanceLoggedData;
import com.ibm.amw.rme.impl.common.LoggedCategoryImpl;
import com.ibm.amw.rme.impl.common.LoggedMetricImpl;

/** Logged rows folded into resource, context and instance tables. */
public class LoggedDataFormatterStateMachineTest {

	private static HistoricalElementImpl row(String key, long time) {
		HistoricalElementImpl element = new HistoricalElementImpl();
		element.setResource("res");
		element.setContext("ctx");
		element.setInstanceKey(key);
		element.setTime(time);
		return element;
	}

	/**
	 * Walks the three levels res, ctx and the key. If a row was never stored, one of these lookups
	 * returns null and the cast chain throws NullPointerException, which shows as a test error
	 * rather than a failed assertion.
	 */
	private static InstanceLoggedData instance(Hashtable resTable, String key) {
		return (InstanceLoggedData) ((Hashtable) ((Hashtable) resTable.get("res")).get("ctx")).get(key);
	}

	@Test
	public void eachRowIsStoredOnce() {
		Hashtable resTable = new Hashtable();
		LoggedDataFormatterStateMachine machine = new LoggedDataFormatterStateMachine(resTable);
		machine.start();
		HistoricalElementImpl first = row("A", 10);
		first.setMetric(new LoggedMetricImpl("cpu", 10, "avg", 1.0));
		HistoricalElementImpl second = row("A", 10);
		second.setMetric(new LoggedMetricImpl("cpu", 10, "max", 2.0));
		HistoricalElementImpl other = row("B", 10);
		other.setCategory(new LoggedCategoryImpl("state", 10, "up"));
		assertTrue(machine.processElement(first));
		assertTrue(machine.processElement(second));
		assertTrue(machine.processElement(other));
		// Both rows of A share the key, time 10 and the name cpu, but carry avg and max. Both are
		// kept in one Vector of two, and the category row of B makes a separate instance.
		assertEquals(2, ((Vector) instance(resTable, "A").getMetricsTable().get("cpu")).size());
		assertEquals(1, ((Vector) instance(resTable, "B").getCategoriesTable().get("state")).size());
	}

	@Test
	public void laterTimesOfAnInstanceAreKept() {
		Hashtable resTable = new Hashtable();
		LoggedDataFormatterStateMachine machine = new LoggedDataFormatterStateMachine(resTable);
		machine.start();
		HistoricalElementImpl first = row("A", 10);
		first.setMetric(new LoggedMetricImpl("cpu", 10, "avg", 1.0));
		HistoricalElementImpl later = row("A", 20);
		later.setMetric(new LoggedMetricImpl("cpu", 20, "avg", 2.0));
		assertTrue(machine.processElement(first));
		assertTrue(machine.processElement(later));
		// The times 10 and 20 of the same key and metric name add to the same Vector rather than
		// replacing each other, giving size 2.
		assertEquals(2, ((Vector) instance(resTable, "A").getMetricsTable().get("cpu")).size());
	}
}
