/*
 * Holds a goal and reward integer pair, created only through the nested Builder, whose chained
 * setters store values and whose build() passes them to the private constructor.
 */
package model;

@SuppressWarnings("all")
public class Extra {

    public int goal = 1;

    public int reward = 2;

    private Extra(final int goal, final int reward) {
        this.goal = goal;
        this.reward = reward;
    }

    @Override
    public String toString() {
        return "Extra{" +
                "goal=" + goal +//
                ", reward=" + reward +//
                '}';
    }

    public static Extra.Builder newBuilder() {
        return new Extra.Builder();
    }

    public static class Builder {

        /**
         * These defaults of 1 and 2 reach the built Extra whenever the matching setter is never
         * called.
         */
        public int goal = 1;

        public int reward = 2;

        public Extra.Builder setGoal(int goal) {

            this.goal = goal;

            return this;
        }

        public Extra.Builder setReward(int reward) {

            this.reward = reward;

            return this;
        }

        public Extra build() {

            Extra extra = new Extra(goal, reward);
            return extra;
        }
    }
}
