/*
 * Shows one card per image path in a list, with the image loaded by Glide into a rounded view and
 * three icons below it. Every size and margin is scaled from a 1080×1920 design to the current
 * display and set again on each getView call. Taps on the card or on any icon pass the row
 * position to the context, which is cast to MyWork, so the adapter must be built with that
 * activity as its context.
 */
package vintage.collection.videomeganabadle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import vintage.collection.videomeganabadle.MyWork;
import vintage.collection.videomeganabadle.R;
import vintage.collection.videomeganabadle.roundimageview.RoundedImageView;

@SuppressWarnings("ALL")
public class MyWorkGalleryAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The constructor keeps the caller's list itself. getCount reads its size and getView reads
     * the path at each position.
     */
    private ArrayList<String> image;
    LayoutInflater inflater = null;

    public MyWorkGalleryAdapter(Context context, ArrayList<String> image) {
        this.mContext = context;
        this.image = image;
        // The inflater is looked up once here and reused for every row that has no recycled view.
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // One card per path, so an empty list shows no cards.
        return image.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the path, so callers read the path from
        // the list by index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            // A view is inflated only when none is recycled. A recycled view keeps its old params
            // and listeners, so everything below is set again to match the new position. The null
            // parent means the root's own layout params are not applied, which is why mainLay gets
            // explicit ones.
            vi = inflater.inflate(R.layout.mywork_adapter, null);
        }

        RelativeLayout mainLay = vi.findViewById(R.id.mainLay);
        LinearLayout bot_lay = vi.findViewById(R.id.bot_lay);
        // This local shadows the list field of the same name, so the Glide call reaches the list
        // through this.image.
        RoundedImageView image = vi.findViewById(R.id.image);
        ImageView bg_img = vi.findViewById(R.id.bg_img);
        ImageView delete = vi.findViewById(R.id.delete);
        ImageView share = vi.findViewById(R.id.share);
        ImageView preview = vi.findViewById(R.id.preview);

        image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        int height = mContext.getResources().getDisplayMetrics().heightPixels;

        // Design units scale to the screen with integer division. On 1080×1920 the card is
        // 969×816; on 720×1280 it is 646×544.
        int w1 = (width * 969) / 1080;
        int h1 = (height * 816) / 1920;

        RelativeLayout.LayoutParams mainLayParam = new RelativeLayout.LayoutParams(w1, h1);
        mainLayParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The top and bottom margins are 10 design units each, so on a 1280-pixel-tall screen they
        // are 6 pixels (12800/1920, truncated).
        mainLayParam.setMargins(0, (10 * height) / 1920, 0, (10 * height) / 1920);
        mainLay.setLayoutParams(mainLayParam);


        RelativeLayout.LayoutParams bgImgParam = new RelativeLayout.LayoutParams(w1, h1);
        bg_img.setLayoutParams(bgImgParam);

        // The picture is 920×770 design units inside the 969×816 card, pushed 20 units down from
        // the top.
        int w2 = (width * 920) / 1080;
        int h2 = (height * 770) / 1920;
        RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(w2, h2);
        imageParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageParam.setMargins(0, (20 * height) / 1920, 0, 0);
        image.setLayoutParams(imageParam);

        int w3 = (width * 932) / 1080;
        int h3 = (height * 133) / 1920;

        // The icon bar sits centred at the bottom of the card, 25 design units above its lower
        // edge.
        RelativeLayout.LayoutParams bot_laypram = new RelativeLayout.LayoutParams(w3, h3);
        bot_laypram.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bot_laypram.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bot_laypram.setMargins(0, 0, 0, (25 * height) / 1920);
        bot_lay.setLayoutParams(bot_laypram);

        int w4 = (width * 110) / 1080;
        int h4 = (height * 110) / 1920;

        // One params object is shared by all three icons. Width scales by screen width and height
        // by screen height, so the icons are square only on 9:16 screens. On 1080×2340 each icon
        // is 110×134.
        LinearLayout.LayoutParams icon_param = new LinearLayout.LayoutParams(w4, h4);
        icon_param.setMargins((20 * width) / 1080, 0, (20 * width) / 1080, 0);
        delete.setLayoutParams(icon_param);
        share.setLayoutParams(icon_param);
        preview.setLayoutParams(icon_param);

        // A radius of 45 design units scaled by width: 30 pixels on a 720-wide screen.
        image.setCornerRadius((45 * width) / 1080);

        Glide.with(mContext).load(this.image.get(position)).into(image);

        // position is captured as final, so each listener reports the row it was bound to. The
        // cast throws ClassCastException if the context is not MyWork.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MyWork) mContext).delete(position);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MyWork) mContext).share(position);
            }
        });
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MyWork) mContext).preview(position);
            }
        });
        // A tap anywhere on the card does the same as the preview icon.
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyWork) mContext).preview(position);
            }
        });

        return vi;
    }

}
