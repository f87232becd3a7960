package com.norrara.wordchoco.game.coin;

import model.Extra;

/**
 * One step of the extra-word reward table: goal extra words pay reward coins.
 */
public class ExtraReward {

    public final int goal;
    public final int reward;

    ExtraReward(Extra extra) {
        this.goal = extra.goal;
        this.reward = extra.reward;
    }
}
