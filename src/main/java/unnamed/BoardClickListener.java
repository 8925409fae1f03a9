/*
 * Handles two buttons of a ToyActivity board screen: action type 0 toggles playback of boardView,
 * and any other type clears the board, cancels playback and saves the empty board. Both paths end
 * by setting the play button's label from boardView.playing.
 */
package unnamed;

import android.view.View;

import com.dralenia.hub.R;
import com.dralenia.hub.play.ToyActivity;

import java.util.Arrays;

public final class BoardClickListener implements View.OnClickListener {
    public final ToyActivity activity;
    public final BoardView boardView;
    public final byte actionType;

    public BoardClickListener(ToyActivity activity, BoardView boardView, byte actionType) {
        this.actionType = actionType;
        this.activity = activity;
        this.boardView = boardView;
    }

    @Override
    public void onClick(View v) {
        if (actionType == 0) {
            if (boardView.playing) {
                boardView.cancelRun();
            } else {
                boardView.playing = true;
                boardView.step = 0;
                // Removing before posting keeps a single copy of the task queued, and posting
                // starts it without delay.
                boardView.handler.removeCallbacks(boardView.tickRunnable);
                boardView.handler.post(boardView.tickRunnable);
                boardView.refresh();
            }
            if (activity.playButton != null) {
                activity.playButton.setText(boardView.playing ? R.string.action_stop : R.string.action_play);
            }
        } else {
            Arrays.fill(boardView.stepTimings, null);
            Arrays.fill(boardView.stepAmplitudes, null);
            // Clears a 4 by 8 block of cells, so cells must be at least that size.
            for (int r = 0; r < 4; r++) {
                for (int c = 0; c < 8; c++) {
                    boardView.cells[r][c] = false;
                }
            }
            boardView.selected = -1;
            boardView.cancelRun();
            // Saved after selected is reset to -1, so the stored selection matches the cleared
            // board.
            Prefs.saveBoard(boardView.getContext(), boardView.cells, boardView.selected);
            Haptics.vibrate(boardView.getContext(), 18, 90);
            boardView.refresh();
            boardView.invalidate();
            if (activity.playButton != null) {
                activity.playButton.setText(boardView.playing ? R.string.action_stop : R.string.action_play);
            }
        }
    }
}
