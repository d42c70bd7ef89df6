/*
 * Binds one row of a share-image picker grid. Each row holds four image slots, each with a
 * selector overlay, and row page shows items page*4 through page*4+3. Slots are filled either from
 * media by position (type 0) or from a list of background file names, switching to the BGD800 list
 * when GCardUseCase reports watch type 1. Every slot reports clicks to one shared listener. The
 * static recycle evicts the chosen list's names from ResourceImageCache.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.share.create;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.cache.MediaImageDataCache;
import com.dradania.gshockplus2.ext.steptracker.data.cache.ResourceImageCache;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.share.GCardUseCase;

public class ShareImageListItemPresenter extends RecyclerView.ViewHolder {

    /**
     * Default background names. Its 24 entries bound the background indices, and the BGD800 list
     * has the same length and differs only in its ninth to twelfth entries.
     */
    private static final String BACKGROUND_IMAGE_LIST[] = {
            "qx_sa8_share_bg_01.png",
            "qx_sa8_share_bg_02.png",
            "qx_sa8_share_bg_03.png",
            "qx_sa8_share_bg_04.png",
            "qx_sa8_share_bg_05.png",
            "qx_sa8_share_bg_06.png",
            "qx_sa8_share_bg_07.png",
            "qx_sa8_share_bg_08.png",
            "qx_sa8_share_bg_09.png",
            "qx_sa8_share_bg_10.png",
            "qx_sa8_share_bg_11.png",
            "qx_sa8_share_bg_12.png",
            "qx_sa8_share_bg_ph01.png",
            "qx_sa8_share_bg_ph02.png",
            "qx_sa8_share_bg_ph03.png",
            "qx_sa8_share_bg_ph04.png",
            "qx_sa8_share_bg_ph05.png",
            "qx_sa8_share_bg_ph06.png",
            "qx_sa8_share_bg_ph07.png",
            "qx_sa8_share_bg_ph08.png",
            "qx_sa8_share_bg_ph09.png",
            "qx_sa8_share_bg_ph10.png",
            "qx_sa8_share_bg_ph11.png",
            "qx_sa8_share_bg_ph12.png"
    };

    /**
     * Counts the default list, but since both lists hold 24 names the count fits either watch
     * type.
     */
    public static int getBackgroundImageCount() {
        return BACKGROUND_IMAGE_LIST.length;
    }

    public static String getFirstBackgroundImageResourceId() {
        return BACKGROUND_IMAGE_LIST[0];
    }

    // BGD800
    private static final String BACKGROUND_IMAGE_LIST_BGD800[] = {
            "qx_sa8_share_bg_01.png",
            "qx_sa8_share_bg_02.png",
            "qx_sa8_share_bg_03.png",
            "qx_sa8_share_bg_04.png",
            "qx_sa8_share_bg_05.png",
            "qx_sa8_share_bg_06.png",
            "qx_sa8_share_bg_07.png",
            "qx_sa8_share_bg_08.png",
            "qx_gy8_share_bg_09.png",
            "qx_gy8_share_bg_10.png",
            "qx_gy8_share_bg_11.png",
            "qx_gy8_share_bg_12.png",
            "qx_sa8_share_bg_ph01.png",
            "qx_sa8_share_bg_ph02.png",
            "qx_sa8_share_bg_ph03.png",
            "qx_sa8_share_bg_ph04.png",
            "qx_sa8_share_bg_ph05.png",
            "qx_sa8_share_bg_ph06.png",
            "qx_sa8_share_bg_ph07.png",
            "qx_sa8_share_bg_ph08.png",
            "qx_sa8_share_bg_ph09.png",
            "qx_sa8_share_bg_ph10.png",
            "qx_sa8_share_bg_ph11.png",
            "qx_sa8_share_bg_ph12.png"
    };

    /**
     * Both lists start with the same name, so this getter and getFirstBackgroundImageResourceId
     * return equal strings.
     */
    public static String getFirstBackgroundImageResourceIdBGD800() {
        return BACKGROUND_IMAGE_LIST_BGD800[0];
    }

    /**
     * 0 selects media images by position; any other value selects background names.
     */
    private final int mType;
    private ImageView[] mImage;
    private View[] mSelector;

    /**
     * The item layout must hold all eight ids. Every image gets center-crop scaling and the same
     * click listener, so slots can only be told apart by the keyed index tag that refreshView
     * sets.
     */
    public ShareImageListItemPresenter(int type, View item, View.OnClickListener listener) {
        super(item);

        mType = type;

        mImage = new ImageView[] {
                item.findViewById(R.id.stw_view_share_list_item_1),
                item.findViewById(R.id.stw_view_share_list_item_2),
                item.findViewById(R.id.stw_view_share_list_item_3),
                item.findViewById(R.id.stw_view_share_list_item_4),
        };

        mSelector = new View[] {
                item.findViewById(R.id.stw_view_share_list_item_1_selector),
                item.findViewById(R.id.stw_view_share_list_item_2_selector),
                item.findViewById(R.id.stw_view_share_list_item_3_selector),
                item.findViewById(R.id.stw_view_share_list_item_4_selector),
        };

        for (ImageView image: mImage) {
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(listener);
        }
    }

    /**
     * Slots whose index reaches maxCount are hidden. For example, page 2 with maxCount 10 covers
     * indices 8 to 11: it shows slots 0 and 1 (indices 8 and 9) and hides slots 2 and 3. For a
     * non-zero type, maxCount must not exceed 24, or images[index] runs off the list. The selector
     * shows only in the slot whose index equals currentIndex.
     */
    public void refreshView(Context context, int page, int maxCount, int currentIndex) {
        String[] images = (GCardUseCase.getWatchType(context) == 1) ?
                BACKGROUND_IMAGE_LIST_BGD800:
                BACKGROUND_IMAGE_LIST;

        int index = page * 4;

        for (int i = 0; i < mImage.length; ++i) {
            if (index < maxCount) {
                mImage[i].setVisibility(View.VISIBLE);
                if (mType == 0) {
                    // The plain tag ends up holding whatever setImage returns, because that call
                    // replaces the Float. The keyed tag carries the int index separately.
                    mImage[i].setTag(Float.valueOf(index));
                    mImage[i].setTag(MediaImageDataCache.setImage(context, mImage[i], index));
                    mImage[i].setTag(R.id.stw_share_item_tag_image_select_item_index, index);
                }
                else {
                    mImage[i].setTag(Float.valueOf(index));
                    mImage[i].setTag(MediaImageDataCache.setImage(context, mImage[i], images[index]));
                    mImage[i].setTag(R.id.stw_share_item_tag_image_select_item_index, index);
                }

                if (currentIndex == index) {
                    mSelector[i].setVisibility(View.VISIBLE);
                }
                else {
                    mSelector[i].setVisibility(View.INVISIBLE);
                }
            }
            else {
                // Clearing the tag keeps an empty slot from holding a reference left over from an
                // earlier page.
                mImage[i].setVisibility(View.INVISIBLE);
                mImage[i].setTag(null);

                mSelector[i].setVisibility(View.INVISIBLE);
            }

            // The index advances for every slot, filled or not, so slot i always maps to page*4+i.
            ++index;
        }
    }

    /**
     * A watchType of 1 selects the same list that refreshView picks; any other value removes the
     * default names.
     */
    public static void recycle(int watchType) {
        String[] images = (watchType == 1) ?
                BACKGROUND_IMAGE_LIST_BGD800:
                BACKGROUND_IMAGE_LIST;

        for (String image: images) {
            ResourceImageCache.remove(image);
        }
    }
}
