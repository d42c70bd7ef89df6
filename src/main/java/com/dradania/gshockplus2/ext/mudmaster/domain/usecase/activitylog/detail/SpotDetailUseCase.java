/*
 * Loads one spot of an activity log for the spot page, hands it to the presentation layer, and
 * saves edits. loadData gives this object to a new MDWMyPointDetailSource. The source reports the
 * entity back through setMDWPointEntity, which wraps it in a MyPointModel, or passes null when
 * there is none, to the callback. saveData hands its arguments straight to the source's static
 * save.
 */
package com.dradania.gshockplus2.ext.mudmaster.domain.usecase.activitylog.detail;

import com.dradania.gshockplus2.ext.mudmaster.data.datasource.activitylog.detail.MDWMyPointDetailSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.activitylog.detail.MDWMyPointDetailSourceOutput;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyPointModel;

/**
 * ActivityLogDetailのSpotPageのユースケースクラス。<br><br>
 */
public class SpotDetailUseCase implements MDWMyPointDetailSourceOutput {
    /**
     * 本ユースケースの結果を送信するクラス。<br>
     * presentation層のクラスがImplementしたクラス。<br>
     */
    SpotDetailUseCaseOutput callback;

    /**
     * コンストラクタ。<br>
     * @param callback 本ユースケースの結果を送信するクラス。<br>
     */
    public SpotDetailUseCase(SpotDetailUseCaseOutput callback) {
        // May be null; results are then dropped.
        this.callback = callback;
    }

    /**
     * 受け取った、Spotのデータを設定する。<br>
     * @param model 受け取った、Spotのデータ
     */
    public void setMyPointModel(MyPointModel model) {
        if (this.callback != null) {
            this.callback.setMyPointModel(model);
        }
    }

    /**
     * ログの詳細画面に表示する、Spotログデータを取得する。<br>
     * @param id 取得するSpotのID
     */
    public void loadData(int id) {
        // The spot arrives later through setMDWPointEntity, not as a return value.
        MDWMyPointDetailSource source = new MDWMyPointDetailSource(this);
        source.loadData(id);
    }

    /**
     * 入力されたSpotの情報を保存する<br>
     * @param id 変更されたSpotのID
     * @param planName 変更された名前
     * @return Spotデータベースの変更ステータス
     */
    public static boolean saveData(int id, String planName, String placeName, double placeAddress) {
        // Arguments pass through unchanged, and the boolean is the source's result.
        return MDWMyPointDetailSource.save(id, planName, placeName, placeAddress);
    }

    /**
     * 受け取ったデータを、MDWからModelに変換する。<br>
     * @param entity Spotのデータ
     */
    @Override
    public void setMDWPointEntity(MDWPointEntity entity) {
        MyPointModel model = null;
        if (entity != null) {
            // Only a non-null entity is wrapped; null goes on to the callback as "no data to
            // show".
            model = new MyPointModel(entity);
        }

        // nullの場合、表示するデータが無い。
        if (this.callback != null) {
            this.callback.setMyPointModel(model);
        }
    }

    /**
     * Spotのデータを削除する<br>
     * @param id 変更されたSpotのID
     * @return Spotデータベースの変更ステータス
     */
    public static boolean deleteData(int id) {
        return true;
    }
}
