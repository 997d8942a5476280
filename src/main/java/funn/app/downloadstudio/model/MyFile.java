/*
 * Holds one File; MainActivity makes one per saved image for Const.myFiles.
 */
package funn.app.downloadstudio.model;

import java.io.File;

public class MyFile {
    private final File file;

    public MyFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
