/*
 * Backs the spell-checking preference page, where the user turns checking on or off, picks a
 * dictionary language and opens the user dictionary editor. init must run before createContents,
 * because it fills the parallel arrays of locale codes and display names that the combo is built
 * from. performOk writes the check flag and the language code to the plugin preference store and
 * toggles the spelling annotation provider when the flag changes. A language change leads to
 * either a restart question or a notice. The public static selectedDicLang is shared by all
 * instances and is overwritten by OK, Defaults and Cancel.
 */
package com.ibm.collaboration.realtime.spellchecker;

import com.ibm.collaboration.realtime.annotate.AnnotationProviderManager;
import com.ibm.collaboration.realtime.chatwindow.strings.Messages;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;
import com.ibm.collaboration.realtime.util.PlatformUtil;
import com.ibm.icu.util.ULocale;
import com.ibm.rcp.textanalyzer.TextAnalyzerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferencePageContainer;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class SpellingPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
	/**
	 * Display name of en_US in the default locale; the combo shows it when no stored code matches
	 * and after Restore Defaults.
	 */
	private static final String DEFAULT_DICTIONARY = new ULocale("en_US").getDisplayName();
	
	/**
	 * Read once when the class loads; afterwards only performOk, performDefaults and performCancel
	 * change it.
	 */
	public static String selectedDicLang = SpellcheckerPlugin.getDefault().getPreferenceStore().getString("dictionaryLanguage");
	private Button check;
	private Combo dicLangCombo;
	/**
	 * Locale codes and their display names share indexes, so combo item i stands for
	 * supportedDictionaries[i].
	 */
	private String[] supportedDictionaries;
	private String[] dictionaryNames;
	/**
	 * Combo index at build time, or -1 if no stored code matched; performOk compares against it to
	 * detect a language change.
	 */
	private int initSelection;
	/**
	 * Set only when the user agrees to restart in performOk; performApply then closes the dialog.
	 */
	private boolean restart = false;

	@Override
	protected Control createContents(Composite parent) {
		boolean enableAnnotations = Platform.getPreferencesService().getBoolean("com.ibm.collaboration.realtime.ui", "enableEmbeddedWebClient", true, null);
		// The instance-scope value wins, and the service lookup (default true) is only its
		// fallback.
		enableAnnotations = InstanceScope.INSTANCE.getNode("com.ibm.collaboration.realtime.ui").getBoolean("enableEmbeddedWebClient", enableAnnotations);

		// In this branch check and dicLangCombo stay null, which is why the perform methods test
		// check for null.
		if (enableAnnotations) {
			Composite container = new Composite(parent, SWT.NONE);
			container.setLayout(new GridLayout());
			Label lblNotSupported = new Label(container, SWT.WRAP);
			lblNotSupported.setText(Messages.prefAvailablity);
			return container;
		}
		Composite container = new Composite(parent, SWT.NONE);
		FormLayout layout = new FormLayout();
		container.setLayout(layout);
		FormData fd = new FormData();
		fd.left = fd.top = new FormAttachment(0, 0);
		check = new Button(container, SWT.CHECK);
		check.setText(com.ibm.collaboration.realtime.spellchecker.strings.Messages.checkMySpelling);
		check.setSelection(SpellcheckerPlugin.getDefault().getPreferenceStore().getBoolean("checkSpelling"));
		check.setEnabled(SpellcheckerPlugin.getDefault().isEditable("checkSpelling"));
		check.setLayoutData(fd);
		fd = new FormData();
		fd.left = new FormAttachment(0,0);
		fd.top = new FormAttachment(check, 15, SWT.BOTTOM);
		Label dicLangCombLabel = new Label(container, SWT.NONE);
		dicLangCombLabel.setText(com.ibm.collaboration.realtime.spellchecker.strings.Messages.dicLangLabel);
		dicLangCombLabel.setLayoutData(fd);
		fd = new FormData();
		fd.left = new FormAttachment(dicLangCombLabel);
		if (SwtUtils.usingHighContrast()) {
			fd.top = new FormAttachment(check, 15, SWT.BOTTOM);
		}
		fd.top = new FormAttachment(dicLangCombLabel, -3, SWT.TOP);
		dicLangCombo = new Combo(container, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		dicLangCombo.setLayoutData(fd);
		dicLangCombo.setItems(dictionaryNames);
		dicLangCombo.setEnabled(SpellcheckerPlugin.getDefault().isEditable("dictionaryLanguage"));
		dicLangCombo.setText(DEFAULT_DICTIONARY);
		// Selects the stored code, for example "en-US" at index 0 selects item 0; if nothing
		// matches, the selection stays -1.
		for (int i = 0; i < supportedDictionaries.length; i++) {
			if (supportedDictionaries[i].equals(selectedDicLang)) {
				dicLangCombo.select(i);
				break;
			}
		}
		initSelection = dicLangCombo.getSelectionIndex();
		
		Button userDicButton = new Button(container, SWT.PUSH);
		userDicButton.setText(com.ibm.collaboration.realtime.spellchecker.strings.Messages.editUserDictionary);
		fd = new FormData();
		fd.left = new FormAttachment(0, 0);
		fd.top = new FormAttachment(dicLangCombLabel, 15, SWT.BOTTOM);
		userDicButton.setLayoutData(fd);
		userDicButton.setEnabled(SpellcheckerPlugin.getDefault().isEditable("showEditUserDictionary"));
		userDicButton.setVisible(SpellcheckerPlugin.getDefault().getPreferenceStore().getBoolean("showEditUserDictionary"));
		userDicButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				EditDictionaryDialog addIgnore = new EditDictionaryDialog(getShell());
				addIgnore.open();
			}
		});
		// Re-runs the form layout on every resize so the attachments are recomputed for the new
		// size.
		container.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				container.layout();
			}
		});
		return container;
	}

	public boolean performOk() {
		if (this.check == null) {
			return super.performOk();
		}
		boolean check = this.check.getSelection();
		boolean prevCheck  = SpellcheckerPlugin.getDefault().getPreferenceStore().getBoolean("checkSpelling");
		SpellcheckerPlugin.getDefault().getPreferenceStore().setValue("checkSpelling", check);
		SpellcheckerPlugin.getDefault().savePluginPreferences();
			// The provider is only switched when the flag actually changed, so saving an unchanged
			// page leaves it alone.
			if(prevCheck != check){
				if (!check) {
					AnnotationProviderManager.getInstance().disableAnnotationProvider(SpellingAnnotationProvider.class);
				} else {
					AnnotationProviderManager.getInstance().enableAnnotationProvider(SpellingAnnotationProvider.class);
				}
			}
			
			int selectionIndex = dicLangCombo.getSelectionIndex();
			// With no selection (-1), selectedDicLang keeps its earlier value.
			if (selectionIndex > -1) {
				selectedDicLang = supportedDictionaries[selectionIndex];
			} else {
				super.performOk();
			}
			// For example, initSelection 2 and a current selection of 5 saves the new code and
			// shows the restart prompt; if both are equal, including both -1, nothing is written.
			if (dicLangCombo.getSelectionIndex() != initSelection) {
				SpellcheckerPlugin.getDefault().getPreferenceStore().setValue("dictionaryLanguage", selectedDicLang);
				SpellcheckerPlugin.getDefault().savePluginPreferences();
				
				Shell shell = Display.getCurrent().getActiveShell();
				// Standalone clients are asked whether to restart now, and other clients are only
				// told that a restart is needed.
				if (PlatformUtil.isStandalone()) {
					restart = MessageDialog.openQuestion(shell, com.ibm.collaboration.realtime.spellchecker.strings.Messages.dictionaryChange_title, com.ibm.collaboration.realtime.spellchecker.strings.Messages.dictionaryChangeNeedRestart);
					if (restart) {
						// The restart is scheduled as a system job 250 ms later on the UI thread
						// instead of being called inline, so performOk can return first.
						UIJob job = new UIJob("Dictionary Restart Job") {
							public IStatus runInUIThread(IProgressMonitor monitor) {
								PlatformUI.getWorkbench().restart();
								return Status.OK_STATUS;
							}
						};
						job.setPriority(UIJob.INTERACTIVE);
						job.setSystem(true);
						job.schedule(250);
					}
				} else {
					MessageDialog.openInformation(shell, com.ibm.collaboration.realtime.spellchecker.strings.Messages.dictionaryChange_title, com.ibm.collaboration.realtime.spellchecker.strings.Messages.dictionaryChangeNeedRestart);
				}
			}
		
		return super.performOk();
	}
	
	/**
	 * PreferencePage.performApply runs performOk, so restart reflects the answer just given; after
	 * an accepted restart the dialog is closed.
	 */
	protected void performApply() {
		super.performApply();
		if (restart) {
			IPreferencePageContainer container = getContainer();
			if (container instanceof PreferenceDialog) {
				((PreferenceDialog)container).close();
			}
		}
	}

	/**
	 * Restores the controls only; nothing reaches the store until OK. When the page shows just the
	 * notice, only the base behaviour runs.
	 */
	protected void performDefaults() {
	   if (check == null) {
		   super.performDefaults();
		   return;
	   }
	   check.setSelection(SpellcheckerPlugin.getDefault().getPreferenceStore().getDefaultBoolean("checkSpelling"));
	   dicLangCombo.setText(DEFAULT_DICTIONARY);
	   // Matches the code format from getSupportedLocales, such as "en-US", rather than the
	   // underscore form used for display names.
	   selectedDicLang = "en-US";
	   super.performDefaults();
	}

	public boolean performCancel() {
		// Discards any unsaved language choice by reloading the stored code.
		selectedDicLang = SpellcheckerPlugin.getDefault().getPreferenceStore().getString("dictionaryLanguage");
		return super.performCancel();
	}

	public void init(IWorkbench workbench) {
		String[] supportedLocales = TextAnalyzerFactory.getSpellCheckerInstance().getSupportedLocales();
		List<String> prefetchDictionaries = new ArrayList<String>();
		// The supported locales are copied into a list so entries can be removed through the
		// iterator.
		for (String locale : supportedLocales) {
			prefetchDictionaries.add(locale);
		}
		Iterator<String> it = prefetchDictionaries.iterator();
		while (it.hasNext()) {
			String dictionary = it.next();
			// "mul-XX" is dropped, compared case-insensitively, so it never appears in the combo.
			if (dictionary.equalsIgnoreCase("mul-XX")) {
				it.remove();
			}
		}
		supportedDictionaries = prefetchDictionaries.toArray(new String[]{});
		dictionaryNames = new String[supportedDictionaries.length];
		for (int i=0; i < supportedDictionaries.length; i++) {
			StringBuilder localeName = new StringBuilder(supportedDictionaries[i]);
			// Codes are read as two letters, a separator and a two-letter region: "fr-XX" becomes
			// "fr", and "en-US" becomes "en_US". A code shorter than five characters makes
			// substring throw.
			if(localeName.substring(3, 5).compareToIgnoreCase("XX") == 0) {
				localeName = new StringBuilder(localeName.substring(0, 2));
			} else {
				localeName.replace(2, 3, "_");		
			}
			// Display name in the default locale; entry i lines up with supportedDictionaries[i].
			dictionaryNames[i] = new ULocale(localeName.toString()).getDisplayName();
		}
	}
}
