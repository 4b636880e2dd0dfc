/*
 * Binds a list of AppList entries to rows of icon and name for a RecyclerView. The adapter keeps
 * the list object it is given, so the list's size at each getItemCount call decides the number of
 * rows. Glide loads each icon asynchronously from its address, and a tap on a row sends an
 * ACTION_VIEW intent for the app's link.
 */
package vintage.collection.videomeganabadle.Splash_Exit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import vintage.collection.videomeganabadle.R;
import vintage.collection.videomeganabadle.Splash_Exit.modal.AppList;

/**
 * Shows each app's icon and name; tapping a row opens the app's link.
 */
public class SplashAdapter extends RecyclerView.Adapter<SplashAdapter.ViewHolder> {
    Context context;
    ArrayList<AppList> appList;

    public SplashAdapter(Context context, ArrayList<AppList> appList) {
        this.context = context;
        this.appList = appList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so that the row's layout parameters are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.splash_app_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so that the click listener below captures this row's app.
        final AppList app = appList.get(position);
        Glide.with(context).load(app.getIcon()).into(holder.iv_app_icon);
        holder.tv_app_name.setText(app.getName());
        // The listener is set on every bind, so a recycled row always opens the app it now shows,
        // not the one it was first bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getLink()));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Reached when no installed app can handle the link; the tap then only shows a
                    // message.
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_app_icon;
        TextView tv_app_name;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_app_icon = itemView.findViewById(R.id.iv_app_icon);
            tv_app_name = itemView.findViewById(R.id.tv_app_name);
        }
    }
}
