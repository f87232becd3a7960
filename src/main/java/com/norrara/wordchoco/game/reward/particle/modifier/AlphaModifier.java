package com.norrara.wordchoco.game.reward.particle.modifier;

import android.view.animation.Interpolator;

import com.norrara.wordchoco.game.reward.particle.Particle;

/**
 * A particle modifier that fades the alpha of the particle out to zero
 */
public final class AlphaModifier {
    
    private int startAlpha = 255;
    
    private long endTime;
    
    private long startTime;
    
    private float alphaChange;
    private float duration;
    
    private Interpolator interpolator;
    
    public AlphaModifier(long startTime, long endTime, Interpolator interpolator) {
        
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = this.endTime - this.startTime;
        this.alphaChange = 0 - this.startAlpha;
        this.interpolator = interpolator;
    }
    
    /**
     * Modifies the alpha value of the given particle based on the given elapsed time
     * @param p the particle to modify
     * @param currentTime the elapsed time
     */
    public final void apply(Particle p, long currentTime) {
        
        // Before startTime the alpha is full and after endTime it is zero. In between it follows
        // the interpolator. With start 800, end 1000, time 900 and a linear interpolator, the
        // fraction is 0.5 and alpha is 255 - 127.5, truncated to 127.
        if (currentTime < startTime) {
            p.alpha = startAlpha;
        } else if (currentTime > endTime) {
            p.alpha = 0;
        } else {
            
            // duration is a float, so this division is not integer division.
            float fraction = (currentTime - startTime) / duration;
            float factor = interpolator.getInterpolation(fraction);
            
            p.alpha = (int) (startAlpha + (alphaChange * factor));
        }
    }
}
