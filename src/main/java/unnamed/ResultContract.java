/*
 * How a launcher's input becomes an Intent and a result becomes what its handler gets; kind 1
 * starts the given Intent and hands back an ActivityResult.
 */
package unnamed;

import android.content.Intent;

public final class ResultContract {
    public final byte kind;

    public ResultContract(byte kind) {
        this.kind = kind;
    }

    public final Intent createIntent(Object input) {
        return (Intent) input;
    }

    public final Object parseResult(int resultCode, Intent data) {
        return new ActivityResult(resultCode, data);
    }
}
