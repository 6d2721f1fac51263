/*
 * Shows an ad post as a dialog at 70% of the screen width, with the post's first image and its
 * text. The close icon dismisses the dialog. Tapping the text routes to the post's top banner
 * through UrlRouter, and the dialog stays open.
 */
package com.jk.football.chat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsalix.sports.network.bean.BBSListItem;
import com.valsalix.sports.network.bean.JkIndexBanner;
import com.valsalix.sports.util.UrlRouter;
import com.jk.football.R;
import com.jk.football.dialog.BaseDialog;

public class AdDialog extends BaseDialog implements View.OnClickListener {

    private ImageView adImage;
    private ImageView closeButton;
    private TextView adText;
    private BBSListItem item;

    public AdDialog(@NonNull Context context, BBSListItem item) {
        super(context);
        this.item = item;
    }

    @Override
    protected void initView(View view) {
        // Called inside initView so the width is stored before BaseDialog computes the window
        // size.
        setWidthRatio(0.7f);
        closeButton = view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        adImage = view.findViewById(R.id.iv_ad_pic);
        adText = view.findViewById(R.id.tv_ad);
        // The post must have at least one image, otherwise get(0) throws. The first image's ImgID
        // is the source.
        Glide.with(getOwnerContext()).load(item.getiBBSImage().get(0).getImgID()).into(adImage);
        adText.setText(item.getSpecialHtml());
        adText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            dismiss();
        } else if (v == adText) {
            // 跳转到链接地址
            JkIndexBanner bannerTop = item.getBannerTop();
            // The banner's mode, URL and title are passed to UrlRouter, which decides how the link
            // opens. The dialog is not dismissed here.
            UrlRouter.route(getOwnerContext(), bannerTop.getMode(), bannerTop.getBannerUrl(), bannerTop.getBannerTitle());
        }
    }

    @Override
    public int getLayout() {
        return R.layout.dialog_bbs_list_ad;
    }
}
