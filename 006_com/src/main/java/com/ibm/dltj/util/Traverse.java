/*
 * Walks a Node trie depth-first and calls process on each final node before visiting its children.
 * so_far_str holds the characters on the path from the start node, so process can read the string
 * that leads to the node. Each child node is disposed once its subtree has been visited.
 */
package com.ibm.dltj.util;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.fst.Node;

/**
 * Traverse the trie, calling "process" at each final node.
 */
public abstract class Traverse
{

    /**
     * Holds the path characters during a walk; it grows before each child is visited and is cut
     * back to its earlier length afterwards.
     */
    public final StringBuffer so_far_str = new StringBuffer();

    public static String getCopyright() {
        return
            "\n\n(C) Copyright IBM Corp. 2003, 2010.\n\n";
    }

    public abstract void process(Node node) throws DLTException;


    public Traverse() {
    }
 
    public final int doTraverse(Node node) throws DLTException {
 
 
        return visit( node );
    }

    /**
     * Visits the node's transitions in order and recurses into each one. A null node or a null
     * transition is skipped. The result is always 0.
     */
    public int visit(Node node)
        throws DLTException
    {

        if ( node == null ) {
            return 0;
        }

        if (node.isFinal()) {
            process(node);
        }
        int save_so_far = so_far_str.length();
        int num_chars = node.num_chars();
        int num_trans = node.num_trans();

        // When num_chars is above 1, each transition is labelled by get_chars; when it is 1, by a
        // single get_char; when it is 0, nothing is appended to the path.
        if (num_chars > 1)
        {
            for (int testindex = 0;
                testindex < num_trans;
                testindex++) {
                Node transNode = node.get_trans(testindex);
                if ( transNode == null ) {
                    continue;
                }
                so_far_str.append(node.get_chars(testindex));
                visit(transNode);
                // Truncating to the saved length removes this transition's label before the next
                // sibling is visited, so siblings never see each other's characters.
                so_far_str.setLength(save_so_far);
                transNode.dispose();
            }
        } else
        if (num_chars == 1) {
            for (int testindex = 0;
                testindex < num_trans;
                testindex++) {
                Node transNode = node.get_trans(testindex);
                if ( transNode == null ) {
                    continue;
                }
                so_far_str.append(node.get_char(testindex));
                visit(transNode);
                so_far_str.setLength(save_so_far);
                transNode.dispose();
            }
        } else {
            for (int testindex = 0;
                testindex < num_trans;
                testindex++) {
                Node transNode = node.get_trans(testindex);
                if ( transNode == null ) {
                    continue;
                }
                visit(transNode);
                transNode.dispose();
            }
        }

        return 0;
    }

}
