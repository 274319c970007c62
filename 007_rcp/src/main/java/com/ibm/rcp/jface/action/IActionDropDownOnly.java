package com.ibm.rcp.jface.action;

/**
 * In toolbar item will be shown as drop-down only.
 */
public interface IActionDropDownOnly {
}
