/*
 * One comparator whose sortType byte, fixed at construction, selects one of five orderings, and
 * each ordering casts both arguments to its own type. Mode 0 puts newer log entries first, modes 1
 * and 2 sort files and JSON objects by name ignoring case, and mode 3 orders byte arrays. Any
 * other value sorts suite items with pinned ones first, then by name.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

import org.json.JSONObject;

public final class SortComparator implements Comparator {
    public final byte sortType;

    public SortComparator(byte sortType) {
        this.sortType = sortType;
    }

    @Override
    public final int compare(Object left, Object right) {
        switch (this.sortType) {
            case 0: {
                final LogEntry logEntry = (LogEntry) left;
                final LogEntry logEntry2 = (LogEntry) right;
                // The arguments are swapped, so larger timestamps sort first.
                return Long.compare(logEntry2.timestamp, logEntry.timestamp);
            }
            case 1: {
                final File file = (File) left;
                final File file2 = (File) right;
                return file.getName().compareToIgnoreCase(file2.getName());
            }
            case 2: {
                final JSONObject jsonObject = (JSONObject) left;
                final JSONObject jsonObject2 = (JSONObject) right;
                return jsonObject.optString("name").compareToIgnoreCase(jsonObject2.optString("name"));
            }
            case 3: {
                final byte[] array = (byte[]) left;
                final byte[] array2 = (byte[]) right;
                // Shorter arrays sort first; at equal lengths the first differing signed byte
                // decides, so {1, -1} precedes {1, 2} because -1 - 2 is negative.
                if (array.length == array2.length) {
                    for (int i = 0; i < array.length; i++) {
                        final byte b = array[i];
                        final byte b2 = array2[i];
                        if (b != b2) {
                            return b - b2;
                        }
                    }
                    return 0;
                }
                return array.length - array2.length;
            }
            default: {
                final SuiteItem suiteItem = (SuiteItem) left;
                final SuiteItem suiteItem2 = (SuiteItem) right;
                // Pinned items come before unpinned ones whatever their names, and only ties in
                // pin state fall through to the case-insensitive name order.
                if (suiteItem.isPinned() != suiteItem2.isPinned()) {
                    return suiteItem.isPinned() ? -1 : 1;
                }
                return suiteItem.entry.displayName.compareToIgnoreCase(suiteItem2.entry.displayName);
            }
        }
    }
}
