/*
 * Checks mobile-number strings against one of two digit patterns and throws a validation exception
 * on empty or mismatched input. The public overloads only choose the pattern and pass through the
 * optional message and failure callback.
 */
package cog.android.validation;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GSMNumberValidation {
	/**
	 * Either a lone 0 or any three digits, then ten digits with the first nonzero, giving 11 or 13
	 * digits in all. For example, 09123456789 matches, while a leading plus sign never does.
	 */
	public static final String GSM_PATTERN = "^(0|[0-9]{3})[1-9][0-9]{9}$";
	/**
	 * An optional 0, then ten digits with the first nonzero. For example, both 9123456789 and
	 * 09123456789 match.
	 */
	public static final String GSM_PATTERN_NO_CC = "^0?[1-9][0-9]{9}$";

	public static void validateGSM(String value, String errorMessage, Runnable onFailure) throws ValidationException {
		validateGSM(value, errorMessage, onFailure, true);
	}

	public static void validateGSM(String value) throws ValidationException {
		validateGSM(value, null, null, true);
	}

	private static void validateGSM(String value, String errorMessage, Runnable onFailure, boolean hasCountryCode) throws ValidationException {
		if (TextUtils.isEmpty(value)) {
			throw new RequiredFieldValidationException();
		} else {
			// The pattern is compiled again on every call.
			Pattern gsmPattern = hasCountryCode ? Pattern.compile(GSM_PATTERN) : Pattern.compile(GSM_PATTERN_NO_CC);
			Matcher gsmMatcher = gsmPattern.matcher(value);

			if (!gsmMatcher.matches()) {
				if (onFailure != null) { onFailure.run(); }
				// A null or empty message falls back to the default text.
				throw new ValidationException( errorMessage != null && !errorMessage.equals("") ? errorMessage : "Invalid Mobile Number");
			}
		}
	}

	public static void validateGSMNoCC(String value, String errorMessage, Runnable onFailure) throws ValidationException {
		validateGSM(value, errorMessage, onFailure, false);
	}

	public static void validateGSMNoCC(String value) throws ValidationException {
		validateGSM(value, null, null, false);
	}
}
