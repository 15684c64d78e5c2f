/*
 * Shows trending Giphy GIFs in a two-column staggered grid and loads 25-result pages as the user
 * nears the bottom. onCreateView builds the grid, resets the static page counter and the list,
 * fetches page 0, and adds a scroll listener that asks for the next page only while the loading
 * flag is off. getGif's callback clears that flag, adds the results to the list GifAdapter reads
 * and notifies it; on failure it rolls the counter back so the same page is asked for on the next
 * scroll. Tapping a tile opens FullGifViewActivity with that Media.
 */
package com.zenrofen.searchgif;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.network.api.CompletionHandler;
import com.giphy.sdk.core.network.api.GPHApi;
import com.giphy.sdk.core.network.api.GPHApiClient;
import com.giphy.sdk.core.network.response.ListMediaResponse;

import java.util.ArrayList;
import java.util.List;

public class TrendingFragment extends Fragment {

    public TrendingFragment() {
        // Required empty public constructor
    }


    /**
     * Takes no arguments. All setup happens when the view is created.
     */
    public static TrendingFragment newInstance() {
        return new TrendingFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    RecyclerView recyclerView;
    /**
     * The same list instance is given to GifAdapter, so changes made by getGif show once the
     * adapter is notified.
     */
    public List<Media> list=new ArrayList<>();
    GifAdapter adapter;
    GPHApi client;
    /**
     * Page index, not item index; the request starts at offset*25. Static, so every instance of
     * this fragment shares it.
     */
    static int offset = 1;
    int colorlist[]={Color.rgb(153, 51, 255), Color.rgb(255, 102, 102), Color.rgb(0, 204, 255), Color.rgb(255, 243, 92), Color.rgb(25, 237, 155)};
    // Minimum amount of items to have below your current scroll position before loading more.
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    /**
     * Set before a page request and cleared on any response, failures included.
     */
    boolean loading;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view =inflater.inflate(R.layout.fragment_test, container, false);

        StaggeredGridLayoutManager staggeredGridLayoutManager=new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView=view.findViewById(R.id.listview_fixture);
        adapter=new GifAdapter(list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);


        // Runs each time the view is created, so a recreated view starts again from page 0 with an
        // empty list.
        offset=0;
        list.clear();
        getGif(offset);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount=staggeredGridLayoutManager.getItemCount();
                // The array only sizes the output to the two spans; element 0 is the first
                // column's last fully visible position. Example: 50 items loaded and position 46
                // visible gives 50 <= 51, so page 2 (results 50 onward) is requested.
                lastVisibleItem = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(new int[]{1, 2})[0];

                // loading is on while a page request is in flight, so scrolling does not fire a
                // request per scroll event.
                if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (adapter != null) {
                        // Raised before the call so scroll events fired while the request is out
                        // skip it.
                        loading = true;
                        ++offset;
                        getGif(offset);
                    }

                }
            }
        });


        return view;
    }


    /**
     * The parameter shadows the static field, so the callback writes TrendingFragment.offset to
     * change the shared counter.
     */
    public void getGif(final int offset) {
        client = new GPHApiClient("YOUR_GIPHY_API_KEY");
        // Page n asks for trending results starting at n*25; for example page 1 starts at 25.
        client.trending(MediaType.gif,null, offset * 25, null, new CompletionHandler<ListMediaResponse>() {

            @Override
            public void onComplete(ListMediaResponse result, Throwable e) {
                List<Media> temp = new ArrayList<>();
                // Cleared before the result is checked, so a failed request also lets the next
                // scroll retry.
                loading = false;
                if (result != null) {

                    if (result.getData() != null) {
                        for (Media gif : result.getData()) {

                            if (offset > 1) {
                                temp.add(gif);
                                for (int i = 1; i <= list.size(); i++) {
                                    if (temp.size() > 1) {
                                        temp.remove(i - 1);
                                    }
                                }
                                list.addAll(temp);
                            } else {
                                list.add(gif);
                            }


                            // Notified once per added item, which refreshes the whole grid for
                            // every GIF in the page.
                            adapter.notifyDataSetChanged();
                        }
                    }

                }
                else {
                    // The page was not loaded: step back so the next scroll asks for it again.
                    TrendingFragment.offset = offset - 1;
                    // Uses the RecyclerView's context for the toast because the callback sits
                    // inside a fragment, not an activity.
                    MyApplication.showToast(recyclerView.getContext(),"Sorry!!, Could not load gifs");
                }
            }
        });


    }

    /**
     * Reads the list passed in, the same one getGif fills, and keeps no copy.
     */
    public class GifAdapter extends RecyclerView.Adapter<GifAdapter.MyViewHolder> {

        List<Media> list;

        GifAdapter(List<Media> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public GifAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_image_gif, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            Media media=list.get(position);
            // Example: position 12 gives 12 % 5 = 2, the third colour.
            holder.imageView.setBackgroundColor(colorlist[position%colorlist.length]);
            Glide.with(getContext()).load(media.getImages().getFixedHeightDownsampled().getGifUrl()).asGif().into(holder.imageView);

            // Reset on every bind so a recycled holder opens the media now at its position.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(),FullGifViewActivity.class);
                    intent.putExtra("media",media);
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            MyViewHolder(View convertView) {
                super(convertView);
                imageView = convertView.findViewById(R.id.imageView);
            }
        }
    }

}
