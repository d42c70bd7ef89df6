/*
 * Serializable batch of log items whose count is refreshed by AddLog after each append; adding to
 * logs directly leaves count stale.
 */
package com.dradania.casiolib.gts;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.ArrayList;
import java.util.List;

@IgnoreExtraProperties
public class AccurateTimeCollectLogValue {

	public int count;

	public List<AccurateTimeCollectLogItem> logs;

	public AccurateTimeCollectLogValue() {
		logs = new ArrayList<>();
	}

	public void AddLog (AccurateTimeCollectLogItem aLog) {
		logs.add(aLog);
		count = logs.size();
	}

}
