/*
 * Base for the static validators. fail throws ValidationException with the given message, and
 * checkBoxSelected fails with the tag itself as the message when unchecked.
 */
package cog.android.validation;

import android.widget.CheckBox;

public class Validation {
	protected static void fail(String msg) throws ValidationException {
		throw new ValidationException(msg);
	}
	
	public static void checkBoxSelected (CheckBox field, String tag) throws ValidationException {
		if(!field.isChecked()) {
			fail(tag);
		}
	}
}
