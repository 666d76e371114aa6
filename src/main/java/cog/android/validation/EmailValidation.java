/*
 * Checks an email string against the platform email pattern. Empty input throws
 * RequiredFieldValidationException, and malformed input runs onFailure, then throws
 * ValidationException with the given message or a default one.
 */
package cog.android.validation;

import android.text.TextUtils;
import android.util.Patterns;

public class EmailValidation {

    public static void validateEmail(String value, String errorMessage, Runnable onFailure) throws ValidationException {
        if (TextUtils.isEmpty(value)) {
            throw new RequiredFieldValidationException();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
            if (onFailure != null) { onFailure.run(); }
            throw new ValidationException(!TextUtils.isEmpty(errorMessage) ? errorMessage : "Invalid Email");
        }
    }

    public static void validateEmail(String value) throws ValidationException {
        validateEmail(value, null, null);
    }
}
