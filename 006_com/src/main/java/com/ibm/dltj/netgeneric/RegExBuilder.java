package com.ibm.dltj.netgeneric;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Messages;
import com.ibm.dltj.util.IntArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * builds regular expressions into a network, or into non-deterministic parse trees
 */
public class RegExBuilder {
    /**
     * Returns the notice with its surrounding blank lines; nothing in this class reads it.
     */
    static String getCopyright() { return "\n\n(C) Copyright Example Corp. 2003, 2010.\n\n"; }
	
	/**
	 * the network being built into; null when only parse trees are needed
	 */
	final NetGenericFullAccess net;
	
	/**
	 * used to help with loops
	 */
	final LoopMaker loopMaker;
	
	/**
	 * used to merge in-place
	 */
	final InPlaceMerger merger;
	
	/**
	 * track loop nesting
	 */
	int loopnest;	
	
	/**
	 * constants
	 */
	static final int REFERRER_NONE = -1;
	/**
	 * BASE_EMPTY is passed to the merger, intersector and subtractor as their empty-base marker.
	 */
	static final int BASE_EMPTY = -1;

    /**
     * For a call to build indicating that the operation is not valid
     */
    static final int VALUE_NOT_PRESENT = -1;

	/**
	 * constructor used to create the builder
	 * @param _build the NetGeneric object to add into
	 * @param _apm implementation used by the loop maker and the merger
	 */
	public RegExBuilder(final NetGenericFullAccess _build,
			final NetGenericImpl _apm) {
		// With no network there is nothing to build into, so the loop maker and merger stay null;
		// any build path that uses them needs a non-null network.
		net = _build;
		if (_build != null) {
			loopMaker = new LoopMaker(_apm);
			merger = new InPlaceMerger(_apm, BASE_EMPTY);
		} else {
			loopMaker = null;
			merger = null;
		}
		loopnest = 0;
	}
	
	/**
	 * interface for regular expressions
	 */
	public interface RegExElement {
		/**
		 * build the regular expression below a specific node
		 * @param index the index of the node to build from
		 * @return the index of the node the build was added to
		 * @throws DLTException 
		 */
		public int build(int index) throws DLTException;
		
		/**
		 * get a parsing tree for the regular expression
		 * @param parent parent to plug this in to
		 * @return the node representing this expression
		 * @throws DLTException
		 */
		public RegExNode getNode(RegExNode parent) throws DLTException;
	};
		
	/**
	 * create a regular expression that executes a specific transition, while
	 * starting at a particular node
	 */
	public RegExElement createTransition(final int transition) {
		return new RegExTransition(transition);
	}
	
	/**
	 * to store a value into a particular node
	 */
	public RegExElement createIntValue(final int index, final Object i_obj) throws DLTException {
		// Merging the object into VALUE_NOT_PRESENT turns it into the int payload for index; the
		// payload is computed here, once, not at build time.
		return new RegExIntValue(index, net.getPayloadManipulator(index).merge(VALUE_NOT_PRESENT, i_obj));
	}
	/**
	 * class to store a value at a particular index
	 */
	private class RegExIntValue implements RegExElement {
		final int idx;
		final int val;
		RegExIntValue(final int _idx, final int _val) {
			idx = _idx;
			val = _val;
		}
		public int build(final int index) throws DLTException {
			return net.modifyNode(index, idx, val);
		}
		@Override
		public String toString() {
			return "" + idx + "->" + val;
		}
		public RegExNode getNode(final RegExNode parent) {
			return new RegExNode(idx, Integer.valueOf(val));
		}
	} // RegExIntValue

	
	/**
	 * used to turn a List of RegExElement into an array
	 * @param _arr list of elements
	 * @return array of the elements
	 */
	private RegExElement[] toArray(final List _arr) {
		RegExElement args[] = new RegExElement[_arr.size()];
		int off = 0;
		for (Iterator i = _arr.iterator(); i.hasNext();) {
			// Every list entry must be a RegExElement, or the cast throws ClassCastException.
			args[off++] = (RegExElement)i.next();
		}
		return args;
	}
		
	/**
	 * create an empty expression
	 */
	public RegExElement createEmpty() {
        // With no arguments, build returns its index unchanged and getNode returns its parent, so
        // this matches only the empty string.
        final RegExElement args[] = new RegExElement[0];
		return new RegExConcatenation(args);
	}
		
	/**
	 * create two elements concatenated together
	 */
	public RegExElement createConcatenation(final RegExElement first,
			final RegExElement second) {
		RegExElement args[] = {first, second};
		return new RegExConcatenation(args);
	}
	
	/**
	 * class to handle concatenation
	 */
	private class RegExConcatenation implements RegExElement {
		RegExElement args[];
		
		RegExConcatenation(final RegExElement _args[]) {
			args = _args;
		}
		
		public int build(final int index) throws DLTException {
			int i_index = index;
			// Elements are built last to first because each one is built below the node returned
			// by the element after it. The network grows backwards from the end of the expression.
			for (int i = args.length-1; i>=0; i--) {
				// An absent result from any element stops the chain; the earlier elements are
				// never built.
				if (i_index == VALUE_NOT_PRESENT) {
					return VALUE_NOT_PRESENT;
				}
				i_index = args[i].build(i_index);
			}
			return i_index;
		}
		
		@Override
		public String toString() {
			String answ = "";
			if (args.length > 0) answ = answ + args[0];
			for (int i = 1; i < args.length; i++) {
				answ = answ + " " + args[i];
			}
			return answ;
		}
		public RegExNode getNode(final RegExNode parent) throws DLTException {
			RegExNode rp = parent;
			// Same reverse order as build: each element's tree continues into the tree of the
			// element after it.
			for (int i = args.length -1; i >= 0; i--) {
				rp = args[i].getNode(rp);
			}
			return rp;
		}
	} // RegExConcatenation

	
	/**
	 * compose a string of regular expressions
	 */
	public RegExElement createConcatenation(final RegExElement _args[]) {
		return new RegExConcatenation(_args);
	}
	
	/**
	 * compose a string of regular expressions
	 */
	public RegExElement createConcatenation(final List _arr) {
		return new RegExConcatenation(toArray(_arr));
	}

	
	/**
	 * create an alternation between multiple terms
	 */
	public RegExElement createAlternation(final RegExElement _args[]) {
		return new RegExAlternation(_args);
	}
	
	/**
	 * create an alternation between two strings
	 */
	public RegExElement createAlternation(final RegExElement first,
			final RegExElement second) {
		RegExElement args[] = {first, second};
		return new RegExAlternation(args);
	}
	
	/**
	 * create an alternation between multiple terms
	 */
	public RegExElement createAlternation(final List _arr) {
		return new RegExAlternation(toArray(_arr));
	}
	
	/**
	 * create an alternation object
	 */
	private class RegExAlternation implements RegExElement {
		RegExElement args[];
		
		RegExAlternation(final RegExElement _args[]) {
            // At least one branch is required; build and toString index args[0] and args[length-1]
            // unguarded.
            assert _args.length > 0;
			args = _args;
		}
		
		/**
		 * Builds every branch from the same index and merges the results; absent branches are
		 * skipped.
		 */
		public int build(final int index) throws DLTException {
			final LoopReferenceCounter counter =
				net.getReferences();
			
			// start with references
			counter.addReference(REFERRER_NONE, index);
			int i = args.length-1;
			// The last present branch seeds the accumulator. If every branch is absent, the hold
			// on index is released and the whole alternation is absent.
			int acc = args[i].build(index); // boot strap accumulator
		    while (acc == VALUE_NOT_PRESENT) {
		    	if (i == 0) {
		    		counter.removeReference(REFERRER_NONE, index);
		    		return VALUE_NOT_PRESENT;
		    	}
				acc = args[--i].build(index);
		    }
			counter.addReference(REFERRER_NONE, acc);
			i--; // first argument boot strapped
			for (; i>=0; i--) {
				final int next = args[i].build(index);
				if (next == VALUE_NOT_PRESENT) continue;
				
				// get an updated reference to the accumulating node
				counter.addReference(REFERRER_NONE, next);
				// merge the accumulatred node with the next node
				final int new_acc = merger.mergeBranches(acc, next);
				// push the new accumulator in
				counter.addReference(REFERRER_NONE, new_acc);
				// remove the accumulator and next node (too many references)
				counter.removeReference(REFERRER_NONE, acc);
				// The merged node is referenced before acc and next are released, so nodes they
				// share keep a nonzero count while the merge result takes over.
				counter.removeReference(REFERRER_NONE, next);
				// the accumulator is updated
				acc = new_acc;
			}
			// remove base, add soon-to-be returned acc
			counter.removeReference(REFERRER_NONE, index);
			// Drops the builder's own reference on acc but keeps acc, since it is handed to the
			// caller.
			counter.removeReferenceKeeping(REFERRER_NONE, acc, acc);
			return acc;			
		}
		
		@Override
		public String toString() {
			String answ = "(" + args[0].toString();
			for (int i = 1; i < args.length; i++) {
				answ = answ + " | " + args[i].toString();
			}
			return answ + ")";
		}
		public RegExNode getNode(final RegExNode parent) throws DLTException {
			final List list = new ArrayList(args.length);
			for (final RegExElement rea : args) {
				list.add(rea.getNode(parent));
			}
			return new RegExNode(list);
		}
	} // RegExAlternation
	
	/**
	 * create an intersection between multiple terms
	 */
	public RegExElement createIntersection(final RegExElement _args[]) {
		return new RegExIntersection(_args);
	}
	
	/**
	 * create an intersection between two strings
	 */
	public RegExElement createIntersection(final RegExElement first,
			final RegExElement second) {
		RegExElement args[] = {first, second};
		return new RegExIntersection(args);
	}
	
	/**
	 * create an intersection after converting a list to an array
	 */
	public RegExElement createIntersection(final List _arr) {
		return new RegExIntersection(toArray(_arr));
	}
	
	/**
	 * class implementing intersections
	 */
	private class RegExIntersection implements RegExElement {
        RegExElement args[];
		
		RegExIntersection(final RegExElement _args[]) {
			// At least one argument is required, as for alternation.
			assert _args.length > 0;
			args = _args;
		}
		
		public int build(final int index) throws DLTException {
			final LoopReferenceCounter counter =
				net.getReferences();
			
			// start with references
			counter.addReference(REFERRER_NONE, index);
			int i = args.length-1;
			int acc = args[i].build(index); // boot strap accumulator
            // Intersection is absent as soon as one branch is absent; the other branches are not
            // built.
            if (acc == VALUE_NOT_PRESENT) {
            	counter.removeReferenceKeeping(REFERRER_NONE, index, index);
            	return VALUE_NOT_PRESENT;
            }
			counter.addReference(REFERRER_NONE, acc);
			// Created per build, over the merger's implementation, with the same empty-base
			// marker.
			final InPlaceIntersector intersector = new InPlaceIntersector(merger.net, BASE_EMPTY);
			i--; // first argument boot strapped
			for (; i>= 0; i--) {
				final int next = args[i].build(index);
	            if (next == VALUE_NOT_PRESENT) {
	            	counter.removeReference(REFERRER_NONE, acc);
	            	counter.removeReference(REFERRER_NONE, index);
	            	return VALUE_NOT_PRESENT;
	            }
			
				// get an updated reference to the accumulating node
				counter.addReference(REFERRER_NONE, next);
				// intersect the accumulated node with the next node
				final int new_acc = intersector.intersectBranches(acc, next);
	            // An empty intersection makes the whole expression absent; every reference this
	            // build took is released first.
	            if (new_acc == VALUE_NOT_PRESENT) {
	            	counter.removeReference(REFERRER_NONE, acc);
	            	counter.removeReference(REFERRER_NONE, next);
	            	counter.removeReference(REFERRER_NONE, index);
	            	return VALUE_NOT_PRESENT;
	            }			
				// push the new accumulator in
				counter.addReference(REFERRER_NONE, new_acc);
				// remove the accumulator and next node (too many references)
				counter.removeReference(REFERRER_NONE, acc);
				counter.removeReference(REFERRER_NONE, next);
				// the accumulator is updated
				acc = new_acc;
			}
			// remove base, add soon-to-be returned acc
			counter.removeReference(REFERRER_NONE, index);
			counter.removeReferenceKeeping(REFERRER_NONE, acc, acc);
			return acc;			
		}
				
		@Override
		public String toString() {
			String answ = "(" + args[0].toString();
			for (int i = 1; i < args.length; i++) {
				answ = answ + " & " + args[i].toString();
			}
			return answ + ")";
		}
		public RegExNode getNode(final RegExNode parent) throws DLTException {
			throw new DLTException(Messages.getString("notsupport.intersection"));
		}
	} // RegExIntersection
	
	
	/**
	 * class implementing subtraction
	 */
	private class RegExSubtraction implements RegExElement {
        RegExElement args[];
		
		RegExSubtraction(final RegExElement _args[]) {
			assert _args.length > 0;
			args = _args;
		}
		
		/**
		 * Unlike alternation and intersection, this runs first to last: args[0] is the value
		 * subtracted from, and the later arguments are taken away in order.
		 */
		public int build(final int index) throws DLTException {
			final LoopReferenceCounter counter =
				net.getReferences();
			
			// start with references
			counter.addReference(REFERRER_NONE, index);
			int i = 0;
			int acc = args[i].build(index); // boot strap accumulator
            if (acc == VALUE_NOT_PRESENT) {
            	counter.removeReference(REFERRER_NONE, index);
            	return VALUE_NOT_PRESENT;
            }
			counter.addReference(REFERRER_NONE, acc);
			final InPlaceSubtractor subtractor = new InPlaceSubtractor(merger.net, BASE_EMPTY);
			i++; // first argument boot strapped
			for (; i< args.length; i++) {
				final int next = args[i].build(index);
	            // An absent subtrahend leaves the accumulator unchanged.
	            if (next == VALUE_NOT_PRESENT) continue; // nothing to subtract
			
				// get an updated reference to the accumulating node
				counter.addReference(REFERRER_NONE, next);
				// subtract the next node from the accumulated node
				final int new_acc = subtractor.subtractBranches(acc, next);
	            // Subtracting everything leaves nothing, so the result is absent rather than an
	            // empty node.
	            if (new_acc == VALUE_NOT_PRESENT) {
	                // eliminate empty partition
	            	counter.removeReference(REFERRER_NONE, acc);
	            	counter.removeReference(REFERRER_NONE, next);
	            	counter.removeReference(REFERRER_NONE, index);
	            	return VALUE_NOT_PRESENT;
	            }			
				// push the new accumulator in
				counter.addReference(REFERRER_NONE, new_acc);
				// remove the accumulator and next node (too many references)
				counter.removeReference(REFERRER_NONE, acc);
				counter.removeReference(REFERRER_NONE, next);
				// the accumulator is updated
				acc = new_acc;
			}
			// remove base, add soon-to-be returned acc
			counter.removeReference(REFERRER_NONE, index);
			counter.removeReferenceKeeping(REFERRER_NONE, acc, acc);
			return acc;						
		}
	
		@Override
		public String toString() {
			String answ = "(" + args[0].toString();
			for (int i = 1; i < args.length; i++) {
				answ = answ + " ~ " + args[i].toString();
			}
			return answ + ")";
		}
		public RegExNode getNode(final RegExNode parent) throws DLTException {
			throw new DLTException(Messages.getString("notsupport.intersection"));
		}
	} // RegExSubtraction
	
	
	/**
	 * create a regular expression subtraction
	 */
	public RegExElement createSubtraction(final RegExElement _args[]) {
		return new RegExSubtraction(_args);
	}
	
	/**
	 * create a regular expression subtraction
	 */
	public RegExElement createSubtraction(final RegExElement first,
			final RegExElement second) {
		RegExElement args[] = {first, second};
		return new RegExSubtraction(args);
	}
	
	/**
	 * create a subtraction after converting a list to an array
	 */
	public RegExElement createSubtraction(final List _arr) {
		return new RegExSubtraction(toArray(_arr));
	}
	
	
// the regular expression /(expression)*/
//
// build from here
// j1 = (build loop body)
// j2 = merge j1 from here
// j4 = j2 with back link
	/**
	 * class implementing a loop of zero or more repetitions
	 */
	private class RegExLoop implements RegExElement {
		RegExElement loop;
		RegExLoop(final RegExElement _loop) {
			loop = _loop;
		}
		/**
		 * The loop marker node uses transition 1, the slot whose payload manipulator addRegEx
		 * swaps for the loop maker's. loopnest is raised only while the body is built, so nested
		 * loops get deeper nest values.
		 */
		public int build(final int index) throws DLTException {
			// add the loop marker
			final int i0 = net.modifyNode(-1, 1, loopMaker.allocateLoopNest(loopnest++));	
			// build the loop itself
			final int stp = loop.build(i0);		
			// After the decrement, attachLoopEnds below receives this loop's own nesting level.
			loopnest--;
			
			// get at the reference counter - add a reference to the entry,
			// add a reference to the build loop, add a reference to the entry
			// merge the two paths, add a reference to the merged path
			// remove the reference to the build loop
			// remove the referenc to the entry (but add back the merged path)
			//
			// once we have a path that forms a loop, repeat attaching the loop end
			// to each appropriate node
			// FIXME can we assume a failure node is falled through to an arbitrary node?
			final LoopReferenceCounter counter =
				net.getReferences();
			// the pointer into the merged branches
			counter.addReference(REFERRER_NONE, stp);
			// the input to the loop
			counter.addReference(REFERRER_NONE, index);
			// the merged description
			final int stp2 = merger.mergeBranches(index, stp);
			counter.addReference(REFERRER_NONE, stp2);
			// get rid of the loop pointer
			counter.removeReference(REFERRER_NONE, stp);
			// get rid of the input to the loop - already have a pointer to merged
			counter.removeReferenceKeeping(REFERRER_NONE, index, stp2);
			
			// add the loop end information
			// this moves through the set of merged branches marking loop ends
			final int stp3 = loopMaker.attachLoopEnds(stp2, loopnest);
			counter.addReference(REFERRER_NONE, stp3);
			counter.removeReference(REFERRER_NONE, stp2);
			counter.removeReferenceKeeping(REFERRER_NONE, stp3, stp3);
			return stp3;
		}
		
		@Override
		public String toString() {
			return "(" + loop + ")*";
		}
		/**
		 * The epsilon node lists the parent as its exit, then the body, whose tree continues back
		 * into rp itself. The list is filled after rp exists so the body can point back at it,
		 * forming the cycle.
		 */
		public RegExNode getNode(final RegExNode parent) throws DLTException {
			final List list = new ArrayList(2);
			list.add(parent);
			final RegExNode rp = new RegExNode(list);
			list.add(loop.getNode(rp));
			return rp;
		}
	} // RegExLoop
	
	/**
	 * create a regular expression that contains 0 or more repetitions
	 * of the argument
	 * @param elt element to wildcard
	 * @return regular expression for the wildcard 
	 */
	public RegExElement createLoop(final RegExElement elt) {
		return new RegExLoop(elt);
	}
	
	/**
	 * create an optional element
	 */
	public RegExElement createTest(final RegExElement arg) {
		// Optional is an alternation with the empty expression, so build never returns absent for
		// the empty branch.
		return createAlternation(arg, createEmpty());
	}
	
	/**
	 * create a regular expression matching one or more instances of the argument
	 * @param arg - value to match
	 * @return regular expression for the matching operation
	 */	
	public RegExElement createInstanceAndLoop(final RegExElement arg) {
		// Builds (arg)* followed by arg, which matches one or more copies of arg.
		return createConcatenation(createLoop(arg), arg);
	}
	
	/**
	 * clear out unneeded parens
	 * @param arg argument to return
	 * @return just the argument, throwing away the intended parenthesis
	 */
	public RegExElement createSubexpression(final RegExElement arg) {
		return arg;
	}
	
	/**
	 * create a repetition operation
	 * @param arg element to repeated
	 * @param min minimum number to repeat
	 * @param max maximum number to repeat, or -1 for infinite
	 * @return the regular expression 
	 */
	public RegExElement createRepetition(final RegExElement arg, final int min, final int max) {
        // Example with min=2, max=4: arg arg (arg (arg | empty) | empty), which matches 2 to 4
        // copies. With max=-1 the min copies are followed by a loop. When max equals min, or is
        // below it and not -1, exactly min copies are used. A negative min makes the ArrayList
        // constructor throw.
        final List rps = new ArrayList(min);
        for (int i = 0; i < min; i++) {
        	rps.add(arg);
        }
        if (max == -1) {
            rps.add(createLoop(arg));
        } else if (max>min) {
        	RegExElement tail = createTest(arg);
        	final int ct = max - min;
        	// Each pass wraps the tail in one more optional copy, so the tail allows up to max-min
        	// copies.
        	for (int i = 1; i < ct; i++) {
        		tail = createAlternation(createConcatenation(arg,tail),
        				createEmpty());
        	}
            rps.add(tail);
        }
		return createConcatenation(rps);
	}
	
    /**
	 * add a regular expression
	 * @param elt regular expression to add
	 * @param it iterator selecting the entry to modify
	 * @param index index of the value stored at the end of the expression
	 * @param obj value stored at the end of the expression
	 * @throws DLTException 
	 */
	public void addRegEx(final RegExElement elt,
			final NetGeneric.IndexIterator it, final int index, Object obj)
	throws DLTException {
		
		// start a modify 
		net.ensureModifyStarted();
		
		// use the loop maker's payload manipulator while merging
		final PayloadManipulator sav_value =
			net.setPayloadManipulator(1, loopMaker.getPayloadManipulator());
				
		// build an index
		final int set_index = elt.build(net.modifyNode(-1, index, net.getPayloadManipulator(index).merge(VALUE_NOT_PRESENT, obj)));
		
		// An expression that matches nothing leaves the entry untouched.
		if (set_index == VALUE_NOT_PRESENT) {
			net.setPayloadManipulator(1, sav_value);
			return;
		}
		
		// set up the modify entry operation
		final LoopReferenceCounter counter = net.getReferences();
                // add in reference from the new node
		counter.addReference(REFERRER_NONE, set_index);
                // now merge new node basenodes into list
        merger.reset(set_index);
        net.modifyEntry(it, merger);
        // dump the set_index, which is now part of list
        counter.removeReference(REFERRER_NONE, set_index);		
		
		// restore the payload manipulator
		net.setPayloadManipulator(1, sav_value);
	}
	
	/**
	 * create a simple non-deterministic tree
	 * @param elt regular expression to build the tree from
	 * @param idx index of the value at the end of the tree
	 * @param obj value at the end of the tree
	 * @throws DLTException 
	 */
	public BuildNode makeBuildNode(final RegExElement elt, final int idx, Object obj)
	throws DLTException {
		// Leaf holding the value; the expression's tree is built on top of it, matching the order
		// used by addRegEx.
		RegExNode rnn = new RegExNode(idx, Integer.valueOf(net.getPayloadManipulator(idx).merge(VALUE_NOT_PRESENT, obj)));
		return new NonDeterministicNodeAdapter(elt.getNode(rnn), net);
	}
	/**
	 * class used to simply implement a non-deterministic build node.
	 * Used to build RegEx infrastructure
	 */
	class RegExNode implements NonDeterministicBuildNode {
		List<NonDeterministicBuildNode> epsilons;
		List<Object> transitions;
		IntArray indices;
		/**
		 * A single cursor is shared by epsilon and ordinary transition enumeration; it is only
		 * valid for whichever enumeration was started last.
		 */
		int pos;
		
		RegExNode(final int _idx, final Object obj) {
			epsilons = null;
			transitions = new ArrayList<Object>(1);
			indices = new IntArray(1);
			transitions.add(obj);
			indices.add(_idx);
		}
		/**
		 * An epsilon-only node has no ordinary transitions; the loop's list may still be filled in
		 * after construction.
		 */
		RegExNode(final List<NonDeterministicBuildNode> epsilons) {
			this.epsilons = epsilons;
			transitions = new ArrayList<Object>(0);
			indices = new IntArray(0);
		}
		
		public void endEnumeration() {}
		public Object getChild() throws DLTException {
			return transitions.get(pos);
		}
		public int getIndex() {
			return indices.get(pos);
		}
		public NonDeterministicBuildNode nextEpsilonTransition() {
			// Returns null once every epsilon has been handed out.
			if (pos == epsilons.size()) {
				return null;
			}
			return epsilons.get(pos++);
		}
		public boolean nextTransition() {
			return ++pos < transitions.size();
		}
		public void startEnumeration() throws DLTException {
			// Starting at -1 makes the first nextTransition move to position 0.
			pos = -1;
		}
		public boolean startEpsilonEnumeration() throws DLTException {
			pos = 0;
			// A leaf node returns false, because it has no epsilon list.
			return epsilons != null;
		}
	} // RegExNode
}
