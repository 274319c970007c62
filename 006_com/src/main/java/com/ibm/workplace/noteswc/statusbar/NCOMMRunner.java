package com.ibm.workplace.noteswc.statusbar;

public interface NCOMMRunner {
}
