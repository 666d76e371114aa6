/*
 * Fails when an EditText's trimmed text is empty, focusing that field first. It keeps a weak
 * static reference to the last field checked, whether or not the check failed, so callers can find
 * it after catching the exception.
 */
package cog.android.validation;

import android.widget.EditText;

import java.lang.ref.WeakReference;

public class TextFieldValidation extends Validation {
	private static WeakReference<EditText> _field;
	
	public static void hasValue (EditText field, String tag) throws ValidationException {
		_field = new WeakReference<EditText>(field);
		if(field.getText().toString().trim().equals("")) {
			field.requestFocus();
			fail("Please enter the " + tag);
		}
	}
	
	public static EditText getField() {
		return _field == null ? null : _field.get();
	}
}
