/*
 * A search field made of an inflated EditText and a clear button whose background is a cross icon.
 * Callers supply the text watchers and the clear handler; the widget does not clear the text
 * itself.
 */
package gr.mivilin.grid.widgets;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.mikepenz.entypo_typeface_library.Entypo;
import com.mikepenz.iconics.IconicsDrawable;

import gr.mivilin.grid.R;

public class SearchEditText extends RelativeLayout {
    private EditText editText;
    private Button btnClearText;
    /**
     * Set only by setCurrentText; typing does not update it, and it is null until that is called.
     */
    private String currentText;
    IconicsDrawable drawable;

    public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateView(context);
        initializeViews();
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
        initializeViews();
    }

    public SearchEditText(Context context) {
        super(context);
        inflateView(context);
        initializeViews();
    }

    private void inflateView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.control_serach_edit_text, this);
        // Built before initializeViews runs, because initializeViews uses it as the button
        // background: a 20dp cross tinted with grid_horizontal_line.
        drawable =
                new IconicsDrawable(context)
                        .icon(Entypo.Icon.ent_cross)
                        .color(ContextCompat.getColor(context, R.color.grid_horizontal_line))
                        .sizeDp(20);
    }

    private void initializeViews() {
        editText = findViewById(R.id.search_edit_text);
        btnClearText = findViewById(R.id.btn_clear_search_edittext);
        btnClearText.setBackground(drawable);

    }

    public String getCurrentText() {
        return currentText;
    }

    public void setCurrentText(String currentText) {
        this.currentText = currentText;
        editText.setText(currentText);
    }

    public void setTextColor(int id) {
        editText.setTextColor(id);
    }

    public void setHintTextColor(int id) {
        editText.setHintTextColor(id);
    }

    /**
     * Adds rather than replaces, so repeated calls stack watchers on the EditText.
     */
    public void setTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void removeTextWatcher(TextWatcher watcher) {
        editText.removeTextChangedListener(watcher);
    }

    /**
     * The given listener alone decides what clearing does.
     */
    public void setClearButtonClickListener(View.OnClickListener listener) {
        btnClearText.setOnClickListener(listener);
    }
}
