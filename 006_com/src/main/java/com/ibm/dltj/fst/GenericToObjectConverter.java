package com.ibm.dltj.fst;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.netgeneric.NetGenericReadOnly;
import com.ibm.dltj.util.Utils;

import java.util.HashMap;

/**
 * A converter from a NetGenericDictionary (which uses DLT-type Object and Serialization mechanisms) to
 * a FiniteStateDictionary, which uses MultiNets and other DLTj-type Objects in java.
 */
public class GenericToObjectConverter {
    /** The DLT-type source NetGenericDictionary. */
    final NetGenericDictionary source;
    /** The DLT-type source DAG. */
    final NetGenericReadOnly net;
    /** Conversion cache. */
    final HashMap<Object, Node> nodes;

    static String getCopyright() {
        return "\n\n(C) Copyright Example Vendor 2003, 2010.\n\n";
    }

// ------------------------------------------------------------------------

    /** The constructor.
     *
     * @param   source  The Generic Dictionary to be converted.
     */
    public GenericToObjectConverter(final NetGenericDictionary source) {
        this.source = source;
        this.net = this.source.net;
        // Keyed both by Integer source index and by ConverterNode structure; the two key kinds
        // never compare equal, so they share one map without clashing.
        this.nodes = new HashMap<Object, Node>();
    }

// ------------------------------------------------------------------------

    /** Convert the generic net to a MultiNet structure.
     *
     *  @return  A new MultiNet structure containing the equivalent structures of the DLT-type DAG.
     *  @throws DLTException
     */
    public MultiNet convert() throws DLTException {
        // This local MultiNet hides the field of the same name; the source DAG is still this.net.
        final MultiNet net = new MultiNetImpl();
        net.setFirstNode(convertNode(this.net.first_base()));
        return net;
    }

// ------------------------------------------------------------------------

    static final int GENGLOSS = 2;  /* TODO DLT should refer to this from some central place. */
    /**
     * GENGLOSS and GLOSS are transition slots of the source net whose values go to getGlossByIdx;
     * convertNode reads them separately from the character slots.
     */
    static final int GLOSS    = 3;  /* TODO DLT should refer to this from some central place. */

    /**
     * An interface that abstracts the differences between
     * Generic Nodes and Node types in DLTj.
     */
    interface ConverterNode {
        /** Give me the equivalent DLTj Node ("convert").
         *
         * @return  The Node equivalent to me.
         * @throws DLTException
         */
        Node convert() throws DLTException;

        /** Am I the terminal node?
         *
         * @return   Is the DLT-type Node at this index a terminal node?
         */
        boolean isNull();
    }

    /** Recursively-converting method that translates a DLT-type Node to a DLTj-type MultiNet.
     *
     * @param index  The index of the DLT-type Node to convert.
     * @return       The new DLTj-type MultiNet.
     * @throws DLTException
     */
    Node convertNode(final int index) throws DLTException {
        ConverterNode cnode; /* Structural node. */
        Node node;          /* Converted node. */

        /* Is this node ready built? */
        node = this.nodes.get(new Integer(index));

        /* Not already created/converted?  Then convert it now. */
        if (node == null) {
            /* Use the "free" gloss type. */
            cnode = new GlossFreeNode(index);
            // Structural lookup: if another index with the same outgoing destinations has already
            // produced a node, that node is reused rather than rebuilt.
            node = this.nodes.get(cnode);
            // A node with no character transitions stays null here; a gloss on it then becomes a
            // leaf NodeGloss.
            if (node == null && !cnode.isNull()) {
                /* Create if there was no equivalent in cache. and only if this is not a terminal node. */
                node = cnode.convert();
                // Children are converted inside cnode.convert() before this put, so the cache only
                // catches finished subgraphs; recursion ends because the source is a DAG.
                this.nodes.put(cnode, node);
            }

            /* If there is a "gloss" or "gloss collection" at this location, (Generic Dictionaries support just one of each.)
             * we link to an appropriate gloss node.  This code implies that gloss and each gloss collection are all separate
             * entries in the DLT-type Net.  This is the reverse of the built class ordering where each set of (nodes+glosses)
             * forms a class, but for compatibility with DLT-types, this code implements the non-compressed form.
             */
            if (this.net.transitionPresent(index, GENGLOSS)) {
                // The key pairs the gloss with the structural node, so equal glosses over equal
                // transitions share one converted node.
                cnode = new GlossNode(cnode, node, this.source.glosses.getGlossByIdx(this.net.transitionValue(index, GENGLOSS)));
                /* Convert it as well. */
                node = this.nodes.get(cnode);
                if (node == null) {
                    node = cnode.convert();
                    this.nodes.put(cnode, node);
                }
            }

            // The plain gloss wraps whatever the generic gloss step produced, so it is outermost.
            // It is not cached, so each index gets its own node here.
            if (this.net.transitionPresent(index, GLOSS)) {
                cnode = new GlossNode(cnode, node, this.source.glosses.getGlossByIdx(this.net.transitionValue(index, GLOSS)));
                node = cnode.convert();
            }

        }
        /* Always record the conversion of this node. */
        this.nodes.put(new Integer(index), node);
        return node;
    }

// ------------------------------------------------------------------------


    /** An internal class that performs a "defer" of creating a GlossNode of the appropriate kind. */
    class GlossNode implements ConverterNode {
        final ConverterNode next;
        final Node   mapped_next;
        final Object gloss;

        GlossNode(final ConverterNode next, final Node mapped_next, final Object gloss) {
            this.next = next;
            this.mapped_next = mapped_next;
            this.gloss = gloss;
        }

        /**
         * Without a successor the gloss is a leaf; otherwise slot 0 of the pointer node carries
         * the wrapped node.
         */
        public Node convert() {
            NodeBaseGloss gnode;
            if (this.mapped_next == null) {
                gnode = new NodeGloss();
            } else {
                gnode = new NodePtrGloss();
                gnode.set_trans(0, this.mapped_next);
            }
            gnode.setGloss(this.gloss);

            return gnode;
        }

        public boolean isNull() {
            return false;
        }

        @Override
        public int hashCode() {
            // Must agree with equals: the gloss first, then the wrapped key, with 0 standing for
            // no key.
            return Utils.combineHash(this.gloss.hashCode(), (this.next != null ? this.next.hashCode() : 0));
        }

        @Override
        public boolean equals(final Object o) {
            if (o instanceof GlossNode) {
                final GlossNode gn = (GlossNode)o;
                if (!gn.gloss.equals(this.gloss))
                    return false;
                if (gn.next == null && this.next == null)
                    return true;
                else if (gn.next != null && this.next != null)
                    return gn.next.equals(this.next);
                else
                    return false;
            }
            return false;
        }

        @Override
        public String toString() {
            // next is always set by convertNode, which passes a GlossFreeNode or an earlier
            // GlossNode.
            return "G" + this.next.toString();
        }

    }

// ========================================================================

    /** An inner class that is used to describe a new storage type that can
     * recreate a given DLT-type node.  Encapsulates an "index" and describes how
     * to figure out what other nodes it references and so can be used to structurally
     * compare nodes in different binary loaded formats.
     */
    class GlossFreeNode implements ConverterNode {
        final int node;

        GlossFreeNode(final int node) {
            this.node = node;
        }

        public Node convert() throws DLTException {
            /*  Set of transitions out of the node.  Destination here may be -1 for a "terminal" node under certain conditions. */
            int count = 0;
            // Only slots in [getFirstLinkIndex, getMaxIndex) are treated as character transitions.
            final int max_transits = GenericToObjectConverter.this.net.getMaxIndex();

            /* Count the number of actual entries in this node. */
            for (int i = GenericToObjectConverter.this.net.getFirstLinkIndex(); i < max_transits; ++i) {
                if (GenericToObjectConverter.this.net.transitionPresent(this.node, i))
                    ++count;
            }

            // Sized from the count above: more than 8 transitions selects a NodeBSearch, 8 or
            // fewer a NodeLSearch.
            final WritableNode node = (count > 8 ? new NodeBSearch(count) : new NodeLSearch(count) );

            // The second pass adds characters in ascending slot order, mapping each slot back
            // through char_map and converting its destination recursively.
            for (int i = GenericToObjectConverter.this.net.getFirstLinkIndex(); i < max_transits; ++i) {
                if (GenericToObjectConverter.this.net.transitionPresent(this.node, i))
                    node.addChar(GenericToObjectConverter.this.source.char_map.invert(i), 536870912,
                                 convertNode(GenericToObjectConverter.this.net.transitionValue(this.node, i)));
            }

            return node;
        }

        /**
         * True only when no slot in the character range is present.
         */
        public boolean isNull() {
            final int max_transits = GenericToObjectConverter.this.net.getMaxIndex();

            /* Any actual entry means this is not a terminal node. */
            for (int i = GenericToObjectConverter.this.net.getFirstLinkIndex(); i < max_transits; ++i) {
                if (GenericToObjectConverter.this.net.transitionPresent(this.node, i))
                    return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            // Absent slots contribute -1 and present ones their destination index, matching what
            // equals compares.
            int hash = 17;
            final int max_transits = GenericToObjectConverter.this.net.getMaxIndex();
            for (int i = GenericToObjectConverter.this.net.getFirstLinkIndex(); i < max_transits; ++i) {
                hash = Utils.combineHash(hash, i, GenericToObjectConverter.this.net.takeTransition(this.node, i, -1));
            }
            return hash;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj instanceof GlossFreeNode) {
                final GlossFreeNode o = (GlossFreeNode)obj;
                final int max_transits = GenericToObjectConverter.this.net.getMaxIndex();
                int i = GenericToObjectConverter.this.net.getFirstLinkIndex();
                // Compares destination indices slot by slot, not the converted subgraphs; an
                // absent slot compares as -1 on both sides.
                while (i < max_transits &&
                       GenericToObjectConverter.this.net.takeTransition(this.node, i, -1) ==
                       GenericToObjectConverter.this.net.takeTransition(o.node, i, -1)) {
                    ++i;
                }
                // An empty slot range also yields true.
                return (i == max_transits);  /* True if the loop completed with no inequality found. */
            }
            return false;
        }

        @Override
        public String toString() {
            return "T" + this.node;
        }
    }

// ========================================================================

}
