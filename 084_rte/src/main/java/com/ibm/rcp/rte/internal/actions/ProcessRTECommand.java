/*
 * Turns one named editor command, with an optional value, into calls on a RichTextEditor, opening
 * a modal dialog first for colours, font names, links and tables. The caller builds the object
 * with the editor, the command and its value, may swap either through the setters, and then calls
 * execute, which compares the command against the constants below and runs the first matching
 * branch. The value field is shared by the branches and the dialog helpers: dialogs write the
 * user's choice into it before the editor call reads it. Every dialog helper looks up the active
 * shell through Display.getCurrent, so execute has to run on the SWT UI thread.
 */
package com.ibm.rcp.rte.internal.actions;

import com.ibm.rcp.rte.RichTextEditor;
import com.ibm.rcp.rte.internal.FontNameDialog;
import com.ibm.rcp.rte.internal.LinkInsertDialog;
import com.ibm.rcp.rte.internal.RTENLS;
import com.ibm.rcp.rte.internal.TableInsertDialog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Element;

public class ProcessRTECommand {
	private static final String CLASS_NAME = ProcessRTECommand.class.getName();
	private final static String PKG = ProcessRTECommand.class.getPackage().getName();
	/**
	 * Shared by all instances and keyed by the package name; only validateURL writes to it, for
	 * URL parse failures.
	 */
	private static Logger logger = Logger.getLogger(PKG);

	/**
	 * Command names are compared with equalsIgnoreCase, so letter case in these values does not
	 * matter to execute.
	 */
	public final static String RTE_COMMAND_PRINT = "Print"; //$NON-NLS-1$
	public final static String RTE_COMMAND_CUT = "Cut"; //$NON-NLS-1$
	public final static String RTE_COMMAND_COPY = "Copy"; //$NON-NLS-1$
	public final static String RTE_COMMAND_PASTE = "Paste"; //$NON-NLS-1$
	public final static String RTE_COMMAND_HORIZONTALRULE = "InsertHorizontalRule"; //$NON-NLS-1$
	public final static String RTE_COMMAND_BOLD = "Bold"; //$NON-NLS-1$
	public final static String RTE_COMMAND_ITALIC = "Italic"; //$NON-NLS-1$
	public final static String RTE_COMMAND_UNDERLINE = "Underline"; //$NON-NLS-1$
	public final static String RTE_COMMAND_FIND = "Find"; //$NON-NLS-1$
	public final static String RTE_COMMAND_REDO = "redo"; //$NON-NLS-1$
	public final static String RTE_COMMAND_UNDO = "undo"; //$NON-NLS-1$
	public final static String RTE_COMMAND_JUSTIFYLEFT = "justifyleft"; //$NON-NLS-1$
	public final static String RTE_COMMAND_JUSTIFYCENTER = "justifycenter"; //$NON-NLS-1$
	public final static String RTE_COMMAND_JUSTIFYRIGHT = "justifyright"; //$NON-NLS-1$
	public final static String RTE_COMMAND_INSERTORDEREDLIST = "insertorderedlist"; //$NON-NLS-1$
	public final static String RTE_COMMAND_INSERTUNORDEREDLIST = "insertunorderedlist"; //$NON-NLS-1$
	public final static String RTE_COMMAND_INDENT = "indent"; //$NON-NLS-1$
	public final static String RTE_COMMAND_OUTDENT = "outdent"; //$NON-NLS-1$
	public final static String RTE_COMMAND_DOCWHOLEBIDI = "docwholebidi"; //$NON-NLS-1$
	public final static String RTE_COMMAND_RTL = "rtl"; //$NON-NLS-1$
	public final static String RTE_COMMAND_LTR = "ltr"; //$NON-NLS-1$

	public final static String RTE_COMMAND_FONT = "font"; //$NON-NLS-1$
	public final static String RTE_COMMAND_FORECOLOR = "forecolor"; //$NON-NLS-1$
	public final static String RTE_COMMAND_BACKCOLOR = "backcolor"; //$NON-NLS-1$
	public final static String RTE_COMMAND_CREATELINK = "createlink"; //$NON-NLS-1$
	public final static String RTE_COMMAND_INSERTIMAGE = "insertimage"; //$NON-NLS-1$
	public final static String RTE_COMMAND_INSERTLINK = "insertlink"; //$NON-NLS-1$
	public final static String RTE_COMMAND_INSERTTABLE = "inserttable"; //$NON-NLS-1$
	public final static String RTE_COMMAND_JUSTIFYFULL = "justifyfull"; //$NON-NLS-1$
	public final static String RTE_COMMAND_REMOVEFORMAT = "removeformat"; //$NON-NLS-1$
	public final static String RTE_COMMAND_FORMATNAME = "formatblock";
	public final static String RTE_COMMAND_FONTNAME = "fontname";
	public final static String RTE_COMMAND_FONTSIZE = "fontsize";
	public final static String RTE_COMMAND_SELECTALL = "selectall";
	public final static String RTE_COMMAND_SPELLCHECKER = "spellchecker";
	public final static String RTE_COMMAND_BACKGROUNDSPELLCHECKER = "backgroundspellchecker";

	private RichTextEditor _editAPI;
	private String _rteCommand;
	/**
	 * Holds both the caller's value and, for colour and font commands, the value a dialog wrote
	 * back; it may be null.
	 */
	private String _rteCommandValue;

	public ProcessRTECommand(RichTextEditor editAPI, String command,
			String commandValue) {
		_editAPI = editAPI;
		_rteCommand = command;
		_rteCommandValue = commandValue;
	}

	public void setRTECommand(String command) {
		_rteCommand = command;
	}

	/**
	 * A value set here is ignored by the colour commands, because promptColor clears the field
	 * before it opens its dialog.
	 */
	public void setRTECommandValue(String value) {
		_rteCommandValue = value;
	}

	/**
	 * The command must be non-null, since equalsIgnoreCase is called on it. A command that matches
	 * no branch does nothing.
	 */
	public void execute() {
		if (_rteCommand.equalsIgnoreCase(RTE_COMMAND_PRINT)) {
			_editAPI.print();
		} else if (_rteCommand.equalsIgnoreCase(RTE_COMMAND_BACKCOLOR)) {
			// color the text
			promptColor();
			// The color dialog sets the value only when a color is picked. On cancel, nothing is
			// applied.
			if (_rteCommandValue != null) {
				_editAPI.setBackColor(_rteCommandValue);
			}
		} else if (_rteCommand.equalsIgnoreCase(RTE_COMMAND_FORECOLOR)) {
			// color the text
			promptColor();
			if (_rteCommandValue != null) {
				_editAPI.setForeColor(_rteCommandValue);
			}
		} else if (_rteCommand.equalsIgnoreCase(RTE_COMMAND_BOLD)) {
			// make the text bold
			_editAPI.bold();
		} else if (_rteCommand.equalsIgnoreCase(RTE_COMMAND_COPY)) {
			// copy the current selection to a buffer
			_editAPI.copy();
		} else if (_rteCommand.equalsIgnoreCase(RTE_COMMAND_INSERTLINK)) {
			insertLink();
		} else if (_rteCommand.equalsIgnoreCase(RTE_COMMAND_INSERTTABLE)) {
			insertTable();
		} else if (_rteCommand.equalsIgnoreCase(RTE_COMMAND_CUT)) {
			// cut the current selection to a buffer
			_editAPI.cut();
		} else if (_rteCommand.equalsIgnoreCase(RTE_COMMAND_FONTNAME)) {
			// A preset font name is applied without any prompt; only a null value opens the font
			// dialog.
			if (_rteCommandValue != null) {
				_editAPI.setFontName(_rteCommandValue);
			} else {
				promptAndExecuteFont();
			}
			// Cleared after each font command, so running the same object again shows the dialog
			// unless a new value is set first.
			_rteCommandValue = null;
		} else if (_rteCommand.equalsIgnoreCase(RTE_COMMAND_FONTSIZE)) {
			// The value is passed through unchanged, including null; the same holds for
			// formatblock and Heading below.
			_editAPI.setFontSize(_rteCommandValue);
		} else if (_rteCommand.equalsIgnoreCase(RTE_COMMAND_FORMATNAME)) {
			_editAPI.formatBlock(_rteCommandValue);
		} else if (_rteCommand.equalsIgnoreCase("Heading")) {
			// make the selection a heading
			_editAPI.heading(_rteCommandValue);
		} else if (_rteCommand.equalsIgnoreCase(RTE_COMMAND_INDENT)) {
			// make the selection indented
			_editAPI.indent();
		} else if (_rteCommand.equalsIgnoreCase(RTE_COMMAND_HORIZONTALRULE)) {
			// The string literals used below for Heading and RemoveFormat match
			// case-insensitively, so removeformat matches the same input as
			// RTE_COMMAND_REMOVEFORMAT.
			_editAPI.insertHorizontalRule();
		} else if (_rteCommand.equalsIgnoreCase(RTE_COMMAND_INSERTORDEREDLIST)) {
			_editAPI.insertOrderedList();
		} else if (_rteCommand
				.equalsIgnoreCase(RTE_COMMAND_INSERTUNORDEREDLIST)) {
			_editAPI.insertBulletList();
		} else if (_rteCommand.equalsIgnoreCase(RTE_COMMAND_ITALIC)) {
			// make the text italic
			_editAPI.italic();
		} else if (_rteCommand.equalsIgnoreCase(RTE_COMMAND_JUSTIFYCENTER)) {
			// justify center the text
			_editAPI.setJustifyStyle(0);
		} else if (_rteCommand.equalsIgnoreCase(RTE_COMMAND_JUSTIFYFULL)) {
			//justify full the text
			_editAPI.setJustifyStyle(1);
		} else if (_rteCommand.equalsIgnoreCase(RTE_COMMAND_JUSTIFYLEFT)) {
			// justify left the text
			_editAPI.setJustifyStyle(2);
		} else if (_rteCommand.equalsIgnoreCase(RTE_COMMAND_JUSTIFYRIGHT)) {
			//  justify right the text
			_editAPI.setJustifyStyle(3);
		} else if (_rteCommand.equalsIgnoreCase(RTE_COMMAND_OUTDENT)) {
			// outdent the text one level
			_editAPI.outdent();
		} else if (_rteCommand.equalsIgnoreCase(RTE_COMMAND_PASTE)) {
			// paste what is in the buffer over the selection
			_editAPI.paste();
		} else if (_rteCommand.equalsIgnoreCase(RTE_COMMAND_REDO)) {
			// redo the last operation
			_editAPI.redo();
		} else if (_rteCommand.equalsIgnoreCase("RemoveFormat")) {
			// remove all the text formatting from the text
			_editAPI.removeFormat();
		} else if (_rteCommand.equalsIgnoreCase(RTE_COMMAND_UNDERLINE)) {
			// underline the text
			_editAPI.underline();
		} else if (_rteCommand.equalsIgnoreCase(RTE_COMMAND_UNDO)) {
			// undo the last operation
			_editAPI.undo();
		} else if (_rteCommand.equalsIgnoreCase(RTE_COMMAND_FIND)) {
			_editAPI.find();
		} else if (_rteCommand.equalsIgnoreCase(RTE_COMMAND_SELECTALL)) {
			_editAPI.selectAll();
		} else if (_rteCommand.equalsIgnoreCase(RTE_COMMAND_DOCWHOLEBIDI)) {
			_editAPI.bidi();
		} else if (_rteCommand.equalsIgnoreCase(RTE_COMMAND_RTL)) {
			// Right-to-left passes -1 and left-to-right passes 1; the justify branches above pass
			// fixed codes 0 to 3 for center, full, left and right.
			_editAPI.setDirection(-1);
		} else if (_rteCommand.equalsIgnoreCase(RTE_COMMAND_LTR)) {
			_editAPI.setDirection(1);
		} else if (_rteCommand.equalsIgnoreCase(RTE_COMMAND_BACKGROUNDSPELLCHECKER)) {
			// Toggles: it reads the editor's current background-spellcheck state and sets the
			// opposite.
			_editAPI.enableBackgroundSpellchecking(!_editAPI.isBackgroundSpellcheckingEnabled());
		} else if (_rteCommand.equalsIgnoreCase(RTE_COMMAND_SPELLCHECKER)) {
			_editAPI.doCheckSpelling();
		}
	}

	/**
	 * Leaves _rteCommandValue as a "#rrggbb" string when a colour is chosen, or null on cancel,
	 * for execute to test.
	 */
	private void promptColor() {
		Shell shell = Display.getCurrent().getActiveShell();
		ColorDialog dialog = new ColorDialog(shell);
		dialog.setText(RTENLS.rteToolPalette_colordialog_title);
		// Blocks until the dialog closes. A cancel returns null and leaves _rteCommandValue
		// null.
		_rteCommandValue = null;
		// ColorDialog.open returns null on cancel, and getRGBColor then leaves the field at the
		// null set just above.
		getRGBColor(dialog.open());
	}

	private void promptAndExecuteFont() {
		Shell shell = Display.getCurrent().getActiveShell();
		FontNameDialog dialog = new FontNameDialog(shell);
		int result = dialog.open();
		if (result == Window.OK) {
			_rteCommandValue = dialog.getCommandValue();
			_editAPI.setFontName(_rteCommandValue);
		}
	}

	private void getRGBColor(RGB rgb) {
		// Get the RBG Data and convert it into the hex value needed by a browser
		// browsers expect the colors to come in as #ff00ff
		if (rgb != null) {
			// Packs the three 0 to 255 channels into one integer, so the hex text has one to six
			// digits. For example RGB(255,0,128) gives "ff0080".
			String color = Integer.toHexString(rgb.red << 16 | rgb.green << 8 | rgb.blue);
			String extrazeros = "000000"; //$NON-NLS-1$
			// Left-pads to six digits. RGB(0,0,255) gives "ff", four zeros are added, and the
			// result is "#0000ff"; black gives "0", which becomes "#000000".
			_rteCommandValue = "#" + extrazeros.substring(0, 6 - color.length()) + color; //$NON-NLS-1$
		}
	}

	/**
	 * On OK, builds an anchor element whose href is the checked URL and whose only child is the
	 * dialog's text, then inserts it at the cursor; on cancel the document is left unchanged.
	 */
	private void insertLink() {
		Shell shell = Display.getCurrent().getActiveShell();
		LinkInsertDialog dialog = new LinkInsertDialog(shell);
		int result = dialog.open();
		if (result == Window.OK) {
			String nodeText = dialog.getNodeText();
			String url = validateURL(dialog.getURL());
			Element aElement = _editAPI.createHTMLElement("a");
			aElement.setAttribute("href", url);
			aElement.appendChild(_editAPI.getHtmlDocument().createTextNode(nodeText));
			_editAPI.insertHTMLElementAtCursor(aElement);
		}
	}
	
	
	/*
	 * Check the URL and prepend "http://" when it has no protocol
	 */
	private String validateURL(String urlStr) {
		// java.net.URL throws MalformedURLException for input with no scheme, and its message
		// contains "no protocol"; the catch block uses that message to decide whether to add a
		// scheme.
		try {
			URL url = new URL(urlStr);
			String protocol = url.getProtocol();
			if (protocol != null) {
				return urlStr;
			}
			return "http://" + urlStr; //$NON-NLS-1$
		} catch (MalformedURLException e) {
			logger.logp(Level.WARNING, CLASS_NAME,"validateURL", "MalformedURLException from ProcessRTECommand", e); //$NON-NLS-1$ //$NON-NLS-2$
			String errorMsg = e.getMessage();
			String protocolMsg = errorMsg.toLowerCase();
			if (protocolMsg.indexOf("no protocol") >= 0){ //$NON-NLS-1$
				return "http://" + urlStr; //$NON-NLS-1$
			} else
				return urlStr;
		}
	}

	private void insertTable() {
		Shell shell = Display.getCurrent().getActiveShell();
		TableInsertDialog dialog = new TableInsertDialog(shell);
		int result = dialog.open();
		if (result == Window.OK) {
			int row = dialog.getRowNumber();
			int column = dialog.getColumnNumber();
			// Inserts a table with the row and column counts from the dialog, passing null as the
			// first argument; cancel inserts nothing.
			_editAPI.insertTable(null,row,column);
		}
	}

}
