/*
 * Loads a garden profile from the "garden/office" endpoint when the view is created and again
 * whenever refresh is called, then fills a title, an introduction and five images. The arrow
 * toggles the introduction between a three-line ellipsized preview and the full text. Each
 * successful reply overwrites the views; failed or unsuccessful replies change nothing.
 */
package com.norrator.ebabydemo.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseFragment;
import com.norrator.ebabydemo.callback.RequestErrorListener;
import com.norrator.ebabydemo.entity.response.GardenInfoResponseEntity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.ImageLoader;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.utils.TypedValueUtils;
import com.norrator.ebabydemo.wheelview.StringUtils;

import okhttp3.Call;

public class GardenFragment extends BaseFragment implements View.OnClickListener, RequestErrorListener {

    private ImageView bannerImage;
    private ImageView scene1Image;
    private ImageView scene2Image;
    private ImageView scene3Image;
    private ImageView scene4Image;

    /**
     * True while the introduction is shown in full; the text starts in its collapsed state.
     */
    private boolean expanded = false;
    private ImageView arrowImage;
    private TextView introductionView;
    private TextView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.garden_fragment;
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        bannerImage = (ImageView) contentView.findViewById(R.id.img_garden_banner);
        scene1Image = (ImageView) contentView.findViewById(R.id.img_garden_science_1);
        scene2Image = (ImageView) contentView.findViewById(R.id.img_garden_science_2);
        scene3Image = (ImageView) contentView.findViewById(R.id.img_garden_science_3);
        scene4Image = (ImageView) contentView.findViewById(R.id.img_garden_science_4);
        titleView = (TextView) contentView.findViewById(R.id.tv_article_title);
        introductionView = (TextView) contentView.findViewById(R.id.textView_garden_info);
        arrowImage = (ImageView) contentView.findViewById(R.id.imageView_arrow_garden);
        arrowImage.setOnClickListener(this);
        loadGardenInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imageView_arrow_garden:
                Logger.logError("onClick imageView_arrow_garden");
                // Collapsing caps the text at three lines with a trailing ellipsis and swaps to
                // the down arrow; expanding removes the ellipsis and relies on
                // setSingleLine(false), not a line count, to undo the cap.
                if (expanded) {
                    expanded = false;
                    introductionView.setMaxLines(3);
                    introductionView.setEllipsize(TextUtils.TruncateAt.END);
                    arrowImage.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
                } else {
                    expanded = true;
                    introductionView.setEllipsize(null);
                    introductionView.setSingleLine(false);
                    arrowImage.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));
                }
                break;
            default:
                break;
        }
    }

    private void loadGardenInfo() {
        // Sent with the token JSON; errors are ignored, so the views keep whatever they showed.
        ApiClient.postJsonV3Logged("garden/office", ApiRequests.buildTokenJson(), getActivity(), new RequestErrorListener() {
            @Override
            public void onRequestError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponseSuccess(String response) {
                String code = CommonUtils.getCode(response);
                // Only code "100000" counts as success; a null entity or null data ends without
                // touching the views.
                if (code.equals("100000")) {
                    GardenInfoResponseEntity gardenInfoResponseEntity = JsonUtils.fromJson2(response, GardenInfoResponseEntity.class);
                    if (gardenInfoResponseEntity != null) {
                        if (gardenInfoResponseEntity.getData() == null) {
                            return;
                        }

                        // The title is kept when the name is empty, while the introduction is
                        // always overwritten, even with null.
                        if (!StringUtils.isEmpty(gardenInfoResponseEntity.getData().getName()))
                            titleView.setText(gardenInfoResponseEntity.getData().getName());
                        introductionView.setText(gardenInfoResponseEntity.getData().getIntroduction());

                        // The banner gets a plain placeholder; each scene image is cropped with 10
                        // dp corners converted to pixels and falls back to its own local drawable.
                        ImageLoader.loadImageWithPlaceholder(bannerImage, gardenInfoResponseEntity.getData().getMainImg(), R.drawable.garden_banner);
                        ImageLoader.loadCroppedRoundedImage(scene1Image, gardenInfoResponseEntity.getData().getScene1(), TypedValueUtils.dipToPx(10.0F), R.drawable.garden_1);
                        ImageLoader.loadCroppedRoundedImage(scene2Image, gardenInfoResponseEntity.getData().getScene2(), TypedValueUtils.dipToPx(10.0F), R.drawable.garden_2);
                        ImageLoader.loadCroppedRoundedImage(scene3Image, gardenInfoResponseEntity.getData().getScene3(), TypedValueUtils.dipToPx(10.0F), R.drawable.garden_3);
                        ImageLoader.loadCroppedRoundedImage(scene4Image, gardenInfoResponseEntity.getData().getScene4(), TypedValueUtils.dipToPx(10.0F), R.drawable.garden_4);

                    }
                }
            }

            @Override
            public void onRequestFinished() {

            }
        }, false);
    }

    public void refresh() {
        // Re-sends the same request; the new reply overwrites the views the same way.
        loadGardenInfo();
    }
}
