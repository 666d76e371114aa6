/*
 * Checked exception carrying the message of a failed validation.
 */
package cog.android.validation;

public class ValidationException extends Exception {
	private static final long serialVersionUID = 1L;

	public ValidationException(String msg) {
		super(msg);
	}
}
