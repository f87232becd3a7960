package android.support.constraint.a;

/** Argument checks. */
public final class c_2 {
    private c_2() {
    }

    /** Returns the reference, throwing a NullPointerException when it is null. */
    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
