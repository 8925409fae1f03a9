/*
 * Binds each LogEntry in items to a LogItemHolder row: title and detail text, a time formatted
 * against the current time, and a tag badge whose colour and letter are chosen from the entry's
 * tag.
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public final class LogAdapter extends ItemAdapter {
    /**
     * Raw list; every element must be a LogEntry, or binding fails with a ClassCastException.
     */
    public final ArrayList items = new ArrayList<>();


    @Override
    public void onBindViewHolder(@NonNull ChildHolder holder, int position) {
        LogItemHolder item = (LogItemHolder) holder;
        LogEntry log = (LogEntry) items.get(position);
        item.title.setText(log.title);
        item.detail.setText(log.detail);
        // The detail is removed from layout, not just blanked, when null or empty, so the row
        // collapses.
        item.detail.setVisibility(log.detail == null || log.detail.isEmpty() ? View.GONE : View.VISIBLE);
        item.time.setText(Haptics.formatTime(log.timestamp, System.currentTimeMillis()));

        // Colour and letter are chosen separately: "link" and "copy" get a letter but keep this
        // default colour, and a null or unknown tag keeps both defaults, this colour and the
        // bullet.
        int badgeColor = 0xFF3787FF;
        if (log.tag != null) {
            switch (log.tag) {
                case "share":
                    badgeColor = 0xFF8B5CF6;
                    break;
                case "tool":
                    badgeColor = 0xFF30D158;
                    break;
                case "update":
                    badgeColor = 0xFFFFB84D;
                    break;
            }
        }
        String tagLabel = "\u2022";
        if (log.tag != null) {
            switch (log.tag) {
                case "share":
                    tagLabel = "S";
                    break;
                case "tool":
                    tagLabel = "T";
                    break;
                case "link":
                    tagLabel = "L";
                    break;
                case "copy":
                    tagLabel = "C";
                    break;
                case "update":
                    tagLabel = "U";
                    break;
            }
        }
        Analytics.setMonogram(item.tag, badgeColor, tagLabel);
        Analytics.prepareCard(item.itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
