/*
 * Displays one reward passed in the launching intent and turns its single button into either a
 * purchase action or a use action. onCreate reads the reward and an ownership flag from the
 * extras, fills the text and image views through injectDataToView, then toggleFAB wires the
 * button. Owned rewards show a QR code and go through useReward; catalogue rewards ask the user to
 * confirm a points purchase. Both paths show a loading dialog, call the SDK, show its reply in an
 * alert and, once that alert is dismissed, finish with RESULT_OK and a boolean extra
 * (IS_DOWNLOADED or IS_USED) that tells the caller the outcome.
 */
package com.valtetro.wa.controller.valtetro;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.util.Util;
import com.valtetro.wa.util.ViewUtils;
import com.squareup.picasso.Picasso;

/**
 * Shows a single reward. Depending on whether the reward is already owned,
 * the action button either downloads (purchases) it or uses it.
 */
public class RewardDetailActivity extends BaseActivity
{

    private static final String TAG = "RewardDetailActivity";

    // UI
    @BindView(R.id.iv_reward)
    ImageView mImageView;
    @BindView(R.id.tv_reward_title)
    TextView  titleTextView;
    @BindView(R.id.tv_reward_date)
    TextView  dateTextView;
    @BindView(R.id.tv_reward_point)
    TextView  pointTextView;
    @BindView(R.id.tv_reward_text)
    TextView  textTextView;
    @BindView(R.id.tv_reward_tnc)
    TextView  tncTextView;
    @BindView(R.id.v_reward_qr)
    View      qrView;
    @BindView(R.id.iv_reward_qr)
    ImageView qrImageView;
    @BindView(R.id.tv_reward_code)
    TextView  codeTextView;
    @BindView(R.id.tv_reward_id)
    TextView  idTextView;
    @BindView(R.id.btn_reward)
    Button    rewardButton;
    @BindDrawable(R.drawable.ic_action_get)
    Drawable  getRewardDrawable;
    @BindDrawable(R.drawable.ic_action_use)
    Drawable  useRewardDrawable;

    // Model
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_detail);
        // Binding has to come after setContentView so the annotated fields can find their views in
        // the inflated layout; every later step in onCreate uses those fields.
        ButterKnife.bind(this);
        super.setupToolBar();

        // Created once and shared by both button flows; each SDK callback dismisses it before
        // showing the result alert.
        mProgressDialog = Util.generateLoadingDialog(this);

        // The button starts unclickable, and toggleFAB decides its state and listener once the
        // reward is known.
        rewardButton.setClickable(false);

        Bundle extras = getIntent()
                .getExtras();
        // Without extras there is no reward to show, so the screen closes, and the return keeps
        // the code below from reading the null bundle.
        if (extras == null)
        {
            finish();
            return;
        }

        // The keys are RewardsActivity's constants, and RewardListFragment puts its extras under
        // keys with the same string values, so the two must stay equal.
        ValtetroReward reward = extras.getParcelable(RewardsActivity.ARG_REWARD);
        // true when the reward is already owned by the user
        boolean      isMine = extras.getBoolean(RewardsActivity.ARG_IS_MINE, false);

        // The views are filled before the button is set up, and both steps read the same reward
        // object.
        injectDataToView(reward);
        toggleFAB(isMine, reward);
    }

    /**
     * Sets up the QR section and the action button for the two cases: an owned reward is used, and
     * a catalogue reward is bought with points.
     */
    private void toggleFAB(boolean isMine, ValtetroReward reward)
    {
        if (isMine)
        {
            // Owned reward: show its QR code and allow using it
            qrView.setVisibility(View.VISIBLE);
            // The QR image encodes the reward code at a size of 200 dp, converted to pixels for
            // the current screen density.
            Util.generateQRcode(qrImageView, ViewUtils.dpToPx(200), reward.getCode());
            codeTextView.setText(String.format("CODE: %s", reward.getCode()));
            idTextView.setText(String.format("VID: %s", reward.getUrid()));

            // An owned reward that is not redeemable keeps no visible button; GONE also removes
            // the space the button would take.
            rewardButton.setClickable(reward.isRedeemable());
            rewardButton.setVisibility(reward.isRedeemable() ? View.VISIBLE : View.GONE);

            rewardButton.setText("Use Reward");
            rewardButton.setOnClickListener(v ->
            {
                // There is no location data, just fetch reward directly
                if (reward.getLocations() == null || reward.getLocations()
                        .size() <= 0)
                {
                    // With no locations the use request goes out with a null location.
                    useReward(reward, null);
                }
                else
                {
                    // The array is sized to the list so that toArray fills it with the location
                    // strings. The dialog's index "which" is the same position in that list, so
                    // with locations ["A", "B"], tapping the second row passes "B" to useReward.
                    String[] storeNames = new String[reward.getLocations()
                            .size()];
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Select current location:")
                           .setItems(reward.getLocations()
                                           .toArray(storeNames),
                                     (dialog, which) -> useReward(reward,
                                                                  reward.getLocations()
                                                                        .get(which)))
                           .setNegativeButton("Cancel", (dialog, which) -> dialog.cancel())
                           .show();
                }

            });
        }
        else
        {
            // Catalogue reward: allow purchasing it with points
            qrView.setVisibility(View.GONE);
            rewardButton.setText("Download Reward");
            rewardButton.setOnClickListener(v ->
            {

                // Nothing is sent until the user taps Yes in the confirmation dialog below.
                DialogInterface.OnClickListener confirm = (dialog, which) ->
                {
                    mProgressDialog.show();
                    // A purchase is keyed by the catalogue id from getId, while useReward sends
                    // the owned reward's getUrid.
                    ValtetroSDK.getInstance()
                             .redeemReward(this,
                                           ApiManager.getUid(),
                                           reward.getId(),
                                           (success, message, title) ->
                                           {
                                               if (mProgressDialog != null)
                                                   mProgressDialog.dismiss();
                                               // The alert shows the title and message returned by
                                               // the SDK, and the screen closes only when the user
                                               // dismisses it.
                                               Util.showSimpleAlert(this,
                                                                    title,
                                                                    message,
                                                                    (dialog1, which1) ->
                                                                    {
                                                                        // The result is always RESULT_OK; the IS_DOWNLOADED
                                                                        // flag carries whether the purchase succeeded, and
                                                                        // RewardsActivity reads it to decide which tabs to
                                                                        // refresh.
                                                                        Intent returnIntent = new Intent();
                                                                        returnIntent.putExtra(
                                                                                "IS_DOWNLOADED",
                                                                                success);
                                                                        setResult(RESULT_OK,
                                                                                  returnIntent);
                                                                        finish();
                                                                    });
                                           });
                };

                // The message quotes the cost; for example, a reward needing 500 points reads
                // "...purchase this reward with 500 points?".
                new AlertDialog.Builder(this).setTitle("Get Reward")
                                             .setMessage("Are you sure you want to purchase this reward with " + reward
                                                     .getPointNeeded() + " points?")
                                             .setPositiveButton("Yes", confirm)
                                             .setNegativeButton("No",
                                                                (dialog, which) -> dialog.cancel())
                                             .show();
            });
        }

    }

    // Show confirmation dialog
    private void useReward(ValtetroReward reward, String location)
    {
        // The request runs only after Confirm. The loading dialog stays up until the SDK callback,
        // which then shows the server's title and message.
        DialogInterface.OnClickListener confirm = (dialog, which) ->
        {
            mProgressDialog.show();

            // The location is null when the reward has no locations, and otherwise it is the store
            // picked in the dialog.
            ValtetroSDK.getInstance()
                     .useReward(this,
                                ApiManager.getUid(),
                                reward.getUrid(),
                                location,
                                (isUsed, message, title) ->
                                {
                                    if (mProgressDialog != null)
                                        mProgressDialog.dismiss();
                                    Util.showSimpleAlert(this,
                                                         title,
                                                         message,
                                                         (dialog1, which1) ->
                                                         {
                                                             Intent returnIntent = new Intent();
                                                             // IS_USED carries the SDK's outcome, and
                                                             // RewardsActivity refreshes the owned-rewards tab
                                                             // when it is true.
                                                             returnIntent.putExtra("IS_USED",
                                                                                   isUsed);
                                                             setResult(RESULT_OK, returnIntent);
                                                             finish();
                                                         });
                                });
        };

        // This confirmation is shown for every use, whether or not a location was picked first.
        new AlertDialog.Builder(this).setTitle("Are you sure you want to use this reward?")
                                     .setMessage("Once it is used, reward will no longer be in your list.")
                                     .setPositiveButton("Confirm", confirm)
                                     .setNegativeButton("No", (dialog, which) -> dialog.cancel())
                                     .show();
    }

    private void injectDataToView(ValtetroReward reward)
    {
        // An empty URL becomes null and hides the image. getImageUrl must not return null, because
        // equals is called on it directly.
        String imageUrl = reward.getImageUrl()
                                .equals("") ? null : reward.getImageUrl();
        if (imageUrl == null)
        {
            mImageView.setVisibility(View.GONE);
        }
        else
        {
            mImageView.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(imageUrl)
                    .into(mImageView);
        }
        titleTextView.setText(String.format("%s", reward.getName()));

        String expiryDate = reward.getExpiryDate();
        // A null or empty expiry date hides the date row instead of showing an empty label.
        if (expiryDate == null || expiryDate.equals(""))
        {
            dateTextView.setVisibility(View.GONE);
        }
        else
        {
            dateTextView.setVisibility(View.VISIBLE);
            dateTextView.setText(String.format("Expiry date: %s", expiryDate));
        }

        // For example, 500 needed points shows as "500 Points".
        pointTextView.setText(String.format("%s Points", reward.getPointNeeded()));

        // The mode flag for Html.fromHtml exists from API 24 (N) on; older devices use the
        // one-argument form, which gives the same legacy parsing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            // The HTML is parsed twice on purpose. The first pass decodes entities and the second
            // renders the tags that result, e.g. "&lt;b&gt;Hi&lt;/b&gt;" becomes "<b>Hi</b>" and
            // then a bold "Hi". Text with plain tags comes out of the first pass already stripped.
            String textHtmlStr = Html.fromHtml(reward.getDetail(), Html.FROM_HTML_MODE_LEGACY)
                                     .toString();
            textTextView.setText(Html.fromHtml(textHtmlStr, Html.FROM_HTML_MODE_LEGACY));
            String tncHtmlStr = Html.fromHtml(reward.getTnc(), Html.FROM_HTML_MODE_LEGACY)
                                    .toString();
            tncTextView.setText(Html.fromHtml(tncHtmlStr, Html.FROM_HTML_MODE_LEGACY));
        }
        else
        {
            // The same two-pass decoding as above, for devices below API 24.
            String textHtmlStr = Html.fromHtml(reward.getDetail())
                                     .toString();
            textTextView.setText(Html.fromHtml(textHtmlStr));
            String tncHtmlStr = Html.fromHtml(reward.getTnc())
                                    .toString();
            tncTextView.setText(Html.fromHtml(tncHtmlStr));
        }

    }

}
