/*
 * Maps an update row's state to the badge case SuiteListAdapter switches on: state 2 (a newer
 * version is published) is case 1, state 3 (not installed or no version known) is case 2, and
 * every other state is case 0.
 */
package unnamed;

public abstract class EnumOrdinals {

    public static int ordinal(int state) {
        switch (state) {
            case 2:
                return 1;
            case 3:
                return 2;
            default:
                return 0;
        }
    }
}
