/*
 * Tests check the static validators: good values return quietly, and bad ones throw
 * ValidationException with either the caller's message or a default. The optional failure callback
 * runs when a format check fails, and a null message or callback is accepted. Empty or null input
 * instead throws RequiredFieldValidationException without running the callback.
 * TextFieldValidation.hasValue treats blank text as missing, builds its message from the field
 * label, and moves focus to the field.
 */
package cog.android.validation;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ValidationTest {
	@Test
	public void goodValuesPassAndBadOnesThrowWithTheirMessage() throws Exception {
		EmailValidation.validateEmail("ann@example.com");
		GSMNumberValidation.validateGSM("03001234567");
		GSMNumberValidation.validateGSMNoCC("3001234567");
		CheckBox box = new CheckBox(RuntimeEnvironment.getApplication());
		box.setChecked(true);
		// Passes silently because the box is checked.
		Validation.checkBoxSelected(box, "Accept the terms");

		AtomicInteger failures = new AtomicInteger();
		assertEquals("Bad mail", assertThrows(ValidationException.class,
				() -> EmailValidation.validateEmail("ann@", "Bad mail", failures::incrementAndGet)).getMessage());
		assertEquals("Invalid Email", assertThrows(ValidationException.class,
				() -> EmailValidation.validateEmail("ann")).getMessage());
		assertEquals("Invalid Mobile Number", assertThrows(ValidationException.class,
				() -> GSMNumberValidation.validateGSM("12345", null, failures::incrementAndGet)).getMessage());
		assertEquals("Bad number", assertThrows(ValidationException.class,
				() -> GSMNumberValidation.validateGSMNoCC("0012345678", "Bad number", null)).getMessage());
		// Only the calls at 228 and 232 carried a callback.
		assertEquals(2, failures.get());
		box.setChecked(false);
		assertEquals("Accept the terms", assertThrows(ValidationException.class,
				() -> Validation.checkBoxSelected(box, "Accept the terms")).getMessage());
	}

	@Test
	public void emptyValuesAreRequiredAndAnEmptyFieldGetsFocus() throws Exception {
		AtomicInteger failures = new AtomicInteger();
		assertThrows(RequiredFieldValidationException.class, () -> EmailValidation.validateEmail("", null, failures::incrementAndGet));
		assertThrows(RequiredFieldValidationException.class, () -> GSMNumberValidation.validateGSM(null, null, failures::incrementAndGet));
		// Required-field failures never reach the callback.
		assertEquals(0, failures.get());

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout form = new LinearLayout(activity);
		EditText name = new EditText(activity), city = new EditText(activity);
		form.addView(name);
		form.addView(city);
		// Attaching the form to the activity's window lets the failing field take focus.
		activity.setContentView(form);
		name.setText("Ann");
		// Whitespace alone counts as no value.
		city.setText("  ");
		TextFieldValidation.hasValue(name, "name");
		ValidationException e = assertThrows(ValidationException.class, () -> TextFieldValidation.hasValue(city, "city"));
		// The message is built as "Please enter the " followed by the label.
		assertEquals("Please enter the city", e.getMessage());
		assertTrue(city.isFocused());
	}
}
