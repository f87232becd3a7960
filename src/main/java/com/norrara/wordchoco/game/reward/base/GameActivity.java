/*
 * Runs a game screen: if the shared game data is missing it relaunches the app and exits the
 * process; otherwise it puts a full-screen ripple overlay over the window content and plays
 * background music. overridePendingTransition only records which ripple directions are on and
 * always asks the system for no animation. onCreate plays the enter ripple over a static snapshot
 * that the launching screen stored in startActivityForResult, and finish plays the exit ripple
 * before really finishing. A subclass must call overridePendingTransition before super.onCreate,
 * or the default turns both ripples on.
 */
package com.norrara.wordchoco.game.reward.base;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norrara.wordchoco.App;
import com.norrara.wordchoco.game.coin.GameDataProvider;
import com.norrara.wordchoco.game.sound.SoundManager;
import com.norrara.wordchoco.game.widget.RippleView;
import com.norrara.wordchoco.utils.RestartService;
import com.norrara.wordchoco.utils.UiUtils;

public abstract class GameActivity extends LBEActivity {
    
    /**
     * Static so the outgoing screen can store it and the incoming screen's onCreate can read it;
     * it stays set after use until the next qualifying launch replaces it.
     */
    private static Bitmap snapshot;
    
    /**
     * Set by the first overridePendingTransition call, so a choice a subclass makes before
     * super.onCreate is not replaced by the default ripple.
     */
    private boolean transitionOverridden;
    
    private boolean hasEnterTransition;
    private boolean hasExitTransition;
    
    RippleView rippleView;
    /**
     * Shared by the enter and exit ripples; while it is true, finish returns without effect, so a
     * finish during the enter ripple is ignored.
     */
    boolean transitioning;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        // Missing game data means this screen was created without the normal start-up path, so it
        // cannot run and the app relaunches itself instead.
        if (!GameDataProvider.isInitialized()) {
            
            // will finish instantly
            super.finish();
            
            PackageManager pm = getPackageManager();
            
            // restart game
            Intent intent = pm.getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The entry screen is launched twice over: by the alarm 100 ms ahead and by the direct
            // startActivity below; FLAG_ONE_SHOT lets the pending intent be used once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
            startActivity(intent);
            
            // toggle the restart service
            ComponentName cn = new ComponentName(this, RestartService.class);
            int status = pm.getComponentEnabledSetting(cn);
            // An enabled state becomes disabled and any other state, including the default,
            // becomes enabled; flags 0 leaves out DONT_KILL_APP.
            pm.setComponentEnabledSetting(cn, (status == PackageManager.COMPONENT_ENABLED_STATE_ENABLED)? PackageManager.COMPONENT_ENABLED_STATE_DISABLED : PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);

            // kill game
            System.exit(0);
        }
        
        super.onCreate(savedInstanceState);
        
        // set full screen properties
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
        
        // The content frame is detached and re-added inside a new FrameLayout, so the ripple view,
        // added after it, is drawn above every screen without each layout declaring it.
        ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        ViewGroup parent = (ViewGroup) contentView.getParent();
        parent.removeView(contentView);
        
        FrameLayout frameLayout = new FrameLayout(contentView.getContext());
        frameLayout.addView(contentView);
        
        rippleView = new RippleView(this);
        rippleView.setVisibility(View.INVISIBLE);
        frameLayout.addView(rippleView);
        
        parent.addView(frameLayout);
        
        // Default for screens that did not choose for themselves: both values are non-zero, so
        // both ripple flags are set and the system is given 0, 0.
        if (!transitionOverridden) {
            // any non-zero value enables the ripple transitions
            overridePendingTransition(1, 1);
        }
        
        if (hasEnterTransition) {
            transitioning = true;
            // The radius is the longer screen side, e.g. 1920 on a 1080 x 1920 screen.
            int radius = Math.max(UiUtils.getScreenWidth(GameActivity.this), UiUtils.getScreenHeight(GameActivity.this));
            rippleView.setRadius(radius);
            
            // show the snapshot of the previous activity
            rippleView.setVisibility(View.VISIBLE);
            // Null for the first screen launched or after a copy failed for lack of memory; the
            // ripple then plays without the previous screen's image.
            if (snapshot != null) {
                rippleView.setBackgroundDrawable(new BitmapDrawable(snapshot));
            }
            
            // The phases chain through callbacks: shrink with the snapshot, then clear it and
            // expand, and only at the end hide the overlay and clear transitioning.
            rippleView.scaleToMin(new RippleView.RippleEndCallback() {
                @Override
                public void onRippleEnd() {
                    
                    rippleView.setBackgroundDrawable(null);
                    rippleView.scaleToMax(new RippleView.RippleEndCallback() {
                        @Override
                        public void onRippleEnd() {
                            
                            rippleView.setVisibility(View.INVISIBLE);
                            transitioning = false;
                        }
                    });
                }
            });
        }
        
        final SoundManager soundManager = SoundManager.getInstance();
        // The id comes from the launching screen through getBgmId, or is -1 when none was sent.
        soundManager.playMusic(App.getInstance(), getBgmId());
        // Keeps a drawing cache so startActivityForResult can read it as the snapshot when this
        // screen launches the next.
        findViewById(android.R.id.content).setDrawingCacheEnabled(true);
    }

    /**
     * Any non-zero id only means the direction is on; the platform always gets 0, 0, so the ripple
     * replaces its animation.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        
        transitionOverridden = true;
        super.overridePendingTransition(0, 0);
        
        this.hasEnterTransition = (enterAnim != 0);
        this.hasExitTransition = (exitAnim != 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Music follows the screen lifecycle: resumed here and paused in onPause.
        final SoundManager soundManager = SoundManager.getInstance();
        soundManager.resumeMusic();
    }

    @Override
    protected void onPause() {
        super.onPause();
        final SoundManager soundManager = SoundManager.getInstance();
        soundManager.pauseMusic();
    }

    /**
     * Returns -1 when the launching intent has no "extra_bgm" value.
     */
    protected int getBgmId() {
        return getIntent().getIntExtra("extra_bgm", -1);
    }

    /**
     * Every launch passes the current music id on, and launches of full game screens also refresh
     * the shared snapshot.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            // no target class known, skip the snapshot
        } else {
            try {
                Class<GameDialogActivity> dialogClazz = GameDialogActivity.class;
                // A class that cannot be loaded ends in the empty catch, and the launch goes on
                // without a snapshot.
                Class<?> targetClazz = Class.forName(cn.getClassName());
                
                // Only screens that extend GameActivity but not GameDialogActivity get a snapshot,
                // since dialog screens turn their ripple off.
                if ((!dialogClazz.isAssignableFrom(targetClazz)) && 
                        (GameActivity.class.isAssignableFrom(targetClazz))) {
                    
                    long time = System.currentTimeMillis();
                    
                    // we don't show ripple transition for dialogs
                    // however, we need to derive a snapshot prior to the transition
                    View content = findViewById(android.R.id.content);
                    Bitmap cache = content.getDrawingCache();
                    
                    // A null or recycled cache stores nothing, so the static field keeps the
                    // previous snapshot.
                    if (cache != null && !cache.isRecycled()) {
                        try {
                            snapshot = Bitmap.createBitmap(cache);
                        } catch (OutOfMemoryError e) {
                            // just give up on the snapshot
                        }
                    }
                    
                    new StringBuilder("snapshot time = ").append(System.currentTimeMillis() - time)
                            .append(" act = ").append(this);
                    
                } else {
                    // no snapshot required for transparent dialog types
                }
                
            } catch (ClassNotFoundException e) {
            }
        }
        
        // The next screen's onCreate reads this through getBgmId and plays the same track.
        intent.putExtra("extra_bgm", getBgmId());
        super.startActivityForResult(intent, requestCode);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void startActivityForResult(Intent intent, int requestCode,
            Bundle options) {
        
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void finish() {
        
        // With the exit ripple on, the real finish waits for both ripple phases; repeated calls
        // meanwhile return early.
        if (hasExitTransition) {
            
            if (transitioning) {
                // a transition is already in progress
                return;
            }
            
            transitioning = true;
            int radius = Math.max(UiUtils.getScreenWidth(GameActivity.this), UiUtils.getScreenHeight(GameActivity.this));
            rippleView.setRadius(radius);
            rippleView.setVisibility(View.VISIBLE);
            
            rippleView.scaleToMin(new RippleView.RippleEndCallback() {
                @Override
                public void onRippleEnd() {
                    
                    // hide main content view
                    findViewById(android.R.id.content).setVisibility(View.INVISIBLE);
                    
                    // Once the content is hidden the expand phase runs, and its callback finishes
                    // through GameActivity.super.finish, which skips this override so the ripple
                    // does not start again.
                    rippleView.scaleToMax(new RippleView.RippleEndCallback() {
                        @Override
                        public void onRippleEnd() {
                            
                            transitioning = false;
                            
                            // finish after revealing the previous activity
                            GameActivity.super.finish();
                        }
                    });
                }
            });
        } else {
            
            // no exit transition, finish just like before
            super.finish();
        }
    }

    /**
     * Finishes at once through the parent, with no exit ripple and whatever the state of
     * transitioning.
     */
    public final void finishImmediately() {
        super.finish();
    }
}
