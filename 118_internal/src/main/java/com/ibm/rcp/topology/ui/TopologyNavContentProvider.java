/*
 * Feeds a JFace tree viewer from navigation elements: the roots of the input and the children of
 * each node are the non-hidden children of a navigation element, and a node's parent is looked up
 * by id through the topology service. Input that is not a navigation element yields no elements
 * and no parent.
 */
package com.ibm.rcp.topology.ui;

import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content of a navigation tree of a composite application: the visible children of each
 * navigation element (the input is a navigation element).
 */
public class TopologyNavContentProvider implements ITreeContentProvider {

    public Object[] getElements(Object inputElement) {
        return getChildren(inputElement);
    }

    public Object[] getChildren(Object parentElement) {
        List children = new ArrayList();
        if (parentElement instanceof Navigation) {
            Navigation[] navigation = ((Navigation) parentElement).getNavigation();
            for (int i = 0; i < navigation.length; i++) {
                // Hidden elements are dropped here, so hasChildren reports false for a node whose
                // children are all hidden.
                if (!navigation[i].isHidden())
                    children.add(navigation[i]);
            }
        }
        return children.toArray();
    }

    public Object getParent(Object element) {
        // getParent gives an id, so the element is resolved through the service; a root element
        // yields null.
        if (element instanceof Navigation && ((Navigation) element).getParent() != null)
            return TopologyHandlerServiceFactory.getService().getNavigation(((Navigation) element).getParent());
        return null;
    }

    public boolean hasChildren(Object element) {
        return getChildren(element).length > 0;
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }

    public void dispose() {
    }
}
