// Stand-in for an obfuscated listener type of the data-binding runtime (android.databinding, not
// served here). The tree only stores and hands it on (CaseView.setChangeListener); no member is called.
package android.databinding;

public interface c_2 {
}
