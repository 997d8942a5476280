package funn.app.downloadstudio.utils;

import funn.app.downloadstudio.model.MyFile;

import java.util.ArrayList;

/**
 * This state lasts only as long as the process; nothing here stores it.
 */
public class Const {
    // The saved images, filled by MainActivity and paged through by ImageViewActivity.
    public static ArrayList<MyFile> myFiles = new ArrayList<>();
}
