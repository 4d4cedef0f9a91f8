package com.evvenix.support.lib.autoScrollViewpager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvenix.bean.AdvertBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Pages of advert pictures. A tap opens the advert's url. With infinite loop on, the pages repeat
 * the adverts without end (position 7 of 3 adverts shows advert 1).
 */
public class AdvertPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<AdvertBean> adverts;
    private boolean infiniteLoop = false;

    public AdvertPagerAdapter(Context context, List<AdvertBean> adverts) {
        this.context = context;
        this.adverts = adverts;
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
    }

    @Override
    public int getCount() {
        int size = adverts == null ? 0 : adverts.size();
        return infiniteLoop && size > 0 ? Integer.MAX_VALUE : size;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final AdvertBean advert = adverts.get(position % adverts.size());
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(advert.getPic(), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(advert.getUrl())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(advert.getUrl()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
