// Stand-in for Vungle's AdConfig (not served): the options of one play (the stand-in plays every ad the same way).
package com.vungle.publisher;

public class AdConfig {
    private boolean incentivized;

    public void setIncentivized(boolean incentivized) {
        this.incentivized = incentivized;
    }
}
