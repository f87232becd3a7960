package com.norrara.wordchoco.game.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the share dialog: icon and name of each app that can receive the share; a tap reports
 * the app to the listener.
 */
public class ShareAppAdapter extends RecyclerView.Adapter<ShareAppAdapter.AppHolder> {

    public interface ShareAppListener {
        void onAppSelected(ResolveInfo resolveInfo);
    }

    private final LayoutInflater inflater;
    private final PackageManager packageManager;
    private final List<ResolveInfo> apps = new ArrayList<>();
    private ShareAppListener listener;

    public ShareAppAdapter(Context context, PackageManager packageManager) {
        this.inflater = LayoutInflater.from(context);
        this.packageManager = packageManager;
    }

    public void setListener(ShareAppListener listener) {
        this.listener = listener;
    }

    public void setData(List<ResolveInfo> data) {
        apps.clear();
        apps.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppHolder(inflater.inflate(R.layout.item_share_app, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        final ResolveInfo info = apps.get(position);
        holder.icon.setImageDrawable(info.loadIcon(packageManager));
        holder.label.setText(info.loadLabel(packageManager));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAppSelected(info);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static final class AppHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        AppHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.share_app_icon);
            label = (TextView) itemView.findViewById(R.id.share_app_label);
        }
    }
}
