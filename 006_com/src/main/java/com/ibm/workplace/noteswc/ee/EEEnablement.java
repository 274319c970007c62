package com.ibm.workplace.noteswc.ee;

public interface EEEnablement {
}
