/*
 * Adapts a list of MyFile entries to a ViewPager, one ImageView page per file decoded from its
 * path; pages are built and removed as the pager asks.
 */
package funn.app.downloadstudio.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import funn.app.downloadstudio.model.MyFile;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<MyFile> myFiles;

    public ImagePagerAdapter(Context context, ArrayList<MyFile> myFiles) {
        this.context = context;
        this.myFiles = myFiles;
    }

    @Override
    public int getCount() {
        return myFiles.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so comparing identity is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // Decodes the whole file each time a page is built; a file that can't be decoded gives
        // null and an empty page.
        imageView.setImageBitmap(BitmapFactory.decodeFile(myFiles.get(position).getFile().getPath()));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
