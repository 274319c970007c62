package com.ibm.workplace.noteswc.preferences.regional;

public interface NotesRegionalSetup {
}
