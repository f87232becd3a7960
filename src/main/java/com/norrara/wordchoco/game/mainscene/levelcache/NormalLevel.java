/*
 * A Level2 whose special flag is always false and which stores nothing beyond the shared keys, so
 * both JSON hooks do nothing.
 */
package com.norrara.wordchoco.game.mainscene.levelcache;

import org.json.JSONObject;

public final class NormalLevel extends Level2 {
    public NormalLevel(int chapter, int challenge, int level) {
        super(chapter, challenge, level, false);
    }

    @Override
    protected final void writeExtraJson(JSONObject jsonObject) {
        // do nothing
    }

    @Override
    protected final void readExtraJson(JSONObject jsonObject) {
        // do nothing
    }
}
