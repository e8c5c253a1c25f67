/*
 * Checks the Validations rules directly: an email or eleven-digit mobile number is a valid
 * account, and a password must have six to twenty characters, with null refused everywhere.
 */
package com.fentevel.ap.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fentevel.ap.common.utils.Validations;

import org.junit.Test;

/** The account and password rules the sign-in form and the account dialogs rest on. */
public class ValidationsTest {

    @Test
    public void accountIsAnEmailOrAnElevenDigitMobileNumber() {
        assertTrue(Validations.checkEmail("ann.lee+home@mail.example.com"));
        // Each rejected email breaks one rule: null, empty, no @, nothing after @, nothing before
        // @, a domain without a dot, a space, a doubled @, and a one-letter ending.
        for (String bad : new String[]{null, "", "ann", "ann@", "@example.com", "ann@example", "ann lee@example.com",
                "ann@@example.com", "ann@example.c"}) {
            assertFalse(bad, Validations.checkEmail(bad));
        }
        assertTrue(Validations.matchesPhoneNumber("13800138000"));
        // The number must be exactly eleven digits starting with 1, with no letters and no
        // plus-sign country prefix.
        for (String bad : new String[]{null, "", "1380013800", "138001380001", "23800138000", "1380013800a", "+8613800138000"}) {
            assertFalse(bad, Validations.matchesPhoneNumber(bad));
        }
    }

    @Test
    public void passwordHasSixToTwentyCharacters() {
        assertTrue(Validations.checkPassword("abc123"));
        // Both bounds are inclusive: six and twenty characters pass, while five and twenty-one
        // fail.
        assertTrue(Validations.checkPassword("abcdefghij0123456789"));
        assertFalse(Validations.checkPassword(null));
        assertFalse(Validations.checkPassword("abc12"));
        assertFalse(Validations.checkPassword("abcdefghij0123456789x"));
    }
}
