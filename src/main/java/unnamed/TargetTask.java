/*
 * Runs one of many small deferred actions, picked by the kind byte given at construction, against
 * a single target object whose class that kind implies. run() casts target to the type its case
 * expects, so a task built with a mismatched kind and target fails with ClassCastException only
 * when it runs. The board case reposts its own tick runnable. Any kind without its own case falls
 * to the default branch, which treats target as an UpdatesFragment. The library cases that no code
 * of the app constructs stand apart in TargetTaskCases, outside the build.
 */
package unnamed;

import android.os.SystemClock;

import com.dralenia.hub.R;
import com.dralenia.hub.ui.HubDockView;

import java.util.Arrays;

/**
 * Both fields are final, so a task always performs the same action on the same target however many
 * times it is posted.
 */
public final class TargetTask implements Runnable {
    /**
     * Selects the branch in run(); 2, 5, 15, 19, 21 and 22 have their own cases and any other
     * value reaches the default branch.
     */
    public final byte kind;
    public final Object target;

    public TargetTask(Object target, byte kind){
        this.kind=kind;
        this.target=target;
    }

    @Override
    public final void run(){
        switch(kind){
            case 21:
                ReactionView reactionView=(ReactionView)target;
                // Only a view in state 1 moves to state 2 and stamps targetTime with uptime; in
                // any other state this task does nothing.
                if(reactionView.state==1){
                    reactionView.state=2;
                    reactionView.targetTime= SystemClock.uptimeMillis();
                    reactionView.invalidate();
                    reactionView.updateStatus();
                }

                return;
            case 15:
                HubDockView dockView=(HubDockView)target;
                dockView.selectTab(dockView.selectedIndex,false);
                return;
            case 5:
                BoardView board=(BoardView)target;
                // Each tick plays the current column's haptic pattern, moves to the next of 8
                // steps and reposts itself; once playing is false nothing is reposted and the loop
                // stops.
                if(board.playing){
                    int step=board.step;
                    int[][] stepAmplitudes=board.stepAmplitudes;
                    int[] levels=board.levels;
                    long[][] stepTimings=board.stepTimings;
                    // stepTimings caches each step's waveform: null means not built yet, and a
                    // cached zero-length array means the step has nothing to play.
                    long[] cachedTimings=stepTimings[step];
                    long[] timings=null;
                    if(cachedTimings!=null){
                        if(cachedTimings.length!=0){
                            timings=cachedTimings;
                        }
                    }else {
                        // Merge the active rows of this step into 20 slots of 5 ms, keeping the strongest level per slot
                        Arrays.fill(levels, 0);
                        for(int row=0;row<4;row++){
                            if(board.cells[row][step]){
                                // Example: start 12 and length 30 give slot 2 and end min(20,
                                // 6+2)=8, so slots 2 to 7 take the row's intensity; a length under
                                // 5 still fills one slot.
                                int slot=board.starts[row]/5;
                                int end=Math.min(20, Math.max(1, board.lengths[row]/5)+slot);
                                for(;slot<end;slot++){
                                    levels[slot]=Math.max(levels[slot], board.intensities[row]);
                                }
                            }
                        }

                        long[] segmentTimings=new long[20];
                        int[] segmentLevels=new int[20];
                        int segmentCount=0;
                        int next;
                        // Collapse runs of equal levels into waveform segments
                        for(int start=0;start<levels.length;start=next){
                            int level=levels[start];
                            // Example: levels 0,0,80,80 and then sixteen zeros give three
                            // segments: 10 ms at 0, 10 ms at 80 and 80 ms at 0.
                            for(next=start;next<levels.length && levels[next]==level;next++){
                            }
                            segmentTimings[segmentCount]=(next-start)*5L;
                            segmentLevels[segmentCount]=level;
                            segmentCount++;
                        }

                        // One segment at level 0 means all 20 slots are silent, so NO_TIMINGS is
                        // cached and timings stays null, meaning nothing plays for this step.
                        if(segmentCount<2 && segmentLevels[0]==0){
                            stepTimings[step]=BoardView.NO_TIMINGS;
                        }else {
                            // Amplitudes are cached beside timings at the same step index, so a
                            // cached run reads stepAmplitudes[step] without rebuilding it.
                            timings=Arrays.copyOf(segmentTimings,segmentCount);
                            stepAmplitudes[step]=Arrays.copyOf(segmentLevels,segmentCount);
                            stepTimings[step]=timings;
                        }
                    }

                    if(timings!=null){
                        Haptics.playWaveform(board.getContext(),timings,stepAmplitudes[step]);
                    }

                    // The step wraps from 7 back to 0.
                    board.step=(board.step+1)%8;
                    board.invalidate();
                    // Delay is 30000/tempo ms with a floor of 80: tempo 120 gives 250 ms, while
                    // tempo 500 gives 60, so 80 is used.
                    board.handler.postDelayed(board.tickRunnable, Math.max(80, 30000/board.tempo));
                }

                return;
            default:
                // viewReadyDispatched is set before dispatching, so the dispatch happens at most
                // once, and never while the view is null, detached or being removed.
                UpdatesFragment updatesFragment=(UpdatesFragment)target;
                if(!updatesFragment.viewReadyDispatched &&
                        updatesFragment.rootView!=null &&
                        updatesFragment.isAdded() &&
                        !updatesFragment.isRemoving()
                ){
                    updatesFragment.viewReadyDispatched=true;
                    Haptics.dispatchViewReady(updatesFragment.rootView);
                }
                return;
            case 19:
                PlaygroundFragment playgroundFragment=(PlaygroundFragment)target;
                // Same once-only guard as the default branch, applied to this host.
                if(!playgroundFragment.viewReadyDispatched &&
                        playgroundFragment.rootView!=null &&
                        playgroundFragment.isAdded() &&
                        !playgroundFragment.isRemoving()
                ){
                    playgroundFragment.viewReadyDispatched=true;
                    Haptics.dispatchViewReady(playgroundFragment.rootView);
                }

                return;
            case 22:
                BaseFragment settingsFragment=(SettingsFragment)target;
                // The message is shown only while the fragment is attached, because requireContext
                // throws otherwise.
                if(settingsFragment.isAdded()){
                    Prefs.showToast(settingsFragment.requireContext(), settingsFragment.getString(R.string.home_error_title));
                }
                return;
            case 2:
                ((HubSettingsBridge)target).host.requireActivity().recreate();
                return;
        }
    }
}
