/*
 * Text helpers for the tools and updates screens: join builds a message from three parts, and
 * describe and classify read the status of an update result (1 updated, 2 already current,
 * 3 handed to the system installer, anything else failed).
 */
package unnamed;

public abstract class Defaults {

    public static String join(String start, String middle, String end) {
        return start + middle + end;
    }

    /** A short word for the activity log, for example "Hub: updated". */
    public static String describe(int status) {
        switch (status) {
            case 1:
                return "updated";
            case 2:
                return "already current";
            case 3:
                return "installer opened";
            default:
                return "failed";
        }
    }

    /**
     * 0 done (updated, or waiting in the system installer), 1 skipped (already current), 2
     * failed.
     */
    public static int classify(int status) {
        switch (status) {
            case 1:
            case 3:
                return 0;
            case 2:
                return 1;
            default:
                return 2;
        }
    }
}
