/*
 * Checks how CardNewsItemUtils picks a row style for each NewItem and builds or refills the list
 * row for it. Items are parsed from single-quoted JSON with fastjson. row() always passes the same
 * ListView and position 0, so only the item, the recycled view and the list change between calls.
 * The tests cover the style chosen from appid and thumb_ratio, the fields each style shows, and
 * reuse of a recycled row only within its own style. They also cover the sizing of gallery
 * thumbnails against a 320 px screen.
 */
package com.drabetro.cloud.base;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.drabetro.cloud.entities.NewItem;
import com.wondertek.cj_yun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CardNewsItemUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ListView listView = new ListView(context);

    private static NewItem item(String json) {
        // Feature.SupportNonPublicField lets fastjson fill fields without public setters, so the
        // JSON keys land straight on NewItem's fields.
        return JSON.parseObject(json, NewItem.class, Feature.SupportNonPublicField);
    }

    private View row(NewItem item, View convertView, List<NewItem> list) {
        return CardNewsItemUtils.getNewsItemView(context, item, convertView, listView, 0, list, listView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachStyleGetsItsRowShowingItsFields() {
        NewItem platform = item("{'appid':309,'thumb_ratio':2,'title':'市政府','summary':'官方发布'}");
        NewItem politician = item("{'appid':-11,'title':'张市长','summary':'分管交通'}");
        NewItem gallery = item("{'thumb_ratio':0,'title':'图集','thumbs':['file:///a.jpg','file:///b.jpg','file:///c.jpg','file:///d.jpg']}");
        NewItem big = item("{'thumb_ratio':2,'title':'大图','summary':'摘要','thumb':'file:///big.jpg'}");
        NewItem left = item("{'thumb_ratio':1,'title':'左图','summary':'左图摘要','show_read_label':true}");
        List<NewItem> list = Arrays.asList(platform, politician, gallery, big, left);

        View row = row(platform, null, list);
        assertEquals("市政府", text(row, R.id.platform_title));
        assertEquals("官方发布", text(row, R.id.platform_summary));
        row = row(politician, null, list);
        // The politician row hides its picture view when the item has no thumb.
        assertEquals(View.GONE, row.findViewById(R.id.news_item_iv_pic).getVisibility());
        assertEquals("张市长", text(row, R.id.news_item_tv_name));
        assertEquals("分管交通", text(row, R.id.news_item_tv_des));
        row = row(gallery, null, list);
        assertEquals("图集", text(row, R.id.news_item_top));
        // The gallery style hides refresh_layout, while the left-picture row below shows it; the
        // flag show_read_label is set only on the latter.
        assertEquals(View.GONE, row.findViewById(R.id.refresh_layout).getVisibility());
        row = row(big, null, list);
        assertEquals("摘要", text(row, R.id.news_item_bottom));
        // A negative width is a LayoutParams constant such as MATCH_PARENT or WRAP_CONTENT, so the
        // big picture gets no fixed pixel width.
        assertTrue(row.findViewById(R.id.news_item_center).getLayoutParams().width < 0);
        row = row(left, null, list);
        assertEquals("左图", text(row, R.id.news_item_top));
        assertEquals(View.VISIBLE, row.findViewById(R.id.refresh_layout).getVisibility());

        final boolean[] reached = {false};
        // The listener is attached after the row is built, so a click on the center must be routed
        // to the bottom view itself for the flag to flip.
        row.findViewById(R.id.news_item_bottom).setOnClickListener(v -> reached[0] = true);
        row.findViewById(R.id.news_item_center).performClick();
        assertTrue(reached[0]);
    }

    @Test
    public void styleFollowsAppidThenThumbRatio() {
        // appid wins: 309 gives 4 and -11 gives 3 whatever thumb_ratio holds; without appid,
        // thumb_ratio 0, 2 and 3 give 1, 0 and 2.
        assertEquals(4, CardNewsItemUtils.getNewsItemStyle(item("{'appid':309,'thumb_ratio':0}")));
        assertEquals(3, CardNewsItemUtils.getNewsItemStyle(item("{'appid':-11,'thumb_ratio':2}")));
        assertEquals(1, CardNewsItemUtils.getNewsItemStyle(item("{'thumb_ratio':0}")));
        assertEquals(0, CardNewsItemUtils.getNewsItemStyle(item("{'thumb_ratio':2}")));
        assertEquals(2, CardNewsItemUtils.getNewsItemStyle(item("{'thumb_ratio':3}")));
    }

    @Test
    public void recycledRowIsReusedOnlyForItsOwnStyle() {
        View big = row(item("{'thumb_ratio':2,'title':'一'}"), null, null);
        // Same style, so the recycled view comes back and is refilled with the second title.
        assertSame(big, row(item("{'thumb_ratio':2,'title':'二'}"), big, null));
        assertEquals("二", text(big, R.id.news_item_top));
        // Different style: a fresh row is built and the recycled one keeps its old text.
        View left = row(item("{'thumb_ratio':1,'title':'三'}"), big, null);
        assertNotSame(big, left);
        assertEquals("二", text(big, R.id.news_item_top));
    }

    @Test
    public void galleryShowsUpToThreeThumbnailsSizedSixteenByNine() {
        View row = row(item("{'thumb_ratio':0,'thumbs':['file:///a.jpg','file:///b.jpg']}"), null, null);
        View first = row.findViewById(R.id.news_item_thumb1);
        // 320 px screen, 10 px margins, one 2 px gap: (320 - 20 - 2) / 16 / 2 = 9.3125 a unit
        assertEquals(149, first.getLayoutParams().width);
        // Height is nine units: 9.3125 × 9 = 83.8, cut to 83, while the width is 16 units, 9.3125
        // × 16 = 149.
        assertEquals(83, first.getLayoutParams().height);
        assertEquals(149, row.findViewById(R.id.news_item_thumb2).getLayoutParams().width);

        row(item("{'thumb_ratio':0,'thumbs':['file:///a.jpg','file:///b.jpg','file:///c.jpg','file:///d.jpg']}"), row, null);
        // Four thumbs still lay out as three with two gaps: (320 - 20 - 4) / 16 / 3 ≈ 6.17 a unit,
        // so 98 wide and 55 high after truncation.
        assertEquals(98, first.getLayoutParams().width);
        assertEquals(55, row.findViewById(R.id.news_item_thumb3).getLayoutParams().height);

        row(item("{'thumb_ratio':0,'thumbs':[]}"), row, null);
        // An empty thumbs list hides both the gallery block and the thumb that held a picture
        // before.
        assertEquals(View.GONE, row.findViewById(R.id.ll_gallery).getVisibility());
        assertEquals(View.GONE, first.getVisibility());
    }
}
