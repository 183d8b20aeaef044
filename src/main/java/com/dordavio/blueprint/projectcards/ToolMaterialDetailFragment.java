/*
 * Shows one tool or material as a title, a description and an optional image. All three values are
 * passed to newInstance, stored as arguments, and read back when the view is created.
 */
package com.dordavio.blueprint.projectcards;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordavio.blueprint.R;

public class ToolMaterialDetailFragment extends ProjectCardFragment {

  /**
   * Argument keys written by newInstance and read in onCreateView.
   */
  public static final String EXTRA_TITLE = "TITLE";
  public static final String EXTRA_DESCRIPTION = "DESCRIPTION";
  public static final String EXTRA_IMAGE_URL = "IMAGE_URL";


  /**
   * Any of the three strings may be null; a null or empty image URL hides the image.
   */
  public static ToolMaterialDetailFragment newInstance(String title, String description,
                                                       String imageUrl) {
    ToolMaterialDetailFragment fragment = new ToolMaterialDetailFragment();
    Bundle args = new Bundle();
    args.putString(EXTRA_TITLE, title);
    args.putString(EXTRA_DESCRIPTION, description);
    args.putString(EXTRA_IMAGE_URL, imageUrl);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public String getToolbarTitle() {
    return getString(R.string.projectcards_toolmaterial_detail_fragment_title);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.projectcards_toolmaterial_detail_fragment, container, false);
    TextView titleTV = (TextView) root.findViewById(R.id.projectcards_toolmaterials_title);
    TextView descriptionTV = (TextView) root
      .findViewById(R.id.projectcards_toolmaterials_description);
    ImageView imageView = (ImageView) root.findViewById(R.id.projectcards_toolmaterials_image);

    // Expects arguments set by newInstance; getArguments returns null for a fragment built any
    // other way.
    Bundle args = getArguments();
    String title = args.getString(EXTRA_TITLE);
    String description = args.getString(EXTRA_DESCRIPTION);
    String imageUrl = args.getString(EXTRA_IMAGE_URL);

    titleTV.setText(title);
    descriptionTV.setText(description);
    // No URL hides the image view; otherwise Glide loads the image into it asynchronously.
    if(TextUtils.isEmpty(imageUrl)) {
      imageView.setVisibility(View.GONE);
    } else {
      Glide.with(getActivity())
        .load(imageUrl)
        .into(imageView);
    }

    return root;
  }


}
