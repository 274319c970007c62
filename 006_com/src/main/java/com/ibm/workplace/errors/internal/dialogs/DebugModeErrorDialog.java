package com.ibm.workplace.errors.internal.dialogs;

public class DebugModeErrorDialog {
}
