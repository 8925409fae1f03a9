/*
 * A plain linear layout used as a card built in code (More's haptics card), with the dp-to-pixel
 * conversion such cards are measured in.
 */
package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

public class CardLayout extends LinearLayout {

    public CardLayout(Context context) {
        super(context);
    }

    /** dp in whole pixels for the context's density; 18 dp at density 2.75 gives 50. */
    public static int dp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
