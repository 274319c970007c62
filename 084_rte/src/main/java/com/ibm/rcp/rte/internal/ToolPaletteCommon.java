/*
 * Builds an SWT tool palette for a rich text editor: a CoolBar on the parent composite holds up to
 * three ToolBars, for utility buttons, for combos and for text style buttons. Bits of the
 * toolBarStyle mask choose which groups exist. Every button and combo runs a named command on the
 * editor given to setEditAPI, through ProcessRTECommand. startUpdateListener copies the editor's
 * cursor attributes back into button and combo state. CoolBarListener lists the items hidden
 * behind a cool item's chevron in a pop-up menu, mapping tooltip text back to command names
 * through the shared map. dispose records the cool bar layout into fields and unregisters the
 * cursor listener.
 */
package com.ibm.rcp.rte.internal;

import com.ibm.rcp.rte.RTEEvent;
import com.ibm.rcp.rte.RTEEventListener;
import com.ibm.rcp.rte.RTEException;
import com.ibm.rcp.rte.RichTextEditor;
import com.ibm.rcp.rte.internal.actions.ProcessRTECommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class ToolPaletteCommon extends Composite implements ToolPalette {
    /**
     * Passed as the source class name to logger.logp when a reported font size cannot be parsed.
     */
    private static final String CLASS_NAME = ToolPaletteCommon.class.getName();
    /**
     * Default logger name
     */
    private static final String PKG = ToolPaletteCommon.class.getPackage()
            .getName();

    /**
     * Keyed by the package name; the only use in this class is the FINEST record written when a
     * font size from the editor is not a number.
     */
    private static Logger logger = Logger.getLogger(PKG);

    /**
     * Filled once, when the class is initialised, from getSystemFontList, and shared by every
     * palette instance. Because it is static, fonts installed later are not seen. It is never
     * null; with no usable font it holds one empty name.
     */
    private static String[] fonts = getSystemFontList();

    // config ToolBar
    private int _toolBarStyle;
    // util ToolItem
    private ToolItem btnCut;
    private ToolItem btnCopy;
    private ToolItem btnPaste;
    private ToolItem btnUndo;
    private ToolItem btnRedo;
    private ToolItem btnFColor;
    private ToolItem btnBColor;

    private ToolItem btnLink;
    private ToolItem btnIImage;
    private ToolItem btnHRule;
    private ToolItem btnBold;
    private ToolItem btnItal;
    private ToolItem btnUnderline;
    private ToolItem btnAlignLeft;
    private ToolItem btnAlignCenter;
    private ToolItem btnAlignRight;
    private ToolItem btnOrderList;
    private ToolItem btnBulletList;
    private ToolItem btnIndent;
    private ToolItem btnOutdent;
    private ToolItem btnPrint;
    private ToolItem btnSmartImage;
    private ToolItem btnInsertTable;
    /**
     * Reused for every separator and every disabled label item created in the constructor, so
     * afterwards it refers only to the last one made.
     */
    private ToolItem labItem;

    private ToolItem btnDocWholeBidi;
    private ToolItem btnLtr;
    private ToolItem btnRtl;

    private ToolItem btnSpellChecker;
    private ToolItem btnBackgroundSpellChecker;

    // Combo
    private Combo comboFormat;
    private Combo comboFont;
    private Combo comboSize;

    // font
    private Font font1;
    // default fonts
    private String[] defaultFonts = new String[] { "Arial", "Helvetica",
            "Bitstream Vera Sans", "Sans" };
    /**
     * Runs parallel to defaultFonts. The default size string becomes defaultSizes[index] + 1, so a
     * match on any preferred font gives "2", which is the second entry of the size combo.
     */
    private int[] defaultSizes = new int[] { 1, 1, 1, 1 };
    /**
     * Set by the constructor only when the font group (0x100) is built; otherwise it stays empty.
     * The cursor listener uses it when the editor reports no font name.
     */
    private String defaultFont = "";
    /**
     * Held as a string such as "2", a 1-based size index. The cursor listener sets it to "1" if it
     * is still empty when the editor reports no size.
     */
    private String defaultSize = "";

    // right-to-left orientation of this palette
    private boolean isBidi = SWT.RIGHT_TO_LEFT == (getStyle() & SWT.RIGHT_TO_LEFT);

    // Format ComboBox
    private String[] formats = { RTENLS.rteToolPalette_normal,
            RTENLS.rteToolPalette_heading1, RTENLS.rteToolPalette_heading2,
            RTENLS.rteToolPalette_heading3, RTENLS.rteToolPalette_heading4,
            RTENLS.rteToolPalette_heading5, RTENLS.rteToolPalette_heading6 };

    // Size ComboBox
    private String[] sizes = { RTENLS.rteToolPalette_fontsize1,
            RTENLS.rteToolPalette_fontsize2, RTENLS.rteToolPalette_fontsize3,
            RTENLS.rteToolPalette_fontsize4, RTENLS.rteToolPalette_fontsize5,
            RTENLS.rteToolPalette_fontsize6, RTENLS.rteToolPalette_fontsize7 };

    // mediator
    private RichTextEditor _editAPI;

    /**
     * Created on demand by createCoolBar, either for the utility group or for the combo and style
     * groups. The constructor, setLocked and getLocked all use it without a null check.
     */
    private CoolBar _coolBar = null;

    private ToolBar _utilToolBar = null;

    private ToolBar _textStyleToolBar = null;

    private ToolBar _comboToolBar = null;

    // listener for cursor info changes of the editor
    private RTEEventListener toolbarUpdateListener = null;

    /**
     * Runs parallel to the items of _utilToolBar: one entry per ToolItem in creation order, with
     * "" for each separator. CoolBarListener relies on entry j naming the command of item j.
     */
    List _utilCmdList = new ArrayList();
    /**
     * Runs parallel to the items of _textStyleToolBar in the same way, including the alignment
     * entries appended by getLeft, getCenter and getRight.
     */
    List _textStyleList = new ArrayList();
    // maps menu item text to command name for the overflow menu
    HashMap map = new HashMap();

    /**
     * These three arrays hold the CoolBar item sizes, wrap indices and order read in dispose.
     */
    Point[] itemsizes = null;
    int[] wrapIndices = null;
    int[] order = null;

    /**
     * constructor
     * 
     * @param parent
     *            instance of Composite
     * @param style
     *            Used SWT style
     * @param toolBarStyle
     *            ToolBar Style
     */
    public ToolPaletteCommon(Composite parent, int style, int toolBarStyle) {
        // The palette composite is created with the caller's style. The cool bar itself is created
        // on parent, not on this composite.
        super(parent, style);
        // Kept so setReadOnly and the cursor listener can test the same bits and touch only the
        // controls that were created.
        _toolBarStyle = toolBarStyle;

        // Stacks this composite's children vertically with 5 pixels between them.
        RowLayout layout = new RowLayout(SWT.VERTICAL);
        layout.marginLeft = 3;
        layout.marginRight = 3;
        layout.marginBottom = 0;
        layout.marginTop = 1;
        layout.spacing = 5;
        setLayout(layout);
        String tiBold = null;// Bold
        String tiBullet = null;// Number Bullet
        String tiIndent = null;// Indent
        String tiItalic = null;// Italic
        String tiNumber = null;// Number
        String tiOutdent = null;// Outdent
        String tiUnderline = null;// Underline
        String tiUndo = null;// Undo
        String tiRedo = null;// Redo

        // mirrored icons for right-to-left orientation
        if (isBidi) {
            tiBold = "tb_16_bold_n_rtl.png";
            tiBullet = "tb_16_bullets_n_rtl.png";
            tiItalic = "tb_16_italic_n_rtl.png";
            tiNumber = "tb_16_numbers_n_rtl.png";
            tiUnderline = "tb_16_underline_n_rtl.png";
            tiIndent = "tb_16_indent_first_line_n_rtl.png";
            tiOutdent = "Outdent_firstline_16x16_n_rtl.png";
            tiUndo = "tb_16_undo_n_rtl.png";
            tiRedo = "tb_16_redo_n_rtl.png";
        } else {
            tiBold = "tb_16_bold_n.png";
            tiItalic = "tb_16_italic_n.png";
            tiUnderline = "tb_16_underline_n.png";
            tiNumber = "tb_16_numbers_n.png";
            tiBullet = "tb_16_bullets_n.png";
            tiIndent = "tb_16_indent_first_line_n.png";
            tiOutdent = "Outdent_firstline_16x16_n.png";
            tiUndo = "tb_16_undo_n.png";
            tiRedo = "tb_16_redo_n.png";
        }
        String tiNormalText = "tb_16_text_default_n.png"; // normal Text
        String tiHeading = "tb_16_normal_Text_n.png"; // combo
        String tiText = "tb_16_textcolor_n.png"; // Text Color
        String tiAlighn_Left = "tb_16_align_left_n.png"; // Align Left
        String tiAlignCenter = "tb_16_aligncenter_n.png"; // Align Center
        String tiAlignRight = "tb_16_align_right_n.png"; // Align Right
        String tiCut = "tb_16_cut_n.png"; // Cut
        String tiCopy = "tb_16_copy_n.png"; // Copy
        String tiPaste = "tb_16_paste_n.png"; // Paste
        String tiBackgroundColor = "tb_16_background_n.png"; // Background Color
        String tiLink = "tb_16_insertlink_n.png"; // Insert Link
        String tiHRule = "tb_16_inserthorizrule_n.png"; // Insert Horizonal
        String tiPrint = "tb_16_print_n.png"; // Print
        String tiTable = "tb_16_createtable_n.png"; // Insert Table
        String tiBidi = "tb_16_bidi_n.png"; // Doc Whole Bidi
        String tiLtr = "tb_16_set_ltr_n.png"; // Set LTR
        String tiRtl = "tb_16_set_rtl_n.png"; // Set RTL
        String tiSpell = "tb_16_check_spelling_n.png"; // spellchecker
        String tiBackgroundSpellChecker = "tb_16_instant_spell_check_n.png"; // backgroundspellchecker
        // Util ToolBar
        if ((toolBarStyle & 0x7f) != 0) {
            // The cool bar becomes a child of the palette's parent, so it is laid out by the
            // parent and not by this composite's RowLayout.
            createCoolBar(parent);

            // WRAP lets the buttons flow onto more rows. The accessible listener added next gives
            // each item its tooltip as its accessible name.
            _utilToolBar = new ToolBar(_coolBar, SWT.FLAT | SWT.H_SCROLL
                    | SWT.WRAP); // put scrollbar on toolbar when RTE width
            // is small
            _utilToolBar.getAccessible().addAccessibleListener(
                    getAccessibleListener(_utilToolBar));
            // Print button
            if ((toolBarStyle & 0x01) != 0) {
                this.btnPrint = new ToolItem(_utilToolBar, SWT.FLAT);
                this.btnPrint.setImage(getImage(tiPrint));// Print button
                this.btnPrint.setToolTipText(RTENLS.rteToolPalette_tooltip_print);
                setupListener(btnPrint, "Print");
                // Each ToolItem is matched by one list entry, and each separator by "", so the
                // list keeps the same indices as the toolbar items.
                _utilCmdList.add("Print");
                this.labItem = new ToolItem(_utilToolBar, SWT.SEPARATOR);
                _utilCmdList.add("");
            }

            // Cut, Copy & Paste buttons
            if ((toolBarStyle & 0x02) != 0) {
                this.btnCut = new ToolItem(_utilToolBar, SWT.FLAT);
                this.btnCut.setImage(getImage(tiCut));// Cut button
                this.btnCut
                        .setToolTipText(RTENLS.rteToolPalette_tooltip_cutselectiontoclipboard);
                setupListener(btnCut, "Cut");
                _utilCmdList.add("Cut");
                this.btnCopy = new ToolItem(_utilToolBar, SWT.FLAT);
                this.btnCopy.setImage(getImage(tiCopy));// Copy button
                this.btnCopy
                        .setToolTipText(RTENLS.rteToolPalette_tooltip_copyselectiontoclipboard);
                setupListener(btnCopy, "Copy");
                _utilCmdList.add("Copy");
                this.btnPaste = new ToolItem(_utilToolBar, SWT.FLAT);
                this.btnPaste.setImage(getImage(tiPaste));// Paste button
                this.btnPaste
                        .setToolTipText(RTENLS.rteToolPalette_tooltip_pastefromclipboard);
                setupListener(btnPaste, "Paste");
                _utilCmdList.add("Paste");
                this.labItem = new ToolItem(_utilToolBar, SWT.SEPARATOR);
                _utilCmdList.add("");
            }
            // Undo & Redo button
            if ((toolBarStyle & 0x04) != 0) {
                this.btnUndo = new ToolItem(_utilToolBar, SWT.FLAT);
                this.btnUndo.setImage(getImage(tiUndo));// Undo button
                this.btnUndo
                        .setToolTipText(RTENLS.rteToolPalette_tooltip_undo);
                setupListener(btnUndo, "undo");
                _utilCmdList.add("undo");
                this.btnRedo = new ToolItem(_utilToolBar, SWT.FLAT);
                this.btnRedo.setImage(getImage(tiRedo));// Redo button
                this.btnRedo
                        .setToolTipText(RTENLS.rteToolPalette_tooltip_redo);
                setupListener(btnRedo, "redo");
                _utilCmdList.add("redo");
                this.labItem = new ToolItem(_utilToolBar, SWT.SEPARATOR);
                _utilCmdList.add("");
            }
            // Text & Background Color buttons
            if ((toolBarStyle & 0x08) != 0) {
                this.btnFColor = new ToolItem(_utilToolBar, SWT.FLAT);
                this.btnFColor.setImage(getImage(tiText));// Text Color
                this.btnFColor
                        .setToolTipText(RTENLS.rteToolPalette_tooltip_textcolor);
                setupListener(btnFColor, "forecolor");
                _utilCmdList.add("forecolor");
                this.btnBColor = new ToolItem(_utilToolBar, SWT.FLAT);
                this.btnBColor.setImage(getImage(tiBackgroundColor));// Background
                // Color
                this.btnBColor
                        .setToolTipText(RTENLS.rteToolPalette_tooltip_backgroundcolor);
                setupListener(btnBColor, "backcolor");
                _utilCmdList.add("backcolor");
                this.labItem = new ToolItem(_utilToolBar, SWT.SEPARATOR);
                _utilCmdList.add("");
            }

            // Table, Link & Horizontal Rule buttons
            if ((toolBarStyle & 0x10) != 0) {
                this.btnInsertTable = new ToolItem(_utilToolBar, SWT.FLAT);
                this.btnInsertTable.setImage(getImage(tiTable));// Table
                this.btnInsertTable
                        .setToolTipText(RTENLS.rteToolPalette_tooltip_inserttable);
                setupListener(btnInsertTable, "inserttable");
                _utilCmdList.add("inserttable");
                // Link image
                this.btnLink = new ToolItem(_utilToolBar, SWT.FLAT);
                this.btnLink.setImage(getImage(tiLink));// Link image
                this.btnLink
                        .setToolTipText(RTENLS.rteToolPalette_tooltip_insertlink);
                setupListener(btnLink, "insertlink");
                _utilCmdList.add("insertlink");
                this.btnHRule = new ToolItem(_utilToolBar, SWT.FLAT);
                this.btnHRule.setImage(getImage(tiHRule));// Horizonal Rule
                this.btnHRule
                        .setToolTipText(RTENLS.rteToolPalette_tooltip_inserthorizontalrule);
                setupListener(btnHRule, "InsertHorizontalRule");
                _utilCmdList.add("InsertHorizontalRule");
                this.labItem = new ToolItem(_utilToolBar, SWT.SEPARATOR);
                _utilCmdList.add("");
            }

            // Bi-Di buttons
            if ((toolBarStyle & 0x20) != 0) {
                this.btnDocWholeBidi = new ToolItem(_utilToolBar, SWT.FLAT);
                this.btnDocWholeBidi.setImage(getImage(tiBidi));
                this.btnDocWholeBidi
                        .setToolTipText(RTENLS.rteToolPalette_tooltip_docwholebidi);
                setupListener(btnDocWholeBidi, "docwholebidi");
                _utilCmdList.add("docwholebidi");
                // SET LTR Button
                this.btnLtr = new ToolItem(_utilToolBar, SWT.FLAT | SWT.CHECK);
                this.btnLtr.setImage(getImage(tiLtr));
                this.btnLtr
                        .setToolTipText(RTENLS.rteToolPalette_tooltip_ltr);
                setupListener(btnLtr, "ltr");
                _utilCmdList.add("ltr");
                // The LTR and RTL check items start out matching the palette's orientation. The
                // cursor listener later overrides them from the editor's "ltr" and "rtl"
                // attributes.
                this.btnLtr.setSelection(!isBidi);
                // SET RTL BUTTON
                this.btnRtl = new ToolItem(_utilToolBar, SWT.FLAT | SWT.CHECK);
                this.btnRtl.setImage(getImage(tiRtl));
                this.btnRtl
                        .setToolTipText(RTENLS.rteToolPalette_tooltip_rtl);
                setupListener(btnRtl, "rtl");
                _utilCmdList.add("rtl");
                this.btnRtl.setSelection(isBidi);
                this.labItem = new ToolItem(_utilToolBar, SWT.SEPARATOR);
                _utilCmdList.add("");
            }
            // Spell checker buttons
            if ((toolBarStyle & 0x40) != 0) {
                // Adding the New Background Spell Checker button
                this.btnBackgroundSpellChecker = new ToolItem(_utilToolBar,
                        SWT.CHECK);
                // This check item is not wired through setupListener. Its own listener below puts
                // the selection back to the editor's state after the command runs.
                this.btnBackgroundSpellChecker
                        .setImage(getImage(tiBackgroundSpellChecker));

                this.btnBackgroundSpellChecker
                        .setToolTipText(RTENLS.rteToolPalette_tooltip_backgroundspellchecker);

                this.btnBackgroundSpellChecker
                        .addSelectionListener(new SelectionListener() {

                            public void widgetDefaultSelected(
                                    SelectionEvent arg0) {
                            }

                            public void widgetSelected(SelectionEvent event) {
                                new ProcessRTECommand(_editAPI,
                                        "backgroundspellchecker", null)
                                        .execute();
                                // Reads the real state from the editor set by setEditAPI, so the
                                // check mark follows the editor whatever the click toggled.
                                btnBackgroundSpellChecker.setSelection(_editAPI
                                        .isBackgroundSpellcheckingEnabled());

                            }
                        });
                // The spell checker group is the last utility group and adds no trailing separator
                // or "" entry.
                _utilCmdList.add("backgroundspellchecker");
                this.btnSpellChecker = new ToolItem(_utilToolBar, SWT.FLAT);
                this.btnSpellChecker.setImage(getImage(tiSpell));// spellchecker
                this.btnSpellChecker
                        .setToolTipText(RTENLS.rteToolPalette_tooltip_spellchecker);
                setupListener(btnSpellChecker, "spellchecker");
                _utilCmdList.add("spellchecker");
            }

            // DROP_DOWN gives the cool item a chevron when it is too narrow. CoolBarListener gets
            // the finished command list, which at this point has one entry per toolbar item.
            CoolItem itemCoolBar = new CoolItem(_coolBar,
                    SWT.DROP_DOWN);
            itemCoolBar.setControl(_utilToolBar);
            itemCoolBar
                    .addSelectionListener(new CoolBarListener(_utilCmdList));
        }

        // Combo ToolBar
        if ((toolBarStyle & 0x1f80) != 0) {
            // The cool bar already exists if any utility group was requested.
            if (null == _coolBar) {
                createCoolBar(parent);
            }

            _comboToolBar = new ToolBar(_coolBar, SWT.FLAT | SWT.H_SCROLL
                    | SWT.WRAP);
            _comboToolBar.getAccessible().addAccessibleListener(
                    getAccessibleListener(_comboToolBar));
            // Format combo
            if ((toolBarStyle & 0x80) != 0) {
                // A disabled item that acts as an icon label before the combo. Setting the
                // disabled image keeps the icon visible while the item is disabled.
                this.labItem = new ToolItem(_comboToolBar, SWT.FLAT);
                this.labItem.setDisabledImage(getImage(tiHeading));
                this.labItem.setImage(getImage(tiHeading));
                this.labItem.setEnabled(false);

                this.comboFormat = new Combo(_comboToolBar, 2074);
                // Index 0 is normal text and indexes 1 to 6 are headings 1 to 6. widgetSelected1
                // turns the chosen index back into "Normal" or "Heading n".
                this.comboFormat.setItems(formats);// items
                this.comboFormat.select(0);
                this.comboFormat.setToolTipText(RTENLS.rteToolPalette_tooltip_format);
                this.comboFormat.getAccessible().addAccessibleListener(
                        new AccessibleAdapter() {
                            public void getName(AccessibleEvent e) {
                                e.result = RTENLS.rteToolPalette_tooltip_format;
                            }
                        });
                setupComboListener(comboFormat, "formatblock");
                // A combo can sit in a toolbar only through a SEPARATOR item whose control is set.
                // The item's width has to be given explicitly, so it takes the combo's preferred
                // width.
                ToolItem item = new ToolItem(_comboToolBar, SWT.SEPARATOR);

                item.setControl(comboFormat);
                Point size = comboFormat.computeSize(SWT.DEFAULT, SWT.DEFAULT);
                item.setWidth(size.x);

            }
            // Font name and size combos
            if ((toolBarStyle & 0x100) != 0) {
                // Font
                this.labItem = new ToolItem(_comboToolBar, SWT.FLAT);
                this.labItem.setDisabledImage(getImage(tiNormalText));
                this.labItem.setImage(getImage(tiNormalText));
                this.labItem.setEnabled(false);
                this.comboFont = new Combo(_comboToolBar, SWT.FLAT
                        | SWT.READ_ONLY);
                this.comboFont.setItems(fonts);
                int idx;
                boolean foundFont = false;
                // The outer loop follows the preference order of defaultFonts, and the first
                // preferred font found anywhere in the system list wins. For example, a system
                // list holding "arial" matches "Arial" ignoring case, so defaultFont becomes the
                // system spelling "arial" and defaultSize becomes "2".
                if (null != fonts && fonts.length > 0) {
                    for (int index = 0; index < defaultFonts.length; index++) {
                        idx = 0;
                        while (idx < fonts.length) {
                            if (fonts[idx]
                                    .equalsIgnoreCase(defaultFonts[index])) {
                                comboFont.setText(fonts[idx]);
                                this.defaultFont = fonts[idx];
                                this.defaultSize = String
                                        .valueOf(defaultSizes[index] + 1);
                                foundFont = true;
                                break;
                            }
                            idx++;
                        }
                        if (foundFont == true)
                            // found font, no need look at any other preferred
                            // fonts
                            break;
                    }
                }
                // When no preferred font is installed, the first system font (alphabetically) is
                // used, with size "2". getSystemFontList always returns at least one entry, so
                // getItem(0) exists.
                if (foundFont == false) {
                    this.comboFont.select(0);
                    this.defaultFont = comboFont.getItem(0);
                    this.defaultSize = "2";
                }
                this.comboFont.setToolTipText(RTENLS.rteToolPalette_tooltip_fontname);
                this.comboFont.getAccessible().addAccessibleListener(
                        new AccessibleAdapter() {
                            public void getName(AccessibleEvent e) {
                                e.result = RTENLS.rteToolPalette_tooltip_fontname;
                            }
                        });
                setupComboListener(comboFont, "fontname");
                ToolItem item = new ToolItem(_comboToolBar, SWT.SEPARATOR);
                item.setControl(comboFont);
                Point size = comboFont.computeSize(SWT.DEFAULT, SWT.DEFAULT);
                item.setWidth(size.x);

                this.comboSize = new Combo(_comboToolBar, SWT.FLAT
                        | SWT.READ_ONLY);
                this.comboSize.setItems(sizes);// items
                // The size combo uses a 7-point Arial font obtained from the shared resource
                // registry.
                this.font1 = DocEditSWTResourceRegistry.getFont(new FontData(
                        "Arial", 7, SWT.NORMAL));
                this.comboSize.setFont(font1);
                // Converts the 1-based default size into a combo index: "2" selects index 1, the
                // second size entry.
                this.comboSize.select(Integer.parseInt(defaultSize) - 1);

                this.comboSize.setToolTipText(RTENLS.rteToolPalette_tooltip_fontsize);
                this.comboSize.getAccessible().addAccessibleListener(
                        new AccessibleAdapter() {
                            public void getName(AccessibleEvent e) {
                                e.result = RTENLS.rteToolPalette_tooltip_fontsize;
                            }
                        });
                setupComboListener(comboSize, "fontsize");
                item = new ToolItem(_comboToolBar, SWT.SEPARATOR);
                item.setControl(comboSize);
                size = comboSize.computeSize(SWT.DEFAULT, SWT.DEFAULT);
                // The size combo gets 10 pixels beyond its preferred width.
                item.setWidth(size.x + 10);
            }
            // only add the combo toolbar when it is not empty
            if (_comboToolBar.getItems().length > 0) {
                CoolItem itemCoolBar1 = new CoolItem(_coolBar, SWT.NONE);
                itemCoolBar1.setControl(_comboToolBar);
            }
            // ////////style tools starts
            _textStyleToolBar = new ToolBar(_coolBar, SWT.FLAT | SWT.H_SCROLL
                    | SWT.WRAP); // put scrollbar on toolbar when RTE width
            // is small

            // Bold, Italic & Underline buttons
            if ((toolBarStyle & 0x200) != 0) {
                this.btnBold = new ToolItem(_textStyleToolBar, SWT.FLAT | SWT.CHECK);
                this.btnBold.setImage(getImage(tiBold));
                this.btnBold.setToolTipText(RTENLS.rteToolPalette_tooltip_bold);
                setupListener(btnBold, "Bold");
                _textStyleList.add("Bold");
                this.btnItal = new ToolItem(_textStyleToolBar, SWT.FLAT | SWT.CHECK);
                this.btnItal.setImage(getImage(tiItalic));
                this.btnItal
                        .setToolTipText(RTENLS.rteToolPalette_tooltip_italic);
                setupListener(btnItal, "Italic");
                _textStyleList.add("Italic");
                this.btnUnderline = new ToolItem(_textStyleToolBar, SWT.FLAT | SWT.CHECK);
                this.btnUnderline.setImage(getImage(tiUnderline));
                this.btnUnderline
                        .setToolTipText(RTENLS.rteToolPalette_tooltip_underline);
                setupListener(btnUnderline, "Underline");
                _textStyleList.add("Underline");
                this.labItem = new ToolItem(_textStyleToolBar, SWT.SEPARATOR);
                _textStyleList.add("");
            }
            // Alignment buttons
            if ((toolBarStyle & 0x400) != 0) {
                // In right-to-left mode the three alignment buttons are created right, center,
                // left. Each helper appends its command to _textStyleList as it creates its item,
                // so the list stays aligned with the toolbar whatever the order.
                if (!isBidi) {
                    getLeft(tiAlighn_Left);
                    getCenter(tiAlignCenter);
                    getRight(tiAlignRight);
                } else {
                    getRight(tiAlignRight);
                    getCenter(tiAlignCenter);
                    getLeft(tiAlighn_Left);
                }
                this.labItem = new ToolItem(_textStyleToolBar, SWT.SEPARATOR);
                _textStyleList.add("");
            }
            // List buttons
            if ((toolBarStyle & 0x800) != 0) {
                this.btnOrderList = new ToolItem(_textStyleToolBar, SWT.FLAT | SWT.CHECK);
                this.btnOrderList.setImage(getImage(tiNumber));
                this.btnOrderList
                        .setToolTipText(RTENLS.rteToolPalette_tooltip_orderedlist);
                setupListener(btnOrderList, "insertorderedlist");
                _textStyleList.add("insertorderedlist");
                this.btnBulletList = new ToolItem(_textStyleToolBar, SWT.FLAT | SWT.CHECK);
                this.btnBulletList.setImage(getImage(tiBullet));
                this.btnBulletList
                        .setToolTipText(RTENLS.rteToolPalette_tooltip_bulletedlist);
                setupListener(btnBulletList, "insertunorderedlist");
                _textStyleList.add("insertunorderedlist");
                this.labItem = new ToolItem(_textStyleToolBar, SWT.SEPARATOR);
                _textStyleList.add("");
            }
            // Indent & Outdent buttons
            if ((toolBarStyle & 0x1000) != 0) {
                this.btnIndent = new ToolItem(_textStyleToolBar, SWT.FLAT);
                this.btnIndent.setImage(getImage(tiIndent));
                this.btnIndent
                        .setToolTipText(RTENLS.rteToolPalette_tooltip_indent);
                setupListener(btnIndent, "indent");
                _textStyleList.add("indent");
                this.btnOutdent = new ToolItem(_textStyleToolBar, SWT.FLAT);
                this.btnOutdent.setImage(getImage(tiOutdent));
                this.btnOutdent
                        .setToolTipText(RTENLS.rteToolPalette_tooltip_outdent);
                setupListener(btnOutdent, "outdent");
                _textStyleList.add("outdent");
            }
            // Only a non-empty style toolbar is put into the cool bar, and its overflow listener
            // gets the style command list.
            if (_textStyleToolBar.getItems().length > 0) {
                CoolItem itemCoolBar = new CoolItem(_coolBar,
                        SWT.DROP_DOWN);
                itemCoolBar.setControl(_textStyleToolBar);
                itemCoolBar.addSelectionListener(new CoolBarListener(
                        _textStyleList));
            }
        }
        // Locking stops the user from dragging cool items around. The loop below then fixes each
        // item's minimum, preferred and current size.
        this._coolBar.setLocked(true);
        CoolItem[] itms = _coolBar.getItems();
        boolean flowDown = false;
        for (int i = 0; i < itms.length; i++) {
            Control ctrl = itms[i].getControl();
            // The preferred size of the cool item is derived from the preferred size of its
            // toolbar. For example, a toolbar preferring 300 by 22 gives the cool item room for
            // those 300 pixels plus its own trim.
            Point size = ctrl.computeSize(SWT.DEFAULT, SWT.DEFAULT);
            Point preferred = itms[i].computeSize(size.x, size.y);
            if (ctrl instanceof ToolBar) {
                ToolBar tb3 = (ToolBar) ctrl;
                // the minimum width is the width of the first tool item,
                // unless the toolbar holds a combo
                if (tb3.getItemCount() > 0) {
                    if (flowDown) {
                        size.y = (tb3.getItem(0)).getBounds().height;
                    } else {
                        // A toolbar without a combo may shrink to the width of its first item, and
                        // the rest is reached through the chevron menu. A toolbar that holds a
                        // combo keeps its full preferred width as the minimum.
                        ToolItem[] ti = tb3.getItems();
                        // if not null and length >0, the control is a combo,
                        // won't change the width of comboBar
                        boolean hasCombo = false;
                        if (ti != null && ti.length > 0) {
                            for (int j = 0; j < ti.length; j++) {
                                if (ti[j].getControl() instanceof Combo) {
                                    hasCombo = true;
                                    break;
                                }
                            }
                        }
                        if (hasCombo == false)

                            size.x = (tb3.getItem(0)).getWidth();
                    }
                }
            }
            // For example, a button toolbar that prefers 300 by 22 and has a 24-pixel first item
            // gets a minimum of 24 by 22, while its preferred and current size stay at the full
            // computed size.
            itms[i].setMinimumSize(size);
            itms[i].setPreferredSize(preferred);
            itms[i].setSize(preferred);
        }

        // restore the settings
        if (null != order && order.length == _coolBar.getItemCount())
            _coolBar.setItemLayout(order, wrapIndices, itemsizes);
    }

    /**
     * Method to create cool bar.
     * 
     * @param parent
     *            parent composite
     */
    private void createCoolBar(final Composite parent) {
        // WRAP lets the cool items move onto a second row when the parent is narrow. The GridData
        // asks the parent for a horizontal fill.
        _coolBar = new CoolBar(parent, SWT.FLAT | SWT.WRAP);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        _coolBar.setLayoutData(gd);
        // When wrapping changes the cool bar's height, the parent has to lay out again so that its
        // other children move to fit.
        _coolBar.addListener(SWT.Resize, new Listener() {
            public void handleEvent(Event e) {
                parent.layout();
            }
        });
    }

    /**
     * Supplies accessible names for a toolbar's children. A child ID is used as the item index,
     * and that item's tooltip becomes its name. Requests for the toolbar itself, or for an item
     * without a tooltip, leave the result unchanged.
     */
    private AccessibleListener getAccessibleListener(final ToolBar tb) {
        AccessibleListener listener = new AccessibleAdapter() {
            public void getName(AccessibleEvent e) {
                if (e.childID != ACC.CHILDID_SELF) {
                    ToolItem item = tb.getItem(e.childID);
                    if (item == null)
                        return;
                    String strTip = item.getToolTipText();
                    if (null != strTip)
                        e.result = strTip;
                }
            }
        };
        return listener;
    }

    /**
     * Creates the left-align check item on _textStyleToolBar and appends its command to
     * _textStyleList. It must run after that toolbar exists and in the same order the item should
     * appear.
     */
    private void getLeft(String tiAlighn_Left) {
        this.btnAlignLeft = new ToolItem(_textStyleToolBar, SWT.FLAT | SWT.CHECK);
        this.btnAlignLeft.setImage(getImage(tiAlighn_Left));
        this.btnAlignLeft
                .setToolTipText(RTENLS.rteToolPalette_tooltip_alignleft);
        setupListener(btnAlignLeft, "justifyleft");
        _textStyleList.add("justifyleft");
    }

    /**
     * Creates the right-align check item and appends its command to _textStyleList, so the list
     * index matches the new item's index.
     */
    private void getRight(String tiAlighn_Right) {
        this.btnAlignRight = new ToolItem(_textStyleToolBar, SWT.FLAT | SWT.CHECK);
        this.btnAlignRight.setImage(getImage(tiAlighn_Right));
        this.btnAlignRight
                .setToolTipText(RTENLS.rteToolPalette_tooltip_alignright);
        setupListener(btnAlignRight, "justifyright");
        _textStyleList.add("justifyright");
    }

    /**
     * Creates the center-align check item and appends its command to _textStyleList, so the list
     * index matches the new item's index.
     */
    private void getCenter(String tiAlighn_Center) {
        this.btnAlignCenter = new ToolItem(_textStyleToolBar, SWT.FLAT | SWT.CHECK);
        this.btnAlignCenter.setImage(getImage(tiAlighn_Center));
        this.btnAlignCenter
                .setToolTipText(RTENLS.rteToolPalette_tooltip_aligncenter);
        setupListener(btnAlignCenter, "justifycenter");
        _textStyleList.add("justifycenter");
    }

    /**
     * getImage
     * 
     * @param strIconName
     *            icon name.
     * @return Image
     */
    private Image getImage(String strIconName) {
        // Looks up icons by file name in the shared resource registry.
        return DocEditSWTResourceRegistry.getImage(strIconName);
    }

    /**
     * Runs the given command with the combo's value whenever its selection
     * changes.
     */
    protected void setupComboListener(final Combo widget,
            final String strCommandName) {
        // Only a changed selection runs the command; widgetDefaultSelected does nothing.
        widget.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent arg0) {
            }

            public void widgetSelected(SelectionEvent event) {
                widgetSelected1(widget, strCommandName);

            }
        });
    }

    /**
     * Builds the command value from the combo's state. For "fontsize", index 2 gives "3". For
     * "formatblock", index 0 gives "Normal" and index 3 gives "Heading 3". For any other command,
     * such as "fontname", the combo's text is sent as it is.
     */
    private void widgetSelected1(Combo widget, String strCommandType) {
        String strCommandValue = null;
        if ("fontsize".equals(strCommandType)) {
            strCommandValue = String.valueOf(widget.getSelectionIndex() + 1);
        } else if ("formatblock".equals(strCommandType)) {
            int idx = widget.getSelectionIndex();
            if (idx == 0)
                strCommandValue = "Normal";
            else
                strCommandValue = "Heading " + idx;
        } else {
            strCommandValue = widget.getText();
        }

        new ProcessRTECommand(_editAPI, strCommandType, strCommandValue)
                .execute();
    }

    /**
     * Pushes the font name and size now shown in the combos to the editor, as if the user had
     * picked them. It needs the font group (0x100) to have been built and an editor to have been
     * set.
     */
    protected void activateInitValues() {
        widgetSelected1(comboFont, "fontname");
        widgetSelected1(comboSize, "fontsize");
    }

    /**
     * setupListener
     */
    private void setupListener(final ToolItem item,
            final String strCommandName) {
        // Every click runs the command with no value. For check items, the later selection state
        // comes from the cursor listener in startUpdateListener, not from the click itself.
        item.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent arg0) {
            }

            public void widgetSelected(SelectionEvent arg0) {
                new ProcessRTECommand(_editAPI, strCommandName, null).execute();
            }
        });
    }

    /**
     * Setter mediator
     * 
     * @param ctr
     *            mediator
     */
    @Override
    public void setEditAPI(RichTextEditor ctr) {
        // The editor must also be an SWT Composite, because of the cast below. When the editor is
        // disposed, its cursor listener is removed from it. Each call adds another dispose
        // listener.
        _editAPI = ctr;
        if (null != _editAPI)
            ((Composite) _editAPI).addDisposeListener(new DisposeListener() {

                public void widgetDisposed(DisposeEvent arg0) {
                    // cleanup cursor change listener on this toolbar
                    if (toolbarUpdateListener != null && _editAPI != null)
                        _editAPI
                                .removeCursorInfoChangedListener(toolbarUpdateListener);
                }

            });
    }

    /**
     * Update Cut & Copy
     * 
     * @param enabled
     *            for both buttons.
     */
    void updateCopyPasteButtons(boolean enabled) {
        // Cut and Copy exist only when bit 0x02 was set at construction.
        btnCut.setEnabled(enabled);
        btnCopy.setEnabled(enabled);
    }

    /**
     * Returns the font name chosen by the constructor's preferred-font search, or the first system
     * font if none matched.
     */
    public String getDefaultFont() {
        return defaultFont;
    }

    /**
     * Returns the 1-based size index as a string, such as "2".
     */
    public String getDefaultSize() {
        return defaultSize;
    }

    public static String[] getSystemFontList() {
        FontData[] fds = Display.getDefault().getFontList(null, true);

        if (null != fds) {
            Vector v = new Vector();

            for (int i = 0; i < fds.length; i++) {
                String next = fds[i].getName();

                if (!next.startsWith("@")) {
                    v.addElement(next);
                }
            }
            // Case-insensitive sorting puts names that differ only in case next to each other, so
            // the duplicate check below only has to compare neighbours.
            Collections.sort(v, String.CASE_INSENSITIVE_ORDER);
            // With no usable fonts, an array holding one empty name is returned rather than an
            // empty array, so callers can always read index 0.
            if (v.size() == 0)
                return new String[] { "" };
            Vector fl = new Vector();

            // remove duplicate fonts
            for (int i = 0; i < v.size(); i++) {
                String font = (String) v.get(i);

                if (i == 0)
                    fl.addElement(font);
                else if ((!font.equalsIgnoreCase((String) v.get(i - 1))))
                    fl.addElement(font);
            }

            String[] sl = new String[fl.size()];

            for (int i = 0; i < sl.length; i++) {
                sl[i] = (String) fl.get(i);
            }
            return sl;
        } else
            return new String[] { "" };
    }

    @Override
    public void setLocked(boolean locked) {
        // Locks or unlocks dragging of the cool items. This needs the cool bar, which exists only
        // when some group bit was set.
        _coolBar.setLocked(locked);
    }

    @Override
    public boolean getLocked() {
        return _coolBar.getLocked();
    }

    // disables the editing tools; copy stays enabled
    @Override
    public void setReadOnly(boolean _readOnly) {
        // Each test uses the same bits as the constructor, so only controls that were created are
        // touched. Print (0x01), the bidi buttons (0x20) and Copy are not covered and stay
        // enabled.
        boolean enabled = !_readOnly;
        if ((_toolBarStyle & 0x02) != 0) {
            btnCut.setEnabled(enabled);
            btnPaste.setEnabled(enabled);
        }
        if ((_toolBarStyle & 0x04) != 0) {
            btnUndo.setEnabled(enabled);
            btnRedo.setEnabled(enabled);
        }
        if ((_toolBarStyle & 0x08) != 0) {
            btnFColor.setEnabled(enabled);
            btnBColor.setEnabled(enabled);
        }
        if ((_toolBarStyle & 0x10) != 0) {
            btnInsertTable.setEnabled(enabled);
            btnLink.setEnabled(enabled);
            btnHRule.setEnabled(enabled);
        }
        if ((_toolBarStyle & 0x40) != 0) {
            btnBackgroundSpellChecker.setEnabled(enabled);
            btnSpellChecker.setEnabled(enabled);
        }
        if ((_toolBarStyle & 0x80) != 0) {
            comboFormat.setEnabled(enabled);

        }
        if ((_toolBarStyle & 0x100) != 0) {
            comboFont.setEnabled(enabled);
            comboSize.setEnabled(enabled);
        }
        if ((_toolBarStyle & 0x200) != 0) {
            btnBold.setEnabled(enabled);
            btnItal.setEnabled(enabled);
            btnUnderline.setEnabled(enabled);
        }
        if ((_toolBarStyle & 0x400) != 0) {
            btnAlignLeft.setEnabled(enabled);
            btnAlignCenter.setEnabled(enabled);
            btnAlignRight.setEnabled(enabled);
        }
        if ((_toolBarStyle & 0x800) != 0) {
            btnOrderList.setEnabled(enabled);
            btnBulletList.setEnabled(enabled);
        }
        if ((_toolBarStyle & 0x1000) != 0) {
            btnIndent.setEnabled(enabled);
            btnOutdent.setEnabled(enabled);
        }
    }

    @Override
    public void startUpdateListener() {
        // Without an editor nothing is registered, so setEditAPI has to be called first. The
        // listener is kept in a field so dispose and the editor's dispose listener can remove it.
        if (null != _editAPI) {
            // keeps the toolbar state in sync with the cursor position
            this.toolbarUpdateListener = new RTEEventListener() {
                public void handleEvent(RTEEvent e) throws RTEException {
                    // Only this one event type updates the palette; all other event types are
                    // ignored.
                    if (9 == e.getType()) {
                        // Bold/Italic/Underline
                        if ((_toolBarStyle & 0x200) != 0) {
                            // For each attribute, a value equal to "true" (ignoring case) checks
                            // the button. A missing value or any other value unchecks it.
                            String bold = e.queryAttributeValue("bold");
                            if (bold != null
                                    && bold.compareToIgnoreCase("true") == 0)
                                btnBold.setSelection(true);
                            else
                                btnBold.setSelection(false);
                            String italic = e.queryAttributeValue("italic");
                            if (italic != null
                                    && italic.compareToIgnoreCase("true") == 0)
                                btnItal.setSelection(true);
                            else
                                btnItal.setSelection(false);
                            String underline = e
                                    .queryAttributeValue("underline");
                            if (underline != null
                                    && underline.compareToIgnoreCase("true") == 0)
                                btnUnderline.setSelection(true);
                            else
                                btnUnderline.setSelection(false);
                        }
                        // Bi-Di: LTR/RTL
                        if ((_toolBarStyle & 0x20) != 0) {
                            String ltr = e.queryAttributeValue("ltr");
                            if (ltr != null
                                    && ltr.compareToIgnoreCase("true") == 0)
                                btnLtr.setSelection(true);
                            else
                                btnLtr.setSelection(false);
                            String rtl = e.queryAttributeValue("rtl");
                            if (rtl != null
                                    && rtl.compareToIgnoreCase("true") == 0)
                                btnRtl.setSelection(true);
                            else
                                btnRtl.setSelection(false);
                        }
                        // Alignment
                        if ((_toolBarStyle & 0x400) != 0) {
                            // align records whether any alignment attribute was "true", so that a
                            // default can be shown when the editor reports none.
                            boolean align = false;
                            if (null != btnAlignLeft) {
                                String justLeft = e
                                        .queryAttributeValue("justifyleft");
                                if (justLeft != null
                                        && justLeft
                                                .compareToIgnoreCase("true") == 0) {
                                    btnAlignLeft.setSelection(true);
                                    align = true;
                                } else
                                    btnAlignLeft.setSelection(false);
                            }
                            String justCenter = e
                                    .queryAttributeValue("justifycenter");
                            if (justCenter != null
                                    && justCenter.compareToIgnoreCase("true") == 0) {
                                btnAlignCenter.setSelection(true);
                                align = true;
                            } else
                                btnAlignCenter.setSelection(false);
                            String justRight = e
                                    .queryAttributeValue("justifyright");
                            if (justRight != null
                                    && justRight.compareToIgnoreCase("true") == 0) {
                                btnAlignRight.setSelection(true);
                                align = true;
                            } else
                                btnAlignRight.setSelection(false);
                            // For example, a left-to-right palette whose editor reports no
                            // alignment at all ends up with only Align Left checked. A
                            // right-to-left palette shows Align Right instead.
                            if (align == false) {
                                // no alignment reported: select the default
                                // for the orientation
                                if (isBidi)
                                    btnAlignRight.setSelection(true);
                                else
                                    btnAlignLeft.setSelection(true);
                            }
                        }

                        // List
                        if ((_toolBarStyle & 0x800) != 0) {
                            String orderedList = e
                                    .queryAttributeValue("insertorderedlist");
                            if (orderedList != null
                                    && orderedList
                                            .compareToIgnoreCase("true") == 0)
                                btnOrderList.setSelection(true);
                            else
                                btnOrderList.setSelection(false);
                            String unorderedList = e
                                    .queryAttributeValue("insertunorderedlist");
                            if (unorderedList != null
                                    && unorderedList
                                            .compareToIgnoreCase("true") == 0)
                                btnBulletList.setSelection(true);
                            else
                                btnBulletList.setSelection(false);
                        }

                        // Font Name
                        if ((_toolBarStyle & 0x100) != 0) {
                            String fontName = e.queryAttributeValue("fontname");
                            // An empty or missing font name falls back to defaultFont. The loop
                            // below then replaces the name with the system list's spelling when
                            // the two are equal ignoring case.
                            if (null == fontName || fontName.length() == 0) {
                                fontName = defaultFont;
                            }
                            for (int i = 0; i < fonts.length; i++) {
                                if (true == fonts[i]
                                        .equalsIgnoreCase(fontName)) {
                                    fontName = fonts[i];
                                    break;
                                }
                            }

                            comboFont.setText(fontName);

                            String fontSize = e.queryAttributeValue("fontsize");
                            int numFontSize = 0;
                            // An empty or missing size falls back to defaultSize, and an empty
                            // defaultSize is set to "1" first. That change to the field lasts for
                            // later events.
                            if (null == fontSize || fontSize.length() == 0) {
                                if (null == defaultSize
                                        || defaultSize.length() == 0)
                                    defaultSize = "1";
                                fontSize = defaultSize;
                            }
                            try {
                                // Sizes are clamped to the seven combo entries. For example, "9"
                                // becomes 7 and "0" becomes 1.
                                numFontSize = Integer.parseInt(fontSize);
                                if (numFontSize < 1)
                                    numFontSize = 1;
                                else if (numFontSize > 7)
                                    numFontSize = 7;
                            } catch (NumberFormatException e1) {
                                // A value that is not a number is logged at FINEST and replaced by
                                // defaultSize, or by 2 when defaultSize is empty.
                                logger.logp(Level.FINEST, CLASS_NAME,
                                        "handleEvent",
                                        "NumberFormatException from ToolPaletteCommon.startUpdateListener", e1);
                                if (null != defaultSize
                                        && defaultSize.length() > 0)
                                    numFontSize = Integer.parseInt(defaultSize);
                                else
                                    numFontSize = 2;
                            }

                            // Converts the 1-based size back to a combo index, so size 3 selects
                            // index 2.
                            comboSize.select(numFontSize - 1);

                        }

                        // Format
                        if ((_toolBarStyle & 0x80) != 0) {
                            // The editor's format value is shown as combo text. An empty or
                            // missing value selects index 0, the normal text entry.
                            String format = e.queryAttributeValue("formatblock");
                            if (format != null && format.length() > 0)
                                comboFormat.setText(format);
                            else {
                                comboFormat.select(0);// Normal
                            }
                        }
                    }
                }
            };

            // From here on, every cursor info change from the editor runs the handler above.
            _editAPI.addCursorInfoChangedListener(this.toolbarUpdateListener);
        }
    }

    public ToolItem getImageItem() {
        return btnIImage;
    }

    public ToolItem getSmartImageItem() {
        return btnSmartImage;
    }

    @Override
    public void setBarBackGround(Color color) {
        // Does nothing when no group bit created a cool bar.
        if (null != _coolBar) {
            _coolBar.setBackground(color);
        }
    }

    /**
     * Saves the cool bar item sizes, wrap indices and order.
     */
    public void dispose() {
        // The cool bar is a child of the parent, not of this composite, so super.dispose would not
        // dispose it. Its layout is read into the fields before it is disposed.
        if (_coolBar != null) {
            itemsizes = _coolBar.getItemSizes();
            wrapIndices = _coolBar.getWrapIndices();
            order = _coolBar.getItemOrder();
            _coolBar.dispose();
        }
        // Removing the listener here stops the editor from calling back into disposed widgets.
        if (toolbarUpdateListener != null && _editAPI != null)
            _editAPI.removeCursorInfoChangedListener(toolbarUpdateListener);
        super.dispose();
    }

    // shows the hidden tool items of a cool item in a drop-down menu
    class CoolBarListener extends SelectionAdapter {
        // menu
        private Menu menu = null;
        /**
         * A snapshot of the command list as it was when the listener was created. Entry j belongs
         * to toolbar item j.
         */
        private String[] args = null;

        /**
         * The constructor creates this listener only after all of a toolbar's items are added, so
         * the array length equals that toolbar's item count.
         */
        public CoolBarListener(List alist) {
            if (null != alist) {
                String[] managedArray = new String[alist.size()];
                args = (String[]) alist.toArray(managedArray);
            }
        }

        /**
         * Only a click on the chevron arrow does anything. Listeners built with a null list ignore
         * every event.
         */
        public void widgetSelected(SelectionEvent e) {
            if (null == args) {
                return;
            }

            if (e.detail == SWT.ARROW) {
                // If a menu from an earlier click is still open, this click closes it and opens
                // nothing new.
                if (null != menu) {
                    menu.dispose();
                    menu = null;
                    return;
                }
                CoolItem itemCoolBar = (CoolItem) e.widget;
                Rectangle clientArea = itemCoolBar.getBounds();
                // the part on the expanding button
                clientArea.width = e.x - clientArea.x;
                Point pt1 = _coolBar.toDisplay(new Point(clientArea.x,
                        clientArea.y));
                clientArea.x = pt1.x;
                clientArea.y = pt1.y;

                ToolBar barCoolBar = (ToolBar) itemCoolBar.getControl();
                ToolItem items[] = barCoolBar.getItems();
                int i = 0;
                for (; i < items.length; i++) {
                    Rectangle itemBounds = items[i].getBounds();
                    pt1 = barCoolBar.toDisplay(new Point(itemBounds.x,
                            itemBounds.y));
                    itemBounds.x = pt1.x;
                    itemBounds.y = pt1.y;
                    // An item counts as visible only if it lies wholly inside the visible area.
                    // For example, with a visible area from x=100 to x=300, an item from 280 to
                    // 304 stops the loop, and it and every later item go into the menu.
                    if (!(clientArea.intersection(itemBounds).equals(itemBounds)))
                        break;
                }

                menu = new Menu(_coolBar);
                MenuItem itemMenu = null;
                for (int j = i; j < items.length; j++) {
                    ToolItem item = items[j];
                    String strTip = item.getToolTipText();
                    if (null != strTip) {
                        // Items with a tooltip become push entries labelled with that text. Items
                        // without one, such as separators, become menu separators.
                        itemMenu = new MenuItem(menu, SWT.PUSH);
                        itemMenu.setText(strTip);
                    } else {
                        itemMenu = new MenuItem(menu, SWT.SEPARATOR);
                    }
                    // Records which command belongs to this tooltip text, so the menu item's
                    // handler can find the command again from its label.
                    map.put(strTip, args[j]);
                    itemMenu.setImage(item.getImage());

                    itemMenu.addSelectionListener(new SelectionListener() {
                        public void widgetDefaultSelected(SelectionEvent e) {

                        }

                        public void widgetSelected(SelectionEvent e) {
                            // check for separator
                            if (((MenuItem) e.getSource()).getText() != null) {
                                // Looks up the command by the clicked entry's label and runs it
                                // with no value on the editor.
                                new ProcessRTECommand(_editAPI, (String) map
                                        .get(((MenuItem) e.getSource()).getText()),
                                        null).execute();

                            }
                        }

                    });
                }

                // The menu opens at the chevron click point, converted to display coordinates.
                pt1 = _coolBar.toDisplay(new Point(e.x, e.y));
                menu.setLocation(pt1.x, pt1.y);
                menu.setVisible(true);

                Display dispToolPalette = _coolBar.getDisplay();
                // Runs a nested event loop until the menu is hidden or disposed, so this handler
                // returns only after the menu closes. The menu is then disposed and the field is
                // cleared for the next click.
                while (null != menu && !menu.isDisposed() && menu.isVisible()) {
                    if (!dispToolPalette.readAndDispatch())
                        dispToolPalette.sleep();
                }
                if (null != menu) {
                    menu.dispose();
                    menu = null;
                }
            }
        }
    }

    ToolItem getToolitem(String strCmdName) {
        // Only "backgroundspellchecker" (ignoring case) is recognised. Any other name, or null,
        // gives null, and so does that name when the spell checker group was not built.
        if (strCmdName == null)
            return null;
        if (strCmdName.equalsIgnoreCase("backgroundspellchecker"))
            return btnBackgroundSpellChecker;

        return null;
    }
}
