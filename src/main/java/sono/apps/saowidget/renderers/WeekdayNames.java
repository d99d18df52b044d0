package sono.apps.saowidget.renderers;

import java.util.HashMap;

/**
 * The weekday names the clock bar draws, by show_week setting: seven each, Sunday first.
 */
class WeekdayNames extends HashMap {

	WeekdayNames(ClockBarRenderer renderer) {
		put("english", new String[] {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"});
		put("japanese", new String[] {"日", "月", "火", "水", "木", "金", "土"});
		put("chinese", new String[] {"周日", "周一", "周二", "周三", "周四", "周五", "周六"});
	}
}
