/*
 * Holds one bitmap particle that moves in a straight line at constant velocity and is drawn
 * centred on its position. launch sets the start point and lifetime, configure sets the start time
 * and the alpha modifiers, and update then moves the particle and applies those modifiers until
 * the lifetime passes. draw uses the state left by the last update, while the public scale, alpha
 * and velocity fields are set by the emitter.
 */
package com.norrara.wordchoco.game.reward.particle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.norrara.wordchoco.game.reward.particle.modifier.AlphaModifier;

import java.util.List;

public final class Particle {
    private float x;
    private float y;
    private long startTime;
    private long lifetime;
    private Bitmap bitmap;
    private float rotation;
    
    private float startLeft;
    private float startTop;
    
    private int pivotX;
    private int pivotY;
    
    public float scale = 1f;
    
    // alpha channel is 255 by default 
    public int alpha = 255;
    
    public float velocityX = 0;
    public float velocityY = 0;
    
    private List<AlphaModifier> modifiers;
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();
    
    protected Particle() { }
    
    public Particle(Bitmap bitmap) {
        this();
        this.bitmap = bitmap;
    }
    
    public final void launch(long lifeInMs, float startLeft, float startTop) {
        
        // The pivot is the bitmap centre, and the start point is shifted by it so the bitmap is
        // centred there: a 40 x 40 bitmap launched at (100, 200) gets its top-left corner at (80,
        // 180).
        pivotX = bitmap.getWidth() / 2;
        pivotY = bitmap.getHeight() / 2;
        
        this.startLeft = startLeft - pivotX;
        this.startTop = startTop - pivotY;
        
        // initialize to the start position
        x = this.startLeft;
        y = this.startTop;
        
        lifetime = lifeInMs;
    }
    
    public final boolean update(long currentTime) {
        
        boolean updated = false;
        
        // Times are milliseconds from the start time given to configure, which must have run first
        // because the modifier list is read below.
        long deltaTime = currentTime - startTime;
        if (deltaTime <= lifetime) {
            
            float deltaTimeInSec = deltaTime;
            
            // Velocity is per millisecond and the terms multiplied by 0 add nothing: velocityX 0.2
            // over 500 ms moves 100 px right, and rotation stays 0.
            x = startLeft + (velocityX * deltaTime) + (0 * deltaTimeInSec * deltaTime);
            y = startTop + (velocityY * deltaTime) + (0 * deltaTimeInSec * deltaTime);
            rotation = 0f + (0 * deltaTimeInSec) / 1000f;
            
            for (int i = 0; i < modifiers.size(); i++) {
                modifiers.get(i).apply(this, deltaTime);
            }
            
            updated = true;
        }
        // Returns false once deltaTime passes the lifetime, which the emitter uses to move the
        // particle back to its idle pool; the position is left as last set.
        return updated;
    }
    
    public final void draw(Canvas canvas) {
        
        matrix.reset();
        
        // Rotation and scale act around the bitmap centre in bitmap space, before the translation
        // to the top-left position.
        matrix.postRotate(rotation, pivotX, pivotY);
        matrix.postScale(scale, scale, pivotX, pivotY);
        matrix.postTranslate(x, y);

        paint.setAlpha(alpha);
        
        canvas.drawBitmap(bitmap, matrix, paint);
    }
    
    public final Particle configure(long startTime,
            List<AlphaModifier> modifiers) {
        
        this.startTime = startTime;
        this.modifiers = modifiers;
        
        return this;
    }
}
