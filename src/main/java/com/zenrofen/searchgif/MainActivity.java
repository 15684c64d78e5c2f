/*
 * The home screen has a search box above a container. On first creation only, the container gets a
 * fresh TrendingFragment. Pressing the keyboard's search action with more than two characters
 * starts SearchGifActivity and passes the text as the "searchKeyWord" extra.
 */
package com.zenrofen.searchgif;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public class MainActivity extends AppCompatActivity {
    EditText edit_text_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        edit_text_search=findViewById(R.id.edit_text_search);

        //open the search screen for the keyword
        edit_text_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchKeyWord=edit_text_search.getText().toString();
                    // A keyword of one or two characters starts nothing. The action still counts
                    // as handled, so the event is consumed either way.
                    if(searchKeyWord.length()>2)
                    {
                        Intent intent=new Intent(MainActivity.this,SearchGifActivity.class);
                        intent.putExtra("searchKeyWord",searchKeyWord);
                        startActivity(intent);
                    }
                    handled = true;
                }
                return handled;
            }
        });

        // On re-creation the fragment manager restores the fragment that is already there, so
        // replacing it again would drop that restored instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, TrendingFragment.newInstance()).commit();
        }
    }
}
