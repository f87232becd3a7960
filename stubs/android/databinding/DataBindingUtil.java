// Stand-in for the data-binding runtime's DataBindingUtil (android.databinding, not served here).
package android.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;

/**
 * Sets an activity's content view and binds it. The binding class is found as the build names it:
 * the layout's name in camel case plus "Binding", in the "databinding" package beside the
 * application class (e.g. activity_daily_gift -> ...databinding.ActivityDailyGiftBinding).
 */
public class DataBindingUtil {

    private DataBindingUtil() {
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return bind(content.getChildAt(content.getChildCount() - 1), layoutId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root, int layoutId) {
        String name = root.getResources().getResourceEntryName(layoutId);
        StringBuilder className = new StringBuilder(
                root.getContext().getApplicationContext().getClass().getPackage().getName()).append(".databinding.");
        for (String part : name.split("_")) {
            if (!part.isEmpty()) {
                className.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        className.append("Binding");
        try {
            Constructor<?> constructor = Class.forName(className.toString()).getConstructor(View.class);
            return (T) constructor.newInstance(root);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalArgumentException("no binding for layout " + name, ex);
        }
    }
}
