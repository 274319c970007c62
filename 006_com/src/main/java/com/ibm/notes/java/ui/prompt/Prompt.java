package com.ibm.notes.java.ui.prompt;

import com.ibm.notes.java.api.data.NotesDatabaseData;

import lotus.domino.NotesException;

/**
 * This class implements the Prompt functions.
 * 
 * There are two types of public methods available in this class:
 * <ul><li>the generic static prompt method taking one of the prompt type
 *       constants;</li>
 * 	   <li>the static <NotesMethodName>() methods for each kind of prompt.</li>
 * </ul>
 * 
 * @see {@link com.ibm.notes.java.ui.prompt.Prompter Prompter} The underlying class
 */
public class Prompt {

	//---- Type of prompt boxes

	/** The OK type for {@link #prompt(int, String, String, Object, String[]) } */
	public static final int PROMPT_OK = 1;

	/** The Yes No type for {@link #prompt(int, String, String, Object, String[]) } */
	public static final int PROMPT_YESNO = 2;

	/** The Ok Cancel Edit type for {@link #prompt(int, String, String, Object, String[]) } */
	public static final int PROMPT_OKCANCELEDIT = 3;

	/** The Ok Cancel list type for {@link #prompt(int, String, String, Object, String[]) } */
	public static final int PROMPT_OKCANCELLIST = 4;

	/** The Ok Cancel combo type for {@link #prompt(int, String, String, Object, String[]) } */
	public static final int PROMPT_OKCANCELCOMBO = 5;

	/** The Ok Cancel Edit combo type for {@link #prompt(int, String, String, Object, String[]) } */
	public static final int PROMPT_OKCANCELEDITCOMBO = 6;

	/** The Ok Cancel multi select list type for {@link #prompt(int, String, String, Object, String[]) } */
	public static final int PROMPT_OKCANCELLISTMULT = 7;

	/** The Password prompt type for {@link #prompt(int, String, String, Object, String[]) } */
	public static final int PROMPT_PASSWORD = 10;

	/** The Yes No cancel type for {@link #prompt(int, String, String, Object, String[]) } */
	public static final int PROMPT_YESNOCANCEL = 11;

	/** The choose database type for {@link #prompt(int, String, String, Object, String[]) } */
	public static final int PROMPT_CHOOSEDATABASE = 13;

	/**
	 * The generic Prompt method. All the other prompt methods
	 * go through this entry point.
	 * 
	 * @param type
	 *            One of the prompt type constants found in the <code>Prompt</code> class
	 * @param ptitle
	 *            The title string of the prompt window
	 * @param pbody
	 *            The text of the prompt itself
	 * @param pdefault
	 *            The default value to show in the prompt
	 * @param popts
	 *            The String array for the option of a combo or a list box.
	 * 
	 * @return Object The value or the array of values of the response, or
	 *         <code>null</code> if there is no response.
	 */
	public static Object prompt(int type, String ptitle, String pbody, Object pdefault, String[] popts) {
		// Every public prompt goes through here. The Prompter throws SWTException unless it is
		// called on the SWT display thread.
		return Prompter.getInstance().prompt(type, ptitle, pbody, pdefault, popts);
	}

	/**
	 * Same as the {@link #prompt(int, String, String, Object, String[])} method.
	 * Converts the value into a <code>String</code> upon return.
	 */
	private static String promptString(int ptype, String ptitle, String pbody, Object pdefault, String[] popts) {
		// A null response means no response. Any other value goes through toString, so an Integer
		// result comes back as its decimal text.
		Object response = prompt(ptype, ptitle, pbody, pdefault, popts);
		if (response == null) {
			return null;
		}
		return response.toString();
	}

	/**
	 * Same as the {@link #prompt(int, String, String, Object, String[])} method.
	 * Converts the value into an array of
	 * <code>String</code> upon return.
	 */
	private static String[] promptArray(int ptype, String ptitle, String pbody, Object pdefault, String[] popts) {
		Object response = prompt(ptype, ptitle, pbody, pdefault, popts);
		if (response == null) {
			return null;
		}
		// A single non-array value is wrapped, e.g. "a" becomes {"a"}, so callers get either an
		// array or null.
		if (response instanceof String[]) {
			return (String[]) response;
		}
		return new String[] { response.toString() };
	}

	/**
	 * Same as the {@link #prompt(int, String, String, Object, String[])} method.
	 * Converts the value into an <code>int</code>: -1 when there is no response,
	 * 1 when the response is not an <code>Integer</code>.
	 */
	private static int promptInt(int ptype, String ptitle, String pbody) {
		// Button prompts are sent with no default and no options.
		Object response = prompt(ptype, ptitle, pbody, null, null);
		if (response == null) {
			return -1;
		}
		if (response instanceof Integer) {
			return ((Integer) response).intValue();
		}
		// PROMPT_OK also serves as the returned button value here, so changing that constant
		// changes this result too.
		return PROMPT_OK;
	}

	/**
	 * Shows a choose database prompt.
	 * 
	 * @param ptitle
	 *            The title string of the prompt window
	 * @param pbody
	 *            The text of the prompt itself
	 * @return String[] - the returned database values or null if there is
	 *         no response.
	 */
	public static String[] ChooseDatabase(String ptitle, String pbody) {
		// The database prompt is sent with no default and no option list.
		return promptArray(PROMPT_CHOOSEDATABASE, ptitle, pbody, null, null);
	}

	/**
	 * Shows a multi select list prompt.
	 * 
	 * @param ptitle
	 *            The title string of the prompt window
	 * @param pbody
	 *            The text of the prompt itself
	 * @param pdefaults
	 *            The default values to show in the prompt
	 * @param popts
	 *            The String array for the content of the list box.
	 * 
	 * @return String[] The value or array of values selected
	 *         or null if there is no response.
	 */
	public static String[] OkCancelListMulti(String ptitle, String pbody, String[] pdefaults, String[] popts) {
		// pdefaults is a String[], so Prompter sends it as an array of default items rather than
		// as one value.
		return promptArray(PROMPT_OKCANCELLISTMULT, ptitle, pbody, pdefaults, popts);
	}

	/**
	 * Shows an edit combo prompt. It returns the string typed
	 * in the edit control or selected from the combo.
	 * 
	 * @param ptitle
	 *            The title string of the prompt window
	 * @param pbody
	 *            The text of the prompt itself
	 * @param pdefault
	 *            The default value to show in the prompt
	 * @param popts
	 *            The String array for the option of a combo.
	 * @return String The returned value or <code>null</code>
	 *         if there is no response.
	 */
	public static String OkCancelEditCombo(String ptitle, String pbody, String pdefault, String[] popts) {
		// pdefault is sent as a single string default, and popts becomes the values list.
		return promptString(PROMPT_OKCANCELEDITCOMBO, ptitle, pbody, pdefault, popts);
	}

	/**
	 * Shows a combo prompt.
	 * 
	 * @param ptitle
	 *            The title string of the prompt window
	 * @param pbody
	 *            The text of the prompt itself
	 * @param pdefault
	 *            The default value to show in the prompt
	 * @param popts
	 *            The String array for the option of a combo.
	 * @return String The returned value or null if there is no response.
	 */
	public static String OkCancelCombo(String ptitle, String pbody, String pdefault, String[] popts) {
		return promptString(PROMPT_OKCANCELCOMBO, ptitle, pbody, pdefault, popts);
	}

	/**
	 * Shows a list prompt. It returns the string selected from the list.
	 * 
	 * @param ptitle
	 *            The title string of the prompt window
	 * @param pbody
	 *            The text of the prompt itself
	 * @param pdefault
	 *            The default value to show in the prompt
	 * @param popts
	 *            The String array for the content of the list.
	 * @return String The returned value or null if there is no response.
	 */
	public static String OkCancelList(String ptitle, String pbody, String pdefault, String[] popts) {
		return promptString(PROMPT_OKCANCELLIST, ptitle, pbody, pdefault, popts);
	}

	/**
	 * Shows an edit prompt. It returns the string typed in the edit control.
	 * 
	 * @param ptitle
	 *            The title string of the prompt window
	 * @param pbody
	 *            The text of the prompt itself
	 * @param pdefault
	 *            The default value to show in the prompt
	 * @return String The returned value or null if there is no response.
	 */
	public static String OkCancelEdit(String ptitle, String pbody, String pdefault) {
		return promptString(PROMPT_OKCANCELEDIT, ptitle, pbody, pdefault, null);
	}

	/**
	 * Shows a password prompt.
	 * 
	 * @param ptitle
	 *            The title string of the prompt window
	 * @param pbody
	 *            The text of the prompt itself
	 * @return String The returned value or null if there is no response.
	 */
	public static String Password(String ptitle, String pbody) {
		return promptString(PROMPT_PASSWORD, ptitle, pbody, null, null);
	}

	/**
	 * Shows a Yes/No prompt.
	 * 
	 * @param ptitle
	 *            The title string of the prompt window
	 * @param pbody
	 *            The text of the prompt itself
	 * @return int The returned button value or -1 if there is no response.
	 */
	public static int YesNo(String ptitle, String pbody) {
		// The button value is the Integer carried in the response, or -1 when there is none.
		return promptInt(PROMPT_YESNO, ptitle, pbody);
	}

	/**
	 * Shows a Yes/No/Cancel prompt.
	 * 
	 * @param ptitle
	 *            The title string of the prompt window
	 * @param pbody
	 *            The text of the prompt itself
	 * @return int The returned button value or -1 if there is no response.
	 */
	public static int YesNoCancel(String ptitle, String pbody) {
		return promptInt(PROMPT_YESNOCANCEL, ptitle, pbody);
	}

	/**
	 * Shows an OK prompt.
	 * 
	 * @param ptitle
	 *            The title string of the prompt window
	 * @param pbody
	 *            The text of the prompt itself
	 * @return int The returned button value or -1 if there is no response.
	 */
	public static int Ok(String ptitle, String pbody) {
		return promptInt(PROMPT_OK, ptitle, pbody);
	}

	/**
	 * Uses the choose database prompt and builds a
	 * {@link NotesDatabaseData} from the first three returned values.
	 * 
	 * @return NotesDatabaseData The database data instance for the
	 *         chosen database or null if there is no response.
	 * 
	 * @exception NotesException
	 *                if the database data cannot be created.
	 */
	public static NotesDatabaseData ChooseDatabase() throws NotesException {
		// Empty strings are not null, so the request still carries empty title and prompt
		// attributes.
		String dbHandle[] = ChooseDatabase("", "");
		if (dbHandle == null) {
			return null;
		}
		// Uses indices 0, 1 and 2 of the returned array, in that order; any further values are
		// ignored.
		return new NotesDatabaseData(dbHandle[0], dbHandle[1], dbHandle[2]);
	}
}
