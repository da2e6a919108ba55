/*
 * A dialog window, built in code at a fixed 300x150dp, that asks for a line of text, a yes/no or
 * custom two-button answer, or an acknowledgement of an error. The constructor builds every child
 * once: a prompt label, a text field, OK and Cancel buttons and a close area, and wires the touch
 * handling. Callers set callbacks and then call one of the show variants, which only switch child
 * visibility, relabel the buttons and set the prompt text. The default close paths call hide(true)
 * and then homeActivity.setPrompt(null). Dragging the title strip swaps the window for a bitmap
 * snapshot held in the activity's shared moveView field until the finger lifts.
 */
package launcher95.fvsoft.com.launcher95;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LauncherPrompt extends LauncherView {
    private ImageView closeImage;
    private TextView prompt;
    private LauncherTextfield text;
    private LauncherButton okButton;
    private LauncherButton cancelButton;
    /**
     * Run on editor actions from the text field. setOkButtonCallback stores the same runnable here
     * and on the OK button, so Enter, Done or Next acts like pressing OK.
     */
    private Runnable callback;
    private RelativeLayout closeButton;

    /**
     * True only while a title drag is in progress; for that time the real window is invisible and
     * homeActivity.moveView follows the finger.
     */
    private boolean allowWindowMove;
    /**
     * Start point of the ACTION_DOWN, in this view's coordinates. initY is set to -1 for presses
     * below the 35dp title strip, and the move check then refuses to start a drag.
     */
    private float initX;
    private float initY;

    public LauncherPrompt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LauncherPrompt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LauncherPrompt(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The window starts INVISIBLE and appears only through one of the show calls.
     */
    public LauncherPrompt(Context context, final HomeActivity homeActivity) {
        super(context, homeActivity);

        setVisibility(INVISIBLE);

        closeImage = new ImageView(getContext());
        closeImage.setVisibility(INVISIBLE);

        // The close image comes from the current theme folder under the app files directory and is
        // tinted with the theme colour by MULTIPLY. Turning off bitmap filtering keeps its pixels
        // hard-edged when scaled.
        closeImage.setImageDrawable(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/close.png"));
        closeImage.setColorFilter(HomeActivity.theme_filter_color, PorterDuff.Mode.MULTIPLY);
        closeImage.getDrawable().setFilterBitmap(false);

        // setW/setH get the same 300x150dp as the layout params, so both sizes agree.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(150));
        setW(HelperUtil.getMe().dpToPx(300));
        setH(HelperUtil.getMe().dpToPx(150));
        setLayoutParams(lp);

        styleWindow(WindowType.PROMPT);

        // Centres the window on 30% of the screen height. At density 2 on a 2000px screen: 600 -
        // 150 = 450. It clamps to 0 when the screen is too short.
        float yLoc = HelperUtil.getMe().getDimensionsY() * 0.3f - HelperUtil.getMe().dpToPx(75);
        setY(yLoc < 0 ? 0 : yLoc);
        // Centres horizontally by subtracting half of the 300dp width. On a 1080px-wide screen at
        // density 2 that gives 540 - 300 = 240.
        setX(HelperUtil.getMe().getDimensionsX() / 2 - HelperUtil.getMe().dpToPx(150));

        // Despite the name, these 275x30dp params size the text field in addView below. The label
        // uses titleLabelParams and wraps its content.
        RelativeLayout.LayoutParams promptParams = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(275), HelperUtil.getMe().dpToPx(30));
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(50));
        RelativeLayout.LayoutParams closeImageParams = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(35), HelperUtil.getMe().dpToPx(35));
        RelativeLayout.LayoutParams titleLabelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        closeImage.setX(HelperUtil.getMe().dpToPx(265));

        prompt = new TextView(context);
        okButton = new LauncherButton(context, getResources().getString(R.string.ok));
        cancelButton = new LauncherButton(context, getResources().getString(R.string.cancel));

        text = new LauncherTextfield(context);
        text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Any key-up event, or the IME Done or Next action, submits through callback.
                // Returning true consumes every editor action, including ones that do not submit.
                if ((keyEvent != null && (keyEvent.getAction() == KeyEvent.ACTION_UP)) || i == EditorInfo.IME_ACTION_DONE || i == EditorInfo.IME_ACTION_NEXT) {
                    callback.run();
                }
                return true;
            }
        });

        prompt.setX(HelperUtil.getMe().dpToPx(15));
        prompt.setY(HelperUtil.getMe().dpToPx(40));
        HelperUtil.getMe().styleText(prompt, "promptfont.txt");

        text.setX(HelperUtil.getMe().dpToPx(15));
        text.setY(HelperUtil.getMe().dpToPx(75));

        // Both buttons sit on the bottom row at 115dp, with OK to the right of Cancel.
        okButton.setX(HelperUtil.getMe().dpToPx(215));
        okButton.setY(HelperUtil.getMe().dpToPx(115));
        cancelButton.setX(HelperUtil.getMe().dpToPx(110));
        cancelButton.setY(HelperUtil.getMe().dpToPx(115));

        closeButton = new RelativeLayout(context);
        // A 50x50dp tap area that covers the 35dp close image at 265dp.
        closeButton.setLayoutParams(closeButtonParams);
        closeButton.setX(HelperUtil.getMe().dpToPx(250));
        closeButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // The close image flashes in and out over 100ms each. The window is hidden and the
                // prompt cleared only in the final end action, so the flash is seen before the
                // window goes.
                closeImage.setAlpha(0f);
                closeImage.setVisibility(VISIBLE);
                closeImage.animate().alpha(1f).setDuration(100).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        closeImage.animate().alpha(0f).setDuration(100).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                closeImage.setVisibility(INVISIBLE);
                                hide(true);
                                homeActivity.setPrompt(null);
                            }
                        });
                    }
                });
            }
        });

        // Default Cancel behaviour. setCancelButtonCallback can replace it, and show(String,
        // String) installs it again.
        cancelButton.setCallback(new Runnable() {
            @Override
            public void run() {
                hide(true);
                homeActivity.setPrompt(null);
            }
        });

        // Views added later draw on top, so the close image, added last, is drawn over the close
        // tap area.
        addView(okButton); addView(cancelButton); addView(text, promptParams);
        addView(closeButton, closeButtonParams); addView(prompt, titleLabelParams); addView(closeImage, closeImageParams);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // Any touch anywhere on the window raises it above its siblings.
                bringToFront();
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    allowWindowMove = false;

                    // Only a press within the top 35dp records a start point for dragging.
                    if (motionEvent.getY() <= HelperUtil.getMe().dpToPx(35)) {
                        initX = motionEvent.getX();
                        initY = motionEvent.getY();
                    } else
                        initY = -1;
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    // A drag begins only after moving more than 25dp on either axis, so small
                    // jitter on the title strip does not start a move.
                    if (!allowWindowMove && initY > 0
                            && (Math.abs(motionEvent.getX() - initX) > HelperUtil.getMe().dpToPx(25)
                            || Math.abs(motionEvent.getY() - initY) > HelperUtil.getMe().dpToPx(25))) {
                        allowWindowMove = true;

                        // The snapshot ImageView is sized like the window, and the window is drawn
                        // into an ARGB_8888 bitmap that becomes its background. An existing
                        // moveView on the activity is reused rather than rebuilt.
                        if (homeActivity.moveView == null) {
                            homeActivity.moveView = new ImageView(getContext());

                            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LauncherPrompt.this.getWidth(), LauncherPrompt.this.getHeight());
                            homeActivity.moveView.setLayoutParams(rlp);
                            Bitmap b = Bitmap.createBitmap(homeActivity.moveView.getLayoutParams().width, homeActivity.moveView.getLayoutParams().height, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(b);
                            LauncherPrompt.this.draw(canvas);
                            homeActivity.moveView.setBackground(new BitmapDrawable(LauncherPrompt.this.getContext().getResources(), b));
                            homeActivity.mainScreen.addView(homeActivity.moveView);
                        }

                        // Hiding the real window leaves only the snapshot visible while dragging.
                        LauncherPrompt.this.setVisibility(INVISIBLE);
                    }

                    if (allowWindowMove) {
                        homeActivity.moveView.bringToFront();
                        // The window does not move during the drag, so its origin plus the finger
                        // offset is the snapshot position. Example: window at x 240, press at 50,
                        // finger now at 130 gives a snapshot x of 320.
                        homeActivity.moveView.setX(LauncherPrompt.this.getX() + motionEvent.getX() - initX);
                        homeActivity.moveView.setY(LauncherPrompt.this.getY() + motionEvent.getY() - initY);

                        // The shadow follows the snapshot, offset by the entry in HomeActivity's
                        // shadow coordinate arrays selected by HomeActivity.shadow.
                        if (LauncherPrompt.this.shadow != null) {
                            LauncherPrompt.this.shadow.setX(homeActivity.moveView.getX() + HomeActivity.shadowCoordsX[HomeActivity.shadow]);
                            LauncherPrompt.this.shadow.setY(homeActivity.moveView.getY() + HomeActivity.shadowCoordsY[HomeActivity.shadow]);
                        }
                    }
                }

                // On lift or cancel, the window takes the snapshot's position truncated to whole
                // pixels and becomes visible again. The snapshot is then removed and cleared, so
                // the next drag builds a fresh one.
                if (allowWindowMove && (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL)) {
                    allowWindowMove = false;

                    LauncherPrompt.this.setX((int) homeActivity.moveView.getX());
                    LauncherPrompt.this.setY((int) homeActivity.moveView.getY());

                    LauncherPrompt.this.setVisibility(VISIBLE);
                    homeActivity.mainScreen.removeView(homeActivity.moveView);
                    homeActivity.moveView = null;
                }

                // Every touch is consumed, so touches on the window never reach views beneath it.
                return true;
            }
        });
    }

    public TextView getPrompt() {
        return prompt;
    }

    /**
     * Returns an empty string instead of null.
     */
    public String getText() {
        return text.getText() != null ? text.getText() : "";
    }

    public LauncherTextfield getTextfield() {
        return text;
    }

    public void setCancelButtonCallback(Runnable r) {
        cancelButton.setCallback(r);
    }

    public void setOkButtonCallback(Runnable r) {
        this.callback = r;
        okButton.setCallback(r);
    }

    public void show(String prompt) {
        show(prompt, "");
    }

    /**
     * Restores the full text-entry layout that the other variants may have altered: it resets
     * Cancel to its default close behaviour, shows the text field, restores the standard labels
     * and fills in the preset text. It then focuses the field before showing the window.
     */
    public void show(String prompt, String textPreValue) {
        cancelButton.setCallback(new Runnable() {
            @Override
            public void run() {
                hide(true);
                homeActivity.setPrompt(null);
            }
        });
        text.setVisibility(VISIBLE);
        okButton.setText(getResources().getString(R.string.ok));
        cancelButton.setText(getResources().getString(R.string.cancel));
        cancelButton.setVisibility(VISIBLE);
        this.prompt.setText(prompt);
        text.setText(textPreValue);
        bringToFront();
        text.requestFocus();
        show();
    }

    /**
     * Hides the text field and relabels both buttons. The existing button callbacks stay as they
     * were.
     */
    public void showCustom(String prompt, String okText, String cancelText) {
        text.setVisibility(INVISIBLE);
        okButton.setText(okText);
        cancelButton.setVisibility(VISIBLE);
        cancelButton.setText(cancelText);
        this.prompt.setText(prompt);
        bringToFront();
        show();
    }

    /**
     * Only OK stays visible, and its callback is replaced with one that just closes the window.
     * The callback field used by the text field is left unchanged.
     */
    public void showError(String prompt) {
        cancelButton.setVisibility(INVISIBLE);
        text.setVisibility(INVISIBLE);
        okButton.setText(getResources().getString(R.string.ok));
        okButton.setCallback(new Runnable() {
            @Override
            public void run() {
                hide(true);
                homeActivity.setPrompt(null);
            }
        });
        this.prompt.setText(prompt);
        bringToFront();
        show();
    }

    /**
     * OK and Cancel serve as Yes and No and keep whatever callbacks were last set.
     */
    public void showQuestion(String prompt) {
        text.setVisibility(INVISIBLE);
        okButton.setText(getContext().getString(R.string.yes));
        cancelButton.setVisibility(VISIBLE);
        cancelButton.setText(getContext().getString(R.string.no));
        this.prompt.setText(prompt);
        bringToFront();
        show();
    }
}
