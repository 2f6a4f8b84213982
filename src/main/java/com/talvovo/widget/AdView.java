/*
 * Shows a single ad, described by AdData, as an overlay that fills its parent: a text panel with a
 * confirm button, a full-size video, or a sized image banner, plus a countdown label for the video
 * and image kinds. setData rebuilds the children from scratch and must run before taps can open a
 * link, because openLink reads the stored adData. Taps on the image, video or confirm button go
 * through openLink, which stops playback, cancels the countdown and tells the listener to close
 * before launching a browser intent. The skip label, countdown end, video completion and close
 * icon each end the ad through the same AdListener callbacks.
 */
package com.talvovo.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.talvovo.model.AdData;
import com.talvovo.track.AdTracker;
import com.talvovo.util.AdPolicy;
import com.talvovo.util.DensityUtils;

public class AdView extends RelativeLayout {
    /**
     * Null until setData runs; while null, openLink skips the link and only reports a close.
     */
    private AdData adData;
    /**
     * Non-null only while a video ad is set and has not been stopped; stopVideo clears it.
     */
    private VideoView videoView;
    /**
     * Created once in the constructor and reused by every image ad; removeAllViews in setData
     * detaches it before it is added again.
     */
    private ImageView imageView;
    private TextView skipView;
    /**
     * Replaced on each non-text setData; the previous timer is cancelled first so its onFinish
     * cannot close the new ad.
     */
    private CountDownTimer countDownTimer;
    /**
     * May be null; every callback site checks it first.
     */
    private AdListener adListener;

    public AdView(Context context) {
        super(context);


        imageView = new ImageView(context);
        skipView = new TextView(context);
        setBackgroundColor(Color.parseColor("#88000000"));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        skipView.setBackgroundDrawable(createRoundedDrawable(Color.parseColor("#80333333"), DensityUtils.dp2px(context, 20)));
        skipView.setTextColor(Color.WHITE);
        skipView.setGravity(Gravity.CENTER);
        skipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        skipView.setPadding(DensityUtils.dp2px(context, 12), DensityUtils.dp2px(context, 2), DensityUtils.dp2px(context, 12), DensityUtils.dp2px(context, 2));

        // Cancelling the countdown keeps onFinish from sending a later onAdClose; this label
        // reports onAdClick, not onAdClose.
        skipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stopVideo();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                if (adListener != null) {
                    adListener.onAdClick();
                }
            }
        });

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink();
            }
        });
    }

    /**
     * Uses the same radius for all eight corner values of both the outer and inner outlines, with
     * a zero inset, and paints the shape with FILL.
     */
    private Drawable createRoundedDrawable(int color, int radius) {
        float[] outerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        float[] innerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RectF inset = new RectF(0, 0, 0, 0);
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadii, inset, innerRadii));
        shapeDrawable.getPaint().setColor(color);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        return shapeDrawable;
    }

    private void openLink() {
        // Only a set adData with a non-empty link goes to the browser; otherwise the tap just
        // closes the ad.
        if (adData != null && !TextUtils.isEmpty(adData.getLinkUrl())) {
            try {
                stopVideo();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // The listener hears onAdClose before the intent is started.
                if (adListener != null) {
                    adListener.onAdClose();
                }
                String url = adData.getLinkUrl();
                String lowerUrl = url.toLowerCase();

                if (!lowerUrl.startsWith("http://") && !lowerUrl.startsWith("https://")) {
                    // 不是“http://”或者“https://”开头；
                    url = "http://" + url;
                }

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                getContext().startActivity(intent);
                // Reached only after startActivity returns, so a launch that throws is caught with
                // no click report sent.
                AdTracker.getInstance().report(adData.getAdId(), adData.getSlotId(), true, false);
            } catch (Exception e) {

            }

        } else {
            if (adListener != null) {
                adListener.onAdClose();
            }
        }
    }

    /**
     * Stops playback only if it is running, but always drops the reference, so repeat calls are
     * no-ops; the view stays in the layout until removeAllViews.
     */
    private void stopVideo() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        videoView = null;
    }

    private void showConfirmPanel(String words) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        // The panel needs an id so the logo and close icon can be placed with ALIGN_TOP and
        // ALIGN_LEFT rules against it.
        int panelId = linearLayout.hashCode();
        linearLayout.setId(panelId);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundDrawable(createRoundedDrawable(Color.WHITE, DensityUtils.dp2px(getContext(), 10)));
        // The 90dp top padding leaves room for the logo: it is 100dp tall and pulled up 40dp, so
        // it ends 60dp below the panel top, leaving 30dp above the text.
        linearLayout.setPadding(DensityUtils.dp2px(getContext(), 21), DensityUtils.dp2px(getContext(), 90),
                DensityUtils.dp2px(getContext(), 21), DensityUtils.dp2px(getContext(), 21));

        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        containerParams.leftMargin = DensityUtils.dp2px(getContext(), 30);
        containerParams.rightMargin = DensityUtils.dp2px(getContext(), 30);
        containerParams.addRule(CENTER_IN_PARENT);
        addView(linearLayout, containerParams);

        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setLineSpacing(DensityUtils.dp2px(getContext(), 6), 1);
        textView.setText(words);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = DensityUtils.dp2px(getContext(), 5);
        textParams.rightMargin = DensityUtils.dp2px(getContext(), 5);
        linearLayout.addView(textView, textParams);

        Button button = new Button(getContext());
        button.setText("确认");
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        button.setTextColor(Color.parseColor("#333333"));
        // A radius of 19.5dp is half the 39dp button height, rounding both ends fully.
        button.setBackgroundDrawable(createRoundedDrawable(Color.parseColor("#FED853"), DensityUtils.dp2px(getContext(), 19.5f)));
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 39));
        buttonParams.topMargin = DensityUtils.dp2px(getContext(), 32);
        linearLayout.addView(button, buttonParams);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                openLink();
            }
        });

        // icon
        ImageView logo = new ImageView(getContext());
        logo.setImageBitmap(DensityUtils.getLogoBitmap());
        LayoutParams logoParams = new LayoutParams(DensityUtils.dp2px(getContext(), 129), DensityUtils.dp2px(getContext(), 100));
        logoParams.addRule(CENTER_HORIZONTAL);
        logoParams.addRule(ALIGN_TOP, panelId);
        logoParams.topMargin = -DensityUtils.dp2px(getContext(), 40);
        addView(logo, logoParams);

        // 关闭
        ImageView closeView = new ImageView(getContext());
        // Sits 14dp in from the panel's top-left corner; it only reports a close and does not
        // touch the countdown.
        closeView.setImageBitmap(DensityUtils.getCloseBitmap());
        LayoutParams closeParams = new LayoutParams(DensityUtils.dp2px(getContext(), 20),
                DensityUtils.dp2px(getContext(), 20));
        closeParams.addRule(ALIGN_TOP, panelId);
        closeParams.addRule(ALIGN_LEFT, panelId);
        closeParams.topMargin = DensityUtils.dp2px(getContext(), 14);
        closeParams.leftMargin = DensityUtils.dp2px(getContext(), 14);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClose();
                }
            }
        });
        addView(closeView, closeParams);
    }

    /**
     * Leaves adData unchanged, so the confirm button opens the last set link, or only closes if
     * none was set.
     */
    public void showTextAd(String text) {
        removeAllViews();
        showConfirmPanel(text);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * 设置数据
     *
     * @param adData
     */
    public void setData(AdData adData) {
        // adData must not be null, since it is dereferenced for the impression report below.
        this.adData = adData;
        this.removeAllViews();

        // The impression is reported before any view is built, for every kind of ad.
        AdTracker.getInstance().report(this.adData.getAdId(), this.adData.getSlotId(), false, true);

        if (adData.isTextAd()) {
            // Text ads get no skip label and start no countdown.
            showConfirmPanel(adData.getContent());
        } else {
            String url = this.adData.getResourceUrl();
            if (adData.isVideo()) {
                videoView = new VideoView(getContext());
                LayoutParams videoParams = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                // Video tap opens the link; playback end reports a close; both share the countdown
                // below.
                videoView.setVideoPath(url);
                videoView.start();
                videoView.requestFocus();
                videoView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openLink();
                    }
                });
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (adListener != null) {
                            adListener.onAdClose();
                        }
                    }
                });
                addView(videoView, videoParams);
            } else {
                DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;

                // The banner keeps a 742:121 ratio by multiplying before dividing, so the int
                // result truncates only once: a 1080px width gives 121*1080/742 = 176px.
                int imgHeight = 121 * screenWidth / 742;
                // For the "hengping" orientation the screen height is the base instead of the
                // width.
                if ("hengping".equals(adData.getOrientation())) {
                    imgHeight = 121 * screenHeight / 742;
                }

                System.out.println("AdView screenWidth: " + screenWidth);
                System.out.println("AdView screenHeight: " + screenHeight);
                System.out.println("AdView imgHeight: " + imgHeight);
                LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, imgHeight);
                // Any showType other than these two literals keeps the banner at the default top
                // of the layout.
                if ("fullsreen".equals(adData.getShowType())) {
                    imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                } else if ("bottom".equals(adData.getShowType())) {
                    imageParams.addRule(ALIGN_PARENT_BOTTOM);
                }

                addView(imageView, imageParams);
                // The bitmap arrives through a callback; a null bitmap leaves the image empty.
                AdPolicy.getInstance().loadBitmap(getContext(), url, new AdPolicy.ImageLoadCallback() {

                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }

            LayoutParams skipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            skipParams.addRule(ALIGN_PARENT_RIGHT);
            skipParams.rightMargin = DensityUtils.dp2px(getContext(), 10);
            skipParams.topMargin = DensityUtils.dp2px(getContext(), 10);
            skipParams.bottomMargin = DensityUtils.dp2px(getContext(), 10);
            // The label sits 10dp from the top-right corner, or from the bottom-right when the
            // banner is at the bottom.
            if ("bottom".equals(adData.getShowType())) {
                skipParams.addRule(ALIGN_PARENT_BOTTOM);
            }
            addView(skipView, skipParams);

            // 倒计时结束后关闭广告
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Duration is in seconds; the label shows whole seconds left, truncated, so 4999ms
            // shows 4, and a duration of zero or less makes start() call onFinish at once, closing
            // the ad without a tick.
            countDownTimer = new CountDownTimer(adData.getDuration() * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    skipView.setText("跳过 " + millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() {
                    stopVideo();
                    if (adListener != null) {
                        adListener.onAdClose();
                    }
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * onAdClose comes from link taps, taps with no link, the close icon, video completion and
     * countdown end; onAdClick comes only from the skip label.
     */
    public interface AdListener {
        void onAdClose();

        void onAdClick();
    }
}
