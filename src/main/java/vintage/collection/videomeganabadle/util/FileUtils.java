/*
 * Picks an unused output path in the VideoCroppre folder on external storage. It appends "-N" to
 * the input file's base name and raises N from 0 until no existing name matches. The path is only
 * computed and no file is created, so two calls made before anything is written return the same
 * path.
 */
package vintage.collection.videomeganabadle.util;

import android.os.Environment;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vintage.collection.videomeganabadle.model.MediaObject;

public class FileUtils {
    public static ArrayList<MediaObject> cursorData = new ArrayList<>();
    public static String getTargetFileName(String inputFileName) {
        File file = new File(inputFileName);
        file = file.getAbsoluteFile();
        final String fileName = file.getName();
        // The filter keeps names with the same base and extension, dot included. File.list returns
        // null when the folder is missing, which counts as no names taken.
        String[] names = new File(Environment.getExternalStorageDirectory() + "/VideoCroppre").getAbsoluteFile().list(new FilenameFilter() {
            @Override
            public boolean accept(File f, String s) {
                if (s == null) {
                    return false;
                }
                // lastIndexOf returns -1 when the name has no dot, and substring then throws, so
                // the input name needs an extension.
                return s.startsWith(fileName.substring(0, fileName.lastIndexOf(".")))
                        && s.endsWith(fileName.substring(fileName.lastIndexOf(".")));
            }
        });
        List<String> outputFiles = names == null ? new ArrayList<String>() : Arrays.asList(names);
        String outputFileName;
        int number = 0;
        // For "clip.mp4", with clip-0.mp4 and clip-1.mp4 already in the folder, the loop tries 0
        // and 1 and settles on clip-2.mp4.
        do {
            outputFileName = fileName.substring(0, fileName.lastIndexOf("."));
            outputFileName += "-" + String.format("%d", number++);
            outputFileName+=fileName.substring(fileName.lastIndexOf("."));

        } while (outputFiles.contains(outputFileName));
        file = new File(Environment.getExternalStorageDirectory() + "/VideoCroppre", outputFileName);
        return file.getAbsolutePath();
    }
    }
