/*
 * Gathers the annotated spans of an HTML document and flattens their document content into one
 * list, which DisplayLiveTextActionsJob passes to the content actions part.
 */
package com.ibm.rcp.annotation.ui.browser;

import com.ibm.rcp.content.IDocumentContent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLDocument;

/**
 * Retrieves the Live Text annotations of a browser document
 */
public class GetBrowserAnnotations {

    /**
     * Collects the annotated spans of the document
     */
    public static List<ContentNode> getLiveTextObjects(HTMLDocument doc) {
        ArrayList<ContentNode> result = new ArrayList<ContentNode>(20);
        // get all nodes
        NodeList spanList = doc.getElementsByTagName("span");
        int length = spanList.getLength();
        for (int i = 0; i < length; i++) {
            // parseNode returns this span if it carries content types. Otherwise it returns an
            // enclosing annotated span below the nearest block element, or null.
            ContentNode node = ContentNode.parseNode(spanList.item(i));
            if (node != null) {
                result.add(node);
            }
        }
        return result;
    }

    public static List<IDocumentContent> getLiveTextDocumentContent(HTMLDocument doc) {
        Collection<ContentNode> nodes = getLiveTextObjects(doc);
        List<IDocumentContent> list = new ArrayList<IDocumentContent>(nodes.size() * 2);
        for (ContentNode node: nodes) {
            // Passing false also adds the first content type of each overlapping span that
            // precedes this one on the same line.
            list.addAll(node.getDocumentContent(false));
        }
        return list;
    }
}
