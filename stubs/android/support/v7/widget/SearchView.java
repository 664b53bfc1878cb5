// Stand-in for the support library's android.support.v7.widget.SearchView (not served here):
// a row holding one EditText, the query field, whose id is the app's R.id.search_src_text
// (looked up by name, as a library can't import the app's R). Each change of its text reaches
// OnQueryTextListener.onQueryTextChange; the keyboard's search/done action reaches onQueryTextSubmit.
// The (Context) constructor lets the framework MenuInflater build it from android:actionViewClass.
package android.support.v7.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SearchView extends LinearLayout {
    private final EditText query;
    private OnQueryTextListener listener;

    public SearchView(Context context) {
        super(context);
        query = new EditText(context);
        query.setId(context.getResources().getIdentifier("search_src_text", "id", context.getPackageName()));
        query.setHint("Search");
        query.setSingleLine(true);
        query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(query, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, even on a blank query, reaches onQueryTextSubmit; the
                // library's SearchView skips blank queries.
                return listener != null && listener.onQueryTextSubmit(v.getText().toString());
            }
        });
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.listener = listener;
    }

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }
}
