/*
 * Shows a modal, two-tab page setup dialog that loads its values from a native print-settings
 * object, lets the user edit them, and writes them back when OK is pressed. open builds the shell
 * and has the create methods fill each tab from the settings, then runs its own event loop until
 * the shell is disposed. State reaches updateSettings through the widgets kept in fields and the
 * six per-position header/footer string arrays. The margin preview has its own state in captured
 * one-element arrays. The format tab has to be built before the margins tab, because the preview
 * reads the orientation buttons to size itself.
 */
package com.ibm.rcp.dombrowser.internal.ui;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIPrintSettings;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * Page setup dialog.
 */
public final class PageSetupDialog extends Dialog {

    /**
     * Small modal prompt for typing a custom header or footer string. Its open method returns the
     * typed text only when OK is pressed, and null when the prompt is cancelled or its window is
     * closed any other way.
     */
    static class TextInputDialog extends Dialog {

        /**
         * The title is the Custom label from the message bundle, and open copies it onto the shell
         * it creates.
         */
        TextInputDialog( final Shell parent , final int style ) {
            super( parent , style );
            this.setText( BrowserDialogsNLS.Custom );
        }

        /**
         * Primary-modal style by default, matching the page setup dialog that opens this prompt.
         */
        TextInputDialog( final Shell parent ) {
            this( parent , SWT.PRIMARY_MODAL );
        }

        /**
         * Builds a one-column shell with a label, a text field seeded with defaultText, and an
         * OK/Cancel row, then blocks in a local event loop until the shell is disposed. The caller
         * gets control back only after one of the buttons, or the window frame, has closed the
         * prompt.
         */
        String open( final String defaultText ) {
            final Shell modalDlg = new Shell( this.getParent() ,
                    SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL );
            modalDlg.setText( this.getText() );
            final GridLayout subgridLayout1 = new GridLayout();
            // Equal-width columns let the centred button row and the filled text field share the
            // packed width.
            subgridLayout1.makeColumnsEqualWidth = true;
            modalDlg.setLayout( subgridLayout1 );
            final GridData label1GridData = new GridData();
            final Label label1 = new Label( modalDlg , SWT.NONE );
            label1.setText( BrowserDialogsNLS.Str6 );
            label1.setLayoutData( label1GridData );
            final GridData fieldGridData = new GridData();
            fieldGridData.horizontalAlignment = GridData.FILL;
            final Text text = new Text( modalDlg , SWT.BORDER );
            text.setText( defaultText );
            text.setLayoutData( fieldGridData );

            final GridData btnCmpAlignmentResizeFlagGD = new GridData();
            btnCmpAlignmentResizeFlagGD.horizontalAlignment = GridData.CENTER;
            final Composite btnCmp = new Composite( modalDlg , SWT.NONE );
            btnCmp.setLayoutData( btnCmpAlignmentResizeFlagGD );
            final GridLayout btnCmpLayout = new GridLayout();
            // Two equal columns give OK and Cancel the same width, and marginWidth 0 lines the row
            // up with the field above.
            btnCmpLayout.numColumns = 2;
            btnCmpLayout.marginWidth = 0;
            btnCmpLayout.makeColumnsEqualWidth = true;
            btnCmp.setLayout( btnCmpLayout );

            final GridData okBtnGD = new GridData();
            okBtnGD.horizontalAlignment = GridData.FILL;
            final Button okBtn = new Button( btnCmp , SWT.PUSH );
            okBtn.setLayoutData( okBtnGD );
            okBtn.setText( BrowserDialogsNLS.cmdOK );

            // The one-element array lets the anonymous listener store the answer in a local that
            // the method still reads after the loop ends. It stays null unless OK is pressed, and
            // that null is how callers tell a cancel apart from an empty entry.
            final String[] result = new String[1];
            okBtn.addSelectionListener( new SelectionAdapter() {

                public void widgetSelected( final SelectionEvent e ) {
                    // The text is read before dispose, because a disposed Text widget can no
                    // longer be queried.
                    result[0] = text.getText();
                    modalDlg.dispose();
                }
            } );

            final GridData cancelBtnGD = new GridData();
            cancelBtnGD.horizontalAlignment = GridData.FILL;
            final Button cancelBtn = new Button( btnCmp , SWT.PUSH );
            cancelBtn.setLayoutData( cancelBtnGD );
            cancelBtn.setText( BrowserDialogsNLS.cmdCancel );
            cancelBtn.addSelectionListener( new SelectionAdapter() {

                public void widgetSelected( final SelectionEvent e ) {
                    // Cancel only disposes, so result[0] keeps its null.
                    modalDlg.dispose();
                }
            } );

            // fixed the dialog size to the preferred
            modalDlg.pack();
            // pack has just given the shell its preferred size, and that size becomes the smallest
            // the resize listener below will allow.
            final Point dlgPrefSize = modalDlg.getSize();
            final Rectangle bound = modalDlg.getParent().getBounds();
            final Rectangle rect = modalDlg.getBounds();
            // Places the prompt one sixth of the way into the parent shell; a parent at (100,50)
            // sized 1200x900 puts it at (300,200). Width and height keep their packed values.
            rect.x = bound.x + bound.width / 6;
            rect.y = bound.y + bound.height / 6;
            modalDlg.setBounds( rect );

            modalDlg.addControlListener( new ControlAdapter() {

                public void controlResized( final ControlEvent e ) {
                    final Point currSize = modalDlg.getSize();
                    // If either dimension drops below the packed size, both are reset to it. With
                    // a packed size of 300x120, a drag to 250x200 snaps back to 300x120.
                    if ( ( currSize.x < dlgPrefSize.x ) || ( currSize.y < dlgPrefSize.y ) ) {
                        modalDlg.setSize( dlgPrefSize );
                    }
                }
            } );

            modalDlg.open();
            final Display display = this.getParent().getDisplay();
            // readAndDispatch returns false when the queue is empty, and sleep then waits for the
            // next event instead of spinning.
            while ( !modalDlg.isDisposed() ) {
                if ( !display.readAndDispatch() ) {
                    display.sleep();
                }
            }
            // null here means the prompt was not confirmed with OK.
            return result[0];
        }
    }

    /**
     * Ties one header/footer combo to its own string array, indexed like hfNames. Choosing Custom
     * prompts for text and stores it in that slot, so the array always holds what updateSettings
     * should write for the current selection.
     */
    private class HFModifyListener implements ModifyListener {

        private Combo combo;
        /**
         * This is the dialog's per-position array, not the static template, so edits made here
         * reach updateSettings.
         */
        private String[] hfValues;

        HFModifyListener( final Combo combo , final String[] hfValues ) {
            this.combo = combo;
            this.hfValues = hfValues;
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent
         * )
         */
        public void modifyText( final ModifyEvent e ) {
            // getSelectionIndex is -1 when nothing is selected. The guard also keeps the index
            // inside the array if the combo ever holds more items than values.
            final int selIdx = this.combo.getSelectionIndex();
            if ( ( selIdx < 0 ) || ( selIdx >= this.hfValues.length ) ) {
                return;
            }

            String value = this.hfValues[selIdx];
            // Custom is found by comparing the item's label, not by position, so the prompt
            // appears wherever that label sits in the list.
            if ( this.combo.getItem( selIdx ).equals( BrowserDialogsNLS.Custom ) ) {
                // The prompt is seeded with the slot's current text, so reopening Custom shows the
                // string entered or loaded before. It is parented to the page setup shell so it
                // opens over the dialog.
                value = new TextInputDialog( PageSetupDialog.this.shell ).open( value );
            }
            // A null answer means the prompt was cancelled, and the slot keeps its previous text.
            // Picking a non-Custom entry just writes that slot's own value back, which leaves it
            // unchanged.
            if ( null != value ) {
                this.hfValues[selIdx] = value;
            }

        }

    }

    /**
     * Labels shown in every header/footer combo, in this order. Position i is paired with
     * hfValues[i], and one of these labels is the Custom entry that the listener and the loading
     * code look up by text.
     */
    private final static String hfNames[] = { BrowserDialogsNLS.PageSetupDialog1 ,
            BrowserDialogsNLS.PageSetupDialog2 , BrowserDialogsNLS.PageSetupDialog3 ,
            BrowserDialogsNLS.PageSetupDialog4 , BrowserDialogsNLS.PageSetupDialog5 ,
            BrowserDialogsNLS.PageSetupDialog6 , BrowserDialogsNLS.PageSetupDialog7
    };

    /**
     * Strings written to the print settings for each choice, paired by position with hfNames. The
     * first and last entries are empty; the last slot is where custom text is kept in the
     * per-instance copies. This template itself is only read, never written.
     */
    private final static String hfValues[] = { "" , "&T" , "&U" , "&D" , "&P" ,
            "&PT" ,
            ""
    };
    /**
     * Set by open and used as the parent for error boxes and the custom-text prompt, so those must
     * only be shown while the dialog is open.
     */
    private Shell shell;
    private Button portraitBtn;
    private Button landscapeBtn;
    private Text scaleText;
    private Button shrinkBtn;
    private Button printBackGroundBtn;
    private Text topText;
    private Text bottomText;
    private Text leftText;
    private Text rightText;
    private Combo headerLeft;
    private Combo headerCenter;
    private Combo headerRight;
    private Combo footerLeft;
    private Combo footerCenter;
    private Combo footerRight;
    /**
     * White page preview on the margins tab. Its size hints are swapped when the orientation
     * changes, and its paint listener draws the margin rectangle inside it.
     */
    private Composite middlecmp;

    /**
     * Per-dialog copies of hfValues, one for each header/footer combo. Only the Custom slot is
     * ever changed, so two dialogs, or two positions, never share custom text.
     */
    private final String[] headerLeftValues = new String[hfValues.length];
    private final String[] headerCenterValues = new String[hfValues.length];
    private final String[] headerRightValues = new String[hfValues.length];
    private final String[] footerLeftValues = new String[hfValues.length];
    private final String[] footerCenterValues = new String[hfValues.length];
    private final String[] footerRightValues = new String[hfValues.length];

    /**
     * Creates a page setup dialog with the specified style.
     * 
     * @param parent Shell Parent
     * @param style Dialog style.
     */
    PageSetupDialog( final Shell parent , final int style ) {
        // The template arrays are copied entry by entry, so each dialog starts with the standard
        // values in every slot.
        super( parent , style );
        for ( int idx = 0 ; idx < hfValues.length ; idx++ ) {
            this.headerLeftValues[idx] = hfValues[idx];
            this.headerCenterValues[idx] = hfValues[idx];
            this.headerRightValues[idx] = hfValues[idx];
            this.footerLeftValues[idx] = hfValues[idx];
            this.footerCenterValues[idx] = hfValues[idx];
            this.footerRightValues[idx] = hfValues[idx];
        }
        // This title is reused by open for the shell and by showErrorMsg for message boxes.
        this.setText( BrowserDialogsNLS.PageSetup );
    }

    /**
     * @param parent Shell Parent
     */
    public PageSetupDialog( final Shell parent ) {
        this( parent , SWT.PRIMARY_MODAL );
    }

    /**
     * Opens the dialog and blocks until it is closed.
     * 
     * @return the result code of applying the settings, 0 if nothing failed
     */
    public int open( final nsIPrintSettings printSetting ) {

        // A new shell is made on each call to open, and the widget fields are replaced as the tabs
        // are rebuilt.
        this.shell = new Shell( this.getParent() , SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL );

        this.shell.setText( this.getText() );

        final GridLayout gridLayout = new GridLayout();
        this.shell.setLayout( gridLayout );

        final GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.verticalAlignment = GridData.FILL;
        // The tab folder fills the shell's width; the button row below is aligned on its own.
        gridData.grabExcessHorizontalSpace = true;

        final TabFolder tabFolder = new TabFolder( this.shell , SWT.NONE );
        tabFolder.setLayoutData( gridData );

        final TabItem tab1 = new TabItem( tabFolder , SWT.NONE );
        tab1.setText( BrowserDialogsNLS.FormatOptions );
        // The format tab is created first, because createMarginsComposite reads portraitBtn and
        // landscapeBtn when sizing the preview. Reversing these two tabs would leave those fields
        // unset at that point.
        tab1.setControl( createFormatAndOptions( printSetting , tab1.getParent() ) );

        final TabItem tab2 = new TabItem( tabFolder , SWT.NONE );
        tab2.setText( BrowserDialogsNLS.MarginsHeader );
        // Both tabs read from the same printSetting, so this loads margins and header/footer
        // values that match the current settings.
        tab2.setControl( createMarginsAndHeaderFooter( printSetting , tab2.getParent() ) );

        final GridData btnCmpAlignmentResizeFlagGD = new GridData();
        // END alignment pushes the OK/Cancel pair to the right edge under the tab folder.
        btnCmpAlignmentResizeFlagGD.horizontalAlignment = GridData.END;

        final Composite btnCmp = new Composite( this.shell , SWT.NONE );
        btnCmp.setLayoutData( btnCmpAlignmentResizeFlagGD );
        final GridLayout btnCmpLayout = new GridLayout();
        btnCmpLayout.numColumns = 2;
        btnCmpLayout.marginWidth = 0;
        btnCmpLayout.makeColumnsEqualWidth = true;
        btnCmp.setLayout( btnCmpLayout );

        final GridData okBtnGD = new GridData();
        okBtnGD.horizontalAlignment = GridData.FILL;
        final Button okBtn = new Button( btnCmp , SWT.PUSH );
        okBtn.setLayoutData( okBtnGD );
        okBtn.setText( BrowserDialogsNLS.cmdOK );
        // Starts at NS_OK, so closing the dialog with Cancel or the window frame before any OK
        // attempt returns NS_OK.
        final int[] rc = new int[1];
        rc[0] = XPCOM.NS_OK;
        okBtn.addSelectionListener( new SelectionAdapter() {

            public void widgetSelected( final SelectionEvent e ) {
                // updateSettings shows its own error message. On failure the shell stays open so
                // the user can correct the input, and rc keeps the failure code, which open
                // returns if the user then cancels instead.
                rc[0] = updateSettings( printSetting );
                if ( rc[0] == XPCOM.NS_OK ) {
                    PageSetupDialog.this.shell.dispose();
                }
            }
        } );

        final GridData cancelBtnGD = new GridData();
        cancelBtnGD.horizontalAlignment = GridData.FILL;
        final Button cancelBtn = new Button( btnCmp , SWT.PUSH );
        cancelBtn.setLayoutData( cancelBtnGD );
        cancelBtn.setText( BrowserDialogsNLS.cmdCancel );
        cancelBtn.addSelectionListener( new SelectionAdapter() {

            public void widgetSelected( final SelectionEvent e ) {
                // Cancel writes nothing itself. Values that an earlier, failed OK attempt wrote
                // before its error stay in printSetting.
                PageSetupDialog.this.shell.dispose();
            }
        } );

        // fixed the dialog size to the preferred
        this.shell.pack();
        // The packed size of the whole dialog, with both tabs laid out, becomes its minimum size.
        final Point minimumSize = this.shell.getSize();
        final Rectangle bound = this.shell.getParent().getBounds();
        final Rectangle rect = this.shell.getBounds();
        // Same placement rule as the custom-text prompt: one sixth of the parent's width and
        // height in from its top-left corner.
        rect.x = bound.x + bound.width / 6;
        rect.y = bound.y + bound.height / 6;
        this.shell.setBounds( rect );

        this.shell.addControlListener( new ControlAdapter() {

            public void controlResized( final ControlEvent e ) {
                final Point size = PageSetupDialog.this.shell.getSize();
                // Any drag below the packed width or height resets both dimensions to the packed
                // size.
                if ( ( size.x < minimumSize.x ) || ( size.y < minimumSize.y ) ) {
                    PageSetupDialog.this.shell.setSize( minimumSize );
                }
            }
        } );

        this.shell.open();
        final Display display = this.getParent().getDisplay();
        // Blocks the caller until OK succeeds or the shell is closed; the OK handler disposes the
        // shell only on success.
        while ( !this.shell.isDisposed() ) {
            if ( !display.readAndDispatch() ) {
                display.sleep();
            }
        }
        // The last value written by the OK handler, or NS_OK if OK was never pressed.
        return rc[0];
    }

    /**
     * Builds the first tab as a column with the Format group above the Options group. The widgets
     * it makes are stored in fields for updateSettings and for the preview on the second tab.
     */
    private Control createFormatAndOptions( final nsIPrintSettings printSetting , final TabFolder tab ) {
        final Composite gcmp = new Composite( tab , SWT.NONE );
        gcmp.setLayout( new GridLayout() );

        final GridData formatGroupData = new GridData();
        formatGroupData.horizontalAlignment = GridData.FILL;
        formatGroupData.verticalAlignment = GridData.FILL;
        formatGroupData.grabExcessHorizontalSpace = true;
        final Group formatGroup = new Group( gcmp , SWT.NONE );
        formatGroup.setLayoutData( formatGroupData );
        formatGroup.setLayout( new GridLayout() );
        formatGroup.setText( BrowserDialogsNLS.Format );
        // Besides filling the group, this call sets portraitBtn, landscapeBtn, scaleText and
        // shrinkBtn.
        createFormatComposite( printSetting , formatGroup );

        final GridData optionGroupData = new GridData();
        optionGroupData.horizontalAlignment = GridData.FILL;
        optionGroupData.verticalAlignment = GridData.FILL;
        optionGroupData.grabExcessHorizontalSpace = true;
        final Group optionGroup = new Group( gcmp , SWT.NONE );
        optionGroup.setLayoutData( optionGroupData );
        // FillLayout lets the single options composite take the whole group.
        optionGroup.setLayout( new FillLayout() );
        optionGroup.setText( BrowserDialogsNLS.Options );
        createOptionsComposite( printSetting , optionGroup );

        return gcmp;
    }

    /**
     * Lays out an orientation row with two radio buttons and a scaling row with a percent field
     * and a shrink-to-fit checkbox. Each widget starts from the matching setting. When a getter
     * fails, the widget keeps its default: no radio selected, an empty scale field, or shrink
     * unchecked.
     */
    private void createFormatComposite( final nsIPrintSettings printSetting , final Composite fmtGroup ) {
        final GridData orientationGroupData = new GridData();

        final Composite orientationCmp = new Composite( fmtGroup , SWT.NONE );
        orientationCmp.setLayoutData( orientationGroupData );
        final GridLayout subgGridLayout = new GridLayout();
        subgGridLayout.numColumns = 3;
        orientationCmp.setLayout( subgGridLayout );

        // orientation group cell
        final GridData cell1 = new GridData();
        final Label label = new Label( orientationCmp , SWT.NONE );
        label.setText( BrowserDialogsNLS.Orientation );
        label.setLayoutData( cell1 );

        // orientation group radio group
        final GridData cell2 = new GridData();
        this.portraitBtn = new Button( orientationCmp , SWT.RADIO );
        this.portraitBtn.setText( BrowserDialogsNLS.Portrait );
        this.portraitBtn.setLayoutData( cell2 );

        final GridData cell3 = new GridData();
        this.landscapeBtn = new Button( orientationCmp , SWT.RADIO );
        this.landscapeBtn.setText( BrowserDialogsNLS.Landscape );
        this.landscapeBtn.setLayoutData( cell3 );

        // SWT also sends a selection event to the radio button that loses its selection, so this
        // single listener runs on a change in either direction, for example when Portrait is
        // clicked and Landscape turns off.
        this.landscapeBtn.addSelectionListener( new SelectionAdapter() {

            public void widgetSelected( final SelectionEvent e ) {
                // middlecmp is created later in createMarginsComposite, but the listener only runs
                // after open has built both tabs.
                final GridData location = (GridData) PageSetupDialog.this.middlecmp.getLayoutData();
                // we only have to update the height and width. Update
                // it, and apply it to the compnent again
                final int swap = location.heightHint;
                // Swapping turns the portrait hints of 80 wide by 100 high into 100 wide by 80
                // high, and back again.
                location.heightHint = location.widthHint;
                location.widthHint = swap;
                PageSetupDialog.this.middlecmp.setLayoutData( location );

                // The chain goes from middlecmp to pageSetupCmp, then marginsGroup, then the
                // second tab's composite. Laying that composite out with cache flushing makes the
                // new hints take effect.
                PageSetupDialog.this.middlecmp.getParent().getParent().getParent().layout( true );
            }
        } );

        // set the orientation
        final int[] orientation = new int[1];
        // Only the two known orientation constants select a button. Any other value, or a failed
        // read, leaves both unselected.
        if ( printSetting.GetOrientation( orientation ) == XPCOM.NS_OK ) {
            if ( orientation[0] == nsIPrintSettings.kPortraitOrientation ) {
                this.portraitBtn.setSelection( true );
            } else
                if ( nsIPrintSettings.kLandscapeOrientation == orientation[0] ) {
                this.landscapeBtn.setSelection( true );
            }
        }

        // scaling
        final GridData scalingGroupData = new GridData();

        final Composite scalingCmp = new Composite( fmtGroup , SWT.NONE );
        scalingCmp.setLayoutData( scalingGroupData );

        final GridLayout subgscalingGridLayout = new GridLayout();
        subgscalingGridLayout.numColumns = 4;
        scalingCmp.setLayout( subgscalingGridLayout );

        final GridData scalingCell1 = new GridData();
        final Label scalingLabel = new Label( scalingCmp , SWT.NONE );
        scalingLabel.setText( BrowserDialogsNLS.Scale );// Scale
        scalingLabel.setLayoutData( scalingCell1 );

        final GridData scalingCell2 = new GridData();
        // Fixed hints keep the scale field as small as the margin fields, whatever the text in it.
        scalingCell2.heightHint = 15;
        scalingCell2.widthHint = 45;
        this.scaleText = new Text( scalingCmp , SWT.BORDER );
        this.scaleText.setLayoutData( scalingCell2 );
        // set the scaling
        final double[] scale = new double[1];
        if ( printSetting.GetScaling( scale ) == XPCOM.NS_OK ) {
            // Scaling is stored as a fraction and shown as a percent. 1.0 gives 100.0f, which
            // equals its int cast and is shown as "100"; 0.755 gives 75.5 and is shown as "75.5".
            // Casting to float first drops digits that would show up in double form.
            final float sc = (float) ( scale[0] * 100 );
            final int n = (int) sc;
            // first, try convert the scale as an integer and
            // set the value
            if ( n == sc ) {
                this.scaleText.setText( Integer.toString( n ) );
            } else {// otherwise, set it as float
                this.scaleText.setText( Float.toString( sc ) );
            }
        }

        final GridData scalingCell3 = new GridData();
        final Label scalingLabel2 = new Label( scalingCmp , SWT.NONE );
        scalingLabel2.setText( "%" ); //$NON-NLS-1$
        scalingLabel2.setLayoutData( scalingCell3 );

        final GridData scalingCell4 = new GridData();
        this.shrinkBtn = new Button( scalingCmp , SWT.CHECK );
        this.shrinkBtn.setText( BrowserDialogsNLS.Str4 );
        this.shrinkBtn.setLayoutData( scalingCell4 );

        // set the shrink
        final int[] shrinkToFit = new int[1];
        // A failed read counts as unchecked. While shrink-to-fit is checked the scale field is
        // disabled, but updateSettings still writes whatever it holds.
        if ( ( printSetting.GetShrinkToFit( shrinkToFit ) != XPCOM.NS_OK ) || ( shrinkToFit[0] == 0 ) ) {
            this.shrinkBtn.setSelection( false );
            this.scaleText.setEnabled( true );
        } else {
            this.shrinkBtn.setSelection( true );
            this.scaleText.setEnabled( false );
        }

        this.shrinkBtn.addSelectionListener( new SelectionAdapter() {

            public void widgetSelected( final SelectionEvent e ) {
                // Keeps the scale field's enabled state the opposite of the checkbox after each
                // click.
                PageSetupDialog.this.scaleText.setEnabled( !PageSetupDialog.this.shrinkBtn.getSelection() );
            }
        } );

    }

    /**
     * One checkbox stands for both background colours and background images. It starts checked
     * only if both flags read back nonzero, and updateSettings writes the same value to both.
     */
    private void createOptionsComposite( final nsIPrintSettings printSetting , final Composite optionGroup ) {
        final Composite printCmp = new Composite( optionGroup , SWT.NONE );
        final GridLayout gridLayout = new GridLayout();
        // Extra vertical margin keeps the single checkbox from sitting against the group's edges.
        gridLayout.marginHeight = 10;
        printCmp.setLayout( gridLayout );

        this.printBackGroundBtn = new Button( printCmp , SWT.CHECK );
        this.printBackGroundBtn.setText( BrowserDialogsNLS.Str5 );
        // set the backgound options
        final int[] printBGColor = new int[1];
        final int[] printBGImage = new int[1];
        if ( ( printSetting.GetPrintBGColors( printBGColor ) == XPCOM.NS_OK ) && ( printBGColor[0] != 0 ) ) {
            if ( ( printSetting.GetPrintBGImages( printBGImage ) == XPCOM.NS_OK ) && ( printBGImage[0] != 0 ) ) {
                this.printBackGroundBtn.setSelection( true );
            }
        }
    }

    /**
     * Builds the second tab: a margins group with three columns (spacer, margin editor, spacer)
     * above a header/footer group.
     */
    private Control createMarginsAndHeaderFooter( final nsIPrintSettings printSetting , final TabFolder tab ) {
        final Composite gcmp = new Composite( tab , SWT.NONE );
        gcmp.setLayout( new GridLayout() );

        final GridData marginsGroupData = new GridData();
        marginsGroupData.horizontalAlignment = GridData.FILL;
        marginsGroupData.verticalAlignment = GridData.FILL;
        marginsGroupData.grabExcessHorizontalSpace = true;
        final Group marginsGroup = new Group( gcmp , SWT.NONE );
        marginsGroup.setLayoutData( marginsGroupData );
        final GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 3;
        marginsGroup.setLayout( gridLayout );
        marginsGroup.setText( BrowserDialogsNLS.Margins );
        // Must run after the format tab exists, because it reads the orientation buttons to size
        // the preview.
        createMarginsComposite( printSetting , marginsGroup );

        final GridData hfGroupData = new GridData();
        hfGroupData.horizontalAlignment = GridData.FILL;
        hfGroupData.verticalAlignment = GridData.FILL;
        hfGroupData.grabExcessHorizontalSpace = true;
        final Group hfGroup = new Group( gcmp , SWT.NONE );
        hfGroup.setLayoutData( hfGroupData );
        hfGroup.setLayout( new FillLayout() );
        hfGroup.setText( BrowserDialogsNLS.HeadersFooters );
        createHeadersAndFootersComposite( printSetting , hfGroup );

        return gcmp;
    }

    /**
     * Arranges the margin fields around the page preview like a page diagram: top above, left and
     * right at the sides, bottom below. The margin values live in one-element float arrays that
     * the four modify listeners write and the paint listener reads, so the preview follows the
     * fields as they are typed.
     */
    private void createMarginsComposite( final nsIPrintSettings printSetting , final Composite marginsGroup ) {
        // spacer
        final GridData cell00GD = new GridData();
        cell00GD.widthHint = 20;
        // A 20-pixel spacer in the first column of the three-column group centres the editor
        // between it and the spacer added at the end.
        new Composite( marginsGroup , SWT.NONE ).setLayoutData( cell00GD );

        // create the real margin page setup components
        final GridData cell01 = new GridData();
        cell01.horizontalAlignment = GridData.CENTER;
        cell01.verticalAlignment = GridData.CENTER;
        final Composite pageSetupCmp = new Composite( marginsGroup , SWT.NONE );
        pageSetupCmp.setLayoutData( cell01 );
        final GridLayout setupGridLayout = new GridLayout();
        // Seven columns: top and bottom labels span 4 and their fields span 3. The middle row is
        // the left block (3), the preview (3) and the right block (1).
        setupGridLayout.numColumns = 7;
        pageSetupCmp.setLayout( setupGridLayout );

        // top label cell
        final GridData cell11 = new GridData();
        cell11.horizontalAlignment = GridData.END;
        // The label ends at the fourth column, so the top field starts at the fifth, level with
        // the right half of the preview below.
        cell11.horizontalSpan = 4;
        final Label topLable = new Label( pageSetupCmp , SWT.NONE );
        topLable.setText( BrowserDialogsNLS.Top );
        topLable.setLayoutData( cell11 );
        // top text cell
        final GridData cell12 = new GridData();
        cell12.horizontalSpan = 3;
        cell12.horizontalAlignment = GridData.BEGINNING;
        cell12.verticalAlignment = GridData.FILL;
        this.topText = new Text( pageSetupCmp , SWT.BORDER );
        cell12.heightHint = 15;
        cell12.widthHint = 45;
        this.topText.setLayoutData( cell12 );

        // left composite cell
        final GridData cell21 = new GridData();
        cell21.horizontalSpan = 3;
        cell21.verticalAlignment = GridData.CENTER;
        final Composite leftCmp = new Composite( pageSetupCmp , SWT.NONE );
        leftCmp.setLayoutData( cell21 );
        leftCmp.setLayout( new GridLayout() );
        final GridData leftLabelCell = new GridData();
        final Label leftLabel = new Label( leftCmp , SWT.NONE );
        leftLabel.setText( BrowserDialogsNLS.Left );
        leftLabel.setLayoutData( leftLabelCell );
        // left user input
        final GridData leftTextCell = new GridData();
        leftTextCell.verticalAlignment = GridData.FILL;
        this.leftText = new Text( leftCmp , SWT.BORDER );
        leftTextCell.heightHint = 15;
        leftTextCell.widthHint = 45;
        this.leftText.setLayoutData( leftTextCell );

        // center composite cell
        final GridData cell31 = new GridData();
        cell31.horizontalSpan = 3;
        cell31.horizontalAlignment = GridData.FILL;
        cell31.verticalAlignment = GridData.FILL;
        // we leave it here for further use
        this.middlecmp = new Composite( pageSetupCmp , SWT.NONE );
        this.middlecmp.setBackground( this.middlecmp.getDisplay().getSystemColor( SWT.COLOR_WHITE ) );
        // initial height and width
        if ( this.portraitBtn.getSelection() == true ) {
            cell31.heightHint = 100;
            cell31.widthHint = 80;
        } else
            if ( this.landscapeBtn.getSelection() == true ) {
            cell31.heightHint = 80;
            cell31.widthHint = 100;
        }
        this.middlecmp.setLayoutData( cell31 );

        // right compositr cell
        final GridData cell41 = new GridData();
        cell41.horizontalSpan = 1;
        cell41.verticalAlignment = GridData.CENTER;
        final Composite rightCmp = new Composite( pageSetupCmp , SWT.NONE );
        rightCmp.setLayoutData( cell41 );
        rightCmp.setLayout( new GridLayout() );
        // right label
        final GridData rightLabelCell = new GridData();
        final Label rightLabel = new Label( rightCmp , SWT.NONE );
        rightLabel.setText( BrowserDialogsNLS.Right );
        rightLabel.setLayoutData( rightLabelCell );
        // right user input
        final GridData rightTextCell = new GridData();
        rightTextCell.verticalAlignment = GridData.FILL;
        this.rightText = new Text( rightCmp , SWT.BORDER );
        rightTextCell.heightHint = 15;
        rightTextCell.widthHint = 45;
        this.rightText.setLayoutData( rightTextCell );

        // bottom label cell
        final GridData cell51 = new GridData();
        cell51.horizontalSpan = 4;
        // Mirrors the top row, so the bottom field sits under the right half of the preview.
        cell51.horizontalAlignment = GridData.END;
        final Label bottomLable = new Label( pageSetupCmp , SWT.NONE );
        bottomLable.setText( BrowserDialogsNLS.Bottom );
        bottomLable.setLayoutData( cell51 );
        // bottom text cell
        final GridData cell52 = new GridData();
        cell52.horizontalSpan = 3;
        cell52.horizontalAlignment = GridData.BEGINNING;
        cell52.verticalAlignment = GridData.FILL;
        this.bottomText = new Text( pageSetupCmp , SWT.BORDER );
        cell52.heightHint = 15;
        cell52.widthHint = 45;
        this.bottomText.setLayoutData( cell52 );

        // spacer
        final GridData cell02GD = new GridData();
        cell02GD.widthHint = 20;
        // The closing spacer fills the group's third column, matching the first.
        new Composite( marginsGroup , SWT.NONE ).setLayoutData( cell02GD );

        // One-element arrays let the anonymous listeners below share and change these values after
        // this method returns. A margin whose getter fails stays 0.
        final float[] top = new float[1];
        final float[] bottom = new float[1];
        final float[] left = new float[1];
        final float[] right = new float[1];

        // set the margins
        final double[] topd = new double[1];
        // Each margin is copied into its float array and into its text field. These setText calls
        // come before the modify listeners are added, so loading does not trigger parsing or
        // repainting.
        if ( printSetting.GetMarginTop( topd ) == XPCOM.NS_OK ) {
            top[0] = (float) topd[0];
            this.topText.setText( Float.toString( top[0] ) );
        }
        final double[] bottomd = new double[1];
        if ( printSetting.GetMarginBottom( bottomd ) == XPCOM.NS_OK ) {
            bottom[0] = (float) bottomd[0];
            this.bottomText.setText( Float.toString( bottom[0] ) );
        }
        final double[] leftd = new double[1];
        if ( printSetting.GetMarginLeft( leftd ) == XPCOM.NS_OK ) {
            left[0] = (float) leftd[0];
            this.leftText.setText( Float.toString( left[0] ) );
        }
        final double[] rightd = new double[1];
        if ( printSetting.GetMarginRight( rightd ) == XPCOM.NS_OK ) {
            right[0] = (float) rightd[0];
            this.rightText.setText( Float.toString( right[0] ) );
        }

        // add the dyn effect
        this.middlecmp.addPaintListener( new PaintListener() {

            /*
             * (non-Javadoc)
             * 
             * @see org.eclipse.swt.events.PaintListener#paintControl(org.eclipse.swt.events.PaintEvent)
             */
            public void paintControl( final PaintEvent e ) {
                // The client area of the preview sets the page size in pixels, so the drawing
                // follows the hints swapped on orientation changes.
                final Rectangle rect = PageSetupDialog.this.middlecmp.getClientArea();

                final int WIDTH = rect.width;
                final int HEIGHT = rect.height;

                e.gc.setLineStyle( SWT.LINE_DOT );

                // contain the effect of the margin
                int _left = (int) ( 10 * left[0] );
                // Margins are drawn at 10 pixels per unit, so a left margin of 0.5 gives 5. Zero
                // or negative margins are drawn 3 pixels in so the line stays visible, and offsets
                // are clamped to 3 pixels short of the edge.
                if ( _left <= 0 ) {
                    _left = 3;
                }
                if ( _left > ( WIDTH - 3 ) ) {
                    _left = WIDTH - 3;
                }
                // Same scaling and clamping as the left margin, measured from the top.
                int _top = (int) ( 10 * top[0] );
                if ( _top <= 0 ) {
                    _top = 3;
                }
                if ( _top > ( HEIGHT - 3 ) ) {
                    _top = HEIGHT - 3;
                }
                // Width is what remains after both side margins. With WIDTH 80, left 0.5 and right
                // 0.5 it is 80-5-5=70. A non-positive result, or one over WIDTH-6 (74 here), falls
                // back to WIDTH-6.
                int _width = WIDTH - (int) ( 10 * right[0] ) - _left;
                if ( ( _width <= 0 ) || ( _width > ( WIDTH - 6 ) ) ) {
                    _width = WIDTH - 6;
                }
                // Height follows the same rule. With HEIGHT 100, top 0.5 and bottom 1.0 it is
                // 100-10-5=85; if both margins are large enough to make it non-positive, it
                // becomes 94.
                int _height = HEIGHT - (int) ( 10 * bottom[0] ) - _top;
                if ( ( _height <= 0 ) || ( _height > ( HEIGHT - 6 ) ) ) {
                    _height = HEIGHT - 6;
                }
                // Drawn with the dotted line style set above, inside the white page.
                e.gc.drawRectangle( _left , _top , _width , _height );
            }
        } );

        // An empty field is replaced by "0". That setText fires this listener again, which parses
        // "0" and sets the margin to 0. Text that does not parse shows an error and keeps the
        // previous value for the preview, while the field keeps the bad text that updateSettings
        // will reject on OK.
        this.topText.addModifyListener( new ModifyListener() {

            public void modifyText( final ModifyEvent e ) {
                try {
                    final String str = PageSetupDialog.this.topText.getText().trim();
                    if ( str.length() > 0 ) {
                        top[0] = Float.parseFloat( str );
                    } else {
                        PageSetupDialog.this.topText.setText( "0" ); //$NON-NLS-1$
                    }
                } catch ( final NumberFormatException cause ) {
                    // The parse failure is logged only at FINEST, since the user already sees the
                    // message box.
                    logger.logp( Level.FINEST ,
                            CLASS_NAME ,
                            "modifyText" , "NumberFormatException from PageSetupDialog.createMarginsComposite" , //$NON-NLS-1$ //$NON-NLS-2$
                            cause );
                    showErrorMsg( BrowserDialogsNLS.Msg11 );
                }
                // redraw marks the preview as needing a paint, and update paints it at once, so
                // the rectangle moves as each key is typed.
                PageSetupDialog.this.middlecmp.redraw();
                PageSetupDialog.this.middlecmp.update();
            }

        } );
        // Same handling as the top field, for the bottom margin.
        this.bottomText.addModifyListener( new ModifyListener() {

            public void modifyText( final ModifyEvent e ) {
                try {
                    final String str = PageSetupDialog.this.bottomText.getText().trim();
                    if ( str.length() > 0 ) {
                        bottom[0] = Float.parseFloat( str );
                    } else {
                        PageSetupDialog.this.bottomText.setText( "0" ); //$NON-NLS-1$
                    }
                } catch ( final NumberFormatException cause ) {
                    logger.logp( Level.FINEST ,
                            CLASS_NAME ,
                            "modifyText" , "NumberFormatException from PageSetupDialog.createMarginsComposite" , //$NON-NLS-1$ //$NON-NLS-2$
                            cause );
                    showErrorMsg( BrowserDialogsNLS.Msg11 );
                }
                PageSetupDialog.this.middlecmp.redraw();
                PageSetupDialog.this.middlecmp.update();
            }

        } );

        // Same handling as the top field, for the left margin.
        this.leftText.addModifyListener( new ModifyListener() {

            public void modifyText( final ModifyEvent e ) {
                try {
                    final String str = PageSetupDialog.this.leftText.getText().trim();
                    if ( str.length() > 0 ) {
                        left[0] = Float.parseFloat( str );
                    } else {
                        PageSetupDialog.this.leftText.setText( "0" ); //$NON-NLS-1$
                    }
                } catch ( final NumberFormatException cause ) {
                    logger.logp( Level.FINEST ,
                            CLASS_NAME ,
                            "modifyText" , "NumberFormatException from PageSetupDialog.createMarginsComposite" , //$NON-NLS-1$ //$NON-NLS-2$
                            cause );
                    showErrorMsg( BrowserDialogsNLS.Msg11 );
                }
                PageSetupDialog.this.middlecmp.redraw();
                PageSetupDialog.this.middlecmp.update();
            }

        } );
        // Same handling as the top field, for the right margin.
        this.rightText.addModifyListener( new ModifyListener() {

            public void modifyText( final ModifyEvent e ) {
                try {
                    final String str = PageSetupDialog.this.rightText.getText().trim();
                    if ( str.length() > 0 ) {
                        right[0] = Float.parseFloat( str );
                    } else {
                        PageSetupDialog.this.rightText.setText( "0" ); //$NON-NLS-1$
                    }
                } catch ( final NumberFormatException cause ) {
                    logger.logp( Level.FINEST ,
                            CLASS_NAME ,
                            "modifyText" , "NumberFormatException from PageSetupDialog.createMarginsComposite" , //$NON-NLS-1$ //$NON-NLS-2$
                            cause );
                    showErrorMsg( BrowserDialogsNLS.Msg11 );
                }
                PageSetupDialog.this.middlecmp.redraw();
                PageSetupDialog.this.middlecmp.update();
            }

        } );

    }

    /**
     * Builds a 3x3 grid: three header combos, a row of Left/Center/Right labels, then three footer
     * combos. Each combo gets the hfNames list, and its selection comes from the matching string
     * in the print settings, found by the same read-and-match steps repeated for all six
     * positions.
     */
    private void createHeadersAndFootersComposite( final nsIPrintSettings printSetting , final Composite hf ) {
        final Composite subCmp = new Composite( hf , SWT.NONE );
        // Controls are to be placed in a 3 x 3 format
        final GridLayout sublayout = new GridLayout();
        sublayout.numColumns = 3;
        subCmp.setLayout( sublayout );

        // row 1
        // cell 1
        final GridData cell1 = new GridData();
        // Read-only, so the user can only pick listed entries. Free text goes through the Custom
        // prompt instead.
        this.headerLeft = new Combo( subCmp , SWT.DROP_DOWN | SWT.READ_ONLY );
        this.headerLeft.setLayoutData( cell1 );

        String title = ""; //$NON-NLS-1$

        // left header: set/add value
        long[] b = new long[1];
        // The getter hands back the address of a native, zero-terminated UTF-16 string. If the
        // call fails or the address is 0, the title stays empty and the first entry is selected.
        if ( ( printSetting.GetHeaderStrLeft( b ) == XPCOM.NS_OK ) && ( b[0] != 0 ) ) {
            // strlen_PRUnichar counts characters, and memmove copies two bytes for each. The copy
            // has to finish before nsfree releases the native buffer.
            final int slen = XPCOM.strlen_PRUnichar( b[0] );
            final char[] tot = new char[slen];
            // move the memory to char[]
            XPCOM.memmove( tot , b[0] , slen * 2 /*
                                                          * 1 unicode
                                                          * char
                                                          * occupies
                                                          * 2
                                                          * bytes
                                                          */);
            // now create the tot as a string for further
            // use
            final String tmp = new String( tot );
            // free the memory
            XPCOM.nsfree( b[0] );
            // strip the surrounding white space
            title = tmp.trim();
        }
        // Matching ignores case, and only the first match is kept. An empty title therefore
        // selects the first entry rather than the empty Custom slot at the end.
        int index = -1;
        for ( int i = 0 ; i < hfNames.length ; i++ ) {
            this.headerLeft.add( hfNames[i] );
            // locate the default placement
            if ( ( index < 0 ) && title.equalsIgnoreCase( hfValues[i] ) ) {
                index = i;
            }
        }
        if ( index >= 0 ) {
            this.headerLeft.select( index );
        } else {
            // Text that matches no standard value is treated as custom. It is stored in the Custom
            // slot so that pressing OK writes it back unchanged unless the user picks something
            // else.
            index = this.headerLeft.indexOf( BrowserDialogsNLS.Custom );
            this.headerLeftValues[index] = title;
            this.headerLeft.select( index );
        }
        // The listener is added after select, so the initial selection never opens the custom-text
        // prompt.
        this.headerLeft.addModifyListener( new HFModifyListener( this.headerLeft ,
                this.headerLeftValues ) );

        // cell 2
        final GridData cell2 = new GridData();
        this.headerCenter = new Combo( subCmp , SWT.DROP_DOWN | SWT.READ_ONLY );
        this.headerCenter.setLayoutData( cell2 );

        title = ""; //$NON-NLS-1$

        // center header: set/add value
        b = new long[1];
        // Same native read as the left header, for the centre header.
        if ( ( printSetting.GetHeaderStrCenter( b ) == XPCOM.NS_OK ) && ( b[0] != 0 ) ) {
            final int slen = XPCOM.strlen_PRUnichar( b[0] );
            final char[] tot = new char[slen];
            // move the memory to char[]
            XPCOM.memmove( tot , b[0] , slen * 2 /*
                                                          * 1 unicode
                                                          * char
                                                          * occupies
                                                          * 2
                                                          * bytes
                                                          */);
            // now create the tot as a string for further
            // use
            final String tmp = new String( tot );
            // free the memory
            XPCOM.nsfree( b[0] );
            // strip the surrounding white space
            title = tmp.trim();
        }
        index = -1;
        for ( int i = 0 ; i < hfNames.length ; i++ ) {
            this.headerCenter.add( hfNames[i] );
            // likewise, we only do this one time for the
            // default setting
            if ( ( index < 0 ) && title.equalsIgnoreCase( hfValues[i] ) ) {
                index = i;
            }
        }
        if ( index >= 0 ) {
            this.headerCenter.select( index );
        } else {
            // Unmatched centre-header text is kept in its own Custom slot, separate from the other
            // positions.
            index = this.headerCenter.indexOf( BrowserDialogsNLS.Custom );
            this.headerCenterValues[index] = title;
            this.headerCenter.select( index );
        }
        this.headerCenter.addModifyListener( new HFModifyListener( this.headerCenter ,
                this.headerCenterValues ) );

        // cell 3
        final GridData cell3 = new GridData();
        this.headerRight = new Combo( subCmp , SWT.DROP_DOWN | SWT.READ_ONLY );
        this.headerRight.setLayoutData( cell3 );

        title = ""; //$NON-NLS-1$
        // right header: set/add value
        b = new long[1];
        // Same native read, for the right header.
        if ( ( printSetting.GetHeaderStrRight( b ) == XPCOM.NS_OK ) && ( b[0] != 0 ) ) {
            final int slen = XPCOM.strlen_PRUnichar( b[0] );
            final char[] tot = new char[slen];
            // move the memory to char[]
            XPCOM.memmove( tot , b[0] , slen * 2 /*
                                                          * 1 unicode
                                                          * char
                                                          * occupies
                                                          * 2
                                                          * bytes
                                                          */);
            // now create the tot as a string for further
            // use
            final String tmp = new String( tot );
            // free the memory
            XPCOM.nsfree( b[0] );
            // strip the surrounding white space
            title = tmp.trim();
        }
        index = -1;
        for ( int i = 0 ; i < hfNames.length ; i++ ) {
            this.headerRight.add( hfNames[i] );
            // likewise, we only do this one time for the
            // default setting
            if ( ( index < 0 ) && title.equalsIgnoreCase( hfValues[i] ) ) {
                index = i;
            }
        }
        if ( index >= 0 ) {
            this.headerRight.select( index );
        } else {
            index = this.headerRight.indexOf( BrowserDialogsNLS.Custom );
            // Unmatched right-header text goes into the right header's Custom slot.
            this.headerRightValues[index] = title;
            this.headerRight.select( index );
        }
        this.headerRight.addModifyListener( new HFModifyListener( this.headerRight ,
                this.headerRightValues ) );

        // row 2
        // cell 4
        final GridData cell4 = new GridData();
        // Each label is centred in its column, between the header combo above and the footer combo
        // below.
        cell4.horizontalAlignment = GridData.CENTER;
        final Label leftLabel = new Label( subCmp , SWT.NONE );
        leftLabel.setText( BrowserDialogsNLS.Left );
        leftLabel.setLayoutData( cell4 );
        // cell 5
        final GridData cell5 = new GridData();
        cell5.horizontalAlignment = GridData.CENTER;
        final Label centerLabel = new Label( subCmp , SWT.NONE );
        centerLabel.setText( BrowserDialogsNLS.Center );
        centerLabel.setLayoutData( cell5 );
        // cell 6
        final GridData cell6 = new GridData();
        cell6.horizontalAlignment = GridData.CENTER;
        final Label rightLabel = new Label( subCmp , SWT.NONE );
        rightLabel.setText( BrowserDialogsNLS.Right );
        rightLabel.setLayoutData( cell6 );

        // row 3
        // cell 7
        final GridData cell7 = new GridData();
        this.footerLeft = new Combo( subCmp , SWT.DROP_DOWN | SWT.READ_ONLY );
        this.footerLeft.setLayoutData( cell7 );

        title = ""; //$NON-NLS-1$
        // left footer: set/add value
        b = new long[1];
        // Same native read, for the left footer.
        if ( ( printSetting.GetFooterStrLeft( b ) == XPCOM.NS_OK ) && ( b[0] != 0 ) ) {
            final int slen = XPCOM.strlen_PRUnichar( b[0] );
            final char[] tot = new char[slen];
            // move the memory to char[]
            XPCOM.memmove( tot , b[0] , slen * 2 /*
                                                          * 1 unicode
                                                          * char
                                                          * occupies
                                                          * 2
                                                          * bytes
                                                          */);
            // now create the tot as a string for further
            // use
            final String tmp = new String( tot );
            // free the memory
            XPCOM.nsfree( b[0] );
            // strip the surrounding white space
            title = tmp.trim();
        }
        index = -1;
        for ( int i = 0 ; i < hfNames.length ; i++ ) {
            this.footerLeft.add( hfNames[i] );
            // likewise, we only do this one time for the
            // default setting
            if ( ( index < 0 ) && title.equalsIgnoreCase( hfValues[i] ) ) {
                index = i;
            }
        }
        if ( index >= 0 ) {
            this.footerLeft.select( index );
        } else {
            index = this.footerLeft.indexOf( BrowserDialogsNLS.Custom );
            // Unmatched left-footer text goes into the left footer's Custom slot.
            this.footerLeftValues[index] = title;
            this.footerLeft.select( index );
        }
        this.footerLeft.addModifyListener( new HFModifyListener( this.footerLeft ,
                this.footerLeftValues ) );

        // cell 8
        final GridData cell8 = new GridData();
        this.footerCenter = new Combo( subCmp , SWT.DROP_DOWN | SWT.READ_ONLY );
        this.footerCenter.setLayoutData( cell8 );

        title = ""; //$NON-NLS-1$
        // center footer: set/add value
        b = new long[1];
        // Same native read, for the centre footer.
        if ( ( printSetting.GetFooterStrCenter( b ) == XPCOM.NS_OK ) && ( b[0] != 0 ) ) {
            final int slen = XPCOM.strlen_PRUnichar( b[0] );
            final char[] tot = new char[slen];
            // move the memory to char[]
            XPCOM.memmove( tot , b[0] , slen * 2 /*
                                                          * 1 unicode
                                                          * char
                                                          * occupies
                                                          * 2
                                                          * bytes
                                                          */);
            // now create the tot as a string for further
            // use
            final String tmp = new String( tot );
            // free the memory
            XPCOM.nsfree( b[0] );
            // strip the surrounding white space
            title = tmp.trim();
        }
        index = -1;
        for ( int i = 0 ; i < hfNames.length ; i++ ) {
            this.footerCenter.add( hfNames[i] );
            // likewise, we only do this one time for the
            // default setting
            if ( ( index < 0 ) && title.equalsIgnoreCase( hfValues[i] ) ) {
                index = i;
            }
        }
        if ( index >= 0 ) {
            this.footerCenter.select( index );
        } else {
            index = this.footerCenter.indexOf( BrowserDialogsNLS.Custom );
            // Unmatched centre-footer text goes into the centre footer's Custom slot.
            this.footerCenterValues[index] = title;
            this.footerCenter.select( index );
        }
        this.footerCenter.addModifyListener( new HFModifyListener( this.footerCenter ,
                this.footerCenterValues ) );

        // cell 9
        final GridData cell9 = new GridData();
        this.footerRight = new Combo( subCmp , SWT.DROP_DOWN | SWT.READ_ONLY );
        this.footerRight.setLayoutData( cell9 );

        title = ""; //$NON-NLS-1$
        // right footer: set/add value
        b = new long[1];
        // Same native read, for the right footer.
        if ( ( printSetting.GetFooterStrRight( b ) == XPCOM.NS_OK ) && ( b[0] != 0 ) ) {
            final int slen = XPCOM.strlen_PRUnichar( b[0] );
            final char[] tot = new char[slen];
            // move the memory to char[]
            XPCOM.memmove( tot , b[0] , slen * 2 /*
                                                          * 1 unicode
                                                          * char
                                                          * occupies
                                                          * 2
                                                          * bytes
                                                          */);
            // now create the tot as a string for further
            // use
            final String tmp = new String( tot );
            // free the memory
            XPCOM.nsfree( b[0] );
            // strip the surrounding white space
            title = tmp.trim();
        }

        index = -1;
        for ( int i = 0 ; i < hfNames.length ; i++ ) {
            this.footerRight.add( hfNames[i] );
            // likewise, we only do this one time for the
            // default setting
            if ( ( index < 0 ) && title.equalsIgnoreCase( hfValues[i] ) ) {
                index = i;
            }
        }
        if ( index >= 0 ) {
            this.footerRight.select( index );
        } else {
            index = this.footerRight.indexOf( BrowserDialogsNLS.Custom );
            // Unmatched right-footer text goes into the right footer's Custom slot.
            this.footerRightValues[index] = title;
            this.footerRight.select( index );
        }
        this.footerRight.addModifyListener( new HFModifyListener( this.footerRight ,
                this.footerRightValues ) );
    }

    /**
     * Writes the dialog's values back in a fixed order: orientation, scaling, shrink-to-fit,
     * background colours and images, four margins, then six header/footer strings. The first
     * failure shows its own message and returns that code at once, and writes already made are not
     * undone. NS_OK comes back only when every write succeeds.
     */
    private int updateSettings( final nsIPrintSettings printSetting ) {

        // If neither orientation button is selected, nothing is written for orientation and rc
        // stays NS_OK.
        int rc = XPCOM.NS_OK;
        // set the orientation
        if ( this.portraitBtn.getSelection() == true ) {
            rc = printSetting.SetOrientation( nsIPrintSettings.kPortraitOrientation );
        } else
            if ( this.landscapeBtn.getSelection() == true ) {
            rc = printSetting.SetOrientation( nsIPrintSettings.kLandscapeOrientation );
        }
        if ( rc != XPCOM.NS_OK ) {
            showErrorMsg( BrowserDialogsNLS.Msg12 );
            return rc;
        }

        try {
            // set the scaling
            String str = this.scaleText.getText().trim();
            if ( str.length() > 0 ) {
                // The percent text becomes a fraction, so "75" is written as 0.75. An empty field
                // writes 0.0. The value is written even while shrink-to-fit is checked.
                rc = printSetting.SetScaling( Double.parseDouble( str ) / 100 );
            } else {
                rc = printSetting.SetScaling( 0.0 );
            }
            if ( rc != XPCOM.NS_OK ) {
                showErrorMsg( BrowserDialogsNLS.Msg13 );
                return rc;
            }
        } catch ( final NumberFormatException cause ) {
            logger.logp( Level.FINEST ,
                    CLASS_NAME ,
                    "updateSettings" , "NumberFormatException from PageSetupDialog" , //$NON-NLS-1$ //$NON-NLS-2$
                    cause );
            showErrorMsg( BrowserDialogsNLS.Msg13 );
            return XPCOM.NS_ERROR_FAILURE;
        }
        // set the shrinkToFit
        rc = printSetting.SetShrinkToFit( this.shrinkBtn.getSelection() ? 1 : 0 );
        if ( rc != XPCOM.NS_OK ) {
            showErrorMsg( BrowserDialogsNLS.Msg14 );
            return rc;
        }

        // set the backgrounds
        rc = printSetting.SetPrintBGColors( this.printBackGroundBtn.getSelection() ? 1 : 0 );
        if ( rc != XPCOM.NS_OK ) {
            showErrorMsg( BrowserDialogsNLS.Msg15 );
            return rc;
        }
        rc = printSetting.SetPrintBGImages( this.printBackGroundBtn.getSelection() ? 1 : 0 );
        if ( rc != XPCOM.NS_OK ) {
            showErrorMsg( BrowserDialogsNLS.Msg16 );
            return rc;
        }

        // set the margins
        try {
            String str = this.topText.getText().trim();
            double tmp;
            if ( str.length() > 0 ) {
                // remove under point 0.1 ( ..._.1)
                tmp = Double.parseDouble( str );
                // Truncates toward zero to one decimal place: "0.57" becomes (int)5.7=5, then 0.5,
                // and "-0.57" becomes -0.5. The preview keeps drawing the value as typed.
                rc = printSetting.SetMarginTop( (int) ( tmp * 10 ) / 10.0 );
            } else {
                // An empty field writes a zero margin, the same value the field's listener would
                // have inserted.
                rc = printSetting.SetMarginTop( 0.0 );
            }
            if ( rc != XPCOM.NS_OK ) {
                showErrorMsg( BrowserDialogsNLS.Msg17 );
                return rc;
            }

            str = this.bottomText.getText().trim();
            if ( str.length() > 0 ) {
                tmp = Double.parseDouble( str );
                // Bottom margin, with the same one-decimal truncation.
                rc = printSetting.SetMarginBottom( (int) ( tmp * 10 ) / 10.0 );
            } else {
                rc = printSetting.SetMarginBottom( 0.0 );
            }
            if ( rc != XPCOM.NS_OK ) {
                showErrorMsg( BrowserDialogsNLS.Msg18 );
                return rc;
            }

            str = this.leftText.getText().trim();
            if ( str.length() > 0 ) {
                tmp = Double.parseDouble( str );
                // Left margin, with the same one-decimal truncation.
                rc = printSetting.SetMarginLeft( (int) ( tmp * 10 ) / 10.0 );
            } else {
                rc = printSetting.SetMarginLeft( 0.0 );
            }
            if ( rc != XPCOM.NS_OK ) {
                showErrorMsg( BrowserDialogsNLS.Msg19 );
                return rc;
            }

            str = this.rightText.getText().trim();
            if ( str.length() > 0 ) {
                tmp = Double.parseDouble( str );
                // Right margin, with the same one-decimal truncation.
                rc = printSetting.SetMarginRight( (int) ( tmp * 10 ) / 10.0 );
            } else {
                rc = printSetting.SetMarginRight( 0.0 );
            }
            if ( rc != XPCOM.NS_OK ) {
                showErrorMsg( BrowserDialogsNLS.Msg20 );
                return rc;
            }
        } catch ( final NumberFormatException cause ) {
            logger.logp( Level.FINEST ,
                    CLASS_NAME ,
                    "updateSettings" , "NumberFormatException from PageSetupDialog" , //$NON-NLS-1$ //$NON-NLS-2$
                    cause );
            // One message covers a parse failure in any margin. Margins before the bad field have
            // already been written.
            showErrorMsg( BrowserDialogsNLS.Msg21 );
            return XPCOM.NS_ERROR_FAILURE;
        }

        // set the header & footer
        // header left
        char[] buf =
                this.headerLeftValues[this.headerLeft.getSelectionIndex()].trim().toCharArray();
        // The selection index is always valid here, because each combo had select called while it
        // was built. The extra array element stays zero and ends the string for the native side;
        // "abc" is sent as four chars, the last being 0.
        char[] header = new char[buf.length + 1];
        System.arraycopy( buf , 0 , header , 0 , buf.length );
        rc = printSetting.SetHeaderStrLeft( header );
        if ( rc != XPCOM.NS_OK ) {
            showErrorMsg( BrowserDialogsNLS.Msg22 );
            return rc;
        }
        // header center
        buf =
                this.headerCenterValues[this.headerCenter.getSelectionIndex()].trim()
                        .toCharArray();
        // Centre header, from its own per-position array and with the same zero terminator.
        header = new char[buf.length + 1];
        System.arraycopy( buf , 0 , header , 0 , buf.length );
        rc = printSetting.SetHeaderStrCenter( header );
        if ( rc != XPCOM.NS_OK ) {
            showErrorMsg( BrowserDialogsNLS.Msg23 );
            return rc;
        }
        // header right
        buf =
                this.headerRightValues[this.headerRight.getSelectionIndex()].trim()
                        .toCharArray();
        // Right header, built the same way.
        header = new char[buf.length + 1];
        System.arraycopy( buf , 0 , header , 0 , buf.length );
        rc = printSetting.SetHeaderStrRight( header );
        if ( rc != XPCOM.NS_OK ) {
            showErrorMsg( BrowserDialogsNLS.Msg24 );
            return rc;
        }

        // footer left
        buf =
                this.footerLeftValues[this.footerLeft.getSelectionIndex()]
                        .trim()
                        .toCharArray();
        // Left footer, built the same way.
        header = new char[buf.length + 1];
        System.arraycopy( buf , 0 , header , 0 , buf.length );
        rc = printSetting.SetFooterStrLeft( header );
        if ( rc != XPCOM.NS_OK ) {
            showErrorMsg( BrowserDialogsNLS.Msg25 );
            return rc;
        }
        // footer center
        buf =
                this.footerCenterValues[this.footerCenter.getSelectionIndex()].trim()
                        .toCharArray();
        // Centre footer, built the same way.
        header = new char[buf.length + 1];
        System.arraycopy( buf , 0 , header , 0 , buf.length );
        rc = printSetting.SetFooterStrCenter( header );
        if ( rc != XPCOM.NS_OK ) {
            showErrorMsg( BrowserDialogsNLS.Msg26 );
            return rc;
        }
        // footer right
        buf =
                this.footerRightValues[this.footerRight.getSelectionIndex()].trim()
                        .toCharArray();
        // Right footer, the last write; its result decides the return value.
        header = new char[buf.length + 1];
        System.arraycopy( buf , 0 , header , 0 , buf.length );
        rc = printSetting.SetFooterStrRight( header );
        if ( rc != XPCOM.NS_OK ) {
            showErrorMsg( BrowserDialogsNLS.Msg27 );
            return rc;
        }
        // Reaching here means every write returned NS_OK.
        return rc;
    }

    /**
     * Shows a modal error box over the dialog shell, titled like the dialog, and blocks until it
     * is dismissed. It is called from the OK handler and from the margin field listeners, so shell
     * must already be set by open.
     */
    private void showErrorMsg( final String msg ) {
        final MessageBox msgBox = new MessageBox( this.shell , SWT.OK | SWT.ICON_ERROR | SWT.APPLICATION_MODAL );
        msgBox.setText( this.getText() );
        msgBox.setMessage( msg );
        msgBox.setText( this.getText() );
        msgBox.open();
    }

    /**
     * Class name passed to logp with each logged parse failure.
     */
    private static final String CLASS_NAME = PageSetupDialog.class.getName();
    private static final String PKG = PageSetupDialog.class.getPackage().getName();
    /**
     * One logger per package, shared by every dialog instance.
     */
    private static Logger logger = Logger.getLogger( PKG );
}
