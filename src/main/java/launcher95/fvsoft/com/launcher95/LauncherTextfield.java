/*
 * Wraps a single-line EditText in a RelativeLayout whose background is the current theme's
 * textfield.png, loaded from the app's files directory. The EditText fills the frame, uses the
 * prompt font styling and has no background of its own, so only the theme image shows behind the
 * text. The remaining methods read the text or forward settings to the inner field.
 */
package launcher95.fvsoft.com.launcher95;

import android.content.Context;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LauncherTextfield extends RelativeLayout {
    private EditText text;

    public LauncherTextfield(Context ctx) {
        super(ctx);

        this.setBackground(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir()+"/themes/"+ HomeActivity.THEME+"/textfield.png"));
        // Turning bitmap filtering off keeps the theme image's pixels sharp instead of smoothed
        // when it is scaled.
        this.getBackground().setFilterBitmap(false);

        // Create our editable text field and style the text to what we would like
        text = new EditText(ctx);
        HelperUtil.getMe().styleText(text, "promptfont.txt");

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Without its own background, the EditText draws only text over the theme frame.
        text.setBackground(null);
        text.setMaxLines(1);
        // Plain text class; setInputType below can replace it.
        text.setInputType(InputType.TYPE_CLASS_TEXT);
        // The 5dp start margin and 5dp top padding inset the text from the frame's edges.
        params.setMarginStart(HelperUtil.getMe().dpToPx(5));
        text.setPadding(0, HelperUtil.getMe().dpToPx(5), 0, 0);
        addView(text, params);
    }

    public String getText() {
        // Returns a String copy of the current contents, not a live view of the field.
        return text.getText().toString();
    }

    public EditText getTextField() {
        return text;
    }

////////////////////////////////////////////////////////////////////////
// Proxy methods passing through to our private EditText field        //
////////////////////////////////////////////////////////////////////////

    public void setHint(String text) {
        this.text.setHint(text);
    }

    public void setInputType(int type) {
        text.setInputType(type);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener callback) {
        text.setOnEditorActionListener(callback);
    }

    public void setText(String text) {
        this.text.setText(text);
    }
}
