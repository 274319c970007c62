/*
 * Drives a RichStatusLine widget as a JFace status line manager. createRichControl builds the
 * widget once, adds a begin marker, the widget's own message-label item through a sub-manager, and
 * an end marker, then calls update to create the child controls. Message, error and cancel calls
 * are forwarded only while the widget exists and is not disposed; otherwise they do nothing.
 * update rebuilds the controls of visible items in order and tags each control with its item so
 * the next rebuild can dispose it.
 */
package com.ibm.rcp.jface.action;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.action.SubStatusLineManager;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class RichStatusLineManager extends StatusLineManager implements
    IRichStatusLineManager
{
    private RichStatusLine richStatusLine = null;

    public RichStatusLine createRichControl(Composite parent)
    {
        // A second call returns the existing widget unchanged; with a null parent the current
        // field is returned, which is null if nothing was created yet.
        if (statusLineExist() || parent == null)
        {
            return richStatusLine;
        }
        else
        {
            richStatusLine = new RichStatusLine(parent, this);

            super.add(new GroupMarker("statusline.global.begin"));

            // Items added through the sub-manager land in this manager between the two group
            // markers, so the order is begin marker, message item, end marker.
            SubStatusLineManager subStatusLineManager = new SubStatusLineManager(
                this);
            subStatusLineManager.add(richStatusLine
                .getRCPStatusLine(this));
            subStatusLineManager.setVisible(true);

            super.add(new GroupMarker("statusline.global.end"));

            // Adding items marks the manager dirty, so this non-forced update still builds the
            // controls.
            update(false);

            return richStatusLine;
        }
    }

    @Override
    public void dispose()
    {
        if (statusLineExist())
        {
            richStatusLine.dispose();
        }
        // Clearing the field makes statusLineExist false, turning every forwarding method into a
        // no-op after disposal.
        richStatusLine = null;
        IContributionItem[] items = this.getItems();
        for (int i = 0; i < items.length; ++i)
        {
            items[i].dispose();
        }
    }

    public Control getControl()
    {
        return richStatusLine;
    }

    @Override
    public IProgressMonitor getProgressMonitor()
    {
        // Returns the widget itself, so this is null before createRichControl or after dispose.
        return richStatusLine;
    }

    public boolean isCancelEnabled()
    {
        if (statusLineExist())
        {
            return richStatusLine.isCancelEnabled();
        }
        return false;
    }

    public void setCancelEnabled(boolean enabled)
    {
        if (statusLineExist())
        {
            richStatusLine.setCancelEnabled(enabled);
        }
    }

    public void setErrorMessage(String message)
    {
        if (statusLineExist())
        {
            richStatusLine.setErrorMessage(message);
        }
    }

    public void setErrorMessage(Image image, String message)
    {
        if (statusLineExist())
        {
            richStatusLine.setErrorMessage(image, message);
        }
    }

    public void setMessage(String message)
    {
        if (statusLineExist())
        {
            richStatusLine.setMessage(message);
        }
    }

    public void setMessage(Image image, String message)
    {
        if (statusLineExist())
        {
            richStatusLine.setMessage(image, message);
        }
    }

    private boolean statusLineExist()
    {
        if (richStatusLine == null || richStatusLine.isDisposed())
            return false;
        else
            return true;
    }

    @Override
    public void update(boolean force)
    {
        // Returns when nothing changed and no force was asked, or whenever there is no live
        // widget.
        if ( !isDirty() && !force || !statusLineExist())
        {
            return;
        }

        // Redraw stays off until every control is rebuilt and laid out, and is switched back on at
        // the end.
        richStatusLine.setRedraw(false);

        // Remove all current items.
        // A StatusLineManager does not know which Control is related to which Item.
        // So decide to dispose only the ones related to a ContributionItem by
        // checking
        // if there is data attached.
        // Note: The SubLineManager has no Item and therefor no data.
        Control[] current = richStatusLine.getChildren();
        for (int i = 0; i < current.length; i++)
        {
            final Control c = current[i];
            Object data = c.getData();
            // Do not dispose the default RCP Statusline Contribution item, it is
            // needed by RichStatusLine.
            if (data instanceof IContributionItem
                && !(data instanceof RichStatusLine.RCPStatusLine))
            {
                // Controls with no item data, such as the toolbar and progress composite the
                // widget creates itself, survive the rebuild.
                c.dispose();
            }
        }

        // Iterate over all items and create its controls
        int startOffset = richStatusLine.getChildren().length;
        IContributionItem[] items = getItems();
        for (int i = 0; i < items.length; i++)
        {
            // Fill from left to right
            IContributionItem item = items[i];
            if ( !item.isVisible())
            {
                continue;
            }
            item.fill(richStatusLine);

            // MakesItemsControls' data contain a reference to the Item
            // for later Disposing.
            Control[] all = richStatusLine.getChildren();
            // Children from startOffset onward are the ones this item's fill just created. For
            // example, with 2 surviving children and an item that adds one label, only index 2 is
            // tagged and startOffset becomes 3.
            for (int j = startOffset; j < all.length; j++)
            {
                all[j].setData(item);
            }
            startOffset = all.length;
        }
        // Clearing the flag lets the next non-forced update return early.
        setDirty(false);

        richStatusLine.layout();
        richStatusLine.setRedraw(true);
    }
}
