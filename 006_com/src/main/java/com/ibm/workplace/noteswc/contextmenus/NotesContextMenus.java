package com.ibm.workplace.noteswc.contextmenus;

public interface NotesContextMenus {
}
