package com.ibm.dltj.netgeneric;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.util.IntArray;
import com.ibm.dltj.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Frames lie back to back on the stacks: a frame's head sits at root_index-1, index_stack there
 * holds the end of its children, and the next frame's head sits at that end. A node or a whole
 * loop is written into the net only once all its children have net nodes.
 */
public class BuildEngine {
  static String copyright() {
    return "\n\n(C) Copyright IBM Corp. 2003, 2010.\n\n";
  }
  // The BuildEngine integrates a graph of BuildNodes into the NetGeneric graph.
  //
  // A build node has the following "virtual" structure
  //
  //   - A sorted list of (index -> BuildNode) children created by enumerating the
  //      transitions of the node.
  //   - An assigned node, which is the index in the NetGenericImpl that represents the same
  //      graph as this node represents.
  //   - A depth, which is used internally:
  //      Integer.MIN_VALUE denotes that the node has not yet been seen in a traversal.
  //      Other values are the position of the frame that visits the node.
  //      BuildNode.DEPTH_FINALIZED denotes that a node is "done".

  // the one and only NetGeneric
  final NetGenericImpl net;

  // Does the work of a tiny hash table, mapping nodes to the expanded "real" nodes
  // in the view.
  Map<BuildNode, BuildNode> node_map = null;

  // Virtual Node Stack.  Each entry consists of a pair, an int and the pointer
  // to a node.
  //  index_stack[i] is the transition index leading to the node at stack position i,
  //   or, for the head node of a frame, the end of that frame's children
  //  node_stack[i] is the node at that stack position
  BuildNode [] node_stack;
  int [] index_stack;

  // nodes of the loop currently being minimized
  List<MinimizerNode> minimizerList;

  public BuildEngine(NetGenericImpl net){
    this.net = net;
  }

  public int buildAndIntegrate(BuildNode root) throws DLTException {
    // Stacks are sized for a first guess and resized on the fly as necessary.
    int initialAlloc = INITIAL_SIZE + net.getMaxIndex();

    // Saved frames, STACK_MUL ints each: child index, root index,
    // parent frame position and highest depth seen in the frame
    int[] depth_stack = new int [ initialAlloc] ;

    // These arrays are parallel arrays of BuildEngine Nodes.
    node_stack = new BuildNode [initialAlloc];
    index_stack = new int [initialAlloc];
    net.ensureModifyStarted();
    node_map = new HashMap<>();
    BuildNode current_node = remapNode(root);

    int depth_pos = 0;           // position of current frame in depth_stack
    // Starting at 1 puts the root's head at position 0, which is where the final result is read
    // from.
    int root_index = 1;          // first child position of the current frame
    int backtrack_pos = -1;      // position of the parent frame, -1 at the root
    int index = root_index - 1;  // child being visited

    // top of the frames in depth_stack
    int current_depth = depth_pos + STACK_MUL;
    // Starts above the frame's own position, so a frame whose children reach no open frame counts
    // as acyclic.
    int highest_depth_in_frame = current_depth;
    int end_of_current_frame = buildNode(current_node, root_index);
    int top_depth = end_of_current_frame+1; // first free stack position
    // Depth is set only after buildNode, because enumeration uses the depth field as its cursor
    // and endEnumeration resets it.
    current_node.setDepth(depth_pos);

    while(true){

      if( ++index < end_of_current_frame ){
        current_node = node_stack[index];
        int depth;
        if( (depth=current_node.getDepth()) == Integer.MIN_VALUE ){  // unvisited node

          // save the current frame and descend into the child
          depth_stack[depth_pos+1] = root_index;
          depth_stack[depth_pos+0] = index;
          depth_stack[depth_pos+3] = highest_depth_in_frame;
          depth_stack[depth_pos+2] = backtrack_pos;
          backtrack_pos = depth_pos;

          // The new frame takes the old top slot; the room check covers the four ints it fills
          // when it later saves itself to descend.
          depth_pos = current_depth;
          // The child's head lands at root_index-1, the end slot of the parent's children.
          root_index = top_depth;
          index = root_index-1;
          depth_stack =
            Utils.assureIntArrayRoom(depth_stack, current_depth+STACK_MUL, ALLOC_CHUNK);

          current_depth += STACK_MUL;
          end_of_current_frame = buildNode(current_node, root_index);
          top_depth = end_of_current_frame + 1;
          current_node.setDepth(depth_pos);
          highest_depth_in_frame = current_depth;
          continue;
        } else {
          // A finalized node has DEPTH_FINALIZED and never lowers the minimum; a node on an open
          // frame gives that frame's position.
          highest_depth_in_frame = Math.min(highest_depth_in_frame, depth);
        }
      }else{
        // All children visited.  If the frame reaches back exactly to itself it closes
        // a loop; if it reaches nowhere above itself it is acyclic.  Otherwise it is
        // part of a loop closed by an enclosing frame and stays on the stack.
        if(highest_depth_in_frame == depth_pos){
          // Every frame still above this one belongs to this loop, so all are integrated together
          // and then dropped by resetting current_depth and top_depth.
          integrateLoop(root_index,
                        removeEmptyLinks(root_index, top_depth));
          current_depth = depth_pos;
          top_depth = root_index;
        } else if( highest_depth_in_frame > depth_pos ){
          // With a single frame the returned end need not be kept; index_stack at root_index-1
          // already holds it.
          removeEmptyLinks(root_index, top_depth);
          integrateNonLooping(root_index);
          // A nested frame left open would have reached into this one, so none can remain above an
          // acyclic frame.
          assert current_depth == depth_pos+4;

          // discard the frame
          current_depth = depth_pos;
          top_depth = root_index;
        }

        // Only the root frame has no parent, and the root has been integrated by now.
        if( backtrack_pos == -1 ){
          BuildNode top = node_stack[0];
          node_stack = null; // no more use and we have some memory back now
          index_stack = null;
          node_map = null;
          return top.getAssignedNode();
        }
        // restore the parent frame
        depth_pos = backtrack_pos;
        root_index = depth_stack[depth_pos+1];
        index = depth_stack[depth_pos+0];
        backtrack_pos = depth_stack[depth_pos+2];
        // Carrying the child's minimum upward keeps every frame on the path to a back reference
        // open.
        highest_depth_in_frame =  Math.min(
          highest_depth_in_frame,depth_stack[depth_pos+3]);
        current_node = node_stack[root_index-1];
        // If the child frame stayed open, top_depth stays above it, so the next child's frame is
        // pushed on top of it.
        end_of_current_frame = index_stack[root_index-1];
        continue;
      }
    }
  }

  /**
   * Drops the children with an assigned node of -1 from the frames between
   * root_position and hedge_position, packing the frames together.  Returns the
   * new end of the frames.
   */
  private int removeEmptyLinks(int root_position, int hedge_position) {
    // Example: a frame with children at 5..8, where 6 is assigned -1, ends at 8 afterwards, and
    // the next frame's head moves from 9 to 8.
    int read = root_position;
    int write = root_position;
    int fwd_write_x;
    int bound;
    while( read < hedge_position ){
      bound = index_stack[read-1];
      fwd_write_x = write;
      for( int k = read ; k < bound ; k += 1 ){
        if( node_stack[k].getAssignedNode() != -1 ){
          node_stack[fwd_write_x] = node_stack[k];
          index_stack[fwd_write_x] = index_stack[k];
          fwd_write_x += 1;
        }
      }
      index_stack[write-1] = fwd_write_x;
      node_stack[fwd_write_x] = node_stack[bound];
      read = bound+1;
      write = fwd_write_x+1;
    }
    assert read == hedge_position;
    return write;
  }

  /**
   * Enumerates the children of node onto the stacks starting at x.  The node itself
   * is stored at x-1 together with the end of its children, which is returned.
   */
  private int buildNode(BuildNode node, int x) throws DLTException {
    int k;
    k = x;
    node.startEnumeration();
    // Room for getMaxIndex() children from x on; the slot after them for the next head is ensured
    // by that head's own buildNode call.
    index_stack = Utils.assureIntArrayRoom(index_stack, x+net.getMaxIndex(), ALLOC_CHUNK);
    if( node_stack.length < x+net.getMaxIndex() ){
      BuildNode[] new_nodes = new BuildNode[ x + net.getMaxIndex() + ALLOC_CHUNK ];
      System.arraycopy( node_stack,0, new_nodes,0, node_stack.length );
      node_stack = new_nodes;
    }
    while( node.nextTransition() ){
      // Children are remapped while enumerating, so equal nodes reach the stack as one instance.
      BuildNode txfer = remapNode( node.getChild() );
      node_stack[k] = txfer;
      index_stack[k] = node.getIndex();
      k += 1;
    }
    node.endEnumeration();
    node_stack[x - 1 ] = node;
    index_stack[x - 1 ] = k;
    return k;
  }

  /**
   * Supports cycle analysis by applying node_map
   */
  private BuildNode remapNode(BuildNode node) throws DLTException {
    // Nodes with a net node are used as given. Unassigned ones go through node_map so equal nodes
    // share one instance, which lets the depth check notice a revisit.
    if( node.getAssignedNode() == BuildNode.NODE_UNASSIGNED ){
      BuildNode x = node_map.get(node);
      if( x == null ){
        x = node.expandNode();

        // map the expanded node if it is new, to preserve local identity consistent with
        // cycle detection in this implementation

        if( x != node && node_map.get(x) == null ){
          node_map.put(x,x);
        }

        // map the node to the expanded node
        node_map.put(node,x);
      }
      return x;
    }else{
      return node;
    }
  }

  /**
   * Tries to match the loop frames between hedge_start and loop_range against the
   * net, starting with loop_node as the head.  Matched nodes are marked with depth.
   */
  private boolean tryLoopCopy( int hedge_start, int loop_range, int loop_node, int depth ){

    // notch it in so we won't keep matching against the same hedge
    node_stack[hedge_start-1].setAssignedNode(loop_node);
    node_stack[hedge_start-1].setDepth(depth);

    int outer_pointer,outer_pointer_index;
    outer_pointer = hedge_start;

    // Frames are in discovery order, so each head was reached as a child of an earlier frame and
    // already holds a candidate net node.
    while(outer_pointer < loop_range){
      BuildNode node = node_stack[outer_pointer-1];
      int loop_check = node.getAssignedNode();
      assert loop_check != BuildNode.NODE_UNASSIGNED;
      assert
        node.getDepth() == depth;
      outer_pointer_index = index_stack[outer_pointer-1];

      int lim = net.getMaxIndex();
      int inner_pointer_index = 1;
      // the net node must have exactly the transitions of the frame
      for( int g = outer_pointer; g < outer_pointer_index; g += 1 ){

        // Indices between consecutive children must have no transition in the net node.
        while( inner_pointer_index < index_stack[g] ){
          if( net.transitionPresent(loop_check,inner_pointer_index) ){
            // bad
            return false;
          }else{
            inner_pointer_index += 1;
          }
        }

        int g_r = net.takeTransition(loop_check,index_stack[g],-1);
        BuildNode dd = node_stack[g];
        // The depth value tags this attempt: a child matched in it, or a finalized one, must agree
        // with the net, while one tagged by an earlier failed attempt takes the net target anew.
        if( dd.getDepth() == depth || dd.getDepth() == BuildNode.DEPTH_FINALIZED ){
          if( dd.getAssignedNode() != g_r ){
            return false;
          }
        }else{
          dd.setDepth(depth);
          dd.setAssignedNode(g_r);
        }
        inner_pointer_index += 1;
      }
      // No transition may follow the last child, up to getMaxIndex().
      while( inner_pointer_index < lim ){
        if( net.transitionPresent(loop_check,inner_pointer_index) ){
          // bad
          return false;
        }
        inner_pointer_index += 1;
      }
      outer_pointer = outer_pointer_index + 1;
    }
    return true;
  }

  /**
   * Only used if no loop can be found.  Refines the classes of equivalent nodes
   * until they no longer change.
   */
  private void separateClasses(){
    // Load factor 1/HASH_FACTOR with this capacity holds every list entry without a rehash.
    HashMap<MinimizerNode, MinimizerNode> map = new HashMap<>
       (minimizerList.size()*HASH_FACTOR+1,1f/HASH_FACTOR);
    while(true){
      boolean changed = false;
      for( MinimizerNode n : minimizerList ){
        // The first node in list order equal to n under the current classes becomes its
        // representative.
        MinimizerNode x = map.get(n);
        if( x == null ){
          x = n;
          map.put(n,n);
        }
        n.new_class_node = x;
        changed = changed || x != n.class_node;
      }
      if(!changed )
        break;
      // Classes change only after the full pass, since hashCode and equals read class_node and
      // keys must not change while in the map.
      for( MinimizerNode n : minimizerList ){
        n.class_node = n.new_class_node;
      }
      map.clear();
    }
  }

  /**
   * Minimizes the loop and adds one net node per equivalence class
   */
  private void minimizeAndIntegrateLoop(int root_index, int depth_end) throws DLTException {
    minimizerList = new ArrayList<>();

    // Step I: Now we marshall a set of equivalence classes over these nodes at the current depth
    int push_pos = root_index;
    while(push_pos < depth_end){
      BuildNode node = node_stack[push_pos-1];
      assert node.getDepth() != BuildNode.DEPTH_FINALIZED;
      // Depth becomes the list index, which hashCode and equals use to find a child's
      // MinimizerNode; NODE_UNASSIGNED marks children inside this loop.
      node.setDepth(minimizerList.size());     // index
      node.setAssignedNode(BuildNode.NODE_UNASSIGNED); // make sure it is known
      MinimizerNode mnode = new MinimizerNode(push_pos);
      minimizerList.add(mnode);
      push_pos = index_stack[push_pos-1]+1;
    }
    // By initialization, class nodes are simply the first element in the minimizer list

    MinimizerNode first_element = minimizerList.get(0);
    for(MinimizerNode n : minimizerList)
      n.class_node = first_element;

    separateClasses();

    LoopReferenceCounter refs = net.getReferences();
    BuildNode first_class_node = minimizerList.get(0).getNode();
    assert minimizerList.get(0).class_node == minimizerList.get(0);

    int simple_merge = 0;
    // A representative precedes its class in list order, so a merged node's representative already
    // has its net node. The first element is reserved first, so createSelfReference never reads it
    // unassigned.
    for(MinimizerNode b : minimizerList){
      if( b == b.class_node ){
        int new_index =
          net.reserveFitForTrans(index_stack,b.node_pos,index_stack[b.node_pos-1]);
        b.getNode().setAssignedNode(new_index);
        refs.createSelfReference(new_index, first_class_node.getAssignedNode());
      }else{
        int scc_r_x = b.class_node.getNode().getAssignedNode();
        b.getNode().setAssignedNode(scc_r_x);
        simple_merge += 1;
      }
    }

    // Transitions are written only after every class has a net node, because loop children point
    // at them.
    for(MinimizerNode b : minimizerList){
      if( b == b.class_node ){
        net.addSCCNode
          (b.getNode().getAssignedNode(),index_stack,node_stack,b.node_pos,index_stack[b.node_pos-1]);
      }
    }
  }

  /**
   * Tries to match the loop against the net, first without an anchor and then
   * against each SCC candidate offered by the net.
   */
  private boolean findLoopCopy(int root_pos, int depth_end){
    // Attempts are told apart by their depth tag: 1 first, then 0, -1, -2 and so on per candidate.
    if( tryLoopCopy(root_pos,depth_end,-1,1)){
      return true;
    }else{
      // check for SCC matches
      IntArray x = net.getSCCMatchCandidates(index_stack,node_stack,root_pos,index_stack[root_pos-1]);
      if( x != null ){
        int size = x.size();
        for(int k = 0 ; k < size ; k += 1 ){
          if( tryLoopCopy(root_pos,depth_end,x.get(k),-k) )
            return true;
        }
      }
    }
    return false;
  }

  /**
   * Integrates a loop, reusing an existing copy in the net when one matches
   */
  private void integrateLoop(int root_pos, int depth_end) throws DLTException {
    // Is a homomorphic loop there?
    if( !findLoopCopy(root_pos,depth_end) ){
      // try merging
      minimizeAndIntegrateLoop(root_pos,depth_end);
    }

    // finalize the depth of all the nodes handled here.
    int bound;
    // Finalized heads no longer lower a frame's minimum, and tryLoopCopy compares their net node
    // instead of rematching them.
    int k = root_pos;
    while( k < depth_end ){
      BuildNode t = node_stack[k-1];
      assert t.getAssignedNode() != BuildNode.NODE_UNASSIGNED;
      t.setDepth(BuildNode.DEPTH_FINALIZED);
      bound = index_stack[k-1];
      k = bound+1;
    }
  }

  private void integrateNonLooping(int root_pos) throws DLTException {
    BuildNode node = node_stack[root_pos-1];
    int result = net.addNode(index_stack,node_stack,root_pos,index_stack[root_pos-1]);
    node.setAssignedNode(result);
    node.setDepth(BuildNode.DEPTH_FINALIZED);
  }
  
  /**
   * Used as a node in the minimizer
   */
  private class MinimizerNode {
    // position of the node's children in the stacks; the node itself is at node_pos-1
    int node_pos;

    MinimizerNode(int node_pos){
      this.node_pos = node_pos;
    }

    BuildNode getNode(){
      return node_stack[node_pos-1];
    }

    MinimizerNode class_node;
    MinimizerNode new_class_node;
    public int hashCode(){
      int result = 1;
      final int hedge_end = index_stack[node_pos-1];
      final int outer_pointer = node_pos;
      for(int g = outer_pointer; g < hedge_end ; g += 1){
        int node = node_stack[g].getAssignedNode();
        int index = index_stack[g];
        // nodes of the loop hash by their current class
        if( node == BuildNode.NODE_UNASSIGNED ){
          // A child inside the loop hashes by its class representative, so nodes whose children
          // differ only within a class collide.
          node = -minimizerList.get(node_stack[g].getDepth()).class_node.node_pos;
        }
        result = Utils.combineHash(result, index, node);
      } // end of for

      return result;
    }
    public boolean equals(Object o){
      MinimizerNode other = (MinimizerNode) o;
      if( node_pos == other.node_pos ){ // fast test
        return true;
      }
      final int hedge_end = index_stack[node_pos-1];
      final int other_end = index_stack[other.node_pos-1];
      final int depth = hedge_end - node_pos; // should be equal
      // The child counts must match before children are compared pairwise.
      if( other_end-other.node_pos != depth ){
        return false;
      }
      int k;
      for(k = 0 ; k < depth; k++){
        if( index_stack[node_pos+k] != index_stack[other.node_pos+k] ){
          return false;
        }
        BuildNode mine =  node_stack[node_pos+k];
        BuildNode theirs =  node_stack[other.node_pos+k];
        if( mine == theirs ){
          continue;
        }
        if( mine.getAssignedNode() != theirs.getAssignedNode() ){
          return false;
        }
        // Both unassigned means both are in the loop; they match when they share a class.
        if( mine.getAssignedNode() == BuildNode.NODE_UNASSIGNED ){
          MinimizerNode class_md = minimizerList.get(mine.getDepth());
          MinimizerNode class_td = minimizerList.get(theirs.getDepth());
          if( class_md.class_node != class_td.class_node ){
            return false;
          }
        }
      }
      return true;
    }

    // plain
    public String toString(){
      return getNode().toString();
    }

  } // end of class definition

  // offsets of the fields of a frame in the depth stack
  static final int OFFSET_CHILD_INDEX=0;
  /**
   * The slots hold index, root_index, backtrack_pos and highest_depth_in_frame, in the order
   * buildAndIntegrate writes them.
   */
  static final int OFFSET_NODE_PTR=1;
  static final int OFFSET_BACKTRACK_POS=2;
  static final int OFFSET_CURRENT_DEPTH=3;
  static final int STACK_MUL = 4;
  // initial extra room of the stacks
  static final int INITIAL_SIZE = 32;
  // 256 **links** as the allocation chunk size
  static final int ALLOC_CHUNK = 256;

  // factor lift on the hash size for a class
  static final int HASH_FACTOR = 3;
}
