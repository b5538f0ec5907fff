package app.security;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.security.auth.x500.X500Principal;

/**
 * Distinguished Name parser that extracts attribute values by attribute type.
 * Note that the function is not guaranteed to return (parseable) string.
 */
final class DistinguishedNameParser {
    /**
     * Distinguished Name.
     */
    private final String dn;

    /**
     * Distinguished Name length.
     */
    private final int dnLength;

    /**
     * Read index in chars; always at or ahead of tokenEnd, because parsed values are compacted in
     * place behind it.
     */
    private int pos;  // pointer on the currently parsed character
    private int tokenStart; // position in DN of the currently parsed token start
    private int tokenEnd; // position in DN of the currently parsed token end

    /**
     * End of a value in readValue before a trailing run of spaces, so those spaces can be dropped.
     */
    private int valueEnd;

    /**
     * Rebuilt from dn on each getValues call, because the read methods overwrite it in place.
     */
    private char[] chars; // buffer with DN chars, used by parser

    /**
     * Creates parser instance.
     *
     * @param principal to start from.
     */
    public DistinguishedNameParser(X500Principal principal) {
        // RFC2253 is used to ensure pre-defined format of DN returned by
        // different JRE implementations
        this.dn = principal.getName(X500Principal.RFC2253);
        // Every bounds check compares pos against this cached length.
        this.dnLength = this.dn.length();
    }

    /**
     * Returns parsed value, that starts from the current position.
     */
    private String readValue() {
        // The value is copied down to tokenEnd as it is read. An escape reads several chars but
        // writes one, so tokenEnd never passes pos. For example, "a\,b" reads 4 chars and keeps 3.
        this.tokenEnd = this.tokenStart = this.pos;
        while (true) {
            if (this.pos >= this.dnLength) {
                // return to the caller due to the end of dn is reached
                return new String(this.chars, this.tokenStart,
                        this.tokenEnd - this.tokenStart);
            }

            switch (this.chars[this.pos]) {
                case ' ' :
                    // skip the spaces until reach the end of the dn,
                    // or reach the sign different from the space) that can be
                    // part of the value (otherwise don't count them)
                    this.valueEnd = this.tokenEnd;
                    this.pos++;
                    this.chars[this.tokenEnd++] = ' ';
                    while (this.pos < this.dnLength
                            && this.chars[this.pos] == ' ') {
                        this.chars[this.tokenEnd++] = ' ';
                        this.pos++;
                    }

                    // Spaces are copied so that inner spaces survive. If a delimiter or the end
                    // follows them, valueEnd (set before the run) cuts them off, so "a b  ," gives
                    // "a b".
                    if (this.pos == this.dnLength
                            || this.chars[this.pos] == ','
                            || this.chars[this.pos] == '+'
                            || this.chars[this.pos] == ';') {
                        // return to the caller due to the end reached or 1st
                        // occurrence of non-space character is one of ',+;'
                        return new String(this.chars, this.tokenStart,
                                this.valueEnd - this.tokenStart);
                    }
                    // continue from the current position
                    break;
                case '\\' :
                    // put next escaped character to the array of found
                    // characters
                    this.chars[this.tokenEnd++] = this.readEscapedChar();
                    // readEscapedChar leaves pos on the last char of the escape, so this steps
                    // past it.
                    this.pos++;

                    break;
                // The delimiter stays at pos so getValues can check it and step over it.
                case ',':
                case '+':
                case ';':
                    return new String(this.chars, this.tokenStart,
                            this.tokenEnd - this.tokenStart);
                default:
                    // put the current character to the array of found
                    // characters
                    this.chars[this.tokenEnd++] = this.chars[this.pos++];
                    break;
            }
        }
    }

    /**
     * Reads {@code sequence} element as represented by two hex digits.
     *
     * @param beg - start of {@code sequence} in buffer
     * @return byte which those hex digits represents
     */
    private int readHexByte(int beg) {
        // Two digits are needed, at beg and beg+1; throws if the second would be past the end.
        if ((beg + 1 >= this.dnLength))
            throw new IllegalStateException("Malformed DN: " + this.dn);
        int r;
        int ch = this.chars[beg];
        if (ch >= '0' && ch <= '9') {
            r = ch - '0';
        } else if (ch >= 'a' && ch <= 'f') {
            // Subtracting 87 maps 'a' (97) to 10, and subtracting 55 maps 'A' (65) to 10.
            r = ch - 87;
        } else if (ch >= 'A' && ch <= 'F') {
            r = ch - 55;
        } else {
            throw new IllegalStateException("Malformed DN: " + this.dn);
        }

        ch = this.chars[beg+1];
        if (ch >= '0' && ch <= '9') {
            // The first digit becomes the high nibble: "4F" gives 4*16+15 = 79.
            r = (r << 4) + (ch - '0');
        } else if (ch >= 'a' && ch <= 'f') {
            r = (r << 4) + (ch - 87);
        } else if (ch >= 'A' && ch <= 'F') {
            r = (r << 4) + (ch - 55);
        } else {
            throw new IllegalStateException("Malformed DN: " + this.dn);
        }
        return r;
    }

    /**
     * Reads escaped character.
     *
     * @return read character
     */
    private char readEscapedChar() {
        // Moves from the backslash to the escaped char. A backslash as the last char throws.
        this.pos++;
        if (this.pos == this.dnLength) {
            throw new IllegalStateException("Unexpected end of DN: " + this.dn);
        }

        // These chars are returned as they are. Anything else must start a two-digit hex byte.
        switch (this.chars[this.pos]) {
            case ' ' :  // ' ' ASCII 32
            case '%' :  // '%' ASCII 37
            case '\\' : // '\' ASCII 92
            case '_' :  // '_' ASCII 95
            case '\"' : // '"' ASCII 34
            case '#' :  // '#' ASCII 35
            case '=' :  // '=' ASCII 61
            case '+' :  // '+' ASCII 43
            case ',' :  // ',' ASCII 44
            case ';' :  // ';' ASCII 59
            case '<' :  // '<' ASCII 60
            case '>' :  // '>' ASCII 62
            case '*' : {// '*' ASCII 42
                return this.chars[this.pos];
            }
        }
        return readUtf8Char();
    }

    /**
     * Reads trailing BER element (UTF-8) and returns it as character.
     */
    private char readUtf8Char() {
        int beg = this.pos;
        int res = this.readHexByte(beg);
        // Leaves pos on the second hex digit, the last char consumed.
        this.pos++;
        // A byte below 128 is one char. Lead bytes 192..223, 224..239 and 240..247 expect 1, 2 and
        // 3 further "\XX" bytes of the form 10xxxxxx. Anything else gives '?'. For example,
        // \C3\A9: (0x03<<6)+0x29 = 233.
        if (res < 128) {
            return (char) res;
        } else if (res >= 192 && res <= 247) {
            int count;
            if (res <= 223) {
                count = 1;
                res = res & 0x1F;
            } else if (res <= 239) {
                count = 2;
                res = res & 0x0F;
            } else {
                count = 3;
                res = res & 0x07;
            }
            for (int i = 0; i < count; i++) {
                this.pos++;
                if (this.pos == this.dnLength || this.chars[this.pos] != '\\') {
                    return 0x3F; // failed to decode UTF-8 - return '?'
                }
                this.pos++;

                beg = this.pos;
                int b = this.readHexByte(beg);
                this.pos++;
                if ((b & 0xC0) != 0x80) {
                    return 0x3F; // failed to decode UTF-8 - return '?'
                }
                res = (res << 6) + (b & 0x3F);
            }
            return (char) res;
        } else {
            return 0x3F; // failed to decode UTF-8 - return '?'
        }
    }

    /**
     * Reads a hex string value ('#' followed by hex digits).
     */
    private String readHexString() {
        // tokenStart is on the '#'. At least 5 chars from it must remain in the DN.
        this.tokenStart = this.pos;
        if (this.tokenStart + 4 >= this.dnLength) {
            throw new IllegalStateException("Unexpected end of DN: " + this.dn);
        }
        this.pos++;
        while (true) {
            if (this.pos == this.dnLength
                    || this.chars[this.pos] == '+'
                    || this.chars[this.pos] == ','
                    || this.chars[this.pos] == ';') {
                this.tokenEnd = this.pos;
                break;
            }

            // Trailing spaces end the hex token and are skipped, so pos lands on a delimiter or
            // the end.
            if (this.chars[this.pos] == ' ') {
                this.tokenEnd = this.pos;
                this.pos++;
                while (this.pos < this.dnLength && this.chars[this.pos] == ' ') {
                    this.pos++;
                }
                break;
            }

            // convert chars from [A-F] to lower case
            if(this.chars[this.pos] >= 'A' && this.chars[this.pos] <= 'F') {
                // Lowercases A-F in place, so the returned text has lowercase hex letters.
                this.chars[this.pos] += 0x20;
            }
            this.pos++;
        }

        int hexLen = this.tokenEnd - this.tokenStart;
        // The length includes '#', so an even length means an odd digit count. 5 is the minimum,
        // meaning 4 digits. Example: length 7 means 6 digits and 3 bytes.
        if (hexLen < 5 || ((hexLen & 1) == 0)) {
            throw new IllegalStateException("Unexpected end of DN: " + this.dn);
        }

        byte[] encoded = new byte[hexLen / 2];
        // readHexByte throws on any non-hex digit, which rejects malformed values.
        for (int i = 0, p = this.tokenStart + 1; i < encoded.length; i++) {
            encoded[i] = (byte) this.readHexByte(p);
            p += 2;
        }

        // Returns the '#'-prefixed text, not the bytes.
        return new String(this.chars, this.tokenStart, hexLen);
    }

    /**
     * Reads keyword (attribute type) which starts in the current position.
     */
    private String readKeyword() {
        while (this.pos < this.dnLength && this.chars[this.pos] == ' ') {
            this.pos++;
        }

        // null means only spaces remained after the last delimiter, or the DN is empty.
        if (this.pos == this.dnLength) {
            return null;
        }

        this.tokenStart = this.pos;
        this.pos++;
        while (this.pos < this.dnLength
                && this.chars[this.pos] != '='
                && this.chars[this.pos] != ' ') {
            this.pos++;
        }

        // A keyword with no '=' before the end of the DN throws.
        if (this.pos >= this.dnLength) {
            throw new IllegalStateException("Unexpected end of DN: " + this.dn);
        }
        // the keyword ends at '=' or at the first space after it
        this.tokenEnd = this.pos;

        if (this.chars[this.pos] == ' ') {
            while (this.pos < this.dnLength && this.chars[this.pos] == ' ') {
                this.pos++;
            }

            if (this.chars[this.pos] != '=' || this.pos == this.dnLength) {
                throw new IllegalStateException("Unexpected end of DN: " +
                        this.dn);
            }
        }

        // Steps over '=' and the spaces after it, so pos is on the first char of the value.
        this.pos++;
        while (this.pos < this.dnLength && this.chars[this.pos] == ' ') {
            this.pos++;
        }

        // skip OID prefix if keyword is presented in oid form
        if ((this.tokenEnd - this.tokenStart > 4)
                && (this.chars[this.tokenStart + 3] == '.')
                && (this.chars[this.tokenStart] == 'O'
                        || this.chars[this.tokenStart] == 'o')
                && (this.chars[this.tokenStart + 1] == 'I'
                        || this.chars[this.tokenStart + 1] == 'i')
                && (this.chars[this.tokenStart + 2] == 'D'
                        || this.chars[this.tokenStart + 2] == 'd')) {
            this.tokenStart += 4;
        }

        return new String(this.chars, this.tokenStart,
                this.tokenEnd - this.tokenStart);
    }

    /**
     * Reads quoted attribute value which starts from the current position.
     */
    private String readQuotedValue() {
        // Skips the opening quote. Content is compacted in place, as in readValue.
        this.pos++;
        this.tokenStart = this.pos;
        this.tokenEnd = this.pos;

        while (true) {
            // A quote with no closing quote throws.
            if (this.pos == this.dnLength) {
                throw new IllegalStateException("Unexpected end of DN: " + this.dn);
            }
            if (this.chars[this.pos] == '\"') {
                break;
            } else if (this.chars[this.pos] == '\\') {
                this.chars[this.tokenEnd] = this.readEscapedChar();
            } else {
                this.chars[this.tokenEnd] = this.chars[this.pos];
            }
            this.pos++;
            this.tokenEnd++;
        }

        // We have reached the ending double-quote. Skip any whitespaces and
        // return value in string representation.
        this.pos++;
        // Spaces after the closing quote are skipped so the delimiter check in getValues sees the
        // next char.
        while (this.pos < this.dnLength && this.chars[this.pos] == ' ') {
            this.pos++;
        }

        // Return string representation of token content.
        return new String(this.chars, this.tokenStart,
                this.tokenEnd - this.tokenStart);
    }

    /**
     * Finds all the values by attribute type.
     * @param attributeType the type to search by
     * @return list of values, found by attribute type; values may appear in any
     * order and may contain multiple occurrences of the same value; empty list
     * if no value found
     */
    public List<String> getValues(final String attributeType) {
        // All state is reset per call. Concurrent calls on one instance share these fields and the
        // buffer.
        this.pos = 0;
        this.tokenStart = 0;
        this.tokenEnd = 0;
        this.valueEnd = 0;

        // get char array as the parser works with chars
        this.chars = this.dn.toCharArray();

        // initialize result to the empty list
        List<String> res = Collections.emptyList();

        // get keyword
        String kw = this.readKeyword();
        // An empty DN yields the immutable empty list.
        if (kw == null) {
            return res;
        }

        // Main parsing loop
        while (true) {
            if (this.pos >= this.dnLength) {
                return res;
            }

            // Stays "" when a delimiter directly follows '=' (an empty value).
            String hexOct = "";
            switch (this.chars[this.pos]) {
                case ',':
                case ';':
                case '+':
                    // a delimiter right after the keyword means the value
                    // is empty, so the default value "" is used
                    break;
                case '\"':
                    hexOct = this.readQuotedValue();
                    break;
                case '#':
                    hexOct = this.readHexString();
                    break;
                default:
                    hexOct = this.readValue();
                    break;
            }

            // The keyword matches case-insensitively. An OID-form keyword matches only by its
            // number, after the prefix is stripped.
            if (attributeType.equalsIgnoreCase(kw)) {
                // Allocated only on the first match, so a call with no matches returns the
                // immutable empty list.
                if (res.isEmpty()) {
                    res = new ArrayList<>();
                }
                res.add(hexOct);
            }

            // continue parsing
            if (this.pos >= this.dnLength) {
                return res;
            }

            // After a value, pos must be on a delimiter. For example, text after a closing quote
            // throws.
            if ((this.chars[this.pos] != ',') &&
                    (this.chars[this.pos] != ';') &&
                    (this.chars[this.pos] != '+')) {
                throw new IllegalStateException("Malformed DN: " + this.dn);
            }

            // '+' within a multi-valued RDN is treated the same as ',' and ';'.
            this.pos++;
            // get the next keyword; a missing keyword after a delimiter
            // means the DN is malformed
            kw = this.readKeyword();
            if (kw == null) {
                throw new IllegalStateException("Malformed DN: " + this.dn);
            }
        }
    }

}
