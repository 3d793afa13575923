package app.common.helpers;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileStore {

    // The bytes of a file under HTMLEditor/ in external storage, null when there is none
    public byte[] readBytes(String path) {
        File file = new File(Environment.getExternalStorageDirectory() + "/HTMLEditor", path);
        if (!file.isFile()) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }
}
