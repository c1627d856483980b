package com.valtetro.wa.controller.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtetro.wa.R;
import com.squareup.picasso.Picasso;

/**
 * One page of an image pager. setImageUrl must be called before onCreateView, because the URL is
 * read only there.
 */
public class ImagePagerViewFragment extends Fragment {

  @BindView(R.id.iv_pager) ImageView productImageView;
  private String imageURL;

  @Override
  public View onCreateView(
      LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
    View rootView =
        layoutInflater.inflate(R.layout.row_pager_image, viewGroup, false);
    ButterKnife.bind(this, rootView);
    // A page that the system recreates gets its URL back from its saved state.
    if (savedInstanceState != null) imageURL = savedInstanceState.getString("imageURL");

    // imageURL is read once per view creation. Changing it later does not reload the image.
    Picasso.get().load(imageURL).into(productImageView);

    return rootView;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("imageURL", imageURL);
  }

  /**
   * Stored here and in the saved state. It takes effect on the next onCreateView.
   */
  public void setImageUrl(String imageUrl) {
    imageURL = imageUrl;
  }
}
