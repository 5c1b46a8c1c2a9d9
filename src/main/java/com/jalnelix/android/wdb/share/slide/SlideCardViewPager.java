/*
 * ViewPager for the multi-poster panel. setup builds every card up front through
 * ShareSlideCardHandler, keeps them in a list and installs an adapter that reads that list.
 * Calling setup again clears the list and rebuilds the cards. Pages map one to one onto the
 * posters in list order.
 */
package com.jalnelix.android.wdb.share.slide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalnelix.android.wdb.share.bean.poster.SharePosterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 多海报卡片；所有卡片常驻且按顺序排列，第 i 个子 View 就是第 i 张卡片
 */
public class SlideCardViewPager extends ViewPager {
    private final List<View> cards = new ArrayList<>();

    public SlideCardViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(FragmentManager fragmentManager, ShareSlideCardHandler handler, List<SharePosterBean> posters) {
        // Old cards are dropped so a repeated setup does not append to the previous posters; a
        // null list gives zero pages.
        cards.clear();
        if (posters != null) {
            for (SharePosterBean poster : posters) {
                cards.add(handler.createCard(getContext(), poster));
            }
        }
        // Setting the offscreen limit to the card count keeps every page attached once it is
        // created; Math.max keeps the limit at 1 for an empty list.
        setOffscreenPageLimit(Math.max(1, cards.size()));
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return cards.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The page key object is the card view itself, so identity is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View card = cards.get(position);
                // Inserting at the count of earlier cards already attached keeps child order equal
                // to card order. Example: at position 2 with cards 0 and 1 attached, the index is
                // 2; with only card 1 attached, it is 1.
                int index = 0;
                for (int i = 0; i < position; i++) {
                    if (cards.get(i).getParent() == container) {
                        index++;
                    }
                }
                container.addView(card, index);
                return card;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    /**
     * Equal to the poster's index in the list given to setup, since pages map one to one onto
     * posters.
     */
    public int getCurrentIndex() {
        return getCurrentItem();
    }
}
