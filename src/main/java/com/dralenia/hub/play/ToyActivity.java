/*
 * Hosts one playground toy, picked by the String extra "toy" (a ToyInfo id). It builds the toy's
 * view with the listener that view reports to, puts the toy's title and summary in the toolbar and
 * adds the buttons that toy uses under it. The toy is started on resume, stopped on pause and
 * destroyed with the activity, and its state goes into the saved instance state. The pulse toy
 * also gets the camera-permission panel (request 71). Views send their status text here
 * (setStatusText); the toolbar subtitle is theirs to set.
 */
package com.dralenia.hub.play;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.dralenia.hub.R;

import java.util.function.IntConsumer;

import unnamed.ActionClickListener;
import unnamed.BoardClickListener;
import unnamed.ActivityHolder;
import unnamed.BaseActivity;
import unnamed.BoardView;
import unnamed.GameLifecycle;
import unnamed.GravityView;
import unnamed.ItemClickListener;
import unnamed.MagneticGaugeView;
import unnamed.MazeView;
import unnamed.PatternGameView;
import unnamed.PlasmaView;
import unnamed.PourView;
import unnamed.Prefs;
import unnamed.PulseView;
import unnamed.ReactionView;
import unnamed.TileMap;
import unnamed.ToyClickListener;
import unnamed.GaugeClickListener;
import unnamed.ToyInfo;

public class ToyActivity extends BaseActivity {
    /**
     * Request code of the camera permission that the pulse panel asks for.
     */
    public static final int REQUEST_CAMERA = 71;

    public MaterialToolbar toolbar;
    public TextView statusText;
    public FrameLayout toyContainer;
    public LinearLayout actionRow;
    public View permissionPanel;
    public MaterialButton permissionButton;
    /**
     * The start/stop button of the pulse and buzz toys; null for the other toys.
     */
    public MaterialButton playButton;
    public String toyId;
    public View toyView;
    public GameLifecycle toy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toy);
        toolbar = findViewById(R.id.toolbar);
        statusText = findViewById(R.id.toy_status);
        toyContainer = findViewById(R.id.toy_container);
        actionRow = findViewById(R.id.toy_actions);
        permissionPanel = findViewById(R.id.toy_permission_panel);
        permissionButton = findViewById(R.id.toy_permission_grant);
        toolbar.setNavigationOnClickListener(new ToyClickListener(this, (byte) 3));

        toyId = getIntent().getStringExtra("toy");
        ToyInfo info = null;
        for (ToyInfo candidate : ToyInfo.getToys()) {
            if (candidate.id.equals(toyId)) {
                info = candidate;
                break;
            }
        }
        // An unknown id has no toy to show.
        if (info == null) {
            finish();
            return;
        }
        toolbar.setTitle(info.title);
        toolbar.setSubtitle(info.summary);
        toyView = buildToy(info.id);
        toy = (GameLifecycle) toyView;
        toyContainer.addView(toyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (savedInstanceState != null) {
            Bundle state = savedInstanceState.getBundle("toy_state");
            if (state != null) {
                toy.restoreState(state);
            }
        }
        // Buttons come after the restore, so their labels show the restored state.
        addButtons();
        updateStartButtonText();
    }

    /**
     * The view of the toy with this id, with its listener set.
     */
    public View buildToy(String id) {
        switch (id) {
            case "maze": {
                MazeView view = new MazeView(this);
                view.setListener(new ActivityHolder(this));
                return view;
            }
            case "field": {
                MagneticGaugeView view = new MagneticGaugeView(this);
                view.setListener(new ActivityHolder(this));
                return view;
            }
            case "pulse": {
                PulseView view = new PulseView(this);
                view.setListener(new ActivityHolder(this));
                return view;
            }
            case "buzz":
                return new BoardView(this);
            case "gravity": {
                GravityView view = new GravityView(this);
                view.setListener(new ActivityHolder(this));
                return view;
            }
            case "reaction": {
                ReactionView view = new ReactionView(this);
                view.setListener(new ActivityHolder(this));
                return view;
            }
            case "rhythm": {
                PatternGameView view = new PatternGameView(this);
                view.setListener(new ActivityHolder(this));
                return view;
            }
            case "sand": {
                PourView view = new PourView(this);
                view.setListener(new ActivityHolder(this));
                return view;
            }
            default: {
                // plasma, the one id left
                PlasmaView view = new PlasmaView(this);
                view.setListener(new ActivityHolder(this));
                return view;
            }
        }
    }

    /**
     * The buttons under the toy: maze New maze; field Zero and Sound; pulse Start/Stop and the
     * permission panel; buzz Play/Stop and Clear; gravity its mode list and Reset.
     */
    public void addButtons() {
        switch (toyId) {
            case "maze": {
                MazeView maze = (MazeView) toyView;
                addAction(getString(R.string.toy_new_maze)).setOnClickListener(v -> newMaze(maze));
                break;
            }
            case "field": {
                MagneticGaugeView gauge = (MagneticGaugeView) toyView;
                addAction(getString(R.string.toy_zero)).setOnClickListener(new GaugeClickListener(gauge, (byte) 0));
                addAction(getString(gauge.soundEnabled ? R.string.action_sound_on : R.string.action_sound_off))
                        .setOnClickListener(new GaugeClickListener(gauge, (byte) 1));
                break;
            }
            case "pulse":
                playButton = addAction(getString(R.string.toy_start_reading));
                playButton.setOnClickListener(new ActionClickListener(this, toyView, (byte) 2));
                permissionButton.setOnClickListener(new ToyClickListener(this, (byte) 0));
                findViewById(R.id.toy_permission_settings).setOnClickListener(new ToyClickListener(this, (byte) 1));
                updatePermissionPanel();
                break;
            case "buzz": {
                BoardView board = (BoardView) toyView;
                playButton = addAction(getString(R.string.action_play));
                playButton.setOnClickListener(new BoardClickListener(this, board, (byte) 0));
                addAction(getString(R.string.toy_clear)).setOnClickListener(new BoardClickListener(this, board, (byte) 1));
                break;
            }
            case "gravity": {
                GravityView gravity = (GravityView) toyView;
                MaterialButton modeButton = addAction(getString(R.string.toy_mode, GravityView.modeName(gravity.getMode())));
                String[] names = new String[5];
                for (int i = 0; i < 5; i++) {
                    names[i] = GravityView.modeName(i);
                }
                ListPopupWindow modeList = new ListPopupWindow(this);
                modeList.setAnchorView(modeButton);
                modeList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
                IntConsumer pickMode = position -> {
                    gravity.setMode(position);
                    modeButton.setText(getString(R.string.toy_mode, GravityView.modeName(gravity.getMode())));
                    modeList.dismiss();
                };
                modeList.setOnItemClickListener(new ItemClickListener(pickMode, (byte) 0));
                modeButton.setOnClickListener(v -> modeList.show());
                addAction(getString(R.string.toy_reset)).setOnClickListener(v -> gravity.resetOrbs());
                break;
            }
            default:
                break;
        }
    }

    public MaterialButton addAction(String text) {
        MaterialButton button = new MaterialButton(this);
        button.setText(text);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMarginEnd((int) (8f * getResources().getDisplayMetrics().density));
        actionRow.addView(button, params);
        return button;
    }

    /**
     * Steps to the next of the three levels (after the last comes the first) and starts a fresh
     * run on it, with that level's best time.
     */
    public void newMaze(MazeView maze) {
        maze.level = Math.floorMod(maze.level + 1, 3);
        maze.maze = new TileMap(TileMap.LEVELS[maze.level]);
        maze.bestMillis = Prefs.of(this).getLong(maze.bestKey(), 0L);
        maze.lastBestLevel = -1;
        maze.wantsRunning = true;
        // Every level has the same size, so the board keeps its layout; this resets the timer,
        // the win and the ball as a new size would.
        maze.onSizeChanged(maze.getWidth(), maze.getHeight(), maze.getWidth(), maze.getHeight());
        maze.updateTitle();
        maze.scheduleFrame();
        maze.invalidate();
    }

    /**
     * The pulse panel shows while the camera permission is missing.
     */
    public void updatePermissionPanel() {
        boolean granted = checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
        permissionPanel.setVisibility(granted ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            updatePermissionPanel();
            setStatusText("Camera ready · tap Start reading.");
        } else {
            // Refused for good: the system will not ask again, so the button opens the settings.
            if (!shouldShowRequestPermissionRationale("android.permission.CAMERA")) {
                permissionButton.setText(R.string.toy_open_settings);
                permissionButton.setOnClickListener(new ToyClickListener(this, (byte) 2));
            }
            setStatusText("Camera permission was refused.");
        }
    }

    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    public void setStatusText(String text) {
        statusText.setText(text);
        // A toy's state changes come with a status, and a reading or playback may have ended.
        updateStartButtonText();
    }

    /**
     * Start or stop on the play button, as the pulse reading or the buzz playback stands.
     */
    public void updateStartButtonText() {
        if (playButton == null) return;
        if (toyView instanceof PulseView) {
            playButton.setText(((PulseView) toyView).running ? R.string.toy_stop_reading : R.string.toy_start_reading);
        } else if (toyView instanceof BoardView) {
            playButton.setText(((BoardView) toyView).playing ? R.string.action_stop : R.string.action_play);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (toy == null) return;
        toy.start();
        if (toyView instanceof PulseView) {
            // The permission may have been granted in the settings meanwhile.
            updatePermissionPanel();
        }
        updateStartButtonText();
    }

    @Override
    public void onPause() {
        if (toy != null) {
            toy.stop();
            updateStartButtonText();
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (toy == null) return;
        Bundle state = new Bundle();
        toy.saveState(state);
        outState.putBundle("toy_state", state);
    }

    @Override
    public void onDestroy() {
        if (toy != null) {
            toy.destroy();
        }
        super.onDestroy();
    }
}
