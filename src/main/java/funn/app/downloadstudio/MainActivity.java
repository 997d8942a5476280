/*
 * Lists the file names in InstaSaver/Images, rebuilt on each resume, and mirrors them as MyFile
 * entries in Const.myFiles so a tap need pass ImageViewActivity only the index.
 */
package funn.app.downloadstudio;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import funn.app.downloadstudio.model.MyFile;
import funn.app.downloadstudio.utils.Const;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

// The launcher: lists the saved images; a tap opens them full screen at that image.
public class MainActivity extends AppCompatActivity {
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        list = findViewById(R.id.list);
        // The list position doubles as the index into Const.myFiles, which holds because onResume
        // fills both lists in the same order.
        list.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(this, ImageViewActivity.class).putExtra("Position", position)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        File[] files = new File(Environment.getExternalStorageDirectory(), "InstaSaver/Images").listFiles();
        ArrayList<String> names = new ArrayList<>();
        // Cleared first so repeated resumes don't append duplicates; listFiles gives null when the
        // folder is missing, leaving both lists empty.
        Const.myFiles.clear();
        if (files != null) {
            // Sorts by path name, so Insta-10.jpg comes before Insta-2.jpg.
            Arrays.sort(files);
            for (File file : files) {
                Const.myFiles.add(new MyFile(file));
                names.add(file.getName());
            }
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
