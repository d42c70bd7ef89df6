/*
 * Lays out a row of image views from a string of digit codes. setImages walks the string and looks
 * up each character's position in the index list to pick a view. setTargetImage then uses the
 * character's digit value as an index into the resource-name array, either showing that image or
 * hiding the view. The constructor keeps its own copies of the arrays and the list, so the caller
 * can reuse its arrays without changing the mapping.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.usecase.util;

import android.view.View;

import com.dradania.gshockplus2.ext.common.view.ObbImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageLayoutUtil {
    /** View(対象) */
    private final ObbImageView[] mTargetViews;
    /** indexのリスト(対象) */
    private final List<Integer> mTargetIndexList;
    /** Image Resource Id */
    private final String[] mImageResourceIds;

    public ImageLayoutUtil(ObbImageView[] targetViews, Integer[] indexList,
                           String[] resources) {
        mTargetViews = Arrays.copyOfRange(targetViews, 0, targetViews.length);
        mTargetIndexList = new ArrayList<>(Arrays.asList(indexList));
        mImageResourceIds = Arrays.copyOfRange(resources, 0, resources.length);
    }

    /**
     * 画像を配置する
     * @param imageCodes 画像コード
     */
    public void setImages(String imageCodes) {
        for (int index = 0; index < imageCodes.length(); index++) {
            // indexOf returns the slot whose stored value equals this character position: with an
            // index list {2, 0}, position 0 maps to view 1, and position 1 gives -1, so that
            // character is skipped.
            int indexList = mTargetIndexList.indexOf(index);
            // The upper bound matters when the index list has more entries than there are views.
            if (indexList >=0 && indexList < mTargetViews.length) {
                setTargetImage(mTargetViews[indexList], imageCodes.charAt(index));
            }
        }
    }

    // View(対象)に画像を設定する
    private void setTargetImage(ObbImageView targetView, char imageCode) {
        // A digit maps to its value ('3' gives 3). Any character whose offset from '0' falls
        // outside the resource array, such as a space giving -16, hides the view instead.
        int index = imageCode - '0';

        if ( index >= 0 && index < mImageResourceIds.length) {
            // 表示対象
            targetView.setVisibility(View.VISIBLE);
            targetView.setImgFile(mImageResourceIds[index]);
        } else {
            // 非表示
            targetView.setVisibility(View.GONE);
        }
    }
}
