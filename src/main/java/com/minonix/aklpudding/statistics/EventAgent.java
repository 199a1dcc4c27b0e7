/*
 * Sends statistics as broadcasts. init stores the Context and announces INIT, each onEvent wraps
 * its ID in a time-stamped Event under the RECORD action, and commit sends a bare COMMIT action.
 * The Context sits in one static field shared by all calls, so init must run first; until it does,
 * onEvent and commit silently do nothing.
 */
package com.minonix.aklpudding.statistics;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

public class EventAgent {

	private static Context context;


	/**
	 * Unlike the other methods this does not check for null, so a null context fails with
	 * NullPointerException at sendBroadcast.
	 */
	public static void init(Context context){
		EventAgent.context=context;
		Intent intent=new Intent();
		intent.setAction(StatisticsConstant.ACTION_STATISTICS_INIT);
		EventAgent.context.sendBroadcast(intent);
	}

	public static void onEvent(String eventId){
		if (context!=null) {
			Intent intent = new Intent();
			intent.setAction(StatisticsConstant.ACTION_STATISTICS_RECORD);
			intent.putExtra(StatisticsConstant.EXTRA_STATISTICS_EVENT,new Event(Event.TYPE_FUNC,eventId));
			context.sendBroadcast(intent);
		}
	}

	public static void onEvent(String eventId,Map<String,String> params){
		if (context!=null) {
			Intent intent = new Intent();
			intent.setAction(StatisticsConstant.ACTION_STATISTICS_RECORD);

			// The whole map becomes the single desc string, which is why this overload marks the
			// Event TYPE_STATISTICS.
			String paramStr= StatisticsUtil.mapToString(params);
			intent.putExtra(StatisticsConstant.EXTRA_STATISTICS_EVENT, new Event(Event.TYPE_STATISTICS,
					eventId, paramStr));
			context.sendBroadcast(intent);
		}
	}

	public static void commit(){
		if (context!=null) {
			Intent intent = new Intent();
			intent.setAction(StatisticsConstant.ACTION_STATISTICS_COMMIT);
			context.sendBroadcast(intent);
		}
	}

}
