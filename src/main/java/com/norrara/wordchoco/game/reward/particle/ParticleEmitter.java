/*
 * Bursts pooled particles from the centre of a given view over a fixed duration. startBurst takes
 * up to ten idle particles, gives each a velocity from the velocity initializers and the shared
 * alpha modifiers, and moves it to activeParticles. A ValueAnimator then feeds its value as the
 * time to every active particle and redraws a ParticleView that draws that same list. When the
 * animator ends or is cancelled, all remaining particles return to the idle list; activeParticles
 * is locked both here and while drawing.
 */
package com.norrara.wordchoco.game.reward.particle;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.norrara.wordchoco.game.reward.particle.initializer.VelocityInitializer;
import com.norrara.wordchoco.game.reward.particle.modifier.AlphaModifier;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TimerTask;

public final class ParticleEmitter {
    
    ViewGroup container;
    
    /**
     * Set to 10 in the constructor; it caps both the pool and how many particles one burst can
     * emit.
     */
    private int poolSize; // = 10
    ArrayList<Particle> idleParticles;
    final ArrayList<Particle> activeParticles = new ArrayList<Particle>();
    private List<VelocityInitializer> velocityInitializers; // = new ArrayList
    private List<AlphaModifier> alphaModifiers; // = new ArrayList
    
    // location of the container in the window
    private int[] origin = new int[2];
    
    // holds start and end coordinates where particles are emitted
    private int startX;
    private int endX;
    private int startY;
    private int endY;
    
    private Random random = new Random();
    
    private long elapsedTime = 0;
    
    /**
     * Emission window in the animator's milliseconds, set to duration on each burst; -1 counts as
     * no end in the checks below.
     */
    long endTime;
    private long duration;
    
    private float density;
    
    int emittedCount;
    
    ParticleView view;
    private ValueAnimator animator;
    
    /**
     * Fixed-step driver that advances elapsedTime by 50 ms per run and repeats the emission,
     * update and recycling done by the animator listener. The weak reference keeps the task from
     * holding the emitter alive.
     */
    static final class UpdateTask extends TimerTask {
        
        private final WeakReference<ParticleEmitter> emitter;
        
        public UpdateTask(ParticleEmitter emitter) {
            this.emitter = new WeakReference<ParticleEmitter>(emitter);
        }
        
        @Override
        public void run() {
            
            if (emitter.get() != null) {
                ParticleEmitter pe = emitter.get();

                if ((pe.endTime > 0 && pe.elapsedTime < pe.endTime) || (pe.endTime == -1)) {
                    while (!pe.idleParticles.isEmpty() && 
                            pe.emittedCount < (0f * pe.elapsedTime)) {

                        pe.emitParticle(pe.elapsedTime);
                    }
                }

                synchronized (pe.activeParticles) {
                    for (int i = 0; i < pe.activeParticles.size(); i++) {
                        if (!pe.activeParticles.get(i).update(pe.elapsedTime)) {

                            // Removing and stepping the index back keeps the particle that moves
                            // into slot i from being skipped.
                            Particle p = pe.activeParticles.remove(i);
                            i--;
                            pe.idleParticles.add(p);
                        }
                    }
                }
                pe.view.postInvalidate();
                pe.elapsedTime += 50;
            }
        }
    }
    
    /**
     * The private constructor runs first and sets poolSize and the idle list, then the pool is
     * filled with particles that all share the one bitmap.
     */
    public ParticleEmitter(Activity parent, Bitmap particleDrawable, long duration) {
        
        this((ViewGroup) parent.findViewById(android.R.id.content),
                duration);
        
        for (int i = 0; i < poolSize; i++) {
            idleParticles.add(new Particle(particleDrawable));
        }
    }
    
    private ParticleEmitter(ViewGroup container, long duration) {
        
        // the update task is created but never scheduled
        new UpdateTask(this);
        
        this.container = container;
        
        // initialize the x and y coordinates
        if (this.container != null) {
            // The container origin is subtracted later, so emission points are relative to the
            // container the particles are drawn in.
            this.container.getLocationInWindow(origin);
        }
        
        alphaModifiers = new ArrayList<AlphaModifier>();
        velocityInitializers = new ArrayList<VelocityInitializer>();
        
        poolSize = 10;
        idleParticles = new ArrayList<Particle>();
        this.duration = duration;
        
        Resources res = container.getContext().getResources();
        // xdpi over 160 scales speeds given per density-independent unit: at 320 xdpi a speed of
        // 0.1 becomes 0.2 px per ms.
        this.density = res.getDisplayMetrics().xdpi / 160.0f;
    }
    
    public final ParticleEmitter addVelocityRange(float minSpeed, float maxSpeed) {
        
        float s1 = minSpeed * density;
        float s2 = maxSpeed * density;
        
        velocityInitializers.add(new VelocityInitializer(s1, s2));
        return this;
    }
    
    /**
     * Each particle fades over the last 200 ms of the burst: with a 1000 ms duration, alpha drops
     * from 255 to 0 between 800 and 1000 ms.
     */
    public final ParticleEmitter addAlphaFade(Interpolator interpolator) {
        
        alphaModifiers.add(new AlphaModifier(duration - 200, duration, interpolator));
        return this;
    }
    
    public final void burst(View view, int particleCount) {
        
        startBurst(view, particleCount, new LinearInterpolator());
    }
    
    private void startBurst(View view, int particleCount, final Interpolator interpolator) {
        
        int [] viewOrigin = new int[2];
        view.getLocationInWindow(viewOrigin);
        
        // With the fixed CENTER gravity only the centre branches match, so start and end collapse
        // to the view centre: a 100 x 60 view at (300, 500) in a container at (0, 0) gives (350,
        // 530).
        if (hasFlag(Gravity.LEFT)) {
            startX = viewOrigin[0] - origin[0];
            endX = startX;
        } else if (hasFlag(Gravity.RIGHT)) {
            startX = viewOrigin[0] + view.getWidth() - origin[0];
            endX = startX;
        } else if (hasFlag(Gravity.CENTER_HORIZONTAL)) {
            startX = viewOrigin[0] + (view.getWidth() / 2) - origin[0];
            endX = startX;
        } else {
            startX = viewOrigin[0] - origin[0];
            endX = viewOrigin[0] + view.getWidth() - origin[0];
        }
        
        if (hasFlag(Gravity.TOP)) {
            startY = viewOrigin[1] - origin[1];
            endY = startY;
        } else if (hasFlag(Gravity.BOTTOM)) {
            startY = viewOrigin[1] + view.getHeight() - origin[1];
            endY = startY;
        } else if (hasFlag(Gravity.CENTER_VERTICAL)) {
            startY = viewOrigin[1] + (view.getHeight() / 2) - origin[1];
            endY = startY;
        } else {
            startY = viewOrigin[1] - origin[1];
            endY = viewOrigin[1] + view.getHeight() - origin[1];
        }
        
        // Cancelling an earlier burst runs its cancel listener, which removes its view and returns
        // its particles to the idle list before new ones are taken.
        if (animator != null) {
            animator.cancel();
        }
        emittedCount = 0;
        endTime = duration;
        // Emits the smaller of particleCount and poolSize, all at time 0, so burst(view, 15)
        // launches 10.
        for (int i = 0; i < particleCount && i < poolSize; i++) {
            emitParticle(0);
        }
        
        this.view = new ParticleView(container.getContext());
        container.addView(this.view);
        this.view.setParticles(activeParticles);
        
        // Each particle is launched at 0 with lifetime equal to duration, and with the linear
        // interpolator the value never passes duration, so update keeps returning true and the end
        // listener is what returns the particles.
        animator = ValueAnimator.ofInt(0, (int) duration);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                
                int milliseconds = (Integer) animation.getAnimatedValue();
                
                // check if we need to emit particles
                if ((endTime > 0 && milliseconds < endTime) || (endTime == -1)) {
                    while (!idleParticles.isEmpty() && 
                            emittedCount < (0f * milliseconds)) {
                        
                        emitParticle(milliseconds);
                    }
                }
                
                synchronized (activeParticles) {
                    for (int i = 0; i < activeParticles.size(); i++) {
                        if (!activeParticles.get(i).update((long)milliseconds)) {
                            
                            Particle p = activeParticles.remove(i);
                            i--;
                            idleParticles.add(p);
                        }
                    }
                }
                ParticleEmitter.this.view.postInvalidate();
            }
        });
        
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                
                // End and cancel clean up the same way: detach the view, drop the reference and
                // move every active particle back to the pool.
                container.removeView(ParticleEmitter.this.view);
                ParticleEmitter.this.view = null;
                container.postInvalidate();
                idleParticles.addAll(activeParticles);
                activeParticles.clear();
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
                
                container.removeView(ParticleEmitter.this.view);
                ParticleEmitter.this.view = null;
                container.postInvalidate();
                idleParticles.addAll(activeParticles);
                activeParticles.clear();
            }
        });
        
        animator.setInterpolator(interpolator);
        animator.start();
    }
    
    // the emitter's gravity is fixed to CENTER
    private static boolean hasFlag(int flag) {
        
        // True only when every bit of flag is also in CENTER: CENTER_HORIZONTAL and
        // CENTER_VERTICAL pass, while LEFT, RIGHT, TOP and BOTTOM carry extra bits and fail.
        return (Gravity.CENTER & flag) == flag;
    }
    
    private void emitParticle(long currentTime) {
        
        // Takes the first idle particle; the loops check that the list is not empty, and
        // startBurst caps the count at poolSize.
        Particle p = idleParticles.remove(0);
        // Scale and alpha are reset because a pooled particle keeps the values from its last
        // flight.
        p.scale = 1f;
        p.alpha = 255;
        
        // initialize velocity
        for (int i = 0; i < velocityInitializers.size(); i++) {
            velocityInitializers.get(i).apply(p, random);
        }
        
        int x = randomBetween(startX, endX);
        int y = randomBetween(startY, endY);
        p.launch(duration, x, y);
        
        // configure the particle for emission at the given time
        p.configure(currentTime, alphaModifiers);
        activeParticles.add(p);
        emittedCount++;
    }
    
    /**
     * Returns start when the two are equal, otherwise a value from the lower bound up to but not
     * including the upper one: both (10, 20) and (20, 10) give 10 to 19.
     */
    private int randomBetween(int start, int end) {
        
        int x = start;
        if (x != end) {
            if (start < end) {
                x += random.nextInt(end - start);
            } else {
                x = random.nextInt(x - end) + end;
            }
        }
        
        return x;
    }
}
