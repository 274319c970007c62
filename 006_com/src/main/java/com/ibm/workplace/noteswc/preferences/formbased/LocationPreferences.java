package com.ibm.workplace.noteswc.preferences.formbased;

public interface LocationPreferences {
}
