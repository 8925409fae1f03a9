/*
 * One click listener shared by unrelated buttons: the action byte picks the behaviour and fixes
 * what host and item are cast to. Action 0 cycles the stored theme mode. Action 1 acts on a chosen
 * search entry. Action 2 starts or stops a camera pulse reading. Action 3 launches a playground
 * toy. Any other value runs a dialog action and dismisses the dialog. Host and item must match the
 * types the chosen branch casts to, or the click fails with a ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Toast;

import com.dralenia.hub.HubApp;
import com.dralenia.hub.MainActivity;
import com.dralenia.hub.R;
import com.dralenia.hub.SearchActivity;
import com.dralenia.hub.play.PlaygroundActivity;
import com.dralenia.hub.play.ToyActivity;
import com.dralenia.hub.ui.ThemeIconButton;

import java.util.List;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Values outside 0 to 3 all reach the dialog branch.
     */
    public final byte action;
    public final Object host;
    public final Object item;

    public ActionClickListener(Object host, Object item, byte action) {
        this.action = action;
        this.host = host;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                MainActivity mainActivity = (MainActivity) host;
                ThemeIconButton btnTheme = (ThemeIconButton) item;
                mainActivity.toolbar.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                // A missing preference reads as 0.
                int theme = mainActivity.getSharedPreferences("hub_prefs", Context.MODE_PRIVATE).getInt("theme_mode", 0);
                // Cycle the stored theme mode: 2 -> 1 -> 0 -> 2
                int nextTheme = 2;
                // Any stored value other than 2 or 1 becomes 2. For example, 0 or an unexpected 7
                // both move to 2.
                if (theme == 2) {
                    nextTheme = 1;
                } else if (theme == 1) {
                    nextTheme = 0;
                }
                // The new mode is stored before the theme is applied and the glyph refreshed.
                mainActivity.getSharedPreferences("hub_prefs", Context.MODE_PRIVATE).edit().putInt("theme_mode", nextTheme).apply();
                HubApp.applyThemeMode(mainActivity);
                mainActivity.updateThemeGlyph(btnTheme);
                return;
            
            // Entry fields are checked in a fixed priority: flag, then detail, then summary, then
            // subtitle, and finally kind as a tab number. The adapter's listener must be an
            // ActionTarget whose host is the SearchActivity.
            case 1:
                SuiteListAdapter suiteListAdapter = (SuiteListAdapter) host;
                MenuEntry menuEntry = (MenuEntry) item;
                SearchActivity searchActivity = (SearchActivity) ((ActionTarget) suiteListAdapter.listener).host;
                boolean flag = menuEntry.flag;
                String subtitle = menuEntry.subtitle;
                // flag outranks every other field and returns tab 2 with RESULT_OK.
                if (flag) {
                    Intent resultOpen = new Intent();
                    resultOpen.putExtra("tab", 2);
                    searchActivity.setResult(Activity.RESULT_OK, resultOpen);
                    searchActivity.finish();
                    
                } else {
                    String detail = menuEntry.detail;
                    if (detail != null) {
                        // detail is passed on as the toy id for ToyActivity.
                        searchActivity.startActivity(new Intent(searchActivity, ToyActivity.class).putExtra("toy", detail));
                        searchActivity.finish();
                        
                    } else {
                        String summary = menuEntry.summary;
                        if (summary != null) {
                            ToolInfo toolInfo = null;
                            // Linear search of the catalog by id; the first match wins.
                            for (ToolInfo candidate : (List<ToolInfo>) AppCatalog.getApps()) {
                                if (candidate.id.equals(summary)) {
                                    toolInfo = candidate;
                                    break;
                                }
                            }
                            // When no tool matches, nothing is opened but the activity still
                            // finishes.
                            if (toolInfo != null) {
                                String message = AppCatalog.describeOpenResult(searchActivity, toolInfo, AppCatalog.findInstalledPackage(searchActivity, toolInfo));
                                // Only logged when a non-null result description comes back.
                                if (message != null) {
                                    Analytics.log(searchActivity, "tool", message, toolInfo.name);
                                }
                            }
                            searchActivity.finish();
                            
                        } else if (subtitle != null) {
                            Prefs.openUrl(searchActivity, subtitle);
                            Analytics.log(searchActivity, "link", "Opened link", subtitle);
                            searchActivity.finish();
                            
                        } else {
                            Intent tabResult = new Intent();
                            // Fallback when no other field is set: the entry's kind, widened to
                            // int, becomes the tab.
                            tabResult.putExtra("tab", (int) menuEntry.kind);
                            searchActivity.setResult(Activity.RESULT_OK, tabResult);
                            searchActivity.finish();
                            
                        }
                    }
                }
                return;
            
            // Toggles a pulse reading. Every branch ends by refreshing the start button text.
            case 2:
                ToyActivity toyActivity = (ToyActivity) host;
                PulseView pulseView = (PulseView) item;
                if (pulseView.running) {
                    pulseView.stopIfActive();
                    
                } else if (pulseView.destroyed || pulseView.running) {
                    
                } else if (pulseView.getContext().checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                    pulseView.postStatus("Camera permission is required.");
                    
                } else if (pulseView.cameraManager == null) {
                    pulseView.postStatus("Camera is not available on this phone.");
                    
                } else {
                    // The camera id is cached on the view, so the lookup runs only until a camera
                    // has been found.
                    String cameraId = pulseView.cameraId;
                    if (cameraId == null) {
                        try {
                            for (String candidateId : pulseView.cameraManager.getCameraIdList()) {
                                CameraCharacteristics cameraCharacteristics = pulseView.cameraManager.getCameraCharacteristics(candidateId);
                                Boolean hasFlash = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                                Integer facing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                                // The first camera with a flash and LENS_FACING_BACK is chosen;
                                // later cameras are not examined.
                                if (hasFlash != null && hasFlash.booleanValue() && facing != null && facing.intValue() == CameraMetadata.LENS_FACING_BACK) {
                                    pulseView.previewSize = PulseView.pickPreviewSize(cameraCharacteristics);
                                    // Prefer continuous-picture autofocus, then auto, else off.
                                    int afMode = CameraMetadata.CONTROL_AF_MODE_OFF;
                                    try {
                                        int[] afModes = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
                                        if (afModes != null) {
                                            for (int mode : afModes) {
                                                if (mode == CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE) {
                                                    afMode = CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
                                                    break;
                                                }
                                            }
                                            // The second pass runs only when continuous-picture is
                                            // absent. Modes {OFF, AUTO, MACRO} give AUTO, {AUTO,
                                            // CONTINUOUS_PICTURE} give CONTINUOUS_PICTURE, and a
                                            // null array keeps OFF.
                                            if (afMode == CameraMetadata.CONTROL_AF_MODE_OFF) {
                                                for (int mode : afModes) {
                                                    if (mode == CameraMetadata.CONTROL_AF_MODE_AUTO) {
                                                        afMode = CameraMetadata.CONTROL_AF_MODE_AUTO;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Throwable e) {
                                        // No usable autofocus information; keep OFF.
                                    }
                                    // The chosen autofocus mode is kept in the rotation field.
                                    pulseView.rotation = afMode;
                                    cameraId = candidateId;
                                    break;
                                }
                            }
                        } catch (Throwable e) {
                            // Camera lookup failed; treated as no suitable camera.
                        }
                        // Stored even when null, so a later click repeats the lookup.
                        pulseView.cameraId = cameraId;
                    }
                    if (cameraId == null) {
                        pulseView.postStatus("No rear camera with a flash was found.");
                        
                    } else {
                        // Each start gets a new token. The same value goes to CameraStateCallback
                        // and postIfCurrent, tying their work to this session.
                        int token = pulseView.tokenCounter.incrementAndGet();
                        pulseView.sessionToken = token;
                        // All reading state is reset before the camera opens, so the new session
                        // starts from empty counts and scores.
                        pulseView.running = true;
                        pulseView.complete = false;
                        pulseView.bestBpm = 0;
                        pulseView.bestQuality = 0.0f;
                        pulseView.sessionStartTime = SystemClock.elapsedRealtime();
                        pulseView.timeoutPosted = false;
                        pulseView.bpmSum = 0;
                        pulseView.readingCount = 0;
                        pulseView.qualitySum = 0.0f;
                        pulseView.bpm = 0;
                        pulseView.quality = 0.0f;
                        pulseView.lensLevel = 0.0f;
                        // Cleared while synchronized on the list itself, so code that also locks
                        // samples never sees it mid-clear.
                        synchronized (pulseView.samples) {
                            pulseView.samples.clear();
                        }
                        pulseView.writeIndex = 0;
                        pulseView.sampleCount = 0;
                        pulseView.frameCount = 0;
                        pulseView.lastAnalysisTime = 0L;
                        pulseView.postStatus("Starting 30-second reading…");
                        pulseView.invalidate();
                        // Camera callbacks are delivered on this thread's looper, because
                        // openCamera is given its handler, keeping them off the UI thread.
                        HandlerThread handlerThread = new HandlerThread("dralenia-pulse");
                        handlerThread.start();
                        pulseView.signalThread = handlerThread;
                        pulseView.signalHandler = new Handler(handlerThread.getLooper());
                        try {
                            pulseView.cameraManager.openCamera(pulseView.cameraId, new CameraStateCallback(pulseView, token), pulseView.signalHandler);
                        } catch (Throwable e) {
                            // A failed open is reported along with this session's token.
                            pulseView.postIfCurrent("Could not open the camera.", token);
                        }
                    }
                }
                toyActivity.updateStartButtonText();
                return;
            
            // The adapter's updateOverride must be an ActionTarget. Kind 2 means its host is a
            // PlaygroundActivity; any other kind treats the host as a PlaygroundFragment.
            case 3:
                PlaygroundToolAdapter playgroundToolAdapter = (PlaygroundToolAdapter) host;
                ToyInfo toyInfo = (ToyInfo) item;
                ActionTarget actionTarget = (ActionTarget) playgroundToolAdapter.updateOverride;
                switch (actionTarget.kind) {
                    case 2:
                        PlaygroundActivity playgroundActivity = (PlaygroundActivity) actionTarget.host;
                        if (playgroundActivity.adapter.isToyAvailable(playgroundActivity, toyInfo)) {
                            View content = playgroundActivity.findViewById(android.R.id.content);
                            if (content != null) {
                                content.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                            }
                            playgroundActivity.startActivity(new Intent(playgroundActivity, ToyActivity.class).putExtra("toy", toyInfo.id));
                            // The log line is built before the task is queued. The task runs on
                            // the shared static executor with the application context, not the
                            // activity.
                            String logLine = playgroundActivity.getString(R.string.toy_log, toyInfo.title);
                            Context applicationContext = playgroundActivity.getApplicationContext();
                            PlaygroundActivity.executor.execute(new HubTask(applicationContext, logLine, (byte) 3));
                            
                        } else {
                            Haptics.vibrate(playgroundActivity, 20, 90);
                            Toast.makeText(playgroundActivity, playgroundActivity.getString(R.string.playground_unavailable_toast, toyInfo.title), Toast.LENGTH_SHORT).show();
                            
                        }
                        return;
                    
                    default:
                        PlaygroundFragment hostScreen = (PlaygroundFragment) actionTarget.host;
                        // Support is checked by toy id against the host's context.
                        if (ToyInfo.isToySupported(hostScreen.requireContext(), toyInfo.id)) {
                            hostScreen.requireView().performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                            Analytics.log(hostScreen.requireContext(), "play", hostScreen.getString(R.string.toy_log, toyInfo.title), "Playground");
                            Context context = hostScreen.requireContext();
                            hostScreen.startActivity(new Intent(context, ToyActivity.class).putExtra("toy", toyInfo.id));
                            
                        } else {
                            Haptics.vibrate(hostScreen.requireContext(), 20, 90);
                            Toast.makeText(hostScreen.requireContext(), hostScreen.getString(R.string.playground_unavailable_toast, toyInfo.title), Toast.LENGTH_SHORT).show();
                            
                        }
                        return;
                    
                }
            
            // Reached for any action other than 0 to 3. Case 3 returns in every inner branch, so
            // it never falls through to here.
            default:
                Activity activity = (Activity) host;
                android.content.DialogInterface dialog = (android.content.DialogInterface) item;
                // The dialog action runs before the dialog is dismissed.
                HubPrefs.onDialogAction(activity);
                dialog.dismiss();
                return;
            
        }
    }
}
