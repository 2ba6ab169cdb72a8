/*
 * Main screen: it fetches the audio list from the server, loads it into the player view as a
 * playlist, and lists it in a RecyclerView whose rows start playback and show progress. onCreate
 * builds the Helper, starts the fetch and schedules an interstitial. Only a successful response
 * fills the player, registers this activity for path errors and playback status, and then creates
 * the adapter. Time and completion callbacks push progress into the adapter on the UI thread. The
 * banner reloads on every resume, the player posts a notification on pause, and it is killed on
 * destroy.
 */
package com.lansalix.osho;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lansalix.osho.activities.AboutUs;
import com.lansalix.osho.activities.Biography;
import com.lansalix.osho.activities.OtherApps;
import com.lansalix.osho.playerr.OAdapter;
import com.lansalix.osho.playerr.OModel;
import com.lansalix.osho.playerr.OPlayerView;
import com.lansalix.osho.playerr.OStatusModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements OPlayerView.OnInvalidPathListener, OPlayerView.JcPlayerViewStatusListener {

    private OPlayerView player;
    private RecyclerView recyclerView;
    private OAdapter oAdapter;
    AdView ad3;
    Helper helper;
    /**
     * Holds the delayed interstitial post so that onDestroy can remove it.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ad3 = findViewById(R.id.ad3);


        recyclerView = findViewById(R.id.recyclerView);
        player = findViewById(R.id.jcplayer);

        // Must come before getSongs, because the dialog and the static network check both use what
        // this Helper binds.
        helper = new Helper(this);

        getSongs();

        // Runs independently of the fetch, so the ad can appear while the loading dialog is still
        // up.
        showIntAd();


    }

    public void showIntAd() {
        // Waits five seconds before requesting the ad. onDestroy removes the pending runnable, so
        // it never runs for a destroyed screen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                helper.showInterstitial();
            }
        }, 5000);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // A new request is built on each resume, so the banner reloads whenever the user comes
        // back from another screen.
        AdRequest adRequest1 = new AdRequest.Builder().build();
        ad3.loadAd(adRequest1);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.biography:
                startActivity(new Intent(this, Biography.class));
                break;
            case R.id.other_apps:
                // Requests an ad, which only shows once it has loaded, and opens the next screen
                // without waiting for it.
                helper.showInterstitial();
                startActivity(new Intent(this, OtherApps.class));
                break;
            case R.id.rate_us:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the osho_link string resource with whichever app handles ACTION_VIEW for
                // that URI.
                intent.setData(Uri.parse(getString(R.string.osho_link)));
                startActivity(intent);
                break;
            case R.id.about_us:
                startActivity(new Intent(this, AboutUs.class));
                break;
            case R.id.share:
                // Any failure to start the chooser is swallowed, so the menu item then does
                // nothing.
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    // The shared text is a blank line, the recommendation text, a blank line, and
                    // then the same link that rate_us opens.
                    String sAux = "\n" + getString(R.string.let_me_recommend) + "\n\n";
                    sAux = sAux + getString(R.string.osho_link) + "\n\n";
                    i.putExtra(Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(i, "choose one"));
                } catch (Exception e) {

                }
                break;
            default:
                // Unhandled items go to the superclass. Handled ones fall through to return true,
                // which marks the event as consumed.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    public void getSongs() {
        // The request is sent only when a network is active. The dialog shown before queueing is
        // hidden by both the success listener and the error listener, so either outcome clears it.
        if (Helper.isNetworkConnected()) {
            helper.showDialog("Loading");
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    Helper.URL_GETDATA, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    helper.hideDialog();
                    onFetchSongsSuccess(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    helper.hideDialog();
                    Toast.makeText(getApplicationContext(), "Error.. Please Close & Restart the app!", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Sends a POST with no form parameters.
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }
            };
            // Queued through the application singleton under the tag "fetch".
            MyApp.getInstance().addToRequestQueue(strReq, "fetch");
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Available", Toast.LENGTH_SHORT).show();
        }
    }


    public void onFetchSongsSuccess(String details) {
        try {
            JSONObject jsonObject = new JSONObject(details);
            // This code treats "error" being true as the case that carries data. The item array
            // arrives as a JSON string inside error_msg and is parsed a second time.
            Boolean error = jsonObject.getBoolean("error");
            if (error) {
                ArrayList<String> arrTitle = new ArrayList<>();
                ArrayList<String> arrUrl = new ArrayList<>();
                ArrayList<String> arrID = new ArrayList<>();
                String msg = jsonObject.getString("error_msg");
                JSONArray jsonArray = new JSONArray(msg);
                // Every item needs title, v_url and v_id. A missing key throws into the catch,
                // which shows the same toast. Because items reach the player only after this loop,
                // a failure on any item adds nothing.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = jsonArray.getJSONObject(i);
                    arrTitle.add(jsonItem.getString("title"));
                    arrUrl.add(jsonItem.getString("v_url"));
                    arrID.add(jsonItem.getString("v_id"));
                }

                // The three lists are reversed together so that title, url and id stay aligned by
                // index. The playlist therefore runs in the reverse of server order: server items
                // A, B, C become C, B, A.
                Collections.reverse(arrTitle);

                Collections.reverse(arrUrl);

                Collections.reverse(arrID);

                for (int i = 0; i < arrTitle.size(); i++) {
                    String title = arrTitle.get(i);
                    String v_url = arrUrl.get(i);
                    String v_id = arrID.get(i);
                    player.addAudio(OModel.createFromUrl(title, v_url, v_id));
                }

                // Listeners are registered only after a successful load.
                player.registerInvalidPathListener(this);
                player.registerStatusListener(this);
                // The adapter is built last because it reads the playlist that the loop above just
                // filled.
                adapterSetup();
            } else {
                Toast.makeText(getApplicationContext(), "Error.. Try Again !", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error.. Try Again !", Toast.LENGTH_SHORT).show();
        }
    }

    protected void adapterSetup() {
        // The adapter wraps the player's own playlist, so a clicked position indexes the same list
        // that addAudio filled.
        oAdapter = new OAdapter(this, player.getMyPlaylist());
        oAdapter.setOnItemClickListener(new OAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // Each click rechecks connectivity and requests a new interstitial before playing
                // the chosen item.
                if (Helper.isNetworkConnected()) {
                    helper.showInterstitial();
                    player.playAudio(player.getMyPlaylist().get(position));
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(oAdapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player posts its notification whenever this screen leaves the foreground.
        player.createNotification();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.kill();
        // Removes the pending delayed interstitial along with any other posted messages.
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPathError(OModel oModel) {
        Toast.makeText(this, "Oops. Failed To get Audio Path. Try another Audio", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPausedStatus(OStatusModel oStatusModel) {

    }

    @Override
    public void onContinueAudioStatus(OStatusModel oStatusModel) {

    }

    @Override
    public void onPlayingStatus(OStatusModel oStatusModel) {

    }

    @Override
    public void onTimeChangedStatus(OStatusModel oStatusModel) {
        // Time ticks and completion both refresh the row's progress. The other status callbacks
        // are left empty.
        updateProgress(oStatusModel);
    }

    @Override
    public void onCompletedAudioStatus(OStatusModel oStatusModel) {
        updateProgress(oStatusModel);
    }

    @Override
    public void onPreparedAudioStatus(OStatusModel oStatusModel) {

    }

    private void updateProgress(final OStatusModel oStatusModel) {
        // The adapter is touched only through runOnUiThread, so status callbacks may come from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The played fraction is 1 minus remaining over duration. For example, duration
                // 200000 and position 50000 give remaining 0.75 and progress 0.25. The float cast
                // happens before the division, so the division is not truncated.
                float progress = (float) (oStatusModel.getDuration() - oStatusModel.getCurrentPosition()) / oStatusModel.getDuration();
                progress = 1 - progress;
                oAdapter.updateProgress(oStatusModel.getJcAudio(), progress);
            }
        });
    }
}
