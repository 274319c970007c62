/*
 * Checks collection positions and the chunked list a table keeps its rows in. Positions order and
 * compare equal by offset alone. The list holds rows in chunks of a bounded size and starts a new
 * chunk when a chunk is full or when a row does not follow on from the previous one. With the
 * comparator, iterators stop at such a gap, and lookups for an offset inside a gap find no row. A
 * last test lays out a virtual table before any of its rows are loaded.
 */
package com.ibm.rcp.swt.swidgets.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** The ordering of collection positions, the chunked row list the table keeps its rows in, and the table before its rows load. */
public class TableRulesTest {
	static CollectionPosition at(int level, int offset) {
		return new CollectionPosition(level, offset);
	}

	@Test
	public void positionsOrderByOffsetWhateverTheLevel() {
		// The levels differ, but only the offsets decide the sorted order 2, 5, 7.
		List<CollectionPosition> positions = new ArrayList<CollectionPosition>(Arrays.asList(at(1, 7), at(0, 2), at(2, 5)));
		Collections.sort(positions, new CPComparator());
		assertEquals(Arrays.asList(2, 5, 7), Arrays.asList(positions.get(0).getOffset(), positions.get(1).getOffset(), positions.get(2).getOffset()));
		// Reverse natural order also works, so positions are Comparable and that order agrees with
		// the comparator.
		Collections.sort(positions, Collections.reverseOrder());
		assertEquals(7, positions.get(0).getOffset());
		// Equal offsets at different levels make equal positions.
		assertEquals(at(3, 5), at(0, 5));
		assertFalse(at(0, 5).equals(at(0, 6)));
		// Two nulls compare as 0, and a position against null gives its offset, so offset 4 gives
		// 4.
		assertEquals(0, new CPComparator().compare(null, null));
		assertEquals(4, new CPComparator().compare(at(0, 4), null));
	}

	/** Rows at offsets 0..4 and 10..12 (a gap of unloaded rows) added through the table's comparator. */
	static LinkedArrayList rows(int maxArraySize) {
		LinkedArrayList list = new LinkedArrayList(maxArraySize);
		CPComparator cp = new CPComparator();
		// Each row is added at the end index, and the comparator decides whether it joins the last
		// chunk or starts a new one.
		for (int offset : new int[] { 0, 1, 2, 3, 4, 10, 11, 12 }) list.add(list.size(), at(0, offset), cp);
		return list;
	}

	@Test
	public void rowsSplitIntoChunksAtGapsAndFullChunks() {
		// With room for 50 rows per chunk, only the gap between 4 and 10 splits the rows: two
		// chunks holding eight rows.
		assertEquals(2, rows(50).getLinkedList().size());
		assertEquals(8, rows(50).size());
		// full chunks open new ones: 0..2, 3..4, 10..12
		assertEquals(3, rows(3).getLinkedList().size());
		// a row next to the end of the first chunk joins it
		LinkedArrayList list = rows(50);
		// Offset 5 follows 4, so it joins the first chunk, which grows from five rows to six.
		list.add(5, at(0, 5), new CPComparator());
		assertEquals(2, list.getLinkedList().size());
		assertEquals(6, ((List<?>) list.getLinkedList().getFirst()).size());
	}

	@Test
	public void aRowAfterAGapFollowsAOneRowChunk() {
		LinkedArrayList list = new LinkedArrayList();
		list.add(0, at(0, 0), new CPComparator());
		list.add(1, at(0, 10), new CPComparator());
		// After a one-row chunk and a gap, the row at offset 10 still comes after offset 0 in the
		// list.
		assertEquals(Arrays.asList(at(0, 0), at(0, 10)), new ArrayList<Object>(list));
	}

	@Test
	public void iteratingWithTheComparatorStopsAtUnloadedRows() {
		LinkedArrayList list = rows(3);
		// With the comparator, the iterator yields 0..4 and then reports no next element, because
		// 10 does not follow 4. Calling next there throws.
		ListIterator<?> it = list.listIterator(0, new CPComparator());
		List<Integer> seen = new ArrayList<Integer>();
		while (it.hasNext()) seen.add(((CollectionPosition) it.next()).getOffset());
		assertEquals(Arrays.asList(0, 1, 2, 3, 4), seen);
		try {
			it.next();
			throw new AssertionError("passed the gap");
		} catch (NoSuchElementException expected) {
		}
		// without the comparator all loaded rows follow each other, both ways
		it = list.listIterator(8);
		seen.clear();
		while (it.hasPrevious()) seen.add(((CollectionPosition) it.previous()).getOffset());
		assertEquals(Arrays.asList(12, 11, 10, 4, 3, 2, 1, 0), seen);
	}

	@Test
	public void rowsAreFoundByPosition() {
		LinkedArrayList list = rows(3);
		// Offset 11 sits at index 6: rows 0..4 fill indexes 0..4, 10 is at 5 and 11 is at 6.
		LinkedArrayList.ObjectPosition found = list.get(at(0, 11), new CPComparator());
		assertEquals(at(0, 11), found.getObject());
		assertEquals(6, found.getIndex());
		// Offset 7 lies in the gap, so the lookup returns a position with a null object. Without a
		// comparator, the lookup itself returns null.
		assertNull(list.get(at(0, 7), new CPComparator()).getObject());
		assertNull(list.get(at(0, 1), null));
	}

	@Test
	public void aVirtualTableLaysOutBeforeItsRowsAreLoaded() {
		Shell shell = new Shell(Display.getDefault());
		try {
			shell.setLayout(new FillLayout());
			STable table = new STable(shell, SWT.NONE);
			shell.setSize(300, 200);
			shell.layout(true, true);
			// Rows 0 to 9 are declared but none is loaded, so justify must cope with zero items.
			table.setVirtualRange(at(0, 0), at(0, 9));
			table.justify();
			assertEquals(0, table.getItemCount());
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void removingEmptiesAndDropsChunks() {
		LinkedArrayList list = rows(3);
		// Index 3 is offset 3, which opens the chunk 3..4. Removing both of its rows empties that
		// chunk and drops it, leaving the chunks 0..2 and 10..12.
		ListIterator<?> it = list.listIterator(3);
		it.next();
		it.remove();
		it.next();
		it.remove();
		assertEquals(2, list.getLinkedList().size());
		assertEquals(6, list.size());
		// With two rows gone, offset 10 moves from index 5 to index 3.
		assertTrue(list.get(at(0, 10), new CPComparator()).getIndex() == 3);
	}
}
