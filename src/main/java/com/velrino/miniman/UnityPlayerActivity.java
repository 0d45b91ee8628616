package com.velrino.miniman;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * The activity that holds the game: it creates the Unity player view and shows it.
 */
public class UnityPlayerActivity extends Activity {

	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The player view fills the whole activity. Subclasses reach it through mUnityPlayer.
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
	}
}
