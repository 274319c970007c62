package com.ibm.dltj.netgeneric;

import com.ibm.dltj.DLTException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>A staged alternative to the NetGeneric.</p>
 * <p>Link indices at or above first_link_index are split into stages of
 * STAGE_SHIFT bits each; every stage is stored as an intermediate node in
 * the underlying NetGenericImpl.</p>
 */
final class NetGenericStaged implements NetGenericFullAccess {

public static final String COPYRIGHT =
  "\n\n(C) Copyright IBM Corp. 2003, 2010.\n\n";

/** Default signature */
public static final int DEFAULT_SIGNATURE = -2018189263; // 0x87B4E031

/** If the index range is less than this amount, use a single stage */
final int STAGING_THRESHOLD;

/** The bit shift to a specific stage for a staging index */
final int STAGE_SHIFT;
/**
 * The low STAGE_SHIFT bits are set, so this selects one stage digit of an offset index; a shift of
 * 7 gives 127.
 */
final int STAGE_MASK;

/** Offset to the first legal link index except for tail transitions */
/** Indices 1 through first_link_index-1 are tails only */
final int first_link_index;

/** Maximum index */
int max_index;

/** Number of stages minus one */
int stage_count;

/** Adapted NetGeneric instance for the actual work */
final NetGenericImpl net;

/** Constant to indicate no link referrer */
static final int REFERRER_NONE = -1;


/**
 * Constructor.
 * @param first_link_index the first link index that isn't also a tail
 * @param stagingThreshold The index range at which an additional stage is needed.
 * @param stageShift The number of bits to shift the index to get to the next stage.
 * @param initializer The initializer passed to the underlying net
 */
NetGenericStaged(int first_link_index, int stagingThreshold, int stageShift,
    Initializer initializer) {
  // The underlying net keeps the same tail/link split, so indices below first_link_index are never
  // staged.
  this.net = new NetGenericImpl(first_link_index,initializer);

  this.STAGING_THRESHOLD = stagingThreshold;
  this.STAGE_SHIFT = stageShift;
  this.STAGE_MASK = ((1<<this.STAGE_SHIFT)-1);
  this.first_link_index = first_link_index;
  this.max_index = first_link_index;
  this.stage_count = 0;
}

/**
 * Constructor. Uses reasonable values for the staging parameters
 * @param first_link_index the first link index that isn't also a tail
 * @param initializer The initializer passed to the underlying net
 */
NetGenericStaged(int first_link_index, Initializer initializer) {
  // With shift 7 and this threshold, the unstaged net never goes past index 256. For example,
  // first_link_index 4 gives threshold 252, so setMaxIndex(1000) needs one stage: 996 >= 252, but
  // 996>>7 = 7 < 252.
  this(first_link_index, 256-first_link_index, 7, initializer);
}


/**
 * Constructor.
 * @param manipulators array of payload manipulators; the array size determines
 * the number of tails, and therefore the offset to the first link index
 * @param initializer The initializer passed to the underlying net
 */
NetGenericStaged(PayloadManipulator[] manipulators, Initializer initializer) {
  // The manipulator count fixes first_link_index. A null entry leaves the underlying net's
  // manipulator for that tail as it is.
  this(manipulators.length,initializer);
  for (int i=0;i<manipulators.length;i++)
    if (manipulators[i] != null)
      this.net.setPayloadManipulator(i,manipulators[i]);
}

public void reset() {
  this.stage_count = 0;
  net.reset();
}



// for now outsiders access the net base index via first_base
// The following is not the base of the entire net, but rather the base of the entry point
// for reading.
public int first_base() { return net.first_base(); }


public final boolean transitionPresent(int addr, int cp) {
  // Tails, and every index while unstaged, are looked up directly. A staged link index is split
  // into stage digits of its offset from first_link_index. With first_link_index 4, shift 7 and
  // one stage, index 1000 has offset 996. Its top digit 996>>7 = 7 is read as index 11, and its
  // last digit 996&127 = 100 is read as index 104.
  if (cp >= net.getFirstLinkIndex() && stage_count != 0) {
    int taddr = addr;
    final int stageid = stage_count * STAGE_SHIFT;
    int si = ((cp-first_link_index) >> stageid) + first_link_index;
    if (! net.transitionPresent(taddr, si)) return false;
    taddr = net.transitionValue(taddr, si);
    int i;
    // stageid is a multiple of STAGE_SHIFT, so the loop leaves i at 0 and the final step reads the
    // lowest digit. With one stage the loop body never runs.
    for (i = stageid-STAGE_SHIFT; i>0; i -= STAGE_SHIFT) {
      si = (((cp-first_link_index) >> i) & STAGE_MASK) + first_link_index;
      if (! net.transitionPresent(taddr, si)) return false;
      taddr = net.transitionValue(taddr, si);
    }
    si = (((cp-first_link_index) >> i) & STAGE_MASK) + first_link_index;
    return net.transitionPresent(taddr, si);
  }
  else return net.transitionPresent(addr, cp);
}



/**
 * The stages are walked without a presence check, so the caller must already know the transition
 * exists.
 */
public final int transitionValue(int addr, int cp) {
  if (cp >= net.getFirstLinkIndex() && stage_count != 0) {
    int taddr = addr;
    final int stageid = stage_count * STAGE_SHIFT;
    int si = ((cp-first_link_index) >> stageid) + first_link_index;
    taddr = net.transitionValue(taddr, si);
    int i;
    for (i = stageid-STAGE_SHIFT; i>0; i -= STAGE_SHIFT) {
      si = (((cp-first_link_index) >> i) & STAGE_MASK) + first_link_index;
      taddr = net.transitionValue(taddr, si);
    }
    si = (((cp-first_link_index) >> i) & STAGE_MASK) + first_link_index;
    addr = taddr;
    cp = si;
  }
  return net.transitionValue(addr, cp);
}

public final int takeTransition(int addr, int cp, int ecode) {
  // Only the top stage is checked for presence. Lower stage nodes are followed unchecked, and the
  // last digit goes to net.takeTransition with ecode.
  if (cp >= net.getFirstLinkIndex() && stage_count != 0) {
    int taddr = addr;
    final int stageid = stage_count * STAGE_SHIFT;
    int si = ((cp-first_link_index) >> stageid) + first_link_index;
    if (! net.transitionPresent(taddr, si)) return ecode;
    taddr = net.transitionValue(taddr, si);
    int i;
    for (i = stageid-STAGE_SHIFT; i>0; i -= STAGE_SHIFT) {
      si = (((cp-first_link_index) >> i) & STAGE_MASK) + first_link_index;
      taddr = net.transitionValue(taddr, si);
    }
    si = (((cp-first_link_index) >> i) & STAGE_MASK) + first_link_index;
    addr = taddr;
    cp = si;
  }
  return net.takeTransition(addr, cp, ecode);
}

public final Object getPayload(int addr, int equivcode, Object defaultPayload) throws DLTException {
  // Presence is checked through the staged lookup first, because transitionValue does not check
  // it.
  if (! transitionPresent(addr, equivcode)) return defaultPayload;
  return net.manipulators[equivcode].getObject(
      transitionValue(addr, equivcode));
}

  /**
   * Find an FSA state.
   * @param it the index iterator
   * @return the FSA index if found, a negative number otherwise.
   */
public int getEntry(NetGeneric.IndexIterator it) {
  if (stage_count == 0) return net.getEntry(it);
  else return net.getEntry(new StagingIterator(it));
}

/**
 * stageid counts stages here, not bits. index_base adds the offset of the higher digits, so leaf
 * indices come back as original link indices. Top index 11 with step 128 adds (11-4)*128 = 896,
 * and leaf index 104 then yields 1000.
 */
final private int gatherSubNodeTransitions(int stageid, int addr,
    int[] indices, int indices_offset, int index_base) {
  // Each stage node is scanned from first_link_index up to the underlying net's maximum, so tails
  // are never gathered.
  final int size = net.getMaxIndex();
  if (stageid == 0) {
    // Filling and counting are separate passes. indices must have room for the full count starting
    // at indices_offset.
    if (indices != null) {
      for (int i = first_link_index, ind = 0; i < size; i++) {
        if (net.transitionPresent(addr, i)) {
          indices[indices_offset+ind++] = i + index_base;
        }
      }
    }
    int count = 0;
    for (int i = first_link_index; i < size; i++) {
      if (net.transitionPresent(addr, i))
        ++count;
    }
    return(count);
  }
  else {
    // This is the span one digit covers at this stage. It is computed before stageid is lowered
    // for the children.
    final int step_size = 1 << (stageid*STAGE_SHIFT);
    int count = 0;
    stageid--;
    for (int i = first_link_index; i < size; i++, index_base += step_size) {
      if (net.transitionPresent(addr, i)) {
        // Each child writes after what its earlier siblings wrote, so links come out in ascending
        // index order.
        final int count2 = gatherSubNodeTransitions(stageid, net.transitionValue(addr, i), indices,
          indices_offset+count, index_base);
        count += count2;
      }
    }
    return(count);
  }
}

/**
 * Return the transitions from the given state to links.
 * If links is null, this method will simply count the number of links.
 * If links is not null, this method will put the links in the array starting at offset.
 * @param addr the address of the current state. Must be a base list of a node
 * @param links an array of links (indices) assigned by the system
 * @param offset the index in the links array for the first link
 * @return The number of links written to the links array
 */
public final int gatherNodeLinks(int addr, int[] links, int offset) {
  return(gatherSubNodeTransitions(stage_count, addr, links, offset, 0));
}

/**
 * Return the number of links out of a particular state.
 * This method is equivalent to calling gatherNodeLinks(addr, null, 0);
 * @param addr the address of the current state. Must be a base list of a node
 * @return The number of links out of the state
 */
public final int gatherNodeLinksCount(int addr) {
  return(gatherSubNodeTransitions(stage_count, addr, null, 0, 0));
}

/**
 * Return the links out of a particular state.
 * @param addr the address of the current state. Must be a base list of a node
 * @return An array holding the links out of the state
 */
public final int[] gatherNodeLinks(int addr) {
  // Counting first gives an exactly sized array, which is then filled.
  int[] l = new int[gatherNodeLinksCount(addr)];
  gatherNodeLinks(addr, l, 0);
  return(l);
}

public int getFirstLinkIndex() {
  return first_link_index;
}

public int getMaxIndex() {
  return max_index;
}

public boolean isEmpty() {
  return net.isEmpty();
}


/**
 * Modify the maximum index. This changes the number indices available for use as links
 * in the net.
 * @param nmi the new maximum index.
 */

public void setMaxIndex(int nmi) throws DLTException {
  // count up if new max_index would require additional stage
  while ( (( nmi - first_link_index) >> STAGE_SHIFT*stage_count) >=
        STAGING_THRESHOLD) {
    // the unstaged net is capped at the staging threshold
    if (stage_count == 0) net.setMaxIndex(STAGING_THRESHOLD + first_link_index);
    // An empty net only needs the counter raised. Otherwise the current root is rebuilt with one
    // more stage.
    if (!isEmpty()) {
      // The rebuilder gets the new count explicitly, because stage_count itself is raised only
      // after the merge.
      final StageRebuilder mns = new StageRebuilder(net, stage_count+1, STAGE_SHIFT);
      final int fb = net.first_base();
      // This extra reference keeps the old first base counted while the root entry is set to
      // REFERRER_NONE and the staged copy is merged in. It is dropped only after the merge.
      net.getReferences().addReference(REFERRER_NONE, fb);
      net.modifyEntry(NetGeneric.IndexIterator.Root, new NetGeneric.ChangeEncapsulator.Setter(REFERRER_NONE));
      net.modifyEntry(NetGeneric.IndexIterator.Root, new Merger(net,
            mns.getMergerNode(fb, 0)));
      net.getReferences().removeReference(REFERRER_NONE, fb);
      stage_count++;
    }
    else stage_count++;
  }

  // need to do this for non staged parts
  if (nmi < STAGING_THRESHOLD + first_link_index)
    net.setMaxIndex(nmi);

  // max_index keeps the requested value even while the underlying net stays capped at
  // STAGING_THRESHOLD + first_link_index.
  this.max_index = nmi;
}




public void startModify() {
  net.startModify();
}

public void endModify() {
  net.endModify();
}

public void modifyEntry(NetGeneric.IndexIterator itr, NetGeneric.ChangeEncapsulator ma) throws DLTException {
  // if only a single stage, use default net functionality
  if (stage_count == 0) net.modifyEntry(itr, ma);
  else net.modifyEntry(new StagingIterator(itr), ma);
}


public NetGenericReadOnly getReader() { return this; }

public int getSignature() {
  // The top byte is always 0x87; only the low 24 bits come from the underlying net.
  return 0x87000000|(net.getSignature()&0x00FFFFFF);
}
public int getSize() { return net.getSize(); }

public void readNet (DataInput ds, int ind, int endian, int sizeofbase) throws DLTException, IOException {
  // The stage count precedes the net data, in the same order writeNet uses.
  stage_count = ds.readInt();
  // Every stage shift must stay within the 32 bits of an int.
  assert (stage_count >= 0 && ((stage_count * STAGE_SHIFT) < 32));
  net.readNet(ds, ind, endian, sizeofbase);
}

public long writeNet (DataOutput ds) throws IOException {
  ds.writeInt(stage_count);
  // This adds the 4 bytes of the stage count int.
  return net.writeNet(ds) + 4L;
}


/** 
 * Attach an FSA starting at the last index to link index in nodes. 
 * If the node is a tail node, set the payload accordingly.
 * @param end_of_path The index of the last character of the path
 * @param b a restricted DFA.
 */
public final void attachFSA(NetGeneric.IndexIterator end_of_path, Merger.MergerNode b) throws DLTException {
  if (stage_count == 0)
    net.attachFSA(end_of_path, b);
  else {
    // The merger node is wrapped and then adapted to stage indices before it is merged at the path
    // end.
    final BuildNode bn =
        new MergerNodeAdapter(b,this);
    final BuildNode bn1 = adaptBuildNode(bn);
    modifyEntry(end_of_path,
        new BuildNodeMerger(net,bn1));
  }
}

/** 
 * Attach an FSA starting at the last index to link index in nodes. 
 * If the node is a tail node, set the payload accordingly.
 * @param next_index The index of the last character of the path
 * @param b
 */
public final void attachFSA(NetGeneric.IndexIterator next_index, BuildNode b) throws DLTException {
  if (stage_count == 0)
    net.attachFSA(next_index, b);
  else {
    final BuildNode bn = adaptBuildNode(b);
    modifyEntry(next_index, new BuildNodeMerger(
        net,bn));
  }
}


/** 
 * Transform the branch at n so that the target of n becomes
 * a distinct node. This method is useful to adjust a trie.
 * 
 * No other net access can be used on this entry and it must be
 * finished before any other net operation can occur.
 * @param n the iterator to the node in the net
 */
public final void transformBranch(NetGeneric.IndexIterator n, Merger.MergerNode b) throws DLTException {
  if (stage_count == 0)
    net.transformBranch(n, b);
  else {
    // The node is built inside a modification first, and only then is its address set as the
    // target at n.
    ensureModifyStarted();
    final BuildNode merger_node = new MergerNodeAdapter(b,this);
    final BuildNode bn = adaptBuildNode(merger_node);
    final BuildEngine bb = new BuildEngine(net);
    final int fb = bb.buildAndIntegrate(bn);
    modifyEntry(n, new NetGeneric.ChangeEncapsulator.Setter(fb));
  }
}

/** 
 * Transform the branch at n so that the target of n becomes
 * a distinct node. This method is useful to adjust a trie.
 * 
 * No other net access can be used on this entry and it must be
 * finished before any other net operation can occur.
 * @param n the iterator to the node in the net
 */
public final void transformBranch(NetGeneric.IndexIterator n, BuildNode b) throws DLTException {
  if (stage_count == 0)
    net.transformBranch(n, b);
  else {
    ensureModifyStarted();
    final BuildNode bn = adaptBuildNode(b);
    final int fb = getInPlaceMerger().buildAndIntegrate(bn);
    modifyEntry(n, new NetGeneric.ChangeEncapsulator.Setter(fb));
  }
}



public RegExBuilder getRegExBuilder() { 
  return new RegExBuilder(this,
      this.net); 
}

public void forAllInstances(int linkidx, NetGeneric.ChangeEncapsulator ca) throws DLTException {
  net.forAllInstances(linkidx, ca);
}

public PayloadManipulator getPayloadManipulator(int idx) {
  return net.getPayloadManipulator(idx);
}

public PayloadManipulator setPayloadManipulator(int idx, PayloadManipulator obj) {
  return net.setPayloadManipulator(idx, obj);
}



// walks down the stages and rebuilds each stage node on the way back
private final int recursiveModifyNode(int stageid, int taddr, int cp, int new_node) throws DLTException {
  // Here stageid is a bit shift, not a stage number, and cp is already offset by first_link_index.
  if (stageid == 0)
    return net.modifyNode(taddr, cp+first_link_index, new_node);
  else {
    final int SI = stageid-STAGE_SHIFT;
    final int si = (cp >> stageid)+first_link_index;
    // -1 is passed down when no stage node exists yet at this digit.
    int ta = ((net.transitionPresent(taddr, si))?net.transitionValue(taddr, si):-1);
    final int new_node2 = recursiveModifyNode(SI, ta, cp & ( (1<<stageid)-1), new_node);
    // Rebuilding goes bottom up: each stage node on the path is rewritten to point at the address
    // returned for its child.
    return net.modifyNode(taddr, si, new_node2);
  }
}





public int modifyNode(int addr, int cp, int new_node) throws DLTException {
  // Tail indices are never staged and go straight to the net.
  if (stage_count == 0 || cp < first_link_index)
    return net.modifyNode(addr, cp, new_node);
  else
    return recursiveModifyNode(STAGE_SHIFT*stage_count, addr, cp - first_link_index, new_node);
}

/**
 * @param equivs an array of equivalence indices
 * @param link the links off of each transition
 * @param end the end of the transition
 * @return The address of the new node. 
 */
public int addNode(int[] equivs, int[] link, int end) throws DLTException {
  if (stage_count == 0)
    return net.addNode(equivs, link, end);
  // depth picks the array element for the current transition, and end bounds it.
  class AddBuildNode extends BuildNodeBase {
    public BuildNode getChild() throws DLTException { return makeAssignedNode(link[depth]); }
    public int getIndex() { return equivs[depth]; }
    public boolean nextTransition() { return ++depth<end; }
  };
  return net.merger.buildAndIntegrate(adaptBuildNode(new AddBuildNode()));
}

/**
 * @param idx an array of equivalence indices
 * @param link the link off of every transition
 * @param cp_count the number of indices to use in the array
 */
public int addNode(int[] idx, int link, int cp_count) throws DLTException {
  if (stage_count == 0)
    return net.addNode(idx, link, cp_count);
  class AddBuildNode extends BuildNodeBase {
    /**
     * All transitions share one child node, created once when this node is built.
     */
    BuildNode link_node = makeAssignedNode(link);
    public BuildNode getChild() throws DLTException { return link_node; }
    public int getIndex() { return idx[depth]; }
    public boolean nextTransition() { return ++depth<cp_count; }
  };
  return net.merger.buildAndIntegrate(adaptBuildNode(
      new AddBuildNode()));
}

public LoopReferenceCounter getReferences() {
  return net.references;
}

public void printStatistics(PrintStream ps) {
  ps.println("Staging FSA, max_index "+max_index+
      " stages "+(stage_count+1)+" stage shift "+STAGE_SHIFT);
  net.printStatistics(ps);
}

  /**
   * Verify the consistency of this net.
   * @return true if the net is consistent.
   */
public boolean verifyConsistency() {
  return net.verifyConsistency();
}


//////////////////////////////////////
//// For debugging
//////////////////////////////////////
public void dumpBranch(PrintStream ps, int state, HashSet<Integer> visited) {
  // visited stops endless recursion on cyclic nets and avoids printing shared states twice.
  if (visited.contains(state)) return;
  visited.add(state);
  dumpBase(ps, state);
  final int[] links = this.gatherNodeLinks(state);
  for (int i : links) {
    this.dumpBranch(ps, this.transitionValue(state, i), visited);
  }
}
public void dumpNet(PrintStream p, int base) {
  dumpBranch(p, base, new HashSet<Integer>());
  p.println();
}
public void dumpBase(PrintStream p, int base) {
  final int[] links = this.gatherNodeLinks(base);
  p.print("Base "+base+": ");
  // Tail transitions are printed from index 1 on; index 0 is skipped.
  for (int i=1; i< first_link_index; i++) {
    if (transitionPresent(base, i)) {
      final int dest = transitionValue(base, i);
      p.print(net.transToString.transitionToString(i,dest));
      p.print(' ');
    }
  }
  for (int i : links) {
    final int dest = this.transitionValue(base, i);
    p.print(net.transToString.transitionToString(i,dest));
    p.print(' ');
  }
  p.println();
}
public boolean dumpNet(PrintStream out) {
  out.println("First base: "+this.first_base());
  this.dumpNet(out,this.first_base());
  return true;
}

public void setTransitionToStringMapper(Statistics stats) {
  net.setTransitionToStringMapper(stats);
}

public String transitionToString(int addr, int link) {
  return net.transitionToString(addr,link);
}

public void ensureModifyStarted() throws DLTException {
  net.ensureModifyStarted();
}

public int getBiggestValue() {
  return net.getBiggestValue();
}

public int forEachNode(NetGeneric.ChangeEncapsulator func) throws DLTException {
  if (stage_count == 0)
    return net.forEachNode(func);
  // stage 0 is a real state, and 1 to stage_count are intermediate stage nodes; after stage_count
  // it wraps back to 0. With one stage, the walk goes state, stage node, state.
  class ForEachNode {
    Set<Integer> visited = new HashSet<>();

    int recurse(int addr, int stage) throws DLTException {
      int result = 0;
      if (stage == 0) {
        // Only real states enter visited, so func runs once per state, while stage nodes may be
        // walked again.
        if (visited.contains(addr)) return 0;
        result |= func.Apply(addr);
        visited.add(addr);
      }
      // intermediate stage nodes are only passed through
      stage++;
      if (stage == stage_count + 1) stage = 0;
      for (int i = net.getFirstLinkIndex(); i < net.getMaxIndex(); i++) {
        if (net.transitionPresent(addr, i))
          result |= recurse(net.transitionValue(addr, i), stage);
      }
      return result;
    }
  }
  return new ForEachNode().recurse(net.first_base(), 0);
}

public BuildNode adaptBuildNode(BuildNode n) {
  // Integer.MIN_VALUE marks a node with no net address yet. Only such nodes are wrapped, with no
  // mark and no upper span bound. Assigned nodes already refer to net content and are returned as
  // they are.
  final int i = n.getAssignedNode();
  if (i == Integer.MIN_VALUE) // there must be a better constant for this
    return new StagedBuildNode(n, stage_count,
        -1, Integer.MAX_VALUE);
  else return n;
}

public InPlaceMerger getInPlaceMerger() { return net.merger; }

/**
 * stage_id is a stage number here, not a bit shift. With first_link_index 4 and shift 7, index
 * 1000 gives 11 at stage 1 and 104 at stage 0.
 */
final int indexToStageIndex(int index, int stage_id) {
  // following just converts stage to stage normalised index
  return (((index-first_link_index) >> stage_id*STAGE_SHIFT) & STAGE_MASK) + first_link_index;
}
/**
 * This is the first original index past the block that shares the digit at stage_id+1. Index 1000
 * at stage_id 0 gives (((996>>7)+1)<<7) + 4 = 1028, so indices 900 through 1027 go to one child.
 */
final int stageSpanEnd(int index, int stage_id) {
  // move aside current stage and increase by one staged child
  return (((((index-first_link_index) >> ((stage_id+1)*STAGE_SHIFT)) + 1) << 
      ((stage_id+1)*STAGE_SHIFT)) ) + first_link_index;
}

/**
 * True if this FSA has one or more cyclical paths starting
 * from the first base up through the base indices.
 */
public boolean isCyclic() { return net.isCyclic(); }
public boolean isEquivalent(BuildNode m) throws DLTException {
  if (stage_count == 0)
    return net.isEquivalent(m);
  return net.isEquivalent(adaptBuildNode(m));
}



/**
 * Last stage of an adapted node; enumerates the original transitions
 * below span_end as stage normalised indices.
 */
class StagedBuildLast extends BuildNodeBase {
  BuildNode originalNode;
  /**
   * -1 means the enumeration starts here. Any other value is a position in the original node's
   * enumeration, handed over by the parent.
   */
  int mark;
  int span_end;

  public StagedBuildLast(BuildNode originalNode, int mark,
      int span_end) {
    this.originalNode = originalNode;
    this.mark = mark;
    this.span_end = span_end;
  }

  public void endEnumeration() {
    originalNode.endEnumeration();
  }

  public BuildNode getChild() throws DLTException {
    final BuildNode cn = originalNode.getChild();
    return adaptBuildNode(cn);
  }

  public int getIndex() {
    // In this class depth holds the stage normalised index.
    return depth;
  }

  public boolean nextTransition() {
    // A marked node first resumes the parent's position, so its first transition is the one the
    // parent stood on, not the next one.
    if (mark != -1 && depth == -1) originalNode.resumeEnumeration(mark);
    else if (!originalNode.nextTransition()) return false;
    final int ind = originalNode.getIndex();
    // Enumeration stops at the end of this node's span, leaving later indices to the parent.
    if (ind>=span_end) return false;
    depth = indexToStageIndex(ind,0);
    return true;
  }

  public void startEnumeration() throws DLTException {
    // A marked node shares the parent's enumeration, which is already started.
    if (mark == -1) originalNode.startEnumeration();
    depth = -1;
  }

  public int markEnumeration() {
    // not supported for staged nodes
    throw new java.lang.UnsupportedOperationException();
  }

  public void resumeEnumeration(int mark) {
    // not supported for staged nodes
    throw new java.lang.UnsupportedOperationException();
  }

  /**
   * Compute the hashCode from the original node and the span end
   */
  @Override
  public int hashCode() {
    // mark is left out of hashCode and equals, so nodes with the same original and span are equal
    // at any enumeration position.
    int result = 1;
    result = 31 * result
        + (originalNode == null ? 0 : originalNode.hashCode());
    return 31 * result + span_end;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    final StagedBuildLast other = (StagedBuildLast) obj;
    if (span_end != other.span_end) return false;
    if (originalNode == null) {
      if (other.originalNode != null) return false;
    } else if (!originalNode.equals(other.originalNode)) return false;
    return true;
  }

  @Override
  public String toString() {
    // The left operand is a String, so 'S' and '0' are appended as characters, giving the suffix
    // "S0".
    return originalNode.toString()+'S'+'0';
  }

}



/**
 * Adapts node transitions so that staged indices are used instead
 * of transitions
 */
class StagedBuildNode extends StagedBuildLast {
  /**
   * This is the child handed out by the last getChild. nextTransition uses its span_end to skip
   * the originals that child covers.
   */
  StagedBuildLast currentChild;
  // the stage this node represents; stage 1 has StagedBuildLast children
  int stage;

  public StagedBuildNode(BuildNode originalNode, int stage,
      int mark, int span_end) {
    super(originalNode,mark,span_end);
    this.stage = stage;
  }

  /**
   * Without consuming the node, return an expanded version of this
   * node that may be externally enumerated without hitting the old
   * style virtual children.
   * @return The expanded node -- it may be possible to return this
   */
  @Override
  public BuildNode expandNode() throws DLTException {
    final BuildNode en = originalNode.expandNode();
    // The wrapper is kept unless expansion returns a different node, which is then rewrapped with
    // the same stage, mark and span.
    if (en != originalNode) return new StagedBuildNode(en,stage,mark,span_end);
    else return this;
  }

  @Override
  public int getIndex() {
    // In this class depth holds the original index. Tails pass through unchanged, and link indices
    // are reduced to this stage's digit.
    if (depth < first_link_index) return depth;
    return indexToStageIndex(depth, stage);
  }

  @Override
  public BuildNode getChild() throws DLTException {
    // following is to support nodes that directly access tails
    if (depth < first_link_index) return originalNode.getChild();
    // The child covers every original index that shares this stage digit, up to this end.
    final int span_end = stageSpanEnd(depth, stage-1);
    if (stage == 1) {
      // The child is given a mark at the original's current position, so it starts at this same
      // transition.
      currentChild = new StagedBuildLast(originalNode,
          originalNode.markEnumeration(), span_end);
    }
    else {
      currentChild = new StagedBuildNode(originalNode,
          stage-1,
          originalNode.markEnumeration(), span_end);
    }
    return currentChild;
  }

  @Override
  public boolean nextTransition() {
    if (mark != -1 && depth == -1) originalNode.resumeEnumeration(mark);
    else if (!originalNode.nextTransition()) return false;
    int ind = originalNode.getIndex();
    if (ind<first_link_index) { depth = ind; return true; }
    if (ind>=span_end) return false;
    // Nothing is skipped before the first child exists. After that, originals below the child's
    // span_end belong to that child; for example, a span_end of 1028 skips through 1027.
    int endind = (currentChild==null?first_link_index:currentChild.span_end);
    while (ind < endind) {
      if (!originalNode.nextTransition()) return false;
      ind = originalNode.getIndex();
    }
    if (ind >= span_end) return false;
    depth = ind;
    return true;
  }

  /**
   * Compute the hashCode from the original node, the span end and the stage
   */
  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result
        + (originalNode == null ? 0 : originalNode.hashCode());
    return 31 * (31 * result + span_end) + stage;
  }


  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    final StagedBuildNode other = (StagedBuildNode) obj;
    if (span_end != other.span_end) return false;
    if (stage != other.stage) return false;
    if (originalNode == null) {
      if (other.originalNode != null) return false;
    } else if (!originalNode.equals(other.originalNode)) return false;
    return true;
  }

  @Override
  public String toString() {
    return originalNode.toString()+'S'+stage;
  }

}


class StagingIterator implements NetGeneric.IndexIterator {
  final NetGeneric.IndexIterator it;
  int v;
  int shift;

  StagingIterator(NetGeneric.IndexIterator it) {
    this.it = it;
    shift = 0;
  }
  /**
   * Each original index becomes stage_count+1 indices, top digit first. With first_link_index 4,
   * shift 7 and one stage, 1000 gives 11 and then 104. A tail index is passed through as a single
   * index.
   */
  public int first() {
    v = it.first() - first_link_index;
    if (v<0) {
      shift = 0;
      return v+first_link_index;
    }
    shift = stage_count * STAGE_SHIFT;
    return (v >> shift) + first_link_index;
  }
  public int next() {
    // A shift of 0 means the previous original is used up, so the next one is read.
    if (shift == 0) {
      shift = stage_count * STAGE_SHIFT;
      v = it.next() - first_link_index;
      if (v<0) {
        shift = 0;
        return v+first_link_index;
      }
      return (v >> shift) + first_link_index;
    }
    shift -= STAGE_SHIFT;
    return ((v>>shift)&STAGE_MASK)+first_link_index;
  }
}

}
