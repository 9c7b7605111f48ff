/*
 * Stand-in for the ad SDK, which no package registry serves. It shows no ads and has only the
 * members that MainActivity calls: ON_DEMAND shows nothing, and ON_EXIT shows a plain dialog that
 * is the way out of the game.
 */
package jp.live_aid.aid;

import android.app.Activity;
import android.app.AlertDialog;

public class AdController
{
	public enum DialogType
	{
		ON_DEMAND, ON_EXIT
	}

	private final Activity mActivity;

	public AdController(String appId, Activity activity)
	{
		mActivity = activity;
	}

	public void startPreloading()
	{
	}

	public void stopPreloading()
	{
	}

	public void showDialog(DialogType type)
	{
		if (type == DialogType.ON_EXIT)
		{
			new AlertDialog.Builder(mActivity)
					.setMessage("Leave the game?")
					.setPositiveButton("Leave", (dialog, which) -> mActivity.finish())
					.setNegativeButton("Stay", null)
					.show();
		}
	}
}
