/*
 * Hosts an input field with OK and clear buttons, and switches between a built-in numeric keypad
 * and the device's soft keyboard depending on the keyboard mode and whether a hardware keyboard is
 * configured. setResponder has to come before setKeyboardMode, because createKeyboard reports to
 * the responder without a null check, and setText needs the EditText that createKeyboard inflates.
 * Keypad presses go through the inner listener, which edits the field directly. A TextWatcher then
 * forwards the whole text to the responder's inputWord, while arrows, swipes and OK go to
 * inputSpecialKey. open and close toggle visibility, and a configuration change saves the text and
 * selection, rebuilds the layout and restores them.
 */
package gr.mivilin.siebenkeyboardlib;

import android.content.Context;
import android.content.res.Configuration;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Provides a keyboard for text, floating digits, integers and lists.
 * When a hardware keyboard is present the on-screen number keyboard is not shown.
 */
public class GridKeyboard extends LinearLayout implements View.OnTouchListener {

	/**
	 * Key codes delivered to the keypad's onKey. The first two are the characters '.' and '0',
	 * which handleKeyEvent turns back into text with a char cast, while 1000 to 1004 each have
	 * their own case and are never inserted as text.
	 */
	public static final int CodeDecimalpoint = 0x2e;
	public static final int CodeZero = 0x30;
	public static final int CodeDelete = 1000;
	public static final int CodeUp = 1001;
	public static final int CodeDown = 1002;
	public static final int CodeLeft = 1003;
	public static final int CodeRight = 1004;

	public interface KeyboardResponderInterface {
		public void inputWord(String word);

		public void inputSpecialKey(SpecialKey key);

		/**
		 * Called by createKeyboard with 3 for the FLOAT and INTEGER layouts and with 4 for TEXT
		 * and LIST.
		 */
		public void setSofKeyboardEnabled(int kbd);
	}

	/**
	 * Bridges KeyboardView callbacks to the field. The preview popup is turned off while a key is
	 * held and back on at release, so no key preview appears during a press.
	 */
	private class onKeyboardActionListener implements KeyboardView.OnKeyboardActionListener {

		private KeyboardView mKeyboardView;

		public onKeyboardActionListener(KeyboardView keyboardView) {
			mKeyboardView = keyboardView;
		}

		@Override
		public void onKey(final int key, int[] keyCodes) {
			// A keypad press fails with an exception when setResponder has not been called.
			if (keyboardInterface == null) throw new RuntimeException("Please set a responder for the GridKeyboard");
			handleKeyEvent(key);
		}

		@Override
		public void onPress(int code) {
			mKeyboardView.setPreviewEnabled(false);

		}

		@Override
		public void onRelease(int code) {
			mKeyboardView.setPreviewEnabled(true);

		}

		@Override
		public void onText(CharSequence sequence) {

		}

		@Override
		public void swipeDown() {
			// Swipes are posted with zero delay, so the responder runs on a later pass of the UI
			// message queue, after KeyboardView's gesture handling has returned.
			postDelayed(new Runnable() {

				@Override
				public void run() {
					keyboardInterface.inputSpecialKey(SpecialKey.SWIPE_DOWN);
				}
			}, 0);

		}

		@Override
		public void swipeLeft() {
			postDelayed(new Runnable() {

				@Override
				public void run() {
					keyboardInterface.inputSpecialKey(SpecialKey.SWIPE_LEFT);
				}
			}, 0);

		}

		@Override
		public void swipeRight() {
			postDelayed(new Runnable() {

				@Override
				public void run() {
					keyboardInterface.inputSpecialKey(SpecialKey.SWIPE_RIGHT);
				}
			}, 0);

		}

		@Override
		public void swipeUp() {
			postDelayed(new Runnable() {

				@Override
				public void run() {
					keyboardInterface.inputSpecialKey(SpecialKey.SWIPE_UP);
				}
			}, 0);

		}

		/**
		 * Applies one keypad code to the field. The shared text field is overwritten with the
		 * typed character, so it no longer holds the value given to setText.
		 */
		private void handleKeyEvent(final int key) {
			if (!editText.hasFocus()) editText.requestFocus();
			Editable editable = editText.getText();
			switch (key) {
			case CodeDecimalpoint:
				text = Character.toString((char) key);
				// A point is refused in INTEGER mode, on an empty field and when one is already
				// present: "12" with the cursor at the end becomes "12.", while "" or "1.5" stay
				// as they are. Unlike digits, it is inserted at the selection start without
				// removing a selection.
				if (keyboardMode == KeyboardMode.INTEGER) return;
				if (editText.getEditableText().length() == 0 || editText.getEditableText().toString().contains(text)) return;
				editable.insert(editText.getSelectionStart(), text);
				break;

			case CodeDelete:
				deleteText();
				break;

			case CodeDown:
				keyboardInterface.inputSpecialKey(SpecialKey.DOWN);
				break;

			case CodeLeft:
				keyboardInterface.inputSpecialKey(SpecialKey.LEFT);
				break;

			case CodeRight:
				keyboardInterface.inputSpecialKey(SpecialKey.RIGHT);
				break;

			case CodeUp:
				keyboardInterface.inputSpecialKey(SpecialKey.UP);
				break;

			default:
				text = Character.toString((char) key);
				if (key == CodeZero) /// If the text is already a single zero, do nothing.
				{
					if ((editText.getEditableText().toString().length() == 1 && editText.getEditableText().toString().equalsIgnoreCase(text)))
						return;
				}
				// A selection is removed first. After setText with first input the whole value is
				// selected, so the first key replaces it, e.g. selected "25" then key 7 gives "7".
				if (editText.getSelectionStart() != editText.getSelectionEnd()) editable.delete(editText.getSelectionStart(), editText.getSelectionEnd());

				editable.insert(editText.getSelectionStart(), text);
				break;
			}
			editText.requestFocus();
		}

	}

	public enum KeyboardMode {
		TEXT, FLOAT, INTEGER, LIST
	}

	public enum SpecialKey {
		CANCEL, OK, BCK, CLEAR, DOWN, RIGHT, UP,

		LEFT,

		SWIPE_LEFT, SWIPE_RIGHT, SWIPE_UP, SWIPE_DOWN

	}

	private EditText editText;
	/**
	 * Default mode until setKeyboardMode is called. prevMode starts null, so the first
	 * setKeyboardMode always counts as a change.
	 */
	private KeyboardMode keyboardMode = KeyboardMode.FLOAT;
	private KeyboardMode prevMode;
	private KeyboardResponderInterface keyboardInterface;
	private String text;
	/**
	 * When true, setText selects the whole value so the next keypad digit replaces it. When false,
	 * the cursor goes to the end and keys append.
	 */
	private boolean fistInput;
	private int inType;
	/**
	 * Starts true and is set again by onConfigurationChanged, forcing setKeyboardMode to rebuild
	 * even when the mode is unchanged.
	 */
	private boolean needsRedraw = true;

	public boolean isFistInput() {
		return fistInput;
	}

	public void setFistInput(boolean fistInput) {
		this.fistInput = fistInput;
	}

	/**
	 * Selection captured by dispatchConfigurationChanged and reapplied after the rebuild in
	 * onConfigurationChanged.
	 */
	private int selectionStart = 0;
	private int selectionEnd = 0;

	/**
	 * Set when setKeyboardMode switches to a different mode; cleared once the keyboard has been rebuilt.
	 */
	private boolean modeHasChanged;
	private boolean touchEventFinished = true;
	private int offset;

	public GridKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridKeyboard(Context context) {
		super(context);
	}

	
	/**
	 * Writes a value into the field and places the selection according to the mode; null is
	 * ignored. A leading non-breaking space (char 160) marks an empty value: text and previousText
	 * become empty, and getPreviousText later reports char 160 again. LIST mode gets only the raw
	 * write of node below, with no selection change.
	 */
	public void setText(String node) {
		if (node == null) return;
		text = node;
		if (text.length() == 0)
		{
			
		}
		else if (text.charAt(0) == 160) //Replaces the &nbsp character
		{
			text = "";
		}
		previousText = text;
		editText.setText(node);

		if (keyboardMode == KeyboardMode.FLOAT) {
			final EditText editText = (EditText) findViewById(R.id.KeyboardEdt);
			editText.setInputType(InputType.TYPE_NULL);
			// The decimal input type is restored and the device keyboard hidden on a later pass of
			// the message queue, after the text and selection below have been set.
			editText.postDelayed(new Runnable() {

				@Override
				public void run() {
					editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
					hideDeviceKeyboard(editText);
				}
			}, 0);
			editText.setText(text);

			// Selection uses node's length. text equals node here unless node starts with char
			// 160, and that case takes the zero-length branch.
			if (isFistInput()) {
				if (node.length() == 0 || node.toCharArray()[0] == 160) //Nothing to select for empty or &nbsp text
				{
					editText.setSelection(0, 0);
				} else
					editText.setSelection(0, node.length());
			} else {
				editText.setSelection(text.length(), text.length());
			}
			
		} else if (keyboardMode == KeyboardMode.INTEGER) {
			final EditText editText = (EditText) findViewById(R.id.KeyboardEdt);

			/// Prevent the device input method from showing its keyboard
			editText.setInputType(InputType.TYPE_NULL);
			editText.postDelayed(new Runnable() {

				@Override
				public void run() {
					editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
					hideDeviceKeyboard(editText);
				}
			}, 0);

			/// On first input drop the decimal part, e.g. 10.000 becomes 10
			if (node.length() > 1 && isFistInput() && node.indexOf(".") > -1) {
				text = node.substring(0, node.indexOf("."));
			}

			// The cut happens only for first input and for values longer than one character:
			// "10.5" gives "10" and ".5" gives an empty field, while "." alone is kept.
			editText.setText(text);

			if (isFistInput()) {
				if (text.length() == 0 || text.toCharArray()[0] == 160) //Nothing to select for empty or &nbsp text
				{
					editText.setSelection(0, 0);
				} else
					editText.setSelection(0, text.length());
			} else {
				editText.setSelection(text.length(), text.length());
			}
		} else if (keyboardMode == KeyboardMode.TEXT) {
			EditText edittext = (EditText) findViewById(R.id.KeyboardEdt);
			edittext.requestFocus();
			edittext.setText(text);
			if (isFistInput()) {
				if (node.length() == 0 || node.toCharArray()[0] == 160 ) //Nothing to select for empty or &nbsp text
				{
					edittext.setSelection(0, 0);
				} else
					edittext.setSelection(0, node.length());
			} else {
				edittext.setSelection(text.length(), text.length());
			}

		}
	}

	public String getText() {
		return editText.getText().toString();
	}

	/**
	 * Text as last set through setText; an empty value is reported as a non-breaking space.
	 */
	private String previousText;
	
	public String getPreviousText() {
		if (previousText.equalsIgnoreCase("") || previousText.length() == 0)
		{
			previousText = Character.valueOf((char)160).toString(); //Creates the &nbsp unicode character
		}
		return previousText;
	}

	public KeyboardResponderInterface getKeyboardInterface() {
		return keyboardInterface;
	}

	public void setResponder(KeyboardResponderInterface keyboardResponderInterface) {
		keyboardInterface = keyboardResponderInterface;
	}

	public void setKeyboardMode(KeyboardMode mode) {
		keyboardMode = mode;

		// Rebuilds only when the mode differs from the previous call or needsRedraw is set. For
		// example, FLOAT followed by FLOAT with no configuration change in between skips
		// createKeyboard and keeps the current field and text.
		if (keyboardMode != prevMode) modeHasChanged = true;
		prevMode = keyboardMode;

		if (modeHasChanged || needsRedraw) // Only create the keyboard if we have to
		{
			createKeyboard();
		}
	}

	public void createKeyboard() {
		// Each call discards the previous views and inflates a fresh layout, so each new EditText
		// gets its listeners once. editText is reassigned to the new field, and the old field's
		// text is lost unless the caller restores it, as onConfigurationChanged does.
		needsRedraw = false;
		removeAllViews();
		LinearLayout layout;

		final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The keypad layout is used only for FLOAT or INTEGER without a hardware keyboard. With
		// one, or in TEXT and LIST, the layout without a KeyboardView is inflated.
		if (!hardwareKeyboardExists(getContext()) && (keyboardMode == KeyboardMode.FLOAT || keyboardMode == KeyboardMode.INTEGER)) {
			layout = (LinearLayout) inflater.inflate(R.layout.keyboard_layout, null);

			KeyboardView keyboardView = (KeyboardView) layout.findViewById(R.id.keyboardView);
			Keyboard _keyboard = new Keyboard(getContext(), R.xml.keyboard);

			keyboardView.setKeyboard(_keyboard);
			keyboardView.setEnabled(true);
			keyboardView.setPreviewEnabled(true);
			KeyboardView.OnKeyboardActionListener mOnKeyboardActionListener = new onKeyboardActionListener(keyboardView);
			keyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);

		} else {
			layout = (LinearLayout) inflater.inflate(R.layout.keyboard_layout_no_keyboardview, null);
		}
		addView(layout);

		if (keyboardMode == KeyboardMode.FLOAT || keyboardMode == KeyboardMode.INTEGER) {

			keyboardInterface.setSofKeyboardEnabled(3);
			editText = (EditText) layout.findViewById(R.id.KeyboardEdt);

			if (modeHasChanged) {
				modeHasChanged = false;
				hideDeviceKeyboard(editText);

			}

			offset = 0;
			editText.setOnTouchListener(GridKeyboard.this);
			// Every change, including those from setText, keypad keys, OK and clear, reports the
			// full current text. For example, pressing OK sends OK and then inputWord with an
			// empty string.
			editText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (keyboardInterface != null) keyboardInterface.inputWord(s.toString());
				}
			});

			final ImageButton oKButton = (ImageButton) layout.findViewById(R.id.KeyboardOKBtn);
			oKButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					keyboardInterface.inputSpecialKey(SpecialKey.OK);
					text = "";
					editText.setText(text);
					editText.requestFocus();

				}
			});

			// Clear selects everything so that deleteText takes its range branch and empties the
			// field. On an empty field deleteText returns early.
			final ImageButton bcKButton = (ImageButton) layout.findViewById(R.id.KeyboardClearBtn);
			bcKButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					editText.setSelection(0, editText.length());
					deleteText();

				}
			});

		} else {
			keyboardInterface.setSofKeyboardEnabled(4);
			// Looked up on this view after addView, which finds the field inside the newly added
			// layout because the old views were removed.
			editText = (EditText) findViewById(R.id.KeyboardEdt);
			editText.requestFocus();
			editText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (keyboardInterface != null) keyboardInterface.inputWord(s.toString());
				}
			});

			// TEXT and LIST rely on the device keyboard, so it is requested here. modeHasChanged
			// is then cleared below without hiding anything, unlike in the numeric branch.
			showDeviceKeyboard();

			final ImageButton oKButton = (ImageButton) layout.findViewById(R.id.KeyboardOKBtn);
			oKButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Unlike the numeric OK, this one also closes the view after reporting and
					// clearing.
					keyboardInterface.inputSpecialKey(SpecialKey.OK);
					text = "";
					editText.setText(text);
					editText.requestFocus();
					close();

				}
			});

			final ImageButton bcKButton = (ImageButton) layout.findViewById(R.id.KeyboardClearBtn);
			bcKButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					editText.setSelection(0, editText.length());
					deleteText();

				}
			});
			
			if (modeHasChanged) {
				modeHasChanged = false;
			
			}


		}
		editText.requestFocus();
	}

	/**
	 * Removes the selected range, or the one character before a collapsed cursor. A cursor at
	 * position 0 returns early, so no delete from index -1 is attempted. For example, "123" with
	 * the cursor after 3 becomes "12", and a selection over "23" leaves "1".
	 */
	private void deleteText() {
		Editable editable = editText.getText();
		if (editText.getText().equals("") || editText.getText() == null || editText.getSelectionEnd() == 0) return;

		if (editText.getSelectionStart() == editText.getSelectionEnd()) /// Nothing selected: delete the character before the cursor
			editable.delete(editText.getSelectionStart() - 1, editText.getSelectionStart());
		else /// Otherwise only delete selected part of text
		editable.delete(editText.getSelectionStart(), editText.getSelectionEnd());
	}
	
	/**
	 * Show device keyboard for the current EditText
	 */
	private void showDeviceKeyboard() {
		// Posted to the EditText, so the show request runs after the current call has finished.
		// SHOW_IMPLICIT marks it as a request the user did not make explicitly.
		editText.post(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	
	}

	/**
	 * Hide device keyboard
	 * 
	 * @param view
	 *            : related view
	 */
	private void hideDeviceKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the given view's window token, so the view must be attached to a window for the
		// hide to take effect.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * In TEXT mode the device keyboard is requested again. LIST mode gets neither the touch
	 * listener nor the device keyboard request.
	 */
	public void open() {

		if (getVisibility() != View.VISIBLE) {
			this.setVisibility(View.VISIBLE);

			// close removes the touch listener, so opening attaches it again in the numeric modes;
			// nothing happens if the keyboard is already visible.
			if (keyboardMode == KeyboardMode.FLOAT || keyboardMode == KeyboardMode.INTEGER)
				editText.setOnTouchListener(GridKeyboard.this);
			editText.setVisibility(View.VISIBLE);
			if (keyboardMode == KeyboardMode.TEXT)
			showDeviceKeyboard();
			editText.requestFocus();
		}

	}

	public void close() {
		// Only acts when visible: the field loses focus and its touch listener, then the field,
		// the device keyboard and this view are all hidden.
		if (getVisibility() == View.VISIBLE) {
			editText.clearFocus();
			editText.setOnTouchListener(null);
			editText.setVisibility(View.GONE);
			hideDeviceKeyboard(editText);
			this.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// The back key reaches this method before the input method sees it. A first press is
		// tracked and consumed, and the matching uncanceled release closes this view, so back
		// hides it instead of being taken by the device keyboard. Repeats fall through to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			KeyEvent.DispatcherState state = getKeyDispatcherState();
			if (state != null) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
					state.startTracking(event, this);
					return true;
				} else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled() && state.isTracking(event)) {
					close();
					return true;
				}
			}
		}
		return super.dispatchKeyEventPreIme(event);
	}

	@Override
	public void dispatchConfigurationChanged(Configuration newConfig) {
		// Save the text and selection before the configuration changes;
		// onConfigurationChanged rebuilds the keyboard and restores them.
		if (editText != null) {
			text = editText.getText().toString();
			selectionStart = editText.getSelectionStart();
			selectionEnd = editText.getSelectionEnd();
		}

		super.dispatchConfigurationChanged(newConfig);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		needsRedraw = true;

		if (getVisibility() == View.GONE) {
			// there is no point in recreating the keyboard if not visible. It
			// is rebuilt on the next setKeyboardMode call
			return;
		}

		removeAllViews();
		createKeyboard();
		// Writing the saved text fires the TextWatcher, so the responder receives inputWord with
		// the restored value.
		editText.setText(text);
		editText.setSelection(selectionStart, selectionEnd);
	}

	/*
	 * Returns true if a hardware keyboard was detected.
	 */
	public static boolean hardwareKeyboardExists(Context applicationContext) {
		// Any configured keyboard type other than KEYBOARD_NOKEYS counts, including
		// KEYBOARD_UNDEFINED. The value is read from the application context's configuration
		// rather than from this view's.
		return (applicationContext.getApplicationContext().getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS);
	}

	/**
	 * Gives every child an equal share of the measured width and the full measured height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (this.getChildCount() == 0) return;
		// Integer division drops the remainder: a width of 1000 with three children gives 333
		// each. createKeyboard adds a single layout, which then gets the full width. The early
		// return above keeps a view with no children from dividing by zero.
		int width = MeasureSpec.makeMeasureSpec(this.getMeasuredWidth() / this.getChildCount(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(this.getMeasuredHeight(), MeasureSpec.EXACTLY);

		int count = this.getChildCount();

		for (int i = 0; i < count; i++) {
			this.getChildAt(i).measure(width, height);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch on the field is handed straight to EditText.onTouchEvent, so the cursor still
		// moves. Then the device keyboard is hidden, and returning true stops the field from
		// handling the same touch a second time.
		if (v.getId() == R.id.KeyboardEdt) {
			editText.clearFocus();
			editText.onTouchEvent(event); // force Edittext to receive the event
			hideDeviceKeyboard(editText);
			editText.requestFocus();
			return true;
		}

		return false;
	}
}
