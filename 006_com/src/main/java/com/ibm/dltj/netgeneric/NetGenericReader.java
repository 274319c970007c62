package com.ibm.dltj.netgeneric;

/**
 * <b>
 * Read-only access to a net stored in a {@link TransitionTable}.
 * </b>
 */
final class NetGenericReader implements NetGenericReadOnly {
  /** Copyright statement. */
  public static final String COPYRIGHT = "\n\n(C) Copyright Example Corp. 2003, 2010.\n\n";

  /**
   * Same as {@link NetGenericReadOnly#INDEX_UNMAPPED}
   */
  static final int INDEX_UNMAPPED = 1;

  /**
   * At any given index that reads as 0, that is a special "done" index.
   */
  static final int INDEX_DONE = 0;

  /**
   * The interior implementation of the data storage.
   */
  final TransitionTable table;

  /**
   * The maximum index, exclusive, supported by the table.
   */
  final int max_index;

  /**
   * The first link index.
   */
  final int first_link_index;

  /**
   * This field is not final because updateFirstBase replaces it. A value of -1 means the tree is
   * empty.
   */
  int first_base;
  /**
   * @param table The {@link TransitionTable} to be used with {@code this}{@link NetGenericReader}.
   */
  NetGenericReader(TransitionTable table, int nodes, int first_link_index, int first_base) {
    this.table = table;
    // The node count becomes the exclusive upper bound on characters. A value of -1 lifts the
    // bound in the assertions.
    this.max_index = nodes;
    this.first_link_index = first_link_index;
    this.first_base = first_base;
  }

  void updateFirstBase(int first_base) {
    this.first_base = first_base;
  }

  /**
   * Returns the initial link index for the data structure.
   *
   * @return The root index of the table for this implementation
   * of {@link NetGeneric}.
   */
  public final int getFirstLinkIndex() { return first_link_index; }

  /**
   * Retrieves the maximum index, exclusive, supported by your table.
   *
   * @return The maximum index accepted by your table.
   */
  public final int getMaxIndex() { return max_index; }

  /**
   * Returns the table size.
   *
   * @return <b class="en">The current table size.
   * </b><b class="ja">
   * 現在の table size.
   * </b>
   */
  public final int getSize() { return table.getSize(); }


  /**
   * Returns the last possible base location.
   *
   * @return the last possible base value.
   */
  public final int getLastBase() { return getSize() - getMaxIndex(); }


  /**
   * Returns true if {@code base&nbsp;+&nbsp;ch} exists.
   * @param base The base position on which to test.
   * @param ch The character with which the base position is to test.
   * @return true if the transition is valid and false if it isn't.
   */
  public final boolean transitionPresent(int base, int ch) {
    // ch must lie in [1, max_index). A cell belongs to this node only when it stores ch itself.
    assert (ch >= 1 && ( (max_index == -1) || (ch < max_index) ));
    return table.getChar(base + ch) == ch;
  }


  /**
   * Return the next node's base value from the given node and index.
   * The index <i>must</i> be one where a node exists.
   * @param base The base position at which to link.
   * @param ch The character value to link with <code>base</code>
   *
   * @return The resulting base position.
   */
  public final int transitionValue(final int base, int ch) {
    // This is checked only when assertions are enabled. Otherwise the link is read even if the
    // transition is absent.
    assert transitionPresent(base, ch);
    return table.getLink(base + ch);
  }

  /**
   * Return the next node's base value from the given node and index.
   * The {@code defaultValue} given is returned if the transition is not present.
   * @param base The base position to test.
   * @param ch The character with which the base position is to test.
   * @param defaultValue What to return if the transition is not present.
   * @return The resulting base position.
   */
  public final int takeTransition(final int base, int ch, final int defaultValue) {
    assert (ch >= 1 && ( (max_index == -1) || (ch < max_index) ));
    final int tableChar = table.getChar(base + ch);
    final int link = table.getLink(base + ch);
    // The link is returned only when the stored character matches.
    return (tableChar == ch) ? link : defaultValue;
  }

  /*
   * Follows the iterator's indices from the first base while they are not
   * below first_link_index; a final lower index other than the done index
   * is followed as well.
   */
  public final int getEntry(final NetGeneric.IndexIterator iterator) {

    int base = first_base;
    int ch;

    // The loop stops at the first index below first_link_index.
    for(ch = iterator.first(); ch >= first_link_index; ch = iterator.next()) {
      if(!transitionPresent(base, ch)) {
        return BASE_EMPTY;
      } else {
        base = transitionValue(base, ch);
      }
    }

    // A stopping index other than 0 is followed as one final transition. Index 0 is never passed
    // to transitionPresent, which would reject it.
    if(ch != INDEX_DONE) {
      if(!transitionPresent(base, ch)) {
        return BASE_EMPTY;
      }

      base = transitionValue(base, ch);
    }

    return base;

  }


  public final int gatherNodeLinks(int base_index, int result[], int result_index) {
    final int max_index = this.max_index;
    int perhaps_result_index = result_index;

    // Links are stored in ascending character order, and result needs room for all of them. For
    // example, links at 3 and 7 with result_index 2 fill result[2] and result[3] and return 2.
    for(int ascan_index = first_link_index; ascan_index < max_index; ++ascan_index) {
      if(transitionPresent(base_index, ascan_index)) {
        result[perhaps_result_index++] = ascan_index;
      }
    }
    return perhaps_result_index - result_index;
  }

  public final int gatherNodeLinksCount(int base_index) {
    final int max_index = this.max_index;
    int result_index = 0;
    // This scans the same range as gatherNodeLinks, so the two counts always agree.
    for(int ascan_index = first_link_index; ascan_index < max_index; ++ascan_index) {
      if(transitionPresent(base_index, ascan_index)) {
        ++result_index;
      }
    }
    return result_index;
  }


  public final int[] gatherNodeLinks(int base_index) {
    final int result_size = gatherNodeLinksCount(base_index);
    int result[] = new int [ result_size ];
    gatherNodeLinks(base_index, result, 0);
    return result;
  }


  public int first_base() { return first_base; } // This is different from getFirstLinkIndex()
  /**
   * -1 equals BASE_EMPTY.
   */
  public boolean isEmpty() { return first_base == -1; } // base tree is considered empty
}
