/*
 * Builds a full-size overlay that places each click rectangle of an ad, given in percent, onto the
 * ad's display area as a touch target with an optional image and a one-line label. The constructor
 * works out the display rect once in setupView. addClickRect then converts each rect's percentages
 * to pixels and stacks a hit view, an image and a text in a row-wide FrameLayout. The touch
 * listeners on the hit view and the image share the moved, down-point and clicked fields. The
 * first accepted click on any rect therefore sets clicked and blocks every later touch on the
 * whole overlay. Images are decoded off the main thread by ImageLoadTask.
 */
package com.weibo.mobileads.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.sina.weibo.ad.BitmapLoader;
import com.sina.weibo.ad.ScreenUtils;
import com.sina.weibo.ad.FeatureSwitch;
import com.weibo.mobileads.model.AdInfo;
import com.weibo.mobileads.model.AdInfo.ClickRect;
import com.weibo.mobileads.util.AdGreyUtils;
import com.weibo.mobileads.util.AdUtil;
import com.weibo.mobileads.util.LogUtils;

import java.util.List;

/**
 * create a view with ad click rect
 */
public class AdClickView extends FrameLayout {
    
    // the ad info
    public AdInfo adInfo = null;
    // display rect
    public int displayLeft, displayWidth, displayHeight; 
    /**
     * Receives onAdClick. The listeners call it without a null check, so it must be set through
     * setOnAdClickListener before the user can touch a rect whose click URL is non-empty.
     */
    public OnAdClickListener clickListener = null;
    
    /**
     * Shared by the listeners of every rect. moved is reset on each down for click-on-up rects and
     * set once travel exceeds 30 px. downX and downY hold the down point, and currentX and
     * currentY hold the last move sample.
     */
    public boolean moved = false;
    public float currentX;
    public float currentY;
    public float downX;
    public float downY;  
    
	/**
	 * Set true by the first accepted click and never reset in this class. After that, every
	 * listener consumes touches without acting.
	 */
	public boolean clicked = false;
    
    /**
     * Called with the rect that was touched, and only when its click URL is non-empty.
     */
    public static interface OnAdClickListener {
        public void onAdClick(AdInfo.ClickRect clickRect);
    }
    
    /**
     * Turns an image URL into its cached file path at construction, decodes that file on a
     * background thread, and sets the bitmap on the main thread. A null decode leaves the view
     * unchanged.
     */
    public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
        public String md5Path;
        public ImageView imageView;
        
        public ImageLoadTask(ImageView imageView, String imagePath) {
            this.imageView = imageView;
            this.md5Path=AdUtil.getMd5PathWithFp(imagePath);
        }
        
        @Override
        public Bitmap doInBackground(Void... params) {
            return BitmapLoader.decodeFile(md5Path);
        }
        
        @Override
        public void onPostExecute(Bitmap result) {
            if (result != null && imageView != null) {
                imageView.setImageBitmap(result);
            }
        }
    }
    
    /**
     * A null ad or a null rect list leaves an empty view, with neither layout params nor the
     * display rect set. Otherwise each non-null rect is added in list order, so later rows are
     * drawn over earlier ones. A throwable while adding rects is logged, and the rows already
     * added stay.
     */
    public AdClickView(Context context, AdInfo adInfo) {
        super(context);
        this.adInfo = adInfo;
        if(adInfo == null || adInfo.getClickRects() == null) {
           return; 
        }
        setupView();
        try {
            List<ClickRect> clickRects = this.adInfo.getClickRects();
            if(clickRects == null || clickRects.isEmpty()) {
                return;
            }
            
            for(ClickRect clickRect : clickRects) {
                if(clickRect != null) {
                    addClickRect(clickRect);
                } 
            }
        } catch (Throwable throwable) {
            LogUtils.error("AdClickView", throwable);
        }
    }

    public void setOnAdClickListener(OnAdClickListener listener) {
        this.clickListener = listener;
    }

    @SuppressWarnings("deprecation")
    private void setupView() {
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.TRANSPARENT);
        
        Rect rect = AdUtil.getAdDisplayRect(getContext(), adInfo, true);
        this.displayLeft = rect.left;
        this.displayWidth = rect.width();
        this.displayHeight = rect.height();
        if (adInfo.isTopVisionAd()) {
            this.displayLeft = 0;
            this.displayWidth =ScreenUtils.getScreenWidth(getContext());
            this.displayHeight = AdUtil.getAdContentHeight(getContext());
        }
    }
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 15 dp at density
     * 2.75 gives 41.25 + 0.5 = 41.75, which becomes 41 px.
     */
    public int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
    
    /**
     * Builds a single-line label in the rect's colour and dp size. Color.parseColor throws
     * IllegalArgumentException on a colour string it cannot parse.
     */
    private View createClickRectText(final AdInfo.ClickRect clickRect) {
        TextView textView = new TextView(getContext());
        textView.setText(clickRect.getText());
        textView.setIncludeFontPadding(false);
        textView.setTextColor(Color.parseColor(clickRect.getTextColor()));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP , clickRect.getTextSize());
        textView.setLines(1);
        // With the alignment switch on, align 2 right-aligns and align 1 left-aligns the text.
        // Each adds a 15 dp inset on the aligned side, but only when the text spans the full
        // width. Any other value, or the switch off, centres the text.
        if (AdGreyUtils.isClickRectTextAlignEnable()) {
        	boolean isNeedPadding = clickRect.isTextFullWidth();
        	if(clickRect.getTextAlign() == 2) {
        		textView.setGravity(Gravity.RIGHT);
        		if(isNeedPadding) {
        			textView.setPadding(0, 0, dpToPx(getContext(), 15), 0);
        		}
        	} else if(clickRect.getTextAlign() == 1) {
        		textView.setGravity(Gravity.LEFT);
        		if(isNeedPadding) {
        			textView.setPadding(dpToPx(getContext(), 15), 0, 0, 0);
        		}
        	} else {
        		textView.setGravity(Gravity.CENTER);
        	}
        } else {
        	textView.setGravity(Gravity.CENTER);
        }
        
        // Custom typefaces are applied only on API 21 and later. For example, "sans-serif|1" gives
        // family sans-serif in style 1 (Typeface.BOLD). A missing or unparsable style falls back
        // to 0 (Typeface.NORMAL), and any failure keeps the default typeface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // format: "<font family>|<typeface style>"
                String fontFamilyWithStyle = clickRect.getFontFamily();
                if (!TextUtils.isEmpty(fontFamilyWithStyle)) {
                    String[] split = fontFamilyWithStyle.split("\\|");
                    if (split.length > 0) {
                        String fontFamily = split[0];
                        int fontStyle = 0;
                        if (split.length > 1) {
                            String style = split[1];
                            try {
                                fontStyle = Integer.parseInt(style);
                            } catch (Throwable ex) { }
                        }
                        if (!TextUtils.isEmpty(fontFamily)) {
                            textView.getPaint().setTypeface(Typeface.create(fontFamily, fontStyle));
                        }
                    }
                }
            }catch (Throwable ex){
            }
        }

        return textView;
    }
    
    
    /**
     * Wraps one rect in a row that spans the overlay's width and the rect's height at the rect's
     * top offset. The hit view, image and text are placed inside that row with a left margin.
     * Example: displayWidth 1080, displayLeft 0, left 10% and right 40% give a width of
     * (int)(1080*0.30+0.5) = 324 and a left margin of 108.
     */
    public void addClickRect(final ClickRect clickRect) {
        if(clickRect == null) {
            return;
        }
        FrameLayout frameLayout = new FrameLayout(getContext());

        // positions of the click rect are given in percent of the display rect
        int clickRectWidth = (int) (displayWidth * ((clickRect.getRightPercent() - clickRect.getLeftPercent()) / 100.0) + 0.5);
        int clickRectHeight = (int) (displayHeight * ((clickRect.getBottomPercent() - clickRect.getTopPercent()) / 100.0) + 0.5);
	    // The top offset is measured from the overlay's top using displayHeight alone. Only the
	    // horizontal position adds displayLeft.
	    int top = (int) (displayHeight * (clickRect.getTopPercent() / 100.0) + 0.5);
	    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, clickRectHeight);
	    layoutParams.topMargin = top;
	    int left = (int) (displayWidth * (clickRect.getLeftPercent() / 100.0) + 0.5) + this.displayLeft;
        
        LayoutParams backLearoutParams = new LayoutParams(clickRectWidth, clickRectHeight);
        backLearoutParams.leftMargin = left;
        // Shape 1 selects a circular image. The plain View is the invisible hit area, sized
        // exactly to the rect.
        boolean isCircular = clickRect.getShape() == 1;
        View view  = new View(getContext());
        frameLayout.addView(view, backLearoutParams);
        
	    // The image shares the rect's left edge and is vertically centred in the row.
	    // createClickRectImage fills in its width and height.
	    LayoutParams imageLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    imageLayoutParams.leftMargin = left;
	    imageLayoutParams.gravity = Gravity.CENTER_VERTICAL;
	    View imgView = createClickRectImage(clickRect, imageLayoutParams, isCircular, clickRectWidth, clickRectHeight);
	    if(imgView != null) {
	    	frameLayout.addView(imgView, imageLayoutParams);
	    }
	    
	    // Full-width text spans the whole row and ignores the rect's left edge. Otherwise the text
	    // has the rect's width and left edge.
	    if(!TextUtils.isEmpty(clickRect.getText())) {
	        View textView = createClickRectText(clickRect);
	        LayoutParams textLayoutParams = new LayoutParams(clickRectWidth, LayoutParams.WRAP_CONTENT);
	        if (clickRect.isTextFullWidth()) {
	        	textLayoutParams.width = LayoutParams.MATCH_PARENT;
	        } else {
	        	textLayoutParams.leftMargin = left;	        	
	        }
	        textLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			frameLayout.addView(textView, textLayoutParams);
	    }
	    
		// With the trigger-type switch off, the rect fires on ACTION_DOWN. With it on, rects not
		// marked click-on-up still fire on down. Click-on-up rects record the down point and fire
		// on ACTION_UP only if the finger never moved more than 30 px. Returning true consumes
		// each event, so the MOVE and UP of the gesture keep coming to this view.
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override 
			public boolean onTouch(View v, MotionEvent event) {
				if (clicked) {
					return true;
				}

				if (!AdGreyUtils.isAdClickRectsTriggerTypeEnable()) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// clicked is set even when the URL is empty. A rect without a URL
						// therefore still disables the whole overlay.
						clicked = true;
						if (!TextUtils.isEmpty(clickRect.getClickUrl())) {
							clickListener.onAdClick(clickRect);
						}
					}
				} else {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							if (!clickRect.isClickOnUp()) {
								clicked = true;
								if (!TextUtils.isEmpty(clickRect.getClickUrl())) {
									clickListener.onAdClick(clickRect);
								}
							} else {
								moved = false;
								downX = event.getX();
								downY = event.getY();
							}
							break;
						case MotionEvent.ACTION_MOVE:
							if (!moved) {
								currentX = event.getX();
								currentY = event.getY();
								// Travel of more than 30 px in any direction marks a move.
								if (Math.abs(currentX - downX) > 30.0F || Math.abs(currentY - downY) > 30.0F) {
									moved = true;
								}
							}
			
							LogUtils.debug("layout touch event.getX = " + event.getX() + " event.getY = " + event.getY() + " isMove = " + moved);
							break;
						case MotionEvent.ACTION_UP:
							if (!moved) {
								clicked = true;
								if (!TextUtils.isEmpty(clickRect.getClickUrl())) {
									clickListener.onAdClick(clickRect);
								}
							}
			
							LogUtils.debug("layout ACTION_UP isMove = " + moved);
							break;
					}
				}
				return true;
			}
		});
		
		if (imgView != null) {
			// Mirrors the hit-view listener. For click-on-up rects it also swaps in the pressed
			// image on down, and it reloads the normal image on every UP, whether or not the touch
			// moved.
			imgView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (clicked) {
						return true;
					}

					if (!AdGreyUtils.isAdClickRectsTriggerTypeEnable()) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							clicked = true;
							if (!TextUtils.isEmpty(clickRect.getClickUrl())) {
								clickListener.onAdClick(clickRect);
							}
						}
					} else {
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								if (!clickRect.isClickOnUp()) {
									clicked = true;
									if (!TextUtils.isEmpty(clickRect.getClickUrl())) {
										clickListener.onAdClick(clickRect);
									}
								} else {
									moved = false;
									downX = event.getX();
									downY = event.getY();

									//为了用户体验，点击图标之后立即更换，不拦截事件
									if (!TextUtils.isEmpty(clickRect.getPressedImageUrl())) {
										if (v != null && (v instanceof ImageView)) {
											new ImageLoadTask((ImageView) v, clickRect.getPressedImageUrl()).execute();
										}
									}
								}
								break;
							case MotionEvent.ACTION_MOVE:

								if (!moved) {
									currentX = event.getX();
									currentY = event.getY();
									if (Math.abs(currentX - downX) > 30.0F || Math.abs(currentY - downY) > 30.0F) {
										moved = true;
									}
								}
								LogUtils.debug("clickImageView touch event.getX = " + event.getX() + " event.getY = " + event.getY() + " isMove = " + moved);
							break;
							case MotionEvent.ACTION_UP:
								if (v != null && (v instanceof ImageView)) {
									new ImageLoadTask((ImageView) v, clickRect.getImageUrl()).execute();
								}
								if (!moved) {
									clicked = true;
									if (!TextUtils.isEmpty(clickRect.getClickUrl())) {
										clickListener.onAdClick(clickRect);
									}
								}
								LogUtils.debug("clickImageView ACTION_UP isMove = " + moved);
								break;
						}
					}
					return true;
				}
			});
		}
	    // Rows are added in call order. Where the hit areas of rects overlap, a later row lies on
	    // top and receives the touch first.
	    addView(frameLayout, layoutParams);
	}
    
	/**
	 * Returns null when neither a normal nor a pressed image URL is set. A rectangular image takes
	 * the rect's width and, when the rect gives image dimensions, a height that keeps their ratio.
	 * Otherwise its height stays -1 (MATCH_PARENT) and the image stretches with FIT_XY. A circular
	 * image is a square whose side is the rect's width, capped at the rect's height when that
	 * height is positive, with a 2 dp white border.
	 */
	private View createClickRectImage(ClickRect clickRect, LayoutParams imageLayoutParams, boolean isCircular, int clickRectWidth, int clickRectHeight) {
		if(TextUtils.isEmpty(clickRect.getImageUrl()) && TextUtils.isEmpty(clickRect.getPressedImageUrl())) {
			return null;
		}
		ImageView imgView;
		int imgWidth = clickRectWidth;
		int imgHeight = -1;
		if (!isCircular) {
			ClickImageView clickImgView = new ClickImageView(getContext());
			if(clickRect.getImageWidth() > 0 && clickRect.getImageHeight() > 0) {
				// Example: a 750x300 image in a rect 324 px wide gives a ratio of 0.4 and a height
				// of (int)(129.6+0.5) = 130.
				float widthPercent = clickRect.getImageHeight() * 1.0F / clickRect.getImageWidth();
				imgHeight = (int) (imgWidth * widthPercent + 0.5F);
			} else {
				clickImgView.setScaleType(ScaleType.FIT_XY);
			}
			imageLayoutParams.width = imgWidth;
			imageLayoutParams.height = imgHeight;
			imgView = clickImgView;
		} else {
			if (imgWidth > clickRectHeight && clickRectHeight > 0) {
				imgWidth = clickRectHeight;
			}
			imageLayoutParams.width = imgWidth;
			imageLayoutParams.height = imgWidth;
			RoundedImageView view = new RoundedImageView(getContext());
			
			view.setScaleType(ScaleType.FIT_XY);
			view.setCornerRadius(imgWidth / 2);
			view.setBorderColor(Color.WHITE);
			view.setBorderWidth((float) dpToPx(getContext(), 2));
			view.setOval(true);
			
			imgView = view;
		}
		
		// The content description and tag mark whether this image closes the ad (its click URL
		// equals the close URL) or is an ordinary click target.
		if (FlashAdActivity.CLOSE_AD_URL.equals(clickRect.getClickUrl())) {
			imgView.setContentDescription("click_ad_skip");
			imgView.setTag(AdInfo.ClickType.SKIP);
		} else {
			imgView.setContentDescription("click_ad_common");
			imgView.setTag(AdInfo.ClickType.COMMON);
		}
		// The normal image loads asynchronously. When feature switch 5 is on, the same cached file
		// is also decoded at once as the background. An OutOfMemoryError there is swallowed.
		new ImageLoadTask(imgView, clickRect.getImageUrl()).execute();
		if(FeatureSwitch.isEnabled(5)){
			try {
				String imgPath = AdUtil.getMd5PathWithFp(clickRect.getImageUrl());
				imgView.setBackgroundDrawable(new BitmapDrawable(getResources(), imgPath));
			}catch (OutOfMemoryError e){

			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return imgView;
	}

	/**
	 * An ImageView with a transparent background. Once setFixedSize has given both dimensions
	 * non-negative values, its measured size is forced to fixedWidth by fixedHeight. Until then it
	 * measures normally.
	 */
	public static class ClickImageView extends ImageView {
		public int fixedWidth = -1;
		public int fixedHeight = -1;

		public ClickImageView(Context context) {
			super(context);
			initView();
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		private void initView() {
			setBackgroundColor(Color.TRANSPARENT);
		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			if (fixedWidth >= 0 && fixedHeight >= 0) {
				setMeasuredDimension(fixedWidth, fixedHeight);
			}
		}

		public void setFixedSize(int width, int height) {
			fixedWidth = width;
			fixedHeight = height;
		}
	}
}
