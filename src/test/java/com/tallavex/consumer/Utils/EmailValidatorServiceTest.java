/*
 * Checks the email rules of EmailValidatorService: isEmailValid on its own, and verify through a
 * Callback that appends ok or the failure message to a list compared in call order.
 */
package com.tallavex.consumer.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Runs on the plain Android Application, so the app's own Application start code does not run for
 * these checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EmailValidatorServiceTest {

    /**
     * JUnit builds a new test instance per method, so each test starts with an empty list.
     */
    private final List<String> results = new ArrayList<>();

    private final EmailValidatorService.Callback callback = new EmailValidatorService.Callback() {
        @Override public void onSuccess() { results.add("ok"); }
        @Override public void onFailed(String message) { results.add(message); }
    };

    @Test
    public void localPartNeedsThreeCharactersBeforeTheFirstDot() {
        // abc.d has three characters before the first dot and passes, ab.cd has two and fails, and
        // abc@localhost fails too.
        assertTrue(EmailValidatorService.isEmailValid("abc.d@mail.test"));
        assertFalse(EmailValidatorService.isEmailValid("ab.cd@mail.test"));
        assertFalse(EmailValidatorService.isEmailValid("abc@localhost"));
    }

    @Test
    public void verifyRejectsEmptyAndMalformedAndTrustsSuggestedDomains() {
        List<String> suggested = Collections.singletonList("mail.test");
        EmailValidatorService.verify("", suggested, callback);
        EmailValidatorService.verify("ab@mail.test", suggested, callback);
        EmailValidatorService.verify("anna@mail.test", suggested, callback);
        // Asserted with no wait, so all three answers must be in the list by then; the
        // two-character local part fails even though mail.test is a suggested domain.
        assertEquals(List.of("Email Cannot Be Empty!", "Invalid Email.", "ok"), results);
    }
}
