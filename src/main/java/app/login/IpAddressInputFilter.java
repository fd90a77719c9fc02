/*
 * Input filter that builds the text an edit would produce and rejects the edit, by returning an
 * empty replacement, unless the result is a partial IPv4 address. That means up to four
 * dot-separated groups of one to three digits, each group at most 255.
 */
package app.login;

import android.text.InputFilter;
import android.text.Spanned;

public final class IpAddressInputFilter implements InputFilter {
    // Accepts only (partial) IPv4 addresses whose octets do not exceed 255
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned destText,
                                     int dstart, int dend) {
        // An empty source, as in a deletion, always passes. Returning null keeps the edit as
        // typed.
        if (end <= start) {
            return null;
        }
        String text = destText.toString();
        String input = text.substring(0, dstart) + source.subSequence(start, end) +
                text.substring(dend);
        // "192.16" and "10." pass, while "192..1" and "1.2.3.4.5" fail.
        if (!input.matches("^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?")) {
            return "";
        }
        // split drops the trailing empty group of "10.", so parseInt never sees an empty string. A
        // group of "256" is rejected.
        for (String octet : input.split("\\."))
            if (Integer.parseInt(octet) > 255) {
                return "";
            }
        return null;
    }
}
