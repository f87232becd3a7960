/*
 * Carries one letter's index, position, bounds and alpha across a Parcel. The bounds travel as
 * four floats, and the Parcel constructor restores only those floats, so getBounds rebuilds the
 * RectF on first use.
 */
package com.norrara.wordchoco.game.mainscene.widget.remote;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

public class RemoteData implements Parcelable {
    public static final Creator<RemoteData> CREATOR = new Creator<RemoteData>() {
        @Override
        public RemoteData createFromParcel(Parcel in) {
            return new RemoteData(in);
        }

        @Override
        public RemoteData[] newArray(int size) {
            return new RemoteData[size];
        }
    };
    private int index;
    private int position;
    private float left;
    private float top;
    private float right;
    private float bottom;
    private float alpha;
    /**
     * Null after unparceling until getBounds recreates it from the stored edges.
     */
    private RectF bounds;

    public RemoteData(int index) {
        this.index = index;
        bounds = new RectF();
        // A new item starts fully transparent, with empty bounds and position 0.
        alpha = 0F;
    }

    protected RemoteData(Parcel in) {
        // Fields are read in the exact order writeToParcel writes them; changing one side without
        // the other misaligns every later value.
        index = in.readInt();
        position = in.readInt();
        left = in.readFloat();
        top = in.readFloat();
        right = in.readFloat();
        bottom = in.readFloat();
        alpha = in.readFloat();
    }

    public final void setPositionAndBounds(int position, RectF bounds) {
        this.position = position;
        // Keeps the caller's RectF reference and also copies its edges. Later changes to that
        // rectangle show through getBounds but not in what gets parceled.
        this.bounds = bounds;
        left = bounds.left;
        top = bounds.top;
        right = bounds.right;
        bottom = bounds.bottom;
    }

    public final int getIndex() {
        return index;
    }

    public final int getPosition() {
        return position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeInt(position);
        dest.writeFloat(left);
        dest.writeFloat(top);
        dest.writeFloat(right);
        dest.writeFloat(bottom);
        dest.writeFloat(alpha);
    }

    public final RectF getBounds() {
        if (bounds == null) {
            bounds = new RectF(left, top, right, bottom);
        }
        return bounds;
    }

    public final float getAlpha() {
        return alpha;
    }

    public final void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
