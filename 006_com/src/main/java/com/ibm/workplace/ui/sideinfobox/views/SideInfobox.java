package com.ibm.workplace.ui.sideinfobox.views;

public interface SideInfobox {
}
