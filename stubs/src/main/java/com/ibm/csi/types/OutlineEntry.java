// Stand-in for com.ibm.csi.types.OutlineEntry of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ibm.csi.keys.ISharedImageKey;

/**
 * An entry of a document store's outline (navigator): a folder, an action, a link, ... with its
 * children, icons, colors, counts and free attributes.
 */
public class OutlineEntry {

	private String _name;

	private String _alias;

	private String _accountName;

	private OutlineEntryType _type;

	private Object _source;

	private final List _children = new ArrayList();

	private final Map _icons = new HashMap();

	private final Map _attributes = new HashMap();

	private Color _bgColor;

	private Color _fgColor;

	private Integer _docCount;

	private int _unreadCount;

	private boolean _checked;

	private boolean _documentDropTarget;

	private boolean _entryDropTarget;

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getAlias() {
		return _alias;
	}

	public void setAlias(String alias) {
		_alias = alias;
	}

	public String getAccountName() {
		return _accountName;
	}

	public void setAccountName(String accountName) {
		_accountName = accountName;
	}

	public OutlineEntryType getType() {
		return _type;
	}

	public void setType(OutlineEntryType type) {
		_type = type;
	}

	/**
	 * @return what the entry stands for, a {@link Folder} for folder entries
	 */
	public Object getSource() {
		return _source;
	}

	public void setSource(Object source) {
		_source = source;
	}

	public List getChildren() {
		return _children;
	}

	/**
	 * @return the icon keys by {@link IconType}
	 */
	public Map getIcons() {
		return _icons;
	}

	public ISharedImageKey getIcon() {
		return (ISharedImageKey) _icons.get(IconType.NONE);
	}

	/**
	 * @return the attribute as text, or null when it is not set
	 */
	public String getAttribute(String name) {
		Object value = _attributes.get(name);
		return value == null ? null : value.toString();
	}

	public Object getObjectAttribute(String name) {
		return _attributes.get(name);
	}

	/**
	 * A null value removes the attribute.
	 */
	public void setAttribute(String name, Object value) {
		if (value == null) {
			_attributes.remove(name);
		} else {
			_attributes.put(name, value);
		}
	}

	public Color getBgColor() {
		return _bgColor;
	}

	public Color getFgColor() {
		return _fgColor;
	}

	public void setFgColor(Color fgColor) {
		_fgColor = fgColor;
	}

	public Integer getDocCount() {
		return _docCount;
	}

	public void setDocCount(Integer docCount) {
		_docCount = docCount;
	}

	public int getUnreadCount() {
		return _unreadCount;
	}

	public boolean isChecked() {
		return _checked;
	}

	public void setChecked(boolean checked) {
		_checked = checked;
	}

	public boolean isDocumentDropTarget() {
		return _documentDropTarget;
	}

	public void setDocumentDropTarget(boolean documentDropTarget) {
		_documentDropTarget = documentDropTarget;
	}

	public boolean isEntryDropTarget() {
		return _entryDropTarget;
	}

	public String toString() {
		return "OutlineEntry[" + _name + "," + _type + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
