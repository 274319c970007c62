package com.ibm.rcp.rte.internal.spellchecker;

import com.ibm.rcp.dombrowser.browser.WebBrowserFind;
import com.ibm.rcp.rte.RTEException;
import com.ibm.rcp.rte.internal.EditorUtil;
import com.ibm.rcp.rte.internal.RTENLS;
import com.ibm.rcp.rte.internal.RichTextEditorForXUL;
import com.ibm.rcp.textanalyzer.TextAnalyzerException;
import com.ibm.rcp.textanalyzer.TextAnalyzerFactory;
import com.ibm.rcp.textanalyzer.spellchecker.MisspelledWord;
import com.ibm.rcp.textanalyzer.spellchecker.SpellChecker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Checks the spelling of the whole document of a XULRunner rich text editor with the user: each
 * misspelled word in turn is selected in the editor and shown in the spell checker dialog, which
 * ignores it or changes it (here, or everywhere in the document).
 */
public class RTESpellCheckerForXUL implements SpellCheckerUIControl {

	private static final Logger logger = Logger.getLogger(RTESpellCheckerForXUL.class.getPackage().getName());

	private final Shell shell;

	private final RichTextEditorForXUL editor;

	private String localeCode;

	private SpellChecker checker;

	private SpellCheckerUI ui;

	private MisspelledWord[] words;

	private int index;

	private final Set<String> ignored = new HashSet<String>();

	private final Map<String, String> changedAll = new HashMap<String, String>();

	public RTESpellCheckerForXUL(Shell shell, String localeCode, RichTextEditorForXUL editor) {
		this.shell = shell;
		this.localeCode = localeCode;
		this.editor = editor;
	}

	/**
	 * @return whether a spell checking engine is installed
	 */
	public boolean initSpellChecker() {
		if (checker == null)
			checker = TextAnalyzerFactory.getSpellCheckerInstance();
		if (checker == null) {
			MessageDialog.openInformation(shell, RTENLS.rteSpellChecker_SpellChecker, RTENLS.rteSpellChecker_NoEngine);
			return false;
		}
		return true;
	}

	public void setDictionaryLocaleCode(String localeCode) {
		this.localeCode = localeCode;
	}

	/**
	 * Finds the misspelled words of the document and opens the spell checker dialog on them.
	 */
	public void invokeSpellChecker() {
		if (!EditorUtil.isLocaleSupported(checker, localeCode)) {
			MessageDialog.openInformation(shell, RTENLS.rteSpellChecker_SpellChecker, RTENLS.rteSpellChecker_NoNLDirection);
			return;
		}
		try {
			checker.setLocale(localeCode);
			words = checker.checkSpelling(editor.getDocumentContentInPlainText(), 5, false);
		} catch (TextAnalyzerException e) {
			MessageDialog.openInformation(shell, RTENLS.rteSpellChecker_SpellChecker,
					e.errorCode == TextAnalyzerException.NOT_SUPPORT_LOCALE_ERROR ? RTENLS.rteSpellChecker_NoNLDirection : RTENLS.rteSpellChecker_NoEngine);
			return;
		} catch (RTEException e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			return;
		}
		if (words == null || words.length == 0) {
			MessageDialog.openInformation(shell, RTENLS.rteSpellChecker_SpellChecker, RTENLS.rteSpellChecker_Message2);
			return;
		}
		index = 0;
		ignored.clear();
		changedAll.clear();
		ui = new SpellCheckerDefaultDialog(shell);
		ui.open(this);
	}

	public void startSpellChecker() {
		showNext();
	}

	public void ignore(String word) {
		index++;
		showNext();
	}

	public void ignoreAll(String word) {
		ignored.add(word);
		checker.addIgnoreWord(word);
		index++;
		showNext();
	}

	public void changeTo(String word, String newWord) {
		replaceSelection(newWord);
		index++;
		showNext();
	}

	public void changeToAll(String word, String newWord) {
		changedAll.put(word, newWord);
		changeTo(word, newWord);
	}

	public void stop() {
		ui = null;
	}

	/**
	 * Selects the next misspelled word that the user has not ignored everywhere and shows it in
	 * the dialog; words to change everywhere are changed on the way. After the last word the
	 * dialog closes.
	 */
	private void showNext() {
		for (; index < words.length; index++) {
			String word = words[index].getWord();
			if (ignored.contains(word) || !select(word))
				continue;
			if (changedAll.containsKey(word)) {
				replaceSelection(changedAll.get(word));
				continue;
			}
			ui.setWord(word);
			ui.setSuggestions(words[index].getSuggestions());
			return;
		}
		if (ui != null) {
			ui.stopUI();
			MessageDialog.openInformation(shell, RTENLS.rteSpellChecker_SpellChecker, RTENLS.rteSpellChecker_Message1);
		}
	}

	/**
	 * Selects the next occurrence of the word in the editor, as a whole word.
	 */
	private boolean select(String word) {
		WebBrowserFind findObject = editor.getWebBrowser().getFindObject();
		char[] search = new char[word.length() + 1];
		word.getChars(0, word.length(), search, 0);
		findObject.SetSearchString(search);
		findObject.SetEntireWord(true);
		findObject.SetMatchCase(true);
		findObject.SetWrapFind(true);
		findObject.SetFindBackwards(false);
		int[] found = new int[1];
		findObject.FindNext(found);
		findObject.Release();
		return found[0] != 0;
	}

	private void replaceSelection(String newWord) {
		String html = newWord.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		editor.executeCommand("insertHTML", false, html); //$NON-NLS-1$
	}
}
