package com.norrara.wordchoco.game.mainscene;

import android.text.SpannableString;
import android.util.SparseArray;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.utils.TypewriterUtils;

import java.util.HashMap;

final class GuideStep2Typewriter implements Runnable {
    private MainSceneActivity activity;
    private String text;

    GuideStep2Typewriter(MainSceneActivity activity, String text) {
        this.activity=activity;
        this.text=text;
    }

    @Override
    public final void run() {
        String guideSentence = this.activity.getString(R.string.guide_how_to_play_step2, new Object[]{this.text});
        int highlightColor = this.activity.getResources().getColor(R.color.guide_green_text_color);
        SparseArray<HashMap<Integer, Integer>> textColorMap = new SparseArray<>();
        HashMap<Integer, Integer> sentenceColorMap = new HashMap<>();
        // Maps one start index to an end index covering the first occurrence of text, e.g. "cat"
        // found at 10 gives 10 to 13; if text is absent, indexOf gives -1.
        sentenceColorMap.put(Integer.valueOf(guideSentence.indexOf(this.text)), Integer.valueOf(guideSentence.indexOf(this.text) + this.text.length()));
        textColorMap.put(highlightColor, sentenceColorMap);
        this.activity.guideSpannable = new SpannableString(guideSentence);
        // The group is given the sentence's last index, its length minus one.
        this.activity.spanHelper = TypewriterUtils.createSpanGroup(guideSentence.length() - 1, textColorMap, this.activity.guideColor, this.activity.guideSpannable);
        // The flag is false here and true in GuideTalkTypewriter.
        TypewriterUtils.animateTypewriter(this.activity.guideSpannable, this.activity.talkText, this.activity.spanHelper, false);
    }
}
