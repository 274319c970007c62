package com.ibm.dltj.netgeneric;

import com.ibm.dltj.DLTException;

/**
 * The interface that all "real" implementations of
 * {@link NetGeneric} need to implement, giving
 * full access to the net.
 */
interface NetGenericFullAccess extends NetGeneric {
  /** Copyright statement. */
  public static final String COPYRIGHT = "\n\n(C) Copyright Example Corp. 2003, 2010.\n\n";

  /** A "no-match" base value. */
  static final int BASE_NO_MATCH = -3;

  /**
   * <b class="en">Modifies the transition for {@code ch} of the node at {@code base}.
   * </b> <b class="ja">
   * {@code base} のノードにおける {@code ch} のトランジションを修正する.
   * </b>
   * @param base <b class="en">The base of the node to modify.
   * </b> <b class="ja">
   * 修正対象のノードのベース.
   * </b>
   * @param ch <b class="en">The character of the transition to modify.
   * </b> <b class="ja">
   * 修正対象のトランジションの文字.
   * </b>
   * @param value <b class="en">The new value of the transition.
   * </b> <b class="ja">
   * トランジションの新しい値.
   * </b>
   * @throws DLTException <b class="en">if the node cannot be modified.
   * </b> <b class="ja">
   * ノードを修正できない場合.
   * </b>
   * @return <b class="en">the resulting base position.
   * </b> <b class="ja">
   * 結果のベースの位置.
   * </b>
   */
  int modifyNode(int base, int ch, int value) throws DLTException;


  /**
   * <b class="en">Merges a new node into the tree.
   * </b> <b class="ja">
   * 新しいノードを treeに merge する.
   * </b>
   * @param ch <b class="en">The characters of the links of the node.
   * </b> <b class="ja">
   * ノードのリンクの文字の配列.
   * </b>
   * @param link <b class="en">The vector of link values to join with ch[]
   * </b> <b class="ja">
   * ch[] と結合するリンクの値のベクトル.
   * </b>
   * @param start <b class="en">The start index of the link list.
   * </b> <b class="ja">
   * リンクリストの開始インデックス.
   * </b>
   * @throws DLTException <b class="en">if the node cannot be added.
   * </b> <b class="ja">
   * ノードを追加できない場合.
   * </b>
   * @return <b class="en">the resulting base position of the added node.
   * </b> <b class="ja">
   * 追加されたノードのベースの位置.
   * </b>
   */
  int addNode(int[] ch, int[] link, int start) throws DLTException;

  /**
   * <b class="en">Merges a new node into the tree.
   * </b> <b class="ja">
   * 新しいノードを tree に merge する.
   * </b>
   * @param ch <b class="en">The characters of the links of the node.
   * </b> <b class="ja">
   * ノードのリンクの文字の配列.
   * </b>
   * @param start <b class="en">The start index of the link list.
   * </b> <b class="ja">
   * リンクリストの開始インデックス.
   * </b>
   * @param linkIndexStart <b class="en">The link value to start with.
   * </b> <b class="ja">
   * 開始するリンクの値.
   * </b>
   * @throws DLTException <b class="en">if the node cannot be added.
   * </b> <b class="ja">
   * ノードを追加できない場合.
   * </b>
   * @return <b class="en">the resulting base position of the added node.
   * </b> <b class="ja">
   * 追加されたノードのベースの位置.
   * </b>
   */
  int addNode(int[] ch, int start, int linkIndexStart) throws DLTException;



  /**
   * <b class="en">Take each element of the DLT and perform an operation on it.
   * </b> <b class="ja">
   * DLT の各要素に対し何らかの操作を行う.
   * </b>
   * @param enc The visitor for this table.
   * @return the result of the traversal.
   * @throws DLTException <b class="en">when an operation internal to the encapsulator
   * produces a {@link DLTException}.
   * </b> <b class="ja">
   * {@link DLTException} の原因となる内部操作による encapsulator.
   * </b>
   */
  int forEachNode(ChangeEncapsulator enc) throws DLTException;


  /**
   * NetGenericFactory.create returns this interface, so callers of create can reach this accessor.
   * Every full-access implementation has to supply it.
   */
  LoopReferenceCounter getReferences();


  /**
   * The interface returns a BuildNode rather than changing the argument in place. Callers cannot
   * assume the result is the same object as toAdapt.
   */
  public BuildNode adaptBuildNode(BuildNode toAdapt);


  /**
   * The merger is obtained from the net itself. It therefore belongs to whichever implementation
   * create picked for the signature.
   */
  public InPlaceMerger getInPlaceMerger();
}
