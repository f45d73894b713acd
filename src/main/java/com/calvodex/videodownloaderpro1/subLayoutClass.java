package com.calvodex.videodownloaderpro1;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each service as a row in its colour; a tap opens the screen of the service's id, the
 * same screen as its entry in the toolbar menu.
 */
public class subLayoutClass extends RecyclerView.Adapter<subLayoutClass.ViewHolder> {

    // Indexed by the fixed service id that loadMedia gives each row.
    static final Class<?>[] SCREENS = {faceapi.class, whatsappapi.class, instaapi.class,
            getaway.class, instarepost_1.class, tweetapi.class, pinterest.class,
            dailymotion.class, tumblr.class, vimeo.class, vine.class, keek.class};

    private final Context context;
    private final ArrayList<subLayoutMap> list;

    public subLayoutClass(Context context, ArrayList<subLayoutMap> list) {
        this.context = context;
        this.list = list;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
        // layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.sublayout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // item is final so that the listener keeps this row's entry. A recycled holder gets a new
        // listener at its next bind.
        final subLayoutMap item = list.get(position);
        holder.title.setText(item.name);
        // color is a packed ARGB colour value, not a resource id.
        holder.title.setBackgroundColor(item.color);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item.id indexes SCREENS directly, so ids must run from 0 to 11. Any other id
                // throws ArrayIndexOutOfBoundsException on tap, and reordering SCREENS changes
                // which screen every id opens.
                context.startActivity(new Intent(context, SCREENS[item.id]));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
