/*
 * Runs a lucky-draw screen backed by two HTTP endpoints under the api_url string resource.
 * onCreate hides the prize label and share button, shows the rain GIF and calls retrieveGame,
 * whose response sets the title, remaining chances and game id, and enables the open button only
 * when chances are non-zero. Tapping open calls openGame; a winning response lists the prizes,
 * reveals the share button and plays the opening GIF, whose loop completion fades in the label.
 * Sharing builds a Branch short link carrying the referral code, uid and game id. Done finishes
 * the screen and restarts it with the same intent when chances remain.
 */
package com.valtetro.wa.controller.event;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valtetro.wa.R;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.util.Util;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

public class GifLuckyActivity extends AppCompatActivity {

    public static final String TAG = GifLuckyActivity.class.getSimpleName();

    /**
     * Builds an explicit intent with no extras; the game is fetched by the user's uid once the
     * screen starts.
     */
    public static Intent newIntent(Context context){
        return new Intent(context, GifLuckyActivity.class);
    }

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.iv_lucky) ImageView gifImageView;
    /**
     * Container holding the title and prize text; it stays hidden until a result needs to be
     * shown.
     */
    @BindView(R.id.vg_lucky_text) View labelView;
    @BindView(R.id.tv_lucky_title) TextView titleTextView;
    @BindView(R.id.tv_lucky) TextView luckyTextView;
    @BindView(R.id.btn_lucky_open) Button openButton;
    @BindView(R.id.tv_lucky_chance) TextView chanceTextView;
    @BindView(R.id.btn_lucky_share) Button shareButton;

    private ProgressDialog mProgressDialog;

    /**
     * Remaining chances from the last server response. -1 is displayed as unlimited, and any
     * non-zero value, including -1, enables opening and makes Done restart the screen.
     */
    private int mChance = 0;

    /**
     * Filled from retrieveGame's response and read when building the share link; the share button
     * only appears after a winning open, which follows that response.
     */
    private String mGameId;
    private String mReferCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lucky);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        mProgressDialog = Util.generateLoadingDialog(this);
        labelView.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        // Read from shared preferences and embedded in every share link built by onShareClicked.
        mReferCode = Util.retrievePreference(this, "PREF_REF_CODE");

        startRainGif();
        retrieveGame();
    }

    @OnClick(R.id.btn_lucky_open)
    public void onOpenClicked() {
        openGame();
    }

    @OnClick(R.id.btn_lucky_share)
    public void onShareClicked(){
        // Both the content object and the link properties carry referrer_code, sender_id and
        // game_id: the first as content metadata, the second as link control parameters.
        BranchUniversalObject buo = new BranchUniversalObject()
                .setCanonicalIdentifier("share/lucky")
                .setTitle("Earn extra lucky chances")
                .setContentDescription("")
                .setContentImageUrl("http://www.brand.example/img/bg-img/logo.png")
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setContentMetadata(new ContentMetadata()
                        .addCustomMetadata("referrer_code", mReferCode)
                        .addCustomMetadata("sender_id", ApiManager.getUid())
                        .addCustomMetadata("game_id", mGameId));

        LinkProperties linkProperties = new LinkProperties()
                .setChannel("android")
                .setFeature("sharing")
                .setCampaign("refer and lucky chances")
                .setStage("lucky")
                .addControlParameter("referrer_code", mReferCode)
                .addControlParameter("sender_id", ApiManager.getUid())
                .addControlParameter("game_id", mGameId);

        // generateShortUrl is asynchronous, so the share chooser opens only once the link comes
        // back; an error shows a retry toast instead.
        buo.generateShortUrl(this, linkProperties, (url, error) -> {
            if (error == null) {
                Log.i("BRANCH SDK", "got my Branch link to share: " + url);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Earn extra lucky chances");
                shareIntent.putExtra(Intent.EXTRA_TEXT, url);
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            } else {
                Toast.makeText(this, "Please try again later.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick(R.id.btn_lucky_done)
    public void onDoneClicked() {
        // finish() runs before startActivity, so this instance is removed and a fresh copy starts
        // over from retrieveGame with the rain GIF; with zero chances the screen simply closes.
        finish();
        if (mChance != 0) {
            startActivity(getIntent());
        }
    }

    public void startRainGif() {
        // A decoding IOException is only printed, which leaves the image view unchanged.
        try {
            GifDrawable gifFromDrawable = new GifDrawable(getResources(), R.drawable.gif_angpao_rain);
            gifImageView.setImageDrawable(gifFromDrawable);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void startOpenGif() {
        try {
            GifDrawable gifFromDrawable = new GifDrawable(getResources(), R.drawable.gif_angpao_open);
            gifImageView.setImageDrawable(gifFromDrawable);

            // Fires when the GIF completes a loop; it fades labelView from transparent to opaque
            // over 200 ms after a 100 ms delay.
            gifFromDrawable.addAnimationListener(loopNumber -> {
                ObjectAnimator animator = ObjectAnimator.ofFloat(labelView,
                        "alpha", 0f, 1);
                animator.setStartDelay(100);
                animator.setDuration(200);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The label is made visible but set to alpha 0 at start, so it does not
                        // appear fully opaque before the fade begins.
                        labelView.setVisibility(View.VISIBLE);
                        labelView.setAlpha(0f);
                    }
                });
                animator.start();
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void retrieveGame() {
        // The request body is the JSON object with user_id set to the uid, posted as
        // application/json.
        String url = getString(R.string.api_url) + "lucky_draw/time_based_game.php";

        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("user_id", ApiManager.getUid());

            Log.i("http", jsonData.toString());
            // StringEntity can throw UnsupportedEncodingException, which shares the catch below
            // with JSONException; either one only prints a trace, so no request is sent and the
            // dialog never appears.
            StringEntity entity = new StringEntity(jsonData.toString());
            ApiManager.getAsyncHttpClient().post(this, url, entity, "application/json", new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    Log.i("http", url);
                    // onStart shows the dialog and onFinish dismisses it; the library calls
                    // onFinish after either onSuccess or onFailure.
                    mProgressDialog.show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String json = new String(responseBody, StandardCharsets.UTF_8);
                        Log.i("http", "res: " + json);
                        JSONObject respObj = new JSONObject(json);
                        // A missing result key counts as true. Only an explicit false hides the
                        // open button and chance text and shows the label with the server message.
                        boolean result = respObj.optBoolean("result", true);
                        if (!result) {
                            openButton.setVisibility(View.GONE);
                            chanceTextView.setVisibility(View.GONE);
                            labelView.setVisibility(View.VISIBLE);
                        }
                        String message = respObj.optString("message", "");
                        titleTextView.setText(String.format("%s", message));
                        // chance defaults to 0 when absent, which disables the open button below.
                        int chance = respObj.optInt("chance", 0);
                        setChance(chance);
                        // A missing game_id falls back to an empty string, not null.
                        mGameId = respObj.optString("game_id", "");

                        openButton.setEnabled(mChance != 0);

                    } catch (JSONException e) {
                        // A malformed JSON body shows an alert whose button closes the screen.
                        Util.showWarningAlert(GifLuckyActivity.this, "Exception", e.getLocalizedMessage(), (dialog, which) -> finish());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Network or HTTP-error failures also show an alert that finishes the activity
                    // when confirmed.
                    Util.showWarningAlert(GifLuckyActivity.this, "Failed", error.getLocalizedMessage(), (dialog, which) -> finish());
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (mProgressDialog != null)
                        mProgressDialog.dismiss();
                }
            });
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void openGame() {
        String url = getString(R.string.api_url) + "lucky_draw/time_based_prize.php";

        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("user_id", ApiManager.getUid());

            Log.i("http", jsonData.toString());
            StringEntity entity = new StringEntity(jsonData.toString());
            ApiManager.getAsyncHttpClient().post(this, url, entity, "application/json", new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    Log.i("http", url);
                    mProgressDialog.show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String json = new String(responseBody, StandardCharsets.UTF_8);
                        Log.i("http", "res: " + json);
                        JSONObject respObj = new JSONObject(json);
                        boolean result = respObj.optBoolean("result", true);
                        // When result is true or absent, each prize becomes one line starting with
                        // a dash; for example a list of A and B gives "- A\n- B\n". An empty or
                        // missing list leaves the text blank, but the share button and opening GIF
                        // still appear.
                        if (result) {

                            String prizeString = "";
                            JSONArray prizeArray = respObj.optJSONArray("prize_list");

                            if (prizeArray != null && prizeArray.length() > 0) {
                                int length = prizeArray.length();

                                for (int i = 0; i < length; i++) {
                                    prizeString += "- " + prizeArray.optString(i) + "\n";
                                }
                            }

                            luckyTextView.setText(String.format("%s", prizeString));
                            shareButton.setVisibility(View.VISIBLE);
                            startOpenGif();

                        } else {
                            // On a losing result the label appears at once, without the fade, and
                            // sharing stays hidden.
                            labelView.setVisibility(View.VISIBLE);
                            shareButton.setVisibility(View.GONE);
                        }

                        String message = respObj.optString("message", "");
                        titleTextView.setText(String.format("%s", message));
                        int chance = respObj.optInt("chance", 0);
                        // The new count is stored for onDoneClicked even though the chance text is
                        // hidden just below.
                        setChance(chance);

                        // After every parsed response the open button and chance text are hidden,
                        // so each screen instance allows one open; another draw needs Done to
                        // restart the screen.
                        openButton.setVisibility(View.GONE);
                        chanceTextView.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        Util.showWarningAlert(GifLuckyActivity.this, "Exception", e.getLocalizedMessage(), (dialog, which) -> finish());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Util.showWarningAlert(GifLuckyActivity.this, "Failed", error.getLocalizedMessage(), (dialog, which) -> finish());
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (mProgressDialog != null)
                        mProgressDialog.dismiss();
                }
            });
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void setChance(int chance) {
        this.mChance = chance;
        // Locale.ENGLISH fixes the number format; -1 prints "unlimited", while 3 prints
        // "Chance(s): 3".
        chanceTextView.setText(String.format(Locale.ENGLISH, "Chance(s): %s", mChance == -1 ? "unlimited" : mChance));
    }
}
