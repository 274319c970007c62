package com.ibm.rcp.jface.action;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.dialogs.ProgressIndicator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

class RichStatusLine extends Composite implements IProgressMonitor
{
    /**
     * Row layout that places children left to right with getGap() pixels between them. The message
     * gets the spare width, but never less than a third of the client width. A hidden progress bar
     * or tool bar is kept out of view.
     */
    public class StatusLineLayout extends Layout
    {
        private final RichStatusLineLayoutData DEFAULT_DATA = new RichStatusLineLayoutData();

        public Point computeSize(final Composite composite, final int wHint,
                final int hHint, final boolean flushCache)
        {
            int width, height;
            // When both hints are given they are returned as they are, without measuring any
            // child.
            if ((wHint != SWT.DEFAULT) && (hHint != SWT.DEFAULT))
            {
                width = wHint;
                height = hHint;
            }
            else
            {
                width = 0;
                height = 0;
                int count = 0;
                final Control[] children = composite.getChildren();
                for (int i = 0; i < children.length; i++)
                {
                    boolean include = true;
                    final Control child = children[i];
                    // Don't include progress bar and toolbar if not visible.
                    if ((child == fProgressBarComposite) && !fProgressIsVisible)
                    {
                        include = false;
                    }
                    else if ((child == fToolBar) && !fCancelButtonIsVisible)
                    {
                        include = false;
                    }
                    if (child == compositeBegin)
                        include = false;
                    RichStatusLineLayoutData data = null;
                    if (child.getLayoutData() instanceof RichStatusLineLayoutData)
                    {
                        data = (RichStatusLineLayoutData) child.getLayoutData();
                    }
                    if (data == null)
                    {
                        data = DEFAULT_DATA;
                    }
                    final Point size = child.computeSize(data.widthHint,
                            data.heightHint, flushCache);
                    if (include)
                    {
                        width += size.x;
                        ++count;
                    }
                    // Height is the tallest child, hidden ones included, so hiding the progress
                    // bar does not change the computed height.
                    height = Math.max(height, size.y);
                }
                if (count > 0)
                {
                    // For example, counted widths 100, 20 and 60 with gap 3 give 186.
                    width += (count - 1) * getGap();
                }
                // When nothing counted has width, the width is four times the height, e.g. height
                // 20 gives 80.
                if (width <= 0)
                {
                    width = 4 * height;
                }
            }
            return new Point(width, height);
        }

        public void layout(final Composite composite, final boolean flushCache)
        {
            if (composite == null)
            {
                return;
            }
            final int gap = getGap();
            // Puts the message label, tool bar and progress composite first in the child order.
            // getChildren returns this order and the widgets are placed left to right through it.
            fMessageLabel.moveAbove(null);
            fToolBar.moveBelow(fMessageLabel);
            fProgressBarComposite.moveBelow(fToolBar);
            final Rectangle bounds = composite.getClientArea();
            final Control[] children = composite.getChildren();
            final int count = children.length;
            final int[] widths = new int[count];
            final int height = bounds.height;
            // For each child, determine its optimal width.
            int total = -gap;
            // total starts at minus one gap, so n counted children add only n - 1 gaps. Widths 100
            // and 20 with gap 3 give -3 + 103 + 23 = 123.
            for (int i = 0; i < count; i++)
            {
                final Control child = children[i];
                if (((child == fProgressBarComposite) && !fProgressIsVisible)
                        || ((child == fToolBar) && !fCancelButtonIsVisible))
                {
                    continue; // Ignore progress bar and tool bar if not
                    // visible.
                }
                RichStatusLineLayoutData data = null;
                if (child.getLayoutData() instanceof RichStatusLineLayoutData)
                {
                    data = (RichStatusLineLayoutData) child.getLayoutData();
                }
                if (data == null)
                {
                    data = DEFAULT_DATA;
                }
                final int w = child.computeSize(data.widthHint,
                        height, flushCache).x;
                widths[i] = w;
                total += w + gap;
            }
            // extra is negative when the children need more than the client width.
            final int extra = bounds.width - total;
            // Give extra space to the message (index 2).
            widths[2] += extra;
            // However, message should get at least a third of the length of
            // the status bar.
            int squeeze = 0;
            final int max = bounds.width / 3;
            if (widths[2] < max)
            {
                squeeze = widths[2] - max;
                widths[2] = max;
            }
            else
            {
                squeeze = 0;
            }
            // If the message was widened, shrink the fields from the end
            // to get everything into the available size.
            for (int i = (count - 1); (i >= 0) && (squeeze < 0); i--)
            {
                // Children shrink from the last one back until the deficit is gone, and each
                // shrunk child also gives back one gap. Example: width 300 sets the minimum to
                // 100. A message at 40 gives squeeze -60. A last child of 50 drops to 0 and
                // squeeze becomes -60 + 50 + 3 = -7, so the child before it loses 7.
                final int w = widths[i];
                final int change = Math.min(w, -squeeze);
                widths[i] -= change;
                squeeze += change + gap;
            }
            int offset = bounds.x;
            final int y = bounds.y;
            // position the widgets.
            for (int i = 0; i < count; i++)
            {
                final int w = widths[i];
                final Control child = children[i];
                // Hidden children keep width 0, because they are never written into widths. They
                // are moved one client width to the right, out of view, and do not advance offset.
                if (((child == fProgressBarComposite) && !fProgressIsVisible)
                        || ((child == fToolBar) && !fCancelButtonIsVisible))
                {
                    // place hidden widgets at the far end
                    child.setBounds(offset + bounds.width, y, w, height);
                }
                else
                {
                    child.setBounds(offset, y, w, height);
                    // A zero-width child takes no gap, so the next child starts at the same
                    // offset.
                    if (w > 0)
                    {
                        offset += w;
                        offset += gap;
                    }
                }
            }
        }
    }

    /**
     * Whether to show the progress bar. Set to false by default.
     */
    protected boolean fProgressIsVisible = false;

    /**
     * Whether to show the cancel button. Set to false by default.
     */
    protected boolean fCancelButtonIsVisible = false;

    /**
     * Whether to enable the cancel button. Set to false by default.
     */
    protected boolean fCancelEnabled = false;

    /**
     * The name that will appear at the beginning of the label. (task name +
     * subtask name = entire message).
     */
    protected String fTaskName;

    /**
     * Whether the user elected to cancel this operation.
     */
    protected boolean fIsCanceled;

    /**
     * The time when a task was started.
     */
    protected long fStartTime;

    /**
     * Cursor shown over the stop button.
     */
    private Cursor fStopButtonCursor;

    /**
     * The message text of the status line.
     */
    protected String fMessageText;

    /**
     * The message image of the status line.
     */
    protected Image fMessageImage;

    /**
     * The error message text of the status line.
     */
    protected String fErrorText;

    /**
     * The error image of the status line.
     */
    protected Image fErrorImage;

    /**
     * The text label containing the status line's message.
     */
    protected CLabel fMessageLabel;

    /**
     * Composite containing the progress bar.
     */
    protected Composite fProgressBarComposite;

    /**
     * The progress bar for the status line.
     */
    protected ProgressIndicator fProgressBar;

    /**
     * The tool bar containing the stop button.
     */
    protected ToolBar fToolBar;

    /**
     * Stop button, used to cancel a thread.
     */
    protected ToolItem fCancelButton;

    /**
     * The default composite for the Status Line
     */
    protected Composite fDefaultStatusLineComposite;

    /**
     * Gap between the status fields
     */
    private int fGap = 3;

    /**
     * Delay before displaying bar
     */
    private int fDelayProgress = 500;

    private RichStatusLineManager fStatusLineManager;

    /**
     * Name of the package this class is present in
     */
    private static final String PKG = RichStatusLine.class.getPackage().getName();

    /**
     * Logger for this package
     */
    private static Logger _logger = Logger.getLogger(PKG);

    /**
     * Image descriptor for the stop button.
     */
    protected static ImageDescriptor fgStopImage = ImageDescriptor.createFromFile(
            RichStatusLine.class, "images/stop.gif");
    /**
     * Runs once when the class loads. It lets the stop image be looked up in the shared JFace
     * image registry under this key.
     */
    static
    {
        // Put the stop button image into the Image Registry
        JFaceResources.getImageRegistry().put(
                "org.eclipse.jface.parts.StatusLine.stopImage",
                fgStopImage);
    }

    /**
     * Contribution item that creates the message label. Each fill makes a new CLabel and stores it
     * in fMessageLabel, so messages go to the label filled last.
     */
    class RCPStatusLine extends ContributionItem
    {
        private IStatusLineManager m_statusLineManager = null;
        private CLabel m_label = null;
        private IStatusLineManager statusLineManager;
        private Composite m_parent;

        public RCPStatusLine(String id, IStatusLineManager statusLineManager)
        {
            super(id);
        }

        @Override
        public void fill(Composite parent)
        {
            m_parent = parent;
            boolean withBackground = false;
            FillLayout layout = new FillLayout();
            CLabel label = new CLabel(parent, SWT.SHADOW_IN);
            if (withBackground)
            {
                label.setBackground(Display.getCurrent().getSystemColor(
                        SWT.COLOR_WHITE));
            }
            // RCPStatusLineLayout reads only RichStatusLineLayoutData, so under that layout this
            // label is measured with the default hints.
            GridData grideDataFill = new GridData(GridData.FILL_HORIZONTAL);
            label.setLayoutData(grideDataFill);
            fMessageLabel = label;
        }
    }

    /**
     * Same as StatusLineLayout, except that it keeps the existing child order and widens whichever
     * child is fMessageLabel. The constructor installs this layout.
     */
    public class RCPStatusLineLayout extends Layout
    {
        private final RichStatusLineLayoutData DEFAULT_DATA = new RichStatusLineLayoutData();

        public Point computeSize(final Composite composite, final int wHint,
                final int hHint, final boolean flushCache)
        {
            int width, height;
            if ((wHint != SWT.DEFAULT) && (hHint != SWT.DEFAULT))
            {
                width = wHint;
                height = hHint;
            }
            else
            {
                width = 0;
                height = 0;
                int count = 0;
                final Control[] children = composite.getChildren();
                for (int i = 0; i < children.length; i++)
                {
                    boolean include = true;
                    final Control child = children[i];
                    // Don't include progress bar and toolbar if not visible.
                    if ((child == fProgressBarComposite) && !fProgressIsVisible)
                    {
                        include = false;
                    }
                    else if ((child == fToolBar) && !fCancelButtonIsVisible)
                    {
                        include = false;
                    }
                    if (child == compositeBegin)
                        include = false;
                    RichStatusLineLayoutData data = null;
                    if (child.getLayoutData() instanceof RichStatusLineLayoutData)
                    {
                        data = (RichStatusLineLayoutData) child.getLayoutData();
                    }
                    if (data == null)
                    {
                        data = DEFAULT_DATA;
                    }
                    final Point size = child.computeSize(data.widthHint,
                            data.heightHint, flushCache);
                    if (include)
                    {
                        width += size.x;
                        ++count;
                    }
                    height = Math.max(height, size.y);
                }
                if (count > 0)
                {
                    width += (count - 1) * getGap();
                }
                if (width <= 0)
                {
                    width = 4 * height;
                }
            }
            return new Point(width, height);
        }

        public void layout(final Composite composite, final boolean flushCache)
        {
            if (composite == null)
            {
                return;
            }
            final int gap = getGap();

            final Rectangle bounds = composite.getClientArea();
            // The isLoggable guards skip building the log strings when FINEST is off.
            if (_logger.isLoggable(Level.FINEST))
            {
                _logger.finest("x: "+bounds.width);
            }
            final Control[] children = composite.getChildren();
            final int count = children.length;
            if (_logger.isLoggable(Level.FINEST))
            {
                _logger.finest("count: "+count);
            }
            final int[] widths = new int[count];
            final int height = bounds.height;
            // For each child, determine its optimal width.
            int msgLabelComponent = 0;
            int total = -gap;
            // total starts at minus one gap, so n counted children add only n - 1 gaps.
            for (int i = 0; i < count; i++)
            {
                final Control child = children[i];
                if (_logger.isLoggable(Level.FINEST))
                {
                    _logger.finest(i+". item: "+child.toString());
                }
                if (child == fMessageLabel)
                {
                    // If fMessageLabel is not a child, msgLabelComponent stays 0 and the first
                    // child gets the spare width.
                    msgLabelComponent = i;
                    if (_logger.isLoggable(Level.FINEST))
                    {
                        _logger.finest("-> Message label found: "+msgLabelComponent);
                    }
                }

                if (((child == fProgressBarComposite) && !fProgressIsVisible)
                        || ((child == fToolBar) && !fCancelButtonIsVisible))
                {
                    continue; // Ignore progress bar and tool bar if not
                    // visible.
                }
                RichStatusLineLayoutData data = null;
                if (child.getLayoutData() instanceof RichStatusLineLayoutData)
                {
                    data = (RichStatusLineLayoutData) child.getLayoutData();
                    if (_logger.isLoggable(Level.FINEST))
                    {
                        _logger.finest("---  Widget to resize: "+msgLabelComponent);
                    }
                }
                if (data == null)
                {
                    data = DEFAULT_DATA;
                }
                // Each child is measured at the full client height; only its width hint comes from
                // its layout data.
                final int w = child.computeSize(data.widthHint,
                        height, flushCache).x;
                if (_logger.isLoggable(Level.FINEST))
                {
                    _logger.finest(i+" widget size: "+w);
                }
                widths[i] = w;
                total += w + gap;
            }
            final int extra = bounds.width - total;
            if (_logger.isLoggable(Level.FINEST))
            {
                _logger.finest("Extra space: "+extra);
            }
            // Give extra space component that has a label.
            widths[msgLabelComponent] += extra;
            if (_logger.isLoggable(Level.FINEST))
            {
                _logger.finest("item to be made wider: "+msgLabelComponent+" additional width: "+extra);
            }
            // However, message should get at least a third of the length of
            // the status bar.
            int squeeze = 0;
            // Minimum message width, e.g. a client width of 301 gives 100.
            final int max = bounds.width / 3;
            if (widths[msgLabelComponent] < max)
            {
                squeeze = widths[msgLabelComponent] - max;
                widths[msgLabelComponent] = max;
            }
            else
            {
                squeeze = 0;
            }
            // If the message was widened, shrink the fields from the end
            // to get everything into the available size.
            for (int i = (count - 1); (i >= 0) && (squeeze < 0); i--)
            {
                // Shrinks from the last child back, giving back one gap per child. With width 300
                // and the message at 40, squeeze is -60. A last child of 50 drops to 0 and squeeze
                // becomes -7.
                final int w = widths[i];
                final int change = Math.min(w, -squeeze);
                widths[i] -= change;
                squeeze += change + gap;
            }
            int offset = bounds.x;
            // position the widgets.
            for (int i = 0; i < count; i++)
            {
                final int w = widths[i];
                final Control child = children[i];
                // Hidden children keep width 0 and are moved one client width to the right, out of
                // view. offset does not advance.
                if (((child == fProgressBarComposite) && !fProgressIsVisible)
                        || ((child == fToolBar) && !fCancelButtonIsVisible))
                {
                    // place hidden widgets at the far end
                    child.setBounds(offset + bounds.width, bounds.y, w, height);
                }
                else
                {
                    child.setBounds(offset, bounds.y, w, height);
                    // A zero-width child takes no gap.
                    if (w > 0)
                    {
                        offset += w;
                        offset += gap;
                    }
                }
            }
        }
    }

    /**
     * @return a Status Line Contribution with the RCP look.
     */
    public ContributionItem getRCPStatusLine(
            final IStatusLineManager statusLineManager)
    {
        // Each call returns a new item.
        return new RCPStatusLine(
                "@@@.com.ibm.rcp.statusline",
                statusLineManager);
    }

    /**
     * Creates the status line with its cancel button and progress bar.
     */
    public RichStatusLine(final Composite parent,
            RichStatusLineManager statusLineManager)
    {
        super(parent, SWT.NONE);

        fStatusLineManager = statusLineManager;

        // Frees the stop-button cursor together with this composite.
        this.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent event) {
                handleDispose();
            }
        });

        // The tool bar and then the progress composite are created below, in that order; items the
        // manager fills later come after them.
        setLayout(new RCPStatusLineLayout());

        fProgressIsVisible = false;
        fCancelEnabled = false;

        fToolBar = new ToolBar(this, SWT.FLAT);

        fCancelButton = new ToolItem(fToolBar, SWT.PUSH);
        // The image made here belongs to the button, and the dispose listener below frees it.
        fCancelButton.setImage(fgStopImage.createImage());
        fCancelButton.setToolTipText(JFaceResources
                .getString("Cancel_Current_Operation")); //$NON-NLS-1$
        fCancelButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event)
            {
                // setCanceled(true) also disables the button, so it cannot be clicked again until
                // setCanceled(false).
                setCanceled(true);
            }
        });
        fCancelButton.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent event) {
                Image image = fCancelButton.getImage();
                if ((image != null) && !image.isDisposed())
                {
                    image.dispose();
                }
            }
        });

        // Zero spacing and margins, so the composite adds no border around the indicator.
        fProgressBarComposite = new Composite(this, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = 0;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        fProgressBarComposite.setLayout(layout);

        fProgressBar = new ProgressIndicator(fProgressBarComposite);
        fProgressBar.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL
                | GridData.GRAB_VERTICAL));

        // Freed in handleDispose.
        fStopButtonCursor = new Cursor(getDisplay(), SWT.CURSOR_ARROW);
    }

    /**
     * Delays displaying the progress bar by the configured delay amount, and
     * then registers the supplied display information with the progress bar.
     */
    @Override
    public void beginTask(final String name, final int totalWork)
    {
        final long timestamp = System.currentTimeMillis();
        fStartTime = timestamp;
        // A total of 0 or IProgressMonitor.UNKNOWN (-1) gives no known amount, so the bar animates
        // instead of counting. Any other total starts a counted task at once, before the bar is
        // visible.
        final boolean animated = (totalWork == -1) || (totalWork == 0);
        final Runnable runnable = new Runnable() {
            /**
             * @see java.lang.Runnable#run()
             */
            public void run()
            {
                startTask(timestamp, animated);
            }
        };
        // timerExec runs the runnable on the UI thread after getDelayProgress() milliseconds. With
        // the default of 500, the bar appears only for tasks still running half a second later.
        fProgressBar.getDisplay()
                .timerExec(getDelayProgress(), runnable);
        if (!animated)
        {
            fProgressBar.beginTask(totalWork);
        }
        // subTask calls length() on fTaskName, so a null name is stored as the empty string.
        if (name == null)
        {
            fTaskName = "";
        }
        else
        {
            fTaskName = name;
        }
        setMessage(fTaskName);
    }

    /**
     * @see IProgressMonitor#done()
     */
    @Override
    public void done()
    {
        // Resetting to 0 makes any timer still pending from beginTask find a mismatch in
        // startTask.
        fStartTime = 0;
        if (fProgressBar != null)
        {
            // Fills the bar to its end before finishing it.
            fProgressBar.sendRemainingWork();
            fProgressBar.done();
        }
        setMessage(""); //$NON-NLS-1$
        hideProgress();
    }

    /**
     * Returns the progress monitor for the status line
     * 
     * @return the progress monitor for the status line
     */
    public IProgressMonitor getProgressMonitor()
    {
        // The status line itself is the monitor.
        return this;
    }

    /**
     * Disposes of the cursor in the stop button. Called from a dispose callback
     * registered when the status line is created.
     */
    protected void handleDispose()
    {
        // Called once, when the composite is disposed; the field is null afterwards.
        fStopButtonCursor.dispose();
        fStopButtonCursor = null;
    }

    /**
     * Makes the cancel button and the progress bar invisible.
     */
    protected void hideProgress()
    {
        // Acts only while the bar is shown. Cancel is reset as well, so after hiding, the button
        // comes back only if setCancelEnabled(true) is called again.
        if (fProgressIsVisible && !this.isDisposed())
        {
            fProgressIsVisible = false;
            fCancelEnabled = false;
            fCancelButtonIsVisible = false;
            if ((fToolBar != null) && !fToolBar.isDisposed())
            {
                fToolBar.setVisible(false);
            }
            if ((fProgressBarComposite != null)
                    && !fProgressBarComposite.isDisposed())
            {
                fProgressBarComposite.setVisible(false);
            }
            // Lays out again so the message takes back the freed width.
            layout();
        }
    }

    /**
     * Implementation of an <code>IProgressMonitor</code> method. Updates the
     * progress bar. If we're past the delayProgress period, the progress bar
     * is made visible first.
     */
    @Override
    public void internalWorked(double work)
    {
        // This also shows the bar at once when fStartTime is 0, as after done() or before any
        // beginTask. The elapsed time is then the whole current epoch time, far above the delay.
        if (!fProgressIsVisible
                && ((System.currentTimeMillis() - fStartTime) > getDelayProgress()))
        {
            showProgress();
        }
        if (fProgressBar != null)
        {
            fProgressBar.worked(work);
        }
    }

    /**
     * Returns whether the user wants this operation canceled.
     * 
     * @return <code>true</code> if this operation should be cancelled and
     *         <code>false</code> otherwise.
     */
    @Override
    public boolean isCanceled()
    {
        return fIsCanceled;
    }

    /**
     * Returns whether the cancel button is enabled.
     * 
     * @return <code>true</code> if the cancel button is enabled, and
     *         <code>false</code> otherwise.
     */
    public boolean isCancelEnabled()
    {
        return fCancelEnabled;
    }

    /**
     * Implementation of an <code>IProgressMonitor</code> method. Sets whether
     * the user would like to cancel this operation.
     */
    @Override
    public void setCanceled(boolean b)
    {
        // The button stays disabled for as long as the operation is marked canceled.
        fIsCanceled = b;
        if (fCancelButton != null)
        {
            fCancelButton.setEnabled(!b);
        }
    }

    /**
     * Set whether the cancel button is visible and enabled.
     * 
     * @param enabled
     *                The value to set
     */
    public void setCancelEnabled(boolean enabled)
    {
        fCancelEnabled = enabled;
        // The button is shown only while the bar is visible. Otherwise the flag is kept and
        // showProgress shows the button later. Passing false disables the button but leaves it
        // visible.
        if (fProgressIsVisible && !fCancelButtonIsVisible && enabled)
        {
            showButton();
            layout();
        }
        if ((fCancelButton != null) && !fCancelButton.isDisposed())
        {
            fCancelButton.setEnabled(enabled);
        }
    }

    /**
     * Sets the error message to be shown in this status line. An error message
     * overrules any message set via <code>setMessage</code>.
     * 
     * @param message
     *                the error message; or <code>null</code> if no error
     *                message
     * @see #setMessage(String)
     */
    public void setErrorMessage(String message)
    {
        this.setErrorMessage(null, message);
    }

    /**
     * Sets the error message to be shown in this status line. An error message
     * overrules any message set via <code>setMessage</code>.
     * 
     * @param message
     *                the error message; or <code>null</code> if no error
     *                message
     * @param image
     *                the message image; or <code>null</code> if no error
     *                message
     * 
     * @see #setMessage(String)
     */
    public void setErrorMessage(Image image, String message)
    {
        // Only the first line is kept; see trim.
        fErrorText = trim(message);
        fErrorImage = image;
        updateMessageLabel();
    }

    /**
     * @see Control#setFont
     */
    @Override
    public void setFont(Font font)
    {
        super.setFont(font);
        Control[] children = getChildren();
        // Every child, hidden ones included, gets the same font.
        for (int i = 0; i < children.length; i++)
        {
            children[i].setFont(font);
        }
    }

    /**
     * Sets the message to be shown in this status line.
     * 
     * @param message
     *                the message or <code>null</code> if no message
     */
    public void setMessage(String message)
    {
        this.setMessage(null, message);
    }

    /**
     * Sets the message to be shown in this status line.
     * 
     * @param image
     *                the message image or <code>null</code> if no message
     * @param message
     *                the message or <code>null</code> if no message
     */
    public void setMessage(Image image, String message)
    {
        fMessageText = trim(message);
        fMessageImage = image;
        updateMessageLabel();
    }

    /**
     * Sets the task name used as prefix for sub task messages.
     * 
     * @param name
     *                The value to set
     */
    @Override
    public void setTaskName(String name)
    {
        // Only later subTask calls use the new name; the message already shown stays as it is.
        fTaskName = name;
    }

    /**
     * Makes the cancel button visible.
     */
    protected void showButton()
    {
        if ((fToolBar != null) && !fToolBar.isDisposed())
        {
            fToolBar.setVisible(true);
            fToolBar.setEnabled(true);
            fToolBar.setCursor(fStopButtonCursor);
            // The flag is set only when a tool bar exists.
            fCancelButtonIsVisible = true;
        }
    }

    /**
     * Makes the progress bar and cancel button visible.
     */
    protected void showProgress()
    {
        // Shows the bar only once per hide. The button appears only if cancel was enabled before
        // this call.
        if (!fProgressIsVisible && !isDisposed())
        {
            fProgressIsVisible = true;
            if (fCancelEnabled)
            {
                showButton();
            }
            if ((fProgressBarComposite != null)
                    && !fProgressBarComposite.isDisposed())
            {
                fProgressBarComposite.setVisible(true);
            }
            layout();
        }
    }

    /**
     * Time to show the progress. Check the timestamp and show the progress only
     * if the matches.
     */
    void startTask(final long timestamp, final boolean animated)
    {
        // Only the timer from the latest beginTask may show the bar. A newer beginTask changes
        // fStartTime and done() sets it to 0, so any older timer still pending finds a different
        // value and does nothing.
        if (!fProgressIsVisible && (fStartTime == timestamp))
        {
            showProgress();
            if (animated && (fProgressBar != null)
                    && !fProgressBar.isDisposed())
            {
                // An animated bar starts animating only once it is shown, after the delay.
                fProgressBar.beginAnimatedTask();
            }
        }
    }

    /**
     * Shows the given sub task name as message, combined with the task name
     * if one is set.
     */
    @Override
    public void subTask(final String name)
    {
        final String message;
        // With an empty task name the sub task name is shown alone. Otherwise both go through the
        // "Set_SubTask" format of JFaceResources.
        if ((fTaskName == null) || (fTaskName.length() == 0))
        {
            message = name;
        }
        else
        {
            message = JFaceResources.format("Set_SubTask", //$NON-NLS-1$
                    new Object[] { //
                    fTaskName, name //
                    });
        }
        setMessage(message);
    }

    /**
     * Cuts the given string off at its first CR or LF character
     * 
     * @param s
     *                The string to trim
     * @return The trimmed string
     */
    String trim(final String s)
    {
        if (s == null)
        {
            return null;
        }
        // Cuts at the earlier of the first CR and the first LF: "ab\r\ncd" gives "ab" and "\nx"
        // gives "". A string with neither is returned whole; null gives null.
        int i1 = s.indexOf('\r');
        int i2 = s.indexOf('\n');
        if ((i1 == -1) && (i2 == -1))
        {
            return s;
        }
        int i = 0;
        if (i1 == -1)
        {
            i = i2;
        }
        else if (i2 == -1)
        {
            i = i1;
        }
        else
        {
            i = Math.min(i1, i2);
        }
        return s.substring(0, i);
    }

    /**
     * Assigns the image and text for the error and message label, depending
     * upon which is specified. Error takes precedence if both are specified.
     */
    protected void updateMessageLabel()
    {
        // Before fill has made a label, or after it is disposed, the text is only stored. It shows
        // the next time the label is updated.
        if ((fMessageLabel == null) || fMessageLabel.isDisposed())
        {
            return;
        }

        Display display = fMessageLabel.getDisplay();
        // The error wins when it has text or an image. To go back to the normal message, both must
        // be cleared.
        if (((fErrorText != null) && (fErrorText.length() > 0))
                || (fErrorImage != null))
        {
            fMessageLabel.setForeground(JFaceColors.getErrorText(display));
            fMessageLabel.setText(fErrorText);
            fMessageLabel.setImage(fErrorImage);
        }
        else
        {
            fMessageLabel.setForeground(display
                    .getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
            // A null message shows as empty text.
            fMessageLabel.setText(fMessageText == null ? "" : fMessageText);
            fMessageLabel.setImage(fMessageImage);
        }
    }

    /**
     * @see IProgressMonitor#worked(int)
     */
    @Override
    public void worked(int work)
    {
        // The int work is passed on as a double.
        internalWorked(work);
    }

    /**
     * Set the gap between the status fields
     * 
     * @param gap
     *                The gap to set.
     */
    public void setGap(int gap)
    {
        // Takes effect at the next layout; nothing is laid out here.
        this.fGap = gap;
    }

    /**
     * Get the gap between the status fields
     * 
     * @return Returns the gap.
     */
    public int getGap()
    {
        return fGap;
    }

    /**
     * @param delayProgress
     *                The delayProgress to set.
     */
    public void setDelayProgress(int delayProgress)
    {
        // In milliseconds. Applies to later beginTask calls and to the check in internalWorked.
        this.fDelayProgress = delayProgress;
    }

    /**
     * @return Returns the delayProgress.
     */
    public int getDelayProgress()
    {
        return fDelayProgress;
    }

    private boolean compositeAtTheBeginningIsHidden = false;

    private Composite compositeBegin;
}
