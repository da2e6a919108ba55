/*
 * Shows the telephony signal level in an ImageView whenever onSignalStrengthsChanged is called.
 * Levels 0 to 4 each select the matching cellN drawable. A SecurityException while reading the
 * level is treated as level 0.
 */
package launcher95.fvsoft.com.launcher95;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.widget.ImageView;

public class StateListener extends PhoneStateListener {

    ImageView cellStateImage;
    Context context;

    public StateListener(Context c, ImageView cellStateImage) {
        this.context = c;
        this.cellStateImage = cellStateImage;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {

        int level = 0;
        try {
            // getLevel reports a bar count from 0, meaning none or unknown, up to 4.
            level = signalStrength.getLevel();
        } catch (SecurityException e) {
            level = 0;
        }
        // The checks are independent, so a level outside 0 to 4 matches none of them and leaves
        // the current image unchanged.
        if(level == 4)
        {
            cellStateImage.setImageDrawable(this.context.getDrawable(R.drawable.cell4));
        }

        if(level == 3)
        {
            cellStateImage.setImageDrawable(this.context.getDrawable(R.drawable.cell3));
        }

        if(level == 2)
        {
            cellStateImage.setImageDrawable(this.context.getDrawable(R.drawable.cell2));
        }

        if(level == 1)
        {
            cellStateImage.setImageDrawable(this.context.getDrawable(R.drawable.cell1));
        }

        if(level == 0)
        {
            cellStateImage.setImageDrawable(this.context.getDrawable(R.drawable.cell0));
        }

    }
}
