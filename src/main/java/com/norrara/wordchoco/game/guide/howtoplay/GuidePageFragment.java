/*
 * Fragment for one guide page that shows a single drawable as a square image. newInstance stores
 * the drawable id in the arguments under "picture", and onCreate reads it back. onCreateView
 * inflates the page layout, sets the drawable as the image's background and sizes the image from
 * the screen width.
 */
package com.norrara.wordchoco.game.guide.howtoplay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.utils.UiUtils;

public final class GuidePageFragment extends Fragment {
    private int pictureRes = 0;

    private ImageView imageView;
    private View rootView;

    private int imageWidth;
    private int imageSize;

    public static GuidePageFragment newInstance(int res) {
        GuidePageFragment f = new GuidePageFragment();
        Bundle args = new Bundle();
        args.putInt("picture", res);
        f.setArguments(args);
        return f;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Missing arguments or a missing key leave pictureRes at 0.
            pictureRes = args.getInt("picture", 0);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {

        // Inflating with a null parent keeps the layout's inner params, and the cast below relies
        // on img_desc sitting inside a LinearLayout.
        rootView = inflater.inflate(R.layout.activity_how_to_play_guide1, null);
        imageView = (ImageView) rootView.findViewById(R.id.img_desc);
        imageView.setBackgroundResource(pictureRes);

        final int normalDimension = UiUtils.dipToPx(getContext(), 72);
        // The side is the screen width minus 72 dp, used for both width and height. On a 1080 px
        // screen at density 3 that is 1080 - 216 = 864 px square.
        imageWidth = getActivity().getResources().getDisplayMetrics().widthPixels - normalDimension;
        imageSize = imageWidth;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)imageView.getLayoutParams();
        layoutParams.height = imageSize;
        layoutParams.width = imageWidth;
        imageView.setLayoutParams(layoutParams);

        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

}
