/*
 * What a command run through su gave back: whether it could be run and finished, its exit code and
 * its output (standard output and error together).
 */
package unnamed;

public final class RootCommandResult {
    public final boolean success;
    public final int exitCode;
    public final String output;

    public RootCommandResult(boolean success, int exitCode, String output) {
        this.success = success;
        this.exitCode = exitCode;
        this.output = output;
    }

    /** A short line for messages, e.g. "exit 1: Failure [INSTALL_FAILED_VERSION_DOWNGRADE]". */
    public final String describe() {
        String text = output == null ? "" : output.trim();
        if (!success) {
            return text.isEmpty() ? "su could not be run" : text;
        }
        return text.isEmpty() ? "exit " + exitCode : "exit " + exitCode + ": " + text;
    }
}
