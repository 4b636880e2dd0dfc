/*
 * Screen that lists the files in the folder named after the app on external storage in a grid, and
 * starts a new project from a picked video. onCreate clears the static photo list, fills it with
 * getFromSdcard, hands it to MyWorkGalleryAdapter and shows either the grid or the empty-state
 * layout. share, delete and preview take an index into photo and act on that file through intents
 * or a confirm dialog. Picking a video stores its resolved path in Utils.video_url, then opens
 * Video_Crop and finishes this screen.
 */
package vintage.collection.videomeganabadle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;

import vintage.collection.videomeganabadle.adapter.MyWorkGalleryAdapter;

public class MyWork extends Activity {
    GridView gridview;
    ImageView back;
    TextView title;
    Typeface font1;
    String folder_name;
    File[] listFile;
    int w, h;
    /**
     * Static, so it outlives this activity; onCreate clears it before refilling. The adapter holds
     * this same list, so removals in delete show after notifyDataSetChanged.
     */
    public static ArrayList<String> photo = new ArrayList<String>();
    MyWorkGalleryAdapter adapter;
    private LinearLayout noimage;
    private TextView txtcreatenew;
    public static int pos;
    /**
     * Request code sent with the picker intent and checked in onActivityResult.
     */
    int SELECT_VIDEO = 1111;


    /**
     * Set from the picker's result Uri before that Uri is resolved to a path.
     */
    public static Uri selectedVideoUri;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.mywork);
        listFile = null;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The app name doubles as the folder under external storage that getFromSdcard scans;
        // Record_Edit writes its mymusic.mp3 recording into the same folder, so that file is
        // listed here too.
        folder_name = getResources().getString(R.string.app_name);
        // Screen size in pixels, used by setLayout to scale sizes given for a 1080x1920 screen.
        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;

        gridview = findViewById(R.id.gridview);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        noimage = findViewById(R.id.noimage);
        txtcreatenew = findViewById(R.id.txtcreatenew);
        txtcreatenew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_PICK on the external video table; the chosen item comes back to
                // onActivityResult under SELECT_VIDEO.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                intent.setType("video/*");
                startActivityForResult(intent, SELECT_VIDEO);
            }
        });

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Without the clear, each new instance would append the folder's files again to the static
        // list.
        photo.clear();
        getFromSdcard();
        adapter = new MyWorkGalleryAdapter(MyWork.this, photo);
        gridview.setAdapter(adapter);
        // Chooses between the grid and the noimage layout from the list size after scanning.
        if (photo.size() == 0) {
            noimage.setVisibility(View.VISIBLE);
            gridview.setVisibility(View.GONE);

        } else {
            noimage.setVisibility(View.GONE);
            gridview.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();

        font1 = Typeface.createFromAsset(this.getAssets(), "Montserrat-Regular_0.otf");
        title.setTypeface(font1);
        setLayout();
    }

    void setLayout() {
        // Example: on a 720x1280 screen the back button is 95*720/1080 = 63 by 95*1280/1920 = 63
        // pixels, with a left margin of 40*720/1080 = 26.
        RelativeLayout.LayoutParams lll = new RelativeLayout.LayoutParams(95 * w / 1080, 95 * h / 1920);
        lll.addRule(RelativeLayout.CENTER_VERTICAL);
        lll.setMargins(40 * w / 1080, 0, 0, 0);
        back.setLayoutParams(lll);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only redraws from the current photo list; the folder is not rescanned here.
        adapter.notifyDataSetChanged();


    }


    public void getFromSdcard() {
        File file = new File(Environment.getExternalStorageDirectory(), folder_name);

        // If the folder does not exist or is not a directory, photo is left as it is.
        if (file.isDirectory()) {
            listFile = file.listFiles();

            // Walks listFiles backwards, so photo holds the entries in reverse of the order
            // listFiles returned, an order File does not guarantee. Any entry whose name contains
            // "temp" anywhere is deleted instead of listed; subdirectories are listed like files.
            for (int i = listFile.length - 1; i >= 0; i--) {
                if (listFile[i].getName().contains("temp")) {
                    listFile[i].delete();
                } else {
                    photo.add(listFile[i].getAbsolutePath());
                }
            }
        }
    }

    /**
     * position is an index into photo.
     */
    public void share(int position) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("*/*");
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + new File(photo.get(position)).getAbsolutePath()));
        startActivity(Intent.createChooser(sendIntent, "Share Video"));
    }

    public void delete(final int pos) {
        AlertDialog.Builder adb = new AlertDialog.Builder(MyWork.this);
        adb.setTitle("Confirm Delete !");
        adb.setMessage("Are you sure to delete Image??");
        adb.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The list entry is removed only when the file delete succeeds; on failure the
                // dialog just closes and the grid is unchanged.
                File fdelete = new File(photo.get(pos));
                if (fdelete.delete()) {
                    photo.remove(pos);
                    Toast.makeText(MyWork.this, "File Deleted", Toast.LENGTH_SHORT).show();
                    adapter.notifyDataSetChanged();
                    // Once the last item is gone, switches to the empty-state layout.
                    if (photo.size() == 0) {
                        noimage.setVisibility(View.VISIBLE);
                        gridview.setVisibility(View.GONE);

                    }
                }

            }
        });

        adb.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        adb.show();
    }

    public void preview(int position) {
        String path = new File(photo.get(position)).getAbsolutePath();
        Uri videoUri = Uri.fromFile(new File(path));

        Intent videoIntent = new Intent(Intent.ACTION_VIEW);
        videoIntent.setDataAndType(videoUri, "video/mp4");
        startActivity(videoIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, such as a cancelled pick, leave this screen open and
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_VIDEO) {
                selectedVideoUri = data.getData();
                try {
                    // getPath returns null for a Uri it cannot resolve, and that null is stored as
                    // it is.
                    Utils.video_url = FileUtils.getPath(this,selectedVideoUri);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                try {
                    // Resolves the same Uri a second time only to log the path.
                    Log.e("tk", ":--------inmain----------------" + FileUtils.getPath(this,selectedVideoUri));
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                Log.e("tk", ":--------videourl----------------" + selectedVideoUri);

            // Video_Crop starts only for the SELECT_VIDEO result, and finish() removes this screen
            // from the back stack.
            startActivity(new Intent(getApplicationContext(),Video_Crop.class));
            finish();
    }
    }}}
