/*
 * Builds a lazily expanded deterministic automaton that accepts the transitions of the given
 * groups in any order, followed by one end transition. createPermutations checks that the groups
 * are disjoint and counts how often each group is listed and how many of those listings are
 * optional. A PermNode holds the remaining count per group, offers the transitions of every group
 * still owed, and accepts the EndNode's transition once no required pick remains. addPermutations
 * splits overlapping groups recursively until createPermutations accepts them, attaching each
 * result to the net at the same edge.
 */
package com.ibm.dltj.netgeneric;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.util.IntArray;
import com.ibm.dltj.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Builds a Merger.MergerNode that represents a deterministic automaton
 * that recognizes all permutations of the given groups of transitions.
 *
 *
 */
final public class Permutations {
    static String copyright() {
        return "\n\n(C) Copyright Sample Vendor 2003, 2010.\n\n";
    }
    /**
     * Maps every transition to the data of the single group containing it.
     */
    final Map<Integer,TransData>        trans_map;
    /**
     * Per group index, how many of its listings may be left unused.
     */
    final int[]                 optional_states;
    final Merger.MergerNode                end_node;
    /**
     * Every (transition, group index) pair, sorted by transition, so gatherLinks yields links in
     * ascending order.
     */
    final TransGroupPair[]      sorted_trans;
    /**
     * Per group index, the number of transitions in that group.
     */
    final int[]                 group_counts;
    final Merger.MergerNode                start_node;

    static final int[] empty_array = new int[0];



    private Permutations(
        Map<Integer,TransData> map,
        int[] counts,
        Merger.MergerNode end_node,
        int[] _group_counts,
        int[] _optional_states,
        TransGroupPair[] arr )
    {
        this.trans_map = map;
        this.end_node = end_node;
        this.group_counts = _group_counts;
        this.optional_states = _optional_states;
        this.sorted_trans = arr;

        // count is the number of required picks: each group's listings minus its optional ones.
        // Example: counts {2,1} with optional {1,0} gives 1 + 1 = 2.
        int count = 0;
        for (int i = 0; i < counts.length; i++) {
            count += counts[i] - _optional_states[i];
        }

        this.start_node = new PermNode( counts, count );
    }



    Merger.MergerNode getPermutations()
    {
        return start_node;
    }



    /**
     * Returns null when the groups cannot be handled directly: a group sharing its first
     * transition with an earlier group but differing from it, or a transition found in two
     * different groups. Identical groups collapse into one TransData whose count is the number of
     * listings. Example: {{1,2},{1,2},{3}} gives group 0 = {1,2} with count 2 and group 1 = {3}
     * with count 1, so group_counts is {2,1} and the sorted pairs are (1,0),(2,0),(3,1).
     */
    static Permutations createPermutations(
        int[][] transSetArray,
        boolean[] optionalSets,
        Merger.MergerNode endNode )
            throws DLTException
    {
        int idx = 0;
        Map<Integer,TransData> map = new HashMap<Integer,TransData>(transSetArray.length);
        ArrayList<TransGroupPair> list = new ArrayList<TransGroupPair>(transSetArray.length);
        IntArray groupCounts = new IntArray(transSetArray.length);

        int counter = 0;
        for (int[] cur_group : transSetArray) {
            // A group is found by its first transition; optionalSets is indexed by listing
            // position (counter), not by group index.
            TransData td = map.get(cur_group[0]);
            if (td != null) {
                td.count ++;
                if (optionalSets != null && optionalSets[counter]) {
                    td.optional_count++;
                }

                if (! Arrays.equals( td.group, cur_group )) {
                    return null;
                }

            } else {
                td = new TransData( idx++, cur_group );
                if (optionalSets != null && optionalSets[counter]) {
                    td.optional_count++;
                }

                for (int j = 0; j < cur_group.length; j++) {
                    if (map.put(cur_group[j], td) != null) {
                        // The same transition appears in two different groups.
                        return null;
                    }
                    list.add( new TransGroupPair(cur_group[j], td.group_idx) );
                }

                groupCounts.add(cur_group.length);
            }
            counter++;
        }

        TransGroupPair[] pair_array = list.toArray( new TransGroupPair[0] );
        Arrays.sort( pair_array );

        int[] group_counts = groupCounts.getData();
        int[] starting_counts = new int[group_counts.length];
        int[] optional_counts = new int[group_counts.length];
        // Each TransData appears once per member transition, but every repeat writes the same
        // values.
        for (Map.Entry<Integer,TransData> me : map.entrySet()) {
            starting_counts[me.getValue().group_idx] = me.getValue().count;
            optional_counts[me.getValue().group_idx] = me.getValue().optional_count;
        }

        return new Permutations( map, starting_counts, endNode, group_counts, optional_counts, pair_array );
    }



    /**
     * Recursively subdivide intersecting groups, attaching permutations
     * once the groups no longer intersect.
     */
    static void addPermutations(
            NetGeneric net,
            NetGeneric.IndexIterator lastEdge,
            int[][] groups,
            boolean[] optionalSets,
            Merger.MergerNode endNode )
        throws DLTException
    {
        Permutations perm =
            Permutations.createPermutations( groups, optionalSets, endNode );
        if (perm != null) {
            // Every call that gets here attaches its own automaton at lastEdge, so a split net
            // receives one automaton per disjoint division.
            net.attachFSA( lastEdge, perm.getPermutations() );
            return;
        }

        // Check for intersections, and handle
        int size = groups.length;
        // Only the first overlapping pair is split; each half goes to a recursive call, which
        // splits again if overlaps remain, and the slot is restored afterwards so callers see
        // groups unchanged.
        for (int i = 0; i < size; i++) {
            int[] first = groups[i];
            for (int j = i + 1; j < size; j++) {
                int[] second = groups[j];
                if (Utils.setsIntersect( first, second )
                    && ! Arrays.equals( first, second ))
                {
                    int[] intersection = Utils.intersection(first, second);
                    // Example: F = {1,2,3} and S = {2,3}: the first call replaces F with {2,3}, so
                    // both slots are equal and count as one group listed twice; the second call
                    // uses {1} with {2,3}.
                    if (Arrays.equals(intersection, second)) {
                        // S (second) is a subset of F (first)
                        // do group divide, one unmodified other with intersection only
                        groups[i] = intersection;
                        addPermutations( net, lastEdge, groups, optionalSets, endNode );

                        // the leftover...values in F - values in S
                        groups[i] = Utils.removeExisting( first, intersection );
                        addPermutations( net, lastEdge, groups, optionalSets, endNode );
                        groups[i] = first;
                    } else {
                        // F and S overlap, and S is not a subset of F
                        // do group divide, one unmodified other with intersection only
                        groups[j] = intersection;
                        addPermutations( net, lastEdge, groups, optionalSets, endNode );

                        // not the intersection...values in S - values in F
                        groups[j] = Utils.removeExisting( second, intersection );
                        addPermutations( net, lastEdge, groups, optionalSets, endNode );
                        groups[j] = second;
                    }
                    return;
                }
            }
        }
    }



    /**
     * Wraps the final transition and its value in an EndNode before running the recursive split on
     * the caller's groups.
     */
    public static void addPermutations(
        NetGeneric net,
        NetGeneric.IndexIterator edge,
        int[][] groups,
        boolean[] optionals,
        int endTrans,
        Object value )
            throws DLTException
    {
        EndNode endNode = new EndNode(endTrans, value);
        addPermutations( net, edge, groups, optionals, endNode );
    }



    /**
     * Terminal state: it has no links to follow and reports only end_index as present, carrying
     * end_value.
     */
    static final class EndNode implements Merger.MergerNode {
        final int     end_index;
        final Object  end_value;

        EndNode( int index, Object value ) {
            end_index = index;
            end_value = value;
        }

        public int[] gatherLinks() {
            return empty_array;
        }



        public Merger.MergerNode getTransition( int t )
                throws DLTException {
            assert (false); // Getting a transition off of this should never happen
            return null;
        }



        public boolean startCopy()
                throws DLTException {
            return true;
        }

        public boolean transitionPresent( int t ) {
            return (t == end_index);
        }



        public Object transitionValue( int t )
                throws DLTException {
            assert (t == end_index);
            return end_value;
        }



        public void finalizeCopy() { }
    }



    final class PermNode implements Merger.MergerNode {
        int[]  state;         // Remaining count per group.
        int    state_count;   // If this reaches zero, we can end.


        PermNode( int[] _state, int _state_count ) {
            state = _state;
            assert _state_count >= 0;
            state_count = _state_count;
        }

        public boolean startCopy()
                throws DLTException {
            return true;      // Always advance enumeration
        }

        /**
         * Counts first so the array is sized exactly: a group still owed contributes all its
         * transitions, in ascending order from sorted_trans. Example: state {2,0} with
         * group_counts {2,1} gives {1,2}.
         */
        public int[] gatherLinks() {
            int count = 0;
            int i;
            for (i = 0; i < state.length; i++) {
                if (state[i] > 0) {
                    count += group_counts[i];
                }
            }

            int[] links = new int[count];
            int links_idx = 0;
            for (TransGroupPair tgp : sorted_trans) {
                if (state[tgp.group_idx] > 0) {
                    links[links_idx++] = tgp.trans;
                }
            }

            return links;
        }

        /**
         * The end transition is accepted only once every required pick is made; transitions of
         * groups with listings left stay available alongside it.
         */
        public boolean transitionPresent( int t ) {
            if ((state_count == 0)
                && end_node.transitionPresent( t ))
            {
                return true;
            }

            TransData td = trans_map.get(t);
            return ((td != null) && (state[td.group_idx] > 0));
        }

        public Object transitionValue( int t )
                throws DLTException {
            if (state_count == 0) {
                return end_node.transitionValue( t );
            } else {
                return null;
            }
        }

        /**
         * Takes one transition from t's group. state_count drops only while the group has more
         * than its optional listings left, so optional listings are the last ones taken. Example:
         * count 3 with optional 1: the picks made at 3 and at 2 lower state_count, and the pick
         * made at 1 does not.
         */
        public Merger.MergerNode getTransition( int t )
                throws DLTException {
            TransData td = trans_map.get(t);
            // The state is cloned so this node keeps its own counts after the new node is made.
            int[] new_state = (int[])state.clone();
            new_state[td.group_idx]--;
            assert (new_state[td.group_idx] >= 0);
            int new_state_count = this.state_count;
            if (state[td.group_idx] > optional_states[td.group_idx])
                new_state_count--;
            return new PermNode( new_state, new_state_count );
        }



        public void finalizeCopy() { }

        /**
         * state_count follows from state and optional_states, so hashing and comparing state alone
         * identifies a node.
         */
        @Override
        public int hashCode() {
            return Arrays.hashCode(state);
        }

        @Override
        public boolean equals( Object o ) {
            PermNode pn = (PermNode)o;
            return Arrays.equals( state, pn.state );
        }
    }



    private static final class TransGroupPair implements Comparable<TransGroupPair> {
        int  trans;
        int  group_idx;

        TransGroupPair( int _trans, int _group_idx ) {
            trans = _trans;
            group_idx = _group_idx;
        }

        public int compareTo( TransGroupPair other ) {
            return trans - other.trans;
        }
    }



    /**
     * group_idx numbers distinct groups in order of first appearance; count and optional_count
     * tally its listings.
     */
    private static final class TransData {
        int    group_idx;
        int    count;
        int    optional_count;
        int[]  group;


        TransData( int idx, int[] _group ) {
            group_idx = idx;
            count = 1;
            optional_count = 0;
            group = _group;
        }
    }

}
