/*
 * Keeps a static stack of activities, added by addActivity and taken out by removeActivity, with
 * the last list entry treated as the top. The finish methods walk this list from the top down,
 * finishing and unregistering activities so the list stays in step with what is open.
 */
package com.ys.module.util.app;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.ys.module.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityCollectorUtils
{
	public static List<Activity> activities = new ArrayList<Activity>();

	private static final String TAG = "ActivityCollectorUtils：：";

	public static void addActivity(Activity activity)
	{
		activities.add(activity);

	}

	public static void removeActivity(Activity activity)
	{
		if (activity == null)
		{
			return;
		}
		if (activities.contains(activity))
		{
			activities.remove(activity);
		}
	}

	/**
	 * 结束栈顶界面与指定界面之间的其他界面
	 */
	public static void finishActivityTop(Class cls)
	{
		// Needs at least one registered activity. With [A, B, C, D] and cls B, D is kept as top, C
		// is finished, then B stops the walk, leaving [A, B, D].
		Activity top = activities.get(activities.size() - 1);
		for (int i = activities.size() - 1; i >= 0; i--)
		{
			if (activities.get(i) != null && !top.equals(activities.get(i)))
			{
				if (activities.get(i).getClass().equals(cls))
				{
					return;
				}
				activities.get(i).finish();
				removeActivity(activities.get(i));
			}
		}
	}

	// 关闭指定类的activity
	public static void finishActivity(Class<?> cls)
	{
		for (Activity activity : activities)
		{
			LogUtils.e(TAG + activity.getClass() + "::" + cls);
			if (activity.getClass().equals(cls))
			{
				removeActivity(activity);
				activity.finish();
				LogUtils.e(TAG + "删除设备");
				// Stopping right after the removal keeps the for-each iterator from advancing over
				// a modified list, which would throw ConcurrentModificationException.
				break;
			}
		}
	}

	public static void finishAll()
	{
		// Walking backwards means each removal only shifts entries that were already visited.
		for (int i = activities.size() - 1; i >= 0; i--)
		{
			Activity ac = activities.get(i);
			if (ac != null)
			{
				activities.get(i).finish();
				removeActivity(activities.get(i));
			}
		}
		// Also drops any null entries that the loop skipped.
		activities.clear();
	}

	public static Activity getActivity(Class<?> cls)
	{
		if (activities != null)
		{
			// Returns the oldest registered instance of cls when several exist.
			for (Activity activity : activities)
			{
				if (activity.getClass().equals(cls))
				{
					return activity;
				}
			}
		}
		return null;
	}

	public static void finishOther()
	{
		Activity top = activities.get(activities.size() - 1);
		for (int i = activities.size() - 1; i >= 0; i--)
		{
			if (activities.get(i) != null && !top.equals(activities.get(i)))
			{
				Activity other = activities.get(i);
				removeActivity(other);
				other.finish();
			}
		}
	}

	public static Activity currentActivity()
	{
		return activities.get(activities.size() - 1);

	}

	public static boolean isFirst(Activity a)
	{
		if (activities == null || activities.size() == 0)
		{
			return false;
		}
		// True only when a is the most recently added entry.
		if (activities.get(activities.size() - 1).equals(a))
		{
			return true;
		}
		return false;
	}


	public static void AppExit(Context context)
	{
		try
		{
			finishAll();
		}
		catch (Exception e)
		{

		}
		activities = null;
		System.exit(0);
	}



	public static boolean isDestory(Activity activity)
	{
		// isDestroyed exists only from API level 17, so older devices rely on isFinishing alone.
		if (activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()))
		{
			return true;
		}
		return false;
	}

	public static void finishAllOtherActivity(Class cls)
	{
		// Matches by class name and keeps every instance of cls, finishing all others from the top
		// down.
		String clsName = cls.getName();
		for (int i = activities.size() - 1; i >= 0; i--)
		{
			if (activities.get(i) != null && !activities.get(i).getClass().getName().equals(clsName))
			{
				activities.get(i).finish();
				removeActivity(activities.get(i));
			}
		}
	}
}
