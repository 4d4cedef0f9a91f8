/*
 * Provides the panel shown under a topic editor in place of the soft keyboard, with three
 * sub-panels that the show methods switch between: an emoji pager, a horizontal strip of chosen
 * images, and an initial selection layout. The hosting screen calls setEditText first to bind the
 * target EditText, the Activity and a LayoutTransition, then calls show and hide to swap this
 * panel with the keyboard at the keyboard's saved height. Chosen image paths live in urls, which
 * CustomArrayAdapter renders directly, and a trailing MORE_SIGN entry marks the add cell while
 * fewer than mMaxPic images are chosen. Picking images is delegated to PhotoChooseActivity, and
 * updateImages rebuilds urls from a list the caller supplies.
 */
package com.evvenix.module.sns.topic.widget;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.app.AppContext;
import com.evvenix.custom.widget.HorizontalListView;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.listener.ImageSelectListener;
import com.evvenix.module.sns.topic.activity.PhotoChooseActivity;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.ImageCompressor;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.util.WindowUtils;
import com.evvenix.support.lib.chatwidget.KeyboardUtil;
import com.evvenix.support.lib.facewidget.EmojiParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 键盘toolbar
 *
 */
@TargetApi(11)
public class ToolBarLayout extends LinearLayout {

	/**
	 * 图片列表末尾“添加更多”占位标记
	 */
	public static String MORE_SIGN = "$";

	/**
	 * Used as an Activity when launching PhotoChooseActivity, so this view must be inflated with
	 * an Activity context or the cast in those launches fails.
	 */
	private Context mContext;
	/**
	 * Set only by setEditText; the keyboard-height listener, setupAnimations and the emoji pager's
	 * instantiateItem all read it, so pages and window resizing depend on setEditText having run.
	 */
	private Activity activity;
	private EditText mEditText;
	/**
	 * Held as Object and cast to LayoutTransition only behind the API 11 checks, so show and
	 * showNoActonBar rely on setEditText having created it first.
	 */
	private Object mTransitioner;// 仅3.0 以上使用
	/**
	 * Keyboard height saved by show; it becomes this view's height so the panel takes exactly the
	 * space the keyboard occupied.
	 */
	private int mPickerHeight;
	private LayoutInflater mInflater;
	private ViewPager viewPager;
	private ImageView leftPoint;
	private ImageView centerPoint;
	private ImageView rightPoint;
	private ImageView commentFace;
	private RelativeLayout mEmojiLayout;
	private LinearLayout mImageUploadLayout;
	private TextView mImageCount;
	private TextView halfImageCount;
	private HorizontalListView mHorizontalListView;
	/**
	 * Notified from onSizeChanged with every size change of this view.
	 */
	private OnResizeRelativeListener mListener;
	/** 当前界面选择的图片集合 */
	private ArrayList<String> urls = new ArrayList<String>();
	/** 最大选择图片数 */
	private int mMaxPic = 3;
	/**
	 * Receives the updated urls after an image is deleted; set on each updateImages call.
	 */
	private ImageSelectListener iToolBarImageClickListener;

	/** 根布局,用于监听软键盘高度 */
	private View rootView;
	/** 初始化选择布局 */
	private RelativeLayout mInitSelLayout;
	/** 图片选择的时候的删除动画 */
	private Animation delAnimation;

	/**
	 * Non-positive values are ignored, so mMaxPic stays at least 1.
	 */
	public void setMaxPic(int maxPic) {
		if (maxPic > 0) {
			mMaxPic = maxPic;
		}
	}

	/**
	 * This constructor inflates nothing and leaves every child view null, so only the AttributeSet
	 * constructor yields a working toolbar.
	 */
	public ToolBarLayout(Context context) {
		super(context);
	}

	public ToolBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		mContext = context;
		// Inflated without a parent and added as the only child at the end of the constructor.
		View view = mInflater.inflate(R.layout.toolbar_container, null);
		delAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.image_del_animate);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		viewPager.setAdapter(new SmileyPagerAdapter());
		leftPoint = (ImageView) view.findViewById(R.id.left_point);
		centerPoint = (ImageView) view.findViewById(R.id.center_point);
		rightPoint = (ImageView) view.findViewById(R.id.right_point);
		commentFace = (ImageView) view.findViewById(R.id.type_common_face);
		mEmojiLayout = (RelativeLayout) view.findViewById(R.id.emoji_layout);
		mImageUploadLayout = (LinearLayout) view
				.findViewById(R.id.image_layout);
		mHorizontalListView = (HorizontalListView) view
				.findViewById(R.id.iv_horizontalListView);
		mImageCount = (TextView) view.findViewById(R.id.image_count_tip);
		rootView = view.findViewById(R.id.root_view);
		mInitSelLayout = (RelativeLayout) view
				.findViewById(R.id.init_sel_layout);
		ImageButton imageButton = (ImageButton) view
				.findViewById(R.id.image_icon);
		halfImageCount = (TextView) view.findViewById(R.id.image_count);
		// With images already chosen the button just reveals the strip; with none it opens the
		// picker directly, passing only the limit and no current list.
		imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getCurrImageCount() > 0) {
					showImageLayout();
				} else {
					Bundle bundle = new Bundle();
					bundle.putInt("max_pic", mMaxPic);
					// Both picker launches use the same request code, so the caller's result
					// handling must match it.
					ActivityNavigator.startActivityForResult(
							(Activity) mContext, PhotoChooseActivity.class,
							bundle, 19999);
				}
			}
		});

		// urls is still empty at this point, so this branch is skipped on construction.
		if (getCurrImageCount() > 0) {
			halfImageCount.setVisibility(View.VISIBLE);
			halfImageCount.setText(String.valueOf(getCurrImageCount()));
		}
		// Detects the keyboard by comparing the root view's height with the bottom of the visible
		// frame. Example: root height 1920 and visible bottom 1100 give 820, which is passed to
		// WindowUtils; a difference of zero or less, or no activity yet, changes nothing.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						rootView.getWindowVisibleDisplayFrame(r);
						int screenHeight = rootView.getRootView().getHeight();

						int heightDifference = screenHeight - r.bottom;
						if (heightDifference > 0) {
							if (activity != null) {
								WindowUtils.setWindowHeight(activity,
										heightDifference);
							}
						}
					}
				});
		commentFace.setImageResource(R.drawable.topic_emoji_default);

		// Only pages 0 and 1 update the three indicator dots: the selected page's dot gets the
		// pressed drawable and the others the default one; other positions leave the dots
		// unchanged.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				switch (position) {
				case 0:
					leftPoint.setImageResource(R.drawable.bg_face_point_p);
					centerPoint.setImageResource(R.drawable.bg_face_point_d);
					rightPoint.setImageResource(R.drawable.bg_face_point_d);
					break;

				case 1:
					leftPoint.setImageResource(R.drawable.bg_face_point_d);
					centerPoint.setImageResource(R.drawable.bg_face_point_p);
					rightPoint.setImageResource(R.drawable.bg_face_point_d);
					break;
				}
			}
		});
		addView(view);
	}

	/**
	 * Must run before show or showNoActonBar on API 11 and above, because it creates the
	 * LayoutTransition those methods cast and configure. The transition is installed on the given
	 * root, so it animates this view when its visibility changes inside that root.
	 */
	public void setEditText(Activity activity, ViewGroup root, EditText editText) {
		mEditText = editText;
		this.activity = activity;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mTransitioner = new LayoutTransition();
			root.setLayoutTransition((LayoutTransition) mTransitioner);
			setupAnimations((LayoutTransition) mTransitioner);
		}
	}

	/**
	 * Forwards every size change of this view to the registered listener, if any.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null) {
			mListener.OnResizeRelative(w, h, oldw, oldh);
		}
	}

	/**
	 * Counts real images only, excluding the placeholder. Example: ["a", "b", "$"] gives 2, while
	 * ["a", "b", "c"] gives 3.
	 */
	private int getCurrImageCount() {
		if (urls.indexOf(MORE_SIGN) < 0) {
			return urls.size();
		} else {
			return urls.size() - 1;
		}
	}

	/**
	 * Leaves urls without a placeholder, so a later tap on the image button opens the picker
	 * instead of the strip.
	 */
	public void clearData() {
		hiddenAllLayout();
		halfImageCount.setVisibility(View.GONE);
		halfImageCount.setText("0");
		urls.clear();
	}

	public void setOnResizeRelativeListener(OnResizeRelativeListener l) {
		mListener = l;
	}

	/**
	 * 软键盘回调接口
	 */
	public interface OnResizeRelativeListener {
		@SuppressWarnings("unused")
		public void OnResizeRelative(int w, int h, int oldw, int oldh);
	}

	/**
	 * Reads the current keyboard height, asks the keyboard to show for the edit text, then sizes
	 * this view to that height and makes it visible. getLayoutParams must be non-null, so the view
	 * has to be attached to a parent.
	 */
	public void show(Activity context, boolean showAnim) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (showAnim) {
				((LayoutTransition) mTransitioner).setDuration(200);// 动画时长
			} else {
				((LayoutTransition) mTransitioner).setDuration(0);
			}
		}
		// 保存软键盘高度
		mPickerHeight = KeyboardUtil.getKeyboardHeight(context);
		KeyboardUtil.showKeyboard(mEditText);
		getLayoutParams().height = mPickerHeight;
		setVisibility(View.VISIBLE);
	}

	/**
	 * Performs the same steps as show.
	 */
	public void showNoActonBar(Activity context, boolean showAnim) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (showAnim) {
				((LayoutTransition) mTransitioner).setDuration(200);// 动画时长
			} else {
				((LayoutTransition) mTransitioner).setDuration(0);
			}
		}
		// 保存软键盘高度
		mPickerHeight = KeyboardUtil.getKeyboardHeight(context);
		KeyboardUtil.showKeyboard(mEditText);
		getLayoutParams().height = mPickerHeight;
		setVisibility(View.VISIBLE);
	}

	/**
	 * Besides hiding the panel, it sets the window to resize for the soft keyboard so the layout
	 * shrinks when the keyboard returns.
	 */
	public void hide(Activity context) {
		setVisibility(View.GONE);
		context.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public boolean isHiden() {
		return getVisibility() == View.GONE;
	}

	/**
	 * Appearing slides translationY from the full screen height to mPickerHeight, and disappearing
	 * runs the reverse. Both values are read once here, when setEditText calls it, so a later
	 * change of mPickerHeight does not move these end points.
	 */
	private void setupAnimations(LayoutTransition transitioner) {
		Animator animIn = ObjectAnimator.ofFloat(null, "translationY",
            KeyboardUtil.getScreenHeight(activity),
            mPickerHeight)
				.setDuration(transitioner.getDuration(LayoutTransition.APPEARING));
		transitioner.setAnimator(LayoutTransition.APPEARING, animIn);
		Animator animOut = ObjectAnimator.ofFloat(null, "translationY",
            mPickerHeight,
            KeyboardUtil.getScreenHeight(activity))
				.setDuration(transitioner.getDuration(LayoutTransition.DISAPPEARING));
		transitioner.setAnimator(LayoutTransition.DISAPPEARING, animOut);
	}

	/**
	 * Shows the image panel and hides the other two, the same visibility result as
	 * showImageLayout.
	 */
	public void hiddenEmojiLayout() {
		mImageUploadLayout.setVisibility(View.VISIBLE);
		mEmojiLayout.setVisibility(View.GONE);
		mInitSelLayout.setVisibility(View.GONE);
	}

	public void hiddenAllLayout() {
		mImageUploadLayout.setVisibility(View.GONE);
		mEmojiLayout.setVisibility(View.GONE);
		mInitSelLayout.setVisibility(View.GONE);
	}

	/**
	 * A null list leaves urls, the adapter and the counters untouched but still replaces the
	 * listener. Otherwise the list is rebuilt without any incoming placeholder, and one is
	 * appended only below the limit. Example: with a limit of 3, two paths give ["a", "b", "$"]
	 * with count 2, while three paths give no add cell.
	 */
	public void updateImages(List<String> urls,
			ImageSelectListener imageSelectListener) {
		this.iToolBarImageClickListener = imageSelectListener;
		if (urls != null) {
			this.urls.clear();
			for (String string : urls) {
				if (!MORE_SIGN.equals(string)) {
					this.urls.add(string);
				}
			}
			if (getCurrImageCount() < mMaxPic) {
				this.urls.add(MORE_SIGN);
			}
			// The adapter is backed by this same urls object, so later edits to urls are what the
			// strip shows.
			final CustomArrayAdapter adapter = new CustomArrayAdapter(mContext);
			mHorizontalListView.setAdapter(adapter);
			mHorizontalListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Reacts only to the last cell while below the limit, which is the
							// placeholder cell; taps on real images do nothing here.
							if (position == ToolBarLayout.this.urls.size() - 1
									&& getCurrImageCount() < mMaxPic) {
								Bundle bundle = new Bundle();
								// The bundle carries the list including its trailing placeholder.
								bundle.putStringArrayList("urls",
										ToolBarLayout.this.urls);
								bundle.putInt("max_pic", mMaxPic);
								ActivityNavigator.startActivityForResult(
										(Activity) mContext,
										PhotoChooseActivity.class, bundle,
										19999);
							}
						}
					});
			// Fills the tip with the chosen count and the remaining slots, e.g. 2 chosen of 3
			// gives 2 and 1.
			mImageCount.setText(String.format(
					getResources().getString(R.string.sel_image_count),
					getCurrImageCount(), mMaxPic - getCurrImageCount()));
			halfImageCount.setText(String.valueOf(getCurrImageCount()));
			halfImageCount.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示表情选择布局
	 */
	public void showEmojiLayout() {
		mImageUploadLayout.setVisibility(View.GONE);
		mEmojiLayout.setVisibility(View.VISIBLE);
		mInitSelLayout.setVisibility(View.GONE);

	}

	/**
	 *  显示选择图片布局
	 */
	public void showImageLayout() {
		mImageUploadLayout.setVisibility(View.VISIBLE);
		mEmojiLayout.setVisibility(View.GONE);
		mInitSelLayout.setVisibility(View.GONE);
	}

	/**
	 *  显示第一次选择布局
	 */
	public void showInitSelLayout() {
		mImageUploadLayout.setVisibility(View.GONE);
		mEmojiLayout.setVisibility(View.GONE);
		mInitSelLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * isShown also requires every ancestor to be visible, so these checks return false while the
	 * whole toolbar is hidden even if the panel itself is VISIBLE.
	 */
	public boolean isShowImageLayout() {
		return this.mImageUploadLayout.isShown();
	}

	public boolean isShowInitLayout() {
		return this.mInitSelLayout.isShown();
	}

	public boolean isShowEmojiLayout() {
		return this.mEmojiLayout.isShown();
	}

	/**
	 * 自定义adapter
	 *
	 *
	 */
	public class CustomArrayAdapter extends ArrayAdapter<String> {
		private LayoutInflater mInflater;

		public CustomArrayAdapter(Context context) {
			super(context, R.layout.toolbar_gallery_item, urls);
			mInflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Reuses recycled rows by keeping the two child views in a Holder stored as the row's
			// tag.
			Holder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.toolbar_gallery_item,
						parent, false);
				holder = new Holder();
				holder.iv = (ImageView) convertView
						.findViewById(R.id.image_view);
				holder.delIv = (ImageView) convertView
						.findViewById(R.id.image_del);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			String url = urls.get(position);
			Bitmap bitmap = null;
			try {
				// Visibility of both image views is set on every branch because recycled rows may
				// carry state from another position.
				if (MORE_SIGN.equals(url)) {
					// 最后一个 为更多  根据实际数量 来决定图片显示图
					if (getCurrImageCount() == mMaxPic) {
						holder.iv.setVisibility(View.GONE);
						holder.delIv.setVisibility(View.GONE);
					} else {
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.bg_toolbar_image_add);
						holder.delIv.setVisibility(View.GONE);
						holder.iv.setVisibility(View.VISIBLE);
					}
				} else {
					// Real paths are loaded through ImageCompressor; any failure is caught and
					// only printed, leaving the row's image unchanged.
					bitmap = ImageCompressor.compress(url, 160, 230);
					holder.iv.setVisibility(View.VISIBLE);
					holder.delIv.setVisibility(View.VISIBLE);
				}
				holder.iv.setImageBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}

			final Holder currentHolder = holder;
			// 删除图片
			holder.delIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Excludes the placeholder index, which always sits after the real images.
					if (position < getCurrImageCount()) {
						// delAnimation is one shared Animation, so each click replaces its
						// listener and the latest click's listener is the one that runs at the
						// end.
						delAnimation
								.setAnimationListener(new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(
											Animation animation) {
									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
                                        // 移除该图片,缺少更多标记时补回
                                        urls.remove(position);
                                        notifyDataSetChanged();
                                        // Restores the add cell when the list was full. Example:
                                        // with a limit of 3, deleting "b" from ["a", "b", "c"]
                                        // leaves ["a", "c"], then ["a", "c", "$"], and the tip
                                        // shows 2 chosen and 1 left.
                                        if (urls.indexOf(MORE_SIGN) < 0) {
                                            urls.add(MORE_SIGN);
                                        }
                                        mImageCount
                                                .setText(String
                                                        .format(getResources()
                                                                        .getString(
                                                                                R.string.sel_image_count),
                                                                getCurrImageCount(),
                                                                mMaxPic
                                                                        - getCurrImageCount()));
                                        if (iToolBarImageClickListener != null) {
                                            iToolBarImageClickListener
                                                    .onDelImageCountClick(urls);
                                        }
                                        // When the last real image is removed, the badge is hidden
                                        // instead of showing 0.
                                        if (getCurrImageCount() > 0) {
                                            halfImageCount
                                                    .setText(String
                                                            .valueOf(getCurrImageCount()));
                                        } else {
                                            halfImageCount.setVisibility(View.GONE);
                                        }
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {
									}
								});
						// The delete button is hidden at once, while the removal waits for the
						// animation to end.
						currentHolder.iv.startAnimation(delAnimation);
						currentHolder.delIv.setVisibility(View.GONE);
					}
				}
			});
			return convertView;
		}

		/**
		 * Caches the thumbnail and delete views of one row.
		 */
		private class Holder {
			public ImageView iv;
			public ImageView delIv;
		}
	}

	/**
	 * 表情适配器
	 */
	private final class SmileyAdapter extends BaseAdapter {
		/**
		 * Every page shares the image cache's full bitmap map; only the key list differs per page.
		 */
		private Map<String, Bitmap> bitmapMap;
		private List<String> keys;
		private LayoutInflater mInflater;

		private int emotionPosition;
		private int count;

		public SmileyAdapter(Context context, int emotionPosition) {
			this.emotionPosition = emotionPosition;
			mInflater = LayoutInflater.from(context);
			keys = new ArrayList<String>();
			Map<String, Bitmap> maps = AppContext.getInstance().getImageCache()
					.getBitmaps();
			// The key list follows the map's key iteration order: page 0 takes the first 21 keys,
			// which requires at least 21 entries, and page 1 takes the rest. Any other position
			// throws.
			switch (emotionPosition) {
			case 0:
				keys.addAll(maps.keySet());
				keys = keys.subList(0, 21);
				bitmapMap = AppContext.getInstance().getImageCache()
						.getBitmaps();
				count = keys.size();
				break;
			case 1:
				keys.addAll(maps.keySet());
				keys = keys.subList(21, keys.size());
				bitmapMap = AppContext.getInstance().getImageCache()
						.getBitmaps();
				count = keys.size();
				break;
			default:
				throw new IllegalArgumentException("emotion position is invalid");
			}
		}

		@Override
		public int getCount() {
			return count;
		}

		/**
		 * Items are not looked up by position, so getItem and getItemId return fixed values.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.smileypicker_item,
						null);
			}
			bindView(position, convertView);
			return convertView;
		}

		private void bindView(final int position, View view) {
			ImageView imageView = (ImageView) view
					.findViewById(R.id.smiley_item);

			if (emotionPosition != 1) {
				imageView.setImageBitmap(bitmapMap.get(keys.get(position)));
			} else {
				imageView.setImageBitmap(bitmapMap.get(keys.get(position)));
			}
			// Keys containing the delete text act as backspace; every other key inserts its emoji
			// span at the cursor.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (keys.get(position).contains("删除")) {
						doDeleteAction();
					} else {
						// Counts emoji already in the text; at 8 or more a toast is shown and
						// nothing is inserted.
						int currentlength = EmojiParser
								.countEmoji((mEditText.getText().toString()));
						try {
							if (currentlength < 8) {
								int index = mEditText.getSelectionStart();
								SpannableString str = EmojiParser
										.getInstance()
										.buildSpannable(
												getContext(),
												bitmapMap.get(keys.get(position)),
												keys.get(position));
								// The span is inserted only if the text at the cursor position
								// stays within AppConfig.TOPIC_MAX_LENGTH. Otherwise the tap is
								// ignored silently.
								if ((str.length() + index) <= AppConfig.TOPIC_MAX_LENGTH) {
	                                mEditText.getText().insert(index, str);
	                                // Moves the cursor past the inserted text by the key's length,
	                                // which matches the span only when buildSpannable keeps the
	                                // key as its text.
	                                mEditText.setSelection(index + keys.get(position).length());
								}
                            } else {
								ToastUtils.show(mContext, "最多能输入8个表情");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}

		/**
		 * Sends a DEL key-down straight to the edit text, so deletion behaves as a backspace at
		 * the cursor.
		 */
		private void doDeleteAction() {
			KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_DEL);
			mEditText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
		}
	}

	/**
	 * 表情界面
	 *
	 *
	 */
	private class SmileyPagerAdapter extends PagerAdapter {
		/**
		 * One page per 21 bitmaps plus one. Example: 30 cached bitmaps give 30 / 21 + 1 = 2 pages.
		 */
		@Override
		public int getCount() {
			return AppContext.getInstance().getImageCache().getBitmaps()
					.size()
					/ PAGECOUNT + 1;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflates through activity, so pages can only be built after setEditText has supplied
			// it.
			View layout = activity.getLayoutInflater().inflate(
					R.layout.smileypicker_gridview, container, false);
			GridView smileyGridView = (GridView) layout
					.findViewById(R.id.smiley_grid);
			smileyGridView.setAdapter(new SmileyAdapter(activity, position));
			container.addView(layout, 0, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return layout;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			super.setPrimaryItem(container, position, object);
		}
	}

	/**
	 * Number of emoji per page, used by the pager's page count; the key split in SmileyAdapter
	 * uses the same 21 as a literal.
	 */
	private final static int PAGECOUNT = 21;

}
