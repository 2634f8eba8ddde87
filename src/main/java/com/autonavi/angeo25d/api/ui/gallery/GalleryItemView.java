/*
 * Shows one gallery entry for a Scene: a cover image loaded by URL through the shared image
 * loader, a label cut from the scene's short name, and a mask and frame background that switch
 * with the selected flag. The Scene constructor builds the display options and inflates the
 * layout, then setupUI binds the data. Callers change selection with setCurrent and then call
 * updateUI, because the flag alone redraws nothing. A progress bar is shown while the cover loads
 * and hidden once loading completes, fails or is cancelled.
 */
package com.autonavi.angeo25d.api.ui.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.basev2.map25d.R;
import com.autonavi.angeo25d.api.ui.AnGeo25D;
import com.autonavi.angeo25d.api.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class GalleryItemView extends RelativeLayout {

    private DisplayImageOptions options;

    private static final int DIP_W_SEL = 120;
    private static final int DIP_H_SEL = 90;
    private static final int DIP_W_NOR = 100;
    private static final int DIP_H_NOR = 75;

    private static final int DIP_MARGIN_H_SEL = 1;
    private static final int DIP_MARGIN_V_SEL = 2;

    private static final int DIP_MARGIN_H_NOR = 4;
    private static final int DIP_MARGIN_V_NOR = 9;

    private Context context;

    private Scene scene;
    private ImageView cover;
    private ImageView mask;
    private TextView label;
    private RelativeLayout frame;
    /**
     * 当前是否处于选中状态
     */
    private boolean isCurrent = false;
    /** 加载封面图片提示进度 */
    private ProgressBar coverLoading;

    /**
     * The three framework constructors only store the context; they neither inflate the layout nor
     * build the options, so cover, mask, label, frame and options stay null unless set later.
     */
    public GalleryItemView(Context context) {
        super(context);
        this.context = context;
    }

    public GalleryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public GalleryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Builds the display options before inflating, so they are ready when setupUI starts the first
     * image load.
     */
    public GalleryItemView(Context context, Scene scene) {
        super(context);
        this.context = context;
        this.scene = scene;
        buildDisplayOptions();
        initView();
    }

    public Scene getScene() {
        return scene;
    }

    public void setScene(Scene scene) {
        this.scene = scene;
    }

    public ImageView getCover() {
        return cover;
    }

    public void setCover(ImageView cover) {
        this.cover = cover;
    }

    public TextView getLabel() {
        return label;
    }

    public void setLabel(TextView label) {
        this.label = label;
    }

    public RelativeLayout getFrame() {
        return frame;
    }

    public void setFrame(RelativeLayout frame) {
        this.frame = frame;
    }

    private void initView() {
        // Clearing first keeps exactly one inflated child even if the layout is built again.
        this.removeAllViews();

        // Inflating with a null root drops the layout_ attributes of the XML root, and addView
        // then applies default layout params.
        View view = LayoutInflater.from(context).inflate(
                R.layout.gallery_item, null);
        this.addView(view);
        this.cover = (ImageView) view.findViewById(R.id.gallery_item_cover);
        this.mask = (ImageView) view.findViewById(R.id.gallery_item_mask);
        this.label = (TextView) view.findViewById(R.id.gallery_item_label);
        this.frame = (RelativeLayout) view.findViewById(R.id.gallery_item_frame);
        coverLoading = (ProgressBar) view
                .findViewById(R.id.gallery_cover_loading);
        coverLoading.setVisibility(View.GONE);

        setupUI();
    }

    /**
     * 外部调用，重新根据数据和参数绑定相应UI
     */
    public void updateUI() {
        setupUI();
    }

    /**
     * 根据数据和参数绑定相应UI
     */
    private void setupUI() {
        // With no scene nothing is bound.
        if (scene != null) {
            // Selected items hide the mask and use the selected background; others show the mask
            // over the cover with the normal background.
            if (isCurrent) {
                mask.setVisibility(View.INVISIBLE);
                frame.setBackgroundResource(R.drawable.gallery_item_bg_sel);
            } else {
                mask.setVisibility(View.VISIBLE);
                frame.setBackgroundResource(R.drawable.gallery_item_bg_nor);
            }
            String name = scene.shortName;
            // Labels keep at most four characters: a short name ABCDEF is shown as ABCD, while
            // shorter names pass through unchanged.
            if (name.length() > 4) {
                name = name.substring(0, 4);
            }
            label.setText(name);
            // Every call starts a new load of the cover URL into the same ImageView, using the
            // disc-cached options from the constructor.
            ImageLoaderHelper.getImageLoader(context).displayImage(scene.coverUrl, cover, options, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					AnGeo25D.LogD("CheckImage", "onLoadingStarted");
					coverLoading.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					AnGeo25D.LogD("CheckImage", "onLoadingFailed");
					coverLoading.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					AnGeo25D.LogD("CheckImage", "onLoadingComplete");
					coverLoading.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					AnGeo25D.LogD("CheckImage", "onLoadingCancelled");
					coverLoading.setVisibility(View.GONE);
				}
			});
        }
    }

    /**
     * 设置是否为当前选中状态
     * 
     * @param current
     */
    public void setCurrent(boolean current) {
        // Only records the flag; the mask and background change on the next updateUI call.
        this.isCurrent = current;
    }
    
	/**
	 * 构建显示图片参数
	 */
	private void buildDisplayOptions() {
		// NONE tells the loader not to scale the image down while decoding, so covers keep their
		// full source size.
		options = new DisplayImageOptions.Builder()
				// 下载的每张图片都缓存在SD卡
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.NONE)
				.build();

	}
}
