/*
 * Shows each file path in the caller's list as a row with a Glide thumbnail, the file name and a
 * readable size. Taps on the row's views are passed to the OnrvgalleyItemClick callback along with
 * the bound position. The caller owns both the path list and the callback. The item count is read
 * from that list on each call, so the adapter always reflects the list as it currently stands.
 */
package vintage.collection.videomeganabadle.test;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import vintage.collection.videomeganabadle.R;

public class MycreationAdapter extends RecyclerView.Adapter<MycreationAdapter.ViewHolder> {
    Context context;
    OnrvgalleyItemClick objOnrvItemClick;
    ArrayList<String> IMAGEALLARY;
    ArrayList<String> imagegallary = new ArrayList<>();
    SparseBooleanArray mSparseBooleanArray;
    /**
     * Binary units used by getFileSize. The format keeps at most two decimals, so 1536 bytes
     * becomes "1.5 KiB".
     */
    private static long KiB = 1024;
    private static long MiB = KiB * KiB;
    private static DecimalFormat format = new DecimalFormat("#.##");
    public MycreationAdapter(Context context,OnrvgalleyItemClick objOnrvItemClick2,ArrayList<String> IMAGEALLARY) {
        this.context = context;
        objOnrvItemClick = objOnrvItemClick2;
        this.IMAGEALLARY = IMAGEALLARY;
        this.mSparseBooleanArray = new SparseBooleanArray(imagegallary.size());

    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
              View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mycreation_item, parent, false);
             return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int wi = context.getResources().getDisplayMetrics().widthPixels;

        // Glide decodes the file at this path and puts the image into the thumbnail view, so large
        // images are not decoded inline here.
        Glide.with(context).load(new File(IMAGEALLARY.get(position))).
                into(holder.iv_creationimage);

        // Each listener captures the position passed to this bind. The callback therefore receives
        // the index this row was last bound to.
        holder.iv_creationimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                objOnrvItemClick.OnGalleyImageItemClick(position);

            }
        });


        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                objOnrvItemClick.OnGalleyShareItemClick(position);

            }
        });
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                objOnrvItemClick.OnGalleyDeleteItemClick(position);

            }
        });
        // A tap on the whole row and a tap on the thumbnail both report an image click.
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                objOnrvItemClick.OnGalleyImageItemClick(position);
            }
        });

        holder.txtName.setText(new File(IMAGEALLARY.get(position)).getName());
        // getFileSize throws IllegalArgumentException unless the path names an existing regular
        // file, so every listed path must point to one.
        holder.img_size.setText("Size  :  "+getFileSize(new File(IMAGEALLARY.get(position))));

    }

    @Override
    public int getItemCount() {
        return IMAGEALLARY.size();
    }

    /**
     * Each method receives the adapter position of the tapped row, which is an index into the
     * caller's path list.
     */
    public  interface  OnrvgalleyItemClick
    {
        void OnGalleyImageItemClick(int position);
        void OnGalleyShareItemClick(int position);
        void OnGalleyDeleteItemClick(int position);
    }
    /**
     * Looks up the row's child views once when the row is created, so later binds reuse them
     * without searching again.
     */
    public  class ViewHolder extends RecyclerView.ViewHolder
    {
        ImageView iv_creationimage, imgShare, imgDelete;
        TextView img_size;
        TextView txtName;
        LinearLayout main;
        String name;
        public ViewHolder(View itemView) {

            super(itemView);
            iv_creationimage = itemView.findViewById(R.id.iv_creationimage);
            imgShare = itemView.findViewById(R.id.imgShare);
            imgDelete = itemView.findViewById(R.id.imgDelete);
            img_size = itemView.findViewById(R.id.img_size);
            txtName = itemView.findViewById(R.id.txtTitle);
            main = itemView.findViewById(R.id.main);
        }
    }


    /**
     * Picks the unit using strict greater-than checks. Exactly 1024 bytes shows as "1024 B", while
     * 2621440 bytes shows as "2.5 MiB".
     */
    public String getFileSize(File file) {


        if (!file.isFile()) {
            throw new IllegalArgumentException("Expected a file");
        }
        final double length = file.length();

        if (length > MiB) {
            return format.format(length / MiB) + " MiB";
        }
        if (length > KiB) {
            return format.format(length / KiB) + " KiB";
        }
        return format.format(length) + " B";


    }

}
