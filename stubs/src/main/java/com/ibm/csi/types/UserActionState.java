// Stand-in for com.ibm.csi.types.UserActionState of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

import com.ibm.csi.keys.IActionKey;

/**
 * The state of a user action as evaluated for the current selection: hidden, enabled, checked,
 * and a new name or path when the evaluation changed them.
 */
public class UserActionState {

	private final IActionKey _actionKey;

	private final boolean _hidden;

	private final boolean _enabled;

	private final boolean _checked;

	private String _name;

	private String _path;

	private boolean _nameModified;

	private boolean _pathModified;

	public UserActionState(IActionKey actionKey, boolean hidden, boolean enabled, boolean checked) {
		_actionKey = actionKey;
		_hidden = hidden;
		_enabled = enabled;
		_checked = checked;
	}

	public IActionKey getActionKey() {
		return _actionKey;
	}

	public boolean isHidden() {
		return _hidden;
	}

	public boolean isEnabled() {
		return _enabled;
	}

	public boolean isChecked() {
		return _checked;
	}

	public String getName() {
		return _name;
	}

	public String getPath() {
		return _path;
	}

	public boolean isNameModified() {
		return _nameModified;
	}

	public boolean isPathModified() {
		return _pathModified;
	}
}
