/*
 * Shows the catalog's non-desktop tools in a RecyclerView, each paired with the installed package
 * that AppCatalog finds for it. When none remain, it switches to an empty or error panel with a
 * retry button. reloadTools rebuilds the shared entries list and the adapter's items from scratch;
 * it runs from onViewCreated, onStart and onResume, so the list follows installs made while the
 * fragment was away. Each reload may also start a background catalog sync on a daemon thread,
 * guarded across threads by a lock on CatalogSync.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.dralenia.hub.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ToolsFragment extends BaseFragment implements FilterHost {
    /**
     * Every catalog entry from the last reload, desktop ones included; the adapter only receives
     * the filtered subset.
     */
    public final ArrayList<ToolRow> entries = new ArrayList<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public RecyclerView toolsList;
    public View emptyView;
    public TextView emptyText;
    public MaterialButton retryButton;
    public PlaygroundToolAdapter adapter;
    public ExecutorService executor;
    public boolean loadFailed;
    public boolean autoLoadDone;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group) {
        return inflater.inflate(R.layout.fragment_tools, group, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view) {
        toolsList = view.findViewById(R.id.tools_list);
        emptyView = view.findViewById(R.id.tools_empty);
        emptyText = view.findViewById(R.id.tools_empty_text);
        retryButton = view.findViewById(R.id.tools_empty_action);

        // Single-thread executor created per view; onPause shuts it down and clears the field.
        executor = Executors.newSingleThreadExecutor();

        requireContext();
        toolsList.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new PlaygroundToolAdapter(new BehaviorHolder(this, (byte) 28));
        toolsList.setAdapter(adapter);
        ListScrollListener scrollListener = new ListScrollListener((byte) 1);
        toolsList.addOnScrollListener(scrollListener);

        // A site sync is submitted only while SiteSync reports that none has started.
        if (!SiteSync.syncStarted) {
            Context context = requireContext();
            SyncCallback callback = new SyncCallback(this, (byte) 1);
            Context appContext = context.getApplicationContext();
            SiteSync.executor.execute(new DispatchTask(appContext, callback, (byte) 7));
        }

        retryButton.setOnClickListener(new ClickListener(this, (byte) 9));

        reloadTools();
    }

    @Override
    public final void onStart() {
        called = true;
        if (isAdded()) {
            reloadTools();
        }
    }

    @Override
    public final void onResume() {
        if (!isAdded()) {
            return;
        }
        reloadTools();
        Haptics.attach(toolsList);
        // Runs at most once: with no items it just marks the work done, otherwise it posts a
        // SyncCallback onto the list's message queue.
        if (!autoLoadDone && toolsList != null && isAdded() && !isHidden()) {
            if (adapter == null || adapter.items.size() == 0) {
                autoLoadDone = true;
            } else {
                toolsList.post(new SyncCallback(this, (byte) 0));
            }
        }
    }

    @Override
    public final void onPause() {
        if (executor != null) {
            // shutdownNow interrupts any running task, and the field is nulled so later checks see
            // no executor.
            executor.shutdownNow();
            executor = null;
        }
        called = true;
    }

    public final void reloadTools() {
        // Bails out until onViewCreated has built the adapter, and while the fragment is not
        // added.
        if (adapter == null || !isAdded()) {
            return;
        }
        Context context = requireContext();
        entries.clear();
        loadFailed = false;
        // A failure part-way keeps the entries added before it, so a partial list can still show.
        try {
            List<ToolInfo> apps = AppCatalog.getApps();
            for (ToolInfo app : apps) {
                ItemState state = AppCatalog.findInstalledPackage(context, app);
                entries.add(new ToolRow(app, state));
            }
        } catch (Throwable ignored) {
            // Any failure while listing tools shows the error state below.
            loadFailed = true;
        }
        if (adapter != null) {
            ArrayList<ToolRow> playgroundTools = new ArrayList<>();

            ArrayList all = entries;
            int size = all.size();
            int i = 0;
            while (i < size) {
                Object entry = all.get(i);
                i++;
                // Comparing from the literal keeps tools whose platform is null.
                if (!"desktop".equals(((ToolRow) entry).tool.kind)) {
                    playgroundTools.add((ToolRow) entry);
                }
            }

            ArrayList items = adapter.items;
            items.clear();
            items.addAll(playgroundTools);
            adapter.notifyDataSetChanged();
            boolean hasNoTools = playgroundTools.isEmpty();
            emptyView.setVisibility(hasNoTools ? View.VISIBLE : View.GONE);
            toolsList.setVisibility(hasNoTools ? View.GONE : View.VISIBLE);
            // The error text appears only when the filtered list is empty; a partial load that
            // failed still shows the list.
            if (hasNoTools) {
                if (loadFailed) {
                    emptyText.setText(R.string.tools_error);
                } else {
                    emptyText.setText(R.string.tools_empty_all);
                }

                retryButton.setText(R.string.tools_empty_action_retry);
                retryButton.setVisibility(View.VISIBLE);
            }
        }

        // Background catalog sync: at most one at a time, and not more than once a minute.
        SyncCallback callback = new SyncCallback(this, (byte) 1);
        synchronized (CatalogSync.class) {
            // The lock makes the check and the setting of syncing one step, so two reloads cannot
            // both start a thread. lastSyncAt 0 means no sync has run yet; a sync 30 s ago is
            // skipped, while one 60 s ago lets a new one run.
            if (!CatalogSync.syncing
                    && (CatalogSync.lastSyncAt == 0L || System.currentTimeMillis() - CatalogSync.lastSyncAt >= 60000L)) {
                CatalogSync.syncing = true;
                Context appContext = context.getApplicationContext();
                Thread thread = new Thread(new DispatchTask(appContext, callback, (byte) 9), "suite-sync");
                thread.setDaemon(true);
                thread.start();
            }
        }
    }
}
