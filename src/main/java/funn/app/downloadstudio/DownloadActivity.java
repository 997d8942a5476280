/*
 * Shows a preview of a post page and saves its image or video to external storage, with Facebook
 * native and interstitial ads around it. onCreate reads the page address from the "URL" extra,
 * starts ValidateFileFromURL to fetch a preview bitmap, and requests both ads. A tap on the
 * download layout starts DownloadFileFromURL, which scrapes the page HTML for the media address,
 * streams the file into an InstaSaver folder and then shows the result in img_preview. Both tasks
 * share the isVideo flag and the img_preview and lout_progress views, and each fetches and parses
 * the page on its own.
 */
package funn.app.downloadstudio;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Acts as its own click listener; onClick dispatches on the view id of the download and back
 * layouts.
 */
public class DownloadActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the page address from the "URL" extra; every download click fetches this page again
     * rather than reusing the preview's parse.
     */
    private String postUrl = "";
    private ProgressDialog progress;
    /**
     * Destination folder of the latest download, chosen in doInBackground from isVideo just before
     * the file is created.
     */
    private File direct;
    private RelativeLayout lout_progress;
    private ImageView img_preview;
    /**
     * Written by both background tasks; the download task recomputes it from its own parse before
     * it picks the folder and extension.
     */
    private boolean isVideo;

    private NativeAd nativeAd;
    private LinearLayout adView;
    private LinearLayout native_ad_container;

    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        RelativeLayout lout_download = findViewById(R.id.lout_download);
        lout_progress = findViewById(R.id.lout_progress);
        RelativeLayout lout_back = findViewById(R.id.lout_back);
        img_preview = findViewById(R.id.img_preview);
        native_ad_container = findViewById(R.id.native_ad_container);

        // One dialog is reused by every download; each onPreExecute reconfigures and shows it, and
        // each onPostExecute hides it.
        progress = new ProgressDialog(this);
        lout_download.setOnClickListener(this);
        lout_back.setOnClickListener(this);

        Intent i = getIntent();
        postUrl = i.getStringExtra("URL");
        // The preview fetch starts at once and runs independently of any download.
        ValidateFileFromURL validateFileFromURL = new ValidateFileFromURL();
        validateFileFromURL.execute(i.getStringExtra("URL"));
        ShowNative();

        // The interstitial must exist before loadFBInterstitial runs, since loading and showing do
        // nothing while interstitialAd is null.
        initFBInterstitial(this);
        loadFBInterstitial();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tap starts another task, so repeated taps download the same page again, each
            // saved under its own timestamped name.
            case R.id.lout_download:
                //Start Download
                DownloadFileFromURL downloadFileFromURL = new DownloadFileFromURL();
                downloadFileFromURL.execute(postUrl);
                break;
            case R.id.lout_back:
                finish();
                break;
        }
    }


    /**
     * Inner task tied to the activity: fetches the page HTML, extracts the media address, writes
     * the file and returns its absolute path, or null on any exception.
     */
    @SuppressLint("StaticFieldLeak")
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setMessage("Downloading");
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The bar starts indeterminate, and nothing in this class switches that mode off
            // again.
            progress.setIndeterminate(true);
            progress.setProgress(0);
            progress.setMax(100);
            progress.show();

        }

        @Override
        protected String doInBackground(String... f_url) {
            isVideo = false;
            try {
                String instagramFeed = "";
                URL url;
                String meta = "";

                // Jsoup fetches and parses the page; doc.toString() turns it back into text so the
                // searches below run over the whole serialised page, scripts included.
                Document doc = Jsoup.connect(f_url[0]).get();
                instagramFeed = doc.toString();
                // When "\"video_url\"" is absent, indexOf gives -1 and the post is an image.
                int start = instagramFeed.indexOf("\"video_url\"");
                int start1 = instagramFeed.indexOf("\"", start + 11);

                int end = instagramFeed.indexOf("\"", start1 + 1);
                // This substring runs even when start is -1, searching from index 10; the image
                // branch below then replaces its result.
                String downloadUrl1 = instagramFeed.substring(start1 + 1, end);
                // With no video key the post is treated as an image and display_url is used instead.
                if (start == -1) {
                    int start2 = instagramFeed.indexOf("display_url");
                    // display_url is matched without its leading quote, so start2 + 13 steps over
                    // the 11-character key, its closing quote and the colon, landing on the
                    // opening quote of the value in display_url":"...".
                    int start3 = instagramFeed.indexOf("\"", start2 + 13);

                    int end2 = instagramFeed.indexOf("\"", start3 + 1);
                    downloadUrl1 = instagramFeed.substring(start3 + 1, end2);
                    isVideo = false;
                    url = new URL(downloadUrl1);
                } else {
                    url = new URL(downloadUrl1);
                    isVideo = true;
                }
                int start4 = instagramFeed.indexOf("edge_media_to_caption");
                // Takes the first quoted string found from 53 characters past the start of
                // edge_media_to_caption.
                meta = instagramFeed.substring(instagramFeed.indexOf("\"", start4 + 53) + 1, instagramFeed.indexOf("\"", instagramFeed.indexOf("\"", start4 + 53) + 1));

                // The length comes from this connection, while the bytes are read through a
                // separate stream from url.openStream; getContentLength gives -1 when no length is
                // sent, which turns off percentage updates below.
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lengthOfFile = connection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // The file name uses the time to the second, as Insta-<timestamp>.jpg or .mp4; two
                // downloads within one second get the same name, and the older file is deleted
                // below.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                String filename = "";
                // isVideo is shared with ValidateFileFromURL, which also writes it; both tasks set it
                // before reading it.
                if (!isVideo)
                    direct = new File(Environment.getExternalStorageDirectory(), "InstaSaver/Images");
                else
                    direct = new File(Environment.getExternalStorageDirectory(), "InstaSaver/Videos");
                if (!isVideo)
                    filename = "Insta-" + df.format(new Date()) + ".jpg";
                else
                    filename = "Insta-" + df.format(new Date()) + ".mp4";
                File myFile = new File(direct, filename);
                // mkdirs creates InstaSaver/Images or InstaSaver/Videos on first use; if the
                // folder cannot be made, opening the output throws and the task returns null.
                direct.mkdirs();
                if (myFile.exists())
                    myFile.delete();
                // Output stream to write file
                OutputStream output = new FileOutputStream(myFile);

                byte data[] = new byte[1024];

                long total = 0;
                int count;

                // Reads up to 1024 bytes per pass until read returns -1; total is a long, so total
                // * 100 stays in range, e.g. 512000 of 1024000 bytes publishes "50".
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    if (lengthOfFile > 0)
                        publishProgress("" + ((total * 100) / lengthOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                // onPostExecute uses this path's extension to choose how to build the preview.
                return myFile.getAbsolutePath();
            } catch (Exception e) {
                // Network, parsing and file errors all end here as null, which onPostExecute turns
                // into the failure toast.
                Log.e("Error: ", String.valueOf(e.getMessage()));
                return null;
            }


        }

        /**
         * Runs on the UI thread; parseInt only ever receives the whole-number strings that
         * doInBackground publishes.
         */
        protected void onProgressUpdate(String... progress1) {
            // setting progress percentage
            progress.setProgress(Integer.parseInt(progress1[0]));
        }


        @Override
        protected void onPostExecute(String file_url) {

            //Background Thread Finished
            progress.hide();
            // the download failed
            if (file_url == null) {
                Toast.makeText(getApplicationContext(), "Download Failed", Toast.LENGTH_LONG).show();
                return;
            }
            Drawable d;
            Toast toast = Toast.makeText(getApplicationContext(), "Download Complete", Toast.LENGTH_LONG);
            toast.show();
            // The extension is everything after the last dot, so it is "mp4" only when the
            // download branch set isVideo and named the file .mp4.
            String ext = file_url.substring(file_url.lastIndexOf('.') + 1);
            if (ext.equalsIgnoreCase("mp4")) {
                // ThumbnailUtils builds a mini-kind frame from the saved video; images are instead
                // loaded whole with Drawable.createFromPath.
                Bitmap bitmapThumb = ThumbnailUtils.createVideoThumbnail(file_url, MediaStore.Images.Thumbnails.MINI_KIND);
                img_preview.setImageBitmap(bitmapThumb);
                lout_progress.setVisibility(View.GONE);
            } else {
                d = Drawable.createFromPath(file_url);
                img_preview.setImageDrawable(d);
                lout_progress.setVisibility(View.GONE);
            }

            // A load is requested only if no ad is loaded, and show only acts on an ad that is
            // already loaded, so an ad appears after a download only when an earlier load has
            // finished.
            loadFBInterstitial();
            showFBInterstitial();
        }


    }


    /**
     * Preview task started from onCreate: returns a bitmap of the page's display_url image, or
     * null when the page or the image cannot be fetched.
     */
    @SuppressLint("StaticFieldLeak")
    class ValidateFileFromURL extends AsyncTask<String, String, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Bitmap doInBackground(String... f_url) {
            Bitmap bitmap = null;

            try {
                String instagramFeed = "";
                String meta = "", image_url = "", downloadUrl1 = "";
                Document doc = Jsoup.connect(f_url[0]).get();
                instagramFeed = doc.toString();


                //Get Meta Data
                isVideo = false;
                int start4 = instagramFeed.indexOf("edge_media_to_caption");
                // Same caption extraction as the download task, but the search for the opening
                // quote starts 48 characters past the key instead of 53.
                meta = instagramFeed.substring(instagramFeed.indexOf("\"", start4 + 48) + 1, instagramFeed.indexOf("\"", instagramFeed.indexOf("\"", start4 + 48) + 1));
                publishProgress("0", meta);

                //Get Video url
                int start = instagramFeed.indexOf("\"video_url\"");
                int start1 = instagramFeed.indexOf("\"", start + 11);

                int end = instagramFeed.indexOf("\"", start1 + 1);
                downloadUrl1 = instagramFeed.substring(start1 + 1, end);

                // Here "en" sets isVideo to true; the download task resets isVideo before using it.
                if (downloadUrl1.equalsIgnoreCase("en")) {
                    isVideo = true;
                }

                //get image url
                int start2 = instagramFeed.indexOf("display_url");
                // Same display_url offsets as the download task; the preview is always this
                // decoded image, for video posts as well as images.
                int start3 = instagramFeed.indexOf("\"", start2 + 13);
                int end2 = instagramFeed.indexOf("\"", start3 + 1);
                image_url = instagramFeed.substring(start3 + 1, end2);

                // An image fetch or decode failure is logged with a stack trace and leaves bitmap
                // null; decodeStream also returns null for data it cannot decode.
                try {
                    URL url = new URL(image_url);
                    InputStream in = url.openStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    Log.e("Error", String.valueOf(e.getMessage()));
                    e.printStackTrace();
                }
                return bitmap;
            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e.getMessage()));
                return null;
            }
        }

        protected void onProgressUpdate(String... progress) {


        }


        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null bitmap clears the preview, and the progress layout is hidden in every case,
            // so a failed preview still ends the loading state.
            img_preview.setImageBitmap(bitmap);
            lout_progress.setVisibility(View.GONE);

        }


    }

    /**
     * Requests one native ad; only when it loads does the callback inflate item_native_ad into
     * native_ad_container and bind its text and views, so an error leaves the container empty.
     */
    private void ShowNative() {
        nativeAd = new NativeAd(this, getResources().getString(R.string.Native_Ad));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback

                LayoutInflater inflater = LayoutInflater.from(DownloadActivity.this);
                // Inflate the Ad view.
                adView = (LinearLayout) inflater.inflate(R.layout.item_native_ad, native_ad_container, false);
                native_ad_container.addView(adView);

                // Add the AdChoices icon
                LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(DownloadActivity.this, nativeAd, true);
                // Index 0 puts the AdChoices icon before any other child of its container.
                adChoicesContainer.addView(adChoicesView, 0);

                // Create native UI using the ad metadata.
                AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                // INVISIBLE rather than GONE keeps the button's space in the layout when the ad
                // has no call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Create a list of clickable views
                List<View> clickableViews = new ArrayList<>();
                // Only the title and the call-to-action button are registered as clickable views
                // for the ad.
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                // Register the Title and CTA button to listen for clicks.
                nativeAd.registerViewForInteraction(
                        adView,
                        nativeAdMedia,
                        nativeAdIcon,
                        clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    /**
     * Creates the interstitial with the placement id from R.string.InterstitialAd; it loads only
     * when loadFBInterstitial is called, and each dismissal requests a fresh ad so a later
     * download can show one.
     */
    private void initFBInterstitial(Context context) {
        interstitialAd = new InterstitialAd(context, getResources().getString(R.string.InterstitialAd));
        interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                loadFBInterstitial();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    /**
     * The null check makes calls before initFBInterstitial do nothing, and loadAd is skipped while
     * an ad is already loaded.
     */
    private void loadFBInterstitial() {
        if (interstitialAd != null) {
            if (!interstitialAd.isAdLoaded()) {
                interstitialAd.loadAd();
            }
        }
    }

    /**
     * Shows the ad only when one is loaded; otherwise the call does nothing.
     */
    public void showFBInterstitial() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }
}
