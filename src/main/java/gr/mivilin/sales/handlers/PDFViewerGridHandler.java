/*
 * Binds a grid keyboard to one text field of a PDF viewer screen: setEditText picks the field and
 * seeds the keyboard with its text, typed words go straight into the field, and OK, DOWN or RIGHT
 * writes the keyboard text back, closes the keyboard and calls the activity's onOkClicked.
 */
package gr.mivilin.sales.handlers;

import android.app.Activity;
import android.widget.EditText;

import gr.mivilin.sales.PDFviewer.PDFViewerHandleURI;
import gr.mivilin.siebenkeyboardlib.GridKeyboard;

public class PDFViewerGridHandler implements GridKeyboard.KeyboardResponderInterface{

	private PDFViewerHandleURI activity;
	private GridKeyboard keyboard;
	private EditText editText;

	/**
	 * The activity must be a PDFViewerHandleURI or the cast throws ClassCastException; the handler
	 * registers itself as the keyboard's responder.
	 */
	public PDFViewerGridHandler(Activity act,GridKeyboard keyboard){
		this.keyboard =keyboard;
		this.activity =(PDFViewerHandleURI)act;
		setKeyboardInterface(this);
	}

	public void setEditText(EditText editText, GridKeyboard.KeyboardMode mode){
		this.editText = editText;
		keyboard.setKeyboardMode(mode);
		keyboard.setText(editText.getText().toString());
	}

	public void setKeyboardInterface(GridKeyboard.KeyboardResponderInterface responderInterface){
		keyboard.setResponder(responderInterface);
	}

	@Override
	public void inputWord(String s) {
		if (editText!=null)
			editText.setText(s);
	}

	@Override
	public void inputSpecialKey(GridKeyboard.SpecialKey key) {
		if (key == GridKeyboard.SpecialKey.CANCEL){
			keyboard.close();
		} else if (key == GridKeyboard.SpecialKey.OK || key==GridKeyboard.SpecialKey.DOWN || key == GridKeyboard.SpecialKey.RIGHT) {
			editText.setText(keyboard.getText());
			keyboard.close();
			activity.onOkClicked();
		}else {
			keyboard.close();
		}
	}

	@Override
	public void setSofKeyboardEnabled(int mode) {
		activity.getWindow()
				.setSoftInputMode(mode);
	}

	public static interface OnOkClicked{
		void onOkClicked();
	}

}
