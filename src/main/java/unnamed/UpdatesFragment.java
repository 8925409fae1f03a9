/*
 * Shows update status for a fixed list of suite apps. reloadEntries matches each package id
 * against the tool catalog, reads the installed version, and compares it with the latest or
 * fallback version. refreshList then filters, sorts and counts these entries into the adapter and
 * summary views. A single-thread executor, created in onViewCreated and shut down in onPause, runs
 * update checks, with the checking flag guarding against overlap. onResume makes the executor again
 * when onPause has shut it down, reloads, and starts a check when the last sync is missing or over a
 * minute old.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.dralenia.hub.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpdatesFragment extends BaseFragment implements FilterHost {
	/**
	 * The order here sets the order entries are built in; reloadEntries loops over exactly five of
	 * them.
	 */
	public static final String[] suitePackages = new String[] {"dralenia-home", "dralenia-hub", "dralenia-manager", "polyqon", "polyqon-xposed"};
	public final ArrayList entries = new ArrayList();
	public final Handler handler = new Handler(Looper.getMainLooper());
	public TextView emptyText;
	public View emptyView;
	public MaterialAutoCompleteTextView filterInput;
	public int filterMode = 0;
	public boolean checking;
	public SuiteListAdapter adapter;
	public TextView sourceText;
	public TextView summaryText;
	public ExecutorService executor;
	public MaterialButton updateAllButton;
	public LinearProgressIndicator progressIndicator;
	public RecyclerView recyclerView;
	public boolean viewReadyDispatched;
	public boolean updating;
	
	@Override
	public final void onStart() {
		called = true;
		if (isAdded() && adapter != null) {
			reloadEntries();
		}
	}
	
	public final void checkForUpdates() {
		// Skips the check while one is running, after onPause has cleared the executor, or when
		// the fragment is detached.
		if (!checking && executor != null && isAdded()) {
			checking = true;
			progressIndicator.setVisibility(View.VISIBLE);
			if (summaryText != null) {
				summaryText.setText(R.string.suite_checking);
			}
			// Passes the application context so the background task does not hold the fragment's
			// context.
			final Context appContext = requireContext().getApplicationContext();
			executor.execute(new DispatchTask(this, appContext, (byte) 11));
		}
	}
	
	@Override
	public final void onResume() {
		// onPause shut the executor down; checks need a new one.
		if (executor == null) executor = Executors.newSingleThreadExecutor();
		reloadEntries();
		Haptics.attach(recyclerView);
		// Runs once per view: a non-empty list posts a task after layout, and an empty list just
		// marks the first load as done.
		if (!viewReadyDispatched && recyclerView != null && isAdded() && !isRemoving()) {
			if (adapter != null && adapter.items.size() != 0) {
				recyclerView.post(new TargetTask(this, (byte) 25));
			} else {
				viewReadyDispatched = true;
			}
		}
		long elapsed = System.currentTimeMillis() - SiteSync.lastSyncTime;
		// Zero means no sync has happened yet. Example: a sync 90000 ms ago exceeds 60000, so a
		// check starts.
		if (SiteSync.lastSyncTime == 0L || elapsed > 60000L) {
			checkForUpdates();
		}
	}
	
	@Override
	public final void onPause() {
		if (executor != null) {
			// shutdownNow interrupts a running check. The executor stays null until onResume
			// makes a new one, so checkForUpdates does nothing in the meantime.
			executor.shutdownNow();
			executor = null;
		}
		// Drops posted main-thread callbacks so none run against a paused fragment.
		handler.removeCallbacksAndMessages(null);
		called = true;
	}
	
	public final void reloadEntries() {
		if (adapter != null && isAdded()) {
			Context context = requireContext();
			UpdateResult result = SiteSync.loadDownloadList(context);
			if (sourceText != null) {
				String shortHash = SiteSync.shortHash(result.hash);
				// Synced data is labelled live once syncing has started this run and saved
				// otherwise; anything else counts as bundled.
				if (result.fromSync && SiteSync.syncStarted) {
					sourceText.setText(getString(R.string.site_source_live, shortHash));
				} else if (result.fromSync) {
					sourceText.setText(getString(R.string.site_source_saved, shortHash));
				} else {
					sourceText.setText(R.string.site_source_bundled);
				}
				if (result.error != null) {
					// Wraps the label already chosen in the failure string.
					sourceText.setText(getString(R.string.suite_source_failed, sourceText.getText()));
				}
			}
			List tools = ToolCatalog.loadTools(context);
			entries.clear();
			String[] packages = suitePackages;
			for (int i = 0; i < 5; i++) {
				String packageId = packages[i];
				AppManifestEntry entry = null;
				for (Object tool : tools) {
					AppManifestEntry app = (AppManifestEntry) tool;
					if (packageId.equals(app.slug)) {
						entry = app;
						break;
					}
				}
				// Suite ids missing from the catalog get no entry, so entries can hold fewer than
				// five items.
				if (entry == null) {
					continue;
				}
				String packageName = AppUpdater.packageNameFor(entry);
				String installedVersion = null;
				if ("dralenia-hub".equals(packageId)) {
					// The hub's own row uses a fixed version string rather than asking the package
					// manager.
					installedVersion = "0.19.40";
				} else if (packageName != null) {
					try {
						// A package that is missing, or any lookup failure, leaves
						// installedVersion null.
						installedVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
					} catch (Throwable ignored) {
					}
				}
				String latestValue = entry.version;
				// An empty version counts as missing, so fallbackVersion is used instead.
				String latestVersion = (latestValue != null && !latestValue.isEmpty()) ? entry.version : entry.fallbackVersion;
				// Status 3 stays when either version is unknown. Otherwise a positive
				// compareVersions result, where the catalog version is ahead, gives 2, a negative
				// one gives 4, and equal gives 1.
				int status = 3;
				if (latestVersion != null && !latestVersion.isEmpty() && installedVersion != null && !installedVersion.isEmpty()) {
					int comparison = VersionNumber.compareVersions(latestVersion, installedVersion);
					status = comparison > 0 ? 2 : (comparison < 0 ? 4 : 1);
				}
				entries.add(new SuiteItem(entry, installedVersion, packageName, status));
			}
			refreshList();
		}
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_updates, container, false);
	}
	
	@Override
	public final void onViewCreated(View view) {
		recyclerView = view.findViewById(R.id.updates_list);
		emptyView = view.findViewById(R.id.updates_empty);
		emptyText = view.findViewById(R.id.text_updates_empty);
		sourceText = view.findViewById(R.id.updates_source);
		summaryText = view.findViewById(R.id.text_updates_summary);
		updateAllButton = view.findViewById(R.id.btn_update_all);
		progressIndicator = view.findViewById(R.id.update_progress);
		filterInput = view.findViewById(R.id.updates_filter);
		filterInput.setSimpleItems(new String[] {getString(R.string.updates_filter_all), getString(R.string.updates_filter_installed), getString(R.string.updates_filter_newer)});
		// filterMode 1 means installed, 2 means newer, and anything else shows all.
		filterInput.setText(filterMode == 1 ? getString(R.string.updates_filter_installed) : (filterMode == 2 ? getString(R.string.updates_filter_newer) : getString(R.string.updates_filter_all)), false);
		filterInput.setOnItemClickListener(new ItemClickListener(this, (byte) 1));
		requireContext();
		recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
		adapter = new SuiteListAdapter(new ValueHolder(this));
		recyclerView.setAdapter(adapter);
		ListScrollListener scrollListener = new ListScrollListener((byte) 2);
		recyclerView.addOnScrollListener(scrollListener);
		updateAllButton.setOnClickListener(new ClickListener(this, (byte) 12));
		// Created here, and again in onResume after onPause has cleared it.
		executor = Executors.newSingleThreadExecutor();
		reloadEntries();
	}
	
	public final void refreshList() {
		if (adapter != null && isAdded()) {
			List visible = new ArrayList();
			int updateCount = 0;
			for (Object entry : entries) {
				SuiteItem item = (SuiteItem) entry;
				if (item.hasUpdate()) {
					// Updates are counted before filtering, so the summary and the update-all
					// button reflect every entry, not just the visible ones.
					updateCount++;
				}
				if (filterMode == 1 && item.installedVersion == null) {
					continue;
				}
				if (filterMode == 2 && !item.hasUpdate()) {
					continue;
				}
				visible.add(item);
			}
			Collections.sort(visible, new SortComparator((byte) 4));
			ArrayList items = adapter.items;
			items.clear();
			items.addAll(visible);
			adapter.notifyDataSetChanged();
			boolean empty = visible.isEmpty();
			emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
			recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
			if (empty) {
				// No entries at all shows the general empty text. With the newer filter it shows
				// all-current, and other filters show the filter-empty text.
				emptyText.setText(entries.isEmpty() ? R.string.updates_empty : (filterMode == 2 ? R.string.suite_all_current : R.string.updates_filter_empty));
			}
			if (summaryText != null) {
				summaryText.setText(updateCount == 0 
					? getString(R.string.suite_summary_current, entries.size()) 
					: getString(R.string.suite_summary_updates, updateCount, entries.size()));
			}
			updateAllButton.setVisibility(updateCount > 0 ? View.VISIBLE : View.GONE);
			// Update-all stays disabled while an update or a check is running.
			updateAllButton.setEnabled(!updating && !checking);
		}
	}
}
