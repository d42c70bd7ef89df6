package com.dradania.gshockplus2.ext.rangeman.util;

/**
 * Definition of GA code.
 *
 */
public class RMGA {

    /** Activity List */
    public static final String GA_MSG001 = "RMWActivityList";
    /** Activity List Delete Selection */
    public static final String GA_MSG002 = "RMWActivityDelete";
    /** Activity Detail */
    public static final String GA_MSG003 = "RMWActivityDetail";
    /** Activity Detail Thumbnail Selection */
    public static final String GA_MSG004 = "RMWActivitySelectThumbnail";
    /** Activity Detail Title Change */
    public static final String GA_MSG005 = "RMWActivityChangeTitle";
    /** Activity Detail More Picture */
    public static final String GA_MSG006 = "RMWActivityMorePicture";
    /** Activity Detail More Picture Delete */
    public static final String GA_MSG007 = "RMWActivityDeletePicture";
    /** Activity Detail The Whole Map Display */
    public static final String GA_MSG008 = "RMWActivityMapAll";
    /** Activity Detail 3D Map Display */
    public static final String GA_MSG009 = "RMWActivity3DMap";
    /** Activity Detail Album Display */
    public static final String GA_MSG010 = "RMWActivityAlbum";
    /** Point List */
    public static final String GA_MSG011 = "RMWPointList";
    /** Point List Delete Selection */
    public static final String GA_MSG012 = "RMWPointDelete";
    /** Point Detail */
    public static final String GA_MSG013 = "RMWPointDetail";
    /** Point Detail Title Change */
    public static final String GA_MSG014 = "RMWPointChangeTitle";
    /** Point Detail Memo Change */
    public static final String GA_MSG015 = "RMWPointChangeMemo";
    /** Point Detail The Whole Map Display */
    public static final String GA_MSG016 = "RMWPointMapAll";
    /** Route List First Coaching */
    public static final String GA_MSG017 = "RMWRouteListFirstCoaching";
    /** Route List New Route Create Selection Dialog */
    public static final String GA_MSG018 = "RMWRouteListSelectNewCreate";
    /** Route List */
    public static final String GA_MSG019 = "RMWRouteList";
    /** Route Detail */
    public static final String GA_MSG020 = "RMWRouteDetail";
    /** Route Detail Map Download Selection */
    public static final String GA_MSG021 = "RMWRouteDetailMapDownLoad";
    /** Route Detail The Whole Map Display */
    public static final String GA_MSG022 = "RMWRouteDetailMapAll";
    /** Route Detail 3D Map Display */
    public static final String GA_MSG023 = "RMWRouteDetail3DMap";
    /** Route List Delete Selection */
    public static final String GA_MSG024 = "RMWRouteDelete";
    /** Route Create First Dialog (Watch or Smartphone Selection Dialog) */
    public static final String GA_MSG025 = "RMWRouteCreateFirstDialog";
    /** Route Create Start Point Setting Mode */
    public static final String GA_MSG026 = "RMWRouteCreateStartPoint";
    /** Route Create In Selection from My Point */
    public static final String GA_MSG027 = "RMWRouteCreateSelectMypoint";
    /** Route Create Goal Point Setting Mode Selection Dialog */
    public static final String GA_MSG028 = "RMWRouteCreateGoalPoint";
    /** Route Create Detail Related Setting */
    public static final String GA_MSG029 = "RMWRouteCreateRouteDetail";
    /** Route Create First Stop-over Setting Dialog */
    public static final String GA_MSG030 = "RMWRouteCreateStopoverFirstDialog";
    /** Route Create In Stop-over Setting Mode */
    public static final String GA_MSG031 = "RMWRouteCreateStopover";
    /** Route Create After Registration Complete Dialog */
    public static final String GA_MSG032 = "RMWRouteCreateFinish";
    /** Route Create After Registration Complete Dialog Watch Forwarding Selection */
    public static final String GA_MSG033 = "RMWRouteCreateWatchTransfer";
    /** Route Create After Registration Complete Dialog 3D Map Display */
    public static final String GA_MSG034 = "RMWRouteCreate3DMap";
    /** Activity Data Selection (Route Create) */
    public static final String GA_MSG035 = "RMWRouteCreateActivityDataSelect";
    /** Route Create from Activity */
    public static final String GA_MSG036 = "RMWRouteCreateActivity";
    /** Route Create from Activity In Stop-over Setting Mode */
    public static final String GA_MSG037 = "RMWRouteCreateActivityStopover";
    /** Route Create from Activity After Registration Complete Dialog */
    public static final String GA_MSG038 = "RMWRouteCreateActivityFinish";
    /** External Data Selection (Route Create) */
    public static final String GA_MSG039 = "RMWRouteCreateExternalDataSelect";
    /** Route Create from External Data (GPX,KML,TCX) */
    public static final String GA_MSG040 = "RMWRouteCreateExternal";
    /** Route Create from External Data (GPX,KML,TCX) In Stop-over Setting Mode */
    public static final String GA_MSG041 = "RMWRouteCreateExternalStopover";
    /** Route Create from External Data (GPX,KML,TCX) After Registration Complete Dialog */
    public static final String GA_MSG042 = "RMWRouteCreateExternalFinish";
    /** Watch Connection Setting Screen */
    public static final String GA_MSG043 = "RMWWatchConnection";
    /** Acquired from Watch Side Load Regular Data Screen */
    public static final String GA_MSG044 = "RMWWatchDataUptake";
    /** Back-up Screen */
    public static final String GA_MSG045 = "RMWBackUp";
    /** Back-up Data Export */
    public static final String GA_MSG046 = "RMWBackUpDataExport";
    /** Data Restoration Data */
    public static final String GA_MSG047 = "RMWRestorationData";
    /** Tide Chart List */
    public static final String GA_MSG048 = "RMWTideList";
    /** Tide Chart Detail */
    public static final String GA_MSG049 = "RMWTideDetail";
    /** Walk Through */
    public static final String GA_MSG050 = "RMWWalkThrough";

}
