/*
 * Static helpers that turn a picked content Uri into a filesystem path, copy a file, and scale a
 * bitmap by screen size against a 1080x1920 base. getPath first maps document Uris from the
 * external storage, downloads and media providers. Each becomes either a direct path or a media
 * store Uri plus an _id selection. It then reads the _data column for content Uris, returns the
 * path of file Uris and returns null for any other scheme. getDataColumn runs the same _data query
 * on its own, and no state is kept between calls.
 */
package vintage.collection.videomeganabadle;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.channels.FileChannel;
import java.util.Locale;

public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * All members are static; the private constructor stops instances from being made.
     */
    private FileUtils() { }


    public static String getPath(final Context context, final Uri uri)
            throws URISyntaxException {

        // selection, selectionArgs and srcUri start as a plain query on the given uri; the
        // document branches below may replace them before the shared query at the end.
        String selection = null;
        String[] selectionArgs = null;
        Uri srcUri= uri;
        // DocumentProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {

            // ExternalStorageProvider
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);

                // Example: "primary:Movies/a.mp4" splits into "primary" and "Movies/a.mp4".
                final String[] split = docId.split(":");

                // The part before the colon names the volume: "primary" is the primary external
                // storage root, any other volume is mounted under /storage by its id.
                if (!"primary".equalsIgnoreCase(split[0])) {
                    // Example: "ABCD-1234:DCIM/v.mp4" gives "/storage/ABCD-1234/DCIM/v.mp4".
                    return "/storage/" + split[0] + "/" + split[1];
                }
                // Example: "primary:Movies/a.mp4" gives the external storage root followed by
                // "/Movies/a.mp4".
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            // DownloadsProvider
            else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                // Newer systems give "raw:<path>" ids, which hold the path itself, or "msf:<id>"
                // ids, which name a media store row. Other ids are numeric download row ids.
                if (id.startsWith("raw:")) {
                    // Drops the 4-character "raw:" prefix, so "raw:/x/y.mp4" returns "/x/y.mp4"
                    // without any query.
                    return id.substring(4);
                } else if (id.startsWith("msf:")) {
                    // Example: "msf:42" queries the external files table with _id=42.
                    srcUri = MediaStore.Files.getContentUri("external");
                    selection = "_id=?";
                    selectionArgs = new String[] {id.substring(4)};
                } else {
                    srcUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                }
            }
            // MediaProvider
            else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                // type is the part before the colon, e.g. "video" in "video:42"; split[1], here
                // "42", is the row id used in the selection below.
                final String type = split[0];

                if ("image".equals(type)) {
                    srcUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    srcUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    srcUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                // For any type other than image, video or audio, srcUri stays the document uri
                // itself, and the same _id selection is applied to it.
                selection = "_id=?";
                selectionArgs = new String[] {
                        split[1]
                };
            }
        }

        // Content Uris that are not documents also reach here and are queried with a null
        // selection; a file Uri returns its path directly, and any other scheme ends in null.
        if ("content".equalsIgnoreCase(srcUri.getScheme())) {
            String[] projection = {"_data"};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(srcUri, projection, selection, selectionArgs, null);
                // getColumnIndexOrThrow throws when the provider has no _data column, and a null
                // cursor throws here too; both are caught and end in null.
                int column_index = cursor.getColumnIndexOrThrow("_data");
                // An empty result skips the return and also yields null once the cursor is closed.
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            }catch (Exception e){
                // lookup failures fall through to null
            }finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            if ("file".equalsIgnoreCase(srcUri.getScheme()))
                return srcUri.getPath();
        }
        return null;
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    /**
     * Returns the "_data" value, or null when the cursor is null or empty or the query throws.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (null != cursor && cursor.moveToFirst()) {
                // Reached only with a non-null cursor on its first row; a missing _data column
                // throws IllegalArgumentException, which is logged below under TAG.
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
            return null;
        } catch (IllegalArgumentException exception) {
            Log.i(TAG, String.format(Locale.getDefault(), "getDataColumn: _data - [%s]", exception.getMessage()));
        } catch (Throwable throwable) {
            // any other failure also returns null
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static void copyFile(@NonNull String fromPathStr, @NonNull String toPathStr) throws IOException {
        // Paths that match without regard to case skip the copy entirely, so a file is never
        // opened for output onto itself, which would truncate it before reading.
        if(!fromPathStr.equalsIgnoreCase(toPathStr)){
            FileChannel inChannel = null;
            FileChannel outChannel = null;
            try {
                inChannel = new FileInputStream(new File(fromPathStr)).getChannel();
                outChannel = new FileOutputStream(new File(toPathStr)).getChannel();
                // Copies from byte 0 up to the input's current size in one transferTo call;
                // FileOutputStream creates or truncates the target.
                inChannel.transferTo(0, inChannel.size(), outChannel);
            } catch (Throwable e) {
                // copy errors reach the caller; the channels are still closed below
                throw new IOException(e);
            }finally {
                // Runs on success and failure alike; a channel that never opened is still null and
                // is skipped.
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            }
        }
    }

    /**
     * Scales by width/1080 and height/1920 in integer math, multiplying before dividing. Example:
     * a 60x60 bitmap with width 720 and height 1280 gives 60*720/1080 = 40 by 60*1280/1920 = 40.
     * bmp must not be null.
     */
    static public Bitmap bitmapResize(Bitmap bmp, final int width, final int height){
        return Bitmap.createScaledBitmap(bmp, bmp.getWidth() * width / 1080 , bmp.getHeight() * height / 1920, true);
    }


}
