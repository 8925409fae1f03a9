/*
 * Checks whether a position satisfies the comparisons encoded in the gravity flags. Four 4-bit
 * groups each compare one coordinate with one start value, and a group with no bits set is
 * skipped, so a gravity of zero always matches.
 */
package unnamed;

public final class GravityChecker {

    public int gravity;
    public int x;
    public int startX;
    public int y;
    public int startY;

    public final boolean matchesGravity() {
        // Each 4-bit group of the flags lists the allowed results (greater, equal, less) of one comparison.
        int subject = gravity;
        if ((subject & 7) != 0) {
            // For example, gravity 3 allows greater or equal in this group, so x 5 against startX
            // 5 gives 2 and passes, while x 4 gives 4 and fails.
            int cmp = x > startX ? 1 : (x == startX ? 2 : 4);
            if ((cmp & subject) == 0) return false;
        }
        int mask = subject;
        if ((mask & 112) != 0) {
            int cmp = x > startY ? 1 : (x == startY ? 2 : 4);
            if (((cmp << 4) & subject) == 0) return false;
        }
        mask = subject;
        if ((mask & 1792) != 0) {
            int cmp = y > startX ? 1 : (y == startX ? 2 : 4);
            if (((cmp << 8) & subject) == 0) return false;
        }
        mask = subject;
        if ((mask & 28672) != 0) {
            int cmp = y > startY ? 1 : (y == startY ? 2 : 4);
            if (((cmp << 12) & subject) == 0) return false;
        }
        return true;
    }
}
