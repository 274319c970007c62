package com.ibm.workplace.noteswc.menus;

public interface NotesMenus {
}
