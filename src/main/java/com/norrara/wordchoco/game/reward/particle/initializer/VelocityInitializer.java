/*
 * Gives a particle a random speed and direction; the speeds arrive already scaled by the emitter,
 * and the direction covers the full circle.
 */
package com.norrara.wordchoco.game.reward.particle.initializer;

import com.norrara.wordchoco.game.reward.particle.Particle;

import java.util.Random;

public final class VelocityInitializer {
    
    private float minSpeed;
    private float maxSpeed;
    
    private int minAngle;
    private int maxAngle;
    
    public VelocityInitializer(float minSpeed, float maxSpeed) {
        
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        
        // With the fixed 0 to 360 range, the normalising loops and the swap leave both values
        // unchanged.
        minAngle = 0;
        maxAngle = 360;
        
        while (minAngle < 0) {
            minAngle += 360;
        }
        
        while (maxAngle < 0) {
            maxAngle += 360;
        }
        
        if (minAngle > maxAngle) {
            int swap = minAngle;
            minAngle = maxAngle;
            maxAngle = swap;
        }
    }
    
    public final void apply(Particle p, Random r) {
        
        float speed = minSpeed + (r.nextFloat() * (maxSpeed - minSpeed));
        
        int angularRange = maxAngle - minAngle;
        // Picks a whole degree from 0 to 359 and converts it to radians: speed 0.2 at 90 degrees
        // gives velocityX about 0 and velocityY 0.2, which moves down the screen.
        float angle = (float) ((minAngle + 
                (angularRange == 0 ? 0 : r.nextInt(angularRange))) * Math.PI / 180.0);
        
        p.velocityX = (float) (speed * Math.cos(angle));
        p.velocityY = (float) (speed * Math.sin(angle));
    }
}
