/*
 * Shows an award message on a card that flips over once when tapped, and then a dialog that either
 * closes the screen or shares a link. The caller builds the start Intent with newIntent, which
 * stores the award text and the share title, description and image in extras. onCreate reads these
 * back, along with the saved referral code, and loads two flip animators. flipCard lays the back
 * view over the tapped front view and starts both animators together. When the flip-in animator
 * ends, the dialog opens. Share asks Branch for a short link that carries the referral code, then
 * hands that link to the system share chooser.
 */
package com.valtetro.wa.controller.event;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.MainActivity;
import com.valtetro.wa.util.Util;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;

public class AwardCardActivity extends AppCompatActivity {

  /**
   * Extra keys shared by newIntent and onCreate; a key must be the same in both places, or the
   * screen gets no value for it.
   */
  private static final String ARG_AWARD = "ARG_AWARD";
  private static final String ARG_SHARE_TITLE = "ARG_SHARE_TITLE";
  private static final String ARG_SHARE_DESC = "ARG_SHARE_DESC";
  private static final String ARG_SHARE_IMG = "ARG_SHARE_IMG";

  private AnimatorSet mSetRightOut;
  private AnimatorSet mSetLeftIn;
  /**
   * Guards flipCard so the flip runs only once; nothing resets it, so later taps on this screen do
   * nothing.
   */
  private boolean isClicked;

  private View mCardBack;
  private View mCardFront;

  /**
   * These defaults only last until onCreate, which overwrites them with getStringExtra; that
   * returns null for an extra the Intent lacks.
   */
  private String mText = "";
  private String mShareTitle = "";
  private String mShareDescription = "";
  private String mShareImage = "";
  private String mCode = "";

  @BindView(R.id.tv_card) TextView cardTextView;
  @BindView(R.id.toolbar) Toolbar toolbar;

  public AwardCardActivity() {
    isClicked = false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_award_card);
    ButterKnife.bind(this);

    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    toolbar.setNavigationOnClickListener(v -> onBackPressed());

    // Award text for the card and the dialog, plus share title, description and image for the
    // Branch object built in the dialog.
    mText = getIntent().getStringExtra(ARG_AWARD);
    mShareTitle = getIntent().getStringExtra(ARG_SHARE_TITLE);
    mShareDescription = getIntent().getStringExtra(ARG_SHARE_DESC);
    mShareImage = getIntent().getStringExtra(ARG_SHARE_IMG);
    // The referral code goes into the link twice: as custom metadata and as a control parameter.
    mCode = Util.retrievePreference(this, "PREF_REF_CODE");
    // Formatting with %s turns a null award into the text "null" instead of failing.
    cardTextView.setText(String.format("%s", mText));

    // The back card is found directly here, while the front card reaches flipCard as its view
    // argument.
    mCardBack = findViewById(R.id.cv_back);

    // Both animators are loaded once and reused by flipCard; the cast needs each animator resource
    // to inflate to a set.
    mSetRightOut = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.flip_out_animation);
    mSetLeftIn = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.flip_in_animation);

    // Once the card has flipped, show the award and offer to share it
    mSetLeftIn.addListener(
        new Animator.AnimatorListener() {
          @Override
          public void onAnimationStart(Animator animation) {
            // Do nothing
          }

          @Override
          public void onAnimationEnd(Animator animation) {
            // The flip can end after the user has left or rotated; a finished screen shows no dialog.
            if (isFinishing() || isDestroyed()) return;
            // With setCancelable(false) the dialog closes only through its buttons: Okay finishes
            // the screen, and Share dismisses the dialog while leaving the screen open.
            new AlertDialog.Builder(AwardCardActivity.this)
                .setTitle("Congratulation")
                .setMessage(mText)
                .setCancelable(false)
                .setPositiveButton("Okay", (dialog, which) -> finish())
                .setNeutralButton(
                    "Share",
                    (dialog, which) -> {
                      // Every share uses the same canonical identifier; only the title,
                      // description, image and referral code change.
                      BranchUniversalObject buoShare = new BranchUniversalObject()
                          .setCanonicalIdentifier("share/card")
                          .setTitle(mShareTitle)
                          .setContentDescription(mShareDescription)
                          .setContentImageUrl(mShareImage)
                          .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                          .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                          .setContentMetadata(new ContentMetadata().addCustomMetadata("referrer_code", mCode));
                      // Channel, feature, campaign and stage are fixed tags on every link this
                      // screen creates.
                      LinkProperties linkPropertiesShare = new LinkProperties()
                          .setChannel("android")
                          .setFeature("sharing")
                          .setCampaign("payment award")
                          .setStage("card")
                          .addControlParameter("referrer_code", mCode);
                      // The link is built asynchronously. On error a message asks to try again, and
                      // the user stays on this screen.
                      buoShare.generateShortUrl(AwardCardActivity.this, linkPropertiesShare,
                          (url, error) -> {
                            // A null error means url holds the generated short link.
                            if (error == null) {
                              Log.i("BRANCH SDK", "got my Branch link to share: " + url);
                              // Sends plain text, with the share title as subject and the link as
                              // body; createChooser lets the user pick the target app.
                              Intent sendIntent = new Intent();
                              sendIntent.setAction(Intent.ACTION_SEND);
                              sendIntent.setType("text/plain");
                              sendIntent.putExtra(Intent.EXTRA_SUBJECT, mShareTitle);
                              sendIntent.putExtra(Intent.EXTRA_TEXT, url);
                              startActivity(Intent.createChooser(sendIntent, "Share via"));
                            } else {
                              Toast.makeText(AwardCardActivity.this, "Please try again later.", Toast.LENGTH_SHORT).show();
                            }
                          });
                    })
                .show();
          }

          @Override
          public void onAnimationCancel(Animator animation) {
            // Do nothing
          }

          @Override
          public void onAnimationRepeat(Animator animation) {
            // Do nothing
          }
        });
  }

  @Override
  public void onBackPressed() {
    // Back and the toolbar Up button both come here. CLEAR_TOP with SINGLE_TOP brings an existing
    // MainActivity forward and closes the activities above it, this one included. If none exists,
    // a new one starts. super is not called.
    Intent intent = new Intent(this, MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    startActivity(intent);
  }

  /**
   * Takes the tapped front card as its argument; the first call does all the work, and later calls
   * return at once.
   */
  public void flipCard(View view) {
    if (isClicked) return;
    isClicked = true;
    mCardFront = view;

    // Place the back of the card exactly over the front
    ConstraintLayout parentLayout = findViewById(R.id.parent_layout);
    // clone copies the layout's current constraints, so only the back card changes: each connect
    // pins one of its four edges to the matching edge of the front card with a margin of 0.
    ConstraintSet constraintSet = new ConstraintSet();
    constraintSet.clone(parentLayout);
    constraintSet.connect(R.id.cv_back, ConstraintSet.TOP, mCardFront.getId(), ConstraintSet.TOP, 0);
    constraintSet.connect(R.id.cv_back, ConstraintSet.BOTTOM, mCardFront.getId(), ConstraintSet.BOTTOM, 0);
    constraintSet.connect(R.id.cv_back, ConstraintSet.START, mCardFront.getId(), ConstraintSet.START, 0);
    constraintSet.connect(R.id.cv_back, ConstraintSet.END, mCardFront.getId(), ConstraintSet.END, 0);
    constraintSet.applyTo(parentLayout);

    // Camera distance is in pixels, so it is scaled by density: at density 2.0 it is 16000. The
    // large value keeps the 3D rotation from bulging toward the viewer.
    float density = getResources().getDisplayMetrics().density;
    float distance = 8000 * density;

    mCardFront.setCameraDistance(distance);
    mCardBack.setCameraDistance(distance);

    // Targets must be set before start. Both sets start together, so the front turns away while
    // the back turns in, and the end of mSetLeftIn opens the dialog.
    mSetRightOut.setTarget(mCardFront);
    mSetLeftIn.setTarget(mCardBack);
    mSetRightOut.start();
    mSetLeftIn.start();
  }

  /**
   * The only place the extras are written; each string may be null.
   */
  public static Intent newIntent(
      Context context, String award, String shareTitle, String shareDescription, String shareImage) {
    Intent intent = new Intent(context, AwardCardActivity.class);
    intent.putExtra(ARG_AWARD, award);
    intent.putExtra(ARG_SHARE_TITLE, shareTitle);
    intent.putExtra(ARG_SHARE_DESC, shareDescription);
    intent.putExtra(ARG_SHARE_IMG, shareImage);
    return intent;
  }
}
