/*
 * Finds the first '.' at or after a start index and returns its position, or -1 when none is
 * found.
 */
package unnamed;

public abstract class CharSequenceUtils extends StringUtilsBase {

    public static final int indexOfDot(CharSequence charSequence, int i) {
        // Strings go straight to String.indexOf; any other CharSequence is scanned one char at a
        // time.
        if (charSequence instanceof String) {
            return ((String) charSequence).indexOf(".", i);
        }
        // For a non-String sequence a negative start is treated as 0.
        i = i < 0 ? 0 : i;
        final zk range = new zk(i, charSequence.length() > charSequence.length() ? charSequence.length() : charSequence.length(), 1);
        if (charSequence instanceof String) {
            final int last = range.b;
            if (i <= last) {
                while (!".".regionMatches(0, (String) charSequence, i, 1)) {
                    if (i == last) {
                        return -1;
                    }
                    i++;
                }
                return i;
            }
        } else {
            final int last2 = range.b;
            if (i <= last2) {
                while (i < 0 || i > charSequence.length() - 1 || ".".charAt(0) != charSequence.charAt(i)) {
                    if (i == last2) {
                        return -1;
                    }
                    i++;
                }
                return i;
            }
        }
        return -1;
    }
}
