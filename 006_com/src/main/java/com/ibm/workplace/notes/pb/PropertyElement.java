package com.ibm.workplace.notes.pb;

public class PropertyElement {
}
