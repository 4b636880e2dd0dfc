/*
 * Lists Songs titles in rows and filters them by a search string. The adapter holds two lists.
 * title is the caller's list; rows are drawn from it, and filter rewrites it in place. list is a
 * snapshot of every song taken at construction, and filter searches it. Row sizes are scaled from
 * 1080×1920 design units to the screen, and titles use a font loaded from the app assets.
 */
package vintage.collection.videomeganabadle.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import vintage.collection.videomeganabadle.R;
import vintage.collection.videomeganabadle.async.Songs;

@SuppressWarnings("ALL")
public class SongAdapter extends BaseAdapter{
	Context mContext;
	Typeface font;

    /**
     * This snapshot of all songs is never changed by filter, so it is what an empty query restores
     * from.
     */
    private ArrayList<Songs> list;
    /**
     * This is the caller's own list. filter clears and refills it, so the caller sees the filtered
     * contents too.
     */
    private ArrayList<Songs> title;


    LayoutInflater inflater = null;

	public SongAdapter(Context c, ArrayList<Songs> title) {
		this.mContext = c;
		this.title = title;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        list = new ArrayList<Songs>();
        // The copy is taken once. A song added to the caller's list later is not in the snapshot,
        // so the next filter call drops it.
        list.addAll(title);
        // The typeface is loaded once per adapter and applied to every row.
        font = Typeface.createFromAsset(mContext.getAssets(), "Montserrat-Light_0.otf");

	}

	@Override
	public int getCount() {
		// The count follows the filtered list, so it shrinks and grows as filter runs.
		return title.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (vi == null) {
			// A recycled row keeps its old params and text, so all of them are set again below.
			vi = inflater.inflate(R.layout.song_adapter, null);
		}

        RelativeLayout mainLay = vi.findViewById(R.id.mainLay);

        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        int height = mContext.getResources().getDisplayMetrics().heightPixels;

        int w = LinearLayout.LayoutParams.MATCH_PARENT;
        // The row height is 175 design units: 116 pixels on a 1280-tall screen.
        int h = (height * 175) / 1920;

        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(w, h);
        // Both the top and right margins are scaled from the width. 30 design units give 20 pixels
        // on a 720-wide screen.
        lparams.setMargins(0, (30 * width) / 1080, (30 * width) / 1080, 0);
        mainLay.setLayoutParams(lparams);


		TextView txttitle = vi.findViewById(R.id.listtext);
        ImageView thumb_img = vi.findViewById(R.id.thumb_img);
        ImageView arrow = vi.findViewById(R.id.arrow);


        int w1 = (width*152)/1080;
        int h1 = (height*142)/1920;

        RelativeLayout.LayoutParams img_pram = new RelativeLayout.LayoutParams(w1, h1);
        img_pram.addRule(RelativeLayout.CENTER_VERTICAL);
        img_pram.setMargins((30 * width) / 1080, 0, 0, 0);
        thumb_img.setLayoutParams(img_pram);

        int w2 = (width*25)/1080;
        int h2 = (height*46)/1920;

        // The arrow is pinned to the right edge and centred vertically.
        RelativeLayout.LayoutParams arrow_param = new RelativeLayout.LayoutParams(w2, h2);
        arrow_param.addRule(RelativeLayout.CENTER_VERTICAL);
        arrow_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        arrow_param.setMargins((30 * width) / 1080, 0, (30 * width) / 1080, 0);
        arrow.setLayoutParams(arrow_param);

        // The title comes from the filtered list at this position.
        txttitle.setText(title.get(position).getTitle());
        txttitle.setTypeface(font);

		return vi;
	}
	
	/**
	 * Lower-cases the query in the default locale, empties title, and then refills it from the
	 * snapshot in its original order. An empty query restores every song. Otherwise only songs
	 * whose lower-cased title contains the query are kept, so "lo" keeps "Hello" and "Love". A
	 * null query, or a song with a null title, throws NullPointerException.
	 */
	public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        title.clear();
		
        if (charText.length() == 0) {
            title.addAll(list);
        } 
        else 
        {
        	for (Songs wp : list) 
        	{
        		if (wp.getTitle().toLowerCase(Locale.getDefault()).contains(charText)) 
                {
         
        			title.add(wp);
                }
	        }
        }
        // Tells the attached view to redraw from the refilled list.
        notifyDataSetChanged();
	}

}
