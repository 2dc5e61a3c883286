/*
 * The first test builds a JsDroidScriptBuilderWrapper through load, which defines the event source
 * before loading the script. It then calls invoke with an event and a Header and reads back the
 * EventSource's call log. The script calls the source's public methods by bare name, and the value
 * a before-save function returns reaches the source through saveProcess. The second test uses
 * ScriptBuilder.evaluate on its own to check that Packages paths resolve to classes.
 */
package gr.mivilin.scripting;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import gr.mivilin.scripting.events.ScriptingEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J18 at the scripting library's level: a tblCodeUnits script, wrapped by the executor the way
 * ScriptingPoint loads it, runs on each of the three events and calls back into its event source
 * (the Java object behind "Presenter").
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsDroidScriptBuilderWrapperTest {

    /**
     * Stands in for the screen object the app attaches (SalesOrderActivity, InvoiceHeaderFragment,
     * ProductInputGridPresenter): public methods the script reaches through "Presenter".
     */
    public static class EventSource {
        /**
         * Calls are logged in order as strings, so the assertions can check both which methods ran
         * and in what order.
         */
        public final List<String> calls = new ArrayList<>();

        public void saveProcess(boolean should) {
            calls.add("saveProcess:" + should);
        }

        public void showWarning(String message) {
            calls.add("showWarning:" + message);
        }

        public void protect() {
            calls.add("protect");
        }

    }

    public static class Header {
        /**
         * The script reads the total through getTotal(). At 150.5 it is above the script's limit
         * of 100; the second case sets it to 10, below the limit.
         */
        public double total = 150.5;

        public double getTotal() {
            return total;
        }
    }

    private static JsDroidScriptBuilderWrapper load(EventSource source, String script, ScriptingDefinition definition) {
        JsDroidScriptBuilderWrapper executor = new JsDroidScriptBuilderWrapper();
        executor.defineEventSource(source);
        executor.loadScript(script, definition);
        return executor;
    }

    @Test
    public void beforeSave_scriptStopsTheSaveWithAWarning() {
        EventSource source = new EventSource();
        String script = "function ActivityOnBeforeSave(headerData) {\n"
                + "  if (headerData.getTotal() > 100) { showWarning('Total ' + headerData.getTotal() + ' too high'); return false; }\n"
                + "  return true;\n"
                + "}";
        JsDroidScriptBuilderWrapper executor = load(source, script,
                ScriptingDefinitionCreator.createSaveOrderScriptingDefinition(new ScriptingDefinitionArgs("1")));

        // The script defines only ActivityOnBeforeSave, so onActivityBeforeSave counts as defined
        // and cellValueChanged does not.
        assertTrue(executor.isScriptDefined(ScriptingEvent.onActivityBeforeSave));
        assertFalse(executor.isScriptDefined(ScriptingEvent.cellValueChanged));

        executor.invoke(ScriptingEvent.onActivityBeforeSave, new Header());
        // The warning is logged before saveProcess(false) because the script's call runs first,
        // and its false return value is passed on afterwards.
        assertEquals("showWarning:Total 150.5 too high", source.calls.get(0));
        assertEquals("saveProcess:false", source.calls.get(1));

        Header small = new Header();
        small.total = 10;
        source.calls.clear();
        executor.invoke(ScriptingEvent.onActivityBeforeSave, small);
        // With a total of 10 the branch is skipped, so the only call is saveProcess(true); the
        // list's toString gives the bracketed form.
        assertEquals("[saveProcess:true]", source.calls.toString());
    }

    @Test
    public void helpersNameTheClassesOfThisTree() throws Exception {
        // The prelude's query() builds these through Packages.*; each must be a class, not an
        // (empty) package.
        ScriptBuilder builder = new ScriptBuilder();
        Object kinds = builder.evaluate(
                "[typeof Packages.gr.mivilin.scripting.ScriptingQueryExecutor,"
                        + " typeof Packages.gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway,"
                        + " typeof Packages.gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.ShowSnackBarEvent,"
                        + " typeof Packages.gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.UpdateHeaderFromScriptEvent].join()");
        // Each typeof must be "function", which is what a Java class reached through Packages
        // gives. A name that is not a class would give a package object instead, and join turns
        // the four results into one comparable string.
        assertEquals("function,function,function,function", kinds);
    }
}
