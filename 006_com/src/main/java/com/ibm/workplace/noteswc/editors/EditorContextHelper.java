package com.ibm.workplace.noteswc.editors;

public interface EditorContextHelper {
}
