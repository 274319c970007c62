package com.ibm.workplace.noteswc.preferences.formbased;

import com.ibm.workplace.noteswc.preferences.NotesPreferencePage;

/**
 * The Locations preference page: the mail client's own Location settings pane, shown by the
 * client inside the preference dialog.
 */
public class LocationPreferences extends NotesPreferencePage {
}
