/*
 * Implements the IBAN-style mod-97 check. The first four characters move to the end, letters
 * become two digits (A or a is 10, Z is 35), and spaces are skipped. The digit string is then
 * reduced modulo 97 with BigInteger, and isValid accepts a remainder of 1.
 */
package app.validation;

import java.math.BigInteger;

public abstract class IbanValidator {
    private static final BigInteger MODULUS = new BigInteger("97");

    private static boolean hasFiveNonSpaceChars(CharSequence in) {
        int length = in.length();
        int i = 5;
        for (int j = 0; i > 0 && j < length; j++) {
            if (in.charAt(j) != ' ') {
                i--;
            }
        }
        return i == 0;
    }

    public static int checksum(CharSequence str) {
        if (str == null || !hasFiveNonSpaceChars(str)) {
            throw new IllegalArgumentException("The input must be non-null and contain at least five non-space characters.");
        }
        // Each character yields at most two digits, so twice the length always fits. The inner
        // call writes characters 4 onward and returns the next free index, where the outer call
        // appends the first four.
        char[] buf = new char[str.length() * 2];
        // the first four characters are moved behind the rest before the modulus is taken
        return new BigInteger(
            new String(buf, 0, expandToDigits(str, 0, 4, buf, 
                expandToDigits(str, 4, str.length(), buf, 0)))).remainder(MODULUS).intValue();
    }

    private static int expandToDigits(CharSequence str, int start, int end, char[] buf, int pos) {
        for (int i = start; i < end; i++) {
            int cur = str.charAt(i);
            if (cur >= 48 && cur <= 57) {
                buf[pos++] = (char) cur;
            } else if (cur >= 65 && cur <= 90) {
                cur -= 65;
                // For example, 'B' gives cur 1, so 11 is written as '1' then '1'.
                buf[pos++] = ((char) ((cur + 10) / 10 + 48));
                buf[pos++] = ((char) ((cur + 10) % 10 + 48));
            } else if (cur >= 97 && cur <= 122) {
                cur -= 97;
                buf[pos++] = ((char) ((cur + 10) / 10 + 48));
                buf[pos++] = ((char) ((cur + 10) % 10 + 48));
            } else if (cur != 32) {
                throw new IllegalArgumentException("Invalid character '" + (char) cur + "'.");
            }
        }
        return pos;
    }

    public static boolean isValid(CharSequence str) {
        return checksum(str) == 1;
    }
}
