/*
 * Picks the list-row layout for a news item and binds its data, for use from a ListView adapter's
 * getView. getNewsItemStyle maps an item to one of five styles, first by app id and then by
 * thumbnail ratio, and getNewsItemView inflates or reuses the matching layout. Each layout keeps
 * its holder in a view tag keyed by its own layout id, so a recycled row of another style is
 * re-inflated rather than mis-bound. The three private holders find their child views once and
 * reset visibility and images on every bind, because rows are reused.
 */
package com.drabetro.cloud.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.core.common.utils.ScreenUtils;
import app.core.common.utils.ImageLoaderUtils;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.NewsItemBottomView;
import com.drabetro.cloud.views.NewsItemCenterView;
import com.drabetro.cloud.views.NewsItemTopView;
import com.drabetro.cloud.views.PlatformNewsItemView;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wondertek.cj_yun.R;

import java.util.List;

public class CardNewsItemUtils {


    private static final int BIG_PIC = 0;

    private static final int GALLERY = 1;
    private static final int LEFT_PIC = 2;
    private static final int POLITICIAN = 3;

    private static final int PLATFORM_ATTENTION = 4;// 平台关注

    /**
     * Example: an item with app id 309 is PLATFORM_ATTENTION whatever its ratio; otherwise
     * thumb_ratio 0 gives GALLERY, 2 gives BIG_PIC, and anything else, such as 1, gives LEFT_PIC.
     */
    public static int getNewsItemStyle(NewItem newsItem) {

        //平台关注
        if (newsItem.getAppid() == 309) {

            return PLATFORM_ATTENTION;
        }

        //领导信息
        if(newsItem.getAppid() == -11){

            return POLITICIAN;
        }

        int thumb_ratio = newsItem.getThumb_ratio();
        switch (thumb_ratio){
            case  0:
                //图集
                return GALLERY;

            case  2:
                //大图
                return BIG_PIC;

            default:
                //左图
                return LEFT_PIC;
        }
    }

    /**
     * position, mList and listView are used only by the BIG_PIC and LEFT_PIC holders, which pass
     * them on to the center and bottom views.
     */
    public static View getNewsItemView(Context context, NewItem newsItem, View convertView, ViewGroup parent, final int position, final List<NewItem> mList, final ListView listView) {
        int style = getNewsItemStyle(newsItem);
        switch (style) {

            case PLATFORM_ATTENTION:
            {
                PlatformNewsItemView platformViewHolder;
                // The tag key is the layout id, so a reused row holding another style's holder
                // returns null here and a fresh platform layout is inflated.
                if (convertView == null || convertView.getTag(R.layout.view_news_list_paltform) == null) {

                    convertView = LayoutInflater.from(context).inflate(R.layout.view_news_list_paltform, parent, false);
                    platformViewHolder = new PlatformNewsItemView(context, convertView);
                    convertView.setTag(R.layout.view_news_list_paltform, platformViewHolder);
                }else {
                    platformViewHolder  = (PlatformNewsItemView) convertView.getTag(R.layout.view_news_list_paltform);
                }

                platformViewHolder.setData(newsItem);
            }
            break;

            case POLITICIAN: {
                //领导信息
                CardPoliticianViewHolder cardNewsItemViewHolder;
                if (convertView == null || convertView.getTag(R.layout.view_news_item_style_politician) == null) {

                    convertView = LayoutInflater.from(context).inflate(R.layout.view_news_item_style_politician, parent, false);
                    cardNewsItemViewHolder = new CardPoliticianViewHolder(context, convertView);
                    convertView.setTag(R.layout.view_news_item_style_politician, cardNewsItemViewHolder);
                }else {
                    cardNewsItemViewHolder = (CardPoliticianViewHolder) convertView.getTag(R.layout.view_news_item_style_politician);
                }

                cardNewsItemViewHolder.setData(newsItem);
                break;
            }
            case BIG_PIC: {
                //大图
                CardNewsItemViewHolder cardNewsItemViewHolder;
                // BIG_PIC and LEFT_PIC share CardNewsItemViewHolder but are tagged under different
                // layout ids, so a big-picture row is never reused as a left-picture row.
                if (convertView == null || convertView.getTag(R.layout.view_news_item_style_big_pic) == null) {

                    convertView = LayoutInflater.from(context).inflate(R.layout.view_news_item_style_big_pic, parent, false);
                    cardNewsItemViewHolder = new CardNewsItemViewHolder(convertView);
                    convertView.setTag(R.layout.view_news_item_style_big_pic, cardNewsItemViewHolder);
                } else {
                    cardNewsItemViewHolder = (CardNewsItemViewHolder) convertView.getTag(R.layout.view_news_item_style_big_pic);
                }

                cardNewsItemViewHolder.setData(newsItem,position, mList, listView);
                break;
            }

            case GALLERY: {
                //图集
                GalleryViewHolder galleryViewHolder = null;
                if (convertView == null || convertView.getTag(R.layout.view_news_item_style_gallery) == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_news_item_style_gallery, parent, false);
                    galleryViewHolder = new GalleryViewHolder(context, convertView);
                    convertView.setTag(R.layout.view_news_item_style_gallery, galleryViewHolder);
                } else {
                    galleryViewHolder = (GalleryViewHolder) convertView.getTag(R.layout.view_news_item_style_gallery);
                }

                galleryViewHolder.setData(newsItem,position);

                break;
            }

            case LEFT_PIC: {
                //左图
                CardNewsItemViewHolder cardNewsItemViewHolder;
                if (convertView == null || convertView.getTag(R.layout.view_news_item_style_left_pic) == null) {

                    convertView = LayoutInflater.from(context).inflate(R.layout.view_news_item_style_left_pic, parent, false);
                    cardNewsItemViewHolder = new CardNewsItemViewHolder(convertView);
                    convertView.setTag(R.layout.view_news_item_style_left_pic, cardNewsItemViewHolder);
                } else {
                    cardNewsItemViewHolder = (CardNewsItemViewHolder) convertView.getTag(R.layout.view_news_item_style_left_pic);
                }

                cardNewsItemViewHolder.setData(newsItem,position, mList, listView);
                break;
            }


            // Handles any other style value exactly as LEFT_PIC.
            default: {
                //左图
                CardNewsItemViewHolder cardNewsItemViewHolder;
                if (convertView == null || convertView.getTag(R.layout.view_news_item_style_left_pic) == null) {

                    convertView = LayoutInflater.from(context).inflate(R.layout.view_news_item_style_left_pic, parent, false);
                    cardNewsItemViewHolder = new CardNewsItemViewHolder(convertView);
                    convertView.setTag(R.layout.view_news_item_style_left_pic, cardNewsItemViewHolder);
                } else {
                    cardNewsItemViewHolder = (CardNewsItemViewHolder) convertView.getTag(R.layout.view_news_item_style_left_pic);
                }

                cardNewsItemViewHolder.setData(newsItem,position, mList, listView);
                break;
            }

        }


        return convertView;
    }

    /**
     * Used by both the big-picture and left-picture layouts, so both must contain the four ids
     * looked up in the constructor.
     */
    private static class CardNewsItemViewHolder {
        private NewsItemTopView topView;
        private NewsItemCenterView centerView;
        private NewsItemBottomView bottomView;

        private View refresh_layout;

        public CardNewsItemViewHolder(View convertView) {

            topView = convertView.findViewById(R.id.news_item_top);
            centerView = convertView.findViewById(R.id.news_item_center);
            bottomView = convertView.findViewById(R.id.news_item_bottom);
            refresh_layout = convertView.findViewById(R.id.refresh_layout);
        }

        public void setData(final NewItem newsItem, final int position, final List<NewItem> mList, ListView listView) {
            //显示刷新 视图
            if (newsItem.isShow_read_label()) {
                refresh_layout.setVisibility(View.VISIBLE);
            } else {
                refresh_layout.setVisibility(View.GONE);
            }
            topView.setData(newsItem);
            centerView.setData(newsItem, position, listView);
            bottomView.setData(newsItem, position, mList);

            //设置中间区域点击监听
            centerView.setOnNewsItemCenterViewCenterClickListener(new NewsItemCenterView.OnCenterClickListener() {
                @Override
                public void onNewsItemCenterViewCenterClickListener() {

                    bottomView.onCenterClick(position, mList);
                }
            });

        }

    }

    private static class GalleryViewHolder {
        private Context context;
        private View refresh_layout;
        private ImageView iv_thumb1;
        private ImageView iv_thumb2;
        private ImageView iv_thumb3;
        private NewsItemTopView topView;
        private NewsItemBottomView bottomView;
        private LinearLayout ll_gallery;

        public GalleryViewHolder(Context context, View view) {
            this.context = context;
            refresh_layout = view.findViewById(R.id.refresh_layout);
            topView = view.findViewById(R.id.news_item_top);
            bottomView = view.findViewById(R.id.news_item_bottom);
            ll_gallery = view.findViewById(R.id.ll_gallery);
            iv_thumb1 = view.findViewById(R.id.news_item_thumb1);
            iv_thumb2 = view.findViewById(R.id.news_item_thumb2);
            iv_thumb3 = view.findViewById(R.id.news_item_thumb3);
        }

        /**
         * Restores all three thumbnails to visible first, because setGallery may have hidden them
         * for the item this row showed before.
         */
        public void setData(final NewItem newsItem, final int position) {
            //显示刷新 视图
            if (newsItem.isShow_read_label()) {
                refresh_layout.setVisibility(View.VISIBLE);
            } else {
                refresh_layout.setVisibility(View.GONE);
            }
            iv_thumb1.setVisibility(View.VISIBLE);
            iv_thumb2.setVisibility(View.VISIBLE);
            iv_thumb3.setVisibility(View.VISIBLE);
            topView.setData(newsItem);
            // Passing null as the list means the bottom view gets no list for gallery rows, unlike
            // the card holder.
            bottomView.setData(newsItem, position, null);

            setGallery(newsItem);
        }

        private void setGallery(NewItem newsItem) {

            ll_gallery.setVisibility(View.VISIBLE);
            // Placeholders go in before any load starts so a reused row does not briefly show the
            // previous item's pictures.
            iv_thumb1.setImageResource(R.drawable.card_loading_default_bg);
            iv_thumb2.setImageResource(R.drawable.card_loading_default_bg);
            iv_thumb3.setImageResource(R.drawable.card_loading_default_bg);
            List<String> thumbList = newsItem.getThumbs();
            // A null list is empty only when the single thumb string is also empty; a non-null
            // list is empty when it has zero entries, even if a thumb string exists.
            if (thumbList == null ? StringUtils.isEmpty(newsItem.getThumb()) : thumbList.size() == 0) {
                iv_thumb1.setVisibility(View.GONE);
                iv_thumb2.setVisibility(View.GONE);
                iv_thumb3.setVisibility(View.GONE);
            } else {
                // At most the first three thumbs are shown; any further entries are ignored. A
                // null list shows the item's thumb.
                if (thumbList != null && thumbList.size() == 1) {
                    ImageLoaderUtils.loadImage(context, thumbList.get(0), iv_thumb1, R.drawable.card_loading_default_bg, ImageOptionsUtils.getListOptions(10));

                } else if (thumbList != null && thumbList.size() == 2) {
                    ImageLoaderUtils.loadImage(context, thumbList.get(0), iv_thumb1, R.drawable.card_loading_default_bg, ImageOptionsUtils.getListOptions(10));
                    ImageLoaderUtils.loadImage(context, thumbList.get(1), iv_thumb2, R.drawable.card_loading_default_bg, ImageOptionsUtils.getListOptions(10));

                } else if (thumbList != null && thumbList.size() >= 3) {
                    ImageLoaderUtils.loadImage(context, thumbList.get(0), iv_thumb1, R.drawable.card_loading_default_bg, ImageOptionsUtils.getListOptions(10));
                    ImageLoaderUtils.loadImage(context, thumbList.get(1), iv_thumb2, R.drawable.card_loading_default_bg, ImageOptionsUtils.getListOptions(10));
                    ImageLoaderUtils.loadImage(context, thumbList.get(2), iv_thumb3, R.drawable.card_loading_default_bg, ImageOptionsUtils.getListOptions(10));
                } else {
                    String defaultThumb = newsItem.getThumb();
                    if (!StringUtils.isEmpty(defaultThumb)) {
                        ImageLoaderUtils.loadImage(context, newsItem.getThumb(), iv_thumb1, R.drawable.card_loading_default_bg, ImageOptionsUtils.getListOptions(10));
                    }
                }
            }

            // Number of thumbnails laid out: a null list with a thumb gives 1, a list of 5 gives
            // 3, a list of 2 gives 2.
            int size = 0;
            if (thumbList == null) {
                if (!StringUtils.isEmpty(newsItem.getThumb())) {
                    size = 1;
                }
            } else {
                size = (thumbList.size() >= 3) ? 3 : thumbList.size();
            }
            setImageViewWidthAndHeight(size);
        }

        /**
         * width is a unit from setImageViewWidthAndHeight; the view becomes 16 units wide and 9
         * tall, truncated to whole pixels, so each thumbnail is 16:9. The cast requires the
         * thumbnails to sit directly in a LinearLayout.
         */
        private void setGalleryParams(ImageView mImageView, float width) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
            layoutParams.width = (int) (16 * width);
            layoutParams.height = (int) (9 * width);

            mImageView.setLayoutParams(layoutParams);
        }


        /**
         * 设置imageview的宽高
         *
         * @param size
         */
        private void setImageViewWidthAndHeight(int size) {
            float screenWidth = ScreenUtils.getScreenWidth(context);
            float dimensHorizontal = context.getResources().getDimension(R.dimen.DIMEN_10DP);
            float dimensVertical = context.getResources().getDimension(R.dimen.DIMEN_2DP);
            // Splits the screen width, less two 10dp side margins and (size - 1) 2dp gaps, into
            // size equal 16:9 slots, then divides by 16. Example: 1080 px screen, 10dp = 30 px,
            // 2dp = 6 px, size 3: (1080 - 60 - 12) / 16 / 3 = 21, so each thumbnail is 336 x 189.
            float width = ((screenWidth - 2 * dimensHorizontal - (size - 1) * dimensVertical) / 16 / size);
            switch (size) {
                case 0:
                    // No thumbnails at all hides the whole gallery row.
                    ll_gallery.setVisibility(View.GONE);
                case 1:
                    setGalleryParams(iv_thumb1, width);
                    break;
                case 2:
                    setGalleryParams(iv_thumb1, width);
                    setGalleryParams(iv_thumb2, width);
                    break;
                // Any size of 3 or more resizes all three, matching the cap of three applied in
                // setGallery.
                default:
                    setGalleryParams(iv_thumb1, width);
                    setGalleryParams(iv_thumb2, width);
                    setGalleryParams(iv_thumb3, width);
                    break;
            }
        }

    }

    //领导信息viewholder
    private static class CardPoliticianViewHolder {

        private final Context mContext;
        private ImageView pic;
        private TextView name, des;

        public CardPoliticianViewHolder(Context mContext, View mTarget) {
            this.mContext = mContext;
            pic = mTarget.findViewById(R.id.news_item_iv_pic);
            name = mTarget.findViewById(R.id.news_item_tv_name);
            des = mTarget.findViewById(R.id.news_item_tv_des);
        }

        public void setData(NewItem newsItem) {
            // Visibility is reset first because a reused row may have hidden the picture for an
            // earlier item without a thumb.
            pic.setVisibility(View.VISIBLE);

            if (StringUtils.isEmpty(newsItem.getThumb())) {
                pic.setVisibility(View.GONE);
            }

            // The load is requested even when the thumb is empty; the view stays hidden in that
            // case.
            ImageLoader.getInstance().displayImage(newsItem.getThumb(), pic, ImageOptionsUtils.getListOptions(10));

            name.setText(newsItem.getTitle());
            des.setText(newsItem.getSummary());
        }
    }
}
