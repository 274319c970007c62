package com.ibm.dltj.netgeneric;

/**
 * <div class="en">The read-only operations of a {@link NetGeneric}.
 * </div> <div class="ja">
 * {@link NetGeneric} の読み込み専用の操作.
 * </div>
 */
public interface NetGenericReadOnly {
  /** Copyright statement. */
  public static final String COPYRIGHT = "\n\n(C) Copyright Example Corp. 2003, 2010.\n\n";

  /**
   * An unassigned index.
   */
  static final int INDEX_UNASSIGNED = 0;

  /**  A special index which is unmapped. */
  static final int INDEX_UNMAPPED = 1;

  /** At any given index that reads as 0, that is a special "done" index. */
  static final int INDEX_DONE = 0;

  /**
   * Indicates that no value is present.
   */
  static final int VALUE_NOT_PRESENT = -1;

  /**
   * Indicates that there is no base, e.g. for an empty tree or a missing
   * transition.
   */
  public static final int BASE_EMPTY = -1;

  /**
   * <b class="en">The base of the first node in the tree, the initial
   * base higher level methods should assume.
   * </b> <b class="ja">
   * 木の中での最初のノードにおけるベースのは,
   * 大元のメソッドによって最初のベースとして設定されるものとする.
   * </b>
   *
   * @return <b class="en">the first 'base' of the tree which is the base of the first
   * node for searches and transitions.
   * </b> <b class="ja">
   * ツリーの最初の 'base' は，検索や変化における最初のノードのベースである．
   * </b>
   */
  public int first_base();

  /** Returns true if no entries are in the dictionary. */
  public boolean isEmpty();


  /**
   * <b class="en">The lowest index that is followed as a link in the tree.
   * </b> <b class="ja">
   * 木の中でリンクとしてたどられる最小のインデックス.
   * </b>
   *
   * @return <b class="en">the index of the first linked position.
   * </b> <b class="ja">
   * 最初に連結された位置のインデクス.
   * </b>
   */
  public int getFirstLinkIndex();

  /** Returns maximum character index accepted by your table. */
  public int getMaxIndex();

  /**
   * Returns true if {@code base+ch} exists.
   * @param base The base position on which to test.
   * @param ch The character with which the base position is to test.
   * @return true if the transition is valid and false if it isn't.
   */
  public boolean transitionPresent(int base, int ch);


  /** Return the next node's base value from the given node and index.
  * The index <i>must</i> be one where a node exists.
  *
  * @param base The base position at which to link.
  * @param ch The character value to link with <code>base</code>
  *
  * @return The resulting base position if the character links.
  */
  public int transitionValue(final int base, int ch);

  /**
   * <div class="en">Return the next node's base value from the given node and index.
   * The {@code defaultValue} given is returned if the transition is not present.
   * </div>
   * <div class="ja">
   * 指定された node と index から、 次の {@code base} の値を返す.
   * トランジションが存在しなければ {@code defaultValue} の値を返す.
   * </div>
   *
   * @param base The base index.
   * @param ch The character number value.
   * @param defaultValue The default value to return when the transition is not present.
   *
  * @return The resulting base position, or {@code defaultValue} if missing.
  */
  public int takeTransition(int base, int ch, int defaultValue);



  /**
   * <b class="en">Follows the indices of the iterator from the first base.
   * </b> <b class="ja">
   * 最初のベースからイテレータのインデックスをたどる.
   * </b>
   * @param iter <b class="en">The indices to follow.
   * </b> <b class="ja">
   * たどるインデックス.
   * </b>
   * @return <b class="en">The base reached, or {@link #BASE_EMPTY} if a transition
   * is missing.
   * </b> <b class="ja">
   * 到達したベース. トランジションが存在しない場合は {@link #BASE_EMPTY}.
   * </b>
   */
  public int getEntry(NetGeneric.IndexIterator iter);

  /**
   * <b class="en">Fill an integer array with the links of the indicated
   * base index, beginning from the first link index.
   * </b>
   * <b class="ja">
   * 与えられたベースにおけるリンクを整数配列に格納する．
   * </b>
   *
   * @param base <b class="en">The base index (from base[base_index] to beginning at
   * {@link #first_base()} or other starting base.
   * </b> <b class="ja">
   * ベースのインデックス(ベースの値[ベースのインデックス]、ベースの開始値 {@link #first_base()} あるいは他の開始時ベースの値からの値)
   * </b>
   *
   * @param val <b class="en">The array receiving the links.
   * </b> <b class="ja">
   * リンクを格納する配列
   * </b>
   *
   * @param start_index <b class="en">The position in {@code val} at which to
   * store the first link.
   * </b> <b class="ja">
   * 最初のリンクを格納する {@code val} の位置
   * </b>
   *
   * @return <b class="en">The number of links stored
   * </b> <b class="ja">
   * 格納されたリンクの数
   * </b>
   */
  public int gatherNodeLinks(int base, int val[], int start_index);

  /**
   * <b class="en">Returns the number of links {@link #gatherNodeLinks(int, int[], int)}
   * would store.
   * </b> <b class="ja">
   * {@code gatherNodeLinks} が格納するリンク数を返す。
   * </b>
   *
   * @param base <b class="en">The base index (from base[base_index] to beginning at
   * {@link #first_base()} or other starting base.
   * </b> <b class="ja">
   * ベースのインデックス(ベースの値[ベースのインデックス]、ベースの開始値 {@link #first_base()} あるいは他の開始時ベースの値からの値)
   * </b>
   *
   * @return <b class="en">The link count
   * </b> <b class="ja">
   * リンクの数
   * </b>
   */
  public int gatherNodeLinksCount(int base);

  /**
   * <b class="en">Returns an integer array with the links of an indicated
   * base index beginning from the first link.
   * </b> <b class="ja">
   * 最初のリンクから与えられたベースのインデックスの
   * リンクを含む整数配列を返す．
   * </b>
   *
   * @param base <b class="en">The base index (from base[base_index] to beginning at
   * {@link #first_base()} or other starting base.
   * </b> <b class="ja">
   * ベースのインデックス (ベースの値[ベースのインデックス]、ベースの開始値 {@link #first_base()} あるいは他の開始時ベースの値からの値)
   * </b>
   *
   * @return <b class="en">The array of links
   * </b> <b class="ja">
   * リンクの配列
   * </b>
   */
  public int[] gatherNodeLinks(int base);
}
