/*
 * RecyclerView adapter that loads thumbnail images with Glide for one of two lists, with the
 * constructor picking the mode. In YouTube mode it inflates images_youtube, loads each vid.thumb
 * and forwards clicks and long clicks, with the row's layout position, to the static
 * YouTubeFeed.rvcl listener. Otherwise it inflates imagesfb, loads each urlNid.url and ignores
 * clicks. A failed load shows the error drawable in place of the image.
 */
package com.selvavik.cha.raja.official.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.selvavik.cha.raja.official.Fragments.YouTubeFeed;
import com.selvavik.cha.raja.official.SelvavikChaRaja;
import com.selvavik.cha.raja.official.R;

import java.util.ArrayList;

/**
 * Shows thumbnails from either a SelvavikChaRaja.urlNid list or, in YouTube mode, a
 * YouTubeFeed.vid list. Only the list matching isYoutube is set, and the other stays null.
 */
public class Custom_Image_Adapter extends RecyclerView.Adapter<Custom_Image_Adapter.MyViewHolder> {
    private ArrayList<SelvavikChaRaja.urlNid> fb;
    private ArrayList<YouTubeFeed.vid> you;
    private Context context;
    /**
     * Defaults to false, so the first constructor gives the non-YouTube mode.
     */
    private boolean isYoutube = false;

    public Custom_Image_Adapter(View rootView, ArrayList<SelvavikChaRaja.urlNid> listData) {
        this.context = rootView.getContext();
        this.fb = listData;
    }

    public Custom_Image_Adapter(View rootView, ArrayList<YouTubeFeed.vid> listData, Boolean isYoutube) {
        this.context = rootView.getContext();
        // Choosing this overload is what turns on YouTube mode; the field is set to true directly.
        this.isYoutube = true;
        this.you = listData;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (isYoutube) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.images_youtube, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.imagesfb, parent, false);
        }

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // imageView is null when the inflated layout has no thumbImage view, and the row is then
        // left unbound.
        if (holder.imageView != null) {
            if (isYoutube) {
                Glide.with(context).load(you.get(position).thumb)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                // Loads the error drawable into the same holder and returns true,
                                // telling Glide the failure is already handled.
                                Glide.with(context)
                                        .load(R.drawable.error)
                                        .into(holder.imageView);
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // Returning false lets Glide put the loaded image into the view as
                                // usual.
                                return false;
                            }
                        })
                        .into(holder.imageView);
            } else {
                Glide.with(context).load(fb.get(position).url)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                Glide.with(context)
                                        .load(R.drawable.error)
                                        .into(holder.imageView);
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(holder.imageView);
            }
        }

    }


    @Override
    public int getItemCount() {
        // Counts only the active list; the other one is null in this mode.
        return isYoutube ? you.size() : fb.size();
    }


    protected class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private ImageView imageView;


        private MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.thumbImage);
            // The holder listens on the whole row, so a tap anywhere in it counts as a click on
            // that item.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);


        }

        @Override
        public void onClick(View v) {
            if (isYoutube) {
                // getLayoutPosition gives the row's position as laid out, which matches its index
                // in the YouTube list. This relies on YouTubeFeed.rvcl being assigned before a
                // click arrives.
                YouTubeFeed.rvcl.recyclerViewListClicked(v, this.getLayoutPosition());
            }
        }


        @Override
        public boolean onLongClick(View v) {
            // Outside YouTube mode it returns false, so the long click is not consumed and normal
            // handling goes on.
            boolean val = false;
            if (isYoutube)
                val = YouTubeFeed.rvcl.recyclerViewListLongClicked(v, this.getLayoutPosition());

            return val;
        }
    }
}
