/*
 * Shows a two-column staggered grid of GIFs from a Giphy keyword search and loads more pages as
 * the user scrolls down. onCreate reads the first keyword from the launching intent, wires the
 * search field, search icon and back button, and fetches page 0; each new search resets the page
 * counter and clears the shared list before fetching. getGif asks for the page starting at
 * offset*25, and its callback adds the results to the list that CustomeAdapter also holds, then
 * notifies the adapter. The SwipyRefreshLayout's refreshing state gates paging from scrolling, and
 * a failed page rolls the counter back so that page is asked for again.
 */
package com.zenrofen.searchgif;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.network.api.CompletionHandler;
import com.giphy.sdk.core.network.api.GPHApi;
import com.giphy.sdk.core.network.api.GPHApiClient;
import com.giphy.sdk.core.network.response.ListMediaResponse;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchGifActivity extends AppCompatActivity {
    ProgressBar progressBar;
    RecyclerView recyclerView;
    SwipyRefreshLayout swipeContainer;
    StaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * The same list instance is handed to CustomeAdapter, so items added here show in the grid
     * once the adapter is notified.
     */
    public List<Media> list=new ArrayList<>();
    GPHApi client;
    CustomeAdapter adapter;
    /**
     * Page index, not item index: the request starts at offset*25. Being static, it is shared by
     * every instance of this activity.
     */
    static int offset = 1;
    /**
     * Placeholder background behind each tile while its GIF loads, picked by position modulo the
     * array length.
     */
    int colorlist[]={Color.rgb(153, 51, 255), Color.rgb(255, 102, 102), Color.rgb(0, 204, 255), Color.rgb(255, 243, 92), Color.rgb(25, 237, 155)};
    // Minimum amount of items to have below your current scroll position before loading more.
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    EditText edit_text_search;
    ImageView img_search,img_back_btn;
    Intent intent;
    String searchKeyWord;
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_gif);

        //find view by id
        progressBar=findViewById(R.id.progressBar1);
        edit_text_search=findViewById(R.id.edit_text_search);
        img_search=findViewById(R.id.img_search);
        img_back_btn=findViewById(R.id.img_back_btn);

        //for handling keyborad showing
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //set click listener for searching another keyword
        edit_text_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is handled. Other editor actions return false
                // and go to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchKeyWord=edit_text_search.getText().toString();
                    // The keyboard path needs at least three characters, while the search icon
                    // below accepts two.
                    if(searchKeyWord.length()>2)
                    {
                        // A new keyword restarts paging from result 0 and drops the previous
                        // results.
                        offset=0;
                        list.clear();
                        getGif(searchKeyWord,offset);
                    }
                    handled = true;
                }
                return handled;
            }
        });

        //set click listener for searching another keyword
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchKeyWord=edit_text_search.getText().toString();
                if(searchKeyWord.length()>1)
                {
                    offset=0;
                    list.clear();
                    getGif(searchKeyWord,offset);
                }
            }
        });

        //set the back button for closing search gif activity
        img_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //get intent data for getting keyword
        intent=getIntent();
        // The launching intent must carry a "searchKeyWord" string extra. An intent with no extras
        // at all makes getExtras() return null, and this line then throws.
        searchKeyWord=intent.getExtras().getString("searchKeyWord");

        //get the searched gif
        offset=0;
        list.clear();
        getGif(searchKeyWord,offset);

        //set layout to the list of gif
        staggeredGridLayoutManager=new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        swipeContainer=findViewById(R.id.swipeContainer_fixture);
        recyclerView=findViewById(R.id.listview_gifcatagory);
        adapter=new CustomeAdapter(list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount=staggeredGridLayoutManager.getItemCount();
                // The array is only an output buffer sized to the two spans; element 0 is the last
                // fully visible position in the first column. Example: with 25 items loaded and
                // position 20 fully visible there, 25 <= 20+5 holds and page 1 (results 25 onward)
                // is requested.
                lastVisibleItem = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(new int[]{1, 2})[0];

                // isRefreshing doubles as the "page request in flight" flag: it is switched on
                // just below and cleared once the response arrives, so scrolling does not fire a
                // request per scroll event.
                if (!swipeContainer.isRefreshing() && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (adapter != null) {
                        // The counter is advanced before the call, so getGif receives the new page
                        // number.
                        ++offset;
                        getGif(searchKeyWord,offset);
                    }

                    // Set after the request is issued. Later scroll events see it and skip until
                    // the callback clears it.
                    swipeContainer.setRefreshing(true);
                }
            }
        });


    }

    /**
     * The parameter shadows the static field, so the callback must name SearchGifActivity.offset
     * to change the shared counter. Example: page 2 asks Giphy for results starting at 50.
     */
    public void getGif(String searchKeyWord, final int offset) {
        client = new GPHApiClient("YOUR_GIPHY_API_KEY");

        // The response arrives later in onComplete, so getGif returns before any item is added.
        client.search(searchKeyWord, MediaType.gif, null, offset * 25, null, null, new CompletionHandler<ListMediaResponse>() {
            @Override
            public void onComplete(ListMediaResponse result, Throwable e) {
                List<Media> temp = new ArrayList<>();
                // Any response, a failed request included, hides the spinner and clears the
                // refresh indicator, which lets the scroll listener ask for the next page.
                progressBar.setVisibility(View.GONE);
                if (swipeContainer.isRefreshing()){
                    swipeContainer.setRefreshing(false);
                }
                // A null result means the request failed; non-null data means the page arrived,
                // and null data shows the no-results toast.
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


                            // Called once per added item, so the whole grid is refreshed for every
                            // GIF in the page.
                            adapter.notifyDataSetChanged();
                        }
                    }
                    else {
                        MyApplication.showToast(SearchGifActivity.this,"Sorry!!, No results found");
                        Log.e("giphy error","No results found");
                    }

                }
                else {
                    // The page was not loaded: step back so the next scroll asks for it again.
                    SearchGifActivity.offset = offset - 1;
                    // The toast uses the activity as context because this callback is an inner
                    // class.
                    MyApplication.showToast(SearchGifActivity.this,"Sorry!!, Could not load gifs");
                }
            }
        });
    }

    /**
     * Reads the list it was built with, the same instance getGif fills, so it holds no copy of its
     * own.
     */
    public class CustomeAdapter extends RecyclerView.Adapter<CustomeAdapter.MyViewHolder> {

        List<Media> list;

        public CustomeAdapter(List<Media> list) {
            this.list = list;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_image_gif, parent, false);
            // The holder looks up the tile's ImageView once, so binding needs no repeated view
            // search.
            return new CustomeAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            Media media=list.get(position);
            // Example: position 7 gives 7 % 5 = 2, the third colour, so the five colours repeat
            // down the grid.
            holder.imageView.setBackgroundColor(colorlist[position%colorlist.length]);
            // Loads the fixed-height downsampled rendition as an animated GIF into the tile, over
            // the background colour.
            Glide.with(SearchGifActivity.this).load(media.getImages().getFixedHeightDownsampled().getGifUrl()).asGif().into(holder.imageView);

            // A fresh listener is set on every bind, so a recycled holder opens the media now at
            // its position and not the one it showed before.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(SearchGifActivity.this,FullGifViewActivity.class);
                    intent.putExtra("media",media);
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public MyViewHolder(View convertView) {
                super(convertView);
                imageView = convertView.findViewById(R.id.imageView);
            }
        }
    }
}
