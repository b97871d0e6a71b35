package fenvaro.musiclibrary.music.utils;

import java.io.File;

/**
 * The size of a file in a unit: 1 B, 2 KB, 3 MB, 4 GB.
 */
public class FileSizeUtils {

    /** The file's size in the unit, to two decimals. */
    public static double getFileSize(String path, int sizeType) {
        double size = new File(path).length();
        // sizeType 1 is bytes, and each step above divides by 1024. For example, 1536 bytes with
        // sizeType 2 gives 1.5. A missing file has length 0.
        for (int i = 1; i < sizeType; i++) {
            size /= 1024;
        }
        // Keeps two decimals: 1.23456 becomes 1.23.
        return Math.round(size * 100) / 100.0;
    }
}
