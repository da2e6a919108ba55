package launcher95.fvsoft.com.launcher95;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

// This file is an excerpt of the class LauncherSettings. It builds the notification
// settings section of the panel: the enable controls, the switches and the icon grid.
// Members used here but declared elsewhere in the class:
//   public void enableNotifications()
public class LauncherSettings extends LauncherView
{
    /**
     * iconStyleBars holds the icon grid shown or hidden by notificationsSwitch.
     * enableNotificationsBar holds the label and that switch.
     */
    LinearLayout
        iconStyleBars,
        enableNotificationsBar;

    /**
     * notificationsSwitch is the master on/off switch. notification1Switch to notification24Switch
     * are the per-style choices, of which one is kept selected.
     */
    LauncherSwitch
        notificationsSwitch,
        notification1Switch,
        notification2Switch,
        notification3Switch,
        notification4Switch,
        notification5Switch,
        notification6Switch,
        notification7Switch,
        notification8Switch,
        notification9Switch,
        notification10Switch,
        notification11Switch,
        notification12Switch,
        notification13Switch,
        notification14Switch,
        notification15Switch,
        notification16Switch,
        notification17Switch,
        notification18Switch,
        notification19Switch,
        notification20Switch,
        notification21Switch,
        notification22Switch,
        notification23Switch,
        notification24Switch;

    /**
     * needSettingsButton opens the system notification-access settings.
     */
    LauncherButton
        needSettingsButton;

    /**
     * This holds notification1Switch to notification24Switch only, and is iterated by their
     * callbacks.
     */
    List<LauncherSwitch>
            notificationSwitches;

    /**
     * This builds the notification section inside the given container and replaces its layout
     * params. Each call creates new views and reassigns every field and the switch list. It adds a
     * further mainLayout to notifications without removing earlier children.
     */
    private void initNotifications(LauncherBorderedScroll notifications)
    {
        // The panel is fixed at 280 x 200 dp. The widest child, topRow, is 50 + 20 + 200 = 270 dp,
        // which leaves 10 dp to spare. The icon grid alone needs 8 x (20 + 10 + 30) = 480 dp plus
        // eight switch rows, far more than the 200 dp set here.
        notifications.setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(280),
                HelperUtil.getMe().dpToPx(200)));


        // A new list is made on every call. The switch callbacks iterate over it through the
        // field, so they see whichever list was assigned last.
        notificationSwitches = new ArrayList<>();

        LinearLayout mainLayout = new LinearLayout(getContext());
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout topRow = new LinearLayout(getContext());
        topRow.setOrientation(LinearLayout.HORIZONTAL);
        ImageView notificationIcon = new ImageView(getContext());
        notificationIcon.setImageDrawable(getContext().getDrawable(R.drawable.notification));
        enableNotificationsBar = new LinearLayout(getContext());
        enableNotificationsBar.setOrientation(LinearLayout.HORIZONTAL);

        // The master switch is never added to notificationSwitches, so the radio-group rule never
        // turns it off. Its description differs from every notificationN description.
        notificationsSwitch = new LauncherSwitch(getContext());
        notificationsSwitch.setContentDescription("animation2");

        notification1Switch = new LauncherSwitch(getContext());
        notification1Switch.setContentDescription("notification1");
        notification2Switch = new LauncherSwitch(getContext());
        notification2Switch.setContentDescription("notification2");
        notification3Switch = new LauncherSwitch(getContext());
        notification3Switch.setContentDescription("notification3");
        notification4Switch = new LauncherSwitch(getContext());
        notification4Switch.setContentDescription("notification4");
        notification5Switch = new LauncherSwitch(getContext());
        notification5Switch.setContentDescription("notification5");
        notification6Switch = new LauncherSwitch(getContext());
        notification6Switch.setContentDescription("notification6");
        notification7Switch = new LauncherSwitch(getContext());
        notification7Switch.setContentDescription("notification7");
        notification8Switch = new LauncherSwitch(getContext());
        notification8Switch.setContentDescription("notification8");
        notification9Switch = new LauncherSwitch(getContext());
        notification9Switch.setContentDescription("notification9");
        notification10Switch = new LauncherSwitch(getContext());
        notification10Switch.setContentDescription("notification10");
        notification11Switch = new LauncherSwitch(getContext());
        notification11Switch.setContentDescription("notification11");
        notification12Switch = new LauncherSwitch(getContext());
        notification12Switch.setContentDescription("notification12");
        notification13Switch = new LauncherSwitch(getContext());
        notification13Switch.setContentDescription("notification13");
        notification14Switch = new LauncherSwitch(getContext());
        notification14Switch.setContentDescription("notification14");
        notification15Switch = new LauncherSwitch(getContext());
        notification15Switch.setContentDescription("notification15");
        notification16Switch = new LauncherSwitch(getContext());
        notification16Switch.setContentDescription("notification16");
        notification17Switch = new LauncherSwitch(getContext());
        notification17Switch.setContentDescription("notification17");
        notification18Switch = new LauncherSwitch(getContext());
        notification18Switch.setContentDescription("notification18");
        notification19Switch = new LauncherSwitch(getContext());
        notification19Switch.setContentDescription("notification19");
        notification20Switch = new LauncherSwitch(getContext());
        notification20Switch.setContentDescription("notification20");
        notification21Switch = new LauncherSwitch(getContext());
        notification21Switch.setContentDescription("notification21");
        notification22Switch = new LauncherSwitch(getContext());
        notification22Switch.setContentDescription("notification22");
        notification23Switch = new LauncherSwitch(getContext());
        notification23Switch.setContentDescription("notification23");
        notification24Switch = new LauncherSwitch(getContext());
        notification24Switch.setContentDescription("notification24");

        // The list holds switches 1 to 24 in grid order: three per row, eight rows.
        // notification1Switch, the fallback in the callbacks, is its first element.
        notificationSwitches.add(notification1Switch);
        notificationSwitches.add(notification2Switch);
        notificationSwitches.add(notification3Switch);
        notificationSwitches.add(notification4Switch);
        notificationSwitches.add(notification5Switch);
        notificationSwitches.add(notification6Switch);
        notificationSwitches.add(notification7Switch);
        notificationSwitches.add(notification8Switch);
        notificationSwitches.add(notification9Switch);
        notificationSwitches.add(notification10Switch);
        notificationSwitches.add(notification11Switch);
        notificationSwitches.add(notification12Switch);
        notificationSwitches.add(notification13Switch);
        notificationSwitches.add(notification14Switch);
        notificationSwitches.add(notification15Switch);
        notificationSwitches.add(notification16Switch);
        notificationSwitches.add(notification17Switch);
        notificationSwitches.add(notification18Switch);
        notificationSwitches.add(notification19Switch);
        notificationSwitches.add(notification20Switch);
        notificationSwitches.add(notification21Switch);
        notificationSwitches.add(notification22Switch);
        notificationSwitches.add(notification23Switch);
        notificationSwitches.add(notification24Switch);


        TextView enableLabel = new TextView(getContext());
        enableLabel.setText(getContext().getString(R.string.enable));
        HelperUtil.getMe().styleText(enableLabel, "promptfont.txt");

        iconStyleBars = new LinearLayout(getContext());
        iconStyleBars.setOrientation(LinearLayout.VERTICAL);

        // Group K pairs badgeStyleK (icons 3K-2 to 3K) with badgeChoiceK (switches 3K-2 to 3K).
        // For example, K = 3 holds imageView7 to imageView9 above notification7Switch to
        // notification9Switch. Icon N must stay above switch N.
        LinearLayout badgeStyle1 = new LinearLayout(getContext());
        LinearLayout badgeChoice1 = new LinearLayout(getContext());
        LinearLayout badgeStyle2 = new LinearLayout(getContext());
        LinearLayout badgeChoice2 = new LinearLayout(getContext());
        LinearLayout badgeStyle3 = new LinearLayout(getContext());
        LinearLayout badgeChoice3 = new LinearLayout(getContext());

        LinearLayout badgeStyle4 = new LinearLayout(getContext());
        LinearLayout badgeChoice4 = new LinearLayout(getContext());
        LinearLayout badgeStyle5 = new LinearLayout(getContext());
        LinearLayout badgeChoice5 = new LinearLayout(getContext());
        LinearLayout badgeStyle6 = new LinearLayout(getContext());
        LinearLayout badgeChoice6 = new LinearLayout(getContext());

        LinearLayout badgeStyle7 = new LinearLayout(getContext());
        LinearLayout badgeChoice7 = new LinearLayout(getContext());
        LinearLayout badgeStyle8 = new LinearLayout(getContext());
        LinearLayout badgeChoice8 = new LinearLayout(getContext());

        // The button uses the same R.string.enable text as the label beside the master switch.
        needSettingsButton = new LauncherButton(getContext(), getContext().getString(R.string.enable));
        needSettingsButton.setCallback(new Runnable()
        {
            @Override
            public void run()
            {
                // This opens the system screen for granting notification listener access. The
                // result returns to homeActivity with the RETURN_FROM_SETTINGS request code.
                Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);

                try {
                    homeActivity.startActivityForResult(intent, R.integer.RETURN_FROM_SETTINGS);
                }
                catch (ActivityNotFoundException e) {
                    // This is the fallback for devices with no activity for the listener-settings
                    // action. It opens the general settings screen with the same request code. If
                    // this second start also finds no activity, its ActivityNotFoundException is
                    // not caught here.
                    intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    homeActivity.startActivityForResult(intent, R.integer.RETURN_FROM_SETTINGS);
                }
            }
        });  //needSettings

        // The 24 per-style switches act as one radio group. Checking one turns every other switch
        // off. Unchecking any of them turns notification1Switch on, so at least one choice stays
        // selected. Each callback captures its own switch through the final loop variable.
        for(final LauncherSwitch sw : notificationSwitches)
        {
            sw.setCallback(new Runnable()
            {
                @Override
                public void run()
                {
                    // The else branch always falls back to switch 1, not to the switch the user
                    // touched. Unchecking switch 7 moves the selection to switch 1. Unchecking
                    // switch 1 itself turns it straight back on.
                    if( sw.isChecked() )
                    {
                        // make sure other switches are off
                        for(LauncherSwitch ls : notificationSwitches)
                        {
                            // Switches are matched by content description rather than by
                            // reference, so the descriptions set above must stay unique. If two
                            // switches shared one, checking either would leave the other on. Every
                            // other switch gets off(false), including switches that are already
                            // off.
                            if( !sw.getContentDescription().equals(ls.getContentDescription()) ) ls.off(false);
                        }
                    }
                    else
                    {
                        // don't allow all off
                        notification1Switch.on(false);
                    }
                }
            });
        }

        // The master switch only shows or hides the grid. INVISIBLE keeps the grid's space in the
        // layout, so the panel's content height does not change when notifications are turned off.
        notificationsSwitch.setCallback(new Runnable()
        {
            @Override
            public void run()
            {
                // Nothing in this method sets the grid's starting visibility. It stays at the View
                // default of VISIBLE until this callback runs, unless enableNotifications()
                // changes it.
                if (notificationsSwitch.isChecked()) iconStyleBars.setVisibility(View.VISIBLE);
                else iconStyleBars.setVisibility(View.INVISIBLE);
            }
        });



        LinearLayout rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.addView(needSettingsButton);



        // The enable bar lays out as a 5 dp spacer, the label, another 5 dp spacer, then the
        // master switch.
        rows.addView(enableNotificationsBar);
        enableNotificationsBar.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5),
                HelperUtil.getMe().dpToPx(5)));
        enableNotificationsBar.addView(enableLabel);
        enableNotificationsBar.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5),
                HelperUtil.getMe().dpToPx(5)));
        enableNotificationsBar.addView(notificationsSwitch);

        // The notification icon is fixed at 50 x 50 dp, with a 20 dp spacer between it and the
        // controls.
        topRow.addView(notificationIcon, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50),
                HelperUtil.getMe().dpToPx(50)));

        topRow.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));
        // The 200 x 40 dp cell holds both the settings button and the enable bar, stacked
        // vertically in that order.
        topRow.addView(rows, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(200),
                HelperUtil.getMe().dpToPx(40)));

        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting1));
        ImageView imageView2 = new ImageView(getContext());
        imageView2.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting2));
        ImageView imageView3 = new ImageView(getContext());
        imageView3.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting3));
        ImageView imageView4 = new ImageView(getContext());
        imageView4.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting4));
        ImageView imageView5 = new ImageView(getContext());
        imageView5.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting5));
        ImageView imageView6 = new ImageView(getContext());
        imageView6.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting6));
        ImageView imageView7 = new ImageView(getContext());
        imageView7.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting7));
        ImageView imageView8 = new ImageView(getContext());
        imageView8.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting8));
        ImageView imageView9 = new ImageView(getContext());
        imageView9.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting9));
        ImageView imageView10 = new ImageView(getContext());
        imageView10.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting10));
        ImageView imageView11 = new ImageView(getContext());
        imageView11.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting11));
        ImageView imageView12 = new ImageView(getContext());
        imageView12.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting12));
        ImageView imageView13 = new ImageView(getContext());
        imageView13.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting13));
        ImageView imageView14 = new ImageView(getContext());
        imageView14.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting14));
        ImageView imageView15 = new ImageView(getContext());
        imageView15.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting15));
        ImageView imageView16 = new ImageView(getContext());
        imageView16.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting16));
        ImageView imageView17 = new ImageView(getContext());
        imageView17.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting17));
        ImageView imageView18 = new ImageView(getContext());
        imageView18.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting18));
        ImageView imageView19 = new ImageView(getContext());
        imageView19.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting19));
        ImageView imageView20 = new ImageView(getContext());
        imageView20.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting20));
        ImageView imageView21 = new ImageView(getContext());
        imageView21.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting21));
        ImageView imageView22 = new ImageView(getContext());
        imageView22.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting22));
        ImageView imageView23 = new ImageView(getContext());
        imageView23.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting23));
        ImageView imageView24 = new ImageView(getContext());
        imageView24.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting24));

        // Icon columns start 65 dp apart: a 5 dp lead, then 20 dp icon + 45 dp gap, giving x = 5,
        // 70 and 135 dp, and a row width of 155 dp. The switch row below repeats every switch
        // width + 30 dp, so each icon sits over its switch only when a LauncherSwitch is 35 dp
        // wide. Change both rows together.
        badgeStyle1.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5),
                HelperUtil.getMe().dpToPx(10)));
        badgeStyle1.addView(imageView, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));
        badgeStyle1.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(45),
                HelperUtil.getMe().dpToPx(10)));
        badgeStyle1.addView(imageView2, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));

        badgeStyle1.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(45),
                HelperUtil.getMe().dpToPx(10)));

        badgeStyle1.addView(imageView3, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));

        // Each choice row holds its three switches in the same left-to-right order as the icons
        // above, and ends with a trailing 30 dp spacer.
        badgeChoice1.addView(notification1Switch);
        badgeChoice1.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));
        badgeChoice1.addView(notification2Switch);
        badgeChoice1.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));
        badgeChoice1.addView(notification3Switch);
        badgeChoice1.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));
        badgeStyle2.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5),
                HelperUtil.getMe().dpToPx(10)));
        badgeStyle2.addView(imageView4, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));
        badgeStyle2.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(45),
                HelperUtil.getMe().dpToPx(10)));
        badgeStyle2.addView(imageView5, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));

        badgeStyle2.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(45),
                HelperUtil.getMe().dpToPx(10)));

        badgeStyle2.addView(imageView6, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));

        badgeChoice2.addView(notification4Switch);
        badgeChoice2.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));
        badgeChoice2.addView(notification5Switch);
        badgeChoice2.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));
        badgeChoice2.addView(notification6Switch);
        badgeChoice2.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));

        badgeStyle3.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5),
                HelperUtil.getMe().dpToPx(10)));
        badgeStyle3.addView(imageView7, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));
        badgeStyle3.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(45),
                HelperUtil.getMe().dpToPx(10)));
        badgeStyle3.addView(imageView8, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));

        badgeStyle3.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(45),
                HelperUtil.getMe().dpToPx(10)));

        badgeStyle3.addView(imageView9, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));

        badgeChoice3.addView(notification7Switch);
        badgeChoice3.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));
        badgeChoice3.addView(notification8Switch);
        badgeChoice3.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));
        badgeChoice3.addView(notification9Switch);
        badgeChoice3.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));


        badgeStyle4.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5),
                HelperUtil.getMe().dpToPx(10)));
        badgeStyle4.addView(imageView10, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));
        badgeStyle4.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(45),
                HelperUtil.getMe().dpToPx(10)));
        badgeStyle4.addView(imageView11, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));

        badgeStyle4.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(45),
                HelperUtil.getMe().dpToPx(10)));

        badgeStyle4.addView(imageView12, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));

        badgeChoice4.addView(notification10Switch);
        badgeChoice4.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));
        badgeChoice4.addView(notification11Switch);
        badgeChoice4.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));
        badgeChoice4.addView(notification12Switch);
        badgeChoice4.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));


        badgeStyle5.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5),
                HelperUtil.getMe().dpToPx(10)));
        badgeStyle5.addView(imageView13, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));
        badgeStyle5.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(45),
                HelperUtil.getMe().dpToPx(10)));
        badgeStyle5.addView(imageView14, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));

        badgeStyle5.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(45),
                HelperUtil.getMe().dpToPx(10)));

        badgeStyle5.addView(imageView15, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));

        badgeChoice5.addView(notification13Switch);
        badgeChoice5.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));
        badgeChoice5.addView(notification14Switch);
        badgeChoice5.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));
        badgeChoice5.addView(notification15Switch);
        badgeChoice5.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));


        badgeStyle6.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5),
                HelperUtil.getMe().dpToPx(10)));
        badgeStyle6.addView(imageView16, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));
        badgeStyle6.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(45),
                HelperUtil.getMe().dpToPx(10)));
        badgeStyle6.addView(imageView17, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));

        badgeStyle6.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(45),
                HelperUtil.getMe().dpToPx(10)));

        badgeStyle6.addView(imageView18, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));

        badgeChoice6.addView(notification16Switch);
        badgeChoice6.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));
        badgeChoice6.addView(notification17Switch);
        badgeChoice6.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));
        badgeChoice6.addView(notification18Switch);
        badgeChoice6.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));


        badgeStyle7.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5),
                HelperUtil.getMe().dpToPx(10)));
        badgeStyle7.addView(imageView19, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));
        badgeStyle7.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(45),
                HelperUtil.getMe().dpToPx(10)));
        badgeStyle7.addView(imageView20, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));

        badgeStyle7.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(45),
                HelperUtil.getMe().dpToPx(10)));

        badgeStyle7.addView(imageView21, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));

        badgeChoice7.addView(notification19Switch);
        badgeChoice7.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));
        badgeChoice7.addView(notification20Switch);
        badgeChoice7.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));
        badgeChoice7.addView(notification21Switch);
        badgeChoice7.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));


        badgeStyle8.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5),
                HelperUtil.getMe().dpToPx(10)));
        badgeStyle8.addView(imageView22, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));
        badgeStyle8.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(45),
                HelperUtil.getMe().dpToPx(10)));
        badgeStyle8.addView(imageView23, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));

        badgeStyle8.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(45),
                HelperUtil.getMe().dpToPx(10)));

        badgeStyle8.addView(imageView24, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));

        badgeChoice8.addView(notification22Switch);
        badgeChoice8.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));
        badgeChoice8.addView(notification23Switch);
        badgeChoice8.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));
        badgeChoice8.addView(notification24Switch);
        badgeChoice8.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));

        // iconStyleBars alternates an icon row and its switch row. There is 10 dp between the two
        // rows of a pair and 30 dp after each pair, for eight pairs in all.
        iconStyleBars.addView(badgeStyle1);
        iconStyleBars.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(10)));
        iconStyleBars.addView(badgeChoice1);
        iconStyleBars.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(30)));
        iconStyleBars.addView(badgeStyle2);
        iconStyleBars.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(10)));
        iconStyleBars.addView(badgeChoice2);
        iconStyleBars.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(30)));
        iconStyleBars.addView(badgeStyle3);
        iconStyleBars.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(10)));
        iconStyleBars.addView(badgeChoice3);
        iconStyleBars.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(30)));
        iconStyleBars.addView(badgeStyle4);
        iconStyleBars.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(10)));
        iconStyleBars.addView(badgeChoice4);
        iconStyleBars.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(30)));

        iconStyleBars.addView(badgeStyle5);
        iconStyleBars.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(10)));
        iconStyleBars.addView(badgeChoice5);
        iconStyleBars.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(30)));

        iconStyleBars.addView(badgeStyle6);
        iconStyleBars.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(10)));
        iconStyleBars.addView(badgeChoice6);
        iconStyleBars.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(30)));

        iconStyleBars.addView(badgeStyle7);
        iconStyleBars.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(10)));
        iconStyleBars.addView(badgeChoice7);
        iconStyleBars.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(30)));

        iconStyleBars.addView(badgeStyle8);
        iconStyleBars.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(10)));
        iconStyleBars.addView(badgeChoice8);
        iconStyleBars.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(30)));

        // mainLayout stacks a 10 dp top gap, the header row, a 30 dp gap, then the icon grid.
        mainLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(10)));
        mainLayout.addView(topRow);
        mainLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(30)));

        mainLayout.addView(iconStyleBars);

        // This runs only after every switch, the button, the list and iconStyleBars have been
        // assigned, so the fields it can reach are non-null. It runs before mainLayout is attached
        // to the panel.
        enableNotifications();

        notifications.addView(mainLayout);

    }

}
