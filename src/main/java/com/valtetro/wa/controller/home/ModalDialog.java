/*
 * Shows a dialog with a background image, a title and a body, all passed as fragment arguments.
 * newInstance stores the three strings in a Bundle. onCreateView inflates the layout and binds its
 * views, onViewCreated reads the arguments back and fills those views, and onDestroyView releases
 * the bindings. Tapping the close image dismisses the dialog.
 */
package com.valtetro.wa.controller.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valtetro.wa.R;
import com.squareup.picasso.Picasso;

public class ModalDialog extends DialogFragment {

  public static final String ARG_IMG = "ARG_IMG";
  public static final String ARG_TITLE = "ARG_TITLE";
  public static final String ARG_BODY = "ARG_BODY";

  protected Unbinder unbinder;

  @BindView(R.id.iv_modal_bg) ImageView bgImageView;
  @BindView(R.id.tv_modal_title) TextView titleTextView;
  @BindView(R.id.tv_modal_body) TextView bodyTextView;

  /**
   * The values travel as arguments rather than constructor fields, so they survive the fragment
   * being recreated by the system.
   */
  public static ModalDialog newInstance(String bgUrl, String title, String body) {
    ModalDialog modal = new ModalDialog();
    Bundle bundle = new Bundle();
    bundle.putString(ARG_IMG, bgUrl);
    bundle.putString(ARG_TITLE, title);
    bundle.putString(ARG_BODY, body);
    modal.setArguments(bundle);
    return modal;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View rootView = inflater.inflate(R.layout.dialog_modal, container, false);
    // The Unbinder is kept so onDestroyView can release the bound views.
    unbinder = ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    String bgUrl = getArguments().getString(ARG_IMG);
    String title = getArguments().getString(ARG_TITLE);
    String body = getArguments().getString(ARG_BODY);

    // The red color resource is shown both while the image loads and if loading fails.
    Picasso.get()
        .load(bgUrl)
        .error(R.color.colorRed)
        .placeholder(R.color.colorRed)
        .into(bgImageView);

    // Formatting with %s turns a null argument into the text null instead of passing null to
    // setText.
    titleTextView.setText(String.format("%s", title));
    bodyTextView.setText(String.format("%s", body));
  }

  @Override
  public void onDestroyView() {
    // Views are unbound before the superclass tears down the view, so the fields do not keep views
    // of a destroyed layout.
    unbinder.unbind();
    super.onDestroyView();
  }

  @OnClick(R.id.iv_modal_close)
  public void onCloseClicked() {
    dismiss();
  }
}
