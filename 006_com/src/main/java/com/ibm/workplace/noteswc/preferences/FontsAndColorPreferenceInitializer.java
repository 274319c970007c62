package com.ibm.workplace.noteswc.preferences;

public interface FontsAndColorPreferenceInitializer {
}
