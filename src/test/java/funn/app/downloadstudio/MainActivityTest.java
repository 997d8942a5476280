/*
 * Puts two images in the folder MainActivity reads, then checks the list, the intent a tap sends,
 * and that ImageViewActivity opens full screen at the tapped image.
 */
package funn.app.downloadstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void savedImagesAreListedAndOpenFullScreenAtTheTappedOne() throws Exception {
        File images = new File(Environment.getExternalStorageDirectory(), "InstaSaver/Images");
        images.mkdirs();
        for (String name : new String[]{"Insta-1.jpg", "Insta-2.jpg"}) {
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(images, name));
        }

        // setup() runs onResume, which fills both the list and Const.myFiles.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Names are sorted, so index 1 is Insta-2.jpg.
        assertEquals("Insta-2.jpg", list.getAdapter().getItem(1));

        shadowOf(list).performItemClick(1);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("Position", 0));

        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, opened).setup().get();
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        // The intent carries only the position; the two pages match the two images MainActivity
        // listed.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Nonzero when the window's FLAG_FULLSCREEN bit is set.
        assertNotEquals(0, viewer.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
