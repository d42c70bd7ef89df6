/*
 * Reduces a list of map circles to a smaller set for display at a given view radius.
 * combineCylinderList keeps at most 50 entries, ranked by maximum METs and then by steps. It then
 * drops very large circles, raises tiny radii, and calls combineCylinderOfExclucedList repeatedly
 * until a pass no longer shrinks the list. Each pass merges overlapping circles whose merged
 * radius stays within 30% of the view radius. All thresholds are fractions of the radius argument,
 * so the same data combines differently at different view sizes.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.usecase.util;

import com.dradania.gshockplus2.ext.steptracker.domain.model.MapCylinderModel;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.service.LocationCollectionUseCase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CylinderUtil {

    /** 周囲運動量の除外半径倍率 */
    private final static float EXCLUCE_RADIUS_PERCENT = 0.125f;
    /** 周囲運動量の除外半径 */
    private final static float EXCLUCE_RADIUS_LENGTH = 5000;
    /** 周囲運動量の最小表示範囲（表示範囲に対する割合） */
    private final static float MINIMUM_RADIUS_PERCENT = 0.05f;
    /** 周囲運動量の最大表示半径（表示範囲に対する割合） */
    private final static float FIX_RADIUS_PERCENT = 0.3f;

    /** 周囲運動量表示対象最大数 */
    private final static int MAX_TARGET_NUM = 50;

    /** 周囲運動量表示対象METs */
    public final static int CYLINDER_MINIMUM_METS = 2;

    /**
     * 周囲運動量リストを結合
     *
     * @param list 周囲運動量リスト
     * @param radius 表示半径
     * @return 結合リスト
     */
    public static ArrayList<MapCylinderModel> combineCylinderList(final List<MapCylinderModel> list, final double radius){
        // Sorting acts on this new ArrayList, so the caller's list keeps its order.
        ArrayList<MapCylinderModel> sortList = new ArrayList<>(list);
        int listSize = sortList.size();
        // 最大数を超える場合、最大METs・歩数の降順にソートして50個に制限する
        int num = MAX_TARGET_NUM;
        if (listSize > MAX_TARGET_NUM) {
            // Sorts only when trimming is needed. With 50 or fewer entries the input order is
            // kept, and that order decides which circle each merge pass starts from.
            Collections.sort(sortList, new Comparator<MapCylinderModel>() {
                @Override
                public int compare(final MapCylinderModel lhs, final MapCylinderModel rhs) {
                    int result;
                    if (lhs.getMaxMets() != rhs.getMaxMets()) {
                        // Higher maxMets sorts first; ties fall to higher steps, and full ties
                        // compare equal.
                        result = (lhs.getMaxMets() > rhs.getMaxMets()) ? -1 : 1;
                    } else if (lhs.getSteps() != rhs.getSteps()) {
                        result = (lhs.getSteps() > rhs.getSteps()) ? -1 : 1;
                    } else {
                        result = 0;
                    }
                    return result;
                }
            });
        } else {
            num = listSize;
        }

        //除外
        ArrayList<MapCylinderModel> exclucedList = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            // Radius changes below are made on a new MapCylinderModel built from each kept entry.
            MapCylinderModel item = new MapCylinderModel(sortList.get(i));
            double cRadius = item.getRadius();

            //半径が5km以上かつ表示範囲の12.5%以上の場合、除外する
            if (cRadius >= EXCLUCE_RADIUS_LENGTH && cRadius >= (radius * EXCLUCE_RADIUS_PERCENT)) {
                // A circle is dropped only when both limits hold. At a view radius of 20000 it
                // needs a radius of at least 5000; at 80000 it needs at least 10000.
                continue;
            }
            //範囲が表示範囲の5%に満たない場合、5%に変更
            if (item.getRadius() < (float) radius * MINIMUM_RADIUS_PERCENT) {
                // Example: at a view radius of 20000, any radius under 1000 becomes 1000. The
                // 5-unit floor below matters only when the view radius is under 100.
                item.setRadius((float) (radius * MINIMUM_RADIUS_PERCENT));
            }
            //半径を最低ライン5mとする
            if (item.getRadius() < 5) {
                item.setRadius(5);
            }
            exclucedList.add(item);
        }

        if (exclucedList.size() <= 0) {
            return exclucedList;
        }
        //ループして変化がなくなるまで繰り返す
        ArrayList<MapCylinderModel> loopList = combineCylinderOfExclucedList(exclucedList, radius);
        ArrayList<MapCylinderModel> reloopList;
        // A pass either merges one pair or keeps the count, so the loop ends at the first pass
        // whose size matches the one before it.
        do {
            reloopList = combineCylinderOfExclucedList(loopList, radius);
            if (loopList.size() != reloopList.size()){
                loopList = reloopList;
            } else{
                return loopList;
            }

        } while (true);

    }

    /**
     * Takes the head circle and looks for the first later circle it overlaps. If their merge fits,
     * both are replaced by the merged circle at the head, and the whole list is processed again so
     * the new circle can absorb more neighbours. If the head merges with nothing, the rest is
     * processed recursively and the head is put back in front. Recursion depth grows with list
     * length.
     */
    private static ArrayList<MapCylinderModel> combineCylinderOfExclucedList(final List<MapCylinderModel> list,final double radius){
        // リストが空になったら、空のリストを返却
        if (list.size() <= 0) {
            return new ArrayList<MapCylinderModel>();
        }
        ArrayList<MapCylinderModel> recursive = null;

        ArrayList<MapCylinderModel> combinedList = new ArrayList<>(list);
        MapCylinderModel item = list.get(0);
        boolean isCombined = false;
        //ループして結合する
        for (int i = 1; i < list.size(); i++){
            MapCylinderModel nextItem = list.get(i);
            //範囲が重なる場合、２つを新しい周囲運動量に結合
            if (LocationCollectionUseCase.getMovingDistance(item.getLat(), item.getLon(), nextItem.getLat(), nextItem.getLon()) * 0.98f < item.getRadius() + nextItem.getRadius()) {
                MapCylinderModel newItem = new MapCylinderModel(item, nextItem);
                //新しい範囲が表示範囲の30%を超えないようにする
                if (newItem.getRadius() <= radius * FIX_RADIUS_PERCENT) {
                    // Index i is removed before index 0. In the other order the candidate would
                    // shift to i-1 and the wrong entry would be removed.
                    combinedList.remove(i);
                    combinedList.remove(0);
                    if (newItem.getRadius() < (float) radius * MINIMUM_RADIUS_PERCENT) {
                        newItem.setRadius((float) (radius * MINIMUM_RADIUS_PERCENT));
                    }
                    combinedList.add(0, newItem);
                    recursive = combineCylinderOfExclucedList(combinedList, radius);
                    isCombined = true;
                    break;
                }
            }

        }
        //結合することがない場合、先頭を除いた残りのリストを処理する
        if (!isCombined) {
            combinedList.remove(0);
            recursive = combineCylinderOfExclucedList(combinedList, radius);
            // The head goes back in front of the processed remainder, so unmerged circles keep
            // their relative order.
            recursive.add(0, item);
        }

        return recursive;

    }
}
