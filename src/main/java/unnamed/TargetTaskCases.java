/*
 * Out of the build: the cases of the merged TargetTask that no code of the app constructs.
 * They are AndroidX and Material internals (emoji font loading, recreate compatibility, spring
 * animation frames, view-model state restore, dialog, dropdown, carousel and side-sheet work) that
 * name members those libraries do not offer, so they stay here as they came.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Trace;
import android.view.Choreographer;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputLayout;
import com.dralenia.hub.R;
import com.dralenia.hub.ui.HubDockView;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

final class TargetTaskCases {
    final byte kind;
    final Object target;

    TargetTaskCases(Object target, byte kind){
        this.kind=kind;
        this.target=target;
    }

    public final void run(){
        switch(kind){
            case 14:
                // Only the first observer is advanced and a debug record made for it; an empty
                // observer collection does nothing.
                Iterator iterator=((ItemCollection)target).observers.iterator();
                if(iterator.hasNext()){
                    iterator.next();
                    DebugLog.record();
                }
                return;
            case 12:
                FontLoader loader=(FontLoader)target;
                // The callback is checked under the lock first; when it is null no font is fetched
                // at all.
                synchronized (loader.lock){
                    if(loader.callback==null){
                        return;
                    }
                }

                Throwable loadError;
                try {
                    FontInfo font=loader.fetchFont();
                    int resultCode=font.resultCode;
                    if(resultCode==2){
                        synchronized (loader.lock){
                        }
                    }

                    // Any non-zero result code throws here, is caught below, and is reported
                    // through onFailed instead of onLoaded.
                    if(resultCode!=0){
                        throw new RuntimeException("fetchFonts result is not OK. ("+resultCode+")");
                    }

                    BufferHolder metadata;
                    try {
                        // This outer trace section spans the whole typeface and metadata build and
                        // is closed by the outer finally even if a step throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Haptics.beginSection("TypefaceCompat.createFromFontInfo");
                        Typeface typeface;
                        try {
                            // The typeface is built from a one-element FontInfo array with style
                            // 0.
                            typeface=TypefaceCompat.impl.createFromFontInfo(loader.context,new FontInfo[]{font},0);
                        } finally {
                            Trace.endSection();
                        }

                        MappedByteBuffer buffer=Prefs.mapFile(loader.context,font.uri);
                        // Both the memory-mapped font file and the typeface are required; if
                        // either is null the load throws and takes the failure path.
                        if(buffer==null || typeface==null){
                            throw new RuntimeException("Unable to open file.");
                        }

                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            // The metadata holder pairs the typeface with metadata parsed from the
                            // same mapped buffer.
                            metadata=new BufferHolder(typeface, Prefs.readMetadata(buffer));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }

                    // The callback is read again under the lock rather than reused from the first
                    // check, and onLoaded runs while the lock is held.
                    synchronized (loader.lock){
                        Analytics loadedCallback=loader.callback;
                        if(loadedCallback!=null){
                            loadedCallback.onLoaded(metadata);
                        }
                    }

                    // cleanup runs on both the success path and the failure path below.
                    loader.cleanup();
                    return;
                } catch (Throwable e) {
                    // Every Throwable lands here, including one thrown by onLoaded itself, so a
                    // failing success callback is then reported through onFailed.
                    loadError=e;
                }

                synchronized (loader.lock){
                    Analytics failedCallback=loader.callback;
                    if(failedCallback!=null){
                        failedCallback.onFailed(loadError);
                    }
                }

                loader.cleanup();
                return;
            case 0:
                Activity activity=(Activity)target;
                // A finishing activity is left alone.
                if(!activity.isFinishing()){
                    Handler mainHandler=RecreateCompat.mainHandler;
                    Method relaunchMethod=RecreateCompat.relaunchMethod;
                    int sdk=Build.VERSION.SDK_INT;

                    // From API 28 on, recreate() is called directly with no reflection.
                    if(sdk>=Build.VERSION_CODES.P){
                        activity.recreate();
                    }else {
                        // Below API 28 the activity is relaunched through the activity thread where possible; any failure falls back to recreate()
                        boolean recreated=false;
                        // The relaunch path needs the relaunch method on API 26 and 27 and at
                        // least one stop method variant on every level; when either condition
                        // fails, recreated stays false and recreate() is used.
                        if(!((sdk==Build.VERSION_CODES.O || sdk==Build.VERSION_CODES.O_MR1) && relaunchMethod==null)
                                && !(RecreateCompat.performStopMethod==null && RecreateCompat.performStopMethodCompat==null)){
                            try {
                                // Token and activity thread are read by reflection; a null for
                                // either leaves recreated false, so the fallback below runs.
                                Object token=RecreateCompat.tokenField.get(activity);
                                if(token!=null){
                                    Object activityThread=RecreateCompat.activityThreadField.get(activity);
                                    if(activityThread!=null){
                                        Application application=activity.getApplication();
                                        ActivityCallbacks callbacks=new ActivityCallbacks(activity);
                                        // The callbacks are registered before the relaunch, and
                                        // both CleanupTask objects are queued on the main handler,
                                        // so they run later rather than inline.
                                        application.registerActivityLifecycleCallbacks(callbacks);
                                        mainHandler.post(new CleanupTask(callbacks, token, (byte) 1));
                                        try {
                                            if(sdk==Build.VERSION_CODES.O || sdk==Build.VERSION_CODES.O_MR1){
                                                // API 26 and 27 invoke the relaunch method with the
                                                // token and fixed null, zero and false arguments;
                                                // other levels below 28 call recreate() here.
                                                relaunchMethod.invoke(activityThread, token,null,null, 0,false,null,null, false,false);
                                            }else {
                                                activity.recreate();
                                            }
                                            recreated=true;
                                        } finally {
                                            // Posted in finally, so this second cleanup task is
                                            // queued even when invoke or recreate throws.
                                            mainHandler.post(new CleanupTask(application, callbacks, (byte) 2));
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                                // Any reflective failure, including a throw from invoke, falls
                                // back to a plain recreate() below.
                                recreated=false;
                            }
                        }

                        if(!recreated){
                            activity.recreate();
                        }
                    }
                }

                return;
            case 24:
                TextInputLayout inputLayout=(TextInputLayout)target;
                inputLayout.e.requestLayout();
                return;
            case 10:
                AlertDialogImpl.refresh((AlertDialogImpl)target);
                return;
            case 13:
                BaseFragment fragment=(BaseFragment)target;
                ViewModelHolder viewModelHolder=fragment.viewModelHolder;
                // savedState is cleared after restoring, so a later run of this task passes null.
                viewModelHolder.stateController.performRestore(fragment.savedState);
                fragment.savedState=null;
                return;
            case 1:
                // Advance every running spring animation by one frame
                FrameScheduler scheduler=(FrameScheduler)(((FrameScheduler)target).frameSource.owner);
                long frameTime=SystemClock.uptimeMillis();
                ArrayList animations=scheduler.animations;
                // frameTime and now are separate uptime reads; now decides delayed starts, and
                // frameTime is stored as each animation's last frame time.
                long now=SystemClock.uptimeMillis();

                // Null entries are skipped here and removed below only when listDirty is set.
                for(int i=0;i<animations.size();i++){
                    SpringAnimation animation=(SpringAnimation)animations.get(i);
                    if(animation!=null){
                        AnimationTimeMap delayedStartTimes=scheduler.delayedStartTimes;
                        Long startTime=(Long)delayedStartTimes.get(animation);
                        // A delayed animation waits until its start time has passed; its entry is
                        // then removed so later frames skip this check.
                        if(startTime!=null){
                            if(startTime>=now){
                                continue;
                            }
                            delayedStartTimes.remove(animation);
                        }

                        long lastFrameTime=animation.lastFrameTime;
                        // A zero lastFrameTime marks the first frame: only the time is recorded
                        // and the current value applied, with no spring step.
                        if(lastFrameTime==0L){
                            animation.lastFrameTime=frameTime;
                            animation.setPropertyValue(animation.value);
                        }else {
                            animation.lastFrameTime=frameTime;
                            float durationScale=FrameScheduler.getInstance().durationScale;
                            // Elapsed time is divided by the duration scale, so scale 2 with 16 ms
                            // elapsed gives 8 ms; a zero scale uses 2147483647 ms instead of
                            // dividing.
                            long deltaTime=(durationScale==0.0F ? 2147483647L : (long)((frameTime-lastFrameTime)/durationScale));
                            boolean endRequested=animation.endRequested;
                            float pendingPosition=animation.pendingPosition;

                            boolean finished;
                            // An end request jumps straight to the final position, applying any
                            // pending target first, and zeroes the velocity.
                            if(endRequested){
                                if(pendingPosition!=Float.MAX_VALUE){
                                    animation.spring.finalPosition=pendingPosition;
                                    animation.pendingPosition=Float.MAX_VALUE;
                                }
                                animation.value=(float)animation.spring.finalPosition;
                                animation.velocity=0.0F;
                                animation.endRequested=false;
                                finished=true;
                            }else {
                                SpringModel spring=animation.spring;
                                float value=animation.value;
                                float velocity=animation.velocity;
                                float newValue;
                                if(pendingPosition!=Float.MAX_VALUE){
                                    // Spend half the frame on the old target, then switch to the pending one
                                    long halfTime=deltaTime/2L;
                                    // Example: a 16 ms frame becomes two 8 ms updates, the second
                                    // starting from the first one's value and velocity.
                                    SpringState halfState=spring.update(value,velocity,halfTime);
                                    SpringModel pendingSpring=animation.spring;
                                    pendingSpring.finalPosition=animation.pendingPosition;
                                    animation.pendingPosition=Float.MAX_VALUE;
                                    SpringState fullState=pendingSpring.update(halfState.value,halfState.velocity,halfTime);
                                    newValue=fullState.value;
                                    animation.value=newValue;
                                    animation.velocity=fullState.velocity;
                                }else {
                                    SpringState state=spring.update(value,velocity,deltaTime);
                                    newValue=state.value;
                                    animation.value=newValue;
                                    animation.velocity=state.velocity;
                                }

                                // Keeps the value inside the range minValue to maxValue before the
                                // rest test.
                                animation.value=Math.max(newValue,animation.minValue);
                                animation.value=Math.min(animation.value,animation.maxValue);
                                float clampedValue=animation.value;
                                float newVelocity=animation.velocity;
                                SpringModel currentSpring=animation.spring;
                                // The animation finishes only when speed is under
                                // velocityThreshold and distance to the final position is under
                                // valueThreshold; a NaN fails both tests, so it keeps running.
                                if(!(Math.abs(newVelocity)<currentSpring.velocityThreshold) || !(Math.abs(clampedValue-(float)currentSpring.finalPosition)<currentSpring.valueThreshold)){
                                    finished=false;
                                }else {
                                    animation.value=(float)animation.spring.finalPosition;
                                    animation.velocity=0.0F;
                                    finished=true;
                                }
                            }

                            // This clamp also covers the end-request path, whose final position
                            // was never clamped above.
                            animation.value=Math.min(animation.value,animation.maxValue);
                            animation.value=Math.max(animation.value,animation.minValue);
                            animation.setPropertyValue(animation.value);
                            if(finished){
                                // The end call comes after the final value has been applied to the
                                // property.
                                animation.endAnimationInternal(false);
                            }
                        }
                    }
                }

                if(scheduler.listDirty){
                    // Walks backwards so each removal leaves the indexes still to visit unchanged.
                    for(int i=animations.size()-1;i>=0;i--){
                        if(animations.get(i)==null){
                            animations.remove(i);
                        }
                    }

                    // On API 33 and later, an emptied list unregisters the duration scale listener
                    // and clears its holder.
                    if(animations.size()==0 &&
                            Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
                        ChoreographerHolder scaleListenerHolder=scheduler.scaleListenerHolder;
                        ValueAnimator.unregisterDurationScaleChangeListener((DurationScaleListener)scaleListenerHolder.value);
                        scaleListenerHolder.value=null;
                    }

                    scheduler.listDirty=false;
                }

                // A new frame callback is posted only while animations remain, so an empty list
                // ends the frame loop.
                if (animations.size()>0){
                    ChoreographerHolder choreographerHolder=scheduler.choreographerHolder;
                    ((Choreographer)choreographerHolder.value).postFrameCallback(new FrameCallbackAdapter(scheduler.frameRunnable, (byte) 0));
                }

                return;
            case 4:
                ((SplashView)target).finish();
                return;
            case 3:
                Slider slider=(Slider)target;
                // Index -1 leaves no thumb active; invalidate redraws the slider without one.
                slider.setActiveThumbIndex(-1);
                slider.invalidate();
                return;
            case 16:
                ((View)target).invalidate();
                return;
            case 18:
                ((SpringAnimation)target).g();
                return;
            case 8:
                ((MenuActivity)target).invalidateOptionsMenu();
                return;
            case 20:
                ProcessLifecycle processLifecycle=(ProcessLifecycle)target;
                LifecycleRegistry registry=processLifecycle.registry;
                // ON_PAUSE is sent when the resumed count is zero.
                if(processLifecycle.resumedCount==0){
                    processLifecycle.pauseSent=true;
                    registry.handleLifecycleEvent(LifecycleEvent.ON_PAUSE);
                }

                // ON_STOP also needs a pause already sent, so a stop is never delivered before its
                // pause.
                if(processLifecycle.startedCount==0 &&
                        processLifecycle.pauseSent){
                    registry.handleLifecycleEvent(LifecycleEvent.ON_STOP);
                    processLifecycle.stopSent=true;
                }

                return;
            case 23:
                SideSheetBehavior behavior=(SideSheetBehavior)(((BehaviorHolder)target).behavior);
                if(behavior.d==2 &&
                        behavior.d!=0){
                    behavior.d=0;
                }

                return;
            case 7:
                ((ViewStateUpdater)target).update(true);
                return;
            case 17:
                MaterialButton button=(MaterialButton)target;
                button.q();
                return;
            case 11:
                DropdownHelper dropdown=(DropdownHelper)target;
                // onPopupStateChanged runs before popupWasShowing is updated, so during that call
                // the field still holds the previous state.
                boolean popupShowing=dropdown.autoCompleteView.isPopupShowing();
                dropdown.onPopupStateChanged(popupShowing);
                dropdown.popupWasShowing=popupShowing;
                return;
            case 9:
                PendingRunnable pendingRunnable=(PendingRunnable)target;
                Runnable pending=pendingRunnable.pending;
                // The pending runnable runs at most once and is cleared afterwards; if it throws,
                // it stays set.
                if(pending!=null){
                    pending.run();
                    pendingRunnable.pending=null;
                }

                return;
            case 6:
                ((CarouselLayoutManager)target).o0();
                return;
        }
    }
}
