// Stand-in for com.ibm.csi.types.UserAction of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

import com.ibm.csi.keys.IActionKey;
import com.ibm.csi.keys.ISharedImageKey;

/**
 * An action of a document store's design, shown in an action bar, filter bar or menu.
 */
public class UserAction {

	private String _id;

	private String _name;

	private String _path;

	private String _accelerator;

	private String _extraStrAttr;

	private IActionKey _actionKey;

	private UserActionState _actionState;

	private UserActionType _actionType = UserActionType.BUTTON;

	private ISharedImageKey _icon;

	private boolean _rightAlign;

	private boolean _showIconOnly;

	private boolean _showInBar;

	private boolean _showInFilterBar;

	private boolean _showInPopup;

	private boolean _showSplitButton;

	/**
	 * @return the action's number within its design, as text
	 */
	public String get_id() {
		return _id;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	/**
	 * @return the menu path of the action, levels separated by backslashes
	 */
	public String getPath() {
		return _path;
	}

	public String getAccelerator() {
		return _accelerator;
	}

	/**
	 * @return extra settings of the action, name=value text
	 */
	public String getExtraStrAttr() {
		return _extraStrAttr;
	}

	public IActionKey getActionKey() {
		return _actionKey;
	}

	public void setActionKey(IActionKey actionKey) {
		_actionKey = actionKey;
	}

	public UserActionState getActionState() {
		return _actionState;
	}

	public void setActionState(UserActionState actionState) {
		_actionState = actionState;
	}

	public UserActionType getActionType() {
		return _actionType;
	}

	public ISharedImageKey getIcon() {
		return _icon;
	}

	public boolean isRightAlign() {
		return _rightAlign;
	}

	public boolean isShowIconOnly() {
		return _showIconOnly;
	}

	public boolean isShowInBar() {
		return _showInBar;
	}

	public boolean isShowInFilterBar() {
		return _showInFilterBar;
	}

	public boolean isShowInPopup() {
		return _showInPopup;
	}

	public boolean isShowSplitButton() {
		return _showSplitButton;
	}
}
