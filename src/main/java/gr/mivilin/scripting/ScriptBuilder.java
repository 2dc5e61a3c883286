/*
 * Sets Rhino up to run interpreted and gives each instance its own scope of standard objects, in
 * which Java objects can be exposed and scripts evaluated. The static block installs the global
 * context factory once per process, before any instance exists. Every method then opens its
 * context through ContextFactory.getGlobal().call, so each runs with those settings and the
 * context is exited when the action returns. defineEventSource wraps a Java object so scripts can
 * call its methods and also call on(name, fn), which hands fn to an EventMap; what happens to it
 * afterwards is up to that map.
 */
package gr.mivilin.scripting;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextAction;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Owns one Rhino scope. Event sources are published in it under a global name, and scripts are
 * evaluated in it, so the functions a script registers keep this scope as their parent scope.
 * Rhino runs interpreted (optimization level -1), since no bytecode can be generated on Android.
 */
public class ScriptBuilder {

    /**
     * Source name Rhino reports in error messages and stack traces for every evaluated script.
     */
    private static final String SOURCE_NAME = "script";

    /**
     * Global factory, so the contexts EventMap opens when it invokes a handler get the same
     * settings as the ones used here.
     */
    private static final class InterpretedContextFactory extends ContextFactory {
        @Override
        protected void onContextCreated(Context cx) {
            super.onContextCreated(cx);
            cx.setOptimizationLevel(-1);
            // 1.8 gives the destructuring "var {BigDecimal} = java.math;" of the prologue.
            cx.setLanguageVersion(Context.VERSION_1_8);
        }
    }

    static {
        // initGlobal may run only once per process and throws if a global factory is already set,
        // so a factory installed earlier is kept and these settings are then not applied.
        if (!ContextFactory.hasExplicitGlobal()) {
            ContextFactory.initGlobal(new InterpretedContextFactory());
        }
    }

    private final ScriptableObject mScope;

    public ScriptBuilder() {
        // call enters a context on this thread, runs the action and exits the context; the scope
        // built here is created once and reused by every later evaluate and defineEventSource.
        mScope = (ScriptableObject) ContextFactory.getGlobal().call(new ContextAction() {
            @Override
            public Object run(Context cx) {
                // The standard objects include Packages and java, which the prologue and the
                // helper functions use. The prologue also names android.* classes directly.
                ScriptableObject scope = cx.initStandardObjects();
                // Lets scripts name android.* classes without the Packages. prefix.
                cx.evaluateString(scope, "var android = Packages.android;", "prelude", 1, null);
                return scope;
            }
        });
    }

    /**
     * Publishes the event source under name. Its public methods can be called from scripts, and
     * name.on(eventName, function) registers function in events for the event of that name.
     */
    public void defineEventSource(final String name, final Object eventSources, final EventMap<?> events) {
        ContextFactory.getGlobal().call(new ContextAction() {
            @Override
            public Object run(Context cx) {
                // A new wrapper is made on each call, so defining the same name twice replaces the
                // earlier source, and its on function, in the scope.
                Scriptable source = new EventSourceObject(mScope, eventSources, events);
                ScriptableObject.putProperty(mScope, name, source);
                return null;
            }
        });
    }

    /**
     * Evaluates the script in this builder's scope and returns the result, unwrapped. Script
     * errors are thrown as Rhino exceptions.
     */
    public Object evaluate(final String script) {
        return ContextFactory.getGlobal().call(new ContextAction() {
            @Override
            public Object run(Context cx) {
                Object result = cx.evaluateString(mScope, script, SOURCE_NAME, 1, null);
                // Wrapped Java objects come back as the Java object itself rather than the Rhino
                // wrapper.
                return Context.jsToJava(result, Object.class);
            }
        });
    }

    /**
     * A Java object seen from the script, with one extra member "on".
     */
    private static class EventSourceObject extends NativeJavaObject {
        private final OnFunction mOn;

        EventSourceObject(Scriptable scope, Object javaObject, EventMap<?> events) {
            // With a null object, Object.class is given as the static type so the wrapper still
            // has a class to reflect on.
            super(scope, javaObject, javaObject != null ? javaObject.getClass() : Object.class);
            mOn = new OnFunction(events);
            mOn.setParentScope(scope);
            // The parent scope and Function.prototype let scripts treat on as an ordinary
            // function, for example through on.call or on.apply.
            mOn.setPrototype(ScriptableObject.getFunctionPrototype(scope));
        }

        @Override
        public boolean has(String name, Scriptable start) {
            // on is answered before the wrapped object's own members, so a Java member named on is
            // hidden from scripts; get below keeps the same order.
            return OnFunction.NAME.equals(name) || super.has(name, start);
        }

        @Override
        public Object get(String name, Scriptable start) {
            if (OnFunction.NAME.equals(name)) {
                return mOn;
            }
            return super.get(name, start);
        }
    }

    /**
     * on(eventName, handler): the event name must be a constant of the map's enum.
     */
    private static class OnFunction extends BaseFunction {
        static final String NAME = "on";
        private final EventMap<?> mEvents;

        OnFunction(EventMap<?> events) {
            mEvents = events;
        }

        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            // A missing handler or a second argument that is not a function is raised as a script
            // error; extra arguments are ignored.
            if (args.length < 2 || !(args[1] instanceof Function)) {
                throw Context.reportRuntimeError("on(eventName, function) expects a function");
            }
            // The event name goes through JS ToString, so on(5, f) registers under "5"; whether
            // that name matches a constant is left to EventMap.addListener.
            mEvents.addListener(Context.toString(args[0]), (Function) args[1]);
            // Returns undefined, so calls to on cannot be chained.
            return Context.getUndefinedValue();
        }

        @Override
        public String getFunctionName() {
            return NAME;
        }
    }
}
