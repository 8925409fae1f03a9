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
                final LogEntry leftEntry = (LogEntry) left;
                final LogEntry rightEntry = (LogEntry) right;
                // The arguments are swapped, so larger timestamps sort first.
                return Long.compare(rightEntry.timestamp, leftEntry.timestamp);
            }
            case 1: {
                final File leftFile = (File) left;
                final File rightFile = (File) right;
                return leftFile.getName().compareToIgnoreCase(rightFile.getName());
            }
            case 2: {
                final JSONObject leftObject = (JSONObject) left;
                final JSONObject rightObject = (JSONObject) right;
                return leftObject.optString("name").compareToIgnoreCase(rightObject.optString("name"));
            }
            case 3: {
                final byte[] leftBytes = (byte[]) left;
                final byte[] rightBytes = (byte[]) right;
                // Shorter arrays sort first; at equal lengths the first differing signed byte
                // decides, so {1, -1} precedes {1, 2} because -1 - 2 is negative.
                if (leftBytes.length == rightBytes.length) {
                    for (int i = 0; i < leftBytes.length; i++) {
                        final byte leftByte = leftBytes[i];
                        final byte rightByte = rightBytes[i];
                        if (leftByte != rightByte) {
                            return leftByte - rightByte;
                        }
                    }
                    return 0;
                }
                return leftBytes.length - rightBytes.length;
            }
            default: {
                final SuiteItem leftItem = (SuiteItem) left;
                final SuiteItem rightItem = (SuiteItem) right;
                // Pinned items come before unpinned ones whatever their names, and only ties in
                // pin state fall through to the case-insensitive name order.
                if (leftItem.isPinned() != rightItem.isPinned()) {
                    return leftItem.isPinned() ? -1 : 1;
                }
                return leftItem.entry.displayName.compareToIgnoreCase(rightItem.entry.displayName);
            }
        }
    }
}
