package gr.mivilin.scripting;

import java.util.EnumMap;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextAction;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.WrapFactory;
import org.mozilla.javascript.Wrapper;

/**
 * Maps each enum constant to at most one Rhino function. Putting a second function for the same
 * event replaces the first.
 */
public class EventMap<T extends java.lang.Enum<T>> {

    /**
     * Constant returned by {@link EventMap#invoke(Enum, Object...)}
     * when no function is registered for event.
     */
    public static final Object UNHANDLED = new Object();
    private EnumMap<T, Function> map;
    Class<T> enumClass;

    private EventMap(Class<T> enumClass) {
        this.enumClass = enumClass;
        this.map = new EnumMap<>(enumClass);
    }


    /**
     * Create a new EventMap for the given enum class.
     * @param <T> The enum class parameter.
     * @param eventType The event enumeration type.
     * @return a new event map.
     */
    public static <T extends java.lang.Enum<T>> EventMap<T> create(
            Class<T> eventType) {
        return new EventMap<T>(eventType);
    }

    /**
     * @param event The event object.
     * @return true if there is a registered function for this event.
     */
    public boolean contains(T event) {
        return map.containsKey(event);
    }

    /**
     * Get the function associated with an event.
     * @param evt The event to lookup.
     * @return The function object associated with the given event.
     */
    public Function get(T evt) {
        return map.get(evt);
    }


    /**
     * Add an event listener.
     * @param event The event.
     * @param fn The listener function.
     */
    public void put(T event, Function fn) {
        map.put(event, fn);
    }

    /**
     * Remove all registered function.
     */
    public void clear() {
        map.clear();
    }


    /**
     * Invoke the event listener for the given event. The arguments are
     * wrapped for JavaScript in place.
     * @param event The event type to fire.
     * @param args The arguments to the event handler.
     * @return The unwrapped value returned by the function, or {@link #UNHANDLED}
     *   if no function is registered for the given event.
     */
    public Object invoke(final T event, final Object... args) {
        // Unregistered events return UNHANDLED without entering a Rhino context.
        if (!map.containsKey(event)) {
            return UNHANDLED;
        }
        return unwrap(ContextFactory.getGlobal().call(
                new ContextAction() {
                    @Override
                    public Object run(Context cx) {
                        Function fn = map.get(event);
                        // The function's parent scope serves as both the scope and the "this"
                        // object of the call.
                        Scriptable scope = fn.getParentScope();


                        WrapFactory wrapFactory = cx.getWrapFactory();
                        // Java strings, numbers and booleans then reach the script as JavaScript
                        // primitives, not wrapped Java objects. This setting stays on the
                        // context's wrap factory.
                        wrapFactory.setJavaPrimitiveWrap(false);

                        // Wrap the arguments for JavaScript

                        for (int i = 0; i < args.length; ++i) {
                            // Overwrites the caller's array elements with their wrapped values.
                            args[i] = wrapFactory.wrap(cx, scope, args[i],
                                    null);
                        }


                        return fn.call(cx, scope, scope, args);

                    }
                }));
    }

    /**
     * eventName must match a constant name exactly. Enum.valueOf throws IllegalArgumentException
     * for an unknown name and NullPointerException for null.
     */
    public void addListener(String eventName, Function function)
    {
        T parsedEnum = Enum.valueOf(enumClass,eventName);

        put(parsedEnum, function);
    }

    /**
     * Unwrap the Undefined instance and return null instead.
     *  Unwrap wrapped native java types.
     * @param value The value to unwrap.
     * @return The unwrapped value.
     */
    private static Object unwrap(Object value) {
        if (value == Undefined.instance) {
            return null;
        } else if (value instanceof Wrapper) {
            return ((Wrapper) value).unwrap();
        } else {
            return value;
        }
    }
}
