package launcher95.fvsoft.com.launcher95;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings view. initAnimation builds the panel for choosing an animation, with a preview played
 * on a small logo view.
 */
public class LauncherSettings extends LauncherView
{
    /**
     * animationSwitchOff and animationSwitch1 to animationSwitch15 form one exclusive group,
     * collected in animationSwitches. animationSwitchIcons is a separate on/off option.
     */
    LauncherSwitch animationSwitchOff;
    LauncherSwitch animationSwitch1, animationSwitch2, animationSwitch3, animationSwitch4, animationSwitch5;
    LauncherSwitch animationSwitch6, animationSwitch7, animationSwitch8, animationSwitch9, animationSwitch10;
    LauncherSwitch animationSwitch11, animationSwitch12, animationSwitch13, animationSwitch14, animationSwitch15;
    LauncherSwitch animationSwitchIcons;
    List<LauncherSwitch> animationSwitches;

    /**
     * Fills the given container with a live preview and a scrolling list. The list has one off
     * switch, fifteen animation switches and an icon-animation switch. The off switch and the
     * fifteen animation switches are then wired as an exclusive group, and the stored choice is
     * preselected.
     */
    private void initAnimation(final LauncherBorderedScroll animation)
    {
        // The outer container is fixed at 280 × 200 dp. Inside it, two 10 dp gaps, the 35 dp
        // preview and the 115 dp scroll add up to about 170 dp.
        animation.setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(200)));
        RelativeLayout previewLayout = new RelativeLayout(getContext());
        // animationTest is the single view every preview animation plays on, shown as a 35 dp
        // logo. It is final because the anonymous Runnable below captures it.
        final LauncherView animationTest = new LauncherView(getContext(), homeActivity, false);
        animationTest.setBackground(getContext().getDrawable(R.drawable.logo));
        previewLayout.addView(animationTest);
        animationTest.setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(35), HelperUtil.getMe().dpToPx(35)));

        // The inner scroll is 265 × 115 dp, much shorter than the option list it holds.
        LauncherBorderedScroll scroll = new LauncherBorderedScroll(getContext(), false, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(265), HelperUtil.getMe().dpToPx(115)));
        // The list is rebuilt on every call, so it and the switch fields always refer to the
        // switches of the latest build.
        animationSwitches = new ArrayList<>();

        final LinearLayout optionList = new LinearLayout(getContext());
        optionList.setOrientation(LinearLayout.VERTICAL);

		LinearLayout offAnimationLayout = new LinearLayout(getContext());
		offAnimationLayout.setOrientation(LinearLayout.HORIZONTAL);
        animationSwitchOff = new LauncherSwitch(getContext());
        // This string is the key every loop below matches on, not just an accessibility label.
        // "animation0" is also the fallback the uncheck branch looks for, so renaming it breaks
        // both the preselection and the fallback.
        animationSwitchOff.setContentDescription("animation0");
		ImageView switchOffPreview = new ImageView(getContext());
		switchOffPreview.setImageDrawable(getContext().getDrawable(R.drawable.disabled));
		// The off row's image is 20 dp, smaller than the 50 dp previews of the other rows.
		switchOffPreview.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20), HelperUtil.getMe().dpToPx(20)));
		offAnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        offAnimationLayout.addView(animationSwitchOff);
		offAnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        offAnimationLayout.addView(switchOffPreview);

		// Each animation row follows the same pattern: a 5 dp space, the switch, another 5 dp
		// space, then a 50 dp square preview. The drawable number must match the number in the
		// content description, or the picture and the animation played will differ.
		LinearLayout switch1AnimationLayout = new LinearLayout(getContext());
		switch1AnimationLayout.setOrientation(LinearLayout.HORIZONTAL);
        animationSwitch1 = new LauncherSwitch(getContext());
        animationSwitch1.setContentDescription("animation1");
		ImageView switch1Preview = new ImageView(getContext());
		switch1Preview.setImageDrawable(getContext().getDrawable(R.drawable.animation1));
		switch1Preview.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(50)));
		switch1AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch1AnimationLayout.addView(animationSwitch1);
		switch1AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch1AnimationLayout.addView(switch1Preview);

		LinearLayout switch2AnimationLayout = new LinearLayout(getContext());
		switch2AnimationLayout.setOrientation(LinearLayout.HORIZONTAL);
        animationSwitch2 = new LauncherSwitch(getContext());
        animationSwitch2.setContentDescription("animation2");
		ImageView switch2Preview = new ImageView(getContext());
		switch2Preview.setImageDrawable(getContext().getDrawable(R.drawable.animation2));
		switch2Preview.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(50)));
		switch2AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch2AnimationLayout.addView(animationSwitch2);
		switch2AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch2AnimationLayout.addView(switch2Preview);

		LinearLayout switch3AnimationLayout = new LinearLayout(getContext());
		switch3AnimationLayout.setOrientation(LinearLayout.HORIZONTAL);
        animationSwitch3 = new LauncherSwitch(getContext());
        animationSwitch3.setContentDescription("animation3");
		ImageView switch3Preview = new ImageView(getContext());
		switch3Preview.setImageDrawable(getContext().getDrawable(R.drawable.animation3));
		switch3Preview.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(50)));
		switch3AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch3AnimationLayout.addView(animationSwitch3);
		switch3AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch3AnimationLayout.addView(switch3Preview);

		LinearLayout switch4AnimationLayout = new LinearLayout(getContext());
		switch4AnimationLayout.setOrientation(LinearLayout.HORIZONTAL);
        animationSwitch4 = new LauncherSwitch(getContext());
        animationSwitch4.setContentDescription("animation4");
		ImageView switch4Preview = new ImageView(getContext());
		switch4Preview.setImageDrawable(getContext().getDrawable(R.drawable.animation4));
		switch4Preview.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(50)));
		switch4AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch4AnimationLayout.addView(animationSwitch4);
		switch4AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch4AnimationLayout.addView(switch4Preview);

		LinearLayout switch5AnimationLayout = new LinearLayout(getContext());
		switch5AnimationLayout.setOrientation(LinearLayout.HORIZONTAL);
        animationSwitch5 = new LauncherSwitch(getContext());
        animationSwitch5.setContentDescription("animation5");
		ImageView switch5Preview = new ImageView(getContext());
		switch5Preview.setImageDrawable(getContext().getDrawable(R.drawable.animation5));
		switch5Preview.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(50)));
		switch5AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch5AnimationLayout.addView(animationSwitch5);
		switch5AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
		switch5AnimationLayout.addView(switch5Preview);

        LinearLayout switch6AnimationLayout = new LinearLayout(getContext());
        switch6AnimationLayout.setOrientation(LinearLayout.HORIZONTAL);
        animationSwitch6 = new LauncherSwitch(getContext());
        animationSwitch6.setContentDescription("animation6");
        ImageView switch6Preview = new ImageView(getContext());
        switch6Preview.setImageDrawable(getContext().getDrawable(R.drawable.animation6));
        switch6Preview.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(50)));
        switch6AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch6AnimationLayout.addView(animationSwitch6);
        switch6AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch6AnimationLayout.addView(switch6Preview);

        LinearLayout switch7AnimationLayout = new LinearLayout(getContext());
        switch7AnimationLayout.setOrientation(LinearLayout.HORIZONTAL);
        animationSwitch7 = new LauncherSwitch(getContext());
        animationSwitch7.setContentDescription("animation7");
        ImageView switch7Preview = new ImageView(getContext());
        switch7Preview.setImageDrawable(getContext().getDrawable(R.drawable.animation7));
        switch7Preview.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(50)));
        switch7AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch7AnimationLayout.addView(animationSwitch7);
        switch7AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch7AnimationLayout.addView(switch7Preview);

        LinearLayout switch8AnimationLayout = new LinearLayout(getContext());
        switch8AnimationLayout.setOrientation(LinearLayout.HORIZONTAL);
        animationSwitch8 = new LauncherSwitch(getContext());
        animationSwitch8.setContentDescription("animation8");
        ImageView switch8Preview = new ImageView(getContext());
        switch8Preview.setImageDrawable(getContext().getDrawable(R.drawable.animation8));
        switch8Preview.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(50)));
        switch8AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch8AnimationLayout.addView(animationSwitch8);
        switch8AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch8AnimationLayout.addView(switch8Preview);

        LinearLayout switch9AnimationLayout = new LinearLayout(getContext());
        switch9AnimationLayout.setOrientation(LinearLayout.HORIZONTAL);
        animationSwitch9 = new LauncherSwitch(getContext());
        animationSwitch9.setContentDescription("animation9");
        ImageView switch9Preview = new ImageView(getContext());
        switch9Preview.setImageDrawable(getContext().getDrawable(R.drawable.animation9));
        switch9Preview.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(50)));
        switch9AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch9AnimationLayout.addView(animationSwitch9);
        switch9AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch9AnimationLayout.addView(switch9Preview);

        LinearLayout switch10AnimationLayout = new LinearLayout(getContext());
        switch10AnimationLayout.setOrientation(LinearLayout.HORIZONTAL);
        animationSwitch10 = new LauncherSwitch(getContext());
        animationSwitch10.setContentDescription("animation10");
        ImageView switch10Preview = new ImageView(getContext());
        switch10Preview.setImageDrawable(getContext().getDrawable(R.drawable.animation10));
        switch10Preview.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(50)));
        switch10AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch10AnimationLayout.addView(animationSwitch10);
        switch10AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch10AnimationLayout.addView(switch10Preview);

        LinearLayout switch11AnimationLayout = new LinearLayout(getContext());
        switch11AnimationLayout.setOrientation(LinearLayout.HORIZONTAL);
        animationSwitch11 = new LauncherSwitch(getContext());
        animationSwitch11.setContentDescription("animation11");
        ImageView switch11Preview = new ImageView(getContext());
        switch11Preview.setImageDrawable(getContext().getDrawable(R.drawable.animation11));
        switch11Preview.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(50)));
        switch11AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch11AnimationLayout.addView(animationSwitch11);
        switch11AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch11AnimationLayout.addView(switch11Preview);

        LinearLayout switch12AnimationLayout = new LinearLayout(getContext());
        switch12AnimationLayout.setOrientation(LinearLayout.HORIZONTAL);
        animationSwitch12 = new LauncherSwitch(getContext());
        animationSwitch12.setContentDescription("animation12");
        ImageView switch12Preview = new ImageView(getContext());
        switch12Preview.setImageDrawable(getContext().getDrawable(R.drawable.animation12));
        switch12Preview.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(50)));
        switch12AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch12AnimationLayout.addView(animationSwitch12);
        switch12AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch12AnimationLayout.addView(switch12Preview);

        LinearLayout switch13AnimationLayout = new LinearLayout(getContext());
        switch13AnimationLayout.setOrientation(LinearLayout.HORIZONTAL);
        animationSwitch13 = new LauncherSwitch(getContext());
        animationSwitch13.setContentDescription("animation13");
        ImageView switch13Preview = new ImageView(getContext());
        switch13Preview.setImageDrawable(getContext().getDrawable(R.drawable.animation13));
        switch13Preview.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(50)));
        switch13AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch13AnimationLayout.addView(animationSwitch13);
        switch13AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch13AnimationLayout.addView(switch13Preview);

        LinearLayout switch14AnimationLayout = new LinearLayout(getContext());
        switch14AnimationLayout.setOrientation(LinearLayout.HORIZONTAL);
        animationSwitch14 = new LauncherSwitch(getContext());
        animationSwitch14.setContentDescription("animation14");
        ImageView switch14Preview = new ImageView(getContext());
        switch14Preview.setImageDrawable(getContext().getDrawable(R.drawable.animation14));
        switch14Preview.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(50)));
        switch14AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch14AnimationLayout.addView(animationSwitch14);
        switch14AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch14AnimationLayout.addView(switch14Preview);

        LinearLayout switch15AnimationLayout = new LinearLayout(getContext());
        switch15AnimationLayout.setOrientation(LinearLayout.HORIZONTAL);
        animationSwitch15 = new LauncherSwitch(getContext());
        animationSwitch15.setContentDescription("animation15");
        ImageView switch15Preview = new ImageView(getContext());
        switch15Preview.setImageDrawable(getContext().getDrawable(R.drawable.animation15));
        switch15Preview.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(50)));
        switch15AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch15AnimationLayout.addView(animationSwitch15);
        switch15AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch15AnimationLayout.addView(switch15Preview);

        // The icon row shows a text label instead of a preview image and gets no content
        // description. That is why it stays outside animationSwitches and the exclusive group.
        LinearLayout animationIconsLayout = new LinearLayout(getContext());
        animationIconsLayout.setOrientation(LinearLayout.HORIZONTAL);
        animationSwitchIcons = new LauncherSwitch(getContext());
        TextView animationTextIcons = new TextView(getContext());
        animationTextIcons.setText(getContext().getResources().getString(R.string.animateIcons));
        HelperUtil.getMe().styleText(animationTextIcons, "promptfont.txt");
        animationIconsLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        animationIconsLayout.addView(animationSwitchIcons);
        animationIconsLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        animationIconsLayout.addView(animationTextIcons);

        // The list adds a 20 dp spacer before, between and after its 17 rows: 18 spacers × 20 dp =
        // 360 dp. The fifteen 50 dp previews add at least 750 dp more. That is far taller than the
        // 115 dp scroll area, so most rows are reached by scrolling.
        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        optionList.addView(offAnimationLayout);
        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        optionList.addView(switch1AnimationLayout);
        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        optionList.addView(switch2AnimationLayout);
        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        optionList.addView(switch3AnimationLayout);
        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        optionList.addView(switch4AnimationLayout);
        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        optionList.addView(switch5AnimationLayout);
        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        optionList.addView(switch6AnimationLayout);
        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        optionList.addView(switch7AnimationLayout);
        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        optionList.addView(switch8AnimationLayout);
        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        optionList.addView(switch9AnimationLayout);
        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        optionList.addView(switch10AnimationLayout);
        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        optionList.addView(switch11AnimationLayout);
        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        optionList.addView(switch12AnimationLayout);
        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        optionList.addView(switch13AnimationLayout);
        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        optionList.addView(switch14AnimationLayout);
        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        optionList.addView(switch15AnimationLayout);
        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        optionList.addView(animationIconsLayout);
        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        scroll.addView(optionList);

        // Stacks a 10 dp gap, the preview area, another 10 dp gap, then the scrolling option list.
        LinearLayout contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(10)));
        contentLayout.addView(previewLayout);
        contentLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(10)));
        contentLayout.addView(scroll);
        animation.addView(contentLayout);

        // The key is HomeActivity.THEME followed by "_ANIMATION_ICON", read from the activity's
        // private preferences. A missing key reads as 0, and only the exact value 1 starts the
        // icon switch checked. This method sets no callback on animationSwitchIcons.
        if(homeActivity.getPreferences(Context.MODE_PRIVATE).getInt(HomeActivity.THEME+"_ANIMATION_ICON", 0) == 1)
        {
            animationSwitchIcons.on(false);
        }

        // The list holds the off switch and the fifteen animation switches, in description order
        // from animation0 to animation15. The lookups below match on the description, not the
        // index, so the order only sets iteration order. animationSwitchIcons is left out: it has
        // no content description here and is not part of the exclusive group.
        animationSwitches.add(animationSwitchOff);
        animationSwitches.add(animationSwitch1);
        animationSwitches.add(animationSwitch2);
        animationSwitches.add(animationSwitch3);
        animationSwitches.add(animationSwitch4);
        animationSwitches.add(animationSwitch5);
        animationSwitches.add(animationSwitch6);
        animationSwitches.add(animationSwitch7);
        animationSwitches.add(animationSwitch8);
        animationSwitches.add(animationSwitch9);
        animationSwitches.add(animationSwitch10);
        animationSwitches.add(animationSwitch11);
        animationSwitches.add(animationSwitch12);
        animationSwitches.add(animationSwitch13);
        animationSwitches.add(animationSwitch14);
        animationSwitches.add(animationSwitch15);

		// The animation switches act as one exclusive group; turning one off falls back to "animation0"
		for(final LauncherSwitch sw : animationSwitches)
		{
            // The content description doubles as the switch's identity. The preselection compares
            // it with "animation" + HomeActivity.animation, so a value of 7 checks
            // animationSwitch7. A value that forms no description from animation0 to animation15
            // leaves every switch unchecked until the user picks one.
            if(sw.getContentDescription().equals("animation" + HomeActivity.animation))
			{
                sw.on(false);
			}
            // The callback is attached only after the preselection above, so checking the stored
            // switch while building cannot reach this Runnable and never plays a preview. This
            // callback only changes switch states and plays a preview. Nothing here stores the
            // choice or updates HomeActivity.animation.
            sw.setCallback(new Runnable()
			{
				@Override
				public void run()
				{
					// When the switch that fired is checked, every other switch in the group is
					// turned off, so at most one stays checked.
					if (sw.isChecked())
					{
						// This loop reads the animationSwitches field when the callback runs, not
						// the list that existed when the callback was attached. If initAnimation
						// runs again, the field points to a new list, so callbacks on switches
						// from an earlier build would clear the new switches instead of their own.
						for (LauncherSwitch ls : animationSwitches)
						{
							if (!ls.getContentDescription().equals(sw.getContentDescription()))
							{
								ls.off(false);
							}
						}

						// Only descriptions animation1 to animation15 have a preview. Checking
						// "animation0" just unchecks the rest and leaves animationTest still.
						// Every preview runs on the same animationTest view with null as the
						// second argument.
						if(sw.getContentDescription().equals("animation1"))
						{
							HelperUtil.getMe().animateIn1(animationTest, null);
						}
						if(sw.getContentDescription().equals("animation2"))
						{
							HelperUtil.getMe().animateIn2(animationTest, null);
						}
						if(sw.getContentDescription().equals("animation3"))
						{
							HelperUtil.getMe().animateIn3(animationTest, null);
						}
						if(sw.getContentDescription().equals("animation4"))
						{
							HelperUtil.getMe().animateIn4(animationTest, null);
						}
						if(sw.getContentDescription().equals("animation5"))
						{
							HelperUtil.getMe().animateIn5(animationTest, null);
						}
						if(sw.getContentDescription().equals("animation6"))
						{
                            HelperUtil.getMe().animateIn6(animationTest, null);
						}
						if(sw.getContentDescription().equals("animation7"))
						{
                            HelperUtil.getMe().animateIn7(animationTest, null);
						}
						if(sw.getContentDescription().equals("animation8"))
						{
                            HelperUtil.getMe().animateIn8(animationTest, null);
						}
						if(sw.getContentDescription().equals("animation9"))
						{
                            HelperUtil.getMe().animateIn9(animationTest, null);
						}
						if(sw.getContentDescription().equals("animation10"))
						{
                            HelperUtil.getMe().animateIn10(animationTest, null);
						}
						if(sw.getContentDescription().equals("animation11"))
						{
                            HelperUtil.getMe().animateIn11(animationTest, null);
						}
						if(sw.getContentDescription().equals("animation12"))
						{
                            HelperUtil.getMe().animateIn12(animationTest, null);
						}
						if(sw.getContentDescription().equals("animation13"))
						{
                            HelperUtil.getMe().animateIn13(animationTest, null);
						}
						if(sw.getContentDescription().equals("animation14"))
						{
                            HelperUtil.getMe().animateIn14(animationTest, null);
						}
						if(sw.getContentDescription().equals("animation15"))
						{
                            HelperUtil.getMe().animateIn15(animationTest, null);
						}
					}
					else
					{
                        // Unchecking any switch lands here, including the off switch itself. So
                        // "animation0" is checked again, and the group never rests with nothing
                        // selected.
                        for(LauncherSwitch ls : animationSwitches)
						{
							if(!ls.getContentDescription().equals("animation0"))
							{
                                ls.off(false);
							}
							else
							{
                                ls.on(false);
							}
						}
					}
				}
			});
		}
	}
}
