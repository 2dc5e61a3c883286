/*
 * A single test builds the keyboard in a plain activity, records special keys through its
 * responder, switches to float mode, and checks that given codes are present in the keyboard
 * view's key layout. It then fires a key through the view's action listener, reached by
 * reflection, and expects DOWN to reach the responder.
 */
package gr.mivilin.siebenkeyboardlib;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/** The keyboard builds itself from the layout and key XML of the resource table, at the ids its committed R holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GridKeyboardTest {

    @Test
    public void buildsFromTheTableAndSendsSpecialKeys() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridKeyboard keyboard = new GridKeyboard(activity);
        // Only inputSpecialKey records anything; the other two responder methods do nothing, so
        // only special keys are checked.
        List<GridKeyboard.SpecialKey> keys = new ArrayList<>();
        keyboard.setResponder(new GridKeyboard.KeyboardResponderInterface() {
            public void inputWord(String word) { }
            public void inputSpecialKey(GridKeyboard.SpecialKey key) { keys.add(key); }
            public void setSofKeyboardEnabled(int kbd) { }
        });
        activity.setContentView(keyboard);
        keyboard.setKeyboardMode(GridKeyboard.KeyboardMode.FLOAT);

        assertTrue(keyboard.findViewById(R.id.KeyboardEdt) instanceof EditText);
        KeyboardView view = keyboard.findViewById(R.id.keyboardView);
        List<Integer> codes = new ArrayList<>();
        for (Keyboard.Key key : view.getKeyboard().getKeys()) codes.add(key.codes[0]);
        assertTrue(codes.containsAll(java.util.Arrays.asList(46, 48, 57, GridKeyboard.CodeDelete, GridKeyboard.CodeDown)));

        // getOnKeyboardActionListener is protected in KeyboardView, so setAccessible is needed to
        // reach the listener the keyboard installed.
        java.lang.reflect.Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        ((KeyboardView.OnKeyboardActionListener) listener.invoke(view)).onKey(GridKeyboard.CodeDown, null);
        // The last recorded key is checked, so any special keys sent earlier during setup do not
        // affect the result.
        assertEquals(GridKeyboard.SpecialKey.DOWN, keys.get(keys.size() - 1));
    }
}
