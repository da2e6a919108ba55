/*
 * Shows a paged help window inside a scroll view: a row of previous, OK and next buttons above a
 * title, a block of info buttons, a picture and a description. A single index, page, holds the
 * state; it is shared by the next and previous callbacks and by the info buttons, which act only
 * on page 0. Page 0 shows the info block and no picture. The block holds a site button, a privacy
 * button and a button that opens the system's default-home settings. Every later page collapses
 * that block and shows a drawable named help plus the page number. The OK button does nothing
 * until setCloseButtonCallback() gives it an action.
 */
package launcher95.fvsoft.com.launcher95;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class LauncherHelp extends LauncherView {

    private LauncherButton closeButton;
    private ImageView imageView;
    private LinearLayout content;
    private int page;
    private TextView desc;

    public LauncherHelp(final Context context, HomeActivity activity){
        super(context, activity);
        // The window height follows the activity's scroll view, capped at 550 dp.
        int windowHeight =activity.scrollView.getHeight();
        if(windowHeight>HelperUtil.getMe().dpToPx(550)) windowHeight=HelperUtil.getMe().dpToPx(550);

        // Centres the window on 30% of the screen height and clamps it to the top. For example, a
        // 2000 px screen and a 1100 px window give 600 - 550 = 50.
        float yPos = HelperUtil.getMe().getDimensionsY()*0.3f-windowHeight/2;

        this.setY(yPos<0?0:yPos);
        this.setW( HelperUtil.getMe().dpToPx(350));
        this.setH(windowHeight);
        // Centres the window horizontally: half the screen width minus half of the 350 dp width.
        this.setX(HelperUtil.getMe().getDimensionsX()/2 - HelperUtil.getMe().dpToPx(175));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(350),windowHeight);

        content = new LinearLayout(getContext());
        closeButton = new LauncherButton(getContext(), getContext().getString(R.string.ok));

        this.setLayoutParams(params);
        this.styleWindow(WindowType.MENU);
        content.setOrientation(LinearLayout.VERTICAL);

        // Both the content and the window consume touches and raise the window, so taps don't pass
        // through to views behind it.
        content.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bringToFront();
                return true;
            }
        });
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bringToFront();
                return true;
            }
        });


        imageView = new ImageView(context);
        LauncherButton prev = new LauncherButton(context, "<<");
        LauncherButton next = new LauncherButton(context, ">>");
        TextView title = new TextView(context);
        desc = new TextView(context);

        LinearLayout infos = buildInfos();

        HelperUtil.getMe().styleText(title, "menufont.txt");
        HelperUtil.getMe().styleText(desc, "menufont.txt");

        // Index into titles and descs, running from 0 to 13; both lists must keep the same length.
        page =0;
        final List<String> titles = new ArrayList<>();
        titles.add(getContext().getString(R.string.helpText1));
        titles.add(getContext().getString(R.string.helpText2));
        // Pages 1 and 2 share the second title but have different descriptions.
        titles.add(getContext().getString(R.string.helpText2));
        titles.add(getContext().getString(R.string.helpText3));
        titles.add(getContext().getString(R.string.helpText4));
        titles.add(getContext().getString(R.string.helpText5));
        titles.add(getContext().getString(R.string.helpText6));
        titles.add(getContext().getString(R.string.helpText7));
        titles.add(getContext().getString(R.string.helpText8));
        titles.add(getContext().getString(R.string.helpText9));
        titles.add(getContext().getString(R.string.helpText10));
        titles.add(getContext().getString(R.string.helpText11));
        titles.add(getContext().getString(R.string.helpText12));
        titles.add(getContext().getString(R.string.helpText13));

        final List<String> descs = new ArrayList<>();
        descs.add(getContext().getString(R.string.helpDesc1));
        descs.add(getContext().getString(R.string.helpDesc2));
        descs.add(getContext().getString(R.string.helpDesc2a));
        descs.add(getContext().getString(R.string.helpDesc3));
        descs.add(getContext().getString(R.string.helpDesc4));
        descs.add(getContext().getString(R.string.helpDesc5));
        descs.add(getContext().getString(R.string.helpDesc6));
        descs.add(getContext().getString(R.string.helpDesc7));
        descs.add(getContext().getString(R.string.helpDesc8));
        descs.add(getContext().getString(R.string.helpDesc9));
        descs.add(getContext().getString(R.string.helpDesc10));
        descs.add(getContext().getString(R.string.helpDesc11));
        descs.add(getContext().getString(R.string.helpDesc12));
        descs.add(getContext().getString(R.string.helpDesc13));


        title.setText(titles.get(0));
        desc.setText(descs.get(0));
        // Page 0 is first, so there is nothing to go back to.
        prev.setEnabled(false);
        next.setCallback(new Runnable() {
            @Override
            public void run() {
                // Each page turn fades the picture out over 200 ms and changes the page only in
                // the end action, so the text and picture swap while the picture is hidden.
                imageView.animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Never steps past the last index, 13, and disables next on reaching it.
                        if(page<titles.size()-1) {
                            page++;
                            if(page==titles.size()-1) next.setEnabled(false);
                        }
                        prev.setEnabled(true);
                        title.setText(titles.get(page));
                        desc.setText(descs.get(page));

                        // Loads the drawable named help plus the page number, looked up by name in
                        // this package's resources; for example, page 4 loads help4.
                        imageView.setImageDrawable(context.getDrawable(context.getResources().getIdentifier("help"+page, "drawable", context.getPackageName())));
                        imageView.animate().alpha(1f).setDuration(200);
                        // Any page after 0 collapses the info block to zero height.
                        infos.getLayoutParams().height=0;
                        infos.requestLayout();

                    }
                });
            }
        });

        prev.setCallback(new Runnable() {
            @Override
            public void run() {
            imageView.animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // Never steps below 0, and disables prev on reaching it.
                    if(page>0) {
                        page--;
                        if(page==0) prev.setEnabled(false);
                    }
                    next.setEnabled(true);
                    title.setText(titles.get(page));
                    desc.setText(descs.get(page));

                    // Only pages after 0 have a picture. Back on page 0 the picture stays faded
                    // out, and the info block gets its 200 dp height back instead.
                    if(page>0) {
                        imageView.setImageDrawable(context.getDrawable(context.getResources().getIdentifier("help" + page, "drawable", context.getPackageName())));
                        imageView.animate().alpha(1f).setDuration(200);
                    }
                    else {
                        infos.getLayoutParams().height= HelperUtil.getMe().dpToPx(200);
                        infos.requestLayout();
                    }
                }
            });
             }
        });



        LinearLayout buttons = new LinearLayout(getContext());
        LinearLayout.LayoutParams buttonPos = new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(350),HelperUtil.getMe().dpToPx(50));
        // The info block starts at 200 dp tall because page 0 is shown first.
        LinearLayout.LayoutParams infoPos = new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(330), HelperUtil.getMe().dpToPx(200));
        LinearLayout.LayoutParams titlePos = new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(330),HelperUtil.getMe().dpToPx(50));
        LinearLayout.LayoutParams descPos = new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(330),HelperUtil.getMe().dpToPx(80));

        buttons.setGravity(Gravity.CENTER);
        title.setGravity(Gravity.CENTER);
        desc.setGravity(Gravity.CENTER);
        content.setGravity(Gravity.CENTER_HORIZONTAL);

        buttons.addView(prev);
        buttons.addView(closeButton);
        buttons.addView(next);

        content.addView(buttons, buttonPos);
        content.addView(title, titlePos);
        content.addView(infos, infoPos);

        RelativeLayout.LayoutParams imagePos = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(200),HelperUtil.getMe().dpToPx(340));

        content.addView(imageView,imagePos);
        content.addView(desc, descPos);

        // On page 0 the stacked rows add up to 720 dp (50 + 50 + 200 + 340 + 80), more than the
        // 550 dp height cap, so the content needs to scroll.
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.setPadding(HelperUtil.getMe().dpToPx(5),HelperUtil.getMe().dpToPx(5),HelperUtil.getMe().dpToPx(5),HelperUtil.getMe().dpToPx(5));

        scrollView.addView(content);
        addView(scrollView);
    }

    /**
     * Builds the page-0 info block: the site and privacy buttons, then an exit symbol and an EXIT
     * button, with fixed spaces between them.
     */
    private LinearLayout buildInfos(){
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        LauncherButton visit = new LauncherButton(getContext(), getContext().getResources().getString(R.string.helpVisit));
        LauncherButton privacy = new LauncherButton(getContext(), "Privacy");


        visit.setCallback(new Runnable() {
            @Override
            public void run() {
                // The page check keeps the button inert once the block is collapsed on later
                // pages. FLAG_ACTIVITY_NEW_TASK lets the viewer start from a view's context, which
                // need not be an activity.
                if(page==0) {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }

            }
        });

        privacy.setCallback(new Runnable() {
            @Override
            public void run() {
                if(page==0) {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/datenschutz.php")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });

        linearLayout.addView(visit);
        Space space1 = new Space(getContext());
        linearLayout.addView(space1, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),HelperUtil.getMe().dpToPx(30)));
        linearLayout.addView(privacy);

        LauncherButton exit = new LauncherButton(getContext(), "EXIT");
        ImageView symbol = new ImageView(getContext());
        symbol.setImageDrawable(getContext().getDrawable(R.drawable.exit));


        exit.setCallback(new Runnable() {
            @Override
            public void run() {
                // Opens the system screen for choosing the default home app; a device without that
                // screen shows a short toast instead of crashing.
                Intent intent = new Intent(android.provider.Settings.ACTION_HOME_SETTINGS);
                try {
                    homeActivity.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(homeActivity.getApplicationContext(),"Default app settings not available!",Toast.LENGTH_SHORT).show();
                }
            }
        });

        Space space2 = new Space(getContext());

        linearLayout.addView(space2, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),HelperUtil.getMe().dpToPx(30)));
        linearLayout.addView(symbol, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50),HelperUtil.getMe().dpToPx(50)));
        Space space3 = new Space(getContext());
        linearLayout.addView(space3, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),HelperUtil.getMe().dpToPx(10)));
        linearLayout.addView(exit);


        return linearLayout;
    }

    /**
     * Sets what the OK button does; this class gives the button no callback of its own.
     */
    public void setCloseButtonCallback(Runnable runnable){
        closeButton.setCallback(runnable);
    }


}
