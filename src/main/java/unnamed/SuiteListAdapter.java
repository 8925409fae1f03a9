/*
 * One adapter class serves two row kinds, and which constructor runs fixes viewType for the
 * adapter's lifetime. onCreateViewHolder inflates the matching layout, and onBindViewHolder fills
 * it from the shared untyped items list: MenuEntry objects for search rows, SuiteItem objects for
 * suite rows. Suite rows derive their version text, artefact and file lines, state badge and
 * button states from the SuiteItem and its manifest entry. Each bind attaches new click listeners
 * that carry this adapter and the item.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.dralenia.hub.R;
import com.dralenia.hub.ui.GlowCard;

import java.util.ArrayList;
import java.util.Locale;

/** List adapter for search results (view type 0) or suite update rows (view type 1). */
public final class SuiteListAdapter extends ItemAdapter {
	/**
	 * 0 for search results, 1 for suite rows; both onCreateViewHolder and onBindViewHolder branch
	 * on this value, not on the view type the framework passes in.
	 */
	public final byte viewType;

	/**
	 * Either a SearchHost or the ValueHolder of the UpdatesFragment, matching viewType.
	 */
	public final Object listener;

	/**
	 * The raw list holds MenuEntry or SuiteItem depending on viewType; the casts in
	 * onBindViewHolder depend on this.
	 */
	public final ArrayList items = new ArrayList<>();

	public SuiteListAdapter(final SearchHost listener) {
		this.viewType = 0;
		this.listener = listener;
	}

	public SuiteListAdapter(final ValueHolder listener) {
		this.viewType = 1;
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		switch(viewType) {
			case 0: return items.size();

			default: return items.size();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder(final ChildHolder h, final int position) {
		switch(viewType) {
			case 0: {
				final SearchResultHolder holder = (SearchResultHolder)h;

				final MenuEntry entry = ((ArrayList<MenuEntry>)items).get(position);

				holder.keyView.setText(entry.key);
				holder.titleView.setText(entry.title);

				// The badge letter is the key's first non-blank character in upper case, using
				// Locale.US, so " abc" gives "A"; a null or blank key gives "?".
				Analytics.setMonogram(
					holder.initialView, entry.color,
					entry.key != null && !entry.key.trim().isEmpty() ? entry.key.trim().substring(0, 1).toUpperCase(Locale.US) : "?"
				);

				holder.itemView.setOnClickListener(new ActionClickListener(this, entry, (byte) 1));

				Analytics.prepareCard(holder.itemView);
			} break;

			default: {
				final SuiteViewHolder holder = (SuiteViewHolder)h;

				final SuiteItem item = ((ArrayList<SuiteItem>)items).get(position);
				final AppManifestEntry entry = item.entry;

				final View row = holder.itemView;
				final TextView nameView = holder.nameView;
				final TextView versionsView = holder.versionsView;
				final TextView artefactView = holder.artefactView;
				final TextView fileView = holder.fileView;
				final TextView stateView = holder.stateView;
				final TextView progressView = holder.progressView;
				final MaterialButton updateButton = holder.updateButton;
				final View openButton = holder.openButton;
				final View notesButton = holder.notesButton;
				final Context context = row.getContext();

				final String displayName = entry.displayName;
				// Falls back to the general version when version is null or empty.
				final String latest = entry.version != null && !entry.version.isEmpty() ? entry.version : entry.fallbackVersion;
				final String installed = item.installedVersion;
				final String sha256 = entry.sha256;
				final String artefactUrl = entry.apkUrl;
				final int state = item.state;

				// Only states 2 and 3 allow the update button to be enabled.
				final int canInstall = state != 2 && state != 3 ? 0 : 1;

				// The count passed is at least 1, so an empty list still passes a positive count.
				int accent = ViewStyles.accentColor(context, position, Math.max(1, items.size()));

				nameView.setText(displayName);

				versionsView.setText(
					installed == null || installed.isEmpty()
					? context.getString(R.string.suite_versions_latest, latest)
					: context.getString(R.string.suite_versions_both, installed, latest)
				);

				// The artefact line needs a 64-character sha256 and shows only its first 16
				// characters.
				if(sha256 == null || sha256.length() != 64) {

					artefactView.setVisibility(View.GONE);

				} else {

					artefactView.setVisibility(View.VISIBLE);
					artefactView.setText(
						context.getString(
							R.string.suite_artefact,
							AppUpdater.formatBytes(entry.sizeBytes),
							sha256.substring(0, 16)
						)
					);
				}

				String fileName = "";
				if(artefactUrl != null && !artefactUrl.isEmpty()) {

					// The file name is the text after the last '/', so ".../app.apk" gives
					// "app.apk"; a URL that ends in '/' gives an empty name, and the line is
					// hidden.
					int slash = artefactUrl.lastIndexOf('/');

					fileName = slash < 0 ? artefactUrl : artefactUrl.substring(slash + 1);
				}

				if(fileName.isEmpty()) {

					fileView.setVisibility(View.GONE);
				} else {

					fileView.setVisibility(View.VISIBLE);
					fileView.setText(context.getString(R.string.suite_file, fileName));
				}

				switch(state) {
					case 2:
						stateView.setText(R.string.suite_state_update);
						// The "update" badge uses a stronger alpha (0x26) than the "missing" badge
						// (0x14).
						ViewStyles.tintBadge(
							stateView, accent,
							ColorUtils.withAlpha(accent, 0x26)
						);
						break;

					case 3:
						stateView.setText(R.string.suite_state_missing);
						ViewStyles.tintBadge(
							stateView, accent,
							ColorUtils.withAlpha(accent, 0x14)
						);
						break;

					default: {

						// Any state other than 2 (update) or 3 (missing) gets a neutral
						// surface-variant tint, and its label reads "newer" only for state 4.
						stateView.setText(
							state == 4
							? R.string.suite_state_newer
							: R.string.suite_state_current
						);

						int neutral = Prefs.resolveColor(row.getContext(), R.attr.colorOnSurfaceVariant, Color.GRAY);

						ViewStyles.tintBadge(stateView, neutral, ColorUtils.withAlpha(neutral, 0x14));
					}
				}

				if(item.message == null || item.message.isEmpty()) {

					progressView.setVisibility(View.GONE);
				} else {

					progressView.setVisibility(View.VISIBLE);
					progressView.setText(item.message);
				}

				// INVISIBLE keeps the button's layout space, so rows without a verified artefact
				// stay aligned with the other rows.
				updateButton.setVisibility(
					artefactUrl == null || artefactUrl.isEmpty() || sha256 == null || sha256.length() != 64
					? View.INVISIBLE
					: View.VISIBLE
				);

				// The button stays disabled while the item is busy, and it is also faded to 0.6
				// alpha below.
				updateButton.setEnabled(canInstall != 0 && !item.busy);

				updateButton.setText(state == 3 ? R.string.suite_install : R.string.suite_update);

				updateButton.setAlpha(item.busy ? 0.6f : 1f);

				openButton.setVisibility(item.openTarget == null ? View.GONE : View.VISIBLE);
				openButton.setEnabled(!item.busy);
				notesButton.setEnabled(!item.busy);

				// The byte tag tells the shared SuiteActionListener which action to run: 0 update,
				// 1 open, 2 notes.
				updateButton.setOnClickListener(new SuiteActionListener(this, item, (byte) 0));
				openButton.setOnClickListener(new SuiteActionListener(this, item, (byte) 1));
				notesButton.setOnClickListener(new SuiteActionListener(this, item, (byte) 2));

				row.setOnLongClickListener(new SuiteLongClickListener(this, item));

				GlowCard card = holder.card;
				// The cached shadow bitmap and fill gradient are cleared together with the new
				// glow color, and invalidate requests a redraw.
				card.glowColor = accent;
				card.shadowBitmap = null;
				card.fillGradient = null;
				card.invalidate();
			} break;
		}
	}

	@Override
	public ChildHolder onCreateViewHolder(final ViewGroup parent, final int t) {
		// The framework's view-type argument t is ignored; the layout depends only on this
		// adapter's viewType.
		switch(viewType) {
			case 0:  {

				final View view =
					LayoutInflater.from(parent.getContext())
						.inflate(R.layout.item_search, parent, false);

				return new SearchResultHolder(view);
			}

			default: {

				final View view = LayoutInflater.from(parent.getContext())
						  .inflate(R.layout.item_suite_update, parent, false);
				return new SuiteViewHolder(view);
			}
		}
	}
}
