/*
 * Thin domain-layer facade over GCardDataSource for listing, creating, saving and deleting card
 * entries and for a per-mode flag that suppresses the share guide dialog, plus a check of the
 * connected watch name through DeviceDataSource. Most methods forward straight to a data source.
 * removeGCardData also deletes the card's image file, and getWatchType compares the active watch
 * name against two string resources. The guide-dialog setter and getter and getWatchType are
 * static synchronized, so calls to them serialize on the GCardUseCase class object.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.usecase.share;

import android.content.Context;
import android.text.TextUtils;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.DeviceDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.GCardDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.entity.GCardEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.model.GCardModel;

import java.io.File;
import java.util.List;

/**
 * UseCase層 GCardクラス.
 */
public class GCardUseCase {
    /**
     * GCardListの取得.
     * @param mode モード
     * @return GCardModelオブジェクトリスト
     */
    public static List<GCardModel> getGCardList(final int mode) {
        return GCardDataSource.getGCardList(mode);
    }

    /**
     * デフォルトのGCardデータを作成.
     * @return デフォルトのGCardオブジェクト
     */
    public static GCardEntity createDefaultGCardData() {
        return GCardDataSource.createDefaultGCardData();
    }

    /**
     * GCardデータのセット.
     * @param gCardEntity GCardオブジェクト
     * @return 処理結果
     */
    public static boolean setGCardData(final GCardEntity gCardEntity) {
        return GCardDataSource.setGCardData(gCardEntity);
    }

    /**
     * GCardデータの削除.
     * 画像ファイルがある場合はそれも削除する.
     * @param gCardEntity GCardオブジェクト
     * @return 処理結果
     */
    public static boolean removeGCardData(final GCardEntity gCardEntity) {
        // The image file is removed before the record. File.delete's result is ignored, so the
        // returned value reflects only the data source removal. An empty or null path skips the
        // file step entirely.
        if (!TextUtils.isEmpty(gCardEntity.getImagePath())) {
            new File(gCardEntity.getImagePath()).delete();
        }

        return GCardDataSource.removeGCardData(gCardEntity);
    }

    /**
     * 共有の説明ダイアログのスルー設定を行う.
     * @param mode モード
     * @param through trueの場合今後説明ダイアログを表示しない
     */
    public static synchronized void setShareGuideDialogThrough(int mode, boolean through) {
        GCardDataSource.setShareGuideDialogThrough(mode, through);
    }

    /**
     * 共有の説明ダイアログのスルー設定を確認する.
     * @param mode モード
     * @return true:説明ダイアログを表示しない
     */
    public static synchronized boolean isShareGuideDialogThrough(int mode) {
        return GCardDataSource.isShareGuideDialogThrough(mode);
    }
    /**
     * 接続機種を確認し、GBD-800またはGMD-B800の場合1を返す
     * @param context Contextオブジェクト
     * @return 接続機種がGBD-800またはGMD-B800の場合1,他の機種の場合0
     */
    public static synchronized int getWatchType(Context context) {
        // A null name returns 0. Otherwise the name must match one of the two resource strings
        // exactly, since String.equals is case-sensitive; any other name also returns 0.
        String activeWatchName = DeviceDataSource.getActiveWatchName();

        //GBD-800またはGMD-B800が接続されていたら1を返す
        if (activeWatchName != null && (activeWatchName.equals(
                context.getResources().getString(R.string.stw_gbd_800)) || activeWatchName.equals(
                context.getResources().getString(R.string.stw_gmd_b800)))) {
            return 1;
        } else {
            return 0;
        }
    }

}
