/*
 * Builds a rich-text tool palette: a cool bar holding up to three tool bars (utility commands,
 * format/font/size combos, text-style toggles), whose contents are chosen by bits of the toolbar
 * style passed to the constructor. Each button and combo sends its command name to the attached
 * editor through ProcessRTECommand; combos also send an attribute value. Once setEditAPI has
 * supplied the editor, startUpdateListener registers a cursor listener that copies the formatting
 * at the cursor back into toggle states and combo selections. A command-name list is built beside
 * the utility and text-style tool bars and kept in the same order as its items, so
 * CoolBarListener's chevron menu can run commands for items cut off by a narrow bar. dispose saves
 * the cool bar layout, disposes the cool bar (which lives in the parent, not in this composite)
 * and unregisters the cursor listener.
 */
package com.ibm.rcp.rte.internal;

import com.ibm.rcp.rte.RTEEvent;
import com.ibm.rcp.rte.RTEEventListener;
import com.ibm.rcp.rte.RTEException;
import com.ibm.rcp.rte.RichTextEditor;
import com.ibm.rcp.rte.internal.actions.ProcessRTECommand;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SCoolItem;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;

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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

 /**
  * This composite gets a vertical RowLayout but no children in the code shown; the cool bar and
  * its tool bars are created in the constructor's parent, so their layout and disposal are handled
  * separately.
  */
 public class ToolPaletteEX extends Composite implements ToolPalette {

	private static final String CLASS_NAME = ToolPaletteEX.class.getName();
	private static final String PKG = ToolPaletteEX.class.getPackage().getName();
	
	/**
	 * Used only for FINEST logging when a font size from the editor cannot be parsed.
	 */
	private static Logger logger = Logger.getLogger(PKG);

	/**
	 * Sorted system font names with case-insensitive duplicates removed, computed once when the
	 * class loads and shared by every palette. It fills the font combo and gives the canonical
	 * spelling of font names reported by the editor.
	 */
	private static String[] fonts = getSystemFontList();
	
	/**
	 * Editor that receives every command; null until setEditAPI is called, and the listeners pass
	 * it to ProcessRTECommand as it is.
	 */
	private RichTextEditor _editAPI= null;
	/**
	 * Bit mask that chose which groups were built; setReadOnly and the cursor listener test the
	 * same bits so they only touch buttons and combos that exist.
	 */
	private int _toolBarStyle;
	/**
	 * Cursor listener created by startUpdateListener, kept so that both dispose and the editor's
	 * dispose listener can unregister it.
	 */
	private RTEEventListener toolbarUpdateListener = null;

	private SCoolBar _coolBar = null;
	private SToolBar _utilToolBar = null;
	private SToolBar _textStyleToolBar = null;
	
	private SToolBar _comboToolBar = null;
	
	private SToolItem btnCut;
	private SToolItem btnCopy;
	private SToolItem btnPaste;
	private SToolItem btnUndo;
	private SToolItem btnRedo;
	private SToolItem btnFColor;
	private SToolItem btnBColor;
	private SToolItem btnLink;
	private SToolItem btnIImage;
	private SToolItem btnHRule;
	private SToolItem btnBold;
	private SToolItem btnItal;
	private SToolItem btnUnderline;
	private SToolItem btnAlignLeft;
	private SToolItem btnAlignCenter;
	private SToolItem btnAlignRight;
	private SToolItem btnOrderList;
	private SToolItem btnBulletList;
	private SToolItem btnIndent;
	private SToolItem btnOutdent;
	private SToolItem btnPrint;
	private SToolItem btnSmartImage;
	private SToolItem btnInsertTable;
	private SToolItem labItem;
	private SToolItem btnDocWholeBidi;
	private SToolItem btnLtr;
	private SToolItem btnRtl;
	private SToolItem btnSpellChecker;
	private SToolItem btnBackgroundSpellChecker;
	
	/**
	 * Command names for the utility and text-style tool bars, one entry per tool item in creation
	 * order, with an empty string for each separator; CoolBarListener relies on entry j belonging
	 * to item j.
	 */
	List _utilCmdList = new ArrayList();
	List _textStyleList = new ArrayList();
	/**
	 * Maps a chevron-menu label (an item's tool tip) to its command name; CoolBarListener fills it
	 * while building the menu and reads it when a menu item is chosen.
	 */
	HashMap map = new HashMap();

	private Combo comboFormat;
	private Combo comboFont;
	private Combo comboSize;
	private Font font1;
	
	
	/**
	 * Preferred fonts, tried in this order; the first one found in the system list becomes the
	 * default. defaultSizes is parallel and holds a zero-based size index, so each entry of 1
	 * yields the default size "2".
	 */
	private String[] defaultFonts = {"Arial", "Helvetica", "Bitstream Vera Sans", "Sans"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	private int[] defaultSizes = {    1,   1,   1,        1    };

	//will record the Font and Size which is set to be default value when initial the toolbar.
	private String defaultFont = ""; //$NON-NLS-1$
	/**
	 * Holds a 1-based size as a string ("1" to "7"); both defaults are set only when the font
	 * group (0x100) is built, and the cursor listener falls back to them when the editor reports
	 * no font or size.
	 */
	private String defaultSize = ""; //$NON-NLS-1$
	
	/**
	 * Field initializers run after super(parent, style), so getStyle() already reflects the style
	 * argument; true selects mirrored icons, reversed alignment order and right alignment as the
	 * default.
	 */
	private boolean isBidi = (SWT.RIGHT_TO_LEFT == (getStyle() & SWT.RIGHT_TO_LEFT));
	
	/**
	 * Format combo entries: index 0 is sent as "Normal" and index n as "Heading n" by
	 * widgetSelected1.
	 */
	private String[] formats = {RTENLS.rteToolPalette_normal,RTENLS.rteToolPalette_heading1,
			RTENLS.rteToolPalette_heading2,RTENLS.rteToolPalette_heading3,RTENLS.rteToolPalette_heading4
			,RTENLS.rteToolPalette_heading5,RTENLS.rteToolPalette_heading6};
	/**
	 * Seven size entries; selection index i stands for editor font size i + 1.
	 */
	private String[] sizes = {RTENLS.rteToolPalette_fontsize1,RTENLS.rteToolPalette_fontsize2,
			RTENLS.rteToolPalette_fontsize3,RTENLS.rteToolPalette_fontsize4,RTENLS.rteToolPalette_fontsize5,RTENLS.rteToolPalette_fontsize6,
			RTENLS.rteToolPalette_fontsize7};
	
	// Cool bar resizing
	Point[] itemsizes = null;
	/**
	 * Cool bar layout copied by dispose; the constructor applies it only when the saved order has
	 * as many entries as the cool bar has items.
	 */
	int[] wrapIndices = null;
	int[] order = null;

	

	/**
	 * toolbarStyle is a bit mask: bits 0x01 to 0x40 choose the utility groups (print, clipboard,
	 * undo/redo, colours, inserts, text direction, spell check) and bits 0x80 to 0x1000 choose
	 * format, font and size, bold/italic/underline, alignment, lists and indent. Groups are
	 * created in bit order within each tool bar.
	 */
	public ToolPaletteEX(Composite parent, int style, int toolbarStyle) {
		super(parent, style);

		_toolBarStyle = toolbarStyle;

		// Row layout for this composite itself; the cool bar is placed by the parent's layout
		// using the GridData set in createCoolBar.
		RowLayout layout = new RowLayout(SWT.VERTICAL);
		layout.marginLeft = 3;
		layout.marginRight = 3;
		layout.marginBottom = 0;
		layout.marginTop = 1;
		layout.spacing = 5;
		this.setLayout(layout);
		

		String print = "tb_16_print_n.png"; //$NON-NLS-1$
		
		String cut = "tb_16_cut_n.png"; //$NON-NLS-1$
		String copy = "tb_16_copy_n.png"; //$NON-NLS-1$
		String paste = "tb_16_paste_n.png"; //$NON-NLS-1$
		String undo = "tb_16_undo_n.png"; //$NON-NLS-1$
		String redo = "tb_16_redo_n.png"; //$NON-NLS-1$
		String checkspelling = "tb_16_check_spelling_n.png"; //$NON-NLS-1$
		String instantspellcheck = "tb_16_instant_spell_check_n.png"; //$NON-NLS-1$
		String bidi = "tb_16_bidi_n.png"; //$NON-NLS-1$
		String ltr = "tb_16_set_ltr_n.png"; //$NON-NLS-1$
		String rtl = "tb_16_set_rtl_n.png"; //$NON-NLS-1$
	
		String color = "tb_16_textcolor_n.png"; //$NON-NLS-1$
		String bkgdcolor = "tb_16_background_n.png"; //$NON-NLS-1$
		String inserttable = "tb_16_createtable_n.png"; //$NON-NLS-1$
		String insertlink = "tb_16_insertlink_n.png"; //$NON-NLS-1$
		String hrule = "tb_16_inserthorizrule_n.png"; //$NON-NLS-1$
		
		String normal = "tb_16_normal_Text_n.png"; //$NON-NLS-1$
		String fontface = "tb_16_text_default_n.png"; //$NON-NLS-1$
		
		String left = "tb_16_align_left_n.png"; //$NON-NLS-1$
		String center = "tb_16_aligncenter_n.png"; //$NON-NLS-1$
		String right = "tb_16_align_right_n.png"; //$NON-NLS-1$
		String number = "tb_16_numbers_n.png"; //$NON-NLS-1$
		String bullet = "tb_16_bullets_n.png"; //$NON-NLS-1$
		String indent = "tb_16_indent_first_line_n.png"; //$NON-NLS-1$
		String outdent = "Outdent_firstline_16x16_n.png"; //$NON-NLS-1$
		String bold = "tb_16_bold_n.png"; //$NON-NLS-1$
		String italic = "tb_16_italic_n.png"; //$NON-NLS-1$
		String underline = "tb_16_underline_n.png"; //$NON-NLS-1$
	
		// In right-to-left orientation, mirrored icons replace those of the direction-sensitive
		// buttons.
		if (isBidi)
		{
			bold = "tb_16_bold_n_rtl.png"; //$NON-NLS-1$
			bullet = "tb_16_bullets_n_rtl.png"; //$NON-NLS-1$
			italic = "tb_16_italic_n_rtl.png"; //$NON-NLS-1$
			number = "tb_16_numbers_n_rtl.png"; //$NON-NLS-1$
			underline = "tb_16_underline_n_rtl.png"; //$NON-NLS-1$
			indent = "tb_16_indent_first_line_n_rtl.png"; //$NON-NLS-1$
			outdent = "Outdent_firstline_16x16_n_rtl.png"; //$NON-NLS-1$
			undo = "tb_16_undo_n_rtl.png"; //$NON-NLS-1$
			redo = "tb_16_redo_n_rtl.png"; //$NON-NLS-1$
		}
			
		
		// Any of the seven low bits builds the utility tool bar, which then becomes the first cool
		// item.
		if ((toolbarStyle & 0x7f) != 0)
		{
			createCoolBar(parent);

			_utilToolBar = new SToolBar( 	_coolBar, SWT.FLAT | SWT.WRAP | SWT.HORIZONTAL);
			_utilToolBar.getAccessible().addAccessibleListener(getAccessibleListener(_utilToolBar));
			
			// Each group adds its items and, in the same order, their command names to
			// _utilCmdList; a separator adds an empty name so list index and tool item index keep
			// matching.
			if ((toolbarStyle & 1) != 0)
			{
				btnPrint = new SToolItem(_utilToolBar, SWT.FLAT);
				btnPrint.setImage(getImage(print));
				btnPrint.setToolTipText(RTENLS.rteToolPalette_tooltip_print);
				setupListener(btnPrint, "Print"); //$NON-NLS-1$
				_utilCmdList.add("Print"); //$NON-NLS-1$
				
				labItem = new SToolItem(_utilToolBar, SWT.SEPARATOR);
				_utilCmdList.add(""); //$NON-NLS-1$
			}
			
			if ((toolbarStyle & 2) != 0)
			{
				btnCut = new SToolItem(_utilToolBar, SWT.FLAT);
				btnCut.setImage(getImage(cut));
				btnCut.setToolTipText(RTENLS.rteToolPalette_tooltip_cutselectiontoclipboard);
				setupListener(btnCut, "Cut"); //$NON-NLS-1$
				_utilCmdList.add("Cut"); //$NON-NLS-1$
				
				btnCopy = new SToolItem(_utilToolBar, SWT.FLAT);
				btnCopy.setImage(getImage(copy));
				btnCopy.setToolTipText(RTENLS.rteToolPalette_tooltip_copyselectiontoclipboard);
				setupListener(btnCopy, "Copy"); //$NON-NLS-1$
				_utilCmdList.add("Copy"); //$NON-NLS-1$
				
				btnPaste = new SToolItem(_utilToolBar, SWT.FLAT);
				btnPaste.setImage(getImage(paste));
				btnPaste.setToolTipText(RTENLS.rteToolPalette_tooltip_pastefromclipboard);
				setupListener(btnPaste, "Paste"); //$NON-NLS-1$
				_utilCmdList.add("Paste"); //$NON-NLS-1$
				
				labItem = new SToolItem(_utilToolBar, SWT.SEPARATOR);
				_utilCmdList.add(""); //$NON-NLS-1$
			}
			
			if ((toolbarStyle & 4) != 0)
			{
				btnUndo = new SToolItem(_utilToolBar, SWT.FLAT);
				btnUndo.setImage(getImage(undo));
				btnUndo.setToolTipText(RTENLS.rteToolPalette_tooltip_undo);
				setupListener(btnUndo, "undo"); //$NON-NLS-1$
				_utilCmdList.add("undo"); //$NON-NLS-1$
				
				btnRedo = new SToolItem(_utilToolBar, SWT.FLAT);
				btnRedo.setImage(getImage(redo));
				btnRedo.setToolTipText(RTENLS.rteToolPalette_tooltip_redo);
				setupListener(btnRedo, "redo"); //$NON-NLS-1$
				_utilCmdList.add("redo"); //$NON-NLS-1$
				
				labItem = new SToolItem(_utilToolBar, SWT.SEPARATOR);
				_utilCmdList.add(""); //$NON-NLS-1$
			}
			
			if ((toolbarStyle & 8) != 0)
			{
				btnFColor = new SToolItem(_utilToolBar, SWT.FLAT);
				btnFColor.setImage(getImage(color));
				btnFColor.setToolTipText(RTENLS.rteToolPalette_tooltip_textcolor);
				setupListener(btnFColor, "forecolor"); //$NON-NLS-1$
				_utilCmdList.add("forecolor"); //$NON-NLS-1$
				
				btnBColor = new SToolItem(_utilToolBar, SWT.FLAT);
				btnBColor.setImage(getImage(bkgdcolor));
				btnBColor.setToolTipText(RTENLS.rteToolPalette_tooltip_backgroundcolor);
				setupListener(btnBColor, "backcolor"); //$NON-NLS-1$
				_utilCmdList.add("backcolor"); //$NON-NLS-1$
				
				labItem = new SToolItem(_utilToolBar, SWT.SEPARATOR);
				_utilCmdList.add(""); //$NON-NLS-1$
			}
			
			if ((toolbarStyle & 0x10) != 0)
			{

				btnInsertTable = new SToolItem(_utilToolBar, SWT.FLAT);
				btnInsertTable.setImage(getImage(inserttable));
				btnInsertTable.setToolTipText(RTENLS.rteToolPalette_tooltip_inserttable);
				setupListener(btnInsertTable, "inserttable"); //$NON-NLS-1$
				_utilCmdList.add("inserttable"); //$NON-NLS-1$
				
				btnLink = new SToolItem(_utilToolBar, SWT.FLAT);
				btnLink.setImage(getImage(insertlink));
				btnLink.setToolTipText(RTENLS.rteToolPalette_tooltip_insertlink);
				setupListener(btnLink, "insertlink"); //$NON-NLS-1$
				_utilCmdList.add("insertlink"); //$NON-NLS-1$
				
				btnHRule = new SToolItem(_utilToolBar, SWT.FLAT);
				btnHRule.setImage(getImage(hrule));
				btnHRule.setToolTipText(RTENLS.rteToolPalette_tooltip_inserthorizontalrule);
				setupListener(btnHRule, "InsertHorizontalRule"); //$NON-NLS-1$
				_utilCmdList.add("InsertHorizontalRule"); //$NON-NLS-1$
				
				labItem = new SToolItem(_utilToolBar, SWT.SEPARATOR);
				_utilCmdList.add(""); //$NON-NLS-1$
			}
			
			if ((toolbarStyle & 0x20) != 0)
			{
				btnDocWholeBidi = new SToolItem(_utilToolBar, SWT.FLAT);
				btnDocWholeBidi.setImage(getImage(bidi));
				btnDocWholeBidi.setToolTipText(RTENLS.rteToolPalette_tooltip_docwholebidi);
				setupListener(btnDocWholeBidi, "docwholebidi"); //$NON-NLS-1$
				_utilCmdList.add("docwholebidi"); //$NON-NLS-1$
				
				btnLtr = new SToolItem(_utilToolBar, SWT.FLAT | SWT.CHECK);
				btnLtr.setImage(getImage(ltr));
				btnLtr.setToolTipText(RTENLS.rteToolPalette_tooltip_ltr);
				setupListener(btnLtr, "ltr"); //$NON-NLS-1$
				_utilCmdList.add("ltr"); //$NON-NLS-1$
				// The direction toggles start checked to match the palette's orientation; the
				// cursor listener later overwrites them from the editor's ltr and rtl attributes.
				btnLtr.setSelection(!isBidi);
				
				btnRtl = new SToolItem(_utilToolBar, SWT.FLAT | SWT.CHECK);
				btnRtl.setImage(getImage(rtl));
				btnRtl.setToolTipText(RTENLS.rteToolPalette_tooltip_rtl);
				setupListener(btnRtl, "rtl"); //$NON-NLS-1$
				_utilCmdList.add("rtl"); //$NON-NLS-1$
				btnRtl.setSelection(isBidi);

				labItem = new SToolItem(_utilToolBar, SWT.SEPARATOR);
				_utilCmdList.add(""); //$NON-NLS-1$
			}


		// The background spell check toggle has its own listener instead of setupListener: after
		// running the command it resets the check mark from the editor, so the button shows the
		// editor's actual setting rather than the click.
		if ((toolbarStyle & 0x40) != 0)
			{
				btnBackgroundSpellChecker = new SToolItem(_utilToolBar, SWT.CHECK);
				btnBackgroundSpellChecker.setImage(getImage(instantspellcheck));
				btnBackgroundSpellChecker.setToolTipText(RTENLS.rteToolPalette_tooltip_backgroundspellchecker);
				btnBackgroundSpellChecker.addSelectionListener(new SelectionListener(){
				public void widgetSelected(SelectionEvent e) {
					new ProcessRTECommand(_editAPI, "backgroundspellchecker" , null).execute(); //$NON-NLS-1$
					btnBackgroundSpellChecker.setSelection(_editAPI.isBackgroundSpellcheckingEnabled());
				}

				public void widgetDefaultSelected(SelectionEvent e) {
				// do nothing
				}});
				// Added after the toggle is created so the name sits at the toggle's index; this
				// group adds no separator.
				_utilCmdList.add("backgroundspellchecker"); //$NON-NLS-1$
				btnSpellChecker = new SToolItem(_utilToolBar, SWT.FLAT);
				btnSpellChecker.setImage(getImage(checkspelling));
				btnSpellChecker.setToolTipText(RTENLS.rteToolPalette_tooltip_spellchecker);
				setupListener(btnSpellChecker, "spellchecker"); //$NON-NLS-1$
				_utilCmdList.add("spellchecker"); //$NON-NLS-1$
			}

			// DROP_DOWN gives the cool item a chevron; CoolBarListener lists the tool items that
			// do not fit, using the command names collected above.
			SCoolItem item = new SCoolItem(_coolBar, SWT.DROP_DOWN);
			item.setControl(_utilToolBar);
			item.addSelectionListener(new CoolBarListener(_utilCmdList));
		}

		// Bits 0x80 to 0x1000 build the combo tool bar and the text-style tool bar; the cool bar
		// is created here only if no utility group already did.
		if ((toolbarStyle & 0x1f80) != 0)
		{
			if (_coolBar == null)
			createCoolBar(parent);

			_comboToolBar = new SToolBar( _coolBar, SWT.FLAT | SWT.WRAP | SWT.HORIZONTAL);
			_comboToolBar.getAccessible().addAccessibleListener(getAccessibleListener(_comboToolBar));

			if ((toolbarStyle & 0x80) != 0)
			{
				// A disabled item showing only an icon serves as a label in front of the combo.
				labItem = new SToolItem(_comboToolBar, SWT.FLAT);
				labItem.setDisabledImage(getImage(normal));
				labItem.setImage(getImage(normal));
				labItem.setEnabled(false);

				comboFormat = new Combo(_comboToolBar, 2074);
				
				comboFormat.setItems(formats);
				comboFormat.select(0);
				comboFormat.setToolTipText(RTENLS.rteToolPalette_tooltip_format);
				comboFormat.getAccessible().addAccessibleListener(new AccessibleAdapter(){
					public void getName(AccessibleEvent e) {
						e.result = RTENLS.rteToolPalette_tooltip_format;
					}
				});
				setupComboListener(comboFormat, "formatblock"); //$NON-NLS-1$

				SToolItem tbiFormat = new SToolItem(_comboToolBar, SWT.SEPARATOR);
				tbiFormat.setControl(comboFormat);
				// A SEPARATOR tool item hosts the combo; its width is set from the combo's
				// preferred size so the whole combo is shown.
				tbiFormat.setWidth(comboFormat.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
			}

			if ((toolbarStyle & 0x100) != 0)
			{
				
				labItem = new SToolItem(_comboToolBar, SWT.FLAT);
				labItem.setDisabledImage(getImage(fontface));
				labItem.setImage(getImage(fontface));
				labItem.setEnabled(false);

				comboFont = new Combo(_comboToolBar, SWT.FLAT | SWT.READ_ONLY);
				
				comboFont.setItems(fonts);
				// Searches defaultFonts in priority order against the system list, ignoring case,
				// and keeps the system's spelling of the first match; e.g. with no "Arial" but a
				// "helvetica" entry, the combo shows "helvetica" and defaultSize becomes "2".
				boolean fontFound = false;
				if((fonts!=null)&&(fonts.length>0))
				{
					for(int i=0;i<defaultFonts.length;i++)
					{
						for(int j=0;j<fonts.length;j++)
						{
							if(fonts[j].equalsIgnoreCase(defaultFonts[i]))
							{
							comboFont.setText(fonts[j]);
							defaultFont = fonts[j];
							defaultSize = String.valueOf(defaultSizes[i]+1);
							fontFound = true;
							break;
							}
						}
						if(fontFound) break;
					}
				}
				// No preferred font is installed: the first system font is used (the empty entry
				// when the list is empty) and the size defaults to "2".
				if(!fontFound)
				{
					comboFont.select(0);
					defaultFont = comboFont.getItem(0);
					defaultSize = "2"; //$NON-NLS-1$
				}

				comboFont.setToolTipText(RTENLS.rteToolPalette_tooltip_fontname);
				comboFont.getAccessible().addAccessibleListener(new AccessibleAdapter(){
					public void getName(AccessibleEvent e) {
						e.result = RTENLS.rteToolPalette_tooltip_fontname;
					}
				});
				setupComboListener(comboFont, "fontname"); //$NON-NLS-1$

				SToolItem tbiFont = new SToolItem(_comboToolBar, SWT.SEPARATOR);
				tbiFont.setControl(comboFont);
				tbiFont.setWidth(comboFont.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);



				// The size combo is built only with the font group, so comboFont and comboSize are
				// both null when bit 0x100 is off.
				comboSize = new Combo(_comboToolBar, SWT.FLAT | SWT.READ_ONLY);
				comboSize.setItems(sizes);

				font1 = DocEditSWTResourceRegistry.getFont(new FontData("Arial", 7, SWT.NONE)); //$NON-NLS-1$
				comboSize.setFont(font1);
				// defaultSize is 1-based; with "2" this selects index 1, the second entry of
				// sizes.
				int tmppos = Integer.parseInt(defaultSize)-1;
				comboSize.select(tmppos);
				comboSize.setToolTipText(RTENLS.rteToolPalette_tooltip_fontsize);
				comboSize.getAccessible().addAccessibleListener(new AccessibleAdapter(){
					public void getName(AccessibleEvent e) {
						e.result = RTENLS.rteToolPalette_tooltip_fontsize;
					}
				});
				setupComboListener(comboSize, "fontsize");	 //$NON-NLS-1$
				
				SToolItem tbiSize = new SToolItem(_comboToolBar, SWT.SEPARATOR);
				tbiSize.setControl(comboSize);
				tbiSize.setWidth(comboSize.computeSize(SWT.DEFAULT, SWT.DEFAULT).x+10);
			}

			// The combo tool bar becomes a cool item only if a combo group was built; it gets no
			// chevron listener because it has no command list.
			if (_comboToolBar.getItems().length > 0)
			{
				SCoolItem item = new SCoolItem(_coolBar, SWT.NONE);
				item.setControl(_comboToolBar);
			}
			
			// Created whenever any of bits 0x80 to 0x1000 is set, but wrapped in a cool item below
			// only if it received items.
			_textStyleToolBar = new SToolBar( _coolBar, SWT.FLAT | SWT.WRAP | SWT.HORIZONTAL);

			if ((toolbarStyle & 0x200) != 0)
			{
				
				btnBold = new SToolItem(_textStyleToolBar, SWT.FLAT | SWT.CHECK);
				btnBold.setImage(getImage(bold));
				btnBold.setToolTipText(RTENLS.rteToolPalette_tooltip_bold);
				setupListener(btnBold, "Bold"); //$NON-NLS-1$
				_textStyleList.add("Bold"); //$NON-NLS-1$
				
				btnItal = new SToolItem(_textStyleToolBar, SWT.FLAT | SWT.CHECK);
				btnItal.setImage(getImage(italic));
				btnItal.setToolTipText(RTENLS.rteToolPalette_tooltip_italic);
				setupListener(btnItal, "Italic"); //$NON-NLS-1$
				_textStyleList.add("Italic"); //$NON-NLS-1$
				
				btnUnderline = new SToolItem(_textStyleToolBar, SWT.FLAT | SWT.CHECK);
				btnUnderline.setImage(getImage(underline));
				btnUnderline.setToolTipText(RTENLS.rteToolPalette_tooltip_underline);
				setupListener(btnUnderline, "Underline"); //$NON-NLS-1$
				_textStyleList.add("Underline"); //$NON-NLS-1$
				
				labItem = new SToolItem(_textStyleToolBar, SWT.SEPARATOR);
				_textStyleList.add(""); //$NON-NLS-1$
			}
			
			if ((toolbarStyle & 0x400) != 0)
			{
				
								
				// Alignment buttons are created in visual order: left, center, right normally and
				// right, center, left in RTL. Each helper appends its command name as it creates
				// its item, so _textStyleList stays in item order either way.
				if (!isBidi){
					getLeft(left);
					getCenter(center);
					getRight(right);
				}else{
					getRight(right);
					getCenter(center);
					getLeft(left);
				}
				labItem = new SToolItem(_textStyleToolBar, SWT.SEPARATOR);
				_textStyleList.add(""); //$NON-NLS-1$
			}
			
			if ((toolbarStyle & 0x800) != 0)
			{
				
				btnOrderList = new SToolItem(_textStyleToolBar, SWT.FLAT | SWT.CHECK);
				btnOrderList.setImage(getImage(number));
				btnOrderList.setToolTipText(RTENLS.rteToolPalette_tooltip_orderedlist);
				setupListener(btnOrderList, "insertorderedlist"); //$NON-NLS-1$
				_textStyleList.add("insertorderedlist"); //$NON-NLS-1$
				
				btnBulletList = new SToolItem(_textStyleToolBar, SWT.FLAT | SWT.CHECK);
				btnBulletList.setImage(getImage(bullet));
				btnBulletList.setToolTipText(RTENLS.rteToolPalette_tooltip_bulletedlist);
				setupListener(btnBulletList, "insertunorderedlist"); //$NON-NLS-1$
				_textStyleList.add("insertunorderedlist"); //$NON-NLS-1$
				
				labItem = new SToolItem(_textStyleToolBar, SWT.SEPARATOR);
				_textStyleList.add(""); //$NON-NLS-1$
			}
			
			if ((toolbarStyle & 0x1000) != 0)
			{
				btnIndent = new SToolItem(_textStyleToolBar, SWT.FLAT);
				btnIndent.setImage(getImage(indent));
				btnIndent.setToolTipText(RTENLS.rteToolPalette_tooltip_indent);
				setupListener(btnIndent, "indent"); //$NON-NLS-1$
				_textStyleList.add("indent"); //$NON-NLS-1$
				
				btnOutdent = new SToolItem(_textStyleToolBar, SWT.FLAT);
				btnOutdent.setImage(getImage(outdent));
				btnOutdent.setToolTipText(RTENLS.rteToolPalette_tooltip_outdent);
				setupListener(btnOutdent, "outdent"); //$NON-NLS-1$
				_textStyleList.add("outdent"); //$NON-NLS-1$
			}

			if (_textStyleToolBar.getItems().length > 0)
			{
				SCoolItem item = new SCoolItem(_coolBar, SWT.DROP_DOWN);
				item.setControl(_textStyleToolBar);
				item.addSelectionListener(new CoolBarListener(_textStyleList));
			}
		}

		// Locked by default so items cannot be dragged; setLocked can change this later.
		_coolBar.setLocked(true);
		
		// Sizes every cool item: the preferred size fits the whole tool bar, while the minimum
		// size can let a bar shrink so the chevron lists the rest.
		SCoolItem[] items = _coolBar.getItems();
		boolean firstBarSeen = false;
		for (int i = 0; i < items.length; i++) {
			SCoolItem item = items[i];
			Control control = item.getControl();
			Point p = control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			// p is the control's own preferred size; size is the cool item size computed for it
			// and is used as preferred and current size.
			Point size = item.computeSize(p.x, p.y);
			
			if (control instanceof SToolBar) {
				SToolBar bar = (SToolBar) control;
				if (bar.getItemCount() > 0) {
					if (firstBarSeen)
						p.y = bar.getItem(0).getBounds().height;
					else {
						// fix width issue when combo is present
						boolean hasCombo = false;
						
						SToolItem[] tollbarItems = bar.getItems();
						if (tollbarItems.length > 0) {
							for (int j = 0; j < tollbarItems.length; j++) {
								if (tollbarItems[j].getControl() instanceof Combo) {
									hasCombo = true;
									break;
								}
							}
						}
						
						// A bar holding a combo keeps its full preferred width as minimum so the
						// combos are not squeezed; other bars may shrink to the width of their
						// first item.
						if (!hasCombo)
							p.x = bar.getItem(0).getWidth();						
					}
				}
			}
			
			item.setMinimumSize(p);
			item.setPreferredSize(size);
			item.setSize(size);
		}
		
		// Restore the previous cool bar size and item order if any
		if (order != null && order.length == _coolBar.getItemCount())
			_coolBar.setItemLayout(order, wrapIndices, itemsizes);
	
   }
	
	/**
	 * Creates the cool bar as a child of the constructor's parent with GridData that fills
	 * horizontally, which only takes effect under a GridLayout. Every resize re-lays out the
	 * parent so neighbouring controls follow when the bar wraps and grows taller.
	 */
	private void createCoolBar(Composite parent){
		
		_coolBar = new SCoolBar(parent, SWT.FLAT | SWT.WRAP | SWT.BORDER);

		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		_coolBar.setLayoutData(gridData);
		_coolBar.addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event event) {
				parent.layout();
			}
		});
			
				
	}
	
	/**
	 * Gives assistive technologies a name for each tool item: for a child ID it uses that item's
	 * tool tip; the tool bar itself and items without a tool tip, such as separators, get no name
	 * from here.
	 */
	private AccessibleListener getAccessibleListener(final SToolBar tb) {
	  
		return new AccessibleAdapter() {
			
			public void getName(AccessibleEvent e) {
				if (e.childID != ACC.CHILDID_SELF) {
					SToolItem item = tb.getItem(e.childID);
					if (item != null) {
						String toolTip = item.getToolTipText();
						if (toolTip != null)
							e.result = toolTip;
					}
				}
			}
		};
	}
	
	/**
	 * Creates the left-align toggle and appends its command name; the caller's order depends on
	 * isBidi.
	 */
	private void getLeft(String left){
		btnAlignLeft = new SToolItem(this._textStyleToolBar, SWT.FLAT | SWT.CHECK);
		btnAlignLeft.setImage(getImage(left));
		btnAlignLeft.setToolTipText(RTENLS.rteToolPalette_tooltip_alignleft);
		setupListener(btnAlignLeft, "justifyleft"); //$NON-NLS-1$
		_textStyleList.add("justifyleft"); //$NON-NLS-1$
	}
	
	/**
	 * Creates the right-align toggle and appends its command name at the matching index.
	 */
	private void getRight(String right){
		
		btnAlignRight = new SToolItem(this._textStyleToolBar, SWT.FLAT | SWT.CHECK);
		btnAlignRight.setImage(getImage(right));
		btnAlignRight.setToolTipText(RTENLS.rteToolPalette_tooltip_alignright);
		setupListener(btnAlignRight, "justifyright"); //$NON-NLS-1$
		_textStyleList.add("justifyright"); //$NON-NLS-1$
	}
		
	/**
	 * Creates the center-align toggle and appends its command name at the matching index.
	 */
	private void getCenter(String center){
		
		btnAlignCenter = new SToolItem(this._textStyleToolBar, SWT.FLAT | SWT.CHECK);
		btnAlignCenter.setImage(getImage(center));
		btnAlignCenter.setToolTipText(RTENLS.rteToolPalette_tooltip_aligncenter);
		setupListener(btnAlignCenter, "justifycenter"); //$NON-NLS-1$
		_textStyleList.add("justifycenter"); //$NON-NLS-1$
	}

	private Image getImage(String img){
		return DocEditSWTResourceRegistry.getImage(img);
	}
	
	/**
	 * Every combo selection goes through widgetSelected1, which turns the selection into the
	 * attribute value the command expects.
	 */
	protected void setupComboListener(final Combo widget, final String strCommandName){
	        widget.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e){
				widgetSelected1(widget, strCommandName);
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				// nothing to do
			}
			});
		}
	
	/**
	 * Derives the attribute from the combo: for "fontsize" the 1-based index (third entry gives
	 * "3"); for "formatblock" index 0 gives "Normal" and index 4 gives "Heading 4"; for any other
	 * command, such as "fontname", the visible text.
	 */
	private void widgetSelected1(Combo combo, String command)
	{
		String attributeValue = null;
		if ("fontsize".equals(command)) { //$NON-NLS-1$
			attributeValue = String.valueOf(combo.getSelectionIndex() + 1);
		} else if ("formatblock".equals(command)) { //$NON-NLS-1$
			int index = combo.getSelectionIndex();
			if (index == 0 ) {
				attributeValue = "Normal"; //$NON-NLS-1$
			} else {
				attributeValue = "Heading " + (index);				 //$NON-NLS-1$
			}
		} else {
			attributeValue = combo.getText();
		}

		new ProcessRTECommand(_editAPI, command, attributeValue).execute();
	}
	
	
	/**
	 * Sends the combos' current font and size to the editor, e.g. the defaults chosen in the
	 * constructor; it needs the font group (0x100) to have been built and an editor to have been
	 * set.
	 */
	protected void activateInitValues(){
		widgetSelected1(comboFont, "fontname"); //$NON-NLS-1$
		widgetSelected1(comboSize, "fontsize"); //$NON-NLS-1$

	}
	
	/**
	 * Buttons send their command with no attribute value; for toggles the check state is not sent,
	 * so the same command goes out whether the button became checked or unchecked.
	 */
	private void setupListener(SToolItem item, final String strCommandName){
		item.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e){
				new ProcessRTECommand(_editAPI, strCommandName , null).execute();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				// nothing to do
			}
			});
		}

	/**
	 * Stores the editor and, when it is non-null, casts it to Composite (so it has to be one) to
	 * remove the cursor listener once that editor is disposed. Call this before
	 * startUpdateListener, which does nothing without an editor.
	 */
	public void setEditAPI(final RichTextEditor editAPI) {
		this._editAPI = editAPI;
		if (_editAPI != null) {
			((Composite)_editAPI).addDisposeListener(new DisposeListener() {
		
		
		public void widgetDisposed(DisposeEvent e) {
			if (toolbarUpdateListener != null && _editAPI != null) {
				_editAPI.removeCursorInfoChangedListener(toolbarUpdateListener);
			}
        }
	});
		}
	}
	
	/**
	 * Changes only Cut and Copy, leaving Paste as it is; the buttons exist only when the clipboard
	 * group (bit 0x02) was built.
	 */
	void updateCopyPasteButtons(boolean enable){
		btnCut.setEnabled(enable);
		btnCopy.setEnabled(enable);
	}

	public String getDefaultFont() {
		return defaultFont;
	}

	public String getDefaultSize() {
		return defaultSize;
	}
	/**
	 * To get system available font list, sorted and without duplicate font names.
	 * @return fontlist[]
	 */
	public static String[] getSystemFontList()
	{
		// Asks the default display for scalable fonts only (true) with any face name (null).
		FontData[] fl = Display.getDefault().getFontList(null, true);
		if(fl != null)
		{
			Vector fontArray = new Vector();
			for(int i=0;i<fl.length;i++)
			{
				String fontName = fl[i].getName();
				if (!fontName.startsWith("@")) { //$NON-NLS-1$
					fontArray.addElement(fontName);
				}
			}
			// After a case-insensitive sort, names equal ignoring case are adjacent, so comparing
			// each with the previous one drops duplicates; e.g. Arial, Courier, arial sorts
			// (stably) to Arial, arial, Courier and yields Arial, Courier.
			Collections.sort(fontArray, String.CASE_INSENSITIVE_ORDER);
			// An empty result becomes one empty name so the font combo always has an item 0.
			if (fontArray.size() ==0)
				return new String[]{""};  //$NON-NLS-1$
			Vector resArray = new Vector();
			for(int i=0;i<fontArray.size();i++)
			{
				String f1 = (String)fontArray.get(i);
				if(i==0)
					resArray.addElement(f1);
				else
				{
					if(!(f1.equalsIgnoreCase(((String)fontArray.get(i-1)))))
						resArray.addElement(f1);
				}

			}
			String[] fontlist = new String[resArray.size()];
			for (int i=0;i<fontlist.length;i++)
			{
				fontlist[i]=(String)resArray.get(i);
			}
			return fontlist;
		}
		else
			return new String[]{""};  //$NON-NLS-1$

	}
	
	//locking a coolbar means that you cannot drag items around(wrap/unwrap)
	
	public void setLocked(boolean bLock) {
		_coolBar.setLocked(bLock);
	}

	public boolean getLocked() {
		return _coolBar.getLocked();
	}

	/**
	 * Enables or disables editing controls group by group, testing the same style bits as the
	 * constructor so groups that were not built are skipped. Print, Copy and the direction buttons
	 * are not changed.
	 */
	public void setReadOnly(boolean readOnly) {
		boolean enable = !readOnly;
		
		if ((_toolBarStyle & 2) != 0) {
			btnCut.setEnabled(enable);
			btnPaste.setEnabled(enable);
			
		}

		if ((_toolBarStyle & 4) != 0) {
			btnUndo.setEnabled(enable);
			btnRedo.setEnabled(enable);
		}
		if ((_toolBarStyle & 8) != 0) {
			btnFColor.setEnabled(enable);
			btnBColor.setEnabled(enable);
		}

		if ((_toolBarStyle & 0x10) != 0) {
			btnInsertTable.setEnabled(enable);
			btnLink.setEnabled(enable);
			btnHRule.setEnabled(enable);
		}

		if ((_toolBarStyle & 0x40) != 0) {
			btnBackgroundSpellChecker.setEnabled(enable);
			btnSpellChecker.setEnabled(enable);
		}

		if ((_toolBarStyle & 0x80) != 0) {
			comboFormat.setEnabled(enable);
		}
		
		if ((_toolBarStyle & 0x100) != 0) {
			comboFont.setEnabled(enable);
			comboSize.setEnabled(enable);
		}

		if ((_toolBarStyle & 0x200) != 0) {
			btnBold.setEnabled(enable);
			btnItal.setEnabled(enable);
			btnUnderline.setEnabled(enable);
		}

		if ((_toolBarStyle & 0x400) != 0) {
			btnAlignLeft.setEnabled(enable);
			btnAlignCenter.setEnabled(enable);
			btnAlignRight.setEnabled(enable);
		}

		if ((_toolBarStyle & 0x800) != 0) {
			btnOrderList.setEnabled(enable);
			btnBulletList.setEnabled(enable);
		}
						
		if ((_toolBarStyle & 0x1000) != 0) {
			btnIndent.setEnabled(enable);
			btnOutdent.setEnabled(enable);
		}
		
	}	

     /**
      * Registers a cursor listener that mirrors the formatting at the cursor into the palette;
      * nothing happens without an editor. Each group is updated only if its style bit is set.
      */
     public void startUpdateListener() {
		 if(_editAPI != null) {
	// add a cursor listener to update the button status according to the cursor position
			toolbarUpdateListener = new RTEEventListener() {
			public void handleEvent(RTEEvent e) throws RTEException {
				// 9: cursor info changed
				if(9 == e.getType())
					{
					String attr;
					// set the selections for selected buttons in the tool palette
					if ((_toolBarStyle & 0x200) != 0) {
					attr = e.queryAttributeValue("bold"); //$NON-NLS-1$
						// A toggle is checked only when its attribute equals "true" ignoring case;
						// null or any other value unchecks it.
						if (attr != null && attr.compareToIgnoreCase("true")== 0) //$NON-NLS-1$
							btnBold.setSelection(true);
						else
							btnBold.setSelection(false);

						attr = e.queryAttributeValue("italic"); //$NON-NLS-1$
						if (attr != null && attr.compareToIgnoreCase("true")== 0) //$NON-NLS-1$
							btnItal.setSelection(true);
						else
							btnItal.setSelection(false);

						attr = e.queryAttributeValue("underline"); //$NON-NLS-1$
						if (attr != null && attr.compareToIgnoreCase("true")== 0) //$NON-NLS-1$
							btnUnderline.setSelection(true);
						else
							btnUnderline.setSelection(false);    
					}
					if ((_toolBarStyle & 0x20) != 0) {
                         attr = e.queryAttributeValue("ltr"); //$NON-NLS-1$
					     if (attr != null && attr.compareToIgnoreCase("true")== 0) //$NON-NLS-1$
                    	   btnLtr.setSelection(true);
						 else
							btnLtr.setSelection(false);
						
						 attr = e.queryAttributeValue("rtl"); //$NON-NLS-1$	 
						 if (attr != null && attr.compareToIgnoreCase("true")== 0) //$NON-NLS-1$
						  btnRtl.setSelection(true);
						 else
						 	btnRtl.setSelection(false);
						
					}
					
					if ((_toolBarStyle & 0x400) != 0) {
					     // attrFound records whether any alignment was reported; if none was, the
					     // button for the orientation's natural side is checked.
					     boolean attrFound = false;
						 
					     if (btnAlignLeft != null) {
							attr = e.queryAttributeValue("justifyleft"); //$NON-NLS-1$
							if (attr != null && attr.compareToIgnoreCase("true")== 0){ //$NON-NLS-1$
								attrFound = true;
								btnAlignLeft.setSelection(true);
								}
							 else
							 btnAlignLeft.setSelection(false);
							}
						 
							attr = e.queryAttributeValue("justifycenter"); //$NON-NLS-1$
							if (attr != null && attr.compareToIgnoreCase("true")== 0){ //$NON-NLS-1$
							attrFound = true;	
							btnAlignCenter.setSelection(true);
								}
							else
							btnAlignCenter.setSelection(false);
							 
							attr = e.queryAttributeValue("justifyright"); //$NON-NLS-1$
							if (attr != null && attr.compareToIgnoreCase("true")== 0){ //$NON-NLS-1$
							attrFound = true;
							btnAlignRight.setSelection(true);
								}
							else
							btnAlignRight.setSelection(false);
							
							// no explicit alignment: select the one matching the text direction
							if(!attrFound) {
								if (isBidi) 
								btnAlignRight.setSelection(true);
								else
							btnAlignLeft.setSelection(true);
								}
			}
					
					if ((_toolBarStyle & 0x800) != 0) {
						attr = e.queryAttributeValue("insertorderedlist"); //$NON-NLS-1$
							if (attr != null && attr.compareToIgnoreCase("true")== 0) //$NON-NLS-1$
								btnOrderList.setSelection(true);
							else
								btnOrderList.setSelection(false);
							attr = e.queryAttributeValue("insertunorderedlist"); //$NON-NLS-1$
							if (attr != null && attr.compareToIgnoreCase("true")== 0) //$NON-NLS-1$
								btnBulletList.setSelection(true);
							else
								btnBulletList.setSelection(false);
					}
					
					if ((_toolBarStyle & 0x100) != 0) {
						attr = e.queryAttributeValue("fontname"); //$NON-NLS-1$
						// A missing or empty font name falls back to defaultFont; the loop then
						// swaps in the system list's spelling when one matches ignoring case, e.g.
						// "arial" becomes "Arial".
						if (attr == null || attr.length() == 0) {
							attr = defaultFont;
						}

						for(int i=0; i<fonts.length; i++) {
							if(fonts[i].equalsIgnoreCase(attr)) {
							attr = fonts[i];
							break;
							}
						}
						comboFont.setText(attr);
						String sizeAttrValue = e.queryAttributeValue("fontsize"); //$NON-NLS-1$
						// A missing size falls back to defaultSize, and to "1" when defaultSize is
						// empty too.
						if (sizeAttrValue == null || sizeAttrValue.length() == 0) {
							if ((defaultSize == null) || (defaultSize.length() == 0)) {
								defaultSize = "1"; //$NON-NLS-1$
							}
							sizeAttrValue = defaultSize;
						}
						
						int fontsize = 0;
						try {
							fontsize = Integer.parseInt(sizeAttrValue);
							
							// Clamped to the combo's range of 1 to 7: "0" gives 1, "9" gives 7,
							// and "4" selects index 3.
							if (fontsize < 1) {
								fontsize = 1;
							} else if (fontsize > 7) {
								fontsize = 7;
							}
						} catch (NumberFormatException nfe) {
							logger.logp(Level.FINEST, CLASS_NAME, "handleEvent", "NumberFormatException from ToolPaletteEX.startUpdateListener", nfe); //$NON-NLS-1$ //$NON-NLS-2$
							// fall back to the default size, or 2 if there is none
							if ((defaultSize != null) && (defaultSize.length() > 0)) {
								fontsize = Integer.parseInt(defaultSize);
							} else {
								fontsize = 2;
							}
						}
						comboSize.select(fontsize-1);
					}
					if ((_toolBarStyle & 0x80) != 0) {
						attr = e.queryAttributeValue("formatblock"); //$NON-NLS-1$
						// A missing or empty format selects the first entry, Normal.
						if(attr != null && attr.length() > 0) {
							comboFormat.setText(attr);
						} else {
							comboFormat.select(0);
						}
					}
					

				}

			}
	};
			_editAPI.addCursorInfoChangedListener(toolbarUpdateListener);
		}
	}

		public SToolItem getImageItem() {
			return btnIImage;
		}

		public SToolItem getSmartImageItem() {
			return btnSmartImage;
		}
     /**
      * Ignored when no cool bar exists.
      */
     public void setBarBackGround(Color color){

	     if (_coolBar != null)
		     _coolBar.setBackground(color);
     }
		
		/**
		 * The cool bar belongs to the parent, so super.dispose() would not remove it; it is
		 * disposed here after its item sizes, wrap indices and order are copied into fields.
		 */
		public void dispose() {
			
		// record cool bar sizes and item layout for future use	
		if (_coolBar != null) {
			itemsizes = _coolBar.getItemSizes();
			wrapIndices = _coolBar.getWrapIndices();
			order = _coolBar.getItemOrder();
			_coolBar.dispose();
		}
		// Unregistering stops the editor from calling the cursor listener after the palette's
		// widgets are gone.
		if (toolbarUpdateListener != null && _editAPI != null) {
			_editAPI.removeCursorInfoChangedListener(toolbarUpdateListener);
		}
		super.dispose();
		}
			

		/**
		 * Chevron handler for a DROP_DOWN cool item: shows the tool items that do not fit into the
		 * item's visible width in a popup menu and runs the chosen item's command. The list given
		 * to the constructor needs one name per tool item, in item order.
		 */
		class CoolBarListener extends SelectionAdapter {
		private Menu menu = null;
		private String[] args = null;
		
		public CoolBarListener(List list) {
			// A null list leaves args null, and the listener then ignores every selection.
			if(list!=null)
			args = (String[])list.toArray(new String[list.size()]);
		}

		public void widgetSelected(SelectionEvent e) {
			if(args==null)
				return;
			// Only arrow clicks count; an arrow click while a menu is still recorded closes that
			// menu instead of opening another.
			if (e.detail == SWT.ARROW) {
				if (menu != null) {
					menu.dispose();
					menu = null;
					return;
				}
				SCoolItem item = (SCoolItem)e.widget;
				Rectangle itemBounds = item.getBounds();
				// The visible part of the cool item ends where the arrow was clicked, so its width
				// is cut to e.x; it and each item's bounds are converted to display coordinates so
				// they can be compared.
				itemBounds.width = e.x - itemBounds.x;
				Point pt = _coolBar.toDisplay(new Point(itemBounds.x, itemBounds.y));
				itemBounds.x = pt.x;
				itemBounds.y = pt.y;
				SToolBar tb = (SToolBar)item.getControl();
				SToolItem[] items = tb.getItems();
				int count = items.length;
				int i = 0;
				while (i < count) {
					Rectangle bounds = items[i].getBounds();
					pt = tb.toDisplay(new Point(bounds.x, bounds.y));
					bounds.x = pt.x;
					bounds.y = pt.y;
					// Stops at the first item not wholly inside the visible area; items from i
					// onward go into the menu, e.g. if items 0 to 4 fit, i ends at 5.
					if (!itemBounds.intersection(bounds).equals(bounds)) break;
					i++;
				}
				// show the hidden items of the tool bar in a popup menu
				menu = new Menu(_coolBar);
				for (int j = i; j < count; j++) {
					SToolItem tbItem = items[j];
					MenuItem menuItem = null;
					String comboTip= null;
					comboTip = tbItem.getToolTipText();
					// Items with a tool tip become push menu items labelled with it; items without
					// one, such as separators, become menu separators.
					if(comboTip!=null)
					{
						menuItem = new MenuItem(menu, SWT.PUSH);
						menuItem.setText(comboTip);
					}
					else
					{
						menuItem = new MenuItem(menu, SWT.SEPARATOR);
					}
					// Records label to command through args[j], which is why args must follow item
					// order; separators store a null key.
					map.put(comboTip,args[j]);
					menuItem.setImage(tbItem.getImage());
					menuItem.addSelectionListener(new SelectionListener() {
						public void widgetDefaultSelected(SelectionEvent e) {
						  // do nothing	
						}

						public void widgetSelected(SelectionEvent e) {
							if (((MenuItem)e.getSource()).getText() != null)
							{
								// The chosen item's label is looked up in map to get the command,
								// which is sent with no attribute value.
								new ProcessRTECommand(_editAPI, (String)map.get(((MenuItem)e.getSource()).getText()), null).execute();
							}
						}
					});
				}
				pt = _coolBar.toDisplay(new Point(e.x, e.y));
				menu.setLocation(pt.x, pt.y);
				menu.setVisible(true);
				Display display = _coolBar.getDisplay();
				// Runs a nested event loop until the menu is hidden or disposed, so this handler
				// returns only after the menu closes; the menu is then disposed and cleared.
				while (menu != null && !menu.isDisposed() && menu.isVisible()) {
					if (!display.readAndDispatch()) display.sleep();
				}
				if (menu != null) {
					menu.dispose();
					menu = null;
				}
			}			
		}
	}

	/**
	 * Returns the background spell check toggle for that command name, matched ignoring case, and
	 * null for any other name or when the spell check group was not built.
	 */
	SToolItem  getToolitem(final String commandName)
	{
		if (commandName != null && commandName.equalsIgnoreCase("backgroundspellchecker")) //$NON-NLS-1$
			return  btnBackgroundSpellChecker;
		else
			return null;	
	
	}
}
