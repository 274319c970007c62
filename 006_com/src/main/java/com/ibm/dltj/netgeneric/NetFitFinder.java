package com.ibm.dltj.netgeneric;

import com.ibm.dltj.util.BoundedIntHeap;

import java.io.PrintStream;
import java.util.Arrays;

/**
 * Finds bases in a TransitionTable such that base + t is a free cell for every transition t. Free
 * cells form a chain through getLink, starting at cell 0 and ending at a link of getSize(). Cells
 * grabbed or freed are recorded in allocated and deleted and spliced into the chain lazily, as
 * walks pass them.
 */
class NetFitFinder {
	final static int BASE_NO_MATCH = -3;
	final static int BASE_EMPTY = -1;
	final static int VALUE_NOT_PRESENT = -1;

	final static int INDEX_UNMAPPED = 1;

	final NodeAllocator references;

	final static int MAX_LIST_SIZE = 256;

	final BoundedIntHeap deleted;
	final BoundedIntHeap allocated;

	TransitionTable table;
	int max_index;

	static String getCopyright() {
		return NetGeneric.COPYRIGHT;
	}

	NetFitFinder(NodeAllocator references) {
		this.references = references;
		// Pending changes, smallest cell first; a full list is applied before another entry is
		// added. allocated also keeps, as value 1, the link a cell had when it was grabbed.
		deleted = new BoundedIntHeap(MAX_LIST_SIZE, 1);
		allocated = new BoundedIntHeap(MAX_LIST_SIZE, 2);
		max_index = 0;
	}

	void reset() {
		table = null;
		deleted.clear();
		allocated.clear();
		max_index = 0;
	}

	void update(TransitionTable table, int newSize) {
		// Without a previous table there is no chain to extend; initialize builds it.
		if (this.table != null) {
			int prevSize = this.table.getSize();
			this.table = table;
			updateLists(prevSize);
		}
		max_index = newSize;
	}

	void updateMaxIndex(int new_max_index) {
		this.max_index = new_max_index;
	}

	void initialize(TransitionTable tbl, int maxIndex) {
		table = tbl;
		max_index = maxIndex;
		assert deleted.isEmpty();
		assert allocated.isEmpty();
		updateLists(0);
	}

	private int getLastBase() {
		// Highest base whose every transition below max_index stays in the table, e.g. size 1000
		// and max_index 256 give 744, and 744 + 255 = 999.
		return table.getSize() - max_index;
	}

	private boolean transitionPresent(int base, int trans) {
		// A cell belongs to the node at base only if it stores the transition index itself.
		return table.getChar(base + trans) == trans;
	}

	/**
	 * Find a fit for the transitions of node "fromBase", with transition
	 * "toModify" added or removed.
	 * 
	 * @param base
	 *            Start address for search.
	 * @param fromBase
	 *            Address for the node that is being copied from (or
	 *            BASE_EMPTY).
	 * @param toModify
	 *            Transition that is being modified, or -1 if none.
	 * @param origValue
	 *            If VALUE_NOT_PRESENT then toModify is removed, otherwise it
	 *            is placed.
	 * @param mustMoveEverything
	 *            If the result must go before fromBase.
	 * @return base with fit.
	 */
	int findFitForCopy(int base, int fromBase, int toModify, int origValue,
			boolean mustMoveEverything) {
		// Without a transition to modify there is no value to place.
		assert toModify != -1 || origValue == -1;

		// While copying from one address to another, find the transitions
		// currently set.
		int max_index = this.max_index;
		int onFrom = 0;

		// Counted first, then filled in a second pass. Indexes are visited in ascending order, so
		// toPlace comes out sorted as findFitForTrans requires.
		if (fromBase != BASE_EMPTY) {
			for (int ti = 1; ti < max_index; ti++) {
				if ((toModify == ti && origValue != VALUE_NOT_PRESENT)
						|| (toModify != ti && transitionPresent(fromBase, ti)))
					onFrom++;
			}
		} else if (toModify != VALUE_NOT_PRESENT && origValue != VALUE_NOT_PRESENT)
			onFrom++;

		int[] toPlace = new int[onFrom];

		onFrom = 0;
		if (fromBase != BASE_EMPTY) {
			for (int ti = 1; ti < max_index; ti++)
				if ((toModify == ti && origValue != VALUE_NOT_PRESENT)
						|| (toModify != ti && transitionPresent(fromBase, ti)))
					toPlace[onFrom++] = ti;
		} else {
			if (toModify != VALUE_NOT_PRESENT && origValue != VALUE_NOT_PRESENT)
				toPlace[onFrom++] = toModify;
		}

		// mustMoveEverything limits the result to bases below fromBase.
		return findFitForTrans(base,
				mustMoveEverything ? fromBase - 1 : getLastBase(), toPlace, onFrom);
	}

	/**
	 * Places the union of both nodes' transitions, in ascending order.
	 */
	int findFitForMerge(int base, int from1, int from2) {
		int max_index = this.max_index;
		int onFrom = 0;
		// Find the number of transitions that have to be placed.
		for (int ti = 1; ti < max_index; ti++) {
			if (transitionPresent(from1, ti) || transitionPresent(from2, ti))
				++onFrom;
		}
		int toPlace[] = new int[onFrom];
		onFrom = 0;
		// And store them.
		for (int ti = 1; ti < max_index; ti++) {
			if (transitionPresent(from1, ti) || transitionPresent(from2, ti))
				toPlace[onFrom++] = ti;
		}
		return findFitForTrans(base, getLastBase(), toPlace, onFrom);
	}

	/**
	 * Find an address for a node with specific set of transitions.
	 * 
	 * @param base
	 *            Start address for search, or -1 if none.
	 * @param trv
	 *            list of transitions.
	 * @param fromIndex
	 *            Index from which transitions are listed
	 * @param toIndex
	 *            Index up to which transitions are listed.
	 * @return base with fit, or BASE_EMPTY.
	 */
	int findFitForTrans(int base, int[] trv, int fromIndex, int toIndex) {
		int onPlace = toIndex - fromIndex;
		int toPlace[] = new int[onPlace];
		// The search needs toPlace ascending: toPlace[0] is the smallest transition and
		// toPlace[onPlace - 1] the largest.
		System.arraycopy(trv, fromIndex, toPlace, 0, onPlace);
		// Sort
		Arrays.sort(toPlace);
		return findFitForTrans(base, getLastBase(), toPlace, onPlace);
	}

	/**
	 * Find an address for a node with specific set of transitions.
	 * 
	 * @param base
	 *            Start address for search, or -1 if none.
	 * @param toPlace
	 *            list of transitions.
	 * @param onPlace
	 *            Size of list to use.
	 * @return base with fit or BASE_EMPTY.
	 */
	int findFitForTransSorted(int base, int toPlace[], int onPlace) {
		return findFitForTrans(base, getLastBase(), toPlace, onPlace);
	}

	/**
	 * Find an address for a node with specific set of transitions.
	 * 
	 * @param base
	 *            Start address for search, or BASE_EMPTY if none.
	 * @param maxBase
	 *            Last allowed value for base.
	 * @param toPlace
	 *            list of transitions.
	 * @param onPlace
	 *            Size of list to use.
	 * @return base with fit, or BASE_EMPTY.
	 */
	int findFitForTrans(int base, int maxBase, final int toPlace[], int onPlace) {
		if (onPlace == 0)
			// Empty node
			return BASE_EMPTY;

		// Limit for the search before the pending lists are applied.
		int noListsMax = Math.min(
				Math.min(allocated.getTopKey(), deleted.getTopKey()) - 1 - toPlace[onPlace - 1],
				maxBase)
				+ toPlace[0];

		// Both searches walk the free chain from its head.
		prev_cell = 0;

		// The first pass trusts the table alone, so no node may reach the smallest pending key.
		// E.g. pending key 500, transitions {3, 40}, maxBase 1000: bases up to 459, cells up to
		// 462; base 459 uses cells 462 and 499.
		int fit = findNoLists(base, noListsMax, toPlace, onPlace);
		if (fit >= 0)
			return fit;

		// Beyond that limit, pending entries are applied while walking.
		return findApplyLists(base, maxBase, toPlace, onPlace);
	}

	/**
	 * The free-chain cell whose link leads to the cell being examined; cells are unlinked relative
	 * to it.
	 */
	private int prev_cell;

	private void updateLists(int prevSize) {
		int cell;

		// Pending entries refer to the chain as it stands, so they are applied before relinking.
		applyLists();
		prev_cell = prevSize;
		cell = prev_cell;
		// Links each unassigned cell from prevSize on to the next one; the last link is getSize(),
		// which ends every walk.
		do {
			++cell;
			// Skip over assigned cells
			while (cell < table.getSize() && table.isAssigned(cell))
				cell++;
			// prev_cell is the previously assigned or initialized cell.
			table.setCell(prev_cell, 0, cell);
			prev_cell = cell;
		} while (cell < table.getSize());
	}

	/**
	 * Skip over cells that are either assigned (they can't be used for BASE) or
	 * protected (they're used for BASE but don't qualify in the "fit" check).
	 * 
	 * @param cell
	 *            current (prev_cell<cell) value
	 * @return found value of cell after moving forward from input
	 */
	private int applyLists(int cell) {
		// Splices pending entries in at cell and returns the first valid chain cell at or after
		// it. A deleted cell below cell is inserted after prev_cell; a grabbed cell is bypassed
		// through its recorded link; a cell in both lists is settled by whether it is assigned
		// now. This repeats until no entry concerns cell.
		int aClv = allocated.getTopKey();
		int dClv = deleted.getTopKey();

		while (true) {
			if (cell > dClv) {
				// No more cells below "cell." Either it's free (delete) or,
				// occasionally, with unapplied updates and not free (alloc).
				if (aClv == dClv) {
					// Allocated, and we're making sure we don't check on the
					// others.
					assert allocated.getTopValue(1) == 0;
					// Drop every entry for this cell so that no later step meets it again.
					while (allocated.getTopKey() == aClv)
						allocated.removeTop();
					while (deleted.getTopKey() == aClv)
						deleted.removeTop();

					if (table.isAssigned(dClv)) {
						aClv = allocated.getTopKey();
						dClv = deleted.getTopKey();
						continue;
					} else {
						table.setCell(prev_cell, 0, dClv);
						table.setCell(dClv, 0, cell);
						cell = dClv;
					}
				} else {
					// Free: apply.
					table.setCell(prev_cell, 0, dClv);
					table.setCell(dClv, 0, cell);
					cell = dClv;
					deleted.removeTop();
				}
			} else {
				// prev_cell is authoritative (set by loop), cell is always
				// larger, thus different from the "free.."'s and we're
				// looking for BASEs. Therefore:
				if (cell == allocated.getTopKey()) {
					if (aClv != dClv) {
						// Grabbed and not freed since: bypass it through the link it had when
						// grabbed.
						cell = allocated.getTopValue(1);
						table.setCell(prev_cell, 0, cell);
						allocated.removeTop();
						aClv = allocated.getTopKey();
						continue;
					}

					int protect = 0;

					// Allocated then deleted. Store the previously allocated
					// link.
					// In theory there can be only one assigned link, but make
					// sure we don't damage the data even if there are more
					// than one during processing.
					while (allocated.getTopKey() == aClv) {
						if (protect == 0)
							protect = allocated.getTopValue(1);
						else {
							assert allocated.getTopValue(1) == 0;
						}
						allocated.removeTop();
					}
					// Make sure we don't check on the others.
					while (deleted.getTopKey() == aClv)
						deleted.removeTop();

					// Grabbed and freed: an assigned cell is bypassed through the stored link,
					// while a free one stays and points to it.
					if (table.isAssigned(cell)) {
						cell = protect;
						table.setCell(prev_cell, 0, cell);
						aClv = allocated.getTopKey();
						dClv = deleted.getTopKey();
						continue;
					} else {
						// Still free: restore its link to the stored cell.
						table.setCell(cell, 0, protect);
					}
				}
			}
			break;
		}
		// New value for cell.
		return cell;
	}

	/**
	 * Skip over cells that are either assigned (they can't be used for BASE) or
	 * protected (they're used for BASE but don't qualify in the "fit" check).
	 * 
	 * @param cell
	 *            current (prev_cell<cell) value
	 * @param maxBase
	 *            limit up to which lists are applied
	 */
	private void applyLists(int cell, int maxBase) {
		// Applies entries along the chain up to maxBase, then restores prev_cell so the caller's
		// unlink position is kept.
		int prev_pc = prev_cell;
		do {
			prev_cell = cell;
			cell = applyLists(table.getLink(cell));
		} while (cell < maxBase);
		prev_cell = prev_pc;
	}

	/**
	 * This method goes over the allocate/delete lists and updates as much of
	 * the linkage as possible. This not only helps by itself, but it speeds up
	 * the algorithm by making it unnecessary to examine data in spots with
	 * which we will do nothing.
	 */
	private void applyLists() {
		// Flushes both lists from the head of the chain; stops only when neither top key is below
		// Integer.MAX_VALUE.
		prev_cell = 0;
		int cell = 0;

		for (int minCV = Math.min(allocated.getTopKey(), deleted.getTopKey()); minCV < Integer.MAX_VALUE; minCV = Math
				.min(allocated.getTopKey(), deleted.getTopKey())) {
			// Advance to the first chain cell at or past the smallest pending key.
			while (cell < minCV)
				cell = table.getLink(prev_cell = cell);
			cell = applyLists(cell);
		}
	}

	/**
	 * Checks if a BASE fits the transition list.
	 * 
	 * @param toPlace
	 *            Modified transitions (as in call).
	 */
	private boolean transFits(int base, int[] toPlace, int onPlace) {
		// A negative base, or one already used as a node base, never fits.
		if (base < 0 || references.allocated(base))
			return false;

		// The first cell is the free chain cell the base was derived from.
		assert !table.isAssigned(base + toPlace[0]);

		int i = 1;
		while (i < onPlace && !table.isAssigned(base + toPlace[i]))
			++i;

		return i == onPlace;
	}

	/**
	 * This method allocates the node at position "cell" for a node with
	 * transitions "toPlace". Modifies prev_cell.
	 */
	private void allocateNode(int cell, int[] toPlace, int onPlace) {
		// Only unlinks the node's cells from the free chain. Requires prev_cell to link to cell,
		// toPlace ascending, and every base + toPlace[i] on the chain. E.g. toPlace {2, 5} at cell
		// 12: base 10; 12 is unlinked, then the walk reaches 15 and unlinks it.
		int base = cell - toPlace[0];

		// Allocate base for those we've got
		cell = table.getLink(cell);

		table.setCell(prev_cell, 0, cell);

		int i = 1;
		while (i < onPlace) {
			if (cell == base + toPlace[i]) {
				// Apply
				cell = table.getLink(cell);
				table.setCell(prev_cell, 0, cell);
				++i;
			} else {
				assert cell < base + toPlace[i];
				prev_cell = cell;
				cell = table.getLink(cell);
			}
		}
	}

	/**
	 * Is the next link available value a fit for the transitions in toPlace?
	 * 
	 * @param base
	 *            First possible value to check
	 * @param maxBase
	 *            Last possible value to check
	 * @param toPlace
	 *            Modified transitions
	 * @return The found fit, or BASE_NO_MATCH.
	 * @<B>Side Effect</B> updates prev_cell.
	 */
	private int findNoLists(int base, int maxBase, int[] toPlace, int onPlace) {
		int cv;

		cv = table.getLink(prev_cell);
		// maxBase here bounds the chain cell, not the base.
		while (cv <= maxBase && !transFits(cv - toPlace[0], toPlace, onPlace)) {
			prev_cell = cv;
			cv = table.getLink(cv);
		}
		if (cv > maxBase)
			return BASE_NO_MATCH; // Doesn't fit
		// It does. Fix alloc/free and link.
		allocateNode(cv, toPlace, onPlace);
		return cv - toPlace[0];
	}

	/**
	 * This method fixes the prev_cell, delete and allocate lists so that the
	 * search_loop can be activated.
	 * 
	 * @param toPlace
	 *            Modified transitions (as in call).
	 * @<B>Side Effect</B> "unapplied" cell locations are applied and applied
	 *            ones encountered are skipped over.
	 */
	private int findApplyLists(int base, int maxBase, int[] toPlace, int onPlace) {
		// prev_cell points to the last item before base (0 at least).
		// So keep going forward until link is good.

		int cv = table.getLink(prev_cell);
		int cell = BASE_NO_MATCH;

		// Apply lists until we find a cell that fits the transitions in
		// toPlace.
		for (cv = applyLists(cv); cv <= maxBase; cv = applyLists(table.getLink(cv))) {

			// Entries are applied to each chain cell before it is tested or passed.
			cell = cv - toPlace[0];
			if (transFits(cell, toPlace, onPlace))
				// match.
				break;

			prev_cell = cv;
		}
		if (cv > maxBase)
			// No match to be applied.
			return BASE_NO_MATCH;

		// Apply entries over the rest of the node's span, up to its last cell, so that
		// allocateNode walks only applied links.
		applyLists(cv, cell + toPlace[onPlace - 1] + 1);

		allocateNode(cv, toPlace, onPlace);
		return cell;
	}

	/**
	 * Free a single cell.
	 * 
	 * @param cell
	 *            Value to be released.
	 */
	final void freeCell(int cell) {
		// Flush first so the list never exceeds MAX_LIST_SIZE.
		if (deleted.isFull()) {
			applyLists();
		}

		// A release is the addition of a "deleted link" element.
		deleted.allocateCell(cell);
	}

	/**
	 * Free a base.
	 * 
	 * @param base
	 *            Value to be released.
	 */
	final void freeBase(int base) {
	}

	/**
	 * The cell was removed from the free cell chain. The removal is recorded in
	 * the allocated list together with the cell's current link.
	 */
	final void grabCell(int cell) {
		assert !table.isAssigned(cell);

		if (allocated.isFull()) {
			applyLists();
		}

		// The link is kept so that walks can step over this cell until the lists are applied.
		int newcell = allocated.allocateCell(cell);
		allocated.setValue(newcell, 1, table.getLink(cell));
	}

	/**
	 * Fetch the allocation cell. It's supposed to contain only one reference,
	 * and we will check for that here.
	 * 
	 * @param loc
	 *            The cell whose allocations are looked up.
	 * @return The stored link for loc, 0 if none, or -1 if more than one.
	 */
	int getNonZeroAllocation(int loc) {
		// Returns the first nonzero stored link for loc, and -1 if a second nonzero one follows,
		// e.g. links 0, 37 give 37; 37, 41 give -1.
		int aloc = allocated.find(loc, 0);
		int loc_alloc = 0;

		// Find allocation, keeping an eye out for errors in the chain.
		for (; aloc != VALUE_NOT_PRESENT; aloc = allocated
				.find(loc, aloc + 1)) {
			if (loc_alloc == 0)
				loc_alloc = allocated.getValue(aloc, 1);
			else if (allocated.getValue(aloc, 1) != 0) {
				loc_alloc = -1;
				break;
			}
		}

		return loc_alloc;
	}

	/**
	 * Here we scan the entire data structure and make sure all allocation and
	 * deallocation is accounted for.
	 */
	void verifyAllocations() {
		// Walks the chain (freeCell) alongside every cell (freeNextCell). An assigned chain cell
		// needs one more allocation than deletion and is followed through its stored link. A free
		// chain cell needs equal counts. A free cell off the chain needs one more deletion, a
		// pending free.
		for (int freeCell = 0, freeNextCell = 0; freeNextCell < table
				.getSize(); ++freeNextCell) {
			if (freeNextCell == freeCell) {
				int aloc = allocated.countInstances(freeNextCell);
				int dloc = deleted.countInstances(freeNextCell);

				if (table.isAssigned(freeNextCell)) {
					if (aloc - dloc != 1) {
						System.out.println("Assigned cell " + freeNextCell
								+ " in free list");
						freeCell = 0; // Don't report skipped cells (no info)
					} else
						freeCell = getNonZeroAllocation(freeCell);
				} else {

					if (aloc != dloc) {
						System.out
								.println("Free cell "
										+ freeNextCell
										+ " with incorrect number of allocated and deleted mentions");
					}

					if (dloc == 0)
						freeCell = table.getLink(freeCell);
					else
						freeCell = getNonZeroAllocation(freeCell);
				}
			} else if (!table.isAssigned(freeNextCell))
				if (allocated.countInstances(freeNextCell)
						- deleted.countInstances(freeNextCell) != -1)
					System.out.println("Free cell " + freeNextCell
							+ " missing from free list");
		}
	}

	/**
	 * Just dump out the free cell chain.
	 */
	void dumpChain(PrintStream out) {
		// Consistency is checked first, so mismatches print before the chain.
		verifyAllocations();

		out.print("Free cells chain: \n" + 0);
		chain: for (int freeEndCell = table.getLink(0); freeEndCell < table
				.getSize();) {
			int next = freeEndCell;
			int start = next;

			while (true) {
				int cur = next;
				next = table.getLink(next);
				if (table.isAssigned(cur) || next == 0) {
					int act = getNonZeroAllocation(cur);

					if (act == 0) {
						out.println(" error in allocated list ***");
						break chain;
					}
					next = act;
				}
				// Consecutive chain cells print as one range, e.g. "->[5-9]".
				if (next != cur + 1 || next >= table.getSize()) {
					if (start == cur)
						out.print("->" + cur);
					else
						out.print("->[" + start + "-" + cur + "]");

					freeEndCell = next;
					break;
				}
			}
		}
		out.println("\nAllocated: " + allocated);
		out.println("Deleted: " + deleted);
	}

	/**
	 * Dump the percentage of unassigned cells for each tenth of the table.
	 */
	void dumpRegions(PrintStream out) {
		int size = table.getSize();
		// Tenths rounded down, e.g. size 1005 gives regions of 100 and a last one of 5 cells,
		// trimmed below.
		int regionSize = size / 10;

		for (int i = 0; i < size; i += regionSize) {
			int free = 0;

			if (i + regionSize > size)
				regionSize = size - i;

			for (int j = 0; j < regionSize; ++j)
				if (!table.isAssigned(i + j))
					++free;

			out.println("Region from cell " + i + " waste " + 100. * free / regionSize);
		}
	}
}
