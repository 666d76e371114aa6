/*
 * Marks a validation failure caused by an empty required value, with a default message unless one
 * is given.
 */
package cog.android.validation;

public class RequiredFieldValidationException extends ValidationException {
	private static final long serialVersionUID = 1L;

	public RequiredFieldValidationException() {
		super("This field is required.");
	}

	public RequiredFieldValidationException(String msg) {
		super(msg);
	}
}
