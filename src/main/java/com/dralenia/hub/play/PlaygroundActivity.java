/*
 * The playground list as a screen of its own: the same list and adapter as the main screen's
 * Playground tab (PlaygroundFragment.bindList), with row taps handled as ActionTarget kind 2.
 * executor runs the play log writes off the main thread.
 */
package com.dralenia.hub.play;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.dralenia.hub.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ActionTarget;
import unnamed.BaseActivity;
import unnamed.PlaygroundFragment;
import unnamed.PlaygroundToolAdapter;

public class PlaygroundActivity extends BaseActivity {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public PlaygroundToolAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_playground);
        RecyclerView list = findViewById(R.id.playground_list);
        adapter = PlaygroundFragment.bindList(list, new ActionTarget(this, (byte) 2));
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyItemRangeChanged(1, adapter.items.size(), PlaygroundToolAdapter.PAYLOAD_CHANGED);
    }
}
