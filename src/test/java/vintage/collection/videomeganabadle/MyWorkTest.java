/*
 * Checks the MyWork screen, which lists saved videos from the app folder in a GridView with
 * preview, share and delete on each row, and also MycreationAdapter's size text and
 * FileUtils.getPath. Files are written with file() into TestSupport.appFolder before each MyWork
 * is built, since the folder is read during setup. row() inflates grid rows straight from the
 * adapter. answer() clicks a confirmation button and idles the main looper, so the deletion and
 * list refresh have run before assertions.
 */
package vintage.collection.videomeganabadle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

import vintage.collection.videomeganabadle.Splash_Exit.activities.SecondSplashActivity;
import vintage.collection.videomeganabadle.test.MycreationAdapter;

@RunWith(RobolectricTestRunner.class)
public class MyWorkTest {

    @Before
    public void reset() {
        // photo is static and keeps paths across activities and tests, and video_url is asserted
        // after picks, so both start empty.
        MyWork.photo.clear();
        Utils.video_url = null;
    }

    /** Home ll_Creation opens MyWork; grid rows preview, share, delete; empty folder picks a video for Video_Crop. */
    @Test
    public void myCreations() throws Exception {
        // The home screen is opened only to capture its exact intent; that intent then builds
        // MyWork twice, once with files and once empty.
        Activity home = Robolectric.buildActivity(SecondSplashActivity.class).setup().get();
        home.findViewById(R.id.ll_Creation).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MyWork.class.getName(), open.getComponent().getClassName());

        // The sizes are arbitrary; only the names and the count of files matter here.
        File a = file("a.mp4", 10), b = file("b.mp4", 20);
        MyWork work = Robolectric.buildActivity(MyWork.class, open).setup().get();
        GridView grid = work.findViewById(R.id.gridview);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, work.findViewById(R.id.noimage).getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        // Compared as sets because the listing order is not fixed; pa finds a's position whatever
        // that order is.
        assertEquals(new HashSet<>(Arrays.asList(a.getPath(), b.getPath())), new HashSet<>(MyWork.photo));

        int pa = MyWork.photo.indexOf(a.getPath());
        row(grid, pa).findViewById(R.id.preview).performClick();
        Intent view = shadowOf(work).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(a), view.getData());
        assertEquals("video/mp4", view.getType());

        row(grid, pa).findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(work).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(a), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // The delete button asks first. Confirming removes the file, its photo entry and the
        // adapter row, and shows a toast.
        row(grid, pa).findViewById(R.id.delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(a.exists());
        assertTrue(b.exists());
        assertEquals(Arrays.asList(b.getPath()), MyWork.photo);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("File Deleted", ShadowToast.getTextOfLatestToast());

        // Deleting b outside the app leaves the folder empty, so a fresh MyWork must show noimage
        // and hide the grid.
        assertTrue(b.delete());
        MyWork empty = Robolectric.buildActivity(MyWork.class, open).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noimage).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.gridview).getVisibility());
        // From the empty screen, a picked file Uri must start Video_Crop, store the path in
        // Utils.video_url and finish MyWork.
        empty.findViewById(R.id.txtcreatenew).performClick();
        Intent pick = shadowOf(empty).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("video/*", pick.getType());

        File picked = file("picked.mp4", 5);
        shadowOf(empty).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(Video_Crop.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
        assertEquals(picked.getPath(), Utils.video_url);
        assertTrue(empty.isFinishing());
    }

    /** Rule: MyWork deletes files named with "temp" instead of listing them; others are listed. */
    @Test
    public void tempFilesAreCleanedUp() throws Exception {
        // "temp1.mp4" and "mytemp.mp3" contain "temp" and "video_1.mp4" does not. The first two
        // must be gone once setup returns.
        File t1 = file("temp1.mp4", 3), t2 = file("mytemp.mp3", 3), keep = file("video_1.mp4", 3);
        MyWork work = Robolectric.buildActivity(MyWork.class).setup().get();
        assertFalse(t1.exists());
        assertFalse(t2.exists());
        assertTrue(keep.exists());
        assertEquals(Arrays.asList(keep.getPath()), MyWork.photo);
        assertEquals(1, ((GridView) work.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    /** Rule: MyWork.delete asks first; NO keeps file and row, YES deletes, the last delete shows noimage. */
    @Test
    public void deleteConfirmAndCancel() throws Exception {
        File a = file("a.mp4", 3), b = file("b.mp4", 3);
        MyWork work = Robolectric.buildActivity(MyWork.class).setup().get();
        GridView grid = work.findViewById(R.id.gridview);

        // Row 0 is whichever file the adapter lists first; the test only counts files and rows, so
        // the order of a and b does not matter.
        row(grid, 0).findViewById(R.id.delete).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.exists() && b.exists());
        assertEquals(2, grid.getAdapter().getCount());

        row(grid, 0).findViewById(R.id.delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, grid.getVisibility());

        // The third delete removes the last file, and the same activity must switch to noimage
        // without being rebuilt.
        row(grid, 0).findViewById(R.id.delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(a.exists() || b.exists());
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, work.findViewById(R.id.noimage).getVisibility());
    }

    /** Rule: MycreationAdapter.getFileSize switches units strictly above 1 KiB and 1 MiB; a directory is refused. */
    @Test
    public void fileSizeLimits() throws Exception {
        // getFileSize is called on an adapter built with null arguments, so these checks test the
        // method on its own.
        MycreationAdapter sizes = new MycreationAdapter(null, null, null);
        // Worked boundaries: 1024 bytes stays "1024 B", 1025 becomes "1 KiB", 1048576 is "1024
        // KiB", and one byte more becomes "1 MiB". A unit changes only strictly above its
        // boundary.
        assertEquals("1024 B", sizes.getFileSize(file("s1", 1024)));
        assertEquals("1 KiB", sizes.getFileSize(file("s2", 1025)));
        assertEquals("1024 KiB", sizes.getFileSize(file("s3", 1024 * 1024)));
        assertEquals("1 MiB", sizes.getFileSize(file("s4", 1024 * 1024 + 1)));
        // A directory must raise IllegalArgumentException rather than report a size.
        try {
            sizes.getFileSize(TestSupport.appFolder());
            fail("directory accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    /** Rule: FileUtils.getPath maps file://, external-storage and path-named download document Uris to paths, other schemes to null. */
    @Test
    public void getPathBySource() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File f = file("x.mp4", 3);
        assertEquals(f.getPath(), FileUtils.getPath(ctx, Uri.fromFile(f)));

        // Each authority gets a provider whose package is the authority minus its last segment,
        // for example com.android.externalstorage. Each also gets the DocumentsContract
        // provider-interface filter, so DocumentsContract.isDocumentUri accepts its Uris under
        // Robolectric.
        for (String authority : new String[] {"com.android.externalstorage.documents", "com.android.providers.downloads.documents"}) {
            ProviderInfo provider = new ProviderInfo();
            provider.packageName = authority.substring(0, authority.lastIndexOf('.'));
            provider.name = provider.packageName + ".Provider";
            provider.authority = authority;
            shadowOf(ctx.getPackageManager()).addOrUpdateProvider(provider);
            shadowOf(ctx.getPackageManager()).addIntentFilterForProvider(new ComponentName(provider.packageName, provider.name),
                    new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        }
        // The document id "primary:Movies/a.mp4" must map to the external storage directory plus
        // "/Movies/a.mp4"; that file need not exist.
        Uri doc = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:Movies/a.mp4");
        assertTrue(DocumentsContract.isDocumentUri(ctx, doc));
        assertEquals(Environment.getExternalStorageDirectory() + "/Movies/a.mp4", FileUtils.getPath(ctx, doc));
        // A downloads document id that starts with "raw:" carries the file path itself, which must
        // be returned unchanged.
        assertEquals(f.getPath(), FileUtils.getPath(ctx, DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "raw:" + f.getPath())));

        // An http Uri matches none of the handled sources and gives null.
        assertNull(FileUtils.getPath(ctx, Uri.parse("http://example.com/a.mp4")));
    }

    /**
     * Writes exactly the given number of zero bytes, so the file length is exact for the size
     * checks; an existing file of the same name is overwritten.
     */
    private static File file(String name, int bytes) throws IOException {
        File f = new File(TestSupport.appFolder(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    /**
     * Passing no convertView makes the adapter inflate a new view bound to that position on every
     * call, without the grid having to lay out.
     */
    private static View row(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    /**
     * Takes the latest dialog, which must be showing, clicks the button, then idles the main
     * looper so work posted by the click runs before the caller asserts.
     */
    private static void answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
