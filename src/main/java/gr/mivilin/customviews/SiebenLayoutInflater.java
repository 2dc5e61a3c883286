/*
 * Resolves bare tag names in an activity's layouts against a fixed list of package prefixes, using
 * reflection. The activity gets the first chance at each tag. Only when it returns null, and the
 * name has no dot, are the prefixes tried. Found constructors and names that matched nothing are
 * both cached in a static map shared by every instance.
 */
package gr.mivilin.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Lets an activity's layouts name the in-house views by their class name alone
 * (&lt;LabeledTextView .../&gt; for gr.mivilin.labeledviews.LabeledTextView). Names that are not
 * in-house views are left to the usual inflation. Call init before the activity's onCreate.
 */
public class SiebenLayoutInflater implements LayoutInflater.Factory2 {

    /** Packages searched for a short view name, in this order. */
    private static final String[] PACKAGES = {
            "gr.mivilin.customviews.",
            "gr.mivilin.labeledviews.",
            "gr.mivilin.siebenedittext.",
    };

    private static final Class<?>[] CONSTRUCTOR_SIGNATURE = {Context.class, AttributeSet.class};
    /**
     * Holds null for names that match no package, so a miss is not searched again. Access is
     * guarded by the map's own lock.
     */
    private static final Map<String, Constructor<? extends View>> sConstructors = new HashMap<String, Constructor<? extends View>>();

    private final Activity activity;

    private SiebenLayoutInflater(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sets the factory on the activity's LayoutInflater, unless a factory is set already.
     */
    public static void init(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // A LayoutInflater accepts a factory only once, so an existing factory is left in place
        // and this one goes unused.
        if (inflater.getFactory() == null) {
            inflater.setFactory2(new SiebenLayoutInflater(activity));
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // Lets the activity handle the tags it knows first.
        View view = activity.onCreateView(parent, name, context, attrs);
        if (view != null) {
            return view;
        }
        return onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // A dotted name is a full class name; returning null hands it to the inflater's own
        // creation.
        if (name.indexOf('.') != -1) {
            return null;
        }
        Constructor<? extends View> constructor = findConstructor(name, context.getClassLoader());
        if (constructor == null) {
            return null;
        }
        try {
            return constructor.newInstance(context, attrs);
        } catch (Exception e) {
            InflateException inflateException = new InflateException("Cannot create " + name + ": " + e.getMessage());
            inflateException.initCause(e);
            throw inflateException;
        }
    }

    private static Constructor<? extends View> findConstructor(String name, ClassLoader loader) {
        synchronized (sConstructors) {
            // Uses containsKey rather than a null check on get, because a cached miss is stored as
            // null.
            if (sConstructors.containsKey(name)) {
                return sConstructors.get(name);
            }
            Constructor<? extends View> found = null;
            // The first package in list order that matches wins.
            for (String prefix : PACKAGES) {
                try {
                    // A class that is not a View fails asSubclass and is treated as not found,
                    // like a missing class or one without a public (Context, AttributeSet)
                    // constructor.
                    Class<? extends View> clazz = Class.forName(prefix + name, false, loader).asSubclass(View.class);
                    found = clazz.getConstructor(CONSTRUCTOR_SIGNATURE);
                    found.setAccessible(true);
                    break;
                } catch (Exception e) {
                    // not in this package
                }
            }
            sConstructors.put(name, found);
            return found;
        }
    }
}
