/*
 * Shows a full-screen swipeable pager over the file list in Const.myFiles, opening at the index
 * passed as the "Position" extra. The list is read from that static field rather than from the
 * intent, so it must be filled before this activity starts.
 */
package funn.app.downloadstudio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import funn.app.downloadstudio.adapter.ImagePagerAdapter;
import funn.app.downloadstudio.model.MyFile;
import funn.app.downloadstudio.utils.Const;

import java.util.ArrayList;

public class ImageViewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);

        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; //This makes the fullscreen
        window.setAttributes(layoutParams);

        Intent intent = getIntent();
        ArrayList<MyFile> myFiles = Const.myFiles;
        // A missing extra opens the first page, index 0.
        int position = intent.getIntExtra("Position", 0);

        ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(getApplicationContext(), myFiles);

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(imagePagerAdapter);
        viewPager.setCurrentItem(position);
    }
}
