/*
 * Fills a form-based login request with the user name, password and a target URL. Field keys come
 * from custom account properties or from the form itself. A form counts as a login form when it
 * already has the user and password keys that would be chosen.
 */
package com.ibm.rcp.accounts.internal.auth.module;

import java.util.Hashtable;
import java.util.Set;

import javax.security.auth.spi.LoginModule;

public class SMFormLoginModule extends AbstractFormLoginModule
		implements
			LoginModule {

	protected final static String USER_KEY_DEFAULT = "USER";
	protected final static String PASSWORD_KEY_DEFAULT = "PASSWORD";
	protected final static String TARGET_KEY_DEFAULT = "target";

	@Override
	protected void adjustFormValues(Hashtable table) {
		adjustField(table, "custom_user_key", USER_KEY_DEFAULT, username,
				new String[]{"USER"});
		adjustField(table, "custom_password_key", PASSWORD_KEY_DEFAULT,
				new String(cred.getKeySpec().getPassword()), new String[]{
					"PASSWORD"});
		// The target value falls back from the custom_target property to the form's existing
		// target field, then to the authentication URL.
		String targetvalue = authProperties.getProperty("custom_target");
		if (targetvalue==null) {
			targetvalue = (String)table.get(TARGET_KEY_DEFAULT);
			if (targetvalue==null) {
				targetvalue = authUrl.toExternalForm();
			}
		}
		adjustField(table, "custom_target_key", TARGET_KEY_DEFAULT, targetvalue,
				new String[]{TARGET_KEY_DEFAULT});
	}
	
	/**
	 * Picks the key in this order: the custom property named by keyCustomProp, then keyDefault if
	 * the form already has it, then autoDetectFormKey over choices, then keyDefault anyway. The
	 * value is written under that key, overwriting any earlier value.
	 */
	private void adjustField(Hashtable table, String keyCustomProp,
			String keyDefault, String valueReal, String[] choices) {
		String key = authProperties.getProperty(keyCustomProp);
		if (key==null) {
			if (!table.containsKey(keyDefault)) {
				key = autoDetectFormKey(table, choices);
				if (key==null) {
					key = keyDefault;
				}
			} else {
				key = keyDefault;
			}
		}
		table.put(key, valueReal);
	}

	@Override
	protected boolean isLoginForm(Form form) {
		boolean ok = false;
		Hashtable values = form.getFormFields();
		if (values!=null && !values.isEmpty()) {
			@SuppressWarnings("unchecked")
			Hashtable newTable = (Hashtable)values.clone();
			adjustField(newTable, "custom_user_key", USER_KEY_DEFAULT, "",
					new String[]{"USER"});
			adjustField(newTable, "custom_password_key", PASSWORD_KEY_DEFAULT, "",
					new String[]{"PASSWORD"});
			Set set = values.keySet();
			Set targetKeys = newTable.keySet();
			if (set.containsAll(targetKeys)) {
				ok = true;
			}
		}
		return ok;
	}
}
