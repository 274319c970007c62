/*
 * Tracks reference counts for net nodes, and lets nodes in a loop share one count. Each ref entry
 * holds a node's state: 0 is free, -1 is allocated and unreferenced, and a value below -1 stores
 * the count as -1 minus count (-3 means two references). A positive entry is a slot in shared_ref,
 * which holds a group count in the same encoding. References between members of one group are not
 * counted, so a group is released when its outside references drop to none, and caller.deleteNode
 * runs for each released node. initialize must run before any counting call.
 */
package com.ibm.dltj.netgeneric;

import com.ibm.dltj.util.Utils;

class LoopReferenceCounter implements NodeAllocator {
    public static final String COPYRIGHT = "\n\n(C) Copyright Example Vendor 2003, 2010.\n\n";

    /**
     * Use this value as a referrer to signal that no referrer exists.
     */
    public static final int REFERRER_NONE = -1;
    public static final int BASE_EMPTY = -1;
    private static final int REF_ALLOCATED = BASE_EMPTY;
    private static final int REF_FREE = 0;

    interface ObjectInterface {
        void deleteNode(int node);
    }

    final ObjectInterface caller;

    int ref[];
    int shared_ref[];
    int shared_free_index;

    public LoopReferenceCounter(ObjectInterface caller) {
        this.caller = caller;
        reset();
    }

    public void reset() {
        ref = null;
        shared_ref = null;
        shared_free_index = BASE_EMPTY;
    }

    public void initialize(int size) {
        ref = new int[size];
        shared_ref = new int[16];
        // Slot numbering starts at 1, since a slot number of 0 in ref would read as REF_FREE
        // rather than as a group.
        shared_free_index = BASE_EMPTY + 2;
    }

    public boolean initialized() {
        return ref != null;
    }

    public void updateIndexLimit(int maxIndex) {
        if (ref != null) {
            ref = Utils.assureIntArrayRoom(ref, maxIndex, 1, 1);
        }
    }

    int allocateSelfRef() {
        int index = shared_free_index;

        // Skips slots still in use (negative values), because the free index is only a lower
        // bound.
        while (index < shared_ref.length && shared_ref[index] < 0)
            index++;
        shared_ref = Utils.assureIntArrayRoom(shared_ref, index, 2, 1);
        shared_ref[index] = REF_ALLOCATED;
        shared_free_index = index + 1;
        return index;
    }

    public int allocate(int node) {
        assert !allocated(node);
        ref[node] = REF_ALLOCATED;
        return node;
    }

    public int deallocate(int node) {
        assert ref[node] == REF_ALLOCATED;
        ref[node] = REF_FREE;
        return node;
    }

    public int addReference(int referrer, int target) {
        assert allocated(target);

        // A reference from inside the same group is not counted, and REFERRER_NONE always counts
        // as outside.
        if (selfReferenced(target)) {
            if (referrer == REFERRER_NONE || ref[target] != ref[referrer]) {
                shared_ref[ref[target]]--;
            }
        } else {
            // Each reference lowers the value by one, for example from -1 to -2 for the first
            // reference.
            ref[target]--;
        }
        return target;
    }

    public int createSelfReference(int referrer, int target) {
        assert allocated(target);
        assert allocated(referrer);
        // The target's existing count moves into a new shared slot, and the referrer then joins
        // that group.
        if (!selfReferenced(target)) {
            int slot = allocateSelfRef();
            shared_ref[slot] = ref[target];
            ref[target] = slot;
        }
        assert !selfReferenced(referrer) || ref[referrer] == ref[target];
        assert selfReferenced(referrer) || !referenced(referrer)
                || referrer == target;
        ref[referrer] = ref[target];
        return target;
    }

    public int removeReference(int referrer, int node) {
        if (!allocated(node))
            return node;
        if (selfReferenced(node)) {
            int base = ref[node];
            // A freed slot means the group has already been released, so this remaining member is
            // freed and deleted at once.
            if (shared_ref[base] == 0) {
                // last reference goes away
                ref[node] = REF_FREE;
                caller.deleteNode(node);
                return node;
            }
            if (referrer != REFERRER_NONE && ref[referrer] == base) {
                return node;
            }
            assert shared_ref[base] < REF_ALLOCATED;
            // Dropping the last outside reference (for example -2 to -1) frees both the node and
            // the slot, and lowers the free index so the slot can be reused.
            if (++shared_ref[base] == REF_ALLOCATED) {
                ref[node] = REF_FREE;
                shared_ref[base] = REF_FREE;
                caller.deleteNode(node);
                shared_free_index = Math.min(shared_free_index, base);
            }
        } else if (++ref[node] == REF_ALLOCATED) {
            caller.deleteNode(node);
            ref[node] = REF_FREE;
        }
        return node;
    }

    /**
     * Works like removeReference, except that keepNode only loses a count and is never freed or
     * deleted, even at -1.
     */
    public int removeReferenceKeeping(int referrer, int node, int keepNode) {
        if (node != keepNode) {
            return removeReference(referrer, node);
        }
        if (selfReferenced(node)) {
            int base = ref[node];
            if (referrer != REFERRER_NONE && ref[referrer] == base) {
                return node;
            }
            shared_ref[base]++;
        } else {
            ref[node]++;
        }
        return node;
    }

    public void moveReferences(int referrer, int target) {
        assert allocated(target);
        assert allocated(referrer);
        if (ref[target] > 0) {
            assert ref[referrer] == ref[target];
        } else if (ref[referrer] > 0) {
            // target adopts the referrer's group.
            ref[target] = ref[referrer];
        } else {
            // Both plain counts are added: target -3 (two references) plus referrer -2 (one) gives
            // -3 + (-2 + 1) = -4, which is three references.
            ref[target] += ref[referrer] - REF_ALLOCATED;
        }
        ref[referrer] = REF_FREE;
    }

    public boolean allocated(int node) {
        return ref[node] != REF_FREE;
    }

    public boolean referenced(int node) {
        // Group members always count as referenced.
        return ref[node] != REF_FREE && ref[node] != REF_ALLOCATED;
    }

    public boolean singlyReferenced(int node) {
        return ref[node] == REF_ALLOCATED - 1;
    }

    public boolean selfReferenced(int node) {
        return ref[node] > REF_FREE;
    }

    public boolean sameSelfReference(int a, int b) {
        return ref[b] > REF_FREE && ref[a] == ref[b];
    }

    /**
     * The M1 forms accept -1 as a node. It counts as self-referenced, and two -1 values match.
     */
    public boolean selfReferencedM1(int node) {
        return node == -1 || ref[node] > REF_FREE;
    }

    public boolean sameSelfReferenceM1(int a, int b) {
        if (a == b) {
            return true;
        }
        if (a == -1 || b == -1) {
            return false;
        }
        return ref[b] > REF_FREE && ref[a] == ref[b];
    }

    public boolean hasSelfReferences() {
        assert initialized();
        for (int val : shared_ref) {
            if (val < 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prints the count, with the group slot in parentheses for group members.
     */
    public String dump(int node) {
        if (!allocated(node))
            return "-";
        if (!selfReferenced(node))
            return "" + (REF_ALLOCATED - ref[node]);
        return "" + (REF_ALLOCATED - shared_ref[ref[node]]) + "(" + ref[node]
               + ")";

    }

    public boolean verifyCount(int node, int count) {
        int state = ref[node];
        // Normalizes the state to minus the count: -3 becomes -2, a group slot holding -2 becomes
        // -1, and 0 stays 0.
        if (state <= REF_ALLOCATED)
            state = state + 1;
        if (state > REF_FREE)
            state = shared_ref[state] - REF_ALLOCATED;

        return count == -state;
    }

    public String dumpVerify(int node, int countm1) {
        if (!allocated(node))
            return "*** not allocated ***";
        if (!referenced(node))
            return "*";
        int ref = this.ref[node];
        if (ref > REF_FREE)
            ref = shared_ref[ref];
        // An empty string signals that countm1 matches the stored count.
        return countm1 == -1 - ref ? "" : "*** refcount mismatch, " + countm1
                                          + " ***";
    }

    /**
     * Compares states node by node and treats group slot numbers as labels. The first time a slot
     * is seen, it is paired with p's slot and the two counts are compared. Later members must map
     * to that same slot.
     */
    public boolean equals(LoopReferenceCounter p) {
        int comparable_size = ref.length;
        if (p.ref.length != ref.length) {
            comparable_size = Math.min(ref.length, p.ref.length);
            int max_size = Math.max(ref.length, p.ref.length);
            // Entries past the end of the shorter array must be unallocated on both sides.
            for (int i = comparable_size; i < max_size; i++) {
                if (ref.length > i && allocated(i))
                    return false;
                if (p.ref.length > i && p.allocated(i))
                    return false;
            }
        }
        int[] backref = new int[shared_ref.length];
        for (int i = 0; i < comparable_size; i++) {
            if (selfReferenced(i)) {
                if (!p.selfReferenced(i))
                    return false;
                if (backref[ref[i]] == 0) {
                    backref[ref[i]] = p.ref[i];
                    if (shared_ref[ref[i]] != p.shared_ref[p.ref[i]])
                        return false;
                } else if (p.ref[i] != backref[ref[i]])
                    return false;
            } else if (ref[i] != p.ref[i])
                return false;
        }
        return true;
    }
}
