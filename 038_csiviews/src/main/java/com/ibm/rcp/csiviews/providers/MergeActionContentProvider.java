/*
 * Supplies a viewer with the contents of a MergeActionModel as an array, and does nothing on
 * dispose or when the input changes.
 */
package com.ibm.rcp.csiviews.providers;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class MergeActionContentProvider 
    implements
        IStructuredContentProvider
{

    public Object[] getElements(Object inputElement)
    {
        // Any other input, or a model whose data is null, yields null rather than an empty array.
        if (inputElement instanceof MergeActionModel) {
            MergeActionModel model = (MergeActionModel)inputElement;
            if (model.getData() != null) {
                Object[] modelList = new Object[model.getData().size()];
                if (model.getData() != null) {
                    modelList = model.getData().toArray();
                }
                return modelList;
            }
        }
        return null;
    }

    public void dispose()
    {
    }

    public void inputChanged(Viewer arg0, Object arg1, Object arg2)
    {
    }

}
