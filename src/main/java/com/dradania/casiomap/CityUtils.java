/*
 * Looks up cities in an array and derives a map scale from the match. The two findSameNameWTCity
 * overloads run the same search over CityLocation or CityInfo arrays, choosing a strategy from
 * cityNo/10000. getMapScale finds a city by number and tag or by coordinate, then maps its number
 * to a scale of 1, 2 or 5.
 */
package com.dradania.casiomap;

public final class CityUtils {
    private CityUtils() {}

    static CityInfo findSameNameWTCity(CityLocation[] locations, int cityNo, String officeTag, int timeZone) {
        // The quotient chooses the search. For 0 (cityNo from -9999 to 9999), an exact number
        // match is used, and 0 itself returns null. For 1 to 3 (10000–39999), a tag match is tried
        // first, then a time zone match. Any other value returns null.
        switch (cityNo/10000) {
            case 0:
                if (cityNo == 0)
                    return null;
                for(CityLocation location : locations) {
                    CityInfo target =  location.mCity;
                    if(target.getCityNo() == cityNo)
                        return target;
                }
                break;
            case 1:
            case 2:
            case 3:
                // タグで検索
                for(CityLocation location : locations) {
                    CityInfo target =  location.mCity;
                    String targetTag = target.getTag();
                    boolean isVirtualCity = CityLocation.isVirtualCity(target.getCityNo());
                    // Only cities outside 9000–9999 with a non-null tag equal to officeTag
                    // qualify; the first one in array order wins.
                    if (!isVirtualCity && (targetTag != null && targetTag.equals(officeTag))) {
                        return target;
                    }
                }
                // 無い場合はタイムゾーンで検索
                // 仮想都市のタイムゾーンで検索
                for(CityLocation location : locations) {
                    CityInfo target = location.mCity;
                    // 仮想都市？
                    if (CityLocation.isVirtualCity(target.getCityNo())) {
                        // The fallback takes the first user city, numbered 9000–9999, whose offset
                        // in minutes equals timeZone.
                        if (target.getTimeZone() == timeZone) {
                            return target;
                        }
                    }
                }
                break;
            default:
                break;
        }

        return null;
    }


    /**
     * Same search as the CityLocation[] overload, run directly over CityInfo records.
     */
    public static CityInfo findSameNameWTCity(CityInfo[] locations, int cityNo, String officeTag, int timeZone) {
        switch (cityNo/10000) {
            case 0:
                if (cityNo == 0)
                    return null;
                for(CityInfo target : locations) {
                    if(target.getCityNo() == cityNo)
                        return target;
                }
                break;
            case 1:
            case 2:
            case 3:
                // タグで検索
                for(CityInfo target : locations) {
                    String targetTag = target.getTag();
                    boolean isVirtualCity = CityLocation.isVirtualCity(target.getCityNo());
                    if (!isVirtualCity && (targetTag != null && targetTag.equals(officeTag))) {
                        return target;
                    }
                }
                // 無い場合はタイムゾーンで検索
                // 仮想都市のタイムゾーンで検索
                for(CityInfo target : locations) {
                    // 仮想都市？
                    if (CityLocation.isVirtualCity(target.getCityNo())) {
                        if (target.getTimeZone() == timeZone) {
                            return target;
                        }
                    }
                }
                break;
            default:
                break;
        }

        return null;
    }

    public static float getMapScale(CityInfo[] locations, int cityNo, String officeTag, int timeZone) {
        // City number 0 gets scale 2 without a search; if no city is found the scale is 1.
        if (cityNo == 0) {
            return 2f;
        }

        CityInfo nearCity = findSameNameWTCity(locations, cityNo, officeTag, timeZone);
        if (nearCity != null) {
            return getMapScale(nearCity);
        } else {
            return 1f;
        }
    }

    public static float getMapScale(CityInfo[] locations, double latitude, double longitude) {
        CityInfo.LatLng coord = new CityInfo.LatLng(latitude, longitude);
        CityInfo nearCity = null;
        for (CityInfo city : locations) {
            // Finds the first city whose coordinate equals the given one after truncation to a
            // millionth of a degree.
            if (CityInfo.compareCoordinates(coord, city.getLatLng()) == 0) {
                nearCity = city;
                break;
            }
        }
        if (nearCity != null) {
            return getMapScale(nearCity);
        } else {
            return 1f;
        }
    }

    private static float getMapScale(CityInfo nearCity) {
        // Numbers from 10000 up or -10000 down give 1, 0 gives 2, and 9000–9999 gives 1. Any other
        // number with quotient 0, such as 1234, gives 5.
        if (nearCity == null || nearCity.getCityNo() / 10000 != 0) {
            return 1f;
        } else if (nearCity.getCityNo() == 0) {
            return 2f;
        } else if (CityLocation.isVirtualCity(nearCity.getCityNo())) {
            return 1f; // 仮想都市
        } else {
            return 5f;
        }
    }
}
