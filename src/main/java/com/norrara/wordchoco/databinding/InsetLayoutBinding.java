package com.norrara.wordchoco.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.view.ViewGroup;

import com.grandleaf.wordchoco.R;

/**
 * Binding of layout inset_layout: one field per view with an id, as the data-binding build makes it.
 */
public class InsetLayoutBinding extends ViewDataBinding {
    public final ViewGroup adRoot;
    public final View insetEnter;
    public final View btnDelete;

    public InsetLayoutBinding(View rootView) {
        super(rootView);
        adRoot = (ViewGroup) rootView.findViewById(R.id.ad_root);
        insetEnter = rootView.findViewById(R.id.inset_enter);
        btnDelete = rootView.findViewById(R.id.btn_delete);
    }

    public static InsetLayoutBinding bind(View view) {
        return new InsetLayoutBinding(view);
    }
}
