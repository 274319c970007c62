package com.ibm.workplace.noteswc;

public interface LauncherItemProvider {
}
