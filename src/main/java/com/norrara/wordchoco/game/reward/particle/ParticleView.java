/*
 * Draws the emitter's active particles from a list it shares by reference; onDraw locks that list,
 * so the emitter cannot update or remove particles mid-draw. setParticles must run before the
 * first draw.
 */
package com.norrara.wordchoco.game.reward.particle;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;

final class ParticleView extends View {
    
    private ArrayList<Particle> particles;
    
    public ParticleView(Context context) {
        super(context);
    }
    
    public final void setParticles(ArrayList<Particle> particles) {
        this.particles = particles;
    }
    
    @Override
    protected final void onDraw(Canvas canvas) {
        
        super.onDraw(canvas);
        
        synchronized (particles) {
            for (int i = 0; i < particles.size(); i++) {
                Particle p = particles.get(i);
                p.draw(canvas);
            }
        }
    }
}
