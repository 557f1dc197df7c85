/*
 * Checks that the info screen, once set up, shows the version text, links in its first and sixth
 * texts, and a drawable in each listed image.
 */
package com.prilevik.encadena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import com.prilevik.rubberbands.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    @Test
    public void infoShowsTextsWithLinksSamplesAndVersion() {
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
        assertEquals("v 1.0", ((TextView) activity.findViewById(R.id.info_textView_Version)).getText().toString());
        // getUrls returns the URL spans in the text, so a non-empty array means the text carries
        // links.
        assertTrue(((TextView) activity.findViewById(R.id.info_TextView_1)).getUrls().length > 0);
        assertTrue(((TextView) activity.findViewById(R.id.info_TextView_6)).getUrls().length > 0);
        int[] images = {R.id.info_imageView_Encadena, R.id.info_imageView_1, R.id.info_imageView_2, R.id.info_imageView_3,
                R.id.info_imageView_4, R.id.info_imageView_5, R.id.info_imageView_6, R.id.info_imageView_7, R.id.info_imageView_Background};
        // Each listed ImageView must have a drawable set, or the loop fails on it.
        for (int image : images) {
            assertNotNull(((ImageView) activity.findViewById(image)).getDrawable());
        }
    }
}
