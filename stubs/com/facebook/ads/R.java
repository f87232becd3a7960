// Stand-in for Audience Network's resource class R (not served). In the merged build a library's
// R.id constants share the app's values; the app's layouts declare the two ids looked up under this
// name, so they are the app's ids of the same name.
package com.facebook.ads;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int image = com.grandleaf.wordchoco.R.id.image;
        public static final int title = com.grandleaf.wordchoco.R.id.title;

        private id() {
        }
    }
}
